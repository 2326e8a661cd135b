package com.talrera.module.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import com.dorsavik.push.MessageClickAdapter;
import com.dorsavik.push.MixPushManager;
import com.hjq.toast.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talrera.bean.im.IqNamespaces;
import com.talrera.bean.other.PurchaseEntity;
import com.talrera.compose.crash.CrashAdapter;
import com.talrera.compose.crash.CrashManager;
import com.talrera.compose.im.IMClient;
import com.talrera.compose.main.ComposeManager;
import com.talrera.compose.util.HelperAdapter;
import com.talrera.compose.util.LUtils;
import com.talrera.module.account.Account;
import com.talrera.module.base.MyContext;
import com.talrera.module.main.LoginActivity;
import com.talrera.module.wwj.GameState;
import com.talrera.module.wwj.WaWaLiveRoomActivity;
import com.tencent.mmkv.MMKV;
import com.zalnelin.quzhua.R;
import com.zalnelin.quzhua.thirdparty.ThirdPartySdkBridge;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import retrofit2.Retrofit;

/** The Application: the app's shared state and the open activities; push registration keeps it as its MessageClickAdapter. */
public class App extends Application implements MessageClickAdapter {
    public static App app;
    public static Context mContext;
    public static Retrofit retrofit, phpRetrofit, mallRetrofit, ipv6Retrofit, dyWebRetrofit;
    /** Images given as a relative path live under this address. */
    public static String LOADIMAGE_URL;
    public static Account myAccount;
    /** Open activities, oldest first. */
    public static final List<Activity> myActivities = new ArrayList<>();
    public static int screen_width, screen_height;
    /** A tall screen (18:9 or longer). */
    public static boolean isFullScreenPhone;
    /** Sent with sign-in: the download page or promotion code the app came from, its version and system. */
    public static String downLoadUrl = "", curVersion = "", platForm = Build.VERSION.RELEASE, system = "Android";
    /** The next step of a payment in progress that left the app. */
    public static HelperAdapter helperAdapter;
    /** Purchase items offered in the mini program (MyContext.reqPayList). */
    public static final List<PurchaseEntity> buyList = new ArrayList<>();
    public static final TaskRunner restartGameRunner = new TaskRunner();
    /** A push's link and whether it still waits to be opened. */
    public static Pair<String, Boolean> pendingPushInfo;

    /** The activity of an Alipay page in progress, finished when the payment ends. */
    public Activity hfActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        mContext = this;
        MMKV.initialize(this);
        ToastUtils.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ComposeManager.mContext = this;
        ComposeManager.channel = LUtils.getMetaValue(this, "CHANNEL");
        try {
            curVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ignored) {
            // keeps ""
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screen_width = dm.widthPixels;
        screen_height = dm.heightPixels;
        isFullScreenPhone = screen_height >= 2f * screen_width;
        AppConfig.initRetrofit();
        // The crash collector: its reports go through the app's API as the signed-in user.
        CrashManager.getInstance().registerCrash(this);
        CrashManager.getInstance().setAdapter(new CrashAdapter() {
            public Retrofit getRetrofit() { return retrofit; }
            public String getAppName() { return getString(R.string.app_name); }
            public String getUserId() { return Account.curUid(); }
        });
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Starts what must wait for the user's consent to the privacy statement (called once it is
     * given and on each restore): vendor push registration (first call only; its type and token
     * go with sign-in), the third-party SDK bridge (KuaiShou, Douyin) and the IM line.
     * The IM line is registered by the screen that asks (the splash ignores the first, sticky
     * connectivity broadcast) at the address of the settings, and connects with a saved session.
     */
    public void delayRun() {
        MixPushManager.getInstance().register(this, this);
        ThirdPartySdkBridge.INSTANCE.init(this);
        ComposeManager.xmppList = IqNamespaces.mappings();
        Context from = myActivities.isEmpty() ? this : myActivities.get(myActivities.size() - 1);
        IMClient.getIns().registerIM(from, AppConfig.imHost(), AppConfig.imPort(),
                AppIMReceiverHandler.class.getName(), Account.class.getName(), null);
        ComposeManager.startIM();
    }

    public static void addActivity(Activity activity) {
        if (!myActivities.contains(activity)) myActivities.add(activity);
    }

    public static void remove(Activity activity) {
        myActivities.remove(activity);
    }

    public static int px2dp(float px) {
        return (int) (px / mContext.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2pxDimen(int dimenRes) {
        return mContext.getResources().getDimensionPixelSize(dimenRes);
    }

    /** Finishes the open rooms of that kind, so a new one is the only one. */
    public static void cleanWaWaRoom(GameState.RoomType type) {
        for (Activity activity : new ArrayList<>(myActivities)) {
            if (type == GameState.RoomType.NORMAL && activity.getClass() == WaWaLiveRoomActivity.class) activity.finish();
        }
    }

    /** Drops the session's state (game, badges, pending payment and tasks) before the user is sent away. */
    public static void cleanBeforeKick() {
        MyContext.gameState.setStatus(GameState.GameStatus.IDLE);
        MyContext.gameState.clearLocalGameInfo();
        MyContext.gameState.clearLiveInfo();
        MyContext.gameState.resetRoom();
        MyContext.bajiRecord.clear();
        MyContext.fhCount = MyContext.shCount = MyContext.cfCount = MyContext.wcCount = 0;
        MyContext.taskCount = MyContext.unReadMsgCount = 0;
        buyList.clear();
        helperAdapter = null;
        restartGameRunner.clear();
    }

    /** Clears the session and shows the sign-in screen alone. */
    public static void cleanAndKick(Activity activity) {
        cleanBeforeKick();
        Intent intent = new Intent(activity, LoginActivity.class).setAction("action_outlogin");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        for (Activity open : new ArrayList<>(myActivities)) open.finish();
    }

    /**
     * Delayed tasks run together: execute() posts each added task after its delay, and the
     * listener hears once the last of them has run.
     */
    public static final class TaskRunner {
        public interface TaskListener {
            void onTasksDone();
        }

        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Map<Runnable, Long> tasks = new HashMap<>();
        private final Map<Runnable, Runnable> posted = new HashMap<>();
        private TaskListener listener;

        public void addTask(Runnable task, long delayMillis) {
            tasks.put(task, delayMillis);
        }

        public void removeTask(Runnable task) {
            tasks.remove(task);
            Runnable run = posted.remove(task);
            if (run != null) handler.removeCallbacks(run);
        }

        public void setTaskListener(TaskListener listener) {
            this.listener = listener;
        }

        public void execute() {
            for (Map.Entry<Runnable, Long> entry : tasks.entrySet()) {
                Runnable task = entry.getKey();
                Runnable run = () -> {
                    posted.remove(task);
                    task.run();
                    if (posted.isEmpty() && listener != null) listener.onTasksDone();
                };
                posted.put(task, run);
                handler.postDelayed(run, entry.getValue());
            }
            tasks.clear();
        }

        public void clear() {
            tasks.clear();
            for (Runnable run : posted.values()) handler.removeCallbacks(run);
            posted.clear();
            listener = null;
        }
    }
}
