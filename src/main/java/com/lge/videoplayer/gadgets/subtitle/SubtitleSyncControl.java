/*
 * Runs an on-screen panel that shifts subtitle timing in half-second steps and passes the offset
 * to the subtitle player. Taps and held presses on the minus and plus buttons change a float
 * offset in seconds. setSubtitleSyncTime shows that offset with one decimal and then calls
 * update_subtitle, which notifies the update listener and gives the offset in milliseconds to the
 * subtitle system. Opening the panel saves the current offset so that cancel and pause can put it
 * back. The constructor needs a root view that holds the panel's views, because later methods use
 * the fields it sets without checking them for null.
 */
package com.lge.videoplayer.gadgets.subtitle;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.ui.RepeatingImageButton;
import com.lge.videoplayer.util.NotchUtils;
import com.lge.videoplayer.util.VLog;

public class SubtitleSyncControl {
    private final static String TAG = "SubtitleSyncControl";
    public interface SubtitleSyncControlListener {
        public void controlHide();
        public void controlShow();
    }
    /**
     * May be null. While the sync panel is open it is told to hide the other controls, and when
     * the panel closes it is told to show them again.
     */
    public SubtitleSyncControlListener mControlListener;

    private Context mContext = null;
    private boolean bIsSubtitleSyncControlShow = false;
    private View mRootView = null;

    /**
     * Current subtitle offset in seconds. Positive values print with a leading plus sign.
     */
    private float subtitleSyncTimeVal = 0.0f;
    /**
     * Offset saved when the panel opens. Cancel and pause restore it, and Done leaves it stale.
     */
    private float oldSubtitleSyncTimeVal = 0.0f;

    private  RelativeLayout mSubtitleSyncBottomLayout = null;
    private Button mSubtitleSyncCancelBtn = null;
    private Button mSubtitleSyncDoneBtn = null;
    private TextView mSubtitleSyncTime = null;
    private RepeatingImageButton mSubtitleSyncMinusImgBtn = null;
    private RepeatingImageButton mSubtitleSyncPlusImgBtn = null;

    private PlaySubtitle mPlaySubtitle = null;
    public SubtitleSyncControl(Context context, View view, PlaySubtitle PlaySubtitle) {
        mContext = context;
        mRootView = view;
        mPlaySubtitle = PlaySubtitle;
        initSubtitleSyncControlView(mRootView);
        bIsSubtitleSyncControlShow = false;
        VLog.d(TAG,"SubtitleSyncControl creator");
    }

    private void initSubtitleSyncControlView(View view) {
        VLog.i(TAG,"initSubtitleSyncControlView");
        if (view != null) {
            mSubtitleSyncTime = view.findViewById(R.id.SubtitleSyncTime);
            mSubtitleSyncMinusImgBtn = view.findViewById(R.id.SubtitleSyncMinusImgBtn);
            mSubtitleSyncPlusImgBtn = view.findViewById(R.id.SubtitleSyncPlusImgBtn);
            mSubtitleSyncBottomLayout = view.findViewById(R.id.SubtitleSyncBottom);
            // On 12-key keypad devices the keypad variants of Cancel and Done are bound. The click
            // listener accepts both sets of ids.
            if(mContext.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_12KEY) {
                mSubtitleSyncCancelBtn = view.findViewById(R.id.SubtitleSyncCancelBtnKeypad);
                mSubtitleSyncDoneBtn = view.findViewById(R.id.SubtitleSyncDoneBtnKeypad);
            } else {
                mSubtitleSyncCancelBtn = view.findViewById(R.id.SubtitleSyncCancelBtn);
                mSubtitleSyncDoneBtn = view.findViewById(R.id.SubtitleSyncDoneBtn);
            }
            mSubtitleSyncMinusImgBtn.setOnClickListener(new SubtitleSyncClickListener());
                mSubtitleSyncPlusImgBtn.setOnClickListener(new SubtitleSyncClickListener());
                mSubtitleSyncCancelBtn.setOnClickListener(new SubtitleSyncClickListener());
                mSubtitleSyncDoneBtn.setOnClickListener(new SubtitleSyncClickListener());
                // A held press goes through SubtitleSyncRepeatListener, which applies the same 0.5
                // s step as a single tap.
                mSubtitleSyncMinusImgBtn.setRepeatListener(new SubtitleSyncRepeatListener(), 300);
                mSubtitleSyncPlusImgBtn.setRepeatListener(new SubtitleSyncRepeatListener(), 300);
                subtitleSyncTimeVal = 0.0f;
                oldSubtitleSyncTimeVal = 0.0f;
        }
    }

    /**
     * Examples: 1.5 prints "+1.5", -0.5 prints "-0.5" and 0 prints "0.0". String.format uses the
     * default locale, so the decimal separator can be a comma. Every change of the offset also
     * pushes it to the player through update_subtitle.
     */
    private void setSubtitleSyncTime() {
        if(subtitleSyncTimeVal > 0)
            mSubtitleSyncTime.setText("+" + String.format("%.1f",subtitleSyncTimeVal));
        else
            mSubtitleSyncTime.setText(String.format("%.1f",subtitleSyncTimeVal));
        update_subtitle();
    }

    private class SubtitleSyncClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            VLog.i(TAG,"SubtitleSyncClickListener  onClick()");
            // Cancel rolls the offset back to the saved value before hiding the panel. Done only
            // hides it, so the current offset is kept.
            switch(v.getId()) {
            case R.id.SubtitleSyncCancelBtn:
            case R.id.SubtitleSyncCancelBtnKeypad:
                VLog.i(TAG,"SubtitleSyncCancelBtn");
                subtitleSyncControlCancel();
                subtitleSyncControlHide();
                break;
            case R.id.SubtitleSyncDoneBtn:
            case R.id.SubtitleSyncDoneBtnKeypad:
                VLog.i(TAG,"SubtitleSyncDoneBtn");
                subtitleSyncControlHide();
                break;
            case R.id.SubtitleSyncMinusImgBtn:
                // Each tap moves the offset by 0.5 s. The spoken announcement uses the raw float,
                // for example "-1.0".
                subtitleSyncTimeVal -= 0.5f;
                setSubtitleSyncTime();
                v.announceForAccessibility(mContext.getString(R.string.sp_speed_slower) + " " +subtitleSyncTimeVal);
                VLog.i(TAG,"SubtitleSyncMinusImgBtn SubtitleSyncTimeVal=" + subtitleSyncTimeVal);
                break;
            case R.id.SubtitleSyncPlusImgBtn:
                subtitleSyncTimeVal += 0.5f;
                setSubtitleSyncTime();
                v.announceForAccessibility(mContext.getString(R.string.sp_speed_faster) + " " + subtitleSyncTimeVal);
                 VLog.i(TAG,"SubtitleSyncPlusImgBtn SubtitleSyncTimeVal=" + subtitleSyncTimeVal);
                 break;
            default:
                break;
            }
        }
    }

    /**
     * Seconds become whole milliseconds by truncation toward zero, for example 1.5 gives 1500 and
     * -0.5 gives -500. If getSubtitleSyncTime returns null, only the update listener hears about
     * the change.
     */
    public void update_subtitle() {
        VLog.i(TAG,"subtitleSyncTimeVal=" + subtitleSyncTimeVal);
        if (mPlaySubtitle.mUpdateSubtitleListener != null) {
            mPlaySubtitle.mUpdateSubtitleListener.updateSubtitle();
        }
        SubtitleSystem playSubSystem = mPlaySubtitle.getSubtitleSystem();
        if(playSubSystem != null) {
            playSubSystem.setSubtitleSyncTime((int)(subtitleSyncTimeVal*1000.0f));
        }
    }

    /**
     * Only onRepeat changes state. The key down, key up and key cancel hooks do nothing.
     */
    private class SubtitleSyncRepeatListener implements RepeatingImageButton.RepeatListener {
        @Override
        public void onRepeat(View v,long duration, int repeatcount) {
            VLog.i(TAG,"onRepeat()  v.getId()="+v.getId());
            switch(v.getId()) {
            case R.id.SubtitleSyncMinusImgBtn:
                subtitleSyncTimeVal -= 0.5f;
                setSubtitleSyncTime();
                break;
            case R.id.SubtitleSyncPlusImgBtn:
                subtitleSyncTimeVal += 0.5f;
                setSubtitleSyncTime();
                break;
            default:
                break;
            }
        }

        @Override
        public void onRepeatKeyDown(View v) {
        }

        @Override
        public void onRepeatKeyUp(View v) {
        }

        @Override
        public void onRepeatKeyCancel(View v) {
        }
    }
    /**
     * The panel's listener calls are the reverse of its own visibility: hiding the panel asks the
     * listener to show the other controls.
     */
    public void subtitleSyncControlHide() {
        mSubtitleSyncBottomLayout.setVisibility(View.GONE);
        bIsSubtitleSyncControlShow = false;

        if (mControlListener != null) {
            mControlListener.controlShow();
        }
    }

    /**
     * The offset is saved before it is displayed and pushed, so a later cancel returns to the
     * value the panel opened with. Focus goes to the plus button so key navigation starts there.
     */
    public void subtitleSyncControlShow() {
        VLog.i(TAG,"subtitleSyncControlShow()");
        bIsSubtitleSyncControlShow = true;

        if (mControlListener != null) {
            mControlListener.controlHide();
        }

        oldSubtitleSyncTimeVal = subtitleSyncTimeVal;
        setSubtitleSyncTime();
        mSubtitleSyncBottomLayout.setVisibility(View.VISIBLE);
        setSubtitleSyncPadding();
        mSubtitleSyncPlusImgBtn.requestFocus();
    }

    /**
     * mContext is cast to Activity, so this works only when the context is an Activity. Right
     * padding for the notch is applied only outside multi-window mode, in ROTATION_270, with the
     * short-edges cutout mode. In ROTATION_270 with any other cutout mode the padding stays as it
     * was.
     */
    public void setSubtitleSyncPadding() {
        VLog.d(TAG);
        if (!((Activity)mContext).isInMultiWindowMode()) {
            if (((Activity)mContext).getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270 ) {
                if (((Activity)mContext).getWindow().getAttributes().layoutInDisplayCutoutMode == LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
                    mSubtitleSyncBottomLayout.setPadding(0, 0, NotchUtils.getPaddingforNotch(mContext), 0);
                }
            } else {
                mSubtitleSyncBottomLayout.setPadding(0, 0, 0, 0);
            }
        } else {
            mSubtitleSyncBottomLayout.setPadding(0, 0, 0, 0);
        }
    }

    public boolean getSubtitleSyncControlShow(){
        return bIsSubtitleSyncControlShow;
    }

    /**
     * Restores and pushes the saved offset but leaves the panel visible. The click handler hides
     * it afterwards.
     */
    public void subtitleSyncControlCancel() {
        subtitleSyncTimeVal = oldSubtitleSyncTimeVal;
        setSubtitleSyncTime();
    }

    public int getSubtitleSyncBottomHeight() {
        return mSubtitleSyncBottomLayout.getHeight();
    }

    public float getSubtitleSyncTimeVal(){
        return subtitleSyncTimeVal;
    }

    /**
     * Only stores the value. The display and the player pick it up the next time
     * setSubtitleSyncTime runs, for example when the panel opens.
     */
    public void setSubtitleSyncTimeVal(float subtitleSyncSetTimeVal) {
        this.subtitleSyncTimeVal = subtitleSyncSetTimeVal;
    }

    /**
     * Acts only while the panel is open. It discards the unconfirmed offset the same way Cancel
     * does and then hides the panel.
     */
    public void subtitleSyncControlOnPause() {
        if (bIsSubtitleSyncControlShow) {
            subtitleSyncTimeVal = oldSubtitleSyncTimeVal;
            setSubtitleSyncTime();
            subtitleSyncControlHide();
        }
    }

    /**
     * When playback moves to the next item, both the offset and the saved value go to zero and 0
     * ms is pushed to the player. An open panel is then closed.
     */
    public void setSubtitleSyncControlWhenPlayNext() {
        subtitleSyncTimeVal = 0.0f;
        oldSubtitleSyncTimeVal = 0.0f;
        setSubtitleSyncTime();
        if (bIsSubtitleSyncControlShow) {
            subtitleSyncControlHide();
        }
    }
}
