/*
 * Single-method callback that hands an OutletSummary to its implementer through onBind.
 */
package app.callbacks

import app.model3.OutletSummary

interface BindListener {
    fun onBind(model: OutletSummary)
}
