/*
 * Plays the talk clip with subtitle files placed beside it and checks the subtitle view's shown
 * text at set play positions; it also drives the sync control from the settings screen. It feeds
 * the SRT, SAMI and TTML parsers and the roll-up text view directly. Player tests start a
 * MediaView through Host and advance time with Host.run until the position is reached. Each view
 * is finished before the next case, so every case gets a fresh player. Each copy goes into its own
 * temporary folder, so only one subtitle file ever sits beside the clip.
 */
package com.lge.videoplayer.gadgets.subtitle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.Preference;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.player.MediaView;

import host.Host;
import host.Start;
import host.Storage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Subtitle files beside the video (examples/talk-*), shown in step, and their sync control. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land")
public class SubtitleTest {
    /**
     * JUnit gives a new folder per call and deletes them all after each test.
     */
    @Rule
    public TemporaryFolder mDir = new TemporaryFolder();

    @Before
    public void setUp() {
        Host.boot();
    }

    /** The clip as "clip.mp4" in a folder of its own, with the example subtitle beside it. */
    private File clipWith(String example) throws Exception {
        File dir = mDir.newFolder();
        Files.copy(new File("examples/talk.mp4").toPath(), new File(dir, "clip.mp4").toPath());
        // The subtitle takes the clip's base name with the example's own extension, so
        // talk-sami.smi becomes clip.smi, sitting next to clip.mp4.
        Files.copy(new File("examples", example).toPath(),
                new File(dir, "clip" + example.substring(example.lastIndexOf('.'))).toPath());
        return new File(dir, "clip.mp4");
    }

    private static String shown(MediaView view) {
        TextView text = view.findViewById(R.id.subtitle_text);
        // A hidden view counts as no text, so an empty string stands for both no cue and no
        // visible subtitle.
        return text.isShown() ? text.getText().toString().trim() : "";
    }

    /** Plays on to the given position (ms), a little at a time. */
    private static void playTo(MediaView view, int ms) {
        // Runs in steps of 50 ms and stops at the first step at or past ms, so the position may
        // overshoot by up to one step.
        while (view.mMediaPlayer.getCurrentPosition() < ms) {
            Host.run(50);
        }
    }

    /** The charset detector reads each file in its encoding; with nothing found, EUC-KR is taken. */
    @Test
    public void utf8Utf16WithItsMarkAndEucKrAreReadIntoTheRightText() throws Exception {
        // One cue from 2 s to 5 s, with Korean text followed by ASCII, so reading the file in the
        // wrong charset gives different text.
        String cue = "1\n00:00:02,000 --> 00:00:05,000\n\uC548\uB155\uD558\uC138\uC694 hello\n\n";
        byte[][] files = {
            cue.getBytes(StandardCharsets.UTF_8),
            ("\uFEFF" + cue).getBytes(StandardCharsets.UTF_16LE),
            cue.getBytes("EUC-KR"),
        };
        for (byte[] bytes : files) {
            File dir = mDir.newFolder();
            Files.copy(new File("examples/talk.mp4").toPath(), new File(dir, "clip.mp4").toPath());
            Files.write(new File(dir, "clip.srt").toPath(), bytes);
            MediaView view = Host.start(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(new File(dir, "clip.mp4")), "video/mp4"));
            // 3 s lies inside the cue.
            playTo(view, 3000);
            assertEquals("\uC548\uB155\uD558\uC138\uC694 hello", shown(view));
            // Finishing the view and running 100 ms lets this player close before the next file's
            // player starts.
            view.finish();
            Host.run(100);
        }
    }

    @Test
    public void srtSamiAndTtmlBesideTheVideoShowInStep() throws Exception {
        // Each row holds the file name, the first cue text and the second cue text; the name also
        // serves as the assertion message.
        String[][] cases = {
            {"talk.srt", "Hello from the first cue", "Second cue\non two lines"},
            {"talk-sami.smi", "Hello from the SAMI file", "Second line\non two lines"},
            {"talk-ttml.xml", "Hello from the TTML file", "Second cue"},
        };
        for (String[] c : cases) {
            MediaView view = Host.start(new Intent(Intent.ACTION_VIEW)
                    .setDataAndType(Uri.fromFile(clipWith(c[0])), "video/mp4"));
            // The checkpoints fall before the first cue, inside it, in the gap after it and inside
            // the second cue, so both the start and the end of a cue are tested.
            playTo(view, 1500);
            assertEquals(c[0], "", shown(view));
            playTo(view, 3000);
            assertEquals(c[0], c[1], shown(view));
            playTo(view, 5600);
            assertEquals(c[0], "", shown(view));
            playTo(view, 7000);
            assertEquals(c[0], c[2], shown(view));
            view.finish();
            Host.run(100);
        }
    }

    @Test
    public void syncControlShiftsThroughZeroAndDoneKeepsTheShift() throws Exception {
        // The gallery opens the video from the media store: then the settings offer the sync.
        MediaView view = Host.start(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Storage.store(clipWith("talk.srt")), "video/mp4"));
        Host.run(1000);
        // After the menu step, the top screen holds the settings list that the loop searches.
        Start.step("menu", "5");
        ListView rows = Host.top().findViewById(android.R.id.list);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Object row = rows.getAdapter().getItem(i);
            // The row is found by its preference key, so the loop does not depend on the order of
            // the rows.
            if (row instanceof Preference && "subtitle_sync".equals(((Preference) row).getKey())) {
                rows.performItemClick(null, i, i);
            }
        }
        // Lets the settings screen close and the player show its sync control.
        Host.run(500);
        TextView shift = view.findViewById(R.id.SubtitleSyncTime);
        // Each button moves the shift by 0.5 s, shown with its sign and one decimal; zero is shown
        // as 0.0 without a sign.
        Start.step("click", "SubtitleSyncPlusImgBtn");
        assertEquals("+0.5", shift.getText().toString());
        Start.step("click", "SubtitleSyncMinusImgBtn");
        assertEquals("0.0", shift.getText().toString());
        Start.step("click", "SubtitleSyncMinusImgBtn");
        assertEquals("-0.5", shift.getText().toString());
        Start.step("click", "SubtitleSyncDoneBtn");
        // The cue from 6 s now shows half a second later.
        playTo(view, 6300);
        assertEquals("", shown(view));
        playTo(view, 7000);
        assertEquals("Second cue\non two lines", shown(view));
    }

    @Test
    public void cueShowsFromItsStartUntilItsEnd() throws Exception {
        SubtitleData data = new SrtParser(new ByteArrayInputStream(
                "1\n00:00:02,000 --> 00:00:05,000\nHello\n\n".getBytes(StandardCharsets.UTF_8)), "UTF-8").parse();
        // 1999 and 5000 lie just outside the cue and 2000 and 4999 on its edges inside it. The
        // last 1999 moves back after the end, which checks that moveIndex also steps backwards.
        int[] times = {1999, 2000, 4999, 5000, 1999};
        String[] texts = {"", "Hello", "Hello", "", ""};
        for (int i = 0; i < times.length; i++) {
            data.moveIndex(times[i], "", 30000);
            assertEquals("at " + times[i], texts[i],
                    SubtitleSystem.removeNotPrintableText(data.getSubtitleString("")));
        }
    }

    /** A file may end right after the last cue's text, with no blank line after it. */
    @Test
    public void srtLastCueWithoutBlankLineAfterItShows() throws Exception {
        SubtitleData data = new SrtParser(new ByteArrayInputStream(
                "1\n00:00:02,000 --> 00:00:05,000\nHello\n\n2\n00:00:06,000 --> 00:00:09,000\nBye"
                        .getBytes(StandardCharsets.UTF_8)), "UTF-8").parse();
        // 7 s lies inside the last cue, whose text ends the file.
        data.moveIndex(7000, "", 30000);
        assertEquals("Bye", data.getSubtitleString(""));
    }

    /** A sync whose start is no number is passed over, also when its text holds "end". */
    @Test(timeout = 10000)
    public void samiSyncWithoutNumberIsSkipped() throws Exception {
        SubtitleData data = new SmiParser(new ByteArrayInputStream(("<SAMI><BODY>\n"
                + "<SYNC Start=2000ms><P Class=ENCC>See you at the weekend\n"
                + "<SYNC Start=6000><P Class=ENCC>Bye\n").getBytes(StandardCharsets.UTF_8)), "UTF-8").parse();
        // ENCC, the class of the P tags, is the language the text is looked up under.
        data.moveIndex(7000, "ENCC", 30000);
        assertEquals("Bye", data.getSubtitleString("ENCC"));
    }

    /** Roll-up text past the view's lines scrolls up a line at a time and never stalls the screen. */
    @Test
    public void rollUpPastItsLinesScrollsWithoutStallingTheScreen() {
        Activity screen = Robolectric.setupActivity(Activity.class);
        SubtitleTextView view = new SubtitleTextView(screen);
        screen.setContentView(view, new ViewGroup.LayoutParams(400, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Two visible lines and three lines of text, so the view already holds a scroll before the
        // next text arrives.
        view.setLines(2);
        view.setText("one\ntwo\nthree");
        Host.run(100);
        long before = SystemClock.uptimeMillis();
        // Two more lines are added, which the view must roll up a line at a time.
        view.setText("one\ntwo\nthree\nfour\nfive");
        // A step of the scroll takes 200 ms; none of it may hold the screen.
        assertTrue(SystemClock.uptimeMillis() - before < 200);
        // One second covers every scroll step. Afterwards the end of the fifth line,
        // getLineTop(5), sits at the inner bottom of the view: that value minus the height less
        // both paddings gives the expected scrollY.
        Host.run(1000);
        assertEquals(view.getLayout().getLineTop(5) - view.getHeight() + view.getTotalPaddingTop()
                + view.getTotalPaddingBottom(), view.getScrollY());
    }

    @Test
    public void ttmlTextAfterALineBreakIsKept() throws Exception {
        // The TTML times put a colon before the milliseconds, so 00:00:02:000 means 2 s.
        SubtitleData data = new TTMLParser().parse(new ByteArrayInputStream(("<tt xml:lang=\"en\"><body><div>"
                + "<p begin=\"00:00:02:000\" end=\"00:00:05:000\">Line one<br/>Line two</p>"
                + "</div></body></tt>").getBytes(StandardCharsets.UTF_8)));
        // The document's xml:lang of en is looked up as EN, and 3 s lies inside the paragraph.
        data.moveIndex(3000, "EN", 30000);
        assertEquals("Line one\nLine two", SubtitleSystem.removeNotPrintableText(data.getSubtitleString("EN")));
    }
}
