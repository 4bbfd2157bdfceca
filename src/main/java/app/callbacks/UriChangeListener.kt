/*
 * Callback that reports a changed Uri, which may be null.
 */
package app.callbacks

import android.net.Uri

interface UriChangeListener {
    fun onUriChanged(uri : Uri?)
}
