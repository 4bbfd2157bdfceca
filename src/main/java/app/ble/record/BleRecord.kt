package app.ble.record

import app.ble.gcs.ByteUtils

/**
 * A family 1 unit prime data reply (command 0x07, also the reply to the 0x87 write):
 * `[slot, command, length, flags, setpointMS, setpointLS, …, outlet1 %, outlet2 %, timeMS, timeLS]`.
 * The flags are those the 0x87 write sends (0x10 warm-up, 0x04 full cold, 0x02 pause, 0x01 on)
 * plus 0x80 for an error, whose code is then in the low seven bits. The set point is in tenths of
 * a degree; bytes 8 and 9 are the outlets' flow in percent; bytes 10 and 11 the seconds left.
 * [recordIndex] and [label] are read where the family 1 preset record keeps its index and name
 * (byte 3, bytes 11 on, as PresetCreateViewModel parses it); no reply shows them elsewhere.
 */
class BleRecord(val data: ByteArray?) {

    val rawData get() = data
    val rawBytes get() = data
    val payload get() = data
    fun bytes() = data

    private fun byteAt(index: Int) = data?.getOrNull(index) ?: 0
    private fun flag(mask: Int) = (byteAt(3).toInt() and mask) != 0

    val isRunning get() = flag(0x01)
    val isOn get() = isRunning
    val active get() = isRunning
    val hasTimeout get() = isRunning
    val isPaused get() = flag(0x02)
    val pressureLow get() = flag(0x04)
    val isEngaged get() = flag(0x10)
    val isLocked get() = isEngaged
    val flowLimited get() = isEngaged
    val isActive get() = isEngaged
    val isTemperatureLocked get() = isEngaged
    val isFaulted get() = pressureLow
    val isFlowLocked get() = pressureLow
    val isError get() = flag(0x80)
    val isRecovered get() = !isError

    /** Error code as [app.errors.ErrorCatalog] numbers them; 1 (ERROR_OK) when none is flagged. */
    val code get() = if (isError) byteAt(3).toInt() and 0x7F else 1

    val temperature get() = ByteUtils.combineWord(byteAt(4), byteAt(5)) / 10
    val valueCount get() = temperature
    val depth get() = temperature

    val outletOnePercent get() = ByteUtils.toUnsignedInt(byteAt(8))
    val outletTwoPercent get() = ByteUtils.toUnsignedInt(byteAt(9))
    val outletOneFlow get() = outletOnePercent
    val outletTwoFlow get() = outletTwoPercent
    val primaryValue get() = outletOnePercent
    val secondaryValue get() = outletTwoPercent
    val countA get() = outletOnePercent
    val countB get() = outletTwoPercent
    val isOutletOneOn get() = isRunning && outletOnePercent > 0
    val isOutletTwoOn get() = isRunning && outletTwoPercent > 0

    /** Seconds left on the running outlet. */
    val duration get() = ByteUtils.combineWord(byteAt(10), byteAt(11))
    val outletOneRemaining get() = if (isOutletOneOn) duration else 0
    val outletTwoRemaining get() = if (isOutletTwoOn) duration else 0

    val recordIndex get() = ByteUtils.toUnsignedInt(byteAt(3))
    val label get() = ByteUtils.bytesToString(data?.drop(11)?.toByteArray() ?: ByteArray(0))
}
