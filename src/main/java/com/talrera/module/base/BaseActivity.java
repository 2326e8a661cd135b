/*
 * Base for the app's screens: onCreate locks portrait, makes the status bar transparent, sets the
 * content from a view binding or a layout id, binds views, registers with App and EventBus,
 * optionally builds a Retrofit model and presenter, and restores the account before the subclass's
 * initData runs. Each registered activity receives the same EventBus events, and the non-empty
 * handlers act only in the foreground one, judged by isTopMyActivity, isTopActivity or
 * MyContext.isCurrentAct. When MiniManager reports running, results go to MiniDialogActivity as an
 * intent with a "position" code; otherwise a native show* dialog opens, whose needFinish lets a
 * host finish itself on dismissal. Payments go through ComposeManager.payV2 and report back to the
 * mini program as "paySuccess" or "payFail".
 */
package com.talrera.module.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewbinding.ViewBinding;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.manager.SupportRequestManagerFragment;
import com.zalnelin.quzhua.R;
import com.talrera.bean.Data;
import com.talrera.bean.ErrorCode;
import com.talrera.bean.GlobalNoticeData;
import com.talrera.bean.im.BajiRestoreIq;
import com.talrera.bean.im.GameStartSendIq;
import com.talrera.bean.im.NextDollChangeIq;
import com.talrera.bean.im.TaskFinishIq;
import com.talrera.bean.live.BasicRewardEntity;
import com.talrera.bean.live.GameResultIq;
import com.talrera.bean.live.LiveNoticeIq;
import com.talrera.bean.live.NextUserIq;
import com.talrera.bean.live.OpenResult;
import com.talrera.bean.other.GameRestoreMode;
import com.talrera.bean.other.GiveUpKeepEntity;
import com.talrera.bean.other.ReserveBaseInfo;
import com.talrera.bean.other.WaWaListInfo;
import com.talrera.bean.other.WxFeedBackInfo;
import com.talrera.compose.GlideApp;
import com.talrera.compose.bean.AliPayH5Resp;
import com.talrera.compose.bean.BaseEntity;
import com.talrera.compose.bean.IMSignalInfo;
import com.talrera.compose.bean.LogInfo;
import com.talrera.compose.bean.MsgEvent;
import com.talrera.compose.bean.PayReq;
import com.talrera.compose.bean.PayReqV2;
import com.talrera.compose.bean.QueryOrderResp;
import com.talrera.compose.bean.ShareRespond;
import com.talrera.compose.bean.ThirdPartyRespond;
import com.talrera.compose.main.ComposeManager;
import com.talrera.compose.net.Tcallback;
import com.talrera.compose.pay.ChinaPay;
import com.talrera.compose.pay.PayAdapter;
import com.talrera.compose.pay.PayChannel;
import com.talrera.compose.pay.WxPay;
import com.talrera.compose.util.AppExecutors;
import com.talrera.compose.util.HelperAdapter;
import com.talrera.compose.util.ToastUtil;
import com.talrera.constant.MyConstants;
import com.talrera.module.account.Account;
import com.talrera.module.app.App;
import com.talrera.module.app.AppConfig;
import com.talrera.module.chipCompose.ComposeDollDialog;
import com.talrera.module.common.BuyPurchaseDialog;
import com.talrera.module.common.GameRestoreDialog;
import com.talrera.module.common.MessageDialog;
import com.talrera.module.common.ShareDialog;
import com.talrera.module.main.AutoReLogin;
import com.talrera.module.main.HomeActivity;
import com.talrera.module.main.LoginActivity;
import com.talrera.module.main.PhoneLoginActivity;
import com.talrera.module.main.ShareTipsDialog;
import com.talrera.module.main.WebViewActivity;
import com.talrera.module.main.WelcomeActivity;
import com.talrera.module.wwj.BaoDiDialog;
import com.talrera.module.wwj.FailDialog;
import com.talrera.module.wwj.GameState;
import com.talrera.module.wwj.ITwoBtnClick2Listener;
import com.talrera.module.wwj.SuccessFailNewDialog;
import com.talrera.module.wwj.WaWaLiveRoomActivity;
import com.talrera.net.DollService;
import com.talrera.service.LogService;
import com.talrera.util.APPUtils;
import com.talrera.util.InstanceUtil;
import com.talrera.util.LogUtil;
import com.talrera.util.MMKVUtils;
import com.talrera.util.QuietLoginRunner;
import com.talrera.util.WebShareParam;
import com.talrera.util.image.ImageUtil;
import com.talrera.view.SystemBarTintManager;
import com.talrera.view.dialog.EasyDialog;
import com.dorsavik.minisdk.MiniEvent;
import com.dorsavik.minisdk.MiniManager;
import com.tencent.mmkv.MMKV;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public abstract class BaseActivity<M, P extends BasePresenter> extends AppCompatActivity implements IUiListener {
    static boolean loginLock; //是否加锁

    /**
     * Static, so all activities share this list; onDestroy clears it when the activity being
     * destroyed is the last entry in App.myActivities.
     */
    public static List<OpenResult> bayWindowList = new ArrayList<>();

    public SystemBarTintManager sm;
    private EasyDialog progressDialog;
    /**
     * Set by showOtherChange to the reservation dialog it shows; the dismiss listeners in
     * showNextDollChange and showOtherChange set it back to null, and showNextDollChange dismisses
     * the one still held before showing another.
     */
    public MessageDialog nextDollChangeDialog;

    /**
     * mPresenter and mModel stay null unless the subclass implements BaseView; onCreate then
     * builds them before initData.
     */
    protected P mPresenter;
    protected M mModel;
    /**
     * Created lazily by addPendingTask and drained by onResume.
     */
    private List<Runnable> mPendingTasks;
    private BaseActivity currentAct;
    private DollService mDollService;
    /**
     * Set in onCreate; setStatusBarWordColor dereferences it, so that method must not be called
     * before onCreate.
     */
    private View decor;
    /**
     * Built on first use and cached, so later calls on this activity reuse the same service
     * instance.
     */
    public DollService getApi() {
        if (mDollService == null) {
            mDollService = App.retrofit.create(DollService.class);
        }

        return mDollService;
    }

    public BaseActivity() {
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * True between onResume and onPause.
     */
    boolean isResume = false;
    boolean isRestart = false;

    @Override
    protected void onStop() {
        super.onStop();
        // Set on every stop and not reset in this class, so it stays true for the rest of this
        // instance's life once the activity has been stopped.
        isRestart = true;
    }

    /**
     * 请求小程序包的md5值并打开远程小程序
     */
    private void checkMiniMd5() {
        // Does nothing when the SDK holds no package URL; otherwise it derives the package name,
        // requests its MD5 and then opens the remote mini program.
        String wgtUrl = MiniManager.getInstance().getWgtUrl();
        if (!TextUtils.isEmpty(wgtUrl)) {
            LogUtil.dx("uniapp 小程序更新事件，请求md5值并下载");
            // The name is the text after the last slash, e.g. "…/pkg/app.wgt" gives "app.wgt";
            // with no slash lastIndexOf is -1, so the whole URL is used.
            String appName = wgtUrl.substring(wgtUrl.lastIndexOf("/") + 1);
            MiniManager.getInstance().setAppName(appName);
            App.phpRetrofit.create(DollService.class).reqMiniMd5(appName).enqueue(new Tcallback<BaseEntity<String>>() {
                @Override
                public void onCallback(BaseEntity<String> result, int code) {
                    // The MD5 is recorded only on a positive code, but openRemoteUni below runs
                    // for every response that reaches the callback.
                    if (code > 0){
                        MiniManager.getInstance().setRealFileMD5(result.data);
                    }
                    MiniManager.getInstance().openRemoteUni();
                }
            }.acceptNullData(true));
        }
    }

    public void setStatusBarBgColor(@ColorInt int color) {
        // Compares first, so repeated calls with the same colour leave the window untouched.
        if (getWindow().getStatusBarColor() != color)
            getWindow().setStatusBarColor(color);
    }

    public void setStatusBarWordColor(boolean isWhite) {
        // Both branches replace the whole flag set: without SYSTEM_UI_FLAG_LIGHT_STATUS_BAR the
        // status bar draws light icons over the content, and with it dark ones; the fullscreen
        // layout flag is kept in both cases.
        if (isWhite) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    // 清除保底
    private void giveUpGame(String machineId, String dollId, String roomId) {
        // An empty machine id sends no request and, with it, no follow-up query for the
        // guaranteed-prize data.
        if (TextUtils.isEmpty(machineId)) {
            return;
        }
        LogService.writeLog(this, "BaseActivity giveupKeep");
        App.retrofit.create(DollService.class).giveUp(machineId).enqueue(new Tcallback<BaseEntity<GiveUpKeepEntity>>() {
            @Override
            public void onCallback(BaseEntity<GiveUpKeepEntity> result, int code) {
                // Once the give-up call returns, the guaranteed-prize data is queried again with
                // isRestart false, so a BaoDiDialog can open right away in this activity.
                if (!TextUtils.isEmpty(dollId) && !TextUtils.isEmpty(roomId)) {
                    reqBaoDiData(false, dollId, roomId);
                }
            }
        }.acceptNullData(true));
    }

    private void giveUpGame() {
        // Reads the shared game state; dollId is numeric, so dollId + "" is never empty (0 gives
        // "0") and only the room id can stop the follow-up query.
        WaWaListInfo gameInfo = MyContext.gameState.gameInfo;
        giveUpGame(gameInfo.machineId, gameInfo.dollId + "", MyContext.gameState.gameInfo.roomId);
    }

    // 查询保底数据
    public void reqBaoDiData(boolean isRestart, String dollId, String roomId) {
        // The isRestart parameter shadows the field of the same name. A positive code with isShow
        // other than 0 either shows BaoDiDialog (isRestart false) or, only in HomeActivity, stores
        // the entity in slot 12 of homeDailogManager; other activities do nothing in that case.
        App.retrofit.create(DollService.class).reqBaoDiData(dollId, 1).enqueue(new Tcallback<BaseEntity<BasicRewardEntity>>() {
            @Override
            public void onCallback(BaseEntity<BasicRewardEntity> result, int code) {
                if (code > 0) {
                    BasicRewardEntity rewardEntity = result.data;
                    // isShow 0 means the data exists but must not be shown, so HomeActivity clears
                    // slot 12 and nothing is displayed.
                    if (rewardEntity.isShow == 0) {
                        if (BaseActivity.this instanceof HomeActivity) {
                            HomeActivity act = (HomeActivity) BaseActivity.this;
                            act.homeDailogManager.clearToken(BasicRewardEntity.class, 12);
                        }
                        LogUtil.dx("保底数据存在，但是后台配置不展示");
                        return;
                    }
                    rewardEntity.dollId = dollId;
                    rewardEntity.roomId = roomId;
                    LogUtil.dx("保底数据存在，进入房间有保底提示");
                    // The ids are stored on the entity before it reaches the dialog or the slot,
                    // so both receive the doll and room they belong to.
                    if (!isRestart) {
                        BaoDiDialog dialog = BaoDiDialog.newInstance(rewardEntity);
                        dialog.showAllowingLoss(getSupportFragmentManager(), null);
                    } else {
                        if (BaseActivity.this instanceof HomeActivity) {
                            HomeActivity act = (HomeActivity) BaseActivity.this;
                            act.homeDailogManager.fillToken(rewardEntity, 12);
                        }
                    }
                } else {
                    // A non-positive code also clears slot 12 in HomeActivity, so no stale entry
                    // survives from an earlier query.
                    if (BaseActivity.this instanceof HomeActivity) {
                        HomeActivity act = (HomeActivity) BaseActivity.this;
                        act.homeDailogManager.clearToken(BasicRewardEntity.class, 12);
                    }
                    LogUtil.dx("保底数据不存在存在，进入房间没有保底提示");
                }
            }
        });
    }

    protected void addPendingTask(Runnable task) {
        // Tasks queued here do not run immediately; onResume runs them in order and removes each
        // one afterwards.
        if (mPendingTasks == null) {
            mPendingTasks = new ArrayList<>();
        }
        mPendingTasks.add(task);
    }


    /**
     * Used only when getViewBing returns null.
     */
    protected abstract int getContentView();


    /**
     * 状态栏颜色，子类可重写
     *
     * @see SystemBarTintManager
     */
    protected int getStatusColor() {
        // Applied after setContentView in onCreate; a subclass overrides this to colour the status
        // bar differently.
        return getResources().getColor(R.color.iq);
    }

    /**
     * Returning a non-null binding makes onCreate use its root as the content view instead of
     * getContentView.
     */
    public ViewBinding getViewBing() {
        return null;
    }

    /**
     * Called near the end of onCreate: after the content view is set, views are bound, EventBus
     * registration, the model and presenter are built, the progress dialog exists and
     * App.myAccount is non-null, and before the toolbar is set up.
     */
    protected abstract void initData();

    public M buildM() {
        // Reads the first type argument of the direct generic superclass, so the concrete subclass
        // must extend BaseActivity directly with concrete types; otherwise the ParameterizedType
        // cast fails. Retrofit's create accepts only interfaces, so M must be a service interface.
        return (M) App.mallRetrofit.create((Class<?>) ((ParameterizedType) getClass().getGenericSuperclass())
                .getActualTypeArguments()[0]);// 泛型的实际类型
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The orientation is fixed before anything else, so no subclass can start in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // Activity was brought to front and not created,
            // Thus finishing this will get us to the last viewed activity
            finish();
            return;
        }
        // State restoration runs before any views or registrations exist; it registers with
        // EventBus itself, which is why the registration further down is guarded.
        if (savedInstanceState != null) {//重新创建Activity时处理
            onCreateWithSavedState(savedInstanceState);
        }
        APPUtils.buildAccountIsNull();
        sm = new SystemBarTintManager(this);
        decor = getWindow().getDecorView();
        // LIGHT_STATUS_BAR is added only on API 23 and later, where the flag exists, giving dark
        // status-bar icons over the fullscreen layout.
        int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (Build.VERSION.SDK_INT >= 23) {
            visibility = visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        getWindow().getDecorView().setSystemUiVisibility(visibility);


        // On API 24 and later, reflection sets the DecorView's semi-transparent status bar colour
        // to transparent; if the class or field is missing, the exception is swallowed and the
        // system default stays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Class<?> decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {
            }
        }

        // A binding from getViewBing takes precedence; the layout id is used only when it returns
        // null.
        if (getViewBing() != null) {
            setContentView(getViewBing().getRoot());
        } else {
            setContentView(getContentView());
        }
        // Done after setContentView, so the tint is applied over the laid-out window.
        sm.setStatusBarTintColor(getStatusColor());

        // Must follow setContentView, because binding looks up views in the inflated layout.
        ButterKnife.bind(this);

        App.addActivity(this);

        // Guarded because onCreateWithSavedState may already have registered this instance, and
        // registering twice would throw.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Only BaseView subclasses get a model and presenter; the presenter is given this activity
        // and the model through setMV before initData can use them.
        if (this instanceof BaseView) {
            mModel = buildM();

            // The presenter comes from InstanceUtil with argument 1; a null result leaves
            // mPresenter null and setMV is skipped.
            mPresenter = (P) InstanceUtil.getInstance(this, 1);
            if (mPresenter != null) {
                mPresenter.setMV(this, mModel, this);
            }
        }
        initProgressDialog();

        // Runs only when no account is in memory: the JSON saved under "save_my_account_data" is
        // parsed back, or an empty Account with an empty Data is created, so later code can read
        // App.myAccount.data without a null check.
        if (App.myAccount == null) {
            String myAccountString = MMKV.defaultMMKV().decodeString("save_my_account_data");
            LogService.writeLog(this, String.format("%s--myAccountString--> %s", this.toString(), myAccountString));
            LogUtil.i(String.format("%s--myAccountString--> %s", this.toString(), myAccountString));
            if (!TextUtils.isEmpty(myAccountString)) {
                App.myAccount = JSON.parseObject(myAccountString, Account.class);
            } else {
                App.myAccount = new Account();
                App.myAccount.data = new Data();
            }
        }
        // Subclass setup runs here, before the toolbar is installed and before the global notice
        // is shown.
        initData();

        // The toolbar is optional: layouts without this id keep the default action bar, and only a
        // found toolbar becomes the support action bar with its title hidden.
        Toolbar tb = findViewById(R.id.a6c);
        if (tb != null) {
            //设置应用内actionBar,home返回键动态处理
            setSupportActionBar(tb);
            if (getSupportActionBar() != null) {
                //隐藏默认的应用名(标题)stringLabel
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        //展示全局通知
        showGlobalNotice();
    }

    private void showGlobalNotice() {
        // HomeActivity never shows it, and no activity shows it without a session id.
        if (this instanceof HomeActivity || TextUtils.isEmpty(Account.curSid())) {
            return;
        }
        GlobalNoticeFragment.showView(this);
    }

    /**
     * create with savedinstance
     */
    protected void onCreateWithSavedState(Bundle savedInstanceState) {
        // Called from onCreate before setContentView. It restores the account and the saved
        // identifier, then removes restored fragments so the subclass can add fresh ones, and
        // disconnects IM before App.app.delayRun.
        LogUtil.dx("恢复页面:" + this.getClass().getName());
        String imei = savedInstanceState.getString("imei");
        // Overwrites App.myAccount with whatever the bundle holds under "Account", which is null
        // if nothing was saved there; onCreate then builds or reloads an account only when it
        // finds null.
        App.myAccount = (Account) savedInstanceState.getSerializable("Account");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (imei != null) {
            MyConstants.IMEI = imei;
        }
        // 以下代码去除frag重复添加的bug
        clearExistFragments();
        ComposeManager.disconnectIM();
        App.app.delayRun();
    }

    /**
     * 防止在App被系统杀死后在恢复时再次创建了Fragment,而此时旧Fragment也没有被完全移除,造成了Fragment的重叠
     * 对于那些恢复后还需要与原来的Fragment保持关联的异步任务(如Glide的任务)需要过滤剔除
     */
    protected void clearExistFragments() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments.isEmpty()) return;
        // commitNow removes the fragments synchronously, so they are gone before initData adds new
        // ones in the same onCreate.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (!(fragment instanceof SupportRequestManagerFragment)) {
                transaction.remove(fragment);
            }
        }
        transaction.commitNow();
    }

    private void acquireImei() {
    }

    protected boolean checkActivityIsOnTop(Activity activity) {
        // The result depends only on whether the last entry of App.myActivities equals the given
        // activity; an empty list returns false.
        if (App.myActivities.size() > 0) {
            for (int i = 0; i < App.myActivities.size(); i++) {
                if (App.myActivities.get(App.myActivities.size() - 1).equals(activity)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断应用是否自身所在页面的activity
     */
    public static boolean isTopActivity(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns the current task first, and its topActivity is the one in the
        // foreground of that task.
        ActivityManager.RunningTaskInfo info = am.getRunningTasks(1).get(0);
        //栈顶的activity
        ComponentName cName = info.topActivity;
        //直接判断便可得知是否在栈顶
        if (TextUtils.equals(cName.getClassName(), "cn.jiguang.verifysdk.CtLoginActivity") ||
                TextUtils.equals(cName.getClassName(), "com.cmic.sso.sdk.activity.LoginAuthActivity") ||
                TextUtils.equals(cName.getClassName(), "com.cmic.sso.sdk.activity.OAuthActivity")) {
            // Any of these three external login-authorization pages on top counts as being on top,
            // so error handling still runs while one of them covers the app.
            LogUtil.i(String.format("顶部Activity %s, 当前activity %s", cName.getClassName(), activity.getClass().getSimpleName()), true);
            return true;
        }

        // A substring match on the simple name: "HomeActivity" also matches a top class named
        // "…MyHomeActivity".
        return cName.getClassName().contains(activity.getClass().getSimpleName());
    }

    /**
     * 判断某个页面是否是栈顶部的页面
     */
    public static boolean isTopMyActivity(Activity activity) {
        if (activity == null) return false;
        // Compares the activity's index with the last index of App.myActivities. An activity
        // missing from a non-empty list gives -1 and false, but with an empty list both sides are
        // -1, so the result is true.
        if (App.myActivities.size() - 1 == App.myActivities.indexOf(activity)) {
            return true;
        }
        return false;
    }


    public void onEventMainThread(ErrorCode responseError) {
        if (responseError == null) {
            return;
        }
        LogUtil.d("--ErrorCode-----" + responseError.getCode());
        // Uses the task's real top activity rather than App's list, so an activity hidden behind
        // another app's screen ignores these codes.
        if (isTopActivity(this)) {
            // 333 clears state, stores true under the current user id plus MyConstants.ISBUSINESS,
            // and opens HomeActivity; codes other than 300, 302, 303, 304 and 333 are ignored.
            if (responseError.getCode() == 333) {
                LogUtil.d("--ISBUSINESS---aaa--");
                App.cleanBeforeKick();
                MMKVUtils.put(App.myAccount.data.userId + MyConstants.ISBUSINESS, true);
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            } else if (responseError.getCode() == 302) {
                // Does not log in here; it posts AutoReLogin, which the top activity's handler
                // below turns into a QuietLoginRunner.
                EventBus.getDefault().post(new AutoReLogin(responseError.url));
            } else if (responseError.getCode() == 303 || responseError.getCode() == 304) {
                LogUtil.d("--ErrorCode----登录失效-");
                // 303 and 304 share one path.
                handleKickOrInvalid(this, "登录失效,请重新登录");
            } else if (responseError.getCode() == 300) {
                ToastUtil.show(responseError.msg);
            }
        }
    }

    public static void handleKickOrInvalid(Activity activity, String msg) {
        // Static so any activity can force a logout. IM is disconnected first, the account data is
        // replaced with an empty Data rather than nulled, and App.cleanAndKick runs last, after
        // logging.
        ComposeManager.disconnectIM();
        APPUtils.outLogin(activity, false);
        App.myAccount.data = new Data();
        ToastUtil.show(msg);
        MMKV kv = MMKV.defaultMMKV();
        // Removing the saved JSON means a later onCreate finds nothing to restore and creates an
        // empty account instead of reloading the old one.
        kv.remove("save_my_account_data");
        LogService.writeLog(App.mContext, "BaseActivity handleKickOrInvalid disconnect info:" + msg);
        App.cleanAndKick(activity);
    }

    private boolean isContainActivity(String className) {
        // Exact match on simple class names: "LoginActivity" is contained, while "Login" or a
        // fully qualified name is not.
        String[] activityList = new String[]{"WelcomeActivity", "LoginActivity", "PhoneLoginActivity", "TurnDiscListActivity",  "TurnDiscDetailsActivity"};
        boolean isContain = false;
        for (int i = 0; i < activityList.length; i++) {
            String activityName = activityList[i];
            if (TextUtils.equals(activityName, className)) {
                isContain = true;
                break;
            }
        }
        return isContain;
    }

    public void onEventMainThread(IMSignalInfo info) {
        // Code 0 logs out; code 2 posts MsgEvent 1004 only when a room id is recorded in the game
        // state; code 1 starts a quiet login on the disk IO executor. Other codes do nothing.
        if (!isTopMyActivity(this)) {
            return;
        }
        if (info.code == 0) {
            handleKickOrInvalid(this, "凭证已过期，请重新登录！");
        } else if (info.code == 2) {//重连
            if (!TextUtils.isEmpty(MyContext.gameState.roomId)) {
                //退出游戏
                EventBus.getDefault().post(MsgEvent.obtain(1004));
            }
        } else if (info.code == 1) {
            AppExecutors.diskIO().execute(new QuietLoginRunner(Account.curSid()));
        }
    }

    /**
     * ErrorCode 302 (the session expired): the top activity renews it quietly, as for IMSignalInfo 1.
     */
    public void onEventMainThread(AutoReLogin event) {
        if (isTopMyActivity(this)) {
            AppExecutors.diskIO().execute(new QuietLoginRunner(Account.curSid()));
        }
    }

    public void onEventMainThread(String msg) {

    }

    public void onEventMainThread(ThirdPartyRespond event) {

    }

    public void onEventMainThread(LogInfo info) {
        // Written once, by the top activity only, even though every registered activity receives
        // the event.
        if (isTopMyActivity(this)) {
            LogService.writeLog(this, info.message);
        }
    }

    /**
     * 查询是否有可恢复的游戏，有则弹出恢复提示框
     */
    public void onEventMainThread(MsgEvent event) {
        // For 2021, event.obj must be a Boolean: a null obj fails on unboxing and any other type
        // fails the cast.
        if (event.what == 2021) {
            boolean isChongZhi = (boolean) event.obj;
            if (!isChongZhi) {
                return;
            }
            // Skipped when the session is invalid, when this is not MyContext's current activity,
            // or inside WaWaLiveRoomActivity.
            if (Account.isSidInvalid() || !MyContext.isCurrentAct(this)) {
                return;
            }
            if (this instanceof WaWaLiveRoomActivity) {
                return;
            }
            App.retrofit.create(DollService.class).reqGameRestore()
                    .enqueue(new Tcallback<BaseEntity<GameRestoreMode>>() {
                        @Override
                        public void onCallback(BaseEntity<GameRestoreMode> result, int code) {
                            if (code > 0) {
                                // Only statuses 3, 4, 5, 7 and 8 open the dialog; e.g. 6 or 2 show
                                // nothing.
                                if ((result.data.status > 2 && result.data.status < 6) ||
                                        result.data.status == 7 || result.data.status == 8) {
                                    // Looked up by the "GameRestore" tag first, so repeated 2021
                                    // events do not stack a second dialog.
                                    GameRestoreDialog dialog = (GameRestoreDialog) getSupportFragmentManager().findFragmentByTag("GameRestore");
                                    if (dialog == null) {
                                        dialog = GameRestoreDialog.newInstance(result.data);
                                        dialog.showAllowingLoss(getSupportFragmentManager(), "GameRestore");
                                    }
                                }
                            }
                        }
                    });
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtil.i("BaseActivity- 回收：");
        try {
            // putSerializable takes a Serializable, so Account must implement it; any exception
            // while storing is printed and ignored.
            outState.putSerializable("Account", App.myAccount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle outState) {
        super.onRestoreInstanceState(outState);
        try {
            LogService.writeLog(this, "对用户数据赋值：" + "onRestoreInstanceState：" + outState.getSerializable("Account"));
            LogUtil.i(String.format("BaseActivity- 对用户数据赋值：" + "onRestoreInstanceState：%s", outState.getSerializable("Account")));
            // instanceof is false for null, so an empty or foreign value leaves App.myAccount
            // unchanged.
            if (outState.getSerializable("Account") instanceof Account) {
                App.myAccount = (Account) outState.getSerializable("Account");
            }
            /**
             * 回收后
             * 清除数据
             * 跳转到欢迎页
             */
            App.cleanBeforeKick();
            // After state is cleared, the welcome page is started whatever was restored; this call
            // sits in the same try block, so an earlier exception skips it.
            WelcomeActivity.start(this, false);
            // The Retrofit setup is rebuilt only if mallRetrofit was lost with the process.
            if (App.mallRetrofit == null) {
                AppConfig.initRetrofit();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * Pending tasks run once each, in the order they were added, and are removed as they run.
     * Anything queued through addPendingTask waits until the next onResume.
     */
    protected void onResume() {
        super.onResume();
        // Must follow super.onResume; after this the activity counts as resumed and pending tasks
        // may use the visible UI.
        currentAct = this;
        isResume = true;
        MyContext.onResume(this);
        //判断mPendingTasks是否有手动产生的runable
        if (mPendingTasks != null)
            for (ListIterator<Runnable> iter = mPendingTasks.listIterator(); iter.hasNext(); ) {
                Runnable t = iter.next();
                //说明有需要执行的pending任务，执行它
                t.run();
                // Removing through the iterator keeps the loop valid while the list shrinks, so a
                // task runs once and the list is empty afterwards.
                iter.remove(); //移除等待事件
            }
        LogService.writeLog(this, this.getClass().toString() + "-onResume");
        LogUtil.i(this.getClass().toString() + "-onResume");
    }

    protected void onPause() {
        super.onPause();
        isResume = false;
        LogService.writeLog(this, this.getClass().toString() + "-onPause");
        LogUtil.i(this.getClass().toString() + "-onPause");

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {


        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered unconditionally, so an instance registered twice in onCreate still stops
        // receiving events.
        EventBus.getDefault().unregister(this);
        // Checked before App.remove, because once removed the activity could no longer be found as
        // the last entry.
        if (checkActivityIsOnTop(this)) {
            if (null != bayWindowList && bayWindowList.size() > 0) {
                bayWindowList.clear();
            }
        }
        App.remove(this);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's home button has an action, and it behaves like the back key.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
        }

        // Returns true for every item, so the framework treats every menu selection as handled
        // here.
        return true;
    }

    /**
     * 显示或者隐藏
     */
    public void setViewVisible(View view, boolean isVisible) {
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 隐藏
     */
    public void hideView(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 显示
     */
    public void showView(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏但占位置
     */
    public void invisibleView(View... views) {
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public void jump(String url) {
        // Null or empty URLs are ignored; others go to APPUtils.dealUrl.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        APPUtils.dealUrl(this, url);
    }

    public void closeMiniPage(FragmentActivity act) {
        // Any other activity passed in is left open, and App.helperAdapter is kept.
        if (act instanceof MiniDialogActivity) {
            App.helperAdapter = null;
            act.finish();
        }
    }

    public void handleComposeSuccess() {
        // The mini program is told first, then this activity closes.
        MiniManager.getInstance().sendEvent("mergeFragmentSucc", "");
        finish();
    }

    public void showShareTipsDialog() {
        // Dismissing the tips dialog finishes this activity.
        ShareTipsDialog.newInstance(0)
                .setOnDismissListening(dialog -> finish()).showAllowingLoss(getSupportFragmentManager(), null);
    }

    private void reEnterRoom(NextDollChangeIq iq) {
        WaWaListInfo waWaListInfo = new WaWaListInfo();
        waWaListInfo.setRoomId(iq.query.roomId);
        // Integer.parseInt throws NumberFormatException for a non-numeric changeDollId, and then
        // the room is not opened.
        waWaListInfo.setDollId(Integer.parseInt(iq.query.changeDollId));
        WaWaLiveRoomActivity.start(this, waWaListInfo);
    }

    public void dismissProgress_gif() {

    }

    public void showLoadingClearBlack_gif() {

    }

    public void showLoadingClearBlack_gif_minus() {

    }

    public void showLoadingProgressClearBlack() {
        // Removes the window dim on the progress dialog before showing it, so the screen behind
        // stays undarkened.
        progressDialog.getDialog().getWindow().setDimAmount(0f);
        showProgress();
    }

    public void showWxFeedBackDialog(HelperAdapter helperAdapter, boolean needFinish) {
        // Both the button and cancel call helperAdapter.onClickCenterButton; only dismissal clears
        // App.helperAdapter and, with needFinish, closes the activity.
        MessageDialog.newCleanIns()
                .setLayoutRes(R.layout.ew).setTitle("微信支付说明")
                .setMsg(String.format("即将跳转抓娃娃平台的微信小程序（%s）授权支付", App.myAccount.data.switchData.miniName)).setTime(5L)
                .setButton("", "前往微信支付")
                .setOnClickListener(view -> helperAdapter.onClickCenterButton())
                .setOnCancelListener(view -> helperAdapter.onClickCenterButton())
                .setOnDismissListening(dialog -> {
                    App.helperAdapter = null;
                    if (needFinish) {
                        finish();
                    }
                }).showAllowingLoss(getSupportFragmentManager(), null);
    }

    public void showCheckOrderMaxDialog(String orderId, boolean needFinish) {
        // Found by the "feedback" tag first, so a second call while the dialog is up does nothing.
        MessageDialog dialog = (MessageDialog) getSupportFragmentManager().findFragmentByTag("feedback");
        if (dialog == null) {
            MessageDialog.newCleanIns().setTitle("请求超时！若您已成功支付，却始终未收到充值到账信息，可向我们反馈。").setButton("未支付", "去反馈")
                    .setOnClickListener(view -> App.retrofit.create(DollService.class).reqPayWxError(orderId).enqueue(new Tcallback<BaseEntity<WxFeedBackInfo>>() {
                        @Override
                        public void onCallback(BaseEntity<WxFeedBackInfo> result, int code) {
                            if (code > 0) {
                                WebViewActivity.toWebView(BaseActivity.this, result.data.qwUrl);
                            }
                        }
                    })).setOnDismissListening(di -> {
                        if (needFinish) {
                            finish();
                        }
                    })
                    .showAllowingLoss(getSupportFragmentManager(), "feedback");
        }
    }

    public void showBuyPurchaseDialog() {
        // Uses the first entry of App.buyList, so the list must be non-empty or get(0) throws
        // IndexOutOfBoundsException.
        BuyPurchaseDialog.newInstance(App.buyList.get(0)).setOnDismissListening(dialog -> {
            finish();
        }).showAllowingLoss(getSupportFragmentManager(), null);
    }

    public void showChipComposeDialog(String dollId) {
        ComposeDollDialog
                .newInstance(dollId, 1)
                .showAllowingLoss(getSupportFragmentManager(), null);
    }

    public void showHandleHFAlipayNext() {
        // The activity is kept in App.app.hfActivity so reqMiniPay's onPayDone can finish and
        // clear it when the payment ends.
        if (App.helperAdapter != null) {
            App.helperAdapter.onAlipayHFMiddle(this);
            App.app.hfActivity = this;
        }
    }

    public void showDiscountTipsDialog(PayReqV2 req) {
        MessageDialog.newCleanIns()
                .setTitle("该优惠券已被占用\n且交易订单未完成\n是否确认使用此优惠券\n（使用后未完成订单不再享受优惠内容）")
                .setButton("取消", "确定")
                .setOnClickListener(view -> {
                    // Confirming resubmits the same request through reqMiniPay with ignore set and
                    // site emptied; the negative button instead reports "payFail" to the mini
                    // program.
                    req.ignore = true;
                    req.site = "";
                    reqMiniPay(req);
                })
                .setNegativeListener(view -> MiniManager.getInstance().sendEvent("payFail", ""))
                .setOnDismissListening(dialog -> finish()).showAllowingLoss(getSupportFragmentManager(), null);
    }

    public MessageDialog showNextChangeDialog(NextDollChangeIq nextDollChangeIq) {
        // Cancel gives up the machine and clears the live info after the response arrives; confirm
        // opens the new room with autoStart set.
        MessageDialog dialog = MessageDialog.newNextDollChange(nextDollChangeIq)
                .setNextTime(10L)
                .setOnCancelListener(v -> App.retrofit.create(DollService.class).giveUp(nextDollChangeIq.query.machineId).enqueue(new Tcallback<BaseEntity<GiveUpKeepEntity>>() {
                    @Override
                    public void onCallback(BaseEntity<GiveUpKeepEntity> result, int code) {
                        MyContext.gameState.clearLiveInfo();
                    }
                }))
                .setOnClickListener(v -> {
                    // Reuses the live info from the game state when there is one, so its other
                    // fields carry into the new room; otherwise a fresh one is made.
                    WaWaListInfo liveInfo = MyContext.gameState.liveInfo;
                    if (liveInfo == null) {
                        liveInfo = new WaWaListInfo();
                    }
                    LogUtil.i("nextUserIq.dollId上:" + nextDollChangeIq.dollId);
                    liveInfo.setRoomId(nextDollChangeIq.query.roomId);
                    NextUserIq nextUserIq = nextDollChangeIq.query;
                    // req 0 takes the top-level dollId, any other req takes query.changeDollId;
                    // e.g. req 0 with dollId "12" gives 12, and req 1 with changeDollId "34" gives
                    // 34.
                    liveInfo.setDollId(Integer.parseInt(nextUserIq.req == 0 ? nextDollChangeIq.dollId : nextUserIq.changeDollId));
                    liveInfo.autoStart = true;
                    WaWaLiveRoomActivity.start(this, liveInfo);
                    // The shared live info is cleared only after the room has been started with
                    // it.
                    MyContext.gameState.clearLiveInfo();
                });
        dialog.showAllowingLoss(getSupportFragmentManager(), null);
        return dialog;
    }

    public void showNextDollChange(NextDollChangeIq nextDollChangeIq, boolean needFinish) {
        // Any earlier reservation dialog is dismissed first, so only one stays on screen.
        if (nextDollChangeDialog != null) {
            nextDollChangeDialog.dismissAllowingStateLoss();
        }
        // req 0 and 1 show nothing new here; every other value goes to showOtherChange with
        // inLiveRoom false.
        switch (nextDollChangeIq.query.req) {
            case 0:
            case 1:
                break;
            default:
                showOtherChange(nextDollChangeIq, false, false);
                break;
        }

        // Returns when no dialog is held, e.g. when showOtherChange showed nothing for req 4 or 5
        // outside a live room.
        if (nextDollChangeDialog == null) {
            return;
        }
        // This listener replaces any set by showOtherChange: it clears the field and, when
        // needFinish is set, closes the activity on dismissal.
        nextDollChangeDialog.setOnDismissListening(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                nextDollChangeDialog = null;
                if (needFinish) {
                    finish();
                }
            }
        });

    }

    public void showOtherChange(NextDollChangeIq nextDollChangeIq, boolean inLiveRoom, boolean isCurrentLiveRoom) {
        // req 2 offers the replacement doll; req 3 reports the reservation cancelled; req 4 and 5
        // show only inside a live room; other values change nothing.
        switch (nextDollChangeIq.query.req) {
            case 2:
                nextDollChangeDialog = showReserveChangeDollDialog(nextDollChangeIq, inLiveRoom);
                break;
            case 3:
                nextDollChangeDialog = showReserveCannotPlayDialog(nextDollChangeIq, inLiveRoom, isCurrentLiveRoom);
                break;
            case 4:
            case 5:
                // Outside a live room, req 4 and 5 leave nextDollChangeDialog as it was.
                if (inLiveRoom) {
                    nextDollChangeDialog = showReserveCannotPlayDialog(nextDollChangeIq, inLiveRoom, isCurrentLiveRoom);
                }
        }
        // In a live room the field is cleared on dismissal here; outside it, the caller sets its
        // own listener.
        if (inLiveRoom) {
            nextDollChangeDialog.setOnDismissListening(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    nextDollChangeDialog = null;
                }
            });
        }
    }


    /**
     * 商品库存不足，请选择其他房间继续游戏
     */
    public MessageDialog showReserveCannotPlayDialog(NextDollChangeIq nextDollChangeIq, boolean inLiveRoom, boolean isCurrentLiveRoom) {
        String title;
        // The title depends on req: a null iq or req 5 asks the user to pick another room, req 4
        // names the doll coming back, and any other req says the reservation was cancelled.
        if (nextDollChangeIq == null) {
            title = " 当前房间的商品库存不足\n请选择其他房间继续游戏";
        } else {
            NextUserIq nextUserIq = nextDollChangeIq.query;
            if (nextUserIq.req == 5) {
                title = " 当前房间的商品库存不足\n请选择其他房间继续游戏";
            } else if (nextUserIq.req == 4) {
                title = String.format("娃娃都被抓光～别走开～\n%s即将上线", nextUserIq.dollName);
            } else {
                title = "您预约上机的娃娃库存不足\n系统已为您取消排队";
            }
        }

        MessageDialog dialog = MessageDialog.newCleanIns()
                .setTitle(title).singleButton()
                .setButton("", "我知道了")
                .setOnClickListener((v) -> {
                    // Every click posts the Integer 1000 and MsgEvent 1003 before any navigation,
                    // whether or not this is a live room.
                    EventBus.getDefault().post(1000);
                    EventBus.getDefault().post(MsgEvent.obtain(1003));
                    // In a live room the activity finishes unless req is 4; for req 4 it re-enters
                    // only when isCurrentLiveRoom is set, otherwise it stays.
                    if (inLiveRoom) {
                        if (nextDollChangeIq == null || nextDollChangeIq.query.req != 4) {
                            finish();
                        } else if (isCurrentLiveRoom) {
                            reEnterRoom(nextDollChangeIq);
                        }
                    }
                });
        dialog.showAllowingLoss(getSupportFragmentManager(), null);
        return dialog;
    }

    /**
     * {}币{}
     * 您预约房间的商品库存不足，房间已更换为
     */
    public MessageDialog showReserveChangeDollDialog(NextDollChangeIq nextDollChangeIq, boolean inLiveRoom) {

        // The message shows price then name, e.g. price 20 and name "Bear" give "20币Bear".
        NextUserIq nextUserIq = nextDollChangeIq.query;
        MessageDialog dialog = MessageDialog.newCleanIns()
                .setTitle("您预约房间的商品库存不足，房间已更换为")
                .setMsg(String.format("%s币%s", nextUserIq.dollPrice, nextUserIq.dollName))
                .setButton("放弃", "继续排队")
                .setOnCancelListener((v) -> {
                    // Giving up sends 0 for the replacement doll's reservation; in a live room the
                    // activity finishes once any response arrives.
                    DollService dollService = App.retrofit.create(DollService.class);
                    dollService.reqReserveData(nextUserIq.machineId, 0, nextUserIq.changeDollId).
                            enqueue(new Tcallback<BaseEntity<ReserveBaseInfo.ReserveInfo>>() {
                                @Override
                                public void onCallback(BaseEntity<ReserveBaseInfo.ReserveInfo> result, int code) {
                                    if (inLiveRoom) {
                                        finish();
                                    }
                                }
                            });
                });
        dialog.showAllowingLoss(getSupportFragmentManager(), null);
        return dialog;
    }


    public void startPay(PayReqV2 req, boolean needFinish) {
        // On success MsgEvent 2049 is posted and the mini program gets "paySuccess"; on failure
        // "payFail". With needFinish the activity closes in both cases.
        ComposeManager.payV2(this, req, new PayAdapter() {
            @Override
            public void onPayDone(boolean success, @Nullable String userMsg, @Nullable QueryOrderResp orderResp) {
                super.onPayDone(success, userMsg, orderResp);
                if (success) {
                    EventBus.getDefault().post(MsgEvent.obtain(2049));
                    MiniManager.getInstance().sendEvent("paySuccess", "");
                } else {
                    MiniManager.getInstance().sendEvent("payFail", "");
                }
                if (needFinish) {
                    finish();
                }
            }
        });
    }

    private void reqMiniPay(PayReqV2 req) {
        // Unlike startPay, this never finishes itself; it closes the activity saved by
        // showHandleHFAlipayNext instead.
        ComposeManager.payV2(this, req, new PayAdapter() {
            @Override
            public void onCreateOrder(@NonNull PayReq payReq, @Nullable String userMsg, boolean success) {
                super.onCreateOrder(payReq, userMsg, success);
                // A failed order whose site is "1508" goes to the discount tips: through
                // MiniDialogActivity position 9 when the mini program runs, or the native dialog
                // otherwise. Other failures get no extra handling here.
                if (!success && TextUtils.equals("1508", payReq.site)) {
                    if (MiniManager.getInstance().isRunning()) {
                        Intent intent = new Intent(BaseActivity.this, MiniDialogActivity.class);
                        intent.putExtra("position", 9);
                        intent.putExtra("data", req);
                        MiniManager.getInstance().startActivityForUni(intent);
                    } else {
                        showDiscountTipsDialog(req);
                    }
                }
            }

            @Override
            public void onPayDone(boolean success, @Nullable String userMsg, @Nullable QueryOrderResp orderResp) {
                super.onPayDone(success, userMsg, orderResp);
                if (success) {
                    EventBus.getDefault().post(MsgEvent.obtain(2049));
                    MiniManager.getInstance().sendEvent("paySuccess", "");
                } else {
                    MiniManager.getInstance().sendEvent("payFail", "");
                }
                // Finishes and forgets the activity stored by showHandleHFAlipayNext, whatever the
                // payment result.
                if (App.app.hfActivity != null) {
                    App.app.hfActivity.finish();
                    App.app.hfActivity = null;
                }
            }
        });
    }

    public void showLoadingProgress() {
        showProgress();
    }

    public void loadingImmediately() {

    }

    private void initProgressDialog() {
        // Created in every onCreate before initData, so show and dismiss calls from subclasses
        // find it ready.
        progressDialog = new EasyDialog(BaseActivity.this, R.layout.bg, false, true);
    }

    public void showProgress() {
        if (progressDialog != null) {
            ImageView view = progressDialog.getView(R.id.p7);

            // The animated loading image is loaded from assets into the dialog's image view each
            // time before the dialog is shown.
            GlideApp.with(BaseActivity.this).load("file:///android_asset/loading.webp").into(view);
            progressDialog.showDialog();
        }

    }

    public void dismissLoadingProgress() {
        dismissProgress();
    }

    public void dismissProgress() {
        // Any exception from dismissing, e.g. after the window is gone, is printed and ignored.
        try {
            if (progressDialog != null) {
                progressDialog.dismissDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is saved before the SDK calls back into onComplete, onError or
        // onCancel, so handleRespond labels the result "qq".
        if (requestCode == 10104 || requestCode == 10103) {
            qShareRequestCode = requestCode;
            Tencent.onActivityResultData(requestCode, resultCode, data, this);
        } else if (requestCode == PayChannel.REQUEST_PAY_PAGE) {
            // Returning from the pay page posts an empty AliPayH5Resp; the result code and data
            // are not inspected.
            EventBus.getDefault().post(new AliPayH5Resp());
        }
    }

    /**
     * Decides the platform label in handleRespond: QQ's share requests (10103 chat, 10104 QZone)
     * are reported as "qq" and any other value, including the initial 0, as "wx".
     */
    private int qShareRequestCode;

    @Override
    public void onComplete(Object o) {
        // The SDK listener maps its callbacks to codes: 1 complete, 2 cancel, 3 error and 4
        // warning; onEventMainThread(ShareRespond) turns these into toasts.
        handleRespond(1, o.toString());
    }

    @Override
    public void onError(UiError uiError) {
        handleRespond(3, uiError.errorMessage);
    }

    @Override
    public void onCancel() {
        handleRespond(2, "cancel");
    }

    public void handleRespond(int code, String msg) {
        ShareRespond respond = new ShareRespond();
        // e.g. 10103 or 10104 gives "qq", while the initial 0 or any other code gives "wx".
        respond.sharePlatform = qShareRequestCode == 10104 || qShareRequestCode == 10103 ? "qq" : "wx";
        respond.code = code;
        respond.msg = msg;
        EventBus.getDefault().post(respond);
    }

    @Override
    public void onWarning(int code) {
        handleRespond(4, "cancel");
    }

    /**
     * Every registered activity receives the event; only the top one tells the user.
     */
    public void onEventMainThread(ShareRespond respond) {
        if (respond == null || !isTopMyActivity(this)) {
            return;
        }
        switch (respond.code) {
            case 1:
                ToastUtil.show("分享成功");
                break;
            case 2:
                ToastUtil.show("分享取消");
                break;
            case 3:
                ToastUtil.show("分享失败");
                break;
            case 4:
            case 5:
                ToastUtil.show("分享出现错误");
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(BajiRestoreIq iq) {
    }

    public void onEventMainThread(NextDollChangeIq nextDollChangeIq) {
        // Ignored when null or when the session is invalid, and handled only by the top activity.
        if (nextDollChangeIq == null || Account.isSidInvalid()) {
            return;
        }
        if (!isTopMyActivity(this)) {
            return;
        }
            // 引导更换娃娃
            Class clsArr[] = new Class[]{
                    WaWaLiveRoomActivity.class
            };

            // Exact class comparison: WaWaLiveRoomActivity is skipped, but a subclass of it would
            // not be.
            for (Class cls : clsArr) {
                if (getClass().equals(cls)) {
                    return;
                }
            }
            // Counts as current when no live info is recorded or the notice's room id matches the
            // recorded one; notices for other rooms are dropped.
            boolean isCurrent = MyContext.gameState.liveInfo == null || TextUtils.equals(nextDollChangeIq.query.roomId, MyContext.gameState.liveInfo.getRoomId());
            if (!isCurrent) {
                return;
            }
            // With the mini program running, the notice goes to MiniDialogActivity at position 1;
            // otherwise the native dialog opens without finishing this activity.
            if (MiniManager.getInstance().isRunning()) {
                Intent intent = new Intent(this, MiniDialogActivity.class);
                intent.putExtra("position", 1);
                intent.putExtra("data", nextDollChangeIq);
                MiniManager.getInstance().startActivityForUni(intent);
            } else {
                showNextDollChange(nextDollChangeIq, false);
            }
    }

    public void onEventMainThread(GameResultIq gameResultIq) {
        // Login and welcome screens, missing account data, a null event and activities not on top
        // all ignore results.
        if (this instanceof LoginActivity || this instanceof WelcomeActivity || this instanceof PhoneLoginActivity) {
            return;
        }
        if (App.myAccount.data == null) {
            return;
        }
        if (gameResultIq == null) {
            return;
        }
        if (!isTopMyActivity(this)) {
            return;
        }
        // && binds tighter than ||: the global notice shows when hit.ret is true, or when
        // guaranteeCatch exists with tradingCatch 1 or 2, for any player including other users.
        if (gameResultIq.hit.ret || gameResultIq.guaranteeCatch != null && (gameResultIq.guaranteeCatch.tradingCatch == 1 || gameResultIq.guaranteeCatch.tradingCatch == 2)) {
            GlobalNoticeData.GloBalInfo info = new GlobalNoticeData.GloBalInfo();
            info.nick = gameResultIq.hit.nick;
            info.avatar = gameResultIq.hit.avatar;
            info.catchType = gameResultIq.hit.catchType;
            info.dollId = gameResultIq.hit.dollId;
            info.icon = gameResultIq.hit.dollicon;
            info.roomId = gameResultIq.hit.roomid;
            info.dollName = gameResultIq.hit.dollname;
            GlobalNoticeFragment.showView(this, info);
        }
        // The rest applies only to this user's own result, and not inside WaWaLiveRoomActivity.
        if (TextUtils.equals(gameResultIq.hit.userid, App.myAccount.data.userId)) {
            Class clsArr[] = new Class[]{
                    WaWaLiveRoomActivity.class,
            };

            for (Class cls : clsArr) {
                if (getClass().equals(cls)) {
                    return;
                }
            }
            // The game is marked idle before the flow check, so even an unmatched result ends the
            // game state.
            MyContext.gameState.setStatus(GameState.GameStatus.IDLE);
            // With no recorded flow key nothing more happens; a matching flow shows the result, a
            // different one gives up the machine.
            if (TextUtils.isEmpty(MyContext.gameState.getFlowKey(gameResultIq))) {
                return;
            }
            if (TextUtils.equals(gameResultIq.flow, MyContext.gameState.getFlowKey(gameResultIq))) {
                if (MiniManager.getInstance().isRunning()) {
                    Intent intent = new Intent(this, MiniDialogActivity.class);
                    intent.putExtra("position", 0);
                    intent.putExtra("data", gameResultIq);
                    MiniManager.getInstance().startActivityForUni(intent);
                } else {
                    showResultDialog(gameResultIq, false);
                }
            } else {
                giveUpGame();
            }
        }

    }

    public void showResultDialog(GameResultIq resultIq, boolean needFinish) {
        boolean isSuccess;
        // A missing guaranteeCatch is replaced with a default instance on the event itself, so the
        // tradingCatch reads below cannot fail on null.
        if (resultIq.guaranteeCatch == null) {
            resultIq.guaranteeCatch = new GameStartSendIq.GuaranteeCatch();
        }
        // Success is a hit, tradingCatch 1, or roomFirstCaught "1"; anything else takes the
        // failure dialog.
        if (resultIq.guaranteeCatch.tradingCatch == 1 || resultIq.hit.ret ||
                TextUtils.equals(resultIq.hit.roomFirstCaught, "1")) {
            isSuccess = true;
        } else {
            isSuccess = false;
        }
        // For a success, catchType "-1" gives 7, else roomFirstCaught "1" gives 4, else
        // tradingCatch 1 gives 3, else 0; e.g. ret true, catchType "2", roomFirstCaught "0" and
        // tradingCatch 0 give 0. Failure gives 1.
        int dialogType = isSuccess ? (
                TextUtils.equals(resultIq.hit.catchType, "-1") ? 7 :
                        TextUtils.equals(resultIq.hit.roomFirstCaught, "1") ? 4 :
                                (resultIq.guaranteeCatch.tradingCatch == 1) ?
                                        3 : 0
        ) : 1;
        if (isSuccess) {
            SuccessFailNewDialog dialog = SuccessFailNewDialog.newInstance(dialogType, new ITwoBtnClick2Listener() {

                @Override
                public void onClickLeftBtn(int clickType, final DialogFragment dialog) {
                    // For result code 8108 only a toast is shown, with no give-up request; the
                    // local game info is cleared either way.
                    if (resultIq.hit.resultCode == 8108) {
                        ToastUtil.show("主播已下播，直播已结束");
                    } else {
                        giveUpGame();
                    }
                    MyContext.gameState.clearLocalGameInfo();
                    if (needFinish) {
                        finish();
                    }
                }

                @Override
                public void onClickRightBtn(int dialogType, DialogFragment dialog) {

                    if (resultIq.hit.resultCode == 8108) {
                        ToastUtil.show("主播已下播，直播已结束");
                    } else {
                        WaWaListInfo gameInfo = MyContext.gameState.gameInfo;
                        gameInfo.autoStart = true;
                        WaWaListInfo waWaListInfo;
                        try {
                            // The room is started with a clone taken before clearLocalGameInfo
                            // runs; if cloning throws, the room does not open and the info is not
                            // cleared.
                            waWaListInfo = gameInfo.clone();
                            WaWaLiveRoomActivity.start(BaseActivity.this, waWaListInfo);
                            MyContext.gameState.clearLocalGameInfo();
                        } catch (CloneNotSupportedException e) {
                            e.printStackTrace();
                        }

                    }
                    dialog.dismissAllowingStateLoss();
                    if (needFinish) {
                        finish();
                    }
                }
            });
            dialog.setOutResult(true);
            dialog.setDollImage(resultIq.hit.dollicon);
            dialog.setDollName(resultIq.hit.dollname);
            dialog.setCatchType(resultIq.hit.catchType);
            dialog.showAllowingLoss(getSupportFragmentManager(), null);
        } else {
            FailDialog dialog = FailDialog.newInstance(new ITwoBtnClick2Listener() {
                @Override
                public void onClickLeftBtn(int clickType, DialogFragment dialog) {
                    giveUpGame();
                    MyContext.gameState.clearLocalGameInfo();
                    if (needFinish) {
                        finish();
                    }
                }

                @Override
                public void onClickRightBtn(int dialogType, DialogFragment dialog) {
                    // The failure path starts the room with the shared gameInfo object itself and
                    // then clears the local game info.
                    WaWaListInfo gameInfo = MyContext.gameState.gameInfo;
                    gameInfo.autoStart = true;
                    WaWaLiveRoomActivity.start(BaseActivity.this, gameInfo);
                    MyContext.gameState.clearLocalGameInfo();
                    if (needFinish) {
                        finish();
                    }
                }
            });
            dialog.setLeftTime(resultIq.hit.leftTime);
            dialog.setInRoom(false);
            dialog.showAllowingLoss(getSupportFragmentManager(), null);
        }
    }

    public void onEventMainThread(MiniEvent event) {
        if (isTopMyActivity(this)) {
            LogUtil.dx("接收到小程序发过来的event--->" + event.event + "当前置顶页面为：" + this.getClass().getSimpleName());
            // Only the top activity handles mini program events; unknown event names fall through
            // the switch without effect.
            switch (event.event) {
                case "restart":
                    // Restart always refetches the package MD5 and reopens the remote mini
                    // program.
                    checkMiniMd5();
                    break;
                case "closeCurrent":
                    MiniManager.getInstance().closeCurrentUni();
                    break;
                case "navigateBack":
                    MiniManager.getInstance().closeCurrentUni();
                    // After closing the mini program, a cached web URL, if set, is reopened.
                    if (!TextUtils.isEmpty(MyConstants.CACHE_WEB_URL)) {
                        WebViewActivity.toWebView(this, MyConstants.CACHE_WEB_URL);
                    }
                    break;
                case "web":
                    JSONObject webJson = (JSONObject) event.obj;
                    APPUtils.dealUrl(this, webJson.getString("url"));

                    break;
                case "clientLogin":
                    // The whole account data object is serialised to JSON and sent back under the
                    // same event name.
                    MiniManager.getInstance().sendEvent("clientLogin", JSON.toJSONString(App.myAccount.data));
                    break;
                case "update":
                    JSONObject jsonObject = (JSONObject) event.obj;
                    String version = jsonObject.getString("version");
                    String name = MiniManager.getInstance().getMiniVersionInfo().optString("name");
                    LogUtil.dx("小程序update事件的version--->" + version + "---sdk获取到的name--：" + name);
                    // A refetch runs only when the reported version differs from the SDK's "name",
                    // e.g. "1.2" against "1.1"; equal strings do nothing.
                    if (!TextUtils.equals(version, name)) {
                        checkMiniMd5();
                    }
                    break;
                case "changeUserInfo":
                    JSONObject userJson = (JSONObject) event.obj;
                    // Only the avatar is copied into the account; MsgEvent 2056 then lets other
                    // screens refresh.
                    App.myAccount.data.avatar = userJson.getString("avatar");
                    EventBus.getDefault().post(MsgEvent.obtain(2056));
                    break;
                case "pay":
                    //产品id
                    JSONObject payJson = (JSONObject) event.obj;
                    String productId = payJson.getString("productId");
                    String type = payJson.getString("productType");
                    String couponId = payJson.getString("couponId");
                    String payType = payJson.getString("payType");
                    String bannerId = payJson.getString("bannerId");
                    String addressId = payJson.getString("addressId");

                    String orderIdList = payJson.getString("orderIdList");
                    String coinProductId = payJson.getString("coinPostageId");

                    String markTag = payJson.getString("markTag");
                    String price = payJson.getString("price");
                    String activityOrderIdList = payJson.getString("activityOrderIdList");

                    String discountCouponRecId = payJson.getString("discountCouponRecId");
                    String tag = "0";
                    PayReqV2 payReq;
                    // productType maps to a tag: "vip" 1, "postage" 2, "holdMachineCoin" 3,
                    // "postageCoin" 4, anything else 0.
                    if (TextUtils.equals(type, "vip")) {
                        tag = "1";
                    } else if (TextUtils.equals(type, "postage")) {
                        tag = "2";
                    } else if (TextUtils.equals(type, "holdMachineCoin")) {
                        tag = "3";
                    } else if (TextUtils.equals(type, "postageCoin")) {
                        tag = "4";
                    }
                    // A bannerId overrides the tag with "6"; e.g. productType "postage" without a
                    // banner gives PayReqV2(productId, "2", 3).
                    if (!TextUtils.isEmpty(bannerId)) {
                        payReq = new PayReqV2(productId, "6", 3);
                        payReq.bannerId = bannerId;
                    } else {
                        payReq = new PayReqV2(productId, tag, 3);

                    }
                    payReq.couponRecordId = couponId;
                    payReq.rmb = price;
                    if (!TextUtils.isEmpty(addressId)) {
                        payReq.addressId = addressId;
                    }
                    if (!TextUtils.isEmpty(orderIdList)) {
                        payReq.orderIdList = orderIdList;
                    }
                    if (!TextUtils.isEmpty(activityOrderIdList)) {
                        payReq.activityOrderIdList = activityOrderIdList;
                    }

                    // A coinPostageId, when present, replaces the product id given to the
                    // constructor.
                    if (!TextUtils.isEmpty(coinProductId)) {
                        payReq.productId = coinProductId;
                    }

                    // payType "wx" gives 1 with the user id, "wxMini" 3 with product type and user
                    // id, "ali" 0, and "yun" 22 with the device IP; an unknown payType leaves the
                    // request's own default.
                    if (TextUtils.equals(payType, "wx")) {
                        payReq.payType = 1;
                        payReq.username = Account.curUid();
                    } else if (TextUtils.equals(payType, "wxMini")) {
                        payReq.payType = 3;
                        payReq.productType = type;
                        payReq.username = Account.curUid();
                    } else if (TextUtils.equals(payType, "ali")) {
                        payReq.payType = 0;
                    } else if (TextUtils.equals(payType, "yun")) {
                        payReq.payType = 22;
                        payReq.remoteAddr = APPUtils.getIpAddress();
                    }
                    payReq.discountCouponRecId = discountCouponRecId;
                    payReq.markTag = markTag;
                    // Goes through reqMiniPay, so a "1508" order failure leads to the discount
                    // tips and a finished payment closes any stored hfActivity.
                    reqMiniPay(payReq);
                    break;
                case "wxOrder":
                    PayChannel wxPay = ComposeManager.getPayChannel();
                    // The order check runs only when the current pay channel matches the event,
                    // WxPay for "wxOrder" and ChinaPay for "yunOrder"; otherwise nothing happens.
                    if (wxPay != null && wxPay instanceof WxPay) {
                        wxPay.checkChinaPay();
                    }
                    break;
                case "yunOrder":
                    PayChannel yunPay = ComposeManager.getPayChannel();
                    if (yunPay != null && yunPay instanceof ChinaPay) {
                        yunPay.checkChinaPay();
                    }
                    break;
                case "updateCoin":
                    EventBus.getDefault().post(MsgEvent.obtain(2049));
                    break;
                case "refreshSub":
                    JSONObject refreshJson = (JSONObject) event.obj;
                    String address = refreshJson.getString("addressId");
                    EventBus.getDefault().post(MsgEvent.obtain(2059, address));
                    break;
                case "updateTeenModel":
                    JSONObject teenJson = (JSONObject) event.obj;
                    boolean isOpen = teenJson.getBoolean("isOpen");
                    App.myAccount.data.switchData.userAppLock = isOpen;
                    break;
                case "openPopup":
                    JSONObject popupJson = (JSONObject) event.obj;
                    String popupType = popupJson.getString("popupType");
                    if (TextUtils.equals(popupType, "purchaseItems")) {
                        // "purchaseItems" needs a non-empty App.buyList and a running mini
                        // program; "showUploadTipsType" needs only the running mini program.
                        // Neither has a native fallback.
                        if (!App.buyList.isEmpty() && MiniManager.getInstance().isRunning()) {
                            Intent intent = new Intent(this, MiniDialogActivity.class);
                            intent.putExtra("position", 4);
                            MiniManager.getInstance().startActivityForUni(intent);
                        }
                    }else if (TextUtils.equals(popupType, "showUploadTipsType")){
                        if (  MiniManager.getInstance().isRunning()) {
                            Intent intent = new Intent(this, MiniDialogActivity.class);
                            intent.putExtra("position", 7);
                            MiniManager.getInstance().startActivityForUni(intent);
                        }
                    }
                    break;
                case "openMergePopup":
                    JSONObject mergeJson = (JSONObject) event.obj;
                    String dollId = mergeJson.getString("dollId");
                    if (MiniManager.getInstance().isRunning()) {
                        Intent intent = new Intent(this, MiniDialogActivity.class);
                        intent.putExtra("position", 10);
                        intent.putExtra("content",dollId);
                        MiniManager.getInstance().startActivityForUni(intent);
                    }
                    break;
                case "share":
                    // The JSON payload is converted to WebShareParam; with the mini program
                    // running it goes to position 2, otherwise the native share dialog opens.
                    WebShareParam shareParam = JSON.toJavaObject((JSONObject) event.obj, WebShareParam.class);
                    if (MiniManager.getInstance().isRunning()) {
                        Intent intent = new Intent(this, MiniDialogActivity.class);
                        intent.putExtra("position", 2);
                        intent.putExtra("data", shareParam);
                        MiniManager.getInstance().startActivityForUni(intent);
                    } else {
                        showShareDialog(shareParam, false);
                    }
                    break;
            }
        }
    }

    public void showShareDialog(WebShareParam shareParam, boolean needFinish) {
        // Both outcomes open the same dialog; the image load only delays it until the download
        // attempt ends, and the bitmap itself is not used here.
        ImageUtil.loadOnly(this, shareParam.img, new ImageUtil.DownOnlyListener() {
            @Override
            public void failed() {
                ShareDialog fragment = ShareDialog.newInstance(BaseActivity.this, shareParam);
                fragment.setOnDismissListening(dialog -> {
                    if (needFinish) {
                        finish();
                    }
                }).showAllowingLoss(getSupportFragmentManager(), null);
            }

            @Override
            public void success(Bitmap resource) {
                ShareDialog fragment = ShareDialog.newInstance(BaseActivity.this, shareParam);
                fragment.setOnDismissListening(dialog -> {
                    if (needFinish) {
                        finish();
                    }
                }).showAllowingLoss(getSupportFragmentManager(), null);

            }
        });
    }

    public void onEventMainThread(TaskFinishIq taskFinishIq) {
        if (isTopMyActivity(this)) {
            // Only the top activity forwards it, so the mini program gets one "taskTips" per
            // event.
            MiniManager.getInstance().sendEvent("taskTips", "");
        }
    }

    public void onEventMainThread(LiveNoticeIq liveNoticeIq) {
        if (!isTopMyActivity(this)) {
            return;
        }
        // Position 3 carries the notice to MiniDialogActivity when the mini program runs;
        // otherwise showLiveNoticeDialog is called, which does nothing in this class.
        if (MiniManager.getInstance().isRunning()) {
            Intent intent = new Intent(this, MiniDialogActivity.class);
            intent.putExtra("position", 3);
            intent.putExtra("data", liveNoticeIq);
            MiniManager.getInstance().startActivityForUni(intent);
        } else {
            showLiveNoticeDialog(liveNoticeIq, false);
        }

    }



    public void showLiveNoticeDialog(LiveNoticeIq liveNoticeIq, boolean needFinish) {

    }

}
