/*
 * Drives the face's detail views and tap regions through CoreWatchFace's engine. Slot types go
 * into preferences before start, and fit, weather, unit and premium data are stored directly
 * through ConstantsDataUtil. A tap on a region opens a chart, summary or forecast, which is
 * checked in the next recorded frame, and a tap on the bottom slot's point returns to the clock.
 * The same tests cover the lock region, the colour region and the stopwatch region, and a canvas
 * subclass records the colours of one frame to check recolouring.
 */
package watch.richface.androidwear.cyber.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;

import com.google.android.gms.wearable.DataMap;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import watch.richface.shared.fit.ActivitiesData;
import watch.richface.shared.fit.CaloriesData;
import watch.richface.shared.fit.DailyFitnessDataSummary;
import watch.richface.shared.fit.DistanceData;
import watch.richface.shared.fit.FitnessDataSummary;
import watch.richface.shared.fit.StepsData;
import watch.richface.shared.preference.PreferencesUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.ConstantsDataUtil;
import watch.richface.shared.settings.enums.ComplicationPosition;
import watch.richface.shared.settings.enums.PresetColor;
import watch.richface.shared.time.TimeUtil;
import watch.richface.shared.weather.WeatherUtil;
import watch.richface.shared.weather.model.CurrentWeatherData;
import watch.richface.shared.weather.model.DayForecast;

/**
 * The views and tap regions, through CoreWatchFace and its engine on a 480x480 screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewsAndTapsTest {
    /**
     * Image 2 of this set marks an open detail view in the checks below.
     */
    private static final String BACK = "menu_exit_back_images";
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void stepsSlotTapShowsADayBarPerSummaryDayAndBottomReturns() {
        PreferencesUtil.setPrefs(context, ComplicationPosition.RIGHT.getKeyValue(), "FIT_STEPS");
        FaceRun run = FaceRun.start();
        sendFit(day(2, 4000, 0, 0), day(1, 0, 0, 0), day(0, 7500, 0, 0));
        run.engine.onTimeTick(); // reloads the chart on the clock view, where it has no data

        // Tapping the right slot, set to FIT_STEPS, opens the steps chart that the tick before
        // could not fill.
        run.tap(318, 277);
        FaceRun.Frame chart = run.draw();
        // The day with no steps still gets a bar, labelled 0.
        assertTrue(chart.texts.toString(), chart.texts.containsAll(Arrays.asList("Steps", "4000", "0", "7500")));
        assertEquals(PresetColor.PRESET_COLOR_1.getTextColor(), (int) chart.textColor.get("Steps"));
        // Each of the three summary days, today and the two days before, gets its weekday label.
        for (int ago = 0; ago < 3; ago++) {
            assertTrue(chart.texts.contains(TimeUtil.getWeekName(midnight(ago), Calendar.getInstance())));
        }
        assertTrue(chart.hasImage(BACK, 2) && chart.hasImage("locker_images", 0));

        run.tap(247, 351);
        FaceRun.Frame clock = run.draw();
        assertFalse(clock.texts.contains("Steps") || clock.hasImage(BACK, 2));
    }

    @Test
    public void distanceFollowsTheUnitSettingAndAMissingMetricSaysNoActivities() {
        PreferencesUtil.setPrefs(context, ComplicationPosition.RIGHT.getKeyValue(), "FIT_DISTANCE");
        PreferencesUtil.setPrefs(context, ComplicationPosition.LEFT.getKeyValue(), "FIT_RUNNING");
        FaceRun run = FaceRun.start();
        // 3218.688 metres is 2.00 miles and 1000 metres is 0.62 miles, the two values the chart
        // must show once the unit is miles.
        sendFit(day(1, 0, 0, 3218.688f, new ActivitiesData("walking", 600_000)), day(0, 0, 0, 1000));
        DataMap miles = new DataMap();
        miles.putString("DISTANCE_UNIT", "MILES");
        ConstantsDataUtil.setConstantsValueFromDataMap(run.face, miles);
        assertTrue(run.draw().texts.contains("0.62 mi"));
        // A 390 pixel screen, so the chart's layout has to be scaled from the 480 base: 135 * 390
        // / 480 = 109.6875.
        run.engine.onSurfaceChanged(run.engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 390, 390);

        run.tap(318, 277);
        FaceRun.Frame chart = run.draw();
        List<String> texts = chart.texts;
        assertTrue(texts.toString(), texts.contains("2.00") && texts.contains("0.62"));
        // the title names the unit and heads the chart at its top, 135 base units scaled once
        assertEquals(135 * 390 / 480f, chart.textY.get("Distance in miles"), 0.01f);
        // The bottom tap leaves the distance chart, and the left tap opens the running view, which
        // has no running activity to show.
        run.tap(247, 351);
        run.tap(153, 280);
        assertTrue(run.draw().texts.contains("No activities"));
    }

    @Test
    public void statsSlotTapShowsTodaysTotalsWithoutLocker() {
        PreferencesUtil.setPrefs(context, ComplicationPosition.RIGHT.getKeyValue(), "FIT_STATS");
        FaceRun run = FaceRun.start();
        sendFit(day(3, 9000, 900, 9000, new ActivitiesData("running", 3_600_000)),
                day(0, 5000, 320.7f, 2500, new ActivitiesData("walking", 2_700_000)));

        run.tap(318, 277);
        FaceRun.Frame frame = run.draw();
        // Only today's totals are shown: 320.7 calories as 320, 2500 metres as 2.50 km, 45 walking
        // minutes as 0:45 and no running time as 0:00.
        assertTrue(frame.texts.toString(), frame.texts.containsAll(Arrays.asList("TODAY", "5000", "320", "2.50 km", "0:45", "0:00")));
        // 14000 would be both days' steps and 1:00 the running hour from three days ago; neither
        // may appear.
        assertFalse(frame.texts.contains("14000") || frame.texts.contains("1:00"));
        assertTrue(frame.hasImage(BACK, 2) && !frame.hasImage("locker_images", 0));
    }

    @Test
    public void weatherTapOpensTheForecastOnlyOncePremiumIsBought() {
        FaceRun run = FaceRun.start();
        List<DayForecast> days = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            // midnight(-i) lies i days ahead, so adding twelve hours gives noon on each of the
            // next four days, with highs of 22 to 28, lows of 11 to 14 and symbols 1 to 4.
            days.add(new DayForecast(midnight(-i) + 43_200_000L, 20 + 2 * i, 10 + i, i));
        }
        DataMap weather = new DataMap();
        weather.putString("WEATHER_DATA", WeatherUtil.getConvertedCurrentWeatherDataAsJson(
                new CurrentWeatherData(18.4, 65, 0, 0, 0, 0, "CELSIUS", 0, " Bergen ", days, null, 60)));
        ConstantsDataUtil.setWeatherData(weather);

        // The weather region's point; without premium the tap must open no detail view.
        run.tap(194, 37);
        assertFalse(run.draw().hasImage(BACK, 2));

        buyPremium(run);
        run.tap(194, 37);
        FaceRun.Frame frame = run.draw();
        assertTrue(frame.texts.toString(), frame.texts.containsAll(Arrays.asList("Bergen", "NOW", "18°",
                "22°", "24°", "26°", "28°", "11°", "12°", "13°", "14°")));
        for (DayForecast day : days) {
            assertTrue(frame.texts.contains(TimeUtil.getWeekName(day.timestamp, Calendar.getInstance())));
            assertTrue(frame.hasImage("weather_images", day.symbolIcon));
        }
        // Symbol 0 is the current conditions' icon passed to the constructor, drawn next to the
        // four day icons.
        assertTrue(frame.hasImage("weather_images", 0) && frame.hasImage(BACK, 2));
    }

    @Test
    public void weatherSlotTapWithoutDataSaysNoForecastOncePremium() {
        PreferencesUtil.setPrefs(context, ComplicationPosition.RIGHT.getKeyValue(), "WEATHER");
        FaceRun run = FaceRun.start();
        // Without premium, tapping the weather slot shows nothing of the forecast view.
        run.tap(318, 277);
        assertFalse(run.draw().texts.contains("No forecast"));

        buyPremium(run);
        run.tap(318, 277);
        assertTrue(run.draw().texts.contains("No forecast"));
    }

    @Test
    public void lockRegionTogglesTheLockAndOnlyItActsWhileLocked() {
        FaceRun run = FaceRun.start();
        run.tap(397, 215); // the chin region does nothing on a round screen
        // The lock region's point, which locks the face; the three taps after it hit the left
        // slot, the colour region and the stopwatch region.
        run.tap(239, 453);
        run.tap(153, 280);
        run.tap(402, 101);
        run.tap(76, 93);
        FaceRun.Frame locked = run.draw();
        assertTrue(locked.hasImage("locker_images", 1) && !locked.hasImage(BACK, 2));
        // While locked those taps change nothing: the colour stays the first preset and no
        // activity is started.
        assertEquals(PresetColor.PRESET_COLOR_1, ConfigData.get().presetColor);
        assertNull(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        run.tap(239, 453);
        assertTrue(run.draw().hasImage("locker_images", 0));

        // a screen with a chin: only the chin region toggles, and the chin images are drawn
        run.engine.onSurfaceChanged(run.engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 430);
        // On this screen, the locker images expected after each tap are index 2 and then index 3.
        run.tap(239, 453);
        assertTrue(run.draw().hasImage("locker_images", 2));
        run.tap(397, 215);
        assertTrue(run.draw().hasImage("locker_images", 3));
    }

    @Test
    public void colourTapCyclesThePaletteSendsAndRecoloursEveryComponent() throws InterruptedException {
        FaceRun run = FaceRun.start();
        int before = PresetColor.PRESET_COLOR_1.getTextColor();
        // The number of texts drawn in the first preset's text colour, all of which must switch to
        // the second preset's.
        int themed = Collections.frequency(new Colours(run).text, before);
        // Cleared so that a log line from an earlier step cannot satisfy sentSettings.
        ShadowLog.clear();

        run.tap(402, 101);
        Colours after = new Colours(run);
        assertEquals(PresetColor.PRESET_COLOR_2.getBgColor(), after.background);
        assertTrue(themed > 0 && !after.text.contains(before));
        // The same number of texts now use the second preset's text colour, so no themed component
        // kept the old colour.
        assertEquals(themed, Collections.frequency(after.text, PresetColor.PRESET_COLOR_2.getTextColor()));
        // the data layer answers on its own thread; the helper logs either answer with the path
        for (int wait = 0; wait < 200 && !sentSettings(); wait++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(sentSettings());
    }

    /**
     * True once the helper has logged any line that names the settings path.
     */
    private static boolean sentSettings() {
        return ShadowLog.getLogsForTag("WearConnectionHelper").stream()
                .anyMatch(log -> log.msg.contains("/cyber_wear_settings_data"));
    }

    @Test
    public void stopwatchRegionStartsTheSystemStopwatch() {
        FaceRun run = FaceRun.start();
        run.tap(76, 93);
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The stopwatch region starts the system stopwatch with FLAG_ACTIVITY_NEW_TASK set.
        assertEquals("com.google.android.wearable.action.STOPWATCH", started.getAction());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    /**
     * Stores premium through the same DataMap handling that phone settings use.
     */
    private static void buyPremium(FaceRun run) {
        DataMap bought = new DataMap();
        bought.putBoolean("BUY_PREMIUM", true);
        ConstantsDataUtil.setConstantsValueFromDataMap(run.face, bought);
    }

    /**
     * Stores the summary directly through ConstantsDataUtil, without going through
     * WearConnectionService.
     */
    private static void sendFit(DailyFitnessDataSummary... days) {
        DataMap dataMap = new DataMap();
        dataMap.putString("GOOGLE_FIT_DATA", new Gson().toJson(new FitnessDataSummary(Arrays.asList(days))));
        ConstantsDataUtil.setFitData(dataMap);
    }

    private static DailyFitnessDataSummary day(int daysAgo, int steps, float calories, float metres,
                                               ActivitiesData... activities) {
        return new DailyFitnessDataSummary(midnight(daysAgo), new StepsData(steps),
                new CaloriesData(calories), new DistanceData(metres), Arrays.asList(activities));
    }

    /**
     * Midnight of the day daysAgo days back; a negative value gives a future day.
     */
    private static long midnight(int daysAgo) {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        day.add(Calendar.DAY_OF_MONTH, -daysAgo);
        return day.getTimeInMillis();
    }

    /**
     * The background colour and the text colours of one frame.
     */
    private static final class Colours extends Canvas {
        final List<Integer> text = new ArrayList<>();
        int background;

        Colours(FaceRun run) {
            super(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
            // Draws one frame while being constructed, so a new Colours already holds that frame's
            // colours.
            run.engine.onDraw(this, new Rect(0, 0, 480, 480));
        }

        @Override
        public void drawColor(int color) {
            background = color;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            this.text.add(paint.getColor());
        }
    }
}
