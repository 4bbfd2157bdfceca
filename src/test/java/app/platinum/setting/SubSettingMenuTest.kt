/*
 * Checks that PlatinumProductSettingSubFeatureViewModel fills its settings sub-menu from a model
 * 57 configuration, and that binding an entry publishes that entry. DEMONSTRATION_MODE is set to
 * TRUE first, and the API handed in is a proxy that fails on any call, so the menu has to come
 * from the stored configuration alone.
 */
package app.platinum.setting

import app.analytics2.DbPreferenceStore
import app.device.PlatinumConfigurationResponse
import app.model3.OutletSummary
import app.platinum.PlatinumStore
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.lang.reflect.Proxy

/** A Wi-Fi product's settings sub-menu lists the entries its model's settings tree offers. */
@RunWith(RobolectricTestRunner::class)
class SubSettingMenuTest {

    @Test
    fun temperatureDurationAndFlowMenuListsTheModelsEntriesAndOpensThem() {
        // Demo mode builds the menu from the stored configuration, with no request.
        DbPreferenceStore.putString(RuntimeEnvironment.getApplication(), "DEMONSTRATION_MODE", "TRUE")
        // The valve carries a model number, the maxima and a warm-up flag as strings, and one
        // outlet.
        val config = Gson().fromJson(
            """{"deviceId":"p1","config":{"about":{"primaryValve":{"model":"57","maximumOutletTemperature":"45",
               "maximumFlowRate":"12","maximumRunTime":"1830","warmUp":"1",
               "outlets":[{"outletId":"1","outletType":"1","outletFlag":"1"}]}}}}""",
            PlatinumConfigurationResponse::class.java
        )
        // The same configuration is also put in PlatinumStore before the view model is built, so a
        // read from the store and the argument agree.
        PlatinumStore.platinumLiveData.value = config
        // The OutletSummary with id 1002 names the sub-menu being opened; its value is left empty.
        val menu = PlatinumProductSettingSubFeatureViewModel(
            OutletSummary(1002, "Temperature, duration and flow", ""), config, noApi()
        )

        // Model 57 offers maximum temperature, duration and flow, and warm-up.
        assertEquals(4, menu.menuAdapter.itemCount)
        val temperature = OutletSummary(13, "Maximum temperature", "45")
        // Binding the entry with id 13 passes that same instance to outletTemperatureLive;
        // assertSame checks identity, not just equal fields.
        menu.onBind(temperature)
        assertSame(temperature, menu.outletTemperatureLive.value)
    }

    /**
     * A proxy whose every method throws AssertionError naming the method, so any network call
     * fails the test.
     */
    private fun noApi(): DeviceProvisioningApiCall = Proxy.newProxyInstance(
        DeviceProvisioningApiCall::class.java.classLoader, arrayOf(DeviceProvisioningApiCall::class.java)
    ) { _, method, _ -> throw AssertionError("unexpected call ${method.name}") } as DeviceProvisioningApiCall
}
