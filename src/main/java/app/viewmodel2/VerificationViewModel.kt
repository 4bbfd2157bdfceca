/*
 * Drives code verification, where six entry boxes are checked, the code can be resent, and the
 * code is submitted to the account API. onResendClick and onSubmitCode only post the SUBMIT_RESEND
 * or SUBMIT_CODE markers on resendResult. The network work is done in resendVerification and
 * verifyCode, which run on the IO scheduler and report on the main thread through loading,
 * errorMessage, messageRes, verifiedCode and verifyResult. The purpose sent depends on
 * forgotPassword and fromEdit, and the user id comes from the activity's intent extras. Resends
 * are gated by resendEnabled and a 45-second countdown. Pending subscriptions and the timer are
 * released in onCleared.
 */
package app.viewmodel2

import android.os.CountDownTimer
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.UserProfile
import app.account.VerificationPurposeRequest
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.form.VerificationFormState
import app.scheduler.IoScheduler
import app.scheduler.MainScheduler
import app.account.ApiResponse as AccountApiResponse
import com.dordalor.miraapp.ui.activities.VerificationActivity
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import com.microsoft.identity.client.IAuthenticationResult
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import uk.co.mirashowers.R

class VerificationViewModel(private val apiCallHelper: UserApiCall, private val activity: VerificationActivity) : ViewModel() {

    val resendResult = MutableLiveData<app.resource.Resource<String>>()
    val codeValid = MutableLiveData<VerificationFormState>()
    val registrationResult = MutableLiveData<UserProfile>()
    val errorMessage = MutableLiveData<String>()
    val loading = MutableLiveData<Boolean>()
    private val verifyResult = MutableLiveData<Boolean>()
    val verifyResultLive :LiveData<Boolean> = verifyResult
    private val verifiedCode = MutableLiveData<String>()
    val verifiedCodeLive : LiveData<String> = verifiedCode
    private val authResult = MutableLiveData<IAuthenticationResult>()
    val authResultLive: LiveData<IAuthenticationResult> = authResult
    /**
     * Compared as the strings "TRUE" and "FALSE". Only "TRUE" selects ForgotPassword in
     * buildRequestModel, and only "FALSE" allows "signup" in verifyCode.
     */
    var forgotPassword:String = "FALSE"
    private val disposables = CompositeDisposable()
    private var resendTimer: CountDownTimer? = null
    val messageRes = MutableLiveData<Int>()
    val fromEdit = MutableLiveData<Boolean>(false)
    /**
     * Starts false and is set true only in the timer's onFinish, so a tap on resend does nothing
     * until startResendTimer has completed one countdown.
     */
    val resendEnabled = ObservableBoolean(false)
    val resendText = ObservableField<String>(ApplicationController.context!!.getString(R.string.text_resend_code))

    /**
     * Read again from the intent on every access. It throws if the intent has no extras, and the
     * callers' !! throws if the key is absent.
     */
    private val userId: String?
        get() = activity.intent.extras!!.getString("userId")

    private fun buildRequestModel(): VerificationPurposeRequest {
        val requestModel = VerificationPurposeRequest()
        val purpose: String
        // forgotPassword "TRUE" gives ForgotPassword whatever fromEdit holds. Otherwise fromEdit
        // true gives ChangeEmail and false gives SignUp.
        purpose = if (forgotPassword.equals("TRUE")) {
            "ForgotPassword"
        } else {
            if (fromEdit.value!!) "ChangeEmail" else "SignUp"
        }
        requestModel.verificationPurpose = purpose
        return requestModel
    }

    /**
     * Both resend and verify helpers, and both observers, write the single shared loading flag.
     */
    private fun showResendLoading(d: Disposable) {
        loading.value = true
    }

    private fun hideResendLoading() {
        loading.value = false
    }

    private fun showVerifyLoading(d: Disposable) {
        loading.value = true
    }

    private fun hideVerifyLoading() {
        loading.value = false
    }

    /**
     * A resend tap posts its marker, restarts the 45-second countdown and then disables resending
     * until that countdown finishes.
     */
    fun onResendClick() {
        if (resendEnabled.get()) {
            resendResult.value = app.resource.Resource.factory.create("SUBMIT_RESEND")
            startResendTimer()
            resendEnabled.set(false)
        }
    }

    /**
     * Only signals the submit; the request itself is made when verifyCode is called with the code.
     */
    fun onSubmitCode() {
        resendResult.value = app.resource.Resource.factory.create("SUBMIT_CODE")
    }

    fun resendVerification() {
        val authToken = DbPreferenceStore.getAuthToken(ApplicationController.context!!)

        val requestModel = buildRequestModel()
        val uid = userId!!
        // doOnSubscribe sets loading before the request, and doOnTerminate clears it after success
        // or error. A disposed subscription does not terminate, so it does not clear loading.
        val d = apiCallHelper.resendVerificationAPI(AuthHeaders.formatAuthHeader(authToken), requestModel, uid)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .doOnSubscribe { d1: Disposable -> showResendLoading(d1) }
                .doOnTerminate { hideResendLoading() }
                .subscribeWith(object : app.network.ErrorHandlingObserver<AccountApiResponse>() {
                    override fun showError(error: app.model.ApiResponse) {
                        loading.value = false
                        errorMessage.value = error.message
                    }

                    override fun handleResponse(responseModel: AccountApiResponse) {
                        loading.value = false
                        // Success posts only a string resource id; the response body is not read.
                        messageRes.value = R.string.text_verification_resend_code_sent

                    }
                })
        // Registered so that onCleared can dispose a request still in flight.
        disposables.add(d)
    }

    fun verifyCode(code: String) {
        val uid = userId!!
        // Uses different purpose strings from buildRequestModel. fromEdit true gives "email"
        // whatever forgotPassword holds; "FALSE" with fromEdit false gives "signup"; any other
        // forgotPassword value with fromEdit false sends an empty purpose.
        val purpose: String = if (forgotPassword.equals("FALSE") && !fromEdit.value!!) {
            "signup"
        } else {
            if (fromEdit.value!!) "email" else ""
        }
        val authToken = DbPreferenceStore.getAuthToken(ApplicationController.context!!)
        val d = apiCallHelper.verifyCodeAPI(AuthHeaders.formatAuthHeader(authToken), uid, code, purpose)
                .subscribeOn(IoScheduler.io())
                .observeOn(MainScheduler.mainThread())
                .doOnSubscribe { d1: Disposable -> showVerifyLoading(d1) }
                .doOnTerminate { hideVerifyLoading() }
                .subscribeWith(object : app.network.ErrorHandlingObserver<AccountApiResponse>() {
                    override fun showError(error: app.model.ApiResponse) {
                        loading.value = false
                        errorMessage.value = error.message
                    }

                    override fun handleResponse(responseModel: AccountApiResponse) {

                        loading.value = false
                        // The code is stored before verifyResult is posted, so observers of the
                        // result can already read it. It is stored even when the response value is
                        // false.
                        verifiedCode.value = code
                        verifyResult.value = responseModel.response
                    }
                })
        disposables.add(d)
    }

    fun startResendTimer() {
        // Runs for 45,000 ms and ticks every 1,000 ms. With 32,400 ms left, integer division shows
        // "in 32 sec".
        resendTimer = object : CountDownTimer(45000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                resendText.set(ApplicationController.context!!.getString(R.string.text_resend_code) + " in " + millisUntilFinished / 1000 + " sec ")
            }

            override fun onFinish() {
                resendText.set(ApplicationController.context!!.getString(R.string.text_resend_code))
                resendEnabled.set(true)
            }
        }.start()
    }

    /**
     * Only checks that no box is empty, not what the boxes contain; a single empty box gives an
     * invalid state.
     */
    fun validateBoxes(box1: String, box2: String, box3: String, box4: String, box5: String, box6: String) {
        if (box1.isNotEmpty() && box2.isNotEmpty() && box3.isNotEmpty() && box4.isNotEmpty() && box5.isNotEmpty() && box6.isNotEmpty()) {
            codeValid.value = VerificationFormState(true)
        } else {
            codeValid.value = VerificationFormState(false)
        }

    }




    /**
     * Clearing the disposables stops pending requests from writing to LiveData after the view
     * model is gone, and cancelling the timer stops its updates to resendText.
     */
    override fun onCleared() {
        disposables.clear()
        resendTimer?.cancel()
    }

    companion object

}
