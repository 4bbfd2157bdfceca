/*
 * Reads technical information from a paired valve over BLE and fills a list of name/value rows
 * shown through a TechnicalInfoAdapter. Construction builds placeholder rows from the product's
 * feature models, then either fills them from stored demo settings or starts a chain of requests:
 * serial number, then date of manufacture, then valve firmware, each posted 200 ms after the
 * previous one is handled. Each request has its own counter that allows two retries, so a step is
 * sent at most three times. Responses are decoded by fixed byte offsets into rows by index, with a
 * different layout when familyValue is 1. The state LiveData is 0 while a request is outstanding
 * and 1 after its callback has run.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.ble.gcs.ByteUtils
import app.adapters.TechnicalInfoAdapter
import demo.DemoSettingDao
import app.db.PairedProductDao
import app.logging.AppLogger
import app.model3.NameValue
import app.network2.BleIOManager
import app.product.OutletSetting
import app.product.OutletCommands
import app.product.OutletFeature
import app.product.ValveDevice
import app.time.TimeFormatter
import com.dordalor.miraapp.utils.ApplicationController

/**
 * TechnicalInfoViewModel  - Retrieves Technical Information values from BLE product over the GATT protocol.
 *
 * Each request is retried up to two more times when no valid response is received from the device.
 */


class TechnicalInfoViewModel(private val product: ValveDevice) : ViewModel()
{
    /**
     * The apply methods write to fixed indices from 0 up to 11, so they depend on buildItems
     * producing at least that many rows for this product; a shorter list throws
     * IndexOutOfBoundsException.
     */
    private var items = ArrayList<NameValue>()

    /**
     * Assigned in init before buildItems iterates its featureModels; that iteration order decides
     * which row index holds which value.
     */
    private lateinit var attributes: OutletFeature
    /**
     * Fetched again from BleIOManager before every request, and never assigned in demo mode.
     */
    private lateinit var bleIOQueue: BleIoQueue
    /**
     * These counters are only ever incremented. A whole ViewModel lifetime therefore allows at
     * most three sends of each request.
     */
    private var serialNumberAttempts = 0
    private var dateOfManufactureAttempts = 0

    /**
     * Created in buildItems during init and given the items list; the private setter stops callers
     * from replacing it.
     */
    lateinit var adapter: TechnicalInfoAdapter
        private set

    private var firmwareAttempts = 0

    /**
     * Set true once the placeholder rows exist, and again after any decode writes values, so
     * observers can redraw the rows.
     */
    val infoLoaded = MutableLiveData<Boolean>()
    val errorEvent = MutableLiveData(false)
    /**
     * Becomes true when the serial-number or firmware retries run out. Running out of
     * date-of-manufacture retries does not set it.
     */
    val timeoutEvent = MutableLiveData(false)

    val finishedEvent = MutableLiveData(false)
    /**
     * Stays null until the first request. It is never touched in demo mode.
     */
    val state: MutableLiveData<Int> = MutableLiveData()

    /**
     * Configure, load, and initialise the ViewModel.
     *
     * Determines the required Feature Models for the specific product type, builds the
     * name/value items and then requests the information from the product, or loads it from
     * the cached demo settings when demo mode is active.
     */
    init
    {


        // Each `!!` throws NullPointerException if feature, typeValue or valveTypeId is null, so
        // all three are preconditions for construction.
        attributes = product.feature!!.buildTechnicalInformation(product.typeValue!!.valveTypeId!!)



        // For a valveTypeId of 0, the list built above is replaced by the one built for id 57.
        if (product.typeValue!!.valveTypeId==0)
        {
            attributes = product.feature!!.buildTechnicalInformation(57)
        }

        AppLogger.warn("product type" + product.typeValue!!.valveTypeId.toString())

        // Emptied before buildItems, which only appends rows.
        items = ArrayList()


        // Build the name/value items for this specific product type.

        buildItems()

        // At this point every row still shows "-", or the app version for id 107.
        infoLoaded.value = true


        // Only the exact string "TRUE" selects demo data; any other value goes to the device.
        if (OutletCommands.getDemonstrationMode()=="TRUE") {

            loadProductInfoFromCache()
        }else{

        val bleDeviceMgr = BleIOManager.getInstance(ApplicationController.context)
         // A missing manager or queue for hostAddress throws here, so live mode needs a queue for
         // this product.
         bleIOQueue = bleDeviceMgr!!.getQueue(product.hostAddress)!!
        // Only the first request is started here; each later step is posted from the previous
        // step's callback.
        readSerialNumber()
        }

        getAppVersionName()
    }

    /**
     * read the app version from context

     */
    private fun getAppVersionName(): String
    {
        // Only NameNotFoundException maps to "-"; a null context or package info makes `!!` throw
        // NullPointerException, which is not caught.
        return try
        {
            val pInfo = ApplicationController.context?.packageManager?.getPackageInfo(ApplicationController.context?.packageName.toString(), 0)
            pInfo?.versionName!!
        }
        catch (e: PackageManager.NameNotFoundException)
        {
            "-"
        }
    }

    /**
     * Requests the date of manufacture from the product and then continues with the valve
     * firmware request.
     */

 private fun readDateOfManufacture()
    {
        // Marks a request as in flight: a null value or 1 becomes 0, and any other value is left
        // unchanged.
        if (state.value != null )
        {
            if (state.value==1){
                state.value=0
            }
        }
        else
        {
            state.value=0
        }

        val bleDeviceMgr = BleIOManager.getInstance(ApplicationController.context)
        // The queue is looked up again on every call, so retries use whatever queue is current for
        // hostAddress.
        bleIOQueue = bleDeviceMgr!!.getQueue(product.hostAddress)!!
        BleCommands.requestDateOfManufacture(product,bleIOQueue, object  : BleCallbacks.PacketCallback
        {
            override fun onTimeout()
            {
                AppLogger.verbose("*#*#* dateOfManufacture timeout"+dateOfManufactureAttempts)
                 runDateOfManufactureRetry()
            }

            override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket)
            {
                // Error and timeout packets take the same retry path as onTimeout.
                if (!packet.isError && !packet.isTimeout)
                {
                    val response = packet.data


                    // Family value 1's list has no date row (its row 1 holds the serial number);
                    // other families carry the date in bytes 5 to 8.
                    if (product.familyInfo?.familyValue != 1)
                    {
                        // For family value 1 nothing is written here, but the chain still
                        // continues to firmware.
                        applyShortSerial(response)
                    }


                    infoLoaded.postValue(true)

                    // Firmware is requested 200 ms after a valid date response.
                    Handler(Looper.getMainLooper()).postDelayed({
                        readValveFirmware()
                    }, 200)

                }
                else
                {
                    // After a bad packet, firmware is not requested yet; it follows once the date
                    // retries are used up.
                    runDateOfManufactureRetry()

                }
                // Posted after every packet, even when a retry has been scheduled; the retry's own
                // call sets it back to 0.
                state.postValue(1)
            }
        }, product.slotNumber, product.keyCode)
    }
    /**
     * Asks for the serial number. Family value 1 devices answer with a model number, which goes to
     * row 1, while others send ASCII serial text for row 0. A valid reply schedules the date
     * request 200 ms later, and every failure goes through onSerialNumberTimeout.
     */
    private fun readSerialNumber()
    {
        if (state.value != null )
        {
            if (state.value==1){
                state.value=0
            }
        }
        else
        {
            state.value=0
        }

        val bleDeviceMgr = BleIOManager.getInstance(ApplicationController.context)
        bleIOQueue = bleDeviceMgr!!.getQueue(product.hostAddress)!!
        BleCommands.requestSerialNumber(product,bleIOQueue, object  : BleCallbacks.PacketCallback
        {
            override fun onTimeout()
            {
                onSerialNumberTimeout()
            }

            override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket)
            {
                if (!packet.isError && !packet.isTimeout)
                {
                    val response = packet.data


                    if (product.familyInfo?.familyValue == 1)
                    {
                        applyModelNumber(response)

                    }
                    else
                    {
                        applySerialNumberPacket(response)

                    }
                    Handler(Looper.getMainLooper()).postDelayed({
                        readDateOfManufacture()
                    }, 200)

                }
                else
                {
                    onSerialNumberTimeout()


                }


                // Both values are posted whether the packet was valid or not.
                state.postValue(1)

                infoLoaded.postValue(true)

            }
        }, product.slotNumber, product.keyCode)
    }

    /**
     * Retries the date request. Once the retries are used up it moves on to firmware, and row 1
     * keeps whatever it held.
     */
    private fun runDateOfManufactureRetry()
    {
        // Counter values 0 and 1 retry, giving three sends in total; the third failure falls
        // through to firmware.
        if (dateOfManufactureAttempts <= 1)
        {
            dateOfManufactureAttempts++
            Handler(Looper.getMainLooper()).postDelayed(
                { readDateOfManufacture() }, 200)
        }
        else
        {
            Handler(Looper.getMainLooper()).postDelayed({
                readValveFirmware()

            }, 200)
            state.value = 1
        }
    }

    /**
     * Demo path: decodes stored responses for this host address with the same decoders as live
     * mode, so the rows look as they would for a real device.
     */
    private fun loadProductInfoFromCache()
    {
        val dao = DemoSettingDao(ApplicationController.context)
        // The settings are imported when the stored list is null or empty, so findSetting has data
        // to search.
        if (dao.getAllSettings() != null)
        {
            if (dao.getAllSettings()?.size == 0)
            {
                dao.importSettings()
            }
        }
        else
        {
            dao.importSettings()
        }
        val histSerialNo: OutletSetting? = dao.findSetting(product.hostAddress, "0", "7")

        val modelNo: OutletSetting? = dao.findSetting(product.hostAddress, "0", "101")

        val isFamilyLegacy = product.familyInfo?.familyValue == 1

        if (isFamilyLegacy)
        {
            // The same stored response found with "7" feeds applyBasicInfo for family value 1 and
            // applyExtendedInfo for every other family.
            val basicBytes = ByteUtils.parseResponseBytes(histSerialNo?.response)
            applyBasicInfo(basicBytes)

            val modelBytes = ByteUtils.parseResponseBytes(modelNo?.response)

            applyModelNumber(modelBytes)
        }
        else
        {
            val serialBytes = ByteUtils.parseResponseBytes(histSerialNo?.response)
            applyExtendedInfo(serialBytes)

            // In demo mode rows 0 and 1 get fixed literal text instead of decoded bytes.
            items[0].value = "MIRA13353506"
            items[1].value = "23/11/20, 7:16"
        }

    }

    /**
     * Retries the serial request up to two more times.
     */
    private fun onSerialNumberTimeout() {
        AppLogger.verbose("*#*#* Serial Number timeout"+serialNumberAttempts)
        if (serialNumberAttempts <= 1) {
            serialNumberAttempts++
            Handler(Looper.getMainLooper()).postDelayed(
                { readSerialNumber() }, 200)
        } else {
            // Giving up here ends the chain: neither the date nor the firmware request is sent.
            state.value = 1
            timeoutEvent.value = true
        }
    }

    private fun readValveFirmware()
    {
        if (state.value != null )
        {
            if (state.value==1){
                state.value=0
            }
        }
        else
        {
            state.value=0
        }

        val bleDeviceMgr = BleIOManager.getInstance(ApplicationController.context)
        bleIOQueue = bleDeviceMgr!!.getQueue(product.hostAddress)!!
        BleCommands.requestValveFirmware(product,bleIOQueue, object  : BleCallbacks.PacketCallback
        {
            override fun onTimeout()
            {
                onFirmwareTimeout()
            }

            override fun onPacket(characteristic: BluetoothGattCharacteristic?, packet: BlePacket)
            {
                val response = packet.data
                // Bad packets go to onFirmwareTimeout, the last retry point in the chain.
                if (!packet.isError && !packet.isTimeout) {




                    val isFamilyLegacy = product.familyInfo?.familyValue == 1
                    // Family value 1 uses the basic layout, which fills row 0 and rows 2 to 5;
                    // other families use the extended layout for rows 2 to 11.
                    if (isFamilyLegacy)
                    {
                        if (packet.isError || packet.isTimeout)
                        {
                            errorEvent.postValue(true)
                        }
                        else
                        {
                            applyBasicInfo(response)
                        }
                    }
                    else
                    {
                        if (packet.isError || packet.isTimeout)
                        {
                            AppLogger.verbose("*#*#* TechnicalInfo : readValveInterfaceFirmwareExtended Legacy packet.dataError")
                            errorEvent.postValue(true)
                        }
                        else
                        {
                            applyExtendedInfo(response)
                        }
                        infoLoaded.postValue(true)
                    }

                }
                else
                {
                    onFirmwareTimeout()
                }


                // Posted after every packet, as in the other two requests.
                state.postValue(1)
            }
        }, product.slotNumber, product.keyCode)
    }

    /**
     * Handles timeouts of the final request. When the retries run out it raises timeoutEvent, even
     * though the earlier rows may already be filled.
     */
    private fun onFirmwareTimeout()
    {
        AppLogger.verbose(" *#*#* TechnicalInfo : readValveInterfaceFirmwareExtended Activate onTimeOut"+firmwareAttempts)
        if (firmwareAttempts <= 1) {
            firmwareAttempts++
            Handler(Looper.getMainLooper()).postDelayed(
                { readValveFirmware() }, 200)
        } else {
            AppLogger.verbose("TechnicalInfo : readValveInterfaceFirmwareExtended Activate Error")
            timeoutEvent.value = true
            state.value = 1

        }
    }

    /**
     * Apply the date of manufacture (bytes 5 to 8) to the Feature Model collection
     */

    private fun applyShortSerial(response: ByteArray?) {

        // The highest index read is 8, so at least 9 bytes are needed; a null or shorter response
        // returns and leaves row 1 unchanged.
        if (response == null || response.size < 9) {
            return
        }
        val numDay = response[5]
        val numMonth = response[6]
        val numYear = response[7]
        val numHr = response[8]
        // The four bytes are passed to formatBcdTimestamp in day, month, year, hour order, and the
        // result goes to row 1.
        items[1].value = TimeFormatter.formatBcdTimestamp(numDay, numMonth, numYear, numHr)
        infoLoaded.value = true


    }

    /**
     * Apply the date of manufacture (bytes 3 to 6) to the Feature Model collection
     */
    private fun applyLongSerial(response: ByteArray?) {

        if (response == null || response.size < 7) {
            return
        }
        val numDay = response[3]
        val numMonth = response[4]
        val numYear = response[5]
        val numHr = response[6]
        items[1].value = TimeFormatter.formatBcdTimestamp(numDay, numMonth, numYear, numHr)


        infoLoaded.value = true


    }

    /**
     * Apply ExtendedInfo packet response data to the Feature Model collection
     */
    private fun applyExtendedInfo(response: ByteArray?) {
        // The highest index read here is 20, so at least 21 bytes are needed; anything shorter
        // leaves every row unchanged.
        if (response == null || response.size < 21) {
            return
        }
        // Row n is built from bytes 2n+1 and 2n+2. For example, row 2 uses bytes 5 and 6, and row
        // 9 uses bytes 19 and 20.
        items[2].value = ByteUtils.combineWord(response[5], response[6]).toString()
        items[3].value = ByteUtils.combineWord(response!![7], response[8]).toString()
        items[4].value = ByteUtils.combineWord(response!![9], response[10]).toString()
        items[5].value = ByteUtils.combineWord(response!![11], response[12]).toString()
        items[6].value = ByteUtils.combineWord(response!![13], response[14]).toString()
        items[7].value = ByteUtils.combineWord(response!![15], response[16]).toString()
        items[8].value = ByteUtils.combineWord(response!![17], response[18]).toString()
        items[9].value = ByteUtils.combineWord(response!![19], response[20]).toString()
        // Rows 10 and 11 are only written for UI types not in getUiTypeCodes, the same types for
        // which buildItems keeps ids 142 and 143.
        if (!product.feature!!.getUiTypeCodes()!!.contains(product.typeValue!!.uiTypeId)) {
            // Live mode fills rows 10 and 11 from bytes 21 to 24 only when at least 25 bytes
            // arrived; otherwise they keep "-". Any flag other than "FALSE" sets them to "-".
            if(OutletCommands.getDemonstrationMode().equals("FALSE")) {
                if (response.size >= 25) {
                    items[10].value = ByteUtils.combineWord(response[21], response[22]).toString()
                    items[11].value = ByteUtils.combineWord(response[23], response[24]).toString()
                }
            }else{
                items[10].value = "-"
                items[11].value = "-"
            }
        }
        infoLoaded.value = true

    }

    /**
     * Apply BasicInfo packet response data to the Feature Model collection
     */
    private fun applyBasicInfo(response: ByteArray?) {

        // The highest index read is 18, so at least 19 bytes are needed.
        if (response == null || response.size < 19) {
            return
        }
        // Bytes 3 to 10 give four words for rows 0, 2, 3 and 4, and bytes 17 and 18 give row 5.
        // Bytes 11 to 16 are not read, and row 1 is left for the model number.
        val lu16CompCode    = ByteUtils.combineWord(response[3],response[4])
        val lu16AppCode     = ByteUtils.combineWord(response!![5],response[6])
        val lu16BootCode    = ByteUtils.combineWord(response!![7],response[8])
        val lu16InterCode   = ByteUtils.combineWord(response!![9],response[10])

        val lu16IntervCode   = ByteUtils.combineWord(response!![17],response[18])

        items[0].value = lu16CompCode.toString()
        items[2].value = lu16AppCode.toString()
        items[3].value = lu16BootCode.toString()
        items[4].value = lu16InterCode.toString()
        items[5].value = lu16IntervCode.toString()


        infoLoaded.value = true

    }

    /**
     * Apply Serial Number packet response ascii data to the Feature Model collection and store
     * it for the paired product when it has no serial number yet
     */
    private fun applySerialNumberPacket(response: ByteArray?) {

        // The text runs from byte 5 up to, but not including, the last byte. For example, a
        // 12-byte response yields bytes 5 to 10, which is six characters.
        val start = 5
        if (response == null || response.size < start + 1) {
            return
        }
        var end = response.size
        end -= 1
        val sernoASCIIInBytes = response.copyOfRange(start, end)
        val sernoASCII = ByteUtils.bytesToTrimmedString(sernoASCIIInBytes)

        AppLogger.warn("******** serial no."+sernoASCII)

        // Row 0 is only replaced when the decoded text is non-empty.
        if (sernoASCII!!.length > 0) {
            items[0].value = sernoASCII

            val pairedProductDao = PairedProductDao(ApplicationController.context)
            // The serial number is stored for the paired product under hostAddress only when the
            // product has none yet.
            if (product.serialNumber == null) {
                product.hostAddress?.let { pairedProductDao.updateSerialNumber(sernoASCII, it) }
            }

            infoLoaded.value = true

        }
    }

    /**
     * Apply Model Number packet response ascii data to the Feature Model collection
     */
    private fun applyModelNumber(response: ByteArray?) {
        // copyOfRange excludes the end index, so bytes 3 to 17 (15 bytes) are decoded, and at
        // least 18 bytes are required.
        val start = 3
        val end = 18

        if (response == null || response.size < end) {
            return
        }
        val sernoASCIIInBytes = response.copyOfRange(start, end)
        val sernoASCII = ByteUtils.bytesToString(sernoASCIIInBytes)

        if (sernoASCII!!.length > 0) {
            items[1].value = sernoASCII
            infoLoaded.value = true
        }


    }

    /**
     * Build and add relevant feature models as name value type pair items
     */
    private fun buildItems()
    {
        // Rows are appended in feature-model order, and that order fixes the indices the apply
        // methods write to.
        for (featureModel in attributes.featureModels)
        {

            AppLogger.verbose("*#*#* "+featureModel.id)
            // Id 107 shows the installed app version and is never overwritten by device data.
            if (featureModel.id == 107)
            {

                items.add(NameValue(featureModel.feature, getAppVersionName()))
                continue
            }

            // For UI types listed in getUiTypeCodes, ids 142 and 143 get no row, so those products
            // have a shorter list.
            if (product.feature!!.getUiTypeCodes()!!.contains(product.typeValue!!.uiTypeId) &&
                (featureModel.id == 142 || featureModel.id == 143 ))
            {
                continue
            }
            items.add(NameValue(featureModel.feature, "-"))
        }
        adapter = TechnicalInfoAdapter(ApplicationController.context)
        adapter.setItems(items!!)
    }

    /**
     * Signals that the technical information screen is finished
     */
    fun markFinished()
    {
        // Nothing in this class resets the flag to false.
        finishedEvent.value = true
    }

}
