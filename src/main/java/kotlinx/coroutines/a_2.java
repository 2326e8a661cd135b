package kotlinx.coroutines;

import android.util.Log;

/**
 * Reports a message followed by the value it names, as an error in the log.
 */
public final class a_2 {
    private a_2() {
    }

    public static void a(String message, String value) {
        Log.e("a_2", message + value);
    }
}
