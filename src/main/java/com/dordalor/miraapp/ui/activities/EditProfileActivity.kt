/*
 * Lets the user edit the username input, compared with currentPhone, and the email input, compared
 * with currentEmail, then saves them through EditProfileViewModel. onCreate builds the view model
 * and binding first, then subscribes to the view model's LiveData streams, each routed into a
 * static companion helper that gets the activity back as an argument. Text watchers on both inputs
 * keep saveEnabled, the error flags and the save button label in step with the typed values. A
 * save runs directly or, when the email changed, after a confirmation dialog. onResume refreshes
 * the auth token through HomeViewModel when its stored expiry is missing or near.
 */
package com.dordalor.miraapp.ui.activities

import app.account.UserProfile
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import app.base.BaseActivity
import app.base.DialogHelper
import app.base.SessionManager
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import app.databinding.LoginFormBinding
import app.form.EditProfileFormState
import app.logging.AppLogger
import app.network.proxy.ApiProxy
import app.analytics2.DbPreferenceStore
import app.resource.Resource
import retrofit2.Retrofit
import app.time.TimeFormatter
import uk.co.mirashowers.R
import app.validation.InputValidator
import app.viewmodel2.EditProfileViewModel
import app.viewmodel2.HomeViewModel

/**
 * Activity that handles the functionality to display layout for displaying the user's profile.
 *
 */
class EditProfileActivity : BaseActivity() {

    /**
     * Created in initViewModel, which must run before createBindings because the binding and every
     * watcher read it.
     */
    private lateinit var viewModel: EditProfileViewModel

    /**
     * Inflated by createBindings; the toolbar setup and every companion helper read it, so nothing
     * may touch it before onCreate has run createBindings.
     */
    private lateinit var binding : LoginFormBinding

    protected lateinit var retrofit: Retrofit

    private lateinit var apiCaller: UserApiCall

    /**
     * Null when currentActivity was null in createBindings; refreshAuthToken and onErrorMessage
     * dereference it with !!.
     */
    private var homeViewModel: HomeViewModel? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DbPreferenceStore.putString(ApplicationController.getContext(), "PROVISION_STARTED", "FALSE")
        // Order matters: initViewModel creates the view model handed to the binding, setupToolbar
        // needs the inflated binding, and the observers are registered last.
        initViewModel()
        createBindings()
        setupToolbar()
        observeEvents()
        observeUiState()
        observeFormState()
        observeResult()
        observeVerification()
        observeErrors()
        observeLoading()
    }

    override fun onResume() {
        // The stored expiry is parsed with toLong, so a non-numeric value throws; an empty value
        // counts as no token and refreshes at once.
        val expireTime = DbPreferenceStore.getString(ApplicationController.getContext(), "KEY_REFRESH_TOKEN_EXPIRE_TIME", "")
        if (expireTime.isNotEmpty()) {
            val timeDiff = TimeFormatter.remainingSeconds(expireTime.toLong())
            AppLogger.debug("Expiry Time :60Time Diff :$timeDiff")
            // Refreshes when remainingSeconds returns under 60: a result of 45 refreshes, a result
            // of 300 does not. The log text prints the fixed 60 threshold.
            if (timeDiff < 60L) {
                refreshAuthToken()
            }
        } else {
            refreshAuthToken()
        }
        super.onResume()
    }

    private fun createBindings() {
        // loadSavedProfile runs before observeUiState subscribes; LiveData hands its latest value
        // to an observer when it becomes active, so a profile already loaded still reaches the
        // layout.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_profile)
        binding.viewModel = viewModel
        val activity = currentActivity
        homeViewModel = if (activity == null) null else HomeViewModel(activity)
        binding.executePendingBindings()
        viewModel.loadSavedProfile()
        // The username input gets two watchers: the extension's CallbackTextWatcher, which runs
        // validateForm and reaches onFieldErrors through formState, and the anonymous one below;
        // TextView calls them in the order added. IME actions go to onEditorAction.
        binding.usernameInput.apply {
            afterTextChanged { validateInputs() }
            setOnEditorActionListener { v, actionId, event ->
                onEditorAction(this@EditProfileActivity, v, actionId, event)
            }
        }
        binding.usernameInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Both trimmed fields equal to the saved values means nothing to save, so save is
                // disabled and the error flags are left alone. Example: saved phone 07700 and
                // typed " 07700" with the email unchanged.
                if (viewModel.currentPhone.trim() == binding.usernameInput.text.toString().trim()
                    && viewModel.currentEmail.trim() == binding.emailInput.text.toString().trim()
                ) {
                    viewModel.saveEnabled.set(false)
                    return
                }
                // A non-blank valid name only hides the name error; enabling save is left to the
                // email watcher and formState.
                if (s.toString().trim().isNotEmpty() && InputValidator.isValidName(s.toString().trim())) {
                    viewModel.nameErrorVisible.set(false)
                } else if (s.toString().trim().isNotEmpty() && InputValidator.isValidName(s.toString().trim())
                    && binding.emailInput.text.toString().trim().isNotEmpty()
                    && InputValidator.isValidEmail(binding.emailInput.text.toString().trim())
                ) {
                    viewModel.saveEnabled.set(true)
                    viewModel.nameErrorVisible.set(false)
                    viewModel.emailErrorVisible.set(false)
                } else {
                    viewModel.nameErrorVisible.set(true)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Clearing the field disables save at once, before afterTextChanged runs.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (binding.usernameInput.text.toString().isEmpty()) {
                    viewModel.saveEnabled.set(false)
                }
            }
        })
        binding.emailInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                viewModel.validateEmail(s.toString().trim())
                AppLogger.debug("email :${viewModel.currentEmail}: $s")
                // The button reads Save while the email matches the saved one and Verify and Save
                // once it differs; with no saved email the label is left as it is.
                if (viewModel.currentEmail.isNotEmpty()) {
                    if (viewModel.currentEmail == binding.emailInput.text.toString().trim()) {
                        viewModel.saveButtonText.set(ApplicationController.getContext()!!.getString(R.string.button_text_save))
                    } else {
                        viewModel.saveButtonText.set(ApplicationController.getContext()!!.getString(R.string.verify_and_save))
                    }
                }
                if (viewModel.currentPhone.trim() == binding.usernameInput.text.toString().trim()
                    && viewModel.currentEmail.trim() == binding.emailInput.text.toString().trim()
                ) {
                    viewModel.saveEnabled.set(false)
                    return
                }
                // Save is enabled only when the name is valid and the email is valid and differs
                // from currentEmail; a changed name with the saved email falls through to the
                // error flag line below.
                if (binding.usernameInput.text.toString().trim().isNotEmpty()
                    && InputValidator.isValidName(binding.usernameInput.text.toString().trim())
                    && s.toString().isNotEmpty() && InputValidator.isValidEmail(s.toString())
                    && viewModel.currentEmail != s.toString()
                ) {
                    viewModel.saveEnabled.set(true)
                    viewModel.nameErrorVisible.set(false)
                    viewModel.emailErrorVisible.set(false)
                    return
                }
                // Shows the email error when the text is empty or fails isValidEmail, and hides it
                // otherwise.
                viewModel.emailErrorVisible.set(!(s.toString().isNotEmpty() && InputValidator.isValidEmail(s.toString())))
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (binding.emailInput.text.toString().isEmpty()) {
                    viewModel.saveEnabled.set(false)
                }
            }
        })
    }

    private fun observeUiState() {
        viewModel.profileLiveData.observe(this) { applyUiState(this, it) }
    }

    private fun saveProfile() {
        // Runs only while save is enabled; it is reached from the SAVE event and the IME Done
        // action.
        if (viewModel.saveEnabled.get() == true)
        {
            if (binding.usernameInput.text.toString().isNotEmpty() && binding.emailInput.text.toString().isNotEmpty()) {
                // A changed email needs confirmation first; an unchanged one saves straight away
                // with false as the last argument.
                if (viewModel.currentEmail != binding.emailInput.text.toString().trim()) {
                    val title = ApplicationController.getContext()!!.getString(R.string.email_change_confirmation)
                    val message = ApplicationController.getContext()!!.getString(R.string.changing_email_delete_dec)
                    val cancel = ApplicationController.getContext()!!.getString(R.string.cancel)
                    val accept = ApplicationController.getContext()!!.getString(R.string.yes_continue)
                    DialogHelper.showTwoOptionAlert(this, title, message,cancel,accept, object : DialogHelper.AlertListener {
                        override fun onPositive(title: String?) {
                            // This callback only closes the dialog; the save continues from
                            // onNegative.
                            DialogHelper.dismissCurrent()
                        }

                        override fun onNegative(cancel: String?) {
                            // The email already differs here, so this test in effect asks whether
                            // the username changed too: if so, email availability is checked with
                            // the profile id, otherwise the profile is updated directly. Both pass
                            // true.
                            if (viewModel.currentPhone.trim() != binding.usernameInput.text.toString().trim() && viewModel.currentEmail.trim() != binding.emailInput.text.toString().trim()) {
                                viewModel.checkEmailAvailability(binding.emailInput.text.toString(), viewModel.profileModel.id.toString(),true)
                            } else {
                                viewModel.updateProfile(binding.usernameInput.text.toString(),binding.emailInput.text.toString(),true)
                            }

                        }
                    })

                } else {
                    viewModel.updateProfile(binding.usernameInput.text.toString(),binding.emailInput.text.toString(),false)
                }
            } else {
                // With either field empty, save is switched off instead of running.
                viewModel.saveEnabled.set(false)
            }
        }
    }

    private fun observeEvents() {
        // A true logoutState, a SAVE saveEvent and a true duplicateEmailEvent are the triggers;
        // each is forwarded to a static helper with this activity.
        SessionManager.logoutState.observe(this) { onSessionExpired(this, it) }
        viewModel.saveEvent.observe(this) { onActionEvent(this, it) }
        viewModel.duplicateEmailEvent.observe(this) { onEmailChangeRequested(this, it) }
    }

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbarLayout.toolbar)
        // The !! holds because setSupportActionBar has just installed the toolbar; the title is
        // drawn in titleView instead of by the action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        binding.toolbarLayout.titleView.text = getText(R.string.change_details)
        binding.toolbarLayout.toolbar.setNavigationIcon(R.drawable.ic_back)
        binding.toolbarLayout.toolbar.setNavigationOnClickListener { onNavigateUp(this, it) }
    }

    private fun refreshAuthToken() {
        // Needs homeViewModel from createBindings. It is null when currentActivity was null
        // there, and the !! then throws. onResume always follows onCreate, so createBindings has
        // run by then.
        homeViewModel!!.initialize()
        homeViewModel!!.createAuthApplication()
    }

    private fun initViewModel() {
        // The Retrofit instance from ApiProxy yields the UserApiCall service that the view model
        // uses for its network calls.
        retrofit = ApiProxy.getInstance(
            BaseActivity(), "backend.example",
            "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
        ).retrofit
        apiCaller = retrofit.create(UserApiCall::class.java)
        viewModel = EditProfileViewModel(apiCaller, this)
    }

    private fun validateInputs() {
        // Runs on every username edit; the result reaches onFieldErrors through formState.
        viewModel.validateForm(binding.usernameInput.text.toString(), binding.emailInput.text.toString())
    }

    private fun observeErrors() {
        viewModel.errorMessage.observe(this) { onErrorMessage(this, it) }
    }

    private fun showError(message: String) {
        // Picks the dialog title from the message: the network error text gives alert, the common
        // authentication error gives something_went_wrong, anything else keeps error_message.
        var title = getString(R.string.error_message)
        if (message == getString(R.string.network_error_message)) {
            title = getString(R.string.alert)
        } else if (message == ApplicationController.getContext()!!.getString(R.string.common_authentication_error_message)) {
            title = ApplicationController.getContext()!!.getString(R.string.something_went_wrong)
        }
        // LoginExpiredCallback sends the user to login only when the message is the login_expired
        // text.
        DialogHelper.showAlert(this, title, message, LoginExpiredCallback(message, this))
    }

    private fun observeLoading() {
        viewModel.loading.observe(this) { onLoadingChanged(this, it) }
    }

    private fun observeResult() {
        viewModel.profileUpdated.observe(this) { onUpdateResult(this, it) }
    }

    private fun observeVerification() {
        viewModel.profile.observe(this) { onVerificationRequired(this, it) }
    }

    private fun showSessionExpiredDialog() {
        DialogHelper.showAlert(
            this,
            ApplicationController.getContext()!!.getString(R.string.error_message),
            ApplicationController.getContext()!!.getString(R.string.your_session_has_been_expired),
            object : DialogHelper.AlertListener {
                override fun onNegative(cancel: String?) {
                    // Resets session state, then clears the back stack and opens
                    // AzureLoginActivity with CALL_LOGIN_API set to FALSE, finishing this screen.
                    SessionManager.resetAppState(false)
                    val bundle = Bundle()
                    bundle.putString("CALL_LOGIN_API", "FALSE")
                    clearActivityStack(this@EditProfileActivity, EditProfileActivity::class.java, null)
                    startActivityAndFinish(this@EditProfileActivity, AzureLoginActivity::class.java, bundle)
                }

                override fun onPositive(title: String?) {}
            })
    }

    private fun observeFormState() {
        viewModel.formState.observe(this) { onFieldErrors(this, it) }
    }

    /**
     * Each call adds one more watcher and none is removed, so calling it twice on one field runs
     * the lambda twice per edit.
     */
    protected fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
        this.addTextChangedListener(CallbackTextWatcher(afterTextChanged))
    }

    companion object {

        @JvmStatic
        private fun onFieldErrors(
            activity:EditProfileActivity,
            state: EditProfileFormState?
        ) {
            // A null state changes nothing.
            if (state == null) {
                return
            }
            // Each error present sets its layout's error text from the string resource id and
            // disables save; the email error goes on passwordLayout.
            state.nameError?.let {
                getBinding(activity).usernameLayout.error = activity.getString(it)
                getViewModel(activity).saveEnabled.set(false)
            }
            state.emailError?.let {
                getBinding(activity).passwordLayout.error = activity.getString(it)
                getViewModel(activity).saveEnabled.set(false)
            }
            // Only a valid state hides both error flags and enables save; an invalid state with no
            // error ids leaves save as it was.
            if (state.isDataValid) {
                getViewModel(activity).nameErrorVisible.set(false)
                getViewModel(activity).emailErrorVisible.set(false)
                getViewModel(activity).saveEnabled.set(state.isDataValid)
            }
        }

        @JvmStatic
        private fun applyUiState(activity:EditProfileActivity, data : UserProfile?) {
            getBinding(activity).setProfile(data)
        }

        @JvmStatic
        private fun onSessionExpired(activity:EditProfileActivity, expired: Boolean?) {
            if (true == expired) {
                activity.showSessionExpiredDialog()
            }
        }

        @JvmStatic
        private fun onActionEvent(activity:EditProfileActivity, action : Resource<String>) {
            // Only a Resource whose data is exactly SAVE starts a save; other values are ignored.
            if (action.data == "SAVE") {
                activity.saveProfile()
            }
        }

        @JvmStatic
        private fun onEmailChangeRequested(activity:EditProfileActivity, emailChangeRequest : Boolean?) {
            // A true value updates the profile directly with false as the last argument; false or
            // null does nothing.
            if (true == emailChangeRequest) {
                val binding = getBinding(activity)
                getViewModel(activity).updateProfile(binding.usernameInput.text.toString(),binding.emailInput.text.toString(),false)
            }
        }

        @JvmStatic
        private fun onNavigateUp(activity:EditProfileActivity, view : View) {
            activity.onBackPressed()
        }


        @JvmStatic
        private fun onEditorAction(activity: EditProfileActivity, v: TextView?, actionId: Int, event: KeyEvent?):Boolean {
            // Done triggers a save; returning false leaves the action unconsumed, so the default
            // IME handling still runs.
            if(actionId == EditorInfo.IME_ACTION_DONE){
                activity.saveProfile()
            }
            return false
        }

        @JvmStatic
        private fun onErrorMessage(activity: EditProfileActivity, error : String?) {
            error?.let {
                // An Unauthorized or 401 message recreates the auth application and retries
                // updateProfile at once; the error dialog is shown afterwards for every non-null
                // message.
                if (it == "Unauthorized" || it == "401") {
                    activity.homeViewModel!!.createAuthApplication()
                    val binding = getBinding(activity)
                    getViewModel(activity).updateProfile(binding.usernameInput.text.toString(),binding.emailInput.text.toString(),false)
                }
                activity.showError(it)
            }
        }

        @JvmStatic
        private fun onLoadingChanged(activity: EditProfileActivity, isLoading : Boolean?) {
            isLoading?.let {
                if (it) {
                    activity.showProgressDialog(activity.getString(R.string.please_wait))
                } else {
                    activity.dismissProgressDialog()
                }
            }
        }

        @JvmStatic
        private fun onUpdateResult(activity: EditProfileActivity, profileModel : UserProfile?) {
            // Returns early when the email field is non-empty and differs from currentEmail;
            // otherwise it shows a toast, sets result 101 and goes back.
            if(getBinding(activity).emailInput.text.toString().isNotEmpty() && getViewModel(activity).currentEmail!=getBinding(activity).emailInput.text.toString().trim()){
                return
            }

            activity.showToast(activity.getString(R.string.text_profile_updated))
            activity.setResult(101)
            activity.onBackPressed()
        }

        @JvmStatic
        private fun onVerificationRequired(activity: EditProfileActivity, data : UserProfile?) {
            // Opens VerificationActivity with the profile id, the untrimmed email text and flags
            // marking the edit profile path; this activity sets result 101 but stays open.
            var bundle : Bundle = Bundle()
            bundle.putString("userId", getViewModel(activity).profileModel.id)
            bundle.putString("FROM_FORGOT_PASSWORD", "FALSE")
            bundle.putString("FROM_EDIT_PROFILE", "TRUE")

            bundle.putString("EMAIL_ID", getBinding(activity).emailInput.text.toString())
            activity.startActivity2(activity, VerificationActivity::class.java,bundle)
            activity.setResult(101)
        }


        /**
         * These accessors let the companion helpers reach the private lateinit fields; calling
         * them before onCreate has initialised the fields throws.
         */
        @JvmStatic
        private fun getViewModel(activity: EditProfileActivity) = activity.viewModel

        @JvmStatic
        private fun getBinding(activity: EditProfileActivity) = activity.binding


    }
}
