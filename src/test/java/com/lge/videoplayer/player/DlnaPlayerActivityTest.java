/*
 * Tests DlnaPlayerActivity, which plays a video on a renderer that host.SmartShare provides.
 * SmartShare.add registers a renderer by card id and name, and SmartShare.playing reports that
 * renderer's state, position, volume and mute flag, so assertions set these beside what the
 * player's screen shows. Each test boots the host and adds examples/clip.mp4 to the media store.
 * Most tests enter through MediaView with a renderer_card_id extra, and one enters through the
 * SmartShare wizard, answered with Host.answer. The last tests leave the renderer by removing it,
 * by choosing the local device, or by a sync broadcast.
 */
package com.lge.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lge.systemservice.core.LeccpInfo;
import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.settings.SettingActivity;

import host.Host;
import host.MediaStoreProvider;
import host.SmartShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Play on another device: the DLNA player drives a SmartShare renderer that the host adds. */
@RunWith(RobolectricTestRunner.class)
public class DlnaPlayerActivityTest {
    /**
     * Content Uri of the clip in the media store, set fresh in setUp for each test.
     */
    private Uri mClip;

    @Before
    public void setUp() {
        Host.boot();
        mClip = MediaStoreProvider.add(new File("examples/clip.mp4").getAbsoluteFile());
    }

    private Intent view() {
        return new Intent(Intent.ACTION_VIEW).setDataAndType(mClip, "video/mp4");
    }

    /** The gallery hands the video to the TV: MediaView passes it to the DLNA player. */
    private DlnaPlayerActivity open() {
        // The renderer is added before the Intent that names it is started. Half a second lets
        // MediaView hand over, so that the DLNA player is on top.
        SmartShare.add("tv", "TV");
        Host.start(view().putExtra("renderer_card_id", "tv"));
        Host.run(500);
        return (DlnaPlayerActivity) Host.top();
    }

    private static LeccpInfo.Action.PlayAction tv() {
        return SmartShare.playing("tv");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Builds a one-pointer event at x and at half the view's height. down is the gesture's start
     * time, which every event of one gesture shares.
     */
    private static void touch(View v, int action, float x, long down) {
        long now = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(down, now, action, x, v.getHeight() / 2f, 0));
    }

    /** A finger on the view for the given time. */
    private static void press(View v, long ms) {
        // ACTION_UP reuses the same down time, so the view sees one gesture held for ms; a hold of
        // 0 ms is a tap.
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, down);
        Host.run(ms);
        touch(v, MotionEvent.ACTION_UP, v.getWidth() / 2f, down);
        Host.run(100);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        Host.run(100);
    }

    // The two ways there

    @Test
    public void rendererCardInTheIntentPlaysTheVideoOnItFromTheBookmark() {
        // Playing locally for 2.5 seconds and going back leaves a bookmark, so the renderer starts
        // at 2 seconds rather than at 0. The clip is 6 seconds long.
        Host.start(view());
        Host.run(2500);
        Host.back();
        DlnaPlayerActivity dlna = open();
        assertEquals(2, tv().state);
        assertEquals(2, tv().currentPosition);
        assertEquals("00:02", text(dlna, R.id.time_current));
        assertEquals("00:06", text(dlna, R.id.time_duration));
    }

    @Test
    public void withoutSmartShareThePlayerClosesAtOnce() {
        // With SmartShare neither installed nor given a renderer, starting the DLNA player
        // directly leaves no activity on top.
        Host.start(view().setClass(RuntimeEnvironment.getApplication(), DlnaPlayerActivity.class));
        Host.run(100);
        assertNull(Host.top());
    }

    @Test
    public void menuAsksTheWizardThenPlaysTheVideoOnTheDeviceItFound() {
        SmartShare.install();
        MediaView mv = Host.start(view());
        Host.run(1500);
        // Menu item 12 sends the wizard Intent outside the app, and Host.sOutside keeps such
        // Intents in order. The renderer is added only after that, and the reply to request code
        // 103 carries its card id.
        shadowOf(mv).clickMenuItem(12);
        Host.run(100);
        Intent wizard = Host.sOutside.get(Host.sOutside.size() - 1);
        assertEquals("com.lge.smartshare.connect_wizard.SELECT_PUSH_DEVICE", wizard.getAction());
        SmartShare.add("tv", "TV");
        Host.answer(103, Activity.RESULT_OK, new Intent().putExtra("renderer_card_id", "tv"));
        Host.run(500);
        assertTrue(Host.top() instanceof DlnaPlayerActivity);
        assertEquals(2, tv().state);
        assertEquals("video/mp4", ((DlnaPlayerActivity) Host.top()).mMimeType);
    }

    // The controls act on the renderer; the screen follows its reports

    @Test
    public void pauseAndPlayActOnTheRenderer() {
        DlnaPlayerActivity dlna = open();
        // Pause is pressed just after opening, so the time stays at 00:00 and the button's
        // description reads Play. After resuming, two seconds bring the time to 00:02.
        click(dlna, R.id.pause);
        Host.run(2000);
        assertEquals(3, tv().state);
        assertEquals("00:00", text(dlna, R.id.time_current));
        assertEquals("Play", dlna.findViewById(R.id.pause).getContentDescription());
        click(dlna, R.id.pause);
        Host.run(2000);
        assertEquals(2, tv().state);
        assertEquals("00:02", text(dlna, R.id.time_current));
    }

    @Test
    public void seekBarMovesTheRenderer() {
        DlnaPlayerActivity dlna = open();
        // Pausing first keeps the renderer's position still, so only the seek moves it. The touch
        // lands 4/6 of the way along the track between the paddings, which on a 6-second clip is
        // the 4-second mark.
        click(dlna, R.id.pause);
        SeekBar bar = dlna.findViewById(R.id.mediacontroller_progress);
        int track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float x = bar.getPaddingLeft() + track * 4 / 6f;
        long down = SystemClock.uptimeMillis();
        touch(bar, MotionEvent.ACTION_DOWN, x, down);
        touch(bar, MotionEvent.ACTION_UP, x, down);
        Host.run(200);
        assertEquals(4, tv().currentPosition);
        assertEquals("00:04", text(dlna, R.id.time_current));
    }

    @Test
    public void fastForwardAndRewindMoveTheRenderer() {
        DlnaPlayerActivity dlna = open();
        click(dlna, R.id.pause);
        // A tap on fast-forward moves the paused renderer to 6, the clip's end. Holding rewind for
        // 700 ms brings it back to 3.
        press(dlna.findViewById(R.id.ffwd), 0);
        assertEquals(6, tv().currentPosition);
        press(dlna.findViewById(R.id.rew), 700);
        assertEquals(3, tv().currentPosition);
        assertEquals("00:03", text(dlna, R.id.time_current));
    }

    @Test
    public void volumeDialogTurnsTheRendererUpAndDownAndMutesIt() {
        DlnaPlayerActivity dlna = open();
        // The volume button opens the SmartShare volume panel. Two steps up and one down leave the
        // renderer's level at 1, and mute sets its own flag without clearing that level.
        click(dlna, R.id.volume);
        assertEquals(View.VISIBLE, dlna.findViewById(R.id.volume_root_smartshare).getVisibility());
        press(dlna.findViewById(R.id.volume_plus_btn), 0);
        press(dlna.findViewById(R.id.volume_plus_btn), 0);
        press(dlna.findViewById(R.id.volume_minus_btn), 0);
        press(dlna.findViewById(R.id.volume_mute_btn), 0);
        assertEquals(1, tv().volume);
        assertTrue(tv().isMute);
    }

    // Leaving the renderer

    @Test
    public void rendererThatGoesAwayEndsWithTheDisconnectMessage() {
        open();
        // Removing the renderer while it plays shows a toast naming it and returns to MediaView.
        SmartShare.remove("tv");
        assertEquals("Disconnected from TV.", ShadowToast.getTextOfLatestToast());
        assertTrue(Host.top() instanceof MediaView);
    }

    @Test
    public void playOnThisDeviceReturnsToMediaViewAtTheRenderersPosition() {
        DlnaPlayerActivity dlna = open();
        // After two seconds on the renderer, the SmartShare menu item sends the current card id
        // outward. Answering request code 1 with "local" restarts MediaView with a position extra
        // of 2000 ms, the renderer's state becomes 0, and local playback continues from that
        // point.
        Host.run(2000);
        shadowOf(dlna).clickMenuItem(R.id.mv_smartshare);
        Host.run(100);
        assertEquals("tv", Host.sOutside.get(Host.sOutside.size() - 1).getStringExtra("renderer_card_id"));
        Host.answer(1, Activity.RESULT_OK, new Intent().putExtra("renderer_card_id", "local"));
        MediaView mv = (MediaView) Host.top();
        assertEquals(2000, mv.getIntent().getIntExtra("position", 0));
        assertEquals(0, tv().state);
        Host.run(500);
        assertTrue(mv.mMediaPlayer.getCurrentPosition() >= 2000);
    }

    @Test
    public void notificationSyncBringsThePlayerBackToTheFront() {
        DlnaPlayerActivity dlna = open();
        // Going home takes the player out of the resumed state; the sync broadcast carrying the
        // renderer's card id resumes it.
        Host.home();
        assertFalse(dlna.isResumed());
        Host.broadcast(new Intent("com.lge.videoplayer.dsdp.action_sync")
                .putExtra("com.lge.leccp.extra.CARD_ID", "tv"));
        assertTrue(dlna.isResumed());
    }

    @Test
    public void settingsOpenForTheVideoOfAList() {
        SmartShare.add("tv", "TV");
        // The sort extra opens the player for a video from a list, and menu item 5 then leads to
        // SettingActivity.
        Host.start(view().putExtra("renderer_card_id", "tv").putExtra("sort", "title"));
        Host.run(500);
        shadowOf(Host.top()).clickMenuItem(5);
        Host.run(100);
        assertTrue(Host.top() instanceof SettingActivity);
    }

    @Test
    public void detailsShowTheVideo() {
        DlnaPlayerActivity dlna = open();
        // Menu item 2 opens an alert dialog titled Details.
        shadowOf(dlna).clickMenuItem(2);
        Host.run(100);
        AlertDialog details = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(details.isShowing());
        assertEquals("Details", shadowOf(details).getTitle().toString());
    }
}
