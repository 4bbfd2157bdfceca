/*
 * Holds one outlet row's id, title, value and optional configuration packets. It is built empty,
 * from id, title and value, or with configuration and a product as well. As a Parcelable it
 * carries only id, value, title, footer, product and items, so sortOrder, note and the four
 * configuration fields come back at their defaults.
 */
package app.model3

import android.os.Parcel
import android.os.Parcelable
import app.config.OutletConfigSaturn
import app.errors.ConfigPacket
import app.product.OutletFeature
import app.product.ValveDevice
import java.io.Serializable

class OutletSummary() : Parcelable, Serializable {

    var id: Int = 0
        /**
         * The setter is private, so id changes only through the constructors.
         */
        private set

    var sortOrder: Int? = 0
    var gcsData: ConfigPacket? = null
    var saturnData: OutletConfigSaturn? = null
    var note: String? = null
    var secondaryGcsData: ConfigPacket? = null
    var secondarySaturnData: OutletConfigSaturn? = null
    var product: ValveDevice? = null
    var title: String = ""

    private var footer: String? = null

    private var items: List<OutletFeature>? = null

    var value: String = ""

    constructor(id: Int, title: String, value: String) : this() {
        this.id = id
        this.value = value
        this.title = title

    }

    constructor(
        id: Int,
        title: String,
        value: String,
        outletConfigGCSData: ConfigPacket?,
        outletConfigSaturnData: OutletConfigSaturn?,
        product: ValveDevice?
    ) : this() {
        this.id = id
        this.value = value
        this.title = title
        this.gcsData = outletConfigGCSData
        this.saturnData = outletConfigSaturnData
        this.product = product
    }

    //Parcel Data START
    constructor(parcel: Parcel) : this() {
        // Reads fields in exactly the order writeToParcel writes them; changing one side without
        // the other misreads every field after it.
        id = parcel.readInt()
        // Prefixing with "" turns the nullable String read from the Parcel into a non-null String
        // for these non-null properties.
        value = "" + parcel.readString()
        title = "" + parcel.readString()
        footer = parcel.readString()
        // readParcelable needs ValveDevice's class loader to rebuild the nested product.
        product = parcel.readParcelable(ValveDevice::class.java.getClassLoader())
        items = parcel.createTypedArrayList(OutletFeature.CREATOR)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(value)
        parcel.writeString(title)
        parcel.writeString(footer)
        parcel.writeParcelable(product, flags)
        parcel.writeTypedList(items)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to unparcel it.
     */
    companion object CREATOR : Parcelable.Creator<OutletSummary> {
        override fun createFromParcel(parcel: Parcel): OutletSummary {
            return OutletSummary(parcel)
        }

        override fun newArray(size: Int): Array<OutletSummary?> {
            return arrayOfNulls(size)
        }
    }
    //Parcel Data END
}
