/*
 * Resolves two IM error texts through com.talrera.compose.R and checks that its id for the first
 * equals the app module's R id, so compose code and the app reach the same resource.
 */
package com.talrera.compose;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ids that com.talrera.compose.R writes as numbers reach the app's own texts. */
@RunWith(RobolectricTestRunner.class)
public class ComposeResourcesTest {
    @Test
    public void imErrorTextsResolveThroughTheFixedIds() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("网络不可用，请检查网络设置", context.getString(R.string.im_network_error1));
        assertEquals("连接服务器中，请稍后再试", context.getString(R.string.im_network_error2));
        assertEquals(R.string.im_network_error1, com.zalnelin.quzhua.R.string.im_network_error1);
    }
}
