/*
 * Calls DateUtil, TimeUtil and ColorUtil directly on fixed calendars, instants and a sample
 * colour, and compares the text or numbers they return with expected values. Colour filters are
 * checked by reading the matrix out of each filter and applying it to one colour by hand in apply.
 */
package watch.richface.androidwear.cyber.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import watch.richface.shared.date.DateUtil;
import watch.richface.shared.time.TimeUtil;

/**
 * The rules the clock view rests on: 12/24-hour digits and AM/PM, weekday names, duration text,
 * and the colour filters that recolour the face.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockRulesTest {

    @Test
    public void digitalHoursAndAmPm() {
        // These calendars use the default time zone and fall on Monday 2 March 2026; only their
        // fields are read, so the zone does not change the results.
        Calendar midnight = new GregorianCalendar(2026, Calendar.MARCH, 2, 0, 5);
        Calendar afternoon = new GregorianCalendar(2026, Calendar.MARCH, 2, 13, 7, 9);
        Calendar noon = new GregorianCalendar(2026, Calendar.MARCH, 2, 12, 0);

        // 00:05 is 12 on a 12-hour dial but 0 in 24-hour form; 13:07 is 1 and 13; noon already
        // counts as PM.
        assertEquals(12, DateUtil.getHoursForDigital(midnight, false));
        assertEquals(0, DateUtil.getHoursForDigital(midnight, true));
        assertEquals(1, DateUtil.getHoursForDigital(afternoon, false));
        assertEquals(13, DateUtil.getHoursForDigital(afternoon, true));
        assertEquals("AM", DateUtil.getHourFormat(midnight, false));
        assertEquals("PM", DateUtil.getHourFormat(noon, false));
        // Day and month names come out in English, and the day of month has no leading zero.
        assertEquals("Monday", DateUtil.getDayOfWeek(afternoon));
        assertEquals("March", DateUtil.getMonth(afternoon));
        assertEquals("2", DateUtil.getDayOfMonthAsString(afternoon));
    }

    @Test
    public void weekNamesDurationsAndTwoDigits() {
        Calendar oslo = Calendar.getInstance(TimeZone.getTimeZone("Europe/Oslo"));
        Calendar newYork = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
        // 2 March 2026 01:00 UTC is Monday in Oslo and still Sunday evening in New York
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(2026, Calendar.MARCH, 2, 1, 0);
        // Both calendars hold the current time, so getWeekName must place the given instant into
        // each calendar's own zone: 01:00 UTC is 02:00 in Oslo but 20:00 the evening before in New
        // York.
        long time = utc.getTimeInMillis();
        assertEquals("MO", TimeUtil.getWeekName(time, oslo));
        assertEquals("SU", TimeUtil.getWeekName(time, newYork));

        // 5,400,000 ms is 90 minutes, shown as 1:30; 2,700,000 ms is 45 minutes, shown as 0:45:
        // hours unpadded, minutes in two digits.
        assertEquals("1:30", TimeUtil.formatTimeUnit(5_400_000L));
        assertEquals("0:45", TimeUtil.formatTimeUnit(2_700_000L));
        assertEquals("07", TimeUtil.formatTwoDigitNumber(7));
        assertEquals("42", TimeUtil.formatTwoDigitNumber(42));
    }

    @Test
    public void colourAdjustmentRotatesHueDropsSaturationAndBrightens() {
        int red = Color.rgb(200, 30, 30);
        // All-zero adjustments must give back the colour unchanged, channel for channel after
        // rounding.
        assertEquals(red, apply(ColorUtil.adjustColor(0, 0, 0), red));

        // Turning the hue by 120 moves red (200, 30, 30) to a colour where green leads.
        int rotated = apply(ColorUtil.adjustColor(120, 0, 0), red);
        assertTrue(Color.green(rotated) > Color.red(rotated) && Color.green(rotated) > Color.blue(rotated));

        // Saturation -100 makes every channel equal, a grey.
        int grey = apply(ColorUtil.adjustColor(0, -100, 0), red);
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));

        // Brightness 50 lifts the channels: red clips at 255 and green, from 30, rises above 150.
        int brighter = apply(ColorUtil.adjustColor(0, 0, 50), red);
        assertTrue(Color.red(brighter) == 255 && Color.green(brighter) > 150);
    }

    /**
     * Applies the 4x5 row-major matrix as Android does: each output channel, in R, G, B, A order,
     * is its row's first four entries times the input channels plus the fifth entry as an offset,
     * clamped to 0..255 and rounded. For the identity matrix, entries 0, 6, 12 and 18 are 1 and
     * the rest 0, so red 200 maps to 1 × 200 + 0 = 200.
     */
    private static int apply(ColorMatrixColorFilter filter, int color) {
        ColorMatrix matrix = new ColorMatrix();
        filter.getColorMatrix(matrix);
        float[] m = matrix.getArray();
        float[] in = {Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color)};
        int[] out = new int[4];
        for (int row = 0; row < 4; row++) {
            float value = m[row * 5 + 4];
            for (int col = 0; col < 4; col++) {
                value += m[row * 5 + col] * in[col];
            }
            out[row] = Math.round(Math.max(0, Math.min(255, value)));
        }
        // Color.argb takes alpha first, so out[3] leads.
        return Color.argb(out[3], out[0], out[1], out[2]);
    }
}
