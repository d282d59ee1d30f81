package watch.richface.androidwear.cyber.ui.component.base;

import android.graphics.Canvas;
import android.support.wearable.complications.ComplicationData;

import watch.richface.androidwear.cyber.model.Position;

/**
 * A part of the watch face: set up once the screen size is known, drawn every frame, and told
 * about mode, colour, data and lifecycle changes.
 */
public interface Component {

    /**
     * Sets the component up for the current screen; position may be null for components that look
     * up their own.
     */
    void init(Position position);

    /**
     * Draws one frame; ambient tells which mode the frame is for, and params carry extra values
     * for this frame.
     */
    void draw(Canvas canvas, boolean ambient, Object... params);

    /**
     * Called when the watch enters or leaves ambient mode; ambient is the new mode.
     */
    void onAmbientModeChange(boolean ambient);

    /**
     * Re-applies the colours of the given mode from the current settings.
     */
    void onColorChange(boolean ambient);

    /**
     * Latest data of the complication with that id; data may be null.
     */
    void onComplicationUpdate(int id, ComplicationData data);

    /**
     * Called on every time tick.
     */
    void onUpdate();

    void onStartAnimation();

    void onStopAnimation();

    void onDestroy();
}
