package com.seldenix.android.game.sdk.floater.animation;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fades a view from opaque to the given alpha and leaves it there until cleared.
 */
public class AlphaValueAnimation {

    private View mView;
    private float mAlpha;
    private long mDuration;
    private ObjectAnimator mAnimator;

    public AlphaValueAnimation(View view, float alpha, long duration) {
        mView = view;
        mAlpha = alpha;
        mDuration = duration;
    }

    public void startAnimation() {
        clearAnimation();
        mAnimator = ObjectAnimator.ofFloat(mView, "alpha", 1.0f, mAlpha);
        mAnimator.setDuration(mDuration);
        mAnimator.start();
    }

    /**
     * Stops a running fade and makes the view opaque again.
     */
    public void clearAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        mView.setAlpha(1.0f);
    }
}
