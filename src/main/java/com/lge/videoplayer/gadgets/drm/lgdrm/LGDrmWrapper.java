/*
 * Adapts the platform DRM library to the player's LGDrmInterface, and the factory hands out an
 * instance only when the library flag is on. Each instance owns an AppDrmMgr that does the actual
 * work. Most methods forward to it, while the query methods turn its numeric state and type codes
 * into booleans or a lock level. The manager reports processing results back through onUpdate,
 * which stores them in mError for getErrorDetail.
 */
package com.lge.videoplayer.gadgets.drm.lgdrm;

import android.content.Context;

import com.lge.lgdrm.Drm;
import com.lge.lgdrm.DrmContent;
import com.lge.lgdrm.DrmManager;
import com.lge.videoplayer.util.VLog;

public class LGDrmWrapper implements LGDrmInterface, AppDrmMgr.CallbackDrmProcessResult {
	private static final String TAG = "LGDrmWrapper";

	/**
	 * Cleared by the static block when the library flag is off or reading it throws;
	 * getLGDrmInterface re-reads Drm.LGDRM on every call and overwrites it.
	 */
	private static boolean bLGDRM_ENABLE = true;
	static {
		// Wrapping the read means an exception disables DRM support instead of failing class
		// initialization.
		try {
			if(!Drm.LGDRM) {
				bLGDRM_ENABLE = false;
			}
		} catch (Exception e) {
			bLGDRM_ENABLE = false;
			VLog.i(TAG, "com.lge.lgdrm.Drm not available" + e);
		} finally {
			VLog.i(TAG, "LGDRM: " + bLGDRM_ENABLE);
		}
	}

	private String mPackageName;
	private String mComponentName;

	/**
	 * Holds 1 until the first onUpdate callback arrives.
	 */
	private int mError = 1;

	/**
	 * Created with this object as its result callback, so the manager's events arrive in onUpdate.
	 */
	private final AppDrmMgr mDrmMgr;
	
	private LGDrmWrapper() {
		super();
		mDrmMgr = new AppDrmMgr(this);
	}

	private LGDrmWrapper(String packageName, String componentName) {
		super();
		mDrmMgr = new AppDrmMgr(this);
		mPackageName = packageName;
		mComponentName = componentName;
	}
	
	/**
	 * Returns null when the flag is off, so callers must null-check the result.
	 */
	public static LGDrmInterface getLGDrmInterface(String packageName, String componentName) {

		if (Drm.LGDRM) {
			VLog.i(TAG, "LGDRM_ENABLE true");
			bLGDRM_ENABLE = true;
		} else {
			bLGDRM_ENABLE = false;
		}
		if (bLGDRM_ENABLE) {
			return new LGDrmWrapper(packageName, componentName);
		} else {
			return null;
		}
	}

	@Override
	public boolean isContentPlayable(Context context, String srcPath, boolean acceptForwardLockAndPurchasedMovies) {
		// States 2102 and 2103 are always playable, but 2104 is playable only when the flag is
		// true; for example, 2104 with false returns false.
		int state = mDrmMgr.checkDrmInfo(srcPath, context);
		if (state == 2102
				|| state == 2103
				|| (acceptForwardLockAndPurchasedMovies && state == 2104)) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean isContentPurchasable(Context context, String srcPath) {
		// States 2102 and 2103 return false before the type is queried. Otherwise only types 768,
		// 769 and 12288 count, so an unlisted type such as 770 returns false.
		int state = mDrmMgr.ExpiredCheckDrmInfo(srcPath, context);
		if(state == 2103 || state == 2102) {
			return false;
		}
		int drmType = mDrmMgr.GetDrmType(srcPath);
		if(drmType == 768 || drmType == 769 || drmType == 12288) {
			return true;
		} 
		return false;
	}

	// 0: not locked, 1: locked with intent, 2: locked
	@Override
	public int getLockType(Context context, String srcPath) {
		// States 2103 and 2104 give 2, and 2105 and 2106 give 1. Either pair drops to 0 when
		// DrmManager.isDRM reports 49 and the forward-lock icon is hidden; any other state gives
		// 0.
		int state = mDrmMgr.ExpiredCheckDrmInfo(srcPath, context);

		switch (state) {
		case 2103:
		case 2104:
			if(DrmManager.isDRM(srcPath) == 49 &&
					!DrmContent.isForwardlockIconVisible()) {
				return 0;
			}
			return 2;
		case 2105:
		case 2106:
			if(DrmManager.isDRM(srcPath) == 49 &&
					!DrmContent.isForwardlockIconVisible()) {
				return 0;
			}
			return 1;
		default:
			return 0;
		}
	}


	@Override
	public int getErrorDetail() {
		return mError;
	}

	@Override
	public void createBrowserForDrm() {
		mDrmMgr.createBrowserForDRM(mPackageName, mComponentName);
	}
	
	@Override
	public void createDownloaderForDrm() {
		mDrmMgr.createDownloaderForDRM(mPackageName, mComponentName);
	}

	@Override
	public void enableMetering() {
		mDrmMgr.enableMetering();
	}

	@Override
	public void createDecryptionInfo(Context context, String path) {
		mDrmMgr.createDecryptionInfo(path, context);
	}

	@Override
	public void deleteDecryptionInfo() {
		mDrmMgr.deleteDecryptionInfo();
	}

	@Override
	public boolean createConsumeInfo() {
		return mDrmMgr.createConsumeInfo();
	}

	@Override
	public void pauseConsumeInfo() {
		mDrmMgr.pauseConsumeInfo();
	}

	@Override
	public void resumeConsumeInfo() {
		mDrmMgr.resumeConsumeInfo();
	}

	@Override
	public void deleteConsumeInfo() {
		mDrmMgr.deleteConsumeInfo();
	}

	@Override
	public boolean isDrmContent(String path) {
		if(path != null) {
			return mDrmMgr.isDRM(path);
		} 
		return false;
	}

	@Override
	public boolean isContentLimited(Context context, String path) {
		// Inverts the manager's unlimited check, so true means the content has some limit.
		return !mDrmMgr.checkUnlimitedContent(path, context);
	}

	@Override
	public boolean isForwardPossible(Context context, String path) {
		return mDrmMgr.checkActionSupported(1, path, context);
	}

	@Override
	public String getCopyright(Context context, String path) {
		return mDrmMgr.getMetaData(3, path, context);
	}

	@Override
	public String getRemainingDays(Context context, String path) {
		// Days and hits use the same summary call and differ only in the selector, 1 or 2.
		return mDrmMgr.getSummaryInfo(1, path, context);
	}

	@Override
	public String getRemainingHits(Context context, String path) {
		return mDrmMgr.getSummaryInfo(2, path, context);
	}
	
	
	// maps DRM process result codes to error details
	@Override
	public void onUpdate(int eventID, int fileID, int totalProcessingIndex) {
		// Ids 2400 to 2411 map in order to 0 to 10, skipping 2402; for example, 2405 becomes 4.
		// Any other id, 2402 included, only logs and keeps the previous mError.
		switch(eventID) {
		case 2400 :
			mError = 0;
			break;
		case 2401 : 
			mError = 1;
			break;
		case 2403 : 
			mError = 2;
			break;
		case 2404 : 
			mError = 3;
			break;
		case 2405 : 
			mError = 4;
			break;
		case 2406 : 
			mError = 5;
			break;
		case 2407 :
			mError = 6;
			break;
		case 2408 :
			mError = 7;
			break;
		case 2409 :
			mError = 8;
			break;
		case 2410 :
			mError = 9;
			break;
		case 2411 :
			mError = 10;
			break;
		default:
			VLog.w(TAG, "Invalid result code!" + eventID);
			break;
		}
		
	}

}
