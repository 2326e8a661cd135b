package com.talrera.bean.shop;

import java.util.List;

/** A page of mall products. */
public class MainWrap {
    public List<MainItemBean> productList;
    public boolean more;
}
