/*
 * Paints the watch background. It fills with the palette's background colour and then draws a
 * bitmap chosen by the view option, whether the device has a chin and the full-ambient setting.
 * onColorChange sets the fill colour and the bitmap colour filters from ColorData, and
 * initComponent calls it with ambient colours so that state exists before the first draw. Every
 * ambient switch re-runs it.
 */
package watch.richface.androidwear.cyber.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.ui.component.base.BaseComponent;
import watch.richface.androidwear.cyber.util.ColorData;
import watch.richface.androidwear.cyber.util.ColorUtil;
import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.WatchOption;

public class BackgroundComponent extends BaseComponent {

    /**
     * Fill colour for drawColor, copied from ColorData.bgColor in onColorChange.
     */
    private int background;
    private Paint indexPaint;
    private Paint backgroundPaint = new Paint();
    private Paint linesPaint;
    private Bitmap backgroundBitmap;
    private Bitmap backgroundChinBitmap;
    private Bitmap backgroundAmbientBitmap;
    private Bitmap backgroundMenuBitmap;

    public BackgroundComponent(Context context) {
        super(context);
    }

    @Override
    public void initComponent(Position position) {
        backgroundBitmap = ImageUtil.get().getBitmap("background_images", 0);
        // The menu background uses the same image entry, index 0, as the clock face.
        backgroundMenuBitmap = ImageUtil.get().getBitmap("background_images", 0);
        backgroundChinBitmap = ImageUtil.get().getBitmap("background_images", 1);
        backgroundAmbientBitmap = ImageUtil.get().getBitmap("background_images", 2);

        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setFilterBitmap(true);

        // The copy constructor takes the anti-alias, dither and filter flags already set on
        // backgroundPaint.
        indexPaint = new Paint(backgroundPaint);
        linesPaint = new Paint(backgroundPaint);

        // Initial colours are the ambient ones until the next onColorChange or ambient change.
        onColorChange(true);
    }

    @Override
    public void drawInteractiveMode(Canvas canvas, Object... params) {
        canvas.drawColor(background);
        // The clock view uses the chin variant on devices where WatchModel reports a chin; every
        // other view option uses the menu bitmap.
        if (WatchOption.CLOCK.equals(ConfigData.get().viewOption)) {
            canvas.drawBitmap(
                    WatchModel.get().isHasChin()
                            ? backgroundChinBitmap : backgroundBitmap, 0, 0, backgroundPaint);
        } else {
            canvas.drawBitmap(backgroundMenuBitmap, 0, 0, backgroundPaint);
        }
    }

    @Override
    public void drawAmbientMode(Canvas canvas, Object... params) {
        // With full ambient, the interactive-style coloured background is kept; otherwise only the
        // dedicated ambient bitmap is drawn, with no fill.
        if (ConfigData.get().fullAmbient) {
            canvas.drawColor(background);
            canvas.drawBitmap(
                    WatchModel.get().isHasChin()
                            ? backgroundChinBitmap : backgroundBitmap, 0, 0, backgroundPaint);
        } else {
            canvas.drawBitmap(backgroundAmbientBitmap, 0, 0, backgroundPaint);
        }
    }

    @Override
    public void onAmbientModeChange(boolean ambient) {
        super.onAmbientModeChange(ambient);
        onColorChange(ambient);
    }

    @Override
    public void onColorChange(boolean ambient) {
        super.onColorChange(ambient);
        ColorData colorData = getColorData(ambient);
        background = colorData.bgColor;

        indexPaint.setColorFilter(ColorUtil.adjustColor(
                colorData.hueValue, colorData.satValue, colorData.brightnessValue));
        // The hue, saturation and brightness adjustment recolours the background bitmaps to the
        // palette.
        backgroundPaint.setColorFilter(ColorUtil.adjustColor(
                colorData.hueValue, colorData.satValue, colorData.brightnessValue));
        linesPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the main background bitmap after the base cleanup.
        backgroundBitmap = null;
    }
}
