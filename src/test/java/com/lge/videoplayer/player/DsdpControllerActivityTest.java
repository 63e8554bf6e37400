/*
 * Tests DsdpControllerActivity, the phone-side remote used when a second display is present. setUp
 * adds that display, and open registers a clip and starts it. shown() reads the DsdpPresentation
 * that DsdpService puts on the second display, so tests act on the remote's views and check the
 * presentation's position, play state, view mode, volume dialog or subtitle. Touches are built by
 * hand with one shared down time per gesture. Keys go through the window's ViewRootImpl, so the
 * activity receives them as it would on a device. The clip is six seconds long, which matches the
 * seek bar's maximum of 6000.
 */
package com.lge.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.player.service.dsdp.DsdpPresentation;
import com.lge.videoplayer.player.service.dsdp.DsdpService;
import com.lge.videoplayer.ui.button.LgeScreenRatio;

import host.Host;
import host.Media;
import host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/** The dual screen's remote: the phone's controls act on the video the second display shows. */
@RunWith(RobolectricTestRunner.class)
public class DsdpControllerActivityTest {
    /**
     * The same examples clip is used in each test; the subtitle test copies it so that an .srt
     * file can sit beside it.
     */
    private final File mFile = new File("examples/clip.mp4").getAbsoluteFile();
    private int mDisplay;
    private DsdpControllerActivity mRemote;

    @Before
    public void setUp() {
        Host.boot();
        // Id of the added display, kept so the volume dialog shown on it can be found.
        mDisplay = Host.addSecondDisplay();
    }

    private void open(Uri uri) {
        Media.register(uri);
        // Host.start's result is assigned to the type the caller declares; with the second display
        // in place, a plain ACTION_VIEW Intent yields the remote.
        mRemote = Host.start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
        Host.run(1000);
    }

    private DsdpPresentation shown() {
        // Looked up again on each call, so it always reflects the service's current presentation.
        return ((DsdpService) Host.service(DsdpService.class)).getDsdpPresentation();
    }

    private View view(int id) {
        return mRemote.findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        Host.run(100);
    }

    private static void touch(View v, int action, float x, long down) {
        // The event's y is the view's vertical middle; x varies so that drags along the seek bar
        // can be built.
        v.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, v.getHeight() / 2f, 0));
    }

    /** A key as the phone delivers it: through the window's input stages. */
    private void key(int code) {
        // dispatchInputEvent feeds the key into the window's input pipeline instead of calling a
        // view directly. The 20 ms between down and up keeps it a short press, and the 100 ms
        // afterwards lets its effects run.
        android.view.ViewRootImpl window = mRemote.getWindow().getDecorView().getViewRootImpl();
        window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        Host.run(20);
        window.dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        Host.run(100);
    }

    @Test
    public void pauseAndPlayActOnTheSecondDisplay() {
        open(Uri.fromFile(mFile));
        click(R.id.pause);
        assertFalse(shown().isPlaying());
        assertEquals("Play", view(R.id.pause).getContentDescription());
        click(R.id.pause);
        assertTrue(shown().isPlaying());
    }

    @Test
    public void remoteTimeFollowsTheSecondDisplay() {
        open(Uri.fromFile(mFile));
        Host.run(1000);
        SeekBar bar = (SeekBar) view(R.id.mediacontroller_progress);
        assertEquals(6000, bar.getMax());
        // The remote's progress may trail the presentation's position, and 150 ms is the tolerance
        // allowed. After 2 s of playback the time reads 00:02.
        assertTrue(Math.abs(bar.getProgress() - shown().getCurrentPosition()) <= 150);
        assertEquals("00:02", ((TextView) view(R.id.time_current)).getText().toString());
    }

    @Test
    public void seekBarSeeksTheSecondDisplay() {
        open(Uri.fromFile(mFile));
        View bar = view(R.id.mediacontroller_progress);
        long down = SystemClock.uptimeMillis();
        // The drag starts at 10% of the bar's width and ends at 70%. 70% of 6000 ms is 4200, and
        // the wider window of 3800 to 5000 allows for the bar's padding.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.1f, down);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.7f, down);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.7f, down);
        Host.run(200);
        assertTrue("position " + shown().getCurrentPosition(),
                shown().getCurrentPosition() > 3800 && shown().getCurrentPosition() < 5000);
    }

    @Test
    public void heldRewindStepsBackAndATapOnFastForwardJumps() {
        open(Uri.fromFile(mFile));
        Host.run(1500);
        click(R.id.pause);
        View rew = view(R.id.rew);
        long down = SystemClock.uptimeMillis();
        // Paused at about 2.5 s, a 600 ms hold on rewind takes the position below 500 ms. A single
        // tap on fast-forward then jumps past 5500 ms, which shows as 00:06.
        touch(rew, MotionEvent.ACTION_DOWN, rew.getWidth() / 2f, down);
        Host.run(600);
        touch(rew, MotionEvent.ACTION_UP, rew.getWidth() / 2f, down);
        Host.run(200);
        int back = shown().getCurrentPosition();
        assertTrue("position " + back, back < 500);
        View ff = view(R.id.ffwd);
        down = SystemClock.uptimeMillis();
        touch(ff, MotionEvent.ACTION_DOWN, ff.getWidth() / 2f, down);
        touch(ff, MotionEvent.ACTION_UP, ff.getWidth() / 2f, down);
        Host.run(200);
        assertTrue("position " + shown().getCurrentPosition(), shown().getCurrentPosition() > 5500);
        assertEquals("00:06", ((TextView) view(R.id.time_current)).getText().toString());
    }

    @Test
    public void tapsOnTheFastForwardKeyDoNotSeek() {
        open(Uri.fromFile(mFile));
        click(R.id.pause);
        int at = shown().getCurrentPosition();
        // Two separate presses of the media fast-forward key, a second apart, must leave the
        // paused position exactly where it was.
        key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        Host.run(1000);
        key(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        assertEquals(at, shown().getCurrentPosition());
    }

    @Test
    public void ratioButtonChangesTheSecondDisplaysViewMode() {
        open(Uri.fromFile(mFile));
        // One click takes the ratio from its starting mode to zoom on the presentation.
        click(R.id.screen_ratio);
        assertEquals(LgeScreenRatio.VIEW_MODE_ZOOM, shown().mViewMode);
    }

    @Test
    public void lockedRemoteKeepsBackFromEndingUntilUnlocked() {
        open(Uri.fromFile(mFile));
        // While the remote is locked, Back neither finishes it nor stops playback on the second
        // display; unlocking shows the controls again.
        click(R.id.touchlock);
        assertEquals(View.VISIBLE, view(R.id.touchUnlock).getVisibility());
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(mRemote.isFinishing());
        assertTrue(shown().isPlaying());
        click(R.id.touchUnlock);
        assertTrue(view(R.id.pause).isShown());
    }

    @Test
    public void volumeKeyShowsTheVolumeOnTheSecondDisplay() {
        open(Uri.fromFile(mFile));
        key(KeyEvent.KEYCODE_VOLUME_UP);
        key(KeyEvent.KEYCODE_VOLUME_UP);
        // Scans every shown dialog and keeps the last VolumeDialogPresentation that is showing on
        // the added display. After two volume-up keys its level reads 2. If no dialog matches,
        // shown stays null and the assertion fails with a NullPointerException.
        VolumeDialogPresentation shown = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof VolumeDialogPresentation && d.isShowing()
                    && ((VolumeDialogPresentation) d).getDisplay().getDisplayId() == mDisplay) {
                shown = (VolumeDialogPresentation) d;
            }
        }
        assertEquals(2, ((android.widget.SeekBar) shown.findViewById(R.id.volume_level)).getProgress());
    }

    @Test
    public void subtitleSyncFromTheSettingsMovesTheSecondDisplaysSubtitle() throws Exception {
        // A temporary folder holds a copy of the clip and an .srt named to match it, with one cue
        // from 3 s to 5 s. MediaStoreProvider.add gives the copy a content Uri.
        File dir = Files.createTempDirectory("dsdp").toFile();
        File clip = new File(dir, "clip.mp4");
        Files.copy(mFile.toPath(), clip.toPath());
        Files.write(new File(dir, "clip.srt").toPath(),
                "1\n00:00:03,000 --> 00:00:05,000\nLater line\n\n".getBytes());
        open(MediaStoreProvider.add(clip));
        click(R.id.pause);
        // Menu item 5 opens the settings list, and the loop clicks the preference whose key is
        // subtitle_sync. After that the remote is back on top, showing the sync buttons.
        org.robolectric.Shadows.shadowOf(mRemote).clickMenuItem(5);
        Host.run(300);
        ListView list = Host.top().findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Preference && "subtitle_sync".equals(((Preference) item).getKey())) {
                list.performItemClick(null, i, i);
            }
        }
        Host.run(300);
        assertSame(mRemote, Host.top());
        assertTrue(view(R.id.SubtitleSyncPlusImgBtn).isShown());
        // The presentation is paused before 3 s, so the cue's text can only appear because six
        // sync steps moved the subtitle earlier.
        for (int i = 0; i < 6; i++) {
            click(R.id.SubtitleSyncPlusImgBtn);
        }
        Host.run(300);
        assertTrue(shown().getCurrentPosition() < 3000);
        assertEquals("Later line", ((TextView) shown().findViewById(R.id.subtitle_text)).getText().toString());
    }

    @Test
    public void homeKeyShowsTheDualScreenGuide() {
        open(Uri.fromFile(mFile));
        // The HOME key reaches the remote through the window and brings up a dialog titled Dual
        // play.
        key(KeyEvent.KEYCODE_HOME);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals("Dual play", ((TextView) guide.findViewById(android.R.id.title)).getText().toString());
    }
}
