/*
 * Holds the edit-profile screen's state and talks to the user API for it. loadSavedProfile
 * restores the profile cached as JSON under "user_info" and then refreshes it from the server.
 * validateForm drives the form validation, which is published through formState. updateProfile
 * saves the name and can chain into checkEmailAvailability and then updateEmail when the email
 * changed. Each request runs on the io scheduler, delivers on the main thread, toggles loading and
 * is held in one CompositeDisposable until onCleared.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.account.EmailRequest
import app.account.SignUpRequest
import app.account.TempEmailRequest
import app.account.UserInfo
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.network.NetworkUtils
import app.form.EditProfileFormState
import app.logging.AppLogger
import app.model.ApiResponse
import app.network.ErrorHandlingObserver
import app.resource.Resource
import app.validation.InputValidator
import com.google.gson.Gson
import com.dordalor.miraapp.ui.activities.EditProfileActivity
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import uk.co.mirashowers.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class EditProfileViewModel(
    private val apiCallHelper: UserApiCall,
    activity: EditProfileActivity,
) : ViewModel() {

    /**
     * Collects every request subscription so onCleared can cancel any still running when the
     * screen goes away.
     */
    private val disposables = CompositeDisposable()

    val saveEvent = MutableLiveData<Resource<String>>()
    val profileUpdated = MutableLiveData<UserProfile>()
    val profileLiveData = MutableLiveData<UserProfile>()
    private val profileSource = MutableLiveData<UserProfile>()
    /**
     * Read-only view of profileSource, which is written only by a successful updateEmail.
     */
    val profile: LiveData<UserProfile> = profileSource
    val loading = MutableLiveData<Boolean>()
    val duplicateEmailEvent = MutableLiveData<Boolean>()

    /**
     * Set by loadSavedProfile and loadProfile so data-bound views can read the current profile.
     */
    var profileHolder = ObservableField<UserProfile>()
        private set
    private val profileMutable = MutableLiveData<UserProfile>()
    private val profileExposed: LiveData<UserProfile> = profileMutable

    // Data-binding fields
    val saveEnabled = ObservableField(false)
    /**
     * Resolved once at construction, so ApplicationController.appContext must already be non-null
     * when the view model is created.
     */
    val saveButtonText = ObservableField(ApplicationController.appContext!!.getString(R.string.button_text_save))
    val progressVisible = ObservableField(false)
    val dialogVisible = ObservableField(false)
    val nameErrorVisible = ObservableField(false)
    val emailErrorVisible = ObservableField(false)
    private val unusedFlag = ObservableField(false)

    // Form / validation
    private var nameInvalid = false
    private var emailInvalid = false
    val formState = MutableLiveData<EditProfileFormState>()

    // Error messages
    val errorMessage = MutableLiveData<String>()

    /**
     * Not initialised by the constructor; loadSavedProfile must assign it before updateProfile or
     * loadProfile reads its id, or Kotlin throws an uninitialised-property exception.
     */
    lateinit var profileModel: UserProfile
    /**
     * Trimmed email from the cached profile; updateProfile compares the submitted email against it
     * to decide whether an email change is needed.
     */
    var currentEmail = ""
    var currentPhone = ""
        private set

    /**
     * Refreshes profileModel from the server by id; without a network connection it only posts the
     * network error message.
     */
    private fun loadProfile() {
        if (NetworkUtils.isNetworkAvailable(ApplicationController.appContext!!)) {
            val id = profileModel.id
            AppLogger.warn("************ id--  " + id)
            val applicationController = ApplicationController.appContext
            val str = DbPreferenceStore.getAuthToken(applicationController!!)
            disposables.add(
                apiCallHelper
                    .getUserById(AuthHeaders.build(str), id!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { loading.value = true }
                    .doOnTerminate { loading.value = false }
                    .subscribeWith(object : ErrorHandlingObserver<UserProfile>() {
                        override fun handleResponse(responseModel: UserProfile) {
                            // The response is serialised, cached under "user_info" for the next
                            // loadSavedProfile, and parsed back, so profileModel is a separate
                            // object from responseModel.
                            val s = Gson().toJson(responseModel)
                            DbPreferenceStore.putString(ApplicationController.appContext!!, "user_info", s)
                            profileModel = Gson().fromJson(s, UserProfile::class.java)
                            profileHolder.set(profileModel)
                            profileLiveData.value = profileModel
                            loading.value = false
                        }
                        override fun showError(error: ApiResponse) {
                            loading.value = false
                            errorMessage.value = error.message
                        }
                    }),
            )
        } else {
            errorMessage.value = ApplicationController.appContext!!.getString(R.string.network_error_message)
        }
    }

    /**
     * The one name is sent as both givenName and displayName, with a fixed "EN-US" language
     * preference and the account marked enabled.
     */
    private fun buildProfileRequest(name: String) = SignUpRequest().apply {
        givenName = name
        displayName = name
        languagePreference = "EN-US"
        accountEnabled = true
    }

    /**
     * Asks the server to store the new address as a temporary email with verification requested.
     */
    private fun buildEmailRequest(newEmail: String) = TempEmailRequest().apply {
        tempEmailId = newEmail
        verifyUserEmail = true
    }

    /**
     * Only computes isDataValid from the given values; the show-error flags are whatever
     * validateName and validateEmail last left in nameInvalid and emailInvalid. Example: name
     * "Ann" with email "x" gives isDataValid false and isShowEmailError true.
     */
    private fun updateFormState(name: String, email: String) {
        if (email.length > 0 && InputValidator.isValidEmail(email) &&
            name.length > 0 && InputValidator.isValidName(name)
        ) {
            formState.value = EditProfileFormState(
                    isShowNameError = nameInvalid,
                    isShowEmailError = emailInvalid,
                    isDataValid = true,
                )
        } else {
            formState.value = EditProfileFormState(
                    isShowNameError = nameInvalid,
                    isShowEmailError = emailInvalid,
                    isDataValid = false,
                )
        }
    }

    /**
     * An empty name and a name rejected by InputValidator both set nameInvalid and publish
     * R.string.invalid_name; the first branch passes it as the first constructor argument instead
     * of by name.
     */
    private fun validateName(name: String) {
        if (name.length == 0) {
            nameInvalid = true
            formState.value = EditProfileFormState(
                    R.string.invalid_name,
                    isShowNameError = nameInvalid,
                    isShowEmailError = emailInvalid,
                    isDataValid = false,
                )
        } else if (name.length > 0 && !InputValidator.isValidName(name)) {
            nameInvalid = true
            formState.value = EditProfileFormState(
                    nameError = R.string.invalid_name,
                    isShowNameError = nameInvalid,
                    isShowEmailError = emailInvalid,
                    isDataValid = false,
                )
        } else {
            // A valid name publishes a state with both show flags false but leaves emailInvalid
            // unchanged.
            nameInvalid = false
            formState.value = EditProfileFormState(
                    nameError = null,
                    emailError = null,
                    isShowNameError = false,
                    isShowEmailError = false,
                )
        }
    }

    fun emitSaveEvent() {
        saveEvent.value = Resource.success("SAVE")
    }

    /**
     * Looks up the address with getUserByEmailAPI before changing it. A reply whose exist is
     * false, or an error whose key does not contain "general" (a null key counts as empty), goes
     * on to updateEmail. showDupe only controls whether duplicateEmailEvent fires first.
     */
    fun checkEmailAvailability(newEmail: String?, userId: String?, showDupe: Boolean) {
        loading.value = true
        val str = DbPreferenceStore.getAuthToken(ApplicationController.appContext!!)
        val emailRequest = EmailRequest().also { it.emailId = newEmail }
        disposables.add(
            apiCallHelper
                .getUserByEmailAPI(AuthHeaders.build(str), emailRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loading.value = true }
                .doOnTerminate { loading.value = false }
                .subscribeWith(object : ErrorHandlingObserver<UserInfo>() {
                    override fun handleResponse(responseModel: UserInfo) {
                        loading.value = false
                        // The email is only changed when no existing account is reported for it
                        if (responseModel.exist != null && !responseModel.exist!!) {
                            if (showDupe) duplicateEmailEvent.value = true
                            updateEmail(newEmail.toString(), userId.toString())
                        } else {
                            errorMessage.value = ApplicationController.appContext?.getString(R.string.common_authentication_error_message)
                        }
                    }
                    override fun showError(error: ApiResponse) {
                        if (!error.key.orEmpty().contains("general")) {
                            AppLogger.warn("test error ")
                            if (showDupe) duplicateEmailEvent.value = true
                            updateEmail(newEmail.toString(), userId.toString())
                        } else {
                            loading.value = false
                            errorMessage.value = ApplicationController.appContext?.getString(R.string.common_authentication_error_message)
                        }
                    }
                }),
        )
    }

    /**
     * Needs profileModel loaded, since its id selects the account to update; offline it only posts
     * the network error message.
     */
    fun updateProfile(preferredName: String, newEmail: String, checkDupe: Boolean) {
        if (NetworkUtils.isNetworkAvailable(ApplicationController.appContext!!)) {
            val body = buildProfileRequest(preferredName)
            val str = DbPreferenceStore.getAuthToken(ApplicationController.appContext!!)
            disposables.add(
                apiCallHelper
                    .updateProfileAPI(AuthHeaders.build(str), body, profileModel.id!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { loading.value = true }
                    .doOnTerminate { loading.value = false }
                    .subscribeWith(object : ErrorHandlingObserver<UserProfile>() {
                        override fun handleResponse(responseModel: UserProfile) {
                            loading.value = false
                            val s = Gson().toJson(responseModel)
                            AppLogger.warn("Email :$newEmail")
                            // The updated profile replaces the "user_info" cache before any email
                            // step runs.
                            DbPreferenceStore.putString(ApplicationController.appContext!!, "user_info", s)
                            // The email flow starts only when the caller asks for it and the
                            // address differs from currentEmail; it passes showDupe as false, so
                            // no duplicateEmailEvent comes from this path. profileUpdated is
                            // posted right away without waiting for the email update.
                            if (currentEmail != newEmail && checkDupe) {
                                AppLogger.warn("Email :$newEmail")
                                checkEmailAvailability(newEmail, responseModel.id.toString(), false)
                            }
                            profileUpdated.value = responseModel
                        }
                        override fun showError(error: ApiResponse) {
                            loading.value = false
                            errorMessage.value = ApplicationController.appContext!!.getString(R.string.common_authentication_error_message)
                        }
                    }),
            )
        } else {
            errorMessage.value = ApplicationController.appContext!!.getString(R.string.network_error_message)
        }
    }

    /**
     * Mirrors validateName for the email: empty or InputValidator-rejected input sets emailInvalid
     * and publishes R.string.invalid_username.
     */
    fun validateEmail(emailAddress: String) {
        if (emailAddress.length == 0) {
            emailInvalid = true
            formState.value = EditProfileFormState(
                    emailError = R.string.invalid_username,
                    isShowNameError = nameInvalid,
                    isShowEmailError = emailInvalid,
                    isDataValid = false,
                )
        } else if (emailAddress.length > 0 && !InputValidator.isValidEmail(emailAddress)) {
            emailInvalid = true
            formState.value = EditProfileFormState(
                    emailError = R.string.invalid_username,
                    isShowNameError = nameInvalid,
                    isShowEmailError = emailInvalid,
                    isDataValid = false,
                )
        } else {
            // A valid email publishes a state with both show flags false but leaves nameInvalid
            // unchanged.
            emailInvalid = false
            formState.value = EditProfileFormState(
                    nameError = null,
                    emailError = null,
                    isShowNameError = false,
                    isShowEmailError = false,
                )
        }
    }

    /**
     * Both fields are trimmed, then validated in this order. Because each call overwrites
     * formState, the state from updateFormState is the last one observers receive.
     */
    fun validateForm(firstName: String, email: String) {
        validateName(firstName.trim().toString())
        validateEmail(email.trim().toString())
        updateFormState(firstName.trim().toString(), email.trim().toString())
    }

    /**
     * Reads the cached JSON and stops before touching profileModel if it does not parse to a
     * profile. Otherwise it fills profileHolder, currentEmail and currentPhone, then calls
     * loadProfile to refresh from the server.
     */
    fun loadSavedProfile() {
        val s = DbPreferenceStore.getString(ApplicationController.appContext!!, "user_info", "")
        val parsed: UserProfile? = Gson().fromJson(s, UserProfile::class.java)
        if (parsed == null) return
        profileModel = parsed
        if (profileModel != null) {
            profileHolder.set(profileModel)
        }
        currentEmail = profileModel.emailId.toString().trim().toString()
        // currentPhone is taken from displayName, and a null value becomes the text "null" through
        // toString.
        currentPhone = profileModel.displayName.toString().trim().toString()
        loadProfile()
    }

    /**
     * Unlike loadProfile and updateProfile, there is no network check here, so offline failures
     * arrive through showError.
     */
    fun updateEmail(emailId: String, userId: String) {
        loading.value = true
        val str = DbPreferenceStore.getAuthToken(ApplicationController.appContext!!)
        val body = buildEmailRequest(emailId)
        disposables.add(
            apiCallHelper
                .updateEmailId(AuthHeaders.build(str), body, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { loading.value = true }
                .doOnTerminate { loading.value = false }
                .subscribeWith(object : ErrorHandlingObserver<UserProfile>() {
                    // The new profile is published through profileSource only; it is not written
                    // to the "user_info" cache.
                    override fun handleResponse(responseModel: UserProfile) {
                        loading.value = false
                        profileSource.value = responseModel
                    }
                    override fun showError(error: ApiResponse) {
                        loading.value = false
                        errorMessage.value = error.message
                    }
                }),
        )
    }

    /**
     * Disposing the composite cancels pending requests so none of their handlers run after the
     * view model is cleared.
     */
    override fun onCleared() {
        disposables.dispose()
    }
}
