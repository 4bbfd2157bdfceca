/*
 * Parcelable and Serializable tree node holding an id, a label and nested child features. The
 * parcel constructor and writeToParcel mirror each other, and children are written and read
 * recursively through CREATOR.
 */
package app.product

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

class OutletFeature() : Parcelable, Serializable {
    var id = 0
        private set
    var feature: String = ""
        private set
    var featureModels: ArrayList<OutletFeature> = ArrayList()
        private set

    constructor(id: Int, feature: String?, featureModels: ArrayList<OutletFeature>) : this() {
        this.id = id
        // A null feature becomes the text "null", because toString on a nullable String returns
        // that string.
        this.feature = feature.toString()
        this.featureModels = featureModels
    }

    constructor(parcel: Parcel) : this() {
        // Read order must match writeToParcel: id first, then feature, then featureModels.
        id = parcel.readInt()
        feature = parcel.readString().toString()
        // A null list from the parcel is replaced with an empty one, so featureModels is never
        // null after unparceling.
        featureModels = parcel.createTypedArrayList(CREATOR) ?: ArrayList()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes id, then feature, then featureModels; the parcel constructor reads them back in this order.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeInt(id)
        parcel.writeString(feature)
        parcel.writeTypedList(featureModels)
    }

    companion object CREATOR : Parcelable.Creator<OutletFeature> {
        override fun createFromParcel(parcel: Parcel): OutletFeature {
            return OutletFeature(parcel)
        }

        override fun newArray(size: Int): Array<OutletFeature?> {
            return arrayOfNulls(size)
        }

    }
}
