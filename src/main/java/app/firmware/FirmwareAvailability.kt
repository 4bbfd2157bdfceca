/*
 * Gson model of a firmware availability reply. firmwareUpdateAvailable stays false and firmware
 * stays null when their JSON keys are absent.
 */
package app.firmware

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class FirmwareAvailability : Serializable {
    @SerializedName("firmwareUpdateAvailable")
    var firmwareUpdateAvailable: Boolean = false
    @SerializedName("url")
    private val url: String? = null
    @SerializedName("firmware")
    var firmware: String? = null
    @SerializedName("currentFirmware")
    private val currentFirmware: String? = null
}
