/*
 * Runs a forgot-password flow. The email field is format-checked, then the user is looked up by
 * email. If the user exists, the server is asked to resend a verification code with the
 * ForgotPassword purpose. Both requests run on the io scheduler and report on the main thread
 * through loading, error and success LiveData that the screen observes. A successful lookup calls
 * resendVerification, which ends by emitting the user id.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.EmailRequest
import app.account.UserInfo
import app.account.VerificationPurposeRequest
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.form.ForgotPasswordFormState
import app.model.ApiResponse
import app.network.ErrorHandlingObserver
import app.resource.Resource
import app.validation.InputValidator
import com.dordalor.miraapp.ui.activities.ForgotPasswordActivity
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import uk.co.mirashowers.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ForgotPasswordViewModel(
    private val apiCall: UserApiCall,
    activity: ForgotPasswordActivity
) : ViewModel() {

    /**
     * Holds every in-flight call so onCleared can drop them all together. Once it is disposed,
     * anything added later is disposed at once, so no request starts after the ViewModel is
     * cleared.
     */
    private val disposables = CompositeDisposable()

    private val resultData = MutableLiveData<Resource<String>>()
    val result: LiveData<Resource<String>> = resultData

    private val usernameStateData = MutableLiveData<ForgotPasswordFormState>()
    val usernameState: LiveData<ForgotPasswordFormState> = usernameStateData

    private val userIdData = MutableLiveData<String>()
    val userIdObservable: LiveData<String> = userIdData

    private val loadingData = MutableLiveData<Boolean>()
    val loadingState: LiveData<Boolean> = loadingData

    val errorMessage = MutableLiveData<String>()
    val successMessage = MutableLiveData<Int>()

    private var email = ObservableField<String>()

    fun postForgotPassword() {
        // Sets result to a success Resource carrying the fixed text FORGOT_PASSWORD. No request is
        // made.
        resultData.value = Resource.success("FORGOT_PASSWORD")
    }

    /**
     * Must be called on the main thread, because doOnSubscribe runs on the subscribing thread and
     * sets LiveData.value there. The token is read from preferences on each call, so a changed
     * token is used on the next call.
     */
    fun fetchUserByEmail(username: String) {
        val authToken = DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!)
        val emailRequest = EmailRequest()
        emailRequest.emailId = username
        disposables.add(apiCall.getUserByEmailAPI(AuthHeaders.getAuthHeaders(authToken), emailRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onFetchSubscribe() }
            .doOnTerminate { onFetchTerminate() }
            .subscribeWith(object : ErrorHandlingObserver<UserInfo>() {
                override fun showError(error: ApiResponse) {
                    loadingData.value = false
                    // Only errors whose key contains general pass the server message through. Any
                    // other key, or a null key read through orEmpty, shows the generic
                    // authentication error string.
                    if (error.key.orEmpty().contains("general")) {
                        errorMessage.value = error.message
                    } else {
                        errorMessage.value = ApplicationController.getAppContext()!!
                            .getString(R.string.common_authentication_error_message)
                    }
                }

                override fun handleResponse(responseModel: UserInfo) {
                    loadingData.value = false
                    // The non-null assertion throws if the response has no exist flag. An unknown
                    // email shows the same generic error as a failed call, so the screen cannot
                    // tell the two apart.
                    val exist = responseModel.exist!!
                    if (exist) {
                        resendVerification(responseModel.id.toString())
                    } else {
                        errorMessage.value = ApplicationController.getAppContext()!!
                            .getString(R.string.common_authentication_error_message)
                    }
                }
            })
        )
    }

    private fun onFetchSubscribe() {
        loadingData.value = true
    }

    private fun onFetchTerminate() {
        loadingData.value = false
    }

    /**
     * Sets loading before subscribing, and doOnSubscribe sets it again. Both callbacks and
     * doOnTerminate clear it, so loading ends false however the call finishes.
     */
    fun resendVerification(userId: String) {
        loadingData.value = true
        val authToken = DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!)
        val sendEmailVerificationRequest = buildResendRequest()
        disposables.add(apiCall.resendVerificationAPI(
            AuthHeaders.getAuthHeaders(authToken), sendEmailVerificationRequest, userId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onResendSubscribe() }
            .doOnTerminate { onResendTerminate() }
            .subscribeWith(object : ErrorHandlingObserver<app.account.ApiResponse>() {
                override fun showError(error: ApiResponse) {
                    loadingData.value = false
                    errorMessage.value = error.message
                }

                override fun handleResponse(responseModel: app.account.ApiResponse) {
                    loadingData.value = false
                    // The success message is set before userIdData, so an observer reacting to the
                    // user id finds the confirmation already set.
                    successMessage.value = R.string.text_verification_resend_code_sent
                    userIdData.value = userId
                }
            })
        )
    }

    private fun onResendSubscribe() {
        loadingData.value = true
    }

    private fun onResendTerminate() {
        loadingData.value = false
    }

    private fun buildResendRequest(): VerificationPurposeRequest {
        val verificationPurposeRequest = VerificationPurposeRequest()
        verificationPurposeRequest.verificationPurpose = "ForgotPassword"
        return verificationPurposeRequest
    }

    /**
     * There are three outcomes. Non-empty text that the email check rejects gets the
     * invalid_username resource. An empty field is marked not valid but carries no error. Anything
     * the check accepts is marked valid.
     */
    fun validateUsername(username: String) {
        val usernameState: ForgotPasswordFormState
        usernameState = if (username.isNotEmpty() && !InputValidator.isValidEmail(username)) {
            ForgotPasswordFormState(R.string.invalid_username)
        } else if (username.isEmpty()) {
            ForgotPasswordFormState(isDataValid = false)
        } else {
            ForgotPasswordFormState(isDataValid = true)
        }
        usernameStateData.value = usernameState
    }

    override fun onCleared() {
        disposables.dispose()
    }
}
