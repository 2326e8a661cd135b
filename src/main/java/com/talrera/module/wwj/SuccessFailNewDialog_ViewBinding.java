/*
 * Connects SuccessFailNewDialog's annotated fields to views in the inflated layout and forwards
 * the four button clicks to its onClick. The constructor does all of the lookups, and unbind
 * reverses them.
 */
package com.talrera.module.wwj;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalnelin.quzhua.R;
import com.talrera.view.CusImageView;
import com.talrera.view.ShapeText;

public class SuccessFailNewDialog_ViewBinding implements Unbinder {
  private SuccessFailNewDialog target;

  /**
   * The clickable views are kept so that unbind can detach their listeners.
   */
  private View viewNegative;

  private View viewPositive;

  private View viewClose;

  private View viewSwitch;

  @UiThread
  public SuccessFailNewDialog_ViewBinding(final SuccessFailNewDialog target, View source) {
    this.target = target;

    View view;
    target.ivAnimGuang = Utils.findRequiredViewAsType(source, R.id.o3, "field 'ivAnimGuang'", ImageView.class);
    target.civImg = Utils.findRequiredViewAsType(source, R.id.f3, "field 'civImg'", CusImageView.class);
    view = Utils.findRequiredView(source, R.id.v_, "field 'negative' and method 'onClick'");
    target.negative = Utils.castView(view, R.id.v_, "field 'negative'", ShapeText.class);
    viewNegative = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.wl, "field 'positive' and method 'onClick'");
    target.positive = Utils.castView(view, R.id.wl, "field 'positive'", ShapeText.class);
    viewPositive = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.og, "field 'ivClose' and method 'onClick'");
    target.ivClose = Utils.castView(view, R.id.og, "field 'ivClose'", ShapeText.class);
    viewClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ql, "field 'ivSwitch' and method 'onClick'");
    target.ivSwitch = Utils.castView(view, R.id.ql, "field 'ivSwitch'", ImageView.class);
    viewSwitch = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvReverseTips = Utils.findRequiredViewAsType(source, R.id.aaq, "field 'tvReverseTips'", TextView.class);
    target.message = Utils.findRequiredViewAsType(source, com.lihang.R.id.message, "field 'message'", TextView.class);
    target.base = Utils.findRequiredViewAsType(source, R.id.cl, "field 'base'", ImageView.class);
    target.tvReversePeople = Utils.findRequiredViewAsType(source, R.id.aap, "field 'tvReversePeople'", TextView.class);
    target.tvFsMsg1 = Utils.findRequiredViewAsType(source, R.id.a91, "field 'tvFsMsg1'", TextView.class);
    target.tvFsMsg2 = Utils.findRequiredViewAsType(source, R.id.a92, "field 'tvFsMsg2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuccessFailNewDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAnimGuang = null;
    target.civImg = null;
    target.negative = null;
    target.positive = null;
    target.ivClose = null;
    target.ivSwitch = null;
    target.tvReverseTips = null;
    target.message = null;
    target.base = null;
    target.tvReversePeople = null;
    target.tvFsMsg1 = null;
    target.tvFsMsg2 = null;

    viewNegative.setOnClickListener(null);
    viewNegative = null;
    viewPositive.setOnClickListener(null);
    viewPositive = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
    viewSwitch.setOnClickListener(null);
    viewSwitch = null;
  }
}
