/*
 * Runs a multi-screen flow that connects a paired product to the home Wi-Fi network by swapping
 * fragments in one container and reacting to the LiveData events each fragment exposes. onCreate
 * reads the product from the launch extras or from the last stored address, then opens either the
 * location screen or the first provisioning step, loads the stored user profile, sets the layout
 * and starts the activity-wide observers. Control moves by callbacks: each fragment event calls
 * the next show method, and startProvisioning chooses the entry point from the failed and settings
 * flags. productModel, intentExtras, allowBack and the BLE manager in appSession are shared by all
 * steps, and intentExtras is filled in place before it is handed to the next screen. The flow
 * leaves through startActivityAndFinish to the home, naming, priming or login screen, or closes
 * when back is pressed on the first back-stacked screen.
 */
package com.dordalor.miraapp.ui.activities

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.account.UserProfile
import app.analytics.AnalyticsLogger
import app.analytics2.DbPreferenceStore
import app.base.BaseActivity
import app.base.DialogHelper
import app.base.ScreenNavigator
import app.base.SessionManager
import app.ble.gcs.BleIoQueue
import app.ble.gcs.PrimeDataPoller
import app.databinding.FragmentContainerFrameBinding
import app.db.PairedProductDao
import app.duration.ConnectSmartProductFragment
import app.duration.ConnectToSmartHomeFragment
import app.duration.DeviceAuthoriseFragment
import app.duration.LocationPermissionFragment
import app.duration.SmartHomeInstructionFragment
import app.duration.SmartHomeSetupFailFragment
import app.duration.WifiPasswordFragment
import app.duration.WifiSettingFragment
import app.logging.AppLogger
import app.model3.ErrorInfo
import app.network2.BleIOManager
import app.product.ValveDevice
import app.time.TimeFormatter
import app.viewmodel2.BathroomNameReadViewModel
import app.viewmodel2.HomeViewModel
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class WifiProvisioningActivity: BaseActivity() {

    private lateinit var binding: FragmentContainerFrameBinding
    /**
     * Set from the extras or restored by stored address in getIntentExtra, then read with !!
     * throughout the event handlers.
     */
    private var productModel: ValveDevice? = null
    private var navigateFromPairing = false
    private var provisioningFailed = false
    /**
     * Starts as the launch extras and is reused as the outgoing bundle: later steps add keys to
     * it, and the empty-name path replaces it with a new Bundle.
     */
    private var intentExtras: Bundle? = null
    private var selectedDevice: BleIoQueue? = null
    lateinit var userInfo: UserProfile
    private var homeViewModel: HomeViewModel? = null
    private var viewModel = BathroomNameReadViewModel()
    /**
     * While false, onKeyDown keeps the back key from the base handling; only startProvisioning
     * sets it back to true, and most step screens clear it.
     */
    private var allowBack = true
    /**
     * Becomes true in loadProductState when the product's address is already connected;
     * showConnectFragment reloads only while it is false, and showSmartHomeFlow forwards true to
     * its fragment.
     */
    private var productConnected = MutableLiveData(false)
    private val linkStatus = MutableLiveData<String>()
    /**
     * Chooses showSmartHomeFlow over showSmartHomeFragment and is passed to the smart home screens
     * as a "TRUE"/"FALSE" string.
     */
    private var navigateFromSetting = false


    /**
     * The value stored under the refresh-token expiry key is turned into remaining seconds; with
     * none stored or under 60 left (for example 45), disposeController runs, while 120 skips it.
     * That call relies on homeViewModel from initViews, which onCreate has already run.
     */
    override fun onResume() {

        val storedExpTime = DbPreferenceStore.getString(ApplicationController.getContext(), "KEY_REFRESH_TOKEN_EXPIRE_TIME", "")
        if(storedExpTime.isNotEmpty()) {
            val difference = TimeFormatter.remainingSeconds(storedExpTime.toLong())
            AppLogger.warn("Time :60Time Diff :$difference")
            if (difference < 60L) {
                disposeController()
            }
        } else {
            disposeController()
        }
        super.onResume()
    }

    /**
     * With a single back-stack entry, finishing closes the activity instead of popping back to the
     * container as it was before the first back-stacked fragment.
     */
    override fun onBackPressed() {
        val backStackCount = supportFragmentManager.backStackEntryCount
        if (backStackCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * getIntentExtra must come first because the provisioning choice reads productModel and the
     * flags. If it calls finish() for missing extras, the remaining calls here still run in this
     * pass.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getIntentExtra()
        checkIsBluetoothEnabledThenProceed()
        loadUserInfo()
        initViews()
        observeViewModels()
    }


    // Observers
    private fun observeViewModels() {

        // LiveData delivers its latest value once the activity is started; onCreate has handled the
        // states held then, so only later changes start provisioning (or ask for location) again.
        var bluetoothHeld = true
        bluetoothEnabledState.observe(this) { isEnabled ->
            if (bluetoothHeld) bluetoothHeld = false
            else if(isEnabled == true) {
                startProvisioning()
            }
        }

        // A logout signal at any step replaces the flow with the session-expired dialog.
        SessionManager.logoutState.observe(this) { logout ->
            if (logout == true) {
                showSessionExpiredDialog()
            }
        }

        // Same first-delivery skip as for Bluetooth; a later false state brings the location
        // screen back as an added fragment.
        var locationHeld = true
        // With no location receiver, no observer is registered.
        locationReceiver?.stateLiveData?.observe(this) {
            if (locationHeld) locationHeld = false
            else if (it == true) {
                startProvisioning()
            } else {
                showLocationPermission(true)
            }
        }

        // Answers readBathroomName, which is started from the smart home intro or instruction
        // screen: true sends the product to the naming screen, otherwise to priming or home.
        viewModel?.emptyNameEvent?.observe(this) { emptyName ->


            if (emptyName == true) {
                intentExtras = Bundle()
                intentExtras!!.putBoolean("IS_NAVIGATE_FROM_SETTING", false)
                intentExtras!!.putBoolean("SHOW_ANIMATION", false)
                intentExtras!!.putBoolean("IS_NAVIGATE_FROM_PAIRING_PROCESS", true)
                intentExtras!!.putParcelable("PRODUCT_MODEL", productModel)
                // "HP" unless the type code is one of the two listed codes, so "N85Sc" gives "LP".
                var deviceType = "HP"
                when (productModel!!.typeValue!!.code) {
                    "N85Sc" -> deviceType = "LP"
                    "N85Sd" -> deviceType = "LP"
                }
                // Family 1 is logged as MODE_CONNECT with its outlet index, any other family as
                // ACT_CONNECT.
                if(productModel!!.familyInfo!!.familyValue == 1) {
                    AnalyticsLogger.logProductEvent(getAnalytics(this),
                        "PRODUCT_TYPE", productModel!!.outletIndex.toString(), deviceType, "MODE_CONNECT"
                    )
                } else {
                    AnalyticsLogger.logProductEvent(getAnalytics(this),
                        "PRODUCT_TYPE", productModel!!.outletIndex.toString(), deviceType, "ACT_CONNECT"
                    )
                }
                startActivityAndFinish(this, ProductNameActivity::class.java, intentExtras)
            } else {

                // For a product outside family 1 whose poller status is at level 4, the open
                // dialogs are closed and priming mode opens instead; the return skips the
                // analytics and disconnect below.
                if(productModel!!.familyInfo!!.familyValue != 1 && PrimeDataPoller.statusData.value?.level == 4) {
                    dismissInitialisationDialog()
                    dismissFirmwareUpgradeDialog()
                    intentExtras = Bundle()
                    intentExtras!!.putParcelable("PRODUCT_MODEL", productModel)
                    intentExtras!!.putBoolean("IS_NAVIGATE_FROM_SETTING", false)
                    intentExtras!!.putBoolean("IS_NAVIGATE_FROM_PAIRING_PROCESS", true)
                    startActivityAndFinish(this, PrimingModeActivity::class.java, intentExtras)
                   return@observe
                }

                var deviceType = "HP"
                when (productModel!!.typeValue!!.code) {
                    "N85Sc" -> deviceType = "LP"
                    "N85Sd" -> deviceType = "LP"
                }
                if(productModel!!.familyInfo!!.familyValue == 1) {
                    AnalyticsLogger.logProductEvent(getAnalytics(this),
                        "PRODUCT_TYPE", productModel!!.outletIndex.toString(), deviceType, "MODE_CONNECT"
                    )
                } else {
                    // Here the code-based type is replaced: valveTypeId 60 gives "LP", any other
                    // id "HP", and the outlet is logged as the fixed "2".
                    deviceType = if(productModel!!.typeValue!!.valveTypeId == 60) {
                        "LP"
                    } else {
                        "HP"
                    }
                    AnalyticsLogger.logProductEvent(getAnalytics(this),
                        "PRODUCT_TYPE", "2", deviceType, "ACT_CONNECT"
                    )
                }

                // Before home opens, the product's BLE queue is disconnected if the manager holds
                // one for its address.
                val device = appSession!!.getQueue(productModel!!.hostAddress)
                if (device != null) {
                    appSession!!.disconnect(device)
                }
                startActivityAndFinish(this, HomeActivity::class.java, null)
            }
        }
    }

    /**
     * On "Ok" the app state is reset, the activity stack is cleared and login opens with
     * CALL_LOGIN_API set to "FALSE"; the negative button does nothing.
     */
    private fun showSessionExpiredDialog(){
        DialogHelper.showSingleOptionAlert(
            this,
            ApplicationController.getContext()!!.getString(R.string.error_message),
            ApplicationController.getContext()!!.getString(R.string.your_session_has_been_expired), "Ok", object : DialogHelper.AlertListener {
                override fun onPositive(type: String) {
                    SessionManager.resetAppState(false)
                    val bundle = Bundle()
                    bundle.putString("CALL_LOGIN_API", "FALSE")
                    clearActivityStack(this@WifiProvisioningActivity, WifiProvisioningActivity::class.java, null)
                    startActivityAndFinish(this@WifiProvisioningActivity, AzureLoginActivity::class.java, bundle)
                }

                override fun onNegative(type: String) {

                }
            })
    }

    /**
     * Tests isNetworkEnabled: when it is off, the location screen is added on the back stack; when
     * it is on, provisioning starts straight away.
     */
    private fun checkIsBluetoothEnabledThenProceed() {
        if (!isNetworkEnabled) {
            showLocationPermission(true)
        } else {
            startProvisioning()
        }
    }

    /**
     * Gets the BLE manager, sets its status value to 2, clears the aborted flag and asks it to
     * reconnect to the product with 2. If the address already reports connected, the queue is kept
     * and productConnected turns true.
     */
    private fun loadProductState() {
        appSession = BleIOManager.getInstance(this)
        appSession!!.statusLiveData.value = 2
        appSession!!.setConnectionAborted(false)
        appSession!!.reconnect(productModel, 2)
        if (appSession!!.isDeviceConnected(productModel!!.hostAddress)) {
            selectedDevice = appSession!!.getQueue(productModel!!.hostAddress)
            productConnected.value = true
        }
    }

    /**
     * Parses the user profile JSON stored under "user_info" with Gson into userInfo.
     */
    private fun loadUserInfo() {
        val userInfoString = DbPreferenceStore.getString(this, "user_info", "")
        userInfo = Gson().fromJson(userInfoString, UserProfile::class.java)
    }

    /**
     * A product in the extras has its address stored, so a later launch without one can restore it
     * from PairedProductDao by that address. With no extras at all the activity finishes.
     */
    private fun getIntentExtra() {
        intentExtras = intent.extras
        if (intentExtras != null) {
            productModel = intentExtras!!.getParcelable("PRODUCT_MODEL")
            navigateFromPairing = intentExtras!!.getBoolean("IS_NAVIGATE_FROM_PAIRING_PROCESS")
            navigateFromSetting = intentExtras!!.getBoolean("IS_NAVIGATE_FROM_SETTING")
            provisioningFailed = intentExtras!!.getBoolean("IS_PROVISIONING_FAILED")
            if (productModel != null) {
                DbPreferenceStore.putString(this, "PRODUCT_ADDRESS", productModel!!.hostAddress.toString())
            } else {
                // No product passed in: restore it from the last stored address
                val exists = PairedProductDao(ApplicationController.getContext()).getProductByAddress(DbPreferenceStore.getString(this, "PRODUCT_ADDRESS", ""))
                productModel = exists
            }
        } else {
            finish()
        }
    }

    /**
     * Marks PROVISION_STARTED as "TRUE" and allows back again. A failed flag jumps to the result
     * screen with "FALSE", a settings launch goes to the product connection flow, and anything
     * else opens the smart home intro.
     */
    private fun startProvisioning() {
        allowBack = true
        DbPreferenceStore.putString(ApplicationController.getContext()!!, "PROVISION_STARTED", "TRUE")
        if (provisioningFailed) {
            //show result to User
            showWifiConnectionResult("FALSE")
        } else {
            if (navigateFromSetting) {
                showSmartHomeFlow()
            } else {
                showSmartHomeFragment()
            }
        }
    }

    /**
     * onPositive only closes the dialog, so the user stays in the flow; onNegative leaves through
     * navigateHome.
     */
    private fun confirmExit() {
        DialogHelper.showConfirmAlert(this, "", getString(R.string.pressing_back_will_cancel_this_process_completely_are_you_sure_you_want_to_exit), getString(R.string.resume_the_process), getString(R.string.yes_exit), object : DialogHelper.AlertListener {
            override fun onPositive(type: String) {
                DialogHelper.dismissCurrent()
            }

            override fun onNegative(type: String) {
                navigateHome()
            }
        })
    }

    /**
     * Back is blocked while the product is authorised, and the product connection is loaded only
     * if it isn't already marked connected. A found network asks to confirm exit, a found device
     * moves on to the password step, and a failure shows the result screen.
     */
    private fun showConnectFragment() {
        allowBack = false
        if (productConnected.value == false) {
            loadProductState()
        }
        val fragment = DeviceAuthoriseFragment()
        fragment.networkFoundEvent.observe(this) { networkFound ->
            if (networkFound == true) {
                confirmExit()
            }
        }
        // The product accepted the phone: it is given the home network's password next.
        fragment.deviceFoundEvent.observe(this) { show ->
            if (show == true) {
                showWifiPassword()
            }
        }

        fragment.provisionFailedEvent.observe(this) { failed ->
            if (failed == true) {
                dismissProgressDialog()
                showWifiConnectionResult("FALSE")
            }
        }
        ScreenNavigator.replaceFragment(supportFragmentManager, R.id.fragment_container,
            fragment, false, "CONNECT_TO_SMART_HOME_FRAGMENT", null)
    }

    /**
     * When the password step reports done, a progress dialog shows, the device id is set, and
     * intentExtras gets the flags, product and "act" SKU for the naming screen.
     */
    private fun showWifiPassword() {
        val fragment = WifiPasswordFragment()
        fragment.provisionDone.observe(this) { show ->
            if (show == true) {
                showProgressDialog(getString(R.string.authorise_your_product))
                // Provisioned under its access point's name (as the provisioning check asked for it): its device id from now on
                val network = DbPreferenceStore.getString(this, "device_network_detail", "")
                // An empty device_network_detail falls back to the stored connected_ssid;
                // otherwise the stored JSON's description is used.
                productModel!!.info!!.deviceId = if (network.isEmpty()) DbPreferenceStore.getString(this, "connected_ssid", "")
                    else Gson().fromJson(network, ErrorInfo::class.java).description
                intentExtras!!.putBoolean("IS_NAVIGATE_FROM_SETTING", false)
                intentExtras!!.putString("IS_NAVIGATE_FROM_WIFI", "TRUE")
                intentExtras!!.putBoolean("SHOW_ANIMATION", false)
                intentExtras!!.putParcelable("PRODUCT_MODEL", productModel)
                intentExtras!!.putString("SELECTED_SKU", "act")
                // Posted on the main looper, so 2000 ms later the dialog is dismissed and the
                // naming screen opens on the UI thread. It runs whether or not another fragment
                // has replaced this one.
                Handler(Looper.getMainLooper()).postDelayed(
                    { // This method will be executed once the timer is over
                        dismissProgressDialog()
                        startActivityAndFinish(this, ProductNameActivity::class.java, intentExtras)
                    },
                    2000 // value in milliseconds
                )
            }
        }
        // A timeout from the password screen shows the failure result.
        fragment.timeout.observe(this) { failed ->
            if (failed == true) {
                showWifiConnectionResult("FALSE")
            }
        }
        val bundle = Bundle()
        bundle.putParcelable("PRODUCT_MODEL", productModel)
        // The home network picked on the product connection screen (ConnectSmartProductFragment).
        bundle.putString("WIFI_NAME", Gson().fromJson(DbPreferenceStore.getString(this, "home_network_detail", ""), ErrorInfo::class.java)?.description)
        ScreenNavigator.replaceFragment(supportFragmentManager, R.id.fragment_container,
            fragment, false, "WIFI_PASSWORD_FRAGMENT", bundle)
    }

    /**
     * Wires the product connection screen: deviceSsid 0 goes back, 1 asks to confirm exit, and
     * other values are ignored. Wi-Fi enabled loads the product, the paired flag shows an alert
     * whose buttons do nothing, and no network shows the failure result. Connected moves to
     * authorisation and actFound to the Wi-Fi setting screen.
     */
    private fun showSmartHomeFlow() {
        val ftFragment = ConnectSmartProductFragment()
        ftFragment.deviceSsid.observe(this) { value ->
            if (value != null && 0 == value) {
                onBackPressed()
            } else if (value != null && 1 == value) {
                confirmExit()
            }
        }

        ftFragment.wifiEnabled.observe(this) { wifiEnabled ->
            if (wifiEnabled == true) {
                loadProductState()
            }
        }

        ftFragment.pairedFlag.observe(this) { paired ->
            if (paired == true) {
                DialogHelper.showSingleOptionAlert(this,
                    getString(R.string.alert),
                    getString(R.string.network_error_message),
                    getString(R.string.ok),
                    object : DialogHelper.AlertListener {
                        override fun onPositive(type: String) {}
                        override fun onNegative(type: String) {}
                    })
            }
        }

        ftFragment.noNetworkFound.observe(this) { attempt ->
            if (attempt == true) {
                showWifiConnectionResult("FALSE")
            }
        }

        ftFragment.connectedFlag.observe(this) { connect ->
            if (connect == true) {
                showConnectFragment()
            }
        }

        // LiveData replays its current value, so if the product is already connected, the new
        // fragment's startedFlag is set as soon as the activity is started. Each call adds another
        // observer that lasts as long as the activity.
        productConnected.observe(this) { value ->
            if (value == true) {
                ftFragment.startedFlag.value = true
            }
        }

        ftFragment.actFound.observe(this) { found ->
            if (found == true) {
                showFirmwareUpdate()
            }
        }
        // intentExtras is changed in place and becomes the fragment's arguments; the screen goes
        // on the back stack only when not launched from settings.
        intentExtras!!.putParcelable("PRODUCT_MODEL", productModel)
        intentExtras!!.putString("SELECTED_SKU", "act")
        ScreenNavigator.replaceFragment(supportFragmentManager, R.id.fragment_container,
            ftFragment, !navigateFromSetting, "CONNECT_TO_SMART_HOME_FRAGMENT", intentExtras)
    }

    /**
     * Shows WifiSettingFragment with back blocked: connectMobileEvent shows the failure result and
     * wifiConnectedEvent moves to authorisation.
     */
    private fun showFirmwareUpdate() {
            allowBack = false
        val fragment = WifiSettingFragment()
        fragment.connectMobileEvent.observe(this) {
            if (it == true) {
                showWifiConnectionResult("FALSE")
            }
        }

        fragment.wifiConnectedEvent.observe(this) {
            if (it == true) {
                showConnectFragment()
            }
        }

        val bundle = Bundle()
        bundle.putParcelable("PRODUCT_MODEL", productModel)
        bundle.putString("SELECTED_SKU", "act")
        ScreenNavigator.replaceFragment(supportFragmentManager, R.id.fragment_container,
            fragment, false, "FIRMWARE_UPDATE_FRAGMENT", bundle)
    }




    /**
     * Added to the back stack, so when it is the first such entry, back from it finishes the
     * activity. A pairing signal starts the bathroom name read, whose answer comes through
     * emptyNameEvent; a connection request opens the instructions.
     */
    private fun showSmartHomeFragment() {

        val ftFragment = ConnectToSmartHomeFragment()
        ftFragment.getPairingState().observe(this) { connected ->
            if (connected == true) {
                appSession = BleIOManager.getInstance(this)
                viewModel!!.bluetoothService = appSession
                viewModel!!.readBathroomName(productModel!!)
            }
        }

        ftFragment.getConnectedState().observe(this) { requested ->
            if (requested == true) {
                showSmartHomeInstruction()
            }
        }
        val bundle = Bundle()
        bundle.putString("IS_NAVIGATE_FROM_SETTING", if (navigateFromSetting) "TRUE" else "FALSE")
        ScreenNavigator.replaceFragment(supportFragmentManager, R.id.fragment_container,
            ftFragment, true, "CONNECT_TO_SMART_HOME_FRAGMENT", bundle)
    }

    /**
     * Blocks back and stacks above the intro. networkState starts the same bathroom name read, and
     * connectingState starts the product connection flow.
     */
    private fun showSmartHomeInstruction() {
        allowBack = false
        val fragment = SmartHomeInstructionFragment()
        fragment.networkState.observe(this) { clicked ->
            if (clicked == true) {
                appSession = BleIOManager.getInstance(this)
                viewModel!!.bluetoothService = appSession
                viewModel!!.readBathroomName(productModel!!)
            }
        }

        fragment.connectingState.observe(this) { clicked ->
            if (clicked == true) {
                showSmartHomeFlow()
            }
        }

        val bundle = Bundle()
        bundle.putString("IS_NAVIGATE_FROM_SETTING", if (navigateFromSetting) "TRUE" else "FALSE")
        ScreenNavigator.replaceFragment(supportFragmentManager, R.id.fragment_container,
            fragment, true, "CONNECT_TO_SMART_HOME_INSTRUCTION_FRAGMENT", bundle)
    }

    /**
     * Clears the activity stack before home opens, so back from home can't return into this flow.
     */
    private fun navigateHome() {
        clearActivityStack(this, WifiProvisioningActivity::class.java, null)
        startActivityAndFinish(this, HomeActivity::class.java, null)
    }



    /**
     * addFragment true puts the screen over the container on the back stack, while false replaces
     * it without one. On a grant, provisioning starts only if the network check now passes;
     * otherwise handlePermissions runs.
     */
    private fun showLocationPermission(addFragment: Boolean) {
        allowBack = false
        val bundle = Bundle()
        val fragment = LocationPermissionFragment()
        fragment.permissionGranted.observe(this) { permissionGranted ->
            if (permissionGranted == true) {
                if(!isNetworkEnabled) {
                    handlePermissions()
                } else {
                    startProvisioning()
                }
            }
        }

        bundle.putString("REQUEST_PERMISSION", "REQUEST_LOCATION")
        if (!addFragment) {
            ScreenNavigator.replaceFragment(supportFragmentManager, R.id.fragment_container,
                fragment, false, "REQUEST_PERMISSION", bundle)
        } else {
            ScreenNavigator.addFragment(supportFragmentManager, R.id.fragment_container,
                fragment, true, "REQUEST_PERMISSION", bundle)
        }
    }

    /**
     * When allowBack is false, a back key press returns false here without reaching the base
     * handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !allowBack) return false
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Marks linkinkg_process_started as "FALSE", blocks back and closes any open dialog before the
     * result screen. A failure answer retries through showSmartHomeFlow, and the offline,
     * connected and success answers all go home. All callers in this class pass "FALSE".
     */
    private fun showWifiConnectionResult(isConnected: String) {

        DbPreferenceStore.putString(this, "linkinkg_process_started", "FALSE")
        allowBack = false
        DialogHelper.dismissCurrent()
        val fragment = SmartHomeSetupFailFragment()
        fragment.failureLiveData.observe(this) { agreed ->
            if (agreed == true) {
                showSmartHomeFlow()
            }
        }

        fragment.offlineDoneLiveData.observe(this) { agreed ->
            if (agreed == true) {
                navigateHome()
            }
        }

        fragment.connectedDoneLiveData.observe(this) { agreed ->
            if (agreed == true) {
                navigateHome()
            }
        }

        fragment.successLiveData.observe(this) { agreed ->
            if (agreed == true) {
                navigateHome()
            }
        }

        val bundle = Bundle()
        bundle.putParcelable("PRODUCT_MODEL", productModel)
        bundle.putString("PRODUCT_WIFI_CONNECTION_STATUS", isConnected)
        ScreenNavigator.replaceFragment(supportFragmentManager, R.id.fragment_container,
            fragment, false, "FIRMWARE_UPDATE_FRAGMENT", bundle)
    }


    /**
     * Asks the home view model to createAuthApplication, using the instance built in initViews.
     */
    private fun disposeController() {
        homeViewModel!!.createAuthApplication()
    }

    /**
     * Sets the activity_wifi_provisioning layout through FragmentContainerFrameBinding and builds
     * homeViewModel from currentActivity, leaving it null when there is none.
     */
    private fun initViews() {
        binding =
            DataBindingUtil.setContentView<FragmentContainerFrameBinding>(this, R.layout.activity_wifi_provisioning)
        val activity: Activity? = currentActivity
        homeViewModel = if (activity == null) null else HomeViewModel(activity)
    }
}
