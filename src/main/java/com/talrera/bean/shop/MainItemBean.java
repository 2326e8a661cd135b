/*
 * All fields are strings, prices and images included.
 */
package com.talrera.bean.shop;

/** A mall product. */
public class MainItemBean {
    public String id;
    public String images;
    public String name;
    public String originalPrice;
    public String price;
}
