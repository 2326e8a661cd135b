/*
 * Wraps the dialog_baji_begin layout: inflate builds the view tree, and bind collects three text
 * children, negative, positive and time, into an immutable holder around the ConstraintLayout
 * root. bind checks them in that order and fails on the first one missing, so a holder exists only
 * when all three were found.
 */
package com.talrera.voicebroadcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrera.voicebroadcast.R;

/** Binding for dialog_baji_begin; R.id.wl and R.id.v_ (aliases set in res/values) name its buttons. */
public final class DialogBajiBeginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView negative;

  @NonNull
  public final TextView positive;

  @NonNull
  public final TextView time;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private DialogBajiBeginBinding(@NonNull ConstraintLayout rootView, @NonNull TextView negative, @NonNull TextView positive, @NonNull TextView time) {
    this.rootView = rootView;
    this.negative = negative;
    this.positive = positive;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBajiBeginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBajiBeginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_baji_begin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBajiBeginBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup so that, at a break, it names the view that was not
    // found. With negative and positive present but time absent, the exception names time.
    missingId: {
      id = R.id.negative;
      TextView negative = ViewBindings.findChildViewById(rootView, id);
      if (negative == null) {
        break missingId;
      }

      id = R.id.positive;
      TextView positive = ViewBindings.findChildViewById(rootView, id);
      if (positive == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the layout's top view is not a
      // ConstraintLayout.
      return new DialogBajiBeginBinding((ConstraintLayout) rootView, negative, positive, time);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
