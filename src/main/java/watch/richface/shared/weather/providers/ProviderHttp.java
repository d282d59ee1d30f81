package watch.richface.shared.weather.providers;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * HTTP GET of a JSON document, shared by the providers.
 */
final class ProviderHttp {
    /** met.no's terms ask every client to identify itself; requests without one get 403. */
    static final String USER_AGENT = "watch.richface.androidwear.cyber/1.0 weather watch face";
    /**
     * Used as both the connect limit and the per-read limit, not as a limit on the whole request.
     */
    private static final int TIMEOUT_MS = 15000;

    private ProviderHttp() {
    }

    /**
     * Throws an IOException naming the HTTP status (and the answer's text) for a non-2xx answer.
     */
    static JSONObject getJson(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("User-Agent", USER_AGENT);
            connection.setRequestProperty("Accept", "application/json");
            // getResponseCode sends the request, so every property must be set before this call.
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                // The error stream may be null, e.g. when there is no body; the message then ends
                // with ": ".
                InputStream error = connection.getErrorStream();
                String body = error == null ? "" : read(error);
                throw new IOException("HTTP " + status + " from " + stripQuery(url) + ": " + body);
            }
            // The body must be one JSON object; a top-level array or non-JSON text throws.
            return new JSONObject(read(connection.getInputStream()));
        } finally {
            // Runs on errors too. read has already closed the stream.
            connection.disconnect();
        }
    }

    /** The query may hold the OpenWeatherMap key: keep it out of messages. */
    private static String stripQuery(String url) {
        int query = url.indexOf('?');
        return query == -1 ? url : url.substring(0, query);
    }

    private static String read(InputStream in) throws IOException {
        // try-with-resources closes the given stream, even when reading fails.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoded as UTF-8 whatever charset the answer declares.
            return out.toString(StandardCharsets.UTF_8.name());
        }
    }

    /** "2020-06-10T13:00:00Z" → epoch ms. */
    static long parseUtcTime(String time) throws Exception {
        // A new format is made on each call because SimpleDateFormat is not thread-safe. Only the
        // literal 'Z' form parses; an offset such as "+02:00" or fractional seconds throws.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.parse(time).getTime();
    }

    /** Coordinates with a dot as decimal separator whatever the device locale. */
    static String coordinate(double value) {
        // Four decimals is about 11 m of latitude: 59.91273 → "59.9127".
        return String.format(Locale.ROOT, "%.4f", value);
    }

    /** Same day/night rule as WeatherUtil: 07:00 to 21:59 local time is day. */
    static boolean isDay(long timestamp) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        // Uses the default time zone. 06:59 is night, 07:00 day, 21:59 day and 22:00 night.
        return hour < 22 && hour > 6;
    }
}
