/*
 * Runs TimeUtil with the JVM default time zone pinned, and restores that zone and System.out in
 * finally blocks so later tests see the original state even when a call throws.
 */
package com.welletro.stratus.filerepo.utils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.TimeZone;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TimeUtilTest {

    @Test
    public void mainPrintsThreeDates() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // Auto-flush sends each printed line into the buffer at once.
        System.setOut(new PrintStream(out, true));
        try {
            TimeUtil.main(new String[0]);
        } finally {
            System.setOut(console);
            TimeZone.setDefault(zone);
        }
        // The \R pattern splits on any line break, so the count holds for Unix and Windows
        // separators alike.
        String[] lines = out.toString().split("\\R");
        assertEquals(3, lines.length);
        assertEquals("01/01/1970 12:00:00.000", lines[0]);
        // Only the prefix is fixed, since the zone name and year that follow in Date.toString are
        // not checked.
        assertTrue(lines[1], lines[1].startsWith("Wed Aug 09 06:33:33 "));
        assertEquals("09/08/1972 06:33:33.123", lines[2]);
    }

    @Test
    public void dateFromLongIsTheSameInstantInAnyZone() {
        TimeZone zone = TimeZone.getDefault();
        // A zone with a half-hour offset makes any local-time shift during the round trip change
        // the millisecond value.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // The same millisecond value must come back, so the format and parse steps leave the
            // instant unchanged.
            assertEquals(82233213123L, TimeUtil.getDateFromLong(82233213123L, "dd/MM/yyyy HH:mm:ss.SSS").getTime());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
