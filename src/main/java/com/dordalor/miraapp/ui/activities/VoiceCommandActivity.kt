package com.dordalor.miraapp.ui.activities

import android.os.Bundle
import androidx.databinding.DataBindingUtil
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
 * "FALSE"). From the settings it goes back; after setup (Wi-Fi or firmware) it ends at home.
 */
class VoiceCommandActivity : BaseActivity() {

    private lateinit var binding: FragmentContainerBinding
    private var product: ValveDevice? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_voice_command)
        product = intent.extras?.getParcelable("PRODUCT_MODEL")
        showVoiceCommand()
    }

    private fun showVoiceCommand() {
        val fragment = VoiceCommandFragment()
        fragment.doneState.observe(this) { verified -> if (verified == true) { fragment.doneState.value = false; showLinking() } }
        fragment.linkedState.observe(this) { done -> if (done == true) { fragment.linkedState.value = false; leave() } }
        fragment.messageState.observe(this) { message ->
            if (!message.isNullOrEmpty()) {
                fragment.messageState.value = ""
                DialogHelper.showError(this, getString(R.string.error_message), message, null)
            }
        }
        ScreenNavigator.replaceFragment(supportFragmentManager, binding.container.id, fragment, false, null, intent.extras)
    }

    private fun showLinking() {
        val device = Device()
        device.deviceId = product?.info?.deviceId
        device.logicalName = product?.info?.logicalName
        device.sku = if (product?.typeValue?.uiTypeId == 81) "PLT" else "ACT"
        val bundle = Bundle()
        bundle.putString("key_stack", "VOICE_COMMAND")
        bundle.putBoolean("amazon_alexa_deep_link_flow", false)
        bundle.putSerializable("device_info", device)
        val fragment = AlexaLinkingFragment()
        fragment.alexaLinkedEvent.observe(this) { linked -> if (linked == true) onLinkingDone(getString(R.string.link_alexa)) }
        fragment.b2cLinkedEvent.observe(this) { linked -> if (linked == true) onLinkingDone(getString(R.string.link_alexa)) }
        fragment.linkingFailedEvent.observe(this) { failed -> if (failed == true) onLinkingDone(getString(R.string.something_went_wrong)) }
        ScreenNavigator.replaceFragment(supportFragmentManager, binding.container.id, fragment, true, null, bundle)
    }

    /** Back to the voice command screen, which reloads the link state. */
    private fun onLinkingDone(message: String) {
        showToast(message)
        supportFragmentManager.popBackStack()
    }

    private fun leave() {
        if (intent.extras?.getString("IS_NAVIGATE_FROM_SETTING") == "TRUE") {
            finish()
        } else {
            gotoActivityAndClearStack(this, HomeActivity::class.java, null)
        }
    }
}
