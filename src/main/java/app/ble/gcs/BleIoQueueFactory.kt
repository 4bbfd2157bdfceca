/*
 * Builds the command packets for one valve device over a single GATT service and hands them to a
 * BleIoQueue. Each private or public create builder first calls createWriteRequest, which looks up
 * the service and its write characteristic and wraps them in a BleCallbacks object tagged with the
 * command byte. The builder then attaches a payload of slot byte, command byte, length byte and
 * data, followed by a checksum over the data and a key, and sets the expected reply length. The
 * enqueue wrappers read the GATT handle from the queue, or take one as an argument, choose a
 * builder (fixed key or device key, outlet 1 or outlet 2) and enqueue the result. The companion's
 * service field is rewritten by every lookup, so all builders share it.
 */
package app.ble.gcs

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattService
import app.ble.BleCallbacks
import app.logging.AppLogger
import app.config.OutletConfigSaturn
import app.product.ValveDevice

/**
 * Instances hold no state: every builder, wrapper and helper lives in the companion object and is
 * called through the class name.
 */
class BleIoQueueFactory {
    companion object {
        /**
         * Holds the service from the most recent lookup in createWriteRequest or
         * createEnableNotifications. Each lookup overwrites it, so a value from one call never
         * carries over as the input of the next.
         */
        private var service: BluetoothGattService? = null
        /**
         * Passed as the key argument to encryptWithKeyBytes by the fixed-key builders and by
         * createWriteKeyName, in place of the intToBytes form of a device key that encryptWithKey
         * supplies.
         */
        private val emptyBytes = ByteArray(0)
 
        /**
         * Sends command 0x41 with no data bytes after the length byte, so the unencrypted part is
         * three bytes before the checksum. The length passed to setExpectedLength for the reply is
         * 4.
         */
        private fun createDateOfManufactureRead(
            device: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String,
            slotLocal: Int,
            keyLocal: Int
        ): BleCallbacks? {

            // This returns before any service lookup. createWriteRequest repeats the same null
            // check, so every builder in this class returns null for a missing GATT either way.
            if (bluetoothGatt == null) {
                return null
            }

            // createWriteRequest checks whether the service is null, so just create it here
            val bleOperation = createWriteRequest(
                device, bluetoothGatt, callback,
                0x41, description
            )

            // The payload is only built when createWriteRequest found the service. When the
            // service is missing the builder returns null with no payload set.
            bleOperation?.let {
                // The third byte is the count of data bytes that follow it. Here it is 0x00
                // because this read sends nothing after the command byte.
                val bytes = byteArrayOf(slotLocal.toByte(), 0x41.toByte(), 0x00)
                val encryptedBytes = encryptWithKey(bytes, keyLocal)
                it.setPayload(encryptedBytes)
                it.setExpectedLength(4)
            }

            return bleOperation
        }

        /**
         * The device-key form of the key count read. It carries the caller's slot in the first
         * byte and checksums with the int key, where createKeyCountReadFixedKey uses 0 and
         * emptyBytes.
         */
        private fun createKeyCountRead(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String,
            slotLocal: Int,
            keyLocal: Int
        ): BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            // createWriteRequest checks whether the service is null, so just create it here
            val bleOperation = createWriteRequest(
                product, bluetoothGatt, callback,
                0x6B, description
            )

            bleOperation?.let {
                // Length byte 0x01 announces the single data byte 0x00 that follows. The same
                // command byte 0x6B with a different data byte gives the key information read
                // below.
                val bytes = byteArrayOf(slotLocal.toByte(), 0x6B.toByte(), 0x01, 0x00)
                val encryptedBytes = encryptWithKey(bytes, keyLocal)
                it.setPayload(encryptedBytes)
                // The reply length is 5, against 23 for the key information read that shares
                // command 0x6B.
                it.setExpectedLength(5)
            }

            return bleOperation
        }

        /**
         * The fixed-key twin of createKeyCountRead. It takes no slot or key from the caller and
         * sends the same bytes apart from the first one.
         */
        private fun createKeyCountReadFixedKey(
            device: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String
        ): BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            // createWriteRequest checks whether the service is null, so just create it here
            val bleOperation = createWriteRequest(
                device, bluetoothGatt, callback,
                0x6B, description
            )

            bleOperation?.let {
                // The slot position is hard-wired to 0. encryptWithKeyBytes gets emptyBytes
                // instead of a derived key, so the result does not depend on any device's slot or
                // key.
                val bytes = byteArrayOf(0, 0x6B.toByte(), 0x01, 0x00)

                val encryptedBytes = encryptWithKeyBytes(bytes, emptyBytes)
                it.setPayload(encryptedBytes)
                it.setExpectedLength(5)
            }

            return bleOperation
        }

        /**
         * Reads the information for one key slot. slotToRead is merged into the data byte with
         * 0x10 and sent under command 0x6B, like the key count read.
         */
        private fun createKeyInfoRead(
            device: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String,
            slotLocal: Int,
            keyLocal: Int,
            slotToRead: Int,
        ): BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            // createWriteRequest checks whether the service is null, so just create it here
            val bleOperation = createWriteRequest(
                device, bluetoothGatt, callback,
                0x6B, description
            )

            bleOperation?.let {
                // The data byte is 0x10 OR slotToRead. For example, slotToRead 2 gives 0x12. A
                // value of 0x10 or above keeps its own bits, so 0x13 stays 0x13, and toByte then
                // keeps only the low eight bits.
                val bytes = byteArrayOf(slotLocal.toByte(), 0x6B.toByte(), 0x01, (0x10 or slotToRead).toByte())
                val encryptedBytes = encryptWithKey(bytes, keyLocal)
                it.setPayload(encryptedBytes)

                // The reply length is 23 here, while the key count read on the same command
                // expects 5.
                it.setExpectedLength(23)
            }

            return bleOperation
        }

        /**
         * The fixed-key twin of createKeyInfoRead. The slot byte is 0 and the checksum key is
         * emptyBytes, and the target slot is merged with 0x10 in the same way.
         */
        private fun createKeyInfoReadFixedKey(
            device: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String,
            slotToRead: Int
        ): BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            // createWriteRequest checks whether the service is null, so just create it here
            val bleOperation = createWriteRequest(
                device, bluetoothGatt, callback,
                0x6B, description
            )

            bleOperation?.let {
                val bytes = byteArrayOf(0, 0x6B.toByte(), 0x01, (0x10 or slotToRead).toByte())
                val encryptedBytes = encryptWithKeyBytes(bytes, emptyBytes)

                it.setPayload(encryptedBytes)
                it.setExpectedLength(23)
            }

            return bleOperation
        }

        /**
         * Sends command 0x44 with no data bytes and expects a 19-byte reply. The slot and key come
         * from the caller's slotNumber and keyCode.
         */
        private fun createValveNameRead(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String,
            slotNumber: Int,
            keyCode: Int
        ): BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            // createWriteRequest checks whether the service is null, so just create it here
            val bleOperation = createWriteRequest(
                product, bluetoothGatt, callback,
                0x44, description
            )

            bleOperation?.let {
                val bytes = byteArrayOf(slotNumber.toByte(), 0x44.toByte(), 0x00)
                val encryptedBytes = encryptWithKey(bytes, keyCode)
                it.setPayload(encryptedBytes)

                it.setExpectedLength(19)
            }

            return bleOperation
        }

         /**
          * The description is fixed inside this method rather than passed in. The only caller
          * shown, enqueueBathfillMode, supplies the slot and key from the product itself.
          */
         private fun createBathfillModeRequest(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            slotLocal: Int,
            keyLocal: Int,
            bathfillSlotNumber: Int
        ): BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            val bleOperation = createWriteRequest(product, bluetoothGatt, callback,
                0XB1 , "Bathfill mode with memory index and name")

                 bleOperation?.let {
                     // Length 0x01 is followed by one data byte, the bathfill slot number
                     // truncated to eight bits by toByte.
                     val bytes = byteArrayOf(slotLocal.toByte(), 0xB1.toByte(), 0x01, bathfillSlotNumber.toByte())
                     val encryptedBytes = encryptWithKey(bytes, keyLocal)
                     it.setPayload(encryptedBytes)

                     // The reply length is 14, larger than the 4 used by most write builders here.
                     it.setExpectedLength(14)
                 }

            return bleOperation
        }

        /**
         * Writes one configuration parameter under command 0xBE. Both parameter and value are cut
         * to one byte by toByte, so a value of 300 goes out as 44.
         */
        private fun createWriteOppConfiguration(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            slotLocal: Int,
            keyLocal: Int,
            parameter: Int,
            value: Int,
        ): BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            val bleOperation = createWriteRequest(product, bluetoothGatt, callback,
                0XBE , "Write OPP Configuration")

            bleOperation?.let {
                // Length 0x02 announces the two data bytes, parameter then value.
                val bytes = byteArrayOf(slotLocal.toByte(), 0XBE.toByte(), 0x02 , parameter.toByte(), value.toByte())
                 val encryptedBytes = encryptWithKey(bytes, keyLocal)
                 it.setPayload(encryptedBytes)

                 it.setExpectedLength(4)
            }

             return bleOperation

        }

        /**
         * Writes a bathfill slot name under command 0x94. It uses the same description string as
         * createBathfillModeRequest, so log lines for the two commands look alike.
         */
        private fun createWriteBathfillName(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            slotLocal: Int,
            keyLocal: Int,
            slotNumberLocal: Int,
            nameLocal: String,
        ): BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            val bleOperation = createWriteRequest(product, bluetoothGatt, callback,
                0x94 , "Bathfill mode with memory index and name")

            bleOperation?.let {

                // The length byte 17 counts the slot byte in bytesB plus the 16 name bytes in
                // bytesC, 1 + 16.
                val bytesA = byteArrayOf(slotLocal.toByte(), 0x94.toByte(), 17)
                val bytesB = byteArrayOf(slotNumberLocal.toByte())
                // toFixedBytes is asked for exactly 16 bytes so that the payload size matches the
                // length byte above, whatever the length of the name string.
                val bytesC = ByteUtils.toFixedBytes(nameLocal, 16)

                // concatBytes3 keeps the order header, slot byte, then name. The checksum in
                // encryptWithKey is taken over this whole joined array.
                val bytes = ByteUtils.concatBytes3(bytesA, bytesB, bytesC)
                val encryptedBytes = encryptWithKey(bytes, keyLocal)
                it.setPayload(encryptedBytes)

                it.setExpectedLength(4)
            }

            return bleOperation
        }

        /**
         * Writes the string given as valveName under command 0xC4. Length byte 0x10 is 16, which
         * matches the 16 fixed name bytes that follow.
         */
        private fun createWriteValveLocation(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String,
            slotNumber: Int,
            keyCode: Int,
            valveName: String
        ): BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            // createWriteRequest checks whether the service is null, so just create it here
            val bleOperation = createWriteRequest(
                product, bluetoothGatt, callback,
                0xC4, description
            )

            bleOperation?.let {
                val bytesA = byteArrayOf(slotNumber.toByte(), 0xC4.toByte(), 0x10)
                val bytesB = ByteUtils.toFixedBytes(valveName, 16)

                // The order is header first and name second. This is the array the checksum
                // covers.
                val bytes = ByteUtils.concatBytes(bytesA, bytesB)

                val encryptedBytes = encryptWithKey(bytes, keyCode)
                it.setPayload(encryptedBytes)

                it.setExpectedLength(4)
            }

            return bleOperation
        }

        /**
         * Sends command 0x32 with the single data byte 0x01 and expects a 19-byte reply. It is
         * built like the serial number read, which differs only in command byte and reply length.
         */
        private fun createFirmwareExtendedRead(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String,
            slotNumberLocal: Int,
            keyCodeLocal: Int
        ):
        BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            // createWriteRequest checks whether the service is null, so just create it here
            val writeOperation = createWriteRequest(
                product,
                bluetoothGatt,
                callback,
                0x32, description,
            )
            writeOperation?.let {
                val bytes =
                    byteArrayOf(slotNumberLocal.toByte(), 0x32.toByte(), 0x01, 0x01)
                val encryptedBytes = encryptWithKey(bytes, keyCodeLocal)
                it.setPayload(encryptedBytes)

                it.setExpectedLength(19)
            }
            return writeOperation
        }

        /**
         * Writes a name for a key. It follows the fixed-key pattern, with slot byte 0 and
         * emptyBytes as the checksum key, but the caller's key value travels inside the data.
         */
        private fun createWriteKeyName(
            device: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String,
            key: Int,
            keyName: String
        ):
        BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            val writeOperation = createWriteRequest(
                device,
                bluetoothGatt,
                callback,
                0xEB,
                description
            )

            writeOperation?.let {
                // Length 24 covers the key bytes from intToBytes plus the 20 name bytes. The count
                // holds only if intToBytes yields four bytes, as the index-3 access in
                // createWriteUnitPrimeData also needs.
                val bytesA = byteArrayOf(0, 0xEB.toByte(), 24)
                // Here the key is payload data, not a checksum key. The checksum below still uses
                // emptyBytes.
                val bytesB = ByteUtils.intToBytes(key)
                val bytesC = ByteUtils.toFixedBytes(keyName, 20)
                val bytes = ByteUtils.concatBytes3(bytesA, bytesB, bytesC)

                val encryptedBytes = encryptWithKeyBytes(bytes, emptyBytes)
                it.setPayload(encryptedBytes)

                it.setExpectedLength(4)
            }
            return writeOperation
        }

        /**
         * Sends command 0x40 with data byte 0x01 and expects 20 bytes back. The wrapper for this
         * read is the only one here that uses enqueueWithDelay.
         */
        private fun createSerialNumberExtendedRead(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String,
            slotNumberLocal: Int,
            keyCodeLocal: Int
        ): BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            val writeOperation = createWriteRequest(
                product,
                bluetoothGatt,
                callback,
                0x40, description
            )

            writeOperation?.let {
                val bytes =
                    byteArrayOf(slotNumberLocal.toByte(), 0x40.toByte(), 0x01, 0x01)
                val encryptedBytes = encryptWithKey(bytes, keyCodeLocal)
                it.setPayload(encryptedBytes)

                it.setExpectedLength(20)
            }

            return writeOperation
        }

        /**
         * This is public, unlike most builders, and carries its own description. subCommand is cut
         * to one byte and sent as the only data byte after length 0x01.
         */
        fun createExtendedResetValve(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            slotNumberLocal: Int,
            keyCodeLocal: Int,
            subCommand: Int
            ): BleCallbacks? {
            if (bluetoothGatt == null) {
                return null
            }
            val description = "Extended Reset Valve"

            // createWriteRequest checks whether the service is null, so just create it here
            val writeOperation = createWriteRequest(
                product, bluetoothGatt, callback,
                0xF4, description
            )

            writeOperation?.let {
                val bytes: ByteArray =
                    byteArrayOf(slotNumberLocal.toByte(), 0xF4.toByte(), 0x01, subCommand.toByte())
                val encryptedBytes: ByteArray = encryptWithKey(bytes, keyCodeLocal)
                it.setPayload(encryptedBytes)
                it.setExpectedLength(4)
            }
            return writeOperation
        }

        /**
         * Writes the unit's run state under command 0x87. It packs four booleans into one flag
         * byte, then adds two setpoint bytes and two pulse counts.
         */
        private fun createWriteUnitPrimeData(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String,
            slotLocal: Int,
            keyLocal: Int,
            heatLocal: Boolean,
            coldLocal: Boolean,
            pauseLocal: Boolean,
            runningLocal: Boolean,
            setpointLocal: Int,
            o1Pulses: Int,
            o2Pulses: Int
        ): BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            // createWriteRequest checks whether the service is null, so just create it here
            val bleOperation = createWriteRequest(
                product,
                bluetoothGatt,
                callback,
                0x87, description
            )

            bleOperation?.let {
                // Flag bits: 0x10 warm-up, 0x04 full cold, 0x02 pause, 0x01 on
                val flagsByte: Byte = (
                    (if (heatLocal) 16 else 0) or
                    (if (coldLocal) 4 else 0) or
                    (if (pauseLocal) 2 else 0) or
                    (if (runningLocal) 1 else 0)
                ).toByte()

                // Only the bytes at indexes 2 and 3 of the intToBytes result are sent below, so
                // the setpoint has to fit in those two bytes to arrive intact.
                val setpointBytes = ByteUtils.intToBytes(setpointLocal)
                // Length 5 counts flags, two setpoint bytes and two pulse bytes. o1Pulses and
                // o2Pulses are each cut to eight bits by toByte.
                val bytes = byteArrayOf(
                    slotLocal.toByte(), 0x87.toByte(), 5,

                    flagsByte,
                    setpointBytes[2],
                    setpointBytes[3],
                    o1Pulses.toByte(),
                    o2Pulses.toByte()
                )

                val encryptedBytes = encryptWithKey(bytes, keyLocal)
                it.setPayload(encryptedBytes)

                // The reply length is 14, the same as the bathfill mode command.
                it.setExpectedLength(14)
            }

            return bleOperation
        }

        /**
         * Sends ten outlet configuration bytes as given, with no conversion. The caller
         * enqueueWriteOutlet1Config takes them from bytes 4 to 13 of an OutletConfigSaturn.
         */
        private fun createWriteOutlet1Config(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String,
            slotLocal: Int,
            keyLocal: Int,
            flags: Byte,
            increment: Byte,
            defaultFlow: Byte,
            timeOut: Byte,
            temperatureMax1: Byte,
            temperatureMax2: Byte,
            temperatureMin1: Byte,
            temperatureMin2: Byte,
            temperatureDefault1: Byte,
            temperatureDefault2: Byte
        ): BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            val bleOperation = createWriteRequest(
                product,
                bluetoothGatt,
                callback,
                0x8F, description
            )

            bleOperation?.let {
                // Length 11 covers the fixed byte 0x04 plus the ten configuration bytes. The
                // outlet 2 builder uses 0x08 in that position and command 0x90 in place of 0x8F.
                val bytes = byteArrayOf(
                    slotLocal.toByte(),
                    0x8F.toByte(),
                    11,
                    0x04,
                    flags,
                    increment,
                    defaultFlow,
                    timeOut,
                    temperatureMax1,
                    temperatureMax2,
                    temperatureMin1,
                    temperatureMin2,
                    temperatureDefault1,
                    temperatureDefault2
                )

                it.setPayload(encryptWithKey(bytes, keyLocal))

                it.setExpectedLength(4)
            }

            return bleOperation
        }

        /**
         * Built the same way as createWriteOutlet1Config. Only the command byte 0x90 and the
         * fourth payload byte 0x08 differ.
         */
        private fun createWriteOutlet2Config(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String,
            slotLocal: Int,
            keyLocal: Int,
            flags: Byte,
            increment: Byte,
            defaultFlow: Byte,
            timeOut: Byte,
            temperatureMax1: Byte,
            temperatureMax2: Byte,
            temperatureMin1: Byte,
            temperatureMin2: Byte,
            temperatureDefault1: Byte,
            temperatureDefault2: Byte
        ): BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            val bleOperation = createWriteRequest(
                product,
                bluetoothGatt,
                callback,
                0x90, description
            )

            bleOperation?.let {
                // 0x0B is the same value as the 11 written in decimal in the outlet 1 builder.
                val bytes = byteArrayOf(
                    slotLocal.toByte(),
                    0x90.toByte(),
                    0x0B,
                    0x08,
                    flags,
                    increment,
                    defaultFlow,
                    timeOut,
                    temperatureMax1,
                    temperatureMax2,
                    temperatureMin1,
                    temperatureMin2,
                    temperatureDefault1,
                    temperatureDefault2
                )

                it.setPayload(encryptWithKey(bytes, keyLocal))

                it.setExpectedLength(4)
            }

            return bleOperation
        }

        /**
         * Erases the key in slotToErase. The request is sent under the caller's own slot and key,
         * so the slot being erased and the sending slot can differ.
         */
        fun createDeleteDeviceKeyRequest(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String,
            slotLocal: Int,
            keyLocal: Int,
            slotToErase: Int
        ): BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            val bleOperation = createWriteRequest(product, bluetoothGatt, callback, 0xEB, description)

            bleOperation?.let {
                // This uses the same command byte 0xEB as createWriteKeyName. Here the length byte
                // is 0x01 and is followed by the slot number, where the name write uses 24.
                val bytes = byteArrayOf(slotLocal.toByte(),  0xEB.toByte(), 0x01, slotToErase.toByte() )
                val encryptedBytes = encryptWithKey(bytes, keyLocal)
                it.setPayload(encryptedBytes)

                it.setExpectedLength(4)
            }

            return bleOperation
        }

        /**
         * The fixed-key form of the delete. enqueueDeleteKey picks it when the key is expired,
         * sending slot byte 0 and checksumming with emptyBytes.
         */
        private fun createDeleteFixedKeyRequest(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String,
            slotToDelete: Int,
        ): BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            // createWriteRequest checks whether the service is null, so just create it here
            val bleOperation = createWriteRequest(product, bluetoothGatt, callback, 0xEB, description)

            bleOperation?.let {
                // delete fixed key, magic number
                val bytes = byteArrayOf(0, 0xEB.toByte(), 0x01, slotToDelete.toByte())

                val encryptedBytes = encryptWithKeyBytes(bytes, emptyBytes)

                it.setPayload(encryptedBytes)

                it.setExpectedLength(4)
            }

            return bleOperation
        }

        /**
         * Public read of outlet 1 configuration under command 0x0F with no data bytes. It expects
         * a 14-byte reply.
         */
        fun createOutlet1ConfigRead(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String,
            slotNumberLocal: Int,
            keyCodeLocal: Int
        ):
            BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            // createWriteRequest checks whether the service is null, so just create it here
            val writeOperation = createWriteRequest(
                product,
                bluetoothGatt,
                callback,
                0x0F, description
            )
            writeOperation?.let {
                val bytes = byteArrayOf(
                    slotNumberLocal.toByte(), 0x0F.toByte(),
                    0x00
                )
                val encryptedBytes = encryptWithKey(bytes, keyCodeLocal)
                it.setPayload(encryptedBytes)

                it.setExpectedLength(14)
            }
            return writeOperation
        }

        /**
         * Reads unit state under command 0x07 with the device slot and key. Its reply length of 13
         * matches the fixed-key variant.
         */
        fun createUnitPrimeDataRead(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String,
            slotLocal: Int,
            keyLocal: Int
        ): BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            // createWriteRequest checks whether the service is null, so just create it here
            val bleOperation = createWriteRequest(
                product,
                bluetoothGatt,
                callback,
                0x07, description
            )

            bleOperation?.let {
                val bytes = byteArrayOf(slotLocal.toByte(), 0x07.toByte(), 0)
                val encryptedBytes = encryptWithKey(bytes, keyLocal)

                it.setPayload(encryptedBytes)

                it.setExpectedLength(13)
            }

            return bleOperation
        }

        /**
         * Sends the same command as createUnitPrimeDataRead but with slot 0 and emptyBytes.
         * enqueueUnitPrimeDataRead uses only this variant, so that wrapper needs no slot or key.
         */
        fun createUnitPrimeDataReadFixedKey(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String
        ): BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            // createWriteRequest checks whether the service is null, so just create it here
            val bleOperation = createWriteRequest(
                product,
                bluetoothGatt,
                callback,
                0x07, description
            )

            bleOperation?.let {
                val bytes = byteArrayOf(0, 0x07.toByte(), 0)
                val encryptedBytes = encryptWithKeyBytes(bytes, emptyBytes)

                it.setPayload(encryptedBytes)

                it.setExpectedLength(13)
            }

            return bleOperation
        }

        /**
         * Writes a full bathfill preset under command 0xB0. It scales the setpoint and timer
         * before packing them with flow, outlet and a 16-byte name.
         */
        fun createWriteBathfillPreset(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            slotLocal: Int,
            keyLocal: Int,
            slotNumberLocal: Int,
            setpointLocal: Int,
            flowLocal: Int,
            timerLocal: Int,
            outletLocal: Int,
            nameLocal: String
        ): BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            // Example: setpointLocal 38 gives 380. Only bytes 2 and 3 of its intToBytes form are
            // sent further down.
            val setpoint = (setpointLocal * 10)
            // This is integer division, so timerLocal 125 gives 12 and any remainder is dropped.
            // timer.toByte() later keeps only the low eight bits, so a result of 300 would go out
            // as 44.
            val timer = (timerLocal / 10)

            val bleOperation = createWriteRequest(product, bluetoothGatt, callback,
                0xB0 , "Write bathfill preset ")

            bleOperation?.let {

                val bytes0 = ByteUtils.intToBytes(setpoint)
                val setpointFirst = bytes0[2]
                val setpointSecond = bytes0[3]


                val bytesA = byteArrayOf(slotLocal.toByte(), 0xB0.toByte(), 24)
                // Eight data bytes in the order slot, two setpoint bytes, flow, timer, outlet,
                // then two zero bytes. Flow and outlet are each cut to one byte.
                val bytesB = byteArrayOf(slotNumberLocal.toByte(), setpointFirst, setpointSecond, flowLocal.toByte(), timer.toByte(), outletLocal.toByte(), 0, 0)
                val bytesC = ByteUtils.toFixedBytes(nameLocal, 16)

                // Length 24 in bytesA equals the 8 bytes of bytesB plus the 16 name bytes of
                // bytesC.
                val bytes = ByteUtils.concatBytes3(bytesA, bytesB, bytesC)
                val encryptedBytes = encryptWithKey(bytes, keyLocal)
                it.setPayload(encryptedBytes)

                it.setExpectedLength(4)

           }

           return bleOperation
        }

        /**
         * The outlet 2 version of createOutlet1ConfigRead. It differs only in command byte 0x10
         * and description, and expects the same 14-byte reply.
         */
        private fun createOutlet2ConfigRead(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            description: String,
            slotNumberLocal: Int,
            keyCodeLocal: Int
        ):
            BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }

            // createWriteRequest checks whether the service is null, so just create it here
            val writeOperation = createWriteRequest(
                product,
                bluetoothGatt,
                callback,
                0x10, description
            )
            writeOperation?.let {
                val bytes = byteArrayOf(
                    slotNumberLocal.toByte(), 0x10.toByte(),
                    0x00
                )
                val encryptedBytes = encryptWithKey(bytes, keyCodeLocal)
                it.setPayload(encryptedBytes)

                it.setExpectedLength(14)
            }
            return writeOperation
        }

        /**
         * Reads the preset map with data byte 0x80 under command 0x30. createPresetMemoryRead
         * shares that command but uses a data byte in the 0x40 range.
         */
        fun createPresetMapRead(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            slotNumberLocal: Int,
            keyCodeLocal: Int
        ):
                BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }
            val description = "Read preset map"

            // createWriteRequest checks whether the service is null, so just create it here
            val writeOperation = createWriteRequest(
                product,
                bluetoothGatt,
                callback,
                0x30, description
            )
            writeOperation?.let {
                val bytes = byteArrayOf(slotNumberLocal.toByte(), 0x30.toByte(), 0x01, 0x80.toByte())
                val encryptedBytes = encryptWithKey(bytes, keyCodeLocal)
                it.setPayload(encryptedBytes)

                it.setExpectedLength(15)
            }
            return writeOperation
        }

        fun createPresetMemoryRead(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            slotNumberLocal: Int,
            keyCodeLocal: Int,
            memoryLocal: Int
        ):
                BleCallbacks? {
            if (bluetoothGatt == null) {
                return null
            }
            val memoryOffset = 0x40
            // Example: memoryLocal 3 gives 0x40 OR 0x03 = 0x43. Masking with 0xFF drops the higher
            // bits before the OR, so 0x103 also gives 0x43.
            val memory: Byte = (memoryOffset or (memoryLocal and 0xFF)).toByte()

            val description = "Read preset memory"

            // createWriteRequest checks whether the service is null, so just create it here
            val writeOperation = createWriteRequest(
                product,
                bluetoothGatt,
                callback,
                0x30, description
            )
            writeOperation?.let {
                val bytes = byteArrayOf(slotNumberLocal.toByte(), 0x30.toByte(), 0x01, memory)
                val encryptedBytes = encryptWithKey(bytes, keyCodeLocal)
                it.setPayload(encryptedBytes)

                // The reply length is 27 for one memory, against 15 for the map read on the same
                // command.
                it.setExpectedLength(27)
            }
            return writeOperation
        }

        /**
         * Reads the OPP configuration under command 0x3E with no data bytes and expects 7 bytes.
         * createWriteOppConfiguration writes it back one parameter at a time.
         */
        private fun createOppConfigurationRead(
            product: ValveDevice?,
            bluetoothGatt: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            slotNumberLocal: Int,
            keyCodeLocal: Int,
            ):
            BleCallbacks? {

            if (bluetoothGatt == null) {
                return null
            }
            val description = "Read OPP Configuration"

            // createWriteRequest checks whether the service is null, so just create it here
            val writeOperation = createWriteRequest(
                product,
                bluetoothGatt,
                callback,
                0x3E, description
            )
            writeOperation?.let {
                val bytes = byteArrayOf(slotNumberLocal.toByte(), 0x3E.toByte(), 0x00)
                val encryptedBytes = encryptWithKey(bytes, keyCodeLocal)
                it.setPayload(encryptedBytes)

                it.setExpectedLength(7)
            }
            return writeOperation
        }

        /**
         * The shared first step of every write builder here. It returns null when the GATT handle
         * or the service is missing, and otherwise returns an operation carrying the write
         * characteristic but no payload yet.
         */
        private fun createWriteRequest(
            product: ValveDevice?,
            recipient: BluetoothGatt?,
            callback: BleCallbacks.PacketCallback?,
            writeType: Int,
            errorMessage: String
        ): BleCallbacks? {

            if (recipient == null) {
                return null
            }

            // The result is stored in the companion field, which replaces whatever an earlier
            // builder or createEnableNotifications left there.
            service = recipient.getService(BleCommands.uuidBccb0001)

            if (service == null) {
                return null
            } else {
                // The characteristic can be null if the service lacks it. It is still attached
                // below, so a non-null operation does not prove a characteristic was found.
                val writeCharacteristic: BluetoothGattCharacteristic? =
                    service?.getCharacteristic(BleCommands.uuidBccb0002)

                // writeType receives the command byte that each builder also places second in its
                // payload. errorMessage receives the builder's description text.
                val bleOperation = BleCallbacks(
                    product, BleCallbacks.CommandType.WRITE_CHARACTERISTICS, writeType,
                    errorMessage, callback
                )
                // Logging happens before the characteristic and payload are attached, so the log
                // line shows the operation with neither set.
                AppLogger.verbose(bleOperation.describe())
                bleOperation.setCharacteristic(writeCharacteristic)
                return bleOperation
            }
        }

        /**
         * This always uses the fixed-key read, so it needs no slot or key arguments. It returns
         * silently when the queue has no GATT handle.
         */
        fun enqueueUnitPrimeDataRead(product: ValveDevice?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback?)
        {
            val gatt = bleIOQueue.gatt ?: return
            bleIOQueue.enqueue(createUnitPrimeDataReadFixedKey(product, gatt, callback, "Read unit prime data"))
        }

        /**
         * o is a zero-based outlet index: 1 selects outlet 2 and any other value, 0 included,
         * selects outlet 1. The read wrapper enqueueOutletConfigRead instead sends any nonzero
         * value to outlet 2.
         */
        fun enqueueWriteOutletConfig(product: ValveDevice?,
                                          bleIOQueue: BleIoQueue,
                                          callback: BleCallbacks.PacketCallback?,
                                          o: Int,
                                          outletConfig: OutletConfigSaturn,
                                          slotNumberLocal: Int,
                                          keyCodeLocal: Int,
        ) {
            // The called wrapper checks the GATT handle again. This early return only skips the
            // dispatch.
            bleIOQueue.gatt ?: return
            when (o) {
                1 -> {
                    enqueueWriteOutlet2Config(
                        product,
                        bleIOQueue,
                        callback,
                        outletConfig,
                        slotNumberLocal,
                        keyCodeLocal
                    )
                }
                else -> {
                    enqueueWriteOutlet1Config(
                        product,
                        bleIOQueue,
                        callback,
                        outletConfig,
                        slotNumberLocal,
                        keyCodeLocal
                    )
                }
            }
        }

        /**
         * Passes the caller's description through unchanged. The builder uses slot 0 and
         * emptyBytes, so no slot or key is needed here.
         */
        fun enqueueWriteKeyName(product: ValveDevice?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback?, description: String, key: Int, keyName: String)
        {
            val gatt = bleIOQueue.gatt ?: return
            bleIOQueue.enqueue(createWriteKeyName(product, gatt, callback, description, key, keyName))
        }

        /**
         * Fixes the description as "Write Valve Location". Note that valveName comes before the
         * slot and key here, but after them in the builder.
         */
        fun enqueueWriteValveLocation(product: ValveDevice?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback?, valveName: String, slotNumberLocal: Int, keyCodeLocal: Int)
        {
            val gatt = bleIOQueue.gatt ?: return
            bleIOQueue.enqueue(createWriteValveLocation(product, gatt, callback, "Write Valve Location", slotNumberLocal, keyCodeLocal, valveName))
        }

        fun enqueueDateOfManufactureRead(product: ValveDevice?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback?, slotNumberLocal: Int, keyCodeLocal: Int)
        {
            val gatt = bleIOQueue.gatt ?: return
            // The builder's result is handed to enqueue even when it is null, which happens if the
            // service lookup fails.
            bleIOQueue.enqueue(createDateOfManufactureRead(product, gatt, callback, "Read Date and Time of Manufacture (0x41)", slotNumberLocal, keyCodeLocal))
        }

        /**
         * keyFixed selects the fixed-key builder, which ignores slotNumberLocal and keyCodeLocal.
         * Either way, targetSlotLocal is the slot whose information is read.
         */
        fun enqueueKeyInfoRead(product: ValveDevice?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback?, slotNumberLocal: Int, keyCodeLocal: Int, targetSlotLocal: Int, keyFixed: Boolean)
        {
            val gatt = bleIOQueue.gatt ?: return
            if (keyFixed) {
                val operation = createKeyInfoReadFixedKey(product, gatt, callback, "Read key information string", targetSlotLocal)
                bleIOQueue.enqueue(operation)
            }
            else {
                val operation = createKeyInfoRead(product, gatt, callback, "Read key information string", slotNumberLocal, keyCodeLocal, targetSlotLocal)
                bleIOQueue.enqueue(operation)
            }

        }

        /**
         * keyFixed chooses between the fixed-key and device-key count reads. Only the device-key
         * branch uses the slot and key arguments.
         */
        fun enqueueKeyCountRead(product: ValveDevice?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback?, slotNumberLocal: Int, keyCodeLocal: Int, keyFixed: Boolean)
        {
            val gatt = bleIOQueue.gatt ?: return
            if (keyFixed) {
                bleIOQueue.enqueue(createKeyCountReadFixedKey(product, gatt, callback, "Read key count with fixed key"))
            } else {
                bleIOQueue.enqueue(createKeyCountRead(product, gatt, callback, "Read key count with device key", slotNumberLocal, keyCodeLocal))
            }
        }

        fun enqueueValveNameRead(product: ValveDevice?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback?, slotNumberLocal: Int, keyCodeLocal: Int)
        {
            val gatt = bleIOQueue.gatt ?: return
            bleIOQueue.enqueue(createValveNameRead(product, gatt, callback, "Read valve/interface name", slotNumberLocal, keyCodeLocal))
        }

        fun enqueueOppConfigurationRead(product: ValveDevice?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback?, slotNumberLocal: Int, keyCodeLocal: Int)
        {
            val gatt = bleIOQueue.gatt ?: return
            bleIOQueue.enqueue(createOppConfigurationRead(product, gatt, callback, slotNumberLocal, keyCodeLocal))
        }

        /**
         * outlet 0 reads outlet 1 and any other value reads outlet 2.
         */
        fun enqueueOutletConfigRead(product: ValveDevice?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback?, outlet: Int, slotNumberLocal: Int, keyCodeLocal: Int)
        {
            val gatt = bleIOQueue.gatt ?: return
            if (outlet == 0) {
                bleIOQueue.enqueue(createOutlet1ConfigRead(product, gatt, callback, "Read outlet 1 config data", slotNumberLocal, keyCodeLocal))
            } else {
                bleIOQueue.enqueue(createOutlet2ConfigRead(product, gatt, callback, "Read outlet 2 config data", slotNumberLocal, keyCodeLocal))
            }
        }

        /**
         * The GATT handle is a separate argument here rather than taken from bleIOQueue, so the
         * caller chooses which handle the lookup runs on.
         */
        fun enqueuePresetMemoryRead(product: ValveDevice?, gatt: BluetoothGatt?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback?, memoryLocal: Int, slotNumberLocal: Int, keyCodeLocal: Int)
        {
            gatt ?: return
            bleIOQueue.enqueue(createPresetMemoryRead(product, gatt, callback, slotNumberLocal, keyCodeLocal, memoryLocal))
        }

        fun enqueueBathfillMode(product: ValveDevice?, gatt: BluetoothGatt?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback?, bathfillIndex: Int)
        {
             gatt ?: return
            // product must be non-null: the !! throws otherwise. The slot and key come from
            // product, and the builder receives no description argument.
            bleIOQueue.enqueue(createBathfillModeRequest(product, gatt, callback, product!!.slotNumber, product.keyCode, bathfillIndex))
        }

        /**
         * The argument order differs from the builder's: parameter and value come before the slot
         * and key here, and after them in createWriteOppConfiguration.
         */
        fun enqueueWriteOppConfiguration(product: ValveDevice?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback?, parameter: Int, value: Int, slotNumberLocal: Int, keyCodeLocal: Int)
        {
           val gatt = bleIOQueue.gatt ?: return
           bleIOQueue.enqueue(createWriteOppConfiguration(product, gatt, callback, slotNumberLocal, keyCodeLocal, parameter, value))
        }

        /**
         * Passes bytes 4 through 13 of the stored config, in order, as flags through
         * temperatureDefault2. The builder puts them right after its own fixed header.
         */
        fun enqueueWriteOutlet1Config(product: ValveDevice?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback?, outletConfig: OutletConfigSaturn, slotNumberLocal: Int, keyCodeLocal: Int) {
            val gatt = bleIOQueue.gatt ?: return
            bleIOQueue.enqueue(createWriteOutlet1Config(
                product,
                gatt,
                callback, "Write outlet 1 config data",
                slotNumberLocal,
                keyCodeLocal,
                outletConfig.byteAt(4),
                outletConfig.byteAt(5),
                outletConfig.byteAt(6),
                outletConfig.byteAt(7),
                outletConfig.byteAt(8),
                outletConfig.byteAt(9),
                outletConfig.byteAt(10),
                outletConfig.byteAt(11),
                outletConfig.byteAt(12),
                outletConfig.byteAt(13)
            ))
        }

        /**
         * Reads the same ten config bytes as the outlet 1 wrapper. The two differ only in the
         * builder they call.
         */
        fun enqueueWriteOutlet2Config(product: ValveDevice?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback?, outletConfig: OutletConfigSaturn, slotNumberLocal: Int, keyCodeLocal: Int) {
            val gatt = bleIOQueue.gatt ?: return
            bleIOQueue.enqueue(createWriteOutlet2Config(
                product, gatt,
                callback, "Write outlet 2 config data",
                slotNumberLocal,
                keyCodeLocal,
                outletConfig.byteAt(4),
                outletConfig.byteAt(5),
                outletConfig.byteAt(6),
                outletConfig.byteAt(7),
                outletConfig.byteAt(8),
                outletConfig.byteAt(9),
                outletConfig.byteAt(10),
                outletConfig.byteAt(11),
                outletConfig.byteAt(12),
                outletConfig.byteAt(13)
            ))
        }


        fun enqueueWriteBathfillName(product: ValveDevice?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback?, slotNumberLocal: Int, keyCodeLocal: Int, bathfillSlotNumber: Int, bathfillNameLocal: String)
        {
            // Unlike most wrappers, this passes bleIOQueue.gatt without a guard. A null handle
            // makes the builder return null, and that null is what gets enqueued.
            bleIOQueue.enqueue(createWriteBathfillName(product, bleIOQueue.gatt, callback, slotNumberLocal, keyCodeLocal, bathfillSlotNumber, bathfillNameLocal))
        }

        /**
         * Forwards every argument in builder order, with the slot and key moved ahead of the
         * flags. setpointLocalSaturn is sent unscaled, unlike the setpoint in
         * createWriteBathfillPreset.
         */
        fun enqueueWriteUnitPrimeData(product: ValveDevice?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback?, heatLocal: Boolean, coldLocal: Boolean, pauseLocal: Boolean, runningLocal: Boolean, setpointLocalSaturn: Int, o1Pulses: Int, o2Pulses: Int, slotNumberLocal: Int, keyCodeLocal: Int)
        {
            val gatt = bleIOQueue.gatt ?: return
            bleIOQueue.enqueue(createWriteUnitPrimeData(product, gatt, callback, "Write Unit Prime Data", slotNumberLocal, keyCodeLocal, heatLocal, coldLocal, pauseLocal, runningLocal, setpointLocalSaturn, o1Pulses, o2Pulses))
        }

        fun enqueueDeleteKey(product: ValveDevice?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback?, slotToDeleteLocal: Int, keyExpired: Boolean, slotNumberLocal: Int, keyCode: Int) {
            val gatt = bleIOQueue.gatt ?: return

            // An expired key selects the fixed-key delete, which ignores slotNumberLocal and
            // keyCode. Otherwise the request is sent under the caller's device slot and key.
            if (keyExpired) {
                bleIOQueue.enqueue(createDeleteFixedKeyRequest(product, gatt, callback, "delete key with fixed key", slotToDeleteLocal))
            } else {
                bleIOQueue.enqueue(createDeleteDeviceKeyRequest(product, gatt, callback, "delete key with device key", slotNumberLocal, keyCode, slotToDeleteLocal))
            }
        }

        fun enqueueFirmwareExtendedRead(
            product: ValveDevice?,
            bleIOQueue: BleIoQueue,
            callback: BleCallbacks.PacketCallback?,
            slotNumberLocal: Int,
            keyCodeLocal: Int
        ) {
            // Returns without enqueuing when the queue has no GATT handle, as most wrappers here
            // do.
            val gatt = bleIOQueue.gatt ?: return
            bleIOQueue.enqueue(createFirmwareExtendedRead(product, gatt, callback, "Read valve/interface firmware extended", slotNumberLocal, keyCodeLocal))
        }

        fun enqueueSerialNumberExtendedRead(
            product: ValveDevice?,
            bleIOQueue: BleIoQueue,
            callback: BleCallbacks.PacketCallback?,
            slotNumberLocal: Int,
            keyCodeLocal: Int
        ) {
            val gatt = bleIOQueue.gatt ?: return
            // Uses enqueueWithDelay rather than enqueue. It is the only wrapper in this class that
            // does.
            bleIOQueue.enqueueWithDelay(createSerialNumberExtendedRead(product, gatt, callback, "Read valve/interface serial number extended", slotNumberLocal, keyCodeLocal))
        }

        /**
         * Builds the operation that turns on notifications. It uses characteristic uuidBccb0003 of
         * the same service instead of the write characteristic, and attaches no payload or
         * callback.
         */
        fun createEnableNotifications(product: ValveDevice?, gatt: BluetoothGatt?, errorMessage: String): BleCallbacks? {
            if (gatt == null) {
                return null
            }

            // This also overwrites the shared service field, just as createWriteRequest does.
            service = gatt.getService(BleCommands.uuidBccb0001)

            if (service == null) {
                return null
            } else {
                val notifyCharacteristic: BluetoothGattCharacteristic? =
                    service?.getCharacteristic(BleCommands.uuidBccb0003)
                // 256 goes in the writeType position that the write builders fill with their
                // command byte. No PacketCallback is passed here.
                val notifyOperation = BleCallbacks(
                    product,
                    BleCallbacks.CommandType.NOTIFY_START,
                    256,
                    errorMessage
                )

                notifyOperation.setCharacteristic(notifyCharacteristic)
                // Uses the characteristic's first descriptor. If the characteristic is null, the
                // safe calls make the descriptor null as well.
                notifyOperation.setDescriptor(notifyCharacteristic?.descriptors?.get(0))
                AppLogger.verbose("notifyOperation: $notifyOperation")
                return notifyOperation
            }
        }

        /**
         * Checks the queue's GATT handle, then reads bleIOQueue.gatt again for the builder instead
         * of holding it in a local.
         */
        fun enqueueExtendedResetValve(product: ValveDevice?, bleIOQueue: BleIoQueue, callback: BleCallbacks.PacketCallback?, subCommand: Int, slotNumberLocal: Int, keyCodeLocal: Int) {
            if (bleIOQueue.gatt != null) {
                bleIOQueue.enqueue(
                    createExtendedResetValve(
                        product,
                        bleIOQueue.gatt,
                        callback,
                        slotNumberLocal,
                        keyCodeLocal,
                        subCommand
                    )
                )
            }
        }

        /**
         * Turns the int key into bytes with intToBytes and delegates. As a result, every
         * device-key builder checksums over its data followed by those key bytes.
         */
        private fun encryptWithKey(dataBytes: ByteArray, keyLocal: Int): ByteArray {
            val keyBytes = ByteUtils.intToBytes(keyLocal)
            return encryptWithKeyBytes(dataBytes, keyBytes)
        }

        // Appends a checksum computed over the data followed by the key
        private fun encryptWithKeyBytes(dataBytes: ByteArray, keyLocal: ByteArray): ByteArray {
            // The key bytes go after the data, and this order is part of what the checksum covers.
            // Swapping the two arrays would change the result.
            val concatBytes = ByteUtils.concatBytes(dataBytes, keyLocal)

            val crcData = ByteUtils.crc16Bytes(concatBytes)
            // The returned payload is the data followed by the checksum. The key bytes only feed
            // into the checksum and do not appear in the returned array.
            return ByteUtils.concatBytes(dataBytes, crcData)
        }
    }
}
