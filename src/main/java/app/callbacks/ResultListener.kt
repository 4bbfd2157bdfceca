/*
 * Single-method callback that returns a CheckableItem to its implementer.
 */
package app.callbacks

import app.model3.CheckableItem

interface ResultListener {
    fun onResult(model: CheckableItem)
}
