/*
 * Saves and reads per-product usage records in the encrypted usage table, carried in StatusSummary
 * objects whose general-purpose fields hold the usage columns. readUsage and toContentValues share
 * one field-to-column mapping, so avg_temp lives in failedCount and no_of_days in address, and any
 * change must be made in both. saveUsage inserts or updates by product_id plus no_of_days, and
 * getUsageSummary aggregates only the rows whose state is 1.
 */
package app.db

import android.content.ContentValues
import android.content.Context
import app.model3.StatusSummary
import app.analytics2.DatabaseHelper
import net.sqlcipher.Cursor
import net.sqlcipher.database.SQLiteDatabase

class UsageDao(context: Context) {

    private val database: SQLiteDatabase?

    init {
        database = DatabaseHelper.getDatabase(context)
    }

    /**
     * Reads the cursor's current row without moving it. doneCount carries state, where 0 marks the
     * rows getPendingUsages returns and 1 the rows getUsageSummary counts.
     */
    private fun readUsage(cursor: Cursor): StatusSummary {
        val usageModel = StatusSummary()
        usageModel.name = cursor.getString(cursor.getColumnIndex("product_id"))
        usageModel.activeCount = cursor.getInt(cursor.getColumnIndex("total_duration"))
        usageModel.failedCount = cursor.getInt(cursor.getColumnIndex("avg_temp"))
        usageModel.skippedCount = cursor.getInt(cursor.getColumnIndex("max_hot_water_inlet"))
        usageModel.retryCount = cursor.getInt(cursor.getColumnIndex("min_cold_water_inlet"))
        usageModel.doneCount = cursor.getInt(cursor.getColumnIndex("state"))
        usageModel.address = cursor.getString(cursor.getColumnIndex("no_of_days"))
        usageModel.description = cursor.getString(cursor.getColumnIndex("date"))
        usageModel.pendingCount = cursor.getInt(cursor.getColumnIndex("total_water_usage"))
        usageModel.totalCount = cursor.getInt(cursor.getColumnIndex("no_of_uses"))

        return usageModel
    }

    /**
     * Lookup used by saveUsage to choose between insert and update; if several rows share the key
     * the last one read wins, and no match gives null.
     */
    private fun findUsage(productId: String, noOfDays: String): StatusSummary? {
        var usageModel: StatusSummary? = null

        val selectionArgs = arrayOf(productId, noOfDays)
        val cursor = database!!.query("usage", null, "product_id =? AND no_of_days =?", selectionArgs, null, null, null, null)
        cursor.use {
            while (cursor.moveToNext()) {
                usageModel = readUsage(cursor)
            }
        }

        return usageModel
    }

    fun getUsageSummary(productId: String?): StatusSummary? {
        // The only method here that returns null for a missing database instead of throwing.
        if(database == null) return null

        // Without GROUP BY the aggregate always returns exactly one row, even when nothing
        // matches, so a summary is built whenever the database exists. Its name, address,
        // description and doneCount stay unset.
        val selectQuery = "select sum(no_of_uses) as no_of_uses, sum(total_duration) as total_duration, sum(total_water_usage) as total_water_usage, AVG(avg_temp) as avg_temp, max(max_hot_water_inlet) as max_hot_water_inlet, min(min_cold_water_inlet) as min_cold_water_inlet from usage where product_id = ? AND state = 1;"
        var statusSummary: StatusSummary? = null
        // A null productId becomes the text "null" through toString and is bound as that text.
        val cursor = database.rawQuery(selectQuery, arrayOf(productId.toString()))
        cursor.use {
            if(cursor.moveToNext()) {
                statusSummary = StatusSummary()
                statusSummary?.activeCount = cursor.getInt(cursor.getColumnIndex("total_duration"))
                statusSummary?.failedCount = cursor.getInt(cursor.getColumnIndex("avg_temp"))
                statusSummary?.skippedCount = cursor.getInt(cursor.getColumnIndex("max_hot_water_inlet"))
                statusSummary?.retryCount = cursor.getInt(cursor.getColumnIndex("min_cold_water_inlet"))
                statusSummary?.pendingCount = cursor.getInt(cursor.getColumnIndex("total_water_usage"))
                statusSummary?.totalCount = cursor.getInt(cursor.getColumnIndex("no_of_uses"))
            }
        }

        return statusSummary
    }

    fun getUsagesByProduct(productId: String): ArrayList<StatusSummary?> {
        val usages = ArrayList<StatusSummary?>()

        val selectionArgs = arrayOf(productId)
        val cursor = database!!.query("usage", null, "product_id =?", selectionArgs, null, null, null, null)
        cursor.use {
            while (cursor.moveToNext()) {
                val usageModel = readUsage(cursor)
                usages.add(usageModel)
            }
        }

        return usages
    }

    fun getUsageByDate(productId: String, date: String): StatusSummary? {
        val selectionArgs = arrayOf(productId, date)
        var usageModel: StatusSummary? = null
        // date is compared as exact text; if several rows match, the last one read wins.
        val cursor = database!!.query("usage", null, "product_id =? AND date =?", selectionArgs, null, null, null, null)
        cursor.use {
            while (cursor.moveToNext()) {
                usageModel = readUsage(cursor)
            }
        }

        return usageModel
    }

    fun getPendingUsages(productId: String): ArrayList<StatusSummary?> {

        val usages = ArrayList<StatusSummary?>()

        // State is bound as the text "0"; these are the rows that getUsageSummary leaves out
        // because it sums state 1 only.
        val selectionArgs = arrayOf(productId, "0")
        val cursor = database!!.query("usage", null, "product_id =? AND state =?", selectionArgs, null, null, null, null)

        cursor.use {
            while (cursor.moveToNext()) {
                val usageModel = readUsage(cursor)
                usages.add(usageModel)
            }
        }

        return usages
    }

    private fun toContentValues(usageModel: StatusSummary): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("product_id", usageModel.name)
        contentValues.put("date", usageModel.description)
        contentValues.put("no_of_days", usageModel.address)
        contentValues.put("no_of_uses", usageModel.totalCount)
        contentValues.put("total_duration", usageModel.activeCount)
        contentValues.put("total_water_usage", usageModel.pendingCount)
        contentValues.put("avg_temp", usageModel.failedCount)
        contentValues.put("max_hot_water_inlet", usageModel.skippedCount)
        contentValues.put("min_cold_water_inlet", usageModel.retryCount)
        contentValues.put("state", usageModel.doneCount)

        return contentValues
    }

    /**
     * name and address must be non-null or the !! throws. An insert returns the new row id, or -1
     * on error, while an update returns the number of rows changed.
     */
    fun saveUsage(usageModel: StatusSummary): Long {
        var result = 0L
        val usage = findUsage(usageModel.name!!, usageModel.address!!)
        if(usage == null) {
            result = database!!.insertWithOnConflict("usage", null, toContentValues(usageModel), SQLiteDatabase.CONFLICT_REPLACE)
        } else {
            result = updateUsage(usageModel).toLong()
        }

        return result
    }

    /**
     * Rewrites every column, state included, of each row with the same product_id and no_of_days.
     */
    private fun updateUsage(usageModel: StatusSummary): Int {
        val paramArray: Array<String?> = arrayOf(usageModel.name, usageModel.address)
        return database!!.update("usage", toContentValues(usageModel), "product_id =? AND no_of_days = ?", paramArray)
    }
}
