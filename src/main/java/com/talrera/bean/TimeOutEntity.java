/*
 * Carries a limited-time recharge offer: a show flag, the time left, product description and
 * count, price, product id, payment type, award and amount. showTimeOut and productAmount have
 * getters only, and every other field has both a getter and a setter.
 */
package com.talrera.bean;

import java.io.Serializable;

/** A limited-time recharge offer; timeOutSec is the time left. */
public class TimeOutEntity implements Serializable {
    private int showTimeOut;
    /**
     * This is a long, while the count and the show flag are ints.
     */
    private long timeOutSec;
    private String productDesc;
    private int numSum;
    /**
     * The price is a double, while productAmount and zfbAward are strings.
     */
    private double price;
    private String productId;
    private int defaultPayType;
    private String zfbAward;
    private String productAmount;

    public int getShowTimeOut() {
        return showTimeOut;
    }

    public long getTimeOutSec() {
        return timeOutSec;
    }

    /**
     * Writes the time left back as given, with no clamping, so a zero or negative value is
     * returned as is by getTimeOutSec.
     */
    public void setTimeOutSec(long timeOutSec) {
        this.timeOutSec = timeOutSec;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getNumSum() {
        return numSum;
    }

    public void setNumSum(int numSum) {
        this.numSum = numSum;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getDefaultPayType() {
        return defaultPayType;
    }

    public void setDefaultPayType(int defaultPayType) {
        this.defaultPayType = defaultPayType;
    }

    public String getZfbAward() {
        return zfbAward;
    }

    public void setZfbAward(String zfbAward) {
        this.zfbAward = zfbAward;
    }

    public String getProductAmount() {
        return productAmount;
    }
}
