/*
 * Shows an error-handling screen for the valve device passed in the intent and drives its recovery
 * over Bluetooth. onCreate reads the device, binds the layout, and observes adapter state,
 * connection status and the polled status and prime records. The status observer closes the screen
 * once the level is anything but 3, and the prime observer closes it once the code is 1. The
 * error-handling fragment reports user actions through LiveData, and this activity answers them
 * with dialogs. Confirming the apply-setting dialog either sends a diagnostic command built from
 * the last polled records or goes straight to a reset, and the fragment's retry signal disconnects
 * the queue and restarts HomeActivity.
 */
package com.dordalor.miraapp.ui.activities

import android.bluetooth.BluetoothGattCharacteristic
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.ble.gcs.CommissioningPoller
import app.ble.gcs.PrimeDataPoller
import app.network2.BleIOManager
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.record.BleRecord
import app.base.BaseActivity
import app.base.DialogHelper
import app.base.ScreenNavigator
import app.databinding.FabBinding
import app.duration.ErrorHandlingFragment
import app.duration.RequestPermissionFragment
import app.errors.StatusPacket
import app.logging.AppLogger
import app.product.ValveDevice
import app.viewmodel2.ProductHolderViewModel
import uk.co.mirashowers.R

class ErrorCodeActivity : BaseActivity() {

    /**
     * Counts onRetry calls for the current transfer.
     */
    private var retryCount : Int = 0
    private var module               : ValveDevice?       = null
    private var extras               : Bundle?                 = null
    private var connectedDevice      : BleIoQueue?        = null
    private var viewModel    : ProductHolderViewModel?    = null
    private var binding              : FabBinding?             = null
    /**
     * These hold the latest non-null records from PrimeDataPoller. startDataTransfer reads them
     * and uses zero or false for any field whose record is still null.
     */
    private var statusData           : StatusPacket?           = null
    private var primeData            : BleRecord?              = null
    private val errorAlert           = MutableLiveData<Boolean>()
    private val applySettingCancelled       = MutableLiveData<Boolean?>(false)
    /**
     * Set true after a successful packet or when the reset dialog skips the transfer. Its observer
     * forwards true to the fragment's contactUsRequested, and retryRequested sets it back to
     * false.
     */
    private val resetRequested     = MutableLiveData(false)
    private var navigatingHome       : Boolean                 = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before bindLayout, which builds the view model from module. If extras are
        // missing it calls finish(), and onCreate stops there.
        readProductFromIntent()
        if (isFinishing) return
        bindLayout()
        observeViewModels()
        requestBluetoothIfDisabled()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This runs on every destroy, including the finish() paths in readProductFromIntent and in
        // the observers.
        CommissioningPoller.stopPolling()
    }

    private fun readProductFromIntent() {
        extras = intent.extras
        if (extras != null) {
            // If the key is absent, module stays null and bindLayout binds a null view model.
            module = extras!!.getParcelable("PRODUCT_MODEL")
            // Registers the fragment's observers and places it in fragment_container with its own
            // product bundle.
            showErrorHandlingFragment()
        } else {
            finish()
        }
    }

    private fun bindLayout() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_error_code)
        viewModel = if (module == null) null else ProductHolderViewModel(module!!)
        binding!!.setModel(viewModel)
        binding!!.executePendingBindings()
    }

    /**
     * Runs when the adapter reports on. If it is enabled, this sets the shared permission flag and
     * starts connecting; otherwise it shows the permission fragment and passes popBackStack on to
     * replaceFragment.
     */
    private fun requestPermissionIfNeeded(popBackStack: Boolean) {
        if (permissionManager!!.isAdapterEnabled) {
            bluetoothPermissionGranted.value = true
            connectAndLoadDevice()
        } else {
            showBluetoothPermissionFragment(popBackStack)
        }
    }

    private fun observeViewModels() {
        bluetoothReceiver!!.stateLiveData.observe(this) { isEnabled: Boolean? ->
            if (isEnabled == true) {
                // An empty back stack passes false and any entry passes true.
                if (supportFragmentManager.backStackEntryCount == 0) {
                    requestPermissionIfNeeded(false)
                } else {
                    requestPermissionIfNeeded(true)
                }
            } else {
                // Both off and null state show the permission fragment with popBackStack true.
                showBluetoothPermissionFragment(true)
            }
        }
        // The dialog appears for status 4 only while both the adapter and the network are on, and
        // its positive button closes the activity.
        appSession!!.statusLiveData.observe(this) { deviceConnectionStatus: Int ->
            if (deviceConnectionStatus == 4
                    && permissionManager!!.isAdapterEnabled && isNetworkEnabled) {
                DialogHelper.showErrorDialog(this, resources.getString(R.string.alert_error),
                        resources.getString(R.string.alert_error_desc),
                        object : DialogHelper.AlertListener {
                            override fun onPositive(text: String?) {
                                finish()
                            }

                            override fun onNegative(text: String?) {}
                        })
            }
        }
        PrimeDataPoller.statusData.observe(this) {
            if (it != null) {
                statusData = it
                // Any level other than 3 closes the screen, for example level 2.
                if (it.level != 3) {
                    finish()
                }
            }
        }
        PrimeDataPoller.primeData.observe(this) {
            if (it != null) {
                primeData = it
                // A prime record with code 1 closes the screen; other codes only update primeData.
                if (it.code == 1) {
                    finish()
                }
            }
        }
    }

    private fun connectAndLoadDevice() {
        showProgressDialog(getString(R.string.please_wait))
        // Replaces appSession with the BleIOManager instance for this activity before
        // reconnecting.
        appSession = BleIOManager.getInstance(this@ErrorCodeActivity)
        appSession!!.let {
            it.setConnectionAborted(false)
            it.reconnect(module, 2)
            // The queue is captured only if the device is already connected at this point.
            // Otherwise it is looked up when the reset succeeds.
            if (it.isDeviceConnected(module!!.hostAddress)) {
                connectedDevice = it.getQueue(module!!.hostAddress)
            }
        }
    }

    private fun requestBluetoothIfDisabled() {
        // At start only an off adapter shows the permission fragment, with popBackStack false.
        if (!permissionManager!!.isAdapterEnabled) {
            showBluetoothPermissionFragment(false)
        }
    }

    private fun showBluetoothPermissionFragment(popBackStack: Boolean) {
        // Closes any open dialog before the fragment takes the container.
        DialogHelper.dismissDialog()
        val fragment = RequestPermissionFragment()
        // Each new fragment gets its own observer. On a grant it either connects at once or asks
        // to enable the adapter.
        fragment.bluetoothPermission.observe(this) { isGranted: Boolean ->
            if (isGranted) {
                if (permissionManager!!.isAdapterEnabled) {
                    bluetoothPermissionGranted.value = true
                    connectAndLoadDevice()
                } else {
                    enableBluetooth()
                }
            }
        }
        // Adds the request key to the intent extras and passes that same bundle as the fragment's
        // arguments. extras is non-null here because onCreate returns early when it is null.
        extras!!.putString("REQUEST_PERMISSION", "REQUEST_BLUETOOTH")
        ScreenNavigator.helper.replaceFragment(
            supportFragmentManager, R.id.fragment_container,
            fragment, popBackStack, "REQUEST_PERMISSION", extras
        )
    }

    private fun showErrorHandlingFragment() {
        val errorHandlingFragment = ErrorHandlingFragment()
        // A true errorState acts like the back key, which finishes the activity when one entry is
        // on the stack.
        errorHandlingFragment.errorState.observe(this@ErrorCodeActivity) { aBoolean: Boolean ->
            if (aBoolean) onBackPressed()
        }

        // Both bannerVisible and loadingVisible show the same generic error dialog, and
        // DismissListener only closes it.
        errorHandlingFragment.bannerVisible.observe(this@ErrorCodeActivity) { isDialog: Boolean ->
            if (isDialog) {
                DialogHelper.showErrorDialog(this@ErrorCodeActivity,
                        resources.getString(R.string.alert_error),
                        resources.getString(R.string.alert_error_desc), DismissListener())
            }
        }

        errorHandlingFragment.loadingVisible.observe(this@ErrorCodeActivity) { aBoolean: Boolean? ->
            if (aBoolean!!) {
                DialogHelper.showErrorDialog(this@ErrorCodeActivity,
                        resources.getString(R.string.alert_error),
                        resources.getString(R.string.alert_error_desc), DismissListener())
            }
        }

        resetRequested.observe(this@ErrorCodeActivity) { aBoolean: Boolean ->
            if (aBoolean)
                errorHandlingFragment.contactUsRequested.value = true
        }

        // Asks for confirmation first. Only Yes sets the fragment's refreshRequired; No does
        // nothing.
        errorHandlingFragment.dismissRequested.observe(this@ErrorCodeActivity) { aBoolean: Boolean ->
            if (aBoolean) {
                DialogHelper.showAlertDialog(this@ErrorCodeActivity, resources.getString(R.string.are_you_sure_you_want_to_reset_diagnostic),
                    resources.getString(R.string.all_saved_data_will_be_lost),
                    resources.getString(R.string.yes_restart_product),
                    resources.getString(R.string.no), object : DialogHelper.AlertListener {
                        override fun onPositive(text: String?) {
                            errorHandlingFragment.refreshRequired.value = true
                        }
                        override fun onNegative(text: String?) {}
                    })
            }
        }

        // Opens the apply-setting dialog with null button labels, and ResetDialogListener chooses
        // between transfer and reset on confirm.
        errorHandlingFragment.shareVisible.observe(this@ErrorCodeActivity) { isRequest: Boolean ->
            if (isRequest) {
                DialogHelper.showAlertDialog(this@ErrorCodeActivity, resources.getString(R.string.apply_setting), resources.getString(R.string.apply_setting_desc),
                    null, null, ResetDialogListener())
            }
        }
        
        errorHandlingFragment.retryRequested.observe(this@ErrorCodeActivity) { aBoolean: Boolean ->
            if (aBoolean) {
                resetRequested.value = false
                navigatingHome = true
                showToast(resources.getString(R.string.reset_successfully))
                if (connectedDevice == null) {
                    module?.let { connectedDevice = appSession!!.getQueue(it.hostAddress) }
                }
                if (connectedDevice != null) {
                    connectedDevice?.let { appSession!!.disconnect(it) }
                }
                val homeActivity = Intent(currentActivity, HomeActivity::class.java)
                // CLEAR_TASK together with NEW_TASK removes this activity and the rest of its
                // task, so HomeActivity becomes the task root.
                homeActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                        Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(homeActivity)
                navigatingHome = false
            }
        }
        // This bundle holds only the product and is separate from the intent extras.
        val bundle = Bundle()
        bundle.putParcelable("PRODUCT_MODEL", module)
        ScreenNavigator.helper.replaceFragment(
                supportFragmentManager, R.id.fragment_container,
                errorHandlingFragment, true, "ERROR_HANDLING_FRAGMENT", bundle
        )
    }

    /**
     * Builds a diagnostic command from the last polled records and sends it over the device's
     * queue. Nothing is sent when getQueue returns null for the address, and onRetry calls it
     * again.
     */
    fun startDataTransfer() {
        var isActiveA = false
        var isActiveB = false
        var depth = 0
        primeData?.let {
            isActiveA = it.isActive
            isActiveB = it.isFaulted
            // Depth is scaled by 10, so a depth of 5 is sent as 50.
            depth = it.depth * 10
        }
        var pressureLimit = 0
        var cycleMinutes = 0
        statusData?.let {
            // pressureLimit is scaled by 10 and cycleMinutes by 4, so 3 and 15 become 30 and 60.
            // Both stay 0 without status data.
            pressureLimit = it.pressureLimit * 10
            cycleMinutes = it.cycleMinutes * 4
        }

        if (appSession!!.getQueue(module!!.hostAddress) != null) {
            appSession!!.getQueue(module!!.hostAddress)?.let { ioQueue ->
                module?.let { obj ->
                    BleCommands.sendDiagnosticCommand(obj, ioQueue, object : BleCallbacks.PacketCallback {
                        // Retries the transfer up to twice before reporting an error
                        override fun onRetry() {
                            // Retries happen while the count is 0 or 1, so the third onRetry
                            // raises the error. The counter is reset when the apply-setting dialog
                            // is confirmed, so each confirmed transfer gets two retries.
                            if (retryCount <= 1) {
                                retryCount++
                                startDataTransfer()
                            } else {
                                errorAlert.value = true
                            }
                        }

                        override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                            val bytes: ByteArray
                            // An error and a timeout both only set errorAlert; only onRetry sends
                            // the command again.
                            val hasFailed: Boolean = packet.isError || packet.isTimeout
                            if (hasFailed) {
                                errorAlert.value = true
                            } else {
                                // The data of a successful packet is only logged by size before
                                // resetRequested is raised.
                                bytes = packet.data!!

                                AppLogger.verbose("success : " + bytes.size)

                                resetRequested.value = true
                            }
                        }
                    },isActiveA,isActiveB,false,false ,depth,0, 0,
                        obj.slotNumber, obj.keyCode,1,pressureLimit,cycleMinutes,0)
                }
            }
        }
    }

    override fun onBackPressed() {
        // With a single entry on the stack, back closes the activity instead of popping that last
        // entry.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Holds no reference to the activity, and its positive button just dismisses the current
     * dialog.
     */
    private class DismissListener : DialogHelper.AlertListener {
        override fun onPositive(text: String?) {
            DialogHelper.dismissDialog()
        }

        override fun onNegative(text: String?) {}
    }

    /**
     * An inner class, so it can read module and primeData and reset the activity's retryCount and
     * LiveData.
     */
    private inner class ResetDialogListener : DialogHelper.AlertListener {
        override fun onPositive(text: String?) {
            // For family value 1, a timeout with a nonzero countA or countB sends the transfer. An
            // unrecovered record goes straight to reset without a transfer. Any other case falls
            // through to the transfer. Without prime data it falls through to the transfer.
            retryCount = 0
            if (module!!.familyInfo!!.familyValue == 1 && primeData != null) {
                if (primeData!!.hasTimeout && primeData!!.countA > 0) {
                    startDataTransfer()
                    return
                }
                if (primeData!!.hasTimeout && primeData!!.countB > 0) {
                    startDataTransfer()
                    return
                }
                if (!primeData!!.isRecovered) {
                    resetRequested.value = true
                    return
                }
            }
            startDataTransfer()
        }

        override fun onNegative(text: String?) {
            // Cancelling only sets applySettingCancelled, and no command is sent.
            applySettingCancelled.value = true
        }
    }

    companion object {
        /**
         * Lives in the companion object, so one flag is shared by every instance of this activity
         * for the life of the process.
         */
        private val bluetoothPermissionGranted = MutableLiveData(false)
    }
}
