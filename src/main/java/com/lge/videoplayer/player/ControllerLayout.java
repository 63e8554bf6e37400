/*
 * Binds and configures the player's on-screen controller views. initializeLayout must run first:
 * it looks up the views under a given root, inflates the bottom button row, and hooks the seekbar
 * so that a drag hides the media buttons and a release shows them again. setControllerBackground
 * recomputes heights, paddings and vertical shifts from orientation, multi-window state, display,
 * cutout, navigation mode and desktop mode. The play/pause update methods share mIconstate so that
 * a repeated request can be skipped. The touch-unlock frame is shown with an auto-hide timed by
 * mHandler. The remaining setters route listeners and visibility to optional buttons, checking
 * most of them for null first.
 */
package com.lge.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.ui.RepeatingImageButton;
import com.lge.videoplayer.util.NotchUtils;
import com.lge.videoplayer.util.TalkbackUtil;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VToast;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoSeekBar;
import com.lge.videoplayer.util.VideoUtil;

/**
 * Holds a Context and view references. The fields are protected, so subclasses or classes in the
 * same package can assign the optional buttons and containers that the methods below test for
 * null.
 */
public class ControllerLayout {
    private static final String TAG = "ControllerLayout";
    protected static final int ANIMATION_DRATION = 300;
    /**
     * Passed as the interval to RepeatingImageButton.setRepeatListener by both setFFRepeatListener
     * and setREWRepeatListener, so fast-forward and rewind use the same repeat interval.
     */
    protected static final int REPEATED_BTN_INTERVAL = 500;
    /**
     * Delay passed to Handler.postDelayed, which takes milliseconds, so the unlock frame hides two
     * seconds after the last showTouchUnlockIconDuration call.
     */
    private static final int TOUCH_UNLOCK_ICON_DURATION = 2000;
    /**
     * Created in initializeLayout. It is used only to post and cancel
     * mHideTouchUnlockIconRunnalbe, which is why its handleMessage body is empty.
     */
    private Handler mHandler = null;
    /**
     * Compared with VideoUtil.getDisplayCableStatus(true). setControllerBackground checks for
     * DUAL_DISPLAY_COVER2 to decide whether a display other than id 0 still gets the status-bar
     * height added to the action bar background.
     */
    private static int DUAL_DISPLAY_COVER1 = 2;
    private static int DUAL_DISPLAY_COVER2 = 3;

    /**
     * Values of mIconstate. 1 and 3 mean the pause icon is showing, with or without its
     * transition; 2 and 4 mean the play icon is showing.
     */
    private static final int ICON_STATE_PAUSE_WITH_ANIMATION           = 1;
    private static final int ICON_STATE_PLAY_WITH_ANIMATION            = 2;
    private static final int ICON_STATE_PAUSE_WITHOUT_ANIMATION        = 3;
    private static final int ICON_STATE_PLAY_WITHOUT_ANIMATION         = 4;

    /**
     * Starts at 0, which matches none of the four states, so the first updatePausePlay call always
     * redraws. Both update methods write this field, so a sound-control update also changes what
     * updatePausePlay treats as already shown.
     */
    private int mIconstate;

    /**
     * Only icon clicks must be handled: the remotes (DLNA, dual screen) use none of the others.
     */
    public interface ControlLayoutInterface {
        public default void onRepeat(int arg1, long arg2, final int count) {}
        public void onClickIcon(int iconIdIndex);
        /**
         * Called from the seekbar's actionUp on every drag release, before the buttons are made
         * visible again.
         */
        public default void onRequestAudioFocus() {}
        public default void onUpdateSubtitle() {}
        /**
         * PreNextClickListener calls onRepeatKeyDown and then onRepeatKeyUp right away with the
         * clicked view id. With a screen reader on, one click therefore acts as a single press and
         * release.
         */
        public default void onRepeatKeyDown(int keyId) {}
        public default void onRepeatKeyUp(int keyId) {}
        public default void onRepeatKeyCancel(int keyId) {}
    }

    protected VideoSeekBar mSeekBar;
    protected Context mContext;
    protected TextView mCurrentTime;
    protected TextView mTotalTime;
    protected TextView mLiveStream;
    protected ImageView mExtImgView;
    protected RelativeLayout mBottomLayout;
    protected LinearLayout mProgressPlayLayout;
    protected LinearLayout mseekbarLayout;
    protected RelativeLayout mExtLayout;
    protected ControlLayoutInterface mControlLayoutInterface;
    /**
     * Content descriptions for the screen-ratio button, indexed by the mode passed to
     * updateScreenRatioIcon. It is loaded from R.array.screen_ratio_mode in initializeLayout.
     */
    protected String[] mMltStringArray;
    /**
     * Optional containers. setControllerBackground null-checks each one, then adjusts its padding
     * or margins for the navigation bar and cutout, and shifts some of them down by the action bar
     * height.
     */
    protected RelativeLayout mIndexContainer;
    protected RelativeLayout mScreenShotContainer;
    protected RelativeLayout mHDR10Container;
    protected RelativeLayout mPlaySpeedContainer;
    protected RelativeLayout mSoundControlContainer;
    protected LinearLayout mControllerSpaceStart;
    protected LinearLayout mControllerSpaceEnd;
    protected LinearLayout mControllerButtonSubRoot;
    protected LinearLayout mButtonLayout;
    protected LinearLayout mCommandBarLayout;

    /**
     * Makes showTouchLockMsg show its toast at most once for the lifetime of this instance.
     */
    private boolean mLockMsgShown = false;
    /**
     * True when initializeLayout gets chkEvent false. In that case the bottom button row is never
     * attached, a seekbar drag toggles only the pause button, and setControllerBackground uses the
     * trashcan heights.
     */
    private boolean mIsFromTrashCan = false;
    /**
     * True from the first move of a seekbar drag until actionUp. It makes actionMove hide the
     * buttons only once per drag.
     */
    private boolean mSeekbarMove = false;
    /**
     * Set as the last step of initializeLayout. setControllerBackground returns early until then,
     * because it touches views that are looked up there.
     */
    boolean mIsInitailized = false;

    protected ImageButton mButtonSpeedMinus;
    protected ImageButton mButtonSpeedPlus;
    protected ImageButton mPauseButtonSoundControl;
    protected ImageButton mPauseButton;
    protected RepeatingImageButton mBtnREW;
    protected RepeatingImageButton mBtnFF;
    protected RelativeLayout mTouchUnLockFrame;
    protected ImageButton mButtonTouchLock;
    protected ImageButton mButtonTouchUnlock;
    protected ImageButton mButtonScreenShot;
    protected ImageButton mButtonGif;
    protected ImageButton mButtonDTS;
    protected ImageButton mButtonEdit;
    protected RelativeLayout mMediabuttonLayout;
    protected RelativeLayout mRoot;
    protected RelativeLayout mAudioOnlyLayout;
    protected RelativeLayout mControllerRoot;
    protected RelativeLayout mBottomBG;
    protected ImageButton mButtonScreenRatio;
    protected ImageButton mButtonVolume;

    protected ImageView mAudioOnlyImage;

    protected TextView mSoundControlIndex;
    protected TextView mVideoIndex;
    protected TextView mSpeedIndex;

    protected RelativeLayout mActionBarBG;
    protected LinearLayout mBottomButtonRoot;

    protected LinearLayout mSpaceVolume;
    protected LinearLayout mSpaceGif;
    protected LinearLayout mSpaceScreenRatio;
    protected LinearLayout mSpaceEdit;

    /**
     * Chooses the sound-control heights in setControllerBackground. It is changed through
     * setSoundControlModeOn, which reapplies the layout.
     */
    protected boolean mIsSoundControlModeOn = false;
    protected boolean mIsMPEGH;

    /**
     * When true, setVisibilityScreenRatioButton forces GONE, whatever visibility the caller asks
     * for.
     */
    private boolean mAudioOnlyContent;

    /**
     * Posted by showTouchUnlockIconDuration to hide the unlock frame after the delay.
     * showTouchUnlockIcon(false) removes any pending copy before it hides the frame.
     */
    private Runnable mHideTouchUnlockIconRunnalbe = new Runnable() {
        @Override
        public void run() {
            showTouchUnlockIcon(false);
        }
    };

    /**
     * Only stores the context. No view is bound until initializeLayout, so nearly every other
     * method needs that call first. Several methods cast this context to Activity, so it must be
     * one.
     */
    public ControllerLayout(Context OptionsMenu) {
        this.mContext = OptionsMenu;
    }

    /**
     * Default path with chkEvent true: the bottom button row is attached to the command bar and
     * the normal, non-trashcan heights apply.
     */
    protected void initializeLayout(RelativeLayout view, ControlLayoutInterface tempControlLayoutInterface) {
        initializeLayout(view, true, tempControlLayoutInterface);
    }

    /**
     * Binds every view by id from the given root; most of them are used later without null checks,
     * so the root must contain those ids. It sets trashcan mode from chkEvent, creates the handler
     * and installs the seekbar drag listener. Call it once before any other method that touches
     * views.
     */
    protected void initializeLayout(RelativeLayout view, boolean chkEvent,
            ControlLayoutInterface tempControlLayoutInterface) {

        mRoot = view;
        mIsFromTrashCan = !chkEvent;
        mControlLayoutInterface = tempControlLayoutInterface;
        mMltStringArray = mContext.getResources().getStringArray(R.array.screen_ratio_mode);

        mControllerRoot = (RelativeLayout) mRoot.findViewById(R.id.controllerroot);
        mBottomLayout = (RelativeLayout) mRoot.findViewById(R.id.controllerLayout);
        mActionBarBG = (RelativeLayout) mRoot.findViewById(R.id.actionbar_bg);
        mAudioOnlyLayout = (RelativeLayout) mRoot.findViewById(R.id.audio_only_layout);
        mAudioOnlyImage = (ImageView) mRoot.findViewById(R.id.audio_only_image);

        mMediabuttonLayout = (RelativeLayout) mRoot.findViewById(R.id.controller_button_root);

        mControllerButtonSubRoot = (LinearLayout) mRoot.findViewById(R.id.controller_button_sub_root);
        mControllerSpaceStart = (LinearLayout) mRoot.findViewById(R.id.space_start);
        mControllerSpaceEnd = (LinearLayout) mRoot.findViewById(R.id.space_end);

        mCommandBarLayout = (LinearLayout) mRoot.findViewById(R.id.command_bar_layout);
        mProgressPlayLayout = (LinearLayout) mRoot.findViewById(R.id.pause_layout_sound_control);
        mseekbarLayout = (LinearLayout) mRoot.findViewById(R.id.seekbar_layout);
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the row stays detached until it is added. With chkEvent
        // false it is never added, yet setControlBGListener and setVisibilityBottomButton still
        // act on it.
        mBottomButtonRoot = (LinearLayout) layoutInflater.inflate(R.layout.bottom_button, null);
        if (chkEvent) {
            mCommandBarLayout.addView(mBottomButtonRoot);
        }

        mPauseButton = (ImageButton) mRoot.findViewById(R.id.pause);

        mBtnREW =(RepeatingImageButton) mRoot.findViewById(R.id.rew);
        mBtnFF = (RepeatingImageButton) mRoot.findViewById(R.id.ffwd);

        // Each button gets its own listener instance, and the listener branches on the clicked
        // view id. A plain click does something only while a screen reader is on; held presses go
        // through the repeat listeners set later.
        mBtnREW.setOnClickListener(new PreNextClickListener());
        mBtnFF.setOnClickListener(new PreNextClickListener());

        mPauseButtonSoundControl = (ImageButton) mRoot.findViewById(R.id.pause_sound_control);

        mSeekBar = (VideoSeekBar) mRoot.findViewById(R.id.mediacontroller_progress);
        mCurrentTime = (TextView) mRoot.findViewById(R.id.time_current);
        mTotalTime = (TextView) mRoot.findViewById(R.id.time_duration);

        mTouchUnLockFrame = (RelativeLayout) mRoot.findViewById(R.id.touchunlockframe);
        mButtonTouchUnlock = (ImageButton) mRoot.findViewById(R.id.touchUnlock);
        mButtonTouchLock = (ImageButton) mRoot.findViewById(R.id.touchlock);

        // The unlock frame starts hidden. From then on only showTouchUnlockIcon changes its
        // visibility.
        mTouchUnLockFrame.setVisibility(View.GONE);
        mSpaceVolume = (LinearLayout) mRoot.findViewById(R.id.space_volume);
        mSpaceGif = (LinearLayout) mRoot.findViewById(R.id.space_gif);
        mSpaceScreenRatio = (LinearLayout) mRoot.findViewById(R.id.space_screen_ratio);
        mSpaceEdit = (LinearLayout) mRoot.findViewById(R.id.space_edit);

        mBottomBG =(RelativeLayout) mRoot.findViewById(R.id.controller_bg_bottom);

        mButtonLayout = (LinearLayout) mRoot.findViewById(R.id.bottom_button_root);

        mMltStringArray = mContext.getResources().getStringArray(R.array.screen_ratio_mode);
        // The no-argument Handler constructor binds to the Looper of the thread running
        // initializeLayout, so the delayed hide runs on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
            }
        };

        // Assigned directly to the VideoSeekBar field, replacing any listener set earlier.
        mSeekBar.mSeekTouchListener = new VideoSeekBar.SeekTouchListener() {

            @Override
            public void actionMove() {
                // Hides the controls once per drag. Nothing happens when the controller itself is
                // hidden, and mSeekbarMove blocks repeats on later move events.
                if (isControllerShowing() && !mSeekbarMove) {
                    if (mIsFromTrashCan) {
                        mPauseButton.setVisibility(View.INVISIBLE);
                    } else {
                        showControlButtons(View.INVISIBLE);
                    }
                    mSeekbarMove = true;
                }
            }

            @Override
            public void actionUp() {
                // Audio focus is requested on every release, even when the controller is hidden.
                mControlLayoutInterface.onRequestAudioFocus();
                // The buttons come back only if the controller is still showing. mSeekbarMove is
                // cleared in either case, so the next drag hides them again.
                if (isControllerShowing()) {
                    if (mIsFromTrashCan) {
                        mPauseButton.setVisibility(View.VISIBLE);
                    } else {
                        showControlButtons(View.VISIBLE);
                    }
                }
                mSeekbarMove = false;
            }
        };

        mIsInitailized = true;
    }

    public RelativeLayout getControllerRoot() {
        return mControllerRoot;
    }

    /**
     * Returns the sub root inside the media button layout, which is a different view from
     * mButtonLayout.
     */
    public LinearLayout getControllerButtonLayout() {
        return mControllerButtonSubRoot;
    }

    public RelativeLayout getActionBarBG(){
        return mActionBarBG;
    }

    public RelativeLayout getBottomBG(){
        return mBottomBG;
    }

    public View getRootView() {
        return mRoot;
    }

    /**
     * The inflated bottom-button row is a separate view from mBottomLayout, so it needs the same
     * touch listener set on it as well.
     */
    public void setControlBGListener(View.OnTouchListener listener) {
        if (mBottomLayout != null)
            mBottomLayout.setOnTouchListener(listener);
        if (mBottomButtonRoot != null)
            mBottomButtonRoot.setOnTouchListener(listener);
    }

    /**
     * Makes the lock button focusable before asking for focus, because requestFocus has no effect
     * on a view that is not focusable.
     */
    public void setFocusTouchLock() {
        if (mButtonTouchLock != null) {
            mButtonTouchLock.setFocusable(true);
            mButtonTouchLock.requestFocus();
        }
    }

    // controller space margin weight setting
    public void setWeightOfControllerSpace() {
        VLog.d(TAG, "setWeightOfControllerSpace");
        boolean isLanscape = mContext.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // Both spacers share one LayoutParams object, so their weights always match: 11.56 in
        // landscape and 3.363 otherwise.
        LinearLayout.LayoutParams weightOfControllerSpace =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, isLanscape ? 11.56f : 3.363f );
        mControllerSpaceStart.setLayoutParams(weightOfControllerSpace);
        mControllerSpaceEnd.setLayoutParams(weightOfControllerSpace);

        if (mButtonLayout != null) {
            // Full-screen landscape: one side's padding is the text-land margin minus the
            // navigation bar height. That side is the left with ROTATION_270 and the right
            // otherwise. For example, a 60 px margin and a 40 px bar give 20 px on that side and
            // 60 px on the other.
            if (isLanscape && !((Activity)mContext).isInMultiWindowMode()) {
                if (((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation()
                        == Surface.ROTATION_270) {
                    int sidePadding = (int) mContext.getResources().getDimension(
                            R.dimen.controller_bg_marginside_textland);
                    mButtonLayout.setPadding(
                            sidePadding - VideoUtil.getNavigationBarHeight(mContext),
                            0, sidePadding, 0);
                } else {
                    int sidePadding = (int) mContext.getResources()
                            .getDimension(R.dimen.controller_bg_marginside_textland);
                    mButtonLayout.setPadding(sidePadding, 0,
                            sidePadding - VideoUtil.getNavigationBarHeight(mContext), 0);
                }
            } else {
                // Portrait, and also landscape in multi-window, get equal padding on both sides
                // from controller_bg_marginside_text.
                int sidePadding = (int) mContext.getResources()
                        .getDimension(R.dimen.controller_bg_marginside_text);
                mButtonLayout.setPadding(sidePadding, 0, sidePadding, 0);
            }
        }
    }

    public void showPauseBtnForSoundControl(boolean show) {
        mPauseButtonSoundControl.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Reapplies setControllerBackground so the heights switch to or from the sound-control sizes
     * at once. Before initializeLayout, only the flag is stored.
     */
    public void setSoundControlModeOn(boolean state) {
        mIsSoundControlModeOn = state;
        VLog.d(TAG, "mIsSoundControlModeOn : " + mIsSoundControlModeOn);
        setControllerBackground();
    }

    /**
     * Works in three stages: base heights by mode; then navigation bar and cutout padding by
     * orientation and window mode; then the desktop-mode addition and the vertical shifts. Each
     * branch first assigns the base heights of mBottomBG and mBottomLayout, so the later += steps
     * do not pile up across repeated calls.
     */
    public void setControllerBackground() {

        if (!mIsInitailized) {
            VLog.d(TAG, "Not initialized !!!");
            return;
        }

        Configuration config = mContext.getResources().getConfiguration();
        // Trashcan mode or minimized freeform takes priority over sound-control mode. The seekbar
        // layout wraps its content in the trashcan and normal cases, but gets a fixed height in
        // sound-control mode.
        if (mIsFromTrashCan || VideoUtil.isMinimizedFreeform((Activity) mContext)) {
            mBottomBG.getLayoutParams().height = (int) mContext.getResources()
                    .getDimension(R.dimen.trashcan_controller_height);
            mBottomLayout.getLayoutParams().height = (int) mContext.getResources()
                    .getDimension(R.dimen.trashcan_controller_height);
            mProgressPlayLayout.getLayoutParams().height = (int) mContext.getResources()
                    .getDimension(R.dimen.trashcan_controller_height);
            mseekbarLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        } else if (mIsSoundControlModeOn) {
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mBottomBG.getLayoutParams().height = (int) mContext.getResources()
                        .getDimension(R.dimen.soundcontrol_controller_height_port);
                mBottomLayout.getLayoutParams().height = (int) mContext.getResources()
                        .getDimension(R.dimen.soundcontrol_controller_height_port);
                mProgressPlayLayout.getLayoutParams().height = (int) mContext.getResources()
                        .getDimension(R.dimen.soundcontrol_controller_height_port);
                mseekbarLayout.getLayoutParams().height = (int) mContext.getResources()
                        .getDimension(R.dimen.soundcontrol_controller_height_port);
            } else {
                mBottomBG.getLayoutParams().height = (int) mContext.getResources()
                        .getDimension(R.dimen.soundcontrol_controller_height_land);
                mBottomLayout.getLayoutParams().height = (int) mContext.getResources()
                        .getDimension(R.dimen.soundcontrol_controller_height_land);
                mProgressPlayLayout.getLayoutParams().height = (int) mContext.getResources()
                        .getDimension(R.dimen.soundcontrol_controller_height_land);
                mseekbarLayout.getLayoutParams().height = (int) mContext.getResources()
                        .getDimension(R.dimen.soundcontrol_controller_height_land);
            }
        } else {
            mBottomBG.getLayoutParams().height = (int) mContext.getResources()
                    .getDimension(R.dimen.controller_height);
            mBottomLayout.getLayoutParams().height = (int) mContext.getResources()
                    .getDimension(R.dimen.controller_height);
            mProgressPlayLayout.getLayoutParams().height = (int) mContext.getResources()
                    .getDimension(R.dimen.controller_height);
            mseekbarLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }

        // Outside multi-window, the action bar background also covers the status bar on display 0,
        // and on any other display when the cable status equals DUAL_DISPLAY_COVER2. Every other
        // display gets only the action bar height.
        if (!((Activity)mContext).isInMultiWindowMode()) {
            if (((Activity)mContext).getDisplay().getDisplayId() == 0 ||
                ((Activity)mContext).getDisplay().getDisplayId() != 0 && VideoUtil.getDisplayCableStatus(true) == DUAL_DISPLAY_COVER2) {
                mActionBarBG.getLayoutParams().height = VideoUtil.getActionBarHeight(mContext)
                        + VideoUtil.getStatusBarHeight(mContext);
            } else {
                mActionBarBG.getLayoutParams().height = VideoUtil.getActionBarHeight(mContext);
            }

            // Landscape on a non-tablet layout: the navigation bar is made transparent, and the
            // controller pads itself around the bar and any cutout.
            if ((config.orientation != Configuration.ORIENTATION_PORTRAIT)
                    && !VideoUtil.isTabletLayout(mContext)) {
                ((Activity) mContext).getWindow().setNavigationBarColor(Color.TRANSPARENT);
                // With ROTATION_270 the navigation-bar padding goes on the left of mBottomLayout.
                // When short-edge cutout mode is set, the cutout padding goes on its right, and
                // the command bar gets that same amount as negative right padding.
                if (((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                    if (((Activity) mContext).getWindow().getAttributes().layoutInDisplayCutoutMode
                            == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                        mBottomLayout.setPadding(VideoUtil.getNavigationBarHeight(mContext), 0,NotchUtils.getPaddingforNotch(mContext), 0);
                        mCommandBarLayout.setPadding(0, 0, -NotchUtils.getPaddingforNotch(mContext), 0);
                        if(mPlaySpeedContainer != null)
                            mPlaySpeedContainer.setPadding(0, 0,NotchUtils.getPaddingforNotch(mContext), 0);
                        if(mHDR10Container != null) {
                            ((RelativeLayout.LayoutParams)mHDR10Container.getLayoutParams())
                                    .setMarginEnd(VideoUtil.dp2px(mContext, 10) +
                                            NotchUtils.getPaddingforNotch(mContext));
                        }
                    } else {
                        if(mPlaySpeedContainer != null)
                            mPlaySpeedContainer.setPadding(0, 0, 0, 0);
                        if(mHDR10Container != null) {
                            ((RelativeLayout.LayoutParams)mHDR10Container.getLayoutParams())
                                    .setMarginEnd(VideoUtil.dp2px(mContext, 10));
                        }
                        mBottomLayout.setPadding(VideoUtil.getNavigationBarHeight(mContext), 0, 0, 0);
                    }
                    if(mScreenShotContainer != null)
                        mScreenShotContainer.setPadding(VideoUtil.getNavigationBarHeight(mContext), 0, 0, 0);
                    if(mIndexContainer != null)
                        ((RelativeLayout.LayoutParams)mIndexContainer.getLayoutParams()).setMarginStart(VideoUtil.getNavigationBarHeight(mContext));
                } else {
                    if (((Activity) mContext).getWindow().getAttributes().layoutInDisplayCutoutMode
                            == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                        mBottomLayout.setPadding(NotchUtils.getPaddingforNotch(mContext), 0,
                                VideoUtil.getNavigationBarHeight(mContext), 0);
                        mCommandBarLayout.setPadding(-NotchUtils.getPaddingforNotch(mContext), 0, 0, 0);
                        if(mIndexContainer != null)
                            ((RelativeLayout.LayoutParams)mIndexContainer.getLayoutParams()).setMarginStart(NotchUtils.getPaddingforNotch(mContext));
                        if(mScreenShotContainer != null)
                            mScreenShotContainer.setPadding(NotchUtils.getPaddingforNotch(mContext), 0, VideoUtil.getNavigationBarHeight(mContext), 0);
                    } else {
                        mBottomLayout.setPadding(0, 0, VideoUtil.getNavigationBarHeight(mContext), 0);
                        if(mIndexContainer != null)
                            ((RelativeLayout.LayoutParams)mIndexContainer.getLayoutParams()).setMarginStart(VideoUtil.dp2px(mContext, 10));
                        if(mScreenShotContainer != null)
                            mScreenShotContainer.setPadding(0, 0, VideoUtil.getNavigationBarHeight(mContext), 0);
                    }

                    if(mPlaySpeedContainer != null)
                        mPlaySpeedContainer.setPadding(0,0,VideoUtil.getNavigationBarHeight(mContext), 0);

                    if(mHDR10Container != null)
                        ((RelativeLayout.LayoutParams)mHDR10Container.getLayoutParams()).setMarginEnd(VideoUtil.getNavigationBarHeight(mContext) + VideoUtil.dp2px(mContext, 10));
                }

                // With gesture navigation on, both heights grow by the navigation bar height on
                // top of the base set above. For example, a 200 px base with a 48 px bar becomes
                // 248 px.
                if (VideoUtil.isGestureOn(mContext)) {
                    mBottomBG.getLayoutParams().height += VideoUtil.getNavigationBarHeight(mContext);
                    mBottomLayout.getLayoutParams().height += VideoUtil.getNavigationBarHeight(mContext);
                }
            } else {
                // Portrait or tablet layout: the heights always grow by the navigation bar height,
                // side paddings reset to zero, and the container margins go back to 10 dp.
                mBottomBG.getLayoutParams().height += VideoUtil.getNavigationBarHeight(mContext);
                mBottomLayout.getLayoutParams().height += VideoUtil.getNavigationBarHeight(mContext);
                mCommandBarLayout.setPadding(0, 0, 0, 0);
                // An integer resource read by raw id. Values 0 and 1 are treated as a visible
                // navigation bar, which gets R.color.navigation_bar_color; any other value leaves
                // the bar transparent.
                int buttonNavigation = mContext.getResources().getInteger(17694847);

                boolean navigationBarExists = buttonNavigation == 0
                        || buttonNavigation == 1;
                ((Activity) mContext).getWindow().setNavigationBarColor(navigationBarExists ?
                        mContext.getResources().getColor(R.color.navigation_bar_color) : Color.TRANSPARENT);

                mBottomLayout.setPadding(0, 0, 0, 0);
                if(mPlaySpeedContainer != null)
                    mPlaySpeedContainer.setPadding(0, 0, 0, 0);
                if(mScreenShotContainer != null)
                    mScreenShotContainer.setPadding(0, 0, 0, 0);
                if(mIndexContainer != null)
                    ((RelativeLayout.LayoutParams)mIndexContainer.getLayoutParams()).setMarginStart(VideoUtil.dp2px(mContext, 10));
                if(mHDR10Container != null)
                    ((RelativeLayout.LayoutParams)mHDR10Container.getLayoutParams()).setMarginEnd(VideoUtil.dp2px(mContext, 10));
            }
        } else {
            // In multi-window, any position other than 3 includes the status-bar height in the
            // action bar background; position 3 gets the action bar height only. All side paddings
            // and margins then reset.
            if (VideoUtil.getPositionOnMultiWindow((Activity) mContext) != 3) {
                mActionBarBG.getLayoutParams().height = VideoUtil.getActionBarHeight(mContext)
                        + VideoUtil.getStatusBarHeight(mContext);
            } else {
                mActionBarBG.getLayoutParams().height = VideoUtil.getActionBarHeight(mContext);
            }
            if(mPlaySpeedContainer != null)
                mPlaySpeedContainer.setPadding(0, 0, 0, 0);
            if(mScreenShotContainer != null)
                mScreenShotContainer.setPadding(0, 0, 0, 0);
            mBottomLayout.setPadding(0, 0, 0, 0);
            mCommandBarLayout.setPadding(0, 0, 0, 0);
            if(mIndexContainer != null)
                ((RelativeLayout.LayoutParams)mIndexContainer.getLayoutParams()).setMarginStart(VideoUtil.dp2px(mContext, 10));
            if(mHDR10Container != null)
                ((RelativeLayout.LayoutParams)mHDR10Container.getLayoutParams()).setMarginEnd(VideoUtil.dp2px(mContext, 10));
        }

        // Desktop mode adds a dimension read by raw resource id to both heights, after any
        // navigation-bar addition. For example, a 200 px base plus a 48 px bar plus 40 px gives
        // 288 px.
        if (VideoUtil.isDesktopModeOn(mContext)) {
            int barHeight = mContext.getResources().getDimensionPixelSize(17105288);
            mBottomBG.getLayoutParams().height += barHeight;
            mBottomLayout.getLayoutParams().height += barHeight;
        }

        // These containers are shifted down by the action bar background height just computed. For
        // example, 56 px of action bar plus 24 px of status bar shifts them by 80 px.
        if(mHDR10Container != null){
            mHDR10Container.setTranslationY(mActionBarBG.getLayoutParams().height);
        }
        if(mSoundControlContainer != null){
            mSoundControlContainer.setTranslationY(mActionBarBG.getLayoutParams().height);
        }
        if (mIndexContainer != null) {
            mIndexContainer.setTranslationY(mActionBarBG.getLayoutParams().height );
        }

        // On notch displays, the media buttons move down by half the cutout padding only at
        // multi-window position 1. In every other position the shift is reset to 0.
        if (NotchUtils.isNotchDisplay()) {
            if(VideoUtil.getPositionOnMultiWindow((Activity)mContext) == 1) {
                mMediabuttonLayout.setTranslationY(NotchUtils.getPaddingforNotch(mContext) / 2 );
            } else {
                mMediabuttonLayout.setTranslationY(0);
            }
        }
    }

    /**
     * Uses mSoundControlIndex and mSoundControlContainer without null checks, so both must be
     * assigned before this is called. true selects the on colour and activation background; false
     * selects the off ones.
     */
    public void setSoundControlBtnUI(boolean state) {
        if (state) {
            mSoundControlIndex.setTextColor(mContext.getResources().getColor(R.color.soundcontrol_on_text, null));
            mSoundControlContainer.setBackgroundResource(R.drawable.img_vp_360soundcontrol_activation);
        } else {
            mSoundControlIndex.setTextColor(mContext.getResources().getColor(R.color.soundcontrol_off_text, null));
            mSoundControlContainer.setBackgroundResource(R.drawable.img_vp_360soundcontrol_default);
        }
    }

    public void setVisibilityVolumeButton(int visibility) {
        if(mButtonVolume != null) {
            mButtonVolume.setVisibility(visibility);
        }
    }

    /**
     * Audio-only content overrides the request, so the ratio button never shows for it.
     */
    public void setVisibilityScreenRatioButton(int visibility) {
        if (mAudioOnlyContent) visibility = View.GONE;
        if(mButtonScreenRatio != null) {
            mButtonScreenRatio.setVisibility(visibility);
        }
    }

    /**
     * Swaps the icon and sets the description to the title string plus the on or off string, so a
     * screen reader announces the current state.
     */
    public void setEnableDTSButton(boolean enable) {
        if(mButtonDTS != null) {
            if (enable) {
                mButtonDTS.setImageResource(R.drawable.video_player_ic_dts);
                mButtonDTS.setContentDescription(mContext.getResources().getString(R.string.dts_x_title) + " " +
                        mContext.getResources().getString(R.string.switch_preference_on));
            } else {
                mButtonDTS.setImageResource(R.drawable.video_player_ic_dts_off);
                mButtonDTS.setContentDescription(mContext.getResources().getString(R.string.dts_x_title) + " " +
                        mContext.getResources().getString(R.string.switch_preference_off));
            }
        }
    }

    /**
     * The GIF button shows and hides together with mSpaceScreenRatio. Likewise the edit button
     * goes with mSpaceGif and the touch lock button with mSpaceEdit, so each button and its spacer
     * appear and vanish together.
     */
    public void setVisibilityGifButton(int visibility) {
        if(mButtonGif != null) {
            mButtonGif.setVisibility(visibility);
        }
        if(mSpaceScreenRatio != null) {
            mSpaceScreenRatio.setVisibility(visibility);
        }
    }

    public void setVisibilityEditButton(int visibility) {
        VLog.d(TAG, "visibility : " + visibility);
        if(mButtonEdit != null) {
            mButtonEdit.setVisibility(visibility);
        }
        if(mSpaceGif != null) {
            mSpaceGif.setVisibility(visibility);
        }
    }

    /**
     * Applies the same visibility to the inflated row and to the command-bar container.
     */
    public void setVisibilityBottomButton(int visibility) {
        VLog.d(TAG, "visibility : " + visibility);
        if(mBottomButtonRoot != null) {
            mBottomButtonRoot.setVisibility(visibility);
        }
        if(mCommandBarLayout != null){
            mCommandBarLayout.setVisibility(visibility);
        }
    }

    /**
     * true sets the effect icon and its description; false sets the edit icon and the edit
     * description.
     */
    public void setEditMode(boolean visibility) {
        VLog.d(TAG, "isTripleEffect : " + visibility);
        if(mButtonEdit != null){
            if (visibility){
                mButtonEdit.setImageResource(R.drawable.video_player_ic_effect);
                mButtonEdit.setContentDescription(mContext.getString(R.string.editor_effect_menu_header));
            } else {
                mButtonEdit.setImageResource(R.drawable.video_player_ic_edit);
                mButtonEdit.setContentDescription(mContext.getString(R.string.edit));
            }
        }
    }

    /**
     * Replaces any earlier repeat listener and passes REPEATED_BTN_INTERVAL as the interval.
     */
    public void setFFRepeatListener(RepeatingImageButton.RepeatListener FFRepeatListener) {
        mBtnFF.setRepeatListener(FFRepeatListener, REPEATED_BTN_INTERVAL);
    }

    public void setREWRepeatListener(RepeatingImageButton.RepeatListener REWRepeatListener) {
        mBtnREW.setRepeatListener(REWRepeatListener, REPEATED_BTN_INTERVAL);
    }

    public void setVisibilityTouchLockButton(int visibility) {
        if(mButtonTouchLock != null) {
            mButtonTouchLock.setVisibility(visibility);
        }
        if(mSpaceEdit != null) {
            mSpaceEdit.setVisibility(visibility);
        }
    }

    public void setPlayIconClickListener(View.OnClickListener listener) {
        mPauseButton.setOnClickListener(listener);
    }

    public void setSoundControlPlayIconClickListener(View.OnClickListener listener) {
        mPauseButtonSoundControl.setOnClickListener(listener);
    }

    public void setScreenShotClickListener(View.OnClickListener listener) {
        if (mButtonScreenShot != null) {
            mButtonScreenShot.setOnClickListener(listener);
        }
    }

    public void setScreenRatioClickListener(View.OnClickListener listener) {
        if (mButtonScreenRatio != null) {
            mButtonScreenRatio.setOnClickListener(listener);
        }
    }

    /**
     * One listener serves both the lock and the unlock button, so it has to tell them apart by the
     * view it receives.
     */
    public void setTouchLockClickListener(View.OnClickListener listener) {
        if (mButtonTouchLock != null) {
            mButtonTouchLock.setOnClickListener(listener);
        }
        if (mButtonTouchUnlock != null) {
            mButtonTouchUnlock.setOnClickListener(listener);
        }
    }

    public void setSoundControlClickListener(View.OnClickListener listener) {
        if(mSoundControlContainer != null){
            mSoundControlContainer.setOnClickListener(listener);
        }
    }

    public void setGifClickListener(View.OnClickListener listener) {
        if(mButtonGif != null) {
            mButtonGif.setOnClickListener(listener);
        }
    }

    public void setDTSClickListener(View.OnClickListener listener) {
        if (mButtonDTS != null) {
            mButtonDTS.setOnClickListener(listener);
        }
    }

    public void setEditClickListener(View.OnClickListener listener) {
        if(mButtonEdit != null) {
            mButtonEdit.setOnClickListener(listener);
        }
    }

    /**
     * Makes the edit button unclickable for 500 ms, using a runnable posted on the button itself,
     * so a quick second tap is ignored. mButtonEdit must be assigned, since there is no null
     * check.
     */
    public void setPreventDoubleTouchForEditButton() {
        mButtonEdit.setClickable(false);
        mButtonEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                mButtonEdit.setClickable(true);
            }
        }, 500L);
    }

    /**
     * Redraws the sound-control button on every call, because there is no same-state check here,
     * but it still writes mIconstate. It returns without change when the button is null or while
     * VideoUtil.sFFRewinding is true.
     */
    public void updatePausePlaySoundControlBtn( final boolean isPlaying, final boolean needanimate ) {
        VLog.d(TAG, "isPlaying : " + isPlaying + ", needanimate : " + needanimate);

        if (mPauseButtonSoundControl == null || VideoUtil.sFFRewinding) {
            VLog.d(TAG, "mPauseButtonSoundControl : " + mPauseButtonSoundControl
                    + ", VideoUtil.sFFRewinding : " + VideoUtil.sFFRewinding);
            return;
        }

        String playString = mContext.getResources().getString(R.string.play);
        String pauseString = mContext.getResources().getString(R.string.pause);

        // Animated path: a fresh AnimatedVectorDrawable from getDrawable is set and then started.
        // The description names the action the button now performs, which is pause while playing.
        if (needanimate) {
            if (isPlaying) {
                AnimatedVectorDrawable adp = (AnimatedVectorDrawable) mContext
                        .getDrawable(R.drawable.avd_play_to_pause_sound_control);
                mPauseButtonSoundControl.setContentDescription(pauseString);
                mIconstate = ICON_STATE_PAUSE_WITH_ANIMATION;
                VLog.d(TAG, "mIconstate : " + mIconstate);
                mPauseButtonSoundControl.setImageDrawable(adp);

                VLog.d(TAG, "Draw start");
                adp.start();
            } else {
                AnimatedVectorDrawable adp2 = (AnimatedVectorDrawable) mContext
                        .getDrawable(R.drawable.avd_pause_to_play_sound_control);
                mPauseButtonSoundControl.setContentDescription(playString);
                mIconstate = ICON_STATE_PLAY_WITH_ANIMATION;
                VLog.d(TAG, "mIconstate : " + mIconstate);
                mPauseButtonSoundControl.setImageDrawable(adp2);

                VLog.d(TAG, "Draw start");
                adp2.start();
            }
        } else {
            if (isPlaying) {
                mPauseButtonSoundControl.setImageDrawable(mContext.getDrawable(R.drawable.pause_sound_control));
                mPauseButtonSoundControl.setContentDescription(pauseString);
                mIconstate = ICON_STATE_PAUSE_WITHOUT_ANIMATION;
            } else {
                mPauseButtonSoundControl.setImageDrawable(mContext.getDrawable(R.drawable.play_sound_control));
                mPauseButtonSoundControl.setContentDescription(playString);
                mIconstate = ICON_STATE_PLAY_WITHOUT_ANIMATION;
            }
        }
    }

    /**
     * Returns early when mIconstate already shows the requested icon, animated or not. For
     * example, after updatePausePlay(true, true) sets state 1, a following updatePausePlay(true,
     * false) returns, so the finished animation is not replaced by the static icon.
     */
    public void updatePausePlay( final boolean isPlaying, final boolean needanimate ) {
        VLog.d(TAG, "isPlaying : " + isPlaying + ", needanimate : " + needanimate);
        if (mPauseButton == null || VideoUtil.sFFRewinding) {
            VLog.d(TAG, "mPauseButton : " + mPauseButton + ", VideoUtil.sFFRewinding : " + VideoUtil.sFFRewinding);
            return;
        }

        if(isPlaying) {
            if(mIconstate == ICON_STATE_PAUSE_WITH_ANIMATION ||
                mIconstate == ICON_STATE_PAUSE_WITHOUT_ANIMATION) {
                VLog.d(TAG, "state same");
                return;
            }
        } else {
            if(mIconstate == ICON_STATE_PLAY_WITH_ANIMATION ||
                mIconstate == ICON_STATE_PLAY_WITHOUT_ANIMATION) {
                VLog.d(TAG, "state same");
                return;
            }
        }

        String playString = mContext.getResources().getString(R.string.play);
        String pauseString = mContext.getResources().getString(R.string.pause);

        if(needanimate) {
            if (isPlaying) {
                AnimatedVectorDrawable adp = (AnimatedVectorDrawable) mContext.getDrawable(R.drawable.avd_play_to_pause);
                mPauseButton.setContentDescription(pauseString);
                mIconstate = ICON_STATE_PAUSE_WITH_ANIMATION;
                VLog.d(TAG, "mIconstate : " + mIconstate);
                mPauseButton.setImageDrawable(adp);

                VLog.d(TAG, "Draw start");
                adp.start();
            } else {
                AnimatedVectorDrawable adp2 = (AnimatedVectorDrawable) mContext
                        .getDrawable(R.drawable.avd_pause_to_play);
                mPauseButton.setContentDescription(playString);
                mIconstate = ICON_STATE_PLAY_WITH_ANIMATION;
                VLog.d(TAG, "mIconstate : " + mIconstate);
                mPauseButton.setImageDrawable(adp2);

                VLog.d(TAG, "Draw start");
                adp2.start();
            }
        } else {
            if (isPlaying) {
                mPauseButton.setImageDrawable(mContext.getDrawable(R.drawable.pause));
                mPauseButton.setContentDescription(pauseString);
                mIconstate = ICON_STATE_PAUSE_WITHOUT_ANIMATION;
            } else {
                mPauseButton.setImageDrawable(mContext.getDrawable(R.drawable.play));
                mPauseButton.setContentDescription(playString);
                mIconstate = ICON_STATE_PLAY_WITHOUT_ANIMATION;
            }
        }
    }


    /**
     * Maps mode 0, 1 and 2 to the fit, zoom and fill icons, and any other mode to fit. The
     * description is read from mMltStringArray at the same mode index.
     */
    public void updateScreenRatioIcon(int mode) {
        int id;

        if (mButtonScreenRatio == null) {
            return;
        }

        switch (mode) {
            case 0:
                id = R.drawable.video_player_fit;
                break;
            case 1:
                id = R.drawable.video_player_zoom;
                break;
            case 2:
                id = R.drawable.video_player_fill;
                break;
            default:
                id = R.drawable.video_player_fit;
                break;
        }

        mButtonScreenRatio.setImageResource(id);
        mButtonScreenRatio.setContentDescription(mMltStringArray[mode]);
    }

    public void setAudioOnlyContent(boolean isTrue) {
        mAudioOnlyContent = isTrue;
    }

    /**
     * Both the lock and the unlock button get the same description: the Lock string when isOn, the
     * Unlock string otherwise.
     */
    public void setBtnDescription(boolean isOn) {
        if(isOn) {
            mButtonTouchLock.setContentDescription(mContext.getString(R.string.sp_Lock_NORMAL));
            mButtonTouchUnlock.setContentDescription(mContext.getString(R.string.sp_Lock_NORMAL));
        } else {
            mButtonTouchLock.setContentDescription(mContext.getString(R.string.sp_Unlock_NORMAL));
            mButtonTouchUnlock.setContentDescription(mContext.getString(R.string.sp_Unlock_NORMAL));
        }
    }

    public boolean isTouchUnlockBtnShown() {
        return mTouchUnLockFrame.getVisibility() == View.VISIBLE;
    }

    /**
     * Shows the unlock frame and restarts the hide timer. Any pending hide is removed first, so
     * repeated calls keep the frame up until two seconds after the last call. With a screen reader
     * on, no timer is posted and the frame stays until it is hidden directly.
     */
    public void showTouchUnlockIconDuration() {
        showTouchUnlockIcon(true);
        if (mHandler != null) {
            mHandler.removeCallbacks(mHideTouchUnlockIconRunnalbe);
            if (!TalkbackUtil.isTalkbackOn(mContext)) {
                mHandler.postDelayed(mHideTouchUnlockIconRunnalbe, TOUCH_UNLOCK_ICON_DURATION);
            }
        }
    }

    /**
     * Hiding removes the pending auto-hide first. Showing builds new LayoutParams each time,
     * anchored bottom-end: in landscape the end margin includes the navigation bar height, and in
     * portrait the bottom margin does.
     */
    public void showTouchUnlockIcon(boolean show) {
        VLog.d(TAG, "show : " + show);
        if (!show)
            mHandler.removeCallbacks(mHideTouchUnlockIconRunnalbe);

        if (show) {
            int bottomMargin = 0, endMargin = 0;
            Resources r = mContext.getResources();
            if(VideoUtil.isLandScape(mContext)){
                bottomMargin = r.getDimensionPixelSize(R.dimen.touch_unlock_margin_land_bottom);
                endMargin = r.getDimensionPixelSize(R.dimen.touch_unlock_margin_land_end) +
                        VideoUtil.getNavigationBarHeight(mContext);
            } else {
                bottomMargin = r.getDimensionPixelSize(R.dimen.bottom_button_margin_bottom) +
                        VideoUtil.getNavigationBarHeight(mContext);
                endMargin = r.getDimensionPixelSize(R.dimen.controller_bg_marginside_text);
            }

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, endMargin, bottomMargin);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            mTouchUnLockFrame.setLayoutParams(layoutParams);
        }

        mTouchUnLockFrame.setVisibility(show ? View.VISIBLE : View.GONE);
        mTouchUnLockFrame.setFocusable(show);
        mTouchUnLockFrame.setFocusableInTouchMode(show);

        // On show, focus goes to the unlock button; on hide, focus is cleared from the lock
        // button.
        if (show) {
            mButtonTouchUnlock.requestFocus();
        } else {
            mButtonTouchLock.clearFocus();
        }
    }

    /**
     * Disabling also swaps in the dim capture image, so the look matches the enabled state.
     */
    public void setEnableScreenShotIcon(boolean enable) {
        if (mButtonScreenShot != null) {
            mButtonScreenShot.setEnabled(enable);
            mButtonScreenShot.setImageResource(
                    enable ? R.drawable.video_player_capture_nor : R.drawable.video_player_capture_dim);
        }
    }


    /**
     * The toast appears once per instance, and only when VideoPlayerSettings.IS_TOUCHLOCK_INFO is
     * set.
     */
    public void showTouchLockMsg() {
        if (VideoPlayerSettings.IS_TOUCHLOCK_INFO && !mLockMsgShown) {
            VToast.show(mContext, R.string.sp_lock_info_message_PrDdefault);
            mLockMsgShown = true;
        }
    }

    /**
     * Controller visibility is judged by mBottomLayout alone. The seekbar drag callbacks depend on
     * this.
     */
    public boolean isControllerShowing() {
        return mBottomLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Reads set_screen_shot from the named private preferences file, and returns false when the
     * key is absent.
     */
    public boolean getScreenShotPref() {
        return mContext.getSharedPreferences("com.lge.videoplayer_preferences", Context.MODE_PRIVATE).
                getBoolean("set_screen_shot", false);
    }

    /**
     * Shows or hides the whole media button layout. Seekbar drags call this outside trashcan mode.
     */
    public void showControlButtons(final int visibility) {
        VLog.d(TAG, "visibility : " + visibility + " , mIsFromTrashCan : " + mIsFromTrashCan);
        mMediabuttonLayout.setVisibility(visibility);
    }
    
    public void setSoundControlContentType(boolean mpegH) {
        mIsMPEGH = mpegH;
    }

    /**
     * When state is true, four buttons are dimmed to half alpha and disabled; false restores full
     * alpha and enables them again. All four buttons must be assigned before the call.
     */
    public void setButtonFor360SoundControl(boolean state) {
        VLog.d(TAG, "[EJ] is360SoundOn : " + state);
        if(state){
            mButtonScreenRatio.setAlpha(0.5f);
            mButtonGif.setAlpha(0.5f);
            mButtonEdit.setAlpha(0.5f);
            mButtonTouchLock.setAlpha(0.5f);
        }else{
            mButtonScreenRatio.setAlpha(1.0f);
            mButtonGif.setAlpha(1.0f);
            mButtonEdit.setAlpha(1.0f);
            mButtonTouchLock.setAlpha(1.0f);
        }
        mButtonScreenRatio.setEnabled(!state);
        mButtonGif.setEnabled(!state);
        mButtonEdit.setEnabled(!state);
        mButtonTouchLock.setEnabled(!state);
    }

    /**
     * Plain clicks on fast-forward or rewind do something only while a screen reader is on: the
     * view id is sent to onRepeatKeyDown and then onRepeatKeyUp, giving one step. Other ids, and
     * clicks with the screen reader off, are ignored.
     */
    private class PreNextClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            VLog.i(TAG, "onClick()");
            if (TalkbackUtil.isTalkbackOn(mContext)) {
                switch (v.getId()) {
                    case R.id.ffwd:
                    case R.id.rew:
                        mControlLayoutInterface.onRepeatKeyDown(v.getId());
                        mControlLayoutInterface.onRepeatKeyUp(v.getId());
                        break;
                }
            }
        }
    }
}
