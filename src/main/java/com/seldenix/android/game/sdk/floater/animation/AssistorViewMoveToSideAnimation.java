package com.seldenix.android.game.sdk.floater.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;

import com.seldenix.android.game.sdk.floater.ctrl.AssistorView;
import com.seldenix.android.game.sdk.floater.parameters.AssistorViewParameters;

/**
 * Slides the button half its width out over its screen edge, showing the side's A icon while it
 * moves and the B icon once it rests. With repeat the slide goes back and forth until cleared.
 */
public class AssistorViewMoveToSideAnimation {

    private static final long MOVE_MILLISECONDS = 300L;

    private AssistorView mView;
    private AssistorViewParameters mParameters;
    private boolean mRepeat;
    private ObjectAnimator mAnimator;

    public AssistorViewMoveToSideAnimation(AssistorView view, AssistorViewParameters parameters, boolean repeat) {
        mView = view;
        mParameters = parameters;
        mRepeat = repeat;
    }

    public void startMoveToSideAnimation(boolean isRight) {
        clearMoveToSideAnimation();
        final String iconB = isRight ? mParameters.getSlideIconRightB() : mParameters.getSlideIconLeftB();
        float half = mView.getLayoutParams().width / 2f;
        mView.setNormalBackgroundDrawable(isRight ? mParameters.getSlideIconRightA() : mParameters.getSlideIconLeftA());
        final ObjectAnimator animator = ObjectAnimator.ofFloat(mView, "translationX", 0f, isRight ? half : -half);
        animator.setDuration(MOVE_MILLISECONDS);
        if (mRepeat) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A cleared slide has already put the normal icon back.
                if (mAnimator == animator) {
                    mView.setNormalBackgroundDrawable(iconB);
                }
            }
        });
        mAnimator = animator;
        animator.start();
    }

    /**
     * Brings the button back to its place with its normal icon.
     */
    public void clearMoveToSideAnimation() {
        if (mAnimator != null) {
            ObjectAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
        mView.setTranslationX(0f);
        mView.setNormalBackgroundDrawable();
    }
}
