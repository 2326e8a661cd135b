/*
 * Five event constants, PLACED through REJECTED, with getEntries returning them in declaration
 * order as a Kotlin EnumEntries list.
 */
package com.zalnelin.quzhua.reversi;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum ReversiEvent {
    PLACED,
    PASSED,
    UNDONE,
    FINISHED,
    REJECTED;

    private static final EnumEntries<ReversiEvent> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NotNull
    public static EnumEntries<ReversiEvent> getEntries() {
        return ENTRIES;
    }
}
