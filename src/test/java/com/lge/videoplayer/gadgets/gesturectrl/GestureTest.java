/*
 * Opens the talk clip in the player on a landscape 800x450 dp screen and drives touch gestures
 * through Start.step. It reads the effects back from the audio manager, the system settings, the
 * display service, the surface view's width and the player's position. Vertical drags on the right
 * set the music volume and those on the left set the brightness. Horizontal drags seek in small
 * steps, pinches zoom, and double taps either seek or restore the zoom.
 */
package com.lge.videoplayer.gadgets.gesturectrl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.hardware.display.DisplayManagerServiceEx;
import android.hardware.display.IDisplayManagerEx;
import android.media.AudioManager;
import android.net.Uri;
import android.os.ServiceManager;
import android.provider.Settings;
import android.view.View;

import com.lge.videoplayer.R;
import com.lge.videoplayer.player.MediaView;

import host.Host;
import host.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The gestures on the video, as a finger makes them on the 800x450 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
public class GestureTest {
    /**
     * The player activity started in setUp; each test works on it after one second of playback.
     */
    private MediaView mView;

    @Before
    public void setUp() {
        Host.boot();
        Intent view = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File("examples/talk.mp4").getAbsoluteFile()), "video/mp4");
        mView = Host.start(view);
        Host.run(1000);
    }

    private int position() {
        return mView.mMediaPlayer.getCurrentPosition();
    }

    @Test
    public void verticalDragsSetVolumeOnTheRightAndBrightnessOnTheLeft() throws Exception {
        AudioManager audio = mView.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // An upward drag of 270 px from volume 5 lands on 7, and the 3 px sideways slant still
        // counts as a vertical stroke.
        Start.step("drag", "700", "300", "703", "30");
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        Settings.System.putInt(mView.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 200);
        // A downward drag on the left half lowers the brightness; the later checks also show that
        // it leaves the volume from the first drag as it was.
        Start.step("drag", "100", "60", "103", "300");
        int brightness = Settings.System.getInt(mView.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        assertTrue(brightness < 200);
        DisplayManagerServiceEx display = (DisplayManagerServiceEx) IDisplayManagerEx.Stub.asInterface(
                ServiceManager.getService("display"));
        assertEquals(brightness, display.getTemporaryBrightness());
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void straightUpDragSetsVolume() throws Exception {
        AudioManager audio = mView.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // The same drag with no sideways move at all, so a zero horizontal change is still read as
        // a vertical stroke.
        Start.step("drag", "700", "300", "700", "30");
        assertEquals(7, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void pinchZoomsUpToItsLimitAndDoubleTapRestores() throws Exception {
        View picture = mView.findViewById(R.id.surface_view);
        Start.step("pinch", "400", "225", "100", "800");
        // On this screen the fitted picture is 600 px wide; one pinch from 100 to 800 px apart
        // enlarges it but stays under the limit of 4.8 × 600 = 2880.
        assertTrue(picture.getWidth() > 600 && picture.getWidth() < 4.8f * 600);
        // A second pinch goes past 4.8 times the fitted picture: on release it settles there.
        Start.step("pinch", "400", "225", "100", "800");
        // Gives the settle-back after the over-pinch time to finish before the width is read.
        Host.run(500);
        assertEquals(2880, picture.getWidth());
        Start.step("doubletap", "650", "120");
        assertEquals(600, picture.getWidth());
    }

    @Test
    public void horizontalDragFineSeeks() throws Exception {
        // Paused, the position moves only by the seek, so the exact sum below can be checked.
        Start.step("click", "pause");
        int before = position();
        // Ten moves of 7 px; 10 px is a step of 500 ms and a part of one counts whole. Five steps
        // start the seek, the next move seeks 5 steps from where it started, the last two one each.
        Start.step("drag", "200", "300", "270", "301");
        assertEquals(before + 3500, position());
    }

    @Test
    public void doubleTapSeeksTenSecondsForwardOnTheRightAndBackOnTheLeft() throws Exception {
        // With playback paused, only the taps move the position: +10000 ms on the right, then
        // −10000 ms on the left brings it back to where it started.
        Start.step("click", "pause");
        int before = position();
        Start.step("doubletap", "700", "250");
        assertEquals(before + 10000, position());
        Host.run(1500);
        Start.step("doubletap", "100", "250");
        assertEquals(before, position());
    }
}
