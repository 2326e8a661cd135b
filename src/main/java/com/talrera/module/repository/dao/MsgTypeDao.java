package com.talrera.module.repository.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.talrera.module.repository.MsgType;

import java.util.List;

@Dao
public interface MsgTypeDao {
    /** Every message type of the user, updated whenever a count changes. */
    @Query("SELECT * FROM MsgType WHERE uid = :uid")
    LiveData<List<MsgType>> loadAllAsync(String uid);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MsgType... types);
}
