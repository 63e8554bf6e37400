/*
 * Checks the play-on-lock-screen service with MediaView. setUp registers the clip, adds it to the
 * media store keeping the row URI, and turns the set_play_on_lockscreen preference on. It then
 * opens the clip, lets it play 1000 ms and turns the screen off. Each test acts through
 * notification buttons, media keys or call states, and each unlocks the device.
 */
package com.lge.videoplayer.player.service.playonlockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.player.MediaView;

import host.Device;
import host.Host;
import host.Media;
import host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Play on lock screen: with the setting on, the video goes on playing when the screen locks. */
@RunWith(RobolectricTestRunner.class)
public class PlayOnLockScreenServiceTest {
    private final File mFile = new File("examples/clip.mp4").getAbsoluteFile();
    private MediaView mView;
    private Uri mRow;

    @Before
    public void setUp() {
        Host.boot();
        Uri clip = Uri.fromFile(mFile);
        Media.register(clip);
        mRow = MediaStoreProvider.add(mFile);
        // commit writes synchronously, so the preference is stored before the activity starts and
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.lge.videoplayer_preferences",
                Context.MODE_PRIVATE).edit().putBoolean("set_play_on_lockscreen", true).commit();
        mView = Host.start(new Intent(Intent.ACTION_VIEW).setDataAndType(clip, "video/mp4"));
        Host.run(1000);
        Device.screenOff();
        Host.run(300);
    }

    /**
     * The service's notification must be the only one while locked, and none may remain after
     * unlock.
     */
    private int notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)
                .getActiveNotifications().length;
    }

    @Test
    public void lockedScreenKeepsPlayingAndTheNotificationToggles() {
        assertTrue(mView.mMediaPlayer.isPlaying());
        assertEquals(1, notifications());
        // The same button toggles: the first tap pauses, the second resumes.
        Device.tapNotification("play_pause_button");
        assertFalse(mView.mMediaPlayer.isPlaying());
        Device.tapNotification("play_pause_button");
        assertTrue(mView.mMediaPlayer.isPlaying());
        Device.unlock();
        assertEquals(0, notifications());
    }

    @Test
    public void mediaKeyOnTheLockScreenGoesThroughTheService() {
        Device.mediaKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(mView.mMediaPlayer.isPlaying());
        Device.mediaKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(mView.mMediaPlayer.isPlaying());
        // After the play key the button must show the pause drawable, checked by the resource it
        // was created from.
        ImageView button = (ImageView) Device.notificationView("play_pause_button");
        assertEquals(R.drawable.indi_noti_player_icon_pause, shadowOf(button.getDrawable()).getCreatedFromResId());
        Device.unlock();
    }

    @Test
    public void callPausesAndItsEndResumes() {
        // A ringing call pauses and the return to idle resumes, with no host time run in between.
        Device.call(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(mView.mMediaPlayer.isPlaying());
        Device.call(TelephonyManager.CALL_STATE_IDLE);
        assertTrue(mView.mMediaPlayer.isPlaying());
        Device.unlock();
    }

    @Test
    public void closeKeepsThePositionAndPauses() {
        Device.tapNotification("close_button");
        assertFalse(mView.mMediaPlayer.isPlaying());
        // Closing must store the current position in the bookmark column of the clip's media-store
        // row, the row setUp kept in mRow.
        try (Cursor c = mView.getContentResolver().query(mRow, new String[] {"bookmark"}, null, null, null)) {
            c.moveToFirst();
            assertEquals(mView.mMediaPlayer.getCurrentPosition(), c.getInt(0));
        }
        Device.unlock();
    }
}
