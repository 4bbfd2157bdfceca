/*
 * Exposes byte 5 of a settings reply as settingValue, sign-extended by toInt.
 */
package app.errors

class SettingsPacket(dataBytes: ByteArray) {


    private val rawData = dataBytes
    val settingValue: Int

    init {
        val cmd = rawData[3]
        val settingsType = rawData[4]
        settingValue = rawData[5].toInt()
    }

    companion object
}
