/*
 * Binds the item_back_gigft layout to its ConstraintLayout root and six required child views. Both
 * inflate overloads inflate that layout and then pass it to bind. bind looks up each id in
 * alphabetical order, and the first id it cannot find aborts with a NullPointerException naming
 * it. A successful binding exposes every view through a final, non-null field, with the root
 * available through getRoot.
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

import com.talrera.view.ShapeText;
import com.talrera.voicebroadcast.R;

public final class ItemBackGigftBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView base;

  @NonNull
  public final ImageView ivIcon;

  /**
   * This Space must be present in the layout even though it shows nothing, or bind throws for
   * id/space.
   */
  @NonNull
  public final Space space;

  @NonNull
  public final ShapeText stNum;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  private ItemBackGigftBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView base,
      @NonNull ImageView ivIcon, @NonNull Space space, @NonNull ShapeText stNum,
      @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.base = base;
    this.ivIcon = ivIcon;
    this.space = space;
    this.stNum = stNum;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBackGigftBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBackGigftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated against parent but not attached here. A caller that passes
    // attachToParent as true must also pass a non-null parent, because addView is called on it
    // directly.
    View root = inflater.inflate(R.layout.item_back_gigft, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBackGigftBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The block is left only through a break, and id then holds the failed lookup. For example, a
    // layout lacking both st_num and tv_title reports only st_num.
    missingId: {
      id = R.id.base;
      ImageView base = ViewBindings.findChildViewById(rootView, id);
      if (base == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.space;
      Space space = ViewBindings.findChildViewById(rootView, id);
      if (space == null) {
        break missingId;
      }

      id = R.id.st_num;
      ShapeText stNum = ViewBindings.findChildViewById(rootView, id);
      if (stNum == null) {
        break missingId;
      }

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast enforces the ConstraintLayout root type, throwing ClassCastException for any
      // other root before the constructor runs.
      return new ItemBackGigftBinding((ConstraintLayout) rootView, base, ivIcon, space, stNum,
          tvContent, tvTitle);
    }
    // getResourceName formats the failing id as package:id/entry. The message therefore names the
    // exact view that the layout is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
