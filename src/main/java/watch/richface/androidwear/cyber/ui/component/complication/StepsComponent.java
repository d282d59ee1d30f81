/*
 * Draws the step-count complication by passing the current and goal step counts from the shared
 * config to the inherited fit-data drawing. Ambient mode draws exactly like interactive mode. The
 * subclass supplies the icon, the "STEPS" title and how a numeric value is written into the
 * inherited text buffer.
 */
package watch.richface.androidwear.cyber.ui.component.complication;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;

public class StepsComponent extends BaseFitComponent {

    public StepsComponent(Context context, ComplicationPosition complicationPosition) {
        super(context, complicationPosition);
    }

    @Override
    protected void drawAmbientMode(Canvas canvas, Object... params) {
        drawInteractiveMode(canvas, params);
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... params) {
        drawData(canvas);
    }

    private void drawData(Canvas canvas) {
        drawFitData(canvas, ConfigData.get().currentSteps, ConfigData.get().goalSteps);
    }

    @Override
    protected Bitmap getIcon() {
        return ImageUtil.get().getBitmap("placeholder_small_images", 18);
    }

    @Override
    protected void setValue(float value) {
        // The cast truncates toward zero, so 1234.9 is appended as 1234; the buffer is not cleared
        // here first.
        sbValue.append((int) value);
    }

    @Override
    protected String getTitle() {
        return "STEPS";
    }
}
