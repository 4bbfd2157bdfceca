/*
 * Payload that pairs a verification code with a password, both nullable strings.
 */
package app.account

import com.google.gson.annotations.SerializedName

class PasswordVerificationRequest {
    @SerializedName("verificationCode")
    var verificationCode: String? = null

    @SerializedName("password")
    var password: String? = null
}
