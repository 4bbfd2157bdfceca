package com.dordalor.miraapp.ui.platinum.control

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.base.BaseActivity
import app.base.ScreenNavigator
import app.databinding.BottomNavBinding
import app.device2.PlatinumStateResponse
import app.iothub.HubConnectionManager
import app.iothub.HubResponseMessage
import app.network.proxy.ApiProxy
import app.platinum.PlatinumStore
import app.platinum.control.ProductOutletFragment
import app.platinum.presets.PlatinumPresetListFragment
import app.platinum.setting.PlatinumSettingsFragment
import app.product.ValveDevice
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import com.google.gson.Gson
import jalvevel.PlatinumJalveVelFragment
import app.platinum.createpreset.PlatinumCreatePresetFragment
import platinum.control.PlatinumProductControlViewModel
import platinum.offline.PlatinumOfflineFragment
import uk.co.mirashowers.R

/**
 * Controls a Wi-Fi product (PRODUCT_MODEL) through the REST server: its bottom navigation switches
 * between the outlet control (once the product's configuration has loaded), the presets and the
 * settings. An unreachable product shows the offline screen. While it is open the phone listens on
 * the product's IoT hub for state changes.
 */
class PlatinumProductControlActivity : BaseActivity(), HubConnectionManager.HubConnectionListener, HubResponseMessage {

    private lateinit var binding: BottomNavBinding
    private lateinit var viewModel: PlatinumProductControlViewModel
    private var product: ValveDevice? = null
    private var deviceId = ""
    private var hubStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        product = intent.extras?.getParcelable("PRODUCT_MODEL")
        deviceId = product?.info?.deviceId.toString()
        val retrofit = ApiProxy.getInstance(this, "api.example",
            "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4=").retrofit
        viewModel = PlatinumProductControlViewModel(retrofit.create(DeviceProvisioningApiCall::class.java),
            deviceId, retrofit.create(PlatformApiCall::class.java), product)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_platinum_product_control)
        binding.setPresenter(viewModel)
        binding.executePendingBindings()
        observeViewModel()
    }

    private fun observeViewModel() {
        viewModel.progressBarValue.observe(this) { value ->
            if (value == 0) showProgressDialog(getString(R.string.please_wait)) else dismissProgressDialog()
        }
        // The outlet tab reloads the configuration; its arrival shows the outlet control.
        viewModel.platinumConfigLiveData.observe(this) { config -> if (config != null) viewModel.tabSelection.value = 1 }
        viewModel.tabSelection.observe(this) { showTab(it) }
        viewModel.refresh.observe(this) { refresh ->
            if (refresh == true) { viewModel.refresh.value = false; viewModel.loadConfiguration() }
        }
        viewModel.btnError.observe(this) { error -> if (error == true) { viewModel.btnError.value = false; showOffline() } }
        viewModel.platinumStateLiveData.observe(this) { state -> state?.ioTHub?.let { connectHub(it, state.tenantId) } }
    }

    private fun showTab(tab: Int?) {
        val bundle = Bundle()
        bundle.putParcelable("PRODUCT_MODEL", product)
        bundle.putString("DEVICE_ID", deviceId)
        val fragment: Fragment = when (tab) {
            2 -> presetsFragment()
            4 -> PlatinumSettingsFragment()
            else -> if (viewModel.platinumConfigLiveData.value != null) ProductOutletFragment(product) else return
        }
        ScreenNavigator.popAllBackStack(supportFragmentManager)
        ScreenNavigator.replaceFragment(supportFragmentManager, binding.frameLayout.id, fragment, false, null, bundle)
    }

    private fun presetsFragment(): PlatinumPresetListFragment {
        val fragment = PlatinumPresetListFragment()
        fragment.presetDetailEvent.observe(this) { args -> args?.let { showOnTop(PlatinumJalveVelFragment(), it) } }
        fragment.presetCreateEvent.observe(this) { args -> args?.let { showOnTop(PlatinumCreatePresetFragment(), it) } }
        return fragment
    }

    private fun showOnTop(fragment: Fragment, bundle: Bundle) {
        ScreenNavigator.replaceFragment(supportFragmentManager, binding.frameLayout.id, fragment, true, null, bundle)
    }

    private fun showOffline() {
        val fragment = PlatinumOfflineFragment()
        val bundle = Bundle()
        bundle.putString("LOGICAL_NAME", product?.info?.logicalName)
        fragment.offlineFlag.observe(this) { close -> if (close == true) finish() }
        fragment.retryFlag.observe(this) { retry ->
            if (retry == true) { fragment.retryFlag.value = false; viewModel.loadConfiguration() }
        }
        ScreenNavigator.replaceFragment(supportFragmentManager, binding.frameLayout.id, fragment, false, null, bundle)
    }

    private fun connectHub(connectionString: String, tenantId: String?) {
        if (hubStarted) return
        hubStarted = true
        val user = Gson().fromJson(DbPreferenceStore.getString(this, "user_info", ""), UserProfile::class.java)
        HubConnectionManager.getInstance(this, this)?.connect(connectionString, deviceId, tenantId ?: user?.id.toString(), this)
    }

    override fun onConnectionStateChanged(isConnected: Boolean) {}

    override fun onResponse(message: String?, isSuccess: Boolean) {}

    /** A state pushed through the hub replaces the product's state on screen. */
    override fun onMessageReceived(message: String, isReceived: Boolean) {
        val state = Gson().fromJson(message, PlatinumStateResponse::class.java) ?: return
        viewModel.platinumStateLiveData.postValue(state)
        PlatinumStore.getValveStateStoreLiveData().postValue(state.state)
    }

    override fun onDestroy() {
        HubConnectionManager.getInstance()?.closeClient(false)
        super.onDestroy()
    }
}
