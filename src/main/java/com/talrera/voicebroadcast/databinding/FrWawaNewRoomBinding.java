/*
 * Gives typed references to the 96 views of the fr_wawa_new_room layout, so callers can reach them
 * without their own findViewById calls. Either inflate overload inflates the layout and passes the
 * new root to bind. bind searches under that root for every required id, in field order, and stops
 * at the first one that is absent. When all are found, bind passes them to the private
 * constructor, which stores each in a final field along with the root that getRoot returns. When
 * one is missing, bind turns the failed id into its resource name and throws, so no binding with
 * empty fields is ever handed out.
 */
package com.talrera.voicebroadcast.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.talrera.view.AutoToolbar;
import com.talrera.view.CircleClock;
import com.talrera.view.CusImageView;
import com.talrera.view.ExpandTextView;
import com.talrera.view.ShapeText;
import com.talrera.view.ShapeView;
import com.talrera.voicebroadcast.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements ViewBinding, so shared code can reach the tree through getRoot alone. Every lookup
 * happens once, inside bind, and the fields never change afterward, so one binding object always
 * describes exactly one inflated view tree.
 */
public final class FrWawaNewRoomBinding implements ViewBinding {
    /**
     * The top of the tree, private and exposed only through getRoot. bind casts the view it
     * receives to ConstraintLayout before storing it here, so the layout's root element must be
     * that class or a subclass.
     */
    @NonNull
    private final ConstraintLayout rootView;
    /**
     * Public and final, like every field below. Each is assigned once in the constructor and never
     * reassigned, so pointing a field at a different view means binding a new tree, not editing
     * this object.
     */
    @NonNull
    public final ConstraintLayout baoClipWindow;
    /**
     * Each field's type matches the variable used for its lookup in bind. A mismatch between this
     * type and the real view class under the id appears as a ClassCastException during bind, not
     * as a null field.
     */
    @NonNull
    public final ConstraintLayout baodiFrame;
    /**
     * chipImg, civImg and preview are held as CusImageView, so that class's own methods can be
     * called on them directly, without a cast.
     */
    @NonNull
    public final CusImageView chipImg;
    @NonNull
    public final CusImageView civImg;
    /**
     * The lookup searches every descendant of the root, so this container may sit at any depth in
     * the layout. The field still points at that nested instance, not at the root.
     */
    @NonNull
    public final ConstraintLayout clAddress;
    @NonNull
    public final ConstraintLayout clAudience;
    @NonNull
    public final ConstraintLayout clChip;
    @NonNull
    public final ConstraintLayout clMenu;
    @NonNull
    public final ConstraintLayout clPeople;
    @NonNull
    public final ConstraintLayout clWelfare;
    @NonNull
    public final ConstraintLayout clockFrame;
    @NonNull
    public final ConstraintLayout consLimitBuy;
    /**
     * Held as the CircleImageView type from the de.hdodenhof library imported above, so that
     * library's setters can be reached without casting.
     */
    @NonNull
    public final CircleImageView cvAvatar;
    /**
     * A FrameLayout, so any children placed in it stack on top of one another in the order they
     * were added.
     */
    @NonNull
    public final FrameLayout frameCatch;
    @NonNull
    public final ImageView ivAddressButton;
    @NonNull
    public final ImageView ivAddressClose;
    /**
     * Bound as a plain View while its neighbours are ImageViews. Only View methods, such as
     * visibility and click listeners, are available on it without a cast.
     */
    @NonNull
    public final View ivAddressPress;
    @NonNull
    public final ImageView ivAddressTip;
    /**
     * Bound as a TextView, not an ImageView. ivCollection, ivMusic, ivPlayRule and ivTutorial are
     * the same, so setText works on these fields and ImageView setters do not.
     */
    @NonNull
    public final TextView ivApply;
    /**
     * Most iv fields are plain ImageView, so only framework ImageView methods apply. This class
     * does not set which image each one shows or what a click on it does.
     */
    @NonNull
    public final ImageView ivBack;
    @NonNull
    public final ImageView ivBottom;
    @NonNull
    public final ImageView ivBuyLebi;
    @NonNull
    public final ImageView ivChip;
    @NonNull
    public final TextView ivCollection;
    @NonNull
    public final ImageView ivDz;
    @NonNull
    public final ImageView ivGo;
    @NonNull
    public final ImageView ivGoldIcon;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final ImageView ivLeft;
    @NonNull
    public final ImageView ivLimitClose;
    @NonNull
    public final ImageView ivLimitImage;
    @NonNull
    public final ImageView ivMenuDown;
    @NonNull
    public final TextView ivMusic;
    @NonNull
    public final TextView ivPlayRule;
    @NonNull
    public final ImageView ivQipao;
    @NonNull
    public final ImageView ivReadyGo;
    @NonNull
    public final ImageView ivReconmend;
    @NonNull
    public final ImageView ivRight;
    @NonNull
    public final ImageView ivSilverIcon;
    @NonNull
    public final ImageView ivSzhua;
    @NonNull
    public final ImageView ivSzhua2;
    @NonNull
    public final TextView ivTutorial;
    @NonNull
    public final ImageView ivUp;
    @NonNull
    public final ImageView ivWelfare;
    @NonNull
    public final ImageView ivWelfrareClose;
    /**
     * llBottom1 and rlBottom2 are both ConstraintLayout. The declared type, not the name's prefix,
     * decides which class bind accepts under these ids.
     */
    @NonNull
    public final ConstraintLayout llBottom1;
    /**
     * lottieChip, lottieChipStar and lottieGame are LottieAnimationView instances. The binding
     * only locates them; choosing an animation and starting or stopping playback are not done
     * here.
     */
    @NonNull
    public final LottieAnimationView lottieChip;
    @NonNull
    public final LottieAnimationView lottieChipStar;
    @NonNull
    public final LottieAnimationView lottieGame;
    @NonNull
    public final CusImageView preview;
    @NonNull
    public final ConstraintLayout rlBottom2;
    /**
     * Held as an ImageView, so bind requires an ImageView or subclass under rl_catch_doll,
     * whatever its name suggests.
     */
    @NonNull
    public final ImageView rlCatchDoll;
    /**
     * A RecyclerView shows no items until it has a layout manager and an adapter. Binding it sets
     * neither, so whoever uses this field must supply both.
     */
    @NonNull
    public final RecyclerView rvPeople;
    /**
     * Held as CircleClock, so that class's own methods are available directly on the field.
     */
    @NonNull
    public final CircleClock settleClock;
    /**
     * The sp and space fields are androidx.legacy Space views. They take up room in the layout
     * without drawing anything, so changing their size or visibility can move the views
     * constrained to them.
     */
    @NonNull
    public final Space spAddressBottom;
    @NonNull
    public final Space spAddressTop;
    @NonNull
    public final Space spBottom;
    @NonNull
    public final Space spBottom2;
    @NonNull
    public final Space spGold;
    @NonNull
    public final Space spLeft;
    @NonNull
    public final Space spLimit;
    @NonNull
    public final Space spMiddle;
    @NonNull
    public final Space spRight;
    @NonNull
    public final Space spaceBottom;
    @NonNull
    public final Space spaceSilver;
    /**
     * stXkj, tvGold, tvMachineDownTip, tvSilver and tvTimeOut are typed ShapeText, so that class's
     * methods are reachable without a cast.
     */
    @NonNull
    public final ShapeText stXkj;
    /**
     * svAddress and svMenuDown are ShapeView. svBottom, between them, is bound only as a plain
     * View, so bind accepts any view class under sv_bottom.
     */
    @NonNull
    public final ShapeView svAddress;
    @NonNull
    public final View svBottom;
    @NonNull
    public final ShapeView svMenuDown;
    /**
     * Held as AutoToolbar, so that class's methods can be called directly. Nothing here installs
     * it as an action bar.
     */
    @NonNull
    public final AutoToolbar toolbar;
    /**
     * Held as ExpandTextView, so that class's methods are available without casting.
     */
    @NonNull
    public final ExpandTextView tvAnnounce;
    /**
     * The tv fields from here down are plain TextViews unless their type says otherwise. The
     * binding leaves their text exactly as inflated from the layout.
     */
    @NonNull
    public final TextView tvBaodi;
    @NonNull
    public final TextView tvBaodiTime;
    @NonNull
    public final TextView tvBaojia;
    @NonNull
    public final TextView tvCatchCount;
    @NonNull
    public final TextView tvCatchEnd;
    @NonNull
    public final TextView tvChipCount;
    @NonNull
    public final TextView tvDollName;
    @NonNull
    public final TextView tvEndTime;
    @NonNull
    public final TextView tvGaming;
    @NonNull
    public final ShapeText tvGold;
    /**
     * The only AppCompatTextView field. Because that class is a TextView subclass, it takes the
     * same setText calls as its plain TextView neighbours.
     */
    @NonNull
    public final AppCompatTextView tvLimitGold;
    @NonNull
    public final TextView tvLimitPrice;
    @NonNull
    public final ShapeText tvMachineDownTip;
    @NonNull
    public final TextView tvPeopleCount;
    @NonNull
    public final TextView tvPeopleName;
    @NonNull
    public final TextView tvPoint;
    @NonNull
    public final TextView tvRevive;
    @NonNull
    public final TextView tvRoomNum;
    @NonNull
    public final ShapeText tvSilver;
    @NonNull
    public final ShapeText tvTimeOut;
    @NonNull
    public final TextView tvWelfareBottom;
    @NonNull
    public final TextView tvWelfareTop;
    /**
     * Bound as a FrameLayout container. Whatever it holds comes either from the layout file or
     * from children other code adds to it at runtime.
     */
    @NonNull
    public final FrameLayout txVideoView;
    /**
     * Bound as a plain View, while vBgGuide2 below is an ImageView. The two need different classes
     * under their ids for bind to succeed.
     */
    @NonNull
    public final View vBgGuide;
    @NonNull
    public final ImageView vBgGuide2;

    /**
     * Private, so a binding can only be obtained through bind or the inflate overloads, which
     * guarantee every argument is a non-null view found under the root. The parameter order must
     * match the argument list in bind exactly. Many parameters share a type, so swapping two of
     * the same type would still compile and silently attach fields to the wrong views.
     */
    private FrWawaNewRoomBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout baoClipWindow, @NonNull ConstraintLayout baodiFrame, @NonNull CusImageView chipImg, @NonNull CusImageView civImg, @NonNull ConstraintLayout clAddress, @NonNull ConstraintLayout clAudience, @NonNull ConstraintLayout clChip, @NonNull ConstraintLayout clMenu, @NonNull ConstraintLayout clPeople, @NonNull ConstraintLayout clWelfare, @NonNull ConstraintLayout clockFrame, @NonNull ConstraintLayout consLimitBuy, @NonNull CircleImageView cvAvatar, @NonNull FrameLayout frameCatch, @NonNull ImageView ivAddressButton, @NonNull ImageView ivAddressClose, @NonNull View ivAddressPress, @NonNull ImageView ivAddressTip, @NonNull TextView ivApply, @NonNull ImageView ivBack, @NonNull ImageView ivBottom, @NonNull ImageView ivBuyLebi, @NonNull ImageView ivChip, @NonNull TextView ivCollection, @NonNull ImageView ivDz, @NonNull ImageView ivGo, @NonNull ImageView ivGoldIcon, @NonNull ImageView ivIcon, @NonNull ImageView ivLeft, @NonNull ImageView ivLimitClose, @NonNull ImageView ivLimitImage, @NonNull ImageView ivMenuDown, @NonNull TextView ivMusic, @NonNull TextView ivPlayRule, @NonNull ImageView ivQipao, @NonNull ImageView ivReadyGo, @NonNull ImageView ivReconmend, @NonNull ImageView ivRight, @NonNull ImageView ivSilverIcon, @NonNull ImageView ivSzhua, @NonNull ImageView ivSzhua2, @NonNull TextView ivTutorial, @NonNull ImageView ivUp, @NonNull ImageView ivWelfare, @NonNull ImageView ivWelfrareClose, @NonNull ConstraintLayout llBottom1, @NonNull LottieAnimationView lottieChip, @NonNull LottieAnimationView lottieChipStar, @NonNull LottieAnimationView lottieGame, @NonNull CusImageView preview, @NonNull ConstraintLayout rlBottom2, @NonNull ImageView rlCatchDoll, @NonNull RecyclerView rvPeople, @NonNull CircleClock settleClock, @NonNull Space spAddressBottom, @NonNull Space spAddressTop, @NonNull Space spBottom, @NonNull Space spBottom2, @NonNull Space spGold, @NonNull Space spLeft, @NonNull Space spLimit, @NonNull Space spMiddle, @NonNull Space spRight, @NonNull Space spaceBottom, @NonNull Space spaceSilver, @NonNull ShapeText stXkj, @NonNull ShapeView svAddress, @NonNull View svBottom, @NonNull ShapeView svMenuDown, @NonNull AutoToolbar toolbar, @NonNull ExpandTextView tvAnnounce, @NonNull TextView tvBaodi, @NonNull TextView tvBaodiTime, @NonNull TextView tvBaojia, @NonNull TextView tvCatchCount, @NonNull TextView tvCatchEnd, @NonNull TextView tvChipCount, @NonNull TextView tvDollName, @NonNull TextView tvEndTime, @NonNull TextView tvGaming, @NonNull ShapeText tvGold, @NonNull AppCompatTextView tvLimitGold, @NonNull TextView tvLimitPrice, @NonNull ShapeText tvMachineDownTip, @NonNull TextView tvPeopleCount, @NonNull TextView tvPeopleName, @NonNull TextView tvPoint, @NonNull TextView tvRevive, @NonNull TextView tvRoomNum, @NonNull ShapeText tvSilver, @NonNull ShapeText tvTimeOut, @NonNull TextView tvWelfareBottom, @NonNull TextView tvWelfareTop, @NonNull FrameLayout txVideoView, @NonNull View vBgGuide, @NonNull ImageView vBgGuide2) {
        // Stores the root first. The assignments that follow copy each looked-up view into its
        // same-named field and perform no further checks.
        this.rootView = rootView;
        this.baoClipWindow = baoClipWindow;
        this.baodiFrame = baodiFrame;
        this.chipImg = chipImg;
        this.civImg = civImg;
        this.clAddress = clAddress;
        this.clAudience = clAudience;
        this.clChip = clChip;
        this.clMenu = clMenu;
        this.clPeople = clPeople;
        this.clWelfare = clWelfare;
        this.clockFrame = clockFrame;
        this.consLimitBuy = consLimitBuy;
        this.cvAvatar = cvAvatar;
        this.frameCatch = frameCatch;
        this.ivAddressButton = ivAddressButton;
        this.ivAddressClose = ivAddressClose;
        this.ivAddressPress = ivAddressPress;
        this.ivAddressTip = ivAddressTip;
        this.ivApply = ivApply;
        this.ivBack = ivBack;
        this.ivBottom = ivBottom;
        this.ivBuyLebi = ivBuyLebi;
        this.ivChip = ivChip;
        this.ivCollection = ivCollection;
        this.ivDz = ivDz;
        this.ivGo = ivGo;
        this.ivGoldIcon = ivGoldIcon;
        this.ivIcon = ivIcon;
        this.ivLeft = ivLeft;
        this.ivLimitClose = ivLimitClose;
        this.ivLimitImage = ivLimitImage;
        this.ivMenuDown = ivMenuDown;
        this.ivMusic = ivMusic;
        this.ivPlayRule = ivPlayRule;
        this.ivQipao = ivQipao;
        this.ivReadyGo = ivReadyGo;
        this.ivReconmend = ivReconmend;
        this.ivRight = ivRight;
        this.ivSilverIcon = ivSilverIcon;
        this.ivSzhua = ivSzhua;
        this.ivSzhua2 = ivSzhua2;
        this.ivTutorial = ivTutorial;
        this.ivUp = ivUp;
        this.ivWelfare = ivWelfare;
        this.ivWelfrareClose = ivWelfrareClose;
        this.llBottom1 = llBottom1;
        this.lottieChip = lottieChip;
        this.lottieChipStar = lottieChipStar;
        this.lottieGame = lottieGame;
        this.preview = preview;
        this.rlBottom2 = rlBottom2;
        this.rlCatchDoll = rlCatchDoll;
        this.rvPeople = rvPeople;
        this.settleClock = settleClock;
        this.spAddressBottom = spAddressBottom;
        this.spAddressTop = spAddressTop;
        this.spBottom = spBottom;
        this.spBottom2 = spBottom2;
        this.spGold = spGold;
        this.spLeft = spLeft;
        this.spLimit = spLimit;
        this.spMiddle = spMiddle;
        this.spRight = spRight;
        this.spaceBottom = spaceBottom;
        this.spaceSilver = spaceSilver;
        this.stXkj = stXkj;
        this.svAddress = svAddress;
        this.svBottom = svBottom;
        this.svMenuDown = svMenuDown;
        this.toolbar = toolbar;
        this.tvAnnounce = tvAnnounce;
        this.tvBaodi = tvBaodi;
        this.tvBaodiTime = tvBaodiTime;
        this.tvBaojia = tvBaojia;
        this.tvCatchCount = tvCatchCount;
        this.tvCatchEnd = tvCatchEnd;
        this.tvChipCount = tvChipCount;
        this.tvDollName = tvDollName;
        this.tvEndTime = tvEndTime;
        this.tvGaming = tvGaming;
        this.tvGold = tvGold;
        this.tvLimitGold = tvLimitGold;
        this.tvLimitPrice = tvLimitPrice;
        this.tvMachineDownTip = tvMachineDownTip;
        this.tvPeopleCount = tvPeopleCount;
        this.tvPeopleName = tvPeopleName;
        this.tvPoint = tvPoint;
        this.tvRevive = tvRevive;
        this.tvRoomNum = tvRoomNum;
        this.tvSilver = tvSilver;
        this.tvTimeOut = tvTimeOut;
        this.tvWelfareBottom = tvWelfareBottom;
        this.tvWelfareTop = tvWelfareTop;
        this.txVideoView = txVideoView;
        this.vBgGuide = vBgGuide;
        // After this final assignment every field is set, and nothing else in the class writes to
        // them again.
        this.vBgGuide2 = vBgGuide2;
    }

    /**
     * Returns the same object bind received, already cast to ConstraintLayout, so callers can add
     * it to a parent or use it as content without casting again.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut with no parent and no attachment. With a null parent, LayoutInflater has no parent
     * type to build LayoutParams for, so the layout_ attributes on the root element are not
     * applied until the view is added to a container.
     */
    @NonNull
    public static FrWawaNewRoomBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false, then adds the root to parent itself when asked, so
     * the view passed to bind is the layout root and not the parent. Passing parent still lets the
     * inflater turn the root's layout_ attributes into LayoutParams of the parent's type. When
     * attachToParent is true, parent must be non-null, because addView is called on it.
     */
    @NonNull
    public static FrWawaNewRoomBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // False keeps inflate returning the layout's own root. With true, it would return parent
        // instead, and bind would then search the wrong tree and cast parent to ConstraintLayout.
        View root = inflater.inflate(R.layout.fr_wawa_new_room, parent, false);
        // The root is added to parent before bind runs, so the views are already attached when the
        // binding is built. bind works the same whether or not the root is attached.
        if (attachToParent) {
            parent.addView(root);
        }
        // If a required view is missing from the inflated layout, bind throws here. By then the
        // root may already have been added to parent.
        return bind(root);
    }

    /**
     * Builds a binding around a view tree that already exists, such as one inflated by some other
     * means. rootView must be a ConstraintLayout that contains every one of the 96 ids below.
     * Otherwise the cast at the end throws ClassCastException, or a missing id throws
     * NullPointerException.
     */
    @NonNull
    public static FrWawaNewRoomBinding bind(@NonNull View rootView) {
        // id is declared outside the labeled block, so after a break it still holds the id whose
        // lookup failed. Each step overwrites it just before searching.
        int id;
        // The labeled block gives one exit for every failed lookup. A break jumps past the return
        // to the error code. Running through the whole block ends in the return, so the throw is
        // never reached.
        missingId: {
            // Lookups run in field order, and the first null ends the block. Later ids are never
            // searched, so only the first missing one is reported.
            id = R.id.bao_clip_window;
            // findChildViewById returns null when rootView is not a ViewGroup. Otherwise it
            // searches each child of rootView and that child's subtree, but never rootView itself.
            // If two views share an id, the one under the earliest child wins. The result is cast
            // to the variable's type when assigned.
            ConstraintLayout baoClipWindow = ViewBindings.findChildViewById(rootView, id);
            if (baoClipWindow == null) {
                break missingId;
            }

            id = R.id.baodi_frame;
            ConstraintLayout baodiFrame = ViewBindings.findChildViewById(rootView, id);
            if (baodiFrame == null) {
                break missingId;
            }

            id = R.id.chip_img;
            // The view under chip_img must be a CusImageView or subclass. A plain ImageView with
            // this id would fail the cast rather than return null.
            CusImageView chipImg = ViewBindings.findChildViewById(rootView, id);
            if (chipImg == null) {
                break missingId;
            }

            id = R.id.civ_img;
            CusImageView civImg = ViewBindings.findChildViewById(rootView, id);
            if (civImg == null) {
                break missingId;
            }

            id = R.id.cl_address;
            ConstraintLayout clAddress = ViewBindings.findChildViewById(rootView, id);
            if (clAddress == null) {
                break missingId;
            }

            id = R.id.cl_audience;
            ConstraintLayout clAudience = ViewBindings.findChildViewById(rootView, id);
            if (clAudience == null) {
                break missingId;
            }

            id = R.id.cl_chip;
            ConstraintLayout clChip = ViewBindings.findChildViewById(rootView, id);
            if (clChip == null) {
                break missingId;
            }

            id = R.id.cl_menu;
            ConstraintLayout clMenu = ViewBindings.findChildViewById(rootView, id);
            if (clMenu == null) {
                break missingId;
            }

            id = R.id.cl_people;
            ConstraintLayout clPeople = ViewBindings.findChildViewById(rootView, id);
            if (clPeople == null) {
                break missingId;
            }

            id = R.id.cl_welfare;
            ConstraintLayout clWelfare = ViewBindings.findChildViewById(rootView, id);
            if (clWelfare == null) {
                break missingId;
            }

            id = R.id.clock_frame;
            ConstraintLayout clockFrame = ViewBindings.findChildViewById(rootView, id);
            if (clockFrame == null) {
                break missingId;
            }

            id = R.id.cons_limit_buy;
            ConstraintLayout consLimitBuy = ViewBindings.findChildViewById(rootView, id);
            if (consLimitBuy == null) {
                break missingId;
            }

            id = R.id.cv_avatar;
            // Requires the library's CircleImageView class under cv_avatar. Any other image view
            // with this id fails the cast.
            CircleImageView cvAvatar = ViewBindings.findChildViewById(rootView, id);
            if (cvAvatar == null) {
                break missingId;
            }

            id = R.id.frame_catch;
            FrameLayout frameCatch = ViewBindings.findChildViewById(rootView, id);
            if (frameCatch == null) {
                break missingId;
            }

            id = R.id.iv_address_button;
            ImageView ivAddressButton = ViewBindings.findChildViewById(rootView, id);
            if (ivAddressButton == null) {
                break missingId;
            }

            id = R.id.iv_address_close;
            ImageView ivAddressClose = ViewBindings.findChildViewById(rootView, id);
            if (ivAddressClose == null) {
                break missingId;
            }

            id = R.id.iv_address_press;
            // Declared as View, so any view class with this id is accepted, and only its absence
            // can stop bind here.
            View ivAddressPress = ViewBindings.findChildViewById(rootView, id);
            if (ivAddressPress == null) {
                break missingId;
            }

            id = R.id.iv_address_tip;
            ImageView ivAddressTip = ViewBindings.findChildViewById(rootView, id);
            if (ivAddressTip == null) {
                break missingId;
            }

            id = R.id.iv_apply;
            // Because the variable is a TextView, the view under iv_apply must be a TextView or
            // subclass. An ImageView with this id would fail the cast.
            TextView ivApply = ViewBindings.findChildViewById(rootView, id);
            if (ivApply == null) {
                break missingId;
            }

            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_bottom;
            ImageView ivBottom = ViewBindings.findChildViewById(rootView, id);
            if (ivBottom == null) {
                break missingId;
            }

            id = R.id.iv_buy_lebi;
            ImageView ivBuyLebi = ViewBindings.findChildViewById(rootView, id);
            if (ivBuyLebi == null) {
                break missingId;
            }

            id = R.id.iv_chip;
            ImageView ivChip = ViewBindings.findChildViewById(rootView, id);
            if (ivChip == null) {
                break missingId;
            }

            id = R.id.iv_collection;
            TextView ivCollection = ViewBindings.findChildViewById(rootView, id);
            if (ivCollection == null) {
                break missingId;
            }

            id = R.id.iv_dz;
            ImageView ivDz = ViewBindings.findChildViewById(rootView, id);
            if (ivDz == null) {
                break missingId;
            }

            id = R.id.iv_go;
            ImageView ivGo = ViewBindings.findChildViewById(rootView, id);
            if (ivGo == null) {
                break missingId;
            }

            id = R.id.iv_gold_icon;
            ImageView ivGoldIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivGoldIcon == null) {
                break missingId;
            }

            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.iv_left;
            ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
            if (ivLeft == null) {
                break missingId;
            }

            id = R.id.iv_limit_close;
            ImageView ivLimitClose = ViewBindings.findChildViewById(rootView, id);
            if (ivLimitClose == null) {
                break missingId;
            }

            id = R.id.iv_limit_image;
            ImageView ivLimitImage = ViewBindings.findChildViewById(rootView, id);
            if (ivLimitImage == null) {
                break missingId;
            }

            id = R.id.iv_menu_down;
            ImageView ivMenuDown = ViewBindings.findChildViewById(rootView, id);
            if (ivMenuDown == null) {
                break missingId;
            }

            id = R.id.iv_music;
            TextView ivMusic = ViewBindings.findChildViewById(rootView, id);
            if (ivMusic == null) {
                break missingId;
            }

            id = R.id.iv_play_rule;
            TextView ivPlayRule = ViewBindings.findChildViewById(rootView, id);
            if (ivPlayRule == null) {
                break missingId;
            }

            id = R.id.iv_qipao;
            ImageView ivQipao = ViewBindings.findChildViewById(rootView, id);
            if (ivQipao == null) {
                break missingId;
            }

            id = R.id.iv_ready_go;
            ImageView ivReadyGo = ViewBindings.findChildViewById(rootView, id);
            if (ivReadyGo == null) {
                break missingId;
            }

            id = R.id.iv_reconmend;
            ImageView ivReconmend = ViewBindings.findChildViewById(rootView, id);
            if (ivReconmend == null) {
                break missingId;
            }

            id = R.id.iv_right;
            ImageView ivRight = ViewBindings.findChildViewById(rootView, id);
            if (ivRight == null) {
                break missingId;
            }

            id = R.id.iv_silver_icon;
            ImageView ivSilverIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivSilverIcon == null) {
                break missingId;
            }

            id = R.id.iv_szhua;
            ImageView ivSzhua = ViewBindings.findChildViewById(rootView, id);
            if (ivSzhua == null) {
                break missingId;
            }

            id = R.id.iv_szhua2;
            ImageView ivSzhua2 = ViewBindings.findChildViewById(rootView, id);
            if (ivSzhua2 == null) {
                break missingId;
            }

            id = R.id.iv_tutorial;
            TextView ivTutorial = ViewBindings.findChildViewById(rootView, id);
            if (ivTutorial == null) {
                break missingId;
            }

            id = R.id.iv_up;
            ImageView ivUp = ViewBindings.findChildViewById(rootView, id);
            if (ivUp == null) {
                break missingId;
            }

            id = R.id.iv_welfare;
            ImageView ivWelfare = ViewBindings.findChildViewById(rootView, id);
            if (ivWelfare == null) {
                break missingId;
            }

            id = R.id.iv_welfrare_close;
            ImageView ivWelfrareClose = ViewBindings.findChildViewById(rootView, id);
            if (ivWelfrareClose == null) {
                break missingId;
            }

            id = R.id.ll_bottom1;
            // Although the layout id starts with ll, the view under it must be a ConstraintLayout
            // or subclass for this assignment to succeed.
            ConstraintLayout llBottom1 = ViewBindings.findChildViewById(rootView, id);
            if (llBottom1 == null) {
                break missingId;
            }

            id = R.id.lottie_chip;
            // Each of the three animation ids must resolve to a LottieAnimationView. Finding one
            // leaves its playback state exactly as the layout defined it.
            LottieAnimationView lottieChip = ViewBindings.findChildViewById(rootView, id);
            if (lottieChip == null) {
                break missingId;
            }

            id = R.id.lottie_chip_star;
            LottieAnimationView lottieChipStar = ViewBindings.findChildViewById(rootView, id);
            if (lottieChipStar == null) {
                break missingId;
            }

            id = R.id.lottie_game;
            LottieAnimationView lottieGame = ViewBindings.findChildViewById(rootView, id);
            if (lottieGame == null) {
                break missingId;
            }

            id = R.id.preview;
            CusImageView preview = ViewBindings.findChildViewById(rootView, id);
            if (preview == null) {
                break missingId;
            }

            id = R.id.rl_bottom2;
            ConstraintLayout rlBottom2 = ViewBindings.findChildViewById(rootView, id);
            if (rlBottom2 == null) {
                break missingId;
            }

            id = R.id.rl_catch_doll;
            ImageView rlCatchDoll = ViewBindings.findChildViewById(rootView, id);
            if (rlCatchDoll == null) {
                break missingId;
            }

            id = R.id.rv_people;
            // The view under rv_people must be the androidx RecyclerView class imported above for
            // the cast to succeed.
            RecyclerView rvPeople = ViewBindings.findChildViewById(rootView, id);
            if (rvPeople == null) {
                break missingId;
            }

            id = R.id.settle_clock;
            CircleClock settleClock = ViewBindings.findChildViewById(rootView, id);
            if (settleClock == null) {
                break missingId;
            }

            id = R.id.sp_address_bottom;
            // These lookups require the androidx.legacy Space class. A framework
            // android.widget.Space under the same id is a different class and fails the cast.
            Space spAddressBottom = ViewBindings.findChildViewById(rootView, id);
            if (spAddressBottom == null) {
                break missingId;
            }

            id = R.id.sp_address_top;
            Space spAddressTop = ViewBindings.findChildViewById(rootView, id);
            if (spAddressTop == null) {
                break missingId;
            }

            id = R.id.sp_bottom;
            Space spBottom = ViewBindings.findChildViewById(rootView, id);
            if (spBottom == null) {
                break missingId;
            }

            id = R.id.sp_bottom2;
            Space spBottom2 = ViewBindings.findChildViewById(rootView, id);
            if (spBottom2 == null) {
                break missingId;
            }

            id = R.id.sp_gold;
            Space spGold = ViewBindings.findChildViewById(rootView, id);
            if (spGold == null) {
                break missingId;
            }

            id = R.id.sp_left;
            Space spLeft = ViewBindings.findChildViewById(rootView, id);
            if (spLeft == null) {
                break missingId;
            }

            id = R.id.sp_limit;
            Space spLimit = ViewBindings.findChildViewById(rootView, id);
            if (spLimit == null) {
                break missingId;
            }

            id = R.id.sp_middle;
            Space spMiddle = ViewBindings.findChildViewById(rootView, id);
            if (spMiddle == null) {
                break missingId;
            }

            id = R.id.sp_right;
            Space spRight = ViewBindings.findChildViewById(rootView, id);
            if (spRight == null) {
                break missingId;
            }

            id = R.id.space_bottom;
            Space spaceBottom = ViewBindings.findChildViewById(rootView, id);
            if (spaceBottom == null) {
                break missingId;
            }

            id = R.id.space_silver;
            Space spaceSilver = ViewBindings.findChildViewById(rootView, id);
            if (spaceSilver == null) {
                break missingId;
            }

            id = R.id.st_xkj;
            // The view under st_xkj must be a ShapeText or subclass. The same holds for the
            // ShapeText lookups further down.
            ShapeText stXkj = ViewBindings.findChildViewById(rootView, id);
            if (stXkj == null) {
                break missingId;
            }

            id = R.id.sv_address;
            ShapeView svAddress = ViewBindings.findChildViewById(rootView, id);
            if (svAddress == null) {
                break missingId;
            }

            id = R.id.sv_bottom;
            // Declared as View, so sv_bottom may be any view class, unlike the ShapeView lookups
            // just before and after it.
            View svBottom = ViewBindings.findChildViewById(rootView, id);
            if (svBottom == null) {
                break missingId;
            }

            id = R.id.sv_menu_down;
            ShapeView svMenuDown = ViewBindings.findChildViewById(rootView, id);
            if (svMenuDown == null) {
                break missingId;
            }

            id = R.id.toolbar;
            // The view under the toolbar id must be an AutoToolbar or subclass.
            AutoToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.tv_announce;
            ExpandTextView tvAnnounce = ViewBindings.findChildViewById(rootView, id);
            if (tvAnnounce == null) {
                break missingId;
            }

            id = R.id.tv_baodi;
            TextView tvBaodi = ViewBindings.findChildViewById(rootView, id);
            if (tvBaodi == null) {
                break missingId;
            }

            id = R.id.tv_baodi_time;
            TextView tvBaodiTime = ViewBindings.findChildViewById(rootView, id);
            if (tvBaodiTime == null) {
                break missingId;
            }

            id = R.id.tv_baojia;
            TextView tvBaojia = ViewBindings.findChildViewById(rootView, id);
            if (tvBaojia == null) {
                break missingId;
            }

            id = R.id.tv_catch_count;
            TextView tvCatchCount = ViewBindings.findChildViewById(rootView, id);
            if (tvCatchCount == null) {
                break missingId;
            }

            id = R.id.tv_catch_end;
            TextView tvCatchEnd = ViewBindings.findChildViewById(rootView, id);
            if (tvCatchEnd == null) {
                break missingId;
            }

            id = R.id.tv_chip_count;
            TextView tvChipCount = ViewBindings.findChildViewById(rootView, id);
            if (tvChipCount == null) {
                break missingId;
            }

            id = R.id.tv_doll_name;
            TextView tvDollName = ViewBindings.findChildViewById(rootView, id);
            if (tvDollName == null) {
                break missingId;
            }

            id = R.id.tv_end_time;
            TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
            if (tvEndTime == null) {
                break missingId;
            }

            id = R.id.tv_gaming;
            TextView tvGaming = ViewBindings.findChildViewById(rootView, id);
            if (tvGaming == null) {
                break missingId;
            }

            id = R.id.tv_gold;
            ShapeText tvGold = ViewBindings.findChildViewById(rootView, id);
            if (tvGold == null) {
                break missingId;
            }

            id = R.id.tv_limit_gold;
            // Only an AppCompatTextView or subclass passes here. A plain TextView under
            // tv_limit_gold would fail the cast.
            AppCompatTextView tvLimitGold = ViewBindings.findChildViewById(rootView, id);
            if (tvLimitGold == null) {
                break missingId;
            }

            id = R.id.tv_limit_price;
            TextView tvLimitPrice = ViewBindings.findChildViewById(rootView, id);
            if (tvLimitPrice == null) {
                break missingId;
            }

            id = R.id.tv_machine_down_tip;
            ShapeText tvMachineDownTip = ViewBindings.findChildViewById(rootView, id);
            if (tvMachineDownTip == null) {
                break missingId;
            }

            id = R.id.tv_people_count;
            TextView tvPeopleCount = ViewBindings.findChildViewById(rootView, id);
            if (tvPeopleCount == null) {
                break missingId;
            }

            id = R.id.tv_people_name;
            TextView tvPeopleName = ViewBindings.findChildViewById(rootView, id);
            if (tvPeopleName == null) {
                break missingId;
            }

            id = R.id.tv_point;
            TextView tvPoint = ViewBindings.findChildViewById(rootView, id);
            if (tvPoint == null) {
                break missingId;
            }

            id = R.id.tv_revive;
            TextView tvRevive = ViewBindings.findChildViewById(rootView, id);
            if (tvRevive == null) {
                break missingId;
            }

            id = R.id.tv_room_num;
            TextView tvRoomNum = ViewBindings.findChildViewById(rootView, id);
            if (tvRoomNum == null) {
                break missingId;
            }

            id = R.id.tv_silver;
            ShapeText tvSilver = ViewBindings.findChildViewById(rootView, id);
            if (tvSilver == null) {
                break missingId;
            }

            id = R.id.tv_time_out;
            ShapeText tvTimeOut = ViewBindings.findChildViewById(rootView, id);
            if (tvTimeOut == null) {
                break missingId;
            }

            id = R.id.tv_welfare_bottom;
            TextView tvWelfareBottom = ViewBindings.findChildViewById(rootView, id);
            if (tvWelfareBottom == null) {
                break missingId;
            }

            id = R.id.tv_welfare_top;
            TextView tvWelfareTop = ViewBindings.findChildViewById(rootView, id);
            if (tvWelfareTop == null) {
                break missingId;
            }

            id = R.id.tx_video_view;
            // Any FrameLayout or subclass under tx_video_view satisfies this lookup.
            FrameLayout txVideoView = ViewBindings.findChildViewById(rootView, id);
            if (txVideoView == null) {
                break missingId;
            }

            id = R.id.v_bg_guide;
            // Declared as View, so v_bg_guide only needs to exist, whatever its class.
            View vBgGuide = ViewBindings.findChildViewById(rootView, id);
            if (vBgGuide == null) {
                break missingId;
            }

            id = R.id.v_bg_guide2;
            // The last lookup. Getting past its check means all 96 views were found.
            ImageView vBgGuide2 = ViewBindings.findChildViewById(rootView, id);
            if (vBgGuide2 == null) {
                break missingId;
            }

            // Reached only when no break fired. The cast assumes the root passed in is a
            // ConstraintLayout, and the arguments must stay in the same order as the constructor's
            // parameters.
            return new FrWawaNewRoomBinding((ConstraintLayout) rootView, baoClipWindow,
                    baodiFrame, chipImg, civImg, clAddress, clAudience, clChip, clMenu, clPeople,
                    clWelfare, clockFrame, consLimitBuy, cvAvatar, frameCatch, ivAddressButton,
                    ivAddressClose, ivAddressPress, ivAddressTip, ivApply, ivBack, ivBottom,
                    ivBuyLebi, ivChip, ivCollection, ivDz, ivGo, ivGoldIcon, ivIcon, ivLeft,
                    ivLimitClose, ivLimitImage, ivMenuDown, ivMusic, ivPlayRule, ivQipao,
                    ivReadyGo, ivReconmend, ivRight, ivSilverIcon, ivSzhua, ivSzhua2, ivTutorial,
                    ivUp, ivWelfare, ivWelfrareClose, llBottom1, lottieChip, lottieChipStar,
                    lottieGame, preview, rlBottom2, rlCatchDoll, rvPeople, settleClock, spAddressBottom,
                    spAddressTop, spBottom, spBottom2, spGold, spLeft, spLimit, spMiddle, spRight,
                    spaceBottom, spaceSilver, stXkj, svAddress, svBottom, svMenuDown, toolbar,
                    tvAnnounce, tvBaodi, tvBaodiTime, tvBaojia, tvCatchCount, tvCatchEnd,
                    tvChipCount, tvDollName, tvEndTime, tvGaming, tvGold, tvLimitGold, tvLimitPrice,
                    tvMachineDownTip, tvPeopleCount, tvPeopleName, tvPoint, tvRevive, tvRoomNum,
                    tvSilver, tvTimeOut, tvWelfareBottom, tvWelfareTop, txVideoView, vBgGuide,
                    vBgGuide2);
        }
        // Reached only through a break, with id still holding the failed lookup. getResourceName
        // renders it in package:type/entry form. For example, a layout without cl_menu lets the
        // first seven lookups succeed, fails on the eighth, and ends the message in the package
        // name followed by :id/cl_menu.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as a NullPointerException, so the method returns nothing and none of the views
        // already found reach the caller.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
