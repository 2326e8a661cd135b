package com.talrera.module.app;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talrera.compose.util.LUtils;
import com.talrera.module.account.Account;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Where the app's servers are. The base address comes from the system property "quzhua.api", else
 * the manifest meta-data "QUZHUA_API", else http://127.0.0.1:8080/; every server and page sits
 * under it. initRetrofit reads it again, so a run can point the app at servers started later.
 */
public final class AppConfig {
    public static String BASE_URL = resolveBaseUrl();
    public static String H5_URL = BASE_URL + "h5/";
    /** After-sales orders, under H5_URL. */
    public static final String SALE_LIST_URL = "saleList";
    /** The new-user welfare page, under H5_URL. */
    public static final String H5NewWelfare = "newWelfare";
    public static String QUESTION_URL = H5_URL + "question";

    private AppConfig() {
    }

    /** The IM server's host: the system property "quzhua.im.host", else the meta-data "QUZHUA_IM_HOST", else loopback. */
    public static String imHost() {
        return setting("quzhua.im.host", "QUZHUA_IM_HOST", "127.0.0.1");
    }

    /** The IM server's port: the system property "quzhua.im.port", else the meta-data "QUZHUA_IM_PORT", else 8993. */
    public static int imPort() {
        return Integer.parseInt(setting("quzhua.im.port", "QUZHUA_IM_PORT", "8993"));
    }

    private static String setting(String property, String metaKey, String fallback) {
        String value = System.getProperty(property);
        if (TextUtils.isEmpty(value) && App.mContext != null) value = LUtils.getMetaValue(App.mContext, metaKey);
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    /**
     * An address from the manifest meta-data; one under the manifest's QUZHUA_API is moved under the base address in
     * use, so that it follows a run's "quzhua.api" like the servers. "" when the meta-data is absent.
     */
    public static String metaUrl(Context context, String metaKey) {
        String url = LUtils.getMetaValue(context, metaKey);
        String base = LUtils.getMetaValue(context, "QUZHUA_API");
        return !TextUtils.isEmpty(base) && url.startsWith(base) ? BASE_URL + url.substring(base.length()) : url;
    }

    private static String resolveBaseUrl() {
        String url = System.getProperty("quzhua.api");
        if (TextUtils.isEmpty(url) && App.mContext != null) url = LUtils.getMetaValue(App.mContext, "QUZHUA_API");
        if (TextUtils.isEmpty(url)) url = "http://127.0.0.1:8080/";
        return url.endsWith("/") ? url : url + "/";
    }

    /** Builds the Retrofit clients (Gson over OkHttp); each call carries the session token. */
    public static void initRetrofit() {
        BASE_URL = resolveBaseUrl();
        H5_URL = BASE_URL + "h5/";
        QUESTION_URL = H5_URL + "question";
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            String token = Account.curSid();
            return chain.proceed(TextUtils.isEmpty(token) ? chain.request()
                    : chain.request().newBuilder().header("token", token).build());
        }).build();
        App.retrofit = build(client, BASE_URL);
        App.phpRetrofit = build(client, BASE_URL + "php/");
        App.mallRetrofit = build(client, BASE_URL + "mall/");
        App.ipv6Retrofit = build(client, BASE_URL + "ipv6/");
        App.dyWebRetrofit = build(client, BASE_URL + "dyweb/");
        App.LOADIMAGE_URL = BASE_URL + "img/";
    }

    private static Retrofit build(OkHttpClient client, String baseUrl) {
        // Answers reach the callbacks on the main thread, as Retrofit does on Android (it cannot tell so on this host).
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .addConverterFactory(GsonConverterFactory.create()).build();
    }
}
