/*
 * Describes one Bluetooth device built from its advertised name, service UUID string and tenant
 * id, and carries it through Gson, Java serialization and Parcelable. The main constructor gets
 * the family from the UUID string and then parses the name. For family 1 it splits on ':' and lets
 * ShowerProduct decode the name. For other families it reads a hex type from fixed character
 * positions and a name or serial number after splitIndex. refreshProductInfo then repeats the
 * family step, sets outletNumber for family 1, and adds model-specific items to feature. Equality
 * and hashing use only address.
 */
package app.product

import android.bluetooth.BluetoothDevice
import android.os.Parcel
import android.os.Parcelable
import app.logging.AppLogger
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ValveDevice() : Parcelable, Serializable {

    @Transient
    private var unmodified: Boolean = false

    /**
     * The setter is renamed so it does not clash with setFlagged, which is declared further down.
     */
    @set:JvmName("flaggedAssign")
    var flagged: Boolean = false
    /**
     * Matches any name that contains at least one digit, and is sent through the parcel along with
     * the other fields.
     */
    private var serialPattern = ".*\\d.*"
    /**
     * In the fixed layout, characters 5 to 8 are the hex type, character 9 is the "#" marker, and
     * text from index 10 onward is the name or serial number.
     */
    private var splitIndex: Int = 10

    /**
     * The getters are renamed so they do not clash with the explicit getFullName-style functions
     * declared below.
     */
    @get:JvmName("fullNameValue")
    @SerializedName("fullname")
    var fullName: String? = null

    @get:JvmName("serialNumberValue")
    @SerializedName("serial_number")
    var serialNumber: String? = null

    @get:JvmName("valveNameValue") @set:JvmName("valveNameAssign")
    @SerializedName("valve_name")
    var valveName: String? = null

    @get:JvmName("addressValue") @set:JvmName("addressAssign")
    @SerializedName("address")
    var address: String? = null

    @SerializedName("serviceUUid")
    var serviceUuids: String? = null

    @SerializedName("isPaired")
    var paired: Boolean = false

    @get:JvmName("outletNumberValue")
    @SerializedName("outlet_number")
    var outletNumber: Int = 0

    @SerializedName("key")
    var key: Int = 0

    @SerializedName("slot_index")
    var slotIndex: Int = 0

    @SerializedName("isDeleted")
    var deleted: Boolean = false

    @get:JvmName("featureValue")
    @SerializedName("productFeature")
    var feature: ProductSettings? = ProductSettings()

    @get:JvmName("familyValue")
    @SerializedName("productFamily")
    var family: ProductFamily? = ProductFamily()

    @get:JvmName("typeValue") @set:JvmName("typeAssign")
    @SerializedName("productType")
    var type: ShowerProduct? = ShowerProduct()

    @get:JvmName("infoValue") @set:JvmName("infoAssign")
    @SerializedName("productInfo")
    var info: DeviceInfo? = DeviceInfo()

    @SerializedName("tenant_id")
    var tenantId: String? = null

    /**
     * Every constructor goes through this(), so key and slotIndex start at -1 unless a caller
     * overwrites them. create, for example, passes 0 for both.
     */
    init {
        key = -1
        slotIndex = -1
    }

    constructor(
        fullName: String?,
        address: String?,
        key: Int,
        slotIndex: Int,
        serviceUuids: String?,
        tenantId: String?
    ) : this() {
        this.fullName = fullName
        this.address = address
        this.key = key
        this.slotIndex = slotIndex
        this.tenantId = tenantId
        this.serviceUuids = serviceUuids
        // The family must be set before the branch below, because that branch decides how fullName
        // is parsed.
        family!!.familyCode = ProductFamily.fromServiceUuid(serviceUuids)

        if (family!!.familyValue == 1) {
            // Takes the text after the first ':' and trims it. With no ':', indexOf gives -1, so
            // the whole name is kept. A null fullName throws here.
            valveName = fullName!!.substring(fullName.indexOf(":") + 1, fullName.length).trim { it <= ' ' }
            if (valveName!!.matches(Regex(serialPattern))) {
                // Example: "Shower: SN=S123" gives the valve name "SN=S123", which contains a
                // digit. Removing "SN=" and then every "S" leaves "123".
                serialNumber = valveName!!.replace("SN=", "").replace("S", "")
            }
            // parseCode fills type.code from the name, and typeFromCode then maps that code into
            // all three type fields.
            type!!.parseCode(family!!.familyValue, fullName)
            with(type!!) {
                productType = typeFromCode(type!!.code)
                valveTypeId = typeFromCode(type!!.code)
                uiTypeId = typeFromCode(type!!.code)
            }
        } else {
            try {
                // Characters 5 to 8 are read as hex. Example: "ABCDE004A#12345" gives "004A",
                // which is 74. A non-hex type field or a name shorter than splitIndex is logged
                // and does not throw out of the constructor.
                type!!.productType = fullName!!.substring(5, splitIndex - 1).trim { it <= ' ' }.toInt(16)
                type!!.uiTypeId = fullName.substring(5, splitIndex - 1).trim { it <= ' ' }.toInt(16)
                // When the name is shorter than 10 characters, this line is never reached, because
                // the earlier substring has already thrown.
                valveName = fullName.substring(splitIndex).trim { it <= ' ' }
                // a "#" at this position marks the trailing text as a serial number
                val validSerialCheck = fullName.substring(9, splitIndex)
                // Exactly one character, at index 9, is compared with "#".
                if (validSerialCheck == "#") {
                    serialNumber = valveName
                    valveName = null
                }
            } catch (e: NumberFormatException) {
                AppLogger.instance.error(e.message)
            } catch (e: IndexOutOfBoundsException) {
                AppLogger.instance.error(e.message)
            }
        }

        // Runs the family and type step again, and for family 1 it also sets outletNumber and then
        // adds the feature items.
        refreshProductInfo()

    }

    // Callers read these both as properties and through the get functions below.
    @get:JvmName("hostAddressValue") val hostAddress: String? get() = address
    @get:JvmName("keyCodeValue") val keyCode: Int get() = key
    @get:JvmName("slotNumberValue") val slotNumber: Int get() = slotIndex
    @get:JvmName("familyInfoValue") val familyInfo: ProductFamily? get() = family
    @get:JvmName("typeValueValue") val typeValue: ShowerProduct? get() = type
    // The Java-style forms other callers use.
    fun getFullName() = fullName
    fun getSerialNumber() = serialNumber
    fun getValveName() = valveName
    fun setValveName(name: String?) { valveName = name }
    fun getAddress() = address
    fun setAddress(value: String?) { address = value }
    fun getOutletNumber() = outletNumber
    fun getFeature() = feature
    fun getFamily() = family
    fun getType() = type
    fun setType(value: ShowerProduct?) { type = value }
    fun getInfo() = info
    fun setInfo(value: DeviceInfo?) { info = value }
    val isFlagged get() = flagged
    fun setFlagged(value: Boolean) { flagged = value }
    fun setFlag(value: Boolean) { flagged = value }
    /**
     * The accessors get JVM names so they can sit next to the explicit getOutletIndex and
     * setOutletIndex, which read and write the same outletNumber.
     */
    var outletIndex: Int
        @JvmName("outletIndexValue") get() = outletNumber
        @JvmName("outletIndexAssign") set(value) { outletNumber = value }

    fun getHostAddress(): String? {
        return address
    }

    fun getKeyCode(): Int {
        return key
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. serialPattern and
     * splitIndex are restored as well, so parsing settings travel with the object.
     */
    private constructor(parcel: Parcel) : this() {
        serialPattern = parcel.readString().toString()
        fullName = parcel.readString()
        serialNumber = parcel.readString()
        valveName = parcel.readString()
        address = parcel.readString()
        key = parcel.readInt()
        slotIndex = parcel.readInt()
        serviceUuids = parcel.readString()
        // Booleans travel as one byte, and any nonzero value reads back as true.
        paired = parcel.readByte() != 0.toByte()
        outletNumber = parcel.readInt()
        deleted = parcel.readByte() != 0.toByte()
        feature = parcel.readParcelable(ProductSettings::class.java.classLoader)
        family = parcel.readParcelable(ProductFamily::class.java.classLoader)
        type = parcel.readParcelable(ShowerProduct::class.java.classLoader)
        info = parcel.readParcelable(DeviceInfo::class.java.classLoader)
        splitIndex = parcel.readInt()
        tenantId = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    fun getFamilyInfo(): ProductFamily? {
        return family
    }

    fun getTypeValue(): ShowerProduct? {
        return type
    }

    /**
     * Any change to this order must be made in the Parcel constructor too, or every later field
     * will be read into the wrong slot.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(serialPattern)
        parcel.writeString(fullName)
        parcel.writeString(serialNumber)
        parcel.writeString(valveName)
        parcel.writeString(address)
        parcel.writeInt(key)
        parcel.writeInt(slotIndex)
        parcel.writeString(serviceUuids)
        parcel.writeByte((if (paired) 1 else 0).toByte())
        parcel.writeInt(outletNumber)
        parcel.writeByte((if (deleted) 1 else 0).toByte())
        parcel.writeParcelable(feature, flags)
        parcel.writeParcelable(family, flags)
        parcel.writeParcelable(type, flags)
        parcel.writeParcelable(info, flags)
        parcel.writeInt(splitIndex)
        parcel.writeString(tenantId)
    }

    companion object CREATOR : Parcelable.Creator<ValveDevice> {

        /**
         * A null device gives a null address, and such devices then compare equal to each other in
         * equals.
         */
        fun create(
            device: BluetoothDevice?,
            fullName: String,
            parcelUuid: String,
            tenantId: String
        ): ValveDevice {
            return ValveDevice(
                fullName, device?.address, 0, 0,
                parcelUuid, tenantId
            )
        }

        override fun createFromParcel(parcel: Parcel): ValveDevice {
            return ValveDevice(parcel)
        }

        override fun newArray(size: Int): Array<ValveDevice?> {
            return arrayOfNulls(size)
        }
    }

    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            // The exact class is compared, so only instances of ValveDevice itself can be equal.
            other == null || other.javaClass != ValveDevice::class.java -> false
            else -> {
                val other2 = other as ValveDevice
                // Two devices with the same address are equal even when their names, keys or slots
                // differ.
                address == other2.address

            }
        }
    }

    /**
     * Hashes only address, which keeps hashCode consistent with equals. A null address hashes to
     * 0.
     */
    override fun hashCode(): Int {
        return address?.hashCode() ?: 0
    }

    /**
     * Requires non-null family, type and feature, and for family 1 also a non-null fullName, or a
     * NullPointerException is thrown.
     */
    private fun refreshProductInfo() {
        family!!.familyCode = ProductFamily.fromServiceUuid(serviceUuids)

        if (family!!.familyValue == 1) {
            type!!.parseCode(family!!.familyValue, fullName)
            with(type!!) {
                productType = typeFromCode(type!!.code)
                valveTypeId = typeFromCode(type!!.code)
                uiTypeId = typeFromCode(type!!.code)
            }
            // Only family 1 sets outletNumber here, and it is derived from the parsed type code.
            outletNumber = type!!.outletTypeForCode(type!!.code)
        } else {
            try {
                type!!.productType =
                    fullName!!.substring(5, splitIndex - 1).trim { it <= ' ' }.toInt(16)
                type!!.uiTypeId =
                    fullName!!.substring(5, splitIndex - 1).trim { it <= ' ' }.toInt(16)
            } catch (e: NumberFormatException) {
                // Parse failures are only printed, so type keeps whatever values it already had.
                e.printStackTrace()
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }
        // For families other than 1, valveTypeId is not assigned in this method, so the value
        // already held by type is passed.
        feature!!.addModelSpecificItems(type!!.valveTypeId)
    }

    fun getOutletIndex(): Int {
        return outletNumber
    }

    fun setOutletIndex(outletNumber: Int) {
        this.outletNumber = outletNumber
    }

    fun getSlotNumber(): Int {
        return slotIndex
    }
}
