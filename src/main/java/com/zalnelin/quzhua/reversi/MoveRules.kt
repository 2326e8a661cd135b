/*
 * Builds successor positions: apply places the mover's disc and its flips, while pass only hands
 * over the turn when no placement exists and the game is not over. Both return null for a
 * disallowed move.
 */
package com.zalnelin.quzhua.reversi

object MoveRules {
    fun apply(
        position: ReversiPosition,
        square: Square,
    ): ReversiPosition? {
        val flips = FlipResolver.flips(position, square)
        if (flips.isEmpty()) return null
        val cells = position.cells.toMutableList()
        (flips + square).forEach { target ->
            cells[target.y * position.size + target.x] = position.turn
        }
        return ReversiPosition(position.size, cells, position.turn.opposite(), position.ply + 1, square)
    }

    fun pass(position: ReversiPosition): ReversiPosition? {
        if (LegalMoves.find(position).isNotEmpty() || TurnResolver.INSTANCE.ended(position)) return null
        return position.copy(
            cells = position.cells.toList(),
            turn = position.turn.opposite(),
            ply = position.ply + 1,
            lastMove = null,
        )
    }
}
