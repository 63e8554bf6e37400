/*
 * Drives playback of a video on a remote renderer card from this activity: it reads the launching
 * intent, builds play, pause, resume, seek, stop, volume and mute requests and sends each through
 * mLeccpManager.requestAction for the card held in sPlayerId. The current item comes from one of
 * two sources. Local media is tracked through a media-store cursor, an AbbaListManager list or a
 * VideoBundle playlist. Remote server content is held as parallel arrays of URLs, push ids,
 * titles, artists and subtitles indexed by mSelectedPosition. getIntentInfo must run first, since
 * it sets the URI in mVideoUri, mLocalFile, mAbbaList and the card before start(false) sends the
 * first request; the asynchronous QueryHandler result later fills the cursor or arrays that
 * playNext and playPrev walk. mSmartShareState gates what start and doPauseResume send, and
 * quitSmartShareMode or playbackDlnaToLocal hand the current item and position to a local player
 * activity before finishing.
 */
package com.lge.videoplayer.player;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lge.media.MediaPlayerEx;
import com.lge.systemservice.core.LeccpInfo;
import com.lge.videoplayer.R;
import com.lge.videoplayer.cloudhub.CloudHubManager;
import com.lge.videoplayer.cloudhub.CloudHubUtil;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.drm.lgdrm.LGDrm;
import com.lge.videoplayer.gadgets.helppopup.DualScreenGuidePopup;
import com.lge.videoplayer.gadgets.subtitle.PlaySubtitle;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.videobundle.VideoBundle;
import com.lge.videoplayer.gadgets.videobundle.VideoBundleInterface;
import com.lge.videoplayer.gadgets.volumedialog.DlnaVolumeDialog;
import com.lge.videoplayer.iface.DlnaPlayerInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.QueryHandler;
import com.lge.videoplayer.util.SmartShareDataBase;
import com.lge.videoplayer.util.SmartShareMediaStore;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoLockUtil;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.VideosDataBase;
import com.lge.videoplayer.util.observable.MPStatus;

import java.io.Serializable;
import java.util.List;

/**
 * Base activity for the remote-renderer player whose protected fields are shared with subclasses;
 * most request methods below only record the last request in mRequestId and mActionRequest without
 * touching mSmartShareState, stop being the one that also marks the state stopped.
 */
public class DlnaPlayerBase extends PlayerActivity implements FileType, LgePlayerInterface, MPSmartShareInterface, MPActionBar.OnMenuVisibilityCallback, DlnaPlayerInterface {
    private static final String TAG = "DlnaPlayerBase";
    /**
     * Identifier given to each LeccpInfo.MediaInfo that start builds.
     */
    protected static final String VIDEO_ID = "LGVideoPlayer";
    protected static final int SMART_SHARE_PUSH_DIALOG = 1;
    protected DlnaController mDlnaController;
    protected CloudHubManager mCloudHubManager;

    /**
     * Set only when a remote intent carries CloudHubUtil.EXTRA_URI; playbackDlnaToLocal forwards
     * it to StreamingPlayer.
     */
    protected Uri mCloudUri;
    private long mAccountID;
    protected MediaPlayerEx mMediaPlayer;
    protected DlnaMediaPlayer mDlnaMediaPlayer;
    protected PlaySubtitle mPlaySubtitle;
    /**
     * Becomes true once getIntentInfo starts an automatic subtitle download and is then passed to
     * each later downloadSubtitle call.
     */
    protected boolean mIsfirstdownload = false;
    /**
     * True for media-store content walked by cursor, false for server or cloud content walked
     * through the parallel arrays; it picks the branch in getIntentInfo, the query listener,
     * playNext, playPrev and setActionBarTitle, and is saved under player_type.
     */
    protected boolean mLocalFile = true;
    protected String[] mArtist;
    protected QueryHandler mQueryHandler;

    /**
     * Swapped under the activity monitor because the burst lookup thread reads it; the previous
     * cursor is closed when a different result replaces it.
     */
    protected Cursor mCursor;
    protected String mSortStr;
    protected VideoBundle mVideoBundle;
    protected VideoUri mVideoUri;
    protected Handler mDlnaHandler;
    protected AbbaListManager mAbbaList;
    /**
     * Index of the current item into mUrlList, mPushId, mSubList, mSubExtList, mArtist and
     * mTitleList; -1 until the query result matches the provider URI.
     */
    protected int mSelectedPosition = -1;
    /**
     * Cursor row to restore after a query; -1 means unknown, which starts the background burst
     * lookup, and playbackDlnaToLocal falls back to it when mCursor is null.
     */
    protected int mCursorPos = -1;

    protected boolean mAutoConnection;
    /**
     * Provider URI of the current remote item; while non-null, prev/next can step through the
     * server list, and playNext and playPrev rebuild it from the new item's push id under
     * SmartShareMediaStore.FILES_URI.
     */
    protected String mSmartShareProviderUri;
    protected String[] mPushId;
    protected String[] mSubList;
    protected String[] mSubExtList;
    protected boolean mUserLeaveHint = false;
    /**
     * Renderer state as last set here or through setPlayerState; start sends a request only in the
     * stopped or playing state.
     */
    protected int mSmartShareState = SMARTSHARE_STATE_STOPPED;
    /**
     * Key throttle state for dispatchKeyEvent: the time of the last counted step, the code of the
     * key being held, and the count of 500 ms steps that rewind and fast-forward pass to
     * setTargetProgressPosition.
     */
    private long mLastKeyTime = 0;
    private int mLastkeyCode = -1;
    private int mKeyReatCnt = -1;
    protected DlnaVolumeDialog mVolumeDialog;

    protected int mVideoWidth;
    protected int mVideoHeight;
    /**
     * Upper bound that seekTo clamps to; this class only reads it.
     */
    protected int mDurationSec;
    /**
     * Current time in seconds: quitSmartShareMode and playbackDlnaToLocal multiply it by 1000
     * before storing it, and the next and previous keys add or subtract 10 when stepping is not
     * possible.
     */
    protected int mCurrentTimeSec;
    /**
     * Start position for the next play request; start(true) resets it to 0, while start(false)
     * keeps the value read from the position extra.
     */
    protected int mStartTime;
    protected String mTitle;
    protected String mCardName;
    protected Dialog mDetailInfoDlg = null;

    /**
     * Duration handed to MediaInfo.setDuration; onPrepared stores it in seconds by dividing the
     * player's milliseconds by 1000, and remote intents supply it through DurationTime.
     */
    protected int mDuration;
    /**
     * Both ids stay -1 when the intent or saved state has no such extra.
     */
    protected int mBucketId = -1;
    protected int mServerId = -1;
    /**
     * Once set, start keeps it for every later item; while null, start derives it from the video
     * size.
     */
    protected String mMimeType;
    /**
     * Action type of the most recent request, the same number passed to setPlayActionType.
     */
    protected int mActionRequest;
    /**
     * Filled by the remote branch of the query listener from the _data and title columns, in
     * cursor order.
     */
    protected String[] mUrlList;
    protected String[] mTitleList;
    protected String mFilePath;
    protected DualScreenGuidePopup mDualScreenGuidePopup;
    protected SubtitleManager mSubtitleManager;
    protected boolean mAnimatedPopoutContent;
    protected LeccpInfo.MediaInfo mMediaInfo;
    /**
     * Id returned by requestAction for the last play, pause, resume, seek or stop request;
     * setVolume and setMute only log theirs.
     */
    protected String mRequestId;

    /**
     * Routes controller icon clicks: lock and unlock toggle touch lock, volume opens the dialog
     * when one exists, and pause goes through doPauseResume so the action follows
     * mSmartShareState.
     */
    protected ControllerLayout.ControlLayoutInterface mControlInterface = new ControllerLayout.ControlLayoutInterface() {
        @Override
        public void onClickIcon(int resId) {
            switch (resId) {
                case R.id.touchUnlock:
                    touchUnlock();
                    break;
                case R.id.touchlock:
                    touchLock();
                    break;
                case R.id.volume:
                    if (mVolumeDialog != null) {
                        mVolumeDialog.show();
                    }
                    break;
                case R.id.pause:
                    doPauseResume();
                    break;
            }
        }
    };
    /**
     * Callbacks from VideoBundle; both point mVideoUri at a bundle item, update the controller's
     * bundle index and refresh the title, and onNextPrevPlay also starts the new item from its
     * beginning.
     */
    private VideoBundleInterface mVideoBundleInterface = new VideoBundleInterface() {
        @Override
        public void onNextPrevPlay(Bundle bundle) {
            VLog.d(TAG, "data : " + bundle);
            if (bundle != null) {
                // The data extra is kept as a URI only when its authority is the one named here;
                // any other value is treated as a file path and mapped to a media URI.
                Uri tempUri = Uri.parse(bundle.getString("data"));
                if (!"com.android.gallery3d.trashcan.provider".equals(tempUri.getAuthority())) {
                    tempUri = VideoUtil.getUriFromFilePath(mContext, bundle.getString("data"));
                }
                mVideoUri.setUri(tempUri);
                // Clearing the bookmark makes the new item start at 0, matching the start(true)
                // call below.
                mVideoUri.setBookmark(mContext, 0);
                setActionBarTitle();
                mDlnaController.setVideoBundleIndex(mVideoBundle);
                start(true);
            }
        }

        @Override
        public void onQueryComplete(final int currentContentIndex) {
            // Posted to the UI thread because it updates the action bar title and the controller.
            runOnUiThread(new Runnable() {
                public void run() {
                    VLog.d(TAG, "currentContentIndex : " + currentContentIndex);
                    // bundle_continuous keeps the item already playing: the index comes from the
                    // query and the extra is removed so it applies once. Example: returning with
                    // the extra at index 3 keeps index 3, while a later query without it moves
                    // mVideoUri to the bundle's first URI with a zero bookmark.
                    if (getIntent().hasExtra("bundle_continuous")) {
                        if (mVideoBundle != null) {
                            mVideoBundle.setCurrentIndex(currentContentIndex);
                        }
                        getIntent().removeExtra("bundle_continuous");
                    } else {
                        if (mVideoBundle != null) {
                            mVideoUri.setUri(mVideoBundle.getFirstUri());
                            mVideoUri.setBookmark(mContext, 0);
                        }
                    }
                    mDlnaController.setVideoBundleIndex(mVideoBundle);
                    setActionBarTitle();
                }
            });
        }
    };
    /**
     * Receives the asynchronous result of requestQuery; for local content it stores and positions
     * the cursor, for remote content it copies the result's columns into the parallel arrays and
     * picks mSelectedPosition.
     */
    private QueryHandler.QueryCompleteListener mQueryCompleteListener = new QueryHandler.QueryCompleteListener() {
        @Override
        public void onQueryComplete(int token, Object cookie, Cursor results) {
            VLog.d(TAG, "onQueryComplete :");
            if (mLocalFile) {
                // Swapped under the activity monitor so the burst lookup thread never scans a
                // cursor while it is being replaced; the old cursor is not closed when the same
                // cursor comes back.
                synchronized (DlnaPlayerBase.this) {
                    if (mCursor != null && mCursor != results) {
                        mCursor.close();
                    }
                    mCursor = results;
                }
                if (mCursor != null) {
                    if (mCursor.getCount() > 0) {
                        VLog.d(TAG, "mCursorPos : " + mCursorPos);
                        // A known row (not -1) is restored directly; otherwise the row is found by
                        // burst id on a separate thread.
                        if (mCursorPos != -1) {
                            mCursor.moveToPosition(mCursorPos);
                        } else {
                             mCursor.moveToFirst();
                             // Captured so the thread can tell whether a newer query result
                             // replaced mCursor while the burst id was being read.
                             final Cursor cursor = mCursor;
                             // Looks up the row of the current burst in the background
                             Thread ti = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    int position = 0;
                                    // Read before taking the lock, so the monitor is held only
                                    // while the cursor is scanned.
                                    String burstId = VideosDataBase.getBurstIdFromUri(mContext, mVideoUri.getUri());
                                    synchronized (DlnaPlayerBase.this) {
                                        // A newer result has replaced the cursor, so this scan is
                                        // dropped and mCursorPos is left unchanged.
                                        if (cursor != mCursor) {
                                            return;
                                        }
                                        int burstColumnIndex = mCursor.getColumnIndex("burst_id");
                                        if (burstId != null) {
                                            // Scans forward from the first row and stops on the
                                            // first match, leaving the cursor there. Example: rows
                                            // with burst ids a, b, c and a current burst of b give
                                            // position 1.
                                            do {
                                                if (burstId.equals(mCursor.getString(burstColumnIndex))) {
                                                    position = mCursor.getPosition();
                                                    break;
                                                }
                                            } while (mCursor.moveToNext());
                                        }
                                        // Position stays 0 when the burst id is null or no row
                                        // matches.
                                        mCursorPos = position;
                                    }
                                    VLog.e(TAG, "end : "+System.currentTimeMillis());
                                }
                            });
                            ti.start();
                        }
                    } else {
                        VLog.d(TAG, "mCursor count 0");
                    }
                }
            } else {
                // Remote branch: each column is copied into its own array in cursor order, so one
                // index addresses the URL, push id, subtitle, subtitle extension, artist and title
                // of one item.
                mUrlList = SmartShareDataBase.getCursorList(results, "_data");
                if (mSmartShareProviderUri != null) {
                    // The current item is the row whose id equals the trailing id that
                    // ContentUris.parseId reads from the provider URI; with no provider URI the
                    // previous index is kept, and -1 skips the URL and title updates below.
                    mSelectedPosition = SmartShareDataBase.getCursorPosition(results, ContentUris.parseId(Uri.parse(mSmartShareProviderUri)));
                }
                if (mUrlList != null && mUrlList.length > 0 && mSelectedPosition != -1) {
                    mVideoUri.setUri(Uri.parse(mUrlList[mSelectedPosition]));
                }
                mPushId = SmartShareDataBase.getCursorList(results, "_id");
                mSubList = SmartShareDataBase.getCursorList(results, "caption_url");
                mSubExtList = SmartShareDataBase.getCursorList(results, "caption_extension");
                mArtist = SmartShareDataBase.getCursorList(results, "artist");
                mTitleList = SmartShareDataBase.getCursorList(results, "title");
                // A title from the intent wins; the list title is used only when none was given.
                if (mTitle == null && mTitleList != null && mTitleList.length > 0 && mSelectedPosition != -1) {
                    mTitle = mTitleList[mSelectedPosition];
                }
                setActionBarTitle();
                VLog.d(TAG, "mTitle : " + mTitle);
                VLog.d(TAG, "mUrlList : " + mUrlList);
                VLog.d(TAG, "mSelectedPosition : " + mSelectedPosition);
            }
        }
    };

    /**
     * Reads the launching intent into the fields and sends the first play request. smartshare_uri
     * is read before the null-data check, so it is kept even when the method returns early without
     * starting.
     */
    protected void getIntentInfo(Intent intent) {
        VLog.d(TAG);
        mSmartShareProviderUri = intent.getStringExtra("smartshare_uri");
        Uri contentUri = intent.getData();
        VLog.d(TAG, "uri : " + contentUri);
        if(contentUri == null)
            return;
        String renderCardId = intent.getStringExtra("renderer_card_id");
        // Resolves the renderer card; when the card list has no match this toasts and calls
        // quitSmartShareMode, which finishes the activity.
        setSelectedCardId(renderCardId);
        // The position extra becomes the start time used by the start(false) call at the end of
        // this method.
        mStartTime = intent.getIntExtra("position", 0);
        mTitle = intent.getStringExtra("title");
        mMimeType = intent.getStringExtra("MimeType");
        mVideoWidth = intent.getIntExtra("video_width", 0);
        mVideoHeight = intent.getIntExtra("video_height", 0);
        mAutoConnection = intent.getBooleanExtra("auto_connect", false);
        mCurrentTimeSec = mStartTime;
        // Without player_type the field keeps its current value, true by default.
        if(intent.hasExtra("player_type")){
            mLocalFile = intent.getBooleanExtra("player_type", true);
        }
        if (intent.hasExtra("server_id")) {
            mServerId = intent.getIntExtra("server_id", -1);
        }
        // Set before AbbaListManager and VideoBundle are built, since VideoBundle receives
        // mVideoUri.
        mVideoUri.setUri(contentUri);
        mAbbaList = new AbbaListManager(getIntent());
        // An existing bundle is requeried only when checkVideoBundle accepts the new intent and is
        // kept as is otherwise; an intent without playlist drops the bundle, and the controller
        // then receives the bundle or null.
        if(intent.hasExtra("playlist")) {
            if (mVideoBundle == null) {
                mVideoBundle = new VideoBundle(mContext, mVideoUri, intent, mVideoBundleInterface);
            } else if (mVideoBundle.checkVideoBundle(intent)){
                mVideoBundle.requestQuery();
            }
        } else {
            mVideoBundle = null;
        }
        mDlnaController.setVideoBundle(mVideoBundle);
        mDlnaController.setVideoBundleIndex(mVideoBundle);
        // Local content: bucketid or sort mark the launch as coming from a list, which
        // prevNextPossibleContent uses to allow stepping, and requestQuery fetches the cursor that
        // playNext and playPrev walk.
        if(mLocalFile) {
            mFilePath = VideoUtil.getFilePath(mContext, mVideoUri.getUri());
            if (intent.hasExtra("bucketid")) {
                mBucketId = intent.getIntExtra("bucketid", -1);
                mFromList = true;
            }
            if (intent.hasExtra("sort")){
                mSortStr = getIntent().getStringExtra("sort");
                mFromList = true;
            }
            mAnimatedPopoutContent = intent.getBooleanExtra("animated_popout", false);
            requestQuery(this);
        } else {
            mFromList = false;
            mAnimatedPopoutContent = false;
            mDuration = intent.getIntExtra("DurationTime", 0);
            // A subtitle chosen by the user through currentSubtitle suppresses both automatic
            // subtitle downloads below.
            boolean hasUserSelectedSubtitle = false;
            if(intent.hasExtra("currentSubtitle")) {
                hasUserSelectedSubtitle = true;
                if (mPlaySubtitle != null) {
                    mPlaySubtitle.setSubtitleFileName(intent.getStringExtra("currentSubtitle"));
                }
            }
            if (mSmartShareProviderUri != null) {
                if (!hasUserSelectedSubtitle) {
                    long startTime = System.currentTimeMillis();
                    String[] path = SmartShareDataBase.checkSubtitle(mContext, mSmartShareProviderUri);
                    VLog.d(TAG, "query time : " + (System.currentTimeMillis() - startTime));
                    // A download starts only when checkSubtitle returns a pair whose two entries
                    // are both present.
                    if (path != null && path[0] != null && path[1] != null) {
                        mIsfirstdownload = true;
                        mPlaySubtitle.downloadSubtitle(mIsfirstdownload, path[0], path[1]);
                    }
                }
                if (getIntent().hasExtra("sort")) {
                    mSortStr = getIntent().getStringExtra("sort");
                }
                // The server query fills the parallel arrays asynchronously through the remote
                // branch of mQueryCompleteListener.
                requestQuery(this, mServerId, mSmartShareProviderUri);
            } else if (intent.hasExtra(CloudHubUtil.EXTRA_URI)) {
                VLog.d(TAG, "Cloud contents playing");
                // Cloud content: the account id parsed from the cloud URI selects the
                // CloudHubManager account, and a subtitle extra is downloaded with fromcloud as
                // its extension argument.
                mCloudUri = Uri.parse(intent.getStringExtra(CloudHubUtil.EXTRA_URI));
                mAccountID = CloudHubUtil.getAccountIdFromUri(mCloudUri);
                mCloudHubManager = new CloudHubManager(this, mAccountID);
                if (!hasUserSelectedSubtitle && intent.hasExtra("subtitle")) {
                    mIsfirstdownload = true;
                    mPlaySubtitle.downloadSubtitle(mIsfirstdownload, intent.getStringExtra("subtitle"), "fromcloud");
                }
            }
        }
        // start(false) keeps mStartTime from the position extra, unlike the start(true) calls used
        // for next and previous items.
        start(false);
        invalidateOptionsMenu();
        setActionBarTitle();
    }

    protected boolean mFromList;

    /**
     * Saves the card id, list origin, server id, player type and current URI so a recreated
     * activity can rebuild mFromList and mLocalFile.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("saved_card_id", sPlayerId);
        if (getIntent().hasExtra("sort")){
            outState.putString("sort", getIntent().getStringExtra("sort"));
        }
        if (getIntent().hasExtra("bucketid")) {
            outState.putInt("bucketid", getIntent().getIntExtra("bucketid", -1));
        }
        if(getIntent().hasExtra("server_id")) {
            outState.putInt("server_id", getIntent().getIntExtra("server_id", -1));
        }
        outState.putBoolean("player_type",mLocalFile);
        outState.putParcelable("uri", mVideoUri.getUri());
        VLog.i(TAG);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        VLog.i(TAG);
        mSortStr = savedInstanceState.getString("sort");
        mBucketId = savedInstanceState.getInt("bucketid", -1);
        mServerId = savedInstanceState.getInt("server_id", -1);
        mLocalFile = savedInstanceState.getBoolean("player_type", true);
        // Recomputes mFromList with the rule getIntentInfo uses: a bucket id or a sort order means
        // the player was opened from a list.
        mFromList = (mBucketId != -1) || (mSortStr != null);
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Shows the guide popup and the volume dialog again if they are open, so they follow the new
     * configuration.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mDualScreenGuidePopup.isPopupDlgShowing()) {
            mDualScreenGuidePopup.onConfigurationChanged();
        }
        if (mVolumeDialog.isShowing()) {
            mVolumeDialog.show();
        }
    }

    /**
     * While touch-locked, moving to the default display disables the status bar and navigation
     * icons again, and moving to display 1 shows the system UI and re-enables both; other cases
     * change nothing.
     */
    @Override
    public void onMovedToDisplay(int displayId, Configuration config) {
        super.onMovedToDisplay(displayId, config);
        VLog.d(TAG, "displayId : "+ displayId);
        if (mTouchLocked && displayId == Display.DEFAULT_DISPLAY) {
            SystemUIUtil.setStatusBarOperationEnable(false, mStatusBarService);
            SystemUIUtil.setNaviagtionIconEnable(false, getWindow().getDecorView());
        } else if (mTouchLocked && displayId == 1) {
            SystemUIUtil.setSystemUIShow(true, getWindow().getDecorView());
            SystemUIUtil.setNaviagtionIconEnable(true, getWindow().getDecorView());
            SystemUIUtil.setStatusBarOperationEnable(true, mStatusBarService);
        }
    }

    /**
     * Null until a controller exists.
     */
    @Override
    public View getRootView() {
        if (mDlnaController != null) {
            return mDlnaController.getRootView();
        }
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Records that the user is leaving and sends the multitasking intent through MltUtil; this
     * class never clears the flag.
     */
    @Override
    protected void onUserLeaveHint() {
        VLog.e(TAG, "onUserLeaveHint");
        mUserLeaveHint = true;
        MltUtil.sendIntent(this, "Video_SmartShare_Multitasking");
    }

    /**
     * Throttles repeats per key, then handles media and volume keys itself; the search key is
     * consumed before anything else. A new key code starts the count at 1, a repeat of the same
     * key within 500 ms has its key-down swallowed, and releasing a key clears mLastkeyCode so the
     * next press counts from 1 again.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();


        long THRESHOLD_KEY_REPEAT = 500;
        long now = System.currentTimeMillis();

        int repeatCount = event.getRepeatCount();
        VLog.e(TAG,"keyCode" + keyCode + ":KeyEvent" + event.getAction());
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        if (keyCode != mLastkeyCode) {
            mLastKeyTime = now;
            mLastkeyCode = keyCode;
            mKeyReatCnt = 1;
        } else if (now - mLastKeyTime >= THRESHOLD_KEY_REPEAT) {
            mKeyReatCnt++;
            mLastKeyTime += THRESHOLD_KEY_REPEAT;
            VLog.e("KEY", "mKeyReatCnt : " + mKeyReatCnt + ", mLastKeyTime : " + mLastKeyTime);
        } else {
            if (action == KeyEvent.ACTION_DOWN) {
                return true;
            }
        }

        if (action == KeyEvent.ACTION_UP) {
            mLastkeyCode = -1;
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENDCALL:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    return true;
                // Volume keys go to the volume dialog, matching the key-down handling below, and
                // are consumed even without a dialog.
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (mVolumeDialog != null) {
                        mVolumeDialog.onKeyUp(keyCode, event);
                    }
                    return true;
                case KeyEvent.KEYCODE_POWER:
                    return true;
                // While touch-locked, these keys only bring back the unlock icon instead of
                // reaching the system.
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_APP_SWITCH:
                case KeyEvent.KEYCODE_SEARCH:
                case KeyEvent.KEYCODE_INFO:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                    if (mTouchLocked) {
                        mDlnaController.showTouchUnlockIcon(true);
                        return true;
                    }
                    break;
                // While the guide preference is false and the screen is unlocked, a home release
                // shows the dual-screen guide popup and is consumed.
                case KeyEvent.KEYCODE_HOME:
                    if (mTouchLocked) {
                        mDlnaController.showTouchUnlockIcon(true);
                        return true;
                    } else {
                        SharedPreferences pref = getSharedPreferences("com.lge.videoplayer_preferences", MODE_PRIVATE);
                        boolean isShowGuidePopup = pref.getBoolean("dual_screen_guide_popup_value", false);
                        if (!isShowGuidePopup) {
                            mDualScreenGuidePopup.showGuidePopup(false);
                            return true;
                        }
                    }
                    break;
                // Steps to the next item when stepping is possible, preferring the bundle when it
                // has a next item; otherwise adds 10 to mCurrentTimeSec and clears the seeking
                // flag set on key-down. Example: with mDurationSec 120 and mCurrentTimeSec 115,
                // seekTo clamps 125 to 120.
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    if (prevNextPossibleContent()) {
                        if(mVideoBundle != null && mVideoBundle.hasNextBundleItem()){
                            mVideoBundle.playNextBundleProc(false);
                        } else {
                            playNext(true);
                        }
                    } else {
                        seekTo(mCurrentTimeSec + 10);
                        mDlnaController.mIsSeeking = false;
                    }
                    return true;
                // Mirrors the next key: it checks hasNextBundleItem before playPreviousBundleProc,
                // and without stepping subtracts 10, which seekTo clamps at 0.
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    if (prevNextPossibleContent()) {
                        if (mVideoBundle != null && mVideoBundle.hasNextBundleItem()) {
                            mVideoBundle.playPreviousBundleProc();
                        } else {
                            playPrev(true);
                        }
                    } else {
                        seekTo(mCurrentTimeSec - 10);
                        mDlnaController.mIsSeeking = false;
                    }
                    return true;
                // Seeks on release to the progress position the controller built up during the
                // held key-downs.
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    mDlnaController.mIsSeeking = false;
                    seekTo(mDlnaController.getProgressPosition());
                    return true;
                default:
                    return super.dispatchKeyEvent(event);
            }

        } else if (action == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENDCALL:
                case KeyEvent.KEYCODE_MENU:
                case KeyEvent.KEYCODE_INFO:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_POWER:
                    return true;
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    if (mVolumeDialog != null) {
                        mVolumeDialog.onKeyDown(keyCode, event);
                    }
                    return true;
                case KeyEvent.KEYCODE_HOME:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    VLog.e(TAG,"keyCode" + keyCode + ":KeyEvent" + event.getAction());
                    break;
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    // Only the first down of a held key toggles playback; auto-repeats are
                    // consumed.
                    if (repeatCount == 0) {
                        doPauseResume();
                    }
                    return true;
                // Play and pause keys act only from a matching state, so play while already
                // playing does nothing.
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    if (mSmartShareState == SMARTSHARE_STATE_PLAYBACK_PAUSED) {
                        dlnaPlaybackResume();
                    }
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    if (mSmartShareState == SMARTSHARE_STATE_PLAYING || mSmartShareState == SMARTSHARE_STATE_BUFFERING) {
                        dlnaPlaybackPause();
                    }
                    return true;
                // When stepping is not possible, the key-down sets the controller's seeking flag,
                // which the key-up clears after its 10-step seek.
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    if (!prevNextPossibleContent()) {
                        mDlnaController.mIsSeeking = true;
                    }
                    return true;
                // Passes the repeat count and the direction to the controller; the matching key-up
                // seeks to the resulting progress position.
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    mDlnaController.setTargetProgressPosition(mKeyReatCnt, false);
                    return true;
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    mDlnaController.setTargetProgressPosition(mKeyReatCnt, true);
                    return true;
                default:
                    return super.dispatchKeyEvent(event);
            }

        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Does nothing before the action bar exists; otherwise shows the mv_smartshare item with the
     * ab_screenshare_on drawable.
     */
    @Override
    public void refreshSmartShareIcon() {
        if (mMPActionBar == null)
            return;
        mMPActionBar.setActionBarIconVisibility(true, R.id.mv_smartshare);
        mMPActionBar.setActionBarIcon(R.drawable.ab_screenshare_on, R.id.mv_smartshare);
    }

    /**
     * While the guide preference is false, the window lock status is the inverse of menu
     * visibility, using the same extra argument 2 that touchUnlock passes.
     */
    @Override
    public void onMenuVisiblilityChanged(boolean isVisible) {
        VLog.d(TAG, "actionBar menu isVisible = " + isVisible);
        SharedPreferences pref = getSharedPreferences("com.lge.videoplayer_preferences", MODE_PRIVATE);
        boolean isShowGuidePopup = pref.getBoolean("dual_screen_guide_popup_value", false);
        if (!isShowGuidePopup) {
            VideoUtil.setLockStatus(getWindow(), !isVisible, 2);
        }
    }

    /**
     * A null id clears the selected card. Otherwise the first card whose id contains playerId as a
     * substring is selected, so a shorter id can match a longer card id. No match toasts and quits
     * the mode, while an unavailable card list only clears the selection.
     */
    protected void setSelectedCardId(String playerId) {
        VLog.i(TAG, "setSelectedCardId cardId : " + playerId);
        if (playerId == null) {
            sPlayerId = null;
            mCardName = null;
        } else {
            List<LeccpInfo.Card> cards = mLeccpManager.getCards();
            if (cards != null) {
                boolean isSet = false;
                for (final LeccpInfo.Card card : cards) {
                    VLog.d(TAG, "card  : " + card);
                    if (card == null) {
                        continue;
                    }
                    VLog.d(TAG, "card.connectionState  : " + card.connectionState);
                    VLog.d(TAG, "card.detailState  : " + card.detailState);
                    VLog.d(TAG, "card.id  : " + card.id);
                    if (card.id.contains(playerId)) {
                        VLog.d(TAG, "find card.id : " + card.id);
                        sPlayerId = card.id;
                        mCardName = card.name;
                        isSet = true;
                        break;
                    }
                }
                if (!isSet) {
                    VLog.d(TAG, "card is not found");
                    VToast.show(mContext, R.string.cannot_play_content_message, Toast.LENGTH_SHORT, true);
                    quitSmartShareMode();
                }
            } else {
                VLog.d(TAG, "cannot get cards");
                sPlayerId = null;
                mCardName = null;
            }
        }
    }

    /**
     * Builds one PlayRequest for the current item and sends it to the selected card. The URI
     * prefers mSmartShareProviderUri, then getContentUri, and the activity finishes when neither
     * yields one; DRM files quit the mode instead. start(true) plays a new item from 0,
     * start(false) plays from mStartTime.
     */
    @Override
    public void start(boolean start) {
        // Only the stopped and playing states send a new play request; others return without effect.
        if ((mSmartShareState == SMARTSHARE_STATE_STOPPED || mSmartShareState == SMARTSHARE_STATE_PLAYING)) {
            if(start) {
                mStartTime = 0;
            }
            mCurrentTimeSec = mStartTime;

            VLog.i(TAG, "dlna playback start, mStartTime : " + mStartTime);
            // DRM content is refused before any request is built: the user is told and the mode
            // quits.
            if (LGDrm.isDrmContent(mVideoUri.getFilePath())) {
                VLog.e(TAG, "drm contents is protected.");
                Toast.makeText(mContext, R.string.sp_ssp_drmNoti_NORMAL, Toast.LENGTH_SHORT).show();
                quitSmartShareMode();
                return;
            }

            LeccpInfo.ActionRequest.PlayRequest playRequest = new LeccpInfo.ActionRequest.PlayRequest();
            playRequest.setPlayActionType(0);
            playRequest.setPosition(mStartTime);
            Uri uri = null;
            if (mSmartShareProviderUri != null) {
                uri = Uri.parse(mSmartShareProviderUri);
            } else {
                uri = getContentUri();
            }
            if (uri == null) {
                VLog.i(TAG, "Uri data is empty. Activity should be finished.");
                finish();
                return;
            }
            mMediaInfo = new LeccpInfo.MediaInfo(VIDEO_ID, uri);
            // With no MIME type from the intent or an earlier item, a size of 0 by 0 is taken as
            // audio and any other size as video. Example: 1280 by 0 gives video/mp4.
            if (mMimeType == null) {
                if (mVideoWidth == 0 && mVideoHeight == 0) {
                    mMimeType = "audio/mpeg";
                } else {
                    mMimeType = "video/mp4";
                }
            }
            // A missing title or artist falls back to the unknown string; the artist is read only
            // when mArtist exists and mSelectedPosition is not negative, which happens for remote
            // list content.
            mMediaInfo.setTitle(mTitle == null ? (String) getText(R.string.sp_unknown_NORMAL) : mTitle);
            mMediaInfo.setArtist(mArtist != null && mSelectedPosition >= 0 && mArtist[mSelectedPosition] != null ? mArtist[mSelectedPosition] : (String) getText(R.string.sp_unknown_NORMAL));
            mMediaInfo.setMimeType(mMimeType);
            mMediaInfo.setMediaType(2);
            mMediaInfo.setDate(0);
            mMediaInfo.setSize(1);
            mMediaInfo.setWidth(mVideoWidth);
            mMediaInfo.setHeight(mVideoHeight);
            mMediaInfo.setDuration(mDuration);
            playRequest.addMediaInfo(mMediaInfo);
            // The returned id goes into mRequestId; mSmartShareState is left for setPlayerState to
            // change.
            mRequestId = mLeccpManager.requestAction(sPlayerId, playRequest.getActionRequest());
            mActionRequest = 0;
            VLog.d(TAG, "mRequestId : " + mRequestId);
        } else {
            VLog.d(TAG, "mSmartShareState : " + mSmartShareState);
            return;
        }
    }

    /**
     * Sends the pause request only; dlnaPlaybackPause records the paused state afterward.
     */
    @Override
    public void pause() {
        VLog.d(TAG, "dlna playback pause!");
        LeccpInfo.ActionRequest.PlayRequest playRequest = new LeccpInfo.ActionRequest.PlayRequest();
        playRequest.setPlayActionType(2);
        mRequestId = mLeccpManager.requestAction(sPlayerId, playRequest.getActionRequest());
        mActionRequest = 2;
        VLog.d(TAG, "mRequestId : " + mRequestId);
    }

    /**
     * Sends the resume request only; dlnaPlaybackResume records the playing state and updates the
     * button.
     */
    @Override
    public void resume() {
        VLog.d(TAG, "dlna playback resume!");
        LeccpInfo.ActionRequest.PlayRequest playRequest = new LeccpInfo.ActionRequest.PlayRequest();
        playRequest.setPlayActionType(3);
        mRequestId = mLeccpManager.requestAction(sPlayerId, playRequest.getActionRequest());
        mActionRequest = 3;
        VLog.d(TAG, "mRequestId : " + mRequestId);
    }

    /**
     * Clamps the target into 0..mDurationSec before sending. Example: -5 becomes 0, and 130 with
     * mDurationSec 120 becomes 120.
     */
    @Override
    public void seekTo(int msec) {
        VLog.d(TAG, "dlna playback seekTo :  " + msec);
        if (msec < 0) {
            msec = 0;
        } else if (msec > mDurationSec) {
            msec = mDurationSec;
        }
        LeccpInfo.ActionRequest.PlayRequest playRequest = new LeccpInfo.ActionRequest.PlayRequest();
        playRequest.setPlayActionType(4);
        playRequest.setPosition(msec);
        mRequestId = mLeccpManager.requestAction(sPlayerId, playRequest.getActionRequest());
        mActionRequest = 4;
        VLog.d(TAG, "mRequestId : " + mRequestId);
    }

    /**
     * Posts the animation clear to the UI thread so callers on any thread can use it, then sends
     * the stop request and marks the state stopped at once without waiting for the card.
     */
    @Override
    public void stop() {
        VLog.d(TAG, "dlna playback stop! ");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDlnaController.clearPushcontrolAnimation();
            }
        });
        LeccpInfo.ActionRequest.PlayRequest playRequest = new LeccpInfo.ActionRequest.PlayRequest();
        playRequest.setPlayActionType(1);
        mRequestId = mLeccpManager.requestAction(sPlayerId, playRequest.getActionRequest());
        mActionRequest = 1;
        VLog.d(TAG, "mRequestId : " + mRequestId);
        mSmartShareState = SMARTSHARE_STATE_STOPPED;
    }

    /**
     * Leaves remote playback. Local content gets a bookmark in milliseconds (42 s becomes 42000),
     * the card is stopped and deselected, and only a resumed activity hands over to DSDP or to
     * local playback; the activity finishes in every case.
     */
    @Override
    public void quitSmartShareMode() {
        VLog.d(TAG, "");
        mSmartShareState = SMARTSHARE_STATE_STOPPED;

        if (mLocalFile) {
            mVideoUri.setBookmark(mContext, mCurrentTimeSec * 1000);
        }
        stop();
        setSelectedCardId(null);
        if (isResumed()) {
            if (isDSDPAvailable()) {
                VLog.d(TAG, "goToDSDP");
                goToDSDP(false);
            } else {
                VLog.d(TAG, "");
                playbackDlnaToLocal();
            }
        }
        finish();
    }

    /**
     * Hands the current item to a local player: MediaView for local content with the cursor row,
     * the position in milliseconds and the list extras, or StreamingPlayer for remote content with
     * the DLNA header, the provider or cloud URI and the subtitle sync value.
     */
    protected synchronized void playbackDlnaToLocal() {
        VLog.d(TAG, "mLocalFile : " + mLocalFile);
        setSelectedCardId(null);
        if (mLocalFile) {
            Intent intent = new Intent(this, MediaView.class);
            Intent playerIntent = this.getIntent();
            intent.setDataAndType(mVideoUri.getUri(), playerIntent.getStringExtra("MimeType"));
            // Uses the live cursor row when a cursor exists, else the remembered mCursorPos, which
            // may still be -1.
            int cursor_position = mCursor==null?mCursorPos:mCursor.getPosition();
            intent.putExtra("cursor_position", cursor_position);
            intent.putExtra("position", mCurrentTimeSec * 1000);
            intent.putExtra("title", mTitle);
            // bundle_continuous is the marker that this class's bundle query callback reads to
            // keep the current index rather than reset to the first item.
            intent.putExtra("bundle_continuous", true);
            if (mVideoUri.getSubtitlePath() != null) {
                intent.putExtra("subtitlepath", mVideoUri.getSubtitlePath());
            }
            if (playerIntent.hasExtra("bucketid")) {
                intent.putExtra("bucketid", playerIntent.getIntExtra("bucketid", -1));
            }
            if (playerIntent.hasExtra("sort")) {
                intent.putExtra("sort", playerIntent.getStringExtra("sort"));
            }
            if (playerIntent.hasExtra("is_favorite")) {
                intent.putExtra("is_favorite", playerIntent.getBooleanExtra("is_favorite", false));
            }
            if (playerIntent.hasExtra("playlist")) {
                if (mVideoBundle != null && mVideoBundle.isVideoBundle()) {
                    intent.putStringArrayListExtra("playlist", playerIntent.getStringArrayListExtra("playlist"));
                    intent.putExtra("bundle_continuous", true);
                }
            }
            // The read-URI grant is passed on only when the launching intent carried it, so the
            // new activity can open the same content URI.
            if ((this.getIntent().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) == Intent.FLAG_GRANT_READ_URI_PERMISSION) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            mAbbaList.setIntent(playerIntent, this.getIntent());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, StreamingPlayer.class);
            Intent playerIntent = this.getIntent();
            intent.setDataAndType(mVideoUri.getUri(), playerIntent.getStringExtra("MimeType"));
            intent.putExtra("position", mCurrentTimeSec * 1000);

            //DLNA specific extra info
            Serializable dlnainfo = playerIntent.getSerializableExtra("Header");
            intent.putExtra("Header", dlnainfo);

            intent.putExtra("launchmode", playerIntent.getIntExtra("launchmode", -1));
            intent.putExtra("fromSmartSharePlayer", true);
            if (mSmartShareProviderUri != null) {
                intent.putExtra("smartshare_uri", mSmartShareProviderUri);
                if ( playerIntent.hasExtra("server_id")) {
                    intent.putExtra("server_id", playerIntent.getIntExtra("server_id", -1));
                }
                if ( playerIntent.hasExtra("sort")){
                    intent.putExtra("sort", playerIntent.getStringExtra("sort"));
                }
            }
            if (mCloudUri != null) {
                intent.putExtra(CloudHubUtil.EXTRA_URI, mCloudUri.toString());
            }
            // Subtitle sync offset defaults to 0 when no sync control exists.
            intent.putExtra("currentSyncTimeVal", mSubtitleSyncControl == null ? 0.00f : mSubtitleSyncControl.getSubtitleSyncTimeVal());
            startActivity(intent);
        }
    }

    /**
     * file URIs are mapped to media URIs through their path; any other scheme is replaced by the
     * provider URI when one is set; a null URI is returned as null.
     */
    @Override
    public Uri getContentUri() {
        Uri uri = mVideoUri.getUri();
        if (uri != null) {
            if ("file".equals(uri.getScheme())) {
                uri = VideoUtil.getUriFromFilePath(mContext, mVideoUri.getFilePath());
            } else {
                if (mSmartShareProviderUri != null) {
                    uri = Uri.parse(mSmartShareProviderUri);
                }
            }

        }
        VLog.d(TAG, "uri : " + uri);
        return uri;
    }

    /**
     * Only when the operator flag in VideoPlayerSettings is set, forces
     * dual_screen_guide_popup_value to false when help video tips are supported and to true
     * otherwise, writing only when the stored value differs. A false value is what lets the home
     * key, the menu callback and touchUnlock show the guide or apply lock status.
     */
    protected void syncHelpAppValueAndPref() {
        if (VideoPlayerSettings.IS_OPERATOR_VERIZON) {
            SharedPreferences prefs = mContext.getSharedPreferences("com.lge.videoplayer_preferences", MODE_PRIVATE);
            boolean isShowGuidePopup = prefs.getBoolean("dual_screen_guide_popup_value", false);
            if (VideoPlayerSettings.isSupportHelpSettingsVideoTips(this)) {
                if (isShowGuidePopup) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("dual_screen_guide_popup_value", false);
                    editor.commit();
                }
            } else {
                if (!isShowGuidePopup) {
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putBoolean("dual_screen_guide_popup_value", true);
                    editor.commit();
                }
            }
        }
    }

    /**
     * Skipped when AbbaListManager has a list, so mCursor stays null and playNext and playPrev
     * step through that list instead.
     */
    protected void requestQuery(Context context) {
        VLog.d(TAG, "called");
        if(mAbbaList.hasList()) return;
        mQueryHandler = new QueryHandler(context, mQueryCompleteListener, getIntent());
        mQueryHandler.query(PlayUtil.getContentUri(mVideoUri.getUri()));
    }

    /**
     * Remote variant: queries the server list by server id and provider URI; the result reaches
     * the remote branch of mQueryCompleteListener.
     */
    protected void requestQuery(Context context, int serverId, String uri) {
        VLog.d(TAG, "server_id : " + serverId);
        mQueryHandler = new QueryHandler(context, mQueryCompleteListener, getIntent());
        mQueryHandler.query(serverId,uri);
    }

    /**
     * Moves to the previous item. Local content wraps from the first cursor row to the last only
     * for manual steps; an automatic step at the first row, or a missing cursor, falls back to the
     * AbbaListManager list or finishes. Remote list content stops the current request, then either
     * starts a subtitle download or prepares the previous URL.
     */
    @Override
    public synchronized void playPrev(boolean manual) {
        VLog.d(TAG, "");
        if (mLocalFile) {
            if (mCursor == null || (!manual && mCursor.isFirst())) {
                if (!mAbbaList.hasList()) {
                    VLog.d(TAG, "mCursor null");
                    finish();
                    return;
                }
                Uri uri = mAbbaList.prev();
                mVideoUri.setUri(uri);
                mFilePath = VideoUtil.getFilePath(mContext, uri);
                start(true);
            } else {
                if (mCursor.isFirst()) {
                    mCursor.moveToLast();
                } else {
                    mCursor.moveToPrevious();
                }
                int idIndex = mCursor.getColumnIndex("_id");
                if (idIndex != -1) {
                    Uri contentUri = PlayUtil.getContentUri(mVideoUri.getUri());
                    // The new URI is the content URI base of the current one with the row's _id
                    // appended. Example: base B and _id 57 give B/57.
                    Uri uri = Uri.withAppendedPath(contentUri, Long.toString(mCursor.getInt(idIndex)));
                    mVideoUri.setUri(uri);
                    mFilePath = VideoUtil.getFilePath(mContext, uri);
                }
                // A playlist intent keeps or refreshes the bundle only if checkVideoBundle accepts
                // it, otherwise the bundle is dropped; the controller's index is updated after
                // start.
                if(getIntent().hasExtra("playlist")) {
                    if (mVideoBundle == null) {
                        mVideoBundle = new VideoBundle(mContext, mVideoUri, getIntent(), mVideoBundleInterface);
                    } else if(mVideoBundle.checkVideoBundle(null)){
                        mVideoBundle.requestQuery();
                    } else {
                        mVideoBundle = null;
                    }
                } else {
                    mVideoBundle = null;
                }
                start(true);
                mDlnaController.setVideoBundleIndex(mVideoBundle);
            }
        } else {
            mFilePath = null;
            if (mSmartShareProviderUri != null) {
                boolean hasSubtitle = false;
                // Checks the previous item's subtitle before stopping; when it exists, the
                // download path is taken instead of preparing the URL here.
                if (mSubList != null && mSelectedPosition - 1 >= 0) {
                    if(mSubList[mSelectedPosition - 1] != null){
                        hasSubtitle = true;
                    }
                }
                VLog.d(TAG, "hasSubtitle : "+ hasSubtitle);
                // Stops the renderer and the DlnaMediaPlayer before loading the new item, and
                // shows the connection progress that onPrepared dismisses.
                dlnaPlaybackStop();
                mDlnaController.showConnectionProgress();
                if (mDlnaMediaPlayer != null) {
                    mDlnaMediaPlayer.mpStop();
                    mDlnaMediaPlayer.mpReset();
                }
                if (hasSubtitle) {
                    downloadSubtitleOfNextContentFromDMS(false);
                } else {
                    if (mDlnaMediaPlayer != null && mUrlList != null) {
                        // Example with three URLs: at index 0 a manual step wraps to 2 while an
                        // automatic step finishes; at index 2 either step moves to 1. onPrepared
                        // in mPreparedListener is what calls start(true) after preparation.
                        if (manual || mSelectedPosition - 1 >= 0) {
                            if (mSelectedPosition - 1 < 0) {
                                mSelectedPosition = mUrlList.length - 1;
                                mVideoUri.setUri(Uri.parse(mUrlList[mSelectedPosition]));
                            } else {
                                mSelectedPosition--;
                                mVideoUri.setUri(Uri.parse(mUrlList[mSelectedPosition]));
                            }
                            mDlnaMediaPlayer.mpSetDataSource(mVideoUri.getUri().toString());
                            mDlnaMediaPlayer.mpPrepareAsync();
                        } else {
                            finish();
                            return;
                        }
                    } else {
                        finish();
                        return;
                    }
                }
                // The provider URI is rebuilt from the push id at mSelectedPosition, so start,
                // getContentUri and prevNextPossibleContent use it.
                String pushId = mPushId[mSelectedPosition];
                if (mTitleList.length > 0) {
                    mTitle = mTitleList[mSelectedPosition];
                }
                mSmartShareProviderUri = Uri.withAppendedPath(SmartShareMediaStore.FILES_URI, pushId).toString();
                VLog.d(TAG, "mSmartShareProviderUri : " + mSmartShareProviderUri);
                VLog.d(TAG, "mSelectedPosition : " + mSelectedPosition);
            } else {
                // Remote content outside a server list has nothing to step back to, so the step
                // restarts it from 0.
                VLog.d(TAG, "Content is not from DMS, so seek 0");
                seekTo(0);
                return;
            }
        }
        setActionBarTitle();
    }

    /**
     * Mirror of playPrev for the next item, with one addition for local content: a DRM file is
     * skipped by calling playNext again with the same manual flag.
     */
    @Override
    public synchronized void playNext(boolean manual) {
        VLog.d(TAG, "");
        if (mLocalFile) {
            if (mCursor == null || (!manual && mCursor.isLast())) {
                if (!mAbbaList.hasList()) {
                    VLog.d(TAG, "mCursor null");
                    finish();
                    return;
                }
                Uri uri = mAbbaList.next();
                mVideoUri.setUri(uri);
                mFilePath = VideoUtil.getFilePath(mContext, uri);
                start(true);
            } else {
                mCursor.getColumnIndex("_id");
                VLog.d(TAG, "mCursor.getPosition() : " + mCursor.getPosition() + ", mCursor.getCount() : " + mCursor.getCount());
                // At or past the last row the cursor wraps to the first; automatic steps never
                // reach here on the last row because the branch above takes them.
                if (mCursor.isLast() || mCursor.getPosition() == mCursor.getCount()) {
                    mCursor.moveToFirst();
                } else {
                    mCursor.moveToNext();
                }
                int idIndex = mCursor.getColumnIndex("_id");
                if (idIndex != -1) {
                    Uri contentUri = PlayUtil.getContentUri(mVideoUri.getUri());
                    Uri uri = Uri.withAppendedPath(contentUri, Long.toString(mCursor.getInt(idIndex)));
                    mVideoUri.setUri(uri);
                    mFilePath = VideoUtil.getFilePath(mContext, uri);
                }
                if(getIntent().hasExtra("playlist")) {
                    if (mVideoBundle == null) {
                        mVideoBundle = new VideoBundle(mContext, mVideoUri, getIntent(), mVideoBundleInterface);
                    } else if(mVideoBundle.checkVideoBundle(null)){
                        mVideoBundle.requestQuery();
                    } else {
                        mVideoBundle = null;
                    }
                } else {
                    mVideoBundle = null;
                }
                // DRM items are skipped before any request is built, so start is never called for
                // them.
                if (LGDrm.isDrmContent(mFilePath)) {
                    VLog.d(TAG, "This file is drm file, so go to next content");
                    playNext(manual);
                    return;
                } else {
                    start(true);
                    mDlnaController.setVideoBundleIndex(mVideoBundle);
                }
            }
        } else {
            mFilePath = null;
            if (mSmartShareProviderUri != null) {
                boolean hasSubtitle = false;
                // Checks the next item's subtitle; the bounds check keeps index plus 1 inside
                // mSubList.
                if (mSubList != null && mSelectedPosition + 1 < mSubList.length) {
                    if(mSubList[mSelectedPosition + 1] != null){
                        hasSubtitle = true;
                    }
                }
                VLog.d(TAG, "hasSubtitle : "+ hasSubtitle);
                dlnaPlaybackStop();
                mDlnaController.showConnectionProgress();
                if (mDlnaMediaPlayer != null) {
                    mDlnaMediaPlayer.mpStop();
                    mDlnaMediaPlayer.mpReset();
                }

                if (!hasSubtitle) {
                    if (mDlnaMediaPlayer == null) {
                        finish();
                        return;
                    }
                    if (mUrlList != null) {
                        // Example with three URLs: at index 2 a manual step wraps to 0 while an
                        // automatic step finishes; at index 0 either step moves to 1.
                        if (manual || mSelectedPosition + 1 < mUrlList.length) {
                            if (mSelectedPosition + 1 >= mUrlList.length) {
                                mSelectedPosition = 0;
                                mVideoUri.setUri(Uri.parse(mUrlList[mSelectedPosition]));
                            } else {
                                mSelectedPosition++;
                                mVideoUri.setUri(Uri.parse(mUrlList[mSelectedPosition]));
                            }
                            mDlnaMediaPlayer.mpSetDataSource(mVideoUri.getUri().toString());
                            mDlnaMediaPlayer.mpPrepareAsync();
                        } else {
                            finish();
                            return;
                        }
                    } else {
                        finish();
                        return;
                    }
                } else {
                    // The next item's subtitle download is started instead of preparing its URL
                    // here.
                    downloadSubtitleOfNextContentFromDMS(true);
                }
                String pushId = mPushId[mSelectedPosition];
                mSmartShareProviderUri = Uri.withAppendedPath(SmartShareMediaStore.FILES_URI, pushId).toString();
                if (mTitleList.length > 0) {
                    mTitle = mTitleList[mSelectedPosition];
                }
                VLog.d(TAG, "mSmartShareProviderUri : " + mSmartShareProviderUri);
                VLog.d(TAG, "mSelectedPosition : " + mSelectedPosition);
            } else {
                // Without a provider URI there is no list, so the step is ignored.
                VLog.d(TAG, "Content is not from DMS, so skip");
            }
        }
        setActionBarTitle();
    }

    /**
     * Local content re-reads the title from the media store by the URI's id, passing whether the
     * file is locked; the unknown-file string or a null title clears the action bar title.
     */
    public void setActionBarTitle() {
        if (mLocalFile) {
            Uri uri = mVideoUri.getUri();
            int id = VideoUtil.getIdFromUri(mContext, uri);
            mTitle = VideoUtil.getTitleFromId(mContext, id, VideoLockUtil.isLockedFile(uri));
        }
        VLog.d(TAG, "mTitle : " + mTitle);
        if (!mContext.getString(R.string.STR_lgeVideoplayer_FILEINFOUNKNOWNFILE_NORMAL).equals(mTitle) && mTitle != null) {
            mMPActionBar.setActionBarTitle(mTitle);
        } else {
            mMPActionBar.setActionBarTitle(null);
        }
    }

    /**
     * Starts the subtitle download for the neighbor of mSelectedPosition: offset +1 for next, -1
     * for previous. Example: at index 2, next reads mSubList[3] and mSubExtList[3]. playNext and
     * playPrev check that the neighbor's subtitle exists before calling.
     */
    public void downloadSubtitleOfNextContentFromDMS(boolean next) {
        VLog.d(TAG, "");
        int nextPos = next ? 1 : -1;
        if (mPlaySubtitle != null) {
            mPlaySubtitle.downloadSubtitle(mIsfirstdownload, mSubList[mSelectedPosition + nextPos], mSubExtList[mSelectedPosition + nextPos]);
        }
    }

    /**
     * Only records the state; no request is sent.
     */
    @Override
    public void setPlayerState(int state) {
        mSmartShareState = state;
    }

    /**
     * Stepping is possible with a provider URI, with local content opened from a list, or with an
     * AbbaListManager list; otherwise the next and previous keys seek by 10 instead.
     */
    @Override
    public boolean prevNextPossibleContent() {
        return mSmartShareProviderUri != null || (mLocalFile && mFromList) || mAbbaList.hasList();
    }

    /**
     * Up and down use separate action types; the request id is only logged, so mRequestId keeps
     * the last playback request.
     */
    @Override
    public void setVolume(boolean isUp) {
        LeccpInfo.ActionRequest.PlayRequest playRequest = new LeccpInfo.ActionRequest.PlayRequest();
        playRequest.setPlayActionType(isUp ? 5 : 6);
        String requestId = mLeccpManager.requestAction(sPlayerId, playRequest.getActionRequest());
        mActionRequest = isUp ? 5 : 6;
        VLog.d(TAG, "requestId : " + requestId);
    }

    /**
     * Mute and unmute use their own action types and, like setVolume, leave mRequestId untouched.
     */
    @Override
    public void setMute(boolean mute) {
        LeccpInfo.ActionRequest.PlayRequest playRequest = new LeccpInfo.ActionRequest.PlayRequest();
        playRequest.setPlayActionType(mute ? 7 : 8);
        String requestId = mLeccpManager.requestAction(sPlayerId, playRequest.getActionRequest());
        mActionRequest = mute ? 7 : 8;
        VLog.d(TAG, "requestId : " + requestId);
    }

    /**
     * Toggles on the recorded state: stopped starts from mStartTime, playing or buffering pauses,
     * and paused resumes.
     */
    public void doPauseResume() {
        switch (mSmartShareState) {
            case SMARTSHARE_STATE_STOPPED:
                start(false);
                break;
            case SMARTSHARE_STATE_PLAYING:
            case SMARTSHARE_STATE_BUFFERING:
                dlnaPlaybackPause();
                break;
            case SMARTSHARE_STATE_PLAYBACK_PAUSED:
                dlnaPlaybackResume();
                break;
            default:
                break;
        }
    }

    /**
     * Empty: this class ignores screen ratio changes.
     */
    @Override
    public void changeScreenRatio(int mode) {
    }

    /**
     * stop already marks the state stopped; setPlayerState writes the same value again.
     */
    public void dlnaPlaybackStop() {
        VLog.d(TAG, "dlnaPlaybackStop");
        stop();
        setPlayerState(SMARTSHARE_STATE_STOPPED);
    }

    /**
     * Unlike dlnaPlaybackPause, this also updates the play/pause button right away.
     */
    public void dlnaPlaybackResume() {
        resume();
        setPlayerState(SMARTSHARE_STATE_PLAYING);
        mDlnaController.updatePlayPauseBtn(SMARTSHARE_STATE_PLAYING, true);
    }

    public void dlnaPlaybackPause() {
        pause();
        setPlayerState(SMARTSHARE_STATE_PLAYBACK_PAUSED);
    }

    /**
     * Hides the action bar and system UI and locks the window; the status bar and navigation icons
     * are disabled only on the default display, matching onMovedToDisplay.
     */
    public void touchLock() {
        mTouchLocked = true;
        mMPActionBar.setActionBarVisibility(false);
        if (getDisplay().getDisplayId() == Display.DEFAULT_DISPLAY) {
            SystemUIUtil.setStatusBarOperationEnable(false, mStatusBarService);
            SystemUIUtil.setNaviagtionIconEnable(false, getWindow().getDecorView());
        }
        SystemUIUtil.setSystemUIShow(false, getWindow().getDecorView());
        VideoUtil.setLockStatus(getWindow(), true);
    }

    /**
     * Restores everything touchLock changed, then, while the guide preference is false, applies
     * lock status again with argument 2 as onMenuVisiblilityChanged does.
     */
    public void touchUnlock() {
        mTouchLocked = false;
        mMPActionBar.setActionBarVisibility(true);
        SystemUIUtil.setSystemUIShow(true, getWindow().getDecorView());
        SystemUIUtil.setNaviagtionIconEnable(true, getWindow().getDecorView());
        SystemUIUtil.setStatusBarOperationEnable(true, mStatusBarService);
        SharedPreferences pref = mContext.getSharedPreferences("com.lge.videoplayer_preferences", MODE_PRIVATE);
        boolean isShowGuidePopup = pref.getBoolean("dual_screen_guide_popup_value", false);
        VideoUtil.setLockStatus(getWindow(), false);
        if (!isShowGuidePopup) {
            VideoUtil.setLockStatus(getWindow(), true, 2);
        }
    }

    /**
     * Handles onPrepared: marks the DlnaMediaPlayer prepared, hides the connection progress,
     * records the size and the duration in seconds (95000 ms becomes 95), and sends the play
     * request from 0; the recorded size feeds the MIME fallback in start when no type is set.
     */
    MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer player) {
            mDlnaMediaPlayer.setMediaPlayerState(MPStatus.MPSTATE_PREPARED);
            mDlnaController.dismissConnectionProgress();
            mVideoWidth = player.getVideoWidth();
            mVideoHeight = player.getVideoHeight();
            mDuration = player.getDuration() / 1000;
            VLog.i(TAG, "mVideoWidth : " + mVideoWidth + ", mVideoHeight : " + mVideoHeight);
            start(true);
        }
    };

    /**
     * When PlayUtil.getToDoAfterPlay returns 1 for the preferences, an error moves on to the next
     * item as an automatic step and is reported handled. Otherwise the three known error kinds
     * stop the player and show a matching popup, other codes are only logged, and false is
     * returned.
     */
    MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            VLog.e(TAG, "onError : what = " + what);
            mDlnaMediaPlayer.setMediaPlayerState(MPStatus.MPSTATE_ERROR);
            int toDoAfterPlay = PlayUtil.getToDoAfterPlay(pref);
            if (toDoAfterPlay == 1) {
                playNext(false);
                return true;
            } else {
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        mDlnaMediaPlayer.mpStop();
                        if (mDlnaController != null) {
                            mDlnaController.dismissConnectionProgress();
                            mDlnaController.popupContentsError(mContext.getString(R.string.cannot_play_popup));
                        }
                        break;
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        mDlnaMediaPlayer.mpStop();
                        if (mDlnaController != null) {
                            mDlnaController.dismissConnectionProgress();
                            mDlnaController.popupContentsError(mContext.getString(R.string.server_error_msg));
                        }
                        break;
                    case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                        VLog.e(TAG, "onError() (extra:" + extra + "what:" + what + ")");
                        mDlnaMediaPlayer.mpStop();
                        if (mDlnaController != null) {
                            mDlnaController.dismissConnectionProgress();
                            mDlnaController.popupContentsError(mContext.getString(R.string.invalid_video_error_msg));
                        }
                        break;
                    // Other errors are ignored
                    default:
                        VLog.e(TAG, "onError() " + what + " IGNORING");
                        break;
                }
            }
            return false;
        }
    };

}
