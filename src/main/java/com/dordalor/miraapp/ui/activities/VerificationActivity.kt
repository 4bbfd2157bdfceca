/*
 * Drives a six-box verification-code screen. onCreate builds the API client and
 * VerificationViewModel, binds the layout, wires text watchers and key listeners that move focus
 * between the boxes, and then subscribes to the view model's LiveData. Each text change sends all
 * six box values to validateBoxes, and its codeValid result enables the submit button. A submit
 * joins the boxes into one code for verifyCode. After a successful verification, the
 * FROM_FORGOT_PASSWORD and FROM_EDIT_PROFILE intent extras pick a reset-password,
 * verification-result or login destination. onResume clears the boxes after a return from the
 * result screen and fetches a service token when the stored expiry is missing or less than 60
 * seconds away.
 */
package com.dordalor.miraapp.ui.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import app.base.BaseActivity
import app.base.DialogHelper
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import app.databinding.FormInputBinding
import app.utils.KeyboardHelper
import app.logging.AppLogger
import app.network.proxy.ApiProxy
import app.analytics2.DbPreferenceStore
import app.resource.Resource
import retrofit2.Retrofit
import app.time.TimeFormatter
import uk.co.mirashowers.R
import app.viewmodel2.HomeViewModel
import app.viewmodel2.VerificationViewModel

class VerificationActivity : BaseActivity() {

    /**
     * Assigned in bindLayout, so nothing that runs before bindLayout in onCreate may touch it.
     */
    private lateinit var binding: FormInputBinding
    /**
     * Created in initApi, which must run before bindLayout because bindLayout assigns it to the
     * layout and starts its resend timer.
     */
    private lateinit var viewModel: VerificationViewModel

    private lateinit var retrofit: Retrofit
    private lateinit var apiCaller: UserApiCall
    /**
     * Stays null until showSessionExpired runs, and is rebuilt on each call.
     */
    private var homeViewModel: HomeViewModel? = null

    /**
     * Adapts TextWatcher to a lambda that receives the whole text after every change; the before
     * and during callbacks do nothing.
     */
    class TextChangeCallbackWatcher(
        private val callback: (String) -> Unit
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            // Kotlin's toString on a null Editable gives the string "null", so the callback always
            // receives a non-null String.
            callback(s.toString())
        }
    }


    private fun addTextChangedCallback(editText: EditText, callback: (String) -> Unit) {
        // Each call adds one more watcher, so registering the same box twice would run its
        // callback twice per change.
        editText.addTextChangedListener(TextChangeCallbackWatcher(callback))
    }


    // ---------------- Code boxes ----------------

    /**Submit when the submit button is enabled*/
    private fun submitIfComplete(){
        // The enabled flag mirrors codeValid.isDataValid from observeButtonState, so this submits
        // only after the view model has accepted the six boxes.
        if (binding.saveButton.isEnabled){
            submitEnteredCode()
        }
    }


private fun submitEnteredCode() {
    // The boxes are joined in order, so "1","2","3","4","5","6" become "123456". An empty box adds
    // nothing. handleCodeEvent calls this without checking the button, so a partly filled form
    // sends a shorter code.
    val enteredCode =
        binding.etBox1.text.toString() +
                binding.etBox2.text.toString() +
                binding.etBox3.text.toString() +
                binding.etBox4.text.toString() +
                binding.etBox5.text.toString() +
                binding.etBox6.text.toString()

    viewModel.verifyCode(enteredCode)
}

    /**Reset all codeBox values*/
    private fun clearCodeBoxes() {
        // Each setText fires that box's watcher, which moves focus and revalidates. Clearing box6
        // last leaves focus on box5, so the final requestFocus is what returns the cursor to box1.
        binding.etBox1.setText("")
        binding.etBox2.setText("")
        binding.etBox3.setText("")
        binding.etBox4.setText("")
        binding.etBox5.setText("")
        binding.etBox6.setText("")
        binding.etBox1.requestFocus()
    }


    /** Hides the progress dialog */
    private fun restartFlow() {
        // Called whenever the loading state turns false.
        dismissProgressDialog()
    }

    /**
     * Re-read from the intent extras on every access; the extras bundle must be non-null or the
     * access throws.
     */
    private val forgotPasswordFlag: String?
        get() = currentActivity!!.intent.extras!!.getString("FROM_FORGOT_PASSWORD")

    private val fromEditProfile: String?
        get() = currentActivity!!.intent.extras!!.getString("FROM_EDIT_PROFILE")


    // ---------------- Navigation ----------------

    private fun navigateAfterVerify() {

        // Both flags are read once here, so every branch below sees the same values.
        val forgotPasswordFlag: String? = forgotPasswordFlag
        val fromEditProfile: String? = fromEditProfile

        val bundle: Bundle
        val target: Class<*>

        // A case-sensitive match: a null flag or "true" in lowercase falls through to the next
        // branch.
        if (forgotPasswordFlag.equals("TRUE")) {

            bundle = Bundle()
            bundle.putString(
                "userId",
                currentActivity!!.intent.extras!!.getString("userId")
            )
            // Requires the view model to have stored the verified code before it reports success.
            bundle.putString(
                "VERIFIED_CODE",
                viewModel.verifiedCodeLive.value!!
            )
            target = ResetPasswordActivity::class.java

        } else if (fromEditProfile == "TRUE") {

            clearActivityStack(
                this,
                VerificationActivity::class.java,
                null
            )

            bundle = Bundle()
            bundle.putString(
                "VERIFICATION_RESULT",
                "TRUE"
            )
            target = VerificationSuccessActivity::class.java

        } else {

            // Default branch: the user came from registration, so a success toast is shown and the
            // login screen is told to call its login API.
            Toast.makeText(
                currentActivity,
                getString(R.string.text_user_registered_success),
                Toast.LENGTH_SHORT
            ).show()

            bundle = Bundle()
            bundle.putString("CALL_LOGIN_API", "TRUE")

            clearActivityStack(
                this,
                LogInActivity::class.java,
                null
            )
            target = AzureLoginActivity::class.java
        }

        // Every branch assigns bundle and target exactly once, which lets both be vals without
        // initializers.
        startActivityAndFinish(
            this,
            target,
            bundle
        )
    }

    // region ---------------- UI Binding ----------------

    /** MVVM: UI ↔ ViewModel binding */
    private fun bindLayout() {

        // Must run before any binding access, because it inflates the layout and returns the
        // binding.
        binding = DataBindingUtil.setContentView(
            this,
            R.layout.activity_verification
        )

        binding.formModel = viewModel
        binding.executePendingBindings()

        // Runs on every creation of the activity, including recreation.
        viewModel.startResendTimer()

        val forgotPassword = forgotPasswordFlag

        // The FROM_FORGOT_PASSWORD extra must be present here; a missing extra throws at this
        // non-null assertion.
        viewModel.forgotPassword = forgotPassword!!

        val fromEditProfile = fromEditProfile

        if (fromEditProfile.equals("TRUE")) {
            viewModel.fromEdit.value = true

            // A missing EMAIL_ID becomes the text "null" through toString.
            val emailIs = currentActivity!!.intent.extras!!.getString("EMAIL_ID").toString()

            // Update subtitle text with the e-mail address the code was sent to
            binding.subtitleText.text =
                ApplicationController.getContext()!!.getString(R.string.we_have_Sent_six_digit) + " " + emailIs + ". " + ApplicationController.getContext()!!.getString(R.string.please_check_your_inbox)

        } else {

            viewModel.fromEdit.value = false

        }
    }
    // endregion

    // region ---------------- Observers ----------------

    /** Observe submit and resend button events */
    private fun observeCodeEvents() {
        // resendResult carries button events as strings, and handleCodeEvent dispatches them.
        viewModel.resendResult.observe(this) { event ->
            handleCodeEvent(event)
        }
    }

    private fun handleCodeEvent(event: Resource<String>) {

        // Any other value, including null data, is ignored.
        when (event.data) {

            "SUBMIT_CODE" -> {
                submitEnteredCode()
            }

            "SUBMIT_RESEND" -> {
                viewModel.resendVerification()
            }
        }

    }

    private fun showSessionExpired() {

        // A new HomeViewModel is built on each call. The user and service APIs are set up before
        // fetchServiceToken is called.
        homeViewModel = currentActivity?.let { HomeViewModel(it) }

        homeViewModel!!.initUserApi()

        homeViewModel!!.initServiceApi()

        homeViewModel!!.fetchServiceToken(false)  //Fetch Service Token

    }


    private fun initApi() {

        /*API Creation*/
        retrofit = ApiProxy.create(
            BaseActivity(),
            "api.example",
            "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
        ).build()

        // The VerificationViewModel below receives this caller, so this must run first in
        // onCreate.
        apiCaller = retrofit.create(UserApiCall::class.java)

        viewModel = VerificationViewModel(apiCaller, this)

    }

    /** Backspace handling for the code boxes */
    private fun setBoxKeyListeners() {
        // One listener is shared by all six boxes; onKey tells them apart by the view it is given.
        val keyListener = OtpBoxKeyListener(binding)
        binding.etBox1.setOnKeyListener(keyListener)
        binding.etBox2.setOnKeyListener(keyListener)
        binding.etBox3.setOnKeyListener(keyListener)
        binding.etBox4.setOnKeyListener(keyListener)
        binding.etBox5.setOnKeyListener(keyListener)
        binding.etBox6.setOnKeyListener(keyListener)

    }

    /**
     * A box that becomes non-empty moves focus forward, and one that becomes empty moves it back;
     * every change revalidates. For example, typing "4" in box3 focuses box4, and deleting it
     * focuses box2. An empty box1 keeps focus on itself.
     */
    private fun setBoxTextWatchers() {

        addTextChangedCallback(binding.etBox1) {
            val next = if (binding.etBox1.text!!.length > 0)
                binding.etBox2 else binding.etBox1
            next.requestFocus()
            submitAllBoxes()
        }

        addTextChangedCallback(binding.etBox2) {
            val next = if (binding.etBox2.text!!.length > 0)
                binding.etBox3 else binding.etBox1
            next.requestFocus()
            submitAllBoxes()
        }

        addTextChangedCallback(binding.etBox3) {
            val next = if (binding.etBox3.text!!.length > 0)
                binding.etBox4 else binding.etBox2
            next.requestFocus()
            submitAllBoxes()
        }

        addTextChangedCallback(binding.etBox4) {
            val next = if (binding.etBox4.text!!.length > 0)
                binding.etBox5 else binding.etBox3
            next.requestFocus()
            submitAllBoxes()
        }

        addTextChangedCallback(binding.etBox5) {
            val next = if (binding.etBox5.text!!.length > 0)
                binding.etBox6 else binding.etBox4
            next.requestFocus()
            submitAllBoxes()
        }

        addTextChangedCallback(binding.etBox6) {
            // Box6 has no next box, so it only moves focus back once it is emptied.
            if (binding.etBox6.text!!.length == 0){
                binding.etBox5.requestFocus()
            }
            submitAllBoxes()
        }


        // Returns false, so the DONE action is not consumed and the keyboard's default handling
        // still runs.
        binding.etBox6.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                submitIfComplete()
            }
            false
        }

    }

    private fun submitAllBoxes() {

        // Only raw text is passed here; the view model validates it and reports the result through
        // codeValid.
        viewModel.validateBoxes(
            binding.etBox1.text.toString(),
            binding.etBox2.text.toString(),
            binding.etBox3.text.toString(),
            binding.etBox4.text.toString(),
            binding.etBox5.text.toString(),
            binding.etBox6.text.toString()
        )

    }

    /**
     * Observe error messages:
     * - from edit profile -> show the failed verification result
     * - short messages -> show dialog message
     * - otherwise -> open forgot password
     */
    private fun observeErrors() {

        viewModel.errorMessage.observe(this) { message ->

            if (message == null) return@observe

            val fromEdit = fromEditProfile

            // In the edit-profile flow, any error opens the result screen with FALSE instead of
            // showing a dialog.
            if (fromEdit == "TRUE") {

                val bundle = Bundle()
                bundle.putString("VERIFICATION_RESULT", "FALSE")

                openActivity(this, VerificationSuccessActivity::class.java, bundle)
                return@observe
            }

            //  show only short messages in a dialog
            if (message.length < 20) {
                showError(message)
            } else {
                openActivity(this, ForgotPasswordActivity::class.java, null)
            }
        }
    }

    private fun showError(message: String) {

        // The title defaults to error_message. It changes to something_went_wrong when the message
        // equals the common authentication error, which is the text observeSuccess passes after a
        // failed verification.
        var errorText = getString(R.string.error_message)

        val authError = ApplicationController.getContext()!!
            .getString(R.string.common_authentication_error_message)

        if (message == authError) {
            errorText = ApplicationController.getContext()!!
                .getString(R.string.something_went_wrong)
        }

        DialogHelper.showAlertDialog(
            this,
            errorText,
            message,
            object : DialogHelper.AlertListener {
                // Both callbacks are empty, so closing the dialog triggers nothing further.
                override fun onPositive(tag: String?) {}
                override fun onNegative(tag: String?) {}
            }
        )

    }

    /** Observe loading state */
    private fun observeVerified() {

        viewModel.loading.observe(this) { isLoading ->

            if(isLoading == null) return@observe

            // True shows the progress dialog, and false dismisses it through restartFlow.
            if (isLoading == true) {
                showProgressDialog(getString(R.string.please_wait))
            } else {
                restartFlow()
            }
        }
    }

    /** Observe the authentication result */
    private fun observeAuthResult() {
        // The result value is not read: any emission shows the toast, clears the stack and opens
        // HomeActivity.
        viewModel.authResultLive.observe(this) { result ->
            showToast(getString(R.string.text_email_verified))
            clearActivityStack(this,VerificationActivity::class.java,null)
            startActivityAndFinish(this,HomeActivity::class.java,null)
        }
    }


    /** Observe registration result */
    private fun observeNavigation() {

        viewModel.registrationResult.observe(this) {

            // The emitted value is ignored; registration uses the same routing as a successful
            // verification.
            navigateAfterVerify()

        }

    }

    /** Observe toast messages */
    private fun observeToast() {
        // messageRes holds a string resource id, which is resolved here before it is shown.
        viewModel.messageRes.observe(this) { message ->
            showToast(getString(message))

        }
    }


    /** Observe verification success → login flow */
    private fun observeSuccess() {

        viewModel.verifyResultLive.observe(this) { isSuccess ->

            if (isSuccess == null) return@observe

            // False routes edit-profile users to the result screen with FALSE. Other users get the
            // authentication-error dialog, which showError titles something_went_wrong.
            if (isSuccess == true) {
                navigateAfterVerify()
            } else {
                if(fromEditProfile=="TRUE"){
                    val bundle = Bundle()
                    bundle.putString("VERIFICATION_RESULT", "FALSE")
                    openActivity(this, VerificationSuccessActivity::class.java, bundle)
                }else{
                    val errorMessage = getString(R.string.common_authentication_error_message)
                    showError(errorMessage)
                }
            }
        }
    }

    /** Observe submit button enable/disable state */
    private fun observeButtonState() {

        viewModel.codeValid.observe(this) { state ->

            if (state == null) return@observe

            // Only isDataValid is used; it gates both the button and submitIfComplete.
            binding.saveButton.isEnabled = state.isDataValid

        }

    }




    /**
     * Adds nothing to BackspaceKeyListener.
     */
    class OtpBoxKeyListener(
        binding: FormInputBinding
    ) : BackspaceKeyListener(binding)

    open class BackspaceKeyListener(
        private val binding: FormInputBinding
    ) : View.OnKeyListener {

        override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {

            // Non-DOWN events are consumed, so each press acts once. A null event is treated like
            // a DOWN event.
            if (event != null && event.action != KeyEvent.ACTION_DOWN) {
                return true
            }

            // DEL moves focus back one box, and on box1 it hides the keyboard. The method then
            // returns false, so the key is not consumed and default handling still runs.
            if (keyCode == KeyEvent.KEYCODE_DEL) {

                when (v) {
                    binding.etBox1 -> {
                        KeyboardHelper.hideKeyboard(v)
                    }

                    binding.etBox2 -> {
                        binding.etBox1.requestFocus()
                    }

                    binding.etBox3 -> {
                        binding.etBox2.requestFocus()
                    }

                    binding.etBox4 -> {
                        binding.etBox3.requestFocus()
                    }

                    binding.etBox5 -> {
                        binding.etBox4.requestFocus()
                    }

                    binding.etBox6 -> {
                        binding.etBox5.requestFocus()
                    }

                    else -> return false
                }
            }

            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The order matters: the view model must exist before bindLayout, and the binding must
        // exist before the watchers, listeners and observers that use it.
        initApi()
        bindLayout()

        setBoxTextWatchers()
        setBoxKeyListeners()

        observeCodeEvents()
        observeButtonState()

        observeNavigation()
        observeSuccess()
        observeAuthResult()
        observeToast()

        observeVerified()
        observeErrors()

    }

    //Disable back button
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back is reported as unhandled and is not passed to super, so the base back handling does
        // not run.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            false
        } else super.onKeyDown(keyCode, event)
    }

    override fun onResume() {

        // When the flag is "TRUE", the boxes are cleared and the flag is reset to "FALSE", so the
        // clearing happens once per time the flag is set.
        val flag = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "FROM_VERIFICATION_SUCCESS",
            "FALSE"
        )

        if (flag == "TRUE") {
            clearCodeBoxes()

            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "FROM_VERIFICATION_SUCCESS",
                "FALSE"
            )
        }


        // The expiry is stored as a numeric string; an empty default means none has been saved.
        val startTime = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "KEY_REFRESH_TOKEN_EXPIRE_TIME",
            ""
        )

        if (startTime.isNotEmpty()) {

            // For example, if 45 seconds remain, the value is below 60 and a token fetch starts;
            // if 120 remain, nothing happens.
            val timeDiff = TimeFormatter.remainingSeconds(startTime.toLong())

            AppLogger.warn("Time :60Time Diff :" + timeDiff)

            // The stored time is the token's expiry: a new service token is fetched when fewer
            // than 60 seconds remain.
            if (timeDiff < 60) {

                showSessionExpired()
            }

        } else {
            // A missing expiry also triggers a token fetch.
            showSessionExpired()
        }

        super.onResume()
    }
}
