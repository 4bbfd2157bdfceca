/*
 * Gson model of usage statistics for one device and interval: a list of per-interval details plus
 * max, min and average figures, of which only the detail list, avgVolume and avgOnDuration are
 * readable.
 */
package usage

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class GcsUsageData : Serializable {
    @SerializedName("deviceId")
    private var deviceId: String? = null

    @SerializedName("interval")
    private var interval: String? = null

    @SerializedName("gcsUsageDataDetailsList")
    var gcsUsageDataDetailsList: List<GcsUsageDetail>? = null

    /**
     * The 0.0 default stays when the key is absent, but an explicit JSON null makes it null.
     */
    @SerializedName("maxVolume")
    private var maxVolume: Double? = 0.0

    @SerializedName("maxAverageBlendTemperature")
    private var maxAverageBlendTemperature: Double? = 0.0

    @SerializedName("maxOnDuration")
    private var maxOnDuration: Double? = 0.0

    @SerializedName("minVolume")
    private var minVolume: Double? = 0.0

    @SerializedName("minAverageBlendTemperature")
    private var minAverageBlendTemperature: Double? = 0.0

    @SerializedName("minOnDuration")
    private var minOnDuration: Double? = 0.0

    /**
     * Gson writes the field directly, so the private setter does not block parsing.
     */
    @SerializedName("avgVolume")
    var avgVolume: Double? = 0.0
        private set

    @SerializedName("avgAverageBlendTemperature")
    private var avgAverageBlendTemperature: Double? = 0.0

    @SerializedName("avgOnDuration")
    var avgOnDuration: Double? = 0.0
        private set

    @SerializedName("avgNumberOfTimesValveSwitchedOn")
    private var avgNumberOfTimesValveSwitchedOn: Double? = 0.0
}
