/*
 * Maps a token response from JSON through Gson's @SerializedName keys; only accessToken is
 * readable outside the class, and the other four fields stay private.
 */
package app.model3

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AuthToken : Serializable {
    @SerializedName("access_token")
    val accessToken: String? = null

    @SerializedName("token_type")
    private var tokenType: String? = null

    @SerializedName("expires_in")
    private var expiresIn: Int? = null

    @SerializedName("refresh_token")
    private var refreshToken: String? = null

    @SerializedName("id_token")
    private var idToken: String? = null
}
