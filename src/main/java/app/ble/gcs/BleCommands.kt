/*
 * Sends each valve BLE command to one of two request builders: BleIoQueueFactory when the
 * product's familyInfo.familyValue is 1, and GcsCommands for any other value. requestSetting and
 * sendWriteCommand are the exceptions and choose by their mode argument instead. The build methods
 * return a BleCallbacks for the caller to enqueue, and the queue methods put their request on the
 * BleIoQueue passed in. Each route forwards only the arguments its own protocol takes, so some ids
 * and keys reach one family and are dropped for the other. The short aliases at the end pass their
 * arguments by position to one of these routes.
 */
package app.ble.gcs

import android.bluetooth.BluetoothGatt
import app.ble.BleCallbacks
import app.config.OutletConfigSaturn
import app.errors.ConfigPacket
import app.errors.SensorPacket
import app.product.ValveDevice
import java.util.UUID

//
// Routes each command to BleIoQueueFactory for family type 1 and to GcsCommands otherwise.
//
object BleCommands {

    val uuid267f0003: UUID = UUID.fromString("267f0003-eb15-43f5-94c3-67d2221188f7")
    val uuid267f0002: UUID = UUID.fromString("267f0002-eb15-43f5-94c3-67d2221188f7")
    val uuid267f0001: UUID = UUID.fromString("267f0001-eb15-43f5-94c3-67d2221188f7")
    val uuidBccb0003: UUID = UUID.fromString("bccb0003-ca66-11e5-88a4-0002a5d5c51b")
    val uuidBccb0002: UUID = UUID.fromString("bccb0002-ca66-11e5-88a4-0002a5d5c51b")
    val uuidBccb0001: UUID = UUID.fromString("bccb0001-ca66-11e5-88a4-0002a5d5c51b")

    /**
     * Builds the notification-enable callback and returns it without enqueuing it. A null
     * productModel or unset familyInfo throws NullPointerException. A null logID becomes an empty
     * string on the family 1 path but is passed on unchanged to GcsCommands.
     */
    fun buildNotifyStart(
        productModel: ValveDevice?,
        gatt: BluetoothGatt?,
        logID: String?
    ): BleCallbacks? {
        // Family value 1 selects BleIoQueueFactory, and every other value falls through to
        // GcsCommands. A new family therefore needs each of these branches checked.
        return if (productModel!!.familyInfo!!.familyValue == 1) {
            BleIoQueueFactory.createEnableNotifications(productModel, gatt, logID.orEmpty())
        } else {
            GcsCommands.buildNotifyStart(productModel, gatt, logID)
        }
    }

    /**
     * Returns the prime-data read callback without enqueuing it. The GCS read always covers
     * exactly one valve, and id and commissioningKey are not forwarded on that path.
     */
    fun buildReadValveData(
        productModel: ValveDevice?,
        gatt: BluetoothGatt?,
        callback: BleCallbacks.PacketCallback,
        logID: String?,
        id: Int,
        commissioningKey: Int
    ): BleCallbacks? {
        return if (productModel!!.familyInfo!!.familyValue == 1) {
            BleIoQueueFactory.createUnitPrimeDataRead(productModel, gatt, callback, logID.orEmpty(), id, commissioningKey)
        } else {
            GcsCommands.buildReadValveData(
                productModel,
                numberOfValve = 1,
                gatt,
                callback,
                logID,
            )
        }
    }

    /**
     * Enqueues the manufacture-date read on bleIOQueue. Only the family 1 request receives id and
     * commissioningKey.
     */
    fun requestDateOfManufacture(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        id: Int,
        commissioningKey: Int
    ) {
        if (productModel.familyInfo!!.familyValue == 1) {
            BleIoQueueFactory.enqueueDateOfManufactureRead(
                productModel,
                bleIOQueue,
                callback,
                id,
                commissioningKey
            )
        } else {
            GcsCommands.queueReadManufactureDate(
                productModel,
                bleIOQueue,
                callback,
            )
        }
    }

    /**
     * Enqueues a read of the valve name. id and commissioningKey reach only the family 1 request,
     * and an unset familyInfo throws.
     */
    fun readName(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        id: Int,
        commissioningKey: Int
    ) {
        if (productModel.familyInfo!!.familyValue == 1) {
            BleIoQueueFactory.enqueueValveNameRead(productModel, bleIOQueue, callback, id, commissioningKey)
        } else {
            GcsCommands.queueReadValveName(
                productModel,
                bleIOQueue,
                callback,
            )
        }
    }

    /**
     * Family 1 gets id, commissioningKey and unitType. GCS gets id as the outlet number and drops
     * the other two. For example, id 2 with key 7 and unit 1 reads outlet 2 from a GCS device.
     */
    fun requestOutlet(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        id: Int,
        commissioningKey: Int,
        unitType: Int,
    ) {
        if (productModel.familyInfo!!.familyValue == 1) {
            BleIoQueueFactory.enqueueOutletConfigRead(productModel,
                bleIOQueue,
                callback,
                id,
                commissioningKey,
                unitType,
            )
        } else {
            GcsCommands.queueReadOutletConfig(
                productModel,
                bleIOQueue,
                callback,
                outlet = id,
            )
        }
    }

    /**
     * The family 1 path ignores user and id and reads with the device's own slotNumber and
     * keyCode. Only the GCS request uses user and id.
     */
    fun queueReadGcsUiConfig(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        user: Int,
        id: Int
    ) {
        if (productModel.familyInfo!!.familyValue == 1) {
            BleIoQueueFactory.enqueueOppConfigurationRead(
                productModel,
                bleIOQueue,
                callback,
                productModel.slotNumber,
                productModel.keyCode,
            )
        } else {
            GcsCommands.queueReadGcsUiConfig(
                productModel,
                bleIOQueue,
                callback,
                user,
                id,
            )
        }
    }

    /**
     * Family 1 sends the same request as queueReadGcsUiConfig. GCS instead reads the indexed UI
     * configuration selected by id.
     */
    fun queueReadUiConfig(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        id: Int
    ) {
        if (productModel.familyInfo!!.familyValue == 1) {
            BleIoQueueFactory.enqueueOppConfigurationRead(
                productModel,
                bleIOQueue,
                callback,
                productModel.slotNumber,
                productModel.keyCode,
            )
        } else {
            GcsCommands.queueReadGcsUiConfigIndexed(
                productModel,
                bleIOQueue,
                callback,
                id,
            )
        }
    }

    /**
     * Enqueues the extended firmware read. The GCS request takes neither id nor key.
     */
    fun readFirmwareExtended(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        id: Int,
        commissioningKey: Int,
    ) {
        if (productModel.familyInfo!!.familyValue == 1) {
            BleIoQueueFactory.enqueueFirmwareExtendedRead(
                productModel,
                bleIOQueue,
                callback,
                id,
                commissioningKey,
            )
        } else {
            GcsCommands.queueReadFirmwareExtended(
                productModel,
                bleIOQueue,
                callback,
            )
        }
    }

    /**
     * Enqueues the extended serial number read, with id and commissioningKey forwarded to family 1
     * only.
     */
    fun requestSerialNumber(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        id: Int,
        commissioningKey: Int,
    ) {
        if (productModel.familyInfo!!.familyValue == 1) {
            BleIoQueueFactory.enqueueSerialNumberExtendedRead(
                productModel,
                bleIOQueue,
                callback,
                id,
                commissioningKey,
            )
        } else {
            GcsCommands.queueReadSerialExtended(
                productModel,
                bleIOQueue,
                callback,
            )
        }
    }

    /**
     * Chooses by mode rather than familyInfo, so the caller must match mode to the connected
     * device. Mode 1 reads the configuration with the given id and commissioningKey. Any other
     * mode enqueues the warm-up setting read. A null productModel is passed on unchecked.
     */
    fun requestSetting(
        productModel: ValveDevice?,
        mode: Int,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        id: Int,
        commissioningKey: Int,
    ) {
        return if (mode == 1) {
            BleIoQueueFactory.enqueueOppConfigurationRead(productModel, bleIOQueue, callback, id, commissioningKey)
        } else {
            GcsCommands.queueReadWarmUpSetting(productModel, bleIOQueue, callback)
        }
    }


    /**
     * Family 1 enqueues an extended valve reset carrying id, commissioningKey and unitType. GCS
     * enqueues the unit prime data request with id alone.
     */
    fun writeCommand(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        id: Int,
        commissioningKey: Int,
        unitType: Int,
    ) {
        if (productModel.familyInfo!!.familyValue == 1) {
            BleIoQueueFactory.enqueueExtendedResetValve(
                productModel,
                bleIOQueue,
                callback,
                id,
                commissioningKey,
                unitType,
            )
        } else {
            GcsCommands.queueUnitPrimeData(
                productModel,
                bleIOQueue,
                callback,
                id,
            )
        }
    }

    /**
     * Both paths write the name, but only family 1 receives the oldKey and newKey pair.
     */
    fun writeName(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        name: String,
        oldKey: Int,
        newKey: Int,
    ) {
        if (productModel.familyInfo!!.familyValue == 1) {
            BleIoQueueFactory.enqueueWriteValveLocation(
                productModel,
                bleIOQueue,
                callback,
                name,
                oldKey,
                newKey,
            )
        } else {
            GcsCommands.queueWriteValveLocation(
                productModel,
                bleIOQueue,
                callback,
                name,
            )
        }
    }


    fun queueReadDataBlock(
        productModel: ValveDevice?,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback?,
        user: Int,
        id: String?,
        logID: String?,
    ) {
        // Returns quietly when the queue has no GATT connection. Because this check runs before
        // productModel is dereferenced, a null product with no connection does not throw.
        if (bleIOQueue.gatt == null) return
        // Only family 1 has a preset-memory read here. For any other family the call ends without
        // queuing anything or invoking callback.
        if (productModel!!.familyInfo!!.familyValue == 1) {
            BleIoQueueFactory.enqueuePresetMemoryRead(productModel, bleIOQueue.gatt, bleIOQueue, callback, user, productModel.slotNumber, productModel.keyCode)
        }
    }


    /**
     * Has no family check: every call goes to the GCS outlet-config write, with user passed as its
     * last argument.
     */
    fun writeConfig(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        user: Int,
        gcsData: ConfigPacket,
    ){
        GcsCommands.queueWriteOutletConfig(productModel, bleIOQueue, callback, gcsData, user)
    }

    /**
     * Has no family check: every call goes to the family 1 outlet-config write, with oldKey and
     * newKey forwarded as given.
     */
    fun writeTemperature(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        user: Int,
        targetConfig: OutletConfigSaturn,
        oldKey: Int,
        newKey: Int,
    ) {
        BleIoQueueFactory.enqueueWriteOutletConfig(
            productModel,
            bleIOQueue,
            callback,
            user,
            targetConfig,
            oldKey,
            newKey,
        )
    }

    /**
     * Family 1 writes with user, id and the device's slotNumber and keyCode, and ignores the keys
     * and flags. GCS writes the short UI config with oldKey, newKey, commissioningKey and flags,
     * and ignores user and id.
     */
    fun queueWriteSettings(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        user: Int,
        id: Int,
        oldKey: Int,
        newKey: Int,
        commissioningKey: Int,
        flags: Byte
    ) {
        if (productModel.familyInfo!!.familyValue == 1) {
            BleIoQueueFactory.enqueueWriteOppConfiguration(
                productModel,
                bleIOQueue,
                callback,
                user,
                id,
                productModel.slotNumber,
                productModel.keyCode,
            )
        } else {
            GcsCommands.queueWriteGcsUiConfigShort(
                productModel,
                bleIOQueue,
                callback,
                oldKey,
                newKey,
                commissioningKey,
                flags,
            )
        }
    }

    /**
     * The two paths take separate argument sets. Family 1 gets the four flags, command, option,
     * temperature, temperatureCeiling and oldKey. GCS gets only maxVolume, newKey,
     * commissioningKey and gcsOption. The set that does not match the device's family is
     * discarded.
     */
    fun writeOutletControl(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        isImperial: Boolean,
        offValveOnWaterEnd: Boolean,
        isCelsiusPreference: Boolean,
        isRestart: Boolean,
        command: Int,
        option: Int,
        temperature: Int,
        temperatureCeiling: Int,
        oldKey: Int,
        maxVolume: Int,
        newKey: Int,
        commissioningKey: Int,
        gcsOption: Int
    ) {
        if (productModel.familyInfo!!.familyValue == 1) {
            BleIoQueueFactory.enqueueWriteUnitPrimeData(
                productModel,
                bleIOQueue,
                callback,
                isImperial,
                offValveOnWaterEnd,
                isCelsiusPreference,
                isRestart,
                command,
                option,
                temperature,
                temperatureCeiling,
                oldKey,
            )
        } else {
            GcsCommands.queueWriteTemperatureFlow(
                productModel,
                bleIOQueue,
                callback,
                maxVolume,
                newKey,
                commissioningKey,
                gcsOption,
            )
        }
    }

    /**
     * Chooses by mode, like requestSetting. Mode 1 passes commissioningKey, id, option and
     * duration where queueWriteSettings passes user, id, slotNumber and keyCode. Any other mode
     * writes the warm-up setting with id only.
     */
    fun sendWriteCommand(
        productModel: ValveDevice?,
        mode: Int,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        commissioningKey: Int,
        id: Int,
        option: Int,
        duration: Int
    ) {
        if (mode == 1) {
            BleIoQueueFactory.enqueueWriteOppConfiguration(
                productModel,
                bleIOQueue,
                callback,
                commissioningKey,
                id,
                option,
                duration,
            )
        } else {
            GcsCommands.queueWriteWarmUpSetting(
                productModel,
                bleIOQueue,
                callback,
                id,
            )
        }
    }

    // Further names the screens call the routes above by.
    fun readBathroomName(productModel: ValveDevice, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, id: Int, commissioningKey: Int) =
        readName(productModel, bleIOQueue, callback, id, commissioningKey)
    /**
     * Same read as readBathroomName, with every argument passed to readName in order.
     */
    fun queueReadSlotValue(productModel: ValveDevice, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, id: Int, commissioningKey: Int) =
        readName(productModel, bleIOQueue, callback, id, commissioningKey)
    /**
     * Passes arguments by position to requestOutlet: outlet becomes id, slot becomes
     * commissioningKey and key becomes unitType.
     */
    fun readOutletConfiguration(productModel: ValveDevice, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, outlet: Int, slot: Int, key: Int) =
        requestOutlet(productModel, bleIOQueue, callback, outlet, slot, key)
    /**
     * Same positional mapping to requestOutlet as readOutletConfiguration.
     */
    fun readTimerConfig(productModel: ValveDevice, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, outlet: Int, slot: Int, key: Int) =
        requestOutlet(productModel, bleIOQueue, callback, outlet, slot, key)
    /**
     * Enqueues the outlet read of requestOutlet with the same positional mapping as
     * readOutletConfiguration. No notification setup happens on this path.
     */
    fun subscribeNotifications(productModel: ValveDevice, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, outlet: Int, slot: Int, key: Int) =
        requestOutlet(productModel, bleIOQueue, callback, outlet, slot, key)
    /**
     * Routes to queueReadUiConfig, so every call issues a UI configuration read.
     */
    fun enqueueCommand(productModel: ValveDevice, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, id: Int) =
        queueReadUiConfig(productModel, bleIOQueue, callback, id)
    /**
     * Routes to readFirmwareExtended with all arguments in order.
     */
    fun requestValveFirmware(productModel: ValveDevice, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, id: Int, commissioningKey: Int) =
        readFirmwareExtended(productModel, bleIOQueue, callback, id, commissioningKey)
    /**
     * Routes through requestSetting, so mode picks the protocol, not the device family.
     */
    fun sendReadCommand(productModel: ValveDevice?, mode: Int, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, id: Int, commissioningKey: Int) =
        requestSetting(productModel, mode, bleIOQueue, callback, id, commissioningKey)
    /**
     * Passes arguments by position to writeCommand: subCommand becomes id, slot becomes
     * commissioningKey and key becomes unitType. On family 1 this enqueues the extended reset.
     */
    fun queueWriteKey(productModel: ValveDevice, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, subCommand: Int, slot: Int, key: Int) =
        writeCommand(productModel, bleIOQueue, callback, subCommand, slot, key)
    /**
     * Same positional mapping and request as queueWriteKey.
     */
    fun queueErrorAction(productModel: ValveDevice, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, subCommand: Int, slot: Int, key: Int) =
        writeCommand(productModel, bleIOQueue, callback, subCommand, slot, key)
    /**
     * Routes to writeConfig, which always takes the GCS path, with outlet passed as user.
     */
    fun sendFlowPacket(productModel: ValveDevice, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, outlet: Int, gcsData: ConfigPacket) =
        writeConfig(productModel, bleIOQueue, callback, outlet, gcsData)
    /**
     * Same GCS outlet-config write as sendFlowPacket.
     */
    fun writeDurationConfig(productModel: ValveDevice, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, outlet: Int, gcsData: ConfigPacket) =
        writeConfig(productModel, bleIOQueue, callback, outlet, gcsData)
    /**
     * Routes to writeTemperature, which always takes the family 1 path: outlet becomes user, slot
     * becomes oldKey and key becomes newKey.
     */
    fun writeTimerConfig(productModel: ValveDevice, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, outlet: Int, targetConfig: OutletConfigSaturn, slot: Int, key: Int) =
        writeTemperature(productModel, bleIOQueue, callback, outlet, targetConfig, slot, key)

    /**
     * Passes arguments by position to writeOutletControl. heat, cold, pause and running become
     * isImperial, offValveOnWaterEnd, isCelsiusPreference and isRestart. setpoint, o1, o2 and slot
     * become command, option, temperature and temperatureCeiling. key becomes oldKey. valveId,
     * temperature, flow and outletState become maxVolume, newKey, commissioningKey and gcsOption.
     */
    fun writeOutletState(productModel: ValveDevice, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, heat: Boolean, cold: Boolean, pause: Boolean, running: Boolean,
        setpoint: Int, o1: Int, o2: Int, slot: Int, key: Int, valveId: Int, temperature: Int, flow: Int, outletState: Int) =
        writeOutletControl(productModel, bleIOQueue, callback, heat, cold, pause, running, setpoint, o1, o2, slot, key, valveId, temperature, flow, outletState)
    /**
     * Same positional mapping to writeOutletControl as writeOutletState.
     */
    fun sendFlowConfig(productModel: ValveDevice, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, heat: Boolean, cold: Boolean, pause: Boolean, running: Boolean,
        setpoint: Int, o1: Int, o2: Int, slot: Int, key: Int, valveId: Int, temperature: Int, flow: Int, outletState: Int) =
        writeOutletControl(productModel, bleIOQueue, callback, heat, cold, pause, running, setpoint, o1, o2, slot, key, valveId, temperature, flow, outletState)
    /**
     * Same positional mapping to writeOutletControl as writeOutletState.
     */
    fun sendPacket(productModel: ValveDevice, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, heat: Boolean, cold: Boolean, pause: Boolean, running: Boolean,
        setpoint: Int, o1: Int, o2: Int, slot: Int, key: Int, valveId: Int, temperature: Int, flow: Int, outletState: Int) =
        writeOutletControl(productModel, bleIOQueue, callback, heat, cold, pause, running, setpoint, o1, o2, slot, key, valveId, temperature, flow, outletState)
    /**
     * Same positional mapping to writeOutletControl as writeOutletState.
     */
    fun sendDiagnosticCommand(productModel: ValveDevice, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, heat: Boolean, cold: Boolean, pause: Boolean, running: Boolean,
        setpoint: Int, o1: Int, o2: Int, slot: Int, key: Int, valveId: Int, temperature: Int, flow: Int, outletState: Int) =
        writeOutletControl(productModel, bleIOQueue, callback, heat, cold, pause, running, setpoint, o1, o2, slot, key, valveId, temperature, flow, outletState)

    /** GCS only: presets and the UI configuration have no family 1 route here. */
    fun writePreset(productModel: ValveDevice?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, presetId: Byte, name: String, extra: ByteArray?, length: Byte) =
        GcsCommands.queueWriteName(productModel, bleIOQueue, callback, presetId, name, extra, length)
    /**
     * Goes straight to GcsCommands with no family check.
     */
    fun queueWriteGcsUiConfig(productModel: ValveDevice?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback, config: SensorPacket, ui: Int) =
        GcsCommands.queueWriteGcsUiConfig(productModel, bleIOQueue, callback, config, ui)
}
