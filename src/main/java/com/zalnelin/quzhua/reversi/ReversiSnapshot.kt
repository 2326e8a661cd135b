/*
 * Bundles one game state's position, status, legal squares, disc counts, winner and undo
 * availability.
 */
package com.zalnelin.quzhua.reversi

data class ReversiSnapshot(
    val position: ReversiPosition,
    val status: ReversiStatus,
    val legal: List<Square>,
    val black: Int,
    val white: Int,
    val winner: Disc?,
    val canUndo: Boolean
)
