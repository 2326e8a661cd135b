package com.talrera.module.repository;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/** The unread count of one message type of one user. */
@Entity(primaryKeys = {"uid", "type"})
public class MsgType {
    @NonNull
    public String uid = "";
    @NonNull
    public String type = "";
    public int unread;

    public int getUnread() {
        return unread;
    }
}
