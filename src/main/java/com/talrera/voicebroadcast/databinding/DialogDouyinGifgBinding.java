/*
 * inflate produces the view tree and hands it to bind, the one place that resolves children. bind
 * looks up rv_list before tv_see and returns a holder only when both exist, so every public field
 * of a returned instance is non-null.
 */
package com.talrera.voicebroadcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrera.voicebroadcast.R;

/**
 * Wraps dialog_douyin_gifg: a LinearLayout root holding the gift list rv_list and the button tv_see.
 */
public final class DialogDouyinGifgBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvSee;

  private DialogDouyinGifgBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvList, @NonNull TextView tvSee) {
    this.rootView = rootView;
    this.rvList = rvList;
    this.tvSee = tvSee;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDouyinGifgBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no parent-derived layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDouyinGifgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, then attaches by hand when asked, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_douyin_gifg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDouyinGifgBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_see;
      TextView tvSee = ViewBindings.findChildViewById(rootView, id);
      if (tvSee == null) {
        break missingId;
      }


      // Casting the root throws ClassCastException if the layout's top view is not a LinearLayout.
      return new DialogDouyinGifgBinding((LinearLayout) rootView, rvList, tvSee);
    }
    // With rv_list present and tv_see absent, the text reads "Missing required view with ID:"
    // followed by the package:id/tv_see name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
