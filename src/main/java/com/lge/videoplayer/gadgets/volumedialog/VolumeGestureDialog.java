/*
 * Shows a vertical volume overlay on the host activity's root view during gestures. It sets the
 * music volume through AudioVolumeCtrl and mirrors it in a seek bar capped at 15, with an icon
 * that follows headset state. The context must implement GestureInterface, and in setProgressPos
 * and setPadding it must also be an Activity: the constructor reads the root view from it before
 * init looks up the overlay's views. show makes the overlay visible, lays it out and hides the
 * control buttons. dismiss plays a shared fade whose end listener hides the overlay and brings the
 * controls back.
 */
package com.lge.videoplayer.gadgets.volumedialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lge.videoplayer.R;
import com.lge.videoplayer.iface.GestureInterface;
import com.lge.videoplayer.util.NotchUtils;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VerticalSeekBar;
import com.lge.videoplayer.util.VideoPlayerSettings;
import com.lge.videoplayer.util.VideoUtil;

public class VolumeGestureDialog {
    private static final String TAG = "VolumeGestureDialog";

    public static final int ANIM_DURATION = 300;

    public static final int LENGTH_SHORT = 10;

    /**
     * Upper bound for the seek bar and for the clamp in setProgress, so the bar, stored value and
     * requested volume share one 0..15 range.
     */
    private static final int MAXIMUM_VALUE = 15;

    private View mRootView = null;

    private LinearLayout mBottomButtonRoot = null;

    private LinearLayout mVolumeNaviRoot = null;

    /**
     * Built once in init and reused by every dismiss; show cancels it if a fade is still running.
     */
    final AnimatorSet mAnimationSet = new AnimatorSet();

    private ImageView volumeIconTop;

    private VerticalSeekBar verticalSeekBar;

    private AudioVolumeCtrl audVolCtrl;

    /**
     * Last clamped value passed to setProgress; getProgress returns it instead of asking the audio
     * stream.
     */
    private int currentSettedValue;

    private Context mContext;

    private RelativeLayout mHDRView = null;

    private RelativeLayout mIndextview = null;

    private LinearLayout mProgressMargin;

    public VolumeGestureDialog(Context context) {
        mContext = context;
        // init looks up every view through mRootView, so the root view must be read first.
        mRootView = ((GestureInterface) mContext).getRootView();
        init(context);
        audVolCtrl = new AudioVolumeCtrl(context);
    }

    public void dismiss() {
        // Only a visible overlay fades, so a dismiss while hidden does not run the end listener
        // that restores the control panel.
        if (mVolumeNaviRoot != null && mVolumeNaviRoot.getVisibility() == View.VISIBLE) {
            mAnimationSet.start();
        }
    }

    private void removeControlHideTimer() {
        ((GestureInterface) mContext).clearTimeOutControlPanel();
    }

    public void show() {
        // Cancelling an AnimatorSet also notifies onAnimationEnd, so a fade in progress ends with
        // the overlay GONE at alpha 1, and the visibility check below then shows it again fully
        // opaque.
        if (mAnimationSet.isRunning()) {
            mAnimationSet.cancel();
        }

        // Layout and control hiding run only on the hidden-to-visible change, so repeated show
        // calls during one gesture do nothing extra.
        if (mVolumeNaviRoot != null && mVolumeNaviRoot.getVisibility() != View.VISIBLE) {

            mVolumeNaviRoot.setVisibility(View.VISIBLE);

            setProgressPos();

            // While the control panel is up, its hide timer is cleared and its buttons hidden; the
            // fade end listener later restarts the timer and shows them.
            if (((GestureInterface) mContext).isShowing()) {
                removeControlHideTimer();
                setControlButtons(false);
            }
        }
    }

    /**
     * setProgressPos uses this and isIndexViewShowing to pick a shorter seek bar when either view
     * is visible.
     */
    public boolean isHDR10Showing() {

        return mHDRView.getVisibility() == View.VISIBLE;
    }

    public boolean isIndexViewShowing() {

        return mIndextview.getVisibility() == View.VISIBLE;
    }

    public boolean isShowing() {
        return mVolumeNaviRoot.getVisibility() == View.VISIBLE;
    }

    public void init(Context ctx) {

        // If a view is missing, the call on the null result throws and is only logged, and init
        // still goes on to build the fade.
        try {
            mBottomButtonRoot = (LinearLayout) mRootView.findViewById(R.id.bottom_button_root);

            mHDRView = (RelativeLayout) mRootView.findViewById(R.id.hdr10_container);
            mIndextview = (RelativeLayout) mRootView.findViewById(R.id.index_container);
            mVolumeNaviRoot = (LinearLayout) mRootView.findViewById(R.id.volumenaviroot);
            volumeIconTop = (ImageView) mRootView.findViewById(R.id.volume_gesture_top);
            verticalSeekBar = (VerticalSeekBar) mRootView.findViewById(R.id.volume_gesture_level);
            mProgressMargin = (LinearLayout) mRootView.findViewById(R.id.progress_margin_volume);
            // The listener methods are empty, so dragging the bar changes no volume; only
            // setProgress drives it.
            verticalSeekBar.setMax(MAXIMUM_VALUE);
            verticalSeekBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(VerticalSeekBar seekBar) {

                }

                @Override
                public void onStartTrackingTouch(VerticalSeekBar seekBar) {

                }

                @Override
                public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {

                }
            });
        } catch (NullPointerException e) {
            VLog.d(TAG, "init : null pointer exception");
        }
        // Fades alpha from 1 to 0 over 300 ms.
        ObjectAnimator mAnim = ObjectAnimator.ofFloat(mVolumeNaviRoot, "alpha", 1.0f, 0.0f);
        mAnim.setDuration(ANIM_DURATION);

        mAnimationSet.play(mAnim);

        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    mVolumeNaviRoot.setVisibility(View.GONE);
                    // Alpha is put back to 1 after hiding so the next show is opaque.
                    mVolumeNaviRoot.setAlpha(1.0f);

                    // Controls come back only if the panel is still showing;
                    // resetTimeOutControlPanel restarts the timer that show cleared.
                    if (((GestureInterface) mContext).isShowing()) {
                        ((GestureInterface) mContext).resetTimeOutControlPanel();
                        setControlButtons(true);
                    }
                } catch (NullPointerException e) {
                    VLog.w(TAG, e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Clamps to 0..15, for example -2 becomes 0 and 20 becomes 15, then updates the bar, stored
     * value, stream volume and icon in that order.
     */
    public void setProgress(int value) {
        VLog.d(TAG, "value : " + value);
        if (value < 0) {
            value = 0;
        }
        if (value > MAXIMUM_VALUE) {
            value = MAXIMUM_VALUE;
        }
        verticalSeekBar.setProgress(value);
        currentSettedValue = value;
        audVolCtrl.setVolume(value);
        updateVolumeIcon(value);
        VLog.d(TAG, "value : " + value + " max: " + AudioVolumeCtrl.MUSIC_MAX_VOL);
    }

    public int getProgress() {
        return currentSettedValue;

    }

    /**
     * Bluetooth wins over the earjack, which wins over the speaker; the Bluetooth icon has no mute
     * variant. After clamping, only 0 picks a mute icon.
     */
    private void updateVolumeIcon(int value) {

        if (audVolCtrl != null && audVolCtrl.isBlueToothConnected()) {
            volumeIconTop.setImageResource(R.drawable.ic_btheadset_top);
        } else if (audVolCtrl != null && audVolCtrl.isEarJackConnected()) {
            volumeIconTop.setImageResource(value <= 0 ? R.drawable.ic_earjack_mute_top
                    : R.drawable.ic_earjack_top);
        } else {
            volumeIconTop.setImageResource(value <= 0 ? R.drawable.ic_volume_mute_top
                    : R.drawable.ic_volume_top);
        }

    }

    /**
     * Reads the stream through the controller, so it can differ from getProgress if the volume
     * changed outside setProgress.
     */
    public int getStreamMusicVolume() {
        return audVolCtrl.getStreamMusicVolume();
    }

    /**
     * Sizes the seek bar from brightness_seekbar_height. On phones with the control panel showing,
     * it becomes 70% in multi-window or 80% in landscape, or 60% in either when the HDR or index
     * view is visible. For example, 300 px in landscape with the HDR view showing gives 180 px.
     */
    private void setProgressPos() {
        boolean isShowing = ((GestureInterface) mContext).isShowing();
        float dimensionHeight = mContext.getResources().getDimension(
                R.dimen.brightness_seekbar_height);

        ViewGroup.LayoutParams layoutParams = verticalSeekBar.getLayoutParams();
        layoutParams.height = (int) dimensionHeight;
        Configuration config = mContext.getResources().getConfiguration();
        float scaleFactor;
        // The integer resource is divided by 100 and used as dp for the spacer height, so a value
        // of 2500 would give 25 dp.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            scaleFactor = mContext.getResources().getInteger(R.integer.
                    gesture_dialog_margin_port) / 100f;
        } else {
            scaleFactor = mContext.getResources().getInteger(R.integer.
                    gesture_dialog_margin_land) / 100f;
        }
        // Margins for the current rotation and multi-window state are set before the bar is sized.
        setPadding(config, isShowing);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0, VideoUtil.dp2px(mContext, scaleFactor));
        if (isShowing) {
            if (((Activity) mContext).isInMultiWindowMode()) {
                if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    // In portrait multi-window the spacer is five times its normal height.
                    params.height *= 5;
                }
                if (!VideoPlayerSettings.IS_DEVICE_TABLET) {
                    if (!isHDR10Showing() && !isIndexViewShowing()) {
                        layoutParams.height = (int) (dimensionHeight * 0.7f);
                    } else {
                        layoutParams.height = (int) (dimensionHeight * 0.6f);
                    }
                }
            } else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE
                    && !VideoPlayerSettings.IS_DEVICE_TABLET) {
                if (!isHDR10Showing() && !isIndexViewShowing()) {
                    layoutParams.height = (int) (dimensionHeight * 0.8f);
                } else {
                    layoutParams.height = (int) (dimensionHeight * 0.6f);
                }
            }
            // The spacer shows only on phones with the panel up and not in full-screen portrait;
            // every other case hides it.
            if (!VideoPlayerSettings.IS_DEVICE_TABLET) {
                if (config.orientation == Configuration.ORIENTATION_PORTRAIT
                        && !((Activity) mContext).isInMultiWindowMode()) {
                    mProgressMargin.setVisibility(View.GONE);
                } else {
                    mProgressMargin.setLayoutParams(params);
                    mProgressMargin.setVisibility(View.VISIBLE);
                }
            } else {
                mProgressMargin.setVisibility(View.GONE);
            }
        } else {
            mProgressMargin.setVisibility(View.GONE);
        }
        verticalSeekBar.setLayoutParams(layoutParams);
    }

    /**
     * Both catches only log, so a failure here leaves the button state unchanged without
     * interrupting show or the fade.
     */
    public void setControlButtons(boolean bShow) {
        try {
            ((GestureInterface) mContext).showControlButtons(bShow, false);
        } catch (NullPointerException e) {
            VLog.e(TAG, e.toString());
        } catch (Exception e) {
            VLog.e(TAG, e.toString());
        }
    }

    /**
     * Adjusts the overlay's right and top margins for the navigation bar, notch and multi-window
     * by editing its own LayoutParams. It returns early on tablet layouts and on devices without
     * the hardkeyless flag.
     */
    private void setPadding(Configuration config, boolean isShowing) {
        if (VideoUtil.isTabletLayout(mContext)) {
            return;
        }
        if (!VideoPlayerSettings.IS_HARDKEYLESS_SUPPORTED) {
            return;
        }
        RelativeLayout.LayoutParams navigationParams = (RelativeLayout.LayoutParams)
                mVolumeNaviRoot.getLayoutParams();
        DisplayCutout cutout = ((Activity) mContext).getWindow().getDecorView().
                getRootWindowInsets().getDisplayCutout();
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE
                && !((Activity) mContext).isInMultiWindowMode()) {
            // At ROTATION_90, the navigation bar height is added to the base right margin only
            // while the control panel is showing.
            if (((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation()
                    == Surface.ROTATION_90) {
                if (isShowing) {
                    navigationParams.rightMargin = VideoUtil.getNavigationBarHeight(mContext)
                            + (int) mContext.getResources().getDimension(
                            R.dimen.brightness_seekbar_margin_left);
                } else {
                    navigationParams.rightMargin = (int) mContext.getResources().getDimension(
                            R.dimen.brightness_seekbar_margin_left);
                }
                if (NotchUtils.isNotchDisplay()) {
                    NotchUtils.resetPaddingWithDegrees(mContext, mVolumeNaviRoot);
                }
            } else {
                // In the other landscape rotation, notch padding is added only when the window
                // lays out into the short-edge cutout.
                if (((Activity) mContext).getWindow().getAttributes().layoutInDisplayCutoutMode
                        == WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                    navigationParams.rightMargin = NotchUtils.getPaddingforNotch(mContext.
                            getApplicationContext()) + (int) mContext.getResources().
                            getDimension(R.dimen.brightness_seekbar_margin_left);
                } else {
                    navigationParams.rightMargin = (int) mContext.getResources().getDimension(
                            R.dimen.brightness_seekbar_margin_left);
                }
            }
            // At ROTATION_270, a non-null cutout overrides the margin with notch padding taken
            // from the activity context.
            if (cutout != null) {
                if (((Activity) mContext).getWindowManager().getDefaultDisplay().getRotation()
                        == Surface.ROTATION_270) {
                    navigationParams.rightMargin = NotchUtils.getPaddingforNotch(mContext)
                            + (int) mContext.getResources().getDimension(
                            R.dimen.brightness_seekbar_margin_left);
                }
            }

        } else {
            navigationParams.rightMargin = (int) mContext.getResources().getDimension(
                    R.dimen.brightness_seekbar_margin_left);
            if (NotchUtils.isNotchDisplay()) {
                // When getPositionOnMultiWindow returns 4, the right margin is the notch padding
                // alone without the base margin; other positions reset padding by rotation.
                if (VideoUtil.getPositionOnMultiWindow((Activity) mContext) == 4) {
                    navigationParams.rightMargin = NotchUtils.getPaddingforNotch(mContext);
                } else {
                    NotchUtils.resetPaddingWithDegrees(mContext, mVolumeNaviRoot);
                    }
                }
        }
        // Devices flagged as tablets stop here, before setLayoutParams and the top-margin step.
        if (VideoPlayerSettings.IS_DEVICE_TABLET && !VideoUtil.isTabletLayout(mContext)) {
            return;
        }
        mVolumeNaviRoot.setLayoutParams(navigationParams);
        if (isShowing && (((Activity) mContext).isInMultiWindowMode()
                || config.orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            // With the panel up in multi-window or landscape, position 1 in multi-window uses the
            // HDR top margin plus notch padding. Position 3 uses the plain top margin, and others
            // add the status bar height; in every remaining case the top margin is 0.
            if (((Activity) mContext).isInMultiWindowMode()
                    && VideoUtil.getPositionOnMultiWindow((Activity) mContext) == 1) {
                navigationParams.topMargin = (int) mContext.getResources().
                        getDimension(R.dimen.top_margin_for_gesture_dialog_for_HDR) +
                        NotchUtils.getPaddingforNotch(mContext);
            } else if (VideoUtil.getPositionOnMultiWindow((Activity) mContext) == 3) {
                navigationParams.topMargin = (int) mContext.getResources().
                        getDimension(R.dimen.top_margin_for_gesture_dialog);
            } else {
                navigationParams.topMargin = (int) mContext.getResources().
                        getDimension(R.dimen.top_margin_for_gesture_dialog) +
                        VideoUtil.getStatusBarHeight(mContext);
            }
        } else {
            navigationParams.topMargin = 0;
        }
    }
}
