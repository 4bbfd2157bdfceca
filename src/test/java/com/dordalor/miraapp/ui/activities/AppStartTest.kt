/*
 * Starts the app with AppStart's helpers on the hosts that WithStandIns provides. Each splash is
 * launched, settled and has its clip ended, in that order, and the screen it starts is then read
 * through nextScreen(). The cases cover a first launch going to onboarding and stored profiles
 * going home or to sign-in. They also cover an optional update offer, which holds the start until
 * it is answered and, once skipped with its checkbox, is not offered again. A forced update leaves
 * the splash with nowhere to go.
 */
package com.dordalor.miraapp.ui.activities

import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.analytics2.DbPreferenceStore
import app.network.awaitMain
import app.databinding.SplashScreenBinding
import com.dordalor.miraapp.ui.activities.AppStart.Companion.endClip
import com.dordalor.miraapp.ui.activities.AppStart.Companion.launch
import com.dordalor.miraapp.ui.activities.AppStart.Companion.settle
import com.dordalor.miraapp.utils.ApplicationController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import uk.co.mirashowers.R

/**
 * The app started as its users start it (the README's start, [AppStart]): the launcher intent opens
 * the splash, which checks the app version against the REST server (the stand-in) and, when its clip
 * ends, moves on.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStartTest : WithStandIns() {

    @Test
    fun firstLaunchShowsTheSplashThenOnboarding() {
        assertTrue(app is ApplicationController)
        // Deleting the old picture first makes the length check below prove that this run drew it.
        AppStart.picture.delete()
        val shown = AppStart.run(app)
        // AppStart.run returns only the splash when no activity was started, so a missing next
        // screen fails this comparison.
        assertEquals(listOf(SplashActivity::class.java, OnBoardingActivity::class.java), shown.map { it.javaClass })
        val root = shown[0].findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        assertTrue(DataBindingUtil.getBinding<ViewDataBinding>(root) is SplashScreenBinding)
        assertTrue(AppStart.picture.length() > 0)
        // The first launch is recorded with this build's version code.
        assertEquals(121, DbPreferenceStore.getInt(app, "app_version_code", 0))
    }

    @Test
    fun aStoredProfileGoesToHomeAndAnEmptyOneToSignIn() {
        // Sets the version code a first start records (121) and turns the initial-launch flag off,
        // so this start is not a first launch.
        DbPreferenceStore.putInt(app, "app_version_code", 121)
        DbPreferenceStore.putBoolean(app, "app_initial_launch", false)
        DbPreferenceStore.putString(app, "user_info", "{\"id\":\"u1\",\"emailId\":\"a@b.example\"}")
        // settle runs before endClip so the version check's answer has arrived by the time the
        // clip ends.
        endClip(launch(app).also { settle() })
        assertEquals(HomeActivity::class.java.name, nextScreen()?.component?.className)

        DbPreferenceStore.putString(app, "user_info", "{\"id\":\"u1\",\"emailId\":\"\"}")
        endClip(launch(app).also { settle() })
        val signIn = nextScreen()!!
        assertEquals(AzureLoginActivity::class.java.name, signIn.component?.className)
        // An empty stored e-mail sends the start to sign-in with CALL_LOGIN_API set to "FALSE".
        assertEquals("FALSE", signIn.getStringExtra("CALL_LOGIN_API"))

        // A stored profile with no e-mail at all also goes to sign-in.
        DbPreferenceStore.putString(app, "user_info", "{\"id\":\"u1\"}")
        endClip(launch(app).also { settle() })
        assertEquals(AzureLoginActivity::class.java.name, nextScreen()?.component?.className)
    }

    @Test
    fun anOptionalUpdateWaitsForItsAnswerAndOnceSkippedIsNotOfferedAgain() {
        hosts.cloud.publishAppVersion(500, "A new version", false)
        val splash = launch(app)
        // The offer is awaited before the clip ends; with the offer still open, the ended clip
        // must start no screen.
        val offer = awaitMain("the update offer") { ShadowDialog.getLatestDialog() }
        endClip(splash)
        assertNull(nextScreen())
        // The checkbox is ticked before "remind me later"; the next launch must then go on to
        // onboarding without a new dialog.
        offer.findViewById<View>(R.id.chkeckbox)!!.performClick()
        offer.findViewById<View>(R.id.reset_yes)!!.performClick() // "remind me later"
        assertEquals(OnBoardingActivity::class.java.name, nextScreen()?.component?.className)

        launch(app)
        assertEquals(OnBoardingActivity::class.java.name, awaitMain("the start going on") { nextScreen() }.component?.className)
        // The latest dialog is still the first offer, which shows that the second launch opened
        // none.
        assertSame(offer, ShadowDialog.getLatestDialog())
    }

    @Test
    fun aForcedUpdateStopsTheStartAtItsDialog() {
        hosts.cloud.publishAppVersion(500, "A new version", true)
        val splash = launch(app)
        // Settling lets the forced dialog appear before the clip ends, and even after the clip
        // ends no screen is started.
        settle()
        assertNotNull(ShadowDialog.getLatestDialog())
        endClip(splash)
        assertNull(nextScreen())
    }
}
