package com.lge.videoplayer.gadgets.drm.lgdrm;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.lge.lgdrm.DrmManager;
import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoUtil;

/**
 * Static front over LGDrmWrapper. It keeps one LGDrmInterface; while the platform DRM is off
 * (getLGDrmInterface gives null) every file counts as not DRM, not locked, playable and sharable.
 */
public class LGDrm {
    // DrmManager.isDRM code of content locked into the private album (see LGDrmWrapper.getLockType)
    private static final int DRM_TYPE_FILE_LOCK = 49;

    private static LGDrmInterface sDrm;

    private static synchronized LGDrmInterface getDrm() {
        if (sDrm == null) {
            sDrm = LGDrmWrapper.getLGDrmInterface("com.lge.videoplayer",
                    "com.lge.videoplayer.player.MediaView");
        }
        return sDrm;
    }

    public static boolean isDrmContent(String path) {
        LGDrmInterface drm = getDrm();
        return drm != null && drm.isDrmContent(path);
    }

    public static boolean isFileLockContent(String path) {
        return getDrm() != null && path != null && DrmManager.isDRM(path) == DRM_TYPE_FILE_LOCK;
    }

    public static boolean isContentPlayable(Context context, String path, boolean acceptForwardLockAndPurchasedMovies) {
        LGDrmInterface drm = getDrm();
        return drm == null || drm.isContentPlayable(context, path, acceptForwardLockAndPurchasedMovies);
    }

    public static void createDecryptionInfo(Context context, String path) {
        LGDrmInterface drm = getDrm();
        if (drm != null) {
            drm.createDecryptionInfo(context, path);
        }
    }

    public static boolean createConsumeInfo() {
        LGDrmInterface drm = getDrm();
        return drm != null && drm.createConsumeInfo();
    }

    public static void pauseConsumeInfo() {
        LGDrmInterface drm = getDrm();
        if (drm != null) {
            drm.pauseConsumeInfo();
        }
    }

    public static void resumeConsumeInfo() {
        LGDrmInterface drm = getDrm();
        if (drm != null) {
            drm.resumeConsumeInfo();
        }
    }

    public static void deleteConsumeInfo() {
        LGDrmInterface drm = getDrm();
        if (drm != null) {
            drm.deleteConsumeInfo();
        }
    }

    /**
     * Content that is not DRM may be shared; DRM content only when its rights allow forwarding.
     */
    public static boolean isSharableDrmContent(Context context, Uri uri) {
        LGDrmInterface drm = getDrm();
        String path = VideoUtil.getFilePath(context, uri);
        if (drm == null || path == null || DrmManager.isDRM(path) == 0) {
            return true;
        }
        return drm.isForwardPossible(context, path);
    }

    public static boolean isContentLimited(Context context, String path) {
        LGDrmInterface drm = getDrm();
        return drm != null && drm.isContentLimited(context, path);
    }

    public static String getRemainingHits(Context context, String path) {
        LGDrmInterface drm = getDrm();
        return drm != null ? drm.getRemainingHits(context, path) : null;
    }

    public static String getRemainingDays(Context context, String path) {
        LGDrmInterface drm = getDrm();
        return drm != null ? drm.getRemainingDays(context, path) : null;
    }

    public static boolean isForwardPossible(Context context, String path) {
        LGDrmInterface drm = getDrm();
        return drm == null || drm.isForwardPossible(context, path);
    }

    /**
     * Offers the video of the media store id to other apps, unless its DRM rights forbid it. The
     * listener is told when the offer is done, as a dialog would tell it.
     */
    public static void shareContent(Activity activity, int contentId, DialogInterface.OnDismissListener listener) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentId);
        if (isSharableDrmContent(activity, uri)) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("video/*");
            send.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(send, activity.getText(R.string.sp_sharevia_NORMAL)));
        } else {
            VToast.show(activity, R.string.sp_distribution_not_allowed_NORMAL);
        }
        if (listener != null) {
            listener.onDismiss(null);
        }
    }
}
