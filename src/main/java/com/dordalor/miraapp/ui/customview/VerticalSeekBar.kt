package com.dordalor.miraapp.ui.customview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.appcompat.widget.AppCompatSeekBar

/**
 * Measurement, drawing and touch all swap width and height because the stock horizontal bar is
 * drawn rotated a quarter turn.
 */
class VerticalSeekBar(context: Context?, attrs: AttributeSet?) : AppCompatSeekBar(context!!, attrs) {
    var sizeCaptured = false

    interface SizeListener {
        fun onSizeReady(value: Int)
    }

    private lateinit var sizeListener: SizeListener

    fun setVerticalSeekBarState(listener: SizeListener) {
        sizeListener = listener
    }

    val yPosition: Int
        get() = this.height

    // Draws the horizontal seek bar rotated so that it runs bottom to top.
    @Synchronized
    override fun onDraw(c: Canvas) {
        c.rotate(-90f)
        // After the -90° rotation the content would fall above the canvas, so shifting x by
        // -height brings it back into view.
        c.translate((-height).toFloat(), 0f)
        super.onDraw(c)
    }

    // Width and height are swapped because the bar is drawn rotated.
    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec)
        setMeasuredDimension(measuredHeight, measuredWidth)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // The parent gets the sizes swapped to match the rotated drawing.
        super.onSizeChanged(h, w, oldh, oldw)
        // Reports the height once, the first time a real size is known.
        if (!sizeCaptured && w > 0 && h > 0 && oldw == 0 && oldh == 0) {
            sizeCaptured = true
            invalidate()
            // sizeListener must be assigned before the first real layout, or this lateinit
            // access throws.
            sizeListener.onSizeReady(h)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                // Touch y is inverted so the top is max; e.g. max 100, height 200, y 50 gives 100
                // - 25 = 75.
                progress = max - (max * event.y / height).toInt()
                // Re-runs the size pass for the new progress; the listener does not fire again
                // once sizeCaptured is true.
                onSizeChanged(width, height, 0, 0)
            }
        }
        return true
    }

    fun setSeekBarProgress(progress: Int) {
        this.progress = progress
        onSizeChanged(this.width, this.height, 0, 0)
    }

}
