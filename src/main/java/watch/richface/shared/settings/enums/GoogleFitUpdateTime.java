/*
 * Defines the update intervals offered for fitness data, each with an icon, a title string and a
 * length in seconds, and resolves a stored name to its interval.
 */
package watch.richface.shared.settings.enums;

import java.util.concurrent.TimeUnit;

import watch.richface.shared.R;

public enum GoogleFitUpdateTime {
  /**
   * Times are held in seconds: MIN_5 is 300 and HOUR_12 is 12 × 3600 = 43200.
   */
  MIN_5(R.drawable.ic_settings_update_5m, R.string.title_setting_5_minutes, TimeUnit.MINUTES.toSeconds(5L)),
  MIN_30(R.drawable.ic_settings_update_30m, R.string.title_setting_30_minutes, TimeUnit.MINUTES.toSeconds(30L)),
  HOUR_1(R.drawable.ic_settings_update_1h, R.string.title_setting_1_hour, TimeUnit.HOURS.toSeconds(1L)),
  HOUR_4(R.drawable.ic_settings_update_4h, R.string.title_setting_4_hours, TimeUnit.HOURS.toSeconds(4L)),
  HOUR_12(R.drawable.ic_settings_update_12h, R.string.title_setting_12_hours, TimeUnit.HOURS.toSeconds(12L));

  private int iconId;
  private int resourceId;

  private long time;

  GoogleFitUpdateTime(int iconId, int resourceId, long time) {
    this.iconId = iconId;
    this.resourceId = resourceId;
    this.time = time;
  }

  /**
   * Needs an exact match on the constant name; any unmatched or null name falls back to MIN_5, the
   * shortest interval.
   */
  public static GoogleFitUpdateTime getTimeByName(String name) {
    for (GoogleFitUpdateTime googleFitTime : values()) {
      if (googleFitTime.toString().equals(name)) {
        return googleFitTime;
      }
    }
    return MIN_5;
  }

  public int getIconId() {

    return iconId;
  }

  public int getResourceId() {
    return resourceId;
  }

  public long getTime() {
    return time;
  }
}
