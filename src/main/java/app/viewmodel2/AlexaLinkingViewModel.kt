/*
 * Runs the account-linking flow for a voice-assistant skill. It builds two OAuth authorization
 * URLs from a skill config stored as JSON in preferences. Given the codes that come back,
 * storeAuthTokens posts both to the backend, onAuthTokenStored checks the reply, linkAlexaAccount
 * runs only after a successful store, and onAlexaLinked reports the outcome. Both requests share
 * loadingState, which is 0 while a request is in flight and 1 once it ends, and statusMessage,
 * which carries string keys rather than display text. Every subscription is held in one
 * CompositeDisposable that onCleared disposes.
 */
package app.viewmodel2

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.UserProfile
import app.alexa.ApiResponse
import app.alexa.AuthTokens
import app.alexa.SkillConfig
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.network.ErrorHandlingObserver
import com.google.gson.Gson
import com.dordalor.miraapp.ui.interfaces.VoiceControlApiCall
import com.dordalor.miraapp.utils.ApplicationController
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AlexaLinkingViewModel(private val voiceControlApiCall: VoiceControlApiCall) : ViewModel() {

   /**
    * Collects the subscriptions from both request methods so that onCleared can cancel any that
    * are still running in one call.
    */
   private val disposables = CompositeDisposable()

   // Observables to control UI state
   val isLinking = MutableLiveData(false)

    // MutableLiveData for brand and status messages
    private val brandName = MutableLiveData("samplebrand")
    private val voiceControlEnabled = MutableLiveData(false)
    private val voiceControlEnabledData: LiveData<Boolean> = voiceControlEnabled
    /**
     * The initial 1 means no request is running, and each request sets it to 0 at start and back
     * to 1 on completion or error.
     */
    val loadingState = MutableLiveData(1)
    private val authTokenStatus = MutableLiveData<String>()
    /**
     * Observers receive keys such as "alexa_linking_successfully" or "store_auth_token_failed" and
     * must turn them into text themselves.
     */
    private val statusMessage = MutableLiveData<String>()
    val statusMessageData: LiveData<String> = statusMessage


    /**
     * Builds the AuthRequest object to send to the backend.
     */
    private fun buildAuthRequest(amazonAuthCode: String, b2cAuthCode: String): AuthTokens {
        val authRequest = AuthTokens()
        authRequest.amazonAuth = amazonAuthCode
        authRequest.b2CAuth = b2cAuthCode
        return authRequest
    }

    /**
     * Link Alexa account.
     */
    private fun linkAlexaAccount() {
        // The context is asserted non-null, so a missing context throws here before any request is
        // made.
        val accessToken = DbPreferenceStore.getAuthToken(ApplicationController.getContext()!!)
        val userId = getUserId()
        // Sets 0 synchronously, treating null the same as 1, so main-thread observers see the busy
        // state at once; doOnSubscribe posts 0 again when the subscription starts.
        if (loadingState.value != null) {
            if (loadingState.value == 1) {
                loadingState.value = 0
            }
        } else {
            loadingState.value = 0
        }
        // The request is made on the IO scheduler and its callbacks run on the main thread, with
        // the brand value and the resolved user id passed along with the auth header.
        disposables.add(
            voiceControlApiCall.getAlexaLinkAPI(AuthHeaders.create(accessToken), brandName.value.toString(), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.postValue(0) }
                .subscribeWith(object : ErrorHandlingObserver<ApiResponse>() {
                    override fun handleResponse(responseModel: ApiResponse) {
                        onAlexaLinked(responseModel)
                    }

                    // Errors from the link call post the same key as a failed token store, and
                    // loading returns to 1.
                    override fun showError(error: app.model.ApiResponse) {
                        statusMessage.postValue("store_auth_token_failed")
                        loadingState.postValue(1)
                    }
                })
        )
    }

    /**
     * Handles the response after linking Alexa.
     */
    private fun onAlexaLinked(response: ApiResponse) {
        // The response flag picks the key: false gives "alexa_linking_failed" and true gives
        // "alexa_linking_successfully"; either way loading returns to 1, which ends the two-step
        // flow.
        statusMessage.postValue(if (!response.response) "alexa_linking_failed" else "alexa_linking_successfully")
        loadingState.postValue(1)
    }

    private fun loadAlexaConfig(): SkillConfig {
        // Reads and parses the stored config on every call, so both URL builders always use the
        // current JSON.
        val json = DbPreferenceStore.getString(ApplicationController.getContext(), "alexa_config", "")
        return Gson().fromJson(json, SkillConfig::class.java)
    }

    /**
     * Prefers the id from the user_info profile and falls back to the tenantId from device_info
     * only when user_info does not parse to an object; with neither profile it returns the empty
     * string it starts with.
     */
    private fun getUserId(): String {
        var userId = ""
        val userJson = DbPreferenceStore.getString(ApplicationController.getContext()!!, "user_info", "")
        val userInfo = Gson().fromJson(userJson, UserProfile::class.java)
        if (userInfo != null) {
            userId = userInfo.id.toString()
        } else {
            val deviceInfoJson = DbPreferenceStore.getString(ApplicationController.getContext()!!, "device_info", "")
            val deviceProfile = Gson().fromJson(deviceInfoJson, app.model2.UserProfile::class.java)
            if (deviceProfile == null) {
                return userId
            }
            userId = deviceProfile.tenantId.toString()
        }
        return userId
    }

    /**
     * Generates the Amazon authorization URL.
     */
    fun buildAmazonAuthUrl(stateCode: String?): String {
        val config = loadAlexaConfig()
        val clientId = config.clientId
        // The same androidRedirectUri serves as the redirect target for both the Amazon URL and
        // the B2C URL.
        val redirectUri = config.androidRedirectUri
        // The state is encoded, so the page hands it back whole, as the linking screen compares it.
        return "https://www.amazon.com/ap/oa?client_id=" + clientId +
                "&scope=alexa::skills:account_linking" +
                "&response_type=code" +
                "&redirect_uri=" + redirectUri +
                "&state=" + Uri.encode(stateCode)
    }

    /**
     * Generates the B2C authorization URL for Azure B2C.
     */
    fun buildB2cAuthUrl(stateCode: String?): String {
        val config = loadAlexaConfig()
        val b2cRedirectUri = config.androidRedirectUri
        val policyName = config.b2CPolicy
        val clientId = config.b2CClientId
        // The scope is the B2C client id plus offline_access, joined by an encoded space (%20),
        // and response_mode=query puts the code in the redirect query string; only the state
        // passes through Uri.encode, and the other values are concatenated as stored.
        return "https://sampletenant.example/sampletenant.onmicrosoft.example/" + policyName + "/oauth2/v2.0/authorize" +
                "?client_id=" + clientId +
                "&response_type=code" +
                "&redirect_uri=" + b2cRedirectUri +
                "&response_mode=query" +
                "&scope=" + clientId + "%20offline_access" +
                "&state=" + Uri.encode(stateCode)
    }

    /**
     * Store both amazon and b2c token
     */
    fun storeAuthTokens(amazonAuthToken: String, b2cAuthToken: String) {
        val accessToken = DbPreferenceStore.getAuthToken(ApplicationController.getContext()!!)
        val authRequest = buildAuthRequest(amazonAuthToken, b2cAuthToken)
        val userId = getUserId()
        if (loadingState.value != null) {
            if (loadingState.value == 1) {
                loadingState.value = 0
            }
        } else {
            loadingState.value = 0
        }
        // First step of the flow: both codes go to the backend, and a successful reply continues
        // in onAuthTokenStored.
        disposables.add(
            voiceControlApiCall.storeAlexaAuthToken(AuthHeaders.create(accessToken), authRequest, brandName.value.toString(), userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loadingState.postValue(0) }
                .subscribeWith(object : ErrorHandlingObserver<ApiResponse>() {
                    override fun handleResponse(responseModel: ApiResponse) {
                        onAuthTokenStored(responseModel)
                    }

                    override fun showError(error: app.model.ApiResponse) {
                        statusMessage.postValue("store_auth_token_failed")
                        loadingState.postValue(1)
                    }
                })
        )
    }

    /**
     * Handles the response after storing authorization tokens.
     */
    private fun onAuthTokenStored(response: ApiResponse) {
        // A false flag stops the flow here with loading back at 1, so the link request is never
        // sent after a rejected store.
        if (!response.response) {
            statusMessage.postValue("store_auth_token_failed")
            loadingState.postValue(1)
            return
        }
        linkAlexaAccount() // Proceed to link Alexa after storing the auth token
    }

    /**
     * Update Voice Control status
     */
    fun setVoiceControlEnabled(enabled: Boolean) {
        // postValue lets callers on any thread update the flag.
        voiceControlEnabled.postValue(enabled)
    }

    override fun onCleared() {
        // Cancels in-flight requests so that their callbacks stop posting to this view model's
        // LiveData after it is gone.
        disposables.dispose()
    }
}
