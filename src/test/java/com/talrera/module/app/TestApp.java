package com.talrera.module.app;

import com.talrera.compose.im.IMClient;
import com.talrera.util.NoFastClickUtils;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import de.greenrobot.event.EventBus;

/**
 * The app as the tests run it (robolectric.properties): App, and after each test what a new process would start
 * without. The test classes share one JVM, while Robolectric makes a new application, drops the main looper's
 * messages and turns the clock back for each test: the default EventBus (its subscribers and a pending main-thread
 * delivery), the list of open activities, the IM client (its line and its receiver in the old application) and the
 * last tap's time would otherwise reach into the next tests.
 */
public class TestApp extends App implements TestLifecycleApplication {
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
