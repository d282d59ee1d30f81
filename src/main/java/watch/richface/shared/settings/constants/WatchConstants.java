/*
 * Holds the watch face's preference keys and their defaults, and copies stored preference values
 * into the shared ConfigData object. loadValues pairs keys with their defaults through
 * putKeyValue. The readers later pull that same default back with getDefaultValue and pass it to
 * PreferencesUtil.getPrefs as the fallback, so a key read here needs a default of the matching
 * type registered there. Callers reach the class through the getInstance singleton, and each
 * setConfigValue call updates the ConfigData field chosen by its key.
 */
package watch.richface.shared.settings.constants;

import android.content.Context;
import android.util.ArrayMap;

import watch.richface.shared.preference.PreferencesUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.BgHoverTypes;
import watch.richface.shared.settings.enums.ScreenTime;

public class WatchConstants extends CommonConstants {

  public static final String KEY_AMBIENT = "KEY_AMBIENT";
  public static final String KEY_INTERACTIVE = "KEY_INTERACTIVE";

  /**
   * The constant's name differs from its stored string "BG_HOVER_NUMBER"; preferences are saved
   * under the string, so changing the string would stop earlier saved values from being found.
   */
  public static final String KEY_BG_HOVER_TYPE = "BG_HOVER_NUMBER";
  /**
   * Kept as the enum's string form because the preference stores text; getHoverType turns it back
   * into a BgHoverTypes with getNumbersByName.
   */
  private static final String DEFAULT_VALUE_BG_HOVER_NUMBER = BgHoverTypes.BG_ARAB_NUMBER.toString();
  public static final String TEXT_COLOR_TYPE = "TEXT_COLOR_TYPE";
  public static final String VIEW_COLOR_TYPE = "VIEW_COLOR_TYPE";
  public static final String BG_COLOR_TYPE = "BG_COLOR_TYPE";
  public static final String INVALIDATE_ONLY_WEAR = "INVALIDATE_ONLY_WEAR";

  /**
   * Both font constants point at the same asset path.
   */
  public static final String PRIMARY_FONT = "fonts/digital-7.ttf";
  public static final String SECONDARY_FONT = "fonts/digital-7.ttf";


  public static final String KEY_SHOW_HANDS = "KEY_SHOW_HANDS";
  public static final boolean DEFAULT_SHOW_HANDS = true;

  public static final String KEY_COLOR_ON_TAP = "COLOR_ON_TAP";
  public static final boolean DEFAULT_VALUE_COLOR_ON_TAP = true;

  public static final String KEY_VIBRATE_HOUR = "VIBRATE_HOUR";
  public static final boolean DEFAULT_VALUE_VIBRATE_HOUR = true;

  public static final String KEY_HEART_RATE_START = "HEART_RATE_START";
  public static final boolean DEFAULT_VALUE_HEART_RATE_START = false;

  public static final String KEY_FULL_AMBIENT = "FULL_AMBIENT";
  public static final boolean DEFAULT_VALUE_FULL_AMBIENT = true;

  public static final String KEY_24_DIGITAL_CLOCK = "24_DIGITAL_CLOCK";
  public static final boolean DEFAULT_VALUE_24_DIGITAL_CLOCK = false;

  public static final String KEY_LEADING_ZERO = "LEADING_ZERO";
  public static final boolean DEFAULT_LEADING_ZERO = false;

  public static final String KEY_SECONDS_SMOOTH = "SECONDS_SMOOTH";
  public static final boolean DEFAULT_VALUE_SECONDS_SMOOTH = false;

  public static final String KEY_USE_ANIMATION = "USE_ANIMATION";
  public static final boolean DEFAULT_VALUE_USE_ANIMATION = true;

  public static final String KEY_SHOW_TAP_INDICATOR = "SHOW_TAP_INDICATOR";
  public static final boolean DEFAULT_VALUE_SHOW_TAP_INDICATOR = true;

  public static final String KEY_TRANSLUCENT_CARD = "TRANSLUCENT_CARD";
  public static final boolean DEFAULT_VALUE_TRANSLUCENT_CARD = false;

  public static final String KEY_SMALL_CARDS = "SMALL_CARDS";
  public static final boolean DEFAULT_VALUE_SMALL_CARDS = false;

  public static final String KEY_SCREEN_TIME = "SCREEN_TIME";
  /**
   * Stored as the ScreenTime name text; setConfigValue converts it and puts its getTime value into
   * ConfigData.
   */
  public static final String DEFAULT_SCREEN_TIME = ScreenTime.DEFAULT.toString();

  public static final String KEY_PHONE_BATTERY_LEVEL = "KEY_PHONE_BATTERY_LEVEL";
  /**
   * Private, so outside code sees this value only as the registered default, which setConfigValue
   * casts back to int.
   */
  private static final int DEFAULT_KEY_PHONE_BATTERY_LEVEL = 0;

  public static final String KEY_RESET_WATER = "RESET_WATER";
  public static final String KEY_RESET_COFFEE = "RESET_COFFEE";

  public static final String FIND_MY_PHONE_CAPABILITY = "find_my_phone";
  public static final String FIND_MY_WEAR_CAPABILITY = "find_my_wear";

  public static final String FIRST_USE = "FIRST_USE";
  public static final String UPDATE_COMPONENTS = "UPDATE_COMPONENTS";

  /**
   * Shared instance, created on the first getInstance call and reused afterwards.
   */
  private static WatchConstants instance;

  protected WatchConstants(ArrayMap<String, Object> keyValues) {
    super(keyValues);
  }

  /**
   * Creates the single instance with an empty ArrayMap on the first call; every later call returns
   * that same object.
   */
  public static WatchConstants getInstance() {
    if (instance == null) {
      instance = new WatchConstants(new ArrayMap<>());
    }
    return instance;
  }

  @Override
  protected void loadValues() {
    putKeyValue(KEY_FULL_AMBIENT, DEFAULT_VALUE_FULL_AMBIENT);
    putKeyValue(KEY_COLOR_ON_TAP, DEFAULT_VALUE_COLOR_ON_TAP);
    putKeyValue(KEY_24_DIGITAL_CLOCK, DEFAULT_VALUE_24_DIGITAL_CLOCK);
    putKeyValue(KEY_SECONDS_SMOOTH, DEFAULT_VALUE_SECONDS_SMOOTH);
    putKeyValue(KEY_LEADING_ZERO, DEFAULT_LEADING_ZERO);
    putKeyValue(KEY_USE_ANIMATION, DEFAULT_VALUE_USE_ANIMATION);
    putKeyValue(KEY_SHOW_TAP_INDICATOR, DEFAULT_VALUE_SHOW_TAP_INDICATOR);
    putKeyValue(KEY_TRANSLUCENT_CARD, DEFAULT_VALUE_TRANSLUCENT_CARD);
    putKeyValue(KEY_SMALL_CARDS, DEFAULT_VALUE_SMALL_CARDS);
    putKeyValue(KEY_SCREEN_TIME, DEFAULT_SCREEN_TIME);
    putKeyValue(KEY_BG_HOVER_TYPE, DEFAULT_VALUE_BG_HOVER_NUMBER);
    putKeyValue(KEY_PHONE_BATTERY_LEVEL, DEFAULT_KEY_PHONE_BATTERY_LEVEL);
    putKeyValue(KEY_SHOW_HANDS, DEFAULT_SHOW_HANDS);
    // "BUY_PREMIUM" is a bare literal rather than a constant, so the case label in setConfigValue
    // must spell it identically.
    putKeyValue("BUY_PREMIUM", false);
    putKeyValue(KEY_VIBRATE_HOUR, DEFAULT_VALUE_VIBRATE_HOUR);
    putKeyValue(KEY_HEART_RATE_START, DEFAULT_VALUE_HEART_RATE_START);
  }

  /**
   * Reads the stored screen-time name, falling back to the registered default, and maps it to a
   * ScreenTime with getScreenTimeByName.
   */
  public ScreenTime getScreenTime(final Context context) {
    return ScreenTime
        .getScreenTimeByName(PreferencesUtil.getPrefs(context, KEY_SCREEN_TIME, (String) getInstance()
            .getDefaultValue(KEY_SCREEN_TIME)));
  }

  /**
   * Unlike getScreenTime, the key is a parameter, so one lookup can serve any hover-type
   * preference; that key must have a String default registered, because the default is cast to
   * String.
   */
  public BgHoverTypes getHoverType(final Context context, final String prefKey) {
    return BgHoverTypes
        .getNumbersByName(PreferencesUtil.getPrefs(context, prefKey, (String) getInstance()
            .getDefaultValue(prefKey)));
  }

  /**
   * Reads the stored value for prefKey, or its registered default, and writes it into the matching
   * ConfigData field.
   */
  @Override
  public void setConfigValue(final Context context, final String prefKey) {

    // A switch on a String: keys without a case leave ConfigData unchanged, and a null prefKey
    // throws NullPointerException.
    switch (prefKey) {
      case KEY_FULL_AMBIENT:
        ConfigData.get().fullAmbient = PreferencesUtil.getPrefs(context, prefKey, (boolean) getInstance()
            .getDefaultValue(prefKey));
        break;
      case KEY_COLOR_ON_TAP:
        ConfigData.get().colorOnTap = PreferencesUtil.getPrefs(context, prefKey, (boolean) getInstance()
            .getDefaultValue(prefKey));
        break;
      case KEY_24_DIGITAL_CLOCK:
        ConfigData.get().use24hFormat = PreferencesUtil
            .getPrefs(context, prefKey, (boolean) getInstance().getDefaultValue(prefKey));
        break;
      case KEY_LEADING_ZERO:
        ConfigData.get().leadingZero = PreferencesUtil.getPrefs(context, prefKey, (boolean) getInstance()
            .getDefaultValue(prefKey));
        break;
      case KEY_SECONDS_SMOOTH:
        ConfigData.get().smoothSeconds = PreferencesUtil.getPrefs(
            context, prefKey, (boolean) getInstance().getDefaultValue(prefKey));
        break;
      case KEY_USE_ANIMATION:
        ConfigData.get().useAnimation = PreferencesUtil
            .getPrefs(context, prefKey, (boolean) getInstance().getDefaultValue(prefKey));
        break;
      case KEY_SHOW_TAP_INDICATOR:
        ConfigData.get().showTapIndicator = PreferencesUtil
            .getPrefs(context, prefKey, (boolean) getInstance().getDefaultValue(prefKey));
        break;
      case KEY_TRANSLUCENT_CARD:
        ConfigData.get().translucentCard = PreferencesUtil
            .getPrefs(context, prefKey, (boolean) getInstance().getDefaultValue(prefKey));
        break;
      case KEY_SMALL_CARDS:
        ConfigData.get().smallCard = PreferencesUtil.getPrefs(context, prefKey, (boolean) getInstance()
            .getDefaultValue(prefKey));
        break;
      case KEY_SCREEN_TIME:
        // Converts the stored name to its enum so that ConfigData.screenTime receives the getTime
        // value rather than text.
        final ScreenTime screenTime = ScreenTime.getScreenTimeByName(PreferencesUtil.getPrefs(
                context, prefKey, (String) getInstance().getDefaultValue(prefKey)));
        ConfigData.get().screenTime = screenTime.getTime();
        break;
      case KEY_BG_HOVER_TYPE:
        // Unlike screen time, the hover type stays in ConfigData as the raw name string;
        // getHoverType does the enum conversion when it is needed.
        ConfigData.get().bgHoverEnumName = PreferencesUtil.getPrefs(
            context, prefKey, (String) getInstance().getDefaultValue(prefKey));
        break;
      case KEY_PHONE_BATTERY_LEVEL:
        // Read as int, matching the int default registered in loadValues.
        ConfigData.get().phoneBatteryLevel = PreferencesUtil
            .getPrefs(context, prefKey, (int) getInstance().getDefaultValue(prefKey));
        break;
      case KEY_SHOW_HANDS:
        ConfigData.get().showHands = PreferencesUtil.getPrefs(context, prefKey, (boolean) getInstance()
            .getDefaultValue(prefKey));
        break;
      case "BUY_PREMIUM":
        ConfigData.get().usePremium = PreferencesUtil.getPrefs(context, prefKey, (boolean) getInstance()
            .getDefaultValue(prefKey));
        break;
      case KEY_VIBRATE_HOUR:
        ConfigData.get().hourVibrate = PreferencesUtil.getPrefs(context, prefKey, (boolean) getInstance()
            .getDefaultValue(prefKey));
        break;
    }
  }
}
