/*
 * Runs an interactive MSAL sign-in from the login activity, then makes two backend calls before
 * the login counts as finished. startInteractiveLogin checks the network and browser support,
 * creates a multiple-account client and requests a token. The auth callback stores the access
 * token and starts a coroutine that fetches the user whose id is parsed from that token.
 * SignUpCallback then saves the profile and session flags and registers the device through the
 * mobile-setting call. loadingLiveData stays true across the whole chain, errors go to
 * errorLiveData, and authResultLiveData is set only once the mobile-setting response has been
 * stored.
 */
package app.viewmodel2

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.base.SessionManager
import app.network.NetworkUtils
import app.auth.AuthHeaders
import app.logging.AppLogger
import app.mobile.MobileSettingRequest
import app.mobile.MobileSettingResponse
import app.model.ApiResponse
import app.network.ErrorHandlingObserver
import app.resource.Resource
import auth.config.AuthConfig
import auth.jwt.JwtParser
import auth.msal.MsalClientHolder
import auth.msal.MultipleAccountListener
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.Gson
import com.dordalor.miraapp.ui.activities.AzureLoginActivity
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import com.microsoft.identity.client.AcquireTokenParameters
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication
import com.microsoft.identity.client.Prompt
import com.microsoft.identity.client.exception.MsalException
import kotlinx.coroutines.launch
import java.io.IOException
import retrofit2.Response
import uk.co.mirashowers.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AzureLoginViewModel(
    private val apiCallHelper: UserApiCall,
    private val platformApiCaller: PlatformApiCall,
    private val activity: AzureLoginActivity
) : ViewModel() {

    /**
     * Set asynchronously by onFcmTokenComplete. It stays null if the fetch failed or hasn't
     * finished yet, and buildMobileSettingRequest sends whatever it holds at that moment.
     */
    private var fcmToken: String? = null
    /**
     * Assigned only by checkStoredToken, which reads it from the preference store.
     */
    private var authToken: String? = null

    /**
     * Each value is a successful Resource carrying an action key: FORGOT_PASSWORD, LOGIN, SIGN_UP,
     * or CHROME_ALERT when browser support is missing.
     */
    val navigationEvent = MutableLiveData<Resource<String>>()
    val authResultLiveData = MutableLiveData<IAuthenticationResult>()
    val loadingLiveData = MutableLiveData<Boolean>()
    /**
     * Holds whether a non-empty token was found by checkStoredToken.
     */
    private val loggedInLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<String>()

    /**
     * Holds the mobile-setting subscription so that onCleared can dispose of it with the
     * ViewModel.
     */
    private val disposables = CompositeDisposable()
    /**
     * The token fetch starts at construction, which gives it the whole interactive login to finish
     * before device registration reads fcmToken.
     */
    init {
        subscribeFcmToken()
    }

    // region Event Methods

    fun onForgotPasswordClicked() {
        navigationEvent.value = Resource.Companion.success("FORGOT_PASSWORD")
    }

    fun onLoginClicked() {
        navigationEvent.value = Resource.Companion.success("LOGIN")
    }

    fun onSignUpClicked() {
        navigationEvent.value = Resource.Companion.success("SIGN_UP")
    }

    /**
     * Checks run in order: connectivity first, giving the network error message, then both
     * custom-tab support and an enabled Chrome, otherwise CHROME_ALERT. Loading is switched on
     * only after these checks pass. From then on, one of the callback paths or the mobile-setting
     * handlers must switch it off.
     */
    fun startInteractiveLogin() {
        if (NetworkUtils.isConnected(activity)) {
            if (isAuthSupported() && isChromeEnabled()) {
                loadingLiveData.value = true
                MsalClientHolder.createMultipleAccountClient(
                    activity,
                    object : MultipleAccountListener {
                        // A null application ends the flow here. postValue clears the spinner
                        // whichever thread the listener runs on.
                        override fun onApplicationCreated(application: IMultipleAccountPublicClientApplication?) {
                            if (application != null) {
                                // The token is requested against the sign-in policy URL with the
                                // configured scopes. Prompt.LOGIN makes MSAL ask for credentials
                                // even when an account is already cached.
                                val parameters = AcquireTokenParameters.Builder()
                                    .startAuthorizationFromActivity(activity).fromAuthority(
                                        AuthConfig.endpoints.buildPolicyUrl("B2C_1A_mira_signin")
                                    )
                                    .withScopes(AuthConfig.endpoints.getScopes())
                                    .withPrompt(Prompt.LOGIN)
                                    .withCallback(createAuthCallback())
                                    .build()
                                application.acquireToken(parameters)
                            } else {
                                AppLogger.instance.warn("MSAL client could not be created")
                                loadingLiveData.postValue(false)
                            }
                        }
                    })
            } else {
                navigationEvent.value = Resource.success("CHROME_ALERT")
            }
        } else {
            errorLiveData.value = activity.getString(R.string.network_error_message)
        }
    }

    /**
     * The empty-string default means a missing key and a stored empty token both give false.
     */
    fun checkStoredToken() {
        authToken = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "auth_token", ""
        )
        loggedInLiveData.setValue(authToken != null && !authToken!!.isEmpty())
    }

    override fun onCleared() {
        disposables.dispose()
    }

    // endregion

    // region FCM

    private fun subscribeFcmToken() {
        // The Task completes asynchronously, and its result is handled by onFcmTokenComplete.
        FirebaseMessaging.getInstance().token
            .addOnCompleteListener { task: Task<String> ->
                onFcmTokenComplete(task)
            }
    }

    /**
     * On failure, only a verbose log is written and fcmToken keeps its previous value (null at
     * first).
     */
    private fun onFcmTokenComplete(task: Task<String>) {
        if (!task.isSuccessful) {
            AppLogger.instance.verbose(
                "Fetching FCM registration token failed " + task.exception
            )
            return
        }
        fcmToken = task.result
    }

    // endregion

    // region Authentication

    private fun createAuthCallback(): AuthenticationCallback {
        return object : AuthenticationCallback {
            override fun onCancel() {
                AppLogger.instance.verbose("getAuthInteractiveCallback  User cancelled login.")
                loadingLiveData.setValue(false)
            }

            /**
             * e!! throws if MSAL passes a null exception. Otherwise the spinner is cleared and the
             * exception message is shown.
             */
            override fun onError(e: MsalException?) {
                AppLogger.instance.verbose(" getAuthInteractiveCallback Authentication failed: $e")
                loadingLiveData.setValue(false)
                errorLiveData.setValue(e!!.message)
                AppLogger.instance.warn("*******check getAuthInteractiveCallback" + e.message)
            }

            override fun onSuccess(authenticationResult: IAuthenticationResult?) {
                AppLogger.instance.verbose(" getAuthInteractiveCallback Successfully authenticated")
                // The access token is stored before the profile fetch because callGetUserApi
                // builds its headers from the stored value rather than from the result.
                val auth_token = authenticationResult!!.accessToken
                DbPreferenceStore.putString(activity, "auth_token", auth_token)
                launchCoroutineApiCalls(authenticationResult)
            }
        }
    }

    /**
     * Only IOException from the user call is caught here, and it becomes the generic network error
     * with loading cleared. Error responses instead come back through SignUpCallback.onError.
     */
    private fun launchCoroutineApiCalls(result: IAuthenticationResult) {
        viewModelScope.launch {
            try {
                callGetUserApi(result)
            } catch (e: IOException) {
                AppLogger.instance.warn("*******check getAuth callGetUserById " + e.message)
                loadingLiveData.value = false
                errorLiveData.value = activity.getString(R.string.network_error_message)
            }
        }
    }

    /**
     * The bearer headers come from the preference store, written just before by onSuccess, while
     * the user id comes from parsing the fresh access token. Both result and its access token must
     * be non-null or the !! throws.
     */
    private suspend fun callGetUserApi(result: IAuthenticationResult?) {
        val auth_token = DbPreferenceStore.getAuthToken(ApplicationController.getContext()!!)
        val userProfileModel = JwtParser.parser.parseProfile(result?.accessToken!!)
        val headers: Map<String, String> = AuthHeaders.buildHeaders(auth_token)
        val response = apiCallHelper.getUserByIds(headers, userProfileModel.id)
        handleUserResponse(response, result)
    }

    /**
     * Receives the outcome of the user lookup from ApiResponseHandler. Loading is left on after
     * success because callMobileSettingApi still has to run and clear it.
     */
    private inner class SignUpCallback(
        private val result: IAuthenticationResult?
    ) : ApiCallback {

        override fun <T> onSuccess(responseModel: T) {
            // The cast throws if the handler delivers anything other than a UserProfile.
            val profile = responseModel as UserProfile
            val sUserResponseModel = Gson().toJson(profile)

            // Writes the token again from the result, together with the profile JSON and the
            // first-sign-in and logout flags, before the mobile-setting call reads the token back.
            DbPreferenceStore.putString(
                ApplicationController.getContext(), "auth_token", result!!.accessToken
            )
            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "user_info",
                sUserResponseModel
            )
            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "KEY_SIGN_IN_FIRST_TIME",
                "TRUE"
            )
            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "LOGOUT_CALLED",
                "FALSE"
            )
            // setValue requires the main thread, as do the errorLiveData and loadingLiveData
            // updates in onError.
            SessionManager.logoutState.setValue(false)

            callMobileSettingApi(profile, result)
        }

        override fun onError(errorModel: ApiErrorModel) {
            // message!! throws if the error model has no message.
            errorLiveData.setValue(errorModel.message!!)
            AppLogger.instance.warn(
                "*******check getAuth callGetUserById " + errorModel.code + " " + errorModel.message
            )
            loadingLiveData.setValue(false)
        }
    }

    // endregion

    // region Platform / Mobile Setting

    @SuppressLint("HardwareIds")
    private fun buildMobileSettingRequest(responseModel: UserProfile): MobileSettingRequest {
        val request = MobileSettingRequest()
        val androidId = Settings.Secure.getString(
            ApplicationController.getContext()!!.getContentResolver(),
            Settings.Secure.ANDROID_ID
        )

        request.setPlatform("Android")
        request.setPushProvider("FirebaseCloudMessagingV1")
        request.setUserId(responseModel.id)

        var displayName = responseModel.displayName.toString()
        displayName = displayName.replace(" ", "")
        request.setDisplayName(displayName)

        request.setFcmToken(fcmToken)
        request.setDeviceId(androidId)

        val features = ArrayList<String>()
        features.add("FirmwareUpdate")
        request.setFeatures(features)

        return request
    }

    /**
     * A new SignUpCallback bound to this result is created for each response and handed to the
     * shared handler together with viewModelScope.
     */
    private fun <T> handleUserResponse(
        response: Response<T>, result: IAuthenticationResult?
    ) {
        ApiResponseHandler.getHandler().handle(
            viewModelScope,
            response, SignUpCallback(result)
        )
    }

    /**
     * The request runs on the io scheduler and is observed on the main thread, so the handlers can
     * use setValue. The subscription is kept in disposables so it is cancelled when the ViewModel
     * is cleared.
     */
    private fun callMobileSettingApi(
        responseModel: UserProfile, result: IAuthenticationResult?
    ) {
        val request = buildMobileSettingRequest(responseModel)
        val headers: Map<String, String> = AuthHeaders.buildHeaders(
            DbPreferenceStore.getAuthToken(ApplicationController.getContext()!!)
        )

        disposables.add(
            platformApiCaller.callMobileSettingApi(headers, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { disposable: Disposable? ->
                    onCallSubscribe(
                        disposable
                    )
                }
                .subscribeWith(object :
                    ErrorHandlingObserver<MobileSettingResponse>() {
                    // The response is saved as JSON under mobile_setting_info before
                    // authResultLiveData fires, so observers of the result can read it.
                    override fun handleResponse(responseModel: MobileSettingResponse) {
                        val strMobileSettingsResponse = Gson().toJson(responseModel)
                        DbPreferenceStore.putString(
                            ApplicationController.getContext()!!,
                            "mobile_setting_info",
                            strMobileSettingsResponse
                        )
                        loadingLiveData.setValue(false)
                        authResultLiveData.setValue(result)
                    }

                    // error.message!! throws if the response carries no message.
                    override fun showError(error: ApiResponse) {
                        loadingLiveData.postValue(false)
                        errorLiveData.setValue(error.message!!)

                    }
                })
        )
    }

    /**
     * Called by doOnSubscribe with the new subscription, and does nothing with it.
     */
    private fun onCallSubscribe(disposable: Disposable?) {}

    // endregion

    // region Helper Methods

    private fun isAuthSupported(): Boolean {
        return MsalClientHolder.isCustomTabsAvailable(ApplicationController.getContext()!!)
    }

    /**
     * Returns false both when Chrome is not installed (NameNotFoundException) and when it is
     * installed but disabled. In either case startInteractiveLogin shows CHROME_ALERT even if
     * custom tabs are otherwise available.
     */
    private fun isChromeEnabled(): Boolean {
        val pm = activity.getPackageManager()
        try {
            val packageName = "com.android.chrome"
            val applicationInfo = pm.getApplicationInfo(packageName, 0)
            return applicationInfo.enabled
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return false
    }

    // endregion
}
