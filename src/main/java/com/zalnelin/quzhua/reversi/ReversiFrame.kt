/*
 * Result of one ReversiGame.play call: the new snapshot, its events and whether the command was
 * accepted.
 */
package com.zalnelin.quzhua.reversi

data class ReversiFrame(
    val snapshot: ReversiSnapshot,
    val events: List<ReversiEvent>,
    val accepted: Boolean,
)
