/*
 * Drives the Wi-Fi product's screens end to end under Robolectric: provisioning through
 * PlatinumWifiProvisioningActivity; control, presets, usage and settings through
 * PlatinumProductControlActivity. Real Retrofit proxies talk to the REST, hub and Bluetooth
 * servers that StandInHosts runs. setUp starts those servers, signs a customer in with DEVICE in
 * their home, and waits for a host PlatinumProductControlViewModel to load the product's state.
 * Tests open the control screen with openControl or fromHome, move through it with tab,
 * openSetting, row, shown and binding, and wait with awaitMain on both the views and the server's
 * copy of the product. Every control activity opened is kept in controls, so tearDown can destroy
 * it before the servers stop.
 */
package app.platinum

import android.content.Intent
import android.net.ConnectivityManager
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import app.cyritix.PlatinumCyriTixFragment
import app.firmware.FirmwareAvailability
import app.databinding.CheckBoxRowBinding
import app.databinding.DialogActionBinding
import app.databinding.FragmentPlatinumProductNameBinding
import app.databinding.InputFormBinding
import app.databinding.PlatinumDataPermissionBinding
import app.input.WifiPasswordFragment
import app.platinum.firmwareupdate.FirmwareUpdateFragment
import app.viewmodel2.ShowerLink
import com.dordalor.miraapp.ui.platinum.provisioning.PlatinumWifiProvisioningActivity
import platinum.product.PlatinumProductNameFragment
import standin.ble.Shower
import ui.platinum.datapermission.PlatinumDataPermissionFragment
import ui.platinum.diagnostic.PlatinumDiagnosticFragment
import app.databinding.SliderPanelBinding
import app.databinding.ProfileCardBinding
import app.databinding.FragmentPlatinumScreenBrightnessBinding
import app.databinding.FragmentPlatinumWarmUpBindingBase
import app.databinding.SectionHeaderBinding
import app.databinding.FragmentPlatinumTechnicalInfoBinding
import app.platinum.brightness.PlatinumDisplayModeFragment
import app.platinum.brightness.PlatinumScreenBrightnessFragment
import app.platinum.brightness.PlatinumStartStopFragment
import app.databinding.FragmentPlatinumStartStopBinding
import app.platinum.warmup.PlatinumWarmUpFragment
import platinum.technicalinfo.TechnicalInfoFragment
import app.control.PlatinumTemperatureFragment
import app.databinding.ColorWheelBinding
import app.databinding.FragmentPlatinumJalveVelBinding
import app.databinding.FragmentPlatinumPresetDurationVolumeBinding
import app.databinding.FragmentPlatinumTemperatureBinding
import app.databinding.PickerBinding
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView
import app.databinding.WheelPickerBinding
import app.databinding.ProfileEditBinding
import app.databinding.FragmentPlatinumPresetListBinding
import app.platinum.createpreset.PlatinumCreatePresetFragment
import app.platinum.duration.PlatinumDurationFragment
import app.platinum.preset.PlatinumPresetDurationVolumeFragment
import app.volume.PlatinumVolumeFragment
import app.platinum.presets.PlatinumPresetListFragment
import app.platinum.sync.PresetSync
import flowrate.PlatinumFlowRateFragment
import jalvevel.PlatinumJalveVelFragment
import app.analytics2.DbPreferenceStore
import app.db.PairedProductDao
import app.controller.PlatinumFirmwareScheduleFragment
import app.databinding.PlayerBinding
import app.databinding.SettingsToggleBinding
import app.databinding.SettingsVariantBinding
import app.databinding.ItemPlatinumPresetGridBindingBase
import app.databinding.WaterUsageBinding
import app.errorhistory2.ErrorHistoryFragment
import app.databinding.ButtonListBinding
import app.databinding.ItemSettingListBinding
import app.databinding.FragmentPlatinumProductSettingBinding
import app.databinding.RecyclerPanelBinding
import app.platinum.setting.PlatinumSettingsFragment
import app.platinum.setting.PlatinumSubSettingFragment
import app.iothub.HubConnectionManager
import app.network.StandInCustomer
import app.network.awaitMain
import app.network.scrolledIntoWindow
import app.network.proxy.ApiProxy
import app.platinum.control.ProductOutletFragment
import app.platinum.control.PlatinumProductControlViewModel as OutletControlModel
import app.platinum.reset.PlatinumResetFragment
import app.databinding.ItemCardBinding
import app.databinding.ImageActionsBinding
import app.databinding.ProfileHeaderBinding
import app.ui.pumpcommission.PumpCommissionFragment
import org.robolectric.Shadows.shadowOf
import app.platinum.notification.PlatinumNotificationSettingFragment
import app.product.DeviceInfo
import app.product.ValveDevice
import app.usage.PlatinumUsageFragment
import com.dordalor.miraapp.ui.platinum.control.PlatinumProductControlActivity
import com.dordalor.miraapp.ui.activities.HomeActivity
import com.dordalor.miraapp.ui.activities.HelpAndSupportActivity
import com.dordalor.miraapp.ui.activities.VoiceCommandActivity
import com.dordalor.miraapp.utils.ApplicationController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import outlet.OutletSetupFragment
import platinum.control.PlatinumProductControlViewModel
import standin.StandInHosts
import uk.co.mirashowers.R
import java.time.Instant
import com.github.mikephil.charting.charts.LineChart
import java.time.format.DateTimeFormatter
import java.time.DayOfWeek
import java.time.LocalDate

/**
 * The Wi-Fi product's jobs, driven from the activities that host them (provisioning, control), over
 * the real Retrofit proxies, against the REST, IoT hub and Bluetooth shower stand-ins; branches
 * through the screens' view models, as the control screen opens them: its host model has loaded the
 * product's configuration and state first.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationController::class)
class WifiProductJobsTest {

    /**
     * The Robolectric application: preferences, system-service shadows and string lookups all go
     * through it, so whatever is stored here is what the screens read.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var hosts: StandInHosts
    /**
     * A plain FragmentActivity that serves as ApiProxy's context and sits at the front of the
     * app's activity stack while the test runs.
     */
    private lateinit var activity: FragmentActivity
    /**
     * Loaded in setUp before any test body runs; tests read the product's state from it or build
     * further models the same way.
     */
    private lateinit var host: PlatinumProductControlViewModel
    private lateinit var customer: StandInCustomer
    /**
     * openControl and fromHome each append the activity they build; the recreate tests take the
     * last one, and tearDown pauses, stops and destroys every entry.
     */
    private val controls = mutableListOf<ActivityController<PlatinumProductControlActivity>>()
    /**
     * Shared by the host models and by openControl, which sets its address and tenant before each
     * launch and passes it as the PRODUCT_MODEL extra.
     */
    private val product = ValveDevice().apply { info = DeviceInfo().apply { deviceId = DEVICE; logicalName = "Bathroom" } }

    @Before
    fun setUp() {
        // Fresh servers for each test, so no product state, preset or recorded command carries
        // over from an earlier test.
        hosts = StandInHosts.start()
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // Put at the front of the app's activity stack here, and taken out again in tearDown.
        ApplicationController.activityStack.addFirst(activity)
        // The customer signs up and signs in over REST, the session is written to the app's
        // preferences, and DEVICE is added online with firmware 1.0.0 in the customer's home.
        customer = StandInCustomer(hosts, "wifi@example.org").apply { storeSession(app); addProduct(DEVICE, "PLT", "1.0.0") }
        // The same api() helper fills both service parameters; the reified type picks a different
        // Retrofit interface for each one.
        host = PlatinumProductControlViewModel(api(), DEVICE, api(), product)
        // Until the model posts the state, the value stays null and awaitMain keeps running the
        // main looper; a state that never arrives fails setUp after 20 s.
        awaitMain("the product's state") { host.platinumStateLiveData.value }
    }

    @After
    fun tearDown() {
        // Closed first, so that a request the stopped hosts fail later finds no screen to tell.
        controls.forEach { it.pause().stop().destroy() }
        // getInstance may return null, hence the safe call; the hub client is closed only after
        // the screens are destroyed.
        HubConnectionManager.getInstance()?.closeClient(false)
        ApplicationController.activityStack.remove(activity)
        hosts.stop()
    }

    /**
     * Each call builds the Retrofit interface T from ApiProxy.getInstance with a host name and a
     * certificate pin, so every model and screen in a test uses the same proxy settings.
     */
    private inline fun <reified T> api(): T =
        ApiProxy.getInstance(activity, "api.example", "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4=").retrofit.create(T::class.java)

    @Test
    fun wifiProductIsProvisionedFromTheTermsToItsNameAndFirmware() {
        // The product found and paired over Bluetooth, as the discovery screen leaves it; the phone is on the home network.
        val link = ShowerLink(Shower(Shower.GCS, 2, "PLT-0002"), "02:00:00:00:00:52", "ABCDE0051#PLT-0002").connect()
        customer.storeSession(app)
        // Released before the setup starts, so the product, still on 1.0.0, is offered 1.1.0 once
        // it is named and the permission is given.
        hosts.devices.releaseFirmware("PLT", "1.1.0")
        val screen = wifiSetupPastTheTerms(link)
        // On this screen the "forgot" view is the one that shows the Next label, which wordOn
        // checks before the view is tapped.
        screen.binding<WifiPasswordFragment, InputFormBinding>("the Wi-Fi password").run {
            inputField.setText("Home-Pass-1")
            assertEquals(app.getString(R.string.next), wordOn(forgotView))
            forgotView.performClick()
        }
        // link.until keeps the Bluetooth side running until the shower holds the home network's
        // name and one of its raw writes contains the password.
        link.until(20) { link.shower.ssid == "HomeNet" && link.shower.rawWrites.any { "Home-Pass-1" in it } }
        // The product joins the cloud for the customer it was given.
        assertTrue(link.shower.rawWrites.any { customer.userId in it })
        // Adds PLT-0002 on firmware 1.0.0 and marks it provisioned for this customer, as the
        // product would be once it joined the cloud.
        hosts.devices.addProduct("PLT-0002", "PLT", "1.0.0", 2).provisionedFor = customer.userId
        // link.reach returns the first non-null value its block yields; here that is the naming
        // screen's view.
        val naming = link.reach(30) { screen.shown<PlatinumProductNameFragment>()?.view }
        // The name typed here is checked further down against the customer's home as the server
        // holds it.
        DataBindingUtil.getBinding<FragmentPlatinumProductNameBinding>(naming)!!.run {
            inputField.setText("Guest Bath")
            submitButton.performClick()
        }
        // Once the name is saved, the setup moves on to the data-permission screen.
        val permission = link.reach(20) { screen.shown<PlatinumDataPermissionFragment>()?.view }
        assertEquals(app.getString(R.string.data_permission), DataBindingUtil.getBinding<PlatinumDataPermissionBinding>(permission)!!.titleText.text.toString())
        DataBindingUtil.getBinding<PlatinumDataPermissionBinding>(permission)!!.actionButton.run {
            assertEquals(app.getString(R.string.next), text.toString())
            // Accepting the permission leads to the firmware step, since a newer version was
            // released.
            performClick()
        }

        // The fragment can be in the container before its view exists; takeIf waits for the view,
        // because requireView is used on it below.
        val firmware = link.reach(20) { screen.shown<FirmwareUpdateFragment>()?.takeIf { it.view != null } }
        // The availability handed to the fragment carries the version released at the start, not
        // the 1.0.0 the product runs.
        assertEquals("1.1.0", (firmware.requireArguments().getSerializable("FIRMWARE_UPDATE_RESPONSE") as FirmwareAvailability).firmware)
        // Read as the customer over REST: the device list of the first home, each entry as a JSON
        // object.
        val home = StandInCustomer.json(customer.call("GET", "/devices/api/v1/device-management/customer-device/${customer.userId}"))
            .getAsJsonArray("customerHome")[0].asJsonObject.getAsJsonArray("devices").map { it.asJsonObject }
        // single fails if PLT-0002 appears more than once or not at all, so a duplicate
        // registration would also fail here.
        assertEquals("Guest Bath", home.single { it["deviceId"].asString == "PLT-0002" }["logicalName"].asString)
        // The update runs to its end, the product runs the new version and the setup goes on to voice commands.
        val update = DataBindingUtil.getBinding<DialogActionBinding>(firmware.requireView())!!
        // The update dialog's title turns to the success text only when the update has run to its
        // end.
        link.reach(40) { update.titleText.text.toString().takeIf { it == app.getString(R.string.success_product_updated) } }
        // The server's configuration for the product now reports the new firmware version.
        assertEquals("1.1.0", hosts.devices.device("PLT-0002").configuration().getAsJsonObject("config")
            .getAsJsonObject("about").getAsJsonObject("firmware")["version"].asString)
        // peekNextStartedActivity leaves the intent in place, so each round looks at the same next
        // start until VoiceCommandActivity's intent shows up.
        link.reach(30) { shadowOf(app).peekNextStartedActivity()?.component?.className?.takeIf { it == VoiceCommandActivity::class.java.name } }
        // Closes the Bluetooth link opened at the start.
        link.close()
    }

    /** Outlet one running at the product at 38 °C and 10 l/min (its valve packet), as its controller starts it. */
    private fun runOutletOne() = customer.call("POST", "/platform/api/v1/commands/plt/solowritesystem",
        """{"deviceId":"$DEVICE","message":{"packet":"017c2801"}}""")

    /** The phone registered for messages at sign-in, stored as the sign-in screen stores it. */
    private fun registerPhone() = DbPreferenceStore.putString(app, "mobile_setting_info", customer.call("POST",
        "/platform/api/v1/mobile/settings", """{"userId":"${customer.userId}","deviceId":"phone-1","platform":"Android"}"""))

    @Test
    fun controlScreenTurnsOutletOneOnSetsItsFlowAndShowsTheStateTheHubBringsBack() {
        // Stores the phone's mobile-setting registration before the control screen opens.
        registerPhone()
        // openControl stores REMOTE_WARNING as true; the next line sets it to false, so the first
        // tap on outlet one shows the warning.
        val control = openControl()
        DbPreferenceStore.putBoolean(app, "REMOTE_WARNING_$DEVICE", false)
        // Waits for the outlet fragment's view, whose binding drives the taps below.
        val screen = awaitMain("the outlet control") {
            control.supportFragmentManager.fragments.filterIsInstance<ProductOutletFragment>().firstOrNull()?.view
        }
        // The hub server keeps the messages sent for each device; a MOBILECONNECT message means
        // the phone is connected before outlet one is tapped.
        awaitMain("the phone's heartbeat on the hub") { hosts.hub.messages(DEVICE).firstOrNull { "MOBILECONNECT" in it } }
        // Kept so that the state the hub pushes later can be told apart from this loaded one by
        // identity.
        val loaded = PlatinumStore.valveStateStoreLiveData.value
        val outlets = DataBindingUtil.getBinding<PlayerBinding>(screen)!!

        outlets.buttonOne.performClick()
        // The remote-operation warning, ticked "don't ask again" and gone on from.
        val warning = awaitMain("the remote-operation warning") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.chkeckbox) != null } }
        assertEquals(listOf(app.getString(R.string.remote_operating_warning), app.getString(R.string.dont_show_again)),
            listOf(R.id.reset_title, R.id.chkeckbox).map { warning.findViewById<TextView>(it)!!.text.toString() })
        // Ticking the box and going on with reset_no turns the preference to true, the same value
        // openControl stores to skip the warning.
        warning.findViewById<View>(R.id.chkeckbox)!!.performClick()
        warning.findViewById<View>(R.id.reset_no)!!.performClick()
        assertTrue(DbPreferenceStore.getBoolean(app, "REMOTE_WARNING_$DEVICE", false))

        // The product's state at the server, polled until outlet one reads "1".
        val valve = awaitMain("outlet one on at the product") {
            hosts.devices.device(DEVICE).state().getAsJsonObject("state").getAsJsonObject("valve1").takeIf { it["out1"].asString == "1" }
        }
        // The temperature and flow the app sends when it starts outlet one.
        assertEquals(listOf("38.0", "10.0"), listOf(valve["temperatureSetpoint"].asString, valve["flowSetpoint"].asString))
        // A newer state object with out1 at "1" shows that the hub's push, not the earlier load,
        // reached the store.
        awaitMain("the pushed state") { PlatinumStore.valveStateStoreLiveData.value?.takeIf { it !== loaded && it.valve1?.out1 == "1" } }
        // The running animation turns visible once the pushed state says outlet one runs.
        awaitMain("outlet one shown running") { outlets.productOutletOneLottieView.takeIf { it.visibility == View.VISIBLE } }

        // The flow bar on its own: 12 l/min (level 8 over the valve's 4) reaches the product on release.
        val flow = shadowOf(outlets.seekBar).onSeekBarChangeListener
        // Setting progress from code calls neither tracking method, so start and stop are called
        // by hand around it, as a drag would do.
        flow.onStartTrackingTouch(outlets.seekBar)
        // Set between the start and stop calls, so the stop handler reads level 8.
        outlets.seekBar.progress = 8
        flow.onStopTrackingTouch(outlets.seekBar)
        // Polled at the server until the new flow setpoint lands.
        val set = awaitMain("flow 12 at the product") {
            hosts.devices.device(DEVICE).state().getAsJsonObject("state").getAsJsonObject("valve1").takeIf { it["flowSetpoint"].asString == "12.0" }
        }
        // Changing only the flow leaves the temperature setpoint where outlet one's start put it.
        assertEquals("38.0", set["temperatureSetpoint"].asString)
    }

    @Test
    fun outletTurnedOnWithNoConnectionAsksToCheckTheInternet() {
        // Opened while online, so the screen loads normally; only the tap below meets no
        // connection.
        val outlets = openControl().let { control -> DataBindingUtil.getBinding<PlayerBinding>(awaitMain("the outlet control") { control.shown<ProductOutletFragment>()?.view })!! }
        // A null active network makes the shadow ConnectivityManager report no connection.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)!!).setActiveNetworkInfo(null)

        outlets.buttonOne.performClick()

        // The plain OK alert, found by its title view.
        val told = awaitMain("the message") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.alert_with_ok_title) }
        assertEquals(app.getString(R.string.please_check_your_internet), told.text.toString())
        // Outlet one is still off at the server: the tap sent nothing.
        assertEquals("0", hosts.devices.device(DEVICE).state().getAsJsonObject("state").getAsJsonObject("valve1")["out1"].asString)
    }

    @Test
    fun outletToggledOnTheProductControlModelReachesTheProduct() {
        // The toggle model works from the shared PlatinumStore, so the store is seeded with the
        // state the host model loaded.
        PlatinumStore.valveStateStoreLiveData.value = host.platinumStateLiveData.value!!.state
        // OutletControlModel is the alias for app.platinum.control's view model, a different class
        // from the host model in platinum.control.
        val control = OutletControlModel(api())

        control.applyValveSelection()

        // Waits for saveSuccess to turn true before the server's state is read.
        awaitMain("saved") { control.saveSuccess.value?.takeIf { it } }
        assertEquals("1", hosts.devices.device(DEVICE).state().getAsJsonObject("state").getAsJsonObject("valve1")["out1"].asString)
    }

    @Test
    fun controlShowsTheOutletPairOfATwoOutletProductAndOneStartStopOfAOneOutletProduct() {
        // Start/stop of the one outlet, of outlet one, of outlet two; outlet two's name.
        fun startStops(control: FragmentActivity) = DataBindingUtil.getBinding<PlayerBinding>(awaitMain("the outlet control") { control.shown<ProductOutletFragment>()?.view })!!
            .run { listOf(playerImage, buttonOne, buttonWireless, subtitle).map { it.isShown } }
        // Two outlets in use: the single start/stop image is hidden, while the pair's buttons and
        // outlet two's name show.
        assertEquals(listOf(false, true, true, true), startStops(openControl()))

        // Outlet two is set to type "0" at the server before the next control screen opens and
        // reads the configuration.
        oneOutlet()
        // With one outlet left, only the single start/stop shows.
        assertEquals(listOf(true, false, false, false), startStops(openControl()))
    }

    @Test
    fun controlOfAThreeOutletProductNamesItsOutletPair() {
        // The product's third outlet, a bath filler, as a three-outlet product reports it.
        ReflectionHelpers.getField<com.google.gson.JsonObject>(hosts.devices.device(DEVICE), "configuration").getAsJsonObject("config")
            .getAsJsonObject("about").getAsJsonObject("primaryValve").getAsJsonArray("outlets")
            .add(com.google.gson.JsonParser.parseString("""{"outletId":"3","outletType":"21","outletFlag":"1"}"""))
        // Opened after the configuration was changed, so the screen reads three outlets.
        val control = openControl()
        val outlets = DataBindingUtil.getBinding<PlayerBinding>(awaitMain("the outlet control") { control.shown<ProductOutletFragment>()?.view })!!

        // Polled, because the names are filled in once the configuration arrives, not when the
        // view is created.
        awaitMain("the outlet names") { outlets.takeIf { it.buttonTitle.text.toString() == "Hand Shower" } }
        assertEquals("Hand Shower", outlets.subtitle.text.toString())
    }

    /** The product's outlet two set as not in use, as the outlet setup leaves it. */
    private fun oneOutlet() = customer.call("POST", "/platform/api/v1/commands/plt/writeoutletconfig",
        """{"deviceId":"$DEVICE","pltOutletConfigControlModel":{"outLetId":"2","outLetType":"0"}}""")

    @Test
    fun temperatureSliderAtItsTopWarnsOnceTheUserTicksItsDontShowAgain() {
        val control = openControl()
        val outlets = DataBindingUtil.getBinding<PlayerBinding>(awaitMain("the outlet control") { control.shown<ProductOutletFragment>()?.view })!!

        // Handled like the flow bar: tracking calls by hand around the progress set from code.
        val bar = shadowOf(outlets.volumeBar).onSeekBarChangeListener
        bar.onStartTrackingTouch(outlets.volumeBar)
        // The bar's maximum, the top temperature.
        outlets.volumeBar.progress = outlets.volumeBar.max
        bar.onStopTrackingTouch(outlets.volumeBar)

        // Found by its checkbox, like the remote-operation warning.
        val warning = awaitMain("the maximum temperature warning") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.chkeckbox) != null } }
        assertEquals(app.getString(R.string.dont_show_again), warning.findViewById<TextView>(R.id.chkeckbox)!!.text.toString())
        warning.findViewById<View>(R.id.chkeckbox)!!.performClick()
        warning.findViewById<View>(R.id.reset_no)!!.performClick()
        // This warning's preference has its own key for each device, apart from the remote
        // warning's.
        assertTrue(DbPreferenceStore.getBoolean(app, "MAX_TEMPERATURE_WARNING_$DEVICE", false))
    }

    @Test
    fun controlShowsAnErrorForAProductWithNoOutletInUseOrAnotherCustomersProduct() {
        // Both outlets set to type "0", so none is left in use.
        for (outlet in 1..2) {
            customer.call("POST", "/platform/api/v1/commands/plt/writeoutletconfig",
                """{"deviceId":"$DEVICE","pltOutletConfigControlModel":{"outLetId":"$outlet","outLetType":"0"}}""")
        }
        // A new host model that loads after the change and reports the error through btnError.
        val noOutlet = PlatinumProductControlViewModel(api(), DEVICE, api(), product)
        awaitMain("the error") { noOutlet.btnError.value?.takeIf { it } }
        // A second customer owns plt-0003; their session is never stored, so the app stays signed
        // in as the first customer.
        StandInCustomer(hosts, "neighbour@example.org").addProduct("plt-0003", "PLT", "1.0.0")

        // Asks, as the first customer, for a product that is not in their home.
        val another = PlatinumProductControlViewModel(api(), "plt-0003", api(), product)

        awaitMain("the refusal") { another.btnError.value?.takeIf { it } }
        // The refused load never posts a state.
        assertEquals(null, another.platinumStateLiveData.value)
    }

    @Test
    fun presetCreatedInAnEmptySlotFromThePresetsTabIsListedRunsStopsAndOpensForEditingUnderItsName() {
        val grid = presetsTab()
        // The grid's context is the control activity hosting the presets tab.
        val control = grid.context as FragmentActivity
        // childCount above 2 means rows are laid out, not just counted by the adapter, so tapping
        // a child works.
        awaitMain("ten slots") { grid.takeIf { it.adapter?.itemCount == 10 && it.childCount > 2 } }

        // Slot one is empty, so the tap opens the create form.
        grid.getChildAt(0).performClick()
        control.savePresetForm("Morning")

        // The grid is looked up again from the tab now shown, because returning from the form
        // gives the tab a new view.
        val listed = awaitMain("the preset listed in slot one") {
            control.shown<PlatinumPresetListFragment>()?.view?.let { DataBindingUtil.getBinding<FragmentPlatinumPresetListBinding>(it)!!.recyclerView }
                ?.takeIf { g -> g.adapter?.itemCount == 10 && g.childCount > 2 && (g.adapter as PresetSync).presets?.get(0)?.name == "Morning" }
        }
        // The pickers' first values: 4 minutes, 38 °C, the valve's 16 l/min; outlet one only.
        val stored = hosts.devices.device(DEVICE).presets()[0]!!
        // time is stored in seconds: 4 minutes × 60 = 240.
        assertEquals(listOf("Morning", "240"), listOf(stored["name"].asString, stored["time"].asString))
        val channels = stored.getAsJsonArray("groups")[0].asJsonObject.getAsJsonArray("channels").map { it.asJsonObject }
        // One selected flag per channel: outlet one on, outlet two off.
        assertEquals(listOf("1", "0"), channels.map { it["selected"].asString })
        // The pickers were confirmed without being turned, so these are their first values.
        assertEquals(listOf("38", "16"), listOf(channels[0]["temperature"].asString, channels[0]["flowRate"].asString))
        // The tile's first label carries the preset's name.
        assertEquals("Morning", DataBindingUtil.getBinding<ItemPlatinumPresetGridBindingBase>(listed.getChildAt(0))!!.firstLabel.text.toString())
        // The filled tile shows its run and edit buttons, the empty one beside it neither.
        assertEquals(listOf(listOf(true, true), listOf(false, false)),
            (0..1).map { i -> DataBindingUtil.getBinding<ItemPlatinumPresetGridBindingBase>(listed.getChildAt(i))!!.run { listOf(actionButton, sixthButton).map { it.isShown } } })
        // Tapping a filled tile opens the preset's own screen, not the form.
        listed.getChildAt(0).performClick()
        val preset = control.binding<PlatinumJalveVelFragment, FragmentPlatinumJalveVelBinding>("the preset control")
        // iconFour starts the preset.
        preset.iconFour.performClick()

        // Slot one runs as preset id "1": slot index 0 plus one.
        val state = awaitMain("the running preset") {
            hosts.devices.device(DEVICE).state().getAsJsonObject("state").takeIf { it["presetOrExperienceId"]?.asString == "1" }
        }
        // The product runs the preset's outlet one at the preset's temperature and flow.
        assertEquals(listOf("1", "38.0", "16.0"), state.getAsJsonObject("valve1").run { listOf("out1", "temperatureSetpoint", "flowSetpoint").map { this[it].asString } })
        // textOne switches to the stop word once the product runs the preset; tapping it asks a
        // question first.
        awaitMain("the preset shown running") { preset.textOne.takeIf { it.text == app.getString(R.string.preset_stop) } }.performClick()
        // Answered with reset_no, after which the product is expected to stop.
        answer(R.id.reset_no)
        // Both an id of "0" and outlet one off are needed to show that the stop reached the
        // product.
        awaitMain("the preset stopped at the product") {
            hosts.devices.device(DEVICE).state().getAsJsonObject("state").takeIf { it["presetOrExperienceId"].asString == "0" && it.getAsJsonObject("valve1")["out1"].asString == "0" }
        }
        // Shown stopped and opened for editing, the form's header names the preset.
        awaitMain("the preset shown stopped") { preset.textOne.takeIf { it.text == app.getString(R.string.preset_start) } }
        // iconTwo opens the edit form for the preset shown.
        preset.iconTwo.performClick()
        assertEquals("Edit your perfect 'Morning' preset", control.binding<PlatinumCreatePresetFragment, ProfileEditBinding>("the edit form").emailLabel.text.toString())
    }

    @Test
    fun presetsTabsCreateButtonTakesTheFirstEmptySlotAndLeavesTheListedPreset() {
        // Morning takes slot one.
        val control = slotOneForm().apply { savePresetForm("Morning") }
        // Saving returns to the presets tab, whose create button is used next.
        val tab = control.binding<PlatinumPresetListFragment, FragmentPlatinumPresetListBinding>("the presets tab")
        // Waits until the tab's adapter holds the saved preset, so the create button sees slot one
        // as taken.
        awaitMain("Morning listed") { (tab.recyclerView.adapter as PresetSync).presets?.get(0)?.name?.takeIf { it == "Morning" } }
        tab.actionButton.performClick()
        control.savePresetForm("Night")

        // Index 1 is the first empty slot once Morning holds index 0.
        awaitMain("Night stored in slot two") { hosts.devices.device(DEVICE).presets()[1]?.takeIf { it["name"].asString == "Night" } }
        // Creating Night left slot one as it was.
        assertEquals("Morning", hosts.devices.device(DEVICE).presets()[0]!!["name"].asString)
    }

    @Test
    fun presetOpenedForEditingShowsItsValuesAndIsSavedUnderANewNameWithThem() {
        // Evening, in slot two, opened for editing.
        val control = eveningOpenedForEditing()
        val form = control.binding<PlatinumCreatePresetFragment, ProfileEditBinding>("the edit form")
        // Its 5 minutes, 10 l/min and 38 °C.
        assertEquals(listOf("05 Min", "10 lpm", "38°C"), listOf(form.firstSwitchRow, form.secondSwitchRow, form.thirdSwitchRow).map { it.subtitleText.text.toString() })
        // Only the name changes; every other value comes from the stored preset.
        form.bioInput.setText("Night")
        form.saveButton.performClick()

        // Saved back into Evening's own slot.
        val stored = awaitMain("the renamed preset") { hosts.devices.device(DEVICE).presets()[1]?.takeIf { it["name"].asString == "Night" } }
        // 300 seconds is 5 minutes, and valve1 is still the string evening() wrote, so the rename
        // kept the values.
        assertEquals(listOf("300", "057c28"), listOf(stored["time"].asString, stored.getAsJsonArray("groups")[0].asJsonObject["valve1"].asString))
        // Saving the edit returns to the presets tab.
        awaitMain("back at the presets tab") { control.shown<PlatinumPresetListFragment>() }
    }

    @Test
    fun presetOfTotalWaterUsageIsSavedWithTheVolumeItsPickerGives() {
        // volume = true picks total water usage and confirms the volume picker's first value.
        slotOneForm().savePresetForm("Bath", volume = true)

        val stored = awaitMain("the preset stored") { hosts.devices.device(DEVICE).presets()[0] }
        // A volume preset is stored with a time of "0".
        assertEquals("0", stored["time"].asString)
        // The volume picker's first value is above zero.
        assertTrue(stored["volume"].asString.toDouble() > 0)
    }

    @Test
    fun volumePickerTurnedWhileOpenKeepsItsVolumeAndHandsTheChosenOneToTheForm() {
        val control = slotOneForm()
        // The fourth row opens the mode picker.
        control.binding<PlatinumCreatePresetFragment, ProfileEditBinding>("the form").fourthSwitchRow.root.performClick()
        // Total water usage chosen, so the first row now opens the volume picker instead of the
        // duration picker.
        control.binding<PlatinumPresetDurationVolumeFragment, FragmentPlatinumPresetDurationVolumeBinding>("the mode picker").run { totalText.performClick(); actionButton.performClick() }
        control.binding<PlatinumCreatePresetFragment, ProfileEditBinding>("the form").firstSwitchRow.root.performClick()
        // Confirming hands the volume back to the form.
        control.binding<PlatinumVolumeFragment, WheelPickerBinding>("the volume picker").confirmButton.performClick()
        // The form's volume LiveData; this value must survive the recreate.
        val chosen = control.shown<PlatinumCreatePresetFragment>()!!.volume.value!!
        // The volume opened again for editing, and the screen turned in demonstration mode (which loads nothing again
        // to replace the screens shown): the system recreates the picker and the form.
        control.binding<PlatinumCreatePresetFragment, ProfileEditBinding>("the form").firstSwitchRow.root.performClick()
        // Only waits for the picker to show again; its binding is not kept, because the recreate
        // replaces it.
        control.binding<PlatinumVolumeFragment, WheelPickerBinding>("the volume picker")
        // Switched on only around the recreate and off again straight after, so the rest of the
        // test runs without it.
        DbPreferenceStore.putString(app, "DEMONSTRATION_MODE", "TRUE")
        // recreate rebuilds the activity, and the fragment manager restores the picker and the
        // form as the system would.
        val turned = controls.last().recreate().get()
        DbPreferenceStore.putString(app, "DEMONSTRATION_MODE", "FALSE")
        // The restored picker, found in the new activity's container.
        val picker = DataBindingUtil.getBinding<WheelPickerBinding>(turned.shown<PlatinumVolumeFragment>()!!.requireView())!!
        // The restored picker's title still reads as editing a volume.
        assertEquals(app.getString(R.string.edit_volume_of_water_preset), picker.items!!.title.get())
        picker.confirmButton.performClick()
        // The restored form gets back the volume chosen before the recreate.
        assertEquals(chosen, turned.shown<PlatinumCreatePresetFragment>()!!.volume.value)
    }

    @Test
    fun modePickerTurnedWhileOpenShowsAgainWithItsMode() {
        val control = slotOneForm()
        control.binding<PlatinumCreatePresetFragment, ProfileEditBinding>("the form").fourthSwitchRow.root.performClick()
        control.binding<PlatinumPresetDurationVolumeFragment, FragmentPlatinumPresetDurationVolumeBinding>("the mode picker").run { totalText.performClick(); actionButton.performClick() }
        // The mode opened again, and the screen turned in demonstration mode: the system recreates the picker.
        control.binding<PlatinumCreatePresetFragment, ProfileEditBinding>("the form").fourthSwitchRow.root.performClick()
        // Waits for the mode picker to show again before the recreate.
        control.binding<PlatinumPresetDurationVolumeFragment, FragmentPlatinumPresetDurationVolumeBinding>("the mode picker")
        DbPreferenceStore.putString(app, "DEMONSTRATION_MODE", "TRUE")
        val turned = controls.last().recreate().get()
        DbPreferenceStore.putString(app, "DEMONSTRATION_MODE", "FALSE")
        // Still on total water usage: choosing duration asks first, as the values set for it would be lost.
        DataBindingUtil.getBinding<FragmentPlatinumPresetDurationVolumeBinding>(turned.shown<PlatinumPresetDurationVolumeFragment>()!!.requireView())!!.durationText.performClick()
        // The mode-change question is asked because the restored picker still holds total water
        // usage.
        assertEquals(app.getString(R.string.you_are_changing_preset_mode_type_to_duration),
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.reset_title)?.text?.toString())
    }

    @Test
    fun presetFormsModePickerNamesItsTwoModesAndTheChosenOneShowsOnTheForm() {
        val control = slotOneForm()
        control.binding<PlatinumCreatePresetFragment, ProfileEditBinding>("the form").fourthSwitchRow.root.performClick()

        control.binding<PlatinumPresetDurationVolumeFragment, FragmentPlatinumPresetDurationVolumeBinding>("the mode picker").run {
            // Both mode labels are read where a user sees them, not from the views' own text.
            assertEquals(listOf(R.string.duration, R.string.total_water_usage).map { app.getString(it) }, listOf(durationText, totalText).map { wordOn(it) })
            totalText.performClick()
            actionButton.performClick()
        }
        val form = control.binding<PlatinumCreatePresetFragment, ProfileEditBinding>("the form")
        // The fourth row's subtitle names the chosen mode.
        assertEquals(app.getString(R.string.total_water_usage_or_time_title), form.fourthSwitchRow.subtitleText.text.toString())
    }

    @Test
    fun presetFormShowsTheOutletPickerOnlyForAProductWithTwoOutlets() {
        // The outlet picker's heading and its two outlet choices; statsLabel picks outlet one and
        // followersLabel outlet two.
        fun picker(control: FragmentActivity) = control.binding<PlatinumCreatePresetFragment, ProfileEditBinding>("the form")
            .run { listOf(followingLabel, statsLabel, followersLabel).map { it.isShown } }
        // Two outlets in use: all three show.
        assertEquals(listOf(true, true, true), picker(slotOneForm()))

        oneOutlet()
        // After outlet two is set to "0", a fresh form hides all three.
        assertEquals(listOf(false, false, false), picker(slotOneForm()))
    }

    @Test
    fun presetFormSavedWithValuesMissingTurnsTheLabelOfEachMissingValueRedAndNoOther() {
        val control = slotOneForm()
        // Looked up again on each call, because the form's view can be replaced when a picker
        // closes.
        fun form() = control.binding<PlatinumCreatePresetFragment, ProfileEditBinding>("the form")
        // The labels shown in red once save is tapped.
        fun savedInRed(): List<String> {
            form().saveButton.performClick()
            // The block returns true at once, so this only runs the main looper for one round.
            awaitMain("the form bound") { true }
            // The six labels that can turn red: name, mode, duration, flow, temperature and
            // outlet.
            return form().run { listOf(nameLabel, fourthSwitchRow.titleText, firstSwitchRow.titleText, secondSwitchRow.titleText, thirdSwitchRow.titleText, followingLabel) }
                .filter { it.isShown && it.currentTextColor == app.getColor(R.color.red) }.map { it.text.toString() }
        }
        // Five strings destructured in the order the assertions expect them.
        val (name, mode, duration, flow, temperature) = listOf(R.string.name_your_preset, R.string.water_usage_duration,
            R.string.duration, R.string.flow, R.string.temperature_preset).map { app.getString(it) }
        val outlet = app.getString(R.string.select_outlet)

        // A name but nothing else.
        form().bioInput.setText("Bath")
        // No mode chosen yet, so no duration label is among the red ones.
        assertEquals(listOf(mode, flow, temperature, outlet), savedInRed())
        // The form also says so, until its OK is tapped.
        assertEquals(app.getString(R.string.please_complete_following_details), ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.reset_title)?.text?.toString())
        // Dismisses the alert with its OK button.
        answer(R.id.reset_no)
        // Name cleared, so its label turns red on the next save.
        form().bioInput.setText("")
        form().fourthSwitchRow.root.performClick()
        control.binding<PlatinumPresetDurationVolumeFragment, FragmentPlatinumPresetDurationVolumeBinding>("the mode picker").run { durationText.performClick(); actionButton.performClick() }
        // With duration chosen, its row's label joins the missing ones.
        assertEquals(listOf(name, duration, flow, temperature, outlet), savedInRed())
        form().firstSwitchRow.root.performClick()
        // Confirming the duration picker's first value fills that row.
        control.binding<PlatinumDurationFragment, PickerBinding>("the duration picker").confirmButton.performClick()
        assertEquals(listOf(name, flow, temperature, outlet), savedInRed())
        form().thirdSwitchRow.root.performClick()
        // Temperature filled from its picker's first value.
        control.binding<PlatinumTemperatureFragment, FragmentPlatinumTemperatureBinding>("the temperature picker").button.performClick()
        assertEquals(listOf(name, flow, outlet), savedInRed())
        form().secondSwitchRow.root.performClick()
        // Flow filled from its picker's first value.
        control.binding<PlatinumFlowRateFragment, ColorWheelBinding>("the flow picker").confirmButton.performClick()
        assertEquals(listOf(name, outlet), savedInRed())
        form().bioInput.setText("Bath")
        // With the name back, only the outlet is still missing.
        assertEquals(listOf(outlet), savedInRed())
        // followersLabel picks outlet two, as the stored flags below show.
        form().followersLabel.performClick()
        // Nothing red, so this save goes through to the server.
        assertEquals(listOf<String>(), savedInRed())

        val stored = awaitMain("the preset stored") { hosts.devices.device(DEVICE).presets()[0] }
        assertEquals("Bath", stored["name"].asString)
        // "0" then "1": only outlet two is selected.
        assertEquals(listOf("0", "1"), stored.getAsJsonArray("groups")[0].asJsonObject.getAsJsonArray("channels").map { it.asJsonObject["selected"].asString })
    }

    @Test
    fun presetDeletedFromItsEditFormLeavesItsSlotAtTheProduct() {
        val control = eveningOpenedForEditing()
        // On the edit form the cancel button reads Delete.
        val delete = control.binding<PlatinumCreatePresetFragment, ProfileEditBinding>("the edit form").cancelButton
        assertEquals(app.getString(R.string.delete), wordOn(delete))

        delete.performClick()
        // reset_yes confirms the deletion.
        answer(R.id.reset_yes)

        // Waits for both conditions: the tab back in the container and slot index 1 empty at the
        // server.
        awaitMain("the emptied slot") { control.shown<PlatinumPresetListFragment>()?.takeIf { hosts.devices.device(DEVICE).presets()[1] == null } }
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun presetFormOnAPhoneWindowScrollsToItsSaveAndDeleteButtons() {
        // The qualifier gives a 360 × 740 dp window, in which the form has to scroll.
        val form = eveningOpenedForEditing().binding<PlatinumCreatePresetFragment, ProfileEditBinding>("the edit form")
        // Each button must scroll wholly into the window before its word is read.
        assertEquals(listOf(R.string.save_changes, R.string.delete).map { app.getString(it) },
            listOf(form.saveButton, form.cancelButton).map { assertTrue(scrolledIntoWindow(it)); wordOn(it) })
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun presetsTabOnAPhoneWindowScrollsToItsCreateButton() {
        val control = presetsTab().context as FragmentActivity
        val create = control.binding<PlatinumPresetListFragment, FragmentPlatinumPresetListBinding>("the presets tab").actionButton
        // The create button sits low enough that it needs scrolling in this window.
        assertTrue(scrolledIntoWindow(create))
        assertEquals(app.getString(R.string.create_preset), wordOn(create))
    }

    @Test
    fun presetScreenOpenedFromThePresetsTabShowsThePresetsNameTemperatureAndFlow() {
        val preset = evening().binding<PlatinumJalveVelFragment, FragmentPlatinumJalveVelBinding>("the preset control")

        // Evening's 300 seconds appear as "05 : 00".
        assertEquals(listOf("Evening", "38°C", "10 lpm", "05 : 00"), listOf(preset.titleThree, preset.textEight, preset.textSix, preset.textFour).map { it.text.toString() })
        assertEquals(listOf(R.string.temperature, R.string.flow).map { app.getString(it) }, listOf(preset.textSeven, preset.textFive).map { it.text.toString() })
        assertEquals(listOf(preset.textEight.top, preset.textSix.top), listOf(preset.textSeven.bottom, preset.textFive.bottom)) // each caption right above its value
    }

    /** The control screen with the edit form of "Evening", opened from its preset screen. */
    private fun eveningOpenedForEditing() =
        evening().also { it.binding<PlatinumJalveVelFragment, FragmentPlatinumJalveVelBinding>("the preset control").iconTwo.performClick() }

    /** The control screen with the preset screen of "Evening" (slot two: 5 minutes of outlet one at 38 °C and 10 l/min), opened from the presets tab. */
    private fun evening(): FragmentActivity {
        // Written as the customer through the server's command endpoint, into slot two (presetId
        // "2"), before the presets tab opens.
        customer.call("POST", "/platform/api/v1/commands/plt/writepreset", """{"deviceId":"$DEVICE",
            "pltJalveVelModel":{"presetId":"2","name":"Evening","valve1":"057c28","time":"300","volume":"0"}}""")
        val grid = presetsTab()
        val control = grid.context as FragmentActivity
        // get(1) is slot two.
        awaitMain("the listed preset") { grid.takeIf { it.adapter?.itemCount == 10 && it.childCount > 2 && (it.adapter as PresetSync).presets?.get(1)?.name == "Evening" } }
        // Tapping the second tile opens Evening's preset screen.
        grid.getChildAt(1).performClick()
        return control
    }

    /**
     * Fills the preset form the screen shows: each picker opens over it and hands its value back; a duration (or a total
     * water usage), outlet one, then save.
     */
    private fun FragmentActivity.savePresetForm(name: String, volume: Boolean = false) {
        // The mode comes first, because the first row opens the duration or the volume picker
        // according to it.
        binding<PlatinumCreatePresetFragment, ProfileEditBinding>("the form").fourthSwitchRow.root.performClick()
        binding<PlatinumPresetDurationVolumeFragment, FragmentPlatinumPresetDurationVolumeBinding>("the mode picker")
            .run { (if (volume) totalText else durationText).performClick(); actionButton.performClick() }
        binding<PlatinumCreatePresetFragment, ProfileEditBinding>("the form").firstSwitchRow.root.performClick()
        // Whichever picker opens, its first value is confirmed.
        if (volume) binding<PlatinumVolumeFragment, WheelPickerBinding>("the volume picker").confirmButton.performClick()
        else binding<PlatinumDurationFragment, PickerBinding>("the duration picker").confirmButton.performClick()
        // Temperature from its picker's first value.
        binding<PlatinumCreatePresetFragment, ProfileEditBinding>("the form").thirdSwitchRow.root.performClick()
        binding<PlatinumTemperatureFragment, FragmentPlatinumTemperatureBinding>("the temperature picker").button.performClick()
        // Flow from its picker's first value.
        binding<PlatinumCreatePresetFragment, ProfileEditBinding>("the form").secondSwitchRow.root.performClick()
        binding<PlatinumFlowRateFragment, ColorWheelBinding>("the flow picker").confirmButton.performClick()
        binding<PlatinumCreatePresetFragment, ProfileEditBinding>("the form").run {
            bioInput.setText(name)
            // statsLabel selects outlet one.
            statsLabel.performClick()
            saveButton.performClick()
        }
    }

    /** The control screen showing the preset form of the presets tab's empty slot one. */
    private fun slotOneForm(): FragmentActivity {
        val grid = presetsTab()
        // Same readiness check as in the first presets test, so the child tapped is laid out.
        awaitMain("ten slots") { grid.takeIf { it.adapter?.itemCount == 10 && it.childCount > 2 } }
        // Slot one is empty, so the tap opens the create form.
        grid.getChildAt(0).performClick()
        return grid.context as FragmentActivity
    }

    /** The preset grid of the control screen's presets tab. */
    private fun presetsTab(): RecyclerView {
        // Every call opens a new control activity, which openControl records in controls.
        val control = openControl()
        // Waits for the first tab before switching tabs.
        awaitMain("the outlet control") { control.shown<ProductOutletFragment>() }
        // tab also asserts that the bottom bar shows.
        control.tab(R.id.action_presets)
        return control.binding<PlatinumPresetListFragment, FragmentPlatinumPresetListBinding>("the presets tab").recyclerView
    }

    /** The word a user reads on a control: a text whose centre lies in the control's area on screen. */
    private fun wordOn(control: View): String? {
        // The control's visible rectangle in window coordinates.
        val area = Rect().also { control.getGlobalVisibleRect(it) }
        // Walks the whole window's views, parents first, and takes the first shown, non-empty
        // TextView whose visible centre falls inside that rectangle; null if there is none.
        return views(control.rootView).filterIsInstance<TextView>().firstOrNull { it.isShown && it.text.isNotEmpty() && Rect().also { r -> it.getGlobalVisibleRect(r) }.let { r -> area.contains(r.centerX(), r.centerY()) } }?.text?.toString()
    }

    /** [v] and every view under it, parents first. */
    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** Answers the question the screen shows (once it shows) with the button given. */
    private fun answer(button: Int) =
        awaitMain("the question") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(button) }.performClick()

    /** Taps a tab of the control screen's bottom bar, which shows for the online product. */
    private fun FragmentActivity.tab(item: Int) {
        // Asserts that the bar shows before one of its items is tapped.
        assertTrue(findViewById<View>(R.id.stacked_1)!!.isShown)
        findViewById<View>(item)!!.performClick()
    }

    /**
     * Null when the container holds another screen or nothing.
     */
    private inline fun <reified F : Fragment> FragmentActivity.shown(): F? =
        supportFragmentManager.findFragmentById(R.id.fragment_container) as? F

    /** The binding of the screen F once the activity shows it in its container. */
    private inline fun <reified F : Fragment, B : ViewDataBinding> FragmentActivity.binding(what: String): B =
        DataBindingUtil.getBinding<B>(awaitMain(what) { shown<F>()?.view })!!

    @Test
    fun presetLongPressedInThePresetsTabIsDeletedAndItsSlotEmptied() {
        // Slot three (presetId "3") as a volume preset: time "0" and volume "40".
        customer.call("POST", "/platform/api/v1/commands/plt/writepreset", """{"deviceId":"$DEVICE",
            "pltJalveVelModel":{"presetId":"3","name":"Evening","valve1":"057c28","time":"0","volume":"40"}}""")
        val grid = presetsTab()
        // get(2) is slot three.
        awaitMain("the listed preset") { grid.takeIf { it.adapter?.itemCount == 10 && it.childCount > 2 && (it.adapter as PresetSync).presets?.get(2)?.name == "Evening" } }

        // A long press asks whether to delete the preset.
        grid.getChildAt(2).performLongClick()
        answer(R.id.reset_yes)

        // The adapter's slot three has no name once it is emptied.
        awaitMain("the emptied slot") { (grid.adapter as PresetSync).takeIf { it.presets?.get(2)?.name == null } }
        // The server's slot three is gone as well.
        assertEquals(null, hosts.devices.device(DEVICE).presets()[2])
    }

    /** The usage tab of the control screen, once its volume chart draws this week's 42 litres (and a use a week before). */
    private fun usageTab(): WaterUsageBinding {
        // This week's use: 42 is what the volume chart draws and 55 what the hot-inlet chart
        // draws.
        hosts.devices.addUsage(DEVICE, Instant.now(), 42.0, 300.0, 38.0, 55.0)
        // 7 × 86400 seconds is one week back; its 30 and 50 appear only when the previous week is
        // drawn.
        hosts.devices.addUsage(DEVICE, Instant.now().minusSeconds(7 * 86400L), 30.0, 300.0, 36.0, 50.0)
        val control = openControl()
        awaitMain("the outlet control") { control.supportFragmentManager.fragments.firstOrNull { it is ProductOutletFragment } }
        control.tab(R.id.action_usage)
        // Found among all the fragments, not only the container's.
        val usage = awaitMain("the usage tab") { control.supportFragmentManager.fragments.firstOrNull { it is PlatinumUsageFragment } }!!
        val screen = DataBindingUtil.getBinding<WaterUsageBinding>(usage.requireView())!!
        // 42 in the first data set shows that this week's data has arrived.
        awaitMain("the volume chart") { screen.chart.chartView.values()?.takeIf { v -> v.any { it == 42f } } }
        return screen
    }

    /**
     * The y values of the first data set; null before any data is set.
     */
    private fun LineChart.values() = data?.getDataSetByIndex(0)?.values?.map { it.y }

    @Test
    fun usageScreenDrawsTheWeeksAndTheMonthsLitresOnTheVolumeChart() {
        val volume = usageTab().chart
        val chart = volume.chartView
        // One point per day of the week.
        assertEquals(7, chart.values()!!.size)
        // Its section is measured to hold it (the window may cut its foot), so the chart is not clipped away.
        awaitMain("the volume chart laid out") { chart.takeIf { it.height > 0 } }
        // The chart's top plus half its height lies within its parent, so at least half of the
        // chart is visible.
        assertTrue(chart.top + chart.height / 2 < (chart.parent as View).height)
        // The chart is titled, and its month tab draws the month's days.
        assertEquals(app.getString(R.string.text_water_usage_duration), volume.chartLabelFive.text.toString())
        // chartLabelTwo is the month tab.
        volume.chartLabelTwo.performClick()
        // At least 28 points, the shortest month, including this week's 42.
        awaitMain("the month's days") { chart.data?.getDataSetByIndex(0)?.values?.takeIf { v -> v.size >= 28 && v.any { it.y == 42f } } }
    }

    @Test
    fun usageScreensTemperatureChartsShowTheirTitlesAndTheirMonthTabDrawsTheMonth() {
        val screen = usageTab()
        assertEquals(app.getString(R.string.text_hot_inlet_temperature), screen.profileBadge.text5.text.toString())
        assertEquals(app.getString(R.string.text_blend_temperature), screen.profileBanner.labelFour.text.toString())
        // text2 is the hot-inlet chart's month tab.
        screen.profileBadge.text2.performClick()
        // The month view still contains this week's 55.
        awaitMain("the month's hottest inlet") { screen.profileBadge.chart.values()?.takeIf { v -> v.size >= 28 && 55f in v } }
    }

    @Test
    fun usageScreensBlendChartLightsItsMonthTab() {
        val blend = usageTab().profileBanner
        blend.labelOne.performClick()
        // A lit tab turns white.
        awaitMain("the month tab lit") { blend.labelOne.takeIf { it.currentTextColor == app.getColor(R.color.white) } }
        // The other tab stays at white40.
        assertEquals(app.getColor(R.color.white40), blend.labelTwo.currentTextColor)
    }

    @Test
    fun usageScreensYearTabPutsTheHotInletUnderThisMonth() {
        val hot = usageTab().profileBadge
        // text4 is the year tab.
        hot.text4.performClick()
        // 12 points, one per month.
        val year = awaitMain("the year's months") { hot.chart.values()?.takeIf { it.size == 12 && 55f in it } }
        // Index monthValue − 1, since January is month 1 and index 0.
        assertEquals(55f, year[LocalDate.now().monthValue - 1])
    }

    @Test
    fun usageScreensCalendarsShowThisWeek() {
        val screen = usageTab()
        // with(DayOfWeek.MONDAY) stays within the ISO Monday-to-Sunday week, so on a Sunday it
        // goes back six days.
        val monday = LocalDate.now().with(DayOfWeek.MONDAY)
        // Monday as "dd MMM" and the Sunday six days later as "dd MMM, yyyy", joined by " - ".
        val week = "${monday.format(DateTimeFormatter.ofPattern("dd MMM"))} - ${monday.plusDays(6).format(DateTimeFormatter.ofPattern("dd MMM, yyyy"))}"
        // All three charts head with the same week.
        assertEquals(listOf(week, week, week), listOf(screen.chart.chartHeader.text, screen.profileBadge.includedLegend.nameText,
            screen.profileBanner.toolbar.titleText).map { it.text.toString() })
    }

    @Test
    fun usageScreensVolumePreviousArrowDrawsLastWeeksLitres() {
        val volume = usageTab().chart
        // The previous arrow is enabled on the current week.
        assertTrue(volume.chartHeader.firstIcon.isEnabled)
        volume.chartHeader.firstIcon.performClick()
        // Last week: 7 points containing 30 and not 42.
        awaitMain("last week's litres") { volume.chartView.values()?.takeIf { v -> v.size == 7 && 30f in v && 42f !in v } }
    }

    @Test
    fun usageScreensNextArrowsWaitOnThisWeekAndLeadBackFromLastWeek() {
        val screen = usageTab()
        val volume = screen.chart.chartHeader
        val hotNext = screen.profileBadge.includedLegend.badgeImage
        // Both next arrows are off on the current week; the hot-inlet chart's is checked after.
        awaitMain("this week's next arrows off") { volume.takeIf { !it.secondIcon.isEnabled && !screen.profileBanner.toolbar.secondIcon.isEnabled } }
        assertFalse(hotNext.isEnabled)
        // An arrow that is off looks faded.
        val shade = { arrow: ImageView -> (arrow.drawable as GradientDrawable).color!!.getColorForState(arrow.drawableState, 0) }
        val off = shade(volume.secondIcon)
        // Going back one week turns the next arrows on.
        volume.firstIcon.performClick()
        awaitMain("last week's next arrows on") { volume.secondIcon.takeIf { it.isEnabled && hotNext.isEnabled } }
        // The enabled arrow's colour differs from the disabled one's.
        assertNotEquals(off, shade(volume.secondIcon))
    }

    @Test
    fun usageScreensHotInletPreviousArrowDrawsLastWeek() {
        val hot = usageTab().profileBadge
        // avatarImage is the hot-inlet chart's previous arrow.
        hot.includedLegend.avatarImage.performClick()
        // Last week's 50, without this week's 55.
        awaitMain("last week's hottest inlet") { hot.chart.values()?.takeIf { v -> v.size == 7 && 50f in v && 55f !in v } }
    }

    @Test
    fun usageScreensTipsReadTwoOfTheUsageTips() {
        val screen = usageTab()
        // The five tips the screen can choose from.
        val tips = listOf(R.string.plt_tip_one, R.string.plt_tip_two, R.string.plt_tip_three, R.string.plt_tip_four, R.string.plt_tip_five).map { app.getString(it) }
        assertEquals(app.getString(R.string.usage_tips), screen.profileLabelThree.text.toString())
        val shown = listOf(screen.profileLabelTwo, screen.profileLabelFive).map { it.text.toString() }
        // Two different tips from that set; the list shown is the failure message.
        assertTrue(shown.toString(), shown.all { it in tips } && shown[0] != shown[1])
        // Each tip's left edge matches its number's right edge at the same top.
        assertEquals(listOf(screen.profileLabelTwo, screen.profileLabelFive).map { it.top to it.left }, // each number just before its tip, on its line
            listOf(screen.profileLabelOne, screen.profileLabelFour).map { it.top to it.right })
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun usageScreensLastTipCanBeScrolledIntoTheWindow() {
        // In the phone window the second tip starts below the fold, so it must scroll fully into
        // view.
        assertTrue("the second tip lies below the window", scrolledIntoWindow(usageTab().profileLabelFive))
    }

    @Test
    fun firmwareScheduleOpenedFromTheSettingsListSavesTheDelayedWindow() {
        // Updates scheduled in the first window (1 to 3 am UTC), as the screen saves it.
        customer.call("POST", "/devices/api/v1/device-management/plt-state/$DEVICE/scheduleota",
            """{"sku":"PLT","tenantId":"${customer.userId}","isScheduleOTA":true,"timeFrameFrom":3600,"timeFrameTo":10800}""")
        // Opened after the schedule was written at the server, so the screen reads it on loading.
        val control = openSetting(R.string.product_health, R.string.firmware_update)
        val schedule = control.binding<PlatinumFirmwareScheduleFragment, SettingsVariantBinding>("the firmware schedule")
        // The switch turns on once the stored schedule has been read.
        awaitMain("the schedule read") { schedule.buttonSwitch.takeIf { it.isChecked } }
        assertEquals(listOf(R.string.automatic_updates, R.string.firmware_window_1am_to_3am, R.string.firmware_window_3am_to_5am).map { app.getString(it) },
            listOf(schedule.buttonSwitch, schedule.price1, schedule.price2).map { it.text.toString() })

        // The later window chosen and saved: the screen goes back to the list.
        schedule.price2.performClick()
        // pairButton saves the chosen window.
        schedule.pairButton.performClick()
        // Seconds reduced to an hour of the day: % 86400 drops whole days and / 3600 gives hours;
        // for example, 10800 gives 3.
        val ota = awaitMain("the later window at the product") { ota().takeIf { it["otaTimeFrameFrom"].asLong % 86400 / 3600 == 3L } }
        // The end of the later window at 5 am; for example, 18000 gives 5.
        assertEquals(listOf(true, 5L), listOf(ota["isScheduleOTA"].asBoolean, ota["otaTimeFrameTo"].asLong % 86400 / 3600))
        // Saving returns to the group's list.
        awaitMain("back at the settings") { control.shown<PlatinumSubSettingFragment>() }
        // Reopens the schedule from the list.
        tap(groupList(control), R.string.firmware_update)
        val shown = { control.shown<PlatinumFirmwareScheduleFragment>()?.view?.let { DataBindingUtil.getBinding<SettingsVariantBinding>(it) } }
        // A new binding with the later window checked, as read back from the server.
        val reopened = awaitMain("the later window shown") { shown()?.takeIf { it !== schedule && it.price2.isChecked } }
        assertEquals(listOf(true, false), listOf(reopened.buttonSwitch.isChecked, reopened.price1.isChecked))

        // Switched off, the schedule is saved at once and the screen goes back too; its back arrow leaves it unchanged.
        reopened.buttonSwitch.performClick()
        // Switching off is saved at once, without pairButton.
        awaitMain("the schedule off at the product") { ota().takeIf { !it["isScheduleOTA"].asBoolean } }
        awaitMain("back at the settings") { control.shown<PlatinumSubSettingFragment>() }
        tap(groupList(control), R.string.firmware_update)
        // A third binding; its back arrow leaves without saving.
        awaitMain("the schedule reopened") { shown()?.takeIf { it !== reopened } }.screen.backIcon.performClick()
        awaitMain("back at the settings") { control.shown<PlatinumSubSettingFragment>() }
    }

    /**
     * The OTA schedule part of the server's plt-state document.
     */
    private fun ota() = server("plt-state").getAsJsonObject("scheduleOTAConfiguration")

    @Test
    fun firmwareScheduleUpdateRunsTheUpdateToItsEndAndGoesBackToTheSettings() {
        // 2.1.0 is released, so the schedule screen offers it.
        hosts.devices.releaseFirmware("PLT", "2.1.0")
        val control = openSetting(R.string.product_health, R.string.firmware_update)
        val schedule = control.binding<PlatinumFirmwareScheduleFragment, SettingsVariantBinding>("the firmware schedule")
        // Waits for the message that offers the update.
        awaitMain("the offered update") { schedule.messageText.text.toString().takeIf { it == app.getString(R.string.new_firmware_is_available_for_download) } }

        // viewFill starts the update.
        schedule.viewFill.performClick()
        val update = control.binding<FirmwareUpdateFragment, DialogActionBinding>("the firmware update")
        // The title turns to the success text once the update has run to its end.
        awaitMain("the finished update") { update.titleText.text.toString().takeIf { it == app.getString(R.string.success_product_updated) } }
        assertEquals("2.1.0", hosts.devices.device(DEVICE).configuration().getAsJsonObject("config")
            .getAsJsonObject("about").getAsJsonObject("firmware")["version"].asString)
        // The finished update returns to the group's list.
        awaitMain("back at the settings") { control.shown<PlatinumSubSettingFragment>() }
    }

    @Test
    fun notificationSettingOpenedFromTheSettingsListTurnsFirmwareNoticesOffAtTheProduct() {
        val control = openSetting(R.string.permissions_and_voice_commands, R.string.push_notifications)
        val screen = control.binding<PlatinumNotificationSettingFragment, SettingsToggleBinding>("the notification settings")
        // The four notice switches; firstSwitch is push notifications itself.
        val notices = screen.run { listOf(mainSwitch, secondSwitch, thirdSwitch, fourthSwitch) }
        // Push notifications read as on.
        awaitMain("the settings read") { screen.firstSwitch.takeIf { it.isChecked } }

        // single: exactly one of the four is labelled firmware update.
        notices.single { it.text.toString() == app.getString(R.string.firmware_update) }.performClick()

        awaitMain("the notice off at the product") {
            // sendOTANotification is false at the server once the change is saved.
            server("plt-setting").getAsJsonObject("setting").getAsJsonObject("notifications")["sendOTANotification"].asBoolean.takeIf { !it }
        }
        // Each switch shows the notice it turns on and off: only firmware update is off.
        assertEquals(listOf(app.getString(R.string.firmware_update)), notices.filter { !it.isChecked }.map { it.text.toString() })
    }

    @Test
    fun pushNotificationsTurnedOffHideTheFourNoticeSwitches() {
        val control = openSetting(R.string.permissions_and_voice_commands, R.string.push_notifications)
        val screen = control.binding<PlatinumNotificationSettingFragment, SettingsToggleBinding>("the notification settings")
        // isShown is false when the view or any parent is hidden.
        fun notices() = screen.run { listOf(secondSwitch, thirdSwitch, fourthSwitch, mainSwitch).map { it.isShown } }
        awaitMain("push notifications read on") { screen.firstSwitch.takeIf { it.isChecked } }
        assertEquals(listOf(true, true, true, true), notices())

        screen.firstSwitch.performClick()
        // Runs the main looper so the hiding is applied before the views are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(false, false, false, false), notices())
    }

    @Test
    fun errorHistoryOpenedFromTheSettingsListListsTheProductsErrorsAndClearsThem() {
        // One error at the server for DEVICE.
        hosts.devices.addError(DEVICE, "1", "12", "Hot inlet too cold")
        val control = openSetting(R.string.product_health, R.string.error_history)
        val screen = control.binding<ErrorHistoryFragment, ButtonListBinding>("the error history")
        // One row per error.
        awaitMain("the error row") { screen.recyclerView.takeIf { it.childCount == 1 } }

        // actionButton asks to clear the history.
        screen.actionButton.performClick()
        answer(R.id.reset_yes)

        // errorDetails is empty in the plt-diagnostics document.
        awaitMain("the cleared history") { server("plt-diagnostics")["errorDetails"].asJsonArray.takeIf { it.size() == 0 } }
        // The emptied list says so.
        val empty = awaitMain("the empty history shown") { screen.root.findViewById<TextView>(R.id.stacked_4)!!.takeIf { it.isShown } }
        // The empty-history text shows in place of the list.
        assertEquals(app.getString(R.string.no_error_history), empty.text.toString())
    }

    @Test
    fun diagnosticsOpenedFromTheSettingsListReadTheProductAgainAndShowItsReadings() {
        // The phone registered and outlet one running before diagnostics open.
        registerPhone()
        runOutletOne()
        // Inlet temperatures of 60 and 10 °C, from which the hot supply and motor positions are
        // read.
        hosts.devices.device(DEVICE).inletTemperatures(60.0, 10.0)
        val control = openSetting(R.string.product_health, R.string.diagnostics)
        val screen = control.binding<PlatinumDiagnosticFragment, SliderPanelBinding>("the diagnostics")

        // The screen asks the product for its readings, and again once the first request is answered.
        val asked = awaitMain("two diagnostics requests at the product") {
            // Waits until at least two diagnostics commands have reached the product.
            hosts.devices.device(DEVICE).commands().filter { it["command"].asString == "diagnostics" }.takeIf { it.size >= 2 }
        }
        // The first request is addressed to DEVICE.
        assertEquals(DEVICE, asked[0]["deviceId"].asString)
        // Valve state and connection show before the hub's readings arrive.
        assertEquals(listOf("ON", "Wi-Fi"), listOf(screen.sixthMaxText.text.toString(), screen.secondMaxText.text.toString()))
        // The readings the hub brings: the product's 60 °C hot supply; at 38 °C (from 60 and 10 °C) and 10 of 16 l/min the motors
        // open 1000 of 1600 steps, 28:22.
        awaitMain("the readings") { screen.fourthMaxText.takeIf { it.text == "560" } }
        // Top to bottom, each heading then its reading; the healthy product's error state reads Product OK.
        val words = (screen.root as ViewGroup).run { (0 until childCount).map(::getChildAt) }.filterIsInstance<TextView>().filter { it.isShown }
        // Headings and readings interleave from top to bottom; 560 + 440 = 1000 motor steps.
        assertEquals(listOf(R.string.valve_state to "ON", R.string.error_state to "Product OK", R.string.connection_status to "Wi-Fi",
            R.string.system_hot_temperature to "60" + app.getString(R.string.degree_celsius), R.string.hot_motor_position to "560",
            R.string.cold_motor_position to "440").flatMap { (heading, reading) -> listOf(app.getString(heading), reading) },
            words.sortedBy { it.top }.map { it.text.toString() })
        // Its back arrow leads back to the list.
        screen.toolbar.backIcon.performClick()
        awaitMain("back at the settings") { control.shown<PlatinumSubSettingFragment>() }
    }

    @Test
    fun diagnosticsWhoseNextReadFindsNoServerSayWhyAndStayOpen() {
        registerPhone()
        runOutletOne()
        val control = openSetting(R.string.product_health, R.string.diagnostics)
        // The first read has reached the product, so the failure below comes from a later read.
        awaitMain("a diagnostics request at the product") {
            hosts.devices.device(DEVICE).commands().firstOrNull { it["command"].asString == "diagnostics" }
        }
        // The cloud goes away between two reads, so the next read fails before any answer comes.
        hosts.stop()
        // Set from the stopped hosts, so the screen's next read is sent there and fails.
        System.setProperty("app.hosts", hosts.hostsSetting())

        val told = awaitMain("the failure told") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.alert_with_ok_title) }
        // Some message must show, whatever its wording.
        assertTrue(told.text.isNotEmpty())
        // The screen stays open after the failure.
        assertTrue(control.shown<PlatinumDiagnosticFragment>() != null)
    }

    @Test
    fun factoryResetFromTheSettingsListAsksThenResetsTheProductAndShowsItAgain() {
        registerPhone()
        // Outlet one is running, so the reset has something to turn off.
        runOutletOne()
        val control = openSetting(R.string.product_health, R.string.factory_reset)
        // Waits for the phone on the hub before tapping.
        awaitMain("the phone on the hub") { hosts.hub.messages(DEVICE).firstOrNull { "MOBILECONNECT" in it } }

        val resetRow = control.binding<PlatinumResetFragment, ItemCardBinding>("the factory reset").contentLayout
        // The row's word is read where the user sees it.
        assertEquals(app.getString(R.string.factory_reset_), wordOn(resetRow))
        resetRow.performClick()
        // reset_yes confirms the reset.
        answer(R.id.reset_yes)

        // The reset reaches the product as a valvereset command.
        val reset = awaitMain("the reset at the product") { hosts.devices.device(DEVICE).commands().firstOrNull { it["command"].asString == "valvereset" } }
        assertEquals(listOf("factoryReset", customer.userId), listOf(reset["operation"].asString, reset["tenantId"].asString))
        // Outlet one is off after the reset.
        assertEquals("0", hosts.devices.device(DEVICE).state().getAsJsonObject("state").getAsJsonObject("valve1")["out1"].asString)
        // After the reset the control screen shows the outlet tab again.
        awaitMain("the reset product reloaded on the outlet tab") { control.shown<ProductOutletFragment>() }
    }

    @Test
    fun reCommissioningFromTheSettingsListRunsThePumpCommissioningAndGoesBack() {
        // Valve model "60" set at the server before the settings open.
        hosts.devices.device(DEVICE).valveModel("60")
        val control = openSetting(R.string.shower_and_outlet_settings, R.string.product_re_commission)
        val pump = control.binding<PumpCommissionFragment, ProfileHeaderBinding>("the pump commissioning")

        // commissioningState reaches "2" at the server.
        awaitMain("the commissioning at the product") {
            hosts.devices.device(DEVICE).configuration().getAsJsonObject("config").getAsJsonObject("about")
                .getAsJsonObject("primaryValve").takeIf { it["commissioningState"].asString == "2" }
        }
        val shown = app.getString(R.string.success_commissioning_is_now_complete)
        // A toast with a custom view; its title view holds the text.
        awaitMain("the commissioning's result shown") { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.common_toolbar_title)?.takeIf { it.text.toString() == shown } }
        assertEquals(app.getString(R.string.pump_commissioning_mode), wordOn(pump.editImage))
        // editImage, labelled pump commissioning mode, goes back to the list.
        pump.editImage.performClick()
        awaitMain("back at the settings") { control.shown<PlatinumSubSettingFragment>() }
    }

    @Test
    fun outletSetupFromTheSettingsListAsksTheProductForItsOutletOperationAndGoesBack() {
        val control = openSetting(R.string.shower_and_outlet_settings, R.string.outlet_setup)
        val setup = control.binding<OutletSetupFragment, ImageActionsBinding>("the outlet setup")
        // The primary button reads Save.
        assertEquals(app.getString(R.string.save), wordOn(setup.primaryButton))
        setup.primaryButton.performClick()

        val asked = awaitMain("the outlet operation at the product") {
            // The outlet operation reaches the product as an outletoperation command.
            hosts.devices.device(DEVICE).commands().firstOrNull { it["command"].asString == "outletoperation" }
        }
        // Addressed to DEVICE for this customer's tenant.
        assertEquals(listOf(DEVICE, customer.userId), listOf(asked["deviceId"].asString, asked["tenantId"].asString))
        awaitMain("back at the settings") { control.shown<PlatinumSubSettingFragment>() }
    }

    @Test
    fun remoteButtonSetupFromTheSettingsListSavesTheDefaultPresetInSlotOneAndGoesBack() {
        val control = openSetting(R.string.shower_and_outlet_settings, R.string.remote_button_setup)
        // The remote button is set up through the same preset form.
        control.savePresetForm("Morning")

        awaitMain("back at the settings") { control.shown<PlatinumSubSettingFragment>() }
        // The saved toast's custom view carries the message.
        assertEquals(app.getString(R.string.saved_successfully), ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.common_toolbar_title)!!.text.toString())
        // The remote button's preset lands in slot index 0.
        assertEquals("Morning", hosts.devices.device(DEVICE).presets()[0]!!["name"].asString)
    }

    @Test
    fun displayModeStartStopAndBrightnessSetFromTheSettingsListReachTheControllerAndShowInTheList() {
        val control = openSetting(R.string.user_control_setting, R.string.display_mode)
        // Each screen reads the controller's setting first (its loader shows meanwhile).
        control.binding<PlatinumDisplayModeFragment, ProfileCardBinding>("the display modes").run {
            // The controller's mode, 1, is read before anything is picked.
            awaitMain("the mode read") { profileModel!!.selectedMode.value?.takeIf { it == 1 } }
            // midLayout chooses the mode that is stored as "2".
            midLayout.performClick()
            saveButton.performClick()
        }
        // Polled at the server's controller settings.
        awaitMain("the mode at the controller") { controller()["displayMode"].asString.takeIf { it == "2" } }
        // Saved, each screen goes back to the group's list.
        tap(groupList(control), R.string.screen_brightness)
        control.binding<PlatinumScreenBrightnessFragment, FragmentPlatinumScreenBrightnessBinding>("the brightness levels").run {
            // The brightness level, 1, is read first.
            awaitMain("the level read") { profileViewModel!!.requestState.value?.takeIf { it == 1 } }
            // secondaryLayout chooses brightness "0".
            secondaryLayout.performClick()
            actionButton.performClick()
        }

        awaitMain("the brightness at the controller") { controller()["screenBrightness"].asString.takeIf { it == "0" } }
        // Start/stop names its two choices as the list names the setting.
        val before = ShadowDialog.getLatestDialog()
        // Opens the start/stop screen, whose loader is a new dialog.
        tap(groupList(control), R.string.start_stop)
        control.binding<PlatinumStartStopFragment, FragmentPlatinumStartStopBinding>("the start/stop choices").run {
            // A dialog newer than the one noted before, and no longer showing, is the start/stop
            // screen's loader, now dismissed.
            awaitMain("the press read (its loader gone)") { ShadowDialog.getLatestDialog()?.takeIf { it !== before && !it.isShowing } }
            // The two choices' words are read where the user sees them.
            assertEquals(listOf(R.string.single_press, R.string.double_press).map { app.getString(it) }, listOf(container, content).map { wordOn(it) })
            // content is double press, stored as "1".
            content.performClick()
            actionButton.performClick()
        }
        awaitMain("the press at the controller") { controller()["startStopMode"].asString.takeIf { it == "1" } }
        val list = groupList(control)
        // The list's detail texts now name the three values saved.
        assertEquals(listOf(R.string.extended, R.string.double_press, R.string.low).map { app.getString(it) },
            listOf(R.string.display_mode, R.string.start_stop, R.string.screen_brightness).map { row(list, it).detailView.text.toString() })
    }

    /** The product's wireless controller as the server holds it. */
    private fun controller() = hosts.devices.device(DEVICE).configuration().getAsJsonObject("config").getAsJsonObject("about").getAsJsonObject("wirelessUI1")

    @Test
    fun maximumTemperatureFlowAndDurationFromTheSettingsListGoBackSavedAnsweredNoOrLeftUnchanged() {
        // Outlet two set out of use before the settings open.
        oneOutlet()
        val control = openSetting(R.string.temperature_duration_and_flow, R.string.maximum_outlet_temperatures)
        // Drag to another value, then confirm.
        control.binding<PlatinumTemperatureFragment, FragmentPlatinumTemperatureBinding>("the maximum temperature").run { loopView.drag(); button.performClick() }
        // Polled until the value differs from the one it started with.
        awaitMain("the temperature at the product") { server("plt-configuration").getAsJsonObject("config").getAsJsonObject("about")
            .getAsJsonObject("primaryValve")["maximumOutletTemperature"].asString.takeIf { it != "480" } }
        tap(groupList(control), R.string.maximum_outlet_flow)
        // Dragged, then left by the back arrow without saving.
        control.binding<PlatinumFlowRateFragment, ColorWheelBinding>("the maximum flow").run { loopView.drag(); includedBar.backIcon.performClick() }
        // The question asked before leaving a change unsaved: "Yes" stays to save it, "No" leaves.
        val question = awaitMain("the question") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.reset_title) }
        assertEquals(app.getString(R.string.save_changes_question), question.text.toString())
        // "No" leaves without saving.
        answer(R.id.reset_no)
        tap(groupList(control), R.string.maximum_outlet_duration)
        // Back from an untouched picker returns without asking.
        control.binding<PlatinumDurationFragment, PickerBinding>("the maximum duration").footer.backIcon.performClick()
        awaitMain("back at the settings") { control.shown<PlatinumSubSettingFragment>() }
    }

    /** Drags the wheel up by a finger's short move, as a user picks another value. */
    private fun LoopView.drag() = listOf(MotionEvent.ACTION_DOWN to 0f, MotionEvent.ACTION_MOVE to -200f, MotionEvent.ACTION_UP to -200f)
        .forEach { (action, y) -> dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, y, 0)) }

    @Test
    fun warmUpTurnedOffFromTheSettingsListMarksOffReachesTheValveAndShowsOffInTheList() {
        val control = openSetting(R.string.temperature_duration_and_flow, R.string.warm_up_settings)
        control.binding<PlatinumWarmUpFragment, FragmentPlatinumWarmUpBindingBase>("the warm-up").run {
            // The row chosen is the one whose icon is lit, on the row's line; the screen shows words only.
            val chosen = { listOf(warmUpContainer to warmUpIcon, warmUpStatusContainer to statusIcon)
                .filter { (row, icon) -> icon.drawable?.let { shadowOf(it).createdFromResId } == R.drawable.warm_up_selected && icon.top >= row.top && icon.bottom <= row.bottom }.map { wordOn(it.first) } }
            // Warm-up reads as on at the start.
            assertEquals(listOf(app.getString(R.string.warm_up_on)), chosen())
            // Taps the off row.
            warmUpStatusContainer.performClick()
            awaitMain("off marked") { chosen().takeIf { it == listOf(app.getString(R.string.warm_up_off)) } }
            // The status text is empty while off is chosen.
            assertEquals("", statusText.text.toString())
            saveButton.performClick()
        }

        // The valve's warmUp field at the server.
        awaitMain("warm-up off at the valve") { server("plt-configuration").getAsJsonObject("config").getAsJsonObject("about")
            .getAsJsonObject("primaryValve")["warmUp"].asString.takeIf { it == "warmUpDisabled" } }
        // The list's detail for warm-up reads off.
        assertEquals(app.getString(R.string.warm_off), row(groupList(control), R.string.warm_up_settings).detailView.text.toString())
    }

    @Test
    fun dataPermissionFromTheSettingsListStopsSharingUsageAtTheServerAndGoesBack() {
        // Opened from home: the product shares its usage at the server, and its switch shows so.
        val control = openSetting(R.string.permissions_and_voice_commands, R.string.data_permission, fromHome())
        control.binding<PlatinumDataPermissionFragment, PlatinumDataPermissionBinding>("the data permission").run {
            assertEquals(app.getString(R.string.share_usage_data), switchThree.text.toString())
            // Starts shared.
            assertTrue(switchThree.isChecked)
            switchThree.performClick()
            // Save enables only after a change.
            awaitMain("save enabled") { actionButton.takeIf { it.isEnabled } }.performClick()
        }

        awaitMain("back at the settings") { control.shown<PlatinumSubSettingFragment>() }
        val home = StandInCustomer.json(customer.call("GET", "/devices/api/v1/device-management/customer-device/${customer.userId}"))
        // shareUsage is false for the first device of the first home.
        assertEquals(false, home.getAsJsonArray("customerHome")[0].asJsonObject.getAsJsonArray("devices")[0].asJsonObject["shareUsage"].asBoolean)
    }

    @Test
    fun productRenamedFromTheSettingsTabIsHeldByTheServerAndShownOnHomeAndTheControlScreen() {
        // Opened from home, so the control screen gets the intent home built.
        val control = fromHome()
        awaitMain("the outlet control") { control.shown<ProductOutletFragment>() }
        control.tab(R.id.action_settings)
        tap(control.binding<PlatinumSettingsFragment, FragmentPlatinumProductSettingBinding>("the settings tab").recyclerView, R.string.change_bathroom_name)
        // Opened from settings, the name is open for editing and the lower button saves it.
        control.binding<PlatinumProductNameFragment, FragmentPlatinumProductNameBinding>("the product's name").run {
            inputField.setText("Ensuite")
            // The lower button, clearButton, saves the name.
            clearButton.performClick()
        }

        // Checked in the raw response text.
        awaitMain("the new name at the server") { customer.call("GET", "/devices/api/v1/device-management/customer-device/${customer.userId}").takeIf { "\"logicalName\":\"Ensuite\"" in it } }
        awaitMain("back at the settings") { control.shown<PlatinumSettingsFragment>() }
        control.tab(R.id.action_outlet)
        // The outlet tab shows the new name.
        awaitMain("the name on the control screen") { control.shown<ProductOutletFragment>()?.view?.let(::views)?.firstOrNull { it is TextView && it.isShown && it.text.toString() == "Ensuite" } }
        // A new home screen loads the name from the server.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        awaitMain("the name on home") { views(home.window.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString() == "Ensuite" } }
    }

    @Test
    fun settingsBackArrowsGoBackAndADataPermissionSavedOfflineAsksToCheckTheInternet() {
        // Each back arrow leads to the screen before: push notifications to the group's list.
        val control = openSetting(R.string.permissions_and_voice_commands, R.string.push_notifications)
        // Push notifications back to the group's list.
        control.binding<PlatinumNotificationSettingFragment, SettingsToggleBinding>("the notification settings").stateHolder.backIcon.performClick()
        // The data permission saved with no connection: the user is told.
        tap(groupList(control), R.string.data_permission)
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java)!!)
        // The active network saved so it can be restored.
        val online = app.getSystemService(ConnectivityManager::class.java)!!.activeNetworkInfo
        // No active network from here on.
        connectivity.setActiveNetworkInfo(null)
        val permission = control.binding<PlatinumDataPermissionFragment, PlatinumDataPermissionBinding>("the data permission")
        permission.switchThree.performClick()
        // Save enables after the change and is tapped offline.
        awaitMain("save enabled") { permission.actionButton.takeIf { it.isEnabled } }.performClick()
        val told = awaitMain("the message") { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.alert_with_ok_title) }
        assertEquals(app.getString(R.string.please_check_your_internet), told.text.toString())
        // Restored before OK, so the rest of the navigation runs online.
        connectivity.setActiveNetworkInfo(online)
        // Dismisses the alert.
        answer(R.id.alert_with_ok_button)
        // The data permission back to the group's list.
        permission.toolbar.backIcon.performClick()
        // The group's list back to the settings tab, error history back to its list; the settings tab closes the control screen.
        control.binding<PlatinumSubSettingFragment, RecyclerPanelBinding>("the group's settings").toolbar.backIcon.performClick()
        // Opens the product-health group.
        tap(control.binding<PlatinumSettingsFragment, FragmentPlatinumProductSettingBinding>("the settings tab").recyclerView, R.string.product_health)
        tap(groupList(control), R.string.error_history)
        // The error history back to its list.
        control.binding<ErrorHistoryFragment, ButtonListBinding>("the error history").headerInclude.backIcon.performClick()
        control.binding<PlatinumSubSettingFragment, RecyclerPanelBinding>("the group's settings").toolbar.backIcon.performClick()
        // The settings tab's back arrow finishes the control activity.
        control.binding<PlatinumSettingsFragment, FragmentPlatinumProductSettingBinding>("the settings tab").includedBar.backIcon.performClick()
        assertTrue(control.isFinishing)
    }

    @Test
    fun helpOnTheSettingsAndPresetsTabsOpensHelpAndSupport() {
        val control = openControl()
        awaitMain("the outlet control") { control.shown<ProductOutletFragment>() }
        control.tab(R.id.action_settings)
        // Lambdas, so the presets tab opens only after the settings tab's help has been checked.
        val bars = listOf({ control.binding<PlatinumSettingsFragment, FragmentPlatinumProductSettingBinding>("the settings tab").includedBar },
            { control.tab(R.id.action_presets); control.binding<PlatinumPresetListFragment, FragmentPlatinumPresetListBinding>("the presets tab").headerInclude })
        for (bar in bars) {
            // closeIcon is the help control on each bar.
            val help = bar().closeIcon
            assertEquals(app.getString(R.string.help), wordOn(help))
            help.performClick()
            // nextStartedActivity takes the intent off the queue, so each round sees the start its
            // own tap caused.
            assertEquals(HelpAndSupportActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        }
    }

    @Test
    fun technicalInformationFromTheSettingsListShowsTheProductsModulesAndGoesBack() {
        val control = openSetting(R.string.product_health, R.string.technical_information)
        val screen = control.binding<TechnicalInfoFragment, FragmentPlatinumTechnicalInfoBinding>("the technical information")
        // More than five children, because rows 2 to 5 are read below.
        val rows = awaitMain("its rows") { screen.recyclerView.takeIf { it.childCount > 5 } }
        // Connection, valve model and firmware, the controller's model.
        assertEquals(listOf("Wi-Fi", "57", "1.0.0", "WUI-1"),
            (2..5).map { DataBindingUtil.getBinding<SectionHeaderBinding>(rows.getChildAt(it))!!.headerSubtitle.text.toString() })
        // With no update offered, the one button shown (it has no action) says the firmware is up to date.
        assertEquals(listOf(app.getString(R.string.firmware_up_to_date)), listOf(screen.leftButton, screen.rightButton).filter { it.isShown }.map { it.text.toString() })

        // The back arrow returns to the group's list.
        screen.footerInclude.backIcon.performClick()
        awaitMain("back at the settings") { control.shown<PlatinumSubSettingFragment>() }
    }

    @Test
    fun technicalInformationScrollsToItsLastModuleAndTheFirmwareState() {
        val screen = openSetting(R.string.product_health, R.string.technical_information).binding<TechnicalInfoFragment, FragmentPlatinumTechnicalInfoBinding>("the technical information")
        val rows = awaitMain("its rows") { screen.recyclerView.takeIf { it.childCount > 5 } }
        // The list lays out every module; the screen scrolls.
        val last = rows.getChildAt(rows.adapter!!.itemCount - 1)
        // The last row must scroll fully into view.
        assertTrue(scrolledIntoWindow(last))
        assertEquals("App Version", wordOn(last))
        // Exactly one of the two buttons shows.
        val state = listOf(screen.leftButton, screen.rightButton).single { it.isShown }
        // The firmware button must also scroll fully into view.
        assertTrue(scrolledIntoWindow(state))
        assertEquals(app.getString(R.string.firmware_up_to_date), wordOn(state))
    }

    /**
     * The group's settings list shown in the container.
     */
    private fun groupList(control: FragmentActivity) = control.binding<PlatinumSubSettingFragment, RecyclerPanelBinding>("the group's settings").recyclerView

    /** The control screen's settings tab: the group's row, then the setting's row in that group's list. */
    private fun openSetting(group: Int, setting: Int, control: FragmentActivity = openControl()): FragmentActivity {
        // Waits for the first tab before switching to settings.
        awaitMain("the outlet control") { control.shown<ProductOutletFragment>() }
        control.tab(R.id.action_settings)
        // The group's row on the settings tab.
        tap(control.binding<PlatinumSettingsFragment, FragmentPlatinumProductSettingBinding>("the settings tab").recyclerView, group)
        // The setting's row in the group's list.
        tap(control.binding<PlatinumSubSettingFragment, RecyclerPanelBinding>("the group's settings").recyclerView, setting)
        return control
    }

    /**
     * Taps the row whose title is the string given.
     */
    private fun tap(list: RecyclerView, title: Int) = row(list, title).root.performClick()

    /** A row fills the list's height, so the list scrolls to each row in turn until the one named shows. */
    private fun row(list: RecyclerView, title: Int): ItemSettingListBinding {
        val text = app.getString(title)
        // The next position to scroll to while the row is not yet laid out.
        var next = 0
        // Each round that misses scrolls to the next position, wrapping with %; with 4 items it
        // scrolls to 0, 1, 2, 3, 0 and so on until the row appears or 20 s pass.
        return awaitMain("the row $text") {
            (0 until list.childCount).map { DataBindingUtil.getBinding<ItemSettingListBinding>(list.getChildAt(it))!! }.firstOrNull { it.titleView.text == text }
                .also { row -> if (row == null && list.adapter!!.itemCount > 0) list.scrollToPosition(next++ % list.adapter!!.itemCount) }
        }
    }

    /** The control screen of the customer's product, opened by its row on the home screen. */
    private fun fromHome(): FragmentActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Climbs from the product's name to the row directly under the RecyclerView, then taps the
        // first view in that row that has a click listener.
        awaitMain("the product's row") { views(home.window.decorView).firstOrNull { it is TextView && it.isShown && it.text.toString() == "Bathroom" } }
            .let { name -> views(generateSequence(name) { it.parent as? View }.first { it.parent is RecyclerView }).first { it.hasOnClickListeners() }.performClick() }
        // nextStartedActivity takes the intent that home started.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(PlatinumProductControlActivity::class.java.name, opened.component!!.className)
        // The control activity is built from that same intent and recorded for tearDown.
        return Robolectric.buildActivity(PlatinumProductControlActivity::class.java, opened).setup().also { controls += it }.get()
    }

    /** The control screen of the paired product, as the home screen opens it. */
    private fun openControl(): PlatinumProductControlActivity {
        // True skips the remote-operation warning; only the warning test sets it back to false.
        DbPreferenceStore.putBoolean(app, "REMOTE_WARNING_$DEVICE", true)
        // The paired product record with address and tenant, as pairing saves it.
        PairedProductDao(app).insertProduct(product.apply { address = "02:00:00:00:00:51"; tenantId = customer.userId })
        // product is passed as the Parcelable extra.
        return Robolectric.buildActivity(PlatinumProductControlActivity::class.java,
            Intent(app, PlatinumProductControlActivity::class.java).putExtra("PRODUCT_MODEL", product as android.os.Parcelable)).setup().also { controls += it }.get()
    }

    /** The product's document as the server holds it, read as the signed-in customer. */
    private fun server(document: String) =
        StandInCustomer.json(customer.call("GET", "/devices/api/v1/device-management/$document/$DEVICE"))

    @Test
    fun errorHistoryListsAnErrorThatCameWithoutATime() {
        hosts.devices.addError(DEVICE, "1", "12", "Hot inlet too cold")
        // Reflection reaches the server's stored errors and removes each one's timestamp.
        ReflectionHelpers.getField<List<com.google.gson.JsonObject>>(hosts.devices.device(DEVICE), "errors").forEach { it.remove("timestamp") }
        val control = openSetting(R.string.product_health, R.string.error_history)
        val screen = control.binding<ErrorHistoryFragment, ButtonListBinding>("the error history")
        // Still listed as one row.
        awaitMain("the error row") { screen.recyclerView.takeIf { it.childCount == 1 } }
    }

    @Test
    fun wifiPasswordTheProductLeavesUnansweredOnceIsSentAgainAndReachesIt() {
        val link = ShowerLink(Shower(Shower.GCS, 2, "PLT-0002"), "02:00:00:00:00:52", "ABCDE0051#PLT-0002").connect()
        customer.storeSession(app)
        // The setup is opened up to the password step with the shower reachable.
        val screen = wifiSetupPastTheTerms(link)
        // The shower misses the first password write (out of reach for a moment), then answers again.
        link.shower.silent = true
        screen.binding<WifiPasswordFragment, InputFormBinding>("the Wi-Fi password").run {
            inputField.setText("Home-Pass-1")
            forgotView.performClick()
        }
        // The main clock's reading when the password was sent.
        val sent = SystemClock.uptimeMillis()
        // Waits until 2500 ms of main-looper time have passed with the shower silent.
        link.until(10) { SystemClock.uptimeMillis() - sent >= 2500 }
        // The shower answers again, so a repeated write can reach it.
        link.shower.silent = false
        // The write is tried again and the product gets the password and the home network.
        link.until(30) { link.shower.ssid == "HomeNet" && link.shower.rawWrites.any { "Home-Pass-1" in it } }
        // Closes the Bluetooth link.
        link.close()
    }

    /** The Wi-Fi setup as pairing opens it, the phone on the home network, past the accepted remote-operation terms. */
    private fun wifiSetupPastTheTerms(link: ShowerLink): PlatinumWifiProvisioningActivity {
        val wifi = app.getSystemService(WifiManager::class.java)!!
        // The SSID is quoted, as WifiConfiguration expects; enableNetwork with true also tries to
        // connect.
        wifi.enableNetwork(wifi.addNetwork(WifiConfiguration().apply { SSID = "\"HomeNet\""; BSSID = "02:00:00:00:00:01" }), true)
        // reconnect moves the phone onto the home network.
        wifi.reconnect()
        // The extras that mark the setup as opened from pairing, not from settings.
        val screen = Robolectric.buildActivity(PlatinumWifiProvisioningActivity::class.java,
            Intent(app, PlatinumWifiProvisioningActivity::class.java).putExtras(Bundle().apply {
                putParcelable("PRODUCT_MODEL", link.product)
                putBoolean("IS_NAVIGATE_FROM_SETTING", false)
                putBoolean("IS_NAVIGATE_FROM_PAIRING_PROCESS", true)
                putBoolean("IS_PROVISIONING_FAILED", false)
            })).setup().get()
        val terms = screen.binding<PlatinumCyriTixFragment, CheckBoxRowBinding>("the remote-operation terms")
        // Ticked directly, without a tap.
        terms.checkBox.isChecked = true
        // Waits for the row button to turn enabled.
        link.until(20) { terms.rowButton.isEnabled }
        terms.rowButton.performClick()
        return screen
    }

    private companion object {
        /**
         * The id of the customer's product in every test.
         */
        const val DEVICE = "plt-0001"
    }
}
