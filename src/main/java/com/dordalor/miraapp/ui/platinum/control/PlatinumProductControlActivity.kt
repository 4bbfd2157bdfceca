/*
 * Drives every screen of the product from LiveData events. onCreate builds the view model from two
 * Retrofit services and the product taken from the intent, and observeViewModel turns the view
 * model's state and tab events into a root tab. Every screen the activity creates also has its
 * events observed here: each one either opens the next screen above it through showOnTop or goes
 * back by popping the back stack. Most one-shot events are set back to false before acting,
 * because LiveData hands its current value to each new observer and would otherwise repeat the
 * action. PlatinumStore carries the shared state: the valve state when it arrives, and the
 * configuration that configuration() copies into setting screens.
 */
package com.dordalor.miraapp.ui.platinum.control

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.base.BaseActivity
import app.base.DialogHelper
import app.base.ScreenNavigator
import app.control.PlatinumTemperatureFragment
import app.controller.PlatinumFirmwareScheduleFragment
import app.databinding.BottomNavBinding
import app.errorhistory2.ErrorHistoryFragment
import app.firmware.FirmwareAvailability
import app.iothub.HubConnectionManager
import app.iothub.HubConnectionState
import app.model3.OutletSummary
import app.network.proxy.ApiProxy
import app.platinum.PlatinumStore
import app.platinum.brightness.PlatinumBatteryLevelFragment
import app.platinum.brightness.PlatinumDisplayModeFragment
import app.platinum.brightness.PlatinumScreenBrightnessFragment
import app.platinum.brightness.PlatinumStartStopFragment
import app.platinum.control.ProductOutletFragment
import app.platinum.createpreset.PlatinumCreatePresetFragment
import app.platinum.duration.PlatinumDurationFragment
import app.platinum.firmwareupdate.FirmwareUpdateFragment
import app.platinum.notification.PlatinumNotificationSettingFragment
import app.platinum.preset.PlatinumPresetDurationVolumeFragment
import app.platinum.presets.PlatinumPresetListFragment
import app.platinum.reset.PlatinumResetFragment
import app.platinum.setting.PlatinumSettingsFragment
import app.platinum.setting.PlatinumSubSettingFragment
import app.platinum.warmup.PlatinumWarmUpFragment
import app.product.ValveDevice
import app.ui.pumpcommission.PumpCommissionFragment
import app.usage.PlatinumUsageFragment
import app.volume.PlatinumVolumeFragment
import com.dordalor.miraapp.ui.activities.HelpAndSupportActivity
import com.dordalor.miraapp.ui.activities.VoiceCommandActivity
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import flowrate.PlatinumFlowRateFragment
import jalvevel.PlatinumJalveVelFragment
import outlet.OutletSetupFragment
import platinum.control.PlatinumProductControlViewModel
import platinum.product.PlatinumProductNameFragment
import platinum.technicalinfo.TechnicalInfoFragment
import ui.platinum.datapermission.PlatinumDataPermissionFragment
import ui.platinum.diagnostic.PlatinumDiagnosticFragment
import uk.co.mirashowers.R

/**
 * Controls a Wi-Fi product (PRODUCT_MODEL) through the REST server: its bottom navigation switches
 * between the outlet control (once the product's configuration and state have loaded), the presets,
 * the water usage and the settings. While it is open the phone listens on the product's IoT hub.
 */
class PlatinumProductControlActivity : BaseActivity() {

    private lateinit var binding: BottomNavBinding
    private lateinit var viewModel: PlatinumProductControlViewModel
    private var product: ValveDevice? = null
    private var deviceId = ""
    private var hubChecked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        product = intent.extras?.getParcelable("PRODUCT_MODEL")
        // A missing product or info gives the text "null" here, not an empty id, because toString
        // is called on the nullable result.
        deviceId = product?.info?.deviceId.toString()
        // Both API interfaces below are created from this one Retrofit instance, so they share its
        // host and client.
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
        // Only the value 0 shows the wait dialog; any other value, null included, dismisses it.
        viewModel.progressBarValue.observe(this) { value ->
            if (value == 0) showProgressDialog(getString(R.string.please_wait)) else dismissProgressDialog()
        }
        // The control screens read the state from the store; the outlet tab follows its arrival.
        viewModel.platinumStateLiveData.observe(this) { state ->
            if (state != null) {
                // The store is filled before the tab is shown, so the outlet screen finds the
                // state when it starts.
                PlatinumStore.valveStateStoreLiveData.value = state.state
                // Each non-null state, not only the first, clears the back stack and shows a new
                // outlet tab.
                showTab(1)
                // hubChecked keeps the hub check to the first state in this activity's life,
                // however often the state reloads.
                if (!hubChecked) { hubChecked = true; viewModel.checkMqttConnection() }
            }
        }
        viewModel.deviceIdIsRegisterOrNot.observe(this) { registered ->
            val state = viewModel.platinumStateLiveData.value
            // The hub connects only when the id is registered and a loaded state already names a
            // hub. If the registration answer comes before any state, nothing connects. The device
            // id falls back to the activity's own, and a null tenant becomes the text "null".
            if (registered?.response == true && state?.ioTHub != null) {
                HubConnectionState.connect(this, state.ioTHub!!, state.deviceId ?: deviceId, state.tenantId.toString(), viewModel, viewModel)
            }
        }
        // Tab 1 is skipped because the outlet tab appears when the state arrives. A null selection
        // still reaches showTab, whose else branch shows the outlet screen.
        viewModel.tabSelection.observe(this) { tab -> if (tab != 1) showTab(tab) }
        // The remote button runs the default preset (slot 1): its form opens once the slot is read.
        viewModel.defaultPresetLiveData.observe(this) { presets ->
            showPresetForm(Bundle().apply { putString("DEVICE_ID", deviceId); putSerializable("PRESET_LIST", presets); putBoolean("REMOTE_BUTTON_SETUP_FRAGMENT", true) })
        }
        // The outlet screen's limit warnings lead to the maximum temperature and flow settings.
        ProductOutletFragment.tempWarningLiveData.observe(this) { open ->
            if (open == true) { ProductOutletFragment.tempWarningLiveData.value = false; showOnTop(maxTemperature(), configuration()) }
        }
        // These warning flags belong to ProductOutletFragment itself, not to one screen, so each
        // is lowered before its screen opens; a later observer then does not open it again.
        ProductOutletFragment.flowWarningLiveData.observe(this) { open ->
            if (open == true) { ProductOutletFragment.flowWarningLiveData.value = false; showOnTop(maxFlow(), configuration()) }
        }
        // Raised by the reset screen. Lowering it first keeps a re-delivered true from loading the
        // configuration twice.
        viewModel.refresh.observe(this) { refresh ->
            if (refresh == true) { viewModel.refresh.value = false; viewModel.loadConfiguration() }
        }
        viewModel.btnError.observe(this) { error ->
            if (error == true) {
                // Lowered before the dialog so that a re-delivered true does not show it again.
                viewModel.btnError.value = false
                DialogHelper.showError(this, getString(R.string.alert_error), getString(R.string.alert_error_desc), null)
            }
        }
    }

    /**
     * Maps 2 to the presets, 3 to usage and 4 to settings; any other value, 1 and null included,
     * gives the outlet screen. Only tab 2 fills the bundle (DEVICE_ID and PRODUCT_MODEL); the
     * other tabs receive it empty.
     */
    private fun showTab(tab: Int?) {
        val bundle = Bundle()
        val fragment: Fragment = when (tab) {
            2 -> presetsFragment().also {
                bundle.putString("DEVICE_ID", deviceId)
                bundle.putParcelable("PRODUCT_MODEL", product)
            }
            3 -> PlatinumUsageFragment()
            4 -> settingsFragment()
            else -> outletFragment()
        }
        // Screens opened with showOnTop are left by popping the back stack, so clearing it first
        // leaves the new tab with nothing stacked above it.
        ScreenNavigator.popAllBackStack(supportFragmentManager)
        ScreenNavigator.replaceFragment(supportFragmentManager, binding.frameLayout.id, fragment, false, null, bundle)
    }

    /**
     * A new outlet screen is built on each call, and its events are observed for the activity's
     * life: the flow request opens the settings tab, and the close request ends the activity.
     */
    private fun outletFragment(): ProductOutletFragment {
        val fragment = ProductOutletFragment(product)
        fragment.flowVisible.observe(this) { open -> if (open == true) showTab(4) }
        fragment.controlVisible.observe(this) { back -> if (back == true) finish() }
        return fragment
    }

    /**
     * Copies the configuration the store holds at this call, which may be null; a screen opened
     * later with this Bundle sees that value, not a newer one.
     */
    private fun configuration() = Bundle().apply { putSerializable("PLATINUM_CONFIGURATION", PlatinumStore.platinumLiveData.value) }

    private fun presetsFragment(): PlatinumPresetListFragment {
        // Here a detail request opens the preset's screen, a create request opens the empty form,
        // and the close event opens help and support.
        val fragment = PlatinumPresetListFragment()
        fragment.presetDetailEvent.observe(this) { args -> args?.let { showPreset(it) } }
        fragment.presetCreateEvent.observe(this) { args -> args?.let { showPresetForm(it) } }
        opensHelp(fragment.closeEvent)
        return fragment
    }

    private fun showPreset(args: Bundle) {
        val fragment = PlatinumJalveVelFragment()
        // The edit arguments are copied into a new Bundle with IS_FROM_EDIT added, so the received
        // Bundle stays unchanged.
        fragment.navigationArgs.observe(this) { edit -> edit?.let { showPresetForm(Bundle(it).apply { putBoolean("IS_FROM_EDIT", true) }) } }
        fragment.closeEvent.observe(this) { close -> if (close == true) supportFragmentManager.popBackStack() }
        showOnTop(fragment, args)
    }

    /** The form is the listener of every value picker it opens; a value not chosen yet comes as null. */
    private fun showPresetForm(args: Bundle) {
        val form = PlatinumCreatePresetFragment()
        // Each picker gets the form as its listener so that the picked value returns to the form;
        // temperature, duration, flow rate and total usage open even when the value is null.
        form.temperature.observe(this) { value -> showOnTop(PlatinumTemperatureFragment(value, form, true), null) }
        form.duration.observe(this) { value -> showOnTop(PlatinumDurationFragment(value, form, true), null) }
        form.flowRate.observe(this) { value -> showOnTop(PlatinumFlowRateFragment(value, form, true), null) }
        form.totalWaterUsage.observe(this) { value -> showOnTop(PlatinumVolumeFragment(value, form), null) }
        // Unlike the other pickers, the duration-volume picker opens only for a non-null value.
        form.volumeDuration.observe(this) { value -> value?.let { showOnTop(PlatinumPresetDurationVolumeFragment(it, form), null) } }
        // All three events go back to the presets tab, which clears the form and any picker above
        // it from the back stack.
        form.imageSaved.observe(this) { done -> if (done == true) showTab(2) }
        form.saveSuccessful.observe(this) { done -> if (done == true) showTab(2) }
        form.showDiscardDialog.observe(this) { done -> if (done == true) showTab(2) }
        showOnTop(form, args)
    }

    private fun settingsFragment(): PlatinumSettingsFragment {
        val fragment = PlatinumSettingsFragment()
        fragment.getSelectedItem().observe(this) { group -> group?.let { showSubSettings(it) } }
        // The rename flag is lowered before the name screen opens, so a re-delivered true does not
        // open it twice.
        fragment.getDataChanged().observe(this) { rename ->
            if (rename == true) { fragment.getDataChanged().value = false; showOnTop(renameFragment(), productArgs().apply { putBoolean("IS_NAVIGATE_FROM_SETTING", true) }) }
        }
        fragment.getTempSettingsClicked().observe(this) { back -> if (back == true) finish() }
        opensHelp(fragment.getOutletSettingsClicked())
        return fragment
    }

    /** The product's name from settings: left unchanged or saved, back to the settings. */
    private fun renameFragment() = PlatinumProductNameFragment().also { leaves(it.continueFlag, it.saveSuccessFlag); toldOffline(it.loadingFlag) }

    /** A tab's Help (its toolbar's second icon) raises this: help and support opens. */
    private fun opensHelp(event: MutableLiveData<Boolean>) = event.observe(this) { help -> if (help == true) startScreen(HelpAndSupportActivity::class.java, null) }

    /** A save that finds no connection raises this: the user is told to check the internet. */
    private fun toldOffline(event: MutableLiveData<Boolean>) = event.observe(this) { offline ->
        if (offline == true) DialogHelper.showSingleButtonAlert(this, getString(R.string.please_check_your_internet), null)
    }

    /** A group of the settings list; each of its rows raises a request that opens the screen it names. */
    private fun showSubSettings(group: OutletSummary) {
        val list = PlatinumSubSettingFragment()
        // The list's connected flag pops the list itself, which leads back to the settings.
        leaves(list.connectedFlag)
        // Any non-null row opens the limit screen; the row's own value is not used.
        list.primaryFeature.observe(this) { row -> row?.let { showOnTop(maxTemperature(), configuration()) } }
        list.secondaryFeature.observe(this) { row -> row?.let { showOnTop(maxFlow(), configuration()) } }
        // Opened with no value, no listener and false, unlike the form's duration picker. It
        // leaves on its back or saved signal.
        list.tertiaryFeature.observe(this) { row -> row?.let { showOnTop(PlatinumDurationFragment(null, null, false).also { leaves(it.backPressedSignal, it.savedSignal) }, configuration()) } }
        // Each args Bundle below is built once, when the list is shown. Every open of that screen
        // gets the same Bundle, holding the configuration as it was then.
        list.cleanupRequested.opens(configuration()) { PlatinumWarmUpFragment().also { leaves(it.getPendingSave(), it.getSaveSucceeded()) } }
        list.alarmRequested.opens(null) { PlatinumDiagnosticFragment().also { leaves(it.backEvent) } }
        list.ventilationRequested.opens(productArgs()) { TechnicalInfoFragment().also { leaves(it.errorSignal) } }
        list.demoGateTwo.opens(productArgs()) { ErrorHistoryFragment().also { leaves(it.backEvent) } }
        list.demoGateOne.opens(productArgs()) { resetFragment() }
        // The schedule's errorEvent carries a firmware offer, which opens the update screen above
        // the schedule. IS_NAVIGATE_FROM_SETTING goes as the text "TRUE" here, but as a Boolean
        // for the data permission and pump screens, so keep each type when changing these.
        list.purgeRequested.opens(productArgs().apply { putString("IS_NAVIGATE_FROM_SETTING", "TRUE") }) { PlatinumFirmwareScheduleFragment().also { leaves(it.updateDialogVisible, it.firmwareDialogVisible, it.saveSuccess, it.navigateBack); it.errorEvent.observe(this) { offer -> offer?.let(::showFirmwareUpdate) } } }
        list.timerStarted.opens(productArgs().apply { putBoolean("IS_NAVIGATE_FROM_SETTING", true) }) { PlatinumDataPermissionFragment().also { leaves(it.settingsSaved); toldOffline(it.permissionsUpdated) } }
        list.resetRequested.opens(productArgs()) { PlatinumNotificationSettingFragment().also { leaves(it.loadingState) } }
        list.testModeRequested.opens(null) { PlatinumDisplayModeFragment().also { leaves(it.selectionChanged, it.saveSuccess) } }
        list.filterRequested.opens(null) { PlatinumStartStopFragment().also { leaves(it.startStopLiveData, it.savedLiveData) } }
        list.calibrationRequested.opens(null) { PlatinumScreenBrightnessFragment().also { leaves(it.getIsBusy(), it.getIsSaved()) } }
        list.dialogShown.opens(null) { PlatinumBatteryLevelFragment().also { leaves(it.doneLiveData) } }
        list.ventilationOn.opens(null) { OutletSetupFragment().also { leaves(it.networkAvailable, it.saveSucceeded) } }
        // This request only fetches the default preset. The result arrives through
        // defaultPresetLiveData, whose observer opens the form as remote button setup.
        list.lightRequested.observe(this) { remote -> if (remote == true) { list.lightRequested.value = false; viewModel.getDefaultPreset() } }
        list.saveRequested.opens(productArgs().apply { putBoolean("IS_NAVIGATE_FROM_SETTING", true) }) {
            PumpCommissionFragment().also { pump -> pump.navigateSignal.observe(this) { done -> if (done == true) supportFragmentManager.popBackStack() } }
        }
        // The voice request is lowered before VoiceCommandActivity starts with the product.
        list.pendingPopup.observe(this) { voice ->
            if (voice == true) { list.pendingPopup.value = false; startScreen(VoiceCommandActivity::class.java, productArgs().apply { putString("IS_NAVIGATE_FROM_SETTING", "TRUE") }) }
        }
        // The list receives the configuration plus the chosen group under SETTING_SUB_FEATURE.
        showOnTop(list, configuration().apply { putParcelable("SETTING_SUB_FEATURE", group) })
    }

    /**
     * Factory reset: the user is asked first (without a connection nothing is sent and the user is
     * told); once the product's state comes back through the hub the reset is complete and the
     * control screen reloads the product.
     */
    private fun resetFragment() = PlatinumResetFragment().also { reset ->
        reset.getBluetoothOff().observe(this) { asked ->
            if (asked == true) {
                // Lowered before the question so that a re-delivered true does not ask again.
                reset.getBluetoothOff().value = false
                DialogHelper.showConfirmAlert(this, getString(R.string.factory_reset), "", getString(R.string.yes), getString(R.string.cancel), object : DialogHelper.AlertListener {
                    override fun onPositive(text: String) {
                        // The state object held before the reset is kept, so the next state can be
                        // told apart from it.
                        val before = PlatinumStore.valveStateStoreLiveData.value
                        reset.getFactoryResetEvent().value = true
                        // observe first delivers the current value, which is before itself, so the
                        // identity check skips it. Any new state object, even one with equal
                        // content, marks the reset complete. The observer is tied to the reset
                        // screen's view and stops with that view.
                        PlatinumStore.valveStateStoreLiveData.observe(reset.viewLifecycleOwner) { state -> if (state !== before) reset.getResetComplete().value = true }
                    }

                    // Cancel sends nothing; the ask flag is already lowered.
                    override fun onNegative(text: String) {}
                })
            }
        }
        // Raises refresh, which the activity's observer lowers and answers by reloading the
        // configuration.
        reset.getResetStarted().observe(this) { done -> if (done == true) viewModel.refresh.value = true }
        reset.getHomeEnabled().observe(this) { back -> if (back == true) supportFragmentManager.popBackStack() }
        // This event shows the same check-internet alert as toldOffline.
        reset.getBluetoothPermissionDenied().observe(this) { offline ->
            if (offline == true) DialogHelper.showSingleButtonAlert(this, getString(R.string.please_check_your_internet), null)
        }
    }

    /**
     * The schedule screen's Update: the Wi-Fi firmware update with the firmware it offered, which starts at once. Once
     * updated (or left by its back arrow) it goes back past the schedule to the settings list; without a connection the
     * user is told, and a wait shows until the update request is sent.
     */
    private fun showFirmwareUpdate(offer: FirmwareAvailability) {
        val update = FirmwareUpdateFragment()
        // Each of these four events lowers itself and pops twice, removing the update screen and
        // the schedule under it, so the user lands on the sub-settings list.
        listOf(update.reboot, update.completed, update.updating, update.error).forEach { event ->
            event.observe(this) { leave -> if (leave == true) { event.value = false; supportFragmentManager.popBackStack(); supportFragmentManager.popBackStack() } }
        }
        toldOffline(update.retry)
        // The wait dialog shows on cancel and closes on done.
        update.cancel.observe(this) { wait -> if (wait == true) showProgressDialog(getString(R.string.please_wait)) }
        update.done.observe(this) { done -> if (done == true) dismissProgressDialog() }
        // The offer is passed serialized under FIRMWARE_UPDATE_RESPONSE, with three text flags for
        // where the screen was opened from.
        showOnTop(update, productArgs().apply {
            putSerializable("FIRMWARE_UPDATE_RESPONSE", offer)
            putString("IS_NAVIGATE_FROM_SETTING", "TRUE")
            putString("IS_NAVIGATE_FROM_TECHNICAL_INFO", "FALSE")
            putString("IS_NAVIGATE_FROM_WIFI", "FALSE")
        })
    }

    /** The sub-settings list leaves its requests raised; the host lowers each one as it opens the screen. */
    private fun MutableLiveData<Boolean?>.opens(args: Bundle?, screen: () -> Fragment) =
        observe(this@PlatinumProductControlActivity) { requested -> if (requested == true) { value = false; showOnTop(screen(), args) } }

    /** A setting screen raises these when it is left unchanged (its back arrow) or once it is saved: back to the list. */
    private fun leaves(vararg events: MutableLiveData<Boolean>) = events.forEach { event ->
        event.observe(this) { leave -> if (leave == true) { event.value = false; supportFragmentManager.popBackStack() } }
    }

    /** The product's limits: each screen leaves when left unchanged (or "No" in its question) or once saved. */
    private fun maxTemperature() = PlatinumTemperatureFragment(null, null, false).also { leaves(it.getFinishRequest(), it.getSavedEvent()) }

    /**
     * Like maxTemperature, this screen leaves on either of its two events.
     */
    private fun maxFlow() = PlatinumFlowRateFragment(null, null, false).also { leaves(it.unsavedChangesEvent, it.finishEvent) }

    /**
     * A new Bundle is made on each call, so keys that callers add with apply stay with that one
     * screen.
     */
    private fun productArgs() = Bundle().apply { putParcelable("PRODUCT_MODEL", product) }

    /**
     * Passes true where showTab passes false. Screens opened here are the ones the handlers above
     * close with popBackStack.
     */
    private fun showOnTop(fragment: Fragment, bundle: Bundle?) {
        ScreenNavigator.replaceFragment(supportFragmentManager, binding.frameLayout.id, fragment, true, null, bundle)
    }

    override fun onDestroy() {
        // Closes the hub client that the registration observer connects; with no manager instance
        // the ?. call does nothing.
        HubConnectionManager.getInstance()?.closeClient(false)
        super.onDestroy()
    }
}
