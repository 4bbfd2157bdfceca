/*
 * Gson-mapped account update payload: each @SerializedName fixes its JSON key, and every field is
 * nullable, defaulting to null.
 */
package app.account

import com.google.gson.annotations.SerializedName

/**
 * Each field can be left null independently of the others.
 */
class AccountUpdateRequest {

    @SerializedName("emailId")
    var emailId: String? = null

    @SerializedName("userSource")
    var userSource: String? = null

    @SerializedName("verifyUserEmail")
    var verifyUserEmail: Boolean? = null

    @SerializedName("accountEnabled")
    var accountEnabled: Boolean? = null

}
