/*
 * Stand-in for the wearable support library's WatchFaceService, which no package registry serves.
 * It is not the library: it only carries the members the watch face calls, on top of the
 * framework's WallpaperService, and takes the host's part through a few plain dispatch calls
 * (ambient changes, time ticks, taps and complication data) so the face can run without a watch.
 */
package android.support.wearable.watchface;

import android.service.wallpaper.WallpaperService;
import android.support.wearable.complications.ComplicationData;

public abstract class WatchFaceService extends WallpaperService {

    public static final int TAP_TYPE_TOUCH = 0;
    public static final int TAP_TYPE_TOUCH_CANCEL = 1;
    public static final int TAP_TYPE_TAP = 2;

    public abstract class Engine extends WallpaperService.Engine {
        private boolean inAmbientMode;
        private int[] activeComplications = new int[0];

        public void onAmbientModeChanged(boolean inAmbientMode) {
        }

        public void onTimeTick() {
        }

        public void onTapCommand(int tapType, int x, int y, long eventTime) {
        }

        public void onComplicationDataUpdate(int complicationId, ComplicationData complicationData) {
        }

        public final boolean isInAmbientMode() {
            return inAmbientMode;
        }

        /**
         * Only stores the ids, unlike the library, which passes them to the system that then
         * delivers complication data.
         */
        public final void setActiveComplications(int... complicationIds) {
            activeComplications = complicationIds.clone();
        }

        /**
         * Host side: the ids the face asked complication data for.
         */
        public final int[] getActiveComplications() {
            return activeComplications.clone();
        }

        /**
         * Host side: enters or leaves ambient mode and tells the face.
         */
        public final void dispatchAmbientModeChanged(boolean inAmbientMode) {
            this.inAmbientMode = inAmbientMode;
            onAmbientModeChanged(inAmbientMode);
        }
    }
}
