/*
 * Binds the fr_shangchi layout, a LinearLayout root with a list, a ShapeView and two text views,
 * to typed fields. Each inflate builds the view tree and passes it to bind. bind resolves the four
 * children in a fixed order and fails on the first one that is absent.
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

import com.talrera.view.ShapeView;
import com.talrera.voicebroadcast.R;

public final class FrShangchiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ShapeView svAward;

  @NonNull
  public final TextView tvAllNumTip;

  @NonNull
  public final TextView tvDesc;

  private FrShangchiBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerView, @NonNull ShapeView svAward, @NonNull TextView tvAllNumTip, @NonNull TextView tvDesc) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
    this.svAward = svAward;
    this.tvAllNumTip = tvAllNumTip;
    this.tvDesc = tvDesc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrShangchiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrShangchiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps parent's layout params but returns the inflated root, so bind gets the
    // layout itself. Attaching happens afterwards through addView.
    View root = inflater.inflate(R.layout.fr_shangchi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrShangchiBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, and a null result breaks out of this labelled block,
    // so id always names the first missing view. For example, if recycler_view is found but
    // sv_award is not, the exception reports sv_award and the last two views are never looked up.
    missingId: {
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.sv_award;
      ShapeView svAward = ViewBindings.findChildViewById(rootView, id);
      if (svAward == null) {
        break missingId;
      }

      id = R.id.tv_all_num_tip;
      TextView tvAllNumTip = ViewBindings.findChildViewById(rootView, id);
      if (tvAllNumTip == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast fails if the root is not a
      // LinearLayout.
      return new FrShangchiBinding((LinearLayout) rootView, recyclerView, svAward, tvAllNumTip, tvDesc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
