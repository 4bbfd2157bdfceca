/*
 * Holds a product's type id, code and valve and UI type ids, moves them across Android parcels,
 * and maps numeric product and outlet type ids to labels, drawables and a bath-fill flag. Gson
 * fills the instance fields through their serialized names, and the parcel constructor fills them
 * from a parcel, reading in the same order writeToParcel writes. The companion helpers are
 * stateless lookups. typeFromCode and outletTypeForCode turn a short code string into ids, and
 * parseCode cuts code out of a longer string. Unmatched inputs fall back to 0, "UNKNOWN",
 * "Unconfigured" or generic outlet names.
 */
package app.product

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R
import java.io.Serializable

class ShowerProduct() : Parcelable, Serializable {

    @SerializedName("product_type")
    var productType: Int = 0
    @SerializedName("code")
    var code: String? = "#931470913900-314"

    @SerializedName("valve_type_id")
    var valveTypeId: Int = 0

    @SerializedName("ui_type_id")
    var uiTypeId: Int =0

    /** The name most callers read the UI type by. */
    val uiType get() = uiTypeId

    /**
     * Reads an int, a string, an int and an int, the same order writeToParcel writes them, so
     * changing the order in either method corrupts the fields read after it.
     */
    private constructor(parcel: Parcel) : this() {
        productType = parcel.readInt()
        code = parcel.readString()
        valveTypeId = parcel.readInt()
        uiTypeId = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(productType)
        parcel.writeString(code)
        parcel.writeInt(valveTypeId)
        parcel.writeInt(uiTypeId)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Android Parcelable machinery finds it; it also hosts the static lookup
     * helpers.
     */
    companion object CREATOR : Parcelable.Creator<ShowerProduct> {
        override fun createFromParcel(parcel: Parcel): ShowerProduct {
            return ShowerProduct(parcel)
        }

        override fun newArray(size: Int): Array<ShowerProduct?> {
            return arrayOfNulls(size)
        }

        /**
         * True only for 43, 44, 57, 60, 63, 75 and 76; for example 42 gives false.
         */
        fun isBathFillType(productType: Int): Boolean {
            when (productType) {
                43,
                44,
                57,
                60,
                63,
                75,
                76 -> return true
                else -> return false
            }
        }

        /**
         * Unlisted outlet types, for example 40, return 0 rather than a drawable id.
         */
        fun getOutletSetupDrawable(outletType: Int): Int {
            when (outletType) {
                1 -> return R.drawable.outlet_setup_handshower
                31, 32, 33, 34, 35, 36, 37, 38, 39 -> return R.drawable.outlet_setup_shower
                21, 22, 23 -> return R.drawable.outlet_setup_bath
                11, 12, 61, 62 -> return R.drawable.outlet_setup_shower
                51, 52, 53 -> return R.drawable.outlet_setup_shower
            }
            return 0
        }

        /**
         * Only 1, 31 and 21 to 23 get descriptive labels. The other listed types give "N/A", and
         * any unlisted type gives "Unconfigured".
         */
        fun getOutletLabel(outletType: Int): String {
            when (outletType) {
                1 -> return "Hand Shower"
                31 -> return "Overhead"
                32, 33, 34, 35, 36, 37, 38, 39 -> return "N/A"
                21, 22, 23 -> return "Bath Filler"
                11, 12, 61, 62 -> return "N/A"
                51, 52, 53 -> return "N/A"
            }
            return "Unconfigured"
        }

        fun getOutletDrawable(outletType: Int): Int {
            when (outletType) {
                31, 32, 33, 34, 35, 36, 37, 38, 39 -> return R.drawable.overhead_shower
                21, 22, 23 -> return R.drawable.bath
                11, 12, 61, 62 -> return R.drawable.overhead_shower
                1 -> return R.drawable.handshower
                51, 52, 53 -> return R.drawable.overhead_shower
            }
            return 0
        }

        /**
         * Matches the whole string exactly, so null, a different case or an extra suffix gives
         * "UNKNOWN".
         */
        fun getModeName(code: String?): String {
            if(code == "N86Sa"){
                return "Mira Mode Single Shower";
            }else if(code == "N86Sb"){
                return "Mira Mode Single Bathfill";
            }else if(code == "N86Sc"){
                return "Mira Mode Dual Shower";
            }else if(code == "N86Sd"){
                return "Mira Mode Bath Shower";
            }else
            return "UNKNOWN";
        }

        /**
         * Types 41 to 44 read localized strings, and for these !! throws if
         * ApplicationController.context is null. Every other type, including 73 to 76, gets the
         * generic names. The third entry is "Outlet 3" in every branch.
         */
        fun getOutletNames(productType: Int): ArrayList<String> {

            when (productType) {
                41 -> return arrayListOf(ApplicationController.context!!.getString(R.string.shower), "Outlet 2", "Outlet 3")
                42 -> return arrayListOf(ApplicationController.context!!.getString(R.string.over_head), ApplicationController.context!!.getString(R.string.hand_shower), "Outlet 3")
                43 -> return arrayListOf(ApplicationController.context!!.getString(R.string.bath_fill), "Outlet 2", "Outlet 3")
                44 -> return arrayListOf(ApplicationController.context!!.getString(R.string.over_head), ApplicationController.context!!.getString(R.string.bath_fill), "Outlet 3")

            }

            return arrayListOf("Outlet 1", "Outlet 2", "Outlet 3")
        }
    }

    /**
     * Reads only its argument, not the productType field. Types 37 to 40 give an empty string,
     * while unlisted types give "UNKNOWN".
     */
    fun getTypeName(productType: Int): String {

        when (productType) {

            63,
            42,
            74 -> return "Dual Shower"
            44,
            76 -> return "Bath/Shower Mixer"
            41,
            73 -> return "Single Shower"
            81 -> return "Mira Platinum"
            43 -> return "Bathfill"
            75 -> return "Bath filler"
            37, 38, 39, 40 -> return ""

        }

        return "UNKNOWN"
    }

    /**
     * The four codes map to 41, 43, 42 and 44 in that order; null or any other code gives 0.
     */
    fun typeFromCode(code: String?): Int {

        if (code == "N86Sa") {
            return 41
        }
        if (code == "N86Sb") {
            return 43
        }

        if (code == "N86Sc") {
            return 42
        }

        if (code == "N86Sd") {
            return 44
        }

        return 0
    }

    /**
     * "N86Sa" and "N86Sb" give 1, "N86Sc" and "N86Sd" give 2, and anything else gives 0.
     */
    fun outletTypeForCode(code: String?): Int {

        if (code == "N86Sa") {
            return 1
        }
        if (code == "N86Sb") {
            return 1
        }

        if (code == "N86Sc") {
            return 2
        }

        if (code == "N86Sd") {
            return 2
        }

        return 0
    }

    // Keeps the part between the 5-character prefix and the first ':'.
    fun parseCode(offset: Int, completeCode: String?) {
        // Only offset 1 changes code. completeCode must be non-null and hold ':' at index 5 or
        // later, or substring throws. For example, "ABCDExyz:1" sets code to "xyz".
        if (offset == 1){
            this.code = completeCode!!.substring(5, completeCode.indexOf(":"));
        }
    }
}
