/*
 * Single-field payload whose only key, verificationPurpose, carries a nullable string.
 */
package app.account

import com.google.gson.annotations.SerializedName

class VerificationPurposeRequest {
    @SerializedName("verificationPurpose")
    var verificationPurpose: String? = null
}
