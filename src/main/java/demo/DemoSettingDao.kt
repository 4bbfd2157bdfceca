/*
 * Stores outlet settings in the demo_setting table of the database from DatabaseHelper, turning
 * rows into OutletSetting objects and back through readSetting and toContentValues. Settings can
 * be imported from DemoSettingFetcher, found by feature, product and outlet, listed in full, given
 * a new response, or cleared. Each database access dereferences the nullable database with !!, so
 * it throws NullPointerException when DatabaseHelper returned null.
 */
package demo

import android.content.ContentValues
import android.content.Context
import app.analytics2.DatabaseHelper
import app.logging.AppLogger
import app.product.OutletSetting
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase

class DemoSettingDao(private val context: Context) {

    private val database: SQLiteDatabase? = DatabaseHelper.getDatabase(context)

    companion object {
    }

    private fun readSetting(cursor: Cursor): OutletSetting {

        val setting = OutletSetting()
        setting.setting = cursor.getInt(cursor.getColumnIndex("setting"))
        setting.productId = cursor.getString(cursor.getColumnIndex("product_id"))
        setting.featureId = cursor.getString(cursor.getColumnIndex("feature_id"))
        setting.outlet = cursor.getString(cursor.getColumnIndex("outlet"))
        setting.command = cursor.getString(cursor.getColumnIndex("command"))
        setting.response = cursor.getString(cursor.getColumnIndex("response"))
        // isDeleted is read as a string, and only the value "1" sets the flag; any other value,
        // including null, keeps the default.
        if (cursor.getString(cursor.getColumnIndex("isDeleted")) == "1") {
            setting.isDeleted =true
        }
        return setting
    }

    private fun toContentValues(setting: OutletSetting?): ContentValues {
        val values = ContentValues()
        // A null setting throws NullPointerException here, even though the parameter type allows
        // null.
        setting!!
        values.put("setting", setting.setting)
        values.put("product_id", setting.productId)
        values.put("feature_id", setting.featureId)
        values.put("outlet", setting.outlet)
        values.put("command", setting.command)
        values.put("response", setting.response)
        values.put("isDeleted", setting.isDeleted)
        return values
    }

    fun deleteAll() {
        database!!.delete("demo_setting", null, null)
    }
    fun findSetting(productId: String?, outlet: String?,featureId:String?): OutletSetting? {
        // The argument order must match the placeholders: feature_id first, then product_id, then
        // outlet.
        val args = arrayOf(featureId,productId, outlet)
        val cursor = database!!.query("demo_setting",
            null,
            "feature_id=? AND " +
                    "product_id =? AND " +
                "outlet =? " ,
            args, null, null, null, null
        )
        var outletSetting: OutletSetting? = null
        cursor?.let {
            // Only the first matching row is returned, and the result stays null when no row
            // matches.
            if (it.moveToFirst()) {
                outletSetting = readSetting(it)
            }
            it.close()
        }
        return outletSetting
    }
    /** The property form callers also use for getAllSettings(). */
    val allSettings: ArrayList<OutletSetting>
        @JvmName("allSettingsValue") get() = getAllSettings()

    fun getAllSettings(): ArrayList<OutletSetting> {
        val list = arrayListOf<OutletSetting>()
        // use closes the cursor even when readSetting throws.
        database!!.query("demo_setting", null, null, null, null, null, null, null).use {
            while (it.moveToNext()) {
                list.add(readSetting(it))
            }
        }
        return list
    }
    fun importSettings() {
        // Inserts each fetched setting in turn, without a transaction.
        DemoSettingFetcher(context).getAllSettings().forEach {
            insertSetting(it)
        }
    }
    fun insertSetting(setting: OutletSetting?) {
        // With CONFLICT_REPLACE, a row that clashes with the table's constraints is replaced
        // rather than rejected.
        val id = database!!.insertWithOnConflict("demo_setting", null, toContentValues(setting), SQLiteDatabase.CONFLICT_REPLACE)
        AppLogger.instance.verbose("Inserted outlet: $id")
    }

    fun updateResponse(response: String?,productId:String,outlet: String,featureId:String){
        val updateValue = ContentValues()
        // The order here is product_id, outlet, feature_id, which matches this where clause rather
        // than the one in findSetting.
        val args = arrayOf(productId,outlet,featureId)
        updateValue.put("response",response)
        database!!.update("demo_setting",updateValue,"product_id"+" =? AND "+"outlet"+" =? AND "+"feature_id"+" =? ",args)
    }
}
