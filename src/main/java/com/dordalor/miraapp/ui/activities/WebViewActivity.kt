/*
 * Displays the page named by the BROWSER_URL extra in a WebView under a toolbar titled from
 * BROWSER_TITLE. setupBinding must run before setupToolbar and loadPage, which use its views.
 * MailAwareWebViewClient handles every navigation itself. mailto links become a send-mail chooser
 * and any other link is loaded again through loadPage. The WebView is hidden while a page loads
 * and shown again, with the progress bar removed, once it finishes.
 */
package com.dordalor.miraapp.ui.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider

import app.base.BaseActivity
import app.databinding.WebViewBinding
import app.ui.toast.ToastHelper
import app.viewmodel2.WebContentViewModel

import uk.co.mirashowers.R

class WebViewActivity : BaseActivity() {

    private lateinit var viewModel: WebContentViewModel
    private lateinit var binding: WebViewBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProvider(this).get(WebContentViewModel::class.java)

        setupBinding()
        setupToolbar()

        // The cast to a non-null String fails at runtime if BROWSER_URL is absent.
        val url = intent.getStringExtra("BROWSER_URL") as String
        loadPage(url)
    }

    private fun setupBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_webview)
        binding.setViewModel(viewModel)
        binding.executePendingBindings()
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbarInclude.toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        val title = intent.getStringExtra("BROWSER_TITLE")
        binding.toolbarInclude.titleView.text = title
        binding.toolbarInclude.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.toolbarInclude.toolbar.setNavigationOnClickListener { view -> onBackPressed() }
    }

    private fun loadPage(url: String) {
        // A new client is attached on every call, including calls made from inside the client for
        // followed links.
        binding.webView.webViewClient = MailAwareWebViewClient(binding.webviewProgress, this)
        binding.webView.loadUrl(url)
    }

    private class MailAwareWebViewClient(private val webViewProgress: ProgressBar, private val activity: WebViewActivity) : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Returning true for every URL means the WebView never navigates on its own.
            // Non-mailto links return through loadPage.
            if (url.startsWith("mailto")) {
                openMailto(url)
            } else {
                activity.loadPage(url)
            }
            return true
        }

        override fun onPageStarted(webview: WebView, url: String, favicon: Bitmap?) {
            // Hiding the view during load pairs with onPageFinished, which makes it visible again.
            webview.visibility = View.INVISIBLE
        }

        override fun onPageFinished(view: WebView, url: String) {
            webViewProgress.visibility = View.GONE
            view.visibility = View.VISIBLE
            super.onPageFinished(view, url)
        }

        private fun openMailto(email: String) {
            // Only the "mailto:" prefix is removed, so any query part after the address stays in
            // the string placed in EXTRA_EMAIL.
            val em = email.replace("mailto:", "")
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.type = "text/plain"
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(em))
            try {
                activity.startActivity(Intent.createChooser(emailIntent, "Send mail..."))
            } catch (ex: ActivityNotFoundException) {
                ToastHelper.showToast(
                    activity,
                    activity.getString(R.string.no_client_email)
                )
            }

        }
    }
}
