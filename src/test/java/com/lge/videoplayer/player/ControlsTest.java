/*
 * Drives MediaView's on-screen controls in a landscape 800×450 dp configuration. Each test opens a
 * local clip through an ACTION_VIEW Intent, then acts through Start.step, which takes a verb plus
 * string arguments naming a view id, screen coordinates, a system setting or a wait. Host.boot
 * runs before every test, and Host.run advances the app's time, so each assertion sees only what
 * that many milliseconds let the player do. The speed tests write their preference before opening,
 * so it is already set when MediaView starts.
 */
package com.lge.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.lge.videoplayer.R;

import host.Host;
import host.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** MediaView's own controls: lock, screen ratio, rotation, play speed and the action bar. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
public class ControlsTest {

    @Before
    public void setUp() {
        Host.boot();
    }

    /**
     * Opens examples/talk.mp4 from a file Uri and lets one second pass, so the view has laid out
     * and started before a test measures or clicks.
     */
    private static MediaView open() {
        MediaView view = Host.start(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File("examples/talk.mp4").getAbsoluteFile()), "video/mp4"));
        Host.run(1000);
        return view;
    }

    /** The user turned speed control on in the settings earlier. */
    private static void speedControlOn() {
        // Writes into the app's default preferences file; commit is synchronous, so the value is
        // stored before the next line starts MediaView.
        RuntimeEnvironment.getApplication().getSharedPreferences(
                "com.lge.videoplayer_preferences", Context.MODE_PRIVATE).edit()
                .putBoolean("set_videospeed_control", true).commit();
    }

    /**
     * isShown is true only when the view and every ancestor are visible and attached, so a control
     * hidden by its parent counts as not shown.
     */
    private static boolean shown(MediaView view, int id) {
        return view.findViewById(id).isShown();
    }

    @Test
    public void touchLockKeepsTheControlsAwayUntilUnlocked() throws Exception {
        MediaView view = open();
        // Locking hides the controller at once. The tap after three seconds checks that a touch on
        // the picture brings up only the unlock button, not the controls.
        Start.step("click", "touchlock");
        assertFalse(shown(view, R.id.pause));
        Host.run(3000);
        Start.step("tap", "650", "120");
        assertFalse(shown(view, R.id.pause));
        assertTrue(shown(view, R.id.touchUnlock));
        Start.step("click", "touchUnlock");
        assertTrue(shown(view, R.id.pause));
    }

    @Test
    public void screenRatioCyclesFitZoomFill() throws Exception {
        MediaView view = open();
        View picture = view.findViewById(R.id.surface_view);
        View button = view.findViewById(R.id.screen_ratio);
        // Fit gives a width of 600 on the 800×450 screen, i.e. the full 450 height with a 4:3
        // picture. Zoom scales the width to 800, so the height grows to 600 and overflows. Fill
        // stretches to 450 high, and a third click wraps back to Fit.
        assertEquals(600, picture.getWidth());
        Start.step("click", "screen_ratio");
        assertEquals("Zoom to screen", button.getContentDescription());
        assertEquals(800, picture.getWidth());
        assertEquals(600, picture.getHeight());
        Start.step("click", "screen_ratio");
        assertEquals("Fill screen", button.getContentDescription());
        assertEquals(450, picture.getHeight());
        Start.step("click", "screen_ratio");
        assertEquals("Fit to screen", button.getContentDescription());
        assertEquals(600, picture.getWidth());
    }

    @Test
    public void rotationButtonFollowsAutoRotate() throws Exception {
        MediaView view = open();
        // The tap brings up the action bar so that the rotation item's visibility can be read.
        Start.step("tap", "650", "120");
        assertTrue(view.getMPActionBar().getVisible(R.id.mv_rotation));
        // Turning auto-rotate on hides the rotation item and leaves the requested orientation
        // UNSPECIFIED; turning it off shows the item again.
        Start.step("setting", Settings.System.ACCELEROMETER_ROTATION, "1");
        assertFalse(view.getMPActionBar().getVisible(R.id.mv_rotation));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, view.getRequestedOrientation());
        Start.step("setting", Settings.System.ACCELEROMETER_ROTATION, "0");
        assertTrue(view.getMPActionBar().getVisible(R.id.mv_rotation));
        // From this landscape start, the first press of the rotation item requests sensor
        // landscape and the second sensor portrait.
        Start.step("menu", "mv_rotation");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, view.getRequestedOrientation());
        Start.step("menu", "mv_rotation");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, view.getRequestedOrientation());
    }

    @Test
    public void speedControlStepsTheSpeedAndShowsIt() throws Exception {
        speedControlOn();
        MediaView view = open();
        TextView index = view.findViewById(R.id.PlaySpeedIndex);
        // Two steps up from the default give 1.2, seen both in the label and in the player's
        // PlaybackParams. Eight steps down go past the lowest value, so the label stops at 0.5 and
        // the minus button is disabled.
        Start.step("click", "PlaySpeedPlusImgBtn");
        Start.step("click", "PlaySpeedPlusImgBtn");
        assertEquals(" x 1.2 ", index.getText().toString());
        assertEquals(1.2f, view.mMediaPlayer.getPlaybackParams().getSpeed(), 0.001f);
        for (int i = 0; i < 8; i++) {
            Start.step("click", "PlaySpeedMinusImgBtn");
        }
        assertEquals(" x 0.5 ", index.getText().toString());
        assertFalse(view.findViewById(R.id.PlaySpeedMinusImgBtn).isEnabled());
    }

    @Test
    public void bottomRowShowsItsButtonsWholeBelowTheSpeedControl() throws Exception {
        speedControlOn();
        MediaView view = open();
        // The tap shows the controller, and the one-second wait lets its layout settle before
        // bounds are read.
        Start.step("tap", "400", "100");
        Start.step("wait", "1000");
        View row = view.findViewById(R.id.bottom_button_root);
        // Both outer buttons must lie within the row's width. The speed control's bottom edge, its
        // screen top plus its height, must not go below the seek bar's top.
        assertTrue(view.findViewById(R.id.screen_ratio).getLeft() >= 0);
        assertTrue(view.findViewById(R.id.touchlock).getRight() <= row.getWidth());
        int[] speed = new int[2], seekBar = new int[2];
        view.findViewById(R.id.playspeed_container).getLocationOnScreen(speed);
        view.findViewById(R.id.mediacontroller_progress).getLocationOnScreen(seekBar);
        assertTrue(speed[1] + view.findViewById(R.id.playspeed_container).getHeight() <= seekBar[1]);
    }

    @Test
    public void actionBarShowsAndHidesWithTheController() throws Exception {
        MediaView view = open();
        // Five idle seconds after opening leave the bar hidden. A tap shows the bar and the
        // controls together, and five more seconds hide both.
        Host.run(5000);
        assertFalse(view.getActionBar().isShowing());
        Start.step("tap", "650", "120");
        assertTrue(view.getActionBar().isShowing() && shown(view, R.id.pause));
        Host.run(5000);
        assertFalse(view.getActionBar().isShowing() || shown(view, R.id.pause));
    }
}
