/*
 * Checks a new password and its confirmation, then sends the password with a verification code to
 * the reset API. validateInputs runs three checks in order, and each writes formState, so the last
 * write wins. hasPasswordError and hasConfirmError carry results between checks, so each state
 * also shows the other field's error. resetPassword reads the auth token and the activity's userId
 * extra, then calls the API on the io scheduler and observes on the main thread. It toggles
 * loading and sets errorMessage or success. Subscriptions are gathered in disposables and disposed
 * in onCleared.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.ApiResponse
import app.auth.LogInResponse
import app.account.PasswordVerificationRequest
import app.analytics2.DbPreferenceStore
import app.form.ResetPasswordFormState
import app.auth.AuthHeaders
import app.network.ErrorHandlingObserver
import app.resource.Resource
import app.validation.InputValidator
import com.dordalor.miraapp.ui.activities.ResetPasswordActivity
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import uk.co.mirashowers.R

class ResetPasswordViewModel(private val apiCallHelper: UserApiCall, private val activity: ResetPasswordActivity) : ViewModel() {
    private var hasPasswordError = false
    private var hasConfirmError = false
    private val disposables = CompositeDisposable()
    var title = "Null"
    val resetResult = MutableLiveData<Resource<String>>()
    private val stateHolder = MutableLiveData<LogInResponse>()
    val formState = MutableLiveData<ResetPasswordFormState>()
    val loading = MutableLiveData<Boolean>()
    val success = MutableLiveData<Boolean>()
    private val showPasswordHint = ObservableField<Boolean>()
    val errorMessage = MutableLiveData<String>()
    private val observableTitle = ObservableField<String>()

    private fun buildRequest(code: String, password: String): PasswordVerificationRequest {
        val request = PasswordVerificationRequest()
        request.password = password
        request.verificationCode = code
        return request
    }

    private fun emitValidForm(password: String, confirmPassword: String) {
        // Writes only when every check passes; for example "abc" and "abd" leave the confirm-error
        // state from the previous step in place.
        if (password.isNotEmpty() && InputValidator.isValidPassword(password) && confirmPassword.isNotEmpty() && password == confirmPassword) {
            formState.value = ResetPasswordFormState(isShowPasswordError = false, isShowConfirmPasswordError = false, isDataValid = true)
        }
    }

    private fun validateConfirmPassword(confirmPassword: String, password: String) {
        when {
            // An empty confirmation is not flagged, so the mismatch error appears only once
            // something different has been typed.
            confirmPassword.isNotEmpty() && password != confirmPassword -> {
                hasConfirmError = true
                formState.value = ResetPasswordFormState(confirmPasswordError = R.string.invalid_confirm_password, isShowConfirmPasswordError = true, isShowPasswordError = hasPasswordError, isDataValid = false)
            }

            else -> {
                hasConfirmError = false
                // isDataValid is not passed here, so the class default applies.
                formState.value = ResetPasswordFormState(passwordError = if (hasPasswordError) R.string.invalid_password else null, isShowConfirmPasswordError = false, isShowPasswordError = hasPasswordError)
            }
        }
    }

    private fun validatePassword(password: String) {
        when {
            // An empty password is not treated as an error; only non-empty input that fails
            // InputValidator is flagged.
            password.isNotEmpty() && !InputValidator.isValidPassword(password) -> {
                hasPasswordError = true
                formState.value = ResetPasswordFormState(passwordError = R.string.invalid_password, isShowPasswordError = hasPasswordError, isShowConfirmPasswordError = hasConfirmError, isDataValid = false)
            }

            else -> {
                hasPasswordError = false
                formState.value = ResetPasswordFormState(isShowPasswordError = false, isShowConfirmPasswordError = hasConfirmError)
            }
        }
    }

    private fun getUserIdFromIntent(): String? {
        // The activity must be started with extras; the !! throws otherwise, and a missing userId
        // then fails at the !! in resetPassword.
        return activity.intent.extras!!.getString("userId")
    }

    fun requestResetScreen() {
        // setValue must run on the main thread.
        resetResult.value = Resource.create("RESET_PASSWORD")
    }

    fun resetPassword(code: String, password: String) {
        val t = DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!)
        val request = buildRequest(code, password)
        val userId = getUserIdFromIntent()

        // loading is set to true on subscribe and to false on terminate; both callbacks also clear
        // it, since they run on the main thread before terminate.
        disposables.add(apiCallHelper.resetPasswordAPI(headerMap = AuthHeaders.buildHeader(t), resetPasswordRequest = request, id = userId!!).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe { loading.value = true }.doOnTerminate { loading.value = false }.subscribeWith(object : ErrorHandlingObserver<ApiResponse>() {
            override fun showError(error: app.model.ApiResponse) {
                loading.value = false
                errorMessage.value = error.message
            }

            override fun handleResponse(responseModel: ApiResponse) {
                loading.value = false
                success.value = responseModel.response
            }
        })
        )
    }

    fun validateInputs(password: String, confirmPassword: String) {
        validatePassword(password)
        validateConfirmPassword(confirmPassword, password)
        emitValidForm(password, confirmPassword)
    }

    override fun onCleared() {
        // Disposing cancels a pending reset request, so its callbacks do not write to this view
        // model after it is cleared.
        disposables.dispose()
    }

    companion object {
    }
}
