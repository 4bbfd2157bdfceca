/*
 * Removes a list of MSAL accounts off the main thread and reports the result back on the main
 * looper. removeAccounts starts a new thread that removes each account in turn with the blocking
 * call, then posts onRemoved once all are gone.
 */
package auth.msal

import android.os.Handler
import android.os.Looper
import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication.RemoveAccountCallback
import com.microsoft.identity.client.exception.MsalException

class AccountRemover {
    companion object {
        private fun removeAccountsSync(
            accounts: List<IAccount>,
            multipleAccountPublicClientApplication: IMultipleAccountPublicClientApplication,
            callback: RemoveAccountCallback
        ) {
            // An MsalException stops the loop, so later accounts are kept and onError gets that
            // exception; an InterruptedException ends the work with no callback; an empty list
            // posts onRemoved at once.
            try {
                for (account in accounts) {
                    multipleAccountPublicClientApplication.removeAccount(account)
                }
                main.post { callback.onRemoved() }
            } catch (e: MsalException) {
                main.post { callback.onError(e) }
            } catch (ignored: InterruptedException) {
            }
        }

        private val main = Handler(Looper.getMainLooper())

        fun removeAccounts(
            accounts: List<IAccount>,
            multipleAccountPublicClientApplication: IMultipleAccountPublicClientApplication,
            callback: RemoveAccountCallback
        ) {
            // Removes on a new thread; the callbacks come on the main thread, where the caller sets
            // its LiveData.
            Thread(Runnable {
                removeAccountsSync(accounts,
                    multipleAccountPublicClientApplication,
                    callback)
            }).start()
        }
    }
}
