/*
 * Scores a position heuristically from one colour's side. Once TurnResolver reports the game over,
 * only the disc margin counts, scaled up. Otherwise the score adds disc difference, weighted
 * mobility and corner control. Move lists for both colours come from LegalMoves, and cells are
 * read through ReversiPosition.
 */
package com.zalnelin.quzhua.reversi;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

import org.jetbrains.annotations.NotNull;

public final class ReversiEvaluation {
    @NotNull
    public static final ReversiEvaluation INSTANCE = new ReversiEvaluation();

    private ReversiEvaluation() {
    }

    /**
     * Higher scores favour perspective. Perspective must be BLACK or WHITE; EMPTY fails the
     * requirement (IllegalArgumentException).
     */
    public final int score(@NotNull ReversiPosition position, @NotNull Disc perspective) {
        if (perspective == Disc.EMPTY) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        int ownDiscs = 0;
        for (Disc cell : position.getCells()) {
            if (cell == perspective && ++ownDiscs < 0) {
                CollectionsKt.throwCountOverflow();
            }
        }
        int opponentDiscs = 0;
        for (Disc cell : position.getCells()) {
            if (cell == perspective.opposite() && ++opponentDiscs < 0) {
                CollectionsKt.throwCountOverflow();
            }
        }
        // A finished game multiplies the disc margin by 1000, so ending 33 to 31 scores 2000 and
        // losing by one disc scores -1000.
        if (TurnResolver.INSTANCE.ended(position)) {
            return 1000 * (ownDiscs - opponentDiscs);
        }
        List<Square> corners = CollectionsKt.listOf(new Square[]{new Square(0, 0), new Square(position.getSize() - 1, 0), new Square(0, position.getSize() - 1), new Square(position.getSize() - 1, position.getSize() - 1)});
        // Example: 10 own discs, 8 opponent discs, 5 own moves and 3 opponent moves give 2 + 8 * 2
        // = 18 before the corner terms.
        int total = ownDiscs - opponentDiscs + 8 * (LegalMoves.INSTANCE.find(position, perspective).size() - LegalMoves.INSTANCE.find(position, perspective.opposite()).size());
        for (Square corner : corners) {
            Disc cornerDisc = position.at(corner);
            if (cornerDisc == perspective) {
                total += 100;
            } else if (cornerDisc == perspective.opposite()) {
                total -= 100;
            } else {
                // An empty corner: discs next to it give the corner away to the other side.
                for (int y = RangesKt.coerceAtLeast(corner.getY() - 1, 0); y <= RangesKt.coerceAtMost(corner.getY() + 1, position.getSize() - 1); y++) {
                    for (int x = RangesKt.coerceAtLeast(corner.getX() - 1, 0); x <= RangesKt.coerceAtMost(corner.getX() + 1, position.getSize() - 1); x++) {
                        Disc neighbourDisc = position.at(new Square(x, y));
                        if (neighbourDisc == perspective) {
                            total -= 25;
                        } else if (neighbourDisc == perspective.opposite()) {
                            total += 25;
                        }
                    }
                }
            }
        }
        return total;
    }
}
