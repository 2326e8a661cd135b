/*
 * Binds the fr_mainwawa_item layout, holding fifteen child views together with its
 * ConstraintLayout root so a caller can fill them without further lookups. inflate builds the tree
 * and hands the root to bind. bind looks up all fifteen ids in field order, and the first absent
 * one ends binding with a NullPointerException that names it. Only a complete lookup produces an
 * instance.
 */
package com.talrera.voicebroadcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrera.view.CusImageView;
import com.talrera.view.ShapeText;
import com.talrera.view.ShapeView;
import com.talrera.voicebroadcast.R;

public final class FrMainwawaItemBinding implements ViewBinding {
  /**
   * The layout root, private and exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * ivDoll and ivMarketingIcon share the CusImageView type. A view under either id but of a
   * different class fails with ClassCastException in bind, not with the missing-view error.
   */
  @NonNull
  public final CusImageView ivDoll;

  @NonNull
  public final CusImageView ivMarketingIcon;

  @NonNull
  public final LinearLayout llCoin;

  @NonNull
  public final ShapeText presaleTv;

  @NonNull
  public final ShapeText stSign;

  @NonNull
  public final ShapeView sv2;

  @NonNull
  public final TextView tvCoinBi;

  @NonNull
  public final TextView tvDollName;

  @NonNull
  public final TextView tvEnsureCatch;

  @NonNull
  public final ShapeText tvMachineNo;

  @NonNull
  public final TextView tvOriginPrice;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final ShapeText tvScore;

  /**
   * Typed as plain View, like viewBottom, so bind accepts any view class under these ids and only
   * their absence makes it fail.
   */
  @NonNull
  public final View viewBaojiaBg;

  @NonNull
  public final View viewBottom;

  /**
   * Private: instances come only from bind, after every argument was checked against null.
   */
  private FrMainwawaItemBinding(@NonNull ConstraintLayout rootView, @NonNull CusImageView ivDoll,
      @NonNull CusImageView ivMarketingIcon, @NonNull LinearLayout llCoin,
      @NonNull ShapeText presaleTv, @NonNull ShapeText stSign, @NonNull ShapeView sv2,
      @NonNull TextView tvCoinBi, @NonNull TextView tvDollName, @NonNull TextView tvEnsureCatch,
      @NonNull ShapeText tvMachineNo, @NonNull TextView tvOriginPrice, @NonNull TextView tvPrice,
      @NonNull ShapeText tvScore, @NonNull View viewBaojiaBg, @NonNull View viewBottom) {
    this.rootView = rootView;
    this.ivDoll = ivDoll;
    this.ivMarketingIcon = ivMarketingIcon;
    this.llCoin = llCoin;
    this.presaleTv = presaleTv;
    this.stSign = stSign;
    this.sv2 = sv2;
    this.tvCoinBi = tvCoinBi;
    this.tvDollName = tvDollName;
    this.tvEnsureCatch = tvEnsureCatch;
    this.tvMachineNo = tvMachineNo;
    this.tvOriginPrice = tvOriginPrice;
    this.tvPrice = tvPrice;
    this.tvScore = tvScore;
    this.viewBaojiaBg = viewBaojiaBg;
    this.viewBottom = viewBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrMainwawaItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root gets no LayoutParams from a container and is not attached. The
    // caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrMainwawaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the layout's own root rather than parent, which bind needs as its
    // search root and cast target.
    View root = inflater.inflate(R.layout.fr_mainwawa_item, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrMainwawaItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Lookups follow field order. If iv_doll is found but iv_marketingIcon is not, id still
      // holds R.id.iv_marketingIcon when the block is left.
      id = R.id.iv_doll;
      CusImageView ivDoll = ViewBindings.findChildViewById(rootView, id);
      if (ivDoll == null) {
        break missingId;
      }

      id = R.id.iv_marketingIcon;
      CusImageView ivMarketingIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMarketingIcon == null) {
        break missingId;
      }

      id = R.id.ll_coin;
      LinearLayout llCoin = ViewBindings.findChildViewById(rootView, id);
      if (llCoin == null) {
        break missingId;
      }

      id = R.id.presale_tv;
      ShapeText presaleTv = ViewBindings.findChildViewById(rootView, id);
      if (presaleTv == null) {
        break missingId;
      }

      id = R.id.st_sign;
      ShapeText stSign = ViewBindings.findChildViewById(rootView, id);
      if (stSign == null) {
        break missingId;
      }

      // The resource id is sv_2 while the field is sv2. The lookup uses only the resource id, so
      // renaming the field alone does not change binding.
      id = R.id.sv_2;
      ShapeView sv2 = ViewBindings.findChildViewById(rootView, id);
      if (sv2 == null) {
        break missingId;
      }

      id = R.id.tv_coin_bi;
      TextView tvCoinBi = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinBi == null) {
        break missingId;
      }

      id = R.id.tv_doll_name;
      TextView tvDollName = ViewBindings.findChildViewById(rootView, id);
      if (tvDollName == null) {
        break missingId;
      }

      id = R.id.tv_ensure_catch;
      TextView tvEnsureCatch = ViewBindings.findChildViewById(rootView, id);
      if (tvEnsureCatch == null) {
        break missingId;
      }

      id = R.id.tv_machine_no;
      ShapeText tvMachineNo = ViewBindings.findChildViewById(rootView, id);
      if (tvMachineNo == null) {
        break missingId;
      }

      id = R.id.tv_origin_price;
      TextView tvOriginPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginPrice == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_score;
      ShapeText tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      // The local is typed View, so the generic lookup narrows nothing and any class with this id
      // is accepted.
      id = R.id.view_baojia_bg;
      View viewBaojiaBg = ViewBindings.findChildViewById(rootView, id);
      if (viewBaojiaBg == null) {
        break missingId;
      }

      id = R.id.view_bottom;
      View viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      // All fifteen views were found. The root is cast to ConstraintLayout only now, so a wrong
      // root class surfaces after the id checks pass.
      return new FrMainwawaItemBinding((ConstraintLayout) rootView, ivDoll, ivMarketingIcon,
          llCoin, presaleTv, stSign, sv2, tvCoinBi, tvDollName, tvEnsureCatch, tvMachineNo,
          tvOriginPrice, tvPrice, tvScore, viewBaojiaBg, viewBottom);
    }
    // Converts the numeric id left by the break into its resource name. For example, the message
    // ends in id/tv_price when tv_price is the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
