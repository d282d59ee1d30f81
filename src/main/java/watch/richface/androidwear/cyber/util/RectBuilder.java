package watch.richface.androidwear.cyber.util;

import android.graphics.Rect;

/**
 * Tap rectangles on the screen.
 */
public final class RectBuilder {

    /**
     * Half the side of a tap square, in base units.
     */
    private static final int HALF_SIZE = 40;

    private RectBuilder() {
    }

    /**
     * The square 40 base units either side of (x, y), given in absolute base coordinates (top-left
     * origin), scaled to screen pixels. For example (100, 100) at scale 1 gives (60, 60, 140, 140).
     */
    public static Rect createRect(int x, int y, float scale) {
        // Each edge is rounded on its own, and edges can go negative near the top-left: (10, 10)
        // at scale 0.75 gives (-22, -22, 38, 38).
        return new Rect(
                Math.round((x - HALF_SIZE) * scale),
                Math.round((y - HALF_SIZE) * scale),
                Math.round((x + HALF_SIZE) * scale),
                Math.round((y + HALF_SIZE) * scale));
    }
}
