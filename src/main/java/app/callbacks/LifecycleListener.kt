/*
 * Reports open, close and error events, each about one OutletTile.
 */
package app.callbacks

import app.model3.OutletTile

interface LifecycleListener {
    fun onOpen(outletTile: OutletTile)
    fun onClose(outletTile: OutletTile)
    fun onError(outletTile: OutletTile)
}
