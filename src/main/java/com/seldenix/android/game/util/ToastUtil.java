/*
 * Shows short on-screen messages through one shared CustomToast held by a lazily created
 * singleton. A call to show cancels any toast still on screen and builds a new one with makeText.
 * makeText restyles the toast's first child TextView: centred white 10sp text, a fixed size and a
 * rounded background drawable. It then pins the toast near the top of the screen, shifted sideways
 * in landscape when soft keys are present.
 */
package com.seldenix.android.game.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.seldenix.android.game.sdk.config.ConfigWrapper;
import com.seldenix.android.game.widget.CustomToast;

public class ToastUtil {

	/**
	 * The holder class is only initialised on the first getInstance call, so the JVM creates the
	 * shared instance once and lazily.
	 */
	private static class ToastUtilHolder {
		private static final ToastUtil instance_ = new ToastUtil();
	}

	public static ToastUtil getInstance() {
		return ToastUtilHolder.instance_;
	}
	
	/**
	 * Holds the toast last built by show, so a later show or cancel can dismiss it.
	 */
	private CustomToast mToast;
	
	public ToastUtil() {
		
	}

	private void makeText(Context context, String message, int duration) {
		if(mToast == null) {
			mToast = (CustomToast) CustomToast.makeText(context, message, duration);
			ViewGroup group = (ViewGroup)mToast.getView();
			// Restyling needs the toast's view to be a group whose first child is a TextView;
			// otherwise the default layout is kept.
			if(group != null && group.getChildCount() > 0) {
				View view = group.getChildAt(0);
				if(view instanceof TextView) {
					TextView textView = (TextView)view;
					textView.setGravity(Gravity.CENTER);
					textView.setTextColor(Color.WHITE);
					textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
					ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
					if(layoutParams != null) {
						layoutParams.height = ScreenUtil.dip2px(context, 32);
						layoutParams.width = ScreenUtil.dip2px(context, 240);
					}
					// The group's own background is cleared so that only the rounded drawable on
					// the text view shows.
					group.setBackgroundDrawable(null);
					textView.setBackgroundResource(DynamicResource.drawable(context, "xsdk_toast_corners_bg"));
				}
				// Any exception from this call is swallowed, so the toast is still shown.
				try {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						group.setFitsSystemWindows(true);
					}
				} catch (Exception e) {
				}
			}
			int xOffset = 0;
			if(ConfigWrapper.getInstance().isLandscape() && ScreenUtil.hasSoftKeys(context)) {
				xOffset = ScreenUtil.navigationBarHeight(context) / 2;
			}
			// Gravity is BOTTOM, so this offset lifts the toast from the bottom edge. With
			// heightPixels 1920 and dip2px(context, 32) returning 96, the offset is 1920 - 192 =
			// 1728, which puts it two such heights below the top.
			int yOffset = ScreenUtil.heightPixels(context) - ScreenUtil.dip2px(context, 32) * 2;
			mToast.setGravity(Gravity.BOTTOM | Gravity.CENTER, xOffset, yOffset);
		} else {
			mToast.setText(message);
			CustomToast.setField(mToast, "mDuration", duration);
		}
	}

	public void cancel() {
		if(mToast != null) {
			mToast.cancel();
		}
	}

	public void show(Context context, String message) {
		if(context == null || TextUtils.isEmpty(message)) {
			return;
		}
		show(context, message, Toast.LENGTH_SHORT);
	}
	
	public void show(Context context, String message, int duration) {
		if(TextUtils.isEmpty(message)) {
			return;
		}
		// Cancelling and dropping the old toast first means messages replace each other instead of
		// queueing.
		if(mToast != null) {
			mToast.cancel();
			mToast = null;
		}
		// The application context is passed so the kept toast does not hold on to an Activity.
		makeText(context.getApplicationContext(), message, duration);
		mToast.show();
	}
}
