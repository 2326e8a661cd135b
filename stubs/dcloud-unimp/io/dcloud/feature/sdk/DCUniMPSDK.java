// Stand-in for the DCloud UniMP host (the uni-app mini-program runtime): it runs no mini program. It keeps which package
// is open at which page, takes the app's events into an inbox and hands on the events that the mini program's side sends.
package io.dcloud.feature.sdk;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DCUniMPSDK {
    /** How the host hands a mini program's event to the app. */
    public interface IOnUniMPEventCallBack {
        void onUniMPEventReceive(String appid, String event, Object data);
    }

    private static final DCUniMPSDK INSTANCE = new DCUniMPSDK();
    /** The events the app sent to the mini program, as "event data", oldest first. */
    public final List<String> inbox = new ArrayList<>();
    private final Map<String, JSONObject> versions = new HashMap<>();
    private IOnUniMPEventCallBack callBack;
    private Running current;

    public static DCUniMPSDK getInstance() {
        return INSTANCE;
    }

    public void setOnUniMPEventCallBack(IOnUniMPEventCallBack callBack) {
        this.callBack = callBack;
    }

    /** Opens the package at a page; an open one is replaced. */
    public IUniMP openUniMP(Context context, String appid, String path) {
        if (current != null) current.closeUniMP();
        current = new Running(context.getApplicationContext(), appid, path);
        return current;
    }

    /** Takes a downloaded package (.wgt, a zip) as the app's: its manifest.json's "version" becomes the version info. */
    public boolean releaseWgtToRunPath(String appid, String wgtPath) {
        try (ZipFile zip = new ZipFile(wgtPath)) {
            ZipEntry entry = zip.getEntry("manifest.json");
            if (entry == null) return false;
            try (InputStream in = zip.getInputStream(entry)) {
                JSONObject manifest = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                versions.put(appid, manifest.optJSONObject("version"));
                return true;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /** {"name": ..., "code": ...} of the released package, or null. */
    public JSONObject getAppVersionInfo(String appid) {
        return versions.get(appid);
    }

    /** The mini program's side: an event it sends to the app while it runs. */
    public void emit(String event, Object data) {
        if (current != null && current.isRuning() && callBack != null) callBack.onUniMPEventReceive(current.appid, event, data);
    }

    /** The page the open mini program shows, or null when none runs. */
    public String currentPage() {
        return current != null && current.isRuning() ? current.path : null;
    }

    private class Running implements IUniMP {
        final Context context;
        final String appid, path;
        boolean running = true;

        Running(Context context, String appid, String path) {
            this.context = context;
            this.appid = appid;
            this.path = path;
        }

        @Override
        public boolean sendUniMPEvent(String event, Object data) {
            if (!running) return false;
            inbox.add(event + " " + data);
            return true;
        }

        @Override
        public void closeUniMP() {
            running = false;
        }

        @Override
        public boolean isRuning() {
            return running;
        }

        @Override
        public void startActivityForUniMPTask(Intent intent) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
