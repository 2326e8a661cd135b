/*
 * Looks up the six views of R.layout.ac_wawalist_head once and keeps them as final fields, so
 * callers use fields such as ivDoll and tvDollName instead of searching by id. inflate() makes the
 * layout and passes it to bind(), which either returns a complete binding or throws; a binding is
 * never built with a view missing.
 */
package com.talrera.voicebroadcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrera.view.ComposeTextView;
import com.talrera.voicebroadcast.R;

/** Binding for ac_wawalist_head (also R.layout.ar): the doll above its room list. */
public final class AcWawalistHeadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ComposeTextView ctvCoin;

  @NonNull
  public final ImageView ivDoll;

  @NonNull
  public final ImageView ivYfs;

  @NonNull
  public final TextView tvDollCount;

  @NonNull
  public final TextView tvDollName;

  @NonNull
  public final TextView tvOriginPrice;

  /**
   * Private: instances come only from bind(), after every view has been found.
   */
  private AcWawalistHeadBinding(@NonNull ConstraintLayout rootView, @NonNull ComposeTextView ctvCoin, @NonNull ImageView ivDoll, @NonNull ImageView ivYfs, @NonNull TextView tvDollCount, @NonNull TextView tvDollName, @NonNull TextView tvOriginPrice) {
    this.rootView = rootView;
    this.ctvCoin = ctvCoin;
    this.ivDoll = ivDoll;
    this.ivYfs = ivYfs;
    this.tvDollCount = tvDollCount;
    this.tvDollName = tvDollName;
    this.tvOriginPrice = tvOriginPrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcWawalistHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcWawalistHeadBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled after inflating, so bind() runs on the root whether or not it is
    // added to parent.
    View root = inflater.inflate(R.layout.ac_wawalist_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcWawalistHeadBinding bind(@NonNull View rootView) {
    int id;
    // Checked one at a time in field order; id always holds the id being tried, so the first
    // absent view is the one named and later ones are not searched.
    missingId: {
      id = R.id.ctv_coin;
      ComposeTextView ctvCoin = ViewBindings.findChildViewById(rootView, id);
      if (ctvCoin == null) {
        break missingId;
      }

      id = R.id.iv_doll;
      ImageView ivDoll = ViewBindings.findChildViewById(rootView, id);
      if (ivDoll == null) {
        break missingId;
      }

      id = R.id.iv_yfs;
      ImageView ivYfs = ViewBindings.findChildViewById(rootView, id);
      if (ivYfs == null) {
        break missingId;
      }

      id = R.id.tv_doll_count;
      TextView tvDollCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDollCount == null) {
        break missingId;
      }

      id = R.id.tv_doll_name;
      TextView tvDollName = ViewBindings.findChildViewById(rootView, id);
      if (tvDollName == null) {
        break missingId;
      }

      id = R.id.tv_origin_price;
      TextView tvOriginPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginPrice == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout; a layout with another root type throws
      // ClassCastException here.
      return new AcWawalistHeadBinding((ConstraintLayout) rootView, ctvCoin, ivDoll, ivYfs, tvDollCount, tvDollName, tvOriginPrice);
    }
    // Turns the numeric id into its resource name for the message, e.g. package:id/iv_yfs when
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
