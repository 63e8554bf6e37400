package com.lge.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import host.Host;
import host.Start;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/** The 360 sound control, whose first use opens the guide until "do not show again" is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
public class SoundControlTest {

    @Test
    public void firstUseOpensTheGuideUntilDoNotShowAgainIsKept() throws Exception {
        Host.boot();
        MediaView view = Host.start(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File("examples/talk.mp4").getAbsoluteFile()), "video/mp4"));
        Host.run(1000);
        // The icon is only offered for MPEG-H sound; a click on its place turns the control on.
        Start.step("click", "soundControl_container");
        assertTrue(Host.top() instanceof InitialGuideAcitivty);
        Start.step("click", "checkbox");
        Start.step("click", "btn_settings");
        Host.run(500);
        assertSame(view, Host.top());
        assertTrue(view.getIs360SoundMode());
        // Back from the guide the video waits paused; the player gets the effect when it plays.
        Start.step("click", "pause_sound_control");
        assertEquals(1, view.mMediaPlayer.getParcelParameter(5100).readByte());

        Start.step("click", "soundControl_container");
        assertFalse(view.getIs360SoundMode());
        assertEquals(0, view.mMediaPlayer.getParcelParameter(5100).readByte());
        Start.step("click", "soundControl_container");
        assertTrue(Host.top() instanceof InitialGuideAcitivty);
        Start.step("click", "btn_settings");
        Host.run(500);

        Start.step("click", "soundControl_container");
        Start.step("click", "soundControl_container");
        assertSame(view, Host.top());
        assertTrue(view.getIs360SoundMode());
    }
}
