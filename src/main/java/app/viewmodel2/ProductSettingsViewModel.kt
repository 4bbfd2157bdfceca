/*
 * Builds the settings menu for one valve and turns each menu click into a LiveData update that the
 * screen observes. At construction the product is reloaded from the paired-product store when
 * demonstration mode is "FALSE", and its UI type is applied. Then rows with ids 1001 to 1006 are
 * added according to Wi-Fi availability, ownership, family and feature codes. onBind attaches the
 * product to the clicked row and dispatches by id. For row 1003 on products outside family 1, when
 * not in demonstration mode, it reads firmware over BLE, retries on timeout, and decodes two codes
 * from the reply into stateLiveData before publishing the selection.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.adapters.SettingListAdapter
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleCommands
import app.ble.gcs.ByteUtils
import app.callbacks.BindListener
import app.logging.AppLogger
import app.model3.OutletSummary
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ProductIconMapper
import app.product.SupportedCodes
import app.product.ValveDevice
import app.db.PairedProductDao
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R
import java.util.ArrayList

class ProductSettingsViewModel(private var product: ValveDevice) : ViewModel(), BindListener {

    /**
     * These hold the words taken from bytes 13–14 (A) and 9–10 (B) of the latest firmware reply.
     * parseAndSelect overwrites both on every complete packet.
     */
    private var lastCodeA: Int = 0
    private var lastCodeB: Int = 0

    /** ProductSettingsViewModel properties */
    val progressLiveData: MutableLiveData<Int> = MutableLiveData<Int>()
    val toggleLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val menuLiveData: MutableLiveData<OutletSummary> = MutableLiveData<OutletSummary>()
    val selectedLiveData: MutableLiveData<OutletSummary> = MutableLiveData<OutletSummary>()
    /**
     * Counts timeouts for the current firmware read and is read by the timeout callback to decide
     * whether to retry.
     */
    private var retryCount: Int = 0
    /**
     * Starts at -1 before any read. parseAndSelect sets it to 0, 1 or 2, the failure path sets 0,
     * and demonstration mode sets 1.
     */
    val stateLiveData: MutableLiveData<Int> = MutableLiveData<Int>(-1)
    val itemsLiveData: MutableLiveData<OutletSummary> = MutableLiveData<OutletSummary>()
    val detailsLiveData: MutableLiveData<OutletSummary> = MutableLiveData<OutletSummary>()
    val extrasLiveData: MutableLiveData<OutletSummary> = MutableLiveData<OutletSummary>()
    val loadingLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    val errorLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>(false)
    private val doneLiveData: MutableLiveData<Boolean> = MutableLiveData<Boolean>()


    /** Settings menu adapter, reporting clicks to this listener */
    val menuAdapter = SettingListAdapter(ApplicationController.context, this, false)

    init { buildMenuItems() }

    private fun buildMenuItems() {
        val items = ArrayList<OutletSummary>()
        // Reload the product from the paired product store
        if(OutletCommands.getDemonstrationMode() == "FALSE"){
            // The stored copy replaces the constructor argument for all later use, including what
            // onBind attaches to rows. The lookup result is asserted non-null, so a product
            // missing from the store throws here.
            product = PairedProductDao(ApplicationController.context).getProductByAddress(
                product.hostAddress)!!
        }

        product = ProductIconMapper().applyTypeToProduct(product.typeValue!!.uiTypeId,product)

        // Row 1001 is added for a Wi-Fi product only when the user is the owner, and always for a
        // product without Wi-Fi. A Wi-Fi product with a non-owner gets no rename row.
        if(product.info!!.isWiFiAvailable  && product.info!!.isOwner ) {
            items.add(
                OutletSummary(
                    id = 1001,
                    title = ApplicationController.context!!.getString(R.string.change_bathroom_name),
                    value = ""
                )
            )
        }
        else if(!product.info!!.isWiFiAvailable ){
            items.add(
                OutletSummary(
                    id = 1001,
                    title = ApplicationController.context!!.getString(R.string.change_bathroom_name),
                    value = ""
                )
            )
        }
        items.add(
            OutletSummary(
                id = 1002,
                title = ApplicationController.context!!.getString(R.string.temperature_duration_and_flow),
                value = ""
            )
        )

        items.add(
            OutletSummary(
                id = 1003,
                title = ApplicationController.context!!.getString(R.string.shower_and_outlet_settings),
                value = ""
            )
        )
        // Row 1004 is added only for family value 1. A null familyInfo skips it without throwing.
        if(product.familyInfo!=null) {
            if(product.familyInfo!!.familyValue == 1){
                items.add(
                    OutletSummary(
                        id = 1004,
                        title = ApplicationController.context!!.getString(R.string.connected_devices_and_products),
                        value = ""
                    )
                )
            }
        }
        items.add(
            OutletSummary(
                id = 1005,
                title = ApplicationController.context!!.getString(R.string.product_health),
                value = ""
            )
        )
        // Row 1006 appears only outside family 1, and only when this product's UI type id is
        // missing from the feature's UI type codes. A null feature throws at the assertion.
        if(product.familyInfo?.familyValue != 1) {
            if(!(product.feature?.getUiTypeCodes()!!.contains(product.typeValue!!.uiTypeId))){
                items.add(
                    OutletSummary(
                        id = 1006,
                        title = ApplicationController.context!!.getString(R.string.wifi_and_voice_commands),
                        value = ""
                    )
                )
            }
        }

        // Rows are shown in the order they were added above, with gaps where a condition left a
        // row out.
        menuAdapter.setItems(items)
    }

    /** BindListener implementations */
    override fun onBind(summary: OutletSummary) {
        // The product is set on the summary before dispatch, so every observer receives the
        // reloaded product with its row.
        summary!!.product = product
        when (summary.id) {


            1001 -> {
                toggleLiveData.value = true
            }
            1002 -> {
                menuLiveData.value = summary
            }
            1003 -> {
                // Here familyInfo is asserted non-null, unlike in buildMenuItems, so a product
                // without it throws on this row.
                if(product.familyInfo!!.familyValue == 1){
                    selectedLiveData.value = summary
                }else {
                    if (OutletCommands.getDemonstrationMode() != "TRUE") {
                        retryCount = 0
                        readValveFirmware(summary)
                    } else {

                        // Demonstration mode skips the BLE read and reports state 1 directly, as
                        // if code B were supported.
                        stateLiveData.value = 1
                        selectedLiveData.value = summary
                    }
                }
            }
            1004 -> {
                itemsLiveData.value = summary
            }
            1005 -> {
                detailsLiveData.value = summary
            }
            1006 -> {
                extrasLiveData.value = summary
            }

        }
    }


    /** Read the valve interface firmware, retrying on timeout */
    private fun readValveFirmware(summary: OutletSummary) {
        // progressLiveData is set to 0 when it is null or 1 at the start of every attempt, retries
        // included. Other values are left as they are. Each reply or final failure sets it back to
        // 1.
        if (progressLiveData.value != null) {
            if (progressLiveData.value == 1) {
                progressLiveData.value = 0
            }
        } else progressLiveData.value = 0
        // getInstance and the write queue for the product's address are both asserted non-null, so
        // a missing queue throws before any command is sent.
        BleIOManager.getInstance(ApplicationController.context)!!.getQueue(product.address)
            .let { writeQueue ->
                BleCommands.readFirmwareExtended(product, writeQueue!!, object : BleCallbacks.PacketCallback {
                    override fun onTimeout() {
                        AppLogger.verbose("TechnicalInfo : readValveInterfaceFirmwareExtended " +
                                "Activate onTimeOut${retryCount}" )
                        // A retry happens while retryCount is 0 or 1, giving up to three attempts.
                        // retryCount is reset each time the user starts a new read from the menu,
                        // so each read gets its own two retries.
                        if(retryCount<=1){
                            retryCount++
                            this@ProductSettingsViewModel.readValveFirmware(summary)
                        }else{
                            AppLogger.verbose("TechnicalInfo : readValveInterfaceFirmwareExtended " +
                                    "Activate Error" )
                            errorLiveData.postValue(true)
                            stateLiveData.postValue(0)
                            progressLiveData.postValue(1)
                        }
                    }

                    override fun onPacket(
                        characteristic: BluetoothGattCharacteristic?,
                        packet: BlePacket
                    ) {
                        val rawResponseData = packet.data
                        // An error or partial packet sets the loading flag and is not parsed. A
                        // complete packet with null data changes nothing but progress.
                        if(packet.isError || packet.isPartial){
                            loadingLiveData.postValue(true)
                        } else if (rawResponseData != null) {
                            parseAndSelect(rawResponseData, summary )
                        }
                        progressLiveData.postValue(1)
                    }

                }, product.slotNumber, product.keyCode)
            }
    }

    /** Parse the given raw data for supported codes and update liveData accordingly */
    private fun parseAndSelect(raw: ByteArray, summary: OutletSummary) {
        // The reply must hold at least 15 bytes, or the indexing throws. ByteUtils.combineWord
        // builds each code from a pair of bytes.
        lastCodeB = ByteUtils.combineWord(raw[9], raw[10])
        lastCodeA = ByteUtils.combineWord(raw[13], raw[14])

        // B is checked first. If lastCodeB is in SupportedCodes.codes, the state is 1 whatever
        // lastCodeA is, and it is 2 only when B is unsupported but A is supported.
        val state = when {
            SupportedCodes.codes.contains(lastCodeB) -> {
                1
            }
            SupportedCodes.codes.contains(lastCodeA) -> {
                2
            }
            else -> {
                0
            }
        }
        stateLiveData.value = state
        // The selection is published after the state, so an observer reacting to the selection
        // already sees the new state.
        selectedLiveData.value = summary

    }

}
