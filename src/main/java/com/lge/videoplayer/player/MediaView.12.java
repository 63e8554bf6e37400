package com.lge.videoplayer.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.display.IHBMCallback;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.SurfaceView;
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
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.touchbehavior.TouchBehaviorDeterminer;
import com.lge.videoplayer.gadgets.touchbehavior.ZoomTouchBehavior;
import com.lge.videoplayer.gadgets.videospeedctrl.VideoSpeedCtrl;
import com.lge.videoplayer.iface.FineTuneInterface;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgeGifMakerInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.iface.SoundControlInterface;
import com.lge.videoplayer.player.service.dsdp.DsdpService;
import com.lge.videoplayer.ui.button.LgeDTS;
import com.lge.videoplayer.ui.button.LgeScreenRatio;
import com.lge.videoplayer.util.MiniViewChecker;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.PermissionUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoLockUtil;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.VideosDataBase;

public class MediaView extends PlayerActivity implements LgePlayerInterface,
	MPActionBar.OnMenuVisibilityCallback,
    ActionBarItemSelectedListener, GestureManager.GesturePopupInterface,
    GestureGuidePopup.GestureGuidePopupInterface, MPSmartShareInterface,
    MPPureSurroundInterface,
    GestureInterface, VideoSpeedCtrl.SpeedCtrlInterface, FineTuneInterface,
    TouchBehaviorDeterminer.TouchBehaviorDeterminerInterface, VMediaSession.IMediaSession,
    LgeAudioEffect.LgeAudioEffectInterface,
    LgeGifMakerInterface, PhoneState.PhoneStateChangeInterface,
    LgeDTS.LgeDTSChangeListener, ZoomTouchBehavior.ZoomStateChangeInterface,
    MiniViewChecker.MiniViewStateChange,
    SoundControlInterface {

    private static final String TAG = "MediaView";
    private static final int HIDE_ACTIONBAR_AFTER_ADD_DIALOG = 1;

    private static MediaView sImportedMediaView;
    public Menu mMenu;
    public boolean mHasFocus;
    private LGEVideoView mLgeVideoView;
    private GestureManager mGestureManager;
    private boolean mPowerOffReceiverInit = false;

    private boolean mQMemoOverlayReceiverInit = false;

    private boolean mDisplayManagerInit = false;
    private boolean mDisplayManagerExInit = false;
    private boolean mStatusBarReceiverInit = false;
    private boolean mLeccpListenerInit = false;

	private LGEMediaControlLayout mMediaControlLayout;

    SubtitleManager mSubtitleManager;


    public VideoUri mVideoUri;
    public boolean mPlayOnLockScreen;

    public AbbaListManager mAbbaList;
    public String mVideoTitle;
    public boolean mAnimatedPopoutContent;

    private boolean mIsCNASContent;
	private AlertDialog mPermissionDlg;

    private LgeAudioEffect mLgeAudioEffect = null;
    private int mSelectedOptionItem = 0;
    private boolean mOptionMenuVisible = false;
    private boolean mMediaViewRestart = false;
    private boolean mDreamingServiceReceiverInit = false;
    private LgeDTS mLgeDTS;

    /**
     * -1.0f means no floating speed is set; resetFloatingSpeed restores this value.
     */
    private float mFloatingSpeedControl = -1.0f;
    private MiniViewChecker mMiniViewChecker;

    /**
     * Passes each HBM state change reported by mDisplayManagerEx on to mBrightness.
     */
    private final IHBMCallback.Stub mHBMCallback = new IHBMCallback.Stub() {
        public void onHBMChangedCallback(boolean hbmState) {
            VLog.d(TAG, "mHBMCallback = " + hbmState);
            mBrightness.setHBMstate(hbmState);
        }
    };

    @Override
    public void goToDSDP(boolean isPopout) {
		if (!PermissionUtil.isAllowedSystemAlertWindow(this)) {
			// A second request while the permission dialog is up is ignored, so only one dialog
			// and one pause are ever pending.
			if (mPermissionDlg != null && mPermissionDlg.isShowing()) {
				VLog.d(TAG, "isShowing");
				return;
			}

			// isCheck is true for a popout, or when there is no view or it is not in a playback
			// state. It decides both what happens now and what the dismiss listener does later.
			boolean isCheck = (mLgeVideoView == null || mLgeVideoView.isInPlaybackState() == false);
			isCheck = isPopout || isCheck;
			final boolean isCheckedDirect = isCheck;

			mPermissionDlg = new AlertDialog.Builder(this)
					.setTitle(R.string.sp_dualplay_NORMAL)
					.setMessage(R.string.sp_permission_reason_Dualplay)
					.setPositiveButton(getText(R.string.sp_settings_SHORT),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									
									Intent intent = new Intent(
											"android.settings.action.MANAGE_OVERLAY_PERMISSION");
									intent.setData(Uri.parse("package:"
											+ mContext.getPackageName()));
									// The read-URI grant flag is copied only when this activity
									// itself was started with it.
									if ((getIntent().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) == Intent.FLAG_GRANT_READ_URI_PERMISSION) {
										intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									}

									startActivity(intent);
									finish();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									resumeByOptionMenu();
									dialog.dismiss();
								}
							}).setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							// For the isCheck case the dismiss toggles play and pause through the
							// control layout; otherwise it undoes the pauseByOptionMenu issued
							// when the dialog was shown. onDismiss also runs after either button
							// closes the dialog.
							if (isCheckedDirect) {
								if (mMediaControlLayout != null) {
									mMediaControlLayout.doPauseResume();
								}
							} else {
								resumeByOptionMenu();
							}
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}).create();
			mPermissionDlg.show();

			if (isCheck) {
				setIsAutoPlayScenarioExceptionCase(true, 205);
			} else {
				pauseByOptionMenu();
			}
			return;
		}

      Intent intent = new Intent(this, DsdpService.class);
      Intent currentIntent = getIntent();
      // A popout forwards the URI this activity was launched with; otherwise the URI of the item
      // currently playing is sent.
      Uri uri = isPopout ? currentIntent.getData() : mVideoUri.getUri();
      intent.setData(uri);
      if (currentIntent.hasExtra("sort")) {
          intent.putExtra("sort", currentIntent.getStringExtra("sort"));
      }
      if (currentIntent.hasExtra("is_favorite")) {
          intent.putExtra("is_favorite",
        		  currentIntent.getBooleanExtra("is_favorite", false));
      }

      if (mVideoUri.getSubtitlePath() != null) {
          intent.putExtra("subtitlepath", mVideoUri.getSubtitlePath());
      }

      // Name setting
      intent.putExtra("title", mVideoTitle);
      // Screen ratio setting
      intent.putExtra("screen_ratio_mode",
          LgeScreenRatio.getScreenRatioMode(mContext));
      // DRM setting
      if(!mIsCNASContent &&  mVideoUri.isDrmContent() ) {
      	intent.putExtra("LGDRM", true);
      }

      if (currentIntent.hasExtra("playlist")) {
      	intent.putStringArrayListExtra("playlist",
            currentIntent.getStringArrayListExtra("playlist"));
      }

      if (currentIntent.hasExtra("camera_mode")) {
          intent.putExtra("camera_mode",
              currentIntent.getIntExtra("camera_mode", 0));
      }
      int bucketId = -1;
      if (currentIntent.hasExtra("bucketid")) {
          bucketId = currentIntent.getIntExtra(
	              "bucketid", -1);
          intent.putExtra("bucketid", bucketId);
      }

      if (currentIntent.hasExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION)) {
          intent.putExtra(
              MediaStore.EXTRA_FINISH_ON_COMPLETION,
              currentIntent.getBooleanExtra(
                  MediaStore.EXTRA_FINISH_ON_COMPLETION, false));
      }

      if (isPopout) {
          if (currentIntent.hasExtra("cursor_position")) {
              intent.putExtra(
                  "cursor_position",
                  currentIntent.getIntExtra("cursor_position", -1));
          } else {
              // A popout always carries a cursor position, with -1 when the launching intent had
              // none.
              intent.putExtra("cursor_position", -1);
          }
          if (getIntent().hasExtra("lge_start_video_time")) {
              int startVideoTime = getIntent().getIntExtra(
                  "lge_start_video_time", 0);
              VLog.d(TAG, "StartTime ; " + startVideoTime);
              // -1 is not forwarded, so the service sees no start time rather than a negative one.
              if (startVideoTime != -1) {
                  intent.putExtra("lge_start_video_time", startVideoTime);
              }
          }
          if (currentIntent.hasExtra("position")) {
              intent.putExtra("position",
                  currentIntent.getIntExtra("position", -1));
          }
          intent.putExtra("animated_popout",
              mVideoUri.isAnimatedPopoutContent(mContext));
          // A popout starts fresh (bundle_continuous false). The in-place path sends the live
          // cursor, play position and subtitle sync value with bundle_continuous true.
          intent.putExtra("bundle_continuous", false);
      } else {
          // The control layout's live cursor takes precedence over the cursor_position in the
          // launching intent.
          if (mMediaControlLayout != null &&
              mMediaControlLayout.getCursor() != null) {
              intent.putExtra("cursor_position",
                  mMediaControlLayout.getCursor().getPosition());

          } else if (currentIntent.hasExtra("cursor_position")) {
              intent.putExtra("cursor_position",
                  currentIntent.getIntExtra("cursor_position", -1));
          }

          if(mLgeVideoView != null) {
          	int playPosition = mLgeVideoView.getCurrentPosition();
          	intent.putExtra("position", playPosition);
          }

          intent.putExtra("currentSyncTimeVal", getSubtitleSyncTimeVal());
          intent.putExtra("animated_popout", mAnimatedPopoutContent);
          intent.putExtra("bundle_continuous", true);
      }

        if (mSubtitleManager != null) {
            mSubtitleManager.makeIntent(intent, isPopout);
        }

        mAbbaList.setIntent(intent, this.getIntent());

        startService(intent); // DsdpService

        // The same intent that started DsdpService is reused for the controller activity, so both
        // get identical extras; only the target class and the reorder flag differ. This activity
        // then finishes.
        intent.setClass(this, DsdpControllerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

        MltUtil.sendIntent(this, "Video_DSDP");

        VLog.d(TAG, "finish mediaview");
        finish();
    }

    public void callWindowFocusChanged(boolean hasFocus) {
    	VLog.d(TAG, "onWindowFocusChanged hasFocus=" + hasFocus);
        if (hasFocus) {
            // Gaining focus always activates the media session. Losing it deactivates the session
            // only outside multi-window, when not resumed and when lock-screen playback is not
            // running.
            mSession.setMediaSessionActive(true);
        } else if (!isInMultiWindowMode() && !isResumed()
            && !isPlayOnLockScreenRunning()) {
            mSession.setMediaSessionActive(false);
        }

        // Outside multi-window, with the controls already hidden, the video view's layout is
        // hidden too, so the two stay in step.
        if (!isInMultiWindowMode() && mMediaControlLayout != null &&
	    	!mMediaControlLayout.isShowing()) {
        	if (mLgeVideoView != null) {
	        mLgeVideoView.hideLayout(true, true, true);
        	}
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
	    VLog.d(TAG, "onWindowFocusChanged hasFocus=" + hasFocus);
        mHasFocus = hasFocus;

        // While mMediaViewRestart is set, focus changes are recorded in mHasFocus but the session
        // and layout updates are skipped.
        if (!mMediaViewRestart) {
            callWindowFocusChanged(hasFocus);
        }
        if(!mHasFocus) {
            mLgeVideoView.requestLayout();
        }
        super.onWindowFocusChanged(hasFocus);
	}

    /**
         * @brief Register DisplayManagerListener & Callback.
         */
    public void registerDisplayManagerListener() {
        if (mDisplayManager != null) {
            // The init flags keep each listener registered at most once. A flag is set only after
            // registration succeeds, so a failed attempt is retried on the next call.
            if (false == mDisplayManagerInit) {
                mDisplayManager.registerDisplayListener(mDisplayListener, null);
                mDisplayManagerInit = true;
                VLog.i(TAG, "registerDisplayManagerListener");
            }
        }
        if (mDisplayManagerEx != null) {
            if (false == mDisplayManagerExInit) {
                try {
                    mDisplayManagerEx.registerHBMCallback(mHBMCallback);
                    mDisplayManagerExInit = true;
                    VLog.i(TAG, "registerHBMCallback");
                } catch (RemoteException e) {
                    VLog.e(TAG, e.getMessage());
                } catch (java.lang.NoClassDefFoundError e) {
                    VLog.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * @brief Unregister DisplayManagerListener & Callback.
     */
    public void unregisterDisplayManagerListener() {
        if (mDisplayManager != null) {
            // Unregistering only what the flags mark as registered keeps repeated calls harmless.
            if (true == mDisplayManagerInit) {
                mDisplayManager.unregisterDisplayListener(mDisplayListener);
                mDisplayManagerInit = false;
                VLog.i(TAG, "unregisterDisplayManagerListener");
            }
        }
        if (mDisplayManagerEx != null) {
            if (true == mDisplayManagerExInit) {
                try {
                    mDisplayManagerEx.unregisterHBMCallback(mHBMCallback);
                    mDisplayManagerExInit = false;
                    VLog.i(TAG, "unregisterDisplayManagerListener");
                } catch (RemoteException e) {
                    VLog.e(TAG, e.getMessage());
                }
            }
        }
    }

    private void unregisterListenerOnPause() {

        // Each receiver is unregistered only when its flag shows it was registered, since
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        if (mPowerOffReceiver != null && mPowerOffReceiverInit) {
            unregisterReceiver(mPowerOffReceiver);
            mPowerOffReceiverInit = false;
        }

        if (mQMemoOverlayReceiver != null && mQMemoOverlayReceiverInit) {
            unregisterReceiver(mQMemoOverlayReceiver);
            mQMemoOverlayReceiverInit = false;
        }

        unregisterDisplayManagerListener();

        unregisterTouchAreaContentObserver();

        if (mStatusBarReceiver != null && mStatusBarReceiverInit) {
            unregisterReceiver(mStatusBarReceiver);
            mStatusBarReceiverInit = false;
        }

        if (mDreamingServiceReceiverInit && mDreamingReceiver != null) {
            unregisterReceiver(mDreamingReceiver);
            mDreamingServiceReceiverInit = false;
        }
        if (mLgeDTS != null) {
          mLgeDTS.onPause();
        }
        if (mMiniViewChecker != null) {
        	mMiniViewChecker.unRegister();
        }

        if (mLeccpManager != null && mLeccpListenerInit) {
            mLeccpManager.unregister(mLeccpListener);
            mLeccpListenerInit = false;
        }

    }

    private final Handler mOptionMenuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message is posted only from onMenuVisiblilityChanged, 500 ms after the menu
            // hides with nothing selected.
            if (msg.what == HIDE_ACTIONBAR_AFTER_ADD_DIALOG) {
                resumeByOptionMenu();
                if (mMediaControlLayout != null) {
                    mMediaControlLayout.resetFadeoutTimer();
                }
            }
        }
    };

    public void zoomGestureReset() {
      if ( mGestureManager != null ) {
        mGestureManager.resetGestureCtrl();
      }
    }

    public boolean isUHDResolution() {
        // True if either the player reports UHD content or the media database records UHD for the
        // current id.
        return (VideoUtil.isUHDcontent(mMediaPlayer)
                       || VideosDataBase.isUHDResolution(getContentResolver(),
                               mVideoUri.getCurrentId()));
    }

    public void resetTemporarilyPlayOnLockScreenSetting(boolean isPopout) {
        // A popout always turns lock-screen playback off; otherwise the stored setting is
        // reloaded.
        if (isPopout == true) {
            mPlayOnLockScreen = false;
        } else {
            mPlayOnLockScreen = getPlayOnLockScreen();
        }
    }

    public void sendBroadcastToLockScreen() {
        Intent intent = new Intent();
        intent.setAction("com.lge.videoplayer.player.NOTICE");
        intent.putExtra("thumb_id", mVideoUri.getCurrentId());
    intent.putExtra("title", VideoUtil.getTitleFromId(mContext,
        mVideoUri.getCurrentId(),
            VideoLockUtil.isLockedFile(mVideoUri.getUri())));
    // The lock screen is told to show its default art for file-lock content, or when only audio is
    // playing.
    boolean showDefault = LGDrm.isFileLockContent(mVideoUri.getFilePath());
    VLog.d(TAG, "showDefault filelock=" + showDefault);
    if (!showDefault) {
      if (mLgeVideoView != null) {
        showDefault = mLgeVideoView.getOnlyAudioPlaying();
        VLog.d(TAG, "showDefault aod=" + showDefault);
      }
    }

    intent.putExtra("showDefault", showDefault);
    VLog.d(TAG, "showDefault result=" + showDefault);
        intent.putExtra("uri", mVideoUri.getUri().toString());

        sendBroadcast(intent);

    VLog.d(TAG, "thumb_id=" + mVideoUri.getCurrentId());
    VLog.d(TAG, "title=" + intent.getStringExtra("title"));
    }

    @Override
    public void changeScreenRatio(int resizeVal) {
		if (mLgeVideoView != null) {
			mLgeVideoView.setScreenSize(resizeVal);
		}
		if (mMediaControlLayout != null) {
			mMediaControlLayout.updateScreenRatioIcon(resizeVal);
		}
    }

    @Override
    public void resetGesture() {
        if (mGestureManager != null) {
            mGestureManager.resetGestureCtrl();
        }
    }

    @Override
    public MediaPlayerEx getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return mLgeVideoView;
    }

    public boolean isSupportRecentlyPlayed() {

		int cId = mVideoUri.getCurrentId();
		// An id of -1 means there is no current media id, so recently-played is not offered.
		if (cId == -1) {
            VLog.d("RecentlyPlayed no support");
            return false;
        } else {
			boolean isSupport = false;
			Uri uri = VideoUtil.getUriFromFilePath(this, (mVideoUri.getUri()
					.getPath()));
			if (null != uri && !VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
                isSupport = true;
            }

			if (mVideoUri.getUri().toString().startsWith("content://media")
					&& !VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
                isSupport = true;
            }
            return isSupport;
        }
    }

    	@Override
    	public void onMenuVisiblilityChanged(boolean isVisible) {
            VLog.d(TAG, "actionBar menu isVisible = " + isVisible);
            VLog.d(TAG, "mSelectedOptionItem = " + mSelectedOptionItem);
            // When the menu closes without an item selected, playback resumes 500 ms later through
            // mOptionMenuHandler. When an item was selected, the resume is left to that item's
            // handling and the selection is cleared.
            if (isVisible == false) {
                mOptionMenuVisible = false;
                if (mSelectedOptionItem == 0) {
                    mOptionMenuHandler.removeMessages(HIDE_ACTIONBAR_AFTER_ADD_DIALOG);
                    mOptionMenuHandler.sendEmptyMessageDelayed(HIDE_ACTIONBAR_AFTER_ADD_DIALOG, 500);
                } else {
                    mSelectedOptionItem = 0;
                }
            } else {
                mOptionMenuVisible = true;
                // Opening the menu cancels any pending resume and pauses playback, unless touch is
                // locked.
                if (!mTouchLocked) {
                    resetVolBrtGesture();
                    mOptionMenuHandler.removeMessages(HIDE_ACTIONBAR_AFTER_ADD_DIALOG);
                    pauseByOptionMenu();
                }
            }
        }

    @Override
    public boolean isShowing() {
        boolean isShowing = false;

        if (mMediaControlLayout != null) {
            isShowing = mMediaControlLayout.isShowing();
        }
        return isShowing;
    }

    public static void setMediaViewActivity(Context activity) {
        VLog.d(TAG, "mMediaViewAct : " + activity);
        // The cast throws ClassCastException for any Context that is not a MediaView.
        sImportedMediaView = (MediaView) activity;
    }

    public static MediaView getMediaViewActivity() {
        return sImportedMediaView;
    }

    public void resetVolBrtGesture() {
        if (mGestureManager != null) {
            mGestureManager.resetVolGestureCtrl();
            mGestureManager.resetBrtGestureCtrl();
        }
    }

    public float getFloatingSpeed() {
        return mFloatingSpeedControl;
    }

    public void resetFloatingSpeed() {
        mFloatingSpeedControl = -1.0f;
    }

    public boolean isLockedFileUri() {
        boolean retVal = false;

        if (mVideoUri != null) {
            VLog.d(TAG, "mVideoUri : " + mVideoUri);
            retVal = mVideoUri.isLockedFileUri();
        }

        VLog.d(TAG, "retVal : " + retVal);

		return retVal;

    }

    @Override
    public void itemSelected(int itemId) {
		// 1: smart share item
		if (itemId == 1) {
			// In multi-window, playback is paused first when isSmartShareSupportedFile returns 0.
			if (isInMultiWindowMode() && isSmartShareSupportedFile() == 0) {
                callPause();
            }
			popupSmartSharePush(true);
            return;
        }
    }

    @Override
    public void updateAudioEffect(boolean isOn) {
		VLog.i(TAG, "on : " + isOn);
		if (mLgeAudioEffect != null) {
			// The effect API takes an int, so on maps to 1 and off to 0.
			mLgeAudioEffect.setAudioEffects((isOn) ? 1 : 0);
        }
        if(mMPActionBar != null) {
            mMPActionBar.getMPPureSurround().refreshPureSurroundIcon(mMenu);
    }
    }

}
