// Stand-in for com.github.florent37:viewanimator, which no registry serves; holds only the members the app calls.
package com.github.florent37.viewanimator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects property animations for the current views (those of animate or the last andAnimate);
 * start plays them all together as one AnimatorSet with the builder's duration and listeners.
 */
public class AnimationBuilder {

    private final List<Animator> mAnimators = new ArrayList<>();
    private View[] mViews;
    private long mDuration = 300;
    private AnimationListener.Start mStartListener;
    private AnimationListener.Stop mStopListener;

    AnimationBuilder(View... views) {
        mViews = views;
    }

    private AnimationBuilder property(String name, float... values) {
        for (View view : mViews) {
            mAnimators.add(ObjectAnimator.ofFloat(view, name, values));
        }
        return this;
    }

    public AnimationBuilder alpha(float... values) {
        return property("alpha", values);
    }

    public AnimationBuilder rotation(float... values) {
        return property("rotation", values);
    }

    /** A short side-to-side swing that settles back where it started. */
    public AnimationBuilder wave() {
        return property("rotation", 0, -15, 12, -8, 4, 0);
    }

    /** Slides in from above its place while fading in. */
    public AnimationBuilder slideTop() {
        for (View view : mViews) {
            mAnimators.add(ObjectAnimator.ofFloat(view, "translationY", -view.getHeight(), 0));
            mAnimators.add(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
        }
        return this;
    }

    /** Slides down out of its place while fading out. */
    public AnimationBuilder slideBottom() {
        for (View view : mViews) {
            mAnimators.add(ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight()));
            mAnimators.add(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
        }
        return this;
    }

    /** Following property calls apply to these views, played together with the earlier ones. */
    public AnimationBuilder andAnimate(View... views) {
        mViews = views;
        return this;
    }

    public AnimationBuilder duration(long duration) {
        mDuration = duration;
        return this;
    }

    public AnimationBuilder onStart(AnimationListener.Start listener) {
        mStartListener = listener;
        return this;
    }

    public AnimationBuilder onStop(AnimationListener.Stop listener) {
        mStopListener = listener;
        return this;
    }

    public void start() {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(mAnimators);
        set.setDuration(mDuration);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (mStartListener != null) {
                    mStartListener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mStopListener != null) {
                    mStopListener.onStop();
                }
            }
        });
        set.start();
    }
}
