package watch.richface.androidwear.cyber.model;

import android.content.Context;
import android.graphics.Typeface;

import java.util.Calendar;
import java.util.TimeZone;

import watch.richface.shared.settings.constants.WatchConstants;

/**
 * Screen geometry, the current time and the fonts shared by every component. The layout is
 * designed for a 480x480 screen; the scale is the real width divided by 480.
 */
public class WatchModel {
    /**
     * Width and height of the base layout every position and image size is given in.
     */
    public static final float BASE_SIZE = 480f;

    /**
     * Default text size in base units, scaled by the caller.
     */
    private static final float PRIMARY_TEXT_SIZE = 24f;

    /**
     * One model per process, created by the first get call.
     */
    private static WatchModel instance;

    private float scale = 1f;
    private float centerX = BASE_SIZE / 2f;
    private float centerY = BASE_SIZE / 2f;
    private boolean hasChin;
    private final Calendar calendar = Calendar.getInstance();
    private Typeface primaryTypeface = Typeface.DEFAULT;
    private Typeface secondaryTypeface = Typeface.DEFAULT;

    private WatchModel() {
    }

    /**
     * Created lazily; until setScreenSize runs the model describes a 480x480 screen at scale 1.
     */
    public static WatchModel get() {
        if (instance == null) {
            instance = new WatchModel();
        }
        return instance;
    }

    /**
     * Loads the fonts from the assets and sets the clock to now.
     */
    public void init(Context context) {
        primaryTypeface = Typeface.createFromAsset(context.getAssets(), WatchConstants.PRIMARY_FONT);
        secondaryTypeface = Typeface.createFromAsset(context.getAssets(), WatchConstants.SECONDARY_FONT);
        setNow(System.currentTimeMillis());
    }

    /**
     * A screen shorter than it is wide has a flat bottom (a "chin").
     */
    public void setScreenSize(int width, int height) {
        // The scale comes from the width alone: a 390 px wide screen gives 390 / 480 = 0.8125.
        scale = width / BASE_SIZE;
        centerX = width / 2f;
        // The centre uses the real height, so on a 360x330 screen it sits at y 165, not 180.
        centerY = height / 2f;
        // A 360x330 screen has a chin; a square screen never does.
        hasChin = height < width;
    }

    public float getScale() {
        return scale;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public boolean isHasChin() {
        return hasChin;
    }

    /**
     * The shared calendar, holding the time of the last setNow call.
     */
    public Calendar getCalendar() {
        // This is the same object on every call; changing it changes what every component reads,
        // so TotalViewComponent works on a clone.
        return calendar;
    }

    /**
     * Moves the calendar to the given time in the current default time zone, so a zone change is
     * picked up on the next tick.
     */
    public void setNow(long timeMillis) {
        // The zone is set first, so the fields computed from the millis are in the current zone.
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.setTimeInMillis(timeMillis);
    }

    public Typeface getPrimaryTypeface() {
        return primaryTypeface;
    }

    public Typeface getSecondaryTypeface() {
        return secondaryTypeface;
    }

    /**
     * In base units; callers pass it through getScaledSize.
     */
    public float getPrimaryTextSize() {
        return PRIMARY_TEXT_SIZE;
    }
}
