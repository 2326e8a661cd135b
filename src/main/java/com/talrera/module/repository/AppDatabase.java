/*
 * Room database over the two entities, reached through one instance per process that getInstance
 * builds lazily. Callers take the count DAO and the guide DAO from that instance.
 */
package com.talrera.module.repository;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.talrera.module.repository.dao.MsgTypeDao;
import com.talrera.module.repository.dao.PlayGuideDao;

/** The app's local database: unread message counts and the play guides a user has seen. */
@Database(entities = {MsgType.class, PlayGuide.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    // The field is volatile so a thread that skips the lock still sees a fully built instance once
    // another thread has assigned it.
    private static volatile AppDatabase instance;

    public abstract MsgTypeDao unreadDao();

    public abstract PlayGuideDao playGuideDao();

    public static AppDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The second null check inside the lock stops two racing callers from building
                    // two databases. The application context keeps an activity from being held.
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "quzhua.db").build();
                }
            }
        }
        return instance;
    }
}
