package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics2.DbPreferenceStore
import app.analytics2.FileStorage
import app.base.SessionManager
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.ble.gcs.ByteUtils
import app.ble.gcs.GcsCommands
import demo.DemoSettingDao
import app.db.PairedProductDao
import app.db.UsageDao
import app.errors.DeviceInfo
import app.logging.AppLogger
import app.model3.OutletTile
import app.model3.StatusSummary
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ValveDevice
import app.time.TimeFormatter
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dordalor.miraapp.utils.ApplicationController
import java.io.File
import uk.co.mirashowers.R

/**
 *  The MainViewModel reads the outlet presets of a product
 *  (from the device over BLE or from the local database),
 *  resets the usage sync and tracks the selected bottom
 *  navigation tab.
 */
class MainViewModel(product: ValveDevice) : ViewModel(), BottomNavigationView.OnNavigationItemSelectedListener {

    private lateinit var bleConnectionManager: BleIOManager
    private lateinit var bleIOQueue: BleIoQueue
    private var retryCount = 0

    val loading = ObservableField<Boolean>(true)
    val featureEnabled = ObservableField<Boolean>(false)

    /** The bottom navigation binding shows the logo while featureEnabled holds and the tabs while loading does. */
    val onVisibility get() = featureEnabled
    val onNavigation get() = loading
    val selectedTab = MutableLiveData<Int>()
    var product = ValveDevice()
        private set
    val syncing = MutableLiveData<Boolean>(false)

    val loadState = MutableLiveData<Int>()
    private val showPresets = MutableLiveData(false)
    private val showUsage = MutableLiveData(false)

    val presetsLiveData =  MutableLiveData<ArrayList<OutletTile>>()
    val loaded = MutableLiveData<Boolean>(false)

    private val oneDayMillis = 86_400_000
    val presets = ArrayList<OutletTile>()

    init {
        this.product = product

        // The flag must equal "TRUE" exactly, in upper case; any other value, including "true",
        // leaves the feature disabled.
        if(OutletCommands.getDemonstrationMode() == "TRUE") {
            featureEnabled.set(true)
        } else {
            featureEnabled.set(false)
        }
    }

    /**
     * Scans the cached directory for the presence
     * of a saved preset image. Otherwise, returns
     * an empty String.
     *
     * @param preset Device Product DeviceInfo
     * @return filename Of the preset
     */
    private fun findPresetImage(preset:  DeviceInfo): String {

        AppLogger.verbose("preset-" + preset.deviceName )

        // Names follow "preset_<hostAddress>_<classCode>.jpg", so each product and preset class
        // has at most one cached image.
        val filename = "preset"+"_"+product.hostAddress+"_"+preset.classCode+ ".jpg"
        val subDir = FileStorage.getProductImageDir(product)

        // Only the bare filename is returned, so callers must resolve it against the same product
        // image directory.
        val picExists = File(subDir, filename).exists()
        if(picExists) {
            return filename
        }

        return ""
    }

    /**
     * Prepares the UsageDao to Sync all 32 days
     */
    private fun resetUsageSync() {

        // Reset the last usage sync date so that all 32 days are loaded again
        DbPreferenceStore.putString(
            ApplicationController.getContext(),
            "USAGE_LAST_SYNC_DATE_" + product.hostAddress, "0"
        )
        // Day 0 is today and day 31 is 31 days back, which makes 32 placeholder rows.
        for (i in 0..31) {
            requestUsageForDay(i)
        }

    }


    /**
     * Prepares the UsageDao by seeding the DB
     * with a placeholder StatusSummary value
     * for the given day
     */
    private fun requestUsageForDay(day: Int) {
        val history = UsageDao(ApplicationController.getContext())
        val statusSummary = StatusSummary()
        statusSummary.name = product.hostAddress
        statusSummary.description =
            TimeFormatter.formatDate(System.currentTimeMillis() - oneDayMillis.toLong() * day)
        // The stored index is 1-based, so day 0 is saved as "1" and day 31 as "32".
        statusSummary.address = Integer.toString(day + 1)
        statusSummary.doneCount = 0
        history.saveUsage(statusSummary)
    }


    /**
     * Prepares a DeviceInfo preset object to
     * be rendered as an OutletTile for
     * the Settings Tab Outlet Preset list.
     *
     * @param presetGCSModel DeviceInfo to convert
     */
    fun addPreset(presetGCSModel: DeviceInfo) {

        AppLogger.warn("inside add preset" + presetGCSModel.classCode)

        val id = presetGCSModel.classCode
        val variantId = product.outletIndex
        val imagePath = findPresetImage(presetGCSModel)

        val outletTile = OutletTile()
        outletTile.id = id
        outletTile.subtitle = imagePath
        outletTile.title=presetGCSModel.deviceName
        outletTile.width = presetGCSModel.powerLevel
        outletTile.height= presetGCSModel.firmwareVersion
        outletTile.offsetY = presetGCSModel.serialNumber
        outletTile.offsetX =presetGCSModel.capacity
        outletTile.isVisible=presetGCSModel.running
        outletTile.isExpanded= presetGCSModel.locked
        outletTile.isLocked = presetGCSModel.charging
        outletTile.variant=variantId
        outletTile.product=product
        outletTile.isPinned =true

        // Only a preset with classCode 1 starts checked; every other class starts unchecked.
        if(presetGCSModel.classCode==1){
            outletTile.isChecked=true
        }
        else{
            outletTile.isChecked=false
        }
        presets.add(outletTile)

    }

    /**
     * Writes the sync key to the product over BLE.
     * On success the usage data is reset and the
     * product is disconnected.
     */
    fun startBleSync() {

        bleConnectionManager = BleIOManager.getInstance(ApplicationController.getContext())!!
        bleIOQueue = bleConnectionManager.getQueue(product.hostAddress)!!

        BleCommands.queueWriteKey(
            product,
            bleIOQueue,
            object : BleCallbacks.PacketCallback {
                override fun onTimeout() {
                    // retryCount goes 0, 1, 2, so a timed-out write is retried at most twice,
                    // three attempts in all. The count is reset once a packet arrives or the retries run out.
                    if (retryCount <= 1) {
                        retryCount++
                        startBleSync()
                    } else {
                        retryCount = 0
                    }
                }

                override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    retryCount = 0
                    // Error and timeout packets leave the usage, the name and the preset files
                    // untouched.
                    if (!packet.isError() && !packet.isTimeout()) {

                        // Reset the usage data and disconnect once the key has been written
                        resetUsageSync()
                        bleConnectionManager.setStatus(3)
                        bleConnectionManager.disconnect(bleIOQueue)


                        var pairedProductDao =
                            PairedProductDao(ApplicationController.getContext())
                        pairedProductDao.updateValveName(product.hostAddress!!, "")
                        SessionManager.deletePresetFiles()

                        syncing.postValue(true)
                    }
                }
            },
            2, product.slotNumber, product.keyCode
        )

    }


    /**
     * Attempts to read the saved GCS preset value
     * for this product on the specified slot
     *
     * @param slot Specific Slot to query for preset data
     */
    fun readPresetSlot(slot: Int) {

        bleConnectionManager = BleIOManager.getInstance(ApplicationController.getContext())!!
        bleIOQueue = bleConnectionManager.getQueue(product.hostAddress)!!


        // loadState is set to 0 only when it is unset or 1; any other value is left as it is.
        if (loadState.value != null) {
            if (loadState.value == 1) {

                loadState.value = 0
                presets.clear()

            }
        } else {
            loadState.value = 0
            presets.clear()

        }

        // The slots are read one at a time, because each read queues the next only after a packet
        // or timeout arrives.
        GcsCommands.queueReadGcsPreset(product, bleIOQueue,  slot, object : BleCallbacks.PacketCallback {
            override fun onTimeout() {
                // A timed-out slot still advances, so one silent slot does not stall the remaining
                // reads.
                advanceSync(slot)
            }

            override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                if (!packet.isError() && !packet.isTimeout()) {

                    // Populate the model with the BLE packet response data
                    val gcsModel = DeviceInfo(packet.getData()!!)

                    // A slot whose firmwareVersion and serialNumber are both 0 counts as empty and
                    // adds no tile.
                    if (gcsModel.firmwareVersion != 0 || gcsModel.serialNumber != 0) {

                        addPreset(gcsModel)


                    }

                }

                // This runs for error packets as well, so the scan always reaches the last slot.
                advanceSync(slot)
            }

        })

    }

    /**
     * Loads the presets of this product from the
     * local demo settings database, importing the
     * settings first when none are stored.
     */
    fun loadPresetsFromDb(){

        presets.clear()

        if (loadState.value != null) {
            if (loadState.value == 1) {
                loadState.value = 0

            }
        } else {
            loadState.value = 0
        }

            var demoSetting = DemoSettingDao(ApplicationController.getContext())

            // Settings are imported when the table returns null or an empty list, and never over
            // existing rows.
            if(demoSetting.getAllSettings() != null) {
                if(demoSetting.getAllSettings()!!.size == 0) {
                    demoSetting.importSettings()
                }
            } else {
                demoSetting.importSettings()

            }


            // Slots 1 to 10 match the range that advanceSync walks for BLE reads.
            for (i in 1..PresetGridViewModel.PRESET_SLOTS) {

                var settings = demoSetting.findSetting(product.hostAddress, i.toString(), PresetGridViewModel.DEMO_PRESET_FEATURE)

                if (settings != null) {

                    var responseBytes = ByteUtils.parseResponseBytes(settings.response)
                    var gcsModel = DeviceInfo(responseBytes)

                    if (gcsModel.firmwareVersion != 0 || gcsModel.serialNumber != 0) {

                        addPreset(gcsModel)

                    }

                }

                // Publishing happens after slot 10 even when no preset was found, so observers
                // always see loading finish.
                if(i == 10) {


                    presetsLiveData.value = presets
                    loaded.value = true
                    loadState.value = 1

                }


            }

    }


    /**
     * Attempts to read the next preset slot.
     * Once the last of the 10 slots is reached,
     * the preset list is published and loading
     * completes.
     *
     * @param currentSlot Current outlet preset slot
     */
    private fun advanceSync(currentSlot: Int) {
        // Starting at slot 1 reads slots 1 to 10, with 300 ms between reads. The next read is
        // posted on the main looper.
        if (currentSlot < PresetGridViewModel.PRESET_SLOTS) {
            Handler(Looper.getMainLooper()).postDelayed({ readPresetSlot(currentSlot + 1) },
                300)
        } else {


            presetsLiveData.postValue(presets)
            loaded.postValue(true)
            loadState.postValue(1)

        }
    }



    /**
     * The tab ids run from 1 to 4. Returning false for an unknown item tells BottomNavigationView
     * not to show it as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.action_outlet -> {
                Log.d("NavigationItemSelected", "action_outlet")
                selectedTab.value = 1
                return true
            }
            R.id.action_presets -> {
                Log.d("NavigationItemSelected", "action_presets")
                selectedTab.value = 2
                return true
            }
            R.id.action_usage -> {
                Log.d("NavigationItemSelected", "action_usage")
                selectedTab.value = 3
                return true
            }
            R.id.action_settings -> {
                Log.d("NavigationItemSelected", "action_settings")
                selectedTab.value = 4
                return true
            }

        else -> return false
        }

    }



}
