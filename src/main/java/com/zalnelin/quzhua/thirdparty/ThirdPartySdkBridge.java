/*
 * Connects the app to the Douyin open SDK and to app-side Douyin and KuaiShou helper classes
 * without compile-time links to those helpers. Each call loads a class by name, finds a method by
 * name and parameter types, and invokes it. Kotlin object helpers are reached through
 * loadKotlinObject, while the Douyin entry activity's login is a static call. init sets up
 * KuaiShou before Douyin, and each public action first checks its enabled flag.
 */
package com.zalnelin.quzhua.thirdparty;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.talrera.module.base.BaseKotlinActivity;
import com.talrera.compose.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

/**
 * Reaches the Douyin and KuaiShou integrations through reflection; any failure is logged and ignored.
 */
public final class ThirdPartySdkBridge {
    @NotNull
    public static final ThirdPartySdkBridge INSTANCE = new ThirdPartySdkBridge();

    @NotNull
    public static final String DOUYIN_CONFIG_CLASS = "com.bytedance.sdk.open.douyin.DouYinOpenConfig";

    @NotNull
    public static final String DOUYIN_API_FACTORY_CLASS = "com.bytedance.sdk.open.douyin.DouYinOpenApiFactory";

    @NotNull
    public static final String DOUYIN_API_PACKAGE = "com.zalnelin.quzhua.douyinapi";

    /**
     * Runs block and returns its value. Any Throwable, Errors included, is logged and replaced by
     * fallback.
     */
    public final <T> T invokeOrDefault(T fallback, Function0<? extends T> block) {
        try {
            return block.invoke();
        } catch (Throwable e) {
            LogUtil.e("ThirdPartySdkBridge: " + e.getMessage());
            return fallback;
        }
    }

    /**
     * Both enabled flags return a constant true, so the early returns guarded by them are never
     * taken.
     */
    public final boolean isDouyinEnabled() {
        return true;
    }

    public final String getDouyinEntryActivityName() {
        // Gives "com.zalnelin.quzhua.douyinapi.DouYinEntryActivity", inside DOUYIN_API_PACKAGE.
        return qualify("douyinapi.DouYinEntryActivity");
    }

    /**
     * Gives the same prefix that qualify produces, built directly from DOUYIN_API_PACKAGE.
     */
    public final String getDouyinShareManagerName() {
        return DOUYIN_API_PACKAGE + ".DouYinShareManager";
    }

    public final String getDouyinAccessTokenApiName() {
        return DOUYIN_API_PACKAGE + ".DouyinAccessTokenApi";
    }

    public final boolean isKuaiShouEnabled() {
        return true;
    }

    public final String getKuaiShouManagerName() {
        return qualify("ks.KuaiShouManager");
    }

    /**
     * "ks.KuaiShouManager" becomes "com.zalnelin.quzhua.ks.KuaiShouManager".
     */
    public final String qualify(String apiClassName) {
        return "com.zalnelin.quzhua." + apiClassName;
    }

    public final void initDouyinSdk() {
        try {
            // First DouyinAccessTokenApi is instantiated through its no-argument constructor and
            // its client key is read via getClient_key. The key is then wrapped in a
            // DouYinOpenConfig, and the static DouYinOpenApiFactory.init is called, which is why
            // invoke gets null as its target.
            Class<?> accessTokenClass = Class.forName(getDouyinAccessTokenApiName());
            Object apiInstance = accessTokenClass.getDeclaredConstructor().newInstance();
            Method getClientKey = apiInstance.getClass().getMethod("getClient_key");
            String clientKey = (String) getClientKey.invoke(apiInstance);
            Object config = DouYinOpenConfig.class.getConstructor(String.class).newInstance(clientKey);
            Method init = DouYinOpenApiFactory.class.getMethod("init", DouYinOpenConfig.class);
            init.invoke(null, config);
        } catch (Throwable e) {
            LogUtil.e("ThirdPartySdkBridge: " + e.getMessage());
        }
    }

    public final void init(@NotNull Application application) {
        // Each init catches its own failures, so a failed KuaiShou setup does not stop the Douyin
        // setup that follows.
        if (isKuaiShouEnabled()) {
            initKuaiShouSdk(application);
        }
        if (isDouyinEnabled()) {
            initDouyinSdk();
        }
    }

    public final boolean isDouyinInstalled(@NotNull Activity activity) {
        if (!isDouyinEnabled()) {
            return false;
        }
        try {
            // Any failure, including a missing class or method or a non-Boolean result, is
            // reported as not installed.
            Object manager = loadKotlinObject(getDouyinShareManagerName());
            Method isAppInstalled = manager.getClass().getMethod("isAppInstalled", Activity.class);
            Object result = isAppInstalled.invoke(manager, activity);
            return ((Boolean) result).booleanValue();
        } catch (Throwable e) {
            LogUtil.e("ThirdPartySdkBridge: " + e.getMessage());
            return false;
        }
    }

    public final boolean isKuaiShouInstalled() {
        if (!isKuaiShouEnabled()) {
            return false;
        }
        try {
            Object manager = loadKotlinObject(getKuaiShouManagerName());
            // The KuaiShou check takes no arguments, unlike the Douyin check, which needs the
            // Activity.
            Method isAppInstalled = manager.getClass().getMethod("isAppInstalled");
            Object result = isAppInstalled.invoke(manager);
            return ((Boolean) result).booleanValue();
        } catch (Throwable e) {
            LogUtil.e("ThirdPartySdkBridge: " + e.getMessage());
            return false;
        }
    }

    public final void initKuaiShouSdk(Application application) {
        try {
            Object manager = loadKotlinObject(getKuaiShouManagerName());
            // The method is looked up by exact parameter type, so the helper's init must declare
            // an Application parameter.
            Method init = manager.getClass().getMethod("init", Application.class);
            init.invoke(manager, application);
        } catch (Throwable e) {
            LogUtil.e("ThirdPartySdkBridge: " + e.getMessage());
        }
    }

    /** Returns the singleton of a Kotlin object class by reading its static INSTANCE field. */
    public final Object loadKotlinObject(String className) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException {
        // Class.forName loads and initialises the class. getField finds only a public field, and
        // get(null) reads it as a static field.
        Class<?> apiClass = Class.forName(className);
        Field instanceField = apiClass.getField("INSTANCE");
        Object manager = instanceField.get(null);
        // A null INSTANCE is logged with Android's Log rather than LogUtil, and null is returned
        // to the caller.
        if (manager == null) {
            Log.e("ThirdPartySdkBridge", "Kotlin object not found: " + className);
            return null;
        }
        return manager;
    }

    public final void loginDouyin(@NotNull Activity activity) {
        if (!isDouyinEnabled()) {
            return;
        }
        try {
            // loginIntoDouyin is called as a static method, with null as target, and is passed the
            // calling Activity.
            Class<?> entryActivityClass = Class.forName(getDouyinEntryActivityName());
            Method loginIntoDouyin = entryActivityClass.getMethod("loginIntoDouyin", Activity.class);
            loginIntoDouyin.invoke(null, activity);
        } catch (Throwable e) {
            LogUtil.e("ThirdPartySdkBridge: " + e.getMessage());
        }
    }

    public final void loginKuaiShou(@NotNull BaseKotlinActivity<?> activity) {
        if (!isKuaiShouEnabled()) {
            return;
        }
        try {
            Object manager = loadKotlinObject(getKuaiShouManagerName());
            // The lookup uses BaseKotlinActivity.class, so the helper's login must declare that
            // exact parameter type.
            Method login = manager.getClass().getMethod("login", BaseKotlinActivity.class);
            login.invoke(manager, activity);
        } catch (Throwable e) {
            LogUtil.e("ThirdPartySdkBridge: " + e.getMessage());
        }
    }
}
