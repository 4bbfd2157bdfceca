/*
 * Runs a time-limited Bluetooth LE scan and reports only devices whose first advertised service
 * UUID matches one of two product UUIDs. scan() starts the platform scanner and posts a delayed
 * stop on the main-thread handler. stopScan() cancels that delay, flushes batched results, stops
 * the scanner and tells the listener the scan finished. Single and batch results both pass through
 * one filter, and a device set cleared at each start reports each device once per scan.
 */
package app.network2

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import app.ble.gcs.BleCommands
import app.logging.AppLogger
import com.dordalor.miraapp.utils.ApplicationController

class BleScanner(context: Context) {
    companion object
    {
        const val TAG: String = "Connections Scanner: "
        const val SCAN_PERIOD_MS: Int = 5000
    }
    private var scanCallback: ScanCallbackImpl? = null
    private var adapter: BluetoothAdapter? = null
    private var leScanner: BluetoothLeScanner? = null
    private var scanPeriod: Int = 0
    private var listener: ScanListener? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Devices already reported during the current scan; add returning false suppresses repeats.
     */
    private val foundDevices: MutableSet<BluetoothDevice> = HashSet()

    init {
        // postValue resets the shared busy flag asynchronously, delivering the value on the main
        // thread later.
        val bleIOManager = BleIOManager.getInstance(ApplicationController.getAppContext())!!
        bleIOManager.busyLiveData.postValue(false)
        val bluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        initialize(bluetoothManager.adapter)
    }

    /**
     * Kotlin runs the primary constructor and init block first, so initialize sets the period to
     * 5000 and these assignments then override it with the caller's values.
     */
    constructor(context: Context, scanPeriod: Int, listener: ScanListener?) : this(context) {
        this.scanPeriod = scanPeriod
        this.listener = listener
    }

    private fun initialize(adapter: BluetoothAdapter) {
        this.scanPeriod = SCAN_PERIOD_MS
        this.adapter = adapter
        this.scanCallback = ScanCallbackImpl()
    }

    private val isBluetoothEnabled: Boolean
        get() = this.adapter != null && this.adapter!!.state == BluetoothAdapter.STATE_ON

    // Stops the scan once the scan period has elapsed.
    private val stopRunnable: Runnable = Runnable { stopScan() }

    @SuppressLint("MissingPermission")
    private fun startScan() {
        foundDevices.clear()
        leScanner = adapter!!.bluetoothLeScanner
        leScanner?.startScan(scanCallback)
    }

    private fun cancelTimeout() {
        handler.removeCallbacks(stopRunnable)
    }

    private inner class ScanCallbackImpl : ScanCallback() {
        @SuppressLint("MissingPermission")
        private fun processResult(result: ScanResult) {
            val scanRecord = result.scanRecord
            if (scanRecord?.serviceUuids?.isEmpty() == false) {
                AppLogger.instance.verbose(TAG + "Product result: " + scanRecord.serviceUuids[0])
            }
            // Only the first listed service UUID is compared, so a matching UUID in a later
            // position is not reported, and records with no UUIDs are skipped.
            if ((scanRecord?.serviceUuids?.isEmpty() == false) &&
                ((scanRecord.serviceUuids
                    .get(0) == ParcelUuid(BleCommands.uuidBccb0001)) ||
                    scanRecord.serviceUuids.get(0) == ParcelUuid(BleCommands.uuid267f0001))
            ) {
                val device = result.device
                if (foundDevices.add(device)) {
                    AppLogger.instance.verbose(TAG + "Product result: " + result)
                    // Prefers the name from the advertisement record and falls back to the
                    // device's cached name.
                    val deviceName = if (result.scanRecord != null) result.scanRecord!!.deviceName else device.name
                    AppLogger.instance.verbose(TAG + "Product device Name From result: " + deviceName)
                    listener!!.onDeviceFound(deviceName, result)
                }
            }
        }

        override fun onBatchScanResults(results: List<ScanResult>) {
            for (result in results) {
                processResult(result)
            }
        }

        override fun onScanFailed(errorCode: Int) {
            super.onScanFailed(errorCode)
            // Known platform failure codes get a specific message, and unknown codes fall back to
            // the internal-error text; the raw code is still forwarded to the listener.
            val errorMessage: String = when (errorCode) {
                ScanCallback.SCAN_FAILED_ALREADY_STARTED ->
                    "Fails to start scan as BLE scan with the same settings is already started by the app."
                ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED ->
                    "Fails to start scan as app cannot be registered."
                ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED ->
                    "Fails to start power optimized scan as this feature is not supported."

                ScanCallback.SCAN_FAILED_INTERNAL_ERROR ->
                    "Fails to start scan due an internal error"

                else -> "Fails to start scan due an internal error"
            }
            AppLogger.instance.verbose(errorMessage)
            listener!!.onScanError(errorCode)
        }

        override fun onScanResult(callbackType: Int, result: ScanResult) {
            processResult(result)
        }
    }

    fun scan() {
        if (!isBluetoothEnabled) {
            return
        }
        // Removing a pending stop first means a repeated call restarts the full period: a second
        // scan() at 3000 ms with a 5000 ms period schedules the stop at 8000 ms.
        cancelTimeout()
        startScan()
        handler.postDelayed(stopRunnable, scanPeriod.toLong())
    }

    @SuppressLint("MissingPermission")
    fun stopScan() {
        // The timeout is cancelled even when Bluetooth is off, but in that case the listener is
        // not told the scan finished.
        cancelTimeout()
        if (!isBluetoothEnabled) {
            return
        }
        // Flushing before stopping delivers any batched results still held by the controller to
        // onBatchScanResults.
        adapter!!.bluetoothLeScanner.flushPendingScanResults(scanCallback)
        leScanner!!.stopScan(scanCallback)
        listener!!.onScanFinished()
    }
}
