/*
 * Builds a full-screen video player activity that plays the URI it was started with on a
 * SurfaceView, with touch controls for play, rewind, fast-forward, seeking, screen size, volume,
 * audio effect and, under one operator and country configuration, a screen lock. onCreate does all
 * the setup. It binds the DRM helper when DRM is on and creates mVideoPlayerHandler, whose integer
 * message codes drive scanning, autoplay, start, error and prepared handling. It reads the intent
 * and may build a cursor over every external video for stepping between files. It then finds the
 * views and attaches listeners that share the static player, play mode and lock fields. Timers on
 * mHandler hide the menu and refresh the seek bar.
 */
package com.lge.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.helpers.AppHelperUtils;
import com.lge.AM3DVSManager;
import com.lge.config.StarConfig;
import com.lge.custom.RepeatImageButton;
import com.lge.lgdrm.Drm;

public class VideoPlayer extends Activity implements SurfaceHolder.Callback,
		MediaPlayer.OnHDMIListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnSeekCompleteListener,
		MediaPlayer.OnDivxDRMListener {

	/**
	 * Static, so one instance is shared by every instance of this activity; onCreate calls MMStop
	 * when a player from an earlier instance is still set.
	 */
	private static MediaPlayer mMediaPlayer = null;

	private SurfaceView mSurface = null;
	private SurfaceHolder mSurfHolder = null;
	private Activity mMainActivity = null;

	private String mSelectedPath = null;
	/**
	 * Cursor over all external videos, left on the row of the current file; null means single
	 * play. A count above one switches the REW/FF icons to previous/next and lets a tap on them
	 * change file.
	 */
	private Cursor mMultiPlayCursor = null;

	/**
	 * Play mode code compared across the handler and listeners (values 0, 1, 3, 4, 5 and 6 appear
	 * here). It is static, so it outlives an instance, and onCreate resets it to 3.
	 */
	private static int mPlayMode;
	private static int mCallerID;
	/**
	 * Read only in the prepared message (code 4): when true and the play mode is 6, the mode is
	 * reset to 3 and the start message is sent again.
	 */
	private static boolean USED_DRM_ACTIVATION = false;

	/**
	 * Derived from the stored effect mode: 1 gives true, any other value false. The audio effect
	 * button flips it.
	 */
	public static boolean EnableAudioEffect = true;

	// menu view layout for videoplayer
	private RelativeLayout menuGeneral;
	private RelativeLayout menuVideoSeek;
	
	// touch layout for LockCtrl
	private RelativeLayout menuLockCtrl;

	/**
	 * Static, so it survives recreation; onCreate reads it to pick the locked or unlocked icon,
	 * and the lock button flips it on each release.
	 */
	public static boolean LockOn = false;
	/**
	 * Set together with LockOn on each release of the lock button: true when locking, false when
	 * unlocking.
	 */
	public static boolean LockOnPress = false;	

	private int mViewMode;

	private int mMenuStatus;

	private RelativeLayout.LayoutParams mLP = null;
	private AlertDialog mErrorDialog = null;

	private String sErrorPopupMsg = null;

	/**
	 * Suspend and resume bookkeeping, cleared together with mSuspendTime whenever the prepared
	 * message (code 4) is handled in its first two branches.
	 */
	private boolean IsMediaPlayerSuspend = false;
	private boolean IsMediaPlayerResume = false;
	private long mSuspendTime = 0;
	/**
	 * When false at a prepared message, that message only clears the suspend state and sets this
	 * back to true, so playback starts only from the next prepared message.
	 */
	private boolean bDivX_NeedPlay;
	private boolean bIsDivXFile; // check if divx file is playing or not

	// [BEGIN] Video Skin
	private ImageView m_imgvAudioSkin = null;
	// [END] Video Skin

	// [BEGIN] HDMI
	private RelativeLayout m_hdmiConnect = null;
	private boolean m_hdmiStatus = false;

	// [END] HDMI

	// [BEGIN] Controls of video menu
	private SeekBar sbVideo;
	private TextView tvRunTime, tvLeftTime;
	private ImageButton btnPlay, btnLock;
	private RepeatImageButton btnREW, btnFF;

	private ImageButton btnVolSize;
	private TextView tvLock;
	private TextView tvPlay, tvREW, tvFF;
	private TextView tvVolSize, tvVolSizePre;

	private ImageButton ScrSize_BTN;
	private TextView ScrSize_BG;
	private TextView ScrSize_PRE;

	private ImageButton AudioEffect_BTN;
	private TextView AudioEffect_BG;
	private TextView AudioEffect_PRE;

	private TextView VideoPlayerCtrl_REW_BG;
	private TextView VideoPlayerCtrl_PLAY_BG;
	private TextView VideoPlayerCtrl_FF_BG;
	private Handler mHandler = null;
	private KeyguardManager mKeyguardManager;

	Runnable mNotificationSeekBar = null;
	/**
	 * Posted on mHandler with a 5000 ms delay to hide the controls; removed while the seek bar is
	 * being dragged.
	 */
	Runnable mNotificationMenu = null;
	Intent intent;
	/**
	 * Reset to 1 when REW or FF is pressed or released and incremented by each repeat callback, so
	 * a value of 1 at release means a plain tap with no hold-repeat.
	 */
	private static int mSeekRptCnt = 1;
	/**
	 * Set to false just before COMPLETE is called for a rewind near the start of a file.
	 */
	private static boolean mSeekTypeFF = true;

	// multi play
	private Uri mUri;
	private int mMediaType;

	private boolean autoPlayStart;
	/**
	 * While true, every branch of mVideoPlayerHandler that could start playback is skipped.
	 */
	private boolean screenoff;

	
	// Audio effect control
	private AM3DVSManager mAM3DVSMngr;
	/**
	 * Only 0 or 1 in the code shown. It is persisted through SetBackupAudioEffectIn and passed to
	 * the effect manager.
	 */
	private int mAM3DVSEffectMode;

	private Handler mVideoPlayerHandler;

	private RepeatImageButton.RepeatListener REWListener;
	private RepeatImageButton.RepeatListener FFListener;
	private Runnable mTimerRun;

	/**
	 * Key-repeat state read by mTimerRun: the loop goes on only while mKey_Pressed is true, and
	 * mKeyCode picks fast-forward or rewind.
	 */
	private boolean mKey_Pressed;
	private int mKeyCode;
	
	ServiceConnection m_serviceConnection;	

	/**
	 * Setup order matters. The message handler exists before any view work, the window feature is
	 * requested before setContentView, the intent decides single or multi play, and the controls
	 * and listeners are wired only when the intent carries a URI.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i("VideoPlay", "onCreate called");
		mMainActivity = this;
		// The DRM helper service is bound only on DRM-enabled builds, and before any playback
		// message can be handled.
		if (Drm.LGDRM) {
			Log.d("VideoPlay", "Trying to connect to AppHelper DRM");
			AppHelperUtils.bindToService(this, m_serviceConnection);
			Log.d("VideoPlay", "Trying to connect to AppHelper DRM end");
		}

		// Dispatches on msg.what. Messages that arrive after finish() has begun are dropped by the
		// isFinishing check, so a delayed retry cannot restart playback on a closing activity.
		mVideoPlayerHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Log.i("VideoPlay", "[mVideoPlayerHandler] handleMessage called");
				Log.d("VideoPlay", "mWhat[" + msg.what + "] arg1[" + msg.arg1
						+ "] arg2[" + msg.arg2 + "]");
				if (msg != null && !isFinishing()) {
					switch (msg.what) {
					case 0:
						Log.d("VideoPlay", "mVideoPlayerHandler COMPLETE_SCAN");
						// Code 0: plays only in play mode 4, with the screen on and no bookmark
						// dialog showing.
						if (screenoff == false && BookMark_IsShowDialog() == false) {
							if (mPlayMode == 4)
								PLAY();
						}
						break;

					case 1:
						Log.d("VideoPlay", "mVideoPlayerHandler TRY_AUTOPLAY");
						mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
						// Code 1: while the keyguard blocks input, the message is dropped without
						// a retry.
						if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
							Log.d("VideoPlay",
									"mVideoPlayerHandler inKeyguardRestrictedInputMode");
							break;
						}
						if (screenoff == false) {
							// A surface that is not yet landscape makes this message re-post
							// itself every 200 ms until it is. For example, three portrait checks
							// delay checkAutoPlay by about 600 ms.
							if (surfaceislandscape()) {
								checkAutoPlay();
							} else {
								videoPlayerSendMessage(1, 200L);
							}
						}
						break;
						
					case 2:
					    Log.d("VideoPlay", "mVideoPlayerHandler VIDEOPLAYER_START");
					    if (screenoff == false) {
					        // Code 2: the surface is made visible before any play attempt, even if
					        // playback is then blocked below.
					        if (mSurface.getVisibility() != View.VISIBLE) {
					            mSurface.setVisibility(View.VISIBLE);
					        }
					        if (BookMark_IsShowDialog() == false) {
					            mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
					            if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
					                Log.e("VideoPlay", "mVideoPlayerHandler inKeyguardRestrictedInputMode");
					                break;
					            }
					            if (surfaceislandscape()) {
					                // With DRM on, a failed preCheckDRM goes straight to COMPLETE
					                // instead of playing. Without DRM, preCheckPlay runs directly.
					                if (Drm.LGDRM) {
					                    if (preCheckDRM()) {
					                        preCheckPlay();
					                    } else {
					                        // Drm license check failed
					                        COMPLETE();
					                    }
					                } else {
					                    // Drm disabled
					                    preCheckPlay();
					                }
					            } else {
					                // Same 200 ms landscape polling as code 1.
					                videoPlayerSendMessage(2, 200L);
					            }
					        }
					    }
					    break;
						
					case 3:
						Log.d("VideoPlay", "mVideoPlayerHandler ERROR_PROCESS");
						videoPlayerErrorProcess();
						break;

					case 4:
						Log.d("VideoPlay",
								"mVideoPlayerHandler VIDEOPLAYER_ONPREAPRED mPlayMode["
										+ mPlayMode + "] IsMediaPlayerResume["
										+ IsMediaPlayerResume + "]");
						Log.d("VideoPlay",
								"mVideoPlayerHandler VIDEOPLAYER_ONPREAPRED bDivX_NeedPlay["
										+ bDivX_NeedPlay + "]");
						// Code 4 has three outcomes. First, if bDivX_NeedPlay is false, only the
						// state is reset and nothing plays.
						if (bDivX_NeedPlay == false) {
							bDivX_NeedPlay = true;
							IsMediaPlayerSuspend = false;
							IsMediaPlayerResume = false;
							mSuspendTime = 0;
							break;
						}

						// Second, on a resume the suspend state is cleared. With DRM activation in
						// play mode 6, the mode becomes 3 and the start message is queued 200 ms
						// later, so the DRM check in code 2 runs again. Otherwise autoplay is
						// checked.
						if (IsMediaPlayerResume == true) {
							IsMediaPlayerSuspend = false;
							IsMediaPlayerResume = false;
							mSuspendTime = 0;

							if (USED_DRM_ACTIVATION == true) {
								if (mPlayMode == 6) {
									mPlayMode = 3;

									videoPlayerSendMessage(2, 200L);
								} else {
									if (screenoff == false
											&& BookMark_IsShowDialog() == false) {
										checkAutoPlay();
									}
								}
							} else { // DRM is not used
								if (screenoff == false
										&& BookMark_IsShowDialog() == false) {
									checkAutoPlay();
								}
							}
							break;
						} else {
							// Third, when not resuming, only play modes 4 and 5 start videoPlay,
							// and only with the screen on and no bookmark dialog.
							if ((mPlayMode == 5 | mPlayMode == 4)) {
								if (screenoff == false
										&& BookMark_IsShowDialog() == false) {
									videoPlay();
								}
							}
						}
						break;
					}
				}
				Log.i("VideoPlay", "[mVideoPlayerHandler] handleMessage end");
			}
		};

		// requestFeature must be called before setContentView, or the platform throws, so the
		// window is set up first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		StartSDReceiver();

		super.onCreate(savedInstanceState);
		Log.i("VideoPlay", "onCreate lge video player ver 1.0");

		sErrorPopupMsg = getResources().getString(R.string.sp_unsupported_NORMAL);

		setContentView(R.layout.video_play);

		// Per-launch state is reset here because mPlayMode is static and would otherwise carry the
		// last instance's mode.
		mPlayMode = 3;
		bIsDivXFile = false;
		autoPlayStart = false;
		screenoff = false;

		// Hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		if (mMediaPlayer != null) {
			MMStop();
		}

		if (mMultiPlayCursor != null) {
			mMultiPlayCursor.close();
			mMultiPlayCursor = null;
		}

		intent = getIntent();
		mUri = intent.getData();

		Log.d("VideoPlay", "Call by " + intent.getPackage());
		Log.d("VideoPlay", "#### URI : " + mUri);

		boolean en_mMultiPlayEnable, en_finishOnCompletion;

		// Defaults to true, so multi play is considered only when the caller passes false
		// explicitly.
		en_finishOnCompletion = intent.getBooleanExtra(
				MediaStore.EXTRA_FINISH_ON_COMPLETION, true);
		// The multi-play extra is honoured only under this operator and country configuration;
		// everywhere else it is forced off.
		if (StarConfig.OPERATOR.equals("SKT")
				&& StarConfig.COUNTRY.equals("KR")) {
			en_mMultiPlayEnable = intent.getBooleanExtra(
					"lgeVideoPlayerMultiPlay", false);
		} else {
			en_mMultiPlayEnable = false;
		}

		Log.d("VideoPlay", "intent URI : " + mUri);
		Log.d("VideoPlay", "intent Authority : " + (mUri != null ? mUri.getAuthority() : null));
		Log.d("VideoPlay", "intent mMultiPlayEnable : " + en_mMultiPlayEnable);
		Log.d("VideoPlay", "intent EXTRA_FINISH_ON_COMPLETION : "
				+ en_finishOnCompletion);

		if (MultiPlayConditionCheck(mUri)) {
			// mSelectedPath is not assigned in onCreate before this check, so it must already be
			// set by the time it runs; when it is null, play stays single.
			if (en_mMultiPlayEnable && !en_finishOnCompletion && mSelectedPath != null) {
				Log.d("VideoPlay", "Try Get MultiPlay Cursor");
				
				try {
					// managedQuery ties the cursor to the activity lifecycle. Rows are sorted by
					// display name ignoring case, through upper().
					mMultiPlayCursor = managedQuery(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
							null, "upper(_display_name) ASC");

					boolean searched_video = false;

					// The loop walks the rows until the DATA path equals mSelectedPath, and
					// short-circuiting keeps the cursor on the matching row. For example, with 3
					// rows and a match at row 1, row 0 fails, moveToPosition(1) succeeds, row 1
					// matches, and the loop breaks at position 1. If moveToPosition fails past the
					// last row without a match, the cursor is closed and nulled.
					mMultiPlayCursor.moveToFirst();
					for (int position = 0; /* Out Condition in for */; position++) {
						String curPath = mMultiPlayCursor.getString(mMultiPlayCursor
								.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

						if (curPath.equals(mSelectedPath)) {
							searched_video = true;
						}

						if (searched_video || !mMultiPlayCursor.moveToPosition(position + 1)) {
							if (!searched_video) {
								mMultiPlayCursor.close();
								mMultiPlayCursor = null;
							}
							break;
						}
					}
				} catch (Exception e) {
					mMultiPlayCursor = null;
					Log.e("VideoPlay", "Exception: " + e);
				} finally {
					Log.d("VideoPlay", "MultiPlay Cursor[" + mMultiPlayCursor + "]");
					if (mMultiPlayCursor == null) {
						Log.d("VideoPlay", "Only Single Play");
					} else {
						Log.d("VideoPlay", "Possible Multi Play");
						// Only when a cursor survives is the intent with the URI returned to the
						// caller as RESULT_OK.
						intent.setData(mUri);
						setResult(RESULT_OK, intent);
						Log.d("VideoPlay", "position[" + mMultiPlayCursor.getPosition()
								+ "]");
					}
				}
			}
		} else {
			Log.d("VideoPlay", "Only Single Play");
		}

		// With no URI, none of the views or listeners below are set up, and their fields stay
		// null.
		if (mUri == null) {
			Log.e("VideoPlay", "uri is null.");

		} else { /* Video Player */
			Log.d("VideoPlay", "#### URI : " + mUri);
			mMediaType = 0;
			mCallerID = 0;

			mSurface = (SurfaceView) findViewById(R.id.surface);
			mSurfHolder = mSurface.getHolder();
			mSurfHolder.addCallback(this);
			// Push-buffer surfaces are the type older platform versions need for MediaPlayer video
			// output.
			mSurfHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

			// [BEGIN] Video Skin
			m_imgvAudioSkin = (ImageView) findViewById(R.id.video_player_audio_skin);
			// The audio skin fills the parent and is centred both ways; mViewMode starts at 1.
			mLP = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);

			mLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mLP.addRule(RelativeLayout.CENTER_VERTICAL);

			mViewMode = 1;

			m_imgvAudioSkin.setLayoutParams(mLP);
			Log.d("VideoPlay", "m_imgvAudioSkin : " + m_imgvAudioSkin);

			// [BEGIN] HDMI
			m_hdmiConnect = (RelativeLayout) findViewById(R.id.hdmi_connect);
			m_hdmiConnect.setVisibility(View.GONE);
			// [END] HDMI

			// [BEGIN] Controls of video menu
			menuVideoSeek = (RelativeLayout) findViewById(R.id.menuVideoSeek);
			tvRunTime = (TextView) findViewById(R.id.tvRunTime);
			tvLeftTime = (TextView) findViewById(R.id.tvLeftTime);

			mHandler = new Handler();

			mNotificationSeekBar = new Runnable() {
				@Override
				public void run() {
					// Posted runnables can still fire after finish() starts, so each one re-checks
					// isFinishing first.
					if (isFinishing()) {
						return;
					}
					updateSeekBar();
				}
			};

			mNotificationMenu = new Runnable() {
				public void run() {
					Log.i("VideoPlay", "INVOKE, make invisible");
					Log.d("VideoPlay", "m_hdmiStatus : " + m_hdmiStatus);

					if (isFinishing()) {
						return;
					}

					// The controls are hidden when this fires, except in play mode 1.
					if (mPlayMode != 1) {
						setVideoControlMenuVisible(false);
					}
				}
			};

			mTimerRun = new Runnable() {
				@Override
				public void run() {
					Log.i("VideoPlay", "RepeatTimer Run called");
					Log.d("VideoPlay", "KeyEvent[" + mKeyCode + "] mKey_Pressed"
							+ mKey_Pressed + "] PlayMode[" + mPlayMode + "]");
					// Repeats every 500 ms while a media key is held, control is available, and
					// the play mode is 0 or 1. In any other mode it stops without re-posting.
					if (mKey_Pressed && lgeVideoPlayerIsAvailControl()) {
						if (mKeyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
							if (mPlayMode == 0
									|| mPlayMode == 1) {
								FF(0, 100);
								mHandler.postDelayed(mTimerRun, 500);
							}
						} else if (mKeyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
							if (mPlayMode == 0
									|| mPlayMode == 1) {
								// Rewind steps by REW only past 2000 ms. At or before that, for
								// example at 1500 ms, it marks a backward move and calls COMPLETE
								// instead.
								if (lgeVideoPlayerMediaPlayerGetCurrentPosition() > 2000) {
									REW(0, 100);
								} else {
									mSeekTypeFF = false;
									COMPLETE();
								}
								mHandler.postDelayed(mTimerRun, 500);
							}
						}
					} else {
						// Losing control availability or a key release ends the loop and clears
						// the held flag.
						mKey_Pressed = false;
					}
					Log.i("VideoPlay", "RepeatTimer Run end");
				}

			};

			sbVideo = (SeekBar) findViewById(R.id.sbVideo);
			sbVideo.setThumbOffset(11);

			sbVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					Log.i("VideoPlay", "onProgressChanged called");
					Log.d("VideoPlay", "fromUser[" + fromUser + "] mMediaPlayer["
							+ mMediaPlayer + "]");

					// Only drags by the user update the time labels; progress set by code is
					// ignored here.
					if (fromUser) {
						Log.d("VideoPlay", "seekBar progress : " + progress);
						if (mMediaPlayer != null) {
							updateSeekBarTime();
						}
					}
					Log.i("VideoPlay", "onProgressChanged end");
				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					Log.i("VideoPlay", "onStartTrackingTouch called");
					Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "]");

					// Dragging stops the auto-hide timer. While playing, it also stops the
					// periodic seek-bar refresh so the thumb does not jump under the finger.
					mHandler.removeCallbacks(mNotificationMenu);

					if (lgeVideoPlayerMediaPlayerIsPlaying()) {
						Log.i("VideoPlay", "Playing....");
						mHandler.removeCallbacks(mNotificationSeekBar);
					}
					Log.i("VideoPlay", "onStartTrackingTouch end");
				}

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					Log.i("VideoPlay", "onStopTrackingTouch called");
					Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "]");
					Log.d("VideoPlay", "seekBar max : " + seekBar.getMax());
					Log.d("VideoPlay", "seekBar seekTo : " + seekBar.getProgress());

					// Progress is converted to milliseconds before seeking. Only the 5 s hide
					// timer is re-armed here.
					lgeVideoPlayerMediaPlayerSeekTo(ProgressToMiliSec(seekBar
							.getProgress()));
					mHandler.postDelayed(mNotificationMenu,
							5000L);
					Log.i("VideoPlay", "onStopTrackingTouch end");
				}
			});

			menuGeneral = (RelativeLayout) findViewById(R.id.menuGeneral);
			menuGeneral
					.setBackgroundResource(R.drawable.command_bk_hor_control_nor);
			ScrSize_BTN = (ImageButton) findViewById(R.id.ScrSize_BTN);
			ScrSize_BG = (TextView) findViewById(R.id.ScrSize_BG);
			ScrSize_BG.setBackgroundResource(R.drawable.command_bk_icon_ratio);
			ScrSize_PRE = (TextView) findViewById(R.id.ScrSize_PRE);
			ScrSize_PRE.setBackgroundResource(R.drawable.command_bk_icon_pre);
			ScrSize_PRE.setVisibility(View.INVISIBLE);

			btnVolSize = (ImageButton) findViewById(R.id.btnVolSize);
			tvVolSize = (TextView) findViewById(R.id.tvVolSize);
			tvVolSize.setBackgroundResource(R.drawable.command_bk_icon_vol);
			tvVolSizePre = (TextView) findViewById(R.id.tvVolSizePre);
			tvVolSizePre.setBackgroundResource(R.drawable.command_bk_icon_pre);
			tvVolSizePre.setVisibility(View.INVISIBLE);

			// menuLockCtrl, btnLock and tvLock are assigned only under this configuration and stay
			// null otherwise, so any code that touches them needs the same check, as the listener
			// further down has.
			if (StarConfig.OPERATOR.equals("SKT") && StarConfig.COUNTRY.equals("KR")) {
				menuLockCtrl = (RelativeLayout) findViewById(R.id.menuLockCtrl);
				menuLockCtrl
						.setBackgroundResource(R.drawable.command_bk_hor_control_nor);
				btnLock = (ImageButton) findViewById(R.id.btnLock);
				tvLock = (TextView) findViewById(R.id.tvLock);
				Log.d("VideoPlay", "onCreate LockOn[" + LockOn + "]");
				if (LockOn == true) {
					tvLock.setBackgroundResource(R.drawable.video_player_btn_scr_lock_n);
				} else {
					tvLock.setBackgroundResource(R.drawable.video_player_btn_scr_unlock_n);
				}
				btnLock.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {
						Log.d("VideoPlay", "Lock touch! LockOn[" + LockOn + "]");

						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							Log.i("VideoPlay", "Lock down");
							// On press, the pressed icon matches the current lock state; the state
							// itself changes on release.
							if(LockOn == true) {		
								tvLock.setBackgroundResource(R.drawable.video_player_btn_scr_lock_p);
							} else {
								tvLock.setBackgroundResource(R.drawable.video_player_btn_scr_unlock_p);
							}
							 
							btnLock.setEnabled(true);
							menuLockCtrl.setVisibility(View.VISIBLE);						    
							
						} else if (event.getAction() == MotionEvent.ACTION_UP) {

							if (LockOn == true) {

								// The ternary is a plain negation, so this always unlocks;
								// LockOnPress follows the new state and the controls are shown
								// again.
								LockOn = (LockOn == false) ? true : false;
								LockOnPress = false;

								Log
										.i("VideoPlay", "Lock off");
								tvLock
										.setBackgroundResource(R.drawable.video_player_btn_scr_unlock_n);
								setVideoControlMenuVisible(true);

							} else {

								LockOn = (LockOn == false) ? true : false;
								LockOnPress = true;

								Log
										.i("VideoPlay", "Lock on");
								tvLock
										.setBackgroundResource(R.drawable.video_player_btn_scr_lock_n);
								setVideoControlMenuVisible(false);
							}
						}

						// Returning false leaves the event unconsumed, so the button's own touch
						// handling still runs.
						return false;
					}
				});
			}

			AudioEffect_BTN = (ImageButton) findViewById(R.id.AudioEffect_BTN);
			AudioEffect_BG = (TextView) findViewById(R.id.AudioEffect_BG);
			AudioEffect_PRE = (TextView) findViewById(R.id.AudioEffect_PRE);
			AudioEffect_PRE.setBackgroundResource(R.drawable.command_bk_icon_pre);
			AudioEffect_PRE.setVisibility(View.INVISIBLE);

			// The stored mode decides the starting flag and icon: 1 means enabled.
			mAM3DVSEffectMode = getBackupAudioEffect(this);

			if(mAM3DVSEffectMode == 1) {
				EnableAudioEffect = true;
			} else {
				EnableAudioEffect = false;
			}

			setAudioEffectIcon(EnableAudioEffect);

			AudioEffect_BTN.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					Log.i("VideoPlay", "AudioEffect_BTN onTouch called");
					Log.d("VideoPlay", "MotionEvent[" + event.getAction() + "]");

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Log.i("VideoPlay", "AudioEffect_BTN down");
						AudioEffect_PRE.setVisibility(View.VISIBLE);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						AudioEffect_PRE.setVisibility(View.INVISIBLE);
						// On release the flag flips, the new mode (0 or 1) is persisted, and it is
						// applied to the effect manager only if one exists.
						if(EnableAudioEffect == true) {
							EnableAudioEffect = (EnableAudioEffect == false) ? true : false;
							Log.i("VideoPlay", "AudioEffect off");
							setAudioEffectIcon(false);
							mAM3DVSEffectMode=0;
							SetBackupAudioEffectIn(mAM3DVSEffectMode);
							if(mAM3DVSMngr != null) {
								mAM3DVSMngr.setAllExceptDevice(0, mAM3DVSEffectMode, 2);
							}							
						} else {
							EnableAudioEffect = (EnableAudioEffect == false) ? true : false;
							Log.i("VideoPlay", "AudioEffect on");
							setAudioEffectIcon(true);
							mAM3DVSEffectMode=1;
							SetBackupAudioEffectIn(mAM3DVSEffectMode);
							if(mAM3DVSMngr != null) {
								mAM3DVSMngr.setAllExceptDevice(1, mAM3DVSEffectMode, 2);
							}
						}
						delayMenuAllInvisible();
					}
					Log.i("VideoPlay", "AudioEffect_BTN onTouch end");
					return false;
				}
				});

			VideoPlayerCtrl_REW_BG = (TextView) findViewById(R.id.tvVideoCtrl_REW_BG);
			VideoPlayerCtrl_REW_BG
					.setBackgroundResource(R.drawable.video_player_btn_control_mid_nor);
			VideoPlayerCtrl_PLAY_BG = (TextView) findViewById(R.id.tvVideoCtrl_Play_BG);
			VideoPlayerCtrl_PLAY_BG
					.setBackgroundResource(R.drawable.video_player_btn_control_mid_nor);
			VideoPlayerCtrl_FF_BG = (TextView) findViewById(R.id.tvVideoCtrl_FF_BG);
			VideoPlayerCtrl_FF_BG
					.setBackgroundResource(R.drawable.video_player_btn_control_mid_nor);

			btnPlay = (ImageButton) findViewById(R.id.btnPlay);
			tvPlay = (TextView) findViewById(R.id.tvPlay);
			tvPlay.setBackgroundResource(R.drawable.video_player_btn_control_play);

			btnREW = (RepeatImageButton) findViewById(R.id.btnREW);
			tvREW = (TextView) findViewById(R.id.tvREW);
			// More than one video in the cursor switches rewind and fast-forward to previous and
			// next icons; FF uses the same test below.
			if (mMultiPlayCursor != null && mMultiPlayCursor.getCount() > 1) {
				tvREW
						.setBackgroundResource(R.drawable.video_player_btn_control_prev);
			} else {
				tvREW
						.setBackgroundResource(R.drawable.video_player_btn_control_rew);
			}

			REWListener = new RepeatImageButton.RepeatListener() {
				public void onRepeat(View v, long howlong, int rptcnt) {
					Log.i("VideoPlay", "REW onRepeat called");

					// Repeats are ignored while the error dialog is showing. Each one counts
					// toward mSeekRptCnt, so the release handler knows a hold happened.
					if (mErrorDialog == null || mErrorDialog.isShowing() == false) {
						mSeekRptCnt++;
						REW(howlong, rptcnt);
					}
					Log.i("VideoPlay", "REW onRepeat called");
				}
			};

			btnFF = (RepeatImageButton) findViewById(R.id.btnFF);
			tvFF = (TextView) findViewById(R.id.tvFF);
			if (mMultiPlayCursor != null && mMultiPlayCursor.getCount() > 1) {
				tvFF.setBackgroundResource(R.drawable.video_player_btn_control_next);
			} else {
				tvFF.setBackgroundResource(R.drawable.video_player_btn_control_ff);
			}

			FFListener = new RepeatImageButton.RepeatListener() {
				public void onRepeat(View v, long howlong, int rptcnt) {
					Log.i("VideoPlay", "FF onRepeat called");

					if (mErrorDialog == null || mErrorDialog.isShowing() == false) {
						mSeekRptCnt++;
						FF(howlong, rptcnt);
					}
					Log.i("VideoPlay", "FF onRepeat called");
				}
			};

			// [BEGIN] Touch Event
			menuVideoSeek.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					Log.i("VideoPlay", "Seek onTouch called");
					Log.d("VideoPlay", "MotionEvent[" + event.getAction() + "]");

					// Touching the seek area or the general menu calls delayMenuAllInvisible.
					// Returning false lets the seek bar and buttons still receive the touch.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						delayMenuAllInvisible();
					}
					Log.i("VideoPlay", "Seek onTouch called");
					return false;
				}
			});

			menuGeneral.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					Log.i("VideoPlay", "menu general onTouch called");
					Log.d("VideoPlay", "MotionEvent[" + event.getAction() + "]");

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						delayMenuAllInvisible();
					}
					Log.i("VideoPlay", "menu general onTouch end");
					return false;
				}
			});

			if (StarConfig.OPERATOR.equals("SKT") && StarConfig.COUNTRY.equals("KR")) {
				menuLockCtrl.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(View v, MotionEvent event) {

						if (event.getAction() == MotionEvent.ACTION_DOWN) {
							Log.i("VideoPlay", " menu videoseek touched");
						}
						return false;
					}
				});
			}

			ScrSize_BTN.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					Log.i("VideoPlay", "ScrSize onTouch called");
					Log.d("VideoPlay", "MotionEvent[" + event.getAction() + "]");

					// Screen size changes on press, not on release; release only hides the pressed
					// overlay.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						ScrSize_PRE.setVisibility(View.VISIBLE);
						delayMenuAllInvisible();
						SCRSIZE();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						ScrSize_PRE.setVisibility(View.INVISIBLE);
					}
					Log.i("VideoPlay", "ScrSize onTouch end");
					return false;
				}
			});

			btnVolSize.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					Log.i("VideoPlay", "VolSize onTouch called");
					Log.d("VideoPlay", "MotionEvent[" + event.getAction() + "]");

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						tvVolSizePre.setVisibility(View.VISIBLE);
						delayMenuAllInvisible();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						tvVolSizePre.setVisibility(View.INVISIBLE);
					}
					Log.i("VideoPlay", "VolSize onTouch end");
					return false;
				}
			});

			btnPlay.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					Log.i("VideoPlay", "Play onTouch called");
					Log.d("VideoPlay", "MotionEvent[" + event.getAction() + "]");

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// Highlight indices passed to setMenuVideoCtrlNor are 1 for rewind, 2 for
						// play and 3 for fast-forward; 0 clears the highlight on release.
						setMenuVideoCtrlNor(2);
						delayMenuAllInvisible();
						PLAY_CTRL();
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						setMenuVideoCtrlNor(0);
					}
					Log.i("VideoPlay", "Play onTouch end");
					return false;
				}
			});

			btnREW.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					Log.i("VideoPlay", "Rew onTouch called");
					Log.d("VideoPlay", "MotionEvent[" + event.getAction() + "]");

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						setMenuVideoCtrlNor(1);
						mSeekRptCnt = 1;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						setMenuVideoCtrlNor(0);
						if (mErrorDialog == null
								|| mErrorDialog.isShowing() == false) {
							if (mMultiPlayCursor != null && mMultiPlayCursor.getCount() > 1) {
								// A tap with several files in play mode 0 or 1 restarts the file
								// past 2000 ms. Otherwise, at 1500 ms for example, it marks a
								// backward move and calls COMPLETE to step back. With a single
								// file, a tap always restarts through MOVE_TO_FIRST.
								if (mSeekRptCnt == 1 && (mPlayMode == 0 || mPlayMode == 1)){
									if (lgeVideoPlayerMediaPlayerGetCurrentPosition() > 2000)
										MOVE_TO_FIRST(false);
									else
									{
										mSeekTypeFF = false;
										COMPLETE();
									}
								}
							} else if (mSeekRptCnt == 1)
								MOVE_TO_FIRST(false);
						}
						mSeekRptCnt = 1;
					}
					Log.i("VideoPlay", "Rew onTouch end");
					return false;
				}
			});
			btnFF.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					Log.i("VideoPlay", "FF onTouch called");
					Log.d("VideoPlay", "MotionEvent[" + event.getAction() + "]");

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						setMenuVideoCtrlNor(3);
						delayMenuAllInvisible();
						mSeekRptCnt = 1;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						setMenuVideoCtrlNor(0);
						if (mErrorDialog == null
								|| mErrorDialog.isShowing() == false) {
							if (mMultiPlayCursor != null
									&& mMultiPlayCursor.getCount() > 1) {
								// A tap changes file only with several files and outside play mode
								// 5. A single-file tap does nothing on release, since seeking
								// comes from the repeat listener.
								if (mSeekRptCnt == 1 && mPlayMode != 5)
									COMPLETE();
							}
						}
						mSeekRptCnt = 1;
					}
					Log.i("VideoPlay", "FF onTouch end");
					return false;
				}
			});
			// [END] Touch Event

			mMenuStatus = 0;
			// The controls start shown; this schedules the first auto-hide 5 s after creation.
			mHandler.postDelayed(mNotificationMenu, 5000L);

			Log.i("VideoPlay", "onCreate end");

		} /* End of video player(Media Player) */

	}
}
