/*
 * Declares the DRM checks and session steps the player uses for a content path: playability,
 * purchase, lock and forward rights, remaining rights as strings, and decryption and consume
 * bookkeeping. LGDrm keeps one implementation from LGDrmWrapper.getLGDrmInterface and forwards
 * calls to it, treating null as no DRM.
 */
package com.lge.videoplayer.gadgets.drm.lgdrm;

import android.content.Context;

/**
 * The DRM operations the player asks for, implemented by LGDrmWrapper over AppDrmMgr.
 */
public interface LGDrmInterface {
    boolean isContentPlayable(Context context, String srcPath, boolean acceptForwardLockAndPurchasedMovies);

    boolean isContentPurchasable(Context context, String srcPath);

    // 0: not locked, 1: locked with intent, 2: locked
    int getLockType(Context context, String srcPath);

    int getErrorDetail();

    void createBrowserForDrm();

    void createDownloaderForDrm();

    void enableMetering();

    void createDecryptionInfo(Context context, String path);

    void deleteDecryptionInfo();

    boolean createConsumeInfo();

    void pauseConsumeInfo();

    void resumeConsumeInfo();

    void deleteConsumeInfo();

    boolean isDrmContent(String path);

    boolean isContentLimited(Context context, String path);

    /**
     * LGDrm.isSharableDrmContent asks this only for paths that DrmManager.isDRM marks as DRM;
     * other content is shared without it.
     */
    boolean isForwardPossible(Context context, String path);

    String getCopyright(Context context, String path);

    String getRemainingDays(Context context, String path);

    String getRemainingHits(Context context, String path);
}
