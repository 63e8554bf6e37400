/*
 * Drives the on-screen controls of a media playback screen around a static MediaPlayer field:
 * fast-forward seeks, cycling the surface size mode, showing and hiding the control, seek and lock
 * menus, and the run-time and total-time labels. Player calls go through the
 * lgeVideoPlayerMediaPlayer helpers, and conversions between seek-bar progress and milliseconds go
 * through ProgressToMiliSec and MiliSecToProgress. One Handler carries two runnables.
 * mNotificationMenu is posted 5000 ms ahead whenever the menu is shown. mNotificationSeekBar is
 * posted every 500 ms by updateSeekBar while the player reports playing. mMenuStatus records
 * whether the menu was last shown (0) or hidden (1), and SKT/KR builds add a lock control driven
 * by the static LockOn and LockOnPress flags.
 */
package com.lge.videoplayer;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.lge.config.StarConfig;
import com.lge.custom.RepeatImageButton;

public class VideoPlayer extends Activity
	implements
	MediaPlayer.OnBufferingUpdateListener,
	MediaPlayer.OnCompletionListener,
	MediaPlayer.OnDivxDRMListener,
	MediaPlayer.OnErrorListener,
	MediaPlayer.OnHDMIListener,
	MediaPlayer.OnPreparedListener,
	MediaPlayer.OnSeekCompleteListener,
	SurfaceHolder.Callback
{

	// [S] Members    

	//  Common Members
	private static MediaPlayer mMediaPlayer = null;
	/**
	 * Compared by number only: FF acts only in modes 0 and 1, SCRSIZE does nothing in mode 3, and
	 * the run-time label is computed only below 3.
	 */
	private  static int mPlayMode;
	
	/**
	 * Set to true after a fast-forward seek; being static, it is shared by every instance.
	 */
	private static boolean mSeekTypeFF = true;

	/**
	 * 0 after the menu is shown and 1 after it is hidden. The exception is SKT/KR, where a pending
	 * lock press leaves it at 0 on hide. delayMenuAllInvisible reschedules the hide only in state
	 * 0.
	 */
	private int     mMenuStatus;

	/**
	 * SCRSIZE reads this to pick the next mode in the cycle 0, 1, 2, 0. Any other value leaves the
	 * size unchanged.
	 */
	private int mViewMode;

	/**
	 * In SKT/KR builds, showing the menu while this is true enables only the lock button and the
	 * lock menu.
	 */
	public static boolean LockOn = false;
	
	/**
	 * Consumed on the next hide in SKT/KR builds. It is reset to false, the lock menu stays
	 * visible and mMenuStatus stays 0.
	 */
	public static boolean LockOnPress = false;

	/**
	 * Last non-negative playback position in milliseconds seen by updateSeekBar.
	 */
	public int curPlay =0;
	
	//  Title Layout
	private   RelativeLayout.LayoutParams mLP = null;
	/**
	 * Audio-only artwork, shown only when HDMI is not connected and the content has no video.
	 */
	private   ImageView m_imgvAudioSkin = null;
	/**
	 * Created and started once, on the first audio-only display, then kept for later calls.
	 */
	private   AnimationDrawable m_AnimationDraw = null;
	private   RelativeLayout m_hdmiConnect = null;
	/**
	 * Mirrors the last argument passed to setVideoHDMIConnectVisible.
	 */
	private   boolean m_hdmiStatus = false;
	
	//Key   	
	private   Handler mHandler = null;
	/**
	 * Posted every 500 ms by updateSeekBar while playing, and removed when the menu is hidden.
	 */
	Runnable mNotificationSeekBar = null;
	Runnable mNotificationMenu = null;

	
	// Controll menu component
	private ImageButton btnLock;
	private ImageButton ScrSize_BTN;
	private ImageButton btnVolSize;
	private ImageButton btnPlay;
	private RepeatImageButton btnREW;
	private RepeatImageButton btnFF;

	private TextView tvRunTime;
	private TextView tvLeftTime;

	/**
	 * -1 means the duration is unknown. FF clamps to it only when it is 0 or more, and the time
	 * labels treat a negative value as 0.
	 */
	private int mDurationMilliSecs = -1;
	private int mDurationSecs = -1;

	//MenuForCTRL
	private TextView ScrSize_BG;  
	private TextView tvPlay;  
	private TextView VideoPlayerCtrl_REW_BG;
	private TextView VideoPlayerCtrl_PLAY_BG;
	private TextView VideoPlayerCtrl_FF_BG;


	//  Control menu
	private RelativeLayout menuGeneral;

	//  Seekbar Control menu
	private RelativeLayout menuVideoSeek;

	//  LockControl menu
	private RelativeLayout menuLockCtrl;

	
	private   SeekBar sbVideo;

	// [E] Members

	
	// [S] Action Hanlder

	public void FF( long howlong, int rptcnt )
	{
		int CurrentPosition;
		int timeSkip;
		int seekTo;
		
		Log.i("VideoPlay", "FF called");
		Log.d("VideoPlay", "howlong[" + howlong + "] rptcnt[" + rptcnt + "]");
		
		// A repeat count of 0 or below does nothing.
		if (rptcnt > 0)
		{
			if (mPlayMode == 0 || mPlayMode == 1) {			
				
				CurrentPosition = lgeVideoPlayerMediaPlayerGetCurrentPosition();

				Log.d("VideoPlay", "CurrentPosition[" + CurrentPosition + "] Duration[" + mDurationMilliSecs + "]");

				// A negative position means no usable player position, and a seek is skipped when
				// the position already equals the duration.
				if( CurrentPosition >= 0 && CurrentPosition != mDurationMilliSecs )
				{
					timeSkip = calcSeekTime(rptcnt);

					// Example: position 50000 ms, skip 10000 ms and duration 55000 ms give a
					// target of 60000, which the clamp below lowers to 55000.
					seekTo = CurrentPosition + timeSkip;
					Log.d("VideoPlay", "FF Time[" + timeSkip + "]");
					// Clamp the target position to the end of the content
					if( mDurationMilliSecs >= 0 && seekTo > mDurationMilliSecs )
					{
						seekTo = mDurationMilliSecs;
					}
					Log.d("VideoPlay", "seekTo : " + seekTo);
				
					lgeVideoPlayerMediaPlayerSeekTo(seekTo);	

					// Marks the last seek as forward.
					mSeekTypeFF = true;
				}
			}
		}
		Log.i("VideoPlay", "FF end");
	}

	public void SCRSIZE()
	{
		Log.i("VideoPlay", "SCRSIZE called");
		
		// Returns early when the control views have not been looked up.
		if (ScrSize_BG == null) {
			Log.e("VideoPlay", "can't SCRSIZE() ScrSize_BG :" + ScrSize_BG );
			Log.i("VideoPlay", "SCRSIZE end");
			return;
		}
		
		// In play mode 3, or for audio-only content, the view mode is left as is.
		if (mPlayMode != 3 && !isAudioOnlyContent())
		{
			// Cycle to the next view mode
			switch( mViewMode )
			{
			case 0:
					changeSurfaceSize( 1 );
				break;

			case 1:

					changeSurfaceSize( 2 );

				break;
				
			case 2:
					changeSurfaceSize( 0 );
			
				break;

			default:
				break;
			}

			Log.d("VideoPlay", "mPlayMode : " + mPlayMode);
		}
		Log.i("VideoPlay", "SCRSIZE end");
		return;		
	}
	// [E] Action Hanlder

	// [S] invisible & visible/Delayed & Immediate , controller
	public void setMenuVideoCtrlNor( int Ctrl )
	{
		Log.i("VideoPlay", "setMenuVideoCtrlNor called");
		Log.d("VideoPlay", "Ctrl[" + Ctrl + "]");
		switch( Ctrl )
		{		
		case 0:  // none pressed
				VideoPlayerCtrl_REW_BG.setBackgroundResource( R.drawable.video_player_btn_control_mid_nor );
				VideoPlayerCtrl_PLAY_BG.setBackgroundResource( R.drawable.video_player_btn_control_mid_nor );
				VideoPlayerCtrl_FF_BG.setBackgroundResource( R.drawable.video_player_btn_control_mid_nor );

			break;

		case 1:  // rw
				VideoPlayerCtrl_REW_BG.setBackgroundResource( R.drawable.video_player_btn_control_mid_pre );
				VideoPlayerCtrl_PLAY_BG.setBackgroundResource( R.drawable.video_player_btn_control_mid_nor );
				VideoPlayerCtrl_FF_BG.setBackgroundResource( R.drawable.video_player_btn_control_mid_nor );
			break;
			
		case 2:  // play
				VideoPlayerCtrl_REW_BG.setBackgroundResource( R.drawable.video_player_btn_control_mid_nor );
				VideoPlayerCtrl_PLAY_BG.setBackgroundResource( R.drawable.video_player_btn_control_mid_pre );
				VideoPlayerCtrl_FF_BG.setBackgroundResource( R.drawable.video_player_btn_control_mid_nor );
			break;
		case 3:  // ff
				VideoPlayerCtrl_REW_BG.setBackgroundResource( R.drawable.video_player_btn_control_mid_nor );
				VideoPlayerCtrl_PLAY_BG.setBackgroundResource( R.drawable.video_player_btn_control_mid_nor );
				VideoPlayerCtrl_FF_BG.setBackgroundResource( R.drawable.video_player_btn_control_mid_pre );
			break;

		// Any value other than 1 to 3 resets all three backgrounds, as in case 0.
		default:
				VideoPlayerCtrl_REW_BG.setBackgroundResource( R.drawable.video_player_btn_control_mid_nor );
				VideoPlayerCtrl_PLAY_BG.setBackgroundResource( R.drawable.video_player_btn_control_mid_nor );
				VideoPlayerCtrl_FF_BG.setBackgroundResource( R.drawable.video_player_btn_control_mid_nor );
		
		}
		Log.i("VideoPlay", "setMenuVideoCtrlNor end");
	}
	
	
	public void setVideoHDMIConnectVisible( boolean visible )
	{
		Log.i("VideoPlay", "setVideoHDMIConnectVisible called");
		// Both branches show the menu and restart its 5000 ms timer. They differ only in which
		// overlay is shown.
		if( visible )
		{
			m_hdmiStatus = true;
			
			// Removing the pending callback first restarts the countdown instead of queuing a
			// second run.
			mHandler.removeCallbacks( mNotificationMenu );						
			// intial Menu seekbar
			setVideoControlMenuVisible( true );
			
			// Hide menu after 5 seconds
			mHandler.postDelayed( mNotificationMenu, 5000 );
			
			m_hdmiConnect.setVisibility( View.VISIBLE );
			m_imgvAudioSkin.setVisibility( View.GONE );
		}
		else
		{
			m_hdmiStatus = false;
				
			mHandler.removeCallbacks( mNotificationMenu );
			
			// Load Menu seekbar
			setVideoControlMenuVisible( true );

			// Hide menu after 5 seconds
			mHandler.postDelayed( mNotificationMenu, 5000 );

			// Audio-only content gets the centered, full-parent animated artwork. Otherwise the
			// animation is stopped and the artwork hidden.
			if(isAudioOnlyContent())
			{
				try
				{  
					mLP = new RelativeLayout.LayoutParams( 	
									RelativeLayout.LayoutParams.FILL_PARENT, 
									RelativeLayout.LayoutParams.FILL_PARENT );
				
					mLP.addRule( RelativeLayout.CENTER_HORIZONTAL );
					mLP.addRule( RelativeLayout.CENTER_VERTICAL );		
					m_imgvAudioSkin.setLayoutParams( mLP );

					if( m_AnimationDraw == null ){
						m_imgvAudioSkin.setImageResource( R.anim.aod_ani );
						Drawable drawable = m_imgvAudioSkin.getDrawable( );
						Log.d("VideoPlay","drawable : " +drawable);
						// If the resource does not yield an AnimationDrawable, this cast throws,
						// and the catch block stops any existing animation and hides the artwork.
						m_AnimationDraw = (AnimationDrawable)drawable;
						m_AnimationDraw.start( );	
					}	
					m_imgvAudioSkin.setVisibility( View.VISIBLE );
				}
				catch( Exception ex )
				{
					Log.e( "VideoPlay", "AnimationDraw Exception" +ex );
					if (m_AnimationDraw != null) {
						Log.i( "VideoPlay", "m_AnimationDraw : stop" );
						m_AnimationDraw.stop( );
					}
					m_imgvAudioSkin.setVisibility( View.GONE );
				}
			}
			else
			{
				if (m_AnimationDraw != null) {
					Log.i( "VideoPlay", "m_AnimationDraw : stop" );
					m_AnimationDraw.stop( );
				}
				m_imgvAudioSkin.setVisibility( View.GONE );
			}
			m_hdmiConnect.setVisibility( View.GONE );
		}
		Log.i("VideoPlay", "setVideoHDMIConnectVisible end");
	}

	public void setVideoControlMenuVisible( boolean visible )
	{
		Log.i("VideoPlay", "setVideoControlMenuVisible called");
		// Clears any pressed background on REW, play and FF before either branch runs.
		setMenuVideoCtrlNor(0);		
		if( visible )
		{						
			// Only SKT builds in KR take this lock-aware path. Every other operator takes the
			// plain branch below.
			if(StarConfig.OPERATOR.equals("SKT")) {
				if(StarConfig.COUNTRY.equals("KR"))
				{			
						Log.i("VideoPlay", "setVideoControlMenuVisible LockOn[" + LockOn + "]");
						if(LockOn)
						{
							// Only the lock control is shown while locked
							btnLock.setEnabled( true );
							menuLockCtrl.setVisibility( View.VISIBLE );
						}
					else
					{
						btnLock.setEnabled( true );
						menuLockCtrl.setVisibility( View.VISIBLE );
						
						//Scr Resize Button
						ScrSize_BTN.setEnabled( true );
						
						// The null checks on btnREW and btnFF appear only in this path.
						if (null != btnREW) btnREW.setEnabled( true );
						//Play & Pause Button
						if (lgeVideoPlayerMediaPlayerIsPlaying())
						{						
							tvPlay.setBackgroundResource( R.drawable.video_player_btn_control_pause );  
						}						
						else
						{	
							tvPlay.setBackgroundResource( R.drawable.video_player_btn_control_play );
						}
						btnPlay.setEnabled( true );        	
						
						//FF Button
						if (btnFF != null) {
							btnFF.setEnabled( true );
						}

						//ETC Button
						btnVolSize.setEnabled( true );

						//Basic Menu 
						menuGeneral.setVisibility( View.VISIBLE );

						//Progress Bar
						sbVideo.setEnabled( true );
						
						// Sets the progress and the time labels, and starts the 500 ms refresh
						// loop when the player is playing.
						updateSeekBar();     
						 
						menuVideoSeek.setVisibility( View.VISIBLE );
						
							// Subtitles are turned off while the menu is shown and turned back on
							// when it is hidden.
							SubtitleSetEnable(false);
					}
				}
			}
			else
			{
				ScrSize_BTN.setEnabled( true );
				btnREW.setEnabled( true );
									
				// Play & Pause Button
				if (lgeVideoPlayerMediaPlayerIsPlaying()) {
					tvPlay.setBackgroundResource( R.drawable.video_player_btn_control_pause );
				} else {
					tvPlay.setBackgroundResource( R.drawable.video_player_btn_control_play );
				}
				
				btnPlay.setEnabled( true );
				
				//////////////////////////////////////////////////////
				// FF Button
				btnFF.setEnabled( true );
				
				//  Movie Setting
				//	Image Resize	
				btnVolSize.setEnabled( true );

				//  Basic Menu 
				menuGeneral.setVisibility( View.VISIBLE );

				//  Progress Bar
				sbVideo.setEnabled( true );
				
				updateSeekBar();     
				
				menuVideoSeek.setVisibility( View.VISIBLE );

				SubtitleSetEnable(false);

			}			
			// State 0 lets delayMenuAllInvisible schedule the next hide.
			mMenuStatus = 0;
		}
		else
		{
			//Action Button
			ScrSize_BTN.setEnabled( false );			
			btnREW.setEnabled( false );			
			btnPlay.setEnabled( false );
			btnFF.setEnabled( false );

			//ETc
			btnVolSize.setEnabled( false );

			//Basic Menu
			menuGeneral.setVisibility( View.INVISIBLE );

			SubtitleSetEnable(true);

			// Stops the seek-bar refresh loop while the menu is hidden. The next show restarts it
			// through updateSeekBar.
			mHandler.removeCallbacks( mNotificationSeekBar );			

			//Progress Bar
			sbVideo.setEnabled( false );
			menuVideoSeek.setVisibility( View.INVISIBLE );

			mMenuStatus = 1;
			
			if(StarConfig.OPERATOR.equals("SKT")) {
				if(StarConfig.COUNTRY.equals("KR"))
				{
					Log.i("VideoPlay", "setVideoControlMenuVisible_2 : " + LockOnPress);
					
					// A pending lock press keeps the lock menu visible for this hide and marks the
					// menu as shown.
					if(LockOnPress)
					{
						LockOnPress = false;
						mMenuStatus = 0;
					}
					else
					{
						btnLock.setEnabled( false );
						menuLockCtrl.setVisibility( View.INVISIBLE );
					}
				}
			}
		}	
		Log.i("VideoPlay", "setVideoControlMenuVisible end");
	}

	/**
	 * Restarts the 5000 ms hide timer when the menu is shown. When the menu is hidden, it only
	 * cancels any pending run.
	 */
	public void delayMenuAllInvisible()
	{
		Log.i("VideoPlay", "delayMenuAllInvisible called");
		
		// Remove Threead
		mHandler.removeCallbacks( mNotificationMenu );

		//Control Menu
		if( mMenuStatus == 0 )
		{
			// Default notification delay time.
			mHandler.postDelayed( mNotificationMenu, 5000 );
		}			
		Log.i("VideoPlay", "delayMenuAllInvisible end");
	}
	// [E] invisible & visible, controller

	public String getDurFormatFromSecs( int remainedSecs)
	{
		//Local Parameters
		int hours = 0;
		int mins = 0;
		int secs = 0;
		String rData = null;
		Log.i("VideoPlay", "getDurFormatFromSecs called");
		Log.d("VideoPlay", "remainedSecs[" + remainedSecs + "]");

		secs = remainedSecs;
		
		// Example: 3725 s gives 1 hour with 125 s left, then 2 minutes with 5 s left, so
		// "01:02:05". An input of 59 s gives "00:00:59".
		hours = remainedSecs / 3600;
		if( hours > 0 )
		{
			remainedSecs %= 3600;
			secs = remainedSecs;
		}

		mins = remainedSecs / 60;
		if( mins > 0 )
		{
			remainedSecs %= 60;
			secs = remainedSecs;
		}

		if( hours > 0 )
		{
			// Hours are not limited to two digits: 360000 s formats as "100:00:00".
			rData = String.format("%02d:%02d:%02d", hours, mins, secs);
		}

		else if( mins > 0 )
		{
			rData = String.format("00:%02d:%02d", mins, secs);
		}

		else
		{
			rData = String.format("00:00:%02d", secs);
		}
		Log.i("VideoPlay", "getDurFormatFromSecs end");
		return rData;	
	}

	public void updateSeekBarTime()
	{
		Log.i("VideoPlay", "updateSeekBarTime called");
	    // Runs only when a player exists and the play mode is below 3.
	    if( mMediaPlayer != null && mPlayMode < 3 ) {
		    int mCurProg = sbVideo.getProgress();
		    int secs = 0;
		    String sRunTime = null;
		    
		    Log.d("VideoPlay", "mCurProg[" + mCurProg + "]");
		    // Milliseconds are truncated to whole seconds, so 12999 ms shows as 12 s.
		    secs = (int)((double)ProgressToMiliSec( mCurProg ) * 0.001);	    	
		    
		    sRunTime = "" + getDurFormatFromSecs( secs );
		    Log.d("VideoPlay", "sRunTime[" + sRunTime + "]");

		    tvRunTime.setText( sRunTime );
		    tvRunTime.invalidate();
	    }
	    Log.i("VideoPlay", "updateSeekBarTime end");
	}        

	public void initSeekBarTime()
	{
		Log.i("VideoPlay", "initSeekBarTime called");
		int TempSec = 0;
		String Left = "";
		// A negative, meaning unknown, duration is shown as 00:00:00 and caps the run time at 0.
		if( mDurationSecs >= 0 )
		{
			TempSec = mDurationSecs;
		}
		else
		{
			TempSec = 0;
		}		
		int currentPosition = 0;
		String sRunTime = "00:00:00";
		int secs = 0;
		if (mPlayMode < 3) {
			currentPosition = lgeVideoPlayerMediaPlayerGetCurrentPosition();
			if (currentPosition >= 0) {
				secs = (int) ((double) currentPosition * 0.001);
				// Keeps the run time from passing the total. For example, 125400 ms against a 125
				// s duration shows 125 s.
				if (secs >= TempSec) {
					secs = TempSec;
				}
			}
			sRunTime = "" + getDurFormatFromSecs(secs);
		}    	
		tvRunTime.setText( sRunTime );

		Left = "" + getDurFormatFromSecs(TempSec);
		tvLeftTime.setText( Left );
		
		if( secs > 0 )
		{
			// When the run time matches the total, the bar is set from its maximum instead of the
			// player position.
			if( TempSec > 0 && sRunTime.equals( Left ) )
			{
				sbVideo.setProgress( ProgressToMiliSec( sbVideo.getMax() ) );				
			}			
		}
		Log.i("VideoPlay", "initSeekBarTime end");
	}
	/**
	 * Same steps as initSeekBarTime, except that secs is held as a long and cast back to int for
	 * formatting.
	 */
	public void setSeekBarTime()
	{
		Log.i("VideoPlay", "setSeekBarTime called");
		int TempSec = 0;
		String Left = "";
		
		if( mDurationSecs >= 0 )
		{
			TempSec = mDurationSecs;
		}
		else
		{
			TempSec = 0;
		}		
		int currentPosition = 0;
		String sRunTime = "00:00:00";
		long secs = 0;
		if (mPlayMode < 3) {
			currentPosition = lgeVideoPlayerMediaPlayerGetCurrentPosition();
			if (currentPosition >= 0) {
				secs = (int) ((double) currentPosition * 0.001);
				if (secs >= TempSec) {
					secs = TempSec;
				}
			}
			sRunTime = "" + getDurFormatFromSecs((int) secs);
		}    	
		tvRunTime.setText( sRunTime );

		Left = "" + getDurFormatFromSecs(TempSec);
		tvLeftTime.setText( Left );
		
		if( secs > 0 )
		{
			if( TempSec > 0 && sRunTime.equals( Left ) )
			{
				sbVideo.setProgress( ProgressToMiliSec( sbVideo.getMax() ) );
			}
				
		}
		
		Log.i("VideoPlay", "setSeekBarTime end");
	}  
	
	
	public void updateSeekBar()
	{
		int currentPosition;
		
		Log.i("VideoPlay", "updateSeekBar called");
		
		currentPosition = lgeVideoPlayerMediaPlayerGetCurrentPosition();
		// With no usable position, the progress and labels are left as they are and only the
		// play/pause icon is refreshed.
		if (currentPosition >= 0) {
			curPlay = currentPosition;

			sbVideo.setProgress(MiliSecToProgress(currentPosition));

			setSeekBarTime();
					
			// Keep refreshing the seek bar while playing
			if(lgeVideoPlayerMediaPlayerIsPlaying()) {
				if(mHandler!=null){
					// Each call schedules the next refresh, so the loop ends once the player stops
					// playing or the menu hide removes the callback.
					mHandler.postDelayed( mNotificationSeekBar, 500 );	
				}
			}
		}
		 else {
			if(lgeVideoPlayerMediaPlayerIsPlaying()) {
				tvPlay.setBackgroundResource( R.drawable.video_player_btn_control_pause );
			} else {
				tvPlay.setBackgroundResource( R.drawable.video_player_btn_control_play );
			}
			tvPlay.invalidate();
		}		
		Log.i("VideoPlay", "updateSeekBar end");
	}
	
}
