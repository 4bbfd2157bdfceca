/*
 * Models a device's state object as Gson reads it from JSON. Each property takes the key named in
 * its annotation, and nearly every reading arrives as a nullable string, so callers must parse
 * flags, totals and status values themselves. The three nested objects warmUpState, valve1 and
 * valve2 start as fresh instances rather than null.
 */
package app.device2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor; Gson can use it,
 * which leaves a key missing from the JSON at its default, such as an empty Valve1 instead of
 * null. equals and hashCode cover all seventeen vars, so changing a field changes the hash.
 */
data class DeviceState(@SerializedName("warmUpState") var warmUpState: WarmUpState? = WarmUpState(),
                       @SerializedName("firmwareUpdate") var firmwareUpdate: String? = null,
                       @SerializedName("bleConnected") var bleConnected: String? = null,
                       @SerializedName("ioTActive") var ioTActive: String? = null,
                       @SerializedName("ioTProvision") var ioTProvision: String? = null,
                       @SerializedName("currentSystemState") var currentSystemState: String? = null,
                       @SerializedName("blePairing") var blePairing: String? = null,
                       @SerializedName("presetOrExperienceId") var presetOrExperienceId: String? = null,
                       @SerializedName("configChangeIndent") var configChangeIndent: String? = null,
                       @SerializedName("totalVolume") var totalVolume: String? = null,
                       @SerializedName("totalFlow") var totalFlow: String? = null,
                       @SerializedName("valve1") var valve1: Valve1? = Valve1(),
                       @SerializedName("valve2") var valve2: Valve2? = Valve2(),
                       @SerializedName("memorystatus") var memorystatus: String? = null,
                       @SerializedName("rebootStatus") var rebootStatus: String? = null,
                       @SerializedName("ready") var ready: String? = null,
                       @SerializedName("configWriteAllowedFlag") var configWriteAllowedFlag: String? = null
) : Serializable{
    // Replaces the generated data-class text and labels it State rather than DeviceState. Nested
    // values print through their own toString, so a null valve shows as valve1=null.
    override fun toString(): String {
        return "State(warmUpState=$warmUpState, firmwareUpdate=$firmwareUpdate, bleConnected=$bleConnected, ioTActive=$ioTActive, ioTProvision=$ioTProvision, currentSystemState=$currentSystemState, blePairing=$blePairing, presetOrExperienceId=$presetOrExperienceId, configChangeIndent=$configChangeIndent, totalVolume=$totalVolume, totalFlow=$totalFlow, valve1=$valve1, valve2=$valve2, memorystatus=$memorystatus, rebootStatus=$rebootStatus, ready=$ready, configWriteAllowedFlag=$configWriteAllowedFlag)"
    }
}
