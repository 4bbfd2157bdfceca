/*
 * Builds a dialog with no title and a transparent window, whose only content is a dark rounded
 * layout holding a spinner. Each setter changes the dialog or its window and returns the same
 * instance, so calls can be chained.
 */
package loading

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ProgressBar
import com.dordalor.miraapp.ui.customview.progressloader.BackgroundLayout

/**
 * A progress dialog: a spinner on a rounded BackgroundLayout over a dimmed screen, built with
 * create(context) and configured by chained calls.
 */
class LoadingDialog private constructor(context: Context) {

    enum class Style { SPIN_INDETERMINATE }

    private val dialog = Dialog(context)
    private val background = BackgroundLayout(context, null)
    private var style = Style.SPIN_INDETERMINATE

    init {
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // With the window transparent, only the rounded translucent-black layout shows.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        background.setBaseColor(Color.parseColor("#B0000000"))
        background.setCornerRadius(10f)
        background.addView(ProgressBar(context))
        dialog.setContentView(background)
    }

    fun setStyle(style: Style): LoadingDialog {
        this.style = style
        return this
    }

    fun setCancelable(cancelable: Boolean): LoadingDialog {
        dialog.setCancelable(cancelable)
        return this
    }

    fun setDimAmount(dimAmount: Float): LoadingDialog {
        dialog.window?.setDimAmount(dimAmount)
        return this
    }

    companion object {
        /**
         * The constructor is private, so this is the only way to build one.
         */
        fun create(context: Context): LoadingDialog = LoadingDialog(context)
    }
}
