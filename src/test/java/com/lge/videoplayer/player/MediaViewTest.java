package com.lge.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import host.Host;
import host.Media;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MediaViewTest {
    private final Uri mClip = Uri.fromFile(new File("examples/clip.mp4").getAbsoluteFile());

    @Before
    public void setUp() {
        Host.boot();
        Media.register(mClip);
    }

    private MediaView open(Intent intent) {
        return Host.start(intent.setDataAndType(mClip, "video/mp4"));
    }

    @Test
    public void viewIntentPlaysTheClip() {
        MediaView mv = open(new Intent(Intent.ACTION_VIEW));
        Host.run(1500);
        assertTrue(mv.mMediaPlayer.isPlaying());
        assertEquals(6000, mv.mMediaPlayer.getDuration());
        assertTrue(mv.mMediaPlayer.getCurrentPosition() >= 1000);
    }
}
