/*
 * Gson-mapped holder for two authentication token strings and skill identifiers; only the two
 * token fields can be reassigned after deserialization.
 */
package app.alexa

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class AuthTokens : Serializable {


    @SerializedName("amazonAuth")
    var amazonAuth:String? = null

    @SerializedName("b2CAuth")
    var b2CAuth:String? = null

    @SerializedName("skill")
    val skill:String? = null

    @SerializedName("skillId")
    val skillId:String? = null


}
