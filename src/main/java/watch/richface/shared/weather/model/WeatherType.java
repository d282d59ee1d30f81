package watch.richface.shared.weather.model;

import java.util.Locale;

/**
 * Weather kinds the face can draw. The ordinal indexes the drawable array "weather_images", so
 * the order must match it.
 */
public enum WeatherType {
    /**
     * Ordinals also travel as CurrentWeatherData.symbol and forecast symbolIcon, so reordering
     * changes what already sent data draws.
     */
    CLEAR_DAY, CLEAR_NIGHT, PARTLY_CLOUDY_DAY, PARTLY_CLOUDY_NIGHT, CLOUDY, FOG, RAIN, THUNDER,
    SNOW, SLEET;

    /**
     * Maps a provider symbol to a type. Two kinds of symbols are understood: a YR symbol_code
     * ("clearsky_day", "lightrainshowers_night", "heavyrainandthunder", ...) and an OpenWeatherMap
     * weather condition id ("800", "502", ...). For clear and partly cloudy skies isDay decides
     * between the day and night picture; a YR "_day"/"_night" suffix is ignored. Anything not
     * recognised (also null) is CLOUDY.
     */
    public static WeatherType fromSymbol(String symbol, boolean isDay) {
        if (symbol == null) {
            return CLOUDY;
        }
        String code = symbol.trim().toLowerCase(Locale.ROOT);
        // An empty stream matches allMatch, so the isEmpty check keeps "" from being parsed as a
        // number. YR codes always contain letters.
        if (!code.isEmpty() && code.chars().allMatch(Character::isDigit)) {
            return fromOpenWeatherMapId(Integer.parseInt(code), isDay);
        }
        int suffix = code.indexOf('_');
        if (suffix != -1) {
            // E.g. "lightrainshowers_night" → "lightrainshowers"; isDay decides day or night
            // instead of the suffix.
            code = code.substring(0, suffix);
        }
        // Order matters: "rainshowersandthunder" is thunder, "sleetshowers" is not rain.
        if (code.contains("thunder")) {
            return THUNDER;
        } else if (code.contains("sleet")) {
            return SLEET;
        } else if (code.contains("snow")) {
            return SNOW;
        } else if (code.contains("rain")) {
            return RAIN;
        } else if (code.contains("fog")) {
            return FOG;
        } else if (code.equals("clearsky")) {
            return isDay ? CLEAR_DAY : CLEAR_NIGHT;
        } else if (code.equals("fair") || code.equals("partlycloudy")) {
            return isDay ? PARTLY_CLOUDY_DAY : PARTLY_CLOUDY_NIGHT;
        }
        return CLOUDY;
    }

    /**
     * OpenWeatherMap condition groups: 2xx thunderstorm, 3xx drizzle, 5xx rain (511 freezing
     * rain), 6xx snow (611-616 sleet and rain with snow), 7xx mist/fog/haze, 800 clear, 801-802
     * few/scattered clouds, 803-804 broken/overcast clouds.
     */
    private static WeatherType fromOpenWeatherMapId(int id, boolean isDay) {
        if (id >= 200 && id < 300) {
            return THUNDER;
        } else if (id == 511 || (id >= 611 && id <= 616)) {
            return SLEET;
        } else if (id >= 300 && id < 600) {
            return RAIN;
        } else if (id >= 600 && id < 700) {
            return SNOW;
        } else if (id >= 700 && id < 800) {
            return FOG;
        } else if (id == 800) {
            return isDay ? CLEAR_DAY : CLEAR_NIGHT;
        } else if (id == 801 || id == 802) {
            return isDay ? PARTLY_CLOUDY_DAY : PARTLY_CLOUDY_NIGHT;
        }
        // 803, 804 and ids outside the known groups, e.g. 900, give CLOUDY.
        return CLOUDY;
    }
}
