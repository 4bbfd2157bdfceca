/*
 * Reports page loading to the linking view model and keeps navigation to three login hosts inside
 * the WebView. Every other URI is passed to the listener instead of being loaded.
 */
package app.ui.webclients

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.callbacks.UriChangeListener
import app.viewmodel2.AlexaLinkingViewModel

class B2CLoginWebViewClient (
  private val listener: UriChangeListener,
  private val viewModel: AlexaLinkingViewModel
) : WebViewClient() {

  companion object {
    const val B2C_LOGIN_HOST = "auth-one.example"
    const val B2C_LOGIN_HOST_DEV = "auth-two.example"
    const val B2C_LOGIN_HOST_STAGE = "auth-three.example"
  }

  override fun onPageFinished(view: WebView?, url: String?) {
    super.onPageFinished(view, url)
    // Marks loading finished with 1; onPageStarted sets it back to 0.
    viewModel.loadingState.value = 1
  }

  override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    super.onPageStarted(view, url, favicon)
    viewModel.loadingState.value = 0
  }

  override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

    // A request without a URL is reported as handled, and nothing is loaded or passed on.
    val uri = request?.url ?: return true

    when (uri.host) {
      // Any of the three hosts, compared exactly, stays in the WebView and returns false right
      // away.
      B2C_LOGIN_HOST, B2C_LOGIN_HOST_DEV, B2C_LOGIN_HOST_STAGE -> {
        view?.loadUrl(uri.toString())
        return false
      }
      else -> { listener.onUriChanged(uri) }
    }
    // Only the else branch reaches this line, so a non-login URI is handed to the listener and is
    // not loaded.
    return true
  }
}
