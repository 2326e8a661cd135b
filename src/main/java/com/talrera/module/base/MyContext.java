package com.talrera.module.base;

import android.app.Activity;

import com.talrera.bean.other.FastPurchaseInfo;
import com.talrera.bean.other.PurchaseEntity;
import com.talrera.compose.bean.BaseEntity;
import com.talrera.compose.net.Tcallback;
import com.talrera.module.app.App;
import com.talrera.module.wwj.GameState;
import com.talrera.net.DollService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** Session state shared by the screens: the game, badge counts and the resumed activity. */
public final class MyContext {
    public static final GameState gameState = new GameState();
    /** The codes of the current hold-the-machine (baji) round, in order. */
    public static final List<Integer> bajiRecord = new ArrayList<>();
    /** Orders waiting to ship, to receive, re-sent, completed. */
    public static int fhCount, shCount, cfCount, wcCount;
    public static int taskCount;
    public static int unReadMsgCount;

    private static WeakReference<Activity> current = new WeakReference<>(null);

    private MyContext() {
    }

    public static void onResume(Activity activity) {
        current = new WeakReference<>(activity);
    }

    /** True when the activity is the one resumed last. */
    public static boolean isCurrentAct(Activity activity) {
        return activity != null && current.get() == activity;
    }

    /** Reloads the purchase items (App.buyList), then tells callBack when it is not null. */
    public static void reqPayList(BaseCallBack<List<PurchaseEntity>> callBack) {
        App.retrofit.create(DollService.class).fastPurchaseItem(0).enqueue(new Tcallback<BaseEntity<FastPurchaseInfo>>() {
            @Override
            public void onCallback(BaseEntity<FastPurchaseInfo> entity, int code) {
                List<PurchaseEntity> list = null;
                if (code > 0 && entity.data.fastAmountPriceVo != null) {
                    list = entity.data.fastAmountPriceVo.amountPrice;
                    App.buyList.clear();
                    if (list != null) App.buyList.addAll(list);
                }
                if (callBack != null) callBack.onResult(list, code);
            }
        }.showToast(false));
    }
}
