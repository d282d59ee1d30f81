/*
 * Stand-in for the wearable support library's CanvasWatchFaceService, which no package registry
 * serves. invalidate() asks for a frame, which the main looper draws later, as the host does, into
 * a bitmap the host keeps (getFrame()), sized by the last onSurfaceChanged, so a run can look at or
 * save what the face drew.
 */
package android.support.wearable.watchface;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WatchFaceService {

    public class Engine extends WatchFaceService.Engine {
        private Bitmap frame;
        private final Rect bounds = new Rect();
        private final Handler handler = new Handler(Looper.getMainLooper());
        private boolean framePending;

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            bounds.set(0, 0, width, height);
            frame = width > 0 && height > 0 ? Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) : null;
        }

        public void onDraw(Canvas canvas, Rect bounds) {
        }

        /**
         * Posts one pending frame to the main looper; several calls before it runs give one draw.
         */
        public void invalidate() {
            if (!framePending) {
                framePending = true;
                handler.post(this::drawFrame);
            }
        }

        /**
         * The host draws no frame for a destroyed engine.
         */
        @Override
        public void onDestroy() {
            handler.removeCallbacksAndMessages(null);
            framePending = false;
            super.onDestroy();
        }

        /**
         * Draws the pending frame into the host's bitmap; nothing happens before the surface has
         * a size.
         */
        private void drawFrame() {
            framePending = false;
            if (frame != null) {
                frame.eraseColor(0);
                // The library's engine draws onto the SurfaceHolder's canvas; this one draws into
                // its own bitmap and never touches the surface.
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
