/*
 * Rebuilds a game by starting a ReversiGame from the replay's config and initial position and
 * feeding it every recorded command in order.
 */
package com.zalnelin.quzhua.reversi;

import java.util.Iterator;

import org.jetbrains.annotations.NotNull;

public final class ReversiReplayPlayer {
    @NotNull
    public static final ReversiReplayPlayer INSTANCE = new ReversiReplayPlayer();

    private ReversiReplayPlayer() {
    }

    @NotNull
    public final ReversiGame restore(@NotNull ReversiReplay replay) {
        // A command list exactly at the replay limit is allowed. A longer one, or any command the
        // game does not accept, fails with IllegalArgumentException.
        if (replay.getCommands().size() > replay.getConfig().getReplayLimit()) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        ReversiGame reversiGame = new ReversiGame(replay.getConfig(), replay.getInitial());
        Iterator<ReversiCommand> it = replay.getCommands().iterator();
        while (it.hasNext()) {
            if (!reversiGame.play(it.next()).getAccepted()) {
                throw new IllegalArgumentException("Failed requirement.");
            }
        }
        return reversiGame;
    }
}
