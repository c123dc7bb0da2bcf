/*
 * Clips each draw of a WebView to a rounded rectangle the size of the view, with an 8 dp corner
 * radius scaled to pixels by screen density.
 */
package com.seldenix.android.game.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A web view drawn inside rounded corners.
 */
public class CornersWebView extends WebView {

	private static final float CORNER_RADIUS_DP = 8f;

	/**
	 * The path and rectangle are reused and reset on each draw, so onDraw allocates nothing.
	 */
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public CornersWebView(final Context context) {
		super(context);
	}

	public CornersWebView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public CornersWebView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The clip follows the scrolled content, so the corners stay at the view's edges.
		float radius = CORNER_RADIUS_DP * getResources().getDisplayMetrics().density;
		mRect.set(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
		// The clip has to be set before super.onDraw, because only what is drawn after clipPath is
		// cut to the rounded shape.
		canvas.clipPath(mPath);
		super.onDraw(canvas);
	}
}
