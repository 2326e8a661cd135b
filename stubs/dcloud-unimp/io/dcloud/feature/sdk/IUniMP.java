// Stand-in for the DCloud UniMP host: one opened mini program.
package io.dcloud.feature.sdk;

import android.content.Intent;

public interface IUniMP {
    boolean sendUniMPEvent(String event, Object data);

    void closeUniMP();

    boolean isRuning();

    /** Starts an app screen above the mini program, in its task. */
    void startActivityForUniMPTask(Intent intent);
}
