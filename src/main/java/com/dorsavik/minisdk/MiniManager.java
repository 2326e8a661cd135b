package com.dorsavik.minisdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talrera.compose.main.ComposeManager;
import com.talrera.compose.net.HttpDownloadAdapter;
import com.talrera.compose.util.LUtils;
import com.talrera.compose.util.LogUtil;
import com.talrera.module.app.AppConfig;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import de.greenrobot.event.EventBus;
import io.dcloud.feature.sdk.DCUniMPSDK;
import io.dcloud.feature.sdk.IUniMP;

/**
 * The app's mini program, run by the UniMP host: opens it at a page, posts its events on EventBus as MiniEvent and
 * sends the app's events to it. Its id is the manifest meta-data "UNI_APP_ID"; a new package is fetched from
 * "UNI_WGT_URL" and taken only when its md5 matches the one the server gave.
 */
public class MiniManager {
    private static final MiniManager INSTANCE = new MiniManager();
    private IUniMP uniMP;
    private String appName, realFileMD5, lastPath;

    private MiniManager() {
        DCUniMPSDK.getInstance().setOnUniMPEventCallBack((appid, event, data) -> {
            Object obj = data;
            try {
                if (data instanceof String) obj = JSON.parse((String) data);
                else if (data != null) obj = JSON.parse(data.toString());
            } catch (Exception e) {
                obj = data;
            }
            EventBus.getDefault().post(new MiniEvent(event, obj));
        });
    }

    public static MiniManager getInstance() {
        return INSTANCE;
    }

    private static Context context() {
        return ComposeManager.mContext;
    }

    private static String appId() {
        String id = LUtils.getMetaValue(context(), "UNI_APP_ID");
        return TextUtils.isEmpty(id) ? "__UNI__QUZHUA" : id;
    }

    /** Where the mini program's package is published (see AppConfig.metaUrl), or "" when no address is set. */
    public String getWgtUrl() {
        return AppConfig.metaUrl(context(), "UNI_WGT_URL");
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setRealFileMD5(String realFileMD5) {
        this.realFileMD5 = realFileMD5;
    }

    /** Opens the mini program at a page ("pages/loading/index?path=..."). */
    public void openUniToPath(String path) {
        lastPath = path;
        uniMP = DCUniMPSDK.getInstance().openUniMP(context(), appId(), path);
    }

    /** Fetches the package again (a cached copy whose md5 is wrong is dropped), gives it to the host and reopens the last page. */
    public void openRemoteUni() {
        String url = getWgtUrl();
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(appName)) return;
        File cached = new File(new File(context().getCacheDir(), "download"), appName);
        if (cached.exists() && !md5Matches(cached)) cached.delete();
        ComposeManager.download(null, url, appName, new HttpDownloadAdapter() {
            @Override
            public void onDownloadSuccess(File file) {
                if (!md5Matches(file)) {
                    LogUtil.dx("小程序包md5不符，不予更新: " + appName);
                    file.delete();
                    return;
                }
                closeCurrentUni();
                if (DCUniMPSDK.getInstance().releaseWgtToRunPath(appId(), file.getPath()) && lastPath != null) {
                    openUniToPath(lastPath);
                }
            }

            @Override
            public void onDownloadFail(File file, Throwable e) {
                LogUtil.dx("小程序包下载失败: " + e);
            }
        });
    }

    private boolean md5Matches(File file) {
        if (TextUtils.isEmpty(realFileMD5)) return true;
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) md.update(buffer, 0, n);
            return realFileMD5.equalsIgnoreCase(String.format("%032x", new BigInteger(1, md.digest())));
        } catch (Exception e) {
            return false;
        }
    }

    /** Sends an event to the running mini program; nothing when none runs. */
    public void sendEvent(String name, String json) {
        if (isRunning()) uniMP.sendUniMPEvent(name, json);
    }

    public boolean isRunning() {
        return uniMP != null && uniMP.isRuning();
    }

    /** Starts an app screen above the running mini program. */
    public void startActivityForUni(Intent intent) {
        if (isRunning()) uniMP.startActivityForUniMPTask(intent);
    }

    public void closeCurrentUni() {
        if (uniMP != null) uniMP.closeUniMP();
    }

    /** The released package's version ({"name", "code"}); empty when none was released. */
    public JSONObject getMiniVersionInfo() {
        JSONObject info = DCUniMPSDK.getInstance().getAppVersionInfo(appId());
        return info == null ? new JSONObject() : info;
    }
}
