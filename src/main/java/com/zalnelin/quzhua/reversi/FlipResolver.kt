/*
 * Computes which opponent discs a placement on square would turn over, walking outward in all
 * eight directions from it. An empty result means the move is illegal.
 */
package com.zalnelin.quzhua.reversi

object FlipResolver {
    fun flips(
        position: ReversiPosition,
        square: Square,
        disc: Disc = position.turn,
    ): Set<Square> {
        if (!position.contains(square)) return emptySet()
        val target = position.at(square)
        // An occupied target or an EMPTY mover gives no flips, so the move counts as illegal.
        if (target != Disc.EMPTY || disc == Disc.EMPTY) return emptySet()
        return buildSet {
            for (dy in -1..1) {
                for (dx in -1..1) {
                    if (dx == 0 && dy == 0) continue
                    val group = mutableListOf<Square>()
                    var probe = Square(square.x + dx, square.y + dy)
                    while (position.contains(probe) && position.at(probe) == disc.opposite()) {
                        group += probe
                        probe = Square(probe.x + dx, probe.y + dy)
                    }
                    // A run counts only if it is nonempty and closed by the mover's own disc. A
                    // run that reaches the edge is dropped, so mover, two opponents, then mover
                    // flips two.
                    if (group.isNotEmpty() && position.contains(probe) && position.at(probe) == disc) {
                        addAll(group)
                    }
                }
            }
        }
    }
}
