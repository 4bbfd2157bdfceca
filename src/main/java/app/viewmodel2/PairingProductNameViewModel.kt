/*
 * Runs the screen that renames a paired valve product. It loads the stored product and shows its
 * current name, taken from the owner's Wi-Fi logical name or read over Bluetooth. It then checks
 * an edited name and writes it back. Saving goes one of three ways: a Bluetooth write through
 * `updateProduct`; a local-only update when the demonstration flag is "TRUE"; or, for owned Wi-Fi
 * products, a backend update whose success handler stores the name and then also writes it over
 * Bluetooth. LiveData flags report each outcome, and `progressState` is 0 while work runs and 1
 * when idle. `initialize` must supply the Bluetooth manager before any read or write, and
 * `loadUserInfo` must run before anything that reads `profileModel`.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Looper
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.UserProfile
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.base.BaseActivity
import app.ble.BleCallbacks
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.ble.BlePacket
import app.ble.gcs.ByteUtils
import demo.PairedProductCloudSource
import app.db.FavouriteProductDao
import app.db.PairedProductDao
import app.logging.AppLogger
import app.model.ApiResponse
import app.model2.DeviceRegistration
import app.model2.HomeInfo
import app.network.ErrorHandlingObserver
import app.network.proxy.ApiProxy
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ProductIconMapper
import app.product.ValveDevice
import app.scheduler.IoScheduler
import app.scheduler.MainScheduler
import app.network.NetworkUtils
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.helpers.WifiProvisioningApiCall
import uk.co.mirashowers.R
import io.reactivex.disposables.CompositeDisposable

/**
 * `product` starts as the caller's instance but is replaced by fresh DAO reads before most steps.
 * `isFromSettings` decides which failure flag fires and whether validation stops at a flag instead
 * of writing.
 */
class PairingProductNameViewModel(var product: ValveDevice,isFromSettings : Boolean) : ViewModel() {

    /**
     * Set true after a successful Bluetooth write or a local-only save.
     */
    val saveSucceeded = MutableLiveData(false)
    val updateSucceeded = MutableLiveData(false)
    val dialogVisible = MutableLiveData(false)
    val duplicateFound = MutableLiveData(false)
    /**
     * Raised when a write keeps failing outside settings. `onTimeoutFlag` covers repeated timeouts
     * outside settings, and `fallbackFailure` and `secondaryDismissed` are the matching flags
     * inside settings.
     */
    val timeoutFailure = MutableLiveData(false)
    val onTimeoutFlag = MutableLiveData(false)
    /**
     * 0 means an operation is running and 1 means idle; it stays null until the first operation.
     */
    val progressState = MutableLiveData<Int>()
    /**
     * Last known stored name; `onNameTextChanged` compares edits against it.
     */
    val bathroomNameSaved = MutableLiveData<String>()
    val fallbackFailure = MutableLiveData(false)
    val secondaryDismissed = MutableLiveData(false)
    /**
     * Raised when `submitProductName` finds no connectivity; nothing is sent then.
     */
    val networkFailure = MutableLiveData(false)

    /**
     * Delay, in milliseconds, before writing to products whose family value is 1.
     */
    private val delayMillis: Long = 5000
    private val disposables = CompositeDisposable()
    val titleRes = ObservableField<Int>()
    val nameInvalid = ObservableBoolean(false)
    val errorVisible = ObservableBoolean(false)
    /**
     * Shared by the error and timeout retry paths of `updateProduct`.
     */
    private var retryCount = 0
    val nameError = ObservableField(ApplicationController.context!!.getString(R.string.invalid_bathroom_name))
    private var attemptCount = 0
    val fromSettings =  ObservableBoolean(false)


    lateinit var profileModel: UserProfile
    val bathroomName = ObservableField<String>()
    private lateinit var bleConnectionManager: BleIOManager
    private lateinit var productDao: PairedProductDao
    private var bleDevice: BleIoQueue? = null
    /**
     * Lets `readBathroomName` retry once after a timeout.
     */
    private var writeRetryCount = 0
    /**
     * Holds "TRUE" or "FALSE". "TRUE" makes the model use `PairedProductCloudSource` in place of
     * the DAO and skip Bluetooth.
     */
    private var localOnlyFlag = "FALSE"
    /**
     * True when the shown name comes from the owner's Wi-Fi logical name rather than the valve.
     */
    val syncPending = ObservableBoolean(false)

    init {
        fromSettings.set(isFromSettings)
        saveSucceeded.value=false
        product.typeValue?.let { loadTitleResource(it.uiTypeId) }
        // Must be set before `loadInitialProduct`, which branches on it.
        localOnlyFlag = OutletCommands.getDemonstrationMode()!!
        loadInitialProduct()
    }

    /**
     * In normal mode it reloads the product by address. For owned Wi-Fi products it shows the
     * logical name and returns early; otherwise it falls back to the stored valve name. In
     * demonstration mode it reads the product from the cloud source.
     */
    private fun loadInitialProduct() {
        if (localOnlyFlag == "FALSE") {
            productDao = PairedProductDao(ApplicationController.context)
            product = productDao.getProductByAddress(product.hostAddress)!!
            if (product.info!!.isOwner && product.info!!.isWiFiAvailable) {
                bathroomNameSaved.value = product.info!!.logicalName!!
                bathroomName.set(product.info!!.logicalName!!)
                syncPending.set(true)
                return
            }
            // With no stored name the field stays unset here; `initialize` can fill it from the
            // valve.
            if (product.valveName == null) {
                return
            }
            bathroomNameSaved.value = product.valveName
        } else {
            product  = PairedProductCloudSource(ApplicationController.context).findByAddress(product.hostAddress.toString())!!
        }
        bathroomName.set(product.valveName)
        syncPending.set(false)
    }

    /**
     * The serial number is the second dash-separated part of the device id, so "A-123-X" gives
     * "123". An id without a dash makes `serialParts[1]` throw.
     */
    private fun buildProductRequest(deviceId: String, serialParts: Array<String>, name: String): DeviceRegistration {
        val valveDevice = PairedProductDao(ApplicationController.context)
            .getProductByAddress(product.hostAddress)!!
        val request = DeviceRegistration()
        request.logicalName = name
        request.deviceId = deviceId
        request.sku = "ACT"
        request.serialNumber = serialParts[1]
        request.shareUsage = valveDevice.getInfo()!!.isUsageShared
        request.keepDeviceData = true
        request.provisioned = true
        request.active = true
        request.operation = "Update"
        return request
    }

    /**
     * Only called for owned Wi-Fi products that have a device id, and `profileModel` must already
     * be loaded.
     */
    private fun submitProductName(name: String, deviceId: String) {
        if (NetworkUtils.isOnline(ApplicationController.instance!!)) {
            val serialParts: Array<String> = deviceId.split("-").toTypedArray()
            val rawToken: String = DbPreferenceStore.getAuthToken(ApplicationController.context!!)
            val request: DeviceRegistration = buildProductRequest(deviceId, serialParts, name)
            val iApi: WifiProvisioningApiCall = ApiProxy.createClient(
                BaseActivity(),
                "backend.example",
                "sha256/JAQlF1qoBi24RlLb0IFSo2IIcKJv4HYPZyAVhFUH7p4="
            ).build().create(
                WifiProvisioningApiCall::class.java
            )
            // Progress shows busy on subscribe and idle on terminate, on the main thread. Keeping
            // the subscription in `disposables` lets `onCleared` cancel it.
            disposables.add(
                iApi.addProductNameApi(AuthHeaders.bearer(rawToken), profileModel.id!!, request)
                    .subscribeOn(IoScheduler.io())
                    .observeOn(MainScheduler.mainThread())
                    .doOnSubscribe { progressState.value = 0 }
                    .doOnTerminate { progressState.value = 1 }
                    .subscribeWith(ProductUpdateObserver(deviceId, this, name))
            )
        } else {
            networkFailure.value = true
            return
        }
    }

    /**
     * Acts only if the returned device list contains this device id. A null list or no match ends
     * silently, with no flag set.
     */
    private inner class ProductUpdateObserver(
        private val deviceId: String,
        private val viewModel: PairingProductNameViewModel,
        private val logicalName: String
    ) : ErrorHandlingObserver<HomeInfo>() {
        /**
         * On a match it first stores the name through the DAO and then writes it to the valve.
         * `updateProduct` relies on `productDao`, which `saveBathroomName` assigns.
         */
        override fun handleResponse(responseModel: HomeInfo) {
            for (device in responseModel.devices ?: return) {
                if (device.deviceId == deviceId) {
                    AppLogger.warn("********* device data " + device.deviceId)
                    viewModel.saveBathroomName(logicalName, deviceId)
                    viewModel.updateProduct()
                    break
                }
            }
        }

        /**
         * Shows the server's message in the same error field the name checks use.
         */
        override fun showError(error: ApiResponse) {
            viewModel.nameError.set(error.message)
            viewModel.errorVisible.set(true)
            AppLogger.warn("********* error data " + error.message)
        }
    }

    /**
     * Returns the string "TRUE" or "FALSE". It compares trimmed names without regard to case
     * across the tenant's products and skips this product by host address. For example, "Main
     * Bath" against "main bath " on another address gives "TRUE".
     */
    private fun findDuplicateName(name: String): String {
        var isDuplicate = "FALSE"
        val valveDevice = PairedProductDao(ApplicationController.context).getProductsByTenant(profileModel.id!!)
        for (item in valveDevice) {
            val existingTitle = item.valveName.toString().trim()
            if (name.trim().equals(existingTitle, ignoreCase = true) && item.hostAddress != product.hostAddress) {
                isDuplicate = "TRUE"
            }
        }
        return isDuplicate
    }

    /**
     * Reads the name stored on the valve through its Bluetooth queue. If no queue exists, the read
     * is skipped and progress is left as set.
     */
    private fun readBathroomName() {
        AppLogger.verbose("readBathroomName")
        val dao = PairedProductDao(ApplicationController.context)
        product = dao.getProductByAddress(product.hostAddress)!!
        bleDevice = bleConnectionManager.getQueue(product.hostAddress)
        // Switches to busy only when idle, so an operation already running keeps its state.
        if (progressState.value == null || progressState.value == 1) {
            progressState.value = 0
        }
        if (bleDevice != null) {
            val freshProduct = dao.getProductByAddress(product.hostAddress)!!
            BleCommands.readName(freshProduct, bleDevice!!, object : BleCallbacks.PacketCallback {
                override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    if (!packet.isError && !packet.isTimeout) {
                        AppLogger.verbose("!packet.error()")
                        // The name field starts at payload byte 3 for family 1 and at byte 5
                        // otherwise, and is 16 bytes long. Family 1 therefore copies bytes 3 to
                        // 18; a shorter payload throws.
                        val nameOffset = if (product.familyInfo != null && product.familyInfo!!.familyValue == 1) 3 else 5
                        val nameBytes = packet.payload!!.copyOfRange(nameOffset, nameOffset + 16)
                        // Trimming drops every char up to the space, which removes padding and
                        // control bytes at both ends.
                        product.hostAddress?.let { dao.updateValveName(it, ByteUtils.bytesToString(nameBytes).trim { it <= ' ' }) }
                        product = dao.getProductByAddress(product.hostAddress)!!
                        bathroomNameSaved.postValue(ByteUtils.bytesToString(nameBytes).trim { it <= ' ' })
                        bathroomName.set(ByteUtils.bytesToString(nameBytes).trim { it <= ' ' })
                        AppLogger.verbose("bathroomName: " + bathroomName.get())
                        nameInvalid.set(false)
                    }
                    // Runs for error packets too, so the spinner always stops after a reply.
                    progressState.postValue(1)
                }

                // The first timeout retries once; a second one reloads the product and clears
                // progress.
                override fun onTimeout() {
                    if (writeRetryCount < 1) {
                        writeRetryCount++
                        readBathroomName()
                    } else {
                        product = dao.getProductByAddress(product.hostAddress)!!
                        progressState.postValue(1)
                    }
                }
            }, product.slotNumber, product.keyCode)
        }
    }

    private fun loadTitleResource(i: Int) {
        titleRes.set(ProductIconMapper().productNameIcon(i, product))
    }

    /**
     * Marks the device info with the two true flags and the new name and id. It also reassigns
     * `productDao` for the write that follows.
     */
    private fun saveBathroomName(name: String?, deviceId: String?) {
        productDao = PairedProductDao(ApplicationController.context)
        productDao.updateDeviceInfo(true, true, product.getHostAddress()!!, name!!, deviceId!!)
    }

    /**
     * Needs `bleConnectionManager` from `initialize` and an assigned `productDao`. Its retries
     * call it again recursively, and `attemptCount` rises on each call.
     */
    private fun updateProduct() {
        attemptCount++
        product = productDao.getProductByAddress(product.hostAddress)!!
        bleDevice = bleConnectionManager.getQueue(product.hostAddress)
        if (bleDevice != null) {
            if (progressState.value == null || progressState.value == 1) {
                progressState.value = 0
            }
            BleCommands.writeName(product, bleDevice!!, object : BleCallbacks.PacketCallback {
                override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    if (!packet.isError && !packet.isTimeout) {
                        product.hostAddress?.let { productDao.updateValveName(it, bathroomName.get()) }
                        product = productDao.getProductByAddress(product.hostAddress)!!
                        // This local DAO hides the field of the same name inside this block and
                        // renames the favourites entry.
                        val productDao = FavouriteProductDao(ApplicationController.context)
                        product.hostAddress?.let { productDao.renameProduct(bathroomName.get().toString(), it) }

                        saveSucceeded.postValue(true)
                        updateSucceeded.postValue(true)
                    } else if (retryCount < 1) {
                        retryCount++
                        updateProduct()
                        return
                    } else if (fromSettings.get()) {
                        fallbackFailure.value=true
                    } else {
                        timeoutFailure.value=true
                    }
                    progressState.postValue(1)
                }

                override fun onTimeout() {
                    AppLogger.verbose("196 Re: " + "onTimeOut")
                    // The `<= 1` test allows two timeout retries from a fresh count. Because the
                    // counter is shared with the error path, an earlier error retry leaves only
                    // one.
                    if (retryCount <= 1) {
                        retryCount++
                        updateProduct()
                    } else {
                        if (fromSettings.get()) {
                            secondaryDismissed.value  =true
                        } else {
                            onTimeoutFlag.postValue(true)
                        }
                        progressState.postValue(1)
                    }
                }
            }, bathroomName.get()!!.trim { it <= ' ' }, product.slotNumber, product.keyCode)
        } else {
            // With no Bluetooth queue it only clears progress and raises no failure flag.
            progressState.value = 1
        }
    }

    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    fun showDialog() {
        dialogVisible.value = true
    }

    fun loadUserInfo() {
        // The profile is stored as JSON under "user_info" and replaced on every call.
        val profileJson = DbPreferenceStore.getString(ApplicationController.context!!, "user_info", "")
        profileModel =   Gson().fromJson(profileJson, UserProfile::class.java)
    }

    /**
     * Steps run in order: load the profile, check the name's format, check for duplicates, then
     * choose a save path. A failed check shows its message and stops.
     */
    fun validateAndSave() {
        loadUserInfo()
        attemptCount = 0
        if (isValidName(bathroomName.get()!!)) {
            if (findDuplicateName(bathroomName.get().toString()) == "TRUE") {
                val errorMsg = ApplicationController.context!!.getString(R.string.device_name) + " " +
                        bathroomName.get() +" "+ ApplicationController.context!!.getString(R.string.already_exists)
                nameError.set(errorMsg)
                errorVisible.set( true)
                return
            }
            if (fromSettings.get()) {
                // Inside settings a valid name only raises this flag, and nothing is written here.
                duplicateFound.value = true
            } else if (product.familyInfo!!.familyValue == 1) {
                if ( progressState.value == null || progressState.value == 1) {
                    progressState.value = 0
                }
                // Family 1 products wait `delayMillis` (5 s) on the main looper before the write,
                // with progress shown busy meanwhile.
                android.os.Handler(Looper.getMainLooper()).postDelayed(
                    {
                        updateProduct()
                    },
                    delayMillis
                )
            } else {
                updateProduct()
            }
        } else {
            nameError.set(ApplicationController.context!!.getString(R.string.invalid_bathroom_name))
            errorVisible.set(true)
        }
    }

    /**
     * Routes the save: demonstration mode updates the cloud source directly; family 1 waits and
     * then writes over Bluetooth; owned Wi-Fi products with a device id go through the backend;
     * all others write over Bluetooth only.
     */
    fun saveProduct() {
        if (localOnlyFlag == "TRUE") {
            PairedProductCloudSource(ApplicationController.context).updateValveName(
                product.hostAddress.toString(),
                bathroomName.get()!!.trim { it <= ' ' })
            saveSucceeded.value = true
        } else if (product.familyInfo!!.familyValue == 1) {
            if (progressState.value == null || progressState.value == 1) {
                progressState.value = 0
            }
            android.os.Handler(Looper.getMainLooper()).postDelayed({ updateProduct() }, delayMillis)
        } else {
            productDao = PairedProductDao(ApplicationController.context)
            product = productDao.getProductByAddress(product.hostAddress)!!

            val ownerFlag = product.info!!.isOwner
            // Because a null device id's `toString()` is "null", this excludes products without an
            // id.
            val wifiFlag = product.info!!.isWiFiAvailable && (product.info!!.deviceId.toString() != "null")

            if (ownerFlag && wifiFlag) {
                submitProductName(bathroomName.get()!!, product.info!!.deviceId.toString())
            } else {
                updateProduct()
            }
        }
    }

    /**
     * Trims and stores the text on every change. `nameInvalid` becomes true only for a non-empty
     * name that differs from the saved one, so with "Main" saved, typing "Main " gives false and
     * "Guest" gives true.
     */
    fun onNameTextChanged(
        s: CharSequence, start: Int, before: Int,
        count: Int
    ) {
        errorVisible.set(false)
        bathroomName.set(s.toString().trim())
        if (bathroomName.get()?.isEmpty() == true || bathroomName.get()==bathroomNameSaved.value) {
            nameInvalid.set( false)
        } else {
            nameInvalid.set(true)
        }
    }

    /**
     * Must run before any read or write, since it assigns the Bluetooth manager. In normal mode a
     * non-empty owned Wi-Fi logical name is used; otherwise the name is read from the valve.
     */
    fun initialize(bleConnectionManager: BleIOManager?) {
        this.bleConnectionManager = bleConnectionManager!!
        if (localOnlyFlag == "TRUE") {
            bathroomName.set(product.valveName)
            AppLogger.verbose("bathroomName: " + bathroomName.get())
            nameInvalid.set( false)
        } else {
            if (product.info!!.logicalName!!.isNotEmpty() && product.info!!.isOwner && product.info!!.isWiFiAvailable) {
                bathroomNameSaved.value =product.info!!.logicalName!!
            } else {
                readBathroomName()
            }
        }
    }

    companion object {
        /** Whether the naming screens take [text] as a product's name (the Wi-Fi naming step checks it too). */
        fun isValidName(text: String): Boolean {
            // The split happens before trimming, so leading or doubled spaces add empty parts. "
            // Main Bath" splits into three parts and fails, while "Main Bath" gives two and
            // passes.
            val nameParts = text.split(" ")
            var hasReservedName = false
            // Reserved names come from `R.array.raw_keys` and are compared against the trimmed
            // text, without regard to case.
            val rawKeys = ApplicationController.context!!.resources.getStringArray(R.array.raw_keys)
            for (raw in rawKeys) {
                if (raw.equals(text.trim(), ignoreCase = true)) {
                    hasReservedName = true
                    break
                }
            }
            val name = text.trim()
            // Only ASCII letters and spaces match, so digits, accents and hyphens are rejected.
            val validPattern = "^[ A-Za-z]*$"
            return name.isNotEmpty() && name.matches(validPattern.toRegex()) && !hasReservedName && nameParts.size <= 2
        }
    }
}
