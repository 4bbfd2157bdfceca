package app.platinum.reset

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.analytics2.DbPreferenceStore
import app.device.PlatinumConfigurationResponse
import app.model2.UserProfile
import app.product.ValveDevice
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import app.auth.AuthHeaders
import kotlinx.coroutines.launch
import retrofit2.Response
import app.mobile.ValveResetRequest

class PlatinumResetViewModel(private val platformApi: PlatformApiCall, private val product: ValveDevice?) : ViewModel() {
    val resetRequested = MutableLiveData(false)
    val resetSucceeded = MutableLiveData(false)
    val loading = MutableLiveData(false)
    val errorShown = MutableLiveData(false)
    val errorCode = MutableLiveData<Int>()
    private val resetResult = MutableLiveData<PlatinumConfigurationResponse>()
    private fun launchResetCoroutine(viewModel: PlatinumResetViewModel, request: ValveResetRequest) {
        viewModel.viewModelScope.launch {
            viewModel.callValveResetAPI(request)
        }
    }

    private fun <T> handleResponse(response: Response<T>) {
        ApiResponseHandler.handler.handle(viewModelScope, response, object : ApiCallback {
            override fun onError(model: ApiErrorModel) {
                // Any API error is reported as code 1. Success does nothing here, so
                // resetSucceeded must be set separately through setResetSucceeded.
                errorCode.value = 1
                errorShown.value = true
            }

            override fun <T> onSuccess(value: T) {
            }
        })
    }

    private suspend fun callValveResetAPI(valveResetRequest: ValveResetRequest) {
        // ApplicationController.context must already be set, or this throws before any request is
        // sent.
        val applicationContext = ApplicationController.context!!
        val accessToken = DbPreferenceStore.getAuthToken(applicationContext)
        val headerMap = AuthHeaders.getHeaders(accessToken)
        val response = platformApi.setPlatformConfiguredApi(headerMap, valveResetRequest)
        handleResponse(response)
    }

    /**
     * Resets Platinum Valve
     *
     */
    fun startValveReset(sku: String) {
        val applicationContext = ApplicationController.context!!
        val deviceJsonString = DbPreferenceStore.getString(applicationContext, "device_info", "")
        val gson = Gson()
        // Tenant id comes from the stored "device_info" JSON. The request below needs both that
        // entry and the product's info to be present.
        val user = gson.fromJson(deviceJsonString, UserProfile::class.java)
        val valveResetRequest = ValveResetRequest()
        valveResetRequest.setDeviceId(product!!.info!!.deviceId)
        valveResetRequest.setState("PLT")
        valveResetRequest.setTenantId(user.tenantId)
        valveResetRequest.setSku(sku)
        // Normalises errorCode before a new attempt. Null or 1 (a previous API error) becomes 0,
        // and any other value is kept.
        if (errorCode.value != null) {
            if (errorCode.value == 1) {
                errorCode.value = 0
            }
        } else {
            errorCode.value = 0
        }
        val handler = Handler(Looper.getMainLooper())
        // The reset call starts about one second after this returns, posted to the main looper. It
        // launches in viewModelScope, so it is dropped if the ViewModel has been cleared by then.
        handler.postDelayed({ launchResetCoroutine(this, valveResetRequest) }, 1000)
    }

    /**
     * postValue lets this be called from a background thread, and the value is applied later on
     * the main thread.
     */
    fun setResetSucceeded() {
        resetSucceeded.postValue(true)
    }

    fun setResetRequested() {
        resetRequested.postValue(true)
    }
}
