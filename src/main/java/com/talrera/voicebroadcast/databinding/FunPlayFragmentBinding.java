/*
 * Gives typed, non-null access to the 27 identified views of the fun_play_fragment layout and to
 * its ConstraintLayout root. Both inflate overloads inflate that layout and then hand the result
 * to bind. You can also call bind directly on a view tree that is already inflated. bind looks up
 * each required id in a fixed order and throws at the first one it cannot find, so a binding
 * object exists only when every view was found. Callers then reach the views through the public
 * final fields, and getRoot returns the root so it can be attached or shown.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.talrera.view.AutoToolbar;
import com.talrera.view.ComposeTextView;
import com.talrera.view.CusRefreshLayout;
import com.talrera.view.DisplayAdsView;
import com.talrera.view.HMSCountdownTimeView;
import com.talrera.view.RefreshLottieHeader;
import com.talrera.voicebroadcast.R;
import com.zhpan.bannerview.BannerViewPager;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * All references are final and are set once by the private constructor, which only bind calls. To
 * point at a different view tree, call bind again and get a new instance.
 */
public final class FunPlayFragmentBinding implements ViewBinding {
  /**
   * This is the same object that was passed to bind, already cast to ConstraintLayout. It is
   * reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final CircleImageView civAvatar;

  @NonNull
  public final ConstraintLayout consActivity;

  @NonNull
  public final ConstraintLayout consButton;

  @NonNull
  public final ConstraintLayout consBuy;

  @NonNull
  public final ConstraintLayout consDiscountLimit;

  @NonNull
  public final ConstraintLayout consNetwork;

  @NonNull
  public final DisplayAdsView dav;

  @NonNull
  public final HMSCountdownTimeView hmsLimit;

  @NonNull
  public final ImageView ivBg;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivImage;

  @NonNull
  public final RefreshLottieHeader refreshHeader;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final RecyclerView rvPlayArea;

  @NonNull
  public final RecyclerView rvPlayTypeArea;

  @NonNull
  public final CusRefreshLayout swipeLayout;

  /**
   * The field is declared as a plain View, so callers get only View methods on it without a cast.
   * bind accepts any view class that carries this id.
   */
  @NonNull
  public final View tehui;

  @NonNull
  public final AutoToolbar toolbar;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tvGetGold;

  @NonNull
  public final TextView tvGoldTip;

  @NonNull
  public final ComposeTextView tvPrice;

  @NonNull
  public final TextView tvPriceOriginal;

  @NonNull
  public final TextView tvRefresh;

  @NonNull
  public final BannerViewPager vpBanner;

  /**
   * The constructor is private, so a binding can only come from bind once every lookup has
   * succeeded. It does no checks of its own.
   */
  private FunPlayFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull CircleImageView civAvatar,
      @NonNull ConstraintLayout consActivity, @NonNull ConstraintLayout consButton,
      @NonNull ConstraintLayout consBuy, @NonNull ConstraintLayout consDiscountLimit,
      @NonNull ConstraintLayout consNetwork, @NonNull DisplayAdsView dav,
      @NonNull HMSCountdownTimeView hmsLimit, @NonNull ImageView ivBg, @NonNull ImageView ivIcon,
      @NonNull ImageView ivImage, @NonNull RefreshLottieHeader refreshHeader,
      @NonNull RecyclerView rvList, @NonNull RecyclerView rvPlayArea,
      @NonNull RecyclerView rvPlayTypeArea, @NonNull CusRefreshLayout swipeLayout,
      @NonNull View tehui, @NonNull AutoToolbar toolbar, @NonNull TextView tv1, @NonNull TextView tv2,
      @NonNull TextView tvGetGold, @NonNull TextView tvGoldTip, @NonNull ComposeTextView tvPrice,
      @NonNull TextView tvPriceOriginal, @NonNull TextView tvRefresh,
      @NonNull BannerViewPager vpBanner) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.civAvatar = civAvatar;
    this.consActivity = consActivity;
    this.consButton = consButton;
    this.consBuy = consBuy;
    this.consDiscountLimit = consDiscountLimit;
    this.consNetwork = consNetwork;
    this.dav = dav;
    this.hmsLimit = hmsLimit;
    this.ivBg = ivBg;
    this.ivIcon = ivIcon;
    this.ivImage = ivImage;
    this.refreshHeader = refreshHeader;
    this.rvList = rvList;
    this.rvPlayArea = rvPlayArea;
    this.rvPlayTypeArea = rvPlayTypeArea;
    this.swipeLayout = swipeLayout;
    this.tehui = tehui;
    this.toolbar = toolbar;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tvGetGold = tvGetGold;
    this.tvGoldTip = tvGoldTip;
    this.tvPrice = tvPrice;
    this.tvPriceOriginal = tvPriceOriginal;
    this.tvRefresh = tvRefresh;
    this.vpBanner = vpBanner;
  }

  /**
   * Returns the stored root, typed as ConstraintLayout through the covariant override of
   * ViewBinding.getRoot.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater cannot turn the root element's layout_* attributes into
   * LayoutParams. Use the three-argument overload when the root's size matters.
   */
  @NonNull
  public static FunPlayFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FunPlayFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot set to false builds LayoutParams that suit parent but
    // leaves the view detached. Attaching is then decided only by the flag below.
    View root = inflater.inflate(R.layout.fun_play_fragment, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it
    // directly. The one-argument overload never takes this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView. If an id is missing, the exception is thrown while the view is
    // already in parent.
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout and must hold every listed id below it. If an id is
   * missing, this throws NullPointerException. If the root is of another type, the cast throws
   * ClassCastException before the constructor runs.
   */
  @NonNull
  public static FunPlayFragmentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported.
    int id;
    // The success path returns from inside this block. Control leaves the block only by a break,
    // and at that point id still names the view that failed.
    missingId: {
      // Lookups run in alphabetical order of id name, and that order decides what gets reported.
      // For example, if both cons_buy and tv_price are absent, bind stops at cons_buy and names
      // only that id.
      id = R.id.appBarLayout;
      // findChildViewById searches beneath rootView, not rootView itself. Its generic result is
      // cast to the declared type on assignment, so a view of another class under this id throws
      // ClassCastException here.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.civ_avatar;
      CircleImageView civAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar == null) {
        break missingId;
      }

      id = R.id.cons_activity;
      ConstraintLayout consActivity = ViewBindings.findChildViewById(rootView, id);
      if (consActivity == null) {
        break missingId;
      }

      id = R.id.cons_button;
      ConstraintLayout consButton = ViewBindings.findChildViewById(rootView, id);
      if (consButton == null) {
        break missingId;
      }

      id = R.id.cons_buy;
      ConstraintLayout consBuy = ViewBindings.findChildViewById(rootView, id);
      if (consBuy == null) {
        break missingId;
      }

      id = R.id.cons_discount_limit;
      ConstraintLayout consDiscountLimit = ViewBindings.findChildViewById(rootView, id);
      if (consDiscountLimit == null) {
        break missingId;
      }

      id = R.id.cons_network;
      ConstraintLayout consNetwork = ViewBindings.findChildViewById(rootView, id);
      if (consNetwork == null) {
        break missingId;
      }

      id = R.id.dav;
      DisplayAdsView dav = ViewBindings.findChildViewById(rootView, id);
      if (dav == null) {
        break missingId;
      }

      id = R.id.hms_limit;
      HMSCountdownTimeView hmsLimit = ViewBindings.findChildViewById(rootView, id);
      if (hmsLimit == null) {
        break missingId;
      }

      id = R.id.iv_bg;
      ImageView ivBg = ViewBindings.findChildViewById(rootView, id);
      if (ivBg == null) {
        break missingId;
      }

      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) {
        break missingId;
      }

      id = R.id.iv_image;
      ImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.refresh_header;
      RefreshLottieHeader refreshHeader = ViewBindings.findChildViewById(rootView, id);
      if (refreshHeader == null) {
        break missingId;
      }

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.rv_play_area;
      RecyclerView rvPlayArea = ViewBindings.findChildViewById(rootView, id);
      if (rvPlayArea == null) {
        break missingId;
      }

      id = R.id.rv_play_type_area;
      RecyclerView rvPlayTypeArea = ViewBindings.findChildViewById(rootView, id);
      if (rvPlayTypeArea == null) {
        break missingId;
      }

      id = R.id.swipeLayout;
      CusRefreshLayout swipeLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeLayout == null) {
        break missingId;
      }

      id = R.id.tehui;
      View tehui = ViewBindings.findChildViewById(rootView, id);
      if (tehui == null) {
        break missingId;
      }

      id = R.id.toolbar;
      AutoToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv_get_gold;
      TextView tvGetGold = ViewBindings.findChildViewById(rootView, id);
      if (tvGetGold == null) {
        break missingId;
      }

      id = R.id.tv_gold_tip;
      TextView tvGoldTip = ViewBindings.findChildViewById(rootView, id);
      if (tvGoldTip == null) {
        break missingId;
      }

      id = R.id.tv_price;
      ComposeTextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tv_price_original;
      TextView tvPriceOriginal = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceOriginal == null) {
        break missingId;
      }

      id = R.id.tv_refresh;
      TextView tvRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvRefresh == null) {
        break missingId;
      }

      id = R.id.vp_banner;
      BannerViewPager vpBanner = ViewBindings.findChildViewById(rootView, id);
      if (vpBanner == null) {
        break missingId;
      }

      return new FunPlayFragmentBinding((ConstraintLayout) rootView, appBarLayout, civAvatar,
          consActivity, consButton, consBuy, consDiscountLimit, consNetwork, dav, hmsLimit, ivBg,
          ivIcon, ivImage, refreshHeader, rvList, rvPlayArea, rvPlayTypeArea, swipeLayout, tehui,
          toolbar, tv1, tv2, tvGetGold, tvGoldTip, tvPrice, tvPriceOriginal, tvRefresh, vpBanner);
    }
    // getResourceName turns the id of the failed lookup into package:id/entry form. A missing
    // tv_refresh, for example, is reported with an entry of id/tv_refresh.
    String missingId = rootView.getResources().getResourceName(id);
    // The view fails right at bind time, instead of leaving a null in one of the @NonNull fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
