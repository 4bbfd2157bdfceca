/*
 * Callback pair that reports a ValveDevice being added or being removed.
 */
package app.callbacks

import app.product.ValveDevice

interface ItemEventListener {
    fun onItemAdded(item: ValveDevice)
    fun onItemRemoved(item: ValveDevice)
}
