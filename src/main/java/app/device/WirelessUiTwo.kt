/*
 * Carries a second wireless UI's status, battery level, charging indicator, display settings,
 * firmware and model as nullable strings that Gson maps from same-named JSON keys. Any key missing
 * from the JSON stays null through the defaults.
 */
package app.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Only screenBrightness, displayMode and startStopMode can be reassigned. Because the generated
 * equals checks the class, this type is never equal to a WirelessUiOne with the same values.
 */
data class WirelessUiTwo(
    @SerializedName("status")
    val status: String? = null,

    @SerializedName("batteryLevel")
    val batteryLevel: String? = null,

    @SerializedName("screenBrightness")
    var screenBrightness: String? = null,

    @SerializedName("displayMode")
    var displayMode: String? = null,

    @SerializedName("startStopMode")
    var startStopMode: String? = null,

    @SerializedName("firmware")
    val firmware: String? = null,

    @SerializedName("assetsFirmware")
    val assetsFirmware: String? = null,

    @SerializedName("model")
    val model: String? = null,

    @SerializedName("chargingIndicator")
    val chargingIndicator: String? = null
) : Serializable {
    /**
     * Labels the output WirelessUI2 and lists every property in constructor order.
     */
    override fun toString(): String =
        "WirelessUI2(status=$status, batteryLevel=$batteryLevel, screenBrightness=$screenBrightness, " +
            "displayMode=$displayMode, startStopMode=$startStopMode, firmware=$firmware, " +
            "assetsFirmware=$assetsFirmware, model=$model, chargingIndicator=$chargingIndicator)"
}
