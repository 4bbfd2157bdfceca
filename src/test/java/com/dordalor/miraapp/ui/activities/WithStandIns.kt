package com.dordalor.miraapp.ui.activities

import android.app.Application
import android.content.Intent
import org.junit.After
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.StandInHosts

/** Screens run against the stand-in hosts, started for each test and stopped after it. */
abstract class WithStandIns {
    protected val hosts: StandInHosts = StandInHosts.start()
    protected val app: Application = RuntimeEnvironment.getApplication()

    @After
    fun stopHosts() {
        hosts.stop()
    }

    /** The screen started last (Robolectric hands out the most recent start first). */
    protected fun nextScreen(): Intent? = shadowOf(app).nextStartedActivity
}
