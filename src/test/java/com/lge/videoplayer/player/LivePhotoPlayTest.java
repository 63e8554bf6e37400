package com.lge.videoplayer.player;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.lge.videoplayer.R;

import host.Host;
import host.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

/** Live photos: the gallery shares a still with its motion part (the last 4142 bytes) at its end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LivePhotoPlayTest {
    private static final int MOTION = 4142;
    @Rule
    public TemporaryFolder mDir = new TemporaryFolder();
    private File mPhoto;
    private Uri mShared;
    private LivePhotoPlay mPlay;

    @Before
    public void setUp() throws Exception {
        Host.boot();
        mPhoto = new File(mDir.getRoot(), "livephoto.jpg");
        Files.copy(new File("examples/livephoto.jpg").toPath(), mPhoto.toPath());
        mShared = MediaStoreProvider.share(mPhoto);
    }

    private LivePhotoPlay open(String screen, int rotation) {
        mPlay = Host.start(new Intent().setComponent(new ComponentName("com.lge.videoplayer", screen))
                .putExtra("uri", mShared).putExtra("negative_offset", (long) MOTION)
                .putExtra("width", 160).putExtra("height", 90)
                .putExtra("rotation", rotation).putExtra("camera_type", 1));
        return mPlay;
    }

    private View view(int id) {
        return mPlay.findViewById(id);
    }

    /** Lets the app's worker threads finish, as the system runs on meanwhile. */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            Host.run(50);
        }
    }

    @Test
    public void motionPartPlaysFromItsOffsetAndTheScreenClosesAtItsEnd() {
        open("com.lge.videoplayer.player.LivePhotoPlay", 0);
        Host.run(500);
        assertTrue(mPlay.getMediaPlayer().isPlaying());
        assertEquals(2000, mPlay.getMediaPlayer().getDuration());
        Host.run(1700);
        assertNull(Host.top());
    }

    @Test
    public void pauseButtonPausesAndPlaysAgain() {
        open("com.lge.videoplayer.player.LivePhotoPlay", 0);
        Host.run(300);
        view(R.id.pause).performClick();
        Host.run(500);
        int paused = mPlay.getMediaPlayer().getCurrentPosition();
        assertFalse(mPlay.getMediaPlayer().isPlaying());
        view(R.id.pause).performClick();
        Host.run(500);
        assertTrue(mPlay.getMediaPlayer().isPlaying());
        assertTrue(mPlay.getMediaPlayer().getCurrentPosition() > paused);
    }

    @Test
    public void captureWritesTheFrameInVideoSize() throws Exception {
        open("com.lge.videoplayer.player.LivePhotoPlay", 0);
        Host.run(300);
        view(R.id.btn_screenshot).performClick();
        File dir = new File(Environment.getExternalStorageDirectory(), "Video Screenshots");
        waitFor(() -> dir.list() != null && dir.list().length == 1 && dir.listFiles()[0].length() > 0
                && view(R.id.btn_screenshot).isEnabled());
        Bitmap shot = BitmapFactory.decodeFile(dir.listFiles()[0].getPath());
        assertEquals(160, shot.getWidth());
        assertEquals(90, shot.getHeight());
        assertNotEquals(Color.BLACK, shot.getPixel(80, 45));
    }

    @Test
    public void saveAsCopyWritesTheMotionPartTurnedByTheRotationAndTheCopyPlays() throws Exception {
        open("com.lge.videoplayer.player.LivePhotoPlay", 90);
        Host.run(300);
        view(R.id.save_as_copy).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        byte[] photo = Files.readAllBytes(mPhoto.toPath());
        byte[] copy = Files.readAllBytes(new File(mDir.getRoot(), "livephoto.mp4").toPath());
        byte[] motion = Arrays.copyOfRange(photo, photo.length - MOTION, photo.length);
        int matrix = tkhdMatrix(copy);
        ByteBuffer turned = ByteBuffer.allocate(36);
        for (int v : new int[] {0, 0x10000, 0, -0x10000, 0, 0, 0, 0, 0x40000000}) {
            turned.putInt(v);
        }
        assertArrayEquals(turned.array(), Arrays.copyOfRange(copy, matrix, matrix + 36));
        System.arraycopy(motion, matrix, copy, matrix, 36);
        assertArrayEquals(motion, copy);

        Host.back();
        MediaView view = Host.start(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File(mDir.getRoot(), "livephoto.mp4")), "video/mp4"));
        Host.run(500);
        assertTrue(view.mMediaPlayer.isPlaying());
        assertEquals(2000, view.mMediaPlayer.getDuration());
    }

    /** Where the video track header's matrix lies (a version-0 tkhd: 40 bytes after its type). */
    private static int tkhdMatrix(byte[] mp4) {
        String s = new String(mp4, java.nio.charset.StandardCharsets.ISO_8859_1);
        return s.indexOf("tkhd") + 4 + 40;
    }

    @Test
    public void deleteAsksTheGalleryAndClosesWhenItHasDeleted() {
        open("com.lge.videoplayer.player.LivePhotoPlay", 0);
        Host.run(300);
        view(R.id.delete).performClick();
        Host.run(100);
        Intent ask = Host.sOutside.get(Host.sOutside.size() - 1);
        assertEquals("com.lge.gallery.action.DELETE_CONTENT", ask.getAction());
        assertEquals(mShared, ask.getData());
        assertFalse(mPlay.getMediaPlayer().isPlaying());
        Host.answer(100, Activity.RESULT_OK, null);
        assertNull(Host.top());
    }

    @Test
    public void overTheLockScreenSaveDeleteAndCaptureAreHiddenAndLeavingCloses() {
        open("com.lge.videoplayer.player.SecureLivePhotoPlay", 0);
        Host.run(300);
        assertTrue(mPlay.getMediaPlayer().isPlaying());
        assertEquals(View.GONE, view(R.id.btn_screenshot).getVisibility());
        assertEquals(View.GONE, view(R.id.delete).getVisibility());
        assertEquals(View.GONE, view(R.id.save_button_layout).getVisibility());
        Host.home();
        assertNull(Host.top());
    }
}
