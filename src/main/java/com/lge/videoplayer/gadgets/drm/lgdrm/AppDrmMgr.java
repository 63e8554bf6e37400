/*
 * Wraps the lgdrm library for the video player. It classifies a file's DRM type, judges its
 * playback right and maps the outcome to result codes, and it reports problems the user must act
 * on through CallbackDrmProcessResult.onUpdate as notify, comment and action codes. Two sessions
 * are kept. mCheckSession is stored by checkDrmInfo or ExpiredCheckDrmInfo and then used by the
 * browser, downloader and metering helpers. mPlaySession is opened by createDecryptionInfo and
 * released by deleteDecryptionInfo. Play time is metered on mPlaySession through consumeRight:
 * createConsumeInfo starts it, a Handler runnable reports elapsed time at intervals the library
 * returns, pause and resume stop and restart the clock, and deleteConsumeInfo flushes it.
 */
package com.lge.videoplayer.gadgets.drm.lgdrm;

import android.content.ComponentName;
import android.content.Context;
import android.os.Handler;

import com.lge.lgdrm.DrmContent;
import com.lge.lgdrm.DrmContentManager;
import com.lge.lgdrm.DrmContentMetaData;
import com.lge.lgdrm.DrmContentSession;
import com.lge.lgdrm.DrmException;
import com.lge.lgdrm.DrmManager;
import com.lge.lgdrm.DrmRight;
import com.lge.videoplayer.util.VLog;

public class AppDrmMgr {

    private static final String LOGTAG = "APPDRM";

    /**
     * Result codes returned by checkDrmInfo and ExpiredCheckDrmInfo. RIGHT_STATE_SYNCCLK is
     * returned only by ExpiredCheckDrmInfo, when judgeRight reports 8.
     */
    public static final int DRM_RESULT_UNKNOWN_ERROR = 2100;
    public static final int DRM_RESULT_UNKNOWN_MEDIA = 2101;
    public static final int DRM_RESULT_NOT_DRM_MEDIA = 2102;
    public static final int DRM_RESULT_DRM_MEDIA_CANBE_PLAYED = 2103;
    public static final int DRM_RESULT_DRM_MEDIA_CANBE_PLAY_WITH_CONFIRM = 2104;
    public static final int DRM_RESULT_DRM_MEDIA_CANNOTBE_PLAYED = 2105;
    public static final int DRM_RESULT_DRM_MEDIA_RIGHT_STATE_SYNCCLK = 2106;

    /**
     * Action codes, passed as the third onUpdate argument; NOTHING means no follow-up step is
     * offered.
     */
    public static final int DRM_ACTION_NOTHING = 2200;
    public static final int DRM_ACTION_BROWSER = 2201;
    public static final int DRM_ACTION_DOWNLOADER = 2202;
    public static final int DRM_ACTION_METERING = 2203;

    /**
     * Comment codes, passed as the second onUpdate argument.
     */
    public static final int DRM_COMMENT_NOTHING = 2300;
    public static final int DRM_COMMENT_LOCKEDWANTUNLOCK = 2301;
    public static final int DRM_COMMENT_LOCKEDNOTUSE = 2302;

    /**
     * Notify codes, passed as the first onUpdate argument; every onUpdate call in this class pairs
     * one of these with a comment code and an action code.
     */
    public static final int DRM_NOTIFY_FAILURE = 2400;
    public static final int DRM_NOTIFY_VALID = 2401;
    public static final int DRM_NOTIFY_TRUSTEDUAL = 2403;
    public static final int DRM_NOTIFY_UNRELIABLEURL = 2404;
    public static final int DRM_NOTIFY_ROAMINGURL = 2405;
    public static final int DRM_NOTIFY_INVALIDSIM = 2406;
    public static final int DRM_NOTIFY_METERCONSENT = 2407;
    public static final int DRM_NOTIFY_METERCONSENTORUSE = 2408;
    public static final int DRM_NOTIFY_INVALID_USEUNLOCK = 2409;
    public static final int DRM_NOTIFY_INVALID_NOUSEUNLOCK = 2410;
    public static final int DRM_NOTIFY_CORRUPTED = 2411;

    /**
     * Session left by the last checkDrmInfo or ExpiredCheckDrmInfo. createBrowserForDRM,
     * createDownloaderForDRM and enableMetering act on it and do nothing while it is null.
     */
    private DrmContentSession mCheckSession = null;
    /**
     * Session used for decryption and consume reporting, set by createDecryptionInfo and cleared
     * by deleteDecryptionInfo. Every consume method returns early while it is null.
     */
    private DrmContentSession mPlaySession = null;

    /**
     * DRM-clock time of the last consume report or resume. A value of 0 means no elapsed time is
     * being tracked, and pause, resume and delete check for that before reporting.
     */
    private long mDrmConsumeTime = 0;
    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * constructs AppDrmMgr, and the runnable runs on that thread. reset sets it to null.
     */
    public Handler mConsumeTimeHandler = new Handler();
    /**
     * Fires after the delay the library asked for and reports the time elapsed since
     * mDrmConsumeTime.
     */
    Runnable mConsumeRunnable = new Runnable() {
        @Override
        public void run() {
            SendConsumeTimeInfo();
        }
    };

    /**
     * Consume lifecycle states held in mConSumeState. Pause and resume use them to ignore repeated
     * calls, and delete uses PAUSE to skip its final report.
     */
    static final int CONSUME_NONE = 1000;
    static final int CONSUME_CREATE = 1001;
    static final int CONSUME_RESUME = 1002;
    static final int CONSUME_PAUSE = 1003;
    static final int CONSUME_DELETE = 1004;

    private int mConSumeState = CONSUME_NONE;
    /**
     * Set by a createConsumeInfo whose consumeRight call did not throw, and cleared by
     * deleteConsumeInfo. Resume and delete do nothing while it is false.
     */
    private boolean m_bCreateConsumeInfo = false;

    /**
     * Receives the codes chosen by checkDrmInfo and the two DrmProcessInvalid helpers when called
     * with callCallback true. onUpdate runs synchronously on the caller's thread, before the check
     * returns its result code; ExpiredCheckDrmInfo never calls it.
     */
    public interface CallbackDrmProcessResult {
        public void onUpdate(int nNotifyCode, int nCommentCode, int nActionCode);
    }

    /**
     * May be null; each onUpdate call checks it first, so a null callback only loses the
     * notifications.
     */
    private CallbackDrmProcessResult mCallbackDrmProcessResult = null;

    public AppDrmMgr(CallbackDrmProcessResult callback) {
        mCallbackDrmProcessResult = callback;
    }

    public void reset() {
        // Zeroing mDrmConsumeTime makes pause, resume and delete skip their handler calls
        // afterwards. createConsumeInfo still posts to the handler, so it should not be called
        // after reset. The sessions are left untouched.
        mConsumeTimeHandler.removeCallbacks(mConsumeRunnable);
        mConsumeTimeHandler = null;
        mDrmConsumeTime = 0;
    }

    public boolean initialize() {
        // Has no setup to do and always reports success.
        return true;
    }

    public boolean isDRM(String filePath) {
        // A type of 0 from the library means the file is not DRM-protected.
        if (GetDrmType(filePath) == 0) {
            VLog.v(LOGTAG, "[AppDrmMgr] IsDRM : Not DRM Media");
            return false;
        }
        VLog.v(LOGTAG, "[AppDrmMgr] IsDRM : DRM Media");
        return true;
    }

    /**
     * Checks the rights of the given file and reports problems through the callback.
     */
    public int checkDrmInfo(String filePath, Context context) {
        // Clearing mCheckSession first means a non-DRM file leaves no session behind, so the
        // browser, downloader and metering helpers become no-ops until the next DRM check.
        VLog.v(LOGTAG, "[AppDrmMgr] CheckDrmInfo"+filePath);

        mCheckSession = null;

        DrmContent drmContent = null;
        int drmType = 0;

        drmType = DrmManager.isDRM(filePath);
        if (drmType == 0) {
            return DRM_RESULT_NOT_DRM_MEDIA;
        } else {
            mCheckSession = createDrmContentSession(filePath, context);
            if (mCheckSession != null) {
                // The permission passed to judgeRight comes from getPermission and the selected
                // content's type; for example, content type 2 gives permission 1.
                drmContent = mCheckSession.getSelectedContent(true);
                if (drmContent != null) {
                    int nResult = mCheckSession.judgeRight(getPermission(drmContent), false);
                    // judgeRight result 0 is the valid state, as the log shows. Each other handled
                    // value maps to a result code, and some of them also notify the callback
                    // before returning.
                    if (nResult == -1) {
                        VLog.v(LOGTAG, "[AppDrmMgr]judgeRight(): FAIL");
                        return DRM_RESULT_UNKNOWN_MEDIA;
                    } else if (nResult == 0) {
                        VLog.v(LOGTAG, "[AppDrmMgr] judgeRight() : Drm.RIGHT_STATE_VALID");
                        return DRM_RESULT_DRM_MEDIA_CANBE_PLAYED;
                    } else if (nResult == 1) {
                        // For these two types the file is preprocessed and the right judged again.
                        // If the result is still not 0, DrmProcessInvalid_ODF judges once more
                        // with the second argument true and reports the specific reason.
                        if (drmType == 12288
                                || drmType == 20480) {
                            VLog.v(LOGTAG, "[AppDrmMgr] drmType == Drm.CONTENT_TYPE_DCFV2"
                                    + " || drmType == Drm.CONTENT_TYPE_PDCF");
                            CreateDrmPreprocess(filePath);
                            nResult = mCheckSession.judgeRight(getPermission(drmContent), false);
                            if (nResult == 0) {
                                VLog.v(LOGTAG, "[AppDrmMgr]judgeRight() : Drm.RIGHT_STATE_VALID");
                                return DRM_RESULT_DRM_MEDIA_CANBE_PLAYED;
                            } else {
                                return DrmProcessInvalid_ODF(mCheckSession, getPermission(drmContent), true);
                            }
                        } else if (drmType == 49) {
                            if (mCallbackDrmProcessResult != null) {
                                mCallbackDrmProcessResult.onUpdate(DRM_NOTIFY_INVALID_NOUSEUNLOCK,
                                        DRM_COMMENT_LOCKEDNOTUSE ,
                                        DRM_ACTION_NOTHING);
                            }
                            return DRM_RESULT_DRM_MEDIA_CANNOTBE_PLAYED;
                        } else {
                            // Other types are mapped by DrmProcessInvalid_ETC, which returns
                            // UNKNOWN_ERROR for any type it does not list.
                            return DrmProcessInvalid_ETC(drmType, true);
                        }
                    } else if (nResult == 3) {
                        VLog.v(LOGTAG, "[AppDrmMgr] Content was purchased with a different SIM card. Unlock it now?");
                        if (mCallbackDrmProcessResult != null) {
                            mCallbackDrmProcessResult.onUpdate(
                                    DRM_NOTIFY_INVALIDSIM,
                                    DRM_COMMENT_NOTHING,
                                    DRM_ACTION_BROWSER);
                        }
                        return DRM_RESULT_DRM_MEDIA_CANNOTBE_PLAYED;
                    } else if (nResult == 13) {
                        if (mCallbackDrmProcessResult != null) {
                            mCallbackDrmProcessResult.onUpdate(
                                    DRM_NOTIFY_CORRUPTED,
                                    DRM_COMMENT_NOTHING,
                                    DRM_ACTION_NOTHING);
                        }
                        return DRM_RESULT_DRM_MEDIA_CANNOTBE_PLAYED;
                    } else if (nResult == 8) {
                        // Result 8 asks the library to resync its DRM time, using an empty
                        // component name. The file is still reported as not playable on this pass,
                        // and no callback is made.
                        mCheckSession.syncDrmTime(new ComponentName("", ""));
                        return DRM_RESULT_DRM_MEDIA_CANNOTBE_PLAYED;
                    } else if (nResult == 9) {
                        // Results 9 and 10 both lead to the metering action, and the caller gets
                        // CANBE_PLAY_WITH_CONFIRM rather than a plain playable result.
                        if (mCallbackDrmProcessResult != null) {
                            mCallbackDrmProcessResult.onUpdate(
                                    DRM_NOTIFY_METERCONSENT,
                                    DRM_COMMENT_NOTHING,
                                    DRM_ACTION_METERING);
                        }
                        return DRM_RESULT_DRM_MEDIA_CANBE_PLAY_WITH_CONFIRM;
                    } else if (nResult == 10) {
                        if (mCallbackDrmProcessResult != null) {
                            mCallbackDrmProcessResult.onUpdate(
                                    DRM_NOTIFY_METERCONSENTORUSE,
                                    DRM_COMMENT_NOTHING,
                                    DRM_ACTION_METERING);
                        }
                        return DRM_RESULT_DRM_MEDIA_CANBE_PLAY_WITH_CONFIRM;
                    }
                }
                // Reached when the content is null, and also when judgeRight returns a value that
                // none of the branches above handle, such as 2; both cases end as UNKNOWN_ERROR.
                VLog.e(LOGTAG, "[+++Error+++][AppDrmMgr]getSelectedContent(true): NULL");
                return DRM_RESULT_UNKNOWN_ERROR;
            } else {
                VLog.e(LOGTAG, "[+++Error+++][AppDrmMgr]createContentSession(): NULL");
                return DRM_RESULT_UNKNOWN_ERROR;
            }
        }
    }

    public void createBrowserForDRM(String packageName, String className) {
        if (mCheckSession != null) {
            // Request type 1 is used here for the browser, and type 2 in createDownloaderForDRM
            // for the downloader. A nonzero return counts as success, and the outcome is only
            // logged.
            int ret = mCheckSession.obtainNewRight(1, new ComponentName(packageName,
                    className));
            if (ret != 0) {
                VLog.v(LOGTAG, "[AppDrmMgr]CreateBrowserForDRM : SUCCESS");
            } else {
                VLog.e(LOGTAG, "[+++Error+++][AppDrmMgr]CreateBrowserForDRM : FAIL" + ret);
            }
        }
    }

    public boolean createDownloaderForDRM(String packageName, String className) {
        // Returns true only when a check session exists and obtainNewRight returns nonzero.
        if (mCheckSession != null) {
            int ret = mCheckSession.obtainNewRight(
                    2,
                    new ComponentName(packageName, className));
            if (ret != 0) {
                VLog.v(LOGTAG, "[AppDrmMgr]CreateDownloaderForDRM : SUCCESS");
                return true;
            } else {
                VLog.e(LOGTAG, "[AppDrmMgr]CreateDownloaderForDRM : FAIL" + ret);
            }
        }
        return false;
    }

    public void enableMetering() {
        if (mCheckSession != null) {
            boolean meteringEnabled = false;
            // Metering is enabled on the right selected on the check session. A missing right is
            // logged as a failure, the same as a zero return.
            DrmRight drmRight = mCheckSession.getSelectedRight(true);
            if (drmRight != null) {
                meteringEnabled = (drmRight.enableMetering() != 0);
            }

            if (meteringEnabled) {
                VLog.v(LOGTAG, "[AppDrmMgr] EnableMetering() : SUCCESS");
            } else {
                VLog.e(LOGTAG, "[+++Error+++][AppDrmMgr] EnableMetering() : FAIL");
            }
        }
    }

    public boolean isCreateConsumeInfo() {
        return m_bCreateConsumeInfo;
    }

    public boolean createConsumeInfo() {
        // Starts metering by calling consumeRight with the current DRM time and no elapsed time.
        // If that call throws, neither the state nor the flag changes, so later resume and delete
        // calls do nothing.
        if (mPlaySession != null) {
            long nowTime = mPlaySession.getDrmTime();
            int result;
            try {
                result = mPlaySession.consumeRight(nowTime, 0);
            } catch (Exception e) {
                mDrmConsumeTime = 0;
                return false;
            }
            mConSumeState = CONSUME_CREATE;
            m_bCreateConsumeInfo = true;

            // A positive result is the delay until the next report, in seconds, since postDelayed
            // takes milliseconds: a result of 30 schedules SendConsumeTimeInfo after 30000 ms. A
            // result of 0 succeeds without a timer and a negative one fails, but both leave the
            // state CREATE with the flag set.
            if (result > 0) {
                mDrmConsumeTime = nowTime;
                mConsumeTimeHandler.postDelayed(mConsumeRunnable, result*1000);
                return true;
            } else if (result == 0) {
                mDrmConsumeTime = 0;
                return true;
            } else {
                mDrmConsumeTime = 0;
                VLog.e(LOGTAG, "+++++[Error]+++++ [AppDrmMgr] CreateConsumeInfo = " + result);
                return false;
            }
        }
        return false;
    }

    public void pauseConsumeInfo() {
        // Nothing is tracked when mDrmConsumeTime is 0, either because the library asked for no
        // timer or because a report failed.
        if (mPlaySession == null || mDrmConsumeTime == 0) {
            return;
        }

        if (mConSumeState == CONSUME_PAUSE) {
            return;
        }

        // The pending report is cancelled first so the runnable cannot send the same interval
        // again. The time since the last report is then sent once. mDrmConsumeTime is left
        // unchanged: resume overwrites it, and delete discards it in the PAUSE state, so the
        // paused span is never reported.
        mConsumeTimeHandler.removeCallbacks(mConsumeRunnable);
        final long now = mPlaySession.getDrmTime();
        final long offset = now - mDrmConsumeTime;

        // An offset of zero or less, as when the DRM clock has not advanced, is not reported. A
        // failing report is only logged, and the state still becomes PAUSE.
        if (offset > 0) {
            try {
                mPlaySession.consumeRight(0, offset);
            } catch (Exception E) {
                VLog.e(LOGTAG, "[Error]PauseConsumeInfo" + E.toString());
            }
        }
        mConSumeState = CONSUME_PAUSE;
    }

    public void resumeConsumeInfo() {
        VLog.i(LOGTAG, "PauseConsumeInfo");

        // Resume acts only after a pause. In state CREATE the timer from createConsumeInfo is
        // already running, and in state RESUME a second call would restart it.
        if (!m_bCreateConsumeInfo) {
            return;
        }

        if (mPlaySession == null || mDrmConsumeTime == 0) {
            return;
        }

        if (mConSumeState == CONSUME_RESUME) {
            return;
        }

        if (mConSumeState == CONSUME_CREATE) {
            return;
        }

        // Restarting the clock at the current time keeps the paused span uncounted. The first
        // report is scheduled 1000 ms later, and later delays come from the library's replies.
        mDrmConsumeTime = mPlaySession.getDrmTime();
        mConsumeTimeHandler.removeCallbacks(mConsumeRunnable);
        mConsumeTimeHandler.postDelayed(mConsumeRunnable, 1000);

        mConSumeState = CONSUME_RESUME;
    }

    public void deleteConsumeInfo() {
        // Only a session started by createConsumeInfo is flushed. The flag is cleared at the end
        // whether or not a report was sent.
        if (!m_bCreateConsumeInfo) {
            return;
        }

        if (mPlaySession == null) {
            return;
        }

        // After a pause, the time up to the pause has already been reported and the time since
        // then is paused time, so zeroing skips the final report. Example: last report at time
        // 100, pause at 130 reports 30, delete at 200 would otherwise report a further 100.
        if (mConSumeState == CONSUME_PAUSE) {
            mDrmConsumeTime = 0;
        }

        // Otherwise the time since the last report or resume is sent once and the timer is
        // stopped. The state becomes DELETE only in this branch.
        if (mDrmConsumeTime != 0) {
            final long now = mPlaySession.getDrmTime();
            mPlaySession.consumeRight(0, now - mDrmConsumeTime);
            mConsumeTimeHandler.removeCallbacks(mConsumeRunnable);

            mDrmConsumeTime = 0;
            mConSumeState = CONSUME_DELETE;
        } else {
            VLog.i(LOGTAG, "DeleteConsumeInfo : NONE (mDrmConsumeTime == 0) ");
        }
        m_bCreateConsumeInfo = false;
    }

    public boolean CheckUsingConsume() {
        // Judges the play session with permission 1. A result of 0 means consume reporting is
        // needed; any other result, or a missing session, means it is not.
        if (mPlaySession == null) {
            return false;
        }

        int nResult = mPlaySession.judgeRight(1, false);

        if (nResult == 0) {
            VLog.v(LOGTAG, "[AppDrmMgr::CheckUsingConsume] Need to consume!!" + nResult);
            return true;
        } else {
            VLog.v(LOGTAG, "[AppDrmMgr::CheckUsingConsume] Need not to consume!!" + nResult);
        }

        return false;
    }

    public void createDecryptionInfo(String filePath, Context context) {
        VLog.v(LOGTAG, "[AppDrmMgr::CreateDecryptionInfo] CreateDecryptionInfo : filename = " + filePath);

        // A previous play session is closed first, which also flushes its consume reporting
        // through deleteDecryptionInfo.
        if (mPlaySession != null) {
            deleteDecryptionInfo();
        }

        if (filePath != null) {
            int drmType = GetDrmType(filePath);
            if (drmType >= 16
                    || drmType <= 20480) {
                try {
                    // The new session is stored even if its right is not valid;
                    // setDecryptionInfo(false) is applied only when judgeRight with permission 1
                    // returns 0. An exception is logged and leaves whatever session was already
                    // assigned.
                    mPlaySession = createDrmContentSession(filePath, context);
                    if (mPlaySession != null) {
                        int nResult = mPlaySession.judgeRight(1, false);
                        if (nResult == 0) {
                            mPlaySession.setDecryptionInfo(false);
                            VLog.v(LOGTAG, "[AppDrmMgr::CreateDecryptionInfo] mPlaySession.setDecryptionInfo(false);");
                        }
                    }
                } catch (Exception E) {
                    VLog.e(LOGTAG, "[Error]createDecryptionInfo" + E.toString());
                }
            }
        }
    }

    public void deleteDecryptionInfo() {
        // Consume reporting is flushed first, while mPlaySession is still set, because
        // deleteConsumeInfo returns early once it is null. setDecryptionInfo(true), the
        // counterpart of the false passed in createDecryptionInfo, is then called before the
        // session is dropped.
        deleteConsumeInfo();
        if (mPlaySession != null) {
            VLog.v(LOGTAG, "[AppDrmMgr::DeleteDecryptionInfo] setDecryptionInfo");
            mPlaySession.setDecryptionInfo(true);
            mPlaySession = null;
        }
    }

    private int DrmProcessInvalid_ODF(DrmContentSession session, int permission, boolean callCallback) {
        // Judges again with the second argument true and maps the result; passing callCallback
        // false suppresses the notifications, as ExpiredCheckDrmInfo does. A null session, or any
        // unlisted result including 0, returns UNKNOWN_ERROR with no notification.
        int result = DRM_RESULT_UNKNOWN_ERROR;

        if (session != null) {
            final int nResultValid = session.judgeRight(permission, true);
            switch (nResultValid) {
                case -1:
                    if (callCallback && mCallbackDrmProcessResult != null) {
                        mCallbackDrmProcessResult.onUpdate(
                                DRM_NOTIFY_FAILURE,
                                DRM_COMMENT_NOTHING,
                                DRM_ACTION_NOTHING);
                    }
                    result = DRM_RESULT_UNKNOWN_MEDIA;
                    break;
                case 1:
                    // Result 1 is reported as locked but unlockable, and the callback is pointed
                    // at the browser action.
                    result = DRM_RESULT_DRM_MEDIA_CANNOTBE_PLAYED;
                    if (callCallback && mCallbackDrmProcessResult != null) {
                        mCallbackDrmProcessResult.onUpdate(
                                DRM_NOTIFY_INVALID_USEUNLOCK,
                                DRM_COMMENT_LOCKEDWANTUNLOCK,
                                DRM_ACTION_BROWSER);
                    }
                    break;
                // Results 5, 6 and 7 each pair a different notify code with the downloader action,
                // and all three return CANNOTBE_PLAYED.
                case 5:
                    VLog.v(LOGTAG, "[AppDrmMgr] judgeRight(true) : trusted URL");
                    result = DRM_RESULT_DRM_MEDIA_CANNOTBE_PLAYED;
                    if (callCallback && mCallbackDrmProcessResult != null) {
                        mCallbackDrmProcessResult.onUpdate(
                                DRM_NOTIFY_TRUSTEDUAL,
                                DRM_COMMENT_NOTHING,
                                DRM_ACTION_DOWNLOADER);
                    }
                    break;
                case 6:
                    VLog.v(LOGTAG, "[AppDrmMgr] judgeRight(true) : unreliable URL. Request user's confirmation");
                    result = DRM_RESULT_DRM_MEDIA_CANNOTBE_PLAYED;
                    if (callCallback && mCallbackDrmProcessResult != null) {
                        mCallbackDrmProcessResult.onUpdate(
                                DRM_NOTIFY_UNRELIABLEURL,
                                DRM_COMMENT_NOTHING,
                                DRM_ACTION_DOWNLOADER);
                    }
                    break;
                case 7:
                    VLog.v(LOGTAG, "[AppDrmMgr] judgeRight(true) : Roaming network. Request user's confirmation");
                    result = DRM_RESULT_DRM_MEDIA_CANNOTBE_PLAYED;
                    if (callCallback && mCallbackDrmProcessResult != null) {
                        mCallbackDrmProcessResult.onUpdate(
                                DRM_NOTIFY_ROAMINGURL,
                                DRM_COMMENT_NOTHING,
                                DRM_ACTION_DOWNLOADER);
                    }
                    break;
                default:
                    break;
            }

        }
        return result;
    }

    private int DrmProcessInvalid_ETC(int drmType, boolean callCallback) {
        // Handles types that failed judgeRight and have no special branch. Types 768 and 769 are
        // reported as unlockable through the browser, and 81, 770 and 1281 as locked with no
        // action. Any other type returns UNKNOWN_ERROR without a callback.
        switch (drmType) {
            case 768:
            case 769:
                if (callCallback) {
                    if (mCallbackDrmProcessResult != null) {
                        mCallbackDrmProcessResult.onUpdate(
                                DRM_NOTIFY_INVALID_USEUNLOCK,
                                DRM_COMMENT_LOCKEDWANTUNLOCK,
                                DRM_ACTION_BROWSER);
                    }
                }
                return DRM_RESULT_DRM_MEDIA_CANNOTBE_PLAYED;
            case 81:
            case 770:
            case 1281:
                if (callCallback) {
                    if (mCallbackDrmProcessResult != null) {
                        mCallbackDrmProcessResult.onUpdate(
                                DRM_NOTIFY_INVALID_NOUSEUNLOCK,
                                DRM_COMMENT_LOCKEDNOTUSE,
                                DRM_ACTION_NOTHING);
                    }
                }
                return DRM_RESULT_DRM_MEDIA_CANNOTBE_PLAYED;
            default:
                VLog.e(LOGTAG, "[+++Error+++][AppDrmMgr]DrmProcessInvalid_ETC : DRM_RESULT_UNKNOWN_ERROR");
                return DRM_RESULT_UNKNOWN_ERROR;
        }
    }

    // Maps the content type to the permission passed to judgeRight
    private int getPermission(DrmContent content) {
        // Content types 1, 5 and 6 give 2, types 2 and 3 give 1, and type 4 gives 4. A null
        // content or any other type gives 0.
        if (content != null) {
            switch (content.getContentType()) {
                case 1:
                case 5:
                case 6:
                    return 2;
                case 2:
                case 3:
                    return 1;
                case 4:
                    return 4;
            }
        }
        return 0;
    }

    private void CreateDrmPreprocess(String pathName) {
        // Preprocessing failures are printed and swallowed. The caller always goes on to judge the
        // right again and sees a failure only through that result.
        try {
            DrmContentManager contentMgr = DrmManager.createContentManager(pathName);
            if (contentMgr != null) {
                contentMgr.preprocessDistributeContent();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (DrmException e) {
            e.printStackTrace();
        }
    }

    private void SendConsumeTimeInfo() {
        // Reports the time since the last report and schedules the next one from the reply, so the
        // interval can change between reports: a reply of 10 re-posts the runnable after 10000 ms
        // and moves mDrmConsumeTime to now. A reply of 0 or less stops reporting and zeroes
        // mDrmConsumeTime, which makes later pause, resume and delete calls skip their reports.
        if (mPlaySession != null) {
            long nowTime = mPlaySession.getDrmTime();
            long offset = nowTime - mDrmConsumeTime;
            int result = mPlaySession.consumeRight(0, offset);
            if (result > 0) {
                VLog.v(LOGTAG, "[AppDrmMgr] SendConsumeTimeInfo : consumeRight result = " + result);
                mDrmConsumeTime = nowTime;
                // Removing before posting leaves exactly one report pending.
                mConsumeTimeHandler.removeCallbacks(mConsumeRunnable);
                mConsumeTimeHandler.postDelayed(mConsumeRunnable, result*1000);
            } else if (result == 0) {
                VLog.v(LOGTAG, "[AppDrmMgr] SendConsumeTimeInfo : consumeRight result = " + result);
                mConsumeTimeHandler.removeCallbacks(mConsumeRunnable);
                mDrmConsumeTime = 0;
            } else {
                VLog.e(LOGTAG, "+++++[Error]+++++[AppDrmMgr] SendConsumeTimeInfo : consumeRight result = " + result);
                mConsumeTimeHandler.removeCallbacks(mConsumeRunnable);
                mDrmConsumeTime = 0;
            }
        }
    }

    public int GetDrmType(String filePath) {
        // Returns the library's type code, which is 0 for a file that is not DRM-protected.
        int drmType = DrmManager.isDRM(filePath);
        VLog.v(LOGTAG, "[AppDrmMgr] GetDrmType" + drmType);
        return drmType;
    }

    private DrmContentSession createDrmContentSession(String filePath, Context context) {
        // Null pointer and DRM exceptions are printed and null is returned, so callers need only
        // the null check. Other exceptions propagate; the query methods below catch them.
        DrmContentSession contentSession = null;
        try {
            contentSession = DrmManager.createContentSession(filePath, context);
            if (contentSession == null) {
                VLog.v(LOGTAG, "[AppDrmMgr] DrmManager.createContentSession = Fail");
                return null;
            } else {
                VLog.v(LOGTAG, "[AppDrmMgr] DrmManager.createContentSession = success");
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (DrmException e) {
            e.printStackTrace();
        }
        return contentSession;
    }

    public int ExpiredCheckDrmInfo(String filePath, Context context) {
        // Runs the same checks as checkDrmInfo but makes no callbacks and no time sync. Result 4
        // is treated like 1, 8 returns RIGHT_STATE_SYNCCLK, 9 and 10 return
        // CANBE_PLAY_WITH_CONFIRM, and 13 is not handled, so it returns UNKNOWN_ERROR. A non-DRM
        // file leaves the previous mCheckSession in place.
        VLog.v(LOGTAG, "[AppDrmMgr] ExpiredCheckDrmInfo " + filePath);
        DrmContent drmContent = null;
        int drmType = 0;

        drmType = GetDrmType(filePath);

        if (drmType == 0) {
            return DRM_RESULT_NOT_DRM_MEDIA;
        } else {
            mCheckSession = createDrmContentSession(filePath, context);
            if (mCheckSession != null) {
                VLog.v(LOGTAG, "[AppDrmMgr] CreateDrmContentSession = success");
                drmContent = mCheckSession.getSelectedContent(true);
                if (drmContent != null) {
                    int nResult = mCheckSession.judgeRight(getPermission(drmContent), false);
                    if (nResult == -1) {
                        VLog.v(LOGTAG, "[AppDrmMgr]judgeRight(): FAIL");
                        return DRM_RESULT_UNKNOWN_MEDIA;
                    } else if (nResult == 0) {
                        VLog.v(LOGTAG, "[AppDrmMgr] judgeRight() : Drm.RIGHT_STATE_VALID");
                        return DRM_RESULT_DRM_MEDIA_CANBE_PLAYED;
                    } else if (nResult == 1 || nResult == 4) {
                        if (drmType == 12288
                                || drmType == 20480) {
                            VLog.v(LOGTAG, "[AppDrmMgr] drmType == Drm.CONTENT_TYPE_DCFV2"
                                    + " || drmType == Drm.CONTENT_TYPE_PDCF");
                            CreateDrmPreprocess(filePath);
                            nResult = mCheckSession.judgeRight(getPermission(drmContent), false);
                            if (nResult == 0) {
                                VLog.v(LOGTAG, "[AppDrmMgr]judgeRight() : Drm.RIGHT_STATE_VALID");
                                return DRM_RESULT_DRM_MEDIA_CANBE_PLAYED;
                            } else {
                                return DrmProcessInvalid_ODF(mCheckSession, getPermission(drmContent), false);
                            }
                        } else if (drmType == 49) {
                            // Type 49 returns CANNOTBE_PLAYED directly, and other types go to
                            // DrmProcessInvalid_ETC with callbacks off.
                            return DRM_RESULT_DRM_MEDIA_CANNOTBE_PLAYED;
                        }
                        return DrmProcessInvalid_ETC(drmType, false);
                    } else if (nResult == 3) {
                        VLog.v(LOGTAG, "[AppDrmMgr] Content was purchased with a different SIM card. Unlock it now?");
                        return DRM_RESULT_DRM_MEDIA_CANNOTBE_PLAYED;
                    } else if (nResult == 8) {
                        return DRM_RESULT_DRM_MEDIA_RIGHT_STATE_SYNCCLK;
                    } else if (nResult == 9
                            || nResult == 10) {
                        return DRM_RESULT_DRM_MEDIA_CANBE_PLAY_WITH_CONFIRM;
                    }
                }
                VLog.e(LOGTAG, "[+++Error+++][AppDrmMgr]getSelectedContent(true): NULL");
                return DRM_RESULT_UNKNOWN_ERROR;
            } else {
                VLog.e(LOGTAG, "[+++Error+++][AppDrmMgr]createContentSession(): NULL");
                return DRM_RESULT_UNKNOWN_ERROR;
            }
        }
    }

    public boolean checkActionSupported(int action, String filePath, Context context) {
        // A null path counts as unsupported, while a non-DRM file supports every action. Otherwise
        // the answer comes from a new session that is stored in neither field.
        if (filePath == null) {
            return false;
        }
        if (GetDrmType(filePath) == 0)
            return true;
        try {
            DrmContentSession contentSession = createDrmContentSession(filePath, context);
            if (contentSession == null) {
                VLog.e(LOGTAG, "[+++Error]+++][AppDrmMgr]checkActionSupported " +
                        "CreateDrmContentSession Fail : DrmContentSession is NULL ");
                return false;
            }
            return contentSession.isActionSupported(action);
        } catch (Exception e) {
            VLog.e(LOGTAG, e.getMessage());
        }
        return false;
    }

    public String getConstraint(int constraint, String filePath, Context context) {
        if (filePath == null) {
            return null;
        }
        if (GetDrmType(filePath) == 0)
            return null;
        try {
            // judgeRight with permission 1 is called, and its result ignored, before the selected
            // right is read from the same session. Any failure, including a thrown exception,
            // gives null.
            DrmContentSession contentSession = createDrmContentSession(filePath, context);
            if (contentSession == null) {
                VLog.e(LOGTAG, "[+++Error]+++][AppDrmMgr]getConstraint CreateDrmContentSession Fail : " +
                        "DrmContentSession is NULL ");
                return null;
            }
            contentSession.judgeRight(1, false);
            DrmRight contentRight = contentSession.getSelectedRight(true);
            if (contentRight == null) {
                VLog.e(LOGTAG, "[+++Error]+++][AppDrmMgr]getConstraint getSelectedRight Fail : " +
                        "DrmRight is NULL ");
                return null;
            }
            return contentRight.getConstraint(constraint);
        } catch (Exception e) {
            VLog.e(LOGTAG, e.getMessage());
        }
        return null;
    }

    public String getSummaryInfo(int summartInfo, String filePath, Context context) {
        if (filePath == null) {
            return null;
        }
        if (GetDrmType(filePath) == 0)
            return null;
        try {
            // Follows the same session, judge and selected-right steps as getConstraint, but reads
            // summary info instead of a constraint.
            DrmContentSession contentSession = createDrmContentSession(filePath, context);
            if (contentSession == null) {
                VLog.e(LOGTAG, "[+++Error]+++][AppDrmMgr]getSummaryInfo CreateDrmContentSession Fail : " +
                        "DrmContentSession is NULL ");
                return null;
            }
            contentSession.judgeRight(1, false);
            DrmRight contentRight = contentSession.getSelectedRight(true);
            if (contentRight == null) {
                VLog.e(LOGTAG, "[+++Error]+++][AppDrmMgr]getSummaryInfo getSelectedRight Fail : " +
                        "DrmRight is NULL ");
                return null;
            }

            return contentRight.getSummaryInfo(summartInfo);
        } catch (Exception e) {
            VLog.e(LOGTAG, e.getMessage());
        }
        return null;
    }


    public String getMetaData(int metada, String filePath, Context context) {
        if (filePath == null) {
            return null;
        }
        if (GetDrmType(filePath) == 0)
            return null;
        try {
            DrmContentSession contentSession =
                    createDrmContentSession(filePath, context);
            if (contentSession == null) {
                VLog.e(LOGTAG, "[+++Error]+++][AppDrmMgr]getMetaData CreateDrmContentSession Fail : " +
                        "DrmContentSession is NULL ");
                return null;
            }
            // Metadata is read from the selected content rather than from a right, so judgeRight
            // is not called here.
            DrmContent conetnet = contentSession.getSelectedContent(true);
            if (conetnet == null) {
                VLog.e(LOGTAG, "[+++Error]+++][AppDrmMgr]getMetaData getSelectedContent Fail : " +
                        "DrmContent is NULL ");
                return null;
            }
            DrmContentMetaData cmd = conetnet.getMetaData();
            if (cmd == null) {
                VLog.e(LOGTAG, "[+++Error]+++][AppDrmMgr]getMetaData getMetaData Fail : " +
                        "DrmContentMetaData is NULL ");
                return null;
            }
            return cmd.getData(metada);
        } catch (Exception e) {
            VLog.e(LOGTAG, e.getMessage());
        }
        return null;
    }

    public String getContentInfo(int contentInfo, String filePath, Context context) {
        if (filePath == null) {
            return null;
        }
        if (GetDrmType(filePath) == 0)
            return null;
        try {
            // Uses the library's static lookup on the path, so no session is created and the
            // context is not used.
            return DrmContent.getContentInfo(filePath, contentInfo);
        } catch (Exception e) {
            VLog.e(LOGTAG, e.getMessage());
        }
        return null;
    }

    public boolean checkUnlimitedContent(String filePath, Context context) {
        if (filePath == null) {
            return false;
        }
        // A non-DRM file counts as unlimited. A DRM file is unlimited only if its selected right
        // says so, and every failure gives false.
        if (GetDrmType(filePath) == 0)
            return true;
        try {
            DrmContentSession contentSession =
                    createDrmContentSession(filePath, context);
            if (contentSession == null) {
                VLog.e(LOGTAG, "[+++Error]+++][AppDrmMgr]getSummaryInfo CreateDrmContentSession Fail : " +
                        "DrmContentSession is NULL ");
                return false;
            }
            contentSession.judgeRight(1, false);
            DrmRight contentRight = contentSession.getSelectedRight(true);
            if (contentRight == null) {
                VLog.e(LOGTAG, "[+++Error]+++][AppDrmMgr]getSummaryInfo getSelectedRight Fail : " +
                        "DrmRight is NULL ");
                return false;
            }

            return contentRight.isUnlimited();
        } catch (Exception e) {
            VLog.e(LOGTAG, e.getMessage());
        }
        return false;
    }

    // The counter constraint is returned as "...;<remaining count>;..."
    public int getRemnantCount(String filePath, Context context) {
        // Reads constraint code 1 and returns its second field as an int, e.g. "x;5;y" gives 5.
        // Fewer than two fields, a null constraint, or a non-numeric field (whose exception is
        // caught and logged) all give -1.
        int result = -1;
        try {
            String remnantCount = getConstraint(1, filePath, context);
            if(remnantCount == null)
                return -1;

            String[] array = remnantCount.split(";");
            if (array != null && array.length >= 2) {
                result = Integer.valueOf(array[1]);
            } else {
                return -1;
            }
        } catch (Exception e) {
            VLog.e(LOGTAG, "getRemanatCount Exception " + e.getMessage() );
        }
        return result;
    }


    public String getContentInfoMime(String filePath, Context context) {
        // Delegates with content-info code 1, so it returns null for a null path or a non-DRM
        // file.
        return getContentInfo(1, filePath, context);
    }
}
