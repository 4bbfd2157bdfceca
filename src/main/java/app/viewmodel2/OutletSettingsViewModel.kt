/*
 * Shows an outlet settings screen. It builds the setting rows for one menu id and keeps only the
 * rows the product's feature tree lists for that menu's group. For menu id 1002 it also fills
 * those rows with values, read from the valve over Bluetooth or, in demo mode, from stored data.
 * Replies from the valve arrive in applyOutletData, which waits until every outlet has answered
 * and then calls updateDisplayValues to pick one of three formatters. The formatters write text
 * into the rows and post loadState 1. Row taps come back through onBind and are published as
 * LiveData events; failed requests are retried up to a limit and then reported through
 * connectionFailed.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableInt
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.adapters.SettingListAdapter
import app.analytics2.DbPreferenceStore
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.ble.gcs.ByteUtils
import app.callbacks.BindListener
import demo.DemoSettingDao
import app.errors.ConfigPacket
import app.errors.SettingsPacket
import app.model3.OutletSummary
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.OutletManager
import app.product.ShowerProduct
import app.product.ValveDevice
import app.config.OutletConfigSaturn
import app.response.PresetResponse
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R
import java.util.Locale

/**
 * The menu entry passed in supplies two things: its id, which picks which menu is built, and its
 * product, which is the valve used by every request and every row. The adapter is given this
 * object as its BindListener, so row taps arrive in onBind.
 */
class OutletSettingsViewModel(settingMenu: OutletSummary) :
    ViewModel(), BindListener {

    /**
     * Assigned only in initializeSettings when demo mode is off. sendOutletRequest and
     * requestOutletSetting read it, so calling either before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var bleQueue: BleIoQueue
    /**
     * Counts retries made by onRequestFailure. A single counter covers both outlet indexes.
     */
    private var packetRetries = 0
    /**
     * Outlet index 0 and index 1 settings for products whose familyInfo.familyValue is 1.
     * applyOutletData fills them from valve replies and loadOutletSettings fills them from stored
     * data.
     */
    private var overheadSetting: OutletConfigSaturn? = null
    private var bathSetting: OutletConfigSaturn? = null
    /**
     * Outlet index 0 and index 1 packets for every other family. They are filled the same way as
     * the two fields above.
     */
    private var primaryOutlet: ConfigPacket? = null
    private var secondaryOutlet: ConfigPacket? = null
    /**
     * Reply to the warm-up request for family value 1. Only warmUpState is derived from it.
     */
    private var temperatureSetting: PresetResponse? = null
    /**
     * Reply to the warm-up request for the other families. warmUpState is mapped from it in one of
     * two ways, depending on the product's feature UI codes.
     */
    private var flowSetting: SettingsPacket? = null
    /**
     * Counts retries made by onQueueFailure for the warm-up request. It is separate from
     * packetRetries.
     */
    private var queueAttempts = 0
    /**
     * Nullable, and nearly every method dereferences it with !!. Every row built here has this
     * product attached to it.
     */
    private val product = settingMenu.product

    /**
     * Every row that the current build*Menu method added. filterItemsForMenu copies the rows that
     * match the feature tree into visibleItems.
     */
    private var menuItems = ArrayList<OutletSummary>()
    /**
     * Posted true only after a retry limit in onQueueFailure or onRequestFailure has been passed.
     */
    val connectionFailed = MutableLiveData(false)
    val loading = MutableLiveData(false)
    /**
     * Set by onBind to the tapped row itself, so the product and outlet data attached to that row
     * travel with it.
     */
    val temperatureSelection = MutableLiveData<OutletSummary>()
    val durationSelection = MutableLiveData<OutletSummary>()
    val flowSelection = MutableLiveData<OutletSummary>()
    /**
     * Only rows in this list are formatted and passed to the adapter. A value for a row the
     * feature tree left out is never computed.
     */
    private var visibleItems = ArrayList<OutletSummary>()
    /**
     * onBind sets these flags and never clears them. Each one is set true when its row id is
     * tapped.
     */
    val warmUpEnabled = MutableLiveData<Boolean>()
    val vibrationEnabled = MutableLiveData(false)
    val brightnessEnabled = MutableLiveData(false)
    val commissioningEnabled = MutableLiveData(false)
    val outletSetupEnabled = MutableLiveData(false)
    val standbyEnabled = MutableLiveData(false)
    val remoteButtonEnabled = MutableLiveData(false)
    val connectedPhones = MutableLiveData<Boolean>()
    val connectedProduct = MutableLiveData<Boolean>()
    /**
     * Receives the tapped row's product rather than the row, for row id 24.
     */
    val productSelection = MutableLiveData<ValveDevice?>()
    val factoryResetEnabled = MutableLiveData<Boolean>()
    val technicalInfoEnabled = MutableLiveData<Boolean>()
    val firmwareUpdateEnabled = MutableLiveData<Boolean>()
    /**
     * Set true synchronously at the end of buildTemperatureMenu, and posted true again by each
     * formatter.
     */
    val loadComplete = MutableLiveData<Boolean>()
    /**
     * Holds the string returned by OutletCommands.getDemonstrationMode(). Only the exact value
     * "TRUE" selects stored data.
     */
    private var rawFlag = "FALSE"
    /**
     * 0 while values are loading and 1 once they are shown or the retry limit has been passed. The
     * start-up code posts 0 only when the current value is null or 1.
     */
    val loadState = MutableLiveData<Int>()
    /**
     * Starts at 4 and keeps that value until a warm-up reply or a stored setting replaces it. The
     * formatters treat only 1 as on, so the starting value displays as off.
     */
    val warmUpState = ObservableInt(4)

    /**
     * Built with this object as listener, so every bound row reports taps to onBind.
     */
    val adapter = SettingListAdapter(ApplicationController.context, this, true)

    /**
     * The menu is built first because initializeSettings scans visibleItems for row id 3. Only
     * menu id 1002 loads values; the other menus show rows with empty values.
     */
    init {
        buildMenuFor(settingMenu.id)
        if (settingMenu.id == 1002) {
            initializeSettings(settingMenu.product)
        }
    }

    /**
     * Stores one outlet reply under its index. A non-null config selects the family-1 fields;
     * otherwise packet is used. An index 0 reply schedules the index 1 request, so the two outlets
     * are asked one after the other. Example with outletIndex 2: the index 0 reply is stored and
     * index 1 is requested 500 ms later; when the index 1 reply arrives both fields are set and
     * the rows are formatted.
     */
    private fun applyOutletData(
        index: Int,
        config: OutletConfigSaturn?,
        packet: ConfigPacket?
    ) {

        if (config != null) {
            if (index == 0) {
                overheadSetting = config
                scheduleDelayedRefresh(product)
            } else {
                bathSetting = config
            }

            // Values are shown once every outlet of the valve has answered
            if (product!!.outletIndex == 2 &&
                overheadSetting != null && bathSetting != null ||
                product.outletIndex == 1 && overheadSetting != null
            ) {
                updateDisplayValues(product)
            }
        } else {

            // Outlet 0 again starts the delayed request for outlet 1, as in the branch above.
            if (index == 0) {
                primaryOutlet = packet
                scheduleDelayedRefresh(product)
            } else {
                secondaryOutlet = packet
            }

            ShowerProduct.CREATOR.getOutletLabel(packet!!.configSubtype)
            // The subtype is saved under a key ending in the outlet index, for example
            // "_OUTLET_TYPE__1" for index 1. It is saved as soon as that packet arrives, before
            // the other outlet has answered.
            DbPreferenceStore.putString(
                ApplicationController.context,
                "_OUTLET_TYPE__$index",
                packet.configSubtype.toString()
            )

            // && binds tighter than ||. With outletIndex 2 both packets are needed; with
            // outletIndex 1 only the first is. Any other outletIndex never formats the rows from
            // this path.
            if (product!!.outletIndex == 2 &&
                primaryOutlet != null && secondaryOutlet != null ||
                product.outletIndex == 1 && primaryOutlet != null
            ) {
                updateDisplayValues(product)
            }
        }
    }

    // A valve with two outlets also needs the settings of its second outlet
    private fun scheduleDelayedRefresh(valve: ValveDevice?) {
        // Posted on the main looper, so outlet 1 is requested 500 ms after outlet 0's reply has
        // been handled. With any outletIndex other than 2, no further request follows.
        if (valve!!.outletIndex == 2) {
            Handler(Looper.getMainLooper()).postDelayed({
                requestOutletSetting(1)
            }, 500)
        }
    }

    /**
     * Chooses the formatter. Family value 1 is checked first, so such a product uses
     * formatTemperatureItems even if its uiTypeId is 63. Among the other families, uiTypeId 63
     * selects formatOutletItems and every other type selects formatMixedItems.
     */
    private fun updateDisplayValues(valve: ValveDevice?) {
        val familyVal = valve!!.familyInfo!!.familyValue
        if (familyVal == 1) {
            formatTemperatureItems()
        } else if (valve.typeValue!!.uiTypeId == 63) {
            formatOutletItems()
        } else {
            formatMixedItems()
        }
    }

    /**
     * Two rows, ids 25 and 31, filtered against feature group 3. They never get values; they only
     * open other screens through onBind.
     */
    private fun buildConnectedMenu() {
        this.menuItems = ArrayList()
        this.menuItems.add(
            OutletSummary(
                25,
                ApplicationController.context!!.getString(R.string.connected_phones),
                ""
            )
        )
        this.menuItems.add(
            OutletSummary(
                31,
                ApplicationController.context!!.getString(R.string.connected_product),
                ""
            )
        )
        filterItemsForMenu(3)
    }

    /**
     * Four rows filtered against group 4. Row 42 can also pass through the owner rule in
     * filterItemsForMenu.
     */
    private fun buildDiagnosticsMenu() {
        this.menuItems = ArrayList()
        this.menuItems.add(
            OutletSummary(
                24,
                ApplicationController.context!!.getString(R.string.diagnostics),
                ""
            )
        )
        this.menuItems.add(
            OutletSummary(
                32,
                ApplicationController.context!!.getString(R.string.factory_reset),
                ""
            )
        )
        this.menuItems.add(
            OutletSummary(
                7,
                ApplicationController.context!!.getString(R.string.technical_information),
                ""
            )
        )
        this.menuItems.add(
            OutletSummary(
                42,
                ApplicationController.context!!.getString(R.string.firmware_update),
                ""
            )
        )
        filterItemsForMenu(4)
    }

    /**
     * Any id outside 1002 to 1005 leaves menuItems empty and never calls filterItemsForMenu, so
     * the adapter is never given rows.
     */
    private fun buildMenuFor(id: Int) {
        when (id) {
            1002 -> {
                buildTemperatureMenu()
            }

            1003 -> {
                buildControllerMenu()
            }

            1004 -> {
                buildConnectedMenu()
            }

            1005 -> {
                buildDiagnosticsMenu()
            }
        }
    }

    /**
     * Controller rows, filtered against group 2. Row 14 depends on the family and outlet count.
     */
    private fun buildControllerMenu() {
        this.menuItems = ArrayList()
        this.menuItems.add(
            OutletSummary(
                29,
                ApplicationController.context!!.getString(R.string.controller_vibration_settings),
                ""
            )
        )
        this.menuItems.add(
            OutletSummary(
                30,
                ApplicationController.context!!.getString(R.string.controller_screen_brightness),
                ""
            )
        )
        this.menuItems.add(
            OutletSummary(
                16,
                ApplicationController.context!!.getString(R.string.pump_commissioning_mode),
                ""
            )
        )
        // Row 14 is added when the family value is not 1 and outletIndex is not 1, or when the
        // family value is 1. Example: family value 2 with outletIndex 1 gets no row 14. A null
        // familyInfo counts as "not 1", so row 14 is then added only if outletIndex is not 1.
        if (product!!.familyInfo?.familyValue != 1 &&
            product.outletIndex != 1
        ) {
            this.menuItems.add(
                OutletSummary(
                    14,
                    ApplicationController.context!!.getString(R.string.outlet_setup),
                    ""
                )
            )
        } else if (product.familyInfo != null &&
            product.familyInfo!!.familyValue == 1
        ) {
            this.menuItems.add(
                OutletSummary(
                    14,
                    ApplicationController.context!!.getString(R.string.outlet_setup),
                    ""
                )
            )
        }

        this.menuItems.add(
            OutletSummary(
                15,
                ApplicationController.context!!.getString(R.string.standby_light),
                ""
            )
        )
        this.menuItems.add(
            OutletSummary(
                28,
                ApplicationController.context!!.getString(R.string.remote_button_setup),
                ""
            )
        )
        filterItemsForMenu(2)
    }

    /**
     * Several rows share an id: two id 13 rows for uiTypeId 44 and two id 1 rows for uiTypeId 76.
     * The formatters tell such rows apart only by their order in visibleItems, so the order of
     * adds here matters.
     */
    private fun buildTemperatureMenu() {
        menuItems = ArrayList()
        if (product!!.familyInfo!!.familyValue == 1 &&
            product.typeValue!!.uiTypeId == 44
        ) {
            this.menuItems.add(
                OutletSummary(
                    13,
                    ApplicationController.context!!.getString(R.string.maximum_shower_temperatures),
                    "",
                    null,
                    null,
                    product
                )
            )
            this.menuItems.add(
                OutletSummary(
                    13,
                    ApplicationController.context!!.getString(R.string.maximum_bath_temperatures),
                    "",
                    null,
                    null,
                    product
                )
            )
        } else {
            this.menuItems.add(
                OutletSummary(
                    13,
                    ApplicationController.context!!.getString(R.string.maximum_outlet_temperatures),
                    "",
                    null,
                    null,
                    product
                )
            )
        }

        // uiTypeId 76 gets separate shower and bath duration rows. formatMixedItems fills them
        // through fillDurationItem.
        if (product.typeValue!!.uiTypeId == 76) {
            this.menuItems.add(
                OutletSummary(
                    1,
                    ApplicationController.context!!.getString(R.string.maximum_shower_duration),
                    "",
                    null,
                    null,
                    product
                )
            )
            this.menuItems.add(
                OutletSummary(
                    1,
                    ApplicationController.context!!.getString(R.string.maximum_bath_duration),
                    "",
                    null,
                    null,
                    product
                )
            )
        } else {
            this.menuItems.add(
                OutletSummary(
                    1,
                    ApplicationController.context!!.getString(R.string.maximum_outlet_duration),
                    "",
                    null,
                    null,
                    product
                )
            )
        }
        // Only the label differs between the two branches; both rows use id 12. The same feature
        // UI code test picks the warm-up mapping in sendOutletRequest.
        if (product.feature!!.getUiTypeCodes()
                .contains(product.typeValue!!.uiTypeId)
        ) {
            this.menuItems.add(
                OutletSummary(
                    12,
                    ApplicationController.context!!.getString(R.string.default_outlet_flow),
                    "",
                    null,
                    null,
                    product
                )
            )
        } else {
            this.menuItems.add(
                OutletSummary(
                    12,
                    ApplicationController.context!!.getString(R.string.maximum_outlet_flow),
                    "",
                    null,
                    null,
                    product
                )
            )
        }

        // Without this row, initializeSettings finds no id 3 row and sends no warm-up request.
        if (product.typeValue!!.uiTypeId != 75) {
            this.menuItems.add(
                OutletSummary(
                    3,
                    ApplicationController.context!!.getString(R.string.warm_up_settings),
                    ""
                )
            )
        }
        // setValue marks the menu as loaded right away. initializeSettings then sees loadState 1
        // and posts 0 while the values are fetched.
        filterItemsForMenu(1)
        loadComplete.value = true
        loadState.value = 1
    }

    /**
     * Sets loadState to 0 (loading) unless a load is already running, then asks the valve for its
     * warm-up setting. This reply does not reformat any rows. Row 3 shows the new warmUpState only
     * when a formatter next runs after an outlet reply or stored data.
     */
    private fun sendOutletRequest() {
        if (loadState.value != null) {
            if (loadState.value == 1) {
                loadState.postValue(0)
            }
        } else {
            loadState.postValue(0)
        }

        // A null familyInfo sends nothing. No callback then fires, so no retry or failure follows.
        val familyInfo = product!!.familyInfo
        if (familyInfo != null) {
            BleCommands.requestSetting(
                product,
                familyInfo.familyValue,
                bleQueue,
                object : BleCallbacks.PacketCallback {

                    override fun onResponse(
                        characteristic: BluetoothGattCharacteristic?,
                        packet: BlePacket
                    ) {
                        // Error and timeout replies go to the same retry path as onFailure.
                        if (!packet.isError && !packet.isTimeout) {
                            val bytes = packet.data

                            // Chooses how the reply bytes are parsed, using the same family test
                            // as requestOutletSetting.
                            val isSaturn = product.familyInfo?.familyValue == 1

                            if (isSaturn) {
                                val resp = bytes?.let(::PresetResponse)
                                this@OutletSettingsViewModel.temperatureSetting = resp

                                warmUpState.set(OutletManager.getOppMode(temperatureSetting!!))
                            } else {
                                this@OutletSettingsViewModel.flowSetting = SettingsPacket(bytes!!)

                                // Products whose uiTypeId is among the feature UI codes use
                                // isWarmUpEnabled; all others use mapWarmUpSetting.
                                val warm = if (product.feature!!.getUiTypeCodes()
                                        .contains(product.typeValue!!.uiTypeId)
                                ) OutletManager.isWarmUpEnabled(flowSetting!!) else OutletManager.mapWarmUpSetting(flowSetting!!)

                                warmUpState.set(warm)
                            }
                        } else {
                            onQueueFailure()
                        }
                    }

                    override fun onFailure() {
                        onQueueFailure()
                    }
                }, product.slotNumber, product.keyCode
            )
        }
    }

    /**
     * The index is passed with the request and captured by the callback, so the reply is stored
     * and retried under the same outlet index. A null product sends nothing.
     */
    private fun requestOutletSetting(index: Int) {
        if (product != null) {
            BleCommands.requestOutlet(
                product,
                bleQueue,
                object : BleCallbacks.PacketCallback {
                    override fun onResponse(
                        characteristic: BluetoothGattCharacteristic?,
                        packet: BlePacket
                    ) {
                        // The family decides the parser. OutletConfigSaturn replies are passed as
                        // config and ConfigPacket replies as packet, which selects the matching
                        // branch in applyOutletData.
                        if (product.familyInfo!!.familyValue == 1) {
                            if (!packet.isError && !packet.isTimeout) {
                                val data = packet.data
                                val config = data?.let { OutletConfigSaturn(it) }
                                applyOutletData(index, config, null)
                            } else {
                                onRequestFailure(index)
                            }
                        } else {
                            if (!packet.isError && !packet.isTimeout) {
                                val data = packet.data
                                val pkt = data?.let { ConfigPacket(it) }
                                applyOutletData(index, null, pkt)
                            } else {
                                onRequestFailure(index)
                            }
                        }
                    }

                    override fun onFailure() {
                        onRequestFailure(index)
                    }
                },
                index, product.slotNumber, product.keyCode
            )
        }
    }

    /**
     * Demo path for the warm-up value. When the DAO has no settings (a null list or an empty one),
     * it imports them first. It then looks up the record for the product's host address with keys
     * "0" and "3".
     */
    private fun loadStoredSettings() {
        val dao = DemoSettingDao(ApplicationController.context)
        if (dao.allSettings != null) {
            if (dao.allSettings!!.size == 0) {
                dao.importSettings()
            }
        } else {
            dao.importSettings()
        }

        var setting = dao.findSetting(
            product!!.hostAddress,
            "0", "3"
        )

        // For family value 1, a missing record leaves warmUpState unchanged, so it stays at 4,
        // which shows as off. Other families parse the response even when no record was found.
        if (product.familyInfo?.familyValue == 1) {
            if (setting != null) {
                this.temperatureSetting = PresetResponse(ByteUtils.parseResponseBytes(setting.response))
                this.warmUpState.set(OutletManager.getOppMode(temperatureSetting!!))
            }
        } else {
            this.flowSetting = SettingsPacket(ByteUtils.parseResponseBytes(setting?.response))
            this.warmUpState.set(if (product.feature!!.getUiTypeCodes()
                .contains(product.typeValue!!.uiTypeId)
        ) OutletManager.isWarmUpEnabled(flowSetting!!) else OutletManager.mapWarmUpSetting(
                    flowSetting!!
                ))
        }
    }

    /**
     * Order of steps: mark loading, read the demo flag, then either format from stored data
     * synchronously, or take the valve's Bluetooth queue, send the warm-up request and request
     * outlet 0.
     */
    private fun initializeSettings(valve: ValveDevice?) {

        // Posted, so the loader shows once the screen has resumed (its resume closes any loader)
        if (loadState.value != null) {
            if (loadState.value == 1) {
                loadState.postValue(0)
            }
        } else {
            loadState.postValue(0)
        }

        // The returned value is asserted non-null with !!.
        rawFlag = OutletCommands.getDemonstrationMode()!!

        // In demo mode the settings come from the stored data instead of the valve
        if (rawFlag == "TRUE") {
            loadStoredSettings()
            loadOutletSettings()
        } else {
            val service = BleIOManager.getInstance(ApplicationController.context)!!
            bleQueue = service.getQueue(valve!!.hostAddress)!!

            // One warm-up request is sent for each visible row with id 3. buildTemperatureMenu
            // adds at most one such row, so at most one request is sent.
            for (item in visibleItems) {
                if (item.id == 3) {
                    sendOutletRequest()
                }
            }
            // Outlet 0 is requested 500 ms later on the main looper. Its reply drives the rest of
            // the load through applyOutletData.
            Handler(Looper.getMainLooper()).postDelayed({
                requestOutletSetting(0)
            }, 500)
        }
    }

    /**
     * Demo path for outlet values. It reads from OutletCommands.getDevice() with key "13" for each
     * outlet index, expects each record to exist (every lookup is asserted with !!), and formats
     * straight away without the outlet count checks in applyOutletData.
     */
    private fun loadOutletSettings() {
        val dao = OutletCommands.getDevice()

        // For family value 1, outlet "0" fills overheadSetting. Only uiTypeId 44 also loads outlet
        // "1" into bathSetting, which matches formatTemperatureItems reading bathSetting only for
        // that type.
        if (product!!.familyInfo!!.familyValue == 1) {
            var stored = dao.findSetting(
                product.hostAddress.toString(),
                "0", "13"
            )!!

            val bytes = ByteUtils.parseResponseBytes(stored.response)
            this.overheadSetting = OutletConfigSaturn(bytes)

            if (product.typeValue!!.uiTypeId == 44) {
                stored = dao.findSetting(
                    product.hostAddress, "1",
                    "13"
                )!!

                val secondaryBytes = ByteUtils.parseResponseBytes(stored.response)
                this.bathSetting = OutletConfigSaturn(secondaryBytes)
            }
        } else {
            // Other families load only outlet "0". secondaryOutlet stays null, so rows 12 and 13
            // carry no secondary packet in demo mode.
            val stored = dao.findSetting(
                product.hostAddress,
                "0", "13"
            )!!
            val bytes = ByteUtils.parseResponseBytes(stored.response)
            this.primaryOutlet = ConfigPacket(bytes)
        }
        // Chooses the formatter by the same family and type rules used for valve replies.
        updateDisplayValues(product)
    }

    /**
     * Fills one of the two id 13 rows of uiTypeId 44. Index 0 gets the shower title and overhead
     * data; index 1 gets the bath title and bath data. Example: a temperature of 45 gives "45"
     * followed by the degree string. Any other index leaves the row unchanged.
     */
    private fun fillTemperatureItem(item: OutletSummary, index: Int) {
        val app = ApplicationController.context!!
        when (index) {
            0 -> {
                item.title = app.getString(R.string.maximum_shower_temperatures)
                item.note = app.getString(R.string.over_head)
                val temp = overheadSetting!!.temperature
                item.value = "$temp${app.getString(R.string.degree_celsius)}"
                item.sortOrder = index
                item.saturnData = overheadSetting
            }

            1 -> {
                item.title = app.getString(R.string.maximum_bath_temperatures)
                item.note = app.getString(R.string.bath_fill)
                val temp = bathSetting!!.temperature
                item.value = "$temp${app.getString(R.string.degree_celsius)}"
                item.sortOrder = index
                item.secondarySaturnData = bathSetting
            }
        }
    }

    /**
     * Fills one of the two id 1 rows of uiTypeId 76. Rows are matched to outlets by subtype: 31
     * for the first row, 21 for the second. If neither outlet has that subtype, the row falls back
     * to primaryOutlet.
     */
    private fun fillDurationItem(item: OutletSummary, outletIndex: Int) {
        var cfg = primaryOutlet
        // The first duration row belongs to the outlet of type 31, the second to type 21
        val targetType = when (outletIndex) {
            0 -> 31
            1 -> 21
            else -> null
        }

        // The index becomes 1 only when the secondary outlet matched. sortOrder therefore records
        // which outlet supplied the data, not the row's position.
        var index = 0
        // The secondary subtype is tested before the primary, so if both outlets share the target
        // subtype the secondary wins. A null secondaryOutlet gives a null branch value, which
        // never equals the non-null target.
        if (targetType != null) {
            when (targetType) {
                secondaryOutlet?.configSubtype -> {
                    cfg = secondaryOutlet!!
                    index = 1
                }

                primaryOutlet?.configSubtype -> {
                    cfg = primaryOutlet!!
                }
            }
        }

        val app = ApplicationController.context
        val label = ShowerProduct.CREATOR.getOutletLabel(cfg!!.configSubtype)
        // Example: timerHours 5 and timerMinutesPart 0 give "05" plus the min string; 0 and 30
        // give "30" plus the sec string; 2 and 15 give both parts. When both are 0, only the sec
        // part is shown.
        val time1 = "${String.format(Locale.US,"%02d",cfg.timerHours)} ${app!!.getString(R.string.min)}"
        val time2 = "${String.format(Locale.US,"%02d",cfg.timerMinutesPart)} ${app.getString(R.string.sec)}"
        item.value = if (String.format(Locale.US,"%02d",cfg.timerHours) == "00") {
            time2
        } else if (String.format(Locale.US,"%02d",cfg.timerMinutesPart) == "00") {
            time1
        } else "$time1 $time2"

        // The note shows the outlet label for the chosen subtype, and gcsData carries the packet
        // that supplied the value.
        item.sortOrder = index
        item.note = label
        item.gcsData = cfg
    }

    /**
     * Builds the feature tree from the product's valveTypeId and uiTypeId and keeps the rows whose
     * id matches a feature in the tree entry at groupId. Each kept row gets the product attached.
     */
    private fun filterItemsForMenu(groupId: Int) {
        this.visibleItems = ArrayList()
        val type = product!!.typeValue
        // The tree is asserted non-null below, so typeValue and feature must both be present, and
        // the tree must have an entry at groupId.
        val tree = if (type != null) product.feature?.buildSettingsTree(
            type.valveTypeId,
            type.uiTypeId
        ) else null

        for (item in menuItems) {
            // A row is added once for each feature in the group that has its id.
            for (feature in tree!![groupId].featureModels) {
                if (item.id == feature.id) {
                    item.product = product
                    visibleItems.add(item)
                }
            }

            // Row 42 in group 4 is added by this rule even without a matching feature, but only
            // when uiTypeId is 63 and the product's info reports an owner.
            if (groupId == 4 && item.id == 42) {
                if (type != null && type.uiTypeId == 63 &&
                    this.product.info != null && this.product.info!!.isOwner
                ) {
                    item.product = product
                    this.visibleItems.add(item)
                }
            }
        }
        // The same list instance is kept in visibleItems. The formatters later change these row
        // objects in place.
        this.adapter.setItems(this.visibleItems)
    }

    /**
     * Formatter for uiTypeId 63. Every value comes from primaryOutlet. Rows with other ids skip
     * the gcsData assignment through continue. It ends by posting that loading is complete.
     */
    private fun formatOutletItems() {
        for (item in visibleItems) {
            when (item.id) {
                1 -> {
                    val app = ApplicationController.context
                    val cfg = primaryOutlet!!
                    val time1 = "${String.format(Locale.US,"%02d",cfg.timerHours)} ${app!!.getString(R.string.min)}"
                    val time2 = "${String.format(Locale.US,"%02d",cfg.timerMinutesPart)} ${app.getString(R.string.sec)}"
                    item.value = if (String.format(Locale.US,"%02d",cfg.timerHours) == "00") {
                        time2
                    } else {
                        if (String.format(Locale.US,"%02d",cfg.timerMinutesPart) == "00") {
                            time1
                        } else {
                            "$time1 $time2"
                        }
                    }
                }

                3 -> {
                    // Only warmUpState 1 shows warm on, so the starting value 4 shows warm off.
                    item.value = if (warmUpState.get() == 1) {
                        ApplicationController.context!!.getString(R.string.warm_on)
                    } else {
                        ApplicationController.context!!.getString(R.string.warm_off)
                    }
                }

                12 -> {
                    // Example: levelA 7 gives "07" followed by the lpm string.
                    val seconds = String.format(Locale.US,"%02d", primaryOutlet!!.levelA).toString()
                    item.value =
                        "$seconds ${ApplicationController.context!!.getString(R.string.lpm)}"
                }

                13 -> {
                    val temp = primaryOutlet!!.upperLimit
                    item.value =
                        "$temp${ApplicationController.context!!.getString(R.string.degree_celsius)}"
                }
                else -> continue
            }
            // Reached only for ids 1, 3, 12 and 13, because every other id hits continue.
            item.gcsData = primaryOutlet
        }
        // postValue lets this run from Bluetooth callback threads as well as from the demo path.
        loadComplete.postValue(true)
        loadState.postValue(1)
    }

    /**
     * Formatter for family value 1, reading overheadSetting and, for uiTypeId 44, bathSetting.
     * Example for row 1: minutes 10 and seconds 0 give "10" plus the min string.
     */
    private fun formatTemperatureItems() {
        // Flips to 1 after the first id 13 row, so the second id 13 row built for uiTypeId 44 gets
        // the bath data.
        var firstOutlet = 0
        for (item in visibleItems) {
            when (item.id) {
                1 -> {
                    val app = ApplicationController.context
                    val config = overheadSetting!!
                    val minutes = "${String.format(Locale.US,"%02d",config.minutes)} ${app!!.getString(R.string.min)}"
                    val seconds = "${String.format(Locale.US,"%02d",config.seconds)} ${app.getString(R.string.sec)}"
                    item.value = if (
                        String.format(Locale.US,"%02d",config.minutes) == "00"
                    ) {
                        seconds
                    } else if (
                        String.format(Locale.US,"%02d",config.seconds) == "00"
                    ) {
                        minutes
                    } else "$minutes $seconds"

                    item.saturnData = overheadSetting
                }

                // For this family, row 3 shows the select_all string when warmUpState is 1 and the
                // both string otherwise.
                3 -> {
                    item.value = if (warmUpState.get() == 1) {
                        ApplicationController.context!!.getString(R.string.select_all)
                    } else {
                        ApplicationController.context!!.getString(R.string.both)
                    }

                    item.gcsData = primaryOutlet
                }

                // Relies on buildTemperatureMenu adding the shower row before the bath row.
                13 -> {
                    if (product!!.typeValue!!.uiTypeId == 44) {
                        fillTemperatureItem(item, firstOutlet)
                        firstOutlet = 1
                    } else {
                        val temp = overheadSetting!!.temperature
                        item.value = "$temp${ApplicationController.context!!.getString(R.string.degree_celsius)}"
                        item.saturnData = overheadSetting
                    }
                }
                else -> continue
            }
        }
        loadComplete.postValue(true)
        loadState.postValue(1)
    }

    /**
     * Formatter for families other than 1 whose uiTypeId is not 63. Rows 12 and 13 carry both
     * outlet packets, and for uiTypeId 76 the two duration rows are matched to outlets by subtype.
     */
    private fun formatMixedItems() {
        var firstOutlet = 0
        for (item in visibleItems) {
            when (item.id) {
                1 -> {
                    // firstOutlet works like the flag in formatTemperatureItems: 0 for the first
                    // id 1 row, 1 for the second.
                    if (product!!.typeValue!!.uiTypeId == 76) {
                        fillDurationItem(item, firstOutlet)
                        firstOutlet = 1
                    } else {
                        val app = ApplicationController.context
                        val cfg = primaryOutlet!!
                        val m1 = "${String.format(Locale.US,"%02d",cfg.timerHours)} ${app!!.getString(R.string.min)}"
                        val m2 = "${String.format(Locale.US,"%02d",cfg.timerMinutesPart)} ${app.getString(R.string.sec)}"
                        item.value = if (
                            String.format(Locale.US,"%02d",cfg.timerHours) == "00") {
                            m2
                        } else if (
                            String.format(Locale.US,"%02d",cfg.timerMinutesPart) == "00") {
                            m1
                        } else "$m1 $m2"
                        item.gcsData = primaryOutlet
                    }
                }

                3 -> {
                    item.value = if (warmUpState.get() == 1) {
                        ApplicationController.context!!.getString(R.string.warm_on)
                    } else {
                        ApplicationController.context!!.getString(R.string.warm_off)
                    }
                    item.gcsData = primaryOutlet
                }

                // Uses levelC, where formatOutletItems uses levelA.
                12 -> {
                    item.value = "${String.format(Locale.US,"%02d",primaryOutlet!!.levelC)} ${ApplicationController.context!!.getString(R.string.lpm)}"
                    item.gcsData = primaryOutlet
                    item.secondaryGcsData = secondaryOutlet
                }

                // The value shows only the primary upper limit, while both packets are attached to
                // the row.
                13 -> {
                    item.value =
                        "${primaryOutlet!!.upperLimit}${ApplicationController.context!!.getString(R.string.degree_celsius)}"
                    item.gcsData = primaryOutlet
                    item.secondaryGcsData = secondaryOutlet
                }
                else -> continue
            }
        }

        loadComplete.postValue(true)
        loadState.postValue(1)
    }

    /**
     * Attaches the product to the tapped row and publishes an event by row id. Rows 13, 1 and 12
     * publish the row, row 24 publishes its product, and the other listed ids publish true.
     * Unlisted ids are ignored. The LiveData value setter requires the main thread.
     */
    override fun onBind(setting: OutletSummary) {
        setting!!.product = product
        when (setting.id) {
            13 -> temperatureSelection.value = setting
            1 -> durationSelection.value = setting
            3 -> warmUpEnabled.value = true
            12 -> flowSelection.value = setting
            29 -> vibrationEnabled.value = true
            30 -> brightnessEnabled.value = true
            16 -> commissioningEnabled.value = true
            14 -> outletSetupEnabled.value = true
            15 -> standbyEnabled.value = true
            28 -> remoteButtonEnabled.value = true
            25 -> connectedPhones.value = true
            31 -> connectedProduct.value = true
            24 -> productSelection.value = setting.product
            32 -> factoryResetEnabled.value = true
            7 -> technicalInfoEnabled.value = true
            42 -> firmwareUpdateEnabled.value = true
        }
    }

    // Retries the warm-up request before reporting a connection failure
    fun onQueueFailure() {
        // Allows two retries: a first failure moves queueAttempts 0 to 1 and a second moves it 1
        // to 2, each followed by a resend. The third failure sets loadState 1 and reports the
        // connection failure.
        if (queueAttempts <= 1) {
            queueAttempts++
            sendOutletRequest()
        } else {
            loadState.postValue(1)
            connectionFailed.postValue(true)
        }
    }

    // Retries the outlet request before reporting a connection failure
    fun onRequestFailure(index: Int) {
        // Allows five retries in total across both outlet indexes. The sixth failure reports the
        // connection failure and ends loading.
        if (packetRetries <= 4) {
            packetRetries++
            requestOutletSetting(index)
        } else {
            connectionFailed.postValue(true)
            this.loadState.postValue(1)
        }
    }

    /**
     * The formatters change the rows in place and post only load flags, so this hands the same
     * list to the adapter again.
     */
    fun refreshAdapter() {
        adapter.setItems(visibleItems)
    }
}
