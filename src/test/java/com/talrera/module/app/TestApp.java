package com.talrera.module.app;

import android.content.res.AssetFileDescriptor;

import com.talrera.compose.im.IMClient;
import com.talrera.util.NoFastClickUtils;

import org.robolectric.TestLifecycleApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The app as the tests run it (robolectric.properties): App, and after each test what a new process would start
 * without. The test classes share one JVM, while Robolectric makes a new application, drops the main looper's
 * messages and turns the clock back for each test: the default EventBus (its subscribers and a pending main-thread
 * delivery), the list of open activities, the IM client (its line and its receiver in the old application) and the
 * last tap's time would otherwise reach into the next tests. As the host, it gives Robolectric's media player the media
 * info of the app's asset sounds.
 */
public class TestApp extends App implements TestLifecycleApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        addSoundMediaInfo();
    }

    /**
     * Robolectric's media player plays only a source that it has media info for. The room plays each asset sound by
     * its file descriptor, which Robolectric tells by the descriptor (new at each openFd) and its offset: the sounds
     * are told by their offset in the package instead. Each is a placeholder of a tenth of a second (README).
     */
    private void addSoundMediaInfo() {
        Map<Long, String> sounds = new HashMap<>();
        try {
            for (String name : getAssets().list("")) {
                if (!name.endsWith(".mp3")) continue;
                try (AssetFileDescriptor afd = getAssets().openFd(name)) {
                    sounds.put(afd.getStartOffset(), "asset:" + name);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        DataSource.setFileDescriptorTransform((fd, offset) -> sounds.containsKey(offset) ? sounds.get(offset) : fd + "@" + offset);
        for (String sound : sounds.values()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        IMClient im = (IMClient) get(IMClient.class, "INSTANCE");
        if (im != null) {
            im.disconnect();
            im.unregister();
        }
        set(IMClient.class, "INSTANCE", null);
        set(EventBus.class, "defaultInstance", null);
        myActivities.clear();
        set(NoFastClickUtils.class, "lastClick", 0L);
        set(NoFastClickUtils.class, "lastAccepted", 0L);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static Object get(Class<?> type, String name) {
        try {
            return field(type, name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Class<?> type, String name, Object value) {
        try {
            field(type, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
