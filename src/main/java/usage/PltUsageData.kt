/*
 * Gson model of usage statistics for one device and interval, with the same summary figures as
 * GcsUsageData plus hot inlet temperatures; only pltUsageDataDetailsList is readable from outside.
 */
package usage

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class PltUsageData : Serializable {
    @SerializedName("deviceId")
    private var deviceId: String? = null

    @SerializedName("interval")
    private var interval: String? = null

    /**
     * Null when the JSON lacks this key, so callers must check before iterating.
     */
    @SerializedName("pltUsageDataDetailsList")
    var pltUsageDataDetailsList: List<PltUsageDetail>? = null

    /**
     * Every numeric field defaults to 0.0, which survives only if its key is absent; a JSON null
     * overrides it.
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

    @SerializedName("avgVolume")
    private var avgVolume: Double? = 0.0

    @SerializedName("avgAverageBlendTemperature")
    private var avgAverageBlendTemperature: Double? = 0.0

    @SerializedName("avgOnDuration")
    private var avgOnDuration: Double? = 0.0

    /**
     * Averages are Doubles even where the detail value is a count.
     */
    @SerializedName("avgNumberOfTimesValveSwitchedOn")
    private var avgNumberOfTimesValveSwitchedOn: Double? = 0.0

    /**
     * These six hot inlet fields have no counterpart in GcsUsageData and are all private, so
     * nothing outside reads them.
     */
    @SerializedName("maxMaximumHotInletTemperature")
    private var maxMaximumHotInletTemperature: Double? = 0.0

    @SerializedName("maxMinimumHotInletTemperature")
    private var maxMinimumHotInletTemperature: Double? = 0.0

    @SerializedName("minMaximumHotInletTemperature")
    private var minMaximumHotInletTemperature: Double? = 0.0

    @SerializedName("minMinimumHotInletTemperature")
    private var minMinimumHotInletTemperature: Double? = 0.0

    @SerializedName("avgMaximumHotInletTemperature")
    private var avgMaximumHotInletTemperature: Double? = 0.0

    @SerializedName("avgMinimumHotInletTemperature")
    private var avgMinimumHotInletTemperature: Double? = 0.0
}
