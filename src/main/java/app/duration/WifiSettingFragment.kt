/*
 * Guides the user to join the product's Wi-Fi network through the system settings, then checks the
 * connection. A retryEvent from WifiConnectViewModel opens the settings screen and sets
 * navigatedToSettings. When the fragment resumes after that, onResume raises connectMobileEvent if
 * mobile data is on, and otherwise asks the view model to check Wi-Fi for the selected SKU.
 * Results come back as navigateEvent, mapped to wifiConnectedEvent, and errorState, mapped to
 * connectMobileEvent. A networkDetail update marks the view model busy and clears the settings
 * flag.
 */
package app.duration

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.LoaderFragment
import app.databinding.InfoBinding
import app.logging.AppLogger
import app.model3.ErrorInfo
import app.product.ValveDevice
import app.network.NetworkUtils
import app.viewmodel2.ToolbarViewModel
import app.viewmodel2.WifiConnectViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/** Sends the user to the system Wi-Fi settings to connect the product. */
class WifiSettingFragment : LoaderFragment() {
    private var binding: InfoBinding? = null
    private var wifiConnectionViewModel: WifiConnectViewModel? = null

    private var wifiViewModel: ToolbarViewModel? = null
    private val openWifiSettingsEvent = MutableLiveData(false)
    val connectMobileEvent = MutableLiveData(false)
    val wifiConnectedEvent = MutableLiveData<Boolean>()

    private var product: ValveDevice? = null
    /**
     * This value is read from SELECTED_SKU and passed to startWifiCheck, where onResume
     * dereferences it with !! once navigatedToSettings is true.
     */
    private var selectedSku: String? = null
    /**
     * Set when the settings screen is launched and cleared when networkDetail arrives. While it is
     * true, each onResume repeats the mobile-data check or the Wi-Fi check.
     */
    private var navigatedToSettings = false

    private fun readArguments(){
        arguments?.let { bundle ->
            product = bundle.getParcelable("PRODUCT_MODEL")
            selectedSku = bundle.getString("SELECTED_SKU")
        }
    }

    fun bindLayout(
        inflater: LayoutInflater?,
        container: ViewGroup?
    ){
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_wifi_setting, container, false)
        wifiConnectionViewModel = WifiConnectViewModel()
        wifiViewModel = ToolbarViewModel(false, false)
        wifiViewModel!!.setTitle((ApplicationController.getContext()!!.getString(R.string.connect_product)))
        binding!!.setUiState(wifiViewModel)
        binding!!.setInfoState(wifiConnectionViewModel)
        binding!!.executePendingBindings()

    }

    fun observeViewModel() {
        wifiConnectionViewModel!!.retryEvent.observe(
            viewLifecycleOwner
        ) { aBoolean: Boolean ->
            if (java.lang.Boolean.TRUE == aBoolean) {
                openWifiSettings()
            }
        }

        wifiConnectionViewModel!!.navigateEvent.observe(
            viewLifecycleOwner
        ) { aBoolean: Boolean ->
            if (java.lang.Boolean.TRUE == aBoolean) {
                wifiConnectedEvent.value = true
            }
        }

        // Any networkDetail value marks the view model busy and clears navigatedToSettings, so the
        // next onResume starts no new check. The description is only logged.
        wifiConnectionViewModel!!.networkDetail.observe(
            viewLifecycleOwner
        ) { wifiNetworkModel: ErrorInfo ->
            wifiConnectionViewModel!!.setBusy(true)
            navigatedToSettings = false
            AppLogger.warn("********** wifiNetworkModel" + wifiNetworkModel.description)
        }

        wifiConnectionViewModel!!.errorState.observe(
            viewLifecycleOwner
        ) { aBoolean: Boolean ->
            if (java.lang.Boolean.TRUE == aBoolean) {
                connectMobileEvent.value = true
            }
        }
    }


    private fun openWifiSettings(){
        val check: Intent = Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)
        // This checks whether any activity handles the Wi-Fi settings action. If none resolves,
        // the general settings screen opens instead.
        val isDeviceReady = check.resolveActivityInfo(requireActivity().packageManager, 0) != null

        // When the fragment is not visible, it returns before launching anything, so
        // navigatedToSettings stays unchanged.
        if (!isVisible) {
            return
        }

        if (isDeviceReady) {
            val wifi = Intent(android.provider.Settings.ACTION_WIFI_SETTINGS)
            startActivity(wifi)
        } else {
            startActivity(Intent(android.provider.Settings.ACTION_SETTINGS))
        }
        navigatedToSettings = true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        readArguments()
        bindLayout(inflater, container)
        observeViewModel()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // This runs only after openWifiSettings has set the flag, so the first resume after the
        // fragment is created does nothing here.
        if (navigatedToSettings) {
            if (NetworkUtils.isMobileDataOn(requireActivity())) {
                AppLogger.warn("********** connect to mobile network")
                connectMobileEvent.value = true
            } else {
                val wifiManager = requireActivity().getSystemService(Context.WIFI_SERVICE) as WifiManager
                wifiConnectionViewModel!!.startWifiCheck(wifiManager, selectedSku!!)
            }
        }
    }
}
