package com.talrera.bean;

import java.io.Serializable;

/** A floating ad icon: the image and the link it opens. */
public class FloatIconBean implements Serializable {
    public String icon;
    public String link;

    /** The floating icon of each page (null: none). */
    public static class Data {
        public FloatIconBean homepage;
        public FloatIconBean funpage;
        public FloatIconBean userpage;
    }
}
