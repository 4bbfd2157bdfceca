/*
 * Plays the bundled cross-fade video and, once it finishes, sends the launching intent's extras on
 * to HomeActivity and closes itself. Analytics are recorded only after a ValveDevice has been read
 * from PRODUCT_MODEL, so a missing or wrong product leaves no MIRA_WIDGET_TAP event.
 */
package com.dordalor.miraapp.ui.activities

import app.analytics.AnalyticsLogger
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.widget.VideoView
import androidx.databinding.DataBindingUtil
import app.base.BaseActivity
import app.databinding.SplashVideoBinding
import app.logging.AppLogger
import app.product.ValveDevice
import uk.co.mirashowers.R

class OptionSelectTwoActivity : BaseActivity() {

    private lateinit var binding: SplashVideoBinding

    private fun setupBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_option_select_two)
        with(binding) {
            executePendingBindings()
        }
    }

    lateinit var videoView: VideoView

    private fun handleProductTap() {
        val bundle = intent.extras
        if (bundle != null) {
            // Missing extras skip the hand-off; a missing PRODUCT_MODEL makes !! throw, and a
            // Parcelable that is not a ValveDevice fails the cast.
            val product = bundle.getParcelable<Parcelable>("PRODUCT_MODEL")!!
            (product as ValveDevice).run {
                AppLogger.verbose("product :$fullName")
                AnalyticsLogger.logRawEvent(
                    getAnalytics(this@OptionSelectTwoActivity),
                    "MIRA_WIDGET_TAP"
                )
                startScreenWithBundle(HomeActivity::class.java, bundle)
                this@OptionSelectTwoActivity.finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupBinding()
        videoView = binding.splashVideo
        val videoPath =
            "android.resource://" + packageName + "/" + R.raw.mira_shower_footage_cross_fade
        val uri = Uri.parse(videoPath)
        videoView.setVideoURI(uri)
        videoView.start()
        videoView.setOnCompletionListener { handleProductTap() }

    }
}
