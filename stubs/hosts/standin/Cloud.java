/*
 * Stand-in for the app's cloud REST server, its service-token gateway and its identity (sign-in)
 * service, all in memory. Users, verification codes, tokens and mobile registrations are kept as
 * the requests give them, every reply is computed from that state, and the checks a real server
 * makes are made: unknown user (404), wrong or missing code (400), missing or unknown token (401),
 * another user's data (403). Verification codes are "mailed" to the outbox (mail()), which a test
 * or the person at the start command reads; the identity service signs in a user whose email is
 * verified, whose account is enabled and whose password matches (see the identity stand-in in
 * stubs/java for how the app asks it). The device side of the server is in Devices.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static standin.Http.bool;
import static standin.Http.ok;
import static standin.Http.str;

public final class Cloud {
    static final String USERS = "/users/api/v2/";
    private static final long TOKEN_SECONDS = 3600;

    /** A mailed verification code. */
    public static final class Mail {
        public final String to;
        public final String purpose;
        public final String code;

        Mail(String to, String purpose, String code) {
            this.to = to;
            this.purpose = purpose;
            this.code = code;
        }

        @Override
        public String toString() {
            return "to " + to + " (" + purpose + "): code " + code;
        }
    }

    static final class User {
        final String id = UUID.randomUUID().toString();
        String email;
        String pendingEmail;
        String password;
        String userSource;
        String givenName;
        String surname;
        String displayName;
        String mobilePhone;
        String languagePreference;
        String privacyPolicyAcceptance;
        String termsAndConditionsAcceptance;
        boolean enabled;
        boolean emailVerified;
        boolean deleted;
        /** Its sign-in sessions were revoked: no silent renewal until it signs in again. */
        boolean sessionsRevoked;
        final Map<String, String> codes = new ConcurrentHashMap<>();

        JsonObject profile() {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("emailId", email);
            o.addProperty("givenName", givenName);
            o.addProperty("surname", surname);
            o.addProperty("displayName", displayName);
            o.addProperty("mobilePhone", mobilePhone);
            o.addProperty("userSource", userSource);
            o.addProperty("privacyPolicyAcceptance", privacyPolicyAcceptance);
            o.addProperty("languagePreference", languagePreference);
            o.addProperty("termsAndConditionsAcceptance", termsAndConditionsAcceptance);
            o.addProperty("accountEnabled", enabled);
            return o;
        }
    }

    /** Who a token stands for: a user, or (null) the app's service identity. */
    static final class Session {
        final String userId;
        final long expiresAt;

        Session(String userId, long expiresAt) {
            this.userId = userId;
            this.expiresAt = expiresAt;
        }
    }

    private final SecureRandom random = new SecureRandom();
    final Map<String, User> users = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Session> tokens = new ConcurrentHashMap<>();
    private final List<Mail> outbox = Collections.synchronizedList(new ArrayList<>());
    final Map<String, JsonObject> mobileSettings = new ConcurrentHashMap<>();
    private volatile JsonObject appVersion = version(0, "", false);

    // region state a test or the start command reads or sets

    /** Every code mailed so far, oldest first. */
    public List<Mail> mail() {
        synchronized (outbox) {
            return new ArrayList<>(outbox);
        }
    }

    /** The last code mailed to the address, or null. */
    public String lastCode(String email) {
        synchronized (outbox) {
            for (int i = outbox.size() - 1; i >= 0; i--) {
                if (outbox.get(i).to.equalsIgnoreCase(email)) {
                    return outbox.get(i).code;
                }
            }
        }
        return null;
    }

    /** The app version the server publishes (the version check compares against it); none (0) at first. */
    public void publishAppVersion(int versionCode, String message, boolean forceUpdate) {
        appVersion = version(versionCode, message, forceUpdate);
    }

    /** The user's profile as the server holds it (no password), or null. */
    public JsonObject profileOf(String email) {
        User user = byEmail(email);
        return user == null ? null : user.profile();
    }

    /** The mobile registrations the app sent (push token, device id, ...). */
    public List<JsonObject> mobileRegistrations() {
        return new ArrayList<>(mobileSettings.values());
    }

    // endregion

    private static JsonObject version(int code, String message, boolean force) {
        JsonObject o = new JsonObject();
        o.addProperty("versionCode", code);
        o.addProperty("message", message);
        o.addProperty("forceUpdate", force);
        return o;
    }

    User byEmail(String email) {
        synchronized (users) {
            for (User user : users.values()) {
                if (!user.deleted && user.email != null && user.email.equalsIgnoreCase(email)) {
                    return user;
                }
            }
        }
        return null;
    }

    User user(String id) {
        User user = users.get(id);
        if (user == null || user.deleted) {
            throw new Http.Error(404, "No user " + id, "user_not_found");
        }
        return user;
    }

    // region tokens

    /** The session of the request's bearer token; 401 without a valid one. */
    Session session(Http.Request request) {
        String header = request.header("Authorization");
        String token = header == null ? "" : header.trim();
        if (token.regionMatches(true, 0, "Bearer", 0, 6)) {
            token = token.substring(6).trim();
        }
        Session session = token.isEmpty() ? null : tokens.get(token);
        if (session == null || session.expiresAt < now()) {
            throw new Http.Error(401, "A valid access token is required", "unauthorized");
        }
        if (session.userId != null && (!users.containsKey(session.userId) || users.get(session.userId).deleted)) {
            throw new Http.Error(401, "The token's user no longer exists", "unauthorized");
        }
        return session;
    }

    /** As session(), and the token must be the app's service token or the given user's own. */
    Session sessionFor(Http.Request request, String userId) {
        Session session = session(request);
        if (session.userId != null && !session.userId.equals(userId)) {
            throw new Http.Error(403, "The token belongs to another user", "forbidden");
        }
        return session;
    }

    /** As session(), and the token must be a user's. */
    String signedInUser(Http.Request request) {
        Session session = session(request);
        if (session.userId == null) {
            throw new Http.Error(403, "A signed-in user's token is required", "forbidden");
        }
        return session.userId;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private String issueServiceToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
        tokens.put(token, new Session(null, now() + TOKEN_SECONDS));
        return token;
    }

    /** A JWT-shaped user token: the app reads the user id from its body. */
    private String issueUserToken(User user) {
        long exp = now() + TOKEN_SECONDS;
        JsonObject claims = new JsonObject();
        claims.addProperty("id", user.id);
        claims.addProperty("sub", user.id);
        claims.addProperty("name", user.displayName);
        JsonArray emails = new JsonArray();
        emails.add(user.email);
        claims.add("emails", emails);
        claims.addProperty("iat", now());
        claims.addProperty("exp", exp);
        byte[] signature = new byte[32];
        random.nextBytes(signature);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String token = b64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "." + b64.encodeToString(signature);
        tokens.put(token, new Session(user.id, exp));
        return token;
    }

    private void revokeTokens(String userId) {
        tokens.values().removeIf(s -> userId.equals(s.userId));
    }

    // endregion

    private String mailCode(User user, String to, String purpose) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        user.codes.put(purpose, code);
        Mail mail = new Mail(to, purpose, code);
        outbox.add(mail);
        System.out.println("[stand-in mail] " + mail);
        return code;
    }

    private static JsonObject result(boolean response, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("response", response);
        o.addProperty("statusCode", 200);
        o.addProperty("message", message);
        return o;
    }

    private static boolean validEmail(String email) {
        return email != null && email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    void register(Http http) {
        // Token gateway: the app's own (service) identity.
        http.route("POST", "/token/api/v1/token/", this::serviceToken);
        // The anonymous form: a service token for any app that asks.
        http.route("GET", "/token/api/v1/token/", request -> ok(tokenBody(issueServiceToken())));
        // Identity service: token endpoint of each sign-in policy.
        http.route("POST", "/tfp/{tenant}/{policy}/oauth2/v2.0/token", this::identityToken);

        http.route("GET", USERS + "mobile-application-management/mobile-application-version/android", request -> {
            session(request);
            return ok(appVersion.deepCopy());
        });
        http.route("POST", USERS + "api/sessions", this::logIn);
        http.route("POST", USERS + "user-management/graph-user/signInName", this::lookUp);
        http.route("POST", USERS + "user-management/graph-user", this::create);
        http.route("POST", USERS + "user-management/graph-user/verification/{id}", this::resendCode);
        http.route("GET", USERS + "user-management/graph-user/verification/{id}/{code}/{useFor}", this::verifyCode);
        // The password reset's check sends an empty useFor.
        http.route("GET", USERS + "user-management/graph-user/verification/{id}/{code}", this::verifyCode);
        http.route("POST", USERS + "user-management/graph-user/resetpassword/{id}", this::resetPassword);
        http.route("PUT", USERS + "user-management/graph-user/revokeSignInSessions/{id}", request -> {
            String id = request.params.get("id");
            sessionFor(request, id);
            // Issued access tokens stay valid until they expire; renewing them is refused.
            user(id).sessionsRevoked = true;
            return ok(result(true, "Sign-in sessions revoked"));
        });
        http.route("GET", USERS + "user-management/graph-user/{id}", request -> {
            String id = request.params.get("id");
            sessionFor(request, id);
            return ok(user(id).profile());
        });
        http.route("PATCH", USERS + "user-management/graph-user/{id}", this::completeSignUp);
        http.route("PUT", USERS + "user-management/graph-user/{id}", this::update);
        http.route("DELETE", USERS + "user-management/graph-user/{id}", this::delete);

        http.route("POST", "/platform/api/v1/mobile/settings", this::registerMobile);
        http.route("DELETE", "/platform/api/v1/mobile/settings/{tenantId}/{mobileDeviceId}", request -> {
            String tenantId = request.params.get("tenantId");
            sessionFor(request, tenantId);
            if (mobileSettings.remove(tenantId + ":" + request.params.get("mobileDeviceId")) == null) {
                throw new Http.Error(404, "No such mobile registration");
            }
            return ok(result(true, "Mobile registration deleted"));
        });
    }

    private static JsonObject tokenBody(String token) {
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", TOKEN_SECONDS);
        return o;
    }

    private Http.Response serviceToken(Http.Request request) {
        String clientId = request.form.get("client_id");
        String grantType = request.form.get("grant_type");
        if (clientId == null || clientId.isEmpty()) {
            throw new Http.Error(400, "client_id is required", "invalid_client");
        }
        // The password grant only requires username and password to be present, matches them
        // against no account, and issues a service token with no user. An OAuth 2.0 server
        // validates such credentials.
        if ("password".equals(grantType)) {
            if (isEmpty(request.form.get("username")) || isEmpty(request.form.get("password"))) {
                throw new Http.Error(400, "username and password are required", "invalid_grant");
            }
        } else if (!"client_credentials".equals(grantType)) {
            throw new Http.Error(400, "Unsupported grant_type " + grantType, "unsupported_grant_type");
        }
        return ok(tokenBody(issueServiceToken()));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /**
     * This reads a JSON body and accepts an interactive grant. An OAuth 2.0 token endpoint takes a
     * form-encoded body and has no such grant.
     */
    private Http.Response identityToken(Http.Request request) {
        JsonObject body = request.json();
        String grant = str(body, "grant_type");
        User user;
        if ("refresh_token".equals(grant)) {
            String id = str(body, "account_id");
            user = id == null ? null : users.get(id);
            if (user != null && user.sessionsRevoked) {
                throw identityError("invalid_grant", "The sign-in session was revoked");
            }
        } else if ("interactive".equals(grant)) {
            String email = str(body, "username");
            if (email != null) {
                user = byEmail(email);
                if (user != null && !String.valueOf(user.password).equals(str(body, "password"))) {
                    throw identityError("invalid_grant", "The email or password is wrong");
                }
            } else {
                user = newestSignedUp();
            }
        } else {
            throw identityError("unsupported_grant_type", "Unsupported grant_type " + grant);
        }
        if (user == null || user.deleted) {
            throw identityError("invalid_grant", "No such account");
        }
        if (!user.enabled || !user.emailVerified || user.password == null) {
            throw identityError("invalid_grant", "The account's sign-up is not complete");
        }
        user.sessionsRevoked = false;
        JsonObject o = new JsonObject();
        o.addProperty("access_token", issueUserToken(user));
        o.addProperty("expires_on", now() + TOKEN_SECONDS);
        o.addProperty("account_id", user.id);
        o.addProperty("username", user.email);
        return ok(o);
    }

    private static Http.Error identityError(String code, String description) {
        return new Http.Error(400, description, code);
    }

    private User newestSignedUp() {
        User newest = null;
        synchronized (users) {
            for (User user : users.values()) {
                if (!user.deleted && user.enabled && user.emailVerified && user.password != null) {
                    newest = user;
                }
            }
        }
        return newest;
    }

    private Http.Response logIn(Http.Request request) {
        JsonObject body = request.json();
        User user = byEmail(str(body, "username"));
        if (user == null || user.password == null || !user.password.equals(str(body, "password"))) {
            throw new Http.Error(401, "The email or password is wrong", "invalid_credentials");
        }
        if (!user.enabled || !user.emailVerified) {
            throw new Http.Error(403, "The account's sign-up is not complete", "account_disabled");
        }
        JsonObject o = tokenBody(issueUserToken(user));
        o.addProperty("id", user.id);
        return ok(o);
    }

    private Http.Response lookUp(Http.Request request) {
        session(request);
        String email = str(request.json(), "emailId");
        if (!validEmail(email)) {
            throw new Http.Error(400, "Invalid email address", "invalid_email");
        }
        User user = byEmail(email);
        JsonObject o = new JsonObject();
        o.addProperty("exist", user != null);
        if (user != null) {
            o.addProperty("id", user.id);
            o.addProperty("userSource", user.userSource);
            o.addProperty("privacyPolicyAcceptance", user.privacyPolicyAcceptance);
            o.addProperty("languagePreference", user.languagePreference);
            o.addProperty("termsAndConditionsAcceptance", user.termsAndConditionsAcceptance);
            o.addProperty("accountEnabled", user.enabled);
        }
        return ok(o);
    }

    /** A new, disabled account for an email address; mails its sign-up code when asked to. */
    private Http.Response create(Http.Request request) {
        session(request);
        JsonObject body = request.json();
        String email = str(body, "emailId");
        if (!validEmail(email)) {
            throw new Http.Error(400, "Invalid email address", "invalid_email");
        }
        if (byEmail(email) != null) {
            throw new Http.Error(409, "An account with this email already exists", "user_exists");
        }
        User user = new User();
        user.email = email;
        user.userSource = str(body, "userSource");
        user.enabled = Boolean.TRUE.equals(bool(body, "accountEnabled"));
        users.put(user.id, user);
        if (Boolean.TRUE.equals(bool(body, "verifyUserEmail"))) {
            mailCode(user, email, "SignUp");
        }
        return ok(user.profile());
    }

    private static String purposeOfUse(String useFor) {
        switch (String.valueOf(useFor)) {
            case "signup":
                return "SignUp";
            case "email":
                return "ChangeEmail";
            default:
                return "ForgotPassword";
        }
    }

    private Http.Response resendCode(Http.Request request) {
        session(request);
        User user = user(request.params.get("id"));
        String purpose = str(request.json(), "verificationPurpose");
        if (!"SignUp".equals(purpose) && !"ForgotPassword".equals(purpose) && !"ChangeEmail".equals(purpose)) {
            throw new Http.Error(400, "Unknown verification purpose " + purpose, "invalid_purpose");
        }
        String to = "ChangeEmail".equals(purpose) ? user.pendingEmail : user.email;
        if (to == null) {
            throw new Http.Error(400, "No new email address to verify", "invalid_purpose");
        }
        mailCode(user, to, purpose);
        return ok(result(true, "Verification code sent"));
    }

    private Http.Response verifyCode(Http.Request request) {
        session(request);
        User user = user(request.params.get("id"));
        String purpose = purposeOfUse(request.params.get("useFor"));
        String expected = user.codes.get(purpose);
        if (expected == null || !expected.equals(request.params.get("code"))) {
            // Kept short: the verification screen shows messages under 20 characters in a dialog.
            throw new Http.Error(400, "Invalid code", "invalid_code");
        }
        switch (purpose) {
            case "SignUp":
                user.codes.remove(purpose);
                user.emailVerified = true;
                break;
            case "ChangeEmail":
                user.codes.remove(purpose);
                if (user.pendingEmail != null) {
                    user.email = user.pendingEmail;
                    user.pendingEmail = null;
                }
                user.emailVerified = true;
                break;
            default:
                // Kept: the password reset presents the same code again.
                break;
        }
        return ok(result(true, "Code verified"));
    }

    private Http.Response resetPassword(Http.Request request) {
        session(request);
        User user = user(request.params.get("id"));
        JsonObject body = request.json();
        String code = user.codes.get("ForgotPassword");
        if (code == null || !code.equals(str(body, "verificationCode"))) {
            throw new Http.Error(400, "Invalid verification code", "invalid_code");
        }
        String password = str(body, "password");
        if (isEmpty(password)) {
            throw new Http.Error(400, "A new password is required", "invalid_password");
        }
        user.codes.remove("ForgotPassword");
        user.password = password;
        user.emailVerified = true;
        revokeTokens(user.id);
        return ok(result(true, "Password reset"));
    }

    private static void applyProfile(User user, JsonObject body) {
        if (body.has("givenName")) {
            user.givenName = str(body, "givenName");
        }
        if (body.has("surname")) {
            user.surname = str(body, "surname");
        }
        if (body.has("displayName")) {
            user.displayName = str(body, "displayName");
        }
        if (body.has("mobilePhone")) {
            user.mobilePhone = str(body, "mobilePhone");
        }
        if (body.has("languagePreference")) {
            user.languagePreference = str(body, "languagePreference");
        }
        if (body.has("privacyPolicyAcceptance")) {
            user.privacyPolicyAcceptance = str(body, "privacyPolicyAcceptance");
        }
        if (body.has("termsAndConditionsAcceptance")) {
            user.termsAndConditionsAcceptance = str(body, "termsAndConditionsAcceptance");
        }
        String password = str(body, "password");
        if (password != null) {
            if (password.isEmpty()) {
                throw new Http.Error(400, "The password must not be empty", "invalid_password");
            }
            user.password = password;
        }
    }

    /** Sign-up's last step: password, names, acceptances and the enabled flag for the account. */
    private Http.Response completeSignUp(Http.Request request) {
        String id = request.params.get("id");
        sessionFor(request, id);
        User user = user(id);
        if (user.enabled && user.emailVerified && user.password != null) {
            throw new Http.Error(409, "An account with this email already exists", "user_exists");
        }
        JsonObject body = request.json();
        applyProfile(user, body);
        Boolean enabled = bool(body, "accountEnabled");
        if (enabled != null) {
            user.enabled = enabled;
        }
        return ok(user.profile());
    }

    /** Profile edits, a new password, or (tempEmailId) a new email address to verify first. */
    private Http.Response update(Http.Request request) {
        String id = request.params.get("id");
        sessionFor(request, id);
        User user = user(id);
        JsonObject body = request.json();
        if (body.has("tempEmailId")) {
            String email = str(body, "tempEmailId");
            if (!validEmail(email)) {
                throw new Http.Error(400, "Invalid email address", "invalid_email");
            }
            User other = byEmail(email);
            if (other != null && other != user) {
                throw new Http.Error(409, "An account with this email already exists", "user_exists");
            }
            user.pendingEmail = email;
            if (!Boolean.FALSE.equals(bool(body, "verifyUserEmail"))) {
                mailCode(user, email, "ChangeEmail");
            }
        } else {
            applyProfile(user, body);
        }
        return ok(user.profile());
    }

    private Http.Response delete(Http.Request request) {
        String id = request.params.get("id");
        sessionFor(request, id);
        User user = user(id);
        if ("true".equalsIgnoreCase(request.query.get("softDelete"))) {
            user.deleted = true;
            user.enabled = false;
        } else {
            users.remove(id);
        }
        revokeTokens(id);
        mobileSettings.keySet().removeIf(k -> k.startsWith(id + ":"));
        return ok(result(true, "Account deleted"));
    }

    private Http.Response registerMobile(Http.Request request) {
        String userId = signedInUser(request);
        JsonObject body = request.json();
        if (!userId.equals(str(body, "userId"))) {
            throw new Http.Error(403, "The registration is for another user", "forbidden");
        }
        String deviceId = str(body, "deviceId");
        if (isEmpty(deviceId)) {
            throw new Http.Error(400, "deviceId is required", "invalid_request");
        }
        JsonObject stored = body.deepCopy();
        // The id the app deletes the registration by: DELETE .../{tenantId}/{id}.
        stored.addProperty("id", deviceId);
        mobileSettings.put(userId + ":" + deviceId, stored);
        JsonObject o = new JsonObject();
        o.addProperty("id", deviceId);
        JsonObject info = new JsonObject();
        info.addProperty("deviceId", deviceId);
        info.addProperty("platform", str(body, "platform"));
        o.add("deviceInfo", info);
        return ok(o);
    }

    /** Whether the user registered the phone (its device id) for messages. */
    boolean mobileRegistered(String userId, String deviceId) {
        return userId != null && mobileSettings.containsKey(userId + ":" + deviceId);
    }
}
