/*
 * Draws a small counter complication: an icon plus an integer value, and in the bottom slot also a
 * title, all supplied by subclasses through getCounterBitmap, getTitle and getValue. The icon
 * bitmap is fetched once in the constructor. initComponent must then run before any drawing,
 * because it stores the position and builds every paint except bottomValuePaint. Ambient and
 * interactive drawing share one path, the ComplicationBgRender background and then
 * drawCounterData, so the two modes differ only in the colors onColorChange assigns to the shared
 * paints.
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
import watch.richface.androidwear.cyber.util.ComplicationBgRender;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;

public abstract class BaseCounterComponent extends BaseComponent {
    private Paint valuePaint;
    private Paint iconPaint;
    private Paint titlePaint;
    private Paint bottomIconPaint;
    private Paint bottomTitlePaint;
    private Position position;
    /**
     * Fetched once from the subclass during construction and reused on every frame;
     * drawCounterData reads its width and height to center it, so it must be non-null by then.
     */
    private Bitmap counterBitmap;
    /**
     * Built at declaration rather than in initComponent, so it can be configured first and then
     * copied as the template for valuePaint and titlePaint.
     */
    private Paint bottomValuePaint = new Paint();
    /**
     * Shared scratch buffer for title and value text, emptied with setLength(0) before each use so
     * earlier text is not carried into the next string.
     */
    private StringBuilder sbValue = new StringBuilder();
    private ComplicationPosition complicationPosition;


    public BaseCounterComponent(Context context, ComplicationPosition position) {
        super(context, position);
        counterBitmap = getCounterBitmap();
        complicationPosition = position;
    }

    @Override
    public void initComponent(Position position) {
        Typeface primaryTypeface = WatchModel.get().getPrimaryTypeface();
        this.position = position;

        bottomValuePaint.setTypeface(primaryTypeface);
        bottomValuePaint.setColor(Color.WHITE);
        bottomValuePaint.setTextSize(getScaledSize(22));
        bottomValuePaint.setAntiAlias(true);

        // The copy inherits the primary typeface, the 22-unit scaled size and antialiasing, then
        // switches to black italic; onColorChange never touches valuePaint, so side-slot values
        // stay black in every mode.
        valuePaint = new Paint(bottomValuePaint);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTypeface(Typeface.create(primaryTypeface, Typeface.ITALIC));

        iconPaint = new Paint();
        iconPaint.setAntiAlias(true);

        titlePaint = new Paint(bottomValuePaint);
        titlePaint.setTextSize(getScaledSize(18));

        // The bottom paints start as copies, so they can take their own color filter and color
        // separately from the side-slot paints.
        bottomIconPaint = new Paint(iconPaint);
        bottomTitlePaint = new Paint(titlePaint);

        // Runs last because it sets colors and filters on every paint created above; calling it
        // earlier would hit null fields.
        onColorChange(false);
    }

    public abstract int getValue();

    public abstract String getTitle();

    protected abstract Bitmap getCounterBitmap();


    @Override
    protected void drawAmbientMode(Canvas canvas, Object... args) {
        drawInteractiveMode(canvas, args);
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... args) {
        ComplicationBgRender.get().drawSmallCounter(canvas, position, complicationPosition, complicationBgPaint);
        drawCounterData(canvas);
    }

    @Override
    public void onAmbientModeChange(boolean ambient) {
        super.onAmbientModeChange(ambient);
        // Only bottomValuePaint has its antialiasing switched; the colors for the new mode are
        // then reapplied.
        switchAntialias(ambient, bottomValuePaint);
        onColorChange(ambient);
    }

    @Override
    public void onColorChange(boolean ambient) {
        super.onColorChange(ambient);

        ColorData colorData = getColorData(ambient);

        // Dimmed ambient (ambient without the full-ambient setting) uses textColor2 for every
        // tinted paint; otherwise the background and the bottom icon and title take textColor
        // while the other paints keep textColor2.
        if (ambient && !ConfigData.get().fullAmbient) {
            iconPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor2));
            bottomValuePaint.setColor(colorData.textColor2);
            titlePaint.setColor(colorData.textColor2);
            complicationBgPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor2));

            bottomIconPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor2));
            bottomTitlePaint.setColor(colorData.textColor2);
        } else {
            iconPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor2));
            bottomValuePaint.setColor(colorData.textColor2);
            titlePaint.setColor(colorData.textColor2);
            complicationBgPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor));

            bottomIconPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor));
            bottomTitlePaint.setColor(colorData.textColor);
        }
    }

    private void drawCounterData(Canvas canvas) {
        if (complicationPosition == ComplicationPosition.BOTTOM) {
            // Bottom slot stacks icon, title and value; the scaled center minus half the bitmap
            // size gives the top-left corner, so if getScaledSize(x) is 200 a 40-pixel-wide icon
            // starts at 180. The text calls get raw position values, the bitmap call getScaledSize
            // results.
            drawBitmapNoScale(canvas, counterBitmap, getScaledSize(position.getX()) - (counterBitmap.getWidth() * 0.5f),
                    getScaledSize(position.getY() - 40) - (counterBitmap.getHeight() * 0.5f), bottomIconPaint);

            sbValue.setLength(0);
            sbValue.append(getTitle());
            drawTextInCenterHorizontal(canvas, bottomTitlePaint, sbValue.toString(), position.getX(), position.getY() - 10);


            sbValue.setLength(0);
            sbValue.append(getValue());
            drawTextInCenterHorizontal(canvas, bottomValuePaint, sbValue.toString(), position.getX(), position.getY() + 10);
        } else {
            // Side slots show no title: the icon is centered 20 units left of the position and the
            // value is drawn 17 units right and 8 down with the black italic valuePaint.
            drawBitmapNoScale(canvas, counterBitmap, getScaledSize(position.getX() - 20) - (counterBitmap.getWidth() * 0.5f),
                    getScaledSize(position.getY()) - (counterBitmap.getHeight() * 0.5f), iconPaint);

            sbValue.setLength(0);
            sbValue.append(getValue());
            drawTextInCenterHorizontal(canvas, valuePaint, sbValue.toString(), position.getX() + 17, position.getY() + 8);
        }
    }

    private boolean showIcon() {
        return counterBitmap != null;
    }
}
