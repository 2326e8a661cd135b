package com.talrera.util;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.TimeZone;

/** The texts that once-a-day keys, logs and the lobby's cells are made of. */
public class TransitionTimeTest {
    private static final long MILLIS = 1717203845123L; // 2024-06-01 09:04:05.123 in UTC+8
    private TimeZone saved;

    @Before
    public void zone() {
        saved = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void formats() {
        assertEquals("2024-06-01", TransitionTime.formartTime(MILLIS));
        assertEquals("09:04:05.123", TransitionTime.formartMillSecondTime(MILLIS));
        // pre-sale and live-preview times come in seconds
        assertEquals("6月1日", TransitionTime.formartPreSaleTime(MILLIS / 1000, false));
        assertEquals("6月1日 09:04", TransitionTime.formartPreSaleTime(MILLIS / 1000, true));
        assertEquals("6月1日 09:04开播", TransitionTime.formartLivePreview(MILLIS / 1000));
    }
}
