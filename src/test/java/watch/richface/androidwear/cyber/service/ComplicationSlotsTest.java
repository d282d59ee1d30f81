/*
 * Checks each complication type in each of the three slots by storing a slot's type in the app
 * preferences, filling the shared ConfigData singleton with known values and asking the engine for
 * frames through FaceRun. For every type a predicate says what the frame must contain. The check
 * also requires that the type set before it is gone and that the slot's pixels change unless the
 * type is NONE. The other tests tap the slots' points and read the effect from ConfigData, started
 * activities, sent broadcasts or the next frame. ConfigData values are set only after
 * FaceRun.start, because start drops the singleton and a fresh one would lose them.
 */
package watch.richface.androidwear.cyber.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import watch.richface.androidwear.cyber.activity.BodySensorPermissionActivity;
import watch.richface.androidwear.cyber.activity.StepsPermissionActivity;
import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.shared.preference.PreferencesUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;
import watch.richface.shared.settings.enums.ComplicationType;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComplicationSlotsTest {
    /**
     * One Robolectric application per test, so the preferences written here start empty in each
     * test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Writes the type's enum name under the slot's preference key; the face picks it up on its
     * next frame, which is how the loop below switches types between draws.
     */
    private void setType(ComplicationPosition slot, ComplicationType type) {
        PreferencesUtil.setPrefs(app, slot.getKeyValue(), type.name());
    }

    /**
     * External complication data of the short-text type; the tap action may be null when only the
     * drawn text matters.
     */
    private static ComplicationData shortText(String text, PendingIntent tap) {
        return new ComplicationData.Builder(ComplicationData.TYPE_SHORT_TEXT)
                .setShortText(ComplicationText.plainText(text)).setTapAction(tap).build();
    }

    /**
     * A String is counted among the drawn texts and anything else among the drawn bitmaps, so one
     * helper serves both kinds of item.
     */
    private static int count(FaceRun.Frame frame, Object item) {
        return Collections.frequency(item instanceof String ? frame.texts : frame.bitmaps, item);
    }

    /**
     * Counts the drawn copies of progress image 0, which the fit checks treat as the goal row's
     * filled segments.
     */
    private static int filled(FaceRun.Frame frame) {
        return count(frame, ImageUtil.get().getBitmap("progress_images", 0));
    }

    @Test
    public void everyTypeDrawsItsContentInEverySlotAndChangesWithItsSetting() {
        // places[i] is the centre of slots[i]: right, bottom, then left.
        ComplicationPosition[] slots = {ComplicationPosition.RIGHT, ComplicationPosition.BOTTOM, ComplicationPosition.LEFT};
        int[][] places = {{318, 277}, {247, 351}, {153, 280}};
        for (ComplicationPosition slot : slots) {
            // With every slot empty, the base frame below gives the default case its text and
            // bitmap counts and gives the fit checks their filled-segment baseline.
            setType(slot, ComplicationType.NONE);
        }
        FaceRun run = FaceRun.start();
        ConfigData c = ConfigData.get();
        c.showHands = false; // keeps the slot areas still between frames
        c.currentSteps = 3000;
        c.currentDistance = 2414;
        c.currentWalkingDuration = 18 * 60_000L;
        c.currentRunningDuration = 21 * 60_000L;
        c.currentBikingDuration = 24 * 60_000L;
        c.currentCalories = 600;
        c.currentCoffee = 81;
        c.currentWater = 82;
        c.heartRate = 93;
        c.builtInSteps = 1234;
        c.currentWeatherData.symbol = 3;
        c.currentWeatherData.tempC = 17;
        // The complication id is the slot's ordinal, so every slot already holds external data
        // when its type becomes EXTERNAL.
        for (ComplicationPosition slot : slots) {
            run.engine.onComplicationDataUpdate(slot.ordinal(), shortText("E12", null));
        }
        FaceRun.Frame base = run.draw();

        for (int s = 0; s < slots.length; s++) {
            ComplicationPosition slot = slots[s];
            boolean bottom = slot == ComplicationPosition.BOTTOM;
            // Taken while this slot is still NONE, so later frames can be compared against an
            // empty slot.
            int[] empty = slotPixels(run, places[s]);
            // Starts as always false, so the first type has nothing to have replaced.
            Predicate<FaceRun.Frame> previous = f -> false;
            for (ComplicationType type : ComplicationType.values()) {
                Predicate<FaceRun.Frame> drawn;
                switch (type) {
                    case EXTERNAL: drawn = f -> f.texts.contains("E12"); break;
                    case WEATHER: drawn = f -> count(f, "17 °C") == 2 && count(f, ImageUtil.get().getBitmap("weather_images", 3)) == 2; break;
                    case PHONE_BATTERY: drawn = f -> f.hasImage("battery_images", 4) && f.hasImage("additional_images", 3); break;
                    case FIT_STEPS: drawn = fit(base, bottom, "STEPS", "3000", 50); break;
                    case FIT_DISTANCE: drawn = fit(base, bottom, "DISTANCE", "2.41 km", 48); break;
                    case FIT_WALKING: drawn = fit(base, bottom, "WALKING", "0:18", 60); break;
                    case FIT_RUNNING: drawn = fit(base, bottom, "RUN", "0:21", 70); break;
                    case FIT_BIKING: drawn = fit(base, bottom, "BIKE", "0:24", 80); break;
                    case FIT_CALORIES: drawn = fit(base, bottom, "CALORIES", "600", 30); break;
                    case FIT_STATS: drawn = f -> f.hasImage("fit_statistic_images", 4); break;
                    case STOPWATCH: drawn = f -> f.hasImage("stopwatch_images", 0) && f.texts.contains("00:00:00"); break;
                    case COFFEE_COUNTER: drawn = f -> f.hasImage("placeholder_small_images", 26) && f.texts.contains("81")
                            && f.texts.contains("Coffee") == bottom; break;
                    case WATER_COUNTER: drawn = f -> f.texts.contains("82") && f.texts.contains("Water") == bottom; break;
                    case HEART_RATE: drawn = f -> f.texts.contains("93") && f.texts.contains("bpm"); break;
                    case BUILT_IN_STEPS: drawn = f -> f.hasImage("fit_statistic_images", 3) && f.texts.contains("1234"); break;
                    // Any type without its own case, NONE among them, must draw exactly as many
                    // texts and bitmaps as the base frame.
                    default: drawn = f -> f.texts.size() == base.texts.size() && f.bitmaps.size() == base.bitmaps.size();
                }
                setType(slot, type);
                FaceRun.Frame frame = run.draw();
                assertTrue(slot + " " + type + " " + frame.texts, drawn.test(frame));
                // Fails when the slot still shows the previous type, which catches a preference
                // change that the face did not pick up.
                assertFalse(slot + " still draws the type before " + type, previous.test(frame));
                previous = drawn;
                // drawn in the slot's place (weather keeps its own place by design)
                if (type != ComplicationType.WEATHER) {
                    // Only NONE may leave the 40 by 40 box identical to the empty capture; every
                    // other type must change at least one pixel there.
                    assertEquals(slot + " " + type, type == ComplicationType.NONE, Arrays.equals(empty, slotPixels(run, places[s])));
                }
            }
        }
    }

    /**
     * Reads a 40 by 40 square centred on place from the frame the host draws, so pixel checks see
     * the face's real output rather than the recording canvas.
     */
    private static int[] slotPixels(FaceRun run, int[] place) {
        int[] pixels = new int[40 * 40];
        run.hostFrame().getPixels(pixels, 0, 40, place[0] - 20, place[1] - 20, 40, 40);
        return pixels;
    }

    /** A fit type: its value, and the goal percent as text (side slots) or title (bottom), and as filled segments. */
    private static Predicate<FaceRun.Frame> fit(FaceRun.Frame base, boolean bottom, String title, String value, int percent) {
        // The goal row is checked as a segment count, percent / 10 with integer division: 48
        // percent gives 4 segments more than the base frame and 50 gives 5.
        return f -> f.texts.contains(value) && f.texts.contains(bottom ? title : "GOAL " + percent + "%")
                && filled(f) - filled(base) == percent / 10;
    }

    @Test
    public void counterTapsCountUpAndWaterAnimates() {
        // stored before the screen has a size: the slot draws it once it has one
        FaceRun run = FaceRun.start(() -> setType(ComplicationPosition.RIGHT, ComplicationType.COFFEE_COUNTER));
        // Set after start, because start replaces the ConfigData singleton.
        ConfigData.get().currentCoffee = 80;
        ConfigData.get().currentWater = 81;

        // The right slot's point holds coffee, so this tap raises the count from 80 to 81.
        run.tap(318, 277);
        // The bottom slot's point; the assertions below expect it to raise water from 81 to 82 and
        // start the water animation.
        run.tap(247, 351);

        assertEquals(81, ConfigData.get().currentCoffee);
        assertEquals(82, ConfigData.get().currentWater);
        assertTrue(ConfigData.get().waterAnimate);
        FaceRun.Frame frame = run.draw();
        assertTrue(frame.texts.contains("81") && frame.texts.contains("82"));
        shadowOf(Looper.getMainLooper()).idle(); // runs the water animation's frames to its end
        assertFalse("the animation ran and ended", ConfigData.get().waterAnimate);
    }

    @Test
    public void stopwatchTapResetsIt() throws InterruptedException {
        setType(ComplicationPosition.LEFT, ComplicationType.STOPWATCH);
        FaceRun run = FaceRun.start();
        ConfigData.get().isStopWatchRunning = true;
        Thread.sleep(20); // the stopwatch counts wall-clock time
        List<String> running = run.draw().texts;
        // Any hh:mm:ss text other than zero shows that the stopwatch was counting when the frame
        // was drawn.
        assertTrue(running.toString(), running.stream().anyMatch(t -> t.matches("\\d\\d:\\d\\d:\\d\\d") && !t.equals("00:00:00")));

        // The left slot's point; a tap there must stop the stopwatch and bring its text back to
        // zero.
        run.tap(153, 280);

        assertFalse(ConfigData.get().isStopWatchRunning);
        assertTrue(run.draw().texts.contains("00:00:00"));
    }

    @Test
    public void heartRateTapAsksForThePermissionOrReadsTheSensor() {
        FaceRun run = FaceRun.start();
        SensorManager sensors = (SensorManager) run.face.getSystemService(Context.SENSOR_SERVICE);
        // The heart-rate sensor is added after the face starts, since the tap needs it and the
        // face's start does not.
        Sensor hr = ShadowSensor.newInstance(Sensor.TYPE_HEART_RATE);
        shadowOf(sensors).addSensor(hr);
        shadowOf(app).denyPermissions(Manifest.permission.BODY_SENSORS);

        // The right slot's point; with the permission denied, the tap must open the permission
        // activity and must not start a reading.
        run.tap(318, 277);
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(BodySensorPermissionActivity.class.getName(), asked.getComponent().getClassName());
        assertFalse(ConfigData.get().readingHeartRate);

        shadowOf(app).grantPermissions(Manifest.permission.BODY_SENSORS);
        run.tap(318, 277);
        // With the permission granted, the second tap opens nothing and starts reading the sensor
        // instead.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ConfigData.get().readingHeartRate);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(hr).setValues(new float[]{72f}).setTimestamp(1L).build());

        // One sensor event is enough: the reading ends and the value 72 replaces the earlier heart
        // rate in the frame.
        assertFalse(ConfigData.get().readingHeartRate);
        assertTrue(run.draw().texts.contains("72"));
    }

    @Test
    public void builtInStepsCountsTheDayAndTapAsksOnlyWithoutPermission() {
        setType(ComplicationPosition.LEFT, ComplicationType.BUILT_IN_STEPS);
        // The permission is granted and the step counter is added before start, so the face can
        // listen to the counter from the outset.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(counter);
        FaceRun run = FaceRun.start();
        // The first counter reading, 5000, is the day's starting point and the second is 5321, so
        // the day's count is 5321 - 5000 = 321.
        for (float steps : new float[]{5000f, 5321f}) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(counter).setValues(new float[]{steps}).setTimestamp(1L).build());
        }
        assertEquals(321, ConfigData.get().builtInSteps);
        assertTrue(run.draw().texts.contains("321"));
        ConfigData.get().goalSteps = 0; // in the bottom slot, too, with no goal: the row is full
        setType(ComplicationPosition.BOTTOM, ComplicationType.BUILT_IN_STEPS);
        FaceRun.Frame noGoal = run.draw();
        // In the bottom slot the count appears twice in this frame, and the zero goal fills at
        // least the ten segments of the row.
        assertEquals(2, count(noGoal, "321"));
        assertTrue(filled(noGoal) >= 10);

        // With the permission held, tapping the left slot opens nothing; once it is denied, the
        // same tap opens the steps permission activity.
        run.tap(153, 280);
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(app).denyPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        run.tap(153, 280);
        Intent asked = shadowOf(app).getNextStartedActivity();
        assertEquals(StepsPermissionActivity.class.getName(), asked.getComponent().getClassName());
    }

    @Test
    public void externalTapSendsThatComplicationsTapAction() {
        setType(ComplicationPosition.LEFT, ComplicationType.EXTERNAL);
        setType(ComplicationPosition.RIGHT, ComplicationType.EXTERNAL);
        FaceRun run = FaceRun.start();
        for (ComplicationPosition slot : new ComplicationPosition[]{ComplicationPosition.LEFT, ComplicationPosition.RIGHT}) {
            // Each slot gets its own request code and action, so the broadcast that was sent tells
            // which slot's tap action fired.
            PendingIntent tap = PendingIntent.getBroadcast(app, slot.ordinal(), new Intent("tap." + slot), PendingIntent.FLAG_IMMUTABLE);
            run.engine.onComplicationDataUpdate(slot.ordinal(), shortText(slot.name(), tap));
        }

        run.tap(153, 280);

        // Exactly one broadcast, the left one: tapping one slot must not fire the other slot's
        // action.
        assertEquals(1, shadowOf(app).getBroadcastIntents().size());
        assertEquals("tap.LEFT", shadowOf(app).getBroadcastIntents().get(0).getAction());
    }
}
