/*
 * Builds framed command packets for a GCS valve and hands them to a BleIoQueue. Most private build
 * methods lay out a frame of 0xAA 0x55, a zero byte, the command byte, a data-length byte and the
 * data. encodeData then appends a checksum, and the builder sets responseLength on the
 * BleCallbacks that createCommand returns. createCommand looks up the GCS service, stores it in
 * the shared bluetoothGattService field and attaches the write characteristic. Queue methods take
 * the GATT from the queue, return quietly when it is null, and enqueue the built packet, either
 * directly or through enqueueWithDelay. buildNotifyStart, buildReadStatus, buildReadValveData and
 * buildReadDataBlock return packets for the caller to queue.
 */
package app.ble.gcs

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattService
import app.ble.BleCallbacks
import app.errors.ConfigPacket
import app.errors.SensorPacket
import app.logging.AppLogger
import app.product.ValveDevice

/**
 * Command packet builders and queue helpers for GCS products.
 */
object GcsCommands {

    /**
     * Shared by every call on this object: it is overwritten by each createCommand and
     * buildNotifyStart call that finds the GCS service. It holds whichever GATT's service was
     * looked up last. Reading it before either method has succeeded throws
     * UninitializedPropertyAccessException, because it is lateinit.
     */
    lateinit var bluetoothGattService: BluetoothGattService

    /**
     * Read for command 0x44 with a data length of 0, so the frame is five bytes before the
     * checksum. It returns null when the GATT is null or createCommand cannot find the GCS
     * service. In every framed builder here, the command id given to createCommand equals the
     * fourth frame byte. The fifth byte counts the data bytes that follow it.
     */
    private fun buildReadValveName(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0x44, description)
        command?.apply {
            payload = encodeData(byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0x00, 0x44.toByte(), 0x00))
            responseLength = 16
        }
        return command
    }

    /**
     * Read for command 0x1B (27) with one data byte, the outlet number. outlet.toByte() keeps only
     * the low 8 bits, so outlet 257 is sent as 1.
     */
    private fun buildReadOutletConfig(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String,
        outlet: Int
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 27, description)
        command?.apply {
            payload = encodeData(byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0x00, 0x1B, 0x01, outlet.toByte()))
            responseLength = 16
        }
        return command
    }

    /**
     * Read for command 0x32 (50) with no data bytes. It follows the same null rules as the other
     * builders.
     */
    private fun buildReadFirmwareExtended(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 50, description)
        command?.apply {
            payload = encodeData(byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0x00, 0x32, 0x00))
            responseLength = 20
        }
        return command
    }

    /**
     * Read for command 0x40 (64) whose single data byte is fixed at 1: the frame is AA 55 00 40 01
     * 01 plus the checksum.
     */
    private fun buildReadSerialExtended(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 64, description)
        command?.apply {
            payload = encodeData(byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0, 64, 1, 1))
            responseLength = 18
        }
        return command
    }

    /**
     * Read for command 0x3C (60) with no data. 60.toByte() is the same byte as 0x3C.
     */
    private fun buildReadWarmUpSetting(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 60, description)
        command?.apply {
            payload = encodeData(byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0, 60.toByte(), 0))
            responseLength = 1
        }
        return command
    }

    /**
     * Write for command 0xF4 with one data byte, the caller's subCommand truncated to 8 bits.
     * product is non-null here, unlike most builders, and the description is fixed rather than
     * passed in.
     */
    private fun buildWriteUnitPrimeData(
        product: ValveDevice,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        subCommand: Int
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0xF4, "Write Unit Prime Data")
        command?.apply {
            payload = encodeData(byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0x00, 0xF4.toByte(), 0x01, subCommand.toByte()))
            responseLength = 1
        }
        return command
    }

    /**
     * Write for command 0xF8 with two data bytes, the state sub-command and a constant 0x00. Note
     * the parameter order: the sub-command comes before the GATT.
     */
    private fun buildWriteCommissioningState(
        product: ValveDevice?,
        stateSubCommand: Int,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0xF8, description)
        command?.apply {
            payload = encodeData(
                byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0x00, 0xF8.toByte(), 0x02, stateSubCommand.toByte(), 0x00)
            )
            responseLength = 1
        }
        return command
    }

    /**
     * Short form of the UI configuration write (0xDF). It carries five data bytes: a leading 0x01,
     * then ui and the two outlet ids, each truncated to a byte, and the outletThree byte as given.
     * The leading 0x01 is what distinguishes it from the long form, which starts its data with
     * 0x00.
     */
    private fun buildWriteGcsUiConfigShort(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String,
        ui: Int,
        outletOneId: Int,
        outletTwoId: Int,
        outletThree: Byte
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0xDF, description)
        command?.apply {
            payload = encodeData(
                byteArrayOf(
                    0xAA.toByte(), 0x55.toByte(), 0x00, 0xDF.toByte(), 0x05,
                    0x01, ui.toByte(), outletOneId.toByte(), outletTwoId.toByte(), outletThree
                )
            )
            responseLength = 1
        }
        return command
    }

    /**
     * Write for command 0xDD. Unlike the other framed builders, the data-length byte comes from
     * the caller as dataLength and is not computed. The frame is the six header bytes ending in
     * presetID, then a 32-byte name field, then dataByteTwo, then the checksum. The caller must
     * keep dataLength consistent with 1 + 32 + the size of dataByteTwo.
     */
    private fun buildWriteName(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String,
        presetID: Byte,
        name: String,
        dataByteTwo: ByteArray?,
        dataLength: Byte
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0xDD, description)
        command?.apply {
            // copyOf(32) makes the name field exactly 32 bytes, zero-padding a short name and
            // cutting a long one. A 40-byte UTF-8 name loses its last 8 bytes, possibly splitting
            // a multibyte character. An empty name gives 32 zero bytes.
            val paddedName = name.toByteArray().copyOf(32)
            AppLogger.verbose("Name :: $paddedName")
            // ByteUtils.concatBytes3 joins the header, the padded name and dataByteTwo in that
            // order, and encodeData adds the checksum over all of them.
            payload = encodeData(
                ByteUtils.concatBytes3(
                    byteArrayOf(
                        0xAA.toByte(), 0x55.toByte(), 0x00, 0xDD.toByte(), dataLength, presetID
                    ), paddedName, dataByteTwo
                )
            )
            responseLength = 1
        }
        return command
    }

    /**
     * Long form of the UI configuration write (0xDF). Its data-length byte is 0x1B because exactly
     * 27 data bytes follow: a leading 0x00, the ui byte, and the 25 byte parameters in declaration
     * order. Adding or removing a field means changing both the array and the 0x1B.
     */
    private fun buildWriteGcsUiConfig(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String,
        ui: Int,
        uiTypeMS: Byte,
        uiTypeLS: Byte,
        temperatureUnit: Byte,
        flowUnit: Byte,
        standByLighting: Byte,
        timeFormat: Byte,
        demoMode: Byte,
        bathFillPresetId: Byte,
        delayedStart: Byte,
        toggleOutlets: Byte,
        waterSavingMode: Byte,
        accessibilityMode: Byte,
        backLight: Byte,
        hapticFeedback: Byte,
        sounderVolume: Byte,
        defaultHomeScreen: Byte,
        reservedOne: Byte,
        notificationBitField: Byte,
        defaultMemoryId: Byte,
        reservedTwo: Byte,
        reservedThree: Byte,
        languageMS: Byte,
        languageLS: Byte,
        languageRegionMS: Byte,
        languageRegionLS: Byte
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0xDF, description)
        command?.apply {
            payload = encodeData(
                byteArrayOf(
                    0xAA.toByte(), 0x55.toByte(), 0x00, 0xDF.toByte(), 0x1B,
                    0x00, ui.toByte(), uiTypeMS, uiTypeLS, temperatureUnit,
                    flowUnit, standByLighting, timeFormat, demoMode, bathFillPresetId,
                    delayedStart, toggleOutlets, waterSavingMode, accessibilityMode,
                    backLight, hapticFeedback, sounderVolume, defaultHomeScreen,
                    reservedOne, notificationBitField, defaultMemoryId,
                    reservedTwo, reservedThree, languageMS, languageLS,
                    languageRegionMS, languageRegionLS
                )
            )
            responseLength = 1
        }
        return command
    }

    /**
     * Shared by every command builder. It returns null when the GATT is null or has no service
     * with uuid267f0001. Otherwise it caches that service in bluetoothGattService and wraps the
     * command id, description and callback in a WRITE_CHARACTERISTICS packet aimed at
     * characteristic uuid267f0002. The caller fills in payload and responseLength afterwards.
     */
    private fun createCommand(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        command: Int,
        description: String?
    ): BleCallbacks? {
        // This guard only tests for presence; the service is fetched again on the next line. The
        // smart cast of bluetoothGatt to non-null after the safe call is what lets that second
        // call compile.
        bluetoothGatt?.getService(BleCommands.uuid267f0001) ?: return null
        bluetoothGattService = bluetoothGatt.getService(BleCommands.uuid267f0001)
        // getCharacteristic returns null if the service lacks this characteristic. That null is
        // stored on the packet unchecked, so the failure would only appear when the packet is
        // used.
        val gcsCharacteristic = bluetoothGattService.getCharacteristic(BleCommands.uuid267f0002)
        val blePacket = BleCallbacks(
            product,
            BleCallbacks.CommandType.WRITE_CHARACTERISTICS,
            command,
            description,
            responseCallback
        )
        blePacket.characteristic = gcsCharacteristic
        return blePacket
    }

    /**
     * Write for command 0x9B with 16 data bytes: the outlet number followed by the 15 byte
     * parameters in declaration order, matching the 0x10 length byte. Reordering parameters here
     * or in either caller changes the wire layout silently, because every value is a plain Byte.
     */
    private fun buildWriteOutletConfig(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String,
        outlet: Int,
        outletType: Byte,
        outletFlag: Byte,
        maxTempMS: Byte,
        maxTempLS: Byte,
        minTempMS: Byte,
        minTempLS: Byte,
        defaultTempMS: Byte,
        defaultTempLS: Byte,
        maxFlowRate: Byte,
        minFlowRate: Byte,
        defaultFlowRate: Byte,
        maxDurationMS: Byte,
        maxDurationLS: Byte,
        reservedForFutureUse1: Byte,
        reservedForFutureUse2: Byte
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0x9B, description)
        command?.apply {
            payload = encodeData(
                byteArrayOf(
                    0xAA.toByte(), 0x55.toByte(), 0x00, 0x9B.toByte(), 0x10,
                    outlet.toByte(), outletType, outletFlag, maxTempMS, maxTempLS,
                    minTempMS, minTempLS, defaultTempMS, defaultTempLS,
                    maxFlowRate, minFlowRate, defaultFlowRate, maxDurationMS,
                    maxDurationLS, reservedForFutureUse1, reservedForFutureUse2
                )
            )
            responseLength = 1
        }
        return command
    }

    /**
     * Write for command 0xB1 with a single data byte, the preset number truncated to 8 bits.
     */
    private fun buildActivateMemory(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String,
        preset: Int
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0xB1, description)
        command?.apply {
            payload = encodeData(byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0x00, 0xB1.toByte(), 0x01, preset.toByte()))
            responseLength = 1
        }
        return command
    }

    /**
     * Command 0xC2 packet whose payload has no 0xAA 0x55 header or length byte. The written bytes
     * are exactly what ByteUtils.toFixedBytes returns for width 63, followed by the checksum from
     * encodeData.
     */
    private fun buildWritePassword(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String,
        valveName: String?
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val outName = ByteUtils.toFixedBytes(valveName, 63)
        val command = createCommand(product, bluetoothGatt, responseCallback, 0xC2, description)
        command?.apply {
            payload = encodeData(ByteUtils.concatBytes(byteArrayOf(), outName))
            responseLength = 1
        }
        return command
    }

    /**
     * Framed 0xC2 write with 33 data bytes (0x21): a 0x00 selector and the name laid out by
     * ByteUtils.toFixedBytes at width 32. The 0x21 assumes that result is exactly 32 bytes long.
     */
    private fun buildWriteValveNameExt(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String,
        valveName: String?
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val valveNameBytes = ByteUtils.toFixedBytes(valveName, 32)
        // Concatenating with an empty array leaves the name bytes' content unchanged.
        val outName = ByteUtils.concatBytes(valveNameBytes, byteArrayOf())
        val command = createCommand(product, bluetoothGatt, responseCallback, 0xC2, description)
        command?.apply {
            payload = encodeData(ByteUtils.concatBytes(byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0x00, 0xC2.toByte(), 0x21, 0x00), outName))
            responseLength = 1
        }
        return command
    }

    /**
     * Read for command 0x5C with two data bytes, the selector 0x02 and the log index.
     * buildReadUsageLog shares the command byte but sends selector 0x00 and sets responseLength 10
     * instead of 6.
     */
    private fun buildReadLastUsageLog(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String,
        index: Int
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0x5C, description)
        command?.apply {
            payload = encodeData(
                byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0x00, 0x5C.toByte(), 0x02, 0x02, index.toByte())
            )
            responseLength = 6
        }
        return command
    }

    /**
     * Command 0xC0 packet that writes the caller's strBytes as they stand, with only a checksum
     * appended. Any header or length byte the device needs must already be in strBytes.
     */
    private fun buildWriteValveLocationRaw(
        product: ValveDevice?,
        strBytes: ByteArray,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0xC0, description)
        command?.apply {
            payload = encodeData(ByteUtils.concatBytes(byteArrayOf(), strBytes))
            responseLength = 1
        }
        return command
    }

    /**
     * Read for command 0x5C with selector 0x00 and the index truncated to a byte, for example
     * index 3 gives AA 55 00 5C 02 00 03 plus the checksum.
     */
    private fun buildReadUsageLog(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String,
        index: Int
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0x5C, description)
        command?.apply {
            payload = encodeData(
                byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0x00, 0x5C.toByte(), 0x02, 0x00, index.toByte())
            )
            responseLength = 10
        }
        return command
    }

    /**
     * Command 0xC2 packet with no header, like buildWritePassword. The written bytes are the
     * ByteUtils.toFixedBytes result at width 36, plus the checksum.
     */
    private fun buildWriteTenantIdBytes(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String,
        valveName: String?
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val outName = ByteUtils.toFixedBytes(valveName, 36)
        val command = createCommand(product, bluetoothGatt, responseCallback, 0xC2, description)
        command?.apply {
            payload = encodeData(ByteUtils.concatBytes(byteArrayOf(), outName))
            responseLength = 1
        }
        return command
    }

    /** Appends the checksum of a raw payload to it. */
    private fun encodeData(dataBytes: ByteArray): ByteArray =
        ByteUtils.appendByte(dataBytes, ByteUtils.checksum(dataBytes))

    /**
     * Write for command 0xAB with four data bytes: the temperature high byte combined with
     * valveId, the temperature low byte, the flow and the outlet state. Flow and state are each
     * truncated to 8 bits.
     */
    private fun buildWriteTemperatureFlow(
        product: ValveDevice,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        valveId: Int,
        newSetTemperature: Int,
        newSetFlow: Int,
        outletState: Int
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        var tempMS: Byte = 0
        var tempLS: Byte = 0
        AppLogger.verbose("171 Updated Temperature - $newSetTemperature")
        // A zero temperature skips the conversion, so both temperature bytes stay 0 and the high
        // byte ends up holding only valveId.
        if (newSetTemperature != 0) {
            val temperature = OutletStateCodec.intToBytes(newSetTemperature)
            // Only elements 2 and 3 of the array from OutletStateCodec.intToBytes are sent; the
            // first two are dropped.
            tempMS = temperature[2]
            tempLS = temperature[3]
            AppLogger.verbose("171 Updated tempMS - $tempMS tempLS $tempLS")
        }
        // valveId is ORed into the high temperature byte, so its bits share that byte with the
        // temperature. For example, valveId 0x40 with tempMS 0x01 gives 0x41. A negative tempMS
        // sign-extends in toInt, but toByte keeps only the low 8 bits, so the result is still the
        // bitwise OR of the two low bytes.
        tempMS = (valveId or tempMS.toInt()).toByte()
        val command = createCommand(product, bluetoothGatt, responseCallback, 0xAB, "Write Unit Prime Data")
        command?.apply {
            payload = encodeData(
                byteArrayOf(
                    0xAA.toByte(), 0x55.toByte(), 0x00, 0xAB.toByte(), 0x04,
                    tempMS, tempLS, newSetFlow.toByte(), outletState.toByte()
                )
            )
            responseLength = 1
        }
        return command
    }

    /**
     * Read for command 0x41 with no data. The literal 65 in the frame is the same byte as 0x41.
     */
    private fun buildReadManufactureDate(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0x41, description)
        command?.apply {
            payload = encodeData(byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0, 65.toByte(), 0))
            responseLength = 4
        }
        return command
    }

    /**
     * Framed write for command 0xC4 with 16 data bytes (0x10), the name laid out by
     * ByteUtils.toFixedBytes at width 16. The length byte assumes that result is exactly 16 bytes.
     */
    private fun buildWriteValveLocation(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String,
        valveName: String?
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val outName = ByteUtils.toFixedBytes(valveName, 16)
        val command = createCommand(product, bluetoothGatt, responseCallback, 0xC4, description)
        command?.apply {
            payload = encodeData(ByteUtils.concatBytes(byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0x00, 0xC4.toByte(), 0x10), outName))
            responseLength = 1
        }
        return command
    }

    /**
     * Write for command 0xBC with a single data byte, the setting truncated to 8 bits. Note that
     * data comes before the GATT in the parameter order.
     */
    private fun buildWriteWarmUpSetting(
        product: ValveDevice?,
        data: Int,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0xBC, description)
        command?.apply {
            payload = encodeData(byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0x00, 0xBC.toByte(), 0x01, data.toByte()))
            responseLength = 1
        }
        return command
    }

    /**
     * Read for command 0x42 with no data.
     */
    private fun buildReadDeviceId(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0x42, description)
        command?.apply {
            payload = encodeData(byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0x00, 0x42, 0x00))
            responseLength = 15
        }
        return command
    }

    /**
     * Read for command 0x5A with one data byte, the entry index truncated to 8 bits.
     */
    private fun buildReadErrorLogEntry(
        product: ValveDevice?,
        index: Int,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0x5A, description)
        command?.apply {
            payload = encodeData(byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0x00, 0x5A, 0x01, index.toByte()))
            responseLength = 9
        }
        return command
    }

    /**
     * Read for command 0x5F with three data bytes: the selector 0x01, the ui byte and the
     * outlet-entry count. buildReadGcsUiConfigIndexed uses the same command with selector 0x00 and
     * no count.
     */
    private fun buildReadGcsUiConfig(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String,
        ui: Int,
        noOfOutletEntry: Int
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0x5F, description)
        command?.apply {
            payload = encodeData(
                byteArrayOf(
                    0xAA.toByte(), 0x55.toByte(), 0x00, 0x5F.toByte(),
                    0x03, 0x01, ui.toByte(), noOfOutletEntry.toByte()
                )
            )
            responseLength = 3
        }
        return command
    }

    /**
     * Read for command 0x5D with one data byte, the preset id truncated to 8 bits. It sets
     * responseLength 61, the largest fixed value here.
     */
    private fun buildReadGcsPreset(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String,
        presetId: Int
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0x5D, description)
        command?.apply {
            payload = encodeData(byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0x00, 0x5D, 0x01, presetId.toByte()))
            responseLength = 61
        }
        return command
    }

    /**
     * Read for command 0x5F with two data bytes, selector 0x00 and the ui byte, giving
     * responseLength 26.
     */
    private fun buildReadGcsUiConfigIndexed(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String,
        ui: Int
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0x5F, description)
        command?.apply {
            payload = encodeData(
                byteArrayOf(
                    0xAA.toByte(), 0x55.toByte(), 0x00, 0x5F.toByte(),
                    0x02, 0x00, ui.toByte()
                )
            )
            responseLength = 26
        }
        return command
    }

    /**
     * Read for command 0x1A with no data.
     */
    private fun buildReadValveConfig(
        product: ValveDevice?,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 0x1A, description)
        command?.apply {
            payload = encodeData(byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0, 0x1A.toByte(), 0))
            responseLength = 3
        }
        return command
    }

    /**
     * Each queue method below follows the same pattern: if the queue has no GATT it returns
     * without enqueuing anything or calling the callback. Otherwise it passes the builder's result
     * to the queue. That result is null when the GCS service is missing.
     */
    fun queueReadValveName(
        product: ValveDevice?,
        bleIOQueue: BleIoQueue,
        responseCallback: BleCallbacks.PacketCallback) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(buildReadValveName(product, bluetoothGatt, responseCallback, "Read valve/interface name"))
    }

    /**
     * This is the only queue method that accepts a null queue; in that case it does nothing.
     */
    fun queueReadOutletConfig(
        product: ValveDevice?,
        bleIOQueue: BleIoQueue?,
        responseCallback: BleCallbacks.PacketCallback,
        outlet: Int) {
        bleIOQueue?.let { queue ->
            val bluetoothGatt = queue.gatt ?: return
            queue.enqueueWithDelay(
                buildReadOutletConfig(
                    product,
                    bluetoothGatt,
                    responseCallback,
                    "Read outlet config data",
                    outlet
                )
            )
        }
    }

    fun queueReadFirmwareExtended(
        product: ValveDevice?,
        bleIOQueue: BleIoQueue,
        responseCallback: BleCallbacks.PacketCallback) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(buildReadFirmwareExtended(product, bluetoothGatt, responseCallback, "Read valve/interface firmware extended"))
    }

    /**
     * This one uses enqueueWithDelay rather than enqueue.
     */
    fun queueReadSerialExtended(product: ValveDevice?, bleIOQueue: BleIoQueue, responseCallback: BleCallbacks.PacketCallback) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueueWithDelay(
            buildReadSerialExtended(
                product,
                bluetoothGatt,
                responseCallback,
                "Read valve/interface serial number extended"
            )
        )
    }

    /**
     * Queued through enqueueWithDelay, like the serial, outlet-config, error-log, UI-config,
     * preset and valve-config reads and the warm-up write.
     */
    fun queueReadWarmUpSetting(
        product: ValveDevice?,
        bleIOQueue: BleIoQueue,
        responseCallback: BleCallbacks.PacketCallback) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueueWithDelay(
            buildReadWarmUpSetting(
                product,
                bluetoothGatt,
                responseCallback,
                "Read warm up setting_normal"
            )
        )
    }

    /**
     * product is required here, because the builder takes a non-null ValveDevice.
     */
    fun queueUnitPrimeData(product: ValveDevice, bleIOQueue: BleIoQueue, responseCallback: BleCallbacks.PacketCallback, subCommand: Int) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(
            buildWriteUnitPrimeData(
                product,
                bluetoothGatt,
                responseCallback,
                subCommand
            )
        )
    }

    /**
     * Sends the name through the framed 0xC4 builder; queueWriteValveLocationRaw sends
     * caller-built bytes under 0xC0 instead.
     */
    fun queueWriteValveLocation(product: ValveDevice?, bleIOQueue: BleIoQueue, responseCallback: BleCallbacks.PacketCallback, valveName: String?) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(
            buildWriteValveLocation(
                product,
                bluetoothGatt,
                responseCallback,
                "Write Valve Location",
                valveName
            )
        )
    }

    /**
     * The description for this packet is fixed; only the sub-command varies.
     */
    fun queueWriteCommissioningState(
        product: ValveDevice?,
        bleIOQueue: BleIoQueue,
        responseCallback: BleCallbacks.PacketCallback,
        stateSubCommand: Int
    ) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(
            buildWriteCommissioningState(
                product,
                stateSubCommand,
                bluetoothGatt,
                responseCallback,
                "Write Commissioning state (0xF8)"
            )
        )
    }

    /**
     * Queues the five-data-byte short form of 0xDF; queueWriteGcsUiConfig queues the 27-byte long
     * form.
     */
    fun queueWriteGcsUiConfigShort(
        product: ValveDevice?,
        bleIOQueue: BleIoQueue,
        responseCallback: BleCallbacks.PacketCallback,
        ui: Int,
        outletOneId: Int,
        outletTwoId: Int,
        outletThree: Byte
    ) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(
            buildWriteGcsUiConfigShort(
                product,
                bluetoothGatt,
                responseCallback,
                "Write GCS UI Configuration (0xDF)",
                ui,
                outletOneId,
                outletTwoId,
                outletThree
            )
        )
    }

    /**
     * The caller supplies the length byte and trailing bytes; this passes an empty description to
     * the builder.
     */
    fun queueWriteName(
        product: ValveDevice?,
        bleIOQueue: BleIoQueue,
        responseCallback: BleCallbacks.PacketCallback,
        presetID: Byte,
        name: String,
        dataByteTwo: ByteArray?,
        dataLength: Byte
    ) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(
            buildWriteName(
                product,
                bluetoothGatt,
                responseCallback,
                "",
                presetID,
                name,
                dataByteTwo,
                dataLength
            )
        )
    }

    /**
     * The SensorPacket fields are narrowed with toByte and passed by position, not by name. The
     * first field fills uiTypeMS and the last fills languageRegionLS, 25 in all. Any value over 8
     * bits keeps only its low byte.
     */
    fun queueWriteGcsUiConfig(
        product: ValveDevice?,
        bleIOQueue: BleIoQueue,
        responseCallback: BleCallbacks.PacketCallback,
        uigcsConfigData: SensorPacket,
        ui: Int
    ) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(
            buildWriteGcsUiConfig(
                product,
                bluetoothGatt,
                responseCallback,
                "Write GCS UI Configuration (0xDF)",
                ui,
                uigcsConfigData.outletTemp.toByte(),
                uigcsConfigData.inletTemp.toByte(),
                uigcsConfigData.flowRate.toByte(),
                uigcsConfigData.voltage.toByte(),
                uigcsConfigData.dutyCycle.toByte(),
                uigcsConfigData.current.toByte(),
                uigcsConfigData.speedLimit.toByte(),
                uigcsConfigData.fanSpeed.toByte(),
                uigcsConfigData.targetPressure.toByte(),
                uigcsConfigData.alarmCode.toByte(),
                uigcsConfigData.errorCount.toByte(),
                uigcsConfigData.statusFlags.toByte(),
                uigcsConfigData.pressure.toByte(),
                uigcsConfigData.humidity.toByte(),
                uigcsConfigData.timerCount.toByte(),
                uigcsConfigData.ambientTemp.toByte(),
                uigcsConfigData.windSpeed.toByte(),
                uigcsConfigData.lightLevel.toByte(),
                uigcsConfigData.rpm.toByte(),
                uigcsConfigData.waterLevel.toByte(),
                uigcsConfigData.oilLevel.toByte(),
                uigcsConfigData.gasLevel.toByte(),
                uigcsConfigData.noiseLevel.toByte(),
                uigcsConfigData.vibration.toByte(),
                uigcsConfigData.emergencyCode.toByte()
            )
        )
    }

    /**
     * Takes the 15 outlet config bytes directly and passes them unchanged, in the same order, to
     * the 0x9B builder.
     */
    fun queueWriteOutletConfigBytes(
        product: ValveDevice?,
        bleIOQueue: BleIoQueue,
        responseCallback: BleCallbacks.PacketCallback,
        outlet: Int,
        outletType: Byte, outletFlag: Byte, maxTempMS: Byte, maxTempLS: Byte, minTempMS: Byte,
        minTempLS: Byte, defaultTempMS: Byte, defaultTempLS: Byte, maxFlowRate: Byte, minFlowRate: Byte,
        defaultFlowRate: Byte, maxDurationMS: Byte, maxDurationLS: Byte, reservedForFutureUse1: Byte,
        reservedForFutureUse2: Byte
    ) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(
            buildWriteOutletConfig(
                product,
                bluetoothGatt,
                responseCallback,
                "Write outlet config data",
                outlet,
                outletType, outletFlag, maxTempMS, maxTempLS, minTempMS, minTempLS, defaultTempMS,
                defaultTempLS, maxFlowRate, minFlowRate, defaultFlowRate, maxDurationMS, maxDurationLS,
                reservedForFutureUse1, reservedForFutureUse2
            )
        )
    }

    /**
     * Copies bytes 6 through 20 of the ConfigPacket, 15 in all, into the 15 byte fields after the
     * outlet number. The outlet number itself comes from the outlet argument, not from the packet.
     * The indexes are fixed, so the packet must hold at least 21 bytes in that layout.
     */
    fun queueWriteOutletConfig(
        product: ValveDevice?,
        bleIOQueue: BleIoQueue,
        responseCallback: BleCallbacks.PacketCallback,
        outletConfigGCSData: ConfigPacket,
        outlet: Int
    ) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(
            buildWriteOutletConfig(
                product,
                bluetoothGatt,
                responseCallback,
                "Write outlet config data",
                outlet,
                outletConfigGCSData.readByte(6),
                outletConfigGCSData.readByte(7),
                outletConfigGCSData.readByte(8),
                outletConfigGCSData.readByte(9),
                outletConfigGCSData.readByte(10),
                outletConfigGCSData.readByte(11),
                outletConfigGCSData.readByte(12),
                outletConfigGCSData.readByte(13),
                outletConfigGCSData.readByte(14),
                outletConfigGCSData.readByte(15),
                outletConfigGCSData.readByte(16),
                outletConfigGCSData.readByte(17),
                outletConfigGCSData.readByte(18),
                outletConfigGCSData.readByte(19),
                outletConfigGCSData.readByte(20)
            )
        )
    }

    /**
     * Activates the given preset through command 0xB1.
     */
    fun queueActivateMemory(
        product: ValveDevice?,
        bleIOQueue: BleIoQueue,
        responseCallback: BleCallbacks.PacketCallback,
        preset: Int
    ) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(
            buildActivateMemory(
                product,
                bluetoothGatt,
                responseCallback,
                "Activate Memory (0xB1)",
                preset
            )
        )
    }

    /**
     * Queues the header-less 63-byte 0xC2 packet.
     */
    fun queueWritePassword(product: ValveDevice?, bleIOQueue: BleIoQueue, responseCallback: BleCallbacks.PacketCallback, valveName: String?) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(
            buildWritePassword(
                product,
                bluetoothGatt,
                responseCallback,
                "Write password",
                valveName
            )
        )
    }

    /**
     * Queues the framed 0xC2 name write with an empty description.
     */
    fun queueWriteValveNameExt(product: ValveDevice?, bleIOQueue: BleIoQueue, responseCallback: BleCallbacks.PacketCallback, valveName: String?) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(
            buildWriteValveNameExt(
                product,
                bluetoothGatt,
                responseCallback,
                "",
                valveName
            )
        )
    }

    /**
     * Queues the 0x5C read with selector 0x02 for the given index.
     */
    fun queueReadLastUsageLog(product: ValveDevice?, bleIOQueue: BleIoQueue, responseCallback: BleCallbacks.PacketCallback, index: Int) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(
            buildReadLastUsageLog(
                product,
                bluetoothGatt,
                responseCallback,
                "Read GCS Last Usage Log (0x5C)",
                index
            )
        )
    }

    /**
     * strBytes is written as given plus the checksum, so the caller builds the whole frame body.
     */
    fun queueWriteValveLocationRaw(
        product: ValveDevice?,
        strBytes: ByteArray,
        bleIOQueue: BleIoQueue,
        responseCallback: BleCallbacks.PacketCallback
    ) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(
            buildWriteValveLocationRaw(
                product,
                strBytes,
                bluetoothGatt,
                responseCallback,
                "Write Valve Location"
            )
        )
    }

    /**
     * Builds a NOTIFY_START packet with command id 0x100 and no payload or response callback,
     * aimed at characteristic uuid267f0003 of the GCS service. It returns null only when the GATT
     * is null or lacks the service; it also refreshes the shared bluetoothGattService.
     */
    fun buildNotifyStart(product: ValveDevice?, bluetoothGatt: BluetoothGatt?, description: String?): BleCallbacks? {
        bluetoothGatt?.getService(BleCommands.uuid267f0001) ?: return null
        bluetoothGattService = bluetoothGatt.getService(BleCommands.uuid267f0001)
        val sensorCharacteristic = bluetoothGattService.getCharacteristic(BleCommands.uuid267f0003)
        // Notification start carries no response callback
        val blePacket = BleCallbacks(product, BleCallbacks.CommandType.NOTIFY_START, 0x100, description)
        blePacket.characteristic = sensorCharacteristic
        // The first descriptor of the characteristic is used. A missing characteristic or an empty
        // descriptor list makes this line throw rather than return null.
        blePacket.descriptor = sensorCharacteristic.descriptors[0]
        return blePacket
    }

    /**
     * Queues the 0x5C read with selector 0x00 for the given index.
     */
    fun queueReadUsageLog(
        product: ValveDevice?,
        bleIOQueue: BleIoQueue,
        responseCallback: BleCallbacks.PacketCallback,
        index: Int) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(
            buildReadUsageLog(
                product,
                bluetoothGatt,
                responseCallback,
                "Read GCS Usage Log (0x5C)",
                index
            )
        )
    }

    /**
     * Queues the header-less 36-byte 0xC2 packet.
     */
    fun queueWriteTenantId(product: ValveDevice?, bleIOQueue: BleIoQueue, responseCallback: BleCallbacks.PacketCallback, valveName: String?) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(
            buildWriteTenantIdBytes(
                product,
                bluetoothGatt,
                responseCallback,
                "Write Tenant id",
                valveName
            )
        )
    }

    /**
     * Public builder for the status read, command 0x78 (120) with no data. The caller must queue
     * the result itself.
     */
    fun buildReadStatus(product: ValveDevice?, bluetoothGatt: BluetoothGatt?, responseCallback: BleCallbacks.PacketCallback, description: String?): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 120, description)
        command?.apply {
            payload = encodeData(byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0, 0x78.toByte(), 0))
            responseLength = 1
        }
        return command
    }

    /**
     * Forwards to the 0xAB builder; product is non-null, as in buildWriteTemperatureFlow.
     */
    fun queueWriteTemperatureFlow(
        product: ValveDevice,
        bleIOQueue: BleIoQueue,
        responseCallback: BleCallbacks.PacketCallback,
        valveId: Int,
        newSetTemperature: Int,
        newSetFlow: Int,
        outletState: Int
    ) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(
            buildWriteTemperatureFlow(
                product,
                bluetoothGatt,
                responseCallback,
                valveId,
                newSetTemperature,
                newSetFlow,
                outletState
            )
        )
    }

    /**
     * Queues the 0x41 read.
     */
    fun queueReadManufactureDate(product: ValveDevice?, bleIOQueue: BleIoQueue, responseCallback: BleCallbacks.PacketCallback) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(
            buildReadManufactureDate(
                product,
                bluetoothGatt,
                responseCallback,
                "Read Date and Time of Manufacture (0x41)"
            )
        )
    }

    /**
     * Queues the 0xBC write through enqueueWithDelay.
     */
    fun queueWriteWarmUpSetting(product: ValveDevice?, bleIOQueue: BleIoQueue, responseCallback: BleCallbacks.PacketCallback, data: Int) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueueWithDelay(
            buildWriteWarmUpSetting(
                product,
                data,
                bluetoothGatt,
                responseCallback,
                "Write warm up setting_normal"
            )
        )
    }

    /**
     * Queues the 0x42 read.
     */
    fun queueReadDeviceId(product: ValveDevice?, bleIOQueue: BleIoQueue, responseCallback: BleCallbacks.PacketCallback) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueue(
            buildReadDeviceId(
                product,
                bluetoothGatt,
                responseCallback,
                "Read Device ID"
            )
        )
    }

    /**
     * index comes before the queue in this signature; it is truncated to a byte by the builder.
     */
    fun queueReadErrorLogEntry(
        product: ValveDevice?,
        index: Int,
        bleIOQueue: BleIoQueue,
        responseCallback: BleCallbacks.PacketCallback) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueueWithDelay(
            buildReadErrorLogEntry(
                product,
                index,
                bluetoothGatt,
                responseCallback,
                "Read GCS Error Log Entry (0x5A)"
            )
        )
    }

    /**
     * Queues the selector 0x01 form of 0x5F with the outlet-entry count.
     */
    fun queueReadGcsUiConfig(
        product: ValveDevice?,
        bleIOQueue: BleIoQueue,
        responseCallback: BleCallbacks.PacketCallback,
        ui: Int,
        noOfOutletEntry: Int) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueueWithDelay(
            buildReadGcsUiConfig(
                product,
                bluetoothGatt,
                responseCallback,
                "Read GCS UI Configuration",
                ui,
                noOfOutletEntry
            )
        )
    }

    /**
     * presetId comes before the callback in this signature, unlike the other queue methods.
     */
    fun queueReadGcsPreset(product: ValveDevice?, bleIOQueue: BleIoQueue, presetId: Int, responseCallback: BleCallbacks.PacketCallback) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueueWithDelay(
            buildReadGcsPreset(
                product,
                bluetoothGatt,
                responseCallback,
                "Read GCS Preset",
                presetId
            )
        )
    }

    /**
     * Public builder for command 0x2B that asks for numberOfValve entries in one data byte. The
     * caller must queue the result itself.
     */
    fun buildReadValveData(
        product: ValveDevice?,
        numberOfValve: Int,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String?
    ): BleCallbacks? {
        bluetoothGatt ?: return null

        // Grows by 8 per valve on a base of 10, so 3 valves give 10 + 24 = 34. The count byte sent
        // on the next line keeps only the low 8 bits, so for counts above 255 the frame and this
        // length no longer agree.
        val totalLength = 10 + 8 * numberOfValve
        val command = createCommand(product, bluetoothGatt, responseCallback, 43, description)
        command?.apply {
            payload = encodeData(byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0x00, 0x2B, 0x01, numberOfValve.toByte()))
            responseLength = totalLength
        }
        return command
    }

    /**
     * Public builder for command 0x5B (91) with one data byte, the block index truncated to 8
     * bits. It sets a fixed responseLength of 31.
     */
    fun buildReadDataBlock(
        product: ValveDevice?,
        index: Int,
        bluetoothGatt: BluetoothGatt?,
        responseCallback: BleCallbacks.PacketCallback,
        description: String?
    ): BleCallbacks? {
        bluetoothGatt ?: return null
        val command = createCommand(product, bluetoothGatt, responseCallback, 91, description)
        command?.apply {
            payload = encodeData(byteArrayOf(0xAA.toByte(), 0x55.toByte(), 0x00, 0x5B, 0x01, index.toByte()))
            responseLength = 31
        }
        return command
    }

    /**
     * Queues the selector 0x00 form of 0x5F for one ui.
     */
    fun queueReadGcsUiConfigIndexed(
        product: ValveDevice?,
        bleIOQueue: BleIoQueue,
        responseCallback: BleCallbacks.PacketCallback,
        ui: Int
    ) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueueWithDelay(
            buildReadGcsUiConfigIndexed(
                product,
                bluetoothGatt,
                responseCallback,
                "Read GCS UI Configuration",
                ui
            )
        )
    }

    /**
     * Queues the 0x1A read through enqueueWithDelay.
     */
    fun queueReadValveConfig(product: ValveDevice?, bleIOQueue: BleIoQueue, responseCallback: BleCallbacks.PacketCallback) {
        val bluetoothGatt = bleIOQueue.gatt ?: return
        bleIOQueue.enqueueWithDelay(
            buildReadValveConfig(
                product,
                bluetoothGatt,
                responseCallback,
                "Read GCS Valve Config (0x1A)"
            )
        )
    }
}
