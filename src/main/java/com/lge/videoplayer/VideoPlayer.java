/*
 * Full-screen video playback activity whose fields hold the player, its on-screen controls, sensor
 * and keyguard access, DRM dialogs and broadcast receivers. The class itself receives media player
 * events and surface lifecycle callbacks, so player state and UI state meet in one object. Several
 * fields are static, so their values outlive one activity instance and are shared with any later
 * one. Seek-key repeat, lock state and audio effect settings sit in these statics, while views,
 * handlers and dialogs belong to each instance.
 */
package com.lge.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnDivxDRMListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnHDMIListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.lge.AM3DVSManager;
import com.lge.custom.RepeatImageButton;
import com.lge.subtitle.SubtitleSystem;

/**
 * The activity registers itself for prepared, completion, error, seek-complete, buffering, HDMI
 * and DRM events and for surface creation and destruction, so all these callbacks arrive on this
 * same object and see the same fields.
 */
public class VideoPlayer extends Activity implements OnBufferingUpdateListener,
		OnCompletionListener, OnDivxDRMListener, OnErrorListener, OnHDMIListener, OnPreparedListener,
		OnSeekCompleteListener, SurfaceHolder.Callback{
	
	/////////////////////////////////////////////////////////////////////////////////////////
	//define
	///////////////////////////////////////////////////////////////////////////////////
	private static boolean USED_DRM_ACTIVATION = false;
	private static boolean USED_MEDIAPLAYER_FORMAT_ERROR = false;
	private static boolean USED_3D_GESTURE_APP = true;
	private static int USED_AUDIO_EFFECT_MODULE = 0;
	
	/**
	 * Static, so one player object is shared across activity instances; it stays null until a
	 * player is assigned and keeps its value after an instance goes away.
	 */
	private static MediaPlayer mMediaPlayer = null;

	// variable for key repeat
	private static int mSeekRptCnt = 1;
	/**
	 * Static like the repeat count above, so the seek direction survives from one activity
	 * instance to the next.
	 */
	private static boolean mSeekTypeFF = true;
	private static int mCallerID;
	private static int mPlayMode;
	
	//audioeffect
	public static int m_AudioEffectType= 0;
	/**
	 * Public and static, so any class in the process can read or change it without a reference to
	 * the activity.
	 */
	public static boolean EnableAudioEffect = true;
	
	// lockstate and lklockpressed
	public static boolean LockOn = false;
	/**
	 * Lock flags are public statics, so they are shared by every instance and reachable from other
	 * classes.
	 */
	public static boolean LockOnPress = false;
	/**
	 * A public static reference to an instance; while set it keeps that activity and its views
	 * reachable.
	 */
	public static VideoPlayer videoplayer = null;
    Intent intent;

	private Activity mMainActivity = null;
	private int mViewMode;

	private int mMenuStatus;
	private RelativeLayout menuGeneral;
	private RelativeLayout menuVideoSeek;
	private RelativeLayout menuLockCtrl;
	private TextView VideoPlayerCtrl_REW_BG;
	private TextView VideoPlayerCtrl_PLAY_BG;
	private TextView VideoPlayerCtrl_FF_BG;
	private TextView ScrSize_PRE;
	private TextView ScrSize_BG;
	private TextView AudioEffect_BG;
	private TextView AudioEffect_PRE;
	private TextView tvREW;
	private TextView tvPlay;
	private TextView tvFF;
	
	private ImageButton btnVolSize;
	private ImageButton ScrSize_BTN;
	private ImageButton AudioEffect_BTN;
	private TextView tvVolSize;
	private TextView tvVolSizePre;
	private TextView tvLock;
	private ImageButton btnLock;

	
	//재생 화면 인터페이스 부분 
	private RepeatImageButton btnREW;
	private ImageButton btnPlay;
	private RepeatImageButton btnFF;
	private RepeatImageButton.RepeatListener FFListener;
	private RepeatImageButton.RepeatListener REWListener;
	private TextView tvLeftTime;
	private TextView tvRunTime;
	private int bookmark;
	private AlertDialog bookmarkDialog = null;
	private String mSelectedPath = null;
	private SeekBar sbVideo;
	private Toast toast;
    /**
     * The order of these column names fixes the cursor column indexes of a query using them:
     * bookmark is 0, _data is 1 and mime_type is 2.
     */
    String[] mediaProjection= { "bookmark", "_data" ,"mime_type" };
	/**
	 * Three slots, matching the x, y and z values a sensor event delivers.
	 */
	private float[] mGData = new float[3];
	private String sErrorPopupMsg = null;
	private boolean needSuspend=true;
	private boolean IsMediaPlayerSuspend=false;
	private boolean IsMediaPlayerResume=false;
	private long mSuspendTime=0;
	private int mMediaType;
	private RelativeLayout.LayoutParams mLP=null;
	/**
	 * A value of -1 stands for a width not yet recorded.
	 */
	private int CurrDispWidth=-1;
	private int CurrDispHeight=-1;
	private boolean mHDMI;
	private AlertDialog mErrorDialog=null;
	private AlertDialog mInfoDialog=null;
	private ImageView m_imgvAudioSkin=null;
	private AnimationDrawable m_AnimationDraw=null;
	private RelativeLayout m_hdmiConnect=null;
	private boolean m_hdmiStatus=false;
	/**
	 * Created during field initialization, so it is bound to the looper of the thread that
	 * constructs the activity.
	 */
	private Handler m_Handler=new Handler();
	/**
	 * Unlike m_Handler above, this one starts as null and must be assigned before any message is
	 * posted to it.
	 */
	private Handler mHandler = null;
	Runnable mNotificationSeekBar = null;
	Runnable mNotificationMenu = null;

	// surface, sensors and keyguard
	private SurfaceHolder mSurfHolder;
	private SurfaceView mSurface;
	private KeyguardManager mKeyguardManager;
	private Sensor mOrientationSensor;
	private SensorEventListener mSensorEventListener;
	private SensorManager mSensorManager;

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	//DivX
	///////////////////////////////////////////////////////////////////////////////////////////////////////////
	private AlertDialog mDivXDialog;
	private AlertDialog mHDCPDialog;

	private Uri mUri;
	private Cursor mMultiPlayCursor;
	private boolean m_FocusStatus;	
		
	//////////////////////////////////////////////////////
	//SeekBar and SubtitleSystem
	/////////////////////////////////////////////////////
	private int mDurationMilliSecs = -1;
	private int mDurationSecs = -1;
	private int mProgressDepth=0;

	/**
	 * These constants are final with no initializer, so the language requires each to be assigned
	 * exactly once in every constructor before it finishes.
	 */
	private final int MENU_VISIBLE_TIME;
	private final int SEEKBAR_REFRESH_INTERVAL;
	
	private final int MOVE_TO_PREVIOUS_TIME;
	private final int REPEATED_BTN_INTERVAL;
	
	/**
	 * Names the press state of the three playback buttons: none pressed, or rewind, play or
	 * fast-forward held down.
	 */
	private final int PLAY_CONTROL_ALL_UP;
	private final int PLAY_CONTROL_REW_DOWN;
	private final int PLAY_CONTROL_PLAY_DOWN;
	private final int PLAY_CONTROL_FF_DOWN;
	
	private boolean hasSubtitle;

	private SubtitleSystem subtitleSystem;
	///////////////////////////////////////////////
	//media type 
	//////////////////////////////////////
	
	private boolean mCreateConsumeInfo;
	private boolean bDivX_NeedPlay;
		
	private boolean bIsDivXFile;
	
	private MediaScannerNotifier nsn;

	private Handler mVideoPlayerHandler;
	
	private boolean bPlaycomplete;
	private boolean bUserExit;
	
	private boolean autoPlayStart;
	private boolean screenoff;
	final private String SERVICECMD;
	final private String CMDNAME;
	final private String CMDPAUSE;
	final private String FM_PAUSE_CMD;
	final private String MELON_CMD;
	private final String	 GALLERY_THUMBNAIL_CACHE_START;
	private final String	 GALLERY_THUMBNAIL_CACHE_STOP;
	private AM3DVSManager mAM3DVSMngr;
	private int mAM3DVSEffectMode;
	private int mAM3DVSOutputDevice;

    /**
     * Protected, so subclasses can use the audio manager and the media button receiver directly.
     */
    protected AudioManager   mAudioMgr;
    protected ComponentName mMediaButtonReceiver;

	final private String VIDEOPLAYER_ACTIVITY;
    
	//broadcasr receiver
	private BroadcastReceiver mOSPReceiver;
	/**
	 * The only receiver declared final, so its object cannot be replaced for the life of the
	 * instance, while the other receivers can be reassigned.
	 */
	private final BroadcastReceiver mRouteReceiver;
	private BroadcastReceiver mNormalListener;
	private BroadcastReceiver mlockscreenListener;
	
    // For Long Press Key concept
	private Runnable mTimerRun;
	/**
	 * Together with the repeat count and key code, this flag tracks one held key at a time, which
	 * the timer runnable can check on each run.
	 */
	private boolean mKey_Pressed;
	private int mKey_Repeat_cnt;
	private int mKeyCode;

	// DRM service and handlers
	ServiceConnection m_serviceConnection;
	private Handler mDRMHandler;
	private BroadcastReceiver mDrmErrorListener;
	private Handler mDRMErrorHandler;
	Message m_ActivityResultMsg;

	public int curPlay;
	
	
}
