package ui.platinum.datapermission

import androidx.databinding.Observable
import androidx.databinding.ObservableBoolean
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.logging.AppLogger
import app.model2.DeviceRegistration
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.network.NetworkUtils
import app.product.ValveDevice

import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.helpers.WifiProvisioningApiCall

import kotlinx.coroutines.launch

import retrofit2.Response

/** ViewModell for Platinum data permissions */
class PlatinumDataPermissionViewModel(
    product: ValveDevice,
    apiCallHelper: WifiProvisioningApiCall,
    isFromSettings: Boolean
) : ViewModel() {
    val productModel: ValveDevice = product
    private val apiHelper: WifiProvisioningApiCall = apiCallHelper
    val usageAccepted = ObservableBoolean(false)
    val usageDenied = ObservableBoolean(true)
    val analyticsOptIn = ObservableBoolean(false)
    val analyticsToggle = ObservableBoolean(true)
    val loadingState = MutableLiveData<Int>()
    val shouldNavigate = MutableLiveData(false)
    val fromSettings = ObservableBoolean(false)
    val errorMessage = MutableLiveData<String>()
    val saveSucceeded = MutableLiveData(false)
    private val isSaving = MutableLiveData(false)
    private var latitude: Double? = 0.0
    /**
     * Both coordinates start at 0.0, and that is the value sent as the home location.
     */
    private var longitude: Double? = latitude
    lateinit var profileModel: UserProfile

    init {
        if (isFromSettings) {
            fromSettings.set(true)
            usageDenied.set(false)
        }

        AppLogger
            .verbose("*#*#* Share Usage :" + productModel.info?.isUsageShared)
        if (productModel.info != null && isFromSettings) {
            if (productModel.info!!.isUsageShared == true) {
                usageAccepted.set(true)
            } else {
                usageAccepted.set(false)
            }
        }

        // Listeners are registered last, so the sets made above in init do not trigger the
        // callback and flip usageDenied.
        registerListeners()
    }

    /**
     * Assembles the API request for identity updates.
     * @param deviceID device identifier
     * @param serialNumberParts parsed components of deviceID
     * @param logicalName display name
     * @param usageAgreed whether usage data is shared
     */
    private fun buildIdentityRequest(
        deviceID: String,
        serialNumberParts: Array<String>,
        logicalName: String,
        usageAgreed: Boolean?
    ): DeviceRegistration {
        val identity = DeviceRegistration()
        identity.homeLatitude = latitude
        identity.homeLongitude = longitude
        identity.logicalName = logicalName
        identity.deviceId = deviceID
        identity.sku = "PLT"
        // The serial number is the second hyphen-separated part of deviceId. For example,
        // "AB-1234-C" gives "1234". A deviceId with no hyphen throws
        // ArrayIndexOutOfBoundsException.
        identity.serialNumber = serialNumberParts[1]
        identity.shareUsage = usageAgreed
        identity.keepDeviceData = true
        identity.provisioned = true
        identity.active = true
        // From settings the flag is sent as null, so the opt-in value is only sent outside
        // settings.
        identity.notificationFlag = if (fromSettings.get()) null else analyticsOptIn.get()
        identity.operation = "Update"
        return identity
    }

    /**
     * Initiates saving identity data via API, or signals navigation when offline.
     */
    private fun submitProductName() {
        val serialNumberParts = productModel.info!!.deviceId!!.split(Regex("-")).toTypedArray()
        val deviceId = productModel.info!!.deviceId!!
        val logicalName = productModel.info!!.logicalName!!
        val identity =
            buildIdentityRequest(deviceId, serialNumberParts, logicalName, usageAccepted.get())
        val isOnline =
            NetworkUtils.isNetworkAvailable(ApplicationController.getInstance()!!)

        if (isOnline) {
            viewModelScope.launch {
                callNameApi(identity)
            }
        } else {
            // When offline the save is skipped entirely and only navigation is signalled, so
            // usageShared is left unchanged.
            shouldNavigate.setValue(true)
        }
    }

    /**
     * Executes the API call to update identity information asynchronously.
     * @param identityProductNameRequest request body with device identity
     */
    private suspend fun callNameApi(identityProductNameRequest: DeviceRegistration?) {
        // The loader is started only when the state is unset or 1, so a call already showing it
        // does not post 0 again.
        if (loadingState.value != null) {
            if (loadingState.value == 1) {
                loadingState.setValue(0)
            }
        } else {
            loadingState.setValue(0)
        }

        val token = DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!)
        // profileModel is lateinit. loadUserInfo must run first, as refreshProfile does, or this
        // throws UninitializedPropertyAccessException.
        val userId = profileModel.id
        val headers = AuthHeaders.headers(token)
        val authResponse = apiHelper.addPlatinumProductNameApi(headers, userId!!, identityProductNameRequest!!)
        handleNameResponse(authResponse)
    }

    /**
     * Observes and processes a response from the name API.
     * @param response the retrofit response
     */
    private fun <T> handleNameResponse(response: Response<T>) {
        ApiResponseHandler.handle<T>(viewModelScope, response, object : ApiCallback {
            override fun <T> onSuccess(responseModel: T) {
                // The local isUsageShared is updated only after the server accepts the change.
                productModel.info!!.isUsageShared = (usageAccepted.get())
                saveSucceeded.setValue(true)
                loadingState.setValue(1)
            }

            override fun onError(errorModel: ApiErrorModel) {
                errorMessage.setValue(errorModel.message)
                loadingState.setValue(1)
            }
        })
    }

    /**
     * Registers listeners for permission state changes.
     */
    private fun registerListeners() {
        // A change to either analyticsOptIn or usageAccepted sets usageDenied to true. Nothing
        // here ever sets it back to false.
        val acceptedListener = object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable, propertyId: Int) {
                usageDenied.set(true)
            }
        }

        analyticsOptIn.addOnPropertyChangedCallback(acceptedListener)
        usageAccepted.addOnPropertyChangedCallback(acceptedListener)
    }

    /**
     * Loads the logged-in user profile from the preference store.
     */
    fun loadUserInfo() {
        val userValue = DbPreferenceStore.getString(
            ApplicationController.getActivityStack().first,
            "user_info", ""
        )
        profileModel = Gson().fromJson(userValue, UserProfile::class.java)
    }

    /**
     * Flips the analytics toggle and stores the new state.
     */
    fun toggleAnalytics() {
        analyticsToggle.set(!analyticsToggle.get())
        trackAnalyticsToggle()
    }

    /**
     * Logs and stores the analytics toggle state.
     */
    private fun trackAnalyticsToggle() {
        AppLogger.warn("analyticsEnableClick : " + analyticsToggle.get())
        // The toggle is stored as the strings "TRUE" or "FALSE", not as a boolean.
        DbPreferenceStore.putString(ApplicationController.getAppContext(),
            "APP_ANALYTICS_ENABLE",
            if (analyticsToggle.get()) "TRUE" else "FALSE"
        )
    }

    /**
     * Loads the user profile and submits the product identity.
     */
     fun refreshProfile() {
        loadUserInfo();
        submitProductName();
    }

    // The names the layout's binding reads for these members.
    val actionEnabled: ObservableBoolean get() = usageDenied
    val switchOneChecked: ObservableBoolean get() = analyticsOptIn
    val switchesHidden: ObservableBoolean get() = fromSettings
}
