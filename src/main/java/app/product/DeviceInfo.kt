/*
 * Holds one device's name, id and five capability or sharing flags, mapped to JSON keys through
 * Gson annotations and passable between Android components as a Parcelable. The parcel constructor
 * and writeToParcel must stay in step: both handle the five flags as single bytes first, then the
 * two strings, in the same order.
 */
package app.product

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DeviceInfo() : Parcelable, Serializable {

    /**
     * Defaults to an empty string while deviceId defaults to null; after a parcel round trip
     * either one can be null, because readString returns whatever was written.
     */
    @SerializedName("logical_name")
    var logicalName: String? = ""

    @SerializedName("isBleAvailable")
    var isBleAvailable: Boolean = false

    @SerializedName("isWiFiAvailable")
    var isWiFiAvailable: Boolean = false

    @SerializedName("isOwner")
    var isOwner: Boolean = false

    @SerializedName("isLocationShared")
    var isLocationShared: Boolean = false

    @SerializedName("isUsageShared")
    var isUsageShared: Boolean = false

    @SerializedName("device_id")
    var deviceId: String? = null

    constructor(parcel: Parcel) : this() {
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes for
        // each flag.
        isBleAvailable = parcel.readByte() != 0.toByte()
        isWiFiAvailable = parcel.readByte() != 0.toByte()
        isOwner = parcel.readByte() != 0.toByte()
        isLocationShared = parcel.readByte() != 0.toByte()
        isUsageShared = parcel.readByte() != 0.toByte()
        logicalName = parcel.readString()
        deviceId = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeByte(if (isBleAvailable) 1.toByte() else 0)
        parcel.writeByte(if (isWiFiAvailable) 1.toByte() else 0)
        parcel.writeByte(if (isOwner) 1.toByte() else 0)
        parcel.writeByte(if (isLocationShared) 1.toByte() else 0)
        parcel.writeByte(if (isUsageShared) 1.toByte() else 0)
        parcel.writeString(logicalName)
        parcel.writeString(deviceId)
    }

    /**
     * Named CREATOR so the Android framework finds it under the static field name it looks up when
     * rebuilding DeviceInfo objects and arrays from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<DeviceInfo> {
        override fun createFromParcel(parcel: Parcel): DeviceInfo {
            return DeviceInfo(parcel)
        }

        override fun newArray(size: Int): Array<DeviceInfo?> {
            return arrayOfNulls(size)
        }
    }
}
