/*
 * Drives an on-screen volume panel with mute, plus and minus buttons for remote (DLNA) playback,
 * sending every change to the hosting context cast to DlnaPlayerInterface rather than to local
 * audio. show() registers a listener with the LeccpManager system service, makes the panel
 * visible, positions it for the current orientation and schedules an auto-dismiss; dismiss() hides
 * the panel and unregisters. Auto-dismiss is a delayed message on a Handler bound to the
 * constructing thread's looper: key presses and touch-downs cancel it, and volume key-ups and
 * touch-ups re-arm it. The context must be an Activity that implements DlnaPlayerInterface.
 */
package com.lge.videoplayer.gadgets.volumedialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lge.systemservice.core.LGContext;
import com.lge.systemservice.core.LeccpInfo;
import com.lge.systemservice.core.LeccpManager;
import com.lge.videoplayer.R;
import com.lge.videoplayer.iface.DlnaPlayerInterface;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;

public class DlnaVolumeDialog {
    private static final String TAG = "VolumeDialog";

    public static final int LENGTH_IMMEDIATELY = 300;
    public static final int LENGTH_SHORT = 2000;
    public static final int LENGTH_LONG = 5000;

    public static final int DISMISS_DELAY = 2000;
    public static final int VIBRATE_DURATION = 300;
    public static final int PLAY_SOUND_DELAY = 30;
    private static final int MSG_DISMISS_DIALOG = 1;

    private int mVolumeLevel = 0;
    /**
     * Written only by the LECCP listener, for type-0 actions; it picks the mute button's
     * description and the state the mute button flips away from.
     */
    private boolean mIsMute = false;

    /**
     * Its visibility is the only thing isShowing() checks, so it alone decides whether the panel
     * counts as shown.
     */
    private RelativeLayout mVolRoot = null;
    private View mRootView = null;
    private LinearLayout mVolumeFrame = null;
    private ImageButton mMuteButton = null;
    private ImageButton mPlusButton = null;
    private ImageButton mMinusButton = null;

    private LeccpManager mLeccpManager;

    private Handler mHandler;
    private Context mContext;

    /**
     * The handler is created before the LECCP manager is looked up; with this constructor alone no
     * views are bound, so show() and dismiss() only register, unregister and schedule.
     */
    public DlnaVolumeDialog(Context context) {
        VLog.d(TAG, "");
        this.mContext = context;

        init(mContext);

        LGContext lgContext = new LGContext(mContext);
        mLeccpManager = (LeccpManager) lgContext.getLGSystemService("leccp");
    }

    public DlnaVolumeDialog(Context context, View view) {
        // Chains to the one-argument constructor first, so the handler and LECCP manager exist
        // before the views are wired.
        this(context);
        this.mRootView = view;

        VLog.d(TAG, "mRootView = " + mRootView);

        if (mRootView != null) {
            initViews(mRootView);
        }
    }

    public void init(Context context) {
        VLog.d(TAG, "");

        // Binds the handler to the calling thread's looper, so the dismiss message runs on that
        // thread; if the thread has no looper, no handler is created.
        Looper looper = Looper.myLooper();
        if (looper != null) {
            mHandler = new Handler(looper) {
                @Override
                public void handleMessage(Message msg) {

                    VLog.d(TAG, "msg : " + msg.what);
                    switch (msg.what) {
                        case MSG_DISMISS_DIALOG:
                            VLog.d(TAG, "MSG_DISMISS_DIALOG");
                            // The visibility check means a late dismiss message does nothing,
                            // including no unregister, once the panel is already hidden.
                            if(isShowing()) {
                                dismiss();
                            }
                            break;
                    }
                }
            };
        }
    }

    private void initViews(View v) {

        VLog.d(TAG, "");
        mVolRoot = (RelativeLayout) v.findViewById(R.id.volume_root_smartshare);
        mVolumeFrame = (LinearLayout) v.findViewById(R.id.volume_frame_smartshare);

        float radius = mContext.getResources().getDimensionPixelSize(R.dimen.round_rect);
        // RoundRectShape takes x/y radius pairs for four corners, hence eight equal values; null
        // inner arguments make it a solid rounded rectangle.
        float[] outerRadius = {radius, radius, radius, radius, radius, radius, radius, radius};

        ShapeDrawable shape = new ShapeDrawable(new RoundRectShape(outerRadius, null, null));
        shape.getPaint().setColor(Color.WHITE);
        mVolumeFrame.setBackground(shape);

        mMuteButton = (ImageButton) v.findViewById(R.id.volume_mute_btn);
        mPlusButton = (ImageButton) v.findViewById(R.id.volume_plus_btn);
        mMinusButton = (ImageButton) v.findViewById(R.id.volume_minus_btn);

        if(mVolumeFrame != null) {
            mVolumeFrame.setVisibility(View.VISIBLE);
        }

        setTouchListener();
        // Sets the mute button's initial accessibility text from the starting level of 0.
        updateVolumeIcon(mVolumeLevel);
    }

    public void show() {
        // Registers on every call, before any view check, so mute updates arrive while the panel
        // is up even when no views are bound.
        mLeccpManager.register(mLeccpListener);

        if (mVolRoot != null) {
            if (mVolRoot.getVisibility() != View.VISIBLE) {
                VLog.d(TAG, "show smartshare volume button");

                if (mVolumeFrame != null) {
                    mVolumeFrame.setVisibility(View.VISIBLE);
                }

                updateVolumeIcon(mVolumeLevel);
                mVolRoot.setVisibility(View.VISIBLE);
            }
        }

        // Runs even when the panel was already visible, re-applying the orientation layout, and
        // then restarts the dismiss countdown so each call extends the display time.
        setVolumePosition();
        dismissVolumeDialogDelayed();
    }

    /**
     * The key arguments are ignored; this behaves exactly like show().
     */
    public void show(int keyCode, KeyEvent event) {
        show();
    }

    public void dismiss() {
        if (mVolRoot != null) {
            if (mVolRoot.getVisibility() == View.VISIBLE) {
                mVolRoot.setVisibility(View.GONE);
            }
        }

        // Unregisters whether or not the panel was visible, mirroring the unconditional register
        // in show().
        mLeccpManager.unregister(mLeccpListener);
    }

    public boolean isShowing() {
        return mVolRoot != null && mVolRoot.getVisibility() == View.VISIBLE;
    }

    /**
     * Portrait anchors the panel to the bottom with a margin, tablets in landscape do the same
     * without extra height, and phones in landscape center it vertically with no margin.
     */
    public void setVolumePosition() {
        VLog.d(TAG, "");
        if (mVolRoot == null) return;

        Configuration newConfig = mContext.getResources().getConfiguration();
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) { //portrait

            int mMarginBottom = mContext.getResources().getDimensionPixelSize(R.dimen.smartshare_volume_bg_margin_bottom);
            
            // On devices without hardware keys the navigation bar sits over the bottom edge
            // outside multi-window mode, so its height is added: a 40 px margin and a 130 px bar
            // give 170 px.
            if (VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED && !((Activity)mContext).isInMultiWindowMode()) {
                mMarginBottom = mMarginBottom + VideoUtil.getNavigationBarHeight(mContext);
            }
            relParams.setMargins(0, 0, 0, mMarginBottom);
            mVolRoot.setGravity(Gravity.BOTTOM);
        } else if(VideoPlayerSettings.IS_DEVICE_TABLET) {
            int mMarginBottom =  mContext.getResources().getDimensionPixelSize(R.dimen.smartshare_volume_bg_margin_bottom);

           relParams.setMargins(0, 0, 0, mMarginBottom);
           mVolRoot.setGravity(Gravity.BOTTOM);
        } else {
            mVolRoot.setGravity(Gravity.CENTER_VERTICAL);
        }
        mVolRoot.setLayoutParams(relParams);
        // Also makes the panel visible, so calling this alone shows it without registering or
        // scheduling a dismiss.
        mVolRoot.setVisibility(View.VISIBLE);
    }

    /**
     * Changes only the mute button's content description, not any image: it reads "unmute" when
     * the target is 0 or the host reports mute, and "mute" otherwise.
     */
    public void updateVolumeIcon(int target) {
        VLog.d(TAG, "updateVolumeIcon, target volume : " + target);

        if (mMuteButton != null) {
            mMuteButton.setContentDescription((target == 0 || mIsMute) ? mContext.getResources().getString(R.string.talkback_push_control_unmute_button)
                    : mContext.getResources().getString(R.string.talkback_push_control_mute_button));
        }
    }

    public void dismissVolumeDialogDelayed() {
        dismissVolumeDialogDelayed(DISMISS_DELAY);
    }

    public void dismissVolumeDialogDelayed(int msDelay) {
        // Removing the pending message first keeps at most one dismiss queued, so each call
        // restarts the countdown: shown at 0 ms, a key-up at 1500 ms moves the dismiss from 2000
        // to 3500 ms.
        mHandler.removeMessages(MSG_DISMISS_DIALOG);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_DISMISS_DIALOG), msDelay);
    }

    public void onKeyDown(int keyCode, KeyEvent event) {
        VLog.d(TAG, "onKeyDown : " + keyCode);

        if (mHandler != null) {
            // Holding any key cancels the auto-dismiss; only a volume or D-pad key-up re-arms it,
            // so other keys leave the panel up.
            mHandler.removeMessages(MSG_DISMISS_DIALOG);
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: //24
            case KeyEvent.KEYCODE_DPAD_RIGHT: //22
                ((DlnaPlayerInterface) mContext).setVolume(true);
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN: //25
            case KeyEvent.KEYCODE_DPAD_LEFT: //21
                ((DlnaPlayerInterface) mContext).setVolume(false);
                break;
            // Back hides the panel at once and returns before the description refresh.
            case KeyEvent.KEYCODE_BACK:
                dismiss();
                return;
        }

        if(isShowing()){
            updateVolumeIcon(mVolumeLevel);
        }
    }

    public void onKeyUp(int keyCode, KeyEvent event) {
        VLog.d(TAG, "onKeyUp : " + keyCode);

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP: //24
            case KeyEvent.KEYCODE_DPAD_RIGHT: //22
            case KeyEvent.KEYCODE_VOLUME_DOWN: //25
            case KeyEvent.KEYCODE_DPAD_LEFT: //21
                // Back and all other keys leave the timer alone here, since back already dismissed
                // on key-down.
                dismissVolumeDialogDelayed();
            case KeyEvent.KEYCODE_BACK:
                break;
        }
    }

    private View.OnTouchListener mMuteTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int motAct = event.getAction();
            VLog.d(TAG, "motAct : " + motAct);

            switch (motAct) {
                // Pressing cancels the auto-dismiss so the panel stays up while a finger is down,
                // and plays the click sound manually.
                case MotionEvent.ACTION_DOWN:
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_DISMISS_DIALOG);
                    }
                    if (mMuteButton != null) {
                        mMuteButton.playSoundEffect(SoundEffectConstants.CLICK);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    ((DlnaPlayerInterface) mContext).setMute(!mIsMute);
                    updateVolumeIcon(mIsMute ? 0 : mVolumeLevel);
                    dismissVolumeDialogDelayed();
            }
            // Not consuming the event leaves the button's own touch handling, such as pressed
            // state and clicks, to run as usual.
            return false;
        }
    };

    private View.OnTouchListener mPlusTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int motAct = event.getAction();
            VLog.d(TAG, "motAct : " + motAct);

            switch (motAct) {
                case MotionEvent.ACTION_DOWN:
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_DISMISS_DIALOG);
                    }
                    if (mPlusButton != null) {
                        mPlusButton.playSoundEffect(SoundEffectConstants.CLICK);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    ((DlnaPlayerInterface) mContext).setVolume(true);
                    updateVolumeIcon(mVolumeLevel);
                    dismissVolumeDialogDelayed();
                    break;
            }
            return false;
        }
    };

    private View.OnTouchListener mMinusTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int motAct = event.getAction();
            VLog.d(TAG, "motAct : " + motAct);

            switch (motAct) {
                case MotionEvent.ACTION_DOWN:
                    if (mHandler != null) {
                        mHandler.removeMessages(MSG_DISMISS_DIALOG);
                    }
                    if (mMinusButton != null) {
                        mMinusButton.playSoundEffect(SoundEffectConstants.CLICK);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    ((DlnaPlayerInterface) mContext).setVolume(false);
                    updateVolumeIcon(mVolumeLevel);
                    dismissVolumeDialogDelayed();
                    break;
            }
            return false;
        }
    };

    /**
     * Each requestFocus can take focus from the button before it, so whichever button accepts
     * focus last, minus when present, keeps it.
     */
    private void setTouchListener() {
        VLog.d(TAG, "");
        if (mMuteButton != null) {
            mMuteButton.requestFocus();
            mMuteButton.setOnTouchListener(mMuteTouchListener);
        }

        if(mPlusButton != null) {
            mPlusButton.requestFocus();
            mPlusButton.setOnTouchListener(mPlusTouchListener);
        }

        if(mMinusButton != null) {
            mMinusButton.requestFocus();
            mMinusButton.setOnTouchListener(mMinusTouchListener);
        }
    }

    private LeccpManager.LeccpListener mLeccpListener = new LeccpManager.LeccpListener() {
        public void onCardActionUpdated(String cardId, LeccpInfo.Action action) {
            VLog.d(TAG, "mLeccpListener cardId : " + cardId);
            VLog.d(TAG, "mLeccpListener action.PlayAction.isMute : " + action.playAction.isMute);

            // Only type-0 actions change the mute state; the card ID is logged and every other
            // action type is ignored.
            if (action.type == 0) {
            	mIsMute = action.playAction.isMute;
            }
        }
    };
}
