package com.talrera.module.repository;

import androidx.annotation.NonNull;
import androidx.room.Entity;

/** Whether a user has seen the guide of a play type (playShow 1) in a game room. */
@Entity(primaryKeys = {"userId", "playTypeId"})
public class PlayGuide {
    @NonNull
    public String userId = "";
    @NonNull
    public String playTypeId = "";
    public int playShow;
}
