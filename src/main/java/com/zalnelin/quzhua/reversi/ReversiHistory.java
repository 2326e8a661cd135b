/*
 * Keeps a bounded stack of positions. push stores the detached form at the newest end and first
 * drops the oldest once capacity is reached. pop takes back the newest, or null when empty.
 */
package com.zalnelin.quzhua.reversi;

import java.util.ArrayDeque;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ReversiHistory {
    private final int capacity;
    @NotNull
    private final ArrayDeque<ReversiPosition> states;

    public ReversiHistory(int capacity) {
        this.capacity = capacity;
        this.states = new ArrayDeque();
    }

    public final boolean getAvailable() {
        return !this.states.isEmpty();
    }

    public final void push(@NotNull ReversiPosition position) {
        if (this.states.size() == this.capacity) {
            this.states.removeFirst();
        }
        this.states.addLast(position.detached());
    }

    @Nullable
    public final ReversiPosition pop() {
        return this.states.pollLast();
    }
}
