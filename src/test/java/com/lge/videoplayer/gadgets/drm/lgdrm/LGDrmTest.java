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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The DRM front: a plain video is not DRM and plays; DRM content the agent holds no right for is refused. */
@RunWith(RobolectricTestRunner.class)
public class LGDrmTest {
    private final Context mContext = RuntimeEnvironment.getApplication();
    private final File mClip = new File("examples/clip.mp4").getAbsoluteFile();

    @Before
    public void setUp() {
        Host.boot();
    }

    /** The clip wrapped as an OMA DRM v1 content format file (.dcf). */
    private File dcf() throws Exception {
        byte[] type = "video/mp4".getBytes(StandardCharsets.US_ASCII);
        byte[] uri = "cid:clip@example.invalid".getBytes(StandardCharsets.US_ASCII);
        byte[] headers = "Encryption-Method: AES128CBC\r\n".getBytes(StandardCharsets.US_ASCII);
        byte[] data = Files.readAllBytes(mClip.toPath());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {1, (byte) type.length, (byte) uri.length});
        out.write(type);
        out.write(uri);
        out.write(headers.length);
        out.write(new byte[] {(byte) (0x80 | (data.length >> 14)), (byte) (0x80 | ((data.length >> 7) & 0x7f)),
                (byte) (data.length & 0x7f)});
        out.write(headers);
        out.write(data);
        File f = new File(mContext.getCacheDir(), "movie.dcf");
        try (FileOutputStream fos = new FileOutputStream(f)) {
            fos.write(out.toByteArray());
        }
        return f;
    }

    @Test
    public void aPlainVideoIsNotDrmAndPlays() {
        assertEquals(PlayUtil.DRMNOTCONTENT, PlayUtil.canDrmPlay(mContext, Uri.fromFile(mClip)));
    }

    @Test
    public void drmContentWithoutRightsIsRefused() throws Exception {
        Uri movie = Uri.fromFile(dcf());
        assertEquals(PlayUtil.DRMNOTPLAYABLE, PlayUtil.canDrmPlay(mContext, movie));
        Host.start(new Intent(Intent.ACTION_VIEW).setDataAndType(movie, "video/mp4"));
        Host.run(1000);
        assertNull(Host.top());
        assertEquals(mContext.getString(R.string.cannot_play_popup), ShadowToast.getTextOfLatestToast());
    }
}
