package app.ui.pumpcommission

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.DbPreferenceStore
import app.device.PlatinumConfigurationResponse
import app.platinum.PlatinumStore
import com.dordalor.miraapp.utils.ApplicationController
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.auth.AuthHeaders
import app.network.NetworkUtils
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import device.request.DeviceRequest
import kotlinx.coroutines.launch
import retrofit2.Response
import uk.co.mirashowers.R

class ProfileModel(
    private val api: PlatformApiCall,
    private val fromSetting: Boolean
) : ViewModel() {

    // Result state: set to 1 on success or when offline
    val commissionResult = MutableLiveData<Int>()

    // Error message for API failures
    val errorMessage = MutableLiveData("")

    // Flag observed by the fragment to trigger navigation
    val busy = MutableLiveData(false)

    // DataBinding image resource
    val iconRes = ObservableField<Int>()

    /**
     * resolveIcon runs first, so missing configuration throws before any request is attempted.
     */
    init {
        // Resolve UI icon based on outlet count
        resolveIcon()

        // Send the pump commission request if coming from settings
        if (fromSetting) {
            // Throws if the application instance is null.
            val context = ApplicationController.instance!!
            if (NetworkUtils.isNetworkAvailable(context)) {
                bindDiagnostic()
            } else {
                // Offline fallback
                commissionResult.setValue(1)
            }
        }
    }

    /**
     * Executes the pump commission API call when the network is available.
     */
    private fun bindDiagnostic() {
        // If no configuration is stored, deviceId, tenantId and sku go out as null.
        val data =
            PlatinumStore
                .platinumLiveData
                .value as PlatinumConfigurationResponse?

        val request = DeviceRequest().apply {
            deviceId = data?.deviceId
            tenantId = data?.tenantId
            sku = data?.sku
            state = "2"
        }

        val context = ApplicationController.instance!!
        if (NetworkUtils.isNetworkAvailable(context)) {
            viewModelScope.launch {
                readDiagnosticPiCall(request)
            }
        } else {
            commissionResult.setValue(1)
        }
    }

    /**
     * Processes API response and updates observable fields.
     */
    private fun <T> handleResponse(response: Response<T>) {
        // Success always reports 1; failure only sets errorMessage and leaves commissionResult
        // unchanged.
        ApiResponseHandler.handler.handle(
            viewModelScope,
            response,
            object : ApiCallback {
                override fun onError(errorModel: ApiErrorModel) {
                    errorMessage.setValue(errorModel.message)
                }

                override fun <T> onSuccess(responseModel: T) {
                    commissionResult.setValue(1)
                }
            })
    }

    /**
     * Executes the API call with authorization headers.
     *
     * @param pumpCommissionRequestModel Data required for the commission request
     */
    private suspend fun readDiagnosticPiCall(pumpCommissionRequestModel: DeviceRequest) {
        val context = ApplicationController.appContext!!
        val authToken = DbPreferenceStore
            .getAuthToken(context)
        val headers = AuthHeaders
            .build(authToken)

        val response = api.setPumpCommission(
            headers,
            pumpCommissionRequestModel
        )
        handleResponse(response)
    }

    /**
     * Sets UI icon based on number of primary outlets detected.
     */
    private fun resolveIcon() {
        // config?.config!! throws when the store is empty or has no nested config; outlets!!
        // throws when about, primaryValve or outlets is null.
        val config =
            PlatinumStore.platinumLiveData.value as PlatinumConfigurationResponse?
        val about = config?.config!!.about
        val valve = about
            ?.primaryValve
        val count =
            PlatinumStore
                .countActiveOutlets(valve?.outlets!!)

        // Update icon based on single/multi pump setup
        iconRes.set(
            when (count) {
                // Exactly one active outlet selects the single icon; zero or several select the
                // multi icon.
                1 -> R.drawable.pump_single
                else -> R.drawable.pump_multi
            }
        )
    }

    /**
     * Sets busy flag to true.
     */
    fun markBusy() {
        // A true busy value is what makes PumpCommissionFragment raise navigateSignal.
        busy.setValue(true)
    }
}
