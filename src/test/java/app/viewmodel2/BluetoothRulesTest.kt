/*
 * Robolectric tests that drive a simulated shower through a ShowerLink and check three behaviours:
 * a command that gets no reply times out and stops polling, the outlet temperature is held to its
 * stored limit, and preset names are validated. The helper stores the outlet limits, connects,
 * attaches the outlet to the link's manager and feeds it the shared PrimeDataPoller status before
 * any test acts.
 */
package app.viewmodel2

import app.analytics2.DbPreferenceStore
import app.ble.gcs.BleCommands
import app.ble.gcs.PrimeDataPoller
import app.model3.OutletTile
import app.product.ValveDevice
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.ble.Shower
import uk.co.mirashowers.R

/** Rules the Bluetooth jobs rest on: no reply, the outlet's limits, preset names. */
@RunWith(RobolectricTestRunner::class)
class BluetoothRulesTest {

    private val context get() = RuntimeEnvironment.getApplication()
    /**
     * Kept in a field so close() can shut the link after every test, including one that fails
     * midway.
     */
    private var link: ShowerLink? = null

    @After
    fun close() {
        link?.close()
    }

    /** A paired GCS dual shower with the outlet limits 30-48 degrees and flow 4-16 its pairing stored. */
    private fun outletOnShower(temperatureTenths: Int): Pair<ShowerLink, OutletViewModel> {
        val address = "00:11:22:33:44:57"
        for ((key, value) in mapOf("TEMPERATURE_MIN" to 30, "TEMPERATURE_MAX" to 48, "FLOW_RATE_MIN" to 4, "FLOW_RATE_MAX" to 16)) {
            // Keys combine the address, the limit name and the suffix _0, which matches the outlet
            // index 0 given to OutletViewModel.
            DbPreferenceStore.putInt(context, "${address}_${key}_0", value)
        }
        // Temperatures are in tenths of a degree, so 380 is 38.0 degrees (inside 30-48) and 520 is
        // 52.0 (above the maximum).
        val shower = Shower(Shower.GCS, 2, "12345").also { it.temperatureTenths = temperatureTenths }
        val link = ShowerLink(shower, address, "ABCDE004A#12345").connect().also { link = it }
        val outlet = OutletViewModel(link.product, 0, null)
        outlet.attachBle(link.manager)
        PrimeDataPoller.statusData.observeForever { outlet.onStatusUpdate(it) }
        // Waits for more than three polls so that status updates have reached the outlet before
        // the test starts.
        link.until { outlet.getPollingCounter().value!! > 3 }
        return link to outlet
    }

    @Test
    fun aShowerThatStopsAnsweringTimesTheCommandOutAndIsNoLongerPolled() {
        val (link, outlet) = outletOnShower(380)
        // The silent shower stops answering, so the command sent next never gets a reply.
        link.shower.silent = true
        outlet.sendOutletControl()
        link.until(10) { outlet.getTimeoutEvent().value == true }
        // After the timeout the poller clears its status data and stops polling, as the last
        // assertion checks.
        link.until(10) { PrimeDataPoller.statusData.value == null }
        assertFalse(link.shower.isRunning(0))
        assertEquals(false, PrimeDataPoller.pollingActive.value)
    }

    @Test
    fun theOutletShowsItsLimitAndReachingItAsksForTheNotice() {
        val (link, outlet) = outletOnShower(520)
        // A reported 52.0 degrees is shown as 48, the stored maximum.
        assertEquals(48, outlet.getTemperatureValue())
        assertFalse(outlet.getTemperatureChanged().value!!)

        outlet.updateFlow()
        // updateFlow sends the held value, so the shower drops to 480 tenths.
        link.until { link.shower.temperatureTenths == 480 }
        link.until { outlet.getTemperatureChanged().value == true }
    }

    @Test
    fun familyOnePresetNamesAreLettersOnlyNotReservedAndNotTaken() {
        DbPreferenceStore.putString(context, "DEMONSTRATION_MODE", "TRUE")
        val product = ValveDevice("ABCDEN86Sc:SN=4711", "AA:BB:CC:DD:EE:02", 0, 0, BleCommands.uuidBccb0001.toString(), "tenant")
        val form = PresetFormViewModel(product, OutletTile().apply { this.product = product; isPinned = true }, 1, context.resources)
        // The existing preset "Morning" is the name that later counts as taken.
        form.setPresets(arrayListOf(OutletTile().apply { title = "Morning" }))
        fun saves(name: String): Boolean {
            // Resetting the finish event first means each call reads only the result of its own
            // save.
            form.getFinishEvent().value = false
            form.onNameChanged(name, 0, 0, name.length)
            form.onSaveClicked()
            return form.getFinishEvent().value == true
        }

        assertTrue(saves("Evening"))
        // Rejected because of the digit.
        assertFalse(saves("Eve9"))
        assertFalse(saves("MODE"))
        // Rejected as taken although it differs from "Morning" only in case.
        assertFalse(saves("morning"))
        // The last rejected save leaves the duplicate-name error text in place.
        assertEquals(context.getString(R.string.name_already_exist), form.getNameErrorText().get())
    }
}
