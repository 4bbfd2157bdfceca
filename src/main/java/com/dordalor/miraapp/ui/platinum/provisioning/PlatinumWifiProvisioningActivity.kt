/*
 * Runs Wi-Fi provisioning for the product passed in the intent, showing one fragment at a time in
 * a single container and reacting to LiveData flags that each fragment exposes.
 * PrimeDataPoller.statusData starts the flow. A module status of 2 opens provisioning step 4. Any
 * other status shows the CyriTix screen once, and accepting it loads the current Wi-Fi info, whose
 * result opens the Wi-Fi password screen. Boolean fields gate these transitions so repeated
 * emissions do not reopen screens, and most screens also disable the hardware back key for good.
 * The flow ends by returning to device discovery (BLE disconnected, pairing removed), by going to
 * the voice command screen after a firmware check, or by going home.
 */
package com.dordalor.miraapp.ui.platinum.provisioning

import app.account.UserProfile
import app.analytics.AnalyticsLogger
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.base.BaseActivity
import app.base.DialogHelper
import app.base.ScreenNavigator
import app.network2.BleIOManager
import app.network2.BluetoothPermissions
import app.scan.ContextCache
import com.google.gson.Gson
import com.dordalor.miraapp.ui.activities.DiscoverDeviceActivity
import com.dordalor.miraapp.ui.activities.HomeActivity
import com.dordalor.miraapp.ui.activities.VoiceCommandActivity
import com.dordalor.miraapp.ui.activities.WifiProvisioningActivity
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import app.databinding.ActivityPlatinumWifiProvisioningBinding
import ui.platinum.datapermission.PlatinumDataPermissionFragment
import app.db.PairedProductDao
import app.platinum.firmwareupdate.FirmwareUpdateFragment
import app.logging.AppLogger
import app.model3.ErrorInfo
import app.model3.WebsiteLink
import app.network.proxy.ApiProxy
import app.platinum2.PlatinumNetworkChangeFragment
import app.ble.gcs.PrimeDataPoller
import app.analytics2.DbPreferenceStore
import app.product.ValveDevice
import platinum.product.PlatinumProductNameFragment
import app.provisioning.PlatinumProvisionFlowFragment
import app.provisioning.PlatinumProvisionFragment
import app.provisioning.ProvisioningStepsFragment
import app.cyritix.PlatinumCyriTixFragment
import app.duration.SmartHomeSetupFailFragment
import app.time.TimeFormatter
import uk.co.mirashowers.R
import app.viewmodel2.HomeViewModel
import app.input.WifiPasswordFragment
import platinum.provisioning.PlatinumWifiProvisioningViewModel

class PlatinumWifiProvisioningActivity : BaseActivity() {

    /**
     * Supplies the wifiInfo, firmwareResponse and wifiDisabled events and runs the firmware check
     * requested from the data-permission screen; several handlers dereference it with !!.
     */
    private var provisioningViewModel: PlatinumWifiProvisioningViewModel? = null
    /**
     * Stays null when currentActivity is null during initViews; resumeNetworkMonitor dereferences
     * it with !!, so it must be set by the time onResume calls it.
     */
    private var homeViewModel: HomeViewModel? = null
    private lateinit var binding: ActivityPlatinumWifiProvisioningBinding

    /**
     * Filled by loadUserInfo from stored JSON; being lateinit, reading it before onCreate has run
     * throws.
     */
    lateinit var userInfo: UserProfile

    /**
     * The intent's own extras bundle, reused and mutated as the argument bundle for several
     * screens (PRODUCT_MODEL, PROVISION_STEP, WIFI_NAME), so a value put for one screen is still
     * present for later ones. It is null when the intent has no extras, and those screens
     * dereference it with !!.
     */
    private var extras: Bundle? = null
    /**
     * Read from "PRODUCT_MODEL"; discovery navigation and the step handlers use it with !!, and
     * the step handlers write the device id into its info.
     */
    private var productModel: ValveDevice? = null

    /**
     * Set just before step 4 opens and never cleared, so step 4 opens at most once and later
     * wifiInfo emissions are ignored.
     */
    private var isStepInProgress = false
    /**
     * Set by saveNetworkAndShowConnect and never cleared; it stops step 4 from opening and stops
     * status updates from reloading Wi-Fi info.
     */
    private var isNetworkDetailSaved: Boolean = false
    /**
     * Set only when the CyriTix screen reports acceptance; status updates without module status 2
     * then reload Wi-Fi info until network details are saved.
     */
    private var isCyriTixAccepted = false
    /**
     * Set as the CyriTix screen is built, before the user responds, so the screen is shown at most
     * once per activity instance.
     */
    private var isCyriTixShown = false
    /**
     * Cleared by most screens and never set back to true, so once a provisioning screen appears
     * the hardware back key stays blocked for this instance.
     */
    private var isBackKeyEnabled = true


    private val messageLiveData: MutableLiveData<String> = MutableLiveData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters. The product must be read before any screen uses it, and initViews must
        // create provisioningViewModel before observeViewModels dereferences it with !!.
        readProductFromIntent()
        loadUserInfo()
        initViews()
        observeViewModels()
    }

    /**
     * While back is disabled, the back key press is reported as unhandled and is not passed to the
     * default key handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isBackKeyEnabled) {
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Calls resumeNetworkMonitor when no refresh-token expiry is stored, or when the stored expiry
     * is under 60 seconds away. For example, 30 remaining seconds triggers it and 300 does not.
     * The stored value must be a numeric string for toLong.
     */
    override fun onResume() {
        val refreshTokenExpireTime = DbPreferenceStore.getString(
            ApplicationController.context,
            "KEY_REFRESH_TOKEN_EXPIRE_TIME", ""
        )
        if(refreshTokenExpireTime.length > 0) {
            val timeDiff = TimeFormatter.remainingSeconds(refreshTokenExpireTime.toLong())
            AppLogger.warn("Time :60Time Diff :" + timeDiff)
            if (timeDiff < 60L) {
                resumeNetworkMonitor()
            }
        } else {
            resumeNetworkMonitor()
        }

        if (isCyriTixAccepted && !isCyriTixShown) {
            init()
        }
        super.onResume()
    }


    /**
     * Leaves both extras and productModel null when the intent carries no extras.
     */
    private fun readProductFromIntent() {
        extras = intent.extras
        extras?.let {
            productModel = it.getParcelable("PRODUCT_MODEL")
        }
    }

    /**
     * Asks the view model to load the current Wi-Fi details using the system WifiManager; the view
     * model's LiveData are handled in observeViewModels. Reached from CyriTix acceptance, status
     * updates, onResume and the network-change screen's disconnected event.
     */
    private fun init() {
        val systemService = applicationContext.getSystemService(WIFI_SERVICE)
        val wifiManager = systemService as WifiManager
        provisioningViewModel?.loadWifiInfo(wifiManager)
    }

    @SuppressLint("MissingPermission")
    private fun navigateToDiscoverDevice() {
        // Disconnect from BLE, forget the product and reset polling before returning to discovery.
        val bleIOManager = BleIOManager.getOrCreate(ApplicationController.context)!!
        // Both the BLE manager and a queue for the product's host address must exist; the !! calls
        // throw otherwise.
        val queue = bleIOManager.getQueue(productModel!!.hostAddress)!!
        bleIOManager.disconnect(queue)
        PairedProductDao(ApplicationController.context).removeProduct(productModel!!.hostAddress)
        PrimeDataPoller.stopPolling()
        val extras = Bundle()
        // The flag is passed as the string "TRUE", not a boolean, so the discovery screen must
        // read it as a string.
        extras.putString("BACK_VISIBLE", "TRUE")
        BaseActivity.clearFragmentStack(supportFragmentManager)
        startActivityAndFinish(this, DiscoverDeviceActivity::class.java, extras)
    }

    /**
     * Only reached from onResume, after the refresh-token expiry check.
     */
    private fun resumeNetworkMonitor(){
         homeViewModel!!.createAuthApplication()
    }

    private fun observeViewModels() {

        // Watch network state changes and drive connection flow.
        PrimeDataPoller.statusData
            .observe(this) { networkModel ->
                if(networkModel != null && networkModel.moduleStatus == 2) {
                    if (!isStepInProgress && !isNetworkDetailSaved) {
                        isStepInProgress = true
                        showProvisionStep(4)
                    }
                } else {
                    // A null model or any other status shows the CyriTix screen the first time.
                    // After that, each such update reloads Wi-Fi info, but only once the user has
                    // accepted and while no network is saved.
                    if (!isCyriTixShown) {
                        showCyriTixScreen()
                    } else if (!isNetworkDetailSaved && isCyriTixAccepted) {
                        init()
                    }
                }
            }

        // Save the captured Wi-Fi details and show the connect screen.
        provisioningViewModel!!.wifiInfo.observe(this) { wifiNetworkModel: ErrorInfo ->
            if (!isStepInProgress) {
                AppLogger.warn("********** wifiNetworkModel" + wifiNetworkModel.code)
                DbPreferenceStore.putString(ApplicationController.context, "home_network_detail",Gson().toJson(wifiNetworkModel))
                ContextCache.getInstance(ApplicationController.context!!).clear()
                saveNetworkAndShowConnect(wifiNetworkModel)
            }
        }

        // A null response is ignored. If an update is available, the firmware update screen opens.
        // Otherwise an "up to date" message is shown, and after 1000 ms the voice command screen
        // opens, which finishes this activity.
        provisioningViewModel!!.firmwareResponse.observe(this) { response ->
            if (response != null) {
                dismissProgressDialog()
                if (response.firmwareUpdateAvailable) {
                    showFirmwareUpdateScreen()
                } else {
                    showProgressDialog(getString(R.string.firmware_up_to_date))
                    Handler(Looper.getMainLooper()).postDelayed({ openVoiceCommandScreen() }, 1000L)
                }
            }
        }

        // A true value opens the password screen with a fresh ErrorInfo instead of captured
        // details. The flag is then reset to false, so each true emission is handled once.
        provisioningViewModel!!.wifiDisabled.observe(this,
            { aBoolean: Boolean ->
                if (aBoolean) {
                    saveNetworkAndShowConnect(ErrorInfo())
                    provisioningViewModel!!.wifiDisabled.setValue(false)
                }
            })

    }

    /**
     * Records IS_PLATINUM in preferences and sets uiTypeId to 81 on the product's type, when
     * present, before the product is parcelled. The navigation flags are passed as the strings
     * "FALSE" and "TRUE", and this activity finishes.
     */
    private fun openVoiceCommandScreen() {
        val extras = Bundle()
        DbPreferenceStore.putBoolean(this, "IS_PLATINUM", true)
        val productType = productModel?.typeValue
        if (productType != null) {
            productType.uiTypeId = 81
        }
        extras.putParcelable("PRODUCT_MODEL", productModel)
        extras.putString("IS_NAVIGATE_FROM_SETTING", "FALSE")
        extras.putString("IS_NAVIGATE_FROM_WIFI", "TRUE")
        startActivityAndFinish(this, VoiceCommandActivity::class.java, extras)
    }

    /**
     * Bluetooth runtime permissions are requested only on API level 31 (S) and above; on older
     * versions nothing is requested.
     */
    private fun requestBluetoothPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            BluetoothPermissions.requestBluetoothPermissions(this)
        }
    }


    /**
     * Shows the product naming screen and logs a product analytics event. A successful save moves
     * on to the data-permission screen, loadingFlag shows the internet alert, clearFlag shows the
     * setup-fail screen, and continueFlag goes back.
     */
    private fun showPairingProductName() {
        val fragment = PlatinumProductNameFragment()
        isBackKeyEnabled = false
        AnalyticsLogger.logProductEvent(getAnalytics(this@PlatinumWifiProvisioningActivity), "PRODUCT_TYPE", "2", "HP", "PLT_CONNECT")
        fragment.saveSuccessFlag.observe(
            this@PlatinumWifiProvisioningActivity,
            { success: Boolean? ->
                if (true == success) {
                    if(!isPermissionGranted()){
                        // The permission request is not awaited; the next screen opens straight
                        // after it.
                        requestBluetoothPermission()
                    }
                    showWifiNameScreen()
                    // Reset after navigating so that a re-delivered true value does not open the
                    // next screen again.
                    fragment.saveSuccessFlag.setValue(false)
                }
            })

        fragment.loadingFlag.observe(this,
            { bool: Boolean? ->
                if (true == bool) {
                    showInternetError()
                }
            })

        fragment.clearFlag.observe(this,
            { bool: Boolean? ->
                if (true == bool) {
                    showSmartHomeSetupFailScreen()
                    fragment.clearFlag.setValue(false)
                }
            })

        fragment.continueFlag.observe(this,
            { bool: Boolean? ->
                if (true == bool) {
                    onBackPressed()
                }
            })

        val extras = Bundle()
        extras.putParcelable("PRODUCT_MODEL", productModel)
        // IS_NAVIGATE_FROM_SETTING is a boolean here, but a string in openVoiceCommandScreen, so
        // each receiver must read the matching type.
        extras.putBoolean("IS_NAVIGATE_FROM_SETTING", false)
        ScreenNavigator.replaceFragment(
            getSupportFragmentManager(),
            R.id.fragment_container,
            fragment,
            true,
            "CHANGE_BATHROOM_NAME_FRAGMENT",
            extras
        )
    }

    /**
     * Inflates the layout and builds the view model around a PlatformApiCall service created from
     * the Retrofit instance of an ApiProxy client.
     */
    private fun initViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_platinum_wifi_provisioning)
        provisioningViewModel = PlatinumWifiProvisioningViewModel(
            ApiProxy.getClient(
                BaseActivity(),
                "api.device-cloud.example",
                "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
            )
                .retrofit()
                .create(PlatformApiCall::class.java)
        )
        val activity = currentActivity
        // homeViewModel is only built when BaseActivity reports a current activity.
        homeViewModel = if (activity == null) null else HomeViewModel(activity)
    }

    /**
     * Expects a profile JSON already saved under "user_info". With nothing stored, the empty
     * default gives Gson no profile to parse.
     */
    private fun loadUserInfo() {
        val userStrInfo: String =
            DbPreferenceStore.getString(this, "user_info", "")
        val gson = Gson()
        userInfo = gson.fromJson(userStrInfo, UserProfile::class.java)
    }

    /**
     * Shows the data-permission screen. A saved-settings signal goes back, a non-empty
     * errorMessage starts a firmware check, and permissionsUpdated shows the internet alert.
     */
    private fun showWifiNameScreen() {
        val fragment = PlatinumDataPermissionFragment()
        isBackKeyEnabled = false
        fragment.settingsSaved.observe(this) { aBoolean: Boolean? ->
            if (true == aBoolean) {
                onBackPressed()
            }
        }

        fragment.errorMessage.observe(this) { errorMessage: String ->
                if (errorMessage.length > 0) {
                    showProgressDialog(getString(R.string.checking_for_latest_firmware))
                    // The emitted string is the argument to checkForFirmwareUpdate. The outcome
                    // arrives through firmwareResponse in observeViewModels, which dismisses this
                    // dialog.
                    provisioningViewModel!!.checkForFirmwareUpdate(errorMessage)
                    // The empty string is the idle value, so resetting to it keeps the check from
                    // running twice.
                    fragment.errorMessage.setValue("")
                }
        }

        fragment.permissionsUpdated.observe(this) { aBoolean ->
            if (true == aBoolean) {
                showInternetError()
            }
        }

        val extras = Bundle()
        extras.putBoolean("IS_NAVIGATE_FROM_SETTING", false)
        extras.putParcelable("PRODUCT_MODEL", productModel)
        ScreenNavigator.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            fragment,
            true,
            "CONNECT_TO_SMART_HOME_FRAGMENT",
            extras
        )
    }

    /**
     * Shows the firmware update screen. reboot opens the voice command screen, retry shows the
     * internet alert, cancel shows a wait dialog, done dismisses it, and error restarts into the
     * voice command screen.
     */
    private fun showFirmwareUpdateScreen() {
        val fragment = FirmwareUpdateFragment()
        isBackKeyEnabled = false
        fragment.reboot.observe(this,
            { bool: Boolean? ->
                if (true == bool) {
                    openVoiceCommandScreen()
                }
            })
        fragment.retry.observe(this,
            { bool: Boolean? ->
                if (true == bool) {
                    showInternetError()
                }
            })
        fragment.cancel.observe(this,
            { bool: Boolean? ->
                if (true == bool) {
                    showProgressDialog(ApplicationController.context!!.getString(R.string.please_wait))
                }
            })
        fragment.done.observe(this,
            { done: Boolean? ->
                if (true == done) {
                    dismissProgressDialog()
                }
            })
        fragment.error.observe(this,
            { error: Boolean? ->
                if (true == error) {
                    // On error the activity stack is cleared with this class as the target, and
                    // VoiceCommandActivity starts with null extras, so it receives no product.
                    clearActivityStack(
                        this,
                        PlatinumWifiProvisioningActivity::class.java, null
                    )
                    startActivityAndFinish(this, VoiceCommandActivity::class.java, null)
                }
            })
        val extras = Bundle()
        extras.putString("IS_NAVIGATE_FROM_TECHNICAL_INFO", "FALSE")
        extras.putString("IS_NAVIGATE_FROM_SETTING", "FALSE")
        extras.putString("IS_NAVIGATE_FROM_WIFI", "TRUE")
        extras.putParcelable("PRODUCT_MODEL", productModel)
        // Only reached from the firmwareResponse observer after a non-null response, so the
        // current value passed here is that response.
        extras.putSerializable(
            "FIRMWARE_UPDATE_RESPONSE",
            provisioningViewModel!!.firmwareResponse.value
        )
        ScreenNavigator.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            fragment,
            true,
            "FIRMWARE_UPDATE_FRAGMENT",
            extras
        )
    }

    /**
     * Shows the network-change screen using the shared extras and leaves isBackKeyEnabled as it
     * is. connectedState goes back and disconnectedState reloads Wi-Fi info; each flag is reset
     * after handling.
     */
    private fun showSmartHomeConnectScreen() {
        val fragment = PlatinumNetworkChangeFragment()
        extras!!.putParcelable("PRODUCT_MODEL", productModel)
        fragment.connectedState.observe(this) { aBoolean: Boolean? ->
            if (true == aBoolean) {
                onBackPressed()
                fragment.connectedState.setValue(false)
            }
        }

        fragment.disconnectedState.observe(this) { aBoolean: Boolean? ->
            if (true == aBoolean) {
                init()
                fragment.disconnectedState.setValue(false)
            }
        }

        ScreenNavigator.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            fragment,
            true,
            "CONNECT_TO_SMART_HOME_FRAGMENT",
            extras
        )
    }

    /**
     * Marks the linking process as "FALSE" in preferences and closes every open dialog before
     * showing the failure screen. failureLiveData returns to discovery, and the other three
     * outcomes all go home.
     */
    private fun showSmartHomeSetupFailScreen() {
        DbPreferenceStore.putString(this, "linkinkg_process_started", "FALSE")
        isBackKeyEnabled = false
        DialogHelper.dismissAll()
        val fragment = SmartHomeSetupFailFragment()

        fragment.failureLiveData.observe(this) { aBoolean: Boolean? ->
            if(true == aBoolean) {
                navigateToDiscoverDevice()
                fragment.failureLiveData.setValue(false)
            }
        }

        fragment.offlineDoneLiveData.observe(this) { aBoolean: Boolean? ->
            if(true == aBoolean) {
                openHomeAfterProvisioning()
            }
        }

        fragment.connectedDoneLiveData.observe(this) { aBoolean: Boolean? ->
            if(true == aBoolean) {
                openHomeAfterProvisioning()
            }
        }

        fragment.successLiveData.observe(this) { aBoolean: Boolean? ->
            if(true == aBoolean) {
                openHomeAfterProvisioning()
            }
        }

        val extras = Bundle()
        extras.putParcelable("PRODUCT_MODEL", productModel)
        // The connection status is passed as the string "FALSE".
        extras.putString("PRODUCT_WIFI_CONNECTION_STATUS", "FALSE")
        ScreenNavigator.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            fragment,
            false,
            "FIRMWARE_UPDATE_FRAGMENT",
            extras
        )
    }

    /**
     * Opens the provisioning screen at the given step: 4 from a status update, 1 after the
     * password screen connects, and 5 after it is cancelled. From here the step-two event leads to
     * showSmartHomeProvisionStep(2), which can lead to showSmartHomeStep(3).
     */
    private fun showProvisionStep(step: Int) {
        val fragment = PlatinumProvisionFragment()
        isBackKeyEnabled = false
        fragment.getMessageEvent().observe(
            this@PlatinumWifiProvisioningActivity,
            { message: String? ->
                if (null != message && message.length > 0) {
                    // A non-empty message is taken as the device id, and usage sharing is turned
                    // off. This needs productModel and its info to be non-null. The event is then
                    // reset to null, so null or empty means idle.
                    productModel!!.info!!.deviceId = message
                    productModel!!.info!!.isUsageShared = false
                    showPairingProductName()
                    fragment.getMessageEvent().setValue(null)
                }
            })
        fragment.getStepTwoEvent().observe(
            this@PlatinumWifiProvisioningActivity,
            { isNext: Boolean ->
                if (isNext) {
                    showSmartHomeProvisionStep(2) // Show step 2.
                    fragment.getStepTwoEvent().setValue(false)
                }
            })

        fragment.getStepOneEvent().observe(
            this@PlatinumWifiProvisioningActivity,
            { aBoolean: Boolean? ->
                if (true == aBoolean) {
                    val supportLink = WebsiteLink(
                        1,
                        "",
                        "https://www.device-support.example/support/fault-diagnosis/"
                    )
                    // Opens the support page in whichever app handles the ACTION_VIEW URL.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(supportLink.websiteUrl))
                    startActivity(intent)
                    fragment.getStepOneEvent().setValue(false)
                }
            })

        fragment.getLocationEvent().observe(
            this@PlatinumWifiProvisioningActivity,
            { isNext: Boolean? ->
                if (isNext == true) {
                    navigateToDiscoverDevice()
                    fragment.getLocationEvent().setValue(false)
                }
            })

        // Writes into the shared intent extras, so PROVISION_STEP stays set for later screens that
        // receive the same bundle.
        extras!!.putParcelable("PRODUCT_MODEL", productModel)
        extras!!.putInt("PROVISION_STEP", step)
        ScreenNavigator.replaceFragmentWithAnimation(
            supportFragmentManager,
            R.id.fragment_container,
            fragment,
            true,
            "CONNECT_TO_SMART_HOME_FRAGMENT",
            extras
        )
    }

    /**
     * Step 3 screen. A non-empty errorMessage is stored as the device id before naming, completed
     * opens the support page, and busyState returns to discovery.
     */
    private fun showSmartHomeStep(step: Int) {
        val fragment = ProvisioningStepsFragment()
        isBackKeyEnabled = false

        fragment.errorMessage.observe(this) { str ->
            if (null != str && str.length > 0) {
                productModel!!.info!!.deviceId = str
                productModel!!.info!!.isUsageShared = false
                showPairingProductName()
                fragment.errorMessage.setValue(null)
            }
        }

        fragment.completed.observe(this)
        { aBoolean ->
            if (true == aBoolean) {
                val supportLink = WebsiteLink(
                    1,
                    "",
                    "https://www.device-support.example/support/fault-diagnosis/"
                )
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(supportLink.websiteUrl))
                startActivity(intent)
                fragment.completed.setValue(false)
            }
        }

        // busyState is typed as a non-null Boolean, unlike the nullable observers elsewhere.
        fragment.busyState.observe(this) { aBoolean: Boolean ->
            if (aBoolean) {
                navigateToDiscoverDevice()
                fragment.busyState.setValue(false)
            }
        }

        extras!!.putParcelable("PRODUCT_MODEL", productModel)
        extras!!.putInt("PROVISION_STEP", step)
        ScreenNavigator.replaceFragmentWithAnimation(
            supportFragmentManager,
            R.id.fragment_container,
            fragment,
            false,
            "CONNECT_TO_SMART_HOME_FRAGMENT",
            extras
        )
    }

    /**
     * Step 2 screen. Messages lead to naming, step one opens support, step three moves to
     * showSmartHomeStep(3), step two goes back, and location returns to discovery.
     */
    private fun showSmartHomeProvisionStep(step: Int) {
        val fragment = PlatinumProvisionFlowFragment()
        isBackKeyEnabled = false
        fragment.getMessageEvent().observe(
            this@PlatinumWifiProvisioningActivity,
            { message: String? ->
                if (null != message && message.length > 0) {
                    productModel!!.info!!.deviceId = message
                    productModel!!.info!!.isUsageShared = false
                    showPairingProductName()
                    fragment.getMessageEvent().setValue(null)
                }
            })
        fragment.getStepOneEvent().observe(
            this@PlatinumWifiProvisioningActivity,
            { aBoolean: Boolean? ->
                if (true == aBoolean) {
                    val supportLink = WebsiteLink(
                        1,
                        "",
                        "https://www.device-support.example/support/fault-diagnosis/"
                    )
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(supportLink.websiteUrl))
                    startActivity(intent)
                    fragment.getStepOneEvent().setValue(false)
                }
            })

        fragment.getStepThreeEvent().observe(
            this@PlatinumWifiProvisioningActivity,
            { aBoolean: Boolean ->
                if (aBoolean) {
                    showSmartHomeStep(3) // Show step 3.
                    fragment.getStepThreeEvent().setValue(false)
                }
            })

        fragment.getStepTwoEvent().observe(
            this@PlatinumWifiProvisioningActivity,
            { aBoolean: Boolean ->
                if (aBoolean) {
                    // This flag is not reset after going back.
                    onBackPressed()
                }
            })

        fragment.getLocationEvent().observe(
            this@PlatinumWifiProvisioningActivity,
            { aBoolean: Boolean ->
                if (aBoolean) {
                    navigateToDiscoverDevice()
                    fragment.getLocationEvent().setValue(false)
                }
            })

        extras!!.putParcelable("PRODUCT_MODEL", productModel)
        extras!!.putInt("PROVISION_STEP", step)
        ScreenNavigator.replaceFragmentWithAnimation(
            supportFragmentManager,
            R.id.fragment_container,
            fragment,
            false,
            "CONNECT_TO_SMART_HOME_FRAGMENT",
            extras
        )
    }

    /**
     * Marks network details saved and disables back before showing the password screen. The Wi-Fi
     * name is the model's description, or "" when it is null.
     */
    private fun saveNetworkAndShowConnect(wifiNetworkModel: ErrorInfo) {
        isNetworkDetailSaved = true
        isBackKeyEnabled = false
        var wifiName: String = ""
        if (null != wifiNetworkModel.description) {
            wifiName =  wifiNetworkModel.description.toString();
        }

        val fragment = WifiPasswordFragment()
        extras!!.putParcelable("PRODUCT_MODEL", productModel)
        extras!!.putString("WIFI_NAME", wifiName)

        fragment.getShowPasswordEvent().observe(
            this,
            { show: Boolean? ->
                if (true == show) {
                    // For example, a description of "HomeNet" gives the connecting message
                    // followed by "HomeNet" in quotes.
                    showProgressDialog(
                        getString(R.string.connecting_your_product_to_wifi) + " \"" + wifiName + "\""
                    )
                } else {
                    // Any value other than true, including null, dismisses the dialog.
                    dismissProgressDialog()
                }
            })

        fragment.getFinishedEvent().observe(
            this,
            { finished: Boolean? ->
                if (true == finished) {
                    navigateToDiscoverDevice()
                    fragment.getFinishedEvent().setValue(false)
                }
            })

        fragment.getCancelEvent().observe(
            this,
            { finished: Boolean? ->
                if (true == finished) {
                    // Cancelling goes to provisioning step 5; the event is not reset here.
                    showProvisionStep(5)
                }
            })

        fragment.getNextEvent().observe(
            this,
            { finished: Boolean? ->
                if (true == finished) {
                    showInternetError()
                    fragment.getNextEvent().setValue(false)
                }
            })

        fragment.getRetryEvent().observe(
            this,
            { finished: Boolean? ->
                if (true == finished) {
                    // Retry opens the network-change screen, whose disconnected event runs init
                    // again.
                    showSmartHomeConnectScreen()
                    fragment.getRetryEvent().setValue(false)
                }
            })

        fragment.getConnectedEvent().observe(
            this,
            { isConnected: Boolean? ->
                if (true == isConnected) {
                    showProvisionStep(1) // Show step 1.
                    fragment.getConnectedEvent().setValue(false)
                }
            })

        fragment.getMessageEvent().observe(
            this,
            { isNext: Boolean? ->
                if (true == isNext) {
                    // Restarts this activity with only the product. The new instance starts with
                    // fresh flags and a new bundle, so the flow begins again from the status
                    // observer.
                    dismissProgressDialog()
                    val extras = Bundle()
                    extras.putParcelable("PRODUCT_MODEL", productModel)
                    startActivityAndFinish(
                        this,
                        PlatinumWifiProvisioningActivity::class.java,
                        extras
                    )
                }
            })

        fragment.getErrorEvent().observe(
            this,
            { isNext: Boolean? ->
                if (true == isNext) {
                    // Same restart as the message event, but no dialog is dismissed first.
                    val extras = Bundle()
                    extras.putParcelable("PRODUCT_MODEL", productModel)
                    startActivityAndFinish(
                        this,
                        PlatinumWifiProvisioningActivity::class.java,
                        extras
                    )
                }
            })

        ScreenNavigator.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            fragment,
            true,
            "CONNECT_TO_SMART_HOME_FRAGMENT",
            extras
        )
    }

    /**
     * Marks the screen shown before the user responds. Accepting records acceptance and loads
     * Wi-Fi info, and dismissing returns to discovery; both flags are reset after handling.
     */
    private fun showCyriTixScreen() {
        val fragment = PlatinumCyriTixFragment()
        isCyriTixShown = true
        fragment.remoteEvent.observe(this) { b ->
            if (true == b) {
                isCyriTixAccepted = true
                init()
                fragment.remoteEvent.setValue(false)
            }
        }

        fragment.dismissEvent.observe(this) { b ->
            if (true == b) {
                navigateToDiscoverDevice()
                fragment.dismissEvent.setValue(false)
            }
        }

        ScreenNavigator.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            fragment,
            true,
            "CONNECT_TO_SMART_HOME_FRAGMENT",
            extras
        )
    }

    /**
     * Shows an informational alert whose callback takes no action on either button.
     */
    private fun showInternetError() {
        DialogHelper.showAlertDialog(
            this@PlatinumWifiProvisioningActivity,
            getString(R.string.please_check_your_internet),
            InternetErrorCallback()
        )
    }

    /**
     * Clears the activity stack with WifiProvisioningActivity, not this class, as the target, then
     * starts HomeActivity and finishes.
     */
    private fun openHomeAfterProvisioning() {
        clearActivityStack(this, WifiProvisioningActivity::class.java, null)
        startActivityAndFinish(this, HomeActivity::class.java, null)
    }

    // The alert only informs the user; both buttons just close it.
    class InternetErrorCallback : DialogHelper.AlertListener {
        override fun onPositive(from: String?) {
        }

        override fun onNegative(from: String?) {
        }
    }

    override fun onBackPressed() {
        // When the back stack holds one entry, the activity finishes itself instead of passing the press to the
        // dispatcher.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            // Several fragment observers call onBackPressed directly, so a fragment's continue or
            // connected signal either finishes the activity or goes through the dispatcher. With
            // two or more entries, the fragment manager's callback pops one.
            onBackPressedDispatcher.onBackPressed()
        }
    }

}
