/*
 * Draws a single line of white, anti-aliased text centred in whatever bounds it is given. The
 * constructor fixes the text and paint and measures the text once, so the intrinsic size reported
 * to layouts matches the 30sp text. draw then only positions it, and alpha or colour filter
 * changes go straight to the shared paint.
 */
package com.bj.quickfinder.f;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

public class TextDrawable extends Drawable {

    private CharSequence text;

    private int textWidth;
    private int textHeight;
    private Paint paint;

    public TextDrawable(Resources res, CharSequence text) {

        this.text = text;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setStrokeWidth(2);
        // 30 is converted from scaled pixels with the display metrics, so at a density of 3 with
        // the default font scale it becomes 90 pixels.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, res.getDisplayMetrics()));

        // Adding 0.5 before the int cast rounds to the nearest pixel, so 120.6 becomes 121 rather
        // than 120.
        textWidth = (int) (paint.measureText(text, 0, text.length()) + 0.5);
        // With a null argument this returns the font's recommended line spacing, which is used as
        // the height.
        textHeight = paint.getFontMetricsInt (null);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The baseline sits half the text's ascent and descent below the bounds centre, so the
        // text is centred vertically at any density or text size.
        canvas.drawText(text, 0, text.length(), bounds.centerX(), bounds.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        return textWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return textHeight;
    }

    @Override
    public void setAlpha(int alpha) {
        // A redraw is requested only when the alpha actually changes.
        if (paint.getAlpha() != alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Unlike setAlpha, this does not call invalidateSelf, so the filter shows at the next
        // redraw.
        paint.setColorFilter(cf);
    }
}
