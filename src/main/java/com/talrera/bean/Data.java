package com.talrera.bean;

import java.io.Serializable;

/** The logged-in user (Account.data): session token, profile, balances and switches. */
public class Data implements Serializable {
    public String token;
    public String userId;
    public String nick;
    public String avatar;
    /** Gold coins. */
    public String amount;
    public String silverCoin;
    /** Height of the lobby's toolbar, dp. */
    public int headHeight;
    /** Account.isNewUser() */
    public boolean newUser;
    public SwitchData switchData = new SwitchData();

    public static class SwitchData implements Serializable {
        /** The WeChat mini program that takes payments. */
        public String miniName;
        public boolean userAppLock;
        public boolean customerService;
        /** Account.payWx(): WeChat payment is on. */
        public boolean payWx;
        /** 0: WeChat is the default payment. */
        public int firstPopFoldWechat;
        public CoinImgVo coinImgVo = new CoinImgVo();
    }

    public static class CoinImgVo implements Serializable {
        public String coinImg;
    }
}
