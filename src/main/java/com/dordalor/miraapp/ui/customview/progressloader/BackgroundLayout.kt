/*
 * Gives a LinearLayout a filled rectangle background built in code. It starts white with square
 * corners, and the background is rebuilt from the stored base color and radius whenever either
 * setter is called.
 */
package com.dordalor.miraapp.ui.customview.progressloader

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import app.base.ScreenNavigator

import uk.co.mirashowers.R

class BackgroundLayout(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /**
     * Starts at 0, so calling setCornerRadius before setBaseColor draws with color value 0, which
     * is fully transparent, not the white default.
     */
    private var baseColor: Int = 0
    private var cornerRadius: Float = 0f

    init {
        applyDefaultBackground()
    }

    private fun applyDefaultBackground() {
        applyBackground(ContextCompat.getColor(context, R.color.white),
                cornerRadius
        )
    }

    private fun applyBackground(pressedColor: Int, cornerRadius: Float) {
        val pressedDrawable = GradientDrawable()
        pressedDrawable.shape = GradientDrawable.RECTANGLE
        pressedDrawable.setColor(pressedColor)
        pressedDrawable.cornerRadius = cornerRadius
        background = pressedDrawable
    }

    fun setBaseColor(baseColor: Int) {
        this.baseColor = baseColor
        applyBackground(baseColor, cornerRadius)
    }

    fun setCornerRadius(cornerRadius: Float) {
        // The radius is stored after conversion to pixels, so a later setBaseColor reuses the
        // converted value, not the dp passed in.
        this.cornerRadius = ScreenNavigator.dpToPx(context, cornerRadius)
        applyBackground(baseColor, this.cornerRadius)
    }
}
