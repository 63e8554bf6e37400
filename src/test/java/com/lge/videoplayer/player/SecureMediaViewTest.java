/*
 * Checks SecureMediaView, started by explicit component with the secure_mode extra: the clip
 * plays, options menu item 5 is hidden, and turning the screen off makes the activity finish.
 */
package com.lge.videoplayer.player;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;

import host.Device;
import host.Host;
import host.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** SecureMediaView: the player over the lock screen, as the camera starts it in secure mode. */
@RunWith(RobolectricTestRunner.class)
public class SecureMediaViewTest {
    @Test
    public void playsWithTheMenuHiddenAndFinishesOnPause() {
        Host.boot();
        Uri clip = Uri.fromFile(new File("examples/clip.mp4").getAbsoluteFile());
        Media.register(clip);
        MediaView view = Host.start(new Intent().setDataAndType(clip, "video/mp4")
                .setComponent(new ComponentName("com.lge.videoplayer", SecureMediaView.class.getName()))
                .putExtra("secure_mode", true));
        Host.run(1000);
        assertTrue(view.mMediaPlayer.isPlaying());
        Menu menu = shadowOf(view).getOptionsMenu();
        assertFalse(menu.findItem(5).isVisible());
        // isFinishing is checked right after screenOff with no host time run, so the finish must
        // happen during that call.
        Device.screenOff();
        assertTrue(view.isFinishing());
    }
}
