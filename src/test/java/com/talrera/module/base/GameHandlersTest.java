/*
 * Starts the backend through StandInSetup, signs in and opens ASettingsActivity. The tests then
 * post game events on EventBus and count the dialogs BaseActivity adds to the screen's fragment
 * manager. MyContext.gameState is shared static state, so stop clears its local game and sets it
 * to IDLE after cancelling pending OkHttp calls and tearing the screen down. The Integer and
 * MsgEvent subscribers record into heard only while this object is registered.
 */
package com.talrera.module.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonParser;
import com.talrera.bean.im.NextDollChangeIq;
import com.talrera.bean.live.GameResultIq;
import com.talrera.bean.live.NextUserIq;
import com.talrera.compose.bean.MsgEvent;
import com.talrera.module.app.App;
import com.talrera.module.common.GameRestoreDialog;
import com.talrera.module.common.MessageDialog;
import com.talrera.module.myinfo.ASettingsActivity;
import com.talrera.module.wwj.BaoDiDialog;
import com.talrera.module.wwj.FailDialog;
import com.talrera.module.wwj.GameState;
import com.zalnelin.quzhua.R;
import com.talrera.net.StandInSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;
import standin.StandIns;

/** BaseActivity's game handlers on a screen outside the room: a round's result, a reserved doll out of stock, a game to restore. */
@RunWith(RobolectricTestRunner.class)
public class GameHandlersTest {
    private StandIns servers;
    private ActivityController<ASettingsActivity> screen;
    private final List<Object> heard = new ArrayList<>();

    public void onEvent(Integer code) {
        heard.add(code);
    }

    public void onEvent(MsgEvent event) {
        heard.add("MsgEvent " + event.what);
    }

    @Before
    public void start() throws Exception {
        servers = StandInSetup.start(false);
        StandInSetup.signIn();
        screen = Robolectric.buildActivity(ASettingsActivity.class).setup();
    }

    @After
    public void stop() throws Exception {
        ((OkHttpClient) App.retrofit.callFactory()).dispatcher().cancelAll();
        screen.pause().stop().destroy();
        MyContext.gameState.clearLocalGameInfo();
        MyContext.gameState.setStatus(GameState.GameStatus.IDLE);
        StandInSetup.stop(servers);
    }

    /** Runs the main looper, letting the backend answer, until the condition holds. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds of idling plus 10 ms sleeps, about 3 seconds, because the backend
        // answers on OkHttp threads and the results reach the main looper later.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        throw new AssertionError("never: " + what);
    }

    private long shown(Class<?> type) {
        // Idling first lets pending fragment transactions commit before the count.
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> fragments = screen.get().getSupportFragmentManager().getFragments();
        return fragments.stream().filter(type::isInstance).count();
    }

    private static GameResultIq result(String flow) {
        GameResultIq iq = new GameResultIq();
        iq.flow = flow;
        iq.hit = new GameResultIq.Hit();
        iq.hit.userid = "10001";
        iq.hit.roomid = "R1";
        iq.hit.leftTime = 5;
        return iq;
    }

    @Test
    public void theUsersResultOfTheStoredRoundShowsTheResultAndAnEarlierRoundGivesTheMachineUp() throws Exception {
        GameState game = MyContext.gameState;
        game.gameInfo.setRoomId("R1");
        game.gameInfo.setMachineId("M1");
        game.gameInfo.setDollId(101);
        // The stored round's flow is f2, so a result with f2 matches it and one with f1 does not.
        game.setFlowKey(game.gameInfo, "f2");
        game.setStatus(GameState.GameStatus.CATCHING);

        EventBus.getDefault().post(result("f2"));
        assertEquals(1, shown(FailDialog.class));
        assertEquals(GameState.GameStatus.IDLE, game.getStatus());

        // Another round's flow: the machine is given up, and the guaranteed-prize answer that follows shows its offer.
        EventBus.getDefault().post(result("f1"));
        waitFor("the guaranteed-prize offer", () -> shown(BaoDiDialog.class) == 1);
        // FailDialog still counts one, so the earlier round's result shows no second result
        // dialog.
        assertEquals(1, shown(FailDialog.class));
    }

    @Test
    public void aReservedDollOutOfStockTellsTheUserAndItsButtonCancelsTheWait() {
        EventBus.getDefault().register(this);
        NextDollChangeIq iq = new NextDollChangeIq();
        iq.query = new NextUserIq();
        iq.query.req = 3;
        iq.query.roomId = "R1";
        EventBus.getDefault().post(iq);
        shadowOf(Looper.getMainLooper()).idle();
        MessageDialog dialog = (MessageDialog) screen.get().getSupportFragmentManager().getFragments().stream()
                .filter(MessageDialog.class::isInstance).findFirst().orElseThrow();
        assertEquals("您预约上机的娃娃库存不足\n系统已为您取消排队",
                ((TextView) dialog.requireView().findViewById(R.id.title)).getText().toString());
        TextView button = dialog.requireView().findViewById(R.id.positive);
        assertEquals("我知道了", button.getText().toString());
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The button posts Integer 1000 and then a MsgEvent whose what is 1003, in that order; the
        // dialog is removed but the screen stays open.
        assertEquals(List.of(1000, "MsgEvent 1003"), heard);
        assertFalse(dialog.isAdded());
        assertFalse(screen.get().isFinishing());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void aRestorableGameIsOfferedOnce() throws Exception {
        // The restore answer is set before the first MsgEvent 2021 is posted.
        servers.state.setAnswer("game/restore", JsonParser.parseString(
                "{\"code\":200,\"msg\":\"ok\",\"data\":{\"status\":3,\"roomId\":\"R1\",\"dollId\":\"101\"}}"));
        EventBus.getDefault().post(MsgEvent.obtain(2021, true));
        waitFor("the restore offer", () -> shown(GameRestoreDialog.class) == 1);
        EventBus.getDefault().post(MsgEvent.obtain(2021, true));
        OkHttpClient client = (OkHttpClient) App.retrofit.callFactory();
        // Waiting until no call is running lets the second answer land first, so a second offer
        // would already be showing when the count is taken.
        waitFor("the second answer", () -> client.dispatcher().runningCallsCount() == 0);
        assertEquals(1, shown(GameRestoreDialog.class));
    }
}
