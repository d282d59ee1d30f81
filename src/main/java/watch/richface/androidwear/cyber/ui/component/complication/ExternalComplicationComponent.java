package watch.richface.androidwear.cyber.ui.component.complication;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.ComplicationText;
import android.text.TextUtils;

import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.ui.component.base.BaseComponent;
import watch.richface.androidwear.cyber.util.ColorData;
import watch.richface.androidwear.cyber.util.ColorUtil;
import watch.richface.androidwear.cyber.util.ComplicationBgRender;
import watch.richface.shared.settings.ConfigData;
import watch.richface.shared.settings.enums.ComplicationPosition;

/**
 * A slot showing an outside complication: the short text of the latest ComplicationData centred
 * on the small slot background. Without data or short text only the background is drawn.
 */
public class ExternalComplicationComponent extends BaseComponent {

    /**
     * Text size in base units, scaled to the screen when set on the paint.
     */
    private static final float TEXT_SIZE = 22f;
    /**
     * Widest text in base units; longer text is drawn smaller to fit the background.
     */
    private static final float MAX_TEXT_WIDTH = 70f;

    private Position position;
    private Paint textPaint;
    private ComplicationData complicationData;

    public ExternalComplicationComponent(Context context, ComplicationPosition complicationPosition) {
        super(context, complicationPosition);
    }

    @Override
    public void initComponent(Position position) {
        this.position = position;
        textPaint = new Paint();
        textPaint.setTypeface(Typeface.create(WatchModel.get().getPrimaryTypeface(), Typeface.ITALIC));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getScaledSize(TEXT_SIZE));
        // Starts with the interactive colours; textPaint must already exist, because onColorChange
        // sets its colour.
        onColorChange(false);
    }

    /**
     * Keeps the data as the latest; null forgets the previous data.
     */
    @Override
    public void onComplicationUpdate(int id, ComplicationData data) {
        super.onComplicationUpdate(id, data);
        complicationData = data;
    }

    @Override
    protected void drawAmbientMode(Canvas canvas, Object... params) {
        // Ambient draws the same background and text; the ambient colours and anti-aliasing come
        // from onAmbientModeChange.
        drawInteractiveMode(canvas, params);
    }

    @Override
    protected void drawInteractiveMode(Canvas canvas, Object... params) {
        // The background is drawn on every frame, even when there is no text.
        ComplicationBgRender.get().drawSmallComplication(canvas, position, complicationPosition, complicationBgPaint);

        String text = getShortText(System.currentTimeMillis());
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Reset to the base size on every frame, because a long text on an earlier frame left the
        // paint shrunk.
        textPaint.setTextSize(getScaledSize(TEXT_SIZE));
        float width = getTextLength(textPaint, text);
        float maxWidth = getScaledSize(MAX_TEXT_WIDTH);
        if (width > maxWidth) {
            // Shrinks in proportion so the text fits maxWidth: a text 1.5 times too wide is drawn
            // at two thirds of the size.
            textPaint.setTextSize(textPaint.getTextSize() * maxWidth / width);
        }
        // Centred on the slot: x moves left by half the text width, and the baseline moves down by
        // half the text height.
        drawText(canvas, textPaint, text, getScaledSize(position.getX()) - getHalfTextLength(textPaint, text),
                getScaledSize(position.getY()) + getTextHalfHeight(textPaint));
    }

    /**
     * The short text at the given time, or null when there is none or the data is not active then.
     */
    private String getShortText(long now) {
        // Read once, so that every check and use below sees the same data even if
        // onComplicationUpdate replaces it meanwhile.
        ComplicationData data = complicationData;
        // No text before init, while position is still null, or outside the time range in which
        // the data is active.
        if (data == null || position == null || !data.isActiveAt(now)) {
            return null;
        }
        ComplicationText shortText = data.getShortText();
        if (shortText == null) {
            return null;
        }
        // Resolved for now, because a ComplicationText can change with time.
        CharSequence text = shortText.getTextAt(context.getResources(), now);
        return text == null ? null : text.toString();
    }

    @Override
    public void onAmbientModeChange(boolean ambient) {
        super.onAmbientModeChange(ambient);
        switchAntialias(ambient, textPaint, complicationBgPaint);
        // Recolours for the new mode; this needs textPaint, so init must have run first.
        onColorChange(ambient);
    }

    @Override
    public void onColorChange(boolean ambient) {
        super.onColorChange(ambient);
        ColorData colorData = getColorData(ambient);
        // Like the other small slots: dimmed ambient tints the background with textColor2,
        // otherwise with textColor; the text takes textColor2.
        textPaint.setColor(colorData.textColor2);
        if (ambient && !ConfigData.get().fullAmbient) {
            complicationBgPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor2));
        } else {
            complicationBgPaint.setColorFilter(ColorUtil.getSimpleColorFilter(colorData.textColor));
        }
    }
}
