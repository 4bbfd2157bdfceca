/*
 * Stand-in for the identity service client library (sign-in service), which is not rebuilt here:
 * a plain stand-in that lets the app's sign-in code run. Only the members the app calls. Tokens
 * come from the REST server stand-in (see PublicClientApplication).
 */
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

public interface IMultipleAccountPublicClientApplication extends IPublicClientApplication {
    void getAccounts(LoadAccountsCallback callback);

    /** Blocking: forgets the account; false when it was not kept. */
    boolean removeAccount(IAccount account) throws MsalException, InterruptedException;

    /** Interactive sign-in; the result goes to the parameters' callback. */
    void acquireToken(AcquireTokenParameters parameters);

    /** A new token for a kept account, without asking the user. */
    void acquireTokenSilentAsync(String[] scopes, IAccount account, String authority,
                                 SilentAuthenticationCallback callback);

    interface RemoveAccountCallback {
        void onRemoved();

        void onError(MsalException exception);
    }
}
