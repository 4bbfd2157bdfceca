/*
 * Sends a valve reset request to the platform API and exposes the outcome to the UI through
 * LiveData flags. startValveReset builds the request from the product's device id, a fixed state
 * and the signed-in user, and resets the error code. After a one-second delay on the main looper,
 * it launches a coroutine in viewModelScope that builds auth headers and calls the API. The
 * response goes through the shared ApiResponseHandler; only its error path writes state here.
 */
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
import app.product.ValveDevice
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
    /**
     * Holds 1 after a failed reset call; startValveReset turns null or 1 into 0 before sending.
     */
    val errorCode = MutableLiveData<Int>()
    private val resetResult = MutableLiveData<PlatinumConfigurationResponse>()
    private fun launchResetCoroutine(viewModel: PlatinumResetViewModel, request: ValveResetRequest) {
        viewModel.viewModelScope.launch {
            viewModel.callValveResetAPI(request)
        }
    }

    /**
     * Only onError changes state, setting errorCode to 1 and showing the error; success leaves
     * every flag as it was, so resetSucceeded changes only through setResetSucceeded.
     */
    private fun <T> handleResponse(response: Response<T>) {
        ApiResponseHandler.handler.handle(viewModelScope, response, object : ApiCallback {
            override fun onError(model: ApiErrorModel) {
                errorCode.value = 1
                errorShown.value = true
            }

            override fun <T> onSuccess(value: T) {
            }
        })
    }

    private suspend fun callValveResetAPI(valveResetRequest: ValveResetRequest) {
        // The non-null assertion throws if ApplicationController has no context yet; the stored
        // token becomes the header map sent with the request.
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
        // The tenant is the signed-in user (DbPreferenceStore.userId); the product's info must be
        // present. The operation ("factoryReset", "productRestart") goes out as the request's
        // operation, as the error-handling reset sends it.
        val valveResetRequest = ValveResetRequest()
        valveResetRequest.setDeviceId(product!!.info!!.deviceId)
        valveResetRequest.setState("PLT")
        valveResetRequest.setTenantId(DbPreferenceStore.userId)
        valveResetRequest.setOperation(sku)
        // Only 1 or null becomes 0, so any other code survives a retry: 1 gives 0, null gives 0, 5
        // stays 5.
        if (errorCode.value != null) {
            if (errorCode.value == 1) {
                errorCode.value = 0
            }
        } else {
            errorCode.value = 0
        }
        val handler = Handler(Looper.getMainLooper())
        // The request is sent one second after the call; the launch goes through viewModelScope,
        // so it starts only while that scope is active.
        handler.postDelayed({ launchResetCoroutine(this, valveResetRequest) }, 1000)
    }

    /**
     * postValue lets this be called from any thread; observers see the value later on the main
     * thread.
     */
    fun setResetSucceeded() {
        resetSucceeded.postValue(true)
    }

    fun setResetRequested() {
        resetRequested.postValue(true)
    }
}
