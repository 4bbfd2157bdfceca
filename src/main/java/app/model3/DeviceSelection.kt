/*
 * Carries one device's selection state. The @field: target puts each @SerializedName on the
 * backing field, which Gson reads, rather than on the constructor parameter.
 */
package app.model3

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DeviceSelection(
    @field:SerializedName("deviceId") private var deviceId: String?,
    @field:SerializedName("sku") private var sku: String?,
    @field:SerializedName(
        "logicalName"
    ) val logicalName: String?,
    @field:SerializedName(
        "selectedItem"
    ) var isSelectedItem: Boolean?
) : Serializable
