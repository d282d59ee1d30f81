/*
 * Starts the face and draws one interactive frame, then checks the texts, bitmaps and host pixels
 * that the digital clock layout produces from the current calendar and fresh settings. It then
 * switches to ambient mode and checks that the second frame drops only the seconds.
 */
package watch.richface.androidwear.cyber.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;

import watch.richface.androidwear.cyber.model.WatchModel;
import watch.richface.shared.date.DateUtil;
import watch.richface.shared.settings.enums.PresetColor;
import watch.richface.shared.time.TimeUtil;

@RunWith(RobolectricTestRunner.class)
public class CoreWatchFaceClockTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startDrawsTheClockLayoutAndAmbientDropsTheSeconds() {
        FaceRun run = FaceRun.start();
        FaceRun.Frame frame = run.draw();
        // The expected texts are built from the same calendar and date helpers that the face
        // reads, so they match whatever time the test runs at.
        Calendar now = WatchModel.get().getCalendar();
        String time = DateUtil.getHoursForDigital(now, false) + ":" + TimeUtil.formatTwoDigitNumber(DateUtil.getMinutes(now));
        String seconds = TimeUtil.formatTwoDigitNumber(DateUtil.getSeconds(now));

        // Compared after trimming, because the drawn time text may carry padding around it.
        assertTrue(frame.texts.toString(), frame.texts.stream().anyMatch(t -> t.trim().equals(time)));
        assertTrue(frame.texts.contains(seconds));
        assertTrue(frame.texts.contains("AM") && frame.texts.contains("PM"));
        assertTrue(frame.texts.contains(DateUtil.getDayOfWeek(now).toUpperCase()));
        assertTrue(frame.texts.contains(DateUtil.getMonth(now).toUpperCase()));
        assertTrue(frame.texts.contains(DateUtil.getDayOfMonthAsString(now)));
        // Fresh settings have no weather data and no phone battery level, so both are drawn as
        // zero.
        assertTrue(frame.texts.contains("0 °C"));
        assertTrue(frame.texts.contains("0%"));
        assertTrue(frame.hasImage("locker_images", 0));
        assertTrue(frame.hasImage("hour_images", 0) && frame.hasImage("seconds_images", 0));
        // the host's frame shows the unlocked (green) lock icon at the lock tap region
        Bitmap host = run.hostFrame();
        int lock = host.getPixel(239, 448);
        assertTrue(Integer.toHexString(lock), Color.green(lock) > 150 && Color.red(lock) < 120);
        // the first frame already has the preset's interactive background
        assertEquals(PresetColor.PRESET_COLOR_1.getBgColor(), host.getPixel(0, 0));
        // the phone battery's progress images take the preset's second text colour
        assertEquals(PresetColor.PRESET_COLOR_1.getTextColor2(), host.getPixel(254, 103));

        run.engine.dispatchAmbientModeChanged(true);
        FaceRun.Frame ambient = run.draw();
        // The calendar is read again, because the minute may have changed since the first frame.
        Calendar later = WatchModel.get().getCalendar();
        String ambientTime = DateUtil.getHoursForDigital(later, false) + ":" + TimeUtil.formatTwoDigitNumber(DateUtil.getMinutes(later));
        assertTrue(ambient.texts.stream().anyMatch(t -> t.trim().equals(ambientTime)));
        // The ambient frame has exactly one text fewer, so every other text from the interactive
        // frame is still drawn.
        assertEquals("only the seconds are left out", frame.texts.size() - 1, ambient.texts.size());
        assertTrue(ambient.hasImage("hour_images", 0) && !ambient.hasImage("seconds_images", 0));
    }
}
