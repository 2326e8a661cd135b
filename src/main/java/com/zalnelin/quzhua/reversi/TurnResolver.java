/*
 * Decides when a game is over and who won, using LegalMoves for both colours and counting discs on
 * the final board.
 */
package com.zalnelin.quzhua.reversi;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TurnResolver {
    @NotNull
    public static final TurnResolver INSTANCE = new TurnResolver();

    private TurnResolver() {
    }

    public final boolean ended(@NotNull ReversiPosition position) {
        // A full board ends the game without searching for moves. Otherwise the game ends only
        // when neither colour has a legal move, so one side having to pass keeps it going.
        if (!position.getCells().contains(Disc.EMPTY)) {
            return true;
        }
        return LegalMoves.INSTANCE.find(position, Disc.BLACK).isEmpty() && LegalMoves.INSTANCE.find(position, Disc.WHITE).isEmpty();
    }

    /** Returns null while the game goes on, EMPTY for a draw. */
    @Nullable
    public final Disc winner(@NotNull ReversiPosition position) {
        if (!ended(position)) {
            return null;
        }
        int blackCount = 0;
        for (Disc cell : position.getCells()) {
            if (cell == Disc.BLACK && ++blackCount < 0) {
                CollectionsKt.throwCountOverflow();
            }
        }
        int whiteCount = 0;
        for (Disc cell : position.getCells()) {
            if (cell == Disc.WHITE && ++whiteCount < 0) {
                CollectionsKt.throwCountOverflow();
            }
        }
        // Ties return EMPTY: 32 black and 32 white give EMPTY, while 33 to 31 gives BLACK.
        return blackCount > whiteCount ? Disc.BLACK : blackCount < whiteCount ? Disc.WHITE : Disc.EMPTY;
    }
}
