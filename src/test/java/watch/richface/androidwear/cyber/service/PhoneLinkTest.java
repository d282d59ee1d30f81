/*
 * Hands the phone's messages and data items to WearConnectionService as Play services would, while
 * the face runs in the same test through FaceRun. Weather, settings and fit data each arrive by
 * their own path, and the checks read the effect from the face's frames and from JobTrigger's
 * request times. For weather and fit data, a timer tick first makes the face send a request; the
 * message then answers it, and rewinding JobTrigger's stored times shows whether the next request
 * was put off. Settings must also survive a restart of the face, which shows that they were stored
 * in preferences and not just kept in the singleton.
 */
package watch.richface.androidwear.cyber.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.shared.fit.ActivitiesData;
import watch.richface.shared.fit.CaloriesData;
import watch.richface.shared.fit.DailyFitnessDataSummary;
import watch.richface.shared.fit.DistanceData;
import watch.richface.shared.fit.FitnessDataSummary;
import watch.richface.shared.fit.StepsData;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;
import watch.richface.shared.settings.enums.WatchOption;
import watch.richface.shared.util.JobTrigger;
import watch.richface.shared.weather.WeatherUtil;
import watch.richface.shared.weather.model.CurrentWeatherData;
import watch.richface.shared.weather.model.DayForecast;

/**
 * The phone's messages and data items handed to WearConnectionService as Play services would,
 * with the face running; what reaches the face is read from its frames.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneLinkTest {
    /**
     * A fresh service for each test method, created the way the system would create it.
     */
    private final WearConnectionService service = Robolectric.setupService(WearConnectionService.class);

    @Test
    public void weatherMessageIsDrawnByTheForecastAndAnswersThePendingRequest() throws Exception {
        FaceRun run = FaceRun.start();
        run.engine.onTimeTick(); // the face asks the phone for weather
        long now = System.currentTimeMillis(), day = TimeUnit.DAYS.toMillis(1);
        List<DayForecast> days = Arrays.asList(new DayForecast(now, 25.4, 12.6, 2),
                new DayForecast(now + day, 18, 9, 6), new DayForecast(now + 2 * day, 20, 10, 0),
                new DayForecast(now + 3 * day, 22, 11, 4));
        DataMap map = new DataMap();
        map.putString("WEATHER_DATA", WeatherUtil.getConvertedCurrentWeatherDataAsJson(new CurrentWeatherData(
                21.4, 70.5, 12.6, 54.7, 25.4, 77.7, "°C", 7, "Oslo", days, null, 80)));
        send("/cyber_wear_weather_data", map);

        run.engine.onTimeTick(); // components reload
        ConfigData.get().viewOption = WatchOption.FORECAST;
        FaceRun.Frame frame = run.draw();
        assertTrue(frame.texts.toString(), frame.texts.containsAll(Arrays.asList("Oslo", "NOW", "21°", "25°", "13°", "9°")));
        assertTrue(frame.hasImage("weather_images", 7));
        // the lines span the drawn temperatures, 9 to 25 degrees, over 70 units: 25 and 18 lie 7/16 of it apart
        float top25 = frame.bitmapTop.get(ImageUtil.get().getBitmap("weather_images", 2));
        // Symbols 2 and 6 belong to the first two forecast days, whose highs are 25.4 and 18;
        // their tops lie 70 * 7 / 16 = 30.625 units apart.
        assertEquals(70 * 7 / 16f, frame.bitmapTop.get(ImageUtil.get().getBitmap("weather_images", 6)) - top25, 0.01f);
        // answered: no 20-minute retry, the next request waits for the configured hour
        rewind("lastWeatherRequestTime", 21);
        // Had the request still been open, 21 minutes would pass the retry window, so false here
        // shows that the weather message closed it.
        assertFalse(JobTrigger.get().shouldTriggerWeatherRequest());
    }

    @Test
    public void settingsMessageIsStoredAppliedAndDrawn() {
        FaceRun run = FaceRun.start();
        DataMap map = new DataMap();
        map.putBoolean("24_DIGITAL_CLOCK", true);
        map.putBoolean("LEADING_ZERO", true);
        map.putInt("KEY_PHONE_BATTERY_LEVEL", 75);
        map.putString("WEATHER_UNIT", "FAHRENHEIT");
        map.putString(ComplicationPosition.BOTTOM.getKeyValue(), "FIT_CALORIES");
        send("/cyber_wear_settings_data", map);

        FaceRun.Frame frame = run.draw();
        Calendar now = WatchModel.get().getCalendar();
        // Both booleans take effect: the hour is on the 24-hour clock with a leading zero, and the
        // checks expect no AM marker.
        String time = String.format(Locale.US, "%02d:%02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        assertTrue(frame.texts.toString(), frame.texts.containsAll(Arrays.asList(time, "75%", "0 °F", "CALORIES")));
        assertFalse(frame.texts.contains("AM"));
        assertTrue(ConfigData.get().leadingZero);
        // stored: a restarted face still shows them; the destroyed face draws no frame
        run.face.onDestroy();
        // start clears ConfigData, so anything the restarted face shows was read back from the
        // stored preferences.
        FaceRun restartedRun = FaceRun.start();
        restartedRun.hostFrame();
        List<String> restarted = restartedRun.draw().texts;
        assertTrue(restarted.containsAll(Arrays.asList("75%", "0 °F", "CALORIES")) && !restarted.contains("AM"));
    }

    @Test
    public void settingsDataItemIsStoredAndTheRunningFaceAppliesIt() throws Exception {
        FaceRun run = FaceRun.start();
        // Only the changed item on the settings path may be applied; the deleted item (10%) and
        // the other path (20%) must leave the battery level at 40%.
        service.onDataChanged(buffer(event(DataEvent.TYPE_CHANGED, "/cyber_wear_settings_data", 40),
                event(DataEvent.TYPE_DELETED, "/cyber_wear_settings_data", 10),
                event(DataEvent.TYPE_CHANGED, "/cyber_wear_other", 20)));
        assertTrue(run.draw().texts.contains("40%"));
    }

    @Test
    public void fitMessageFillsTheSummaryAndTodaysValues() throws Exception {
        FaceRun run = FaceRun.start();
        run.engine.onTimeTick(); // the face asks the phone for fit data
        // The request made on the tick now looks 31 minutes old, past the 30-minute interval; only
        // a reset of the request time by the answer can make the check below false.
        rewind("lastGoogleFitRequestTime", 31);
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        long today = midnight.getTimeInMillis();
        FitnessDataSummary summary = new FitnessDataSummary(Arrays.asList(
                new DailyFitnessDataSummary(today - TimeUnit.DAYS.toMillis(1), new StepsData(1000), null, null, null),
                new DailyFitnessDataSummary(today, new StepsData(4321), new CaloriesData(1234.5f), new DistanceData(3500),
                        Arrays.asList(new ActivitiesData("walking", TimeUnit.MINUTES.toMillis(30))))));
        DataMap map = new DataMap();
        map.putString("GOOGLE_FIT_DATA", new Gson().toJson(summary));
        send("/cyber_wear_google_fit_data", map);

        assertFalse("answered: next request in the configured 30 minutes", JobTrigger.get().shouldTriggerGoogleFitRequest());
        List<String> clock = run.draw().texts;
        // The clock view shows only today's 4321 steps and today's goal percent, not yesterday's
        // steps.
        assertTrue(clock.toString(), clock.containsAll(Arrays.asList("4321", "GOAL 72%")));
        ConfigData.get().viewOption = WatchOption.WEEK_VIEW;
        List<String> week = run.draw().texts;
        // The week view sums both days, 1000 + 4321 = 5321 steps, and shows today's 1234.5
        // calories as 1234, 3500 metres as 3.50 km and 30 walking minutes as 0:30.
        assertTrue(week.toString(), week.containsAll(Arrays.asList("5321", "1234", "3.50 km", "0:30")));
    }

    /**
     * Serialises the map and wraps it in a message event that carries only the path and the data
     * the service reads, with a fixed request id and source node.
     */
    private void send(String path, DataMap map) {
        byte[] data = map.toByteArray();
        service.onMessageReceived(new MessageEvent() {
            public int getRequestId() {
                return 1;
            }

            public String getPath() {
                return path;
            }

            public String getSourceNodeId() {
                return "phone";
            }

            public byte[] getData() {
                return data;
            }
        });
    }

    /**
     * Moves a JobTrigger request time back, as if that many minutes had passed.
     */
    static void rewind(String field, long minutes) throws ReflectiveOperationException {
        Field f = JobTrigger.class.getDeclaredField(field);
        f.setAccessible(true);
        // Subtracting from the stored time makes JobTrigger's elapsed-time checks see that many
        // more minutes.
        f.setLong(JobTrigger.get(), f.getLong(JobTrigger.get()) - TimeUnit.MINUTES.toMillis(minutes));
    }

    private static DataEvent event(int type, String path, int phoneBattery) {
        DataMap map = new DataMap();
        map.putInt("KEY_PHONE_BATTERY_LEVEL", phoneBattery);
        byte[] data = map.toByteArray();
        DataItem item = new DataItem() {
            public Uri getUri() {
                return Uri.parse("wear://phone" + path);
            }

            public byte[] getData() {
                return data;
            }

            public Map<String, DataItemAsset> getAssets() {
                return Collections.emptyMap();
            }

            public DataItem setData(byte[] bytes) {
                throw new UnsupportedOperationException();
            }

            public DataItem freeze() {
                return this;
            }

            public boolean isDataValid() {
                return true;
            }
        };
        return new DataEvent() {
            public int getType() {
                return type;
            }

            public DataItem getDataItem() {
                return item;
            }

            public DataEvent freeze() {
                return this;
            }

            public boolean isDataValid() {
                return true;
            }
        };
    }

    /**
     * Play services' DataHolder fails bytecode verification on this JVM, so the buffer handing out
     * the events is made without its constructor.
     */
    private static DataEventBuffer buffer(DataEvent... events) throws Exception {
        Class<?> unsafe = Class.forName("sun.misc.Unsafe");
        Field theUnsafe = unsafe.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        // allocateInstance makes the object without running any constructor, so neither Events()
        // nor DataEventBuffer's constructor runs and the list is set by hand afterwards.
        Events buffer = (Events) unsafe.getMethod("allocateInstance", Class.class).invoke(theUnsafe.get(null), Events.class);
        buffer.events = Arrays.asList(events);
        return buffer;
    }

    /**
     * Only iterator is overridden, so a service that loops over the buffer sees the given list and
     * never reaches the uninitialised base class.
     */
    static final class Events extends DataEventBuffer {
        List<DataEvent> events;

        Events() {
            // Present only so the class compiles; buffer() never calls it.
            super(null);
        }

        @Override
        public Iterator<DataEvent> iterator() {
            return events.iterator();
        }
    }
}
