/*
 * Binds the three loading views of WaWaLiveRoomActivity by id to its public fields, looking them
 * up in the window's decor view unless another root view is given, and clears them again in
 * unbind.
 */
package com.talrera.module.wwj;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnelin.quzhua.R;

public class WaWaLiveRoomActivity_ViewBinding implements Unbinder {
  private WaWaLiveRoomActivity target;

  @UiThread
  public WaWaLiveRoomActivity_ViewBinding(WaWaLiveRoomActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WaWaLiveRoomActivity_ViewBinding(WaWaLiveRoomActivity target, View source) {
    this.target = target;

    target.tvLoadingGame = Utils.findRequiredView(source, R.id.a9w, "field 'tvLoadingGame'");
    target.ivLoadingGame = Utils.findRequiredViewAsType(source, R.id.pj, "field 'ivLoadingGame'", ImageView.class);
    target.tvLoading = Utils.findRequiredViewAsType(source, R.id.a9v, "field 'tvLoading'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WaWaLiveRoomActivity target = this.target;
    // After the first unbind the target is null, so a second call throws instead of clearing the
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvLoadingGame = null;
    target.ivLoadingGame = null;
    target.tvLoading = null;
  }
}
