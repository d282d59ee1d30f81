package watch.richface.androidwear.cyber.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

import watch.richface.androidwear.cyber.model.WatchModel;

/**
 * Bitmaps from image sets. A set is an array resource of drawables (res/values/arrays.xml); each
 * image is decoded at its pixel size (480 base layout), scaled by the watch scale and cached.
 */
public class ImageUtil {

    private static ImageUtil instance;

    private Context context;
    /**
     * Keyed by set name and index, e.g. "complication_bg_images#4".
     */
    private final Map<String, Bitmap> cache = new HashMap<>();
    /**
     * Scale the cached bitmaps were made for; the cache is emptied when the watch scale changes.
     */
    private float cachedScale = -1f;

    private ImageUtil() {
    }

    public static ImageUtil get() {
        if (instance == null) {
            instance = new ImageUtil();
        }
        return instance;
    }

    /**
     * Keeps the context for resource lookups and drops every cached bitmap.
     */
    public static void init(Context context) {
        get().context = context;
        get().cache.clear();
    }

    /**
     * The image at index of the named set, scaled to the screen.
     */
    public Bitmap getBitmap(String arraySet, int index) {
        float scale = WatchModel.get().getScale();
        // Exact comparison: any change of scale drops every bitmap, so bitmaps at different scales
        // never mix. The starting -1 makes the first call record the scale.
        if (scale != cachedScale) {
            cache.clear();
            cachedScale = scale;
        }
        String key = arraySet + "#" + index;
        Bitmap bitmap = cache.get(key);
        // A missing bitmap is loaded once and kept until init or a scale change.
        if (bitmap == null) {
            bitmap = loadBitmap(arraySet, index, scale);
            cache.put(key, bitmap);
        }
        return bitmap;
    }

    private Bitmap loadBitmap(String arraySet, int index, float scale) {
        Resources resources = context.getResources();
        TypedArray images = resources.obtainTypedArray(resources.getIdentifier(arraySet, "array", context.getPackageName()));
        // An index past the end of the array gives 0 here.
        int drawableId = images.getResourceId(index, 0);
        // Recycled as soon as the id is read; images must not be used after this.
        images.recycle();

        // Decoded at the file's own pixel size: the images are drawn for the 480 base layout, not
        // for a screen density.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap decoded = BitmapFactory.decodeResource(resources, drawableId, options);
        // Rounded and at least 1 pixel, since createScaledBitmap rejects a zero size: 100 px at
        // scale 0.75 gives 75, and 1 px at 0.3 still gives 1.
        int width = Math.max(1, Math.round(decoded.getWidth() * scale));
        int height = Math.max(1, Math.round(decoded.getHeight() * scale));
        // true filters the scaling for smoother edges.
        return Bitmap.createScaledBitmap(decoded, width, height, true);
    }
}
