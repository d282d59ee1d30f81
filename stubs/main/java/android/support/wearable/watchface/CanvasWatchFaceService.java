/*
 * Stand-in for the wearable support library's CanvasWatchFaceService, which no package registry
 * serves. invalidate() draws a frame at once into a bitmap the host keeps (getFrame()), sized by
 * the last onSurfaceChanged, so a run can look at or save what the face drew.
 */
package android.support.wearable.watchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {

    public class Engine extends WatchFaceService.Engine {
        private Bitmap frame;
        private final Rect bounds = new Rect();

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            bounds.set(0, 0, width, height);
            frame = width > 0 && height > 0 ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null;
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /**
         * Draws the next frame straight away into the host's bitmap; nothing happens before the
         * surface has a size.
         */
        public void invalidate() {
            if (frame != null) {
                frame.eraseColor(0);
                onDraw(new Canvas(frame), new Rect(bounds));
            }
        }

        /**
         * Host side: the last frame drawn, or null before the surface has a size.
         */
        public Bitmap getFrame() {
            return frame;
        }
    }
}
