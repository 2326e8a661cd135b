package com.talrera.bean.other;

/** Where an ad of the ad service is shown; the requests send the ordinals. */
public class AdLiteral {

    public enum Position {
        Room
    }

    public enum Scene {
        Page, CatchFail
    }
}
