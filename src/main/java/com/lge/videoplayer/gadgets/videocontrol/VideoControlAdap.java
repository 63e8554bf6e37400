/*
 * Sizes and positions a video SurfaceView to zoom, pan, fit and restore it on screen. Callers set
 * the screen size first, then setSurfaceSize records the unzoomed size and the top-left that
 * centers it. zoomVideo, moveVideo and applyEffect then change the surface's layout size and x/y.
 * Two handlers finish the work on the UI thread: mOptionHandler puts the surface back at its
 * centered origin, and mHandler clamps the position after a zoom or applies each animated
 * position. Fields such as mORG_X/Y, mLIMIT_X/Y, mAnimX/Y, mZoomfactor and mAspect carry state
 * between these calls, while the speed, contents-type and availability methods return fixed
 * values.
 */
package com.lge.videoplayer.gadgets.videocontrol;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout.LayoutParams;

import com.lge.videoplayer.util.NotchUtils;
import com.lge.videoplayer.util.VLog;
import com.lge.videoplayer.util.VideoUtil;

/**
* VideoControlAdap class will be controlled video playing speed and media contents type.
* Call isAvailable method of this will check whether this is supported or not.
*
*/
public class VideoControlAdap {

    private static final String TAG = "VideoControlAdap";

    // ///////////////////////////////////////////////////////////////
    // video Control Effects
    // ///////////////////////////////////////////////////////////////
    // the type of video effects
    public static final int EXTEND_VIDEO_ZOOM = 0;

    // ///////////////////////////////////////////////////////////////
    /**
     * video Control Effects
     */
    public static final int VC_EFFECT_SCREEN_FIT = 1;
    public static final int VC_EFFECT_MAX_FIT = 2;
    public static final int VC_EFFECT_MIN_FIT = 3;

    //////////////////////////////////////////////////////////////
    //MediaContents
    public static final int VC_MEDIA_CONTENTS_ZOOMABLE = 1;
    public static final int VC_MEDIA_CONTENTS_INTERLACE = 2;
    public static final int VC_MEDIA_CONTENTS_3D = 3;

    // playback modes
    public static final int SINGLE_PLAYBACK = 0;
    public static final int DUAL_PLAYBACK = 1;

    /**
     * Unzoomed surface size from setSurfaceSize; applyEffect restores it when duration is 0, and
     * zoomVideo takes the aspect ratio from it.
     */
    private int mOriginalSurfaceWidth = 0;
    private int mOriginalSurfaceHeight = 0;

    /**
     * Top-left that centers the unzoomed surface on the screen; it is negative on an axis where
     * the surface is larger than the screen.
     */
    private int mORG_X = 0;
    private int mORG_Y = 0;

    /**
     * Start position for VC_EFFECT_MAX_FIT; set by VC_EFFECT_MIN_FIT and by mHandler's clamp when
     * the zoom factor is in (1, 4.8].
     */
    private int mLIMIT_X = 0;
    private int mLIMIT_Y = 0;

    /**
     * Latest position produced by the applyEffect animation, applied to the surface by
     * MSG_FITSIZE.
     */
    private int mAnimX = 0;
    private int mAnimY = 0;

    /**
     * Horizontal factor from the last getZoomFactors call; it stays 1.0 until then, so mHandler
     * does not update mLIMIT_X/Y before that call.
     */
    private float mZoomfactor = 1.0f;
    /**
     * Read by isRepositionNeeded; mode 2 turns off the notch shift.
     */
    private int mScreenRatio;

    public int mScreenWidth = 0;
    public int mScreenHeight = 0;
    public SurfaceView mSurface;

    /**
     * Width over height of the original surface, set by zoomVideo; until zoomVideo runs it is 1,
     * so the fit effects would use a square shape.
     */
    public float mAspect = 1;

    Context mContext = null;
    private ValueAnimator mAnim = null;
    /**
     * Milliseconds between restoring the original size and re-centering the surface.
     */
    private static final int DELAY_DURATION = 500;
    // ///////////////////////////////////////////////////////////////
    /**
     * VideoControlAdap Construtor
     *
     * @param context
     *            context
     */
    public VideoControlAdap(Context context) {
        // The context is later cast to Activity by mHandler and isRepositionNeeded, so it must be
        // an Activity.
        mContext = context;
    }

    // ///////////////////////////////////////////////////////////////
    /**
     * setSurfaceView will be set the SurfaceView
     *
     * @param surface
     *            the SurfaceView
     */
    public void setSurfaceView(SurfaceView surface) {
        mSurface = surface;
    }

    // ///////////////////////////////////////////////////////////////
    /**
     * setScreenSize will be set the screen's width and height
     *
     * @param width
     *            screen's width
     *
     * @param height
     *            screen's height
     */
    public void setScreenSize(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
    }

    // ///////////////////////////////////////////////////////////////
    /**
     * setSurfaceSize will be set the Surface size
     *
     * @param width
     *            the surface width
     *
     * @param height
     *            the surface height
     */
    public boolean setSurfaceSize(int width, int height) {
        mOriginalSurfaceWidth = width;
        mOriginalSurfaceHeight = height;
        // Example: screen 1920x1080 with surface 2400x1350 gives ORG_X 960 - 1200 = -240 and ORG_Y
        // 540 - 675 = -135. setScreenSize must come first, or the screen values are still 0 and
        // the origin is just minus half the surface size.
        mORG_X = mScreenWidth / 2 - mOriginalSurfaceWidth / 2;
        mORG_Y = mScreenHeight / 2 - mOriginalSurfaceHeight / 2;

        VLog.d(TAG, "mOriginalSurfaceWidth : " + mOriginalSurfaceWidth + ", mOriginalSurfaceHeight :" + mOriginalSurfaceHeight);
        VLog.d(TAG, "mScreenWidth : " + mScreenWidth + ",mScreenHeight : " + mScreenHeight);
        VLog.d(TAG, "ORG_X : " + mORG_X + ", ORG_Y : " + mORG_Y);
        return false;
    }

    // ///////////////////////////////////////////////////////////////
    /**
     * getOrgXY will be returned the Contents' original point of X, Y
     *
     * @param xy
     *            the array for return value
     *
     * @return xy's integer array value
     */
    public int[] getOrgXY(int[] xy) {
        // Writes into the caller's array, which needs at least two slots, and returns that same
        // array.
        xy[0] = mORG_X;
        xy[1] = mORG_Y;
        return xy;
    }

    // ///////////////////////////////////////////////////////////////
    /**
     * getZoomFactors fills the current horizontal and vertical zoom factors
     * relative to the original surface size
     *
     * @param factor
     *            the array for the zoom factors
     *
     * @return always false
     */
    public boolean getZoomFactors(float[] factor) {
        LayoutParams lp = (LayoutParams)mSurface.getLayoutParams();
        // Current layout size over the original size; for example, layout width 3840 over original
        // 1920 gives 2.0.
        factor[0] = lp.width / (float)mOriginalSurfaceWidth;
        factor[1] = lp.height / (float)mOriginalSurfaceHeight;
        // Only the horizontal factor is kept; mHandler reads it when deciding whether to store the
        // clamped position in mLIMIT_X/Y.
        mZoomfactor = factor[0];
        return false;
    }

    // ///////////////////////////////////////////////////////////////
    /**
     * applyEffect will apply the effect type whether you will need
     *
     * @param type
     *            the effect type to Zoom
     *
     * @param duration
     *            the animation duration; 0 restores the original size
     */
    public void applyEffect(final int type, int duration) {
        Rect tmpRect = null;

        // Duration 0 skips the animation. It sets the original size at once and re-centers the
        // surface 500 ms later, so the new layout can apply before x/y are set.
        if (duration == 0) {
            if (mSurface != null) {
                ViewGroup.LayoutParams lp = mSurface.getLayoutParams();
                lp.width = mOriginalSurfaceWidth;
                lp.height = mOriginalSurfaceHeight;
                // Makes the surface buffer follow the layout size again, so it shrinks back along
                // with the restored layout.
                mSurface.getHolder().setSizeFromLayout();
                mSurface.setLayoutParams(lp);
                mSurface.requestLayout();
                mSurface.invalidate();

                // Dropping any pending re-center first means repeated calls re-center only once,
                // 500 ms after the last call.
                mOptionHandler.removeMessages(MSG_ORGSIZE);
                mOptionHandler.sendEmptyMessageDelayed(MSG_ORGSIZE, DELAY_DURATION);
            }
            return;
        }

        // Each Rect here holds x and y in left/top and width and height in right/bottom, not edge
        // coordinates. Screen fit animates back to the original size at the centered origin.
        if (type == VC_EFFECT_SCREEN_FIT) {
            tmpRect = new Rect(mORG_X, mORG_Y, mOriginalSurfaceWidth, mOriginalSurfaceHeight);
        } else if (type == VC_EFFECT_MAX_FIT) {
            // Max fit grows to 4.8 times the original width, with the height taken from mAspect,
            // starting at mLIMIT_X/Y. For example, width 1920 and aspect 16/9 give 9216 x 5184.
            tmpRect = new Rect(mLIMIT_X, mLIMIT_Y, (int)(mOriginalSurfaceWidth * 4.8f),
                    (int)(mOriginalSurfaceWidth * 4.8f / mAspect));
        } else if (type == VC_EFFECT_MIN_FIT) {
            // Min fit shrinks to 0.48 times the original width, centered, and stores that corner
            // in mLIMIT_X/Y. For example, width 1920 and aspect 16/9 on a 1920x1080 screen give
            // 921 x 518 at (500, 281).
            int width = mOriginalSurfaceWidth;
            float aspect = mAspect;
            mLIMIT_X = mScreenWidth / 2 - (int)(width * 0.48f) / 2;
            mLIMIT_Y = mScreenHeight / 2 - (int)(width * 0.48f / aspect) / 2;
            tmpRect = new Rect(mLIMIT_X, mLIMIT_Y, (int)(width * 0.48f), (int)(width * 0.48f / aspect));
        }
        // The start value uses the same x, y, width, height layout as the targets, taken from the
        // surface's current position and measured size.
        Rect rt = new Rect((int)mSurface.getX(), (int)mSurface.getY(), mSurface.getWidth(), mSurface.getHeight());
        mAnim = ValueAnimator.ofObject(new RectEvaluator(), rt, tmpRect);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // left/top hold the position, right/bottom hold the size
                Rect r = (Rect)animation.getAnimatedValue();
                ViewGroup.LayoutParams lp = mSurface.getLayoutParams();

                // Size is applied on every frame. Position is only stored, and only screen fit
                // sends MSG_FITSIZE to apply it, so the other effects animate size alone.
                lp.width = r.right;
                lp.height = r.bottom;
                mSurface.setLayoutParams(lp);

                mAnimX = r.left;
                mAnimY = r.top;

                if (type == VC_EFFECT_SCREEN_FIT) {

                    // Once the animation reaches the original size, the surface buffer is tied
                    // back to the layout size.
                    if (lp.width == mOriginalSurfaceWidth && lp.height == mOriginalSurfaceHeight) {
                        VLog.d(TAG, "setSizeFromLayout :");
                        mSurface.getHolder().setSizeFromLayout();
                    }
                    mHandler.sendEmptyMessage(MSG_FITSIZE);
                }

            }
        });
        mAnim.setDuration(duration).start();
    }

    /**
     * Stops a running applyEffect animation and drops the moves it has queued.
     */
    public void cancelApplyEffect() {
        // mAnim is null until applyEffect has animated once.
        if (mAnim != null) {
            mAnim.cancel();
        }
        // Dropping the queued messages keeps a delayed re-center or a pending animated move from
        // repositioning the surface after the cancel.
        mOptionHandler.removeMessages(MSG_ORGSIZE);
        mHandler.removeMessages(MSG_FITSIZE);
    }

    /**
     * Message codes. mHandler also handles code 0, which zoomVideo sends.
     */
    private static final int MSG_ORGSIZE = 1;
    private static final int MSG_FITSIZE = 2;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, so
     * construction needs a looper thread.
     */
    private final Handler mOptionHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            case MSG_ORGSIZE:
                VLog.d(TAG);
                if (mSurface != null) {
                    // Puts the surface back at the centered origin. On notch displays it is also
                    // shifted down by half the notch padding when isRepositionNeeded allows.
                    mSurface.setX(mORG_X);
                    mSurface.setY(mORG_Y);
                    if (NotchUtils.isNotchDisplay()) {
                        mSurface.setTranslationY(isRepositionNeeded() ? NotchUtils
                                .getPaddingforNotch(mContext) / 2 : 0);
                    }
                    mSurface.setForegroundGravity(Gravity.CENTER);
                }
                break;
            default:
                break;
            }
        }
    };

    // ///////////////////////////////////////////////////////////////
    /**
     * setZoomAreas does nothing
     *
     * @param srcRect
     * @param dstRect
     *
     */
    public void setZoomAreas(Rect srcRect, Rect dstRect) {
    }

    /**
     * Casts mContext to Activity and runs each message through runOnUiThread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            ((Activity)mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (msg.what) {
                    // Code 0 clamps the position after zoomVideo, using the on-screen location and
                    // the layout size, with MATCH_PARENT counted as the screen size.
                    case 0:
                        int move[] = new int[2];
                        LayoutParams lp = (LayoutParams)mSurface.getLayoutParams();

                        mSurface.getLocationOnScreen(move);
                        int g_x = move[0];
                        int g_y = move[1];

                        int tagW = lp.width;
                        int tagH = lp.height;

                        if (tagW == LayoutParams.MATCH_PARENT)
                            tagW = mScreenWidth;
                        if (tagH == LayoutParams.MATCH_PARENT)
                            tagH = mScreenHeight;

                        // When the surface is wider than the screen: a left edge between ORG_X and
                        // 0 is kept, a left edge at or past 0 snaps to 0, and a right edge too far
                        // inside the screen aligns to the screen's right edge. Example: screen
                        // 1920, ORG_X -240, width 3840 and g_x -2200 give -4120 < -4080, so x
                        // becomes -1920.
                        if (tagW > mScreenWidth) {
                            if (mORG_X <= 0) {
                                if (g_x >= mORG_X && g_x < 0) {
                                    mSurface.setX(g_x);
                                } else if (g_x >= mORG_X && g_x >= 0) {
                                    mSurface.setX(0);
                                } else if (((g_x - mScreenWidth) < (-tagW + mORG_X))) {
                                    mSurface.setX(mScreenWidth - tagW);
                                }
                            } else {
                                // This runs when the unzoomed surface fit the screen. The surface
                                // snaps to x 0 if its left edge is past the notch padding, or if
                                // its right edge is inside the screen while it is wider than the
                                // screen.
                                if (g_x > NotchUtils.getNotchPaddingForLiveZoom(mContext)
                                        || (g_x + tagW < mScreenWidth && (tagW / 2 > mScreenWidth / 2))) {
                                    mSurface.setX(0);
                                }
                            }
                        } else {
                            // A surface no wider than the screen is centered; for example, width
                            // 1600 on a 1920 screen gives x 160.
                            mSurface.setX(mScreenWidth / 2 - tagW / 2);
                        }

                        // Same rules vertically, except that the snap to 0 uses 0 instead of a
                        // notch padding.
                        if (tagH > mScreenHeight) {
                            if (mORG_Y <= 0) {
                                if (g_y >= mORG_Y && g_y < 0) {
                                    mSurface.setY(g_y);
                                } else if (g_y >= mORG_Y && g_y >= 0) {
                                    mSurface.setY(0);
                                } else if ((g_y - mScreenHeight) < (-tagH + mORG_Y)) {
                                    mSurface.setY(mScreenHeight - tagH);
                                }
                            } else {
                                if (g_y > 0
                                        || (g_y + tagH < mScreenHeight && (tagH / 2 > mScreenHeight / 2))) {
                                    mSurface.setY(0);
                                }
                            }
                        } else {
                            mSurface.setY(mScreenHeight / 2 - tagH / 2);
                        }
                        // Keeps the clamped corner as the start position for VC_EFFECT_MAX_FIT,
                        // but only while the zoom factor is in (1, 4.8].
                        if (mZoomfactor <= 4.8f && mZoomfactor > 1) {
                            mLIMIT_X = (int)mSurface.getX();
                            mLIMIT_Y = (int)mSurface.getY();
                        }
                        if (NotchUtils.isNotchDisplay()) {
                            mSurface.setTranslationY(isRepositionNeeded() ? NotchUtils
                                    .getPaddingforNotch(mContext) / 2 : 0);
                        }
                        mSurface.requestLayout();
                        mSurface.invalidate();
                        break;
                    case MSG_FITSIZE:
                        // Applies the position that the screen-fit animation stored in its last
                        // frame.
                        mSurface.setX(mAnimX);
                        mSurface.setY(mAnimY);
                        if (NotchUtils.isNotchDisplay()) {
                            mSurface.setTranslationY(isRepositionNeeded() ? NotchUtils
                                    .getPaddingforNotch(mContext) / 2 : 0);
                        }
                        mSurface.invalidate();
                        break;
                    default:
                        break;
                    }
                }
            });
        }
    };// end of handler

    // ///////////////////////////////////////////////////////////////
    /**
     * zoomVideo scales the surface width by ratio and keeps the original
     * aspect ratio
     *
     * @param ratio
     *            the zoom ratio
     * @param tagX
     * @param tagY
     * @param factor
     *
     * @return always false
     */
    public boolean zoomVideo(float ratio, float tagX, float tagY, float factor) {

        LayoutParams lp = (LayoutParams)mSurface.getLayoutParams();

        // MATCH_PARENT is replaced by the measured size so that the scaling below works in pixels.
        if (lp.width == LayoutParams.MATCH_PARENT) {
            lp.width = mSurface.getWidth();
        }
        if (lp.height == LayoutParams.MATCH_PARENT) {
            lp.height = mSurface.getHeight();
        }

        float aspect = (float)mOriginalSurfaceWidth / (float)mOriginalSurfaceHeight;
        mAspect = aspect;

        // Only the width is scaled; the height is rebuilt from the original aspect ratio. For
        // example, with original 1920x1080, width 1920 and ratio 1.5 give 2880 x 1620.
        lp.width = (int)(lp.width * ratio);

        lp.height = (int)(lp.width / mAspect);

        mSurface.setLayoutParams(lp);
        mSurface.requestLayout();
        mSurface.invalidate();

        // Queues the clamp in mHandler, which runs later and reads the surface's screen location
        // at that point.
        mHandler.sendEmptyMessage(0);
        return false;
    }

    /**
     * Queues the re-center at once, without the 500 ms delay used by applyEffect's restore path.
     */
    public void alignSurfaceCenter() {

        if (mOptionHandler != null) {
            mOptionHandler.sendEmptyMessage(MSG_ORGSIZE);
        }
    }
    // ///////////////////////////////////////////////////////////////
    /**
     * moveVideo moves the zoomed surface by the offset, kept inside the screen
     *
     * @param curX
     *            current X position
     * @param curY
     *            current Y position
     * @param offsetX
     * @param offsetY
     *
     * @return always false
     */
    public boolean moveVideo(float curX, float curY, int offsetX, int offsetY) {
        int[] on_scr = new int[2];
        mSurface.getLocationOnScreen(on_scr);

        // Horizontal panning happens only when the surface is wider than the screen, and x is kept
        // in [screen - width, 0]. Example: screen 1920, width 3840, curX -500 and offset -1500
        // give -2000, which is past the limit, so x becomes -1920. Any result of 0 or more becomes
        // 0, and a narrower surface keeps its x.
        if (mScreenWidth < mSurface.getWidth()) {
            if ((curX + offsetX) < 0) {
                if (((curX + offsetX) - mScreenWidth) > -mSurface.getWidth()) {
                    mSurface.setX((curX + offsetX));
                } else {
                    mSurface.setX(-(mSurface.getWidth() - mScreenWidth));
                }
            } else {
                // set zero position.
                mSurface.setX(0);
            }
        }

        // The same clamp vertically, applied only when the surface is taller than the screen.
        if (mScreenHeight < mSurface.getHeight()) {
            if ((curY + offsetY) < 0) {
                if (((curY + offsetY) - mScreenHeight) > -mSurface.getHeight()) {
                    mSurface.setY((curY + offsetY));
                } else {
                    mSurface.setY(-(mSurface.getHeight() - mScreenHeight));
                }
            } else {
                mSurface.setY(0);
            }
        }
        return false;
    }

    // ///////////////////////////////////////////////////////////////
    /**
     * setExtendFlags does nothing
     *
     * @param feature
     *            the extend feature
     *
     */
    public static void setExtendFlags(SurfaceView surface, int feature) {
    }

    // ///////////////////////////////////////////////////////////////
    /**
     * getPlayBackSpeedInterface will be returned current playback speed
     *
     * @return always 1.0
     */
    public float getPlayBackSpeedInterface() {
        // Always reports normal speed.
        return 1.0f;
    }

    // ///////////////////////////////////////////////////////////////
    /**
     * setPlayBackSpeedInterface does nothing
     *
     * @param value
     *
     */
    public void setPlayBackSpeedInterface(float value) {
    }

    // ///////////////////////////////////////////////////////////////
    /**
     * isAvailable will return version supported or not
     *
     * @return true or false . version support or not ( support : true, not
     *         support : false )
     */
    public static boolean isAvailable() {
        // Always reports not supported.
        boolean isAvailable = false;

        return isAvailable;
    }// end of isAvailable


    // ///////////////////////////////////////////////////////////////
    /**
     * getContentsType will be returned the contents type
     *
     * @return media contents type
     *
     */
    public int getContentsType() {
        // Always reports zoomable contents, whatever is playing.
        return VC_MEDIA_CONTENTS_ZOOMABLE;
    }

    // ///////////////////////////////////////////////////////////////
    /**
     * setDualPlayback does nothing
     *
     */
    public void setDualPlayback(int enabled) {
    }//end of setDualPlayback


    /**
     * Moves each of the four fields linearly from start to end, cutting each offset toward zero;
     * for example, left 0 to 100 at fraction 0.333 gives 33.
     */
    public class RectEvaluator implements TypeEvaluator<Rect> {

        @Override
        public Rect evaluate(float fraction, Rect startValue, Rect endValue) {

            Rect tmpRect = new Rect(startValue.left + (int)((endValue.left - startValue.left) * fraction),
                    startValue.top + (int)((endValue.top - startValue.top) * fraction), startValue.right
                    + (int)((endValue.right - startValue.right) * fraction), startValue.bottom
                    + (int)((endValue.bottom - startValue.bottom) * fraction));

            return tmpRect;
        }

    }

    /**
     * Works like RectEvaluator but on RectF with no rounding; being raw, it casts both values and
     * so needs RectF inputs.
     */
    public class PointEvaluator implements TypeEvaluator {

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            RectF startPoint = (RectF)startValue;
            RectF endPoint = (RectF)endValue;

            float x = startPoint.left + fraction * (endPoint.left - startPoint.left);
            float y = startPoint.top + fraction * (endPoint.top - startPoint.top);
            float r = startPoint.right + fraction * (endPoint.right - startPoint.right);
            float b = startPoint.bottom + fraction * (endPoint.bottom - startPoint.bottom);

            return new RectF(x, y, r, b);
        }

    };

    /**
     * Stored for isRepositionNeeded.
     */
    public void setScreenRatio(int ratioMode) {
        mScreenRatio = ratioMode;
    }

    /**
     * True only when the activity's multi-window position is 1 and the ratio mode is not 2;
     * mContext must be an Activity.
     */
    private boolean isRepositionNeeded() {
        boolean position = VideoUtil.getPositionOnMultiWindow((Activity)mContext) == 1;
        boolean ratio = mScreenRatio != 2;
        return position && ratio;
    }
}
