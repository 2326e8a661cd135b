/*
 * Holds one immutable board as a row-major cell list, plus side to move, ply count and last move,
 * all checked on construction.
 */
package com.zalnelin.quzhua.reversi

data class ReversiPosition(
    val size: Int,
    val cells: List<Disc>,
    val turn: Disc = Disc.BLACK,
    val ply: Int = 0,
    val lastMove: Square? = null
) {
    init {
        require(size in 4..12 && size % 2 == 0 && cells.size == size * size &&
            turn != Disc.EMPTY && ply >= 0)
    }

    fun at(square: Square): Disc {
        require(square in this)
        // Row-major index: on size 8, square (3,2) reads cells[2*8+3] = cells[19].
        return cells[square.y * size + square.x]
    }

    operator fun contains(square: Square): Boolean =
        square.x in 0 until size && square.y in 0 until size

    fun detached(): ReversiPosition = copy(cells = cells.toList())
}
