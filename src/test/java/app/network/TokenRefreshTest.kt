/*
 * Checks that a call made with a stored token the server refuses still succeeds, and that the
 * stored token is replaced. An account is created through UserApiCall's sign-up calls against the
 * StandInHosts servers and signed in through the MSAL multiple-account client. "auth_token" is
 * then overwritten with "expired" before getUserById runs. The profile coming back for the same
 * id, and a stored token other than "expired", show that the call was retried with a renewed
 * token.
 */
package app.network

import android.app.Activity
import app.account.AccountUpdateRequest
import app.account.SignUpRequest
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.network.proxy.ApiProxy
import auth.msal.MsalClientHolder
import auth.msal.MultipleAccountListener
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.user.UserApiCall
import com.microsoft.identity.client.AcquireTokenParameters
import com.microsoft.identity.client.AuthenticationCallback
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.StandInHosts

/** A call whose stored token the server no longer accepts is retried with a silently renewed one. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationController::class)
class TokenRefreshTest {

    /**
     * JUnit builds a new instance for each test, so each test gets fresh servers; tearDown stops
     * them.
     */
    private val hosts = StandInHosts.start()

    @After
    fun tearDown() = hosts.stop()

    @Test
    fun anExpiredTokenIsRenewedAndTheCallRetried() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val api = ApiProxy.instance(activity).retrofit.create(UserApiCall::class.java)
        // A service token, then an account signed up through the REST calls and signed in.
        DbPreferenceStore.putString(activity, "KEY_SERVICE_TOKEN", api.callServiceTokenApi(emptyMap()).blockingFirst().accessToken!!)
        // Built from the service token just stored; the sign-up calls run with it, since no user
        // token exists yet.
        val service = AuthHeaders.buildHeaders(DbPreferenceStore.getAuthToken(activity))
        val user = api.verifyEmailAPI(service, AccountUpdateRequest().apply { emailId = "ann@example.org"; verifyUserEmail = true }).blockingFirst()
        // Uses the code the cloud server recorded for the address, as a user would copy it from
        // the verification message.
        api.verifyCodeAPI(service, user.id!!, hosts.cloud.lastCode("ann@example.org"), "signup").blockingFirst()
        api.signUpAPI(service, SignUpRequest().apply { password = "Secret1!"; accountEnabled = true }, user.id!!).blockingFirst()
        // Sign-in leaves the client with an account to renew from; an MSAL error is rethrown, so a
        // failed sign-in fails the test.
        MsalClientHolder.createMultipleAccountClient(activity, object : MultipleAccountListener {
            override fun onApplicationCreated(application: IMultipleAccountPublicClientApplication?) {
                application!!.acquireToken(AcquireTokenParameters.Builder().startAuthorizationFromActivity(activity)
                    .withCallback(object : AuthenticationCallback {
                        override fun onSuccess(result: IAuthenticationResult?) {}
                        override fun onError(exception: MsalException?) = throw exception!!
                        override fun onCancel() {}
                    }).build())
            }
        })

        // Overwritten after sign-in, so the next call's first attempt carries a token the server
        // refuses.
        DbPreferenceStore.putString(activity, "auth_token", "expired")
        val profile = api.getUserById(AuthHeaders.buildHeaders(DbPreferenceStore.getAuthToken(activity)), user.id!!).blockingFirst()

        assertEquals(user.id, profile.id)
        assertNotEquals("expired", DbPreferenceStore.getString(activity, "auth_token", ""))
    }
}
