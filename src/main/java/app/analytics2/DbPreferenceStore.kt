/*
 * Stores typed preferences as string rows in the "DbPreference" table of the database that
 * DatabaseHelper.getDatabase returns. Every put method turns its value into a string and writes it
 * through insertValue. Every typed getter reads that string through queryValue and returns the
 * default when the result is empty. getAuthToken and userId are built on getString.
 */
package app.analytics2

import android.content.ContentValues
import android.content.Context
import android.text.TextUtils
import app.account.UserProfile
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import net.sqlcipher.database.SQLiteDatabase

object DbPreferenceStore {

    private val columns = arrayOf(
        "key", "value"
    )

    /**
     * Returns "" for a null context, a null database or no matching row, and reads only the first
     * matching row, so callers cannot tell a missing key from an empty value.
     */
    private fun queryValue(mContext: Context?, key: String): String {
        if(mContext == null) return ""
        var value: String = ""
        val db = DatabaseHelper.getDatabase(mContext)
        if(db != null) {
            val cursor = db.query(
                "DbPreference",
                columns, "key =?", arrayOf(key), null, null, null
            )
            cursor?.apply {
                if(this.moveToFirst()) {
                    value = this.getString(this.getColumnIndex("value"))
                }
                // The cursor is closed whether or not a row matched.
                cursor.close()
            }
        }
        return value
    }

    private fun insertValue(context: Context?, key: String, value: String) {
        if(context == null) return
        val db = DatabaseHelper.getDatabase(context)
        val values = ContentValues()
        values.put("key", key)
        values.put("value", value)
        db?.let {
            // CONFLICT_REPLACE makes a conflicting insert replace the existing row instead of
            // failing.
            it.insertWithOnConflict(
                "DbPreference",
                null, values,
                SQLiteDatabase.CONFLICT_REPLACE,
            )
        }
    }

    // Falls back to the service token when no auth token is stored.
    fun getAuthToken(applicationContext: Context): String {
        // A stored "abc" gives "Bearer abc". An empty one falls back to the service token, and if
        // that is also empty the result is "Bearer ".
        val authToken = getString(applicationContext, "auth_token", "")
        return if (authToken.isEmpty())
            "Bearer " + getString(applicationContext, "KEY_SERVICE_TOKEN", "")
        else
            "Bearer " + authToken
    }

    // Taken from the stored user info, else from the stored device info.
    val userId: String
        get() {
            val `object` = getString(ApplicationController.context!!, "user_info", "")
            // Gson returns null for empty input, so a missing "user_info" entry leads to the
            // "device_info" fallback.
            val userProfile = Gson().fromJson(`object`, UserProfile::class.java)
            val tenant_id: String? = if (userProfile != null) {
                userProfile.id
            } else {
                val p = Gson().fromJson(getString(ApplicationController.context!!, "device_info", ""), app.model2.UserProfile::class.java)
                    ?: return ""
                p.tenantId
            }
            // If the chosen profile has a null id, toString() gives the text "null", not "".
            return tenant_id.toString()
        }

    fun putBoolean(context: Context?, key: String, value: Boolean) {
        insertValue(context, key, value.toString())
    }

    fun getBoolean(mContext: Context?, key: String, defaultValue: Boolean): Boolean {
        val value = queryValue(mContext, key)
        // Any stored text other than "true" (in any letter case) parses as false.
        return if (!TextUtils.isEmpty(value))
            java.lang.Boolean.parseBoolean(value)
        else
            defaultValue
    }


    fun putInt(context: Context?, key: String, value: Int) {
        insertValue(context, key, value.toString())
    }

    fun getInt(mContext: Context?, key: String, defaultValue: Int): Int {
        val value = queryValue(mContext, key)
        return if (!TextUtils.isEmpty(value))
            // Values written by putInt round-trip. A non-numeric stored string makes toInt throw
            // NumberFormatException.
            value.toInt()
        else
            defaultValue
    }

    fun putString(context: Context?, key: String, value: String) {
        insertValue(context, key, value)
    }

    fun getString(mContext: Context?, key: String, defaultValue: String): String {
        val value = queryValue(mContext, key)
        return if (!TextUtils.isEmpty(value))
            value
        else
            defaultValue
    }

    /**
     * Does nothing when the context or the database is null.
     */
    fun remove(context: Context?, key: String) {
        if(context == null) return
        val db = DatabaseHelper.getDatabase(context)
        db?.let {
            it.delete(
                "DbPreference",
                "key =?", arrayOf(key)
            )
        }
    }
}
