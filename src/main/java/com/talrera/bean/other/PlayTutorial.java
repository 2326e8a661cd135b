package com.talrera.bean.other;

import java.io.Serializable;

/** A room's tutorial: a video, or a link when there is no video. */
public class PlayTutorial implements Serializable {
    public String video;
    public String url;
}
