package app.callbacks

import android.net.Uri

/**
 * Callback that reports a Uri event; the Uri is typed non-null.
 */
interface UriEventListener {
    fun onUriEvent(uri: Uri)
}
