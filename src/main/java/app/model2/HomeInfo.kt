/*
 * Describes one home for Gson: its id, name, creation time, coordinates, address, work logs and
 * devices.
 */
package app.model2

import app.model3.Device
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class HomeInfo : Serializable {

  @SerializedName("homeId")
  var homeId: String? = null

  @SerializedName("homeName")
  var homeName: String? = null

  @SerializedName("createdTime")
  var createdTime: Long? = null

  @SerializedName("homeLatitude")
  var homeLatitude: Double? = null

  @SerializedName("homeLongitude")
  var homeLongitude: Double? = null

  @SerializedName("address")
  var address: String? = null

  /**
   * The entries are untyped, so Gson yields generic maps or primitives. Devices, by contrast, are
   * built as Device objects.
   */
  @SerializedName("workLogs")
  var workLogs: List<Any>? = null

  @SerializedName("devices")
  var devices: List<Device>? = null
}
