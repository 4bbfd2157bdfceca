/*
 * Shows the smart home setup failure screen with a toolbar titled for smart home setup. It reads a
 * product and a Wi-Fi status string from the arguments and hands both to a Wi-Fi provisioning view
 * model bound to the layout. It then relays that view model's success, failure and done events as
 * true-only flags. The done event goes to one of two outputs, chosen by the status string.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.base.BaseFragment
import app.databinding.ConfirmBarBinding
import app.product.ValveDevice
import app.viewmodel2.ToolbarViewModel
import app.viewmodel2.WifiProvisioningViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class SmartHomeSetupFailFragment : BaseFragment() {
    private var binding: ConfirmBarBinding? = null
    private var product: ValveDevice? = null
    /**
     * The "FALSE" default survives only when there are no arguments; if arguments exist without
     * the status key, getString gives null and the !! when building the view model throws.
     */
    private var wifiConnectionStatus: String? = "FALSE"
    private var wifiProvisioningViewModel: WifiProvisioningViewModel? = null
    private var toolbarViewModel: ToolbarViewModel? = null

    private val flagLiveData: MutableLiveData<Boolean> = MutableLiveData()

    private val offlineDoneFlag: MutableLiveData<Boolean> = MutableLiveData()
    private val connectedDoneFlag: MutableLiveData<Boolean> = MutableLiveData()
    private val successFlag: MutableLiveData<Boolean> = MutableLiveData()
    private val failureFlag: MutableLiveData<Boolean> = MutableLiveData()
    val successLiveData: MutableLiveData<Boolean>
        get() = successFlag
    val failureLiveData: MutableLiveData<Boolean>
        get() = failureFlag
    val offlineDoneLiveData: MutableLiveData<Boolean>
        get() = offlineDoneFlag
    val connectedDoneLiveData: MutableLiveData<Boolean>
        get() = connectedDoneFlag

    override fun clearViewCache() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Arguments are read before inflation because the provisioning view model is built from
        // the product and status string.
        readArguments()
        inflateBinding(inflater, container)
        bindObservers()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    private fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_smart_home_setup_fail, container, false
        )
        wifiProvisioningViewModel = WifiProvisioningViewModel(wifiConnectionStatus!!, product)
        toolbarViewModel = ToolbarViewModel(false, false).apply {
            // The title is resolved through the application-wide context, and the !! throws if
            // that context is null.
            setTitle(ApplicationController.getContext()!!.getString(R.string.smart_home_setup))
        }

        binding!!.deviceModel = toolbarViewModel
        binding!!.timerModel = wifiProvisioningViewModel
        binding!!.executePendingBindings()
    }
    private fun bindObservers() {
        wifiProvisioningViewModel?.apply {
            successState.observe(viewLifecycleOwner, Observer { handleSuccess(state = it) })
            failureState.observe(viewLifecycleOwner, Observer { handleFailure(state = it) })
            doneState.observe(viewLifecycleOwner, Observer { handleWifiFlag(state = it) })
        }
    }
    private fun readArguments() {
        arguments?.let { bundle ->
            product = bundle.getParcelable("PRODUCT_MODEL")
            wifiConnectionStatus = bundle.getString("PRODUCT_WIFI_CONNECTION_STATUS")
        }
    }
    private fun handleFailure(state: Boolean) {
        if (state) { failureFlag.value = true }
    }
    private fun handleSuccess(state: Boolean) {
        if (state) { successFlag.value = true }
    }
    private fun handleWifiFlag(state: Boolean) {
        if (state) {
            // Only the exact string "TRUE" sends done to connectedDoneLiveData; "FALSE", null or
            // any other value sends it to offlineDoneLiveData.
            when (wifiConnectionStatus) {
                "TRUE" -> { connectedDoneFlag.value = true }
                else -> { offlineDoneFlag.value = true }
            }
        }
    }
}
