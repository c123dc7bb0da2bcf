/*
 * Converts dips to pixels and reads screen size, system bar heights, soft-key presence and the
 * full-screen flag from the display metrics, system resources and window.
 */
package com.seldenix.android.game.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class ScreenUtil {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 3 dip at
        // density 1.5 is 4.5, plus 0.5 gives 5 px, where a plain cast would give 4.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int widthPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int heightPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int statusBarHeight(Context context) {
        return systemDimension(context, "status_bar_height");
    }

    public static int navigationBarHeight(Context context) {
        return systemDimension(context, "navigation_bar_height");
    }

    /**
     * 屏幕实际尺寸大于应用可用尺寸时，有虚拟按键
     */
    public static boolean hasSoftKeys(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        // Real metrics cover the whole display, while getMetrics gives the size the app may use,
        // so any extra real width or height is taken as space held by on-screen keys.
        display.getRealMetrics(real);
        DisplayMetrics shown = new DisplayMetrics();
        display.getMetrics(shown);
        return real.widthPixels > shown.widthPixels || real.heightPixels > shown.heightPixels;
    }

    public static boolean isActivityFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    private static int systemDimension(Context context, String name) {
        // getIdentifier gives 0 for a name the system package lacks, and then 0 is returned
        // instead of asking for dimension 0.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }
}
