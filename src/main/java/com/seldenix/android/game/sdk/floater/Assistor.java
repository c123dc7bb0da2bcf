/*
 * Shows a draggable floating button over an activity, using two application-level windows: a
 * transparent flash layer and the button's own frame layer. The caller runs initialize first,
 * which builds both views and one shared set of window layout params. It then calls
 * showAssistorView to add, move or restore them, and destroyAssistorView to remove them. Touches
 * on the button drag it, snap it to a screen edge and save where it landed per activity class and
 * orientation, or open the floater activity on a tap. Eight-second timers, reset by every touch,
 * then fade the button or slide it toward its side on the UI thread.
 */
package com.seldenix.android.game.sdk.floater;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.seldenix.android.game.helper.AppContext;
import com.seldenix.android.game.sdk.floater.animation.AlphaValueAnimation;
import com.seldenix.android.game.sdk.floater.animation.AssistorViewMoveToSideAnimation;
import com.seldenix.android.game.sdk.floater.ctrl.AssistorView;
import com.seldenix.android.game.sdk.floater.parameters.AssistorViewParameters;
import com.seldenix.android.game.sdk.manager.ModuleManager;
import com.seldenix.android.game.sdk.ui.FloaterActivity;
import com.seldenix.android.game.util.DynamicResource;
import com.seldenix.android.game.util.ScreenUtil;

import java.util.Timer;
import java.util.TimerTask;

public class Assistor {
    /**
     * Both delays are in seconds for the idle timers (8 × 1000 = 8000 ms). The alpha value is also
     * multiplied by 100, giving 800 for the fade object's constructor argument.
     */
    private static final int ASSISTOR_VIEW_MOVE_TO_SIDE_ANIMATION_MILLISECONDS = 8;
    private static final int ASSISTOR_VIEW_ALPHA_VALUE_ANIMATION_MILLISECONDS = 8;

    /**
     * Pixel tolerance for counting the button as lying on an edge: x ≤ 10, or x ≥ width − 10 −
     * button width.
     */
    private static final int MAGNETIC_THRESHOLD = 10;

    private static final String TAG = "Assistor";

    private Activity mParentActivity;

    /**
     * True while the toolbar counts as closed. openToolbar sets it false and then calls
     * closeToolbar, so it is true again once openToolbar returns.
     */
    private boolean mAssistorToolbarDismiss = true;
    /**
     * Time of the last open or close. Taps that come less than 200 ms after it are ignored.
     */
    private long mLastToolbarToggleMillis = 0;

    private AssistorViewParameters mAssistorViewParameters;
    private AssistorView mAssistorView;

    private FrameLayout mAssistorViewFrameLayout;
    private LinearLayout mAssistorViewFlashLinearLayout;
    private ImageButton mAssistorViewFlashImageButton;
    /**
     * True only while the windows are attached and not hidden by showAssistorView(…, false).
     */
    private boolean mIsAssistorViewVisible;

    private AlphaValueAnimation mAssistorViewAlphaValueAnimation;
    private AnimationSet mAssistorViewFlashImageButtonAnimationSet;
    private AssistorViewOnTouchListener mAssistorViewOnTouchListener;
    /**
     * A single params object shared by both windows. Drags change its x and y in place before each
     * updateViewLayout.
     */
    private WindowManager.LayoutParams mAssistorLayoutParams;

    private WindowManager mWindowManager;

    @SuppressLint("ClickableViewAccessibility")
    private class AssistorViewOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            // The start position is saved only when the finger goes down, so the move threshold
            // is always measured from where the gesture began, not from the previous event.
            if (action == MotionEvent.ACTION_DOWN) {
                mSaveAssistorLayoutParamsX = mAssistorLayoutParams.x;
                mSaveAssistorLayoutParamsY = mAssistorLayoutParams.y;
            }
            float rawX = event.getRawX();
            float rawY = event.getRawY();
            // Moves the screen-relative raw Y into the same frame as the layout y.
            // mStatusBarHeight is 0 when the activity is full screen.
            rawY -= mStatusBarHeight;
            DisplayMetrics displayMetrics = mParentActivity.getResources().getDisplayMetrics();
            mDisplayMetricsWidthPixels = displayMetrics.widthPixels;
            mDisplayMetricsHeightPixels = displayMetrics.heightPixels;
            // Any touch cancels pending idle timers, so the button stays still and opaque while
            // touched. ACTION_UP schedules a fresh timer.
            cancelAssistorViewMoveToSideAnimationTimer();
            cancelAssistorViewAlphaValueAnimationTimer();
            boolean isMoveToSide;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mAssistorViewAlphaValueAnimation.clearAnimation();
                    mAssistorViewMoveToSideAnimation.clearMoveToSideAnimation();
                    mAssistorView.setNormalBackgroundDrawable(mAssistorViewParameters.getNormalIcon());
                    // Records where inside the view the finger landed, so dragging keeps that
                    // point under the finger. For example, a touch at (30, 40) inside the view
                    // with raw (500, 800) gives x = 470 and y = 760 − status bar.
                    mTouchOffsetInView[0] = event.getX();
                    mTouchOffsetInView[1] = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    int startX = mAssistorLayoutParams.x;
                    // In landscape, snapping only happens near an edge. For example, with width
                    // 2340 and a 180 px button, x ≤ 10 or x ≥ 2150 snaps. Portrait always snaps.
                    if (mParentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        isMoveToSide = (startX <= MAGNETIC_THRESHOLD || startX >= mDisplayMetricsWidthPixels - MAGNETIC_THRESHOLD - mAssistorViewWidth);
                    } else {
                        isMoveToSide = true;
                    }
                    if (mAssistorViewIsMove) {
                        if (isMoveToSide) {
                            // The midpoint test is width/2 − button width/2. For example, 1080/2 −
                            // 180/2 = 450, so any x ≥ 450 goes to the right side.
                            if (startX >= mDisplayMetricsWidthPixels / 2 - mAssistorViewWidth / 2) {
                                // The right side is given as the full width, not width − button
                                // width. Only y keeps the finger's position.
                                mAssistorLayoutParams.x = mDisplayMetricsWidthPixels;
                                mAssistorLayoutParams.y = (int) (rawY - mTouchOffsetInView[1]);
                                mIsAssistorViewPlaceRight = true;
                            } else {
                                mAssistorLayoutParams.x = 0;
                                mAssistorLayoutParams.y = (int) (rawY - mTouchOffsetInView[1]);
                                mIsAssistorViewPlaceRight = false;
                            }
                            // During a drag only the frame window moved. Updating the flash window
                            // here as well keeps both at the same position.
                            mWindowManager.updateViewLayout(mAssistorViewFlashLinearLayout, mAssistorLayoutParams);
                            mWindowManager.updateViewLayout(mAssistorViewFrameLayout, mAssistorLayoutParams);
                            if (!mAlwaysIndicateAssistor) {
                                scheduleAssistorViewMoveToSideAnimationTimer();
                            }
                        } else {
                            mAssistorLayoutParams.x = (int) (rawX - mTouchOffsetInView[0]);
                            mAssistorLayoutParams.y = (int) (rawY - mTouchOffsetInView[1]);
                            mWindowManager.updateViewLayout(mAssistorViewFlashLinearLayout, mAssistorLayoutParams);
                            mWindowManager.updateViewLayout(mAssistorViewFrameLayout, mAssistorLayoutParams);
                            if (!mAlwaysIndicateAssistor) {
                                scheduleAssistorViewAlphaValueAnimationTimer();
                            }
                        }
                        // Saves the dropped position under the current orientation's keys, so
                        // initAssistorViewLayoutParams can restore it later.
                        mPoint.set(mAssistorLayoutParams.x, mAssistorLayoutParams.y);
                        saveAssistorViewLocation();
                        mAssistorViewIsMove = false;
                    } else {
                        // A tap lands here, since no move went past the threshold.
                        setShrinkAssistor();
                        // Debounces the tap: if the toolbar toggled less than 200 ms ago, it is
                        // neither opened nor closed, though the side flag below is still not
                        // updated either.
                        if ((System.currentTimeMillis() - mLastToolbarToggleMillis) >= 200) {
                            if (startX >= mDisplayMetricsWidthPixels / 2 - mAssistorViewWidth / 2) {
                                if (mAssistorToolbarDismiss) {
                                    openToolbar(false);
                                } else {
                                    closeToolbar();
                                }
                                mIsAssistorViewPlaceRight = true;
                            } else {
                                if (mAssistorToolbarDismiss) {
                                    // The boolean is true for a button on the left half.
                                    openToolbar(true);
                                } else {
                                    closeToolbar();
                                }
                                mIsAssistorViewPlaceRight = false;
                            }
                        }
                        // This reschedules even when the toolbar opened, so the button still fades
                        // or slides after 8 seconds.
                        if (isMoveToSide) {
                            scheduleAssistorViewMoveToSideAnimationTimer();
                        } else {
                            scheduleAssistorViewAlphaValueAnimationTimer();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The params change on every move, but the window only follows once the
                    // gesture counts as a drag.
                    mAssistorLayoutParams.x = (int) (rawX - mTouchOffsetInView[0]);
                    mAssistorLayoutParams.y = (int) (rawY - mTouchOffsetInView[1]);
                    if (mAssistorViewIsMove) {
                        mWindowManager.updateViewLayout(mAssistorViewFrameLayout, mAssistorLayoutParams);
                    } else {
                        // Compares against the position saved at ACTION_DOWN, using the threshold
                        // in pixels (5 dp converted by initialize).
                        if (Math.abs(mAssistorLayoutParams.x - mSaveAssistorLayoutParamsX) > mMoveThreshold
                                || Math.abs(mAssistorLayoutParams.y - mSaveAssistorLayoutParamsY) > mMoveThreshold) {
                            mAssistorViewIsMove = true;
                            // Starting a drag marks the toolbar closed.
                            mAssistorToolbarDismiss = true;
                            mWindowManager.updateViewLayout(mAssistorViewFrameLayout, mAssistorLayoutParams);
                        }
                    }
                    break;
            }
            // Returning false leaves the event unconsumed, so the view's own onTouchEvent sees it
            // too.
            return false;
        }
    }

    /**
     * Only the touch listener is created here. Views, params and the window manager wait for
     * initialize.
     */
    public Assistor() {
        mAssistorViewOnTouchListener = new AssistorViewOnTouchListener();
    }

    /**
     * Records the time for the 200 ms tap debounce and marks the toolbar closed. No view is
     * changed here.
     */
    private void closeToolbar() {
        mLastToolbarToggleMillis = System.currentTimeMillis();

        mAssistorToolbarDismiss = true;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initAssistorView() {
        // The button size goes from dp to pixels. For example, 60 dp at density 3 gives 180 px.
        // Later edge and midpoint tests use this value.
        mAssistorViewWidth = ScreenUtil.dip2px(AppContext.getInstance().getContext(), mAssistorViewParameters.getWidth());
        mAssistorViewHeight = ScreenUtil.dip2px(AppContext.getInstance().getContext(), mAssistorViewParameters.getHeight());

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(mAssistorViewWidth, mAssistorViewHeight);
        layoutParams.gravity = Gravity.CENTER;

        // Both containers match the window's width and wrap their height. The windows themselves
        // are WRAP_CONTENT from initialize.
        FrameLayout.LayoutParams wrapParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mAssistorViewFrameLayout = new FrameLayout(mParentActivity);
        mAssistorViewFrameLayout.setLayoutParams(wrapParams);
        mAssistorView = new AssistorView(mParentActivity, mAssistorViewParameters);
        mAssistorView.setLayoutParams(layoutParams);
        // The listener is on the inner button, not the container. Event coordinates from getX/getY
        // are therefore relative to the button.
        mAssistorView.setOnTouchListener(mAssistorViewOnTouchListener);

        mAssistorViewFrameLayout.addView(mAssistorView);

        // Passes 0.2f and 800 to the fade object. The timer set by
        // scheduleAssistorViewAlphaValueAnimationTimer starts it.
        mAssistorViewAlphaValueAnimation = new AlphaValueAnimation(mAssistorView, 0.2f, ASSISTOR_VIEW_ALPHA_VALUE_ANIMATION_MILLISECONDS * 100L);

        mAssistorViewFlashLinearLayout = new LinearLayout(mParentActivity);
        mAssistorViewFlashLinearLayout.setLayoutParams(wrapParams);
        mAssistorViewFlashImageButton = new ImageButton(mParentActivity);
        mAssistorViewFlashImageButton.setLayoutParams(layoutParams);
        // The flash button shares the button's size params. It is also centered, so the flash
        // covers the button.
        mAssistorViewFlashImageButton.setBackgroundDrawable(DynamicResource.getDrawable(AppContext.getInstance().getContext(),
                mAssistorViewParameters.getFloatButtonFlashImage()));
        mAssistorViewFlashLinearLayout.addView(mAssistorViewFlashImageButton);
        // The flash stays hidden until openToolbar shows it. Hiding the view in showAssistorView
        // hides it again.
        mAssistorViewFlashImageButton.setVisibility(View.INVISIBLE);
        mAssistorViewFlashLinearLayout.setVisibility(View.INVISIBLE);
        // The flash runs as three animations under one shared interpolator. First, alpha goes
        // 0.1→0.5 and scale 0.6→1.0 around the center for 200 ms. Then, starting at 200 ms, alpha
        // goes 0.5→0 over 10 ms. fillAfter keeps the final, transparent state.
        mAssistorViewFlashImageButtonAnimationSet = new AnimationSet(true);
        Animation alphaAnimation = new AlphaAnimation(0.1f, 0.5f);
        alphaAnimation.setDuration(200L);
        alphaAnimation.setStartOffset(0);
        mAssistorViewFlashImageButtonAnimationSet.addAnimation(alphaAnimation);
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.6f, 1.0f, 0.6f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(200L);
        scaleAnimation.setStartOffset(0);
        mAssistorViewFlashImageButtonAnimationSet.addAnimation(scaleAnimation);
        alphaAnimation = new AlphaAnimation(0.5f, 0.0f);
        alphaAnimation.setDuration(10);
        alphaAnimation.setStartOffset(200L);
        mAssistorViewFlashImageButtonAnimationSet.addAnimation(alphaAnimation);
        mAssistorViewFlashImageButtonAnimationSet.setFillAfter(true);

        // Turns off hardware drawing for both containers when it is in use.
        setLayerType(mAssistorViewFlashLinearLayout);
        setLayerType(mAssistorViewFrameLayout);

        // A full-screen activity has no status bar to subtract, so touch Y needs no shift.
        if (ScreenUtil.isActivityFullScreen(mParentActivity)) {
            mStatusBarHeight = 0;
        } else {
            mStatusBarHeight = ScreenUtil.statusBarHeight(mParentActivity);
        }

        mAssistorViewMoveToSideAnimation = new AssistorViewMoveToSideAnimation(mAssistorView, mAssistorViewParameters, false);
    }

    /**
     * Positions the shared params from saved preferences, falling back to the percentages. It also
     * sets the side flag and starts the idle timer that matches the position.
     */
    private WindowManager.LayoutParams initAssistorViewLayoutParams(double px, double py) {
        // Resets the button to its default drawable before repositioning.
        mAssistorView.setNormalBackgroundDrawable();

        DisplayMetrics displayMetrics = mParentActivity.getResources().getDisplayMetrics();
        mDisplayMetricsWidthPixels = displayMetrics.widthPixels;
        mDisplayMetricsHeightPixels = displayMetrics.heightPixels;

        if (mParentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Keys combine the activity class name and orientation, so each screen and rotation
            // remembers its own spot. Other orientations keep whatever keys were set before.
            mKeySettingsViewLocationX = mParentActivity.getClass().getName() + "_landscape_x";
            mKeySettingsViewLocationY = mParentActivity.getClass().getName() + "_landscape_y";
        } else if (mParentActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mKeySettingsViewLocationX = mParentActivity.getClass().getName() + "_portrait_x";
            mKeySettingsViewLocationY = mParentActivity.getClass().getName() + "_portrait_y";
        }

        // px and py are percentages; values outside 0..100 fall back to the configured start position
        int location_x = 0;
        if (px >= 0 && px <= 100) {
            // X only chooses a side: 50 or more means right, else left. The configured start X is
            // 100, which gives right.
            if (px >= 50) {
                location_x = mDisplayMetricsWidthPixels;
            }
        } else {
            if (mAssistorViewParameters.getStartX() > 50) {
                location_x = mDisplayMetricsWidthPixels;
            }
        }
        int location_y;
        if (py >= 0 && py <= 100) {
            // Y is a percentage of the free height. For example, with height 1920, a 180 px button
            // and py 50: 1740 × 50 = 87000, and /100 gives 870.
            location_y = (int) ((mDisplayMetricsHeightPixels - mAssistorViewHeight) * py);
        } else {
            location_y = (int) ((mDisplayMetricsHeightPixels - mAssistorViewHeight) * mAssistorViewParameters.getStartY());
        }
        location_y /= 100;

        // A saved position wins over the computed one, which only serves as the default.
        mAssistorLayoutParams.x = AssistorPreference.get(mParentActivity, mKeySettingsViewLocationX, location_x);
        mAssistorLayoutParams.y = AssistorPreference.get(mParentActivity, mKeySettingsViewLocationY, location_y);

        mIsAssistorViewPlaceRight = mAssistorLayoutParams.x >= (mDisplayMetricsWidthPixels / 2 - mAssistorViewWidth / 2);

        // Uses the same edge test as a drag drop. An edge position gets the slide timer, any other
        // the fade timer.
        if (mAssistorLayoutParams.x <= MAGNETIC_THRESHOLD
                || mAssistorLayoutParams.x >= mDisplayMetricsWidthPixels - MAGNETIC_THRESHOLD - mAssistorViewWidth) {
            if (!mAlwaysIndicateAssistor) {
                scheduleAssistorViewMoveToSideAnimationTimer();
            }
        } else {
            if (!mAlwaysIndicateAssistor) {
                scheduleAssistorViewAlphaValueAnimationTimer();
            }
        }

        return mAssistorLayoutParams;
    }

    private void insideDestroyAssistorView() {
        // Removal happens only when the windows are attached, whether visible or hidden with GONE.
        // Afterwards both layouts are null until initialize builds them again, and no idle timer
        // is left pending.
        cancelAssistorViewMoveToSideAnimationTimer();
        cancelAssistorViewAlphaValueAnimationTimer();
        if (mAssistorViewFrameLayout != null && (mIsAssistorViewVisible || mAssistorViewFrameLayout.getVisibility() == View.GONE)) {
            // The flash layer is removed first, the reverse of the order showAssistorView adds
            // them. removeViewImmediate detaches each window synchronously.
            mWindowManager.removeViewImmediate(mAssistorViewFlashLinearLayout);
            mWindowManager.removeViewImmediate(mAssistorViewFrameLayout);

            mAssistorViewFlashLinearLayout = null;
            mAssistorViewFrameLayout = null;

            mIsAssistorViewVisible = false;
        }
    }

    /**
     * Shows and plays the flash animation, then starts the floater activity. The final
     * closeToolbar leaves the flag dismissed and stamps the time again.
     */
    private void openToolbar(boolean isLeft) {
        mLastToolbarToggleMillis = System.currentTimeMillis();

        mAssistorToolbarDismiss = false;
        mAssistorViewFlashLinearLayout.setVisibility(View.VISIBLE);
        mAssistorViewFlashImageButton.setVisibility(View.VISIBLE);
        mAssistorViewFlashImageButton.startAnimation(mAssistorViewFlashImageButtonAnimationSet);

        FloaterActivity.startActivity(mParentActivity);
        closeToolbar();
    }

    /**
     * Writes mPoint, not the params, so the caller sets mPoint first. The keys are the ones chosen
     * for the current orientation.
     */
    private void saveAssistorViewLocation() {
        AssistorPreference.set(mParentActivity, mKeySettingsViewLocationX, mPoint.x);
        AssistorPreference.set(mParentActivity, mKeySettingsViewLocationY, mPoint.y);
    }

    /**
     * Allows only one fade timer, since any earlier one is cancelled first. The Timer thread only
     * posts to the UI handler, so the fade and any toolbar close happen on the main thread.
     */
    private void scheduleAssistorViewAlphaValueAnimationTimer() {
        cancelAssistorViewAlphaValueAnimationTimer();
        mAssistorViewAlphaValueAnimationTimer = new Timer();
        mAssistorViewAlphaValueAnimationTimer.schedule(new TimerTask(){
            @Override
            public void run(){
                ModuleManager.getUIHandler().post(new Runnable(){
                    @Override
                    public void run(){
                        mAssistorViewAlphaValueAnimation.startAnimation();

                        if (!mAssistorToolbarDismiss)
                            closeToolbar();
                    }
                });
            }
        }, ASSISTOR_VIEW_ALPHA_VALUE_ANIMATION_MILLISECONDS * 1000L);
    }

    /**
     * Allows only one slide timer. The side is read from mIsAssistorViewPlaceRight when the post
     * runs, not when it was scheduled. The toolbar is closed before the slide starts.
     */
    private void scheduleAssistorViewMoveToSideAnimationTimer() {
        cancelAssistorViewMoveToSideAnimationTimer();
        mAssistorViewMoveToSideAnimationTimer = new Timer();
        mAssistorViewMoveToSideAnimationTimer.schedule(new TimerTask(){
            @Override
            public void run(){
                if (mAssistorViewMoveToSideAnimation != null) {
                    ModuleManager.getUIHandler().post(new Runnable(){
                        @Override
                        public void run(){
                            if (!mAssistorToolbarDismiss) {
                                closeToolbar();
                            }
                            mAssistorViewMoveToSideAnimation.startMoveToSideAnimation(mIsAssistorViewPlaceRight);
                        }
                    });
                }
            }
        }, ASSISTOR_VIEW_MOVE_TO_SIDE_ANIMATION_MILLISECONDS * 1000L);
    }

    /**
     * Clears the flag that stops idle timers from being scheduled. This is the only write to it,
     * and it always writes false.
     */
    private void setShrinkAssistor() {
        mAlwaysIndicateAssistor = false;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setLayerType(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                if (view.isHardwareAccelerated()) {
                    view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception e) {
                Log.e(TAG, "#* EE: disable gpu exception");
            }
        }
    }

    /**
     * Set once a move passes the threshold, and cleared after the drop is saved on ACTION_UP.
     */
    private boolean mAssistorViewIsMove = false;
    /**
     * The last dropped position, handed to saveAssistorViewLocation.
     */
    private Point mPoint = new Point();
    private Timer mAssistorViewMoveToSideAnimationTimer = null;
    private Timer mAssistorViewAlphaValueAnimationTimer = null;

    private int mAssistorViewWidth;
    private int mAssistorViewHeight;
    /**
     * Finger offset inside the button at ACTION_DOWN, subtracted from raw coordinates on move and
     * up.
     */
    private float[] mTouchOffsetInView = {0, 0};

    /**
     * When true, showing or dropping the button schedules no idle timer. A tap still schedules
     * one.
     */
    private boolean mAlwaysIndicateAssistor = false;

    /**
     * Cached screen size, refreshed on each touch, layout and non-portrait restore. In portrait, a
     * restore uses the last cached width.
     */
    private int mDisplayMetricsWidthPixels;
    private int mDisplayMetricsHeightPixels;

    /**
     * Window position at ACTION_DOWN, the reference for the move threshold.
     */
    private int mSaveAssistorLayoutParamsX;
    private int mSaveAssistorLayoutParamsY;

    private int mStatusBarHeight;
    /**
     * Preference keys for x and y, named from the activity class plus orientation.
     */
    private String mKeySettingsViewLocationX;
    private String mKeySettingsViewLocationY;

    private int mMoveThreshold;

    /**
     * True when the button sits on the right half. It decides which way the slide animation goes.
     */
    private boolean mIsAssistorViewPlaceRight;

    private AssistorViewMoveToSideAnimation mAssistorViewMoveToSideAnimation;

    /**
     * Lock shared with the other cancel and with destroyAssistorView. Timer.cancel drops any task
     * not yet run. Nulling the field lets the schedule method and later cancels tell that nothing
     * is pending.
     */
    private void cancelAssistorViewMoveToSideAnimationTimer() {
        synchronized (this) {
            if (mAssistorViewMoveToSideAnimationTimer != null) {
                mAssistorViewMoveToSideAnimationTimer.cancel();
                mAssistorViewMoveToSideAnimationTimer = null;
            }
        }
    }

    private void cancelAssistorViewAlphaValueAnimationTimer() {
        synchronized (this) {
            if (mAssistorViewAlphaValueAnimationTimer != null) {
                mAssistorViewAlphaValueAnimationTimer.cancel();
                mAssistorViewAlphaValueAnimationTimer = null;
            }
        }
    }

    /**
     * Removal touches views, so off the main thread it is posted to the main looper. The lock is
     * held only while posting, not while the posted removal runs.
     */
    public void destroyAssistorView() {
        synchronized (this) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                insideDestroyAssistorView();
            } else {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        insideDestroyAssistorView();
                    }
                });
            }
        }
    }

    /**
     * Must run before showAssistorView. It stores the activity, fills in the module's application
     * context if unset, and builds window params and default parameters. Then it creates the
     * views.
     */
    public void initialize(Activity activity) {
        mParentActivity = activity;
        if (activity != null) {
            if (ModuleManager.getApplicationContext() == null) ModuleManager.setApplicationContext(activity.getApplicationContext());
        }
        mWindowManager = (WindowManager) mParentActivity.getSystemService(Context.WINDOW_SERVICE);
        // TYPE_APPLICATION ties the windows to the activity. FLAG_NOT_FOCUSABLE leaves key input
        // with the activity. TRANSLUCENT lets the button's transparency show through.
        mAssistorLayoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        mAssistorLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        // Top-left gravity makes x and y plain pixel offsets from the top-left corner, which the
        // drag and snap math relies on.
        mAssistorLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;

        mAssistorViewParameters = new AssistorViewParameters();
        mAssistorViewParameters.setDefaultIcon("xsdk_float_normal");
        mAssistorViewParameters.setNormalIcon("xsdk_float_normal");
        mAssistorViewParameters.setExpandedIcon("xsdk_float_normal");
        mAssistorViewParameters.setWidth(60);
        mAssistorViewParameters.setHeight(60);
        // Start X 100 places the first showing on the right, since it is over 50. Start Y 50
        // centers it vertically.
        mAssistorViewParameters.setStartX(100d);
        mAssistorViewParameters.setStartY(50d);
        mAssistorViewParameters.setMoveThreshold(5);
        mAssistorViewParameters.setSlideIconRightA("xsdk_float_normal");
        mAssistorViewParameters.setSlideIconRightB("xsdk_float_normal");
        mAssistorViewParameters.setSlideIconLeftA("xsdk_float_normal");
        mAssistorViewParameters.setSlideIconLeftB("xsdk_float_normal");
        mAssistorViewParameters.setFloatButtonFlashImage("xsdk_float_normal");

        // The 5 dp move threshold is converted to pixels once here, for the touch listener.
        mMoveThreshold = ScreenUtil.dip2px(AppContext.getInstance().getContext(), mAssistorViewParameters.getMoveThreshold());

        initAssistorView();
    }

    public boolean isAssistorViewVisible() {
        return mIsAssistorViewVisible;
    }

    /**
     * Handles three cases when visible is true. If the windows are already shown, they are
     * repositioned. If hidden with GONE, they are restored in place. Otherwise both windows are
     * added for the first time. visible false hides them but leaves them attached, so
     * destroyAssistorView can still remove them.
     */
    public void showAssistorView(double px, double py, boolean visible) {
        if (visible) {
            if (mIsAssistorViewVisible) {
                cancelAssistorViewMoveToSideAnimationTimer();
                cancelAssistorViewAlphaValueAnimationTimer();

                WindowManager.LayoutParams layoutParams = initAssistorViewLayoutParams(px, py);
                mWindowManager.updateViewLayout(mAssistorViewFlashLinearLayout, layoutParams);
                mWindowManager.updateViewLayout(mAssistorViewFrameLayout, layoutParams);
                return;
            }

            // GONE means hidden, not removed: the windows are still attached. This branch
            // therefore keeps the old position and only resets the look and the timers.
            if (mAssistorViewFrameLayout.getVisibility() == View.GONE) {
                mAssistorViewFrameLayout.setVisibility(View.VISIBLE);
                mAssistorViewAlphaValueAnimation.clearAnimation();
                mAssistorViewMoveToSideAnimation.clearMoveToSideAnimation();
                mAssistorView.setNormalBackgroundDrawable(mAssistorViewParameters.getNormalIcon());

                int x = mAssistorLayoutParams.x;
                boolean isMoveToSide = true;
                // Only landscape (non-portrait) refreshes the metrics and tests for an edge. In
                // portrait the button always counts as on a side.
                if (mParentActivity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
                    DisplayMetrics displayMetrics = mParentActivity.getResources().getDisplayMetrics();
                    mDisplayMetricsWidthPixels = displayMetrics.widthPixels;
                    mDisplayMetricsHeightPixels = displayMetrics.heightPixels;
                    isMoveToSide = (x <= MAGNETIC_THRESHOLD || x >= mDisplayMetricsWidthPixels - MAGNETIC_THRESHOLD - mAssistorViewWidth);
                }

                mIsAssistorViewPlaceRight = x >= (mDisplayMetricsWidthPixels / 2 - mAssistorViewWidth / 2);

                if (isMoveToSide) {
                    if (!mAlwaysIndicateAssistor) {
                        scheduleAssistorViewMoveToSideAnimationTimer();
                    }
                } else {
                    if (!mAlwaysIndicateAssistor) {
                        scheduleAssistorViewAlphaValueAnimationTimer();
                    }
                }
            } else {
                WindowManager.LayoutParams layoutParams = initAssistorViewLayoutParams(px, py);
                // The same params object is added for both windows, so they start at the same
                // position.
                mWindowManager.addView(mAssistorViewFlashLinearLayout, layoutParams);
                mWindowManager.addView(mAssistorViewFrameLayout, layoutParams);
            }
            mIsAssistorViewVisible = true;
        } else {
            if (mIsAssistorViewVisible) {
                mAssistorViewFlashImageButton.setVisibility(View.INVISIBLE);
                mAssistorViewFlashLinearLayout.setVisibility(View.INVISIBLE);
                // Hiding clears the always-indicate flag, so idle timers run again on the next
                // show.
                setShrinkAssistor();
                // GONE marks the hidden state that showAssistorView and insideDestroyAssistorView
                // check. INVISIBLE would not match those checks.
                mAssistorViewFrameLayout.setVisibility(View.GONE);
                mAssistorViewFlashImageButton.setVisibility(View.INVISIBLE);
                mAssistorViewFlashLinearLayout.setVisibility(View.INVISIBLE);
                mIsAssistorViewVisible = false;
            }
        }
    }
}
