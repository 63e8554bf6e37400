/*
 * Plays a video in an Activity through one MediaPlayer held in a static field, drawn onto a
 * SurfaceView and driven by a seek bar. MMPlay either resumes the existing player or builds one:
 * setMediaPlayerWithUri resets it, picks a data source according to the DRM flag and the URI
 * scheme, prepares it and registers this class as listener, after which MMPlay scales the seek bar
 * from the duration. MiliSecToProgress and ProgressToMiliSec convert between player time and
 * seek-bar units through the shared mProgressDepth. changeSurfaceSize resizes the surface for view
 * modes 0 to 2 on a fixed 800x480 display, while MMPause, MMStop and the subtitle methods handle
 * pause, teardown and subtitles.
 */
package com.lge.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnDivxDRMListener;
import android.media.MediaPlayer.OnHDMIListener;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.helpers.AppHelperUtils;
import com.lge.config.StarConfig;
import com.lge.lgdrm.Drm;
import com.lge.subtitle.SubtitleSystem;

public class VideoPlayer extends Activity implements MediaPlayer.OnBufferingUpdateListener,
		MediaPlayer.OnCompletionListener, OnDivxDRMListener, MediaPlayer.OnErrorListener, OnHDMIListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback {

	private String mSelectedPath = null;
	private String sErrorPopupMsg = null;
	/**
	 * Static, so every instance of this Activity shares one player; MMStop's release helper and
	 * MMPlay's lazy creation manage its lifetime.
	 */
	private static MediaPlayer mMediaPlayer = null;
	private SurfaceView mSurface = null;
	private SurfaceHolder mSurfHolder = null;
	private RelativeLayout.LayoutParams mLP = null;
	/**
	 * Last width and height actually applied to the surface; only updated when changeSurfaceSize
	 * commits new layout params.
	 */
	private int CurrDispWidth = -1;
	private int CurrDispHeight = -1;
	private int mViewMode;

	private Handler mHandler = null;
	Runnable mNotificationSeekBar = null;
	Runnable mNotificationMenu = null;

	/**
	 * Stays -1 until MMPlay reads a non-negative duration from a freshly prepared player.
	 */
	private int mDurationMilliSecs = -1;
	private int mDurationSecs = -1;

	/**
	 * Static like the player; MMPlay sets 3 on a bad duration and 4 after setup, MMPause sets 1,
	 * and a value of 5 forces MMPlay to rebuild the data source even when a player exists.
	 */
	private static int mPlayMode;

	/**
	 * Seconds of video per seek-bar step; 0 means the clip is under 100 s and the bar counts in 10
	 * ms units instead.
	 */
	private int mProgressDepth = 0;
	private int bookmark;

	private TextView ScrSize_BG;

	private TextView tvPlay;
	private TextView tvRunTime;
	private TextView tvLeftTime;
	private SeekBar sbVideo;

	private Uri mUri;

	private SubtitleSystem subtitleSystem = null;
	
	Intent intent;


	/**
	 * method to change surface size
	 * 
	 * @param NextViewMode  mode value according to pushed button
	 */
	public void changeSurfaceSize(int NextViewMode) {
		Log.i("VideoPlay", "changeSurfaceSize called");

		Log.d("VideoPlay", "mNextViewMode[" + NextViewMode + "]");
		

		boolean NeedLayoutParams = false;

		// Without the surface and its layout params nothing can be resized, so the view mode is
		// left unchanged.
		if (mSurface == null || mLP == null) {
			Log.e("VideoPlay", "changeSurfaceSize Surface[" + mSurface
					+ "] LP[" + mLP + "]");

			Log.i("VideoPlay", "changeSurfaceSize end");
			return;
		}

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		if (wm.getDefaultDisplay() == null) {
			NeedLayoutParams = false;
		} else {
			// fixed display size
			int Dispwidth = 800;
			int Dispheight = 480;
			Log.d("VideoPlay", "Dispwidth[" + Dispwidth + "]");
			Log.d("VideoPlay", "Dispheight[" + Dispheight + "]");

			// With no player the video size is unknown, so the surface simply fills the display
			// and the requested mode is stored as is.
			if (mMediaPlayer == null) {
				mLP.width = (int) Dispwidth;
				mLP.height = (int) Dispheight;
				NeedLayoutParams = true;
			} else {
				int videoWidth = 0;
				int videoHeight = 0;

				switch (NextViewMode) {
				
				
				// Mode 0 always fills the 800x480 display; only the button icon depends on whether
				// the video is smaller than the display in both dimensions.
				case 0:
					videoWidth = lgeVideoPlayerMediaPlayerGetVideoWidth();
					videoHeight = lgeVideoPlayerMediaPlayerGetVideoHeight();
		
					if (videoWidth < Dispwidth && videoHeight < Dispheight) 
						ScrSize_BG.setBackgroundResource(R.drawable.command_bk_icon_origin);
					else
						ScrSize_BG.setBackgroundResource(R.drawable.command_bk_icon_ratio);
					
					mLP.width = (int) Dispwidth;
					mLP.height = (int) Dispheight;
					NeedLayoutParams = true;
					break;
				case 1:
					videoWidth = lgeVideoPlayerMediaPlayerGetVideoWidth();
					videoHeight = lgeVideoPlayerMediaPlayerGetVideoHeight();
					
					Log.d("VideoPlay", "Dispwidth[" + Dispwidth + "]");
					Log.d("VideoPlay", "Dispheight[" + Dispheight + "]");


					// A video smaller than the display in both dimensions is shown at its own
					// size; e.g. 640x360 gives ratio 0.5625, not the display's 0.6, so the ratio
					// icon is chosen.
					if (videoWidth < Dispwidth && videoHeight < Dispheight) {
						mLP.width = videoWidth;
						mLP.height = videoHeight;

						float ratio = (float) videoHeight / videoWidth;
						if (ratio == ((float) Dispheight / Dispwidth))
							ScrSize_BG.setBackgroundResource(R.drawable.command_bk_icon_full);
						else
							ScrSize_BG.setBackgroundResource(R.drawable.command_bk_icon_ratio);
					} else if (videoWidth == Dispwidth
							&& videoHeight == Dispheight) {
						ScrSize_BG.setBackgroundResource(R.drawable.command_bk_icon_origin);
						mLP.width = (int) Dispwidth;
						mLP.height = (int) Dispheight;
						NextViewMode = 0;

					} else {
						// Letterbox fit keeping the aspect ratio: 1280x720 has ratio 0.5625 < 0.6,
						// so width 800 and height (int)(800*0.5625)=450; 720x576 has ratio 0.8 >
						// 0.6, so height 480 and width (int)(480/0.8)=600.
						float ratio = (float) videoHeight / videoWidth;
						float ratio2 = (float) Dispheight / Dispwidth;

						if (ratio == ratio2) {
							mLP.width = Dispwidth;
							mLP.height = Dispheight;
						} else if (ratio < ratio2) {
							mLP.width = Dispwidth;
							mLP.height = (int) (Dispwidth * ratio);
						} else {
							mLP.width = (int) (Dispheight / ratio);
							mLP.height = Dispheight;
						}

						Log.d("VideoPlay", "ratio[" + ratio + "]");
						Log.d("VideoPlay", "ratio2[" + ratio2 + "]");
						Log.d("VideoPlay", "mLP.width[" + mLP.width + "]");
						Log.d("VideoPlay",	"mLP.heightt[" + mLP.height + "]");

						// If the fit ends up covering the whole display, the mode falls back to 0;
						// otherwise it becomes 2, so the next press cycles from the fitted state.
						if (mLP.width == Dispwidth && mLP.height == Dispheight) {

							ScrSize_BG.setBackgroundResource(R.drawable.command_bk_icon_origin);
							NextViewMode = 0;
						} else {
							NextViewMode = 2;
							ScrSize_BG.setBackgroundResource(R.drawable.command_bk_icon_full);
						}
					}

					// A zero-sized video yields a 0x0 layout, which is not applied, so mViewMode
					// and the current size stay as they were.
					if (mLP.width > 0 && mLP.height > 0) {
						NeedLayoutParams = true;
					} else {
						NeedLayoutParams = false;
					}
					break;
	
				// Same aspect-preserving fit as mode 1, but applied to any positive video size, so
				// small videos are scaled up rather than kept at their own size.
				case 2:
					videoWidth = lgeVideoPlayerMediaPlayerGetVideoWidth();
					videoHeight = lgeVideoPlayerMediaPlayerGetVideoHeight();

					if (videoWidth > 0 && videoHeight > 0) {
						if (videoWidth == Dispwidth && 
								videoHeight == Dispheight) {
							ScrSize_BG.setBackgroundResource(R.drawable.command_bk_icon_origin);
							mLP.width = (int) Dispwidth;
							mLP.height = (int) Dispheight;
							NextViewMode = 0;
						} else {
							float ratio = (float) videoHeight / videoWidth;
							float ratio2 = (float) Dispheight / Dispwidth;

							if (ratio == ratio2) {
								mLP.width = Dispwidth;
								mLP.height = Dispheight;
							} else if (ratio < ratio2) {
								mLP.width = Dispwidth;
								mLP.height = (int) (Dispwidth * ratio);
							} else {
								mLP.width = (int) (Dispheight / ratio);
								mLP.height = Dispheight;
							}

							Log.d("VideoPlay", "ratio[" + ratio + "]");
							Log.d("VideoPlay", "ratio2[" + ratio2 + "]");
							Log.d("VideoPlay", "mLP.width[" + mLP.width + "]");
							Log.d("VideoPlay",	"mLP.heightt[" + mLP.height + "]");

							if (mLP.width == Dispwidth
									&& mLP.height == Dispheight) {
								ScrSize_BG.setBackgroundResource(R.drawable.command_bk_icon_origin);
								NextViewMode = 0;
							} else {
								ScrSize_BG.setBackgroundResource(R.drawable.command_bk_icon_full);
							}
						}
						NeedLayoutParams = true;
					} else {
						NeedLayoutParams = false;
					}
					break;
				}
			}
			Log.d("VideoPlay", "NeedLayoutParams[" + NeedLayoutParams + "]");
		}

		// A mode value outside 0 to 2 matches no case and leaves this false, so nothing is
		// applied.
		if (NeedLayoutParams) {
			Log.d("VideoPlay", "[" + mLP.width + "] X [" + mLP.height + "]");
			CurrDispWidth = mLP.width;
			CurrDispHeight = mLP.height;
			mSurface.setLayoutParams(mLP);
			mViewMode = NextViewMode;
		}

		Log.d("VideoPlay", "mViewMode[" + mViewMode + "]");

		Log.i("VideoPlay", "changeSurfaceSize end");

		return ;
	}

	/**
	 * Progress bar time transition
	 */
	private int MiliSecToProgress(int MiliSec) {
		int Progress = -1;
		Log.i("VideoPlay", "MiliSecToProgress called");

		// Negative input returns -1. Integer division drops sub-second time: with depth 54,
		// 2,700,500 ms becomes 2700/54 = 50.
		if (MiliSec > -1) {
			// The exact duration maps to the bar's maximum so the end of the clip always reaches
			// the end of the bar despite truncation.
			if (MiliSec != mDurationMilliSecs) {
				if (mProgressDepth > 0) {
					Progress = (int) ((MiliSec / 1000) / mProgressDepth);
				} else {
					Progress = MiliSec / 10;
				}
			} else if (sbVideo != null) {
				Progress = sbVideo.getMax();
			}
		}
		
		Log.d("VideoPlay", "Progress [" + mProgressDepth + "]");
		Log.d("VideoPlay", "Progress [" + Progress + "]");
		Log.i("VideoPlay", "MiliSecToProgress end");

		return Progress;
	}

	/**
	 * Time conversion progress bar that corresponds to the time selected by the
	 * user
	 */
	private int ProgressToMiliSec(int progress) {
		Log.i("VideoPlay", "ProgressToMiliSec called");

		int MiliSec = -1;
		if (progress > -1) {
			// The bar's maximum maps back to the exact duration; e.g. a 5,432,100 ms clip has
			// depth 54 and max 100, and 100*1000*54 would give only 5,400,000 ms.
			if (sbVideo != null && sbVideo.getMax() == progress)
				MiliSec = mDurationMilliSecs;
			else if (mProgressDepth > 0) {
				MiliSec = progress * 1000 * mProgressDepth;
			} else {
				MiliSec = progress * 10;
			}
		}
		
		Log.d("VideoPlay", "MiliSec [" + mProgressDepth + "]");
		Log.d("VideoPlay", "MiliSec [" + MiliSec + "]");
		Log.i("VideoPlay", "ProgressToMiliSec end");
		return MiliSec; 
	}

	/**
	 * It is set to the MediaPlayer object in the URI , data source of video .
	 * 
	 * @param uri
	 * @return True (Successful setup) False (configuration failed)
	 */
	public boolean setMediaPlayerWithUri(Uri uri) {
		boolean bret = false;

		Log.i("VideoPlay", "setMediaPlayerWithUri called");

		Log.d("VideoPlay", "uri[" + uri + "] File Path[" + mSelectedPath + "]");

		try {
			// The player is reset first so setDataSource is called from the idle state, as
			// MediaPlayer requires, even when it was used before.
			lgeVideoPlayerMediaPlayerReset();

			if (Drm.LGDRM) {
				int iDRMRet = -1;
				// Check DRM validate and do Decryption .
				if (mSelectedPath != null) {
					iDRMRet = AppHelperUtils
							.ExpiredCheckDrmInfoInPlay(mSelectedPath);
					// The DRM check result selects the path: 2102 plays by URI or path, 2103 and
					// 2104 first create decryption info, 2100, 2101 and 2105 abort with false. Any
					// other code sets no data source, and the outcome then rests on prepare, whose
					// exception lands in the outer catch.
					switch (iDRMRet) {
					case 2102:
						try {
							// A content URI is opened through the Context; any other scheme uses
							// the file path. If either throws, including a null URI, the path is
							// tried as a fallback.
							if (uri.getScheme().equals("content")) {
								Log.d("VideoPlay", "setDataSource : " + uri);
								mMediaPlayer.setDataSource(VideoPlayer.this, uri);
							} else {
								Log.d("VideoPlay", "setDataSource : " + mSelectedPath);
								mMediaPlayer.setDataSource(mSelectedPath);
							}

						} catch (Exception e) {
							Log.e("VideoPlay", "uri parse Exception : " + e);
							try {
								Log.d("VideoPlay", "try setDataSource path: " + mSelectedPath);
								mMediaPlayer.setDataSource(mSelectedPath);
							}catch (Exception ee) {
								Log.e("VideoPlay", "mSelectedPath Exception : " + ee);
							}
						}
						break;
					case 2100:
					case 2101:
					case 2105:
						Log.v("VideoPlay", "[Drm Info Check Fail] : " + mSelectedPath);
						Log.i("VideoPlay", "setMediaPlayerWithUri end");
						return false;
					case 2103:
					case 2104:
						AppHelperUtils.CreateDecryptionInfo(mSelectedPath);
						Log.d("VideoPlay", "setDataSource : " + mSelectedPath);
						mMediaPlayer.setDataSource(mSelectedPath);
						break;
					default:
						break;
					}
				}
				else {
					try {
						Log.d("VideoPlay", "setDataSource : " + uri);
						mMediaPlayer.setDataSource(VideoPlayer.this, uri);
					}catch (Exception e) {
						Log.e("VideoPlay", "setDataSource Exception : " + e);
					}
				}
			} else {
				try {
					if (uri.getScheme().equals("content")) {
						Log.d("VideoPlay", "setDataSource : " + uri);

						// Only when the build's operator and country settings match these values,
						// a content URI whose path ends in .dcf is opened by file path instead.
						if(StarConfig.OPERATOR.equals("SKT") &&
											StarConfig.COUNTRY.equals("KR"))
						{
							if(mSelectedPath != null && mSelectedPath.endsWith(".dcf"))
							{
								Log.e("SKT DRM [Music]111","File Path" + mSelectedPath);
								mMediaPlayer.setDataSource(mSelectedPath);
							}
							else
							{
								mMediaPlayer.setDataSource(VideoPlayer.this, uri);
							}

						}
						else
						{

							mMediaPlayer.setDataSource(VideoPlayer.this, uri);
						}
					} else if (mSelectedPath != null) {
						Log.d("VideoPlay", "setDataSource : " + mSelectedPath);
						mMediaPlayer.setDataSource(mSelectedPath);
					}
				} catch (Exception e) {
					Log.e("VideoPlay", "uri prase Exception : " + e);
					try {
						Log.d("VideoPlay", "try setDataSource path: " + mSelectedPath);
						mMediaPlayer.setDataSource(mSelectedPath);
					}catch (Exception ee) {
						Log.e("VideoPlay", "mSelectedPath Exception : " + ee);
					}
				}
			}
			
			// A failure to set the audio effect is only logged, so playback setup continues
			// without it.
			try {
				mMediaPlayer.setLGAudioEffect(2);
			}catch (Exception e) {
				Log.e("VideoPlay", "setLGAudioEffect Exception : " + e);
			}

			mMediaPlayer.setDisplay(mSurfHolder);

			Log.i("VideoPlay", "try mMediaPlayer.prepare");

			// Synchronous prepare; any exception here skips the listener registration below and
			// leaves the result false.
			mMediaPlayer.prepare();

			mMediaPlayer.setOnBufferingUpdateListener(this);
			mMediaPlayer.setOnCompletionListener(this);
			mMediaPlayer.setOnPreparedListener(this);
			mMediaPlayer.setOnErrorListener(this);
			mMediaPlayer.setOnSeekCompleteListener(this);
			mMediaPlayer.setOnDivxDRMListener(this);
			mMediaPlayer.setOnHDMIListener(this);
			bret = true;

		} catch (Exception e) {
			Log.e("VideoPlay", "Exception : " + e);
		}finally {
			Log.i("VideoPlay", "setMediaPlayerWithUri end");
		}

		return bret;
	}

	/**
	 * Main Movie Playerygi methods commonly used in the play
	 */
	public boolean MMPlay() {
		Log.i("VideoPlay", "MMPlay called");
		
		boolean bret = true;
		Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "]");
		Log.d("VideoPlay", "mPlayMode[" + mPlayMode + "]");
		
		// An existing player is simply resumed unless the mode is 5, which forces a full setup
		// from mUri.
		if (mMediaPlayer != null && mPlayMode != 5) {

			lgeVideoPlayerMediaPlayerPlay();
		} 
		else {
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
			}

			if (mMediaPlayer == null) {
				bret = false;
				sErrorPopupMsg = getResources().getString(R.string.sp_unsupported_NORMAL);
				
				videoPlayerSendMessage(3, 0);
				return bret;
			}

			// Each failure path stores the unsupported-file text in sErrorPopupMsg before passing
			// message code 3 to videoPlayerSendMessage.
			if (!setMediaPlayerWithUri(mUri)) {
				Log.e("VideoPlay", "setMediaPlayerWithUri Fail.");
				tvRunTime.setText("00:00:00");
				tvLeftTime.setText("00:00:00");
				
				bret = false;
				Log.i("VideoPlay", "MMPlay end");
				sErrorPopupMsg = getResources().getString(R.string.sp_unsupported_NORMAL);
				
				videoPlayerSendMessage(3, 0);
				return bret;
			}

			mDurationMilliSecs = lgeVideoPlayerMediaPlayerGetDuration();
			
			Log.i("VideoPlay", "MaxDuration : " + mDurationMilliSecs);
			if (mDurationMilliSecs < 0) {
				tvRunTime.setText("00:00:00");
				tvLeftTime.setText("00:00:00");

				Log.d("VideoPlay", "prev play mode : " + mPlayMode);
				mPlayMode = 3;
				Log.d("VideoPlay", "curr play mode : " + mPlayMode);

				bret = false;
				
				Log.i("VideoPlay", "MMPlay end");
				
				sErrorPopupMsg = getResources().getString(R.string.sp_unsupported_NORMAL);
				
				videoPlayerSendMessage(3, 0);
				return bret;
			}

			Log.d("VideoPlay", "play bookmark : " + bookmark);

			// Seek-bar scale: 5,400,000 ms gives 5400 s, depth 54 and max 5400000/1000/54 = 100; a
			// 45,000 ms clip gives depth 0 and max 4500 in 10 ms units.
			mDurationSecs = (int) (mDurationMilliSecs * 0.001);
			sbVideo.setProgress(0);
			mProgressDepth = (mDurationSecs / 100);
			int Max = -1;
			if (mProgressDepth > 0) {
				Max = mDurationMilliSecs / 1000 / mProgressDepth;
			} else {
				Max = mDurationMilliSecs / 10;
			}
			sbVideo.setMax(Max);

			Log.d("VideoPlay", "Progress Max : " + sbVideo.getMax());
			Log.d("VideoPlay", "Progress Increment : " + sbVideo.getKeyProgressIncrement());

			if (mPlayMode != 5) {
				mPlayMode = 4;
			}
			Log.d("VideoPlay", "curr mPlayMode : " + mPlayMode);

		}
		
		// Runs on both the resume and the fresh-setup paths, so seek-bar updates restart either
		// way.
		updateSeekBar();
				
		Log.i("VideoPlay", "MMPlay end");

		return bret;
	}

	/**
	 * Main Movie Playerygi methods commonly used pause
	 * 
	 */
	private void MMPause() {
		Log.i("VideoPlay", "MMPause called");
		Log.d("VideoPlay", "mMediaPlayer : " + mMediaPlayer);

		// UI and mode change only when the pause helper reports success, so a failed pause leaves
		// the player state and play icon untouched.
		if (lgeVideoPlayerMediaPlayerPause()) {
			if (mHandler != null) {
				mHandler.removeCallbacks(mNotificationSeekBar);
			}
			tvPlay.setBackgroundResource(R.drawable.video_player_btn_control_play);
			mPlayMode = 1;
		}
		Log.i("VideoPlay", "MMPause end");

	}

	/**
	 * Main Movie Playerygi methods commonly used in the Stop
	 */
	public void MMStop() {
		Log.i("VideoPlay", "MMSTOP called");
		try {
			// Each step sits in its own try so a failure while saving the bookmark or clearing
			// callbacks, including a null handler, never skips releasing the player.
			int current = getCurrentBookmark();
			if (current >= 0) {
				bookmark = current;
				Log.d("VideoPlay", "MMSTOP bookmark[" + bookmark + "]");
				updateBookmark(bookmark);
			}
		} catch (Exception e) {
			Log.e("VideoPlay", "bookmark Exception: " + e);
		}

		try {
			mHandler.removeCallbacks(mNotificationSeekBar);
			mHandler.removeCallbacks(mNotificationMenu);

		} catch (Exception e) {
			Log.e("VideoPlay", "mHandler Exception: " + e);
		}

		lgeVideoPlayerMediaPlayerRelease();

		// After release, the same operator and country check decides whether a finish broadcast is
		// sent.
		if (StarConfig.OPERATOR.equals("SKT") && StarConfig.COUNTRY.equals("KR")) {
			Log.i("VideoPlay", "Resume Alarm");
			Intent intent = new Intent();
			intent.setAction("voice_video_record_finish");
			sendBroadcast(intent);
		}

		Log.i("VideoPlay", "MMSTOP end");

	}

	/**
	 * Initialize the subtitles in a movie playerygi methods
	 */
	private boolean SubtitleInit() {
		Log.i("VideoPlay", "SubtitleInit called");
		boolean bret = false;

		// Builds the subtitle system at most once; an instance that reports unavailable stays
		// assigned, so later calls return false until SubtitleRelease clears it.
		if (mMediaPlayer != null && subtitleSystem == null) {
			subtitleSystem = new SubtitleSystem(this, mUri, mMediaPlayer);
			if (subtitleSystem != null) {
				if (subtitleSystem.isAvailable()) {
					bret = true;
				}
			}
		}

		Log.d("VideoPlay", "SubtitleInit[" + bret + "]");
		Log.i("VideoPlay", "SubtitleInit end");
		return bret;
	}

	/**
	 * Release subtitle methods
	 * 
	 */
	private void SubtitleRelease() {
		Log.i("VideoPlay", "SubtitleRelease called");
		// Disable errors are only logged, and the field is cleared regardless so the next
		// SubtitleInit creates a fresh instance.
		if (subtitleSystem != null) {
			try{
				subtitleSystem.disableSubtitle();
			}catch(Exception e){
				Log.e("VideoPlay", "disableSubtitle Exception : " + e);
			}
			
			subtitleSystem = null;
		}
		Log.i("VideoPlay", "SubtitleRelease end");
	}

}
