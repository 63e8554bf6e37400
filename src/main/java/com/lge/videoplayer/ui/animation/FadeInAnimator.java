/*
 * Fades a fixed set of views from transparent to opaque together. The constructor builds one
 * decelerating alpha animator per view, each lasting the platform's long animation time, and
 * start() launches them all. When any animator starts, every view in the set is made visible, so
 * views that were hidden before the fade appear at alpha 0 and then brighten.
 */
package com.lge.videoplayer.ui.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class FadeInAnimator {
    private List<View> mView = new ArrayList<>();
    private List<ObjectAnimator> mAnimator = new ArrayList<>();

    public FadeInAnimator(Context context, View... views) {

        for (int i = 0; i < views.length; i++) {
            mView.add(views[i]);
            // Index i in mAnimator matches views[i] in mView because both lists grow by one entry
            // per pass, and the get(i) calls below rely on that.
            mAnimator.add(ObjectAnimator.ofFloat(views[i], "alpha", 0f, 1f));
            mAnimator.get(i).setInterpolator(new DecelerateInterpolator());

            mAnimator.get(i).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    for (View view : mView) {
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

            mAnimator.get(i).setDuration(context.getResources().getInteger(
                android.R.integer.config_longAnimTime));
        }
    }

    public void start() {
        for (ObjectAnimator animation : mAnimator) {
            animation.start();
        }
    }
}
