package watch.richface.androidwear.cyber.util;

import android.graphics.Rect;

/**
 * A tap region in screen pixels and the action id it stands for.
 */
public class TapPosition {

    public final Rect rect;
    public final int positionId;

    /**
     * rect is kept as given, so later changes to it by the caller move the tap area.
     */
    public TapPosition(Rect rect, int positionId) {
        this.rect = rect;
        this.positionId = positionId;
    }

    /**
     * Left and top edges are inside, right and bottom edges outside (Rect.contains).
     */
    public boolean isTouched(int x, int y) {
        return rect.contains(x, y);
    }
}
