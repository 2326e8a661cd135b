/*
 * Registers for LogInfo, calls d and dx of both LogUtil classes, and asserts at once with no
 * looper idling, so each dx event must be delivered within the call itself; d adds nothing.
 */
package com.talrera.compose.util;

import static org.junit.Assert.assertEquals;

import com.talrera.compose.bean.LogInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/** dx lines reach the crash collector as LogInfo events before dx returns; other levels do not. */
@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
    private final List<String> received = new ArrayList<>();

    public void onEvent(LogInfo info) {
        received.add(info.message);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void dxPostsLogInfoSynchronously() {
        EventBus.getDefault().register(this);
        LogUtil.d("debug only");
        LogUtil.dx("开始游戏");
        // The com.talrera.util version takes a number, which arrives as the text "42".
        com.talrera.util.LogUtil.dx(42);
        assertEquals(List.of("开始游戏", "42"), received);
    }
}
