/*
 * Holds one selectable device for a list row, exposing its logical name and selected state to data
 * binding, and passes the device to the listener when the row is tapped.
 */
package app.viewmodel2

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.callbacks.StatusListener
import app.model3.DeviceSelection

class FeedbackTypeViewModel(
    private val feedbackTypeModel: DeviceSelection,
    private val itemClickListener: StatusListener
) : ViewModel() {

    val feedBackType: ObservableBoolean

    val mCompanyName: ObservableField<String>

    init {
        mCompanyName = ObservableField("")
        feedBackType = ObservableBoolean(false)

        mCompanyName.set(feedbackTypeModel.logicalName)
        // The `!!` makes a null `isSelectedItem` on the model throw here, at construction time.
        feedBackType.set(feedbackTypeModel.isSelectedItem!!)

    }

    fun onItemClick() {
        itemClickListener.onStatus(feedbackTypeModel)

    }


}
