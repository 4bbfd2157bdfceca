/*
 * Drives a form for creating, editing and deleting a preset on a ValveDevice, and in demo mode
 * stores the same changes as text packets instead. The second init block picks one of three setup
 * paths from the product's family and UI type, and the Mode NG path first reads the device's GCS
 * UI configuration over BLE. Form values sit in data-binding observables and are mirrored under
 * PRESET_* keys in DbPreferenceStore, which several methods read back. Device writes go through a
 * BleIoQueue, several of whose callbacks retry on timeout before reporting through LiveData
 * events, while getPendingFlag is 0 during an operation and 1 afterwards.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.account.UserProfile
import app.adapters.OutletGridAdapter
import app.analytics2.DbPreferenceStore
import app.analytics2.FileStorage
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.ble.gcs.BleIoQueueFactory
import app.ble.gcs.ByteUtils
import app.ble.gcs.GcsCommands
import app.callbacks.NotifyListener
import app.db.PairedProductDao
import demo.DemoSettingDao
import app.errors.SensorPacket
import app.logging.AppLogger
import app.model3.OutletItem
import app.model3.OutletTile
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.OutletSetting
import app.product.PresetDefaults
import app.product.ValveDevice
import app.time.TimeFormatter
import app.validation.InputValidator
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R
import java.io.File
import java.util.Locale
import java.util.Objects
import kotlin.experimental.or

/**
 * Registered with the OutletGridAdapter as its NotifyListener, so tile taps arrive in onNotify.
 * The product argument is used only while initialising; later code reaches the device through
 * presetModel.product.
 */
class PresetFormViewModel(
    product: ValveDevice,
    presetModel: OutletTile,
    uiPort: Int,
    private val resources: Resources
) : ViewModel(), NotifyListener {

    /**
     * Working copy of the UI port passed to the GCS read and the Mode NG write. Each retry in
     * readPresetFromDevice and writeModeNgPreset flips it between 1 and 2 before resending, so a
     * start of 1 goes 1, 2, 1 over two retries, and later calls keep the last port tried.
     */
    private var uiPort: Int = uiPort

    // Loading and text fields
    private val loading = ObservableBoolean(false)
    /**
     * Header text: loadPresetValues and setPresetGcsValues build it from the preset title, while
     * activateSetup, initLegacyMode and setModeNgPreset set a create title for pinned presets.
     */
    private val titleText = ObservableField<String>("")
    /**
     * Label of the duration or volume row; savePreset compares it with the duration string to
     * choose between encoding a duration and a volume.
     */
    private val waterUsageDuration = ObservableField<String>("")
    private val temperature = ObservableField<String>("")
    private val duration = ObservableField<String>("")
    private val flow = ObservableField<String>("")
    private val volume = ObservableField<String>("")
    private val presetName = ObservableField<String>("")
    /**
     * editable and createMode are set by each setup path; createMode also turns true when the GCS
     * config's fanSpeed equals the preset id, and savePreset and writePresetToDevice chain a
     * second write while it is true.
     */
    private val editable = ObservableBoolean(false)
    private val createMode = ObservableBoolean(false)
    private val setupVisible = ObservableBoolean(false)
    private val legacyVisible = ObservableBoolean(true)
    private val remoteVisible = ObservableBoolean(false)
    private val volumeSelected = ObservableBoolean(false)
    /**
     * Error flag for the name field, shown with nameErrorText; onNameChanged clears it first and
     * the validators raise it again.
     */
    private val nameTooShort = ObservableBoolean(false)
    /**
     * Gates onSaveClicked, which does nothing while it is false. checkPresetName,
     * validateNameForSave, onNotify and onDefaultToggleClicked can set it true;
     * validateBathroomName, validateNameForSave, setPresetGcsValues and onNotify can set it false.
     */
    private val nameUnchanged = ObservableBoolean(false)
    private val nameErrorText = ObservableField<String>("")
    /**
     * True means the name was rejected: refreshErrorFlags sets it false only for a name that
     * matches namePattern, has no nameTooShort error and is not taken, and refreshPresetState
     * finishes only while it is false.
     */
    private val nameValid = ObservableBoolean(false)
    private val outletError = ObservableBoolean(false)
    private val temperatureError = ObservableBoolean(false)
    private val flowError = ObservableBoolean(false)
    private val durationError = ObservableBoolean(false)
    private val volumeError = ObservableBoolean(false)
    /**
     * Exposed through getReadRetryFlag; savePreset and deletePreset set it false once their
     * timeout retries run out, and deletePreset also after any valid reply.
     */
    private val getReadRetryCount = ObservableField<Boolean>(false)

    // Preset events
    private val durationSelector = ObservableInt(0)
    /**
     * Set false together with presetModel.offsetX = 38 for UI types 73 and 74 and for a type 76
     * remote preset on an outlet stored as "Overhead"; other type 76 remote cases set it true.
     */
    private val getUiPort = ObservableField<Boolean>(true)
    private val getRetryCount = MutableLiveData<Boolean>(false)
    /**
     * Holds an outlet index, not a count: for type 76 onModeNgOutletSelected posts the tapped
     * index here when that outlet's stored type differs from MODE_NG_SELECTED_OUTLET, instead of
     * calling selectOutlet. The initial 2 is only a starting value.
     */
    private val getModeNgRetries = MutableLiveData<Int>(2)
    private val selectedMode = MutableLiveData<String>("")
    private val retryWriteGcsConfig = MutableLiveData<Boolean>(false)
    private val runModeNgPreset = MutableLiveData<Boolean>(false)
    private val durationEvent = MutableLiveData<Boolean>(false)
    private val applyRemotePreset = MutableLiveData<Boolean>(false)
    private val setGcsConfig = MutableLiveData<Boolean>(false)
    private val sentEvent = MutableLiveData<Boolean>(false)
    private val setRetryCount = MutableLiveData<Boolean>(false)
    private val setModeNgRetries = MutableLiveData<Boolean>(false)
    private val resendPreset = MutableLiveData<Boolean>(false)
    private val savedEvent = MutableLiveData<Boolean>(false)
    private val resetEvent = MutableLiveData<Boolean>(false)
    private val changedEvent = MutableLiveData<Boolean>(false)
    private val finishEvent = MutableLiveData<Boolean>(false)
    private val legacyEvent = MutableLiveData<Boolean>(false)
    private val readEvent = MutableLiveData<Boolean>(false)
    private val deletePresetImage = MutableLiveData<Boolean>(false)
    /**
     * Busy marker shared by the device operations: 0 while a request is outstanding, 1 when its
     * callback or a delayed markReady finishes it. It starts with no value, which each operation
     * treats like 1.
     */
    private val getPendingFlag = MutableLiveData<Int>()
    /**
     * Raised by onDefaultToggleClicked for a UI-type product that is not yet in create mode.
     */
    private var canSaveEvent = MutableLiveData<Boolean>(false)
    /**
     * Tiles handed to outletAdapter. buildOutletItems appends to it, so setRemoteModeNgPreset
     * clears it before rebuilding; selectOutlet and selectRemoteOutlet update its tiles in place.
     */
    private var outletItems = ArrayList<OutletItem>()
    /**
     * Other presets of the product, supplied by setPresets; read by the duplicate-name check and
     * by getNextPresetId. Empty until setPresets is called.
     */
    private var presets = ArrayList<OutletTile>()
    /**
     * Letters and spaces only, and the empty string also matches. "Morning Bath" passes; "Bath2"
     * and "Bath-1" do not.
     */
    private val namePattern = "^[ A-Za-z]*$"

    // Selected outlets
    private var outlet1Selected = false
    private var outlet2Selected = false
    private var outlet3Selected = false

    // Retry counters
    private var modeNgRetries = 0
    private var retryCount = 0
    private var readRetryCount = 0

    // Runtime data
    private var gcsConfig: SensorPacket? = null

    // Init
    init {
        // The PRESET_ERROR key cleared here is what showSavedErrors checks, so it raises nothing
        // until refreshErrorFlags has run.
        resetErrorState()
        // Built again on return from a picker, it has no old name yet: the name the form restores counts as typed
        DbPreferenceStore.putString(ApplicationController.getContext(), "PRESET_NAME_OLD", "")
        AppLogger.warn("readGCSUiConfig : init")
    }

    /**
     * Declared after the first init block: Kotlin runs property initialisers and init blocks in
     * declaration order, so the adapter and presetModel are ready only by the second init block,
     * where the setup methods run.
     */
    private val outletAdapter = OutletGridAdapter(this)
    private val presetModel: OutletTile = presetModel
    /**
     * Assigned only when demo mode is off, and every BLE method reads it, so the BLE save, write
     * and delete methods must not run in demo mode; saveDemoPreset and deleteDemoPreset do without
     * it.
     */
    private lateinit var bleIOQueue: BleIoQueue

    init {
        // A pinned preset opens with loading true. Only loadPresetValues and setPresetGcsValues
        // clear it, and while it stays true savePreset and saveDemoPreset write to the slot stored
        // as PRESET_INDEX (default 6) instead of presetModel.id.
        if (presetModel.isPinned) {
            loading.set(true)
        }
        if (OutletCommands.getDemonstrationMode() == "FALSE") {
            val manager = BleIOManager.getInstance(ApplicationController.getContext())
            // The !! throws when the manager or a queue for the product's hostAddress is missing.
            bleIOQueue = manager?.getQueue(product.hostAddress)!!
        }
        // Family 1 goes to the legacy form, a product whose UI type is in its feature's UI type
        // codes goes to Mode NG, and any other product goes to activateSetup.
        if (product.familyInfo?.familyValue == 1) {
            initLegacyMode()
        } else if (product.feature?.getUiTypeCodes()!!.contains(
                product.typeValue!!.uiTypeId
            )) {
            AppLogger.warn("readGCSUiConfig : Mode NG")
            if (OutletCommands.getDemonstrationMode() == "FALSE") {
                // Outside demo mode the config is read first, and both its success and its final
                // failure continue in setRemoteOrModeNgPreset. In demo mode there is no read and
                // gcsConfig stays null.
                readPresetFromDevice(presetModel.product)
            } else if (presetModel.isHighlighted) {
                setRemoteModeNgPreset()
            } else {
                setModeNgPreset()
            }
        } else {
            AppLogger.warn("readGCSUiConfig : Activate")
            activateSetup()
        }
    }

    /**
     * Legacy (family 1) form load. The fields are filled from presetModel and written to
     * PRESET_TEMPERATURE and PRESET_DURATION only when both keys are empty; if either holds a
     * value the temperature and duration fields are left as they are. Example: offsetX 40 becomes
     * "40" followed by the degree string, and height goes through
     * TimeFormatter.formatDurationShort.
     */
    private fun loadPresetValues() {

        loading.set(false)

        val savedTemperature = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_TEMPERATURE",
            ""
        )

        val savedDuration = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_DURATION",
            ""
        )

        val titleLabel = StringBuilder()
            .append(ApplicationController.getContext()?.getString(R.string.edit_your_perfect))
            .append(" '")
            .append(presetModel.title)
            .append("' ")
            .append(ApplicationController.getContext()?.getString(R.string.edit_preset))
            .toString()

        titleText.set(titleLabel)

        loading.set(false)

        if (savedTemperature.isEmpty() && savedDuration.isEmpty()) {

            presetName.set(presetModel.title)

            temperature.set(presetModel.offsetX.toString() +
                    ApplicationController.getContext()?.getString(R.string.degree_celsius))

            duration.set(TimeFormatter.formatDurationShort(presetModel.height))

            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "PRESET_TEMPERATURE",
                temperature.get()!!
            )

            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "PRESET_DURATION",
                duration.get()!!
            )
        }
    }

    /**
     * Creates one tile per outlet up to product.outletIndex, named from the stored
     * "<hostAddress>_<index>" key or "UNKNOWN". Outlets 0, 1 and 2 are selected when
     * presetModel.isVisible, isExpanded and isHidden hold and add 4, 8 and 16 to the mask; a
     * higher index gets no selection. Example: isVisible and isHidden give 4 + 16 = 20.
     */
    private fun buildOutletItems(product: ValveDevice?) {

        val outletCount = product!!.outletIndex
        var selectedOutletValue = 0

        for (index in 0 until outletCount) {

            val outletItem = OutletItem()

            outletItem.index = index

            outletItem.name = DbPreferenceStore.getString(
                ApplicationController.getContext(),
                "${product.hostAddress}_$index",
                "UNKNOWN"
            )

            when (index) {

                // OUTLET 1
                0 -> {
                    if (!presetModel.isVisible) {
                        outletItem.selected = false
                    } else {
                        outlet1Selected = true
                        selectedOutletValue += 4
                        outletItem.selected = true
                        // Outlets 0 and 1 store their name as MODE_NG_SELECTED_OUTLET; when both
                        // are selected, outlet 1's name is written last and wins. Outlet 2 does
                        // not write it.
                        DbPreferenceStore.putString(
                            ApplicationController.getContext(),
                            "MODE_NG_SELECTED_OUTLET",
                            outletItem.name!!
                        )
                    }
                }

                // OUTLET 2
                1 -> {
                    if (!presetModel.isExpanded) {
                        outletItem.selected = false
                    } else {
                        outlet2Selected = true
                        selectedOutletValue += 8
                        outletItem.selected = true
                        DbPreferenceStore.putString(
                            ApplicationController.getContext(),
                            "MODE_NG_SELECTED_OUTLET",
                            outletItem.name!!
                        )
                    }
                }

                // OUTLET 3
                2 -> {
                    if (!presetModel.isHidden) {
                        outletItem.selected = false
                    } else {
                        outlet3Selected = true
                        selectedOutletValue += 16
                        outletItem.selected = true
                    }
                }
            }

            outletItems.add(outletItem)
        }

        // The mask is stored only when PRESET_OUTLET is empty, so a selection already made in this
        // form is not overwritten by the preset's own outlets.
        if (DbPreferenceStore.getString(ApplicationController.getContext(), "PRESET_OUTLET", "").isEmpty()) {
            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "PRESET_OUTLET",
                "" + selectedOutletValue
            )
        }

        notifyPresetsChanged()
    }

    /** A highlighted (remote button) preset is set up as a remote one, any other as a Mode NG one. */
    private fun setRemoteOrModeNgPreset() {
        // Reached from both outcomes of readPresetFromDevice, so the form is built whether or not
        // the config arrived.
        if (getPresetModel().isHighlighted) {
            setRemoteModeNgPreset()
        } else {
            setModeNgPreset()
        }
    }

    /**
     * Remote-button setup. Types 73 and 74 always get getUiPort false and offsetX 38; type 76 does
     * so only when a selected outlet 0 or 1 is stored as "Overhead". offsetX changes before
     * setPresetGcsValues runs, so a form filled from presetModel shows 38 as its temperature.
     */
    private fun setRemoteModeNgPreset() {
        AppLogger.warn("readGCSUiConfig : setRemoteModeNgPreset")

        val type = presetModel.product!!.typeValue!!
        if (type.uiTypeId == 73) {
            getUiPort.set(false)
            presetModel.offsetX = 38
        }

        if (type.uiTypeId == 74) {
            getUiPort.set(false)
            presetModel.offsetX = 38
        } else if (type.uiTypeId == 76) {
            val outlet1Type = DbPreferenceStore.getString(
                ApplicationController.getContext(),
                presetModel.product!!.hostAddress + "_0",
                "UNKNOWN"
            )

            val outlet2Type = DbPreferenceStore.getString(
                ApplicationController.getContext(),
                presetModel.product!!.hostAddress + "_1",
                "UNKNOWN"
            )

            // Outlet 0 counts when isVisible holds and outlet 1 when isExpanded holds, matching
            // the flags buildOutletItems reads.
            if ((outlet1Type == "Overhead" && presetModel.isVisible) ||
                (outlet2Type == "Overhead" && presetModel.isExpanded)
            ) {
                getUiPort.set(false)
                presetModel.offsetX = 38
            } else {
                getUiPort.set(true)
            }
        }

        setupVisible.set(true)
        remoteVisible.set(false)
        // Cleared first because buildOutletItems appends.
        outletItems.clear()
        buildOutletItems(presetModel.product)
        editable.set(false)
        setPresetGcsValues()
    }

    /**
     * Strips the litre string and spaces and encodes what remains: "25" followed by the litre
     * string becomes 25, passed to ByteUtils.intToBytes. A value left empty gives an empty array;
     * a non-numeric remainder makes toInt throw NumberFormatException.
     */
    private fun encodeVolume(volume: String?): ByteArray {
        val volumeLitres = ApplicationController.getContext()?.getString(R.string.l)?.let { litre ->
            volume!!.replace(litre, "").trim { it <= ' ' }
        }
        return if (volumeLitres!!.isNotEmpty()) {
            ByteUtils.intToBytes(volumeLitres.toInt())
        } else {
            ByteArray(0)
        }
    }

    /**
     * Parses the JSON stored under "user_info" with Gson. Gson returns null for an empty string
     * and isNameTaken's !! then throws, so a stored profile with an id is required.
     */
    private fun getUserInfo(): UserProfile? {
        val jsonUserProfile = DbPreferenceStore.getString(ApplicationController.getContext(), "user_info", "")
        return Gson().fromJson(jsonUserProfile, UserProfile::class.java)
    }

    /**
     * Returns true (name rejected) when the name holds two or more spaces, counted as the length
     * lost by removing them, and then sets the error text and flag and clears nameUnchanged. "My
     * Big Bath" has 11 - 9 = 2 spaces and is rejected; "Big Bath" has one and passes. Callers pass
     * trimmed names, so outer spaces are not counted.
     */
    private fun validateBathroomName(nameOfProduct: String?): Boolean {
        return if (nameOfProduct!!.isNotEmpty()) {
            val totalLength = nameOfProduct.length
            val withoutSpaceLength = nameOfProduct.replace(" ", "").length
            val spaceCount = totalLength - withoutSpaceLength
            if (spaceCount >= 2) {
                nameErrorText.set(ApplicationController.getContext()?.getString(R.string.bathroom_name_validation_two))
                nameTooShort.set(true)
                nameUnchanged.set(false)
                return true
            } else false
        } else false
    }

    /**
     * Writes gcsConfig back to the device on the current uiPort, after savePreset has succeeded in
     * create mode and set the config's fanSpeed. A reply is accepted only when it is valid,
     * error-free and byte 5 equals 1; timeouts and other replies retry up to twice on the other
     * port, then raise setModeNgRetries.
     */
    private fun writeModeNgPreset(device: ValveDevice?) {
        // Sets the busy marker to 0 unless it already is. postValue hands the value to the main
        // thread later, so a read straight after may still see the old value.
        if (getPendingFlag.value != null) {
            if (getPendingFlag.value == 1) {
                getPendingFlag.postValue(0)
            }
        } else {
            getPendingFlag.postValue(0)
        }
        BleCommands.queueWriteGcsUiConfig(
            device,
            bleIOQueue,
            object : BleCallbacks.PacketCallback {
                override fun onTimeout() {
                    if (retryCount <= 1) {
                        retryCount++
                        uiPort = if (uiPort == 1) 2 else 1
                        writeModeNgPreset(device)
                    } else {
                        getPendingFlag.postValue(1)
                        setModeNgRetries.postValue(true)
                    }
                }

                override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    val value = packet.data
                    if (!packet.isInvalid && !packet.hasError()) {
                        if (value!![5].toInt() == 1) {
                            getPendingFlag.postValue(1)
                            sentEvent.postValue(true)
                            getPendingFlag.postValue(1)
                            return
                        }
                    }
                    if (retryCount <= 1) {
                        retryCount++
                        uiPort = if (uiPort == 1) 2 else 1
                        writeModeNgPreset(device)
                    } else {
                        getPendingFlag.postValue(1)
                        setModeNgRetries.postValue(true)
                    }
                    getPendingFlag.postValue(1)
                }
            },
            gcsConfig!!,
            uiPort
        )
    }

    // Restores the outlet flags from the stored outlet bit mask
    private fun restoreSelectedOutlets() {
        // Only sets flags and never clears them. Each string is an outletBits sum: "12" is 4 + 8,
        // and "28" is all three. Any other value, including "" or "0", leaves all three as they
        // were.
        when (DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_OUTLET",
            ""
        )) {
            "4" -> {
                outlet1Selected = true
            }

            "8" -> {
                outlet2Selected = true
            }

            "12" -> {
                outlet1Selected = true
                outlet2Selected = true
            }

            "16" -> {
                outlet3Selected = true
            }

            "20" -> {
                outlet1Selected = true
                outlet3Selected = true
            }

            "24" -> {
                outlet2Selected = true
                outlet3Selected = true
            }

            "28" -> {
                outlet1Selected = true
                outlet2Selected = true
                outlet3Selected = true
            }
        }
    }

    /**
     * Compares the trimmed name with each preset title, ignoring case. A match is not counted when
     * the form edits an existing (not pinned) preset and the trimmed name equals this preset's own
     * title, so keeping the current name passes.
     */
    private fun isPresetNameDuplicate(): Boolean {
        var nameIsTaken = false
        if (!presets.isEmpty()) {
            for (thisPreset in presets) {
                if (thisPreset.title != null) {
                    if (thisPreset.title!!.trim { it <= ' ' }.equals(
                            presetName.get()!!.trim { it <= ' ' },
                            ignoreCase = true
                        )
                    ) {
                        if (!(presetModel.isPinned) && (presetModel.title
                                    == presetName.get()!!.trim { it <= ' ' })
                        ) {
                            continue
                        }
                        nameIsTaken = true
                    }
                }
            }
        }
        return nameIsTaken
    }

    private fun deletePresetImageFile(presetId: Int): Boolean {
        // Deletes "preset_<hostAddress>_<id>.jpg" from the product's image directory; File.delete
        // returns false when the file is absent, and the callers ignore the result.
        val dir = FileStorage.getProductImageDir(presetModel.product!!)
        val fileName = "preset_" + presetModel.product!!.hostAddress + "_" + presetId + ".jpg"
        val file = File(dir, fileName)
        return file.delete()
    }

    // Returns "TRUE" when a paired product already uses the name
    private fun isNameTaken(name: String): Any {
        // Queries the tenant's paired products twice, once for the logged count and once for the
        // loop. A match against either valveName or info.logicalName, trimmed and ignoring case,
        // makes the result "TRUE"; info must be non-null for each product.
        val pairedDeviceDao = PairedProductDao(ApplicationController.getContext())
        AppLogger.warn(
            "******* product size :" + pairedDeviceDao.getProductsByTenant(
                getUserInfo()!!.id!!
            ).size
        )
        var nameExist = "FALSE"

        for (pairedDevice in pairedDeviceDao.getProductsByTenant(
            getUserInfo()!!.id!!
        )) {
            AppLogger.warn("******* product size :" + pairedDevice.valveName.toString().trim())
            if (name.trim().equals(
                    pairedDevice.valveName.toString().trim(),
                    ignoreCase = true
                ) || name.trim().equals(
                    pairedDevice.info!!.logicalName.toString().trim(),
                    ignoreCase = true
                )) {
                nameExist = "TRUE"
            }
        }
        return nameExist
    }

    /**
     * Mode NG outlet tap, handled by UI type. Type 76 selects the tapped outlet only when its
     * stored type equals MODE_NG_SELECTED_OUTLET, and otherwise posts the index to
     * getModeNgRetries. Type 74 keeps outlet 1 or 2 selected. Types 73 and 75 select outlet 1 with
     * mask "4". Other types change nothing here.
     */
    private fun onModeNgOutletSelected(outletItem: OutletItem?) {
        if (presetModel.product!!.typeValue!!.uiTypeId == 76) {
            val productType = DbPreferenceStore.getString(
                ApplicationController.getContext(),
                presetModel.product!!.hostAddress.toString() + "_" + outletItem!!.index,
                "UNKNOWN"
            )
            val selectedType = DbPreferenceStore.getString(
                ApplicationController.getContext(),
                "MODE_NG_SELECTED_OUTLET",
                "UNKNOWN"
            )
            if (selectedType != productType) {
                getModeNgRetries.value = outletItem.index
            } else {
                selectOutlet(outletItem.index)
            }
        } else if (presetModel.product!!.typeValue!!.uiTypeId == 74) {
            // Type 74 copies the tap first. Example: only outlet 1 is on and is tapped off; both
            // flags are then false, so the tile is re-selected, outlet 1 set again and "4" stored.
            // A tap on index 2 while 1 and 2 are both off re-selects that tile but stores no mask.
            when (outletItem!!.index) {
                0 -> outlet1Selected = outletItem.selected
                1 -> outlet2Selected = outletItem.selected
                2 -> outlet3Selected = outletItem.selected
            }
            if (outlet1Selected || outlet2Selected) {
                return
            }
            outletItem.selected = true
            changedEvent.value = true
            if (outletItem.index == 0) {
                outlet1Selected = true
                outlet2Selected = false
                DbPreferenceStore.putString(
                    ApplicationController.getContext(),
                    "PRESET_OUTLET",
                    "4"
                )
            } else if (outletItem.index == 1) {
                outlet1Selected = false
                outlet2Selected = true
                DbPreferenceStore.putString(
                    ApplicationController.getContext(),
                    "PRESET_OUTLET",
                    "8"
                )
            }
        } else if (presetModel.product!!.typeValue!!.uiTypeId == 73 || presetModel.product!!.typeValue!!.uiTypeId == 75) {
            // Any tap selects outlet 1 and stores "4", while the tapped tile itself is the one
            // marked selected.
            outlet1Selected = true
            outletItem!!.selected = true
            changedEvent.value = true
            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "PRESET_OUTLET",
                "4"
            )
        }
    }

    /**
     * Stores PRESET_ERROR true so that showSavedErrors raises flags later, then recomputes each
     * flag from the current fields. Volume mode (1) needs a volume and duration mode (2) a
     * duration, both reported through volumeError; other selector values need neither.
     */
    private fun refreshErrorFlags() {
        DbPreferenceStore.putBoolean(ApplicationController.getContext(), "PRESET_ERROR", true)
        if (presetName.get()!!.isNotEmpty()) {
            if (Regex(namePattern).matches(
                    Objects.requireNonNull(presetName.get()!!.trim { it <= ' ' })) &&
                !nameTooShort.get() &&
                isNameTaken(presetName.get().toString().trim()) != "TRUE"
            ) {
                nameValid.set(false)
            } else {
                nameValid.set(true)
            }
        } else {
            nameValid.set(true)
            // An empty name is refused with its reason shown, as the family 1 save does.
            nameErrorText.set(ApplicationController.getContext()?.getString(R.string.invalid_bathroom_name))
            nameTooShort.set(true)
        }

        if (durationSelector.get() == 1 && volume.get()!!.isEmpty()) {
            volumeError.set(true)
        } else if (durationSelector.get() == 2) {
            volumeError.set(duration.get()!!.isEmpty())
        } else {
            volumeError.set(false)
        }

        temperatureError.set(
            temperature.get()!!.isEmpty()
        )

        outletError.set(
            !(outlet1Selected || outlet2Selected || outlet3Selected)
        )

        flowError.set(
            flow.get()!!.isEmpty()
        )

        durationError.set(
            waterUsageDuration.get()!!.isEmpty()
        )
    }

    /**
     * Save path for products outside family 1. A type 75 or 76 remote (highlighted) preset gets
     * exactly one of outlets 1 and 2 from PRESET_OUTLET: "4", or a missing key, selects outlet 1,
     * and any other value outlet 2. Other presets restore from the mask. finishEvent fires only
     * when every error flag is false after refreshErrorFlags.
     */
    private fun refreshPresetState() {

        if (presetModel.product!!.typeValue!!.uiTypeId == 75 ||
            presetModel.product!!.typeValue!!.uiTypeId == 76) {
            if (presetModel.isHighlighted) {
                // For 75, 76 only for Remote buttons
                val savedOutlet = DbPreferenceStore.getString(
                    ApplicationController.getContext(),
                    "PRESET_OUTLET",
                    "4"
                )
                outlet1Selected = savedOutlet == "4"
                outlet2Selected = !outlet1Selected
            } else {
                restoreSelectedOutlets()
            }
        } else {
            restoreSelectedOutlets()
        }

        // Stored before validation, so a later checkPresetName compares against the name being
        // saved.
        storeOldPresetName()

        refreshErrorFlags()

        if (!(nameValid.get()) && !(outletError.get()) && !(temperatureError.get()) &&
            !(durationError.get()) &&
            !(volumeError.get()) &&
            !(flowError.get())
        ) {
            finishEvent.value = true
        }
    }

    /**
     * Name check for products outside family 1, in order: duplicate among presets, taken by a
     * paired product, digits, special characters or two spaces, and otherwise a case-insensitive
     * match in R.array.raw_keys. The first failing check sets the error; the raw_keys match sets
     * nameTooShort without changing nameErrorText, so onNameChanged's default text shows.
     */
    private fun checkPresetName() {
        val presetNameStringArray = resources.getStringArray(
            R.array.raw_keys
        )
        var nameExists = false
        for (name in presetNameStringArray) {
            if (name.equals(
                    presetName.get()!!.trim(),
                    ignoreCase = true
                )
            ) {
                nameExists = true
                break
            }
        }
        if (presetName.get()!!.isNotEmpty()) {
            if (isPresetNameDuplicate()) {
                nameErrorText.set(ApplicationController.getContext()?.getString(R.string.name_already_exist))
                nameTooShort.set(true)
            } else if (isNameTaken(presetName.get().toString().trim()) == "TRUE") {
                nameErrorText.set(ApplicationController.getContext()?.getString(R.string.name_already_exist))
                nameTooShort.set(true)
            } else if (InputValidator.containsDigit(
                    presetName.get().toString().trim()) ||
                        InputValidator.containsSpecialChar(
                            presetName.get().toString().trim()) ||
                        validateBathroomName(
                            presetName.get().toString().trim())) {
                nameErrorText.set(ApplicationController.getContext()?.getString(R.string.bathroom_name_validation_two))
                nameTooShort.set(true)
            } else {
                nameTooShort.set(nameExists)
            }
        }
        // Any difference from PRESET_NAME_OLD turns saving on, even after validateBathroomName
        // turned it off above; an equal name leaves the flag as it was.
        if (presetName.get().toString() != DbPreferenceStore.getString(
                ApplicationController.getContext()!!,
                "PRESET_NAME_OLD",
                ""
            )
        ) {
            nameUnchanged.set(true)
        }
    }

    /**
     * Name check for family 1. An empty name, or one outside namePattern, raises the error and
     * disables saving, keeping the text onNameChanged set. Then a duplicate, digits, special
     * characters or two spaces raise an error; only a name passing all of them clears the error
     * and enables saving.
     */
    private fun validateNameForSave() {
        if (Objects.requireNonNull(presetName.get()!!.trim { it <= ' ' })
                .isEmpty() || !Regex(namePattern).matches(
                Objects.requireNonNull(presetName.get()!!.trim { it <= ' ' }))
        ) {
            nameTooShort.set(true)
            nameUnchanged.set(false)
            return
        }
        if (isPresetNameDuplicate()
        ) {
            nameErrorText.set(ApplicationController.getContext()?.getString(R.string.name_already_exist))
            nameTooShort.set(true)
        } else if (InputValidator.containsDigit(
                presetName.get().toString().trim()) ||
                    InputValidator.containsSpecialChar(
                        presetName.get().toString().trim()) ||
                    validateBathroomName(
                        presetName.get().toString().trim())
        ) {
            nameErrorText.set(ApplicationController.getContext()?.getString(R.string.bathroom_name_validation_two))
            nameTooShort.set(true)
        } else {
            nameTooShort.set(false)
            nameUnchanged.set(true)
        }
    }

    /**
     * Outlet 1 adds 4, outlet 2 adds 8 and outlet 3 adds 16: outlets 1 and 3 give 20, all three
     * give 28, none gives 0.
     */
    private fun outletBits(
        outlet1Selected: Boolean,
        outlet2Selected: Boolean,
        outlet3Selected: Boolean
    ): Int {
        var values = 0
        if (outlet1Selected) {
            values += 4  // Outlet selection
        }
        if (outlet2Selected) {
            values += 8 // Outlet selection
        }
        if (outlet3Selected) {
            values += 16 // Outlet selection
        }

        return values
    }


    /**
     * Builds the three config bytes. Temperature and flow are parsed from the fields after their
     * unit strings are removed, so both must hold plain integers. Temperature times 10 is split
     * into two bytes, with the outlet mask ORed into the high one. Example: 38 on outlet 1 gives
     * 380 = 0x17C, so byte 0 is 0x01 or 0x04 = 0x05 and byte 1 is 0x7C; flow "08" gives 32.
     */
    private fun buildPresetConfig(
        outlet1Selected: Boolean,
        outlet2Selected: Boolean,
        outlet3Selected: Boolean
    ): ByteArray {
        val outletMode = outletBits(outlet1Selected, outlet2Selected, outlet3Selected)
        val temperature =
            this.temperature.get()!!.replace(ApplicationController.getContext()!!.getString(R.string.degree_celsius), "").trim { it <= ' ' }
                .toInt()

        val flow =
            this.flow.get()!!.replace(ApplicationController.getContext()!!.getString(R.string.lpm), "")
                .trim { it <= ' ' }.toInt()
        // temperature multiply by 10
        val calcTemp = (temperature * 10)
        val calcFlow = (flow * 4)
        val packet = ByteArray(3)
        // High 8 bits of the temperature combined with the outlet bits
        packet[0] = (calcTemp shr 8).toByte() or outletMode.toByte()
        // Low 8 bits of the temperature
        packet[1] = (calcTemp and 0xFF).toByte()
        // Flow multiplied by 4
        packet[2] = calcFlow.toByte()
        return packet
    }


    // Reads the GCS UI configuration, retrying twice with the other UI port
    private fun readPresetFromDevice(device: ValveDevice?) {
        if (getPendingFlag.value != null) {
            if (getPendingFlag.value == 1) {
                getPendingFlag.postValue(0)
            }
        } else {
            getPendingFlag.postValue(0)
        }
        GcsCommands.queueReadGcsUiConfigIndexed(
            device!!,
            bleIOQueue,
            object : BleCallbacks.PacketCallback {
                override fun onTimeout() {
                    // A timeout retries at most twice, switching uiPort between 1 and 2. After
                    // that, the preset screen is set up without the device's config.
                    if (readRetryCount <= 1) {
                        readRetryCount++
                        uiPort = if (uiPort == 1) 2 else 1
                        readPresetFromDevice(device)
                    } else {
                        setRemoteOrModeNgPreset()
                        AppLogger.warn("readGCSUiConfig : fail")
                        getPendingFlag.postValue(1)
                    }
                }

                override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    val value = packet.data
                    if (!packet.isInvalid && !packet.hasError()) {
                        // The reply becomes the config; when its fanSpeed equals this preset's id
                        // the form switches to create mode, which later makes savePreset write the
                        // config back.
                        gcsConfig =
                            if (value == null) null else SensorPacket(value)
                        if (gcsConfig!!.fanSpeed ==
                            getPresetModel().id) {
                            getCreateMode().set(true)
                        }
                        setRemoteOrModeNgPreset()
                        AppLogger.warn("readGCSUiConfig : Success")
                    } else if (readRetryCount <= 1) {
                        readRetryCount++
                        uiPort = if (uiPort == 1) 2 else 1
                        readPresetFromDevice(device)
                    } else {
                        setRemoteOrModeNgPreset()
                        AppLogger.warn("readGCSUiConfig : fail")
                    }
                    getPendingFlag.postValue(1)
                }
            },
            uiPort
        )
    }

    // Initial setup
    private fun activateSetup() {
        // Setup for products outside family 1 whose UI type is not in the feature's codes. A
        // pinned preset gets the create title, stays not editable and loads no values; otherwise
        // every preset except id 1 becomes editable and the values are loaded.
        setupVisible.set(true)
        buildOutletItems(presetModel.product)
        if (presetModel.isPinned) {
            titleText.set(ApplicationController.getContext()?.getString(R.string.create_your_perfect))
            editable.set(false)
        } else {
            if (presetModel.id != 1) {
                editable.set(true)
            }
            setPresetGcsValues()
        }
    }

    /**
     * Sends an OPP configuration write with the constant 2, the preset id, slot number and key
     * code; writePresetToDevice calls it in create mode. Timeouts retry up to twice, sharing
     * retryCount with writeModeNgPreset, then raise the resend event. Only family 1 products check
     * the reply's byte 3; for other families a valid reply posts just the busy marker.
     */
    private fun writeGcsUiConfig() {
        if (getPendingFlag.value != null) {
            if (getPendingFlag.value == 1) {
                getPendingFlag.postValue(0)
            }
        } else {
            getPendingFlag.postValue(0)
        }
        val callback = object : BleCallbacks.PacketCallback {
            override fun onTimeout() {
                if (retryCount <= 1) {
                    retryCount++
                    AppLogger.verbose("writeGCSUIConfigRetryCount " + retryCount)
                    writeGcsUiConfig()
                } else {
                    AppLogger.verbose("writeGCSUiConfig time out")
                    getResendPresetEvent().postValue(true)
                    getPendingFlagLive().postValue(1)
                }
            }

            override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                val value = packet.data
                if (!packet.isInvalid && !packet.hasError()) {
                    if (getPresetModel().product!!.familyInfo?.familyValue == 1) {
                        if (value!![3].toInt() == 1) {
                            AppLogger.verbose("writeGCSUIConfiguration Success")
                            getSentEvent().postValue(true)
                        } else {
                            getSetModeNgRetriesEvent().postValue(true)
                        }
                    }
                } else {
                    getSetModeNgRetriesEvent().postValue(true)
                }
                getPendingFlagLive().postValue(1)
            }
        }
        BleIoQueueFactory.enqueueWriteOppConfiguration(
            presetModel.product,
            bleIOQueue,
            callback,
            2,
            presetModel.id,
            presetModel.product!!.slotNumber,
            presetModel.product!!.keyCode
        )
    }

    /**
     * Run once from init; the error flags start false until refreshErrorFlags or showSavedErrors
     * raises them.
     */
    private fun resetErrorState() {
        DbPreferenceStore.putBoolean(
            ApplicationController.getContext(),
            "PRESET_ERROR",
            false
        )
        nameValid.set(false)
        outletError.set(false)
        temperatureError.set(false)
        flowError.set(false)
        durationError.set(false)
        volumeError.set(false)
    }

    /**
     * Family 1 form. A pinned preset gets the legacy create title and stays not editable; an
     * existing one mirrors isChecked into createMode, is editable only when not checked, and loads
     * its values.
     */
    private fun initLegacyMode() {
        setupVisible.set(false)
        if (presetModel.isPinned) {
            titleText.set(ApplicationController.getContext()?.getString(R.string.create_your_perfect_legacy))
            editable.set(false)
        } else {
            createMode.set(presetModel.isChecked)
            if (presetModel.isChecked) {
                editable.set(false)
            } else {
                editable.set(true)
            }
            loadPresetValues()
        }
    }

    /**
     * Mode NG setup for presets that are not remote buttons. It marks the form busy and schedules
     * markReady after 7 s, so the marker returns to 1 even when nothing else finishes it. An
     * existing preset is editable unless its id is 1 or equals gcsConfig's fanSpeed; without a
     * config the id never equals null, so only id 1 stays locked.
     */
    private fun setModeNgPreset() {
        if (getPendingFlag.value != null) {
            if (getPendingFlag.value == 1) {
                getPendingFlag.postValue(0)
            }
        } else {
            getPendingFlag.postValue(0)
        }
        Handler(Looper.getMainLooper()).postDelayed({ markReady() }, 7000L)
        AppLogger.warn("readGCSUiConfig : setModeNgPreset")
        remoteVisible.set(true)
        setupVisible.set(true)
        if (presetModel.isPinned) {
            titleText.set(ApplicationController.getContext()?.getString(R.string.create_your_perfect))
            editable.set(false)
        } else {
            if (presetModel.id != gcsConfig?.fanSpeed) {
                if (presetModel.id != gcsConfig?.fanSpeed) {
                    if (presetModel.id != 1) {
                        editable.set(true)
                    }
                } else {
                    editable.set(false)
                }
            } else {
                editable.set(false)
            }
            setPresetGcsValues()
        }
        // For a normal preset the outlet comes from presetModel: pinned presets take the outlet
        // stored as "Bath Filler", and others keep any stored PRESET_OUTLET, storing "4" or "8" by
        // isVisible only when none is stored.
        if (!presetModel.isHighlighted) {
            legacyVisible.set(false)
            if (presetModel.isPinned) {
                selectBathFillerOutlet(presetModel.product)
            } else {
                DbPreferenceStore.putString(
                    ApplicationController.getContext(),
                    "PRESET_OUTLET",
                    DbPreferenceStore.getString(
                        ApplicationController.getContext(),
                        "PRESET_OUTLET",
                        if (presetModel.isVisible) "4" else "8"
                    )
                )
                // The flags follow presetModel whatever mask is stored, so a stored "12" still
                // leaves outlet 2 off when isExpanded is false.
                outlet1Selected = presetModel.isVisible
                outlet2Selected = presetModel.isExpanded
                AppLogger.warn("Selected $outlet1Selected $outlet2Selected")
            }
        } else {
            remoteVisible.set(false)
            buildOutletItems(presetModel.product)
        }
    }

    // Converts "x min, y sec", "x min" or "y sec" into seconds
    private fun encodeDuration(duration: String?): ByteArray {
        // Example: "2 min, 30 sec" splits at the comma into "2 min" and " 30 sec", giving 2 * 60 +
        // 30 = 150. A single part is judged by its second space-separated word: "45 sec" is not
        // the min string, so it yields 45 seconds. A single part needs a space before its unit, or
        // the [1] index throws.
        val durationParts = duration!!.split(",".toRegex()).toTypedArray()
        var minutes = 0
        val seconds: Int
        if (durationParts.size == 1) {
            val unit = duration.split(" ".toRegex()).toTypedArray()[1].trim { it <= ' ' }
            if (unit != ApplicationController.getContext()?.getString(R.string.min)) {
                seconds = durationParts[0].replace(
                    ApplicationController.getContext()?.getString(R.string.sec)!!, ""
                ).trim { it <= ' ' }.toInt()
            } else {
                minutes = durationParts[0].replace(
                    ApplicationController.getContext()?.getString(R.string.min)!!, ""
                ).trim { it <= ' ' }.toInt()
                seconds = 0
            }
        } else {
            minutes = durationParts[0].replace(
                ApplicationController.getContext()?.getString(R.string.min)!!, ""
            ).trim { it <= ' ' }.toInt()
            seconds = durationParts[1].replace(
                ApplicationController.getContext()?.getString(R.string.sec)!!, ""
            ).trim { it <= ' ' }.toInt()
        }
        val totalSeconds = minutes * 60 + seconds
        return ByteUtils.intToBytes(totalSeconds)
    }

    /**
     * Pinned Mode NG presets use the outlet whose stored type is "Bath Filler". Index 0 selects
     * outlet 1 with 4, and any other matching index selects outlet 2 with 8.
     * MODE_NG_SELECTED_OUTLET is set to "Bath Filler" even when no outlet matches, and
     * PRESET_OUTLET is written only when empty.
     */
    private fun selectBathFillerOutlet(product: ValveDevice?) {
        DbPreferenceStore.putString(ApplicationController.getContext(), "MODE_NG_SELECTED_OUTLET", "Bath Filler")
        val outletCount = product!!.outletIndex
        for (index in 0 until outletCount) {
            if (DbPreferenceStore.getString(
                    ApplicationController.getContext(),
                    "${product.hostAddress}_$index",
                    "UNKNOWN"
                ) == "Bath Filler"
            ) {
                val outletValue: Int
                if (index == 0) {
                    outlet1Selected = true
                    outlet2Selected = false
                    outletValue = 4
                } else {
                    outlet1Selected = false
                    outlet2Selected = true
                    outletValue = 8
                }
                if (DbPreferenceStore.getString(ApplicationController.getContext(), "PRESET_OUTLET", "").isEmpty()) {
                    DbPreferenceStore.putString(ApplicationController.getContext(), "PRESET_OUTLET", "" + outletValue)
                }
            }
        }
    }

    /**
     * An empty name is not stored, so PRESET_NAME_OLD keeps its previous value. The request
     * methods call this before raising their events.
     */
    private fun storeOldPresetName() {
        if (presetName.get()!!.isNotEmpty()) {
            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "PRESET_NAME_OLD",
                presetName.get().toString()
            )
        }
    }

    fun getFinishEvent(): MutableLiveData<Boolean> {
        return finishEvent
    }

    //region Adapter / list handling

    fun notifyPresetsChanged() {
        // Posted to the main looper because buildOutletItems can run inside the BLE read
        // callbacks.
        Handler(Looper.getMainLooper()).post { notifyOutletAdapter() }
    }

    private fun notifyOutletAdapter() {
        outletAdapter.postItems(outletItems)
    }
    //endregion

    private fun setPresetGcsValues() {

        Handler(Looper.getMainLooper()).postDelayed({ markReady() }, 5000L)

        val temp = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_TEMPERATURE",
            ""
        )

        val usage = DbPreferenceStore.getString(
            ApplicationController.getContext(),
            "PRESET_FLOW",
            ""
        )
        val titleText: String? = if (presetModel.isHighlighted) {
            ApplicationController.getContext()?.getString(R.string.edit_remote_button)
        } else {
            StringBuilder()
                .append(ApplicationController.getContext()?.getString(R.string.edit_your_perfect))
                .append(" '").append(presetModel.title).append("' ")
                .append(ApplicationController.getContext()?.getString(R.string.edit_preset))
                .toString()
        }
        this.titleText.set(titleText)
        loading.set(false)
        if (temp.isEmpty() && usage.isEmpty()) {
            nameUnchanged.set(false)
            presetName.set(presetModel.title)
            temperature.set(
                presetModel.offsetX.toString() +
                    ApplicationController.getContext()?.getString(R.string.degree_celsius)
            )
            // Width 8 gives "08" plus the lpm string; buildPresetConfig later strips the unit and
            // reads 8.
            flow.set(
                String.format(Locale.US, "%02d", presetModel.width) + " " +
                    ApplicationController.getContext()?.getString(R.string.lpm)
            )

            if (presetModel.offsetY != 0) { // volume selected then offsetY will store value else than "0"
                volumeSelected.set(true)
                // Volume mode: the label set below differs from the duration string, so savePreset
                // encodes the volume.
                durationSelector.set(1)
                DbPreferenceStore.putString(
                    ApplicationController.getContext(),
                    "PRESET_SELECTED",
                    "VOLUME_SELECTED"
                )
                DbPreferenceStore.putString(
                    ApplicationController.getContext(),
                    "PRESET_SELECTED_OLD",
                    "VOLUME_SELECTED"
                )
                waterUsageDuration.set(ApplicationController.getContext()?.getString(R.string.total_water_usage_or_time))
                volume.set(
                    presetModel.offsetY.toString() + " " + ApplicationController.getContext()?.getString(
                        R.string.l
                    )
                )
            } else { // duration selected then offsetY will always store as "0"
                volumeSelected.set(false)
                // Duration mode: the duration label makes savePreset encode the duration, and
                // volume keeps whatever it held.
                durationSelector.set(2)
                DbPreferenceStore.putString(
                    ApplicationController.getContext(),
                    "PRESET_SELECTED",
                    "DURATION_SELECTED"
                )
                DbPreferenceStore.putString(
                    ApplicationController.getContext(),
                    "PRESET_SELECTED_OLD",
                    "DURATION_SELECTED"
                )
                waterUsageDuration.set(ApplicationController.getContext()?.getString(R.string.duration))
                duration.set(
                    TimeFormatter.formatDurationShort(presetModel.height)
                )
            }

            // Each value is stored twice, under its current key and an _OLD key; in volume mode
            // the duration stored is the field's current text, and the same holds for volume in
            // duration mode.
            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "PRESET_TEMPERATURE",
                temperature.get()!!
            )

            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "PRESET_FLOW",
                flow.get()!!
            )

            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "PRESET_DURATION",
                duration.get()!!
            )
            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "PRESET_VOLUME_VALUE",
                volume.get()!!
            )
            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "PRESET_TEMPERATURE_OLD",
                temperature.get()!!
            )
            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "PRESET_FLOW_OLD",
                flow.get()!!
            )
            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "PRESET_DURATION_OLD",
                duration.get()!!
            )
            DbPreferenceStore.putString(
                ApplicationController.getContext(),
                "PRESET_VOLUME_VALUE_OLD",
                volume.get()!!
            )
        } else if (presetModel.isHighlighted) {
            AppLogger.warn("readGCSUiConfig : setPresetGcsValue else")
        }
    }

    private fun markReady() {
        // setValue rather than postValue: the delayed tasks that call it run on the main looper.
        getPendingFlag.value = 1
    }

    fun getNameErrorText(): ObservableField<String> {
        return nameErrorText
    }

    fun getFlowError(): ObservableBoolean {
        return flowError
    }

    fun getPresetModel(): OutletTile {
        return presetModel
    }

    fun getPresetName(): ObservableField<String> {
        return presetName
    }

    fun getOutletError(): ObservableBoolean {
        return outletError
    }

    fun getTemperatureError(): ObservableBoolean {
        return temperatureError
    }

    fun getTitleText(): ObservableField<String> {
        return titleText
    }

    fun getNameValid(): ObservableBoolean {
        return nameValid
    }

    fun getReadRetryFlag(): ObservableField<Boolean> {
        return getReadRetryCount
    }

    fun setPresets(presetsList: ArrayList<OutletTile>?) {
        // The !! throws on null. Until this is called presets is empty, so duplicate checks find
        // nothing and getNextPresetId returns 1.
        presets = presetsList!!
    }

    fun saveOldNameAndNotify() {
        storeOldPresetName()
        // Raised after the name is stored, so checkPresetName compares later edits against it.
        runModeNgPreset.value = true
    }

    /**
     * Bath-fill preset write. Temperature and duration come from the fields for existing presets
     * and from presetModel for pinned ones, while flow and mode always come from presetModel.
     * value is passed on unchanged and must not be null. A timeout is ignored; a good reply chains
     * writeGcsUiConfig in create mode or raises sentEvent, and any other reply raises
     * setModeNgRetries.
     */
    fun writePresetToDevice(value: String?) {
        val presetId = presetModel.id
        val flowValue = presetModel.width
        val presetMode = presetModel.variant
        val temperatureValue: Int
        val durationSeconds: Int
        if (!presetModel.isPinned) {
            val temperatureText = temperature.get()!!
                .replace(ApplicationController.getContext()?.getString(R.string.degree_celsius)!!, "")
                .trim { it <= ' ' }
            // Same parsing as encodeDuration: "1 min, 5 sec" gives 65 and "3 min" gives 180.
            val durationParts = duration.get()!!.split(",".toRegex()).toTypedArray()
            val minutes: Int
            val seconds: Int
            if (durationParts.size == 1) {
                val unit = duration.get()!!.split(" ".toRegex()).toTypedArray()[1].trim { it <= ' ' }
                if (unit == ApplicationController.getContext()?.getString(R.string.min)!!) {
                    minutes = durationParts[0].replace(
                        ApplicationController.getContext()?.getString(R.string.min)!!, ""
                    ).trim { it <= ' ' }.toInt()
                    seconds = 0
                } else {
                    seconds = durationParts[0].replace(
                        ApplicationController.getContext()?.getString(R.string.sec)!!, ""
                    ).trim { it <= ' ' }.toInt()
                    minutes = 0
                }
            } else {
                minutes = durationParts[0].replace(
                    ApplicationController.getContext()?.getString(R.string.min)!!, ""
                ).trim { it <= ' ' }.toInt()
                seconds = durationParts[1].replace(
                    ApplicationController.getContext()?.getString(R.string.sec)!!, ""
                ).trim { it <= ' ' }.toInt()
            }
            durationSeconds = minutes * 60 + seconds
            temperatureValue = temperatureText.trim { it <= ' ' }.toInt()
        } else {
            temperatureValue = presetModel.offsetX
            durationSeconds = presetModel.height
        }

        // Builds the operation from the queue's gatt and enqueues it directly rather than through
        // a BleCommands helper.
        val gatt = bleIOQueue.gatt
        val callback = object : BleCallbacks.PacketCallback {
            override fun onTimeout() {
            }

            override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                if (!packet.hasError() && !packet.isInvalid) {
                    if (getCreateMode().get()) {
                        writeGcsUiConfig()
                        return
                    }
                    getSentEvent().postValue(true)
                } else {
                    getSetModeNgRetriesEvent().postValue(true)
                }
            }
        }
        val operation = BleIoQueueFactory.createWriteBathfillPreset(
            presetModel.product,
            gatt,
            callback,
            presetModel.product!!.slotNumber,
            presetModel.product!!.keyCode,
            presetId,
            temperatureValue,
            flowValue,
            durationSeconds,
            presetMode,
            value!!
        )
        bleIOQueue.enqueue(operation)
    }

    fun onSaveDurationRequested() {
        storeOldPresetName()
        setGcsConfig.value = true
    }

    fun onSaveVolumeRequested() {
        storeOldPresetName()
        // The volume choice goes out as a String through selectedMode rather than as a Boolean
        // event.
        selectedMode.value = "VOLUME_SELECTED"
    }

    fun onApplyRemotePresetRequested() {
        storeOldPresetName()
        // applyRemotePreset is the event that getVolumeSelectedEvent returns.
        applyRemotePreset.value = true
    }

    /**
     * Writes the edited preset to its slot. The label decides whether duration or volume is
     * encoded, and the other stays four zero bytes. Timeouts retry up to twice through
     * modeNgRetries, then raise deletePresetImage.
     */
    fun savePreset() {
        if (getPendingFlag.value != null) {
            if (getPendingFlag.value == 1) {
                getPendingFlag.postValue(0)
            }
        } else {
            getPendingFlag.postValue(0)
        }
        val presetIndex: Byte = if (loading.get()) {
            // toString().toByte() parses the stored int, so a value outside -128..127 throws
            // NumberFormatException.
            DbPreferenceStore.getInt(ApplicationController.getContext(), "PRESET_INDEX", 6).toString().toByte()
        } else {
            presetModel.id.toByte()
        }
        val name = presetName.get()
        var durationBytes = byteArrayOf(0, 0, 0, 0)
        var volumeBytes = byteArrayOf(0, 0, 0, 0)
        // Only a label equal to the duration string encodes a duration; any other label, including
        // an empty one, encodes the volume.
        if (waterUsageDuration.get() == ApplicationController.getContext()?.getString(R.string.duration)) {
            durationBytes = encodeDuration(duration.get())
        } else {
            volumeBytes = encodeVolume(getVolume().get())
        }
        AppLogger.warn("Selected $outlet1Selected $outlet2Selected")
        val config = buildPresetConfig(outlet1Selected, outlet2Selected, outlet3Selected)
        // Payload: bytes 2 and 3 of the duration and of the volume, the three config bytes, then
        // zero padding.
        val data = byteArrayOf(
            durationBytes[2], durationBytes[3], volumeBytes[2], volumeBytes[3], config[0], config[1], config[2],
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
        )
        BleCommands.writePreset(
            presetModel.product,
            bleIOQueue,
            object : BleCallbacks.PacketCallback {
                override fun onTimeout() {
                    getPendingFlagLive().postValue(1)
                    if (modeNgRetries <= 1) {
                        modeNgRetries++
                        savePreset()
                    } else {
                        getReadRetryFlag().set(false)
                        getDeletePresetImageEvent().postValue(true)
                    }
                    AppLogger.warn("Time out")
                }

                override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    if (!packet.isInvalid && !packet.hasError()) {
                        val value = packet.data
                        if (value!![5].toInt() == 1) {
                            // A UI-type product in create mode needs the GCS config written too: a
                            // pinned preset stores the next free id from getNextPresetId as
                            // fanSpeed, and an existing one its own id. The busy marker is then
                            // left to writeModeNgPreset.
                            if (getPresetModel().product!!.feature!!.getUiTypeCodes().contains(
                                    getPresetModel().product!!.typeValue!!.uiTypeId
                                ) && getCreateMode().get()
                            ) {
                                if (getPresetModel().isPinned) {
                                    gcsConfig!!.setFanSpeed(getNextPresetId())
                                } else {
                                    gcsConfig!!.setFanSpeed(getPresetModel().id)
                                }
                                writeModeNgPreset(getPresetModel().product)
                                return
                            }
                            getPendingFlagLive().postValue(1)
                            getSentEvent().postValue(true)
                        } else {
                            getPendingFlagLive().postValue(1)
                            getReadEvent().postValue(true)
                        }
                    } else {
                        getPendingFlagLive().postValue(1)
                        getReadEvent().postValue(true)
                    }
                }
            },
            presetIndex,
            name!!,
            data,
            61.toByte()
        )
    }

    /**
     * Demo save: builds the same fields as savePreset but stores the packet as text in
     * DemoSettingDao under the product's hostAddress, the slot and the demo feature id, then
     * finishes at once. It uses setValue, so it must run on the main thread.
     */
    fun saveDemoPreset() {
        if (getPendingFlag.value != null) {
            if (getPendingFlag.value == 1) {
                getPendingFlag.value = 0
            }
        } else {
            getPendingFlag.value = 0
        }
        val presetIndex: Byte = if (loading.get()) {
            DbPreferenceStore.getInt(ApplicationController.getContext(), "PRESET_INDEX", 6).toString().toByte()
        } else {
            presetModel.id.toByte()
        }
        val name = presetName.get()
        var durationBytes = byteArrayOf(0, 0, 0, 0)
        var volumeBytes = byteArrayOf(0, 0, 0, 0)
        if (waterUsageDuration.get() == ApplicationController.getContext()?.getString(R.string.duration)) {
            durationBytes = encodeDuration(duration.get())
        } else {
            volumeBytes = encodeVolume(getVolume().get())
        }
        val config = buildPresetConfig(outlet1Selected, outlet2Selected, outlet3Selected)
        val nameBytes = name?.toByteArray(Charsets.UTF_8)
        // The name is padded to 32 bytes
        val paddingSize = 32 - nameBytes!!.size
        // ByteArray starts zero-filled and throws for a negative size, so a UTF-8 name longer than
        // 32 bytes fails here, while "Ab" gets 30 zero bytes.
        val padding = ByteArray(paddingSize)
        if (paddingSize < 0 && paddingSize >= 0) {
            var index = 0
            while (true) {
                padding[index] = 0
                if (index == paddingSize) {
                    break
                }
                index++
            }
        }
        val nameData = ByteUtils.concatBytes(nameBytes, padding)
        var nameCsv = ""
        // Each byte is written as a signed decimal followed by a comma, so "Ab" gives "65,98,"
        // before the padding zeros.
        for (nameByte in nameData) {
            nameCsv = nameCsv + nameByte + ","
        }
        val packet = "-86, 85, 1, 1, 61," + presetIndex + "," + nameCsv + durationBytes[2] + "," +
                durationBytes[3] + "," + volumeBytes[2] + "," + volumeBytes[3] + "," +
                config[0] + "," + config[1] + "," + config[2] +
                ", 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -6"
        DemoSettingDao(ApplicationController.getContext()).insertSetting(OutletSetting().apply {
            response = packet
            productId = presetModel.product!!.hostAddress.toString()
            outlet = presetIndex.toString()
            featureId = PresetGridViewModel.DEMO_PRESET_FEATURE
        })
        getPendingFlag.value = 1
        sentEvent.value = true
    }

    fun onDefaultToggleClicked() {
        // In demo mode legacyEvent fires and handling continues.
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            legacyEvent.value = true
        }
        // For UI-type products a checked preset does nothing, and outside create mode the tap
        // raises canSaveEvent; in create mode it falls through and leaves create mode. For other
        // products a checked preset does nothing; otherwise saving is enabled and createMode
        // toggles.
        if (presetModel.product!!.feature!!.getUiTypeCodes().contains(
                presetModel.product!!.typeValue!!.uiTypeId
            )) {
            if (presetModel.isChecked) {
                return
            }
            if (!createMode.get()) {
                canSaveEvent.value = true
                return
            }
        } else {
            if (presetModel.isChecked) {
                return
            }
            nameUnchanged.set(true)
            if (!createMode.get()) {
                createMode.set(true)
                return
            }
        }
        createMode.set(false)
    }

    /**
     * Clears the preset's slot by writing PresetDefaults.emptyPresetData with an empty name.
     * Timeouts retry up to twice through modeNgRetries, shared with savePreset. A reply with byte
     * 5 equal to 1 deletes the image file and raises setRetryCount; other replies raise readEvent.
     */
    fun deletePreset() {
        if (getPendingFlag.value != null) {
            if (getPendingFlag.value == 1) {
                getPendingFlag.postValue(0)
            }
        } else {
            getPendingFlag.postValue(0)
        }
        val presetIndex = presetModel.id.toByte()
        val data = PresetDefaults.emptyPresetData()
        BleCommands.writePreset(
            presetModel.product,
            bleIOQueue,
            object : BleCallbacks.PacketCallback {
                override fun onTimeout() {
                    getPendingFlagLive().postValue(1)
                    if (modeNgRetries <= 1) {
                        modeNgRetries++
                        deletePreset()
                    } else {
                        getReadRetryFlag().set(false)
                        getDeletePresetImageEvent().postValue(true)
                    }
                    AppLogger.warn("Time out")
                }

                override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    if (!packet.isInvalid && !packet.hasError()) {
                        val value = packet.data
                        getReadRetryFlag().set(false)
                        if (value!![5].toInt() == 1) {
                            deletePresetImageFile(presetIndex.toInt())
                            getPendingFlagLive().postValue(1)
                            getSetRetryCountEvent().postValue(true)
                        } else {
                            getPendingFlagLive().postValue(1)
                            getReadEvent().postValue(true)
                        }
                    } else {
                        getPendingFlagLive().postValue(1)
                        getReadEvent().postValue(true)
                    }
                }
            },
            presetIndex,
            "",
            data,
            61.toByte()
        )
    }

    /**
     * Demo delete: deletes the image file and stores a cleared packet for the slot, then finishes
     * at once on the main thread.
     */
    fun deleteDemoPreset() {
        if (getPendingFlag.value != null) {
            if (getPendingFlag.value == 1) {
                getPendingFlag.value = 0
            }
        } else {
            getPendingFlag.value = 0
        }
        val presetIndex = presetModel.id.toByte()
        val packet = "-86, 85, 1, 1, 61," + presetIndex +
                " ,0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 99"
        deletePresetImageFile(presetIndex.toInt())
        DemoSettingDao(ApplicationController.getContext()).insertSetting(OutletSetting().apply {
            response = packet
            productId = presetModel.product!!.hostAddress.toString()
            outlet = presetIndex.toString()
            featureId = PresetGridViewModel.DEMO_PRESET_FEATURE
        })
        getPendingFlag.value = 1
        sentEvent.value = true
    }

    /**
     * Legacy delete: writes an all-zero bath-fill preset with an empty value for this id. It does
     * not touch the busy marker, and a timeout is ignored. A good reply deletes the image and
     * raises setRetryCount; other replies raise setModeNgRetries.
     */
    fun deleteLegacyPreset() {
        val presetId = presetModel.id
        val gatt = bleIOQueue.gatt
        val callback = object : BleCallbacks.PacketCallback {
            override fun onTimeout() {
            }

            override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                if (!packet.hasError() && !packet.isInvalid) {
                    deletePresetImageFile(presetId)
                    getSetRetryCountEvent().postValue(true)
                } else {
                    getSetModeNgRetriesEvent().postValue(true)
                }
            }
        }
        val operation = BleIoQueueFactory.createWriteBathfillPreset(
            presetModel.product,
            gatt,
            callback,
            presetModel.product!!.slotNumber,
            presetModel.product!!.keyCode,
            presetId,
            0,
            0,
            0,
            0,
            ""
        )
        bleIOQueue.enqueue(operation)
    }

    fun getDurationSelector(): ObservableInt {
        return durationSelector
    }

    fun getCreateMode(): ObservableBoolean {
        return createMode
    }

    fun getEditable(): ObservableBoolean {
        return editable
    }

    fun getNameTooShort(): ObservableBoolean {
        return nameTooShort
    }

    fun getSavedEvent(): MutableLiveData<Boolean> {
        return savedEvent
    }

    fun getTemperature(): ObservableField<String> {
        return temperature
    }

    fun getRunModeNgPresetEvent(): MutableLiveData<Boolean> {
        return runModeNgPreset
    }

    fun getRetryCountFlag(): MutableLiveData<Boolean> {
        return getRetryCount
    }

    fun getVolume(): ObservableField<String> {
        return volume
    }

    /**
     * Returns the same field as getVolume.
     */
    fun getVolumeValue(): ObservableField<String> {
        return volume
    }

    /**
     * Returns the event raised by onApplyRemotePresetRequested.
     */
    fun getVolumeSelectedEvent(): MutableLiveData<Boolean> {
        return applyRemotePreset
    }

    fun getWaterUsageDuration(): ObservableField<String> {
        return waterUsageDuration
    }

    fun getLegacyVisible(): ObservableBoolean {
        return legacyVisible
    }

    fun onRetryWriteRequested() {
        storeOldPresetName()
        retryWriteGcsConfig.value = true
    }

    fun getSetupVisible(): ObservableBoolean {
        return setupVisible
    }

    fun onDurationRequested() {
        storeOldPresetName()
        durationEvent.value = true
    }

    fun getRemoteVisible(): ObservableBoolean {
        return remoteVisible
    }

    fun getSetGcsConfigEvent(): MutableLiveData<Boolean> {
        return setGcsConfig
    }

    fun getNameUnchanged(): ObservableBoolean {
        return nameUnchanged
    }

    fun getUiPortFlag(): ObservableField<Boolean> {
        return getUiPort
    }

    fun getLoading(): ObservableBoolean {
        return loading
    }

    fun getCanSaveEvent(): MutableLiveData<Boolean> {
        return canSaveEvent
    }

    /**
     * Makes the outlet with this index the single selection among outlets 0 and 1: its tile gets
     * value 4 or 8, every other tile is cleared, and PRESET_OUTLET and MODE_NG_SELECTED_OUTLET
     * follow. outlet3Selected is left as it was. An index of 2 or above, or one with no tile,
     * clears every tile but keeps the flags.
     */
    fun selectOutlet(outletIndex: Int) {
        var position = 0
        for (outletItem in outletItems) {
            // The when sees outletIndex only for the matching tile and -1 for the rest, which fall
            // to else.
            when (if (outletItem.index == outletIndex) outletIndex else -1) {
                0 -> {
                    outlet1Selected = true
                    outlet2Selected = false
                    outletItem.value = 4
                    outletItem.selected = true
                    DbPreferenceStore.putString(ApplicationController.getContext(), "PRESET_OUTLET", "4")
                    val outletName = DbPreferenceStore.getString(
                        ApplicationController.getContext(),
                        presetModel.product!!.hostAddress + "_0",
                        "UNKNOWN"
                    )
                    DbPreferenceStore.putString(ApplicationController.getContext(), "MODE_NG_SELECTED_OUTLET", outletName)
                }

                1 -> {
                    outlet2Selected = true
                    outlet1Selected = false
                    outletItem.value = 8
                    outletItem.selected = true
                    DbPreferenceStore.putString(ApplicationController.getContext(), "PRESET_OUTLET", "8")
                    val outletName = DbPreferenceStore.getString(
                        ApplicationController.getContext(),
                        presetModel.product!!.hostAddress + "_1",
                        "UNKNOWN"
                    )
                    DbPreferenceStore.putString(ApplicationController.getContext(), "MODE_NG_SELECTED_OUTLET", outletName)
                }

                else -> {
                    outletItem.value = 0
                    outletItem.selected = false
                }
            }
            outletItems[position] = outletItem
            position++
        }
        changedEvent.value = true
    }

    fun getResetEvent(): MutableLiveData<Boolean> {
        return resetEvent
    }

    /**
     * Does nothing until nameUnchanged is true. Family 1 finishes when the trimmed name is
     * non-empty, matches namePattern, is none of four fixed names (compared exactly, case
     * included) and is not a duplicate; otherwise the error shows. Other families go through
     * refreshPresetState.
     */
    fun onSaveClicked() {
        if (nameUnchanged.get()) {
            if (presetModel.product!!.familyInfo?.familyValue == 1) {
                if (Objects.requireNonNull(presetName.get()!!.trim { it <= ' ' }).isNotEmpty() &&
                    Regex(namePattern).matches(Objects.requireNonNull(presetName.get()!!.trim { it <= ' ' })) &&
                    presetName.get()!! != "Aqualis" &&
                    presetName.get()!! != "ACTIVATE" &&
                    presetName.get()!! != "MODE" &&
                    presetName.get()!! != "Platinum"
                ) {
                    if (isPresetNameDuplicate()) {
                        nameErrorText.set(ApplicationController.getContext()?.getString(R.string.name_already_exist))
                        nameTooShort.set(true)
                        return
                    }
                    finishEvent.value = true
                    return
                }
                nameErrorText.set(ApplicationController.getContext()?.getString(R.string.invalid_bathroom_name))
                nameTooShort.set(true)
                return
            }
            refreshPresetState()
        }
    }

    fun getDuration(): ObservableField<String> {
        return duration
    }

    fun onResetRequested() {
        resetEvent.value = true
    }

    fun getRetryWriteEvent(): MutableLiveData<Boolean> {
        return retryWriteGcsConfig
    }

    /**
     * Runs on every edit: it clears the error, stores the trimmed text, then capitalises the first
     * character, so "bath" becomes "Bath" and " b" becomes "B". It sets the default invalid-name
     * text before validating, so checks that raise the flag without their own text show it.
     */
    fun onNameChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        nameTooShort.set(false)
        presetName.set(s.toString().trim { it <= ' ' })
        if (s.isNotEmpty()) {
            var builder = StringBuilder(s)
            if (s.trim().length == 1) {
                builder = StringBuilder(s.trim())
            }
            if (builder.isNotEmpty()) {
                // Capitalise the first letter
                builder.setCharAt(0, Character.toUpperCase(builder[0]))
                presetName.set(builder.toString())
                getRetryCount.value = true
            }
            nameValid.set(false)
        }
        nameErrorText.set(ApplicationController.getContext()?.getString(R.string.invalid_bathroom_name))
        if (presetModel.product!!.familyInfo?.familyValue == 1) {
            validateNameForSave()
        } else {
            checkPresetName()
        }
    }

    fun getSelectedMode(): MutableLiveData<String> {
        return selectedMode
    }

    fun getFlow(): ObservableField<String> {
        return flow
    }

    fun showSavedErrors() {
        // Only raises flags, never clears them, and only when PRESET_ERROR is true, which
        // refreshErrorFlags sets and resetErrorState clears. The outlet check reads PRESET_OUTLET,
        // which onNotify empties when no outlet is selected.
        val hasError = DbPreferenceStore.getBoolean(ApplicationController.getContext(), "PRESET_ERROR", false)
        val nameAccepted = presetName.get()!!.isNotEmpty() &&
                Regex(namePattern).matches(Objects.requireNonNull(presetName.get()!!.trim { it <= ' ' })) &&
                !nameTooShort.get() &&
                isNameTaken(presetName.get().toString().trim()) != "TRUE"
        if (!nameAccepted) {
            if (hasError) {
                nameValid.set(true)
            }
        }
        if ((durationSelector.get() == 1 && volume.get()!!.isEmpty()) ||
            (durationSelector.get() == 2 && duration.get()!!.isEmpty())
        ) {
            if (hasError) {
                volumeError.set(true)
            }
        }
        if (temperature.get()!!.isEmpty() && hasError) {
            temperatureError.set(true)
        }
        if (DbPreferenceStore.getString(ApplicationController.getContext(), "PRESET_OUTLET", "").isEmpty() && hasError) {
            outletError.set(true)
        }
        if (flow.get()!!.isEmpty() && hasError) {
            flowError.set(true)
        }
        if (waterUsageDuration.get()!!.isEmpty() && hasError) {
            durationError.set(true)
        }
    }

    fun getDurationEvent(): MutableLiveData<Boolean> {
        return durationEvent
    }

    fun getOutletAdapter(): OutletGridAdapter {
        return outletAdapter
    }

    fun getPendingFlagLive(): MutableLiveData<Int> {
        return getPendingFlag
    }

    /**
     * Adapter callback for a tile tap. UI-type products go through onModeNgOutletSelected; others
     * copy the tap into the flag for its index and store the combined mask.
     */
    override fun onNotify(outletItem: OutletItem?) {
        if (presetModel.product!!.feature!!.getUiTypeCodes().contains(
                presetModel.product!!.typeValue!!.uiTypeId
        )) {
            onModeNgOutletSelected(outletItem)
        } else {
            when (outletItem!!.index) {
                0 -> outlet1Selected = outletItem.selected
                1 -> outlet2Selected = outletItem.selected
                2 -> outlet3Selected = outletItem.selected
            }
            changedEvent.value = true
            // The combined mask of all three flags is stored.
            DbPreferenceStore.putString(ApplicationController.getContext(), "PRESET_OUTLET", "" + outletBits(outlet1Selected, outlet2Selected, outlet3Selected))
        }
        // Except for types 73 and 75, saving is enabled exactly while some outlet is selected; for
        // those two types nameUnchanged keeps its value.
        if ((presetModel.product!!.typeValue!!.uiTypeId != 73 && presetModel.product!!.typeValue!!.uiTypeId != 75)) {
            if (outlet1Selected || outlet2Selected || outlet3Selected) {
                nameUnchanged.set(true)
            } else {
                nameUnchanged.set(false)
            }
        } else {
            if (!nameUnchanged.get()) {
                nameUnchanged.set(false)
            }
        }
        // With nothing selected the stored mask is emptied, which showSavedErrors reads as an
        // outlet error.
        if (!outlet1Selected && !outlet2Selected && !outlet3Selected) {
            DbPreferenceStore.putString(ApplicationController.getContext(), "PRESET_OUTLET", "")
        } else {
            outletError.set(false)
        }
    }

    /**
     * Lowest id from 1 to PRESET_SLOTS that no preset uses, or 1 when all are used. Example: ids
     * 1, 2 and 4 give 3. Unused array entries stay 0, which the search never asks for; more
     * presets than PRESET_SLOTS would overrun the array.
     */
    fun getNextPresetId(): Int {
        val ids = IntArray(PresetGridViewModel.PRESET_SLOTS)
        var count = 0
        for (tile in presets) {
            ids[count] = tile.id
            count++
        }
        var nextId = 1
        var x = 1
        while (x <= PresetGridViewModel.PRESET_SLOTS) {
            if (!containsValue(
                    ids,
                    x
                )
            ) {
                nextId = x // found a missing id
                break
            }
            x++
        }
        return nextId
    }

    fun getSetRetryCountEvent(): MutableLiveData<Boolean> {
        return setRetryCount
    }

    fun getLegacyEvent(): MutableLiveData<Boolean> {
        return legacyEvent
    }

    fun getSetModeNgRetriesEvent(): MutableLiveData<Boolean> {
        return setModeNgRetries
    }

    /**
     * Works as selectOutlet, then clears duration and volume and their stored keys. For a remote
     * preset the flags are written back to presetModel, the same object the constructor received,
     * and type 76 repeats the "Overhead" check from setRemoteModeNgPreset.
     */
    fun selectRemoteOutlet(outletIndex: Int) {
        var position = 0
        for (outletItem in outletItems) {
            when (if (outletItem.index == outletIndex) outletIndex else -1) {
                0 -> {
                    outlet1Selected = true
                    outlet2Selected = false
                    outletItem.value = 4
                    outletItem.selected = true
                    DbPreferenceStore.putString(ApplicationController.getContext(), "PRESET_OUTLET", "4")
                    val outletName = DbPreferenceStore.getString(
                        ApplicationController.getContext(),
                        presetModel.product!!.hostAddress + "_0",
                        "UNKNOWN"
                    )
                    DbPreferenceStore.putString(ApplicationController.getContext(), "MODE_NG_SELECTED_OUTLET", outletName)
                }

                1 -> {
                    outlet2Selected = true
                    outlet1Selected = false
                    outletItem.value = 8
                    outletItem.selected = true
                    DbPreferenceStore.putString(ApplicationController.getContext(), "PRESET_OUTLET", "8")
                    val outletName = DbPreferenceStore.getString(
                        ApplicationController.getContext(),
                        presetModel.product!!.hostAddress + "_1",
                        "UNKNOWN"
                    )
                    DbPreferenceStore.putString(ApplicationController.getContext(), "MODE_NG_SELECTED_OUTLET", outletName)
                }

                else -> {
                    outletItem.value = 0
                    outletItem.selected = false
                }
            }
            outletItems[position] = outletItem
            position++
        }
        duration.set("")
        volume.set("")
        DbPreferenceStore.putString(ApplicationController.getContext(), "PRESET_DURATION", duration.get()!!)
        DbPreferenceStore.putString(ApplicationController.getContext(), "PRESET_VOLUME_VALUE", volume.get()!!)
        if (presetModel.isHighlighted) {
            presetModel.isVisible = outlet1Selected
            presetModel.isExpanded = outlet2Selected
            if (presetModel.product!!.typeValue!!.uiTypeId == 76) {
                val outlet1Type = DbPreferenceStore.getString(
                    ApplicationController.getContext(),
                    presetModel.product!!.hostAddress + "_0",
                    "UNKNOWN"
                )
                val outlet2Type = DbPreferenceStore.getString(
                    ApplicationController.getContext(),
                    presetModel.product!!.hostAddress + "_1",
                    "UNKNOWN"
                )
                if (outlet1Type == "Overhead" && presetModel.isVisible ||
                    outlet2Type == "Overhead" && presetModel.isExpanded
                ) {
                    getUiPort.set(false)
                    presetModel.offsetX = 38
                } else {
                    getUiPort.set(true)
                }
            }
        }
        changedEvent.value = true
    }

    fun getSentEvent(): MutableLiveData<Boolean> {
        return sentEvent
    }

    fun getResendPresetEvent(): MutableLiveData<Boolean> {
        return resendPreset
    }

    fun getReadEvent(): MutableLiveData<Boolean> {
        return readEvent
    }

    fun getDeletePresetImageEvent(): MutableLiveData<Boolean> {
        return deletePresetImage
    }

    fun getChangedEvent(): MutableLiveData<Boolean> {
        return changedEvent
    }

    /**
     * Carries an outlet index rather than a retry count.
     */
    fun getModeNgRetriesLive(): MutableLiveData<Int> {
        return getModeNgRetries
    }

    fun getDurationError(): ObservableBoolean {
        return durationError
    }

    fun getVolumeError(): ObservableBoolean {
        return volumeError
    }

    companion object {
        /**
         * Linear scan that returns true at the first element equal to item.
         */
        fun containsValue(arr: IntArray, item: Int): Boolean {
            for (n in arr) {
                if (item == n) {
                    return true
                }
            }
            return false
        }
    }
}
