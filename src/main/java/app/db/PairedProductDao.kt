/*
 * Stores and reads paired shower valves in the encrypted PairedProducts table. Each row becomes a
 * ValveDevice with a nested ShowerProduct, ProductFamily and DeviceInfo, and a ValveDevice is
 * turned back into a row. Reads go through readProduct and writes through toContentValues, so the
 * two must agree on column names and encodings. Most lookups and updates are scoped to the
 * signed-in user's id, read as JSON from the preference store, while a few match on address alone.
 * Removing a product also clears its per-outlet preference keys once no row for that address and
 * user remains.
 */
package app.db

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import app.account.UserProfile
import app.analytics2.DatabaseHelper
import app.analytics2.DbPreferenceStore
import demo.PairedProductCloudSource
import app.logging.AppLogger
import app.product.DeviceInfo
import app.product.OutletCommands
import app.product.ProductFamily
import app.product.ShowerProduct
import app.product.ValveDevice
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase

class PairedProductDao(context: Context) {

    /**
     * Null if DatabaseHelper supplies no database; every method here dereferences it with !!, so
     * each call throws unless the database opened.
     */
    private val database: SQLiteDatabase?

    init {
        database = DatabaseHelper.getDatabase(context)
    }

    /**
     * Builds a ValveDevice from the cursor's current row without moving the cursor; callers do the
     * iteration and closing. Range is suppressed because getColumnIndex can return -1, so every
     * column named here is expected to be present in the queried row.
     */
    @SuppressLint("Range")
    private fun readProduct(cursor: Cursor): ValveDevice {
        val product = ValveDevice()
        product.tenantId = cursor.getString(cursor.getColumnIndex("tenant_id"))
        product.address = cursor.getString(cursor.getColumnIndex("address"))
        product.serviceUuids = cursor.getString(cursor.getColumnIndex("service_uuid"))
        product.fullName = cursor.getString(cursor.getColumnIndex("full_name"))
        product.serialNumber = cursor.getString(cursor.getColumnIndex("serial_number"))
        product.valveName = cursor.getString(cursor.getColumnIndex("valve_name"))
        product.key = cursor.getInt(cursor.getColumnIndex("key"))
        product.slotIndex = cursor.getInt(cursor.getColumnIndex("slot_index"))
        product.setOutletIndex(cursor.getInt(cursor.getColumnIndex("outlet_number")))

        val productType = ShowerProduct()
        productType.productType = cursor.getInt(cursor.getColumnIndex("product_type"))
        productType.valveTypeId = cursor.getInt(cursor.getColumnIndex("valve_type_id"))
        productType.uiTypeId = cursor.getInt(cursor.getColumnIndex("ui_type_id"))
        productType.code = cursor.getString(cursor.getColumnIndex("code"))

        product.type = productType

        val productFamily = ProductFamily()
        // product_family is read as text and parsed, so it must hold integer text such as "1";
        // null or non-numeric text throws here.
        productFamily.familyCode = cursor.getString(cursor.getColumnIndex("product_family")).toInt()

        product.family = productFamily

        // Family 1 derives its valve and UI type from the product code
        if (product.family!!.familyCode == 1) {
            // For family 1 this replaces the stored valve_type_id and ui_type_id with values
            // derived from code, so values written by updateValveType are not what a reload
            // returns for that family.
            product.type!!.valveTypeId = productType.typeFromCode(product.type!!.code)
            product.type!!.uiTypeId = productType.typeFromCode(product.type!!.code)
        }

        val deviceInfo = DeviceInfo()
        // toContentValues writes these flags as Booleans, which are stored as integers and read
        // back as the text "1" or "0". Only "1" sets a flag; anything else, null included, leaves
        // DeviceInfo's default.
        val isBleAvailable = cursor.getString(cursor.getColumnIndex("isBleAvailable"))
        if (isBleAvailable == "1") {
            deviceInfo.isBleAvailable = true
        }

        val isWiFiAvailable = cursor.getString(cursor.getColumnIndex("isWiFiAvailable"))
        if (isWiFiAvailable == "1") {
            deviceInfo.isWiFiAvailable = true
        }

        val isOwner = cursor.getString(cursor.getColumnIndex("isOwner"))
        if (isOwner == "1") {
            deviceInfo.isOwner = true
        }

        val isLocationShared = cursor.getString(cursor.getColumnIndex("isLocationShared"))
        if (isLocationShared == "1") {
            deviceInfo.isLocationShared = true
        }

        val isUsageShared = cursor.getString(cursor.getColumnIndex("isUsageShared"))
        if (isUsageShared == "1") {
            deviceInfo.isUsageShared = true
        }

        deviceInfo.logicalName = cursor.getString(cursor.getColumnIndex("logical_name"))
        deviceInfo.deviceId = cursor.getString(cursor.getColumnIndex("device_id"))

        product.info = deviceInfo

        return product
    }

    /**
     * Parses the profile stored under "user_info" with Gson; its id is the value that
     * tenant-scoped queries and updates compare with tenant_id.
     */
    private fun getUserInfo(): UserProfile {
        val gson = Gson()
        val context = ApplicationController.getContext()

        val userInfoStr = DbPreferenceStore.getString(context, "user_info", "")
        return gson.fromJson(userInfoStr, UserProfile::class.java)
    }

    /**
     * Returns the rows of every tenant, with no filtering or ordering.
     */
    fun getAllProducts(): ArrayList<ValveDevice> {
        val products = ArrayList<ValveDevice>()
        val cursor = database!!.query("PairedProducts", null, null, null, null, null, null, null)
        cursor.use {
            while (cursor.moveToNext()) {
                val product = readProduct(cursor)
                products.add(product)
            }
        }

        return products
    }

    /**
     * Matches both the address and the current user's id. If several rows match, the loop
     * overwrites product, so the last row read wins; with no match the result is null.
     */
    fun getProductByAddress(address: String?): ValveDevice? {

        val userProfile: UserProfile = getUserInfo()
        val selectionArgs = arrayOf(address, userProfile.id)

        var product: ValveDevice? = null

        val cursor = database!!.query("PairedProducts", null, "address =? AND tenant_id =?", selectionArgs, null, null, null, null)

        cursor.use {
            while (cursor.moveToNext()) {
                product = readProduct(cursor)
            }
        }

        return product
    }

    /**
     * Unlike getProductByAddress, this ignores tenant and returns every user's row for the
     * address; isProductPaired filters the result itself.
     */
    fun getProductsByAddress(address: String?): ArrayList<ValveDevice> {
        val products = ArrayList<ValveDevice>()

        val selectionArgs = arrayOf(address)

        val cursor = database!!.query("PairedProducts", null, "address =?", selectionArgs, null, null, null, null)
        cursor.use {
            while (cursor.moveToNext()) {
                val product = readProduct(cursor)
                products.add(product)
            }
        }

        return products
    }

    fun getProductsByTenant(tenantId: String): ArrayList<ValveDevice> {
        val products: ArrayList<ValveDevice>

        // In demonstration mode the table is skipped, and the cloud source's visible products are
        // returned without applying tenantId.
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            val cloudProductSource = PairedProductCloudSource(ApplicationController.getContext())
            products = cloudProductSource.getVisibleProducts()
        } else {
            products = ArrayList<ValveDevice>()
            // Reads the whole table and filters in Kotlin, so cost grows with all stored rows, not
            // just this tenant's.
            val cursor = database!!.query("PairedProducts", null, null, null, null, null, null, null)
            cursor.use {
                while (cursor.moveToNext()) {
                    val product = readProduct(cursor)
                    // Only rows whose stored tenant equals tenantId exactly are kept.
                    if (product.tenantId == tenantId) {
                        products.add(product)
                    }
                }
            }
        }

        return products
    }

    /**
     * Inverse of readProduct, plus isDeleted, which readProduct does not read back. type, family
     * and info must be non-null or the !! throws. tenant_id is taken from the product, not from
     * the current profile.
     */
    private fun toContentValues(product: ValveDevice): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("address", product.address)
        contentValues.put("service_uuid", product.serviceUuids)
        contentValues.put("product_type", product.type!!.productType)
        contentValues.put("product_family", product.family!!.familyCode)
        contentValues.put("full_name", product.fullName)
        contentValues.put("code", product.type!!.code)
        contentValues.put("serial_number", product.serialNumber)
        contentValues.put("valve_name", product.valveName)
        contentValues.put("key", product.key)
        contentValues.put("slot_index", product.slotIndex)
        contentValues.put("outlet_number", product.getOutletIndex())
        contentValues.put("isDeleted", product.deleted)
        contentValues.put("valve_type_id", product.type!!.valveTypeId)
        contentValues.put("ui_type_id", product.type!!.uiTypeId)
        contentValues.put("isBleAvailable", product.info!!.isBleAvailable)
        contentValues.put("isWiFiAvailable", product.info!!.isWiFiAvailable)
        contentValues.put("isOwner", product.info!!.isOwner)
        contentValues.put("logical_name", product.info!!.logicalName)
        contentValues.put("isUsageShared", product.info!!.isUsageShared)
        contentValues.put("isLocationShared", product.info!!.isLocationShared)
        contentValues.put("device_id", product.info!!.deviceId)
        contentValues.put("tenant_id", product.tenantId)

        return contentValues
    }

    fun insertProduct(product: ValveDevice): Long {
        // With CONFLICT_REPLACE, a row that clashes with a table constraint is deleted and this
        // one inserted, so pairing again overwrites instead of failing. The returned row id is -1
        // on error.
        val id = database!!.insertWithOnConflict("PairedProducts", null, toContentValues(product),
                SQLiteDatabase.CONFLICT_REPLACE)

        AppLogger.getInstance().verbose("Inserted product: $id")
        return id
    }

    /**
     * Requires an exact match on both address and tenant, as getProductsByTenant does for the
     * tenant. The loop keeps going after a match, so each matching row is logged.
     */
    fun isProductPaired(deviceAddress: String, tenantId: String): Boolean {
        var isPaired = false
        val products = getProductsByAddress(deviceAddress)

        for(product in products) {
            if (product != null && product.address == deviceAddress && product.tenantId == tenantId) {
                isPaired = true
                AppLogger.getInstance().warn("Paired ADDRESS: ${product.address}")
            }
        }

        return isPaired
    }

    /**
     * Clears per-outlet settings only when getProductByAddress finds no row for this address and
     * the current user, so it has to run after that row is deleted.
     */
    private fun removeProductPreferences(product: ValveDevice) {
        val productDb = getProductByAddress(product.address)
        if (productDb == null) {
            AppLogger.getInstance().warn("Inside  removeProductDbPreference")

            // The range is inclusive. An outlet index of 2 removes suffixes 0, 1 and 2, six keys
            // each, for 18 removals in all.
            for (i in 0..product.getOutletIndex()) {
                DbPreferenceStore.remove(ApplicationController.getContext(), product.address + "_" + i)
                DbPreferenceStore.remove(ApplicationController.getContext(), product.address + "_TEMPERATURE_MAX_" + i)
                DbPreferenceStore.remove(ApplicationController.getContext(), product.address + "_TEMPERATURE_MIN_" + i)
                DbPreferenceStore.remove(ApplicationController.getContext(), product.address + "_FLOW_RATE_MAX_" + i)
                DbPreferenceStore.remove(ApplicationController.getContext(), product.address + "_FLOW_RATE_MIN_" + i)
                DbPreferenceStore.remove(ApplicationController.getContext(), product.address + "_OUTLET_TYPE_" + i)
            }
        }
    }

    fun removeProduct(address: String?) {
        if (address != null) {
            val userProfile: UserProfile = getUserInfo()

            val paramArray: Array<String?> = arrayOf(address, userProfile.id)

            // Read before the delete so that the outlet index is still available for clearing
            // preferences afterwards.
            val product = getProductByAddress(address)

            // Deletes only the current user's row; rows for the same address under other tenants
            // stay, and removeProductPreferences then looks only at the current user.
            database!!.delete("PairedProducts", "address =? AND tenant_id =?", paramArray)

            if (product != null) {
                removeProductPreferences(product)
            }
        }
    }

    fun updateValveName(address: String, valveName: String?) {
        val cv = ContentValues()

        val selectionArgs = arrayOf(address)
        cv.put("valve_name", valveName)

        // Matches on address only, so the name changes on the rows of every tenant for this
        // device.
        database!!.update("PairedProducts", cv, "address =?", selectionArgs)
    }

    fun updateOutletNumber(address: String, outletNumber: Int) {

        val userProfile: UserProfile = getUserInfo()

        val cv = ContentValues()

        val paramArray: Array<String?> = arrayOf(address, userProfile.id)
        cv.put("outlet_number", outletNumber)

        database!!.update("PairedProducts", cv, "address =? AND tenant_id=?", paramArray)
    }

    fun updateOwner(owner: Boolean, address: String?) {

        val userProfile: UserProfile = getUserInfo()

        val cv = ContentValues()

        val paramArray: Array<String?> = arrayOf(address, userProfile.id)
        cv.put("isOwner", owner)

        database!!.update("PairedProducts", cv, "address =? AND tenant_id=?", paramArray)
    }

    fun updateDeviceInfo(isOwner: Boolean, isWiFiAvailable: Boolean, address: String?, logicalName: String, deviceId: String) {

        val userProfile: UserProfile = getUserInfo()

        val cv = ContentValues()

        val paramArray: Array<String?> = arrayOf(address, userProfile.id)
        // isBleAvailable is always written as true, whatever the other arguments are.
        cv.put("isBleAvailable", true)
        cv.put("isWiFiAvailable", isWiFiAvailable)
        cv.put("isOwner", isOwner)
        cv.put("logical_name", logicalName)
        cv.put("device_id", deviceId)

        database!!.update("PairedProducts", cv, "address =? AND tenant_id=?", paramArray)
    }

    fun updateWifiAvailable(isWiFiAvailable: Boolean, address: String?) {

        val userProfile: UserProfile = getUserInfo()

        val cv = ContentValues()

        val paramArray: Array<String?> = arrayOf(address, userProfile.id)
        cv.put("isBleAvailable", true)
        cv.put("isWiFiAvailable", isWiFiAvailable)

        database!!.update("PairedProducts", cv, "address =? AND tenant_id=?", paramArray)
    }

    fun updateSerialNumber(serialNumber: String, address: String) {

        AppLogger.getInstance().verbose("*********** updateSerialNumber : $serialNumber")

        val userProfile: UserProfile = getUserInfo()

        val cv = ContentValues()

        val paramArray: Array<String?> = arrayOf(address, userProfile.id)
        cv.put("serial_number", serialNumber)

        database!!.update("PairedProducts", cv, "address =? AND tenant_id=?", paramArray)
    }

    fun updateSharing(isLocationShared: Boolean, isUsageShared: Boolean, address: String?) {

        val userProfile: UserProfile = getUserInfo()

        val cv = ContentValues()

        val paramArray: Array<String?> = arrayOf(address, userProfile.id)
        cv.put("isLocationShared", isLocationShared)
        cv.put("isUsageShared", isUsageShared)

        database!!.update("PairedProducts", cv, "address =? AND tenant_id=?", paramArray)
    }

    fun updateTenantId(tenantId: String, address: String) {

        AppLogger.getInstance().verbose("*********** updateTenantId : $tenantId")

        val contentValues = ContentValues()

        val paramArray: Array<String> = arrayOf(address)
        contentValues.put("tenant_id", tenantId)

        // Matches on address alone, so every row for this device is moved to the new tenant.
        database!!.update("PairedProducts", contentValues, "address =?", paramArray)
    }

    fun updateValveType(address: String, valveId: Int, uiId: Int) {
        val userProfile: UserProfile = getUserInfo()

        val contentValues = ContentValues()
        val paramArray: Array<String?> = arrayOf(address, userProfile.id)
        contentValues.put("valve_type_id", valveId)
        // A uiId of 0 leaves ui_type_id as stored; for example, updateValveType(a, 5, 0) writes
        // only valve_type_id = 5.
        if (uiId != 0) {
            contentValues.put("ui_type_id", uiId)
        }

        database!!.update("PairedProducts", contentValues, "address =? AND tenant_id=?", paramArray)
    }
}
