package app.ble.gcs

import android.bluetooth.BluetoothGatt
import app.ble.BleCallbacks
import app.ble.saturn.OutletConfigSaturn
import app.errors.ConfigPacket
import app.product.ValveDevice
import java.util.UUID

//
// Routes each command to BleIoQueueFactory for family type 1 and to GcsCommands otherwise.
//
object BleCommands {

    /**
     * Each group of three shares one base UUID and differs only in the first segment.
     */
    val uuid267f0003: UUID = UUID.fromString("267f0003-eb15-43f5-94c3-67d2221188f7")
    val uuid267f0002: UUID = UUID.fromString("267f0002-eb15-43f5-94c3-67d2221188f7")
    val uuid267f0001: UUID = UUID.fromString("267f0001-eb15-43f5-94c3-67d2221188f7")
    val uuidBccb0003: UUID = UUID.fromString("bccb0003-ca66-11e5-88a4-0002a5d5c51b")
    val uuidBccb0002: UUID = UUID.fromString("bccb0002-ca66-11e5-88a4-0002a5d5c51b")
    val uuidBccb0001: UUID = UUID.fromString("bccb0001-ca66-11e5-88a4-0002a5d5c51b")

    fun buildNotifyStart(
        productModel: ValveDevice?,
        gatt: BluetoothGatt?,
        logID: String?
    ): BleCallbacks {
        // A null productModel or familyInfo throws here, and the same holds for every familyInfo!!
        // below.
        return if (productModel!!.familyInfo!!.typeId == 1) {
            BleIoQueueFactory.buildNotifyStart(productModel, gatt, logID)
        } else {
            GcsCommands.buildNotifyStart(productModel, gatt, logID)
        }
    }

    fun buildReadValveData(
        productModel: ValveDevice?,
        gatt: BluetoothGatt?,
        callback: BleCallbacks.PacketCallback,
        logID: String?,
        id: Int,
        commissioningKey: Int
    ): BleCallbacks {
        return if (productModel!!.familyInfo!!.typeId == 1) {
            BleIoQueueFactory.buildReadValveDataForSlot(productModel, gatt, callback, logID, id, commissioningKey)
        } else {
            // The other family always reads with request order 1, and id and commissioningKey are
            // dropped.
            GcsCommands.buildReadValveData(
                productModel,
                requestOrder = 1,
                gatt,
                callback,
                logID,
            )
        }
    }

    fun queueReadManufactureDate(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        id: Int,
        commissioningKey: Int
    ) {
        if (productModel.familyInfo!!.typeId == 1) {
            BleIoQueueFactory.queueReadManufactureDate(
                productModel,
                bleIOQueue,
                callback,
                id,
                commissioningKey
            )
        } else {
            // id and commissioningKey are used only by the type 1 path.
            GcsCommands.queueReadManufactureDate(
                productModel,
                bleIOQueue,
                callback,
            )
        }
    }

    fun queueReadValveName(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        id: Int,
        commissioningKey: Int
    ) {
        if (productModel.familyInfo!!.typeId == 1) {
            BleIoQueueFactory.queueReadValveName(productModel, bleIOQueue, callback, id, commissioningKey)
        } else {
            GcsCommands.queueReadValveName(
                productModel = productModel,
                bleIOQueue = bleIOQueue,
                callback = callback,
            )
        }
    }

    fun queueReadOutletConfig(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        id: Int,
        commissioningKey: Int,
        unitType: Int,
    ) {
        if (productModel.familyInfo!!.typeId == 1) {
            BleIoQueueFactory.queueReadOutletConfig(productModel,
                bleIOQueue,
                callback,
                id,
                commissioningKey,
                unitType,
            )
        } else {
            // unitType is used only by type 1. The other family receives id as its user.
            GcsCommands.queueReadOutletConfig(
                productModel,
                bleIOQueue,
                callback,
                user = id,
            )
        }
    }

    fun queueReadGcsUiConfig(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        user: Int,
        id: Int
    ) {
        if (productModel.familyInfo!!.typeId == 1) {
            // For type 1 the user and id arguments are ignored; the slot and key come from
            // productModel.
            BleIoQueueFactory.queueReadGcsUiConfig(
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

    fun queueReadGcsUiConfigIndexed(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        id: Int
    ) {
        if (productModel.familyInfo!!.typeId == 1) {
            BleIoQueueFactory.queueReadGcsUiConfig(
                productModel,
                bleIOQueue,
                callback,
                productModel.slotNumber,
                productModel.keyCode,
            )
        } else {
            // The type 1 path is the same call as queueReadGcsUiConfig. id matters only for the
            // other family.
            GcsCommands.queueReadGcsUiConfigIndexed(
                productModel,
                bleIOQueue,
                callback,
                id,
            )
        }
    }

    fun queueReadFirmwareExtended(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        id: Int,
        commissioningKey: Int,
    ) {
        if (productModel.familyInfo!!.typeId == 1) {
            BleIoQueueFactory.queueReadFirmwareExtended(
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

    fun queueReadSerialExtended(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        id: Int,
        commissioningKey: Int,
    ) {
        if (productModel.familyInfo!!.typeId == 1) {
            BleIoQueueFactory.queueReadSerialExtended(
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

    fun queueReadConfigByMode(
        productModel: ValveDevice?,
        mode: Int,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        id: Int,
        commissioningKey: Int,
    ) {
        // The choice depends on mode, not on the family type. productModel is passed on without a
        // null check.
        return if (mode == 1) {
            BleIoQueueFactory.queueReadGcsUiConfig(productModel, bleIOQueue, callback, id, commissioningKey)
        } else {
            GcsCommands.queueReadWarmUpSetting(productModel, bleIOQueue, callback)
        }
    }


    fun queueUnitPrimeData(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        id: Int,
        commissioningKey: Int,
        unitType: Int,
    ) {
        if (productModel.familyInfo!!.typeId == 1) {
            BleIoQueueFactory.queueUnitPrimeData(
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

    fun queueWriteValveLocation(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        name: String,
        oldKey: Int,
        newKey: Int,
    ) {
        if (productModel.familyInfo!!.typeId == 1) {
            BleIoQueueFactory.queueWriteValveLocation(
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
        // The gatt check comes first, so a disconnected queue returns before productModel is
        // dereferenced. Families other than type 1 queue nothing here.
        if (bleIOQueue.gatt == null) return
        if (productModel!!.familyInfo!!.typeId == 1) {
            BleIoQueueFactory.queueReadDataBlock(productModel, bleIOQueue, callback, logID, user, id)
        }
    }


    /**
     * Always goes to GcsCommands whatever the family. gcsData is passed before user.
     */
    fun queueWriteOutletConfig(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        user: Int,
        gcsData: ConfigPacket,
    ){
        GcsCommands.queueWriteOutletConfig(productModel, bleIOQueue, callback, gcsData, user)
    }

    fun queueWriteOutletConfigSaturn(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        user: Int,
        targetConfig: OutletConfigSaturn,
        oldKey: Int,
        newKey: Int,
    ) {
        // Always goes to BleIoQueueFactory whatever the family.
        BleIoQueueFactory.queueWriteOutletConfigSaturn(
            productModel,
            bleIOQueue,
            callback,
            user,
            targetConfig,
            oldKey,
            newKey,
        )
    }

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
        // Type 1 uses user and id with the model's own slot and key. oldKey, newKey,
        // commissioningKey and flags reach only the other family.
        if (productModel.familyInfo!!.typeId == 1) {
            BleIoQueueFactory.queueWriteSettings(
                productModel,
                bleIOQueue,
                callback,
                user,
                id,
                productModel.slotNumber,
                productModel.keyCode,
            )
        } else {
            GcsCommands.queueWriteSettings(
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

    fun queueWriteTemperatureFlow(
        productModel: ValveDevice,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        isImperial: Boolean,
        offValveOnWaterEnd: Boolean,
        isCelciusPreference: Boolean,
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
        // Parameters are split by family: type 1 takes the flags, temperature values and oldKey,
        // while the others take maxVolume, newKey, commissioningKey and gcsOption.
        if (productModel.familyInfo!!.typeId == 1) {
            BleIoQueueFactory.queueWriteTemperatureFlow(
                productModel,
                bleIOQueue,
                callback,
                isImperial,
                offValveOnWaterEnd,
                isCelciusPreference,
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

    fun queueWriteWarmUpSetting(
        productModel: ValveDevice?,
        mode: Int,
        bleIOQueue: BleIoQueue,
        callback: BleCallbacks.PacketCallback,
        commissioningKey: Int,
        id: Int,
        option: Int,
        duration: Int
    ) {
        // The choice depends on mode. Mode 1 writes through queueWriteSettings, and other modes
        // need only id.
        if (mode == 1) {
            BleIoQueueFactory.queueWriteSettings(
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
}
