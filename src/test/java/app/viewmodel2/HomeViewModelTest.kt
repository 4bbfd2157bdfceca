/*
 * Checks what the service-token fetch with its version check leaves in the view model, compared
 * against the installed version code. A matching version gives versionCheckFailed true and no
 * forced update, and the token is stored. A newer version that is not forced posts an optional
 * update, and a newer forced version posts a forced update. Each case builds a fresh view model
 * through check() after publishing the server's version.
 */
package app.viewmodel2

import android.app.Activity
import android.os.Looper
import androidx.core.content.pm.PackageInfoCompat
import app.analytics2.DbPreferenceStore
import com.dordalor.miraapp.utils.ApplicationController
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.StandInHosts

/** The start's service token and app-version check against the REST stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationController::class)
class HomeViewModelTest {

    private lateinit var hosts: StandInHosts
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // Trampoline runs work scheduled on Schedulers.io() on the calling thread, so the requests
        // are done before check() idles the looper; tearDown resets this for later tests.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        hosts = StandInHosts.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        hosts.stop()
        RxJavaPlugins.reset()
    }

    /**
     * The service and user APIs are set up before the token is fetched, and idling the main looper
     * then delivers the LiveData values the assertions read.
     */
    private fun check() = HomeViewModel(activity).apply {
        initServiceApi()
        initUserApi()
        fetchServiceToken(true)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun theStartGoesOnUnlessTheServerHasANewerVersion() {
        // For example, with an installed code of 121, the cases below publish 121 and then 122
        // twice, once not forced and once forced.
        val installed = PackageInfoCompat.getLongVersionCode(activity.packageManager.getPackageInfo(activity.packageName, 0)).toInt()

        hosts.cloud.publishAppVersion(installed, "Same", true)
        val current = check()
        assertEquals(true, current.versionCheckFailed.value)
        assertNull(current.forcedUpdate.value)
        assertTrue(DbPreferenceStore.getString(activity, "KEY_SERVICE_TOKEN", "").isNotEmpty())

        hosts.cloud.publishAppVersion(installed + 1, "Optional", false)
        assertEquals("Optional", check().optionalUpdate.value!!.message)

        hosts.cloud.publishAppVersion(installed + 1, "Required", true)
        val forced = check()
        assertEquals("Required", forced.forcedUpdate.value!!.message)
        assertNull(forced.versionCheckFailed.value)
    }
}
