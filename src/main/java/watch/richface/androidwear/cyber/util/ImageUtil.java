package watch.richface.androidwear.cyber.util;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import watch.richface.androidwear.cyber.model.WatchModel;

/**
 * Bitmaps from image sets. A set is an array resource of drawables (res/values/arrays.xml); each
 * image is decoded at its pixel size (480 base layout), scaled by the watch scale and cached.
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";

    private static ImageUtil instance;

    private Context context;
    private final Map<String, Bitmap> cache = new HashMap<>();
    /**
     * Scale the cached bitmaps were made for; the cache is emptied when the watch scale changes.
     */
    private float cachedScale = -1f;

    private ImageUtil() {
    }

    public static synchronized ImageUtil get() {
        if (instance == null) {
            instance = new ImageUtil();
        }
        return instance;
    }

    /**
     * Keeps the application context for resource lookups and drops every cached bitmap.
     */
    public static void init(Context context) {
        ImageUtil util = get();
        synchronized (util.cache) {
            util.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            util.cache.clear();
            util.cachedScale = -1f;
        }
    }

    /**
     * The image at index of the named set, scaled to the screen. A missing set or index is
     * logged and gives a 1x1 transparent bitmap so drawing goes on.
     */
    public Bitmap getBitmap(String arraySet, int index) {
        synchronized (cache) {
            float scale = WatchModel.get().getScale();
            if (scale != cachedScale) {
                cache.clear();
                cachedScale = scale;
            }
            String key = arraySet + "#" + index;
            Bitmap bitmap = cache.get(key);
            if (bitmap == null) {
                bitmap = loadBitmap(arraySet, index, scale);
                cache.put(key, bitmap);
            }
            return bitmap;
        }
    }

    private Bitmap loadBitmap(String arraySet, int index, float scale) {
        if (context == null) {
            Log.e(TAG, "getBitmap: not initialised, " + arraySet + " " + index);
            return emptyBitmap();
        }
        Resources resources = context.getResources();
        int arrayId = resources.getIdentifier(arraySet, "array", context.getPackageName());
        if (arrayId == 0) {
            Log.e(TAG, "getBitmap: no image set " + arraySet);
            return emptyBitmap();
        }
        int drawableId;
        TypedArray images = resources.obtainTypedArray(arrayId);
        try {
            drawableId = index >= 0 && index < images.length() ? images.getResourceId(index, 0) : 0;
        } finally {
            images.recycle();
        }
        if (drawableId == 0) {
            Log.e(TAG, "getBitmap: no image " + index + " in set " + arraySet);
            return emptyBitmap();
        }

        // Decoded at the file's own pixel size: the images are drawn for the 480 base layout, not
        // for a screen density.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = false;
        Bitmap decoded = BitmapFactory.decodeResource(resources, drawableId, options);
        if (decoded == null) {
            Log.e(TAG, "getBitmap: cannot decode image " + index + " of set " + arraySet);
            return emptyBitmap();
        }
        int width = Math.max(1, Math.round(decoded.getWidth() * scale));
        int height = Math.max(1, Math.round(decoded.getHeight() * scale));
        if (width == decoded.getWidth() && height == decoded.getHeight()) {
            return decoded;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(decoded, width, height, true);
        if (scaled != decoded) {
            decoded.recycle();
        }
        return scaled;
    }

    private static Bitmap emptyBitmap() {
        return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
    }
}
