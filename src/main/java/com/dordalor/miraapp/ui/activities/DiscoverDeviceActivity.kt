/*
 * Runs discovery and pairing of a Bluetooth valve product as a stack of fragments in one
 * container. On create it binds the layout, takes the shared BleIOManager session, subscribes to
 * Bluetooth, location, busy and polling LiveData and to the view model's error flags, then checks
 * the adapter. When Bluetooth or location is off a permission screen comes first; once both hold,
 * the search screen is added, its found event adds the pairing screen, and that screen's done
 * event adds the result screen. The result screen's events lead on to priming, naming, guarantee,
 * home or Wi-Fi provisioning activities. The device field and navBundle are shared state written
 * by these callbacks, so a later screen reads whatever an earlier one stored.
 */
package com.dordalor.miraapp.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsLogger
import app.base.BaseActivity
import app.base.DialogHelper
import app.base.ScreenNavigator
import app.ble.gcs.BleIoQueue
import app.ble.gcs.PrimeDataPoller
import app.databinding.FrameBinding
import app.db.PairedProductDao
import app.duration.ConnectedPhonesFragment
import app.duration.RegisterGuaranteeFragment
import app.duration.LocationPermissionFragment
import app.duration.PairingFragment
import app.duration.PairingResultFragment
import app.duration.RequestPermissionFragment
import app.duration.SearchProductFragment
import app.duration.TooManyDevicesFragment
import app.errors.StatusPacket
import app.network2.BleIOManager
import app.network2.BluetoothPermissions
import app.analytics2.DbPreferenceStore
import app.product.ProductIconMapper
import app.product.ValveDevice
import app.viewmodel.ToggleViewModel
import com.dordalor.miraapp.ui.platinum.provisioning.PlatinumWifiProvisioningActivity
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class DiscoverDeviceActivity : BaseActivity() {

    private lateinit var binding: FrameBinding
    /**
     * Selected product. It stays null until the search screen reports one, is replaced by the
     * icon-mapped copy after pairing, and may be reloaded from the paired-product table by its
     * stored address. Many later steps dereference it with !!, so they rely on it having been set
     * first.
     */
    private var device: ValveDevice? = null
    /**
     * Set to true by initBinding, then follows the result screen's loading flag. Together with
     * isNavigationEnable it decides whether onKeyDown passes the back key on.
     */
    private var isBackEnabled: Boolean = false
    /**
     * Set only in startDeviceConnection, and only when the device is already connected at that
     * moment. It is disconnected when polling becomes active and again in onDestroy.
     */
    private var queue: BleIoQueue? = null
    private var pairingFragment: PairingFragment? = null
    /**
     * Cleared while a permission screen is shown and set again in proceedToSearch, so the back key
     * is held back during permission requests.
     */
    private var isNavigationEnable: Boolean = true
    /**
     * Reused across screens: search and permission screens add keys to it without clearing it, so
     * earlier keys such as BACK_VISIBLE or REQUEST_PERMISSION travel on to later screens. The
     * priming and provisioning paths start a fresh Bundle instead.
     */
    private var navBundle = Bundle()
    private val toggleViewModel: ToggleViewModel by viewModels()

    private fun viewModel(): ToggleViewModel {
        return toggleViewModel
    }

    private fun initBinding() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_discover_device)
        isBackEnabled = true
    }

    /**
     * Every observer here is registered on this activity's lifecycle, and appSession and
     * bluetoothReceiver are dereferenced with !!, so this must run after initSession.
     */
    private fun observeBluetoothState() {
        bluetoothEnable.observe(this) { enabled ->
            if (enabled == true) {
                proceedToSearch()
            }
        }

        // The Bluetooth state decides between checking again and showing the permission screen.
        // The isReplace argument is true only when fragments are already stacked, for example a
        // back stack of 0 gives false.
        bluetoothReceiver!!.stateLiveData.observe(this) { hasBluetooth ->
            val bluetoothEnabled = hasBluetooth == true
            if (bluetoothEnabled) {
                checkBluetoothAndProceed(supportFragmentManager.backStackEntryCount != 0)
            } else {
                showBluetoothPermissionRequest(true)
            }
        }

        // With no location receiver the safe call skips this observer entirely, so location
        // changes then reach no handler here.
        val locationData = locationReceiver?.stateLiveData
        locationData?.observe(this) { enabled ->
            if (enabled == true) {
                proceedToSearch()
            } else {
                showLocationPermissionRequest(true)
            }
        }

        // A busy session means the product cannot take another phone, so the too-many-devices
        // screen is shown for the current device, which may still be null.
        appSession!!.busyLiveData.observe(this) { busy ->
            if (busy == true) {
                showTooManyDevices(device)
            }
        }

        // While polling is active the captured queue is disconnected; when it stops, any progress
        // dialog is dismissed. Nothing is disconnected if no queue was captured.
        PrimeDataPoller.pollingActive.observe(this) { active ->
            if (active == true) {
                queue?.let { appSession!!.disconnect(it) }
            } else {
                dismissProgressDialog()
            }
        }
    }

    /**
     * Goes through the overridden onBackPressed, so with a single back stack entry the activity
     * finishes instead of popping to an empty container.
     */
    private fun goBack() {
        this.onBackPressed()
    }

    /**
     * Each of the four flags shows a dialog and is then reset to false, so a stored true does not
     * show the dialog again when the observer is re-delivered its value. The loading and
     * dialog-visible flags use the plain listener; the connected and refreshing flags use the
     * retry listener, which also goes back.
     */
    private fun observeViewModels() {
        viewModel().getLoading().observe(this) { err ->
            if (err == true) {
                val title = resources.getString(R.string.alert_error)
                val message = resources.getString(R.string.alert_error_desc)
                showAlertErrorDialog(title, message)
                viewModel().setLoading(false)
            }
        }

        viewModel().getConnected().observe(this) { err ->
            if (err == true) {
                val title = resources.getString(R.string.alert_error)
                val message = resources.getString(R.string.alert_error_desc)
                showAlertErrorRetryDialog(title, message)
                viewModel().setConnected(false)
            }
        }

        viewModel().getDialogVisible().observe(this) { settingsNotSaved ->
            if (settingsNotSaved == true) {
                val title = resources.getString(R.string.settings_not_saved)
                val message = resources.getString(R.string.settings_not_saved_description)
                showSettingsNotSavedDialog(title, message)
                viewModel().setDialogVisible(false)
            }
        }

        viewModel().getRefreshing().observe(this) { settingsNotSaved ->
            if (settingsNotSaved == true) {
                val title = resources.getString(R.string.settings_not_saved)
                val message = resources.getString(R.string.settings_not_saved_description)
                showSettingsNotSavedRetryDialog(title, message)
                viewModel().setRefreshing(false)
            }
        }
    }

    /**
     * On Android 12 and later the runtime Bluetooth permissions are requested first, but this call
     * does not wait for the result before checking the adapter. Adapter off shows the Bluetooth
     * screen; a device that is already connected gets reconnected; anything else moves to the
     * location check. isReplace is used only in the first branch.
     */
    private fun checkBluetoothAndProceed(isReplace: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            currentActivity?.let { BluetoothPermissions.requestBluetoothPermissions(it) }
        }

        if (!permissionManager!!.isAdapterEnabled) {
            showBluetoothPermissionRequest(isReplace)
        } else if (device != null && appSession!!.isProductConnected(device)) {
            // Held in the companion object, so the value is shared by every instance of this
            // activity.
            sCheckIsConnected.setValue(true)
            startDeviceConnection()
        } else {
            checkLocationOrProceed(false)
        }
    }

    /**
     * Without network location the location screen is shown. Below Android 13 the search starts at
     * once; on 13 and later it starts only if the adapter is on, and otherwise this call does
     * nothing.
     */
    private fun checkLocationOrProceed(isReplace: Boolean) {
        if (!isNetworkEnabled) {
            showLocationPermissionRequest(isReplace)
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || permissionManager?.isAdapterEnabled!!) {
            proceedToSearch()
        }
    }

    /**
     * Must run before observeBluetoothState, which reads appSession with !!.
     */
    private fun initSession() {
        setAppSession(BleIOManager.getInstance(this))
    }

    /**
     * The progress dialog stays up until a dialog helper or the end of polling dismisses it. The
     * aborted flag is cleared before reconnect so the new attempt is not treated as cancelled. The
     * queue is captured only if the device reports connected right after reconnect returns;
     * otherwise the field keeps its previous value.
     */
    private fun startDeviceConnection() {
        showProgressDialog(getString(R.string.please_wait))
        setAppSession(BleIOManager.getInstance(this))
        appSession!!.setConnectionAborted(false)
        appSession!!.reconnect(device, 2)

        if (appSession!!.isDeviceConnected(device!!.hostAddress)) {
            queue = appSession!!.getQueue(device!!.hostAddress)
        }
    }

    private fun proceedToSearch() {
        // Undoes the block set by the permission screens, so onKeyDown lets the back key through
        // again.
        isNavigationEnable = true
        // With an empty back stack this is the first screen, so search is shown. Otherwise the
        // permission screen on top is popped through goBack(), which finishes the activity if it
        // was the only entry; any other screen on top stays.
        val top = supportFragmentManager.findFragmentById(R.id.fragment_container)
        if (supportFragmentManager.backStackEntryCount == 0) {
            showSearchProductFragment()
        } else if (top is RequestPermissionFragment || top is LocationPermissionFragment) {
            goBack()
        }
    }

    /**
     * Each dialog helper first dismisses the progress dialog so the alert is not hidden behind it,
     * and shows nothing when currentActivity is null.
     */
    private fun showSettingsNotSavedDialog(title: String, message: String) {
        dismissProgressDialog()
        currentActivity?.let {
            DialogHelper.showAlertDialog(
                it,
                title,
                message,
                SimpleDialogListener()
            )
        }
    }

    private fun showSettingsNotSavedRetryDialog(title: String, message: String) {
        dismissProgressDialog()
        currentActivity?.let {
            DialogHelper.showAlertDialog(
                it,
                title,
                message,
                RetryDialogListener()
            )
        }
    }

    private fun showAlertErrorDialog(title: String, message: String) {
        dismissProgressDialog()
        currentActivity?.let {
            DialogHelper.showAlertDialog(
                it,
                title,
                message,
                SimpleDialogListener()
            )
        }
    }

    private fun showAlertErrorRetryDialog(title: String, message: String) {
        dismissProgressDialog()
        currentActivity?.let {
            DialogHelper.showAlertDialog(
                it,
                title,
                message,
                RetryDialogListener()
            )
        }
    }

    /**
     * Clearing the whole back stack makes search the root screen. Resetting the singleton's busy
     * flag to false keeps a value left true by an earlier attempt from opening the
     * too-many-devices screen straight away.
     */
    private fun showSearchProductFragment() {
        ScreenNavigator.helper.popAllBackStack(supportFragmentManager)
        BleIOManager.getInstance(ApplicationController.context)!!.busyLiveData.setValue(false)

        val fragment = SearchProductFragment().apply {
            // The pairing screen is built from device, so it depends on deviceLiveData having
            // delivered a selection before found becomes true.
            connectedLiveData.observe(this@DiscoverDeviceActivity) { found ->
                if (found == true) {
                    showPairingProductFragment()
                }
            }

            scanDoneLiveData.observe(this@DiscoverDeviceActivity) { close ->
                if (close == true) {
                    this@DiscoverDeviceActivity.goBack()
                }
            }

            // Null values are ignored, so an earlier selection is never cleared from here.
            deviceLiveData.observe(this@DiscoverDeviceActivity) { selectedDevice ->
                if (selectedDevice != null) {
                    device = selectedDevice
                }
            }

            // The emitted object carries a websiteUrl, which is opened with an ACTION_VIEW intent.
            errorLiveData.observe(this@DiscoverDeviceActivity) { link ->
                if (link != null) {
                    this@DiscoverDeviceActivity.startActivity(Intent("android.intent.action.VIEW", Uri.parse(link.websiteUrl)))
                }
            }
        }

        // intent.extras!! throws if the activity was started without extras. The BACK_VISIBLE
        // value is copied into the shared bundle handed to the search screen.
        navBundle.putString("BACK_VISIBLE", intent.extras!!.getString("BACK_VISIBLE"))
        ScreenNavigator.helper.addFragment(
            supportFragmentManager,
            R.id.fragment_container,
            fragment,
            true,
            "SEARCH_PRODUCT_FRAGMENT",
            navBundle
        )
    }

    /**
     * The observers are attached before the fragment is added, so events from its first start are
     * not missed. The field keeps the fragment for abortPairing.
     */
    private fun showPairingProductFragment() {
        pairingFragment = device?.let { PairingFragment(it) }
        pairingFragment!!.getConnectedState().observe(this) { done ->
            if (done == true) {
                showPairingResult()
            }
        }

        pairingFragment!!.getCompletedState().observe(this) { cancel ->
            if (cancel == true) {
                this.goBack()
            }
        }

        ScreenNavigator.helper.addFragment(
            supportFragmentManager,
            R.id.fragment_container,
            pairingFragment!!,
            true,
            "PAIRING_PRODUCT_FRAGMENT",
            null
        )
    }

    /**
     * Marks the pairing fragment's state true, then pops one screen, or finishes when only one
     * entry is left. It requires that showPairingProductFragment ran earlier in this instance.
     */
    private fun abortPairing() {
        val backStackCount = supportFragmentManager.backStackEntryCount
        pairingFragment!!.getPairingState().setValue(true)
        if (backStackCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The result screen gets the device both through its constructor and through selectedProduct.
     * A second reconnect with the aborted flag cleared starts before the observers are attached,
     * and the session is handed over only after the fragment is added.
     */
    private fun showPairingResult() {
        val fragment = PairingResultFragment(device!!).apply {
            selectedProduct.setValue(device)
            if (device != null) {
                appSession!!.setConnectionAborted(false)
                appSession!!.reconnect(device, 2)
            }

            // The outcome of the name read after pairing: a named product goes on, one without a name to naming.
            // A product whose Wi-Fi is not set up goes to Wi-Fi provisioning, a Wi-Fi-only one (type 81) to its own.
            pairingFailed.observe(this@DiscoverDeviceActivity) { error ->
                if (error != true) {
                    // Products that are not in mode family go to priming when the poller reports state 4
                    if (device!!.familyInfo!!.familyValue != 1) {
                        // Only a StatusPacket whose level is 4 triggers this branch. It drops the
                        // queued BLE operations, builds a fresh bundle and returns, so neither the
                        // analytics event nor the guarantee or home step runs.
                        if (PrimeDataPoller.statusData.value != null &&
                            (PrimeDataPoller.statusData.value as StatusPacket).level == 4
                        ) {
                            appSession?.getQueue(device!!.hostAddress)?.clearPending()
                            navBundle = Bundle()
                            navBundle.putParcelable("PRODUCT_MODEL", device)
                            navBundle.putBoolean("IS_NAVIGATE_FROM_SETTING", false)
                            navBundle.putBoolean("IS_NAVIGATE_FROM_PAIRING_PROCESS", true)
                            this@DiscoverDeviceActivity.openScreen(
                                this@DiscoverDeviceActivity,
                                PrimingModeActivity::class.java,
                                navBundle
                            )
                            return@observe
                        }
                    }

                    if (device!!.familyInfo!!.familyValue == 1) {
                        // The product codes N85Sc and N85Sd count as "LP" and every other code as
                        // "HP"; for example "N85Sd" with outlet index 3 logs "3" and "LP" with
                        // MODE_CONNECT.
                        val deviceType =
                            if (device!!.typeValue!!.code == "N85Sc" || device!!.typeValue!!.code == "N85Sd") "LP" else "HP"
                        AnalyticsLogger.logProductEvent(
                            this@DiscoverDeviceActivity.getAnalytics(this@DiscoverDeviceActivity),
                            "PRODUCT_TYPE",
                            device!!.outletIndex.toString(),
                            deviceType,
                            "MODE_CONNECT"
                        )
                    } else {
                        // Other families choose "LP" only when valveTypeId equals 60, and they log
                        // a fixed "2" where the mode branch logs the outlet index.
                        val b = device!!.typeValue!!.valveTypeId == 60
                        AnalyticsLogger.logProductEvent(
                            this@DiscoverDeviceActivity.getAnalytics(this@DiscoverDeviceActivity),
                            "PRODUCT_TYPE",
                            "2",
                            if (b) "LP" else "HP",
                            "ACT_CONNECT"
                        )
                    }

                    // The field is replaced by the mapper's result, so the guarantee screen and
                    // openHome work with the mapped copy.
                    device = ProductIconMapper().applyTypeToProduct(
                        device!!.type!!.productType,
                        device!!
                    )

                    // A family code of 6 leads to guarantee registration; every other code
                    // disconnects and goes home.
                    if (device!!.family!!.familyCode == 6) {
                        this@DiscoverDeviceActivity.showGuaranteeFragment()
                    } else {
                        this@DiscoverDeviceActivity.openHome()
                    }
                } else {
                    // These keys are added to the current shared bundle without clearing it, so
                    // any keys stored earlier also reach the naming screen.
                    navBundle.putBoolean("IS_NAVIGATE_FROM_SETTING", false)
                    navBundle.putBoolean("SHOW_ANIMATION", false)
                    navBundle.putBoolean(
                        "IS_NAVIGATE_FROM_PAIRING_PROCESS",
                        true
                    )
                    navBundle.putParcelable("PRODUCT_MODEL", device)

                    // A local non-null copy shadows the field for the rest of this branch.
                    val device = device!!
                    if (device.familyInfo!!.familyValue == 1) {
                        val deviceType =
                            if (device.typeValue!!.code == "N85Sc" || device.typeValue!!.code == "N85Sd") "LP" else "HP"
                        AnalyticsLogger.logProductEvent(
                            this@DiscoverDeviceActivity.getAnalytics(this@DiscoverDeviceActivity),
                            "PRODUCT_TYPE",
                            device.outletIndex.toString(),
                            deviceType,
                            "MODE_CONNECT"
                        )
                    } else {
                        // Unlike the success path, the non-mode branch here picks LP by product
                        // code and logs the outlet index; only the event name differs from the
                        // mode branch.
                        val deviceType =
                            if (device.typeValue!!.code == "N85Sc" || device.typeValue!!.code == "N85Sd") "LP" else "HP"
                        AnalyticsLogger.logProductEvent(
                            this@DiscoverDeviceActivity.getAnalytics(this@DiscoverDeviceActivity),
                            "PRODUCT_TYPE",
                            device.outletIndex.toString(),
                            deviceType,
                            "ACT_CONNECT"
                        )
                    }

                    this@DiscoverDeviceActivity.openScreen(
                        this@DiscoverDeviceActivity,
                        ProductNameActivity::class.java,
                        navBundle
                    )
                }
            }

            backPressFailed.observe(this@DiscoverDeviceActivity) { back ->
                if (back == true) {
                    this@DiscoverDeviceActivity.goBack()
                }
            }

            pairingCancelled.observe(this@DiscoverDeviceActivity) { retry ->
                if (retry == true) {
                    // abortPairing dereferences pairingFragment, so this relies on the pairing
                    // screen having been shown first.
                    this@DiscoverDeviceActivity.abortPairing()
                }
            }

            loading.observe(this@DiscoverDeviceActivity) { enable ->
                isBackEnabled = enable == true
            }

            navigationEvent.observe(this@DiscoverDeviceActivity) { link ->
                if (link != null) {
                    this@DiscoverDeviceActivity.startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse(link.websiteUrl)
                        )
                    )
                }
            }

            // The raw Boolean? is passed through unchanged; the navigate functions act only on
            // true.
            pairingFailedEvent.observe(this@DiscoverDeviceActivity) { wifi ->
                this@DiscoverDeviceActivity.navigateToWifiProvisioning(wifi)
            }

            pairingSuccess.observe(this@DiscoverDeviceActivity) { platinum ->
                this@DiscoverDeviceActivity.navigateToPlatinumProvisioning(
                    platinum
                )
            }
        }

        ScreenNavigator.helper.addFragment(
            supportFragmentManager,
            R.id.fragment_container,
            fragment,
            true,
            "PAIRING_PRODUCT_RESULT_FRAGMENT",
            null
        )

        fragment.setBleConnectionManager(appSession)
    }

    /**
     * Each call builds a new fragment with its own observer. When permission is granted with the
     * adapter still off, enableBluetooth is called and the location check is posted to the main
     * looper 300 ms later instead of running at once.
     */
    private fun showBluetoothPermissionRequest(isReplace: Boolean) {
        isNavigationEnable = false
        val requestPermissionFragment = RequestPermissionFragment()

        requestPermissionFragment.bluetoothPermission.observe(
            this
        ) { success ->
            if (success == true) {
                if (permissionManager!!.isAdapterEnabled) {
                    this.checkLocationOrProceed(isReplace)
                } else {
                    enableBluetooth()

                    Handler(Looper.getMainLooper()).postDelayed({
                        this.checkLocationOrProceed(isReplace)
                    }, 300L)
                }
            }
        }

        // The shared bundle records which permission is asked for, and isReplace is passed
        // straight to addFragment.
        navBundle.putString("REQUEST_PERMISSION", "REQUEST_BLUETOOTH")

        ScreenNavigator.helper.addFragment(
            supportFragmentManager,
            R.id.fragment_container,
            requestPermissionFragment,
            isReplace,
            "REQUEST_PERMISSION",
            navBundle
        )
    }

    /**
     * If network location is still off after permission is granted, the check goes to
     * handlePermissions instead of starting the search.
     */
    private fun showLocationPermissionRequest(isReplace: Boolean) {
        isNavigationEnable = false
        val locationPermissionFragment = LocationPermissionFragment()

        locationPermissionFragment.permissionGranted.observe(
            this
        ) { success ->
            if (success == true) {
                if (!this.isNetworkEnabled) {
                    this.handlePermissions()
                } else {
                    this.proceedToSearch()
                }
            }
        }

        navBundle.putString("REQUEST_PERMISSION", "REQUEST_LOCATION")

        // isReplace chooses the helper: false uses replaceFragment with false, true uses
        // addFragment with true.
        if (!isReplace) {
            ScreenNavigator.helper.replaceFragment(
                supportFragmentManager,
                R.id.fragment_container,
                locationPermissionFragment,
                false,
                "REQUEST_PERMISSION",
                navBundle
            )
        } else {
            ScreenNavigator.helper.addFragment(
                supportFragmentManager,
                R.id.fragment_container,
                locationPermissionFragment,
                isReplace,
                "REQUEST_PERMISSION",
                navBundle
            )
        }
    }

    /**
     * guaranteeEnabled is set before the fragment is shown, and replaceFragment swaps out the
     * result screen rather than stacking on top of it.
     */
    private fun showGuaranteeFragment() {
        val guaranteeFragment = RegisterGuaranteeFragment().apply {
            guaranteeEnabled.set(true)
            enabledLive.observe(this@DiscoverDeviceActivity) { close ->
                if (close == true) {
                    this@DiscoverDeviceActivity.goBack()
                }
            }

            confirmedLive.observe(this@DiscoverDeviceActivity) { home ->
                if (home == true) {
                    this@DiscoverDeviceActivity.openHome()
                }
            }

            selectedItemLive.observe(this@DiscoverDeviceActivity) { link ->
                if (link != null) {
                    this@DiscoverDeviceActivity.startActivity(
                        Intent(
                            "android.intent.action.VIEW",
                            Uri.parse(link.websiteUrl)
                        )
                    )
                }
            }
        }

        ScreenNavigator.helper.replaceFragment(
            supportFragmentManager,
            R.id.fragment_container,
            guaranteeFragment,
            true,
            "REGISTER_GUARANTEE_FRAGMENT",
            null
        )
    }

    /**
     * The local queue is looked up by the device's address, so device must be set. The field of
     * the same name is left as it is.
     */
    private fun openHome() {
        val queue = appSession!!.getQueue(device!!.hostAddress)
        if (queue != null) {
            appSession!!.disconnect(queue)
        }
        this.openScreen(
            this,
            HomeActivity::class.java,
            null
        )
    }

    /**
     * The parameter shadows the field. The fragment adds itself inside apply, replacing the
     * current screen, and gets the product through its own bundle.
     */
    private fun showConnectedPhones(device: ValveDevice?) {
        val fragment = ConnectedPhonesFragment().apply {
            removeSuccessEvent.observe(this@DiscoverDeviceActivity) { removeSuccess ->
                if (removeSuccess == true) {
                    this@DiscoverDeviceActivity.goBack()
                }
            }

            navigateHomeEvent.observe(this@DiscoverDeviceActivity) { navigate ->
                // Home as from a paired product: the link kept for the list is dropped, so the product can be paired again.
                if (navigate == true) this@DiscoverDeviceActivity.openHome()
            }

            // Opens home directly, without the disconnect done by openHome.
            detailEvent.observe(this@DiscoverDeviceActivity) { detail ->
                if (detail == true) {
                    this@DiscoverDeviceActivity.openScreen(
                        this@DiscoverDeviceActivity,
                        HomeActivity::class.java,
                        null
                    )
                }
            }

            // Restarts this activity with the current activity's extras, then resets the flag so
            // the stored true does not start it again.
            emptyListEvent.observe(this@DiscoverDeviceActivity) { empty ->
                if (empty == true) {
                    this@DiscoverDeviceActivity.currentActivity?.let {
                        this@DiscoverDeviceActivity.openScreen(
                            it,
                            DiscoverDeviceActivity::class.java,
                            it.intent.extras
                        )
                    }
                    this.emptyListEvent.setValue(false)
                }
            }

            val bundle = Bundle().apply {
                putParcelable("PRODUCT_MODEL", device)
                putBoolean("IS_NAVIGATE_FROM_SETTING", false)
            }

            ScreenNavigator.helper.replaceFragment(
                supportFragmentManager,
                R.id.fragment_container,
                this,
                true,
                "CONNECTED_PHONES_FRAGMENT",
                bundle
            )
        }
    }

    private fun showTooManyDevices(device: ValveDevice?) {
        val fragment = TooManyDevicesFragment().apply {
            // The device passed in is forwarded, not re-read from the field.
            pairedFlag.observe(this@DiscoverDeviceActivity) { paired ->
                if (paired == true) {
                    this@DiscoverDeviceActivity.showConnectedPhones(device)
                }
            }

            navigateBackFlag.observe(this@DiscoverDeviceActivity) { back ->
                if (back == true) {
                    BaseActivity.clearFragmentStack(
                        supportFragmentManager
                    )
                    // Home as from the phones list: the link kept for the full shower is dropped, so it can be added again.
                    this@DiscoverDeviceActivity.openHome()
                }
            }

            reached.observe(this@DiscoverDeviceActivity) { reached ->
                if (reached == true) {
                    // Clears the stack and opens home without disconnecting, unlike the back
                    // event, which goes through openHome.
                    BaseActivity.clearFragmentStack(
                        supportFragmentManager
                    )
                    currentActivity?.let {
                        this@DiscoverDeviceActivity.openScreen(
                            it,
                            HomeActivity::class.java,
                            null
                        )
                    }
                }
            }

            ScreenNavigator.helper.addFragment(
                supportFragmentManager,
                R.id.fragment_container,
                this,
                true,
                "TOO_MANY_DEVICE_FRAGMENT",
                null
            )
        }
    }

    /**
     * Acts only on true and starts a fresh bundle. The stored address and flag go to
     * DbPreferenceStore, not to the bundle, even inside apply. With no device in memory it is
     * reloaded from the paired-product table by the stored address, with an empty string as the
     * default key.
     */
    private fun navigateToWifiProvisioning(isWifi: Boolean?) {
        if (isWifi == true) {
            navBundle = Bundle()
            navBundle.apply {
                DbPreferenceStore.putBoolean(this@DiscoverDeviceActivity, "IS_PLATINUM", false)

                if (device != null) {
                    DbPreferenceStore.putString(
                        this@DiscoverDeviceActivity,
                        "PRODUCT_ADDRESS",
                        device!!.hostAddress.toString()
                    )
                } else {
                    val dao = PairedProductDao(ApplicationController.context)
                    val productName = DbPreferenceStore.getString(
                        this@DiscoverDeviceActivity,
                        "PRODUCT_ADDRESS",
                        ""
                    )
                    device = dao.getProductByAddress(productName)
                }

                putParcelable("PRODUCT_MODEL", device)
                putBoolean("IS_NAVIGATE_FROM_SETTING", false)
                putBoolean("IS_NAVIGATE_FROM_PAIRING_PROCESS", true)
                putBoolean("IS_PROVISIONING_FAILED", false)
            }

            this.openScreen(
                this,
                WifiProvisioningActivity::class.java,
                navBundle
            )
        }
    }

    /**
     * Same steps as the Wi-Fi path except that IS_PLATINUM is not written and the Platinum
     * provisioning activity is opened.
     */
    private fun navigateToPlatinumProvisioning(isPlatinum: Boolean?) {
        if (isPlatinum == true) {
            navBundle = Bundle()
            navBundle.apply {
                if (device != null) {
                    DbPreferenceStore.putString(
                        this@DiscoverDeviceActivity,
                        "PRODUCT_ADDRESS",
                        device!!.hostAddress.toString()
                    )
                } else {
                    val dao = PairedProductDao(ApplicationController.context)
                    val productName = DbPreferenceStore.getString(
                        this@DiscoverDeviceActivity,
                        "PRODUCT_ADDRESS",
                        ""
                    )
                    device = dao.getProductByAddress(productName)
                }

                putParcelable("PRODUCT_MODEL", device)
                putBoolean("IS_NAVIGATE_FROM_SETTING", false)
                putBoolean("IS_NAVIGATE_FROM_PAIRING_PROCESS", true)
                putBoolean("IS_PROVISIONING_FAILED", false)
            }

            this.openScreen(
                this,
                PlatinumWifiProvisioningActivity::class.java,
                navBundle
            )
        }
    }

    /**
     * LiveData delivers values only once the activity is started, so checkBluetoothAndProceed runs
     * before any observer callback. initSession must come before observeBluetoothState because
     * that method dereferences appSession.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initBinding()
        initSession()
        observeBluetoothState()
        observeViewModels()
        checkBluetoothAndProceed(false)
    }

    /**
     * The captured queue is disconnected only when both the session and the queue are present.
     */
    override fun onDestroy() {
        unregisterReceiver(bluetoothReceiver)
        unregisterReceiver(locationReceiver)
        if (appSession != null && queue != null) {
            appSession!!.disconnect(queue!!)
        }
        super.onDestroy()
    }

    /**
     * Key code 4 is KeyEvent.KEYCODE_BACK. While either flag is false it returns false and skips
     * the superclass handling; every other key passes through.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            4 -> {
                if (!isBackEnabled || !isNavigationEnable) {
                    false
                } else {
                    super.onKeyDown(keyCode, event)
                }
            }
            else -> super.onKeyDown(keyCode, event)
        }
    }

    override fun onBackPressed() {
        // With one entry left, popping would leave an empty container, so the activity finishes
        // instead.
        if (supportFragmentManager.backStackEntryCount == 1) {
            finish()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Nested without access to the activity: the positive button only dismisses, and the negative
     * button does nothing.
     */
    private class SimpleDialogListener : DialogHelper.AlertListener {
        override fun onNegative(text: String) {}

        override fun onPositive(text: String) {
            DialogHelper.dismissAlertDialog()
        }
    }

    /**
     * Inner so it can call goBack; the positive button dismisses and then pops one screen.
     */
    private inner class RetryDialogListener : DialogHelper.AlertListener {
        override fun onNegative(text: String) {}

        override fun onPositive(text: String) {
            DialogHelper.dismissAlertDialog()
            goBack()
        }
    }

    companion object {
        /**
         * Starts false and is set true in checkBluetoothAndProceed when the selected device is
         * already connected; being in the companion, it outlives any single activity instance.
         */
        private val sCheckIsConnected = MutableLiveData(false)
    }
}
