/*
 * Drives the commissioning flow for one valve device by swapping fragments in a single container
 * and reacting to the LiveData events each fragment exposes. Intent extras pick the entry point:
 * the pairing flow starts at the installation checklist, and any other entry starts at the
 * start-commissioning screen. Numeric states from the fragments pass through
 * handleCommissioningState, which skips repeats using the companion's previousState and opens the
 * water-flow, pump or result screen. Bluetooth readiness triggers startPolling, which reconnects
 * the BLE session, and the latest StatusPacket is cached to decide how a connected outcome exits.
 * onDestroy stops CommissioningPoller and, in the pairing flow, disconnects the device.
 */
package com.dordalor.miraapp.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.analytics2.FileStorage
import app.base.BaseActivity
import app.base.DialogHelper
import app.base.ScreenNavigator
import app.ble.gcs.BleIoQueue
import app.ble.gcs.CommissioningPoller
import app.ble.gcs.PrimeDataPoller
import app.databinding.FabLayoutBinding
import app.duration.CommissioningResultFragment
import app.duration.InstallationChecklistFragment
import app.duration.ProductControlFragment
import app.duration.PumpCommissioningFragment
import app.duration.RequestPermissionFragment
import app.duration.StartCommissioningFragment
import app.duration.WaterFlowCommissioningFragment
import app.errors.StatusPacket
import app.logging.AppLogger
import app.network2.BleIOManager
import app.product.ValveDevice
import app.viewmodel2.PrimingModeViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R
import java.io.File

class PrimingModeActivity : BaseActivity() {
    /**
     * Companion state is shared by every instance and outlives any single activity, so
     * previousState is reset in onCreate. isBackNavigated can be read outside this class but only
     * written inside it.
     */
    companion object {
        // Static flag to indicate if back navigation was performed
        var isBackNavigated = false
            private set

        // Live data flag set when Bluetooth is ready and polling starts
        private val _isCommissioningDone = MutableLiveData(false)

        // Tracks last known commissioning state
        private var previousState = -1
    }

    // Binding and view model references
    private lateinit var mDataBinding: FabLayoutBinding
    /**
     * Stays null when no PRODUCT_MODEL was supplied, and the layout then binds to a null
     * viewModel.
     */
    private var mProductViewModel: PrimingModeViewModel? = null

    // Model and UI control fields
    private var productModel: ValveDevice? = null
    /**
     * Extras of the launching intent. They are non-null whenever onCreate continues past
     * extractExtras, which displayBluetoothPermissionScreen relies on when it writes
     * REQUEST_PERMISSION into this same bundle.
     */
    private var intentExtras: Bundle? = null
    /**
     * BLE queue for the device. It is set in startPolling only when the device is already
     * connected, or looked up later in the connectedFlag handler just before disconnecting.
     */
    private var device: BleIoQueue? = null
    /**
     * Latest StatusPacket from PrimeDataPoller. Its level decides whether a connected outcome
     * opens HomeActivity (level 4) or simply finishes.
     */
    private var packet: StatusPacket? = null

    // Flags to control navigation from different entry points
    private var isFromSetting = false
    private var isFromPairingProcess= false

    // Performs logic before navigating based on connection state
    private fun handleConnectionFlow(shouldAnimate: Boolean) {
        if (permissionManager!!.isAdapterEnabled) {
            _isCommissioningDone.value = true
            startPolling()
        } else {
            displayBluetoothPermissionScreen(shouldAnimate)
        }
    }

    // Handles logic before showing installation screen
    private fun preInstallationCheck(shouldAnimate: Boolean) {
        // Acts only when the adapter is off. With the adapter on, the entry screen already chosen
        // by extractExtras stays in place.
        if (!permissionManager!!.isAdapterEnabled) {
            displayBluetoothPermissionScreen(shouldAnimate)
        }
    }


    // Extracts data passed through intent
    private fun extractExtras() {
        intentExtras = intent.extras
        // When there are no extras the activity finishes, and onCreate returns right after this
        // call, so no binding or observer setup runs.
        if (intentExtras != null) {
            // getBoolean returns false for a missing key, so an absent flag counts as not coming
            // from that entry point.
            productModel = intentExtras!!.getParcelable("PRODUCT_MODEL")
            isFromSetting = intentExtras!!.getBoolean("IS_NAVIGATE_FROM_SETTING")
            isFromPairingProcess = intentExtras!!.getBoolean("IS_NAVIGATE_FROM_PAIRING_PROCESS")
            // The pairing entry starts at the checklist. Any other entry, including settings, goes
            // straight to the start-commissioning screen without animation.
            if (isFromPairingProcess) {
                displayChecklist()
            } else {
                displayCommissioning(false)
            }
        } else {
            finish()
        }
    }

    // Displays permission screen
    private fun displayBluetoothPermissionScreen(shouldAnimate: Boolean) {
        // Closes any dialog still open before the permission screen replaces the container.
        DialogHelper.dismissDialog()
        val fragment = RequestPermissionFragment()
        // A true result checks the adapter again: if it is on, commissioning is marked done and
        // polling starts; if it is off, enableBluetooth is called.
        fragment.bluetoothPermission.observe(this) {
            if (it == true) {
                if (permissionManager!!.isAdapterEnabled) {
                    _isCommissioningDone.value = true
                    startPolling()
                } else {
                    enableBluetooth()
                }
            }
        }
        // This requires intentExtras to be non-null. The fragment receives the extracted extras
        // plus the REQUEST_PERMISSION entry.
        intentExtras!!.putString("REQUEST_PERMISSION", "REQUEST_BLUETOOTH")
        ScreenNavigator.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            fragment,
            shouldAnimate,
            "REQUEST_PERMISSION",
            intentExtras
        )
    }

    // Navigates to pump commissioning screen
    private fun displayPumpCommissioning() {
        // Progress values from the pump screen go through handleCommissioningState, so only a
        // value that differs from the last one can move the flow on.
        val fragment = PumpCommissioningFragment()
        fragment.progressValue.observe(this) { value: Int ->
            handleCommissioningState(
                value
            )
        }
        val bundle = Bundle()
        bundle.putParcelable("PRODUCT_MODEL", productModel)
        ScreenNavigator.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            fragment,
            false,
            "PUMP_COMMISSIONING_FRAGMENT",
            bundle
        )
    }

    /**
     * Result screen for states 0, 4 and 5, which are the only values handleCommissioningState
     * sends here. The state is passed to the fragment as COMMISSIONING_STATE.
     */
    private fun displayCommissioningResult(state: Int) {
        val fragment = CommissioningResultFragment()
        // Going back from the result screen restarts at the start-commissioning screen without
        // animation.
        fragment.backEvent.observe(this) {
            if (it == true) {
                displayCommissioning(false)
            }
        }
        fragment.finishEvent.observe(this) {
            if (it == true) {
                // The pairing flow moves on to HomeActivity and closes this activity; if
                // currentActivity is null, nothing happens. Any other entry just finishes.
                if (isFromPairingProcess) {
                    val activity = currentActivity
                    if (activity != null) {
                        startActivityAndFinish(activity, HomeActivity::class.java, null)
                    }
                } else {
                    finish()
                }
            }
        }
        // Null statuses are dropped. Others re-enter the state switch, which ignores a status
        // equal to previousState.
        fragment.statusEvent.observe(this) { status: Int? ->
            status?.let { handleCommissioningState(it) }
        }
        val bundle = Bundle()
        bundle.putParcelable("PRODUCT_MODEL", productModel)
        bundle.putInt("COMMISSIONING_STATE", state)
        ScreenNavigator.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            fragment,
            false,
            "PUMP_COMMISSIONING_RESULT_FRAGMENT",
            bundle
        )
    }

    // Displays installation checklist
    private fun displayChecklist() {
        val installationChecklistFragment = InstallationChecklistFragment()
        // checklistCompleted closes the activity. productCompleted moves on to start
        // commissioning, always animated, because this screen is only shown in the pairing flow.
        installationChecklistFragment.checklistCompleted.observe(this) {
            if (it == true) {
                finish()
            }
        }
        installationChecklistFragment.productCompleted.observe(this) {
            if (it == true) {
                displayCommissioning(isFromPairingProcess)
            }
        }
        val bundle = Bundle()
        bundle.putParcelable("PRODUCT_MODEL", productModel)
        // Uses addFragment with animation, while every other screen here replaces the container
        // content.
        ScreenNavigator.addFragment(
            supportFragmentManager,
            R.id.fragment_container,
            installationChecklistFragment,
            true,
            "INSTALLATION_CHECKLIST_FRAGMENT",
            bundle
        )
    }

    // Displays initial commissioning screen
    private fun displayCommissioning(shouldAnimate: Boolean) {
        val startCommissioningFragment = StartCommissioningFragment()
        // Connected outcome. The pairing entry goes back. A settings entry, or a packet whose
        // level is not 4, finishes the activity; for example, a null packet gives null != 4, which
        // is true, so the activity finishes. Otherwise the device is disconnected and HomeActivity
        // starts.
        startCommissioningFragment.connectedFlag.observe(this) {
            if (it == true) {
                if (isFromPairingProcess) {
                    onBackPressed()
                } else {
                    if (isFromSetting || packet?.level != 4) {
                        finish()
                    } else {
                        if (device == null) {
                            // The queue is looked up by address only if startPolling did not
                            // already store one. The !! calls require both a session and a product
                            // model here.
                            device = appSession!!.getQueue(productModel!!.getAddress())
                        }
                        appSession!!.disconnect(device!!)
                        val intent = Intent(currentActivity, HomeActivity::class.java)
                        // NEW_TASK combined with CLEAR_TASK removes this activity and the rest of
                        // its task before HomeActivity opens.
                        intent.flags =
                            (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(intent)
                    }
                }
            }
        }
        // Error codes share the state switch: 0, 2, 3, 4 and 5 navigate, and any other code only
        // updates previousState and is logged.
        startCommissioningFragment.errorCode.observe(this) { errorCode ->
            this.handleCommissioningState(
                errorCode
            )
        }
        startCommissioningFragment.readyFlag.observe(this) {
            if (it == true) {
                displayWaterSeenFlowing()
            }
        }
        // Both failure flags show a dialog whose positive button only dismisses it, and then clear
        // a warning flag held statically on ProductControlFragment.
        startCommissioningFragment.doneFlag.observe(this) {
            if (it == true) {
                DialogHelper.showAlertDialog(
                    this,
                    resources.getString(R.string.we_couldn_start_commissioning_please),
                    CommissioningDialogCallback()
                )
                ProductControlFragment.flowWarningVisible.value = false
            }
        }
        startCommissioningFragment.finishedFlag.observe(this) {
            if (it == true) {
                DialogHelper.showErrorDialog(
                    this,
                    resources.getString(R.string.alert_error),
                    resources.getString(R.string.alert_error_desc),
                    CommissioningDialogCallback()
                )
                ProductControlFragment.temperatureWarningVisible.value = false
            }
        }
        val bundle = Bundle()
        bundle.putParcelable("PRODUCT_MODEL", productModel)
        ScreenNavigator.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            startCommissioningFragment,
            shouldAnimate,
            "START_COMMISSIONING_FRAGMENT",
            bundle
        )
    }

    // Displays water flowing in commissioning process
    private fun displayWaterSeenFlowing() {
        val waterFlowCommissioning = WaterFlowCommissioningFragment()
        // finished opens the pump screen directly, without going through handleCommissioningState,
        // so previousState is left unchanged.
        waterFlowCommissioning.finished.observe(this) {
            if (it == true) {
                displayPumpCommissioning()
            }
        }
        waterFlowCommissioning.stageTwoDone.observe(this) {
            if (it == true) {
                DialogHelper.showErrorDialog(
                    this,
                    resources.getString(R.string.alert_error),
                    resources.getString(R.string.alert_error_desc),
                    CommissioningDialogCallback()
                )
                ProductControlFragment.flowWarningVisible.value = false
            }
        }
        waterFlowCommissioning.stageThreeDone.observe(this) {
            if (it == true) {
                DialogHelper.showErrorDialog(
                    this,
                    resources.getString(R.string.alert_error),
                    resources.getString(R.string.alert_error_desc),
                    CommissioningDialogCallback()
                )
                ProductControlFragment.temperatureWarningVisible.value = false
            }
        }
        // Step numbers go through the shared switch. For example, step 3 opens the pump screen
        // once, and a repeated 3 is ignored.
        waterFlowCommissioning.step.observe(this) { step: Int ->
            handleCommissioningState(
                step
            )
        }


        val bundle = Bundle()
        bundle.putParcelable("PRODUCT_MODEL", productModel)
        ScreenNavigator.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            waterFlowCommissioning,
            false,
            "WATER_SEEN_FLOWING_COMMISSIONING_FRAGMENT",
            bundle
        )
    }

    // Logs and transitions to proper screen for each commissioning state
    private fun handleCommissioningState(commState: Int) {
        // Example: states 2, 2, 3 arriving in order show the water-flow screen once and then the
        // pump screen, and the second 2 is only logged. Unlisted values such as 1 are still stored
        // in previousState, so a following 3 will act.
        AppLogger.warn("Commissioning State$commState")
        if (previousState != commState) {
            previousState = commState
            AppLogger.warn("Commissioning in IF$commState")
            // State 0 and states 4 and 5 all open the result screen, and the state is passed along
            // with it.
            when (commState) {
                0 -> displayCommissioningResult(0)
                2 -> displayWaterSeenFlowing()
                3 -> displayPumpCommissioning()
                4, 5 -> displayCommissioningResult(commState)
            }
        }
    }

    // Binds the activity's layout to the data binding object and initializes ViewModel
    // This method is called in onCreate() to inflate the layout and bind it to the UI components
    private fun initializeBinding() {
        mDataBinding = DataBindingUtil.setContentView(this, R.layout.activity_priming_mode)
        // Without a product model, no view model is created.
        mProductViewModel =
            if (productModel == null) null else PrimingModeViewModel(
                productModel!!
            )

        // Assign ViewModel to the binding object
        // The mProductViewModel will be used to connect UI elements with data in the activity
        mDataBinding.viewModel = mProductViewModel

        // Ensures bindings and changes are executed immediately, important for UI updates
        // This guarantees the layout reflects the latest data and events when the activity starts
        mDataBinding.executePendingBindings()
    }

    // Listens to logout/session disconnect from diagnostics
    private fun setupLoginObserver() {
        // When true and the back stack is empty, the first screen is shown without animation,
        // otherwise with animation. A false value always shows the permission screen, animated.
        bluetoothEnable.observe(this) {
            if (it == true) {
                if (supportFragmentManager.backStackEntryCount == 0) {
                    handleConnectionFlow(false)
                } else {
                    handleConnectionFlow(true)
                }
            } else {
                displayBluetoothPermissionScreen(true)
            }
        }
    }

    // Listens to Bluetooth connectivity status
    private fun setupBluetoothStatusObserver() {
        // Session status 4 shows an error dialog whose positive button closes the activity, but
        // only when both the adapter and the network are on.
        appSession!!.statusLiveData.observe(this) { state: Int ->
            if (state == 4) {
                if (permissionManager!!.isAdapterEnabled && isNetworkEnabled()) {
                    DialogHelper.showErrorDialog(
                        this,
                        resources.getString(R.string.alert_error),
                        resources.getString(R.string.alert_error_desc),
                        object : DialogHelper.AlertListener {
                            override fun onPositive(value: String?) {
                                finish()
                            }

                            override fun onNegative(value: String?) {}
                        })
                }
            }
        }
    }

    // Keeps the latest status packet reported by the poller
    private fun setupPollingObservers() {
        // Only caches the packet and does not navigate. The value is read later, when
        // connectedFlag fires.
        PrimeDataPoller.statusData.observe(this) { statusPacket: StatusPacket? ->
            this.packet = statusPacket
        }
    }

    // Initializes polling and connects to the device via BLE session
    private fun startPolling() {
        // Shows a progress dialog, then gets the shared BLE session and calls reconnect with the
        // product model and 2. The queue is stored only if the host address is already connected;
        // otherwise device keeps its previous value.
        showProgressDialog(getString(R.string.please_wait))
        appSession = BleIOManager.getInstance(this)
        appSession!!.reconnect(productModel, 2)
        if (appSession!!.isDeviceConnected(productModel!!.getHostAddress())) device =
            appSession!!.getQueue(productModel!!.getHostAddress())
    }

    override fun onBackPressed() {
        // Back press is ignored unless opened from the pairing process
        if (isFromPairingProcess) if (supportFragmentManager.backStackEntryCount == 1) {
            // With one back-stack entry left, the activity finishes instead of popping that entry.
            finish()
        } else {
            if (isFromPairingProcess) {
                // Static flag, readable by other classes, recording that a back pop happened
                // during pairing.
                isBackNavigated = true
            }
            super.onBackPressed()
        }
    }

    /**
     * The order matters. Extras must be read before binding because the view model needs
     * productModel, and the early return skips all setup when extractExtras has already finished
     * the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        extractExtras()
        if (intentExtras == null) return
        initializeBinding()
        setupLoginObserver()
        setupBluetoothStatusObserver()
        setupPollingObservers()
        preInstallationCheck(false)
        // Reset here because previousState lives in the companion. A state left over from an
        // earlier instance would otherwise block the first event carrying that same state.
        previousState = -1


        AppLogger.warn("Commissioning previousState$previousState")

      // The log-sharing button builds a send intent with log.txt from the app's files path
      // attached through the packageName + ".fileprovider" authority. If the file is missing or
      // unreadable, a toast is shown instead.
      mDataBinding.fabButton.setOnClickListener({ view: View? ->
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.type = "text/plain"
            val TO = arrayOf("logs.recipient.one@mail.example", "logs.recipient.two@mail.example")
            emailIntent.putExtra(Intent.EXTRA_EMAIL, TO)
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "App Logs")
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Please find attached log file")


            val externalDir = File(
                FileStorage.getFilesPath(ApplicationController.getAppContext()).toString()
            )
            val fileNames = "log.txt"
            val file = File(externalDir, fileNames)

            if (file.exists() && file.canRead()) {
                val fileUri = FileProvider.getUriForFile(
                    applicationContext,
                    packageName + ".fileprovider",
                    file
                )
                emailIntent.putExtra(Intent.EXTRA_STREAM, fileUri)
                startActivity(Intent.createChooser(emailIntent, "Pick an Email provider"))
            }else {
                Toast.makeText(this, "File is not readable", Toast.LENGTH_SHORT).show()
            }
        })

        mDataBinding.fabButton.setVisibility(View.GONE)

    }

    /**
     * Polling stops on every exit. Only the pairing flow, when a session exists, also disconnects
     * the device queue and sets the session status to 2. The !! calls there require productModel
     * and its address to be non-null.
     */
    override fun onDestroy() {
        super.onDestroy()
        CommissioningPoller.stopPolling()
        if (isFromPairingProcess && appSession != null) {
            val queue = appSession!!.getQueue(
                productModel!!.getAddress()!!
            )
            if (queue != null) {
                appSession!!.disconnect(queue)
            }
            appSession!!.statusLiveData.setValue(2)
        }
    }

    /**
     * Shared by the commissioning error dialogs. Positive only dismisses the dialog and leaves the
     * current screen in place; negative does nothing.
     */
    private class CommissioningDialogCallback : DialogHelper.AlertListener {
        override fun onPositive(value: String?) {
            DialogHelper.dismissDialog()
        }

        override fun onNegative(value: String?) {
        }
    }
}
