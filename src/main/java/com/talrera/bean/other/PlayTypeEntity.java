package com.talrera.bean.other;

import java.io.Serializable;

/** A room's play type: its rules text and guide images. */
public class PlayTypeEntity implements Serializable {
    public String playTypeId;
    public String describe;
    public String bigGuideImg;
    public String smallGuideImg;
}
