/*
 * Gson maps one reading from the attributes array of a Data section. The reading holds
 * temperature, motor, flow, processor-load and valve values.
 */
package platinum.model

import com.google.gson.annotations.SerializedName

/**
 * Every value, numeric readings and flags alike, is read as a nullable String. Callers must
 * therefore parse numbers themselves and handle null for any key the JSON omits. Each property
 * binds only to the exact key spelled in its SerializedName.
 */
data class PlatinumDiagnostic(
    @SerializedName("coldInletTemperature")
    val coldInletTemperature: String? = null,
    @SerializedName("coldMotorPosition")
    val coldMotorPosition: String? = null,
    @SerializedName("coldMotorSpeed")
    val coldMotorSpeed: String? = null,
    @SerializedName("flowAlgMode")
    val flowAlgMode: String? = null,
    @SerializedName("flowControlLoopTime")
    val flowControlLoopTime: String? = null,
    @SerializedName("flowRate")
    val flowRate: String? = null,
    @SerializedName("flowSetpoint")
    val flowSetpoint: String? = null,
    @SerializedName("hotInletTemperature")
    val hotInletTemperature: String? = null,
    @SerializedName("hotMotorPosition")
    val hotMotorPosition: String? = null,
    @SerializedName("hotMotorSpeed")
    val hotMotorSpeed: String? = null,
    @SerializedName("outletState")
    val outletState: String? = null,
    @SerializedName("outletTemperature")
    val outletTemperature: String? = null,
    @SerializedName("processorLoad")
    val processorLoad: String? = null,
    @SerializedName("temperateAlgmode")
    val temperateAlgmode: String? = null,
    @SerializedName("temperatureControlLoopTime")
    val temperatureControlLoopTime: String? = null,
    @SerializedName("temperatureSetpoint")
    val temperatureSetpoint: String? = null,
    @SerializedName("timeSinceTurnedOn")
    val timeSinceTurnedOn: String? = null,
    @SerializedName("valveInstabilityFlag")
    val valveInstabilityFlag: String? = null,
    @SerializedName("valveStateFlags")
    val valveStateFlags: String? = null
)
