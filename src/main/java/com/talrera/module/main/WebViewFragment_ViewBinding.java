/*
 * Binds WebViewFragment's web view, back icon, title, no-network panel and toolbar fields to views
 * under a source view, and sets all five back to null on unbind. Each lookup is required and
 * type-checked, so a missing id or a view of another class fails the constructor with the field
 * name in the message. Only the constructor that takes a fragment and a view is shown, so the
 * caller supplies the view to search. A second unbind throws IllegalStateException, because the
 * first call clears the stored fragment.
 */
package com.talrera.module.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnelin.quzhua.R;
import com.talrera.view.AutoToolbar;
import com.tencent.smtt.sdk.WebView;

public class WebViewFragment_ViewBinding implements Unbinder {
  private WebViewFragment fragment;

  @UiThread
  public WebViewFragment_ViewBinding(WebViewFragment target, View source) {
    this.fragment = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.aec, "field 'mWebView'", WebView.class);
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.o5, "field 'iv_back'", ImageView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.abs, "field 'tv_title'", TextView.class);
    target.no_net = Utils.findRequiredViewAsType(source, R.id.vh, "field 'no_net'", ConstraintLayout.class);
    target.rlHead = Utils.findRequiredViewAsType(source, R.id.ym, "field 'rlHead'", AutoToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewFragment target = this.fragment;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    target.mWebView = null;
    target.iv_back = null;
    target.tv_title = null;
    target.no_net = null;
    target.rlHead = null;
  }
}
