/*
 * Stand-in for the identity service client library (sign-in service), which is not rebuilt here:
 * a plain stand-in that lets the app's sign-in code run. Only the members the app calls. Tokens
 * come from the REST server stand-in (see PublicClientApplication).
 */
package com.microsoft.identity.client;

import com.microsoft.identity.client.exception.MsalException;

import java.util.List;

public interface IPublicClientApplication {
    PublicClientApplicationConfiguration getConfiguration();

    interface IMultipleAccountApplicationCreatedListener {
        void onCreated(IMultipleAccountPublicClientApplication application);

        void onError(MsalException exception);
    }

    interface LoadAccountsCallback {
        void onTaskCompleted(List<IAccount> result);

        void onError(MsalException exception);
    }
}
