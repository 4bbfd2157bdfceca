/*
 * Reports page loading to the linking view model and decides which navigations stay in the
 * WebView. Only the account host loads there, and every other URI is passed to the listener.
 */
package app.ui.webclients

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.callbacks.UriEventListener
import app.viewmodel2.AlexaLinkingViewModel

class AmazonAccountWebViewClient(
  private val listener: UriEventListener,
  private val viewModel: AlexaLinkingViewModel
) : WebViewClient() {

  companion object {
    private const val AMAZON_ACCOUNT_HOST = "na.account.amazon.com"
  }

  override fun onPageFinished(view: WebView?, url: String?) {
    super.onPageFinished(view, url)
    // loadingState becomes 1 when a page finishes and goes back to 0 in onPageStarted.
    viewModel.loadingState.value = 1
  }

  override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
    super.onPageStarted(view, url, favicon)
    viewModel.loadingState.value = 0
  }

  override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {

    // A request without a URL is treated as handled, so nothing loads.
    val uri = request?.url ?: return true

    // The host must match exactly, so a subdomain or any other host falls through to the listener.
    if (uri.host == AMAZON_ACCOUNT_HOST) {

      view?.loadUrl(uri.toString())

      return false

    }

    listener.onUriEvent(uri)

    // Returning true stops the WebView from loading the URI that the listener was given.
    return true
  }
}
