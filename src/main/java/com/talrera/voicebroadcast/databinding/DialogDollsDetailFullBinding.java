/*
 * Wraps the dialog_dolls_detail_full layout: bind pulls a MagicIndicator, a close text view and a
 * ViewPager out of the inflated tree and stores them with the ConstraintLayout root. inflate only
 * creates the views; every lookup and the failure path live in bind. bind throws on the first
 * required child that is absent, so callers get either all three views or an exception.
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
import androidx.viewpager.widget.ViewPager;
import com.talrera.voicebroadcast.R;
import net.lucode.hackware.magicindicator.MagicIndicator;

/** Binding for dialog_dolls_detail_full. */
public final class DialogDollsDetailFullBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MagicIndicator indicatorBottom;

  @NonNull
  public final TextView vClose;

  @NonNull
  public final ViewPager vpDolls;

  private DialogDollsDetailFullBinding(@NonNull ConstraintLayout rootView, @NonNull MagicIndicator indicatorBottom, @NonNull TextView vClose, @NonNull ViewPager vpDolls) {
    this.rootView = rootView;
    this.indicatorBottom = indicatorBottom;
    this.vClose = vClose;
    this.vpDolls = vpDolls;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDollsDetailFullBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDollsDetailFullBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the returned view is the layout root itself. The
    // optional attach happens next and requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_dolls_detail_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDollsDetailFullBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.indicator_bottom;
      // The type comes from the assignment target, so a view with this id of another class makes
      // the assignment throw ClassCastException.
      MagicIndicator indicatorBottom = ViewBindings.findChildViewById(rootView, id);
      if (indicatorBottom == null) {
        break missingId;
      }

      id = R.id.v_close;
      TextView vClose = ViewBindings.findChildViewById(rootView, id);
      if (vClose == null) {
        break missingId;
      }

      id = R.id.vp_dolls;
      ViewPager vpDolls = ViewBindings.findChildViewById(rootView, id);
      if (vpDolls == null) {
        break missingId;
      }

      return new DialogDollsDetailFullBinding((ConstraintLayout) rootView, indicatorBottom, vClose, vpDolls);
    }
    // Reached only through a break, so id holds the id of the first missing view, for example
    // R.id.v_close when only the indicator was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
