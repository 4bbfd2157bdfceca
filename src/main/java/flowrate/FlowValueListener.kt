/*
 * Callback through which a flow picker hands back the chosen flow number.
 */
package flowrate

interface FlowValueListener {
    fun onValueSelected(value: Int)
}
