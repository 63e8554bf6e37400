package com.lge.lgdrm;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the maker's DRM content: what the agent reads from the head of an OMA DRM v1 file,
 * the type of the media inside and, for a .dcf, its text headers.
 */
public class DrmContent {

    private static final int HEAD_LIMIT = 64 * 1024;

    private final int mDrmType;
    private final String mMimeType;
    private final Map<String, String> mHeaders;

    private DrmContent(int drmType, String mimeType, Map<String, String> headers) {
        mDrmType = drmType;
        mMimeType = mimeType;
        mHeaders = headers;
    }

    static DrmContent read(String path, int drmType) throws DrmException {
        Map<String, String> headers = new HashMap<>();
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            String mime = drmType == DrmManager.TYPE_DCF ? readDcf(in, headers) : readMessage(in);
            return new DrmContent(drmType, mime, headers);
        } catch (IOException e) {
            throw new DrmException("cannot read " + path + ": " + e.getMessage());
        }
    }

    /** DCF v1: version 1, content type and URI lengths, both strings, header and data lengths, headers. */
    private static String readDcf(InputStream stream, Map<String, String> headers)
            throws IOException, DrmException {
        DataInputStream in = new DataInputStream(stream);
        if (in.readUnsignedByte() != 1) {
            throw new DrmException("not a DCF v1 file");
        }
        byte[] type = new byte[in.readUnsignedByte()];
        byte[] uri = new byte[in.readUnsignedByte()];
        in.readFully(type);
        in.readFully(uri);
        long headersLength = readUintvar(in);
        readUintvar(in); // data length
        if (headersLength > HEAD_LIMIT) {
            throw new DrmException("DCF headers too long");
        }
        byte[] block = new byte[(int) headersLength];
        in.readFully(block);
        for (String line : new String(block, StandardCharsets.ISO_8859_1).split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon > 0) {
                headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT),
                        line.substring(colon + 1).trim());
            }
        }
        return new String(type, StandardCharsets.US_ASCII);
    }

    private static long readUintvar(DataInputStream in) throws IOException {
        long value = 0;
        int b;
        do {
            b = in.readUnsignedByte();
            value = (value << 7) | (b & 0x7f);
        } while ((b & 0x80) != 0);
        return value;
    }

    /** DRM message: a MIME multipart; the media is the part that is not a rights object. */
    private static String readMessage(InputStream in) throws IOException, DrmException {
        String line = readLine(in);
        if (line == null || !line.startsWith("--")) {
            throw new DrmException("not a DRM message");
        }
        int read = 0;
        while ((line = readLine(in)) != null && read < HEAD_LIMIT) {
            read += line.length() + 1;
            if (line.toLowerCase(Locale.ROOT).startsWith("content-type:")) {
                String mime = line.substring("content-type:".length()).trim();
                if (!mime.startsWith("application/vnd.oma.drm.rights")) {
                    return mime;
                }
            }
        }
        throw new DrmException("no media in the DRM message");
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            if (b != '\r') {
                line.write(b);
            }
        }
        if (b == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    int getDrmType() {
        return mDrmType;
    }

    /** 1 = image, 2 = audio, 3 = video, 0 = other. */
    public int getContentType() {
        String mime = mMimeType.toLowerCase(Locale.ROOT);
        if (mime.startsWith("video/")) {
            return 3;
        }
        if (mime.startsWith("audio/")) {
            return 2;
        }
        if (mime.startsWith("image/")) {
            return 1;
        }
        return 0;
    }

    public DrmContentMetaData getMetaData() {
        return new DrmContentMetaData(mHeaders);
    }

    /** 1 = the MIME type of the media inside; null for other info or an unreadable file. */
    public static String getContentInfo(String path, int what) {
        int drmType = DrmManager.isDRM(path);
        if (what != 1 || drmType == 0) {
            return null;
        }
        try {
            return read(path, drmType).mMimeType;
        } catch (DrmException e) {
            return null;
        }
    }

    /** The phone shows the lock icon on forward-locked files. */
    public static boolean isForwardlockIconVisible() {
        return true;
    }
}
