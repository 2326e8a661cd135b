/*
 * Holds the themed sections of a list. Each ThematicList acts as a multi-item entity whose item
 * type is its showType, so an adapter can pick a layout per section. setType copies that same type
 * down to each doll in the section.
 */
package com.talrera.bean.other;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.talrera.bean.MainDolls;

import java.util.List;

public class MainNewestData {

    public List<ThematicList> list;


    public static class ThematicList implements MultiItemEntity{
        public int preSale;//	1--是预售状态  0:非预售
        public String bgPic;//	大背景图
        public String banner;//	专题区图片或动图
        public String icon;//	小图标
        public String slogen;//	专区标语
        public String subtitle;//副标题
        public long preSaleTime;//	预售时间
        public String title;//	主标题
        public String titleColor;//	主标题颜色
        public String subtitleColor;//副标题颜色
        public String thematicId;//	专区ID
        public int showType;//	1--普通专区  2--饭票专区  3--扭蛋专区 4---摸奖专区
        public int layoutType;//	1--横向 2--竖向  3--九宫格
        public List<MainDolls> coverPicList;//	娃娃图片列表


        /**
         * Sets the section's showType on every MainDolls in coverPicList, so each child item
         * carries its section's type. Call it after showType is filled; a null coverPicList throws
         * NullPointerException.
         */
        public void setType(){
            for(MainDolls temp : coverPicList){
                temp.itemType = showType;
            }
        }


        @Override
        public int getItemType() {
            return showType;
        }

    }

}
