/*
 * Reads every row of the default_paired_product table and turns each into a ValveDevice with a
 * nested ShowerProduct, ProductFamily and DeviceInfo. The database comes from DatabaseHelper.
 * getAllProducts drives a cursor over the whole table and hands each row to readProduct, which
 * looks up every column by name. The DAO only reads, and it keeps no state beyond the database
 * reference taken at construction. PairedProductCloudSource calls getAllProducts to seed its demo
 * table.
 */
package demo

import android.content.Context
import app.analytics2.DatabaseHelper
import app.product.DeviceInfo
import app.product.ProductFamily
import app.product.ShowerProduct
import app.product.ValveDevice
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase

/**
 * The database is fetched once at construction. A null result is kept and only fails when
 * getAllProducts runs.
 */
class DefaultPairedProductDao(context: Context) {

    // 1. Shared DB instance
    private val database: SQLiteDatabase? =
        DatabaseHelper
            .getDatabase(context)

    // 2. Read every row from default table
    fun getAllProducts(): ArrayList<ValveDevice> {
        // Rows are appended in cursor order, and the query requests no ordering.
        val list = ArrayList<ValveDevice>()
        // Throws if DatabaseHelper gave no database. An empty table yields an empty list, and use
        // closes the cursor even if mapping a row throws.
        database!!
            .query(
                "default_paired_product",
                null,
                null,
                null,
                null,
                null,
                null,
                null
            )
            .use { cursor ->
                while (cursor.moveToNext()) {
                    list
                        .add(
                            readProduct(cursor)
                        )
                }
            }
        return list
    }

    // 3. Map cursor to ValveDevice model
    private fun readProduct(cursor: Cursor): ValveDevice {
        // Each column is looked up by name on every row. getColumnIndex yields -1 for an absent
        // column, so the table is expected to hold all the names read here.
        val valveDevice = ValveDevice()
            .apply {
                address =
                    cursor.getString(
                        cursor.getColumnIndex(
                            "address"
                        )
                    )
                serviceUuids =
                    cursor.getString(
                        cursor.getColumnIndex(
                            "service_uuid"
                        )
                    )
                fullName =
                    cursor.getString(
                        cursor.getColumnIndex(
                            "full_name"
                        )
                    )
                serialNumber =
                    cursor.getString(
                        cursor.getColumnIndex(
                            "serial_number"
                        )
                    )
                valveName =
                    cursor.getString(
                        cursor.getColumnIndex(
                            "valve_name"
                        )
                    )
                key =
                    cursor.getInt(
                        cursor.getColumnIndex(
                            "key"
                        )
                    )
                slotIndex =
                    cursor.getInt(
                        cursor.getColumnIndex(
                            "slot_index"
                        )
                    )
                // The outlet number goes through setOutletIndex, the counterpart of the
                // getOutletIndex value that PairedProductCloudSource writes to the same column.
                setOutletIndex(
                    cursor.getInt(
                        cursor.getColumnIndex(
                            "outlet_number"
                        )
                    )
                )
            }

        // Attach nested type
        val showerProduct = ShowerProduct()
            .apply {
                productType =
                    cursor.getInt(
                        cursor.getColumnIndex(
                            "product_type"
                        )
                    )
                valveTypeId =
                    cursor.getInt(
                        cursor.getColumnIndex(
                            "valve_type_id"
                        )
                    )
                uiTypeId =
                    cursor.getInt(
                        cursor.getColumnIndex(
                            "ui_type_id"
                        )
                    )
                code =
                    cursor.getString(
                        cursor.getColumnIndex(
                            "code"
                        )
                    )
            }
        // type, family and info are always attached here. PairedProductCloudSource.toContentValues
        // needs this, because it dereferences all three with !!.
        valveDevice.type = showerProduct


        // Attach product family
        val productFamily = ProductFamily()
            .apply {
                // The family code is read as text and parsed, so a stored 3 comes back as "3" and
                // becomes 3. NULL or non-numeric text makes Integer.parseInt throw
                // NumberFormatException, which ends getAllProducts.
                familyCode =
                    Integer.parseInt(
                        cursor.getString(
                            cursor.getColumnIndex(
                                "product_family"
                            )
                        )
                    )
            }
        valveDevice.family = productFamily

        // Attach device info flags
        val deviceInfo = DeviceInfo()
            .apply {
                // Each flag is only ever set to true, and only when the text is exactly "1". A
                // Boolean true written through ContentValues is stored as 1 and reads back as "1";
                // 0, NULL or any other text leaves the DeviceInfo default.
                if (cursor
                        .getString(
                            cursor.getColumnIndex(
                                "isBleAvailable"
                            )
                        ) == "1"
                ) isBleAvailable =
                    true

                if (cursor
                        .getString(
                            cursor.getColumnIndex(
                                "isWiFiAvailable"
                            )
                        ) == "1"
                ) isWiFiAvailable =
                    true

                if (cursor
                        .getString(
                            cursor.getColumnIndex(
                                "isOwner"
                            )
                        ) == "1"
                ) isOwner =
                    true

                if (cursor
                        .getString(
                            cursor.getColumnIndex(
                                "isLocationShared"
                            )
                        ) == "1"
                ) isLocationShared =
                    true

                if (cursor
                        .getString(
                            cursor.getColumnIndex(
                                "isUsageShared"
                            )
                        ) == "1"
                ) isUsageShared =
                    true

                logicalName =
                    cursor.getString(
                        cursor.getColumnIndex(
                            "logical_name"
                        )
                    )
                deviceId =
                    cursor.getString(
                        cursor.getColumnIndex(
                            "device_id"
                        )
                    )
            }
        valveDevice.info =
            deviceInfo
        // A new object is built for every row, and nothing is cached between calls.
        return valveDevice
    }
}
