/*
 * Provides a Drawable that hands all painting to an IconPainter callback, along with static
 * helpers that stroke a chevron, a cross or a circular arrow into a rectangle. setBounds keeps a
 * float copy of the bounds. draw copies that copy into the reused drawRect on every call, so a
 * painter may inset or offset the rectangle, as the helpers do, without changing the stored
 * bounds. draw needs setBounds to have been called first, since bounds starts null. The shared
 * Paint starts opaque black, 1 px wide and anti-aliased, and setAlpha and setColorFilter act on
 * it.
 */
package com.seldenix.android.game.component;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class IconDrawable extends Drawable {

    public interface IconPainter {
        void paint(Canvas canvas, RectF bounds, Paint paint);
    }

    private Paint paint;
    private RectF bounds;
    private IconPainter painter = null;
    private RectF drawRect = new RectF(0f, 0f, 0f, 0f);

    public IconDrawable(IconPainter painter) {
        paint = new Paint();
        paint.setARGB(255, 0, 0, 0);
        paint.setStrokeWidth(1);
        paint.setAntiAlias(true);
        this.painter = painter;
    }

    public static void drawChevron(Canvas canvas, RectF rect, Paint paint, float strokeWidth, int color) {
        // The rect is changed in place. A 90x90 rect at the origin becomes (30,30)-(60,60), and
        // the offset then moves it left by 30/4 = 7.5.
        rect.inset(rect.width() / 3f, rect.height() / 3f);
        rect.offset(-1f * rect.width() / 4f, 0);

        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // There are two segments, top-right to centre and centre to bottom-right, which form a
        // left-pointing chevron.
        float[] points = new float[]{
                rect.right, rect.top,
                rect.centerX(), rect.centerY(),
                rect.centerX(), rect.centerY(),
                rect.right, rect.bottom
        };
        paint.setColor(color);
        canvas.drawLines(points, paint);
    }

    public static void drawChevron(Canvas canvas, RectF rect, Paint paint, float strokeWidth, String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        drawChevron(canvas, rect, paint, strokeWidth, Color.parseColor(color));
    }

    public static void drawCross(Canvas canvas, RectF rect, Paint paint, float strokeWidth, int color) {
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Only the middle third of the rect is kept, and the two diagonals of that square form the
        // cross.
        rect.inset(rect.width() / 3f, rect.height() / 3f);
        float[] lines = new float[]{
                rect.left, rect.top,
                rect.right, rect.bottom,
                rect.right, rect.top,
                rect.left, rect.bottom
        };
        canvas.drawLines(lines, paint);
    }

    public static void drawCross(Canvas canvas, RectF rect, Paint paint, float strokeWidth, String color) {
        drawCross(canvas, rect, paint, strokeWidth, Color.parseColor(color));
    }

    public static void drawArcArrow(Canvas canvas, RectF rect, Paint paint, float strokeWidth, int color) {
        paint.setColor(color);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setStyle(Paint.Style.STROKE);
        // The radius comes from the width alone, so a non-square rect gives an oval arc with a
        // head sized from its width.
        float radius = (rect.right - rect.left) / 2;
        // arrow head size and position, taken from points on the circle
        float headWidth = rect.right - (float) (rect.centerX() + Math.cos(5.49500036239624) * radius);
        float tailX = (float) (rect.centerX() + Math.cos(5.887499809265137) * radius);
        float tailY = (float) (rect.centerY() + radius * Math.sin(5.887499809265137));
        // Canvas angles start at 3 o'clock and run clockwise. Starting at 22.5 and sweeping 315
        // ends at 337.5, which leaves a 45-degree gap centred on the right.
        canvas.drawArc(rect, 22.5f, 315f, false, paint);
        // The caller's paint is left in FILL_AND_STROKE style after this method returns.
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        Path path = new Path();
        // The head is a right triangle with its corner at the tail point and legs of headWidth
        // running up and to the left.
        path.moveTo(tailX, tailY);
        path.lineTo(tailX, tailY - headWidth);
        path.lineTo(tailX - headWidth, tailY);
        path.close();
        canvas.drawPath(path, paint);

    }

    public static void drawArcArrow(Canvas canvas, RectF rect, Paint paint, float strokeWidth, String color) {
        drawArcArrow(canvas, rect, paint, strokeWidth, Color.parseColor(color));
    }

    @Override
    public void draw(Canvas canvas) {
        if (painter != null) {
            drawRect.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
            painter.paint(canvas, drawRect, paint);
        }
    }

    @Override
    public int getOpacity() {
        // TRANSLUCENT is reported because setAlpha and the painter can make the output partly
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Drawable.setBounds(Rect) forwards to this four-int form, so bounds is refreshed either
        // way.
        bounds = new RectF(left, top, right, bottom);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }
}
