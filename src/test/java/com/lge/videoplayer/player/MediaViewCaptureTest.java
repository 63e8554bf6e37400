/*
 * Tests MediaView's capture features against examples/tour.mp4, which setUp adds to the media
 * store and registers with host.Media. Screenshots and GIFs are written on the app's own threads,
 * so runUntil interleaves host time with real sleeps until a condition holds. Results are found
 * through the media store's images table, which pictures() reads. The GIF tests walk the saved
 * file's blocks to count frames, and the beam test asks the host NFC adapter what the player
 * offers.
 */
package com.lge.videoplayer.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.lge.videoplayer.R;

import host.Host;
import host.HostNfcAdapter;
import host.Media;
import host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The capture jobs of the player: screenshot, GIF maker and beam, from the Intent through the host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaViewCaptureTest {
    /**
     * Absolute path, used both to add the file and as MediaMetadataRetriever's source for the
     * reference frame.
     */
    private final String mTour = new File("examples/tour.mp4").getAbsolutePath();
    private Uri mUri;

    @Before
    public void setUp() {
        Host.boot();
        mUri = MediaStoreProvider.add(new File(mTour));
        Media.register(mUri);
    }

    private MediaView open() {
        MediaView mv = Host.start(new Intent(Intent.ACTION_VIEW).setDataAndType(mUri, "video/mp4"));
        Host.run(1000);
        return mv;
    }

    /** Lets the app's own threads work until the condition holds. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // Runs up to 300 rounds of 50 ms host time and 10 ms real sleep. Unlike a plain wait, it
        // fails the test if the condition still does not hold.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Host.run(50);
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static List<String> pictures() {
        List<String> paths = new ArrayList<>();
        // Reads the _data path column of every image row in the external media store, so a test
        // that made one capture finds it at index 0.
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://media/external/images/media"), new String[] {"_data"}, null, null, null)) {
            while (c.moveToNext()) {
                paths.add(c.getString(0));
            }
        }
        return paths;
    }

    /** Pauses, opens the GIF maker, takes the copyright note and picks the 15-second segment. */
    private static void makeGif(MediaView mv) {
        // The 100 ms runs let each dialog appear before ShadowAlertDialog fetches the latest one.
        // List position 2 is the 15-second segment.
        mv.findViewById(R.id.pause).performClick();
        mv.findViewById(R.id.gif).performClick();
        Host.run(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.run(100);
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle(); // the service is bound and starts encoding
    }

    /** The number of images in a GIF file (its blocks walked from the header on). */
    private static int gifFrames(byte[] g) {
        // Skips the 13-byte header and logical screen descriptor, plus the global colour table
        // when bit 0x80 of the packed byte is set. That table takes 3 bytes for each of 2^(n+1)
        // entries, so n = 7 gives 3 << 8 = 768 bytes.
        int p = 13 + ((g[10] & 0x80) != 0 ? 3 << ((g[10] & 7) + 1) : 0);
        int frames = 0;
        // 0x3B is the trailer and 0x2C an image descriptor. Any other block here is an extension,
        // whose introducer and label take 2 bytes.
        while (g[p] != 0x3B) {
            if (g[p] == 0x2C) {
                frames++;
                // An image descriptor is 10 bytes, with an optional local colour table flagged in
                // byte 9, followed by 1 byte for the LZW minimum code size.
                p += 10 + ((g[p + 9] & 0x80) != 0 ? 3 << ((g[p + 9] & 7) + 1) : 0) + 1;
            } else {
                p += 2;
            }
            // Data follows as sub-blocks, each a length byte and that many bytes, up to a
            // zero-length terminator that the p++ steps over.
            while (g[p] != 0) {
                p += (g[p] & 0xff) + 1;
            }
            p++;
        }
        return frames;
    }

    @Test
    public void screenshotSavesTheFrameOnScreen() throws Exception {
        // Screenshots are switched on through the preferences before open.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.lge.videoplayer_preferences", 0)
                .edit().putBoolean("set_screen_shot", true).commit();
        MediaView mv = open();
        mv.findViewById(R.id.pause).performClick();
        Host.run(100);
        MediaMetadataRetriever frames = new MediaMetadataRetriever();
        frames.setDataSource(mTour);
        // getFrameAtTime takes microseconds, hence the position in milliseconds times 1000. The
        // closest frame to the paused position is the reference.
        int shown = frames.getFrameAtTime(mv.mMediaPlayer.getCurrentPosition() * 1000L,
                MediaMetadataRetriever.OPTION_CLOSEST).getPixel(0, 0);
        View button = mv.findViewById(R.id.btn_screenshot);
        button.performClick();
        assertEquals(View.VISIBLE, mv.findViewById(R.id.screenshot_animation).getVisibility());
        // Saved once the worker is back waiting for the next capture; what it posted then runs.
        runUntil(() -> !pictures().isEmpty() && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> "screen shot".equals(t.getName()) && t.getState() == Thread.State.RUNNABLE));
        Host.run(100);
        assertTrue(button.isEnabled());
        byte[] jpeg = Files.readAllBytes(new File(pictures().get(0)).toPath());
        Bitmap shot = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int saved = shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2);
        // Each channel may differ by up to 8, which leaves room for JPEG compression.
        assertEquals(Color.red(shown), Color.red(saved), 8);
        assertEquals(Color.green(shown), Color.green(saved), 8);
        assertEquals(Color.blue(shown), Color.blue(saved), 8);
    }

    @Test
    public void gifIsMadeInTheBackgroundAndItsNotificationOpensIt() throws Exception {
        MediaView mv = open();
        makeGif(mv);
        // The player goes to the background while encoding goes on; the test waits for exactly one
        // notification, titled GIF saved.
        Host.home();
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        runUntil(() -> nm.getActiveNotifications().length == 1
                && "GIF saved".equals(nm.getActiveNotifications()[0].getNotification().extras.getString(Notification.EXTRA_TITLE)));
        Intent view = shadowOf(nm.getActiveNotifications()[0].getNotification().contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/gif", view.getType());
        byte[] gif = Files.readAllBytes(new File(pictures().get(0)).toPath());
        assertEquals("GIF89a", new String(gif, 0, 6, "US-ASCII"));
        // 150 frames for the 15-second segment that was picked.
        assertEquals(150, gifFrames(gif));
    }

    @Test
    public void cancellingTheGifEndsTheWorkAndLeavesNoFile() throws Exception {
        MediaView mv = open();
        makeGif(mv);
        // The negative button of the latest alert, now the progress dialog, cancels the work; the
        // wait lasts until the GifEngine thread has ended.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        runUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "GifEngine".equals(t.getName())));
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new File(Environment.getExternalStorageDirectory(), "Pictures/GIFs").list().length);
        assertTrue(pictures().isEmpty());
    }

    @Test
    public void nearTheEndTheGifIsTheShortestEvenAfterALongerPick() throws Exception {
        MediaView mv = open();
        makeGif(mv);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        runUntil(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> "GifEngine".equals(t.getName())));
        // After the cancelled first make, the position is moved to 7 s before the end and the GIF
        // button is pressed again, this time with no pick. Only 50 frames result, a third of the
        // earlier 150.
        mv.mMediaPlayer.seekTo(mv.mMediaPlayer.getDuration() - 7000);
        Host.run(100);
        mv.findViewById(R.id.gif).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        runUntil(() -> !pictures().isEmpty());
        assertEquals(50, gifFrames(Files.readAllBytes(new File(pictures().get(0)).toPath())));
    }

    @Test
    public void beamOffersThePlayingVideoToAPhoneHeldAgainstThisOne() {
        open();
        // A simulated touch returns the Uris the player offers for beam, which must be exactly the
        // playing one.
        assertArrayEquals(new Uri[] {mUri}, HostNfcAdapter.touch());
    }
}
