package com.talrera.bean.other;

import java.io.Serializable;

/** Whether a game can be restored: status 3-5, 7, 8 offer it. */
public class GameRestoreMode implements Serializable {
    public int status;
    public String roomId;
    public String dollId;
}
