/*
 * Builds a DRM content file around a given clip in the OMA DRM v1 layout and writes it to the
 * application's cache directory, where the DRM tests read it.
 */
package com.lge.videoplayer.gadgets.drm.lgdrm;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Test input: DRM content. */
final class Dcf {
    private Dcf() {
    }

    /** The clip wrapped as an OMA DRM v1 content format file (.dcf). */
    static File of(File clip) throws Exception {
        byte[] type = "video/mp4".getBytes(StandardCharsets.US_ASCII);
        byte[] uri = "cid:clip@example.invalid".getBytes(StandardCharsets.US_ASCII);
        byte[] headers = "Encryption-Method: AES128CBC\r\n".getBytes(StandardCharsets.US_ASCII);
        byte[] data = Files.readAllBytes(clip.toPath());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A version byte comes first, then the single-byte lengths of the content type and the
        // content URI; both strings are well under 256 bytes.
        out.write(new byte[] {1, (byte) type.length, (byte) uri.length});
        out.write(type);
        out.write(uri);
        // The header length fits in one byte because this header line is shorter than 128 bytes.
        out.write(headers.length);
        // The data length is a three-byte variable-length integer, seven bits per byte, with the
        // top bit set on all but the last byte. For 1000 bytes this gives 0x80, 0x87, 0x68. This
        // holds for clips under 2^21 bytes.
        out.write(new byte[] {(byte) (0x80 | (data.length >> 14)), (byte) (0x80 | ((data.length >> 7) & 0x7f)),
                (byte) (data.length & 0x7f)});
        out.write(headers);
        out.write(data);
        // The name is always the same, so each call replaces the previous file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "movie.dcf");
        try (FileOutputStream fos = new FileOutputStream(f)) {
            fos.write(out.toByteArray());
        }
        return f;
    }
}
