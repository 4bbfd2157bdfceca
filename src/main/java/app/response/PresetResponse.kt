package app.response

/**
 * A family 1 OPP configuration reply (command 0x3E): `[slot, command, length, value0, value1,
 * value2, value3]`, where the value of the parameter that the 0xBE write numbers n is at byte 3 + n
 * (as the app's stored replies hold them: the outlet state at byte 4, the UI switch bits at byte 6).
 * Parameter 0 is the warm-up (OPP) mode, parameter 1 the outlet state, parameter 3 the UI switch
 * bits.
 */
class PresetResponse(val data: ByteArray) {

    private fun parameter(n: Int): Byte = data.getOrNull(3 + n) ?: 0

    val isOpp get() = parameter(0).toInt() != 0
    fun getState() = parameter(1).toInt() and 0xFF
    val bytes @JvmName("uiBits") get() = parameter(3)
    fun getBytes() = bytes
}
