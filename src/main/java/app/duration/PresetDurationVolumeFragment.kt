/*
 * Shows a screen for choosing between a volume-based and a duration-based preset mode, bound to a
 * new PresetDurationVolumeViewModel and a ToolbarViewModel. onCreateView reads the device
 * argument, builds the view models and binding, and then attaches observers. When the view model's
 * presetSelected emits a non-empty mode, a confirmation alert warns that the other mode's values
 * will be lost. Confirming it blanks the stored PRESET_VOLUME_VALUE and PRESET_DURATION strings
 * and switches the view model to mode 1 or 2. A non-empty modeEvent is saved under PRESET_SELECTED
 * and raises the fragment's presetSelected flag, and so does a true doneEvent from the header.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.analytics2.DbPreferenceStore
import app.base.BaseFragment
import app.base.DialogHelper
import app.databinding.StatusPanelBinding
import app.product.ValveDevice
import app.viewmodel2.PresetDurationVolumeViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class PresetDurationVolumeFragment : BaseFragment() {
    private lateinit var binding: StatusPanelBinding
    private lateinit var headerViewModel: ToolbarViewModel
    private lateinit var presetViewModel: PresetDurationVolumeViewModel
    private var productModel: ValveDevice? = null
    /**
     * Starts false and is only ever set to true in this class, by a true header doneEvent or a
     * non-empty modeEvent; nothing here resets it to false.
     */
    val presetSelected = MutableLiveData(false)

    /**
     * The alert appears only while an activity is attached; when the fragment is detached nothing
     * is shown. The mode string decides the outcome: exactly "VOLUME_SELECTED" gives selectedMode
     * 1, and any other value, such as "DURATION_SELECTED", gives 2.
     */
    private fun confirmChange(title: String, message: String, mode: String) {
        activity?.apply {
            DialogHelper.showConfirmAlert(
                this,
                title,
                message,
                ApplicationController.context!!.getString(R.string.cancel),
                ApplicationController.context!!.getString(R.string.yes_change_it),
                object : DialogHelper.AlertListener {
                    override fun onPositive(alertResultCode: String) {
                        // Both stored preset values are blanked before the switch, so a value
                        // saved under the previous mode does not carry into the new one.
                        DbPreferenceStore.putString(ApplicationController.context, "PRESET_VOLUME_VALUE", "")
                        DbPreferenceStore.putString(ApplicationController.context, "PRESET_DURATION", "")
                        if (mode == "VOLUME_SELECTED") {
                            presetViewModel.selectedFlag.set(true)
                            presetViewModel.selectedMode.set(1)
                            presetViewModel.volumeSelected.value =
                                "VOLUME_SELECTED"
                        } else {
                            presetViewModel.selectedFlag.set(true)
                            presetViewModel.selectedMode.set(2)
                            presetViewModel.volumeSelected.value =
                                "DURATION_SELECTED"
                        }
                    }
                    // Cancelling leaves the stored values and the view model state as they were.
                    override fun onNegative(alertResultCode: String) {}
                })
        }
    }

    private fun readProductArgs() {
        // With no arguments bundle, productModel stays null.
        arguments?.apply {
            productModel = getParcelable("PRODUCT_MODEL")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The order matters: initBinding assigns the lateinit view models that observeViewModels
        // reads, so swapping the two calls would throw UninitializedPropertyAccessException.
        readProductArgs()
        initBinding(inflater, container)
        observeViewModels()
        return binding.root
    }

    private fun onHeaderFlagChanged(hasDone: Boolean) {
        // A false emission is ignored, so it never clears presetSelected.
        if (true == hasDone) {
            presetSelected.value = true
        }
    }

    private fun initBinding(inflater: LayoutInflater, group: ViewGroup?) {
        // A new PresetDurationVolumeViewModel is built on every onCreateView, so observers attach to the new
        // instance after a view is recreated.
        presetViewModel = PresetDurationVolumeViewModel(true)
        headerViewModel = ToolbarViewModel().apply {
            setTitle(ApplicationController.context!!.getString(R.string.water_usage_duration))
        }
        binding = DataBindingUtil.inflate(
            inflater,
            R.layout.fragment_preset_duration_volume,
            group,
            false
        )
        // The status and viewModel binding variables receive the preset and header view models,
        // and executePendingBindings applies them at once instead of on the next frame.
        binding.apply {
            status = presetViewModel
            viewModel = headerViewModel
            executePendingBindings()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    private fun observeViewModels() {
        headerViewModel.doneEvent.observe(viewLifecycleOwner, ::onHeaderFlagChanged)
        // Observers are tied to viewLifecycleOwner, so they are removed when the view is destroyed
        // and added again on the next onCreateView. An empty mode string means no selection, so no
        // alert is shown.
        presetViewModel.presetSelected.observe(viewLifecycleOwner, { modeValue ->
            if (modeValue.isNotEmpty()) {
                val title: String
                val message: String
                // "VOLUME_SELECTED" warns that the duration values will be lost; any other
                // non-empty value is treated as a switch to duration and warns about the total
                // water usage values.
                if (modeValue == "VOLUME_SELECTED") {
                    title = ApplicationController.context!!.getString(
                        R.string.you_are_changing_preset_mode_type_to_Total_water_usage
                    )
                    message =
                        ApplicationController.context!!.getString(R.string.values_set_for_duration_will_be_lost)
                } else {
                    title = ApplicationController.context!!.getString(
                        R.string.you_are_changing_preset_mode_type_to_duration
                    )
                    message =
                        ApplicationController.context!!.getString(R.string.values_set_for_total_water_usage_will_be_lost)
                }
                confirmChange(title, message, modeValue)

            }
        })
        presetViewModel.modeEvent.observe(viewLifecycleOwner, { modeValue ->
            if (modeValue.isNotEmpty()) {
                // The raw mode string is saved as it arrives, with no check that it is one of the
                // two known modes.
                DbPreferenceStore.putString(ApplicationController.context, "PRESET_SELECTED", modeValue)
                presetSelected.value = true
            }
        })
    }


}
