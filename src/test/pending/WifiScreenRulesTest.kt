package app.platinum

import android.os.Looper
import app.device.PlatinumConfigurationResponse
import app.device2.DeviceState
import app.platinum.control.PlatinumProductOutletControlViewModel
import app.product.ValveDevice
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

/** The outlet control's setpoint arithmetic (slider levels, limits, defaults, the off step). */
@RunWith(RobolectricTestRunner::class)
class WifiScreenRulesTest {

    @Test
    fun outletControlTurnsSetpointsIntoSliderLevelsAndBack() {
        PlatinumStore.platinumLiveData.value = Gson().fromJson(
            """{"deviceId":"p1","config":{"about":{"primaryValve":{"model":"57",
               "minimumFlowRate":"4","maximumFlowRate":"20","defaultFlowRate":"8",
               "minimumOutletTemperature":"30","maximumOutletTemperature":"48","defaultOutletTemperature":"38",
               "outlets":[{"outletId":"1","outletType":"1"},{"outletId":"2","outletType":"1"}]}}}}""",
            PlatinumConfigurationResponse::class.java
        )
        val model = PlatinumProductOutletControlViewModel(noApi(), ValveDevice())

        model.setStateModel(state(temperature = "38", flow = "10"))
        assertEquals(9, model.temperatureLevel.get())
        assertEquals(6, model.flowLevel.get())
        assertEquals(38, model.temperature)
        assertEquals(10, model.totalFlow)
        // A 4-20 lpm valve is capped at 16 lpm: 12 steps above the minimum.
        assertEquals(12, model.flowMax.get())
        assertFalse(model.lowLevelFlag.get())

        // Setpoints of "0" take the configured defaults; the slider's lowest step reads as 0 (off).
        model.setStateModel(state(temperature = "0", flow = "0"))
        assertEquals(38, model.temperature)
        assertEquals(8, model.totalFlow)
        assertTrue(model.lowLevelFlag.get())
        model.temperatureLevel.set(0)
        assertEquals(0, model.temperature)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun state(temperature: String, flow: String) = DeviceState().apply {
        valve1?.temperatureSetpoint = temperature
        valve1?.flowSetpoint = flow
        valve1?.out1 = "0"
        valve1?.out2 = "0"
    }

    /** The model sends nothing in these rules; a call would fail the test. */
    private fun noApi(): PlatformApiCall = Proxy.newProxyInstance(
        PlatformApiCall::class.java.classLoader, arrayOf(PlatformApiCall::class.java)
    ) { _, method, _ -> throw AssertionError("unexpected call ${method.name}") } as PlatformApiCall
}
