package app.utils

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/** Hides the soft keyboard, for a view or for whatever view has the focus in an activity. */
object KeyboardHelper {

    fun hideSoftKeyboard(activity: Activity?, view: View) {
        val manager = (activity ?: view.context).getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        manager?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun hideKeyboard(view: View) = hideSoftKeyboard(null, view)

    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus ?: View(activity)
        hideSoftKeyboard(activity, view)
    }

    fun hide(activity: Activity) = hideKeyboard(activity)
}
