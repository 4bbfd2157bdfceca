/*
 * Runs the screen that sends the home Wi-Fi password to a device and then waits until the device
 * reports that it is provisioned. `checkValidation` starts the flow. When a gateway version is
 * stored, a secure key is fetched first, the device is connected through `DeviceProvision`, and
 * the flow resumes in `onDeviceConnected`. Otherwise credentials are sent directly. After a
 * successful send, the phone disconnects and `checkProvisionResult` polls the provisioning API.
 * Two main-thread handlers carry the delayed resends, polls and retries, which share `retryCount`.
 * LiveData flags report success, failure and timeout to the view.
 */
package app.viewmodel2

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.connection.DisconnectError
import app.connection.DisconnectListener
import app.discovery.DeviceDiscoveryCallback
import app.discovery.DeviceProvision
import app.discovery.DiscoveredDevice
import app.logging.AppLogger
import app.model.ApiResponse
import app.model3.ErrorInfo
import app.network.ErrorHandlingObserver
import app.network.proxy.ApiProxy
import app.product.ValveDevice
import provisioning.DeviceProvisioningResponse
import app.wifi.SecureKeyResponse
import app.wifi.WifiCredentialRequest
import app.wifi.WifiSecureCredentialRequest
import app.network.NetworkUtils
import app.scan.ContextCache
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.helpers.WifiProvisioningApiCall
import org.json.JSONException
import org.json.JSONObject
import uk.co.mirashowers.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * `activity` supplies the API clients and the `WifiManager`. `wifiName` is shown as the account
 * name.
 */
class WifiSetupViewModel(
    private var product: ValveDevice,
    private val wifiName: String,
    private var activity: Activity
) : ViewModel(), DeviceDiscoveryCallback {

    /**
     * Set true only through `setHomeApConnected`.
     */
    val connectedHomeAp = MutableLiveData(false)

    private val isPwdSubmitted = MutableLiveData(false)

    private val isConnectingHomeAp = MutableLiveData(false)

    /**
     * Set true when the credential request fails or when the home AP disconnect fails.
     */
    val forceWifiError = MutableLiveData(false)

    private val encryptionKeyRequestPending = MutableLiveData(false)

    val eyeOpen = MutableLiveData(true)

    private val wifiErrorCode = MutableLiveData<Int>()

    private val isDeviceConnected = MutableLiveData(false)

    private val isPasswordApplied = MutableLiveData(false)

    /**
     * Set true as soon as validation, a request subscription, a poll or a retry starts. This class
     * never sets it back to false.
     */
    val provisioningCompleted = MutableLiveData(false)

    /**
     * Set only by the watchdog that `checkProvisionResult` posts.
     */
    val platformPwResetFailed = MutableLiveData(false)

    /**
     * Starts null. Becomes false while polls report the device unprovisioned, and true on the
     * other branch of the poll result.
     */
    val op_Success = MutableLiveData<Boolean>()

    /**
     * Posted true on each give-up path. Once true, an unprovisioned poll result no longer
     * schedules another poll.
     */
    val op_btnTimedout = MutableLiveData(false)

    /**
     * Carries the failure text: the Wi-Fi-off message or the credential API error message.
     */
    val op_Failed = MutableLiveData<String>()

    /**
     * Bound to the password input. `checkString` writes the trimmed text back into it on every
     * change.
     */
    val wifiPassword = ObservableField<String>()

    /**
     * Filled by `onDeviceConnected`. It is read only when the secure credential request is built.
     */
    private val encryptedApiKey = ObservableField<String>()

    val mAccountName = ObservableField<String>()

    val mWiFiSelectedImage = ObservableField<Int>()

    /**
     * Enables the Next button. It is true only while the trimmed password is non-empty, or when a
     * saved password was restored in init.
     */
    val mNextBtnClick = ObservableBoolean(false)

    val mPasswordError = ObservableBoolean(false)

    /**
     * The home network parsed from preferences. Its `description` is used as the network SSID.
     */
    private val wifiInfo = ObservableField<ErrorInfo>()

    private val profileAvailable = ObservableField<Boolean>()

    /**
     * Assigned in init by `getUserInfo`. Its `id` is sent as the tenant id in every request.
     */
    lateinit var profileModel: UserProfile

    /**
     * Counts `scheduleRetry` rounds and stops them at 10. It is reset only when a network-error
     * poll gives up.
     */
    var retryCount = 0

    private val compositeDisposable = CompositeDisposable()

    /**
     * Carries the credential resend runnable, the provisioning watchdog, retries and the 12 s
     * post-disconnect check.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Kept as fields so `removeCallbacks` can cancel exactly these pending instances.
     */
    private val wifiSendRunnable = Runnable { sendWifiCredentials() }

    private val checkDisposeRunnable = Runnable { checkProvisionResult() }

    /**
     * Carries only the 2 s and 3 s status polls through `checkDisposeRunnable`.
     */
    private val provisionHandler = Handler(Looper.getMainLooper())

    private var passwordScanStart = 0

    /**
     * `getUserInfo` must run first because later steps read `profileModel`. A stored home network
     * detail is required, because the `!!` on `wifiInfo` throws otherwise.
     */
    init {
        getUserInfo()
        val wifiInfoValue =
            DbPreferenceStore.getString(ApplicationController.context, "home_network_detail", "")
        wifiInfo.set(
            Gson().fromJson(
                wifiInfoValue,
                ErrorInfo::class.java
            )
        )
        // If the saved SSID matches the current home network, the saved password is restored and
        // Next is enabled without typing.
        if (wifiInfo.get()!!.description == DbPreferenceStore.getString(
                ApplicationController.context,
                "HOME_NETWORK_SSID",
                ""
            )
        ) {
            wifiPassword.set(
                DbPreferenceStore.getString(
                    ApplicationController.context,
                    "HOME_NETWORK_PWD",
                    ""
                )
            )
            mNextBtnClick.set(true)
        }
        mAccountName.set(wifiName)
        isPwdSubmitted.value = false
        // With no type value the product image stays unset.
        val typeValue = product.getTypeValue()
        if (typeValue != null) {
            updateProdImg(typeValue.uiTypeId)
        }
    }

    private val wifiHelper =
        ContextCache.platinum(ApplicationController.context!!)

    fun setHomeApConnected() {
        this.connectedHomeAp.value = true
    }

    /**
     * Builds the plain (non-secure) credential body from the tenant id, the home SSID and the
     * current password text.
     */
    private fun getWifiRequestParams(): WifiCredentialRequest {
        val credential = WifiCredentialRequest()
        credential.setTenantId(profileModel.id)
        credential.setNetworkName(wifiInfo.get()!!.description)
        credential.setSecurityKey(wifiPassword.get().toString())
        return credential
    }

    /**
     * Polls the device's provisioning state. Each poll either reschedules itself, retries through
     * `scheduleRetry`, or ends by setting the timeout flag.
     */
    private fun checkProvisionResult() {
        val authToken = DbPreferenceStore.getAuthToken(ApplicationController.context!!)
        if (provisioningCompleted.value == false)
            provisioningCompleted.value = true
        // The watchdog fires after 1,500,000 ms (25 minutes). It acts only if a poll has already
        // set `op_Success` to false. While `op_Success` is still null it does nothing.
        handler.postDelayed({
            if (op_Success.value == false) {
                platformPwResetFailed.value = true
                AppLogger.warn("\"**************callCheckProvisionResultApi after 60 seconds")
                provisionHandler.removeCallbacks(checkDisposeRunnable)
                op_btnTimedout.postValue(true)
                provisionHandler.removeCallbacks(checkDisposeRunnable)
            }
        }, 1500000)
        if (NetworkUtils.isInternetAvailable(ApplicationController.context!!)) {
            val deviceNetworkJson = DbPreferenceStore.getString(
                ApplicationController.context,
                "device_network_detail",
                ""
            )
            // The device SSID comes from the stored device network JSON when present, otherwise
            // from the stored connected SSID. The same rule is repeated in `sendWifiCredentials`
            // and `getSecureKey`.
            val ssid: String
            if (deviceNetworkJson.isEmpty()) {
                ssid = DbPreferenceStore.getString(
                    ApplicationController.context,
                    "connected_ssid",
                    ""
                )
            } else {
                val deviceNetworkInfo = Gson().fromJson(
                    deviceNetworkJson,
                    ErrorInfo::class.java
                )
                ssid = deviceNetworkInfo.description!!
            }
            val tenantId = profileModel.id
            // Builds a client for the device API host with a pinned public-key hash instead of
            // using the shared `ApiProxy` instance.
            val apiClient = ApiProxy.createApiClient(activity, "api-device.example", "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4=")
            val retrofitClient = apiClient.retrofit
            val apiCall = retrofitClient.create(DeviceProvisioningApiCall::class.java)
            val auth = AuthHeaders.buildAuthHeader(authToken)
            compositeDisposable.add(
                apiCall.getDeviceProvisioningApi(auth, ssid, tenantId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(object :
                        ErrorHandlingObserver<DeviceProvisioningResponse>() {
                        override fun handleResponse(responseModel: DeviceProvisioningResponse) {
                            // An unprovisioned result schedules another poll in 2 s unless the
                            // timeout flag is set. The else branch runs when the device is
                            // provisioned, or when the flag is already set, and it cancels pending
                            // polls.
                            if (!responseModel.provisioned!! && !op_btnTimedout.value!!) {
                                provisionHandler.postDelayed(checkDisposeRunnable, 2000)
                                op_Success.postValue(false)
                                if (provisioningCompleted.value == false)
                                    provisioningCompleted.value = true
                            } else {
                                op_Success.postValue(true)
                                provisionHandler.removeCallbacks(checkDisposeRunnable)
                            }
                        }

                        override fun showError(error: ApiResponse) {
                            AppLogger
                                .warn("\"**************callCheckProvisionResultApi")
                            // Only a network error that matches the app's string goes through
                            // `scheduleRetry`, which disconnects and re-checks, for up to 10
                            // rounds. Any other error just polls again after 2 s.
                            if (error.message == ApplicationController.context!!.getString(R.string.network_error_message)) {
                                if (retryCount < 10) {
                                    scheduleRetry()
                                } else {
                                    op_btnTimedout.postValue(true)
                                    retryCount = 0
                                }
                            } else {
                                provisionHandler.postDelayed(checkDisposeRunnable, 2000)
                            }
                        }
                    })
            )
        } else {
            // Without internet the poll is not sent, and the retry path first disconnects from the
            // home AP again.
            AppLogger.warn("*** Inside no internet")
            scheduleRetry()
        }
    }

    /**
     * Sends the credentials only while the phone is on the device's own access point. Otherwise it
     * re-posts itself every 2 s until the current SSID matches.
     */
    private fun sendWifiCredentials() {
        val apiClient = ApiProxy.getInstance(activity).retrofit
        val apiCall = apiClient.create(WifiProvisioningApiCall::class.java)
        val deviceNetworkJson = DbPreferenceStore.getString(
            ApplicationController.context,
            "device_network_detail",
            ""
        )
        val ssid: String
        if (deviceNetworkJson.isEmpty()) {
            ssid = DbPreferenceStore.getString(
                ApplicationController.context,
                "connected_ssid",
                ""
            )
        } else {
            val deviceNetworkInfo = Gson().fromJson(
                deviceNetworkJson,
                ErrorInfo::class.java
            )
            ssid = deviceNetworkInfo.description!!
        }
        val wifiCredentials = getWifiRequestParams()
        // Only device SSIDs starting with "act" (any case) are handled. For any other SSID the
        // flow ends at once with the timeout flag.
        if (ssid.isNotEmpty() && ssid.startsWith("act", ignoreCase = true)) {
            val wifiManager =
                activity.getSystemService(Context.WIFI_SERVICE) as WifiManager
            if (!wifiManager.isWifiEnabled) {
                AppLogger.warn("\"**************callWifiCredentialRequest check internet connection")
                op_Failed.postValue(ApplicationController.context!!.getString(R.string.text_error_wifi_off))
                op_btnTimedout.postValue(true)
                return
            } else {
                val connectionInfo = wifiManager.connectionInfo
                if (connectionInfo != null && !TextUtils.isEmpty(connectionInfo.ssid)) {
                    // `WifiInfo` reports the SSID wrapped in double quotes, so they are stripped
                    // before the comparison.
                    val currentSsid = connectionInfo.ssid.replace("\"".toRegex(), "")
                    if (ssid == currentSsid) {
                        // Cancels any queued resend so the credentials are not posted twice while
                        // this request is in flight.
                        handler.removeCallbacks(wifiSendRunnable)
                        var api =
                            apiCall.callWifiCredentialsRequestApi(wifiCredentials, ssid)
                        // A stored gateway version switches to the secure request, which sends
                        // only the key obtained in `onDeviceConnected`.
                        if (DbPreferenceStore.getString(
                                ApplicationController.context,
                                "GATEWAY_VERSION",
                                ""
                            ).isNotEmpty()
                        ) {
                            AppLogger.warn("\"**************inside wifi secure credential")
                            val secureRequest = WifiSecureCredentialRequest()
                            secureRequest.setSecureKey(encryptedApiKey.get().toString())
                            api =
                                apiCall.callWifiCredentialsSecureRequestApi(
                                    secureRequest,
                                    ssid
                                )
                        }
                        compositeDisposable.add(
                            api.subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe {
                                    if (provisioningCompleted.value == false)
                                        provisioningCompleted.value = true
                                }
                                .subscribeWith(object : ErrorHandlingObserver<Any>() {
                                    // On success the phone leaves the device AP so the device can
                                    // join the home network, and checking starts from there.
                                    override fun handleResponse(responseModel: Any) {
                                        setKeyToSend()
                                    }


                                    override fun showError(error: ApiResponse) {
                                        op_Failed.postValue(error.message)
                                        AppLogger.warn("\"**************callWifiCredentialRequest")
                                        forceWifiError.value = true
                                        op_btnTimedout.postValue(true)
                                    }
                                })
                        )
                        return
                    }
                }
            }
            // The phone is not on the device AP yet, so the method tries again in 2 s.
            handler.postDelayed(wifiSendRunnable, 2000)
            return
        }
        op_btnTimedout.postValue(true)
    }

    /**
     * Disconnects from the current AP. After a successful disconnect, the first provisioning poll
     * runs 12 s later, which gives the device time to join the home network.
     */
    private fun setKeyToSend() {
        ContextCache.platinum(ApplicationController.context!!).disconnect(object : DisconnectListener {
            override fun onSuccess() {
                AppLogger.warn("\"**************Home AP disconnected")
                // Removes any pending resend so the credential send does not start again after the
                // disconnect.
                handler.removeCallbacks(wifiSendRunnable)
                val mainHandler = handler
                val myRunnable = Runnable {
                    checkProvisionResult()
                }
                mainHandler.postDelayed(myRunnable, 12000)
            }

            // A failed disconnect only raises `forceWifiError`. No poll is scheduled.
            override fun onFailure(errorCode: DisconnectError) {
                AppLogger.warn("**************Home AP disconnected failed")
                forceWifiError.value = true
            }
        })
    }

    /**
     * Parses the stored user JSON into `profileModel`.
     */
    private fun getUserInfo() {
        val userInfo =
            DbPreferenceStore.getString(ApplicationController.context, "user_info", "")
        val userProfileModel =
            Gson().fromJson(userInfo, UserProfile::class.java)
        profileModel = userProfileModel
    }

    /**
     * Secure path, step one: requests a key for the device SSID. A non-"act" SSID returns without
     * any request or timeout flag.
     */
    private fun getSecureKey(activity: Activity) {
        val deviceNetworkJson = DbPreferenceStore.getString(
            ApplicationController.context,
            "device_network_detail",
            ""
        )
        val ssid: String
        if (deviceNetworkJson.isEmpty()) {
            ssid = DbPreferenceStore.getString(
                ApplicationController.context,
                "connected_ssid",
                ""
            )
        } else {
            val deviceNetworkInfo = Gson().fromJson(
                deviceNetworkJson,
                ErrorInfo::class.java
            )
            ssid = deviceNetworkInfo.description!!
        }
        if (ssid.isNotEmpty() && ssid.startsWith("act", ignoreCase = true)) {
            val apiClient =
                ApiProxy.getInstance(activity).retrofit
            val apiCall =
                apiClient.create(WifiProvisioningApiCall::class.java)
            compositeDisposable.add(
                apiCall.callSecureKeyRequest(ssid)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        if (provisioningCompleted.value == false)
                            provisioningCompleted.value = true
                    }
                    .subscribeWith(object : ErrorHandlingObserver<SecureKeyResponse>() {
                        override fun handleResponse(responseModel: SecureKeyResponse) {
                            connectToDevice(responseModel)
                        }

                        override fun showError(error: ApiResponse) {
                            AppLogger.warn("*********** Key Request ERROR ------------" + error.statusCode + error.message)
                            op_btnTimedout.postValue(true)
                        }
                    })
            )
        }
    }

    /**
     * Builds the JSON passed to `DeviceProvision`, with network name, trimmed security key and
     * tenant id. On a `JSONException` it returns whatever fields were added before the failure.
     */
    private fun networkInfoData(): String {
        val networkProfileJsonObj = JSONObject()
        try {
            networkProfileJsonObj.put("networkname", wifiInfo.get()!!.description!!)
            networkProfileJsonObj.put(
                "securitykey",
                wifiPassword.get().toString().trim())
            networkProfileJsonObj.put("tenantid", profileModel.id)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return networkProfileJsonObj.toString()
    }

    /**
     * Registers this view model as the discovery callback, so the connection result arrives in
     * `onDeviceConnected`.
     */
    private fun connectToDevice(responseModel: SecureKeyResponse) {
        val deviceProvision = DeviceProvision()
        deviceProvision.setDeviceDiscoveryCallback(ApplicationController.context, this)
        deviceProvision.connectDevice(
            ApplicationController.context,
            this,
            networkInfoData(), responseModel.key
        )
    }

    /**
     * Maps UI type ids 41 to 44 to fixed product images. Type 63 depends on the outlet index: for
     * example, outlet index 1 gives the single-outlet image and 2 gives the dual-shower image.
     * Other ids leave the image unchanged.
     */
    private fun updateProdImg(position: Int) {
        var resourceId = -1
        when (position) {
            41 -> resourceId = R.drawable.legacy_product_name_single_shower
            42 -> resourceId = R.drawable.legacy_product_name_shower_shower
            43 -> resourceId = R.drawable.legacy_product_name_single_bath
            44 -> resourceId = R.drawable.legacy_product_name_shower_bath
            63 -> {
                if (product.outletIndex == 1)
                    resourceId = R.drawable.activate_single_outlet
                else
                    resourceId = R.drawable.activate_dual_shower
            }
        }
        if (resourceId != -1) {
            mWiFiSelectedImage.set(resourceId)
        }

    }

    override fun onDeviceFound(device: DiscoveredDevice?, securityKey: String?) {
    }

    /**
     * Secure path, last step: stores the app key from the device, then sends the credentials,
     * which now take the secure branch.
     */
    override fun onDeviceConnected(appWiFiKey: String?) {
        encryptedApiKey.set(appWiFiKey)
        sendWifiCredentials()
    }

    fun toggleEye() {

        // The `!!` relies on `eyeOpen` starting as true and never being set to null.
        if (eyeOpen.value!!) {

            eyeOpen.value = false
        } else {

            eyeOpen.value = true
        }
    }

    /**
     * Entry point for Next. It trims the password, shows the error when the result is empty, and
     * otherwise starts the secure or plain flow and saves the password and SSID.
     */
    fun checkValidation() {
        passwordScanStart = 0
        val str: CharSequence? = wifiPassword.get()
        var startLength = 0
        var endLength: Int = str!!.length - 1
        var startFound = false
        // Trim characters up to ' ' from both ends
        while (startLength <= endLength) {
            val startChar: Boolean =
                str!![if (!startFound) startLength else endLength] <= ' '
            if (!startFound) {
                if (!startChar) {
                    startFound = true
                } else {
                    startLength++
                }
            } else {
                if (!startChar) {
                    break
                }
                endLength--
            }
        }
        val message: CharSequence? = str!!.subSequence(startLength, endLength + 1)

        val tempWifiPassword = message.toString()

        if (tempWifiPassword.length == 0) {
            mPasswordError.set(true)
        } else {
            provisioningCompleted.value = true
            // The same gateway-version check as in `sendWifiCredentials` picks the secure path,
            // which fetches a key before sending.
            if (DbPreferenceStore.getString(
                    ApplicationController.context,
                    "GATEWAY_VERSION",
                    ""
                ).isNotEmpty()
            ) {
                getSecureKey(activity)
            } else {
                sendWifiCredentials()
            }
            // The password and SSID are saved as soon as the flow starts, whatever its later
            // outcome. Init reads them back on the next visit.
            DbPreferenceStore.putString(
                ApplicationController.context!!,
                "HOME_NETWORK_PWD",
                wifiPassword.get().toString().trim())
            DbPreferenceStore.putString(
                ApplicationController.context!!,
                "HOME_NETWORK_SSID",
                wifiInfo.get()!!.description!!
            )
        }
    }

    /**
     * Takes the `onTextChanged` arguments, but only `s` is read. It clears the error, trims the
     * text the same way as `checkValidation`, and writes it back to `wifiPassword`.
     */
    fun checkString(
        s: CharSequence, start: Int,
        before: Int, count: Int
    ) {
        mPasswordError.set(false)
        val str = s.toString()
        var startLength = 0
        var endLength: Int = str.length - 1
        var startFound = false
        // Trim characters up to ' ' from both ends
        while (startLength <= endLength) {
            val startChar: Boolean = str[if (!startFound) startLength else endLength] <= ' '
            if (!startFound) {
                if (!startChar) {
                    startFound = true
                } else {
                    startLength++
                }
            } else {
                if (!startChar) {
                    break
                }
                endLength--
            }
        }
        val message = str.subSequence(startLength, endLength + 1)
        wifiPassword.set(message.toString())

        val tempWifiPassword = wifiPassword.get()
        // After the trimmed text is written back, this comes down to whether the password is
        // non-empty. That decides whether Next is enabled.
        val emptyState =
            if (tempWifiPassword != null) tempWifiPassword.isNotEmpty() else !tempWifiPassword.toString()
                .isEmpty()
        if (emptyState && wifiPassword.get().toString().trim().isNotEmpty()
        ) {
            mNextBtnClick.set(true)
        } else {
            mNextBtnClick.set(false)
        }
    }


    /**
     * While fewer than 10 rounds have run, it increments the count and runs `setKeyToSend` 2 s
     * later, so the next poll comes about 14 s later. From the 10th round on, it only polls again
     * after 3 s.
     */
    fun scheduleRetry() {
        if (retryCount < 10) {

            retryCount++
            handler.postDelayed(
                { setKeyToSend() },
                2000
            )

            if (provisioningCompleted.value == false) {
                provisioningCompleted.value = true
            }
        } else {
            provisionHandler.postDelayed(checkDisposeRunnable, 3000)
        }
    }


    /**
     * Passing null removes every pending runnable on both handlers. Disposing also drops any
     * in-flight API subscriptions, so no callback touches this view model after it is cleared.
     */
    override fun onCleared() {
        handler.removeCallbacksAndMessages(null)
        provisionHandler.removeCallbacksAndMessages(null)
        compositeDisposable.dispose()
    }

}
