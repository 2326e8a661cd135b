/*
 * Lists squares where disc would flip something, mapping cell index i to column i % size and row i
 * / size.
 */
package com.zalnelin.quzhua.reversi

object LegalMoves {
    fun find(
        position: ReversiPosition,
        disc: Disc = position.turn,
    ): List<Square> = position.cells.indices
        .map { index -> Square(index % position.size, index / position.size) }
        .filter { square -> FlipResolver.flips(position, square, disc).isNotEmpty() }
}
