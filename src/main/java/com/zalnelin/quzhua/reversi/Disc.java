/*
 * Three cell states, of which only BLACK and WHITE are player colours. opposite swaps those two
 * colours and rejects EMPTY, and getEntries exposes the values as a Kotlin EnumEntries list.
 */
package com.zalnelin.quzhua.reversi;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum Disc {
    EMPTY,
    BLACK,
    WHITE;

    private static final EnumEntries<Disc> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public final Disc opposite() {
        if (this == EMPTY) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        return this == BLACK ? WHITE : BLACK;
    }

    @NotNull
    public static EnumEntries<Disc> getEntries() {
        return ENTRIES;
    }
}
