package watch.richface.androidwear.cyber.service;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.support.wearable.watchface.WatchFaceService;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.util.JobTrigger;

/**
 * Test helper playing the host: starts CoreWatchFace and its engine on a 480x480 screen with fresh
 * settings, taps it, and draws frames into a canvas that records the texts and bitmaps drawn.
 */
final class FaceRun {
    final CoreWatchFace face;
    final WatchFace.Engine engine;

    /**
     * The order matters: engine created, beforeSize run, then the screen sized.
     */
    private FaceRun(Runnable beforeSize) {
        face = Robolectric.setupService(CoreWatchFace.class);
        engine = face.onCreateEngine();
        engine.onCreate(engine.getSurfaceHolder());
        // The engine exists but the screen has no size yet.
        beforeSize.run();
        // Every test starts on a 480x480 screen; tests resize it through onSurfaceChanged.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 480);
    }

    /**
     * Starts the face after dropping the singletons' state left by an earlier test (preferences are
     * fresh in every Robolectric test).
     */
    static FaceRun start() {
        return start(() -> { });
    }

    /**
     * Starts the face, running beforeSize once the engine is created and before the screen has a
     * size.
     */
    static FaceRun start(Runnable beforeSize) {
        // Clearing the singleton makes the next ConfigData.get() build fresh state; otherwise
        // values set by an earlier test would carry over.
        try {
            Field instance = ConfigData.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Drops request times and jobs left by an earlier test.
        JobTrigger.get().onDestroy();
        return new FaceRun(beforeSize);
    }

    void tap(int x, int y) {
        // A plain tap at screen coordinates; the event time is not used by these tests.
        engine.onTapCommand(WatchFaceService.TAP_TYPE_TAP, x, y, 0L);
    }

    /**
     * Asks the host for a frame and lets the main looper draw it.
     */
    Bitmap hostFrame() {
        // invalidate only posts the draw; idling the main looper runs it before the frame is read.
        engine.invalidate();
        shadowOf(Looper.getMainLooper()).idle();
        return engine.getFrame();
    }

    Frame draw() {
        Frame frame = new Frame();
        // Draws straight into the recording canvas, bypassing the host, over the full 480x480
        // bounds.
        engine.onDraw(frame, new Rect(0, 0, 480, 480));
        return frame;
    }

    /**
     * A canvas that keeps what was drawn on it.
     */
    static final class Frame extends Canvas {
        final List<String> texts = new ArrayList<>();
        /**
         * One entry per distinct text: a text drawn twice keeps only its last position and colour.
         */
        final Map<String, Float> textY = new HashMap<>();
        final Map<String, Integer> textColor = new HashMap<>();
        final List<Bitmap> bitmaps = new ArrayList<>();
        final Map<Bitmap, Float> bitmapTop = new HashMap<>();

        Frame() {
            super(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            textY.put(text, y);
            textColor.put(text, paint.getColor());
            // Still draws, so the pixels match what the face drew.
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
            bitmaps.add(bitmap);
            bitmapTop.put(bitmap, top);
            super.drawBitmap(bitmap, left, top, paint);
        }

        boolean hasImage(String set, int index) {
            return bitmaps.contains(ImageUtil.get().getBitmap(set, index));
        }
    }
}
