package app.platinum

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.analytics2.DbPreferenceStore
import app.controller.PlatinumFirmwareScheduleFragment
import app.databinding.BottomNavBinding
import app.databinding.ButtonListBinding
import app.databinding.PlayerBinding
import app.databinding.ProfileEditBinding
import app.databinding.RecyclerButtonBinding2
import app.databinding.SettingsToggleBinding
import app.databinding.SettingsVariantBinding
import app.databinding.WaterUsageBinding
import app.errorhistory2.ErrorHistoryFragment
import app.platinum.control.ProductOutletFragment
import app.platinum.createpreset.PlatinumCreatePresetFragment
import app.platinum.notification.PlatinumNotificationSettingFragment
import app.platinum.presets.PlatinumPresetListFragment
import app.product.DeviceInfo
import app.product.ValveDevice
import app.usage.PlatinumUsageFragment
import com.dordalor.miraapp.ui.platinum.control.PlatinumProductControlActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import standin.StandInHosts
import uk.co.mirashowers.R
import java.time.Instant

/**
 * The Wi-Fi product's jobs, each driven from the control activity through the screens' own view
 * models to the REST stand-in, checking what the server holds and what came back to the app.
 */
@RunWith(RobolectricTestRunner::class)
class WifiProductJobsTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var hosts: StandInHosts
    private lateinit var account: StandInAccount
    private lateinit var activity: PlatinumProductControlActivity

    @Before
    fun setUp() {
        hosts = StandInHosts.start()
        account = StandInAccount(hosts, DEVICE)
        account.storeSession(app)
        // The remote-operation warning was dismissed for good on this phone.
        DbPreferenceStore.putBoolean(app, "REMOTE_WARNING_$DEVICE", true)
        val product = ValveDevice().apply {
            info = DeviceInfo().apply { deviceId = DEVICE; logicalName = "Bathroom" }
        }
        activity = Robolectric.buildActivity(PlatinumProductControlActivity::class.java,
            Intent(app, PlatinumProductControlActivity::class.java).putExtra("PRODUCT_MODEL", product)).setup().get()
    }

    @After
    fun tearDown() {
        hosts.stop()
    }

    @Test
    fun controlTurnsOutletOneOnAndTheProductsStateComesBack() {
        val fragment = waitFor("outlet control") { shown<ProductOutletFragment>() }
        waitFor("the product's state") { PlatinumStore.valveStateStoreLiveData.value }

        DataBindingUtil.getBinding<PlayerBinding>(fragment.requireView())!!.playerImage.performClick()

        waitFor("outlet one on at the product") { hosts.devices.device(DEVICE).state().outletOne().takeIf { it == "1" } }
        waitFor("outlet one on in the app") { PlatinumStore.valveStateStoreLiveData.value?.valve1?.out1?.takeIf { it == "1" } }
    }

    @Test
    fun presetCreatedInAnEmptySlotIsWrittenAndListed() {
        tab(R.id.action_presets)
        val list = waitFor("preset list") { shown<PlatinumPresetListFragment>() }
        val listModel = DataBindingUtil.getBinding<RecyclerButtonBinding2>(list.requireView())!!.listModel!!
        val slots = waitFor("ten slots") { listModel.presetResponseData.value?.presets?.takeIf { it.size == 10 } }

        listModel.onFragmentDetached(slots[0]!!)
        val create = waitFor("create preset") { shown<PlatinumCreatePresetFragment>() }
        val form = DataBindingUtil.getBinding<ProfileEditBinding>(create.requireView())!!.profile!!
        form.presetNameInput.set("Morning")
        create.onValueSelected(app.getString(R.string.duration))
        create.onTemperatureSelected(38)
        create.onDurationChanged(240)
        create.onValueSelected(10)
        form.toggleOutlet1()
        form.validateAndSave()

        waitFor("preset at the product") { hosts.devices.device(DEVICE).presets()[0]?.get("name")?.asString?.takeIf { it == "Morning" } }
        waitFor("preset in the list") {
            listModel.presetResponseData.value?.presets?.firstOrNull { it?.name == "Morning" }
        }
    }

    @Test
    fun usageShowsTheProductsLitresOnTheVolumeChart() {
        hosts.devices.addUsage(DEVICE, Instant.now(), 42.0, 300.0, 38.0, 55.0)
        tab(R.id.action_usage)
        val usage = waitFor("usage screen") { shown<PlatinumUsageFragment>() }
        val chart = DataBindingUtil.getBinding<WaterUsageBinding>(usage.requireView())!!.chart.chartView

        val values = waitFor("volume entries") { chart.data?.getDataSetByIndex(0)?.values?.takeIf { v -> v.any { it.y == 42f } } }
        assertEquals(7, values.size)
    }

    @Test
    fun errorHistoryListsTheProductsErrors() {
        hosts.devices.addError(DEVICE, "1", "12", "Hot inlet too cold")
        val history = host(ErrorHistoryFragment(), Bundle().apply { putParcelable("PRODUCT_MODEL", product()) })
        val model = DataBindingUtil.getBinding<ButtonListBinding>(history.requireView())!!.model!!

        val rows = waitFor("error rows") { model.historyAdapter.errorHistory?.takeIf { it.isNotEmpty() } }
        assertEquals(1, rows.size)
    }

    @Test
    fun firmwareScheduleSavesTheDelayedWindow() {
        val schedule = host(PlatinumFirmwareScheduleFragment(), Bundle().apply {
            putString("IS_NAVIGATE_FROM_SETTING", "TRUE")
            putParcelable("PRODUCT_MODEL", product())
        })
        val model = DataBindingUtil.getBinding<SettingsVariantBinding>(schedule.requireView())!!.controller!!
        waitFor("schedule read") { model.checkScheduleOtaLoading.value?.takeIf { !it } }

        model.setSelection(2)
        model.checkOTA()
        model.saveSchedule()

        val saved = waitFor("schedule at the product") {
            account.get("/devices/api/v1/device-management/plt-state/$DEVICE")
                .getAsJsonObject("scheduleOTAConfiguration")?.takeIf { it.get("isScheduleOTA").asBoolean }
        }
        assertTrue(saved.get("otaTimeFrameFrom").asLong > 0)
    }

    @Test
    fun notificationSettingTurnsFirmwareNoticesOffAtTheProduct() {
        val settings = host(PlatinumNotificationSettingFragment(), Bundle())
        val model = DataBindingUtil.getBinding<SettingsToggleBinding>(settings.requireView())!!.toggleItem!!
        waitFor("settings read") { model.otaNotificationSwitch.get().takeIf { it } }

        model.toggleOtaNotification()

        waitFor("notice off at the product") {
            account.get("/devices/api/v1/device-management/plt-setting/$DEVICE")
                .getAsJsonObject("setting")?.getAsJsonObject("notifications")?.get("sendOTANotification")?.asBoolean?.takeIf { !it }
        }
        assertTrue(model.usageTipsSwitch.get())
    }

    /** The bottom bar's item as the bar hands it to the screen's view model. */
    private fun tab(id: Int) {
        val root = activity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0)
        DataBindingUtil.findBinding<BottomNavBinding>(root)!!.presenter!!.onNavigationItemSelected(RoboMenuItem(id))
    }

    private fun product() = ValveDevice().apply { info = DeviceInfo().apply { deviceId = DEVICE; logicalName = "Bathroom" } }

    /** A screen the settings open, shown in the control activity once the product's configuration is loaded. */
    private fun <F : Fragment> host(fragment: F, args: Bundle): F {
        waitFor("the product's configuration") { PlatinumStore.platinumLiveData.value }
        fragment.arguments = args
        activity.supportFragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commitNow()
        return fragment
    }

    private inline fun <reified F : Fragment> shown(): F? =
        activity.supportFragmentManager.fragments.filterIsInstance<F>().firstOrNull()?.takeIf { it.view != null }

    private fun <T> waitFor(what: String, get: () -> T?): T {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(25)
        }
        throw AssertionError("timed out waiting for $what")
    }

    private fun com.google.gson.JsonObject.outletOne(): String? =
        getAsJsonObject("state")?.getAsJsonObject("valve1")?.get("out1")?.asString

    private companion object {
        const val DEVICE = "plt-0001"
    }
}
