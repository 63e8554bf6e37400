/*
 * Runs video playback for one item or a list. onCreate turns the intent's URI into mVideoUri and
 * builds the MediaPlayerEx and LGEVideoView. The controls, subtitles and screenshot helper are
 * built only when the view's first info, prepare or error callback reaches mMediaInterface. The
 * lifecycle work is split into callCreate, callStart, callResume, callPause and callStop, so the
 * cover callback, multi-window changes and lock-screen playback can run the same steps outside the
 * usual activity order. Most receivers and listeners have a boolean init flag, so each registers
 * once and is released in unregisterListenerOnPause or onDestroy. Shared fields such as
 * mPauseReason, mQuickCoverClosed, mPlayOnLockScreen and the auto-play and bookmark exception
 * cases decide whether playback resumes and from where.
 */
package com.lge.videoplayer.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.StatusBarManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.display.DisplayManager;
import android.hardware.display.IDisplayManagerEx;
import android.hardware.display.IHBMCallback;
import android.location.Address;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.view.Display;
import android.view.GestureDetector;
import android.view.IRotationWatcher;
import android.view.IWindowManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lge.display.DisplayManagerHelper;
import com.lge.media.MediaPlayerEx;
import com.lge.systemservice.core.LGContext;
import com.lge.systemservice.core.LeccpInfo;
import com.lge.systemservice.core.LeccpManager;
import com.lge.systemservice.core.SmartCoverManager;
import com.lge.videoplayer.R;
import com.lge.videoplayer.data.VideoUri;
import com.lge.videoplayer.gadgets.actionbar.ActionBarItemSelectedListener;
import com.lge.videoplayer.gadgets.actionbar.MPActionBar;
import com.lge.videoplayer.gadgets.actionbar.MPPureSurroundInterface;
import com.lge.videoplayer.gadgets.actionbar.MPSmartShareInterface;
import com.lge.videoplayer.gadgets.audioeffect.LgeAudioEffect;
import com.lge.videoplayer.gadgets.brightness.Brightness;
import com.lge.videoplayer.gadgets.drm.lgdrm.LGDrm;
import com.lge.videoplayer.gadgets.gesturectrl.GestureManager;
import com.lge.videoplayer.gadgets.helppopup.GestureGuidePopup;
import com.lge.videoplayer.gadgets.settings.SettingActivity;
import com.lge.videoplayer.gadgets.subtitle.CommonSubtitle;
import com.lge.videoplayer.gadgets.subtitle.PlaySubtitle;
import com.lge.videoplayer.gadgets.subtitle.SubtitleManager;
import com.lge.videoplayer.gadgets.subtitle.SubtitleSyncControl;
import com.lge.videoplayer.gadgets.touchbehavior.TouchBehaviorDeterminer;
import com.lge.videoplayer.gadgets.touchbehavior.ZoomTouchBehavior;
import com.lge.videoplayer.gadgets.videobundle.VideoBundle;
import com.lge.videoplayer.gadgets.videobundle.VideoBundleInterface;
import com.lge.videoplayer.gadgets.videocontrol.VideoControlAdap;
import com.lge.videoplayer.gadgets.videospeedctrl.VideoSpeedCtrl;
import com.lge.videoplayer.iface.FineTuneInterface;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.iface.LgeGifMakerInterface;
import com.lge.videoplayer.iface.LgePlayerInterface;
import com.lge.videoplayer.iface.SoundControlInterface;
import com.lge.videoplayer.iface.VConstants;
import com.lge.videoplayer.iface.VMenu;
import com.lge.videoplayer.player.service.dsdp.DsdpService;
import com.lge.videoplayer.player.service.gifmaker.GifMakerService;
import com.lge.videoplayer.player.service.gifmaker.IGifMakerListener;
import com.lge.videoplayer.player.service.gifmaker.IGifMakerService;
import com.lge.videoplayer.player.service.playonlockscreen.ICallback;
import com.lge.videoplayer.player.service.playonlockscreen.IPlayOnLockScreenService;
import com.lge.videoplayer.player.service.playonlockscreen.PlayOnLockScreenService;
import com.lge.videoplayer.ui.button.LgeDTS;
import com.lge.videoplayer.ui.button.LgeGifMaker;
import com.lge.videoplayer.ui.button.LgeScreenRatio;
import com.lge.videoplayer.ui.button.LgeScreenShot;
import com.lge.videoplayer.util.MiniViewChecker;
import com.lge.videoplayer.util.MltUtil;
import com.lge.videoplayer.util.NotchUtils;
import com.lge.videoplayer.util.PermissionUtil;
import com.lge.videoplayer.util.ReverseGeocoder;
import com.lge.videoplayer.util.SensorUtil;
import com.lge.videoplayer.util.SystemUIUtil;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoLockUtil;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;
import com.lge.videoplayer.util.VideosDataBase;
import com.lge.videoplayer.util.appchecker.GalleryAppChecker;
import com.lge.videoplayer.util.appchecker.VRPlayerAppChecker;
import com.lge.videoplayer.util.appchecker.VideoStudioAppChecker;
import com.lge.videoplayer.util.appchecker.WallpaperAppChecker;
import com.lge.videoplayer.util.observable.MPStatus;
import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Player activity that takes the LG player's events through mMediaInterface and implements the
 * callback interfaces of its gadgets.
 *
 * Playback activity that wires the video view, controller, gestures, subtitles, bundles and the
 * 360 sound control together through the listener interfaces it implements.
 *
 * Player activity that hosts the video view and its controls. It acts as the callback target for
 * the gesture, action bar, sound, GIF, phone state and mini-view helpers it implements.
 *
 * Player activity. It routes hardware keys to the video view, control layout and focus handler,
 * and applies results returned by activities it starts.
 *
 * Player activity that also serves as the callback target for the action bar, gestures, speed
 * control, media session, GIF maker, phone state, quick cover and mini view.
 */
public class MediaView extends PlayerActivity implements LgePlayerInterface,
                                                         MPActionBar.OnMenuVisibilityCallback,
                                                         ActionBarItemSelectedListener,
                                                         GestureManager.GesturePopupInterface,
                                                         GestureGuidePopup.GestureGuidePopupInterface,
                                                         MPSmartShareInterface,
                                                         MPPureSurroundInterface,
                                                         GestureInterface,
                                                         VideoSpeedCtrl.SpeedCtrlInterface,
                                                         FineTuneInterface,
                                                         TouchBehaviorDeterminer.TouchBehaviorDeterminerInterface,
                                                         VMediaSession.IMediaSession,
                                                         LgeAudioEffect.LgeAudioEffectInterface,
                                                         LgeGifMakerInterface,
                                                         PhoneState.PhoneStateChangeInterface,
                                                         LgeDTS.LgeDTSChangeListener,
                                                         ZoomTouchBehavior.ZoomStateChangeInterface,
                                                         MiniViewChecker.MiniViewStateChange,
                                                         SoundControlInterface {

    private static final String TAG = "MediaView";
    // Static handle to the instance on the default display. onResume and onMovedToDisplay set it,
    // and onDestroy or a move to another display clears it. The lock screen receiver compares the
    // broadcast's context against it before restarting playback, so only the registered instance
    // restarts.
    private static MediaView sImportedMediaView;

    private static final int DEF_MINUS_ONE = -1;
    private static final int MSG_OPTION_MENU_CLOSE = 1;
    // The only message MyHandler acts on. onConfigurationChanged posts it as the literal 2, 500 ms
    // after each configuration change, so the subtitle padding is recomputed once the new layout
    // has settled.
    private static final int MSG_UPDATE_SUBTITLE = 2;
    private static final int SMART_SHARE_PUSH_DIALOG = 103;
    // Passed when launching the editing app in requestEdit. Its value 105 equals MTV_3D_VIEW_CODE,
    // so the editor's result is handled by that case in onActivityResult. That case restarts
    // playback when mPauseReason is 2, the value requestEdit sets.
    private static final int VIDEO_STUDIO = 105;
    // Passed when the delete option sends the item to the trash. Its value 106 equals
    // DELETE_REQUEST_CODE, so the result reaches that case in onActivityResult, which plays the
    // next item or finishes.
    private static final int GALLERY_TRASHCAN_REQUEST_CODE = 106;
    // Passed when opening the 360 viewer. Its value 107 equals EXIT_FS_CODE, so a RESULT_OK from
    // that app moves to the next item when the after-play setting is 1, and otherwise finishes.
    private static final int VRPLAYER_REQUEST_CODE = 107;
    private static final int DELAY_RESUME = 500;

    // Created lazily in callCreate. onConfigurationChanged checks it for null, so no subtitle
    // padding refresh is queued before callCreate has run.
    private MyHandler mHandler = null;
    // Created on first use in popupSmartSharePush and then reused for later calls, so repeated
    // taps show the same Toast object rather than building a new one each time.
    private Toast mSmartShareMsgToast;


	/**** Variable ****/
    private boolean mCnasToastPopuped;
    // Set from the URI in onCreate and onNewIntent, and decided again in onPrepared. When true,
    // the loading spinner is shown and hidden around playback, seek drags only redraw the bar
    // until release, and edit, wallpaper, speed and DSDP DRM handling treat the content specially.
    private boolean mIsCNASContent;

    // Reason codes for setIsAutoPlayScenarioExceptionCase and setIsBookmarkScenarioExceptionCase.
    // They record why the next start should not auto-play, or why a stored position must be used
    // instead of the normal bookmark. The view and control layout read them back through the
    // getters.
    public static final int EXCEPTION_SUBTITLE_SPEED                              = 100;
    public static final int EXCEPTION_NEWINTENT                                   = 101;

    // Some codes serve both setters. For example, EXCEPTION_ONPAUSE_BY_QUICKCOVER is an auto-play
    // case when the cover closes and a bookmark case when callPause runs with the cover closed.
    // EXCEPTION_OTG, EXCEPTION_MMS and EXCEPTION_TEMP_FILE come from saving a position on pause or
    // shutdown.
    public static final int EXCEPTION_OTG_PAUSE                                   = 200;
    public static final int EXCEPTION_OTG                                         = 201;
    public static final int EXCEPTION_MMS                                         = 202;
    public static final int EXCEPTION_ONPAUSE_BEFORE_ONPREPARED                   = 203;
    public static final int EXCEPTION_PERMISSION                                  = 205;
    public static final int EXCEPTION_VIDEO_BUNDLE                                = 206;
    public static final int EXCEPTION_ONPAUSE_BY_QUICKCOVER                       = 207;
    public static final int EXCEPTION_TEMP_FILE                                   = 208;
    public static final int EXCEPTION_WINDOWFOCUS_LOSS                            = 209;
    public static final int EXCEPTION_PAUSE_BY_OPTION                             = 210;
    public static final int EXCEPTION_MULTIWINDOW_CHANGED_AT_ONPAUSE_STATE        = 211;
    public static final int EXCEPTION_DELETE                                      = 212;

    // Set on the UI thread when the cover callback reports state 1 and cleared when the cover
    // reopens or the close is ignored. While it is true, the lock screen receiver returns at once.
    // onPause, onStop and onResume also skip their normal work when lock-screen play is off,
    // because the cover callback drove the lifecycle by hand.
    private boolean mQuickCoverClosed = false;

    // Holds the 360 sound effect state and the touch coordinates. It is written into Parcels for
    // MediaPlayerEx.setParameter, with effect state and coordinates as two separate parameters. It
    // is created in callCreate and is used from info code 3 and the sound control toggle.
    private SoundControlData mSoundControlData;
    // Receives the current URI through setDirctBeamUri on every item change. It is paused in
    // callPause and resumed in callResume. callCreate builds it only once.
    private DirectBeam mDirectBeam;
    // Moves focus between controls for D-pad keys. It is created in callCreate and is null before
    // then, so onKeyUp and onKeyDown check it before forwarding.
    private PlayerFocus mPlayerFocus;

    // Created in onCreate, and again in callCreate only if null. It draws the 360 sound position
    // marker and returns Parcels of its coordinates that are passed straight to the player.
    public SoundContorlUI mSoundControlUI;
    // Decides in addUILayout and onPrepared whether the sound control icon is shown. onPrepared
    // sets it from IsMPEGHAudioTrack for an audio track chosen in settings.
    private boolean mShowSoundControlBtn = false;

    // Read from the URI in onCreate and cleared by onNewIntent. It is forwarded to the settings,
    // DSDP and DLNA intents, and settingsOptionItemSelected sends the after-play setting only when
    // it is false.
    public boolean mAnimatedPopoutContent;

    // Taken from the full_screen_only extra. touchUnlock and onMovedToDisplay keep the navigation
    // icon hidden for such content, and the value is passed on to settings.
    private boolean mFullScreenOnlyContent;

    // Set by every delete result, whatever the result code. checkContentChanged uses it with the
    // after-play setting 1 to move to the next item instead of finishing once the file disappears.
    private boolean mIsDeleted = false;
    // True from choosing delete until its result arrives. While true, the content observer skips
    // checkContentChanged, callResume does not postpone loading behind the lock screen, and
    // onPause in multi-window runs the full callPause.
    private boolean mTryToDelete = false;

    // Set by callResume when it runs while the keyguard is locked. Registering the view and
    // loading the URI then wait for ACTION_USER_PRESENT. callPause always clears it, and stops
    // playback first if it was still set.
    private boolean mPostponeResumeFromLock = false;

    // Variable
    public boolean mResumedByService;
    // Set by the delete result just before it calls onResume directly. In multi-window the branch
    // that checks it runs callResume once and clears the flag.
    private boolean mNeedToCallResume = false;
    // Why playback was last paused: 1 for an audio-focus loss or a call, 2 before opening the
    // editor, 3 for the expanded status bar, 0 otherwise. Focus gain restarts playback only from
    // 1, status bar collapse only from 3, and the editor result only from 2. callStop and
    // audioFocusRequest reset it to 0.
    public int mPauseReason = 0;
    // Supplied from outside through setLgeAudioEffect. While it is null, refreshPureSurroundIcon
    // hides the surround icon and updateAudioEffect changes nothing.
    private LgeAudioEffect mLgeAudioEffect = null;

    // Set once a repeat tick or a double-tap seek has happened. On key release it separates a held
    // seek from a plain press. A plain ffwd press skips to the next item and a plain rew press to
    // the previous one. It is cleared on every release.
    private boolean mFfRewKeyRepeating = false;

    // Media usage with music content type. It is used only to build mAudioFocusRequest.
    private AudioAttributes mAudioAttributes;
    // The same request object is used for requesting and abandoning focus, because
    // abandonAudioFocusRequest matches on the request. Delayed gain is accepted, so a grant can
    // arrive later through mAudioFocusListener.
    private AudioFocusRequest mAudioFocusRequest;
    private AlertDialog mCopyrightDlg;
    // Created by addUILayout and null before it. It shows the seek amount for double-tap seeking
    // and is hidden by timeoutHandler message 2.
    private LGEDoubleTapSeekLayout mDoubleTapSeekLayout;
    private GestureGuidePopup mGestureGuide;
    private GestureManager mGestureManager;
    // Set when the GIF service connects and cleared on unbind or disconnect. Null means no
    // binding, so connectGifMakerService binds when it is null and otherwise starts encoding at
    // once.
    private IGifMakerService mGifMakerService;
    // Kept when encoding finishes without an immediate view request. onStart opens it once the GIF
    // notification is still posted or its removal broadcast has arrived.
    private Uri mGifUri;
    private LgeDTS mLgeDTS;
    private LgeGifMaker mLgeGifMaker;
    private LgeScreenShot mLgeScreenShot;
    // Found in onCreate from the root layout. Most methods after onCreate rely on it, but many
    // still check for null because onCreate can return before this lookup.
    private LGEVideoView mLgeVideoView;
    private MiniViewChecker mMiniViewChecker;
    // Created in callCreate, which also starts call listening. onDestroy stops listening. Its call
    // state decides call-related pauses and whether mResumedByService is cleared.
    private PhoneState mPhoneState;
    // Quick Cover
    public boolean mPlayOnLockScreen;
    // Set in onServiceConnected and cleared on disconnect. While it is null, lock-screen playback
    // cannot start and isPlayOnLockScreenRunning returns false.
    private IPlayOnLockScreenService mPlayOnLockScreenService;
    // Keeps the result of bindService, so disconnectPlayOnLockScreenService unbinds only when a
    // binding was actually made.
    private boolean mPlayOnLockScreenServiceBound = false;
    // Restored from KEY_PLAYING_BEFORE. In onResume it forces mMediaViewResumeCheck to true even
    // when onStart ran first.
    private boolean mSavedPlayingPause;
    // Set by screen-off and by the power key during lock-screen play, and cleared on screen-on and
    // user-present. While it is set, ACTION_USER_PRESENT only reapplies the screen size and
    // returns.
    private boolean mScreenOff;
    // Repeating task made by timerTastkMaker while a double tap is held. It is cancelled and set
    // to null on every ACTION_UP, on cover open and in onPause.
    private TimerTask mTimerTask;

    // Set by callUserLeaveHint and cleared by callResume. While it is set, screen-off does not
    // start lock-screen play, callPause does not keep playback running for it and stops a running
    // service, and callStop paints the frame black.
    public boolean bHomeKey = false;

    // receiver / listener registration state
    private boolean mSDCardReceiverInit = false;
    // Each of these flags records whether its receiver or listener is registered. The registration
    // code checks the flag so it runs once, and the unregistration code checks it so only a
    // registered object is released.
    private boolean mLockScreenReceiverInit = false;
    private boolean mPowerOffReceiverInit = false;
    private boolean mQMemoOverlayReceiverInit = false;
    private boolean mImeReceiverInit = false;
    private boolean mDisplayManagerInit = false;
    private boolean mDisplayManagerExInit = false;
    private boolean mSmartCoverInit = false;
    private boolean mCameraReceiverInit = false;
    private boolean mStatusBarReceiverInit = false;
    private boolean mLeccpListenerInit = false;
    // Set by an NFC intent or a from_resumeplay extra in onNewIntent. While it is set, onNewIntent
    // ignores the requested screen orientation extra.
    private boolean mPlayGoOn = false;

    // True only when pauseByOptionMenu paused video that was playing. resumeByOptionMenu undoes
    // the pause when this is set. callPause does not keep lock-screen playback running while it is
    // set, and callStop clears it.
    private boolean bPauseByOptionMenu = false;
    // Id of the menu item picked, or SELECTED_ITEM_NONE. A menu that closes with nothing selected
    // schedules a resume 500 ms later. A selection consumes the value instead.
    private int mSelectedOptionItem = VMenu.SELECTED_ITEM_NONE;
    // Tracks action bar menu visibility from onMenuVisiblilityChanged. callResume records
    // EXCEPTION_PAUSE_BY_OPTION while it is true, so returning with the menu open does not
    // auto-play.
    private boolean mOptionMenuVisible = false;

    /**** Class ****/
    /**
     * Holds the activity weakly so a queued message does not keep a finished MediaView alive; once
     * it has been collected, the message is logged and dropped.
     *
     * Holds the activity only weakly, so delayed messages still queued after the activity is gone
     * do not keep it alive.
     *
     * Holds the activity weakly, so a queued message does not keep a finished activity alive. Only
     * what == 2 is handled, and it is dropped once the activity has been collected.
     */
    private static class MyHandler extends Handler {
        /**
         * Weak reference to the owning activity, read once per message.
         */
        WeakReference<MediaView> mMediaView;

        MyHandler(MediaView mediaView) {
            mMediaView = new WeakReference<MediaView>(mediaView);
        }

        @Override
        public void handleMessage(Message msg) {
            VLog.i(TAG, "+++handleMessage : " + msg.what);
            MediaView mv = null;

            if (mMediaView != null) {
                mv = mMediaView.get();
            }

            // Only MSG_UPDATE_SUBTITLE is acted on. Every other message is logged and ignored.
            // Message 2 is the only one handled; it refreshes the subtitle padding of the control
            // layout.
            switch (msg.what) {
                // update subtitle padding
                case MSG_UPDATE_SUBTITLE:
                    // Once the activity has been collected, return here before any field is
                    // touched.
                    // update the subtitle padding
                    // The activity has already been collected, so the message is dropped.
                    if (mv == null) {
                        VLog.d(TAG, "mv is null");
                        return;
                    }

                    // The control layout exists only after addUILayout has run, so it is checked
                    // separately from the activity.
                    if (null != mv && mv.mMediaControlLayout != null) {
                        mv.mMediaControlLayout.update_subtitlePadding();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    // Built in onCreate from the intent. hasList tells ffwd and rew whether a list exists to step
    // through. setIntent copies its state into the DSDP and DLNA intents.
    public AbbaListManager mAbbaList;
    // Looked up in addUILayout and null before then. Every fine-tune method returns early while it
    // is null.
    TextView mTimeTextView;
    // Created in onCreate. addUILayout gives it the root view and builds the subtitle view.
    // onResume rebuilds the video track list on every resume.
    SubtitleManager mSubtitleManager;

    private Dialog mDetailInfoDlg = null;
    // The overlay-permission dialog from goToDSDP. While it is showing, a second goToDSDP returns
    // early. dismissPopup closes it.
    private AlertDialog mPermissionDlg;

    // Looked up on the first show request, because the view lives in the root layout.
    private ProgressBar mLoadingProgressBar;

    // Start position from the intent's position extra, or -1. It is passed with the OTG or MMS
    // bookmark case.
    private int mSeek = -1;
    // Recomputed on every callPause, starting as true. False keeps playback running, either for
    // lock-screen play or after a restart in multi-window.
    public boolean mNeedPause = true;
    // Set when leaving multi-window while not resumed. callPause then skips redrawing the play
    // button after stopping.
    public boolean mNeedPauseFromMultiWindow = false;
    // True until the first onResume. onStart and that first onResume skip callStart and
    // callResume, because onCreate and addUILayout already prepare playback.
    private boolean mActivityCreated = true;

    // Set on a touch inside the status bar height and cleared on the next ACTION_UP. While it is
    // set, gestures are not fed to GestureManager and no single-tap confirmation is queued.
    private boolean mIsIndicatorBarTouch = false;
    // Set when a touch lands in the navigation bar strip, which depends on orientation and
    // rotation. It is cleared with the status bar flag on ACTION_UP. While it is set, taps are not
    // counted.
    private boolean mIsNavigationBarTouch = false;

    // Set in onRestart and cleared by resetMediaViewRestart when playback settles, for example on
    // seek completion. While it is set, window focus changes are not forwarded, and onPrepared
    // skips choosing a default audio track.
    private boolean mMediaViewRestart = false;
    // Set in onStart and consumed by the next onResume, where a from_resumeplay extra also counts
    // as a start.
    private boolean mMediaViewStart = false;
    // Decided in onResume: true when there was no onStart before this resume, or when saved state
    // said the video was playing. The view reads it through getMediaViewOnlyResume, and item
    // changes clear it.
    private boolean mMediaViewResumeCheck = false;

    // Auto-play exception state. The id stays -1 unless the flag is set, because the setter keeps
    // the two consistent.
    private boolean mAutoPlayScenarioExceptionCase = false;
    private int mAutoPlayScenarioExceptionCaseID = -1;
    // Bookmark exception state. The id and position stay -1 unless the flag is set.
    private boolean mBookmarkScenarioExceptionCase = false;
    private int mBookmarkScenarioExceptionCaseID = -1;
    private int mBookmarkScenarioExceptionPosition = -1;

    // Playing state captured when ffwd or rew is pressed. getPlayStateBefore exposes it, so the
    // state before seeking can be restored after release.
    private boolean mCheckPlaying = true;
    private boolean mDreamingServiceReceiverInit = false;

    // Painted black by callStop when the user leaves with the home key and lock-screen play is not
    // in effect.
    private FrameLayout mFrame = null;

    // Speed from the playspeed extra, or -1 for none. getFloatingSpeed exposes it and
    // resetFloatingSpeed sets it back to -1.
    private float mFloatingSpeedControl = -1.0F;
    // True only while this activity has started the lock-screen service. startPlayOnLockScreen
    // starts it only when this is false, stopPlayOnLockScreen stops it only when this is true, and
    // the cover callback uses it to ignore sessions it did not start.
    private boolean mIsVideoPOLS = false; // for smartcover
    // Set when restored state says the activity was killed during lock-screen play with the cover
    // closed. setQuickCoverException then restarts lock-screen play once and clears it.
    private boolean mIsPOLSKilledByLMK = false;
    // Started once in onPostResume. Because the field is kept, later resumes do not start it
    // again.
    private VersionCheckTask mVersionCheckTask = null;
    public boolean bFFREWPlay = false;
    // Guards the GIF notification receiver. The receiver clears the flag itself after its first
    // broadcast.
    private boolean mGifNotiReceiverInit = false;
    // Gif view
    private boolean mViewGif = false;
    // Set when the GIF notification removal broadcast arrives, so onStart opens the pending GIF
    // even though no notification is posted any more.
    private boolean mGifNotiRemoved = false;
    /**
     * Starts as MEDIA_INFO_PLAY_GENERAL_VIDEO and is set back to it after a 3D view result.
     */
    private int mContentType = VConstants.MEDIA_INFO_PLAY_GENERAL_VIDEO;
    // Set true by the audio-only info paths and false by info code 3. isSupportGIFMaker refuses
    // while it is true.
    private boolean mIsAudioOnlyContent = false;
    // Set true by onMultiWindowModeChanged. callResume uses it to record
    // EXCEPTION_MULTIWINDOW_CHANGED_AT_ONPAUSE_STATE on a fresh multi-window resume.
    private boolean mMultiWindowModeCall = false;
    // Audio track index chosen in settings, or -1. The next onPrepared selects it and resets it to
    // -1, so the choice applies once.
    private int mAudioLangIdx = -1;
    // Last display rotation, or -1 until onStart reads it. The rotation watcher compares the new
    // rotation with it to detect a direct turn between 90 and 270, and the screenshot and touch
    // code use it for the default display.
    private int mRotation = -1;
    private boolean mIsUhdContent = false;
    // Result of the last checkVideoBundle, exposed through getIsBundle.
    private boolean mIsBundle = false;

    // touch tracking
    private long mFirstDownTime = 0L;
    private long mSecondDownTime = 0L;
    // Taps in the current sequence on the video area. It is 1 after the first down and 2 after a
    // quick second tap in the same outer third, and it grows with each held seek step or further
    // quick tap.
    private int mClickCount = 0;
    // Time of the first tap's release. A new down more than 500 ms later starts the count again.
    private long mFirstUpTime = 0L;
    private long mSecondUpTime = 0L;
    // Position of the last release. checkTouchPosition compares each new tap with it, so both taps
    // of a double tap must fall in the same outer third.
    private float mPosition_x = 0.0F;
    private float mPosition_y = 0.0F;
    // Where the held double tap is. timeoutHandler message 3 seeks using these through
    // getLongPressX and getLongPressY.
    private float mLongPress_x = 0.0F;
    private float mLongPrees_y = 0.0F;
    // True while a double-tap seek is in progress. Touch events are then not fed to
    // GestureManager, so a swipe does not also change volume or brightness.
    private boolean mIsDoubleTap = false;
    // One Timer shared by all double-tap holds. onDestroy cancels it, which ends its thread.
    private final Timer timer = new Timer();
    // Set when the finger leaves the outer third during a sequence. The next second release then
    // skips its seek step and clears the flag.
    private boolean mIsSeekCancel = false;

    // Created in callCreate. It receives every touch event only while 360 sound mode is on.
    private GestureDetector m360SoundTouchDetector = null;
    // Toggled by the sound control button and cleared by TurnOffSoundControl. While it is on, the
    // menu loses most entries and screenshots are refused.
    private boolean mIs360SoundMode = false;
    // Set when the first-run guide opens while video plays, so the pause caused by the guide can
    // be recognised afterwards.
    public boolean mIsPausedbyInitialGuide = false;
    private boolean mIsLGMpegH = false;
    // Set when 360 sound mode hides the controls and cleared by hideSoundControlUI.
    public boolean IsCleanViewSoundControl = false;

    public static final int OFF = 1;
    public static final int ON = 0;
    static final int LOC_EXTERNAL = 0;
    static final int LOC_FILELOCK = 2;
    // QuickCover
    private LGEMediaControlLayout mMediaControlLayout;

    // Latest window focus value from onWindowFocusChanged.
    public boolean mHasFocus;

    // Position of the last long press in 360 sound mode, where the sound marker is drawn.
    private float mScreen_x, mScreen_y;

    // Bit flags returned by GestureManager for the last event. touchSingTapConfirmed reads them,
    // and callStop clears them.
    private int gestActResult;

    // Current item. It is updated in place for list, bundle and new-intent changes, so helpers
    // holding it see the switch.
    public VideoUri mVideoUri;
    // Created or refreshed by checkVideoBundle. onNewIntent and the 3D result set it to null
    // before a new check.
    public VideoBundle mVideoBundle;
    // Title filled by setActionBarTitle and passed to the DSDP and DLNA intents.
    public String mVideoTitle;


    private ContentResolver mCr;
    // Watches external video media. regContentObserver replaces it, and unregContentObserver
    // releases it.
    private ContentObserver mContentObserver;

    // When IS_LAUNCHSEEP_PRINT is on, onCreate stores the start time and onDestroy logs
    // sPerf_renderTime minus that start time, with a running average over all destroyed instances.
    public static final String TAG_PERFORMANCE = "performance_test";
    public static int sPerf_testcount = 0;
    public static long sPerf_startTime = 0;
    public static long sPerf_totalTime = 0;
    public static long sPerf_renderTime = 0;

    // Menu last passed to onPrepareOptionsMenu. callPrepareOptionsMenu does nothing while it is
    // null, and the surround icon refresh uses it.
    public Menu mMenu;

    // Created in onCreate. It supplies the cover display and cover states for the audio focus
    // logic and delivers mCoverDisplayCallback until onDestroy.
    private DisplayManagerHelper mDisplayManagerHelper;


    // Callbacks from LGEVideoView.
    private LGEVideoView.MediaInterface mMediaInterface = new LGEVideoView.MediaInterface() {

        // Updates the content flags for some info codes and builds the UI on the first qualifying
        // code. The code is then forwarded to the control layout and speed control whatever its
        // value, including codes not handled here.
        @Override
        public void onInfo(int what, int extra) {
            switch (what) {
                // Code 3 marks content that has video. In 360 sound mode the effect state and the
                // marker position are sent to the player again. The audio-only flag is cleared and
                // the CNAS spinner is hidden.
                case 3: {
                    if (mIs360SoundMode) {
                        // The effect state goes as parameter 5100 and the marker coordinates as
                        // 5101, each in its own Parcel.
                        Parcel parcelRequest = Parcel.obtain();
                        mSoundControlData.setEffectState(mIs360SoundMode);
                        mSoundControlData.writeToParcel(parcelRequest, 0);
                        mMediaPlayer.setParameter(5100, parcelRequest);

                        // set touch up key coordination
                        Parcel parcelCordRequest = Parcel.obtain();
                        mSoundControlData.setTouchInof((int)(mSoundControlUI.getVideoCoordX()), (int)(mSoundControlUI.getVideoCoordY()));
                        // The orientation flag is true for anything other than landscape, so
                        // portrait and undefined orientations both count.
                        mSoundControlData.setmOrientation(
                                ((mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) ? true : false)
                        );
                        mSoundControlData.writeToParcelForCord(parcelCordRequest, 0);
                        mMediaPlayer.setParameter(5101, parcelCordRequest);
                    }
                    mIsUhdContent = isUHDResolution();
                    mIsAudioOnlyContent = false;
                    // mCnasToastPopuped is never cleared in this class, so the CNAS notice appears
                    // at most once per activity instance.
                    if (mIsCNASContent) {
                        setLoadingUI(false);
                        if (!mCnasToastPopuped) {
                            Toast.makeText(mContext, R.string.cnas_playback_alert_msg, Toast.LENGTH_SHORT).show();
                            mCnasToastPopuped = true;
                        }
                    }

                    // In 360 sound mode the up arrow and the sound title replace the normal title.
                    if (mIs360SoundMode) {
                        getActionBar().setDisplayHomeAsUpEnabled(true);
                        mMPActionBar.setActionBarTitle(MediaView.this.mContext.getString(R.string.sp_3d_surrond));
                    } else {
                        getActionBar().setDisplayHomeAsUpEnabled(false);
                        setActionBarTitle();
                    }
                    // The first call builds the control layout. Later calls only refresh the
                    // content flags and the sound icon.
                    addUILayout();
                    if (mLgeScreenShot != null) {
                        mLgeScreenShot.setMediaPlayer(mMediaPlayer);
                    }
                    resetMediaViewRestart();
                    // Reports secure-mode playback each time this code arrives.
                    if (mIsSecureMode) {
                        MltUtil.sendIntent(mContext, "Video_SecureMode");
                    }
                } break;
                case 1:
                case MediaPlayer.MEDIA_INFO_AUDIO_NOT_PLAYING:
                case MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING: {
                    // Code 1 and AUDIO_NOT_PLAYING mark the content audio-only only when the extra
                    // value is 9210 or 9120. VIDEO_NOT_PLAYING always does. Other extra values
                    // on those two change nothing here but are still forwarded below.
                    if (extra == 9210 ||
                        extra == 9120 ||
                        what == MediaPlayer.MEDIA_INFO_VIDEO_NOT_PLAYING) {
                        if (mIsCNASContent) {
                            setLoadingUI(false);
                            if (!mCnasToastPopuped) {
                                Toast.makeText(mContext, R.string.cnas_playback_alert_msg, Toast.LENGTH_SHORT).show();
                                mCnasToastPopuped = true;
                            }
                        }
                        mIsUhdContent = isUHDResolution();
                        mIsAudioOnlyContent = true;
                        if (mLgeScreenShot != null) {
                            mLgeScreenShot.setMediaPlayer(mMediaPlayer);
                        }
                        setActionBarTitle();
                        addUILayout();
                        // During a restart the flag is left set, and the later seek completion
                        // clears it.
                        if (!mMediaViewRestart) {
                            resetMediaViewRestart();
                        }
                    }
                } break;
                case VConstants.MEDIA_INFO_PLAY_HDR10_VIDEO:
                case VConstants.MEDIA_INFO_PLAY_DOLBY_VIDEO:
                case VConstants.MEDIA_INFO_PLAY_GENERAL_VIDEO:
                    // These codes are stored as the content type. The field starts at
                    // MEDIA_INFO_PLAY_GENERAL_VIDEO until one of them arrives.
                    mContentType = what;
                    break;
            }

            // Forwarding runs for every code, including ones not handled above.
            if (mMediaControlLayout != null) {
                mMediaControlLayout.onInfo(what, extra);
            }
            if (mVideoSpeedCtrl != null) {
                mVideoSpeedCtrl.onInfo(what, extra);
            }
        }

        // Creates the control layout if this is the first callback, then hides the CNAS spinner.
        @Override
        public void onError(int what, int extra) {
            addUILayout();
            if (mIsCNASContent) {
                setLoadingUI(false);
            }
        }

        // Takes the prepared player, sets the title, builds the UI, decides CNAS status, hands the
        // player to the screenshot and speed helpers and applies the screen ratio. It then
        // reapplies an audio track chosen in settings or, on a fresh start, the default track.
        @Override
        public void onPrepared(MediaPlayerEx mediaPlayer) {
	        // The screenshot and speed helpers are given this player below, so they use the
	        // prepared instance.
	        mMediaPlayer = mediaPlayer;
            if (mIs360SoundMode) {
                getActionBar().setDisplayHomeAsUpEnabled(true);
                mMPActionBar.setActionBarTitle(MediaView.this.mContext.getString(R.string.sp_3d_surrond));
            } else {
                getActionBar().setDisplayHomeAsUpEnabled(false);
                setActionBarTitle();
            }
            addUILayout();
            // CNAS status is decided at prepare time and shows the loading UI. Info codes 3, 1,
            // AUDIO_NOT_PLAYING and VIDEO_NOT_PLAYING, an error, or a finished seek hide it again.
            mIsCNASContent = VideoUri.isCNASContent(mContext,
                    mVideoUri.getUri());
            if (mIsCNASContent) {
                setLoadingUI(true);
            }
            // No null check is needed here, because addUILayout above always leaves mLgeScreenShot
            // set.
            mLgeScreenShot.setMediaPlayer(mMediaPlayer);
            if (mVideoSpeedCtrl != null) {
                mVideoSpeedCtrl.setMediaPlayerExInstance(mMediaPlayer);
            }
            // Uses the ratio helper's mode when it exists, otherwise the mode read through the
            // static getter.
            mLgeVideoView.setScreenSize(mLgeScreenRatio != null ?
                mLgeScreenRatio.getScreenRatioMode() :
                LgeScreenRatio.getScreenRatioMode(mContext));

	        // Select previous selected audio language
            if (mAudioLangIdx != -1) {
                // Applying the stored index also decides whether the sound control button appears.
                // The index is then reset, so the choice does not repeat on the next prepare.
                mSubtitleManager.getVideoTrack().selectAudioTrack(mAudioLangIdx);
                if (IsMPEGHAudioTrack(mAudioLangIdx)) {
                    mShowSoundControlBtn = true;
                    mMediaControlLayout.setSoundControlContentType(true);
                } else {
                    mShowSoundControlBtn = false;
                    mMediaControlLayout.setSoundControlContentType(false);
                }
                mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(mShowSoundControlBtn);
                mAudioLangIdx = -1;
            } else {
	            // After a restart the track already chosen is kept.
	            if (!getMediaViewRestart()) {
		            setMPEGHAudioTrack();
                }
            }
        }

        @Override
        public void onCompletion() {
            // Only while the screen is locked and the lock-screen service runs. A position of -1
            // from the view means no valid position, so nothing is saved.
            if (VideoUtil.sIsLockScreen) {
                if (isPlayOnLockScreenRunning()) {
                    // Keep the current position as bookmark
                    if (mLgeVideoView.getCurrentPosition() != -1) {
                        mLgeVideoView.setBookmarkCurrent();
                    }
                }
            }
        }

        // A finished seek ends the CNAS loading phase if the spinner is visible, and clears the
        // restart flag.
        @Override
        public void onSeekComplete() {
            VLog.d(TAG, "mMediaViewRestart : " + mMediaViewRestart);
	        if (isCNASContent() && (mLoadingProgressBar.getVisibility() == View.VISIBLE)) {
        	    setLoadingUI(false);
	        }

            resetMediaViewRestart();
        }

        @Override
        public void onMediaEvent(int msg, Bundle bundle) { }

        // On SURFACE_CREATED the display size is recomputed and given to the view before
        // doAtSurfaceCreate. With the cover closed and lock-screen play off, surface setup is
        // skipped. On SURFACE_DESTROYED a lock-screen bookmark is saved.
        @Override
        public void surfaceCallback(int msg) {
            switch (msg) {
                case LGEVideoView.SURFACE_CREATED: {
		            if (mIsCNASContent) {
		                setLoadingUI(true);
		            }
                    setDisplaySize();
                    mLgeVideoView.setDisplaySize(mScreenWidth, mScreenHeight);
                    if (!getQuickCoverState()) {
                        mLgeVideoView.doAtSurfaceCreate();
                    } else {
                        VLog.d(TAG, "ignored because of quick cover state");
                    }
                } break;
                case LGEVideoView.SURFACE_DESTROYED: {
                    // SURFACE_DESTROYED saves the bookmark under the same lock screen rule as
                    // onCompletion.
                    if (VideoUtil.sIsLockScreen) {
                        if (isPlayOnLockScreenRunning()) {
                            // Keep the current position as bookmark
                            if (mLgeVideoView.getCurrentPosition() != -1) {
                                mLgeVideoView.setBookmarkCurrent();
                            }
                        }
                    }
                    // A pause caused by a call (reason 1) is no longer resumed by the service once
                    // the surface is gone.
                    if (mPauseReason == 1) {
                        mResumedByService = false;
                    }
                } break;
            }
        }

        // A width or height of 0 means the size is not known yet, so the screen size is left
        // unchanged.
        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (width != 0 && height != 0) {
                if (mLgeVideoView != null) {
                    mLgeVideoView.setScreenSize(mLgeScreenRatio != null ?
                        mLgeScreenRatio.getScreenRatioMode() :
                        LgeScreenRatio.getScreenRatioMode(mContext));
                }
            }
        }
    };

    // Callbacks from the control layout: subtitle padding, audio focus, the ffwd and rew press,
    // repeat and release cycle, and taps on icons.
    private ControllerLayout.ControlLayoutInterface mControlInterface = new ControllerLayout.ControlLayoutInterface() {

        @Override
        public void onUpdateSubtitle() {
            if (mMediaControlLayout != null)
                mMediaControlLayout.update_subtitlePadding();
        }

        // Requests focus again only while video plays and isMuted is set.
        @Override
        public void onRequestAudioFocus() {
            if (mLgeVideoView.isPlaying() && isMuted) {
                audioFocusRequest();
            }
        }

        // Records whether the video was playing before the seek, so getPlayStateBefore can report
        // it after release, and sets the global seeking flag.
        @Override
        public void onRepeatKeyDown(int id) {
            switch (id) {
            case R.id.ffwd:
            case R.id.rew:
                mCheckPlaying = mLgeVideoView.isPlaying();
                VideoUtil.sFFRewinding = true;
                mMediaControlLayout.onFFRewindKeyDown(mIsCNASContent);
                break;
            }
        }

        // A release with no repeat is a plain press. Ffwd then moves to the next bundle item,
        // restarts the current file from 0 when there is no cursor and no list, or plays the next
        // list item. After a held seek the release only reports the seek. Both paths clear the
        // seeking flags.
        @Override
        public void onRepeatKeyUp(int id) {
            switch (id) {
            case R.id.ffwd:
                if (!mFfRewKeyRepeating) {
                    // Bundle navigation comes first. The subtitle path is dropped because it
                    // belongs to the old item.
                    if (mVideoBundle != null && mVideoBundle.isVideoBundle()
                            && mVideoBundle.hasNextBundleItem()) {
                        if (mVideoUri != null) {
                            mVideoUri.setSubtitlePath(null);
                        }
                        mVideoBundle.playNextBundleProc(false);
                    } else if (mMediaControlLayout.getCursor() == null && !mAbbaList.hasList()) {

                        mVideoUri.setBookmark(mContext,0); // clear bookmark
                        setMediaViewOnlyResume(false);
                        resetMediaViewRestart();
                        setIsBookmarkScenarioExceptionCase(false, -1, -1);
                        mLgeVideoView.playUri(mVideoUri.getUri());
                    } else {
                        playNext();
                    }
                }
                // The seek report is sent only after a held press, and the repeat flag is then
                // reset so the next press starts fresh.
                if (mFfRewKeyRepeating) {
                    MltUtil.sendIntent(mContext,"Video_FF");
                }
                VideoUtil.sFFRewinding = false;
                mFfRewKeyRepeating = false;
                mMediaControlLayout.onFFRewindKeyUp(mIsCNASContent);

                // The beam helper gets whichever URI is current after the move.
                if (mVideoUri != null) {
                    setDirctBeamUri(mVideoUri.getUri());
                }
                break;

            // Same as ffwd but backwards. For a list it steps back with playPrev and resets the
            // subtitle, audio-only, HDR10 and background state the same way playNext does.
            case R.id.rew:
                if (!mFfRewKeyRepeating) {
                    if (mVideoBundle != null && mVideoBundle.isVideoBundle()
                            && mVideoBundle.hasPreviousBundleItem()) {
                        if (mVideoUri != null) {
                            mVideoUri.setSubtitlePath(null);
                        }
                        mVideoBundle.playPreviousBundleProc();

                    } else if (mMediaControlLayout.getCursor() == null && !mAbbaList.hasList()) {
                        mVideoUri.setBookmark(mContext,0); // clear bookmark
                        setMediaViewOnlyResume(false);
                        resetMediaViewRestart();
                        setIsBookmarkScenarioExceptionCase(false, -1, -1);

                        mLgeVideoView.playUri(mVideoUri.getUri());
                    } else {
                        if (mVideoUri != null) {
                            mVideoUri.setSubtitlePath(null);
                        }
                        mSubtitleManager.initTrackInfo();
                        mSubtitleManager.getPlaySubtitle().initFCC();
                        mMediaControlLayout.playPrev();
                        bPauseByOptionMenu = false;
                        mMediaControlLayout.setVisibleAudioOnlyLayout(View.INVISIBLE);
                        mMediaControlLayout.setVideoBundleIndex();
                        mMediaControlLayout.mMediaViewLayout.showHDR10Icon(false);
                       mMediaControlLayout.mMediaViewLayout.setControllerBackgroundColor(false);
                        if (mVideoUri != null) {
                            String fileName = mVideoUri.getFilePath();
                            if (fileName != null) {
                                // The text after the last dot is reported as the extension, for
                                // example mp4 for /a/b.mp4. A path without a dot reports nothing.
                                int index = fileName.lastIndexOf(".");
                                if (index != -1) {
                                    String extension = fileName
                                            .substring(index + 1);
                                    MltUtil.sendIntent(mContext,"Video_extension",extension);
                                }
                            }
                        }
                        MltUtil.sendIntent(mContext,"Video_Prev");
                    }
                }

                if (mFfRewKeyRepeating) {
                    MltUtil.sendIntent(mContext,"Video_Rew");
                }
                VideoUtil.sFFRewinding = false;
                mFfRewKeyRepeating = false;
                mMediaControlLayout.onFFRewindKeyUp(mIsCNASContent);
                if (mVideoUri != null) {
                    setDirctBeamUri(mVideoUri.getUri());
                }
                break;
            }
        }

        // Each repeat tick keeps both seeking flags set. On the first tick only (repeatCount 1),
        // non-CNAS playback is paused. Every tick passes the count to the layout, which steps the
        // position.
        @Override
        public void onRepeat(int id, long duration, int repeatCount) {
            switch (id) {
            case R.id.ffwd:
                VideoUtil.sFFRewinding = true;
                mFfRewKeyRepeating = true;

                VLog.d("MediaView", "mFfwdListener onRepeat repcnt = "
                        + repeatCount);
                if (!isCNASContent() && mLgeVideoView != null
                        && mLgeVideoView.isPlaying() && repeatCount == 1) {
                    VLog.d("MediaView", "mFfwdListener mPlayer.pause");
                    mLgeVideoView.pause();
                }
                mMediaControlLayout.onFFRewind(true, repeatCount);
                break;
            case R.id.rew:
                VideoUtil.sFFRewinding = true;
                mFfRewKeyRepeating = true;

                VLog.d("MediaView", "mRewListener onRepeat repcnt="
                        + repeatCount);
                if (!isCNASContent() && mLgeVideoView != null
                        && mLgeVideoView.isPlaying() && repeatCount == 1) {
                    VLog.d("MediaView", "mRewListener mPlayer.pause");
                    mLgeVideoView.pause();
                }
                mMediaControlLayout.onFFRewind(false, repeatCount);
                break;
            }
        }

        @Override
        public void onRepeatKeyCancel(int id) {
        }

        // Handles taps on the control icons. Each case calls the matching helper. The sound
        // control case switches 360 sound mode and rearranges the controls.
        @Override
        public void onClickIcon(int iconId) {
            switch (iconId) {
            case R.id.edit:
                // Blocks a second tap on the edit button before the editor opens.
                mMediaControlLayout.mMediaViewLayout.setPreventDoubleTouchForEditButton();
                requestEdit();
                break;
            case R.id.touchlock:
                touchLock();
                MltUtil.sendIntent(mContext,"Video_TouchLock");

                break;
            case R.id.touchUnlock:
                touchUnlock();
                break;
            case R.id.gif:
                requestMakingGif();
                break;
            case R.id.PlaySpeedPlusImgBtn:
                // getSpeedToChange(true) gives the next faster step, which is applied at once. The
                // minus button does the same with the next slower step.
                mVideoSpeedCtrl
                .setPlayBackSpeedInterface(mVideoSpeedCtrl
                        .getSpeedToChange(true));
                break;
            case R.id.PlaySpeedMinusImgBtn:
                mVideoSpeedCtrl
                .setPlayBackSpeedInterface(mVideoSpeedCtrl
                        .getSpeedToChange(false));
                break;
            case R.id.btn_screenshot:

                MltUtil.sendIntent(mContext,"Video_ScreenShot");

                // Needs a player. Off the default display the default display's rotation is read
                // live. On it, the rotation kept by the watcher is used. The view's screen
                // location and surface size let the helper crop the frame.
                if (mMediaPlayer != null) {
                    int[] location = new int[2];
                    mLgeVideoView.getLocationOnScreen(location);
                    if (getDisplay().getDisplayId() != Display.DEFAULT_DISPLAY) {
                        VLog.d("MediaView", "getRotation = "+getWindowManager().getDefaultDisplay().getRotation());
                        mLgeScreenShot.screenshotStart(
                                mMediaPlayer.getCurrentPosition(),
                                getWindowManager().getDefaultDisplay().getRotation(),
                                location,
                                getSurfaceWidth(),
                                getSurfaceHeight());
                    } else{
                        mLgeScreenShot.screenshotStart(
                                mMediaPlayer.getCurrentPosition(),
                                mRotation,
                                location,
                                getSurfaceWidth(),
                                getSurfaceHeight());
                    }
                    VLog.d("LGEScreenShot", "location[0] : " + location[0] + " , location[1]  " + location[1]);
                }
                break;
            case R.id.screen_ratio:
                mLgeScreenRatio.updateMode();
                MltUtil.sendIntent(mContext,"Video_Ratio",mLgeScreenRatio.getScreenRatioMode());
                break;
            // Switches 360 sound mode. It tells the gesture manager and the player, undoes any
            // zoom, then either opens the first-run guide or removes old marker images. The
            // controls then switch between the normal set and the sound control set.
            case R.id.soundControl_container:
                mIs360SoundMode = (mIs360SoundMode == true) ? false : true;

                MltUtil.sendIntent(mContext,"360Sound_Control", mIs360SoundMode ? 0 : 1);

                mGestureManager.set360Soundstate(mIs360SoundMode);
                // The guide keeps appearing until the 360_sound_control_popup preference is stored
                // as true.
                boolean SoundControlGuaidPopupState=mContext.getSharedPreferences(
                        "com.lge.videoplayer_preferences", Context.MODE_PRIVATE).getBoolean(
                        "360_sound_control_popup", false);
                VLog.d("MediaView", "mIs360SoundMode : "+mIs360SoundMode);
                mMediaControlLayout.setVisibilityPrevNextButton(!mIs360SoundMode);
                VLog.d("MediaView", "guaidpopupstate : "+SoundControlGuaidPopupState);
                if (mMediaControlLayout != null) {

                    Parcel p = Parcel.obtain();

                    // Zoom is undone before the marker is placed, so marker coordinates match the
                    // unzoomed surface.
                    if(mLgeVideoView != null && (mGestureManager.getIsZoomed())){
                        mLgeVideoView.restoreZoom();
                    }

                    mSoundControlUI.setModeOn(mIs360SoundMode);
                    mSoundControlData.setEffectState(mIs360SoundMode);
                    mSoundControlData.writeToParcel(p, 0);
                    mMediaPlayer.setParameter(5100, p);

                    // The guide opens only when entering the mode for the first time. If video was
                    // playing, the flag records that the guide paused it.
                    if (mIs360SoundMode && !SoundControlGuaidPopupState) {
                        Intent intent = new Intent(MediaView.this, InitialGuideAcitivty.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);

                        if (mLgeVideoView.isPlaying()) {
                            mIsPausedbyInitialGuide = true;
                        }
                    } else {
                        // Walks from the last child down, so removing one does not shift the
                        // indices still to be visited.
                        final int Childnum = ((RelativeLayout)(mRootView)).getChildCount();

                        for (int i = Childnum - 1; i >= 0; i--) {
                            View childView = ((RelativeLayout)(mRootView)).getChildAt(i);
                            if (childView != null) {
                                VLog.d("MediaView", "i : " +i+"child : "+ childView);

                                if (childView instanceof ImageView) {
                                    VLog.d("MediaView", "remove i : " +i);
                                    ((RelativeLayout)(mRootView)).removeViewAt(i);
                                }
                            }
                        }
                        mSoundControlUI.removeUI();
                    }

                    mMediaControlLayout.showScreenShotIcon(!mIs360SoundMode && isVisibleScreenShotMenu());

                    mMediaControlLayout.setVisibilityPrevNextButton(!mIs360SoundMode);
                    mMediaControlLayout.setVisibilityPauseButton(!mIs360SoundMode);
                    mMediaControlLayout.showBottomButton(!mIs360SoundMode);
                    mMediaControlLayout.mMediaViewLayout.showPauseBtnForSoundControl(mIs360SoundMode);

                    mMediaControlLayout.mMediaViewLayout.setSoundControlModeOn(mIs360SoundMode);

                    mMediaControlLayout.setSoundControlBtnUI(mIs360SoundMode);

                    mMediaControlLayout.mMediaViewLayout
                    .showSoundControlIcon(!mIs360SoundMode);
                    // Entering the mode hides the speed control and the controls, sizes the marker
                    // helper to the current video, screen and surface, and turns layer 1 off.
                    // Leaving it shows the speed control and restores the normal title.
                    if (mIs360SoundMode) {
                        mVideoSpeedCtrl.playSpeedControlHide();
                        getActionBar().setDisplayHomeAsUpEnabled(true);
                        mMPActionBar.setActionBarTitle(mContext.getString(R.string.sp_3d_surrond));
                        mLgeVideoView.hideLayout(true, true, true);
                        IsCleanViewSoundControl = true;

                        if (mSoundControlUI != null) {
                            mSoundControlUI.setVideoSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
                            mSoundControlUI.setScreenSize(mScreenWidth, mScreenHeight);
                            mSoundControlUI.setSurfaceSize(getSurfaceWidth(), getSurfaceHeight());
                            mSoundControlUI.setRealScreen(getResources().getConfiguration().orientation);
                        }

                        // The marker starts at the screen centre. For example, a 2340 by 1080
                        // screen puts it at 1170, 540, and the Parcel of those coordinates goes to
                        // the player.
                        Parcel u = mSoundControlUI.CreateSoundContorlUI(mRootView, mScreenWidth/2, mScreenHeight/2);

                        if(mLgeVideoView != null){
                            mLgeVideoView.setLayer1(false);
                        }
                        mMediaPlayer.setParameter(5101, u);
                    } else {
                        mVideoSpeedCtrl.playSpeedControlShow();
                        getActionBar().setDisplayHomeAsUpEnabled(false);
                        setActionBarTitle();
                    }

                }
                break;
            default:
                break;
            }

        }
    };

    // Callbacks from VideoBundle when it moves between items or finishes querying its list.
    private VideoBundleInterface mVideoBundleInterface = new VideoBundleInterface() {
        // Switches to the bundle item named by the data extra. The bookmark and restart state are
        // reset, the title and index are refreshed, and playback starts from 0. A null bundle does
        // nothing.
        @Override
        public void onNextPrevPlay(Bundle bundleArg) {
            VLog.d("MediaView", "data : " + bundleArg);
            if (bundleArg != null) {
                setIsBookmarkScenarioExceptionCase(true, EXCEPTION_VIDEO_BUNDLE, -1);
                Uri uri = Uri.parse(bundleArg.getString("data"));
                // Trash-can URIs are kept as they are. Anything else is treated as a file path and
                // turned into a media URI.
                if(!"com.android.gallery3d.trashcan.provider".equals(uri.getAuthority())) {
                    uri = VideoUtil.getUriFromFilePath(mContext, bundleArg.getString("data"));
                }
                mVideoUri.setUri(uri);
                mVideoUri.setBookmark(mContext, 0); // reset to start position
                setMediaViewOnlyResume(false);
                resetMediaViewRestart();
                setIsBookmarkScenarioExceptionCase(false, -1, -1);
                setActionBarTitle();
                if (mMediaControlLayout != null) {
                    mMediaControlLayout.setVideoBundleIndex();
                }
                if (mLgeVideoView != null) {
                    mLgeVideoView.playUri(uri);
                }
            }
        }

        // Runs on the UI thread. For a continued bundle the index is adopted and the one-time
        // extra removed. Otherwise the first bundle URI, or the intent's data if there is none,
        // becomes current with its bookmark reset.
        @Override
        public void onQueryComplete(final int currentContentIndex) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VLog.e("MediaView", "currentContentIndex : " + currentContentIndex);
                    if (getIntent().hasExtra("bundle_continuous")) {
                        if (mVideoBundle != null) {
                            mVideoBundle.setCurrentIndex(currentContentIndex);
                        }
                        getIntent().removeExtra("bundle_continuous");
                    } else {
                        if (mVideoBundle != null) {
                            Uri firstUri = mVideoBundle.getFirstUri();
                            if (firstUri != null) {
                                mVideoUri.setUri(firstUri);
                            } else {
                                firstUri = getIntent().getData();
                                mVideoUri.setUri(firstUri);
                            }
                            mVideoUri.setBookmark(mContext, 0); // reset to start position
                            if (mMediaControlLayout != null) {
                                mMediaControlLayout.setVideoBundleIndex();
                            }
                            setActionBarTitle();

                            // When the query lands on index 0 and the intent's playlist does not
                            // hold exactly one entry, the playlist extra is replaced by a single
                            // entry for the first URI and playback is not started. For example, a
                            // three-entry playlist at index 0 becomes one entry. In every other
                            // case playback starts.
                            int mCount = 0;
                            final List<?> pathList =
                                    getIntent().getParcelableArrayListExtra("playlist");
                            if (pathList != null) {
                                mCount = pathList.size();
                            }
                            if (currentContentIndex == 0 && mCount != 1) {
                                ArrayList<String> list = new ArrayList<String>();
                                list.add(firstUri.toString());
                                setIntent(getIntent().putStringArrayListExtra("playlist",
                                        list));
                            } else if (mLgeVideoView != null) {
                                mLgeVideoView.playUri(mVideoUri.getUri());
                            }
                        }
                    }
                }
            });
        }
    };

    // State 0 is handled as cover opened and 1 as closed, as the logs name them. All UI work is
    // posted to the UI thread.
    SmartCoverManager.CoverCallback mSmartCoverCallback = new SmartCoverManager.CoverCallback() {
        @Override
        public void onStateChanged(int state) {
            switch (state) {
                case 0:
                    VLog.i("MediaView", "COVER_OPENED");
                    // Opening the cover hides the double-tap seek UI and drops pending tap
                    // messages and the hold timer.
                    if (mDoubleTapSeekLayout != null
                            && mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                        VLog.d("MediaView", "hide double tap layout");
                        mDoubleTapSeekLayout.hideDoubleTapLayout();
                    }
                    timeoutHandler.removeCallbacksAndMessages(null);
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                        mTimerTask = null;
                    }
                    // The event is ignored when lock-screen play is not running for a session this
                    // activity started, the activity is not in multi-window, and it is not
                    // resumed. The closed flag is then cleared.
                    if ((!(isPlayOnLockScreenRunning()) ||
                            ((isPlayOnLockScreenRunning())
                                    && (!(mIsVideoPOLS)))) && !isInMultiWindowMode() && !isResumed()) {
                        VLog.i("MediaView", "SmartCover ignore");
                        mQuickCoverClosed = false;
                    } else {
                        // A cover opened while the screen was off clears the global lock-screen
                        // flag.
                        if (mScreenOff) {
                            VideoUtil.sIsLockScreen = false;
                        }
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // If lock-screen play is off and the cover had closed, or the file
                                // is locked, the lifecycle that closing stopped is restarted by
                                // hand through callStart and callResume.
                                if ((!mPlayOnLockScreen && mQuickCoverClosed)
                                        || VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
                                    callStart();
                                    callResume();
                                    mQuickCoverClosed = false;
                                    return;
                                } else if (!isPlayOnLockScreenRunning()
                                        && isResumed()) {
                                    mQuickCoverClosed = false;
                                    return;
                                }
                                // While lock-screen play runs, opening the cover stops the service
                                // once the keyguard is unlocked, clears mResumedByService during a
                                // call, and shows or hides the controls by play state.
                                if (isPlayOnLockScreenRunning()) {
                                    if (mQuickCoverClosed) {
                                        resetMediaViewRestart();
                                        mQuickCoverClosed = false;
                                        if (mKeyguardManager != null && !mKeyguardManager.isKeyguardLocked()) {
                                            if (!VideoUtil.sIsLockScreen) {
                                                stopPlayOnLockScreen();
                                            }
                                            if (((mPhoneState != null) && mPhoneState.getCallState())
                                                    || bHomeKey || (mLgeVideoView != null && !mLgeVideoView.isPlaying())) {
                                                if (mPhoneState != null && mPhoneState.getCallState()) {
                                                    mResumedByService = false;
                                                }
                                            }
                                        }
                                        if (mLgeVideoView != null) {
                                            if(mLgeVideoView.isPlaying()) {
                                                mLgeVideoView.hideLayout(true, true, true);
                                            } else {
                                                mLgeVideoView.showLayout(true, true, true);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                    }
                    break;
                // Closing is ignored under the same test as opening.
                case 1:
                    VLog.i("MediaView", "COVER_CLOSED");
                    if ((!(isPlayOnLockScreenRunning()) ||
                            ((isPlayOnLockScreenRunning())
                                    && (!(mIsVideoPOLS)))) && !isResumed() && !isMultiWindowMode()) {
                        VLog.i("MediaView", "SmartCover ignore");
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mQuickCoverClosed = true;
                                if (mLgeVideoView != null) {
                                    mLgeVideoView.restoreZoom();
                                }
                                // With lock-screen play on and a normal file, closing pauses in
                                // multi-window, or hands playback to the service when it is not
                                // running yet. Otherwise the lifecycle is stopped by hand and
                                // auto-play after reopening is blocked with
                                // EXCEPTION_ONPAUSE_BY_QUICKCOVER.
                                if (mPlayOnLockScreen && !isLockedFileUri()) {
                                    if (mLgeVideoView != null && isInMultiWindowMode()) {
                                        mLgeVideoView.pause();
                                    } else if (mLgeVideoView != null && mPlayOnLockScreenService != null
                                            && !isPlayOnLockScreenRunning()) {
                                        mLgeVideoView.setIsPlayingBeforeOnPause(false);
                                        mResumedByService = false;
                                        startPlayOnLockScreen();
                                    }
                                } else {
                                    callUserLeaveHint();
                                    callPause();
                                    callStop();
                                    setIsAutoPlayScenarioExceptionCase(true, EXCEPTION_ONPAUSE_BY_QUICKCOVER);
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };

    // Cover display states 1 and 2 request audio focus again when video plays on the default
    // display while isMuted is set.
    private final DisplayManagerHelper.CoverDisplayCallback mCoverDisplayCallback =
            new DisplayManagerHelper.CoverDisplayCallback() {
                @Override
                public void onCoverDisplayEnabledChangedCallback(int displayState) {
                    VLog.d("MediaView", "[" + this + "] state : " + displayState);
                    if (displayState == 1 || displayState == 2) {
                        if (mLgeVideoView.isPlaying()
                                && isDefaultDisplay() && isMuted) {
                            audioFocusRequest();
                        }
                    }
                }
            };

    // Runs on a binder thread, so UI work is posted to the UI thread. A direct turn between 90 and
    // 270 stays landscape, so the controller background, weights, display size and ratio are
    // refreshed here. Subtitle sync padding is refreshed for every rotation.
    IRotationWatcher mRotationWatcher = new IRotationWatcher.Stub() {
        @Override
        public void onRotationChanged(int rotation) {
            if ((rotation == Surface.ROTATION_270 && mRotation == Surface.ROTATION_90)
                    || (rotation == Surface.ROTATION_90 && mRotation == Surface.ROTATION_270)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try{
                            mMediaControlLayout.mMediaViewLayout.setControllerBackground();
                            mMediaControlLayout.mMediaViewLayout.setWeightOfControllerSpace();
                            setDisplaySize();
                            if (mLgeVideoView != null) {
                                Bundle bundle = new Bundle();
                                bundle.putInt("screen_width", mScreenWidth);
                                bundle.putInt("screen_height", mScreenHeight);
                                bundle.putInt("screen_ratio_mode", mLgeScreenRatio != null ?
                                        mLgeScreenRatio.getScreenRatioMode() :
                                        LgeScreenRatio.getScreenRatioMode(mContext));
                                mLgeVideoView.multiWindowModeChanged(isMultiWindowMode(), bundle);
                            }
                        } catch(Exception ex) {
                            VLog.d("MediaView", ex.getLocalizedMessage());
                        }
                    }
                });
            }
            // Updated only after the comparison above, so the check sees the previous rotation.
            mRotation = rotation;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getSubtitleSyncControlShow()) {
                        mSubtitleSyncControl.setSubtitleSyncPadding();
                    }
                }
            });
            VLog.d("MediaView", "rotation : " + rotation);
        }
    };

    // Handles screen off, screen on and user present. It does nothing while the cover is closed,
    // because the cover callback drives the lifecycle then.
    private BroadcastReceiver mLockScreenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mQuickCoverClosed) {
                VLog.w("MediaView", "mQuickCoverClosed");
                return;
            }
            final String action = intent.getAction();
            // File-lock content never uses lock-screen play. On screen off it is marked to finish
            // when the user returns.
            final boolean secureUri =
                    LGDrm.isFileLockContent(mVideoUri.getFilePath());
            if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                VLog.d("MediaView", "SCREEN_OFF state " + "mScreenOff=" + mScreenOff);
                if (mLgeVideoView.isSetSurfaceHolder()) {
                    mLgeVideoView.setIsPlayingBeforeOnPause(true);
                }
                if (secureUri) {
                    VideoLockUtil.setFinishWhilePlayingLockFile(true);
                }
                // Lock-screen play starts only outside multi-window, for a non-locked file, when
                // home was not pressed, and when the player status allows it. If the video was
                // playing before and has no pause reason, it is restarted first, but only when
                // this instance is on top.
                if (!(isInMultiWindowMode()) && !secureUri && !bHomeKey) {
                    if (isPlayOnLockScreenOn() && !(isPlayOnLockScreenRunning())
                            && mLgeVideoView.getMediaPlayerStatusObservable() != null
                            && mLgeVideoView.getMediaPlayerStatusObservable().isPolsAvailableStatus()) {
                        if (mPlayOnLockScreenService != null) {
                            if (mLgeVideoView.getIsPlayingBeforeOnPause()
                                    && mPauseReason == 0) {
                                // Restarts playback only when the broadcast's context is the
                                // registered default-display instance.
                                if (VideoUtil.isTopActivity(mContext, "MediaView")
                                        && getMediaViewActivity() == context) {
                                    mLgeVideoView.start(true);
                                }
                            }
                            mResumedByService = false;
                            startPlayOnLockScreen();
                        }
                    } else if (mLgeVideoView != null && mPhoneState != null && mPhoneState.getCallState()) {
                        mLgeVideoView.pause();
                    }
                } else if (mLgeVideoView != null && isInMultiWindowMode()) {
                    mLgeVideoView.setIsPlayingBeforeOnPause(false);
                }
                // The lock screen notice is sent only when resume play is enabled and video is
                // playing.
                if (VideoPlayerSettings.IS_RESUME_PLAY) {
                    if (mLgeVideoView != null && mLgeVideoView.isPlaying()) {
                        sendBroadcastToLockScreen();
                    }
                }
                mScreenOff = true;
                VideoUtil.sIsLockScreen = true;
                // With auto-rotate off, the orientation lock is released while the screen is off.
                if (SensorUtil.getIsAutoRotateOff(mContext)) {
                    MediaView.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }
                VLog.d("MediaView", "SCREEN_OFF state " + "mResumedByService=" + mResumedByService);
            } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                mScreenOff = false;
                VLog.d("MediaView", "ACTION_SCREEN_ON state " + VideoUtil.sIsLockScreen);
                if (!(isInMultiWindowMode())&& !secureUri) {
                    if (isPlayOnLockScreenRunning()) {
                        resetMediaViewRestart();
                        if (mKeyguardManager != null && !mKeyguardManager.isKeyguardLocked()) {
                            stopPlayOnLockScreen();
                            if (((mPhoneState != null) && mPhoneState.getCallState())
                                    || bHomeKey || (mLgeVideoView != null && !mLgeVideoView.isPlaying())) {
                                if (mPhoneState != null && mPhoneState.getCallState()) {
                                    mResumedByService = false;
                                }
                            }
                            VLog.d("MediaView", "ACTION_SCREEN_ON state " +
                                    "end, mResumedByService=" + mResumedByService);
                        }
                        if (mLgeVideoView != null) {
                            if(!mLgeVideoView.isPlaying() && !mTouchLocked) {
                                mLgeVideoView.showLayout(true, true, true);
                            } else {
                                mLgeVideoView.hideLayout(true, true, true);
                            }
                        }
                    }
                    if (mKeyguardManager != null && !mKeyguardManager.isKeyguardLocked()) {
                        VideoUtil.sIsLockScreen = false;
                    }

                    // Normal playback keeps the screen on again, outside desktop mode and only
                    // with a surface.
                    if (mPlayOnLockScreen && mLgeVideoView != null && mMediaPlayer != null) {
                        if (!VideoUtil.isDesktopModeOn(mContext)) {
                            if (mLgeVideoView.isSetSurfaceHolder()) {
                                mMediaPlayer.setScreenOnWhilePlaying(true);
                            }
                        }
                    }
                }
            } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
                // While screen-off is still flagged, only the screen size is reapplied and the
                // rest waits for a later broadcast.
                VLog.d("MediaView", "ACTION_USER_PRESENT " + "mScreenOff=" + mScreenOff);
                if(mScreenOff) {
                    mLgeVideoView.setScreenSize(mLgeScreenRatio.getScreenRatioMode());
                    return;
                }
                // Unlocking ends lock-screen play. If this activity is not on top, playback is
                // paused only when checkTopActivityAndDisplay allows it.
                if (!(isInMultiWindowMode()) &&
                        !secureUri && isPlayOnLockScreenRunning()) {
                    if(!VideoUtil.isTopActivity(mContext, "MediaView")) {
                        if(!VideoUtil.checkTopActivityAndDisplay(mContext)) {
                            VLog.d("MediaView", "skip");
                        } else {
                            VLog.d("MediaView", "pause - Play on lockscreen");
                            mLgeVideoView.pause();
                        }
                    }
                    resetMediaViewRestart();
                    stopPlayOnLockScreen();
                    if (((mPhoneState != null) && mPhoneState.getCallState()) || bHomeKey) {
                        mResumedByService = false;
                    }
                }
                // The previous lock flag decides below whether the deferred work runs. It runs
                // when the activity is resumed and either loading was postponed or the screen was
                // not locked.
                final boolean isLockScreen = VideoUtil.sIsLockScreen;
                VideoUtil.sIsLockScreen = false;
                if (mLgeVideoView != null) {
                    mLgeVideoView.setScreenSize(mLgeScreenRatio.getScreenRatioMode());
                }
                mScreenOff = false;
                if (isResumed() && ((mPostponeResumeFromLock || !isLockScreen))) {
                    VLog.d("MediaView", "mPostponeResumeFromLock  false" + "->onResume()");
                    // Completes what callResume skipped: registering the view's listeners and
                    // loading the URI into an existing surface.
                    if (mPostponeResumeFromLock && mLgeVideoView != null) {
                        mLgeVideoView.registerAll();
                        if (mLgeVideoView.isSetSurfaceHolder()) {
                            mLgeVideoView.setVideoURI(mVideoUri.getUri());
                        }
                    }
                    mPostponeResumeFromLock = false;
                }
            }
        }
    };
    public Intent mmsIntent = null;

    // Moves playback to a second screen. onDisplayChanged acts only for display id 2 when the
    // global force-desktop setting is off. onDisplayAdded acts for any display. Both skip
    // trash-can items and call goToDSDP(false).
    DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {

        @Override
        public void onDisplayRemoved(int displayID) {
            VLog.i("MediaView", "onDisplayRemoved: displayID= " + displayID);
        }

        @Override
        public void onDisplayChanged(int displayID) {
            VLog.i("MediaView", "onDisplayChanged: displayID= " + displayID);
            VLog.d("MediaView", "isDesktopModeOn : " + VideoUtil.isDesktopModeOn(mContext));
            // The global setting is read as an int, and any nonzero value counts as on.
            int forceDesktopModeOn = Settings.Global.getInt(getApplicationContext().getContentResolver(),
                "force_desktop_mode_on_external_displays", 0);
            boolean isForceDesktopModeOn = false;
            if (forceDesktopModeOn != 0) {
                isForceDesktopModeOn = true;
            }

            VLog.d("MediaView", "isDSDPAvailable() : " + isDSDPAvailable());
            VLog.d("MediaView", "forceDesktopMode : " + isForceDesktopModeOn);
            if (isDSDPAvailable() && (displayID == 2) &&
                    !isForceDesktopModeOn && !mVideoUri.isFromTrashCan()) {
                VLog.d("MediaView", "Desktop mode is off");
                goToDSDP(false);
            }
        }

        @Override
        public void onDisplayAdded(int displayID) {
            VLog.i("MediaView", "onDisplayAdded: displayID= " + displayID);
            if (isDSDPAvailable() && !mVideoUri.isFromTrashCan()) {
                VLog.d("MediaView", "DSDP is Available");
                goToDSDP(false);
            }
        }
    };

    // After a screen saver stops, the screen size is reapplied. It does nothing while the view is
    // missing.
    private BroadcastReceiver mDreamingReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mLgeVideoView == null)
                return;

            if (intent.getAction().equals("android.intent.action.DREAMING_STOPPED")) {
                // set screen size for when playback is stopped from screen saver
                mLgeVideoView.setScreenSize(mLgeScreenRatio.getScreenRatioMode());
            }
        }
    };

    // On shutdown, saves the position as the bookmark with the same end-of-file rule as callPause.
    // It then records the OTG, MMS or temporary-file case with that position and releases the
    // view's registrations.
    private BroadcastReceiver mPowerOffReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals("android.intent.action.ACTION_SHUTDOWN")) {
                int position = mLgeVideoView.getCurrentPosition();
                VLog.i("MediaView", "position = " + position);
                if (position != -1) {
                    // Positions within 1000 ms of the end, or MPSTATE_PLAYBACKCOMPLETED, store a
                    // bookmark of 0 instead. For example, with a 60000 ms duration, 59500 is saved
                    // as 0 and 58000 is kept.
                    if ((position <= mLgeVideoView.getDuration() - 1000) &&
                            (mLgeVideoView.getMediaPlayerStatusObservable() == null || mLgeVideoView.getMediaPlayerStatusObservable().getStatus() != MPStatus.MPSTATE_PLAYBACKCOMPLETED)) {
                        mVideoUri.setBookmark(mContext, position);
                    } else {
                        mVideoUri.setBookmark(mContext, 0);
                        VLog.i("MediaView", "set bookmark as duration");
                    }
                }

                if (mVideoUri.getUri() != null) {
                    Uri uri = mVideoUri.getUri();
                    if (uri.toString().startsWith("file:///storage/USBstorage")) {
                        setIsBookmarkScenarioExceptionCase(true, EXCEPTION_OTG, position);
                    } else if (uri.getAuthority() !=null && uri.getAuthority().startsWith("mms")) {
                        setIsBookmarkScenarioExceptionCase(true, EXCEPTION_MMS, position);
                    } else {
                        if (!mVideoUri.supportsBookmarks()) {
                            setIsBookmarkScenarioExceptionCase(true, EXCEPTION_TEMP_FILE, position);
                        }
                    }
                }
                mLgeVideoView.unregisterAll();
                LGDrm.pauseConsumeInfo();
            }
        }
    };

    // Only logs when the memo overlay closes. It is registered in callResume and released in
    // unregisterListenerOnPause.
    private BroadcastReceiver mQMemoOverlayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("lge.quickmemo.intent.action.QMEMO_OVERLAY_CLOSED".equals(intent.getAction())) {
    			VLog.d("MediaView", "mQMemoOverlayReceiver onReceive");
            }
        }
    };

    // Pauses while the status bar is expanded and resumes on collapse if that pause was its own
    // (reason 3). Touch lock and broadcasts for other displays are ignored.
    private BroadcastReceiver mStatusBarReceiver = new BroadcastReceiver() {

        // Kept between the expanded and collapsed broadcasts, so collapse knows whether expansion
        // paused video that was playing.
        boolean isPlaying = false;

        @Override
        public void onReceive(Context context, Intent intent) {
        	String action = intent.getAction();
        	VLog.d("MediaView", "StatusBar action intent received : " + action);

            if (mTouchLocked) {
                // Don't do anything if touch is locked.
                return;
            }

            // A broadcast without display_id counts as display 0.
            if (intent.getIntExtra("display_id", 0) != getDisplay().getDisplayId()) {
                // Don't do anything if it isn't intended for this display.
                return;
            }

            // Expansion pauses only when not on the lock screen. The controls stay up without
            // fading while the bar is open.
            if (action.equals("com.lge.statusbar.expanded")) {
                if (checkStatusBarAutoPlay() && mLgeVideoView != null) {
                    isPlaying = mLgeVideoView.isPlaying();
                    if (isPlaying) {
                        mLgeVideoView.pause();
                        mPauseReason = 3;
                    }
                }

                if (mMediaControlLayout != null) {
                    mMediaControlLayout.removeFadeOutTime();
                    mMediaControlLayout.updatePausePlay(true);
                    mMediaControlLayout.updatePausePlaySoundControlBtn(true);
                }
            } else if (action.equals("com.lge.statusbar.collapsed")) {
                if (checkStatusBarAutoPlay()) {
                    if (!SensorUtil.getIsAutoRotateOff(mContext)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                        if (mMPActionBar != null) {
                            if (mMPActionBar.getMPRotate() != null) {
                                mMPActionBar.getMPRotate().rotationDegreeInit();
                            }
                        }
                    }

                    if (mMediaControlLayout != null) {
                        // Collapse resumes only if video was playing at expansion, the user has
                        // not paused since, and the reason is still the status bar's.
                        if (isPlaying && !VideoUtil.sPauseState && mPauseReason == 3) {
                            mMediaControlLayout.doPauseResume();
                        }
                        mMediaControlLayout.resetFadeoutTimer();
                    }
                }
                // Other pause reasons are left alone, so the audio focus or call logic can still
                // resume them.
                if(mPauseReason == 3)
                    mPauseReason = 0;
            } else {
            	VLog.d("MediaView", "StatusBar action null");
            }
        }
    };

    // Card additions and removals refresh the options menu while the controls show. An action of
    // type 2 whose connect state is 2 moves playback to a second display when DSDP is available.
    private LeccpManager.LeccpListener mLeccpListener = new LeccpManager.LeccpListener() {
        public void onCardAdded(LeccpInfo.Card card) {
           VLog.d("MediaView", "mLeccpListener cardId : " + card.id);
           if (isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidateOptionsMenu();
                    }
                });
           }
        }

        public void onCardRemoved(String cardId) {
           VLog.d("MediaView", "mLeccpListener cardId : " + cardId);
           if (isShowing()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        invalidateOptionsMenu();
                    }
                });
           }
        }

        public void onCardActionUpdated(String cardId, LeccpInfo.Action action) {
           VLog.d("MediaView", "mLeccpListener cardId : " + cardId + " action type = " + action.type);
           if (action.type == 2) {
              VLog.d("MediaView", "mLeccpListener onCardActionUpdated : " + action.connectAction.state);
              if (action.connectAction.state == 2 &&
                    isDSDPAvailable()) {
                  goToDSDP(false);
              }
           }
        }
    };

    // Starting the camera stops lock-screen play and pauses playing video with the controls shown.
    // STOP_CAMERA_APP is registered but causes no action here.
    private BroadcastReceiver mCameraReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VLog.d("MediaView", "mCameraReceiver : " + action);

            if ("com.lge.camera.action.START_CAMERA_APP".equals(action)) {
                if (isPlayOnLockScreenRunning()) {
                    if((mLgeVideoView != null) && (mLgeVideoView.isInPlaybackState()) && (mMediaPlayer.isPlaying())) {
                        mLgeVideoView.pause();
                        mLgeVideoView.showLayout(true,true,true);
                    }
                    stopPlayOnLockScreen();
                }
            }
        }
    };

    // Finishes when the current file lies under the removed volume's path. For example, a volume
    // at /storage/ABCD matches /storage/ABCD/Movies/a.mp4. Playback and any running GIF service
    // are stopped first.
    private BroadcastReceiver mSDCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VLog.d("MediaView", "SDCard Receiver" + action);

            if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED) || action.equals(Intent.ACTION_MEDIA_EJECT)
                    || action.equals("com.lge.android.intent.action.LGMEDIA_EJECT")) {
                VLog.d("MediaView", "SDCard Unmounted");
                String mountPoint = mVideoUri.getFilePath();
                // Content URIs without a file path fall back to the URI's own path.
                if (mountPoint == null) {
                    mountPoint = mVideoUri.getUri().getPath();
                }
                if (mountPoint != null && mountPoint.startsWith(intent.getData().getPath())) {
                    if (mLgeVideoView != null) {
                        mLgeVideoView.stopPlayback();
                    }
                    if (VideoUtil.isServiceRunning(mContext, "com.lge.videoplayer.player.service.gifmaker.GifMakerService")) {
                        stopGifService();
                        disconnectGifMakerService();
                    }
                    finish();
                }
            }
        }
    };

    // An IME notification with NOTI_IME_ON set hides the controls.
    private BroadcastReceiver mImeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            VLog.d("MediaView", "Ime Receiver" + action);

            boolean isImeOn = false;
            if (action.equals("com.lge.widget.action.NOTIFICATION_IME_NOTIFY")) {
                isImeOn = false;
                VLog.d("MediaView", "isImeOn is"+isImeOn);
                if (mLgeVideoView != null) {
                    if (intent.getBooleanExtra("NOTI_IME_ON", false)) {
                        mLgeVideoView.hideLayout(true, true, true);
                    }
                }
            }
        }
    };

    // Pauses and resumes around audio focus. Gain after a transient loss (reason 1) restarts
    // playback if this instance is on top and not user-paused. Other gains cancel a pending
    // message 1 and send message 2. Ducking removes message 2 and sends message 1.
    public final AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            VLog.i("MediaView", "AudioFocus: received onAudioFocusChange focusChange : " + focusChange);
            switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                VLog.v("MediaView", "AudioFocus: received AUDIOFOCUS_GAIN");
                // With cover display state 3 and cover state 0, a gain while playing also sends
                // message 0.
                if (mDisplayManagerHelper.getCoverDisplayState() == 3 &&
                    mDisplayManagerHelper.getCoverState() == 0 &&
                    mLgeVideoView != null && mLgeVideoView.isPlayingState()) {
                   mMediaplayerHandler.sendEmptyMessage(0);
                }

                if (!VideoUtil.sPauseState && mPauseReason == 1) {
                    mPauseReason = 0;
                    if (mLgeVideoView != null && VideoUtil.isTopActivity(mContext, "MediaView")) {
                        mLgeVideoView.start(true);
                    }

                    if (mMediaControlLayout != null && mMediaControlLayout.isShowing()) {
                        mMediaControlLayout.updatePausePlay(true);
                        mMediaControlLayout.updatePausePlaySoundControlBtn(true);
                    }
                } else {
                    mMediaplayerHandler.removeMessages(1);
                    mMediaplayerHandler.sendEmptyMessage(2);
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                VLog.v("MediaView", "AudioFocus: received AUDIOFOCUS_LOSS");
                // Full loss pauses only when the cover display is not active, or in multi-window.
                if (!isCoverDisplayEnabled() || isMultiWindowMode()) {
                    if (mLgeVideoView != null) {
                        if (mLgeVideoView.isPlayingState()) {
                           mMediaplayerHandler.sendEmptyMessage(0);
                        }
                        if (mLgeVideoView.isInPlaybackState() && mMediaPlayer.isPlaying()) {
                            mLgeVideoView.pause();
                            mLgeVideoView.showLayout(true, true, true);
                        }
                    }
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                VLog.v("MediaView", "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT");
                // Transient loss pauses under the same test, or when phone state is missing or a
                // call is active. Reason 1 lets the next gain resume playback, and an earlier
                // status bar pause is turned into reason 1.
                if (!isCoverDisplayEnabled() || isMultiWindowMode()
                        || mPhoneState == null || mPhoneState.getCallState()) {
                    if ((mLgeVideoView != null) && mLgeVideoView.isInPlaybackState() && mMediaPlayer.isPlaying()) {
                        mLgeVideoView.pause();
                        mLgeVideoView.showLayout(true,true,true);
                        mPauseReason = 1;
                    } else if (mPauseReason == 3) { // resume after pause temporarily by status bar
                        mPauseReason = 1;
                    } else {
                        // Not playing and no status bar pause: the reason is cleared, so the next
                        // gain will not start playback.
                        mPauseReason = 0;
                    }
                    if (isInMultiWindowMode() && mLgeVideoView != null) {
                        mLgeVideoView.setIsPlayingBeforeOnPause(false);
                    }
                }
                break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    VLog.v("MediaView", "AudioFocus: received AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    mMediaplayerHandler.removeMessages(2);
                    mMediaplayerHandler.sendEmptyMessage(1);
                    break;

                default:
                    VLog.d("MediaView", "Unknown audio focus change code");
            }
        }
    };

    /**
     * Built without a Looper argument, this handler posts to the thread that constructs the
     * activity.
     *
     * Message 1 resumes playback after the option menu closes and restarts the control fade-out
     * timer. pauseByOptionMenu removes any queued message 1, so a pending resume cannot fire while
     * the menu is open again.
     */
    private final Handler mOptionMenuHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 resumes playback held for the option menu and restarts the controls'
            // fade-out timer.
            // The message is posted only from onMenuVisiblilityChanged, 500 ms after the menu
            // hides with nothing selected.
            if (msg.what == 1) {
                resumeByOptionMenu();
                if (mMediaControlLayout != null) {
                    mMediaControlLayout.resetFadeoutTimer();
                }
            }
        }
    };

    // The touch control areas setting can change which action items apply, so the action icons are
    // refreshed on each change.
    private ContentObserver mTouchAreaContentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            VLog.i("MediaView", "onChange");
            super.onChange(selfChange);
            // Update the action icons because an action item could be changed.
            mMPActionBar.refreshActionIcon();
        }
    };

    // Changes to auto-rotate refresh the menu outside multi-window. Turning it off shows the
    // rotate icon. Turning it on hides the icon and releases the requested orientation.
    private ContentObserver mRotationSettingChangeObserver = new ContentObserver(new Handler()) {
      @Override
      public void onChange(boolean selfChange, Uri uri) {
            VLog.d("MediaView", "RotationSettingChangeObserver change");
            if (Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION).equals(uri) &&
                     !isInMultiWindowMode()) {
                invalidateOptionsMenu();
                if (SensorUtil.getIsAutoRotateOff(mContext)) {
                    VLog.d("MediaView", "RotationSettingChangeObserver setVisibility true");
                    if (mMPActionBar != null) {
                        mMPActionBar.setActionBarIconVisibility(true, R.id.mv_rotation);
                        if (mMPActionBar.getMPRotate() != null) {
                            mMPActionBar.getMPRotate().setAutoRotateOff();
                        }
                    }
                } else {
                    VLog.d("MediaView", "RotationSettingChangeObserver setVisibility false");
                    if (mMPActionBar != null) {
                        mMPActionBar.setActionBarIconVisibility(false, R.id.mv_rotation);
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    if (mMPActionBar != null) {
                        if (mMPActionBar.getMPRotate() != null) {
                            mMPActionBar.getMPRotate().rotationDegreeInit();
                        }
                    }
                }
            } else {
                VLog.d("MediaView", "return");
            }
        }
    };

    // The binder is cast directly to the service interface, which works only when the bound
    // service hands back an object of that type in this process.
    private ServiceConnection conn = new ServiceConnection() {

		@Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mPlayOnLockScreenService = (IPlayOnLockScreenService) service;
			VLog.d("MediaView", "onServiceConnected");
		}

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VLog.d("MediaView", "onServiceDisconnected");
            mPlayOnLockScreenService = null;
		}
	};
    // Commands from the lock-screen service: 2 toggles play, 4 saves a bookmark, 1 and 5 pause (1
    // also marks the pause as resumable by the service), and 3 restarts only a service-paused
    // video. All are ignored in multi-window.
    private ICallback mCallback = new ICallback() {
        @Override
        public void notifyCommand(int value) {
            // { PlayerService : Multi-window won't check
            if (isInMultiWindowMode()) {
                return;
            }
            // } PlayerService : Multi-window won't check

            if(mLgeVideoView != null) {
                VLog.d("MediaView", "notifyCommand value " + value + ", play? " + mLgeVideoView.isPlaying());
                VLog.d("MediaView", "notifyCommand value " + value + ", play? " + mLgeVideoView.isPlaying() + " mResumedByService=" + mResumedByService);
            }
            switch(value) {
                case 2: {
                    VLog.d("MediaView", "notifyCommand TOGGLE");
                    if(mLgeVideoView != null) {
                        if(mLgeVideoView.isPlaying()) {
                            mLgeVideoView.pause();
                            VideoUtil.sPauseState = true;
                        } else {
                            mLgeVideoView.start(true);
                            mResumedByService = false;
                            VideoUtil.sPauseState = false;
                        }
                    }
                    break;
                }
                case 4: {
                    VLog.d("MediaView", "notifyCommand BOOKMARK");
                    if(mLgeVideoView != null) {
                        mLgeVideoView.setBookmarkCurrent();
                    }
                    break;
                }
                case 1:
                case 5: {
                    VLog.d("MediaView", "notifyCommand PAUSE");
                    if(mLgeVideoView != null) {
                        if(mLgeVideoView.isPlaying()) {
                            // a pause by a call is resumed later by the service
                            if(value == 1) {
                                mResumedByService = true;
                            }
                            mLgeVideoView.pause();
                        }
                    }
                    break;
                }
                case 3: {
                    VLog.d("MediaView", "notifyCommand START");
                    if(mResumedByService && mLgeVideoView != null && mLgeVideoView.isInPlaybackState()) {
                        mLgeVideoView.start(true);
                        mResumedByService = false;
                    }
                    break;
                }
            }
        }
    };

    /**
     * Forwards each HBM state change to the brightness control.
     *
     * Passes each HBM state change reported by mDisplayManagerEx on to mBrightness.
     */
    private final IHBMCallback.Stub mHBMCallback = new IHBMCallback.Stub() {
        public void onHBMChangedCallback(boolean status) {
            VLog.d("MediaView", "mHBMCallback = " + status);
            mBrightness.setHBMstate(status);
        }
    };
    // Unregisters itself on the first broadcast, so it fires once per registration.
    private BroadcastReceiver mGifNotiReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VLog.d("MediaView", "mGifNotiReceiver.onReceive " + intent);
            mGifNotiRemoved = true;
            if (mGifNotiReceiverInit && mGifNotiReceiver != null) {
                mContext.unregisterReceiver(mGifNotiReceiver);
                mGifNotiReceiverInit = false;
            }
        }
    };

    // Progress callbacks may arrive off the UI thread, so dialog updates are posted to it.
    private IGifMakerListener mGifListener = new IGifMakerListener() {
        @Override
        public void onProgressUpdate(final int percent) {
            VLog.d("MediaView", "onProgressUpdate: " + percent);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLgeGifMaker.updateEncodingRate(percent);
                }
            });
        }

        @Override
        public void onProgressDone(final boolean isError) {
            VLog.d("MediaView", "onProgressDone: " + isError);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLgeGifMaker.dismissGIFMakingDialog();
                    if (isError) {
                        VLog.d("MediaView", "toast cannot save");
                        VToast.show(mContext, R.string.cannot_save_gif);
                    }
                }
            });
        }

        // Unbinds first. It then either opens the GIF now or stores it and listens for removal of
        // the notification, so onStart can open it later.
        @Override
        public void onEncodingCompleted(boolean viewGif, Uri uri) {
            VLog.d("MediaView", "onEncodingCompleted: " + uri);
            disconnectGifMakerService();
            if (uri != null) {
                if (viewGif) {
                    viewGif(uri);
                } else {
                    IntentFilter itf = new IntentFilter();
                    itf.addAction("com.lge.videoplayer.intent.action.GIF_NOTI_REMOVED");
                    if (mGifNotiReceiver != null && !mGifNotiReceiverInit) {
                        mContext.registerReceiver(mGifNotiReceiver, itf);
                        mGifNotiReceiverInit = true;
                    }
                    mGifUri = uri;
                    mViewGif = true;
                }
            }
        }
    };

    // Binding completes asynchronously. The listener is attached and encoding starts only once the
    // service is connected.
    private ServiceConnection mGifServiceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            VLog.d("MediaView", "onServiceConnected");
            mGifMakerService = (IGifMakerService) service;
            mGifMakerService.setGifMakerListener(mGifListener);
            createGif();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            VLog.d("MediaView", "onServiceDisonnected");
            mGifMakerService = null;
        }
    };

    // Bound to the constructing thread's looper. The Timer thread posts message 3 here, so each
    // seek step runs on this thread. Returning false also passes the message to the handler's
    // default handleMessage.
    Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            VLog.d("MediaView", "msg.what : " + msg.what);
            switch (msg.what) {
                case 1:
                    // single tap confirmed
                    touchSingTapConfirmed();
                    break;
                case 2:
                    // double tap UI done
                    mDoubleTapSeekLayout.hideDoubleTapLayout();
                    break;
                case 3:
                    // start of a double tap
                    mIsDoubleTap = true;
                    checkTouchArea(getLongPressX(), getLongPressY(), mClickCount);
                    mClickCount++;
                    VLog.d("MediaView", "mClickCount : " + mClickCount);
                    break;
            }
            return false;
        }
    });

    // Advances the list and resets per-item state: subtitle path, track info, captions, the
    // audio-only layout, the HDR10 icon and the controller background. It then reports the new
    // extension.
    private void playNext() {
        if(mVideoUri != null) {
            mVideoUri.setSubtitlePath(null);
        }

        mMediaControlLayout.playNext();
        bPauseByOptionMenu = false;
        mSubtitleManager.initTrackInfo();

        mSubtitleManager.getPlaySubtitle().initFCC();
        mMediaControlLayout.setVisibleAudioOnlyLayout(View.INVISIBLE);
        mMediaControlLayout.setVideoBundleIndex();
        mMediaControlLayout.mMediaViewLayout.showHDR10Icon(false);
        mMediaControlLayout.mMediaViewLayout.setControllerBackgroundColor(false);

        VideoUri videoUri = mVideoUri;
        if(videoUri != null) {
            String moviePath = videoUri.getFilePath();

            if(moviePath != null){
                int position = moviePath.lastIndexOf(".");
                if (position != -1) {
                    String extension=moviePath.substring(position+1);
                    MltUtil.sendIntent(mContext, "Video_extension", extension);
                }
            }
        }
        MltUtil.sendIntent(mContext, "Video_Next");
    }

    // Second-stage setup. onResume also runs it after a configuration-change recreate when the
    // view's UI is not initialised. Helpers are created only if null, and the receivers are
    // guarded by their flags, so repeat calls keep the existing objects.
    public void callCreate() {
        VLog.d("MediaView", "callCreate start");
        printLogVersionCode();
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mDisplayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        mDisplayManagerEx = IDisplayManagerEx.Stub.asInterface(ServiceManager
                .getService(Context.DISPLAY_SERVICE));
        mStatusBarService = (StatusBarManager) getSystemService(Context.STATUS_BAR_SERVICE);
        sIsSupportLeccp = VideoPlayerSettings.isSmartSharePushSupported(this);
        // The manager is fetched once, only when the push feature is supported.
        if (sIsSupportLeccp && mLeccpManager == null) {
            mLeccpManager = (LeccpManager) new LGContext(
                    mContext).getLGSystemService("leccp");
        }
        mDoAfterPlay = pref.getInt("set_do_after_play",0);
        if (VideoPlayerSettings.IS_MULTI_USER_SUPPORTED && mMultiUser == null) {
            mMultiUser = new MultiUser(this);
        }
        // A 12-key keyboard selects mIsWineSmart. The folder manager is made and registered, the
        // lock-screen service is not bound, and settings do not offer lock-screen play.
        if (getResources().getConfiguration().keyboard == Configuration.KEYBOARD_12KEY) {
            mIsWineSmart = true;
            mFolderManager = new VFolderManager(this);
            // Made after the first onResume, which registers it only from the next one.
            mFolderManager.register();
        }

        Intent intent = getIntent();
        // Trash-can items have no neighbours, so prev and next are hidden when the layout already
        // exists.
        if (mMediaControlLayout != null && (mVideoUri.isFromTrashCan())) {
            mMediaControlLayout.setVisibilityPrevNextButton(false);
        }

        if (mLgeScreenRatio == null) {
            mLgeScreenRatio = new LgeScreenRatio(mContext, mRootView);
        }
        VLog.d("MediaView","mMediaControlLayout : "+mMediaControlLayout);

        if (mDirectBeam == null) {
            mDirectBeam = new DirectBeam(this);
        }
        setDirctBeamUri(intent.getData());
        if(intent.hasExtra("sort")||intent.hasExtra("bucketid")) {
            mVideoUri.setSortOrBucketId(true);
        }
        mIsSmartSharePushSupport = VideoPlayerSettings.isSmartSharePushSupported(this);

        if (mMPActionBar == null) {
            mMPActionBar = new MPActionBar(this);
        }
        setActionBarTitle();
        if (mBrightness == null) {
            mBrightness = new Brightness(this);
        }
        if(mGestureManager == null) {
            mGestureManager = new GestureManager(this);
        }
        if(mLgeVideoView != null) {
            if(mMediaViewRestart == false) {
                mLgeVideoView.addObserver(mGestureManager);
                // set the status again so that it is notified again
                mLgeVideoView.getMediaPlayerStatusObservable().setStatus(mLgeVideoView.getMediaPlayerStatusObservable().getStatus());
            } else {
                // After a restart the view rebuilds its observer list with GestureManager instead
                // of adding it a second time.
                mLgeVideoView.initMediaPlayerObserver(mGestureManager);
            }

        }
        if (mVideoSpeedCtrl == null) {
            mVideoSpeedCtrl = new VideoSpeedCtrl(this, mMediaPlayer, mVideoUri);
        }

        if (mLgeGifMaker == null) {
            mLgeGifMaker = new LgeGifMaker(this);
        }
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        VLog.d("MediaView", "Intent flag = " + intent.getFlags());

        checkHelpGuide();

        // Read again on each callCreate, so a preference changed in settings applies to the
        // recreated activity.
        mPlayOnLockScreen = getPlayOnLockScreen();

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        if (mPlayerFocus == null) {
            mPlayerFocus = new PlayerFocus(this, mRootView, mMPActionBar);
        }
        VLog.i("MediaView","+++check scheme :"+mVideoUri.getUri().getScheme());
        VLog.i("MediaView", "+++URI : "+mVideoUri.getUri().toString());

        IntentFilter itf = new IntentFilter(Intent.ACTION_USER_PRESENT);
        itf.addAction(Intent.ACTION_SCREEN_OFF);
        itf.addAction(Intent.ACTION_SCREEN_ON);
        // Priority 100 puts this receiver ahead of default-priority receivers for these screen
        // broadcasts.
        itf.setPriority(100);
        if (mLockScreenReceiver != null && !mLockScreenReceiverInit) {
            registerReceiver(mLockScreenReceiver, itf);
            mLockScreenReceiverInit = true;
        }
        if(mSmartCover != null && !mSmartCoverInit) {
            mSmartCover.registerCallback(mSmartCoverCallback);
            mSmartCoverInit = true;
        }

        IntentFilter cameraIt = new IntentFilter();
        cameraIt.addAction("com.lge.camera.action.START_CAMERA_APP");
        cameraIt.addAction("com.lge.camera.action.STOP_CAMERA_APP");
        if (mCameraReceiver != null && !mCameraReceiverInit) {
            registerReceiver(mCameraReceiver, cameraIt);
            mCameraReceiverInit = true;
        }

        IntentFilter sdCardItf = new IntentFilter();
        sdCardItf.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        sdCardItf.addAction(Intent.ACTION_MEDIA_EJECT);
        sdCardItf.addAction("com.lge.android.intent.action.LGMEDIA_EJECT");
        // Mount broadcasts carry a file URI for the mount point, so the filter needs the file
        // scheme to match them.
        sdCardItf.addDataScheme("file");
        if (mSDCardReceiver != null && !mSDCardReceiverInit) {
            registerReceiver(mSDCardReceiver, sdCardItf);
            mSDCardReceiverInit = true;
        }

        IntentFilter imeIf = new IntentFilter();
        imeIf.addAction("com.lge.widget.action.NOTIFICATION_IME_NOTIFY");
        if (mImeReceiver != null && !mImeReceiverInit) {
            registerReceiver(mImeReceiver, imeIf);
            mImeReceiverInit = true;
        }

        if(intent.hasExtra("subtitlepath")) {
            String subtitlePath = intent.getStringExtra("subtitlepath");
            mVideoUri.setSubtitlePath(subtitlePath);
        }
        if(intent.hasExtra("playspeed")) {
            mFloatingSpeedControl = intent.getFloatExtra("playspeed", -1.0f);
        }
        if(mPhoneState == null) {
            mPhoneState = new PhoneState(mContext);
        }
        // Listening starts on every callCreate, and onDestroy stops it.
        mPhoneState.listenCall();
        regContentObserver();

        if(!mIsWineSmart) {
            connectPlayOnLockScreenService();
        }
        regRotationSettingChangeObserver();

        // After a configuration recreate a locked file is not shown again, and the activity
        // finishes.
        if (getLastNonConfigurationInstance() != null && VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
            finish();
            return;
        }

        VideoLockUtil.setFinishWhilePlayingLockFile(false);

        if (isInMultiWindowMode()) {
            if (mMediaControlLayout != null) {
                mMediaControlLayout.setVisibilityTouchLockButton(LinearLayout.GONE);
                mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(false);
            }
        }

        // A new detector and data object are built on each call, replacing any from an earlier
        // call.
        m360SoundTouchDetector = new GestureDetector(mContext, new SoundTouchListener());
        mSoundControlData = new SoundControlData();

        if(mSoundControlUI == null ){
            mSoundControlUI =new SoundContorlUI(mContext, mRootView);
        }

        VLog.e("MediaView", "onCreate end");
    }

    // Resolves the intent URI and rejects blocked, locked or unplayable content. It may hand off
    // to DLNA or DSDP. Otherwise it builds the player, view, helpers and layout listener. Early
    // returns leave most fields null, so later callbacks guard against that.
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate, because getSystemService-based setup and helpers built later
        // read mContext.
        mContext = this;
        super.onCreate(savedInstanceState);

        mAudioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();

        mAudioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(mAudioAttributes)
                .setAcceptsDelayedFocusGain(true)
                .setOnAudioFocusChangeListener(mAudioFocusListener)
                .build();

        VLog.e("MediaView", "onCreate start : " + this);
        if (VideoPlayerSettings.IS_LAUNCHSEEP_PRINT) {
            sPerf_startTime = SystemClock.elapsedRealtime();
        }
        mVideoUri = new VideoUri(this);
        // A blocked permission returns with only mVideoUri created.
        if(PermissionUtil.isBlockPermission(this, getIntent().getData())) {
            return;
        }

        Uri uri;

        // A URI saved before the process was killed replaces the intent's data, so the same item
        // reopens.
        if (savedInstanceState != null) {
            try {
                getIntent().setData((Uri) savedInstanceState
                        .getParcelable("KEY_URI_WHEN_PAUSED"));
            } catch (Exception e) {
                VLog.e("MediaView", e.getLocalizedMessage());
            }
        }
        uri = VideoUri.getUsableUri(getIntent().getData(), this);
        getIntent().setDataAndType(uri, getIntent().getType());
        try {
            String schemeOfUri = uri != null ? uri.getScheme() : null;
            // File URIs are normalised through their resolved path. If no path resolves, the URI
            // is kept as given.
            if (ContentResolver.SCHEME_FILE.equals(schemeOfUri)) {
                String filePath = VideoUtil.getFilePath(mContext, uri);
                if (filePath != null) {
                    mVideoUri.setUri(Uri.fromFile(new File(filePath)));
                } else {
                    mVideoUri.setUri(uri);
                }
            } else {
                mVideoUri.setUri(uri);
            }
        } catch (NullPointerException npe) {
            VLog.e("MediaView", npe.getLocalizedMessage());
        }

        mIsCNASContent = mVideoUri.isCNASContent();
        // A read grant on the incoming URI is re-granted to this package, so later reads by this
        // package are covered.
        if ((uri != null) && ((getIntent().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) == Intent.FLAG_GRANT_READ_URI_PERMISSION)) {
            VLog.e("MediaView", "READ_URI_PERMISSION granted");
            mContext.grantUriPermission(mContext.getPackageName(), getIntent().getData(), Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // The default result is RESULT_OK with an empty intent. Locked-file exits and the 3D
        // result later replace it.
        setResult(RESULT_OK, new Intent());

        checkVideoBundle(getIntent());
        mAbbaList = new AbbaListManager(getIntent());
        VLog.d("MediaView", "receive card id from gallery ? " + getIntent().hasExtra("renderer_card_id"));
        // A renderer other than local sends a supported file straight to DLNA. A local renderer is
        // stored as null.
        if (getIntent().hasExtra("renderer_card_id")) {
            sPlayerId = getIntent().getStringExtra("renderer_card_id");
            if(sPlayerId != null && !sPlayerId.equals("local")) {
                if (isSmartShareSupportedFile() == 0 && sPlayerId != null
                        && !"local".equals(sPlayerId)) {
                    goToDLNA(sPlayerId);
                    return;
                }
            } else {
                sPlayerId = null;
            }
        }

        if (getIntent().hasExtra("full_screen_only")) {
            mFullScreenOnlyContent = getIntent().getBooleanExtra("full_screen_only", false);
        }

        setDisplaySize();

        if (getIntent().hasExtra("playspeed")) {
            mFloatingSpeedControl = getIntent().getFloatExtra("playspeed", -1);
        }
        VLog.d("MediaView", "mFloatingSpeedControl : " + mFloatingSpeedControl);
        // With no usable URI a toast is shown and the activity finishes.
        if (mVideoUri.getUri() == null) {
            VToast.show(this, R.string.cannot_play_popup);
            finish();
            return;
        }
        // Desktop and freeform windows never open locked files.
        if ((VideoUtil.isDesktopModeOn(mContext) || VideoUtil.isInFreeformMode(this))) {
            if (VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
                VLog.d("MediaView", "lock file finish");
                finish();
                return;
            }
        }

        // File-lock content opens only for callers PlayUtil allows.
        String fileName = mVideoUri.getFilePath();
        if (LGDrm.isFileLockContent(fileName) &&
                !PlayUtil.isAllowedToPlayLockedFile(getCallingPackage())) {
            Toast.makeText(this, R.string.sp_file_locked_cannot_open_NORMAL,
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // When a second display is available, playback moves there. The activity returns here only
        // if overlay permission was granted, and otherwise continues after showing the permission
        // dialog.
        if (isDSDPAvailable() && !mVideoUri.isFromTrashCan()) {
            goToDSDP(true);
            if (PermissionUtil.isAllowedSystemAlertWindow(this)) {
                return;
            }
        }
        mAnimatedPopoutContent = mVideoUri.isAnimatedPopoutContent(mContext);
        mIsSecureMode = getIntent().getBooleanExtra("secure_mode", false);
        VLog.d("MediaView", "isSecureMode : " + mIsSecureMode);
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The player is created before the layout, so the view can be given it right after lookup.
        mMediaPlayer = new MediaPlayerEx();
        setContentView(R.layout.root);
        mRootView = findViewById(R.id.fast_root);
        if (mIsCNASContent) {
            setLoadingUI(true);
        }

        View decorView = getWindow().getDecorView(); //for full screen
        // Only width or height changes count. In desktop mode the window bounds become the screen
        // size, otherwise the display size is recomputed. For example, a window narrowed from 1000
        // to 800 pixels gives a right-edge change of 200 and triggers the update.
        decorView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int currentLeft, int currentTop,
                                       int currentRight, int CurrentBottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                if (oldRight - currentRight != 0 || oldBottom - CurrentBottom != 0) {
                    String currentRect = "(" + currentLeft + "," + currentTop + "," + currentRight + "," + CurrentBottom + ")";
                    String oldRect = "(" + oldLeft + "," + oldTop + "," + oldRight + "," + oldBottom + ")";
                    VLog.d("MediaView", "onLayoutChanged currentRect=" + currentRect + "    oldRect=" + oldRect);

                    if(VideoUtil.isDesktopModeOn(mContext)) {
                        mScreenWidth = currentRight - currentLeft;
                        mScreenHeight = CurrentBottom - currentTop;
                        mLCDHeight = mScreenHeight;
                    } else {
                        setDisplaySize();
                    }

                    mLgeVideoView.setDisplaySize(mScreenWidth, mScreenHeight);

                    if (mLgeVideoView != null && mLgeScreenRatio != null) {
                        mLgeVideoView.setScreenSize(mLgeScreenRatio
                                .getScreenRatioMode());
                    }
                }
            }
        });

        // Hide the system bars unless in freeform or multi-window mode
        if (!(VideoUtil.isInFreeformMode(this)) && !isMultiWindowMode() || VideoUtil.isDesktopModeOn(this)) {
            // Because && binds tighter than ||, desktop mode hides the bars even in freeform or
            // multi-window.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        VLog.e("MediaView", "onCreate FAST_VIDEO start");
        if (getIntent().hasExtra("sort") || getIntent().hasExtra("bucketid")) {
            mVideoUri.setSortOrBucketId(true);
        }

        mFrame = (FrameLayout) findViewById(R.id.fast_frame);

        mLgeVideoView = mRootView.findViewById(R.id.surface_view);
        mLgeVideoView.setMediaPlayer(mMediaPlayer);
        mLgeVideoView.setMediaInterface(mMediaInterface);

        // Built unconditionally here. callCreate only builds one when this is missing.
        mVideoSpeedCtrl = new VideoSpeedCtrl(this, mMediaPlayer, mVideoUri);

        mLgeGifMaker = new LgeGifMaker(this);
        getActionBar().setTitle(null);
        getActionBar().setDisplayShowTitleEnabled(false);
        getActionBar().hide();

        // A position extra for OTG or MMS content is recorded as a bookmark case before playback
        // starts.
        getBookmarkExceptionCase(getIntent());


        if (fileName != null) {
            int extensionIndex = fileName.lastIndexOf(".");
            if (extensionIndex != -1) {
                MltUtil.sendIntent(this, "Video_extension",
                        fileName.substring(extensionIndex + 1));
            }
        }

        pref = getSharedPreferences("com.lge.videoplayer_preferences", Context.MODE_PRIVATE);
        mLgeDTS = new LgeDTS(mContext);

        mMiniViewChecker = new MiniViewChecker(mContext);

        mDisplayManagerHelper = new DisplayManagerHelper(getApplicationContext());
        // Registered once here and released in onDestroy.
        mDisplayManagerHelper.registerCoverDisplayEnabledCallback(mCoverDisplayCallback);

        mSoundControlUI = new SoundContorlUI(mContext, mRootView);
        mSubtitleManager = new SubtitleManager(mContext, mRootView);


        VLog.e("MediaView", "onCreate end");
    }

    // Ringing pauses only while isMuted is set, and off-hook pauses only while resumed. Both set
    // reason 1, so regaining focus can resume playback.
    @Override
    public void onCallStateChanged(int state) {
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            if (isMuted && mLgeVideoView != null && mLgeVideoView.isInPlaybackState()
                    && mMediaPlayer.isPlaying()) {
                VLog.d("MediaView", "CALL_STATE_RINGING : call mediaplayer pause");
                mLgeVideoView.pause();
                mLgeVideoView.showLayout(true, true, true);
                mPauseReason = 1;

            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (isResumed() && mLgeVideoView != null && mLgeVideoView.isInPlaybackState()
                    && mMediaPlayer.isPlaying()) {
                VLog.d("MediaView", "CALL_STATE_OFFHOOK : call mediaplayer pause");
                mLgeVideoView.pause();
                mLgeVideoView.showLayout(true, true, true);
                mPauseReason = 1;
            }
        }
    }

    // Runs only for the operator flag. While the gesture popup has not been shown, each launch
    // raises a counter. Once shown, a stored count of -1 (written when the guide opens) resets to
    // 1 and marks the popup unshown, and any other value resets to 0. With video tips off, both
    // keys are cleared.
    private void checkHelpGuide() {
        if (VideoPlayerSettings.IS_OPERATOR_VERIZON) {
            GestureManager.sIS_SHOWED_VZW_GESTURE_POPUP = pref.getBoolean(
                    "isShowed_VZW_gesturepopup", false);
            if (VideoPlayerSettings.isSupportHelpSettingsVideoTips(this)) {

                if (!GestureManager.sIS_SHOWED_VZW_GESTURE_POPUP) {
                    pref.edit()
                            .putInt("count_for_VZW_gesturepopup",
                                    pref.getInt(
                                            "count_for_VZW_gesturepopup", 0) + 1)
                            .commit();
                } else {
                    if (pref.getInt("count_for_VZW_gesturepopup", 0) == -1) {
                        pref.edit().putInt("count_for_VZW_gesturepopup", 1).commit();
                        pref.edit().putBoolean("isShowed_VZW_gesturepopup", false).commit();
                        GestureManager.sIS_SHOWED_VZW_GESTURE_POPUP = false;
                    } else {
                        pref.edit().putInt("count_for_VZW_gesturepopup", 0).commit();
                    }
                }
            } else {
                pref.edit().putBoolean("isShowed_VZW_gesturepopup", false)
                        .commit();
                pref.edit().putInt("count_for_VZW_gesturepopup", 0).commit();
                GestureManager.sIS_SHOWED_VZW_GESTURE_POPUP = false;
            }

            VLog.d("MediaView", "vzw help setting value = "
                    + VideoPlayerSettings.isSupportHelpSettingsVideoTips(this));
            VLog.d("MediaView", "IS_SHOWED_VZW_GESTURE_POPUP value = "
                    + GestureManager.sIS_SHOWED_VZW_GESTURE_POPUP);
            VLog.d("MediaView", "COUNT = "
                    + pref.getInt("count_for_VZW_gesturepopup", 0));
        }
    }

    // Marks a restart, so onPrepared, focus changes and seek completion know playback is coming
    // back. The play button is refreshed with false.
    @Override
    protected void onRestart() {
        VLog.e("mediaview activity", "onRestart : " + this);
        mMediaViewRestart = true;
        mLgeVideoView.setActivityRestart(mMediaViewRestart);
        if (mMediaControlLayout != null) mMediaControlLayout.updatePausePlay(false);
        super.onRestart();
        VLog.d("MediaView", "onRestart end");
    }

    // Starts Wi-Fi discovery for types 8 and 10. callStop stops it unless moving to DLNA.
    public void callStart() {
        VLog.d("MediaView");
        if (mLeccpManager != null) {
            int[] iAllowType = {8, 10};
            mLeccpManager.startActiveWifiDiscovery(iAllowType);
        }
    }

    // Opens a finished GIF that was waiting for its notification, sets the cutout mode and status
    // bar colour, and captures the rotation. It starts the rotation watcher, which onStop removes.
    @Override
    protected void onStart() {
        VLog.e("mediaview activity", "onStart : " + this);
        mMediaViewStart = true;
        NotchUtils.setDisplayCutoutMode(this);
        if (mViewGif && (isGifNotiEnabled() || mGifNotiRemoved)) {
            viewGif(mGifUri);
        }

        Window window = getWindow();
        if (window != null) {
            window.setStatusBarColor(getResources().getColor(R.color.tp, null));
        }
        mRotation = getWindowManager().getDefaultDisplay().getRotation();
        mMiniViewChecker.onConfigChanged(mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270);
        VLog.d("MediaView", "mRotation = " + mRotation);

        IWindowManager wm = IWindowManager.Stub.asInterface(
                ServiceManager.checkService(Context.WINDOW_SERVICE));
        if (wm != null) {
            try {
                wm.watchRotation(mRotationWatcher,0);
            } catch (RemoteException e) {
                VLog.e("MediaView", "RemoteException...", e);
            }
        }

        // After the first start, callStart runs here unless the cover closed with lock-screen play
        // off. In multi-window, callResume also runs here, because onResume calls it there only in
        // some cases.
        if ((mPlayOnLockScreen || !mQuickCoverClosed) && !mActivityCreated) {
            callStart();
            if (isInMultiWindowMode()) {
                callResume();
            }
        } else {
            VLog.d("MediaView", "onStart =" + mQuickCoverClosed);
        }
        super.onStart();
        VLog.e("MediaView", "onStart end");
    }


    // Restores the menu pause, the URI, the lock-screen kill flag, the saved play state and the
    // speed.
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        bPauseByOptionMenu = savedInstanceState
                .getBoolean("KEY_PAUSED_BY_OPTION_MENU");

        if (mVideoUri != null) {
            mVideoUri.setUri((Uri) savedInstanceState
                    .getParcelable("KEY_URI_WHEN_PAUSED"));
        }

        // PLAY_ON_LOCKSCREEN was saved as true only when the cover was closed with lock-screen
        // play on, so setQuickCoverException can restart that play.
        if(savedInstanceState.getBoolean("PLAY_ON_LOCKSCREEN")) {
            mIsPOLSKilledByLMK = true;
        }

        if (mLgeVideoView != null) {
            mSavedPlayingPause = savedInstanceState
                    .getBoolean("KEY_PLAYING_BEFORE");
        }
        if (mVideoSpeedCtrl != null) {
            mVideoSpeedCtrl.onRestoreInstanceState(savedInstanceState);
        }
    }

    // Also writes the URI into the intent, so a recreated activity resolves the same item even
    // without restored state.
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("KEY_PAUSED_BY_OPTION_MENU", bPauseByOptionMenu);
        outState.putBoolean("PLAY_ON_LOCKSCREEN", mQuickCoverClosed && isPlayOnLockScreenOn());
        outState.putParcelable("KEY_URI_WHEN_PAUSED", mVideoUri.getUri());
        if(mLgeVideoView != null) {
            outState.putBoolean("KEY_PLAYING_BEFORE", mLgeVideoView.getIsPlayingBeforeOnPause());
            VLog.d("MediaView","State " + mLgeVideoView.getIsPlayingBeforeOnPause());
        }
        if (mVideoSpeedCtrl != null) {
            mVideoSpeedCtrl.onSaveInstanceState(outState);
        }
        Intent intent = getIntent();
        if (intent != null) {
            intent.setData(mVideoUri.getUri());
        }
    }

    // Only a non-null value matters. callCreate and onResume test getLastNonConfigurationInstance
    // against null to detect a configuration recreate.
    @Override
    public Object onRetainNonConfigurationInstance() {
        VLog.d("MediaView");
        VToast.resetToast();
        return "recreating an activity due to a configuration change";
    }

    // Releases audio focus, brightness, playback, listeners, receivers, dialogs, services and
    // observers, then drops the static handle if it still points here.
    @Override
    public void onDestroy() {
        VLog.e("mediaview activity", "onDestroy : " + this);
        audioFocusAbandon();
        mGestureManager = null;
        if (mBrightness != null) {
            mBrightness.setBrightnessOnDestroy();
        }

        if (mLgeVideoView != null) {
            mLgeVideoView.stopPlayback();
        }

        // For example, a start at 1000 and a render at 1600 log 600 ms. After runs of 600 and 800,
        // the average logged is 700.
        if (VideoPlayerSettings.IS_LAUNCHSEEP_PRINT) {
            sPerf_testcount++;
            long testtime = sPerf_renderTime - sPerf_startTime;
            sPerf_totalTime = sPerf_totalTime + testtime;
            VLog.e("performance_test", "================================================ ");
            VLog.e("performance_test", "test count = " + sPerf_testcount);
            VLog.e("performance_test", "render time = " + testtime);
            VLog.e("performance_test", "average time = " + (sPerf_totalTime / sPerf_testcount));
            VLog.e("performance_test", "================================================ ");
        }

        finishActivity(SMART_SHARE_CODE);
        unregisterListenerOnPause();
        timer.cancel();

        // Set to null after unregisterListenerOnPause, so their registration guards see null
        // afterwards.
        mPowerOffReceiver = null;
        mQMemoOverlayReceiver = null;
        mDisplayManager = null;
        mDisplayManagerEx = null;
        mStatusBarReceiver = null;
        mDreamingReceiver = null;
        if (mMiniViewChecker != null)
            mMiniViewChecker.destroy();

        if (mLgeVideoView != null) {
            mLgeVideoView.unregisterAll();
            mLgeVideoView.stopUpdateCurrentPosition();
            mLgeVideoView.onDestroy();
        }
        if (mLockScreenReceiver != null && mLockScreenReceiverInit) {
            unregisterReceiver(mLockScreenReceiver);
            mLockScreenReceiver = null;
            mLockScreenReceiverInit = false;
        }
        if (mSmartCover != null && mSmartCoverInit) {
            mSmartCover
                    .unRegisterCallback(mSmartCoverCallback);
            mSmartCoverInit = false;
        }
        if (mSDCardReceiver != null && mSDCardReceiverInit) {
            unregisterReceiver(mSDCardReceiver);
            mSDCardReceiver = null;
            mSDCardReceiverInit = false;
        }

        if (mImeReceiver != null && mImeReceiverInit) {
            unregisterReceiver(mImeReceiver);
            mImeReceiver = null;
            mImeReceiverInit = false;
        }

        if (mGifNotiReceiver != null && mGifNotiReceiverInit) {
            unregisterReceiver(mGifNotiReceiver);
            mGifNotiReceiver = null;
            mGifNotiReceiverInit = false;
        }

        mPowerManager = null;

        if (mMediaControlLayout != null) {
            mMediaControlLayout.onDestroy();
        }

        if (mLgeScreenShot != null) {
            mLgeScreenShot.screenshotStop();
        }

        if (mCameraReceiver != null && mCameraReceiverInit) {
            unregisterReceiver(mCameraReceiver);
            mCameraReceiver = null;
            mCameraReceiverInit = false;
        }

        dismissPopup();

        LGDrm.deleteConsumeInfo();

        if (mPhoneState != null)
            mPhoneState.listenNone();

        stopPlayOnLockScreen();
        disconnectPlayOnLockScreenService();

        if (mLgeGifMaker != null && mLgeGifMaker.isShowing()
            && VideoUtil.isServiceRunning(mContext, "com.lge.videoplayer.player.service.gifmaker.GifMakerService")) {
            VToast.show(mContext, R.string.cannot_save_gif);
        }
        stopGifService();
        disconnectGifMakerService();

        unregContentObserver();
        unregregRotationSettingChangeObserver();

        // Cleared only if it still points here, since another instance may already have replaced
        // it.
        if (MediaView.getMediaViewActivity() == this)
            MediaView.setMediaViewActivity(null);

        VideoLockUtil.setFinishWhilePlayingLockFile(false);
        // Release of the window's views runs after every listener above is gone.
        PlayUtil.recycleAllViews(getWindow().getDecorView());

        System.gc();
        VToast.resetToast();
        if (mDisplayManagerHelper != null) {
            mDisplayManagerHelper.unregisterCoverDisplayEnabledCallback(mCoverDisplayCallback);
        }
        super.onDestroy();
    }

    // Only sets the flag that onMultiWindowModeChanged also sets.
    public void setIsMultiWindow(boolean flag) {
        mMultiWindowModeCall = flag;
    }

    public boolean getIsMultiWindow() {
        return mMultiWindowModeCall;

    }
    // Leaves 360 sound mode and tells the player the effect is off. With flag true it also
    // restores the gesture state, the normal controls, the speed control and the title, and
    // removes the marker images.
    public void TurnOffSoundControl(boolean flag) {
        if (mIs360SoundMode) {
            mIs360SoundMode = false;
            Parcel dataOut = Parcel.obtain();
            mSoundControlUI.setModeOn(mIs360SoundMode);
            if (mSoundControlData != null) {
                mSoundControlData.setEffectState(mIs360SoundMode);
                mSoundControlData.writeToParcel(dataOut, 0);
            }
            if (mMediaPlayer != null)
                mMediaPlayer.setParameter(5100, dataOut);
            if (flag) {
                if (mGestureManager != null) {
                    mGestureManager.set360Soundstate(mIs360SoundMode);
                }
                if (mMediaControlLayout != null) {
                    mMediaControlLayout.showScreenShotIcon(!mIs360SoundMode
                            && isVisibleScreenShotMenu());
                    mVideoSpeedCtrl.playSpeedControlShow();
                    mMediaControlLayout.setSoundControlBtnUI(false);
                    mMediaControlLayout.setVisibilityPrevNextButton(!mIs360SoundMode);
                    mMediaControlLayout.setVisibilityPauseButton(!mIs360SoundMode);
                    mMediaControlLayout.showBottomButton(!mIs360SoundMode);
                    mMediaControlLayout.mMediaViewLayout
                            .showPauseBtnForSoundControl(mIs360SoundMode);
                    mMediaControlLayout.mMediaViewLayout.setSoundControlModeOn(mIs360SoundMode);
                    mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(mIs360SoundMode);

                    int size = ((RelativeLayout) mRootView)
                            .getChildCount();
                    for (int i = 0; i < size; i++) {
                        View v = ((RelativeLayout) mRootView).getChildAt(i);

                        if (v != null) {
                            VLog.d("MediaView", "i : " + i + "child : " + v);
                            if (v instanceof ImageView) {
                                VLog.d("MediaView", "remove i : " + i);
                                ((RelativeLayout) mRootView).removeViewAt(i);
                            }
                        }
                    }
                    if (mSoundControlUI != null)
                        mSoundControlUI.removeUI();
                    this.getActionBar().setDisplayHomeAsUpEnabled(false);
                    setActionBarTitle();
                }
            }
        }
    }

    // Unlocks touch, recomputes size, system UI and background, and in multi-window hides touch
    // lock and turns 360 sound off. It then gives the view the new size. If the activity is not
    // resumed, entering multi-window resumes and leaving it pauses.
    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration newConfig) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig);
        VLog.d("MediaView", "isInMultiWindowMode : " + isInMultiWindowMode);
        NotchUtils.setDisplayCutoutMode(this);
        // Later read by callResume to record the multi-window auto-play case.
        mMultiWindowModeCall = true;

        if (mTouchLocked) {
            touchUnlock();
        }

        Window window = getWindow();
        if(window != null) {
            window.setStatusBarColor(getResources().getColor(R.color.tp, null));
        }

        setDisplaySize();
        SystemUIUtil.setSystemUIShow(isShowing(), getWindow().getDecorView(), isInMultiWindowMode);
        getWindow().setBackgroundDrawable(
                isInMultiWindowMode ? new ColorDrawable(Color.BLACK)
                        : null);
        if (mMediaControlLayout != null) {
            mMediaControlLayout
                    .setVisibilityTouchLockButton(isInMultiWindowMode ? View.GONE : View.VISIBLE);
            mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(
                    IsLGMPGEH() && !isInMultiWindowMode);
        }
        if (isMultiWindowMode()) {
            TurnOffSoundControl(true);
        }


        if (mGestureGuide != null && mGestureGuide.isPopupDlgShowing()) {
            mGestureGuide.helpDlgDismissAtOnConfiguration();
            mGestureGuide.showGuidePopup();
        }
        if (mGestureManager != null) {
            mGestureManager.resetGestureCtrl();
        }
        if (mLgeVideoView != null) {
            Bundle param = new Bundle();
            param.putInt("screen_width", mScreenWidth);
            param.putInt("screen_height", mScreenHeight);
            int intScreenRatio = mLgeScreenRatio != null ? mLgeScreenRatio.getScreenRatioMode() :
                    LgeScreenRatio.getScreenRatioMode(mContext);
            param.putInt("screen_ratio_mode", intScreenRatio);
            mLgeVideoView.multiWindowModeChanged(isInMultiWindowMode, param);
        }

        if (!isResumed()) {
            if (isInMultiWindowMode) {
                callResume();
            } else {
                // Leaving while not resumed pauses with this flag set, so callPause does not
                // redraw the play button.
                mNeedPauseFromMultiWindow = true;
                callPause();
            }
        } else if (mLgeVideoView != null && mLgeVideoView.isInPlaybackState()) {
            // A resumed window entering or leaving multi-window is recorded as the last used
            // player.
            PlayUtil.updateLastPlayerId(mContext, mVideoUri);
        }
        if (mMediaControlLayout != null)
            mMediaControlLayout.showScreenShotIcon(!isInMultiWindowMode
                    && isVisibleScreenShotMenu());

    }

    // Recomputes sizes, resets gestures and passes the new size and ratio to the view. Subtitle
    // padding is refreshed 500 ms later through MyHandler, and the mini view and sound marker
    // helper get the new orientation.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        VLog.d("MediaView", "newConfig.orientation : " + newConfig.orientation);
        if (mLgeVideoView == null) return;
        NotchUtils.setDisplayCutoutMode(this);
        setDisplaySize();
        if (mGestureManager != null) {
            mGestureManager.resetGestureCtrl();
        }
        Bundle param = new Bundle();
        param.putInt("screen_width", mScreenWidth);
        param.putInt("screen_height", mScreenHeight);
        if (mLgeScreenRatio != null) {
            param.putInt("screen_ratio_mode", mLgeScreenRatio.getScreenRatioMode());
        }

        mLgeVideoView.configurationChanged(newConfig, isInMultiWindowMode(), param);


        // A visible touch-unlock icon is hidden on a configuration change unless TalkBack is on.
        if (mMediaControlLayout != null && mMediaControlLayout.isTouchUnlockBtnShown() &&
                !TalkbackUtil.isTalkbackOn(this)) {
            mMediaControlLayout.showTouchUnlockIcon(false);
        }

        if (mHandler != null) {
            // update subtitle padding
            mHandler.sendEmptyMessageDelayed(2, 500);
        }

        if (mGestureGuide != null && mGestureGuide.isPopupDlgShowing()) {
            mGestureGuide.helpDlgDismissAtOnConfiguration();
            mGestureGuide.showGuidePopup();
        }

        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        mMiniViewChecker.onConfigChanged(isLandscape);

        if (mSoundControlUI != null) {
            mSoundControlUI.setScreenSize(mScreenWidth, mScreenHeight);
            mSoundControlUI.setSurfaceSize(getSurfaceWidth(), getSurfaceHeight());
            mSoundControlUI.setRealScreen(newConfig.orientation);
        }
    }

    // Anything other than trash-can content uses the saved preference, which is false until pref
    // is loaded.
    public boolean getPlayOnLockScreen() {
        // DO NOT ENABLE PlayOnLockScreen for trash can contents.
        if (mVideoUri.isFromTrashCan()) return false;
        return pref != null ? pref.getBoolean("set_play_on_lockscreen", false) : false;
    }

    // Before the view has a surface, only the XML menu is inflated. Once it has one, the menu is
    // rebuilt with rotation, 360 viewer, delete, share, wallpaper, play on other device, details
    // and settings, each under its own condition.
    public void callPrepareOptionsMenu(Menu menu) {
        if (mMenu == null || mMediaControlLayout == null) {
            return;
        }

        VLog.i("MediaView", "onPrepareOptionsMenu");

        // Until the view has a surface, only the XML menu is used.
        if (!(mLgeVideoView != null && mLgeVideoView.isSetSurfaceHolder())) {
            this.getMenuInflater().inflate(R.menu.menu_mediaview, menu);
            if (mMPActionBar != null) {
                mMPActionBar.setMenu(menu);
                mMPActionBar.refreshActionIcon();
            }
            if (mIsSecureMode) {
                menu.setGroupVisible(0, false);
            }

            return;
        }

        // The menu is cleared and the selection reset, because this runs each time the menu is
        // prepared.
        menu.clear();
        mSelectedOptionItem = VMenu.SELECTED_ITEM_NONE;
        if (mIsWineSmart && SensorUtil.getIsAutoRotateOff(this)) {
            menu.add(0, R.id.mv_rotation, 0, R.string.sp_Rotation_NORMAL);
        }
        if (VRPlayerAppChecker.isSupported(this)) {
            if (mLgeVideoView != null) {
                int videoWidth = mLgeVideoView.getVideoWidth();
                int videoHeight = mLgeVideoView.getVideoHeight();
                // The 360 entry appears for a 2:1 frame the URI supports, or for spherical
                // metadata. For example, 3840 by 1920 is 2:1, while an unknown size of 0 never
                // matches.
                if ((videoWidth != 0 && videoHeight != 0 && videoWidth == 2 * videoHeight
                        && mVideoUri.isSupportWatch360Video(this))
                        || mVideoUri.getIsSphericalVideo(this)) {
                    menu.add(0, VMenu.VR_PLAY, 0, R.string.watch_360);
                }
            }
        }

        if (!mVideoUri.isFromTrashCan()) {
            // The item-specific entries need a media store id and an intent that is not from
            // email, MMS or finish-on-completion.
            if (VideoUtil.getIdFromUri(mContext, mVideoUri.getUri()) != -1
                    && !getIntent().getBooleanExtra(
                    "android.intent.extra.finishOnCompletion", false)
                    && !("EMAIL".equals(getIntent().getStringExtra(
                    "intentFrom"))) && !getIntent().getBooleanExtra("from_mms",false)) {
                 if (GalleryAppChecker.isSupported(this) && !mIs360SoundMode) {
                    menu.add(0, VMenu.DELETE, 0, R.string.delete);
                }

                if (!mVideoUri.isLockedFileUri() && !mIs360SoundMode
                        && mVideoUri.isSharableDRM()) {
                    menu.add(0, VMenu.SHARE, 0, R.string.sp_share_NORMAL);
                }
                if (isSupportWallpaperSetting() && !VideoUtil.isInFreeformMode(this)
                        && !mIs360SoundMode) {
                    menu.add(0, VMenu.SET_AS_WALLPAPER, 0,
                            R.string.sp_set_as_live_wallpaper_short);
                }
                // Playing on another device is offered only outside 360 mode, for non-DRM files
                // not already on a sharable card, whose share type is not 2.
                if (!mIs360SoundMode && mIsSmartSharePushSupport && !mVideoUri.isDrmContent()
                        && !isScreenSharableCard() && isSmartShareSupportedFile() != 2 ) {
                    menu.add(0, VMenu.PLAY_CONTENT, 0, R.string.play_on_other_device);
                }
                menu.add(0, VMenu.FILE_INFO, 0, R.string.sp_Details_NORMAL);
            }
            if (!mIs360SoundMode) {
                menu.add(0, VMenu.SETTINGS, 0, R.string.sp_settings_SHORT);
            }
        }

        this.getMenuInflater().inflate(R.menu.menu_mediaview, menu);
        if (mMPActionBar != null) {
            mMPActionBar.setMenu(menu);
            mMPActionBar.refreshActionIcon();
        }
        if (mIsSecureMode) {
            menu.setGroupVisible(0, false);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        VLog.i("MediaView", "onPrepareOptionsMenu");
        mMenu = menu;
        callPrepareOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * This resumes what the option menu paused and brings the controls back once the share dialog
     * closes.
     *
     * Shared dismiss handling: resume whatever the option menu paused, then show the control
     * layout again.
     */
    private class DialogDismissListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            resumeByOptionMenu();
            if (null != mLgeVideoView) {
                mLgeVideoView.showLayout(true, true, true);
            }
        }
    }

    // Builds the settings intent with what the settings screen can change: subtitles and sync for
    // media store items, the after-play action for sorted lists, speed, screenshot, lock-screen
    // play and the locked file path.
    public void settingsOptionItemSelected() {
        Intent intent = new Intent(this, SettingActivity.class);
        if (VideoUtil.getIdFromUri(mContext, mVideoUri.getUri()) != -1 &&
                    !"EMAIL".equals(getIntent().getStringExtra("intentFrom"))) {
            // An explicit subtitle path wins. Otherwise the video's own path is sent.
            if (mVideoUri.getSubtitlePath() != null)
                intent.putExtra("subtitle_path", mVideoUri.getSubtitlePath());
            else {
                String filePath = VideoUtil.getFilePath(mContext, mVideoUri.getUri());
                if (filePath != null) {
                    intent.putExtra("subtitle_path", new File(filePath).getPath());
                }
            }
            if (null != mSubtitleManager) {
                mSubtitleManager.subtitleItemSelected(intent, mVideoUri);
            }
            intent.putExtra("currentSyncTimeVal", getSubtitleSyncTimeVal());
        }
        intent.putExtra("full_screen_only", mFullScreenOnlyContent);
        // The after-play choice is offered only for sorted or bucket lists that are not animated
        // popouts.
        if (!mAnimatedPopoutContent && mVideoUri.getSortOrBucketId()) {
            intent.putExtra("after_playing_video", mDoAfterPlay);
        }
        if (isAvailablePlaySpeed()) {
            intent.putExtra("playspeed", mVideoSpeedCtrl.getSpeedCtrlPref());
        }

        if (isVisibleScreenShotMenu()) {
            intent.putExtra("screenshot", LgeScreenShot.getScreenShotPref(mContext));
        }
        // Lock-screen play is offered only for normal files, not for slow motion or the 12-key
        // build.
        if (!LGDrm.isFileLockContent(mVideoUri.getFilePath()) && !mVideoUri.getIsSlowMotion()
                && !mIsWineSmart) {
            intent.putExtra("play_on_lockscreen", true);
        }
        // The result comes back under SUBTITLE_REQUEST_CODE and is handled in onActivityResult.
        if (VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
            intent.putExtra("file-path", mVideoUri.getFilePath());
        }
        // The request code identifies this result in onActivityResult.
        startActivityForResult(intent, SUBTITLE_REQUEST_CODE);
    }

    // Stores the chosen id before handling, so the menu-closing logic knows an item was picked.
    // Unknown ids go to the superclass.
    public boolean onOptionsItemSelected(MenuItem item) {
        VLog.i("MediaView", "onOptionsItemSelected");
        mSelectedOptionItem = item.getItemId();
        switch (mSelectedOptionItem) {
            case R.id.mv_smartshare:
                pauseByOptionMenu();
                mMPActionBar.onClickSmartShare();
                break;
            case R.id.mv_puresurround:
                updateAudioEffect(mLgeAudioEffect != null &&
                        !mLgeAudioEffect.getAudioEffectStatus());
                break;
            case android.R.id.home:
                mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(true);
                TurnOffSoundControl(true);
                break;
            case VMenu.FILE_INFO:
                showDialogMediaview(3);
                break;
            case VMenu.SETTINGS:
                settingsOptionItemSelected();
                break;
            case VMenu.SHARE:
                LGDrm.shareContent(this, mVideoUri.getCurrentId(),
                        new DialogDismissListener());
                break;
            case VMenu.SET_AS_WALLPAPER:
                WallpaperAppChecker.goToApp(this, mVideoUri.getUri());
                break;
            case VMenu.DELETE:
                // mTryToDelete holds until the result arrives. The menu flag is cleared so a later
                // resumeByOptionMenu does not treat this pause as the menu's.
                mTryToDelete = true;
                GalleryAppChecker.goToTrashcan(this, mVideoUri.getUri(), GALLERY_TRASHCAN_REQUEST_CODE);
                bPauseByOptionMenu = false;
                break;
            case R.id.mv_rotation:
                mMPActionBar.onClickRotate();
                resumeByOptionMenu();
                break;
            case VMenu.VR_PLAY:
                VRPlayerAppChecker.goToApp(this, mVideoUri, VRPLAYER_REQUEST_CODE);
                break;
            case VMenu.PLAY_CONTENT:
                popupSmartSharePush(false);
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    // Shows the guide once per instance and pauses. It writes a count of -1, which checkHelpGuide
    // later turns into a reset.
    public void calledHelpGuideFromGestureManager() {
        VLog.i("MediaView", "Help guide call");
        if (null == mGestureGuide) {
            mGestureGuide = new GestureGuidePopup(this);
            mGestureGuide.helpDlgDismissAtOnConfiguration();
            mGestureGuide.showGuidePopup();
            pauseByOptionMenu();
        }
        SharedPreferences.Editor pref = PreferenceManager.getDefaultSharedPreferences(this).edit();
        pref.putInt("count_for_VZW_gesturepopup", -1);
        pref.putBoolean("isShowed_VZW_gesturepopup", false);
        pref.commit();
    }

    // Closing with nothing selected resumes 500 ms later through MSG_RESUME. pauseByOptionMenu
    // removes that message, so reopening the menu within the delay cancels the resume.
    public void onOptionsMenuClosed(Menu menu) {
        VLog.i("MediaView", "onOptionsMenuClosed");
        super.onOptionsMenuClosed(menu);

        if (mSelectedOptionItem == VMenu.SELECTED_ITEM_NONE) {
            mOptionMenuHandler.removeMessages(MSG_RESUME);
            mOptionMenuHandler.sendEmptyMessageDelayed(MSG_RESUME, 500);
        }

        mSelectedOptionItem = VMenu.SELECTED_ITEM_NONE;
    }

    // Has the same value as HIDE_ACTIONBAR_AFTER_ADD_DIALOG, so both post message 1, which resumes
    // through mOptionMenuHandler.
    private final static int MSG_RESUME = 1;

    // Marks a home-key exit, which callResume clears. If loading was postponed while lock-screen
    // play runs, the position is bookmarked first. The window turns black, and outside
    // multi-window the root background is dropped.
    public void callUserLeaveHint() {
        bHomeKey = true;
        mResumedByService = false;
        if (mPostponeResumeFromLock && isPlayOnLockScreenRunning()) {
            if (null != mLgeVideoView) {
                mLgeVideoView.setBookmarkCurrent();
            }
        }
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.BLACK));
        if (isInMultiWindowMode()) {
            return;
        }
        if (null != mRootView) {
            mRootView.setBackground(null);
        }
    }

    protected void onUserLeaveHint() {
        VLog.e("mediaview activity", "onUserLeaveHint");
        callUserLeaveHint();
    }

    public boolean getNeedPauseFromMultiWindow() {
        return mNeedPauseFromMultiWindow;
    }
    public void setNeedPauseFromMultiWindow(boolean onOff) {
        VLog.d("MediaView", "needPauseFromMultiWindow : " + onOff);
        mNeedPauseFromMultiWindow = onOff;
    }

    // The normal pause path: saves the bookmark and exception cases, stops playback unless it
    // should keep going, and releases pause-time listeners and helpers.
    public void callPause() {
        VLog.d("mediaview activity", "callPause");
        if (null != mMediaControlLayout) {
            mMediaControlLayout.resetCancelLongPress();
        }
        VideoUtil.sFFRewinding = false;
        // A locked file paused outside multi-window is marked to finish when the user returns.
        if (VideoLockUtil.isLockedFile(mVideoUri.getUri()) && !isInMultiWindowMode()) {
            VLog.d("MediaView", "mVideoUri.getUri(): " + mVideoUri.getUri().toString());
            VideoLockUtil.setFinishWhilePlayingLockFile(true);
        }

        unregisterListenerOnPause();
        setHomeKeyLockStatus(false);
        // When the keyguard is not up and the video is not in a playback state, auto-play is
        // flagged as EXCEPTION_ONPAUSE_BEFORE_ONPREPARED.
        if (null != mKeyguardManager && !mKeyguardManager.inKeyguardRestrictedInputMode()){
            // With the keyguard down and the video still not in a playback state, auto-play is
            // flagged as EXCEPTION_ONPAUSE_BEFORE_ONPREPARED.
            if (null != mLgeVideoView && (!mLgeVideoView.isInPlaybackState())) {
                setIsAutoPlayScenarioExceptionCase(true, EXCEPTION_ONPAUSE_BEFORE_ONPREPARED);
            }
        }

        // mNeedPause starts true. In multi-window or for locked content, playback keeps going only
        // after a restart in multi-window. Otherwise lock-screen play keeps it going when home and
        // the menu were not involved and this task's top is this activity on the default display.
        mNeedPause = true;
        boolean lockedcontent = LGDrm.isFileLockContent(mVideoUri.getFilePath());
        if (isInMultiWindowMode() || lockedcontent) {
            if (mMediaViewRestart && isInMultiWindowMode()) {
                mNeedPause = false;
            }
        } else {
            VLog.d("MediaView", "mPlayOnLockScreen = " + mPlayOnLockScreen);
            VLog.d("MediaView", "bHomeKey = " + bHomeKey +
                    " bPauseByOptionMenu = " + bPauseByOptionMenu);
            if (mPlayOnLockScreen && !bHomeKey && !bPauseByOptionMenu) {
                if (VideoUtil.isTopActivityWithTaskID(mContext, "MediaView") && isDefaultDisplay()) {
                    mNeedPause = false;
                }
            }
        }

        if (null != mLgeVideoView) {
            // A pause with the cover closed records the position as a cover bookmark case.
            if (mQuickCoverClosed) {
                setIsBookmarkScenarioExceptionCase(true, EXCEPTION_ONPAUSE_BY_QUICKCOVER, mLgeVideoView.getCurrentPosition());
            }

            VLog.d("MediaView", "mNeedPause="+mNeedPause);

            // While loading was postponed behind the lock screen nothing was playing, so only
            // stopPlayback runs and no bookmark is saved.
            if (mPostponeResumeFromLock && !(mQuickCoverClosed && isPlayOnLockScreenRunning())) {
                if (mNeedPause && mPostponeResumeFromLock) {
                    mLgeVideoView.stopPlayback();
                }
            } else {
                // Saves the position when the view has one. Positions within the last 1000 ms, or
                // a completed status, store 0.
                int position = mLgeVideoView.getCurrentPosition();
                VLog.i("MediaView", "position = " + position);
                if (position != -1) {
                    // Positions within the last second, or MPSTATE_PLAYBACKCOMPLETED, reset the
                    // bookmark to 0 so the next play starts from the beginning. Example: duration
                    // 60000 ms, position 59500 ms exceeds 59000, so 0 is stored.
                    if (position <= (mLgeVideoView.getDuration()-1000)
                            && (mLgeVideoView.getMediaPlayerStatusObservable() == null
                                || mLgeVideoView.getMediaPlayerStatusObservable().getStatus()
                                    != MPStatus.MPSTATE_PLAYBACKCOMPLETED)) {
                        mVideoUri.setBookmark(mContext, position);
                    } else {
                        mVideoUri.setBookmark(mContext, 0);
                        VLog.i("MediaView", "set bookmark as duration");
                    }
                    if (mVideoUri.getUri() != null) {
                        Uri uri = mVideoUri.getUri();
                        if (uri.toString().startsWith("file:///storage/USBstorage")) {
                            setIsBookmarkScenarioExceptionCase(true, EXCEPTION_OTG, position);
                        } else if (uri.getAuthority() != null &&
                            uri.getAuthority().startsWith("mms")) {
                            setIsBookmarkScenarioExceptionCase(true, EXCEPTION_MMS, position);
                        } else if (!mVideoUri.supportsBookmarks()) {
                            setIsBookmarkScenarioExceptionCase(true, EXCEPTION_TEMP_FILE, position);
                        }
                    }
                    // A caller that passed a position extra gets the current position back in the
                    // intent.
                    if (getIntent().hasExtra("position") && mLgeVideoView != null) {
                        getIntent().putExtra("position", mLgeVideoView.getCurrentPosition());
                    }
                }
                if (mNeedPause) {
                    boolean isPlaying = false;
                    if (mMediaPlayer != null) {
                        isPlaying = mMediaPlayer.isPlaying();
                    }

                    // The flag is set before stopping even when the player was paused. The button
                    // is redrawn only if it was actually playing and not leaving multi-window.
                    mLgeVideoView.setIsPlayingBeforeOnPause(true);
                    mLgeVideoView.stopPlayback();
                    if (isPlaying && !mNeedPauseFromMultiWindow) {
                        if (null != mMediaControlLayout) {
                            mMediaControlLayout.updatePausePlay(true);
                            mMediaControlLayout.updatePausePlaySoundControlBtn(true);
                        }
                    }
                }
                // The view's registrations are released only on this path.
                mLgeVideoView.unregisterAll();
                if (bHomeKey) {
                    if (isPlayOnLockScreenRunning()) {
                        stopPlayOnLockScreen();
                    }
                }
            }
        }
        LGDrm.pauseConsumeInfo();
        VLog.d("MediaView", "[onPause] : " + mPostponeResumeFromLock);
        VLog.d("MediaView", "[onPause] mPostponeResumeFromLock is changed false to set it");
        // Always cleared here, whichever branch ran.
        mPostponeResumeFromLock = false;
        if (null != mDirectBeam) {
            mDirectBeam.pause();
        }
        // Announces that playing stopped.
        VideoUtil.sendIntent(mContext, "com.lge.videoplayer.intent.action.PLAYING_STOPPED");
        sendBroadcast(new Intent("lge.intouch.cache.start"));
        if (mGestureManager != null) {
            mGestureManager.resetGestureCtrl();
        }
        if (null != mSubtitleSyncControl) {
            mSubtitleSyncControl.subtitleSyncControlOnPause();
        }

        // Builds with hardware keys get status bar search back while paused.
        if (!VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED)
            SystemUIUtil.setStatusbarSearchEnable(true, mStatusBarService);
        if ((null != mGestureGuide) && mGestureGuide.isPopupDlgShowing()) {
            mGestureGuide.helpDlgDismissAtOnConfiguration();
        }
        if (null != mSubtitleSyncControl && null != mSubtitleManager) {
            // The subtitle sync offset is stored with the item before leaving.
            mSubtitleManager.saveSync(mVideoUri, mSubtitleSyncControl.getSubtitleSyncTimeVal());
        }
        if (null != mGifMakerService) {
            mGifMakerService.setIsForeground(false);
        }
        if (isFineTuneMsgShow()) {
            setFineTuneMsgShow(false);
        }
        if (null != mMediaControlLayout && mMediaControlLayout.isMiniLayoutShow()) {
            mMediaControlLayout.setMiniLayoutShow(false);
        }
    }

    // With the cover closed and lock-screen play off, the cover callback already ran callPause. In
    // multi-window the view keeps playing and only the bookmark and playing flag are saved, unless
    // a delete is pending. Secure mode finishes after every pause.
    public void onPause() {
        VLog.e("mediaview activity", "onPause : " + this);

        if (null != mLgeVideoView) {
            // Layer 1 is turned off before any pause handling.
            mLgeVideoView.setLayer1(false);
        }

        if ((!mPlayOnLockScreen && mQuickCoverClosed)) {
            VLog.d("MediaView", "onPause =" + mQuickCoverClosed);
        } else if (isInMultiWindowMode()) {
            VLog.d("MediaView", "onPause in multi window mode.");
            if (mQuickCoverClosed) {
                if(null != mLgeVideoView) {
                    setIsBookmarkScenarioExceptionCase(true,
                            EXCEPTION_ONPAUSE_BY_QUICKCOVER, mLgeVideoView.getCurrentPosition());
                }
            }
            if (null != mLgeVideoView) {
                if (mLgeVideoView.isInPlaybackState()) {
                    mLgeVideoView.setBookmarkCurrent();
                    mLgeVideoView.setIsPlayingBeforeOnPause(true);
                }
            }
            if (mTryToDelete) {
                callPause();
            }
        } else {
            callPause();
        }
        super.onPause();

        if (mIsSecureMode) {
            VLog.e("MediaView", "mIsSecureMode");
            finish();
            return;
        }

        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }

        VLog.d("MediaView", "onPause End");
    }


    // Deactivates the media session unless lock-screen play runs, clears the pause reasons, menu
    // flag and gesture bits, and stops discovery unless moving to DLNA.
    public void callStop() {
        VLog.d("MediaView", "isPlayOnLockScreenRunning() is " + isPlayOnLockScreenRunning());
        if (null != mRootView) {
            mRootView.setBackground(null);
        }

        if (!isPlayOnLockScreenRunning()) {
            mSession.setMediaSessionActive(false);
        }
        mPauseReason = 0;
        bPauseByOptionMenu = false;

        gestActResult = 0;
        if (null != mMediaControlLayout) {
            mMediaControlLayout.resetHandler();
        }
        VLog.d("FTAG", "onStop" + "removed");

        // With lock-screen play not applying and the user having pressed home, the frame is
        // painted black.
        boolean isPlayOnLockScreen = mPlayOnLockScreen && !bHomeKey &&
                !isInMultiWindowMode();
        if (!isPlayOnLockScreen) {
            VLog.d("FTAG", "At this time POLS not Work!");
            if (bHomeKey) {
                if (null != mFrame) {
                    mFrame.setBackground(new ColorDrawable(android.graphics.Color.BLACK));
                }
            }
        }

        if (mLeccpManager != null && !mIsTransitioningToDlna) {
            mLeccpManager.stopActiveWifiDiscovery();
        }
    }

    // Removes the rotation watcher. The cover case skips the stop work, and multi-window runs
    // callPause here because onPause did not.
    public void onStop() {
        VLog.e("mediaview activity", "onStop : " + this);
        IWindowManager mgr = IWindowManager.Stub.asInterface(
                ServiceManager.checkService("window"));
        if (mgr != null) {
            try {
                mgr.removeRotationWatcher(mRotationWatcher);
            } catch (RemoteException e) {
                VLog.e(e.toString());
            }
        }
        if ((!mPlayOnLockScreen && mQuickCoverClosed)) {
            VLog.d("MediaView", "onStop =" + mQuickCoverClosed);
        } else {
            if (isInMultiWindowMode()) {
                callPause();
            }
            callStop();
        }
        super.onStop();
    }

    // Runs the resume steps: DSDP hand-off, locked-file exit, auto-play exception bookkeeping,
    // touch-lock restore, receiver registration, then either loading the URI or postponing behind
    // the lock screen. It ends by refreshing subtitles, rotation, the GIF foreground state and the
    // title.
    public void callResume() {
        VLog.d("mediaview activity", "callResume");

        // If a second display is available, playback moves there first. This method stops only
        // when overlay permission is granted.
        if (isDSDPAvailable() && !mVideoUri.isFromTrashCan()) {
            goToDSDP(true);
            if (PermissionUtil.isAllowedSystemAlertWindow(this)) {
                return;
            }
        }

        // A locked file marked on pause finishes with allow-locked-album set to false.
        if (VideoLockUtil.isFinishWhilePlayingLockFile()) {
            VideoLockUtil.setFinishWhilePlayingLockFile(false);

            if (VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
                VLog.d("MediaView", "mVideoUri.getUri(): " + mVideoUri.getUri().toString());
                Intent intent = new Intent();
                intent.putExtra("allow-locked-album", false);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
        }

        // A dialog still on screen keeps playback from starting automatically
        if ((this.mDetailInfoDlg != null && this.mDetailInfoDlg.isShowing()) ||
            (this.mLgeGifMaker != null && this.mLgeGifMaker.isShowing()) ||
            (this.mCopyrightDlg != null && this.mCopyrightDlg.isShowing())) {
            // Any of these dialogs still showing blocks auto-play through
            // EXCEPTION_WINDOWFOCUS_LOSS.
            setIsAutoPlayScenarioExceptionCase(true, EXCEPTION_WINDOWFOCUS_LOSS);
        }

        // EXCEPTION_MULTIWINDOW_CHANGED_AT_ONPAUSE_STATE is recorded only on a fresh resume in
        // multi-window mode with no other case already set. Otherwise only that case is cleared,
        // and other recorded cases stay.
        if (!mMediaViewRestart && isInMultiWindowMode() &&
                mMultiWindowModeCall && mAutoPlayScenarioExceptionCaseID == -1) {
            setIsAutoPlayScenarioExceptionCase(true, EXCEPTION_MULTIWINDOW_CHANGED_AT_ONPAUSE_STATE);
        } else if (getIsAutoPlayScenarioExceptionCase() && getIsAutoPlayScenarioExceptionCaseID() == EXCEPTION_MULTIWINDOW_CHANGED_AT_ONPAUSE_STATE) {
            setIsAutoPlayScenarioExceptionCase(false, -1);
        }

        // Touch lock on the default display hides the system bars again and disables the status
        // bar. On another display they are enabled and the window is flagged as locked.
        if (mTouchLocked) {
            if (getDisplay().getDisplayId() == 0) {
                setHomeKeyLockStatus(mTouchLocked);
                SystemUIUtil.setStatusBarOperationEnable(false, mStatusBarService);
                View view = getWindow().getDecorView();
                int uiOptions = view.getSystemUiVisibility();
                uiOptions |= (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                        View.SYSTEM_UI_FLAG_FULLSCREEN);
                view.setSystemUiVisibility(uiOptions);
            } else {
                SystemUIUtil.setStatusBarOperationEnable(true, mStatusBarService);
                SystemUIUtil.setNaviagtionIconEnable(true, getWindow().getDecorView());
                VideoUtil.setLockStatus(getWindow(), true);
            }
        }
        // Returning clears the home-key mark set by callUserLeaveHint.
        bHomeKey = false;
        if (mMediaControlLayout != null) {
            mMediaControlLayout.changeControlLayout();
        }

        VideoUtil.sendIntent(mContext,
                "com.lge.videoplayer.intent.action.PLAYING_STARTED");
        sendBroadcast(new Intent("lge.intouch.cache.stop"));

        // Each receiver registers once, guarded by its flag. unregisterListenerOnPause undoes
        // these registrations.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
        if (mPowerOffReceiver != null && !mPowerOffReceiverInit) {
            registerReceiver(mPowerOffReceiver, intentFilter, null, null);
            mPowerOffReceiverInit = true;
        }

        intentFilter = new IntentFilter();
        intentFilter.addAction("lge.quickmemo.intent.action.QMEMO_OVERLAY_CLOSED");
        if (mQMemoOverlayReceiver != null && !mQMemoOverlayReceiverInit) {
            registerReceiver(mQMemoOverlayReceiver, intentFilter, null, null);
            mQMemoOverlayReceiverInit = true;
        }

        registerDisplayManagerListener();
        registerTouchAreaContentObserver();

        intentFilter = new IntentFilter();
        intentFilter.addAction("com.lge.statusbar.expanded");
        intentFilter.addAction("com.lge.statusbar.collapsed");
        if (mStatusBarReceiver != null && !mStatusBarReceiverInit) {
            registerReceiver(mStatusBarReceiver, intentFilter);
            mStatusBarReceiverInit = true;
        }

        // mLeccpListenerInit lets unregisterListenerOnPause release this listener.
        if (mLeccpManager != null) {
            mLeccpManager.register(mLeccpListener);
            mLeccpListenerInit = true;
        }

        intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.DREAMING_STOPPED");
        if (!mDreamingServiceReceiverInit && mDreamingReceiver != null) {
            registerReceiver(mDreamingReceiver, intentFilter);
            mDreamingServiceReceiverInit = true;
        }

        // Unregistered again in unregisterListenerOnPause.
        mMiniViewChecker.register();

        if (mDirectBeam != null) {
            mDirectBeam.resume();
        }

        setActionBarTitle();
        if (mOptionMenuVisible) {
            setIsAutoPlayScenarioExceptionCase(true, EXCEPTION_PAUSE_BY_OPTION);
        }

        VLog.d("MediaView", "VideoUtil.sIsLockScreen : " + VideoUtil.sIsLockScreen);
        // The lock flag is recomputed from interactivity, so a flag left from an earlier
        // screen-off is cleared when the screen is on.
        if (mPowerManager != null && VideoUtil.sIsLockScreen) {
            VideoUtil.sIsLockScreen = !mPowerManager.isInteractive();
        }
        // Behind a locked keyguard, loading waits for ACTION_USER_PRESENT. A pending delete skips
        // the wait.
        if (VideoUtil.sIsLockScreen && (mKeyguardManager == null || mKeyguardManager.isKeyguardLocked()) && !mTryToDelete) {
            VLog.d("MediaView", "+++[onResume] mPostponeResumeFromLock is changed True");
            this.mPostponeResumeFromLock = true;

        } else {
            if (VideoUtil.sIsLockScreen) {
                VideoUtil.sIsLockScreen = false;
            }

            if (mLgeVideoView != null) {
                mLgeVideoView.registerAll();
                if (mLgeVideoView.isSetSurfaceHolder()) {
                    mLgeVideoView.setVideoURI(mVideoUri.getUri());
                }
            }
        }
        // With auto-rotate on, secure mode follows the sensor and otherwise the orientation is
        // unspecified.
        if (!SensorUtil.getIsAutoRotateOff(mContext)) {
            if (this.mIsSecureMode) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            }
        }
        VLog.d("MediaView", "[onResume] : " + VideoUtil.sIsLockScreen + "[mPostponeResumeFromLock]" + mPostponeResumeFromLock);
        // A subtitle change from settings is applied once and cleared. Otherwise the current
        // subtitle reapplies its preference.
        if (mSubtitleManager != null) {
            VLog.d("MediaView", "getSubtitleSetting() [" + mSubtitleManager.getSubtitleSetting() + "]");
            if (mSubtitleManager.getSubtitleSetting()) {
                mSubtitleManager.setSubtitleSetting(false);
                mSubtitleManager.setPreferSubtitle();
            } else if (mSubtitleManager.getPlaySubtitle() != null) {
                mSubtitleManager.getPlaySubtitle().setPreferSubtitle();
            }
        }

        // Outside multi-window, rotation is restored to the user's choice when auto-rotate is off,
        // and reset otherwise.
        if (!isInMultiWindowMode() && mMPActionBar != null && mMPActionBar.getMPRotate() != null) {
            if (SensorUtil.getIsAutoRotateOff(mContext)) {
                mMPActionBar.getMPRotate().restoreScreenRotate();
            } else {
                mMPActionBar.getMPRotate().rotationDegreeInit();
            }
        }
        if (mGifMakerService != null) {
            if (mLgeGifMaker != null && mLgeGifMaker.isShowing()) {
                mGifMakerService.setIsForeground(true);
            }
        }
        // The title reflects 360 sound mode again after a return.
        if (mIs360SoundMode) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            mMPActionBar.setActionBarTitle(mContext.getString(R.string.sp_3d_surrond));
        } else {
            getActionBar().setDisplayHomeAsUpEnabled(false);
            setActionBarTitle();
        }
    }

    // Decides whether callResume runs. It is skipped on the first resume after create and when the
    // cover closed with lock-screen play off. In single-window it always runs. In multi-window it
    // runs only with no player or after a delete result.
    @Override
    public void onResume() {
        VLog.d("mediaview activity", "onResume : " + this);
        if (!mMediaViewStart) {
            if (getIntent().hasExtra("from_resumeplay")) {
                mMediaViewStart = true;
                getIntent().removeExtra("from_resumeplay");
            }
        }
        // If onStart ran, mMediaViewStart is true and this is false unless saved state said the
        // video was playing. A from_resumeplay extra counts as a start.
        mMediaViewResumeCheck = !mMediaViewStart || mSavedPlayingPause;
        mMediaViewStart = false;
        // Only the instance on the default display is stored in the static handle.
        if (getDisplay().getDisplayId() == Display.DEFAULT_DISPLAY) {
            setMediaViewActivity(this);
        }

        if ((!mPlayOnLockScreen && mQuickCoverClosed) || mActivityCreated) {
            VLog.d("MediaView", "onResume =" + mQuickCoverClosed);
            mActivityCreated = false;
        } else if (!isInMultiWindowMode()) {
            // After a configuration recreate, the second-stage setup runs if the view has not
            // built its UI.
            if (getLastNonConfigurationInstance() != null && !mLgeVideoView.getUIInitialized()) {
                VLog.d("MediaView", "Need callCreate");
                callCreate();
            }
            callResume();
        } else if (mMediaViewResumeCheck && mMediaPlayer == null) {
            VLog.d("MediaView", "Acitivity is not multi window, MediaPlayer is null");
            callResume();
        } else if (mNeedToCallResume) {
            mNeedToCallResume = false;
            callResume();
        }
        if (mSubtitleManager != null) {
            // The video track list is rebuilt from the current player on every resume.
            mSubtitleManager.createVideoTrack(mMediaPlayer);
        }
        mLgeDTS.onResume();
        super.onResume();
        VLog.d("MediaView", "onResume end");
    }

    // Tracks the default-display instance, requests focus again when playing while muted, adjusts
    // touch-lock system UI per display, and recomputes the size. The view gets the new size
    // directly only when not resumed.
    @Override
    public void onMovedToDisplay(int displayId, Configuration configuration) {
        super.onMovedToDisplay(displayId, configuration);
        VLog.d("MediaView", "displayId : " + displayId);

        if (displayId == Display.DEFAULT_DISPLAY) {
            setMediaViewActivity(this);
        } else if (getMediaViewActivity() == this) {
            setMediaViewActivity(null);
        }

        if (mLgeVideoView.isPlaying() && isMuted && !mLgeVideoView.isVideoOnlyContent()) {
            audioFocusRequest();
        }

        if (VideoUtil.isGestureOn(mContext)) {
            // Display id 1 is treated as the secondary screen for touch-lock UI. Other ids change
            // nothing here.
            if (mTouchLocked && displayId == Display.DEFAULT_DISPLAY) {
                SystemUIUtil.setStatusBarOperationEnable(false, mStatusBarService);
                SystemUIUtil.setNaviagtionIconEnable(false, getWindow().getDecorView());

            } else if (mTouchLocked && displayId == 1) {
                SystemUIUtil.setStatusBarOperationEnable(true, mStatusBarService);
                SystemUIUtil.setNaviagtionIconEnable(mFullScreenOnlyContent ? false : true, getWindow().getDecorView());
            }
        } else {
            if (mTouchLocked) {
                VideoUtil.setLockStatus(getWindow(), true);
            }
        }
        setDisplaySize();
        if (!isResumed()) {
            mLgeVideoView.setDisplaySize(mScreenWidth, mScreenHeight);
        }
    }

    // The version check starts once. Any exception is logged so resume completes.
    @Override
    protected void onPostResume() {
        super.onPostResume();

        try {
            if (mVersionCheckTask == null) {
                mVersionCheckTask = new VersionCheckTask();
                mVersionCheckTask.execute(mContext);
            }
        } catch (Exception e) {
            VLog.e("MediaView", e.getLocalizedMessage());
        }
    }

    // Dialogs tied to the current item are closed when an item changes or the activity is
    // destroyed.
    private void dismissPopup() {
        if (mPermissionDlg != null) {
            mPermissionDlg.dismiss();
            mPermissionDlg = null;
        }

        if (mLgeGifMaker != null) {
            mLgeGifMaker.dismissGIFMakingDialog();
        }

        if (mCopyrightDlg != null) {
            mCopyrightDlg.dismiss();
            mCopyrightDlg = null;
        }

        if (mLgeVideoView != null && mLgeVideoView.errorDlg != null) {
            mLgeVideoView.errorDlg.dismiss();
            mLgeVideoView.errorDlg = null;
        }
    }

    // Replaces the current item with the new intent's URI and restarts playback through
    // playNewIntentUri. An NFC intent keeps the current URI and records the player id instead.
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        VLog.d("mediaview activity", "onNewIntent");
        this.mAnimatedPopoutContent = false;
        mVideoBundle = null;

        Uri uri = intent.getData();

        // A missing URI or a finishing activity leaves everything unchanged, except that the
        // popout flag and bundle were already cleared above.
        if (uri == null || this.isFinishing()) {
            VLog.e("MediaView", "uri is null or is finishing");
            return;
        }

        // For NFC the beam URI stays the current one and mVideoUri does not change.
        if ("NFC".equals(intent.getStringExtra("FromApp"))) {
            VLog.i("MediaView", "NFC Tag Complete!!");
            setDirctBeamUri(mVideoUri.getUri());
            sPlayerId = intent.getStringExtra("PlayerID");
            VLog.i("MediaView", "sPlayerId : " + sPlayerId);
            mPlayGoOn = true;
        } else {
            Uri usableUri = VideoUri.getUsableUri(intent.getData(), this);
            getIntent().setDataAndType(usableUri, intent.getType());
            try {
                if ("file".equals(usableUri != null ? usableUri.getScheme() : null)) {
                    String path = VideoUtil.getFilePath(mContext, usableUri);

                    if (path != null) {
                        mVideoUri.setUri(Uri.fromFile(new File(path)));
                    } else {
                        mVideoUri.setUri(usableUri);
                    }
                } else {
                    mVideoUri.setUri(usableUri);
                }
            } catch (NullPointerException e) {
                VLog.e("MediaView", e.getLocalizedMessage());
            }

            setDirctBeamUri(uri);
        }

        // The title is refreshed before the null check, so it matches whatever mVideoUri now
        // holds.
        setActionBarTitle();

        if (mVideoUri.getUri() == null) {
            VLog.d("MediaView", "mVideoUri.getUri() is null");
            return;
        }
        mIsCNASContent = mVideoUri.isCNASContent();

        // Bundle detection runs on the new intent before it becomes the activity's intent.
        checkVideoBundle(intent);

        dismissPopup();
        setIntent(intent);
        if (intent.hasExtra("sort") || intent.hasExtra("bucketid")) {
            mVideoUri.setSortOrBucketId(true);
            if (mMediaControlLayout != null) {
                mMediaControlLayout.requestQuery(mContext);
            }
        } else {
            mVideoUri.setSortOrBucketId(false);
        }

        // When lock-screen play would keep the old item playing, it is stopped here, so the new
        // URI starts from a stopped player.
        if (!isInMultiWindowMode() && mPlayOnLockScreen && !bHomeKey && !mPostponeResumeFromLock && mLgeVideoView != null) {
            mLgeVideoView.setIsPlayingBeforeOnPause(true);
            mLgeVideoView.stopPlayback();
        }
        // The previous item's subtitle path and track state are dropped.
        mVideoUri.setSubtitlePath(null);
        VLog.i("MediaView", "[onNewIntent] mVideoUri.getUri(): " + mVideoUri.getUri().toString());

        if (mSubtitleManager != null) {
            mSubtitleManager.initTrackInfo();
            mSubtitleManager.initFCC();
            mSubtitleManager.setExternalSubtitleSelected(true);
        }

        getBookmarkExceptionCase(intent);
        // A new intent always blocks auto-play through EXCEPTION_NEWINTENT.
        setIsAutoPlayScenarioExceptionCase(true, EXCEPTION_NEWINTENT);

        if (intent.hasExtra("from_resumeplay")) {
            mPlayGoOn = true;
        }

        // The caller's orientation is applied only when it differs and no NFC or resume-play flag
        // is set.
        if (!mPlayGoOn) {
            if (intent.hasExtra("android.intent.extra.screenOrientation")) {
                int orientation = intent.getIntExtra("android.intent.extra.screenOrientation", -1);
                if (orientation != getRequestedOrientation()) {
                    setRequestedOrientation(orientation);
                }
            }
        }
        VideoLockUtil.setFinishWhilePlayingLockFile(false);
        if (mLgeVideoView != null) {
            this.mLgeVideoView.playNewIntentUri(mVideoUri.getUri());
        }
    }
    // DELETE_REQUEST_CODE equals GALLERY_TRASHCAN_REQUEST_CODE and SMART_SHARE_CODE equals
    // SMART_SHARE_PUSH_DIALOG, so results for either name land in the cases below.
    private static final int DELETE_REQUEST_CODE = 106;
    private static final int SMART_SHARE_CODE = 103;
    private static final int SUBTITLE_REQUEST_CODE = 100;
    private static final int EXIT_FS_CODE = 107;
    private static final int MTV_3D_VIEW_CODE = 105;

    // Swallows every key until playback is ready, unless the content is CNAS. Then back steps out
    // of zoom, 360 mode, touch lock and visible controls before leaving. Media keys go to the
    // control layout, and the menu and power keys have their own rules.
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Returning true marks the key as consumed, so nothing else sees it before playback is
        // ready.
        if (mLgeVideoView != null && !mLgeVideoView.isInPlaybackState() && !isCNASContent()) {
            VLog.d(TAG, "skip dispatchKeyEvent");
            return true;
        }

        int keyCode = event.getKeyCode();
        int action = event.getAction();
        VLog.d(TAG, "keyCode" + keyCode + ":" + "KeyEvent" + action);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                if (mGestureManager != null) {
                    // Zoom is read before the event is passed on, so a back press that ends zoom
                    // is consumed.
                    boolean zoomed = mGestureManager.getIsZoomed();
                    if (!mTouchLocked) {
                        mGestureManager.setKeyEvent(event);
                    }
                    if (zoomed) {
                        return true;
                    }
                }

                if (action == KeyEvent.ACTION_UP) {
                    if (mIs360SoundMode) {
                        mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(true);
                        TurnOffSoundControl(true);
                        return true;
                    }
                    if (mMediaControlLayout != null) {
                        if (mTouchLocked) {
                            mMediaControlLayout.showTouchUnlockIconDuration();
                            return true;
                        } else if (mLgeVideoView != null && mMediaControlLayout.isShowing()) {
                            mLgeVideoView.hideLayout(true, true, true);
                            // On hardkeyless builds, the back press that hides the controls also
                            // falls through to the default handling.
                            if (VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED) {
                                break;
                            } else {
                                return true;
                            }
                        }
                    }
                } else if (action == KeyEvent.ACTION_DOWN) {
                    // Back down resets volume and brightness gestures and closes subtitle sync
                    // first.
                    resetVolBrtGesture();
                    if (getSubtitleSyncControlShow()) {
                        subtitleSyncControlHide();
                        if (mMediaControlLayout != null) {
                            mMediaControlLayout.setVisibilityGradationTop(View.GONE);
                        }
                        return true;
                    }
                    // Paints the window black ahead of the exit, except in secure mode.
                    if (mIsSecureMode != true) {
                        getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                    }
                    if (mRootView != null) {
                        mRootView.setBackground(null);
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_HOME: {
                if (action == KeyEvent.ACTION_UP) {
                    if (mTouchLocked && mMediaControlLayout != null) {
                        mMediaControlLayout.showTouchUnlockIconDuration();
                        return true;
                    }
                }
                break;
            }
            // Eject always finishes.
            case KeyEvent.KEYCODE_MEDIA_EJECT: {
                finish();
                return true;
            }
            case KeyEvent.KEYCODE_APP_SWITCH: {
                // Action 1 is ACTION_UP. Under touch lock the unlock icon is shown and the key is
                // consumed.
                if (1 == action && mTouchLocked && mMediaControlLayout != null) {
                    mMediaControlLayout.showTouchUnlockIconDuration();
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE: {
                // These keys are consumed only when the control layout takes them. Otherwise false
                // is returned without calling the superclass.
                return mMediaControlLayout != null
                        && mMediaControlLayout.dispatchKeyEvent(event);
            }
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: {
                return mMediaControlLayout != null
                        && mMediaControlLayout.dispatchKeyEvent(event);
            }
            case KeyEvent.KEYCODE_SEARCH: {
                if (mTouchLocked) {
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // Left and right go to the controls only while the seek bar has focus.
                if (mMediaControlLayout != null && mMediaControlLayout.hasSeekBarFocus()) {
                    return mMediaControlLayout.dispatchKeyEvent(event);
                }
                break;
            }
            case KeyEvent.KEYCODE_MENU: {
                if (mSubtitleSyncControl != null
                        && mSubtitleSyncControl.getSubtitleSyncControlShow()) {
                    return true;
                }
                // A cancelled menu release is consumed so the menu does not open.
                if (action == KeyEvent.ACTION_UP && event.isCanceled()) {
                    return true;
                }
                if (mTouchLocked && mMediaControlLayout != null) {
                    mMediaControlLayout.showTouchUnlockIconDuration();
                    return true;
                }
                if (mLgeVideoView != null
                        && mLgeVideoView.errorDlg != null
                        && mLgeVideoView.errorDlg.isShowing()) {
                    closeOptionsMenu();
                }
                break;
            }
            // Without touch control areas, a power release during lock-screen play puts the device
            // to sleep directly and marks screen off, so the receiver sees the flag.
            case KeyEvent.KEYCODE_POWER: {
                VLog.d(TAG, "KEYCODE_POWER");
                if (!VideoUtil.getTouchControlAreasOn(this)) {
                    if (mPlayOnLockScreen && !isInMultiWindowMode()) {
                        VLog.d(TAG, "KEYCODE_POWER on mScreenOff=" + mScreenOff + ", VideoUtil.sIsLockScreen=" + VideoUtil.sIsLockScreen);
                        if (KeyEvent.ACTION_UP == action && !mScreenOff && !VideoUtil.sIsLockScreen) {
                            mScreenOff = true;
                            mPowerManager.goToSleep(SystemClock.uptimeMillis());
                        }
                    }
                }
                break;
            }
            default:
                break;
        } // end switch(keycode)

        return super.dispatchKeyEvent(event);
    }

    // Handles results from delete, smart share, settings, exit and the 3D or editor flows. Several
    // request codes share a value with another constant, so each case serves both launches.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        VLog.i(TAG, "onActivityResult(): requestCode:" + requestCode + ", resultCode:" + resultCode + ", data:" + data);

        switch (requestCode) {
            case DELETE_REQUEST_CODE: {
                // Set whatever the result code.
                mIsDeleted = true;
                if (resultCode == Activity.RESULT_OK) {
                    MltUtil.sendIntent(mContext, "Video_Delete");
                    // With auto-next (after-play setting 1) and a next item, playback moves on and
                    // onResume is called directly. mNeedToCallResume makes its multi-window branch
                    // run callResume.
                    if (mDoAfterPlay == 1
                            && mMediaControlLayout.hasNext()) {
                        setIsAutoPlayScenarioExceptionCase(true, EXCEPTION_DELETE);
                        mMediaControlLayout.setNextUri();
                        mNeedToCallResume = true;
                        ((MediaView) mContext).onResume();
                    } else {
                        finish();
                    }
                } else {
                    resumeByOptionMenu();
                }
                if (!isFinishing() && VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
                    VideoLockUtil.setFinishWhilePlayingLockFile(false);
                }
                mTryToDelete = false;
                break;
            }
            case SMART_SHARE_CODE: {
                // A card other than local moves playback to DLNA. Anything else clears the
                // selected item. Multi-window resumes here because the window stayed visible.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String cardId = data.getStringExtra("renderer_card_id");
                    VLog.i(TAG, "cardId : " + cardId);
                    if (!("local".equals(cardId)) && (cardId != null)) {
                        boolean autoConnect = data.getBooleanExtra("auto_connect", false);
                        goToDLNA(cardId, autoConnect);
                    }
                } else {
                    mSelectedOptionItem = VMenu.SELECTED_ITEM_NONE;
                }
                if (isInMultiWindowMode()) {
                        callResume();
                }
                break;
            }
            case SUBTITLE_REQUEST_CODE: {
                if (mSubtitleManager != null && data != null &&
                        data.hasExtra("external_subtitle_selected")) {
                    mSubtitleManager.setExternalSubtitleSelected(
                            data.getBooleanExtra("external_subtitle_selected", true));
                }
                // The after-play setting is read again, since the settings screen may have changed
                // it.
                mDoAfterPlay = pref.getInt("set_do_after_play", 0);
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        String strSubtPath = data.getStringExtra("subtitle_path");
                        if (strSubtPath != null) {
                            VLog.i(TAG, mVideoUri + " subtitle path is " + strSubtPath);

                            mVideoUri.setSubtitlePath(strSubtPath);
                            if (mSubtitleManager != null) {
                                mSubtitleManager.setExternalSubtitleSelected(true);
                            }

                            if (mSubtitleSyncControl != null) {
                                mSubtitleSyncControl.setSubtitleSyncTimeVal(0.0F);
                            }
                        }
                        // set audio track index.
                        int audioLangIdx = data.getIntExtra(
                                "audiotrack_menu_idx", -1);
                        VLog.i(TAG, " audioLangIdx is " + audioLangIdx);
                        // The index is applied at the next onPrepared.
                        if (audioLangIdx != -1) {
                            VLog.i(TAG, " mSubtitleManager is " + mSubtitleManager);
                            mAudioLangIdx = audioLangIdx;
                        }
                        // Timed text settings are applied only when the result says they changed.
                        if (data.hasExtra("timedtext_setting_updated")) {
                            if (data.getBooleanExtra("timedtext_setting_updated", false)
                                    && mSubtitleManager != null) {
                                mSubtitleManager.changedTimeText(data);
                            }
                        }
                    }
                } else if (resultCode == 1) {
                    if (mSubtitleSyncControl != null) {
                        mSubtitleSyncControl.subtitleSyncControlShow();
                    }
                    if (mSubtitleManager != null) {
                        mSubtitleManager.changedTimeText(data);
                    }
                }
                // allow-locked-album decides whether a locked file may keep playing. A missing
                // extra or missing data counts as allowed.
                if (VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
                    boolean allowView = data != null ? data.getBooleanExtra(
                            "allow-locked-album", true) : true;
                    VLog.i(TAG, "after setting subtitle --> allowView: " + allowView);
                    if (allowView) {
                        VideoLockUtil.setFinishWhilePlayingLockFile(false);
                    } else {
                        VideoLockUtil.setFinishWhilePlayingLockFile(true);
                    }
                }
                break;
            }
            case EXIT_FS_CODE: {
                if (resultCode == Activity.RESULT_OK) {
                    // Same handling as a delete result, but without calling onResume directly.
                    if (mDoAfterPlay == 1
                            && mMediaControlLayout.hasNext()) {
                        setIsAutoPlayScenarioExceptionCase(true, EXCEPTION_DELETE);
                        mMediaControlLayout.setNextUri();
                    } else {
                        finish();
                    }
                }
                break;
            }
            case MTV_3D_VIEW_CODE: {
                // RESULT_OK with data switches to the returned URI and resets the bundle, tracks,
                // speed and content type. Otherwise reason 2, set by requestEdit, restarts
                // playback.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    mVideoBundle = null; //invalidate the existing bundle
                    setIntent(data);
                    Uri uri = data.getData();
                    if (mSubtitleManager != null) {
                        mSubtitleManager.initTrackInfo();
                    }
                    if (uri != null) {
                        if (mLgeVideoView != null) {
                            mLgeVideoView.setVideoURI(uri);
                        } else {
                            mVideoUri.setUri(uri);
                        }
                        setDirctBeamUri(uri);
                        // report the new uri as the activity's result
                        setResult(RESULT_OK, new Intent().setData(uri));
                        setActionBarTitle();
                        if (mMediaControlLayout != null){
                            mMediaControlLayout.reQueryStart(uri);
                        }
                        checkVideoBundle(data);
                    }

                    if (mVideoSpeedCtrl != null) {
                        mVideoSpeedCtrl.setCurrentPlaySpeed(1.0F);
                    }

                    // The content type goes back to general video and is passed to the layout and
                    // speed control, because no info code for the new item has arrived yet.
                    mContentType = VConstants.MEDIA_INFO_PLAY_GENERAL_VIDEO;
                    if (mMediaControlLayout != null){
                        mMediaControlLayout.onInfo(mContentType, 0);
                    }
                    if (mVideoSpeedCtrl != null) {
                        mVideoSpeedCtrl.onInfo(mContentType, 0);
                    }
                } else {
                    if (mPauseReason == 2) {
                        mLgeVideoView.start(true);
                    }
                }
                break;
            }
            default:
                break;

        }
    }

    // Camera, delete, DVR, set-top power and contacts keys are consumed, except on 12-key builds
    // where they fall through.
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        VLog.d(TAG, "onKeyUp : keyCode : " + keyCode);

        switch (keyCode) {
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_DVR:
            case KeyEvent.KEYCODE_STB_POWER:
            case KeyEvent.KEYCODE_CONTACTS: {
                if (getResources().getConfiguration().keyboard == Configuration.KEYBOARD_12KEY) {
                    break;
                }
                return true;
            }
            // Center shows the controls when hidden and subtitle sync is closed. Focus then moves
            // unless touch-locked.
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                resetVolBrtGesture();
                /* check subtitle sync control show or not */
                if (!isShowing() && !getSubtitleSyncControlShow()) {
                    if (mLgeVideoView != null) {
                        mLgeVideoView.showLayout(true, true, true);
                        if (!mTouchLocked && mPlayerFocus != null) {
                            mPlayerFocus.onKeyUp(keyCode, event);
                        }
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (isShowing() && mPlayerFocus != null) {
                    mPlayerFocus.onKeyUp(keyCode, event);
                }
                if (mMediaControlLayout != null) {
                    mMediaControlLayout.resetFadeoutTimer();
                }
                break;
            }
            // Key codes 165 and 166 only show the unlock icon under touch lock.
            case 165:
            case 166: {
                if (mTouchLocked && mMediaControlLayout != null) {
                    mMediaControlLayout.showTouchUnlockIconDuration();
                    return true;
                }
                break;
            }
        }

        return super.onKeyUp(keyCode, event);
    }

    // Enter toggles the controls. D-pad keys move focus with the speed buttons' enabled state.
    // Volume keys hide the controls outside calls. Menu shows the controls when hidden.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        VLog.d(TAG, "onKeyDown : keyCode : " + keyCode);

        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER: {
                if (isShowing()) {
                    if (mLgeVideoView != null) {
                        mLgeVideoView.hideLayout(false, true, true);
                    }
                } else {
                    if (mLgeVideoView != null) {
                        mLgeVideoView.showLayout(true, true, true);
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                if (mPlayerFocus != null) {
                    mPlayerFocus.onKeyDown(keyCode, event, getSubtitleSyncControlShow(),
                            mVideoSpeedCtrl.getSpeedDownBtnEnable(),
                            mVideoSpeedCtrl.getSpeedUpBtnEnable());
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (isShowing() || getSubtitleSyncControlShow()) {
                    if (mPlayerFocus != null) {
                        mPlayerFocus.onKeyDown(keyCode, event, getSubtitleSyncControlShow(),
                                mVideoSpeedCtrl.getSpeedDownBtnEnable(),
                                mVideoSpeedCtrl.getSpeedUpBtnEnable());
                    }
                }
                if (mMediaControlLayout != null) {
                    mMediaControlLayout.removeFadeOutTime();
                }
                break;
            }
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                // During a call the volume keys keep their default handling only.
                if (mPhoneState != null && mPhoneState.getCallState()) {
                    break;
                }
                resetVolBrtGesture();
                if (isShowing() && mLgeVideoView != null) {
                    mLgeVideoView.hideLayout(true, true, true);
                }
                break;
            }
            case KeyEvent.KEYCODE_DPAD_CENTER: {
                if (isShowing()) {
                    if (mLgeVideoView != null && mPlayerFocus != null) {
                        mLgeVideoView.requestFocus();
                        mPlayerFocus.onKeyDown(keyCode, event, getSubtitleSyncControlShow(),
                                mVideoSpeedCtrl.getSpeedDownBtnEnable(),
                                mVideoSpeedCtrl.getSpeedUpBtnEnable());
                    }
                }
                break;
            }
            case KeyEvent.KEYCODE_MENU: {
                if (!isShowing()) {
                    if (mLgeVideoView != null) {
                        mLgeVideoView.showLayout(true, true, true);
                    }
                }
                break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    // Exceptions are logged, so callers in the lifecycle are never interrupted.
    protected void setHomeKeyLockStatus(boolean isLocked) {
        try {
            VLog.d(TAG, "setHomekeyLockStatus = " + isLocked);
            VideoUtil.setLockStatus(getWindow(), isLocked);
        } catch (Exception e) {
            VLog.e(TAG, "Exception!!!", e);
        }
    }
    
    // The cover display counts as enabled for cover display state 3 with cover state 0, the same
    // test the focus-gain branch uses.
    private boolean isCoverDisplayEnabled() {
        boolean isOn = mDisplayManagerHelper.getCoverDisplayState() == 3;
        return isOn && mDisplayManagerHelper.getCoverState() == 0;
    }
    
    // Launches device selection with the file path. With Wi-Fi the local card is preselected, and
    // without it no_device is sent. A missing app is only logged.
    public void startSmartShareManagerActivity(boolean isWifiEnabled) {
        VLog.i(TAG, "isWifiEnabled : " + isWifiEnabled);
        Intent intentLaunchSmartshareManager = new Intent("com.lge.smartshare.connect_wizard.SELECT_PUSH_DEVICE");
        ArrayList<String> arrayInputPath = new ArrayList<String>();
        String filepath = VideoUtil.getFilePath(mContext, mVideoUri.getUri());
        if (filepath != null) {
            arrayInputPath.add(filepath);
            intentLaunchSmartshareManager.putExtra("path_for_fileshare", arrayInputPath);
        }

        if (isWifiEnabled) {
            intentLaunchSmartshareManager.putExtra("renderer_card_id", "local");
        } else {
            // no device case
            intentLaunchSmartshareManager.putExtra("no_device", true);
        }

        try {
            startActivityForResult(intentLaunchSmartshareManager, SMART_SHARE_CODE);
        } catch (ActivityNotFoundException e) {
            VLog.e(TAG, "ActivityNotFoundException");
        }
    }


    public int isSmartShareSupportedFile() {
        int bRet = 2;

        if (isLockedFileUri()) {
            return bRet;
        }

        Uri uriToBe = null;

        // A file path is resolved to a media store URI only for an item that has an id.
        if (mVideoUri.getCurrentId() != -1) {
            uriToBe = VideoUtil.getUriFromFilePath(this, mVideoUri.getUri().getPath());
        }

        if (!mVideoUri.getUri().toString().startsWith("content://media") && uriToBe == null) {
            return bRet;
        }

        if (!mVideoUri.getUri().toString().startsWith("content://media") && uriToBe == null) {
            String fullPathUri = mVideoUri.getUri().toString();
            if (fullPathUri == null) {
                return bRet;
            }

            if ("content".equals(mVideoUri.getUri().getScheme())) {
                return bRet;
            }

            int lastSlashIndex = fullPathUri.lastIndexOf('/') + 1;
            if (lastSlashIndex == -1) {
                return bRet;
            }

            try {
                int currentId = Integer.parseInt(fullPathUri.substring(lastSlashIndex));
                VideosDataBase.ContentDetail contentDetail =
                        VideosDataBase.getContentDetail(getContentResolver(), currentId);
                if (contentDetail != null && contentDetail.protected_type > 0) {
                    bRet = 1;
                } else {
                    bRet = 0;
                }
            } catch (NumberFormatException ex) {
               VLog.e("MediaView", ex.getLocalizedMessage());
            }
        } else {
            // The row's protected_type above 0 means protected, giving 1. A missing row gives 0.
            VideosDataBase.ContentDetail contentDetail =
                    VideosDataBase.getContentDetail(getContentResolver(), mVideoUri.getCurrentId());
            if (contentDetail != null && contentDetail.protected_type > 0) {
                bRet = 1;
            } else {
                bRet = 0;
            }
        }

        VLog.d("MediaView", "[isSmartShareSupportedFile] shareType : " + bRet);

        return bRet;
    }

    // Capture is refused without a URI, for non-CNAS DRM, for non-sharable DRM and in 360 sound
    // mode.
    public boolean isScreenCapturePossible() {

        if (mVideoUri == null) {
            VLog.d("MediaView");
            return false;
        }

        if (!mIsCNASContent && mVideoUri.isDrmContent()) {
            VLog.d("MediaView");
            return false;
        }

        if (!mVideoUri.isSharableDRM()) {
            VLog.d("MediaView");
            return false;
        }

        if (mIs360SoundMode) {
            return false;
        }

        VLog.d("MediaView");
        return true;
    }

    /**
     * Adds to isScreenCapturePossible. The menu is hidden for trash-can items, for a reported
     * video width or height of zero or less, for HDR10 content, and in multi-window mode. The
     * size check is skipped when no player exists.
     */
    public boolean isVisibleScreenShotMenu() {
        if (!isScreenCapturePossible()) {
            VLog.d("MediaView");
            return false;
        }

        if (mVideoUri.isFromTrashCan()) {
            VLog.d("MediaView");
            return false;
        }

        if (mMediaPlayer != null) {
            int videoWidth = mMediaPlayer.getVideoWidth();
            int videoHeight = mMediaPlayer.getVideoHeight();

            if (videoWidth <= 0 || videoHeight <= 0) {
                VLog.d("MediaView");
                return false;
            }
        }

        if (mContentType == VConstants.MEDIA_INFO_PLAY_HDR10_VIDEO) {
            return false;
        }

        return !isMultiWindowMode();
    }

    public GestureManager getGestureManager() {
        return mGestureManager;
    }

    public void setLgeAudioEffect(LgeAudioEffect audioEffect) {
        this.mLgeAudioEffect = audioEffect;
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    // Pauses through the control layout, so its buttons match the new state. The pause is marked
    // as the menu's, so resumeByOptionMenu can undo it.
    public void pauseByOptionMenu() {
        VLog.d("MediaView");

        if (mLgeVideoView != null) {
            // Drop a pending resume so playback does not restart while the option menu is open.
            if (mOptionMenuHandler != null) {
                mOptionMenuHandler.removeMessages(1);
            }

            if (mLgeVideoView.isPlaying()) {
                if (mMediaControlLayout != null) {
                    mMediaControlLayout.doPauseResume();
                }
                bPauseByOptionMenu = true;
            }
        }
    }

    // Resumes a stopped video if the menu paused it, or if no user pause is recorded in the global
    // state. The menu flag is cleared only when that happens.
    @Override
    public void resumeByOptionMenu() {
        VLog.d("MediaView");

        if (mLgeVideoView != null && !mLgeVideoView.isPlaying()) {
            if (bPauseByOptionMenu || !VideoUtil.sPauseState) {
                if (mMediaControlLayout != null) {
                    mMediaControlLayout.doPauseResume();
                }
                bPauseByOptionMenu = false;
            }
        }
    }

    // Reads the same flag as getPauseByOptionMenu.
    public boolean getResumeByOptionMenu() {
        return bPauseByOptionMenu;
    }

    public boolean getPauseByOptionMenu() {
        return bPauseByOptionMenu;
    }

    @Override
    public void onChangeDTSState(boolean on) {
        VLog.d("MediaView", "on : " + on);

        if (mMediaControlLayout != null && mMediaControlLayout.mMediaViewLayout != null) {
            mMediaControlLayout.mMediaViewLayout.setEnableDTSButton(on);
        }
    }

    // Screenshots are disabled while zoomed.
    @Override
    public void onZoomStateChanged(boolean isEnable) {
        VLog.d("MediaView", "state : " + isEnable);
        if (mMediaControlLayout != null) {
            mMediaControlLayout.setEnableScreenShotIcon(!isEnable);
        }
    }

    // The screenshot icon stays enabled in landscape, or whenever mini view is off.
    @Override
    public void onMiniViewStateChange(boolean isEnable, boolean isLandScreen) {
        VLog.d("MediaView", "on : " + isEnable + " , land : " + isLandScreen);
        if (mMediaControlLayout != null) {
            mMediaControlLayout.setEnableScreenShotIcon(isLandScreen || !isEnable);
        }
    }

    @Override
    public void hideSoundControlUI() {
        VLog.d("MediaView", "hideSoundControlUI");
        VLog.d("MediaView", "IsCleanViewSoundControl : "+IsCleanViewSoundControl);
        IsCleanViewSoundControl = false;
    }

    // While playing, the marker fades later. While paused it stays visible only when the controls
    // show.
    @Override
    public void completeUpdateSoundControlUI(){
        VLog.d("MediaView", "completeUpdateSoundControlUI");
        if(mLgeVideoView.isPlaying()){
            mSoundControlUI.setVisibleLater();
        }
        else{
            if(mMediaControlLayout.isShowing()){
                mSoundControlUI.keepVisibleUI();
            }
            else{
                mSoundControlUI.setVisibleLater();
            }
        }
    }

    // Looks the title up by id, falling back to an id derived from the URI. The unknown-file
    // string, a null title or an MMS intent shows no title.
    public void setActionBarTitle() {
        int currentId = mVideoUri.getCurrentId();
        if (currentId == -1) {
            currentId = VideoUtil.getIdFromUri(mContext, mVideoUri.getUri());
        }

        mVideoTitle = VideoUtil.getTitleFromId(mContext, currentId,
                VideoLockUtil.isLockedFile(mVideoUri.getUri()), mVideoUri.isFromTrashCan());

        final String defTitle = mContext.getString(R.string.STR_lgeVideoplayer_FILEINFOUNKNOWNFILE_NORMAL);
        if (mMPActionBar != null) {
            if (defTitle.equals(mVideoTitle) || mVideoTitle == null || getIntent().getBooleanExtra("from_mms", false)) {
                mMPActionBar.setActionBarTitle(null);
            } else {
                mMPActionBar.setActionBarTitle(mVideoTitle);
            }
        }
    }

    // Replaces any earlier observer. Every media store change calls checkContentChanged unless a
    // delete is in progress.
    private void regContentObserver() {
        unregContentObserver();
        mCr = mContext.getContentResolver();
        mContentObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                VLog.i("MediaView", "onChange");
                super.onChange(selfChange);

                if (!mTryToDelete) {
                    checkContentChanged();
                }
            }
        };
        // Descendants are included, so a change to any single video row also triggers the check.
        mCr.registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mContentObserver);
    }

    private void unregContentObserver() {
        if (mContentObserver != null) {
            mCr.unregisterContentObserver(mContentObserver);
            mContentObserver = null;
        }
    }

    private void registerTouchAreaContentObserver() {
        getContentResolver().registerContentObserver(Settings.Secure.getUriFor(
                "accessibility_touch_control_areas_service_enable"), false, mTouchAreaContentObserver);
    }

    private void unregisterTouchAreaContentObserver() {
        getContentResolver().unregisterContentObserver(mTouchAreaContentObserver);
    }

    private void regRotationSettingChangeObserver() {
        VLog.d("MediaView","regRotationSettingChangeObserver start");
        getContentResolver().registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"),
                true, mRotationSettingChangeObserver);
    }

    // Releases the auto-rotate observer registered in callCreate.
    private void unregregRotationSettingChangeObserver() {
        VLog.d("MediaView","unregregRotationSettingChangeObserver");
        getContentResolver().unregisterContentObserver(mRotationSettingChangeObserver);
    }

    // Status bar pausing applies only off the lock screen.
    private boolean checkStatusBarAutoPlay() {
        return !VideoUtil.sIsLockScreen;
    }

    // Gestures are off while touch-locked or while subtitle sync is open.
    public boolean isEnableGestureMotionEvent() {
        return !mTouchLocked && !getSubtitleSyncControlShow();
    }

    public boolean getPlayStateBefore() {
        VLog.d("MediaView", "mCheckPlaying : " + mCheckPlaying);
        return mCheckPlaying;
    }

    public boolean getIsDeleted() {
        return mIsDeleted;
    }

    /**
     * The check runs 500 ms later on the calling thread's looper and acts only when the path is
     * known and the file no longer exists. If mDoAfterPlay is 1 and mIsDeleted is set, it moves to
     * the next item, marking auto-play case EXCEPTION_DELETE, and re-runs onResume, or it finishes
     * when there is no next item. Otherwise it finishes unless the URI authority starts with
     * "mms". mContext must be this MediaView for the cast to hold.
     */
    public void checkContentChanged() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String filePath = mVideoUri.getFilePath();
                Uri tmpUri = mVideoUri.getUri();

                VLog.i("MediaView", "path : " + filePath);
                if (filePath != null) {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        if (mDoAfterPlay == 1 && mIsDeleted) {
                            mIsDeleted = false;
                            if (mMediaControlLayout.hasNext()) {
                                VLog.d("MediaView", "Play next");
                                setIsAutoPlayScenarioExceptionCase(true, EXCEPTION_DELETE);
                                mMediaControlLayout.setNextUri();
                                ((MediaView)mContext).onResume();
                            } else {
                                finish();
                            }
                        } else if (tmpUri.getAuthority() == null
                                || !tmpUri.getAuthority().startsWith("mms")) {
                            finish();
                        }
                    }
                }
            }
        }, 500);
    }

    public boolean getIsAutoPlayScenarioExceptionCase() {
        return mAutoPlayScenarioExceptionCase;
    }

    public int getIsAutoPlayScenarioExceptionCaseID() {
        return mAutoPlayScenarioExceptionCaseID;
    }

    // Clearing also resets the id to -1, so the getters never report a stale case.
    public void setIsAutoPlayScenarioExceptionCase(boolean exceptionCase, int caseID) {
        mAutoPlayScenarioExceptionCase = exceptionCase;
        if (mAutoPlayScenarioExceptionCase) {
            mAutoPlayScenarioExceptionCaseID = caseID;
        } else {
            mAutoPlayScenarioExceptionCaseID = -1;
        }
    }

    public boolean getIsBookmarkExceptionCase() {
        return mBookmarkScenarioExceptionCase;
    }

    public int getIsBookmarkScenarioExceptionCaseID() {
        return mBookmarkScenarioExceptionCaseID;
    }

    public int getIsBookmarkScenarioExceptionPosition() {
        return mBookmarkScenarioExceptionPosition;
    }

    // Clearing resets the id and position to -1, so a later reader never sees the old position.
    public void setIsBookmarkScenarioExceptionCase(boolean exceptionCase, int caseID, int seekPosition) {
        VLog.d("MediaView", "exceptioncase : " + exceptionCase + ", caseid : " + caseID + ", position : " + seekPosition);
        mBookmarkScenarioExceptionCase = exceptionCase;
        if (mBookmarkScenarioExceptionCase) {
            mBookmarkScenarioExceptionCaseID = caseID;
            mBookmarkScenarioExceptionPosition = seekPosition;
        } else {
            mBookmarkScenarioExceptionCaseID = -1;
            mBookmarkScenarioExceptionPosition = -1;
        }
    }

    public boolean getMediaViewRestart() {
        return mMediaViewRestart;
    }

    // Also clears the view's copy of the flag, so both sides agree.
    public void resetMediaViewRestart() {
        mMediaViewRestart = false;
        mLgeVideoView.setActivityRestart(false);
    }

    public boolean getMediaViewOnlyResume() {
        return mMediaViewResumeCheck;
    }

    public void setMediaViewOnlyResume(boolean flag) {
        mMediaViewResumeCheck = flag;
    }

    private void audioFocusAbandon() {
        VLog.d("MediaView");
        mAudioManager.abandonAudioFocusRequest(mAudioFocusRequest);
    }

    // Every request clears mPauseReason, so a pending focus-gain resume is dropped. When playing,
    // message 0 is resent with arg1 set to 1.
    protected boolean audioFocusRequest() {
        int result = mAudioManager.requestAudioFocus(mAudioFocusRequest);

        mPauseReason = 0;
        VLog.d("MediaView", "requestAudioFocus : " + result);
        boolean bRet = result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? true : false;

        if (mLgeVideoView != null) {
            if (mLgeVideoView.isPlayingState()) {
                mMediaplayerHandler.removeMessages(0);
                Message msg = mMediaplayerHandler.obtainMessage(0);
                msg.arg1 = 1;
                mMediaplayerHandler.sendMessage(msg);
            }
        }

        return bRet;
    }

    private void connectPlayOnLockScreenService() {
        VLog.d("MediaView", "connectService");
        Intent intent = new Intent(this, PlayOnLockScreenService.class);
        // The bind result is kept, so disconnect unbinds only a real binding.
        mPlayOnLockScreenServiceBound = bindService(intent, conn, BIND_AUTO_CREATE);
    }

    /**
     * Unbinds only while a binding is held, then clears it, so a second call does
     * nothing.
     */
    private void disconnectPlayOnLockScreenService() {
        VLog.d("MediaView", "disconnectService");

        if (mPlayOnLockScreenServiceBound) {
            unbindService(conn);
            mPlayOnLockScreenServiceBound = false;
        }
        mPlayOnLockScreenService = null;
    }

    // Registers the command callback on each call, starts the service only when it is not running
    // and this activity has not started one, and turns screen-on-while-playing off.
    private void startPlayOnLockScreen() {
        if (mVideoUri != null) {
            VLog.d("MediaView", "startPlayOnLockScreen, mVideoUri.getUri() : " + mVideoUri.getUri());
        }

        if (mPlayOnLockScreenService != null && !mIsVideoPOLS) {
            mPlayOnLockScreenService.registerCallback(mCallback);
            if (!mPlayOnLockScreenService.isRunning()) {
                mPlayOnLockScreenService.onStart();
                mSession.setMediaSessionActive(true);
                mIsVideoPOLS = true;
            }
        }

        if (mMediaPlayer != null) {
            mMediaPlayer.setScreenOnWhilePlaying(false);
        }
    }

    /**
     * The callback is always unregistered; the service is stopped only if this activity started
     * lock-screen playback.
     * Screen-on-while-playing is restored only outside desktop mode and when the view has a
     * surface holder.
     */
    private void stopPlayOnLockScreen() {
        VLog.d("MediaView", "stopPlayOnLockScreen");

        if (mPlayOnLockScreenService != null) {
            mPlayOnLockScreenService.unregisterCallback(mCallback);
        }
        if (mPlayOnLockScreenService != null && mIsVideoPOLS) {

            if (mPlayOnLockScreenService.isRunning()) {
                mPlayOnLockScreenService.onStop();
                mIsVideoPOLS = false;
            }
        }

        // end Play On Lock Screen : set screenOnWhilePlaying as true
        if (mLgeVideoView != null && mMediaPlayer != null) {
            if (!VideoUtil.isDesktopModeOn(mContext) && mLgeVideoView.isSetSurfaceHolder()) {
                mMediaPlayer.setScreenOnWhilePlaying(true);
            }
        }
    }

    // True only when the setting is on and the connected service reports running.
    @Override
    public boolean isPlayOnLockScreenRunning() {
        if (mPlayOnLockScreen) {
            if (mPlayOnLockScreenService != null && mPlayOnLockScreenService.isRunning()) {
                return true;
            }
        }

        return false;
    }

    // Multi-window never uses lock-screen play.
    public boolean isPlayOnLockScreenOn() {
        if (isMultiWindowMode()) {
            return false;
        }
        return mPlayOnLockScreen;
    }

    // Only while locked or with the cover closed, and only if lock-screen play runs.
    public void setResumedByService() {
        if (VideoUtil.sIsLockScreen || mQuickCoverClosed) {
            if (isPlayOnLockScreenRunning()) {
                mResumedByService = true;
            }
        }
    }
    // Same value as MSG_RESUME. Posting it runs resumeByOptionMenu after the menu closes.
    private static final int HIDE_ACTIONBAR_AFTER_ADD_DIALOG = 1;

    // Without overlay permission, shows a dialog offering the settings screen, records
    // EXCEPTION_PERMISSION or pauses, and returns. With permission, copies the item, list,
    // position and subtitle state into an intent, starts DsdpService and its controller activity,
    // and finishes.
    @Override
    public void goToDSDP(boolean isPopout) {
		if (!PermissionUtil.isAllowedSystemAlertWindow(this)) {
			if (mPermissionDlg != null && mPermissionDlg.isShowing()) {
				VLog.d(TAG, "isShowing");
				return;
			}

			// isCheck is true for a popout, or when nothing is playing yet. Dismissal then toggles
			// play through doPauseResume instead of the menu resume.
			boolean isCheck = (mLgeVideoView == null || mLgeVideoView.isInPlaybackState() == false);
			isCheck = isPopout || isCheck;
			final boolean isCheckedDirect = isCheck;

			mPermissionDlg = new AlertDialog.Builder(this)
					.setTitle(R.string.sp_dualplay_NORMAL)
					.setMessage(R.string.sp_permission_reason_Dualplay)
					.setPositiveButton(getText(R.string.sp_settings_SHORT),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									
									Intent intent = new Intent(
											"android.settings.action.MANAGE_OVERLAY_PERMISSION");
									intent.setData(Uri.parse("package:"
											+ mContext.getPackageName()));
									if ((getIntent().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) == Intent.FLAG_GRANT_READ_URI_PERMISSION) {
										intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									}

									startActivity(intent);
									finish();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									resumeByOptionMenu();
									dialog.dismiss();
								}
							}).setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (isCheckedDirect) {
								if (mMediaControlLayout != null) {
									mMediaControlLayout.doPauseResume();
								}
							} else {
								resumeByOptionMenu();
							}
							if (dialog != null) {
								dialog.dismiss();
							}
						}
					}).create();
			mPermissionDlg.show();

			if (isCheck) {
				setIsAutoPlayScenarioExceptionCase(true, EXCEPTION_PERMISSION);
			} else {
				pauseByOptionMenu();
			}
			return;
		}

      Intent intent = new Intent(this, DsdpService.class);
      Intent currentIntent = getIntent();
      // A popout uses the original intent's URI. A move uses the current item, which may have
      // changed within a list.
      Uri uri = isPopout ? currentIntent.getData() : mVideoUri.getUri();
      intent.setData(uri);
      if (currentIntent.hasExtra("sort")) {
          intent.putExtra("sort", currentIntent.getStringExtra("sort"));
      }
      if (currentIntent.hasExtra("is_favorite")) {
          intent.putExtra("is_favorite",
        		  currentIntent.getBooleanExtra("is_favorite", false));
      }

      if (mVideoUri.getSubtitlePath() != null) {
          intent.putExtra("subtitlepath", mVideoUri.getSubtitlePath());
      }

      // Name setting
      intent.putExtra("title", mVideoTitle);
      // Screen ratio setting
      intent.putExtra("screen_ratio_mode",
          LgeScreenRatio.getScreenRatioMode(mContext));
      // DRM setting
      if(!mIsCNASContent &&  mVideoUri.isDrmContent() ) {
      	intent.putExtra("LGDRM", true);
      }

      if (currentIntent.hasExtra("playlist")) {
      	intent.putStringArrayListExtra("playlist",
            currentIntent.getStringArrayListExtra("playlist"));
      }

      if (currentIntent.hasExtra("camera_mode")) {
          intent.putExtra("camera_mode",
              currentIntent.getIntExtra("camera_mode", 0));
      }
      int bucketId = -1;
      if (currentIntent.hasExtra("bucketid")) {
          bucketId = currentIntent.getIntExtra(
	              "bucketid", -1);
          intent.putExtra("bucketid", bucketId);
      }

      if (currentIntent.hasExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION)) {
          intent.putExtra(
              MediaStore.EXTRA_FINISH_ON_COMPLETION,
              currentIntent.getBooleanExtra(
                  MediaStore.EXTRA_FINISH_ON_COMPLETION, false));
      }

      // A popout passes the caller's start time, cursor and position. A move passes the live
      // cursor, play position and subtitle sync.
      if (isPopout) {
          if (currentIntent.hasExtra("cursor_position")) {
              intent.putExtra(
                  "cursor_position",
                  currentIntent.getIntExtra("cursor_position", -1));
          } else {
              intent.putExtra("cursor_position", -1);
          }
          if (getIntent().hasExtra("lge_start_video_time")) {
              int startVideoTime = getIntent().getIntExtra(
                  "lge_start_video_time", 0);
              VLog.d(TAG, "StartTime ; " + startVideoTime);
              // A start time of -1 means none and is not forwarded.
              if (startVideoTime != -1) {
                  intent.putExtra("lge_start_video_time", startVideoTime);
              }
          }
          if (currentIntent.hasExtra("position")) {
              intent.putExtra("position",
                  currentIntent.getIntExtra("position", -1));
          }
          intent.putExtra("animated_popout",
              mVideoUri.isAnimatedPopoutContent(mContext));
          intent.putExtra("bundle_continuous", false);
      } else {
          if (mMediaControlLayout != null &&
              mMediaControlLayout.getCursor() != null) {
              intent.putExtra("cursor_position",
                  mMediaControlLayout.getCursor().getPosition());

          } else if (currentIntent.hasExtra("cursor_position")) {
              intent.putExtra("cursor_position",
                  currentIntent.getIntExtra("cursor_position", -1));
          }

          if(mLgeVideoView != null) {
          	int playPosition = mLgeVideoView.getCurrentPosition();
          	intent.putExtra("position", playPosition);
          }

          intent.putExtra("currentSyncTimeVal", getSubtitleSyncTimeVal());
          intent.putExtra("animated_popout", mAnimatedPopoutContent);
          intent.putExtra("bundle_continuous", true);
      }

        if (mSubtitleManager != null) {
            mSubtitleManager.makeIntent(intent, isPopout);
        }

        mAbbaList.setIntent(intent, this.getIntent());

        // The same intent first starts the service and is then retargeted to the controller
        // activity, so both get the same extras.
        startService(intent); // DsdpService

        intent.setClass(this, DsdpControllerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

        MltUtil.sendIntent(this, "Video_DSDP");

        VLog.d(TAG, "finish mediaview");
        finish();
    }

    // Gaining focus activates the media session. Losing it deactivates the session only when not
    // in multi-window, not resumed and not in lock-screen play. Hidden controls are hidden again
    // to reset their state.
    public void callWindowFocusChanged(boolean hasFocus) {
    	VLog.d(TAG, "onWindowFocusChanged hasFocus=" + hasFocus);
        if (hasFocus) {
            mSession.setMediaSessionActive(true);
        } else if (!isInMultiWindowMode() && !isResumed()
            && !isPlayOnLockScreenRunning()) {
            mSession.setMediaSessionActive(false);
        }

        if (!isInMultiWindowMode() && mMediaControlLayout != null &&
	    	!mMediaControlLayout.isShowing()) {
        	if (mLgeVideoView != null) {
	        mLgeVideoView.hideLayout(true, true, true);
        	}
        }
    }

    // The callback is skipped during a restart. Losing focus asks the view for a new layout pass.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
	    VLog.d(TAG, "onWindowFocusChanged hasFocus=" + hasFocus);
        mHasFocus = hasFocus;

        if (!mMediaViewRestart) {
            callWindowFocusChanged(hasFocus);
        }
        if(!mHasFocus) {
            mLgeVideoView.requestLayout();
        }
        super.onWindowFocusChanged(hasFocus);
	}

    /**
         * @brief Register DisplayManagerListener & Callback.
         */
    public void registerDisplayManagerListener() {
        // Each registration is guarded by its flag. A RemoteException or NoClassDefFoundError is
        // logged and leaves the flag false, so a later call tries again.
        if (mDisplayManager != null) {
            if (false == mDisplayManagerInit) {
                mDisplayManager.registerDisplayListener(mDisplayListener, null);
                mDisplayManagerInit = true;
                VLog.i(TAG, "registerDisplayManagerListener");
            }
        }
        if (mDisplayManagerEx != null) {
            if (false == mDisplayManagerExInit) {
                try {
                    mDisplayManagerEx.registerHBMCallback(mHBMCallback);
                    mDisplayManagerExInit = true;
                    VLog.i(TAG, "registerHBMCallback");
                } catch (RemoteException e) {
                    VLog.e(TAG, e.getMessage());
                } catch (java.lang.NoClassDefFoundError e) {
                    VLog.e(TAG, e.getMessage());
                }
            }
        }
    }

    /**
     * @brief Unregister DisplayManagerListener & Callback.
     */
    public void unregisterDisplayManagerListener() {
        if (mDisplayManager != null) {
            if (true == mDisplayManagerInit) {
                mDisplayManager.unregisterDisplayListener(mDisplayListener);
                mDisplayManagerInit = false;
                VLog.i(TAG, "unregisterDisplayManagerListener");
            }
        }
        if (mDisplayManagerEx != null) {
            if (true == mDisplayManagerExInit) {
                try {
                    mDisplayManagerEx.unregisterHBMCallback(mHBMCallback);
                    mDisplayManagerExInit = false;
                    VLog.i(TAG, "unregisterDisplayManagerListener");
                } catch (RemoteException e) {
                    VLog.e(TAG, e.getMessage());
                }
            }
        }
    }

    // Undoes the registrations made in callResume, and also pauses DTS and mini view. The lock
    // screen, SD card, camera and IME receivers from callCreate stay until onDestroy.
    private void unregisterListenerOnPause() {

        if (mPowerOffReceiver != null && mPowerOffReceiverInit) {
            unregisterReceiver(mPowerOffReceiver);
            mPowerOffReceiverInit = false;
        }

        if (mQMemoOverlayReceiver != null && mQMemoOverlayReceiverInit) {
            unregisterReceiver(mQMemoOverlayReceiver);
            mQMemoOverlayReceiverInit = false;
        }

        unregisterDisplayManagerListener();

        unregisterTouchAreaContentObserver();

        if (mStatusBarReceiver != null && mStatusBarReceiverInit) {
            unregisterReceiver(mStatusBarReceiver);
            mStatusBarReceiverInit = false;
        }

        if (mDreamingServiceReceiverInit && mDreamingReceiver != null) {
            unregisterReceiver(mDreamingReceiver);
            mDreamingServiceReceiverInit = false;
        }
        if (mLgeDTS != null) {
          mLgeDTS.onPause();
        }
        if (mMiniViewChecker != null) {
        	mMiniViewChecker.unRegister();
        }

        if (mLeccpManager != null && mLeccpListenerInit) {
            mLeccpManager.unregister(mLeccpListener);
            mLeccpListenerInit = false;
        }

    }

    public void zoomGestureReset() {
      if ( mGestureManager != null ) {
        mGestureManager.resetGestureCtrl();
      }
    }

    // True when either the player or the database row says UHD.
    public boolean isUHDResolution() {
        return (VideoUtil.isUHDcontent(mMediaPlayer)
                       || VideosDataBase.isUHDResolution(getContentResolver(),
                               mVideoUri.getCurrentId()));
    }

    // A popout turns lock-screen play off for now. Otherwise the saved setting is read again.
    public void resetTemporarilyPlayOnLockScreenSetting(boolean isPopout) {
        if (isPopout == true) {
            mPlayOnLockScreen = false;
        } else {
            mPlayOnLockScreen = getPlayOnLockScreen();
        }
    }

    // showDefault is true for file-lock content, or while only audio is playing.
    public void sendBroadcastToLockScreen() {
        Intent intent = new Intent();
        intent.setAction("com.lge.videoplayer.player.NOTICE");
        intent.putExtra("thumb_id", mVideoUri.getCurrentId());
    intent.putExtra("title", VideoUtil.getTitleFromId(mContext,
        mVideoUri.getCurrentId(),
            VideoLockUtil.isLockedFile(mVideoUri.getUri())));
    boolean showDefault = LGDrm.isFileLockContent(mVideoUri.getFilePath());
    VLog.d(TAG, "showDefault filelock=" + showDefault);
    if (!showDefault) {
      if (mLgeVideoView != null) {
        showDefault = mLgeVideoView.getOnlyAudioPlaying();
        VLog.d(TAG, "showDefault aod=" + showDefault);
      }
    }

    intent.putExtra("showDefault", showDefault);
    VLog.d(TAG, "showDefault result=" + showDefault);
        intent.putExtra("uri", mVideoUri.getUri().toString());

        sendBroadcast(intent);

    VLog.d(TAG, "thumb_id=" + mVideoUri.getCurrentId());
    VLog.d(TAG, "title=" + intent.getStringExtra("title"));
    }

    // Applies a new ratio to the view and the icon.
    @Override
    public void changeScreenRatio(int resizeVal) {
		if (mLgeVideoView != null) {
			mLgeVideoView.setScreenSize(resizeVal);
		}
		if (mMediaControlLayout != null) {
			mMediaControlLayout.updateScreenRatioIcon(resizeVal);
		}
    }

    @Override
    public void resetGesture() {
        if (mGestureManager != null) {
            mGestureManager.resetGestureCtrl();
        }
    }

    @Override
    public MediaPlayerEx getMediaPlayer() {
        return mMediaPlayer;
    }

    @Override
    public SurfaceView getSurfaceView() {
        return mLgeVideoView;
    }

    public boolean isSupportRecentlyPlayed() {

		int cId = mVideoUri.getCurrentId();
		if (cId == -1) {
            VLog.d("RecentlyPlayed no support");
            return false;
        } else {
			boolean isSupport = false;
			Uri uri = VideoUtil.getUriFromFilePath(this, (mVideoUri.getUri()
					.getPath()));
			if (null != uri && !VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
                isSupport = true;
            }

			if (mVideoUri.getUri().toString().startsWith("content://media")
					&& !VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
                isSupport = true;
            }
            return isSupport;
        }
    }

    	// Opening the menu pauses, unless touch-locked, and drops a pending resume. Closing
    	// without a selection schedules the resume 500 ms later, and closing after a selection
    	// only clears the selection.
    	@Override
    	public void onMenuVisiblilityChanged(boolean isVisible) {
            VLog.d(TAG, "actionBar menu isVisible = " + isVisible);
            VLog.d(TAG, "mSelectedOptionItem = " + mSelectedOptionItem);
            if (isVisible == false) {
                mOptionMenuVisible = false;
                if (mSelectedOptionItem == VMenu.SELECTED_ITEM_NONE) {
                    mOptionMenuHandler.removeMessages(HIDE_ACTIONBAR_AFTER_ADD_DIALOG);
                    mOptionMenuHandler.sendEmptyMessageDelayed(HIDE_ACTIONBAR_AFTER_ADD_DIALOG, 500);
                } else {
                    mSelectedOptionItem = VMenu.SELECTED_ITEM_NONE;
                }
            } else {
                mOptionMenuVisible = true;
                if (!mTouchLocked) {
                    resetVolBrtGesture();
                    mOptionMenuHandler.removeMessages(HIDE_ACTIONBAR_AFTER_ADD_DIALOG);
                    pauseByOptionMenu();
                }
            }
        }

    @Override
    public boolean isShowing() {
        boolean isShowing = false;

        if (mMediaControlLayout != null) {
            isShowing = mMediaControlLayout.isShowing();
        }
        return isShowing;
    }

    // The argument must be a MediaView or null, otherwise the cast throws.
    public static void setMediaViewActivity(Context activity) {
        VLog.d(TAG, "mMediaViewAct : " + activity);
        sImportedMediaView = (MediaView) activity;
    }

    public static MediaView getMediaViewActivity() {
        return sImportedMediaView;
    }

    public void resetVolBrtGesture() {
        if (mGestureManager != null) {
            mGestureManager.resetVolGestureCtrl();
            mGestureManager.resetBrtGestureCtrl();
        }
    }

    public float getFloatingSpeed() {
        return mFloatingSpeedControl;
    }

    public void resetFloatingSpeed() {
        mFloatingSpeedControl = -1.0f;
    }

    public boolean isLockedFileUri() {
        boolean retVal = false;

        if (mVideoUri != null) {
            VLog.d(TAG, "mVideoUri : " + mVideoUri);
            retVal = mVideoUri.isLockedFileUri();
        }

        VLog.d(TAG, "retVal : " + retVal);

		return retVal;

    }

    // Item 1 is smart share. In multi-window a shareable file pauses first. Other ids are ignored.
    @Override
    public void itemSelected(int itemId) {
		// 1: smart share item
		if (itemId == 1) {
			if (isInMultiWindowMode() && isSmartShareSupportedFile() == 0) {
                callPause();
            }
			popupSmartSharePush(true);
            return;
        }
    }

    // Turns the effect on or off, then redraws the surround icon from the current menu.
    @Override
    public void updateAudioEffect(boolean isOn) {
		VLog.i(TAG, "on : " + isOn);
		if (mLgeAudioEffect != null) {
			mLgeAudioEffect.setAudioEffects((isOn) ? 1 : 0);
        }
        if(mMPActionBar != null) {
            mMPActionBar.getMPPureSurround().refreshPureSurroundIcon(mMenu);
    }
    }

    // Ignored while seeking. Share type 1 shows the DRM toast, 2 the unsupported toast, and 0
    // opens device selection.
    public void popupSmartSharePush(boolean hasNibias) {
        int result;
        VLog.i("MediaView", "goSmartShare");

        if (VideoUtil.sFFRewinding) {
            return;
        }

        result = isSmartShareSupportedFile();
        switch (result) {
            case 1:
                if (null == mSmartShareMsgToast) {
                    mSmartShareMsgToast = Toast.makeText(mContext, R.string.sp_ssp_drmNoti_NORMAL, Toast.LENGTH_SHORT);
                }
                mSmartShareMsgToast.show();
                break;
            case 2:
                if (null == mSmartShareMsgToast) {
                    mSmartShareMsgToast = Toast.makeText(mContext, R.string.toast_not_support, Toast.LENGTH_SHORT);
                }
                mSmartShareMsgToast.show();
                break;
            default:
                try {
                    startSmartShareManagerActivity(hasNibias);
                } catch (NullPointerException e) {
                    VLog.e("MediaView", "already removed");
                }
                break;
        }
    }

    @Override
    public void goToDLNA(String uuid) {
        goToDLNA(uuid, false);
    }

    // Secure mode or an unsupported file falls back to DSDP when available. Otherwise starts
    // DlnaPlayerActivity with times in seconds and finishes. For example, a bookmark of 125000 ms
    // gives a start of 125.
    public void goToDLNA(String uuid, boolean isAutoDlna) {
        VLog.d("MediaView", "uuid : " + uuid);
        if(mIsSecureMode || isSmartShareSupportedFile() != 0) {
            VLog.d("MediaView", "this file is not supported smartshare");
            if (this.isDSDPAvailable() && !this.mVideoUri.isFromTrashCan()) {
                goToDSDP(false);
            }
            return;
        }

        DlnaManager.removeActivity();
        mIsTransitioningToDlna = true;
        Intent intent = new Intent(this, DlnaPlayerActivity.class);


        Integer position = mVideoUri.getBookmark(mContext);
        int startTime = 0;
        if (position != null) {
            startTime = position / 1000;
        }
        // lge_start_video_time replaces the bookmark. A value of -1 passes through as -1, not
        // converted.
        if (getIntent().hasExtra("lge_start_video_time")) {
            int time = getIntent().getIntExtra("lge_start_video_time", 0);
            if (time != -1) {
                startTime = time / 1000;
            } else {
                startTime = time;
            }
        }
        VLog.d("MediaView", "startTime :" + startTime);
        // The duration goes in seconds, from the view or, when the view is missing or reports 0
        // or less, from the database.
        int duration = 0;
        if (mLgeVideoView != null) {
            duration = mLgeVideoView.getDuration() / 1000;
        }
        // A view that reports 0 or less falls back to the database, so 90000 ms becomes 90.
        if(duration <=0){
            Integer tempDuration = mVideoUri.getDuration(mContext);
            if(tempDuration != null) {
                duration = tempDuration / 1000;
            }
        }
        String filePath = mVideoUri.getFilePath();
        intent.setData(mVideoUri.getUri());

        intent.putExtra("file-path", filePath);
        intent.putExtra("renderer_card_id", uuid);
        intent.putExtra("position", startTime);
        intent.putExtra("DurationTime", duration);
        intent.putExtra("player_type", true);
        intent.putExtra("title", mVideoTitle);

        if (getIntent().hasExtra("playlist")) {
            intent.putStringArrayListExtra("playlist", getIntent().getStringArrayListExtra("playlist"));
            intent.putExtra("bundle_continuous", true);
        }
        if (getIntent().hasExtra("camera_mode")) {
            intent.putExtra("camera_mode", getIntent().getIntExtra("camera_mode", 0));
        }
        if(mLgeVideoView != null) {
            intent.putExtra("video_width", mLgeVideoView.getVideoWidth());
            intent.putExtra("video_height", mLgeVideoView.getVideoHeight());
        }
        Uri video_uri;
        // Locked files are read from the lock store, others from external video media.
        if (VideoLockUtil.isLockedFile(mVideoUri.getUri())) {
            video_uri = VideoLockUtil.LOCKLOCAL_VIDEO_URI;
        } else {
            video_uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        }
        VideosDataBase.ContentDetail contentData = VideosDataBase.getContentDetail(getContentResolver(), mVideoUri.getCurrentId(), video_uri);
        if (contentData != null) {
            intent.putExtra("size", contentData.mFileSize);
        }
        if (getIntent().hasExtra("bucketid")){
            intent.putExtra("bucketid", getIntent().getIntExtra("bucketid", -1));
        }
        if (getIntent().hasExtra("sort")){
            intent.putExtra("sort", getIntent().getStringExtra("sort"));
        }
        if (isAutoDlna) {
            intent.putExtra("auto_connect", true);
        }
        intent.putExtra("animated_popout", mAnimatedPopoutContent);
        // A read grant on the incoming intent is carried to the DLNA activity.
        if ((getIntent().getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) == Intent.FLAG_GRANT_READ_URI_PERMISSION) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        mAbbaList.setIntent(intent, getIntent());
        startActivity(intent);
        MltUtil.sendIntent(this, "Video_SmartShare");
        finish();
    }

    public PlaySubtitle getPlaySubtitle(){
        return mSubtitleManager.getPlaySubtitle();
    }

    // The icon is shown only for a sharable card with a supported file. DRM types dim or hide it,
    // and otherwise the off icon is set.
    @Override
    public void refreshSmartShareIcon() {
        if (getMPActionBar() != null
                && !mIsSecureMode
                && !getIntent().getBooleanExtra(MediaStore.EXTRA_FINISH_ON_COMPLETION, false)) {
            if (mIsSmartSharePushSupport && isScreenSharableCard()
                    && (isSmartShareSupportedFile() != 2)) {
                getMPActionBar().setActionBarIconVisibility(true, R.id.mv_smartshare);

                if (isDRMType()) {
                    return;
                }

                getMPActionBar().setActionBarIcon(
                        R.drawable.ab_screenshare_off, R.id.mv_smartshare);
            } else {
                getMPActionBar().setActionBarIconVisibility(false,
                        R.id.mv_smartshare);
            }
        }
    }

    // Hidden without an effect object, without multichannel support, for video-only content,
    // without dual speakers and no headset, or when both multichannel and IS_SUPPORT_DTS are set.
    // Otherwise the icon and menu title follow the effect status.
    @Override
    public void refreshPureSurroundIcon() {
        if (null == mMPActionBar) return;

        if (null == mLgeAudioEffect) {
            mMPActionBar.setActionBarIconVisibility(false, R.id.mv_puresurround);
        }

        if (null != mMPActionBar && null != mLgeAudioEffect) {
            if (!VideoPlayerSettings.IS_SUPPORT_MULTICHANNEL_PURE_SURROUND
                    || (null != this.mLgeVideoView && this.mLgeVideoView.isVideoOnlyContent())
                    || (!VideoPlayerSettings.IS_SUPPORT_DUAL_SPEAKER
                    && !mLgeAudioEffect.checkHeadSetStatus())
                    || (VideoPlayerSettings.IS_SUPPORT_MULTICHANNEL_PURE_SURROUND
                    && VideoPlayerSettings.IS_SUPPORT_DTS)) {
                mMPActionBar.setActionBarIconVisibility(false, R.id.mv_puresurround);
            } else {
                mMPActionBar.setActionBarIconEnable(R.id.mv_puresurround, true);

                mMPActionBar.setActionBarIcon(
                        mLgeAudioEffect.getAudioEffectStatus()
                                ? R.drawable.ab_surround_on
                                : R.drawable.ab_surround_off,
                        R.id.mv_puresurround);

                // The title names the action: when the effect is on, it offers turning it off.
                mMPActionBar.setMenuTitle(
                        mLgeAudioEffect.getAudioEffectStatus() ? R.string.multi_channel_pure_surround_off
                                : R.string.multi_channel_pure_surround_on,
                        R.id.mv_puresurround);

                mMPActionBar.setActionBarIconVisibility(true, R.id.mv_puresurround);
            }
        }
    }

    @Override
    public boolean isSupportPureSurroundContent() {
        return !(null != mLgeVideoView && mLgeVideoView.isVideoOnlyContent());
    }

    // Type 1 dims and disables the icon, type 2 hides it, and both return true so the caller
    // stops.
    private boolean isDRMType(){
        switch(isSmartShareSupportedFile()){
            case 1:
                ((PlayerActivity)mContext).getMPActionBar().setActionBarIcon(R.drawable.ab_screenshare_dim, R.id.mv_smartshare);
                ((PlayerActivity)mContext).getMPActionBar().setActionBarIconEnable(R.id.mv_smartshare, false);
                return true;
            case 2:
                ((PlayerActivity)mContext).getMPActionBar().setActionBarIconVisibility(false, R.id.mv_smartshare);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void resetTimeOutControlPanel() {
        if(mMediaControlLayout != null)
            mMediaControlLayout.resetFadeoutTimer();
    }

    /** SpeedControl **/
    @Override
    public void speedChanged() {
        // Passes a speed change on to the layout.
        if(mMediaControlLayout != null)
            mMediaControlLayout.speedChanged();
    }

    @Override
    public boolean requestAudioFocus() {
        return audioFocusRequest();
    }

    @Override
    public void clearTimeOutControlPanel() {
        if(mMediaControlLayout != null)
            mMediaControlLayout.removeFadeOutTime();
    }

    @Override
    public void showControlButtons(boolean isLock, boolean isFromCaptureMode) {
        if(mMediaControlLayout != null)
            mMediaControlLayout.showControlButtons(isLock, isFromCaptureMode);
    }

    @Override
    public boolean isMultiWindowMode() {
        return isInMultiWindowMode();
    }

    @Override
    public VideoControlAdap getVideoControl() {
        return mLgeVideoView != null ? mLgeVideoView.getVideoControl() : null;
    }

    @Override
    public int getScreenWidth() {
        VLog.d("MediaView", "mScreenWidth : " + mScreenWidth);
        return mScreenWidth;
    }

    @Override
    public int getScreenHeight() {
        VLog.d("MediaView", "mScreenHeight : " + mScreenHeight);
        return mScreenHeight;
    }

    @Override
    public int getSurfaceWidth() {
        return mLgeVideoView != null ? mLgeVideoView.getSurfaceWidth() : 0;
    }

    @Override
    public int getSurfaceHeight() {
        return mLgeVideoView != null ? mLgeVideoView.getSurfaceHeight() : 0;
    }

    // Hides the controls and status bar search. A null component is only logged.
    @Override
    public void hideController() {
        try {
            if (mMediaControlLayout.isShowing()) {
                mLgeVideoView.hideLayout(true, true, true);
            }
            if (!VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED) {
                SystemUIUtil.setStatusbarSearchEnable(false, mStatusBarService);
            }
        } catch (NullPointerException e) {
            VLog.e("MediaView", e.getLocalizedMessage());
        }
    }

    private void touchSingTapConfirmed() {
        if(mMediaControlLayout == null)
            return;
        // A zero gesture result allows both; otherwise bit 2 allows hiding and bit 1 allows showing.
        boolean canHide = gestActResult == 0 || (gestActResult & 2) == 2;
        boolean canShow = gestActResult == 0 || (gestActResult & 1) == 1;
        // Nothing toggles while subtitle sync is open. Showing also needs the player status to
        // report a known duration.
        if (getSubtitleSyncControlShow())
            return;
        if (mMediaControlLayout.isShowing() && canHide) {
            TalkbackUtil.announceViewState(mRootView, true, mContext);
            mLgeVideoView.hideLayout(true, true, true);
            SurfaceView surfaceView = getSurfaceView();
            if (surfaceView != null) {
                surfaceView.setFocusable(true);
                surfaceView.setFocusableInTouchMode(true);
                surfaceView.requestFocus();
            }
            resetVolBrtGesture();
        } else if (!mMediaControlLayout.isShowing() && canShow
                && mLgeVideoView.getMediaPlayerStatusObservable().isDurationStatus()) {
            TalkbackUtil.announceViewState(mRootView, false, mContext);
            mLgeVideoView.showLayout(true, true, true);
            resetVolBrtGesture();
        }
    }

    @Override
    public void onTouchSingTapConfirmed() {
        touchSingTapConfirmed();
    }

    @Override
    public void disableSubtitle() {
        PlaySubtitle playSubtitle = mSubtitleManager.getPlaySubtitle();
        if (playSubtitle != null) {
            playSubtitle.setSubtitleText("");
        }
    }

    // CNAS content seeks only on release, then syncs the bar.
    @Override
    public void actionUpSeek(int position) {
        if (mIsCNASContent) {
            mMediaPlayer.seekTo(position);
            mMediaControlLayout.setProgressBarPosition();
        }
    }

    // Non-CNAS content seeks live during the drag. CNAS only redraws the bar.
    @Override
    public void actionMoveSeek(int position) {
        if (mIsCNASContent) {
            mMediaControlLayout.stopProgressBarUpdate();
            mMediaControlLayout.drawSeekBar(position);
        } else {
            mMediaPlayer.seekTo(position);
        }
    }

    public boolean isFineTuneMsgShow() {
        boolean ret = (mTimeTextView != null && mTimeTextView.getVisibility() == View.VISIBLE);
        VLog.d("MediaView", "show : " + ret);
        return ret;
    }

    public void setFineTuneMsgShow(boolean isShow) {
        if(mTimeTextView != null)
            mTimeTextView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    // In landscape with cutout mode 1 outside multi-window, the notch side is padded: ROTATION_90
    // pads the left and other rotations the right.
    @Override
    public void updateOnProgressBarMini(boolean set) {
        RelativeLayout progressBarMiniLayout = (RelativeLayout) mRootView.findViewById(R.id.control_layer_mini);

        LinearLayout bottom_layer = (LinearLayout) mRootView.findViewById(R.id.bottom_layer_mini);
        if(progressBarMiniLayout == null)
            return;
        if (set) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && !isMultiWindowMode()
                    && 1 == getWindow().getAttributes().layoutInDisplayCutoutMode) {
                if (getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
                    bottom_layer.setPadding(NotchUtils.getPaddingforNotch(mContext), 0, 0, 0);
                } else {
                    bottom_layer.setPadding(0, 0, NotchUtils.getPaddingforNotch(mContext), 0);
                }
            } else {
                bottom_layer.setPadding(0, 0, 0, 0);
            }

            progressBarMiniLayout.setVisibility(View.VISIBLE);
        } else {
            progressBarMiniLayout.setVisibility(View.GONE);
            if (!VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED) {
                SystemUIUtil.setStatusbarSearchEnable(false, mStatusBarService);
            }
        }
        if (mMediaControlLayout != null)
            mMediaControlLayout.update_subtitlePadding();
    }

    @Override
    public void updateTimeText(boolean set) {
        if (mTimeTextView == null) {
            return;
        }
        if (set) {
            int paddingID = R.dimen.finetune_msg_padding_top;
            // A minimised freeform window moves the text below the action bar.
            if (VideoUtil.isMinimizedFreeform(this)) {
                paddingID = R.dimen.action_bar_height;
            }
            int padding = (int) mContext.getResources().getDimension(paddingID);
            mTimeTextView.setPaddingRelative(0, padding, 0, 0);
            mTimeTextView.setVisibility(View.VISIBLE);
        } else {
            mTimeTextView.setVisibility(View.GONE);
        }
    }

    // At 1x the position shows in seconds. At 0.125 it is divided by the speed and shown with
    // milliseconds, and other speeds divide then convert to seconds. For example, 8000 ms at 0.125
    // shows 64000 ms, and 8000 ms at 0.5 shows 16 s.
    @Override
    public void setTimeText(int pos) {
        if(mTimeTextView == null)
            return;
        float playSpeed = getPlaySpeed();
        if (Float.compare(playSpeed, 1.0F) != 0) {
            if (Float.compare(playSpeed, 0.125F) == 0) {
                pos = (int) (pos / playSpeed);
                mTimeTextView.setText(VideoUtil.getTimeFormatMsec(pos));
            } else {
                pos = (int) (pos / playSpeed / 1000);
                mTimeTextView.setText(VideoUtil.getTimeFormat(pos));
            }
        } else {
            mTimeTextView.setText(VideoUtil.getTimeFormat(pos / 1000));
        }
    }

    @Override
    public void setProgressBarCommon(int currentPosition) {
        if(mMediaControlLayout == null) {
            return;
        }
        if (mIsCNASContent) {
            mMediaControlLayout.drawSeekBar(currentPosition);
        } else {
            mMediaControlLayout.setProgress();
        }
    }

    // Progress is in thousandths of the duration, computed from whole seconds. For example, 30500
    // ms of 120000 ms gives 30 times 1000 divided by 120, which is 250.
    @Override
    public void setProgressBarMini(int currentposition) {
        SeekBar progressBar = (SeekBar) mRootView.findViewById(R.id.mediacontroller_progress_mini);
        progressBar.setMax(1000);
        int fixedWidth = 0;
        TextView time_total = (TextView) mRootView.findViewById(R.id.time_total_mini);
        TextView time_current = (TextView) mRootView.findViewById(R.id.time_current_mini);
        try {
            long position = 0;
            int duration = 0;
            if (mLgeVideoView != null) {
                if(!mIsCNASContent)
                {
                    position = mLgeVideoView.getCurrentPosition();
                } else {
                    position = currentposition;
                }
                duration = mLgeVideoView.getDuration();
            }
            if (progressBar != null) {
                // Durations under one second leave the bar where it was, avoiding division by
                // zero.
                if(duration/1000 > 0)
                    progressBar.setProgress((int) (position/1000 * 1000 / (duration / 1000)));
            }
            if (time_total != null) {
                if(duration > 0){
                    // Times are scaled by play speed, so 120000 ms at speed 2 shows 60 s.
                    time_total.setText(VideoUtil.getTimeFormat((int)(duration/getPlaySpeed())/1000));
                    fixedWidth = time_total.getWidth();
                }
            }
            if (time_current != null) {
                position = (int) (position/getPlaySpeed());
                // The current time is made 10 pixels wider than the total, so its text does not
                // shift as digits change.
                time_current.setMinWidth(fixedWidth + 10);
                time_current.setText(VideoUtil.getTimeFormat((int)position/1000));
            }
        } catch (NullPointerException e) {
            VLog.e("MediaView", e.getMessage());
        }
    }

    // Only 120 fps content reports its speed. Other content counts as 1.0 for time display.
    @Override
    public float getPlaySpeed () {
        return mLgeVideoView != null && mLgeVideoView.is120fpsContent() ? getCurrentSpeed() : 1.0F;
    }

    @Override
    public boolean isCNASContent() {
        return mIsCNASContent;
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event){
        if(keyCode == KeyEvent.KEYCODE_CAMERA){
            VLog.d("MediaView","return true");
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void seekTo(int seekTo) {
        if (mLgeVideoView != null) {
            mLgeVideoView.seekTo(seekTo);
        }
    }

    public boolean getQuickCoverState() {
        return !mPlayOnLockScreen && mQuickCoverClosed;
    }

    // True with lock-screen play and a closed cover, unless a call happened on the cover while not
    // paused. Reading it resets the cover call state.
    public boolean isPauseStateOnQuickCoverMode() {
        boolean isPauseState = false;
        if (mPhoneState != null) {
            VLog.d(TAG, "mPhoneState : " + mPhoneState);
            VLog.d(TAG, "mPhoneState.getQuickCoverCallState() : " + mPhoneState.getQuickCoverCallState());
            VLog.d(TAG, "VideoUtil.sPauseState : " + VideoUtil.sPauseState);
            isPauseState = ((mPlayOnLockScreen && mQuickCoverClosed && !mPhoneState.getQuickCoverCallState())
                    || (mPlayOnLockScreen && mQuickCoverClosed && mPhoneState.getQuickCoverCallState() && VideoUtil.sPauseState)) ? true : false;
            mPhoneState.resetQuickCoverCallState();
        }
        return isPauseState;
    }

    public boolean getQuickCoverField() {
        return mQuickCoverClosed;
    }

    // Restarts lock-screen play after the cover closed with it on, or after a restore. The session
    // is set to started and then paused.
    public void setQuickCoverException(MediaPlayerEx mMediaPlayer) {
        if ((mPlayOnLockScreen && mQuickCoverClosed) || mIsPOLSKilledByLMK) {
            VLog.d("mediaview activity", "setQuickCoverException - hasWindowFocus()" + hasWindowFocus());
            mIsPOLSKilledByLMK = false;
            startPlayOnLockScreen();
            if (mMediaPlayer != null) {
                mSession.setPlaybackState(MPStatus.MPSTATE_STARTED, mMediaPlayer);
                mSession.setPlaybackState(MPStatus.MPSTATE_PAUSED, mMediaPlayer);
            }
        }
    }

    // Only a position extra on an OTG or MMS URI is recorded. Other URIs keep mSeek only.
    private void getBookmarkExceptionCase (Intent intent) {
        if (intent.hasExtra("position")) {
            mSeek = intent.getIntExtra("position", -1);
            VLog.d(TAG, "intent.getAction() = " + intent.getAction());
            Uri uri = intent.getData();
            if (uri != null) {
                if (uri.toString().startsWith("file:///storage/USBstorage")) {
                    setIsBookmarkScenarioExceptionCase(true, EXCEPTION_OTG_PAUSE, mSeek);
                } else if (uri.getAuthority() != null && uri.getAuthority().startsWith("mms")) {
                    setIsBookmarkScenarioExceptionCase(true, EXCEPTION_MMS, mSeek);
                }
            }
        }
    }

    @Override
    public void setVzwOperatorGestureGuideShowed (
            boolean isShowedVZWOperatorGuide) {
        GestureManager.sIS_SHOWED_VZW_GESTURE_POPUP = isShowedVZWOperatorGuide;
    }

    /***
     * Fills the details list with the current video's information.
     */
    private void getDetailsDialog() {
        // Used when the MIME type or resolution is missing.
        String detail = getString(R.string.sp_unknown_NORMAL);

        String strPath = mVideoUri.getFilePath();
        mDetailsArrayAdapter.clear();

        Uri uri = VideoLockUtil.isLockedFile(mVideoUri.getUri()) ?
                VideoLockUtil.LOCKLOCAL_VIDEO_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        VideosDataBase.ContentDetail contentDetails = VideosDataBase.getContentDetail(
                getContentResolver(), mVideoUri.getCurrentId(), uri);

        mDetailsArrayAdapter.setDetailData(contentDetails);
        if (contentDetails == null) {
            VLog.d(TAG, "detail is null");
            return;
        }

        String extension = null;
        if (strPath != null) {
            // The extension is the text after the last dot of the path.
            int i = strPath.lastIndexOf(".");
            if (i != -1) {
                extension = strPath.substring(i + 1);
            }
        }
        String strVideoName = null;
        if (VideoUtil.isRTLLanguage()) {
            // Wrap the title in left-to-right embedding marks for RTL locales
            strVideoName = "\u202a" + contentDetails.mTitle + "\u202c." + extension;
        } else {
            strVideoName = contentDetails.mTitle + "."
                    + extension;
        }
        String sTitle = getString(R.string.title) + " : " + strVideoName;
        mDetailsArrayAdapter.addItem(1, sTitle);

        String formatDate = PlayUtil.getDate(mContext, new Date(
                contentDetails.mDate));
        mDetailsArrayAdapter.addItem(2, formatDate);

        // Get and check for Video'S mime type details
        String sType = contentDetails.mMime != null ? contentDetails.mMime
                : detail;
        mDetailsArrayAdapter.addItem(3,
                getString(R.string.type) + " : " + sType);

        MediaMetadataRetriever mmr = new MediaMetadataRetriever();

        String sLocation = null;
        try {
            if (strPath != null) {
                mmr.setDataSource(strPath);

                sLocation = mmr
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
            }
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                VLog.e(TAG, "release failed");
            }
        }

        if (sLocation != null) {
            // "+", "-" and "/" are returned as tokens so each value keeps its sign, and only the
            // first two values are read, so an altitude is ignored. E.g. "-33.8688+151.2093/"
            // yields -33.8688 and 151.2093.
            StringTokenizer st = new StringTokenizer(sLocation, "+-/", true);
            double location[] = new double[2];
            int i = 0;
            String sign = "";

            while (st.hasMoreTokens() && i < 2) {
                String token = st.nextToken();
                if ("+".equals(token) || "-".equals(token)) {
                    sign = token;
                } else if (!"/".equals(token)) {
                    location[i] = Double.valueOf(sign + token);
                    sign = "";
                    i++;
                }
            }
            // A location string with fewer than two numbers leaves the rest at 0.0 before lookup.
            ReverseGeocoder gps = new ReverseGeocoder(mContext);
            Address addr = gps.lookupAddress(location[0], location[1]);

            if (addr != null) {
                mDetailsArrayAdapter.addItem(13,
                        getString(R.string.location) + " : "
                                + gps.getFullAddressLineString(addr));
            }
        }

        // Get and check for Video'S Duration details
        String sDuration = getString(R.string.duration)
                + " : "
                + PlayUtil.getDurFormat(String
                        .valueOf(contentDetails.mDuration));
        mDetailsArrayAdapter.addItem(4, sDuration);

        // Get and check for Video'S Resolution details
        String sResolution = contentDetails.mVideoResolution != null
                && !"nullxnull".equals(contentDetails.mVideoResolution) ? contentDetails.mVideoResolution
                : detail;
        // The database's nullxnull counts as unknown.
        mDetailsArrayAdapter.addItem(5,
                getString(R.string.resolution) + " : " + sResolution);

        // Get and check for Video's size details
        String sSize = getString(R.string.sp_size_detail_title_SHORT)
                + " : "
                + Formatter.formatFileSize(this, contentDetails.mFileSize);
        mDetailsArrayAdapter.addItem(6, sSize);

        String info = null;
        if (mVideoUri.isDrmContent() ) {
            info = getString(R.string.protect) + " : "
                    + getString(R.string.sp_file_info_drm_yes_NORMAL);
            mDetailsArrayAdapter.addItem(7, info);
            // Unlimited DRM shows unlimited validity. Limited DRM shows remaining uses and days
            // when known.
            if (strPath != null && LGDrm.isContentLimited(mContext, strPath) == false) {
                mDetailsArrayAdapter
                        .addItem(
                                8,
                                getString(R.string.valid_for)
                                        + " : "
                                        + getString(R.string.STR_lgeVideoplayer_DETAILUNLIMITED_NORMAL));
            } else if (strPath != null) {
                String remainingHits = LGDrm.getRemainingHits(mContext, strPath);
                if (remainingHits != null) {
                    mDetailsArrayAdapter
                            .addItem(9, getString(R.string.use_left) + " : " + remainingHits);
                }
                String remainingDays = LGDrm.getRemainingDays(mContext, strPath);
                if (remainingDays != null) {
                    mDetailsArrayAdapter.addItem(
                            10, getString(R.string.valid_for) + " : " + remainingDays);
                }
            }
            if (strPath != null) {
                boolean forwardPossible = LGDrm.isForwardPossible(MediaView.this, strPath);
                info = getString(R.string.STR_lgeVideoplayer_DETAILFROWARD_NORMAL) + " : "
                        + getString(forwardPossible ? R.string.yes : R.string.no);
                mDetailsArrayAdapter.addItem(11,
                        info);
            }
        } else {
            // Non-DRM content is still marked protected when the row's protected_type is above 0.
            if (contentDetails.protected_type > 0) {
                info = getString(R.string.protect) + " : "
                        + getString(R.string.sp_file_info_drm_yes_NORMAL);
                mDetailsArrayAdapter.addItem(7, info);
            }
        }

        if (strPath != null) {

            // Shows the directory with a trailing slash, prefixed by a left-to-right mark.
            File file = new File(strPath);
            String absPath = file.getAbsolutePath();
            String path = absPath.substring(0, absPath
                    .lastIndexOf(File.separator));
            path += "/";
            mDetailsArrayAdapter.addItem(12, getString(R.string.sp_path_detail_title_SHORT) + " : \u202a" + path);
        }
    }

    // Speed control needs a view and a speed-capable player. Slow-motion, video-only and CNAS
    // files are excluded.
    private boolean isAvailablePlaySpeed() {
        return mLgeVideoView != null && !mVideoUri.getIsSlowMotion()
                && !mLgeVideoView.getVideoOnlyFile()
                && mVideoSpeedCtrl.checkSpeedControlPossible(mMediaPlayer)
                && !isCNASContent();
    }

    // DRM content qualifies only when the wallpaper app is supported and the file is not locked
    // but is limited. Other content qualifies only with a known frame size and not as CNAS,
    // file-lock, DRM, MEDIA_INFO_PLAY_DOLBY_VIDEO, HDR10 or audio-only.
    private boolean isSupportWallpaperSetting() {
        if (mIsCNASContent) return false;
        if (mVideoUri.isDrmContent()) {
            if (!WallpaperAppChecker.isSupported(mContext))
                return false;
            if (mVideoUri.isLockedFileUri()) {
                return false;
            }
            if (LGDrm.isContentLimited(MediaView.this,
                    mVideoUri.getFilePath())) {
                return true;
            }
        }
        if (WallpaperAppChecker.isSupported(mContext)
                && mContentType != VConstants.MEDIA_INFO_PLAY_DOLBY_VIDEO
                && mContentType != VConstants.MEDIA_INFO_PLAY_HDR10_VIDEO
                && !mVideoUri.isDrmContent()
                && !LGDrm.isFileLockContent(mVideoUri.getFilePath())
                && !isCNASContent()) {
            // audio-only playback has no frame to use as wallpaper
            if (mLgeVideoView.getOnlyAudioPlaying()) {
                VLog.d(TAG, "getOnlyAudioPlaying is true");
                return false;
            }
            return (mLgeVideoView != null) ? mLgeVideoView.getVideoWidth() != 0
                    && mLgeVideoView.getVideoHeight() != 0 : false;
        }
        return false;
    }

    // DRM, audio-only, missing path or id, file-lock, HDR10, MEDIA_INFO_PLAY_DOLBY_VIDEO and 8K
    // content are refused. UHD then depends only on the chipset flag, and other content on the
    // intent's origin.
    private boolean isSupportGIFMaker() {
        boolean isGIFAvailable = false;
        if (mVideoUri.isDrmContent()
                || LGDrm.isDrmContent(mVideoUri.getFilePath())){//Drm content
            VLog.d(TAG, "this is drm file");
            isGIFAvailable = false;
        } else if (mIsAudioOnlyContent //audio-only content
                || mVideoUri.getFilePath() == null
                || mVideoUri.getCurrentId() == -1
                || LGDrm.isFileLockContent(mVideoUri.getFilePath())
                || mContentType == VConstants.MEDIA_INFO_PLAY_HDR10_VIDEO
                || mContentType == VConstants.MEDIA_INFO_PLAY_DOLBY_VIDEO
                || VideoUtil.is8KUHDcontent(mMediaPlayer)) {
                    isGIFAvailable = false;
        } else {
            if (isUHDResolution()) {
                isGIFAvailable = !VideoPlayerSettings.IS_SM7250_CHIPSET
                        ? true : false;
            } else {
                isGIFAvailable = !mIsSecureMode
                        && !getIntent().getBooleanExtra(
                                "android.intent.extra.finishOnCompletion", false)
                        && !"EMAIL".equals(getIntent().getStringExtra(
                                "intentFrom"))
                        && !getIntent().getBooleanExtra(
                                "from_mms", false);
            }
        }
        VLog.d(TAG, "isSupportGIFMaker : " + isGIFAvailable);
        return isGIFAvailable;
    }

    private boolean isSupportEdit() {
        return VideoStudioAppChecker.isSupported(MediaView.this)
                && isEditable();
    }

    // Needs a media store id, a non-DRM, non-locked path, not secure mode, and an intent not from
    // finish-on-completion, email or MMS.
    private boolean isEditable() {
        boolean retValue = false;
        if (mIsCNASContent) return false;
        if (mVideoUri.getCurrentId() != -1
                && !mVideoUri.isDrmContent()) {
            String filePath = mVideoUri.getFilePath();
            if (filePath != null && !LGDrm.isDrmContent(filePath)
                    && !mVideoUri.isLockedFileUri()) {
                if (!mIsSecureMode
                        && !getIntent().getBooleanExtra("android.intent.extra.finishOnCompletion", false)
                        && !"EMAIL".equals(getIntent().getStringExtra("intentFrom"))) {
                    if (getIntent().getBooleanExtra("from_mms", false)) {
                        return false;
                    } else {
                        retValue = true;
                    }
                }
            }
            VLog.d(TAG, "retValue : " + retValue);
        }
        return retValue;
    }

    // Reuses the bundle if it recognises the intent and queries it again. Otherwise a new bundle
    // is made, bound to the bundle callbacks.
    private void checkVideoBundle(Intent intent) {
        if (mVideoBundle != null && mVideoBundle.checkVideoBundle(intent)) {
            mVideoBundle.requestQuery();
            mIsBundle = true;
        } else {
            mVideoBundle = new VideoBundle(mContext, mVideoUri, intent, mVideoBundleInterface);
            if (mVideoBundle.checkVideoBundle(intent)) {
                mIsBundle = true;
            } else {
                mIsBundle = false;
            }
        }

        if (mMediaControlLayout != null) {
            mMediaControlLayout.setVideoBundle(mVideoBundle);
            mMediaControlLayout.setVideoBundleIndex();
        }
    }

    public boolean getIsBundle() {
        return mIsBundle;
    }

    // A details dialog already showing is dismissed without its listener, so its resume does not
    // fire, and the new dialog replaces it.
    private void createInfoDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);

        mDetailsArrayAdapter = new DetailsArrayAdapter(this);
        ListView listView = (ListView) LayoutInflater.from(mContext).inflate(R.layout.details_list, null, false);
        listView.setAdapter(mDetailsArrayAdapter);

        adb.setTitle(R.string.sp_Details_NORMAL);
        adb.setView(listView);
        adb.setCancelable(true);
        adb.setNegativeButton(mContext.getString(R.string.sp_close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.cancel();
            }
        });

        adb.setOnCancelListener(new DialogInterface.OnCancelListener() {

            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                resumeByOptionMenu();
            }
        });
        adb.setOnDismissListener(new DialogDismissListener());

        if (mDetailInfoDlg != null && mDetailInfoDlg.isShowing()) {
            mDetailInfoDlg.setOnDismissListener(null);
            mDetailInfoDlg.dismiss();
            mDetailInfoDlg = null;
        }

        mDetailInfoDlg = adb.create();
    }

    private void prepareInfoDialog() {
        getDetailsDialog();

        // A details list left empty, for example with no database row, shows nothing.
        if (mDetailInfoDlg != null && mDetailsArrayAdapter.getCount() > 0) {
            mDetailInfoDlg.show();
        }
    }

    /**
     * Display dialog box
     */
    private void showDialogMediaview(int id) {
        switch (id) {
        case 3:
            createInfoDialog();
            prepareInfoDialog();
            break;
        default:
            break;
        }
    }


    // The don't-show-again box starts checked. OK stores the preference and opens the GIF option
    // dialog. Cancel resumes playback.
    private void showGifCopyrightDialog() {
        if (mCopyrightDlg != null && mCopyrightDlg.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View checkBoxLayout = inflater.inflate(33751061, null);
        LinearLayout container = (LinearLayout) checkBoxLayout.findViewById(android.R.id.content);
        View copyrightItem = inflater.inflate(33751045, container, false);
        View doNotShowAgainItem = inflater.inflate(33751052, container, false);
        container.addView(copyrightItem);
        container.addView(doNotShowAgainItem);
        TextView copyrightInfo = (TextView)copyrightItem.findViewById(android.R.id.text1);
        copyrightInfo.setText(R.string.gif_copyright_info);

        final CheckBox cb = (CheckBox) doNotShowAgainItem.findViewById(android.R.id.checkbox);
        cb.setText(R.string.sp_do_not_show_this_again_NORMAL);
        cb.setChecked(true);

        builder.setTitle(R.string.create_gif);
        builder.setView(checkBoxLayout);
        builder.setNegativeButton(getText(R.string.sp_popupconfirmok_SHORT),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (cb.isChecked()) {
                            PreferenceManager.getDefaultSharedPreferences(mContext)
                                    .edit().putBoolean("gif_copyright_popup", true).commit();
                        }
                        if (mLgeGifMaker != null) {
                            mLgeGifMaker.createGIFMakerMenuDialog(mLgeVideoView,
                                    mVideoUri.getIsSlowMotion(), mVideoSpeedCtrl.getCurrentPlaySpeed());
                        }
                    }
                });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (dialog != null) {
                   dialog.dismiss();
                }
                resumeByOptionMenu();
            }
        });
        // This listener replaces the base resume behaviour and only clears mCopyrightDlg.
        builder.setOnDismissListener(new DialogDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCopyrightDlg != null && mCopyrightDlg.isShowing()) {
                    mCopyrightDlg.setOnDismissListener(null);
                    mCopyrightDlg.dismiss();
                    mCopyrightDlg = null;
                }
            }
        });
        mCopyrightDlg = builder.create();
        mCopyrightDlg.show();
    }

    // Binds with the task id. If already bound, encoding starts at once.
    private void connectGifMakerService() {
        VLog.d(TAG, "connectGifMakerService");
        if (mGifMakerService == null) {
            Intent intent = new Intent(MediaView.this, GifMakerService.class);
            intent.putExtra("TASK_ID", getTaskId());
            VLog.d(TAG, "getTaskID() = " + getTaskId());
            bindService(intent, mGifServiceConn, Context.BIND_AUTO_CREATE);
        } else {
            createGif();
        }
    }
    // Exceptions from unbind are caught, so callers in teardown continue.
    private void disconnectGifMakerService() {
        VLog.d("MediaView", "disconnectGifMakerService");
        try {
            if (mGifMakerService != null) {
                unbindService(mGifServiceConn);
                mGifMakerService = null;
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void stopGifService() {
        VLog.d("MediaView", "stopGifService");
        if (mGifMakerService != null) {
            mGifMakerService.stopMakeGif();
        }
    }

    // Checks that the encoder class exists first. Without it the dialog closes with a failure
    // toast.
    @Override
    public void startEncodingGIF() {
        VLog.d("MediaView", "startEncodingGIF");
        try {
            Class.forName("com.lge.media.GifEncoder");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            mLgeGifMaker.dismissGIFMakingDialog();
            VToast.show(mContext, R.string.cannot_save_gif);
            return;
        }

        connectGifMakerService();
    }

    // start making gif
    public void createGif() {
        mViewGif = false;
        mGifNotiRemoved = false;
        if (mLgeVideoView != null) {
            String videoPath = mVideoUri.getFilePath();
            int duration;
            int remainingTime = mLgeVideoView.getDuration() - mLgeVideoView.getCurrentPosition();
            float playSpeed = mVideoSpeedCtrl.getCurrentPlaySpeed();
            if(mVideoUri.getIsSlowMotion()) {
                if (remainingTime < (5000.0f * playSpeed)) {
                    duration = remainingTime;
                } else {
                    duration = (int)((mLgeGifMaker.getSelectedGIFOption() + 1) * 5000 * playSpeed);
                }
            } else {
                if (remainingTime < 5000) {
                    duration = remainingTime;
                } else {
                    duration = (mLgeGifMaker.getSelectedGIFOption() + 1) * 5000;
                }
            }

            mGifMakerService.makeGif(videoPath, mLgeVideoView.getCurrentPosition(), duration, mVideoUri.getIsSlowMotion(), playSpeed);
        } else {
            VLog.e("MediaView", "no information for gif");
        }
    }

    @Override
    public void cancelEncodingGIF() {
        VLog.d("MediaView", "cancelEncodingGIF");
        resumeByOptionMenu();
        if (mGifMakerService != null) {
            mGifMakerService.cancelMakeGif();
        }

        disconnectGifMakerService();
    }

    public void viewGif(Uri uri) {
        mViewGif = false;
        if (uri != null) {
            VLog.d("MediaView", "viewGif : " + uri);
            Intent gifViewIntent = new Intent(Intent.ACTION_VIEW);
            gifViewIntent.setDataAndType(uri, "image/gif");
            gifViewIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(gifViewIntent);
        }
    }

    // True when any active notification has the VIEW_GIF tag.
    public boolean isGifNotiEnabled() {
        NotificationManager notificationManager = (NotificationManager)mContext.getSystemService(NOTIFICATION_SERVICE);
        StatusBarNotification[] sbn = notificationManager.getActiveNotifications();

        boolean status = false;
        if (sbn != null) {
            for (int i = 0; i < sbn.length; i++) {
                if ((sbn[i].getTag() != null) && (sbn[i].getTag().equals("com.lge.videoplayer.intent.action.VIEW_GIF"))) {
                    status = true;
                }
            }
        }
        VLog.d("MediaView", "isGifNotiEnabled = " + status);
        return status;
    }


    // Hides the action bar, disables system bars under gestures on the default display, and keeps
    // the rotate icon only when auto-rotate is off.
    public void touchLock(){
        getMPActionBar().setActionBarVisibility(false);
        resetVolBrtGesture();
        if (VideoUtil.isGestureOn(mContext) && getDisplay().getDisplayId() == Display.DEFAULT_DISPLAY) {
            SystemUIUtil.setStatusBarOperationEnable(false, mStatusBarService);
            SystemUIUtil.setNaviagtionIconEnable(false, getWindow().getDecorView());
        }
        if (isInMultiWindowMode()) {
            getMPActionBar().setActionBarIconVisibility(false, R.id.mv_rotation);
        }else {
            if (SensorUtil.getIsAutoRotateOff(mContext)) {
                getMPActionBar().setActionBarIconVisibility(true, R.id.mv_rotation);
            }
        }
        mTouchLocked = true;
        VideoUtil.setLockStatus(getWindow(), true);
    }

    public void touchUnlock(){
        getMPActionBar().setActionBarVisibility(true);
        SystemUIUtil.setStatusBarOperationEnable(true, mStatusBarService);
        SystemUIUtil.setNaviagtionIconEnable(true, getWindow().getDecorView());
        // The navigation icon is enabled and then set by the full-screen rule, so full-screen-only
        // content keeps it hidden.
        SystemUIUtil.setNaviagtionIconEnable(!mFullScreenOnlyContent, getWindow().getDecorView());
        refreshPureSurroundIcon();

        getMPActionBar().setActionBarIconVisibility(
                SensorUtil.getIsAutoRotateOff(mContext),
                R.id.mv_rotation);
        getMPActionBar().getMPRotate().refreshScreenRotate(mIsSecureMode);

        mTouchLocked = false;
        VideoUtil.setLockStatus(getWindow(), false);
    }

    // Allows one encoding at a time. It pauses and marks the pause as the user's, so
    // resumeByOptionMenu restarts only the menu's own pause.
    public void requestMakingGif() {
        if (VideoUtil.isServiceRunning(mContext, "com.lge.videoplayer.player.service.gifmaker.GifMakerService")) {
            VToast.show(mContext, R.string.gif_already_used);
        } else {
            pauseByOptionMenu();
            VideoUtil.sPauseState = true;

            SharedPreferences prefs = getSharedPreferences("com.lge.videoplayer_preferences", Context.MODE_PRIVATE);
            if (!prefs.getBoolean("gif_copyright_popup", false)) {
                showGifCopyrightDialog();
            } else {
                if (mLgeGifMaker != null) {
                    mLgeGifMaker.createGIFMakerMenuDialog(mLgeVideoView, mVideoUri.getIsSlowMotion(), mVideoSpeedCtrl.getCurrentPlaySpeed());
                }
            }
        }
    }

    // Reason 2 lets the editor's result restart playback.
    public void requestEdit() {
        if (mLgeVideoView != null && mLgeVideoView.isPlaying()) {
            mLgeVideoView.pause();
            mPauseReason = 2;
        }
        VideoStudioAppChecker.goToApp(this, mVideoUri.getFilePath(), VIDEO_STUDIO);
    }

    // Ignored for non-CNAS content. The spinner is looked up on its first show.
    public void setLoadingUI(boolean show) {
        VLog.d("MediaView", "show : " + show);
        if (!mIsCNASContent) {
            return;
        }

        if (show) {
            if (mLoadingProgressBar == null) {
                mLoadingProgressBar = (ProgressBar) mRootView.findViewById(R.id.loading);
            }
            if (mLoadingProgressBar != null
                    && mLoadingProgressBar.getVisibility() != View.VISIBLE) {
                mLoadingProgressBar.setVisibility(View.VISIBLE);
            }
        } else {
            if (mLoadingProgressBar != null) {
                mLoadingProgressBar.setVisibility(View.GONE);
            }
        }
    }

    // The first call inflates the controls and creates the layout, double-tap layout, subtitles
    // and sync control. Later calls only refresh the sound icon. Every call refreshes the content
    // flags, the screenshot helper and the fine-tune text.
    private void addUILayout() {
        if (mMediaControlLayout == null) {
            VLog.d("MediaView", "Controller layout view has added");

            ((RelativeLayout)mRootView).addView(
                    mLayoutInflater.inflate(R.layout.mediaviewui, null));

            mSoundControlUI.initUI();
            if (mSoundControlUI != null) {
                if (mMediaPlayer != null) {
                    mSoundControlUI.setVideoSize(mMediaPlayer.getVideoWidth(),
                                                    mMediaPlayer.getVideoHeight());
                }
                mSoundControlUI.setScreenSize(mScreenWidth, mScreenHeight);
                mSoundControlUI.setSurfaceSize(getSurfaceWidth(), getSurfaceHeight());
                mSoundControlUI.setRealScreen(getResources().getConfiguration().orientation);
            }

            if (mRootView != null) {
                // Sorted or bucket lists get a layout that knows the cursor position and bucket.
                if (!mVideoUri.getSortOrBucketId()) {
                    mMediaControlLayout = new LGEMediaControlLayout(this, mLgeVideoView, mRootView, mControlInterface);
                } else {
                    mMediaControlLayout = new LGEMediaControlLayout(this, mLgeVideoView, mRootView, mControlInterface,
                            getIntent().getIntExtra("cursor_position", -1),
                            getIntent().getIntExtra("bucketid", -1));
                }
                if (mLgeVideoView != null) {
                    mLgeVideoView.setLgeMediaControlLayout(mMediaControlLayout);
                }
            }

            if (mRootView != null && mDoubleTapSeekLayout == null) {
                mDoubleTapSeekLayout = new LGEDoubleTapSeekLayout(this, mRootView);
            }

            mSubtitleManager.setRootView(mRootView);
            mSubtitleManager.createPlaySubtitle(1);
            mSubtitleManager.getPlaySubtitle().mUpdateSubtitleListener = new CommonSubtitle.OnUpdateSubtitleListener() {

                @Override
                public void updateSubtitle() {
                    mMediaControlLayout.update_subtitlePadding();
                }

                @Override
                public void downloadComplete(int result) {
                }
            };

            // Tracks are built with the intent, so a track chosen by the caller can apply.
            mSubtitleManager.createVideoTrack(mMediaPlayer, getIntent(), IsLGMPGEH());

            if (mMediaControlLayout != null) {
                mMediaControlLayout.setVisibilityTouchLockButton(
                        (isInMultiWindowMode()) ? View.GONE: View.VISIBLE);
                if(mShowSoundControlBtn) {
                    if(isInMultiWindowMode())
                        mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(false);
                    else
                        mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(true);

                }
                else {
                    mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(false);
                }

                mMediaControlLayout.setVideoBundle(mVideoBundle);
            }

            mSubtitleSyncControl = new SubtitleSyncControl(this, mRootView, mSubtitleManager.getPlaySubtitle());
            mSubtitleSyncControl.mControlListener = new SubtitleSyncControl.SubtitleSyncControlListener() {
                @Override
                public void controlHide() {
                    // Hiding sync blocks auto-play and leaves the controls hidden.
                    setIsAutoPlayScenarioExceptionCase(true, EXCEPTION_SUBTITLE_SPEED);
                    if (mLgeVideoView != null) {
                        mLgeVideoView.showLayout(true, false, false);
                        mLgeVideoView.hideLayout(true, true, true);
                    }
                }

                @Override
                public void controlShow() {
                    if (mLgeVideoView != null) {
                        mLgeVideoView.showLayout(true, true, true);
                    }
                }};
            // A sync value passed in the intent wins over the stored one.
            if (getIntent().hasExtra("currentSyncTimeVal")) {
                mSubtitleSyncControl.setSubtitleSyncTimeVal(getIntent().getFloatExtra("currentSyncTimeVal", 0.0f));
            } else if (mVideoUri.getUri() != null) {
                mSubtitleManager.compareSync(mVideoUri, mSubtitleSyncControl);
            }

            if (getIntent().hasExtra("external_subtitle_selected")
                    || mVideoUri.restoreRecentSubtitle()) {
                mSubtitleManager.setExternalSubtitleSelected(getIntent().getBooleanExtra(
                        "external_subtitle_selected", true));
            }

            if (mSubtitleManager != null) {
                if (mSubtitleManager.getSubtitleSetting()) {
                    mSubtitleManager.setSubtitleSetting(false);
                    mSubtitleManager.setPreferSubtitle();
                } else if (mSubtitleManager.getPlaySubtitle() != null) {
                    mSubtitleManager.getPlaySubtitle().setPreferSubtitle();
                }
                if (mSubtitleManager.getPlaySubtitle() != null) {
                    mSubtitleManager.getPlaySubtitle().setSubtitleShow(true);
                }
            }
        } else {
            VLog.d("MediaView", "Already layout view has added");
            if (mMediaControlLayout.mMediaViewLayout != null)
                mMediaControlLayout.mMediaViewLayout.showSoundControlIcon(
                        IsLGMPGEH() && !isInMultiWindowMode());
        }

        if (mMediaControlLayout != null) {
            Bundle uiBundle = new Bundle();
            uiBundle.putInt("content_type", mContentType);
            // A screenshot needs normal mode, capture allowed and the user preference.
            uiBundle.putBoolean("support_screen_shot",
                    (!mIs360SoundMode && isVisibleScreenShotMenu()
                            && LgeScreenShot.getScreenShotPref(mContext)));
            uiBundle.putBoolean("support_gif", isSupportGIFMaker());
            uiBundle.putBoolean("support_edit", isSupportEdit());
            uiBundle.putBoolean("triple_effect", mVideoUri.isTripleShot());
            mMediaControlLayout.setContentData(uiBundle);
        }

        if (mLgeScreenShot == null) {
            mLgeScreenShot = new LgeScreenShot(mContext, mMediaPlayer, mRootView);
        } else {
            mLgeScreenShot.setMediaPlayer(mMediaPlayer);
        }

        mTimeTextView = (TextView)mRootView.findViewById(R.id.finetune_msg);
        if (mTimeTextView != null) {
            mTimeTextView.setTypeface(VideoUtil.getTypeface(mContext));
        }
    }

    public void setDirctBeamUri(Uri uri) {
        if (mDirectBeam != null) {
            mDirectBeam.setUri(uri);
        }
    }

    public boolean isShowingDialog() {
        if ((mLgeGifMaker != null && mLgeGifMaker.isShowing()) ||
                (mLgeVideoView != null && mLgeVideoView.errorDlg != null && mLgeVideoView.errorDlg.isShowing()) ) {
            return true;
        }
        return false;
    }

    private void sendDelayMessage(int what, int delay) {
        Message msg = timeoutHandler.obtainMessage(what);

        VLog.d("MediaView", "sendDelayMessage : " + what);
        timeoutHandler.sendMessageDelayed(msg, delay);
    }

    private void removeMessage(int what) {
        VLog.d("MediaView", "removeMessage : " + what);
        timeoutHandler.removeMessages(what);
    }

    // The left third seeks back and the right third forward by a step of 10. A middle tap does
    // nothing but still returns true. For example, on a width of 1080, x 300 rewinds, x 800 goes
    // forward and x 500 does neither.
    private boolean checkTouchArea(float x, float y, int playState){
        if ((x >= 0) && (x <= mScreenWidth/3)) {
            VLog.d("MediaView", "REW");
            VideoUtil.sFFRewinding = true;
            mFfRewKeyRepeating = true;
            if (!isCNASContent() &&  mLgeVideoView != null && mLgeVideoView.isPlaying()){
                if(playState == 1){
                    VLog.d("MediaView","mFfwdListener mPlayer.pause");
                    mLgeVideoView.pause();
                }
            }
            mIsDoubleTap = true;
            mMediaControlLayout.onFFRewind(false, 10);
            if(!mDoubleTapSeekLayout.isShowDoubleTapLayout())
                mDoubleTapSeekLayout.showDoubleTapLayout(false, mScreenWidth, mScreenHeight);
            // At position 0 the rewind text uses state 2.
            if(mLgeVideoView.getCurrentPosition() == 0) {
                mDoubleTapSeekLayout.updateSeekTextView(false, 2);
            } else {
                mDoubleTapSeekLayout.updateSeekTextView(false, playState);
            }
            return true;
        }

        if ((x >= mScreenWidth*2/3) && (x <= mScreenWidth)) {
            VLog.d("MediaView", "FF");
            VideoUtil.sFFRewinding = true;
            mFfRewKeyRepeating = true;
            if (!isCNASContent() && mLgeVideoView != null && mLgeVideoView.isPlaying()){
                if(playState == 1){
                    VLog.d("MediaView","mFfwdListener mPlayer.pause");
                    mLgeVideoView.pause();
                }
            }
            mIsDoubleTap = true;
            mMediaControlLayout.onFFRewind(true, 10);
            if (!mDoubleTapSeekLayout.isShowDoubleTapLayout())
                mDoubleTapSeekLayout.showDoubleTapLayout(true, mScreenWidth, mScreenHeight);
            mDoubleTapSeekLayout.updateSeekTextView(true, playState);
            return true;
        }

        VLog.e("MediaView", "Not area");
        return true;

    }
    // True only when the new point and the last release lie in the same outer third.
    private boolean checkTouchPosition(float x, float y) {
        if (((x >= 0) && (x <= mScreenWidth/3)) &&
            ((mPosition_x >= 0) && (mPosition_x <= mScreenWidth/3))){
            return true;
        }

        if (((x >= mScreenWidth*2/3) && (x <= mScreenWidth)) &&
           ((mPosition_x >= mScreenWidth*2/3) && (mPosition_x <= mScreenWidth))){
            return true;
        }
        return false;
    }
    // Posts message 3 to the UI handler from the Timer thread.
    public TimerTask timerTastkMaker(){
        TimerTask timerTask = new TimerTask(){
         @Override
         public void run() {
             sendDelayMessage(3, 0);
         }
        };
        return timerTask;
    }
    // Runs every 400 ms after a first 400 ms. A TimerTask can be scheduled only once, so
    // mTimerTask is cancelled and set to null on each release and made again for the next hold.
    private void longPressOperation(){
        if(timer != null){
            timer.schedule(mTimerTask, 400L, 400L);
        }
    }

    public boolean getIs360SoundMode() {
        return mIs360SoundMode;
    }

    // In 360 sound mode touches outside the system bars go to the gesture manager, and all of them
    // go to the sound detector. Otherwise taps are counted to tell single taps, double-tap seeks
    // in the outer thirds, and holds that repeat seeking.
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        VLog.d("MediaView", "[onTouchEvent] event_action: " + event.getActionMasked());
        if (mIs360SoundMode) {
            if (event.getY() < VideoUtil.getStatusBarHeight(this)) {
                mIsIndicatorBarTouch = true;
            } else {
                if (!isInMultiWindowMode()) {
                    boolean isLandscape;
                    if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        isLandscape = true;
                    } else {
                        isLandscape = false;
                    }

                    if (!isLandscape && (event.getY() > mScreenHeight - VideoUtil.getNavigationBarHeight(this))) {
                        VLog.d("MediaView", "Ignore Gesture Action");
                        mIsNavigationBarTouch = true;
                    } else if (isLandscape) {
                        if ((mRotation == Surface.ROTATION_90 && event.getX() > mScreenWidth - VideoUtil.getNavigationBarHeight(this))
                                || (mRotation == Surface.ROTATION_270 && event.getX() < VideoUtil.getNavigationBarHeight(this)) ||
                                (VideoUtil.isGestureOn(mContext) && (event.getY() > mScreenHeight - VideoUtil.getNavigationBarHeight(this)))) {
                            VLog.d("MediaView", "Ignore Gesture Action");
                            mIsNavigationBarTouch = true;
                        }
                    }
                }
            }
            if (!mIsIndicatorBarTouch && !mIsNavigationBarTouch && isEnableGestureMotionEvent() && !mIsDoubleTap) {
                gestActResult = mGestureManager.setMotionEvent(event);
            } else {
                VLog.d("MediaView", "Ignore Gesture Action");
            }
            return m360SoundTouchDetector.onTouchEvent(event);
        } else {
            try {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    VLog.e("MediaView", "action down");

                    if (mDoubleTapSeekLayout != null && mDoubleTapSeekLayout.isShowDoubleTapLayout()
                            && mIsDoubleTap) {
                        removeMessage(2);
                    }
                    VLog.d("MediaView", "mClickCount : " + mClickCount);
                    // A new down cancels a pending single-tap confirmation.
                    if (mClickCount > 0) {
                        removeMessage(1);
                    }

                    if (event.getY() < VideoUtil.getStatusBarHeight(this)) {
                        mIsIndicatorBarTouch = true;
                    } else {
                        if (!isInMultiWindowMode()) {
                            boolean isLandscape;
                            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                isLandscape = true;
                            } else {
                                isLandscape = false;
                            }

                            if (!isLandscape && (event.getY() > mScreenHeight - VideoUtil.getNavigationBarHeight(this))) {
                                VLog.d("MediaView", "Ignore Gesture Action");
                                mIsNavigationBarTouch = true;
                            } else if (isLandscape) {
                                if ((mRotation == Surface.ROTATION_90 && event.getX() > mScreenWidth - VideoUtil.getNavigationBarHeight(this))
                                        || (mRotation == Surface.ROTATION_270 && event.getX() < VideoUtil.getNavigationBarHeight(this)) ||
                                        (VideoUtil.isGestureOn(mContext) && (event.getY() > mScreenHeight - VideoUtil.getNavigationBarHeight(this)))) {

                                    VLog.d("MediaView", "Ignore Gesture Action");
                                    mIsNavigationBarTouch = true;
                                }
                            }
                        }
                    }

                    if (!mTouchLocked && !mIsNavigationBarTouch && mGestureManager != null
                            && !mGestureManager.getIsZoomed() && !getSubtitleSyncControlShow()) {
                        // More than 500 ms since the first release starts a new sequence.
                        if (mFirstUpTime != 0) {
                            long input_time = 0;
                            input_time = System.currentTimeMillis() - mFirstUpTime;
                            VLog.d("MediaView", "input_time - mFirstUpTime : " + input_time);
                            if (input_time > 500) {
                                mClickCount = 0;
                                mIsDoubleTap = false;
                            }
                        }
                        if (mClickCount == 0) {
                            mFirstDownTime = System.currentTimeMillis();
                            mClickCount++;
                        } else {
                            removeMessage(1);
                            mSecondDownTime = System.currentTimeMillis();
                            long input_time = 0;
                            input_time = mSecondDownTime - mFirstUpTime;
                            VLog.d("MediaView", "mSecondDownTime - mFirstUpTime : " + input_time);
                            // From the third tap on, a down within 500 ms of the last release
                            // continues seeking. A slower one resets the whole sequence.
                            if (mClickCount >= 2) {
                                if (input_time <= 500) {
                                    mIsDoubleTap = true;
                                    if (mTimerTask == null) {
                                        mTimerTask = timerTastkMaker();
                                    }
                                    longPressOperation();

                                    mClickCount++;
                                    VLog.d("MediaView", "mClickCount : " + mClickCount);

                                    mLongPress_x = event.getX();
                                    mLongPrees_y = event.getY();
                                } else {
                                    mIsDoubleTap = false;
                                    mClickCount = 0;
                                    mFirstDownTime = 0;
                                    mSecondDownTime = 0;
                                    mFirstUpTime = 0;
                                    mSecondUpTime = 0;
                                }
                            } else {
                                // A second down within 300 ms of the first release, in the same
                                // outer third, starts seeking and the hold timer. In the middle it
                                // becomes a single tap at once. For example, a release at 1000 ms
                                // and a down at 1200 ms gives 200.
                                if (input_time <= 300) {
                                    if (!(checkTouchPosition(event.getX(), event.getY()))) {
                                        mClickCount = 1;
                                        VLog.d("MediaView", "checkTouchPosition is false");
                                        touchSingTapConfirmed();
                                    } else {
                                        mIsDoubleTap = true;
                                        if (mTimerTask == null) {
                                            mTimerTask = timerTastkMaker();
                                        }
                                        longPressOperation();

                                        mClickCount++;
                                        VLog.d("MediaView", "mClickCount : " + mClickCount);

                                        mLongPress_x = event.getX();
                                        mLongPrees_y = event.getY();
                                    }
                                } else {
                                    mIsDoubleTap = false;
                                    mClickCount = 0;
                                    mFirstDownTime = 0;
                                    mSecondDownTime = 0;
                                    mFirstUpTime = 0;
                                    mSecondUpTime = 0;
                                }
                            }
                        }
                    }
                }

                if (!mIsIndicatorBarTouch && !mIsNavigationBarTouch && isEnableGestureMotionEvent() && !mIsDoubleTap) {
                    gestActResult = mGestureManager.setMotionEvent(event);
                } else {
                    VLog.d("MediaView", "isEnableGestureMotionEvent : " + isEnableGestureMotionEvent());
                    VLog.d("MediaView", "mIsDoubleTap : " + mIsDoubleTap);
                    VLog.d("MediaView", "Ignore Gesture Action");
                }

            } catch (Exception e) {
                VLog.e("MediaView", e.toString());
            }
                // Runs for every event, even when the block above threw.
                switch(event.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                    VLog.e("MediaView", "action up");
                    VLog.d("MediaView", "mClickCount: " + mClickCount);
                    timeoutHandler.removeCallbacksAndMessages(null);
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                        mTimerTask = null;
                    }

                    if (!mTouchLocked && !mIsNavigationBarTouch  && mGestureManager != null
                            && !mGestureManager.getIsZoomed() && !getSubtitleSyncControlShow()) {
                        mLongPress_x = event.getX();
                        mLongPrees_y = event.getY();

                        // A finger that has left the outer third during a sequence cancels the
                        // seek.
                        if (!(checkTouchPosition(mLongPress_x, mLongPrees_y))
                                && (mClickCount > 1)) {

                            removeMessage(3);
                            if (mTimerTask != null) {
                                mTimerTask.cancel();
                                mTimerTask = null;
                            }

                            if (mDoubleTapSeekLayout != null) {
                                if (mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                                    sendDelayMessage(2, 0);
                                }
                            }
                            mIsSeekCancel = true;
                        }

                        // A first tap held over 300 ms is not a tap and resets. Otherwise a
                        // single-tap confirmation is queued 300 ms later unless the status bar was
                        // touched, and a quick second tap cancels it.
                        if (mClickCount == 1) {
                            mFirstUpTime = System.currentTimeMillis();

                            long input_time = 0;
                            input_time = mFirstUpTime - mFirstDownTime;
                            VLog.d("MediaView", "mFirstUpTime - mFirstDownTime : " + input_time);
                            if (input_time > 300) {
                                mClickCount = 0;

                                mFirstDownTime = 0;
                                mSecondDownTime = 0;
                                mFirstUpTime = 0;
                                mSecondUpTime = 0;

                                mIsDoubleTap = false;
                            }

                            if (mDoubleTapSeekLayout != null) {
                                if (mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                                    sendDelayMessage(2, 0);
                                }
                            }

                            if (!mIsIndicatorBarTouch) {
                                sendDelayMessage(1, 300);
                            }

                            mPosition_x = event.getX();
                            mPosition_y = event.getY();

                        } else {
                            VLog.d("MediaView", "mClickCount: " + mClickCount);
                                if (mMediaControlLayout != null) {
                                    if (mMediaControlLayout.isShowing()) {
                                        TalkbackUtil.announceViewState(mRootView, true, mContext);
                                        mLgeVideoView.hideLayout(true, true, true);
                                        SurfaceView surfaceView = getSurfaceView();
                                        if (surfaceView != null) {
                                            surfaceView.setFocusable(true);
                                            surfaceView.setFocusableInTouchMode(true);
                                            surfaceView.requestFocus();
                                        }

                                        resetVolBrtGesture();
                                    }
                                }
                            VLog.d("MediaView", "mIsSeekCancel : " + mIsSeekCancel);
                            // Each quick release takes one seek step unless the finger moved away.
                            if (!(mIsSeekCancel) && mClickCount > 0) {
                                checkTouchArea(event.getX(), event.getY(), mClickCount);
                            }
                            mSecondUpTime = System.currentTimeMillis();

                            long input_time2 = 0;
                            input_time2 = mSecondUpTime - mSecondDownTime;

                            // A second tap held over 300 ms while not seeking is treated as a
                            // single tap. Otherwise the second release becomes the new first, so a
                            // further quick tap continues, and the seek layout hides 300 ms later.
                            if (input_time2 > 300 && VideoUtil.sFFRewinding == false) { // not double tap
                                VLog.d("MediaView", "not double tap");
                                VideoUtil.sFFRewinding = false;
                                if (mDoubleTapSeekLayout != null) {
                                    if (mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                                        sendDelayMessage(2, 0);
                                    }
                                }
                                sendDelayMessage(1, 300);
                                mClickCount = 0;
                                mIsDoubleTap = false;
                            } else {
                                mFirstDownTime = mSecondDownTime;
                                mSecondDownTime = 0;
                                mFirstUpTime = mSecondUpTime;
                                mSecondUpTime = 0;

                                removeMessage(1);

                                VideoUtil.sFFRewinding = false;
                                if (mDoubleTapSeekLayout != null) {
                                    if (mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                                        sendDelayMessage(2, 300);
                                    }
                                }

                                mPosition_x = event.getX();
                                mPosition_y = event.getY();
                                mFfRewKeyRepeating = false;
                                mIsSeekCancel = false;
                                return super.onTouchEvent(event);
                            }
                        }
                    }
                    // Requests audio focus again after a tap while playing muted with audio.
                    if (mLgeVideoView.isPlaying() && isMuted && !mLgeVideoView.isVideoOnlyContent()) {
                        audioFocusRequest();
                    }
                    if (mMediaControlLayout != null) {
                        if (mTouchLocked) {
                            if (mMediaControlLayout.isTouchUnlockBtnShown()) {
                                VLog.d("MediaView", "Hide unlock icon");
                                mMediaControlLayout.showTouchUnlockIcon(false);
                            } else {
                                VLog.d("MediaView", "Show unlock icon");
                                mMediaControlLayout.showTouchUnlockIconDuration();
                                mMediaControlLayout.showTouchLockMsg();
                            }
                            return super.onTouchEvent(event);
                        }
                    }

                    // Touches on the system bars clear their flags here and do nothing else.
                    if (mIsIndicatorBarTouch || mIsNavigationBarTouch) {
                        mIsIndicatorBarTouch = false;
                        mIsNavigationBarTouch = false;
                        return super.onTouchEvent(event);
                    }

                    if (mGestureManager != null && mGestureManager.getIsZoomed()) {
                        return super.onTouchEvent(event);
                    }
                    return super.onTouchEvent(event);
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    // Cancel the double-tap seek once the finger leaves the valid touch position
                    if (mIsDoubleTap) {
                        mLongPress_x = event.getX();
                        mLongPrees_y = event.getY();
                        if (!(checkTouchPosition(mLongPress_x, mLongPrees_y))
                                && (mClickCount > 1)) {

                            removeMessage(3);
                            if (mTimerTask != null) {
                                mTimerTask.cancel();
                                mTimerTask = null;
                            }

                            if (mDoubleTapSeekLayout != null) {
                                if (mDoubleTapSeekLayout.isShowDoubleTapLayout()) {
                                    sendDelayMessage(2, 0);
                                }
                            }
                            mIsSeekCancel = true;
                            mClickCount = 0;
                        }
                    }
            }
        }
        return super.onTouchEvent(event);
    }

    public float getLongPressX() { return mLongPress_x; }
    public float getLongPressY() { return mLongPrees_y; }

    // A long press places the sound marker inside the video area and sends its Parcel to the
    // player. A single tap toggles the controls.
    public class SoundTouchListener extends GestureDetector.SimpleOnGestureListener {
           private String TAG = "SoundTouchListener";

           @Override
           public void onLongPress(MotionEvent e) {
               super.onLongPress(e);
               mScreen_x = e.getX();
               mScreen_y = e.getY();
               VLog.d(TAG, "onLongPress x : " + mScreen_x + ", y : " + mScreen_y);
               // Points outside the letterboxed video are ignored, but the fade timer still
               // resets.
               if(checkValidCoord(mScreen_x, mScreen_y)) {
                   Parcel soundPos = null;
                   mSoundControlUI.setVideoSize(mMediaPlayer.getVideoWidth(), mMediaPlayer.getVideoHeight());
                   mSoundControlUI.setScreenSize(mScreenWidth, mScreenHeight);
                   mSoundControlUI.setSurfaceSize(getSurfaceWidth(), getSurfaceHeight());
                   soundPos = mSoundControlUI.CreateSoundContorlUI(mRootView, mScreen_x, mScreen_y);
                   if(!mMediaControlLayout.isShowing()) {
                       mSoundControlUI.setVisibleLater();
                   }
                   mMediaPlayer.setParameter(5101, soundPos);
               }
               mMediaControlLayout.resetFadeoutTimer();
           }

           @Override
           public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
               return super.onScroll(e1, e2, distanceX, distanceY);
           }

           @Override
           public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
               return super.onFling(e1, e2, velocityX, velocityY);
           }

           @Override
           public void onShowPress(MotionEvent e) {
               super.onShowPress(e);
           }

           @Override
           public boolean onDown(MotionEvent e) {
               return super.onDown(e);
           }

           @Override
           public boolean onDoubleTap(MotionEvent e) {
               return super.onDoubleTap(e);
           }

           @Override
           public boolean onDoubleTapEvent(MotionEvent e) {
               return super.onDoubleTapEvent(e);
           }

           @Override
           public boolean onSingleTapConfirmed(MotionEvent e) {
               touchSingTapConfirmed();
               return super.onSingleTapConfirmed(e);
           }

           @Override
           public boolean onContextClick(MotionEvent e) {
               return super.onContextClick(e);
           }
       }

    // The start values are the letterbox margins. A surface that fills the screen accepts any
    // point. Portrait checks only y and landscape only x. For example, a 1080 by 2340 portrait
    // screen with a 608-pixel surface gives start_y 866, so y 900 is valid and y 500 is not.
    public boolean checkValidCoord(float x, float y) {
        int start_x = mScreenWidth/2 - getSurfaceWidth()/2;
        int start_y = mScreenHeight/2 - getSurfaceHeight()/2;
        Configuration config = mContext.getResources().getConfiguration();

        VLog.d("MediaView", "getSurfaceHeight() : " + getSurfaceHeight());
        if(start_x == 0 && start_y == 0) {
            return true;
        } else {
            if(config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                VLog.d("MediaView", "ORIENTATION_PORTRAIT");
                VLog.d("MediaView", "getSurfaceHeight() : " + getSurfaceHeight());
                if(y < start_y || y > (start_y + getSurfaceHeight())) {
                    return false;
                } else {
                    return true;
                }
            } else {
                VLog.d("MediaView", "ORIENTATION_LANDSCAPE");
                VLog.d("MediaView", " getSurfaceWidth() : " + getSurfaceWidth());
                if(x < start_x || x > (start_x + getSurfaceWidth())) {
                    return false;
                } else {
                    return true;
                }
            }
        }
    }

    public boolean isScreenOff() {
        return mScreenOff;
    }

   // Always false here, so onPrepared hides the sound control button for any chosen track.
   public boolean IsMPEGHAudioTrack(int track) {
        return false;
   }

   // Reports -1 for live streaming.
   @Override
   public int getIsLiveStreaming() {
       return -1;
   }

   public void setMPEGHAudioTrack() {

   }

   // Always false, so addUILayout and onMultiWindowModeChanged hide the sound control icon through
   // it.
   public boolean IsLGMPGEH() {
       return false;
   }
}
