/*
 * Validates a new password and its confirmation, then sends the password to the server as a
 * profile update and publishes the results through LiveData. onSubmit runs validatePassword,
 * validateConfirmPassword and updateMatchState in that order. Each of them posts a fresh
 * ChangePasswordFormState, so the last one to post wins. changePassword reads the stored user JSON
 * and auth token from preferences, runs the request on the IO scheduler and delivers loading,
 * profile and error updates on the main scheduler. The confirmValid and passwordsMatch flags are
 * written by one validator and read by the other.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.SignUpRequest
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.form.ChangePasswordFormState
import app.model.ApiResponse
import app.network.ErrorHandlingObserver
import app.resource.Resource
import app.scheduler.IoScheduler
import app.scheduler.MainScheduler
import app.validation.InputValidator
import com.google.gson.Gson
import com.dordalor.miraapp.ui.activities.ChangePasswordActivity
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import uk.co.mirashowers.R

/**
 * Holds the change-password form state, loading flag and server result as LiveData. The activity
 * is not kept; stored user details are read through the application context.
 */
class ChangePasswordViewModel(private val apiCallHelper: UserApiCall,
                              activity: ChangePasswordActivity) : ViewModel() {

    /**
     * Posted by showChangePasswordEvent with the marker string CHANGE_PASSWORD; nothing else in
     * this class writes it.
     */
    val navigationEvent = MutableLiveData<Resource<String>>()

    val passwordState = MutableLiveData<ChangePasswordFormState>()

    val loadingState = MutableLiveData<Boolean>()

    /**
     * Receives the profile the server returns after a successful update.
     */
    val userResponse = MutableLiveData<UserProfile>()


    /**
     * Set either to the generic something_went_wrong text when no stored profile can be read, or
     * to the message in the server's error response.
     */
    val errorMessage = MutableLiveData<String>()

    private val disposables = CompositeDisposable()
    /**
     * These flags are copied into every posted form state. validatePassword sets confirmValid and
     * validateConfirmPassword sets passwordsMatch, so the second validator carries the first one's
     * result forward.
     */
    private var passwordValid = false
    private var confirmValid = false
    private var passwordsMatch = false
    /**
     * The request carries only the new password; every other SignUpRequest field keeps whatever
     * its no-argument constructor gives it.
     */
    private fun buildPasswordRequest(password: String): SignUpRequest {
        val request = SignUpRequest()
        request.password = password
        return request
    }

    fun showChangePasswordEvent() {
        navigationEvent.setValue(Resource.success("CHANGE_PASSWORD"))
    }

    /**
     * Needs a stored user_info JSON entry with an id. If Gson yields null, for example for an
     * empty stored string, an error message is posted and no request is made. A profile whose id
     * is null throws at the !! before any request is sent.
     */
    fun changePassword(password: String) {
        val request = buildPasswordRequest(password)
        val userDetails = DbPreferenceStore.getString(
            checkNotNull(ApplicationController.Companion.appContext), "user_info", ""
        )
        val profile = Gson().fromJson(userDetails, UserProfile::class.java)
        if (profile == null) {
            errorMessage.setValue(
                checkNotNull(ApplicationController.Companion.appContext).getString(R.string.something_went_wrong)
            )
            return
        }
        val userID = profile.id
        // The stored auth token is turned into request headers by AuthHeaders.buildHeader.
        val s = DbPreferenceStore.getAuthToken(
            checkNotNull(ApplicationController.Companion.appContext)
        )
        // The request is added to disposables so that onCleared can stop an in-flight call when
        // the ViewModel is cleared. loadingState goes true on subscribe, and doOnTerminate and
        // both handlers set it back to false, so it ends false after either success or error.
        disposables.add(
            apiCallHelper.updateProfileAPI(AuthHeaders.buildHeader(s), request, userID!!)
                .subscribeOn(IoScheduler.scheduler()).observeOn(MainScheduler.scheduler())
                .doOnSubscribe { disposable: Disposable -> showLoading(disposable) }
                .doOnTerminate { this.hideLoading() }
                .subscribeWith(object : ErrorHandlingObserver<UserProfile>() {
                    // Runs on the main scheduler, which is why setValue is used rather than
                    // postValue.
                    override fun handleResponse(responseModel: UserProfile) {
                        hideLoading()
                        userResponse.setValue(responseModel)
                    }

                    override fun showError(error: ApiResponse) {
                        hideLoading()
                        errorMessage.setValue(error.getMessage())
                    }
                })
        )
    }

    private fun showLoading(disposable: Disposable?) {
        loadingState.setValue(true)
    }

    private fun hideLoading() {
        loadingState.setValue(false)
    }

    /**
     * Posts a form state whose last flag is true only when the password is non-empty, passes
     * InputValidator and equals a non-empty confirmation. Otherwise it posts nothing and the state
     * from validateConfirmPassword stays. Example: "abc" and "abc" with InputValidator rejecting
     * "abc" leave the earlier state in place.
     */
    private fun updateMatchState(password: String, confirmPassword: String) {
        if (password.isNotEmpty()
            && InputValidator.isValidPassword(password)
            && confirmPassword.isNotEmpty()
            && password == confirmPassword
        ) {
            passwordState.setValue(ChangePasswordFormState(null, false, null, false, null, false, true))
        }
    }


    /**
     * A non-empty confirmation that differs from the password posts invalid_confirm_password and
     * sets passwordsMatch to true. An empty or equal confirmation clears that message and sets
     * passwordsMatch to false.
     */
    private fun validateConfirmPassword(confirmPassword: String, password: String) {
        if (confirmPassword.isNotEmpty() && password != confirmPassword) {
            passwordsMatch = true
            passwordState.setValue(
                ChangePasswordFormState(
                    null,
                    passwordValid,
                    null,
                    confirmValid,
                    R.string.invalid_confirm_password,
                    true,
                    false
                )
            )
        } else {
            passwordsMatch = false
            passwordState.value = ChangePasswordFormState(
                null,
                passwordValid,
                null,
                confirmValid,
                null,
                passwordsMatch,
                false
            )
        }
    }


    /**
     * A non-empty password that InputValidator rejects posts invalid_password and sets
     * confirmValid to true. An empty or accepted password clears the message and sets confirmValid
     * to false, so an empty password shows no error here.
     */
    private fun validatePassword(password: String) {
        if (password.isNotEmpty() && !InputValidator.isValidPassword(password)) {
            confirmValid = true
            passwordState.setValue(
                ChangePasswordFormState(
                    null,
                    passwordValid,
                    R.string.invalid_password,
                    confirmValid,
                    null,
                    passwordsMatch,
                    false
                )
            )
        } else {
            confirmValid = false
            passwordState.setValue(
                ChangePasswordFormState(
                    null,
                    passwordValid,
                    null,
                    confirmValid,
                    null,
                    passwordsMatch,
                    false
                )
            )
        }
    }

    override fun onCleared() {
        disposables.dispose()
    }

    /**
     * The order matters: each step reads flags the previous step wrote, and updateMatchState must
     * run last so that its ready state is not overwritten.
     */
    fun onSubmit(password: String, confirmPassword: String) {
        validatePassword(password)
        validateConfirmPassword(confirmPassword, password)
        updateMatchState(password, confirmPassword)
    }

    /**
     * Visibility toggles and the save-button flag for data binding; this class only gives them
     * initial values of false.
     */
    val passwordVisible = ObservableField<Boolean?>(false)

    val confirmVisible = ObservableField<Boolean?>(false)

    val oldPasswordVisible = ObservableField<Boolean?>(false)

    val newPasswordVisible = ObservableField<Boolean?>(false)

    val saveEnabled = ObservableField<Boolean?>(false)
}
