package host;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * The host's media decoder: Robolectric decodes no media, so the host reads what a decoder would
 * report (duration, video size, rotation) from the MP4 boxes of the data source, and hands it to
 * Robolectric's MediaPlayer and MediaMetadataRetriever. Frames are solid colours that change with
 * the time, standing in for the pictures. Streams are served from what the host registered for
 * their URI (no request leaves this machine).
 */
public final class Media {
    /** What a decoder reports of one source. */
    public static final class Info {
        public int durationMs;
        public int width;
        public int height;
        public int rotation;
        public boolean hasAudio;
        /** A stall of the stream: at underrunAt ms the player buffers for underrunMs ms. */
        public int underrunAt;
        public int underrunMs;
        /** Where the video track's tkhd matrix lies in the source: the maker's decoder reports it as key 2000. */
        public int matrixOffset;
        /** Where it was recorded (ISO 6709, as "+48.8584+002.2945/"), or null. */
        public String location;
        /** The tracks in file order: their MediaPlayer.TrackInfo type and ISO 639-2 language. */
        public final java.util.List<Integer> trackTypes = new java.util.ArrayList<>();
        public final java.util.List<String> trackLanguages = new java.util.ArrayList<>();
        private String mLanguage = "und";

        public Info(int durationMs, int width, int height) {
            this.durationMs = durationMs;
            this.width = width;
            this.height = height;
        }
    }

    /** Streams the host serves, by URI. A duration of 0 is a live stream. */
    public static final Map<String, Info> sStreams = new HashMap<>();

    private Media() {
    }

    /** Lets Robolectric's MediaPlayer and MediaMetadataRetriever read sources through the host. */
    static void install() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            Info info = of(ds);
            if (info == null) {
                // A stream nobody serves is taken, but never gets prepared (HostMediaPlayer reports the error).
                return isStream((String) Host.get(ds, "dataSource")) ? new ShadowMediaPlayer.MediaInfo(0, -1) : null;
            }
            // A live stream never ends.
            ShadowMediaPlayer.MediaInfo media = new ShadowMediaPlayer.MediaInfo(
                    info.durationMs > 0 ? info.durationMs : Integer.MAX_VALUE, 100);
            if (info.underrunMs > 0) {
                media.scheduleBufferUnderrunAtOffset(info.underrunAt, info.underrunMs);
            }
            return media;
        });
        DataSource.setFileDescriptorTransform(Media::fdString);
    }

    /** Registers a clip's metadata and frames for MediaMetadataRetriever, under each name it may be given. */
    public static void register(Uri uri) {
        Info info = of(uri.toString());
        if (info == null) {
            return;
        }
        DataSource[] names = "file".equals(uri.getScheme())
                ? new DataSource[] {DataSource.toDataSource(uri.getPath()),
                        DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri)}
                : new DataSource[] {DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
                        DataSource.toDataSource(uri.toString())};
        register(info, names);
    }

    /** Registers what the decoder reads of a source the app hands to MediaMetadataRetriever. */
    static void register(DataSource ds) {
        Info info = of(ds);
        if (info != null) {
            register(info, ds);
        }
    }

    private static void register(Info info, DataSource... names) {
        for (DataSource ds : names) {
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION,
                    String.valueOf(info.durationMs));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH,
                    String.valueOf(info.width));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT,
                    String.valueOf(info.height));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION,
                    String.valueOf(info.rotation));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO,
                    info.width > 0 ? "yes" : null);
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO,
                    info.hasAudio ? "yes" : null);
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_MIMETYPE, "video/mp4");
            ShadowMediaMetadataRetriever.addMetadata(ds, 2000, String.valueOf(info.matrixOffset));
            ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_LOCATION, info.location);
            for (long ms = 0; ms <= info.durationMs; ms += 100) {
                ShadowMediaMetadataRetriever.addFrame(ds, ms * 1000, frame(info, ms));
            }
        }
    }

    /** The picture at a time: a solid colour whose hue turns once over the clip. */
    static Bitmap frame(Info info, long ms) {
        int w = Math.max(info.width / 4, 1);
        int h = Math.max(info.height / 4, 1);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        float hue = info.durationMs > 0 ? 360f * ms / info.durationMs : 0;
        b.eraseColor(Color.HSVToColor(new float[] {hue % 360, 0.8f, 0.9f}));
        return b;
    }

    /** Whether the source is a network stream (a URI the player fetches itself). */
    static boolean isStream(String source) {
        return source != null && source.matches("(?i)(https?|rtsp)://.*");
    }

    static Info of(DataSource ds) {
        return of((String) Host.get(ds, "dataSource"));
    }

    /** Reads what a decoder would report of a path, a file/content URI, a stream, or a "path@offset" part. */
    static Info of(String source) {
        if (source == null) {
            return null;
        }
        Info stream = sStreams.get(source);
        if (stream != null) {
            return stream;
        }
        try {
            if (source.startsWith("content:")) {
                InputStream in = RuntimeEnvironment.getApplication().getContentResolver()
                        .openInputStream(Uri.parse(source));
                try {
                    return parse(ByteBuffer.wrap(in.readAllBytes()));
                } finally {
                    try {
                        in.close();
                    } catch (RuntimeException e) {
                        // closing a provider's descriptor needs java.io opened to Robolectric
                    }
                }
            }
            String path = source.startsWith("file:") ? Uri.parse(source).getPath() : source;
            long offset = 0;
            int at = path.lastIndexOf('@');
            if (at > 0 && !new File(path).exists()) {
                offset = Long.parseLong(path.substring(at + 1));
                path = path.substring(0, at);
            }
            if (!new File(path).isFile()) {
                return null;
            }
            byte[] all = Files.readAllBytes(Paths.get(path));
            if (com.lge.lgdrm.DrmManager.isDRM(path) != 0) {
                // The phone's DRM framework decrypts only what the agent holds a valid play right for.
                if (com.lge.lgdrm.DrmManager.createContentSession(path, RuntimeEnvironment.getApplication())
                        .judgeRight(1, false) != 0) {
                    return null;
                }
                offset = path.toLowerCase(java.util.Locale.ROOT).endsWith(".dcf") ? dcfData(all) : offset;
            }
            return parse(ByteBuffer.wrap(all, (int) offset, all.length - (int) offset).slice());
        } catch (IOException | RuntimeException | com.lge.lgdrm.DrmException e) {
            return null;
        }
    }

    /** Where the media starts in an OMA DRM content format file (DCF v1): after its headers. */
    private static int dcfData(byte[] f) {
        int p = 3 + (f[1] & 0xff) + (f[2] & 0xff);
        long[] length = new long[2]; // of the headers, then of the data
        for (int k = 0; k < 2; k++) {
            int b;
            do {
                b = f[p++] & 0xff;
                length[k] = (length[k] << 7) | (b & 0x7f);
            } while ((b & 0x80) != 0);
        }
        return p + (int) length[0];
    }

    /** Names a file descriptor's source as "path@offset", as the host's decoder reads it. */
    private static String fdString(FileDescriptor fd, long offset) {
        try {
            java.lang.reflect.Field f = FileDescriptor.class.getDeclaredField("fd");
            f.setAccessible(true);
            String path = Files.readSymbolicLink(Paths.get("/proc/self/fd/" + f.getInt(fd))).toString();
            return path + "@" + offset;
        } catch (ReflectiveOperationException | IOException | RuntimeException e) {
            return fd + "@" + offset;
        }
    }

    /** Reads the MP4 (ISO BMFF) boxes: mvhd for the duration, tkhd for the video size and rotation. */
    static Info parse(ByteBuffer b) {
        Info info = new Info(0, 0, 0);
        boolean found = walk(b, 0, b.limit(), info);
        return found ? info : null;
    }

    private static boolean walk(ByteBuffer b, int from, int to, Info info) {
        boolean found = false;
        int pos = from;
        while (pos + 8 <= to) {
            long size = b.getInt(pos) & 0xffffffffL;
            String type = new String(new byte[] {b.get(pos + 4), b.get(pos + 5), b.get(pos + 6), b.get(pos + 7)},
                    java.nio.charset.StandardCharsets.ISO_8859_1);
            int header = 8;
            if (size == 1) {
                size = b.getLong(pos + 8);
                header = 16;
            } else if (size == 0) {
                size = to - pos;
            }
            if (size < header || pos + size > to) {
                break;
            }
            int body = pos + header;
            switch (type) {
                case "moov":
                case "trak":
                case "mdia":
                case "udta":
                    found |= walk(b, body, (int) (pos + size), info);
                    break;
                case "mvhd": {
                    int v = b.get(body);
                    long scale = v == 1 ? b.getInt(body + 20) & 0xffffffffL : b.getInt(body + 12) & 0xffffffffL;
                    long dur = v == 1 ? b.getLong(body + 24) : b.getInt(body + 16) & 0xffffffffL;
                    info.durationMs = scale > 0 ? (int) (dur * 1000 / scale) : 0;
                    found = true;
                    break;
                }
                case "tkhd": {
                    int v = b.get(body);
                    int m = body + (v == 1 ? 52 : 40);
                    int w = b.getInt(m + 36) >>> 16;
                    int h = b.getInt(m + 40) >>> 16;
                    if (w > 0 && h > 0) {
                        int a = b.getInt(m);
                        int c = b.getInt(m + 12);
                        info.rotation = a == 0 ? (c < 0 ? 90 : 270) : (a < 0 ? 180 : 0);
                        info.matrixOffset = m;
                        info.width = w;
                        info.height = h;
                    } else {
                        info.hasAudio = true;
                    }
                    break;
                }
                case "\u00a9xyz": {
                    byte[] text = new byte[Math.min(b.getShort(body) & 0xffff, (int) size - header - 4)];
                    b.get(body + 4, text);
                    info.location = new String(text, java.nio.charset.StandardCharsets.UTF_8);
                    break;
                }
                case "mdhd": {
                    int code = b.getShort(body + (b.get(body) == 1 ? 32 : 20));
                    info.mLanguage = new String(new char[] {(char) ((code >> 10 & 31) + 0x60),
                            (char) ((code >> 5 & 31) + 0x60), (char) ((code & 31) + 0x60)});
                    break;
                }
                case "hdlr": {
                    String handler = new String(new byte[] {b.get(body + 8), b.get(body + 9), b.get(body + 10),
                            b.get(body + 11)}, java.nio.charset.StandardCharsets.ISO_8859_1);
                    info.trackTypes.add("vide".equals(handler) ? 1 : "soun".equals(handler) ? 2
                            : "text".equals(handler) || "sbtl".equals(handler) ? 3 : 0);
                    info.trackLanguages.add(info.mLanguage);
                    break;
                }
                default:
                    break;
            }
            pos += size;
        }
        return found;
    }
}
