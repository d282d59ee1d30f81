package watch.richface.androidwear.cyber.service;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: plays the host, creates CoreWatchFace and its engine on a 480x480 screen, draws an
 * interactive and an ambient frame and writes them as PNG files under target/. Run by the README's
 * start command; not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchFaceExample {

    @Test
    public void drawFrames() throws Exception {
        // setupService runs the service's onCreate before handing it back, so the engine is built
        // from a created service.
        CoreWatchFace face = Robolectric.setupService(CoreWatchFace.class);
        WatchFace.Engine engine = face.onCreateEngine();
        // Same order as the host: the engine is created first, then sized to 480x480. Frames are
        // drawn at that size.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 480, 480);

        engine.invalidate();
        shadowOf(Looper.getMainLooper()).idle(); // the host draws the asked-for frame
        save(engine.getFrame(), "watchface-interactive.png");

        // Switching to ambient draws nothing by itself. The frame is requested again and the
        // looper idled again.
        engine.dispatchAmbientModeChanged(true);
        engine.invalidate();
        shadowOf(Looper.getMainLooper()).idle();
        save(engine.getFrame(), "watchface-ambient.png");
    }

    private static void save(Bitmap frame, String name) throws Exception {
        // The path is relative to the working directory. If target/ does not exist,
        // FileOutputStream throws FileNotFoundException.
        File file = new File("target", name).getAbsoluteFile();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file);
    }
}
