/*
 * Maintains the demo_paired_product table. It seeds the table from DefaultPairedProductDao, reads
 * rows back as ValveDevice objects, soft-deletes or renames rows by address, and can empty the
 * table. Writes go through toContentValues and reads through readProduct, which share the same
 * column names, so a product keeps its fields on a round trip. Booleans are stored as 1 or 0 and
 * read back by comparing text to "1". Every method relies on the database DatabaseHelper returned
 * at construction and throws if that was null.
 */
package demo

import android.content.ContentValues
import android.content.Context
import app.analytics2.DatabaseHelper
import app.logging.AppLogger
import app.product.DeviceInfo
import app.product.ProductFamily
import app.product.ShowerProduct
import app.product.ValveDevice
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase

/**
 * context is kept so copyDefaultsToDemo can open a DefaultPairedProductDao when it is called.
 */
class PairedProductCloudSource(private val context: Context) {

    private val db: SQLiteDatabase? =
        DatabaseHelper
            .getDatabase(context)

    // Private helper: single insert
    private fun insertProduct(product: ValveDevice) {

        val cv = toContentValues(product)
        // The returned row id is only logged. A failed insert gives -1, and the caller's loop
        // carries on.
        val rowId = db!!
            .insertWithOnConflict(
                "demo_paired_product",
                null,
                cv,
                5
            )
        AppLogger
            .instance
            .verbose("Inserted product: $rowId")
    }

    // Map model to ContentValues
    private fun toContentValues(product: ValveDevice): ContentValues =
        ContentValues().apply {
            put("address", product.address)
            put("service_uuid", product.serviceUuids)
            // type, family and info are dereferenced with !!, so a product lacking any of them
            // throws here before anything is written.
            put("product_type", product.type!!.productType)
            put(
                "product_family",
                product.family!!.familyCode
            )
            put("full_name", product.fullName)
            put("code", product.type!!.code)
            put("serial_number", product.serialNumber)
            put("valve_name", product.valveName)
            put("key", product.key)
            put("slot_index", product.slotIndex)
            put("outlet_number", product.getOutletIndex())
            // DefaultPairedProductDao never sets deleted, so seeded rows carry whatever
            // ValveDevice holds by default.
            put("isDeleted", product.deleted)
            put("valve_type_id", product.type!!.valveTypeId)
            put("ui_type_id", product.type!!.uiTypeId)

            // flags
            put("isBleAvailable", product.info!!.isBleAvailable)
            put("isWiFiAvailable", product.info!!.isWiFiAvailable)
            put("isOwner", product.info!!.isOwner)
            put("logical_name", product.info!!.logicalName)
            put("isUsageShared", product.info!!.isUsageShared)
            put("isLocationShared", product.info!!.isLocationShared)
            put("device_id", product.info!!.deviceId)
        }

    // Clear all records
    fun clearAll() {
        // Removes every row, soft-deleted ones included. The count that delete returns is
        // discarded.
        db!!.delete(
            "demo_paired_product",
            null,
            null
        )
    }

    // Soft-delete by address
    fun markDeleted(address: String) {
        // Only isDeleted changes, so the row can still be found through findByAddress but drops
        // out of getVisibleProducts. An unknown address updates zero rows without error.
        val cv = ContentValues().apply {
            put("isDeleted", true)
        }
        db!!.update(
            "demo_paired_product",
            cv,
            "address =?",
            arrayOf(address)
        )
    }

    // Lookup single product; the last matching row wins
    fun findByAddress(address: String): ValveDevice? {
        // Stays null when no row matches. A soft-deleted row is still returned, with deleted set
        // to true.
        var product: ValveDevice? = null
        db!!.query(
            "demo_paired_product",
            null,
            "address =?",
            arrayOf(address),
            null,
            null,
            null,
            null
        ).use { c ->
            while (c.moveToNext()) product = readProduct(c)
        }
        return product
    }

    // Return all non-soft-deleted products
    fun getVisibleProducts(): ArrayList<ValveDevice> {
        val list = ArrayList<ValveDevice>()
        // Deleted rows are filtered after mapping, not in the query. With row A stored as
        // isDeleted 0 and row B as 1, both are read but only A is returned.
        db!!.query(
            "demo_paired_product",
            null,
            null,
            null,
            null,
            null,
            null,
            null
        ).use { c ->
            while (c.moveToNext()) {
                val product = readProduct(c)
                if (!product.deleted) list.add(product)
            }
        }
        return list
    }

    // Copy defaults from DefaultPairedProductDao
    fun copyDefaultsToDemo() {
        // Rows go in one at a time, so an exception partway through leaves the earlier inserts in
        // place. A second call inserts the defaults again under the table's conflict rules.
        val defaultDao = DefaultPairedProductDao(context)
        defaultDao.getAllProducts().forEach { insertProduct(it) }
    }

    /**
     * Uses the same column mapping as DefaultPairedProductDao.readProduct, plus isDeleted, so this
     * table needs that column as well.
     */
    private fun readProduct(c: Cursor): ValveDevice {
        val product = ValveDevice()
            .apply {
                address =
                    c.getString(
                        c.getColumnIndex("address")
                    )
                serviceUuids =
                    c.getString(
                        c.getColumnIndex("service_uuid")
                    )
                fullName =
                    c.getString(
                        c.getColumnIndex("full_name")
                    )
                serialNumber =
                    c.getString(
                        c.getColumnIndex("serial_number")
                    )
                valveName =
                    c.getString(
                        c.getColumnIndex("valve_name")
                    )
                key =
                    c.getInt(
                        c.getColumnIndex("key")
                    )
                slotIndex =
                    c.getInt(
                        c.getColumnIndex("slot_index")
                    )
                setOutletIndex(
                    c.getInt(
                        c.getColumnIndex("outlet_number")
                    )
                )
                // deleted is only ever switched to true here. Any text other than "1" leaves the
                // model default.
                if (c.getString(
                        c.getColumnIndex("isDeleted")
                    ) == "1"
                ) deleted = true
            }
        val showerProduct = ShowerProduct()
            .apply {
                productType =
                    c.getInt(
                        c.getColumnIndex("product_type")
                    )
                valveTypeId =
                    c.getInt(
                        c.getColumnIndex("valve_type_id")
                    )
                uiTypeId =
                    c.getInt(
                        c.getColumnIndex("ui_type_id")
                    )
                code =
                    c.getString(
                        c.getColumnIndex("code")
                    )
            }
        product.type = showerProduct

        val productFamily = ProductFamily()
            .apply {
                // toContentValues writes familyCode as an integer, whose text form parses back: 7
                // is read as "7" and becomes 7. A NULL would make Integer.parseInt throw.
                familyCode =
                    Integer.parseInt(
                        c.getString(
                            c.getColumnIndex(
                                "product_family"
                            )
                        )
                    )
            }
        product.family =
            productFamily

        val deviceInfo = DeviceInfo()
            .apply {
                if (c.getString(
                        c.getColumnIndex("isBleAvailable")
                    ) == "1"
                ) isBleAvailable =
                    true
                if (c.getString(
                        c.getColumnIndex("isWiFiAvailable")
                    ) == "1"
                ) isWiFiAvailable =
                    true
                if (c.getString(
                        c.getColumnIndex("isOwner")
                    ) == "1"
                ) isOwner =
                    true
                if (c.getString(
                        c.getColumnIndex(
                            "isLocationShared"
                        )
                    ) == "1"
                ) isLocationShared =
                    true
                if (c.getString(
                        c.getColumnIndex(
                            "isUsageShared"
                        )
                    ) == "1"
                ) isUsageShared =
                    true
                logicalName =
                    c.getString(
                        c.getColumnIndex("logical_name")
                    )
                deviceId =
                    c.getString(
                        c.getColumnIndex("device_id")
                    )
            }
        product.info =
            deviceInfo
        return product
    }

    // Update valve_name of the product with the given address.
    fun updateValveName(
        address: String,
        newValveName: String?
    ): Int {
        // A null newValveName stores NULL in valve_name.
        val cv = ContentValues().apply {
            put("valve_name", newValveName)
        }
        // Returns the count of rows changed: 0 for an unknown address, and more than 1 if several
        // rows share it.
        return db!!.update(
            "demo_paired_product",
            cv,
            "address =?",
            arrayOf(address)
        )
    }
}
