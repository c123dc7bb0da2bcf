/*
 * Watches the view's global layouts and resizes the view to the window's visible height.
 */
package com.seldenix.android.game.framework.web;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * 全屏时系统不会为软键盘缩小页面：软键盘占去四分之一以上高度时，把视图高度设为可见高度，收起后恢复
 */
public class AndroidWorkaround {
    private final View mDecorView;
    private final View mView;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity, View view) {
        // The helper is not stored anywhere; the layout listener added to the view's tree observer
        // keeps it alive.
        new AndroidWorkaround(activity, view);
    }

    private AndroidWorkaround(Activity activity, View view) {
        mDecorView = activity.getWindow().getDecorView();
        mView = view;
        mView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeView();
            }
        });
    }

    private void resizeView() {
        Rect rect = new Rect();
        mDecorView.getWindowVisibleDisplayFrame(rect);
        int usableHeight = rect.bottom;
        // requestLayout leads to another layout pass, and this check ends the cycle once the
        // height stops changing.
        if (usableHeight == mUsableHeightPrevious) {
            return;
        }
        mUsableHeightPrevious = usableHeight;
        int fullHeight = mDecorView.getHeight();
        ViewGroup.LayoutParams params = mView.getLayoutParams();
        // Example: a decor height of 1920 and a visible bottom of 1080 give a gap of 840, which is
        // more than 480, so the view becomes 1080 high. With the keyboard closed the bottom is
        // 1920 and the gap is 0, so the height returns to MATCH_PARENT.
        params.height = fullHeight - usableHeight > fullHeight / 4 ? usableHeight : ViewGroup.LayoutParams.MATCH_PARENT;
        mView.requestLayout();
    }
}
