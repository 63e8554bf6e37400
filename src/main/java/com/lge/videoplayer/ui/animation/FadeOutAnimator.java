/*
 * Fades a fixed set of views from opaque to transparent together, with one decelerating alpha
 * animator per view timed by the platform's long animation duration. start() runs them all. When
 * an animator ends, every view in the set is set to GONE, so the views stop taking layout space
 * only after a fade has finished.
 */
package com.lge.videoplayer.ui.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

public class FadeOutAnimator {
    private List<View> mView = new ArrayList<>();
    private List<ObjectAnimator> mAnimator = new ArrayList<>();

    public FadeOutAnimator(Context context, View... views) {
        for (int i = 0; i < views.length; i++) {
            mView.add(views[i]);
            mAnimator.add(ObjectAnimator.ofFloat(views[i], "alpha", 1f, 0f));
            mAnimator.get(i).setInterpolator(new DecelerateInterpolator());

            mAnimator.get(i).addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Each animator's end hides every view in the set, not just its own target,
                    // and setting GONE again on an already hidden view changes nothing.
                    for (View view : mView) {
                        view.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }
            });

            mAnimator.get(i).setDuration(
                context.getResources().getInteger(android.R.integer.config_longAnimTime));
        }
    }

    public void start() {
        for (ObjectAnimator animation : mAnimator) {
            animation.start();
        }
    }
}
