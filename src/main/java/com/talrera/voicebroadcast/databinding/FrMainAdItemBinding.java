/*
 * Binds the fr_main_ad_item layout, which pairs a BannerViewPager with a DrawableIndicator under a
 * ConstraintLayout root. inflate creates the views and calls bind, which requires both children.
 * bind checks the indicator before the pager and throws a NullPointerException naming whichever is
 * found absent first.
 */
package com.talrera.voicebroadcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrera.voicebroadcast.R;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.indicator.DrawableIndicator;

public final class FrMainAdItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final DrawableIndicator bannerIndicator;

  @NonNull
  public final BannerViewPager bannerViewPager;

  /**
   * Only stores the two references; any setup of the pager or the indicator is left to the caller.
   */
  private FrMainAdItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull DrawableIndicator bannerIndicator, @NonNull BannerViewPager bannerViewPager) {
    this.rootView = rootView;
    this.bannerIndicator = bannerIndicator;
    this.bannerViewPager = bannerViewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrMainAdItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the caller adds getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrMainAdItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the layout root for bind. The parent, when
    // given, only provides LayoutParams until the explicit addView below.
    View root = inflater.inflate(R.layout.fr_main_ad_item, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrMainAdItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required child view that is missing.
    int id;
    missingId: {
      // Checked first, so when both views are absent the error names banner_indicator.
      id = R.id.banner_indicator;
      DrawableIndicator bannerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bannerIndicator == null) {
        break missingId;
      }

      // The id is written with mixed case, banner_viewPager, and must match the layout's id
      // exactly for this lookup to find the pager.
      id = R.id.banner_viewPager;
      BannerViewPager bannerViewPager = ViewBindings.findChildViewById(rootView, id);
      if (bannerViewPager == null) {
        break missingId;
      }

      // The root cast runs only after both children were found, so a root of another class fails
      // with ClassCastException rather than the missing-view error.
      return new FrMainAdItemBinding((ConstraintLayout) rootView, bannerIndicator, bannerViewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
