/*
 * Sign-up payload for Gson: names, contact details, password, language and consent fields, all
 * nullable and null by default.
 */
package app.account

import com.google.gson.annotations.SerializedName

class SignUpRequest {
    @SerializedName("givenName")
    var givenName: String? = null

    @SerializedName("surname")
    var surname: String? = null

    @SerializedName("emailId")
    var emailId: String? = null

    @SerializedName("displayName")
    var displayName: String? = null

    @SerializedName("mobilePhone")
    var mobilePhone: String? = null

    @SerializedName("password")
    var password: String? = null

    @SerializedName("languagePreference")
    var languagePreference: String? = null

    /**
     * Both acceptance fields are typed as String, so their JSON values go through as text, unlike
     * accountEnabled, which is a Boolean.
     */
    @SerializedName("privacyPolicyAcceptance")
    var privacyPolicyAcceptance: String? = null

    @SerializedName("termsAndConditionsAcceptance")
    var termsAndConditionsAcceptance: String? = null

    /**
     * Boolean? keeps three states: true, false, or null when unset.
     */
    @SerializedName("accountEnabled")
    var accountEnabled: Boolean? = null
}
