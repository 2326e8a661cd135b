package com.talrera.bean;

import java.io.Serializable;

/** One ad of the ad service: image, titles and the link it opens. */
public class AdServiceInnerInfo implements Serializable {
    public String adImage;
    public String topTitle;
    public String topSubtitle;
    public String link;
}
