/*
 * Lookup result for a user: whether the user exists, the id, the source, consent and language
 * settings, notification settings and the enabled flag.
 */
package app.account

import com.google.gson.annotations.SerializedName

class UserInfo {
    /**
     * Nullable, so a reply that omits this key leaves it null rather than false.
     */
    @SerializedName("exist")
    var exist: Boolean? = null

    @SerializedName("id")
    var id: String? = null

    @SerializedName("userSource")
    var userSource: String? = null

    @SerializedName("privacyPolicyAcceptance")
    var privacyPolicyAcceptance: String? = null

    @SerializedName("languagePreference")
    var languagePreference: String? = null

    @SerializedName("termsAndConditionsAcceptance")
    var termsAndConditionsAcceptance: String? = null

    /**
     * Both notification fields are plain String here, not lists.
     */
    @SerializedName("notificationTypes")
    var notificationTypes: String? = null

    @SerializedName("notificationCategories")
    var notificationCategories: String? = null

    @SerializedName("accountEnabled")
    var accountEnabled: Boolean? = null
}
