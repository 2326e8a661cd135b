/*
 * Wraps the fr_fanshang_enter_head layout, whose one required child is the RecyclerView rv_head,
 * so callers get the root and that list through one object. inflate builds the tree and delegates
 * to bind. bind throws a NullPointerException naming rv_head if that view is absent.
 */
package com.talrera.voicebroadcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrera.voicebroadcast.R;

public final class FrFanshangEnterHeadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvHead;

  private FrFanshangEnterHeadBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvHead) {
    this.rootView = rootView;
    this.rvHead = rvHead;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrFanshangEnterHeadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrFanshangEnterHeadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here, and the inflater returns the layout root that
    // bind needs. Attachment is done separately below and requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fr_fanshang_enter_head, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrFanshangEnterHeadBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // With a single required view, the id reported on failure can only be R.id.rv_head.
      id = R.id.rv_head;
      RecyclerView rvHead = ViewBindings.findChildViewById(rootView, id);
      if (rvHead == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout. If the layout's top element is another class, this
      // throws ClassCastException instead of the missing-view error.
      return new FrFanshangEnterHeadBinding((ConstraintLayout) rootView, rvHead);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
