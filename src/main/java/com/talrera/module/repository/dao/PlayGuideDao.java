/*
 * Room access to the guide rows: getUserPlayRoom reads a user's row for a play type, or null if
 * there is none, and insert and update write one.
 */
package com.talrera.module.repository.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import com.talrera.module.repository.PlayGuide;

@Dao
public interface PlayGuideDao {
    @Query("SELECT * FROM PlayGuide WHERE userId = :uid AND playTypeId = :playTypeId LIMIT 1")
    PlayGuide getUserPlayRoom(String uid, String playTypeId);

    @Insert
    void insert(PlayGuide guide);

    @Update
    void update(PlayGuide guide);
}
