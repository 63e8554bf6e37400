/*
 * Acts as the on-device controller for video that DsdpService plays on an external presentation
 * display. onCreate binds to the service, and onServiceConnected stores the binder and service,
 * registers callbacks and builds the subtitle sync control. Until that connection arrives,
 * mDsdpService and mServiceBinder are null, so most handlers check them first. The lifecycle
 * methods call the binder's onStop on resume and its onStart when the activity stops without
 * finishing. Key and touch input is forwarded to the service as play, pause, seek, volume and
 * controller-visibility requests. Fast-forward and rewind holds share repeat counters that
 * onKeyDown advances and onKeyUp resets.
 */
package com.lge.videoplayer.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lge.videoplayer.R;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.subtitle.SubtitleSyncControl;
import com.lge.videoplayer.iface.DsdpDlnaInterface;
import com.lge.videoplayer.player.service.dsdp.DsdpPresentation;
import com.lge.videoplayer.player.service.dsdp.DsdpService;
import com.lge.videoplayer.util.NotchUtils;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoUtil;

/**
 * The service is handed mContext cast to DsdpDlnaInterface, which this class implements, so that
 * cast succeeds only while mContext is an object implementing that interface.
 */
public class DsdpControllerActivity extends DsdpControllerActivityListener
		implements DsdpDlnaInterface, VMediaSession.IMediaSession {
	private static final String TAG = "DsdpControllerActivity";
	/**
	 * Set true right after bindService, before the connection is delivered, so onDestroy unbinds
	 * even if onServiceConnected never ran. Cleared on disconnect, so onDestroy then skips
	 * unbindService.
	 */
	private boolean mBound = false;

	/**
	 * Wall-clock start of the current 500 ms hold step. It advances by fixed steps rather than
	 * being set to the event time.
	 */
	private long mLastKeyTime = 0;
	/**
	 * Zero means no fast-forward or rewind key-down has been seen since the last key-up.
	 */
	private int mRepeatCount = 0;
	/**
	 * Number of 500 ms steps completed in the current hold. It is passed as the step count to
	 * setFFTargetPosition or setREWTargetPosition.
	 */
	private int mRepeatInterval = 0;

	private final static int REPEATED_BTN_INTERVAL = 500;
	/**
	 * Step count used for a single media-next or media-previous press while streaming.
	 */
	private final static int FF_RW_BTN_INTERVAL = 10;

	private ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder serviceBinder) {
			try {
				// Without an external display the activity finishes before any field is set, so
				// mDsdpService stays null and every null-checked handler becomes a no-op.
				if (!VideoUtil.isPresentationDisplay(mContext)) {
					VLog.e(TAG, "There is no external display.");
					finish();
					return;
				}

				mServiceBinder = (DsdpService.LocalBinder) serviceBinder;
				mDsdpService = mServiceBinder.getService();
				mDsdpService.setDsdpDlnaInterface((DsdpDlnaInterface) (DsdpControllerActivity.this.mContext));
				mIsFromStreaming = mDsdpService.getIsFromStreaming();
				VLog.d(TAG, "mIsFromStreaming is " + mIsFromStreaming);
				mDsdpService.registerCallback(mCallback);
				mBound = true;

				// Rebuilds the options menu now that service-derived state such as
				// mIsFromStreaming is known.
				invalidateOptionsMenu();

				SubtitleManager subtitleManager = mDsdpService.getSubtitleManager();
				// A missing subtitle manager still yields a sync control, built with a null
				// subtitle.
				mSubtitleSyncControl = new SubtitleSyncControl(mContext,
						findViewById(R.id.root),
						subtitleManager != null ? subtitleManager.getPlaySubtitle() : null);
				mSubtitleSyncControl.mControlListener = new SubtitleSyncControl.SubtitleSyncControlListener() {
					@Override
					public void controlHide() {
						getActionBar().hide();
						setControllerView(false);
					}

					@Override
					public void controlShow() {
						getActionBar().show();
						setControllerView(true);
						SystemUIUtil.setSystemUIShow(true, getWindow().getDecorView());
					}
				};
				// The service receives the sync control only when a subtitle is actually loaded.
				if (subtitleManager != null && subtitleManager.getPlaySubtitle() != null && mSubtitleSyncControl != null) {
					mDsdpService.setSubtitleSyncControl(mSubtitleSyncControl);
				}

				VLog.d(TAG, "onServiceConnected");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0) {
			mBound = false;
			VLog.d(TAG, "onServiceDisconnected");
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VLog.d(TAG, "onCreate");

		try {
			// False on a fresh instance, so binding happens once per activity instance.
			if (!mBound) {
				VLog.d(TAG, "doBindService");
				bindService(new Intent(DsdpControllerActivity.this, DsdpService.class), mConnection,
				        Context.BIND_AUTO_CREATE);
				mBound = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		VLog.d(TAG, "onResume");
		super.onResume();
		// Skipped entirely when the service connection has not yet been delivered.
		if (mDsdpService != null) {
			// Pairs with onStop below, which calls the binder's onStart when the activity goes to
			// the background without finishing.
			if (mServiceBinder != null && mServiceBinder.isRunning()) {
				mServiceBinder.onStop();
			}

			mDsdpService.changeSubtitleSetting();

			// After completion, this shows the play-state icon, draws progress at the current
			// position and forces the controls visible. In the start state it only posts message 1
			// to mHandler.
			if (mDsdpService.isInPlayCompleted()) {
				mDsdpControl.setPlayImgView(mDsdpService.isPlaying(), false);
				mDsdpControl.drawSeekTargetProgressBar(mDsdpService.getCurrentPosition(),
						m_iTotalTimeMsec, getDownloadTime());
				setControllerView(true);
			} else if (mDsdpService.isInStartState()) {
				if (mIsFromStreaming) {
					Intent intent = getIntent();
					String language_index = null;
					if (intent.hasExtra("language_index")) {
						language_index = intent.getStringExtra("language_index");
					}
					mDsdpControl.setPlayImgView(mDsdpService.isPlaying(), false);
				}
				mHandler.sendEmptyMessage(1);
			}
		}

		// playing started
		VideoUtil.sendIntent(mContext,
				"com.lge.videoplayer.intent.action.PLAYING_STARTED");
	}

	@Override
	protected void onStart() {
		super.onStart();
		NotchUtils.setDisplayCutoutMode(DsdpControllerActivity.this);
	}

	@Override
    protected void onPause() {
        super.onPause();
        // Clears the window lock status whenever the activity leaves the foreground.
        VideoUtil.setLockStatus(getWindow(), false);

		// playing stopped
		VideoUtil.sendIntent(mContext,
				"com.lge.videoplayer.intent.action.PLAYING_STOPPED");
    }

	@Override
	protected void onStop() {
		super.onStop();
		// Not called while finishing, so a closing controller does not trigger the binder's
		// onStart.
		if (!isFinishing() && mServiceBinder != null) {
			mServiceBinder.onStart();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Stops the binder only when the presentation is absent or already finished and the
			// binder reports running.
			if (mDsdpService != null
					&& (mDsdpService.getDsdpPresentation() == null || mDsdpService
					.getDsdpPresentation().mIsFinished)
					&& (mServiceBinder != null && mServiceBinder.isRunning())) {
				mServiceBinder.onStop();
			}
			if (mBound) {
				VLog.d(TAG, "doUnbindService");
				unbindService(mConnection);
				mBound = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
		super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);

		// update notch setting
		NotchUtils.setDisplayCutoutMode(DsdpControllerActivity.this);

		// The touch-lock button is hidden in multi-window mode, and controller spacing is
		// recomputed either way.
		mDsdpControl.setVisibilityTouchLockButton(isInMultiWindowMode ? View.GONE : View.VISIBLE);
		mDsdpControl.setWeightOfControllerSpace();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		VLog.d(TAG, "onConfigurationChanged: " + newConfig);
		super.onConfigurationChanged(newConfig);
		mDualScreenGuidePopup.onConfigurationChanged();

		// An unlock icon that was visible is shown again under the new configuration.
		if(mDsdpControl.isTouchUnlockBtnShown()) {
			mDsdpControl.showTouchUnlockIcon(true);
		}
		mDsdpControl.setWeightOfControllerSpace();
	}

	@Override
	public View getRootView() {
		return (mDsdpControl != null) ? mDsdpControl.getRootView() : null;
	}

	/**
	 * Process control visibility as touch event(Up)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_UP toggles the controller. This requires no touch lock, a hidden sync
		// control, a bound service and playback that has not completed.
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (!mTouchLocked
					&& mSubtitleSyncControl != null
					&& !mSubtitleSyncControl.getSubtitleSyncControlShow()
					&& mDsdpService != null
					&& !mDsdpService.isInPlayCompleted()) {
				if (mDsdpService.getDsdpPresentation()
						.getDsdpControlVisiblility() == View.VISIBLE) {
					mDsdpService.setControllerView(false);
				} else {
					mDsdpService.setControllerView(true);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void changeScreenRatio(int curScreenRatio) {
		if (mDsdpService != null) {
			mDsdpService.changeScreenRatio(curScreenRatio);
		}
		if (mDsdpControl != null) {
			mDsdpControl.updateScreenRatioIcon(curScreenRatio);
		}
	}

	@Override
	public void changeMultiUser() {
		finish();
	}

	@Override
	protected void onUserLeaveHint() {
		VLog.e(TAG, "onUserLeaveHint");
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The media session is active only while this window has focus.
		if (hasFocus) {
		    mSession.setMediaSessionActive(true);
		} else {
		    mSession.setMediaSessionActive(false);
		}

		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		VLog.d(TAG, "DSDP : dispatchKeyEvent - " + event);

		switch(keyCode) {
		case KeyEvent.KEYCODE_HOME:
		case KeyEvent.KEYCODE_BACK:
			// Home or Back while touch-locked is consumed and only reveals the unlock icon.
			if(mTouchLocked) {
				mDsdpControl.showTouchUnlockIcon(true);
				return true;
			}
			break;
		case KeyEvent.KEYCODE_MENU:
		    if(mTouchLocked) {
		        mDsdpControl.showTouchUnlockIcon(true);
		        return true;
		    }

			// Menu is swallowed while the sync control is shown and playback has completed.
			if (getSubtitleSyncControlShow()
					&& mDsdpService != null
					&& mDsdpService.isInPlayCompleted()) {
				// do nothing
				return true;
			}
			break;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (mDsdpService != null) {
				// With dual audio on, volume keys show a toast instead of the volume dialog and
				// are consumed.
				if (mDsdpService.isDualAudioOn()) {
					VToast.show(getApplicationContext(),
							R.string.dualaudio_adjustvolume_msg);
					return true;
				}
				mDsdpService.showVolumeDialog();
			}
			return super.onKeyUp(keyCode, event);
		case KeyEvent.KEYCODE_CAMERA:
		case KeyEvent.KEYCODE_DEL:
			Configuration config = getResources().getConfiguration();
			if (config.keyboard == Configuration.KEYBOARD_12KEY) {
				// do nothing
				return super.onKeyUp(keyCode, event);
			}
			break;

		// Headset-hook key-up is always consumed, even though onKeyDown returns false for it.
		case KeyEvent.KEYCODE_HEADSETHOOK:
		    if(mTouchLocked) {
		        mDsdpControl.showTouchUnlockIcon(true);
		    }
		    return true;
		case KeyEvent.KEYCODE_HOME:
            // Home key-up shows the guide popup with the current dual-audio state and is always
            // consumed.
            if (mDsdpService != null) {
                mDualScreenGuidePopup.showGuidePopup(mDsdpService.isDualAudioOn());
            }
            return true;
		case KeyEvent.KEYCODE_MEDIA_NEXT :
			mediaNextPrevKeyUpProcess(true); // true : ff
			return true;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS :
			mediaNextPrevKeyUpProcess(false); // false : rew
			return true;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
		case KeyEvent.KEYCODE_MEDIA_REWIND:
			// Only seek if a repeat step actually ran. A quick tap never sets the flag, so it does
			// not seek here. All counters are reset so the next press starts again from the first
			// key-down.
			if (m_bRepeatREWFF_State) { // up
				m_bRepeatREWFF_State = false;
				if (mDsdpService != null) {
					// Seeks to the target computed by the last repeat step in
					// mediaFfRewKeydownProcess.
					mDsdpService.seekVideoPlayback(m_iTargetTimeMsec);
				}
			}
			mRepeatCount = 0;
			mRepeatInterval = 0;
			mLastKeyTime = 0;
			return true;
		case KeyEvent.KEYCODE_DVR:
		case KeyEvent.KEYCODE_STB_POWER:
		case KeyEvent.KEYCODE_CONTACTS:
			Configuration configu = getResources().getConfiguration();
			if (configu.keyboard == Configuration.KEYBOARD_12KEY) {
				// do nothing
				return super.onKeyUp(keyCode, event);
			}
			return super.onKeyUp(keyCode, event);
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open sync control. Otherwise the service is marked finished and
			// super handles Back.
			if (getSubtitleSyncControlShow()) {
				subtitleSyncControlHide();
				return true;
			}

			if (mDsdpService != null) {
				mDsdpService.setIsFinished();
			}
			break; // finish

		case KeyEvent.KEYCODE_SEARCH:
		case KeyEvent.KEYCODE_INFO:
		case KeyEvent.KEYCODE_APP_SWITCH:
	        if(mTouchLocked) {
	            mDsdpControl.showTouchUnlockIcon(true);
	            return true;
	        }
			break;
		}

		return super.onKeyUp(keyCode, event);
	}

	/**
	 * Toggles m_bRepeatREWFF_State on each call. When the flag is clear, it sets it and either
	 * plays the next or previous local file (clearing the subtitle path) or, when streaming, seeks
	 * forward by FF_RW_BTN_INTERVAL steps. When the flag is set, it clears it and seeks to
	 * m_iTargetTimeMsec. For example, a first media-next press on local content skips to the next
	 * file and sets the flag, so a second press seeks instead of skipping.
	 */
	private void mediaNextPrevKeyUpProcess(boolean isFF) {
		if (m_bRepeatREWFF_State) {
			m_bRepeatREWFF_State = false;
			if (mDsdpService != null) {
				mDsdpService.seekVideoPlayback(m_iTargetTimeMsec);
			}
		} else { // ff or rew
			m_bRepeatREWFF_State = true;
			if (!mIsFromStreaming) {
				// play next or play prev
				if (mDsdpService != null
						&& mDsdpService.hasPlayableContent(isFF, true)) {
					mDsdpService.setSubtitlePath(null);
					mDsdpService.playVideo(isFF);
				}
			} else {
				if (mDsdpService != null) {
					setFFTargetPosition(FF_RW_BTN_INTERVAL);
					mDsdpControl.drawSeekTargetProgressBar(m_iTargetTimeMsec,
							m_iTotalTimeMsec, getDownloadTime());
					mDsdpService.seekVideoPlayback(m_iTargetTimeMsec);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Captured once per event and used as the timing reference for hold steps.
		long currKeyTime = System.currentTimeMillis();
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			if (mDsdpService != null && mDsdpService.isDualAudioOn()) {
				return true;
			}
			if (mDsdpService != null) {
				mDsdpService.showVolumeDialog();
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			mediaFfRewKeydownProcess(true, currKeyTime);
			return true;
		case KeyEvent.KEYCODE_MEDIA_REWIND:
			mediaFfRewKeydownProcess(false, currKeyTime);
			return true;
		case KeyEvent.KEYCODE_SPACE:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
		case KeyEvent.KEYCODE_HEADSETHOOK:
			mediaKeyDownProcess();
			// Headset hook is handled here but returns false, so the event is not consumed at
			// key-down.
			return (keyCode == KeyEvent.KEYCODE_HEADSETHOOK) ? false : true;
		case KeyEvent.KEYCODE_MEDIA_PLAY:
			if (mDsdpService != null && !mDsdpService.isPlaying())
				mDsdpService.doResume();
			return true;
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			if (mDsdpService != null && mDsdpService.isPlaying())
				mDsdpService.doPause();
			return true;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			// Stop acts only while playing. It resets both progress bars to 0, seeks to 0 and
			// pauses.
			if (mDsdpService != null && mDsdpService.isPlaying()) {
				mDsdpControl.drawSeekTargetProgressBar(0, m_iTotalTimeMsec,
						getDownloadTime());
				DsdpPresentation dp = mDsdpService.getDsdpPresentation();
				if (dp != null)
					dp.updateProgressbar(0);
				mDsdpService.seekVideoPlayback(0);
				mDsdpService.doPause();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The first key-down only records its time, without seeking. Each later repeat that arrives at
	 * least 500 ms after mLastKeyTime adds one step and seeks. For example, down at 0, a repeat at
	 * 300 does nothing, a repeat at 520 gives step 1 with mLastKeyTime 500, and one at 1010 gives
	 * step 2 with mLastKeyTime 1000. Because mLastKeyTime advances by 500 rather than jumping to
	 * now, a late repeat at 2600 yields step 3 with mLastKeyTime 1500, and a repeat at 2650 steps
	 * again.
	 */
	private void mediaFfRewKeydownProcess(boolean isFF, long currKeyTime) {
		if (mRepeatCount == 0) {
			mRepeatCount++;
			mLastKeyTime = currKeyTime;

		} else if (currKeyTime - mLastKeyTime >= REPEATED_BTN_INTERVAL) {
			mRepeatInterval++;
			mLastKeyTime += REPEATED_BTN_INTERVAL;
			m_bRepeatREWFF_State = true;
			if (mDsdpService != null) {
				if (isFF) {
					setFFTargetPosition(mRepeatInterval);
				} else {
					setREWTargetPosition(mRepeatInterval);
				}
				mDsdpControl.drawSeekTargetProgressBar(m_iTargetTimeMsec,
						m_iTotalTimeMsec, getDownloadTime());
				mDsdpService.seekVideoPlayback(m_iTargetTimeMsec);
			}
		}
	}

	/**
	 * Replays completed content, otherwise toggles pause and resume. It then re-applies the
	 * presentation's current controller visibility and refreshes the play icon.
	 */
	private void mediaKeyDownProcess() {
		if (mDsdpService != null) {
			if (mDsdpService.isInPlayCompleted()) {
				mDsdpService.replay();
			} else {
				mDsdpService.doPauseResume();
			}
			if (mDsdpService.getDsdpPresentation().getDsdpControlVisiblility() == View.VISIBLE) {
				mDsdpService.setControllerView(true);
			} else {
				mDsdpService.setControllerView(false);
			}
			mDsdpControl.setPlayImgView(mDsdpService.isPlaying(), true);
		}
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	@Override
	public void finishActivity() {
		finish();
	}

	@Override
	public void seekTo(int nextPos) {
		if (mDsdpService != null) {
			mDsdpService.seekVideoPlayback(nextPos);
		}
	}

	@Override
	public boolean isPlayOnLockScreenRunning() {
		return false;
	}
}
