package app.viewmodel2

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.analytics2.DbPreferenceStore
import app.ble.gcs.BleCommands
import app.ble.gcs.PrimeDataPoller
import app.db.PairedProductDao
import app.network2.BleIOManager
import app.product.ValveDevice
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import standin.ble.BleShower
import standin.ble.Shower
import java.time.Duration

/**
 * The stand-in shower reached as the app reaches a product, by a signed-in user ("tenant"): stored as paired (or not,
 * for the pairing job) and connected through BleIOManager, whose poller then publishes the shower's status every second.
 */
class ShowerLink(val shower: Shower, val address: String, name: String, paired: Boolean = true) {
    val context = RuntimeEnvironment.getApplication()
    val ble: BleShower = BleShower.install(context, shower, address, name)
    val manager: BleIOManager
    var product: ValveDevice

    init {
        ReflectionHelpers.setStaticField(BleIOManager::class.java, "instance", null)
        // Screens an earlier test left open still observe the pollers' data: detached, they don't react to this shower.
        for (shared in listOf(PrimeDataPoller.primeData, PrimeDataPoller.statusData, PrimeDataPoller.pollingActive) as List<LiveData<Any?>>) {
            ReflectionHelpers.getField<Iterable<Map.Entry<Observer<Any?>, *>>>(shared, "mObservers").map { it.key }.forEach(shared::removeObserver)
        }
        DbPreferenceStore.putString(context, "user_info", "{\"id\":\"tenant\"}")
        val family = if (shower.family == Shower.GCS) BleCommands.uuid267f0001 else BleCommands.uuidBccb0001
        val key = if (paired && shower.family == Shower.FAMILY_ONE) 0x2468ACE else 0
        val slot = if (key != 0) 1 else 0
        if (key != 0) shower.keys[slot] = key
        product = ValveDevice(name, address, key, slot, family.toString(), "tenant")
        if (paired) PairedProductDao(context).insertProduct(product.also { it.paired = true })
        manager = BleIOManager.getInstance(context)!!
    }

    /** Connects as the screens do (reconnect) and waits for the first status the poller publishes. */
    fun connect(): ShowerLink {
        manager.reconnect(product, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        if (shower.family == Shower.GCS) until { PrimeDataPoller.statusData.value != null }
        else until { PrimeDataPoller.primeData.value != null }
        return this
    }

    val queue get() = manager.getQueue(address)!!

    /** As [until], until [condition] gives a value, which it returns (asked no more once given: it may take what it reads). */
    fun <T : Any> reach(seconds: Int, condition: () -> T?): T {
        var value: T? = null
        until(seconds) { value = value ?: condition(); value != null }
        return value!!
    }

    /** Runs the main looper (replies, posted LiveData, delayed steps) in step with the poller's and queue's real time until [done] holds. */
    fun until(seconds: Int = 20, done: () -> Boolean) {
        // Counted in rounds of at least 20 ms of real time: the app's clock can jump under Robolectric.
        var rounds = seconds * 50
        while (!done() && rounds-- > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("condition not met in $seconds s", done())
    }

    fun close() {
        PrimeDataPoller.stopPolling()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
