/*
 * Wraps dialog_recommend_list: inflate builds the tree from the layout, and bind looks up the
 * RecyclerView rv_list and then the text view v_close under the ConstraintLayout root. Both must
 * exist: the first one absent stops bind with a NullPointerException naming it; otherwise the pair
 * is stored with the root.
 */
package com.talrera.voicebroadcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.talrera.voicebroadcast.R;

/** Binding for dialog_recommend_list. */
public final class DialogRecommendListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView vClose;

  /**
   * Private constructor, called only by bind after both lookups succeed.
   */
  private DialogRecommendListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvList, @NonNull TextView vClose) {
    this.rootView = rootView;
    this.rvList = rvList;
    this.vClose = vClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRecommendListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRecommendListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so the parent only shapes layout parameters; attachToParent true requires
    // parent to be non-null for addView.
    View root = inflater.inflate(R.layout.dialog_recommend_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRecommendListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_list;
      // Searches the root's descendants, not the root itself; null here leaves the block with id
      // set to R.id.rv_list.
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.v_close;
      TextView vClose = ViewBindings.findChildViewById(rootView, id);
      if (vClose == null) {
        break missingId;
      }

      return new DialogRecommendListBinding((ConstraintLayout) rootView, rvList, vClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
