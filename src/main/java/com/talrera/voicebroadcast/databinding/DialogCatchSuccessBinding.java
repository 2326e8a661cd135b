/*
 * Binds the dialog_catch_success layout. Either inflate overload builds the view tree and hands it
 * to bind, which finds twelve child views by id and stores them, with the root ConstraintLayout,
 * in public final fields. The lookups run in a fixed order and stop at the first id that yields no
 * view, so a successful bind means every field is non-null. Callers read the fields directly, and
 * nothing in the class changes them after construction.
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

import com.talrera.view.CusImageView;
import com.talrera.view.ShapeText;
import com.talrera.voicebroadcast.R;

public final class DialogCatchSuccessBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view object that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView base;

  @NonNull
  public final CusImageView civImg;

  @NonNull
  public final ImageView ivAnimGuang;

  @NonNull
  public final ShapeText ivClose;

  @NonNull
  public final ImageView ivSwitch;

  @NonNull
  public final TextView message;

  @NonNull
  public final ShapeText negative;

  @NonNull
  public final ShapeText positive;

  @NonNull
  public final TextView tvFsMsg1;

  @NonNull
  public final TextView tvFsMsg2;

  @NonNull
  public final TextView tvReversePeople;

  @NonNull
  public final TextView tvReverseTips;

  private DialogCatchSuccessBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView base,
      @NonNull CusImageView civImg, @NonNull ImageView ivAnimGuang, @NonNull ShapeText ivClose,
      @NonNull ImageView ivSwitch, @NonNull TextView message, @NonNull ShapeText negative,
      @NonNull ShapeText positive, @NonNull TextView tvFsMsg1, @NonNull TextView tvFsMsg2,
      @NonNull TextView tvReversePeople, @NonNull TextView tvReverseTips) {
    this.rootView = rootView;
    this.base = base;
    this.civImg = civImg;
    this.ivAnimGuang = ivAnimGuang;
    this.ivClose = ivClose;
    this.ivSwitch = ivSwitch;
    this.message = message;
    this.negative = negative;
    this.positive = positive;
    this.tvFsMsg1 = tvFsMsg1;
    this.tvFsMsg2 = tvFsMsg2;
    this.tvReversePeople = tvReversePeople;
    this.tvReverseTips = tvReverseTips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCatchSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent, so nothing is attached and the caller
    // must place getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCatchSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is the layout root itself. When
    // attachToParent is true, the root is added to parent afterwards, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.dialog_catch_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCatchSuccessBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    missingId: {
      // Each lookup sets id first, so a break leaves id naming exactly the view that was missing.
      // A view found under the right id but of a class other than the declared variable fails
      // instead with a ClassCastException.
      id = R.id.base;
      ImageView base = ViewBindings.findChildViewById(rootView, id);
      if (base == null) {
        break missingId;
      }

      id = R.id.civ_img;
      CusImageView civImg = ViewBindings.findChildViewById(rootView, id);
      if (civImg == null) {
        break missingId;
      }

      id = R.id.iv_anim_guang;
      ImageView ivAnimGuang = ViewBindings.findChildViewById(rootView, id);
      if (ivAnimGuang == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ShapeText ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_switch;
      ImageView ivSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitch == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.negative;
      ShapeText negative = ViewBindings.findChildViewById(rootView, id);
      if (negative == null) {
        break missingId;
      }

      id = R.id.positive;
      ShapeText positive = ViewBindings.findChildViewById(rootView, id);
      if (positive == null) {
        break missingId;
      }

      id = R.id.tv_fs_msg_1;
      TextView tvFsMsg1 = ViewBindings.findChildViewById(rootView, id);
      if (tvFsMsg1 == null) {
        break missingId;
      }

      id = R.id.tv_fs_msg_2;
      TextView tvFsMsg2 = ViewBindings.findChildViewById(rootView, id);
      if (tvFsMsg2 == null) {
        break missingId;
      }

      id = R.id.tv_reverse_people;
      TextView tvReversePeople = ViewBindings.findChildViewById(rootView, id);
      if (tvReversePeople == null) {
        break missingId;
      }

      id = R.id.tv_reverse_tips;
      TextView tvReverseTips = ViewBindings.findChildViewById(rootView, id);
      if (tvReverseTips == null) {
        break missingId;
      }

      // The root cast assumes dialog_catch_success has a ConstraintLayout at its top. The argument
      // order here must match the constructor's parameter list.
      return new DialogCatchSuccessBinding((ConstraintLayout) rootView, base, civImg, ivAnimGuang,
          ivClose, ivSwitch, message, negative, positive, tvFsMsg1, tvFsMsg2, tvReversePeople,
          tvReverseTips);
    }
    // For example, if the first eleven lookups succeed and tv_reverse_tips is absent, the
    // exception text is the prefix followed by the resource name of R.id.tv_reverse_tips.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
