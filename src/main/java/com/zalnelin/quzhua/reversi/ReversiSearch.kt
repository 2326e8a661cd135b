/*
 * Picks a move by iterative deepening. For each depth from 1 to maxDepth, every legal root move is
 * scored with a negamax alpha-beta search, and the best move of the last finished depth is kept.
 * One node counter is shared across all depths. When it reaches nodeLimit, the search aborts by
 * throwing Limit, and the advice is marked limited.
 */
package com.zalnelin.quzhua.reversi

object ReversiSearch {
    fun best(position: ReversiPosition, maxDepth: Int, nodeLimit: Int): ReversiAdvice {
        require(maxDepth in 1..6 && nodeLimit > 0)
        val legal = LegalMoves.find(position)
        if (legal.isEmpty()) {
            // With no legal move, the result has no move, a static score, depth 0 and no nodes
            // searched.
            return ReversiAdvice(null, ReversiEvaluation.INSTANCE.score(position, position.turn), 0, 0, false)
        }

        var nodes = 0

        // Negamax with alpha-beta pruning; throws Limit once the node budget is used up.
        fun search(node: ReversiPosition, depth: Int, alpha: Int, beta: Int): Int {
            // The check runs before the increment, so nodes never exceeds nodeLimit.
            if (nodes >= nodeLimit) throw Limit()
            nodes += 1
            if (depth == 0 || TurnResolver.INSTANCE.ended(node)) {
                return ReversiEvaluation.INSTANCE.score(node, node.turn)
            }
            val moves = LegalMoves.find(node)
            if (moves.isEmpty()) {
                // A forced pass does not reduce depth, so passing does not use up search plies.
                return -search(MoveRules.pass(node)!!, depth, -beta, -alpha)
            }
            var currentAlpha = alpha
            for (move in moves) {
                val score = -search(MoveRules.apply(node, move)!!, depth - 1, -beta, -currentAlpha)
                if (score > currentAlpha) currentAlpha = score
                if (currentAlpha >= beta) break
            }
            return currentAlpha
        }

        var fallback = legal.first()
        // Until depth 1 completes, the first legal move with its static score is the answer, at
        // depth 0.
        var fallbackScore = ReversiEvaluation.INSTANCE.score(MoveRules.apply(position, fallback)!!, position.turn)
        var fallbackDepth = 0
        var limited = true

        try {
            for (depth in 1..maxDepth) {
                var depthBest = legal.first()
                var depthScore = Int.MIN_VALUE
                for (move in legal) {
                    val next = MoveRules.apply(position, move)!!
                    // Each root move gets the full ±1,000,000 window, so sibling root moves do not
                    // prune one another.
                    val score = -search(next, depth - 1, -1_000_000, 1_000_000)
                    if (score > depthScore) {
                        depthScore = score
                        depthBest = move
                    }
                }
                fallback = depthBest
                fallbackScore = depthScore
                fallbackDepth = depth
            }
            // This line is reached only when every depth finished within the node budget.
            limited = false
        } catch (e: Limit) {
            // Node budget exhausted: keep the result of the last fully searched depth.
        }
        return ReversiAdvice(fallback, fallbackScore, fallbackDepth, nodes, limited)
    }

    class Limit : RuntimeException()
}
