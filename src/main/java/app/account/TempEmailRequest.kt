/*
 * Payload that carries a temporary email address together with an optional verification flag.
 */
package app.account

import com.google.gson.annotations.SerializedName

class TempEmailRequest {
    @SerializedName("tempEmailId")
    var tempEmailId: String? = null

    @SerializedName("verifyUserEmail")
    var verifyUserEmail: Boolean? = null
}
