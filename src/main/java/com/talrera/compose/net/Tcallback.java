package com.talrera.compose.net;

import androidx.fragment.app.Fragment;

import com.talrera.bean.ErrorCode;
import com.talrera.compose.R;
import com.talrera.compose.bean.BaseEntity;
import com.talrera.compose.main.ComposeManager;
import com.talrera.compose.util.LogUtil;
import com.talrera.compose.util.ToastUtil;

import java.util.List;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A Retrofit callback that judges the server's answer. onCallback gets a code above 0 when the
 * call succeeded: HTTP 2xx and, for a BaseEntity, code 200 with data (or null data once
 * acceptNullData(true)). Otherwise the code is 0 for an answer that is not a success (the entity
 * is still handed over), -1 when the call failed, or minus the HTTP status. The session and
 * business codes 300, 302, 303, 304 and 333 are posted as ErrorCode for BaseActivity; other error
 * codes show the server's message unless showToast(false) or setIgnoreCode lists them.
 */
public abstract class Tcallback<T> implements Callback<T> {
    private static final int[] POSTED_CODES = {300, 302, 303, 304, 333};

    private final Fragment fragment;
    private boolean showToast = true;
    private boolean acceptNullData;
    private List<Integer> ignoreCode;

    public Tcallback() {
        this(null);
    }

    /** Answers that arrive once the fragment is no longer added are dropped. */
    public Tcallback(Fragment fragment) {
        this.fragment = fragment;
    }

    public abstract void onCallback(T t, int code);

    public Tcallback<T> showToast(boolean showToast) {
        this.showToast = showToast;
        return this;
    }

    public Tcallback<T> acceptNullData(boolean acceptNullData) {
        this.acceptNullData = acceptNullData;
        return this;
    }

    public Tcallback<T> setIgnoreCode(List<Integer> ignoreCode) {
        this.ignoreCode = ignoreCode;
        return this;
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        if (fragment != null && !fragment.isAdded()) return;
        T body = response.body();
        if (!response.isSuccessful() || body == null) {
            toast(ComposeManager.mContext.getString(R.string.http_server_error));
            onCallback(body, response.isSuccessful() ? 0 : -response.code());
            return;
        }
        if (!(body instanceof BaseEntity)) {
            onCallback(body, response.code());
            return;
        }
        BaseEntity<?> entity = (BaseEntity<?>) body;
        if (entity.code == 200) {
            onCallback(body, entity.data != null || acceptNullData ? entity.code : 0);
            return;
        }
        LogUtil.d("Tcallback " + call.request().url() + " code " + entity.code + ": " + entity.msg);
        if (ignoreCode == null || !ignoreCode.contains(entity.code)) {
            boolean posted = false;
            for (int code : POSTED_CODES) {
                if (code == entity.code) {
                    EventBus.getDefault().post(new ErrorCode(code, call.request().url().toString(), entity.msg));
                    posted = true;
                }
            }
            if (!posted) toast(entity.msg);
        }
        onCallback(body, 0);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        if (call.isCanceled() || (fragment != null && !fragment.isAdded())) return;
        LogUtil.e("Tcallback " + call.request().url() + " failed: " + t);
        toast(ComposeManager.mContext.getString(R.string.http_network_error));
        onCallback(null, -1);
    }

    private void toast(String msg) {
        if (showToast) ToastUtil.show(msg);
    }
}
