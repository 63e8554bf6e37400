/*
 * Prepares and runs playback for one item: it reads a saved resume position from the media store,
 * checks whether DRM rules allow the file to play, then starts the player and switches between an
 * animated audio skin and the video surface. preCheckPlay fills bookmark and then calls PLAY();
 * videoPlay either seeks to bookmark or goes straight to mediaplayerStart. Failures set
 * sErrorPopupMsg and post message 3 to mVideoPlayerHandler, and videoPlayerErrorProcess releases
 * the player and shows a dialog that closes the activity. The player and mPlayMode are static, so
 * every instance of the activity shares them. The 3D audio effect is routed to the output device
 * that is active when it is applied.
 */
package com.lge.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.helpers.AppHelperUtils;
import com.lge.AM3DVSManager;
import com.lge.custom.RepeatImageButton;
import com.lge.lgdrm.Drm;

public class VideoPlayer extends Activity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnDivxDRMListener,
		MediaPlayer.OnHDMIListener, SurfaceHolder.Callback, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnErrorListener {

	/**
	 * Static play state shared by all instances; getNeedAutoPlay treats 0, 4 and 5 as auto-play
	 * modes, and videoPlayerErrorProcess sets 3.
	 */
	private static int mPlayMode;

	private String mSelectedPath = null;
	private SurfaceView mSurface;

	/**
	 * When true, onActivityResult keeps a Message holding the request and result codes of the last
	 * popup.
	 */
	private static boolean USED_DRM_ACTIVATION = false;
	private boolean bPlaycomplete;

	/**
	 * Shared player; preCheckPlay reads the stored bookmark only while this is null.
	 */
	private static MediaPlayer mMediaPlayer = null;

	/**
	 * Resume position in milliseconds, taken from the BOOKMARK column; 0 or less means play from
	 * the start.
	 */
	private int bookmark;
	private static boolean mSeekTypeFF = true;

	private RepeatImageButton.RepeatListener FFListener;
	private RepeatImageButton.RepeatListener REWListener;
	private RepeatImageButton btnFF;
	private RepeatImageButton btnREW;

	private int mViewMode;

	/**
	 * Order matters: preCheckPlay reads index 0 as the bookmark column.
	 */
	String[] mediaProjection = { MediaStore.Video.VideoColumns.BOOKMARK,
			MediaStore.Video.VideoColumns.DATA,
			MediaStore.Video.VideoColumns.MIME_TYPE };
	private String sErrorPopupMsg = null;
	/**
	 * Set back to true whenever a DRM popup returns with request code 100 or 200.
	 */
	private boolean needSuspend = true;
	/**
	 * While either of these flags is true, lgeVideoPlayerIsAvailControl reports the player as not
	 * controllable.
	 */
	private boolean IsMediaPlayerSuspend = false;
	private boolean IsMediaPlayerResume = false;

	private RelativeLayout.LayoutParams mLP = null;
	private AlertDialog mErrorDialog = null;
	private ImageView m_imgvAudioSkin = null;
	private AnimationDrawable m_AnimationDraw = null;
	private Handler mHandler = null;
	Runnable mNotificationMenu = null;
	private Handler mVideoPlayerHandler;
	
	private int mAM3DVSOutputDevice;

	/**
	 * True only after CreateConsumeInfo succeeded; it gates the delete and release steps, and only
	 * the release step clears it.
	 */
	private boolean mCreateConsumeInfo;

	Message m_ActivityResultMsg;

	private boolean mHDMI;
	private Uri mUri;

	private AM3DVSManager mAM3DVSMngr;
	
	private void mediaplayerStart() {
		Log.i("VideoPlay","mediaplayerStart called");
		// The value is the current playback position; it is only logged.
		int duration = lgeVideoPlayerMediaPlayerGetCurrentPosition();
		Log.d("VideoPlay","CurrPosition["+duration+"]");

		// Clears a leftover error dialog so it does not stay on screen over content that now
		// plays.
		if (mErrorDialog != null && mErrorDialog.isShowing()) {
			mErrorDialog.dismiss();
			mErrorDialog = null;
		}

		bPlaycomplete = false;

		// A false result sends control to the error branch below instead of setting up the UI.
		if (lgeVideoPlayerMediaPlayerPlay()) {

			if (isAudioOnlyContent()) {
				Log.i("VideoPlay","It should be Audio only content!");
		
				/* Set Audio Logic */
				try {
					// skin에 에니메이션을 추가한다.				
					mLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);				
				    mLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
				    mLP.addRule(RelativeLayout.CENTER_VERTICAL);		
				    m_imgvAudioSkin.setLayoutParams(mLP);
				    
				    m_imgvAudioSkin.setImageResource(R.anim.aod_ani);
					Drawable drawable = m_imgvAudioSkin.getDrawable();
					Log.d("VideoPlay","drawable : " + drawable);
					// If the resource is not an animation list, the cast throws and the catch
					// below only logs it, so playback goes on without the skin.
					m_AnimationDraw = (AnimationDrawable) drawable;	
					
					m_imgvAudioSkin.setVisibility(View.VISIBLE);
					// Audio-only content needs no video surface, so the surface is hidden while
					// the skin is shown.
					mSurface.setVisibility(View.GONE);
					
				    m_AnimationDraw.start();
				} catch(Exception e) {
					Log.e("VideoPlay","AnimationDraw Exception"+e);
				}			
			} else {
				// Stops an animation left from an earlier audio-only item before the surface is
				// shown again.
				if (m_AnimationDraw != null) {
					Log.i("VideoPlay","m_AnimationDraw : stop");
					m_AnimationDraw.stop();
				}
				m_imgvAudioSkin.setVisibility(View.GONE);
				mSurface.setVisibility(View.VISIBLE);
				changeSurfaceSize(mViewMode);
			}
		
			// Set default seek type.
			mSeekTypeFF = true;
		
			Log.d("VideoPlay","Set mPlayMode["+mPlayMode+"]");
			if (btnREW != null) {
				// Listeners are attached again on each start, both with the same 500 argument.
				btnREW.setRepeatListener(REWListener, 500L);
			}
			
			if (btnFF != null) {
				btnFF.setRepeatListener(FFListener, 500L);
			}
	
			// Removing the pending callback first keeps only one timer queued; after the menu is
			// shown, mNotificationMenu runs 5000 ms later.
			mHandler.removeCallbacks(mNotificationMenu);
			setVideoControlMenuVisible(true);
			mHandler.postDelayed(mNotificationMenu, 5000L);
		} else {	// else of if (lgeVideoPlayerMediaPlayerPlay()) { 
			sErrorPopupMsg = getResources().getString(R.string.sp_unsupported_NORMAL);
			// Posted with no delay; videoPlayerSendMessage drops any message 3 that is already
			// queued.
			videoPlayerSendMessage(3, 0);			
		}
		Log.i("VideoPlay","mediaplayerStart end");
	}

	private void videoPlay() {
		Log.i("VideoPlay","videoPlay called");
		// A/V check Logic
		Log.i("VideoPlay","A/V check Logic");
		Log.i("VideoPlay", "Curr Position["+bookmark+"ms]");
		// If the seek call returns false, playback starts at once; if it returns true, this method
		// does not start playback.
		if (bookmark > 0) {
			if (!lgeVideoPlayerMediaPlayerSeekTo(bookmark)) {
				mediaplayerStart();
			}
		} else {
			// Negative bookmarks are clamped to 0 before the start.
			bookmark = 0;
			Log.d("VideoPlay","videoPlay bookmark["+bookmark+"]");
			mediaplayerStart();
		}
		Log.i("VideoPlay","videoPlay end");
	}

	private boolean CheckDrmPlay(String thePath) {
		Log.i("VideoPlay","CheckDrmPlay called");
		boolean bRet = false;
		Log.d("VideoPlay","Drm Path["+thePath+"]");

		// With LGDRM off, every path, including null, may play.
		if (Drm.LGDRM) {
			if (thePath != null) {
				// DRM File
				if (AppHelperUtils.IsDRM(thePath) != 0) {
					int nResult = AppHelperUtils.CheckDrmInfo(thePath);

					switch (nResult) {
					case 2102:
					case 2103:
						Log.i("VideoPlay","DRM Info : DRM_RESULT_DRM_MEDIA_CANBE_PLAYED");
						bRet = true;
						break;
					default:
						break;
					}
				} else {
					// 미디어 파일
					bRet = true;
				}
			} else {
				// A null path is still allowed, so the player itself decides whether the source
				// works.
				Log.d("VideoPlay","Path is null but we have to try media player setting");
				bRet = true;
			}
		} else {
			bRet = true;
		}
		Log.d("VideoPlay","DrmPlay["+bRet+"]");
		Log.i("VideoPlay","CheckDrmPlay end");
		return bRet;
	}

	private boolean preCheckDRM() {
		Log.i("VideoPlay","preCheckDRM called");
		boolean bRet = CheckDrmPlay(mSelectedPath);
		Log.i("VideoPlay","bRet : " + bRet);
		Log.i("VideoPlay","preCheckDRM end");
		return bRet;
	}

	private void preCheckPlay() {
		Log.i("VideoPlay","preCheckPlay called");
		ContentResolver cr = getApplicationContext().getContentResolver();
		Cursor cursor = null;
		int ret = 0;
		try {
			// Only content URIs are looked up; a null scheme throws here and the outer catch sets
			// bookmark to 0.
			if (mUri.getScheme().equals("content")) {
				try {
					// The last path segment is read as the row ID, e.g. ".../video/media/42" gives
					// 42 and the filter "_id==42"; a non-numeric segment throws and leaves
					// bookmark at 0.
					String tmp[] = mUri.toString().split("/");
					Log.i("VideoPlay", "tmp : " + tmp);
					int rID = Integer.parseInt(tmp[tmp.length - 1]);
					Log.i("VideoPlay", "rID : " + rID);
					String where = android.provider.BaseColumns._ID + "==" + rID;
					cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							mediaProjection, where, null, null);
					if (cursor != null) {
						// With no existing player the stored bookmark is used; otherwise the
						// position is reset and 0 is written back through updateBookmark.
						if(mMediaPlayer == null) 
						{
							if (cursor.moveToFirst()) {
								ret = cursor.getInt(cursor
										.getColumnIndexOrThrow(mediaProjection[0]));
								bookmark = ret;
								Log.d("VideoPlay","cursor bookmark["+bookmark+"]");
							}
						}
						else
						{
							bookmark = 0;
							Log.d("VideoPlay","preCheckPlay Do not use book mark in Multi Play bookmark["+bookmark+"]");
							updateBookmark(bookmark);
						}						
					} else {
						Log.i("VideoPlay", "get cursor Error!!!");
					}
				} catch (Exception e) {
					bookmark = 0;
					Log.d("VideoPlay","Exception bookmark["+bookmark+"]");
					Log.e("VideoPlay","Uri Parse Exception : " + e);
				}
			}

		} catch (Exception e) {
			bookmark = 0;
			Log.d("VideoPlay","Exception2 bookmark["+bookmark+"]");
			Log.e("VideoPlay","getScheme Exception : " + e);
		} finally {
			// The cursor is closed on every path, including after exceptions.
			if (cursor != null) {
				cursor.close();
			}
		}
		
		Log.d("VideoPlay","bookmark : "+bookmark);
		// PLAY() runs whatever the lookup's outcome; a failed lookup only means starting from 0.
		PLAY();
		Log.i("VideoPlay","preCheckPlay end");
	}

    public void SetBackupAudioEffectIn(int audioEffect) {
    	SetBackupAudioEffect(this, audioEffect);
    }
    
	private void videoPlayerSendMessage(int mWhat, long mDelayTime) {
		Log.i("VideoPlay","videoPlayerSendMessage called");
		Log.d("VideoPlay","mWhat["+mWhat+"]");
		try {
			if(mVideoPlayerHandler != null)
			{
				// Removing a queued message with the same code first keeps only the newest one;
				// the delay is in milliseconds.
				if(mVideoPlayerHandler.hasMessages(mWhat))
				{
					Log.d("VideoPlay","removeMessages");
					if(mVideoPlayerHandler != null)
					{
						mVideoPlayerHandler.removeMessages(mWhat);
					}
				}
				Message m = mVideoPlayerHandler.obtainMessage(mWhat);
				mVideoPlayerHandler.sendMessageDelayed(m, mDelayTime);
			}
		} catch (Exception e) {
			// Exceptions are only logged, so the message may not be sent.
			Log.e("VideoPlay","Exception:"+e);
		}
		Log.i("VideoPlay","videoPlayerSendMessage end");
	}

	/**
	 * Reads key "AM3DVS" from the activity's private preferences; an absent value (-1) becomes 1,
	 * while a saved 0 is returned as 0.
	 */
	public static int getBackupAudioEffect(Activity activity) {
		SharedPreferences preferences = activity.getPreferences(MODE_PRIVATE);
		int audioEffect = preferences.getInt("AM3DVS", -1);
		Log.i("VideoPlay", "[AM3DVS]getBackupAudioEffect mAM3DVSEnable: " + audioEffect);
		if (audioEffect == -1) {
			audioEffect = 1;
		}
		return audioEffect;
	}	

	public static void SetBackupAudioEffect(Activity activity, int audioEffect) {
		SharedPreferences preferences = activity.getPreferences(MODE_PRIVATE);		
		SharedPreferences.Editor edit = preferences.edit();
		Log.i("VideoPlay", "[AM3DVS]SetBackupAudioEffect audioEffect: " + audioEffect);		
		edit.putInt("AM3DVS", audioEffect);
		// commit writes synchronously before the method returns.
		edit.commit();
	}

	// [Start][AM3DVS]
	public void setAM3DVSEffect(int nEffectType) {
		// The output path is set first so the effect goes to the current device; type 1 uses
		// stream source 1, any other type uses 0, and both pass 2 as the last argument.
		Log.i("VideoPlay", "[AM3DVS]setAM3DVSEffect type : " + nEffectType);
		SetAudioPath();
		if (mAM3DVSMngr != null) {
			if (nEffectType == 1) {
				int mAM3DVSStreamSource = 1;
				mAM3DVSMngr.setAllExceptDevice(mAM3DVSStreamSource, nEffectType, 2);
			} else {
				mAM3DVSMngr.setAllExceptDevice(0, nEffectType, 2);
			}
		}
	}

	private void SetAudioPath() {
		android.media.AudioManager mAudioManager =  (AudioManager)getSystemService(Context.AUDIO_SERVICE);
		if (mAM3DVSMngr != null) {
			// Checked in priority order: Bluetooth A2DP (1), wired headset (2), HDMI (5), then
			// speaker (3); e.g. a headset plugged in while HDMI is connected gives 2.
			if(mAudioManager.isBluetoothA2dpOn()) {  // Bluetooth
				mAM3DVSOutputDevice = 1;
				mAM3DVSMngr.setOutpath(mAM3DVSOutputDevice);
			} else if(mAudioManager.isWiredHeadsetOn()) { // Earphone
				mAM3DVSOutputDevice = 2;
				mAM3DVSMngr.setOutpath(mAM3DVSOutputDevice);
			} else if (mHDMI != false) {
				mAM3DVSOutputDevice = 5;
				mAM3DVSMngr.setOutpath(mAM3DVSOutputDevice);
			} else { // Speaker
				mAM3DVSOutputDevice = 3;				
				mAM3DVSMngr.setOutpath(mAM3DVSOutputDevice);
			}
		} else {
			Log.i("VideoPlay" , "[AM3DVS][VIDEO]SetAudioPath() Error mAM3DVSMngr == null / mHDMI :" + mHDMI);
		}
	}
	// [Finish][AM3DVS]

	private void videoPlayerErrorProcess() {
		Log.i("VideoPlay","videoPlayerErrorProcess called");
		// The player is released before mode 3 is set, so getNeedAutoPlay returns false
		// afterwards.
		lgeVideoPlayerMediaPlayerRelease();

		mPlayMode = 3;

		// The animation is stopped only while the audio skin is on screen.
		if (isAudioOnlyContent() == true && m_imgvAudioSkin.getVisibility() == View.VISIBLE)
			m_AnimationDraw.stop();

		videoplayer_createErrorPopup();
		Log.i("VideoPlay","videoPlayerErrorProcess end");
	}

	private void videoplayer_createErrorPopup() {
		Log.i("VideoPlay","videoplayer_createErrorPopup called");
		// A dialog that is already showing is kept rather than replaced.
		if (mErrorDialog == null
				|| (mErrorDialog != null && !mErrorDialog.isShowing())) {
			// Lets the screen time out while the error is shown.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(android.R.drawable.ic_dialog_alert);
			builder.setTitle(sErrorPopupMsg);
			builder.setNeutralButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Both OK and cancel end the activity.
							finishActivity();
						}
					});

			builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					finishActivity();
				}
			});

			builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_SEARCH) { // swallow the search key while the popup is shown
						return true;
					}
					return false;
				}
			});

			mErrorDialog = builder.show();
		}
		Log.i("VideoPlay","videoplayer_createErrorPopup end");
	}

	private boolean getNeedAutoPlay() {
		Log.i("VideoPlay","getNeedAutoPlay called");
		boolean bRet = false;
		// Modes 0, 4 and 5 auto-play; every other mode, including the error mode 3, does not.
		switch (mPlayMode) {
		case 0:
		case 4:
		case 5:
			bRet = true;
			break;
		}
		Log.d("VideoPlay","ret["+bRet+"]");
		Log.i("VideoPlay","getNeedAutoPlay called");
		return bRet;
	}

	private void lgeVideoPlayerDeleteFile() {
		// Playback is stopped before the content row is deleted.
		MMStop();
		ContentResolver cr = getContentResolver();
		// The count 1 serves both as the plural quantity and as the format argument.
		int nweCnt = 1;

		cr.delete(mUri, null, null);

		Toast.makeText(
				this,
				getResources().getQuantityString(R.plurals.STR_lgeVideoplayer_NNNVDEOSDELETED_NORMAL, nweCnt, nweCnt),
				android.widget.Toast.LENGTH_SHORT).show();

		// Make MediaProvider refresh immediately.
		cr.notifyChange(Uri.parse("content://media"), null);
		// The activity closes after the deletion, since the item no longer exists.
		finishActivity();
	}
	
	/**
	 * The style number is also the request code, so onActivityResult receives it as requestCode.
	 */
	private void CreateAlertForDrm(int aMsgId, int aStyleNum) {
		Log.i("VideoPlay","CreateAlertForDrm called");
		Bundle drmBundle = new Bundle();
		String drmBody = (String) getString(aMsgId);
		drmBundle.putString("description", drmBody);
		drmBundle.putInt("application_popup_style", aStyleNum);

		Intent mIntent = new Intent();
		mIntent.setClass(this, AppHelperPopup.class);
		mIntent.putExtras(drmBundle);
		startActivityForResult(mIntent, aStyleNum);
		Log.i("VideoPlay","CreateAlertForDrm end");
	}

	/**
	 * Builds the same bundle and request as CreateAlertForDrm; only the message and style passed
	 * in differ.
	 */
	private void CreateYesNoPopupForDrm(int aMsgId, int aStyleNum) {
		Log.i("VideoPlay","CreateYesNoPopupForDrm called");
		Bundle drmBundle = new Bundle();
		String drmBody = (String) getString(aMsgId);
		drmBundle.putString("description", drmBody);
		drmBundle.putInt("application_popup_style", aStyleNum);

		Intent mIntent = new Intent();
		mIntent.setClass(this, AppHelperPopup.class);
		mIntent.putExtras(drmBundle);
		startActivityForResult(mIntent, aStyleNum);
		Log.i("VideoPlay","CreateYesNoPopupForDrm end");
	}

	/***
	 * Receive DRM popup result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("VideoPlay","onActivityResult called");
		super.onActivityResult(requestCode, resultCode, data);

		Log.d("VideoPlay","requestCode : " + requestCode);
		Log.d("VideoPlay","resultCode : " + resultCode);

		// The stored message is discarded again for request codes 100 and 200, so only other codes
		// keep it.
		if (USED_DRM_ACTIVATION == true) {
			if (m_ActivityResultMsg != null)
				m_ActivityResultMsg = null;
			m_ActivityResultMsg = new Message();
			m_ActivityResultMsg.arg1 = requestCode;
			m_ActivityResultMsg.arg2 = resultCode;
		}

		switch (requestCode) {

		case 100:
			if (USED_DRM_ACTIVATION == true && m_ActivityResultMsg != null)
				m_ActivityResultMsg = null;
			// Both popup results re-arm needSuspend.
			needSuspend = true;

			break;

		case 200:
			if (USED_DRM_ACTIVATION == true && m_ActivityResultMsg != null) {
				m_ActivityResultMsg = null;
			}

			needSuspend = true;

			break;
		default:
			break;
		}
		Log.i("VideoPlay","onActivityResult end");
	}

	// [START][DRM]
	private void lgDRM_CreateConsumeInfo(String path) {
		Log.i("VideoPlay","lgDRM_CreateConsumeInfo called");
		if (path != null) {
			try {
				// Only info code 2103 creates consume info; 2102 plays (per CheckDrmPlay) without
				// it.
				if (AppHelperUtils.IsDRM(path) != 0
						&& AppHelperUtils.CheckDrmInfo(path) == 2103) {
					Log.d("VideoPlay","Try Create ConsumeInfo");
					Log.d("VideoPlay","ConsumeInfo Path["+path+"]");
					AppHelperUtils.CreateConsumeInfo();
					mCreateConsumeInfo = true;
				}
			} catch (Exception e) {
				Log.e("VideoPlay","CreateConsumeInfo Exception :" + e);
			}
		}
		
		Log.i("VideoPlay","lgDRM_CreateConsumeInfo end");
	}

	private void lgDRM_DeleteConsumeInfo() {
		Log.i("VideoPlay","lgDRM_DeleteConsumeInfo called");
		try {
			Log.d("VideoPlay","ConsumeInfo Created["+mCreateConsumeInfo+"]");
			// Does not clear mCreateConsumeInfo; lgDRM_ReleaseConsumeInfo does that after its own
			// cleanup.
			if (mCreateConsumeInfo) {
				Log.d("VideoPlay","Try Delete ConsumeInfo");
				AppHelperUtils.DeleteConsumeInfo();
			}
		} catch (Exception e) {
			Log.e("VideoPlay","DeleteConsumeInfo Exception :" + e);
		}
		Log.i("VideoPlay","lgDRM_DeleteConsumeInfo end");
	}

	private void lgDRM_ReleaseConsumeInfo() {
		Log.i("VideoPlay","lgDRM_ReleaseConsumeInfo called");
		try {
			Log.d("VideoPlay","ConsumeInfo Created["+mCreateConsumeInfo+"]");
			// Steps run in order: delete consume info, delete decryption info, reset, then clear
			// the flag; an exception partway leaves the flag true.
			if (mCreateConsumeInfo) {
				lgDRM_DeleteConsumeInfo();
				Log.d("VideoPlay","Try Delte DecryptionInfo");
				AppHelperUtils.DeleteDecryptionInfo();
				AppHelperUtils.ResetConsumeInfo();
				mCreateConsumeInfo = false;
			}
		} catch (Exception e) {
			Log.e("VideoPlay","lgDRM_ReleaseConsumeInfo Exception :" + e);
		}
		Log.i("VideoPlay","lgDRM_ReleaseConsumeInfo end");
	}
	// [END][DRM] 

	// UTIL FUNCTION : Availability Control MediaPlayer
	private boolean lgeVideoPlayerIsAvailControl() {
		Log.i("VideoPlay","lgeVideoPlayerIsAvailControl called");
		boolean ret = true;
		Log.d("VideoPlay","mMediaPlayer["+mMediaPlayer+"] IsMediaPlayerSuspend["+IsMediaPlayerSuspend+"] IsMediaPlayerResume["+IsMediaPlayerResume+"]");
		// False when there is no player or while a suspend or resume is in progress.
		if (mMediaPlayer == null || IsMediaPlayerSuspend || IsMediaPlayerResume)
			ret = false;
		
		Log.d("VideoPlay","lgeVideoPlayerIsAvailControl ["+ret+"]");
		Log.i("VideoPlay","lgeVideoPlayerIsAvailControl end");
		return ret;
	}
	
}
