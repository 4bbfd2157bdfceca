package mqtt

import com.google.gson.annotations.SerializedName

/**
 * The Wi-Fi product's state as the IoT hub pushes it to the phone (the ExecuteControlCommand
 * payload): the same flags as the state document, with the warm-up state as text and the valve
 * state as the 16-hex-digit valve packet that PlatinumStore.mapSoloStatusToState decodes.
 */
class MqttSoloStatus {
    @SerializedName("bleConnected") var bleConnected: String? = null
    @SerializedName("firmwareUpdate") var firmwareUpdate: String? = null
    @SerializedName("blePairing") var blePairing: String? = null
    @SerializedName("ioTActive") var ioTActive: String? = null
    @SerializedName("ioTProvision") var ioTProvision: String? = null
    @SerializedName("configChangeIndent") var configChangeIndent: String? = null
    @SerializedName("currentSystemState") var currentSystemState: String? = null
    @SerializedName("presetOrExperienceId") var presetOrExperienceId: String? = null
    @SerializedName("totalVolume") var totalVolume: String? = null
    @SerializedName("totalFlow") var totalFlow: String? = null
    @SerializedName("warmUpState") var warmUpState: String? = null
    @SerializedName("valveStatus") var valveStatus: String = ""
}
