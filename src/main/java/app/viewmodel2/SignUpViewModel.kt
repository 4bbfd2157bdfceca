/*
 * Backs a sign-up screen with chained network calls and a form validator. lookupUserByEmail picks
 * the next step, and sendVerificationEmail may follow it. signUp must come later, because it reads
 * the id from whichever earlier result LiveData is filled. validateForm runs three field checks
 * that share error flags, then settles the submit state. Every request runs on the io scheduler,
 * delivers on the main thread and is held in one CompositeDisposable that onCleared disposes.
 */
package app.viewmodel2

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.AccountUpdateRequest
import app.account.EmailRequest
import app.account.SignUpRequest
import app.account.UserInfo
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.form.SignUpFormState
import app.model.ApiResponse
import app.network.ErrorHandlingObserver
import app.resource.Resource
import app.validation.InputValidator
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import com.microsoft.identity.client.IAuthenticationResult
import uk.co.mirashowers.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Sign-up flow. It looks the email up and sends a verification email for unknown users. It then
 * creates the account using the id from whichever of those results is set.
 */
class SignUpViewModel(
    private val apiCall: UserApiCall,
    activity: Activity
) : ViewModel() {
    private val disposables = CompositeDisposable()

    val userLookupResult = MutableLiveData<UserInfo>()
    val signUpResult = MutableLiveData<UserProfile>()
    private val verifyEmailResult = MutableLiveData<UserProfile>()
    val verifyEmailState: LiveData<UserProfile> = verifyEmailResult
    val loading = MutableLiveData<Boolean>()
    private val formState = MutableLiveData<SignUpFormState>()
    val formStateLive: LiveData<SignUpFormState> = formState
    val navigationEvent = MutableLiveData<Resource<String>>()
    val authResult = MutableLiveData<IAuthenticationResult>()
    val errorMessage = MutableLiveData<String>()
    val verificationCode = MutableLiveData<String>()
    val successMessage = MutableLiveData<Int>()
    val signUpEnabled = MutableLiveData<Boolean>()
    /**
     * These flags are shared across the field checks. usernameValid is not simply the inverse of
     * usernameInvalid, since an empty email leaves both false.
     */
    private var usernameInvalid = false
    private var nameInvalid = false
    private var passwordInvalid = false
    private var usernameValid = false
    private var termsAccepted = false
    /**
     * Public, and read only by updateSubmitState. While it is false, updateSubmitState never marks
     * the form valid, whatever the inputs.
     */
    var accountEnabled = false

    /**
     * Both navigation helpers only set a success Resource with a fixed marker text. No request is
     * made.
     */
    fun emitLoginNavigation() {
        navigationEvent.value = Resource.success("LOGIN")
    }

    fun emitSignUpNavigation() {
        navigationEvent.value = Resource.success("SIGN_UP")
    }

    /**
     * Must run on the main thread, since it sets loading.value directly before subscribing.
     */
    fun lookupUserByEmail(email: String) {
        loading.value = true
        val authToken = DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!)
        val emailRequest = EmailRequest()
        emailRequest.emailId = email
        disposables.add(apiCall.getUserByEmailAPI(AuthHeaders.getAuthHeaders(authToken), emailRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onLookupSubscribe() }
            .doOnTerminate { onLookupTerminate() }
            .subscribeWith(object : ErrorHandlingObserver<UserInfo>() {
                override fun showError(error: ApiResponse) {
                    loading.value = false
                    // A message containing 400 is shown as the invalid-username string; if the app
                    // context is null, the message becomes null. Any other error shows the server
                    // text.
                    if (error.message.orEmpty().contains("400")) {
                        errorMessage.value = ApplicationController.getAppContext()?.getString(R.string.invalid_username)
                    } else {
                        errorMessage.value = error.message
                    }
                }

                override fun handleResponse(responseModel: UserInfo) {
                    loading.value = false
                    // Each of the three outcomes fills a different source that signUp reads later.
                    // An unknown email sends a verification email. An enabled account fills
                    // userLookupResult. A disabled account stores its id as text in
                    // verificationCode. Each assertion throws if the flag it reads is null.
                    if (!responseModel.exist!!) {
                        sendVerificationEmail(email)
                    } else if (responseModel.accountEnabled!!) {
                        userLookupResult.value = responseModel
                    } else {
                        verificationCode.value = responseModel.id.toString()
                    }
                }
            }))
    }

    private fun onLookupSubscribe() {
        loading.value = true
    }

    private fun onLookupTerminate() {
        loading.value = false
    }

    /**
     * Runs only from the lookup's success callback, so it is already on the main thread. The
     * profile it stores is the first source signUp checks for the id.
     */
    private fun sendVerificationEmail(email: String) {
        val authToken = DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!)
        disposables.add(apiCall.verifyEmailAPI(
            AuthHeaders.getAuthHeaders(authToken),
            buildVerifyEmailRequest(email)
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onVerifySubscribe() }
            .doOnTerminate { onVerifyTerminate() }
            .subscribeWith(object : ErrorHandlingObserver<UserProfile>() {
                override fun showError(error: ApiResponse) {
                    loading.value = false
                    errorMessage.value = error.message
                }

                override fun handleResponse(responseModel: UserProfile) {
                    loading.value = false
                    verifyEmailResult.value = responseModel
                    // The result is set before the success message, so signUp can already read the
                    // id once the confirmation appears.
                    successMessage.value = R.string.text_verification_code_sent
                }
            }))
    }

    private fun onVerifySubscribe() {
        loading.value = true
    }

    private fun onVerifyTerminate() {
        loading.value = false
    }

    /**
     * Example: a new email goes through the lookup and then the verify-email call, so its id comes
     * from verifyEmailState. An existing enabled account skips verification and uses the lookup
     * id.
     */
    fun signUp(password: String, firstName: String, replaceAccount: Boolean) {
        // replaceAccount goes into the request's accountEnabled field, not into this ViewModel's
        // own accountEnabled property.
        val signupRequest = buildSignUpRequest(password, firstName, replaceAccount)
        val authToken = DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!)
        var miraId: String?
        if (verifyEmailState.value?.id != null) {
            miraId = verifyEmailState.value?.id
        } else {
            // No verification result: take the id from the user lookup result, or else from
            // verificationCode, which holds the id of an existing disabled account
            miraId = userLookupResult.value?.id ?: verificationCode.value
        }
        // If none of these holds an id, miraId is null and toString yields the text "null", which
        // is then sent as the id.
        val id = miraId.toString()
        disposables.add(apiCall.signUpAPI(
            AuthHeaders.getAuthHeaders(authToken),
            signupRequest,
            id
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { onSignUpSubscribe() }
            .doOnTerminate { onSignUpTerminate() }
            .subscribeWith(object : ErrorHandlingObserver<UserProfile>() {
                override fun showError(error: ApiResponse) {
                    loading.value = false
                    errorMessage.value = error.message
                }

                override fun handleResponse(response: UserProfile) {
                    loading.value = false
                    signUpResult.value = response
                }
            }))
    }

    private fun onSignUpSubscribe() {
        loading.value = true
    }

    private fun onSignUpTerminate() {
        loading.value = false
    }

    /**
     * Marks the email for verification and sets accountEnabled to false in the request. The user
     * source is a fixed text.
     */
    private fun buildVerifyEmailRequest(email: String): AccountUpdateRequest {
        val updateRequest = AccountUpdateRequest()
        updateRequest.emailId = email
        updateRequest.userSource = "Mira"
        updateRequest.verifyUserEmail = true
        updateRequest.accountEnabled = false
        return updateRequest
    }

    /**
     * The preferred name fills both the given and the display name. The acceptance fields carry
     * the text TRUE rather than booleans, and the language is fixed, so the form never supplies
     * any of these.
     */
    private fun buildSignUpRequest(password: String, preferredName: String, accountEnabled: Boolean): SignUpRequest {
        val request = SignUpRequest()
        request.password = password
        request.givenName = preferredName
        request.displayName = preferredName
        request.privacyPolicyAcceptance = "TRUE"
        request.languagePreference = "EN-US"
        request.termsAndConditionsAcceptance = "TRUE"
        request.accountEnabled = accountEnabled
        return request
    }

    /**
     * Order matters. Each check overwrites formState using the flags of the others, so
     * validateUsername still sees the name and password flags from the previous call.
     * updateSubmitState runs last, and its state is the one that remains.
     */
    fun validateForm(emailAddress: String, password: String, preferredName: String) {
        validateUsername(emailAddress)
        validateName(preferredName)
        validatePassword(password)
        updateSubmitState(emailAddress, password, preferredName)
    }

    /**
     * Text the validator rejects sets usernameInvalid and attaches the error. An empty field
     * clears both flags, so neither the error nor the send-verification option appears. An
     * accepted email sets usernameValid.
     */
    private fun validateUsername(username: String) {
        when {
            username.isNotEmpty() && !InputValidator.isValidEmail(username) -> {
                usernameInvalid = true
                usernameValid = false
                formState.value =
                    SignUpFormState(usernameError = R.string.invalid_username, isShowEmailError = usernameInvalid, isShowPasswordError = passwordInvalid, isShowSendVerification = usernameValid, isDataValid = false)
                SignUpFormState(usernameError = R.string.invalid_username, isShowEmailError = usernameInvalid, isShowNameError = nameInvalid, isShowPasswordError = passwordInvalid, isShowSendVerification = usernameValid, isDataValid = false)
            }
            username.isEmpty() -> {
                usernameInvalid = false
                usernameValid = false
                formState.value =
                    SignUpFormState(isShowEmailError = usernameInvalid, isShowPasswordError = passwordInvalid, isShowSendVerification = usernameValid)
                SignUpFormState(isShowEmailError = usernameInvalid, isShowNameError = nameInvalid, isShowPasswordError = passwordInvalid, isShowSendVerification = usernameValid)
            }
            else -> {
                usernameInvalid = false
                usernameValid = true
                formState.value =
                    SignUpFormState(isShowEmailError = usernameInvalid, isShowPasswordError = passwordInvalid, isShowSendVerification = usernameValid)
            }
        }
    }

    private fun validatePassword(password: String) {
        when {
            // An empty password does not count as invalid, so an untouched field shows no error.
            // Every state written here keeps isDataValid false.
            password.isNotEmpty() && !InputValidator.isValidPassword(password) -> {
                passwordInvalid = true
                formState.value =
                    SignUpFormState(passwordError = R.string.invalid_password, isShowEmailError = usernameInvalid, isShowNameError = nameInvalid, isShowPasswordError = passwordInvalid, isShowSendVerification = usernameValid, isDataValid = false)
            }
            else -> {
                passwordInvalid = false
                formState.value =
                    SignUpFormState(isShowEmailError = usernameInvalid, isShowNameError = nameInvalid, isShowPasswordError = passwordInvalid, isShowSendVerification = usernameValid, isDataValid = false)
            }
        }
    }

    private fun validateName(name: String) {
        when {
            // Follows the same rule as the password: only a non-empty name that the validator
            // rejects raises the error, and isDataValid stays false.
            name.isNotEmpty() && !InputValidator.isValidName(name) -> {
                nameInvalid = true
                formState.value =
                    SignUpFormState(preferredNameError = R.string.invalid_name, isShowEmailError = usernameInvalid, isShowNameError = nameInvalid, isShowPasswordError = passwordInvalid, isShowSendVerification = usernameValid, isDataValid = false)
            }
            else -> {
                nameInvalid = false
                formState.value =
                    SignUpFormState(isShowEmailError = usernameInvalid, isShowNameError = nameInvalid, isShowPasswordError = passwordInvalid, isShowSendVerification = usernameValid, isDataValid = false)
            }
        }
    }

    /**
     * Re-runs all three validators on the raw inputs instead of trusting the flags, because an
     * empty field leaves its flag false. Example: a valid email and name with an empty password
     * leave passwordInvalid false, yet the isNotEmpty check keeps isDataValid false.
     */
    private fun updateSubmitState(
        emailAddress: String,
        password: String,
        preferredName: String
    ) {
        // Enable signup button only when username, password and name entered are valid
        if (accountEnabled == true && emailAddress.isNotEmpty() && InputValidator.isValidEmail(emailAddress)
            && password.isNotEmpty() && InputValidator.isValidPassword(password)
            && preferredName.isNotEmpty() && InputValidator.isValidName(preferredName)
        ) {
            formState.value =
                SignUpFormState(
                    isDataValid = true,
                    isShowEmailError = usernameInvalid, isShowNameError = nameInvalid,
                    isShowPasswordError = passwordInvalid, isShowSendVerification = usernameValid
                )
        } else {
            formState.value =
                SignUpFormState(
                    isShowEmailError = usernameInvalid, isShowNameError = nameInvalid,
                    isShowPasswordError = passwordInvalid, isShowSendVerification = usernameValid, isDataValid = false
                )
        }
    }

    /**
     * Disposing drops pending calls, so no callback updates LiveData after the ViewModel is
     * cleared. Any later add is disposed at once.
     */
    override fun onCleared() {
        disposables.dispose()
    }

    companion object
}
