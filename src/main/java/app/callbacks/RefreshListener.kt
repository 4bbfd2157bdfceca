package app.callbacks

import app.model3.OutletRow2

/**
 * Callback that asks for the given OutletRow2 to be refreshed; it is never null.
 */
interface RefreshListener {

    fun onRefresh(viewHolder: OutletRow2)
}
