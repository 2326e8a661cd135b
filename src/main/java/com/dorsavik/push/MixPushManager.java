/*
 * Picks one vendor push service for the current device and registers the app with it, storing the
 * vendor name and its token in MMKV under "other_type" and "other_token". The single shared
 * instance is reached through getInstance, and only the first register call does any work.
 * register tries Huawei, Xiaomi, vivo, OPPO and Meizu in that order and stops at the first the
 * device supports. Most tokens arrive later through SDK callbacks or a background thread, so
 * getPushToken and getPushType can return empty strings for a while after register returns.
 */
package com.dorsavik.push;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.meizu.cloud.pushsdk.PushManager;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.talrera.constant.MyConstants;
import com.tencent.mmkv.MMKV;
import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;

import de.greenrobot.event.EventBus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class MixPushManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly
     * constructed instance to another thread.
     */
    private static volatile MixPushManager mixPushClient;
    /**
     * Set by the first register call and returned unchanged by getAdapter afterwards.
     */
    private MessageClickAdapter adapter;
    /**
     * Set by the first register call, after which every later register call returns at once.
     */
    private volatile boolean hasRegister;
    /**
     * Holds the last Huawei token fetched by getHwRegisterId, which writes it from the background
     * thread started in syncHwGetToken.
     */
    private String regId;

    /**
     * Reads the app id from the AGConnect config key "client/app_id" and asks HMS for a token with
     * scope "HCM". The call blocks, which is why only syncHwGetToken calls it off the caller's
     * thread. On ApiException it logs and returns null.
     */
    private String getHwRegisterId(Context context) {
        try {
            String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
            this.regId = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
            Log.e("HuaweiPushProvider", "get token:" + this.regId);
            return this.regId;
        } catch (ApiException e) {
            Log.d("HuaweiPushProvider", "hms get token failed " + e.toString() + " https://developer.huawei.com/consumer/cn/doc/development/HMSCore-References-V5/error-code-0000001050255690-V5", e);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static MixPushManager getInstance() {
        if (mixPushClient == null) {
            synchronized (MixPushManager.class) {
                if (mixPushClient == null) {
                    mixPushClient = new MixPushManager();
                }
            }
        }
        return mixPushClient;
    }

    /**
     * Runs the shell command "getprop key" and returns the first line of its output. The result is
     * null when reading fails, or when the output is empty because readLine returns null at end of
     * stream.
     */
    private String getProp(String key) {
        BufferedReader read = null;
        try {
            try {
                read = new BufferedReader(new InputStreamReader(Runtime.getRuntime().exec("getprop " + key).getInputStream()), 1024);
                String line = read.readLine();
                read.close();
                try {
                    read.close();
                    return line;
                } catch (IOException e) {
                    e.printStackTrace();
                    return line;
                }
            } catch (IOException e2) {
                Log.e("push", "Unable to read prop " + key, e2);
                if (read != null) {
                    try {
                        read.close();
                        return null;
                    } catch (IOException e3) {
                        e3.printStackTrace();
                        return null;
                    }
                }
                return null;
            }
        } catch (Throwable th) {
            if (read != null) {
                try {
                    read.close();
                    throw th;
                } catch (IOException e4) {
                    e4.printStackTrace();
                    throw th;
                }
            }
            throw th;
        }
    }

    /**
     * The manufacturer must be huawei, honor or nova, compared in lower case. HMS availability
     * must also return 0, its success code, and any other code is logged and treated as
     * unsupported.
     */
    private boolean isSupportHw(Context context) {
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (!manufacturer.equals("huawei") && !manufacturer.equals("honor") && !manufacturer.equals("nova")) {
            return false;
        }
        int error = HuaweiMobileServicesUtil.isHuaweiMobileServicesAvailable(context);
        if (error != 0) {
            Log.d("HuaweiPushProvider", "华为推送不可用 ErrorCode = " + error);
            return false;
        }
        return true;
    }

    /**
     * Needs both a lower-case manufacturer of "meizu" and the Meizu SDK's own brand check to pass.
     */
    private boolean isSupportMz(Context context) {
        if (Build.MANUFACTURER.toLowerCase().equals("meizu")) {
            return MzSystemUtils.isBrandMeizu(context);
        }
        return false;
    }

    /**
     * Matches manufacturer oneplus or oppo, or brand oppo or realme. HeytapPushManager.init runs
     * here before isSupportPush, so a later registerOPPO call finds the SDK already initialised.
     */
    private boolean isSupportOPPO(Context context) {
        String brand = Build.BRAND.toLowerCase();
        String manufacturer = Build.MANUFACTURER.toLowerCase();
        if (!manufacturer.equals("oneplus") && !manufacturer.equals("oppo") && !brand.equals("oppo")) {
            if (!brand.equals("realme")) {
                return false;
            }
        }
        HeytapPushManager.init(context, true);
        return HeytapPushManager.isSupportPush(context);
    }

    /**
     * Brand uses contains rather than equals, so any brand string with "vivo" or "iqoo" in it
     * qualifies before the SDK's own support check runs.
     */
    private boolean isSupportVIVO(Context context) {
        String brand = Build.BRAND.toLowerCase();
        if (!Build.MANUFACTURER.toLowerCase().equals("vivo") && !brand.contains("vivo") && !brand.contains("iqoo")) {
            return false;
        }
        return PushClient.getInstance(context).isSupport();
    }

    /**
     * Detection rests only on the MIUI version property being non-empty; the manufacturer is not
     * checked.
     */
    private boolean isSupportXiaoMi() {
        String prop = getProp("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(prop);
    }

    /**
     * App id and key come from manifest meta-data. No callback is attached here, so this method
     * writes nothing to MMKV.
     */
    private void registerMz(Context context) {
        String appId = MyConstants.getMetaValue(context, "MEIZU_APP_ID");
        String appKey = MyConstants.getMetaValue(context, "MEIZU_APP_KEY");
        Log.d("push", "魅族注册start");
        PushManager.register(context, appId, appKey);
        Log.d("push", "魅族注册中end");
    }

    private void registerOPPO(Context context) {
        String appKey = MyConstants.getMetaValue(context, "OPPO_APP_KEY");
        String appSecret = MyConstants.getMetaValue(context, "OPPO_APP_SECRET");
        // Only onRegister with code 0 stores the token; other codes and onError just log, and the
        // remaining callbacks are empty.
        HeytapPushManager.register(context, appKey, appSecret, new ICallBackResultService() {
            @Override
            public void onError(int code, String message, String logMessage, String extra) {
                Log.d("push", "oppo push 注册失败" + message);
            }

            @Override
            public void onGetNotificationStatus(int code, int status) {
            }

            @Override
            public void onRegister(int code, String id, String logMsg, String extra) {
                if (code == 0) {
                    MMKV.defaultMMKV().encode("other_type", "oppo");
                    MMKV.defaultMMKV().encode("other_token", id);
                    Log.d("push", "oppo push 注册成功 id:" + id);
                    return;
                }
                Log.d("push", "oppo push  注册失败 code=" + code + ",msg=" + id);
            }

            @Override
            public void onUnRegister(int code, String message, String extra) {
            }

            @Override
            public void onSetPushTime(int code, String result) {
            }

            @Override
            public void onGetPushStatus(int code, int status) {
            }
        });
        // Notification channels exist only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The ids "group_opush" and "channel_opush" stay fixed, so repeated runs reuse the
            // same group and channel rather than adding new ones.
            NotificationManager manager = (NotificationManager) context.getSystemService("notification");
            manager.createNotificationChannelGroup(new NotificationChannelGroup("group_opush", "系统通道"));
            manager.createNotificationChannel(new NotificationChannel("channel_opush", "热点消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        HeytapPushManager.requestNotificationPermission();
        // May return an id the SDK already holds before the register callback fires. A non-null id
        // is stored at once, and a later successful onRegister overwrites the same two keys.
        String registerID = HeytapPushManager.getRegisterID();
        if (registerID != null) {
            MMKV.defaultMMKV().encode("other_type", "oppo");
            MMKV.defaultMMKV().encode("other_token", registerID);
        }
    }

    /**
     * Initialises the SDK with the privacy statement agreed, then turns push on. Only state 0 goes
     * on to query the reg id asynchronously, and only a successful query stores it. A
     * VivoPushException is printed and registration simply does not happen.
     */
    private void registerVIVO(Context context) {
        try {
            PushConfig config = new PushConfig.Builder().agreePrivacyStatement(true).build();
            PushClient.getInstance(context).initialize(config);
            PushClient.getInstance(context).turnOnPush(state -> {
                Log.d("push", "vivo push 注册 " + state);
                if (state == 0) {
                    PushClient.getInstance(context).getRegId(new IPushQueryActionListener() {
                        @Override
                        public void onSuccess(String regId) {
                            MMKV.defaultMMKV().encode("other_type", "vivo");
                            MMKV.defaultMMKV().encode("other_token", regId);
                            Log.d("push", "vivo 注册成功" + regId);
                        }

                        @Override
                        public void onFail(Integer errorCode) {
                            Log.d("push", "vivo 注册失败" + errorCode);
                        }
                    });
                }
            });
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers with Xiaomi only when running in the app's main process, so secondary processes of
     * the same app skip it.
     */
    private void registerXiaoMi(Context context) {
        boolean shouldInit = shouldInit(context);
        String appId = MyConstants.getMetaValue(context, "MI_APP_ID");
        String appKey = MyConstants.getMetaValue(context, "MI_APP_KEY");
        Log.d("push", "小米推送注册:" + shouldInit + " APP_ID:" + appId + " app_key:" + appKey);
        if (shouldInit) {
            Log.d("push", "小米推送注册中");
            MiPushClient.registerPush(context, appId, appKey);
        }
    }

    /**
     * Returns true only if a running process has this process's pid and a name equal to the
     * application's process name, which holds only for the main process.
     */
    private boolean shouldInit(Context context) {
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        String processName = context.getApplicationInfo().processName;
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : runningAppProcesses) {
            if (runningAppProcessInfo.pid == myPid && processName.equals(runningAppProcessInfo.processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A new thread is needed because getHwRegisterId blocks. Only a non-empty token is stored, and
     * only then is the topic "user_pushAll" subscribed.
     */
    private void syncHwGetToken(Context context) {
        new Thread() {
            @Override
            public void run() {
                String hwRegisterId = MixPushManager.this.getHwRegisterId(context);
                if (!TextUtils.isEmpty(hwRegisterId)) {
                    Log.d("push", "hms:push token：" + hwRegisterId);
                    MMKV.defaultMMKV().encode("other_type", "huawei");
                    MMKV.defaultMMKV().encode("other_token", hwRegisterId);
                    HmsMessaging.getInstance(context).subscribe("user_pushAll");
                }
            }
        }.start();
    }

    public MessageClickAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Returns "" until some vendor path has stored a token; a call right after register may still
     * see "".
     */
    public String getPushToken() {
        return MMKV.defaultMMKV().decodeString("other_token", "");
    }

    public String getPushType() {
        return MMKV.defaultMMKV().decodeString("other_type", "");
    }

    /**
     * The first supported vendor wins. For example, a device reporting manufacturer "huawei" whose
     * HMS check returns a nonzero code is not handled as Huawei and falls through to the MIUI
     * property check and then to vivo, OPPO and Meizu.
     */
    public void register(Context context, boolean mmkvInitialized, MessageClickAdapter messageClickAdapter) {
        if (this.hasRegister) {
            return;
        }
        this.adapter = messageClickAdapter;
        // The flag is set before any vendor work starts, so a failure further down does not let a
        // later call retry.
        this.hasRegister = true;
        // When mmkvInitialized is true, MMKV must already be initialised by the caller before this runs.
        if (!mmkvInitialized) {
            // MMKV has to be ready before any vendor callback or the Huawei thread writes the
            // token keys.
            MMKV.initialize(context);
        }
        if (isSupportHw(context)) {
            syncHwGetToken(context);
        } else if (isSupportXiaoMi()) {
            registerXiaoMi(context);
        } else if (isSupportVIVO(context)) {
            registerVIVO(context);
        } else if (isSupportOPPO(context)) {
            registerOPPO(context);
        } else if (isSupportMz(context)) {
            registerMz(context);
        } else {
            Log.d("push", "该手机厂商不支持推送");
        }
        // Posted right after the vendor branch, whether or not a vendor matched or a token has
        // arrived.
        EventBus.getDefault().post(PushEvent.obtain(100));
    }

    /**
     * Passes true, so the caller must have initialised MMKV beforehand.
     */
    public void register(Context context, MessageClickAdapter messageClickAdapter) {
        register(context, true, messageClickAdapter);
    }
}
