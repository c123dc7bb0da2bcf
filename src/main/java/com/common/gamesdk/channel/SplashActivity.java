/*
 * Shows a full-screen splash layout, fades its logo in, then starts the game activity and closes
 * itself. Static setters configure the launch target and whether the fade runs; they only affect
 * activities created afterwards. The Helper class hides the system bars through reflection; this
 * runs at creation, on resume and whenever the window regains focus, so the bars stay hidden. When
 * the fade ends, or right away if fading is off, startGameActivity loads the target class by name
 * and switches to it.
 */
package com.common.gamesdk.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SplashActivity extends Activity {
    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * Static, so a value set here applies to every later SplashActivity; an empty string makes
     * startGameActivity use its fixed fallback class name.
     */
    private static String mMainActivityClassName = "";
    /**
     * No setter changes this, so each fade lasts 2500 ms.
     */
    private static long mAnimationDurationMillis = 2500;
    /**
     * Read only in onCreate, so changing it after an instance is created has no effect on that
     * instance.
     */
    private static boolean mEnableSplashAnimations = true;

    /**
     * Starts false, so resumeIfHasFocus does nothing until the window first reports gaining focus.
     */
    private boolean mHasFocus = false;

    public static void setMainActivityClassName(String mainActivityClassName) {
        mMainActivityClassName = mainActivityClassName;
    }

    public static void setEnableSplashAnimations(boolean enableSplashAnimations) {
        mEnableSplashAnimations = enableSplashAnimations;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is looked up by name at run time; getIdentifier returns 0 when no such
        // resource exists.
        int layoutID = getResources().getIdentifier("xsdk_activity_splash", "layout", getPackageName());

        // Make sure SplashActivity is FullScreen
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Both window requests come before setContentView below, because a window feature has to
        // be requested before content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // Any failure is swallowed so that being unable to hide the bars never blocks the
            // splash.
            Helper.hide(getWindow().getDecorView());
        }catch (Exception e){
        }

        // Set navigation bar color to #80000000
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().setNavigationBarColor(0x80000000);
        }

        setContentView(layoutID);

        // With the fade on, the game starts only when the fade ends; otherwise it starts right
        // away and the layout is barely shown.
        if (mEnableSplashAnimations) {
            appendAnimation();
        } else {
            startGameActivity();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            Helper.hide(getWindow().getDecorView());
        }catch (Exception e){
        }

        // Ensure hiding navigation bar every time landing
        resumeIfHasFocus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Kept so that hiding is only attempted while the window actually has focus.
        mHasFocus = hasFocus;

        // Ensure hiding navigation bar every time focus changes
        resumeIfHasFocus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void appendAnimation() {

        // Fades from fully transparent to opaque. With a repeat count of 0 the REVERSE mode never
        // comes into play, so the fade runs once over mAnimationDurationMillis.
        AlphaAnimation ani = new AlphaAnimation(0.0f, 1.0f);
        // Set repeat mode is REVERSE.
        ani.setRepeatMode(Animation.REVERSE);
        // Set times of repeat is 0
        ani.setRepeatCount(0);
        // Time of per animation gonna cost.
        ani.setDuration(mAnimationDurationMillis);

        // Get ImageView of Splash;
        // If no logo added, we will find the first child in RelativeLayout
        int ivID = getResources().getIdentifier("ivSplash", "id", getPackageName());
        ImageView image = ((ImageView) findViewById(ivID));
        // When no ivSplash view exists, the first child of the rlSplash layout is used as the logo
        // instead.
        if (image == null) {
            int rlID = getResources().getIdentifier("rlSplash", "id", getPackageName());
            RelativeLayout layout = (RelativeLayout) findViewById(rlID);
            image = (ImageView) layout.getChildAt(0);
        }

        if (image != null) {
            // Add animation to logo
            image.setAnimation(ani);
            // Set Animation Listener and gonna start the game here when animation finished.
            ani.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Fires once after the single fade, about 2500 ms after it starts by default.
                    startGameActivity();
                }
            });
        }
    }

    /**
     * Method for start the game MainActivity and Finish SplashActivity
     */
    private void startGameActivity() {
        try {
            Class<?> cls;
            if (!TextUtils.isEmpty(mMainActivityClassName)){
                cls = Class.forName(mMainActivityClassName);
            }else {
                cls = Class.forName("com.seldenix.android.game.h5.MainActivity");
            }
            Intent intent = new Intent(this, cls);
            startActivity(intent);
            // Finishing after the launch takes the splash off the back stack, so Back does not
            // return to it.
            finish();
        } catch (Exception e) {
            // If the class can't be loaded or started, the error is only printed and the splash
            // stays on screen.
            e.printStackTrace();
        }
    }

    /**
     * Helper to ensure hiding navigation bar
     */
    private void resumeIfHasFocus() {
        // Hide virtual button if [has focus] and [is Android SDK 19 or above]
        if (mHasFocus) {
            // Exceptions are swallowed here too, so a focus change never crashes the activity.
            try {
                Helper.hide(getWindow().getDecorView());
            } catch (Exception e) {
            }
        }
    }

    private static class Helper {
        private static void hide(final View decorView) {
            // Below API 19 nothing is done, since the immersive sticky flag only exists from that
            // level on.
            if (Build.VERSION.SDK_INT >= 19) {
                Class<?> viewClass = View.class;

                try {
                    // Each flag is read by name through reflection; a lookup that fails returns
                    // null instead of throwing.
                    final Integer SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION = getConstantValue(viewClass, "SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION");
                    final Integer SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = getConstantValue(viewClass, "SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN");
                    final Integer SYSTEM_UI_FLAG_HIDE_NAVIGATION = getConstantValue(viewClass, "SYSTEM_UI_FLAG_HIDE_NAVIGATION");
                    final Integer SYSTEM_UI_FLAG_FULLSCREEN = getConstantValue(viewClass, "SYSTEM_UI_FLAG_FULLSCREEN");
                    final Integer SYSTEM_UI_FLAG_IMMERSIVE_STICKY = getConstantValue(viewClass, "SYSTEM_UI_FLAG_IMMERSIVE_STICKY");
                    final Integer SYSTEM_UI_FLAG_LAYOUT_STABLE = getConstantValue(viewClass, "SYSTEM_UI_FLAG_LAYOUT_STABLE");

                    // Unboxing any null Integer here throws NullPointerException, which the catch
                    // below logs, so no flags are applied unless all six were found.
                    final int uiOptions = SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            SYSTEM_UI_FLAG_FULLSCREEN |
                            SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            SYSTEM_UI_FLAG_LAYOUT_STABLE;

                    // Calls setSystemUiVisibility(int) on the decor view through reflection with
                    // the combined flags.
                    invokeInstanceMethod(decorView, "setSystemUiVisibility", new Class[]{int.class}, new Object[]{uiOptions});
                } catch (NullPointerException exception) {
                    Log.e(TAG, "#* EE: HideVirtualButton", exception);
                }
            }
        }

        @Nullable
        private static <T> T getConstantValue(final Class aClass, final String constantName) {
            try {
                Field constantField = aClass.getDeclaredField(constantName);
                // Passing null as the instance works because only static fields are read; the
                // result is cast unchecked to the caller's type.
                return (T) constantField.get(null);
            } catch (final NoSuchFieldException | IllegalAccessException | IllegalArgumentException exception) {
                return null;
            } catch (final Exception exception) {
                // Every other failure also yields null, so callers see only null and never an
                // exception.
                return null;
            }
        }

        public static <T> T invokeInstanceMethod(final Object instance, final String methodName, final Class[] parameterTypes, final Object[] parameters) {
            Class<?> aClass = instance.getClass();

            try {
                // getMethod searches public methods, including inherited ones, so the View method
                // is found on the decor view's own class.
                Method method = aClass.getMethod(methodName, parameterTypes);
                return (T) method.invoke(instance, parameters);
            } catch (final NoSuchMethodException | IllegalAccessException | IllegalArgumentException | InvocationTargetException exception) {
                // Reflection failures return null, which is also what a void method returns, so a
                // caller can't tell success from failure.
                return null;
            }
        }
    }
}
