/*
 * Shows a live room for one doll and handles entering and leaving it. The static start asks the
 * server to enter the room, and on success launches this activity with the returned room info as
 * the "info" extra. The room's content is a WaWaTikTokFragment tagged "wawa", created in initData
 * and replaced in onNewIntent; onBackPressed looks it up by that tag to choose between a
 * guaranteed-reward dialog, a playing-exit dialog, a daily leave reminder and a direct exit. Room
 * info is carried across recreation through the saved state, and onDestroy releases the room and
 * resets the shared MyContext.gameState.
 */
package com.talrera.module.wwj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.zalnelin.quzhua.R;
import com.talrera.bean.live.BasicRewardEntity;
import com.talrera.bean.other.EnterRoomInfo;
import com.talrera.bean.other.WaWaListInfo;
import com.talrera.compose.bean.BaseEntity;
import com.talrera.compose.bean.MsgEvent;
import com.talrera.compose.main.ComposeManager;
import com.talrera.compose.net.Tcallback;
import com.talrera.compose.util.AppExecutors;
import com.talrera.compose.util.LUtils;
import com.talrera.module.account.Account;
import com.talrera.module.app.App;
import com.talrera.module.app.AppConfig;
import com.talrera.module.base.BaseActivity;
import com.talrera.module.base.MyContext;
import com.talrera.module.common.MessageDialog;
import com.talrera.module.main.WebViewActivity;
import com.talrera.module.tiktokwwj.WaWaTikTokFragment;
import com.talrera.net.DollService;
import com.talrera.service.LogService;
import com.talrera.util.APPUtils;
import com.talrera.util.QuietLoginRunner;
import com.talrera.util.StatusBarUtil;
import com.talrera.util.TransitionTime;
import com.tencent.mmkv.MMKV;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class WaWaLiveRoomActivity extends BaseActivity {

    /**
     * Filled by WaWaLiveRoomActivity_ViewBinding from the content view.
     */
    @BindView(R.id.a9w)
    public View tvLoadingGame;

    @BindView(R.id.pj)
    public ImageView ivLoadingGame;

    @BindView(R.id.a9v)
    public TextView tvLoading;

    /**
     * Holds the dialog shown when back is pressed during a game; it is reassigned on each such
     * press.
     */
    public MessageDialog messageDialog;

    /**
     * The room currently shown. It comes from the intent or the saved state, and onNewIntent
     * replaces it; initData, onDestroy and exit check it for null.
     */
    public EnterRoomInfo info;

    /**
     * Each call sends a fresh enter-room request, and the activity opens only from the callback,
     * so nothing is started when the request fails.
     */
    public static void start(Context context, WaWaListInfo info) {
        List<Integer> list = new ArrayList<>();
        list.add(1317);

        Call<BaseEntity<EnterRoomInfo>> call = App.retrofit.create(DollService.class).reqEnterRoom(info.dollId + "", info.roomId);
        if (call.isExecuted()) return;
        call.enqueue(new Tcallback<BaseEntity<EnterRoomInfo>>() {
            @Override
            public void onCallback(BaseEntity<EnterRoomInfo> item, int code) {
                // Copies autoStart and fromType from the list entry onto the server's room info so
                // they travel in the "info" extra; exit later opens a web page when fromType is 1.
                if (code > 0) {
                    item.data.autoStart = info.autoStart;
                    item.data.fromType = info.fromType;
                    Intent intent = new Intent(context, WaWaLiveRoomActivity.class);
                    intent.putExtra("info", item.data);
                    context.startActivity(intent);
                } else if (item != null && (item.code == 1317 || item.code == 8106 || item.code == 8108)) {

                    // The dialog needs a BaseActivity, so other contexts get no dialog, but event
                    // 2045 below is still posted for all three codes.
                    if (context instanceof BaseActivity) {
                        if (item.code == 1317) {
                            // fromRoom is true when the caller is itself a room screen, and it is
                            // passed as both dialog flags.
                            boolean fromRoom = ((BaseActivity) context).getClass().equals(WaWaLiveRoomActivity.class);
                            ((BaseActivity) context).showReserveCannotPlayDialog(null, fromRoom, fromRoom);
                        }
                    }
                    EventBus.getDefault().post(MsgEvent.obtain(2045));

                }
            }
        }.setIgnoreCode(list));
    }


    @Override
    protected void initData() {
        // Opened without room info, the screen is finishing: there is no room to show.
        if (info == null) return;
        // The "wawa" tag is how onBackPressed finds this fragment again.
        WaWaTikTokFragment tikTokFragment = WaWaTikTokFragment.newInstance(info);
        getSupportFragmentManager().beginTransaction().replace(R.id.sn, tikTokFragment, "wawa")
                .commitAllowingStateLoss();
    }

    public void addFooter() {

    }

    @Override
    public void onBackPressed() {
        Log.i("leaveRoom", "点击叉叉-onBackPressed：");
        WaWaTikTokFragment tikTokFragment = (WaWaTikTokFragment) getSupportFragmentManager().findFragmentByTag("wawa");
        Log.i("leaveRoom", "点击叉叉- WaWa：" + tikTokFragment);
        // Without the room fragment there is nothing to confirm, so the screen closes at once.
        if (tikTokFragment == null) {
            exit();
            return;
        }
        //判定为保底达成条件，需要弹框提示
        if (tikTokFragment.isReachBaoDiCondition()) {
            // The quit dialog is shown only when a guarantee exists, has time left, has clear set
            // and isShow equals 1; otherwise the press falls through to the normal exit checks
            // below.
            BasicRewardEntity guaranteed = tikTokFragment.infos.user.guaranteed;
            boolean needShowQuitDialog = guaranteed != null
                    && guaranteed.leftTime > 0
                    && guaranteed.clear
                    && guaranteed.isShow == 1;
            if (needShowQuitDialog) {
                MessageDialog.newRoomCustom()
                        .setTitle("退出房间即放弃保底活动？\n是否继续游戏？")
                        .setButton("放弃并退出", "继续游戏")
                        .setOnCancelListener(view -> onGuaranteeGiveUp(tikTokFragment, view))
                        .setOnClickListener(view -> onGuaranteeContinue(view))
                        .showAllowingLoss(getSupportFragmentManager(), null);
                return;
            }
        } else {
            //只要是请求未成功，都需要请求一次
            if (!tikTokFragment.getHasRequestBaoDiData()) {
                //退出时强制重新进行请求判定是否有保底
                tikTokFragment.reqBaodiData(2);
                // This press is used up by the request, so the user has to press back again to go
                // on to the exit checks.
                return;
            }
        }
        //退出游戏提示弹窗
        String date = TransitionTime.formartTime(System.currentTimeMillis());
        boolean isShowLeaveAlert = MMKV.defaultMMKV().decodeBool("user_exit_room" + Account.curUid() + date, true);
        if (MyContext.gameState.isPlaying()) {
            // In this dialog only the cancel listener finishes the catch and leaves; the click and
            // close listeners just write a log entry.
            messageDialog = MessageDialog.newRoomCustom()
                    .setTitle("游戏中退出会直接下抓哦")
                    .setButton("退出游戏", "继续游戏")
                    .setOnClickListener(view -> onPlayingExitClick(view))
                    .setOnCancelListener(view -> onPlayingCancelExit(tikTokFragment, view))
                    .setOnCloseListener(view -> onPlayingClose(view));
            messageDialog.show(getSupportFragmentManager(), "");
            LogService.writeLog(this, "弹出游戏中退出房间提示弹窗");
            return;
        } else if (isShowLeaveAlert && !TextUtils.isEmpty(tikTokFragment.getCacheLogFlow()) && !tikTokFragment.getHasCatchDollSuccess()) {
            //今日第一次离开房间且未抓取成功，则提示用户
            MMKV.defaultMMKV().encode("user_exit_room" + Account.curUid() + date, false);
            ExitRoomDialog.newInstance().showAllowingLoss(getSupportFragmentManager(), null);
        } else {
            exit();
            return;
        }

    }


    private void onGuaranteeGiveUp(WaWaTikTokFragment tikTokFragment, View view) {
        // A catch is finished only while a game is running and its timer exists, so giving up
        // outside a game just leaves.
        if (MyContext.gameState.isPlaying() && tikTokFragment.getTimer() != null) {
            tikTokFragment.finishCatch(true);
        }
        exit();
        LogService.writeLogx("保底游戏中退出房间提示弹窗：点击放弃并退出");
    }


    private static void onGuaranteeContinue(View view) {

        LogService.writeLogx("保底退出房间提示弹窗：继续游戏");
    }

    private void onPlayingExitClick(View view) {
        LogService.writeLog(this, "游戏中退出房间提示弹窗：点击取消");
    }

    private void onPlayingCancelExit(WaWaTikTokFragment tikTokFragment, View view) {
        // Only the timer is checked here, since this dialog is shown only while a game is playing.
        if (tikTokFragment.getTimer() != null) {
            tikTokFragment.finishCatch(true);
        }
        exit();
        LogService.writeLog(this, "游戏中退出房间提示弹窗：点击退出");
    }

    private void onPlayingClose(View view) {
        LogService.writeLog(this, "游戏中退出房间提示弹窗：点击关闭");
    }


    @Override
    protected int getContentView() {
        return R.layout.ap;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Restores the room from the saved state, copies its room and doll ids into the shared
        // game state, restores the account, and a second later posts event 2099 and restarts IM.
        if (savedInstanceState != null && savedInstanceState.getSerializable("info") != null) {
            info = (EnterRoomInfo) savedInstanceState.getSerializable("info");
            MyContext.gameState.roomId = info.roomInfo.roomId;
            MyContext.gameState.dollId = info.roomInfo.dollId;

            App.myAccount = (Account) savedInstanceState.getSerializable("Account");
            LogService.writeLogx("channel 直播间页面被重建,开始恢复页面");
            AppExecutors.mainThread().post(new Runnable() {
                @Override
                public void run() {
                    //通知IM重连
                    EventBus.getDefault().post(MsgEvent.obtain(2099));
                    ComposeManager.restartIM(QuietLoginRunner.lock);
                }
            }, 1000);
        } else {
            info = (EnterRoomInfo) getIntent().getSerializableExtra("info");
        }
        App.cleanWaWaRoom(GameState.RoomType.NORMAL);
        // If neither source gave room info, the screen finishes, yet creation still goes on;
        // initData and onDestroy skip their work when info is null.
        if (info == null) finish();
        super.onCreate(savedInstanceState);
    }

    private void releaseRoom() {
        IWawaMVP.Model model = App.retrofit.create(IWawaMVP.Model.class);
        // The result of the leave-room request is ignored, and a null data body is accepted.
        model.outRoom(info.roomInfo.roomId, info.roomInfo.dollId).enqueue(new Tcallback<BaseEntity<String>>() {
            @Override
            public void onCallback(BaseEntity<String> item, int code) {

            }
        }.acceptNullData(true));
        EventBus.getDefault().post(MsgEvent.obtain(1003));
        // The flag is read before resetRoom runs, so event 2045 follows event 1003 only when it
        // was set.
        if (MyContext.gameState.hasReceiveChangeDollIq) {
            EventBus.getDefault().post(MsgEvent.obtain(2045));
        }
        MyContext.gameState.resetRoom();
    }

    @Override
    protected void onDestroy() {
        // A screen opened without room info entered no room.
        if (info != null) releaseRoom();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        super.onDestroy();
    }

    public void scrollUp() {

    }

    public void scrollDown() {

    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent with "open" set, or without room info, only brings this screen forward and
        // keeps the current room.
        if (intent.getBooleanExtra("open", false) || intent.getSerializableExtra("info") == null) return;
        info = (EnterRoomInfo) intent.getSerializableExtra("info");
        WaWaTikTokFragment tikTokFragment = WaWaTikTokFragment.newInstance(info);
        getSupportFragmentManager().beginTransaction().replace(R.id.sn, tikTokFragment, "wawa")
                .commitAllowingStateLoss();
        LogService.writeLogx("onNewIntent.dollId:" + (info == null ? "" : info.roomInfo.dollId));
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        try {
            // The room info is written under "info", the key onCreate reads when the screen is
            // rebuilt; an exception from saving, including from the superclass, is swallowed.
            outState.putSerializable("info", info);
            super.onSaveInstanceState(outState);
        } catch (Exception e) {

        }
    }


    @Override
    protected void onStart() {
        //修改状态栏字体颜色
        StatusBarUtil.setStatusBarTextColor(getWindow(),true);
        // Runs on every start, so the navigation bar is hidden again when the screen comes back to
        // the front.
        LUtils.hideNavigationBar(getWindow());
        super.onStart();
    }

    public void exit() {
        // When the room was entered with fromType 1, a web page opens before this screen finishes;
        // a "room_exit" event is reported on every exit.
        if (info != null && info.fromType == 1)
            WebViewActivity.toWebView(this, AppConfig.H5_URL + AppConfig.H5NewWelfare);
        APPUtils.reportEvent("room_exit");
        finish();
    }
}
