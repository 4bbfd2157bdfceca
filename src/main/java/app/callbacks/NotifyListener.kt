/*
 * Single-method callback that passes an OutletItem, which may be null, to onNotify.
 */
package app.callbacks

import app.model3.OutletItem

interface NotifyListener {
    fun onNotify( model: OutletItem?)
}
