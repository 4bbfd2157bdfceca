/*
 * An OkHttp interceptor that, when a token is stored and the server answers 401, asks MSAL
 * silently for a new access token, waits, and replays the request with the stored token. The
 * refresh runs through nested callbacks. refreshTokenSilently creates a multiple-account client,
 * fetchFirstAccountToken picks the account, and refreshAccessToken requests the token. Its success
 * callback writes the new token and its expiry to DbPreferenceStore. The replay reads the token
 * back from DbPreferenceStore, not from the returned string.
 */
package app.network

import android.os.SystemClock
import android.util.Log
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.logging.AppLogger
import auth.msal.MsalClientHolder
import auth.msal.MultipleAccountListener
import com.dordalor.miraapp.utils.ApplicationController
import com.google.gson.Gson
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IAuthenticationResult
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.SilentAuthenticationCallback
import com.microsoft.identity.client.exception.MsalException
import java.io.IOException
import java.util.Calendar
import org.json.JSONException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class TokenRefreshInterceptor : Interceptor {
    /**
     * Set to true in the token success callback.
     */
    private var tokenRefreshed: Boolean = false
    private val tag: String
    private var retryCount: Int = 0

    init {
        tag = TokenRefreshInterceptor::class.java.simpleName
        retryCount = 0
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // The request always goes out once before any token check; the 401 path closes this
        // response and returns the retried one instead.
        val response = chain.proceed(request)

        // Only requests made while a token is stored are refreshed; with none stored, a 401 is
        // passed back unchanged.
        if (DbPreferenceStore.getString(ApplicationController.context!!, "auth_token", "").length > 0) {

            if (response.code() == 401) {
                var retriedResponse: Response? = null
                try {
                    refreshTokenSilently()
                    // The first response is closed so its connection is freed before the chain is
                    // proceeded again.
                    response.body()?.close()
                    response.close()
                    // The retry reads the token from DbPreferenceStore only after this 10-second
                    // pause; the refresh callback updates that stored token when it succeeds.
                    SystemClock.sleep(10000)
                    retriedResponse = retryRequest(request, chain)

                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                return retriedResponse!!
            }

        } else {
            Log.d(tag, "INTERCEPTED:\$ $response")
        }
        return response
    }

    // Sends the request again with the currently stored token as the Authorization header
    @Throws(JSONException::class, IOException::class)
    private fun retryRequest(req: Request, chain: Interceptor.Chain): Response {
        var request = req
        Log.d(tag, "Retrying new request")
        val authTokenForRequest = DbPreferenceStore.getString(ApplicationController.context, "auth_token", "")
        // removeHeader comes first because addHeader appends, so the old Authorization value would
        // otherwise be sent as well.
        request = request.newBuilder()
            .removeHeader("Authorization")
            .build()
            .newBuilder()
            .addHeader("Authorization", " Bearer  $authTokenForRequest")
            .build()
        val response = chain.proceed(request)
        if (retryCount > 5) {
            while (response.code() == 401) {
                AppLogger.warn("********* 401 retry again")
                response.body()!!.close()
                response.close()
                SystemClock.sleep(10000)
                retryCount++
                retryRequest(request, chain)
            }

        }

        return response
    }

    private fun refreshAccessToken(application: IMultipleAccountPublicClientApplication, account: IAccount): String {
        AppLogger.warn("********* Inside refresh token")
        var token = ""
        // The silent request uses the authority URL from the client's configured default
        // authority.
        val authority = application.configuration.defaultAuthority.authorityURL.toString()

        application.acquireTokenSilentAsync(arrayOf("https://tenant.example/YOUR_API_APP_ID/apiaccess"), account, authority, object : SilentAuthenticationCallback {

            // On failure the token stays empty and nothing is stored.
            override fun onError(exception: MsalException?) {
                token = ""
            }

            override fun onSuccess(authenticationResult: IAuthenticationResult?) {
                token = authenticationResult!!.accessToken
                DbPreferenceStore.putString(ApplicationController.context, "auth_token", authenticationResult.accessToken)
                tokenRefreshed = true
                AppLogger.warn("********* newTokenReceived $tokenRefreshed")
                val calendar = Calendar.getInstance()
                calendar.time = authenticationResult.expiresOn
                // expiresOn becomes whole epoch seconds: an expiry at 1,700,000,123,456 ms is
                // stored as "1700000123".
                val expireTime = (calendar.timeInMillis / 1000).toString()
                DbPreferenceStore.putString(ApplicationController.context, "KEY_REFRESH_TOKEN_EXPIRE_TIME", expireTime)
                AppLogger.warn("Time : INTERCEPTOR $expireTime")
            }
        })
        return token
    }

    /**
     * The signed-in account (user_info's id) is refreshed; the accounts of earlier sign-ins stay
     * cached. With no accounts, no token is requested and the empty string stays.
     */
    private fun fetchFirstAccountToken(mMultipleAccountApp: IMultipleAccountPublicClientApplication): String {
        AppLogger.warn("********* Inside load account")
        var token: String =""
        mMultipleAccountApp.getAccounts(object : IPublicClientApplication.LoadAccountsCallback {

            override fun onTaskCompleted(accounts: List<IAccount>) {
                if (accounts.isEmpty()) {
                } else {
                    val signedIn = Gson().fromJson(DbPreferenceStore.getString(ApplicationController.context, "user_info", ""), UserProfile::class.java)?.id
                    // The account whose id matches the stored user_info id is refreshed; if none
                    // matches, the first account is. For accounts [A, B] with B's id stored, B is
                    // refreshed.
                    token = refreshAccessToken(mMultipleAccountApp, accounts.firstOrNull { it.id == signedIn } ?: accounts[0])
                }
            }

            override fun onError(exception: MsalException) {
                token = ""
            }
        })
        return token
    }
    fun refreshTokenSilently(): String {
        AppLogger.warn("********* Inside call refresh token")
        var token=""
        // With no connection, no client is created and the empty string is returned.
        val getNetworkStatus = NetworkUtils.isConnected(ApplicationController.getInstance()!!)
        if (getNetworkStatus) {
            MsalClientHolder.createMultipleAccountClient(
                ApplicationController.context,
                object : MultipleAccountListener {
                    override fun onApplicationCreated(application: IMultipleAccountPublicClientApplication?) {
                        if (application != null) {
                            token = fetchFirstAccountToken(application)
                        } else {
                            token = ""
                        }

                    }
                })
        }
        return token
    }
}
