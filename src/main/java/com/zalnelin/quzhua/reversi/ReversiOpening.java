/*
 * Builds the starting position for an even board size from 4 to 12. All cells are empty except the
 * four centre squares, with BLACK to move.
 */
package com.zalnelin.quzhua.reversi;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public final class ReversiOpening {
    @NotNull
    public static final ReversiOpening INSTANCE = new ReversiOpening();

    private ReversiOpening() {
    }

    @NotNull
    public final ReversiPosition create(int boardSize) {
        if (!(4 <= boardSize && boardSize < 13 && boardSize % 2 == 0)) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        ArrayList cells = new ArrayList(boardSize * boardSize);
        for (int i = 0; i < boardSize * boardSize; i++) {
            cells.add(Disc.EMPTY);
        }
        int half = boardSize / 2;
        // Reading the list as rows of boardSize cells, size 8 gives half 4, upperRight 28 and
        // lowerRight 36. So cells 27 and 36 get WHITE and cells 28 and 35 get BLACK.
        int upperRight = (half - 1) * boardSize + half;
        int lowerRight = half * boardSize + half;
        // The four centre squares start with two discs of each colour placed diagonally.
        cells.set(upperRight - 1, Disc.WHITE);
        cells.set(lowerRight, Disc.WHITE);
        cells.set(upperRight, Disc.BLACK);
        cells.set(lowerRight - 1, Disc.BLACK);
        return new ReversiPosition(boardSize, cells, Disc.BLACK, 0, null);
    }
}
