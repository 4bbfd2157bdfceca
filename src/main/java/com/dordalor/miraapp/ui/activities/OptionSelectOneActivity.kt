/*
 * Plays a bundled video and, once it ends, logs MIRA_WIDGET_TAP and passes the launching intent's
 * extras to HomeActivity. Without extras, completion does nothing and this screen stays open.
 */
package com.dordalor.miraapp.ui.activities

import app.analytics.AnalyticsLogger
import android.net.Uri
import android.os.Bundle
import android.widget.VideoView
import androidx.databinding.DataBindingUtil
import app.base.BaseActivity
import app.databinding.VideoBinding
import uk.co.mirashowers.R

class OptionSelectOneActivity : BaseActivity() {
    private lateinit var binding: VideoBinding

    private fun setupBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_option_select_one)
        binding.executePendingBindings()
    }

     lateinit var videoView: VideoView

    private fun handleWidgetTap() {
        val bundle = intent.extras
        if (bundle != null ) {
            AnalyticsLogger.logRawEvent(getAnalytics(this), "MIRA_WIDGET_TAP")
            startScreenWithBundle(HomeActivity::class.java, bundle)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupBinding()
        videoView = binding.videoView
        // An android.resource URI built from the package name and the raw resource id lets
        // VideoView read the packaged file.
        val videoPath = "android.resource://" + packageName + "/" + R.raw.mira_shower_footage_cross_fade
        val uri = Uri.parse(videoPath)
        videoView.setVideoURI(uri)

        videoView.start()
        videoView.setOnCompletionListener { handleWidgetTap() }
    }

}
