/*
 * Builds toasts around a plain text view. Also provides a reflection helper that writes a named
 * field on any object, looking in its class and then in each superclass.
 */
package com.seldenix.android.game.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * 自带视图的 Toast：LinearLayout 里一个 TextView(id 为 android.R.id.message)
 */
public class CustomToast extends Toast {

    public CustomToast(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        CustomToast toast = new CustomToast(context);
        LinearLayout layout = new LinearLayout(context);
        TextView textView = new TextView(context);
        // Giving the text view android.R.id.message lets callers find it the same way they would
        // in a stock toast; the SDK tests read toast text by that id.
        textView.setId(android.R.id.message);
        textView.setText(text);
        layout.addView(textView);
        toast.setView(layout);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * 设置 target 的字段(含父类中声明的)，失败时不做改动
     */
    public static void setField(Object target, String fieldName, Object value) {
        // The search goes up the class chain, so a private field declared in a superclass is still
        // found; if no class declares it, the loop ends when cls becomes null.
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            try {
                Field field = cls.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.set(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // 继续在父类中查找
            } catch (Exception e) {
                // Any error other than a missing field, such as a value of the wrong type, ends
                // the search at once instead of trying the superclasses.
                return;
            }
        }
    }
}
