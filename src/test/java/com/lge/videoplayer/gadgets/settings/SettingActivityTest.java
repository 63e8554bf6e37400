/*
 * Starts SettingActivity through Host with the Intent extras a player would send and picks rows by
 * their shown titles through Start.pick. The outcome is checked in the default shared preferences,
 * in the result Intent and code the screen finishes with, or in the Intent sent outside the app.
 * subtitles() gives the base extras for every subtitle row; the other tests send only the extras
 * their own row needs.
 */
package com.lge.videoplayer.gadgets.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lge.videoplayer.gadgets.subtitle.SubtitleLanguageSelectActivity;

import host.Host;
import host.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The settings screen, opened by its Intent with the extras a player sends; each row's job. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private final Context mApp = RuntimeEnvironment.getApplication();
    /**
     * The screen from the last open call; result() and the fragment lookup both read it.
     */
    private SettingActivity mScreen;

    @Before
    public void setUp() {
        Host.boot();
    }

    private void open(Intent extras) {
        // setClassName fills in the target, so callers only build the extras.
        mScreen = Host.start(extras.setClassName(mApp, SettingActivity.class.getName()));
    }

    /** The extras of a player whose clip has subtitles in English and Korean. */
    private static Intent subtitles() {
        // subtitle_path points at the clip itself in examples, which is where the subtitle search
        // test starts before going into examples/subtitles.
        return new Intent().putExtra("subtitle", true)
                .putExtra("subtitle_path", new File("examples/clip.mp4").getAbsolutePath())
                .putExtra("subtitle_exists", true).putExtra("external_subtitle_selected", true)
                .putStringArrayListExtra("subtitle_external_lang_array", new ArrayList<>(Arrays.asList("ENCC", "KRCC")));
    }

    private SharedPreferences prefs() {
        // The app's default preferences file, where the switch rows store their values.
        return mApp.getSharedPreferences("com.lge.videoplayer_preferences", Context.MODE_PRIVATE);
    }

    private Intent result() {
        // A result is read only once the screen is finishing, so a test that reads it while the
        // screen is still open fails here first.
        assertTrue(mScreen.isFinishing());
        return shadowOf(mScreen).getResultIntent();
    }

    @Test
    public void switchesAreKeptInThePreferences() {
        // Each of the four switches starts off because of its extra, and subtitles start on; one
        // pick of each row flips it, which the checks below then read back.
        open(subtitles().putExtra("play_on_lockscreen", true).putExtra("playspeed", false)
                .putExtra("screenshot", false).putExtra("dualaudio", false));
        for (String row : new String[] {"Play on lock screen", "Speed control", "Screenshot button", "Dual audio",
                "Subtitles"}) {
            Start.pick(row);
        }
        assertTrue(prefs().getBoolean("set_play_on_lockscreen", false));
        assertTrue(prefs().getBoolean("set_videospeed_control", false));
        assertTrue(prefs().getBoolean("set_screen_shot", false));
        assertTrue(prefs().getBoolean("set_dual_audio", false));
        assertFalse(prefs().getBoolean("subtitle_enable", true));
        // Subtitles off greys out the rows that depend on them.
        SettingFragment f = (SettingFragment) mScreen.getFragmentManager().findFragmentById(android.R.id.content);
        assertFalse(f.findPreference("subtitle_search").isEnabled());
    }

    @Test
    public void afterPlayingPicksWhatToDo() {
        // An after_playing_video value of 0 starts on the first choice; picking Play next video
        // stores index 1.
        open(new Intent().putExtra("after_playing_video", 0));
        Start.pick("After playing video");
        Start.pick("Play next video");
        assertEquals(1, prefs().getInt("set_do_after_play", 0));
    }

    @Test
    public void audioLanguagePicksATrack() {
        open(new Intent().putExtra("audio_lang_list", new String[] {"English", "Korean"})
                .putExtra("audiotrack_menu_idx", 0));
        Start.pick("Audio language");
        Start.pick("Korean");
        // Back finishes the screen, and the chosen track index is then in the result along with
        // RESULT_OK.
        Host.back();
        assertEquals(Activity.RESULT_OK, shadowOf(mScreen).getResultCode());
        assertEquals(1, result().getIntExtra("audiotrack_menu_idx", -1));
    }

    @Test
    public void subtitleSearchReturnsThePickedFile() throws Exception {
        open(subtitles());
        Start.pick("Search subtitles");
        // Goes down from the clip's folder into examples/subtitles and picks the file; the result
        // carries its canonical path, so relative paths compare equal.
        Start.pick("subtitles");
        Start.pick("clip.srt");
        assertEquals(new File("examples/subtitles/clip.srt").getCanonicalPath(),
                result().getStringExtra("subtitle_path"));
    }

    @Test
    public void subtitleLanguageComesBackFromItsScreen() {
        open(subtitles());
        Start.pick("Subtitle language");
        assertTrue(Host.top() instanceof SubtitleLanguageSelectActivity);
        // Picking a language closes the language screen and returns to settings, which stores KRCC
        // under Lang_Index.
        Start.pick("Korean");
        assertEquals(mScreen, Host.top());
        Host.back();
        assertTrue(result().getBooleanExtra("timedtext_setting_updated", false));
        assertTrue(result().getBooleanExtra("external_subtitle_selected", false));
        assertEquals("KRCC", mApp.getSharedPreferences("Lang_Index", Context.MODE_PRIVATE).getString("Lang", null));
    }

    @Test
    public void subtitleSyncGoesBackToThePlayersSyncControl() {
        open(subtitles());
        Start.pick("Subtitle sync");
        // Sync finishes the screen at once with the custom result code 1 instead of RESULT_OK,
        // without needing a back press.
        assertEquals(1, shadowOf(mScreen).getResultCode());
        assertTrue(result().getBooleanExtra("external_subtitle_selected", false));
    }

    @Test
    public void captionStyleSendsItsIntent() {
        open(subtitles());
        Start.pick("Subtitle style");
        // Host.sOutside collects the Intents that leave the app, and the newest one is the caption
        // settings request.
        Intent sent = Host.sOutside.get(Host.sOutside.size() - 1);
        assertEquals("com.lge.accessibility.CAPTIONING_SETTINGS", sent.getAction());
        assertEquals("lg_video_player", sent.getStringExtra("from_package"));
    }
}
