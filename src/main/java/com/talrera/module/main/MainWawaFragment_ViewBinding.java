/*
 * Looks up each header view of MainWawaFragment in the given root view and stores it in the
 * fragment's matching field, so the fragment can use the views directly. unbind() later sets every
 * one of those fields back to null. The constructor runs on the UI thread after the header layout
 * is inflated. unbind() works once per binding: a second call throws.
 */
package com.talrera.module.main;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrera.view.HMSCountdownTimeView;
import com.zalnelin.quzhua.R;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.indicator.DrawableIndicator;

/** Binds MainWawaFragment's header fields (layout ab, bound by setupHeaderLists); unbind() clears them. */
public class MainWawaFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind(); after that it is null, which marks the binding as already cleared.
   */
  private MainWawaFragment target;

  @UiThread
  public MainWawaFragment_ViewBinding(MainWawaFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is not in source, and the message names the quoted field. A
    // layout that lacks one of these views fails here instead of later through a null field.
    target.rvIcon = Utils.findRequiredViewAsType(source, R.id.z8, "field 'rvIcon'", RecyclerView.class);
    target.bannerIndicator = Utils.findRequiredViewAsType(source, R.id.cd, "field 'bannerIndicator'", DrawableIndicator.class);
    target.bannerViewPager = Utils.findRequiredViewAsType(source, R.id.cf, "field 'bannerViewPager'", BannerViewPager.class);
    target.clMainRecommend = Utils.findRequiredViewAsType(source, R.id.fr, "field 'clMainRecommend'", ConstraintLayout.class);
    target.tvCountDownLeft = Utils.findRequiredViewAsType(source, R.id.a7z, "field 'tvCountDownLeft'", HMSCountdownTimeView.class);
    target.tvCountDownRight = Utils.findRequiredViewAsType(source, R.id.a80, "field 'tvCountDownRight'", HMSCountdownTimeView.class);
    // The two cards are kept as plain View, so no type check or cast is done for them.
    target.cardLeft = Utils.findRequiredView(source, R.id.dv, "field 'cardLeft'");
    target.cardRight = Utils.findRequiredView(source, R.id.dw, "field 'cardRight'");
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.pg, "field 'ivLeft'", ImageView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.q9, "field 'ivRight'", ImageView.class);
    target.rvTopic = Utils.findRequiredViewAsType(source, R.id.zp, "field 'rvTopic'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainWawaFragment target = this.target;
    // A second unbind() on the same binding throws here instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these references are dropped, the views can be collected after the fragment's view is
    // gone, even while the fragment object lives on.
    target.rvIcon = null;
    target.bannerIndicator = null;
    target.bannerViewPager = null;
    target.clMainRecommend = null;
    target.tvCountDownLeft = null;
    target.tvCountDownRight = null;
    target.cardLeft = null;
    target.cardRight = null;
    target.ivLeft = null;
    target.ivRight = null;
    target.rvTopic = null;
  }
}
