/*
 * Throttles requests to the phone for weather, fit and battery data through one shared instance
 * that keeps the time of each last request. Each should-trigger method returns true once its
 * interval has passed, and then stamps the current time. The set-now methods are called when data
 * arrives and restart the interval from that moment. Weather also counts unanswered requests, and
 * while one is pending it uses a fixed 20-minute retry delay instead of the configured rate.
 * Stamps start at zero, so the first check of each kind fires at once.
 */
package watch.richface.shared.util;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.GoogleFitUpdateTime;
import watch.richface.shared.settings.enums.WeatherUpdateTime;

public final class JobTrigger {
    private static final String TAG = "JobTrigger";

    private static JobTrigger instance = new JobTrigger();

    private long lastWeatherRequestTime;
    private long lastGoogleFitRequestTime;
    private long lastBatteryRequestTime;
    /**
     * Number of weather requests sent since the last answer; zero means none is pending.
     */
    private int delayCountRequests = 0;
    private WeatherUpdateTime lastWeatherUpdateTime;
    private GoogleFitUpdateTime lastGoogleFitUpdate;

    private static final long UPDATE_BATTERY_DELAY = TimeUnit.MINUTES.toMillis(5);

    private static final long UPDATE_WEATHER_DELAY = TimeUnit.MINUTES.toMillis(20);
    private static final int MAX_DELAY_COUNT_REQUESTS = 3;

    public boolean shouldTriggerWeatherRequest() {
        boolean isRequestWeatherTime = false;
        // refresh the update rate after the setting has changed
        if (lastWeatherUpdateTime == null ||
                !lastWeatherUpdateTime.name().equals(ConfigData.get().weatherUpdateTime)) {
            // getTime() is read as seconds below, so a value of 3600 here would mean one request
            // per hour.
            lastWeatherUpdateTime = WeatherUpdateTime.getTimeByName(ConfigData.get().weatherUpdateTime);
        }
        // while waiting for an answer, retry with the short delay; otherwise use the configured rate
        if (delayCountRequests > 0) {
            if ((System.currentTimeMillis() - lastWeatherRequestTime) > UPDATE_WEATHER_DELAY) {
                isRequestWeatherTime = true;
            }
        } else if (System.currentTimeMillis() - lastWeatherRequestTime >
                TimeUnit.SECONDS.toMillis(lastWeatherUpdateTime.getTime())) {
            isRequestWeatherTime = true;
        }

        if (isRequestWeatherTime) {
            // Retry path, traced: the first trigger moves the count from 0 to 1, and retries at
            // 20-minute gaps take it to 2, 3 and 4. At 4 it exceeds three, so
            // setLastWeatherUpdateTimeNow resets it to zero and the next request waits the full
            // configured interval. This call still returns true, and the logged count is then
            // zero.
            if (delayCountRequests > 0) {
                lastWeatherRequestTime = System.currentTimeMillis();
                delayCountRequests++;
                if (delayCountRequests > MAX_DELAY_COUNT_REQUESTS) {
                    setLastWeatherUpdateTimeNow();
                }
                Log.d(TAG, "next REQUEST for trigger for weather data: " + UPDATE_WEATHER_DELAY + ",  request count is: " + delayCountRequests);
            } else {
                // First request of a cycle; a count of 1 moves later checks onto the 20-minute
                // retry delay until an answer arrives.
                delayCountRequests++;
                lastWeatherRequestTime = System.currentTimeMillis();
                Log.d(TAG, "next trigger for weather data: " + ConfigData.get().weatherUpdateTime);
            }
        }
        return isRequestWeatherTime;
    }

    public boolean shouldTriggerGoogleFitRequest() {
        boolean isRequestGoogleFitTime = false;
        // refresh the update rate after the setting has changed
        if (lastGoogleFitUpdate == null ||
                !lastGoogleFitUpdate.name().equals(ConfigData.get().googleFitUpdateTime)) {
            lastGoogleFitUpdate = GoogleFitUpdateTime.getTimeByName(ConfigData.get().googleFitUpdateTime);
        }
        if (System.currentTimeMillis() - lastGoogleFitRequestTime >
                TimeUnit.SECONDS.toMillis(lastGoogleFitUpdate.getTime())) {
            isRequestGoogleFitTime = true;
        }

        if (isRequestGoogleFitTime) {
            lastGoogleFitRequestTime = System.currentTimeMillis();
            Log.d(TAG, "next trigger for google fit: " + ConfigData.get().googleFitUpdateTime);
        }

        return isRequestGoogleFitTime;
    }

    public boolean shouldTriggerBatteryRequest() {
        boolean isRequestBatteryTime = false;
        if (System.currentTimeMillis() - lastBatteryRequestTime > UPDATE_BATTERY_DELAY) {
            isRequestBatteryTime = true;
        }

        if (isRequestBatteryTime) {
            lastBatteryRequestTime = System.currentTimeMillis();
            Log.d(TAG, "next trigger for battery level: " + TimeUnit.MILLISECONDS.toMinutes(UPDATE_BATTERY_DELAY));
        }
        return isRequestBatteryTime;
    }

    /**
     * Pushes the next fit trigger a full configured interval past the time data actually arrived.
     */
    public void setLastGoogleFitUpdateTimeNow() {
        lastGoogleFitRequestTime = System.currentTimeMillis();
    }

    /**
     * Called when weather data arrives; clearing the count ends retry mode so the configured
     * interval applies again.
     */
    public void setLastWeatherUpdateTimeNow() {
        Log.d(TAG, "setLastWeatherUpdateTimeNow:");
        lastWeatherRequestTime = System.currentTimeMillis();
        delayCountRequests = 0;
    }

    public void setLastBatteryUpdateTimeNow() {
        lastBatteryRequestTime = System.currentTimeMillis();
    }

    /**
     * After onDestroy a fresh instance is made here with every stamp at zero, so each kind of
     * request fires on its next check.
     */
    public static JobTrigger get() {
        if (instance == null) {
            instance = new JobTrigger();
        }
        return instance;
    }

    /**
     * Clears the weather and fit stamps and the retry count so both fire on their next check; the
     * battery stamp and the cached update rates are left unchanged.
     */
    public void init() {
        lastWeatherRequestTime = 0;
        lastGoogleFitRequestTime = 0;
        delayCountRequests = 0;
    }

    public void onDestroy() {
        instance = null;
    }

    private JobTrigger() {
    }

}
