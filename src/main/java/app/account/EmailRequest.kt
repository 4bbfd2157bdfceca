/*
 * Single-field payload that carries only an email address under the key emailId.
 */
package app.account

import com.google.gson.annotations.SerializedName

class EmailRequest {
    @SerializedName("emailId")
    var emailId: String? = null
}
