/*
 * Drives the video player screen through the activity lifecycle. Restarting re-reads the launching
 * intent and may build a name-sorted cursor over the device's videos for multi-play. Pausing saves
 * a bookmark and may pause and suspend the shared MediaPlayer, and resuming resumes it and re-arms
 * auto-play. Stopping halts playback and clears pending handler work. Static fields such as the
 * play mode, lock flags and seek repeat count are shared across instances and read by several
 * callbacks. A context-probe receiver is registered at the end of each resume and unregistered in
 * each pause.
 */
package com.lge.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.android.internal.telephony.ITelephony;
import com.lge.config.StarConfig;

public class VideoPlayer extends Activity
									 implements MediaPlayer.OnCompletionListener,
											    MediaPlayer.OnBufferingUpdateListener,
											    MediaPlayer.OnSeekCompleteListener,
											    MediaPlayer.OnPreparedListener,
                                                MediaPlayer.OnErrorListener,
                                                MediaPlayer.OnDivxDRMListener,
                                                MediaPlayer.OnHDMIListener,
											    SurfaceHolder.Callback {
	/**
	 * Gates the DRM branches in onResume; while false, a pending activity-result message is not
	 * replayed and play mode 6 is not rewritten.
	 */
	private static boolean USED_DRM_ACTIVATION = false;

    // ----- media player -----
    static private MediaPlayer mMediaPlayer = null;
    /**
     * Static, so the play mode outlives a single activity instance; onPause pauses only in mode 0,
     * and onStop stops only in modes 0, 1 and 2.
     */
    static private int mPlayMode=  0;
	// ----- etc -----
    public static boolean LockOn = false;
    /**
     * Cleared together with LockOn when onRestart unlocks the screen.
     */
    public static boolean LockOnPress = false;
    private String mSelectedPath = null;	

    private boolean bPlaycomplete = false;
    /**
     * When set, as onResume does on an active call, onPause skips PAUSE().
     */
    private boolean bUserExit = false;
    /**
     * onPause suspends the player only while this is true, and onRestart sets it back to true.
     */
    private boolean needSuspend = true;
    private boolean IsMediaPlayerSuspend = false;
    private boolean IsMediaPlayerResume = false;

	/**
	 * Reset to 1 on every pause and resume, and set to 2 when playback completes.
	 */
	private static int mSeekRptCnt = 1;
	private static boolean mSeekTypeFF = true;
    private boolean screenoff;
    private boolean autoPlayStart;

	private long mSuspendTime = 0;

    private Handler mVideoPlayerHandler = null;
    private Handler mHandler = null;
    private Runnable mTimerRun;
    Runnable mNotificationSeekBar = null;

    Intent intent;
    private Uri mUri;

    private SurfaceView mSurface = null;
    private AlertDialog mErrorDialog= null;
    private AlertDialog mInfoDialog= null;
    private Cursor mMultiPlayCursor;

	private int bookmark;

	private boolean m_FocusStatus;
	private Handler m_Handler = new Handler();

	private RelativeLayout menuLockCtrl;
    private TextView tvLock;

	private boolean mCreateConsumeInfo;
	private boolean bIsDivXFile = false;
	private boolean mKey_Pressed = false;

	/**
	 * When DRM activation is on, this is replayed to mDRMHandler about 200 ms after resume: a 100
	 * ms post plus a 100 ms send delay.
	 */
	Message m_ActivityResultMsg;
	
	private Handler mDRMHandler;

    /**
     * Resets per-session flags, clears any screen lock, releases the player and any multi-play
     * cursor, then re-reads the intent so setup starts again from a clean state.
     */
    protected void onRestart()
    {
	    Log.i("VideoPlay", "onRestart called");
        super.onRestart();

		try
		{
			mKey_Pressed = false;
	    	if(mHandler != null) mHandler.removeCallbacks(mTimerRun);
		}catch (Exception e){Log.e("VideoPlay", "mTimerRun Exception : "+e);}

		try
		{
		    if(mSurface != null && mSurface.getVisibility() != View.VISIBLE)	mSurface.setVisibility(View.VISIBLE);
		}catch (Exception e){Log.e("VideoPlay", "mTimerRun Exception : "+e);}

		BookMark_ReleaseDialog();
        needSuspend = true;
        mSeekTypeFF = true;
		bIsDivXFile = false;
        autoPlayStart = false;
		screenoff = false;
		mCreateConsumeInfo = false;
 		IsMediaPlayerSuspend = false;
		IsMediaPlayerResume = false;
		mSuspendTime = 0;

		if(StarConfig.OPERATOR.equals("SKT") && StarConfig.COUNTRY.equals("KR"))
		{
			Log.i("VideoPlay", "onRestart LockOn["+LockOn+"]");
			if(LockOn) // screen locked
	       	{
				LockOn = false;
				LockOnPress = false;
		       	tvLock.setBackgroundResource(R.drawable.video_player_btn_scr_unlock_n);
				menuLockCtrl.setVisibility(View.INVISIBLE);
	       	}
		}
        // The previous session's player is released before the intent and cursor are set up again.
        lgeVideoPlayerMediaPlayerRelease();

        //close multi play's cursor instance
        if(mMultiPlayCursor!=null)
        {
         	mMultiPlayCursor.close();
         	mMultiPlayCursor=null;
        }
        
        intent = getIntent();
		mUri = intent.getData();
        Log.d("VideoPlay", "Call by " + intent.getPackage());
        Log.d("VideoPlay", "#### URI : " + mUri);

//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------//
boolean mRetValue = intent.getBooleanExtra(Intent.EXTRA_FINISH_ON_COMPLETION,true);
boolean mMultiPlayEnable;
// multi play is only offered on SKT/KR
if(StarConfig.OPERATOR.equals("SKT") && StarConfig.COUNTRY.equals("KR"))
	mMultiPlayEnable = intent.getBooleanExtra("lgeVideoPlayerMultiPlay",false);
else
	mMultiPlayEnable = false;
Log.d ("VideoPlay","intent URI : " + mUri.toString());
Log.d ("VideoPlay","intent Authority : " + mUri.getAuthority());
Log.d ("VideoPlay","intent mMultiPlayEnable : " + mMultiPlayEnable);
Log.d ("VideoPlay","intent EXTRA_FINISH_ON_COMPLETION : " + mRetValue);
if(MultiPlayConditionCheck(mUri) )
{
 	// All three must hold: multi-play enabled, finish-on-completion false, and a selected path to
 	// look up in the list.
 	if( mMultiPlayEnable== true && mRetValue == false && mSelectedPath!=null )
	{
		Log.d("VideoPlay","Try Get MultiPlay Cursor");
		try
		{
    		// The list is ordered by upper-cased display name, so case does not affect row order.
    		mMultiPlayCursor = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null,  "upper(_display_name) ASC");
    		mMultiPlayCursor.moveToFirst();
    		boolean bIsFileFound=false;
    		int i=0;

			// look for the selected file in the video list
			while(true)
			{
				// Walks rows from position 0, comparing each file path with mSelectedPath. It
				// stops on a match, leaving the cursor on that row, or when moveToPosition runs
				// past the end. For paths A, B, C with B selected, row 0 fails, row 1 matches and
				// the cursor stays at position 1. An empty result makes getString throw, and the
				// catch turns that into a null cursor.
				if(mMultiPlayCursor.getString(mMultiPlayCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)).equals(mSelectedPath) ==  true)
					  bIsFileFound= true;
				if( bIsFileFound==true                || !mMultiPlayCursor.moveToPosition(++i) )
					  break;
    		}

    		// Without a match, multi-play cannot start from the selected file, so the cursor is
    		// dropped.
    		if(bIsFileFound==false)
    		{
     			mMultiPlayCursor.close();
        		mMultiPlayCursor=null;
    		}
		}
		catch(Exception e){
		 mMultiPlayCursor=null;
		 Log.e("VideoPlay","Exception: "+e);
		}
		finally{

			Log.d("VideoPlay","MultiPlay Cursor[" + mMultiPlayCursor + "]");
			
			// -1 is Activity.RESULT_OK; the URI is handed back as a result only when a multi-play
			// cursor was kept.
			if(mMultiPlayCursor != null)
			{
		    	Log.d("VideoPlay","Possible Multi Play");
		    	intent.setData(mUri);
		    	setResult(-1, intent);
				Log.d("VideoPlay","position["+mMultiPlayCursor.getPosition()+"]");
			}
			else
			{
		    	Log.d("VideoPlay","Only Single Play");
			}
		}
	}
}
else
{
	Log.d("VideoPlay","Only Single Play");
}
//----------------------------------------------------------------------------------------------------------------------------------------------------------------------------//

	    Log.i("VideoPlay", "onRestart end");
    }
    
    /**
     * Stores the focus state, which onPause logs, and forwards it to SubtitleSetEnable before the
     * superclass call.
     */
    public void onWindowFocusChanged(boolean hasFocus)
    {
		Log.i("VideoPlay", "onWindowFocusChanged called");
    	Log.d("VideoPlay", "hasFocus["+hasFocus+"]");

		m_FocusStatus = hasFocus;

        SubtitleSetEnable(hasFocus);
        
	    super.onWindowFocusChanged(hasFocus);
		Log.i("VideoPlay", "onWindowFocusChanged end");
    }

	/**
	 * Cancels the timer and seek bar callbacks first, saves the bookmark, and records whether
	 * playback should restart automatically. It then pauses and suspends the player before calling
	 * the superclass.
	 */
	protected void onPause()
    {
		Log.i("VideoPlay", "onPause called");
		Log.e("VideoPlay", "m_FocusStatus["+m_FocusStatus+"]");

    	try
    	{
			mKey_Pressed = false;

	    	if(mHandler != null ) mHandler.removeCallbacks(mTimerRun);
    	} catch (Exception e){Log.e("VideoPlay", "mTimerRun Exception : "+e);}

    	try
    	{
	    	if(mHandler != null ) mHandler.removeCallbacks(mNotificationSeekBar);
    	}catch (Exception e){Log.e("VideoPlay", "mNotificationSeekBar Exception : "+e);}

		// bookmark ==============================================
		try
		{
			// Only a non-negative position is stored and written; a negative return leaves the
			// last saved bookmark in place.
			int current = getCurrentBookmark();
			if(current >= 0)
			{
				this.bookmark = current;
            		Log.d("VideoPlay", "onPause bookmark["+this.bookmark+"]");

				updateBookmark(this.bookmark);
			}
		}catch(Exception e)
		{
            Log.e("VideoPlay", "bookmark Exception: "+e);
		}

		if(StarConfig.OPERATOR.equals("SKT") && StarConfig.COUNTRY.equals("KR"))
		{
			Log.i("VideoPlay", "onPause LockOn["+LockOn+"]");
		}

		// Auto-play is evaluated only when the activity is pausing rather than finishing, and once
		// true it is kept rather than recomputed.
		if(!isFinishing())
		{
			if(autoPlayStart == false)
			{
				autoPlayStart = getNeedAutoPlay();
			}
        		Log.d("VideoPlay", "autoPlayStart["+autoPlayStart+"]");
		}

        Log.d("VideoPlay", "bPlaycomplete[" + bPlaycomplete+ "]");
        Log.d("VideoPlay", "bUserExit[" + bUserExit+ "]");

    	// Skipped after completion, after a user exit, or in any play mode other than 0.
    	if(bPlaycomplete == false && bUserExit == false && mPlayMode == 0)
    		PAUSE();

		mSeekRptCnt = 1;

    Log.d("VideoPlay", "needSuspend[" + needSuspend+ "]");
        if(needSuspend == true)
        	lgeVideoPlayerMediaPlayerSuspend();

	    super.onPause();
	    Log.i("VideoPlay", "onPause end");	
		
		if(StarConfig.OPERATOR.equals("SKT") && StarConfig.COUNTRY.equals("KR"))
		{
			Log.i("VideoPlay", "Resume Alarm 2");
			// Sent on every pause for this operator and country, after the superclass call.
			Intent i = new Intent();
			i.setAction("voice_video_record_finish");
			sendBroadcast(i);
		}
		/* OSP */
		if (mOSPReceiver != null) {
			unregisterReceiver(mOSPReceiver);
			mOSPReceiver = null;
		}

    }

	/* OSP */ 
	private BroadcastReceiver mOSPReceiver = null;
	/**
	 * Builds and registers a receiver that maps a probed screen point into content-view
	 * coordinates. If the point falls inside the content view, it replies with the file path read
	 * from the _data column of mUri.
	 */
	private void onContextProbeIntent() {
		// register for context probe intent
		IntentFilter filter = new IntentFilter("com.lge.osp.CONTEXT_PROBE");

		mOSPReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent.getAction().equals("com.lge.osp.CONTEXT_PROBE")) {
					int posX = intent.getIntExtra("pos_x", 0);
					int posY = intent.getIntExtra("pos_y", 0);
					int dispHeight = ((android.view.WindowManager) getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay().getHeight();
					int dispWidth = ((android.view.WindowManager) getSystemService(Context.WINDOW_SERVICE))
							.getDefaultDisplay().getWidth();

					Log.i("OSP", "posX: " + posX + ", posY: " + posY);

					/*
					  the content view excludes the status bar and the title bar,
					  so the difference is the height above the application view
					*/ 
					int indicator_height = dispHeight - findViewById(Window.ID_ANDROID_CONTENT).getHeight();

					int x, y;
					// At 90 degrees the probe's axes are swapped: x comes from posY, and y is
					// measured back from dispHeight using posX, with 2 more subtracted when posX
					// equals dispHeight-2. Otherwise, for posX 100, posY 300 and a 40-pixel
					// indicator, x is 100 and y is 260.
					if (((android.view.WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
							.getOrientation() == Surface.ROTATION_90) {
						x = posY;
						if (posX == dispHeight-2)
							y = dispHeight - posX - 2 - indicator_height;
						else
							y = dispHeight - posX - indicator_height;
					} else {
						x = posX;
						y = posY - indicator_height;
					}


					Log.i("OSP", "posX: " + posX + ", posY: " + posY);
					// Points on the top or left edge, or within 2 pixels of the right or bottom
					// limit, get no reply.
					if (y > 0 && x > 0 && y < dispHeight - indicator_height - 2 && x < dispWidth - 2) {
						Intent answer = new Intent("com.lge.osp.CONTEXT_UPDATE");
						String[] mCol = new String[] { "_data" };
						if (mUri != null) {
							Cursor cur = getContentResolver().query(mUri, mCol, null, null, null);
							if (cur != null) {
								String filePath = null;
								if (cur.moveToFirst()) {
									int idx = cur.getColumnIndex(mCol[0]);
									filePath = cur.getString(idx);
								}
								cur.close();
								// No reply is sent when the URI yields no row or no path.
								if (filePath != null) {
									Log.i("OSP", "Context path:" + filePath);
									answer.putExtra("filepath", filePath);
									sendBroadcast(answer);
								}
							}
						}
					}
				}
			}
		}; 

		Log.i("OSP", this.toString() + ":Broadecast receiver registered");
		registerReceiver(mOSPReceiver, filter);
	} 

    /**
     * Ends the activity if a call is active, resumes the player unless the screen was off, and
     * replays a pending DRM result. It starts auto-play when no suspend or resume is pending and
     * no bookmark dialog is showing, then restores the lock overlay and registers the
     * context-probe receiver.
     */
    protected void onResume()
    {
		Log.i("VideoPlay", "onResume called");

		if(StarConfig.OPERATOR.equals("SKT") && StarConfig.COUNTRY.equals("KR"))
		{
			ITelephony telephony = ITelephony.Stub.asInterface(ServiceManager.checkService("phone"));

			try {
				if( telephony != null && (telephony.isIdle() == false) )
				{
					Toast.makeText(this, getResources().getString(R.string.STR_lgeVideoplayer_CALLACTIVE_NORMAL), Toast.LENGTH_SHORT).show();
					// Setting bUserExit stops the next onPause from pausing playback; the rest of
					// onResume still runs.
					bUserExit = true;
                	finishActivity();
					Log.i("VideoPlay", "onResume end in call");
				}
			} catch (RemoteException e) {
				Log.e("VideoPlay", "onResume Exception : "+e);
			}
		} 
		
        if(screenoff == false)
        {
			lgeVideoPlayerMediaPlayerResume(false);
        }

        setVideoControlMenuVisible(true);

		if(USED_DRM_ACTIVATION && m_ActivityResultMsg != null)
		{
			m_Handler.postDelayed(new Runnable(){
				public void run()
				{
					Log.i("VideoPlay", "[m_Handler]run called");
					mDRMHandler.sendMessageDelayed(m_ActivityResultMsg, 100);
					Log.i("VideoPlay", "[m_Handler]run end");
				}
			},100);
		}
		// Auto-play is considered only when neither the suspend flag nor the resume flag is set.
		if(!IsMediaPlayerSuspend && !IsMediaPlayerResume)
		{
			if(USED_DRM_ACTIVATION)
			{
				// With DRM activation on, play mode 6 becomes 3 and message 2 is posted after 200
				// ms instead of checking auto-play.
				if(mPlayMode == 6)
				{
					mPlayMode = 3;
					videoPlayerSendMessage(2, 200L);
				} else if((screenoff == false)&&(BookMark_IsShowDialog() == false))
					checkAutoPlay();
			} else {
				if((screenoff == false)&&(BookMark_IsShowDialog() == false))
					checkAutoPlay();
			}
		}

		mSeekRptCnt = 1;
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
	    super.onResume();

		if(StarConfig.OPERATOR.equals("SKT") && StarConfig.COUNTRY.equals("KR"))
		{
			Log.i("VideoPlay", "onResume LockOn["+LockOn+"]");
			if(LockOn) // screen locked
	       	{
				tvLock.setBackgroundResource(R.drawable.video_player_btn_scr_lock_n);
				menuLockCtrl.setVisibility(View.VISIBLE);
	       	}
		}

		// Registered last; onPause unregisters it, so the receiver lives from each resume until
		// the next pause.
		onContextProbeIntent();
	    Log.i("VideoPlay", "onResume end");
    }

    protected void onPostResume()
    {
		Log.i("VideoPlay", "onPostResume called");

	    super.onPostResume();

	    Log.i("VideoPlay", "onPostResume end");
    }

    /**
     * Stops playback only when a player exists and the play mode is 0, 1 or 2. It then drops the
     * timer and seek bar callbacks and handler messages 0 and 1, stops the intent receiver and
     * broadcasts a gallery cache start.
     */
    protected void onStop()
    {
		Log.i("VideoPlay", "onStop called");
        Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "] mPlayMode[" + mPlayMode + "]");

    	if( mMediaPlayer != null && ((mPlayMode == 0) || (mPlayMode == 1) || (mPlayMode == 2)) )
		{
        	MMStop();
		}
        
    	try{
			mKey_Pressed = false;

	    	if(mHandler != null ) mHandler.removeCallbacks(mTimerRun);
    	}catch (Exception e){Log.e("VideoPlay", "mTimerRun Exception : "+e);}

    	try{
	    	if(mHandler != null ) mHandler.removeCallbacks(mNotificationSeekBar);
    	}catch (Exception e){Log.e("VideoPlay", "mNotificationSeekBar Exception : "+e);}

    	try
    	{
    		if(mVideoPlayerHandler!=null)
    		{
				// Only messages 0 and 1 are cleared here; any other queued message codes stay
				// pending.
				mVideoPlayerHandler.removeMessages(0);
				mVideoPlayerHandler.removeMessages(1);
    		}
    	}catch (Exception e){Log.e("VideoPlay", "mVideoPlayerHandler Exception : "+e);}

    	StopIntentReceiver();
    	
    	try{
    		sendBroadcast(new Intent("lge.gallery.cache.start"));
    	}catch (Exception e){Log.e("VideoPlay", "GALLERY_THUMBNAIL_CACHE_START Exception : "+e);}

        super.onStop();
        Log.i("VideoPlay", "onStop end");
    }
    
    public void onLowMemory(){
		Log.e("VideoPlay", "onLowMemory called");

    	super.onLowMemory();

    	Log.e("VideoPlay", "onLowMemory end");
	}

    /**
     * Sets the seek repeat count to 2 and closes the info dialog. COMPLETE() runs only when no
     * error dialog is showing, so a visible error takes precedence over normal completion.
     */
    public void onCompletion(MediaPlayer arg0) {
		Log.i("VideoPlay", "onCompletion called");
    	mSeekRptCnt = 2;

    	dismissDialog(mInfoDialog);
    	// Equivalent to having no error dialog or one that is not currently showing.
    	if(mErrorDialog == null || (mErrorDialog != null && !mErrorDialog.isShowing()))
    		COMPLETE();
	    Log.i("VideoPlay", "onCompletion end");
    }
}
