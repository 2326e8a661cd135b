/*
 * inflate builds the dialog_map_choice tree, and bind resolves tv_cancel first, then rv, returning
 * a holder only when both are present. Any absent child ends in a NullPointerException that names
 * it.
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
 * Wraps dialog_map_choice: a LinearLayout root holding the map list rv and the button tv_cancel.
 */
public final class DialogMapChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final RecyclerView rv;

  /**
   * Private; only bind calls it, after both lookups have returned non-null views.
   */
  private DialogMapChoiceBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.rv = rv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMapChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMapChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only. Attaching, if requested, is done by addView and
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_map_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMapChoiceBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.rv;
      // The assignment casts the returned view to RecyclerView, so a view of another class under
      // this id throws ClassCastException.
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }


      // Casting the root throws ClassCastException if the layout's top view is not a LinearLayout.
      return new DialogMapChoiceBinding((LinearLayout) rootView, tvCancel, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
