/*
 * Shows a guide screen that loops a frame-by-frame animation and, when the OK button is pressed,
 * saves the checkbox state to shared preferences and closes. A java.util.Timer thread advances a
 * shared frame index and posts a message to a Handler, and the Handler sets the frame on the image
 * view from the main thread. onStart creates the timer and handler and onStop tears them down, so
 * the animation only runs while the activity is started. The layout is rearranged for landscape or
 * portrait on create and again on each configuration change. Resume, pause and destroy are
 * forwarded to the blur view, and onResume hides the navigation bar.
 */
package com.lge.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lge.blurengine2.LGBlurView;
import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VLog;

import java.util.Timer;
import java.util.TimerTask;

public class InitialGuideAcitivty extends Activity {
    private static final String TAG = "InitialGuideAcitivty";

    private Context mContext;
    private ImageView mHelpImage;
    private TextView mDescTextview;
    private LinearLayout mImgLayout;
    private LinearLayout mBottomLayout;
    private LinearLayout mBtnLayout;
    private LinearLayout mGuideLayout;
    private CheckBox mCheckbox;
    private Button mOkButton = null;
    /**
     * Starts true to match the checkbox, which onCreate sets checked; the listener keeps it in
     * step and the OK click saves it.
     */
    private boolean mIsChecked = true;

    private Timer _timer;
    /**
     * Frame index written by the timer thread and read by the handler on the main thread; kept
     * within 0 to tabDrawables.length - 1.
     */
    private int _index;
    private MyHandler handler;
    private LGBlurView mBlurView;

    /**
     * 131 animation frames, indices 0 to 130; at one tick every 53 ms a full loop takes about 131
     * × 53 = 6943 ms, roughly 6.9 s.
     */
    private int[] tabDrawables = {
        R.drawable.help_00, R.drawable.help_01, R.drawable.help_02, R.drawable.help_03,
        R.drawable.help_04, R.drawable.help_05, R.drawable.help_06, R.drawable.help_07,
        R.drawable.help_08, R.drawable.help_09, R.drawable.help_10, R.drawable.help_11,
        R.drawable.help_12, R.drawable.help_13, R.drawable.help_14, R.drawable.help_15,
        R.drawable.help_16, R.drawable.help_17, R.drawable.help_18, R.drawable.help_19,
        R.drawable.help_20, R.drawable.help_21, R.drawable.help_22, R.drawable.help_23,
        R.drawable.help_24, R.drawable.help_25, R.drawable.help_26, R.drawable.help_27,
        R.drawable.help_28, R.drawable.help_29, R.drawable.help_30, R.drawable.help_31,
        R.drawable.help_32, R.drawable.help_33, R.drawable.help_34, R.drawable.help_35,
        R.drawable.help_36, R.drawable.help_37, R.drawable.help_38, R.drawable.help_39,
        R.drawable.help_40, R.drawable.help_41, R.drawable.help_42, R.drawable.help_43,
        R.drawable.help_44, R.drawable.help_45, R.drawable.help_46, R.drawable.help_47,
        R.drawable.help_48, R.drawable.help_49, R.drawable.help_50, R.drawable.help_51,
        R.drawable.help_52, R.drawable.help_53, R.drawable.help_54, R.drawable.help_55,
        R.drawable.help_56, R.drawable.help_57, R.drawable.help_58, R.drawable.help_59,
        R.drawable.help_60, R.drawable.help_61, R.drawable.help_62, R.drawable.help_63,
        R.drawable.help_64, R.drawable.help_65, R.drawable.help_66, R.drawable.help_67,
        R.drawable.help_68, R.drawable.help_69, R.drawable.help_70, R.drawable.help_71,
        R.drawable.help_72, R.drawable.help_73, R.drawable.help_74, R.drawable.help_75,
        R.drawable.help_76, R.drawable.help_77, R.drawable.help_78, R.drawable.help_79,
        R.drawable.help_80, R.drawable.help_81, R.drawable.help_82, R.drawable.help_83,
        R.drawable.help_84, R.drawable.help_85, R.drawable.help_86, R.drawable.help_87,
        R.drawable.help_88, R.drawable.help_89, R.drawable.help_90, R.drawable.help_91,
        R.drawable.help_92, R.drawable.help_93, R.drawable.help_94, R.drawable.help_95,
        R.drawable.help_96, R.drawable.help_97, R.drawable.help_98, R.drawable.help_99,
        R.drawable.help_100, R.drawable.help_101, R.drawable.help_102, R.drawable.help_103,
        R.drawable.help_104, R.drawable.help_105, R.drawable.help_106, R.drawable.help_107,
        R.drawable.help_108, R.drawable.help_109, R.drawable.help_110, R.drawable.help_111,
        R.drawable.help_112, R.drawable.help_113, R.drawable.help_114, R.drawable.help_115,
        R.drawable.help_116, R.drawable.help_117, R.drawable.help_118, R.drawable.help_119,
        R.drawable.help_120, R.drawable.help_121, R.drawable.help_122, R.drawable.help_123,
        R.drawable.help_124, R.drawable.help_125, R.drawable.help_126, R.drawable.help_127,
        R.drawable.help_128, R.drawable.help_129, R.drawable.help_130,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        VLog.d(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        mContext = this;
        setContentView(R.layout.inital_guide_layout);

        mHelpImage = (ImageView) findViewById(R.id.ani);
        // Shows the first frame at once so the image is not blank before the timer's first tick in
        // onStart.
        mHelpImage.setImageResource(tabDrawables[0]);

        mDescTextview = (TextView) findViewById(R.id.initial_guide_desc);
        mImgLayout = (LinearLayout) findViewById(R.id.imageview_layout);
        mBottomLayout = (LinearLayout) findViewById(R.id.bottom_layout);
        mBtnLayout = (LinearLayout) findViewById(R.id.button_layout);
        mOkButton = (Button) findViewById(R.id.btn_settings);
        mGuideLayout = (LinearLayout) findViewById(R.id.initial_guide_layout);
        mCheckbox = (CheckBox) findViewById(R.id.checkbox);

        mBlurView = (LGBlurView) findViewById(R.id.blur_view);
        // findViewById returns null when the layout has no view with this id, so every blur call
        // is guarded.
        if (mBlurView != null) {
            mBlurView.setBlurLevel(80);
            mBlurView.setDimColor(getColor(R.color.initial_guide_background));
        }

        // Must run after all the findViewById calls above, because setLayout dereferences the
        // image and layout views.
        setLayout();

        // Set before the listener is attached, so no change callback fires here; mIsChecked
        // already holds the same value.
        mCheckbox.setChecked(true);

        mCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VLog.d(TAG, "isChecked : " + isChecked);
                mIsChecked = isChecked;
            }
        });

        mOkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                SharedPreferences prefs = mContext.getSharedPreferences(
                        "com.lge.videoplayer_preferences", Activity.MODE_PRIVATE);
                prefs.getBoolean("360_sound_control_popup", false);
                SharedPreferences.Editor editor = prefs.edit();
                // The current checkbox state is written on every OK press, so a later press
                // overwrites an earlier choice.
                editor.putBoolean("360_sound_control_popup", mIsChecked);
                // commit() writes synchronously, so the value is stored before finish() closes the
                // screen.
                editor.commit();
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        VLog.d(TAG, "onStart");
        super.onStart();
        // Every start restarts the animation from frame 0, including a return from the background.
        _index = 0;
        _timer = new Timer();

        // Created here on the main thread, so the handler is bound to the main looper and frame
        // updates from the timer thread run on the UI thread.
        handler = new MyHandler();
        // No initial delay, then a tick every 53 ms. A fresh Timer is created on each start
        // because onStop cancels the previous one, and a cancelled Timer cannot be scheduled
        // again.
        _timer.schedule(new TickClass(), 0, 53);
    }

    @Override
    protected void onResume() {
        VLog.d(TAG, "onResume");
        super.onResume();
        if (mBlurView != null) {
            mBlurView.onResume();
        }

        // Applied on every resume so the navigation bar is hidden again whenever the activity
        // returns to the foreground.
        setupTheme();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBlurView != null) {
            mBlurView.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending frame messages are dropped first, so no image change lands after the activity
        // stops. Then the timer thread is cancelled.
        handler.removeCallbacksAndMessages(null);
        _timer.cancel();
        _timer = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBlurView != null) {
            mBlurView.onDestroy();
        }
    }

    /**
     * Runs on the timer thread. It posts one message per tick and then advances the shared index.
     */
    private class TickClass extends TimerTask {
        @Override
        public void run() {
            if (handler != null) {
                handler.sendEmptyMessage(_index);
                _index++;
            }
            // Wraps the index: after frame 130 is posted, _index becomes 131, equal to the array
            // length, and resets to 0.
            if (_index >= tabDrawables.length) {
                _index = 0;
            }
        }
    }

    /**
     * Runs on the main thread and shows the frame at the current shared index. Any exception is
     * logged and not rethrown, so a bad frame does not stop later ticks.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                mHelpImage.setImageResource(tabDrawables[_index]);
            } catch (Exception e) {
                VLog.d("Exception in Handler ", e.getMessage());
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the orientation-dependent arrangement whenever a configuration change is
        // delivered to the activity.
        setLayout();
    }

    /**
     * Landscape places the image and the bottom panel side by side; portrait stacks them.
     * getDimension returns pixels as a float, and the cast truncates the fraction.
     */
    private void setLayout() {
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mGuideLayout.setOrientation(LinearLayout.HORIZONTAL);
            // In multi-window mode the side padding is dropped and the bounds adjusted, so the
            // image fits the smaller window.
            if (isInMultiWindowMode()) {
                mHelpImage.setPadding(0, 0, 0, 0);
                mHelpImage.setAdjustViewBounds(true);
            } else {
                mHelpImage.setPadding((int) mContext.getResources().getDimension(R.dimen.help_guide_left_margin_land), 0,
                        (int) mContext.getResources().getDimension(R.dimen.help_guide_left_margin_land), 0);
                mHelpImage.setAdjustViewBounds(false);
            }
            // Wrap-content width lets the image keep its natural width beside the bottom panel in
            // the horizontal row.
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mImgLayout.setLayoutParams(param1);

            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            param2.gravity = Gravity.CENTER;
            mBottomLayout.setLayoutParams(param2);

            LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            param3.gravity = Gravity.NO_GRAVITY;
            param3.topMargin = (int) mContext.getResources().getDimension(R.dimen.guide_btn_top_margin_land);
            mBtnLayout.setLayoutParams(param3);

        } else {
            // In portrait the image gets side and top padding, and the button row and bottom panel
            // fill the remaining height, with the buttons pushed to the bottom.
            mGuideLayout.setOrientation(LinearLayout.VERTICAL);
            mHelpImage.setPadding(
                (int) mContext.getResources().getDimension(R.dimen.help_guide_side_margin_img),
                (int) mContext.getResources().getDimension(R.dimen.help_guide_top_margin),
                (int) mContext.getResources().getDimension(R.dimen.help_guide_side_margin_img), 0);
            mHelpImage.setAdjustViewBounds(true);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            mImgLayout.setLayoutParams(param1);

            LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            param2.gravity = Gravity.BOTTOM;
            mBtnLayout.setLayoutParams(param2);

            LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            param3.gravity = Gravity.CENTER;
            mBottomLayout.setLayoutParams(param3);
        }
    }

    /**
     * Returns early without changes when the window or its decor view is null.
     */
    private void setupTheme() {
        Window window = getWindow();
        if (null == window) {
            return;
        }

        View rootView = window.getDecorView();
        if (null == rootView) {
            return;
        }

        // Hides the navigation bar in sticky immersive mode, so a swipe shows it briefly before it
        // hides again. The layout flags keep content sized as if the bar were hidden, so views do
        // not shift when it appears.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;

        rootView.setSystemUiVisibility(flags);
    }
}
