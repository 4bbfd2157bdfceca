package auth.msal

import com.microsoft.identity.client.IAccount
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication.RemoveAccountCallback
import com.microsoft.identity.client.exception.MsalException

class AccountRemover {
    companion object {
        /**
         * Blocking. Accounts are removed in order. An empty list calls onRemoved at once. The
         * first MsalException stops the loop, leaving the rest unremoved, and calls onError. An
         * interrupt calls neither callback.
         */
        private fun removeAccountsSync(
            accounts: List<IAccount>,
            multipleAccountPublicClientApplication: IMultipleAccountPublicClientApplication,
            callback: RemoveAccountCallback
        ) {
            try {
                for (account in accounts) {
                    multipleAccountPublicClientApplication.removeAccount(account)
                }
                callback.onRemoved()
            } catch (e: MsalException) {
                callback.onError(e)
            } catch (ignored: InterruptedException) {
            }
        }

        fun removeAccounts(
            accounts: List<IAccount>,
            multipleAccountPublicClientApplication: IMultipleAccountPublicClientApplication,
            callback: RemoveAccountCallback
        ) {
            // Runs on a new thread, so both callbacks fire off the main thread.
            Thread(Runnable {
                removeAccountsSync(accounts,
                    multipleAccountPublicClientApplication,
                    callback)
            }).start()
        }
    }
}
