/*
 * Drives the screen for naming a Platinum valve product, both just after setup and from settings.
 * The name starts as the product's logical name, and onNameTextChanged trims each edit and flags
 * whether it differs from originalName. loadAndValidate must run first on submit, because it fills
 * the lateinit profileModel that the duplicate check and the API call read. Validation then shows
 * an error, saves locally in demonstration mode, raises settingsNameUpdated, or sends the name to
 * the server. The server's reply updates the product, the favourites table, and screenState, which
 * is 0 while a request runs and 1 once it ends.
 */
package platinum.product

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.auth.AuthHeaders
import app.db.FavouriteProductDao
import app.db.PairedProductDao
import app.logging.AppLogger
import app.model2.DeviceRegistration
import app.model2.UserProfile as DeviceUsageInfo
import app.network.NetworkUtils
import app.product.OutletCommands
import app.product.ProductIconMapper
import app.product.ValveDevice
import app.time.TimeFormatter
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.helpers.WifiProvisioningApiCall
import kotlinx.coroutines.launch
import retrofit2.Response
import uk.co.mirashowers.R

class PlatinumProductNameViewModel(
    val product: ValveDevice,
    private val fromSettings: Boolean,
    private val apiCallHelper: WifiProvisioningApiCall
) : ViewModel() {

    val dialogShown = MutableLiveData(false)
    val inProgress = MutableLiveData(false)
    val screenState = MutableLiveData<Int>()

    val originalName = MutableLiveData<String>()
    val canEdit = MutableLiveData(false)
    val iconResId = ObservableField<Int>()

    val nameInvalid = ObservableBoolean(false)

    val errorVisible = ObservableBoolean(false)
    val errorMessage = ObservableField<String>(ApplicationController.getContext()!!.getString(R.string.invalid_bathroom_name))
    val nameFieldEnabled = ObservableBoolean(false)
    val bathroomName = ObservableField<String>()
    lateinit var profileModel: UserProfile
    val requestFailed = MutableLiveData(false)
    val settingsNameUpdated = MutableLiveData(false)
    val timeoutPassed = MutableLiveData(false)
    /**
     * Limit in minutes for sending the name automatically after the screen opened; later attempts
     * raise timeoutPassed instead.
     */
    private var minRetryInterval = 9
    private var lastRequestTime: Long? = System.currentTimeMillis()
    val saveCompleted = MutableLiveData(false)
    val saveSuccess = MutableLiveData(false)


    /**
     * Only the settings flow allows editing the field. The name is copied untrimmed from the
     * product, and a null info or logicalName throws here.
     */
    init {
        nameFieldEnabled.set(fromSettings)
        saveSuccess.value = false
        setBathroomIcon()
        lastRequestTime = System.currentTimeMillis()
        bathroomName.set(product.info!!.logicalName!!)
    }

    // Create Json For Identity Product API
    private fun buildIdentityRequest(
        deviceId: String,
        strings: Array<String>,
        logicalName: String,
        usageAcceptance: Boolean?
    ): DeviceRegistration {

        // serialNumber is the second dash-separated part of deviceId, for example "AB-1234-C"
        // gives "1234"; an id with no dash makes strings[1] throw. The operation is "Insert" for a
        // first naming and "Update" from settings.
        val productNameModel = DeviceRegistration()
        productNameModel.logicalName = logicalName
        productNameModel.deviceId = deviceId
        productNameModel.sku = "PLT"
        productNameModel.serialNumber = strings[1]
        productNameModel.shareUsage = usageAcceptance
        productNameModel.keepDeviceData = true
        productNameModel.provisioned = true
        productNameModel.active = true
        productNameModel.notificationFlag = false
        productNameModel.operation = if (!fromSettings) "Insert" else "Update"
        return productNameModel

    }
    // Call The Identity Product API
    private suspend fun callNameApi(identityProductNameRequest: DeviceRegistration?){
        // A missing state or a finished state (1) becomes 0 before the request; any other value is
        // left as it is.
        if (screenState.value != null) {
            if (screenState.value == 1) {
                screenState.value = 0
            }
        } else {
            screenState.value = 0
        }
        val token = DbPreferenceStore.getAuthToken(ApplicationController.getContext()!!)
        // Throws if loadUserInfo has not run yet, or if the profile has no id.
        val userId = profileModel.id
        val map = AuthHeaders.getAuthHeaders(token)
        val responseModel = apiCallHelper.addPlatinumProductNameApi(map, userId!!, identityProductNameRequest!!)
        handleApiResponse(responseModel)
    }

    /**
     * ApiResponseHandler runs the callback in viewModelScope. Both outcomes set screenState back
     * to 1, so the screen leaves its in-progress state either way.
     */
    private fun <T> handleApiResponse(response: Response<T>) {
        ApiResponseHandler
            .handleResponse(viewModelScope, response, object : ApiCallback {

                override fun onError(errorModel: ApiErrorModel) {
                    errorMessage.set(errorModel.message)
                    errorVisible.set(true)
                    screenState.value = 1
                }

                override fun <T> onSuccess(responseModel: T) {
                    // The product and favourite entry take the new name only on success, so a
                    // failed call leaves the stored name unchanged.
                    product.info!!.logicalName = bathroomName.get()!!.toString()

                    FavouriteProductDao(ApplicationController.getContext()).renameProduct(
                        bathroomName.get().toString(),
                        product.hostAddress
                    )
                    saveSuccess.value = true
                    saveCompleted.value=true
                    screenState.value = 1

                }
            })
    }


    /**
     * The checks run in order: an empty name or a name matching an entry of raw_keys
     * (case-insensitive) gives validation_one. Three or more space-separated parts, or anything
     * but letters and spaces, gives validation_two. Then a name already used by another device is
     * rejected. Splitting on single spaces counts empty parts, so "Main  Bath" with two spaces
     * gives three parts and fails even though it has two words.
     */
    private fun validateBathroomName() {

        val strings = bathroomName.get().toString().split(" ")
        val nameList = ApplicationController.getContext()!!.resources.getStringArray(R.array.raw_keys)
        var isValid = false
        for (name in nameList) {
            if (name.equals(bathroomName.get().toString().trim(), ignoreCase = true)) {
                isValid = true
                break
            }
        }
        if (bathroomName.get()!!.trim { it <= ' ' }.isNotEmpty()) {
            if (!isValid) {
                if (strings.size <= 2) {
                    if (bathroomName.get()!!.trim { it <= ' ' }.matches(Regex("^[ A-Za-z]*\$"))) {
                        if (checkDuplicateName(bathroomName.get().toString()) == "TRUE") {
                            val searchDeviceMsg = ApplicationController.getContext()!!.getString(R.string.device_name)+" "+
                                    bathroomName.get().toString() +" "+ ApplicationController.getContext()!!.getString(R.string.already_exists)
                            errorMessage.set(searchDeviceMsg)
                            errorVisible.set(true)
                        } else {
                            // Demonstration mode skips the network entirely. The name is stored
                            // under KEY_LOGICAL for outlet 1, and under KEY_LOGICAL_2 for any
                            // other outlet. saveCompleted is not set on this path.
                            if (OutletCommands.getDemonstrationMode() == "TRUE") {
                                product.info!!.logicalName = bathroomName.get()!!.toString()
                                DbPreferenceStore.putString(
                                    ApplicationController.getContext(),
                                    if (product.outletIndex == 1) "KEY_LOGICAL" else "KEY_LOGICAL_2",
                                    bathroomName.get()!!.toString()
                                )

                                saveSuccess.value = true

                                screenState.value = 1
                            } else if (fromSettings) {
                                settingsNameUpdated.value = true
                            } else {
                                // The creation time is passed in seconds (milliseconds / 1000).
                                // With minRetryInterval 9, a save 5 minutes after opening calls
                                // the API, while one after 9 minutes sets timeoutPassed.
                                val diff = TimeFormatter.minutesSince(lastRequestTime!! / 1000)
                                AppLogger.warn("*****Time Diff :$diff")
                                if (diff < minRetryInterval) {
                                    bindNameApi()
                                } else {
                                    timeoutPassed.value = true
                                }
                            }
                        }
                    } else {
                        errorMessage.set(ApplicationController.getContext()!!.getString(R.string.bathroom_name_validation_two))
                        errorVisible.set(true)
                    }
                } else {
                    errorMessage.set(ApplicationController.getContext()!!.getString(R.string.bathroom_name_validation_two))
                    errorVisible.set(true)
                }
            } else {
                errorMessage.set(ApplicationController.getContext()!!.getString(R.string.bathroom_name_validation_one))
                errorVisible.set(true)
            }
        } else {
            errorMessage.set(ApplicationController.getContext()!!.getString(R.string.bathroom_name_validation_one))
            errorVisible.set(true)
        }
    }

    /**
     * Finds a clash when any paired product of the tenant with another hostAddress has the same
     * name, trimmed and ignoring case. This device keeping its own name is not a clash. The result
     * is the string "TRUE" or "FALSE".
     */
    private fun checkDuplicateName(bathroomName: String): Any {
        val hubAddressDao = PairedProductDao(ApplicationController.getContext())
        var result = "FALSE"
        val hubAddressList =
            hubAddressDao.getProductsByTenant(profileModel.id!!)
        for (hubAddressList1 in hubAddressList) {
            if (bathroomName.trim().equals(
                    hubAddressList1.valveName.toString().trim(),
                    ignoreCase = true
                )
            ) {
                if (hubAddressList1.hostAddress != product.hostAddress) {
                    result = "TRUE"
                }
            }
        }
        return result
    }

        /**
         * Only the settings flow shows the product image; the setup flow shows a success check.
         */
        private fun setBathroomIcon() {
        val mapper = ProductIconMapper()
        // Show the check icon
        if (!fromSettings) {
            iconResId.set(R.drawable.firmware_update_success)
        } else {
            // Show the correct Platinum image in case user comes from settings
            iconResId.set(mapper.productNameIcon(81, product))
        }

    }

    /**
     * First builds the request with usage sharing false, which the setup flow sends as is. Without
     * a network, only requestFailed is set and screenState is not touched.
     */
    fun bindNameApi() {

        val deviceData = DbPreferenceStore.getString(ApplicationController.getContext()!!, "device_info", "")
        val usageInfoResponseData = Gson().fromJson(deviceData, DeviceUsageInfo::class.java)

        val strings = product.info!!.deviceId!!.split("-".toRegex())
            .toTypedArray()

        var identityProductNameRequest = buildIdentityRequest(product.info!!.deviceId!!,strings,bathroomName.get()!!.trim(),false)

        if (fromSettings) {

            // Only the settings flow sends the stored usage acceptance; with none stored (Gson
            // returns null for an empty string) it is left out and the server keeps its own.
            identityProductNameRequest = buildIdentityRequest(product.info!!.deviceId!!,strings,bathroomName.get()!!.trim(),usageInfoResponseData?.usageAcceptance)
        }
       if (NetworkUtils.isNetworkAvailable(ApplicationController.getInstance()!!)) {
            // The call is tied to viewModelScope, so it is cancelled if the ViewModel is cleared
            // mid-request.
            viewModelScope.launch {
                callNameApi(identityProductNameRequest)
            }
        } else {
           requestFailed.value = true
        }
    }

    /** Sends the name validated in settings, with the stored usage acceptance. */
    fun saveName() = bindNameApi()

    /**
     * Must be called before any validation or save, since profileModel is lateinit.
     */
    fun loadUserInfo() {
        val profileData = DbPreferenceStore.getString(ApplicationController.getContext()!!, "user_info", "")
        profileModel = Gson().fromJson(profileData, UserProfile::class.java)
    }

    /**
     * Loads the profile and then validates; this is the entry point for submitting a name in both
     * flows.
     */
    fun loadAndValidate() {
        loadUserInfo()
        validateBathroomName()
    }

    /**
     * Hides any previous error on each edit. nameInvalid is true for a non-empty name that differs
     * from originalName; for example, with originalName "Kitchen", typing " Kitchen " trims to a
     * match and gives false. While originalName is unset, any non-empty text gives true.
     */
    fun onNameTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        errorVisible.set(false)
        bathroomName.set(s.toString().trim { it <= ' ' })
        // Check if the entered name matches the original name
        if (bathroomName.get()?.length != 0&&!bathroomName.get()?.equals(originalName.value)!!) {
              nameInvalid.set(true)
        } else {
            nameInvalid.set(false)
        }

    }

    /**
     * Only sets the flag; the observing view decides what dialog appears.
     */
    fun showDialog() {
        dialogShown.value = true
    }
}
