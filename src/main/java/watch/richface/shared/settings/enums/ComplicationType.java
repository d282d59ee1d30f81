/*
 * Lists the complication choices, each tied to a drawable icon and a title string resource, and
 * maps a stored name back to its constant, using NONE as the fallback.
 */
package watch.richface.shared.settings.enums;

import watch.richface.shared.R;

public enum ComplicationType {
  EXTERNAL(R.drawable.ic_settings_external_complications, R.string.title_complication_external),
  WEATHER(R.drawable.ic_settings_weather, R.string.title_complication_weather),
  PHONE_BATTERY(R.drawable.ic_settings_phone_battery, R.string.title_complication_phone_battery),
  FIT_STEPS(R.drawable.ic_settings_steps, R.string.title_complication_steps),
  FIT_DISTANCE(R.drawable.ic_settings_distance, R.string.title_complication_distance),
  FIT_WALKING(R.drawable.ic_settings_walking, R.string.title_complication_walking),
  FIT_RUNNING(R.drawable.ic_settings_running, R.string.title_complication_running),
  FIT_BIKING(R.drawable.ic_settings_biking, R.string.title_complication_biking),
  FIT_CALORIES(R.drawable.ic_settings_calories, R.string.title_complication_calories),
  FIT_STATS(R.drawable.ic_settings_stats, R.string.title_complication_stats),
  STOPWATCH(R.drawable.ic_settings_stopwatch, R.string.title_complication_stopwatch),
  COFFEE_COUNTER(R.drawable.ic_settings_coffee_counter, R.string.title_complication_coffee_counter),
  WATER_COUNTER(R.drawable.ic_settings_water_counter, R.string.title_complication_water_counter),
  HEART_RATE(R.drawable.ic_settings_heart_rate, R.string.title_complication_heart_rate),
  /**
   * Reuses the FIT_STEPS icon but has its own title string.
   */
  BUILT_IN_STEPS(R.drawable.ic_settings_steps, R.string.title_complication_built_in_steps),
  NONE(R.drawable.ic_none, R.string.title_complication_none);

  private int iconId;
  private int resourceId;

  ComplicationType(int iconId, int resourceId) {
    this.iconId = iconId;
    this.resourceId = resourceId;
  }

  /**
   * Compares against toString, which this enum leaves as the constant name, so "FIT_STEPS" returns
   * FIT_STEPS; an unknown, differently cased or null name matches nothing and yields NONE.
   */
  public static ComplicationType getComplicationByName(String name) {
    for (ComplicationType complicationType : values()) {
      if (complicationType.toString().equals(name)) {
        return complicationType;
      }
    }
    return NONE;
  }

  public int getIconId() {
    return iconId;
  }

  public int getResourceId() {
    return resourceId;
  }


}
