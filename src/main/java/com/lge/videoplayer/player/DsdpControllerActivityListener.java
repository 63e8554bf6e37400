/*
 * Receives playback callbacks from the DSDP service and mirrors them on this activity's
 * controller. Once playback is prepared, it reads duration, position and bundle data from
 * mDsdpService and its presentation, draws the progress bar and title, and starts progress refresh
 * by posting message 1 to mHandler. Later callbacks pass buffering, subtitle and live state to
 * mDsdpControl, or show toasts or an error dialog. Fields such as m_iTotalTimeMsec, mErrorDialog
 * and mIntent are inherited from the base activity. The activity finishes on completion, when the
 * error dialog is confirmed or cancelled, or after handing the intent to another player when the
 * display is removed.
 */
package com.lge.videoplayer.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.videobundle.VideoBundle;
import com.lge.videoplayer.player.service.dsdp.DsdpPresentation;
import com.lge.videoplayer.player.service.dsdp.IDsdpCallback;
import com.lge.videoplayer.util.InfoMessage;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoUtil;

public class DsdpControllerActivityListener extends DsdpControllerBaseActivity {
    private static final String TAG = "DsdpControllerActivityListener";

    IDsdpCallback mCallback = new IDsdpCallback() {

        public void onPrepared() {
            VLog.d(TAG, "onPrepared");

            VideoBundle vb = null;
            // Reset first so the duration stays 0 when the service has no presentation.
            m_iTotalTimeMsec = 0;

            DsdpPresentation dp = mDsdpService.getDsdpPresentation();
            if (dp != null) {
                vb = dp.mVideoBundle;
                m_iTotalTimeMsec = dp.getDuration();
                mIsCNASContent = dp.isCNASContent();
            }

            // Integer division truncates: 125500 ms gives 125 s.
            m_iTotalTimeSec = m_iTotalTimeMsec / 1000;
            m_iCurrTimeMsec = mDsdpService.getCurrentPosition();

            // With forceDraw true the layout redraws even if the position equals the one it drew
            // last; no redraw happens here while m_bRepeatREWFF_State is true.
            if (m_bRepeatREWFF_State == false) {
                mDsdpControl.drawPlaybackProgressBar(true, m_iCurrTimeMsec, m_iTotalTimeMsec, getDownloadTime());
            }

            // Refresh through message 1 starts after 100 ms only if the service is already
            // playing; onProgressUpdate can start it later.
            if (mDsdpService.isPlaying()) {
                mHandler.sendEmptyMessageDelayed(1, 100);
            }

            // false draws the static icon instead of the play/pause animation.
            mDsdpControl.setPlayImgView(mDsdpService.isPlaying(), false);
            mDsdpControl.setVideoBundleIndex(vb);

            mMPActionBar.setActionBarTitle(mDsdpService.getTitle());
            mDsdpControl.setAudioOnlyContent(mDsdpService.isAudioOnly());
            invalidateOptionsMenu();

            // settingsOptionItemSelected runs again only when the newly prepared file differs from
            // mSettingFilePath and the settings or subtitle language screen is on top; a null path
            // skips the check.
            String filePath = VideoUtil.getFilePath(mContext, mDsdpService.getUri());
            if (filePath != null) {
                if (mSettingFilePath != null && !mSettingFilePath.equals(filePath)) {
                    if (VideoUtil.isTopActivity(mContext, "SettingActivity")
                            || VideoUtil.isTopActivity(mContext, "SubtitleLanguageSelectActivity")) {
                        settingsOptionItemSelected();
                    }
                }
            }
        }

        public void onCompletion() {
            VLog.d(TAG, "onCompletion");
            // Pending progress messages are dropped before finishing so no queued refresh is
            // delivered after playback ends.
            mHandler.removeMessages(1);
            if (mDsdpService != null) {
                // Marks the service finished before stopping it; both steps are skipped when
                // mDsdpService is null.
                mDsdpService.setIsFinished();
                mDsdpService.stopSelf();
            }
            finish();
        }

        public void onProgressUpdate() {
            // Posts message 1 at once; onProgressStop removes any copy still queued.
            mHandler.sendEmptyMessage(1);
        }

        public void onProgressStop() {
            mHandler.removeMessages(1);
        }

        public void onDisplayRemoved(Intent i) {
            VLog.d(TAG, "onDisplayRemoved");

            // The incoming intent is reused and only its target changes: streaming sessions go
            // back to StreamingPlayer with the fromdsdr action, all others to MediaView.
            if (mIsFromStreaming) {
                i.setClass(mContext, StreamingPlayer.class);
                i.setAction("com.lge.videoplayer.fromdsdr");
            } else {
                i.setClass(mContext, MediaView.class);
            }

            mIntent = i;
            startActivity(mIntent);
            finish();
        }

        public void dismissErrorPopup() {
            if (mErrorDialog != null && mErrorDialog.isShowing()) {
                mErrorDialog.dismiss();
                // Cleared so later calls do nothing until a new dialog is created.
                mErrorDialog = null;
            }
        }

        public void showErrorDialog(String errorMsg) {
            setControllerView(false);
            dismissPreparingProgress();

            // When the activity is not resumed a toast is shown as well; the dialog is still
            // built.
            if(!isResumed()) {
                showToastMessage(R.string.STR_lgeVideoplayer_POPUPNOTWORKPROPERLY_NORMAL);
            }

            // Kept in mErrorDialog so dismissErrorPopup can close it.
            mErrorDialog = new AlertDialog.Builder(mContext)
                .setTitle(R.string.VideoView_error_title)
                .setMessage(errorMsg)
                .setPositiveButton(R.string.sp_popupconfirmok_SHORT, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Both OK and cancel end the activity.
                        finish();
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    // Consume media and search keys while the error dialog is shown
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        VLog.i(TAG, "[showErrorDialog / AlertDialog.Builder] keycode = " + keyCode + "  event = " + event);
                        // Returning true consumes these keys; any other key falls through to
                        // default dialog handling, so back still cancels.
                        return (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE
                                || keyCode == KeyEvent.KEYCODE_MEDIA_REWIND
                                || keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                                || keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS
                                || keyCode == KeyEvent.KEYCODE_MEDIA_NEXT
                                || keyCode == KeyEvent.KEYCODE_SEARCH);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                }).show();
        }

        public void onInfo(int what, int extra) {
            // A result of 0 means no toast for this extra value.
            int infoMessage = InfoMessage.getInfoMessage(extra);
            if(infoMessage != 0) {
                showToastMessage(infoMessage);
            }

            switch(what) {
                // Codes 1 (extras 9210 or 9120 only) and VIDEO_NOT_PLAYING switch to audio-only
                // layout; 3 switches back; others are ignored.
                case 1:
                    if (extra == 9210 || extra == 9120) {
                        mDsdpControl.setAudioOnlyContent(true);
                    }
                    break;
                case 3:
                    mDsdpControl.setAudioOnlyContent(false);
                    break;
                case MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING:
                    mDsdpControl.setAudioOnlyContent(true);
                    break;
                default:
                    break;
            }
        }

        public void showToastMessage(int messageId) {
            VToast.show(DsdpControllerActivityListener.this, messageId, Toast.LENGTH_SHORT, true);
        }

        public void showPreparingProgress() {
            mDsdpControl.showPreparingProgress();
        }

        public void dismissPreparingProgress() {
            mDsdpControl.dismissPreparingProgress();
        }

        public void showBufferingProgress() {
            mDsdpControl.showBufferingProgress();
        }

        public void updateBufferingProgress(int progress) {
            mDsdpControl.updateBufferingProgress(progress);
        }

        public void dismissBufferingProgress() {
            VLog.d(TAG, "dismissBufferingProgress");
            mDsdpControl.dismissBufferingProgress();
        }

        public void updateBufferingUpdate(int percent) {
            mDsdpControl.updateBufferingUpdate(percent);
        }

        public void showSubtitleDownloadingProgress() {
            mDsdpControl.showSubtitleDownloadingProgress();
        }

        public void dismissSubtitleDownloadingProgress() {
            mDsdpControl.dismissSubtitleDownloadingProgress();
        }

        public void showLiveStreaming(int state) {
            mDsdpControl.setLiveBtn(state);
        }

        public void changePlayPauseButton() {
            // Animated icon change, unlike the static one drawn in onPrepared.
            mDsdpControl.setPlayImgView(mDsdpService.isPlaying(), true);
        }

        public void setPlaybackState(boolean isPlaying, int progress) {
            mSession.setPlaybackState(isPlaying, progress);
        }
    };

    /**
     * These lifecycle overrides only add logging around the base behaviour.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VLog.d(TAG, "onCreate");
    }

    @Override
    protected void onResume() {
        VLog.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
