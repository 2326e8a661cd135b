/*
 * Runs the sign-in screen. initData wires the agreement toggle, the tab switch and one button per
 * sign-in way, and each button checks agreed() first. Third-party ways hand off to their SDKs, and
 * their answers arrive in onEventMainThread, which turns them into LoginBean fields; the HMS
 * listener builds such an answer itself and calls that method directly. The ID tab keeps userId
 * and token from two text watchers. Every way ends in the static signIn, which posts the fields to
 * the login endpoint and, on success, replaces all open screens with HomeActivity.
 */
package com.talrera.module.main;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.alibaba.fastjson.JSON;
import com.talrera.bean.Data;
import com.talrera.bean.other.LoginBean;
import com.talrera.compose.bean.BaseEntity;
import com.talrera.compose.bean.ThirdPartyRespond;
import com.talrera.compose.bean.ThirdPartyUser;
import com.talrera.compose.crash.CrashManager;
import com.talrera.compose.main.ComposeManager;
import com.talrera.compose.net.Tcallback;
import com.talrera.compose.util.LUtils;
import com.talrera.compose.util.ToastUtil;
import com.talrera.module.app.App;
import com.talrera.module.base.BaseActivity;
import com.talrera.module.base.BaseKotlinActivity;
import com.talrera.net.DollService;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;
import com.zalnelin.quzhua.R;
import com.zalnelin.quzhua.thirdparty.ThirdPartySdkBridge;

import java.util.ArrayList;
import java.util.Map;

/**
 * Sign-in: quick sign-in (WeChat, Douyin, KuaiShou, Huawei ID, or the phone screen) or, on the ID tab, a user id
 * with its session token. Each way needs the agreement ticked. A third-party app's answer comes back as a
 * ThirdPartyRespond and is sent to the server; the server's account is saved, the IM started and the home screen
 * shown alone. Laid out from getContentView and bound by LoginActivity_ViewBinding.
 */
public class LoginActivity extends BaseKotlinActivity<ViewBinding> {
    /**
     * initData uses these fields without null checks, so they must be bound before it runs.
     */
    LinearLayout llLogin;
    TextView tv_xieyi;
    ImageView iv_check;
    ImageView tv_wx_login;
    ImageView tv_douyin_login;
    ImageView iv_phone;
    RadioButton rb2;
    RadioButton rb3;
    RadioGroup rg;
    ImageView iv_logo;
    LinearLayout llIdLogin;
    View view_check;

    /**
     * Both start empty, so the ID button stays disabled until each field has text.
     */
    private String userId = "", token = "";

    @Override
    public ViewBinding getViewBing() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initData() {
        // The agreement state is held only in iv_check's selected flag, which agreed() reads.
        view_check.setOnClickListener(v -> iv_check.setSelected(!iv_check.isSelected()));
        // rb2 shows only the quick panel and rb3 only the ID panel; any other id hides both.
        rg.setOnCheckedChangeListener((group, id) -> {
            llLogin.setVisibility(id == rb2.getId() ? View.VISIBLE : View.GONE);
            llIdLogin.setVisibility(id == rb3.getId() ? View.VISIBLE : View.GONE);
        });
        tv_wx_login.setOnClickListener(v -> {
            if (agreed()) loginWx();
        });
        tv_douyin_login.setOnClickListener(v -> {
            if (!agreed()) return;
            if (ThirdPartySdkBridge.INSTANCE.isDouyinInstalled(this)) ThirdPartySdkBridge.INSTANCE.loginDouyin(this);
            else ToastUtil.show("请先安装抖音");
        });
        findViewById(R.id.login_ks).setOnClickListener(v -> {
            if (!agreed()) return;
            if (ThirdPartySdkBridge.INSTANCE.isKuaiShouInstalled()) ThirdPartySdkBridge.INSTANCE.loginKuaiShou(this);
            else ToastUtil.show("请先安装快手");
        });
        findViewById(R.id.login_hw).setOnClickListener(v -> {
            if (agreed()) ComposeManager.hwLogin(this, hwListener);
        });
        iv_phone.setOnClickListener(v -> {
            if (agreed()) startActivity(new Intent(this, PhoneLoginActivity.class));
        });
    }

    private boolean agreed() {
        // The toast appears only when the box is unticked, and the same flag is returned, so
        // callers stop exactly when the user was warned.
        if (!iv_check.isSelected()) ToastUtil.show(getString(R.string.start_agree_first));
        return iv_check.isSelected();
    }

    private void loginWx() {
        // The app id comes from the manifest meta-data WX_APP_ID.
        String appId = LUtils.getMetaValue(this, "WX_APP_ID");
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId, true);
        if (!api.isWXAppInstalled()) {
            ToastUtil.show("请先安装微信");
            return;
        }
        // The app is registered before sendReq. The snsapi_userinfo scope asks for profile access,
        // and the state value is echoed back in the SDK's reply.
        api.registerApp(appId);
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    private final ComposeManager.HwAuthListener hwListener = new ComposeManager.HwAuthListener() {
        @Override
        public void onLoginFail(int loginType) {
            ToastUtil.show("登录失败，请检查是否安装HMS服务");
        }

        @Override
        public void onLoginSuccess(String accessToken, String unionId, String city, String nickName, String avatarUrl) {
            ThirdPartyRespond respond = new ThirdPartyRespond();
            // 1 is the success code that onEventMainThread checks, so this built answer passes its
            // guard with platform "hw".
            respond.code = 1;
            respond.platform = "hw";
            respond.user = new ThirdPartyUser();
            respond.user.accessToken = accessToken;
            respond.user.unionId = unionId;
            respond.user.city = city;
            respond.user.nick = nickName;
            respond.user.avatar = avatarUrl;
            onEventMainThread(respond);
        }
    };

    /** A third-party sign-in's answer: its user is signed in on the server (WeChat is type 1). */
    @Override
    public void onEventMainThread(ThirdPartyRespond event) {
        // Any other code, or a missing user, ends with a failure toast and no request is sent.
        if (event.code != 1 || event.user == null) {
            ToastUtil.show(getString(R.string.start_login_fail));
            return;
        }
        LoginBean bean = new LoginBean();
        // Only "wx" is remapped, to "1"; every other platform is sent as is, so "hw" stays "hw".
        bean.thirdType = "wx".equals(event.platform) ? "1" : event.platform;
        bean.thirdToken = event.user.unionId;
        bean.openid = event.user.openId;
        bean.accessToken = event.user.accessToken;
        bean.nickName = event.user.nick;
        bean.avatar = event.user.avatar;
        signIn(this, bean.toMap());
    }

    /** The ID tab's sign-in button. */
    void onViewClicked() {
        if (!agreed()) return;
        LoginBean bean = new LoginBean();
        bean.loginToken = token;
        // userId goes straight into the map beside the fields toMap produced, and it replaces any
        // userId key already there.
        Map<String, String> params = bean.toMap();
        params.put("userId", userId);
        signIn(this, params);
    }

    void afterTextChanged(Editable s) {
        userId = s.toString().trim();
        // Both watchers recompute the same condition, so the button follows the latest state of
        // both fields. For example, userId "123" with token "" stays disabled, and input of only
        // spaces counts as empty after trimming.
        findViewById(R.id.ab8).setEnabled(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token));
    }

    void afterTextChanged2(Editable s) {
        token = s.toString().trim();
        findViewById(R.id.ab8).setEnabled(!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token));
    }

    /** Signs in with these fields; on success the account is saved, the IM started and the home screen shown alone. */
    static void signIn(BaseActivity<?, ?> activity, Map<String, String> params) {
        // The progress is dismissed first in the callback, whatever the outcome.
        activity.showLoadingProgress();
        App.retrofit.create(DollService.class).login(params).enqueue(new Tcallback<BaseEntity<Data>>() {
            @Override
            public void onCallback(BaseEntity<Data> result, int code) {
                activity.dismissLoadingProgress();
                // A code of 0 or below leaves the screen as it is, with nothing saved.
                if (code <= 0) return;
                App.myAccount.data = result.data;
                // The whole account is stored as JSON in the default MMKV under
                // save_my_account_data.
                MMKV.defaultMMKV().encode("save_my_account_data", JSON.toJSONString(App.myAccount));
                ComposeManager.startIM();
                CrashManager.getInstance().onLoginSuccess(result.data.userId);
                // The list is copied before HomeActivity starts, so only the screens open before
                // it are finished and the home screen is left alone.
                ArrayList<Activity> open = new ArrayList<>(App.myActivities);
                activity.startActivity(new Intent(activity, HomeActivity.class));
                for (Activity a : open) a.finish();
            }
        });
    }
}
