/*
 * Builds a fixed list of six setting rows, hands it to a SettingListAdapter, and serves as that
 * adapter's BindListener. When onBind receives a row, the row's numeric id picks which LiveData
 * gets a value, and the fragment observing those streams reacts. The list is built once, in the
 * constructor, so the adapter holds its items before any view binds to it.
 */
package app.platinum.setting

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.adapters.SettingListAdapter
import app.callbacks.BindListener
import app.model3.OutletSummary
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class SettingsListViewModel : ViewModel, BindListener {
    private val selectedId = MutableLiveData<Int>()
    private val nameChanged = MutableLiveData<Boolean>()
    private val tempSettings = MutableLiveData<OutletSummary>()
    private val outletSettings = MutableLiveData<OutletSummary>()
    private val userControlSettings = MutableLiveData<OutletSummary>()
    private val productHealthSettings = MutableLiveData<OutletSummary>()
    private val permissionSettings = MutableLiveData<OutletSummary>()
    /**
     * errorEvent and tdfEvent start at false, so observers first receive false. The other streams
     * start empty and deliver nothing until they are set.
     */
    private val errorEvent = MutableLiveData<Boolean>(false)
    private val tdfEvent = MutableLiveData<Boolean>(false)
    private val statusEvent = MutableLiveData<Boolean>()
    private val adapter: SettingListAdapter

    /**
     * Needs ApplicationController's context to be available already, because loadSettings
     * dereferences it with !! for every row label and throws otherwise.
     */
    constructor() {
        adapter = SettingListAdapter(ApplicationController.getContext(), this, false)
        loadSettings()
    }

    /**
     * Rows are added in the order 1001, 1002, 1003, 1007, 1005, 1006, and there is no 1004. onBind
     * switches on these ids, so a new row needs both an entry here and a branch there.
     */
    private fun loadSettings() {
        val settings: ArrayList<OutletSummary> = ArrayList<OutletSummary>()
        settings.add(
            OutletSummary(
                1001,
                ApplicationController.getContext()!!.getString(R.string.change_bathroom_name), ""
            )
        )

        settings.add(
            OutletSummary(
                1002,
                ApplicationController.getContext()!!
                    .getString(R.string.temperature_duration_and_flow), ""
            )
        )
        settings.add(
            OutletSummary(
                1003,
                ApplicationController.getContext()!!
                    .getString(R.string.shower_and_outlet_settings), ""
            )
        )
        settings.add(
            OutletSummary(
                1007,
                ApplicationController.getContext()!!
                    .getString(R.string.user_control_setting), ""
            )
        )
        settings.add(
            OutletSummary(
                1005, ApplicationController.getContext()!!
                    .getString(R.string.product_health), ""
            )
        )
        settings.add(
            OutletSummary(
                1006,
                ApplicationController.getContext()!!
                    .getString(R.string.permissions_and_voice_commands), ""
            )
        )
        adapter.setItems(settings)
    }

    fun getSelectedId(): MutableLiveData<Int> {
        return selectedId
    }

    fun getNameChanged(): MutableLiveData<Boolean> {
        return nameChanged
    }

    fun getTempSettings(): MutableLiveData<OutletSummary> {
        return tempSettings
    }

    fun getUserControlSettings(): MutableLiveData<OutletSummary> {
        return userControlSettings
    }

    fun getProductHealthSettings(): MutableLiveData<OutletSummary> {
        return productHealthSettings
    }

    fun getPermissionSettings(): MutableLiveData<OutletSummary> {
        return permissionSettings
    }

    fun getErrorEvent(): MutableLiveData<Boolean> {
        return errorEvent
    }

    fun getTdfEvent(): MutableLiveData<Boolean> {
        return tdfEvent
    }

    fun getOutletSettings(): MutableLiveData<OutletSummary> {
        return outletSettings
    }

    /**
     * setValue must run on the main thread, so onBind has to be called there. Each call notifies
     * observers even when the same row is tapped twice in a row.
     */
    override fun onBind(item: OutletSummary) {
        // For 1001, nameChanged gets true instead of the item. Ids not listed do nothing.
        when (item.id) {
            1006 -> permissionSettings.setValue(item)
            1002 -> tempSettings.setValue(item)
            1003 -> outletSettings.setValue(item)
            1001 -> nameChanged.setValue(true)
            1007 -> userControlSettings.setValue(item)
            1005 -> productHealthSettings.setValue(item)
            else -> {}
        }
    }

    fun getAdapter(): SettingListAdapter {
        return adapter
    }
}
