/*
 * Covers MediaView's start and basic controls from a VIEW intent on clip.mp4, a 6000 ms clip:
 * playing, pause and resume, seek bar drag, held rewind and fast-forward, controller timeout,
 * start position, end-of-clip handling and refusal without data or storage permission. open() only
 * starts the activity; each test picks how long to Host.run before touching views or reading
 * mMediaPlayer, and those waits set the positions the assertions expect.
 */
package com.lge.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lge.videoplayer.R;

import host.Host;
import host.Media;
import host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

/** The start: MediaView opens and plays a local video from a VIEW intent. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewTest {
    private final File mClipFile = new File("examples/clip.mp4").getAbsoluteFile();
    private final Uri mClip = Uri.fromFile(mClipFile);
    private MediaView mView;

    @Before
    public void setUp() {
        Host.boot();
        Media.register(mClip);
    }

    private MediaView open(Uri uri, Intent intent) {
        mView = Host.start(intent.setAction(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
        return mView;
    }

    private View view(int id) {
        return mView.getWindow().getDecorView().findViewById(id);
    }

    private int position() {
        return mView.mMediaPlayer.getCurrentPosition();
    }

    /**
     * Sends one event at the view's vertical middle; callers pass the same downTime for every
     * event of a gesture, so down, move and up read as one gesture.
     */
    private static void touch(View v, int action, float x, long downTime) {
        v.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x,
                v.getHeight() / 2f, 0));
    }

    @Test
    public void viewIntentPlaysTheClip() {
        open(mClip, new Intent());
        Host.run(1500);
        assertTrue(mView.mMediaPlayer.isPlaying());
        assertEquals(6000, mView.mMediaPlayer.getDuration());
        // After 1500 ms of running, at least 1000 ms must have played.
        assertTrue(position() >= 1000);
    }

    @Test
    public void contentUriOfTheMediaStorePlays() {
        open(MediaStoreProvider.add(mClipFile), new Intent());
        Host.run(1500);
        assertTrue(mView.mMediaPlayer.isPlaying());
        // The title comes from the store row, the file name without its extension.
        assertEquals("clip", ((TextView) mView.findViewById(R.id.actiontitle)).getText().toString());
    }

    @Test
    public void pauseButtonPausesAndPlaysAgain() {
        open(mClip, new Intent());
        Host.run(1000);
        view(R.id.pause).performClick();
        Host.run(1000);
        int paused = position();
        assertFalse(mView.mMediaPlayer.isPlaying());
        view(R.id.pause).performClick();
        Host.run(1000);
        assertTrue(mView.mMediaPlayer.isPlaying());
        // Playback must resume from where it paused, so the position has to have moved past it.
        assertTrue(position() > paused);
    }

    @Test
    public void seekBarMovesThePositionAndTheTimeTextsFollow() {
        open(mClip, new Intent());
        Host.run(500);
        View bar = view(R.id.mediacontroller_progress);
        long down = SystemClock.uptimeMillis();
        // Drags from 10% to 70% of the bar; 0.7 of 6000 ms is 4200 ms, hence the 3800 to 5000
        // range and the "00:04" text.
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() * 0.1f, down);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.7f, down);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() * 0.7f, down);
        Host.run(300);
        assertTrue("position " + position(), position() > 3800 && position() < 5000);
        assertEquals("00:04", ((TextView) view(R.id.time_current)).getText().toString());
        assertEquals("00:06", ((TextView) view(R.id.time_duration)).getText().toString());
    }

    /** The system's back gesture leaves the whole seek bar to the drag. */
    @Test
    public void seekBarKeepsItsWholeAreaFromTheBackGesture() {
        open(mClip, new Intent());
        Host.run(500);
        View bar = view(R.id.mediacontroller_progress);
        assertTrue(bar.getTop() > 0);
        // The exclusion rect must cover exactly the bar's bounds in its own coordinates.
        assertTrue(bar.getSystemGestureExclusionRects().contains(new Rect(0, 0, bar.getWidth(), bar.getHeight())));
    }

    @Test
    public void ffAndRewStepWhileHeld() {
        open(mClip, new Intent());
        // Starts 2500 ms in; holding rewind for 600 ms must bring it under 1000, then holding
        // fast-forward for 600 ms must pass 3000.
        Host.run(2500);
        View rew = view(R.id.rew);
        long down = SystemClock.uptimeMillis();
        touch(rew, MotionEvent.ACTION_DOWN, rew.getWidth() / 2f, down);
        Host.run(600);
        touch(rew, MotionEvent.ACTION_UP, rew.getWidth() / 2f, down);
        Host.run(100);
        assertTrue("position " + position(), position() < 1000);
        View ff = view(R.id.ffwd);
        down = SystemClock.uptimeMillis();
        touch(ff, MotionEvent.ACTION_DOWN, ff.getWidth() / 2f, down);
        Host.run(600);
        touch(ff, MotionEvent.ACTION_UP, ff.getWidth() / 2f, down);
        Host.run(100);
        assertTrue("position " + position(), position() > 3000);
    }

    @Test
    public void controllerHidesAfterItsTimeoutAndATapShowsIt() {
        open(mClip, new Intent());
        Host.run(1000);
        View bar = view(R.id.mediacontroller_progress);
        // Pausing and resuming restarts the controller, whose bar must then be hidden within 3000
        // ms.
        view(R.id.pause).performClick();
        Host.run(100);
        view(R.id.pause).performClick();
        Host.run(100);
        assertTrue(bar.isShown());
        Host.run(3000);
        assertFalse(bar.isShown());
        View root = mView.getWindow().getDecorView();
        float x = 200;
        float y = 100;
        long t = SystemClock.uptimeMillis();
        // A tap at (200, 100), up 50 ms after down, must bring the bar back without stopping
        // playback.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        Host.run(50);
        root.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        Host.run(400);
        assertTrue(bar.isShown());
        assertTrue(mView.mMediaPlayer.isPlaying());
    }

    @Test
    public void positionExtraStartsPlaybackThere() {
        // Starts at 3000 ms and runs 1000 ms more, so about 4000, checked as 3900 to 4500.
        open(MediaStoreProvider.addPart(mClipFile), new Intent().putExtra("position", 3000));
        Host.run(1000);
        assertTrue("position " + position(), position() >= 3900 && position() < 4500);
    }

    @Test
    public void atTheEndThePlayerClosesOrPlaysTheNextVideo() throws Exception {
        open(mClip, new Intent());
        // 7000 ms is longer than the 6000 ms clip, and with nothing to play next the player
        // closes.
        Host.run(7000);
        assertNull(Host.top());

        File second = new File(RuntimeEnvironment.getApplication().getCacheDir(), "second.mp4");
        // A copy named second.mp4 gets its own store row after the first, so sorting by _id puts
        // it next.
        Files.copy(mClipFile.toPath(), second.toPath(), StandardCopyOption.REPLACE_EXISTING);
        Uri first = MediaStoreProvider.add(mClipFile);
        MediaStoreProvider.add(second);
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("com.lge.videoplayer_preferences", Context.MODE_PRIVATE).edit()
                .putInt("set_do_after_play", 1).commit();
        // With set_do_after_play = 1, the _id sort and a playlist holding the first clip, the end
        // of the first must start "second".
        open(first, new Intent().putExtra("sort", "_id ASC")
                .putStringArrayListExtra("playlist", new ArrayList<>(Arrays.asList(first.toString()))));
        Host.run(7000);
        assertTrue(mView.mMediaPlayer.isPlaying());
        assertEquals("second", ((TextView) mView.findViewById(R.id.actiontitle)).getText().toString());
    }

    @Test
    public void withoutDataItSaysItCannotPlayAndCloses() {
        // An Intent with no data must show the cannot-play toast and close.
        Host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), MediaView.class.getName()));
        assertNull(Host.top());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cannot_play_popup),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutTheStoragePermissionItAsksFirst() {
        // With the read permission denied, the player closes and the last Intent sent is the
        // permission request naming it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        open(mClip, new Intent());
        assertNull(Host.top());
        Intent ask = Host.sOutside.get(Host.sOutside.size() - 1);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
        assertTrue(Arrays.asList(ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .contains(Manifest.permission.READ_EXTERNAL_STORAGE));
    }
}
