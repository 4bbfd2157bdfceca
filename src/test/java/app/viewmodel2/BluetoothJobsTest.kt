package app.viewmodel2

import android.bluetooth.le.ScanResult
import android.content.Intent
import android.os.Looper
import app.analytics2.DbPreferenceStore
import app.ble.gcs.CommissioningPoller
import app.ble.gcs.PrimeDataPoller
import androidx.databinding.DataBindingUtil
import app.databinding.ContentCardsBinding
import app.databinding.WaveControlBinding
import app.db.PairedProductDao
import app.duration.ProductControlFragment
import app.duration.ProductControlFragment2
import app.duration.UsageFragment2
import androidx.fragment.app.Fragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import app.model3.OutletTile
import app.network2.BleScanner
import app.network2.ScanListener
import app.product.ValveDevice
import com.dordalor.miraapp.ui.activities.ProductControlActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.ble.Shower
import uk.co.mirashowers.R
import java.time.Duration

/**
 * The Bluetooth jobs through the screens' view models, joined as their fragments join them (the poller's status
 * handed to the view model), against the stand-in shower: what the shower then holds is the result.
 */
@RunWith(RobolectricTestRunner::class)
class BluetoothJobsTest {

    private var link: ShowerLink? = null

    @After
    fun close() {
        CommissioningPoller.stopPolling()
        link?.close()
    }

    /** A paired GCS shower (by default a dual one, type 0x4A) with the outlet limits its pairing stored. */
    private fun gcsShower(name: String = "ABCDE004A#12345", errorCode: Int = 1): ShowerLink {
        val address = "00:11:22:33:44:55"
        for ((key, value) in mapOf("TEMPERATURE_MIN" to 30, "TEMPERATURE_MAX" to 48, "FLOW_RATE_MIN" to 4, "FLOW_RATE_MAX" to 16)) {
            DbPreferenceStore.putInt(RuntimeEnvironment.getApplication(), "${address}_${key}_0", value)
        }
        return ShowerLink(Shower(Shower.GCS, 2, "12345").also { it.errorCode = errorCode }, address, name).connect().also { link = it }
    }

    /** A paired family 1 shower (outlets 1 and 2), holding the phone's key in slot 1. */
    private fun familyOneShower() =
        ShowerLink(Shower(Shower.FAMILY_ONE, 2, "4711"), "00:11:22:33:44:66", "ABCDEN86Sc:SN=4711").connect().also { link = it }

    @Test
    fun j9_theShowerIsFoundListedPairedUnderTheKeyItAcceptedAndNamed() {
        val context = RuntimeEnvironment.getApplication()
        link = ShowerLink(Shower(Shower.FAMILY_ONE, 2, "4711"), "00:11:22:33:44:66", "ABCDEN86Sc:SN=4711", paired = false)
        val link = link!!
        val list = ProductListViewModel()
        BleScanner(context, 8000, object : ScanListener {
            override fun onDeviceFound(name: String?, result: ScanResult?) =
                list.addProduct(ValveDevice.create(result!!.device, name!!, result.scanRecord!!.serviceUuids[0].toString(), "tenant"))
            override fun onScanError(errorCode: Int) {}
            override fun onScanFinished() = list.updateViewState()
        }).scan()
        link.until { list.products.size == 1 }
        val found = list.products.single()!!
        list.onItemAdded(found)
        assertEquals(found, list.productEvent.value)

        link.manager.reconnect(found, 2)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700))
        link.until { link.shower.phones.isNotEmpty() }
        link.until { PairedProductDao(context).getProductByAddress(link.address) != null }
        val stored = PairedProductDao(context).getProductByAddress(link.address)!!
        assertEquals(link.shower.keys[stored.slotNumber], stored.keyCode)

        // The result screen reconnects the stored product and reads the name the shower keeps.
        link.product = stored
        link.connect()
        val result = PairingViewModel2(stored)
        result.readBathroomName()
        link.until { result.actionEnabled.value != null }
        assertEquals("Bathroom", result.bathroomName)
        assertEquals("Bathroom", PairedProductDao(context).getProductByAddress(link.address)!!.valveName)
    }

    @Test
    fun j12_anOutletStartsTakesANewTemperatureAndStopsOnTheControlScreen() {
        val link = gcsShower()
        val context = RuntimeEnvironment.getApplication()
        // The outlet count as pairing stores it (OutletManager.fetchNumberOfOutlets), then the product as home hands it on.
        PairedProductDao(context).updateOutletNumber(link.address, link.shower.outlets)
        val intent = Intent(context, ProductControlActivity::class.java)
            .putExtra("PRODUCT_MODEL", PairedProductDao(context).getProductByAddress(link.address))
        val activity = Robolectric.buildActivity(ProductControlActivity::class.java, intent).setup().get()
        link.until { outletPage(activity) != null }
        val page = DataBindingUtil.getBinding<WaveControlBinding>(outletPage(activity)!!.requireView())!!
        val outlet = page.waveModel!!
        link.until { outlet.getPollingCounter().value!! > 0 }

        page.playButton.performClick()
        link.until { link.shower.isRunning(0) }
        link.until { outlet.getOutletOn().get() == true }

        val temperature = shadowOf(page.secondSeekBar).onSeekBarChangeListener
        temperature.onStartTrackingTouch(page.secondSeekBar)
        page.secondSeekBar.progress = outlet.valveTemperature + 2
        temperature.onStopTrackingTouch(page.secondSeekBar)
        link.until { link.shower.temperatureTenths == 400 }
        assertTrue(link.shower.isRunning(0))

        page.playButton.performClick()
        link.until { !link.shower.isRunning(0) }
        link.until { outlet.getOutletOn().get() == false }
    }

    /** The first outlet's page of the control screen's pager, once shown. */
    private fun outletPage(activity: ProductControlActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<ProductControlFragment2>().firstOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<ProductControlFragment>()
            ?.firstOrNull { it.requireArguments().getInt("OUTLET_NO") == 0 && it.view != null }

    @Test
    fun j13_aPresetMadeOnTheFormIsStoredInTheShower() {
        val link = gcsShower("ABCDE003F#12345")
        val context = RuntimeEnvironment.getApplication()
        DbPreferenceStore.putInt(context, "PRESET_INDEX", 3)
        val form = PresetViewModel2(link.product, OutletTile().apply { product = link.product; isPinned = true }, 1, context.resources)
        form.getPresetName().set("Evening")
        form.getTemperature().set("40" + context.getString(R.string.degree_celsius))
        form.getFlow().set("8" + context.getString(R.string.lpm))
        form.getWaterUsageDuration().set(context.getString(R.string.duration))
        form.getDuration().set("5 " + context.getString(R.string.min))
        form.savePreset()
        link.until { form.getSentEvent().value == true }
        val stored = link.shower.presets[3]!!
        assertEquals("Evening", String(stored, 1, 7))
        assertEquals(300, ((stored[33].toInt() and 0xFF) shl 8) or (stored[34].toInt() and 0xFF))
    }

    @Test
    fun j13_aStoredPresetIsListedAndRuns() {
        val link = familyOneShower()
        // Memory 2 as the bath-fill preset write lays it out: 40.0 degrees, flow, time, outlet, name.
        link.shower.presets[2] = byteArrayOf(2, 0x01, 0x90.toByte(), 100, 3, 1, 0, 0) + "Evening".toByteArray() + ByteArray(9)
        val list = PresetViewModel4(link.product, 1)
        link.until { list.presetList.any { it.title == "Evening" } }

        val run = PresetViewModel(link.product, list.presetList.first { it.title == "Evening" }, null)
        PrimeDataPoller.primeData.observeForever { if (it != null) run.onUnitPrimaryDataChanged(it) }
        link.until { run.titleText.get() != null }
        run.onStartPresetClicked()
        link.until { link.shower.isRunning(0) || link.shower.isRunning(1) }
        assertEquals(400, link.shower.temperatureTenths)
    }

    @Test
    fun j16_theShowersLoggedRunsAddUpOnTheUsageTab() {
        val link = gcsShower()
        link.shower.usageLog.add(intArrayOf(300, 40, 38))
        link.shower.usageLog.add(intArrayOf(420, 56, 40))
        val activity = openControlScreen(link)
        activity.findViewById<BottomNavigationView>(R.id.stacked_1)!!.selectedItemId = R.id.action_usage
        val usage = { shown<UsageFragment2>(activity)?.let { DataBindingUtil.getBinding<ContentCardsBinding>(it.requireView()) } }
        link.until { usage()?.sixthRowLabel?.text?.toString() == "2" }
        // Runs, litres, average temperature and minutes of the day; litres of the last run.
        assertEquals("96", usage()!!.eleventhCardCaption.text.toString())
        assertEquals("39", usage()!!.firstCardLabel.text.toString())
        assertEquals("12", usage()!!.ninthCardValue.text.toString())
        assertEquals("56", usage()!!.fourthCardValue.text.toString())
    }

    /** The control screen as home opens it: the paired product (with the outlet count pairing stored) handed on. */
    private fun openControlScreen(link: ShowerLink): ProductControlActivity {
        val context = RuntimeEnvironment.getApplication()
        PairedProductDao(context).updateOutletNumber(link.address, link.shower.outlets)
        val intent = Intent(context, ProductControlActivity::class.java)
            .putExtra("PRODUCT_MODEL", PairedProductDao(context).getProductByAddress(link.address))
        return Robolectric.buildActivity(ProductControlActivity::class.java, intent).setup().get()
    }

    /** The screen of type [T] the control screen shows, once its view is there. */
    private inline fun <reified T : Fragment> shown(activity: ProductControlActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }

    @Test
    fun j17_theShowersErrorIsExplainedWithTheActionItNeeds() {
        val link = gcsShower(errorCode = 16)
        val handling = ProductErrorViewModel(link.product)
        PrimeDataPoller.statusData.observeForever { handling.setErrorEntry(it) }
        link.until { handling.title.get() == "PCB Error (16)" }
        assertEquals(true, handling.showRetry.get())
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.factory_reset_), handling.guide.get())
    }

    @Test
    fun j19_brightnessIsWrittenToTheShowerAndReadBack() {
        val link = gcsShower()
        val brightness = ProductUiConfigViewModel(link.product, 1)
        link.until { brightness.progress.value == 1 }
        assertEquals(0, brightness.uiConfigState.get())

        brightness.onIncrease()
        assertTrue(brightness.saveEnabled.get()!!)
        brightness.onSave()
        link.until { brightness.writeSuccess.value == true }

        val reopened = ProductUiConfigViewModel(link.product, 1)
        link.until { reopened.progress.value == 1 }
        assertEquals(2, reopened.uiConfigState.get())
    }

    @Test
    fun j21_primingStartsTheCommissioningTheShowerThenReports() {
        val link = gcsShower()
        val priming = CommissioningViewModel2(link.product)
        priming.runCommissioning()
        link.until { priming.configuredFlag.value == true }
        assertEquals(2, link.shower.commissioningState)
        link.until { CommissioningPoller.commissioningState.value == 2 }
        assertFalse(priming.failedFlag.value == true)
    }
}
