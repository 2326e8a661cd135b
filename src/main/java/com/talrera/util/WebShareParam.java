package com.talrera.util;

import android.graphics.Bitmap;

import java.io.Serializable;

/** What a share shows: title, text, an image address (img) or local picture (picurl, btp). */
public class WebShareParam implements Serializable {
    public String title;
    public String content;
    public String img;
    public String picurl;
    public transient Bitmap btp;
}
