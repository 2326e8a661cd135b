/*
 * Looks up each of CatchDollFragment's views in source by resource id and stores it in the
 * matching field, failing at once if one is missing or of the wrong type. Four of those views also
 * forward debounced taps to target.onViewClick. The views that carry listeners are kept in their
 * own fields so unbind can detach them, and unbind also nulls every field so the fragment holds no
 * views after its layout is gone. The constructor must run after the layout exists, and unbind can
 * run only once.
 */
package com.talrera.module.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.talrera.view.AutoToolbar;
import com.talrera.view.CusRefreshLayout;
import com.talrera.view.DisplayAdsView;
import com.talrera.view.FallingView;
import com.talrera.view.LoopViewPager;
import com.talrera.view.ShapeText;
import com.zalnelin.quzhua.R;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * Binds CatchDollFragment's view fields and its onViewClick taps (message, gold, service, search);
 * unbind() clears the fields and the listeners.
 */
public class CatchDollFragment_ViewBinding implements Unbinder {
  /**
   * unbind sets this to null, so a second unbind finds null and throws.
   */
  private CatchDollFragment target;

  /**
   * These four are kept only so that unbind can remove their click listeners.
   */
  private View viewMsg;
  private View viewGold;
  private View viewKefu;
  private View viewSearch;

  @UiThread
  public CatchDollFragment_ViewBinding(final CatchDollFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, with the quoted description in its
    // message, when the id is missing or the view is not of the given class.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.a6c, "field 'toolbar'", AutoToolbar.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.a4i, "field 'swipeLayout'", CusRefreshLayout.class);
    target.bannerFrame = Utils.findRequiredViewAsType(source, R.id.cc, "field 'bannerFrame'", ConstraintLayout.class);
    target.categoryIndicator = Utils.findRequiredViewAsType(source, R.id.e3, "field 'categoryIndicator'", MagicIndicator.class);
    target.dollPager = Utils.findRequiredViewAsType(source, R.id.ae3, "field 'dollPager'", ViewPager.class);
    target.clKill = Utils.findRequiredViewAsType(source, R.id.fq, "field 'clKill'", ConstraintLayout.class);
    target.vpKill = Utils.findRequiredViewAsType(source, R.id.ae7, "field 'vpKill'", LoopViewPager.class);
    target.dav = Utils.findRequiredViewAsType(source, R.id.hz, "field 'dav'", DisplayAdsView.class);
    target.fv = Utils.findRequiredViewAsType(source, R.id.m1, "field 'fv'", FallingView.class);
    target.consGold = Utils.findRequiredViewAsType(source, R.id.gy, "field 'consGold'", ConstraintLayout.class);
    // For a view with a listener, the lookup is split in two: findRequiredView fetches a plain
    // View to attach the listener to, and castView then stores the typed field.
    view = Utils.findRequiredView(source, R.id.pd, "field 'ivKefu' and method 'onViewClick'");
    target.ivKefu = Utils.castView(view, R.id.pd, "field 'ivKefu'", ImageView.class);
    viewKefu = view;
    // DebouncingOnClickListener ignores a click that comes before an earlier one, from any such
    // listener, has been handled, so a double tap runs onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The handler gets the tapped view, so one method receives the taps on all four views.
        target.onViewClick(p0);
      }
    });
    target.ivGoldIcon = Utils.findRequiredViewAsType(source, R.id.p0, "field 'ivGoldIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.a98, "field 'tvGold' and method 'onViewClick'");
    target.tvGold = Utils.castView(view, R.id.a98, "field 'tvGold'", TextView.class);
    viewGold = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.tvSilver = Utils.findRequiredViewAsType(source, R.id.abe, "field 'tvSilver'", TextView.class);
    target.iv2 = Utils.findRequiredViewAsType(source, R.id.nu, "field 'iv2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.fu, "field 'clMsg' and method 'onViewClick'");
    target.clMsg = Utils.castView(view, R.id.fu, "field 'clMsg'", ConstraintLayout.class);
    viewMsg = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.a38, "field 'stSearch' and method 'onViewClick'");
    target.stSearch = Utils.castView(view, R.id.a38, "field 'stSearch'", ShapeText.class);
    viewSearch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.stMessageCount = Utils.findRequiredViewAsType(source, R.id.a2z, "field 'stMessageCount'", ShapeText.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.bx, "field 'appBarLayout'", AppBarLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The local copy lets the fields be cleared after this.target is set to null.
    CatchDollFragment target = this.target;
    // The guard makes unbind a one-time call for each binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.swipeLayout = null;
    target.bannerFrame = null;
    target.categoryIndicator = null;
    target.dollPager = null;
    target.clKill = null;
    target.vpKill = null;
    target.dav = null;
    target.fv = null;
    target.consGold = null;
    target.ivKefu = null;
    target.ivGoldIcon = null;
    target.tvGold = null;
    target.tvSilver = null;
    target.iv2 = null;
    target.clMsg = null;
    target.stSearch = null;
    target.stMessageCount = null;
    target.appBarLayout = null;

    // The anonymous listeners capture target, so they are removed before the references are
    // dropped; otherwise the views would keep the fragment reachable.
    viewKefu.setOnClickListener(null);
    viewKefu = null;
    viewGold.setOnClickListener(null);
    viewGold = null;
    viewMsg.setOnClickListener(null);
    viewMsg = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;
  }
}
