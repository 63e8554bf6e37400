/*
 * Plays a video inside an Activity by driving one MediaPlayer and rendering it on a SurfaceView.
 * The MediaPlayer is held in a static field, so it outlives any single instance. MediaPlayer
 * callbacks (errors, seek completion) and SurfaceHolder callbacks share state: the static
 * mPlayMode, the last known display size in CurrDispWidth/CurrDispHeight, and flags such as
 * bPlaycomplete and bIsDivXFile. Most error codes release the player, store a message in
 * sErrorPopupMsg and post message 3 through videoPlayerSendMessage. DivX pre-check results pick
 * one of three dialog builders, whose buttons either go on with videoPlay or end with
 * finishActivity, and the play position is saved to MediaStore as a bookmark.
 */
package com.lge.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.Toast;
import com.lge.config.StarConfig;

public class VideoPlayer extends Activity 
							implements SurfaceHolder.Callback,
									   MediaPlayer.OnBufferingUpdateListener,
									   MediaPlayer.OnCompletionListener,
									   MediaPlayer.OnErrorListener,
									   MediaPlayer.OnPreparedListener,
									   MediaPlayer.OnSeekCompleteListener,
									   MediaPlayer.OnHDMIListener,
									   MediaPlayer.OnDivxDRMListener{

	/**
	 * Static, so every VideoPlayer instance in the process sees the same player; null is the test
	 * the surface, seek and bookmark paths use for "no player".
	 */
	private static MediaPlayer mMediaPlayer = null;
	private SurfaceView mSurface;
	private SurfaceHolder mSurfHolder;
	private int mViewMode;
	private String sErrorPopupMsg = null;

	/**
	 * Last known display size, where -1 means unknown; surfaceDestroyed resets both to -1, and
	 * surfaceChanged resizes only while both are positive.
	 */
	private int CurrDispWidth = -1;
	private int CurrDispHeight = -1;
	private AlertDialog mInfoDialog = null;

	/**
	 * Static; onError sets it to 2 on every error before choosing a case.
	 */
	private static int mSeekRptCnt = 1;
	private Handler mHandler = null;

	Runnable mNotificationSeekBar = null;
	Runnable mNotificationMenu = null;

	/**
	 * Static; the code here checks only 4 (seek completion restarts playback, bookmark read
	 * returns -1) and 5 (seek completion is ignored).
	 */
	private static int mPlayMode;

	/**
	 * preCheckDivX clears this first and sets it again only for results 5003, 5104 and 5105.
	 */
	private boolean bDivX_NeedPlay;
	private boolean bIsDivXFile;
	private AlertDialog mHDCPDialog;
	private AlertDialog mDivXDialog;

	private Uri mUri;
	private int bookmark;
	private boolean bPlaycomplete;
	private boolean screenoff;

	/**
	 * Chooses how the audio-format error is shown: a dialog kept in mInfoDialog when true, a short
	 * Toast when false.
	 */
	static private boolean USED_MEDIAPLAYER_FORMAT_ERROR = false;

	/**
	 * Returns whether the error was handled; under the MediaPlayer contract a false return makes
	 * the player go on to call onCompletion.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		Log.i("VideoPlay","onError called");
		boolean bErrorHandled = false;


		mSeekRptCnt = 2;

		Log.d("VideoPlay","MediaPlayer["+mp+"] what["+what+"] extra["+extra+"]");
		switch (what) {
		case MediaPlayer.MEDIA_ERROR_UNKNOWN:
			// The handled flag is the release result, so a failed release reports the error as
			// unhandled while the message is still posted.
			bErrorHandled = lgeVideoPlayerMediaPlayerRelease();
			sErrorPopupMsg = getResources().getString(R.string.sp_unsupported_NORMAL);
			videoPlayerSendMessage(3,0);
			break;
		case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
			// Server death reports handled whatever the release returned, and ends the activity
			// instead of posting a message.
			lgeVideoPlayerMediaPlayerRelease();
			finishActivity();
			bErrorHandled = true;
			break;
		case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
			bErrorHandled = lgeVideoPlayerMediaPlayerRelease();
			sErrorPopupMsg = getResources().getString(R.string.sp_unsupported_NORMAL);
			videoPlayerSendMessage(3,0);
			break;

		case 201:
			bErrorHandled = lgeVideoPlayerMediaPlayerRelease();
			sErrorPopupMsg = getResources().getString(R.string.sp_unsupported_NORMAL);
			videoPlayerSendMessage(3,0);
			break;
		// Reported without releasing the player, and the false return lets the player go on to
		// onCompletion.
		case 5104 :
			if(USED_MEDIAPLAYER_FORMAT_ERROR)
			{
				// The previous info dialog is passed to dismissDialog before the reference is
				// replaced, so the field tracks only the newest popup.
				dismissDialog(mInfoDialog);
				sErrorPopupMsg = getString(R.string.divx_unsupported_audoiformat);
				mInfoDialog = DivXCreateCreateInfoPopup(sErrorPopupMsg);
			}
			else
			{
				Toast.makeText(VideoPlayer.this, R.string.divx_unsupported_audoiformat,
						0).show();
			}
			bErrorHandled = false;
			break;
		default:
			Log.d("VideoPlay","Error: " + what + "," + extra);

			// Only the SKT/KR build maps codes to specific messages; e.g. what -101 selects the
			// DRMERRORDATEEXPIRED string, and other builds just return false without releasing.
			if(StarConfig.OPERATOR.equals("SKT") && StarConfig.COUNTRY.equals("KR"))
			{
				bErrorHandled = lgeVideoPlayerMediaPlayerRelease();
				if (what == -100 )
				{
					sErrorPopupMsg = getResources().getString(R.string.STR_lgeVideoplayer_DRMERRORDEVICEREGIST_NORMAL);
				}
				else if (what == -101 )
				{
					sErrorPopupMsg = getResources().getString(R.string.STR_lgeVideoplayer_DRMERRORDATEEXPIRED_NORMAL);
				}
				else if (what == -102 )
				{
					sErrorPopupMsg = getResources().getString(R.string.STR_lgeVideoplayer_DRMERROROWNERSHIP_NORMAL);
				}
				else if (what == -103 )
				{
					sErrorPopupMsg = getResources().getString(R.string.STR_lgeVideoplayer_DRMERRORINVALIDTIME_NORMAL);
				}
				else if (what == -104 )
				{
					sErrorPopupMsg = getResources().getString(R.string.STR_lgeVideoplayer_DRMERRORALLOWSERVICE_NORMAL);
				}
				else if (what == -105 )
				{
					sErrorPopupMsg = getResources().getString(R.string.STR_lgeVideoplayer_DRMERRORAUTHTIME_NORMAL);
				}
				else if (what == -106 )
				{
					sErrorPopupMsg = getResources().getString(R.string.STR_lgeVideoplayer_DRMERRORSERVICETIME_NORMAL);
				}
				else if (what == -34 )
				{
					sErrorPopupMsg = getResources().getString(R.string.STR_lgeVideoplayer_BADDCFINFORM_NORMAL);
				}
				// Posted for every code in this branch, including codes that match none of the ifs
				// above, which leave sErrorPopupMsg as it was.
				videoPlayerSendMessage(3,0);

			}
			else
			{
				bErrorHandled = false;
			}
			break;
		}
		Log.i("VideoPlay","onError end : return["+bErrorHandled+"]");
		return bErrorHandled;
	}

	/**
	 * Ignored when there is no player or mPlayMode is 5; mode 4 restarts playback first. Both
	 * pending runnables are removed before updateSeekBar, so the menu timer restarts from this
	 * seek and mNotificationMenu runs 5 * 1000 = 5000 ms later. mHandler must be set before any
	 * seek completes.
	 */
	public void onSeekComplete(MediaPlayer mp) {
		Log.i("VideoPlay","onSeekComplete called");
		if( (mMediaPlayer != null) && (mPlayMode != 5) )  {
			Log.d("VideoPlay","mPlayMode["+mPlayMode+"]");
			if(mPlayMode == 4) {
				mediaplayerStart();

			}
			mHandler.removeCallbacks(mNotificationSeekBar);
			mHandler.removeCallbacks(mNotificationMenu);

			updateSeekBar();
			mHandler.postDelayed(mNotificationMenu, 5 * 1000);
		}
		Log.i("VideoPlay","onSeekComplete end");

	}

	/**
	 * Reads the default display's rotation inside a try, so a failed lookup is only logged;
	 * ROTATION_90 logs at debug level and any other rotation at error level.
	 */
	public boolean surfaceislandscape() {
		Log.i("VideoPlay","surfaceislandscape called");
		try {
			WindowManager mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display mDisplay = mWm.getDefaultDisplay();
			int delta = mDisplay.getRotation();

			if(Surface.ROTATION_90 != delta) {
				Log.e("VideoPlay","surfaceislandscape Surface.ROTATION["+delta+"]");
			} else {
				Log.d("VideoPlay","surfaceislandscape Surface.ROTATION["+delta+"]");
			}			

		} catch (Exception e) {
			Log.e("VideoPlay","surfaceChanged mDisplay Exception : "+e);
		}
		// The rotation is only logged; the surface is always treated as landscape.
		boolean bLand = true;
		Log.i("VideoPlay","surfaceislandscape end ["+bLand+"]");
		return bLand;
	}

	/**
	 * Resizes only when the screen is on, a size is known and the new size differs. For example, a
	 * known 1280x720 changing to 720x1280 calls changeSurfaceSize with the current mViewMode. The
	 * first callback after surfaceDestroyed sees -1 and does nothing.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.i("VideoPlay","surfaceChanged called");
		Log.d("VideoPlay","surfaceChanged screenoff["+screenoff+"] width["+width+"] height["+height+"]");
		Log.d("VideoPlay","surfaceChanged CurrDispWidth["+CurrDispWidth+"] CurrDispHeight["+CurrDispHeight+"]");

		if( !screenoff && (CurrDispWidth > 0 && CurrDispHeight > 0) &&
				( width != CurrDispWidth || height != CurrDispHeight) ) {
			
			changeSurfaceSize(mViewMode);
		}
		Log.i("VideoPlay","surfaceChanged end");

	}

	/**
	 * The holder is read from mSurface rather than the argument, so mSurface must be set first.
	 * With an existing player the holder is attached and setDisplay exceptions are only logged;
	 * with no player it posts message 2 instead.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("VideoPlay","surfaceCreated called");
		Log.d("VideoPlay","surfaceCreated mPlayMode["+mPlayMode+"] mMediaPlayer["+mMediaPlayer+"]");
		mSurfHolder = mSurface.getHolder();

		if(mMediaPlayer != null) {

			try { 
				mMediaPlayer.setDisplay(mSurfHolder);
			}
			catch(Exception e) { 
				e.printStackTrace(); 
				Log.e("VideoPlay","Exception : "+e);
			}
		} else {
			videoPlayerSendMessage(2, 0);
		}
		Log.i("VideoPlay","surfaceCreated end");
	}

	/**
	 * Clearing the size stops surfaceChanged from resizing until a new size is recorded; bookmark
	 * dialogs are released with the surface.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.i("VideoPlay","surfaceDestroyed called");
		CurrDispWidth = -1;
		CurrDispHeight = -1;


		BookMark_ReleaseDialog();

		Log.i("VideoPlay","surfaceDestroyed end");
	}

	/**
	 * Returns the player position, 0 once playback has completed, or -1 when there is no player,
	 * mPlayMode is 4 or the position read throws. Callers can thus tell -1 apart from a real
	 * position of 0.
	 */
	private int getCurrentBookmark() {
		Log.i("VideoPlay","getCurrentBookmark called");
		int CurrentBookmark = 0;

		try {
			Log.d("VideoPlay","mMediaPlayer["+mMediaPlayer+"] mPlayMode["+mPlayMode+"]");
			if( (mMediaPlayer != null) && 
					(mPlayMode != 4) ) {

				if(bPlaycomplete == false) {

					CurrentBookmark = lgeVideoPlayerMediaPlayerGetCurrentPosition();
				} else {
					CurrentBookmark = 0;
				}
			} else {
				CurrentBookmark = -1;
			}
		} catch (Exception e) {
			Log.e("VideoPlay","getCurrentBookmark Exception :"+e);
			CurrentBookmark = -1;
		}  
		Log.d("VideoPlay","CurrentBookmark["+CurrentBookmark+"]");
		Log.i("VideoPlay","getCurrentBookmark called");
		return CurrentBookmark;
	}

	/**
	 * Returns the row count from the MediaStore update, or 0 on failure, and writes only for
	 * content URIs. The media id is the last path segment as an int, so a URI ending in /42
	 * updates _ID 42. For example, bkmrk 65000 stores 60000, while bkmrk 3000 sets interval to
	 * 3000 and stores 0.
	 */
	private int updateBookmark(int bkmrk) {
		Log.i("VideoPlay","updateBookmark called");
		// The stored bookmark is set 5 seconds before the given position.
		int interval = 5000;

		// Positions under 5 seconds and DivX files are stored as 0.
		if ((bkmrk - interval < 0) || bIsDivXFile) {
			// Makes bkmrk - interval exactly 0.
			interval = bkmrk;
		}

		int nRet = 0;

		try {
			// Non-content URIs skip the database and return 0 without touching the bookmark field.
			if (mUri.getScheme().equals("content")) {
				try {
					String[] unpacked = mUri.toString().split("/");
					// A last segment that is not a number throws NumberFormatException; it is
					// caught below and nRet stays 0.
					int mId = Integer.parseInt(unpacked[unpacked.length-1]);
					ContentValues values = new ContentValues();
					values.put(MediaStore.Video.Media.BOOKMARK, bkmrk - interval);
					String whereClause = MediaStore.Video.Media._ID  + "==" + mId;
					Log.i("VideoPlay","book-5000: "+(bkmrk - interval));
					nRet = getContentResolver().update(
							MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							values,
							whereClause,
							null);

				} catch (Exception e) {
					Log.e("VideoPlay","Uri Parse Exception :"+e);
					nRet = 0;
				}

				// When no row was updated, the value is kept in the bookmark field instead,
				// clamped to at least 0.
				if(nRet == 0) {
					bookmark = bkmrk - interval;
					if (bookmark < 0) bookmark = 0;
					Log.d("VideoPlay","updateBookmark bookmark["+bookmark+"]");
					Log.e("VideoPlay","Error on Update Bookmark DB");
				}
			}
		} catch (Exception e) {
			Log.e("VideoPlay","getScheme Exception :"+e);
		}
		Log.i("VideoPlay","updateBookmark end");
		return nRet;
	}

	/**
	 * Marks the file as DivX and clears bDivX_NeedPlay, then acts on allowed. 5003, 5104 and 5105
	 * set bDivX_NeedPlay and keep the player, and 5001 asks whether to continue. 5002, 5100 to
	 * 5103 and any unlisted value release the player and show a dialog that ends the activity.
	 */
	private void preCheckDivX(int allowed, int remaining, int total) {
		Log.i("VideoPlay","preCheckDivX called");
		Log.d("VideoPlay","preCheckDivX : "+allowed+" Remaining : "+remaining + " Total : " + total);

		bIsDivXFile = true;
		bDivX_NeedPlay = false;
		// The language decides the argument order passed to the plural string below.
		String displayLanguage = getResources().getConfiguration().locale.getLanguage();

		switch (allowed) {

		case 5001:
			dismissDialog(mDivXDialog);
			Log.d("VideoPlay","Language["+displayLanguage+"]");
			String sDivXPopup = null;
			// For Korean, total comes before remaining; with remaining 3 and total 10 the format
			// gets (10, 3), and other languages get (3, 10). remaining also picks the plural form.
			if( displayLanguage.equals("ko") || displayLanguage.equals("KO")) {
				sDivXPopup = getResources().getQuantityString(R.plurals.STR_lgeVideoplayer_DIVXEXPIRED_NORMAL, remaining, total, remaining);
			} else {
				sDivXPopup = getResources().getQuantityString(R.plurals.STR_lgeVideoplayer_DIVXEXPIRED_NORMAL, remaining, remaining, total);
			}

			sDivXPopup += "\n";
			sDivXPopup += getString(R.string.divx_continue_play);
			// OK on this dialog calls videoPlay, while Cancel or backing out ends the activity.
			mDivXDialog = DivXCreateYesNonPlayPopup(sDivXPopup);
			break;

		case 5002:
			dismissDialog(mDivXDialog);
			lgeVideoPlayerMediaPlayerRelease();
			Log.d("VideoPlay","DisplayLanguage["+displayLanguage+"]");
			String sDivXPopup2 = null;
			if( displayLanguage.equals("ko") || displayLanguage.equals("KO") ) {
				sDivXPopup2 = getResources().getQuantityString(R.plurals.STR_lgeVideoplayer_DIVXEXPIRED_NORMAL, remaining, total, remaining);
			} else {
				sDivXPopup2 = getResources().getQuantityString(R.plurals.STR_lgeVideoplayer_DIVXEXPIRED_NORMAL, remaining, remaining, total);
			}

			sDivXPopup2 += "\n";
			sDivXPopup2 += getString(R.string.divx_expired_contents_other);
			mDivXDialog = DivXCreateOKnFinishPopup(sDivXPopup2);
			break;

		case 5003:
			bDivX_NeedPlay = true;
			break;

		case 5100:
			dismissDialog(mDivXDialog);
			lgeVideoPlayerMediaPlayerRelease();
			mDivXDialog = DivXCreateOKnFinishPopup(getString(R.string.STR_lgeVideoplayer_DIVXNOTAUTHORIZED_NORMAL));
			break;

		case 5101:
			dismissDialog(mDivXDialog);
			lgeVideoPlayerMediaPlayerRelease();
			mDivXDialog = DivXCreateOKnFinishPopup(getString(R.string.divx_unsupported_version));
			break;

		case 5102:
			dismissDialog(mDivXDialog);
			lgeVideoPlayerMediaPlayerRelease();
			mDivXDialog = DivXCreateOKnFinishPopup(getString(R.string.divx_unsupported_resolution));
			break;

		case 5103:
			dismissDialog(mDivXDialog);
			lgeVideoPlayerMediaPlayerRelease();
			mDivXDialog = DivXCreateOKnFinishPopup(getString(R.string.divx_unsupported_framerate));
			break;

		case 5104:
			bDivX_NeedPlay = true;
			if( USED_MEDIAPLAYER_FORMAT_ERROR) {
				dismissDialog(mInfoDialog);
				mInfoDialog = DivXCreateCreateInfoPopup(getString(R.string.divx_unsupported_audoiformat));
			} else {
				Toast.makeText(VideoPlayer.this, R.string.divx_unsupported_audoiformat,
						0).show();
			}
			break;

		case 5105:
			bDivX_NeedPlay = true;
			dismissDialog(mDivXDialog);
			dismissDialog(mInfoDialog);
			// A new HDCP dialog is built only when none exists or the last one is no longer
			// showing, so repeated callbacks don't stack copies.
			if( mHDCPDialog == null || (mHDCPDialog != null && mHDCPDialog.isShowing() == false) ) {
				mHDCPDialog = DivXCreateCreateInfoPopup(getString(R.string.divx_error_hdcp));
			}
			break;

		default:
			dismissDialog(mDivXDialog);
			lgeVideoPlayerMediaPlayerRelease();
			mDivXDialog = DivXCreateOKnFinishPopup(getString(R.string.sp_unsupported_NORMAL));
			break;
		}
		Log.d("VideoPlay","bIsDivXFile : "+bIsDivXFile+" bDivX_NeedPlay : "+bDivX_NeedPlay);
		Log.i("VideoPlay","preCheckDivX end");
	}

	/**
	 * Shows a one-button dialog at once and returns it; OK only closes it, and playback state is
	 * left alone.
	 */
	private AlertDialog DivXCreateCreateInfoPopup(String string) {
		Log.i("VideoPlay","DivXCreateCreateInfoPopup : "+string);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(string);
		builder.setNeutralButton(R.string.ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
			}
		});

		// Swallow the search key while the popup is shown.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog,
					final int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
		AlertDialog tempDialog = builder.show();
		Log.i("VideoPlay","DivXCreateCreateInfoPopup end");
		return tempDialog;
	}

	/**
	 * Shows a dialog at once and returns it; closing it with OK or by cancelling calls
	 * finishActivity, and the search key is consumed.
	 */
	private AlertDialog DivXCreateOKnFinishPopup(String string) {
		Log.i("VideoPlay","DivXCreateOKnFinishPopup : "+string);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(string);
		builder.setNeutralButton(R.string.ok,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				finishActivity();
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finishActivity();
			}
		});		

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog,
					final int keyCode, KeyEvent event) {
				if ( keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});

		AlertDialog tempDialog = builder.show();	
		Log.i("VideoPlay","DivXCreateOKnFinishPopup end");
		return tempDialog;
	}

	/**
	 * OK resumes through videoPlay, while Cancel or cancelling the dialog calls finishActivity;
	 * the search key is consumed so it can't leave the choice open.
	 */
	private AlertDialog DivXCreateYesNonPlayPopup(String string) {
		Log.i("VideoPlay","DivXCreateYesNonPlayPopup : "+string);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(string);
		builder.setPositiveButton(getString(R.string.ok),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				videoPlay();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel),
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int which) {
				finishActivity();
			}
		});

		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				finishActivity();
			}
		});		

		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog,
					final int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});

		AlertDialog tempDialog = builder.show();
		Log.i("VideoPlay","DivXCreateYesNoPopup end");
		return tempDialog;
	}

	/**
	 * Treats content as audio-only when either video dimension is zero or negative; e.g. width 640
	 * with height 0 gives true.
	 */
	private boolean isAudioOnlyContent () { 
		Log.i("VideoPlay","isAudioOnlyContent called");
		int width = lgeVideoPlayerMediaPlayerGetVideoWidth();
		int height = lgeVideoPlayerMediaPlayerGetVideoHeight();     

		boolean bReturn = ((width <= 0) || (height <= 0));

		Log.d("VideoPlay","isAudioOnlyContent["+bReturn+"]");		
		Log.i("VideoPlay","isAudioOnlyContent end");	
		return bReturn;
	}
}
