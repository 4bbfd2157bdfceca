/*
 * Shows a long toast through a static helper, and does nothing when the context is null or the
 * message is empty.
 */
package app.ui.toast

import android.content.Context
import android.text.TextUtils
import android.widget.Toast

open class ToastHelper {

    companion object {
        fun showToast(context: Context?, msg: String) {
            if (context == null || TextUtils.isEmpty(msg)) {
                return
            }
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        }
    }
}
