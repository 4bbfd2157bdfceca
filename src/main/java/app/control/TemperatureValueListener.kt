/*
 * Callback through which the temperature picker, in preset mode, hands back the chosen temperature
 * as an integer before closing.
 */
package app.control

interface TemperatureValueListener {
    fun onTemperatureSelected(value: Int)
}
