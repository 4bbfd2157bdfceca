package app.viewmodel2

import androidx.databinding.k_2
import androidx.lifecycle.LiveData
import androidx.lifecycle.h0_2
import androidx.lifecycle.v_2
import app.account.EmailRequest
import app.account.SignUpRequest
import app.account.TempEmailRequest
import app.account.UserInfo
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.connectivity.NetworkUtils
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

class EditProfileViewModel(
    private val apiCallHelper: UserApiCall,
    private val activity: EditProfileActivity,
) : h0_2() {

    private val disposables = ec.a_2()

    val saveEvent = v_2<Resource<String>>()
    val profileUpdated = v_2<UserProfile>()
    val profileLiveData = v_2<UserProfile>()
    private val profileSource = v_2<UserProfile>()
    val profile: LiveData<UserProfile> = profileSource
    val loading = v_2<Boolean>()
    val duplicateEmailEvent = v_2<Boolean>()

    var profileHolder = k_2<UserProfile>()
        private set
    private val profileMutable = v_2<UserProfile>()
    private val profileExposed: LiveData<UserProfile> = profileMutable

    // Data-binding fields
    val saveEnabled = k_2(false)
    val saveButtonText = k_2(ApplicationController.appContext!!.getString(R.string.button_text_save))
    val progressVisible = k_2(false)
    val dialogVisible = k_2(false)
    private val unusedFlag = k_2(false)

    // Form / validation
    private var nameInvalid = false
    private var emailInvalid = false
    val formState = v_2<EditProfileFormState>()

    // Error messages
    val errorMessage = v_2<String>()

    lateinit var profileModel: UserProfile
    var currentEmail = ""
    var currentPhone = ""
        private set

    private fun loadProfile() {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            val id = profileModel.id
            AppLogger.warn("************ id--  " + id)
            val applicationController = ApplicationController.appContext
            val str = DbPreferenceStore.getAuthToken(applicationController!!)
            disposables.b(
                apiCallHelper
                    .getUserById(AuthHeaders.build(str), id)
                    .subscribeOn(yc.a_2.b())
                    .observeOn(dc.a_2.a())
                    .doOnSubscribe { loading.l(true) }
                    .doOnTerminate { loading.l(false) }
                    .subscribeWith(object : ErrorHandlingObserver<UserProfile>() {
                        override fun handleResponse(responseModel: UserProfile) {
                            val s = Gson().toJson(responseModel)
                            DbPreferenceStore.putString(activity, "user_info", s)
                            profileModel = Gson().fromJson(s, UserProfile::class.java)
                            profileHolder.h(profileModel)
                            profileLiveData.l(profileModel)
                            loading.l(false)
                        }
                        override fun showError(error: ApiResponse) {
                            loading.l(false)
                            errorMessage.l(error.message)
                        }
                    }),
            )
        } else {
            errorMessage.l(activity.getString(R.string.network_error_message))
        }
    }

    private fun buildProfileRequest(name: String) = SignUpRequest().apply {
        givenName = name
        displayName = name
        languagePreference = "EN-US"
        accountEnabled = true
    }

    private fun buildEmailRequest(newEmail: String) = TempEmailRequest().apply {
        tempEmailId = newEmail
        verifyUserEmail = true
    }

    private fun updateFormState(name: String, email: String) {
        if (email.length > 0 && InputValidator.isValidEmail(email) &&
            name.length > 0 && InputValidator.isValidName(name)
        ) {
            formState.l(
                EditProfileFormState(
                    nameInvalid = nameInvalid,
                    emailInvalid = emailInvalid,
                    isDataValid = true,
                ),
            )
        } else {
            formState.l(
                EditProfileFormState(
                    nameInvalid = nameInvalid,
                    emailInvalid = emailInvalid,
                    isDataValid = false,
                ),
            )
        }
    }

    private fun validateName(name: String) {
        if (name.length == 0) {
            nameInvalid = true
            formState.l(
                EditProfileFormState(
                    R.string.invalid_name,
                    nameInvalid = nameInvalid,
                    emailInvalid = emailInvalid,
                    isDataValid = false,
                ),
            )
        } else if (name.length > 0 && !InputValidator.isValidName(name)) {
            nameInvalid = true
            formState.l(
                EditProfileFormState(
                    nameError = R.string.invalid_name,
                    nameInvalid = nameInvalid,
                    emailInvalid = emailInvalid,
                    isDataValid = false,
                ),
            )
        } else {
            nameInvalid = false
            formState.l(
                EditProfileFormState(
                    nameError = null,
                    emailError = null,
                    nameInvalid = false,
                    emailInvalid = false,
                ),
            )
        }
    }

    fun emitSaveEvent() {
        saveEvent.l(Resource.success("SAVE"))
    }

    fun checkEmailAvailability(newEmail: String?, userId: String?, showDupe: Boolean) {
        loading.l(true)
        val str = DbPreferenceStore.getAuthToken(ApplicationController.appContext!!)
        val emailRequest = EmailRequest().also { it.emailId = newEmail }
        disposables.b(
            apiCallHelper
                .getUserByEmailAPI(AuthHeaders.build(str), emailRequest)
                .subscribeOn(yc.a_2.b())
                .observeOn(dc.a_2.a())
                .doOnSubscribe { loading.l(true) }
                .doOnTerminate { loading.l(false) }
                .subscribeWith(object : ErrorHandlingObserver<UserInfo>() {
                    override fun handleResponse(responseModel: UserInfo) {
                        loading.l(false)
                        // The email is only changed when no existing account is reported for it
                        if (responseModel.exist != null && !responseModel.exist!!) {
                            if (showDupe) duplicateEmailEvent.l(true)
                            updateEmail(newEmail.toString(), userId.toString())
                        } else {
                            errorMessage.l(
                                ApplicationController.appContext?.getString(R.string.common_authentication_error_message),
                            )
                        }
                    }
                    override fun showError(error: ApiResponse) {
                        if (!error.key.contains("general")) {
                            AppLogger.warn("test error ")
                            if (showDupe) duplicateEmailEvent.l(true)
                            updateEmail(newEmail.toString(), userId.toString())
                        } else {
                            loading.l(false)
                            errorMessage.l(
                                ApplicationController.appContext?.getString(R.string.common_authentication_error_message),
                            )
                        }
                    }
                }),
        )
    }

    fun updateProfile(preferredName: String, newEmail: String, checkDupe: Boolean) {
        if (NetworkUtils.isNetworkAvailable(activity)) {
            val body = buildProfileRequest(preferredName)
            val str = DbPreferenceStore.getAuthToken(ApplicationController.appContext!!)
            disposables.b(
                apiCallHelper
                    .updateProfileAPI(AuthHeaders.build(str), body, profileModel.id)
                    .subscribeOn(yc.a_2.b())
                    .observeOn(dc.a_2.a())
                    .doOnSubscribe { loading.l(true) }
                    .doOnTerminate { loading.l(false) }
                    .subscribeWith(object : ErrorHandlingObserver<UserProfile>() {
                        override fun handleResponse(responseModel: UserProfile) {
                            loading.l(false)
                            val s = Gson().toJson(responseModel)
                            AppLogger.warn("Email :$newEmail")
                            DbPreferenceStore.putString(activity, "user_info", s)
                            if (currentEmail != newEmail && checkDupe) {
                                AppLogger.warn("Email :$newEmail")
                                checkEmailAvailability(newEmail, responseModel.id.toString(), false)
                            }
                            profileUpdated.l(responseModel)
                        }
                        override fun showError(error: ApiResponse) {
                            loading.l(false)
                            errorMessage.l(ApplicationController.appContext!!.getString(R.string.common_authentication_error_message))
                        }
                    }),
            )
        } else {
            errorMessage.l(activity.getString(R.string.network_error_message))
        }
    }

    fun validateEmail(emailAddress: String) {
        if (emailAddress.length == 0) {
            emailInvalid = true
            formState.l(
                EditProfileFormState(
                    emailError = R.string.invalid_username,
                    nameInvalid = nameInvalid,
                    emailInvalid = emailInvalid,
                    isDataValid = false,
                ),
            )
        } else if (emailAddress.length > 0 && !InputValidator.isValidEmail(emailAddress)) {
            emailInvalid = true
            formState.l(
                EditProfileFormState(
                    emailError = R.string.invalid_username,
                    nameInvalid = nameInvalid,
                    emailInvalid = emailInvalid,
                    isDataValid = false,
                ),
            )
        } else {
            emailInvalid = false
            formState.l(
                EditProfileFormState(
                    nameError = null,
                    emailError = null,
                    nameInvalid = false,
                    emailInvalid = false,
                ),
            )
        }
    }

    fun validateForm(firstName: String, email: String) {
        validateName(firstName.trim().toString())
        validateEmail(email.trim().toString())
        updateFormState(firstName.trim().toString(), email.trim().toString())
    }

    fun loadSavedProfile() {
        val s = DbPreferenceStore.getString(activity, "user_info", "")
        profileModel = Gson().fromJson(s, UserProfile::class.java)
        if (profileModel != null) {
            profileHolder.h(profileModel)
        }
        currentEmail = profileModel.emailId.toString().trim().toString()
        currentPhone = profileModel.displayName.toString().trim().toString()
        loadProfile()
    }

    fun updateEmail(emailId: String, userId: String) {
        loading.l(true)
        val str = DbPreferenceStore.getAuthToken(ApplicationController.appContext!!)
        val body = buildEmailRequest(emailId)
        disposables.b(
            apiCallHelper
                .updateEmailId(AuthHeaders.build(str), body, userId)
                .subscribeOn(yc.a_2.b())
                .observeOn(dc.a_2.a())
                .doOnSubscribe { loading.l(true) }
                .doOnTerminate { loading.l(false) }
                .subscribeWith(object : ErrorHandlingObserver<UserProfile>() {
                    override fun handleResponse(responseModel: UserProfile) {
                        loading.l(false)
                        profileSource.l(responseModel)
                    }
                    override fun showError(error: ApiResponse) {
                        loading.l(false)
                        errorMessage.l(error.statusCode)
                    }
                }),
        )
    }

    override fun w() {
        disposables.d()
    }
}
