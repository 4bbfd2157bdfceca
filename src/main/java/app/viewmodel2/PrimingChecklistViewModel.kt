/*
 * Builds the six-item priming checklist for a valve product and tracks whether every item is
 * ticked. The list is built once in the constructor and handed to the adapter, with the text of
 * the fifth item chosen by the product's UI type. The adapter reports each toggle back through
 * onResult, which flips the stored item, refreshes the adapter and recomputes allChecked.
 * markFinished only posts true to finished. Every item starts with the value of
 * PrimingModeActivity.isBackNavigated, so when that flag is true the list and allChecked both
 * start fully ticked.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.adapters.CheckListAdapter
import app.callbacks.ResultListener
import app.model3.CheckableItem
import app.product.ValveDevice
import com.dordalor.miraapp.ui.activities.PrimingModeActivity
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class PrimingChecklistViewModel(product: ValveDevice) : ViewModel(), ResultListener {
    val allChecked = ObservableField<Boolean>(false)
    val finished = MutableLiveData<Boolean>(false)
    /**
     * Non-null once construction ends, because the init block always builds the list.
     */
    private var items: ArrayList<CheckableItem>? = null
    /**
     * Declared before the init block, so the adapter already exists when buildChecklist calls
     * setItems.
     */
    val adapter : CheckListAdapter = CheckListAdapter(ApplicationController.context,this)
    init {
        if(items == null) {
            buildChecklist(product)
        }
    }

    private fun buildChecklist(product: ValveDevice) {
        // Ids 0 to 5 equal each item's position in the list, and onResult depends on that by using
        // the id as an index.
        items = arrayListOf(
                CheckableItem(0, PrimingModeActivity.isBackNavigated, ApplicationController.context!!.getString(R.string.checklist_1_main_pressure_system)),
                CheckableItem(1, PrimingModeActivity.isBackNavigated, ApplicationController.context!!.getString(R.string.checklist_2_free_airlocks)),
                CheckableItem(2,  PrimingModeActivity.isBackNavigated, ApplicationController.context!!.getString(R.string.checklist_3_tank_full)),
                CheckableItem(3,  PrimingModeActivity.isBackNavigated, ApplicationController.context!!.getString(R.string.checklist_4_flushed_isolator))
        )

        // Products whose UI type is listed in the feature settings use the alternative waste-mode text
        if (product.getFeature()!!.getUiTypeCodes().contains(product.getTypeValue()!!.uiTypeId)) {
            // Both branches add id 4, so the id still matches the item's position whichever text
            // is chosen.
            items!!.add(CheckableItem(4,  PrimingModeActivity.isBackNavigated, ApplicationController.context!!.getString(R.string.checklist_5_dropped_waste_mode_ng)))
        } else {
            items!!.add(CheckableItem(4,  PrimingModeActivity.isBackNavigated, ApplicationController.context!!.getString(R.string.checklist_5_dropped_waste)))
        }

        items!!.add(CheckableItem(5,  PrimingModeActivity.isBackNavigated, ApplicationController.context!!.getString(R.string.checklist_6_recommended_orientation)))
        adapter.setItems(items!!)
        // All items share one starting flag, so allChecked can be set straight from it without
        // scanning the list.
        allChecked.set( PrimingModeActivity.isBackNavigated)
    }

    fun markFinished() {
        finished.postValue(true)
    }

    override fun onResult(item: CheckableItem) {
        val checklist:ArrayList<CheckableItem> = items!!
        // Writes the opposite of the reported item's isChecked into the stored item at index id.
        // An id outside 0 to 5 throws.
        checklist[item!!.id].isChecked = !item.isChecked

        adapter.setItems(checklist)
        // Starts from true and clears on the first unchecked item. For example, with items 0 to 2
        // ticked and item 3 unticked, the loop stops at item 3 and allChecked ends false.
        allChecked.set(true)
        for ( checkItem in checklist){
            if(!checkItem.isChecked) {
                allChecked.set(false)
                break
            }
        }
    }

}
