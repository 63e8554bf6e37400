package com.lge.videoplayer.util;

import android.net.Uri;

import com.lge.videoplayer.data.VideoUri;

/**
 * The locked album: its video collection, and a process-wide flag that tells the settings screen
 * and the player to finish because a locked video was left while playing.
 */
public class VideoLockUtil {
    public static final Uri LOCKLOCAL_VIDEO_URI = VideoUri.LOCKLOCAL_VIDEO_URI;

    private static boolean sFinishWhilePlayingLockFile = false;

    /**
     * The same prefix test as VideoUri.isLockedFileUri, for a bare uri.
     */
    public static boolean isLockedFile(Uri uri) {
        return uri != null && uri.toString().startsWith(VideoUri.LOCKLOCAL_VIDEO_URI_STRING);
    }

    public static void setFinishWhilePlayingLockFile(boolean finish) {
        sFinishWhilePlayingLockFile = finish;
    }

    public static boolean isFinishWhilePlayingLockFile() {
        return sFinishWhilePlayingLockFile;
    }
}
