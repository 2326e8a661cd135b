/*
 * Search outcome; ReversiGame treats a null move as a pass.
 */
package com.zalnelin.quzhua.reversi

data class ReversiAdvice(
    val move: Square?,
    val score: Int,
    val completedDepth: Int,
    val visited: Int,
    val limited: Boolean,
)
