/*
 * Binds the home list rows of a multi-type adapter. Each MainDolls item's type picks a layout in
 * the constructor and a bind method in convert. Type 0 rows show a product card with price, old
 * price, score and a pre-sale label. Type 3 rows host an auto-playing banner pager over the item's
 * ad list. Types 1, 2 and any other type fall to the live row, which shows either a preview image
 * or a stream. Only the live row whose layout position equals MainWawaFragment.lastPlayIndex
 * plays, so that fragment's index decides which row streams.
 */
package com.talrera.module.main;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalnelin.quzhua.R;
import com.talrera.bean.MainDolls;
import com.talrera.module.app.App;
import com.talrera.util.LogUtil;
import com.talrera.util.TransitionTime;
import com.talrera.util.image.ImageUtil;
import com.talrera.view.ShapeText;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.V2TXLivePlayerObserver;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zhpan.bannerview.BannerViewPager;
import com.zhpan.bannerview.indicator.DrawableIndicator;

import java.util.List;

public class NewMainAdapter extends BaseMultiItemQuickAdapter<MainDolls, BaseViewHolder> {

    private boolean showOldPrice = true;


    /**
     * Types 1 and 2 share one layout, and both reach bindLiveItem through convert's default case.
     */
    public NewMainAdapter(List<MainDolls> data) {
        super(data);
        addItemType(0, R.layout.fi);
        addItemType(1, R.layout.ff);
        addItemType(2, R.layout.ff);
        addItemType(3, R.layout.fe);
    }


    /**
     * Rebuilds the banner on every bind. It sets a new page adapter, the indicator drawables and
     * sizes, and a page callback that forwards scrolling and selection to the indicator, then
     * calls create on adList and turns on autoplay. adList must be non-null, since its size is
     * read.
     */
    private void bindBannerItem(BaseViewHolder helper, MainDolls item) {
        final BannerViewPager view = helper.getView(R.id.cf);
        final DrawableIndicator indicator = helper.getView(R.id.cd);

        view.setAdapter(new MainItemBAdapter(mContext, R.layout.bc));
        indicator.setIndicatorDrawable(R.drawable.ei, R.drawable.ej);
        indicator.setIndicatorSize(App.dip2pxDimen(R.dimen.xx), App.dip2pxDimen(R.dimen.xx), App.dip2pxDimen(R.dimen.pl), App.dip2pxDimen(R.dimen.xx));
        indicator.setIndicatorGap(App.dip2pxDimen(R.dimen.xx));

        view.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                indicator.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
        // With one ad or none there are no positions to show, so the indicator is hidden rather
        // than attached; it must be attached before create builds the pages.
        if (item.adList.size() <= 1) {
            view.setIndicatorVisibility(View.GONE);
        } else {
            view.setIndicatorView(indicator);
        }
        view.create(item.adList);
        view.setAutoPlay(true);
    }

    /**
     * Every optional view here is set visible or gone in both branches, so a recycled row never
     * keeps the previous item's labels, icon, old price or score.
     */
    private void bindGoodsItem(BaseViewHolder helper, MainDolls item) {
        LogUtil.d("-----item-----" + item.dollId + "---" + item.getDollName());
        String coinName = "金币";
        // coinType 0 keeps the gold-coin label; any other value, such as 1, shows the silver-coin
        // label, and that label is used for both the current and the old price.
        if (item.coinType != 0) {
            coinName = "银币";
        }

        // Both trading-value views show only for a positive value. The text is still set when it
        // is 0, so the hidden label then reads 0.
        helper.setGone(R.id.a8o, (item.getTotal_trading_value() > 0));
        helper.setGone(R.id.ade, (item.getTotal_trading_value() > 0));
        helper.setText(R.id.a8o, "保夹值：" + item.getTotal_trading_value());
        if (!TextUtils.isEmpty(item.playTitle)) {
            helper.setGone(R.id.a3a, true);
            helper.setText(R.id.a3a, item.playTitle);
        } else {
            helper.setGone(R.id.a3a, false);
        }
        ImageUtil.loadRVInto(mContext, item.getIcon(), (ImageView) helper.getView(R.id.ot));
        if (!TextUtils.isEmpty(item.getMarketingIcon())) {
            helper.setGone(R.id.pl, true);
            ImageUtil.loadGifInto(mContext, item.getMarketingIcon(), (ImageView) helper.getView(R.id.pl));
        }else {
            helper.setGone(R.id.pl, false);
        }
        String isFree = item.getIsFree();
        helper.setText(R.id.a8h, item.getDollName());

        updateStatusView(helper, isFree, item.getAmount());

        TextView tvPrice = helper.getView(R.id.aa7);
        // The activated state is true exactly when an original price above 0 exists, the same test
        // that shows the old price below.
        helper.getView(R.id.aa7).setActivated((item.getOriginal_price() > 0));
        tvPrice.setText(item.getPrice());
        helper.setText(R.id.a7r, coinName);
        TextView tvOldPrice = helper.getView(R.id.a_s);

        tvOldPrice.setVisibility(item.getOriginal_price() > 0 ? View.VISIBLE : View.GONE);
        if (item.getOriginal_price() > 0) {
            // setFlags replaces every paint flag with strike-through plus anti-alias. The text is
            // the number followed by the coin label; for example, 30 with coinType 0 gives 30金币.
            tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            tvOldPrice.setText(item.getOriginal_price() + coinName);
        }

        TextView tvScore = helper.getView(R.id.ab2);
        if (item.getGoods_score() > 0) {
            tvScore.setVisibility(View.VISIBLE);
            tvScore.setText(mContext.getString(R.string.m2, String.valueOf(item.getGoods_score())));
        } else {
            tvScore.setVisibility(View.GONE);
        }
        // preSaleTime is in seconds, so the current time is divided by 1000 before comparing; only
        // a future pre-sale time shows the label, though the label text is formatted on every
        // bind.
        helper.setGone(R.id.wq, (item.preSaleTime > System.currentTimeMillis() / 1000));
        helper.setText(R.id.wq, mContext.getString(R.string.ru, TransitionTime.formartPreSaleTime(item.preSaleTime, false)));
    }

    /**
     * videoType 2 is a preview: the video container is hidden and the anchor image, or a fallback
     * drawable when anchorImage is empty, is shown. Any other videoType attaches a player to the
     * row's video view.
     */
    private void bindLiveItem(BaseViewHolder helper, MainDolls item) {
        LogUtil.d("首页列表监听：视频加载位置" + helper.getLayoutPosition());
        if (!TextUtils.isEmpty(item.anchorImage)) {
            ImageUtil.loadLivePic(mContext, item.anchorImage, (ImageView) helper.getView(R.id.f1));
        } else {
            helper.setImageResource(R.id.f1, R.drawable.mr);
        }
        if (item.videoType == 2) {
            helper.setGone(R.id.dx, false);
            helper.setVisible(R.id.f1, true);
        } else {
            helper.setGone(R.id.dx, true);
            helper.setVisible(R.id.f1, false);
            TXCloudVideoView view = helper.getView(R.id.ad_);
            // One player per row view, kept on it: a rebind stops it before it plays this item's
            // stream or stays stopped, so no earlier player streams on.
            V2TXLivePlayer v2TXLivePlayer = (V2TXLivePlayer) view.getTag();
            if (v2TXLivePlayer == null) {
                v2TXLivePlayer = new V2TXLivePlayerImpl(mContext);
                view.setTag(v2TXLivePlayer);
            } else {
                v2TXLivePlayer.stopPlay();
            }
            v2TXLivePlayer.setObserver(new V2TXLivePlayerObserver() {
                @Override
                public void onVideoLoading(V2TXLivePlayer player, Bundle extraInfo) {
                    super.onVideoLoading(player, extraInfo);
                    LogUtil.d("首页播放器：视频加载中");
                    helper.setVisible(R.id.q1, true);
                }

                @Override
                public void onVideoPlaying(V2TXLivePlayer player, boolean firstPlay, Bundle extraInfo) {
                    super.onVideoPlaying(player, firstPlay, extraInfo);
                    LogUtil.d("首页播放器：视频播放中");
                    helper.setVisible(R.id.q1, false);
                }
            });
            // The properties and the render view are set on each bind, before any start, so a
            // reused player always draws into this row's view.
            v2TXLivePlayer.setProperty("maxNumberOfReconnection", 20);
            v2TXLivePlayer.setProperty("clearLastImage", false);
            v2TXLivePlayer.setRenderView(view);
            // Only the row at lastPlayIndex starts sid1, and only when isPlaying returns 0. Audio
            // is paused right after the start, and changeIndex is reset to -1 once the playing row
            // is bound. Every other row stops its player and falls back to the preview image.
            if (MainWawaFragment.lastPlayIndex == helper.getLayoutPosition()) {
                if (v2TXLivePlayer.isPlaying() == 0) {
                    v2TXLivePlayer.startLivePlay(item.sid1);
                    v2TXLivePlayer.pauseAudio();
                }
                MainWawaFragment.changeIndex = -1;
            } else {
                v2TXLivePlayer.stopPlay();
                helper.setGone(R.id.dx, false);
                helper.setVisible(R.id.f1, true);
            }
        }

        // For a preview, the labels show a next-live time formatted from previewTime; otherwise
        // they show the audience count.
        helper.setText(R.id.a3b, item.videoType == 2 ? "直播预告" : "直播中");
        helper.setText(R.id.a9t, item.anchorTitle);

        helper.setText(R.id.a_i, item.videoType == 2 ? "下次直播时间：" : "观众数：");
        helper.setText(R.id.a_h, item.videoType == 2 ? TransitionTime.formartLivePreview(item.previewTime) : item.audienceNum);
    }

    /**
     * The badge reads the amount, then 台/, then a state word. A null or empty isFree counts as 0,
     * which is idle with a green gradient, and 1 is hot with a red-orange gradient. For example,
     * amount 3 with isFree 1 gives 3台/火爆. Other numbers leave only 3台/ and keep the view's current
     * gradient, and a non-numeric isFree makes parseInt throw NumberFormatException.
     */
    private void updateStatusView(BaseViewHolder helper, String isFree, String amount) {
        ShapeText shapeText = helper.getView(R.id.a_1);
        String amountString = amount + "台/";
        int free = Integer.parseInt(TextUtils.isEmpty(isFree) ? "0" : isFree);
        if (free == 0) {
            amountString += "空闲";
            shapeText.setGradientColor("#3CE678,#4BEB99", true);
        } else if (free == 1) {
            amountString += "火爆";
            shapeText.setGradientColor("#FF5334,#FF8C63", true);
        }
        shapeText.setText(amountString);
    }

    @Override
    protected void convert(BaseViewHolder helper, MainDolls item) {
        switch (item.getItemType()) {
            case 0:
                bindGoodsItem(helper, item);
                break;

            case 3:
                bindBannerItem(helper, item);
                break;

            default:
                bindLiveItem(helper, item);
                break;
        }
    }


    /**
     * Ids are the adapter position, so an item's id changes whenever rows shift.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setShowOldPrice(boolean showOldPrice) {
        this.showOldPrice = showOldPrice;
    }
}
