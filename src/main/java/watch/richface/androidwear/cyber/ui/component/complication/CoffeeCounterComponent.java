/*
 * Coffee counter for the counter base: it supplies image 26 from the placeholder_small_images set
 * as the icon, ConfigData.currentCoffee as the value, and "Coffee" as the title, which the base
 * shows only in the bottom slot.
 */
package watch.richface.androidwear.cyber.ui.component.complication;

import android.content.Context;
import android.graphics.Bitmap;

import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;

public class CoffeeCounterComponent extends BaseCounterComponent {
    private static final String TITLE = "Coffee";

    public CoffeeCounterComponent(Context context, ComplicationPosition position) {
        super(context, position);
    }

    @Override
    protected Bitmap getCounterBitmap() {
        return ImageUtil.get().getBitmap("placeholder_small_images", 26);
    }

    @Override
    public int getValue() {
        return ConfigData.get().currentCoffee;
    }

    @Override
    public String getTitle() {
        return TITLE;
    }
}
