/*
 * Gson-mapped, serializable preset record holding a preset id, name, time, volume and eight valve
 * values, each a nullable string whose JSON key matches its property name and which stays null
 * when the key is absent.
 */
package app.platinum.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class JalveVelModel : Serializable {
    @SerializedName("valve8")
    var valve8: String? = null

    @SerializedName("presetId")
    var presetId: String? = null

    @SerializedName("name")
    var name: String? = null

    @SerializedName("time")
    var time: String? = null

    @SerializedName("volume")
    var volume: String? = null

    @SerializedName("valve1")
    var valve1: String? = null

    @SerializedName("valve2")
    var valve2: String? = null

    @SerializedName("valve3")
    var valve3: String? = null

    @SerializedName("valve4")
    var valve4: String? = null

    @SerializedName("valve5")
    var valve5: String? = null

    @SerializedName("valve6")
    var valve6: String? = null

    @SerializedName("valve7")
    var valve7: String? = null
}
