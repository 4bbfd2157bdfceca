/*
 * Reads a device ID from the valve over a BLE queue, then polls a provisioning API until the
 * device is confirmed, a network error occurs or 120 seconds pass. sendWifiCredentials and
 * checkProvisionResult hand control to each other through delayed mainHandler posts. They share
 * deviceId, timeoutScheduled and the provisionConfirmed and timedOut LiveData. Setup steps 1 to 3
 * set progress text and steps 4 to 7 set error text in ObservableFields. onCleared drops the
 * subscriptions and every pending handler task.
 */
package app.provisioning

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.UserProfile
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleIoQueue
import app.ble.gcs.GcsCommands
import app.ble.gcs.ByteUtils
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.logging.AppLogger
import app.model.ApiResponse
import app.model3.WebsiteLink
import app.network.ErrorHandlingObserver
import app.network2.BleIOManager
import app.product.ValveDevice
import provisioning.DeviceProvisioningResponse
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import java.util.Arrays
import uk.co.mirashowers.R

/**
 * ViewModel for device provisioning flow.
 */
class ProvisioningViewModel(
    selectedProduct: ValveDevice,
    deviceApiCall: DeviceProvisioningApiCall
) : ViewModel() {

    private val selectedProduct: ValveDevice = selectedProduct
    val alreadyRegistered = MutableLiveData<Boolean>()
    private val connectionState = MutableLiveData<Int>()
    val packetFlag = MutableLiveData(false)
    private val secureReady = MutableLiveData(false)
    private val provisionStarted = MutableLiveData<Boolean>()
    val inProgress = MutableLiveData(false)
    val timedOut = MutableLiveData(false)
    val timeoutSignal = MutableLiveData(false)
    private val deviceApiCall: DeviceProvisioningApiCall = deviceApiCall
    private val mainHandler = Handler(Looper.getMainLooper())
    lateinit var profileModel: UserProfile
    private val deviceState = MutableLiveData<WebsiteLink>()
    val provisionConfirmed = MutableLiveData(false)
    val deviceIdValue = MutableLiveData<String>()
    /**
     * The BLE reply sets this and checkProvisionResult reads it. While it is empty, polling goes
     * back to the BLE read instead of calling the API.
     */
    private var deviceId: String = ""
    private val disposables = CompositeDisposable()

    val statusText = MutableLiveData<String>()
    /**
     * Keeping one Runnable instance lets removeCallbacks cancel any pending 2 s retry.
     */
    private val pollRunnable = Runnable { checkProvisionResult() }
    private var timeoutScheduled = false
    /**
     * This runs on the main looper, so it can set timedOut.value directly. Once timedOut is true,
     * neither response handler reposts pollRunnable.
     */
    private val timeoutRunnable = Runnable {
        timeoutScheduled = false
        if (provisionConfirmed.value == false) {
            AppLogger.warn("\"**************callCheckProvisionResultApi after 120 seconds")
            mainHandler.removeCallbacks(pollRunnable)
            timedOut.value = true
            timeoutSignal.postValue(true)
            mainHandler.removeCallbacks(pollRunnable)
        }
    }

    /**
     * Clearing the flag lets a later polling run schedule a fresh 120 s timeout.
     */
    private fun cancelProvisionTimeout() {
        mainHandler.removeCallbacks(timeoutRunnable)
        timeoutScheduled = false
    }
    val statusMessage = ObservableField<String>()
    val stepErrorTitle = ObservableField<String>()
    val stepErrorDescription = ObservableField("")
    val currentStep = ObservableField<Int>()
    val failureShown = ObservableField(false)
    val retryLabel = ObservableField<String>(
        ApplicationController.getContext()?.getString(R.string.retry)
    )

    var failed = false
        private set

    init {
        loadProfile()
    }

    /**
     * One 120 s timeout is scheduled per polling run, and the 2 s retries that call this again
     * reuse it. If it fires while provisionConfirmed is false it sets timedOut, which
     * stops further polling.
     */
    private fun checkProvisionResult() {
        val token = DbPreferenceStore.getAuthToken(ApplicationController.getContext()!!)

        if (!timeoutScheduled) {
            timeoutScheduled = true
            mainHandler.postDelayed(timeoutRunnable, 120000L)
        }

        // The timeout scheduled above keeps running while the ID is read again.
        if (deviceId.isEmpty()) {
            sendWifiCredentials()
            return
        }

        // Capturing the ID means the value posted on success is the one the request used, even if
        // deviceId changes before the reply.
        val capturedId = deviceId
        val profileId = profileModel.id
        disposables.add(
            deviceApiCall.getDeviceProvisioningApi(AuthHeaders.buildHeaders(token), capturedId, profileId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(object : ErrorHandlingObserver<DeviceProvisioningResponse>() {
                    override fun showError(error: ApiResponse) {
                        AppLogger.warn("\"**************callCheckProvisionResultApi")
                        // A network error ends polling at once by cancelling the timeout and
                        // setting timedOut, without posting timeoutSignal. Any other error retries
                        // after 2 s while the device is unconfirmed and polling has not timed out.
                        if (error.message == ApplicationController.getContext()!!.getString(R.string.network_error_message)) {
                            cancelProvisionTimeout()
                            timedOut.value = true
                        } else if (provisionConfirmed.value == false && timedOut.value == false) {
                            mainHandler.postDelayed(pollRunnable, 2000L)
                        }
                    }

                    override fun handleResponse(responseModel: DeviceProvisioningResponse) {
                        // A failed result before the timeout polls again in 2 s. A failed or
                        // successful result after the timeout changes nothing, so the timeout
                        // outcome stands.
                        if (!responseModel.isSuccess!! && timedOut.value == false) {
                            mainHandler.postDelayed(pollRunnable, 2000L)
                            provisionConfirmed.value = false
                            return
                        }
                        if (timedOut.value == false) {
                            cancelProvisionTimeout()
                            provisionConfirmed.value = true
                            deviceIdValue.postValue(capturedId)
                            mainHandler.removeCallbacks(pollRunnable)
                        }
                    }
                })
        )
    }

    private fun loadProfile() {
        val json = DbPreferenceStore.getString(ApplicationController.getContext(), "user_info", "")
        // profileModel.id is sent with every provisioning check, so the profile must parse here,
        // during construction.
        profileModel = Gson().fromJson(json, UserProfile::class.java)
    }

    /**
     * Step 4 is the already-registered case: it sets only a title and changes the retry label to
     * back, leaving stepErrorDescription unchanged. Steps 5 to 7 set both title and description.
     */
    private fun showStepError(step: Int) {
        statusMessage.set(ApplicationController.getContext()?.getString(R.string.set_up_failed))
        failureShown.set(true)
        failed = true
        currentStep.set(step)
        inProgress.value = false

        val context = ApplicationController.getContext()
        when (step) {
            5 -> {
                stepErrorTitle.set(context?.getString(R.string.step1_error))
                stepErrorDescription.set(context?.getString(R.string.step1_error_desc))
            }
            6 -> {
                stepErrorTitle.set(context?.getString(R.string.step2_error))
                stepErrorDescription.set(context?.getString(R.string.step2_error_desc))
            }
            7 -> {
                stepErrorTitle.set(context?.getString(R.string.step3_error))
                stepErrorDescription.set(context?.getString(R.string.step3_error_desc))
            }
            4 -> {
                stepErrorTitle.set(context?.getString(R.string.step1_error_already_register))
                retryLabel.set(context?.getString(R.string.back))
            }
        }
    }

    val retryEnabled = MutableLiveData(false)

    fun enableRetry() { retryEnabled.postValue(true) }

    /**
     * Queues a device ID read and retries after 500 ms on a BLE error. If the product's host
     * address has no queue, it posts 1 to connectionState instead.
     */
    fun sendWifiCredentials() {
        val ble = BleIOManager.getInstance(ApplicationController.getContext())!!
        val queue: BleIoQueue? = ble.getQueue(selectedProduct.hostAddress)
        if (queue != null) {
            GcsCommands.queueReadDeviceId(selectedProduct, queue, object : BleCallbacks.PacketCallback {
                override fun onError() {
                    AppLogger.verbose("packet: $packetFlag")
                    mainHandler.postDelayed({ sendWifiCredentials() }, 500L)
                }

                override fun onData(
                    characteristic: BluetoothGattCharacteristic?,
                    packet: BlePacket
                ) {
                    AppLogger.verbose("196 Re: onData writeSSID" + Arrays.toString(packet.getPayload()))
                    // The ID is read only from packets that are neither the start nor the end.
                    if (packet.isStart || packet.isEnd) return
                    AppLogger.verbose("packet: ${packet.isEnd}")
                    // Payload bytes 5 up to but not including 20, 15 bytes in all, hold the ID
                    // text.
                    val rawId = ByteUtils.bytesToString(packet.getPayload()!!.copyOfRange(5, 20))
                    // Strip leading and trailing control characters and spaces
                    deviceId = rawId.trim { it <= ' ' }.toString()
                    AppLogger.verbose("deviceId: $deviceId")
                    if (deviceId.isEmpty()) {
                        mainHandler.postDelayed({ sendWifiCredentials() }, 1000L)
                    } else {
                        statusText.postValue(deviceId)
                        // After 3 s, polling starts, which also schedules the 120 s timeout if
                        // none is pending.
                        mainHandler.postDelayed({ checkProvisionResult() }, 3000L)
                    }
                }
            })
        } else {
            connectionState.postValue(1)
        }
    }

    /**
     * Step 4 posts alreadyRegistered. Any other step, or no step at all, posts inProgress.
     */
    fun updateRegisterButton() {
        val step = currentStep.get()
        if (step == null || step != 4) {
            inProgress.postValue(true)
        } else {
            alreadyRegistered.postValue(true)
        }
    }

    /**
     * A step outside 1 to 7 changes nothing.
     */
    fun setSetupStep(step: Int) {
        when (step) {
            1 -> {
                statusMessage.set(ApplicationController.getContext()?.getString(R.string.setting_up_product_securely))
                currentStep.set(1)
            }
            2 -> {
                statusMessage.set(ApplicationController.getContext()?.getString(R.string.wi_fi_connection_in_progress))
                currentStep.set(2)
            }
            3 -> {
                statusMessage.set(ApplicationController.getContext()?.getString(R.string.set_up_almost_complete))
                currentStep.set(3)
            }
            4, 5, 6, 7 -> showStepError(step)
        }
    }

    override fun onCleared() {
        disposables.dispose()
        // Passing null removes every pending poll, timeout and BLE retry lambda, so none of them
        // runs after the ViewModel is cleared.
        mainHandler.removeCallbacksAndMessages(null)
        super.onCleared()
    }
}
