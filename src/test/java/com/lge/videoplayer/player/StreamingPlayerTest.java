/*
 * Drives StreamingPlayer on a simulated host. Each test registers a stream's duration and size in
 * Media.sStreams, opens it with a VIEW intent and advances the host clock. It then acts through
 * touches, clicks, menu items or intent extras and checks the player, its views, dialogs and
 * toasts. The tap, hold and touch helpers build every gesture from raw MotionEvents. Subtitle
 * tests start a local HttpServer, kept in mServer so tearDown can stop it.
 */
package com.lge.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lge.cloudhub.client.CloudHubClientFactory;
import com.lge.cloudhub.helper.AccountInfo;
import com.lge.cloudhub.helper.ContentType;
import com.lge.cloudhub.helper.Feature;
import com.lge.cloudhub.helper.ProviderInfo;
import com.lge.cloudhub.iface.CloudHubError;
import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.settings.SettingActivity;
import com.sun.net.httpserver.HttpServer;

import host.Host;
import host.Media;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

/** The streaming player, started by the VIEW Intent a browser sends for a stream the host serves. */
@RunWith(RobolectricTestRunner.class)
public class StreamingPlayerTest {
    /**
     * Media.sStreams is keyed by this string, so open and the buffering test register the stream's
     * Info under it.
     */
    private static final String VOD = "http://example.invalid/v.mp4";
    /**
     * Set only by openWithSubtitle; JUnit makes a new instance per test, so in other tests it
     * stays null, which tearDown checks.
     */
    private HttpServer mServer;

    @Before
    public void setUp() {
        Host.boot();
        // sStreams is static and outlives a test instance, so streams put in by earlier tests are
        // cleared and a test sees only its own.
        Media.sStreams.clear();
    }

    /**
     * Registers the Info (duration in ms, 1280 by 720) before starting, so the player finds it
     * when it prepares, then runs 2000 ms of host time for it to prepare and play. setAction and
     * setDataAndType change the caller's intent in place, so extras already on it go along. The
     * cast throws if the intent opened some other activity.
     */
    private static StreamingPlayer open(String uri, String type, int durationMs, Intent intent) {
        Media.sStreams.put(uri, new Media.Info(durationMs, 1280, 720));
        Activity a = Host.start(intent.setAction(Intent.ACTION_VIEW).setDataAndType(Uri.parse(uri), type));
        Host.run(2000);
        return (StreamingPlayer) a;
    }

    /**
     * The default case: the 60 s mp4 stream with no extras.
     */
    private static StreamingPlayer open() {
        return open(VOD, "video/mp4", 60000, new Intent());
    }

    private static View view(Activity a, int id) {
        return a.findViewById(id);
    }

    /**
     * Builds a single-pointer event at (x, y) in the view's own coordinates, with down time and
     * event time both the current uptime and no meta state.
     */
    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * The 50 ms between down and up stays well under the platform's long-press timeout. Two calls
     * in a row put 100 ms between the first release and the next press, inside the double-tap
     * window, which doubleTapOnTheRightSkipsTenSeconds relies on.
     */
    private static void tap(Activity a, float x, float y) {
        View root = a.getWindow().getDecorView();
        touch(root, MotionEvent.ACTION_DOWN, x, y);
        Host.run(50);
        touch(root, MotionEvent.ACTION_UP, x, y);
        Host.run(100);
    }

    /** A single tap, confirmed: the controls show. */
    private static void showControls(Activity a) {
        tap(a, 400, 225);
        // Waits past the double-tap window so the tap is not held back as the first half of a
        // double tap.
        Host.run(300);
    }

    /**
     * Presses a control at its own (1, 1) for ms of host time; ffwd and rew keep seeking while
     * held, so the distance covered grows with ms.
     */
    private static void hold(View v, long ms) {
        touch(v, MotionEvent.ACTION_DOWN, 1, 1);
        Host.run(ms);
        touch(v, MotionEvent.ACTION_UP, 1, 1);
        Host.run(100);
    }

    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    @Test
    public void httpStreamPlaysAndIsLoaded() {
        StreamingPlayer p = open();
        assertTrue(p.mMediaPlayer.isPlaying());
        assertEquals(60000, p.mMediaPlayer.getDuration());
        // At least 1500 ms of the 2000 ms that open waited must have played, leaving room for
        // preparation.
        assertTrue(p.mMediaPlayer.getCurrentPosition() >= 1500);
        // http streams in launch mode 1: what the player has loaded shows on the seek bar.
        assertEquals(60000, ((SeekBar) view(p, R.id.mediacontroller_progress)).getSecondaryProgress());
    }

    @Test
    public void sdpTypeTakesAnotherLaunchModeThanHttp() {
        // Same 60 s duration as the http case but a secondary progress of 0, so the sdp type takes
        // a launch mode that shows no loaded progress.
        StreamingPlayer p = open("http://example.invalid/v.sdp", "application/sdp", 60000, new Intent());
        assertTrue(p.mMediaPlayer.isPlaying());
        assertEquals(0, ((SeekBar) view(p, R.id.mediacontroller_progress)).getSecondaryProgress());
    }

    @Test
    public void pausePlaySeekForwardAndBack() {
        StreamingPlayer p = open();
        showControls(p);
        view(p, R.id.pause).performClick();
        Host.run(500);
        assertFalse(p.mMediaPlayer.isPlaying());
        view(p, R.id.pause).performClick();
        Host.run(100);
        assertTrue(p.mMediaPlayer.isPlaying());
        int before = p.mMediaPlayer.getCurrentPosition();
        // Holding fast forward 1500 ms must move more than 5000 ms ahead, and rewind 1100 ms more
        // than 3000 ms back from there. Both are far more than the playing time that passes
        // meanwhile.
        hold(view(p, R.id.ffwd), 1500);
        int ahead = p.mMediaPlayer.getCurrentPosition();
        assertTrue(ahead > before + 5000);
        hold(view(p, R.id.rew), 1100);
        assertTrue(p.mMediaPlayer.getCurrentPosition() < ahead - 3000);
        SeekBar bar = (SeekBar) view(p, R.id.mediacontroller_progress);
        // Dragging the thumb to half the bar's width maps to half the 60000 ms duration, 30000 ms,
        // checked within 1500 ms.
        touch(bar, MotionEvent.ACTION_DOWN, 10, 5);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f, 5);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 5);
        Host.run(100);
        assertEquals(30000, p.mMediaPlayer.getCurrentPosition(), 1500);
    }

    @Test
    public void bufferingShowsWhileThePlayerBuffers() {
        // The stream stalls at 3000 ms for 2000 ms. At 3500 ms of host time the buffering dialog
        // must show, and 2000 ms later the stall is over and the dialog is gone.
        Media.Info info = new Media.Info(60000, 1280, 720);
        info.underrunAt = 3000;
        info.underrunMs = 2000;
        Media.sStreams.put(VOD, info);
        Host.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(VOD), "video/mp4"));
        Host.run(3500);
        // getLatestDialog returns the dialog created last, so a dialog opened after the buffering
        // one would be the one checked.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals("Buffering…", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        Host.run(2000);
        assertFalse(d.isShowing());
    }

    @Test
    public void liveHlsShowsLiveAndCannotBeSought() {
        // A .m3u8 path with no MIME type and a duration of 0. The player must treat it as live:
        // LIVE label and pause shown, fast forward hidden, seek bar disabled.
        StreamingPlayer p = open("http://example.invalid/live.m3u8", null, 0, new Intent());
        showControls(p);
        assertTrue(p.mMediaPlayer.isPlaying());
        assertEquals("LIVE", text(p, R.id.streaming_live));
        assertTrue(view(p, R.id.streaming_live).isShown());
        assertTrue(view(p, R.id.pause).isShown());
        assertFalse(view(p, R.id.ffwd).isShown());
        assertFalse(view(p, R.id.mediacontroller_progress).isEnabled());
    }

    @Test
    public void ratioButtonChangesTheScreenMode() {
        StreamingPlayer p = open();
        showControls(p);
        // The description before the click is kept; afterwards it must differ and must equal the
        // latest toast, so the toast names the new mode.
        CharSequence fit = view(p, R.id.screen_ratio).getContentDescription();
        view(p, R.id.screen_ratio).performClick();
        Host.run(100);
        assertFalse(fit.equals(view(p, R.id.screen_ratio).getContentDescription()));
        assertEquals(view(p, R.id.screen_ratio).getContentDescription(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockHidesTheControlsUntilUnlocked() {
        StreamingPlayer p = open();
        showControls(p);
        view(p, R.id.touchlock).performClick();
        // After locking, 4000 ms pass with no input; the next tap must then show the unlock button
        // and not pause.
        Host.run(4000);
        showControls(p);
        assertFalse(view(p, R.id.pause).isShown());
        assertTrue(view(p, R.id.touchUnlock).isShown());
        view(p, R.id.touchUnlock).performClick();
        Host.run(100);
        assertTrue(view(p, R.id.pause).isShown());
    }

    @Test
    public void doubleTapOnTheRightSkipsTenSeconds() {
        StreamingPlayer p = open();
        int before = p.mMediaPlayer.getCurrentPosition();
        // Two taps at x 700, on the right, form a double tap. About 600 ms of host time pass in
        // all, well inside the 1500 ms tolerance around before + 10000.
        tap(p, 700, 225);
        tap(p, 700, 225);
        Host.run(300);
        assertEquals(before + 10000, p.mMediaPlayer.getCurrentPosition(), 1500);
    }

    @Test
    public void swipeUpOnTheRightRaisesTheVolume() {
        StreamingPlayer p = open();
        AudioManager am = p.getSystemService(AudioManager.class);
        int before = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        View root = p.getWindow().getDecorView();
        // Ten moves of 30 px take the finger from y 400 to 100 while x drifts at most 10 / 5 = 2
        // px: an almost vertical upward swipe on the right side, with 20 ms between moves.
        touch(root, MotionEvent.ACTION_DOWN, 700, 400);
        for (int i = 1; i <= 10; i++) {
            Host.run(20);
            touch(root, MotionEvent.ACTION_MOVE, 700 + i / 5f, 400 - 30 * i);
        }
        touch(root, MotionEvent.ACTION_UP, 702, 100);
        Host.run(100);
        assertTrue(am.getStreamVolume(AudioManager.STREAM_MUSIC) > before);
    }

    /** Plays the stream with a subtitle that a web server on this machine serves by URL. */
    private StreamingPlayer openWithSubtitle() throws Exception {
        return openWithSubtitle(new Intent());
    }

    /** The same, with the given extras and, before the served URL, the tracks given. */
    private StreamingPlayer openWithSubtitle(Intent extras, String... before) throws Exception {
        // Port 0 lets the system choose a free port, read back below for the URL; a backlog of 0
        // takes the system default.
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        byte[] ttml = Files.readAllBytes(Paths.get("examples/subtitle.xml"));
        // Each request gets the whole file, with its exact length sent in the headers.
        mServer.createContext("/subtitle.xml", x -> {
            x.sendResponseHeaders(200, ttml.length);
            x.getResponseBody().write(ttml);
            x.close();
        });
        mServer.start();
        String url = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/subtitle.xml";
        // The served URL goes last, after any tracks given: with one track before, urls becomes
        // {before[0], url}.
        String[] urls = Arrays.copyOf(before, before.length + 1);
        urls[before.length] = url;
        // The URL array rides in the subtitle_path_url extra on the caller's intent, which open
        // turns into the VIEW intent.
        return open(VOD, "video/mp4", 60000, extras.putExtra("subtitle_path_url", urls));
    }

    /** Waits for the subtitle's download (on its own thread, in real time) and returns what shows. */
    private static String downloadedSubtitle(StreamingPlayer p) throws Exception {
        // Runs at least 10 rounds and at most 100, stopping after the tenth once text shows. Each
        // round advances host time 100 ms and sleeps 10 ms of real time so the download thread can
        // progress: at most 10 s of host time and about 1 s real.
        for (int i = 0; i < 100 && (i < 10 || text(p, R.id.subtitle_text).isEmpty()); i++) {
            Host.run(100);
            Thread.sleep(10);
        }
        return text(p, R.id.subtitle_text);
    }

    @After
    public void tearDown() {
        if (mServer != null) {
            mServer.stop(0);
        }
    }

    @Test
    public void subtitleByUrlIsDownloadedAndShown() throws Exception {
        StreamingPlayer p = openWithSubtitle();
        // Its first cue runs from 1 s to 30 s.
        assertEquals("Hello from the stream", downloadedSubtitle(p));
    }

    /** The page's track list may start with a track the player cannot read; the chosen one still plays. */
    @Test
    public void chosenSubtitleLanguageIsDownloadedAfterAnUnreadableTrack() throws Exception {
        // Tracks en at port 1 on this machine and ko at the served URL; language_index ko picks
        // the second, whose cue must still show after the first track fails.
        StreamingPlayer p = openWithSubtitle(new Intent().putExtra("subtitle_lang", new String[] {"en", "ko"})
                .putExtra("language_index", "ko"), "http://127.0.0.1:1/en.vtt");
        assertEquals("Hello from the stream", downloadedSubtitle(p));
    }

    @Test
    public void settingsOpenFromTheMenu() {
        StreamingPlayer p = open();
        // Clicking menu item 5 must open SettingActivity; Back must return to this player and
        // leave it playing.
        shadowOf(p).clickMenuItem(5);
        Host.run(500);
        assertTrue(Host.top() instanceof SettingActivity);
        Host.back();
        Host.run(1000);
        assertEquals(p, Host.top());
        assertTrue(p.mMediaPlayer.isPlaying());
    }

    @Test
    public void subtitleSyncFromTheSettingsShiftsTheSubtitle() throws Exception {
        StreamingPlayer p = openWithSubtitle();
        shadowOf(p).clickMenuItem(5);
        Host.run(500);
        ListView list = Host.top().findViewById(android.R.id.list);
        // Rows are built through the adapter and matched by title text, so the click does not
        // depend on the row's position.
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView title = row.findViewById(android.R.id.title);
            if (title != null && "Subtitle sync".contentEquals(title.getText())) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
            }
        }
        Host.run(500);
        assertEquals(p, Host.top());
        assertTrue(view(p, R.id.SubtitleSyncBottom).isShown());
        String before = text(p, R.id.SubtitleSyncTime);
        // Only a change in the shown offset is checked, not its value.
        view(p, R.id.SubtitleSyncPlusImgBtn).performClick();
        Host.run(100);
        assertFalse(before.equals(text(p, R.id.SubtitleSyncTime)));
    }

    @Test
    public void streamNobodyServesReportsAndCloses() {
        // No type, and an rtsp URI that no stream entry answers for. The error dialog's positive
        // button must close the player and leave no activity.
        Host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("rtsp://example.invalid/gone")));
        Host.run(1000);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("This video cannot be played.",
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.findViewById(android.R.id.button1).performClick();
        Host.run(100);
        assertNull(Host.top());
    }

    @Test
    public void onlyTheMakersPhonesPlay() {
        // With another manufacturer the start must fail, with no activity or one already
        // finishing, and show the error toast. Setting the value back lets the same stream play.
        ShadowBuild.setManufacturer("Google");
        Activity a = Host.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(VOD), "video/mp4"));
        assertTrue(a == null || a.isFinishing());
        assertEquals("This video cannot be played.", ShadowToast.getTextOfLatestToast());
        ShadowBuild.setManufacturer("LGE");
        assertTrue(open().mMediaPlayer.isPlaying());
    }

    @Test
    public void cloudHubStreamSharesItsLinkAsTheCloudAnswers() {
        // The provider and account the cloudHubUri refers to are registered before it opens; its
        // path segments 7 and 1 come back in the expected share link.
        ProviderInfo.add(new ProviderInfo(3, "Cloud", new ContentType[] {ContentType.VIDEO},
                new Feature[] {Feature.FILE_SHARE}));
        AccountInfo.add(new AccountInfo(7, 3));
        StreamingPlayer p = open(VOD, "video/mp4", 60000,
                new Intent().putExtra("cloudHubUri", "content://com.lge.cloudhub.provider/7/video/1"));
        assertTrue(p.mMediaPlayer.isPlaying());

        shadowOf(p).clickMenuItem(11);
        Host.run(200);
        // The send goes out inside a chooser: the last intent sent outside the app is the chooser,
        // and the ACTION_SEND intent is its EXTRA_INTENT.
        Intent chooser = Host.sOutside.get(Host.sOutside.size() - 1);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("https://cloudhub.invalid/share/7/1", send.getStringExtra(Intent.EXTRA_TEXT));

        // Each later click meets the next share answer: FAILURE must show the fail dialog,
        // NETWORK_TIMEOUT the not-connected toast.
        CloudHubClientFactory.setShareAnswer(CloudHubError.FAILURE);
        shadowOf(p).clickMenuItem(11);
        Host.run(200);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(p.getString(R.string.sp_sharelink_fail),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.dismiss();

        CloudHubClientFactory.setShareAnswer(CloudHubError.NETWORK_TIMEOUT);
        shadowOf(p).clickMenuItem(11);
        Host.run(200);
        assertEquals(p.getString(R.string.sp_ssr_svrNotConnectToast_NORMAL), ShadowToast.getTextOfLatestToast());
        // The answer is set on the factory class, not on this instance, so the test leaves it at
        // SUCCESS.
        CloudHubClientFactory.setShareAnswer(CloudHubError.SUCCESS);
    }
}
