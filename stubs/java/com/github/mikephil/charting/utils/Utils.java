/*
 * Stand-in for the MPAndroidChart library (line charts), which no registry here serves. Only the
 * classes and members the app calls, written from the app's calls, plus what the stand-in needs
 * to draw a plain line chart and to let a test read what a screen put on it.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Canvas;
import android.graphics.Paint;

public final class Utils {
    private Utils() {
    }

    public static int calcTextWidth(Paint paint, String text) {
        return (int) paint.measureText(text);
    }

    /**
     * Draws one line of text so that the anchor point of the text (fractions of its width and
     * height) lies on (x, y), turned by angleDegrees around that point.
     */
    public static void drawXAxisValue(Canvas canvas, String text, float x, float y, Paint paint,
                                      MPPointF anchor, float angleDegrees) {
        if (canvas == null) {
            return;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float width = paint.measureText(text);
        float height = metrics.descent - metrics.ascent;
        float ax = anchor == null ? 0f : anchor.x;
        float ay = anchor == null ? 0f : anchor.y;
        Paint.Align saved = paint.getTextAlign();
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.save();
        canvas.rotate(angleDegrees, x, y);
        canvas.drawText(text, x - width * ax, y - height * ay - metrics.ascent, paint);
        canvas.restore();
        paint.setTextAlign(saved);
    }
}
