/*
 * Checks PlayUtil.canDrmPlay for the sample clip and for its DRM-wrapped copy. It then opens the
 * wrapped copy with a view Intent and checks that no screen stays up and that the cannot-play
 * toast appears.
 */
package com.lge.videoplayer.gadgets.drm.lgdrm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lge.videoplayer.R;
import com.lge.videoplayer.player.PlayUtil;

import host.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The DRM front: a plain video is not DRM and plays; DRM content the agent holds no right for is refused. */
@RunWith(RobolectricTestRunner.class)
public class LGDrmTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final File mClip = new File("examples/clip.mp4").getAbsoluteFile();

    @Before
    public void setUp() {
        Host.boot();
    }

    @Test
    public void aPlainVideoIsNotDrmAndPlays() {
        assertEquals(PlayUtil.DRMNOTCONTENT, PlayUtil.canDrmPlay(mContext, Uri.fromFile(mClip)));
    }

    @Test
    public void drmContentWithoutRightsIsRefused() throws Exception {
        Uri movie = Uri.fromFile(Dcf.of(mClip));
        assertEquals(PlayUtil.DRMNOTPLAYABLE, PlayUtil.canDrmPlay(mContext, movie));
        // The same refused file is now opened the way another app would open it, through an
        // ACTION_VIEW Intent with a video type.
        Host.start(new Intent(Intent.ACTION_VIEW).setDataAndType(movie, "video/mp4"));
        Host.run(1000);
        // After a second of running, the refused video has left no activity on top.
        assertNull(Host.top());
        assertEquals(mContext.getString(R.string.cannot_play_popup), ShadowToast.getTextOfLatestToast());
    }
}
