/*
 * Holds a product family code, read from the "product_family" JSON field, and turns it into a
 * display name and a validity flag. It is passed between Android components as a single int. The
 * companion object derives the code from a service UUID string, and it also serves as the
 * Parcelable creator.
 */
package app.product

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProductFamily() : Parcelable, Serializable {

    @SerializedName("product_family")
    var familyCode: Int = 0
    val familyValue get() = familyCode
    /**
     * The JVM name is changed because the getter of familyValue already compiles to
     * getFamilyValue, so two methods with the same signature would clash.
     */
    @JvmName("familyValueOf") fun getFamilyValue() = familyCode

    private constructor(parcel: Parcel) : this() {
        familyCode = parcel.readInt()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeInt(familyCode)

    companion object CREATOR : Parcelable.Creator<ProductFamily> {

        // Only this one exact string gives 1, and null or any other string gives 0.
        fun fromServiceUuid(code: String?): Int = when (code) {
            "bccb0001-ca66-11e5-88a4-0002a5d5c51b" -> 1
            else -> 0
        }

        // Codes 1, 6 and 7 each have their own name, and every other code, including 0, falls back
        // to the default name.
        fun familyName(code: Int) = when (code) {
            1 -> "Acme Legacy"
            6 -> "Acme Mode"
            7 -> "Acme Platinum"
            else -> "Acme Activate"
        }

        // Only family 1 is reported invalid.
        fun isValidFamily(family: Int): Boolean = when (family) {
            1 -> false
            else -> true
        }

        override fun createFromParcel(parcel: Parcel): ProductFamily = ProductFamily(
            parcel
        )

        override fun newArray(size: Int): Array<ProductFamily?> = arrayOfNulls(size)
    }
}
