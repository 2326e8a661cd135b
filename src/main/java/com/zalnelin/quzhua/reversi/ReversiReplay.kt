/*
 * Pairs a config and start position with recorded commands, and restore() rebuilds the game from
 * them.
 */
package com.zalnelin.quzhua.reversi

data class ReversiReplay(
    val config: ReversiConfig,
    val initial: ReversiPosition,
    val commands: List<ReversiCommand>
) {
    fun restore(): ReversiGame = ReversiReplayPlayer.INSTANCE.restore(this)
}
