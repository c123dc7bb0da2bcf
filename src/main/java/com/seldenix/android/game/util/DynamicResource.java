/*
 * Looks up resource ids by name in the context's own package through Resources.getIdentifier, for
 * layouts, ids, drawables, strings and styles. Each public lookup passes its type string to the
 * one private helper, so an unknown name gives 0 whatever the type.
 */
package com.seldenix.android.game.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 按名字查资源 id(在 context 的包名下)，找不到时为 0
 */
public class DynamicResource {

    public static int layout(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static int id(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static int drawable(Context context, String name) {
        return identifier(context, name, "drawable");
    }

    public static int string(Context context, String name) {
        return identifier(context, name, "string");
    }

    public static int style(Context context, String name) {
        return identifier(context, name, "style");
    }

    public static Drawable getDrawable(Context context, String name) {
        // A name with no drawable gives id 0, and getDrawable(0) throws
        // Resources.NotFoundException rather than returning null.
        return context.getResources().getDrawable(drawable(context, name));
    }

    private static int identifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
