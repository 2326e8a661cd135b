package com.talrera.compose.bean;

import java.io.Serializable;

/** What a page asks to share to WeChat: scene 0 chat, 1 moments. */
public class ShareParams implements Serializable {
    public String title;
    public String content;
    public String url;
    public String imgUrl;
    public int scene;
}
