package com.zalnelin.quzhua.reversi

/**
 * A board square: x is the column, y the row, both from 0.
 */
data class Square(val x: Int, val y: Int)
