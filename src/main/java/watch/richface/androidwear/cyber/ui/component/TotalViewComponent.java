package watch.richface.androidwear.cyber.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Calendar;
import java.util.Locale;

import watch.richface.androidwear.cyber.R;
import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.ui.component.base.BaseComponent;
import watch.richface.androidwear.cyber.util.ColorData;
import watch.richface.androidwear.cyber.util.PositionUtil;
import watch.richface.shared.fit.DailyFitnessDataSummary;
import watch.richface.shared.fit.DistanceUtil;
import watch.richface.shared.fit.FitnessDataSummary;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.DistanceUnit;
import watch.richface.shared.settings.enums.WatchOption;
import watch.richface.shared.time.TimeUtil;

/**
 * Totals of the fitness summary over today (TODAY_VIEW), the last 7 days (WEEK_VIEW) or the last
 * 30 days (MONTH_VIEW), today included: steps, calories, distance and the time walking, running
 * and biking. Shows the "no activities" message when no day of the period has data.
 */
public class TotalViewComponent extends BaseComponent {

    /**
     * Vertical step in base units between lines; the sixth line sits 5 × 36 = 180 below the first.
     */
    private static final float LINE_HEIGHT = 36f;
    /**
     * Gap in base units between the right end of a label and the column position, and between
     * the column position and the value.
     */
    private static final float COLUMN_GAP = 8f;

    private Paint noValuePaint, titlePaint, labelPaint, valuePaint;
    private Position totalViewPosition;
    private String noValueText;
    private final StringBuilder sbValue = new StringBuilder();

    public TotalViewComponent(Context context) {
        super(context);
    }

    @Override
    public void initComponent(Position position) {
        // The table origin comes from the "totalView" entry, not from the position passed in.
        totalViewPosition = PositionUtil.getInstance().getPosition("totalView");
        Typeface primaryTypeface = WatchModel.get().getPrimaryTypeface();

        noValuePaint = new Paint();
        noValuePaint.setAntiAlias(true);
        noValuePaint.setTextSize(getScaledSize(38f));
        noValuePaint.setTypeface(primaryTypeface);
        noValueText = context.getString(R.string.no_activities);

        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(getScaledSize(22f));
        titlePaint.setTypeface(primaryTypeface);

        // The copies keep titlePaint's anti-aliasing and typeface; only the size, and the italic
        // face for values, differ.
        labelPaint = new Paint(titlePaint);
        labelPaint.setTextSize(getScaledSize(20f));

        valuePaint = new Paint(titlePaint);
        valuePaint.setTextSize(getScaledSize(26f));
        valuePaint.setTypeface(Typeface.create(primaryTypeface, Typeface.ITALIC));

        // Colours are set last, because onColorChange needs all four paints to exist.
        onColorChange(false);
    }

    @Override
    public void drawInteractiveMode(Canvas canvas, Object... params) {
        WatchOption viewOption = ConfigData.get().viewOption;
        // Title baseline 190 base units above the centre.
        drawTextInCenterHorizontal(canvas, titlePaint, getTitle(viewOption), 0, -190);

        // Summed anew on every draw from the shared calendar, which onDraw has just set to now.
        Totals totals = sumPeriod(ConfigData.get().fitnessDataSummary, viewOption, WatchModel.get().getCalendar());
        if (!totals.hasData()) {
            // Centred horizontally, with its baseline on the centre line.
            drawText(canvas, noValuePaint, noValueText, -getHalfTextLength(noValuePaint, noValueText), 0);
            return;
        }

        // Any unit name other than KM, null included, shows miles.
        boolean useKm = DistanceUnit.KM.name().equals(ConfigData.get().distanceUnit);
        float distance = useKm ? DistanceUtil.convertDistanceInKm(totals.distance)
                : DistanceUtil.convertDistanceInMiles(totals.distance);

        int line = 0;
        // The builder is shared by the lines, so it is cleared before each value.
        sbValue.setLength(0);
        sbValue.append(totals.steps);
        drawLine(canvas, line++, context.getString(R.string.title_steps), sbValue.toString());

        sbValue.setLength(0);
        // Calories are cut to whole numbers: 123.9 shows as 123.
        sbValue.append((int) totals.calories);
        drawLine(canvas, line++, context.getString(R.string.title_calories), sbValue.toString());

        drawLine(canvas, line++, context.getString(R.string.title_distance),
                String.format(Locale.getDefault(), "%.2f %s", distance, useKm ? "km" : "mi"));
        drawLine(canvas, line++, context.getString(R.string.title_walking), TimeUtil.formatTimeUnit(totals.walking));
        drawLine(canvas, line++, context.getString(R.string.title_running), TimeUtil.formatTimeUnit(totals.running));
        drawLine(canvas, line, context.getString(R.string.title_biking), TimeUtil.formatTimeUnit(totals.biking));
    }

    /**
     * One line of the table: the label ends just left of the column position, the value starts
     * just right of it.
     */
    private void drawLine(Canvas canvas, int line, String label, String value) {
        float y = getScaledSize(totalViewPosition.getY() + line * LINE_HEIGHT);
        // Right-aligned label: with scale 0.75 and origin x 20, the label ends (20 - 8) × 0.75 = 9
        // px right of centre and the value starts at 21 px.
        drawText(canvas, labelPaint, label,
                getScaledSize(totalViewPosition.getX() - COLUMN_GAP) - getTextLength(labelPaint, label), y);
        drawText(canvas, valuePaint, value, getScaledSize(totalViewPosition.getX() + COLUMN_GAP), y);
    }

    private static String getTitle(WatchOption viewOption) {
        switch (viewOption) {
            case WEEK_VIEW:
                return "LAST 7 DAYS";
            case MONTH_VIEW:
                return "LAST 30 DAYS";
            case TODAY_VIEW:
            default:
                return "TODAY";
        }
    }

    /**
     * Nothing is drawn in ambient mode.
     */
    @Override
    public void drawAmbientMode(Canvas canvas, Object... params) {

    }

    @Override
    public void onColorChange(boolean ambient) {
        super.onColorChange(ambient);
        ColorData colorData = getColorData(ambient);
        noValuePaint.setColor(colorData.textColor);
        titlePaint.setColor(colorData.textColor2);
        labelPaint.setColor(colorData.textColor);
        valuePaint.setColor(colorData.textColor2);
    }

    /**
     * Days in the period of a view: 7 for WEEK_VIEW, 30 for MONTH_VIEW, 1 (today) otherwise.
     */
    static int getPeriodDays(WatchOption viewOption) {
        // Any other option, null included, gives 1.
        if (viewOption == WatchOption.WEEK_VIEW) {
            return 7;
        }
        if (viewOption == WatchOption.MONTH_VIEW) {
            return 30;
        }
        return 1;
    }

    /**
     * Sums the days of the summary whose start time lies in the period of the view: from local
     * midnight (now's time zone) getPeriodDays - 1 days before now's day up to the next midnight
     * after now, so TODAY_VIEW takes today only and WEEK_VIEW today and the 6 days before. A null
     * summary gives empty totals.
     */
    public static Totals sumPeriod(FitnessDataSummary summary, WatchOption viewOption, Calendar now) {
        Totals totals = new Totals();
        if (summary == null) {
            return totals;
        }
        // Works on a copy, so the shared calendar keeps its time.
        Calendar day = (Calendar) now.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        // Adds calendar days rather than a fixed 24 h, so the bounds stay on local midnight across
        // daylight-saving changes.
        day.add(Calendar.DAY_OF_MONTH, 1);
        long end = day.getTimeInMillis();
        // Example: at Wednesday 15:20 in WEEK_VIEW, end is Thursday 00:00 and start is the
        // Thursday before at 00:00, which covers seven days through today.
        day.add(Calendar.DAY_OF_MONTH, -getPeriodDays(viewOption));
        long start = day.getTimeInMillis();

        for (DailyFitnessDataSummary daily : summary.getDataSummaries()) {
            // Half-open range: a day starting exactly at end belongs to tomorrow and is skipped,
            // and so are null entries.
            if (daily == null || daily.getStartTime() < start || daily.getStartTime() >= end) {
                continue;
            }
            // Counted even when all its values are zero.
            totals.days++;
            if (daily.getSteps() != null) {
                // A missing steps, calories or distance part adds nothing.
                totals.steps += daily.getSteps().getStepsCount();
            }
            if (daily.getCalories() != null) {
                totals.calories += daily.getCalories().getCalories();
            }
            if (daily.getDistance() != null) {
                totals.distance += daily.getDistance().getDistance();
            }
            totals.walking += daily.getActivityTime("walking");
            totals.running += daily.getActivityTime("running");
            totals.biking += daily.getActivityTime("biking");
        }
        return totals;
    }

    /**
     * Sums over a period; distance in metres, times in milliseconds.
     */
    public static final class Totals {
        /**
         * Days of the summary that fell in the period.
         */
        public int days;
        public int steps;
        public float calories;
        public float distance;
        public long walking;
        public long running;
        public long biking;

        /**
         * True when some day of the period has a non-zero value.
         */
        public boolean hasData() {
            // days plays no part here: a period whose days hold only zeros counts as having no
            // data.
            return steps > 0 || calories > 0 || distance > 0 || walking > 0 || running > 0 || biking > 0;
        }
    }
}
