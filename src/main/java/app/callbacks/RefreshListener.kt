package app.callbacks

import app.model3.OutletSettingRow

/**
 * Callback that asks for the given OutletSettingRow to be refreshed; it is never null.
 */
interface RefreshListener {

    fun onRefresh(viewHolder: OutletSettingRow)
}
