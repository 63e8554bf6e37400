/*
 * Wraps one static MediaPlayer in guarded helper methods that log each call, catch every exception
 * and report the outcome as a boolean or as a sentinel number (-1 for times, 0 for sizes), so that
 * callers never see a player exception. The helpers share the player, mPlayMode, the
 * suspend/resume flags and mSuspendTime. Suspend stamps the time. Resume then does one of three
 * things: it restarts the play session for modes 4 and 5, treats the clip as finished when the
 * position has reached the duration, or resumes after at least one second has passed since the
 * suspend. Play, pause, stop and release switch the keep-screen-on window flag and speaker boost,
 * and when Drm.LGDRM is set they also create, delete or release DRM consume info. A media scanner
 * client turns a file path into a content URI and path before posting message 0. A sensor listener
 * pauses playback on gesture value 1.
 */
package com.lge.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.WindowManager;
import com.lge.lgdrm.Drm;

/**
 * Registers as the listener for the player's buffering, completion, DivX DRM, error, HDMI,
 * prepared and seek-complete events, and for surface lifecycle callbacks.
 */
public class VideoPlayer extends Activity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
         MediaPlayer.OnDivxDRMListener, MediaPlayer.OnErrorListener, MediaPlayer.OnHDMIListener, MediaPlayer.OnPreparedListener,
         MediaPlayer.OnSeekCompleteListener, SurfaceHolder.Callback {
    /* static variables and member variables */
    private static int mPlayMode;
    
    
    
    /**
     * When false, onSensorChanged ignores every sensor event.
     */
    private static boolean USED_3D_GESTURE_APP = true;
    
///////////////////////// LGE UPDATE : APP DEFINE
    private static MediaPlayer  mMediaPlayer = null;
    
    /**
     * Filled from the DATA column of the scanned URI; play passes it to DRM consume info when it
     * is non-null.
     */
    private String              mSelectedPath = null;
    private Uri                 mUri;
    /**
     * Only index 0 is ever written, by the gesture listener.
     */
    private float[]             mGData = new float[3];	
    
    
    /**
     * IsMediaPlayerSuspend holds what the last suspend call returned; IsMediaPlayerResume stops a
     * second resume on the same suspend.
     */
    private boolean IsMediaPlayerSuspend = false;
    private boolean IsMediaPlayerResume = false;
    /**
     * Uptime in ms of the last suspend, or 0 after reset, release or a resume attempt.
     */
    private long    mSuspendTime = 0;
    /**
     * Cleared on each successful start.
     */
    private boolean bPlaycomplete;
    
    /**
     * Passed to setAM3DVSEffect before every start.
     */
    private int mAM3DVSEffectMode;
    
    /**
     * Suspend and resume both remove mTimerRun from this handler and clear mKey_Pressed, so no
     * pending timer runs across the transition.
     */
    private Handler  mHandler = null;
    private Runnable mTimerRun;
    private boolean  mKey_Pressed;
    
    
    
    
    
    
    
    
    /**
     * Single-use client: the constructor connects, the connected callback scans, and the
     * completion callback disconnects in its finally block, so one object serves exactly one scan.
     */
    class MediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {
        private Context mContext;
        private MediaScannerConnection mConnection;
        private String mPath;
        private String mMimeType;

        public MediaScannerNotifier(Context context, String path, String mimeType) {
                Log.i("VideoPlay", "MediaScannerNotifier called");
                mContext = context;
                mPath = path;
                mMimeType = mimeType;
                // Passing this as the client routes the connection and scan callbacks back to this
                // object.
                mConnection = new MediaScannerConnection(context, this);
                mConnection.connect();
                Log.i("VideoPlay", "MediaScannerNotifier end");
        }
        public void onMediaScannerConnected() {
                Log.i("VideoPlay", "onMediaScannerConnected called");
            Log.i("VideoPlay", "scanFile : " + mPath);
                // The scan is started here, not in the constructor, because connect() returns
                // before the service is bound.
                mConnection.scanFile(mPath, mMimeType);
                Log.i("VideoPlay", "onMediaScannerConnected end");
        }
        public void onScanCompleted(String path, Uri uri) {
                Log.i("VideoPlay", "onScanCompleted called");
                Cursor    cursor = null;
            
            try {
                if (uri != null) {
                	Log.i("VideoPlay", "scanFile : " + uri.toString());
                	// A non-static inner class, so this writes the enclosing activity's mUri.
                	mUri = uri;  	

                    // Parsing the URI's own string form gives the same URI back.
                    cursor = getContentResolver().query(Uri.parse(mUri.toString()), null, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // getColumnIndexOrThrow throws if DATA is missing; the catch below
                            // logs it, and mSelectedPath keeps its earlier value whenever no row
                            // is read.
                            mSelectedPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                        }
                    }
              
                    // Posted whenever the URI is non-null, even when the cursor was null or empty.
                    videoPlayerSendMessage(0, 200);
                } else {
                		Log.e("VideoPlay", "Can not find file from MediaScanner!!!");
                }
            } catch(Exception e) {
                Log.e("VideoPlay", "onScanCompleted Exception :" + e);      
            } finally {
                // The finally runs on every path, including a null URI, so the cursor is closed
                // and the connection dropped once the callback ends.
                if (cursor != null) { cursor.close(); }
                if (mConnection != null) { mConnection.disconnect(); }
                mContext = null;
            }
            Log.i("VideoPlay", "onScanCompleted end");
        }
    }
///////////////////////// LGE END



    private boolean lgeVideoPlayerMediaPlayerStop() {
        // Acts only when lgeVideoPlayerIsAvailControl() allows it; speaker boost is switched off
        // before stop.
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerStop called");
        Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "] mPlayMode[" + mPlayMode + "]");
        boolean                  bRet = false;
        AudioManager audioManager;

        if ( lgeVideoPlayerIsAvailControl() ) {
            try {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setSpeakerBoostModeOn(false);
                mMediaPlayer.stop();
                // Clearing the flag lets the screen time out again once playback stops.
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);   
                bRet = true;
            } catch(Exception e) {
                Log.e("VideoPlay", "Exception : " + e);
            }
        }     
        // Runs even when control was not available or stop threw.
        if ( Drm.LGDRM ) { lgDRM_ReleaseConsumeInfo(); }
        Log.d("VideoPlay", "bRet[" + bRet + "]");
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerStop end");
        return bRet;
    }  
    /**
     * A null player counts as success; the flags are cleared only if reset() does not throw.
     */
    private boolean lgeVideoPlayerMediaPlayerReset() {
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerReset called");
        Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "] mPlayMode[" + mPlayMode + "]");
        boolean                  bRet = false;
        if ( mMediaPlayer != null ) {
            try {
                mMediaPlayer.reset();
                IsMediaPlayerSuspend = false;
                IsMediaPlayerResume = false;
                mSuspendTime = 0;
                bRet = true;
            } catch(Exception e) {
                Log.e("VideoPlay", "Exception : " + e);
            }
        } else {
            bRet = true;
        }
        Log.d("VideoPlay", "bRet[" + bRet + "]");
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerReset end");
        return bRet;
    }
    /**
     * Drops subtitles, stops through the stop helper, then releases; a null player counts as
     * success.
     */
    private boolean lgeVideoPlayerMediaPlayerRelease() {
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerRelease called");
        Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "] mPlayMode[" + mPlayMode + "]");
        boolean                  bRet = false;
        AudioManager audioManager;

        if ( mMediaPlayer != null ) {
            try {
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                audioManager.setSpeakerBoostModeOn(false);

                SubtitleRelease();
                lgeVideoPlayerMediaPlayerStop();
                mMediaPlayer.release();

                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // If any earlier step throws, mMediaPlayer stays non-null, the flags stay as they
                // were and false is returned.
                mMediaPlayer = null;
                IsMediaPlayerSuspend = false;
                IsMediaPlayerResume = false;
                mSuspendTime = 0;
                bRet = true;
            } catch(Exception e) {
                Log.e("VideoPlay", "Exception : " + e);
            }
            // Runs again after the call inside the stop helper, whether or not the try block
            // completed.
            if ( Drm.LGDRM ) { lgDRM_ReleaseConsumeInfo(); }
        } else {
            bRet = true;
        }
        Log.d("VideoPlay", "bRet[" + bRet + "]");
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerRelease end");
        return bRet;
    }  
    /**
     * Cancels the pending timer first, then suspends; the return value is whatever suspend()
     * reported.
     */
    private boolean lgeVideoPlayerMediaPlayerSuspend() {
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerSuspend called");
        Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "] mPlayMode[" + mPlayMode + "]");
        boolean                  bRet = false;

        try {
        	mKey_Pressed = false;
        	if(mHandler != null)
        		mHandler.removeCallbacks(mTimerRun);
        } catch(Exception e) {
        	Log.e("VideoPlay", "mTimerRun Exception : " + e);
        }
        
        if ( mMediaPlayer != null ) {
            try {
            	SubtitleRelease();
                // The result becomes both the flag and the return value; the time is stamped even
                // when suspend() returns false.
                IsMediaPlayerSuspend = mMediaPlayer.suspend();
                mSuspendTime = SystemClock.uptimeMillis(); 
                bRet = IsMediaPlayerSuspend;
                IsMediaPlayerResume = false; 
                 
            } catch(Exception e) {
                Log.e("VideoPlay", "Exception : " + e);
                // On an exception mSuspendTime keeps its old value.
                IsMediaPlayerSuspend = false;
            }
        }
        Log.d("VideoPlay", "bRet[" + bRet + "]");
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerSuspend end");
        return bRet;
    }  
    /**
     * mAutoStart decides whether a failed resume, or a missing player, posts a message that starts
     * playback again.
     */
    private boolean lgeVideoPlayerMediaPlayerResume(boolean mAutoStart) {
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerResume called");
        Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "] mPlayMode[" + mPlayMode + "]");
        Log.d("VideoPlay", "IsMediaPlayerSuspend[" + IsMediaPlayerSuspend + "] IsMediaPlayerResume[" + IsMediaPlayerResume + "]");
        boolean                  bRet = false;
        long                     suspendResumeTime = 0;
        

        try 
        {
        	mKey_Pressed = false;
        	if(mHandler != null)
        		mHandler.removeCallbacks(mTimerRun);
        } catch(Exception e) {
        	Log.e("VideoPlay", "mTimerRun Exception : " + e);
        }

        // Only a player that reported a successful suspend goes through the switch.
        if ( (mMediaPlayer != null) && (IsMediaPlayerSuspend == true )) {
            switch (mPlayMode) {
            case 4:
            case 5:
                // these play modes restart from scratch instead of resuming
                IsMediaPlayerSuspend = false;
                IsMediaPlayerResume = false;
                mSuspendTime = 0;
                // Release sets mMediaPlayer to null, so message 2 here takes the same route as the
                // null-player branch below.
                lgeVideoPlayerMediaPlayerRelease();
                
                BookMark_ReleaseDialog();   
                
                videoPlayerSendMessage(2, 200);
                bRet = true;
                break;
            default:
            	try
            	{ 
            	  // Both getters return -1 when they cannot read; with mode 3 the position is -1,
            	  // so -1 >= 60000 is false and the player resumes, but if the duration is also -1
            	  // then -1 >= -1 is true and the clip is treated as complete.
            	  if (lgeVideoPlayerMediaPlayerGetCurrentPosition() >= lgeVideoPlayerMediaPlayerGetDuration()) {
                      Log.d("VideoPlay", "Try Next File !! ");
                      IsMediaPlayerSuspend = false;
                      IsMediaPlayerResume = false;
                      mSuspendTime = 0;
                      lgeVideoPlayerMediaPlayerReset();
                      COMPLETE();
                      bRet = true;
                  } else if ( (IsMediaPlayerSuspend == true) && (IsMediaPlayerResume == false) ) {
                      
                      // keep at least one second between suspend and resume
                      try {
                          // Example: suspend at 5000 ms uptime and resume at 5400 gives 400, so
                          // the thread sleeps 600 ms; a gap of 1500, or a non-positive gap, skips
                          // the sleep.
                          suspendResumeTime = SystemClock.uptimeMillis() - mSuspendTime; 
                          Log.d("VideoPlay", "Suspend Resume time[" + suspendResumeTime + "]");
                          if ( (suspendResumeTime > 0) && (suspendResumeTime < 1000) ) {
                              Thread.sleep(1000 - suspendResumeTime);
                          }
                      } catch(Exception e) {
                          Log.e("VideoPlay", "Suspend Resume time Exception : " + e);
                      }
                      // Cleared before resume() so that a later call does not wait on a stale
                      // timestamp.
                      mSuspendTime = 0;
                      try {
                          Log.d("VideoPlay", "Try mMediaPlayer.resume !! ");
                          IsMediaPlayerResume = mMediaPlayer.resume();
                          bRet = IsMediaPlayerResume;
                      } catch(Exception e) {
                          Log.e("VideoPlay", "mMediaPlayer.resume Exception : " + e);
                          IsMediaPlayerResume = false;
                          // With mAutoStart, a failed resume falls back to message 1 after 200 ms.
                          if ( mAutoStart == true ) { videoPlayerSendMessage(1, 200); }
                      }
                  }
            	}
                  catch(Exception e) {
                      Log.e("VideoPlay", "mDuration Exception : " + e);
                  } 
                  break;
              }
            }
        else if ( mMediaPlayer != null ) {
            bRet = true;
        } else {   //mMediaPlayer == null
            Log.d("VideoPlay", "mMediaPlayer is null but if set mAutoStart[" + mAutoStart + "] try start");
            // With no player, only mAutoStart posts message 2; otherwise false is returned.
            if ( mAutoStart == true ) { videoPlayerSendMessage(2, 200); }
        }

        Log.d("VideoPlay", "bRet[" + bRet + "]");
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerResume end");
        return bRet;
    }  
    /**
     * mPlayMode is not changed here, so isPlaying still checks isPlaying() on the paused player.
     */
    private boolean lgeVideoPlayerMediaPlayerPause() {
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerPause called");
        Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "] mPlayMode[" + mPlayMode + "]");
        boolean                  bRet = false;

        if ( lgeVideoPlayerIsAvailControl() ) {
            try {
                mMediaPlayer.pause();
                
                // Consume info is deleted only after pause() has succeeded.
                if ( Drm.LGDRM ) { lgDRM_DeleteConsumeInfo(); }
                
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                bRet = true;
            } catch(Exception e) {
                Log.e("VideoPlay", "Pause Exception : " + e);
            }
        }     
        Log.d("VideoPlay", "bRet[" + bRet + "]");
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerPause end");
        return bRet;
    }
    
    /**
     * When control is unavailable, true is returned without starting.
     */
    private boolean lgeVideoPlayerMediaPlayerPlay() {
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerPlay called");
        Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "] mPlayMode[" + mPlayMode + "]");
        boolean                  bRet = false;
        AudioManager audioManager;

        if ( lgeVideoPlayerIsAvailControl() ) {
            try {
                // The effect is set before start(), and mPlayMode becomes 0 only if start() does
                // not throw.
                setAM3DVSEffect(mAM3DVSEffectMode);
                mMediaPlayer.start();
                mPlayMode = 0;

                SubtitleApplyValue();

                if ( Drm.LGDRM ) {
                	if (mSelectedPath != null)
                		lgDRM_CreateConsumeInfo(mSelectedPath);
                }
                bPlaycomplete = false;
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                // Speaker boost is the last step; if it throws, playback has already started but
                // false is returned.
                audioManager.setSpeakerBoostModeOn(true);
                bRet = true;
            } catch(Exception e) {
                Log.e("VideoPlay", "Exception : " + e);
            }
        } else {
            bRet = true;
        }
        
        Log.d("VideoPlay", "bRet[" + bRet + "]");
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerPlay end");
        return bRet;
    }
    
    /**
     * False unless mPlayMode is 0, so a player running in any other mode reports not playing.
     */
    private boolean lgeVideoPlayerMediaPlayerIsPlaying() {
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerIsPlaying called");
        Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "] mPlayMode[" + mPlayMode + "]");
        boolean                  bRet = false;

        if ( (mMediaPlayer != null) && (mPlayMode == 0) ) {
            try {
                bRet = mMediaPlayer.isPlaying();
            } catch(Exception e) {
                Log.e("VideoPlay", "Exception : " + e);
            }
        }
        Log.d("VideoPlay", "bRet[" + bRet + "]");
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerIsPlaying end");
        return bRet;
    }  
    private boolean lgeVideoPlayerMediaPlayerSeekTo(int msec) {
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerSeekTo called");
        Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "] mPlayMode[" + mPlayMode + "]");
        boolean                  bRet = false;

        if ( lgeVideoPlayerIsAvailControl() ) {
            try {
                Log.d("VideoPlay", "try seekTo[" + msec + "]msec");
                // seekTo is asynchronous; true means only that the request was issued, and
                // completion arrives through onSeekComplete.
                mMediaPlayer.seekTo(msec);
                bRet = true;
            } catch(Exception e) {
                Log.e("VideoPlay", "Exception : " + e);
            }
        }
        Log.d("VideoPlay", "bRet[" + bRet + "]");
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerSeekTo end");
        return bRet;
    }
    /**
     * -1 when the player is null, mPlayMode is outside 0 to 2, or the call throws.
     */
    private int lgeVideoPlayerMediaPlayerGetCurrentPosition() {
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerGetCurrentPosition called");
        Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "] mPlayMode[" + mPlayMode + "]");
        int                      mCurrentPosition = -1;

        if ( (mMediaPlayer != null) &&
             ((mPlayMode == 0) || (mPlayMode == 1) || (mPlayMode == 2)) ) {
            try {
                mCurrentPosition = mMediaPlayer.getCurrentPosition();
            } catch(Exception e) {
                Log.e("VideoPlay", "Exception : " + e);
            }
        }
        Log.d("VideoPlay", "mCurrentPosition[" + mCurrentPosition + "]");
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerGetCurrentPosition end");
        return mCurrentPosition;
    }  
    
    /**
     * 0 when the player is null or the call throws; the height getter below follows the same rule.
     */
    private int lgeVideoPlayerMediaPlayerGetVideoWidth() {
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerGetVideoWidth called");
        Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "] mPlayMode[" + mPlayMode + "]");
        int                      mWidth = 0;

        if (mMediaPlayer != null) {
            try {
                mWidth = mMediaPlayer.getVideoWidth();
            } catch(Exception e) {
                Log.e("VideoPlay", "Exception : " + e);
            }
        }
        Log.d("VideoPlay", "mWidth[" + mWidth + "]");
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerGetVideoWidth end");
        return mWidth;
    }  
    private int lgeVideoPlayerMediaPlayerGetVideoHeight() {
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerGetVideoHeight called");
        Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "] mPlayMode[" + mPlayMode + "]");
        int                      mHeight = 0;

        if (mMediaPlayer != null) {
            try {
                mHeight = mMediaPlayer.getVideoHeight();
            } catch(Exception e) {
                Log.e("VideoPlay", "Exception : " + e);
            }
        }
        Log.d("VideoPlay", "mHeight[" + mHeight + "]");
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerGetVideoHeight end");
        return mHeight;
    } 
    
    /**
     * -1 when the player is null or the call throws; resume compares it with the position.
     */
    private int lgeVideoPlayerMediaPlayerGetDuration() {
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerGetDuration called");
        Log.d("VideoPlay", "mMediaPlayer[" + mMediaPlayer + "] mPlayMode[" + mPlayMode + "]");
        int                      mDuration = -1;

        if (mMediaPlayer != null) {
            try {
                mDuration = mMediaPlayer.getDuration();
            } catch(Exception e) {
                Log.e("VideoPlay", "Exception : " + e);
            }
        }
        Log.d("VideoPlay", "mDuration[" + mDuration + "]");
        Log.i("VideoPlay", "lgeVideoPlayerMediaPlayerGetDuration end");
        return mDuration;
    }

    /**
     * Returns Environment.isMediaScanning() directly, with logging around it.
     */
    protected boolean isScanning() {
        Log.i("VideoPlay", "isScanning called");
        boolean ret = false;
        ret = Environment.isMediaScanning();
        Log.d("VideoPlay", "ret[" + ret + "]");
        Log.i("VideoPlay", "isScanning end");
        return ret;
    }

/////////////////////// LGE END
    public class SensorEventListenerImpl implements SensorEventListener {
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            Log.i("VideoPlay", "[3D_GESTURE_APP] onAccuracyChanged called");
            Log.i("VideoPlay", "[3D_GESTURE_APP] onAccuracyChanged end");
        }
        /**
         * The system setting is read on every event, so a change takes effect on the next event.
         */
        public void onSensorChanged(SensorEvent event) {
            Sensor sensor;
            int sensor_type;
            int bSet = 0;

            Log.i("VideoPlay", "[3D_GESTURE_APP] onSensorChanged called");    
            if(USED_3D_GESTURE_APP) {
                sensor = event.sensor;
                sensor_type = sensor.getType();
                
                try {
                    // A missing key defaults to 1, so gestures are on unless the setting is stored
                    // with another value.
                    bSet = Settings.System.getInt(getContentResolver(), "gesture_video_player", 1);
                } catch(Exception e) {
                    // Any exception while reading the setting counts as disabled.
                    bSet = 0;
                    Log.e("VideoPlay", "[3D_GESTURE_APP] Settings.System.getInt Exception : " + e);
                }
                Log.d("VideoPlay", "[3D_GESTURE_APP] Settings Valuse[" + bSet + "]");
                
                // gesture setting enabled and event from the gesture sensor (type 13)
                if ((bSet == 1) && (sensor_type == 13)) {
                    mGData[0] = event.values[0];
                    Log.d("VideoPlay", "[3D_GESTURE_APP] data : " + mGData[0]);
                    // The cast truncates, so 1.0 and 1.9 both select case 1; every other value is
                    // ignored.
                    switch((int)mGData[0]) 
                    {
                        case 1:  // gesture event 1 pauses a playing movie
                            // Pauses only when mPlayMode is 0, the value set by a successful
                            // start.
                            if ( mPlayMode == 0 ) { PAUSE(); }
                            break;
 
                    } //end of switch
                }

            }

            Log.i("VideoPlay", "[3D_GESTURE_APP] onSensorChanged end");    
        }
    }

///////////////////// LGE END
}
