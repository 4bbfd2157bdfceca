/*
 * Single-method callback that passes a DeviceSelection, possibly null, to onStatus.
 */
package app.callbacks

import app.model3.DeviceSelection

interface StatusListener {
    fun onStatus(models: DeviceSelection?)
}
