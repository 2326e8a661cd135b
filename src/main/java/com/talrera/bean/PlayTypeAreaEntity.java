package com.talrera.bean;

import java.util.List;

/** One play type of the fun-play channel with its dolls; isSelected is the tab state. */
public class PlayTypeAreaEntity {
    public boolean isSelected;
    public String playTitle;
    public String playDesc;
    public String icon;
    public String playTypeId;
    public List<MainDolls> dollList;
}
