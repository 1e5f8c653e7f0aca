/*
 * Pins the date text conversions in CommonUtils with the default zone fixed to America/Chicago, so
 * that local and UTC results are predictable. The tests cover saved timestamps, server time parsed
 * in an explicit zone, service ticket display dates, form dates stored in UTC, and percent coding.
 */
package com.solmevik.scanseries.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The date text the inspection tables, service tickets, forms and backups rest on, and the percent
 * coding of uploaded and downloaded inspection values.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonUtilsTest {
    /**
     * Restored in tearDown so that the Chicago default does not carry over into other tests in the
     * same JVM.
     */
    private TimeZone savedZone;
    private Context context;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        // Chicago is UTC−6 in December, which gives the 14:30 to 20:30 shift asserted below.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void inspectionDatesAreSavedAsLocalTextAndReadBack() {
        String stamp = CommonUtils.getTimeStampString();
        assertTrue(stamp, stamp.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        Date parsed = CommonUtils.parseDateFromString(stamp);
        // Parsing and then formatting must give back the same text, so the format keeps seconds
        // and drops any smaller unit.
        assertEquals(stamp, CommonUtils.formatDBSaveDate(context, parsed));
        assertTrue(Math.abs(parsed.getTime() - System.currentTimeMillis()) < 5000);
        // Text that cannot be parsed gives null rather than throwing.
        assertNull(CommonUtils.parseDateFromString("not a date"));
    }

    @Test
    public void serverTimeIsReadInTheZoneGiven() {
        // CurrentTimeCheckTask: "yy-MM-dd:HH:mm:ss" in GMT
        Date d = CommonUtils.parseDateFromString("26-12-17:05:00:00", "yy-MM-dd:HH:mm:ss", "GMT");
        // The explicit GMT zone overrides the Chicago default: "26-12-17:05:00:00" is 2026-12-17
        // 05:00:00 GMT, which is 1797483600000 ms.
        assertEquals(1797483600000L, d.getTime());
    }

    @Test
    public void serviceTicketDatesGoBetweenDisplayAndSavedForm() {
        String saved = CommonUtils.reFormatStringDateToSaveStandard(context, "12-17-2026 14:30", "MM-dd-yyyy HH:mm");
        // The display form has no seconds, so ":00" is added in the saved form.
        assertEquals("2026-12-17 14:30:00", saved);
        assertEquals("12-17-2026 14:30", CommonUtils.reFormatStringDate(saved, "MM-dd-yyyy HH:mm"));
        assertTrue(CommonUtils.formatDateTime(context, saved)
                .before(CommonUtils.formatDateTime(context, "2026-12-17 15:30:00")));
        // Empty text gives the epoch (0 ms) rather than null.
        assertEquals(0L, CommonUtils.formatDateTime(context, "").getTime());
    }

    @Test
    public void formDatesAreStoredInUtcAndShownInLocalTime() {
        Date d = CommonUtils.parseDateFromString("2026-12-17 14:30:00", "yyyy-MM-dd HH:mm:ss", "America/Chicago");
        String utc = CommonUtils.formatDateTimeToUTC(context, d);
        // 14:30 in Chicago plus 6 hours is 20:30 UTC.
        assertEquals("2026-12-17 20:30:00", utc);
        // formatTime reads the UTC text back to the same instant and shows it in the device's time
        // format in the local zone.
        assertEquals(android.text.format.DateFormat.getTimeFormat(context).format(d), CommonUtils.formatTime(context, utc));
        // backup file names carry the local time
        assertEquals("12172026143000", CommonUtils.formatBackupFileDate(context, utc));
    }

    @Test
    public void percentCodingRoundTrips() {
        String value = "Room 1 & 2 <A> 50% é~*+";
        String encoded = CommonUtils.percentEncode(value);
        // Space becomes %20, & %26, < and > %3C and %3E, % %25, * %2A and + %2B; é is the two
        // UTF-8 bytes %C3%A9; ~ is left as is.
        assertEquals("Room%201%20%26%202%20%3CA%3E%2050%25%20%C3%A9~%2A%2B", encoded);
        assertEquals(value, CommonUtils.percentDecode(encoded));
        // A trailing % with no two hex digits after it is returned unchanged rather than causing
        // an error.
        assertEquals("100%", CommonUtils.percentDecode("100%"));
    }
}
