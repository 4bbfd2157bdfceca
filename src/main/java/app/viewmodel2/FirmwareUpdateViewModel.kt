/*
 * Runs a firmware update screen for one paired valve device through five display states. Each
 * label, icon and visibility flag is exposed as an observable for data binding. Construction
 * either takes the availability result passed in or asks the server whether an update exists, and
 * showState fills the fields for the chosen state. A tap in onNextClicked sends the update request
 * after a delay; once the server accepts it, fetchUpdateConfiguration polls the device record
 * every 2 s until the status is Completed or Failed, or until unusable replies use up the retry
 * count. All network subscriptions are held in one CompositeDisposable, which is disposed when the
 * view model is cleared.
 */
package app.viewmodel2

import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.network.ErrorHandlingObserver
import app.firmware.CorrelationRecord
import app.firmware.FirmwareAvailability
import app.firmware.FirmwareRequest
import app.model.ApiResponse
import app.product.ValveDevice
import app.db.PairedProductDao
import app.model2.UserProfile as DeviceUserProfile
import app.firmware.DeviceRecord
import app.auth.AuthHeaders
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.firmwareUpdate.FirmwareUpdateApiCall
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import app.network.NetworkUtils
import uk.co.mirashowers.R
import io.reactivex.schedulers.Schedulers

/**
 * A null firmwareUpdateModel makes init ask the server for availability; a non-null one is shown
 * as it is, with no network call.
 */
class FirmwareUpdateViewModel(
    private var product: ValveDevice,
    isFromSettings: String,
    firmwareUpdateModel: FirmwareAvailability?,
    private val firmwareUpdateApiCaller: FirmwareUpdateApiCall
) : ViewModel() {

    private val buttonText: ObservableField<String> = ObservableField()
    private val finishedVisibility: ObservableField<Boolean> = ObservableField(true)
    private val skipBtnVisibility: ObservableField<Boolean> = ObservableField(false)
    /**
     * Counts re-polls after poll errors or replies with no usable status since the last tap;
     * retryPollOrFail shows the failed state once it reaches 12.
     */
    private var retryCount = 0
    /**
     * Latest device record returned by polling; showState reads its interfaceType to pick the
     * running-state title and time estimate.
     */
    private var updateStatus: DeviceRecord? = null
    /**
     * Counts taps that start an update from the default or failed state; it goes back to 0 in the
     * other onNextClicked branches, and above 2 the failed state offers skip.
     */
    private var retry = 0
    private val descriptionText: ObservableField<String> = ObservableField()
    private val iconResId: ObservableField<Int> = ObservableField()
    private val progressValue: ObservableField<Int> = ObservableField(0)
    private val titleText: ObservableField<String> = ObservableField()
    /**
     * Current display state, one of the companion constants; onNextClicked branches on it, and it
     * is set only inside showState.
     */
    private val status: ObservableField<Int> = ObservableField(FirmwareUpdateDefaultState)
    /**
     * Starts as "FALSE" and is overwritten in init with the constructor string.
     */
    private val isFromSettings: ObservableField<String> = ObservableField("FALSE")

    private val checkingMsgVisibility: MutableLiveData<Boolean> = MutableLiveData(false)
    private val retryBtnVisibility: MutableLiveData<Boolean> = MutableLiveData(false)
    private val busyIndicator: MutableLiveData<Boolean> = MutableLiveData(false)
    private val getFirmwareUpdateVisibility: MutableLiveData<Boolean> = MutableLiveData(false)
    private val errorMessage: MutableLiveData<String> = MutableLiveData("")
    private val updateIssueVisibility: MutableLiveData<Boolean> = MutableLiveData(false)
    private val retryMessageVisible: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Replaced in init by the constructor argument, so a null argument leaves this null until
     * checkFirmwareUpdate stores the server result.
     */
    private var firmwareUpdateModel: FirmwareAvailability? = FirmwareAvailability()

    /**
     * Used as the delay before the update request after a tap, between Started polls, and before
     * each retried poll.
     */
    private val pollDelayMs = 2000L

    private val disposables = CompositeDisposable()
    /**
     * Compared with PollStatusUpdating when a Started reply arrives, to decide whether to reset
     * progress and show the running state.
     */
    private var pollState = PollStatusUpdating
    /**
     * Device id of the paired product, filled in init and sent with every firmware API call.
     */
    private var productId = ""

    /**
     * Turns true through markUpdateAttempted the first time the running state is shown.
     */
    private val firmwareAttempted = MutableLiveData<Boolean>(false)

    // Tenant id from the signed-in user, falling back to the stored device info
    private fun getUserId(): String {
        // Gson returns null for an empty string, so a missing user_info falls through to
        // device_info, and a missing device_info returns an empty string, which
        // startFirmwareUpdate treats as a failure.
        val userProfile: UserProfile? = Gson().fromJson(
            DbPreferenceStore.getString(ApplicationController.getContext()!!, "user_info", ""),
            UserProfile::class.java
        )
        val id = if (userProfile != null) {
            userProfile.id
        } else {
            val deviceProfile: DeviceUserProfile = Gson().fromJson(
                DbPreferenceStore.getString(ApplicationController.getContext()!!, "device_info", ""),
                DeviceUserProfile::class.java
            ) ?: return ""
            deviceProfile.customerId
        }
        return id.toString()
    }

    init {
        this.isFromSettings.set(isFromSettings)
        this.firmwareUpdateModel = firmwareUpdateModel
        // Looks the product up by host address to reach its stored device info; the !! calls throw
        // if that address has no stored product or info.
        val product =
            PairedProductDao(ApplicationController.getContext()).getProductByAddress(product.getHostAddress())
        val device = product!!.info
        val deviceId = device!!.deviceId
        productId = deviceId.toString()
        // A passed-in result skips the network check: available shows the update offer, otherwise
        // the up-to-date state.
        if (this.firmwareUpdateModel != null) {
            if (this.firmwareUpdateModel!!.firmwareUpdateAvailable)
                showState(FirmwareUpdateDefaultState)
            else
                showState(FirmwareUpdateNotAvailable)
        } else {
            checkFirmwareUpdate()
        }
    }


    /**
     * Each getter returns the field itself, so the bound view sees every later set.
     */
    fun getIconRes(): ObservableField<Int> {
        return iconResId
    }

    fun getFinishedVisible(): ObservableField<Boolean> {
        return finishedVisibility
    }

    fun getButtonText(): ObservableField<String> {
        return buttonText
    }

    fun getErrorMessage(): MutableLiveData<String> {
        return errorMessage
    }

    fun getDescriptionText(): ObservableField<String> {
        return descriptionText
    }

    fun getTitleText(): ObservableField<String> {
        return titleText
    }

    fun getProgressValue(): ObservableField<Int> {
        return progressValue
    }

    fun getSkipVisible(): ObservableField<Boolean> {
        return skipBtnVisibility
    }


    fun getFirmwareUpdateModel(): FirmwareAvailability? {
        return firmwareUpdateModel
    }

    /**
     * Replacing the model changes the firmware number that the next buildUpdateRequest sends.
     */
    fun setFirmwareUpdateModel(updateAvailableModel: FirmwareAvailability?) {
        this.firmwareUpdateModel = updateAvailableModel
    }

    /**
     * One button whose action depends on status: default or failed starts an update, success moves
     * to up to date, running shows the retry button, and up to date shows the checking message.
     */
    fun onNextClicked() {
        when {
            status.get()?.equals(FirmwareUpdateDefaultState)!! || status.get()?.equals(FirmwareUpdateFailed)!! -> {
                // retry counts this attempt, while retryCount restarts so each attempt gets its
                // own 12 re-polls.
                retry++
                retryCount = 0
                if (NetworkUtils.isNetworkAvailable(ApplicationController.getInstance()!!)) {
                    busyIndicator.setValue(true)
                    showState(FirmwareUpdateRunning)
                    // Timeline after a tap: the screen switches to running at once and the update
                    // request goes out after 2 s. startFirmwareUpdate schedules the first poll
                    // 3 s after the request is accepted.
                    Handler(Looper.getMainLooper()).postDelayed({
                        getUpdatingVisible().setValue(true)
                        startFirmwareUpdate()
                    }, pollDelayMs)
                } else {
                    // With no network, status stays as it was and only the issue flag is raised,
                    // so a later tap can try again.
                    updateIssueVisibility.setValue(true)
                }
            }
            status.get()?.equals(FirmwareUpdateSuccess)!! -> {
                retry = 0
                showState(FirmwareUpdateNotAvailable)
            }
            else -> {
                val toSkip = status.get()?.equals(FirmwareUpdateNotAvailable)!!
                retry = 0
                if (toSkip) {
                    checkingMsgVisibility.value = true
                } else {
                    retryBtnVisibility.value = true
                }
            }
        }
    }

    /**
     * With retryCount from 0 to 11, it schedules another poll 2 s later and increments the count;
     * the call that finds 12 shows the failed state and no further poll is scheduled. Example: the
     * 13th unusable reply in a row after a tap ends in failure.
     */
    fun retryPollOrFail() {
        if (retryCount == 12) showState(FirmwareUpdateFailed)
        else {
            Handler(Looper.getMainLooper()).postDelayed({ fetchUpdateConfiguration() }, pollDelayMs)
            retryCount++
        }
    }

    /**
     * Sets the bound fields for one state; a code not listed changes nothing. Fields a state does
     * not set keep earlier values, for example Running leaves buttonText untouched.
     */
    fun showState(updateStatus: Int) {
        when (updateStatus) {
            FirmwareUpdateDefaultState -> {
                skipBtnVisibility.set(false)
                titleText.set(ApplicationController.getContext()?.getString(R.string.update_availables))
                buttonText.set(ApplicationController.getContext()?.getString(R.string.update))
                descriptionText.set(ApplicationController.getContext()?.getString(R.string.new_firmware_available))
                iconResId.set(R.drawable.firmware_update_request)
                status.set(FirmwareUpdateDefaultState)
            }
            FirmwareUpdateRunning -> {
                finishedVisibility.set(false)
                skipBtnVisibility.set(false)
                titleText.set(ApplicationController.getContext()?.getString(R.string.updating_firmware))
                descriptionText.set(ApplicationController.getContext()?.getString(R.string.this_may_take_a_few_minutes))
                // Title and estimate start as a generic message and "few", then the last polled
                // record's interface type overrides them; before any poll, updateStatus is null
                // and the defaults stay. Example: Gateway gives "2-3".
                var message = ApplicationController.getContext()?.getString(R.string.updating_firmware)
                var updatingFR = "few"
                if (this.updateStatus?.firmwareUpdate?.interfaceType == "WirelessUI1" || this.updateStatus?.firmwareUpdate?.interfaceType == "WirelessUI2" || this.updateStatus?.firmwareUpdate?.interfaceType == "Ui1" || this.updateStatus?.firmwareUpdate?.interfaceType == "Ui2") {
                    updatingFR = "60-70"
                    message = ApplicationController.getContext()?.getString(R.string.updating_firmware_ui)
                }
                if (this.updateStatus?.firmwareUpdate?.interfaceType == "Gateway") {
                    updatingFR = "2-3"
                    message = ApplicationController.getContext()?.getString(R.string.updating_firmware_gateway)
                }
                if (this.updateStatus?.firmwareUpdate?.interfaceType == "Primary" || this.updateStatus?.firmwareUpdate?.interfaceType == "Secondary") {
                    updatingFR = "5-10"
                    message = ApplicationController.getContext()?.getString(R.string.updating_firmware_valve)
                }
                titleText.set(message)
                // The estimate fills the single format argument of this_may_take_a_few_minute.
                descriptionText.set(
                    String.format(
                        ApplicationController.getInstance()!!.getString(
                            R.string.this_may_take_a_few_minute
                        ), updatingFR)
                )
                iconResId.set(R.drawable.firmware_update_in_progress)
                status.set(FirmwareUpdateRunning)
                // This guard keeps repeated Started polls, which call showState(Running) each
                // time, from setting the flag again.
                if (firmwareAttempted.value == false) {
                    markUpdateAttempted()
                }
            }
            FirmwareUpdateSuccess -> {

                finishedVisibility.set(true)
                skipBtnVisibility.set(false)
                titleText.set(ApplicationController.getContext()?.getString(R.string.success_product_updated))
                buttonText.set(ApplicationController.getContext()?.getString(R.string.next))
                descriptionText.set(ApplicationController.getContext()?.getString(R.string.your_product_is_now_running_the_latest_version_available))
                iconResId.set(R.drawable.firmware_update_success)
                status.set(FirmwareUpdateSuccess)

            }
            FirmwareUpdateFailed -> {
                finishedVisibility.set(true)
                // retry already includes the current attempt, so the third tap's failure (retry 3)
                // is the first to show skip and the retry-or-skip text.
                if (retry > 2) {
                    descriptionText.set(ApplicationController.getContext()?.getString(R.string.firmware_update_not_installed_correctly_please_retry_or_skip))
                    skipBtnVisibility.set(true)
                } else {
                    descriptionText.set(ApplicationController.getContext()?.getString(R.string.firmware_update_not_installed_correctly_please_retry))
                }
                titleText.set(ApplicationController.getContext()?.getString(R.string.update_unsuccessful))
                buttonText.set(ApplicationController.getContext()?.getString(R.string.try_again))
                iconResId.set(R.drawable.firmware_update_unsuccess)
                // Progress goes back to 0 so a new attempt starts from empty.
                progressValue.set(0)
                status.set(FirmwareUpdateFailed)

            }
            FirmwareUpdateNotAvailable -> {
                buttonText.set(ApplicationController.getContext()?.getString(R.string.next))
                skipBtnVisibility.set(false)
                titleText.set(ApplicationController.getContext()?.getString(R.string.firmware_up_to_date))
                descriptionText.set(ApplicationController.getContext()?.getString(R.string.your_product_is_now_running_the_latest_version_available))
                iconResId.set(R.drawable.firmware_update_success)
                status.set(FirmwareUpdateNotAvailable)

            }
        }
    }

    private fun markUpdateAttempted() {
        firmwareAttempted.setValue(true)
    }

    fun getStatus(): ObservableField<Int> {
        return status
    }

    // Polls the update state until it is completed or failed
    private fun fetchUpdateConfiguration() {
        // Raises the updating flag before each poll request.
        getFirmwareUpdateVisibility.setValue(true)
        val token = DbPreferenceStore.getAuthToken(ApplicationController.getContext()!!)
        disposables.add(
            firmwareUpdateApiCaller.getFirmwareUpdateConfiguration(AuthHeaders.fromToken(token), productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { }
                .subscribeWith(object :
                    ErrorHandlingObserver<DeviceRecord>() {
                    // Any API error is handled like an unusable reply and goes through the retry
                    // limit.
                    override fun showError(error: ApiResponse) {
                        retryPollOrFail()
                    }

                    override fun handleResponse(responseModel: DeviceRecord) {
                        // Stored before the status checks so showState can read its interface
                        // type.
                        updateStatus = responseModel
                        if (responseModel.firmwareUpdate != null) {
                            if (responseModel.firmwareUpdate!!.status != null
                                && responseModel.firmwareUpdate!!.status.toString().trim().isNotEmpty()
                            ) {
                                // Started schedules the next poll directly without touching
                                // retryCount, so a long update is not cut off by the retry limit.
                                if (responseModel.firmwareUpdate!!.status == "Started") {
                                    if (pollState == PollStatusUpdating) {
                                        getProgressValue().set(0)
                                        showState(FirmwareUpdateRunning)
                                    }
                                    Handler(Looper.getMainLooper()).postDelayed(
                                        { fetchUpdateConfiguration() },
                                        pollDelayMs
                                    )
                                } else if (responseModel.firmwareUpdate!!.status == "Completed") {
                                    showState(FirmwareUpdateSuccess)
                                } else if (responseModel.firmwareUpdate!!.status == "Failed") {
                                    showState(FirmwareUpdateFailed)
                                }
                            } else {
                                // A null, empty or blank status goes through the retry limit.
                                retryPollOrFail()
                            }
                        } else {
                            retryPollOrFail()
                        }
                    }
                })
        )
    }

    override fun onCleared() {
        // Disposes every subscription added by the three API calls.
        disposables.dispose()
        super.onCleared()
    }

    fun getBusyVisible(): MutableLiveData<Boolean> {
        return busyIndicator
    }

    fun getFailedVisible(): MutableLiveData<Boolean> {
        return updateIssueVisibility
    }

    fun getCheckingVisible(): MutableLiveData<Boolean> {
        return checkingMsgVisibility
    }

    fun getAttemptedFlag(): MutableLiveData<Boolean> {
        return firmwareAttempted
    }

    /**
     * Asks the server whether an update exists and shows the offer or up to date; on error the
     * message is posted and the screen falls back to up to date. busyIndicator is on from
     * subscription until either callback runs.
     */
    private fun checkFirmwareUpdate() {
        val token = DbPreferenceStore.getAuthToken(ApplicationController.getContext()!!)
        if (productId == null) {
            val product =
                PairedProductDao(ApplicationController.getContext()).getProductByAddress(product.getHostAddress())
            val device = product!!.info
            productId = device!!.deviceId.toString()
        }
        disposables.add(
            firmwareUpdateApiCaller.getFirmwareUpdateAvailable(
                AuthHeaders.fromToken(
                    token
                ), productId
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { busyIndicator.postValue(true) }
                .subscribeWith(object :
                    ErrorHandlingObserver<FirmwareAvailability>() {
                    override fun showError(error: ApiResponse) {
                        errorMessage.postValue(error.getMessage())
                        busyIndicator.postValue(false)
                        showState(FirmwareUpdateNotAvailable)
                    }

                    override fun handleResponse(responseModel: FirmwareAvailability) {
                        setFirmwareUpdateModel(responseModel)
                        // Reads back the model just stored; buildUpdateRequest later takes the
                        // firmware number from it.
                        if (getFirmwareUpdateModel()!!.firmwareUpdateAvailable) {
                            showState(FirmwareUpdateDefaultState)
                        } else {
                            showState(FirmwareUpdateNotAvailable)
                        }
                        busyIndicator.postValue(false)
                    }
                })
        )
    }

    /**
     * Sends the update request with the tenant id and firmware number. A rejected request shows
     * the failed state at once; an accepted one starts polling 3 s later. With no tenant id, no
     * request is sent and the failed state is shown.
     */
    private fun startFirmwareUpdate() {
        getUpdatingVisible().setValue(true)
        val token = DbPreferenceStore.getAuthToken(ApplicationController.getContext()!!)
        if (!getUserId().isNullOrEmpty()) {
            val request = buildUpdateRequest(getUserId())
            disposables.add(
                firmwareUpdateApiCaller.callUpdateFirmware(AuthHeaders.fromToken(token), request, productId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { }
                    .subscribeWith(object :
                        ErrorHandlingObserver<CorrelationRecord>() {
                        override fun showError(error: ApiResponse) {
                            showState(FirmwareUpdateFailed)
                        }

                        override fun handleResponse(responseModel: CorrelationRecord) {
                            // begin update then poll until complete
                            Handler(Looper.getMainLooper()).postDelayed(
                                { fetchUpdateConfiguration() },
                                3000
                            )
                        }
                    })
            )
        } else {
            getUpdatingVisible().setValue(true)
            showState(FirmwareUpdateFailed)
        }

    }

    /**
     * The same flag is raised in onNextClicked, startFirmwareUpdate and fetchUpdateConfiguration.
     */
    fun getUpdatingVisible(): MutableLiveData<Boolean> {
        return getFirmwareUpdateVisibility
    }

    /**
     * The firmware number comes from the availability model, so the !! throws if no model was
     * passed in and the availability check has not yet stored one; the release target is always
     * Public.
     */
    private fun buildUpdateRequest(tenantValue: String): FirmwareRequest {
        val tenantId = tenantValue
        val firmwareInst = firmwareUpdateModel
        val firmwareVersion = firmwareInst!!.firmware
        val releaseTarget = "Public"
        val requestModel = FirmwareRequest()
        requestModel.tenantId = tenantId
        requestModel.firmwareNumber = firmwareVersion
        requestModel.releaseTarget = releaseTarget
        return requestModel
    }

    fun getRetryMsgVisible(): MutableLiveData<Boolean> {
        return retryMessageVisible
    }

    /**
     * Only raises the prompt flag; it changes neither status nor polling.
     */
    fun showRetryPrompt() {
        retryMessageVisible.setValue(true)
    }

    /**
     * State codes stored in status. PollStatusUpdating shares the value 2 with
     * FirmwareUpdateSuccess but is only compared with pollState.
     */
    companion object {
        const val FirmwareUpdateDefaultState = 0
        const val FirmwareUpdateRunning = 1
        const val FirmwareUpdateSuccess = 2
        const val FirmwareUpdateFailed = 3
        const val FirmwareUpdateNotAvailable = 4
        private const val PollStatusUpdating = 2
    }
}
