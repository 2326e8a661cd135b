/*
 * Runs push registration once per device row. Robolectric's build shadow takes the row's
 * manufacturer and brand, and the row's service package is installed when it names one. The
 * manager's static client is cleared, and register is called with the app. Each SDK class shown
 * exposes a static issued value, which the test sets before the loop, and the loop waits until the
 * manager's token matches the row.
 */
package com.dorsavik.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import com.heytap.msp.push.HeytapPushManager;
import com.huawei.hms.aaid.HmsInstanceId;
import com.meizu.cloud.pushsdk.PushManager;
import com.talrera.module.app.App;
import com.vivo.push.PushClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** Push registration as the App's start-up work does it, on a device of each vendor that the code can tell here. */
@RunWith(RobolectricTestRunner.class)
public class MixPushManagerTest {
    @After
    public void reset() {
        // These SDK fields and mixPushClient are static and would otherwise carry into later tests
        // in the same JVM.
        HmsInstanceId.issuedToken = null;
        PushClient.issuedRegId = null;
        HeytapPushManager.issuedRegisterId = null;
        PushManager.issuedPushId = null;
        ReflectionHelpers.setStaticField(MixPushManager.class, "mixPushClient", null);
    }

    /** Manufacturer, brand, the vendor's push service package (or none), then the type and token kept. */
    @Test
    public void eachVendorsRegistrationKeepsItsTypeAndToken() throws Exception {
        HmsInstanceId.issuedToken = "hw-1";
        PushClient.issuedRegId = "vivo-1";
        HeytapPushManager.issuedRegisterId = "oppo-1";
        PushManager.issuedPushId = "mz-1";
        // The columns are manufacturer, brand, service package or null, expected push type and
        // expected token; the last row installs no package.
        String[][] devices = {
                {"HUAWEI", "HUAWEI", "com.huawei.hwid", "huawei", "hw-1"},
                {"vivo", "iQOO", "com.vivo.pushservice", "vivo", "vivo-1"},
                {"realme", "realme", "com.heytap.mcs", "oppo", "oppo-1"},
                {"Meizu", "meizu", null, "meizu", "mz-1"},
        };
        for (String[] d : devices) {
            ShadowBuild.setManufacturer(d[0]);
            ShadowBuild.setBrand(d[1]);
            if (d[2] != null) {
                PackageInfo service = new PackageInfo();
                service.packageName = d[2];
                // Packages are never uninstalled between rows, so each later row runs with the
                // earlier rows' packages still present.
                shadowOf(App.app.getPackageManager()).installPackage(service);
            }
            // Nulling the cached client makes getInstance build a client again for this row
            // instead of reusing the previous row's.
            ReflectionHelpers.setStaticField(MixPushManager.class, "mixPushClient", null);
            MixPushManager.getInstance().register(App.app, App.app);
            // Registration may answer on another thread: this polls at most 50 times, 20 ms apart
            // (about one second), idling the main looper each time so posted callbacks run.
            for (int i = 0; i < 50 && !d[4].equals(MixPushManager.getInstance().getPushToken()); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // The manufacturer is the assertion message, so a failure names its row.
            assertEquals(d[0], d[3], MixPushManager.getInstance().getPushType());
            assertEquals(d[0], d[4], MixPushManager.getInstance().getPushToken());
        }
    }
}
