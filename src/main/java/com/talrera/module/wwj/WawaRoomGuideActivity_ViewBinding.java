/*
 * Binds the guide image of WawaRoomGuideActivity by id to its ivGuide field, looking it up in the
 * window's decor view unless another root view is given; unbind clears the field and throws if the
 * binding was already cleared.
 */
package com.talrera.module.wwj;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalnelin.quzhua.R;

public class WawaRoomGuideActivity_ViewBinding implements Unbinder {
  private WawaRoomGuideActivity target;

  @UiThread
  public WawaRoomGuideActivity_ViewBinding(WawaRoomGuideActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WawaRoomGuideActivity_ViewBinding(WawaRoomGuideActivity target, View source) {
    this.target = target;

    target.ivGuide = Utils.findRequiredViewAsType(source, R.id.p2, "field 'ivGuide'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WawaRoomGuideActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivGuide = null;
  }
}
