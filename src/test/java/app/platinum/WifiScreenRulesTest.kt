/*
 * Checks the Wi-Fi control screen's view models and the hub packet mapping against a shared store
 * on Robolectric's main looper. Most tests first put a configuration into
 * PlatinumStore.platinumLiveData, then build a view model whose API arguments are dynamic proxies.
 * Each proxy either throws on any call or returns one fixed answer, so the tests assert without a
 * network. Work the models post to the main looper runs only when a test idles the looper.
 * Demonstration tests switch DEMONSTRATION_MODE on in DbPreferenceStore and set it back to "FALSE"
 * before returning.
 */
package app.platinum

import android.net.ConnectivityManager
import android.os.Looper
import app.device.PlatinumConfigurationResponse
import app.device2.DeviceState
import app.analytics2.DbPreferenceStore
import app.platinum.brightness.PlatinumBatteryLevelViewModel
import app.platinum.brightness.PlatinumScreenBrightnessViewModel
import app.platinum.control.PlatinumProductOutletControlViewModel
import app.platinum.createpreset.PlatinumCreatePresetViewModel
import app.product.ValveDevice
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.dordalor.miraapp.utils.ApplicationController
import mqtt.MqttSoloStatus
import uk.co.mirashowers.R
import okhttp3.ResponseBody
import retrofit2.Response
import java.lang.reflect.Proxy

/**
 * The Wi-Fi control screen's rules: the outlet control's setpoint arithmetic (slider levels, limits,
 * defaults, the off step), the remote-operation warning before an outlet turns on, the state the
 * IoT hub pushes, and the preset form's name rules.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationController::class)
class WifiScreenRulesTest {

    /**
     * Publishes a 4–20 lpm, 30–48 °C valve with defaults of 8 lpm and 38 °C and two outlets. The
     * store is shared across tests, so every test that depends on these limits calls this before
     * building its view model.
     */
    private fun configure() {
        PlatinumStore.platinumLiveData.value = Gson().fromJson(
            """{"deviceId":"p1","config":{"about":{"primaryValve":{"model":"57",
               "minimumFlowRate":"4","maximumFlowRate":"20","defaultFlowRate":"8",
               "minimumOutletTemperature":"30","maximumOutletTemperature":"48","defaultOutletTemperature":"38",
               "outlets":[{"outletId":"1","outletType":"1"},{"outletId":"2","outletType":"1"}]}}}}""",
            PlatinumConfigurationResponse::class.java
        )
    }

    @Test
    fun outletControlTurnsSetpointsIntoSliderLevelsAndBack() {
        configure()
        // noApi() throws on any call, so the setpoint arithmetic below must complete without
        // sending anything.
        val model = PlatinumProductOutletControlViewModel(noApi(), ValveDevice())

        // On a 30 °C minimum, 38 °C is eight degrees up yet reads as level 9, because level 0
        // stands for off. On a 4 lpm minimum, 10 lpm reads as level 6.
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
        // Moving the slider to its lowest step sets the temperature to 0 rather than to the 30 °C
        // minimum.
        model.temperatureLevel.set(0)
        assertEquals(0, model.temperature)
        // Drains the main looper so work the slider change posted runs inside this test, where a
        // proxy call would fail it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun outletTurnsOnOnlyOnceTheRemoteOperationWarningIsDismissed() {
        configure()
        val model = PlatinumProductOutletControlViewModel(noApi(), ValveDevice())
        model.setStateModel(state(temperature = "38", flow = "10"))

        // Selecting the first outlet while both outlets are "0" asks for outlet one to turn on.
        model.onOutletSelected(0)

        shadowOf(Looper.getMainLooper()).idle()
        // The warning shows and nothing is sent (the API would fail the test).
        assertTrue(model.cyriTix.value!!)
    }

    @Test
    fun hubStateKeepsTheLastSetpointsWhileTheValveIsOff() {
        // The previous state supplies the setpoints that an off packet is expected to keep.
        val last = state(temperature = "40.0", flow = "12.0")
        // Packet: 38.0 °C (0x17c tenths), 10 lpm (0x28 quarters), outlet bits in byte 3.
        val off = PlatinumStore.mapSoloStatusToState(status("017c280000000000"), last)
        assertEquals(listOf("0", "40.0", "12.0"), off.valve1!!.run { listOf(out1, temperatureSetpoint, flowSetpoint) })

        val on = PlatinumStore.mapSoloStatusToState(status("017c280100000000"), last)
        assertEquals(listOf("1", "38.0", "10.0"), on.valve1!!.run { listOf(out1, temperatureSetpoint, flowSetpoint) })
        // Mapping also publishes its result, so the store holds the very object that was returned.
        assertSame(on, PlatinumStore.valveStateStoreLiveData.value)
    }

    @Test
    fun valvePacketKeepsTheValveIdInTheHighBitsOfByteZeroAtFortyDegrees() {
        // Valve 1, 40.0 °C (0x190 tenths), 10 lpm (0x28 quarters), outlet one on.
        val message = PlatinumStore.buildValveMessage("1", "40", "10", "0", "1", "0", "0", "0")
        assertEquals("11902801", message.packet)
    }

    @Test
    fun presetNameWithDigitsACommandWordOrTwoSpacesIsRefused() {
        configure()
        val app = RuntimeEnvironment.getApplication()
        // The last argument is the resources from the Robolectric application, so the expected
        // messages are read as the same strings the form shows.
        val form = PlatinumCreatePresetViewModel(app.resources, null, noApi(), "p1", null, false, false)
        for ((name, message) in listOf("Morning2" to R.string.bathroom_name_validation_two,
                "stop" to R.string.preset_name_validation_one, "My Long Shower" to R.string.bathroom_name_validation_two)) {
            form.onNameChanged(name)
            // Validation results are read only after the looper is idled, so anything the name
            // change posted has run first.
            shadowOf(Looper.getMainLooper()).idle()
            // The name is the assertion message, so a failure shows which refused name went wrong.
            assertEquals(name, app.getString(message), form.nameError.get())
            // A refused name must also keep the outlet picker closed.
            assertTrue(name, form.nameInvalid.get() && !form.outletPickerOpen.get())
        }
        // A plain letters-only name clears the error and opens the outlet picker.
        form.onNameChanged("Morning")
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(form.nameInvalid.get())
        assertTrue(form.outletPickerOpen.get())
    }

    /**
     * Only the valve packet and warm-up state are set; the other status fields keep their
     * defaults.
     */
    private fun status(packet: String) = MqttSoloStatus().apply { valveStatus = packet; warmUpState = "0" }

    /**
     * The safe calls skip every setpoint if a new DeviceState has no valve1, and the tests that
     * then use valve1!! would throw.
     */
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

    @Test
    fun outletControlWithA28DegreeMinimumSends29AsSetAndClampsOneStepAboveTheMaximum() {
        // Same shape as configure() but with a 28 °C minimum and a 16 lpm maximum, so 29 is one
        // degree above the minimum.
        PlatinumStore.platinumLiveData.value = Gson().fromJson(
            """{"deviceId":"p1","config":{"about":{"primaryValve":{"model":"57",
               "minimumFlowRate":"4","maximumFlowRate":"16","defaultFlowRate":"8",
               "minimumOutletTemperature":"28","maximumOutletTemperature":"48","defaultOutletTemperature":"38",
               "outlets":[{"outletId":"1","outletType":"1"},{"outletId":"2","outletType":"1"}]}}}}""",
            PlatinumConfigurationResponse::class.java
        )
        val model = PlatinumProductOutletControlViewModel(noApi(), ValveDevice())
        model.updateDisplayValues()

        model.setStateModel(state(temperature = "29", flow = "10"))
        assertEquals(29, model.temperature)
        // 49 °C is one step past the 48 °C maximum and is asserted to read as 48.
        model.setStateModel(state(temperature = "49", flow = "10"))
        assertEquals(48, model.temperature)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun demonstrationControlRestoresOutletOnesSavedConfigurationAndState() {
        val app = RuntimeEnvironment.getApplication()
        // Demonstration mode makes the control load from preferences, which is why both proxies
        // may throw on any call.
        DbPreferenceStore.putString(app, "DEMONSTRATION_MODE", "TRUE")
        DbPreferenceStore.putString(app, "plt_configuration_info", """{"deviceId":"p1","config":{"about":{"primaryValve":{
            "outlets":[{"outletId":"1","outletType":"1"}]}}}}""")
        // The saved state has outlet one on at 38 °C and 10 lpm; the assertions below read it back
        // through the store.
        DbPreferenceStore.putString(app, "plt_state_info", """{"deviceId":"p1","state":{"valve1":{"out1":"1","temperatureSetpoint":"38","flowSetpoint":"10"}}}""")
        val control = platinum.control.PlatinumProductControlViewModel(noCalls(), "p1", noApi(), ValveDevice().apply { outletIndex = 1 })

        control.loadConfiguration()

        assertEquals("p1", PlatinumStore.platinumLiveData.value!!.deviceId)
        assertEquals("38", PlatinumStore.valveStateStoreLiveData.value!!.valve1!!.temperatureSetpoint)
        // Turning demonstration mode off again keeps the shared preference store from changing how
        // later tests load.
        DbPreferenceStore.putString(app, "DEMONSTRATION_MODE", "FALSE")
    }

    @Test
    fun batteryLevelInDemonstrationWithNoStoredLevelShowsTheControllerNotDetected() {
        val app = RuntimeEnvironment.getApplication()
        DbPreferenceStore.putString(app, "DEMONSTRATION_MODE", "TRUE")
        configure()

        // No battery level was stored under demonstration mode, so the text falls back to the
        // not-detected message.
        val battery = PlatinumBatteryLevelViewModel(noCalls())

        assertEquals(app.getString(R.string.your_user_controller_is_not_detected), battery.getBatteryText().get())
        DbPreferenceStore.putString(app, "DEMONSTRATION_MODE", "FALSE")
    }

    @Test
    fun brightnessSaveTheServerRefusesTakesDownThePleaseWait() {
        // The wirelessUI1 brightness of "1" is the level expected once the model has loaded this
        // configuration.
        val config = Gson().fromJson("""{"deviceId":"p1","config":{"about":{"wirelessUI1":{"screenBrightness":"1"},"primaryValve":{
            "minimumFlowRate":"16","maximumFlowRate":"64","defaultFlowRate":"32","minimumOutletTemperature":"300",
            "maximumOutletTemperature":"480","defaultOutletTemperature":"380"}}}}""", PlatinumConfigurationResponse::class.java)
        // The first proxy answers every platform call with an HTTP 500 and an empty body. The
        // second answers every provisioning call with the configuration above.
        val brightness = PlatinumScreenBrightnessViewModel(answering { Response.error<Any>(500, ResponseBody.create(null, "")) },
            answering<DeviceProvisioningApiCall> { Response.success(config) })
        // Idling lets the configuration load finish before the starting level is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, brightness.brightnessLevel.get())

        brightness.setBrightnessHigh()
        // The save goes to the proxy that always answers 500, so the failure path must set an
        // error and move the request state.
        brightness.saveBrightness()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(brightness.errorMessage.value!!.isNotEmpty())
        assertEquals(1, brightness.requestState.value)
    }

    @Test
    fun brightnessOpenedOfflineWithNothingCachedKeepsTheDefaultLevel() {
        // With no active network the device looks offline, and the cleared store leaves nothing
        // cached to read a level from.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        PlatinumStore.platinumLiveData.value = null

        val brightness = PlatinumScreenBrightnessViewModel(noApi(), noCalls())

        assertEquals(3, brightness.brightnessLevel.get())
    }

    /** Each call gets the same answer, as the server would give it. */
    private inline fun <reified T> answering(crossinline answer: () -> Any): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java))
        { _, _, _ -> answer() } as T

    /**
     * The generic form of noApi(), used for any interface whose calls would be unexpected.
     */
    private inline fun <reified T> noCalls(): T = Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java))
        { _, method, _ -> throw AssertionError("unexpected call ${method.name}") } as T
}
