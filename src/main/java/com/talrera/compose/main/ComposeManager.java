package com.talrera.compose.main;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.google.gson.Gson;
import com.hjq.http.EasyHttp;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.AuthAccount;
import com.hjq.http.listener.OnHttpListener;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.talrera.compose.bean.BaseEntity;
import com.talrera.compose.bean.PayReq;
import com.talrera.compose.bean.PayReqV2;
import com.talrera.compose.bean.Lock;
import com.talrera.compose.bean.QiniuInfo;
import com.talrera.compose.bean.UploadType;
import com.talrera.compose.bean.XMPPMapping;
import com.talrera.compose.crash.UploadListener;
import com.talrera.compose.im.IMClient;
import com.talrera.compose.net.HttpDownloadAdapter;
import com.talrera.compose.net.Tcallback;
import com.talrera.compose.oaid.AppIdsUpdater;
import com.talrera.compose.pay.ChinaPay;
import com.talrera.compose.pay.PayAdapter;
import com.talrera.compose.pay.PayChannel;
import com.talrera.compose.pay.WxPay;
import com.talrera.compose.share.ShareManager;
import com.talrera.module.app.App;
import com.talrera.net.DollService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The compose module's entry: context, channel, device id, plain HTTP get, download and upload, the IM line. */
public final class ComposeManager {
    /** The application context, set by the Application class at start. */
    public static Context mContext;
    /** The app's distribution channel. */
    public static String channel;
    /** Each IM iq's query namespace and the bean it is read into and posted on EventBus as (set by the app). */
    public static List<XMPPMapping.Mapping> xmppList;

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final String OAID_CERT = "oaid_cert.pem";
    private static AppIdsUpdater idsUpdater;
    private static PayChannel payChannel;
    private static ShareManager shareManager;

    private ComposeManager() {
    }

    /**
     * Reads the device's advertising id. Without an OAID certificate the updater is asked for one
     * (onIdCertExpired; the answer comes back through downloadOAIDPem). A Huawei device reports
     * onIdsHw; any other device here offers no OAID service, so onIdsInValid follows.
     */
    public static void injectIMEI(Activity activity, boolean sidInvalid, AppIdsUpdater updater) {
        idsUpdater = updater;
        updater.onIdGetConfirm();
        if (!new File(mContext.getFilesDir(), OAID_CERT).exists()) {
            updater.onIdCertExpired();
        } else if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            updater.onIdsHw();
        } else {
            updater.onIdsInValid();
        }
    }

    /** The outcome of a Huawei ID sign-in (hwLogin). */
    public interface HwAuthListener {
        void onLoginFail(int loginType);

        void onLoginSuccess(String accessToken, String unionId, String city, String nickName, String avatarUrl);
    }

    /** Signs in with the device's Huawei ID (HMS); the listener hears the outcome on the main thread. */
    public static void hwLogin(Activity activity, HwAuthListener listener) {
        AccountAuthManager.signIn(activity, new AccountAuthManager.SignInListener() {
            @Override
            public void onSuccess(AuthAccount account) {
                listener.onLoginSuccess(account.getAccessToken(), account.getUnionId(), account.getCity(),
                        account.getDisplayName(), account.getAvatarUriString());
            }

            @Override
            public void onFailure(ApiException e) {
                listener.onLoginFail(0);
            }
        });
    }

    /** Fetches the OAID certificate from the given address, then reads the id again. */
    public static void downloadOAIDPem(String url) {
        AppIdsUpdater updater = idsUpdater;
        if (updater == null) return;
        if (TextUtils.isEmpty(url)) {
            updater.onIdsInValid();
            return;
        }
        fetch(null, url, new File(mContext.getFilesDir(), OAID_CERT), new HttpDownloadAdapter() {
            @Override
            public void onDownloadSuccess(File file) {
                injectIMEI(null, true, updater);
            }

            @Override
            public void onDownloadFail(File file, Throwable e) {
                updater.onIdsInValid();
            }
        });
    }

    /** Connects the IM line with the signed-in user's session (none: no connection). */
    public static void startIM() {
        IMClient.getIns().start("");
    }

    /** Connects the IM line again with the current session; while lock is held, a network change does not reconnect it. */
    public static void restartIM(Lock lock) {
        IMClient.getIns().bindLock(lock);
        IMClient.getIns().restart("");
    }

    public static void disconnectIM() {
        IMClient.getIns().disconnect();
    }

    /** A GET whose api object holds the address ("url") and the query; the answer is JSON. */
    public static <T> void get(LifecycleOwner owner, Object api, OnHttpListener<T> listener) {
        EasyHttp.get(owner).api(api).request(listener);
    }

    /** Downloads url into the cache's download folder under fileName; a file already there is reused. */
    public static void download(LifecycleOwner owner, String url, String fileName, HttpDownloadAdapter adapter) {
        File dir = new File(mContext.getCacheDir(), "download");
        dir.mkdirs();
        File file = new File(dir, fileName);
        if (file.exists()) {
            adapter.onDownloadSuccess(file, true);
            return;
        }
        fetch(owner, url, file, adapter);
    }

    private static void fetch(LifecycleOwner owner, String url, File file, HttpDownloadAdapter adapter) {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            adapter.onDownloadFail(file, e);
            return;
        }
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(owner, () -> adapter.onDownloadFail(file, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File part = new File(file.getPath() + ".part");
                try (Response r = response; InputStream in = r.body().byteStream();
                     OutputStream out = new FileOutputStream(part)) {
                    if (!r.isSuccessful()) throw new IOException("HTTP " + r.code());
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
                } catch (IOException e) {
                    part.delete();
                    deliver(owner, () -> adapter.onDownloadFail(file, e));
                    return;
                }
                if (part.renameTo(file)) {
                    deliver(owner, () -> adapter.onDownloadSuccess(file, false));
                } else {
                    deliver(owner, () -> adapter.onDownloadFail(file, new IOException("cannot write " + file)));
                }
            }
        });
    }

    /**
     * Uploads a file: asks type.url for a storage token (code 1 or 200), then puts the file
     * under type.key on the storage host, which is the token server's own host.
     */
    public static void upload(LifecycleOwner owner, UploadType type, UploadListener listener) {
        HttpUrl url = HttpUrl.get(type.url).newBuilder()
                .addQueryParameter("type", type.type)
                .addQueryParameter("ext", type.ext)
                .addQueryParameter("bucket", type.bucket)
                .addQueryParameter("key", type.key)
                .addQueryParameter("filePath", type.filePath)
                .build();
        CLIENT.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(owner, () -> listener.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                QiniuInfo info;
                try (Response r = response) {
                    info = r.isSuccessful() ? new Gson().fromJson(r.body().string(), QiniuInfo.class) : null;
                } catch (Exception e) {
                    info = null;
                }
                if (info == null || (info.code != 1 && info.code != 200) || TextUtils.isEmpty(info.token)) {
                    deliver(owner, () -> listener.onError(new IOException("upload token refused")));
                    return;
                }
                String host = url.host() + ":" + url.port();
                UploadManager manager = new UploadManager(new Configuration.Builder()
                        .zone(new FixedZone(new String[]{host})).useHttps(url.isHttps()).build());
                manager.put(new File(type.filePath), type.key, info.token, (key, result, body) -> deliver(owner, () -> {
                    if (result.isOK()) listener.onSuccess();
                    else listener.onError(new IOException("upload failed: " + result.statusCode));
                }), null);
            }
        });
    }

    /** The payment last handed to a channel, or null. */
    public static PayChannel getPayChannel() {
        return payChannel;
    }

    /**
     * Creates the order for req on the server (its set fields as the form), then pays it on the channel of
     * req.payType: 1 and 3 WeChat, 22 UnionPay, any other the Alipay cashier page. A refused order keeps the
     * server's code as its site (e.g. "1508").
     */
    public static void payV2(Activity activity, PayReqV2 req, PayAdapter adapter) {
        Map<String, String> form = new HashMap<>();
        for (Field field : PayReqV2.class.getFields()) {
            try {
                Object value = field.get(req);
                if (value != null) form.put(field.getName(), String.valueOf(value));
            } catch (IllegalAccessException ignored) {
                // public fields only
            }
        }
        App.retrofit.create(DollService.class).createOrder(form).enqueue(new Tcallback<BaseEntity<PayReq>>() {
            @Override
            public void onCallback(BaseEntity<PayReq> result, int code) {
                PayReq order = result != null && result.data != null ? result.data : new PayReq();
                if (code <= 0) {
                    if (TextUtils.isEmpty(order.site) && result != null) order.site = String.valueOf(result.code);
                    adapter.onCreateOrder(order, result != null ? result.msg : activity.getString(com.talrera.compose.R.string.payment_exception), false);
                    return;
                }
                adapter.onCreateOrder(order, null, true);
                payChannel = req.payType == 1 || req.payType == 3 ? new WxPay(activity, req, adapter)
                        : req.payType == 22 ? new ChinaPay(activity, req, adapter) : new PayChannel(activity, req, adapter);
                payChannel.pay(order);
            }
        }.showToast(false));
    }

    public static ShareManager getShareManager() {
        if (shareManager == null) shareManager = new ShareManager(mContext);
        return shareManager;
    }

    private static void deliver(LifecycleOwner owner, Runnable r) {
        MAIN.post(() -> {
            if (owner == null || owner.getLifecycle().getCurrentState() != Lifecycle.State.DESTROYED) r.run();
        });
    }
}
