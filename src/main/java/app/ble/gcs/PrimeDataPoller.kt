/*
 * Polls a paired valve once a second and publishes the parsed reply on companion LiveData, or in
 * demo mode replays a stored response instead. startPolling chooses the path: demo mode runs
 * SpecialPollTask, otherwise a timer task checks the GATT link, builds a read with readPrimeData
 * and enqueues it. The read's callback raises successCounter and resets pollCounter, while the
 * timer raises pollCounter after each read it sends. Polling stops when the link drops or when
 * pollCounter passes five while successCounter is zero. Timers and LiveData live in the companion,
 * so every PrimeDataPoller instance shares them.
 */
package app.ble.gcs

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import androidx.lifecycle.MutableLiveData
import app.errors.StatusPacket
import app.logging.AppLogger
import app.network2.BleIOManager
import app.db.PairedProductDao
import app.product.OutletSetting
import app.product.OutletCommands
import app.product.ValveDevice
import com.dordalor.miraapp.utils.ApplicationController
import java.util.Timer
import java.util.TimerTask
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.record.BleRecord
import demo.DemoSettingDao

class PrimeDataPoller {

    /**
     * Counts reads enqueued since the last packet came back. The timer task increments it and
     * every onPacket sets it back to zero.
     */
    @Volatile private var pollCounter = 0
    /**
     * Incremented on every packet. Failure paths and onTimeout set it back to zero, and the value
     * 1 is treated as the first reply of a run.
     */
    @Volatile var successCounter = 0

    /**
     * Imports demo settings when the store returns null or an empty list, then restarts the demo
     * timer, which ticks after 1 s and then every 1 s.
     */
    fun startSpecialPolling(valve: ValveDevice?) {
        val demoSettingDao = DemoSettingDao(ApplicationController.getContext())
        if(demoSettingDao.getAllSettings() == null){
            demoSettingDao.importSettings()
        }else{
            val demoSettings =  demoSettingDao.getAllSettings()
            if(demoSettings!!.size == 0){
                demoSettingDao.importSettings()
            }
        }
        successCounter = 0
        // The timer lives in the companion; a second start replaces it, so only one task runs.
        specialPollTimer?.cancel()
        specialPollTimer = Timer()

        val pollTask = SpecialPollTask(valve, this ,demoSettingDao)
        specialPollTimer!!.scheduleAtFixedRate(pollTask, 1000, 1000)

    }

    /**
     * Builds the read command but does not enqueue it. The command addresses the valve by slot
     * number and key code, and its callback parses each reply according to the device family.
     */
    @Synchronized fun readPrimeData(valve: ValveDevice?, bleIOQueue: BleIoQueue): BleCallbacks? {

        val myCallBack: BleCallbacks.PacketCallback = object : BleCallbacks.PacketCallback {

            override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {

                // Locking the poller rather than the anonymous callback pairs this update with the
                // pollCounter increment in the timer task.
                synchronized(this@PrimeDataPoller) {
                    successCounter++
                    pollCounter = 0
                }
                val packetData = packet.data
                val familyInfo = valve!!.familyInfo!!
                if (familyInfo.familyValue == 1) {

                    if (!packet.isError && !packet.isTimeout) {
                        val recs = BleRecord(packetData)

                        primeData.postValue(recs)
                    }else{
                        // On a failed reply only bits 0 to 6 of byte 3 are kept. For example, a
                        // byte of 0x85 gives 0x85 and 0x7f = 5.
                        keyValue.postValue(packetData!![3].toInt() and 0x7f)
                    }

                    // Only the first packet of a run marks polling active. A good first packet
                    // sets the IO manager status to 1, while a failed one resets successCounter so
                    // the next reply counts as first again.
                    if (successCounter == 1){
                        if (pollingActive.value != true)
                        {
                            pollingActive.postValue(true)
                        }

                        AppLogger.warn("SpecialFirst Poll " + valve.fullName + " - " + System.currentTimeMillis())

                        if (!packet.isError && !packet.isTimeout) {
                            val ioManager = BleIOManager.getInstance(ApplicationController.getContext())
                            ioManager!!.setStatus(1)
                            AppLogger.warn("SpecialSuccess " + valve.fullName + " - " + System.currentTimeMillis())
                        } else {
                            successCounter =0

                            AppLogger.warn("SpecialFailed " + valve.fullName + " - " + System.currentTimeMillis())

                        }
                    }

                } else {

                    if (!packet.isError && !packet.isTimeout) {
                        if (successCounter == 1){
                            if (pollingActive.value != true)
                            {
                                pollingActive.postValue(true)
                            }
                        }

                        val pairedProductDao = PairedProductDao(ApplicationController.getContext())
                        val statusPacket =  StatusPacket(packetData)
                        // A moduleStatus of 2 stores Wi-Fi as available for this host address; any
                        // other value stores it as unavailable.
                        if ( statusPacket.moduleStatus == 2) {
                            pairedProductDao.updateWifiAvailable(true,valve.hostAddress)
                        }else{
                            pairedProductDao.updateWifiAvailable(false,valve.hostAddress)
                        }

                        statusData.postValue(statusPacket)

                        val ioManager = BleIOManager.getInstance(ApplicationController.getContext())
                        ioManager!!.setStatus(1)

                    } else {
                        // Failed non-family-1 replies restart the count, so the next good reply is
                        // treated as the first one.
                        successCounter =0
                    }

                }


            }

            // A timeout resets only successCounter while pollCounter keeps rising, so repeated
            // timeouts lead to the stop check in the timer task.
            override fun onTimeout() {
                successCounter =0

            }
        }

        // valve must be non-null here, and its familyInfo must be non-null when the reply arrives,
        // or the !! calls throw.
        return BleCommands.buildReadValveData(valve!!, bleIOQueue.gatt, myCallBack, "Read unit prime data", valve.slotNumber, valve.keyCode)

    }

    /**
     * Demo mode is chosen only when OutletCommands returns the exact string TRUE. Otherwise a
     * valve whose slotNumber and keyCode are both negative is never polled.
     */
    @Synchronized
    fun startPolling(valve: ValveDevice?, bluetoothManager: BluetoothManager?, queue: BleIoQueue?) {
        if (OutletCommands.getDemonstrationMode() == "TRUE") { //Demo Mode

            startSpecialPolling(valve)
        } else {
            if (valve!!.slotNumber < 0 && valve.keyCode < 0) {
                //No Key linked
                //Don't start polling
                return
            }

            AppLogger.warn("Starting polling ${valve.fullName}")

            pollCounter = 0
            successCounter = 0
            // Cancelling the previous timer first means a second start replaces the old task
            // instead of leaving two tasks enqueuing reads.
            pollTimer?.cancel()
            pollTimer = Timer()

            val pollTask: TimerTask = object : TimerTask() {
                override fun run() {
                    if (!isConnected(valve.hostAddress, bluetoothManager)) {
                        //Link is disconnected stop polling
                        stopPolling()
                        return
                    } else {
                        AppLogger.warn("${valve.fullName}: Polling Counter: $pollCounter Key Success Counter:$successCounter")
                        // If no packet ever arrives, ticks one to six each enqueue a read and
                        // raise pollCounter to 6. On the seventh tick 6 > 5, so polling stops.
                        if (successCounter == 0 && pollCounter > 5) {
                            AppLogger.warn("${valve.fullName}: Polling Counter before stop polling : $pollCounter Key Success Counter:$successCounter")
                            stopPolling()
                            return
                        } else {
                            // queue must be non-null here or the !! throws inside the timer
                            // thread.
                            val callbacks = readPrimeData(valve,queue!!)
                            queue.enqueue(callbacks)
                            synchronized(this@PrimeDataPoller) {
                                pollCounter++
                            }
                        }
                    }
                }
            }

            pollTimer!!.scheduleAtFixedRate(pollTask, 2000, 1000)
        }
    }


    // Demo mode: publishes the stored response for the device instead of reading it over BLE
    class SpecialPollTask(private val valve: ValveDevice?, private val primeDataPoller: PrimeDataPoller, private val demoSettingDao: DemoSettingDao) : TimerTask() {
        /**
         * Both family branches look up the same stored setting for this host address, and
         * findSetting must return a row or the !! throws. Only the parsing and the target LiveData
         * differ between them.
         */
        override fun run() {
            AppLogger.warn("${valve!!.fullName} Key Success Counter:${primeDataPoller.successCounter}")

            val demoSetting: OutletSetting
            val familyInfo = valve.familyInfo!!
            if (familyInfo.familyValue == 1) {
                demoSetting = demoSettingDao.findSetting(valve.hostAddress,"0","26")!!

                val bytes =  ByteUtils.parseResponseBytes(demoSetting.response)
                val record = BleRecord(bytes)
                primeData.postValue(record)
            } else {
                demoSetting = demoSettingDao.findSetting(valve.hostAddress,"0","26")!!

                val bytes =  ByteUtils.parseResponseBytes(demoSetting.response)
                val statusPacket = StatusPacket(bytes)
                statusData.postValue(statusPacket)
            }

            // Advances successCounter once per demo tick, so it matches the number of stored
            // replies published so far.
            primeDataPoller.successCounter = primeDataPoller.successCounter + 1
        }
    }

    /**
     * Holds the state that every PrimeDataPoller shares: the published LiveData, both timers and
     * the lazily created instance returned by getInstance.
     */
    companion object {
        val primeData = MutableLiveData<BleRecord>()
        val statusData = MutableLiveData<StatusPacket>()
        private val keyValue = MutableLiveData<Int>()
        private val pollingStarted = MutableLiveData<Boolean>()
        val pollingActive = MutableLiveData<Boolean>()
        private var pollTimer: Timer? = null
        private var specialPollTimer: Timer? = null
        private var instance: PrimeDataPoller? = null
        fun getInstance(): PrimeDataPoller? {
            if (instance == null){
                instance = PrimeDataPoller()
            }
            return instance
        }

        /**
         * Marks polling inactive and clears both data values even when no demo timer exists. After
         * that it cancels and drops the timer.
         */
        @Synchronized
        fun stopSpecialPolling() {

            AppLogger.warn( "stop polling")
            pollingActive.postValue(false)
            primeData.postValue(null)
            statusData.postValue(null)
            if (specialPollTimer == null) return
            specialPollTimer!!.cancel()
            specialPollTimer!!.purge()
            specialPollTimer = null
        }
        /**
         * The timer task calls this on disconnect or after too many unanswered reads. Timer.cancel
         * lets the current run finish, so that task returns right after the call.
         */
        @Synchronized
        fun stopPolling() {

            AppLogger.warn( "stop polling")
            pollingActive.postValue(false)
            primeData.postValue(null)
            statusData.postValue(null)
            if (pollTimer == null) return
            pollTimer!!.cancel()
            pollTimer!!.purge()
            pollTimer = null
        }
    }


    /**
     * Returns true only when the manager reports the device at this address connected on the GATT
     * profile. With a null manager, state stays 0, which is not STATE_CONNECTED, so the result is
     * false.
     */
    fun isConnected(address: String?, bluetoothManager: BluetoothManager?): Boolean {
        var state = 0
        val device = if (bluetoothManager != null) bluetoothManager.adapter.getRemoteDevice(address) else null
        if (device != null) state = bluetoothManager!!.getConnectionState(device, BluetoothProfile.GATT)
        AppLogger.verbose("Bluetooth Connected state - $state")
        return state == BluetoothProfile.STATE_CONNECTED
    }


}
