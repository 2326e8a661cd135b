package com.talrera.compose.pay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talrera.compose.R;
import com.talrera.compose.bean.AliPayH5Resp;
import com.talrera.compose.bean.BaseEntity;
import com.talrera.compose.bean.PayReq;
import com.talrera.compose.bean.PayReqV2;
import com.talrera.compose.bean.QueryOrderResp;
import com.talrera.compose.net.Tcallback;
import com.talrera.compose.util.ToastUtil;
import com.talrera.module.app.App;
import com.talrera.net.DollService;

import de.greenrobot.event.EventBus;

/**
 * One payment after its order was created. This channel pays on the order's cashier page (Alipay H5), opened in the
 * app's web screen for request 9988; coming back from it (AliPayH5Resp) checks the order with the server. Paid
 * (status 1) or not, the check ends the payment.
 */
public class PayChannel {
    /** The app's web screen, named so that this module needs none of the app's screens. */
    static final String WEB_SCREEN = "com.talrera.module.main.WebViewActivity";
    public static final int REQUEST_PAY_PAGE = 9988;

    protected final Activity activity;
    protected final PayReqV2 req;
    protected final PayAdapter adapter;
    protected PayReq order;
    private boolean done;

    public PayChannel(Activity activity, PayReqV2 req, PayAdapter adapter) {
        this.activity = activity;
        this.req = req;
        this.adapter = adapter;
    }

    /** Hands the created order on for payment. */
    public void pay(PayReq order) {
        this.order = order;
        if (TextUtils.isEmpty(order.payUrl)) {
            finish(false, activity.getString(R.string.payment_exception), null);
            return;
        }
        EventBus.getDefault().register(this);
        activity.startActivityForResult(new Intent().setClassName(activity, WEB_SCREEN).putExtra("url", order.payUrl), REQUEST_PAY_PAGE);
    }

    public void onEventMainThread(AliPayH5Resp resp) {
        checkChinaPay();
    }

    /** Asks the server whether the order is paid, and reports the answer. */
    public void checkChinaPay() {
        if (order == null || done) return;
        ToastUtil.show(activity.getString(R.string.check_ordering));
        App.retrofit.create(DollService.class).queryOrder(order.orderId).enqueue(new Tcallback<BaseEntity<QueryOrderResp>>() {
            @Override
            public void onCallback(BaseEntity<QueryOrderResp> result, int code) {
                QueryOrderResp resp = code > 0 ? result.data : null;
                finish(resp != null && resp.status == 1, null, resp);
            }
        }.showToast(false));
    }

    protected void finish(boolean success, String msg, QueryOrderResp resp) {
        if (done) return;
        done = true;
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        adapter.onPayDone(success, msg, resp);
    }
}
