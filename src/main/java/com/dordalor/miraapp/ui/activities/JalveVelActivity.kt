/*
 * Runs the screen for one valve product. It reads the product and preset from the launch extras,
 * then shows either a control fragment or a preset form. Temperature, flow, duration, volume, name
 * and permission fragments are swapped into one container. Each fragment reports through LiveData
 * fields that the activity observes with itself as owner, and most handlers act only on true,
 * either stepping back or showing a dialog. Status packets and device records from PrimeDataPoller
 * are cached and later read by the apply path. That path either writes a demonstration response
 * through DemoSettingDao or sends a BLE packet with retries. processingDone reports completion
 * back to the preset form, and connectionError routes send failures to a single alert.
 */
package com.dordalor.miraapp.ui.activities

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.BaseActivity
import app.base.DialogHelper
import app.base.ScreenNavigator
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.ble.gcs.CommissioningPoller
import app.ble.gcs.PrimeDataPoller
import com.dordalor.miraapp.utils.ApplicationController
import app.databinding.ActivityPresetControlBinding
import demo.DemoSettingDao
import app.duration.DurationFragment
import app.duration.FlowRateFragment
import app.duration.JalveVelFragment
import app.duration.PresetFormFragment
import app.duration.PresetDurationVolumeFragment
import app.duration.PresetFragment
import app.duration.PresetVolumeFragment
import app.duration.RequestPermissionFragment
import app.duration.TemperaturePickerFragment
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.logging.AppLogger
import app.model3.OutletTile
import app.network2.BleIOManager
import app.analytics2.DbPreferenceStore
import app.viewmodel2.ProductViewModel
import app.product.OutletCommands
import app.product.ValveDevice
import app.ble.record.BleRecord
import app.errors.StatusPacket
import uk.co.mirashowers.R
import app.viewmodel.ToggleViewModel

class JalveVelActivity : BaseActivity() {
    /**
     * Set from the "PRODUCT_MODEL" extra. Most handlers dereference it with !!, so they need the
     * extras to have been present.
     */
    private var productModel       : ValveDevice?            = null
    private var extras             : Bundle?                 = null
    /**
     * Guards showHomeDialog so that repeated level-3 status packets do not open a second leave
     * dialog. Both dialog buttons reset it to false.
     */
    private var isDialogShown      : Boolean                 = false
    /**
     * Read by SuccessCallback: true clears the fragment stack and opens HomeActivity, false steps
     * back. Both branches leave it false.
     */
    private var isDeviceConnected  : Boolean                 = false
    /**
     * Counts resends in onRetry. applyPresetSettings sets it to 0 before the first send.
     */
    private var retryCount         : Int                     = 0
    private var preset             : OutletTile?             = null
    /**
     * Queue captured by connectDevice, but only when the device is already connected at that
     * moment. showHomeDialog disconnects it when it is non-null.
     */
    private var connectedDevice    : BleIoQueue?             = null
    /**
     * Read from "UI_PORT". Bundle.getInt returns 0 when the key is missing. The value is forwarded
     * to the preset form.
     */
    private var uiPort             : Int                     = 0
    private var binding            : ActivityPresetControlBinding? = null
    /**
     * Last non-null packet from PrimeDataPoller.statusData. It supplies the set point, the flow
     * level and the raw bytes for the legacy demonstration write.
     */
    private var statusPacket       : StatusPacket?           = null
    /**
     * Last record from PrimeDataPoller.primeData, and it may be null. It supplies the lock flags,
     * the temperature, the on/engaged checks and the raw bytes for the family-1 demonstration
     * write.
     */
    private var deviceState        : BleRecord?        = null
    private var productViewModel   : ProductViewModel?       = null
    /**
     * Set to false only by showControlFragment. Every other show method sets it to true. onKeyDown
     * reads it to decide whether the back key reaches the base handler.
     */
    private var isBackEnabled      : Boolean                 = true
    /**
     * Starts as an empty list. It is replaced by the "PRESET_LIST" extra, which can make it null,
     * and by each non-null list from presetListLive.
     */
    private var presetList: ArrayList<OutletTile>? = ArrayList()
    /**
     * Activity-scoped view model. Its presetsUpdated, dialogVisible and refreshing flags drive the
     * preset form result and the temperature error dialogs.
     */
    private val presetViewModel: ToggleViewModel by viewModels()
    /**
     * The previous packet's hasSensor value. It lets onPresetStatusChanged react only to a change
     * from false to true.
     */
    private var hadSensor: Boolean = false


    /**
     * Because the flag lives in the companion object, it is shared by every instance of this
     * activity. It is set before a reconnect and cleared once polling reports active.
     */
    companion object Constants {
        private val reEstablishConnection                  = MutableLiveData(false)
    }

    /**
     * Receives the control fragment's editLockEvent. False and null are ignored. Precondition:
     * productModel and its typeValue must be non-null.
     */
    private fun handleProductControlResult(isEditLocked: Boolean?) {
        if (isEditLocked == true) {
            // uiType 73 and 74 open ProductControlActivity with the product. Every other type
            // stores "FALSE" and steps back.
            val uiType = productModel!!.typeValue!!.uiTypeId

            val isColdBoostCase = uiType == 73 || uiType == 74

            if (!isColdBoostCase) {
                DbPreferenceStore.putString(this, "IS_FROM_PRESET_CONTROL", "FALSE")
                finishToPrevious()
                return
            }

            val bundle = Bundle().apply {
                putParcelable("PRODUCT_MODEL", productModel)
                // The string preference and the bundle boolean carry the same flag, so the next
                // screen can read it from either place.
                DbPreferenceStore.putString(this@JalveVelActivity, "IS_FROM_PRESET_CONTROL", "TRUE")
                putBoolean("IS_FROM_PRESET_CONTROL", true)
            }


            startScreen(this, ProductControlActivity::class.java, bundle)
        }
    }

    /**
     * Receives backLockEvent. Unlike handleProductControlResult, it has no type check. It always
     * opens ProductControlActivity and also stores IS_COLD_BOOST_RUNNING as "TRUE".
     */
    private fun handleColdBoostResult(isEditLocked: Boolean?) {
        if (isEditLocked == true) {
            val bundle = Bundle().apply {
                putParcelable("PRODUCT_MODEL", productModel)
                DbPreferenceStore.putString(this@JalveVelActivity, "IS_FROM_PRESET_CONTROL", "TRUE")
                DbPreferenceStore.putString(this@JalveVelActivity, "IS_COLD_BOOST_RUNNING", "TRUE")
                putBoolean("IS_FROM_PRESET_CONTROL", true)
            }
            startScreen(this, ProductControlActivity::class.java, bundle)
        }
    }
    /**
     * Set to true when an apply finishes: after a demonstration write, a BLE success, or the check
     * that finds nothing to send. onPresetCreateReset consumes it.
     */
    private val processingDone                         = MutableLiveData(false)
    /**
     * Has no initial value, so observers receive nothing until it is first set. onConnectionError
     * sets it back to false after handling it.
     */
    private val connectionError                        = MutableLiveData<Boolean>()
    /**
     * Receives the control fragment's errorPreset. It unpins the preset and attaches the current
     * product before opening the form. A null preset does nothing.
     */
    private fun onPresetSelected(preset: OutletTile?) {
        preset?.apply {
            isPinned = false
            product = productModel
            showPresetCreateFragment(this, this@JalveVelActivity.presetList)
        }
    }

    /**
     * Resets every PRESET_* preference to an empty string so the form starts without earlier
     * choices. It then wires each of the form's LiveData events to a handler, and replaces the
     * container content without a back-stack entry.
     */
    private fun showPresetCreateFragment(model: OutletTile?, presetList: ArrayList<OutletTile>?) {
        isBackEnabled = true
        val presetCreateFragment = PresetFormFragment()
        // Cleared before the observer below is added. LiveData hands its current value to a new
        // observer, so a leftover true would immediately start the edit.
        processingDone.value = false
        DbPreferenceStore.putString(ApplicationController.context, "PRESET_SELECTED", "")
        DbPreferenceStore.putString(ApplicationController.context, "PRESET_TEMPERATURE", "")
        DbPreferenceStore.putString(ApplicationController.context, "PRESET_FLOW", "")
        DbPreferenceStore.putString(ApplicationController.context, "PRESET_DURATION", "")
        DbPreferenceStore.putString(ApplicationController.context, "PRESET_VOLUME_VALUE", "")
        DbPreferenceStore.putString(ApplicationController.context, "PRESET_IMAGE", "")
        DbPreferenceStore.putString(ApplicationController.context, "PRESET_OUTLET", "")

        presetCreateFragment.title.observe(this) {
            onPresetNameEntered(it)
        }

        presetCreateFragment.finishPage.observe(this) {
            onSaveBackRequested(it)
        }

        presetCreateFragment.flowLimiting.observe(this) {
            onFlowRateRequested(it)
        }

        presetCreateFragment.durationClicked.observe(this) {
            onDurationRequested(it)
        }

        presetCreateFragment.volumeClicked.observe(this) {
            onVolumeRequested(it)
        }

        presetCreateFragment.isLoading.observe(this) {
            onApplySettingRequested(it)
        }

        presetCreateFragment.outlet2Selected.observe(this) {
            onTemperatureRequested(it)
        }

        presetCreateFragment.presetSaved.observe(this) {
            onPresetSaved(it)
        }

        presetCreateFragment.presetDeleted.observe(this) {
            onPresetDeleted(it)
        }

        // presetsUpdated true means the view model has stored the settings. The handler shows a
        // toast and leaves the screen.
        presetViewModel.getPresetsUpdated().observe(this) {
            onPresetSettingsUpdated(presetCreateFragment, this, it)
        }

        processingDone.observe(this) {
            onPresetCreateReset(presetCreateFragment,it)
        }

        // The form receives the preset, the port and the list. The list may be null when the
        // extras had none.
        val bundle = Bundle().apply {
            putParcelable("PRESET_MODEL", model)
            putInt("UI_PORT", uiPort)
            putParcelableArrayList("PRESET_LIST", presetList)
        }
        ScreenNavigator.replaceFragment(
            fragmentManager = supportFragmentManager,
            container = R.id.fragment_container,
            fragment = presetCreateFragment,
            addToBackStack = false,
            tag = "PRESET_CREATE_FRAGMENT",
            bundle = bundle
        )
    }

    /**
     * The trim predicate removes every character up to the space, which includes control
     * characters. For example, "  " becomes empty and is ignored. A null name gives null,
     * isNullOrEmpty returns true, and nothing happens.
     */
    private fun onPresetNameEntered(name: String?) {
        if (!name?.trim { it <= ' ' }.isNullOrEmpty()) {
            showDurationVolumeFragment(name)
        }
    }

    /**
     * Takes the activity as a parameter, although the caller always passes this same instance.
     * Only a true value acts.
     */
    private fun onPresetSettingsUpdated(presetCreateFragment: PresetFormFragment, activity: JalveVelActivity, updated: Boolean?) {
        if (updated == true) {
            presetViewModel.setPresetsUpdated(false)
            presetCreateFragment.isLoading.value = false
            activity.showToast(ApplicationController.context!!.getString(R.string.setting_have_been_updated))
            // Back on the presets tab the list is read again, as after "back to presets".
            DbPreferenceStore.putString(ApplicationController.context, "IS_FROM_EDIT", "TRUE")
            activity.finishToPrevious()
        }
    }

    private fun onSaveBackRequested(isSaved: Boolean?) {
        if (isSaved == true) {
            finishToPrevious()
        }
    }

    /**
     * This and the next handlers follow one rule: only true acts, while false and null are
     * ignored. Each one opens the matching settings fragment on the back stack, so back returns to
     * the form.
     */
    private fun onTemperatureRequested(isConfirmed: Boolean?) {
        if (isConfirmed == true) {
            showTemperatureFragment()
        }
    }

    private fun onFlowRateRequested(isDurationEnabled: Boolean?) {
        if (isDurationEnabled == true) {
            showFlowRateFragment()
        }
    }

    private fun onDurationRequested(isVolumeEnabled: Boolean?) {
        if (isVolumeEnabled == true) {
            showDurationFragment()
        }
    }

    private fun onVolumeRequested(isOutletChangeRequested: Boolean?) {
        if (isOutletChangeRequested == true) {
            showVolumeFragment()
        }
    }

    /**
     * The form's presetSaved true opens a two-button dialog. PresetSavedCallback decides whether
     * the user returns to the presets or goes home.
     */
    private fun onPresetSaved(isSettingsSaved: Boolean?) {
        if (isSettingsSaved == true) {
            DialogHelper.showConfirmDialog(
                this,
                resources.getString(R.string.success_your_preset_is_saved),
                "",
                resources.getString(R.string.back_to_presets),
                resources.getString(R.string.back_to_home),
                true,
                PresetSavedCallback()
            )
        }
    }

    /**
     * Mirrors onPresetSaved for a deletion, using PresetDeletedCallback.
     */
    private fun onPresetDeleted(isOutletConfirmed: Boolean?) {
        if (isOutletConfirmed == true) {
            DialogHelper.showConfirmDialog(
                this,
                resources.getString(R.string.success_your_preset_is_deleted),
                "",
                resources.getString(R.string.back_to_presets),
                resources.getString(R.string.back_to_home),
                true,
                PresetDeletedCallback()
            )
        }
    }

    /**
     * The form's isLoading true asks for confirmation. Only the positive button, through
     * ApplySettingCallback, runs applyPresetSettings.
     */
    private fun onApplySettingRequested(isDurationConfirmed: Boolean?) {
        if (isDurationConfirmed == true) {
            DialogHelper.showOptionDialog(
                this,
                resources.getString(R.string.apply_setting),
                resources.getString(R.string.apply_setting_desc),
                null,
                null,
                ApplySettingCallback()
            )
        }
    }

    /**
     * Runs when processingDone turns true. It stops the form's loading state and clears
     * presetsUpdated before asking the form to commit.
     */
    private fun onPresetCreateReset(presetCreateFragment: PresetFormFragment, isProcessingDone: Boolean?) {
        if (isProcessingDone == true) {
            presetViewModel.setPresetsUpdated(false)
            presetCreateFragment.isLoading.value = false
            // The settings are applied: the form now commits the preset.
            presetCreateFragment.startEdit.value = true
        }
    }

    /**
     * Pushed on the back stack, so back returns to the form. The entered name travels under
     * "PRESET" together with the product.
     */
    private fun showDurationVolumeFragment(presetName: String?) {
        isBackEnabled = true
        val presetDurationVolumeFragment = PresetDurationVolumeFragment()
        presetDurationVolumeFragment.presetSelected.observe(this, this::onDurationVolumeSet)

        val bundle = Bundle()
        bundle.apply {
            putParcelable("PRODUCT_MODEL", productModel)
            putString("PRESET", presetName)
        }
        ScreenNavigator.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            presetDurationVolumeFragment,
            addToBackStack = true,
            tag = "PRESET_SET_DURATION_VOlUME",
            bundle = bundle
        )
    }

    /**
     * presetSelected true leaves this step through the back handling.
     */
    private fun onDurationVolumeSet(isPresetSelected: Boolean?) {
        if (isPresetSelected == true) {
            finishToPrevious()
        }
    }

    /**
     * The PresetFragment is created only so its presetListLive and readyLive can be observed. This
     * method does not add it to the container.
     */
    private fun observePresetFragment() {
        val preset = PresetFragment()
        preset.presetListLive.observe(this, this::onPresetListLoaded)
        preset.readyLive.observe(this) { onPresetFragmentError(preset, it) }
    }

    /**
     * Despite the parameter name, readyLive true is treated as a failure and shows the generic
     * error alert.
     */
    private fun onPresetFragmentError(preset: PresetFragment, isReady: Boolean?) {
        if (isReady == true) {
            DialogHelper.showAlertDialog(
                this,
                resources.getString(R.string.alert_error),
                resources.getString(R.string.alert_error_desc),
                DismissCallback()
            )
            // Cleared after the dialog, so the same true value is not delivered again.
            preset.readyLive.value = false
        }
    }

    /**
     * A null list keeps the list already held.
     */
    private fun onPresetListLoaded(presetList: ArrayList<OutletTile>?) {
        presetList?.let {
            this.presetList = it
        }
    }

    private fun showTemperatureFragment() {
        isBackEnabled = true
        val temperature = TemperaturePickerFragment()
        temperature.finishPage.observe(this, this::onTemperatureSet)
        temperature.resetPreset.observe(this, this::onTemperatureSaved)
        // The fragment reports a failed write and a timeout through the screen's shared view model.
        presetViewModel.getDialogVisible().removeObservers(this)
        presetViewModel.getRefreshing().removeObservers(this)
        presetViewModel.getDialogVisible().observe(this, this::onConnectionErrorTemp)
        presetViewModel.getRefreshing().observe(this, this::onTemperatureError)

        val bundle = Bundle()
        bundle.apply {
            // "OUTLET_MODEL" is sent explicitly as null, so the fragment works from the product
            // alone.
            putSerializable("OUTLET_MODEL", null)
            putParcelable("PRODUCT_MODEL", productModel)
        }
        ScreenNavigator.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            temperature,
            addToBackStack = true,
            tag = "TEMPERATURE_FRAGMENT",
            bundle = bundle
        )
    }

    private fun onTemperatureSet(isSaving: Boolean?) {
        if (isSaving == true) {
            finishToPrevious()
        }
    }

    /**
     * resetPreset true shows the saved message. SuccessCallback then steps back or goes home.
     */
    private fun onTemperatureSaved(isProcessing: Boolean?) {
        if (isProcessing == true) {
            DialogHelper.showInfoDialog(
                this,
                resources.getString(R.string.temperature_saved_successfully),
                SuccessCallback()
            )
        }
    }

    /**
     * A dialogVisible true shows an alert whose button only closes the dialog, so the user stays
     * on the temperature fragment.
     */
    private fun onConnectionErrorTemp(isSaved: Boolean?) {
        if (isSaved == true) {
            DialogHelper.showAlertDialog(this,
                resources.getString(R.string.temperature_error),
                resources.getString(R.string.temperature_not_saved),
                DismissCallback()
            )
        }
    }

    /**
     * A refreshing true shows the same text, but its button also steps back, through
     * ErrorExitCallback.
     */
    private fun onTemperatureError(isDone: Boolean?) {
        if (isDone == true) {
            DialogHelper.showAlertDialog(this,
                resources.getString(R.string.temperature_error),
                resources.getString(R.string.temperature_not_saved),
                ErrorExitCallback()
            )
        }
    }

    /**
     * saveCompleted true steps back to the previous fragment.
     */
    private fun showVolumeFragment() {
        isBackEnabled = true
        val volume = PresetVolumeFragment()
        volume.saveCompleted.observe(this, this::onVolumeSaved)

        val bundle = Bundle().apply {
            putParcelable("PRODUCT_MODEL", productModel)
        }
        ScreenNavigator.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            volume,
            addToBackStack = true,
            tag = "PRESET_VOlUME",
            bundle = bundle
        )
    }

    private fun onVolumeSaved(isVolumeSaved: Boolean?) {
        if (isVolumeSaved == true) {
            finishToPrevious()
        }
    }

    /**
     * Demonstration mode is matched against the exact string "TRUE". Family 1 builds from
     * deviceState, and any other family builds from statusPacket. Outside demonstration mode,
     * family 1 skips the send when the device is neither running nor engaged. Example: isOn true,
     * primaryValue 0, secondaryValue 0 and isEngaged false finish at once with processingDone.
     * Engaged, or running with either value above 0, sends. A null state, or any other family,
     * always sends.
     */
    private fun applyPresetSettings() {
        if(OutletCommands.getDemonstrationMode() == "TRUE"){
            if (productModel!!.familyInfo!!.getFamilyValue() == 1) {
                sendPresetDataV2()
            } else {
                sendLegacyPresetData()
            }
        } else{
           // Nothing to send when the device is neither running nor engaged
           val state = deviceState
           if ((productModel!!.familyInfo!!.getFamilyValue() == 1) && state != null && !((state.isOn && state.primaryValue > 0) || (state.isOn && state.secondaryValue > 0)) && !state.isEngaged) {
               processingDone.value = true
               return
           }
            retryCount = 0
            sendSetTemperatureCommand()
        }
    }
    /**
     * The layout is bound after readIntentExtras. The manager is null when there was no product.
     */
    private fun setupBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_preset_control)
        productViewModel = productModel?.let { ProductViewModel(it) }
        binding!!.setManager(productViewModel)
        binding!!.executePendingBindings()
    }

    /**
     * bluetoothReceiver and appSession are forced non-null, so both must already exist when
     * onCreate reaches this point. Each source maps to one handler.
     */
    private fun observeViewModels() {
        connectionError.observe(this, this::onConnectionError)
        bluetoothReceiver!!.stateLiveData.observe(this, this::onConnectionStateChanged)
        appSession!!.statusLiveData.observe(this, this::onDeviceStatusChanged)
        PrimeDataPoller.pollingActive.observe(this, this::onReEstablishConnection)
        PrimeDataPoller.statusData.observe(this, this::onPresetStatusChanged)
        PrimeDataPoller.primeData.observe(this, this::onDeviceStateChanged)
    }

    /**
     * The flag is set back to false first, so the same failure is handled once. Open progress
     * dialogs are closed before the alert. No alert appears when currentActivity is null.
     */
    private fun onConnectionError(isConnectionFailed: Boolean?) {
        if (isConnectionFailed == true) {
            connectionError.value = false
            dismissInitialisationDialog()
            dismissProgressDialog()
            currentActivity?.let {
                DialogHelper.showAlertDialog(
                    it,
                    resources.getString(R.string.alert_error),
                    resources.getString(R.string.alert_error_desc),
                    DismissCallback()
                )
            }
        }
    }

    /**
     * The extra "&& true" does not change the result, so this passes whether the fragment back
     * stack has entries. A false state opens the permission fragment, passing true.
     */
    private fun onConnectionStateChanged(shouldReconnect: Boolean?) {
        if (shouldReconnect == true) {
            handleBluetoothState(supportFragmentManager.backStackEntryCount != 0 && true)
        } else {
            requestBluetoothPermission(true)
        }
    }

    /**
     * Only status 4 is handled, and only while the adapter and the network are both enabled. Its
     * positive button finishes the activity, and its negative button does nothing.
     */
    private fun onDeviceStatusChanged(connectionStatus: Int) {
        if (connectionStatus == 4) {
            if (permissionManager!!.isAdapterEnabled && isNetworkEnabled) {
                dismissInitialisationDialog()
                dismissProgressDialog()
                DialogHelper.showAlertDialog(
                    this,
                    resources.getString(R.string.alert_error),
                    resources.getString(R.string.alert_error_desc),
                    object : DialogHelper.AlertListener {
                        override fun onNegative(dialogTag: String) {
                        }

                        override fun onPositive(buttonTag: String) {
                            finish()
                        }
                    })
            }
        }
    }

    /**
     * Acts only when polling reports active and a reconnect from this class is pending. It then
     * closes the progress dialog opened by connectDevice and clears the pending flag.
     */
    private fun onReEstablishConnection(isPolling: Boolean?) {
        if (isPolling == true && reEstablishConnection.value!!) {
            AppLogger.verbose("dismissProgressDialog: reEstablishConnection ")

            dismissProgressDialog()
            reEstablishConnection.value = false
        }
    }

    /**
     * The packet is cached first, so apply can use it even when its level matches no branch. Level
     * 0 shows the initialisation dialog, 1 clears dialogs, 2 shows the firmware dialog, 3 offers
     * the leave dialog once, and 4 opens PrimingModeActivity. Other levels change no dialog. The
     * bundle is used only for level 4.
     */
    private fun onPresetStatusChanged(statusPacket: StatusPacket?) {
        statusPacket?.let {
            val bundle = Bundle()

            statusPacket.let {
                this.statusPacket = it
            }
            when (statusPacket.level) {
                0 -> {
                    dismissFirmwareUpgradeDialog()

                    showInitialisationDialog()
                }

                1 -> {
                    dismissInitialisationDialog()
                    dismissFirmwareUpgradeDialog()
                }

                2 -> {
                    dismissInitialisationDialog()

                    showFirmwareDialog()
                }

                3 -> {
                    dismissInitialisationDialog()
                    dismissFirmwareUpgradeDialog()
                    if (!isDialogShown) {
                        showHomeDialog()
                    }
                }

                4 -> {
                    dismissInitialisationDialog()
                    dismissFirmwareUpgradeDialog()

                    bundle.putParcelable("PRODUCT_MODEL", productModel)
                    bundle.putBoolean("IS_NAVIGATE_FROM_SETTING", false)
                    startScreen(this, PrimingModeActivity::class.java, bundle)
                }
            }

            // Example: hadSensor false and a packet with hasSensor true show the dialog. A
            // following true packet does not. A false packet and then a true one show it again.
            if(statusPacket.hasSensor && statusPacket.hasSensor != hadSensor){
                showHotTooLowDialog()
            }
            hadSensor = statusPacket.hasSensor
        }
    }

    private fun onDeviceStateChanged(deviceState: BleRecord?) {
        this.deviceState = deviceState

    }

    /**
     * With the adapter on, it marks a reconnect as pending, starts the connection and steps back.
     * The parameter is used only when the adapter is off.
     */
    private fun handleBluetoothState(hasActiveScreen: Boolean) {
        if (permissionManager!!.isAdapterEnabled) {
            reEstablishConnection.value = true
            connectDevice()
            finishToPrevious()
        } else {
            requestBluetoothPermission(hasActiveScreen)
        }
    }

    /**
     * The progress dialog stays open until onReEstablishConnection or an error dismisses it.
     * appSession is replaced by the manager instance before reconnecting. connectedDevice is
     * updated only if the device already reports as connected right after the reconnect call.
     */
    private fun connectDevice() {
        showProgressDialog(getString(R.string.please_wait))
        appSession = BleIOManager.getInstance(this)
        appSession!!.reconnect(productModel, 2)
        if (appSession!!.isDeviceConnected(productModel!!.hostAddress)) {
            connectedDevice = appSession!!.getQueue(productModel!!.hostAddress)
        }
    }


    /**
     * Goes through the normal back handling. From a stacked fragment this returns to the previous
     * fragment, and from a screen with no back-stack entry it closes the activity.
     */
    private fun finishToPrevious() {
        onBackPressed()
    }

    /**
     * Acts only when the adapter is off, by showing the permission fragment without the flag.
     */
    private fun checkDeviceConnection(hasActiveScreen: Boolean) {
        if (!permissionManager!!.isAdapterEnabled) {
            requestBluetoothPermission(hasActiveScreen)
        }
    }

    /**
     * Builds a comma-separated string of signed decimal byte values. For example, bytes 5 and 7
     * give "5,7,". Index 18 is written as "0,". The last byte is appended without a comma. The
     * when branches are tested in order, so index 18 takes the "0," branch even when it is the
     * last byte. Precondition: statusPacket and its rawData are non-null.
     */
    private fun sendLegacyPresetData() {
        val rawData = statusPacket!!.rawData!!
        var hexValue = ""

        rawData.forEachIndexed { index, byte ->
            hexValue += when (index) {
                18 -> "0,"
                rawData.size - 1 -> byte
                else -> "${byte.toInt()},"
            }
        }

        val demoSettingDao = DemoSettingDao(ApplicationController.context)

        // With one outlet, only row "0" is updated. Otherwise rows "0" and "1" both receive the
        // same string.
        if (productModel!!.outletNumber==1) {


            demoSettingDao.updateResponse(
                hexValue,
                productModel!!.hostAddress!!,
                "0",
                "26"
            )
        } else {

            demoSettingDao.updateResponse(
                hexValue,
                productModel!!.hostAddress!!,
                "0",
                "26"
            )
            demoSettingDao.updateResponse(
                hexValue,
                productModel!!.hostAddress!!,
                "1",
                "26"
            )
        }
        // Completes the apply without any BLE traffic, which lets the form commit straight away.
        processingDone.value = true
    }
    /**
     * Uses the same format as the legacy builder, but takes deviceState's raw bytes and writes
     * indices 8 and 9 as "0,". An empty array gives "". A one-byte array gives just that byte.
     * Precondition: deviceState and its rawData are non-null.
     */
    private fun sendPresetDataV2() {
        val rawData = deviceState!!.rawData!!
        var hexValue = ""

        rawData.forEachIndexed { index, byte ->
            when (index) {
                8, 9 -> {
                    // If 8th or 9th index, replace with 0
                    if (index == 8) hexValue += "0,"
                    if (index == 9) hexValue += "0,"
                }
                rawData.size - 1 -> {
                    // Last element, add directly without comma
                    hexValue += byte
                }
                else -> {
                    // General case, add with a comma
                    hexValue += "${byte.toInt()},"
                }
            }
        }

        val demoSettingDao = DemoSettingDao(ApplicationController.context)

        demoSettingDao.updateResponse(
            hexValue,
            productModel!!.hostAddress!!,
            "0",
            "26"
        )
        processingDone.value = true
    }


    private fun readIntentExtras() {
        extras = intent.extras
        extras?.let {
            productModel = it.getParcelable("PRODUCT_MODEL")
            preset = it.getParcelable("PRESET_MODEL")
            presetList = it.getParcelableArrayList("PRESET_LIST")
            uiPort = it.getInt("UI_PORT")
            // The control fragment is shown only when extras exist (a new preset, pinned by the
            // preset list, opens the create form). Without them the activity finishes, but
            // onCreate still runs the later setup steps with productModel null.
            if (preset?.isPinned == true) showPresetCreateFragment(preset, presetList) else showControlFragment()
        } ?: finish()
    }

    /**
     * Closes any open dialog, then writes the request key into the launch extras and hands that
     * same bundle to the permission fragment. The flag goes in the fourth position, which other
     * calls name addToBackStack. Precondition: extras are non-null.
     */
    private fun requestBluetoothPermission(shouldAnimate: Boolean) {
        DialogHelper.dismissDialog()
        val fragment = RequestPermissionFragment()
        fragment.bluetoothPermission.observe(this, this::onPermissionResult)
        extras!!.putString("REQUEST_PERMISSION", "REQUEST_BLUETOOTH")
        ScreenNavigator.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            fragment,
            shouldAnimate,
            "REQUEST_PERMISSION",
            extras
        )
    }

    /**
     * Unlike handleBluetoothState, a granted permission reconnects without stepping back. If the
     * adapter is still off, enableBluetooth is asked instead.
     */
    private fun onPermissionResult(isPermissionGranted: Boolean?) {
        if (isPermissionGranted == true) {
            if (permissionManager!!.isAdapterEnabled) {
                reEstablishConnection.value = true
                connectDevice()
            } else {
                enableBluetooth()
            }
        }
    }

    /**
     * confirmEvent steps back, and cancelEvent shows the saved message. The tag is the same one
     * the temperature and flow fragments use.
     */
    private fun showDurationFragment() {
        isBackEnabled = true
        val duration = DurationFragment()
        duration.confirmEvent.observe(this, this::onDurationFragmentDone)
        duration.cancelEvent.observe(this, this::onDurationSaved)

        val bundle = Bundle().apply {
            putSerializable("OUTLET_MODEL", null)
            putParcelable("SETTING_MODEL", null)
            putParcelable("PRODUCT_MODEL", productModel)
        }
        ScreenNavigator.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            duration,
            addToBackStack = true,
            tag = "TEMPERATURE_FRAGMENT",
            bundle = bundle
        )
    }

    private fun onDurationFragmentDone(isConfirmed: Boolean?) {
        if (isConfirmed == true) {
            finishToPrevious()
        }
    }

    private fun onDurationSaved(isSaved: Boolean?) {
        if (isSaved == true) {
            DialogHelper.showInfoDialog(
                this,
                resources.getString(R.string.duration_saved_successfully),
                SuccessCallback()
            )
        }
    }

    /**
     * Negative: disconnects the captured queue, if there is one, then starts HomeActivity.
     * NEW_TASK with CLEAR_TASK clears the existing task first. Positive: adds the product to the
     * launch extras and opens ErrorCodeActivity with them.
     */
    private fun showHomeDialog() {
        isDialogShown = true
        DialogHelper.showLeaveDialog(this, object : DialogHelper.AlertListener {
            override fun onNegative(dialogTag: String) {
                isDialogShown = false
                connectedDevice?.let {
                    appSession!!.disconnect(it)
                }
                val homeIntent = Intent(currentActivity, HomeActivity::class.java)
                homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                this@JalveVelActivity.startActivity(homeIntent)

            }

            override fun onPositive(buttonTag: String) {
                isDialogShown = false
                extras!!.putParcelable("PRODUCT_MODEL", productModel)
                startScreen(currentActivity!!, ErrorCodeActivity::class.java, extras)
            }
        })
    }

    /**
     * The navigate-back event steps back, and the saved event shows the flow message followed by
     * SuccessCallback.
     */
    private fun showFlowRateFragment() {
        isBackEnabled = true
        val flowRate = FlowRateFragment()
        flowRate.getNavigateBackLiveData().observe(this, this::onFlowRateFragmentDone)
        flowRate.getPresetSavedLiveData().observe(this, this::onFlowRateSaved)

        val bundle = Bundle().apply {
            putSerializable("OUTLET_MODEL", null)
            putParcelable("PRODUCT_MODEL", productModel)
        }
        ScreenNavigator.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            flowRate,
            addToBackStack = true,
            tag = "TEMPERATURE_FRAGMENT",
            bundle = bundle
        )
    }

    private fun onFlowRateFragmentDone(isDone: Boolean?) {
        if (isDone == true) {
            finishToPrevious()
        }
    }

    private fun onFlowRateSaved(isSaved: Boolean?) {
        if (isSaved == true) {
            DialogHelper.showInfoDialog(
                this,
                resources.getString(R.string.flow_rate_saved_successfully),
                SuccessCallback()
            )
        }
    }

    /**
     * Disables the back key while the control view is shown. Its three events lead to
     * ProductControlActivity or to the preset form. No back-stack entry is added.
     */
    private fun showControlFragment() {
        isBackEnabled = false
        val control = JalveVelFragment()
        control.editLockEvent.observe(this, this::handleProductControlResult)
        control.backLockEvent.observe(this, this::handleColdBoostResult)
        control.errorPreset.observe(this, this::onPresetSelected)

        val bundle = Bundle().apply {
            putParcelable("PRODUCT_MODEL", productModel)
            putParcelable("PRESET_MODEL", preset)
        }
        ScreenNavigator.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            control,
            addToBackStack = false,
            tag = "PRESET_CONTROL_FRAGMENT",
            bundle = bundle
        )
    }

    /**
     * Scales the values before sending. Example: a record temperature of 38 gives 380, a set point
     * of 40 gives 400, and a flow level of 3 gives 12. Without a status packet, both the set point
     * and the flow are 0. Without a record, both locks are false and the temperature is 0.
     */
    fun sendSetTemperatureCommand() {

        val isTempLock = deviceState?.let { it.isTemperatureLocked } ?: false
        val isFlowLock = deviceState?.let { it.isFlowLocked } ?: false

        val temperatureToSet = deviceState?.temperature?.times(10) ?: 0
        var currentTemperature = 0
        var flowRate = 0
        statusPacket?.let {
            currentTemperature = it.temperatureSetPoint * 10

            AppLogger.verbose("newSetTemperature : $currentTemperature")

            flowRate = it.flowLevel * 4

            AppLogger.verbose("newSetFlow : $flowRate")
        }
        // If no queue exists for the host address, nothing is sent, and connectionError is set.
        if (appSession!!.getQueue(productModel!!.hostAddress) != null) {
            val connectedQueue = appSession!!.getQueue(productModel!!.hostAddress)
            if (connectedQueue != null) {
                BleCommands.sendPacket(productModel!!,
                    connectedQueue, object : BleCallbacks.PacketCallback {
                        override fun onPacketReceived(
                            characteristic: BluetoothGattCharacteristic?,
                            packet: BlePacket
                        ) {
                            // On success, processingDone reaches onPresetCreateReset and the form
                            // commits. An error or a timeout raises the shared connection alert
                            // instead.
                            if (!packet.isError && !packet.isTimeout) {
                                AppLogger.verbose("success : ${packet.data!!.size}")
                                processingDone.value = true
                            } else {
                                connectionError.value = true
                            }
                        }

                        override fun onRetry() {
                            // retryCount is reset when an apply starts, so retries are
                            // counted per apply. Sends happen on
                            // counts 0 and 1, and the third onRetry reports a connection error.
                            if (retryCount <= 1) {
                                retryCount++
                                sendSetTemperatureCommand()
                            } else {
                                connectionError.value = true
                            }
                        }
                    },
                    isTempLock,
                    isFlowLock,
                    false,
                    false,
                    temperatureToSet,
                    0,
                    0,
                    productModel!!.slotNumber,
                    productModel!!.keyCode,
                    1,
                    currentTemperature,
                    flowRate,
                    0
                )
            }
        } else {
            connectionError.value = true
        }
    }

    /**
     * Extras are read first, so productModel exists before the binding and the observers use it.
     * The final check only asks for Bluetooth when the adapter is off.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntentExtras()
        setupBinding()
        observeViewModels()
        observePresetFragment()
        checkDeviceConnection(false)
    }

    /**
     * The receivers owned by the base class are unregistered before super.onDestroy, and
     * commissioning polling stops afterwards.
     */
    override fun onDestroy() {
        unregisterReceiver(bluetoothReceiver)
        unregisterReceiver(locationReceiver)
        super.onDestroy()
        CommissioningPoller.stopPolling()
    }

    /**
     * While back is disabled, the back key returns false without reaching super.onKeyDown, so the
     * base handling never sees it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK && !isBackEnabled) false else super.onKeyDown(keyCode, event)
    }

    /**
     * A nested class rather than an inner one, so it holds no reference to the activity. Its
     * positive button only closes the dialog.
     */
    private class DismissCallback : DialogHelper.AlertListener {
        override fun onNegative(dialogTag: String) {}
        override fun onPositive(buttonTag: String) {
            DialogHelper.dismissDialog()

        }
    }

    /**
     * Closes the dialog and then either clears the fragment stack and goes home, or steps back,
     * depending on isDeviceConnected.
     */
    private inner class SuccessCallback : DialogHelper.AlertListener {
        override fun onNegative(dialogTag: String) {}
        override fun onPositive(buttonTag: String) {
            DialogHelper.dismissDialog()
            if (isDeviceConnected) {
                clearFragmentStack(supportFragmentManager)
                currentActivity?.let {
                    startScreenAndFinish(it, HomeActivity::class.java, null)
                }
                isDeviceConnected = false
            } else {
                isDeviceConnected = false
                finishToPrevious()
            }
        }
    }

    private inner class ErrorExitCallback : DialogHelper.AlertListener {
        override fun onNegative(dialogTag: String) {}
        override fun onPositive(buttonTag: String) {
            DialogHelper.dismissDialog()
            finishToPrevious()
        }
    }

    /**
     * Negative sets ProductControlActivity's view state and finishes the activity directly.
     * Positive marks IS_FROM_EDIT. Family 1 then steps back twice. A product whose uiTypeId is in
     * its feature codes pops one fragment and steps back. Any other product steps back once.
     */
    private inner class PresetSavedCallback : DialogHelper.AlertListener {
        override fun onNegative(dialogTag: String) {
            ProductControlActivity.viewStateAccessor.getViewState().value = true
            finish()
        }

        override fun onPositive(buttonTag: String) {
            DbPreferenceStore.putString( ApplicationController.context, "IS_FROM_EDIT", "TRUE")

            if (productModel!!.familyInfo!!.getFamilyValue() == 1) {
                finishToPrevious()
            } else if (productModel!!.feature!!.getUiTypeCodes().contains(productModel!!.typeValue!!.uiTypeId)) {
                supportFragmentManager.popBackStack()
            }
            finishToPrevious()
        }
    }

    /**
     * Negative matches PresetSavedCallback. Positive marks IS_FROM_EDIT and steps back once for
     * every family.
     */
    private inner class PresetDeletedCallback : DialogHelper.AlertListener {
        override fun onNegative(dialogTag: String) {
            ProductControlActivity.viewStateAccessor.getViewState().value = true
            finish()
        }
        override fun onPositive(buttonTag: String) {
            DbPreferenceStore.putString( ApplicationController.context, "IS_FROM_EDIT", "TRUE")

            finishToPrevious()
        }
    }

    /**
     * Only the positive button applies the settings. The negative button leaves the form
     * unchanged.
     */
    private inner class ApplySettingCallback : DialogHelper.AlertListener {
        override fun onNegative(dialogTag: String) {
        }

        override fun onPositive(buttonTag: String) {
            applyPresetSettings()
        }
    }
}
