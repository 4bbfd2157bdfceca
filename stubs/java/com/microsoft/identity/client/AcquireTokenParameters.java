/*
 * Stand-in for the identity service client library (sign-in service), which is not rebuilt here:
 * a plain stand-in that lets the app's sign-in code run. Only the members the app calls. Tokens
 * come from the REST server stand-in (see PublicClientApplication).
 */
package com.microsoft.identity.client;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** An interactive token request. */
public class AcquireTokenParameters {
    private final Activity activity;
    private final String authority;
    private final List<String> scopes;
    private final Prompt prompt;
    private final AuthenticationCallback callback;

    private AcquireTokenParameters(Builder builder) {
        activity = builder.activity;
        authority = builder.authority;
        scopes = builder.scopes;
        prompt = builder.prompt;
        callback = builder.callback;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getAuthority() {
        return authority;
    }

    public List<String> getScopes() {
        return scopes;
    }

    public Prompt getPrompt() {
        return prompt;
    }

    public AuthenticationCallback getCallback() {
        return callback;
    }

    public static class Builder {
        private Activity activity;
        private String authority;
        private List<String> scopes = new ArrayList<>();
        private Prompt prompt;
        private AuthenticationCallback callback;

        public Builder startAuthorizationFromActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder fromAuthority(String authority) {
            this.authority = authority;
            return this;
        }

        public Builder withScopes(List<String> scopes) {
            this.scopes = new ArrayList<>(scopes);
            return this;
        }

        public Builder withPrompt(Prompt prompt) {
            this.prompt = prompt;
            return this;
        }

        public Builder withCallback(AuthenticationCallback callback) {
            this.callback = callback;
            return this;
        }

        public AcquireTokenParameters build() {
            return new AcquireTokenParameters(this);
        }
    }
}
