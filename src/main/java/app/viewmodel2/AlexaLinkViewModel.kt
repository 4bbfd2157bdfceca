/*
 * Drives an account-linking screen: loadUserInfo reads the saved profile and starts a chain of
 * calls that always runs in this order: device data, then refreshDeviceState, then the Alexa
 * configuration, then the Alexa link status. Each request runs on the io scheduler, delivers on
 * the main thread through an ErrorHandlingObserver, and is added to requestTracker so onCleared
 * can dispose of it. Results land in the linked and googleLinked flags, which
 * updateNextButtonState turns into skip and next button state. progressLive is set to 0 while a
 * request runs and back to 1 when it finishes, and errors go to errorMessage.
 */
package app.viewmodel2

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.UserProfile
import app.alexa.ApiResponse as LinkStatusResponse
import app.alexa.SkillConfig
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.model2.UserProfile as DeviceDataResponse
import app.logging.AppLogger
import app.model.ApiResponse
import app.network.ErrorHandlingObserver
import app.network.NetworkUtils
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.amazonAlexa.AlexaApiCall
import uk.co.mirashowers.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AlexaLinkViewModel(private var alexaApiCall: AlexaApiCall) : ViewModel() {

    /**
     * Set only by loadUserInfo. fetchLinkingStatus and both unlink methods read its id, so calling
     * them before loadUserInfo throws UninitializedPropertyAccessException.
     */
    lateinit var profileModel: UserProfile
    /**
     * Holds every subscription started here so that onCleared can dispose of all of them together.
     */
    private val requestTracker = CompositeDisposable()

    val alexaEnabledLive = MutableLiveData(false)
    val showGoogleLive = MutableLiveData(false)
    val showUnlinkLive = MutableLiveData<Boolean>()
    val showAlexaLive = MutableLiveData(false)
    val showConfirmLive = MutableLiveData(false)
    /**
     * Holds 0 while a request is in flight and 1 when idle; it starts at 1.
     */
    val progressLive = MutableLiveData(1)
    val errorMessage = MutableLiveData("")

    /**
     * JSON of the last device data response. It is null until fetchDeviceData succeeds, and
     * refreshDeviceState parses it back into an object.
     */
    var deviceData: String? = null

    val nextEnabled = ObservableBoolean(false)
    /**
     * Sent as the source argument to the configuration call, the link status call and the Alexa
     * unlink call.
     */
    private val appSource = "samplebrand"

    /**
     * Button label that updateNextButtonState switches between the skip text and the next text.
     */
    val skipText = ObservableField(ApplicationController.context!!.getString(R.string.skip_for_nows))
    val linked = ObservableBoolean(false)
    val googleLinked = ObservableBoolean(false)
    val linkDialogLive = MutableLiveData(false)
    val alexaLive = MutableLiveData(false)

    val skipVisible = ObservableBoolean(false)
    val nextVisible = ObservableBoolean(false)
    val skipEnabled = ObservableBoolean(false)


    /**
     * Second network stage, started from refreshDeviceState. On success the configuration is saved
     * as JSON under alexa_config and fetchLinkingStatus runs next. On failure the chain stops here
     * and linked is cleared.
     */
    private fun fetchAlexaConfiguration() {
        if (NetworkUtils.isConnected(ApplicationController.instance!!)) {
            val authToken = DbPreferenceStore.getAuthToken(ApplicationController.context!!)
            // Moves progressLive to 0 when it is 1 or unset and leaves any other value alone. Only
            // 0 and 1 are ever written, so it always ends as 0; the same guard appears in every
            // request method.
            if (progressLive.value != null) {
                if (progressLive.value == 1)
                    progressLive.value = 0
            } else
                progressLive.value = 0

            val configResponse = alexaApiCall.getAlexaConfiguration(
                (AuthHeaders.buildHeaders(authToken)),
                appSource
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { }
                .subscribeWith(object : ErrorHandlingObserver<SkillConfig>() {
                    override fun showError(error: ApiResponse) {
                        errorMessage.postValue(error.message)
                        progressLive.postValue(1)
                        linked.set(false)
                    }

                    override fun handleResponse(responseModel: SkillConfig) {
                        val configJson = Gson().toJson(responseModel)
                        DbPreferenceStore.putString(
                            ApplicationController.instance!!,
                            "alexa_config",
                            configJson
                        )
                        fetchLinkingStatus()
                    }
                })
            requestTracker.add(configResponse)
        } else {
            // When offline, the chain ends here and progressLive returns to idle.
            errorMessage.postValue(
                ApplicationController.context!!.getString(R.string.network_error_message))
            progressLive.postValue(1)
        }
    }

    /****configuration Api methods end here******/

    /****linking status Api methods start here******/

    private fun fetchLinkingStatus() {
        // Last stage of the chain. It asks whether the profile id is linked, and its success path
        // is the only place where linked is set from the server; the buttons are refreshed
        // afterwards.
        if (NetworkUtils.isConnected(ApplicationController.instance!!)) {
            val authToken = DbPreferenceStore.getAuthToken(ApplicationController.context!!)
            val amazonId = profileModel.id
            if (progressLive.value != null) {
                if (progressLive.value == 1)
                    progressLive.value = 0
            } else
                progressLive.value = 0
            val statusResponse = alexaApiCall.getAlexaLinkingStatus(
                (AuthHeaders.buildHeaders(authToken)),
                appSource, amazonId
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { }
                .subscribeWith(object : ErrorHandlingObserver<LinkStatusResponse>() {
                    override fun showError(error: ApiResponse) {
                        errorMessage.postValue(error.message)
                        progressLive.postValue(1)
                        linked.set(false)
                    }

                    override fun handleResponse(responseModel: LinkStatusResponse) {
                        // Button state is refreshed from the returned link status.
                        linked.set(responseModel.response)
                        updateNextButtonState()
                        progressLive.postValue(1)
                    }

                })
            requestTracker.add(statusResponse)
        } else {
            errorMessage.postValue(
                ApplicationController.context!!.getString(R.string.network_error_message))
            progressLive.postValue(1)
        }
    }

    /****get device data Api methods start here******/

    private fun fetchDeviceData() {
        // First network stage, started by loadUserInfo. Success and failure both continue into
        // refreshDeviceState, so the Alexa stages run even when device data fails. On failure,
        // deviceData keeps whatever value it held before.
        if (NetworkUtils.isConnected(ApplicationController.instance!!)) {
            val authToken = DbPreferenceStore.getAuthToken(ApplicationController.context!!)
            val amazonId = profileModel.id
            if (progressLive.value != null) {
                if (progressLive.value == 1)
                    progressLive.value = 0
            } else
                progressLive.value = 0
            val statusResponse = alexaApiCall.getDeviceData(
                (AuthHeaders.buildHeaders(authToken)), amazonId
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { }
                .subscribeWith(object : ErrorHandlingObserver<DeviceDataResponse>() {
                    override fun showError(error: ApiResponse) {
                        errorMessage.postValue(error.message)
                        // Can use value directly because observeOn delivers this callback on the
                        // main thread.
                        progressLive.value = 1
                        refreshDeviceState()
                    }

                    override fun handleResponse(responseModel: DeviceDataResponse) {
                        // Kept in memory for parseDeviceData and also saved in preferences under
                        // device_info.
                        deviceData = Gson().toJson(responseModel)
                        DbPreferenceStore.putString(
                            ApplicationController.instance!!,
                            "device_info",
                            deviceData.toString()
                        )
                        refreshDeviceState()
                    }

                })
            requestTracker.add(statusResponse)
        } else
            errorMessage.postValue(
                ApplicationController.context!!.getString(R.string.network_error_message))

    }

    /**
     * Round-trips deviceData through Gson. The caller in refreshDeviceState checks deviceData for
     * null first.
     */
    private fun parseDeviceData(): DeviceDataResponse {
        val deviceDataObj = deviceData.toString()
        return Gson().fromJson(deviceDataObj, DeviceDataResponse::class.java)
    }


    /**
     * Updates the skip and next button state from the Alexa and Google link state.
     * */
    private fun updateNextButtonState() {
        // Either link is enough. Example: linked false, googleLinked true, skipVisible false gives
        // a visible, enabled next button, a disabled skip button and the next label. With
        // skipVisible true, only skip is enabled, next is hidden, and nextEnabled keeps its
        // earlier value.
        if (linked.get() || googleLinked.get()) {
            if (skipVisible.get()) {
                skipEnabled.set(true)
                nextVisible.set(false)
            } else {
                nextVisible.set(true)
                skipEnabled.set(false)
                nextEnabled.set(true)
                skipText.set(ApplicationController.context!!.getString(R.string.next))
            }
        } else {
            // With neither account linked, all button flags are cleared and the label goes back to
            // the skip text, so showNextStep will raise the link dialog event.
            nextVisible.set(false)
            skipEnabled.set(false)
            nextEnabled.set(false)
            skipText.set((ApplicationController.context!!.getString(R.string.skip_for_nows)))

        }
    }

    /*****unlink alexa api*************/

    fun unlinkAlexa() {
        // Public entry point; profileModel must already be loaded. progressLive is set to 0 both
        // here and again in doOnSubscribe.
        if (NetworkUtils.isConnected(ApplicationController.instance!!)) {
            val authToken = DbPreferenceStore.getAuthToken(ApplicationController.context!!)
            val amazonId = profileModel.id
            if (progressLive.value != null) {
                if (progressLive.value == 1)
                    progressLive.value = 0
            } else
                progressLive.value = 0
            val statusResponse = alexaApiCall.getAlexaUnlinkAPI(
                (AuthHeaders.buildHeaders(authToken)), appSource,
                amazonId
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { progressLive.postValue(0) }
                .subscribeWith(object : ErrorHandlingObserver<LinkStatusResponse>() {
                    override fun showError(error: ApiResponse) {
                        errorMessage.postValue(error.message)
                        progressLive.postValue(1)
                    }

                    override fun handleResponse(responseModel: LinkStatusResponse) {
                        AppLogger.warn("********* alexa unlink status" + responseModel.response)

                        // A true response means the unlink succeeded, so linked becomes the
                        // inverse of the response: true gives false, false gives true.
                        if (responseModel.response) {
                            linked.set(false)
                        } else {
                            linked.set(true)
                        }
                        updateNextButtonState()
                        progressLive.postValue(1)
                    }

                })
            requestTracker.add(statusResponse)
        } else
            errorMessage.postValue(
                ApplicationController.context!!.getString(R.string.network_error_message))
    }

    /******* unlink google api**********/

    fun unlinkGoogle() {
        // Same flow as unlinkAlexa, but for the Google link. It sends no appSource, and its result
        // inverts googleLinked instead of linked.
        if (NetworkUtils.isConnected(ApplicationController.instance!!)) {
            val authToken = DbPreferenceStore.getAuthToken(ApplicationController.context!!)
            val amazonId = profileModel.id
            if (progressLive.value != null) {
                if (progressLive.value == 1)
                    progressLive.value = 0
            } else
                progressLive.value = 0
            val statusResponse = alexaApiCall.unlinkGoogleAPI(
                (AuthHeaders.buildHeaders(authToken)),
                amazonId
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { progressLive.postValue(0) }
                .subscribeWith(object : ErrorHandlingObserver<LinkStatusResponse>() {
                    override fun showError(error: ApiResponse) {
                        errorMessage.postValue(error.message)
                        progressLive.postValue(1)
                    }

                    override fun handleResponse(responseModel: LinkStatusResponse) {
                        AppLogger.warn("********* alexa unlink status" + responseModel.response)

                        if (responseModel.response) {
                            googleLinked.set(false)
                        } else {
                            googleLinked.set(true)
                        }
                        updateNextButtonState()
                        progressLive.postValue(1)
                    }

                })
            requestTracker.add(statusResponse)
        } else
            errorMessage.postValue(
                ApplicationController.context!!.getString(R.string.network_error_message))
    }

    /****Helper******/

    fun loadUserInfo() {
        // Starts the whole loading chain. The profile JSON saved under user_info supplies the id
        // that every later request sends.
        val savedProfileObj = DbPreferenceStore.getString(ApplicationController.instance!!, "user_info", "")
        profileModel =
                Gson().fromJson(savedProfileObj, UserProfile::class.java)
        fetchDeviceData()
    }

    /**
     * Routes the Alexa row action to one of two LiveData events. When offline, neither event is
     * raised and only the network error is posted.
     */
    fun requestLinkDialog() {
        if(NetworkUtils.isConnected(ApplicationController.instance!!)) {
            // When Alexa is already linked, its row's action asks to unlink it.
            if (linked.get())
                showAlexaLive.value = true
            else
                alexaEnabledLive.value = true
        }else
            errorMessage.postValue(ApplicationController.context!!.getString(R.string.network_error_message))
    }

    /**
     * When offline, neither showGoogleLive nor showUnlinkLive is raised.
     */
    fun requestUnlinkDialog() {
        if(NetworkUtils.isConnected(ApplicationController.instance!!)) {
            // When Google is linked, its row's action asks to unlink it; otherwise showUnlinkLive is raised.
            if (googleLinked.get())
                showGoogleLive.value = true
            else
                showUnlinkLive.value = true
        }else
            errorMessage.postValue(ApplicationController.context!!.getString(R.string.network_error_message))

    }

    /**
     * Example: deviceData with googleSmartHomeUser equal to exactly "True" sets googleLinked. Any
     * other value, such as "true", a missing field or a null deviceData, clears it. Each call then
     * refreshes the buttons and restarts the configuration and link status requests.
     */
    fun refreshDeviceState() {
        var googleDataDetails: DeviceDataResponse? = null
        if (deviceData != null)
            googleDataDetails = parseDeviceData()
        googleLinked.set(googleDataDetails?.googleSmartHomeUser == "True")
        updateNextButtonState()
        fetchAlexaConfiguration()
    }

    /**
     * nextEnabled is true only after updateNextButtonState has seen a link while skip was hidden.
     * In that case the confirm event fires; otherwise the link dialog event fires.
     */
    fun showNextStep() {
        if (nextEnabled.get()) {
            showConfirmLive.value = true
        } else
            linkDialogLive.value = true
    }

    /**
     * Raises alexaLive with no check on either link state.
     */
    fun showSkipStep() {
        alexaLive.value = true

    }

    /**
     * Disposing here keeps pending callbacks from writing LiveData and preferences after the
     * ViewModel is gone.
     */
    override fun onCleared() {
        requestTracker.clear()
        super.onCleared()
    }

    companion object {

    }
}
