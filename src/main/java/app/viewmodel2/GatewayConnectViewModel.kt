/*
 * Connects to a gateway through a provisioning API: on creation it fetches the gateway's firmware
 * version, stores it in preferences, then starts a ping loop. Each ping is retried every 3 seconds
 * while the phone is on a different Wi-Fi network, while the gateway answers
 * WaitingForAuthentication, or on a request error, and the loop ends on Failure or on any other
 * status, which counts as success. A 30-second check scheduled with each sent ping reports failure
 * if success has not been posted by then. The main-thread handler and the disposable set are
 * shared by all steps, and onCleared empties both.
 */
package app.viewmodel2

import android.app.Activity
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics2.DbPreferenceStore
import app.firmware.VersionInfo
import app.logging.AppLogger
import app.model.ApiResponse
import app.network.ErrorHandlingObserver
import app.wifi.PingResponse
import app.network.proxy.ApiProxy
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.helpers.WifiProvisioningApiCall
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import uk.co.mirashowers.R
import java.util.Calendar

class GatewayConnectViewModel(activity: Activity, ssid: String) : ViewModel() {

    private val mainHandler = Handler(Looper.getMainLooper())
    val successState = MutableLiveData<Boolean>(false)
    val failureState = MutableLiveData<Boolean>()
    private val ssidToConnect = MutableLiveData<String>()
    private val connectingState = MutableLiveData<Boolean>()
    private val gatewayVersion = MutableLiveData("")
    val statusMessage = ObservableField<String>()
    private val statusCode = ObservableField<Int>()
    private val disposables = CompositeDisposable()
    /**
     * Retries always post this one instance, so a single removeCallbacks call cancels any pending
     * retry; the 500 ms lambdas posted after the version fetch are separate and are not removed by
     * it.
     */
    private val retryRunnable = Runnable { pingGateway(activity) }

    /**
     * The SSID must be stored before the version fetch, which reads it with !!.
     */
    init {
        setStatus(0)
        ssidToConnect.value = ssid
        fetchFirmwareVersion(activity)
    }

    private fun pingGateway(activity: Activity) {
        val api = ApiProxy.getInstance(activity).retrofit
            .create(WifiProvisioningApiCall::class.java)

        // Request time in whole seconds, e.g. 1234567890123 ms gives "1234567890".
        val requestTime = (Calendar.getInstance().timeInMillis / 1000).toString()
        val ssid = ssidToConnect.value

        var pingRequest = api.callPingRequest(ssid!!, requestTime)

        // gatewayVersion starts as an empty string and the fetch always sets it, so the !! holds;
        // any non-empty version swaps in the secure ping, which sends no time.
        if (gatewayVersion.value!!.isNotEmpty()) {
            pingRequest = api.callSecurePingRequest(ssid)
        }

        val wifiManager =
            activity.getSystemService(Context.WIFI_SERVICE) as WifiManager

        AppLogger.getInstance().warn("*********** wifiManager${wifiManager.isWifiEnabled}")

        // The SSID check runs only with Wi-Fi enabled; with it off the ping is sent anyway.
        // Android wraps the SSID in quotes, which are stripped before comparing.
        if (wifiManager.isWifiEnabled) {
            val connectionInfo = wifiManager.connectionInfo
            AppLogger.getInstance().warn("*********** connectionInfo${connectionInfo.ssid}")

            if (TextUtils.isEmpty(connectionInfo.ssid) ||
                ssid != connectionInfo.ssid.replace("\"", "")
            ) {
                AppLogger.getInstance().warn("*********** connection fail api call ping request")
                // A mismatch retries in 3 seconds without sending the request or starting a
                // timeout.
                mainHandler.postDelayed(retryRunnable, 3000L)
                return
            }
        }

        // successState starts false and only the success branch sets it true, so this fires unless
        // the gateway accepted within 30 seconds; each retry that passes the Wi-Fi check adds
        // another such timer.
        mainHandler.postDelayed({
            // Auto-timeout if ping request takes longer than 30 seconds
            if (successState.value == false) {
                AppLogger.getInstance().warn("*********** timeout")
                connectingState.postValue(false)
                mainHandler.removeCallbacks(retryRunnable)
                // A ping still in flight is dropped, so its answer cannot post the retry again.
                disposables.clear()
                failureState.postValue(true)
            }
        }, 30_000L)


        disposables.add(
            pingRequest
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // connectingState is raised when the request is subscribed, before any answer
                    // arrives.
                    connectingState.postValue(true)
                }
                .subscribeWith(object : ErrorHandlingObserver<PingResponse>() {
                    override fun handleResponse(responseModel: PingResponse) {
                        // Any answer, whatever its status, switches the message to asking the user
                        // to accept on the controller.
                        setStatus(1)
                        when (responseModel.status) {
                            "WaitingForAuthentication" -> {
                                AppLogger.getInstance().warn("*********** Ping Request Waiting ------------")
                                mainHandler.postDelayed(retryRunnable, 3000L)
                            }

                            "Failure" -> {
                                mainHandler.removeCallbacks(retryRunnable)
                                failureState.postValue(true)
                            }

                            else -> {
                                AppLogger.getInstance()
                                    .warn("*********** Ping Request Success ------------")
                                AppLogger.getInstance()
                                    .verbose("Ping Request Success ------------")
                                connectingState.postValue(false)
                                mainHandler.removeCallbacks(retryRunnable)
                                successState.postValue(true)
                            }
                        }
                    }

                    // A failed request resets the message to the sending text and retries in 3
                    // seconds, so request errors alone never end the loop.
                    override fun showError(error: ApiResponse) {
                        AppLogger.getInstance()
                            .warn("*********** Ping Request ERROR ------------" + error.statusCode + error.message)
                        setStatus(0)
                        mainHandler.postDelayed(retryRunnable, 3000L)

                    }
                })
        )
    }

    private fun fetchFirmwareVersion(activity: Activity) {
        val ssid = ssidToConnect.value
        val api = ApiProxy.getInstance(activity).retrofit
            .create(WifiProvisioningApiCall::class.java)

        disposables.add(
            api.callFirmwareVersion(ssid!!)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    connectingState.postValue(true)
                }
                .subscribeWith(object : ErrorHandlingObserver<VersionInfo>() {

                    override fun handleResponse(responseModel: VersionInfo) {
                        AppLogger.getInstance()
                            .warn("*********** Version Response ------------" + responseModel.version)
                        // A null version is stored as an empty string, which keeps the plain ping
                        // in use.
                        if (responseModel.version != null) {
                            gatewayVersion.postValue(responseModel.version)
                            DbPreferenceStore.putString(
                                ApplicationController.getContext(),
                                "GATEWAY_VERSION", "" + responseModel.version
                            )
                        } else {
                            gatewayVersion.postValue("")
                            DbPreferenceStore.putString(
                                ApplicationController.getContext(),
                                "GATEWAY_VERSION", ""
                            )
                        }
                        // The ping reads gatewayVersion.value, which postValue updates only once
                        // the main thread runs its queued task, so the ping is started after a
                        // short delay.
                        mainHandler.postDelayed({ pingGateway(activity) }, 500L)

                    }

                    // A failed version request is treated as no version, so the plain ping is
                    // used.
                    override fun showError(error: ApiResponse) {
                        AppLogger.getInstance()
                            .warn("*********** Version Request ERROR ------------" + error.statusCode + error.message)
                        DbPreferenceStore.putString(
                            ApplicationController.getContext(),
                            "GATEWAY_VERSION", ""
                        )
                        gatewayVersion.postValue("")
                        mainHandler.postDelayed({ pingGateway(activity) }, 500L)
                    }
                })
        )
    }

    /**
     * Only codes 0 and 1 change anything; with no application context the message is set to null.
     */
    fun setStatus(code: Int) {
        when (code) {
            0 -> {
                statusMessage.set(ApplicationController.getContext()?.getString(R.string.sending_info_to_product_control_screen))
                statusCode.set(0)
            }

            1 -> {
                statusMessage.set(ApplicationController.getContext()?.getString(R.string.please_check_your_product_controller_screen_and_accept_the_request))
                statusCode.set(1)
            }
        }
    }

    override fun onCleared() {
        // Disposes in-flight requests and drops pending pings and timeouts, so nothing more posts
        // to this model or holds the activity.
        disposables.clear()
        mainHandler.removeCallbacksAndMessages(null)
    }
}
