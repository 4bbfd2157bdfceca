/*
 * Single-method callback that passes a changed License to its implementer.
 */
package app.callbacks

import app.model3.License

interface ChangeListener   {
    fun onChange(item: License)
}
