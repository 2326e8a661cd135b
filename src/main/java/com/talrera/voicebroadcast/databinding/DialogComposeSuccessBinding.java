/*
 * Wraps the dialog_compose_success layout, whose root ConstraintLayout and eight descendants end
 * up in public final fields of a binding that never reassigns them. Both inflate overloads build
 * the tree and call bind. bind resolves the children by id in a set order and either returns the
 * binding or throws a NullPointerException naming the first id with no view. A nested
 * ConstraintLayout and a LottieAnimationView are among the children; here they are only
 * referenced, not configured.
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

import com.airbnb.lottie.LottieAnimationView;
import com.talrera.view.CusImageView;
import com.talrera.view.FrameAnimiImage;
import com.talrera.view.ShapeText;
import com.talrera.view.ShapeView;
import com.talrera.voicebroadcast.R;

public final class DialogComposeSuccessBinding implements ViewBinding {
  /**
   * Only readable through getRoot, which hands back this exact reference.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView base;

  @NonNull
  public final CusImageView civImg;

  /**
   * A ConstraintLayout inside the root, not the root itself; both are held separately.
   */
  @NonNull
  public final ConstraintLayout clImg;

  @NonNull
  public final FrameAnimiImage ivAnimGuang;

  @NonNull
  public final ShapeView ivImgBg;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final TextView tvDollName;

  @NonNull
  public final ShapeText tvSure;

  /**
   * Called from bind alone, after each of the eight lookups has returned a view.
   */
  private DialogComposeSuccessBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView base,
      @NonNull CusImageView civImg, @NonNull ConstraintLayout clImg,
      @NonNull FrameAnimiImage ivAnimGuang, @NonNull ShapeView ivImgBg,
      @NonNull LottieAnimationView lottieView, @NonNull TextView tvDollName,
      @NonNull ShapeText tvSure) {
    this.rootView = rootView;
    this.base = base;
    this.civImg = civImg;
    this.clImg = clImg;
    this.ivAnimGuang = ivAnimGuang;
    this.ivImgBg = ivImgBg;
    this.lottieView = lottieView;
    this.tvDollName = tvDollName;
    this.tvSure = tvSure;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogComposeSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogComposeSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, so the return value is its root. A true attachToParent then
    // adds it with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_compose_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogComposeSuccessBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error below.
    int id;
    // Setting id before each lookup lets the code after the block report which view was missing
    // without a separate variable per view.
    missingId: {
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

      id = R.id.cl_img;
      ConstraintLayout clImg = ViewBindings.findChildViewById(rootView, id);
      if (clImg == null) {
        break missingId;
      }

      id = R.id.iv_anim_guang;
      FrameAnimiImage ivAnimGuang = ViewBindings.findChildViewById(rootView, id);
      if (ivAnimGuang == null) {
        break missingId;
      }

      id = R.id.iv_img_bg;
      ShapeView ivImgBg = ViewBindings.findChildViewById(rootView, id);
      if (ivImgBg == null) {
        break missingId;
      }

      id = R.id.lottie_view;
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      id = R.id.tv_doll_name;
      TextView tvDollName = ViewBindings.findChildViewById(rootView, id);
      if (tvDollName == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      ShapeText tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout for this cast to succeed.
      return new DialogComposeSuccessBinding((ConstraintLayout) rootView, base, civImg, clImg,
          ivAnimGuang, ivImgBg, lottieView, tvDollName, tvSure);
    }
    // Example: if lottie_view is absent, the first five lookups pass, tv_doll_name and tv_sure are
    // never tried, and the error names R.id.lottie_view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
