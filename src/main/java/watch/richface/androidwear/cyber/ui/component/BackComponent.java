/*
 * Draws a back icon at the position PositionUtil registers under "back", tinted with the current
 * text colour through the paint's colour filter, and draws nothing in ambient mode.
 */
package watch.richface.androidwear.cyber.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.ui.component.base.BaseComponent;
import watch.richface.androidwear.cyber.util.ColorData;
import watch.richface.androidwear.cyber.util.ColorUtil;
import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.androidwear.cyber.util.PositionUtil;

public class BackComponent extends BaseComponent {

    /**
     * Looked up once in initComponent; drawInteractiveMode assumes that call has already run.
     */
    private Position backPosition;
    private Paint backPaint;
    private Bitmap backImage;

    public BackComponent(Context context) {
        super(context);
    }

    @Override
    public void initComponent(Position position) {
        backPosition = PositionUtil.getInstance().getPosition("back");

        backPaint = new Paint();
        backPaint.setAntiAlias(true);
        backPaint.setDither(true);
        backPaint.setFilterBitmap(true);

        // Loaded once and reused for every frame; only the paint's filter changes with colours.
        backImage = ImageUtil.get().getBitmap("menu_exit_back_images", 2);
    }

    @Override
    public void drawInteractiveMode(Canvas canvas, Object... params) {
        // Icon colour comes entirely from backPaint's colour filter, which onColorChange replaces.
        drawBitmap(canvas, backImage, backPosition.getX(), backPosition.getY(), backPaint);
    }

    @Override
    public void drawAmbientMode(Canvas canvas, Object... params) {

    }

    @Override
    public void onAmbientModeChange(boolean ambient) {
        super.onAmbientModeChange(ambient);
        // Re-tints the icon for ambient mode.
        onColorChange(ambient);
    }

    @Override
    public void onColorChange(boolean ambient) {
        super.onColorChange(ambient);
        ColorData colorData = getColorData(ambient);
        // Builds the filter from textColor, so the icon matches the text of the active palette.
        backPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor));
    }

}
