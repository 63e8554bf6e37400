/*
 * Full-screen Activity that plays the one URI from its launching Intent through a MediaPlayer. It
 * shows a control bar with play/pause, stepped rewind and fast-forward, a seek bar in
 * milliseconds, a screen-size toggle, and connection and buffering dialogs. Playback begins when
 * the surface is created: PLAY calls MMPlay, which builds the player and queues prepareAsync, and
 * onPrepared seeks back to a saved position when the URI matches the last one played, starts
 * playback and, half a second later, swaps in an animated skin for audio-only content. Static
 * fields (the player, mPlayMode, mPlayPreviosMode, curResumePlay, previosFileName and several
 * flags) carry state across Activity instances in one process, so onPause saves the position,
 * onStop releases the player, and the next surface creation rebuilds it and resumes. All work,
 * including both AsyncTask bodies, runs on the UI thread, where a Handler drives the 1 s seek-bar
 * refresh and the 5 s auto-hide of the controls.
 */
package com.lge.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnStreamingBufferingUpdateListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lge.config.StarConfig;
import com.lge.custom.RepeatImageButton;

import java.io.IOException;

/**
 * Registers itself as the completion, error, prepared and seek-complete listener of each new
 * player and as the surface callback. Streaming buffering updates are sent to
 * mPlayerListener_StreamingBuffering instead.
 */
public class StreamingPlayer extends Activity implements OnCompletionListener, OnErrorListener, OnPreparedListener, OnSeekCompleteListener, OnStreamingBufferingUpdateListener, SurfaceHolder.Callback {
    
    /**
     * Holder given to the player by setMediaPlayerWithUri; surfaceCreated fetches it again before
     * playback starts.
     */
    private SurfaceHolder mSurfHolder;
    public int curPlay = 0;
    /**
     * Playback state shared by all instances: 0 playing, 1 paused, 2 stopped, 3 no usable player
     * (set in onCreate and when setup fails), 4 set in onPrepared before its seek and checked by
     * onSeekComplete. PLAY_CTRL, REW, FF, SCRSIZE and the buffering listener all branch on it.
     */
    private static int mPlayMode;
    /**
     * Position in ms saved by MMPause, which onPrepared seeks back to when the same URI is opened
     * again. It is -1 after ClearStaticVariable, and only values above 0 trigger that seek.
     */
    public static int curResumePlay = -1;
    /**
     * Set to 1 by PAUSE, meaning the user paused. onResume auto-plays only while it is 0, and the
     * post-prepare check calls PAUSE again while it is 1, so a paused video stays paused after the
     * surface is rebuilt.
     */
    private static int mPlayPreviosMode = 0;
    private static int mCallerID;
    /**
     * True between a screen-off broadcast and the next screen-on or user-present broadcast; MMPlay
     * refuses to start while it is set.
     */
    private static boolean isLock = false;
    /**
     * Set by surfaceCreated just before it calls PLAY, so PLAY can tell a surface-driven start
     * from one made by the button or by onResume. PLAY clears it after a successful start.
     */
    private static boolean surfacecallB = false;
    /**
     * Set by ClearStaticVariable when playback is being abandoned, so MMPause no longer overwrites
     * curResumePlay; onCreate resets it for each launch.
     */
    private static boolean isClear = false;
    /**
     * Guard that stops the seek bar from issuing a new seekTo while one is pending. Touch handlers
     * set it and onSeekComplete clears it.
     */
    private static boolean isSeeking = false;
    private Display mDisplay;

    /**
     * A single LayoutParams object, first given to the audio skin and later edited and applied to
     * the surface by changeSurfaceSize, so both views hold the same instance.
     */
    private RelativeLayout.LayoutParams mLP = null;
    private ImageView m_imgvAudioSkin = null;
    /**
     * 0 fills the parent, 1 uses the video's own size capped to the display; SCRSIZE toggles it.
     */
    private int mViewMode;
    private AnimationDrawable m_AnimationDraw = null;
    
    private SurfaceView mSurface;
    /**
     * 0 while the control menus are shown, 1 while they are hidden; only
     * setVideoControlMenuVisible changes it.
     */
    private int mMenuStatus;
    private Handler mHandler = null;
    /**
     * Seek-bar refresh task, re-posted every SEEKBAR_REFRESH_INTERVAL while playing. Code that
     * pauses, stops or seeks removes it first so pending copies do not accumulate.
     */
    Runnable mNotificationSeekBar = null;
    /**
     * Hides the controls; it is posted MENU_VISIBLE_TIME after each interaction and removed
     * whenever the countdown restarts.
     */
    Runnable mNotificationMenu = null;
    /**
     * -1 until onPrepared runs, and 0 for a live stream. It is also the seek bar's max, so
     * seek-bar progress values are milliseconds.
     */
    private int             mDurationMilliSecs = -1;
    /**
     * Duration in whole seconds, used only for the time labels.
     */
    private int             mDurationSecs = -1;

    /**
     * Handler timings in ms: a 1 s seek-bar refresh, 5 s before the controls hide, and 250 ms
     * between repeats of a held REW or FF button.
     */
    private final int SEEKBAR_REFRESH_INTERVAL = 1000;
    private final int MENU_VISIBLE_TIME = 5000;
    private final int REPEATED_BTN_INTERVAL = 250;
    private final int DISMISS_DLG_INTERVAL = 100;
    /**
     * Size of one REW/FF step in ms (10 s), multiplied by the repeat count.
     */
    private final int FRAMESEEK_BETA = 10000;
	
    // PLAY CONTROL BG MASK FLAGS
    private final int PLAY_CONTROL_ALL_UP = 0;
    /**
     * Values passed to setMenuVideoCtrlNor to choose which of the three button backgrounds shows
     * pressed; any other value resets all three.
     */
    private final int PLAY_CONTROL_REW_DOWN = 1;
    private final int PLAY_CONTROL_PLAY_DOWN= 2;
    private final int PLAY_CONTROL_FF_DOWN = 3;
     
    /**
     * Static, so it outlives a single Activity instance, and null whenever no player exists.
     * COMPLETE, changeSurfaceSize, setSeekBarTime and isAudioOnlyContent dereference it without
     * checking, so they need a live player.
     */
    private static MediaPlayer mMediaPlayer = null;
    /**
     * Content URI from the launching Intent; onCreate returns early when it is null.
     */
    private Uri  mUri = null;
    private int mMediaType = -1;
    // Remembers the last played content so that playback can resume from curResumePlay.
    public static String previosFileName = new String();
 
    /**
     * Each control button is paired with a TextView behind it whose background carries the icon;
     * touch handlers swap these backgrounds to show pressed state.
     */
    private ImageButton btnScrSize;
    private ImageButton btnVolSize;
    private ImageButton btnPlay;
    private RepeatImageButton btnFF;
    private RepeatImageButton btnREW;
    
    private TextView tvScrSize;
    private TextView tvPlay;
    private TextView tvFF;
    private TextView tvREW;
    
    private TextView tvScrSizePre;
    private TextView tvVolSize;
    private TextView tvVolSizePre;
    
    /**
     * Backgrounds behind REW, Play and FF that setMenuVideoCtrlNor switches between the normal and
     * pressed drawables.
     */
    private TextView VideoPlayerCtrl_REW_BG;
    private TextView VideoPlayerCtrl_PLAY_BG;
    private TextView VideoPlayerCtrl_FF_BG;
    
    /**
     * The left label shows elapsed time. The right label shows the total duration, Live, or
     * 00:00:00, as chosen by setSeekBarTime.
     */
    private TextView tvRunTime;
    private TextView tvLeftTime;
    
    private SeekBar sbVideo;
    private RelativeLayout menuVideoSeek;
    private RelativeLayout menuGeneral;
    /**
     * Held-button callbacks created in onCreate and attached with REPEATED_BTN_INTERVAL.
     */
    private RepeatImageButton.RepeatListener REWListener;
    private RepeatImageButton.RepeatListener FFListener;
    
    /**
     * The content error dialog exists only while it is shown, and popupContentsError uses that to
     * avoid stacking a second one.
     */
    AlertDialog m_dlgNetworkError = null;
    AlertDialog m_dlgContentError = null;
    /**
     * The connecting spinner is shown from onStart and surfaceCreated until buffering starts. The
     * buffering dialog follows the player's buffering updates. onCreate creates both only when a
     * URI exists, and the popup methods recreate them on demand.
     */
    ProgressDialog m_dlgBufferingProgress = null;
    ProgressDialog m_dlgConnectionProgress = null;
    
    /**
     * Set by onPrepared when the duration is 0; while true, seeking and the transport buttons are
     * disabled and dimmed.
     */
    private boolean m_isLiveStreaming = false;
    /**
     * While false, the buffering listener only dismisses its dialog. PAUSE clears it for live
     * streams, and MMPlay and mediaplayerStart set it again.
     */
    private boolean m_isShowBuffering = true;
    private boolean m_isResumeAfterPause = true;
    /**
     * Lets the back handler run once per start; onStart resets it.
     */
    private boolean m_isBackKey = false;
    
    /**
     * Broadcast action that StopOtherApps sends to stop an FM radio app.
     */
    private final String FM_SHUTDOWN_CMD = "com.lge.fmradio.action.FMRADIO_SHUTDOWN";
    private final String MELON_CMD = "com.iloen.melon.musicservicecommand";
    protected AudioManager mAudioMgr = null;
    
    /**
     * Non-null while registered with AudioManager. onStop and onDestroy unregister it only when
     * non-null and then null it; onCreate and onStart register a new instance.
     */
    protected ComponentName mMediaButtonReceiver = null; 
    
    /**
     * Tracks screen lock for MMPlay. onCreate registers it and onDestroy unregisters it.
     */
    private BroadcastReceiver mlockscreenListener = new BroadcastReceiver(){

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("StreamingPlay", "mlockscreenListener called");
            
            String action = intent.getAction();

            if(action.equals(Intent.ACTION_SCREEN_ON)) {
                isLock = false;
                Log.i("StreamingPlay", "ACTION_SCREEN_ON");
            } else if(action.equals(Intent.ACTION_SCREEN_OFF)) {
                isLock = true;
                Log.i("StreamingPlay", "ACTION_SCREEN_OFF");
            } else if(action.equals(Intent.ACTION_USER_PRESENT)) {
                isLock = false;
                Log.i("StreamingPlay", "ACTION_USER_PRESENT");
            }
            Log.i("StreamingPlay", "mlockscreenListener called ended");
        }
    };
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    /**
     * Returns true for BACK so the down event counts as handled and the stop-and-finish sequence
     * runs in onKeyUp; other keys pass through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        boolean result = true;
                
        Log.i("StreamingPlay", "onKeyDown :" + keyCode);
        
        switch ( keyCode ) {
              case KeyEvent.KEYCODE_BACK:
                  break;
              default:
                  result = false;
        }
        return result;
    }

    /**
     * BACK stops and releases the player, clears the static resume state so the next launch of the
     * same URI starts from 0, and finishes. m_isBackKey ignores further BACK releases until
     * onStart runs.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent evt)
    {
        boolean result = true;
        
        Log.i("StreamingPlay", "onKeyUp :" + keyCode);
        
        switch ( keyCode )
        {
            case KeyEvent.KEYCODE_BACK:
            {
                if(m_isBackKey == true)
                   break;
                
               Log.i("StreamingPlay", "KEYCODE_BACK");
               m_isBackKey = true;
               m_isResumeAfterPause = false;
               STOP();// stop the video on back press
               ClearStaticVariable();
               finish();
               break;
            }
            default:
                result = false;
        }        
        return result;
    }
    
    /**
     * Asks other audio apps to pause before this player takes the audio; it is called from
     * onCreate and from every onResume. The music-service pause is always sent. The StarConfig
     * operator and country check then chooses between a second music-service pause plus the
     * voice_video_record_finish broadcast, and the FM radio shutdown action.
     */
    protected void StopOtherApps() {
        Intent intentService = new Intent("com.android.music.musicservicecommand");
        intentService.putExtra("command", "pause");
        sendBroadcast(intentService);
        if (StarConfig.OPERATOR.equals("SKT") && StarConfig.COUNTRY.equals("KR")) {
		// Send pause broadcast to melon player.
            Log.i("StreamingPlay", "Pause to Melon");
            intentService = new Intent("com.iloen.melon.musicservicecommand");
            intentService.putExtra("command", "pause");
            sendBroadcast(intentService);
            
            Log.i("StreamingPlay", "Resume Alarm");
            Intent in = new Intent();
            in.setAction("voice_video_record_finish");
            sendBroadcast(in);
        } else {
            // Send shutdown command to FM radio application.
            intentService = new Intent(FM_SHUTDOWN_CMD);
            intentService.putExtra("command", "pause");
            sendBroadcast(intentService);
        }
    }
    
    // Resets the static playback state.
    protected void ClearStaticVariable() {
        
        // clear all
        isClear = true;
        // Forgets the saved position and any user pause, so onPrepared does not seek back and
        // onResume may auto-play. previosFileName is kept.
        curResumePlay = -1;
        mPlayPreviosMode = 0;
        isLock = false;
        surfacecallB = false;
    }
    
	/**
	 * Builds the UI and wires the listeners but does not start playback; that waits for
	 * surfaceCreated. The window features are requested before super.onCreate and setContentView
	 * because requestFeature must come before the content is set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	 
       StopOtherApps();
       
       // These flags are static, so values left by an earlier instance are reset for this launch.
       isClear = false;
       isSeeking = false;
       
       getWindow().requestFeature(Window.FEATURE_NO_TITLE);
       getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
       getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
       getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
       
       super.onCreate(savedInstanceState);
       
       IntentFilter ScreenOnOffuserPresent = new IntentFilter();
       ScreenOnOffuserPresent.addAction(Intent.ACTION_SCREEN_ON);
       ScreenOnOffuserPresent.addAction(Intent.ACTION_SCREEN_OFF);
       ScreenOnOffuserPresent.addAction(Intent.ACTION_USER_PRESENT);
       // Screen-state broadcasts keep isLock current for MMPlay.
       registerReceiver(mlockscreenListener, ScreenOnOffuserPresent);
       Log.i("StreamingPlay", "onCreate lge streaming player ver 1.0");
       setContentView(R.layout.video_play);
       
       // No player exists yet; SCRSIZE skips resizing in this state.
       mPlayMode = 3;
       
       // Registers for hardware media buttons; onStart registers again after onStop has
       // unregistered.
       mAudioMgr = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
       if (mAudioMgr != null) {
        mMediaButtonReceiver = new ComponentName(getPackageName(), 
                                                    BTMediaButtonReceiver.class.getName());
        mAudioMgr.registerMediaButtonEventReceiver(mMediaButtonReceiver);
       }
       
       mUri = getIntent().getData();
       Log.i("StreamingPlay", "URI : " + mUri);
       // Without a URI the method returns here, so no surface callback is added, nothing plays and
       // the controls are never wired.
       if ( mUri == null ) {
           Log.i("StreamingPlay", "uri is null.");
           return;
       } else {
           m_dlgConnectionProgress = new ProgressDialog(this);
           m_dlgBufferingProgress = new ProgressDialog(this);
       }    
       
       mMediaType = 0;
       mCallerID = 0;

       mSurface = (SurfaceView)findViewById( R.id.surface );
       
       mSurfHolder = mSurface.getHolder();
       // Adding this callback is what later leads to surfaceCreated and so to PLAY.
       mSurfHolder.addCallback(this);
       mSurfHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
       
       WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
       // The display size later caps the original-size layout in changeSurfaceSize.
       mDisplay = wm.getDefaultDisplay(); 

       // Skin shown for audio-only content
       m_imgvAudioSkin = (ImageView) findViewById(R.id.video_player_audio_skin);
       // Centred fill-parent params, which changeSurfaceSize later edits in place.
       mLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
       mLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
       mLP.addRule(RelativeLayout.CENTER_VERTICAL);
       
       mViewMode = 0;
       
       m_imgvAudioSkin.setLayoutParams(mLP);
       Log.d("StreamingPlay", "m_imgvAudioSkin : "+ m_imgvAudioSkin);
       
       menuVideoSeek = (RelativeLayout)findViewById( R.id.menuVideoSeek );
       tvRunTime  = (TextView)findViewById( R.id.tvRunTime );
       tvLeftTime = (TextView)findViewById( R.id.tvLeftTime );
       
       mHandler = new Handler();

       // doInBackground is called directly rather than through execute, so this body runs
       // synchronously on the UI thread. The view lookups and listener setup need that thread, and
       // the two runnables exist before the hide timer is posted at the end of onCreate.
       new AsyncTask<Void, Void, Void>() { 
          protected Void doInBackground(Void... unused) {
            try{
          
              mNotificationSeekBar = new Runnable() 
              {
                @Override
                public void run() 
                {
                    updateSeekBar();
                }
              };

              mNotificationMenu = new Runnable() 
              {
                @Override
                public void run() 
                {
                    setVideoControlMenuVisible(false);
                }
              };
                 
              sbVideo = (SeekBar)findViewById(R.id.sbVideo);
               
              sbVideo.setOnSeekBarChangeListener( 
                 new SeekBar.OnSeekBarChangeListener() {
                     @Override 
                     public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser ) {
                        Log.i("StreamingPlay", "onProgressChanged");
                        // Only user drags seek here. The setProgress calls made by updateSeekBar
                        // also reach this callback, with fromUser false, and are ignored.
                        if ( fromUser == true && mMediaPlayer != null ) {
                            
                            // do not allow several seeks at once.
                            if ( isSeeking == false ) {
                                isSeeking = true;
                                // Progress is already in ms because the bar's max is the duration
                                // in ms, so it goes straight to seekTo.
                                mMediaPlayer.seekTo( seekBar.getProgress() );
                            }
                            setSeekBarTime();
                            // Restarts the refresh loop that onStartTrackingTouch removed.
                            mHandler.postDelayed( mNotificationSeekBar, SEEKBAR_REFRESH_INTERVAL );
                        }
                     }
             
                     @Override
                     public void onStartTrackingTouch( SeekBar seekBar ) {
                        Log.i("StreamingPlay", "onStartTrackingTouch");
                        // Keeps the controls visible during a drag; onStopTrackingTouch re-arms
                        // the hide timer.
                        mHandler.removeCallbacks( mNotificationMenu );

                        if ( mMediaPlayer != null && mMediaPlayer.isPlaying() == true ) {
                            Log.i("StreamingPlay", "Playing....");
                            isSeeking = true;
                            // The refresh stops during the drag so periodic updates do not move
                            // the thumb under the finger.
                            mHandler.removeCallbacks( mNotificationSeekBar );
                        }
                     }
             
                     @Override
                     public void onStopTrackingTouch( SeekBar seekBar ) {
                        Log.i("StreamingPlay", "onStopTrackingTouch");
                        if ( mMediaPlayer != null ) {
                            isSeeking = true;
                            int cur = seekBar.getProgress();
                            // Dropping the thumb at or past the end finishes through COMPLETE
                            // instead of seeking. With a duration of 60000, progress 60000
                            // completes and 59000 seeks.
                            if ( cur >= (int) mDurationMilliSecs ) {
                                COMPLETE();
                            } else {
                                mMediaPlayer.seekTo( cur );
                                updateSeekBar();
                                mHandler.postDelayed( mNotificationSeekBar, SEEKBAR_REFRESH_INTERVAL );
                            }
                        }
                        
                        Log.i("StreamingPlay", "delay invoking function!");
                        mHandler.postDelayed( mNotificationMenu, MENU_VISIBLE_TIME );
                     }
                 }
              );
            } catch (IllegalStateException e) {Log.e("StreamingPlay", "AsyncTask1 IllegalStateException:"+e);}
           return null;
           } 
       }.doInBackground(); 

       menuGeneral = (RelativeLayout)findViewById(R.id.menuGeneral);
       
       menuGeneral.setBackgroundResource(R.drawable.command_bk_hor_control_nor);
       
       // Each Pre view is a pressed-state overlay, hidden until its button is touched.
       btnScrSize = (ImageButton)findViewById(R.id.ScrSize_BTN);
       tvScrSize = (TextView)findViewById(R.id.ScrSize_BG);
       tvScrSize.setBackgroundResource(R.drawable.command_bk_icon_origin);
       tvScrSizePre = (TextView)findViewById(R.id.ScrSize_PRE);
       tvScrSizePre.setBackgroundResource(R.drawable.command_bk_icon_pre);
       tvScrSizePre.setVisibility(View.INVISIBLE);
       
       btnVolSize = (ImageButton)findViewById(R.id.btnVolSize);
       tvVolSize = (TextView)findViewById(R.id.tvVolSize);
       tvVolSize.setBackgroundResource(R.drawable.command_bk_icon_vol);
       tvVolSizePre = (TextView)findViewById(R.id.tvVolSizePre);
       tvVolSizePre.setBackgroundResource(R.drawable.command_bk_icon_pre);
       tvVolSizePre.setVisibility(View.INVISIBLE);
       
       //REW play FF Background in video control menu
       VideoPlayerCtrl_REW_BG = (TextView)findViewById(R.id.tvVideoCtrl_REW_BG);
       VideoPlayerCtrl_REW_BG.setBackgroundResource(R.drawable.video_player_btn_control_mid_nor);
       VideoPlayerCtrl_PLAY_BG = (TextView)findViewById(R.id.tvVideoCtrl_Play_BG);
       VideoPlayerCtrl_PLAY_BG.setBackgroundResource(R.drawable.video_player_btn_control_mid_nor);
       VideoPlayerCtrl_FF_BG = (TextView)findViewById(R.id.tvVideoCtrl_FF_BG);
       VideoPlayerCtrl_FF_BG.setBackgroundResource(R.drawable.video_player_btn_control_mid_nor);
       
       // Play, REW, FF
       btnPlay  = (ImageButton)findViewById(R.id.btnPlay);
       tvPlay = (TextView)findViewById(R.id.tvPlay);     
       tvPlay.setBackgroundResource(R.drawable.video_player_btn_control_play);
       btnREW   = (RepeatImageButton)findViewById(R.id.btnREW);
       tvREW = (TextView)findViewById(R.id.tvREW);
       tvREW.setBackgroundResource(R.drawable.video_player_btn_control_rew);
       
       btnFF    = (RepeatImageButton)findViewById(R.id.btnFF);
       tvFF = (TextView)findViewById(R.id.tvFF);
       tvFF.setBackgroundResource(R.drawable.video_player_btn_control_ff);

       // Also called directly, so it runs synchronously on the UI thread like the first block.
       new AsyncTask<Void, Void, Void>() { 
           protected Void doInBackground(Void... unused) {
             try{ 
               // A held REW or FF button calls REW or FF with the repeat count supplied by
               // RepeatImageButton, so the jump is scaled by that count. The first step on
               // touch-down comes from the touch listeners below.
               REWListener = new RepeatImageButton.RepeatListener() {
                   @Override
                   public void onRepeat(View v, long duration, int repeatcount) {
                       REW(duration, repeatcount);
                   }                       
               };
               btnREW.setRepeatListener(REWListener, REPEATED_BTN_INTERVAL);
               
               FFListener = new RepeatImageButton.RepeatListener() {
                   @Override
                   public void onRepeat(View v, long duration, int repeatcount) {
                       FF(duration, repeatcount);
                   }                       
               };
               btnFF.setRepeatListener(FFListener, REPEATED_BTN_INTERVAL);
                  
               // Touch listeners return false so the buttons keep their own press handling after
               // these react to DOWN and UP.
               btnPlay.setOnTouchListener(new OnTouchListener() {
                   @Override
                   public boolean onTouch(View v, MotionEvent event) {
                       Log.i("StreamingPlay", "Play touch!");
                       if (event.getAction() == MotionEvent.ACTION_DOWN) {
                           // A press highlights the Play background, restarts the hide countdown,
                           // then toggles playback.
                           setMenuVideoCtrlNor(PLAY_CONTROL_PLAY_DOWN);
                           delayMenuAllInvisible();
                           PLAY_CTRL();
                       }
                       else if (event.getAction() == MotionEvent.ACTION_UP) {
                           setMenuVideoCtrlNor(PLAY_CONTROL_ALL_UP);
                       }
                       return false;
                   }
               });
               
               btnREW.setOnTouchListener(new OnTouchListener() {
                   @Override
                   public boolean onTouch(View v, MotionEvent event) {
                       Log.i("StreamingPlay", "REW touch!");
                       if (event.getAction() == MotionEvent.ACTION_DOWN) {
                           setMenuVideoCtrlNor(PLAY_CONTROL_REW_DOWN);
                           // Touch-down gives one 10 s step through a repeat count of 1; howlong
                           // is only logged.
                           REW(0, 1);
                       }
                       else if (event.getAction() == MotionEvent.ACTION_UP) {
                           setMenuVideoCtrlNor(PLAY_CONTROL_ALL_UP);
                       }
                       return false;
                   }
               });                       
               
               btnFF.setOnTouchListener(new OnTouchListener() {
                   @Override
                   public boolean onTouch(View v, MotionEvent event) {
                    Log.i("StreamingPlay", "FF touch!");
                       if (event.getAction() == MotionEvent.ACTION_DOWN) {
                           setMenuVideoCtrlNor(PLAY_CONTROL_FF_DOWN);
                           // Same single-step pattern as REW, forward by 10 s.
                           FF(0, 1);
                       }
                       else if (event.getAction() == MotionEvent.ACTION_UP) {
                           setMenuVideoCtrlNor(PLAY_CONTROL_ALL_UP);
                       }
                       Log.i("StreamingPlay", "End FF touch!");
                          return false;
                   }
               });               
            } catch (IllegalStateException e) { Log.e("YKLEE", "AsyncTask1 IllegalStateException:"+e);}
             return null;
           } 
         }.doInBackground(); 
       
       // Touching either menu panel only restarts the hide countdown.
       menuVideoSeek.setOnTouchListener(new OnTouchListener() {
           @Override
           public boolean onTouch(View v, MotionEvent event) {
               if (event.getAction() == MotionEvent.ACTION_DOWN) {
                   Log.i("StreamingPlay", " menu videoseek touched");
                   delayMenuAllInvisible();
               }
               return false;
           }
       });

       menuGeneral.setOnTouchListener(new OnTouchListener() {
           @Override
           public boolean onTouch(View v, MotionEvent event) {
               if (event.getAction() == MotionEvent.ACTION_DOWN) {
                   Log.i("StreamingPlay", " menu general touched");
                   delayMenuAllInvisible();
               }
               return false;
           }
       });

       btnScrSize.setOnTouchListener(new OnTouchListener() {
           @Override
           public boolean onTouch(View v, MotionEvent event) {
            Log.i("StreamingPlay", "ScrSize touch!");   
               if (event.getAction() == MotionEvent.ACTION_DOWN) {
                   tvScrSizePre.setVisibility(View.VISIBLE);
                   delayMenuAllInvisible();
                   // Toggles the view mode and resizes the surface on press.
                   SCRSIZE();
               }
               else if (event.getAction() == MotionEvent.ACTION_UP) {
                   tvScrSizePre.setVisibility(View.INVISIBLE);
               }               
               return false;
           }
       });
       
       // The volume button only shows its pressed overlay and restarts the hide countdown; no
       // volume is changed here.
       btnVolSize.setOnTouchListener(new OnTouchListener() {
           @Override
           public boolean onTouch(View v, MotionEvent event) {
            Log.i("StreamingPlay", "VolSize touch!");   
               if (event.getAction() == MotionEvent.ACTION_DOWN) {
                   tvVolSizePre.setVisibility(View.VISIBLE);
                   delayMenuAllInvisible();
               }
               else if (event.getAction() == MotionEvent.ACTION_UP) {
                   tvVolSizePre.setVisibility(View.INVISIBLE);
               }
               return false;
           }
       });
       
       mMenuStatus = 0;
       // The controls start visible and hide after MENU_VISIBLE_TIME unless touched.
       mHandler.postDelayed( mNotificationMenu, MENU_VISIBLE_TIME );
       
       Log.i("StreamingPlay", "End of Oncreated!");
   }

	@Override
    protected void onDestroy() {
        // Releases what onStop may not have: the player if it still exists, the screen receiver,
        // and the media button receiver if it is still registered. The dialog references are only
        // nulled, not dismissed.
        Log.i("StreamingPlay", "onDestroy called");
		if ( mMediaPlayer != null )
			MMStop();
        if ( m_dlgBufferingProgress != null ) {
            m_dlgBufferingProgress = null;
        }
        if ( m_dlgConnectionProgress != null ) {
            m_dlgConnectionProgress = null;
        }
        unregisterReceiver(mlockscreenListener);
        
        if (mMediaButtonReceiver != null) {
            mAudioMgr.unregisterMediaButtonEventReceiver(mMediaButtonReceiver);
            mMediaButtonReceiver = null;
        }
        super.onDestroy();
    }
   
     // Handle Touch Event
     @Override
   public boolean onTouchEvent(MotionEvent evt) {
	      
      // Only touches that no child view consumed arrive here. While the menu is shown, a touch
      // with y from 0 up to but not including 340 hides it at once. While it is hidden, any touch
      // shows it and starts a new 5 s countdown.
      float y = evt.getY();
      if ( evt.getAction() == MotionEvent.ACTION_DOWN )
      {
         if ( mMenuStatus == 0 ) {
            if ( y >= 0&& y < 340) {
               mHandler.removeCallbacks( mNotificationMenu );
               Log.i("StreamingPlay", "Small Main Area Touched!");
               setVideoControlMenuVisible( false );
            }
         }
         else if ( mMenuStatus == 1 ) {
            mHandler.removeCallbacks( mNotificationMenu );
               setVideoControlMenuVisible( true );
            mHandler.postDelayed( mNotificationMenu, MENU_VISIBLE_TIME );
         }
      }
      return super.onTouchEvent( evt );
   }
    
    // Toggles between play and pause
    public void PLAY_CTRL()
    {
       // Playing pauses, and paused or stopped plays. Modes 3 and 4 do nothing, so the button
       // stays inert until a player has been prepared.
       if (mPlayMode == 0)
       {
          PAUSE();
       }
       else if(mPlayMode == 1)
       {
          PLAY();
       }
       else if(mPlayMode == 2)// when stop case play again.
       {
          PLAY();
       }
    }

    /**
     * The result of MMPlay decides the icon and the mode. For a new player MMPlay returns true
     * once preparation is queued, so the mode becomes 0 before any sound; onPrepared later sets it
     * to 4 and back to 0. On failure the mode ends at 1, even though MMPlay set 3, because this
     * method overwrites it.
     */
    public void PLAY() {
        Log.i("StreamingPlay", "PLAY");
         
        if ( m_dlgBufferingProgress != null && m_dlgBufferingProgress.isShowing() )
            dismissBufferingProgress();
        
        if(MMPlay() == true) {
            tvPlay.setBackgroundResource(R.drawable.video_player_btn_control_pause);           
            // A start from the button or from onResume (flag false) clears a remembered user
            // pause. A start from surfaceCreated keeps mPlayPreviosMode as it is, so the
            // post-prepare check can pause again.
            if(surfacecallB == false) {
                if (mPlayMode == 1) {
                    mPlayPreviosMode = 0;
                }
                surfacecallB = false;
            } else {
                if (mPlayPreviosMode == 1) {
                    mPlayPreviosMode = 1;
                }
                surfacecallB = false;
            }
            mPlayMode = 0;
        } else {
            tvPlay.setBackgroundResource(R.drawable.video_player_btn_control_play);
            mPlayMode = 1;
        }
    }
    
    /**
     * User pause: MMPause saves the position, and mPlayPreviosMode 1 stops onResume and the
     * post-prepare check from restarting playback. For live streams, buffering dialogs are
     * suppressed until the next start.
     */
    public void PAUSE() {
        Log.i("StreamingPlay", "PAUSE");
        
        MMPause();
        tvPlay.setBackgroundResource(R.drawable.video_player_btn_control_play);
        mPlayMode = 1;
        mPlayPreviosMode = 1;
        if ( m_isLiveStreaming == true )
            m_isShowBuffering = false;
        if ( m_dlgBufferingProgress != null && m_dlgBufferingProgress.isShowing() )    
            dismissBufferingProgress();    
    }
    
    /**
     * Dismisses both dialogs, releases the player and sets mode 2. The next PLAY builds a new
     * player from mUri.
     */
    public void STOP() {
       Log.i("StreamingPlay", "STOP");
        if ( m_dlgBufferingProgress != null && m_dlgBufferingProgress.isShowing() )
            dismissBufferingProgress();
        if ( m_dlgConnectionProgress != null && m_dlgConnectionProgress.isShowing() )
            dismissConnectionProgress();
       MMStop();
       mPlayMode = 2;
    }
    
    /**
     * Handles the end of content, or a seek to the end. It stops and releases the player, which
     * must be non-null, clears the static resume state and finishes.
     */
    public void COMPLETE() {
        Log.i("StreamingPlay", "COMPLETE() called");
        mHandler.removeCallbacks( mNotificationSeekBar );
        mHandler.removeCallbacks( mNotificationMenu );
        mMediaPlayer.stop();
        mMediaPlayer.release();
        mMediaPlayer = null;
        sbVideo.setProgress( 0 );
        if ( m_dlgBufferingProgress != null && m_dlgBufferingProgress.isShowing() )
            dismissBufferingProgress();
        
        ClearStaticVariable();
        
        finish();
    }
    
    // Rewind in frame 
    public void REW(long howlong, int rptcnt) 
    {
        Log.i("StreamingPlay", "REW called");
        Log.d("StreamingPlay", "howlong["+howlong+"] rptcnt["+rptcnt+"]");
        // rptcnt of 0 or less does nothing, and a player must exist in mode 0 or 1. At 35000 ms
        // with rptcnt 2 the target is 15000; with rptcnt 4 it is -5000, which is clamped to 0.
        if (rptcnt > 0)
        {
            if(mMediaPlayer != null && (mPlayMode == 0 || mPlayMode == 1))
            {
                int mseek = mMediaPlayer.getCurrentPosition();
                Log.d("StreamingPlay", "CurrentPosition["+mseek+"] Duration["+mDurationMilliSecs+"]");
                // At position 0 there is nothing to rewind, so no seek is issued.
                if(mseek != 0)
                {
                    mseek = mseek - (rptcnt * FRAMESEEK_BETA);
                    Log.i("StreamingPlay", "REW Repeated Number/Time : " + rptcnt + " / " + (rptcnt * FRAMESEEK_BETA));
                    if(mseek < 0)mseek = 0;
                    else if(mseek > mDurationMilliSecs) mseek = mDurationMilliSecs;

                    Log.d("StreamingPlay", "seekTo : " + mseek);
                    mMediaPlayer.seekTo(mseek);
                }
            }
        }
        Log.i("StreamingPlay", "REW end");
    }

    public void FF(long howlong, int rptcnt) 
    {
        Log.i("StreamingPlay", "FF called");
        Log.d("StreamingPlay", "howlong["+howlong+"] rptcnt["+rptcnt+"]");
        // Same gating as REW. The step is added to the current position, and reaching the duration
        // counts as finishing. With a duration of 60000 and the position at 50000, rptcnt 1 gives
        // 60000, so COMPLETE finishes the Activity; from 40000 it seeks to 50000.
        if (rptcnt > 0)
        {
            if(mMediaPlayer != null && (mPlayMode == 0 || mPlayMode == 1))
            {
                int mseek = mMediaPlayer.getCurrentPosition();
                // No step is taken when the position equals the duration exactly.
                if(mseek != mDurationMilliSecs)
                {
                    mseek = mseek + (rptcnt * FRAMESEEK_BETA);
                    Log.i("StreamingPlay", "REW Repeated Number/Time : " + rptcnt + " / " + (rptcnt * FRAMESEEK_BETA));
                    if(mseek >= mDurationMilliSecs) 
                    {
                        COMPLETE();
                    }
                    else
                    {
                        Log.d("StreamingPlay", "seekTo : " + mseek);
                        mMediaPlayer.seekTo(mseek);
                    }
                }
            }
        }
        Log.i("StreamingPlay", "FF end");
    }
    
    /**
     * Toggles mViewMode and its icon, then applies the size unless no player was set up (mode 3),
     * since the original size is read from the player.
     */
    public void SCRSIZE() {
        switch (mViewMode) {
        case 0:
            tvScrSize.setBackgroundResource(R.drawable.command_bk_icon_full);
            mViewMode = 1;
            break;
        case 1:
            tvScrSize.setBackgroundResource(R.drawable.command_bk_icon_origin);
            mViewMode = 0;
            break;
        }
        Log.i("StreamingPlay", "play mode none : " + mPlayMode);
        if ( mPlayMode != 3 ) {
           changeSurfaceSize();
        } else {
           Log.i("StreamingPlay", "play mode none : " + mPlayMode);
        }   
    }
    
    /**
     * REW, Play or FF down makes exactly that one background show pressed. ALL_UP and unknown
     * values reset all three.
     */
    public void setMenuVideoCtrlNor(int ctrl) {
        Log.i("StreamingPlay", "setMenuVideoCtrlNor called");
        Log.d("StreamingPlay", "Ctrl["+ctrl+"]");
        switch ( ctrl )
        {
        case PLAY_CONTROL_ALL_UP:
            VideoPlayerCtrl_REW_BG.setBackgroundResource(R.drawable.video_player_btn_control_mid_nor);
            VideoPlayerCtrl_PLAY_BG.setBackgroundResource(R.drawable.video_player_btn_control_mid_nor);
            VideoPlayerCtrl_FF_BG.setBackgroundResource(R.drawable.video_player_btn_control_mid_nor);    
            break;
        case PLAY_CONTROL_REW_DOWN:
            VideoPlayerCtrl_REW_BG.setBackgroundResource(R.drawable.video_player_btn_control_mid_pre);
            VideoPlayerCtrl_PLAY_BG.setBackgroundResource(R.drawable.video_player_btn_control_mid_nor);
            VideoPlayerCtrl_FF_BG.setBackgroundResource(R.drawable.video_player_btn_control_mid_nor);
            break;
        case PLAY_CONTROL_PLAY_DOWN:
            VideoPlayerCtrl_REW_BG.setBackgroundResource(R.drawable.video_player_btn_control_mid_nor);
            VideoPlayerCtrl_PLAY_BG.setBackgroundResource(R.drawable.video_player_btn_control_mid_pre);
            VideoPlayerCtrl_FF_BG.setBackgroundResource(R.drawable.video_player_btn_control_mid_nor);
            break;
        case PLAY_CONTROL_FF_DOWN:
            VideoPlayerCtrl_REW_BG.setBackgroundResource(R.drawable.video_player_btn_control_mid_nor);
            VideoPlayerCtrl_PLAY_BG.setBackgroundResource(R.drawable.video_player_btn_control_mid_nor);
            VideoPlayerCtrl_FF_BG.setBackgroundResource(R.drawable.video_player_btn_control_mid_pre);
            break;
        default:
            VideoPlayerCtrl_REW_BG.setBackgroundResource(R.drawable.video_player_btn_control_mid_nor);
            VideoPlayerCtrl_PLAY_BG.setBackgroundResource(R.drawable.video_player_btn_control_mid_nor);
            VideoPlayerCtrl_FF_BG.setBackgroundResource(R.drawable.video_player_btn_control_mid_nor);
            break;
        }
        Log.i("StreamingPlay", "setMenuVideoCtrlNor end");
    }

    /**
     * Showing enables every control and restores full alpha, then calls setLiveStreaming, which
     * disables transport and seeking again for live streams, so that call must stay after the
     * enabling. It also restarts the seek-bar refresh. Hiding disables the buttons and the seek
     * bar and stops the refresh loop.
     */
    public void setVideoControlMenuVisible( boolean bSet ) {
        if ( bSet == true ) {
            btnScrSize.setEnabled(true);
            btnREW.setEnabled(true);
            btnPlay.setEnabled(true);
            btnFF.setEnabled(true);
            btnVolSize.setEnabled(true);
            menuGeneral.setVisibility( View.VISIBLE );
            tvFF.getBackground().setAlpha(255);
            tvREW.getBackground().setAlpha(255);
            tvPlay.getBackground().setAlpha(255);
            sbVideo.setEnabled(true);
            setLiveStreaming( m_isLiveStreaming );
            updateSeekBar();
            menuVideoSeek.setVisibility( View.VISIBLE );
            mMenuStatus = 0;
        }
        else {
            btnScrSize.setEnabled(false);
            btnREW.setEnabled(false);
            btnPlay.setEnabled(false);
            btnFF.setEnabled(false);
            btnVolSize.setEnabled(false);
            
            menuGeneral.setVisibility( View.INVISIBLE );
            mHandler.removeCallbacks( mNotificationSeekBar );
            sbVideo.setEnabled(false);
            menuVideoSeek.setVisibility( View.INVISIBLE );
            mMenuStatus = 1;
        }
    }

    /**
     * Restarts the 5 s hide countdown after an interaction. While the menu is hidden it only
     * removes any pending hide.
     */
    public void delayMenuAllInvisible() {
        mHandler.removeCallbacks( mNotificationMenu );
		  if ( mMenuStatus == 0 ) {
        mHandler.postDelayed( mNotificationMenu, MENU_VISIBLE_TIME );
		  }
    }
    
    /**
     * Splits whole seconds into h:m:s and always shows three two-digit fields. For example, 3725
     * gives h 1 and 125 left, then m 2 and s 5, so "01:02:05"; 125 gives "00:02:05", and 45 gives
     * "00:00:45".
     */
    public String getDurFormatFromSecs( int secs ) {
        int h = 0;
        int m = 0;
        int s = 0;
        
        // Calculate hour
        h = secs / ( 60 * 60 );
        if ( h > 0 ) {
            secs = secs - ( h * 60 * 60 );
        }
        // Calculate minute
        m = secs / 60;
        if ( m > 0 ) {
            secs = secs - ( m * 60 );
        }
        // Calculate Second
        s = secs;
        
        if ( h > 0 ) {
            return String.format("%02d:%02d:%02d", h, m, s);
        }
        else if ( m > 0 ) {
            return String.format("00:%02d:%02d", m, s);
        }
        return String.format("00:00:%02d", s);
    }
    
    public void setSeekBarTime() {
        String str2 = null;
        
        // Needs a live player. A position of 65432 ms truncates to 65 s, shown as 00:01:05; with a
        // 60 s duration it would be clamped to 00:01:00.
        int play = (int)(mMediaPlayer.getCurrentPosition() * 0.001);
        int max = mDurationSecs;
        
        // The right label shows the total duration, not a remaining time. It shows Live when no
        // duration is known for a live stream, and 00:00:00 otherwise.
        if ( max > 0 ) {
            play = play > max ? max : play;
            str2 = "" + getDurFormatFromSecs( max );
        }
        else if (m_isLiveStreaming == true) {
            str2 = "Live";
        }
        else {
            str2 = "00:00:00";
        }
        tvRunTime.setText( getDurFormatFromSecs(play) );
        tvLeftTime.setText( str2 );
    }
    
    /**
     * Moves the thumb to the current position in ms and refreshes the labels. It then re-posts
     * itself every second only while playing, so the loop stops by itself once playback pauses.
     */
    public void updateSeekBar() {
       Log.i("StreamingPlay", "updateSeekBar");
        if ( mMediaPlayer != null ) {
            sbVideo.setProgress( mMediaPlayer.getCurrentPosition() );
            setSeekBarTime();
            if ( mMediaPlayer.isPlaying() == true ) {
                mHandler.postDelayed( mNotificationSeekBar, SEEKBAR_REFRESH_INTERVAL );
            }
        }
    }
    
    /**
     * Mode 0 fills the parent. Mode 1 uses the video size with each side capped separately: an
     * 800x480 video on a 480x800 display becomes 480x480. The change is written into mLP, which
     * the audio skin also holds.
     */
    public void changeSurfaceSize() {
        
        switch ( mViewMode ) {
        case 0: // Full
            mLP.width = RelativeLayout.LayoutParams.FILL_PARENT;
            mLP.height = RelativeLayout.LayoutParams.FILL_PARENT;
            break;
        case 1: // Origin
            mLP.width = mMediaPlayer.getVideoWidth();
            mLP.height = mMediaPlayer.getVideoHeight();
            if ( mLP.width > mDisplay.getWidth() )
                mLP.width = mDisplay.getWidth();
            if ( mLP.height > mDisplay.getHeight() )
                mLP.height = mDisplay.getHeight();
            break;
        }
        mSurface.setLayoutParams(mLP);
         
    }
    
    /**
     * Notice dialog whose only button clears the static state and finishes. It is shown when
     * content cannot be opened or started.
     */
    private void showNotSuportDialog() {
         String message = ((Activity) this).getResources().getString(R.string.STR_lgeVideoplayer_VIDEONOTSUPPORTERROR_NORMAL);
             String ok = ((Activity) this).getResources().getString(R.string.ok);
             String title = ((Activity) this).getResources().getString(R.string.notice);
              AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
     
              dialogBuilder.setMessage(message)
             .setNegativeButton(ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ClearStaticVariable();
                        finish();
                    }
                });

              dialogBuilder.setTitle(title);
         
              AlertDialog alert = dialogBuilder.create();
      alert.show();
    }

    /**
     * Attaches the surface, sets the data source and queues asynchronous preparation. A true
     * result only means preparation was queued; the outcome arrives later in onPrepared or
     * onError. Each failure shows the not-supported dialog and returns false, and MMPlay then
     * releases the player.
     */
    public boolean setMediaPlayerWithUri( Uri uri ) {
       mMediaPlayer.setDisplay(mSurfHolder);
       Log.i("StreamingPlay", "setMediaPlayerWithType called");
       
       try {
           mMediaPlayer.setDataSource(this, uri);
       } catch (IllegalArgumentException e) {
           e.printStackTrace();
           showNotSuportDialog();
           return false;
       } catch (SecurityException e) {
           e.printStackTrace();
           showNotSuportDialog();
           return false;
       } catch (IllegalStateException e) {
           e.printStackTrace();
           showNotSuportDialog();
           return false;
       } catch (IOException e) {
           e.printStackTrace();
           // Dismisses a buffering dialog that is still showing so it does not sit over the
           // notice.
           if ( m_dlgBufferingProgress != null && m_dlgBufferingProgress.isShowing() )
              dismissBufferingProgress();
           showNotSuportDialog();
           return false;
       }
       
       try {
          mMediaPlayer.prepareAsync();
          return true;
       } catch (IllegalStateException e) {
           Log.e("StreamingPlay", "mediaPlayer error: "+e.getMessage(), e);
           if ( m_dlgBufferingProgress != null && m_dlgBufferingProgress.isShowing() )
            dismissBufferingProgress();
           showNotSuportDialog();
          return false;
       } catch (Exception e) {
           Log.e("StreamingPlay", "mediaPlayer error: "+e.getMessage(), e);
           if ( m_dlgBufferingProgress != null && m_dlgBufferingProgress.isShowing() )
            dismissBufferingProgress();
           showNotSuportDialog();
          return false;
       }
    }

    /**
     * Returns false without acting while the screen is locked. An existing player is simply
     * started again. Otherwise a new player is created, its listeners are registered before the
     * source is set so the prepare and error callbacks reach this Activity, and preparation is
     * queued; on failure the player is released and the mode set to 3. Any true result shows the
     * controls and restarts the hide countdown.
     */
    public boolean MMPlay() {
        
        if ( isLock != false ) {
            Log.i("StreamingPlay", "PLAY before return");
            return false;
        }
        
        Log.i("StreamingPlay", "MMPlay called");
        
        if ( mMediaPlayer != null ) {
            m_isShowBuffering = true;
            mMediaPlayer.start();
        }
        else {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setOnStreamingBufferingUpdateListener( mPlayerListener_StreamingBuffering);
            mMediaPlayer.setOnSeekCompleteListener(this);
            mMediaPlayer.setOnCompletionListener(this);
            mMediaPlayer.setOnPreparedListener(this);
            
            if (false == setMediaPlayerWithUri(mUri)) {
                Log.i("StreamingPlay", "setMediaPlayerWithType Fail.");
                if(mMediaPlayer != null) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                tvRunTime.setText("00:00:00");
                tvLeftTime.setText("00:00:00");
                Log.i("StreamingPlay", "play mode none : " + mPlayMode);
    
                // Mode 3 makes SCRSIZE skip resizing; PLAY then overwrites it with 1.
                mPlayMode = 3;
                Log.i("StreamingPlay", "play mode none : " + mPlayMode);
                return false;
            }
        }
        
        updateSeekBar();
        mHandler.removeCallbacks( mNotificationMenu );
        setVideoControlMenuVisible( true );
        mHandler.postDelayed( mNotificationMenu, MENU_VISIBLE_TIME );
       return true;
    }
    
    /**
     * Saves the position for onPrepared unless ClearStaticVariable has run, then pauses and stops
     * the refresh loop.
     */
    private void MMPause() {
        if ( mMediaPlayer != null ) {
            if(!isClear) curResumePlay = mMediaPlayer.getCurrentPosition();
            mMediaPlayer.pause();
            mHandler.removeCallbacks( mNotificationSeekBar );
        }
    }

    /**
     * Releases the player and nulls the static field so the next PLAY builds a new one. Pending UI
     * tasks are removed first because they read the player. With the same operator and country
     * setting checked in StopOtherApps, it also sends voice_video_record_finish.
     */
    public void MMStop() {
       Log.i("StreamingPlay", "MMSTOP start");
        if ( mMediaPlayer != null ) {
            mHandler.removeCallbacks( mNotificationSeekBar );
            mHandler.removeCallbacks( mNotificationMenu );
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
            sbVideo.setProgress( 0 );
            if (StarConfig.OPERATOR.equals("SKT") && StarConfig.COUNTRY.equals("KR")) {		
                Log.i("StreamingPlay", "Resume Alarm");
                Intent in = new Intent();
                in.setAction("voice_video_record_finish");
                sendBroadcast(in);
            }
        }
    }
    
    /**
     * A 0x0 video size is treated as audio only, while a size with just one zero side counts as
     * video. Needs a non-null player.
     */
    private boolean isAudioOnlyContent() {
        boolean bRet = false;
        int m_iWidth = mMediaPlayer.getVideoWidth();
        int m_iHeight = mMediaPlayer.getVideoHeight();
        
        Log.d("StreamingPlay", "m_iWidth = " + m_iWidth + "m_iHeight = " + m_iHeight);
 
        if (m_iWidth == 0 && m_iHeight == 0) {
            bRet = true;
        }
 
        return bRet;
    }
    
    /**
     * Start path used by onSeekComplete while the mode is 4. If starting throws, the not-supported
     * dialog is shown.
     */
    private void mediaplayerStart() {
    
        Log.i("StreamingPlay", "mediaplayerStart called");
    
        m_isShowBuffering = true;
    
        try {
            Log.d("StreamingPlay", "CurrPosition["+mMediaPlayer.getCurrentPosition()+"]");
            mMediaPlayer.start();
            mPlayMode = 0;
            Log.d("StreamingPlay", "Set mPlayMode[" + mPlayMode + "]");
            updateSeekBar();
        } catch (Exception e) {            
            Log.e("StreamingPlay", " Start Exception : " + e);
            showNotSuportDialog();
        }
        Log.i("StreamingPlay", "mediaplayerStart end");
    }
    
    /**
     * Live disables seeking and the transport buttons and dims their backgrounds to alpha 64 out
     * of 255. Non-live enables them again but leaves alpha to setVideoControlMenuVisible.
     */
    private void setLiveStreaming( boolean isLive ) {
        m_isLiveStreaming = isLive;
        if ( m_isLiveStreaming == true ) {
            sbVideo.setEnabled( false );
            btnREW.setEnabled(false);
            btnPlay.setEnabled(false);
            btnFF.setEnabled(false);
            tvFF.getBackground().setAlpha(64);
            tvREW.getBackground().setAlpha(64);
            tvPlay.getBackground().setAlpha(64);
        }
        else {
            sbVideo.setEnabled( true );
            btnREW.setEnabled(true);
            btnPlay.setEnabled(true);
            btnFF.setEnabled(true);
        }
    }
    
    /**
     * Recreates the dialog if onCreate did not create one, then sets it up again and shows it. The
     * Cancel button and a back-key cancel both clear the static state and finish. The window size
     * is applied after show().
     */
    void popupConnectionProgress() {
        Log.d("StreamingPlay", "popupConnectionProgress start");
        if(m_dlgConnectionProgress == null) {
           Log.d("StreamingPlay", "m_dlgConnectionProgress is null");
           m_dlgConnectionProgress = new ProgressDialog(this);
        }
        if(m_dlgConnectionProgress != null) {
            m_dlgConnectionProgress.setTitle(getString(R.string.connecting));
            m_dlgConnectionProgress.setMessage(getString(R.string.STR_lgeVideoplayer_CONNECTIONTOSERVER_NORMAL));
            m_dlgConnectionProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            m_dlgConnectionProgress.setButton(ProgressDialog.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        ClearStaticVariable();
                        finish();
                    }
            });
            
            m_dlgConnectionProgress.setOnCancelListener( new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.i("StreamingPlay", "m_dlgConnetionProgress : setOnCancelListener");
                    ClearStaticVariable();
                    m_dlgConnectionProgress.dismiss();
                    finish();
                }
            });
            m_dlgConnectionProgress.show();
            m_dlgConnectionProgress.getWindow().setLayout(480, 340);
        }
        Log.i("StreamingPlay", "popupConnectionProgress end");
    }

    /**
     * Needs a non-null dialog; the callers check isShowing first.
     */
    void dismissConnectionProgress() {
         m_dlgConnectionProgress.hide();
         m_dlgConnectionProgress.dismiss();
         Log.i("StreamingPlay", "dismissConnectionProgress end");
    }
    
    /**
     * Replaces the connection dialog with the buffering dialog, setting its title, message and
     * handlers again on each call before showing it. The percent argument does not change what is
     * shown.
     */
    void popupBufferingProgress(int percent) {
        // Release Connection Dialog
        if ( m_dlgConnectionProgress != null && m_dlgConnectionProgress.isShowing() )
            dismissConnectionProgress();

        Log.i("StreamingPlay", "popupBufferingProgress start");
        if(m_dlgBufferingProgress == null) {
            Log.i("StreamingPlay", "popupBufferingProgress is null and create ");
            m_dlgBufferingProgress = new ProgressDialog(this);
        }
        if(m_dlgBufferingProgress != null) {
            m_dlgBufferingProgress.setTitle(getString(R.string.STR_lgeVideoplayer_STRBUFFERING_NORMAL));
            m_dlgBufferingProgress.setMessage(getString(R.string.STR_lgeVideoplayer_STRBUFFERING_NORMAL) + "...");
            m_dlgBufferingProgress.setButton(ProgressDialog.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface arg0, int arg1) {
                        ClearStaticVariable();
                        finish();
                    }
            });
            
            m_dlgBufferingProgress.setOnCancelListener( new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    Log.i("StreamingPlay", "m_dlgBufferingProgress : setOnCancelListener");
                    ClearStaticVariable();
                    m_dlgBufferingProgress.dismiss();
                    finish();
                }
            });
            m_dlgBufferingProgress.show();
            m_dlgBufferingProgress.getWindow().setLayout(480, 340);
        }
    }
    
    /**
     * Dereferences the dialog, so m_dlgBufferingProgress must be non-null.
     */
    void dismissBufferingProgress() {
         m_dlgBufferingProgress.hide();
         m_dlgBufferingProgress.dismiss();
    }
    
    /**
     * Shows at most one error dialog. m_dlgContentError blocks a second one until OK clears it and
     * finishes the Activity.
     */
    private void popupContentsError(String msg) {
       if ( m_dlgContentError == null ) {
          AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this); 
             dialogBuilder.setTitle(getString(R.string.warning));
             dialogBuilder.setMessage(msg);

         dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int selectedIndex) {
                m_dlgContentError = null;
                ClearStaticVariable();
                finish();
         }});
         
         m_dlgContentError = dialogBuilder.show();
       }
    }
     
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        
        // Returns false in every case, and a MediaPlayer error that is not handled goes on to
        // onCompletion. Code -38 is passed over without any UI. Unknown and server-died errors
        // stop the player and show the content error, and code 101 stops it and shows the
        // not-supported notice. Other codes show the content error while the surface exists,
        // without stopping the player.
        Log.e("StreamingPlay", "onError() " + what + " ERROR");
            
        switch (what) {
        
            case -38:
                return false;
                
            case MediaPlayer.MEDIA_ERROR_UNKNOWN:
            case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                Log.e("StreamingPlay", "onError() MEDIA_ERROR_UNKNOWN(extra:" + extra + ")");
                if ( m_dlgBufferingProgress != null && m_dlgBufferingProgress.isShowing() )
                    dismissBufferingProgress();
                MMStop();
                popupContentsError(getString(R.string.STR_lgeVideoplayer_VIDEONOTSUPPORTERROR_NORMAL));
                break;

            case 101:
                if ( m_dlgBufferingProgress != null && m_dlgBufferingProgress.isShowing() )
                    dismissBufferingProgress();
                MMStop();
                showNotSuportDialog();
                break;
                
            default:
                 Log.e("StreamingPlay", "onError() " + what + " IGNORING");
                 
                 if(mSurface != null) {
                    Log.e("StreamingPlay", "onError() is not null " + what + " IGNORING");
                    popupContentsError(getString(R.string.STR_lgeVideoplayer_VIDEONOTSUPPORTERROR_NORMAL));
                }
               break;
        }
 
       return false;

    }
    
    /**
     * This is the buffering listener that MMPlay registers, and it drives the buffering dialog.
     * Updates are dropped while paused or stopped, and any other update dismisses the connection
     * spinner. With buffering display off, or isBuffering 0, the dialog is dismissed. At 0 percent
     * it is shown only if it is not already showing and the player is not playing; at other
     * percentages it is shown again while isBuffering is 1.
     */
    OnStreamingBufferingUpdateListener mPlayerListener_StreamingBuffering = new OnStreamingBufferingUpdateListener() {
    
        public void onStreamingBufferingUpdate(MediaPlayer mp, int percentage, int isBuffering) {
            // Ignore updates while paused or stopped
            if (mPlayMode == 2 ||
                mPlayMode == 1) {
                return;
            }
            
            Log.i("StreamingPlay", "before OnBuffering() : percent:"+ "(" + percentage + ") isBuffering :" + "("+ isBuffering + ")_");
            
            if ( m_dlgConnectionProgress != null && m_dlgConnectionProgress.isShowing() ) {
                dismissConnectionProgress();
            }
            if ( m_isShowBuffering == false ) {
                dismissBufferingProgress();
            }
            else {
                if ( isBuffering == 0 ) {
                    dismissBufferingProgress();
                }
                else if ( percentage == 0 ) {
                    // An existing dialog is reused only under the stricter check; a missing one is
                    // created straight away.
                    if ( m_dlgBufferingProgress != null ) {
                        if ( m_dlgBufferingProgress.isShowing() == false && isBuffering == 1 && mMediaPlayer.isPlaying() == false ) {
                            popupBufferingProgress( percentage );
                        }
                    }
                    else {
                        popupBufferingProgress( percentage );
                    }
                }
                else {
                    if ( isBuffering == 1 ) {
                        popupBufferingProgress( percentage );
                    }
                }
            }
        }
    };
    
    @Override
    public void onStreamingBufferingUpdate(MediaPlayer mp, int percentage, int isBuffering) {
        // Only logs; the dialog handling lives in mPlayerListener_StreamingBuffering, which is the
        // listener MMPlay registers.
        Log.i("StreamingPlay", "onStreamingBufferingUpdate called");
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        
        Log.i("StreamingPlay", "onPrepared called");
        
        // A duration below 0 makes the player unusable: it is released and the mode set to 3. A
        // duration of 0 marks a live stream.
        mDurationMilliSecs = mMediaPlayer.getDuration();
             
        Log.i("StreamingPlay", "MaxDuration : " + mDurationMilliSecs);        
        if ( mDurationMilliSecs < 0 ) {
            mMediaPlayer.release();
            mMediaPlayer = null;
            tvRunTime.setText("00:00:00");
            tvLeftTime.setText("00:00:00");
            Log.i("StreamingPlay", "play mode none : " + mPlayMode);

            mPlayMode = 3;
            Log.i("StreamingPlay", "play mode none : " + mPlayMode);
            return;
        }
        else if ( mDurationMilliSecs == 0 )
        {
            setLiveStreaming( true );
            tvRunTime.setText("Live");
        }
        // A duration of 125400 ms gives mDurationSecs 125 and a seek-bar max of 125400.
        mDurationSecs = (int)(mDurationMilliSecs * 0.001);
        sbVideo.setProgress( 0 );
        sbVideo.setMax( mDurationMilliSecs );
        // Mode 4 is what onSeekComplete checks to call mediaplayerStart.
        mPlayMode = 4;
        Log.i("StreamingPlay", "play mode none : " + mPlayMode);
        Log.i("StreamingPlay", "previosFileName  is " + previosFileName + "_ current_" + mUri.toString()+ "_");
        // For the same URI as last time, it seeks back to the saved position only when that is
        // above 0, or to 0 if the duration now reads 0 or less. A new URI resets curResumePlay and
        // seeks to 0.
        if(mUri.toString().equals(previosFileName))
        {
            Log.i("StreamingPlay", "curResumePlay  is " + curResumePlay);
            if(curResumePlay>0) {
                mDurationMilliSecs = mMediaPlayer.getDuration();
                if(mDurationMilliSecs>0) {
                    Log.i("StreamingPlay", "seekTo  is "+curResumePlay);
                    mMediaPlayer.seekTo(curResumePlay);
                }
                else {
                    Log.i("StreamingPlay", "seekTo  is 0");
                    mMediaPlayer.seekTo(0);
                }
            }
        }
        else
        {
            Log.i("StreamingPlay", "seekTo  is 0");
            curResumePlay = 0;
            mMediaPlayer.seekTo(curResumePlay);
        }
        // Recorded after the comparison so that the next prepare can tell a replay of the same URI
        // from new content.
        previosFileName = mUri.toString();
        updateSeekBar();
        mHandler.postDelayed( mNotificationMenu, MENU_VISIBLE_TIME );
        // Playback starts without waiting for the seek to finish.
        mMediaPlayer.start();
        mPlayMode = 0;

        // Half a second after starting, the video size is checked. At 0x0 the surface is hidden
        // and the animated audio skin runs. Otherwise the surface is shown, and a remembered user
        // pause is applied again through PAUSE.
        mHandler.postDelayed(new Runnable() {
            Drawable d;
            
            @Override
            public void run() {
                Log.i("StreamingPlay", "Posted... A/V check Logic");
                if (mMediaPlayer != null) {
                    if (isAudioOnlyContent()) {
                        Log.i("StreamingPlay", "It should be Audio only content!");
                        try {
                            m_imgvAudioSkin.setImageResource(R.anim.aod_ani);
                            d = m_imgvAudioSkin.getDrawable();
                            Log.d("StreamingPlay", "drawable : "+ d);
                            // The cast assumes the resource loads as an AnimationDrawable; any
                            // failure is caught and logged, leaving the views as they were.
                            m_AnimationDraw = (AnimationDrawable) d;
                            m_imgvAudioSkin.setVisibility(ImageView.VISIBLE);
                            mSurface.setVisibility(SurfaceView.GONE);
                            m_AnimationDraw.start();
                        } catch (Exception e) {
                            Log.e("StreamingPlay", "AnimationDraw Exception"+e);
                        }
                    } else {
                        if (m_AnimationDraw != null) {
                            Log.i("StreamingPlay", "m_AnimationDraw : stop");
                            m_AnimationDraw.stop();
                        }
                        m_imgvAudioSkin.setVisibility(ImageView.GONE);
                        mSurface.setVisibility(SurfaceView.VISIBLE);
                        if(mPlayPreviosMode == 1) {
                            Log.i("StreamingPlay", "PLAY_MODE_PAUSE");
                            PAUSE();
                        }
                    }
                }
            }
        }, 500);
    }

    @Override
    protected void onStart() {
      Log.i("StreamingPlay", "onStart called");
       // Shows the connecting spinner, registers the media button receiver again after onStop
       // released it, and re-arms the back handler.
       popupConnectionProgress();
       if (mAudioMgr != null) {
        mMediaButtonReceiver = new ComponentName(getPackageName(), 
                BTMediaButtonReceiver.class.getName());
        mAudioMgr.registerMediaButtonEventReceiver(mMediaButtonReceiver);
       }
       m_isBackKey = false;
       
       super.onStart();
    }

    @Override
    protected void onPause() {
        Log.i("StreamingPlay", "onPause called");
        // Marks the player paused and saves its position without touching mPlayPreviosMode, so
        // onResume can tell this lifecycle pause from a user pause. voice_video_record_finish is
        // sent on every pause.
        mPlayMode= 1;
        if ( tvPlay != null )
            tvPlay.setBackgroundResource(R.drawable.video_player_btn_control_play);
        MMPause();
        super.onPause();
        Log.i("StreamingPlay", "onPause called end");
        
        Log.i("StreamingPlay", "Resume Alarm 2");
        Intent in = new Intent();
        in.setAction("voice_video_record_finish");
        sendBroadcast(in);

    }

    @Override
    protected void onStop() {
        // Every stop releases the player. Returning relies on onStart and surfaceCreated to
        // rebuild it, and on curResumePlay to seek back.
        super.onStop();
        if (mMediaButtonReceiver!= null){
            mAudioMgr.unregisterMediaButtonEventReceiver(mMediaButtonReceiver);
            mMediaButtonReceiver= null;
        }
        if ( m_dlgBufferingProgress != null && m_dlgBufferingProgress.isShowing() )
            dismissBufferingProgress();
        if ( m_dlgConnectionProgress != null && m_dlgConnectionProgress.isShowing() )
            dismissConnectionProgress();
        STOP();
        Log.i("StreamingPlay", "onStop called");
    }

    @Override
    protected void onResume() {
        Log.i("StreamingPlay", "onResume start");
        
        StopOtherApps();
        
        // Volume keys control the music stream while this Activity is in front.
        setVolumeControlStream( AudioManager.STREAM_MUSIC );
        
        // Auto-play happens only for a pause that came from onPause: mode 1 with no user pause.
        // After onStop the mode is 2, so playback restarts from surfaceCreated instead.
        if ( mPlayPreviosMode == 0 && mPlayMode == 1 )
            PLAY();

        super.onResume();
        Log.i("StreamingPlay", "onResume end");
    }

    @Override
    public void onSeekComplete(MediaPlayer player) {
        Log.i("StreamingPlay", "onSeekComplete called");
        
        if(mMediaPlayer != null) {
            // Shows the buffering dialog at 0 percent after each seek; buffering updates later
            // take it down.
            if(m_dlgBufferingProgress != null && m_dlgBufferingProgress.isShowing()==false)
                popupBufferingProgress(0);
            
            Log.d("StreamingPlay", "mPlayMode[" + mPlayMode + "]");
            // Starts playback if the player is still waiting in mode 4.
            if(mPlayMode == 4)
            {
                mediaplayerStart();
                mPlayMode = 0;
            }
            mHandler.removeCallbacks( mNotificationSeekBar );
            mHandler.removeCallbacks( mNotificationMenu );
            updateSeekBar();
            mHandler.postDelayed( mNotificationMenu, MENU_VISIBLE_TIME );
            // Releases the guard so the next drag on the seek bar can seek.
            isSeeking = false;
        }
        Log.i("StreamingPlay", "onSeekComplete end");
    }

   @Override
   public void onCompletion(MediaPlayer player) {
       Log.i("StreamingPlay", "onCompletion called");
      // Finishes only when the position is not 0, so a completion reported at position 0 is
      // ignored.
      if ( player!= null && player.getCurrentPosition() != 0 ) {
         COMPLETE();
      }
   }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("StreamingPlay", "surfaceChanged called");
        Log.i("StreamingPlay", "w : " + width + ", h : " + height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Playback entry point: shows the connecting spinner, marks the start as surface-driven
        // and calls PLAY, which creates and prepares a player when none exists.
        Log.i("StreamingPlay", "surfaceCreated called");
        mSurfHolder = mSurface.getHolder();
        popupConnectionProgress();
        surfacecallB = true;
        PLAY();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.i("StreamingPlay", "surfaceDestroyed called start");
        if ( mMediaPlayer != null ) {
          // Video content is stopped and released along with its surface. Audio-only content keeps
          // playing because it does not draw to the surface.
          if(!isAudioOnlyContent())MMStop();
        }
        Log.i("StreamingPlay", "surfaceDestroyed called end");
    }
}
