/*
 * Draws a lock-state icon at a fixed position, choosing the image from whether the watch has a
 * chin and from the locked setting. Ambient drawing delegates to interactive drawing, so both
 * modes show the same image.
 */
package watch.richface.androidwear.cyber.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import watch.richface.androidwear.cyber.model.Position;
import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.androidwear.cyber.ui.component.base.BaseComponent;
import watch.richface.androidwear.cyber.util.ImageUtil;
import watch.richface.androidwear.cyber.util.PositionUtil;
import watch.richface.shared.settings.ConfigData;

/**
 * Lock icon component
 */
public class LockerComponent extends BaseComponent {

	private Paint lockerPaint;
	/**
	 * Loaded once in initComponent from locker_images indices 0 to 3.
	 */
	private Bitmap lockImage, unlockImage, lockChinImage, unlockChinImage;
	/**
	 * One position is used when the watch has a chin, the other otherwise.
	 */
	private Position lockerPosition, lockerChinPosition;

	public LockerComponent(Context context) {
		super(context);
	}

	@Override
	public void initComponent(Position pos) {

		lockerPosition = PositionUtil.getInstance().getPosition("locker");
		lockerChinPosition = PositionUtil.getInstance().getPosition("locker_chin");

		lockerPaint = new Paint();
		lockerPaint.setAntiAlias(true);
		lockerPaint.setDither(true);
		lockerPaint.setFilterBitmap(true);

		lockImage = ImageUtil.get().getBitmap("locker_images", 0);
		unlockImage = ImageUtil.get().getBitmap("locker_images", 1);
		unlockChinImage = ImageUtil.get().getBitmap("locker_images", 2);
		lockChinImage = ImageUtil.get().getBitmap("locker_images", 3);

	}

	@Override
	public void drawAmbientMode(Canvas canvas, Object... params) {
		drawInteractiveMode(canvas, params);
	}

	@Override
	public void drawInteractiveMode(Canvas canvas, Object... params) {

		if (WatchModel.get().isHasChin()) {
			// With a chin, index 2 is drawn when not locked and index 3 when locked; without one,
			// index 0 when not locked and index 1 when locked.
			drawBitmap(canvas, !ConfigData.get().locked ? unlockChinImage : lockChinImage, lockerChinPosition.getX(), lockerChinPosition.getY(), lockerPaint);
		} else {
			drawBitmap(canvas, !ConfigData.get().locked ? lockImage : unlockImage, lockerPosition.getX(), lockerPosition.getY(), lockerPaint);
		}

	}

}
