package app.analytics2

import android.content.ContentValues
import net.sqlcipher.database.SQLiteDatabase

/**
 * What the demonstration mode starts from: two Bluetooth products, a family 1 dual shower and a
 * GCS (family 2) dual shower, and for each the reply the product would give to each command the
 * demo reads (by feature id, outlet "0"), as the comma-separated bytes DemoSettingDao stores. The
 * replies describe an idle shower set to 38 °C with limits 30-45 °C and a 15 minute run time.
 */
internal object DemoDefaults {

    private const val LEGACY = "00:00:00:00:00:01"
    private const val GCS = "00:00:00:00:00:02"

    private val products = listOf(
        // address, full name, serial, valve name, product type, valve type, UI type, code, family
        arrayOf(LEGACY, "DEMO-N86Sc:0001", "DEMO00001", "Demo shower", 42, 42, 42, "N86Sc", "1"),
        arrayOf(GCS, "DEMO-GCS:0002", "DEMO00002", "Demo digital shower", 63, 63, 63, "", "2")
    )

    private val settings = listOf(
        // Family 1: prime data (idle, 38.0 °C), outlet configuration, OPP configuration, UI switch,
        // product info, model number, outlet state.
        arrayOf(LEGACY, "26", "1, 7, 9, 0, 1, 124, 0, 0, 0, 0, 0, 0"),
        arrayOf(LEGACY, "13", "74, 1, 11, 0, 0, 5, 8, 90, 1, 194, 1, 44, 1, 124"),
        arrayOf(LEGACY, "3", "66, 1, 10, 0, 1, 204, 0, 249, 0, 0, 6, 144, 9"),
        arrayOf(LEGACY, "15", "70, 1, 4, 0, 1, 0, 0"),
        arrayOf(LEGACY, "7", "7, 1, 16, 0, 1, 0, 2, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1"),
        arrayOf(LEGACY, "101", "101, 1, 15, 68, 69, 77, 79, 45, 68, 85, 65, 76, 45, 48, 48, 48, 48, 49"),
        arrayOf(LEGACY, "28", "28, 1, 3, 0, 0, 0"),
        // GCS frames (AA 55 01 01 length ...): status (ready, off, 38.0 °C), outlet configuration,
        // settings, UI configuration, switch state, product info, energy.
        arrayOf(GCS, "26", "-86, 85, 1, 1, 18, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 124, 0, 0, 111"),
        arrayOf(GCS, "13", "170, 85, 1, 1, 16, 1, 31, 0, 1, 194, 1, 44, 1, 124, 48, 48, 48, 0, 15, 0, 0, 0"),
        arrayOf(GCS, "3", "-86, 85, 0, -68, 1, 0, 68"),
        arrayOf(GCS, "30", "-86, 85, 1, 1, 26, 2, 0, 63, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, 101, 110, 0, 0, -43"),
        arrayOf(GCS, "29", "-86, 85, 1, 1, 26, 2, 0, 63, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, -1, -1, -1, -1, -1, -1, 101, 110, 0, 0, -44"),
        arrayOf(GCS, "7", "170, 85, 1, 1, 16, 0, 1, 0, 2, 0, 3, 0, 4, 0, 5, 0, 6, 0, 7, 0, 8"),
        arrayOf(GCS, "138", "-86, 85, 1, 1, 24, 0, 0, 0, 8, -4, 0, 0, -56, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 27")
    )

    fun insert(db: SQLiteDatabase) {
        for (p in products) {
            val values = ContentValues()
            values.put("address", p[0] as String)
            values.put("full_name", p[1] as String)
            values.put("serial_number", p[2] as String)
            values.put("valve_name", p[3] as String)
            values.put("product_type", p[4] as Int)
            values.put("valve_type_id", p[5] as Int)
            values.put("ui_type_id", p[6] as Int)
            values.put("code", p[7] as String)
            values.put("product_family", p[8] as String)
            values.put("key", 0)
            values.put("slot_index", 1)
            values.put("outlet_number", 2)
            values.put("isBleAvailable", true)
            values.put("isWiFiAvailable", false)
            values.put("isOwner", true)
            values.put("isLocationShared", false)
            values.put("isUsageShared", false)
            values.put("logical_name", p[3] as String)
            values.put("device_id", "")
            db.insertWithOnConflict("default_paired_product", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
        for ((address, feature, response) in settings) {
            val values = ContentValues()
            values.put("setting", 0)
            values.put("product_id", address)
            values.put("feature_id", feature)
            values.put("outlet", "0")
            values.put("command", feature)
            values.put("response", response)
            db.insertWithOnConflict("default_setting", null, values, SQLiteDatabase.CONFLICT_REPLACE)
        }
    }
}
