/*
 * Wraps the device's about section, mapping each JSON key to one nested component object that
 * defaults to an empty instance.
 */
package app.device

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * All parameters have defaults, so Kotlin adds a no-arg constructor and Gson keeps these defaults
 * for absent keys.
 */
data class About(
    @SerializedName("firmware")        val firmware: Firmware?     = Firmware(),
    @SerializedName("primaryValve")    val primaryValve: PrimaryValve? = PrimaryValve(),
    @SerializedName("gateway")         val gateway: Gateway?       = Gateway(),
    @SerializedName("wiredUI1")        val wiredUI1: WiredUiOne?  = WiredUiOne(),
    @SerializedName("wiredUI2")        val wiredUI2: WiredUiTwo?  = WiredUiTwo(),
    @SerializedName("wirelessUI1")     val wirelessUI1: WirelessUiOne? = WirelessUiOne(),
    @SerializedName("wirelessUI2")     val wirelessUI2: WirelessUiTwo? = WirelessUiTwo()
) : Serializable
