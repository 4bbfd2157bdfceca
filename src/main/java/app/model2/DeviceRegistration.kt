/*
 * Carries a device registration payload for Gson, made of device identity, home coordinates,
 * network name and consent flags. Every property is nullable and stays null until set.
 */
package app.model2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DeviceRegistration : Serializable {

  @SerializedName("keepDeviceData")
  var keepDeviceData: Boolean? = null

  @SerializedName("operation")
  var operation: String? = null

  @SerializedName("notificationFlag")
  var notificationFlag: Boolean? = null

  /**
   * Because the element type is Any, Gson fills this list with generic maps, lists, strings,
   * numbers or booleans.
   */
  @SerializedName("moxieDevices")
  var moxieDevices: List<Any>? = null

  @SerializedName("homeLatitude")
  var homeLatitude: Double? = null

  @SerializedName("homeLongitude")
  var homeLongitude: Double? = null

  @SerializedName("deviceId")
  var deviceId: String? = null

  /**
   * This key is all lowercase, unlike DeviceInfo's logicalName key, so the two classes read
   * different JSON keys for this field.
   */
  @SerializedName("logicalname")
  var logicalName: String? = null

  @SerializedName("firmWare")
  var firmWare: String? = null

  @SerializedName("serialnumber")
  var serialNumber: String? = null

  @SerializedName("sku")
  var sku: String? = null

  @SerializedName("isActive")
  var active: Boolean? = null

  @SerializedName("isProvisioned")
  var provisioned: Boolean? = null

  @SerializedName("shareUsage")
  var shareUsage: Boolean? = null

  @SerializedName("ssid")
  var ssid: String? = null
}
