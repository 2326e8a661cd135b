/*
 * Two game states, PLAYING and FINISHED, with getEntries returning them as a Kotlin EnumEntries
 * list in declaration order.
 */
package com.zalnelin.quzhua.reversi;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ReversiStatus {
    PLAYING,
    FINISHED;

    private static final EnumEntries<ReversiStatus> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ReversiStatus> getEntries() {
        return ENTRIES;
    }
}
