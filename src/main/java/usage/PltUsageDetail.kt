/*
 * Gson model of one interval of usage; every field is readable except minimumHotInletTemperature.
 */
package usage

import com.google.gson.annotations.SerializedName

class PltUsageDetail {
    /**
     * Unlike the other fields, this one keeps a public setter, so callers may overwrite the key.
     */
    @SerializedName("intervalKey")
    var intervalKey: String? = null

    @SerializedName("volume")
    var volume: Double? = 0.0
        private set

    @SerializedName("onDuration")
    var onDuration: Double? = 0.0
        private set

    @SerializedName("averageBlendTemperature")
    var averageBlendTemperature: Double? = 0.0
        private set

    @SerializedName("maximumHotInletTemperature")
    var maximumHotInletTemperature: Double? = 0.0
        private set

    @SerializedName("minimumHotInletTemperature")
    private var minimumHotInletTemperature: Double? = 0.0
}
