/*
 * Game settings checked on construction, with an even board size from 4 to 12 and bounded depth,
 * node, history and replay limits.
 */
package com.zalnelin.quzhua.reversi

data class ReversiConfig(
    val size: Int = 8,
    val aiDepth: Int = 3,
    val aiNodes: Int = 20_000,
    val historyLimit: Int = 128,
    val replayLimit: Int = 100_000,
) {
    init {
        require(size in 4..12 && size % 2 == 0)
        require(aiDepth in 1..6)
        require(aiNodes in 1..200_000)
        require(historyLimit in 1..1_000)
        require(replayLimit in 100..1_000_000)
    }
}
