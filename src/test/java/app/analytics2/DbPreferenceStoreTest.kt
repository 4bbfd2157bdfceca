/*
 * Writes settings of three types through DbPreferenceStore, reads them back, checks the stored row
 * directly with SQL, then removes one key and checks how getAuthToken chooses between the two
 * token keys.
 */
package app.analytics2

import com.dordalor.miraapp.utils.ApplicationController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The application's start opens the database; settings go into its DbPreference table and back. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationController::class)
class DbPreferenceStoreTest {

    @Test
    fun storesAndReadsBackThroughTheDatabase() {
        val context = RuntimeEnvironment.getApplication()
        DbPreferenceStore.putString(context, "user_info", "{\"id\":\"u1\"}")
        DbPreferenceStore.putBoolean(context, "IS_OWNER", true)
        DbPreferenceStore.putInt(context, "app_version_code", 121)
        // Writing user_info a second time must replace the first value, not add to it.
        DbPreferenceStore.putString(context, "user_info", "{\"id\":\"u2\"}")

        assertEquals("{\"id\":\"u2\"}", DbPreferenceStore.getString(context, "user_info", ""))
        assertEquals(true, DbPreferenceStore.getBoolean(context, "IS_OWNER", false))
        assertEquals(121, DbPreferenceStore.getInt(context, "app_version_code", 0))
        DatabaseHelper.getDatabase(context)!!.rawQuery("SELECT value FROM DbPreference WHERE key = ?", arrayOf("user_info")).use {
            assertTrue(it.moveToFirst())
            assertEquals("{\"id\":\"u2\"}", it.getString(0))
            // One row for the key shows that the second write updated the row rather than
            // inserting another.
            assertEquals(1, it.count)
        }

        DbPreferenceStore.remove(context, "user_info")
        assertEquals("none", DbPreferenceStore.getString(context, "user_info", "none"))
        // With neither token key stored, the prefix is returned with nothing after it.
        assertEquals("Bearer ", DbPreferenceStore.getAuthToken(context))
        DbPreferenceStore.putString(context, "KEY_SERVICE_TOKEN", "svc")
        assertEquals("Bearer svc", DbPreferenceStore.getAuthToken(context))
        DbPreferenceStore.putString(context, "auth_token", "user")
        // auth_token wins over KEY_SERVICE_TOKEN once both are stored; svc is still in place here.
        assertEquals("Bearer user", DbPreferenceStore.getAuthToken(context))
    }
}
