/*
 * Builds a horizontal ProgressBar whose filled part is one solid colour. The ClipDrawable with
 * LEFT gravity shows a slice of the ColorDrawable in proportion to its level, which ProgressBar
 * sets from progress, so the fill grows from the left. The background is transparent, so the
 * unfilled track shows what lies behind. The layout params are FrameLayout params, so the bar is
 * meant for a FrameLayout parent.
 */
package com.seldenix.android.game.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class ProgressBarFactory {
    public static ProgressBar createProgressBar(Context context, int progressColor, int progressWidth, int progressHeight) {

        ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        setProgressColor(progressBar, progressColor);
        setProgressSize(progressBar, progressWidth, progressHeight);
        return progressBar;
    }

    private static void setProgressColor(ProgressBar progressBar, int progressColor) {
        ClipDrawable progressDrawable = new ClipDrawable(new ColorDrawable(progressColor), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressBar.setBackgroundColor(Color.TRANSPARENT); // 透明
        progressBar.setProgressDrawable(progressDrawable);
    }

    private static void setProgressSize(ProgressBar progressBar, int progressWidth, int progressHeight) {
        // Each value may be a pixel size or a LayoutParams constant such as MATCH_PARENT.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(progressWidth, progressHeight);
        progressBar.setLayoutParams(params);
    }
}
