/*
 * Draws the digital time: hours and minutes in a large italic font, two-digit seconds on
 * interactive frames only, AM/PM labels in 12-hour mode, and a lines bitmap when the CLOCK view
 * option is chosen. Every placement comes from named positions read from PositionUtil in
 * initComponent, which must run first because it also creates all paints. Colors are set once per
 * mode: the hour and format text stay white, and the seconds follow the color data.
 */
package watch.richface.androidwear.cyber.ui.component.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.ui.component.base.BaseComponent;
import watch.richface.androidwear.cyber.util.ColorData;
import watch.richface.androidwear.cyber.util.ColorUtil;
import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.androidwear.cyber.util.PositionUtil;
import watch.richface.shared.date.DateUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;
import watch.richface.shared.settings.enums.WatchOption;
import watch.richface.shared.time.TimeUtil;

public class HourDigitalComponent extends BaseComponent {

    /**
     * Unscaled offsets taken from amPosition to place the AM and PM labels.
     */
    private static final float OFFSET = 65f;
    private static final float OFFSET_H = 45f;
    private Bitmap linesBitmap;
    private Paint hourMinutePaint, secondPaint, formatPaint, amPaint, pmPaint, linesPaint;
    /**
     * hourSbValue is reused on one frame for both the HH:MM string and the seconds string.
     */
    private StringBuilder hourSbValue = new StringBuilder(), formatSbValue = new StringBuilder();
    private Position position, positionDigitalHour, positionDigitalSecond, amPosition, pmPosition;

    public HourDigitalComponent(Context context, ComplicationPosition complicationPosition) {
        super(context, complicationPosition);
    }

    @Override
    public void initComponent(Position position) {

        Typeface primaryTypeface = WatchModel.get().getPrimaryTypeface();
        positionDigitalHour = PositionUtil.getInstance().getPosition("hourDigitalHour");
        // The position field is the lines bitmap's named position, not the argument.
        this.position = PositionUtil.getInstance().getPosition("bgLines");
        positionDigitalSecond = PositionUtil.getInstance().getPosition("hourDigitalSecond");
        amPosition = PositionUtil.getInstance().getPosition("amPosition");
        pmPosition = PositionUtil.getInstance().getPosition("pmPosition");

        linesBitmap = ImageUtil.get().getBitmap("additional_images", 7);

        //big one
        hourMinutePaint = new Paint();
        hourMinutePaint.setTypeface(Typeface.create(primaryTypeface, Typeface.ITALIC));
        hourMinutePaint.setAntiAlias(true);
        // These sizes are multiplied by the watch scale directly.
        hourMinutePaint.setTextSize(67 * WatchModel.get().getScale());

        // Only the color filter of this copy matters, since it is used just to draw the lines
        // bitmap.
        linesPaint = new Paint(hourMinutePaint);

        formatPaint = new Paint(hourMinutePaint);
        formatPaint.setTextSize(28 * WatchModel.get().getScale());

        // Copies the italic, antialiased settings through formatPaint, then sets a 38-unit size.
        secondPaint = new Paint(formatPaint);
        secondPaint.setTextSize(38 * WatchModel.get().getScale());

        amPaint = new Paint();
        amPaint.setTypeface(Typeface.create(primaryTypeface, Typeface.ITALIC));
        amPaint.setAntiAlias(true);
        amPaint.setTextSize(20 * WatchModel.get().getScale());

        // AM and PM share every setting; drawAmPm sets their colors on each draw.
        pmPaint = new Paint(amPaint);
        onColorChange(false);
    }

    @Override
    protected void drawAmbientMode(Canvas canvas, Object... optional) {
        // Ambient frames leave out the seconds.
        drawHourAndMinutesAndSeconds(canvas, false);
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... optional) {
        drawHourAndMinutesAndSeconds(canvas, true);
    }

    @Override
    public void onAmbientModeChange(boolean inAmbientMode) {
        super.onAmbientModeChange(inAmbientMode);
        switchAntialias(inAmbientMode, hourMinutePaint);
        onColorChange(inAmbientMode);
    }

    @Override
    public void onColorChange(boolean isAmbient) {
        super.onColorChange(isAmbient);
        ColorData colorData = getColorData(isAmbient);
        // The time digits stay white in both modes, and only the seconds take the color data's
        // textColor.
        hourMinutePaint.setColor(Color.WHITE);
        formatPaint.setColor(Color.WHITE);
        secondPaint.setColor(colorData.textColor);

        linesPaint.setColorFilter(ColorUtil.getSimpleColorFilter(
                Color.WHITE));
    }

    private void drawHourAndMinutesAndSeconds(Canvas canvas, boolean showSeconds) {

        // The hour comes already converted to 12- or 24-hour form according to use24hFormat.
        int hour = DateUtil.getHoursForDigital(WatchModel.get().getCalendar(),
                ConfigData.get().use24hFormat);
        int minute = DateUtil.getMinutes(WatchModel.get().getCalendar());
        int second = DateUtil.getSeconds(WatchModel.get().getCalendar());

        float startX;

        hourSbValue.setLength(0);
        // A 24-hour clock or the leadingZero setting pads with "0", and otherwise a space is used:
        // hour 7 gives "07:05" or " 7:05".
        if (ConfigData.get().use24hFormat || ConfigData.get().leadingZero) {
            if (hour < 10) {
                hourSbValue.append("0").append(hour);
            } else {
                hourSbValue.append(hour);
            }
        } else {
            if (hour < 10) {
                hourSbValue.append(" ").append(hour);
            } else {
                hourSbValue.append(hour);
            }

        }
        hourSbValue.append(":");
        if (minute < 10) {
            hourSbValue.append(TimeUtil.formatTwoDigitNumber(minute));
        } else {
            hourSbValue.append(minute);
        }

        drawText(canvas, hourMinutePaint, hourSbValue.toString(), getScaledSize(positionDigitalHour.getX()), getScaledSize(positionDigitalHour.getY()));
        // The width of the HH:MM string is measured so the seconds begin just after it, with a
        // 9-unit scaled gap.
        startX = getTextLength(hourMinutePaint, hourSbValue.toString());

        //seconds
        if (showSeconds) {
            hourSbValue.setLength(0);
            // %02d pads to two digits, so 5 gives "05".
            hourSbValue.append(String.format("%02d", second));
            drawText(canvas, secondPaint, hourSbValue.toString(), getScaledSize(positionDigitalHour.getX()) + startX + getScaledSize(9f), getScaledSize(positionDigitalSecond.getY()));
        }

        if (!ConfigData.get().use24hFormat) {
            formatSbValue.setLength(0);
            formatSbValue.append(DateUtil.getHourFormat(WatchModel.get().getCalendar(), false));
            drawAmPm(canvas, formatSbValue.toString());
        }

        //text line
        if (WatchOption.CLOCK.equals(ConfigData.get().viewOption)) {
            // Centers the bitmap on the scaled bgLines position by taking off half its width and
            // height, and draws it without scaling.
            drawBitmapNoScale(canvas, linesBitmap, getScaledSize(position.getX()) - linesBitmap.getWidth() * 0.5f, getScaledSize(position.getY()) - linesBitmap.getHeight() * 0.5f, linesPaint);
        }

    }

    private void drawAmPm(Canvas canvas, String amPmValue) {

        if (!ConfigData.get().use24hFormat) {

            // Only the exact value "AM" lights AM, and any other value lights PM; the active label
            // is white and the other gray.
            boolean isAM = "AM".equals(amPmValue);
            amPaint.setColor(isAM ? Color.WHITE : Color.GRAY);
            pmPaint.setColor(isAM ? Color.GRAY : Color.WHITE);
            // Both labels are placed from amPosition: AM at (x-65, y-45) and PM at (x-75, y-15),
            // before scaling.
            drawText(canvas, amPaint, "AM", getScaledSize(amPosition.getX() - OFFSET), getScaledSize(amPosition.getY() - OFFSET_H));
            drawText(canvas, pmPaint, "PM", getScaledSize(amPosition.getX() - OFFSET - 10f), getScaledSize(amPosition.getY() - 15f));
        }

    }
}
