package app.viewmodel2

import android.Manifest
import android.app.Activity
import android.location.LocationManager
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import app.analytics2.DbPreferenceStore
import app.ble.gcs.CommissioningPoller
import app.ble.gcs.MotorPositionPoller
import app.ble.gcs.PrimeDataPoller
import app.time.TimeFormatter
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import app.adapters.PairedProductListAdapter
import app.databinding.ContentCardsBinding
import app.databinding.FragmentPairedProductsBinding
import app.databinding.DeviceBinding
import app.product.ValveDevice
import app.databinding.DetailPageBinding
import app.databinding.JalveVelBinding
import app.databinding.RecyclerActionBinding
import app.databinding.FragmentTooManyDevicesBindingBase
import app.databinding.ItemImageBinding
import app.databinding.ItemPresetGridBinding
import app.databinding.RecyclerBinding
import app.duration.ConnectedPhonesFragment
import app.duration.TooManyDevicesFragment
import app.duration.ProductOutletControlFragment
import app.databinding.WaveBinding
import app.databinding.TabsBinding
import app.databinding.ViewsBinding
import androidx.fragment.app.FragmentActivity
import app.databinding.BaseProductSearchBinding
import app.databinding.ButtonDialogBinding
import app.databinding.CheckableItemBinding
import app.databinding.ContentBinding
import app.databinding.FragmentRegisterGuaranteeBinding
import app.databinding.EditTextFormBinding
import app.databinding.LottieDialogBinding
import app.databinding.LottieSettingBinding
import app.databinding.RecyclerButtonBinding
import app.databinding.ScrollFormBinding
import app.databinding.FragmentWaterFlowCommissioningBinding
import app.databinding.WaveControlBinding
import app.duration.CommissioningResultFragment
import app.duration.InstallationChecklistFragment
import app.duration.PairingFragment
import app.duration.PairingResultFragment
import app.duration.PumpCommissioningFragment
import app.duration.RegisterGuaranteeFragment
import app.duration.SearchProductFragment
import app.duration.StartCommissioningFragment
import app.duration.WaterFlowCommissioningFragment
import app.db.PairedProductDao
import app.ble.gcs.ByteUtils
import app.duration.ProductControlFragment
import app.duration.JalveVelFragment
import app.duration.PresetCreateFragment
import app.duration.PresetFormFragment
import app.duration.PresetDurationVolumeFragment
import app.duration.PresetFragment
import app.duration.ProductControlPagerFragment
import app.duration.BluetoothUsageFragment
import app.databinding.FragmentErrorHandlingBinding
import app.duration.ErrorHandlingFragment
import com.dordalor.miraapp.ui.activities.ErrorCodeActivity
import org.robolectric.shadows.ShadowDialog
import androidx.recyclerview.widget.RecyclerView
import android.widget.Button
import app.duration.ProductSettingsFragment
import app.duration.ProductSubFeatureFragment
import app.duration.ConnectedProductFragment
import app.databinding.ConnectedProductBinding
import app.databinding.ImageRowBinding
import app.duration.OutletSetupFragment
import app.duration.RemoteButtonSetupFragment
import app.databinding.FragmentOutletSetupBindingBase
import app.databinding.PlayerControlsBinding
import app.databinding.StatusPanelBinding
import app.databinding.ThumbnailRowBinding
import app.databinding.FragmentRemoteButtonSetupBinding
import app.duration.DiagnosticsFragment
import app.duration.TemperatureFragment
import app.databinding.ItemErrorHistoryListBinding
import app.databinding.RecyclerListBinding
import app.duration.BrightnessFragment
import app.duration.StandbyLightFragment
import app.duration.VibrationSettingFragment
import app.databinding.ActionDialogBinding
import app.databinding.DetailBinding
import app.databinding.FragmentWarmUpSettingBinding
import app.databinding.HeaderRowBinding
import app.databinding.TimePickerBinding
import app.databinding.TemperatureWheelPickerBinding
import app.databinding.WheelSeekBinding
import app.duration.DurationFragment
import app.duration.FirmwareUpdateFragment
import app.duration.FlowRateFragment
import app.duration.ResetFragment
import app.duration.TechnicalInfoFragment
import app.duration.TemperaturePickerFragment
import app.duration.WarmUpSettingFragment
import app.databinding.DashboardBinding
import app.databinding.FragmentWifiAndVoiceCommandBindingImpl
import app.databinding.SwitchSettingsBinding
import app.duration.DataPermissionFragment
import app.duration.ProductSettingFragment
import app.duration.UsageFragment
import com.dordalor.miraapp.ui.activities.VoiceCommandActivity
import app.network.StandInCustomer
import app.network.scrolledIntoWindow
import com.dordalor.miraapp.ui.activities.FirmwareUpdateActivity
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView
import standin.StandInHosts
import app.databinding.FragmentControllerVibrationSettingBinding
import app.databinding.PanelBinding
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.model3.OutletTile
import com.dordalor.miraapp.ui.activities.JalveVelActivity
import com.dordalor.miraapp.ui.activities.DiscoverDeviceActivity
import com.dordalor.miraapp.ui.activities.HelpAndSupportActivity
import com.dordalor.miraapp.ui.activities.HomeActivity
import com.dordalor.miraapp.ui.activities.PrimingModeActivity
import com.dordalor.miraapp.ui.activities.ProductNameActivity
import com.dordalor.miraapp.ui.activities.WifiProvisioningActivity
import com.dordalor.miraapp.ui.activities.throughWifiSetup
import app.databinding.FragmentWifiProductNameBindingBase
import com.dordalor.miraapp.ui.activities.ProductControlActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import standin.ble.Shower
import uk.co.mirashowers.R
import java.time.Instant
import java.time.LocalDate

/**
 * The Bluetooth jobs through the screens' view models, joined as their fragments join them (the poller's status
 * handed to the view model), against the stand-in shower: what the shower then holds is the result.
 */
@RunWith(RobolectricTestRunner::class)
class BluetoothJobsTest {

    private var link: ShowerLink? = null
    private var hosts: StandInHosts? = null
    /** The control screen the last test opened, to take it to the background and back. */
    private var control: ActivityController<ProductControlActivity>? = null

    /** The screens a test opened, closed after it: one left open keeps observing the pollers' data and reacts to the next test's shower. */
    private val screens = ArrayList<ActivityController<*>>()

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T = Robolectric.buildActivity(type, intent).also { screens.add(it) }.setup().get()

    @After
    fun close() {
        screens.forEach { it.close() }
        CommissioningPoller.stopPolling()
        MotorPositionPoller.stopPolling()
        link?.close()
        hosts?.stop()
    }

    /** A paired GCS shower (by default a dual one, type 0x4A) with the outlet limits its pairing stored. */
    private fun gcsShower(name: String = "ABCDE004A#12345", errorCode: Int = 1): ShowerLink {
        val address = "00:11:22:33:44:55"
        for ((key, value) in mapOf("TEMPERATURE_MIN" to 30, "TEMPERATURE_MAX" to 48, "FLOW_RATE_MIN" to 4, "FLOW_RATE_MAX" to 16)) {
            DbPreferenceStore.putInt(RuntimeEnvironment.getApplication(), "${address}_${key}_0", value)
        }
        return ShowerLink(Shower(Shower.GCS, 2, "12345").also { it.errorCode = errorCode }, address, name).connect().also { link = it }
    }

    /** A paired family 1 shower (outlets 1 and 2), holding the phone's key in slot 1; connected unless a screen opened next connects it. */
    private fun familyOneShower(errorCode: Int = 1, connected: Boolean = true) =
        ShowerLink(Shower(Shower.FAMILY_ONE, 2, "4711").also { it.errorCode = errorCode }, "00:11:22:33:44:66", "ABCDEN86Sc:SN=4711")
            .let { if (connected) it.connect() else it }.also { link = it }

    @Test
    fun j9_fromDiscoveryTheShowerIsFoundPairedNamedAndStored() {
        val link = ShowerLink(Shower(Shower.FAMILY_ONE, 2, "4711"), "00:11:22:33:44:66", "ABCDEN86Sc:SN=4711", paired = false).also { link = it }
        pairFromDiscovery(link)
        // The app reads the name the shower keeps, stores it, and (the product being named) goes home.
        link.until { shadowOf(link.context).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(link.context).nextStartedActivity.component!!.className)
        val stored = PairedProductDao(link.context).getProductByAddress(link.address)!!
        assertEquals("Bathroom", stored.valveName)
        assertEquals(link.shower.keys[stored.slotNumber], stored.keyCode)
        assertEquals(1, link.shower.keys.size)
    }

    @Test
    fun j9_aPairedGcsShowerIsStoredAndPassesTheGuaranteeScreenOnItsWayHome() {
        val link = ShowerLink(Shower(Shower.GCS, 2, "12345"), "00:11:22:33:44:55", "ABCDE004A#12345", paired = false).also { link = it }
        val activity = pairFromDiscovery(link)
        link.until(seconds = 15) { shown(activity) is RegisterGuaranteeFragment }
        assertEquals("Bathroom", PairedProductDao(link.context).getProductByAddress(link.address)!!.valveName)
        DataBindingUtil.getBinding<FragmentRegisterGuaranteeBinding>(shown(activity)!!.requireView())!!.rightButton.performClick()
        link.until { shadowOf(link.context).peekNextStartedActivity() != null }
        val homeIntent = shadowOf(link.context).nextStartedActivity
        assertEquals(HomeActivity::class.java.name, homeIntent.component!!.className)
        // At home the product's row opens its control screen.
        homeRow(open(HomeActivity::class.java, homeIntent)).deviceButton.performClick()
        val control = shadowOf(link.context).nextStartedActivity
        assertEquals(ProductControlActivity::class.java.name, control.component!!.className)
        assertEquals(link.address, control.getParcelableExtra<ValveDevice>("PRODUCT_MODEL")!!.hostAddress)
    }

    @Test
    fun j8_aHomeTileShowsBackAndRemoveOnlyAfterALongPress() {
        val link = familyOneShower()
        // Three more products paired: home shows its four products as tiles.
        for (n in 1..3) PairedProductDao(link.context).insertProduct(
            ValveDevice("ABCDEN86Sc:SN=471$n", "00:11:22:33:44:0$n", 0, 0, link.product.serviceUuids, "tenant").also { it.paired = true })
        val home = open(HomeActivity::class.java, Intent(link.context, HomeActivity::class.java))
        val tiles = DataBindingUtil.getBinding<FragmentPairedProductsBinding>(shown(home)!!.requireView())!!.recyclerView.also { assertTrue(it.isShown) }
        link.until { tiles.childCount > 0 }
        val tile = tiles.getChildAt(0)
        val menu = { listOf(R.string.back, R.string.remove).map { shows(tile, home.getString(it)) } }
        assertEquals(listOf(false, false), menu())
        tile.performLongClick()
        link.until { menu() == listOf(true, true) }
    }

    /** Home's first product row. */
    private fun homeRow(home: FragmentActivity): DeviceBinding {
        val rows = DataBindingUtil.getBinding<FragmentPairedProductsBinding>(shown(home)!!.requireView())!!.footerRecyclerView
        val row = rows.adapter!!.createViewHolder(rows, 0).also { rows.adapter!!.bindViewHolder(it, 0) }
        return (row as PairedProductListAdapter.PairedProductListViewHolder).binding
    }

    @Test
    fun j9_aShowerWithoutANameIsNamedOnTheNamingScreen() {
        val link = ShowerLink(Shower(Shower.FAMILY_ONE, 2, "4711").also { it.name = "" }, "00:11:22:33:44:66", "ABCDEN86Sc:SN=4711", paired = false).also { link = it }
        pairFromDiscovery(link)
        link.until { shadowOf(link.context).peekNextStartedActivity() != null }
        val naming = shadowOf(link.context).nextStartedActivity
        assertEquals(ProductNameActivity::class.java.name, naming.component!!.className)
        val screen = open(ProductNameActivity::class.java, naming)
        val form = DataBindingUtil.getBinding<EditTextFormBinding>(screen.supportFragmentManager.fragments.single().requireView())!!
        link.until { form.formModel!!.progressState.value == 1 }
        // Save is the form's one button: nothing handles the binding's second one.
        assertFalse(form.secondaryButton.isShown)
        // A name with digits is refused, and the screen says why.
        form.inputField.setText("Kitchen2")
        form.submitButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, form.errorView.visibility)
        assertEquals(screen.getString(R.string.invalid_bathroom_name), form.errorView.text.toString())
        form.inputField.setText("Kitchen")
        form.submitButton.performClick()
        link.until(seconds = 12) { shadowOf(link.context).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(link.context).nextStartedActivity.component!!.className)
        assertEquals("Kitchen", link.shower.name)
        assertEquals("Kitchen", PairedProductDao(link.context).getProductByAddress(link.address)!!.valveName)
    }

    @Test
    fun j9_aShowerOnWifiRenamedFromItsSettingsWaitsForTheTypedNameWhichTheShowerTakes() {
        val (_, link, customer) = setUpOnWifi("rename@example.org", "act-sio-0004")
        while (shadowOf(link.context).nextStartedActivity != null) Unit
        // Its control screen keeps it on Wi-Fi through the shower's status reads.
        val control = openControlScreen(link)
        nextStatusRead(link)
        assertTrue(PairedProductDao(link.context).getProductByAddress(link.address)!!.info!!.isWiFiAvailable)
        control.findViewById<BottomNavigationView>(R.id.stacked_1)!!.selectedItemId = R.id.action_settings
        tapEntry(control, link, R.string.change_bathroom_name)
        link.until { shadowOf(link.context).peekNextStartedActivity() != null }
        val screen = open(ProductNameActivity::class.java, shadowOf(link.context).nextStartedActivity)
        val form = DataBindingUtil.getBinding<EditTextFormBinding>(screen.supportFragmentManager.fragments.single().requireView())!!
        assertFalse(screen.isFinishing)
        form.inputField.setText("Barn Loft")
        form.submitButton.performClick()
        link.until(seconds = 15) { screen.isFinishing }
        assertEquals("Barn Loft", link.shower.name)
        assertEquals("Barn Loft", PairedProductDao(link.context).getProductByAddress(link.address)!!.valveName)
        val home = StandInCustomer.json(customer.call("GET", "/devices/api/v1/device-management/customer-device/${customer.userId}"))
        assertEquals("Barn Loft", home["customerHome"].asJsonArray[0].asJsonObject["devices"].asJsonArray.single().asJsonObject["logicalName"].asString)
    }

    @Test
    fun j10_theNameTypedAfterWifiSetupIsRegisteredAndSetupGoesOnWhileAnEmptyOneIsRefused() {
        val hosts = StandInHosts.start().also { hosts = it }
        val link = wifiShower(name = "")
        val customer = StandInCustomer(hosts, "naming@example.org").apply { storeSession(link.context) }
        val screen = open(ProductNameActivity::class.java, pairedOnWifi(link, "act-sio-0007"))
        val form = DataBindingUtil.getBinding<FragmentWifiProductNameBindingBase>(screen.supportFragmentManager.fragments.single().requireView())!!
        link.until { form.inputModel!!.progressState.value == 1 }
        // An empty name is refused, and the screen says why.
        form.actionButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(screen.getString(R.string.invalid_bathroom_name), form.errorText.text.toString())
        assertEquals(null, shadowOf(link.context).peekNextStartedActivity())
        // The typed name: listed under it at the server and stored, the setup goes on to data permissions and the firmware check.
        form.inputField.setText("Barn Loft")
        form.actionButton.performClick()
        link.until { shadowOf(link.context).peekNextStartedActivity() != null }
        val update = shadowOf(link.context).nextStartedActivity
        assertEquals("Barn Loft", update.getStringExtra("LOGICAL_NAME"))
        val home = StandInCustomer.json(customer.call("GET", "/devices/api/v1/device-management/customer-device/${customer.userId}"))
        assertEquals("Barn Loft", home["customerHome"].asJsonArray[0].asJsonObject["devices"].asJsonArray.single().asJsonObject["logicalName"].asString)
        assertEquals("Barn Loft", PairedProductDao(link.context).getProductByAddress(link.address)!!.info!!.logicalName)
        val setup = open(FirmwareUpdateActivity::class.java, update)
        val permission = picker<SwitchSettingsBinding>(setup, link) { it is DataPermissionFragment }
        // Its title, its usage switch and the button that goes on read their words.
        assertEquals(listOf(R.string.data_permission, R.string.share_usage_data, R.string.next).map { setup.getString(it) },
            listOf(permission.subtitleView, permission.switchOne, permission.actionButton).map { it.text.toString() })
        permission.actionButton.performClick()
        link.until { shown(setup) is FirmwareUpdateFragment }
    }

    @Test
    fun j9_aFullShowerListsItsPhonesAndOneRemovedMakesRoomForTheNewPhone() {
        val shower = Shower(Shower.FAMILY_ONE, 2, "4711").also { it.slots = 2 }
        for ((slot, phone) in listOf(1 to "Pixel Seven", 2 to "Galaxy Note")) { shower.keys[slot] = 0x1357 * slot; shower.phones[slot] = phone }
        val link = ShowerLink(shower, "00:11:22:33:44:66", "ABCDEN86Sc:SN=4711", paired = false).also { link = it }
        // The "too many devices" screen's back arrow goes home and lets the shower go: adding it again finds it.
        var activity = pairFromDiscovery(link, full = true)
        link.until { shown(activity) is TooManyDevicesFragment }
        DataBindingUtil.getBinding<FragmentTooManyDevicesBindingBase>(shown(activity)!!.requireView())!!.toolbarCard.backIcon.performClick()
        link.until { shadowOf(link.context).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(link.context).nextStartedActivity.component!!.className)
        activity = pairFromDiscovery(link, full = true)
        link.until { shown(activity) is TooManyDevicesFragment }
        // The button names the list it opens.
        val phones = DataBindingUtil.getBinding<FragmentTooManyDevicesBindingBase>(shown(activity)!!.requireView())!!.learnMoreButton
        assertEquals(activity.getString(R.string.connected_phones), phones.text.toString())
        phones.performClick()
        link.until { shown(activity) is ConnectedPhonesFragment }
        val list = DataBindingUtil.getBinding<RecyclerBinding>(shown(activity)!!.requireView())!!.recyclerView
        val rows = { (0 until list.childCount).map { DataBindingUtil.getBinding<ItemImageBinding>(list.getChildAt(it))!! } }
        link.until { rows().map { it.labelRow.text.toString() } == listOf("Pixel Seven", "Galaxy Note") }
        rows()[1].chevronRight.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The question names the phone it removes.
        assertEquals("Remove Galaxy Note?", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.reset_title)!!.text.toString())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.reset_yes)!!.performClick()
        link.until { rows().map { it.labelRow.text.toString() } == listOf("Pixel Seven") }
        assertEquals(setOf(1), link.shower.keys.keys)
        // Back home, the user adds the shower again: the phone takes the freed slot.
        DataBindingUtil.getBinding<RecyclerBinding>(shown(activity)!!.requireView())!!.toolbarInclude.backIcon.performClick()
        link.until { shadowOf(link.context).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(link.context).nextStartedActivity.component!!.className)
        pairFromDiscovery(link)
        link.until { shadowOf(link.context).peekNextStartedActivity() != null }
        assertEquals(HomeActivity::class.java.name, shadowOf(link.context).nextStartedActivity.component!!.className)
        assertEquals(listOf("Pixel Seven", ByteUtils.deviceName()), link.shower.phones.values.toList())
        assertEquals(2, PairedProductDao(link.context).getProductByAddress(link.address)!!.slotNumber)
    }

    @Test
    fun j9_theDiscoveryScreenTurnedOnThePairingResultShowsTheResultAndThePairingUnderIt() {
        val link = ShowerLink(Shower(Shower.FAMILY_ONE, 2, "4711"), "00:11:22:33:44:66", "ABCDEN86Sc:SN=4711", paired = false).also { link = it }
        val activity = pairFromDiscovery(link, full = true)
        link.until { shown(activity) is PairingResultFragment }
        // The screen turned: the system recreates it and the screens it stacked, each for the shower being paired.
        val turned = screens.last().recreate().get() as DiscoverDeviceActivity
        val title = turned.getString(R.string.pairing_your_product)
        assertTrue(shown(turned) is PairingResultFragment && shows(shown(turned)!!.view, title))
        assertTrue(turned.supportFragmentManager.fragments.any { it is PairingFragment && shows(it.view, title) })
    }

    /**
     * Opens the discovery screen as home does, picks the stand-in shower from the search list, pairs it and, once the
     * result screen offers it, continues.
     */
    private fun pairFromDiscovery(link: ShowerLink, full: Boolean = false): DiscoverDeviceActivity {
        val context = link.context
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(context.getSystemService(LocationManager::class.java)).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val intent = Intent(context, DiscoverDeviceActivity::class.java).putExtra("BACK_VISIBLE", "TRUE")
        val activity = open(DiscoverDeviceActivity::class.java, intent)
        link.until { (shown(activity) as? SearchProductFragment)?.view?.let { DataBindingUtil.getBinding<BaseProductSearchBinding>(it)!!.recyclerList.childCount } == 1 }
        val search = DataBindingUtil.getBinding<BaseProductSearchBinding>(shown(activity)!!.requireView())!!
        // The screen stays open with its list.
        assertFalse(activity.isFinishing)
        // Get help is for a search that found nothing.
        assertFalse(search.actionButton.isShown)
        // The row's inner layout takes the click.
        ((search.recyclerList.getChildAt(0) as ViewGroup).getChildAt(0)).performClick()
        link.until { shown(activity) is PairingFragment }
        val pairing = DataBindingUtil.getBinding<LottieSettingBinding>(shown(activity)!!.requireView())!!
        link.until { pairing.actionButton.isEnabled }
        pairing.actionButton.performClick()
        if (full) return activity
        link.until { shown(activity) is PairingResultFragment }
        val result = DataBindingUtil.getBinding<LottieDialogBinding>(shown(activity)!!.requireView())!!
        link.until { result.closeButton.visibility == View.VISIBLE }
        // Paired: Done, and no Get help.
        assertFalse(result.leftButton.isShown)
        // The result screen waits for the user.
        assertEquals(null, shadowOf(context).nextStartedActivity)
        result.closeButton.performClick()
        return activity
    }

    /** A basic valve (type 60) with a controller (type 63) and a Wi-Fi module not yet set up, named [name]; not yet paired. */
    private fun wifiShower(name: String = "Bathroom") = ShowerLink(Shower(Shower.GCS, 2, "12345").also {
        it.firmware[0] = 60; it.firmware[2] = 63; it.name = name }, "00:11:22:33:44:55", "ABCDE003F#12345", paired = false).also { link = it }

    /** [email]'s shower taken onto Wi-Fi through its Wi-Fi setup (access point [accessPoint]): under the name pairing read, it goes on to the data permissions. The stand-ins, the shower, the customer. */
    private fun setUpOnWifi(email: String, accessPoint: String): Triple<StandInHosts, ShowerLink, StandInCustomer> {
        val hosts = StandInHosts.start().also { hosts = it }
        val link = wifiShower()
        val customer = StandInCustomer(hosts, email).apply { storeSession(link.context) }
        open(ProductNameActivity::class.java, pairedOnWifi(link, accessPoint))
        link.until { shadowOf(link.context).peekNextStartedActivity()?.getStringExtra("LOGICAL_NAME") == "Bathroom" }
        return Triple(hosts, link, customer)
    }

    private fun nextStatusRead(link: ShowerLink) {
        val read = PrimeDataPoller.statusData.value
        link.until { PrimeDataPoller.statusData.value !== read }
    }

    /** Pairs [link]'s shower from discovery; pairing opens its Wi-Fi setup, gone through with its access point [accessPoint]: the naming screen it opens. */
    private fun pairedOnWifi(link: ShowerLink, accessPoint: String): Intent {
        pairFromDiscovery(link)
        link.until { shadowOf(link.context).peekNextStartedActivity() != null }
        val setup = Robolectric.buildActivity(WifiProvisioningActivity::class.java, shadowOf(link.context).nextStartedActivity).also { screens.add(it) }
        return throughWifiSetup(hosts!!, setup, accessPoint, link.shower)
    }

    @Test
    fun j12_anOutletStartsTakesTwoNewTemperaturesAndStopsOnTheControlScreen() {
        // A 0x3F shower: its page has the flow slider as well, which family 6 showers (such as 0x4A) go without.
        val link = gcsShower("ABCDE003F#12345")
        val activity = openControlScreen(link)
        link.until { outletPage(activity) != null }
        val page = DataBindingUtil.getBinding<WaveControlBinding>(outletPage(activity)!!.requireView())!!
        val outlet = page.waveModel!!
        link.until { outlet.getPollingCounter().value!! > 0 }

        page.playButton.performClick()
        link.until { link.shower.isRunning(0) }
        link.until { outlet.getOutletOn().get() == true }

        assertTrue(page.secondSeekBar.isShown)
        val temperature = shadowOf(page.secondSeekBar).onSeekBarChangeListener
        for (tenths in listOf(400, 420)) {
            temperature.onStartTrackingTouch(page.secondSeekBar)
            page.secondSeekBar.progress = tenths / 10 - 29
            temperature.onStopTrackingTouch(page.secondSeekBar)
            link.until { link.shower.temperatureTenths == tenths }
        }
        assertTrue(link.shower.isRunning(0))

        page.playButton.performClick()
        link.until { !link.shower.isRunning(0) }
        link.until { outlet.getOutletOn().get() == false }
        // The toolbar's help opens help and support; its back arrow leaves the control screen, as the system back does.
        val toolbar = picker<TabsBinding>(activity, link) { it is ProductControlPagerFragment }.footer
        opensHelp(link, toolbar.closeIcon)
        toolbar.backIcon.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun j12_aGcsShowerPairedThroughTheAppSetsTemperaturesInsideItsOutletLimits() {
        val link = ShowerLink(Shower(Shower.GCS, 2, "12345"), "00:11:22:33:44:55", "ABCDE004A#12345", paired = false).also { link = it }
        val pairing = pairFromDiscovery(link)
        link.until(seconds = 15) { shown(pairing) is RegisterGuaranteeFragment }
        val activity = openControlScreen(link)
        val page = startedOutletPage(activity, link)
        // A 0x4A (family 6) page keeps its temperature slider, not the flow slider.
        assertTrue(page.secondSeekBar.isShown && !page.seekBar.isShown)
        // The outlet's limits are 30 to 45 degrees: the slider counts from 29, so 11 is 40.
        slideTemperature(page, 11)
        link.until { link.shower.temperatureTenths == 400 }
        link.until { page.panelText.text.toString() == "40${activity.getString(R.string.unit_celsius)}" }
    }

    @Test
    fun j12_theMaximumTemperatureWarningsSettingsButtonOpensTheMaximumTemperatureSetting() {
        val link = gcsShower("ABCDE003F#12345")
        val activity = openControlScreen(link)
        // Turned up to the outlet's maximum (48 degrees; the slider counts from 29), the shower warns of it.
        slideTemperature(startedOutletPage(activity, link), 19)
        val settings = activity.getString(R.string.temp_settings)
        val warning = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<Button>(R.id.reset_yes)?.text == settings } }
        link.until { warning() != null }
        warning()!!.findViewById<Button>(R.id.reset_yes)!!.performClick()
        // Its settings button opens the maximum temperature picker at the limit the shower holds.
        val picker = picker<TemperatureWheelPickerBinding>(activity, link) { it is TemperaturePickerFragment }
        assertEquals("45" + activity.getString(R.string.degree_celsius), middle(picker.loopView))
    }

    /** [help], a control screen tab's toolbar help, shows and opens help and support. */
    private fun opensHelp(link: ShowerLink, help: View) {
        while (shadowOf(link.context).nextStartedActivity != null) Unit
        help.also { assertTrue(it.isShown) }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(HelpAndSupportActivity::class.java.name, shadowOf(link.context).nextStartedActivity?.component?.className)
    }

    /** The first outlet's page of [activity]'s pager, once shown, with that outlet started. */
    private fun startedOutletPage(activity: ProductControlActivity, link: ShowerLink): WaveControlBinding {
        link.until { outletPage(activity) != null }
        val page = DataBindingUtil.getBinding<WaveControlBinding>(outletPage(activity)!!.requireView())!!
        link.until { page.waveModel!!.getPollingCounter().value!! > 0 }
        page.playButton.performClick()
        link.until { page.waveModel!!.getOutletOn().get() == true }
        return page
    }

    /** Slides [page]'s temperature slider to [progress] as a finger does. */
    private fun slideTemperature(page: WaveControlBinding, progress: Int) {
        val temperature = shadowOf(page.secondSeekBar).onSeekBarChangeListener
        temperature.onStartTrackingTouch(page.secondSeekBar)
        page.secondSeekBar.progress = progress
        temperature.onStopTrackingTouch(page.secondSeekBar)
    }

    /** The first outlet's page of the control screen's pager, once shown. */
    private fun outletPage(activity: ProductControlActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<ProductControlPagerFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<ProductControlFragment>()
            ?.firstOrNull { it.requireArguments().getInt("OUTLET_NO") == 0 && it.view != null }

    @Test
    fun j12_aFamilyOneOutletStartedOnTheControlScreenRunsUntilTheScreenIsLeft() {
        // After a fresh start the control screen connects the shower itself, so the poller starts once the screen is built
        // (built first in a run, the screen holds the main looper, where the shower's replies arrive, for seconds).
        // Families 1 and 6 get no flow or temperature slider on this screen: the outlet runs as the shower holds it.
        val (activity, page) = familyOneOutletStarted(familyOneShower(connected = false))
        val link = link!!
        link.until { page.waveModel!!.outletOneEnabled.value == true }
        assertTrue(link.shower.isRunning(0))
        // Each outlet's control says whether that outlet runs: outlet one's on, the idle outlet two's off.
        assertEquals(listOf("Outlet on", "Outlet off"), listOf(page.waveImage, page.waveDot).map { it.contentDescription.toString() })
        // A dual shower's outlet one is its overhead shower, drawn as such.
        assertEquals(R.drawable.overhead_icon, page.waveSide.drawable?.let { shadowOf(it).createdFromResId })
        // Its help opens help and support. Leaving by the toolbar's back arrow: the poller stops (and posts no record) while the screen goes.
        opensHelp(link, page.waveSideModel.closeIcon)
        page.waveSideModel.backIcon.performClick()
        link.close()
        assertTrue(activity.isFinishing)
    }

    /** [link]'s control screen, as home opens it, with outlet 1 started once the screen shows what the shower reports. */
    private fun familyOneOutletStarted(link: ShowerLink): Pair<ProductControlActivity, WaveBinding> {
        val activity = openControlScreen(link)
        link.until { (shown(activity) as? ProductOutletControlFragment)?.view != null }
        val page = DataBindingUtil.getBinding<WaveBinding>(shown(activity)!!.requireView())!!
        link.until { page.waveSideText.text.toString() == "38${activity.getString(R.string.unit_celsius)}" }
        page.waveImage.performClick()
        link.until { link.shower.isRunning(0) }
        return activity to page
    }

    @Test
    fun j12_aRunningFamilyOneOutletShowsTheTimeTheShowerHasLeft() {
        // An N86Sb: a bath fill (outlet 1) and a second outlet, which stays idle.
        val link = ShowerLink(Shower(Shower.FAMILY_ONE, 2, "4711"), "00:11:22:33:44:66", "ABCDEN86Sb:SN=4711").also { link = it }
        val page = familyOneOutletStarted(link).second
        // The shower counts down from its maximum of 10 minutes; the screen shows what it reports.
        val left = { PrimeDataPoller.primeData.value!!.duration }
        link.until { left() in 1 until 600 && page.waveSubtitle.text.toString() == TimeFormatter.formatMinSec(left()) }
        assertTrue(page.waveSubtitle.isShown)
        // A family 1 shower's screen has no flow or temperature slider, and with two outlets no single Start/stop.
        assertFalse(page.waveSeek.isShown || page.waveSideSeek.isShown || page.waveRight.isShown)
    }

    @Test
    fun j13_twoPresetsCreatedFromThePresetsTabAreStoredInTheShowerAndListedOnReturn() {
        val link = gcsShower("ABCDE003F#12345")
        val context = RuntimeEnvironment.getApplication()
        val presets = presetsTab(link)
        link.until { presets.presetList.isNotEmpty() }
        for ((name, steps) in listOf("Evening" to 2, "Morning" to 4)) {
            presets.onOpen(presets.presetList.last())
            // The control screen goes to the background while the preset screen shows.
            control!!.pause()
            val create = openedPreset(link)
            val slot = DbPreferenceStore.getInt(context, "PRESET_INDEX", 0)
            val rate = drafted(create, link, name)
            // The temperature row and the duration row open their pickers; the value turned to and saved is the form's.
            val shownForm = { picker<DetailPageBinding>(create, link) { it is PresetFormFragment && it.isResumed } }
            shownForm().bottomRowLayout.also { assertTrue(it.isShown) }.performClick()
            val temperature = picker<TemperatureWheelPickerBinding>(create, link) { it is TemperaturePickerFragment }
            val degrees = turn(temperature.loopView, steps).filter { it.isDigit() }.toInt()
            temperature.saveButton.performClick()
            shownForm().rowTwo.also { assertTrue(it.isShown) }.performClick()
            val duration = picker<TimePickerBinding>(create, link) { it is DurationFragment }
            val minutes = turn(duration.hourPicker, steps).toInt()
            duration.confirmButton.performClick()
            val form = shownForm()
            // The image row opens the gallery (the photos granted).
            shadowOf(context).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
            form.rowFive.also { assertTrue(it.isShown) }.performClick()
            assertEquals(Intent.ACTION_PICK, shadowOf(context).nextStartedActivity?.action)
            // Saved with its name emptied, the form refuses and says why.
            form.inputField.setText("")
            form.headerButton.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(View.VISIBLE, form.inputHint.visibility)
            assertEquals(context.getString(R.string.invalid_bathroom_name), form.inputHint.text.toString())
            assertEquals(null, link.shower.presets[slot])
            form.inputField.setText(name)
            // Saving asks to apply the setting first; once applied, the form writes the preset.
            form.headerButton.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.reset_yes)!!.performClick()
            link.until { link.shower.presets[slot] != null }
            val stored = link.shower.presets[slot]!!
            assertEquals(name, String(stored, 1, 7))
            assertEquals(minutes * 60, ((stored[33].toInt() and 0xFF) shl 8) or (stored[34].toInt() and 0xFF))
            assertEquals(degrees * 10, ((stored[37].toInt() and 0x03) shl 8) or (stored[38].toInt() and 0xFF))
            // The first outlet and the flow picked.
            assertEquals(listOf(4, rate * 4), listOf(stored[37].toInt() and 0xFC, stored[39].toInt()))
            // Back on the presets tab, the new preset is listed.
            link.until { create.isFinishing }
            control!!.resume()
            link.until { presets.presetList.any { it.title == name } }
        }
        assertEquals(listOf("Evening", "Morning", null), presets.presetList.map { it.title })
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun j13_aGcsPresetNamedBeforeAPickerIsSavedAfterIt() {
        val (link, create) = gcsPresetCreated()
        val slot = DbPreferenceStore.getInt(link.context, "PRESET_INDEX", 0)
        // Named, its duration, flow and outlet chosen; then the temperature and duration picked.
        drafted(create, link, "Evening")
        val form = { picker<DetailPageBinding>(create, link) { it is PresetFormFragment && it.isResumed } }
        form().bottomRowLayout.performClick()
        picker<TemperatureWheelPickerBinding>(create, link) { it is TemperaturePickerFragment }.saveButton.performClick()
        form().rowTwo.performClick()
        picker<TimePickerBinding>(create, link) { it is DurationFragment }.also { turn(it.hourPicker, 2) }.confirmButton.performClick()
        // On a phone's window the filled form scrolls to its Create preset button, and its back arrow stays in the window.
        assertTrue(scrolledIntoWindow(form().headerButton) && scrolledIntoWindow(form().stateHolder.backIcon))
        // Back on the form, Save (the name as typed) asks to apply the setting; applied, the preset is written.
        answer(link, R.id.reset_yes) { form().headerButton.performClick() }
        link.until { link.shower.presets[slot]?.let { String(it, 1, 7) } == "Evening" }
    }

    @Test
    fun j13_theGcsPresetFormShowsNoLegacyRowsNorTheVolumeOnceTheDurationIsChosen() {
        val (link, create) = gcsPresetCreated()
        drafted(create, link, "Evening")
        val form = picker<DetailPageBinding>(create, link) { it is PresetFormFragment && it.isResumed }
        assertTrue(form.bottomRowValue.isShown && form.rowTwoValue.isShown && form.rowFourValue.isShown)
        // From the Create preset tile, the form reads as creating one, not editing.
        assertEquals(listOf(R.string.name_your_preset, R.string.temperature_preset, R.string.create_preset).map { link.context.getString(it) },
            listOf(form.headerLabel, form.bottomRowTitle, form.headerButton).map { it.text.toString() })
        // Not the legacy temperature, duration, tick and image row, nor the volume, nor the default tick (a remote preset's only).
        assertEquals(listOf<String>(), shownOf(form.footerRowValue, form.footerValue, form.footerIcon, form.headerTitle, form.extraSubtitle, form.rowOneIcon))
    }

    /** The ids of those of [views] a user sees. */
    private fun shownOf(vararg views: View) = views.filter { it.isShown }.map { it.resources.getResourceEntryName(it.id) }

    /** A GCS shower's preset form, opened from its presets tab's Create preset tile. */
    private fun gcsPresetCreated(errorCode: Int = 1): Pair<ShowerLink, JalveVelActivity> {
        val link = gcsShower("ABCDE003F#12345", errorCode)
        val presets = presetsTab(link)
        link.until { presets.presetList.isNotEmpty() }
        presets.onOpen(presets.presetList.last())
        control!!.pause()
        return link to openedPreset(link)
    }

    /**
     * Names the preset on [create]'s form [name], which opens the duration-or-volume choice: duration tapped and confirmed.
     * Back on the form, its flow row's picker turned two items and saved, and the first outlet tapped. The flow picked, in l/min.
     */
    private fun drafted(create: JalveVelActivity, link: ShowerLink, name: String): Int {
        val form = { picker<DetailPageBinding>(create, link) { it is PresetFormFragment && it.isResumed } }
        form().inputField.setText(name)
        picker<StatusPanelBinding>(create, link) { it is PresetDurationVolumeFragment }.run { rootLayout.performClick(); actionButton.performClick() }
        form().rowFour.also { assertTrue(it.isShown) }.performClick()
        val flow = picker<WheelSeekBinding>(create, link) { it is FlowRateFragment }
        val rate = turn(flow.loopView, 2).filter { it.isDigit() }.toInt()
        flow.confirmButton.performClick()
        val outlets = form().bottomList
        link.until { outlets.childCount > 0 }
        DataBindingUtil.getBinding<ThumbnailRowBinding>(outlets.getChildAt(0))!!.container.performClick()
        return rate
    }

    @Test
    fun j13_aFamilyOneShowerLearnsThePresetCreatedFromThePresetsTabWhichIsNamedAndListed() {
        val link = familyOneShower()
        val presets = presetsTab(link)
        link.until { presets.presetList.isNotEmpty() }
        presets.onOpen(presets.presetList.last())
        link.until { shown(control!!.get()) is PresetCreateFragment }
        val memory = DbPreferenceStore.getInt(link.context, "PRESET_INDEX", 0)
        // At the shower: outlet 1 runs at 41 degrees with learn held, and the app names the memory; stopped, it is read back.
        link.shower.apply { temperatureTenths = 410; outletPercent[0] = 100; outletBits = 1; learning = true }
        link.until { !link.shower.learning }
        link.shower.outletBits = 0
        link.until { shadowOf(link.context).peekNextStartedActivity() != null }
        control!!.pause()
        val create = openedPreset(link)
        val form = { create.supportFragmentManager.fragments.filterIsInstance<PresetFormFragment>().single().view?.let { DataBindingUtil.getBinding<DetailPageBinding>(it) } }
        link.until { form() != null }
        // The name typed opens the duration-or-volume choice, which the learnt preset leaves as it is.
        form()!!.inputField.setText("Bath")
        link.until { create.supportFragmentManager.fragments.any { it is PresetDurationVolumeFragment && it.view != null } }
        create.onBackPressed()
        link.until { create.supportFragmentManager.fragments.any { it is PresetFormFragment && it.isResumed } }
        form()!!.headerButton.performClick()
        link.until { link.shower.presets[memory]?.let { String(it, 8, 4) } == "Bath" }
        assertEquals(410, link.shower.presets[memory]!!.let { ((it[1].toInt() and 0xFF) shl 8) or (it[2].toInt() and 0xFF) })
        link.until { create.isFinishing }
        control!!.resume()
        link.until { DataBindingUtil.getBinding<RecyclerActionBinding>(shown(control!!.get())!!.requireView())!!.controllerViewModel!!.presetList.any { it.title == "Bath" } }
        // The tab's help opens help and support; its back arrow leaves the control screen.
        val toolbar = DataBindingUtil.getBinding<RecyclerActionBinding>(shown(control!!.get())!!.requireView())!!.toolbar
        opensHelp(link, toolbar.closeIcon)
        toolbar.backIcon.performClick()
        assertTrue(control!!.get().isFinishing)
    }

    @Test
    fun j13_aFamilyOneLearningWhoseNamingWriteFailsSaysSoAndItsOkLeaves() {
        // Once the app names the memory the shower learns into, the shower answers nothing more: the write fails after its retries.
        val shower = object : Shower(Shower.FAMILY_ONE, 2, "4711") {
            override fun receive(written: ByteArray): List<ByteArray> {
                if (written.size > 1 && written[1].toInt() and 0xFF == 0x94) silent = true
                return super.receive(written)
            }
        }
        val link = ShowerLink(shower, "00:11:22:33:44:66", "ABCDEN86Sc:SN=4711").connect().also { link = it }
        val presets = presetsTab(link)
        link.until { presets.presetList.isNotEmpty() }
        presets.onOpen(presets.presetList.last())
        link.until { shown(control!!.get()) is PresetCreateFragment }
        link.shower.apply { outletPercent[0] = 100; outletBits = 1; learning = true }
        val error = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.alert_with_ok_button) != null } }
        link.until(seconds = 60) { error() != null }
        error()!!.findViewById<Button>(R.id.alert_with_ok_button)!!.performClick()
        link.until { shown(control!!.get()) is PresetFragment }
    }

    /** The presets tab of the control screen, once its list view model is bound. */
    private fun presetsTab(link: ShowerLink): PresetGridViewModel {
        val control = openControlScreen(link)
        control.findViewById<BottomNavigationView>(R.id.stacked_1)!!.selectedItemId = R.id.action_presets
        link.until { (shown(control) as? PresetFragment)?.view != null }
        return DataBindingUtil.getBinding<RecyclerActionBinding>(shown(control)!!.requireView())!!.controllerViewModel!!
    }

    /** The preset screen the control screen started for the tile chosen on its presets tab. */
    private fun openedPreset(link: ShowerLink): JalveVelActivity {
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(link.context).nextStartedActivity
        assertEquals(JalveVelActivity::class.java.name, opened.component!!.className)
        return open(JalveVelActivity::class.java, opened)
    }

    @Test
    fun j13_aStoredPresetIsListedOnTheControlScreenAndRunsOnItsOwn() {
        val (link, run, screen) = eveningOpened()
        // Idle, the start-or-stop row reads Start, and no word reads Stop.
        val word = { ArrayList<View>().also { screen.root.findViewsWithText(it, "Start", View.FIND_VIEWS_WITH_TEXT) }.filter { it.isShown && it.top == screen.rootLayout.top } }
        assertEquals(listOf(link.context.getString(R.string.start)), word().map { (it as TextView).text.toString() })
        assertFalse(shows(screen.root, "Stop"))
        screen.sectionContainer.performClick()
        link.until { link.shower.isRunning(0) || link.shower.isRunning(1) }
        assertEquals(400, link.shower.temperatureTenths)
        // Running, that row reads the stop word, and the wave leaves every row within the window.
        link.until { shows(screen.root, link.context.getString(R.string.preset_stop)) && screen.waveView.isShown }
        val bottoms = listOf(screen.rootLayout, screen.sectionContainer, screen.footerLayout).map { IntArray(2).also(it::getLocationInWindow)[1] + it.height }
        assertTrue("$bottoms", bottoms.all { it <= run.window.decorView.height })
    }

    @Test
    fun j13_aStoredPresetOpenedForEditingIsTitledWithItsName() {
        // The form hands the preset's name on to the duration-or-volume choice; back from it, the form's title names the preset.
        val (link, form) = eveningEdited()
        link.until { form.headerValue.text.isNotEmpty() }
        assertEquals("Edit your perfect 'Evening' preset", form.headerValue.text.toString())
        assertEquals(link.context.getString(R.string.save_changes), form.headerButton.text.toString())
        // Its other button reads Delete, and asks whether to delete the preset.
        assertEquals(link.context.getString(R.string.delete), form.rowOneButton.also { assertTrue(it.isShown) }.text.toString())
        form.rowOneButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(link.context.getString(R.string.are_you_sure_you_want_to_delete_this_preset),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.reset_title)!!.text.toString())
        // Yes, and the setting applied: the shower's memory is cleared, and the form says the preset is deleted.
        answer(link, R.id.reset_yes) { ShadowDialog.getLatestDialog().findViewById<View>(R.id.reset_yes)!!.performClick() }
        link.until { link.shower.presets[2]!!.drop(1).all { it.toInt() == 0 } }
        link.until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.reset_title)?.text?.toString() == link.context.getString(R.string.success_your_preset_is_deleted) }
    }

    @Test
    fun j13_aGcsPresetDeletedFromItsFormLeavesTheShowerAndSaysSo() {
        // Delete, yes, and the setting applied, as on a family 1 shower's form.
        val (link, form) = eveningEdited(gcs = true)
        form.rowOneButton.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        answer(link, R.id.reset_yes) { ShadowDialog.getLatestDialog().findViewById<View>(R.id.reset_yes)!!.performClick() }
        link.until { link.shower.presets[7]!!.drop(1).all { it.toInt() == 0 } }
        link.until { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.reset_title)?.text?.toString() == link.context.getString(R.string.success_your_preset_is_deleted) }
    }

    /** The form of "Evening" opened for editing from its preset screen, back from the duration-or-volume choice it opens first. */
    private fun eveningEdited(gcs: Boolean = false): Pair<ShowerLink, DetailPageBinding> {
        val (link, run, screen) = eveningOpened(gcs)
        screen.footerLayout.performClick()
        link.until { run.supportFragmentManager.fragments.any { it is PresetDurationVolumeFragment && it.view != null } }
        run.onBackPressed()
        return link to picker(run, link) { it is PresetFormFragment && it.isResumed }
    }

    @Test
    fun j13_aFamilyOnePresetsFormShowsNoneOfTheExtendedRows() {
        val form = eveningEdited().second
        assertTrue(form.footerRowValue.isShown && form.footerValue.isShown)
        // Not the outlet list, temperature, water usage, volume, duration, flow, image row or default tick of the extended form.
        assertEquals(listOf<String>(), shownOf(form.bottomList, form.bottomRowValue, form.extraValue, form.extraSubtitle, form.rowTwoValue, form.rowFourValue, form.rowFourSubtitle, form.rowOneIcon))
    }

    /** The preset screen opened for "Evening" from the presets tab, once its view model is bound. */
    private fun eveningOpened(gcs: Boolean = false): Triple<ShowerLink, JalveVelActivity, JalveVelBinding> {
        val (link, presets) = eveningListed(gcs)
        presets.onOpen(presets.presetList.first { it.title == "Evening" })
        val run = openedPreset(link)
        link.until { run.supportFragmentManager.fragments.any { it is JalveVelFragment && it.view != null } }
        val screen = DataBindingUtil.getBinding<JalveVelBinding>(
            run.supportFragmentManager.fragments.filterIsInstance<JalveVelFragment>().single().requireView())!!
        link.until { ReflectionHelpers.getField<PresetViewModel>(screen, "screenState").titleText.get() != null }
        return Triple(link, run, screen)
    }

    /** A family 1 shower holding the preset "Evening" in memory 2 (a GCS shower: in memory 7), listed on its presets tab. */
    private fun eveningListed(gcs: Boolean = false): Pair<ShowerLink, PresetGridViewModel> {
        val link = if (gcs) gcsShower("ABCDE003F#12345") else familyOneShower()
        // Memory 7 as the GCS preset form writes it: its name, 2 minutes, outlet 1 at 40.0 degrees, 8 l/min.
        if (gcs) link.shower.presets[7] = ByteArray(61).also { "Evening".toByteArray().copyInto(it, 1); it[0] = 7; it[34] = 120; it[37] = 5; it[38] = 0x90.toByte(); it[39] = 32 }
        // Memory 2 as the bath-fill preset write lays it out: 40.0 degrees, flow, time, outlet, name.
        else link.shower.presets[2] = byteArrayOf(2, 0x01, 0x90.toByte(), 100, 3, 1, 0, 0) + "Evening".toByteArray() + ByteArray(9)
        val presets = presetsTab(link)
        link.until { presets.presetList.any { it.title == "Evening" } }
        return link to presets
    }

    @Test
    fun j13_aFamilyOnePresetDeletedOnThePresetsTabLeavesTheList() {
        val (link, presets) = eveningListed()
        val tab = shown(control!!.get())!!.requireView()
        val emptyListButtons = { listOf(R.string.create_preset, R.string.back_to_home).map { shows(tab, link.context.getString(it)) } }
        assertEquals(listOf(false, false), emptyListButtons())
        // The tile's menu shows on a long press; its menu icon asks, yes deletes the preset at the shower, and the tab lists it no more.
        val grid = DataBindingUtil.getBinding<RecyclerActionBinding>(tab)!!.recyclerView
        link.until { grid.childCount == grid.adapter!!.itemCount }
        val tile = (0 until grid.childCount).map { DataBindingUtil.getBinding<ItemPresetGridBinding>(grid.getChildAt(it))!! }.single { it.viewModel!!.presetName.get() == "Evening" }
        val menu = { listOf(R.string.settings, R.string.cancel).map { shows(tile.root, link.context.getString(it)) } }
        assertEquals(listOf(false, false), menu())
        tile.root.performLongClick()
        link.until { menu() == listOf(true, true) }
        answer(link, R.id.reset_yes) { tile.menuIcon.performClick() }
        link.until { link.shower.presets[2]!!.drop(1).all { it.toInt() == 0 } }
        link.until { presets.presetList.none { it.title == "Evening" } && grid.adapter!!.itemCount == 1 }
        // The list now empty, its buttons show.
        link.until { emptyListButtons() == listOf(true, true) }
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    fun j16_theShowersLoggedRunsAddUpOnTheUsageTab() {
        val link = gcsShower()
        link.shower.usageLog.add(intArrayOf(3900, 40, 38))
        link.shower.usageLog.add(intArrayOf(420, 56, 40))
        val activity = openControlScreen(link)
        activity.findViewById<BottomNavigationView>(R.id.stacked_1)!!.selectedItemId = R.id.action_usage
        val usage = { (shown(activity) as? BluetoothUsageFragment)?.view?.let { DataBindingUtil.getBinding<ContentCardsBinding>(it) } }
        link.until { usage()?.sixthRowLabel?.text?.toString() == "2" }
        // Runs, litres, average temperature and minutes of the day; litres of the last run.
        assertEquals("96", usage()!!.eleventhCardCaption.text.toString())
        assertEquals("39", usage()!!.firstCardLabel.text.toString())
        // The average and the last run's blend temperature read in degrees.
        assertEquals(listOf("40", "°C", "°C"), listOf(usage()!!.thirdCardDetail, usage()!!.secondCardLabel, usage()!!.thirdCardFooter).map { it.text.toString() })
        // The day's 72 minutes in hours and minutes, each with its unit.
        assertEquals(listOf("1", "Hr", "12", "Mins"), listOf(usage()!!.eighthCardValue, usage()!!.eighthCardCaption,
            usage()!!.ninthCardValue, usage()!!.ninthCardCaption).map { it.text.toString() })
        assertEquals("56", usage()!!.fourthCardValue.text.toString())
        // Headings read their words, not blanks between the numbers.
        assertEquals(listOf("Usage tips", "Total water usage", "Last usage"),
            listOf(usage()!!.twelfthCardValue, usage()!!.fourteenthCardValue, usage()!!.thirdCardLabel).map { it.text.toString() })
        // Each value right under its heading (the litres of the day and of the last run, the average temperature), and
        // the tips card's two tips two different ones.
        assertTrue(listOf(usage()!!.fourteenthCardValue to usage()!!.eleventhCardCaption, usage()!!.titleText to usage()!!.firstCardLabel,
            usage()!!.thirdCardHint to usage()!!.fourthCardValue).all { (heading, value) -> sitsUnder(heading, value) })
        assertNotEquals(usage()!!.firstTipText.text.toString(), usage()!!.secondTipText.text.toString())
        // On a phone's window the last card, the last run's blend temperature, can be scrolled to.
        assertTrue(scrolledIntoWindow(usage()!!.thirdCard))
        opensHelp(link, usage()!!.toolbar.closeIcon)
        // Its back arrow leaves the control screen for the one that opened it.
        usage()!!.toolbar.backIcon.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun j16_theUsageTabOfAShowerOnWifiChartsTheWeeksAndTheYearsLitres() {
        val (hosts, link) = setUpOnWifi("usage@example.org", "act-sio-0002")
        hosts.devices.addUsage("act-sio-0002", Instant.now(), 42.0, 300.0, 38.0, 55.0)
        hosts.devices.addUsage("act-sio-0002", Instant.now().minusSeconds(7 * 86400L), 30.0, 300.0, 36.0, 50.0)
        val activity = openControlScreen(link)
        activity.findViewById<BottomNavigationView>(R.id.stacked_1)!!.selectedItemId = R.id.action_usage
        val usage = picker<DashboardBinding>(activity, link) { it is UsageFragment }
        val litres = { usage.usageChart.data?.getDataSetByIndex(0)?.values?.map { it.y } }
        link.until { litres()?.contains(42f) == true }
        assertEquals(listOf("Average duration", "Hot water inlet temperature"), listOf(usage.titleText, usage.labelText).map { it.text.toString() })
        assertTrue(sitsUnder(usage.titleText, usage.subtitleText) && sitsUnder(usage.labelText, usage.hintText))
        // The tips card shows two different tips.
        assertNotEquals(usage.tvTipOne.text.toString(), usage.tvTipTwo.text.toString())
        // On a phone's window the last card, the last run's blend temperature, can be scrolled to.
        assertTrue(scrolledIntoWindow(usage.summaryCard))
        // The year tab: this month's 72 litres (both uses) under this month.
        usage.thirdTipText.performClick()
        link.until { litres()?.contains(72f) == true }
        assertEquals(72f, litres()!![LocalDate.now().monthValue - 1])
        opensHelp(link, usage.toolbar.closeIcon)
    }

    /** Whether [value] stands right under [heading] on the laid-out screen. */
    private fun sitsUnder(heading: View, value: View) =
        heading.height > 0 && IntArray(2).also(value::getLocationOnScreen)[1] == IntArray(2).also(heading::getLocationOnScreen)[1] + heading.height

    /** The control screen as home opens it: the paired product (with the outlet count pairing stored) handed on. */
    private fun openControlScreen(link: ShowerLink): ProductControlActivity {
        val context = RuntimeEnvironment.getApplication()
        PairedProductDao(context).updateOutletNumber(link.address, link.shower.outlets)
        val intent = Intent(context, ProductControlActivity::class.java)
            .putExtra("PRODUCT_MODEL", PairedProductDao(context).getProductByAddress(link.address) as Parcelable?)
        return Robolectric.buildActivity(ProductControlActivity::class.java, intent).also { control = it; screens.add(it) }.setup().get()
    }

    @Test
    fun j17_theShowersErrorIsShownWithTheActionItNeedsWhichClearsIt() {
        val link = familyOneShower(errorCode = 16)
        val context = RuntimeEnvironment.getApplication()
        link.shower.presets[2] = ByteArray(24)
        // As the preset control screen opens it when the shower reports an error.
        val intent = Intent(context, ErrorCodeActivity::class.java)
            .putExtra("PRODUCT_MODEL", PairedProductDao(context).getProductByAddress(link.address) as Parcelable?)
        val activity = open(ErrorCodeActivity::class.java, intent)
        val screen = { (shown(activity) as? ErrorHandlingFragment)?.view?.let { DataBindingUtil.getBinding<FragmentErrorHandlingBinding>(it) } }
        link.until { screen()?.subtitleText?.text?.toString() == "PCB Error (16)" }
        assertEquals(context.getString(R.string.factory_reset_), screen()!!.primaryButton.text.toString())
        assertFalse(activity.isFinishing)

        // The action, a factory reset: the shower's error is cleared, and its presets with it.
        screen()!!.primaryButton.performClick()
        link.until { link.shower.errorCode == 1 }
        assertTrue(link.shower.presets.isEmpty())
    }

    @Test
    fun j17_aGcsShowersErrorOnThePresetScreenIsExplainedAndOpensTheErrorScreen() {
        val link = gcsPresetCreated(errorCode = 4).first
        // The shower reports an error: a dialog says so in words, and its first button opens the error's screen.
        link.until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.error_take_me_there)?.isShown == true }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(link.context.getString(R.string.error_dialog_desc), dialog.findViewById<TextView>(R.id.error_desc)!!.text.toString())
        dialog.findViewById<View>(R.id.error_take_me_there)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = open(ErrorCodeActivity::class.java, shadowOf(link.context).nextStartedActivity)
        val screen = { (shown(activity) as? ErrorHandlingFragment)?.view?.let { DataBindingUtil.getBinding<FragmentErrorHandlingBinding>(it) } }
        link.until { screen()?.subtitleText?.text?.toString() == "Thermistor Error (4)" }
        // An error the user cannot clear: its one button says it contacts the vendor, and does.
        assertEquals(listOf(activity.getString(R.string.contact_us)), listOf(screen()!!.primaryButton, screen()!!.secondaryButton).filter { it.isShown }.map { it.text.toString() })
        screen()!!.secondaryButton.performClick()
        link.until { shadowOf(link.context).peekNextStartedActivity()?.dataString == "https://www.vendor.example/support/contact-us/" }
    }

    @Test
    fun j17_aSingleOutletControllersErrorScreenShowsTheSingleOutletErrorIcon() {
        // A basic valve (type 60) with its own controller (UI type 63) and one outlet.
        val link = ShowerLink(Shower(Shower.GCS, 1, "12345").also { it.errorCode = 4 }, "00:11:22:33:44:55", "ABCDE003F#12345").connect().also { link = it }
        val dao = PairedProductDao(link.context)
        dao.updateValveType(link.address, 60, 63)
        dao.updateOutletNumber(link.address, 1)
        val intent = Intent(link.context, ErrorCodeActivity::class.java).putExtra("PRODUCT_MODEL", dao.getProductByAddress(link.address) as Parcelable?)
        val activity = open(ErrorCodeActivity::class.java, intent)
        val screen = { (shown(activity) as? ErrorHandlingFragment)?.view?.let { DataBindingUtil.getBinding<FragmentErrorHandlingBinding>(it) } }
        link.until { screen()?.subtitleText?.text?.toString() == "Thermistor Error (4)" }
        assertEquals(R.drawable.single_outlet_error, shadowOf(screen()!!.icon.drawable).createdFromResId)
    }

    @Test
    fun j17_theDiagnosticsErrorHistoryRowListsTheErrorsTheShowerLogged() {
        val link = gcsShower()
        link.shower.errorLog.add(intArrayOf(3, 7200))
        link.shower.errorLog.add(intArrayOf(4, 120))
        val activity = openControlScreen(link)
        activity.findViewById<BottomNavigationView>(R.id.stacked_1)!!.selectedItemId = R.id.action_settings
        tapEntry(activity, link, R.string.product_health)
        tapEntry(activity, link, R.string.diagnostics)
        link.until { shown(activity) is DiagnosticsFragment }
        val row = ArrayList<View>().also { shown(activity)!!.requireView().findViewsWithText(it, activity.getString(R.string.error_history), View.FIND_VIEWS_WITH_TEXT) }
        // The row is tall enough to show its word.
        assertTrue(row.single().height >= (row.single() as TextView).lineHeight)
        (row.single().parent as View).performClick()

        // The shower's log, oldest first; its empty slots are left out.
        val list = { (shown(activity) as? TemperatureFragment)?.view?.let { DataBindingUtil.getBinding<RecyclerListBinding>(it) }?.listView }
        link.until { list()?.childCount == 2 }
        val titles = (0 until 2).map { DataBindingUtil.getBinding<ItemErrorHistoryListBinding>(list()!!.getChildAt(it))!!.titleView.text.toString() }
        assertEquals(listOf("Error Thermistor Error (4) - Control thermistor not detected",
            "Error Over-temperature Alert (3) - Control thermistor over temp"), titles)
        // Its back arrow returns to the diagnostics.
        DataBindingUtil.getBinding<RecyclerListBinding>(shown(activity)!!.requireView())!!.headerInclude.backIcon.performClick()
        link.until { shown(activity) is DiagnosticsFragment }
    }

    @Test
    fun j19_theBrightnessChosenInTheSettingsTabIsWrittenToTheShowerAndReadBack() {
        // A basic valve (type 60) with its own controller (UI type 63).
        val (link, activity) = controllerSettings(63)
        tapEntry(activity, link, R.string.controller_screen_brightness)
        val screen = { (shown(activity) as? BrightnessFragment)?.view?.let { DataBindingUtil.getBinding<PanelBinding>(it) } }
        val white = activity.getColor(R.color.white)
        // Each row by the word laid over it; the word of the chosen one reads white.
        val row = { word: Int -> screen()!!.run { listOf(firstText to firstLayout, secondText to secondLayout, thirdText to thirdLayout) }.single { it.first.text == activity.getString(word) } }
        val chosen = { listOf(R.string.low, R.string.medium, R.string.high).filter { row(it).first.currentTextColor == white } }
        // Once read (the read sets the level from the Bluetooth thread), the shower's level 0 shows as "Low" chosen.
        link.until { screen()?.let { ReflectionHelpers.getField<ProductUiConfigViewModel?>(it, "mViewModel") }?.progress?.value == 1 }
        link.until { chosen() == listOf(R.string.low) }

        // "High" tapped is the row chosen, and saved the shower holds the highest level, 2.
        row(R.string.high).second.performClick()
        link.until { chosen() == listOf(R.string.high) }
        screen()!!.actionButton.performClick()
        // The app keeps one helper dialog at a time: a later one (a loader) may close the question, whose answer still counts.
        val confirm = { ShadowDialog.getShownDialogs().lastOrNull { it.findViewById<Button>(R.id.reset_yes) != null } }
        link.until { confirm() != null }
        confirm()!!.findViewById<Button>(R.id.reset_yes)!!.performClick()
        // Written, the screen goes back to the controller menu.
        link.until { shown(activity) is ProductSubFeatureFragment }
        assertEquals(listOf(2.toByte()), ReflectionHelpers.getField<Map<Int, ByteArray>>(link.shower, "uiConfig").values.map { it[12] })

        // Into the brightness screen again: read from the shower, "High" shows chosen.
        tapEntry(activity, link, R.string.controller_screen_brightness)
        link.until { screen() != null && chosen() == listOf(R.string.high) }
    }

    @Test
    fun j19_theVibrationSwitchedOnInTheSettingsTabIsWrittenToTheShowerOnlyOnceTheUserApplies() {
        val (link, activity) = controllerSettings(63)
        tapEntry(activity, link, R.string.controller_vibration_settings)
        val screen = { (shown(activity) as? VibrationSettingFragment)?.view?.let { DataBindingUtil.getBinding<FragmentControllerVibrationSettingBinding>(it) } }
        link.until { screen()?.productViewModel?.progress?.value == 1 }
        val switchOn = { screen()!!.productViewModel!!.switchState.get() == true }
        val held = { ReflectionHelpers.getField<Map<Int, ByteArray>>(link.shower, "uiConfig").values.map { it[13] } }
        assertFalse(switchOn())
        val confirm = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<Button>(R.id.reset_yes) != null } }

        // "No": the switch goes back and nothing is written.
        screen()!!.productIcon.performClick()
        link.until { confirm() != null }
        confirm()!!.findViewById<Button>(R.id.reset_no)!!.performClick()
        link.until { !switchOn() }
        assertTrue(held().isEmpty())

        // "Yes": the shower holds the vibration on, and the screen goes back; opened again, its switch reads on.
        screen()!!.productIcon.performClick()
        link.until { confirm() != null }
        confirm()!!.findViewById<Button>(R.id.reset_yes)!!.performClick()
        link.until { shown(activity) is ProductSubFeatureFragment }
        assertEquals(listOf(0xFF.toByte()), held())
        tapEntry(activity, link, R.string.controller_vibration_settings)
        link.until { screen()?.productViewModel?.progress?.value == 1 && switchOn() }
    }

    @Test
    fun j19_theStandbyLightSwitchedOffAsksToApplyAndIsWrittenToTheShower() {
        // A controller (UI type 73) of the kind that has a standby light.
        val (link, activity) = controllerSettings(73)
        tapEntry(activity, link, R.string.standby_light)
        val screen = { (shown(activity) as? StandbyLightFragment)?.view?.let { DataBindingUtil.getBinding<DetailBinding>(it) } }
        link.until { screen()?.detailState?.queueState?.value == 1 }
        assertTrue(screen()!!.detailState!!.switchState.get()!!)

        // Switched off, the app asks before it writes; yes writes it, and the screen goes back.
        screen()!!.icon.performClick()
        val confirm = { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<Button>(R.id.reset_yes) != null } }
        link.until { confirm() != null }
        confirm()!!.findViewById<Button>(R.id.reset_yes)!!.performClick()
        link.until { shown(activity) is ProductSubFeatureFragment }
        assertEquals(listOf(1.toByte()), ReflectionHelpers.getField<Map<Int, ByteArray>>(link.shower, "uiConfig").values.map { it[4] })
    }

    @Test
    fun j19_theSettingScreensBackArrowsGoBackAndAWriteTheShowerLeavesUnansweredSaysSettingsNotSaved() {
        val (link, activity) = controllerSettings(63, R.string.product_health)
        val list = { shown(activity) as? ProductSubFeatureFragment }
        val back = { shown(activity)!!.requireView().findViewById<View>(R.id.back_icon)!!.performClick() }
        // Each screen's back arrow leads back to the list it was opened from.
        val leaves = { entry: Int ->
            tapEntry(activity, link, entry)
            link.until { list() == null && shown(activity)?.view != null }
            back()
            link.until { list()?.isResumed == true }
        }
        link.until { list() != null }
        listOf(R.string.technical_information, R.string.diagnostics, R.string.factory_reset).forEach(leaves)
        back()
        link.until { shown(activity) is ProductSettingsFragment }
        tapEntry(activity, link, R.string.shower_and_outlet_settings)
        link.until { list() != null }
        listOf(R.string.controller_screen_brightness, R.string.controller_vibration_settings).forEach(leaves)

        // A vibration switch the shower leaves unanswered: once the write's retries are used up, the app says so.
        tapEntry(activity, link, R.string.controller_vibration_settings)
        val vibration = { (shown(activity) as? VibrationSettingFragment)?.view?.let { DataBindingUtil.getBinding<FragmentControllerVibrationSettingBinding>(it) } }
        link.until { vibration()?.productViewModel?.progress?.value == 1 }
        link.shower.silent = true
        answer(link, R.id.reset_yes) { vibration()!!.productIcon.performClick() }
        val notSaved = activity.getString(R.string.settings_not_saved)
        link.until(60) { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<TextView>(R.id.alert_error_title)?.text == notSaved } }
    }

    @Test
    fun j19_aPhoneRemovedFromTheSettingsTabsConnectedPhonesLeavesTheShowerAndTheList() {
        val link = familyOneShower()
        link.shower.phones[1] = "Pixel Seven"
        link.shower.keys[2] = 0x1357
        link.shower.phones[2] = "Galaxy Note"
        val activity = settingsEntry(link, R.string.connected_devices_and_products)
        tapEntry(activity, link, R.string.connected_phones)
        val list = { (shown(activity) as? ConnectedPhonesFragment)?.view?.let { DataBindingUtil.getBinding<RecyclerBinding>(it) }?.recyclerView }
        val rows = { list()?.let { rows -> (0 until rows.childCount).map { DataBindingUtil.getBinding<ItemImageBinding>(rows.getChildAt(it))!! } }.orEmpty() }
        link.until { rows().map { it.labelRow.text.toString() } == listOf("Pixel Seven", "Galaxy Note") }
        // Yes to "Remove Galaxy Note?", then yes to applying the setting: the shower forgets the phone, and the list drops it.
        val asked = { title: String -> ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<TextView>(R.id.reset_title)?.text == title } }
        rows()[1].chevronRight.performClick()
        for (question in listOf("Remove Galaxy Note?", activity.getString(R.string.apply_setting))) {
            link.until { asked(question) != null }
            asked(question)!!.findViewById<Button>(R.id.reset_yes)!!.performClick()
        }
        link.until { rows().map { it.labelRow.text.toString() } == listOf("Pixel Seven") }
        assertEquals(setOf(1), link.shower.keys.keys)
        // Its back arrow leads back to the connected devices.
        shown(activity)!!.requireView().findViewById<View>(R.id.back_icon)!!.performClick()
        link.until { shown(activity) is ProductSubFeatureFragment }
    }

    @Test
    fun j19_aShowerReportingNoControllerTheAppKnowsOpensNoControllerSettings() {
        // The firmware record names no supported UI type: the entry says "not connected" and stays on the list.
        val link = gcsShower("ABCDE003F#12345")
        val activity = openControlScreen(link)
        activity.findViewById<BottomNavigationView>(R.id.stacked_1)!!.selectedItemId = R.id.action_settings
        tapEntry(activity, link, R.string.shower_and_outlet_settings)
        val text = activity.getString(R.string.ui_not_connected)
        link.until { ShadowDialog.getShownDialogs().any { ArrayList<View>().also { found -> it.window!!.decorView.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty() } }
        assertTrue(shown(activity) is ProductSettingsFragment)
        // The tab's back arrow leaves the control screen.
        picker<ViewsBinding>(activity, link) { it is ProductSettingsFragment }.headerInclude.backIcon.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun j19_technicalInformationFromTheSettingsTabShowsTheShowersVersions() {
        val (link, activity) = controllerSettings(63, R.string.product_health)
        link.shower.firmware[1] = 1207
        tapEntry(activity, link, R.string.technical_information)
        // The screen reads the shower's serial number, its date of manufacture, then its firmware words.
        link.until { (shown(activity) as? TechnicalInfoFragment)?.view.let { shows(it, "12345") && shows(it, "15/01/2024 , 09:30") && shows(it, "1207") } }
        // Shown once: back leads to the product health list.
        assertEquals(2, activity.supportFragmentManager.backStackEntryCount)
    }

    @Test
    fun j19_technicalInformationOfAFamilyOneShowerShowsItsFirmwareWords() {
        val activity = settingsEntry(familyOneShower(), R.string.product_health)
        val link = link!!
        // The shower's firmware words, as it keeps them: its valve's software 1207, its UI's 1302.
        link.shower.firmware.apply { this[1] = 1207; this[3] = 1302 }
        tapEntry(activity, link, R.string.technical_information)
        link.until { (shown(activity) as? TechnicalInfoFragment)?.view.let { v -> shows(v, "1207") && shows(v, "1302") } }
        // Read before them, its serial number stays in its row (the list has no date row).
        assertTrue(shows(shown(activity)!!.view, "4711"))
    }

    @Test
    fun j19_diagnosticsFromTheSettingsTabShowTheRunningOutletsTemperatureAndMotorPositions() {
        val link = gcsShower()
        // Outlet one running at 42 °C and 12 l/min, as started at the shower.
        link.shower.run { temperatureTenths = 420; flowQuarters = 48; outletBits = 1; startedAt = SystemClock.uptimeMillis() }
        val activity = openControlScreen(link)
        activity.findViewById<BottomNavigationView>(R.id.stacked_1)!!.selectedItemId = R.id.action_settings
        tapEntry(activity, link, R.string.product_health)
        tapEntry(activity, link, R.string.diagnostics)
        // The shower's data block: 42 °C; its motors open 1200 of 1600 steps (12 of 16 l/min), 810 hot to 390 cold.
        val degrees = "42" + activity.getString(R.string.degree_celsius)
        link.until { (shown(activity) as? DiagnosticsFragment)?.view.let { shows(it, degrees) && shows(it, "810") && shows(it, "390") } }
        // Each reading under its heading.
        val headings = listOf(R.string.connection_status, R.string.system_hot_temperature, R.string.hot_motor_position, R.string.cold_motor_position)
        assertTrue(headings.all { shows(shown(activity)!!.view, activity.getString(it)) })
    }

    @Test
    fun j19_theDiagnosticsOfAFamilyOneShowerLeaveOutTheGcsRows() {
        val activity = settingsEntry(familyOneShower(), R.string.product_health)
        val link = link!!
        tapEntry(activity, link, R.string.diagnostics)
        val screen = picker<PlayerControlsBinding>(activity, link) { it is DiagnosticsFragment }
        // Connection type, hot temperature and the two motors are read from GCS valves only: their rows stay hidden.
        assertFalse(screen.subtitleText.isShown || screen.qualityText.isShown || screen.progressSeekBar.isShown || screen.seekBar.isShown)
        // The valve state reads under its heading, which says what it is.
        assertEquals(activity.getString(R.string.valve_state), screen.captionEndText.text.toString())
        assertTrue(sitsUnder(screen.captionEndText, screen.captionText))
        assertEquals(activity.getString(R.string.error_state), screen.artistText.text.toString())
    }

    @Test
    fun j19_factoryResetFromTheSettingsTabAsksFirstAndYesClearsTheShowersPresets() {
        val (link, activity) = controllerSettings(63, R.string.product_health)
        link.shower.presets[1] = ByteArray(40)
        tapEntry(activity, link, R.string.factory_reset)
        link.until { (shown(activity) as? ResetFragment)?.view != null }
        val reset = DataBindingUtil.getBinding<HeaderRowBinding>(shown(activity)!!.requireView())!!
        // Either control asks; no sends nothing, yes the factory reset.
        answer(link, R.id.reset_no) { reset.bottomLayout.performClick() }
        answer(link, R.id.reset_yes) { reset.topLayout.performClick() }
        link.until { link.shower.presets.isEmpty() }
    }

    @Test
    fun j19_aFactoryResetTheShowerDoesNotAnswerEndsWithoutLeavingTheLoader() {
        val (link, activity) = controllerSettings(63, R.string.product_health)
        tapEntry(activity, link, R.string.factory_reset)
        link.until { (shown(activity) as? ResetFragment)?.view != null }
        val reset = DataBindingUtil.getBinding<HeaderRowBinding>(shown(activity)!!.requireView())!!
        val showing = { text: String -> ShadowDialog.getShownDialogs().any { it.isShowing && shows(it.window!!.decorView, text) } }
        link.shower.silent = true
        answer(link, R.id.reset_yes) { reset.topLayout.performClick() }
        link.until { showing(activity.getString(R.string.please_wait)) }
        // Unanswered, sent again and given up: "settings not saved" shows, and the loader is gone.
        link.until { showing(activity.getString(R.string.settings_not_saved)) }
        assertFalse(showing(activity.getString(R.string.please_wait)))
    }

    @Test
    fun j19_theMaximumTemperatureDurationAndFlowChosenInTheSettingsTabAreWrittenToTheShower() {
        val (link, activity) = controllerSettings(63, R.string.temperature_duration_and_flow)
        val outlet = { ReflectionHelpers.getField<Array<ByteArray>>(link.shower, "outletConfig")[0] }
        val word = { at: Int -> ((outlet()[at].toInt() and 0xFF) shl 8) or (outlet()[at + 1].toInt() and 0xFF) }
        val listed = { text: String -> shows(shown(activity)?.view, text) }
        // Each row opens its picker; the value turned to, saved and applied is written, and the list, read again, shows it.
        link.until { listed("45" + activity.getString(R.string.degree_celsius)) }
        tapEntry(activity, link, R.string.maximum_outlet_temperatures)
        val temperature = picker<TemperatureWheelPickerBinding>(activity, link) { it is TemperaturePickerFragment }
        // The user leaves the app with the picker open: its saved state (which holds the outlet row) parcels as the system parcels it.
        val left = Bundle().also { control!!.pause().stop().saveInstanceState(it).restart().resume() }
        assertTrue(Parcel.obtain().run { left.writeToParcel(this, 0); dataSize() > 0 })
        val degrees = turn(temperature.loopView, 1)
        answer(link, R.id.reset_yes) { temperature.saveButton.performClick() }
        link.until { word(2) == degrees.filter { it.isDigit() }.toInt() * 10 && listed(degrees) }

        tapEntry(activity, link, R.string.maximum_outlet_duration)
        val duration = picker<TimePickerBinding>(activity, link) { it is DurationFragment }
        link.until { duration.pickerViewModel!!.commandState.value == 1 }
        val minutes = turn(duration.hourPicker, 3).toInt()
        val seconds = turn(duration.minutePicker, 5).toInt()
        answer(link, R.id.reset_yes) { duration.confirmButton.performClick() }
        link.until { word(11) == minutes * 60 + seconds && listed("$minutes " + activity.getString(R.string.min)) }

        tapEntry(activity, link, R.string.maximum_outlet_flow)
        val flow = picker<WheelSeekBinding>(activity, link) { it is FlowRateFragment }
        val rate = turn(flow.loopView, 3)
        answer(link, R.id.reset_yes) { flow.confirmButton.performClick() }
        link.until { outlet()[8].toInt() == rate.filter { it.isDigit() }.toInt() * 4 && listed(rate) }
    }

    @Test
    fun j19_theMaximumTemperatureAndFlowPickersOpenAtTheShowersLimitsAndSaveThemUnchanged() {
        val (link, activity) = controllerSettings(63, R.string.temperature_duration_and_flow)
        val degrees = "45" + activity.getString(R.string.degree_celsius)
        val litres = "10 " + activity.getString(R.string.lpm)
        val listed = { link.until { shows(shown(activity)?.view, degrees) && shows(shown(activity)?.view, litres) } }
        // Each picker opens at the limit its row shows; saved unchanged, it asks nothing and the rows keep the shower's limits.
        listed()
        tapEntry(activity, link, R.string.maximum_outlet_temperatures)
        val temperature = picker<TemperatureWheelPickerBinding>(activity, link) { it is TemperaturePickerFragment }
        assertEquals(degrees, middle(temperature.loopView))
        temperature.saveButton.performClick()
        listed()
        tapEntry(activity, link, R.string.maximum_outlet_flow)
        val flow = picker<WheelSeekBinding>(activity, link) { it is FlowRateFragment }
        assertEquals(litres, middle(flow.loopView))
        flow.confirmButton.performClick()
        listed()
    }

    @Test
    fun j19_theLimitRowsWaitBehindALoaderUntilTheirValuesAreRead() {
        val (link, activity) = controllerSettings(63, R.string.temperature_duration_and_flow)
        val wait = activity.getString(R.string.please_wait)
        val loader = { ShadowDialog.getShownDialogs().any { it.isShowing && shows(it.window!!.decorView, wait) } }
        val listed = { shows(shown(activity)?.view, "45" + activity.getString(R.string.degree_celsius)) }
        // While the outlet configuration is read, its rows show no value and a loader keeps them from being tapped.
        link.until { loader() }
        assertFalse(listed())
        link.until { listed() && !loader() }
    }

    @Test
    fun j19_warmUpSwitchedOnInTheSettingsTabIsWrittenToTheShower() {
        val (link, activity) = controllerSettings(63, R.string.temperature_duration_and_flow)
        tapEntry(activity, link, R.string.warm_up_settings)
        val screen = picker<FragmentWarmUpSettingBinding>(activity, link) { it is WarmUpSettingFragment }
        link.until { screen.headerModel!!.progressCount.value == 1 }
        // Only family 1 showers get the third choice ("Both"): here its row is hidden, icon and label with it.
        assertFalse(screen.titleText.isShown || screen.leftIcon.isShown)
        screen.rightLayout.performClick()
        answer(link, R.id.reset_yes) { screen.actionButton.performClick() }
        // On, as this controller's valve keeps it (3).
        link.until { link.shower.warmUp == 3 }
    }

    @Test
    fun j19_warmUpOfAFamilyOneShowerSetToBothIsWrittenToTheShowerAndReadBack() {
        val link = familyOneShower()
        val activity = settingsEntry(link, R.string.temperature_duration_and_flow)
        val screen = { picker<FragmentWarmUpSettingBinding>(activity, link) { it is WarmUpSettingFragment }.also { s -> link.until { s.headerModel!!.progressCount.value == 1 } } }
        tapEntry(activity, link, R.string.warm_up_settings)
        // Read as the first choice (OPP 0); "Both" chosen and saved, the app asks, and yes writes OPP 1 and goes back.
        assertEquals(1, screen().headerModel!!.stepIndex.get())
        screen().rootLayout.performClick()
        answer(link, R.id.reset_yes) { screen().actionButton.performClick() }
        link.until { ReflectionHelpers.getField<ByteArray>(link.shower, "opp")[0] == 1.toByte() && shown(activity) is ProductSubFeatureFragment }
        // Opened again, it reads "Both".
        tapEntry(activity, link, R.string.warm_up_settings)
        assertEquals(2, screen().headerModel!!.stepIndex.get())
    }

    @Test
    fun j19_aRemoteButtonSwitchedOnInTheSettingsTabIsWrittenToTheShowerAndReadBack() {
        // A family 1 shower with a deluge and a hand shower (N86Sc).
        val link = familyOneShower()
        val activity = settingsEntry(link, R.string.shower_and_outlet_settings)
        tapEntry(activity, link, R.string.remote_button_setup)
        val screen = { (shown(activity) as? RemoteButtonSetupFragment)?.view?.let { DataBindingUtil.getBinding<FragmentRemoteButtonSetupBinding>(it) } }
        val switchOne = { shadowOf(screen()!!.firstIcon.drawable).createdFromResId }
        link.until { screen()?.settingsViewModel?.progressStep?.value == 1 }
        assertEquals(R.drawable.switch_off, switchOne())

        // Switched on, the app asks; yes writes the switches (outlet one: 1) and leaves the screen.
        answer(link, R.id.reset_yes) { screen()!!.firstIcon.performClick() }
        link.until { ReflectionHelpers.getField<ByteArray>(link.shower, "opp")[1] == 1.toByte() }
        link.until { shown(activity) is ProductSubFeatureFragment }
        // Opened again, it reads the shower: outlet one's switch shows on.
        tapEntry(activity, link, R.string.remote_button_setup)
        link.until { screen()?.settingsViewModel?.progressStep?.value == 1 && switchOne() == R.drawable.switch_on }
    }

    @Test
    fun j19_theOutletsSwappedInTheSettingsTabAreWrittenToTheShowerAndShowSwapped() {
        val (link, activity) = controllerSettings(63)
        val type = { outlet: Int -> ReflectionHelpers.getField<Array<ByteArray>>(link.shower, "outletConfig")[outlet][0].toInt() }
        val setup = { (shown(activity) as? OutletSetupFragment)?.view?.let { DataBindingUtil.getBinding<FragmentOutletSetupBindingBase>(it) } }
        val first = { setup()?.outlet1Icon?.drawable?.let { shadowOf(it).createdFromResId } }
        tapEntry(activity, link, R.string.outlet_setup)
        link.until { first() == R.drawable.outlet_setup_shower }

        // Swapped, the first outlet shows the hand shower; applied and confirmed, the shower's outlets take those types.
        setup()!!.outlet0Icon.performClick()
        link.until { first() == R.drawable.outlet_setup_handshower }
        answer(link, R.id.reset_yes) { setup()!!.applyButton.performClick() }
        link.until { type(0) == 1 && type(1) == 31 }
        link.until { shown(activity) is ProductSubFeatureFragment }
        // Opened again, it reads the shower: still swapped.
        tapEntry(activity, link, R.string.outlet_setup)
        link.until { first() == R.drawable.outlet_setup_handshower }
    }

    @Test
    fun j19_theOutletSetupsServicesLinkOpensInTheBrowser() {
        val (link, activity) = controllerSettings(63)
        tapEntry(activity, link, R.string.outlet_setup)
        picker<FragmentOutletSetupBindingBase>(activity, link) { it is OutletSetupFragment }.cancelButton.also { assertTrue(it.isShown) }.performClick()
        link.until { shadowOf(activity).peekNextStartedActivity()?.action == Intent.ACTION_VIEW }
        assertEquals("https://www.maker.example/services", shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun j19_thisProductRemovedFromTheConnectedProductsIsUnpairedAtTheShowerAndForgotten() {
        val link = familyOneShower()
        val activity = settingsEntry(link, R.string.connected_devices_and_products)
        tapEntry(activity, link, R.string.connected_product)
        // The user's products, this one by its stored name; its remove icon asks first, and yes deletes the phone's key.
        val list = { (shown(activity) as? ConnectedProductFragment)?.view?.let { DataBindingUtil.getBinding<ConnectedProductBinding>(it) }?.connectedProductList }
        link.until { list()?.childCount == 1 }
        val row = DataBindingUtil.getBinding<ImageRowBinding>(list()!!.getChildAt(0))!!
        assertEquals(link.product.valveName, row.label.text.toString())
        answer(link, R.id.reset_yes) { row.rightIcon.performClick() }
        link.until { link.shower.keys.isEmpty() }
        link.until { activity.isFinishing }
        assertEquals(null, PairedProductDao(link.context).getProductByAddress(link.address))
    }

    @Test
    fun j19_theWifiAndVoiceCommandRowsOpenVoiceCommandsDataPermissionAndWaterUsage() {
        // A product on Wi-Fi (through its Wi-Fi setup) that its owner holds: all four rows show.
        val link = setUpOnWifi("voice@example.org", "act-sio-0004").second
        val activity = settingsEntry(link, R.string.wifi_and_voice_commands)
        val rows = { picker<FragmentWifiAndVoiceCommandBindingImpl>(activity, link) { it is ProductSettingFragment } }
        assertEquals(View.VISIBLE, rows().sixthRow.visibility)
        rows().firstRow.performClick()
        val voice = shadowOf(link.context).nextStartedActivity
        assertEquals(VoiceCommandActivity::class.java.name, voice?.component?.className)
        assertEquals("TRUE", voice!!.getStringExtra("IS_NAVIGATE_FROM_SETTING"))
        // Data permission and water usage open in place; their back arrows lead back to the rows.
        rows().secondRow.performClick()
        picker<SwitchSettingsBinding>(activity, link) { it is DataPermissionFragment }.includedToolbar.backIcon.performClick()
        rows().sixthRow.performClick()
        picker<DashboardBinding>(activity, link) { it is UsageFragment }.toolbar.backIcon.performClick()
        rows()
        // The same screen as the usage tab of this product on Wi-Fi: there its back arrow leaves the control screen.
        activity.findViewById<BottomNavigationView>(R.id.stacked_1)!!.selectedItemId = R.id.action_usage
        picker<DashboardBinding>(activity, link) { it is UsageFragment }.toolbar.backIcon.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun j19_dataPermissionOfAProductNotOnWifiShowsNoShareSwitches() {
        // A product on Bluetooth only: its data permission, opened from its settings, has nothing to share.
        val (link, activity) = controllerSettings(63, R.string.wifi_and_voice_commands)
        picker<FragmentWifiAndVoiceCommandBindingImpl>(activity, link) { it is ProductSettingFragment }.secondRow.performClick()
        val permission = picker<SwitchSettingsBinding>(activity, link) { it is DataPermissionFragment }
        assertEquals(listOf(false, false), listOf(permission.switchOne, permission.switchTwo).map { it.isShown })
    }

    @Test
    fun j19_disconnectSmartHomeNetworkRemovesTheProductAtTheServerAndKeepsItPairedOverBluetooth() {
        val (hosts, link) = setUpOnWifi("smarthome@example.org", "act-sio-0001")
        hosts.devices.addUsage("act-sio-0001", Instant.now(), 42.0, 300.0, 38.0, 55.0)
        // At home, its removal is begun with the "Remove usage history" box ticked, then declined.
        val home = open(HomeActivity::class.java, Intent(link.context, HomeActivity::class.java))
        homeRow(home).deviceActionButton.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.chkeckbox)!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.reset_no)!!.performClick()
        val activity = settingsEntry(link, R.string.wifi_and_voice_commands)
        picker<FragmentWifiAndVoiceCommandBindingImpl>(activity, link) { it is ProductSettingFragment }.thirdRow.performClick()
        // Its smart-home module reset and the product deleted from the customer's home; the control screen closes.
        link.until { activity.isFinishing }
        assertEquals(listOf("factoryreset"), hosts.devices.device("act-sio-0001").commands().map { it["command"].asString })
        assertEquals(null, hosts.devices.device("act-sio-0001").tenantId())
        // Nobody was asked here: its usage history stays at the server.
        assertEquals(1, hosts.devices.device("act-sio-0001").usage().size)
        // Still paired with the phone, no longer on Wi-Fi, as the shower's next status says.
        nextStatusRead(link)
        assertFalse(PairedProductDao(link.context).getProductByAddress(link.address)!!.info!!.isWiFiAvailable)
    }

    @Test
    fun j18_theFirmwareUpdateRowOfTheSettingsTabChecksTheFirmwareAtTheServerAndUpdatesIt() {
        val (hosts, link, update) = firmwareUpdateOffered("firmware@example.org", "act-sio-0003")
        val screen = DataBindingUtil.getBinding<ActionDialogBinding>(shown(update)!!.requireView())!!
        screen.nextButton.performClick()
        link.until(seconds = 30) { screen.titleText.text.toString() == update.getString(R.string.success_product_updated) }
        assertEquals("2.2.0", hosts.devices.device("act-sio-0003").configuration()
            .getAsJsonObject("config").getAsJsonObject("about").getAsJsonObject("firmware")["version"].asString)
    }

    @Test
    fun j18_anUpdateFailedThreeTimesOffersSkipForNowWhichGoesHome() {
        val (hosts, link, update) = firmwareUpdateOffered("skip@example.org", "act-sio-0005")
        // The release offered is withdrawn for a newer one: the server refuses each install of it.
        hosts.devices.releaseFirmware("GCS", "2.3.0")
        val screen = DataBindingUtil.getBinding<ActionDialogBinding>(shown(update)!!.requireView())!!
        val failed = update.getString(R.string.update_unsuccessful)
        for (attempt in 1..3) {
            assertFalse(screen.skipButton.isShown)
            screen.nextButton.performClick()
            link.until { screen.titleText.text.toString() != failed }
            link.until { screen.titleText.text.toString() == failed }
        }
        screen.skipButton.performClick()
        link.until { shadowOf(link.context).peekNextStartedActivity()?.component?.className == HomeActivity::class.java.name }
    }

    /** The owner's product on Wi-Fi through its Wi-Fi setup, at firmware 2.1.0, 2.2.0 out: its update screen, from the settings tab, offers it. */
    private fun firmwareUpdateOffered(email: String, accessPoint: String): Triple<StandInHosts, ShowerLink, FirmwareUpdateActivity> {
        val (hosts, link) = setUpOnWifi(email, accessPoint)
        hosts.devices.releaseFirmware("GCS", "2.2.0")
        val activity = settingsEntry(link, R.string.product_health)
        tapEntry(activity, link, R.string.firmware_update)
        link.until { shadowOf(link.context).peekNextStartedActivity() != null }
        val update = open(FirmwareUpdateActivity::class.java, shadowOf(link.context).nextStartedActivity)
        link.until { (shown(update) as? FirmwareUpdateFragment)?.view?.let { DataBindingUtil.getBinding<ActionDialogBinding>(it) }?.titleText?.text?.toString() == update.getString(R.string.update_availables) }
        return Triple(hosts, link, update)
    }

    /**
     * A basic valve (type 60) with a controller of [uiType], as pairing stores the firmware it read (and whatever [stored]
     * adds); its control screen on the settings tab's [entry].
     */
    private fun controllerSettings(uiType: Int, entry: Int = R.string.shower_and_outlet_settings, stored: (ShowerLink) -> Unit = {}): Pair<ShowerLink, ProductControlActivity> {
        val link = gcsShower("ABCDE003F#12345")
        link.shower.firmware[0] = 60
        link.shower.firmware[2] = uiType
        PairedProductDao(RuntimeEnvironment.getApplication()).updateValveType(link.address, 60, uiType)
        stored(link)
        return link to settingsEntry(link, entry)
    }

    /** The control screen of [link]'s shower, as home opens it, on the settings tab's [entry]. */
    private fun settingsEntry(link: ShowerLink, entry: Int): ProductControlActivity {
        val activity = openControlScreen(link)
        activity.findViewById<BottomNavigationView>(R.id.stacked_1)!!.selectedItemId = R.id.action_settings
        tapEntry(activity, link, entry)
        return activity
    }

    /** The binding of the screen [activity] shows once it is [which]. */
    private fun <B : ViewDataBinding> picker(activity: FragmentActivity, link: ShowerLink, which: (Fragment) -> Boolean): B {
        link.until { shown(activity)?.let { which(it) && it.view != null } == true }
        return DataBindingUtil.getBinding(shown(activity)!!.requireView())!!
    }

    /** Turns [wheel] by [items] as a finger does (dragged up, the following items come to the middle); the item then in the middle. */
    private fun turn(wheel: LoopView, items: Int): String {
        val height = ReflectionHelpers.getField<Float>(wheel, "itemHeight")
        val touch = { action: Int, y: Float -> wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, y, 0)) }
        touch(MotionEvent.ACTION_DOWN, 0f)
        for (i in 1..items) touch(MotionEvent.ACTION_MOVE, -i * height)
        touch(MotionEvent.ACTION_UP, -items * height)
        return middle(wheel)
    }

    /** The item in the middle of [wheel]. */
    private fun middle(wheel: LoopView) = ReflectionHelpers.getField<List<String>>(wheel, "items")[wheel.currentPosition]

    /**
     * Taps with [tap] and answers the question it raises with [button]; answered even if closed since (the app keeps one
     * helper dialog at a time, and a later one, a loader, closes it).
     */
    private fun answer(link: ShowerLink, button: Int, tap: () -> Unit) {
        val questions = { ShadowDialog.getShownDialogs().filter { it.findViewById<Button>(R.id.reset_yes) != null } }
        val asked = questions().size
        tap()
        link.until { questions().size > asked }
        questions()[asked].findViewById<Button>(button)!!.performClick()
    }

    private fun shows(view: View?, text: String) =
        view != null && ArrayList<View>().also { view.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.isNotEmpty()

    /** Taps the entry titled [title] in the list the control screen shows. */
    private fun tapEntry(activity: ProductControlActivity, link: ShowerLink, title: Int) {
        val text = activity.getString(title)
        val entry = {
            val found = ArrayList<View>()
            shown(activity)?.view?.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
            found.firstOrNull()?.let { generateSequence(it) { v -> v.parent as? View }.firstOrNull { v -> v.parent is RecyclerView } }
        }
        link.until { entry() != null }
        entry()!!.performClick()
    }

    @Test
    fun j19_theSettingsTabsHelpOpensHelpAndSupport() {
        val link = gcsShower()
        val activity = openControlScreen(link)
        activity.findViewById<BottomNavigationView>(R.id.stacked_1)!!.selectedItemId = R.id.action_settings
        picker<ViewsBinding>(activity, link) { it is ProductSettingsFragment }.headerInclude.closeIcon.also { assertTrue(it.isShown) }.performClick()
        assertEquals(HelpAndSupportActivity::class.java.name, shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun j21_pumpCommissioningFromTheSettingsTabRunsToItsEndAndShowsSuccess() {
        val (link, activity) = controllerSettings(63)
        tapEntry(activity, link, R.string.pump_commissioning_mode)
        link.until { shadowOf(link.context).peekNextStartedActivity() != null }
        val priming = open(PrimingModeActivity::class.java, shadowOf(link.context).nextStartedActivity)
        link.until { shown(priming) is StartCommissioningFragment }
        DataBindingUtil.getBinding<ContentBinding>(shown(priming)!!.requireView())!!.contentAction.performClick()
        link.until { CommissioningPoller.commissioningState.value == 2 && shown(priming) is WaterFlowCommissioningFragment }
        DataBindingUtil.getBinding<FragmentWaterFlowCommissioningBinding>(shown(priming)!!.requireView())!!.secondButton.performClick()
        link.until { shown(priming) is PumpCommissioningFragment }
        // Left to run (its only button cancels), the pump step ends at the shower, which reports success.
        val success = priming.getString(R.string.success_commissioning_is_now_complete)
        link.until { (shown(priming) as? CommissioningResultFragment)?.view.let { shows(it, success) } }
        assertEquals(4, link.shower.commissioningState)
        // Its one button reads Done: the second, which has no word once commissioning is complete, is hidden.
        val result = DataBindingUtil.getBinding<ScrollFormBinding>(shown(priming)!!.requireView())!!
        assertEquals(listOf(priming.getString(R.string.done)), listOf(result.confirmButton, result.cancelButton).filter { it.isShown }.map { it.text.toString() })
        // Done leaves the commissioning, back to the settings.
        result.confirmButton.performClick()
        link.until { priming.isFinishing }
    }

    @Test
    fun j21_primingAfterPairingStartsTheCommissioningAndTheShowerReports() {
        val link = gcsShower()
        val context = RuntimeEnvironment.getApplication()
        // The extras the discovery screen hands on when the paired product asks for priming.
        val intent = Intent(context, PrimingModeActivity::class.java).putExtra("PRODUCT_MODEL", link.product as Parcelable)
            .putExtra("IS_NAVIGATE_FROM_SETTING", false).putExtra("IS_NAVIGATE_FROM_PAIRING_PROCESS", true)
        val activity = open(PrimingModeActivity::class.java, intent)
        link.until { shown(activity) is InstallationChecklistFragment }
        val checklist = DataBindingUtil.getBinding<RecyclerButtonBinding>(shown(activity)!!.requireView())!!
        link.until { checklist.recyclerList.childCount == 6 }
        for (row in 0 until 6) {
            assertFalse(checklist.actionButton.isEnabled)
            DataBindingUtil.getBinding<CheckableItemBinding>(checklist.recyclerList.getChildAt(row))!!.checkBox.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(checklist.actionButton.isEnabled)
        checklist.actionButton.performClick()
        link.until { shown(activity) is StartCommissioningFragment }

        DataBindingUtil.getBinding<ContentBinding>(shown(activity)!!.requireView())!!.contentAction.performClick()
        link.until { link.shower.commissioningState == 2 }
        link.until { CommissioningPoller.commissioningState.value == 2 }
        link.until { shown(activity) is WaterFlowCommissioningFragment }

        // Water seen flowing: the shower moves on to its pump step; the pump screen's button cancels it, and the result says so.
        DataBindingUtil.getBinding<FragmentWaterFlowCommissioningBinding>(shown(activity)!!.requireView())!!.secondButton.performClick()
        link.until { link.shower.commissioningState == 3 }
        link.until { shown(activity) is PumpCommissioningFragment }
        val cancel = DataBindingUtil.getBinding<ButtonDialogBinding>(shown(activity)!!.requireView())!!.alertRightButton
        assertEquals(context.getString(R.string.cancel), cancel.text.toString())
        cancel.performClick()
        link.until { link.shower.commissioningState == 5 }
        link.until { (shown(activity) as? CommissioningResultFragment)?.view.let { shows(it, context.getString(R.string.commissioning_cancelled)) } }
    }


    /** The fragment a screen shows in its container. */
    private fun shown(activity: FragmentActivity) = activity.supportFragmentManager.findFragmentById(R.id.fragment_container)

    @Test
    fun j8_aHomeRowOfAProductStoredWithoutALogicalNameShowsItsValveName() {
        val link = familyOneShower()
        // A product stored over Bluetooth whose logical name column is empty (null): its row takes its valve name.
        PairedProductDao(link.context).insertProduct(ValveDevice("ABCDEN86Sc:SN=4712", "00:11:22:33:44:01", 0, 0, link.product.serviceUuids, "tenant")
            .also { it.paired = true; it.valveName = "Loft"; it.info!!.logicalName = null })
        val home = open(HomeActivity::class.java, Intent(link.context, HomeActivity::class.java))
        val rows = DataBindingUtil.getBinding<FragmentPairedProductsBinding>(shown(home)!!.requireView())!!.footerRecyclerView
        link.until { rows.adapter?.itemCount == 2 }
        val titles = (0 until 2).map { at ->
            val row = rows.adapter!!.createViewHolder(rows, 0).also { rows.adapter!!.bindViewHolder(it, at) }
            (row as PairedProductListAdapter.PairedProductListViewHolder).binding.deviceTitle.text.toString()
        }
        assertTrue(titles.toString(), "Loft" in titles)
    }
}
