/*
 * Runs video playback on an external display and passes playback state back to a controller when
 * that display goes away. On create it reads the launch intent along one of two paths: a streaming
 * path that derives the path, launch mode and subtitle source from the URI, or a local path that
 * resolves a title, a media id and a video bundle. Both paths can start an asynchronous query
 * whose result is delivered to mQueryCompleteListener, which fills the playlist arrays or
 * positions the shared mCursor. A seek bar listener and an LECCP card listener drive user seeks
 * and disconnect handling. On removal, makeUpIntent packs position, subtitle and list state into
 * an intent for the callback.
 */
package com.lge.videoplayer.player.service.dsdp;

import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.lge.systemservice.core.LGContext;
import com.lge.systemservice.core.LeccpInfo;
import com.lge.systemservice.core.LeccpManager;
import com.lge.videoplayer.R;
import com.lge.videoplayer.cloudhub.CloudHubUtil;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.drm.lgdrm.LGDrm;
import com.lge.videoplayer.gadgets.subtitle.CommonSubtitle;
import com.lge.videoplayer.gadgets.subtitle.SubtitleSyncControl;
import com.lge.videoplayer.gadgets.videobundle.VideoBundle;
import com.lge.videoplayer.iface.DsdpDlnaInterface;
import com.lge.videoplayer.player.AbbaListManager;
import com.lge.videoplayer.player.PlayUtil;
import com.lge.videoplayer.util.QueryHandler;
import com.lge.videoplayer.util.SmartShareDataBase;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoLockUtil;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.VideosDataBase;

import java.util.HashMap;

public class DsdpPresentation extends DsdpPresentationBase {
    private static final String TAG = "DsdpPresentation";
    protected int mStopTime;
    private HashMap<String, String> mHeaders;
    /**
     * Reset to -1 for each streaming launch and taken from the "server_id" extra only when a
     * SmartShare URI is present; it is used for the query and copied back in makeUpIntent.
     */
    private int mServerId;
    private String mSortStr;
    /**
     * Row of mCursor for the current video, -1 until known. It comes from the "cursor_position"
     * extra or from the background burst-id scan, and makeUpIntent falls back to it when there is
     * no cursor.
     */
    private int mPos = -1;
    /**
     * Media id parsed by parseID; it stays -1 when the URI is not a MediaStore or resolvable file
     * URI.
     */
    protected int mId = -1;
    private String mTitle;
    /**
     * When true, onDisplayRemoved returns right after clearing mDisplay and skips the hand-back
     * and the player release. onDisconnectExternalDisplay sets it to false first, so that path
     * always runs the full teardown.
     */
    public boolean mIsFinished = false;
    protected LeccpManager mLeccpManager;
    /**
     * Only action type 2 is examined, and connect states 3 and 0 both lead to the same disconnect
     * handling. Other types and states are only logged.
     */
    public LeccpManager.LeccpListener mLeccpListener = new LeccpManager.LeccpListener() {
        @Override
        public void onCardActionUpdated(String cardId, LeccpInfo.Action action) {
            VLog.d(TAG, "mLeccpListener cardId : " + cardId + " action type = " + action.type);
            if (action.type == 2) {
                VLog.d(TAG, "mLeccpListener onCardActionUpdated : " + action.connectAction.state);
                if (action.connectAction.state == 3
                        || action.connectAction.state == 0) {
                    VLog.e(TAG, "disconnect");
                    onDisconnectExternalDisplay();
                }
            }
        }
    };
    /**
     * Local non-CNAS content seeks on every drag step. CNAS and streaming content seek only once,
     * from onStopTrackingTouch, with the final thumb position.
     */
    public SeekBar.OnSeekBarChangeListener m_listenerTimeSeekbarChange = new SeekBar.OnSeekBarChangeListener() {
        private static final int THRESHOLD = 250;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Progress set from code rather than by touch is ignored here, so only real drags hide
            // the controller, pause progress updates and seek.
            if (fromUser) {
                mDsdpLayout.showMediaController(false);

                if (mCallback != null) {
                    mCallback.onProgressStop();
                }
                mDsdpLayout.updateProgressbarTimeLayout(progress,
                        mDownloadTimeSec);

                if (!mIsCNASContent && !mIsFromStreaming) {
                    seekTo(progress);
                }
                resetFadeoutTimer();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            VLog.d(TAG, "onStartTrackingTouch");
            setControllerView(true);
            // Message 2 is cancelled while the thumb is held and queued again 100 ms after
            // release.
            mHandler.removeMessages(2);
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mDsdpLayout.showMediaController(true);
            mHandler.sendEmptyMessageDelayed(2,
                    100L);
            resetFadeoutTimer();
            // Pairs with onProgressStop in onProgressChanged, so callback progress updates resume
            // once the drag ends.
            if (mCallback != null) {
                mCallback.onProgressUpdate();
            }
            if (mIsCNASContent || mIsFromStreaming) {
                seekTo(seekBar.getProgress());
            }
            VLog.d(TAG, "onStopTrackingTouch");
        }
    };
    private QueryHandler mQueryHandler;
    /**
     * The streaming branch copies URLs, caption URLs and extensions out of the cursor into arrays.
     * The local branch keeps the cursor itself as mCursor and moves it to the current video's row.
     */
    private QueryHandler.QueryCompleteListener mQueryCompleteListener = new QueryHandler.QueryCompleteListener() {
        @Override
        public void onQueryComplete(int token, Object cookie, Cursor cursor) {
            VLog.d(TAG, "onQueryComplete :");
            if (mIsFromStreaming) {
                mUrlList = SmartShareDataBase.getCursorList(cursor, "_data");
                // The selected index is the row whose id equals the numeric last path segment of
                // the SmartShare URI.
                mSelectedPosition = SmartShareDataBase.getCursorPosition(cursor, ContentUris.parseId(Uri.parse(mSmartShareProviderUri)));
                mSublist = SmartShareDataBase.getCursorList(cursor, "caption_url");
                mSubExtlist = SmartShareDataBase.getCursorList(cursor, "caption_extension");
                VLog.d(TAG, "mUrlList : " + mUrlList);
                VLog.d(TAG, "mSelectedPosition : " + mSelectedPosition);
            } else {
                if (cursor != null) {
                    mCursor = cursor;
                    if (mCursor != null && mCursor.getCount() > 0) {
                        // A position passed in the intent is used as is, with no burst-id scan.
                        if (mPos != -1) {
                            VLog.d(TAG, "mPos : " + mPos);
                            mCursor.moveToPosition(mPos);
                        } else {
                            mCursor.moveToFirst();
                            // The scan moves the shared mCursor under its lock and then leaves
                            // the cursor on mPos. mPos becomes the first
                            // match, for example 4 when rows 4 to 6 share the burst id. It becomes
                            // 0 when nothing matches or the uri has no burst id.
                            final Cursor scanCursor = mCursor;
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    int pos = 0;
                                    // The burst-id lookup and the scan run off the calling thread,
                                    // so a long cursor does not block the query callback.
                                    String mBurstId = VideosDataBase.getBurstIdFromUri(mContext, mVideoUri.getUri());
                                    synchronized (scanCursor) {
                                        int burstIdIndex = scanCursor.getColumnIndex("burst_id");
                                        if (mBurstId != null) {
                                            // The do-while starts on row 0 because moveToFirst ran
                                            // before the thread started. When no row matches,
                                            // moveToNext leaves the cursor past the last row,
                                            // which is why moveToPosition follows.
                                            do {
                                                if (mBurstId.equals(scanCursor.getString(burstIdIndex))) {
                                                    pos = scanCursor.getPosition();
                                                    break;
                                                }
                                            } while (scanCursor.moveToNext());
                                        }
                                        scanCursor.moveToPosition(pos);
                                        mPos = pos;
                                    }
                                    VLog.d(TAG, "end : " + System.currentTimeMillis());
                                }
                            }).start();
                        }
                    } else {
                        VLog.d(TAG, "mCursor null");
                    }
                }
            }
        }
    };

    /**
     * Passes all arguments straight to the base presentation.
     */
    public DsdpPresentation(Context outerContext, Display display, Intent intent,
                            WindowManager.LayoutParams params) {
        super(outerContext, display, intent, params);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        VLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);
        mDsdpLayout.setOnSeekBarChangeListener(m_listenerTimeSeekbarChange);

        getIntentInfo();

        // updateSubtitle recomputes subtitle padding from the current surface, player and view
        // mode. downloadComplete forwards the given message code to mHandler unchanged.
        mSubtitleManager.getPlaySubtitle().mUpdateSubtitleListener = new CommonSubtitle.OnUpdateSubtitleListener() {
            @Override
            public void updateSubtitle() {
                mDsdpLayout.update_subtitlePadding(mSurfaceView, mMediaPlayer, mViewMode);
            }

            @Override
            public void downloadComplete(int handlemessage) {
                mHandler.sendEmptyMessage(handlemessage);
            }
        };
        if (VideoPlayerSettings.isSmartSharePushSupported(getContext())) {
            mLeccpManager = (LeccpManager) new LGContext(getContext()).getLGSystemService("leccp");
            if (mLeccpManager != null) {
                mLeccpManager.register(mLeccpListener);
            }
        }
    }

    /**
     * Clears mIsFinished so the removal below is not skipped, even if the presentation was marked
     * finished earlier.
     */
    public void onDisconnectExternalDisplay() {
        mIsFinished = false;
        onDisplayRemoved();
    }


    @Override
    protected void onStop() {
        super.onStop();
        if (mLeccpManager != null) {
            VLog.d(TAG, "mLeccpManager.unregister");
            mLeccpManager.unregister(mLeccpListener);
        }
    }

    @Override
    public void onDisplayRemoved() {
        VLog.d(TAG, "onDisplayRemoved");
        // Cleared before the finished check, so even an early return drops the display reference.
        mDisplay = null;
        if (mIsFinished) {
            return;
        }

        KeyguardManager km = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        if (km != null && !km.isKeyguardLocked()
                && (isTopActivity("com.lge.videoplayer.player.DsdpControllerActivity")
                || isTopActivity("com.lge.smartsharepush.activity.pushcontrol.PushControlDialogActivity")
                || VideoUtil.isMiracastPaused(mContext))) {
            if (mIsFromStreaming) {
                goBackToStreamingPlayer();
            } else {
                goBackToMediaView();
            }
        } else {
            if (mCallback != null) {
                mCallback.onCompletion();
            }
        }

        releaseMediaPlayer();

        super.onDisplayRemoved();
    }

    /**
     * Hands the state intent to the callback. Without a callback it finishes the activity through
     * the DLNA interface, and when both are null nothing happens.
     */
    public void goBackToStreamingPlayer() {
        VLog.d(TAG, "");
        if (mCallback != null) {
            mCallback.onDisplayRemoved(makeUpIntent());
        } else {
            if (mDsdpDlnaIface != null) {
                VLog.e(TAG, "mCallback is null");
                mDsdpDlnaIface.finishActivity();
            }
        }
    }

    /**
     * Same hand-back as goBackToStreamingPlayer. The intent contents differ only through the
     * mIsFromStreaming branch inside makeUpIntent.
     */
    public void goBackToMediaView() {
        VLog.d(TAG, "");
        if (mCallback != null) {
            mCallback.onDisplayRemoved(makeUpIntent());
        } else {
            if (mDsdpDlnaIface != null) {
                VLog.e(TAG, "mCallback is null");
                mDsdpDlnaIface.finishActivity();
            }
        }
    }

    /**
     * The streaming path always sets mIsCNASContent to false. The local path checks the URI, which
     * changes whether seeks happen live or on release. The layout gets the launch mode and bundle
     * only if it already exists.
     */
    protected void getIntentInfo() {
        VLog.d(TAG, "getIntentInfo");
        mIsFromStreaming = mIntent.getBooleanExtra("IsFromStreaming", false);
        VLog.d(TAG, "mIsFromStreaming : " + mIsFromStreaming);
        mViewMode = mIntent.getIntExtra("screen_ratio_mode", 0);

        if (mIsFromStreaming) {
            getIntentInfoFromStreaming();
            mIsCNASContent = false;
        } else {
            getIntentInfoFromLocal();
            mIsCNASContent = VideoUri.isCNASContent(mContext, mVideoUri.getUri());
        }

        if (mDsdpLayout != null) {
            mDsdpLayout.setLaunchMode(mLaunchMode);
            mDsdpLayout.setVideoBundle(mVideoBundle);
            mDsdpLayout.setVideoBundleIndex(mVideoBundle);
        }
        mAbbaList = new AbbaListManager(mIntent);
    }

    /**
     * Clears the playlist, selection and server state left by a previous launch before reading the
     * new intent, because a later query refills them.
     */
    protected void getIntentInfoFromStreaming() {
        mUrlList = null;
        mSelectedPosition = -1;
        mServerId = -1;
        mSublist = null;
        mSubExtlist = null;
        mIsfirstdownload = false;
        Uri uri = mIntent.getData();
        mVideoUri.setUri(uri);

        if (null != uri) {
            if ((-1 != mSelectedPosition) && (null != mUrlList) && (mUrlList.length > mSelectedPosition)) {
                mPath = mUrlList[mSelectedPosition];
            } else {
                // A URI without a scheme returns here. Headers, position, launch mode and subtitle
                // info are then not read at all.
                String m_scheme = uri.getScheme();
                if (m_scheme == null) {
                    VLog.w(TAG, "m_scheme is null");
                    return;
                }
                // file URIs play from their filesystem path; every other scheme keeps the full URI
                // string.
                if (m_scheme.equals(ContentResolver.SCHEME_FILE)) {
                    mPath = uri.getPath();
                } else {
                    mPath = uri.toString();
                }
                // Any path containing ".m3u8" counts as HTTP live streaming, for example
                // "/live/index.m3u8?t=1" gives true.
                mIsHttpLiveStreaming = mPath == null ? false : (mPath.endsWith(".m3u8")
                        || (mPath.indexOf(".m3u8") >= 0));
            }
            VLog.p(TAG, "mPath : " + mPath + ", uri =" + uri);
        }

        mHeaders = (HashMap<String, String>) mIntent.getSerializableExtra("Header");
        mcurrentTime = mIntent.getIntExtra("position", -1);
        mLaunchMode = mIntent.getIntExtra("launchmode", -1);
        // Used only when no "launchmode" extra is given. rtsp gives 0, http or https gives 2 with
        // MIME type application/sdp and 1 otherwise, and file gives 2. Other schemes leave -1.
        if (mLaunchMode == -1 && null != uri) {
            String m_scheme = uri.getScheme();
            if (null != m_scheme) {
                if (m_scheme.equals("rtsp")) {
                    mLaunchMode = 0;
                    mIsHttpLiveStreaming = false;
                } else if (m_scheme.equals("http") || m_scheme.equals("https")) {
                    mMimeType = mIntent.getType();
                    if (mMimeType != null && mMimeType.equals("application/sdp")) {
                        mLaunchMode = 2;
                    } else {
                        mLaunchMode = 1;
                    }
                    mIsHttpLiveStreaming = mPath == null ? false : (mPath.endsWith(".m3u8")
                            || (mPath.indexOf(".m3u8") >= 0));
                } else if (m_scheme.equals(ContentResolver.SCHEME_FILE)) {
                    mLaunchMode = 2;
                }
            }
        }
        mLiveStreaming = mIntent.getIntExtra("livestrem", 0);
        getSubtilteInfo(mIntent);
        mAnimatedPopoutContent = false;
    }

    /**
     * A subtitle name passed in the intent takes priority. Otherwise a SmartShare provider is
     * checked for a caption pair, or a cloud "subtitle" extra is downloaded. A SmartShare URI
     * always triggers the playlist query, whatever the subtitle source.
     */
    private void getSubtilteInfo(Intent intent) {
        mSmartShareProviderUri = intent.getStringExtra("smartshare_uri");
        VLog.d(TAG, "mSmartShareProviderUri : " + mSmartShareProviderUri);
        boolean hasCurrentSubtitle = intent.hasExtra("currentSubtitle");
        if (hasCurrentSubtitle) {
            mSubtitleManager.getPlaySubtitle().setSubtitleFileName(intent.getStringExtra("currentSubtitle"));
            VLog.d(TAG, "mSubtitlefilename : " + mSubtitleManager.getPlaySubtitle().getSubtitleFileName());
        }
        if (intent.hasExtra("currentSyncTimeVal")) {
            mSubtitleSyncTimeVal = intent.getFloatExtra("currentSyncTimeVal", 0.0f);
        }
        if (mSmartShareProviderUri != null) {
            mServerId = intent.getIntExtra("server_id", -1);
            mSortStr = intent.getStringExtra("sort");
            if (!hasCurrentSubtitle) {
                long start = System.currentTimeMillis();
                // This query runs on the calling thread, so its duration is logged. A download
                // starts only when both caption entries are non-null.
                String[] capUris = SmartShareDataBase.checkSubtitle(mContext, mSmartShareProviderUri);
                VLog.d(TAG, "query time : " + (System.currentTimeMillis() - start));
                if (capUris != null && capUris[0] != null && capUris[1] != null) {
                    mIsfirstdownload = true;
                    mSubtitleManager.getPlaySubtitle().downloadSubtitle(mIsfirstdownload, capUris[0], capUris[1]);
                }
            }
            requestQuery(mContext, mServerId, mSmartShareProviderUri);
        } else if (intent.hasExtra(CloudHubUtil.EXTRA_URI)) {
            if (!hasCurrentSubtitle) {
                if (intent.hasExtra("subtitle")) {
                    mIsfirstdownload = true;
                    mSubtitleManager.getPlaySubtitle()
                            .downloadSubtitle(mIsfirstdownload, intent.getStringExtra("subtitle"), "fromcloud");
                }
            }
        }
    }

    /**
     * An existing bundle is re-queried when the new intent still matches it and dropped when it
     * does not. Without one, a new bundle is built from this intent.
     */
    private void getIntentInfoFromLocal() {
        mVideoUri.setUri(mIntent.getData());

        if (mVideoBundle == null) {
            mVideoBundle = new VideoBundle(mContext, mVideoUri, mIntent, mVideoBundleInterface);
        } else {
            if (mVideoBundle.checkVideoBundle(mIntent)) {
                mVideoBundle.requestQuery();
            } else {
                mVideoBundle = null;
            }
        }

        // An explicit "title" extra wins. Otherwise the generic string is used, and a MediaStore
        // title replaces it only when parseID finds an id.
        if (mIntent.hasExtra("title")) {
            mTitle = mIntent.getStringExtra("title");
        } else {
            mTitle = mContext.getString(R.string.sp_video_NORMAL);
            if (parseID()) {
                mTitle = VideoUtil.getTitleFromId(mContext, mId, VideoLockUtil.isLockedFile(getUri()));
            }
        }

        // A sort or bucket extra means the video came from a list, so its cursor position is kept
        // and the list is queried. Without those extras the sort flag is cleared only if no
        // earlier position is known.
        if ((mIntent.hasExtra("sort")) || (mIntent.hasExtra("bucketid"))) {
            mPos = mIntent.getIntExtra("cursor_position", -1);
            mVideoUri.setSortOrBucketId(true);
            requestQuery(mContext, mIntent.getIntExtra("bucketid", -1));
        } else {
            if (mPos == -1) {
                mVideoUri.setSortOrBucketId(false);
            }
        }

        mIsDRM = mIntent.getBooleanExtra("LGDRM", false);
        // -1 when the intent carries no position. makeUpIntent sends this value back when no
        // player exists.
        mSeek = mIntent.getIntExtra("position", -1);
        VLog.d(TAG, "mSeek : " + mSeek);

        if (mIntent.hasExtra("currentSyncTimeVal")) {
            mSubtitleSyncTimeVal = mIntent.getFloatExtra("currentSyncTimeVal", 0.0f);
        }
        if (mIntent.hasExtra("subtitlepath")) {
            String path = mIntent.getStringExtra("subtitlepath");
            if (path != null) {
                mVideoUri.setSubtitlePath(path);
            }
        }

        mSubtitleManager.setSubtitleFromIntent(mIntent);

        mAnimatedPopoutContent = mIntent.getBooleanExtra("animated_popout", false);
    }


    protected boolean parseID() {
        VLog.i(TAG, "parseID");
        mId = -1;
        if (mVideoUri == null || mVideoUri.getUri() == null)
            return false;
        Uri uri = mVideoUri.getUri();
        String str = uri.toString();
        VLog.i(TAG, "str :" + str);
        if ((str.indexOf("http:") >= 0) || (str.indexOf("rtsp:") >= 0)) // exception : url
            return false;
        String schema = uri.getScheme();
        VLog.i(TAG, " scheme " + schema);
        if (ContentResolver.SCHEME_FILE.equals(schema))
            if (!mVideoUri.getUriFromFilePath(getContext(), uri.getPath()))
                return false;

        if (ContentResolver.SCHEME_FILE.equals(schema)) {
            Uri tempuri = VideoUtil.getUriFromFilePath(getContext(), uri.getPath());
            if (tempuri != null) {
                str = tempuri.toString();
            }
        } else if (!ContentResolver.SCHEME_CONTENT.equals(schema) || !MediaStore.AUTHORITY.equals(uri.getAuthority()))
            return false;

        if (str != null) {
            mId = Integer.parseInt(str.substring(str.lastIndexOf('/') + 1));
        }
        VLog.i(TAG, "Intent ID :" + mId);
        return true;
    }

    /**
     * Each call replaces mQueryHandler, so only the latest query's handler is kept. The result
     * arrives in mQueryCompleteListener.
     */
    private void requestQuery(Context context, int server_id, String smartShareProviderUri) {
        VLog.d(TAG, "server_id : " + server_id);
        mQueryHandler = new QueryHandler(context, mQueryCompleteListener, mIntent);
        mQueryHandler.query(server_id, smartShareProviderUri);
    }

    /**
     * Queries the content URI that PlayUtil derives from the current video URI.
     */
    private void requestQuery(Context context, int bucketid) {
        VLog.d(TAG, "called");
        mQueryHandler = new QueryHandler(context, mQueryCompleteListener, mIntent);
        mQueryHandler.query(PlayUtil.getContentUri(getUri()));
    }

    /**
     * Only swaps the reference; getIntentInfo is not run again, so the parsed state still reflects
     * the earlier intent.
     */
    public void setIntent(Intent intent) {
        mIntent = intent;
    }

    /**
     * The layout gets the same callback when it exists; otherwise only this presentation holds it.
     */
    public void setCallback(IDsdpCallback callback) {
        this.mCallback = callback;
        if (mDsdpLayout != null) {
            mDsdpLayout.setCallback(callback);
        }
    }

    public void updateProgressbar(int progress) {
        mDsdpLayout.updateProgressbarTimeLayout(progress, mDownloadTimeSec);
    }

    public int getDownloadTime() {
        return mDownloadTimeSec;
    }

    @Override
    public int getDsdpControlVisiblility() {
        return mDsdpLayout.mDsdpControl.getVisibility();
    }

    public void setAudioOnlysetBackgroundColor(int color) {
        if (mDsdpLayout.mAudioOnlyLayout != null) {
            mDsdpLayout.mAudioOnlyLayout.setBackgroundColor(color);
        }
    }

    /**
     * True only when a player exists and the state observer reports the started state.
     */
    protected boolean isInStartState() {
        return (mMediaPlayer != null && mpStatObsrv.isStartStatus());
    }

    protected void initTrackInfo() {
        VLog.d(TAG, "initialized TrackInfo");
        mSubtitleManager.getVideoTrack().initTrackInfo();
    }

    public void setDsdpDlnaInterface(DsdpDlnaInterface dsdpIface) {
        mDsdpDlnaIface = dsdpIface;
    }

    /**
     * Streaming pushes the sync value read from the intent into the control. Local playback
     * instead computes the value with compareSync and refreshes the subtitle.
     */
    public void setSubtitleSyncControl(SubtitleSyncControl subtitleSyncControl) {
        mSubtitleSyncControl = subtitleSyncControl;
        if (mIsFromStreaming) {
            mSubtitleSyncControl.setSubtitleSyncTimeVal(mSubtitleSyncTimeVal);
        } else {
            mSubtitleSyncTimeVal = mSubtitleManager.compareSync(mVideoUri, mSubtitleSyncControl);
            mSubtitleSyncControl.update_subtitle();
        }
        VLog.d(TAG, "mSubtitleSyncTimeVal" + mSubtitleSyncTimeVal);
    }

    /**
     * Local subtitles are re-selected only while playing and re-initialised with the player and
     * sync value. Streaming skips both steps, but preference, font setting and start run in both
     * modes.
     */
    public void changeSubtitleSetting() {
        if (!mIsFromStreaming) {
            if (isInStartState()) {
                mSubtitleManager.changeSubtitleSetting(mVideoUri.getSubtitlePath());
            }
        }
        mSubtitleManager.getPlaySubtitle().setPreferSubtitle();
        mSubtitleManager.getPlaySubtitle().subtitleFontSetting();
        if (!mIsFromStreaming) {
            mSubtitleManager.getPlaySubtitle().init(mVideoUri.getUri(), mVideoUri.getSubtitlePath(), mMediaPlayer,
                    mSubtitleSyncTimeVal);
        }
        mSubtitleManager.getPlaySubtitle().start();
    }

    /**
     * Streaming intents carry headers, playing state and source extras. Local intents carry cursor
     * position, title, list extras and DRM state. Both end with the ABBA list state.
     */
    private Intent makeUpIntent() {
        Intent intent = new Intent();
        intent.setData(mVideoUri.getUri());
        if (mIsFromStreaming) {
            intent.putExtra("Header", mHeaders);
            intent.putExtra("IsPlaying", isPlaying());
            intent.putExtra("position", getCurrentPosition());
            intent.putExtra("launchmode", mLaunchMode);
            intent.putExtra("livestrem", mLiveStreaming);
            if (mSmartShareProviderUri != null) {
                intent.putExtra("smartshare_uri", mSmartShareProviderUri);
                intent.putExtra("server_id", mServerId);
                intent.putExtra("sort", mSortStr);
            }
            if (mIntent.hasExtra(CloudHubUtil.EXTRA_URI)) {
                intent.putExtra(CloudHubUtil.EXTRA_URI,
                        mIntent.getStringExtra(CloudHubUtil.EXTRA_URI));
                intent.putExtra(CloudHubUtil.EXTRA_ACCOUNT_ID,
                        mIntent.getStringExtra(CloudHubUtil.EXTRA_ACCOUNT_ID));
            }
            intent = mSubtitleManager.goBackToStreamingPlayer(intent);
            intent.putExtra("currentSyncTimeVal", mSubtitleSyncControl != null
                    ? mSubtitleSyncControl.getSubtitleSyncTimeVal() : 0.0f);
        } else {
            // The cursor is read under its own lock because the background burst-id scan moves it.
            // Without a cursor, mPos is sent instead.
            final Cursor cursor = mCursor;
            int cursorPosition = mPos;
            if (cursor != null) {
                synchronized (cursor) {
                    cursorPosition = cursor.getPosition();
                }
            }
            intent.putExtra("cursor_position", cursorPosition);
            intent.putExtra("position", mMediaPlayer == null ? mSeek
                    : getCurrentPosition());
            intent.putExtra("title", mTitle);
            if (mVideoUri.getSubtitlePath() != null) {
                intent.putExtra("subtitlepath", mVideoUri.getSubtitlePath());
            }
            intent.putExtra("currentSyncTimeVal", mSubtitleSyncControl != null
                    ? mSubtitleSyncControl.getSubtitleSyncTimeVal() : 0.0f
            );
            if (mIntent.hasExtra("bucketid")) {
                intent.putExtra("bucketid", mIntent.getIntExtra("bucketid", -1));
            }
            if (mIntent.hasExtra("sort")) {
                intent.putExtra("sort", mIntent.getStringExtra("sort"));
            }
            if (mIntent.hasExtra("is_favorite")) {
                intent.putExtra("is_favorite", mIntent.getBooleanExtra("is_favorite", false));
            }
            if (mIntent.hasExtra("playlist")) {
                intent.putStringArrayListExtra("playlist", mIntent.getStringArrayListExtra("playlist"));
            }
            intent.putExtra("bundle_continuous", true);
            intent.putExtra("fromDSDP", true);
            String file = mVideoUri.getFilePath();
            if (file != null && LGDrm.isDrmContent(file)) {
                intent.putExtra("LGDRM", mIsDRM);
            }
            // setFlags replaces all flags, so the returned intent carries only the read grant, and
            // only when the launch intent had it.
            if ((mIntent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) == Intent.FLAG_GRANT_READ_URI_PERMISSION) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            mSubtitleManager.makeIntent(intent, false);
        }
        mAbbaList.setIntent(intent, mIntent);
        return intent;
    }

}
