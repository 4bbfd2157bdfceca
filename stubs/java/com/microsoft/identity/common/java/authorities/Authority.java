/*
 * Stand-in for the identity service client library (sign-in service), which is not rebuilt here:
 * a plain stand-in that lets the app's sign-in code run. Only the members the app calls. Tokens
 * come from the REST server stand-in (see PublicClientApplication).
 */
package com.microsoft.identity.common.java.authorities;

import java.net.URL;

/** The sign-in authority the configuration names. */
public class Authority {
    private final URL authorityUrl;

    public Authority(URL authorityUrl) {
        this.authorityUrl = authorityUrl;
    }

    public URL getAuthorityURL() {
        return authorityUrl;
    }
}
