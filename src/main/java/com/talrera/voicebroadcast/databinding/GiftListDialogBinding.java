/*
 * Binds the gift_list_dialog layout to its ConstraintLayout root and eight required child views.
 * Both inflate overloads inflate that layout and then pass it to bind. bind checks each id in
 * alphabetical order and throws with the resource name of the first one missing. Callers use the
 * returned object's final fields and getRoot.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrera.view.ShapeView;
import com.talrera.voicebroadcast.R;

/**
 * Every reference is fixed when bind builds the instance, and no field is ever null.
 */
public final class GiftListDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ShapeView bg;

  @NonNull
  public final TextView catchdoll;

  /**
   * A Guideline and a Space are required just like the visible views. Removing either from the
   * layout makes bind throw.
   */
  @NonNull
  public final Guideline glLine;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final RecyclerView recylerview;

  @NonNull
  public final TextView redeemableforpoints;

  @NonNull
  public final Space space;

  @NonNull
  public final TextView tvProducts;

  private GiftListDialogBinding(@NonNull ConstraintLayout rootView, @NonNull ShapeView bg,
      @NonNull TextView catchdoll, @NonNull Guideline glLine, @NonNull ImageView ivClose,
      @NonNull RecyclerView recylerview, @NonNull TextView redeemableforpoints,
      @NonNull Space space, @NonNull TextView tvProducts) {
    this.rootView = rootView;
    this.bg = bg;
    this.catchdoll = catchdoll;
    this.glLine = glLine;
    this.ivClose = ivClose;
    this.recylerview = recylerview;
    this.redeemableforpoints = redeemableforpoints;
    this.space = space;
    this.tvProducts = tvProducts;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GiftListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GiftListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent without attaching, so the root receives parent-appropriate
    // LayoutParams. Attaching happens only through addView below.
    View root = inflater.inflate(R.layout.gift_list_dialog, parent, false);
    // This branch requires a non-null parent when attachToParent is true. The one-argument inflate
    // always skips it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GiftListDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // Each break leaves id set to the lookup that failed. If both iv_close and tv_products are
    // missing, only iv_close is reported, because it comes first.
    missingId: {
      id = R.id.bg;
      ShapeView bg = ViewBindings.findChildViewById(rootView, id);
      if (bg == null) {
        break missingId;
      }

      id = R.id.catchdoll;
      TextView catchdoll = ViewBindings.findChildViewById(rootView, id);
      if (catchdoll == null) {
        break missingId;
      }

      id = R.id.gl_line;
      Guideline glLine = ViewBindings.findChildViewById(rootView, id);
      if (glLine == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.recylerview;
      RecyclerView recylerview = ViewBindings.findChildViewById(rootView, id);
      if (recylerview == null) {
        break missingId;
      }

      id = R.id.redeemableforpoints;
      TextView redeemableforpoints = ViewBindings.findChildViewById(rootView, id);
      if (redeemableforpoints == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.tv_products;
      TextView tvProducts = ViewBindings.findChildViewById(rootView, id);
      if (tvProducts == null) {
        break missingId;
      }

      // The cast requires the inflated or supplied root to be a ConstraintLayout, and any other
      // type throws ClassCastException.
      return new GiftListDialogBinding((ConstraintLayout) rootView, bg, catchdoll, glLine, ivClose,
          recylerview, redeemableforpoints, space, tvProducts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view stops the process here, rather than yielding a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
