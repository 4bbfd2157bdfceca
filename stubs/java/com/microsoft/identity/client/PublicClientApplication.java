/*
 * Stand-in for the identity service client library (sign-in service), which is not rebuilt here:
 * a plain stand-in that lets the app's sign-in code run. Only the members the app calls.
 *
 * The configuration file (a raw resource) gives the client id and the default authority URL, as
 * for the real library. Token requests go to the identity endpoint of the REST server stand-in:
 * POST <authority>oauth2/v2.0/token with a JSON body
 *   {"client_id", "scope", "grant_type": "interactive" | "refresh_token",
 *    "username", "password" (interactive, only when the setting below is given),
 *    "account_id" (refresh_token)}
 * answered by {"access_token", "expires_on" (epoch seconds), "account_id", "username"}, or by an
 * error status with {"key" (the error code), "message"}. The authority's host is sent where the
 * setting app.hosts (Java system property, else the environment variable APP_HOSTS: comma-
 * separated host=origin pairs, host "*" for every host) points it, as the app's own requests are.
 * There is no sign-in page: an interactive sign-in sends the credentials of the setting
 * identity.signin (system property, else IDENTITY_SIGNIN), "email:password", when it is given;
 * without it the server signs in the account it created last.
 * Signed-in accounts are kept in the app's shared preferences. Everything runs on the caller's
 * thread, callbacks included.
 */
package com.microsoft.identity.client;

import android.content.Context;
import android.content.SharedPreferences;

import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.common.java.authorities.Authority;

import app.network.HostRedirectInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Reads the raw-resource configuration into a client id and default authority, then hands back an
 * application whose token calls post a JSON request to the authority's token path and record each
 * returned account in shared preferences, keyed by account id with the username as value.
 * getAccounts and removeAccount read and change only that preference store, and the silent path
 * refuses any account not found there.
 */
public final class PublicClientApplication {
    private PublicClientApplication() {
    }

    public static void createMultipleAccountPublicClientApplication(
            Context context, int configFileResourceId,
            IPublicClientApplication.IMultipleAccountApplicationCreatedListener listener) {
        PublicClientApplicationConfiguration configuration;
        try (InputStream in = context.getResources().openRawResource(configFileResourceId)) {
            JSONObject json = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            if (!"MULTIPLE".equals(json.optString("account_mode"))) {
                listener.onError(new MsalException("invalid_configuration",
                        "The configuration's account_mode is not MULTIPLE"));
                return;
            }
            configuration = new PublicClientApplicationConfiguration(json.getString("client_id"),
                    new Authority(new URL(defaultAuthority(json.getJSONArray("authorities")))));
        } catch (IOException | JSONException | RuntimeException e) {
            listener.onError(new MsalException("invalid_configuration", "Cannot read the configuration: " + e));
            return;
        }
        listener.onCreated(new MultipleAccountApplication(context.getApplicationContext(), configuration));
    }

    private static String defaultAuthority(JSONArray authorities) throws JSONException {
        for (int i = 0; i < authorities.length(); i++) {
            JSONObject authority = authorities.getJSONObject(i);
            if (authority.optBoolean("default") || authorities.length() == 1) {
                return authority.getString("authority_url");
            }
        }
        throw new JSONException("No default authority");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String setting(String property, String variable) {
        String value = System.getProperty(property);
        return value != null ? value : System.getenv(variable);
    }

    private static final class Account implements IAccount {
        private final String id;
        private final String username;

        Account(String id, String username) {
            this.id = id;
            this.username = username;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getUsername() {
            return username;
        }
    }

    private static final class Result implements IAuthenticationResult {
        private final String accessToken;
        private final Date expiresOn;
        private final IAccount account;

        Result(String accessToken, Date expiresOn, IAccount account) {
            this.accessToken = accessToken;
            this.expiresOn = expiresOn;
            this.account = account;
        }

        @Override
        public String getAccessToken() {
            return accessToken;
        }

        @Override
        public Date getExpiresOn() {
            return expiresOn;
        }

        @Override
        public IAccount getAccount() {
            return account;
        }
    }

    private static final class MultipleAccountApplication implements IMultipleAccountPublicClientApplication {
        private static final String PREFS = "identity_standin_accounts";

        private final SharedPreferences accounts;
        private final PublicClientApplicationConfiguration configuration;

        MultipleAccountApplication(Context context, PublicClientApplicationConfiguration configuration) {
            this.accounts = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            this.configuration = configuration;
        }

        @Override
        public PublicClientApplicationConfiguration getConfiguration() {
            return configuration;
        }

        @Override
        public void getAccounts(LoadAccountsCallback callback) {
            List<IAccount> list = new ArrayList<>();
            for (Map.Entry<String, ?> entry : accounts.getAll().entrySet()) {
                list.add(new Account(entry.getKey(), String.valueOf(entry.getValue())));
            }
            callback.onTaskCompleted(list);
        }

        @Override
        public boolean removeAccount(IAccount account) {
            if (account == null || !accounts.contains(account.getId())) {
                return false;
            }
            accounts.edit().remove(account.getId()).commit();
            return true;
        }

        @Override
        public void acquireToken(AcquireTokenParameters parameters) {
            AuthenticationCallback callback = parameters.getCallback();
            try {
                // The activity and the prompt in the parameters are never read, whereas the real
                // library opens its sign-in UI from that activity and, for Prompt.LOGIN, asks for
                // credentials again even when an account is kept.
                JSONObject request = request(parameters.getScopes(), "interactive");
                String signin = setting("identity.signin", "IDENTITY_SIGNIN");
                if (signin != null && signin.contains(":")) {
                    request.put("username", signin.substring(0, signin.indexOf(':')));
                    request.put("password", signin.substring(signin.indexOf(':') + 1));
                }
                String authority = parameters.getAuthority() != null ? parameters.getAuthority()
                        : configuration.getDefaultAuthority().getAuthorityURL().toString();
                callback.onSuccess(token(authority, request));
            } catch (MsalException e) {
                callback.onError(e);
            } catch (JSONException e) {
                callback.onError(new MsalException("json_error", e.toString()));
            }
        }

        @Override
        public void acquireTokenSilentAsync(String[] scopes, IAccount account, String authority,
                                            SilentAuthenticationCallback callback) {
            try {
                if (account == null || !accounts.contains(account.getId())) {
                    throw new MsalException("no_account_found", "The account is not signed in");
                }
                // Unlike the real library, which returns an unexpired cached access token without
                // a network call, this stub keeps no tokens, only accounts, so every silent
                // request posts a refresh_token grant to the server.
                JSONObject request = request(Arrays.asList(scopes), "refresh_token");
                request.put("account_id", account.getId());
                callback.onSuccess(token(authority, request));
            } catch (MsalException e) {
                callback.onError(e);
            } catch (JSONException e) {
                callback.onError(new MsalException("json_error", e.toString()));
            }
        }

        private JSONObject request(List<String> scopes, String grantType) throws MsalException {
            try {
                return new JSONObject()
                        .put("client_id", configuration.getClientId())
                        .put("scope", String.join(" ", scopes))
                        .put("grant_type", grantType);
            } catch (JSONException e) {
                throw new MsalException("json_error", e.toString());
            }
        }

        /** Asks the identity endpoint for a token and keeps the account it is for. */
        private IAuthenticationResult token(String authority, JSONObject request) throws MsalException {
            String base = authority.endsWith("/") ? authority : authority + "/";
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(HostRedirectInterceptor.Companion.redirect(base + "oauth2/v2.0/token")).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(request.toString().getBytes(StandardCharsets.UTF_8));
                }
                int status = connection.getResponseCode();
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                String body = in == null ? "{}" : new String(readAll(in), StandardCharsets.UTF_8);
                JSONObject json = new JSONObject(body.isEmpty() ? "{}" : body);
                if (status != 200) {
                    throw new MsalException(json.optString("key", "http_" + status),
                            json.optString("message", "The identity service answered " + status));
                }
                Account account = new Account(json.getString("account_id"), json.optString("username"));
                accounts.edit().putString(account.getId(), account.getUsername()).commit();
                return new Result(json.getString("access_token"),
                        new Date(json.getLong("expires_on") * 1000L), account);
            } catch (IOException e) {
                throw new MsalException("io_error", "The identity service cannot be reached: " + e);
            } catch (JSONException e) {
                throw new MsalException("json_error", "The identity service's answer is not understood: " + e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
