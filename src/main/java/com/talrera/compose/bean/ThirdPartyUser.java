package com.talrera.compose.bean;

import java.io.Serializable;

/** The user a third-party sign-in returned. */
public class ThirdPartyUser implements Serializable {
    public String nick;
    public String avatar;
    public String city;
    public String unionId;
    public String openId;
    public String accessToken;
}
