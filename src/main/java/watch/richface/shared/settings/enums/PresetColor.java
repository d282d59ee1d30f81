/*
 * Defines nine color presets and looks them up by name or by position. Each carries hue,
 * saturation and brightness values, a background color, a title string resource and four further
 * color ints. The colors are parsed from hex strings once, when the enum is first loaded. Lookups
 * that find no match fall back to PRESET_COLOR_1.
 */
package watch.richface.shared.settings.enums;

import android.graphics.Color;

import watch.richface.shared.R;

public enum PresetColor {
  /**
   * Arguments follow the constructor order: hue, saturation, brightness, background color, title
   * string, main color, first text color, second text color, additional color.
   */
  PRESET_COLOR_1(0, 0, 0, Color.parseColor("#082C83"), R.string.title_settings_bg_color_1, Color.parseColor("#CECEBF"), Color.parseColor("#4BBFDE"), Color.parseColor("#FFFFFF"), Color.parseColor("#222222")),
  PRESET_COLOR_2(60, 0, 0, Color.parseColor("#A32BE3"), R.string.title_settings_bg_color_2, Color.parseColor("#BFEFFF"), Color.parseColor("#A32BE3"), Color.parseColor("#FFFFFF"), Color.parseColor("#222222")),
  PRESET_COLOR_3(130, 0, 0, Color.parseColor("#B20000"), R.string.title_settings_bg_color_3, Color.parseColor("#BFFFBF"), Color.parseColor("#B20000"), Color.parseColor("#FFFFFF"), Color.parseColor("#222222")),
  PRESET_COLOR_4(170, 0, 0, Color.parseColor("#D96D00"), R.string.title_settings_bg_color_4, Color.parseColor("#FFE79D"), Color.parseColor("#D96D00"), Color.parseColor("#FFFFFF"), Color.parseColor("#222222")),
  PRESET_COLOR_5(-90, 0, 0, Color.parseColor("#5DD440"), R.string.title_settings_bg_color_5, Color.parseColor("#FFFFFF"), Color.parseColor("#5DD440"), Color.parseColor("#FFFFFF"), Color.parseColor("#222222")),
  PRESET_COLOR_6(-30, 0, 0, Color.parseColor("#36C9B6"), R.string.title_settings_bg_color_6, Color.parseColor("#FFFFFF"), Color.parseColor("#36C9B6"), Color.parseColor("#FFFFFF"), Color.parseColor("#222222")),
  PRESET_COLOR_7(-160, 0, 0, Color.parseColor("#D9D900"), R.string.title_settings_bg_color_7, Color.parseColor("#FFFFFF"), Color.parseColor("#D9D900"), Color.parseColor("#FFFFFF"), Color.parseColor("#222222")),
  PRESET_COLOR_8(30, 0, 0, Color.parseColor("#041C58"), R.string.title_settings_bg_color_8, Color.parseColor("#FFFFFF"), Color.parseColor("#5153C1"), Color.parseColor("#FFFFFF"), Color.parseColor("#222222")),
  PRESET_COLOR_9(0, -100, 0, Color.parseColor("#777777"), R.string.title_settings_bg_color_9, Color.parseColor("#FFFFFF"), Color.parseColor("#777777"), Color.parseColor("#FFFFFF"), Color.parseColor("#222222"));

  private int resourceId;
  /**
   * Despite the Id suffix, colorId and bgColorId hold parsed color ints, not resource ids.
   */
  private int colorId;
  private int bgColorId;

  private int hueValue;
  private int satValue;
  private int brightnessValue;
  private int textColor;
  private int textColor2;
  private int additionalColor;

  /**
   * The parameter order differs from the field order, so a new constant must follow this
   * signature, not the field list.
   */
  PresetColor(int hue, int sat, int brightness, int bgColor, int resourceId, int color, int textColor, int textColor2, int additionalColor) {
    this.hueValue = hue;
    this.satValue = sat;
    this.brightnessValue = brightness;

    this.bgColorId = bgColor;
    this.resourceId = resourceId;
    this.colorId = color;
    this.textColor = textColor;
    this.textColor2 = textColor2;
    this.additionalColor = additionalColor;
  }

  /**
   * Needs an exact match on the constant name; null or unknown names return PRESET_COLOR_1.
   */
  public static PresetColor getPresetByName(String name) {
    for (PresetColor presetColor : values()) {
      if (presetColor.toString().equals(name)) {
        return presetColor;
      }
    }
    return PRESET_COLOR_1;
  }

  /**
   * Matches on ordinal, so 0 gives PRESET_COLOR_1 and 8 gives PRESET_COLOR_9. Reordering the
   * constants changes which preset a stored number selects, and values outside 0 to 8 fall back to
   * PRESET_COLOR_1.
   */
  public static PresetColor getPresetColorById(int colorId) {
    for (PresetColor presetColor : values()) {
      if (presetColor.ordinal() == colorId) {
        return presetColor;
      }
    }

    return PRESET_COLOR_1;
  }

  public int getResourceId() {
    return resourceId;
  }

  /**
   * Returns the same field as getColorId.
   */
  public int getProgressColorId() {
    return colorId;
  }

  public int getColorId() {
    return colorId;
  }

  public int getBgColor() {
    return bgColorId;
  }

  public int getTextColor() {
    return textColor;
  }

  public int getTextColor2() {
    return textColor2;
  }

  public int getHueValue() {
    return hueValue;
  }

  public int getSatValue() {
    return satValue;
  }

  public int getBrightnessValue() {
    return brightnessValue;
  }

  public int getAdditionalColor() {
    return additionalColor;
  }

}
