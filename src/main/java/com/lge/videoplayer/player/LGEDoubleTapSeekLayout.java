/*
 * Drives the double-tap seek overlay, using views that already exist in a caller-supplied root
 * view rather than inflating its own. It holds two left/right panel pairs, one for portrait and
 * one for landscape, and each call first checks the current orientation to pick the pair. Showing
 * hides the other orientation's panels, sizes the active pair, fades in one side and starts its
 * frame animation. Hiding fades out whichever side is visible. updateSeekTextView sets the seconds
 * label on the side matching the direction.
 */
package com.lge.videoplayer.player;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lge.videoplayer.R;
import com.lge.videoplayer.util.VLog;

public class LGEDoubleTapSeekLayout extends RelativeLayout {

    public static String TAG = "LGEDoubleTapSeekLayout";

    protected View mRootView;
    private Context mContext;

    // Portrait layout
    public RelativeLayout mMiniLayout;
    public FrameLayout mLeftLayout;
    public FrameLayout mRightLayout;

    public ImageView mAnimationFF;
    public TextView mRightTextView;
    AnimationDrawable mAniDrawableFF;
    public ImageView mAnimationREW;
    public TextView mLeftTextView;
    AnimationDrawable mAniDrawableREW;

    // Landscape layout
    public FrameLayout mLeftLayoutLand;
    public FrameLayout mRightLayoutLand;

    public ImageView mAnimationFFLand;
    public TextView mRightTextViewLand;
    AnimationDrawable mAniDrawableFFLand;
    public ImageView mAnimationREWLand;
    public TextView mLeftTextViewLand;
    AnimationDrawable mAniDrawableREWLand;

    private Animation mSlowlyDisappear;
    private Animation mSlowlyAppear;

    /**
     * rootView must contain every id used below. The frame drawables are cast to
     * AnimationDrawable, so ff_animation and rew_animation must be animation drawables or the cast
     * throws.
     */
    public LGEDoubleTapSeekLayout(Context context, View rootView) {
        super(context);
        mContext = context;

        mMiniLayout = (RelativeLayout) rootView.findViewById(R.id.double_tap_layout);
        mLeftLayout = (FrameLayout) rootView.findViewById(R.id.double_tap_left);
        mRightLayout = (FrameLayout) rootView.findViewById(R.id.double_tap_right);
        mLeftLayoutLand = (FrameLayout) rootView.findViewById(R.id.double_tap_left_land);
        mRightLayoutLand = (FrameLayout) rootView.findViewById(R.id.double_tap_right_land);

        mAnimationFF = (ImageView) rootView.findViewById(R.id.double_tap_right_image);
        mRightTextView = (TextView) rootView.findViewById(R.id.double_tap_right_text);
        mAnimationFF.setImageDrawable(context.getDrawable(R.drawable.ff_animation));
        mAniDrawableFF = (AnimationDrawable) mAnimationFF.getDrawable();

        mAnimationREW = (ImageView) rootView.findViewById(R.id.double_tap_left_image);
        mLeftTextView = (TextView) rootView.findViewById(R.id.double_tap_left_text);
        mAnimationREW.setImageDrawable(context.getDrawable(R.drawable.rew_animation));
        mAniDrawableREW = (AnimationDrawable) mAnimationREW.getDrawable();

        mAnimationFFLand = (ImageView) rootView.findViewById(R.id.double_tap_right_image_land);
        mRightTextViewLand = (TextView) rootView.findViewById(R.id.double_tap_right_text_land);
        mAnimationFFLand.setImageDrawable(context.getDrawable(R.drawable.ff_animation));
        mAniDrawableFFLand = (AnimationDrawable) mAnimationFFLand.getDrawable();

        mAnimationREWLand = (ImageView) rootView.findViewById(R.id.double_tap_left_image_land);
        mLeftTextViewLand = (TextView) rootView.findViewById(R.id.double_tap_left_text_land);
        mAnimationREWLand.setImageDrawable(context.getDrawable(R.drawable.rew_animation));
        mAniDrawableREWLand = (AnimationDrawable) mAnimationREWLand.getDrawable();

        // Both animations are loaded once and reused for every panel and every show or hide.
        mSlowlyDisappear = AnimationUtils.loadAnimation(context, R.anim.fade_out);
        mSlowlyAppear = AnimationUtils.loadAnimation(context, R.anim.fade_in);
    }

    /**
     * direction true selects the right (fast-forward) panel and false the left (rewind) panel.
     * Sizing and backgrounds are applied before the panel becomes visible.
     */
    public void showDoubleTapLayout(boolean direction, int ScreenWidth, int ScreenHeight) {
        VLog.d(TAG, "showDoubleTapLayout direction : " + direction);
        setLayout(ScreenWidth, ScreenHeight);
        if (mContext.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
            // Clears any panel still visible from the portrait pair, for example one shown before
            // a rotation, so only the landscape pair can appear.
            if (mRightLayout.getVisibility() == View.VISIBLE) {
                mRightLayout.setVisibility(View.GONE);
            }
            if (mLeftLayout.getVisibility() == View.VISIBLE) {
                mLeftLayout.setVisibility(View.GONE);
            }
            if (direction) {
                // Fades the chosen side in and hides the opposite side at once, leaving at most
                // one panel of the pair visible.
                mRightLayoutLand.startAnimation(mSlowlyAppear);
                mRightLayoutLand.setVisibility(View.VISIBLE);
                mLeftLayoutLand.setVisibility(View.GONE);
                mAniDrawableFFLand.start();
            } else {
                mLeftLayoutLand.startAnimation(mSlowlyAppear);
                mLeftLayoutLand.setVisibility(View.VISIBLE);
                mRightLayoutLand.setVisibility(View.GONE);
                mAniDrawableREWLand.start();
            }
        } else {
            // Mirror of the landscape branch: any visible landscape panel is hidden before a
            // portrait panel is shown.
            if (mRightLayoutLand.getVisibility() == View.VISIBLE) {
                mRightLayoutLand.setVisibility(View.GONE);
            }
            if (mLeftLayoutLand.getVisibility() == View.VISIBLE) {
                mLeftLayoutLand.setVisibility(View.GONE);
            }
            if (direction) {
                mRightLayout.startAnimation(mSlowlyAppear);
                mRightLayout.setVisibility(View.VISIBLE);
                mLeftLayout.setVisibility(View.GONE);
                mAniDrawableFF.start();
            } else {
                mLeftLayout.startAnimation(mSlowlyAppear);
                mLeftLayout.setVisibility(View.VISIBLE);
                mRightLayout.setVisibility(View.GONE);
                mAniDrawableREW.start();
            }
        }
    }

    /**
     * Checks the right panel first and uses else-if, since showDoubleTapLayout leaves at most one
     * side visible. Panels of the other orientation are not touched.
     */
    public void hideDoubleTapLayout() {
        if (mContext.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
            if (mRightLayoutLand.getVisibility() == View.VISIBLE) {
                mRightLayoutLand.startAnimation(mSlowlyDisappear);
                mRightLayoutLand.setVisibility(View.GONE);
            } else if (mLeftLayoutLand.getVisibility() == View.VISIBLE) {
                mLeftLayoutLand.startAnimation(mSlowlyDisappear);
                mLeftLayoutLand.setVisibility(View.GONE);
            }

        } else {
            if (mRightLayout.getVisibility() == View.VISIBLE) {
                mRightLayout.startAnimation(mSlowlyDisappear);
                mRightLayout.setVisibility(View.GONE);
            } else if (mLeftLayout.getVisibility() == View.VISIBLE) {
                mLeftLayout.startAnimation(mSlowlyDisappear);
                mLeftLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Reports only the pair for the current orientation, so a panel left visible in the other pair
     * is not counted.
     */
    public boolean isShowDoubleTapLayout() {
        boolean result = false;
        if (mContext.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
            result = (mRightLayoutLand.getVisibility() == View.VISIBLE) || (mLeftLayoutLand.getVisibility() == View.VISIBLE);
        } else {
            result = (mRightLayout.getVisibility() == View.VISIBLE) || (mLeftLayout.getVisibility() == View.VISIBLE);
        }
        return result;
    }

    /**
     * Landscape panels are each set to one third of the given screen width; for example, a width
     * of 2160 gives 720 per panel. Portrait only changes backgrounds and keeps the widths from the
     * layout.
     */
    private void setLayout(int ScreenWidth, int ScreenHeight) {
        VLog.d(TAG, "ScreenWidth : " + ScreenWidth + ", ScreenHeight : " + ScreenHeight);
        if (mContext.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
            mRightLayoutLand.setBackgroundResource(R.drawable.img_double_tab_effect_r);
            mLeftLayoutLand.setBackgroundResource(R.drawable.img_double_tab_effect_l);
            int seekWidth = ScreenWidth / 3;
            mLeftLayoutLand.getLayoutParams().width = seekWidth;
            // The width is changed in place and the params object is then set back, so the view
            // picks up the new size.
            mLeftLayoutLand.setLayoutParams(mLeftLayoutLand.getLayoutParams());
            mRightLayoutLand.getLayoutParams().width = seekWidth;
            mRightLayoutLand.setLayoutParams(mRightLayoutLand.getLayoutParams());
        } else {
            mRightLayout.setBackgroundResource(R.drawable.ic_double_tab_bg_portrait_r);
            mLeftLayout.setBackgroundResource(R.drawable.ic_double_tab_bg_portrait_l);
        }
    }

    /**
     * The label shows 10 × (touchCount − 1) seconds: touchCount 2 gives 10, 3 gives 20, and 1
     * gives 0. The orientation check picks which pair's text view is updated.
     */
    public void updateSeekTextView(boolean direction, int touchCount) {
        String countText =
                String.format(mContext.getResources().getString(R.string.STR_lgeVideoplayer_second), (10 * (touchCount - 1))).toString();
        if (mContext.getResources().getConfiguration().orientation ==  Configuration.ORIENTATION_LANDSCAPE) {
            if (direction) {
                mRightTextViewLand.setText(countText);
            } else {
                mLeftTextViewLand.setText(countText);
            }
        } else {
            if (direction) {
                mRightTextView.setText(countText);
            } else {
                mLeftTextView.setText(countText);
            }
        }
    }
}
