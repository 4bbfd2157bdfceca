/*
 * Checks how PlatinumDurationViewModel sets its wheels and limits from the maximumRunTime in a
 * configuration that Gson parses. Each test builds that configuration with config, which also
 * publishes it to PlatinumStore.platinumLiveData before the view model is built. The test then
 * idles the Robolectric main looper, so posted LiveData updates land before the asserts. noApi
 * gives the view model an API whose every call fails the test, so each result here comes from the
 * configuration alone.
 */
package app.platinum.duration

import android.os.Looper
import app.device.PlatinumConfigurationResponse
import app.platinum.PlatinumStore
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** The Wi-Fi duration picker: wheels and limits from the valve's maximum run time. */
@RunWith(RobolectricTestRunner::class)
class DurationPickerRulesTest {

    /**
     * Builds the smallest configuration the picker reads: one primary valve with its
     * maximumRunTime as a JSON string and one outlet. The also block stores it as the current
     * configuration, ahead of the view model that reads it.
     */
    private fun config(maximumRunTime: String) = Gson().fromJson(
        """{"deviceId":"p1","config":{"about":{"primaryValve":{"maximumRunTime":"$maximumRunTime",
           "outlets":[{"outletId":"1","outletType":"1","outletFlag":"1"}]}}}}""",
        PlatinumConfigurationResponse::class.java
    ).also { PlatinumStore.platinumLiveData.value = it }

    @Test
    fun maximumDurationStartsAtTheValvesRunTimeAndAnUnchangedValueIsNotSent() {
        // With false as the last argument the picker starts at the run time. 1830 s is 30 min 30
        // s, since 30 × 60 + 30 = 1830.
        val picker = PlatinumDurationViewModel(config("1830"), null, noApi(), false)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(1830, picker.duration.get())
        assertEquals(0, picker.minutesRv.value)   // "30" heads the minutes wheel
        assertEquals(2, picker.secondsRv.value)   // "50", "40", "30": 30 s
        // Passing the 1830 the picker already holds sets showMessage to true.
        picker.updateItemStatus("1830")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, picker.showMessage.value)
    }

    @Test
    fun presetDurationIsCappedAtTheValvesRunTime() {
        // With true the picker sets up a new preset. 275 s is 4 min 35 s.
        val picker = PlatinumDurationViewModel(config("275"), null, noApi(), true)
        shadowOf(Looper.getMainLooper()).idle()

        // 275 s allows 4 whole minutes; a new preset starts at 4:00, the maximum.
        assertEquals(listOf("04", "03", "02", "01"), picker.minuteArray())
        // The preset starts at the largest whole-minute value: 4 × 60 = 240, which isMaxDuration
        // reports as the maximum.
        assertEquals(240, picker.duration.get())
        assertTrue(picker.isMaxDuration.get())
        // 2 min 30 s gives 2 × 60 + 30 = 150, which is below the 240 cap, so showMessage goes
        // false.
        picker.setDuration(2, 30)
        assertEquals(150, picker.duration.get())
        assertFalse(picker.showMessage.value!!)
    }

    /**
     * A JDK dynamic proxy of the interface whose every method throws AssertionError naming the
     * method, so any request the picker makes fails the test.
     */
    private fun noApi(): PlatformApiCall = Proxy.newProxyInstance(
        PlatformApiCall::class.java.classLoader, arrayOf(PlatformApiCall::class.java)
    ) { _, method, _ -> throw AssertionError("unexpected call ${method.name}") } as PlatformApiCall
}
