/*
 * Keeps process-wide LiveData holders for the platinum valve's configuration, live state,
 * diagnostics and product lists, and converts between the device's packed hex encoding and the
 * values the UI shows. Outgoing, UI temperature and flow strings are scaled (temperature ×10, flow
 * ×4), packed into hex bytes by buildValvePacket or the encodeTemperature helpers, and wrapped in
 * a ValveMessage or PlatinumDeviceRequest. Incoming, mapSoloStatusToState splits a 16-digit hex
 * status into eight bytes and parseValveState reads bit fields back out; the result is then
 * published to the state LiveData. Configuration responses are divided into display units before
 * publishing, and buildOutletSettings multiplies them back before a write. The asset loaders and
 * save methods put JSON into DbPreferenceStore, and loadDemoProducts later reads it back by key.
 */
package app.platinum

import android.content.Context
import androidx.lifecycle.MutableLiveData
import app.analytics2.DbPreferenceStore
import app.device.Outlets
import app.device.PlatinumConfigurationResponse
import app.device2.DeviceState
import app.device2.OutletOne
import app.device2.OutletThree
import app.device2.OutletTwo
import app.device2.PlatinumStateResponse
import app.device2.Valve1
import app.logging.AppLogger
import app.platinum.model.PlatinumDeviceRequest
import app.platinum.model.JalveVelModel
import app.product.ValveDevice
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import device.config.model.PltOutletConfigControlModel
import device.config.model.WriteConfigRequestModel
import mqtt.MqttSoloStatus
import platinum.model.PlatinumDiagnostic
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PlatinumPresetResponse
import ui.config.model.PltUiConfigModel
import ui.config.model.WriteUiConfigRequestModel
import uk.co.mirashowers.R
import valve.ValveMessage
import java.io.IOException
import kotlin.math.roundToInt

/**
 * Has no instance members; callers reach everything through the companion as PlatinumStore.member.
 */
class PlatinumStore {

    /**
     * Every holder lives in the companion, so one copy is shared by the whole process. Setting
     * value on a MutableLiveData must happen on the main thread, so normalizeConfiguration,
     * mapSoloStatusToState and loadDemoProducts must be called there.
     */
    companion object {

        /**
         * Outlet product lists for the outlet-three, outlet-one and outlet-two screens. In the
         * shown code, only outletsOne is ever written, by loadDemoProducts.
         */
        private val outletsThree: MutableLiveData<List<ValveDevice>> = MutableLiveData()
        private val outletsOne: MutableLiveData<List<ValveDevice>> = MutableLiveData()
        private val outletsTwo: MutableLiveData<List<ValveDevice>> = MutableLiveData()


        /**
         * Holds the configuration after normalizeConfiguration has divided it into display units.
         * buildOutletSettings expects values in those same units.
         */
        private val platinumConfiguration = MutableLiveData<PlatinumConfigurationResponse>()
        /**
         * Exposed only through getPresetStoreLiveData, and nothing in the shown code sets it.
         */
        private val valveStateLiveData = MutableLiveData<PlatinumDiagnostic>()
        /**
         * Receives the DeviceState built by mapSoloStatusToState. getCurrentState,
         * getValveStateStoreLiveData and valveStateStoreLiveData all return this same object.
         */
        private val presetLiveData = MutableLiveData<DeviceState>()

        // Callers read these as properties as well as through the get functions below.
        val platinumLiveData @JvmName("platinumLiveDataValue") get() = platinumConfiguration
        /**
         * Despite the name, this returns presetLiveData, the DeviceState holder, and not
         * valveStateLiveData.
         */
        val valveStateStoreLiveData @JvmName("valveStateStoreLiveDataValue") get() = presetLiveData
        fun getCurrentState() = presetLiveData

        fun getOutletsThreeLiveData(): MutableLiveData<List<ValveDevice>> {
            return outletsThree
        }

        fun getPlatinumLiveData(): MutableLiveData<PlatinumConfigurationResponse> {
            return platinumConfiguration
        }

        fun getOutletsOneLiveData(): MutableLiveData<List<ValveDevice>> {
            return outletsOne
        }
        fun getOutletsTwoLiveData(): MutableLiveData<List<ValveDevice>> {
            return outletsTwo
        }

        /**
         * Returns the PlatinumDiagnostic holder valveStateLiveData, whatever the method name
         * suggests.
         */
        fun getPresetStoreLiveData(): MutableLiveData<PlatinumDiagnostic> {
            return valveStateLiveData
        }

        fun getValveStateStoreLiveData(): MutableLiveData<DeviceState> {
            return presetLiveData
        }

        //build the valve control message from the UI values
        fun buildValveMessage(
            valve1Id: String,
            zone1Temp: String,
            zone1Flow: String,
            zone1State: String,
            outlet1State: String,
            outlet2State: String,
            outlet3State: String,
            skipWarmUp: String,
        ): ValveMessage {
            val valveMessage = ValveMessage()

            valveMessage.setPacket(
                buildValvePacket(
                    valve1Id,
                    scaleValue(zone1Temp, 10),
                    scaleValue(zone1Flow, 4),
                    zone1State, outlet1State, outlet2State, outlet3State, skipWarmUp
                )
            )

            // The seven extra fields are always sent as eight zero digits; only the packet carries
            // values.
            valveMessage.setField1("00000000")
            valveMessage.setField2("00000000")
            valveMessage.setField3("00000000")
            valveMessage.setField4("00000000")
            valveMessage.setField5("00000000")
            valveMessage.setField6("00000000")
            valveMessage.setField7("00000000")

            return valveMessage
        }

        /**
         * Treats the valve as running when outlet 1 or outlet 2 reports "1"; out3 is not
         * considered. valve1 must be non-null, or the !! throws.
         */
        fun isValveActive(valveStateModel: DeviceState): Boolean {
            val valve = valveStateModel.valve1!!
            return valve.out1 == "1" || valve.out2 == "1"
        }

        /**
         * Reads the pause bit that parseValveState decoded from byte 3. valve1 must be non-null.
         */
        fun isZone1Paused(valveStateModel: DeviceState): Boolean {
            val valve = valveStateModel.valve1!!

            val zone1PauseFlag = valve.pauseFlag == "1"
            AppLogger.verbose("zone1PauseFlag $zone1PauseFlag")
            return valve.pauseFlag == "1"
        }

        /**
         * Maps 0, 1 and 2 to the low, medium and high strings; any other value gives an empty
         * label. The application context must already be set, since the !! throws otherwise.
         */
        fun getFlowLevelLabel(originalState: Int): String {
            return when (originalState) {
                0 -> ApplicationController.getAppContext()!!.getString(R.string.low)
                1 -> ApplicationController.getAppContext()!!.getString(R.string.medium)
                2 -> ApplicationController.getAppContext()!!.getString(R.string.high)
                else -> ""
            }
        }

        /**
         * Maps 0 and 1 to the single-press and double-press strings; anything else gives an empty
         * label.
         */
        fun getPressLabel(originalState: Int): String {
            return when (originalState) {
                0 -> ApplicationController.getAppContext()!!.getString(R.string.single_press)
                1 -> ApplicationController.getAppContext()!!.getString(R.string.double_press)
                else -> ""
            }
        }


        /**
         * Maps preset codes 0 to 3 to their string resources; other codes give an empty label.
         */
        fun getPresetName(originalState: Int): String {
            return when (originalState) {
                0 -> ApplicationController.getAppContext()!!.getString(R.string.ecos)
                1 -> ApplicationController.getAppContext()!!.getString(R.string.defaults)
                2 -> ApplicationController.getAppContext()!!.getString(R.string.extended)
                3 -> ApplicationController.getAppContext()!!.getString(R.string.full)
                else -> ""
            }
        }


        /**
         * Counts outlets whose type is present and not "0". For example, types ["1", "0", null,
         * "2"] give 2, and an empty list gives 0.
         */
        fun countActiveOutlets(outletList: ArrayList<Outlets>): Int {
            var count = 0
            for (outlet in outletList) {
                if (outlet.outletType != "0" && outlet.outletType != null) {
                    count += 1
                }
            }
            return count
        }

        //save config, preset and state json
        fun saveConfigurationJson(
            platinumConfigurationResponseModel: PlatinumConfigurationResponse,
            i:Int
        ) {
            val gson = Gson()
            val jsonString = gson.toJson(platinumConfigurationResponseModel)
            if (i ==1)
            DbPreferenceStore.putString(
                ApplicationController.getAppContext(),
                "", jsonString
            )
            else
                DbPreferenceStore.putString(
                    ApplicationController.getAppContext(),
                    "", jsonString
                )
        }

        /**
         * Serialises the preset response with Gson and stores it through DbPreferenceStore, with
         * the branch picked by i.
         */
        fun savePresetJson(
            platinumPresetResponse: PlatinumPresetResponse,
            i:Int
        ) {
            val gson = Gson()
            val jsonString = gson.toJson(platinumPresetResponse)
            if (i ==1)
            DbPreferenceStore.putString(
                ApplicationController.getAppContext(),
                "", jsonString
            )
            else{
                DbPreferenceStore.putString(
                    ApplicationController.getAppContext(),
                    "", jsonString
                )
            }

        }

        /**
         * Serialises the state response with Gson and stores it through DbPreferenceStore, with
         * the branch picked by i.
         */
        fun saveStateJson(
            state: PlatinumStateResponse,
            i:Int
        ) {
            val gson = Gson()
            val jsonString = gson.toJson(state)
            if (i ==1)
            DbPreferenceStore.putString(
                ApplicationController.getAppContext(),
                "", jsonString
            )
            else DbPreferenceStore.putString(
                ApplicationController.getAppContext(),
                "", jsonString
            )
        }

        //response update to livedata store
        fun normalizeConfiguration(
            platinumConfigurationResponseModel: PlatinumConfigurationResponse
        ): PlatinumConfigurationResponse {
            // When the response has no maximum flow rate, nothing is converted and the last
            // published configuration is returned instead. If nothing has been published yet, the
            // !! on value throws.
            val primaryValve = platinumConfigurationResponseModel?.config?.about?.primaryValve
            if (primaryValve?.maximumFlowRate == null) {
                return getPlatinumLiveData().value!!
            }
            // Each field goes through toString().toInt(), so it must hold an integer string. A
            // null field becomes the text "null", which toInt rejects with a
            // NumberFormatException.
            platinumConfigurationResponseModel.config?.about?.primaryValve?.maximumFlowRate =
                divideByFour(platinumConfigurationResponseModel.config?.about?.primaryValve?.maximumFlowRate.toString().toInt())
            platinumConfigurationResponseModel.config?.about?.primaryValve?.minimumFlowRate =
                divideByFour(platinumConfigurationResponseModel.config?.about?.primaryValve?.minimumFlowRate.toString().toInt())
            platinumConfigurationResponseModel.config?.about?.primaryValve?.defaultFlowRate =
                divideByFour(platinumConfigurationResponseModel.config?.about?.primaryValve?.defaultFlowRate.toString().toInt())
            platinumConfigurationResponseModel.config?.about?.primaryValve?.maximumOutletTemperature =
                divideByTen(platinumConfigurationResponseModel.config?.about?.primaryValve?.maximumOutletTemperature.toString().toInt())
            platinumConfigurationResponseModel.config?.about?.primaryValve?.minimumOutletTemperature =
                divideByTen(platinumConfigurationResponseModel.config?.about?.primaryValve?.minimumOutletTemperature.toString().toInt())
            platinumConfigurationResponseModel.config?.about?.primaryValve?.defaultOutletTemperature =
                divideByTen(platinumConfigurationResponseModel.config?.about?.primaryValve?.defaultOutletTemperature.toString().toInt())
            // The mutated argument object itself is published, so the caller's reference and the
            // LiveData value are the same instance.
            getPlatinumLiveData().value = platinumConfigurationResponseModel
            return platinumConfigurationResponseModel
        }

        /**
         * Does the same in-place division as normalizeConfiguration, but without the null check
         * and without publishing. Applying both to one object divides twice.
         */
        fun convertResponseUnits(response: PlatinumConfigurationResponse): PlatinumConfigurationResponse {
            response.config?.about?.primaryValve?.maximumFlowRate =
                divideByFour(response.config?.about?.primaryValve?.maximumFlowRate.toString().toInt())
            response.config?.about?.primaryValve?.minimumFlowRate =
                divideByFour(response.config?.about?.primaryValve?.minimumFlowRate.toString().toInt())
            response.config?.about?.primaryValve?.defaultFlowRate =
                divideByFour(response.config?.about?.primaryValve?.defaultFlowRate.toString().toInt())
            response.config?.about?.primaryValve?.maximumOutletTemperature =
                divideByTen(response.config?.about?.primaryValve?.maximumOutletTemperature.toString().toInt())
            response.config?.about?.primaryValve?.minimumOutletTemperature =
                divideByTen(response.config?.about?.primaryValve?.minimumOutletTemperature.toString().toInt())
            response.config?.about?.primaryValve?.defaultOutletTemperature =
                divideByTen(response.config?.about?.primaryValve?.defaultOutletTemperature.toString().toInt())
            return response
        }

        /**
         * Code 3 and anything above 7 give an empty label. Codes 0 and 1 return fixed symbols
         * rather than string resources.
         */
        fun getUsageLabel(originalState: Int): String {
            return when (originalState) {
                0 -> "?"
                1 -> "<25%"
                2 -> ApplicationController.getAppContext()!!.getString(R.string.charging)
                4 -> ApplicationController.getAppContext()!!.getString(R.string.twenty_five)
                5 -> ApplicationController.getAppContext()!!.getString(R.string.fifty)
                6 -> ApplicationController.getAppContext()!!.getString(R.string.seventy_five)
                7 -> ApplicationController.getAppContext()!!.getString(R.string.hundred)
                else -> ""
            }
        }

        /**
         * Builds a write request for the WirelessUI1 interface. Only backLight, hapticFeedback and
         * sounderVolume take values from the configuration, copied from screenBrightness,
         * startStopMode and displayMode in that order; every other field is sent blank. A null
         * configuration gives null ids and null copied values.
         */
        fun toWirelessUiModel(platinumConfigurationResponseModel: PlatinumConfigurationResponse?): WriteUiConfigRequestModel {
            val writeUiConfigRequestModel = WriteUiConfigRequestModel()
            val pltUiConfigModel = PltUiConfigModel()

            pltUiConfigModel?.apply {
                ui = "WirelessUI1"
                temperatureUnits = ""
                flowUnits = ""
                standbyLighting = ""
                timeFormat = ""
                demoMode = ""
                bathFillPresetId = ""
                delayStart = ""
                toggleOutlets = ""
                waterSavingMode = ""
                accessibilityMode = ""
                backLight = platinumConfigurationResponseModel?.config?.about?.wirelessUI1?.screenBrightness
                hapticFeedback = platinumConfigurationResponseModel?.config?.about?.wirelessUI1?.startStopMode
                sounderVolume = platinumConfigurationResponseModel?.config?.about?.wirelessUI1?.displayMode
                defaultHomeScreen = ""
                proximitySensorMode = ""
                notification = ""
                defaultMemory = ""
                proximitySensorDistance = ""
                language = ""
                languageRegion = ""
            }
            writeUiConfigRequestModel.apply {
                deviceId = platinumConfigurationResponseModel?.deviceId
                tenantId = platinumConfigurationResponseModel?.tenantId
                sku = platinumConfigurationResponseModel?.sku
                this.pltUiConfigModel = pltUiConfigModel
            }

            return writeUiConfigRequestModel
        }

        /**
         * Reverses normalizeConfiguration's scaling, so a configuration in display units is
         * written back in device units. For example, temperature 45 becomes "450" and flow 12
         * becomes "48".
         */
        fun buildOutletSettings(
            platinumConfigurationResponseModel: PlatinumConfigurationResponse?,
            outletId: Int
        ): WriteConfigRequestModel {
            val writeConfigRequestModel = WriteConfigRequestModel()
            val pltOutletConfigControlModel = PltOutletConfigControlModel()

            val primaryValve = platinumConfigurationResponseModel?.config?.about?.primaryValve

            // Outlet identity is copied only for indexes 0 and 1, and those require the outlets
            // list to exist and hold that index. For any other outletId, the three outlet fields
            // keep the model's defaults.
            if (outletId == 0 || outletId == 1) {
                pltOutletConfigControlModel.outLetId = primaryValve?.outlets!![outletId].outletId
                pltOutletConfigControlModel.outLetFlags = primaryValve?.outlets!![outletId].outletFlag
                pltOutletConfigControlModel.outLetType = primaryValve?.outlets!![outletId].outletType
            }

            pltOutletConfigControlModel.apply {
                // primaryValve and each of these six fields must be non-null, because the !!
                // throws otherwise. Values must be integer strings, since toInt does not accept
                // "45.0".
                maximumOutletTemperature =
                    scaleByTen(primaryValve!!.maximumOutletTemperature!!.toInt())
                minimumOutletTemperature =
                    scaleByTen(primaryValve.minimumOutletTemperature!!.toInt())
                defaultOutletTemperature =
                    scaleByTen(primaryValve.defaultOutletTemperature!!.toInt())

                maximumFlowRate = multiplyByFour(primaryValve.maximumFlowRate!!.toInt())
                minimumFlowRate = multiplyByFour(primaryValve.minimumFlowRate!!.toInt())
                defaultFlowRate = multiplyByFour(primaryValve.defaultFlowRate!!.toInt())

                // Run time is passed through unscaled.
                maximumRunTime = primaryValve.maximumRunTime
            }

            writeConfigRequestModel.apply {
                deviceId = platinumConfigurationResponseModel?.deviceId
                tenantId = platinumConfigurationResponseModel?.tenantId
                sku = platinumConfigurationResponseModel?.sku
                this.pltOutletConfigControlModel = pltOutletConfigControlModel
            }
            return writeConfigRequestModel
        }

        /**
         * Builds a preset write request. Only valve1 carries a value: six hex digits made of the
         * temperature high byte with outlet bits, the temperature low byte, and flow ×4. For
         * example, temperature "40", flow "10", outlet1 "1" and outlet2 "0" give "059028". time
         * and volume default to "0".
         */
        fun buildPresetRequest(
            deviceId: String,
            tenantId: String,
            sku: String,
            presetId: String,
            presetName: String,
            time: String? = "0",
            volume: String? = "0",
            outlet1Value: String,
            outlet2Value: String,
            valve1Temperature: String,
            valve1Flow: String,
            isDelete: Boolean? = false
        ): PlatinumDeviceRequest {
            val finalRequest = PlatinumDeviceRequest()

            var flowValue = scaleValue(valve1Flow, 4)

            val finalValue =
                encodeTemperatureMsb(outlet1Value, outlet2Value, "0", valve1Temperature) + encodeTemperatureLsb(valve1Temperature) +
                        intToHexPair(flowValue.toDouble().toInt())

            finalRequest.sku = sku
            finalRequest.deviceId = deviceId
            finalRequest.tenantId = tenantId

            val jalveVelModel = JalveVelModel()

            // Deleting a preset sends an all-zero valve1 but keeps the id, name, time and volume.
            if (isDelete == true) {
                jalveVelModel.valve1 = "000000"
            } else {
                jalveVelModel.valve1 = finalValue
            }
            // Valves 2 to 8 are always sent as zeros.
            jalveVelModel.valve2 = "000000"
            jalveVelModel.valve3 = "000000"
            jalveVelModel.valve4 = "000000"
            jalveVelModel.valve5 = "000000"
            jalveVelModel.valve6 = "000000"
            jalveVelModel.valve7 = "000000"
            jalveVelModel.valve8 = "000000"
            jalveVelModel.volume = volume
            jalveVelModel.time = time
            jalveVelModel.name = presetName
            jalveVelModel.presetId = presetId

            finalRequest.pltJalveVelModel = jalveVelModel
            return finalRequest
        }

        // -------------------- STATE PARSER --------------------
         fun mapSoloStatusToState(
            mqttSoloStatus: MqttSoloStatus,
            state: DeviceState?
        ): DeviceState {
            val modelStatusModel = DeviceState()

            modelStatusModel.bleConnected = mqttSoloStatus.bleConnected
            modelStatusModel.firmwareUpdate = mqttSoloStatus.firmwareUpdate
            modelStatusModel.blePairing = mqttSoloStatus.blePairing
            modelStatusModel.ioTActive = mqttSoloStatus.ioTActive
            modelStatusModel.ioTProvision = mqttSoloStatus.ioTProvision
            modelStatusModel.configChangeIndent = mqttSoloStatus.configChangeIndent
            modelStatusModel.currentSystemState = mqttSoloStatus.currentSystemState
            modelStatusModel.presetOrExperienceId = mqttSoloStatus.presetOrExperienceId

            modelStatusModel.totalVolume = mqttSoloStatus.totalVolume
            modelStatusModel.totalFlow = mqttSoloStatus.totalFlow
            // Relies on a new DeviceState already holding a warmUpState object, because the !!
            // throws otherwise.
            modelStatusModel.warmUpState!!.state = mqttSoloStatus.warmUpState

            val valveStatus = mqttSoloStatus.valveStatus

            // Valve fields are decoded only from exactly 16 hex digits, which is eight bytes. Any
            // other length leaves valve1 as DeviceState constructs it.
            if (valveStatus.length == 16) {
                // splitHexPairs fills exactly eight slots. The length check above guarantees that,
                // so each index 0 to 7 below is non-null.
                val valvePacket = splitHexPairs(valveStatus)
                val hexPrimaryBinaryArray = arrayOfNulls<String>(8)

                valvePacket.forEachIndexed { index, hexValue ->
                    hexPrimaryBinaryArray[index] = hexToBinaryByte(hexValue)
                }

                val valveStatusData = parseValveState(hexPrimaryBinaryArray, "0")

                // With this?. every assignment is skipped when valve1 is null.
                with(modelStatusModel.valve1) {
                    this?.out1 = valveStatusData.out1
                    this?.out2 = valveStatusData.out2
                    this?.out3 = valveStatusData.out3
                    this?.outletThree = valveStatusData.outletThree
                    this?.outletTwo = valveStatusData.outletTwo
                    this?.outletOne = valveStatusData.outletOne
                    this?.errorCode = valveStatusData.errorCode
                    this?.pauseFlag = valveStatusData.pauseFlag
                    this?.errorFlag = valveStatusData.errorFlag
                    this?.atTemp = valveStatusData.atTemp
                    this?.atFlow = valveStatusData.atFlow

                    // Must run after out1 and out2 are copied, since isValveActive reads them from
                    // this same model.
                    val isValveActive = isValveActive(modelStatusModel)

                    // While outlet 1 or 2 is on, the decoded setpoints are used. Otherwise the
                    // setpoints from the previous state are kept, which gives null when no
                    // previous state was passed.
                    if (isValveActive) {
                        this?.temperatureSetpoint = valveStatusData.temperatureSetpoint
                        this?.flowSetpoint = valveStatusData.flowSetpoint
                    } else {
                        this?.temperatureSetpoint =
                            state?.valve1?.temperatureSetpoint


                        this?.flowSetpoint =
                            state?.valve1?.flowSetpoint
                    }
                }
            }

            getValveStateStoreLiveData().value = modelStatusModel
            return modelStatusModel
        }


        // Packs valve id, temperature, flow and flag bits into the hex valve packet
        private fun buildValvePacket(
            valveId: String,
            temp: String,
            flow: String,
            pause: String,
            out1: String,
            out2: String,
            out3: String,
            skip: String
        ): String {
            val valveStart = toPaddedBinary(valveId, 4)

            // temp is already ×10, so 400 gives high bits "0001" and low byte "10010000".
            val tempHigh = Integer.toBinaryString(temp.toFloat().toInt() shr 8 and 0xFF).padStart(4, '0')
            val tempLow = Integer.toBinaryString(temp.toFloat().toInt() and 0xFF)

            // binaryToHex adds at most one leading zero, so each byte value from 0 to 255 comes
            // out as two hex digits.
            val byte0 = binaryToHex("$valveStart$tempHigh")
            val byte1 = binaryToHex(tempLow)
            // Flow is rounded here, whereas buildPresetRequest truncates its flow.
            val byte2 = intToHexPair(flow.toDouble().roundToInt())
            // With skip and pause at "0" and only out1 at "1", the bits are "00001", which gives
            // byte "01".
            val byte3 = binaryToHex("$skip$pause".plus("$out3$out2$out1"))

            return byte0 + byte1 + byte2 + byte3
        }

        /**
         * Left-pads to 4 bits, or to 10 bits for any other bits value. A value whose binary form
         * is already longer than the target never equals that length, so the loop would not end.
         */
        private fun toPaddedBinary(decimal: String, bits: Int): String {
            var binary = Integer.toBinaryString(decimal.toFloat().toInt())
            if (bits == 4) {
                while (binary.length != 4) binary = "0$binary"
            } else {
                while (binary.length != 10) binary = "0$binary"
            }
            return binary
        }

        /**
         * Reads fixed bit positions from eight 8-character binary strings. For example, byte 0
         * "00001101" with byte 1 "10010000" gives atFlow 1, atTemp 1 and a temperature of
         * "0110010000" = 400 → "40.0". A byte 2 of 40 gives flow "10.0". The valveId argument is
         * not read.
         */
        private fun parseValveState(
            hexPrimaryBinaryArray: Array<String?>,
            valveId: String
        ): Valve1 {

            val valve1Status = Valve1()

            valve1Status.atFlow = parseBinary(
                sliceString(hexPrimaryBinaryArray[0]!!, 4, 5)
            ).toString()
            valve1Status.atTemp = parseBinary(
                sliceString(hexPrimaryBinaryArray[0]!!, 5, 6)
            ).toString()

            // The temperature is 10 bits: the last two bits of byte 0 followed by all of byte 1,
            // in tenths of a degree.
            val temp1 = parseBinary(
                sliceString(hexPrimaryBinaryArray[0]!!, 6, 8) +
                        hexPrimaryBinaryArray[1]
            ).toFloat() / 10
            valve1Status.temperatureSetpoint = temp1.toDouble().toString()

            val flow = parseBinary(
                hexPrimaryBinaryArray[2]!!
            ).toFloat() / 4
            valve1Status.flowSetpoint = flow.toDouble().toString()

            // In byte 3, bit 0 is the error flag and bit 1 the pause flag, while bits 5, 6 and 7
            // are outlets 3, 2 and 1. Bits 2 to 4 are not read.
            valve1Status.errorFlag = parseBinary(
                sliceString(hexPrimaryBinaryArray[3]!!, 0, 1)
            ).toString()
            valve1Status.pauseFlag = parseBinary(
                sliceString(hexPrimaryBinaryArray[3]!!, 1, 2)
            ).toString()

            valve1Status.out3 = parseBinary(
                sliceString(hexPrimaryBinaryArray[3]!!, 5, 6)
            ).toString()
            valve1Status.out2 = parseBinary(
                sliceString(hexPrimaryBinaryArray[3]!!, 6, 7)
            ).toString()
            valve1Status.out1 = parseBinary(
                sliceString(hexPrimaryBinaryArray[3]!!, 7, 8)
            ).toString()

            // Bytes 4 to 6 carry a second 10-bit temperature in tenths and a raw flow. Unlike byte
            // 2, that flow is not divided by 4.
            val temperature2 = parseBinary(
                sliceString(hexPrimaryBinaryArray[4]!!, 6, 8) +
                        hexPrimaryBinaryArray[5]
            )
            val flow2 = parseBinary(hexPrimaryBinaryArray[6]!!)
            valve1Status.errorCode =
                parseBinary(hexPrimaryBinaryArray[7]!!).toString()

            val outletOne = OutletOne()
            val outletTwo = OutletTwo()
            val outletThree = OutletThree()


            // All three outlet objects get the same temperature and flow, e.g. 385 gives "38.5".
            outletOne.outletTemp = divideToString(temperature2.toString(), 10)
            outletOne.outletFlow = flow2.toString()

            outletTwo.outletTemp = divideToString(temperature2.toString(), 10)
            outletTwo.outletFlow = flow2.toString()

            outletThree.outletTemp = divideToString(temperature2.toString(), 10)
            outletThree.outletFlow = flow2.toString()

            valve1Status.outletOne = outletOne
            valve1Status.outletTwo = outletTwo
            valve1Status.outletThree = outletThree

            return valve1Status
        }

        // -------------------- LOAD JSONS --------------------
        fun loadPlatinumConfigurationFromAssets(i: Int) {
            var json: String? = null
            try {
                val inputStream =
                    if (i==1)
                    ApplicationController.instance!!.assets.open("plt_configuration.json")
                    else
                        ApplicationController.instance!!.assets.open("plt_configuration_2.json")
                // available() sizes the buffer, and a single read fills it. The whole asset is
                // then decoded as UTF-8.
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                json = String(buffer, Charsets.UTF_8)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (i ==1)
            DbPreferenceStore.putString(
                ApplicationController.getAppContext(),
                "plt_configuration_info",
                json!!
            )
            else
                DbPreferenceStore.putString(
                    ApplicationController.getAppContext(),
                    "plt_configuration_info_2",
                    json!!
                )
            // Reads back the first key and logs it, whichever key was written. The freshly read
            // JSON is the fallback if that key is absent.
            val gatewayData = DbPreferenceStore.getString(
                ApplicationController.getAppContext(),
                "plt_configuration_info",
                json
            )
            AppLogger.warn("plt_configuration JSON " + ":" + gatewayData)
        }

        /**
         * Same pattern as the configuration loader, using the preset assets and keys.
         */
        fun loadPresetFromAssets(i: Int) {
            var json: String? = null
            try {
                val inputStream =
                    if (i==1)ApplicationController.instance!!.assets.open("plt_preset.json")
                    else ApplicationController.instance!!.assets.open("plt_preset_2.json")
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                json = String(buffer, Charsets.UTF_8)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (i==1)
            DbPreferenceStore.putString(
                ApplicationController.getAppContext(),
                "plt_preset_info",
                json!!
            )
            else
                DbPreferenceStore.putString(
                    ApplicationController.getAppContext(),
                    "plt_preset_info_2",
                    json!!
                )
            val gatewayData = DbPreferenceStore.getString(
                ApplicationController.getAppContext(),
                "plt_preset_info",
                json
            )
            AppLogger.warn("plt_preset JSON " + ":" + gatewayData)
        }

        /**
         * Same pattern as the configuration loader, using the state assets and keys.
         */
        fun loadStateFromAssets(i:Int) {
            var json: String? = null
            try {
                val inputStream =
                    if (i ==1)
                    ApplicationController.instance!!.assets.open("plt_state.json")
                    else
                        ApplicationController.instance!!.assets.open("plt_state_2.json")
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                json = String(buffer, Charsets.UTF_8)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            if (i ==1)
            DbPreferenceStore.putString(
                ApplicationController.getAppContext(),
                "plt_state_info",
                json!!
            )
            else
                DbPreferenceStore.putString(
                    ApplicationController.getAppContext(),
                    "plt_state_info_2",
                    json!!
                )
            val gatewayData = DbPreferenceStore.getString(
                ApplicationController.getAppContext(),
                "plt_state_info",
                json
            )
            AppLogger.warn("plt_state JSON " + ":" + gatewayData)
        }

        /**
         * The demonstration's Wi-Fi products, one for each demo configuration (outlet index 1 and 2, as the
         * control screens pick the configuration), named as the demo's naming screen stores them.
         */
        fun loadDemoProducts() {
            // Each entry pairs a stored configuration key with the key of its logical name and a
            // default display name; mapIndexed turns index 0 and 1 into outlet indexes 1 and 2.
            val context = ApplicationController.getAppContext()
            outletsOne.value = listOf(
                Triple("plt_configuration_info", "KEY_LOGICAL", "Demo Wi-Fi shower"),
                Triple("plt_configuration_info_2", "KEY_LOGICAL_2", "Demo Wi-Fi dual shower")
            ).mapIndexed { index, (config, name, defaultName) ->
                val deviceId = Gson().fromJson(DbPreferenceStore.getString(context, config, ""), PlatinumConfigurationResponse::class.java)?.deviceId
                ValveDevice().apply {
                    address = deviceId
                    valveName = defaultName
                    setOutletIndex(index + 1)
                    // Relies on ValveDevice creating its type and info objects, because the !!
                    // throws otherwise.
                    type!!.uiTypeId = 81
                    type!!.productType = 1
                    info!!.deviceId = deviceId
                    info!!.logicalName = DbPreferenceStore.getString(context, name, "")
                    info!!.isWiFiAvailable = true
                }
            }
        }

        /**
         * Stores the usage graph asset under "plt_usage". An unreadable asset leaves json null, so
         * the !! throws.
         */
        fun loadUsageGraphFromAssets() {
            var json: String? = null
            try {
                val inputStream =
                    ApplicationController.instance!!.assets.open("plt_usage_graph.json")
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                json = String(buffer, Charsets.UTF_8)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            DbPreferenceStore.putString(
                ApplicationController.getAppContext(),
                "plt_usage", json!!
            )
        }

        // -------------------- HELPERS --------------------
        private fun hexToBinaryByte(hex: String?): String {
            val decimal = hex!!.toInt(16)
            return String.format(
                ApplicationController.getAppContext()!!.getString(R.string.text_percent_8s),
                Integer.toBinaryString(decimal)
            )
                .replace(' ', '0')
        }

        /**
         * Always allocates eight slots, so input longer than 16 digits would run past the array.
         * Shorter input leaves the trailing slots null.
         */
        private fun splitHexPairs(hexValue: String): Array<String?> {
            val result = arrayOfNulls<String>(8)
            var idx = 0
            for (i in hexValue.indices step 2) {
                result[idx++] = sliceString(hexValue, i, i + 2)
            }
            return result
        }

        /**
         * Throws NumberFormatException for text that is not binary, including an empty slice.
         */
        private fun parseBinary(binValue: String): Int = binValue.toInt(2)


        /**
         * Uses integer division, so remainders are dropped. A null value throws through the !!.
         */
        fun divideByFour(value: Int?): String {
            return "${value!! / 4}"
        }

        private fun multiplyByFour(value: Int?): String {
            return "${value!! * 4}"
        }

        /**
         * Rounds half up: 455 gives "46", and 454 gives "45".
         */
        fun divideByTen(value: Int?): String {
            return "${(value!! / 10f).roundToInt()}"
        }

        private fun scaleByTen(value: Int?): String {
            return "${(value!! * 10f).roundToInt()}"
        }

        /**
         * The literal text "null" gives an empty result; any other non-numeric text throws in
         * toFloat. The result keeps a fraction, e.g. "2.5" ×4 gives "10.0".
         */
        private fun scaleValue(value: String, multiplyByValue: Int): String {
            if (value == "null") return ""
            val uiValue = value.toFloat()
            AppLogger.verbose("uiValue =1 " + (value.toFloat() * multiplyByValue))
            AppLogger.verbose("uiValue =2 " + (value.toFloat() * multiplyByValue))
            return "${uiValue * multiplyByValue}"
        }

        private fun divideToString(value: String, divideByValue: Int): String {
            return "${value.toDouble() / divideByValue}"
        }

        /**
         * Pads with one zero only when the result is not two digits long. "1" becomes "01", while
         * three-digit results become four digits.
         */
        private fun binaryToHex(binary: String): String {
            var hex = binary.toInt(2).toString(16)
            if (hex.length != 2) hex = "0$hex"
            return hex
        }

        /**
         * Same single-zero padding for an integer, so 40 gives "28" and 5 gives "05". A negative
         * input gives a leading minus sign.
         */
        private fun intToHexPair(decimal: Int): String {
            var hex = decimal.toString(16)
            if (hex.length != 2) hex = "0${hex}"
            return hex
        }

        /**
         * Builds the high-byte bit string as out3, out2, out1, then the temperature high bits.
         * Temperature "40" gives a high part of 1 → "01", and with out1 "1" the bits "00101" give
         * "05". out41 stays empty, so only the listed parts contribute.
         */
        private fun encodeTemperatureMsb(
            out1: String,
            out2: String,
            out3: String,
            temperature: String
        ): String {
            var out41 = ""
            var temperatureDecimal = (temperature.toFloat() * 10).toInt()
            temperatureDecimal = (temperatureDecimal shr 8 and 0xFF)
            var temperatureValueMSB = Integer.toBinaryString(temperatureDecimal)

            if (temperatureValueMSB.length == 1) temperatureValueMSB = "0$temperatureValueMSB"
            AppLogger.verbose("temperatureMSB::$temperatureValueMSB")
            AppLogger.verbose("out1::$out1" + "out2::$out2" + "out3::$out3")
            var table1Value = out41 + out3 + out2 + out1 + temperatureValueMSB
            AppLogger.verbose("bits::$table1Value")
            table1Value = binaryToHex(table1Value)
            return table1Value
        }


        /**
         * Takes the low byte of temperature ×10, e.g. "40" → 400 and 0xFF = 144 → "90". The zero
         * padding here does not change the value.
         */
        private fun encodeTemperatureLsb(temperature: String): String {
            var temperatureDecimal = (temperature.toFloat() * 10).toInt()
            var temperatureValueLSB = Integer.toBinaryString(temperatureDecimal and 0xFF)
            if (temperatureValueLSB.length == 1) temperatureValueLSB = "0$temperatureValueLSB"
            AppLogger.verbose("temperatureLSB::$temperatureValueLSB")
            return binaryToHex(temperatureValueLSB)
        }

        /**
         * Throws StringIndexOutOfBoundsException when the range exceeds the text, for instance
         * when a binary string is shorter than eight characters.
         */
        private fun sliceString(text: String, fromValue: Int, toValue: Int): String {
            return text.substring(fromValue, toValue)
        }

        /**
         * Type 1 maps to the hand-shower string; every other value, including 0, maps to the
         * overhead string.
         */
        fun getOutletTypeName(context: Context, outletType: Int): String {
            return if (outletType == 1) {
                context.getString(R.string.hand_shower)
            } else {
                context.getString(R.string.over_head)
            }

        }
    }
}
