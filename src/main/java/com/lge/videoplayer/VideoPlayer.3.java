/*
 * Resolves the uri handed to a video player activity into a file path and a media-store uri, and
 * maps hardware media keys to seeking, skipping, play/pause, stop and exit. onKeyDown counts
 * presses in mKey_Repeat_cnt: rewind and fast forward seek on the first press, while previous and
 * next seek only once the key is held. onKeyUp resets that count and, if it stayed below 2, skips
 * or toggles instead. Both key handlers read mMenuStatus, mPlayMode and mErrorDialog, and they
 * re-arm the delayed menu-hide runnable on mHandler.
 */
package com.lge.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;
import com.lge.config.StarConfig;

public class VideoPlayer extends Activity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnDivxDRMListener, MediaPlayer.OnErrorListener, MediaPlayer.OnHDMIListener, MediaPlayer.OnPreparedListener,
		   MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback
{

	/**
	 * Static, so it is shared by every instance; seeking and skipping are allowed only when it is
	 * 0 or 1.
	 */
	private static int mPlayMode;

	/**
	 * Cleared just before COMPLETE() on the rewind and previous paths taken within the first 2000
	 * ms of playback.
	 */
	private static boolean mSeekTypeFF = true;
	/**
	 * When true under the SKT/KR configuration, Menu and Back key ups only show a toast and do
	 * nothing else.
	 */
	public static boolean LockOn = false;

	private boolean bUserExit;

	/**
	 * Filled by MultiPlayConditionCheck: null when a lookup fails, or the raw uri string when the
	 * outer catch is reached.
	 */
	private String mSelectedPath = null;
	private Uri mUri;
	private Cursor mMultiPlayCursor;
	private int  mMenuStatus;
	private AlertDialog mErrorDialog = null;
	private Handler mHandler = null;
	Runnable mNotificationMenu = null;
	private Runnable mTimerRun;
	private boolean mKey_Pressed;
	/**
	 * Counts onKeyDown calls since the last onKeyUp. After 5 it wraps to 2, so a held key gives 1,
	 * 2, 3, 4, 5, 2, 3… and never drops back below 2 until key up resets it to 0.
	 */
	private int mKey_Repeat_cnt;
	/**
	 * Set on each key down and set to -1 on each key up, so onKeyUp can tell whether a key down
	 * came first.
	 */
	private int mKeyCode;


	private MediaScannerNotifier nsn;

	private Toast toast;

	/**
	 * The isFinishing() guard keeps finish() from being requested twice, for example by repeated
	 * Back key ups.
	 */
	private void finishActivity()
	{
		Log.i("VideoPlay", "finishActivity called");
		if (!isFinishing())
		{
			finish();
		}
		Log.i("VideoPlay", "finishActivity end");
	}

	/**
	 * Returns true only when the uri matches a media-store row. For a content uri it reads the
	 * DATA column into mSelectedPath. For a file uri it looks the path up in external video media
	 * and builds mUri from the row's id. Any other scheme returns false. The finally block closes
	 * the cursor on every path.
	 */
	private boolean MultiPlayConditionCheck(Uri uri) {
		Log.i("VideoPlay", "MultiPlayConditionCheck called");

		Cursor oCursor = null;
		boolean bRet = false;
		String uriStr = null;

		try {
			if (uri.getScheme().equals("content")) {
				uriStr = uri.toString();

				try{
					oCursor = getContentResolver().query(Uri.parse(uriStr), null, null, null, null);

					if (oCursor == null) {
						// no cursor from the provider: the uri is not usable
						mSelectedPath = null;
						bRet = false;
					} else if(oCursor.moveToFirst()){
						// getColumnIndexOrThrow throws when the provider has no _data column; the
						// inner catch then clears the path and returns false.
						mSelectedPath = oCursor.getString(oCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
						bRet = true;
					} else{
						mSelectedPath = null;
						bRet = false;
					}
				}catch(Exception ex) {
					mSelectedPath = null;
					Log.e("VideoPlay", "IllegalArgumentException: column '_data' does not exist");
					bRet = false;
				}
			} else {
				String scheme = uri.getScheme();
				if (scheme.equals("file")) {
					try {
						mSelectedPath = Uri.parse(uri.getPath()).getPath();

						oCursor = getContentResolver().query(
											   MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
											   null,
											   MediaStore.MediaColumns.DATA + " = ?",
											   new String[] { mSelectedPath },
											   null);

						// If the query returns null, this call throws NullPointerException. The
						// catch below then starts the media scanner in the same way as the
						// not-found branch.
						if (oCursor.moveToFirst()) {
							// Column 0 of the result is taken as the row id that is appended to
							// the external video content uri.
							int Id = oCursor.getInt(0);
							mUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Id);
							Log.i("VideoPlay", "Success Convert scheme");
							bRet = true;
						} else {
							// not in the media store yet: have the file scanned
							Log.i("VideoPlay", "Start MediaScannerNotifier");
							if (mSelectedPath != null) {
								nsn = new MediaScannerNotifier(this, mSelectedPath, null);
							}
						bRet = false;
						}
					} catch (Exception ex) {
						Log.e("VideoPlay", "file uri Exception : " + ex);
						if (mSelectedPath != null) {
							nsn = new MediaScannerNotifier(this, mSelectedPath, null);
						}
						bRet = false;
					}
				} else {
					Log.e("VideoPlay", "scheme Error");
					bRet = false;
				}
			}

		}
		catch (Exception e)
		{
			// Reached when, for example, uri.getScheme() is null and .equals throws. The uri's own
			// string then becomes the path.
			mSelectedPath = uri.toString();
			Log.e("VideoPlay", "IllegalArgumentException: column '_data' does not exist");
			bRet = false;
		}
		finally
		{
			if (oCursor != null) {
				oCursor.close();
			}
		}
		Log.e("VideoPlay", "File Path[" + mSelectedPath + "]");
		Log.d("VideoPlay", "ret[" + bRet + "]");
		Log.i("VideoPlay", "MultiPlayConditionCheck end");
		return bRet;
	}

	/**
	 * Returns true for rewind, fast forward, previous, next, back and search, which consumes them.
	 * Menu, play/pause, headset hook and stop return false, and their actions run in onKeyUp.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Log.i("VideoPlay", "onKeyDown called [" + keyCode + "]");
		boolean bRet = false;
		mKey_Repeat_cnt ++;
		if( mKey_Repeat_cnt > 5 ) mKey_Repeat_cnt = 2;
		Log.i("VideoPlay", "onKeyDown keyCode[" + keyCode + "]");
		mKeyCode = keyCode;

		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			Log.i("VideoPlay", "onKeyDown2 : " + mMenuStatus);
			break;
		case KeyEvent.KEYCODE_MEDIA_REWIND:
			{
				Log.i("VideoPlay", "onKeyDown [KEYCODE_MEDIA_REWIND]");
				// With the menu status at 1, the controls are shown again and the 5000 ms hide
				// timer is restarted. Removing the callback first leaves only one hide pending.
				if (mMenuStatus == 1)
				{
					mHandler.removeCallbacks(mNotificationMenu);
					setVideoControlMenuVisible(true);
					mHandler.postDelayed(mNotificationMenu, 5000L);
				}
				delayMenuAllInvisible();
				// Only the first press, with a count of 1, seeks here; auto-repeats of the same
				// key are ignored.
				if (mKey_Repeat_cnt < 2){
					if ((mErrorDialog == null || !mErrorDialog.isShowing()) && (mPlayMode == 0 || mPlayMode == 1) &&
							lgeVideoPlayerIsAvailControl())
					{
						// More than 2000 ms in, the key rewinds. At 2000 ms or less, for example
						// at 1500 ms, it clears the seek flag and calls COMPLETE() instead.
						if( lgeVideoPlayerMediaPlayerGetCurrentPosition() > 2000 )
						{
							REW(0L, 100);
						}
						else
						{
							mSeekTypeFF = false;
							COMPLETE();
						}
						mKey_Pressed = true;
						mHandler.removeCallbacks(mTimerRun);
						// mTimerRun is rescheduled 500 ms out each time a seek starts.
						mHandler.postDelayed(mTimerRun, 500L);
					}
				}
				bRet = true;
				break;
		}
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
		 {
			 Log.i("VideoPlay", "onKeyDown [KEYCODE_MEDIA_FAST_FORWARD]");
			 if (mMenuStatus == 1)
			 {
				 mHandler.removeCallbacks(mNotificationMenu);
				 setVideoControlMenuVisible(true);
				 mHandler.postDelayed(mNotificationMenu, 5000L);
			 }
			 delayMenuAllInvisible();
			 if (mKey_Repeat_cnt < 2){
				 if ((mErrorDialog == null || !mErrorDialog.isShowing()) && (mPlayMode == 0 || mPlayMode == 1) &&
				 lgeVideoPlayerIsAvailControl())
				 {
					 FF(0L, 100);
					 mKey_Pressed = true;
					 mHandler.removeCallbacks(mTimerRun);
					 mHandler.postDelayed(mTimerRun, 500L);
				 }
			 }
			 bRet = true;
			 break;
		 }
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		 {
			 Log.i("VideoPlay", "onKeyDown [KEYCODE_MEDIA_PREVIOUS]");
			 if (mMenuStatus == 1)
			 {
				 mHandler.removeCallbacks(mNotificationMenu);
				 setVideoControlMenuVisible(true);
				 mHandler.postDelayed(mNotificationMenu, 5000L);
			 }
			 // a held key seeks instead of skipping
			 if (mKey_Repeat_cnt > 1){
				 if ((mErrorDialog == null || !mErrorDialog.isShowing()) && (mPlayMode == 0 || mPlayMode == 1) &&
				 lgeVideoPlayerIsAvailControl())
				 {
					 if( lgeVideoPlayerMediaPlayerGetCurrentPosition() > 2000 )
					 {
						 REW(0L, 100);
					 }
					 else
					 {
						 mSeekTypeFF = false;
						 COMPLETE();
					 }
					 mKey_Pressed = true;
					 // mTimerRun is removed here but not posted again, unlike in the rewind and
					 // fast forward branches.
					 mHandler.removeCallbacks(mTimerRun);
				 }
			 }
			 delayMenuAllInvisible();

			 bRet = true;
			 break;
		 }
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		 {
			 Log.i("VideoPlay", "onKeyDown [KEYCODE_MEDIA_NEXT]");
			 if (mMenuStatus == 1)
			 {
				 mHandler.removeCallbacks(mNotificationMenu);
				 setVideoControlMenuVisible(true);
				 mHandler.postDelayed(mNotificationMenu, 5000L);
			 }
			 if (mKey_Repeat_cnt > 1){
				 if ((mErrorDialog == null || !mErrorDialog.isShowing()) && (mPlayMode == 0 || mPlayMode == 1) &&
				 lgeVideoPlayerIsAvailControl())
				 {
					 FF(0L, 100);
					 mKey_Pressed = true;
					 mHandler.removeCallbacks(mTimerRun);
				 }
			 }
			 delayMenuAllInvisible();
			 bRet = true;
			 break;
		 }
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			Log.i("VideoPlay", "onKeyDown media play pause");
			if(mMenuStatus ==1)
			{			
				mHandler.removeCallbacks(mNotificationMenu);
				setVideoControlMenuVisible(true);
				mHandler.postDelayed(mNotificationMenu, 5000L);
			}

			break;
		// Back and search are consumed on key down; back's exit logic runs on key up.
		case KeyEvent.KEYCODE_BACK:
		case KeyEvent.KEYCODE_SEARCH:
			bRet = true;
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			Log.i("VideoPlay", "onKeyDown media stop");
			if(mMenuStatus ==1)
			{
				mHandler.removeCallbacks(mNotificationMenu);
				setVideoControlMenuVisible(true);
				mHandler.postDelayed(mNotificationMenu, 5000L);
			}
			break;
		}

		Log.i("VideoPlay", "bRet[" + bRet + "]");
		Log.i("VideoPlay", "onKeyDown end");
		return bRet;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		Log.i("VideoPlay", "onKeyUp called [" + keyCode + "]");
		boolean bRet = false;

		// Only under this operator and country configuration is a key up with no key down since
		// the last key up ignored.
		if (StarConfig.OPERATOR.equals("SKT") && StarConfig.COUNTRY.equals("KR"))
		{
			if (mKeyCode == -1)
			{
				// key up arrived without a matching key down
				Log.i("VideoPlay", "Keyup input without Keydown : " + keyCode);
				return bRet;
			}
		}

		Log.i("VideoPlay", "onKeyUp keyCode[" + keyCode + "]");
		mKeyCode = -1;

		switch (keyCode)
		{
		case KeyEvent.KEYCODE_MENU:
			Log.i("VideoPlay", "onKeyUp [KEYCODE_MENU]");
			if (StarConfig.OPERATOR.equals("SKT") && StarConfig.COUNTRY.equals("KR"))
			{
				Log.i("VideoPlay", "KEYCODE_MENU LockOn[" + LockOn + "]");
				if (LockOn)
				{
					// One toast is reused: a showing toast is cancelled before it is shown again,
					// so repeated presses do not queue copies.
					if (toast == null)
					{
						toast = Toast.makeText(this, getResources().getString(R.string.STR_lgeVideoplayer_SCREENLOCK_NORMAL), Toast.LENGTH_SHORT);
					}
					else
					{
						toast.cancel();
					}
					toast.show();
					bRet = true;
					break;
				}
			}
			break;
		case KeyEvent.KEYCODE_MEDIA_REWIND:
		{
			Log.i("VideoPlay", "onKeyUp [KEYCODE_MEDIA_REWIND]");

			setMenuVideoCtrlNor(0);
			delayMenuAllInvisible();

			bRet = true;
			break;
		}
		case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
		{
			Log.i("VideoPlay", "onKeyUp [KEYCODE_MEDIA_FAST_FORWARD]");
			setMenuVideoCtrlNor(0);
			delayMenuAllInvisible();

			bRet = true;
			break;
		}
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
		{
			Log.i("VideoPlay", "onKeyUp [KEYCODE_MEDIA_PREVIOUS]");
			setMenuVideoCtrlNor(0);
			delayMenuAllInvisible();
			// A short tap, where the count stayed at 1, skips. This needs a multi-play cursor
			// holding more than one entry.
			if(mKey_Repeat_cnt < 2){
				if ((mErrorDialog == null || !mErrorDialog.isShowing()) && mMultiPlayCursor != null &&
				mMultiPlayCursor.getCount() > 1 && (mPlayMode == 0 || mPlayMode == 1) &&
				lgeVideoPlayerIsAvailControl())
				{
					// Past 2000 ms the key calls MOVE_TO_FIRST(false); earlier than that it clears
					// the seek flag and calls COMPLETE(), as on key down.
					if( lgeVideoPlayerMediaPlayerGetCurrentPosition() > 2000 )
					{
						MOVE_TO_FIRST(false);
					}
					else
					{
						mSeekTypeFF = false;
						COMPLETE();
					}
				}
			}
			bRet = true;
			break;
		}
		case KeyEvent.KEYCODE_MEDIA_NEXT:
		{
			Log.i("VideoPlay", "onKeyUp [KEYCODE_MEDIA_NEXT]");
			setMenuVideoCtrlNor(0);
			delayMenuAllInvisible();
			if(mKey_Repeat_cnt < 2){
				if ((mErrorDialog == null || !mErrorDialog.isShowing()) && mMultiPlayCursor != null &&
				mMultiPlayCursor.getCount() > 1 && (mPlayMode == 0 || mPlayMode == 1) &&
				lgeVideoPlayerIsAvailControl())
				{
					COMPLETE();
				}
			}
			bRet = true;
			break;
		}
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			Log.i("VideoPlay", "onKeyUp media play pause");
			setMenuVideoCtrlNor(0);
			delayMenuAllInvisible();
			// Play/pause toggles only when control is available, but the menu is refreshed either
			// way.
			if (lgeVideoPlayerIsAvailControl())
			{
				PLAY_CTRL();
			}
			bRet = true;
			break;
		case KeyEvent.KEYCODE_SEARCH:
			bRet = true;
			break;
		case KeyEvent.KEYCODE_MEDIA_STOP:
			Log.i("VideoPlay", "onKeyUp media stop");
			delayMenuAllInvisible();
			// Stop calls MOVE_TO_FIRST(true) without checking lgeVideoPlayerIsAvailControl, the
			// error dialog or the play mode.
			MOVE_TO_FIRST(true);
			bRet = true;
			break;
		case KeyEvent.KEYCODE_BACK:
			Log.i("VideoPlay", "KEYCODE_BACK");
			if (StarConfig.OPERATOR.equals("SKT") && StarConfig.COUNTRY.equals("KR"))
			{
				Log.i("VideoPlay", "KEYCODE_BACK LockOn[" + LockOn + "]");
				if (LockOn)
				{
					// screen is locked: only show a hint instead of leaving
					if (toast == null)
					{
						toast = Toast.makeText(this, getResources().getString(R.string.STR_lgeVideoplayer_SCREENLOCK_NORMAL), Toast.LENGTH_SHORT);
					}
					else
					{
						toast.cancel();
					}
					toast.show();
					bRet = true;
					break;
				}
			}
			// bUserExit is set before MMStop() and finishActivity(), so the exit is marked as
			// user-initiated before the stop and finish calls run.
			bUserExit = true;
			MMStop();
			finishActivity();
			bRet = true;
			break;
		}
		// Every case, including unhandled keys and the LockOn toast breaks, reaches this reset.
		// Only the early return for an unmatched key up skips it.
		mKey_Pressed = false;
		mKey_Repeat_cnt = 0;
		Log.i("VideoPlay", "bRet[" + bRet + "]");
		Log.i("VideoPlay", "onKeyUp end");
		return bRet;
	}
}
