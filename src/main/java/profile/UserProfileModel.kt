package profile

import com.google.gson.annotations.SerializedName

/** The claims of a sign-in token; the subject (object id) is the user's id on the REST server. */
class UserProfileModel {
    @SerializedName(value = "sub", alternate = ["oid"])
    var id: String = ""
}
