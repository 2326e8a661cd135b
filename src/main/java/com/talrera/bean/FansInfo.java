package com.talrera.bean;

import java.io.Serializable;

/** The fans group the user centre offers. */
public class FansInfo implements Serializable {
    public String title;
    public String qrCode;
    public String link;
}
