package app.ble

import app.product.ValveDevice

/**
 * One notification received for the current operation. timeout is the reply length the operation
 * expects (see [BleCallbacks.responseLength]).
 *
 * Family 1 replies are `[slot, command, length, status, …]`; the callers read the status byte (a
 * prime data record keeps its flags there, bit 7 with the error code), so only a reply too short to
 * hold it is an error. GCS replies are `AA 55 01 01 LEN data… CS`, all bytes summing to 0 mod 256, and
 * are complete at LEN + 6 bytes.
 */
class BlePacket(val data: ByteArray?, val device: ValveDevice?, val timeout: Long) {

    val bytes get() = data
    val payload get() = data
    @JvmName("payloadBytes") fun getPayload() = data
    @JvmName("dataBytes") fun getData() = data
    val size get() = data?.size ?: 0

    private val familyOne get() = device?.familyInfo?.familyValue == 1
    private val hasGcsHeader get() = size >= 2 && data!![0] == 0xAA.toByte() && data[1] == 0x55.toByte()

    /** Shorter than the reply the operation waits for. */
    val isPartial: Boolean get() = size < if (familyOne) timeout else timeout + 6

    val isError: Boolean
        get() = if (familyOne) {
            size < 4
        } else {
            size < 6 || !hasGcsHeader || data!![2].toInt() != 1 || data[3].toInt() != 1 ||
                data.sumOf { it.toInt() } and 0xFF != 0
        }

    /** A GCS fragment that begins a frame but does not complete it. */
    val isStart get() = hasGcsHeader && isPartial
    /** A GCS fragment that continues a frame begun by an earlier one. */
    val isEnd get() = !familyOne && size > 0 && !hasGcsHeader

    @JvmName("errorFlag") fun isError() = isError
    val hasError get() = isError
    fun hasError() = isError
    val error get() = isError
    fun error() = isError
    val isFailed get() = isError
    val isInvalid get() = isError
    @JvmName("invalid") fun isInvalid() = isError
    val isRejected get() = isError
    val isTimeout get() = isPartial
    @JvmName("timeoutFlag") fun isTimeout() = isPartial
    fun hasTimedOut() = isPartial
    val timedOut get() = isPartial
    fun timedOut() = isPartial
}
