package com.talrera.bean;

import java.io.Serializable;

/** A free room offered to a new user. */
public class FreeRoomInfo implements Serializable {
    public String icon;
    public String dollName;
    public String price;
    public String roomId;
    public int dollId;
}
