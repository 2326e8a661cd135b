/*
 * Drives HomeActivity under Robolectric against local servers and checks its tabs: the doll
 * lobby's categories, lists, paging, reloads, theme and offers, the fun-play channel, the user
 * centre, and unread IM counts. start resets global state before each test, meaning sticky events,
 * static fields and MMKV keys, so that every test begins signed in as user 10001. open builds the
 * activity and can switch to another tab. Each test then changes the servers' answers through
 * servers.state and polls the main looper with waitFor until the views show the result. texts, row
 * and fragment locate views and fragments by what they display or by their class.
 */
package com.talrera.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talrera.bean.DollTypeItemInfo;
import com.talrera.bean.ThemeInfo;
import com.talrera.compose.bean.MsgEvent;
import com.talrera.compose.im.IMClient;
import com.talrera.constant.MyConstants;
import com.talrera.module.app.App;
import com.talrera.module.myinfo.MyInfoFragment;
import com.talrera.module.notice.MsgCenterActivity;
import com.talrera.module.wwj.WaWaListNewActivity;
import com.talrera.voicebroadcast.databinding.FrNewMyinfoBinding;
import com.talrera.voicebroadcast.databinding.FunPlayFragmentBinding;
import com.tencent.mmkv.MMKV;
import com.zalnelin.quzhua.R;
import com.talrera.net.StandInSetup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import okhttp3.OkHttpClient;
import standin.StandIns;

/** The home tabs in HomeActivity against the server stand-ins: doll lobby, fun-play channel, user centre. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class HomeTabsTest {
    /**
     * Started afresh for every test and stopped in stop.
     */
    private StandIns servers;
    /**
     * Stays null until open runs; stop destroys the activity only when this is set, so a test that
     * destroys it itself sets it back to null.
     */
    private ActivityController<HomeActivity> home;

    @Before
    public void start() throws Exception {
        // Cleared first, so that stop never destroys an activity belonging to an earlier test.
        home = null;
        servers = StandInSetup.start(true);
        // Sticky events left by earlier tests would otherwise be handed to every new subscriber as
        // soon as it registers.
        EventBus.getDefault().removeAllStickyEvents();
        // Static fields outlive a single test, so they are reset here along with App.myAccount.
        CatchDollFragment.isRefresh = false;
        App.myAccount = null;
        MMKV kv = MMKV.defaultMMKV();
        kv.encode("check_statement_dialog", false);
        // The stored account is user 10001 with token t10001, the same user the IM test sends its
        // messages to and whose id ends the offer key in the payment test.
        kv.encode("save_my_account_data", "{\"data\":{\"token\":\"t10001\",\"userId\":\"10001\",\"nick\":\"玩家10001\"}}");
        kv.encode("10001" + MyConstants.ISBUSINESS, true);
    }

    @After
    public void stop() throws Exception {
        // Answers still on their way would reach the next test's looper.
        ((OkHttpClient) App.retrofit.callFactory()).dispatcher().cancelAll();
        // Only the home activity is torn down here; tests that build other activities destroy them
        // themselves.
        if (home != null) home.pause().stop().destroy();
        // ThemeInfo is a process-wide singleton, so a theme loaded in one test is replaced with a
        // default Theme before the next.
        ThemeInfo.getInstance().setTheme(new ThemeInfo.Theme());
        StandInSetup.stop(servers);
    }

    /** Home opens on the lobby; once it has its categories, the tab of the page class (if any) is chosen. */
    private HomeActivity open(Class<?> tab) throws InterruptedException {
        // The controller is kept in the home field so that stop and later newIntent calls reach
        // the same activity.
        home = Robolectric.buildActivity(HomeActivity.class);
        // The window is up before the pages ask the servers, as on a device, where the first frame comes before any answer.
        home.create().visible().start().postCreate(null).resume();
        // With a tab, the lobby must first hold its three categories before the intent carrying
        // the page class in "class" is delivered; with null, the activity stays on the lobby and
        // the test does its own waiting.
        if (tab != null) {
            CatchDollFragment lobby = lobby(home.get());
            waitFor("the lobby", () -> lobby.dollTypes.size() == 3);
            home.newIntent(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("class", tab));
        }
        return home.get();
    }

    /** Runs the main looper, letting the servers answer, until the condition holds. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Up to 100 rounds. Each round advances the looper clock by 100 ms, running any delayed
        // task due within it, then sleeps 30 ms of real time so that network threads can deliver
        // answers. In all that is 10 s of looper time and about 3 s of sleep before the failure
        // names what was awaited.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) return;
            Thread.sleep(30);
        }
        throw new AssertionError("not shown: " + what);
    }

    /** The texts that the view shows (shown TextViews under it). */
    private static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        // A view that is not VISIBLE contributes nothing, and neither do its children, so hidden
        // badges and GONE rows drop out of every assertion.
        if (view == null || view.getVisibility() != View.VISIBLE) return found;
        // Any TextView subclass counts too. Parents come before their children, and children come
        // in index order, which is the order that exact list comparisons such as the one on the
        // 活动消息 row depend on.
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** The row of the list that shows the text. */
    private static View row(RecyclerView list, String text) {
        // Only rows currently laid out are searched, not every adapter position, so a row must fit
        // on the 1400dp-tall screen set by @Config; the first matching row wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    private static <T> T fragment(List<Fragment> fragments, Class<T> type, String dollType) {
        // A category is matched through BaseFragment.equalType with a DollTypeItemInfo carrying
        // only the doll type. With a null type, the first fragment of the class is returned; with
        // a non-null type, the cast assumes the class extends BaseFragment.
        DollTypeItemInfo info = new DollTypeItemInfo();
        info.setDollType(dollType);
        for (Fragment f : fragments) {
            if (type.isInstance(f) && (dollType == null || ((com.talrera.module.base.BaseFragment) f).equalType(info))) return type.cast(f);
        }
        // Null when no fragment matches yet, for instance before the pager has created its pages.
        return null;
    }

    private CatchDollFragment lobby(HomeActivity home) {
        // Searches the activity's own fragments, not those nested inside other fragments.
        return fragment(home.getSupportFragmentManager().getFragments(), CatchDollFragment.class, null);
    }

    private static Intent nextStarted() {
        // Pops the oldest intent started through the application and returns null once none is
        // left. Each `while (nextStarted() != null) ;` drains earlier starts, so the intent read
        // after a click is the one that click started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theLobbyShowsEachCategorysDollsAndADollOpensItsRooms() throws Exception {
        // Opening on the lobby needs no tab switch, so this test does all the waiting itself.
        CatchDollFragment lobby = lobby(open(null));
        waitFor("the categories", () -> texts(lobby.categoryIndicator).containsAll(Arrays.asList("推荐", "毛绒", "手办")));
        // The first page is a MainWawaFragment, taken without a type, while the category with type
        // "1" is a MainOtherFragment, so it shows only that category's dolls: the check below
        // confirms 恐龙手办 is absent from it.
        MainWawaFragment first = fragment(lobby.getChildFragmentManager().getFragments(), MainWawaFragment.class, null);
        MainOtherFragment plush = fragment(lobby.getChildFragmentManager().getFragments(), MainOtherFragment.class, "1");
        waitFor("the dolls", () -> texts(first.getView()).containsAll(Arrays.asList("小熊公仔", "恐龙手办", "兔子挂件"))
                && texts(plush.getView()).containsAll(Arrays.asList("小熊公仔", "兔子挂件")));
        assertFalse(texts(plush.getView()).contains("恐龙手办"));
        while (nextStarted() != null) ;
        // za is the doll list; tapping a row opens WaWaListNewActivity with the doll's id in the
        // "doll" extra, 102 for this doll.
        row(first.getView().findViewById(R.id.za), "恐龙手办").performClick();
        Intent next = nextStarted();
        assertEquals(WaWaListNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("102", next.getStringExtra("doll"));
    }

    @Test
    public void theStartGivesTheLobbyItsThemeColourAndFallingImages() throws Exception {
        // No splash cover: its countdown runs on the clock.
        servers.state.data.getAsJsonObject("answers").getAsJsonObject("app/welcome").getAsJsonObject("data").add("coverList", new JsonArray());
        // Setting up WelcomeActivity loads the start data, including the theme that later colours
        // the lobby; the test waits until it starts HomeActivity.
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitFor("home", () -> {
            Intent next = nextStarted();
            return next != null && HomeActivity.class.getName().equals(next.getComponent().getClassName());
        });
        welcome.pause().stop().destroy();
        // The intent that the start screen sent is not used: open builds a separate HomeActivity,
        // which finds the theme still set in the ThemeInfo singleton.
        CatchDollFragment lobby = lobby(open(null));
        assertEquals(Color.parseColor("#ffe4ec"), ((ColorDrawable) lobby.dollPager.getBackground()).getColor());
        // Two falling images must be present in the lobby's fallObjects.
        waitFor("both falling images", () -> lobby.fallObjects.size() == 2);
    }

    @Test
    public void pullingTheLobbyReloadsItWithTheServersBalance() throws Exception {
        servers.state.setBalance(37);
        CatchDollFragment lobby = lobby(open(null));
        // The first wait also covers the categories, so that the refresh below does not overlap
        // the first load.
        waitFor("37 coins and the categories", () -> "37".equals(lobby.tvGold.getText().toString()) && lobby.dollTypes.size() == 3);
        servers.state.setBalance(55);
        // A pull-to-refresh reloads both the balance and the lists; the new balance of 55 reaches
        // tvGold only through this reload.
        lobby.swipeLayout.autoRefresh();
        waitFor("55 coins", () -> "55".equals(lobby.tvGold.getText().toString()));
        waitFor("the reloaded dolls", () -> {
            // The plush page is looked up again on every poll rather than held, so the check still
            // finds it if the reload replaces the fragment.
            MainOtherFragment plush = fragment(lobby.getChildFragmentManager().getFragments(), MainOtherFragment.class, "1");
            return plush != null && texts(plush.getView()).contains("兔子挂件");
        });
    }

    @Test
    public void scrollingToTheEndOfTheDollsLoadsTheNextPage() throws Exception {
        StringBuilder dolls = new StringBuilder();
        // Builds 25 dolls with ids 201 to 225 and names 娃娃1 to 娃娃25, all under "more": false.
        for (int i = 1; i <= 25; i++) {
            dolls.append(i > 1 ? "," : "").append("{\"dollId\":\"").append(200 + i).append("\",\"dollName\":\"娃娃")
                    .append(i).append("\",\"price\":\"10\",\"amount\":\"1\",\"isFree\":\"0\"}");
        }
        servers.state.setAnswer("doll/list?dollType=0",
                JsonParser.parseString("{\"code\":200,\"msg\":\"ok\",\"data\":{\"more\":false,\"dolls\":[" + dolls + "]}}"));
        CatchDollFragment lobby = lobby(open(null));
        waitFor("the categories", () -> lobby.dollTypes.size() == 3);
        MainWawaFragment first = fragment(lobby.getChildFragmentManager().getFragments(), MainWawaFragment.class, null);
        RecyclerView list = first.getView().findViewById(R.id.za);
        NewMainAdapter adapter = (NewMainAdapter) list.getAdapter();
        // The first page is 20 dolls after the market banner, so 21 items; scrolling to the last
        // item asks for the next page, which brings the other 5, giving 21 + 5 = 26, with 娃娃25 at
        // index 25.
        waitFor("the first page", () -> adapter.getData().size() >= 21); // 20 dolls after the market banner
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor("the second page", () -> adapter.getData().size() == 26);
        assertEquals("娃娃25", adapter.getData().get(25).dollName);
    }

    @Test
    public void aServerErrorOnTheCategoriesIsShownAndTheNextReloadStillLoads() throws Exception {
        // A deep copy is kept so that the categories answer can be restored after the error answer
        // is tried.
        JsonElement types = servers.state.data.getAsJsonObject("answers").get("doll/types").deepCopy();
        servers.state.setAnswer("doll/types", JsonParser.parseString("{\"code\":500,\"msg\":\"服务器开小差了\"}"));
        CatchDollFragment lobby = lobby(open(null));
        waitFor("the server's message", () -> "服务器开小差了".equals(ShadowToast.getTextOfLatestToast()));
        // After the error the pager has no pages at all.
        assertEquals(0, lobby.dollPager.getAdapter().getCount());
        servers.state.setAnswer("doll/types", types);
        // Event 2002 is posted here as the reload, once the categories answer has been restored.
        EventBus.getDefault().post(MsgEvent.obtain(2002));
        waitFor("the categories", () -> lobby.dollPager.getAdapter().getCount() == 3);
    }

    @Test
    public void aReloadAfterAnAnswerWithoutCategoriesLoadsThem() throws Exception {
        JsonElement types = servers.state.data.getAsJsonObject("answers").get("doll/types").deepCopy();
        servers.state.setAnswer("doll/types", JsonParser.parseString("{\"code\":200,\"msg\":\"ok\",\"data\":{\"dollTypes\":[]}}"));
        CatchDollFragment lobby = lobby(open(null));
        // The list object is captured because its size stays 0 either way; waiting for a different
        // list object shows that the empty answer has been handled.
        List<DollTypeItemInfo> none = lobby.dollTypes;
        waitFor("the answer without categories", () -> lobby.dollTypes != none);
        servers.state.setAnswer("doll/types", types);
        EventBus.getDefault().post(MsgEvent.obtain(2002));
        waitFor("the categories", () -> lobby.dollPager.getAdapter().getCount() == 3);
    }

    /** 25 dolls of the category, 20 a page. */
    private void dolls(String dollType, String name) {
        // Ids run from 201 to 225 and names from name1 to name25, the answer set for that doll
        // type.
        StringBuilder dolls = new StringBuilder();
        for (int i = 1; i <= 25; i++) {
            dolls.append(i > 1 ? "," : "").append("{\"dollId\":\"").append(200 + i).append("\",\"dollName\":\"").append(name)
                    .append(i).append("\",\"price\":\"10\",\"amount\":\"1\",\"isFree\":\"0\"}");
        }
        servers.state.setAnswer("doll/list?dollType=" + dollType,
                JsonParser.parseString("{\"code\":200,\"msg\":\"ok\",\"data\":{\"more\":false,\"dolls\":[" + dolls + "]}}"));
    }

    @Test
    public void aRetryAfterAFailedNextPageLoadsThatPage() throws Exception {
        dolls("1", "毛绒");
        // The failing answer is set under doll/list?page=2, so the test relies on the first page
        // of 毛绒 still arriving while the second page gets code 500.
        servers.state.setAnswer("doll/list?page=2", JsonParser.parseString("{\"code\":500,\"msg\":\"服务器开小差了\"}"));
        CatchDollFragment lobby = lobby(open(null));
        waitFor("the categories", () -> lobby.dollTypes.size() == 3);
        MainOtherFragment plush = fragment(lobby.getChildFragmentManager().getFragments(), MainOtherFragment.class, "1");
        RecyclerView list = plush.getView().findViewById(R.id.za);
        NewMainAdapter adapter = (NewMainAdapter) list.getAdapter();
        // This category has no market banner, so its first page holds exactly 20 items.
        waitFor("the first page", () -> adapter.getData().size() == 20);
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor("the failed page", () -> texts(list).contains("加载失败，点击重试"));
        // With the override removed, the retry asks again and receives the remaining 5, so 毛绒21
        // lands at index 20.
        servers.state.data.getAsJsonObject("answers").remove("doll/list?page=2");
        row(list, "加载失败，点击重试").performClick();
        waitFor("the second page", () -> adapter.getData().size() == 25);
        assertEquals("毛绒21", adapter.getData().get(20).dollName);
    }

    @Test
    public void aRefreshWhileTheNextPageIsOnItsWayShowsTheFirstPage() throws Exception {
        dolls("0", "娃娃");
        CatchDollFragment lobby = lobby(open(null));
        waitFor("the categories", () -> lobby.dollTypes.size() == 3);
        MainWawaFragment first = fragment(lobby.getChildFragmentManager().getFragments(), MainWawaFragment.class, null);
        NewMainAdapter adapter = (NewMainAdapter) ((RecyclerView) first.getView().findViewById(R.id.za)).getAdapter();
        waitFor("the first page", () -> adapter.getData().size() == 21); // 20 dolls after the market banner
        // New names are served before the refresh, so the check can tell fresh data from the old
        // page.
        dolls("0", "新娃娃");
        // Requesting the next page and then posting event 2045 before the looper runs puts the
        // refresh in the path of the unanswered page. The result must be the new first page alone,
        // 21 items with 新娃娃1 at index 1; had the next page been appended as well, the count would
        // be 26.
        first.onLoadMoreRequested();
        EventBus.getDefault().post(MsgEvent.obtain(2045));
        waitFor("the refreshed first page", () -> adapter.getData().size() == 21 && "新娃娃1".equals(adapter.getData().get(1).dollName));
    }

    @Test
    public void aLiveRowThatIsNoLongerTheOneToPlayStopsItsVideo() throws Exception {
        servers.state.setAnswer("doll/list?dollType=0", JsonParser.parseString("{\"code\":200,\"msg\":\"ok\",\"data\":{\"more\":false,"
                + "\"dolls\":[{\"dollId\":\"301\",\"roomId\":\"r1\",\"videoType\":1,\"sid1\":\"rtmp://127.0.0.1/live1\",\"anchorTitle\":\"主播小美\"}]}}"));
        CatchDollFragment lobby = lobby(open(null));
        waitFor("the categories", () -> lobby.dollTypes.size() == 3);
        MainWawaFragment first = fragment(lobby.getChildFragmentManager().getFragments(), MainWawaFragment.class, null);
        RecyclerView list = first.getView().findViewById(R.id.za);
        waitFor("the live video", () -> list.findViewWithTag("live video") != null);
        MainWawaFragment.lastPlayIndex = -1; // the list picks no row to play now
        // Rebinding every row with no row chosen to play must remove the tagged video view.
        list.getAdapter().notifyDataSetChanged();
        waitFor("the video stopped", () -> list.findViewWithTag("live video") == null);
    }

    @Test
    public void aPaymentRemovesOnlyTheOfferWhosePayDialogWasOpened() throws Exception {
        String stored = "register_or_back_purchase10001";
        // The stored offer key ends with the user id 10001.
        MMKV.defaultMMKV().encode(stored, "{\"productId\":\"p1reg\",\"rmb\":\"1\",\"amount\":60,\"awardAmount\":10}");
        CatchDollFragment lobby = lobby(open(null));
        waitFor("both offers", () -> texts(lobby.vpKill).containsAll(Arrays.asList("立得60金币，加送10金币", "限时礼包 60币")));
        for (int i = 0; i < lobby.vpKill.getChildCount(); i++) {
            View page = lobby.vpKill.getChildAt(i);
            if (texts(page).contains("立得60金币，加送10金币")) {
                // Tapping the page that shows this stored offer opens its pay dialog, marking it
                // as the offer that the following payment belongs to.
                page.performClick();
                break;
            }
        }
        EventBus.getDefault().post(MsgEvent.obtain(2050)); // paid
        // No looper idle comes between the post and this check, so the stored offer must be
        // removed while the event is being posted.
        assertNull(MMKV.defaultMMKV().decodeString(stored));
        // A second payment event, with no dialog opened, must leave the other offer and its
        // container in place.
        EventBus.getDefault().post(MsgEvent.obtain(2050)); // a payment elsewhere
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, lobby.clKill.getVisibility());
        assertTrue(texts(lobby.vpKill).contains("限时礼包 60币"));
        assertFalse(texts(lobby.vpKill).contains("立得60金币，加送10金币"));
    }

    @Test
    public void theLobbyLoadsAgainInARecreatedView() throws Exception {
        HomeActivity activity = open(null);
        CatchDollFragment lobby = lobby(activity);
        waitFor("the categories", () -> lobby.dollTypes.size() == 3);
        servers.state.setBalance(55);
        // Detaching and attaching with commitNow destroys and recreates the lobby's view at once;
        // the balance is changed beforehand so that the new load shows up as 55.
        activity.getSupportFragmentManager().beginTransaction().detach(lobby).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(lobby).commitNow();
        waitFor("the categories and 55 coins", () -> texts(lobby.categoryIndicator).containsAll(Arrays.asList("推荐", "毛绒", "手办"))
                && "55".equals(lobby.tvGold.getText().toString()));
    }

    @Test
    public void theFirstCategorysDollsShowAgainInARecreatedView() throws Exception {
        CatchDollFragment lobby = lobby(open(null));
        waitFor("the categories", () -> lobby.dollTypes.size() == 3);
        MainWawaFragment first = fragment(lobby.getChildFragmentManager().getFragments(), MainWawaFragment.class, null);
        waitFor("the dolls", () -> texts(first.getView()).contains("小熊公仔"));
        // The same recreation is applied to the first category's page inside the lobby's child
        // fragments.
        lobby.getChildFragmentManager().beginTransaction().detach(first).commitNow();
        lobby.getChildFragmentManager().beginTransaction().attach(first).commitNow();
        waitFor("the dolls again", () -> texts(first.getView()).contains("小熊公仔"));
    }

    @Test
    public void aCategoryThatEmptiesShowsTheEmptyView() throws Exception {
        CatchDollFragment lobby = lobby(open(null));
        waitFor("the categories", () -> lobby.dollTypes.size() == 3);
        MainWawaFragment first = fragment(lobby.getChildFragmentManager().getFragments(), MainWawaFragment.class, null);
        waitFor("the dolls", () -> texts(first.getView()).contains("小熊公仔"));
        // The served list becomes empty, and event 2045 reloads it; the empty view's text is read
        // from R.string.empty_list so that the check follows the resources.
        servers.state.setAnswer("doll/list?dollType=0", JsonParser.parseString("{\"code\":200,\"msg\":\"ok\",\"data\":{\"more\":false,\"dolls\":[]}}"));
        EventBus.getDefault().post(MsgEvent.obtain(2045));
        String empty = RuntimeEnvironment.getApplication().getString(R.string.empty_list);
        waitFor("the empty view", () -> texts(first.getView()).contains(empty) && !texts(first.getView()).contains("小熊公仔"));
    }

    @Test
    public void theFunPlayChannelShowsThePlayTypesAndTheDailyProduct() throws Exception {
        // Opening on FunPlayFragment first waits for the lobby's categories, then switches tabs.
        FunPlayFragment fun = fragment(open(FunPlayFragment.class).getSupportFragmentManager().getFragments(), FunPlayFragment.class, null);
        FunPlayFragmentBinding b = fun.getViewBinding();
        waitFor("play types, dolls and the product", () -> texts(b.getRoot()).containsAll(
                Arrays.asList("经典抓", "一番赏", "兔子挂件", "60金币", "首充特惠", "原价￥10")));
        assertEquals(View.VISIBLE, b.hmsLimit.getVisibility());
        // The daily product's countdown is visible and is not showing all zeros.
        assertFalse("00:00:00".equals(b.hmsLimit.getText().toString()));
        while (nextStarted() != null) ;
        // Each play type row holds its own nested list, zb; tapping a doll in the 经典抓 row starts
        // WaWaListNewActivity with the doll id 103 and play type 1.
        RecyclerView classic = row(b.rvList, "经典抓").findViewById(R.id.zb);
        row(classic, "兔子挂件").performClick();
        Intent next = nextStarted();
        assertEquals(WaWaListNewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("103", next.getStringExtra("doll"));
        assertEquals("1", next.getStringExtra("playTypeId"));
    }

    @Test
    public void theFunPlayChannelOfflineOffersARetry() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // No active network info is set before opening; the lobby's categories still arrive, since
        // open would fail otherwise, but the fun-play page shows its offline view instead of its
        // list.
        shadowOf(cm).setActiveNetworkInfo(null);
        FunPlayFragment fun = fragment(open(FunPlayFragment.class).getSupportFragmentManager().getFragments(), FunPlayFragment.class, null);
        FunPlayFragmentBinding b = fun.getViewBinding();
        assertEquals(View.VISIBLE, b.consNetwork.getVisibility());
        assertEquals(View.GONE, b.swipeLayout.getVisibility());
        // Network info is restored before the refresh tap, so the retry loads the play types and
        // hides the offline view.
        shadowOf(cm).setActiveNetworkInfo(online);
        b.tvRefresh.performClick();
        waitFor("the play types", () -> texts(b.rvList).contains("经典抓"));
        assertEquals(View.GONE, b.consNetwork.getVisibility());
    }

    @Test
    public void theUserCentreShowsTheCountsOrderBadgesAndMenus() throws Exception {
        MyInfoFragment me = fragment(open(MyInfoFragment.class).getSupportFragmentManager().getFragments(), MyInfoFragment.class, null);
        FrNewMyinfoBinding b = me.getViewBinding();
        // Waiting on the score alone is enough for the counts, which are then read directly.
        waitFor("the counts", () -> "100".equals(b.tvScore.getText().toString()));
        assertEquals(Arrays.asList("100", "1", "2"), Arrays.asList(b.tvGold.getText().toString(),
                b.tvDoll.getText().toString(), b.tvCoupon.getText().toString()));
        assertEquals("2", b.stFahuoCount.getText().toString());
        assertEquals("1", b.stShouhuoCount.getText().toString());
        // This badge is GONE, while the others show their numbers.
        assertEquals(View.GONE, b.stYichongfaCount.getVisibility());
        assertEquals("3", b.stYiwanchengCount.getText().toString());
        waitFor("the menus", () -> texts(b.rvMenu).containsAll(Arrays.asList("任务奖励", "活动中心", "游戏记录", "收货地址",
                "在线客服", "帮助中心", "消息中心", "设置中心", "任务中心", "粉丝群")));
        // The score opens the H5 home page's tab.
        while (nextStarted() != null) ;
        b.clScore.performClick();
        // The intent started by the score tap is fed back to the home activity, which must then
        // show its WebViewFragment.
        home.newIntent(nextStarted());
        assertTrue(fragment(home.get().getSupportFragmentManager().getFragments(), WebViewFragment.class, null).isVisible());
    }

    @Test
    public void aServerErrorLeavesTheUserCentresCountsAtZero() throws Exception {
        // With user/center failing, the server's message is toasted, the gold stays "0", the order
        // badge is hidden, and the menus still include 设置中心.
        servers.state.setAnswer("user/center", JsonParser.parseString("{\"code\":500,\"msg\":\"服务器开小差了\"}"));
        MyInfoFragment me = fragment(open(MyInfoFragment.class).getSupportFragmentManager().getFragments(), MyInfoFragment.class, null);
        FrNewMyinfoBinding b = me.getViewBinding();
        waitFor("the server's message", () -> "服务器开小差了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("0", b.tvGold.getText().toString());
        assertEquals(View.GONE, b.stFahuoCount.getVisibility());
        waitFor("the menus", () -> texts(b.rvMenu).contains("设置中心"));
    }

    @Test
    public void messagesOnTheImLineAreCountedByTypeAndATapInTheMessageCentreClearsOne() throws Exception {
        MyInfoFragment me = fragment(open(MyInfoFragment.class).getSupportFragmentManager().getFragments(), MyInfoFragment.class, null);
        FrNewMyinfoBinding b = me.getViewBinding();
        App.app.delayRun(); // the IM line, as the start screen opens it
        waitFor("the IM line", () -> IMClient.getIns().isIMConnected());
        // Two messages of one type and one of another must add up to 3 unread, shown both in the
        // user centre's menu and by the lobby's badge.
        servers.im.message("10001", "系统消息", "欢迎");
        servers.im.message("10001", "系统消息", "签到奖励");
        servers.im.message("10001", "活动消息", "新品上架");
        CatchDollFragment lobby = lobby(home.get());
        waitFor("3 unread", () -> texts(b.rvMenu).contains("3") && lobby.stMessageCount.getVisibility() == View.VISIBLE);
        assertTrue(texts(row(b.rvMenu, "消息中心")).contains("3"));
        while (nextStarted() != null) ;
        row(b.rvMenu, "消息中心").performClick();
        // The message centre is built from the intent that the menu tap started, and zd lists
        // counts by type: 2 and 1.
        ActivityController<MsgCenterActivity> centre = Robolectric.buildActivity(MsgCenterActivity.class, nextStarted()).setup();
        RecyclerView types = centre.get().findViewById(R.id.zd);
        waitFor("the types", () -> texts(types).containsAll(Arrays.asList("系统消息", "2", "活动消息", "1")));
        row(types, "系统消息").performClick();
        // After the tap, the 系统消息 row shows only its title, and the menu count falls from 3 to 1.
        waitFor("系统消息 read", () -> texts(row(types, "系统消息")).size() == 1 && texts(b.rvMenu).contains("1"));
        assertEquals(Arrays.asList("活动消息", "1"), texts(row(types, "活动消息")));
        // The message centre is destroyed here because stop tears down only the home activity.
        centre.pause().stop().destroy();
    }

    @Test
    public void aWelfareAnswerAfterTheUserCentreClosedIsDropped() throws Exception {
        MyInfoFragment me = fragment(open(MyInfoFragment.class).getSupportFragmentManager().getFragments(), MyInfoFragment.class, null);
        FrNewMyinfoBinding b = me.getViewBinding();
        waitFor("the welfare icon", () -> b.ivWelfare.getVisibility() == View.VISIBLE);
        b.ivWelfare.performClick();
        // The activity is destroyed right after the tap, while the welfare request may still be
        // running, and home is cleared so that stop does not destroy it again.
        home.pause().stop().destroy();
        home = null;
        OkHttpClient client = (OkHttpClient) App.retrofit.callFactory();
        // Waiting until the dispatcher has no running calls lets the welfare answer arrive after
        // the fragment has been removed.
        waitFor("the answers", () -> client.dispatcher().runningCallsCount() == 0);
        assertFalse(me.isAdded());
    }

    @Test
    public void aFailedMenuAnswerLeavesTheUserCentresOwnMenus() throws Exception {
        // Removing the menu answer makes that request fail; once no call is left running, the
        // fragment must still be added and must show its own menus, including 设置中心.
        servers.state.data.getAsJsonObject("answers").remove("user/menu");
        MyInfoFragment me = fragment(open(MyInfoFragment.class).getSupportFragmentManager().getFragments(), MyInfoFragment.class, null);
        FrNewMyinfoBinding b = me.getViewBinding();
        OkHttpClient client = (OkHttpClient) App.retrofit.callFactory();
        waitFor("the answers", () -> client.dispatcher().runningCallsCount() == 0 && texts(b.rvMenu).contains("设置中心"));
        assertTrue(me.isAdded());
    }
}
