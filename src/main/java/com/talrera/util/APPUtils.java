package com.talrera.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.dorsavik.minisdk.MiniManager;
import com.talrera.bean.Data;
import com.talrera.bean.EventTypes;
import com.talrera.bean.other.WaWaListInfo;
import com.talrera.compose.util.LUtils;
import com.talrera.constant.MyConstants;
import com.talrera.module.account.Account;
import com.talrera.module.app.App;
import com.talrera.module.common.MessageDialog;
import com.talrera.module.main.WebViewActivity;
import com.talrera.module.wwj.WaWaListNewActivity;
import com.talrera.module.wwj.WaWaLiveRoomActivity;
import com.talrera.wawaji.card.CollectCardActivity;
import com.tencent.mmkv.MMKV;

import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Random;
import java.util.UUID;

import de.greenrobot.event.EventBus;

/** App-wide helpers: the account, the "app://" router, device facts and number texts. */
public final class APPUtils {
    /** The MMKV key of the signed-in account, as JSON. */
    static final String ACCOUNT_KEY = "save_my_account_data";
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final Random RANDOM = new Random();

    /** The room's message dialog on screen, kept here so one replaces the other. */
    public static MessageDialog messageDialog;

    private APPUtils() {
    }

    /** Restores App.myAccount from MMKV when it is not in memory; signed out, it is an empty account. */
    public static void checkAccount() {
        if (App.myAccount != null && App.myAccount.data != null) return;
        String json = MMKV.defaultMMKV().decodeString(ACCOUNT_KEY);
        Account account = TextUtils.isEmpty(json) ? null : JSON.parseObject(json, Account.class);
        if (account == null) account = new Account();
        if (account.data == null) account.data = new Data();
        App.myAccount = account;
    }

    /** An account in memory without its data gets empty data. */
    public static void buildAccountIsNull() {
        if (App.myAccount != null && App.myAccount.data == null) App.myAccount.data = new Data();
    }

    /** Signs out here: the session token and the stored account go; with kick, the sign-in screen follows. */
    public static void outLogin(Activity activity, boolean kick) {
        if (App.myAccount != null && App.myAccount.data != null) App.myAccount.data.token = null;
        MMKV.defaultMMKV().remove(ACCOUNT_KEY);
        if (kick) App.cleanAndKick(activity);
    }

    /** Business mode is stored per user when the server answers 333. */
    public static boolean checkIsBusiness() {
        return MMKV.defaultMMKV().decodeBool(Account.curUid() + MyConstants.ISBUSINESS, false);
    }

    /**
     * Opens what a link names: http(s) in the web page; "app://listOrRoom&dollId=..[&playTypeId=..]"
     * (written with '&' where other routes have '?') the doll's room list; "app://anchorRoom?roomId=
     * ..&dollId=..&anchorId=..&previewId=.." the room; "app://cardCollect" the card collection; every
     * other "app://name?query" the mini program's page "pages/loading/index?path=name&query".
     */
    public static void dealUrl(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return;
        if (url.startsWith("http")) {
            WebViewActivity.toWebView(context, url);
            return;
        }
        if (!url.startsWith("app://")) return;
        String route = url.substring("app://".length());
        int split = route.indexOf('?');
        if (split < 0) split = route.indexOf('&');
        String name = split < 0 ? route : route.substring(0, split);
        String query = split < 0 ? "" : route.substring(split + 1);
        Uri params = Uri.parse("app://" + name + "?" + query);
        switch (name) {
            case "listOrRoom":
                WaWaListNewActivity.start(context, params.getQueryParameter("dollId"), params.getQueryParameter("playTypeId"));
                break;
            case "anchorRoom":
                WaWaListInfo info = new WaWaListInfo();
                info.roomId = params.getQueryParameter("roomId");
                info.dollId = Integer.parseInt(params.getQueryParameter("dollId"));
                info.anchorId = params.getQueryParameter("anchorId");
                WaWaLiveRoomActivity.start(context, info);
                break;
            case "cardCollect":
                CollectCardActivity.start(context);
                break;
            default:
                MiniManager.getInstance().openUniToPath("pages/loading/index?path=" + name + (query.isEmpty() ? "" : "&" + query));
        }
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * A promotion code copied from the download page ("downfrom=CODE" in the clipboard) becomes
     * App.downLoadUrl; it is returned, or "" when there is none.
     */
    public static String getPromoteDownFrom() {
        ClipboardManager cm = (ClipboardManager) App.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = cm.getPrimaryClip();
        CharSequence text = clip == null || clip.getItemCount() == 0 ? null : clip.getItemAt(0).getText();
        if (text == null || !text.toString().contains("downfrom=")) return "";
        String code = text.toString().split("downfrom=", 2)[1].split("[&\\s]", 2)[0];
        if (!code.isEmpty()) App.downLoadUrl = code;
        return code;
    }

    /** The device id when no OAID is had: ANDROID_ID, else an id made once and kept. */
    public static String getIMEI() {
        String id = Settings.Secure.getString(App.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) return id;
        MMKV kv = MMKV.defaultMMKV();
        id = kv.decodeString("device_uuid");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            kv.encode("device_uuid", id);
        }
        return id;
    }

    /** The device's first IPv4 address that is not loopback, or "". */
    public static String getIpAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) return address.getHostAddress();
                }
            }
        } catch (Exception ignored) {
            // no address known
        }
        return "";
    }

    /** Reports that this install is in use (the event log). */
    public static void activateUser() {
        reportEvent("activate:" + MyConstants.IMEI + " ipv6:" + MyConstants.IPV6IP + " downfrom:" + App.downLoadUrl);
    }

    /** A usage event, kept in the app's log. */
    public static void reportEvent(String event) {
        LogUtil.dx("event " + event);
    }

    public static void shareSuccess(String gameRecordId) {
        reportEvent("share_success " + gameRecordId);
    }

    /** Logs a step of the game for the room (EventTypes.SendGameLog). */
    public static void sendGameLog(int logType) {
        EventTypes.SendGameLog event = new EventTypes.SendGameLog();
        event.logType = logType;
        EventBus.getDefault().post(event);
    }

    public static String getRandomCharAndNumr(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        return sb.toString();
    }

    /** The nick, or the id part of the user's address when the nick is empty. */
    public static String handUserNick(String jid, String nick) {
        if (!TextUtils.isEmpty(nick)) return nick;
        return jid == null ? "" : jid.split("@", 2)[0];
    }

    /** True for a second tap within 500 ms of the last accepted one. */
    public static boolean isFastClick() {
        return NoFastClickUtils.isFastClick(500);
    }

    public static boolean isNetworkAvailable(Context context) {
        return LUtils.isNetworkAvailable(context);
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** percent of the screen width, in px. */
    public static int getWidth(Context context, float percent) {
        return (int) (getWidth(context) * percent / 100f);
    }

    /** A coin count: as is below 10000, else in 万 with one decimal ("12.5万"). */
    public static String showBiCoinNum(String num) {
        if (TextUtils.isEmpty(num)) return "0";
        try {
            BigDecimal value = new BigDecimal(num.trim());
            if (value.compareTo(BigDecimal.valueOf(10000)) < 0) return subZeroAndDot(value.toPlainString());
            return subZeroAndDot(value.divide(BigDecimal.valueOf(10000), 1, BigDecimal.ROUND_DOWN).toPlainString()) + "万";
        } catch (NumberFormatException e) {
            return num;
        }
    }

    /** Drops trailing zeros after the point, and the point: "12.50" -> "12.5", "3.00" -> "3". */
    public static String subZeroAndDot(String s) {
        if (s == null || !s.contains(".")) return s;
        return s.replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
