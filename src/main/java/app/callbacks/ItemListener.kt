/*
 * Single-method callback that hands one ValveDevice to its implementer.
 */
package app.callbacks

import app.product.ValveDevice

interface ItemListener {
    fun onItem(item: ValveDevice)
}
