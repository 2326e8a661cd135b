/*
 * Binds WebViewSinaActivity's web view and title bar to views under its decor view, or under a
 * given source view, and sets both back to null on unbind. Both lookups are required and
 * type-checked. A repeated unbind throws IllegalStateException, because the first call clears the
 * stored activity.
 */
package com.talrera.module.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnelin.quzhua.R;
import com.talrera.view.TitleBar;
import com.tencent.smtt.sdk.WebView;

public class WebViewSinaActivity_ViewBinding implements Unbinder {
  private WebViewSinaActivity activity;

  @UiThread
  public WebViewSinaActivity_ViewBinding(WebViewSinaActivity target) {
    // The lookups search under the window's decor view, so the activity's layout must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WebViewSinaActivity_ViewBinding(WebViewSinaActivity target, View source) {
    this.activity = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.aec, "field 'mWebView'", WebView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.a63, "field 'titleBar'", TitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WebViewSinaActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.mWebView = null;
    target.titleBar = null;
  }
}
