/*
 * Runs under the app's ApplicationController, copies the default products into the demo tables and
 * imports the demo settings. It then decodes each product's stored reply to command 26, keyed by
 * host address. The expected results are a family 1 product read as a BleRecord at 38 degrees and
 * a family 2 product read as a StatusPacket at level 1 and OFF. Marking the first deleted leaves
 * only the second visible.
 */
package demo

import app.ble.gcs.ByteUtils
import app.ble.record.BleRecord
import app.errors.StatusPacket
import com.dordalor.miraapp.utils.ApplicationController
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** Entering demonstration mode copies the pre-filled default tables into the demo tables. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ApplicationController::class)
class DemoTablesTest {

    @Test
    fun demoProductsAndTheirRepliesComeFromTheDefaults() {
        val context = RuntimeEnvironment.getApplication()
        val products = PairedProductCloudSource(context)
        products.copyDefaultsToDemo()
        val settings = DemoSettingDao(context)
        settings.importSettings()

        // Kotlin list destructuring takes the first two entries and throws when fewer than two are
        // visible.
        val (legacy, gcs) = products.getVisibleProducts()
        assertEquals(listOf(1, 2), listOf(legacy.family!!.familyCode, gcs.family!!.familyCode))
        val prime = BleRecord(ByteUtils.parseResponseBytes(settings.findSetting(legacy.hostAddress, "0", "26")!!.response))
        assertEquals(38, prime.temperature)
        val status = StatusPacket(ByteUtils.parseResponseBytes(settings.findSetting(gcs.hostAddress, "0", "26")!!.response))
        assertEquals(1, status.level)
        assertEquals("OFF", status.stateName)

        products.markDeleted(legacy.hostAddress!!)
        assertEquals(listOf(gcs.hostAddress), products.getVisibleProducts().map { it.hostAddress })
    }
}
