/*
 * Fetches weather from both providers, YR and OPEN_WEATHER_MAP, against a local stub server and
 * compares each result with what the stub's own formulas say it should be. Before each test both
 * base-URL preferences point at a fresh server; fetch selects the provider through a preference
 * and hands a Location to WeatherUtil.getWeather. check covers current values and the JSON round
 * trip, checkForecasts the daily and hourly forecasts; the other tests cover city choice, provider
 * fallback, server errors, rounding and the symbol table.
 */
package watch.richface.shared.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static watch.richface.stubs.WeatherStubServer.humidity;
import static watch.richface.stubs.WeatherStubServer.owmId;
import static watch.richface.stubs.WeatherStubServer.owmTempMax;
import static watch.richface.stubs.WeatherStubServer.owmTempMin;
import static watch.richface.stubs.WeatherStubServer.temperature;
import static watch.richface.stubs.WeatherStubServer.yrSymbol;
import static watch.richface.shared.weather.model.WeatherType.*;

import android.content.Context;
import android.location.Location;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import watch.richface.shared.preference.PreferencesUtil;
import watch.richface.shared.settings.constants.WeatherConstants;
import watch.richface.shared.settings.enums.WeatherUnit;
import watch.richface.shared.weather.model.CurrentWeatherData;
import watch.richface.shared.weather.model.DayForecast;
import watch.richface.shared.weather.model.RichFaceWeather;
import watch.richface.stubs.WeatherStubServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherUtilTest {
    /**
     * Latitude and longitude pairs for Oslo and Sydney, one in each hemisphere and far apart in
     * longitude.
     */
    private static final double[][] PLACES = {{59.9139, 10.7522}, {-33.8688, 151.2093}};

    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();
    private WeatherStubServer server;

    @Before
    public void startServer() throws Exception {
        // A fresh server per test; its URL goes into both provider preferences, so WeatherUtil's
        // requests reach it whichever provider is chosen.
        server = new WeatherStubServer();
        PreferencesUtil.setPrefs(context, WeatherConstants.KEY_YR_BASE_URL, server.getBaseUrl());
        PreferencesUtil.setPrefs(context, WeatherConstants.KEY_OPEN_WEATHER_MAP_BASE_URL, server.getBaseUrl());
    }

    @After
    public void stopServer() {
        // Shuts the server down after each test, failed ones included.
        server.close();
    }

    private CurrentWeatherData fetch(String provider, double lat, double lon) throws Exception {
        PreferencesUtil.setPrefs(context, WeatherConstants.KEY_WEATHER_PROVIDER, provider);
        Location location = new Location("test");
        location.setLatitude(lat);
        location.setLongitude(lon);
        return WeatherUtil.getWeather(context, location);
    }

    @Test
    public void bothProvidersFollowTheServerAtTwoPlaces() throws Exception {
        // The day flag comes from the current local hour, 7 through 21 counting as day, and must
        // match what getWeather uses for the current symbol.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        boolean isDay = hour > 6 && hour < 22;
        for (double[] place : PLACES) {
            double lat = place[0], lon = place[1];
            // For YR the current values come from the server's first time step, with minimum and
            // maximum over the six-hour range the stub computes for it, and no city.
            long t = server.yrTimes().get(0);
            double[] range = WeatherStubServer.yrSixHourRange(lat, lon, t);
            CurrentWeatherData yr = fetch("YR", lat, lon);
            check(yr, temperature(lat, lon, t), range[0], range[1], humidity(lat, lon, t), null);
            assertEquals(fromSymbol(yrSymbol(lat, lon, t), isDay).ordinal(), yr.symbol);
            checkForecasts(yr, server.yrTimes(), lat, lon, false);

            // For OPEN_WEATHER_MAP the current values are those at the server's now; minimum and
            // maximum derive from that temperature, and the city is the stub's name for the place.
            t = server.getNow();
            double temp = temperature(lat, lon, t);
            CurrentWeatherData owm = fetch("OPEN_WEATHER_MAP", lat, lon);
            check(owm, temp, owmTempMin(temp), owmTempMax(temp), humidity(lat, lon, t),
                    WeatherStubServer.cityName(lat, lon));
            assertEquals(fromSymbol("" + owmId(lat, lon, t), isDay).ordinal(), owm.symbol);
            checkForecasts(owm, server.owmTimes(), lat, lon, true);
        }
    }

    /**
     * Compares the three Celsius values exactly and the three Fahrenheit values as C × 1.8 + 32,
     * so 20 °C must read 68 °F; the unit code stays Celsius though both scales are filled in.
     */
    private void check(CurrentWeatherData data, double temp, double min, double max,
                       double humidity, String city) {
        double[] c = {temp, min, max};
        double[] got = {data.tempC, data.tempMinC, data.tempMaxC, data.tempF, data.tempMinF, data.tempMaxF};
        for (int i = 0; i < 3; i++) {
            assertEquals(c[i], got[i], 1e-9);
            assertEquals(c[i] * 1.8 + 32, got[i + 3], 1e-9);
        }
        assertEquals(humidity, data.humidity, 1e-9);
        assertEquals(city, data.city);
        assertEquals(WeatherUnit.CELSIUS.getShortCode(), data.unit);
        // What the phone sends reads back (Gson) as the same data.
        String json = WeatherUtil.getConvertedCurrentWeatherDataAsJson(data);
        // Writing the JSON, parsing it and writing it again must give the same text, so nothing is
        // lost or changed on the way.
        assertEquals(json, gson.toJson(gson.fromJson(json, CurrentWeatherData.class)));
    }

    /** One forecast per local day: its extremes over the server's entries of that day, the midday symbol. */
    private void checkForecasts(CurrentWeatherData data, List<Long> times, double lat, double lon,
                                boolean owm) {
        // At least four days must come back.
        assertTrue(data.dayForecasts.size() >= 4);
        long previousEnd = Long.MIN_VALUE;
        for (DayForecast day : data.dayForecasts) {
            Calendar calendar = Calendar.getInstance();
            // Truncates the forecast's timestamp to local midnight and adds one calendar day,
            // which spans 23 or 25 hours across a summer-time change.
            calendar.setTimeInMillis(day.timestamp);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long start = calendar.getTimeInMillis();
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            // Each day must start no earlier than the previous one ended, so days are in order and
            // no local day appears twice.
            assertTrue(start >= previousEnd);
            previousEnd = calendar.getTimeInMillis();
            // Starts from -Double.MAX_VALUE, not Double.MIN_VALUE, which is the smallest positive
            // double and would hide a day below zero.
            double max = -Double.MAX_VALUE, min = Double.MAX_VALUE;
            for (long t : times) {
                if (t >= start && t < previousEnd) {
                    double temp = temperature(lat, lon, t);
                    // OPEN_WEATHER_MAP entries carry their own minimum and maximum derived from
                    // the temperature; YR entries give only the temperature.
                    max = Math.max(max, owm ? owmTempMax(temp) : temp);
                    min = Math.min(min, owm ? owmTempMin(temp) : temp);
                }
            }
            assertEquals(max, day.max, 1e-9);
            assertEquals(min, day.min, 1e-9);
            // The day's symbol is the one at the forecast's own timestamp, always read as day.
            String symbol = owm ? "" + owmId(lat, lon, day.timestamp) : yrSymbol(lat, lon, day.timestamp);
            assertEquals(fromSymbol(symbol, true).ordinal(), day.symbolIcon);
        }
        assertTrue(data.hourForecasts.size() >= 8);
        for (int i = 0; i < data.hourForecasts.size(); i++) {
            // Hourly forecasts follow the server's entries one for one from the first, in both
            // time and temperature.
            assertEquals((long) times.get(i), data.hourForecasts.get(i).timestamp);
            assertEquals(temperature(lat, lon, times.get(i)), data.hourForecasts.get(i).temp, 1e-9);
        }
    }

    @Test
    public void cityLocationTypeUnknownProviderAndNoLocation() throws Exception {
        PreferencesUtil.setPrefs(context, WeatherConstants.KEY_SELECTED_CITY, "Bergen");
        // With MANUAL location type, both providers report the stored city whatever the
        // coordinates.
        PreferencesUtil.setPrefs(context, WeatherConstants.KEY_LOCATION_TYPE, "MANUAL");
        assertEquals("Bergen", fetch("OPEN_WEATHER_MAP", 59.9139, 10.7522).city);
        assertEquals("Bergen", fetch("YR", 59.9139, 10.7522).city);

        PreferencesUtil.setPrefs(context, WeatherConstants.KEY_LOCATION_TYPE, "AUTOMATIC");
        // With AUTOMATIC, OPEN_WEATHER_MAP reports the stub's name for the place.
        assertEquals(WeatherStubServer.cityName(59.9139, 10.7522),
                fetch("OPEN_WEATHER_MAP", 59.9139, 10.7522).city);
        // An unknown provider name gives exactly the same JSON as YR.
        assertEquals(gson.toJson(fetch("YR", 1.5, 2.5)), gson.toJson(fetch("NO_SUCH_PROVIDER", 1.5, 2.5)));

        // Without a location the result is null.
        assertNull(WeatherUtil.getWeather(context, null));
    }

    @Test
    public void serverErrorSurfacesAsException() {
        for (String provider : new String[]{"YR", "OPEN_WEATHER_MAP"}) {
            // Latitude 95 lies outside -90..90; the stub answers with status 400, and each
            // provider must throw with that code in the message.
            Exception e = assertThrows(Exception.class, () -> fetch(provider, 95, 10));
            assertTrue(e.getMessage(), e.getMessage().contains("400"));
        }
    }

    @Test
    public void roundingAndCityText() {
        // Input is Celsius: 21.5 rounds to 22, and in Fahrenheit 21.5 × 1.8 + 32 = 70.7 rounds to
        // 71.
        assertEquals(22, WeatherUtil.getRoundTemp(WeatherUnit.CELSIUS, 21.5));
        assertEquals(71, WeatherUtil.getRoundTemp(WeatherUnit.FAHRENHEIT, 21.5));
        // -2.5 becomes -3, so halves round away from zero; Math.round would give -2.
        assertEquals(-3, WeatherUtil.getRoundTemp(WeatherUnit.CELSIUS, -2.5));
        // Text from the first comma on is cut, text without a comma is kept, and null gives an
        // empty string.
        assertEquals("Oslo", WeatherUtil.removeTextAfterComma("Oslo, Norway"));
        assertEquals("Oslo", WeatherUtil.removeTextAfterComma("Oslo"));
        assertEquals("", WeatherUtil.removeTextAfterComma(null));
        Location oslo = new Location("test");
        oslo.setLatitude(59.9139);
        oslo.setLongitude(10.7522);
        // Even under the German locale, which writes decimal commas, the coordinates go into the
        // query with five decimals and a point, joined by a URL-encoded comma.
        assertTrue(WeatherUtil.getFindCityUrl(oslo, Locale.GERMANY).toString().contains("q=59.91390%2C10.75220&"));
    }

    @Test
    public void symbolToWeatherType() {
        // A _day or _night ending does not decide; the flag does, so fair_night by day is
        // PARTLY_CLOUDY_DAY. Numeric codes map the same way, and null falls back to CLOUDY.
        Object[][] cases = {{"clearsky_day", true, CLEAR_DAY}, {"clearsky_day", false, CLEAR_NIGHT},
                {"fair_night", true, PARTLY_CLOUDY_DAY}, {"partlycloudy_day", false, PARTLY_CLOUDY_NIGHT},
                {"cloudy", true, CLOUDY}, {"fog", false, FOG}, {"lightrainshowers_day", true, RAIN},
                {"heavyrainandthunder", true, THUNDER}, {"snow", true, SNOW}, {"sleet", true, SLEET},
                {"800", true, CLEAR_DAY}, {"800", false, CLEAR_NIGHT}, {"802", false, PARTLY_CLOUDY_NIGHT},
                {"804", true, CLOUDY}, {"741", true, FOG}, {"502", true, RAIN}, {"211", true, THUNDER},
                {"601", true, SNOW}, {"611", true, SLEET}, {null, true, CLOUDY}};
        // Built with zero and null fields; only its mapping method is used.
        RichFaceWeather weather = new RichFaceWeather(0, 0, 0, null, null, 0, null, null);
        for (Object[] c : cases) {
            // The case's own text is the failure message, so a failing case names itself.
            assertEquals(Arrays.toString(c), c[2], weather.getWeatherType((String) c[0], (Boolean) c[1]));
        }
    }
}
