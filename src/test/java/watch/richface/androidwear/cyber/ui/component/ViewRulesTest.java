/*
 * Builds summaries two ways, by parsing JSON with Gson and from constructed day objects, then
 * asserts on TotalViewComponent.sumPeriod, ColorPalletUtil and TapPosition directly, without
 * drawing anything. The colour test works on the ConfigData singleton, which setColorPallet
 * changes in place.
 */
package watch.richface.androidwear.cyber.ui.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

import watch.richface.androidwear.cyber.util.ColorPalletUtil;
import watch.richface.androidwear.cyber.util.RectBuilder;
import watch.richface.androidwear.cyber.util.TapPosition;
import watch.richface.shared.fit.ActivitiesData;
import watch.richface.shared.fit.DailyFitnessDataSummary;
import watch.richface.shared.fit.FitnessDataSummary;
import watch.richface.shared.fit.StepsData;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.PresetColor;
import watch.richface.shared.settings.enums.WatchOption;

/**
 * The rules the views and taps rest on: which metrics a fitness summary has, the periods of the
 * totals view, the colour palette cycle and the tap regions at another screen size.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewRulesTest {

    @Test
    public void summaryHasAMetricOnlyWhenSomeDayHoldsMoreThanZeroOfIt() {
        // Day one has only zeros for steps, distance and walking but 60000 for running; day two
        // has only 0.5 calories. So a metric counts once any day holds more than zero of it, and
        // one that is missing altogether (biking) counts as absent.
        FitnessDataSummary summary = new Gson().fromJson("{\"dataSummaries\":["
                + "{\"startTime\":1,\"steps\":{\"stepsCount\":0},\"distance\":{\"distance\":0},"
                + "\"activities\":[{\"type\":\"walking\",\"value\":0},{\"type\":\"running\",\"value\":60000}]},"
                + "{\"startTime\":2,\"calories\":{\"calories\":0.5}}]}", FitnessDataSummary.class);
        assertFalse(summary.hasSteps() || summary.hasDistances());
        assertTrue(summary.hasCalories() && summary.hasActivity("running"));
        assertFalse(summary.hasActivity("walking") || summary.hasActivity("biking"));

        // An empty JSON object yields a summary with no days; it must answer false everywhere and
        // sum to totals without data rather than fail.
        FitnessDataSummary empty = new Gson().fromJson("{}", FitnessDataSummary.class);
        assertFalse(empty.hasSteps() || empty.hasCalories() || empty.hasActivity("running"));
        assertFalse(TotalViewComponent.sumPeriod(empty, WatchOption.MONTH_VIEW, Calendar.getInstance()).hasData());
    }

    @Test
    public void totalsTakeTodayTheLast7OrTheLast30LocalDays() {
        TimeZone oslo = TimeZone.getTimeZone("Europe/Oslo");
        Calendar now = new GregorianCalendar(oslo);
        now.clear();
        // Now is 09:00 on 30 March 2026 in Oslo; the week crosses 29 March, when Oslo moves to
        // summer time and that local day lasts 23 hours.
        now.set(2026, Calendar.MARCH, 30, 9, 0);
        List<DailyFitnessDataSummary> days = new ArrayList<>();
        int[] daysAgo = {-1, 0, 1, 6, 7, 29, 30};
        for (int i = 0; i < daysAgo.length; i++) {
            Calendar day = new GregorianCalendar(oslo);
            day.clear();
            // Day i lies daysAgo[i] days before now and holds 1 << i steps, so each sum names its
            // days: tomorrow 1, today 2, 1 day ago 4, 6 ago 8, 7 ago 16, 29 ago 32, 30 ago 64.
            // Calendar is lenient by default, so day 31 is 31 March and day 0 rolls back to 28
            // February.
            day.set(2026, Calendar.MARCH, 30 - daysAgo[i]);
            days.add(new DailyFitnessDataSummary(day.getTimeInMillis(), new StepsData(1 << i), null, null,
                    Arrays.asList(new ActivitiesData("walking", 1000), new ActivitiesData("biking", 10))));
        }
        FitnessDataSummary summary = new FitnessDataSummary(days);

        TotalViewComponent.Totals today = TotalViewComponent.sumPeriod(summary, WatchOption.TODAY_VIEW, now);
        TotalViewComponent.Totals week = TotalViewComponent.sumPeriod(summary, WatchOption.WEEK_VIEW, now);
        TotalViewComponent.Totals month = TotalViewComponent.sumPeriod(summary, WatchOption.MONTH_VIEW, now);
        // Tomorrow is left out; today alone gives 2; the week is today and the 6 days before it
        // (2+4+8); the month adds 7 and 29 days ago (16, 32) and stops before 30 days ago.
        assertEquals(2, today.steps);
        assertEquals(2 + 4 + 8, week.steps);
        assertEquals(2 + 4 + 8 + 16 + 32, month.steps);
        // Walking 1000 on each of the 3 week days gives 3000; biking 10 on each of the 5 month
        // days gives 50.
        assertEquals(3000, week.walking);
        assertEquals(50, month.biking);
    }

    @Test
    public void colourTapStepsToTheNextPresetAndWrapsToTheFirst() {
        // PRESET_COLOR_9 is the last preset: from 8 the tap moves to 9 and takes its text colour,
        // and from 9 it wraps back to 1.
        ConfigData.get().presetColor = PresetColor.PRESET_COLOR_8;
        ColorPalletUtil.setColorPallet();
        assertEquals(PresetColor.PRESET_COLOR_9, ConfigData.get().presetColor);
        assertEquals(PresetColor.PRESET_COLOR_9.getTextColor(), ConfigData.get().textColor);
        ColorPalletUtil.setColorPallet();
        assertEquals(PresetColor.PRESET_COLOR_1, ConfigData.get().presetColor);
    }

    @Test
    public void tapRegionIsTheScaledSquareAroundThePointLeftAndTopEdgesIn() {
        // the colour region (402, 101) on a 360-pixel screen: (271.5, 45.75) to (331.5, 105.75)
        TapPosition colour = new TapPosition(RectBuilder.createRect(402, 101, 0.75f), 2012);
        // The centre (301, 76) and the points just inside the left/top edges (272, 46) and the
        // right/bottom edges (331, 105) all hit.
        assertTrue(colour.isTouched(301, 76) && colour.isTouched(272, 46) && colour.isTouched(331, 105));
        // One pixel further out on each side misses: 271 is left of 271.5, 332 right of 331.5, 106
        // below 105.75.
        assertFalse(colour.isTouched(271, 76) || colour.isTouched(332, 76) || colour.isTouched(301, 106));
    }
}
