/*
 * Starts MediaView on a file Uri of clip.mp4 and pushes system events through Device and
 * Host.broadcast, checking the player's reaction: pausing, resuming, finishing, dimming a button,
 * saving a bookmark or the broadcasts it sends. setUp registers the clip with Media; some tests
 * also add it to MediaStoreProvider before play(), and their checks on the title, bookmark or
 * recent video use that row.
 */
package com.lge.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.MediaMetadata;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.lge.videoplayer.R;

import host.Device;
import host.Host;
import host.HostMediaSession;
import host.Media;
import host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** MediaView with the system around it: media keys, calls, headsets, storage, users, cover, mini view, bookmarks, broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewSystemTest {
    private final File mFile = new File("examples/clip.mp4").getAbsoluteFile();
    private final Uri mClip = Uri.fromFile(mFile);
    private MediaView mView;

    @Before
    public void setUp() {
        Host.boot();
        Media.register(mClip);
    }

    private void play() {
        mView = Host.start(new Intent(Intent.ACTION_VIEW).setDataAndType(mClip, "video/mp4"));
        Host.run(1000);
    }

    /**
     * A null player reads as not playing, so tests need not care whether an event released it.
     */
    private boolean playing() {
        return mView.mMediaPlayer != null && mView.mMediaPlayer.isPlaying();
    }

    @Test
    public void mediaKeyPausesAndTheSessionReportsIt() {
        // The store row supplies the title "clip" the session metadata is checked for.
        MediaStoreProvider.add(mFile);
        play();
        Device.mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(playing());
        MediaSession session = HostMediaSession.active();
        assertEquals(PlaybackState.STATE_PAUSED, HostMediaSession.state(session).getState());
        MediaMetadata m = HostMediaSession.metadata(session);
        assertEquals("clip", m.getString(MediaMetadata.METADATA_KEY_TITLE));
        assertEquals(6000, m.getLong(MediaMetadata.METADATA_KEY_DURATION));
    }

    @Test
    public void callPausesAndItsEndResumes() {
        play();
        Device.call(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(playing());
        // The player must resume on its own once the call goes idle.
        Device.call(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(playing());
    }

    @Test
    public void unpluggedHeadsetPauses() {
        play();
        Device.unplug(false);
        assertFalse(playing());
    }

    @Test
    public void storageGoingAwayClosesThePlayer() {
        play();
        // The eject names the clip's parent directory, the storage the clip lives on.
        Host.broadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(mFile.getParentFile())));
        assertTrue(mView.isFinishing());
    }

    @Test
    public void userSwitchStopsPlayback() {
        play();
        Device.switchUser();
        assertFalse(playing());
    }

    @Test
    public void closedCoverStopsAndOpenCoverReopensPaused() {
        play();
        Device.cover(true);
        assertFalse(playing());
        Device.cover(false);
        Host.run(500);
        assertFalse(playing());
        // play() ran 1000 ms before the cover closed, so a position within 100 ms of 1000 shows
        // reopening neither resumed nor rewound.
        assertEquals(1000, mView.mMediaPlayer.getCurrentPosition(), 100);
    }

    @Test
    public void closedFolderGoesHome() {
        // The +12key qualifier gives the configuration a 12-key keyboard for the folder events.
        RuntimeEnvironment.setQualifiers("+12key");
        play();
        Device.folder(true);
        Device.folder(false);
        // Closing and opening the folder must leave an Intent with the home category as the last
        // one sent.
        assertTrue(Host.sOutside.get(Host.sOutside.size() - 1).hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void miniViewDimsTheScreenshotButtonInPortrait() {
        RuntimeEnvironment.setQualifiers("+port");
        // Mini view is switched on in system settings before play(), and the broadcast then
        // reports it alive.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "one_hand_mini_view", 1);
        play();
        Host.broadcast(new Intent("com.lge.android.intent.action.MINIVIEW_SETTINGS_CHANGED")
                .putExtra("com.lge.intent.extra.MINIVIEW_ALIVE", true));
        assertFalse(mView.findViewById(R.id.btn_screenshot).isEnabled());
    }

    @Test
    public void leavingSavesTheBookmarkAndTheNextStartUsesIt() {
        MediaStoreProvider.add(mFile);
        play();
        Host.back();
        // Back must close the player, leaving no activity on top.
        assertNull(Host.top());
        play();
        // The first run played about 1000 ms, saved as the bookmark; the second run plays another
        // 1000 ms from there, so at least 1900 allows 100 ms of slack.
        assertTrue(mView.mMediaPlayer.getCurrentPosition() >= 1900);
    }

    @Test
    public void playingStartedStoppedAndRecentVideoGoOut() {
        Uri row = MediaStoreProvider.add(mFile);
        play();
        Host.back();
        List<String> sent = new ArrayList<>();
        for (Intent i : Device.broadcastsSent()) {
            // Each broadcast becomes "action" or "action data", so the recent-video check can
            // match the row's Uri.
            sent.add(i.getAction() + (i.getData() != null ? " " + i.getData() : ""));
        }
        assertTrue(sent.contains("com.lge.videoplayer.intent.action.UPDATE_RECENT_VIDEO " + row));
        // Started must come before stopped in the order the broadcasts were sent.
        assertTrue(sent.indexOf("com.lge.videoplayer.intent.action.PLAYING_STARTED")
                < sent.indexOf("com.lge.videoplayer.intent.action.PLAYING_STOPPED"));
    }
}
