/*
 * Loads every row of the default_setting table into OutletSetting objects. getAllSettings walks
 * the cursor and readSetting maps each row's columns by name. The class only reads, and it keeps
 * just the database reference that DatabaseHelper returned at construction.
 */
package demo

import android.content.Context
import app.analytics2.DatabaseHelper
import app.product.OutletSetting
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase

/**
 * The database reference comes from DatabaseHelper once, when the object is built. It is
 * null-checked only when getAllSettings runs.
 */
class DemoSettingFetcher(context: Context) {

    // Shared database instance
    private val database: SQLiteDatabase? =
        DatabaseHelper
            .getDatabase(context)


    // Read every row and build OutletSetting list
    fun getAllSettings(): ArrayList<OutletSetting> {
        // A fresh list is built on every call, in cursor order, because the query asks for no
        // sort.
        val list = ArrayList<OutletSetting>()

        // Throws if DatabaseHelper gave no database. An empty table yields an empty list, and use
        // closes the cursor even if a row fails.
        database!!
            .query(
                "default_setting",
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
                    list.add(
                        readSetting(cursor)
                    )
                }
            }

        return list
    }

    // Centralised cursor → OutletSetting conversion
    private fun readSetting(cursor: Cursor): OutletSetting =
        OutletSetting().apply {
            // setting is the only column read as a number. The other five stay as stored text, and
            // a NULL column gives null.
            setting =
                cursor.getInt(
                    cursor.getColumnIndex(
                        "setting"
                    )
                )
            productId =
                cursor.getString(
                    cursor.getColumnIndex(
                        "product_id"
                    )
                )
            featureId =
                cursor.getString(
                    cursor.getColumnIndex(
                        "feature_id"
                    )
                )
            outlet =
                cursor.getString(
                    cursor.getColumnIndex(
                        "outlet"
                    )
                )
            command =
                cursor.getString(
                    cursor.getColumnIndex(
                        "command"
                    )
                )
            response =
                cursor.getString(
                    cursor.getColumnIndex(
                        "response"
                    )
                )
        }
}
