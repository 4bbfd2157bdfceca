/*
 * Stand-in for the identity service client library (sign-in service), which is not rebuilt here:
 * a plain stand-in that lets the app's sign-in code run. Only the members the app calls. Tokens
 * come from the REST server stand-in (see PublicClientApplication).
 */
package com.microsoft.identity.client;

public enum Prompt {
    /** Ask for credentials even when an account is kept. */
    LOGIN
}
