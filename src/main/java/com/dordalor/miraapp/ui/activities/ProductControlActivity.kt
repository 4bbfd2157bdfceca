package com.dordalor.miraapp.ui.activities

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.analytics2.DbPreferenceStore
import app.base.BaseActivity
import app.base.DialogHelper
import app.base.ScreenNavigator
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleCommands
import app.config.OutletConfigSaturn
import app.databinding.ActivityProductControlBinding
import app.duration.BrightnessFragment
import app.duration.ConnectedPhonesFragment
import app.duration.ConnectedProductFragment
import app.duration.DataPermissionFragment
import app.duration.DiagnosticsFragment
import app.duration.DurationFragment
import app.duration.FlowRateFragment
import app.duration.OutletSetupFragment
import app.duration.PresetCreateFragment
import app.duration.PresetFragment
import app.duration.ProductControlFragment
import app.duration.ProductControlPagerFragment
import app.duration.ProductOutletControlFragment
import app.duration.ProductSettingFragment
import app.duration.ProductSettingsFragment
import app.duration.ProductSubFeatureFragment
import app.duration.RemoteButtonSetupFragment
import app.duration.ResetFragment
import app.duration.StandbyLightFragment
import app.duration.TechnicalInfoFragment
import app.duration.TemperatureFragment
import app.duration.TemperaturePickerFragment
import app.duration.UsageFragment
import app.duration.BluetoothUsageFragment
import app.duration.VibrationSettingFragment
import app.duration.WarmUpSettingFragment
import app.errors.ConfigPacket
import app.model3.OutletSettingRow
import app.model3.OutletSummary
import app.network2.BleIOManager
import app.product.ValveDevice
import app.viewmodel.ToggleViewModel
import app.viewmodel2.MainViewModel
import app.viewmodel2.ProductResetViewModel
import uk.co.mirashowers.R
import java.util.Locale

/**
 * Controls a Bluetooth product (PRODUCT_MODEL): its bottom navigation switches between the outlet
 * control, the presets, the water usage and the product settings. A preset opens the preset
 * control screen; a setting opens its sub-screens in place.
 */
class ProductControlActivity : BaseActivity() {

    private lateinit var binding: ActivityProductControlBinding
    private lateinit var viewModel: MainViewModel
    private var product: ValveDevice? = null
    private val settingViewModel: ToggleViewModel by viewModels()

    companion object {
        /** The outlet port the presets screen writes a preset to; 0 is none. */
        val productPortLive = MutableLiveData(0)

        /** Set true by the preset control screen when the user goes back to home. */
        val viewStateAccessor = ViewState()
    }

    class ViewState {
        private val viewState = MutableLiveData(false)
        fun getViewState(): MutableLiveData<Boolean> = viewState
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        product = intent.extras?.getParcelable("PRODUCT_MODEL")
        binding = DataBindingUtil.setContentView(this, R.layout.activity_product_control)
        viewModel = MainViewModel(product ?: ValveDevice())
        binding.setBottomNavViewModel(viewModel)
        binding.executePendingBindings()
        appSession = BleIOManager.getInstance(this)
        if (product != null && appSession?.isProductConnected(product) == false) {
            appSession!!.reconnect(product, 2)
        }
        viewModel.selectedTab.observe(this) { showTab(it) }
        // The outlet control shows first.
        if (viewModel.selectedTab.value == null) showTab(1)
        viewStateAccessor.getViewState().observe(this) { home ->
            if (home == true) {
                viewStateAccessor.getViewState().value = false
                finish()
            }
        }
    }

    private fun showTab(tab: Int?) {
        val fragment: Fragment = when (tab) {
            2 -> presetFragment()
            // Each tab's back arrow leaves the control screen, as the system back does from a tab.
            // Offline, the usage can't be fetched: said as the Wi-Fi product's usage tab says it.
            3 -> if (product?.info?.isWiFiAvailable == true) UsageFragment().also { it.monthlyReady.observe(this) { back -> if (back == true) finish() }; opensHelp(it.firstLoad)
                    it.usageReady.observe(this) { offline -> if (offline == true) showToast(getString(R.string.please_check_your_internet)) } }
                else BluetoothUsageFragment().also { it.waterSelected.observe(this) { back -> if (back) finish() }; opensHelp(it.usageSelected) }
            4 -> settingsFragment()
            // Families 1 and 6 have their own outlet screen; the others page through their outlets. The limit warnings'
            // settings buttons open the maximum temperature or flow setting; a page's failed or timed-out write says so.
            else -> if (product?.familyInfo?.familyValue == 1 || product?.familyInfo?.familyValue == 6)
                ProductOutletControlFragment().also { it.tempControlEvent.observe(this) { back -> if (back) finish() }; opensHelp(it.flowControlEvent)
                    opensLimit(ProductOutletControlFragment.temperatureWarningEvent, it, 13); opensLimit(ProductOutletControlFragment.flowWarningEvent, it, 12); showsFailedWrites(it) }
                else ProductControlPagerFragment().also { it.pageSwitchEvents.observe(this) { back -> if (back) finish() }; opensHelp(it.pageChangedEvents)
                    opensLimit(ProductControlFragment.temperatureAcknowledged, it, 13); opensLimit(ProductControlFragment.flowAcknowledged, it, 12)
                    showsError(it, ProductControlFragment.flowWarningVisible, ProductControlFragment.temperatureWarningVisible) }
        }
        val bundle = Bundle()
        bundle.putParcelable("PRODUCT_MODEL", product)
        ScreenNavigator.replaceFragment(supportFragmentManager, binding.contentLayout.id, fragment, false, null, bundle)
    }

    /** An entry of the settings list opens its sub-screen; there each entry opens its screen. */
    private fun settingsFragment() = ProductSettingsFragment().also { settings ->
        settings.getProgressEvent.observe(this) { if (it) finish() }
        // Its help icon opens help and support, as home's does.
        opensHelp(settings.getReconnectEvent)
        showsFailedWrites(settings)
        // "Change bathroom name": the naming form, which goes back here once saved.
        settings.getCloseEvent.observe(this) {
            if (it) startScreen(ProductNameActivity::class.java, Bundle().apply {
                putParcelable("PRODUCT_MODEL", product)
                putBoolean("IS_NAVIGATE_FROM_SETTING", true)
                if (product?.info?.isWiFiAvailable == true) putString("IS_NAVIGATE_FROM_WIFI", "TRUE")
            })
        }
        settings.getDetailEvent.observe(this) {
            val wifiAndVoice = ProductSettingFragment()
            goesBackOn(wifiAndVoice.getConnectedState())
            wifiAndVoiceRows(wifiAndVoice)
            showSetting(wifiAndVoice, "PRODUCT_MODEL", product)
        }
        settings.getNavigationEvent.observe(this) { entry ->
            val subFeature = ProductSubFeatureFragment()
            subFeature.brightnessLiveData.observe(this) { if (it) showBrightness() }
            subFeature.vibrationLiveData.observe(this) { if (it) showVibration() }
            subFeature.standbyLiveData.observe(this) { if (it) showStandby() }
            subFeature.remoteButtonLiveData.observe(this) { if (it) showRemoteButtons() }
            subFeature.outletSetupLiveData.observe(this) { if (it) showOutletSetup() }
            // One tap raises this twice (the list observes the row's event twice): shown at once, the list has left and takes no second.
            subFeature.technicalInfoLiveData.observe(this) {
                if (it && subFeature.isResumed) {
                    showSetting(TechnicalInfoFragment().also { info -> goesBackOn(info.completionEvents); showsFailedWrites(info) }, "PRODUCT_MODEL", product)
                    supportFragmentManager.executePendingTransactions()
                }
            }
            subFeature.factoryResetLiveData.observe(this) { if (it) showReset() }
            subFeature.refreshedProduct.observe(this) { device ->
                WarmUpSettingFragment().let { warmUp ->
                    showAsking(warmUp, Bundle().apply { putParcelable("PRODUCT_MODEL", device) }, { warmUp.warmUpLive.value = true },
                        warmUp.navigateLive, warmUp.saveLive)
                }
            }
            subFeature.temperatureSubFeature.observe(this) { showLimit(it) }
            subFeature.durationSubFeature.observe(this) { row ->
                DurationFragment().let { picker ->
                    showAsking(picker, pickerArguments(row), { picker.sendPresetEvent.value = true },
                        picker.confirmEvent, picker.cancelEvent)
                }
            }
            subFeature.flowSubFeature.observe(this) { showLimit(it) }
            subFeature.productLiveData.observe(this) { showSetting(diagnostics(), "PRODUCT_MODEL", it) }
            subFeature.connectedPhonesLiveData.observe(this) { if (it) showConnectedPhones() }
            subFeature.connectedProductLiveData.observe(this) { if (it) showConnectedProducts() }
            subFeature.commissioningLiveData.observe(this) {
                if (it) startScreen(PrimingModeActivity::class.java, Bundle().apply {
                    putParcelable("PRODUCT_MODEL", product)
                    putBoolean("IS_NAVIGATE_FROM_SETTING", true)
                })
            }
            // No availability handed on: the update screen checks the firmware itself (the technical-info flag "FALSE" would open the data permissions instead).
            subFeature.firmwareUpdateLiveData.observe(this) {
                if (it) startScreen(FirmwareUpdateActivity::class.java, Bundle().apply {
                    putParcelable("PRODUCT_MODEL", product)
                    putString("IS_NAVIGATE_FROM_SETTING", "TRUE")
                })
            }
            goesBackOn(subFeature.doneLiveData)
            showsFailedWrites(subFeature)
            showSetting(subFeature, "SETTING_SUB_FEATURE", entry)
        }
    }

    /**
     * The Wi-Fi and voice commands rows: voice commands, data permission and (Wi-Fi products their owner holds) water
     * usage open their screens, which come back here. "Disconnect smart home network" (getSmartHomeState) runs home's
     * product removal: the smart-home module reset and the product deleted at the server, its usage history kept (nobody
     * is asked here; home's removal dialog keeps it unless its box is ticked); its Bluetooth pairing stays,
     * no longer on Wi-Fi, and the control screen closes.
     */
    private fun wifiAndVoiceRows(rows: ProductSettingFragment) {
        val fromSetting = { Bundle().apply { putParcelable("PRODUCT_MODEL", product); putString("IS_NAVIGATE_FROM_SETTING", "TRUE") } }
        rows.getVoiceState().observe(this) { if (it) startScreen(VoiceCommandActivity::class.java, fromSetting()) }
        rows.getWifiState().observe(this) {
            if (it) DataPermissionFragment().let { permission ->
                goesBackOn(permission.getSettingsUpdatedEvent())
                ScreenNavigator.replaceFragment(supportFragmentManager, binding.contentLayout.id, permission, true, null, fromSetting())
            }
        }
        val removal = ProductResetViewModel()
        showsProgressOf(removal.loadingState, removal.errorMessage)
        removal.removedProduct.observe(this) { finish() }
        rows.getSmartHomeState().observe(this) {
            if (it) removal.factoryReset(true, product!!)
        }
        rows.getHubState().observe(this) {
            if (it) UsageFragment().let { usage ->
                usage.monthlyReady.observe(this) { back -> if (back == true) supportFragmentManager.popBackStack() }
                showSetting(usage, "PRODUCT_MODEL", product)
            }
        }
    }

    /** The diagnostics screen's error-history row (GCS only) hands its product on: the shower's error history opens. Back leaves it. */
    private fun diagnostics() = DiagnosticsFragment().also { screen ->
        goesBackOn(screen.getProgressVisible())
        screen.getProductState().observe(this) { shown ->
            val history = TemperatureFragment()
            goesBackOn(history.getLoadingState())
            showSetting(history, "PRODUCT_MODEL", shown)
        }
    }

    /** The brightness screen's save asks through the shared view model; once the user confirms, the screen writes. Back (or written) leaves it. */
    private fun showBrightness() {
        val brightness = BrightnessFragment()
        askToApply(brightness, {}) { brightness.brightnessSliderEnabled.value = true }
        goesBackOn(brightness.autoBrightnessEnabled, brightness.brightnessChanged)
        showSetting(brightness, "PRODUCT_MODEL", product)
    }

    /** A tap on the vibration switch asks in the same way: yes writes it to the product, no puts the switch back. Back (or written) leaves it. */
    private fun showVibration() {
        val vibration = VibrationSettingFragment()
        askToApply(vibration, { vibration.vibrationEnabled.value = true }) { vibration.loadingVisible.value = true }
        goesBackOn(vibration.vibrationSaved, vibration.modeSaved)
        showSetting(vibration, "PRODUCT_MODEL", product)
    }

    /** The standby light's switch asks in the same way: yes writes it, no shows again what the product holds. Back (or written) leaves it. */
    private fun showStandby() {
        val standby = StandbyLightFragment()
        askToApply(standby, { standby.refreshState.value = true }) { standby.powerState.value = true }
        goesBackOn(standby.connectedState, standby.navigateState)
        showSetting(standby, "PRODUCT_MODEL", product)
    }

    /** The user's products: back leaves the list; once this product is unpaired (or none is left) the control screen closes. */
    private fun showConnectedProducts() {
        val products = ConnectedProductFragment()
        goesBackOn(products.loadingState)
        showsFailedWrites(products)
        products.unpairedEvent.observe(this) { if (it == true) finish() }
        showSetting(products, "PRODUCT_MODEL", product, true)
    }

    /** A tap on a remote button's switch asks in the same way: yes writes the switches, no shows again what the product holds. Back (or written) leaves it. */
    private fun showRemoteButtons() {
        val remote = RemoteButtonSetupFragment()
        askToApply(remote, { remote.saveRequested.value = true }) { remote.testRequested.value = true }
        goesBackOn(remote.startRequested, remote.doneRequested)
        showSetting(remote, "PRODUCT_MODEL", product)
    }

    /**
     * The outlet setup's apply asks in the same way: yes writes the outlets' types, no shows again what was read. Back (or set
     * up) leaves it. Its services link opens in the browser; retries used up, it says so.
     */
    private fun showOutletSetup() {
        val setup = OutletSetupFragment()
        askToApply(setup, { setup.getLoading().value = true }) { setup.getSaved().value = true }
        goesBackOn(setup.getReady(), setup.getConnected())
        setup.getResult().observe(this) { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it.websiteUrl))) }
        showsError(this, setup.getDisconnected())
        showSetting(setup, "PRODUCT_MODEL", product)
    }

    /**
     * Either control of the reset screen asks first: yes sends the reset to the product, no leaves it. Once reset, the
     * product restarts, no longer connected: the control screen closes. Back leaves it.
     */
    private fun showReset() {
        val reset = ResetFragment()
        reset.startEvent.observe(this) { if (it == true) supportFragmentManager.popBackStack() }
        showsFailedWrites(reset)
        val ask = Observer<Boolean?> { tapped ->
            if (tapped == true) DialogHelper.showOptionDialog(this, getString(R.string.factory_reset), getString(R.string.all_saved_data_will_be_lost), null, null,
                object : DialogHelper.AlertListener {
                    override fun onPositive(text: String) { reset.resetConfirmed.value = true }
                    override fun onNegative(text: String) {}
                })
        }
        reset.trackingDoneA.observe(this, ask)
        reset.trackingDoneC.observe(this, ask)
        reset.trackingDoneB.observe(this) { if (it == true) { showToast(getString(R.string.reset_successfully)); finish() } }
        showSetting(reset, "PRODUCT_MODEL", product)
    }

    /** A screen that asks before it writes (yes writes, no leaves it) and goes back once it raises one of [back]: written, or left. */
    private fun showAsking(screen: Fragment, bundle: Bundle, onYes: () -> Unit, vararg back: MutableLiveData<Boolean>) {
        askToApply(screen, {}, onYes)
        goesBackOn(*back)
        ScreenNavigator.replaceFragment(supportFragmentManager, binding.contentLayout.id, screen, true, null, bundle)
    }

    /** A tab's help (its toolbar's second icon) raises [event]: help and support opens, as home's help opens it. */
    private fun opensHelp(event: LiveData<out Boolean?>) = event.observe(this) { help -> if (help == true) startScreen(HelpAndSupportActivity::class.java, null) }

    /** The screen shown goes back to the one before once it raises one of [events]: left, or done. */
    private fun goesBackOn(vararg events: MutableLiveData<Boolean>) =
        events.forEach { it.observe(this) { done -> if (done) supportFragmentManager.popBackStack() } }

    /** A maximum temperature, duration or flow row as its picker reads it: the outlet row (OUTLET_MODEL) and its product. */
    private fun pickerArguments(row: OutletSummary) = Bundle().apply {
        putSerializable("OUTLET_MODEL", OutletSettingRow(row))
        putParcelable("PRODUCT_MODEL", row.product)
    }

    private fun askToApply(screen: Fragment, onNo: () -> Unit, onYes: () -> Unit) {
        showsFailedWrites(screen)
        settingViewModel.getError().observe(screen) { confirm ->
            if (confirm) {
                settingViewModel.setError(false)
                DialogHelper.showOptionDialog(this, getString(R.string.apply_setting), getString(R.string.apply_setting_desc), null, null,
                    object : DialogHelper.AlertListener {
                        override fun onPositive(text: String) { onYes() }
                        override fun onNegative(text: String) { onNo() }
                    })
            }
        }
    }

    /** The phones paired to the product: a phone's removal asks in the same way, and yes removes it from the product and the list. Back leaves it. */
    private fun showConnectedPhones() {
        val phones = ConnectedPhonesFragment()
        askToApply(phones, {}) { phones.refreshEvent.value = true }
        goesBackOn(phones.detailEvent)
        showSetting(phones, "PRODUCT_MODEL", product, true)
    }

    /**
     * While [screen] shows, its failed or timed-out reads and writes tell the user as the discovery screen does: "Error"
     * (a timeout's OK goes back) or "Settings not saved".
     */
    private fun showsFailedWrites(screen: Fragment) {
        val shows = { signal: LiveData<Boolean>, clear: (Boolean) -> Unit, title: Int, desc: Int, listener: DialogHelper.AlertListener? ->
            signal.observe(screen) { failed ->
                if (failed) {
                    DialogHelper.showAlertDialog(this, getString(title), getString(desc), listener)
                    clear(false)
                }
            }
        }
        shows(settingViewModel.getLoading(), settingViewModel::setLoading, R.string.alert_error, R.string.alert_error_desc, null)
        shows(settingViewModel.getConnected(), settingViewModel::setConnected, R.string.alert_error, R.string.alert_error_desc,
            object : DialogHelper.AlertListener {
                override fun onPositive(text: String) { onBackPressed() }
                override fun onNegative(text: String) {}
            })
        shows(settingViewModel.getDialogVisible(), settingViewModel::setDialogVisible, R.string.settings_not_saved, R.string.settings_not_saved_description, null)
        shows(settingViewModel.getRefreshing(), settingViewModel::setRefreshing, R.string.settings_not_saved, R.string.settings_not_saved_description, null)
    }

    private fun showSetting(fragment: Fragment, key: String, value: Parcelable?, fromSettings: Boolean = false) {
        val bundle = Bundle()
        bundle.putParcelable(key, value)
        if (fromSettings) bundle.putBoolean("IS_NAVIGATE_FROM_SETTING", true)
        ScreenNavigator.replaceFragment(supportFragmentManager, binding.contentLayout.id, fragment, true, null, bundle)
    }

    private fun presetFragment(): PresetFragment {
        val fragment = PresetFragment()
        fragment.loadingLive.observe(this) { if (it) finish() }
        opensHelp(fragment.favoriteLive)
        // A preset write that failed says so, as the preset screen says it.
        showsError(this, fragment.readyLive)
        fragment.selectedPresetLive.observe(this) { preset ->
            if (preset != null) {
                fragment.selectedPresetLive.value = null
                val bundle = Bundle()
                bundle.putParcelable("PRODUCT_MODEL", product)
                bundle.putParcelable("PRESET_MODEL", preset)
                bundle.putParcelableArrayList("PRESET_LIST", fragment.presetListLive.value)
                bundle.putInt("UI_PORT", fragment.uiPort)
                startScreen(this, JalveVelActivity::class.java, bundle)
            }
        }
        // Family 1: the add tile chose a free memory (PRESET_INDEX); the shower learns the new preset there, which then opens to be named.
        fragment.currentStepLive.observe(this) { memory -> if (memory != 0) learnPreset(fragment) }
        return fragment
    }

    /**
     * The learning screen: its back arrow leaves it; the preset the shower learnt opens as a new preset does. A naming write
     * that failed after its retries (which hides the back arrow) or learning not begun in 30 seconds says so, and leaves.
     */
    private fun learnPreset(presets: PresetFragment) = PresetCreateFragment().also { learn ->
        goesBackOn(learn.presetSaved)
        learn.errorEvent.observe(this) { supportFragmentManager.popBackStack(); presets.selectedPresetLive.value = it }
        showsError(this, learn.loadingVisible, learn.sizeError) { learn.presetSaved.value = true }
        showSetting(learn, "PRODUCT_MODEL", product)
    }

    /** A maximum temperature (row 13) or flow row opens its picker, which asks before it writes and goes back once written or left. */
    private fun showLimit(row: OutletSummary) = if (row.id == 13) TemperaturePickerFragment().let { picker ->
        showAsking(picker, pickerArguments(row), { picker.applySelectedTemperature.value = true }, picker.finishPage, picker.resetPreset)
    } else FlowRateFragment().let { picker ->
        showAsking(picker, pickerArguments(row), { picker.getSavePresetLiveData().value = true }, picker.getNavigateBackLiveData(), picker.getPresetSavedLiveData())
    }

    /**
     * While [page] lives, a limit warning's settings button ([tapped]) opens the maximum temperature (row 13) or flow (12) of
     * the product as the settings list's row does: its outlets' configuration read first, as the list reads it.
     */
    private fun opensLimit(tapped: MutableLiveData<Boolean>, page: Fragment, row: Int) = tapped.observe(page) { open ->
        if (open == true) {
            tapped.value = false
            readOutlets(0, arrayOfNulls(product!!.outletIndex)) { outlets ->
                val gcs = outlets[0] as? ConfigPacket
                val saturn = outlets[0] as? OutletConfigSaturn
                val value = if (row == 13) "${gcs?.upperLimit ?: saturn!!.temperature}${getString(R.string.degree_celsius)}"
                    else String.format(Locale.US, "%02d %s", gcs!!.levelC, getString(R.string.lpm))
                val title = getString(if (row == 13) R.string.maximum_outlet_temperatures else R.string.maximum_outlet_flow)
                showLimit(OutletSummary(row, title, value, gcs, saturn, product).also { it.secondaryGcsData = outlets.getOrNull(1) as? ConfigPacket })
            }
        }
    }

    /**
     * Reads the configuration of the product's outlets from [outlet] on, one after the other, as the settings list does (a
     * GCS outlet's type kept as the pickers' writes read it); [read] gets them on the main thread. A failed read, or no
     * connection to read through (as in demo mode), says so.
     */
    private fun readOutlets(outlet: Int, outlets: Array<Any?>, read: (Array<Any?>) -> Unit) {
        val failed = { runOnUiThread { showErrorPopup {} } }
        val queue = appSession?.getQueue(product!!.hostAddress) ?: return failed()
        BleCommands.requestOutlet(product!!, queue, object : BleCallbacks.PacketCallback {
            override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                if (packet.isError || packet.isTimeout) return onFailure()
                outlets[outlet] = if (product!!.familyInfo!!.familyValue == 1) OutletConfigSaturn(packet.data!!)
                    else ConfigPacket(packet.data!!).also { DbPreferenceStore.putString(this@ProductControlActivity, "_OUTLET_TYPE__$outlet", it.configSubtype.toString()) }
                if (outlet + 1 < outlets.size) readOutlets(outlet + 1, outlets, read) else runOnUiThread { read(outlets) }
            }

            override fun onFailure() = failed()
        }, outlet, product!!.slotNumber, product!!.keyCode)
    }

    /** Once one of [failed] is raised while [owner] lives, it is lowered and the error popup says so; its OK runs [onOk]. */
    private fun showsError(owner: LifecycleOwner, vararg failed: MutableLiveData<Boolean>, onOk: () -> Unit = {}) = failed.forEach { flag ->
        flag.observe(owner) { raised ->
            if (raised == true) {
                flag.value = false
                showErrorPopup(onOk)
            }
        }
    }

    /** The error popup; its OK runs [onOk]. */
    private fun showErrorPopup(onOk: () -> Unit) = DialogHelper.showError(this, getString(R.string.alert_error), getString(R.string.alert_error_desc),
        object : DialogHelper.AlertListener {
            override fun onPositive(text: String) { onOk() }
            override fun onNegative(text: String) {}
        })
}
