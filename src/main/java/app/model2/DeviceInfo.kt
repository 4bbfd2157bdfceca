/*
 * Holds one device's identity and state flags, with each property mapped by Gson to its
 * @SerializedName key.
 */
package app.model2

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DeviceInfo : Serializable {

  @SerializedName("deviceId")
  var deviceId: String? = null

  @SerializedName("logicalName")
  var logicalName: String? = null

  @SerializedName("sku")
  var sku: String? = null

  @SerializedName("operation")
  var operation: String? = null

  @SerializedName("firmWare")
  var firmWare: String? = null

  @SerializedName("serialNumber")
  var serialNumber: String? = null

  /**
   * Gson uses the no-argument constructor, so these four flags stay true rather than null when
   * their keys are absent from the JSON.
   */
  @SerializedName("keepDeviceData")
  var keepDeviceData: Boolean? = true

  @SerializedName("isActive")
  var active: Boolean? = true

  @SerializedName("isProvisioned")
  var provisioned: Boolean? = true

  @SerializedName("shareUsage")
  var shareUsage: Boolean? = true
}
