/*
 * Binds the fr_large_pic layout. Callers get its root, seven looked-up child views and a field,
 * root, that refers to the same ConstraintLayout as the private rootView. inflate creates the tree
 * and passes it to bind. bind looks up the children in a fixed order and throws a
 * NullPointerException naming the first absent id, so a returned instance has every field set.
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
import androidx.legacy.widget.Space;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrera.view.ComposeTextView;
import com.talrera.view.ShapeText;
import com.talrera.voicebroadcast.R;

public final class FrLargePicBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivImg;

  @NonNull
  public final ImageView ivSBg;

  /**
   * Same object as rootView. bind fills it by casting the root rather than searching by id, so it
   * can never trigger the missing-view error.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Space space;

  @NonNull
  public final ShapeText stPoint;

  @NonNull
  public final ComposeTextView tvDesc;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ShapeText tvNum;

  /**
   * Receives the root twice, once as rootView and once as root, both coming from the same cast
   * view.
   */
  private FrLargePicBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivImg,
      @NonNull ImageView ivSBg, @NonNull ConstraintLayout root, @NonNull Space space,
      @NonNull ShapeText stPoint, @NonNull ComposeTextView tvDesc, @NonNull TextView tvName,
      @NonNull ShapeText tvNum) {
    this.rootView = rootView;
    this.ivImg = ivImg;
    this.ivSBg = ivSBg;
    this.root = root;
    this.space = space;
    this.stPoint = stPoint;
    this.tvDesc = tvDesc;
    this.tvName = tvName;
    this.tvNum = tvNum;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrLargePicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrLargePicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes the inflater return the layout root itself, which bind searches and
    // casts. Attaching to parent happens below only on request.
    View root = inflater.inflate(R.layout.fr_large_pic, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrLargePicBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.iv_img;
      ImageView ivImg = ViewBindings.findChildViewById(rootView, id);
      if (ivImg == null) {
        break missingId;
      }

      id = R.id.iv_s_bg;
      ImageView ivSBg = ViewBindings.findChildViewById(rootView, id);
      if (ivSBg == null) {
        break missingId;
      }

      // Taken from rootView with no id lookup. A root that is not a ConstraintLayout throws
      // ClassCastException here. id still holds R.id.iv_s_bg, which does no harm because it is
      // reassigned before the next break.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.st_point;
      ShapeText stPoint = ViewBindings.findChildViewById(rootView, id);
      if (stPoint == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      ComposeTextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_num;
      ShapeText tvNum = ViewBindings.findChildViewById(rootView, id);
      if (tvNum == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument, so both constructor arguments end up as
      // the same instance.
      return new FrLargePicBinding((ConstraintLayout) rootView, ivImg, ivSBg, root, space, stPoint,
          tvDesc, tvName, tvNum);
    }
    // For example, if iv_img and iv_s_bg exist but space does not, id holds R.id.space here and
    // the message ends with that view's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
