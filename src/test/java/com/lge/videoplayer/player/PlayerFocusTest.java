/*
 * Checks D-pad focus movement over MediaView's controls. The sample clip is opened, then keys go
 * in one at a time, and the focused view's id after each key traces the path center, right, left,
 * left, down.
 */
package com.lge.videoplayer.player;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;

import com.lge.videoplayer.R;

import host.Host;
import host.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The D-pad moves the focus over the player's controls. */
@RunWith(RobolectricTestRunner.class)
public class PlayerFocusTest {
    /**
     * Sends a full press, down then up, into the decor view's root so focus handling runs as for a
     * real key. The host clock advances after each half so the handlers finish before the focused
     * view is read.
     */
    private static int key(MediaView mv, int code) {
        View decor = mv.getWindow().getDecorView();
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        Host.run(20);
        decor.getViewRootImpl().dispatchInputEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        Host.run(100);
        return mv.getCurrentFocus().getId();
    }

    @Test
    public void dpadMovesFocusOverTheControls() {
        Host.boot();
        Uri clip = Uri.fromFile(new File("examples/clip.mp4").getAbsoluteFile());
        Media.register(clip);
        MediaView mv = Host.start(new Intent(Intent.ACTION_VIEW).setDataAndType(clip, "video/mp4"));
        Host.run(1000);
        assertEquals(R.id.pause, key(mv, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(R.id.ffwd, key(mv, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(R.id.pause, key(mv, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(R.id.rew, key(mv, KeyEvent.KEYCODE_DPAD_LEFT));
        assertEquals(R.id.mediacontroller_progress, key(mv, KeyEvent.KEYCODE_DPAD_DOWN));
    }
}
