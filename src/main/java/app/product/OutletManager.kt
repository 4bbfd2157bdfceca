/*
 * Reads a valve's outlet configuration, valve type, outlet count and serial number over BLE and
 * saves them to the paired-product database and per-device preferences. initSession must run
 * first, because it sets the shared device and connection that every fetch and parse method
 * dereferences with !!. Each fetch queues one or more requests, and its callback parses the
 * payload and stores it through the private store helpers. Run fetchNumberOfOutlets before
 * fetchOutletTypes, because fetchOutletTypes reloads the device from the database and reads its
 * stored outlet count. The remaining functions map settings or preset values to small integer
 * codes.
 */
package app.product

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGattCharacteristic
import app.analytics2.DbPreferenceStore
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleCommands
import app.ble.gcs.BleIoQueue
import app.ble.gcs.ByteUtils
import app.ble.gcs.GcsCommands
import app.db.PairedProductDao
import app.errors.ConfigPacket
import app.errors.SettingsPacket
import app.logging.AppLogger
import app.network2.BleIOManager
import app.response.PresetResponse
import com.dordalor.miraapp.utils.ApplicationController

class OutletManager {


    companion object OutletPacketReader {

        /**
         * Shared by every caller of the companion and replaced on each initSession call, together
         * with connection and device.
         */
        @SuppressLint("StaticFieldLeak")
        var database: BleIOManager? = null
        var connection: BleIoQueue? = null
        var device : ValveDevice? = null

        private fun storeOutletInfo(d: ConfigPacket) {
            AppLogger.verbose("####Outlets id - " + d?.configType)
            // The outlet label is written only when getOutletLabel returns non-null. The numeric subtype is
            // always stored below.
            ShowerProduct.getOutletLabel(d.configSubtype)?.let {
                DbPreferenceStore.putString(ApplicationController.context, device!!.address + "_" + d.configType, it)
            }
            // Keys combine the device address, a suffix and the config type, so address "X" with
            // configType 1 gives "X_TEMPERATURE_MAX_1". A later packet for the same outlet
            // overwrites the stored values.
            DbPreferenceStore.putInt(ApplicationController.context, device!!.address + "_TEMPERATURE_MAX_" + d.configType, d.upperLimit)
            DbPreferenceStore.putInt(ApplicationController.context, device!!.address + "_TEMPERATURE_MIN_" + d.configType, d.lowerLimit)
            DbPreferenceStore.putInt(ApplicationController.context, device!!.address + "_FLOW_RATE_MAX_" + d.configType, d.levelA)
            DbPreferenceStore.putInt(ApplicationController.context, device!!.address + "_FLOW_RATE_MIN_" + d.configType, d.levelB)
            DbPreferenceStore.putInt(ApplicationController.context, device!!.address + "_OUTLET_TYPE_" + d.configType, d.configSubtype)
        }

        private fun storeOutletCount(bs : ByteArray) {
            // Byte.toInt sign-extends, so a byte above 127 gives a negative count. The payload
            // must be at least 8 bytes long.
            val outletCount = bs[7].toInt()
            AppLogger.verbose("## no Of Outlets - $outletCount")
            val db = PairedProductDao(ApplicationController.context)
            // Nothing is written when the device has no host address.
            device!!.hostAddress?.let {
                db.updateOutletNumber(it, outletCount)
            }
        }

        private fun storeValveFirmware(bs: ByteArray) {
            // Reads indexes 5 to 14, so a payload shorter than 15 bytes throws.
            val valveTypeId = ByteUtils.combineWord(bs[5], bs[6])
            var valveSubtype = ByteUtils.combineWord(bs[9], bs[10])
            // fall back to bytes 13-14 when the subtype in bytes 9-10 is zero
            if (valveSubtype== 0){
                valveSubtype= ByteUtils.combineWord(bs[13], bs[14])
            }
            // Stored under one global key with no address prefix, so the last device read replaces
            // any earlier value.
            DbPreferenceStore.putInt(ApplicationController.context, "VALVE_TYPE", valveTypeId)
            AppLogger.verbose("## readValveInterfaceFirmware information valveTypeId : $valveTypeId")
            val db = PairedProductDao(ApplicationController.context)
            device!!.hostAddress?.let {
                db.updateValveType(it, valveTypeId, valveSubtype)
            }

        }

        /**
         * Builds 28 bytes: 2, 2 and 3 bytes taken from the zeroed header arrays, then 21 literal
         * zeros. Every byte in the result is zero.
         */
        fun createDefaultPayload(): ByteArray {

            val hiH = byteArrayOf(0, 0, 0, 0)
            val lhH = byteArrayOf(0, 0, 0, 0)
            val ftH = byteArrayOf(0, 0, 0)

            return byteArrayOf(
                    hiH[2], hiH[3],
                    lhH[2], lhH[3],
                    ftH[0], ftH[1], ftH[2],
                    0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        }

        /**
         * The four fetch methods are synchronized on the companion object, so only one of them
         * queues at a time.
         */
        @Synchronized
        fun fetchOutletTypes() : Boolean{
            AppLogger.verbose("## Fetching readGCSOutletTypeFromId")
            var result = false
            val db = PairedProductDao(ApplicationController.context)
            // Replaces the shared device with the database copy, so the outlet count stored by
            // fetchNumberOfOutlets is the one used. If the lookup returns null, the next line
            // throws.
            device = db.getProductByAddress(device!!.hostAddress)
            val count = device!!.outletNumber
            // With zero outlets, no request is queued and the method returns false.
            for (i in 0  until  count) {
                GcsCommands.queueReadOutletConfig(device, connection, object : BleCallbacks.PacketCallback{
                    override fun onTimeout() {
                        result = false
                    }

                    override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                        if(!packet.isError && !packet.isTimeout){
                            val d = ConfigPacket(packet.payload!!)
                            AppLogger.verbose("#### readGCSOutletTypeFromId $i")
                            storeOutletInfo(d)
                            // Only a successful response for the last index sets true. Any error
                            // or timeout sets false, including one that arrives after the last
                            // index succeeded.
                            if (i == device!!.outletNumber - 1) {
                               result = true
                            }
                        } else{
                            result = false
                        }
                    }
                }, i)
            }
            // Returns whatever the callbacks have set by this point, which is false if none has
            // run yet.
            return result
        }

        @Synchronized
        fun fetchNumberOfOutlets() : Boolean{
            AppLogger.verbose("## Fetching readNumberOfOutlets")
            var result = false
            GcsCommands.queueReadValveConfig(device, connection!!, object : BleCallbacks.PacketCallback{
                override fun onTimeout() {
                    result = false
                }

                override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    // On success, the outlet count is written to the database before true is
                    // assigned.
                    result = if(!packet.isError && !packet.isTimeout){
                        storeOutletCount(packet.payload!!)
                        true
                    } else{
                        false
                    }
                }
            })
            return result
        }

        @Synchronized
        fun fetchSerialNumber() : Boolean{
            AppLogger.verbose("## Fetching readSerialNumber")
            var result = false
            BleCommands.requestSerialNumber(device!!, connection!!, object : BleCallbacks.PacketCallback{
                override fun onTimeout() {
                    result = false
                }

                override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    result = if(!packet.isError && !packet.isTimeout){
                        parseSerialNumber(packet.payload!!)
                        true
                    } else{
                        false
                    }
                }
            }, device!!.slotNumber, device!!.keyCode)
            return result
        }

        @Synchronized
        fun  fetchValveFirmware() : Boolean {
            AppLogger.verbose( "## Fetching readValveInterfaceFirmware information")
            var result = false
            GcsCommands.queueReadFirmwareExtended(device!!,connection!!, object : BleCallbacks.PacketCallback{
                override fun onTimeout() {
                    AppLogger.verbose("## readValveInterfaceFirmware information timeout")
                    result = false
                }

                override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                    // An error or timeout response leaves result unchanged. Only onTimeout sets it
                    // false explicitly.
                    if(!packet.isError && !packet.isTimeout){
                        storeValveFirmware(packet.payload!!)
                        AppLogger.verbose("## readValveInterfaceFirmware information fetched")
                        result = true
                    }
                }
            })

            return result
        }


        fun mapWarmUpSetting(readWarmUpSetting: SettingsPacket): Int {

            // Maps 0 to 0, 2 to 2 and 3 to 1. Every other value maps to 0.
            var result: Int = when (readWarmUpSetting.settingValue) {
                0 ->
                    0
                2 ->
                    2
                3 ->
                    1

                else -> 0
            }

            return result
        }

        fun isWarmUpEnabled(readWarmUpSetting: SettingsPacket): Int {

            val result: Int
            // Only settingValue 2 yields 1. For example, 3 yields 0 here, although
            // mapWarmUpSetting maps 3 to 1.
            result = if (readWarmUpSetting.settingValue == 0) {
                0
            } else {
                if (readWarmUpSetting.settingValue == 2) {
                    1
                } else {
                    0
                }
            }

            return result
        }

        fun getOppMode(oppConfigData: PresetResponse): Int {

            // A preset with isOpp set gives mode 2, and any other preset gives mode 1.
            return if (oppConfigData.isOpp) 2 else 1
        }

        fun initSession(c : ValveDevice?, con : BleIoQueue?){
            device = c
            connection = con
            // When no queue is passed in, the queue is taken from the BleIOManager singleton by
            // host address, so c must then be non-null.
            if (con == null){
                database =  BleIOManager.getInstance(ApplicationController.context)
                connection = database!!.getQueue(c!!.hostAddress)
            }
        }

        fun parseSerialNumber(payload : ByteArray){
            val familyInfo = device!!.familyInfo
            // Family 1 reads indexes 3 to 17, which is 15 bytes because copyOfRange excludes the
            // end. A payload shorter than 18 bytes throws.
            if(familyInfo?.familyValue == 1) {
                val strStartIndex = 3
                val strEndIndex = 18
                payload.copyOfRange(strStartIndex, strEndIndex).let {

                    val serialNumber = ByteUtils.bytesToString(it)
                    AppLogger.verbose("############ serial no : $serialNumber")

                    val db = PairedProductDao(ApplicationController.context)
                    device!!.hostAddress?.let { hostAddress ->
                        db.updateSerialNumber(serialNumber, hostAddress)
                    }
                }
            } else {
                val size = payload.size
                val strStartIndex = 5
                // Other families take index 5 up to, but not including, the last byte. For a
                // 20-byte payload that is indexes 5 to 18, and a payload under 6 bytes throws.
                val strEndIndex = size - 1
                payload.copyOfRange(strStartIndex, strEndIndex)?.let {

                    val serialNumber = ByteUtils.bytesToTrimmedString(it)
                    val db = PairedProductDao(ApplicationController.context)
                    AppLogger.verbose("############ serial no : $serialNumber")
                    device!!.hostAddress?.let { hostAddress ->
                        db.updateSerialNumber(serialNumber, hostAddress)
                    }
                    // Only this branch also writes a preference, and its key has no underscore
                    // between the address and the suffix.
                    DbPreferenceStore.putString(ApplicationController.context, device!!.address + "OUTLET_SERIAL_NUMBER", serialNumber)
                }
            }
        }
    }
}
