package app.response

/**
 * A family 1 OPP configuration reply (command 0x3E): `[slot, command, length, value1, value2,
 * value3, …]`, where the value of the parameter that the 0xBE write numbers n is at byte 2 + n.
 * Parameter 1 is the warm-up (OPP) mode, parameter 2 the outlet state, parameter 3 the UI switch
 * bits.
 */
class PresetResponse(val data: ByteArray) {

    private fun parameter(n: Int): Byte = data.getOrNull(2 + n) ?: 0

    val isOpp get() = parameter(1).toInt() != 0
    fun getState() = parameter(2).toInt() and 0xFF
    val bytes @JvmName("uiBits") get() = parameter(3)
    fun getBytes() = bytes
    val isEmpty get() = (1..3).all { parameter(it).toInt() == 0 }
}
