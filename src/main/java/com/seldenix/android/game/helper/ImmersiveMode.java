/*
 * Puts a view into immersive full-screen mode. It reads the View system-UI flag constants by name
 * through ReflectionHelper, combines them with bitwise OR and applies the result by calling
 * setSystemUiVisibility reflectively.
 */
package com.seldenix.android.game.helper;

import android.os.Build;
import android.util.Log;
import android.view.View;

/**
 * 沉浸模式辅助类
 */
public class ImmersiveMode {
    private static final String TAG = "ImmersiveMode";

    /**
     * 返回SYSTEM_UI_FLAG_HIDE_NAVIGATION的值
     */
    public static int getHideNavigationFlag() {
        // Looks the constant up by name at run time instead of compiling against it; the cast
        // unboxes the returned Integer.
        return (Integer) ReflectionHelper.getStaticField(View.class ,"SYSTEM_UI_FLAG_HIDE_NAVIGATION");
    }


    /**
     * 让虚拟按键隐藏，界面采用沉浸模式
     */
    public static void applyImmersiveFlags(View contentView) {
        // Skipped entirely below KitKat, the level that added SYSTEM_UI_FLAG_IMMERSIVE_STICKY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try { //SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION | SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_LAYOUT_STABLE
                // Each cast unboxes an Integer, so a null from ReflectionHelper throws
                // NullPointerException, which the catch below logs, and no flags are applied.
                int ret = (Integer) ReflectionHelper.getStaticField(View.class ,"SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION")
                        | (Integer)ReflectionHelper.getStaticField(View.class ,"SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN")
                        | (Integer)ReflectionHelper.getStaticField(View.class ,"SYSTEM_UI_FLAG_HIDE_NAVIGATION")
                        | (Integer)ReflectionHelper.getStaticField(View.class ,"SYSTEM_UI_FLAG_FULLSCREEN")
                        | (Integer)ReflectionHelper.getStaticField(View.class ,"SYSTEM_UI_FLAG_IMMERSIVE_STICKY")
                        | (Integer)ReflectionHelper.getStaticField(View.class ,"SYSTEM_UI_FLAG_LAYOUT_STABLE")
                        ;
                // The parameter types array names int.class so that the reflective lookup matches
                // setSystemUiVisibility(int).
                ReflectionHelper.invokeMethod(contentView ,"setSystemUiVisibility" ,new Class<?>[]{int.class} ,new Object[]{ret});
            } catch (NullPointerException e) {
                Log.e(TAG, "#* EE: HideVirtualButton", e);
            }
        }
    }
}
