/*
 * Gives typed access to the fr_new_myinfo layout, a FrameLayout root with 29 required child views.
 * These are an avatar, texts and an edit view at the top; four ConstraintLayouts each paired with
 * a TextView; five ConstraintLayouts from cl_fahuo to cl_shouhou, four of them paired with a
 * ShapeText count; a banner pager with its indicator; two RecyclerViews; and a DisplayAdsView.
 * inflate builds the tree and hands the root to bind, which resolves every child in declaration
 * order and stops at the first one missing with a NullPointerException naming it. A returned
 * instance therefore has all 29 fields filled and holds no other state.
 */
package com.talrera.voicebroadcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrera.view.DisplayAdsView;
import com.talrera.view.ShapeText;
import com.talrera.voicebroadcast.R;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.indicator.DrawableIndicator;

import de.hdodenhof.circleimageview.CircleImageView;

/** Holds the FrameLayout root of fr_new_myinfo (the user centre) and its child views; bind throws when one is missing. */
public final class FrNewMyinfoBinding implements ViewBinding {
  /**
   * The inflated top view, returned by getRoot and cast to FrameLayout in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Resolved first in bind, so a layout lacking it fails before any other lookup.
   */
  @NonNull
  public final CircleImageView civAvatar;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvId;

  @NonNull
  public final View viewEdit;

  @NonNull
  public final ImageView ivWelfare;

  /**
   * Typed as a LinearLayout, not a ConstraintLayout like the other cl fields; the view under
   * cl_content_b must be a LinearLayout or bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout clContentB;

  /**
   * clGold, clDoll, clScore and clCoupon are each resolved just before their TextView: tvGold,
   * tvDoll, tvScore and tvCoupon.
   */
  @NonNull
  public final ConstraintLayout clGold;

  @NonNull
  public final TextView tvGold;

  @NonNull
  public final ConstraintLayout clDoll;

  @NonNull
  public final TextView tvDoll;

  @NonNull
  public final ConstraintLayout clScore;

  @NonNull
  public final TextView tvScore;

  @NonNull
  public final ConstraintLayout clCoupon;

  @NonNull
  public final TextView tvCoupon;

  /**
   * Plain View type, so a view of any class under view_order2 satisfies bind.
   */
  @NonNull
  public final View viewOrder2;

  /**
   * Of the five ConstraintLayouts from clFahuo to clShouhou, only clShouhou has no ShapeText count
   * field.
   */
  @NonNull
  public final ConstraintLayout clFahuo;

  @NonNull
  public final ShapeText stFahuoCount;

  @NonNull
  public final ConstraintLayout clShouhuo;

  @NonNull
  public final ShapeText stShouhuoCount;

  @NonNull
  public final ConstraintLayout clYichongfa;

  @NonNull
  public final ShapeText stYichongfaCount;

  @NonNull
  public final ConstraintLayout clYiwancheng;

  @NonNull
  public final ShapeText stYiwanchengCount;

  @NonNull
  public final ConstraintLayout clShouhou;

  @NonNull
  public final BannerViewPager bannerViewPager;

  @NonNull
  public final DrawableIndicator bannerIndicator;

  /**
   * rvAd and rvMenu are both RecyclerViews, told apart only by their ids rv_ad and rv_menu.
   */
  @NonNull
  public final RecyclerView rvAd;

  @NonNull
  public final RecyclerView rvMenu;

  @NonNull
  public final DisplayAdsView dav;

  /**
   * Takes the root and all 29 views in the order bind resolves them. Only bind calls it, so every
   * argument has already been checked for null.
   */
  private FrNewMyinfoBinding(@NonNull FrameLayout rootView,
      @NonNull CircleImageView civAvatar,
      @NonNull TextView tvName,
      @NonNull TextView tvId,
      @NonNull View viewEdit,
      @NonNull ImageView ivWelfare,
      @NonNull LinearLayout clContentB,
      @NonNull ConstraintLayout clGold,
      @NonNull TextView tvGold,
      @NonNull ConstraintLayout clDoll,
      @NonNull TextView tvDoll,
      @NonNull ConstraintLayout clScore,
      @NonNull TextView tvScore,
      @NonNull ConstraintLayout clCoupon,
      @NonNull TextView tvCoupon,
      @NonNull View viewOrder2,
      @NonNull ConstraintLayout clFahuo,
      @NonNull ShapeText stFahuoCount,
      @NonNull ConstraintLayout clShouhuo,
      @NonNull ShapeText stShouhuoCount,
      @NonNull ConstraintLayout clYichongfa,
      @NonNull ShapeText stYichongfaCount,
      @NonNull ConstraintLayout clYiwancheng,
      @NonNull ShapeText stYiwanchengCount,
      @NonNull ConstraintLayout clShouhou,
      @NonNull BannerViewPager bannerViewPager,
      @NonNull DrawableIndicator bannerIndicator,
      @NonNull RecyclerView rvAd,
      @NonNull RecyclerView rvMenu,
      @NonNull DisplayAdsView dav) {
    this.rootView = rootView;
    this.civAvatar = civAvatar;
    this.tvName = tvName;
    this.tvId = tvId;
    this.viewEdit = viewEdit;
    this.ivWelfare = ivWelfare;
    this.clContentB = clContentB;
    this.clGold = clGold;
    this.tvGold = tvGold;
    this.clDoll = clDoll;
    this.tvDoll = tvDoll;
    this.clScore = clScore;
    this.tvScore = tvScore;
    this.clCoupon = clCoupon;
    this.tvCoupon = tvCoupon;
    this.viewOrder2 = viewOrder2;
    this.clFahuo = clFahuo;
    this.stFahuoCount = stFahuoCount;
    this.clShouhuo = clShouhuo;
    this.stShouhuoCount = stShouhuoCount;
    this.clYichongfa = clYichongfa;
    this.stYichongfaCount = stYichongfaCount;
    this.clYiwancheng = clYiwancheng;
    this.stYiwanchengCount = stYiwanchengCount;
    this.clShouhou = clShouhou;
    this.bannerViewPager = bannerViewPager;
    this.bannerIndicator = bannerIndicator;
    this.rvAd = rvAd;
    this.rvMenu = rvMenu;
    this.dav = dav;
  }

  /**
   * Returns the FrameLayout that bind received, narrowed from View by the cast in bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrNewMyinfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated detached and gets no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrNewMyinfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; the flag only decides the addView below, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fr_new_myinfo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrNewMyinfoBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block: each null lookup breaks out with id holding the id just tried and skips
    // every later lookup. So a layout missing both tv_gold and dav reports only tv_gold.
    missingId: {
      id = R.id.civ_avatar;
      // findChildViewById searches the root's descendants, not the root, and the assignment casts
      // the result. A view of the wrong class under civ_avatar therefore throws ClassCastException
      // rather than reaching the break.
      CircleImageView civAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_id;
      TextView tvId = ViewBindings.findChildViewById(rootView, id);
      if (tvId == null) {
        break missingId;
      }

      id = R.id.view_edit;
      View viewEdit = ViewBindings.findChildViewById(rootView, id);
      if (viewEdit == null) {
        break missingId;
      }

      id = R.id.iv_welfare;
      ImageView ivWelfare = ViewBindings.findChildViewById(rootView, id);
      if (ivWelfare == null) {
        break missingId;
      }

      id = R.id.cl_content_b;
      LinearLayout clContentB = ViewBindings.findChildViewById(rootView, id);
      if (clContentB == null) {
        break missingId;
      }

      id = R.id.cl_gold;
      ConstraintLayout clGold = ViewBindings.findChildViewById(rootView, id);
      if (clGold == null) {
        break missingId;
      }

      id = R.id.tv_gold;
      TextView tvGold = ViewBindings.findChildViewById(rootView, id);
      if (tvGold == null) {
        break missingId;
      }

      id = R.id.cl_doll;
      ConstraintLayout clDoll = ViewBindings.findChildViewById(rootView, id);
      if (clDoll == null) {
        break missingId;
      }

      id = R.id.tv_doll;
      TextView tvDoll = ViewBindings.findChildViewById(rootView, id);
      if (tvDoll == null) {
        break missingId;
      }

      id = R.id.cl_score;
      ConstraintLayout clScore = ViewBindings.findChildViewById(rootView, id);
      if (clScore == null) {
        break missingId;
      }

      id = R.id.tv_score;
      TextView tvScore = ViewBindings.findChildViewById(rootView, id);
      if (tvScore == null) {
        break missingId;
      }

      id = R.id.cl_coupon;
      ConstraintLayout clCoupon = ViewBindings.findChildViewById(rootView, id);
      if (clCoupon == null) {
        break missingId;
      }

      id = R.id.tv_coupon;
      TextView tvCoupon = ViewBindings.findChildViewById(rootView, id);
      if (tvCoupon == null) {
        break missingId;
      }

      id = R.id.view_order2;
      View viewOrder2 = ViewBindings.findChildViewById(rootView, id);
      if (viewOrder2 == null) {
        break missingId;
      }

      id = R.id.cl_fahuo;
      ConstraintLayout clFahuo = ViewBindings.findChildViewById(rootView, id);
      if (clFahuo == null) {
        break missingId;
      }

      // st_fahuo_count is searched in the whole tree below the root, not only inside cl_fahuo.
      id = R.id.st_fahuo_count;
      ShapeText stFahuoCount = ViewBindings.findChildViewById(rootView, id);
      if (stFahuoCount == null) {
        break missingId;
      }

      id = R.id.cl_shouhuo;
      ConstraintLayout clShouhuo = ViewBindings.findChildViewById(rootView, id);
      if (clShouhuo == null) {
        break missingId;
      }

      id = R.id.st_shouhuo_count;
      ShapeText stShouhuoCount = ViewBindings.findChildViewById(rootView, id);
      if (stShouhuoCount == null) {
        break missingId;
      }

      id = R.id.cl_yichongfa;
      ConstraintLayout clYichongfa = ViewBindings.findChildViewById(rootView, id);
      if (clYichongfa == null) {
        break missingId;
      }

      id = R.id.st_yichongfa_count;
      ShapeText stYichongfaCount = ViewBindings.findChildViewById(rootView, id);
      if (stYichongfaCount == null) {
        break missingId;
      }

      id = R.id.cl_yiwancheng;
      ConstraintLayout clYiwancheng = ViewBindings.findChildViewById(rootView, id);
      if (clYiwancheng == null) {
        break missingId;
      }

      id = R.id.st_yiwancheng_count;
      ShapeText stYiwanchengCount = ViewBindings.findChildViewById(rootView, id);
      if (stYiwanchengCount == null) {
        break missingId;
      }

      // cl_shouhou is the last of the five ConstraintLayouts and has no count view to look up
      // after it.
      id = R.id.cl_shouhou;
      ConstraintLayout clShouhou = ViewBindings.findChildViewById(rootView, id);
      if (clShouhou == null) {
        break missingId;
      }

      // The banner pager and its indicator are separate children, and each must exist on its own.
      id = R.id.banner_view_pager;
      BannerViewPager bannerViewPager = ViewBindings.findChildViewById(rootView, id);
      if (bannerViewPager == null) {
        break missingId;
      }

      id = R.id.banner_indicator;
      DrawableIndicator bannerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (bannerIndicator == null) {
        break missingId;
      }

      id = R.id.rv_ad;
      RecyclerView rvAd = ViewBindings.findChildViewById(rootView, id);
      if (rvAd == null) {
        break missingId;
      }

      id = R.id.rv_menu;
      RecyclerView rvMenu = ViewBindings.findChildViewById(rootView, id);
      if (rvMenu == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 29 views were found.
      id = R.id.dav;
      DisplayAdsView dav = ViewBindings.findChildViewById(rootView, id);
      if (dav == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if fr_new_myinfo's top view is not a
      // FrameLayout. The arguments go in constructor order, which matches the field order.
      return new FrNewMyinfoBinding((FrameLayout) rootView, civAvatar, tvName, tvId, viewEdit, ivWelfare, clContentB, clGold,
          tvGold, clDoll, tvDoll, clScore, tvScore, clCoupon, tvCoupon, viewOrder2, clFahuo,
          stFahuoCount, clShouhuo, stShouhuoCount, clYichongfa, stYichongfaCount,
          clYiwancheng, stYiwanchengCount, clShouhou, bannerViewPager, bannerIndicator,
          rvAd, rvMenu, dav);
    }
    // The resource name looks like package:id/banner_indicator when that view is the first one
    // missing. The whole message is "Missing required view with ID:" followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
