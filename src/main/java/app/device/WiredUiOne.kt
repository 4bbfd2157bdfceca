/*
 * Carries a wired UI's status, firmware, model and assets firmware as nullable strings, which Gson
 * maps from JSON keys of the same names.
 */
package app.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class WiredUiOne(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("firmware")
    val firmware: String? = null,

    @SerializedName("model")
    val model: String? = null,

    @SerializedName("assetsFirmware")
    val assetsFirmware: String? = null
) : Serializable {
    /**
     * Labels the output WiredUI1 instead of the class name.
     */
    override fun toString(): String =
        "WiredUI1(status=$status, firmware=$firmware, model=$model, assetsFirmware=$assetsFirmware)"
}
