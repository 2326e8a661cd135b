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

    /** One more unread message of the type for the user (a new type starts at 1). */
    @Query("INSERT OR REPLACE INTO MsgType (uid, type, unread) VALUES (:uid, :type, "
            + "1 + IFNULL((SELECT unread FROM MsgType WHERE uid = :uid AND type = :type), 0))")
    void addUnread(String uid, String type);
}
