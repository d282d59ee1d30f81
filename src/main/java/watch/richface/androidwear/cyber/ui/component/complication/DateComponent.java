/*
 * Draws the date block. The day of week and month name are stacked at one anchor, the year sits to
 * the right of the month name, and a background bitmap carries a localized title. The day-of-month
 * number is centred on its own anchor. initComponent creates the paints and anchors and must run
 * before any draw; it applies colours through onColorChange, and every ambient switch applies them
 * again. Ambient and interactive drawing are identical, and all values come from the calendar held
 * by WatchModel.
 */
package watch.richface.androidwear.cyber.ui.component.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import watch.richface.androidwear.cyber.R;
import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.ui.component.base.BaseComponent;
import watch.richface.androidwear.cyber.util.ColorData;
import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.androidwear.cyber.util.PositionUtil;
import watch.richface.shared.date.DateUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;

public class DateComponent extends BaseComponent {
    private Paint dayOfWeekPaint;
    private Paint dayOfMonthPaint;
    private Paint nameOfMonthPaint;
    private Paint yearPaint;
    private Paint dayPaint;
    private Paint dateLinesBitmapPaint;
    /**
     * Anchor that gives the year and title baselines.
     */
    private Position datePosition;
    /**
     * Anchor for the stacked day-of-week and month-name labels.
     */
    private Position monthPosition;
    private Position dayFreePosition;
    private Position dayAndMonthFreePosition;
    private Bitmap dateBitmap;
    /**
     * Anchor of the date bitmap; its x also places the title text.
     */
    private Position dateDayPosition;
    private Position dayNumberPosition;

    public DateComponent(Context context, ComplicationPosition positionType) {
        super(context, positionType);
    }

    @Override
    public void initComponent(Position containerPosition) {
        this.datePosition = containerPosition;
        Typeface typeFace = WatchModel.get().getSecondaryTypeface();
        dateBitmap = ImageUtil.get().getBitmap("additional_images", 11);
        dateDayPosition = PositionUtil.getInstance().getPosition("dayPosition");
        dayNumberPosition = PositionUtil.getInstance().getPosition("dayNumberPosition");
        dayOfWeekPaint = new Paint();
        dayOfWeekPaint.setTypeface(Typeface.create(typeFace, Typeface.ITALIC));
        dayOfWeekPaint.setAntiAlias(true);
        // Sizes are in design units scaled by getScaledSize: 23 for the day of week and day
        // number, 17 for the month and year, 12 for the title.
        dayOfWeekPaint.setTextSize(getScaledSize(23f));
        dayOfMonthPaint = new Paint();
        dayOfMonthPaint.setAntiAlias(true);
        dayOfMonthPaint.setTextSize(getScaledSize(12f));
        nameOfMonthPaint = new Paint();
        nameOfMonthPaint.setTypeface(Typeface.create(typeFace, Typeface.ITALIC));
        nameOfMonthPaint.setAntiAlias(true);
        nameOfMonthPaint.setTextSize(getScaledSize(17f));
        yearPaint = new Paint();
        yearPaint.setTypeface(Typeface.create(typeFace, Typeface.ITALIC));
        yearPaint.setAntiAlias(true);
        yearPaint.setTextSize(getScaledSize(17f));
        dayPaint = new Paint();
        // The day number uses the plain typeface, while the day of week, month and year use its
        // italic variant.
        dayPaint.setTypeface(typeFace);
        dayPaint.setAntiAlias(true);
        dayPaint.setTextSize(getScaledSize(23f));
        dateLinesBitmapPaint = new Paint();
        dateLinesBitmapPaint.setAntiAlias(true);
        // The date anchor and the other named anchors are read from PositionUtil only when no
        // container position is given.
        if (datePosition == null) {
            this.datePosition = PositionUtil.getInstance().getPosition("date");
            monthPosition = PositionUtil.getInstance().getPosition("monthPos");
            dayFreePosition = PositionUtil.getInstance().getPosition("dayFree");
            dayAndMonthFreePosition = PositionUtil.getInstance().getPosition("dayAndMonthFreeFree");
        }
        // New Paint objects start with the default colour, so colours are set here before the
        // first draw.
        onColorChange(false);
    }

    @Override
    protected void drawAmbientMode(Canvas canvas, Object... data) {
        drawInteractiveMode(canvas, data);
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... data) {
        drawDayOfWeekAndMonth(canvas);
    }

    @Override
    public void onAmbientModeChange(boolean ambient) {
        super.onAmbientModeChange(ambient);
        switchAntialias(ambient, dayOfWeekPaint, dayOfMonthPaint, nameOfMonthPaint, dateLinesBitmapPaint);
        // Colours are reapplied for the new mode right after antialiasing changes.
        onColorChange(ambient);
    }

    @Override
    public void onColorChange(boolean ambient) {
        super.onColorChange(ambient);
        ColorData colorData = getColorData(ambient);
        // Reduced ambient (fullAmbient off) draws the year in white; otherwise the year follows
        // the theme text colour. The other labels keep the same colours in both branches: white
        // for the stacked labels, black for the title and day number.
        if (ambient && !ConfigData.get().fullAmbient) {
            nameOfMonthPaint.setColor(Color.WHITE);
            dayOfWeekPaint.setColor(Color.WHITE);
            dayOfMonthPaint.setColor(Color.BLACK);
            dayPaint.setColor(Color.BLACK);
            yearPaint.setColor(Color.WHITE);
        } else {
            nameOfMonthPaint.setColor(Color.WHITE);
            dayOfWeekPaint.setColor(Color.WHITE);
            yearPaint.setColor(colorData.textColor);
            dayOfMonthPaint.setColor(Color.BLACK);
            dayPaint.setColor(Color.BLACK);
        }
    }

    /**
     * Returns the month name as read, while the labels are drawn in upper case.
     */
    private String drawDayOfWeekAndMonth(Canvas canvas) {
        int year = DateUtil.getYear(WatchModel.get().getCalendar());
        String dayOfWeek = DateUtil.getDayOfWeek(WatchModel.get().getCalendar());
        String month = DateUtil.getMonth(WatchModel.get().getCalendar());
        String day = DateUtil.getDayOfMonthAsString(WatchModel.get().getCalendar());
        // Offsets are added in design units before scaling, so the day of week sits 5 units above
        // the month anchor and the month name 18 below it.
        drawText(canvas, dayOfWeekPaint, dayOfWeek.toUpperCase(), getScaledSize(monthPosition.getX()), getScaledSize(monthPosition.getY() - 5));
        drawText(canvas, nameOfMonthPaint, month.toUpperCase(), getScaledSize(monthPosition.getX()), getScaledSize(monthPosition.getY() + 18));
        // The year starts after the measured width of the upper-case month plus a scaled gap of
        // 10. If the scaled anchor x is 100, the month is 60 px wide and the gap scales to 10, the
        // year starts at x 170. Its baseline comes from the date anchor.
        drawText(canvas, yearPaint, String.valueOf(year), getScaledSize(monthPosition.getX()) + getTextLength(nameOfMonthPaint, month.toUpperCase()) + getScaledSize(10), getScaledSize(datePosition.getY() + 18));
        // The bitmap is drawn at its own size at scaled coordinates, using dayOfMonthPaint.
        drawBitmapNoScale(canvas, dateBitmap, getScaledSize(dateDayPosition.getX()), getScaledSize(dateDayPosition.getY()), dayOfMonthPaint);
        drawText(canvas, dayOfMonthPaint, context.getResources().getString(R.string.title_date), getScaledSize(dateDayPosition.getX() + 5), getScaledSize(datePosition.getY() - 8));
        // Subtracting half the text width centres the number on the anchor x; a 20 px wide "15" at
        // anchor 200 starts at 190.
        drawText(canvas, dayPaint, day, getScaledSize(dayNumberPosition.getX()) - getHalfTextLength(dayPaint, day),
                getScaledSize(dayNumberPosition.getY() + 12));
        return month;
    }
}
