/*
 * Fragments report what happens through LiveData flags that the activity observes. Each flag is
 * set back to false, or the message to empty, before it is acted on, so a value delivered again
 * cannot repeat the step. The first fragment is the voice command screen. Its done flag opens the
 * linking fragment on the back stack, and any result from that fragment pops back to the first
 * screen. The other flags all end in leave(), which finishes or goes home.
 */
package com.dordalor.miraapp.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import app.auth.InstalledAppsChecker
import app.base.BaseActivity
import app.base.DialogHelper
import app.base.ScreenNavigator
import app.databinding.FragmentContainerBinding
import app.duration.AlexaLinkingFragment
import app.duration.VoiceCommandFragment
import app.model3.Device
import app.product.ValveDevice
import uk.co.mirashowers.R

/**
 * Links the voice assistant to the user's account: the voice command screen, then the account
 * linking page. Takes PRODUCT_MODEL, IS_NAVIGATE_FROM_SETTING and IS_NAVIGATE_FROM_WIFI ("TRUE" or
 * "FALSE"). Skip and Next leave it: from the settings back, after setup (Wi-Fi or firmware) to home.
 */
class VoiceCommandActivity : BaseActivity() {

    private lateinit var binding: FragmentContainerBinding
    private var product: ValveDevice? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_voice_command)
        // Kept for building the linking screen's device. A null product still works there: it
        // gives null ids and the "ACT" sku.
        product = intent.extras?.getParcelable("PRODUCT_MODEL")
        showVoiceCommand()
    }

    private fun showVoiceCommand() {
        val fragment = VoiceCommandFragment()
        fragment.doneState.observe(this) { verified -> if (verified == true) { fragment.doneState.value = false; showLinking() } }
        fragment.linkedState.observe(this) { done -> if (done == true) { fragment.linkedState.value = false; leave() } }
        // Skip and Next move on.
        for (next in listOf(fragment.alexaState, fragment.enabledState, fragment.wifiState)) {
            // Alexa, enabled and Wi-Fi all lead to the same exit. Each lambda resets its own
            // LiveData, captured per iteration as `next`.
            next.observe(this) { moveOn -> if (moveOn == true) { next.value = false; leave() } }
        }
        fragment.navigateState.observe(this) { google -> if (google == true) { fragment.navigateState.value = false; openGoogleHome() } }
        fragment.messageState.observe(this) { message ->
            if (!message.isNullOrEmpty()) {
                // Cleared first, so the same text is not shown again. Null or empty messages are
                // skipped.
                fragment.messageState.value = ""
                DialogHelper.showError(this, getString(R.string.error_message), message, null)
            }
        }
        // Gets the activity's extras unchanged as its arguments. It is placed with false, and the
        // linking screen with true, for the same flag.
        ScreenNavigator.replaceFragment(supportFragmentManager, binding.container.id, fragment, false, null, intent.extras)
    }

    private fun showLinking() {
        val device = Device()
        device.deviceId = product?.info?.deviceId
        device.logicalName = product?.info?.logicalName
        // The sku comes only from the type id. For example, a null product or any id other than 81
        // gives "ACT".
        device.sku = if (product?.typeValue?.uiTypeId == 81) "PLT" else "ACT"
        val bundle = Bundle()
        bundle.putString("key_stack", "VOICE_COMMAND")
        bundle.putBoolean("amazon_alexa_deep_link_flow", false)
        bundle.putSerializable("device_info", device)
        val fragment = AlexaLinkingFragment()
        // The Alexa and the other account link report the same toast. Failure shows a different
        // one, and all three return through onLinkingDone.
        fragment.alexaLinkedEvent.observe(this) { linked -> if (linked == true) onLinkingDone(getString(R.string.linked)) }
        fragment.b2cLinkedEvent.observe(this) { linked -> if (linked == true) onLinkingDone(getString(R.string.linked)) }
        fragment.linkingFailedEvent.observe(this) { failed -> if (failed == true) onLinkingDone(getString(R.string.something_went_wrong)) }
        ScreenNavigator.replaceFragment(supportFragmentManager, binding.container.id, fragment, true, null, bundle)
    }

    /** Back to the voice command screen, which reloads the link state. */
    private fun onLinkingDone(message: String) {
        showToast(message)
        // Leaves the linking fragment and shows the voice command fragment again.
        supportFragmentManager.popBackStack()
    }

    /** Google's assistant is linked from the Google Home app: opened when installed, else its store page. */
    private fun openGoogleHome() {
        val home = InstalledAppsChecker.CHROMECAST_APP_PACKAGE_NAME
        // The launch intent is null when the app is not installed or has no launch activity.
        // Either way the store page opens instead.
        val launch = if (InstalledAppsChecker(this).isChromecastAppInstalled()) packageManager.getLaunchIntentForPackage(home) else null
        startActivity(launch ?: Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$home")))
    }

    private fun leave() {
        // Compared as a string. With missing extras or any other value, the stack is cleared to
        // home.
        if (intent.extras?.getString("IS_NAVIGATE_FROM_SETTING") == "TRUE") {
            finish()
        } else {
            gotoActivityAndClearStack(this, HomeActivity::class.java, null)
        }
    }
}
