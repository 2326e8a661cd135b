/*
 * A lobby list cell that the multi-item adapter sorts by the value getItemType returns. The fields
 * of every cell kind (doll, room and banner) share this one class. The doll fields have getters,
 * while the room, preview and banner fields are public and read directly.
 */
package com.talrera.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.talrera.bean.other.MarketBannerInfo;

import java.util.List;

/**
 * A lobby cell: a doll (itemType 0), a live or preview room (1, 2: videoType 1 live, 2 preview)
 * or a market banner (3, adList).
 */
public class MainDolls implements MultiItemEntity {
    /**
     * Returned unchanged by getItemType, so the number set here is the view type the adapter
     * receives.
     */
    public int itemType;
    public int videoType;
    /**
     * The banner entries of a market banner cell; it reuses the market banner's inner entry type.
     */
    public List<MarketBannerInfo.MarketBannerInnerInfo> adList;
    public int coinType;
    public String dollId;
    public String roomId;
    public String playTitle;
    /** Pre-sale start, seconds. */
    public long preSaleTime;
    public String anchorImage;
    public String anchorTitle;
    public String anchorId;
    public String audienceNum;
    /** Next live time, seconds. */
    public long previewTime;
    public String previewId;
    public String sid1;

    /**
     * The doll fields, which the getters below expose.
     */
    public String icon;
    public String price;
    public String dollName;
    public String amount;
    /** "1" busy, "0" free. */
    public String isFree;
    public String marketingIcon;
    /**
     * Unlike price and amount above, which are strings, these three fields are ints.
     */
    public int original_price;
    public int goods_score;
    public int total_trading_value;

    /**
     * Required by MultiItemEntity; it maps the cell to a layout without any conversion or range
     * check.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public String getDollId() {
        return dollId;
    }

    public String getIcon() {
        return icon;
    }

    public String getPrice() {
        return price;
    }

    public String getDollName() {
        return dollName;
    }

    public String getAmount() {
        return amount;
    }

    public String getIsFree() {
        return isFree;
    }

    public String getMarketingIcon() {
        return marketingIcon;
    }

    public int getOriginal_price() {
        return original_price;
    }

    public int getGoods_score() {
        return goods_score;
    }

    public int getTotal_trading_value() {
        return total_trading_value;
    }
}
