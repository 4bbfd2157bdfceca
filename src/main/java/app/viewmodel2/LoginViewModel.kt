/*
 * Drives a login screen by validating the username and password as they are typed and posting a
 * LogInFormState for the view. It also sends the login request with device details on an I/O
 * scheduler and emits navigation events for login, sign-up and forgot-password. validateInput runs
 * the username check, then the password check, then the overall check, and each may post a new
 * state. Because postValue delivers only the latest pending value, the last post wins. The two
 * invalid flags carry state between the checks, so a state posted for one field keeps the other
 * field's error. Subscriptions live in one CompositeDisposable, which is disposed when the view
 * model is cleared.
 */
package app.viewmodel2

import android.content.pm.PackageInfo
import android.os.Build
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.DeviceInfo
import app.auth.LogInRequest
import app.auth.LogInResponse
import app.device3.DeviceUtils
import app.form.LogInFormState
import app.auth.AuthHeaders
import app.logging.AppLogger
import app.resource.Resource
import app.scheduler.IoScheduler
import app.validation.InputValidator
import com.dordalor.miraapp.ui.activities.LogInActivity
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import io.reactivex.disposables.CompositeDisposable
import uk.co.mirashowers.R

class LoginViewModel(apiCallHelper: UserApiCall) : ViewModel() {
    private val disposables = CompositeDisposable()
    val loginResult = MutableLiveData<LogInResponse>()
    val loginError = MutableLiveData<String>()


    private val formState = MutableLiveData<LogInFormState>()
    val formStateData: LiveData<LogInFormState> = formState

    private var usernameInvalid = false
    private var passwordInvalid = false

    /**
     * Posts a fully valid state only when both fields pass. Otherwise it posts nothing, and the
     * state from validatePassword stands. For example, a username the email check accepts with
     * "secret1" (7 characters) posts isDataValid = true.
     */
    private fun checkFormValid(username: String, password: String) {
        if (username.isNotEmpty() &&
            InputValidator.isValidEmail(username) &&
            password.isNotEmpty() &&
            isValidPassword(password)
        ) {
            formState.postValue(
                LogInFormState(
                    isShowUsernameError = false,
                    isShowPasswordError = false,
                    isDataValid = true
                )
            )
        }
    }

    private fun validateUsername(username: String) {
        // An empty username is not flagged, so clearing the field removes the username error
        // instead of showing it.
        if (username.isNotEmpty() && !InputValidator.isValidEmail(username)) {
            usernameInvalid = true
            formState.postValue(
                LogInFormState(
                    usernameError = R.string.invalid_username,
                    isShowUsernameError = usernameInvalid,
                    isShowPasswordError = passwordInvalid,
                    isDataValid = false
                )
            )
        } else {
            usernameInvalid = false
            formState.postValue(
                LogInFormState(
                    isShowUsernameError = false,
                    isShowPasswordError = passwordInvalid
                )
            )
        }
    }

    private fun validatePassword(password: String) {
        // Same empty-field rule as the username: a blank password shows no password error.
        if (password.isNotEmpty() && !isValidPassword(password)) {
            passwordInvalid = true
            formState.postValue(
                LogInFormState(
                    usernameError = R.string.invalid_username.takeIf { usernameInvalid },
                    passwordError = R.string.invalid_password,
                    isShowUsernameError = usernameInvalid,
                    isShowPasswordError = passwordInvalid,
                    isDataValid = false
                )
            )
        } else {
            passwordInvalid = false
            formState.postValue(
                LogInFormState(
                    usernameError = R.string.invalid_username.takeIf { usernameInvalid },
                    isShowUsernameError = usernameInvalid,
                    isShowPasswordError = false
                )
            )
        }
    }

    private val apiCall: UserApiCall = apiCallHelper
    val navigationEvent = MutableLiveData<Resource<String>>()


    private val loading = ObservableField<Boolean>()

    private val message = ObservableField<String>()


    companion object {


    }

    fun openLogin() {
        navigationEvent.postValue(Resource.create("LOGIN"))
    }

    fun openSignUp() {
        navigationEvent.postValue(Resource.create("SIGN_UP"))
    }

    fun openForgotPassword() {
        navigationEvent.postValue(Resource.create("FORGOT_PASSWORD"))
    }

    /**
     * Fills in the app version, platform, Android ID and model. If any step throws, the exception
     * is logged and the partly filled DeviceInfo is still returned, so login goes ahead.
     */
    private fun buildDeviceInfo(activity: LogInActivity): DeviceInfo {
        val deviceInfo = DeviceInfo()
        try {
            val packageInfo: PackageInfo = activity.getPackageManager()
                .getPackageInfo(activity.getPackageName(), 0)
            deviceInfo.appVersion = packageInfo.versionName
            deviceInfo.platform = "android"
            deviceInfo.deviceId = DeviceUtils.getAndroidId(activity)
            deviceInfo.deviceModel = Build.MODEL
        } catch (e: java.lang.Exception) {
            AppLogger.verbose(e.toString())
        }
        return deviceInfo
    }

    /**
     * Only length is checked: six or more characters pass, so "abcde" fails and "abcdef" passes.
     */
    private fun isValidPassword(password: String): Boolean {
        return password.length > 5
    }

    /**
     * loginResult is posted only on success. A failure posts its message to loginError.
     */
    fun login(username: String, password: String, activity: LogInActivity) {
        val request = LogInRequest()
        request.username = username
        request.password = password
        request.deviceInfo = buildDeviceInfo(activity)
        disposables.add(

            apiCall.loginAPI(AuthHeaders.build(""), request)
                .subscribeOn(IoScheduler.io())
                .doOnSubscribe {
                    loading.set(true)
                }
                .subscribe({ response ->
                    //Success
                    loading.set(false)
                    message.set("Success")
                    loginResult.postValue(response)
                }, { error ->
                    //Failed
                    loading.set(false)
                    message.set(error.message)
                    loginError.postValue(error.localizedMessage)
                })
        )

    }

    fun validateInput(username: String, password: String) {
        validateUsername(username)
        validatePassword(password)
        checkFormValid(username, password)
    }

    override fun onCleared() {
        disposables.dispose()
    }

}
