/*
 * Lists the awards a Douyin sign-in brought, each with a type, message, count and image, all held
 * as strings.
 */
package com.talrera.bean;

import java.io.Serializable;
import java.util.List;

/** The gifts a Douyin sign-in brought. */
public class DyGiftBaseInfo implements Serializable {
    public List<DouyinGift> awardVos;

    public static class DouyinGift implements Serializable {
        public String awardType;
        public String awardMsg;
        public String awardNum;
        public String awardImg;
    }
}
