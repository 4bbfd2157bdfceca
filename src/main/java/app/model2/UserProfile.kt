/*
 * Holds a customer's profile for Gson. It covers voice-assistant linking fields, unit preferences,
 * consent and notification flags, and the customer's homes as OutletRow entries.
 */
package app.model2

import app.model3.OutletRow
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserProfile : Serializable {

  @SerializedName("googleShToken")
  var googleShToken: String? = null

  @SerializedName("amazonToken")
  var amazonToken: String? = null

  @SerializedName("voiceLastSeen")
  var voiceLastSeen: String? = null

  /**
   * This value arrives as a String, while updatedTimestamp and HomeInfo.createdTime are Long, so
   * they cannot be compared without conversion.
   */
  @SerializedName("createdTime")
  var createdTime: String? = null

  @SerializedName("updatedTimestamp")
  var updatedTimestamp: Long? = null

  @SerializedName("customerHome")
  var customerHome: List<OutletRow>? = null

  /**
   * Declared as a MutableList so callers can add or remove categories in place once it is
   * non-null.
   */
  @SerializedName("pushNotificationCategories")
  var pushNotificationCategories: MutableList<String>? = null

  /**
   * The JSON key is "id", not "customerId".
   */
  @SerializedName("id")
  var customerId: String? = null

  @SerializedName("tenantId")
  var tenantId: String? = null

  @SerializedName("waterUnits")
  var waterUnits: String? = null

  @SerializedName("temperatureUnit")
  var temperatureUnit: String? = null

  @SerializedName("usageAcceptance")
  var usageAcceptance: Boolean? = null

  @SerializedName("diagnosticAcceptance")
  var diagnosticAcceptance: Boolean? = null

  @SerializedName("pushNotification")
  var pushNotification: Boolean? = null

  @SerializedName("locationDataAcceptance")
  var locationDataAcceptance: Boolean? = null

  /**
   * The JSON key "isActive" maps to active, as it does in DeviceInfo and DeviceRegistration.
   */
  @SerializedName("isActive")
  var active: Boolean? = null

  @SerializedName("googleSmartHomeUser")
  var googleSmartHomeUser: String? = null

  @SerializedName("googleLinkingStatus")
  var googleLinkingStatus: String? = null
}
