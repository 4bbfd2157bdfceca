/*
 * Stand-in for the identity service client library (sign-in service), which is not rebuilt here:
 * a plain stand-in that lets the app's sign-in code run. Only the members the app calls. Tokens
 * come from the REST server stand-in (see PublicClientApplication).
 */
package com.microsoft.identity.client;

import com.microsoft.identity.common.java.authorities.Authority;

/** What the configuration file says: the client id and the default authority. */
public class PublicClientApplicationConfiguration {
    private final String clientId;
    private final Authority defaultAuthority;

    PublicClientApplicationConfiguration(String clientId, Authority defaultAuthority) {
        this.clientId = clientId;
        this.defaultAuthority = defaultAuthority;
    }

    public String getClientId() {
        return clientId;
    }

    public Authority getDefaultAuthority() {
        return defaultAuthority;
    }
}
