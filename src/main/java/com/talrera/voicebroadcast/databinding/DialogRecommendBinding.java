/*
 * Wraps dialog_recommend: inflate creates the tree, and bind collects the CusImageView civ_img,
 * the text tv_name, the ComposeTextView tv_price and the text tv_sure into an immutable holder
 * around the ConstraintLayout root. bind checks them in that order and throws at the first one
 * missing, so it never returns a partly filled holder.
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
import com.talrera.view.ComposeTextView;
import com.talrera.view.CusImageView;
import com.talrera.voicebroadcast.R;

/** Binding for dialog_recommend. */
public final class DialogRecommendBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CusImageView civImg;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final ComposeTextView tvPrice;

  @NonNull
  public final TextView tvSure;

  /**
   * Private; reached only from bind once all four views are non-null.
   */
  private DialogRecommendBinding(@NonNull ConstraintLayout rootView, @NonNull CusImageView civImg, @NonNull TextView tvName, @NonNull ComposeTextView tvPrice, @NonNull TextView tvSure) {
    this.rootView = rootView;
    this.civImg = civImg;
    this.tvName = tvName;
    this.tvPrice = tvPrice;
    this.tvSure = tvSure;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRecommendBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so inflate returns the layout root rather than parent. The attach,
    // if any, is done below and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecommendBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.civ_img;
      CusImageView civImg = ViewBindings.findChildViewById(rootView, id);
      if (civImg == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_price;
      // The generic lookup takes its type from the target, so a tv_price view that is not a
      // ComposeTextView throws ClassCastException at this assignment.
      ComposeTextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      return new DialogRecommendBinding((ConstraintLayout) rootView, civImg, tvName, tvPrice, tvSure);
    }
    // Example: if civ_img, tv_name and tv_price are found but tv_sure is absent, id stays at
    // R.id.tv_sure and the message ends with its package:id/tv_sure name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
