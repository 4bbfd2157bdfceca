/*
 * Full user record as Gson maps it: identity, names, phone, source, consent and language settings,
 * a verification code and the enabled flag.
 */
package app.account

import com.google.gson.annotations.SerializedName

class UserProfile {
    /**
     * Shares the keys id, emailId and the consent fields with UserInfo and SignUpRequest, so the
     * same JSON names are mapped in several classes.
     */
    @SerializedName("id")
    var id: String? = null

    @SerializedName("emailId")
    var emailId: String? = null

    @SerializedName("givenName")
    var givenName: String? = null

    @SerializedName("surname")
    var surname: String? = null

    @SerializedName("displayName")
    var displayName: String? = null

    @SerializedName("mobilePhone")
    var mobilePhone: String? = null

    @SerializedName("userSource")
    var userSource: String? = null

    @SerializedName("privacyPolicyAcceptance")
    var privacyPolicyAcceptance: String? = null

    @SerializedName("languagePreference")
    var languagePreference: String? = null

    @SerializedName("termsAndConditionsAcceptance")
    var termsAndConditionsAcceptance: String? = null

    /**
     * The verification code travels inside the profile itself, not in a separate request.
     */
    @SerializedName("verificationCode")
    var verificationCode: String? = null

    @SerializedName("accountEnabled")
    var accountEnabled: Boolean? = null
}
