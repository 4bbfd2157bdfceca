/*
 * Base RxJava observer for API calls: each emitted value goes to handleResponse, and each error is
 * mapped to an ApiResponse (code, message, key) that is passed to showError. HTTP errors may also
 * end the session or have their error body parsed. SSL failures outside provisioning open an
 * update dialog instead of showing an error. Some cases depend on DbPreferenceStore flags, and
 * messages come from string resources through ApplicationController.context, which the code
 * requires to be non-null.
 */
package app.network

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.analytics2.DbPreferenceStore
import app.base.DialogHelper
import app.base.SessionManager
import app.errors.ErrorParser
import app.logging.AppLogger
import app.model.ApiResponse
import com.dordalor.miraapp.utils.ApplicationController
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.observers.DisposableObserver
import java.io.IOException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLException
import retrofit2.HttpException
import uk.co.mirashowers.R

abstract class ErrorHandlingObserver<T : Any> : DisposableObserver<T>() {

    abstract fun handleResponse(responseModel: T)

    /**
     * The final call in onError is skipped for 401 (which calls showError directly first), for
     * UndeliverableException and for the SSL update-dialog path.
     */
    abstract fun showError(error: ApiResponse)

    private fun createError(errorCode: String, errorMessage: String?, errorKey: String?): ApiResponse {
        return ApiResponse(errorCode, errorMessage, errorKey)
    }

    private fun createGenericError(throwable: Throwable): ApiResponse {
        return createError("default_error_code", throwable.message, "general")
    }

    override fun onComplete() {
    }

    override fun onError(throwable: Throwable) {
        AppLogger.warn("*********** "+throwable.localizedMessage+"*****"+throwable)
        // Branch order matters: SSLException and SocketTimeoutException are both IOException
        // subclasses, so they must be tested before the IOException branch or they would be
        // reported as network errors.
        val error = when (throwable) {
            is HttpException -> {
                // Any stored SPLASH_ACTIVITY value other than the default "FALSE" turns every HTTP
                // error into a session-expired code with the timeout message, without looking at
                // the status code or the body.
                val path = DbPreferenceStore.getString(ApplicationController.context, "SPLASH_ACTIVITY", "FALSE")
                if (path!="FALSE"){
                    createError("session_expired_code", ApplicationController.context!!.getString(R.string.request_timeout_error_message), "general")
                }
                else{
                    when(throwable.code()){
                        401-> {
                            showError(createError("session_expired_code", ApplicationController.context!!.getString(R.string.login_expired), "general"))
                            // Posting to logoutState tells observers that the session ended.
                            // Returning here skips the final showError, so the error is shown only
                            // once.
                            SessionManager.logoutState.postValue(true)
                            return
                        }
                        403 -> {
                            showError(createError("session_expired_code", ApplicationController.context!!.getString(R.string.request_timeout_error_message), "general"))
                        }
                        else ->{

                        }
                    }
                    // The error body is read as a string and handed to ErrorParser; with no body,
                    // the throwable's own message becomes a generic error.
                    val errorBody = throwable.response()!!.errorBody()
                    if (errorBody != null) {
                        ErrorParser.parse(errorBody.string())
                    } else {
                        createGenericError(throwable)
                    }

                }
            }
            is UndeliverableException -> {
                AppLogger.warn("*********** UndeliverableException")
                createError("timeout_error_code", "UndeliverableException", "general")
                return
            }

            is SSLException ->{
                // While the PROVISION_STARTED flag is "TRUE", an SSL failure is reported as a
                // generic error; otherwise the update dialog is shown instead.
                val provisionStarted = DbPreferenceStore.getString(ApplicationController.context, "PROVISION_STARTED", "FALSE")
                if (provisionStarted == "TRUE") {
                    createGenericError(throwable)
                }
                else{
                    AppLogger.verbose("SSL Exception : "+throwable.localizedMessage)
                    showUpdateDialog()
                    return
                }

            }
            is SocketTimeoutException -> {

                createError("timeout_error_code", ApplicationController.context!!.getString(R.string.request_timeout_error_message), "general")
            }

            is IOException -> {

                createError("network_error_code", ApplicationController.context!!.resources.getString(R.string.network_error_message), "general")
            }

            else -> createGenericError(throwable)
        }

        showError(error)
    }

    private fun showUpdateDialog() {
        // The dialog is shown on the first activity of ApplicationController's stack, cast to
        // Activity, and UpdateDialogListener handles its two buttons.
        val baseActivity = ApplicationController.getActivityStack().first
        val titleText = ApplicationController.context!!.getString(R.string.alertss)
        val messageText = ApplicationController.context!!.getString(R.string.it_looks_like_you_have)
        val negativeText = ApplicationController.context!!.getString(R.string.exit_the_app)
        val positiveText = ApplicationController.context!!.getString(R.string.sure_take_me_there)

        DialogHelper.showUpdateAvailable(baseActivity as Activity, titleText, messageText, negativeText, positiveText,
            false, "", UpdateDialogListener())
    }
    /**
     * Both buttons finish the first stacked activity; the negative one first opens the app's store
     * page with an ACTION_VIEW intent.
     */
    class UpdateDialogListener : DialogHelper.AlertListener{
        override fun onNegative(tag: String?) {

            val viewIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")
            )
            ApplicationController.getActivityStack().first.startActivity(viewIntent)
            ApplicationController.getActivityStack().first.finish()
        }

        override fun onPositive(tag: String?) {
            ApplicationController.getActivityStack().first.finish()
        }
    }

    override fun onNext(t: T) {
        handleResponse(t)
    }
}
