package com.talrera.bean.other;

import com.talrera.bean.AdServiceInnerInfo;

import java.util.List;

/** The ads of a page: floating ones and pop-ups. */
public class AdServiceInfo {
    public List<AdServiceInnerInfo> floatList;
    public List<AdServiceInnerInfo> popUpList;
}
