/*
 * Holds one process-wide album-art Bitmap taken from HLS timed metadata. selectTrack turns on
 * every metadata track of a MediaPlayer. hlsMetaDataAlbumArt finds an ID3 APIC frame in raw bytes,
 * skips its encoding byte, MIME type and description, and decodes the remaining bytes as the
 * picture. Readers go through getHLSBitmp, which hides a recycled bitmap. removeHLSBitmap recycles
 * the picture and clears the field.
 */
package com.lge.videoplayer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.util.Log;

public class HLSUtil {

    static final String TAG = "HLSUtil";

    public static Bitmap sHLSALBUMART = null;

    public static void removeHLSBitmap() {
        // Clearing the field after recycling makes isHLSBitmapSetted false until a new picture is
        // decoded.
        if (sHLSALBUMART != null && !sHLSALBUMART.isRecycled()) {
            sHLSALBUMART.recycle();
        }
        sHLSALBUMART = null;
    }

    public static boolean isHLSBitmapSetted() {
        return sHLSALBUMART != null && !sHLSALBUMART.isRecycled();
    }

    public static Bitmap getHLSBitmp() {
        Bitmap bitmap = null;
        if (isHLSBitmapSetted()) {
            bitmap = sHLSALBUMART;
        }
        return bitmap;
    }

    public static void selectTrack(MediaPlayer mp) {
        MediaPlayer.TrackInfo[] trackInfo = mp.getTrackInfo();

        // Every metadata track is selected, not just the first; null entries are only logged.
        for (int i = 0; i < trackInfo.length; i++) {
            if (trackInfo[i] == null) {
                Log.v(TAG, "trackInfo[] is null");
            } else {
                int type = trackInfo[i].getTrackType();
                if (MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_METADATA == type) {
                    mp.selectTrack(i);

                }
            }
        }
    }

    public static boolean hlsMetaDataAlbumArt(Context context, byte[] albumartData) {

        boolean result = false;
        try {
            // Null data clears any earlier picture and returns false.
            if (albumartData == null) {
                VLog.d(TAG, "albumartData null");
                removeHLSBitmap();
            } else {
                VLog.d(TAG, "size=" + albumartData.length);
                boolean isApic = false;
                int i = 0;
                int size = albumartData.length;

                // find tag APIC
                for (i = 0; i <= size - 4; i++) {
                    // The tag is matched in upper or lower case. After a match, i points past the
                    // four tag bytes, so a tag at 10 leaves i at 14.
                    if ((albumartData[i] == (byte) 'A' && albumartData[i + 1] == (byte) 'P'
                            && albumartData[i + 2] == (byte) 'I' && albumartData[i + 3] == (byte) 'C')
                            ||
                            (albumartData[i] == (byte) 'a' && albumartData[i + 1] == (byte) 'p'
                                    && albumartData[i + 2] == (byte) 'i'
                                    && albumartData[i + 3] == (byte) 'c')) {
                        VLog.d(TAG, "APIC");
                        isApic = true;
                        i += 4;
                        break;
                    }
                }
                // Without a tag, any earlier picture is left in place and the result stays false.
                if (isApic == false) {
                    VLog.d(TAG, "not found APIC");
                } else {
                    String mimeType = null;
                    int mimetypeLength = 0;

                    // find mime type
                    i += 1;// skip encoding types
                    // The search stops at size - 6 so that i + 5 stays in range. Example:
                    // "image/png" followed by a 0 byte at 20 gives i = 26 and the terminator at
                    // 29. mimeType is then "png", and i is left on the 0 byte.
                    for (i = i; i <= size - 6; i++) {
                        if ((albumartData[i] == 'i') && (albumartData[i + 1] == 'm')
                                && (albumartData[i + 2] == 'a') && (albumartData[i + 3] == 'g')
                                && (albumartData[i + 4] == 'e')
                                && (albumartData[i + 5] == '/')) {
                            i += 6;
                            mimetypeLength = i;
                            while (mimetypeLength < size && albumartData[mimetypeLength] != 0) {
                                mimetypeLength++;
                            }
                            try {
                                mimeType = new String(albumartData, i, mimetypeLength - i,
                                        "ISO-8859-1");
                            } catch (Exception e) {
                                VLog.e(TAG, e.toString());
                            }
                            VLog.d(TAG, "mimeType : " + mimeType);
                            i = mimetypeLength;
                            break;
                        } else {
                            continue;
                        }
                    }

                    // skip to the end of the mime type
                    for (i = i; i < size && albumartData[i] != 0; i++) {
                    }
                    // If no 0 byte ends the MIME type, nothing is decoded.
                    if (i >= size) {
                        VLog.d(TAG, "mimetype short : " + i);
                    } else {
                        i += 1;// skip the terminator, then the description
                        for (i = i; i < size && albumartData[i] != 0; i++) {
                        }
                        if (i >= size) {
                            VLog.d(TAG, "discript short : " + i);
                        } else {
                            // i now points at the first image byte. For size 1000 and i = 40, 960
                            // bytes are decoded.
                            i += 1;
                            sHLSALBUMART = BitmapFactory.decodeByteArray(albumartData, i,
                                    size - i);

                            // Any decode failure clears the field, so the result is true only when
                            // a usable bitmap is held.
                            if (sHLSALBUMART != null && sHLSALBUMART.isRecycled()) {
                                VLog.d(TAG, "sHLSALBUMART isRecycled");
                                removeHLSBitmap();
                            } else if (sHLSALBUMART == null) {
                                VLog.d(TAG, "sHLSALBUMART decode fail");
                                removeHLSBitmap();
                            } else {
                                result = true;
                            }
                        }
                    }
                }
            }
        } catch (NullPointerException e) {
            // Both exceptions are only logged; the result stays false.
            VLog.e(TAG, e.toString());
        } catch (IllegalStateException e) {
            VLog.e(TAG, e.toString());
        }
        return result;
    }

}
