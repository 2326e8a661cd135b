/*
 * Binds MsgCenterActivity's message list and banner fields to views looked up by resource id, and
 * sets them back to null on unbind. The one-argument constructor searches the activity's window
 * decor view, so it needs the content view set first; unbind may run only once.
 */
package com.talrera.module.notice;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnelin.quzhua.R;
import com.talrera.view.MarketBannerView;

public class MsgCenterActivity_ViewBinding implements Unbinder {
    private MsgCenterActivity target;

    @UiThread
    public MsgCenterActivity_ViewBinding(MsgCenterActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MsgCenterActivity_ViewBinding(MsgCenterActivity source, View view) {
        this.target = source;

        source.rvMsg = Utils.findRequiredViewAsType(view, R.id.zd, "field 'rvMsg'", RecyclerView.class);
        source.vBanner = Utils.findRequiredViewAsType(view, R.id.acv, "field 'vBanner'", MarketBannerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        MsgCenterActivity target = this.target;
        // A second unbind throws, because the target reference is cleared on the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvMsg = null;
        target.vBanner = null;
    }
}
