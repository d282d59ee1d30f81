/*
 * WeatherStubServer: a local stand-in, used by the tests only, for the two weather services the
 * phone side calls: MET Norway's (YR) Locationforecast 2.0 "compact" API
 * (GET /weatherapi/locationforecast/2.0/compact?lat=..&lon=..) and OpenWeatherMap's current
 * weather and 5 day / 3 hour forecast APIs (GET /data/2.5/weather and /data/2.5/forecast with
 * lat, lon, units, appid). It listens on 127.0.0.1 on a free port and answers in each service's
 * JSON format. Nothing is canned: temperatures, humidity, symbols and the city name are computed
 * from the requested coordinates and the time (the public static functions below, which tests
 * use to know what to expect). Errors like the services': 400 for missing or out-of-range
 * coordinates (e.g. lat=95), 403 from YR without a User-Agent, 401 from OpenWeatherMap without
 * appid, 404 for any other path.
 */
package watch.richface.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * Serves weather JSON over HTTP on a loopback port for tests. handle routes each GET by path to
 * the YR builder or to one of the two OpenWeatherMap builders. Those builders take every value
 * from the coordinates and the fixed "now", through the public static functions, so a test can
 * call the same functions to predict a response exactly. Build the server, read getBaseUrl for the
 * requests, and call close when done; the constructor has already started it.
 */
public class WeatherStubServer implements AutoCloseable {
    public static final String YR_PATH = "/weatherapi/locationforecast/2.0/compact";
    public static final String OWM_WEATHER_PATH = "/data/2.5/weather";
    public static final String OWM_FORECAST_PATH = "/data/2.5/forecast";

    private static final long HOUR = 3_600_000L;
    private static final long DAY = 24 * HOUR;

    private static final String[] YR_SYMBOLS = {"clearsky", "fair", "partlycloudy", "cloudy", "fog",
            "lightrain", "heavyrainandthunder", "snow", "sleet", "rainshowers"};
    /** OpenWeatherMap condition id, main, description, icon (without d/n). */
    private static final String[][] OWM_CONDITIONS = {
            {"800", "Clear", "clear sky", "01"}, {"801", "Clouds", "few clouds", "02"},
            {"802", "Clouds", "scattered clouds", "03"}, {"804", "Clouds", "overcast clouds", "04"},
            {"741", "Fog", "fog", "50"}, {"500", "Rain", "light rain", "10"},
            {"211", "Thunderstorm", "thunderstorm", "11"}, {"600", "Snow", "light snow", "13"},
            {"611", "Snow", "sleet", "13"}, {"521", "Rain", "shower rain", "09"}};

    private final long now;
    private final HttpServer server;

    /** Starts the server; its "now" is the current time. */
    public WeatherStubServer() throws IOException {
        this(System.currentTimeMillis());
    }

    /** Starts the server with a fixed "now" (ms), so a test knows the exact series. */
    public WeatherStubServer(long now) throws IOException {
        this.now = now;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** "http://127.0.0.1:<port>": the base URL for both services. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public long getNow() {
        return now;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    // ---- the computed weather -------------------------------------------------------------

    /** °C at a place and time: colder towards the poles, warmest at 15:00 solar time. */
    public static double temperature(double lat, double lon, long time) {
        double base = 27 - 0.42 * Math.abs(lat) + lon / 100.0;
        double solarHour = solarHour(lon, time);
        double daily = 5 * Math.cos(2 * Math.PI * (solarHour - 15) / 24);
        double trend = 2 * Math.sin(time / (double) DAY * 1.3 + lat / 10);
        return round1(base + daily + trend);
    }

    /** Relative humidity in percent, 30..90. */
    public static int humidity(double lat, double lon, long time) {
        return (int) Math.round(60 + 30 * Math.sin(time / (double) HOUR / 7 + lat + lon / 3));
    }

    /** YR symbol_code, changing every 6 hours; clear/fair/partly cloudy/showers get _day/_night. */
    public static String yrSymbol(double lat, double lon, long time) {
        String code = YR_SYMBOLS[conditionIndex(lat, lon, time)];
        if (code.equals("clearsky") || code.equals("fair") || code.equals("partlycloudy")
                || code.equals("rainshowers")) {
            code += isSolarDay(lon, time) ? "_day" : "_night";
        }
        return code;
    }

    /** OpenWeatherMap weather condition id, changing every 6 hours. */
    public static int owmId(double lat, double lon, long time) {
        return Integer.parseInt(OWM_CONDITIONS[conditionIndex(lat, lon, time)][0]);
    }

    /** Lowest and highest temperature of the 6 hours from time (YR next_6_hours details). */
    public static double[] yrSixHourRange(double lat, double lon, long time) {
        double min = Double.MAX_VALUE;
        double max = -Double.MAX_VALUE;
        for (int k = 0; k <= 6; k++) {
            double t = temperature(lat, lon, time + k * HOUR);
            min = Math.min(min, t);
            max = Math.max(max, t);
        }
        return new double[]{min, max};
    }

    /** OpenWeatherMap temp_min for a temperature (°C). */
    public static double owmTempMin(double temp) {
        return round1(temp - 1.5);
    }

    /** OpenWeatherMap temp_max for a temperature (°C). */
    public static double owmTempMax(double temp) {
        return round1(temp + 2.5);
    }

    /** OpenWeatherMap's place name, made from the coordinates: "Place 59.91N 10.75E". */
    public static String cityName(double lat, double lon) {
        return String.format(Locale.ROOT, "Place %.2f%s %.2f%s", Math.abs(lat), lat < 0 ? "S" : "N",
                Math.abs(lon), lon < 0 ? "W" : "E");
    }

    /** YR entry times: hourly for 48 hours from the current hour, then every 6 hours (UTC 00, 06, 12, 18) to 9 days. */
    public List<Long> yrTimes() {
        List<Long> times = new ArrayList<>();
        long start = Math.floorDiv(now, HOUR) * HOUR;
        for (int k = 0; k < 48; k++) {
            times.add(start + k * HOUR);
        }
        long t = (Math.floorDiv(start + 47 * HOUR, 6 * HOUR) + 1) * 6 * HOUR;
        for (; t <= start + 9 * DAY; t += 6 * HOUR) {
            times.add(t);
        }
        return times;
    }

    /** OpenWeatherMap forecast times: 40 entries, every 3 hours from the next 3-hour UTC mark. */
    public List<Long> owmTimes() {
        List<Long> times = new ArrayList<>();
        long first = (Math.floorDiv(now, 3 * HOUR) + 1) * 3 * HOUR;
        for (int k = 0; k < 40; k++) {
            times.add(first + k * 3 * HOUR);
        }
        return times;
    }

    private static int conditionIndex(double lat, double lon, long time) {
        long block = Math.floorDiv(time, 6 * HOUR);
        return (int) Math.floorMod(block + (long) Math.floor(Math.abs(lat * 7 + lon * 3)), 10L);
    }

    private static double solarHour(double lon, long time) {
        double h = (time / (double) HOUR + lon / 15.0) % 24;
        return h < 0 ? h + 24 : h;
    }

    private static boolean isSolarDay(double lon, long time) {
        double h = solarHour(lon, time);
        return h >= 6 && h < 18;
    }

    private static double round1(double v) {
        return Math.round(v * 10) / 10.0;
    }

    // ---- HTTP -----------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            // Parameters other than lat, lon, units and appid, such as lang, are ignored, so
            // OpenWeatherMap descriptions are always English; the real service translates them
            // when lang is given.
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            if (!"GET".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", "405 Method Not Allowed");
            } else if (YR_PATH.equals(path)) {
                String agent = exchange.getRequestHeaders().getFirst("User-Agent");
                double[] coordinates = coordinates(query);
                if (agent == null || agent.trim().isEmpty()) {
                    send(exchange, 403, "text/plain", "403 Forbidden: identify your client in User-Agent");
                } else if (coordinates == null) {
                    send(exchange, 400, "text/plain", "400 Bad Request: lat/lon missing or out of range");
                } else {
                    send(exchange, 200, "application/json", yrJson(coordinates[0], coordinates[1]));
                }
            } else if (OWM_WEATHER_PATH.equals(path) || OWM_FORECAST_PATH.equals(path)) {
                double[] coordinates = coordinates(query);
                // Only the presence of appid is checked, so any value, even an empty one, gets
                // data; the real OpenWeatherMap service answers 401 to a key it does not know.
                if (!query.containsKey("appid")) {
                    send(exchange, 401, "application/json",
                            "{\"cod\":401,\"message\":\"Invalid API key.\"}");
                } else if (coordinates == null) {
                    send(exchange, 400, "application/json",
                            "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}");
                } else {
                    String units = query.getOrDefault("units", "standard");
                    send(exchange, 200, "application/json", OWM_WEATHER_PATH.equals(path)
                            ? owmWeatherJson(coordinates[0], coordinates[1], units)
                            : owmForecastJson(coordinates[0], coordinates[1], units));
                }
            } else {
                send(exchange, 404, "text/plain", "404 Not Found");
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", "500 " + e);
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body)
            throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq == -1 ? pair : pair.substring(0, eq);
                String value = eq == -1 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /** {lat, lon}, or null when either is missing, not a number or out of range. */
    private static double[] coordinates(Map<String, String> query) {
        try {
            double lat = Double.parseDouble(query.get("lat"));
            double lon = Double.parseDouble(query.get("lon"));
            return lat < -90 || lat > 90 || lon < -180 || lon > 180 ? null : new double[]{lat, lon};
        } catch (NullPointerException | NumberFormatException e) {
            return null;
        }
    }

    private String yrJson(double lat, double lon) {
        List<Long> times = yrTimes();
        long end = times.get(times.size() - 1);
        StringBuilder json = new StringBuilder()
                .append("{\"type\":\"Feature\",\"geometry\":{\"type\":\"Point\",\"coordinates\":[")
                .append(lon).append(',').append(lat).append(",0]},\"properties\":{\"meta\":{")
                .append("\"updated_at\":\"").append(isoTime(Math.floorDiv(now, HOUR) * HOUR))
                .append("\",\"units\":{\"air_temperature\":\"celsius\",\"air_temperature_max\":")
                .append("\"celsius\",\"air_temperature_min\":\"celsius\",\"precipitation_amount\":")
                .append("\"mm\",\"relative_humidity\":\"%\",\"wind_speed\":\"m/s\"}},\"timeseries\":[");
        for (int i = 0; i < times.size(); i++) {
            long t = times.get(i);
            String symbol = yrSymbol(lat, lon, t);
            String precipitation = precipitation(symbol);
            json.append(i == 0 ? "" : ",").append("{\"time\":\"").append(isoTime(t))
                    .append("\",\"data\":{\"instant\":{\"details\":{\"air_temperature\":")
                    .append(temperature(lat, lon, t))
                    .append(",\"relative_humidity\":").append((double) humidity(lat, lon, t))
                    .append(",\"wind_speed\":").append(round1(3 + 2 * Math.sin(t / (double) HOUR + lon)))
                    .append("}}");
            if (t + 12 * HOUR <= end) {
                json.append(",\"next_12_hours\":{\"summary\":{\"symbol_code\":\"").append(symbol)
                        .append("\"},\"details\":{}}");
            }
            if (i < 48) {
                json.append(",\"next_1_hours\":{\"summary\":{\"symbol_code\":\"").append(symbol)
                        .append("\"},\"details\":{\"precipitation_amount\":").append(precipitation)
                        .append("}}");
            }
            if (t + 6 * HOUR <= end) {
                double[] range = yrSixHourRange(lat, lon, t);
                json.append(",\"next_6_hours\":{\"summary\":{\"symbol_code\":\"").append(symbol)
                        .append("\"},\"details\":{\"air_temperature_max\":").append(range[1])
                        .append(",\"air_temperature_min\":").append(range[0])
                        .append(",\"precipitation_amount\":").append(precipitation).append("}}");
            }
            json.append("}}");
        }
        return json.append("]}}").toString();
    }

    private static String precipitation(String symbol) {
        return symbol.contains("rain") || symbol.contains("snow") || symbol.contains("sleet")
                ? "1.2" : "0.0";
    }

    private String owmWeatherJson(double lat, double lon, String units) {
        double temp = temperature(lat, lon, now);
        // Pressure 1013, visibility 10000, id 0, an empty country and timezone 0 are fixed here;
        // the real service reports measured values, the city's id, its country code and its UTC
        // offset in seconds.
        return "{\"coord\":{\"lon\":" + lon + ",\"lat\":" + lat + "},\"weather\":["
                + owmCondition(lat, lon, now) + "],\"base\":\"stations\","
                + owmMain(temp, humidity(lat, lon, now), units) + ",\"visibility\":10000,\"dt\":"
                + now / 1000 + ",\"sys\":{\"country\":\"\"},\"timezone\":0,\"id\":0,\"name\":\""
                + cityName(lat, lon) + "\",\"cod\":200}";
    }

    private String owmForecastJson(double lat, double lon, String units) {
        List<Long> times = owmTimes();
        SimpleDateFormat text = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        text.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder json = new StringBuilder("{\"cod\":\"200\",\"message\":0,\"cnt\":")
                .append(times.size()).append(",\"list\":[");
        for (int i = 0; i < times.size(); i++) {
            long t = times.get(i);
            // Each list entry carries only dt, main, weather and dt_txt; the real forecast also
            // gives clouds, wind and the probability of precipitation for each 3-hour step.
            json.append(i == 0 ? "" : ",").append("{\"dt\":").append(t / 1000).append(',')
                    .append(owmMain(temperature(lat, lon, t), humidity(lat, lon, t), units))
                    .append(",\"weather\":[").append(owmCondition(lat, lon, t))
                    .append("],\"dt_txt\":\"").append(text.format(t)).append("\"}");
        }
        // The city's id 0, empty country and timezone 0 are fixed, unlike the real forecast, which
        // gives the city's own id, country code and UTC offset.
        return json.append("],\"city\":{\"id\":0,\"name\":\"").append(cityName(lat, lon))
                .append("\",\"coord\":{\"lat\":").append(lat).append(",\"lon\":").append(lon)
                .append("},\"country\":\"\",\"timezone\":0}}").toString();
    }

    private static String owmMain(double temp, int humidity, String units) {
        return "\"main\":{\"temp\":" + inUnits(temp, units) + ",\"feels_like\":"
                + inUnits(round1(temp - 1), units) + ",\"temp_min\":" + inUnits(owmTempMin(temp), units)
                + ",\"temp_max\":" + inUnits(owmTempMax(temp), units)
                + ",\"pressure\":1013,\"humidity\":" + humidity + "}";
    }

    private static String owmCondition(double lat, double lon, long time) {
        String[] condition = OWM_CONDITIONS[conditionIndex(lat, lon, time)];
        return "{\"id\":" + condition[0] + ",\"main\":\"" + condition[1] + "\",\"description\":\""
                + condition[2] + "\",\"icon\":\"" + condition[3]
                + (isSolarDay(lon, time) ? "d" : "n") + "\"}";
    }

    /** OpenWeatherMap units: metric °C, imperial °F, standard (the default) kelvin. */
    private static double inUnits(double celsius, String units) {
        switch (units) {
            case "metric":
                return celsius;
            case "imperial":
                return Math.round((celsius * 1.8 + 32) * 100) / 100.0;
            default:
                return Math.round((celsius + 273.15) * 100) / 100.0;
        }
    }

    private static String isoTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(time);
    }
}
