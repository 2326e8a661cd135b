/*
 * Binds MainOtherFragment's RecyclerView field to its view under the given root and clears that
 * field on unbind. unbind may run once; a second call throws because the target is already null.
 */
package com.talrera.module.main;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnelin.quzhua.R;

public class MainOtherFragment_ViewBinding implements Unbinder {

  private MainOtherFragment target;

  @UiThread
  public MainOtherFragment_ViewBinding(MainOtherFragment target, View source) {
    this.target = target;

    target.mRecyclerView =  Utils.findRequiredViewAsType(source, R.id.za, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainOtherFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
