/*
 * Checks two parts of GameState: the flow key of a round, returned for a result only when its
 * hit.roomid equals the game's roomId, and the ordering of GameStatus values behind isPlaying,
 * isWholePlaying and isAtLeast.
 */
package com.talrera.module.wwj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talrera.bean.live.GameResultIq;
import com.talrera.bean.other.WaWaListInfo;

import org.junit.Test;

/** The rules the room and BaseActivity's result handler rest on. */
public class GameStateTest {
    /**
     * Sets only flow and hit.roomid, the fields the key lookup is tested on.
     */
    private static GameResultIq result(String roomId, String flow) {
        GameResultIq iq = new GameResultIq();
        iq.flow = flow;
        iq.hit = new GameResultIq.Hit();
        iq.hit.roomid = roomId;
        return iq;
    }

    @Test
    public void aResultBelongsToTheRoundOfItsRoomUntilTheRoundIsForgotten() {
        GameState state = new GameState();
        WaWaListInfo info = state.gameInfo;
        info.roomId = "r1";
        state.setFlowKey(info, "f1");
        assertEquals("f1", state.getFlowKey(result("r1", "f1")));
        // Same flow but another room gives null.
        assertNull(state.getFlowKey(result("r2", "f1")));
        state.resetRoom(); // leaving the room keeps the round for its result
        assertEquals("f1", state.getFlowKey(state.gameInfo));
        // Unlike resetRoom, this forgets the round.
        state.clearLocalGameInfo();
        assertNull(state.getFlowKey(result("r1", "f1")));
    }

    @Test
    public void statusesAreOrderedAndAStartWaitsOutsidePlaying() {
        GameState state = new GameState();
        state.setStatus(GameState.GameStatus.START);
        assertTrue(state.isJustClickStarting() && state.isWholePlaying());
        assertFalse(state.isPlaying()); // the start's answer must still be handled
        state.setStatus(GameState.GameStatus.CATCHING);
        assertTrue(state.isPlaying() && state.isAtLeast(GameState.GameStatus.PLAY));
        // CATCHING counts as at or past PLAY but not yet at BAJI.
        assertFalse(state.isAtLeast(GameState.GameStatus.BAJI));
    }
}
