/*
 * Single-method callback that delivers a ConnectedPhone to its implementer through onData.
 */
package app.callbacks

import app.phone.ConnectedPhone

interface DataListener {
    fun onData(model: ConnectedPhone)
}
