package com.lge.videoplayer.player;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.lge.media.MediaPlayerEx;
import com.lge.videoplayer.R;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.actionbar.ActionBarItemSelectedListener;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.audioeffect.LgeAudioEffect;
import com.lge.videoplayer.gadgets.drm.lgdrm.LGDrm;
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.gadgets.helppopup.GestureGuidePopup;
import com.lge.videoplayer.gadgets.touchbehavior.TouchBehaviorDeterminer;
import com.lge.videoplayer.gadgets.touchbehavior.ZoomTouchBehavior;
import com.lge.videoplayer.gadgets.videobundle.VideoBundle;
import com.lge.videoplayer.gadgets.videospeedctrl.VideoSpeedCtrl;
import com.lge.videoplayer.iface.FineTuneInterface;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgeGifMakerInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.iface.SoundControlInterface;
import com.lge.videoplayer.player.service.gifmaker.GifMakerService;
import com.lge.videoplayer.player.service.gifmaker.IGifMakerService;
import com.lge.videoplayer.ui.button.LgeDTS;
import com.lge.videoplayer.ui.button.LgeGifMaker;
import com.lge.videoplayer.util.MiniViewChecker;
import com.lge.videoplayer.util.ReverseGeocoder;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoLockUtil;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.VideosDataBase;
import com.lge.videoplayer.util.appchecker.VideoStudioAppChecker;
import com.lge.videoplayer.util.appchecker.WallpaperAppChecker;

import java.io.File;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Player activity that also serves as the callback target for the action bar, gestures, speed
 * control, media session, GIF maker, phone state, quick cover and mini view.
 */
public class MediaView extends PlayerActivity implements LgePlayerInterface, MPActionBar.OnMenuVisibilityCallback,
        ActionBarItemSelectedListener, GestureManager.GesturePopupInterface,
        GestureGuidePopup.GestureGuidePopupInterface, MPSmartShareInterface,
        MPPureSurroundInterface, GestureInterface, VideoSpeedCtrl.SpeedCtrlInterface,
        FineTuneInterface, TouchBehaviorDeterminer.TouchBehaviorDeterminerInterface,
        VMediaSession.IMediaSession, LgeAudioEffect.LgeAudioEffectInterface, LgeGifMakerInterface,
        PhoneState.PhoneStateChangeInterface, LgeDTS.LgeDTSChangeListener, ZoomTouchBehavior.ZoomStateChangeInterface,
        MiniViewChecker.MiniViewStateChange, SoundControlInterface {

    private final static String TAG = "MediaView";

    private LgeGifMaker mLgeGifMaker;

    private Dialog mDetailInfoDlg = null;

    private AlertDialog mCopyrightDlg;

    private LGEVideoView mLgeVideoView;

    /**
     * -1 means no start position was supplied; getBookmarkExceptionCase falls back to the same
     * value when the "position" extra cannot be read as an int.
     */
    private int mSeek = -1;
    // QuickCover
    private LGEMediaControlLayout mMediaControlLayout;
    private PhoneState mPhoneState;

    private boolean mQuickCoverClosed;
    public boolean mPlayOnLockScreen;
    /**
     * Consumed once: setQuickCoverException clears it before restarting lock-screen playback.
     */
    private boolean mIsPOLSKilledByLMK = false;

    public VideoUri mVideoUri;

    private int mContentType = 1002;

    private boolean mIsAudioOnlyContent = false;

    public VideoBundle mVideoBundle;
    private boolean mIsBundle = false;

    /**
     * Shared dismiss handling: resume whatever the option menu paused, then show the control
     * layout again.
     */
    private class DialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            resumeByOptionMenu();
            if (mLgeVideoView != null) {
                mLgeVideoView.showLayout(true, true, true);
            }
        }
    }

    @Override
    public void seekTo(int seekTo) {
        if (mLgeVideoView != null) {
            mLgeVideoView.seekTo(seekTo);
        }
    }

    /**
     * Play-on-lock-screen takes precedence, so a closed cover counts only when not playing on the
     * lock screen.
     */
    public boolean getQuickCoverState() {
        return !mPlayOnLockScreen && mQuickCoverClosed;
    }

    public boolean isPauseStateOnQuickCoverMode() {
        boolean isPauseState = false;
        if (mPhoneState != null) {
            VLog.d(TAG, "mPhoneState : " + mPhoneState);
            VLog.d(TAG, "mPhoneState.getQuickCoverCallState() : " + mPhoneState.getQuickCoverCallState());
            VLog.d(TAG, "VideoUtil.sPauseState : " + VideoUtil.sPauseState);
            // Both branches need lock-screen playback with the cover closed; past that, pause
            // unless a quick-cover call is flagged, and with a call only when
            // VideoUtil.sPauseState is set.
            isPauseState = ((mPlayOnLockScreen && mQuickCoverClosed && !mPhoneState.getQuickCoverCallState())
                    || (mPlayOnLockScreen && mQuickCoverClosed && mPhoneState.getQuickCoverCallState() && VideoUtil.sPauseState)) ? true : false;
            // The call state is reset on every query, so a later query sees only calls flagged
            // after this one.
            mPhoneState.resetQuickCoverCallState();
        }
        return isPauseState;
    }

    public boolean getQuickCoverField() {
        return mQuickCoverClosed;
    }

    public void setQuickCoverException(MediaPlayerEx mMediaPlayer) {
        // Runs when the cover closed during lock-screen playback, or once after a lock-screen
        // session was marked killed.
        if ((mPlayOnLockScreen && mQuickCoverClosed) || mIsPOLSKilledByLMK) {
            VLog.d("mediaview activity", "setQuickCoverException - hasWindowFocus()" + hasWindowFocus());
            mIsPOLSKilledByLMK = false;
            startPlayOnLockScreen();
            if (mMediaPlayer != null) {
                // Both playback states are published, in this order, and only when a player is
                // present.
                mSession.setPlaybackState(2001005, mMediaPlayer);
                mSession.setPlaybackState(2001006, mMediaPlayer);
            }
        }
    }

    /**
     * Reads the bookmark position only when the "position" extra exists; USB storage file URIs and
     * URIs whose authority starts with "mms" are flagged with separate codes, other URIs just keep
     * the position.
     */
    private void getBookmarkExceptionCase (Intent intent) {
        if (intent.hasExtra("position")) {
            mSeek = intent.getIntExtra("position", -1);
            VLog.d(TAG, "intent.getAction() = " + intent.getAction());
            Uri uri = intent.getData();
            if (uri != null) {
                if (uri.toString().startsWith("file:///storage/USBstorage")) {
                    setIsBookmarkScenarioExceptionCase(true, 200, mSeek);
                } else if (uri.getAuthority() != null && uri.getAuthority().startsWith("mms")) {
                    setIsBookmarkScenarioExceptionCase(true, 202, mSeek);
                }
            }
        }
    }

    @Override
    public void setVzwOperatorGestureGuideShowed (
            boolean isShowedVZWOperatorGuide) {
        // Static field, so the value is shared by every instance.
        GestureManager.sIS_SHOWED_VZW_GESTURE_POPUP = isShowedVZWOperatorGuide;
    }

    /***
     * Fills the details list with the current video's information.
     */
    private void getDetailsDialog() {
        String detail = getString(R.string.sp_unknown_NORMAL);

        String strPath = mVideoUri.getFilePath();
        mDetailsArrayAdapter.clear();

        // Locked files are looked up in the lock store, all others in external MediaStore video.
        Uri uri = VideoLockUtil.isLockedFile(mVideoUri.getUri()) ?
                VideoLockUtil.LOCKLOCAL_VIDEO_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        VideosDataBase.ContentDetail contentDetails = VideosDataBase.getContentDetail(
                getContentResolver(), mVideoUri.getCurrentId(), uri);

        // The adapter receives the data before the null check; on null no rows are added after
        // clear(), so prepareInfoDialog does not show the dialog.
        mDetailsArrayAdapter.setDetailData(contentDetails);
        if (contentDetails == null) {
            VLog.d(TAG, "detail is null");
            return;
        }

        String extension = null;
        if (strPath != null) {
            // Extension is the text after the last dot, e.g. "/sdcard/a.b.mp4" gives "mp4".
            int i = strPath.lastIndexOf(".");
            if (i != -1) {
                extension = strPath.substring(i + 1);
            }
        }
        String strVideoName = null;
        if (VideoUtil.isRTLLanguage()) {
            // Wrap the title in left-to-right embedding marks for RTL locales
            strVideoName = "\u202a" + contentDetails.mTitle + "\u202c." + extension;
        } else {
            strVideoName = contentDetails.mTitle + "."
                    + extension;
        }
        String sTitle = getString(R.string.title) + " : " + strVideoName;
        mDetailsArrayAdapter.addItem(1, sTitle);

        String formatDate = PlayUtil.getDate(mContext, new Date(
                contentDetails.mDate));
        mDetailsArrayAdapter.addItem(2, formatDate);

        // Get and check for Video'S mime type details
        String sType = contentDetails.mMime != null ? contentDetails.mMime
                : detail;
        mDetailsArrayAdapter.addItem(3,
                getString(R.string.type) + " : " + sType);

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        mmr.setDataSource(strPath);

        String sLocation = mmr
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);

        if (sLocation != null) {
            // Every character of "+|-|/" is a separate delimiter, '|' included. E.g.
            // "+37.5665+126.9780/" yields 37.5665 and 126.9780.
            StringTokenizer st = new StringTokenizer(sLocation, "+|-|/");
            double location[] = new double[2];
            int i = 0;

            while (st.hasMoreTokens()) {
                location[i] = Double.valueOf(st.nextToken());
                i++;
            }
            ReverseGeocoder gps = new ReverseGeocoder(mContext);
            Address addr = gps.lookupAddress(location[0], location[1]);

            // The location row appears only when the reverse lookup returns an address.
            if (addr != null) {
                mDetailsArrayAdapter.addItem(13,
                        getString(R.string.location) + " : "
                                + gps.getFullAddressLineString(addr));
            }
        }

        // Get and check for Video'S Duration details
        String sDuration = getString(R.string.duration)
                + " : "
                + PlayUtil.getDurFormat(String
                        .valueOf(contentDetails.mDuration));
        mDetailsArrayAdapter.addItem(4, sDuration);

        // Get and check for Video'S Resolution details
        String sResolution = contentDetails.mVideoResolution != null
                && !"nullxnull".equals(contentDetails.mVideoResolution) ? contentDetails.mVideoResolution
                : detail;
        mDetailsArrayAdapter.addItem(5,
                getString(R.string.resolution) + " : " + sResolution);

        // Get and check for Video's size details
        String sSize = getString(R.string.sp_size_detail_title_SHORT)
                + " : "
                + Formatter.formatFileSize(this, contentDetails.mFileSize);
        mDetailsArrayAdapter.addItem(6, sSize);

        String info = null;
        // A limited license shows remaining uses and days, each only when known; otherwise a
        // single unlimited validity row is shown. The forward row needs a file path.
        if (mVideoUri.isDrmContent() ) {
            info = getString(R.string.protect) + " : "
                    + getString(R.string.sp_file_info_drm_yes_NORMAL);
            mDetailsArrayAdapter.addItem(7, info);
            if (strPath != null && LGDrm.isContentLimited(mContext, strPath) == false) {
                mDetailsArrayAdapter
                        .addItem(
                                8,
                                getString(R.string.valid_for)
                                        + " : "
                                        + getString(R.string.STR_lgeVideoplayer_DETAILUNLIMITED_NORMAL));
            } else if (strPath != null) {
                String remainingHits = LGDrm.getRemainingHits(mContext, strPath);
                if (remainingHits != null) {
                    mDetailsArrayAdapter
                            .addItem(9, getString(R.string.use_left) + " : " + remainingHits);
                }
                String remainingDays = LGDrm.getRemainingDays(mContext, strPath);
                if (remainingDays != null) {
                    mDetailsArrayAdapter.addItem(
                            10, getString(R.string.valid_for) + " : " + remainingDays);
                }
            }
            if (strPath != null) {
                boolean forwardPossible = LGDrm.isForwardPossible(MediaView.this, strPath);
                info = getString(R.string.STR_lgeVideoplayer_DETAILFROWARD_NORMAL) + " : "
                        + getString(forwardPossible ? R.string.yes : R.string.no);
                mDetailsArrayAdapter.addItem(11,
                        info);
            }
        } else {
            // Non-DRM content with a positive protected_type is still marked protected, but
            // without validity or forward rows.
            if (contentDetails.protected_type > 0) {
                info = getString(R.string.protect) + " : "
                        + getString(R.string.sp_file_info_drm_yes_NORMAL);
                mDetailsArrayAdapter.addItem(7, info);
            }
        }

        if (strPath != null) {

            File file = new File(strPath);
            String absPath = file.getAbsolutePath();
            String path = absPath.substring(0, absPath
                    .lastIndexOf(File.separator));
            path += "/";
            mDetailsArrayAdapter.addItem(12, getString(R.string.sp_path_detail_title_SHORT) + " : \u202a" + path);
        }
    }

    private boolean isAvailablePlaySpeed() {
        // The null check on mLgeVideoView comes first; mVideoUri is assumed non-null.
        return mLgeVideoView != null && !mVideoUri.getIsSlowMotion()
                && !mLgeVideoView.getVideoOnlyFile()
                && mVideoSpeedCtrl.checkSpeedControlPossible(mMediaPlayer)
                && !isCNASContent();
    }

    private boolean mIsCNASContent;

    private boolean isSupportWallpaperSetting() {
        if (mIsCNASContent) return false;
        // Limited DRM content returns true here, before the audio-only and frame-size checks
        // below. Other DRM content reaches the general block, which excludes DRM, so it returns
        // false.
        if (mVideoUri.isDrmContent()) {
            if (!WallpaperAppChecker.isSupported(mContext))
                return false;
            if (mVideoUri.isLockedFileUri()) {
                return false;
            }
            if (LGDrm.isContentLimited(MediaView.this,
                    mVideoUri.getFilePath())) {
                return true;
            }
        }
        if (WallpaperAppChecker.isSupported(mContext)
                && mContentType != 1001
                && mContentType != 1000
                && !mVideoUri.isDrmContent()
                && !LGDrm.isFileLockContent(mVideoUri.getFilePath())
                && !isCNASContent()) {
            // audio-only playback has no frame to use as wallpaper
            if (mLgeVideoView.getOnlyAudioPlaying()) {
                VLog.d(TAG, "getOnlyAudioPlaying is true");
                return false;
            }
            return (mLgeVideoView != null) ? mLgeVideoView.getVideoWidth() != 0
                    && mLgeVideoView.getVideoHeight() != 0 : false;
        }
        return false;
    }

    private boolean isSupportGIFMaker() {
        boolean isGIFAvailable = false;
        // DRM is checked both by URI and by file path.
        if (mVideoUri.isDrmContent()
                || LGDrm.isDrmContent(mVideoUri.getFilePath())){//Drm content
            VLog.d(TAG, "this is drm file");
            isGIFAvailable = false;
        } else if (mIsAudioOnlyContent //audio-only content
                || mVideoUri.getFilePath() == null
                || mVideoUri.getCurrentId() == -1
                || LGDrm.isFileLockContent(mVideoUri.getFilePath())
                || mContentType == 1000
                || mContentType == 1001
                || VideoUtil.is8KUHDcontent(mMediaPlayer)) {
                    isGIFAvailable = false;
        } else {
            // UHD content depends only on the chipset flag; the launch-source checks below apply
            // only to non-UHD content.
            if (isUHDResolution()) {
                isGIFAvailable = !VideoPlayerSettings.IS_SM7250_CHIPSET
                        ? true : false;
            } else {
                // Not allowed in secure mode, or when launched with finishOnCompletion, from
                // EMAIL, or from mms.
                isGIFAvailable = !mIsSecureMode
                        && !getIntent().getBooleanExtra(
                                "android.intent.extra.finishOnCompletion", false)
                        && !"EMAIL".equals(getIntent().getStringExtra(
                                "intentFrom"))
                        && !getIntent().getBooleanExtra(
                                "from_mms", false);
            }
        }
        VLog.d(TAG, "isSupportGIFMaker : " + isGIFAvailable);
        return isGIFAvailable;
    }

    private boolean isSupportEdit() {
        return VideoStudioAppChecker.isSupported(MediaView.this)
                && isEditable();
    }

    /**
     * Needs a media id other than -1, no DRM by either check, no lock, and the same launch-source
     * rules as GIF making.
     */
    private boolean isEditable() {
        boolean retValue = false;
        if (mIsCNASContent) return false;
        if (mVideoUri.getCurrentId() != -1
                && !mVideoUri.isDrmContent()) {
            String filePath = mVideoUri.getFilePath();
            if (filePath != null && !LGDrm.isDrmContent(filePath)
                    && !mVideoUri.isLockedFileUri()) {
                if (!mIsSecureMode
                        && !getIntent().getBooleanExtra("android.intent.extra.finishOnCompletion", false)
                        && !"EMAIL".equals(getIntent().getStringExtra("intentFrom"))) {
                    if (getIntent().getBooleanExtra("from_mms", false)) {
                        return false;
                    } else {
                        retValue = true;
                    }
                }
            }
            VLog.d(TAG, "retValue : " + retValue);
        }
        return retValue;
    }

    private void checkVideoBundle(Intent intent) {
        // An existing bundle that recognises the intent is requeried; otherwise it is replaced,
        // even when the new intent is not a bundle.
        if (mVideoBundle != null && mVideoBundle.checkVideoBundle(intent)) {
            mVideoBundle.requestQuery();
            mIsBundle = true;
        } else {
            mVideoBundle = new VideoBundle(mContext, mVideoUri, intent, mVideoBundleInterface);
            if (mVideoBundle.checkVideoBundle(intent)) {
                mIsBundle = true;
            } else {
                mIsBundle = false;
            }
        }

        // The control layout is handed the bundle and its index is refreshed on every call.
        if (mMediaControlLayout != null) {
            mMediaControlLayout.setVideoBundle(mVideoBundle);
            mMediaControlLayout.setVideoBundleIndex();
        }
    }

    public boolean getIsBundle() {
        return mIsBundle;
    }

    private void createInfoDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);

        // A new adapter per dialog; getDetailsDialog relies on it, so this must run before
        // prepareInfoDialog.
        mDetailsArrayAdapter = new DetailsArrayAdapter(this);
        ListView listView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.details_list, null, false);
        listView.setAdapter(mDetailsArrayAdapter);

        adb.setTitle(R.string.sp_Details_NORMAL);
        adb.setView(listView);
        adb.setCancelable(true);
        adb.setNegativeButton(mContext.getString(R.string.sp_close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        // On cancel, resumeByOptionMenu runs here and again from DialogDismissListener.
        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                resumeByOptionMenu();
            }
        });
        adb.setOnDismissListener(new DialogDismissListener());

        // The old dialog's dismiss listener is removed first, so replacing it does not resume
        // playback or show the layout.
        if (mDetailInfoDlg != null && mDetailInfoDlg.isShowing()) {
            mDetailInfoDlg.setOnDismissListener(null);
            mDetailInfoDlg.dismiss();
            mDetailInfoDlg = null;
        }

        mDetailInfoDlg = adb.create();
    }

    private void prepareInfoDialog() {
        getDetailsDialog();

        // Shown only when getDetailsDialog added at least one row.
        if (mDetailInfoDlg != null && mDetailsArrayAdapter.getCount() > 0) {
            mDetailInfoDlg.show();
        }
    }

    /**
     * Display dialog box
     */
    private void showDialogMediaview(int id) {
        // Only id 3 is handled; other ids are ignored.
        switch (id) {
        case 3:
            createInfoDialog();
            prepareInfoDialog();
            break;
        default:
            break;
        }
    }


    private void showGifCopyrightDialog() {
        if (mCopyrightDlg != null && mCopyrightDlg.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View checkBoxLayout = inflater.inflate(33751061, null);
        LinearLayout container = (LinearLayout) checkBoxLayout.findViewById(android.R.id.content);
        View copyrightItem = inflater.inflate(33751045, container, false);
        View doNotShowAgainItem = inflater.inflate(33751052, container, false);
        container.addView(copyrightItem);
        container.addView(doNotShowAgainItem);
        TextView copyrightInfo = (TextView)copyrightItem.findViewById(android.R.id.text1);
        copyrightInfo.setText(R.string.gif_copyright_info);

        final CheckBox cb = (CheckBox) doNotShowAgainItem.findViewById(android.R.id.checkbox);
        cb.setText(R.string.sp_do_not_show_this_again_NORMAL);
        // Checked by default, so OK stores the flag unless the user unchecks it.
        cb.setChecked(true);

        builder.setTitle(R.string.create_gif);
        builder.setView(checkBoxLayout);
        builder.setNegativeButton(getText(R.string.sp_popupconfirmok_SHORT),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (cb.isChecked()) {
                            // commit() writes synchronously before the GIF menu opens.
                            PreferenceManager.getDefaultSharedPreferences(mContext)
                                    .edit().putBoolean("gif_copyright_popup", true).commit();
                        }
                        if (mLgeGifMaker != null) {
                            // The GIF menu receives the slow-motion flag and current play speed,
                            // so it matches the playback state.
                            mLgeGifMaker.createGIFMakerMenuDialog(mLgeVideoView,
                                    mVideoUri.getIsSlowMotion(), mVideoSpeedCtrl.getCurrentPlaySpeed());
                        }
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialog != null) {
                   dialog.dismiss();
                }
                // Playback resumes on cancel here, because the dismiss override below does not
                // call the base listener.
                resumeByOptionMenu();
            }
        });
        // Overrides onDismiss without calling super, so resumeByOptionMenu and showLayout do not
        // run on dismiss.
        builder.setOnDismissListener(new DialogDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCopyrightDlg != null && mCopyrightDlg.isShowing()) {
                    mCopyrightDlg.setOnDismissListener(null);
                    mCopyrightDlg.dismiss();
                    mCopyrightDlg = null;
                }
            }
        });
        mCopyrightDlg = builder.create();
        mCopyrightDlg.show();
    }

    private IGifMakerService mGifMakerService;

    private void connectGifMakerService() {
        VLog.d(TAG, "connectGifMakerService");
        // Binds only when no service is held; with a held service the GIF is created directly.
        if (mGifMakerService == null) {
            Intent intent = new Intent(MediaView.this, GifMakerService.class);
            // The service receives this activity's task id.
            intent.putExtra("TASK_ID", getTaskId());
            VLog.d(TAG, "getTaskID() = " + getTaskId());
            // BIND_AUTO_CREATE starts the service if it is not running.
            bindService(intent, mGifServiceConn, Context.BIND_AUTO_CREATE);
        } else {
            createGif();
        }
    }
}
