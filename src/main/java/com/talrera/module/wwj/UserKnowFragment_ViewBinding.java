/*
 * Binds UserKnowFragment's web view field to its layout view in the constructor and clears the
 * field in unbind.
 */
package com.talrera.module.wwj;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnelin.quzhua.R;
import com.tencent.smtt.sdk.WebView;

public class UserKnowFragment_ViewBinding implements Unbinder {
  private UserKnowFragment target;

  @UiThread
  public UserKnowFragment_ViewBinding(UserKnowFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.aed, "field 'mWebView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserKnowFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
  }
}
