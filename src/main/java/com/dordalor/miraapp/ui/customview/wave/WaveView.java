/*
 * Builds one closed path on each draw and fills it with a translucent blue paint. The path runs
 * along a wavy line at the water level, then down the right edge, across the bottom and back up.
 * setProgress only stores the value and asks for a redraw.
 */
package com.dordalor.miraapp.ui.customview.wave;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water that fills the view from the bottom up to [progress] percent, with a wavy surface.
 */
public class WaveView extends View {
    private static final int WAVES = 2;

    private final Paint waterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private float progress;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        waterPaint.setColor(Color.argb(0x99, 0x33, 0x99, 0xDD));
        waterPaint.setStyle(Paint.Style.FILL);
    }

    public float getProgress() {
        return progress;
    }

    /** Percent of the height that is filled, from 0 to 100; values outside are drawn at the bound. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn before the view has a size.
        if (width == 0 || height == 0) return;
        // Distance from the top to the surface. For example, height 400 and progress 25 give level
        // 300, and progress 150 is clamped to give 0.
        float level = height * (1 - Math.max(0f, Math.min(progress, 100f)) / 100f);
        // One twentieth of the height, but never more than the level, so crests stay inside the
        // view. A full view (level 0) draws a flat top.
        float amplitude = Math.min(height / 20f, level);
        float waveLength = (float) width / WAVES;
        wavePath.reset();
        wavePath.moveTo(0, level);
        // Each wave is a crest over its first half and a trough over its second. With width 300
        // each wave is 150 px wide, with the crest at 37.5 and the trough at 112.5.
        for (int i = 0; i < WAVES; i++) {
            float start = i * waveLength;
            wavePath.quadTo(start + waveLength / 4, level - amplitude, start + waveLength / 2, level);
            wavePath.quadTo(start + waveLength * 3 / 4, level + amplitude, start + waveLength, level);
        }
        wavePath.lineTo(width, height);
        wavePath.lineTo(0, height);
        wavePath.close();
        canvas.drawPath(wavePath, waterPaint);
    }
}
