/*
 * Drives MediaView's options menu and edit button against the host fakes and checks what each
 * choice shows or sends out. Each test opens a clip with a VIEW intent through open(), picks an
 * item with choose(), and reads the Intent the player sent from the end of Host.sOutside. Where
 * the flow waits on another app, Host.answer or receiveResult feeds a result back, and the test
 * checks whether the player finishes, plays another clip or starts the next screen. The details
 * tests instead read the rows of the latest alert dialog through detailRows() and list().
 */
package com.lge.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.lge.lgdrm.DrmManager;
import com.lge.lgdrm.DrmRight;

import host.Host;
import host.HostGeocoder;
import host.Media;
import host.MediaStoreProvider;
import host.Phone;
import host.SmartShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The options menu's jobs, each from the Intent a gallery sends, through the host. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewMenuTest {
    /**
     * Absolute path of the tour clip, because the stored row, the file provider Uri and the edit
     * extra are all compared against this exact string.
     */
    private final String mTour = new File("examples/tour.mp4").getAbsolutePath();

    @Before
    public void setUp() {
        Host.boot();
        // SmartShare is not in this list; the one test that needs it installs it itself, and
        // withoutSmartShareTheMenuOffersNoOtherDevice relies on it being absent.
        for (String app : new String[] {Phone.GALLERY, Phone.VR_PLAYER, Phone.VIDEO_STUDIO, Phone.VR_WALLPAPER}) {
            Phone.install(app);
        }
    }

    /**
     * Registers the Uri with Media before starting the activity, then runs the host for 1000 ms so
     * playback is under way before any menu click.
     */
    private static MediaView open(Uri uri) {
        Media.register(uri);
        MediaView mv = Host.start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4"));
        Host.run(1000);
        return mv;
    }

    /**
     * Returns the last Intent in Host.sOutside, so it assumes the click sent one; with an empty
     * list get(-1) throws IndexOutOfBoundsException.
     */
    private static Intent choose(Activity a, int item) {
        shadowOf(a).clickMenuItem(item);
        Host.run(100);
        return Host.sOutside.get(Host.sOutside.size() - 1);
    }

    /** The rows of the details dialog shown. */
    private static List<String> detailRows() {
        List<String> rows = new ArrayList<>();
        // Uses the most recent alert dialog; if none was shown this throws NullPointerException,
        // which fails the test.
        ListView list = list(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The adapter's items are cast to DetailItem, so any other item type fails with
            // ClassCastException.
            rows.add(((DetailItem) list.getAdapter().getItem(i)).mText);
        }
        return rows;
    }

    /**
     * Depth-first search in child order that returns the first ListView found, or null when the
     * tree holds none.
     */
    private static ListView list(View v) {
        if (v instanceof ListView) {
            return (ListView) v;
        }
        // The instanceof test sits in the loop condition, so a plain View ends the loop at once
        // and is never cast.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView l = list(((ViewGroup) v).getChildAt(i));
            if (l != null) {
                return l;
            }
        }
        return null;
    }

    private Uri stored() {
        // Adds the tour file to MediaStoreProvider and returns its content Uri, which tests later
        // compare with the data of sent intents.
        return MediaStoreProvider.add(new File(mTour));
    }

    private static android.view.Menu menu(Activity a) {
        // Opens the options menu and runs the host so the menu is built before the shadow reads it
        // back.
        a.openOptionsMenu();
        Host.run(100);
        return shadowOf(a).getOptionsMenu();
    }

    @Test
    public void detailsShowTheVideoAndWhereItWasRecorded() {
        // This place must match the coordinates stored in tour.mp4, or no Location row can name
        // it.
        HostGeocoder.addPlace(48.8584, 2.2945, "Champ de Mars, Paris");
        MediaView mv = open(stored());
        shadowOf(mv).clickMenuItem(2);
        Host.run(100);
        List<String> rows = detailRows();
        assertTrue(rows.toString(), rows.contains("Title : tour.mp4"));
        assertTrue(rows.toString(), rows.contains("Location : Champ de Mars, Paris"));
        assertTrue(rows.toString(), rows.contains("Resolution : 160x80"));
    }

    @Test
    public void detailsOfAVideoRecordedSouthOfTheEquatorShowWhereItWas() throws Exception {
        HostGeocoder.addPlace(-33.8568, 151.2153, "Bennelong Point, Sydney");
        // ISO-8859-1 maps every byte to one char and back unchanged, so the binary file survives
        // the round trip. Both location strings are 18 chars long, so the file keeps its size and
        // byte offsets.
        String tour = new String(Files.readAllBytes(new File(mTour).toPath()), StandardCharsets.ISO_8859_1);
        File sydney = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sydney.mp4");
        Files.write(sydney.toPath(), tour.replace("+48.8584+002.2945/", "-33.8568+151.2153/")
                .getBytes(StandardCharsets.ISO_8859_1));
        MediaView mv = open(MediaStoreProvider.add(sydney));
        shadowOf(mv).clickMenuItem(2);
        Host.run(100);
        List<String> rows = detailRows();
        assertTrue(rows.toString(), rows.contains("Location : Bennelong Point, Sydney"));
    }

    @Test
    public void detailsOfADrmVideoShowItsRights() {
        String dcf = new File("examples/clip.dcf").getAbsolutePath();
        // The right is keyed by the same absolute path that is then added to the media store and
        // opened.
        DrmManager.installRight(dcf, new DrmRight(1, 3, 0));
        MediaView mv = open(MediaStoreProvider.add(new File(dcf)));
        shadowOf(mv).clickMenuItem(2);
        Host.run(100);
        List<String> rows = detailRows();
        assertTrue(rows.toString(), rows.contains("Protection : DRM protected"));
        assertTrue(rows.toString(), rows.contains("Uses left : 2"));
        assertTrue(rows.toString(), rows.contains("Forwarding : Yes"));
    }

    @Test
    public void deleteAsksTheGalleryAndClosesWhenItIsDone() {
        Uri uri = stored();
        MediaView mv = open(uri);
        // The delete request must name the stored content Uri, not a file path.
        Intent sent = choose(mv, 15);
        assertEquals("com.lge.gallery.action.DELETE_CONTENT", sent.getAction());
        assertEquals(uri, sent.getData());
        // A RESULT_OK answer stands for the gallery confirming the delete; with no after-play
        // setting the player then finishes.
        Host.answer(106, Activity.RESULT_OK, null);
        assertTrue(mv.isFinishing());
    }

    @Test
    public void deleteInAFolderGoesOnToTheNextVideoWhenSetSo() {
        // set_do_after_play = 1 in the default preferences file, together with the bucketid extra,
        // makes the player go on within the folder instead of closing.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.lge.videoplayer_preferences", 0)
                .edit().putInt("set_do_after_play", 1).commit();
        Uri uri = stored();
        Uri next = MediaStoreProvider.add(new File("examples/clip.mp4").getAbsoluteFile());
        Media.register(next);
        Media.register(uri);
        MediaView mv = Host.start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/mp4")
                .putExtra("bucketid", new File(mTour).getParent().toLowerCase().hashCode()));
        Host.run(1000);
        choose(mv, 15);
        Host.answer(106, Activity.RESULT_OK, null);
        Host.run(1000);
        // clip.mp4 lasts 6000 ms, so the Uri and that duration together show the next clip was
        // loaded and is playing.
        assertEquals(next, mv.mVideoUri.getUri());
        assertTrue(mv.mMediaPlayer.isPlaying());
        assertEquals(6000, mv.mMediaPlayer.getDuration());
    }

    @Test
    public void shareOffersTheVideoToOtherApps() {
        Uri uri = stored();
        // The sent Intent wraps the ACTION_SEND one in EXTRA_INTENT; the stream extra must be the
        // stored content Uri.
        Intent send = choose(open(uri), 4).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setAsLiveWallpaperHandsTheVideoToTheWallpaperSetter() {
        Uri uri = stored();
        Intent sent = choose(open(uri), 14);
        assertEquals("com.lge.video.vr.wallpaper.VrWallpaperSetter", sent.getComponent().getClassName());
        assertEquals(uri, sent.getData());
    }

    @Test
    public void watchIn360SharesAFileThroughTheProviderAndClosesAfter() {
        // Opened from a file Uri, so the player has to turn the path into a provider Uri before
        // handing it on.
        MediaView mv = open(Uri.fromFile(new File(mTour)));
        Intent sent = choose(mv, 13);
        assertEquals("com.lge.vrplayer.MediaView3D", sent.getComponent().getClassName());
        // The expected data is the provider prefix plus the absolute path, and the only flag set
        // is the read grant.
        assertEquals("content://com.lge.videoplayer.fileprovider/root" + mTour, sent.getData().toString());
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, sent.getFlags());
        Host.answer(107, Activity.RESULT_OK, null);
        assertTrue(mv.isFinishing());
    }

    @Test
    public void editHandsTheFileToTheStudioAndPlaysWhatItReturns() {
        MediaView mv = open(stored());
        Uri edited = MediaStoreProvider.add(new File("examples/clip.mp4").getAbsoluteFile());
        Media.register(edited);
        // Edit is a button in the layout, not a menu item, so sOutside is read directly instead of
        // through choose().
        mv.findViewById(com.lge.videoplayer.R.id.edit).performClick();
        Host.run(100);
        Intent sent = Host.sOutside.get(Host.sOutside.size() - 1);
        assertEquals("com.lge.videostudio.VEMainActivity", sent.getComponent().getClassName());
        assertEquals(mTour, sent.getStringExtra("edit_all"));
        // The result carries the edited clip's Uri as data; the player must switch to it, which
        // the 6000 ms duration of clip.mp4 confirms.
        Host.answer(105, Activity.RESULT_OK, new Intent().setData(edited));
        Host.run(1000);
        assertEquals(edited, mv.mVideoUri.getUri());
        assertEquals(6000, mv.mMediaPlayer.getDuration());
    }

    @Test
    public void playOnOtherDeviceAsksTheWizardThenGoesToTheChosenDevice() {
        // Installed before open() so the menu built for this clip includes the other-device entry.
        SmartShare.install();
        MediaView mv = open(stored());
        Intent sent = choose(mv, 12);
        assertEquals("com.lge.smartshare.connect_wizard.SELECT_PUSH_DEVICE", sent.getAction());
        // Feeds the wizard's reply straight to the activity; its renderer_card_id must be passed
        // through unchanged to DlnaPlayerActivity.
        shadowOf(mv).receiveResult(sent, Activity.RESULT_OK, new Intent().putExtra("renderer_card_id", "tv"));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DlnaPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("tv", next.getStringExtra("renderer_card_id"));
    }

    @Test
    public void withoutSmartShareTheMenuOffersNoOtherDevice() {
        android.view.Menu menu = menu(open(stored()));
        // Passes whether the item is missing or only hidden.
        assertFalse(menu.findItem(12) != null && menu.findItem(12).isVisible());
        assertTrue(menu.findItem(2).isVisible());
    }
}
