/*
 * Checks when JobTrigger says a Google Fit, battery or weather request is due. Each call that
 * answers true records its time in a private field, and rewind moves that field back to count as
 * minutes passing, so no test waits. The trigger is a singleton that is destroyed before and after
 * each test, and the update-time settings on ConfigData are put back afterwards.
 */
package watch.richface.shared.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.GoogleFitUpdateTime;
import watch.richface.shared.settings.enums.WeatherUpdateTime;

/**
 * Request timing; elapsed time is simulated by moving the recorded request times back.
 */
@RunWith(RobolectricTestRunner.class)
public class JobTriggerTest {
    private JobTrigger trigger;

    @Before
    public void freshTrigger() {
        // onDestroy first, so that get() builds a trigger with no recorded request and the first
        // call in each test answers true.
        JobTrigger.get().onDestroy();
        trigger = JobTrigger.get();
    }

    @After
    public void restore() {
        // Puts back HOUR_1 and MIN_30 so later tests see these intervals rather than the ones set
        // here.
        ConfigData.get().weatherUpdateTime = WeatherUpdateTime.HOUR_1.name();
        ConfigData.get().googleFitUpdateTime = GoogleFitUpdateTime.MIN_30.name();
        JobTrigger.get().onDestroy();
    }

    @Test
    public void fitAndBatteryFireFirstThenOncePerInterval() throws Exception {
        ConfigData.get().googleFitUpdateTime = GoogleFitUpdateTime.MIN_5.name();
        // With nothing recorded, both requests are due at once.
        assertTrue(trigger.shouldTriggerGoogleFitRequest());
        assertTrue(trigger.shouldTriggerBatteryRequest());
        rewind("lastGoogleFitRequestTime", 4);
        rewind("lastBatteryRequestTime", 4);
        // After 4 of 5 minutes neither is due; after 6 both are, so the battery interval also lies
        // between 4 and 6 minutes.
        assertFalse(trigger.shouldTriggerGoogleFitRequest());
        assertFalse(trigger.shouldTriggerBatteryRequest());
        rewind("lastGoogleFitRequestTime", 2);
        rewind("lastBatteryRequestTime", 2);
        assertTrue(trigger.shouldTriggerGoogleFitRequest());
        assertTrue(trigger.shouldTriggerBatteryRequest());
    }

    @Test
    public void unansweredWeatherIsRetriedEvery20MinutesThreeTimesThenAtTheConfiguredRate() throws Exception {
        ConfigData.get().weatherUpdateTime = WeatherUpdateTime.MIN_30.name();
        assertTrue(trigger.shouldTriggerWeatherRequest());
        // An immediate second call is false because the first call recorded its time.
        assertFalse(trigger.shouldTriggerWeatherRequest());
        // With no weather answer, retries come every 20 minutes: 19 minutes is too early, 21 is
        // enough; each true call records a new time, so the next round counts from it.
        for (int retry = 1; retry <= 3; retry++) {
            rewind("lastWeatherRequestTime", 19);
            assertFalse("retry " + retry, trigger.shouldTriggerWeatherRequest());
            rewind("lastWeatherRequestTime", 2);
            assertTrue("retry " + retry, trigger.shouldTriggerWeatherRequest());
        }
        rewind("lastWeatherRequestTime", 21);
        // After the third retry the 30-minute interval is back: 21 minutes is too early, 31 is
        // enough.
        assertFalse("after three retries the 30-minute rate applies", trigger.shouldTriggerWeatherRequest());
        rewind("lastWeatherRequestTime", 10);
        assertTrue(trigger.shouldTriggerWeatherRequest());
    }

    /**
     * Subtracts the given minutes from the named private long field; the name must match a
     * JobTrigger field or getDeclaredField throws.
     */
    private void rewind(String field, long minutes) throws ReflectiveOperationException {
        Field f = JobTrigger.class.getDeclaredField(field);
        f.setAccessible(true);
        f.setLong(trigger, f.getLong(trigger) - TimeUnit.MINUTES.toMillis(minutes));
    }
}
