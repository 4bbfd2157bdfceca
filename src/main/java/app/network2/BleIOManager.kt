/*
 * Drives a BLE GATT connection to a ValveDevice, from the connect attempt through key pairing to
 * handing the link to PrimeDataPoller. A connect runs reconnect, then connectToProduct, then the
 * delayed gattConnectTask, which opens GATT with the shared bleQueue as its callback. BleIoQueue
 * then calls back into onConnectionStateChanged, onDescriptorWritten, onServicesDiscovered2 and
 * onOperationFailed. Retries, timeouts and pairing attempts are Runnables on three main-looper
 * Handlers and are counted in mutable fields that all these paths share, so each Runnable must be
 * removed through the Handler that posted it. Progress is published through LiveData fields, and
 * paired products are stored with PairedProductDao under the id from the stored user profile.
 */
package app.network2

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.ble.BleCallbacks
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.ble.gcs.BleIoQueueFactory
import app.ble.BlePacket
import app.ble.gcs.ByteUtils
import app.ble.gcs.PrimeDataPoller
import app.db.PairedProductDao
import app.logging.AppLogger
import app.product.ValveDevice
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import java.security.SecureRandom
import java.util.Locale

/**
 * Singleton built only through getOrCreate. It is the BleIoQueue.Callback of its one bleQueue, so
 * every GATT event for the connection it opens lands in the override methods below.
 */
class BleIOManager private constructor(private val context: Context?) : BleIoQueue.Callback {

    /**
     * When true, onConnectionStateChanged and onServicesDiscovered2 return at once. Only
     * handleConnectState(1) sets it true, and in this class only init posts false.
     */
    val busyLiveData = MutableLiveData<Boolean>(false)

    /**
     * gattConnectTask fills this under the product's host address, always with the one bleQueue
     * instance; getQueue and insertAndQueueProduct read it with the exact address string.
     */
    private val queuesByAddress = HashMap<String?, BleIoQueue>()
    private var bluetoothManager: BluetoothManager? = null
    var bluetoothAdapter: BluetoothAdapter? = null
        private set
    /**
     * Posted true only when retries run out for a family-0x01 product while no session is active;
     * reconnect posts false.
     */
    val needsPairingLiveData = MutableLiveData<Boolean>(false)
    /**
     * Checked by reconnect, connectToProduct and both Runnables. Once true, every connect path
     * stops until setConnectionAborted(false) is called.
     */
    private var connectionAborted = false
    /**
     * Set by reconnect; handleConnectionFailure retries only within 10000 ms of it.
     */
    private var connectStartTime = 0L
    private var targetDevice: BluetoothDevice? = null
    private var currentProduct: ValveDevice? = null
    /**
     * 0 means the descriptor-write reconnect in checkConnectedDevices is still due, and 1 means it
     * is done or skipped. reconnect with connectState 2 resets it to 0, and insertAndQueueProduct
     * sets it to 1.
     */
    private var firstTime = 0
    /**
     * Counts legacy key writes since scheduleLegacyPairing or since a reply for which
     * ByteUtils.isBit5Set holds. The retry Runnable stops after the attempt that makes it 6.
     */
    private var pairingAttempts = 0
    /**
     * Shared by handleConnectionRetry and handleConnectionFailure. Both retry while it is at most
     * 5, so up to six retries follow each reconnect, which resets it.
     */
    private var retryCount = 0
    /**
     * Alternates between 0 and 1 in handleConnectState(2), so at most every other exhausted
     * connect schedules an automatic reconnect.
     */
    private var statusRetryCount = 0
    private var poller: PrimeDataPoller? = null
    /**
     * When it fires, it cancels a still-pending GATT connect and calls reconnect, which schedules
     * this task again. It therefore repeats every 6 or 8 seconds until removeTimeoutCallbacks
     * runs. It is posted on retryHandler.
     */
    @SuppressLint("MissingPermission")
    private var connectTimeoutTask: Runnable? = null
    private var mainHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Opens GATT for targetDevice and currentProduct as the last connectToProduct left them, with
     * autoConnect off and bleQueue as the callback, then registers the queue by address. It is
     * posted on mainHandler.
     */
    @SuppressLint("MissingPermission")
    private var gattConnectTask: Runnable? = null
    private var retryHandler: Handler? = Handler(Looper.getMainLooper())
    /**
     * Set true once pairing or polling takes over, which stops onDescriptorWritten from dropping
     * the link; each GATT connect resets it.
     */
    private var busy = false
    private var bleQueue: BleIoQueue = BleIoQueue(this)
    val statusLiveData = MutableLiveData<Int>(0)
    /**
     * Runs the pairing and bonded-check Runnables; cancelPending removes Runnables from this
     * Handler only.
     */
    private val pairingHandler = Handler(Looper.getMainLooper())
    val connectStateLiveData = MutableLiveData<Int>()
    /**
     * The most recently created pairing Runnable, kept so disconnect and the failure paths can
     * cancel it.
     */
    private var pendingRunnable: Runnable? = null

    companion object {
        private var instance: BleIOManager? = null

        private var activeGatt: BluetoothGatt? = null
        /**
         * Set through setSession and cleared by reconnect. While it is true, exhausted retries do
         * not ask for pairing.
         */
        private var sessionActive = false

        /**
         * Only the first call's context is kept; later calls return the same instance whatever
         * context they pass.
         */
        fun getOrCreate(context: Context?): BleIOManager? {
            if (instance == null) {
                instance = BleIOManager(context)
                instance!!.setStatus(2)
            }
            return instance
        }

        fun getInstance(context: Context?) = getOrCreate(context)

        fun setSession(active: Boolean) {
            sessionActive = active
        }
    }

    /**
     * Both Runnables are created once and reused, so removeCallbacks with the same reference
     * cancels any pending post of them.
     */
    init {
        initBluetoothAdapter()
        busyLiveData.postValue(false)
        setStatus(2)
        connectTimeoutTask = Runnable {
            // The GATT connect is posted on mainHandler, so it has to be removed there; removing
            // it from retryHandler would leave it queued.
            gattConnectTask?.let { mainHandler?.removeCallbacks(it) }
            AppLogger.instance.verbose("BleIOManager inside runnableGattConnectionTimeout ")
            if (!connectionAborted) {
                reconnect(currentProduct, 3)
            }
        }

        gattConnectTask = Runnable {
            if (!connectionAborted) {
                bleQueue.device = currentProduct
                busy = false
                // TRANSPORT_LE forces the LE transport on dual-mode devices, and autoConnect false
                // asks for a direct connection.
                activeGatt = targetDevice?.connectGatt(
                    context,
                    false,
                    bleQueue,
                    BluetoothDevice.TRANSPORT_LE
                )
                bleQueue.gatt = activeGatt
                queuesByAddress[currentProduct?.getHostAddress()] = bleQueue
                AppLogger.instance.verbose("BleIOManager inside runnableGattConnection ")
            }
        }
    }

    /**
     * Throws if context is null. The adapter is fetched again when it is missing or disabled, so a
     * Bluetooth toggle between attempts is picked up by reconnect, which calls this first.
     */
    private fun initBluetoothAdapter() {
        if (bluetoothManager == null) {
            bluetoothManager = context!!.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        }
        if (bluetoothAdapter == null || !bluetoothAdapter?.isEnabled!!) {
            bluetoothAdapter = bluetoothManager!!.adapter
        }
    }

    /**
     * getRemoteDevice throws IllegalArgumentException for a malformed address; otherwise the
     * answer comes from the GATT profile state reported by BluetoothManager.
     */
    @SuppressLint("MissingPermission")
    fun isDeviceConnected(address: String?): Boolean {
        val device = bluetoothAdapter!!.getRemoteDevice(address)

        // Connection state of the device for the GATT profile
        val state =
            device?.let { bluetoothManager!!.getConnectionState(it, BluetoothProfile.GATT) }
                ?: BluetoothProfile.STATE_DISCONNECTED

        return state == BluetoothProfile.STATE_CONNECTED
    }

    /**
     * Compares bonded addresses with the product's address ignoring case; stops at the first
     * match.
     */
    @SuppressLint("MissingPermission")
    fun isBonded(product: ValveDevice?): Boolean {
        val adapter = bluetoothAdapter!!
        val bondedDevices = adapter.bondedDevices
        var flag = false
        for (bonded in bondedDevices) {
            val pa = bonded.address
            if (pa.equals(product!!.getHostAddress(), ignoreCase = true)) {
                flag = true
                break
            }
        }
        return flag
    }

    /**
     * Unlike reconnect, this only posts gattConnectTask after 300 ms. It resets no counters, arms
     * no timeout and uses product only for the null check and logging, so the task reconnects to
     * the targetDevice and currentProduct of the last connectToProduct.
     */
    @SuppressLint("MissingPermission")
    fun requestConnect(product: ValveDevice?, connectState: Int) {
        AppLogger.instance.warn("BleIOManagerproduct" + product?.getHostAddress())
        if (product != null) {
            connectStateLiveData.postValue(connectState)
            mainHandler?.postDelayed(gattConnectTask!!, 300)
            val logger = AppLogger.instance
            logger.warn("BleIOManagerinside connect " + product.getHostAddress() + " status : " + connectState)
        }
    }

    /**
     * Any earlier timeout is removed first, so only one is ever pending. API 33 and later get 8000
     * ms, older releases 6000 ms.
     */
    private fun scheduleConnectTimeout() {
        connectTimeoutTask?.let { retryHandler?.removeCallbacks(it) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            retryHandler?.postDelayed(connectTimeoutTask!!, 8000)
        } else {
            AppLogger.instance.warn("BleIOManager inside else")
            retryHandler?.postDelayed(connectTimeoutTask!!, 6000)
        }
    }

    fun setStatus(status: Int) {
        statusLiveData.postValue(status)
    }

    /**
     * In this class, the only way to clear an abort that every connect path checks.
     */
    fun setConnectionAborted(aborted: Boolean) {
        connectionAborted = aborted
    }

    /**
     * Full restart of a connect. State, counters and the pairing flag are reset and polling is
     * flagged off. A timeout is armed and the start of the 10-second retry window is recorded
     * before connectToProduct posts the GATT connect. connectState 2 also resets firstTime, so the
     * descriptor-write reconnect happens again.
     */
    fun reconnect(product: ValveDevice?, connectState: Int) {
        if (!connectionAborted) {
            AppLogger.instance.warn("BleIOManagerproduct" + product?.getHostAddress())
            if (product != null) {
                connectStateLiveData.postValue(connectState)
                setStatus(2)
                retryCount = 0
                if (connectState == 2) {
                    firstTime = 0
                }
                sessionActive = false
                busy = false
                needsPairingLiveData.postValue(false)
                PrimeDataPoller.pollingActive.value = false
                initBluetoothAdapter()
                scheduleConnectTimeout()
                connectStartTime = System.currentTimeMillis()
                connectToProduct(product)
                val logger = AppLogger.instance
                logger.warn("BleIOManagerinside connect " + product.getHostAddress() + " status : " + connectState)
            }
        }
    }

    /**
     * Fixes the targetDevice and currentProduct that gattConnectTask and later requestConnect
     * calls use; the connect itself runs 600 ms later.
     */
    private fun connectToProduct(product: ValveDevice?) {
        if (!connectionAborted) {
            val device = bluetoothAdapter!!.getRemoteDevice(product?.getHostAddress())
            if (device == null) {
                return
            }
            targetDevice = device
            currentProduct = product
            AppLogger.instance.warn("BleIOManagerinside connectProduct " + product?.getHostAddress())
            mainHandler!!.postDelayed(gattConnectTask!!, 600)
        }
    }

    /**
     * Acts only for products whose family value is not 0x01, while not busy and before the
     * first-time reconnect; for family 0x01 it does nothing.
     */
    override fun onDescriptorWritten(
        queue: BleIoQueue,
        gatt: BluetoothGatt?,
        status: Int,
        product: ValveDevice?
    ) {
        AppLogger.instance.verbose("BleIOManagerinside onDescriptorWrite : " + firstTime)
        val info = product!!.getFamilyInfo()!!
        if (info.getFamilyValue().toInt() != 0x01) {
            if (!busy) {
                if (firstTime == 0) {
                    checkConnectedDevices(queue, gatt)
                }
            }

        }
    }

    /**
     * The matching connected device is only logged. On the first time it cancels the timeouts and
     * drops the link, then 6000 ms later sets firstTime to 1 and reconnects via requestConnect.
     */
    @SuppressLint("MissingPermission")
    private fun checkConnectedDevices(queue: BleIoQueue, gatt: BluetoothGatt?) {
        val connectedDevices = bluetoothManager!!.getConnectedDevices(BluetoothProfile.GATT)
        var device: BluetoothDevice? = null
        for (i in connectedDevices) {
            if (currentProduct?.getHostAddress().equals(i.address)) {
                device = i
                break
            }
        }
        AppLogger.instance.warn("BleIOManager device :" + device + "}")
        if (firstTime == 0) {
            removeTimeoutCallbacks()
            gatt?.close()
            gatt?.disconnect()
        }
        // firstTime is checked again when the delay ends, so a pairing that set it to 1 in the
        // meantime cancels this reconnect.
        Handler(Looper.getMainLooper()).postDelayed({
            if (firstTime == 0) {
                firstTime = 1
                AppLogger.instance.verbose("BleIOManagerinside isFirstTime")
                requestConnect(currentProduct, 3)
            }
        }, 6000)
    }

    /**
     * Only command code 256 is handled, which the log lines treat as enabling notifications. While
     * the product is connected, the pending queue is cleared and notify start is enqueued again on
     * the main thread, with no limit on repeats; when it is not connected the failure is only
     * logged.
     */
    override fun onOperationFailed(
        bleIoQueue: BleIoQueue,
        gatt: BluetoothGatt?,
        operation: BleCallbacks?,
        product: ValveDevice?
    ) {
        if (operation?.commandCode == 256) {
            AppLogger.instance.warn("Enabling notify failed.")
            if (isProductConnected(product)) {
                Handler(Looper.getMainLooper()).post {
                    AppLogger.instance.warn("Enabling notify failed, trying again.")
                    bleIoQueue.clearPending()
                    bleIoQueue.enqueue(
                        BleCommands.buildNotifyStart(
                            product,
                            gatt, "Enabling notify"
                        )
                    )
                }
            } else {
                AppLogger.instance.warn("Enabling notify failed. BUT NOT CONNECTED")
            }
        }
    }

    fun isProductConnected(product: ValveDevice?): Boolean {
        return product != null && isDeviceConnected(product.getHostAddress())
    }

    /**
     * Ignored once busyLiveData is true. GATT_SUCCESS goes to onConnectionSuccess, status 8 to
     * handleConnectionRetry, and any other status to handleConnectionFailure, which also checks
     * the time window.
     */
    override fun onConnectionStateChanged(
        queue: BleIoQueue,
        gatt: BluetoothGatt?,
        status: Int,
        newState: Int,
        product: ValveDevice?
    ) {
        if (busyLiveData.value == true) {
            return
        }
        AppLogger.instance.verbose("BleIOManagerinside : onConnectionStateChange " + product!!.fullName)
        when (status) {
            BluetoothGatt.GATT_SUCCESS -> {
                onConnectionSuccess(newState, queue, gatt, product)
            }

            // GATT connection timeout
            8 -> {
                AppLogger.instance.warn("BleIOManagerConnections: Device status CONNECTION TIMEOUT : $status")
                handleConnectionRetry(queue, gatt)
            }

            else -> {
                AppLogger.instance.warn("BleIOManagerConnections: Device status OTHER : $status")
                handleConnectionFailure(queue, product)
            }
        }
    }

    /**
     * Retries only while retryCount is at most 5, busyLiveData is false and under 10 s have passed
     * since reconnect; for example, a failure 12 s after reconnect aborts even at retryCount 0.
     * The retry calls connectToProduct after 1000 ms, and no new timeout is armed, since the old
     * one was just removed.
     */
    private fun handleConnectionFailure(queue: BleIoQueue, product: ValveDevice) {
        removeTimeoutCallbacks()
        if (retryCount <= 5 && busyLiveData.value == false && isWithinConnectWindow()) {
            retryCount++
            disconnect(queue)
            AppLogger.instance.verbose("BleIOManagerConnections: onConnectionRetry if count :" + retryCount + " time" + System.currentTimeMillis())
            val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({ connectToProduct(product) },
                    1000
                )
        } else {
            // Abort path: any pairing Runnable is stopped and the abort is flagged before
            // handleConnectState(2). Its delayed reconnect then does nothing unless
            // setConnectionAborted(false) is called within its 5 s.
            AppLogger.instance.verbose("BleIOManagerConnections: onConnectionRetry else" + System.currentTimeMillis())
            disconnect(queue)
            cancelPending(pendingRunnable)
            connectionAborted = true
            if (product.getFamilyInfo()!!.getFamilyValue().toInt() == 0x01) {
                if (!sessionActive) {
                    needsPairingLiveData.postValue(true)
                }
            }
            handleConnectState(queue, 2)
        }
    }

    /**
     * Compares against 10000 ms after connectStartTime; for example, a start at 1000 gives a
     * window that ends before 11000.
     */
    private fun isWithinConnectWindow(): Boolean {
        AppLogger.instance.verbose("Connections: System.currentTimeMillis() " + System.currentTimeMillis())
        AppLogger.instance.verbose("Connections: startTime " + (connectStartTime + 10000))
        return System.currentTimeMillis() < connectStartTime + 10000
    }

    /**
     * Removes the Runnable from pairingHandler only; a Runnable posted on another Handler is not
     * affected.
     */
    private fun cancelPending(runnable: Runnable?) {
        if (runnable != null) {
            pairingHandler.removeCallbacks(runnable)
        }
    }

    /**
     * Counts against the same retryCount but has no time window. Each retry closes the old link
     * and goes through requestConnect, so gattConnectTask reconnects to the last targetDevice
     * after 300 ms.
     */
    private fun handleConnectionRetry(queue: BleIoQueue, gatt: BluetoothGatt?) {
        removeTimeoutCallbacks()
        gatt?.close()
        disconnect(queue)
        AppLogger.instance.verbose("BleIOManagerinside " + " : " + "onConnectionRetry ")
        if (retryCount <= 5) {
            AppLogger.instance.verbose("BleIOManagerinside if" + " : " + "onConnectionRetry ")
            retryCount++
            requestConnect(currentProduct, 3)
        } else {
            connectionAborted = true
            AppLogger.instance.verbose("BleIOManagerinside else" + " : " + "onConnectionRetry ")
            handleConnectState(queue, 2)
        }

    }

    /**
     * Timeouts are cleared on any successful state change. A connected state is only logged here;
     * a clean disconnect is handled like a timeout and goes to the retry path.
     */
    private fun onConnectionSuccess(
        newState: Int,
        queue: BleIoQueue,
        gatt: BluetoothGatt?,
        product: ValveDevice
    ) {
        removeTimeoutCallbacks()
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                AppLogger.instance.verbose("BleIOManagerinside onConnectionSuccess : " + "STATE_CONNECTED " + firstTime)
            }

            BluetoothProfile.STATE_DISCONNECTED -> {
                AppLogger.instance.verbose("BleIOManagerinside onConnectionSuccess : STATE_CONNECTED ")
                handleConnectionRetry(queue, gatt)
            }

            else -> {}
        }
    }

    /**
     * Each task is removed through the Handler that posts it.
     */
    private fun removeTimeoutCallbacks() {
        gattConnectTask?.let { mainHandler?.removeCallbacks(it) }
        connectTimeoutTask?.let { retryHandler?.removeCallbacks(it) }
    }

    /**
     * Statuses 3 and 2 drop the link and set status 4 unless statusLiveData already holds 3.
     * Status 1 only clears queued operations and marks the manager busy, leaving the link up. Any
     * other value only clears the timeouts.
     */
    private fun handleConnectState(
        queue: BleIoQueue,
        status: Int
    ) {
        removeTimeoutCallbacks()
        when (status) {
            3 -> {
                AppLogger.instance.warn("BleIOManager**************************** CONNECTED STATUS: ASSIGN " + statusLiveData)
                disconnect(queue)
                // LiveData.getValue returns the last value applied on the main thread, so a
                // postValue that has not been dispatched yet is not seen here.
                val data = statusLiveData.value
                if (data == null || 3 != data) {
                    setStatus(4)
                }
            }

            1 -> {
                closeQueue(queue)
                if (busyLiveData.value == false) {
                    busyLiveData.postValue(true)
                }
            }

            2 -> {
                disconnect(queue)
                removeTimeoutCallbacks()
                val data = statusLiveData.value
                if (data == null || 3 != data) {
                    setStatus(4)
                    AppLogger.instance.warn("BleIOManager**************************** CONNECTED STATUS: ASSIGN " + statusLiveData)
                }
                // On the first pass, with connectState not 3, it sets the counter and schedules
                // one reconnect in 5000 ms. When connectState is 3, or on the pass after a
                // scheduled reconnect, the counter goes back to 0 and connectState 0 is posted
                // instead. For example, three exhausted connects in a row give reconnect, stop,
                // reconnect.
                if (statusRetryCount == 0) {
                    if (connectStateLiveData.value == null || connectStateLiveData.value != 3) {
                        statusRetryCount = 1
                        Handler(Looper.getMainLooper()).postDelayed({
                            reconnect(
                                currentProduct,
                                3
                            )
                        }, 5000)
                    } else {
                        statusRetryCount = 0
                        connectStateLiveData.postValue(0)
                    }
                } else {
                    statusRetryCount = 0
                    connectStateLiveData.postValue(0)
                }
                AppLogger.instance.warn("BleIOManager**************************** CONNECTED STATUS: " + statusLiveData)

            }

            else -> {}
        }
    }

    /**
     * Tolerates null and drops pending operations only; the GATT link stays open.
     */
    private fun closeQueue(queue: BleIoQueue?) {
        queue?.clearPending()
    }


    /**
     * Runs once services are known. Notifications are enabled first, any stored record becomes
     * currentProduct, and the product then goes one of three ways. Family 0x01 with key 0 and slot
     * 0 goes to legacy pairing, family 0x01 with a stored key goes to polling, and any other
     * family goes to polling when stored and to the bonded check when not.
     */
    override fun onServicesDiscovered2(
        queue: BleIoQueue,
        gatt: BluetoothGatt?,
        status: Int,
        product: ValveDevice?
    ) {
        AppLogger.instance.verbose("Connections: onServicesDiscovered " + product!!.fullName)
        if (busyLiveData.value == true) {
            return
        }
        // Enqueued before the branch, so notify enabling sits ahead of any key write or poll in
        // the queue.
        queue.enqueue(BleCommands.buildNotifyStart(product, gatt, "Enabling notify"))
        val dao = PairedProductDao(ApplicationController.getContext())
        if (dao.getProductByAddress(product.getHostAddress()) != null) {
            currentProduct = dao.getProductByAddress(product.getHostAddress())
        }
        // From here on a stored product is the stored record, with the key and slot its pairing gave.
        val product = dao.getProductByAddress(product.getHostAddress()) ?: product
        if (product.getFamilyInfo()!!.getFamilyValue().toInt() == 0x01 &&
            product.getKeyCode() == 0 && product.getSlotNumber() == 0
        ) {
            scheduleLegacyPairing(queue, product)
        } else if (product.getFamilyInfo()!!.getFamilyValue().toInt() == 0x01 ||
            dao.getProductByAddress(product.getHostAddress()) != null
        ) {
            startPolling(queue, product, gatt)
        } else {
            schedulePairing(queue, product)
        }
    }

    /**
     * Fills an empty queue.gatt from the callback's gatt. busy is set before polling starts, so
     * onDescriptorWritten leaves the link alone.
     */
    private fun startPolling(queue: BleIoQueue, product: ValveDevice, gatt: BluetoothGatt?) {
        if (gatt == null) {
            queue.gatt
        } else if (queue.gatt == null) {
            queue.gatt = gatt
        }
        busy = true
        try {
            // The pause blocks whichever thread delivered the services callback.
            Thread.sleep(500)
        } catch (e: Exception) {
            // ignore
        }
        AppLogger.instance.warn("BleIOManager**************************** start polling")
        // The product is stored before polling starts, so a later onServicesDiscovered2 finds it
        // and goes straight to polling.
        insertProduct(product)
        poller = PrimeDataPoller.getInstance()
        if (poller != null) {
            poller!!.startPolling(product, bluetoothManager, queue)
        }
    }

    /**
     * Writes tenantId and paired onto the caller's object itself. When the stored profile parses
     * but has no id, the !! throws.
     */
    private fun insertProduct(product: ValveDevice) {
        val gson = Gson()
        val sharedPreferences = DbPreferenceStore
        val userInfoBean = gson.fromJson<UserProfile>(
            sharedPreferences.getString(
                ApplicationController.getContext(),
                "user_info",
                ""
            ),
            UserProfile::class.java
        )

        var userID = ""

        if (userInfoBean != null) {
            userID = userInfoBean.id!!
        }

        // The product passed in is what gets stored, marked paired, under the current user's id.
        product.tenantId = userID
        product.paired = true
        val dao = PairedProductDao(ApplicationController.getContext())
        dao.insertProduct(product)

    }

    /**
     * Posts connect state 1 and status 1 and clears the timeouts first, then builds a new
     * ValveDevice with the given slot and key code and stores it. Setting firstTime to 1 stops the
     * descriptor-write reconnect. A queue must be registered for hostAddress or the !! throws; the
     * new record replaces that queue's device.
     */
    private fun insertAndQueueProduct(
        fullName: String?,
        hostAddress: String?,
        slotNumber: Int, keyCode: Int, serviceUuids: String?
    ) {
        connectStateLiveData.postValue(1)
        setStatus(1)
        removeTimeoutCallbacks()

        busy = true
        val gson = Gson()
        val sharedPreferences = DbPreferenceStore
        val userInfoBean = gson.fromJson<UserProfile>(
            sharedPreferences.getString(
                ApplicationController.getContext(),
                "user_info",
                ""
            ),
            UserProfile::class.java
        )

        var userID = ""

        if (userInfoBean != null) {
            userID = userInfoBean.id!!
        }
        firstTime = 1
        val product1 = ValveDevice(fullName, hostAddress, keyCode, slotNumber, serviceUuids, userID)
        product1.paired = true
        val dao = PairedProductDao(ApplicationController.getContext())
        val result = dao.insertProduct(product1)
        AppLogger.instance.warn("BleIOManager**************************** inserted product : " + result)

        val q = getQueue(hostAddress)!!
        q.device = product1
    }

    /**
     * Plain HashMap lookup, so the address must match the stored key exactly, including case.
     */
    fun getQueue(address: String?): BleIoQueue? {
        return queuesByAddress[address]
    }

    /**
     * After 2000 ms, the Runnable stores the product with slot 0 and key code 0 and drops the
     * link, but only if it is bonded. Otherwise it does nothing, and nothing reschedules it.
     */
    private fun schedulePairing(queue: BleIoQueue, product: ValveDevice) {
        val task = createPollingTask(queue, product)
        pairingHandler.postDelayed(task, 2000)
    }

    /**
     * Kept in pendingRunnable so disconnect can cancel it before it runs.
     */
    private fun createPollingTask(bleIoQueue: BleIoQueue, product: ValveDevice): Runnable {
        val runnable = Runnable { runPollingTask(bleIoQueue, product) }
        pendingRunnable = runnable
        return runnable
    }

    private fun runPollingTask(bleIoQueue: BleIoQueue, product: ValveDevice) {
        if (isBonded(product)) {
            insertAndQueueProduct(
                product.fullName,
                product.getHostAddress(),
                0, 0, product.serviceUuids
            )
            disconnect(bleIoQueue)
        }
    }

    /**
     * Stops polling and any pending pairing before dropping the link. An exception from the GATT
     * calls, including a null queue.gatt, is logged and swallowed, and poller then stays set
     * because its reset comes after those calls.
     */
    @SuppressLint("MissingPermission")
    fun disconnect(queue: BleIoQueue) {
        AppLogger.instance.warn("BleIOManager*******Disconnect called*******")
        PrimeDataPoller.stopPolling()
        cancelPending(pendingRunnable)
        try {
            closeQueue(queue)
            queue.gatt!!.disconnect()
            queue.gatt!!.close()
            if (poller != null) {
                poller = null
            }
        } catch (e: Exception) {
            AppLogger.instance.warn("BleIOManager" + "Ignoring disconnect ignoring " + e)
        }
    }

    /**
     * Attempts restart from 0, and the first key write goes out 1000 ms later.
     */
    private fun scheduleLegacyPairing(queue: BleIoQueue, product: ValveDevice) {
        pairingAttempts = 0
        val task = createPairingRetryTask(queue, product)
        pairingHandler.postDelayed(task, 1000)
    }

    /**
     * Each run sends one key write, then reposts itself after 3000 ms while pairingAttempts is at
     * most 5. Trace: runs that raise it to 1 through 5 repost, and the sixth raises it to 6, stops
     * and hands over to handleConnectState(2), about 16 s after scheduling. A reply that reaches
     * writeKey cancels it first.
     */
    private fun createPairingRetryTask(queue: BleIoQueue, product: ValveDevice): Runnable {
        val runnable = object : Runnable {
            override fun run() {
                startLegacyPairing(this, queue, product)
                if (pairingAttempts <= 5) {
                    AppLogger.instance.warn("BleIOManager**************************** pairingAttempts : $pairingAttempts")
                    pairingHandler.postDelayed(this, 3000)
                } else {
                    cancelPending(this)
                    handleConnectState(queue, 2)
                }
            }
        }
        pendingRunnable = runnable
        return runnable
    }

    /**
     * Each attempt sends a fresh random key code in [0, Int.MAX_VALUE) along with
     * ByteUtils.deviceName(). The PairingCallback carries that same value, so the key stored on
     * success is the one sent in this attempt.
     */
    private fun startLegacyPairing(
        runnable: Runnable,
        queue: BleIoQueue,
        product: ValveDevice
    ) {
        pairingAttempts++
        AppLogger.instance.warn("Legacy Pairing attempt :  $pairingAttempts")
        val random = SecureRandom().nextInt(Int.MAX_VALUE)
        val deviceName = ByteUtils.deviceName()
        BleIoQueueFactory.enqueueWriteKeyName(
            product,
            queue, PairingCallback(
                product, this, runnable,
                queue, random
            ), "Set remote key with name", random, deviceName
        )
    }

    /**
     * Handles the reply to one key write; only family-0x01 products are passed on to writeKey.
     */
    class PairingCallback(
        private val product: ValveDevice?,
        private val manager: BleIOManager,
        private val runnable: Runnable,
        private val queue: BleIoQueue,
        private val keyCode: Int
    ) : BleCallbacks.PacketCallback {
        override fun onPacket(
            characteristic: BluetoothGattCharacteristic?,
            packet: BlePacket
        ) {
            val info = product!!.getFamilyInfo()!!
            if (info.getFamilyValue().toInt() == 0x01) {
                manager.writeKey(runnable, queue, product, keyCode, packet)
            }
        }

        /**
         * Only logs; the pending retry Runnable sends the next attempt.
         */
        override fun onTimeout() {
            AppLogger.instance.warn(
                ("Legacy Pairing on time out :  " + manager.pairingAttempts)
            )
        }
    }

    /**
     * Decides from byte 3 of a pairing reply, so the packet must hold at least four bytes. The
     * retry Runnable is cancelled first, so the branch below replaces the timed retry.
     */
    private fun writeKey(
        runnable: Runnable,
        queue: BleIoQueue,
        product: ValveDevice?,
        keyCode: Int,
        packet: BlePacket
    ) {
        AppLogger.instance.warn("Write key >>>> " + packet.bytes)
        val bytes = packet.bytes!!
        val len = bytes.size
        // Hex dump for the log only; for example, a byte of -1 prints as FF.
        for (i in 0..<len) {
            val b = bytes[i]
            val string = String.format("%02x", b)
            AppLogger.instance.verbose("bytes[$i] : $b = " + string.uppercase(Locale.getDefault()))
        }


        val b = packet.bytes!![3]
        var highBitClear = false
        if (!ByteUtils.isHighBitSet(b)) {
            highBitClear = true
        }

        cancelPending(runnable)

        // When the high bit is set, queued operations are cleared before any follow-up is
        // enqueued.
        if (!highBitClear) {
            closeQueue(queue)
        }

        if (highBitClear) {
            // The low four bits give the slot: a byte of 0x05 gives slot 5 and 0x1A gives slot 10.
            // Nothing is stored if the product already has a key or a slot.
            val slotNumber = b.toInt() and 0xf
            if (product!!.getKeyCode() == 0 && product.getSlotNumber() == 0) {
                insertAndQueueProduct(
                    product.fullName,
                    product.getHostAddress(),
                    slotNumber,
                    keyCode,
                    product.serviceUuids
                )
                disconnect(queue)
            }

        } else {
            // Restarts the full cycle: attempts go back to 0 and the same Runnable runs again in
            // 2000 ms.
            if (ByteUtils.isBit5Set(b)) {
                pairingAttempts = 0
                pairingHandler.postDelayed(runnable, 2000)
            } else {
                // Stops pairing and moves to the busy state through handleConnectState(1), leaving
                // the link open.
                if (ByteUtils.isBit6Set(b)) {
                    cancelPending(pendingRunnable)
                    handleConnectState(queue, 1)
                } else {
                    // Otherwise prime data is read, and its reply comes back here with the same
                    // Runnable and key code, so this decision repeats until another branch is
                    // taken.
                    BleIoQueueFactory.enqueueUnitPrimeDataRead(
                        product, queue,
                        object : BleCallbacks.PacketCallback {
                            override fun onPacket(
                                characteristic: BluetoothGattCharacteristic?,
                                packet: BlePacket
                            ) {
                                writeKey(
                                    runnable,
                                    queue,
                                    product,
                                    keyCode,
                                    packet
                                )
                            }

                            // A timed-out read ends the loop; the retry Runnable was already
                            // cancelled, so no further pairing attempt follows.
                            override fun onTimeout() {

                            }
                        }
                    )
                }
            }
        }
    }
}
