/*
 * Checks how the players hand playback to a second display and take it back. setUp adds a display
 * whose id the asserts compare with the presentation's display. open sends a VIEW intent and runs
 * 1500 ms, and shown reads the presentation from the running DsdpService. Removing the display
 * must resume the first player near the presentation's position.
 */
package com.lge.videoplayer.player.service.dsdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.service.notification.StatusBarNotification;

import com.lge.videoplayer.player.DsdpControllerActivity;
import com.lge.videoplayer.player.MediaView;
import com.lge.videoplayer.player.StreamingPlayer;

import host.Host;
import host.Media;
import host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Dual screen: the players hand the video to the second display, and get it back when it goes. */
@RunWith(RobolectricTestRunner.class)
public class DsdpServiceTest {
    /**
     * The sample clip; each test registers it with Media, and one also adds it to the media store
     * to open it by content URI.
     */
    private final File mFile = new File("examples/clip.mp4").getAbsoluteFile();
    private int mDisplay;

    @Before
    public void setUp() {
        Host.boot();
        mDisplay = Host.addSecondDisplay();
    }

    private Activity open(Uri uri) {
        Activity top = Host.start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
        Host.run(1500);
        return top;
    }

    private DsdpPresentation shown() {
        return ((DsdpService) Host.service(DsdpService.class)).getDsdpPresentation();
    }

    private Notification notification() {
        StatusBarNotification[] all = RuntimeEnvironment.getApplication()
                .getSystemService(NotificationManager.class).getActiveNotifications();
        // Only the first active notification is read; null when none is active, which the asserts
        // use to check it was cancelled.
        return all.length == 0 ? null : all[0].getNotification();
    }

    @Test
    public void openingAVideoPlaysItOnTheSecondDisplayWithTheRemote() {
        Uri clip = Uri.fromFile(mFile);
        Media.register(clip);
        Activity remote = open(clip);
        assertTrue(remote instanceof DsdpControllerActivity);
        // The stack holds only the remote, so no player activity stays under it.
        assertEquals(1, Host.sStack.size());
        assertTrue(shown().isShowing());
        assertEquals(mDisplay, shown().getDisplay().getDisplayId());
        assertTrue(shown().isPlaying());
        assertTrue(shown().getCurrentPosition() >= 1000);
    }

    @Test
    public void notificationSyncBringsTheRemoteBack() throws Exception {
        Media.register(Uri.fromFile(mFile));
        Activity remote = open(Uri.fromFile(mFile));
        // After going home, the notification's content intent must bring the same remote back with
        // window focus and cancel the notification.
        Host.home();
        assertTrue(notification().extras.getCharSequence(Notification.EXTRA_TITLE).length() > 0);
        notification().contentIntent.send();
        Host.run(100);
        assertSame(remote, Host.top());
        assertTrue(remote.hasWindowFocus());
        assertNull(notification());
    }

    @Test
    public void notificationEndStopsTheDualScreen() throws Exception {
        Media.register(Uri.fromFile(mFile));
        open(Uri.fromFile(mFile));
        DsdpPresentation shown = shown();
        Host.home();
        // The notification's first action ends dual screen: no activity is left, the presentation
        // closes and the notification goes.
        notification().actions[0].actionIntent.send();
        Host.run(100);
        assertNull(Host.top());
        assertFalse(shown.isShowing());
        assertNull(notification());
    }

    @Test
    public void removingTheDisplayGoesBackToMediaViewWhereItWas() {
        Media.register(Uri.fromFile(mFile));
        // Opened by media-store URI here. After the removal MediaView must resume from the
        // presentation's position; 300 ms of host time run, so the bound is 600 ms.
        open(MediaStoreProvider.add(mFile));
        int at = shown().getCurrentPosition();
        Host.removeDisplay(mDisplay);
        Host.run(300);
        MediaView view = (MediaView) Host.top();
        assertTrue(view.getMediaPlayer().isPlaying());
        int now = view.getMediaPlayer().getCurrentPosition();
        assertTrue(at + " then " + now, now >= at && now < at + 600);
    }

    @Test
    public void removingTheDisplayGoesBackToTheStreamingPlayerWhereItWas() {
        Uri stream = Uri.parse("http://example.invalid/v.mp4");
        Media.sStreams.put(stream.toString(), new Media.Info(60000, 1280, 720));
        open(stream);
        // A further 1500 ms beyond open's, so the stream is well into its 60 s when the display
        // goes; the player must resume within 1000 ms of that point.
        Host.run(1500);
        int at = shown().getCurrentPosition();
        Host.removeDisplay(mDisplay);
        Host.run(300);
        StreamingPlayer player = (StreamingPlayer) Host.top();
        int now = player.getMediaPlayer().getCurrentPosition();
        assertTrue(at + " then " + now, now >= at && now < at + 1000);
    }
}
