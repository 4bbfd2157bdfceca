package outlet

import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.DbPreferenceStore
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.auth.AuthHeaders
import app.model3.WebsiteLink
import app.platinum.PlatinumStore
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import kotlinx.coroutines.launch
import provisioning.request.ProvisioningRequest

/**
 * Outlet setup of a Wi-Fi product (OutletSetupFragment): the outlet picked on the screen, and the
 * save of the outlet settings for the product in PlatinumStore. progress is 0 while a save runs
 * and 1 after it; saveResult turns true when the platform accepted it.
 */
class AvatarModel(private val platformApiCall: PlatformApiCall) : ViewModel() {
    val progress = MutableLiveData<Int>()
    val selectedOutlet = MutableLiveData<WebsiteLink?>()
    val saving = MutableLiveData(false)
    val saveResult = MutableLiveData(false)
    val pendingRequest = ObservableBoolean(false)

    fun saveOutletSettings() {
        val config = PlatinumStore.platinumLiveData.value
        val request = ProvisioningRequest().apply {
            deviceId = config?.deviceId
            tenantId = config?.tenantId
            sku = config?.sku
        }
        progress.value = 0
        pendingRequest.set(true)
        viewModelScope.launch {
            val headers = AuthHeaders.buildHeaders(DbPreferenceStore.getAuthToken(ApplicationController.context))
            ApiResponseHandler.handle(viewModelScope, platformApiCall.writeOutletSetup(headers, request), object : ApiCallback {
                override fun <T> onSuccess(responseModel: T) {
                    pendingRequest.set(false)
                    progress.value = 1
                    saveResult.value = true
                }

                override fun onError(errorModel: ApiErrorModel) {
                    pendingRequest.set(false)
                    progress.value = 1
                }
            })
        }
    }
}
