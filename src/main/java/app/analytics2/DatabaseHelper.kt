/*
 * Keeps one helper and one open database for the whole process. getDatabase returns null until a
 * name is set, builds the helper once, and opens the writable database with the current password
 * whenever none is held open. setDatabaseName drops both, so the next getDatabase opens a file
 * under the new name. Password and version are read only at that open or at helper creation, so
 * they must be set before it. The first creation of a file builds every table and fills the
 * default tables.
 */
package app.analytics2

import android.content.Context
import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteOpenHelper

/**
 * The app's one SQLCipher database. EncryptionKeyManager sets its name, password and version at
 * start-up; the settings store and the DAOs then share the database it opens, with the tables
 * they read and write.
 */
object DatabaseHelper {

    private var databaseName: String? = null
    var password: String? = null
    /**
     * Used only when the helper is built, so changing it afterwards takes effect only after the
     * next setDatabaseName.
     */
    private var version: Int = 1
    private var openHelper: SQLiteOpenHelper? = null
    private var database: SQLiteDatabase? = null

    /** Naming the database (again, at each start) closes any database opened before. */
    @Synchronized
    fun setDatabaseName(name: String?) {
        databaseName = name
        // Closing the helper closes the database it opened, so the old file is not left open when
        // the name changes.
        openHelper?.close()
        openHelper = null
        database = null
    }

    fun setVersion(version: Int) {
        this.version = version
    }

    /** Null until EncryptionKeyManager has named the database. */
    @Synchronized
    fun getDatabase(context: Context): SQLiteDatabase? {
        val name = databaseName ?: return null
        // Also reopens, with the same helper, when a held database was closed elsewhere.
        if (database?.isOpen != true) {
            // The application context, so the helper kept in this object holds no activity.
            val helper = openHelper ?: OpenHelper(context.applicationContext, name, version).also { openHelper = it }
            database = helper.getWritableDatabase(password ?: "")
        }
        return database
    }

    /**
     * Shared by the four product tables, so all four carry the same product columns.
     */
    private const val PRODUCT_COLUMNS = "address TEXT, service_uuid TEXT, full_name TEXT, serial_number TEXT, " +
            "valve_name TEXT, key INTEGER, slot_index INTEGER, outlet_number INTEGER, product_type INTEGER, " +
            "valve_type_id INTEGER, ui_type_id INTEGER, code TEXT, product_family TEXT, isBleAvailable INTEGER, " +
            "isWiFiAvailable INTEGER, isOwner INTEGER, isLocationShared INTEGER, isUsageShared INTEGER, " +
            "logical_name TEXT, device_id TEXT, isDeleted INTEGER"

    private const val SETTING_COLUMNS = "setting INTEGER, product_id TEXT, feature_id TEXT, outlet TEXT, " +
            "command TEXT, response TEXT"

    private class OpenHelper(context: Context, name: String, version: Int) :
        SQLiteOpenHelper(context, name, null, version) {

        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL("CREATE TABLE DbPreference (key TEXT PRIMARY KEY, value TEXT)")
            // One row per address and tenant; favouriteProducts keeps the same rule.
            db.execSQL("CREATE TABLE PairedProducts (tenant_id TEXT, $PRODUCT_COLUMNS, UNIQUE (address, tenant_id))")
            db.execSQL("CREATE TABLE favouriteProducts (tenant_id TEXT, $PRODUCT_COLUMNS, isFavourite INTEGER, UNIQUE (address, tenant_id))")
            db.execSQL(
                "CREATE TABLE usage (product_id TEXT, date TEXT, no_of_days TEXT, no_of_uses INTEGER, " +
                        "total_duration INTEGER, total_water_usage INTEGER, avg_temp INTEGER, " +
                        "max_hot_water_inlet INTEGER, min_cold_water_inlet INTEGER, state INTEGER)"
            )
            db.execSQL("CREATE TABLE demo_setting ($SETTING_COLUMNS, isDeleted INTEGER, UNIQUE (product_id, outlet, feature_id))")
            db.execSQL("CREATE TABLE default_setting ($SETTING_COLUMNS)")
            db.execSQL("CREATE TABLE demo_paired_product ($PRODUCT_COLUMNS, UNIQUE (address))")
            db.execSQL("CREATE TABLE default_paired_product ($PRODUCT_COLUMNS)")
            // Runs only in onCreate, so the default rows are written once, when the file is first
            // made.
            DemoDefaults.insert(db)
        }

        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        }
    }
}
