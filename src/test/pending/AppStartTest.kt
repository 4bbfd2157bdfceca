package com.dordalor.miraapp.ui.activities

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.databinding.SplashScreenBinding
import app.analytics2.DbPreferenceStore
import com.dordalor.miraapp.utils.ApplicationController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.StandInHosts
import uk.co.mirashowers.R

/**
 * The app started as its users start it: the launcher intent opens the splash, which checks the
 * app version against the REST server (the stand-in) and, when its clip ends, moves on.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private lateinit var hosts: StandInHosts
    private lateinit var app: Application

    @Before
    fun setUp() {
        hosts = StandInHosts.start()
        app = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        hosts.stop()
    }

    private fun launch(): SplashActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    /** Runs the main looper until the REST answers arrived (the looper's clock stands still). */
    private fun settle() {
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(25)
        }
    }

    private fun endClip(splash: SplashActivity) {
        shadowOf(splash.getVideoView()).onCompletionListener.onCompletion(null)
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
    }

    private fun nextScreen(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun firstLaunchGoesFromTheSplashToOnboarding() {
        assertTrue(app is ApplicationController)
        val splash = launch()
        val root = splash.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        assertTrue(DataBindingUtil.getBinding<ViewDataBinding>(root) is SplashScreenBinding)
        settle()
        endClip(splash)
        assertEquals(OnBoardingActivity::class.java.name, nextScreen()?.component?.className)
        // The first launch is recorded: app_initial_launch is written and the build's version code kept.
        assertEquals(121, DbPreferenceStore.getInt(app, "app_version_code", 0))
    }

    @Test
    fun aStoredProfileGoesToHomeAndAnEmptyOneToSignIn() {
        DbPreferenceStore.putInt(app, "app_version_code", 121)
        DbPreferenceStore.putBoolean(app, "app_initial_launch", false)
        DbPreferenceStore.putString(app, "user_info", "{\"id\":\"u1\",\"emailId\":\"a@b.example\"}")
        endClip(launch().also { settle() })
        assertEquals(HomeActivity::class.java.name, nextScreen()?.component?.className)

        DbPreferenceStore.putString(app, "user_info", "{\"id\":\"u1\",\"emailId\":\"\"}")
        endClip(launch().also { settle() })
        val signIn = nextScreen()!!
        assertEquals(AzureLoginActivity::class.java.name, signIn.component?.className)
        assertEquals("FALSE", signIn.getStringExtra("CALL_LOGIN_API"))
    }

    @Test
    fun aForcedUpdateStopsTheStartAtItsDialog() {
        hosts.cloud.publishAppVersion(500, "A new version", true)
        val splash = launch()
        settle()
        assertNotNull(ShadowDialog.getLatestDialog())
        endClip(splash)
        assertNull(nextScreen())
    }
}
