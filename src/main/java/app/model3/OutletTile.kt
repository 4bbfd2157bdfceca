/*
 * Holds the state of one tile (id, text, product family, size, offset, a product and several
 * boolean flags) and can be written to and rebuilt from an Android Parcel. writeToParcel and the
 * Parcel constructor must list the fields in the same order, with each Boolean stored as one byte.
 * isSelected and isMarked are read-only views of isChecked and isHighlighted, and icon is not
 * parceled.
 */
package app.model3

import android.graphics.drawable.Drawable
import android.os.Parcel
import android.os.Parcelable
import app.product.ValveDevice

class OutletTile() : Parcelable {

    val icon: Drawable? = null

    var id: Int = 0

    var productFamily: Int = 0
    var title: String? = null
    var subtitle: String? = null
    var width: Int = 0
    var height: Int = 0
    var offsetX: Int = 0
    var offsetY: Int = 0
    var isChecked: Boolean = false

    val isSelected: Boolean
        get() = isChecked

    var isHighlighted: Boolean = false

    val isMarked: Boolean
        get() = isHighlighted

    var product: ValveDevice? = null

    var variant: Int = 0
    var isVisible: Boolean = false
    var isExpanded: Boolean = false
    var isLocked: Boolean = false
    var isPinned: Boolean = false
    var isHidden: Boolean = false

    /**
     * Rebuilds a tile from a Parcel written by writeToParcel; a skipped or extra read shifts every
     * later field.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readInt()
        title = parcel.readString()
        subtitle = parcel.readString()
        // productFamily is read fourth because it is written fourth, after subtitle.
        productFamily = parcel.readInt()
        width = parcel.readInt()
        height = parcel.readInt()
        offsetX = parcel.readInt()
        offsetY = parcel.readInt()
        // A nonzero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        isChecked = parcel.readByte() != 0.toByte()
        // product is nested as its own Parcelable and rebuilt with ValveDevice's class loader.
        product = parcel.readParcelable(ValveDevice::class.java.getClassLoader())
        variant = parcel.readInt()
        isVisible = parcel.readByte() != 0.toByte()
        isExpanded = parcel.readByte() != 0.toByte()
        isLocked = parcel.readByte() != 0.toByte()
        isPinned = parcel.readByte() != 0.toByte()
        isHidden = parcel.readByte() != 0.toByte()
        // isHighlighted is read last because it is written last, after isHidden.
        isHighlighted = parcel.readByte() != 0.toByte()
    }


    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(id)
        dest.writeString(title)
        dest.writeString(subtitle)
        dest.writeInt(productFamily)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeInt(offsetX)
        dest.writeInt(offsetY)
        dest.writeByte((if (isChecked) 1 else 0).toByte())
        dest.writeParcelable(product, flags)
        dest.writeInt(variant)
        dest.writeByte((if (isVisible) 1 else 0).toByte())
        dest.writeByte((if (isExpanded) 1 else 0).toByte())
        dest.writeByte((if (isLocked) 1 else 0).toByte())
        dest.writeByte((if (isPinned) 1 else 0).toByte())
        dest.writeByte((if (isHidden) 1 else 0).toByte())
        dest.writeByte((if (isHighlighted) 1 else 0).toByte())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OutletTile?> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<OutletTile?> {
        /**
         * Despite the nullable return type, this always builds a new tile from the Parcel.
         */
        override fun createFromParcel(`in`: Parcel): OutletTile? {
            return OutletTile(`in`)
        }

        override fun newArray(size: Int): Array<OutletTile?> {
            return arrayOfNulls(size)
        }
    }
}
