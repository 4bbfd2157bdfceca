/*
 * Gson model of one interval's usage; intervalKey, volume and switch-on count are readable, while
 * duration and temperature stay private.
 */
package usage

import com.google.gson.annotations.SerializedName

/**
 * Usage data for a single time interval
 */
class GcsUsageDetail {
    @SerializedName("intervalKey")
    var intervalKey: String? = null
        private set

    @SerializedName("volume")
    var volume: Double? = 0.0
        private set

    @SerializedName("onDuration")
    private var onDuration: Double? = 0.0

    @SerializedName("averageBlendTemperature")
    private var averageBlendTemperature: Double? = 0.0

    /**
     * Stays 0 when the key is missing.
     */
    @SerializedName("numberOfTimesValveSwitchedOn")
    var numberOfTimesValveSwitchedOn: Int? = 0
        private set
}
