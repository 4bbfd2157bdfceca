/*
 * Shows a two-option picker for a preset's mode, duration or total water usage, and reports the
 * chosen mode's title string. The fragment builds a fresh view model seeded with the argument
 * value, binds it and a toolbar model into the layout, then observes the model's events. A tap on
 * an unselected option switches at once when no mode was set on opening, and otherwise only after
 * a confirm dialog; either way the title and the change flag are updated. Saving passes the title
 * to the listener and closes the screen, while the toolbar's back action closes it without
 * reporting anything.
 */
package app.platinum.preset

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.base.DialogHelper
import app.base.LoaderFragment
import app.databinding.FragmentPlatinumPresetDurationVolumeBinding
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

/**
 * Hosts the choice between duration and total water usage for a preset; the chosen mode's title
 * string goes back through the listener (in a recreated picker, its target fragment) on save.
 */
class PlatinumPresetDurationVolumeFragment(selectedValue: String? = null,private val platinumVolumeDurationValueListener: PlatinumVolumeDurationValueListener? = null) :
    LoaderFragment() {

    /**
     * Read from the arguments on each access, so it is null when no value was given, since the
     * init block then leaves the arguments unset.
     */
    private val selectedValue get() = arguments?.getString("SELECTED_VALUE")

    init {
        // The value and the listener (a fragment: its target) are kept, so a picker the system
        // recreates through the no-argument constructor shows the same mode and hands the chosen
        // one to the same listener.
        if (selectedValue != null) arguments = Bundle().apply { putString("SELECTED_VALUE", selectedValue) }
        if (platinumVolumeDurationValueListener is Fragment) setTargetFragment(platinumVolumeDurationValueListener, 0)
    }

    private lateinit var viewModel : PlatinumPresetDurationVolumeViewModel
    private lateinit var toolbarWithBackViewModel: ToolbarViewModel
    private lateinit var binding: FragmentPlatinumPresetDurationVolumeBinding


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A null selected value, when no mode is chosen yet, is kept as an empty string.
        currentValue = selectedValue ?: ""
        inflateBinding(inflater, container)
        initObservers()

        return binding.root
    }

    private var currentValue: String = ""

    fun inflateBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        // Built directly each time a view is made, not through a provider, so every new view
        // starts again from the argument value and a switch not yet saved is lost when the view is
        // recreated.
        viewModel = PlatinumPresetDurationVolumeViewModel(selectedValue)
        toolbarWithBackViewModel = ToolbarViewModel().apply {
            setTitle(ApplicationController.getContext()!!.getString(R.string.water_usage_duration))
        }
        binding = DataBindingUtil.inflate(
            inflater!!,
            R.layout.fragment_platinum_preset_duration_volume,
            container,
            false
        )
        // Both models are set before executePendingBindings so the first layout pass already shows
        // the initial selection and the toolbar title.
        binding.setPresetDurationVolumeViewModel(viewModel)
        binding.viewModel = toolbarWithBackViewModel
        binding.executePendingBindings()
    }

    fun initObservers() {
        observeToolbarBackClick()
        observeViewModel()
    }
    private fun observeViewModel() {
        viewModel.saveEvent.observe(viewLifecycleOwner) {
            if (it) {
                (platinumVolumeDurationValueListener ?: targetFragment as? PlatinumVolumeDurationValueListener)?.onValueSelected(viewModel.title.get())
                requireActivity().onBackPressed()
            }
        }

        viewModel.totalWaterUsageModeEvent.observe(viewLifecycleOwner) {
            if (it) {
                val title = ApplicationController.getContext()!!.getString(R.string.you_are_changing_preset_mode_type_to_Total_water_usage)
                val message = ApplicationController.getContext()!!.getString(R.string.values_set_for_duration_will_be_lost)
                // True when the picker opened with no recognised mode, in which case the switch
                // happens at once and no confirmation is asked.
                if (viewModel.presetModeDefault.get() == true) {

                    viewModel.totalWaterUsageSelected.set(true)
                    viewModel.durationSelected.set(false)
                    // Left true, so every later switch on this screen also skips the dialog.
                    viewModel.presetModeDefault.set(true)
                    viewModel.title.set(ApplicationController.instance?.getString(R.string.total_water_usage_or_time_title))
                    // Enables saving only when the new title differs from the opening value:
                    // opened with the duration title, switching to total water usage gives true
                    // and switching back gives false. With a null opening value the result is
                    // always true.
                    viewModel.valueChanged.set(viewModel.title.get()?.equals(selectedValue) == false)
                } else {
                    viewModel.presetModeDefault.set(false)

                    showTotalWaterUsageConfirmDialog(title, message)
                }
            }
        }

        viewModel.durationModeEvent.observe(viewLifecycleOwner) {
            if (it) {
                val title = ApplicationController.getContext()!!.getString(R.string.you_are_changing_preset_mode_type_to_duration)
                val message = ApplicationController.getContext()!!.getString(R.string.values_set_for_total_water_usage_will_be_lost)
                // Mirrors the total water usage branch with the two modes swapped.
                if (viewModel.presetModeDefault.get() == true) {
                    viewModel.durationSelected.set(true)
                    viewModel.totalWaterUsageSelected.set(false)
                    viewModel.presetModeDefault.set(true)
                    viewModel.title.set(ApplicationController.instance?.getString(R.string.duration))
                    viewModel.valueChanged.set(viewModel.title.get()?.equals(selectedValue) == false)
                } else {
                    viewModel.presetModeDefault.set(false)
                    showDurationModeConfirmDialog(title, message)
                }
            }
        }
    }


    private fun observeToolbarBackClick() {
        // Closes the screen without calling the listener, so a switch that was not saved is
        // discarded.
        toolbarWithBackViewModel.doneEvent.observe(viewLifecycleOwner){
            requireActivity().onBackPressed()
        }
    }

    // The mode only switches once the user confirms, as values set for the other mode are lost
    private fun showTotalWaterUsageConfirmDialog(title: String, message: String) {
        activity?.let {
            DialogHelper.showConfirmAlert(it, title, message,
                ApplicationController.getContext()!!.getString(R.string.cancel), ApplicationController.getContext()!!.getString(R.string.yes_change_it),
                object : DialogHelper.AlertListener {
                    // Applies the same state as the direct switch but leaves presetModeDefault
                    // false, so the next switch asks again.
                    override fun onPositive(from: String) {
                        viewModel.totalWaterUsageSelected.set(true)
                        viewModel.durationSelected.set(false)
                        viewModel.title.set(ApplicationController.instance?.getString(R.string.total_water_usage_or_time_title))
                        viewModel.valueChanged.set(viewModel.title.get()?.equals(selectedValue) == false)
                    }
                    // Cancelling changes nothing, so the previously selected mode and its title
                    // stay as they were.
                    override fun onNegative(from: String) {

                    }

                })
        }
    }

    private fun showDurationModeConfirmDialog(title: String, message: String) {
        activity?.let {
            DialogHelper.showConfirmAlert(it, title, message,
                ApplicationController.getContext()!!.getString(R.string.cancel), ApplicationController.getContext()!!.getString(R.string.yes_change_it),
                object : DialogHelper.AlertListener {
                    // Same as the total water usage confirmation, with the two modes swapped.
                    override fun onPositive(from: String) {
                        viewModel.durationSelected.set(true)
                        viewModel.totalWaterUsageSelected.set(false)
                        viewModel.title.set(ApplicationController.instance?.getString(R.string.duration))
                        viewModel.valueChanged.set(viewModel.title.get()?.equals(selectedValue) == false)
                    }
                    override fun onNegative(from: String) {}
                })
        }
    }
}
