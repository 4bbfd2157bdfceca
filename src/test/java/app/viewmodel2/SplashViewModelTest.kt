/*
 * Checks that SplashViewModel sets splashFinished at exactly 3000 ms of main-looper time, still
 * false at 2999 ms.
 */
package app.viewmodel2

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashViewModelTest {

    @Test
    fun splashFinishesAfterThreeSeconds() {
        val viewModel = SplashViewModel()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999))
        assertEquals(false, viewModel.splashFinished.value)
        // The last millisecond reaches 3000 ms, where the delayed step runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1))
        assertEquals(true, viewModel.splashFinished.value)
    }
}
