// Stand-in for XXPermissions: the members this app calls.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** allGranted: every permission asked for is granted. */
    void onGranted(List<String> permissions, boolean allGranted);

    /** doNotAskAgain: a denied permission cannot be asked for in a dialog any more. */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
