/*
 * Feeds failures straight into ErrorHandlingObserver.onError and records what reaches showError.
 * It checks the message or status code chosen for HTTP errors by code and for transport errors by
 * exception type. It also checks how the SPLASH_ACTIVITY and PROVISION_STARTED preferences change
 * that choice.
 */
package app.network

import android.os.Looper
import app.analytics2.DbPreferenceStore
import app.base.BaseActivity
import app.base.SessionManager
import app.model.ApiResponse
import com.dordalor.miraapp.utils.ApplicationController
import io.reactivex.exceptions.UndeliverableException
import java.io.IOException
import java.net.SocketTimeoutException
import javax.net.ssl.SSLException
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import retrofit2.HttpException
import retrofit2.Response

/** How ErrorHandlingObserver turns each failure into the error a screen shows. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationController::class)
class ErrorHandlingObserverTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Records every error passed to showError during one synchronous onError call, so a test can
     * tell none, one or two errors apart.
     */
    private fun errorsFor(failure: Throwable): List<ApiResponse> {
        val shown = mutableListOf<ApiResponse>()
        object : ErrorHandlingObserver<String>() {
            override fun handleResponse(responseModel: String) {}
            override fun showError(error: ApiResponse) { shown += error }
        }.onError(failure)
        return shown
    }

    /**
     * An HttpException around an error Response with a JSON body, the form a failed Retrofit call
     * takes.
     */
    private fun http(code: Int, body: String) =
        HttpException(Response.error<String>(code, ResponseBody.create(MediaType.parse("application/json"), body)))

    @Test
    fun httpErrorsShowTheServersMessageExceptExpiredLoginsAndTheStart() {
        val parsed = errorsFor(http(400, "{\"statusCode\":\"E12\",\"message\":\"Bad name\",\"key\":\"name\"}")).single()
        assertEquals(listOf("E12", "Bad name", "name"), listOf(parsed.statusCode, parsed.message, parsed.key))

        // A 401 shows Login expired whatever the body says and sets the logout state. The main
        // looper is idled so that work posted there runs before logoutState is read.
        val expired = errorsFor(http(401, "{\"message\":\"ignored\"}")).single()
        assertEquals("Login expired", expired.message)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, SessionManager.logoutState.value)

        val forbidden = errorsFor(http(403, "{\"message\":\"No access\"}"))
        // A 403 shows two errors in order: the timeout text, then the server's message.
        assertEquals(listOf("The server took too long to answer. Please try again.", "No access"), forbidden.map { it.message })

        // Once SPLASH_ACTIVITY is TRUE, the same kind of 400 shows the timeout text instead of the
        // server's message.
        DbPreferenceStore.putString(context, "SPLASH_ACTIVITY", "TRUE")
        assertEquals("The server took too long to answer. Please try again.", errorsFor(http(400, "{\"message\":\"Bad name\"}")).single().message)
    }

    @Test
    fun transportErrorsShowTimeoutNetworkOrTheUpdateDialog() {
        assertEquals("timeout_error_code", errorsFor(SocketTimeoutException()).single().statusCode)
        assertEquals("No internet connection. Check your Wi-Fi or mobile data and try again.",
            errorsFor(ConnectivityInterceptor.NoInternetException()).single().message)
        assertEquals("network_error_code", errorsFor(IOException("reset")).single().statusCode)
        // An UndeliverableException, even one wrapping an IOException, reaches no screen.
        assertTrue(errorsFor(UndeliverableException(IOException())).isEmpty())

        DbPreferenceStore.putString(context, "PROVISION_STARTED", "TRUE")
        assertEquals("default_error_code", errorsFor(SSLException("handshake")).single().statusCode)
        DbPreferenceStore.putString(context, "PROVISION_STARTED", "FALSE")
        // With provisioning off and a BaseActivity set up, an SSL failure reaches no screen, and a
        // dialog is shown instead.
        Robolectric.buildActivity(BaseActivity::class.java).setup()
        assertTrue(errorsFor(SSLException("handshake")).isEmpty())
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }
}
