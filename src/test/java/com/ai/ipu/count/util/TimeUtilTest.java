/*
 * Checks which date strings TimeUtil.stringToTimestamp turns into a Timestamp: compact, dashed and
 * slashed forms, each as a day alone or with a time.
 */
package com.ai.ipu.count.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Timestamp;

import org.junit.Test;

public class TimeUtilTest {

    @Test
    public void stringToTimestampAcceptsItsForms() throws Exception {
        Timestamp day = Timestamp.valueOf("2018-01-02 00:00:00");
        Timestamp time = Timestamp.valueOf("2018-01-02 03:04:05");
        assertEquals(day, TimeUtil.stringToTimestamp("20180102"));
        assertEquals(time, TimeUtil.stringToTimestamp("20180102030405"));
        assertEquals(day, TimeUtil.stringToTimestamp("2018-01-02"));
        assertEquals(time, TimeUtil.stringToTimestamp("2018-01-02 03:04:05"));
        assertEquals(day, TimeUtil.stringToTimestamp("2018/01/02"));
        assertEquals(time, TimeUtil.stringToTimestamp("2018/01/02 03:04:05"));
        // A blank string gives null rather than an exception.
        assertNull(TimeUtil.stringToTimestamp(" "));
    }

    @Test(expected = Exception.class)
    public void stringToTimestampRejectsUnknownForm() throws Exception {
        // Dots are not an accepted separator, so this form must throw.
        TimeUtil.stringToTimestamp("02.01.2018");
    }
}
