package com.zalnelin.quzhua.reversi;

import java.util.Iterator;

import okio.j_2;

import org.jetbrains.annotations.NotNull;

public final class ReversiReplayPlayer {
    @NotNull
    public static final ReversiReplayPlayer INSTANCE = new ReversiReplayPlayer();

    private ReversiReplayPlayer() {
    }

    @NotNull
    public final ReversiGame restore(@NotNull ReversiReplay replay) {
        if (replay.getCommands().size() > replay.getConfig().getReplayLimit()) {
            j_2.a("Failed requirement.");
            return null;
        }
        ReversiGame reversiGame = new ReversiGame(replay.getConfig(), replay.getInitial());
        Iterator<ReversiCommand> it = replay.getCommands().iterator();
        while (it.hasNext()) {
            // The first rejected command aborts the whole restore.
            if (!reversiGame.play(it.next()).getAccepted()) {
                j_2.a("Failed requirement.");
                return null;
            }
        }
        return reversiGame;
    }
}
