/*
 * Checks that each tap on Monkey's text view opens the next media-store video and wraps around.
 * One sample clip is copied into the app cache under three names and registered, keeping the
 * returned URIs in order. After each tap the opened activity's data must match the expected URI,
 * and Back returns to Monkey.
 */
package com.lge.videoplayer.player;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import com.lge.videoplayer.R;

import host.Host;
import host.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/** Monkey: each tap opens the next video of the media store in MediaView, then wraps around. */
@RunWith(RobolectricTestRunner.class)
public class MonkeyTest {
    @Test
    public void tapsOpenTheStoresVideosInTurn() throws Exception {
        Host.boot();
        File clip = new File("examples/clip.mp4").getAbsoluteFile();
        List<Uri> videos = new ArrayList<>();
        for (String name : new String[] {"a.mp4", "b.mp4", "c.mp4"}) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            // REPLACE_EXISTING keeps the copy from failing when the cache still holds a file of
            // that name.
            Files.copy(clip.toPath(), f.toPath(), StandardCopyOption.REPLACE_EXISTING);
            videos.add(MediaStoreProvider.add(f));
        }
        Monkey monkey = Host.start(new Intent().setClassName(RuntimeEnvironment.getApplication(),
                Monkey.class.getName()));
        for (int tap = 0; tap < 4; tap++) {
            monkey.findViewById(R.id.monkey_textview).performClick();
            Host.run(500);
            // Four taps over three videos: taps 0 to 2 expect URIs 0 to 2, and tap 3 expects index
            // 3 % 3 = 0, which checks the wrap-around.
            assertEquals(videos.get(tap % 3), Host.top().getIntent().getData());
            Host.back();
            Host.run(500);
        }
    }
}
