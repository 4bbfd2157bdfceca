/*
 * Drives an error screen for a device read from PlatinumStore. On creation it sets the outlet
 * image from the configured outlets, then turns the first valve's error code into an ErrorReport
 * whose type and required action fill the observable title, info, visibility and button-label
 * fields. A reset tap maps the same action code to an operation name, moves resetStep to 0 and, a
 * second later, posts a ValveResetRequest with auth headers. The response either sets resetSuccess
 * or restores step 1 with an error message. Both init steps need the store values to be present
 * already, since each uses !! on them.
 */
package app.errorhandling

import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.DbPreferenceStore
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.auth.AuthHeaders
import app.errors.ErrorCatalog
import app.errors.ErrorReport
import app.network.NetworkUtils
import app.platinum.PlatinumStore
import app.mobile.ValveResetRequest
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import kotlinx.coroutines.launch
import retrofit2.Response
import uk.co.mirashowers.R

class PlatinumErrorHandlingViewModel(private val platformApiCall: PlatformApiCall) :
    ViewModel() {
    private val busy = MutableLiveData(false)
    private val loaded = MutableLiveData(false)
    private val enabled = MutableLiveData(false)

    val restartPending = MutableLiveData(false)
    val factoryResetEnabled = MutableLiveData(false)

    val errorTitle = ObservableField<String?>()
    val errorInfo = ObservableField<String?>()
    val actionText = ObservableField<String?>()
    val infoVisible = ObservableField<Boolean>()
    val secondaryVisible = ObservableField<Boolean>()

    private var errorConfig: ErrorReport? = null
    val outletImage = ObservableField<Int>()
    val buttonEnabled = MutableLiveData(false)
    val resetSuccess = MutableLiveData(false)
    val errorMessage = MutableLiveData("")
    /**
     * Starts at 1; scheduleResetRequest moves it to 0 and the error callback puts it back to 1.
     */
    val resetStep = MutableLiveData(1)

    init {
        bindOutletImage()
        loadErrorDefinitions()
    }

    /**
     * Builds the request from the current PlatinumStore configuration; a null configuration leaves
     * deviceId and tenantId null rather than failing.
     */
    private fun scheduleResetRequest(operation: String) {
        val valveResetRequestModel = ValveResetRequest()
        val configuration = PlatinumStore.platinumLiveData.value
        valveResetRequestModel.deviceId = configuration?.deviceId
        valveResetRequestModel.platform = "PLT"
        valveResetRequestModel.tenantId = configuration?.tenantId
        valveResetRequestModel.operation = operation

        // Leave the first step; any other non-null step is kept as it is
        if (resetStep.value != null) {
            if (resetStep.value == 1) {
                resetStep.value = 0
            }
        } else {
            // A null step is treated like step 1 and also becomes 0.
            resetStep.value = 0
        }
        // Posting to the main looper means the coroutine is started on the main thread after a
        // 1000 ms delay, after resetStep has already changed.
        Handler(Looper.getMainLooper()).postDelayed({
            launchValveReset(this, valveResetRequestModel)
        }, 1000)
    }

    private fun launchValveReset(
        viewModel: PlatinumErrorHandlingViewModel,
        valveResetRequestModel: ValveResetRequest
    ) {
        viewModel.viewModelScope.launch {
            callValveResetApi(valveResetRequestModel)
        }
    }

    private fun loadErrorDefinitions() {
        val errorCatalog = ErrorCatalog()
        errorCatalog.loadErrors()
        val deviceState = PlatinumStore.valveStateStoreLiveData.value
        val errorCodeText: String? = deviceState?.valve1?.errorCode
        // Precondition: valve1 must carry an error code in decimal text, or this throws during
        // construction.
        errorConfig = ErrorCatalog.findError(Integer.parseInt(errorCodeText!!))
        bindErrorModel(errorConfig)
    }

    private fun <T> handleResponse(response: Response<T>) {
        ApiResponseHandler.handle(viewModelScope, response, object : ApiCallback {
            override fun onError(errorModel: ApiErrorModel) {
                // Returning to step 1 lets the screen leave the waiting state that
                // scheduleResetRequest entered.
                resetStep.value = 1
                errorMessage.value = errorModel.message
            }

            override fun <T> onSuccess(responseModel: T) {
                resetSuccess.value = true
            }
        })
    }

    private suspend fun callValveResetApi(
        valveResetRequestModel: ValveResetRequest
    ) {
        // The token is read from preferences on every call, so each request uses the one stored at
        // that moment.
        val token = DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!)
        val headers = AuthHeaders.getHeaders(token)
        val response = platformApiCall.setPlatformConfiguredApi(
            headers, valveResetRequestModel
        )
        handleResponse(response)
    }

    private fun bindErrorModel(errorReport: ErrorReport?) {
        val appContext = ApplicationController.getAppContext()
        errorReport!!
        errorTitle.set(errorReport.errorHeader)
        // The error type picks the info text and visibility; only types 2 and 4 also set the
        // action label. Types outside 0 to 5 leave every field except the title unset. For
        // example, type 4 shows both the info and secondary areas, and an actionRequired of 2
        // labels the button with the factory-reset string.
        when (errorReport.errorType) {
            0 -> infoVisible.set(false)
            1 -> {
                infoVisible.set(false)
                errorInfo.set(appContext?.getString(R.string.error_type_one_info))
            }

            2 -> {
                infoVisible.set(true)
                errorInfo.set(appContext?.getString(R.string.error_type_two_info))
                bindActionLabel(errorReport)
            }

            3 -> {
                infoVisible.set(false)
                errorInfo.set(errorReport.warningText)
            }

            4 -> {
                infoVisible.set(true)
                secondaryVisible.set(true)
                bindActionLabel(errorReport)
                errorInfo.set(appContext?.getString(R.string.error_type_four_info))
            }

            5 -> {
                secondaryVisible.set(true)
                errorInfo.set(appContext?.getString(R.string.error_type_one_info))
            }
        }
    }

    private fun bindActionLabel(errorReport: ErrorReport?) {
        val appContext = ApplicationController.getAppContext()
        errorReport!!
        // Uses the same action codes as onResetClicked; code 3 or any other value leaves
        // actionText as it was.
        when (errorReport.actionRequired) {
            0 -> actionText.set(appContext?.getString(R.string.over_temp_reset))
            1 -> actionText.set(appContext?.getString(R.string.product_restart))
            2 -> actionText.set(appContext?.getString(R.string.factory_reset_))
            4 -> actionText.set(appContext?.getString(R.string.installation_guide))
        }
    }

    private fun bindOutletImage() {
        val outlets =
            PlatinumStore.platinumLiveData.value?.config
                ?.about
                ?.primaryValve?.outlets
        // Exactly one active outlet gives the single-outlet image; any other count, including 0 or
        // 2, gives the dual-outlet image.
        outletImage.set(if (PlatinumStore.countActiveOutlets(outlets!!) == 1) R.drawable.single_outlet_error else R.drawable.dual_outlet_error)
    }

    /**
     * Only sets the flag; nothing in this class reads it back.
     */
    fun setRestartPending() {
        restartPending.value = true
    }

    fun onResetClicked() {
        val context = ApplicationController.getInstance()
        // Without a network no request is sent and only buttonEnabled is set to true.
        if (NetworkUtils.isNetworkAvailable(context!!)) {
            val actionTag = errorConfig!!
                .actionRequired
            // For example, actionRequired 1 sends "productRestart". Code 4 sends nothing and only
            // sets factoryResetEnabled. Code 3 or any other value does nothing.
            if (actionTag == 0) {
                scheduleResetRequest("resetOverTemperature")
            } else if (actionTag == 1) {
                scheduleResetRequest("productRestart")
            } else if (actionTag == 2) {
                scheduleResetRequest("factoryReset")
            } else if (actionTag == 4) {
                factoryResetEnabled.value = true
            }
        } else {
            buttonEnabled.value = true
        }
    }

    // The names the layout's binding reads for these members.
    val primaryButtonText: ObservableField<String?> get() = actionText
}
