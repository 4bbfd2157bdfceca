/*
 * Supplies fixed sign-in hosts and an API scope through a named companion object.
 */
package auth.config

import java.util.Arrays

/**
 * Contains the B2C auth configuration data.
 */
class AuthConfig {
    companion object endpoints {
        private val loginHost = "login.sampletenant.example"
        private val tenantHost ="sampletenant.example"

        fun getLoginHost() = loginHost

        fun getTenantHost() = tenantHost

        fun getScopes(): List<String> = Arrays.asList(
            "https://sampletenant.example/API_CLIENT_ID/apiaccess"
        )

        fun buildPolicyUrl(policyName:String) = "https://${getLoginHost()}/tfp/${getTenantHost()}/$policyName/"
    }
}
