/*
 * Describes one outlet's type, flags, temperature and flow-rate bounds and defaults, and maximum
 * run time, holding each as a nullable string for Gson.
 */
package device.config.model

import com.google.gson.annotations.SerializedName

/**
 * Each parameter defaults to null, allowing a no-argument constructor; SerializedName fixes the
 * JSON keys, so renaming a property keeps its key.
 */
data class PltOutletConfigControlModel (
            @SerializedName("outLetId") var outLetId: String? = null,
            @SerializedName("outLetType") var outLetType: String? = null,
            @SerializedName("outLetFlags") var outLetFlags: String? = null,
            @SerializedName("maximumOutletTemperature") var maximumOutletTemperature: String? = null,
            @SerializedName("minimumOutletTemperature") var minimumOutletTemperature: String? = null,
            @SerializedName("defaultOutletTemperature") var defaultOutletTemperature: String? = null,
            @SerializedName("maximumFlowRate") var maximumFlowRate: String? = null,
            @SerializedName("minimumFlowRate") var minimumFlowRate: String? = null,
            @SerializedName("defaultFlowRate") var defaultFlowRate: String? = null,
            @SerializedName("maximumRunTime") var maximumRunTime: String? = null
)
