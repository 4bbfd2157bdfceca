/*
 * Stores paired valve devices in the encrypted SQLCipher table "favouriteProducts" and maps rows
 * to and from ValveDevice objects. Reads go through toProduct, which rebuilds each device with its
 * ShowerProduct type, ProductFamily and DeviceInfo, and writes go through toContentValues. The
 * current tenant comes from a user profile stored as JSON in DbPreferenceStore. Address lookups,
 * favourite updates and deletes are limited to that tenant. Deleting a product also clears its
 * per-outlet preference keys, and that cleanup has to run while the row still exists. In
 * demonstration mode the tenant listing comes from PairedProductCloudSource instead of the table.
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

class FavouriteProductDao(context: Context) {

    /**
     * Obtained once per DAO instance, and every public method dereferences it with !!, so a null
     * database makes each call throw NullPointerException.
     */
    private val database: SQLiteDatabase? = DatabaseHelper.getDatabase(context)

    private fun loadUserInfo(): UserProfile? {
        // Parses the stored "user_info" JSON into a UserProfile. Callers use its id as the tenant
        // filter and apply !!, so a missing or unparsable profile makes those calls throw.
        val s = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "user_info",
            ""
        )
        return Gson().fromJson(s, UserProfile::class.java)
    }


    companion object {

    }

    /**
     * Builds a ValveDevice from the cursor's current row without moving the cursor. Boolean
     * columns are compared with the string "1" because ContentValues stores Kotlin Booleans as the
     * integers 1 or 0. Any other value, including null, leaves the flag false.
     */
    @SuppressLint("Range")
    private fun toProduct(cursor: Cursor): ValveDevice {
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
        // product_family is written as an Int but read back as text and parsed, so "2" becomes
        // family code 2. A null or non-numeric value throws here.
        productFamily.familyCode = cursor.getString(cursor.getColumnIndex("product_family")).toInt()
        product.family = productFamily
        // Family 1 products derive their valve and UI type ids from the product code (41 to 44)
        if (product.family!!.familyCode == 1) {
            // The code-derived ids overwrite the valve_type_id and ui_type_id values read above,
            // so for family 1 the stored columns are never used.
            product.type!!.valveTypeId =
                productType.typeFromCode(product.type!!.code)
            product.type!!.uiTypeId =
                productType.typeFromCode(product.type!!.code)
        }

        val deviceInfo = DeviceInfo()
        if (cursor.getString(cursor.getColumnIndex("isBleAvailable")) == "1") {
            deviceInfo.isBleAvailable = true
        }
        if (cursor.getString(cursor.getColumnIndex("isWiFiAvailable")) == "1") {
            deviceInfo.isWiFiAvailable = true

        }
        if (cursor.getString(cursor.getColumnIndex("isOwner")) == "1") {
            deviceInfo.isOwner = true
        }
        if (cursor.getString(cursor.getColumnIndex("isLocationShared")) == "1") {
            deviceInfo.isLocationShared = true
        }
        if (cursor.getString(cursor.getColumnIndex("isUsageShared")) == "1") {
            deviceInfo.isUsageShared = true
        }
        deviceInfo.logicalName = cursor.getString(cursor.getColumnIndex("logical_name"))
        deviceInfo.deviceId = cursor.getString(cursor.getColumnIndex("device_id"))
        // isFavourite maps onto flagged, which is the flag getFavouriteProducts filters on.
        if (cursor.getString(cursor.getColumnIndex("isFavourite")) == "1") {
            product.flagged = true
        }
        product.info = deviceInfo

        return product
    }

    /**
     * Reads the whole table and filters in memory rather than in SQL. A row with a null tenant_id
     * compares as "", so an empty tenantId argument matches such rows. For example, with tenant
     * "a1" and rows (a1, favourite), (a1, not favourite) and (b2, favourite), only the first row
     * is returned.
     */
    fun getFavouriteProducts(tenantId: String): ArrayList<ValveDevice> {
        val products = ArrayList<ValveDevice>()
        return database!!.query(
            "favouriteProducts",
            null,
            null,
            null,
            null,
            null,
            null,
            null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                val tempProduct = toProduct(cursor)
                // This is an exact match on the tenant id.
                if (tempProduct.tenantId.orEmpty() == tenantId && tempProduct.flagged) {
                    products.add(tempProduct)
                }
            }
            // The list is the result of use, so the cursor is closed before the list is returned.
            products
        }
    }

    /**
     * Matches on both the address and the logged-in user's tenant id. If several rows match, the
     * loop keeps the last one, and if none match the result is null.
     */
    fun findProductByAddress(productAddress: String?): ValveDevice? {
        val userInfo = loadUserInfo()!!
        var temp: ValveDevice? = null
        database!!.query(
            "favouriteProducts",
            null,
            "address =? AND tenant_id =?",
            arrayOf(productAddress, userInfo.id),
            null,
            null,
            null,
            null
        ).use { cursor ->
            while (cursor.moveToNext()) {
                temp = toProduct(cursor)
            }
        }
        return temp
    }

    fun getProductsForTenant(tenantId: String): ArrayList<ValveDevice> {

        // Only the exact string "TRUE" turns on demonstration mode. In that mode tenantId is
        // ignored and the table is not read at all.
        return if (OutletCommands.getDemonstrationMode() == "TRUE") {
            PairedProductCloudSource(ApplicationController.getContext()).getVisibleProducts()
        } else {
            val products = ArrayList<ValveDevice>()
            database!!.query(
                "favouriteProducts",
                null,
                null,
                null,
                null,
                null,
                null,
                null
            ).use { cursor ->
                while (cursor.moveToNext()) {
                    val tempProduct = toProduct(cursor)
                    // This uses the same tenant match as getFavouriteProducts, but without the
                    // favourite filter.
                    if (tempProduct.tenantId.orEmpty() == tenantId) {
                        products.add(tempProduct)
                    }
                }

            }
            // Returns from the function directly with the rows for this tenant, whether or not
            // they are favourites.
            return products
        }
    }

    /**
     * Uses the same column names that toProduct reads. type, family and info must be non-null or
     * the !! calls throw. isDeleted is written here but toProduct never reads it back.
     */
    private fun toContentValues(valveDevice: ValveDevice): ContentValues {
        val values = ContentValues()
        values.put("address", valveDevice.address)
        values.put("service_uuid", valveDevice.serviceUuids)
        values.put("product_type", valveDevice.type!!.productType)
        values.put("product_family", valveDevice.family!!.familyCode)
        values.put("full_name", valveDevice.fullName)
        values.put("code", valveDevice.type!!.code)
        values.put("serial_number", valveDevice.serialNumber)
        values.put("valve_name", valveDevice.valveName)
        values.put("key", valveDevice.key)
        values.put("slot_index", valveDevice.slotIndex)
        values.put("outlet_number", valveDevice.getOutletIndex())
        values.put("isDeleted", valveDevice.deleted)
        values.put("valve_type_id", valveDevice.type!!.valveTypeId)
        values.put("ui_type_id", valveDevice.type!!.uiTypeId)
        values.put("isBleAvailable", valveDevice.info!!.isBleAvailable)
        values.put("isWiFiAvailable", valveDevice.info!!.isWiFiAvailable)
        values.put("isOwner", valveDevice.info!!.isOwner)
        values.put("logical_name", valveDevice.info!!.logicalName)
        values.put("isUsageShared", valveDevice.info!!.isUsageShared)
        values.put("isLocationShared", valveDevice.info!!.isLocationShared)
        values.put("device_id", valveDevice.info!!.deviceId)
        values.put("tenant_id", valveDevice.tenantId)
        values.put("tenant_id", valveDevice.tenantId)
        values.put("isFavourite", valveDevice.flagged)
        return values
    }

    fun insertProduct(valveDevice: ValveDevice): Long {
        // With CONFLICT_REPLACE, any existing row that breaks a unique constraint on the table is
        // removed and replaced by this one. The returned row id is -1 if the insert fails.
        val id = database!!.insertWithOnConflict(
            "favouriteProducts",
            null, toContentValues(valveDevice), SQLiteDatabase.CONFLICT_REPLACE
        )
        AppLogger.verbose("Inserted product: " + id)
        return id
    }

    /**
     * A null address does nothing. Otherwise the row is deleted only for the logged-in user's
     * tenant.
     */
    fun deleteProduct(productAddress: String?) {
        if (productAddress != null) {
            var tenantId: String? = null
            val device: ValveDevice? = findProductByAddress(productAddress)
            tenantId = loadUserInfo()!!.id
            // This must run before the delete below. removeProductPreferences looks the row up
            // again and returns without clearing anything once the row is gone.
            removeProductPreferences(device)
            database!!.delete(
                "favouriteProducts",
                "address =? AND tenant_id =?",
                arrayOf(productAddress, tenantId)
            )
        }
    }

    // Clears the per-outlet preferences stored under the product address
    private fun removeProductPreferences(device: ValveDevice?) {
        val address = device?.address
        if (device == null || address == null) return
        // Repeats the tenant-scoped lookup, so preferences are cleared only while the current
        // tenant still owns a row for this address.
        if (findProductByAddress(address) == null) {
            return
        }
        removeProductDbPreference(address, device.getOutletIndex())
    }

    /**
     * The loop includes totalOutlets itself. A device whose outlet index is 2 therefore clears
     * suffixes 0, 1 and 2, with six keys each and eighteen in all. The keys take forms such as
     * address_j and address_TEMPERATURE_MAX_j.
     */
    private fun removeProductDbPreference(address: String, totalOutlets: Int) {
        AppLogger.warn("Inside  removeProductDbPreference")
        for (j in 0..totalOutlets) {
            val context = ApplicationController.getContext()
            val value: String = address + "_" + j
            DbPreferenceStore.remove(context, value)
            DbPreferenceStore.remove(
                ApplicationController.getContext(),
                "$address" + "_" + "TEMPERATURE_MAX_" + j
            )
            DbPreferenceStore.remove(
                ApplicationController.getContext(),
                "$address" + "_" + "TEMPERATURE_MIN_" + j
            )
            DbPreferenceStore.remove(
                ApplicationController.getContext(),
                "$address" + "_" + "FLOW_RATE_MAX_" + j
            )
            DbPreferenceStore.remove(
                ApplicationController.getContext(),
                "$address" + "_" + "FLOW_RATE_MIN_" + j
            )
            DbPreferenceStore.remove(
                ApplicationController.getContext(),
                address + "_OUTLET_TYPE_" + j
            )
        }
    }

    /**
     * Changes only the isFavourite column of the current tenant's row for this address. If no row
     * matches, nothing is updated.
     */
    fun setFavourite(isFavourite: Boolean, deviceAddress: String?) {
        val tenantId = loadUserInfo()!!.id
        val values = ContentValues()
        values.put("isFavourite", isFavourite)
        database!!.update(
            "favouriteProducts",
            values,
            "address =? AND tenant_id=?",
            arrayOf(deviceAddress, tenantId)
        )
    }

    /**
     * Sets valve_name and logical_name to the same name. The filter is on address alone, so rows
     * with that address are renamed under every tenant.
     */
    fun renameProduct(productName: String, deviceAddress: String?) {
        val values = ContentValues()
        values.put("valve_name", productName)
        values.put("logical_name", productName)
        database!!.update(
            "favouriteProducts",
            values,
            "address =?",
            arrayOf(deviceAddress)
        )
    }

}
