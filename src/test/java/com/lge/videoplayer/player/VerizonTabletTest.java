/*
 * Runs MediaView on a simulated tablet whose operator property and installed help app turn on the
 * gesture guide and pure surround. setUp overrides both system properties, boots the host,
 * installs the help package and switches its video tips setting on. It then opens the talk clip
 * with a VIEW intent and lets 4000 ms of host time pass. Each test drives the player with
 * Start.step commands.
 */
package com.lge.videoplayer.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.Settings;
import android.widget.TextView;

import com.lge.videoplayer.R;

import host.Host;
import host.Start;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;

/**
 * The jobs only a Verizon tablet with the help app offers: the gesture guide and pure surround.
 * The device is read from system properties when the app's classes load, so this class keeps a
 * sandbox of its own (its own instrumentation setting keys it) where they load for this device.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h450dp-land", instrumentedPackages = "com.lge.videoplayer")
public class VerizonTabletTest {
    private MediaView mView;

    @Before
    public void setUp() {
        // The overrides go in before Host.boot, so everything the boot path reads already sees the
        // tablet values.
        ShadowSystemProperties.override("ro.vendor.lge.build.target_operator", "VZW");
        ShadowSystemProperties.override("ro.build.characteristics", "tablet");
        Host.boot();
        PackageInfo help = new PackageInfo();
        help.packageName = "com.lge.helpcenter";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(help);
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                "help_settings_videos_tips", 1);
        mView = Host.start(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(new File("examples/talk.mp4").getAbsoluteFile()), "video/mp4"));
        Host.run(4000);
    }

    @Test
    public void gestureGuideOpensAfterAGestureWithTheControllerHidden() throws Exception {
        // An almost vertical drag on the right side, from y 300 up to 30. The guide dialog must
        // open with the volume line, and playback must be paused.
        Start.step("drag", "700", "300", "703", "30");
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        assertEquals("Slide up or down on the right side to adjust volume.",
                ((TextView) guide.findViewById(R.id.line_text_3)).getText().toString());
        assertFalse(mView.mMediaPlayer.isPlaying());
    }

    @Test
    public void pureSurroundWithAHeadsetTurnsTheEffectOn() throws Exception {
        // With a headset reported plugged in, a tap at (650, 120) must bring up the action bar
        // with the pure surround item visible; choosing it switches the description to the
        // turn-off text.
        Start.step("headset", "1");
        Start.step("tap", "650", "120");
        assertTrue(mView.getMPActionBar().getVisible(R.id.mv_puresurround));
        Start.step("menu", "mv_puresurround");
        assertEquals("Turn off multichannel surround",
                mView.findViewById(R.id.mv_puresurround).getContentDescription().toString());
    }
}
