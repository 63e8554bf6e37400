/*
 * Checks that choices made in the settings screen reach MediaView once it is back on top. play()
 * starts a clip and runs 1500 ms; settings() clicks item 5, taps each named row in order with
 * Start.pick, then runs 500 ms; most tests then go back with Host.back and run the host before
 * reading views or player state. mView is shared between a test and tearDown, which clears the
 * saved subtitle path and finishes every open activity so the next test starts fresh.
 */
package com.lge.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VideoLockUtil;

import host.Host;
import host.MediaStoreProvider;
import host.Start;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** MediaView opens the settings (menu item 5) and applies what comes back. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewSettingsTest {
    /**
     * Set by play(); stays null when a test never starts a clip, which tearDown checks.
     */
    private MediaView mView;

    @Before
    public void setUp() {
        Host.boot();
    }

    /**
     * Closes the screens, and with the player its subtitle thread, before the next test; the
     * player's memory of the subtitle chosen for a clip lasts as long as the process, so it goes too.
     */
    @After
    public void tearDown() {
        if (mView != null) {
            mView.mVideoUri.clearSavedSubtitlePath();
        }
        // The loop ends only when Host.top returns null, so each finish has to be processed
        // through Host.system before the next check.
        for (Activity a = Host.top(); a != null; a = Host.top()) {
            a.finish();
            Host.system();
        }
    }

    private void play(Uri uri, Intent intent) {
        mView = Host.start(intent.setAction(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
        Host.run(1500);
    }

    private void play(String clip) {
        play(MediaStoreProvider.add(new File(clip).getAbsoluteFile()), new Intent());
    }

    /**
     * With no rows it only opens the settings screen and waits for it.
     */
    private void settings(String... rows) {
        shadowOf(mView).clickMenuItem(5);
        Host.run(100);
        for (String row : rows) {
            Start.pick(row);
        }
        Host.run(500);
    }

    private View view(int id) {
        return mView.getWindow().getDecorView().findViewById(id);
    }

    private String subtitle() {
        return ((TextView) view(R.id.subtitle_text)).getText().toString();
    }

    @Test
    public void pickedSubtitleFileAndLanguageAreShown() {
        play("examples/clip.mp4");
        // Rows are tapped in the given order, each on the screen the previous tap opened.
        settings("Search subtitles", "subtitles", "clip.smi");
        assertEquals(mView, Host.top());
        assertEquals("Hello", subtitle());
        settings("Subtitle language", "Korean");
        Host.back();
        // Back returns to the player, and the wait lets it apply the new language before the text
        // is read.
        Host.run(500);
        assertEquals("Annyeong", subtitle());
    }

    @Test
    public void subtitleSyncRowShowsTheSyncControl() {
        play("examples/clip.mp4");
        settings("Search subtitles", "subtitles", "clip.srt");
        settings("Subtitle sync");
        assertEquals(mView, Host.top());
        assertTrue(view(R.id.SubtitleSyncTime).isShown());
    }

    @Test
    public void pickedAudioTrackPlays() {
        play("examples/two-audio.mp4");
        settings("Audio language", "Korean");
        Host.back();
        Host.run(1000);
        // Index 2 among the clip's tracks is the one the player must have selected for the Korean
        // choice.
        assertEquals(2, mView.mMediaPlayer.getSelectedTrack(MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO));
    }

    @Test
    public void afterPlayingRepeatPlaysTheClipAgain() {
        play(MediaStoreProvider.add(new File("examples/clip.mp4").getAbsoluteFile()),
                new Intent().putExtra("sort", "title"));
        settings("After playing video", "Repeat");
        Host.back();
        Host.run(500);
        view(R.id.pause).performClick();
        // Runs for 6000 ms, the full length of clip.mp4, so the end of the clip is passed and the
        // after-playing rule must have applied.
        Host.run(6000);
        assertFalse(mView.isFinishing());
        assertTrue(mView.mMediaPlayer.isPlaying());
    }

    @Test
    public void lockedVideoStaysOpenAfterTheSettings() {
        // The media store id is the last path segment of the content Uri and is reused under the
        // lock Uri.
        long id = Long.parseLong(MediaStoreProvider.add(new File("examples/clip.mp4").getAbsoluteFile())
                .getLastPathSegment());
        play(Uri.withAppendedPath(VideoLockUtil.LOCKLOCAL_VIDEO_URI, Long.toString(id)), new Intent());
        settings();
        Host.back();
        Host.run(500);
        assertFalse(mView.isFinishing());
        assertFalse(VideoLockUtil.isFinishWhilePlayingLockFile());
    }
}
