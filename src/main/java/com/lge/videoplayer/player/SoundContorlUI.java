/*
 * Shows a touch-point indicator over the video surface: an icon, a progress ring filled from 0 to
 * 100 by a background thread, and a frame-by-frame ripple effect, which can later fade out.
 * CreateSoundContorlUI is the entry point: it resets the views, places them with set360UI,
 * converts the screen touch into video-pixel coordinates, and returns those coordinates in a
 * Parcel. The conversion uses the sizes given to setScreenSize, setSurfaceSize and setVideoSize,
 * and treats the surface as centered on the screen. When the fill reaches 100, a SoundHandler
 * message swaps the icon, shrinks the views and starts the ripple; CustomAnimationDrawableNew's
 * own handler reports when the ripple ends. initUI must run before the other view methods, and the
 * hosting Context must implement SoundControlInterface, which is told when the fill completes and
 * when the UI fades out.
 */
package com.lge.videoplayer.player;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lge.videoplayer.R;
import com.lge.videoplayer.iface.SoundControlInterface;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;

public class SoundContorlUI {

    private Context mContext;
    private SoundControlInterface mCallback;
    private final static String TAG = "SoundContorlUI";
    private ImageView img;
    private ImageView effect;
    private ProgressBar mSoundprogressbar;
    /**
     * Last screen position computed by setRealScreen from the stored video point.
     */
    private float new_x = 0;
    private float new_y = 0;
    //To get progress changing
    private int pStatus = 0;
    // Bumped for every new fill so that an older worker stops and its updates are dropped.
    private volatile int mFillGeneration = 0;
    /**
     * Bound to the looper of the thread that builds this object; the fill thread posts progress
     * updates through it so the ProgressBar is touched only on that thread.
     */
    private Handler handler_tmp = new Handler();
    private boolean mIs360SoundmodeOn;
    private boolean mIsCreateUI;
    AnimationDrawable mAniDrawableEffect;

    /**
     * Raw touch position from the latest CreateSoundContorlUI; getVideoCoordinate reads these
     * rather than its own arguments.
     */
    private float Screen_x;
    private float Screen_y;

    /**
     * Top-left corner of the surface on screen, computed as half the difference between screen and
     * surface size. This assumes the surface is centered on the screen.
     */
    private int mORG_X;
    private int mORG_Y;
    /**
     * Half of 113dp, subtracted from the touch point to center the icon on it.
     */
    private int mFitCenterValue;
    /**
     * Half of 100dp; it offsets the progress ring and also sets how close to a surface edge a
     * touch must be before the views are pinned.
     */
    private int mFitCenterValueProg;
    /**
     * Unlike the two values above it, this is the full 43dp and is not halved.
     */
    private int mFitCenterValueRipple;

    private int mSurfaceWidth;
    private int mSurfaceHeight;

    private int mScreenWidth;
    private int mScreenHeight;
    private int videoWidth;
    private int videoHeight;
    private float Surface_x;
    private float Surface_y;
    private float Video_x;
    private float Video_y;

    private SoundControlData mSoundControlData;

    private CustomAnimationDrawableNew cad;

    /**
     * Starts true; it is false only between the ripple's start message and its finish message.
     */
    private boolean mIsAnifinished = true;

    private View rootview;

    private static final int MSG_UPDATE_UI = 10;
    private static final int MSG_FADE_OUT = 11;
    public static final int DEFAULT_TIMEOUT = 3000;

    /**
     * Casting the context throws ClassCastException if it does not implement
     * SoundControlInterface. Views are not looked up here, so initUI has to follow.
     */
    public SoundContorlUI(Context context, View rootview) {
        mContext = context;
        mSoundControlData = new SoundControlData();
        this.rootview = rootview;
        mCallback = (SoundControlInterface) mContext;
        mFitCenterValue = VideoUtil.dp2px(mContext, 113) / 2;
        mFitCenterValueProg = VideoUtil.dp2px(mContext, 100) / 2;
        mFitCenterValueRipple = VideoUtil.dp2px(mContext, 43);
    }

    /**
     * Looks up the three views under rootview and builds the ripple drawable; if an id is missing,
     * the calls below throw NullPointerException.
     */
    public void initUI() {
        VLog.d(TAG, "[EJ] initUI");
        img = (ImageView) rootview.findViewById(R.id.sound_image);
        effect = (ImageView) rootview.findViewById(R.id.icon_effect);
        mSoundprogressbar = (ProgressBar) rootview.findViewById(R.id.progres_360sound);

        effect.setImageDrawable(mContext.getDrawable(R.drawable.effect_icon));
        mAniDrawableEffect = (AnimationDrawable) effect.getDrawable();

        // Built from a second getDrawable call on the same resource, so the ripple that runs as
        // the effect background is separate from the image shown in the effect view.
        cad = new CustomAnimationDrawableNew(
                (AnimationDrawable)
                        mContext.getDrawable(R.drawable.effect_icon)
        ) {
            @Override
            public void onAnimationStart() {
                VLog.d(TAG, "[EJ] start");
                mIsAnifinished = false;
            }

            // Runs on the animation handler once the summed frame time has passed. It hides the
            // effect and marks the ripple as done so CreateSoundContorlUI does not force-stop it
            // again.
            @Override
            public void onAnimationFinish() {
                VLog.d(TAG, "[EJ] end");
                mIsAnifinished = true;
                cad.stop();
                effect.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Created with the constructing thread's looper, so both cases run on that thread even when a
     * message is sent from the fill thread.
     */
    Handler SoundHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            VLog.d(TAG, "msg.what : " + msg.what);
            switch (msg.what) {
                case MSG_UPDATE_UI:
                    // Replaces the loading icon that CreateSoundContorlUI set.
                    img.setImageDrawable(mContext.getDrawable(R.drawable.ic_video_player_hearing_done));
                    effect.setVisibility(View.VISIBLE);

                    if (mSoundprogressbar.getVisibility() == View.VISIBLE) {
                        mSoundprogressbar.setVisibility(View.GONE);
                    }

                    // Shrinks the icon to 65% and the ring to 66% over 300 ms;
                    // CreateSoundContorlUI resets both scales to 1 before the next touch.
                    ObjectAnimator anim_fade_1 = ObjectAnimator.ofFloat(img, "scaleX", 0.65f);
                    ObjectAnimator anim_fade_2 = ObjectAnimator.ofFloat(img, "scaleY", 0.65f);
                    ObjectAnimator anim_fade_3 = ObjectAnimator.ofFloat(mSoundprogressbar, "scaleX", 0.66f);
                    ObjectAnimator anim_fade_4 = ObjectAnimator.ofFloat(mSoundprogressbar, "scaleY", 0.66f);

                    anim_fade_1.setDuration(300);
                    anim_fade_1.setInterpolator(new AccelerateInterpolator());
                    anim_fade_2.setDuration(300);
                    anim_fade_2.setInterpolator(new AccelerateInterpolator());
                    anim_fade_3.setDuration(300);
                    anim_fade_3.setInterpolator(new AccelerateInterpolator());
                    anim_fade_4.setDuration(300);
                    anim_fade_4.setInterpolator(new AccelerateInterpolator());

                    AnimatorSet anim_set = new AnimatorSet();
                    anim_set.play(anim_fade_1).with(anim_fade_2);
                    AnimatorSet anim_set_2 = new AnimatorSet();
                    anim_set_2.play(anim_fade_3).with(anim_fade_4);
                    anim_set.start();
                    anim_set_2.start();
                    // Reattaches the ripple as the background each time; cad.start then queues the
                    // start and finish messages.
                    effect.setBackgroundDrawable(cad);
                    cad.start();
                    break;

                case MSG_FADE_OUT:
                    // One Animation instance is shared by every view that fades here.
                    Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
                    img.startAnimation(anim);
                    effect.startAnimation(anim);

                    if (mSoundprogressbar.getVisibility() == View.VISIBLE) {
                        mSoundprogressbar.startAnimation(anim);
                        mSoundprogressbar.setVisibility(View.GONE);
                    }

                    img.setVisibility(View.GONE);
                    // The host is told after the icon is hidden, but before the effect is hidden.
                    mCallback.hideSoundControlUI();

                    effect.setVisibility(View.GONE);
                    VLog.d(TAG, "fade out");
                    break;

                default:
                    break;
            }

            // Returning false also passes the message to Handler.handleMessage, which does nothing
            // by default.
            return false;
        }
    });

    public void setScreenSize(int width, int height){
        mScreenWidth = width;
        mScreenHeight = height;
    }


    /**
     * Each call replaces the previous indicator. It resets the scales, stops an unfinished ripple,
     * cancels pending fade-out and completion messages, and starts a new fill. The returned Parcel
     * comes from Parcel.obtain, so the caller owns it and should recycle it.
     */
    public Parcel CreateSoundContorlUI(View v, float x, float y) {
        VLog.d(TAG, "x : " + x + ", y : " + y);
        img.setScaleX(1);
        img.setScaleY(1);
        mSoundprogressbar.setScaleX(1);
        mSoundprogressbar.setScaleY(1);
        // After a forced stop the pending finish message is removed, so mIsAnifinished stays false
        // until a later ripple finishes.
        if(!mIsAnifinished) {
            VLog.d(TAG, "stop forced");
            cad.stop();
            effect.setVisibility(View.GONE);
            effect.setBackgroundDrawable(cad);
        }
        v.requestLayout();
        if(mSoundprogressbar.getVisibility() == View.VISIBLE){
            mSoundprogressbar.setVisibility(View.GONE);
        }
        if(img.getVisibility() == View.VISIBLE){
            img.setVisibility(View.GONE);
        }
        Screen_x = x;
        Screen_y = y;

        // Removing both messages keeps an earlier fill's completion or a scheduled fade from
        // acting on the new indicator.
        removeMessage(MSG_FADE_OUT);
        removeMessage(MSG_UPDATE_UI);
        img.setImageDrawable(mContext.getDrawable(R.drawable.ic_video_player_hearing_loading_1));
        set360UI(x, y);

        // Uses the sizes set earlier. With screen width 1920 and surface width 1440, mORG_X is
        // 240; a touch at x=600 gives Surface_x 360, and with a video width of 1920 that gives
        // Video_x = 360*1920/1440 = 480.
        getVideoCoordinate(x, y);
        img.setVisibility(View.VISIBLE);
        mSoundprogressbar.setVisibility(View.VISIBLE);

        // Touch position in video coordinates, handed back to the caller
        Parcel data = Parcel.obtain();
        // Truncates the float video coordinates to int.
        mSoundControlData.setTouchInof((int) Video_x, (int) Video_y);
        // Writes true whenever the orientation is not landscape.
        mSoundControlData.setmOrientation(mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
        mSoundControlData.writeToParcelForCord(data, 0);

        // Bumping the generation makes any earlier fill thread leave its loop at its next check
        // and discard its pending progress posts.
        final int generation = ++mFillGeneration;
        new Thread(new Runnable() {
            public void run() {
                int status = 0;
                // Steps 0 through 100, which is 101 iterations with a sleep of at least 5 ms each,
                // so a full fill takes roughly half a second or longer.
                while (status <= 100 && generation == mFillGeneration) {
                    if (status == 100) {
                        sendMessage(MSG_UPDATE_UI, 0);
                        // Runs on the fill thread, not on the UI thread.
                        mCallback.completeUpdateSoundControlUI();
                    }

                    final int progress = status;
                    // Each post rechecks the generation when it runs, because it may arrive after
                    // a newer fill has started.
                    handler_tmp.post(new Runnable() {
                        public void run() {
                            if (generation == mFillGeneration) {
                                mSoundprogressbar.setProgress(progress);
                            }
                        }
                    });

                    // An interrupt is only printed, and the loop continues.
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    status++;
                }
            }
        }).start();

        // Allows setVisibleUI to act until setModeOn(false) clears this flag.
        mIsCreateUI = true;
        return data;
    }


    public void setSurfaceSize(int width, int height){
        mSurfaceWidth = width;
        mSurfaceHeight = height;
    }

    /**
     * The arguments are ignored; the result comes from Screen_x and Screen_y together with the
     * stored screen and surface sizes.
     */
    public void getSurfaceCoordinate(float x, float y){
        mORG_X = (mScreenWidth/2) - (mSurfaceWidth/2);
        mORG_Y = (mScreenHeight/2) - (mSurfaceHeight/2);

        VLog.d(TAG, "getSurfaceCoordinate mORG_X : " + mORG_X + ", mORG_Y : " + mORG_Y);

        Surface_x = Screen_x - mORG_X;
        Surface_y = Screen_y - mORG_Y;
        VLog.d(TAG, "getSurfaceCoordinate Surface_x : " + Surface_x + ", Surface_y : " + Surface_y);
    }

    public void setVideoSize(int width, int height){
        videoWidth = width;
        videoHeight = height;
    }

    public void getVideoCoordinate(float x, float y){
        getSurfaceCoordinate(Screen_x, Screen_y);

        // Surface_x is a float, so this is float math. A surface width of 0 gives Infinity or NaN,
        // and the int cast in CreateSoundContorlUI turns those into Integer.MAX_VALUE or 0.
        Video_x = Surface_x * videoWidth/mSurfaceWidth;
        Video_y = Surface_y * videoHeight/mSurfaceHeight;

        VLog.d(TAG, "getVideoCoordinate Video_x : " + Video_x + ", Video_y : " + Video_y);
    }

    public float getVideoCoordX() {
        return Video_x;
    }

    public float getVideoCoordY() {
        return Video_y;
    }

    /**
     * The reverse of getVideoCoordinate with the current sizes. Using the earlier example, Video_x
     * 480 gives 480*1440/1920 = 360, plus mORG_X 240, which is 600 on screen. The views are then
     * repositioned there.
     */
    public void setRealScreen(int vol) {

        mORG_X = (mScreenWidth/2) - (mSurfaceWidth/2);
        mORG_Y = (mScreenHeight/2) - (mSurfaceHeight/2);

        new_x = Video_x * mSurfaceWidth/videoWidth;
        new_y = Video_y * mSurfaceHeight/videoHeight;

        new_x += mORG_X;
        new_y += mORG_Y;
        VLog.d(TAG, "setRealScreen mScreenWidth : " + mScreenWidth + ", mScreenHeight : " + mScreenHeight);
        VLog.d(TAG, "setRealScreen ORG_X : " + mORG_X + ", mORG_Y : " + mORG_Y);
        VLog.d(TAG, "setRealScreen new_x : " + new_x + ", y : " + new_y);

        set360UI(new_x, new_y);

    }

    // Places the icon, progress ring and ripple around the touch point, clamped near the surface edges
    public void set360UI(float x, float y) {
        VLog.d(TAG, "x: "+x+", y : "+y);
        float img_x = 0f;
        float img_y = 0f;
        float progres_x = 0f;
        float progres_y = 0f;
        float effect_x = 0f;
        float effect_y = 0f;
        // Sorts the point into a 3x3 grid. A top or bottom band is any point within
        // mFitCenterValueProg of the surface's top or bottom edge, and the left and right bands
        // work the same way. In a band, that axis is pinned at fixed dp offsets from the edge;
        // otherwise the views are centered on the point.
        if(y < mORG_Y + mFitCenterValueProg){
            VLog.i(TAG,"up");
            if(x < mORG_X + mFitCenterValueProg){
                VLog.i(TAG,"left");
                // Puts the icon, ring and ripple 31, 25 and 18dp left of the surface edge, and 33,
                // 27 and 20dp above it.
                img_x = mORG_X-VideoUtil.dp2px(mContext, 31);
                img_y = mORG_Y-VideoUtil.dp2px(mContext, 33);

                progres_x = mORG_X-VideoUtil.dp2px(mContext, 25);
                progres_y = mORG_Y-VideoUtil.dp2px(mContext, 27);

                effect_x = mORG_X-VideoUtil.dp2px(mContext, 18);
                effect_y = mORG_Y-VideoUtil.dp2px(mContext, 20);

            }else if(x > mORG_X + mSurfaceWidth - mFitCenterValueProg){
                VLog.i(TAG,"Right");
                img_x = mORG_X + mSurfaceWidth - VideoUtil.dp2px(mContext, 80);
                img_y = mORG_Y-VideoUtil.dp2px(mContext, 33);

                progres_x = mORG_X + mSurfaceWidth - VideoUtil.dp2px(mContext, 75);
                progres_y = mORG_Y-VideoUtil.dp2px(mContext, 27);

                effect_x = mORG_X + mSurfaceWidth - VideoUtil.dp2px(mContext, 67);
                effect_y = mORG_Y-VideoUtil.dp2px(mContext, 20);
            }else{
                VLog.i(TAG,"else");
                img_x = x- mFitCenterValue;
                img_y = mORG_Y-VideoUtil.dp2px(mContext, 33);

                progres_x = x- mFitCenterValueProg;
                progres_y = mORG_Y-VideoUtil.dp2px(mContext, 27);

                effect_x = x- mFitCenterValueRipple;
                effect_y = mORG_Y-VideoUtil.dp2px(mContext, 20);
            }

        }else if(y > mORG_Y + mSurfaceHeight - mFitCenterValueProg){
            VLog.i(TAG,"down");
            if(x < mORG_X + mFitCenterValueProg){
                VLog.i(TAG,"left");
                img_x = mORG_X-VideoUtil.dp2px(mContext, 31);
                img_y = mORG_Y + mSurfaceHeight - VideoUtil.dp2px(mContext, 80);

                progres_x = mORG_X-VideoUtil.dp2px(mContext, 25);
                progres_y = mORG_Y + mSurfaceHeight - VideoUtil.dp2px(mContext, 75);

                effect_x = mORG_X-VideoUtil.dp2px(mContext, 18);
                effect_y = mORG_Y + mSurfaceHeight - VideoUtil.dp2px(mContext, 67);

            }else if(x > mORG_X + mSurfaceWidth - mFitCenterValueProg){
                VLog.i(TAG,"Right");
                img_x = mORG_X + mSurfaceWidth - VideoUtil.dp2px(mContext, 80);
                img_y = mORG_Y + mSurfaceHeight - VideoUtil.dp2px(mContext, 80);

                progres_x = mORG_X + mSurfaceWidth - VideoUtil.dp2px(mContext, 75);
                progres_y = mORG_Y + mSurfaceHeight - VideoUtil.dp2px(mContext, 75);

                effect_x = mORG_X + mSurfaceWidth - VideoUtil.dp2px(mContext, 67);
                effect_y = mORG_Y + mSurfaceHeight - VideoUtil.dp2px(mContext, 67);
            }else{
                VLog.i(TAG,"else");
                img_x = x- mFitCenterValue;
                img_y = mORG_Y + mSurfaceHeight - VideoUtil.dp2px(mContext, 80);

                progres_x = x- mFitCenterValueProg;
                progres_y = mORG_Y + mSurfaceHeight - VideoUtil.dp2px(mContext, 75);

                effect_x = x- mFitCenterValueRipple;
                effect_y = mORG_Y + mSurfaceHeight - VideoUtil.dp2px(mContext, 67);
            }

        }else{
            // Middle band vertically: only x is pinned, and y still follows the touch.
            if(x < mORG_X + mFitCenterValueProg){
                VLog.i(TAG,"left");
                img_x = mORG_X-VideoUtil.dp2px(mContext, 31);
                img_y = y- mFitCenterValue;
                progres_x = mORG_X-VideoUtil.dp2px(mContext, 25);
                progres_y = y- mFitCenterValueProg;
                effect_x = mORG_X-VideoUtil.dp2px(mContext, 18);
                effect_y = y- mFitCenterValueRipple;
            }else if(x > mORG_X + mSurfaceWidth - mFitCenterValueProg){
                VLog.i(TAG,"Right");
                img_x = mORG_X + mSurfaceWidth - VideoUtil.dp2px(mContext, 80);
                img_y = y- mFitCenterValue;
                progres_x = mORG_X + mSurfaceWidth - VideoUtil.dp2px(mContext, 75);
                progres_y = y- mFitCenterValueProg;
                effect_x = mORG_X + mSurfaceWidth - VideoUtil.dp2px(mContext, 67);
                effect_y = y- mFitCenterValueRipple;
            }else{
                // Central region. If dp2px(100) is 300, mFitCenterValueProg is 150, so a touch at
                // (600, 400) places the ring's corner at (450, 250).
                img_x = x- mFitCenterValue;
                img_y = y- mFitCenterValue;
                progres_x = x- mFitCenterValueProg;
                progres_y = y- mFitCenterValueProg;
                effect_x = x- mFitCenterValueRipple;
                effect_y = y- mFitCenterValueRipple;
            }
        }
        // Each view is checked for null, so calling this before initUI places nothing.
        if(mSoundprogressbar != null) {
            mSoundprogressbar.setX(progres_x);
            mSoundprogressbar.setY(progres_y);
        }
        if(img != null) {
            img.setX(img_x);
            img.setY(img_y);
        }
        if(effect != null) {
            effect.setX(effect_x);
            effect.setY(effect_y);
        }
    }


    /**
     * The message goes to SoundHandler's queue, so it is handled on that handler's thread
     * whichever thread calls this.
     */
    private void sendMessage(int message, int delayedTime) {
        Message msg = SoundHandler.obtainMessage(message);
        VLog.d(TAG, "sendMessage : " + message);
        SoundHandler.sendMessageDelayed(msg, delayedTime);
    }

    private void removeMessage(int message) {
        VLog.d(TAG, "removeMessage : " + message);
        SoundHandler.removeMessages(message);
    }

    /**
     * Hides only the icon and the ring; the effect and any queued messages are left alone.
     */
    public void removeUI(){
        if(mSoundprogressbar != null && mSoundprogressbar.getVisibility() == View.VISIBLE){
            mSoundprogressbar.setVisibility(View.GONE);
        }
        if(img != null && img.getVisibility() == View.VISIBLE){
            img.setVisibility(View.GONE);
        }
    }

    /**
     * An AnimationDrawable that reports its own start and end through callbacks, by queueing a
     * finish message after the sum of its frame durations.
     */
    abstract public class CustomAnimationDrawableNew extends AnimationDrawable {
        private static final int MSG_START_ANI = 1000;
        private static final int MSG_FINISH_ANI = 1001;

        Handler mAnimationHandler;

        /**
         * Adds each source frame with its duration to this drawable, keeping the same frame order.
         */
        public CustomAnimationDrawableNew(AnimationDrawable aniDrawable) {
            /* Add each frame to our animation drawable */
            for (int i = 0; i < aniDrawable.getNumberOfFrames(); i++) {
                this.addFrame(aniDrawable.getFrame(i), aniDrawable.getDuration(i));
            }

        }

        abstract public void onAnimationFinish();
        abstract public void onAnimationStart();

        Handler mAniHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                VLog.d(TAG, "msg.what : " + msg.what);
                switch (msg.what) {
                    case MSG_START_ANI:
                        onAnimationStart();
                        break;
                    case MSG_FINISH_ANI:
                        onAnimationFinish();
                        break;
                }
                return false;
            }
        }) ;

        private void sendMessage(int message, int delayedTime) {
            // The Message comes from SoundHandler's pool, but sendMessageDelayed on mAniHandler
            // sets the target to mAniHandler, so mAniHandler handles it.
            Message msg = SoundHandler.obtainMessage(message);
            VLog.d(TAG, "sendMessage : " + message);
            mAniHandler.sendMessageDelayed(msg, delayedTime);
        }

        private void removeMessage(int message) {
            VLog.d(TAG, "removeMessage : " + message);
            mAniHandler.removeMessages(message);
        }

        @Override
        public void start() {
            super.start();
            this.sendMessage(MSG_START_ANI, 0);
            // With 10 frames of 50 ms each, the finish message arrives after 500 ms. With no
            // frames the delay is 0.
            this.sendMessage(MSG_FINISH_ANI,getTotalDuration_2());
        }

        @Override
        public void stop() {
            super.stop();
            VLog.d(TAG, "force stop");
            // Only the finish message is removed, so a start message that has not yet run can
            // still mark the ripple as running.
            this.removeMessage(MSG_FINISH_ANI);
        }

        public int getTotalDuration_2() {
            int iDuration = 0;

            for (int i = 0; i < this.getNumberOfFrames(); i++) {
                iDuration += this.getDuration(i);
            }
            VLog.d(TAG, "iDuration : " + iDuration);
            return iDuration;
        }


    }

    /**
     * Turning the mode off clears mIsCreateUI, so setVisibleUI does nothing until the next
     * CreateSoundContorlUI.
     */
    public void setModeOn(boolean mode){
        mIs360SoundmodeOn = mode;
        if(!mIs360SoundmodeOn){
            mIsCreateUI = false;
        }
    }

    public void setVisibleUI(boolean isShow){
        // The pending fade-out is cancelled even when the check below fails.
        removeMessage(MSG_FADE_OUT);
        VLog.d(TAG, "mIs360SoundmodeOn : " + mIs360SoundmodeOn);
        VLog.d(TAG, "mIsCreateUI : " + mIsCreateUI);
        if(mSoundprogressbar != null && img != null && mIs360SoundmodeOn && mIsCreateUI){
            VLog.d(TAG, "isshow : " + isShow);
            // Showing brings back only the icon; the ring and effect stay as they were.
            if(isShow){
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
                img.startAnimation(anim);

                img.setVisibility(View.VISIBLE);
            }else{
                Animation anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
                img.startAnimation(anim);

                img.setVisibility(View.GONE);
                if(mSoundprogressbar.getVisibility() == View.VISIBLE){
                    mSoundprogressbar.startAnimation(anim);
                    mSoundprogressbar.setVisibility(View.GONE);
                }

                // Hidden without the fade animation.
                if(effect.getVisibility() == View.VISIBLE) effect.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Has no null checks, so initUI must have run before this is called.
     */
    public void visibleWithoutAnimation(boolean isShow){
        VLog.d(TAG, "visible : " + isShow);
        if(isShow){
            img.setVisibility(View.VISIBLE);

        }else{
            img.setVisibility(View.GONE);
            if(mSoundprogressbar.getVisibility() == View.VISIBLE){
                mSoundprogressbar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Removing the message first means repeated calls restart the 3000 ms timer instead of
     * queueing several fade-outs.
     */
    public void setVisibleLater() {
        VLog.d(TAG, "setVisibleLater");
        removeMessage(MSG_FADE_OUT);
        sendMessage(MSG_FADE_OUT, DEFAULT_TIMEOUT);
    }


    /**
     * Cancels the scheduled fade-out without scheduling another.
     */
    public void keepVisibleUI(){
        removeMessage(MSG_FADE_OUT);
    }

}
