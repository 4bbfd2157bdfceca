/*
 * Runs the screen for creating a preset on a valve device and turns view-model events into this
 * fragment's own LiveData flags. onCreateView must call loadArguments, then inflateView, then
 * bindObservers: inflateView needs the device and preset slot that loadArguments reads, and
 * bindObservers needs the view models that inflateView creates. Outside demonstration mode, poller
 * data is passed to the view model. A true saveRequested asks the view model to schedule the step
 * change.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.MutableLiveData
import app.ble.gcs.PrimeDataPoller
import app.analytics2.DbPreferenceStore
import app.base.BaseFragment
import app.databinding.FragmentPresetStepCreateBinding
import app.model3.OutletTile
import app.product.OutletCommands
import app.product.ValveDevice
import app.viewmodel2.PresetCreateViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class PresetCreateFragment : BaseFragment() {

    // Flow of navigation
    val saveRequested = MutableLiveData(false)

    // Status of model
    val presetSaved = MutableLiveData(false)

    // Popup status
    val loadingVisible = MutableLiveData(false)
    /**
     * Set from presetEvent with each non-null tile that the view model emits.
     */
    val errorEvent = MutableLiveData<OutletTile>()
    val nameError = MutableLiveData(false)
    val sizeError = MutableLiveData(false)

    private var binding: FragmentPresetStepCreateBinding? = null
    private var viewModel: PresetCreateViewModel? = null
    private var productModel: ValveDevice? = null
    /**
     * Preset slot handed to PresetCreateViewModel; it is 1 when the preference has no entry.
     */
    private var presetIndex: Int = 0
    private var toolbarViewModel: ToolbarViewModel? = null

    /**
     * PRODUCT_MODEL must be present, or viewModel stays null and bindObservers throws at its first
     * viewModel!!.
     */
    private fun loadArguments() {
        arguments?.apply {
            productModel = this@apply.getParcelable("PRODUCT_MODEL")
        }
        // The preset list stores the free preset memory under PRESET_INDEX in the preferences.
        presetIndex = DbPreferenceStore.getInt(ApplicationController.getContext(), "PRESET_INDEX", 1)
    }

    fun inflateView(inflater: LayoutInflater?, container: ViewGroup?) {
        // With no device, viewModel stays null and the layout is bound with a null preset view
        // model.
        viewModel = productModel?.let { PresetCreateViewModel(it, presetIndex) }
        toolbarViewModel = ToolbarViewModel()
        toolbarViewModel!!.setTitle(ApplicationController.getAppContext()!!.getString(R.string.create_preset_title))
        // The root is not attached here because onCreateView returns it and the fragment system
        // attaches it.
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_preset_step_create,container,false) as FragmentPresetStepCreateBinding
        binding!!.setPresetEditViewModel(viewModel)
        binding!!.setViewModel(toolbarViewModel)
        // Applies both bindings at once, so the returned view already shows the title and preset
        // data.
        binding!!.executePendingBindings()
    }

    fun bindObservers() {
        // This is an exact string match: any value other than "FALSE" counts as demonstration mode
        // and skips the poller observers.
        if(OutletCommands.getDemonstrationMode() == "FALSE"){
           PrimeDataPoller.primeData.observe(viewLifecycleOwner) {
               // The view model reads the poller's current value rather than the value passed to
               // the callback.
               viewModel!!.onRecord(PrimeDataPoller.primeData.value)
           }
            PrimeDataPoller.statusData.observe(viewLifecycleOwner) {
                viewModel!!.onStatus(PrimeDataPoller.statusData.value)
            }
        }

        toolbarViewModel!!.doneEvent.observe(viewLifecycleOwner) {
            // when (true) takes the branch only if the emitted value equals true, so false or null
            // values do nothing.
            when (true) {
                it -> presetSaved.setValue(true)
                else -> {}
            }
        }

        viewModel!!.presetEvent.observe(viewLifecycleOwner) {
            when (it) {
                null -> {}
                else -> errorEvent.setValue(it)
            }
        }

        viewModel!!.confirmEvent.observe(viewLifecycleOwner) {
            when (true) {
                it -> nameError.setValue(true)
                else -> {}
            }
        }

        viewModel!!.timeoutEvent.observe(viewLifecycleOwner) {
            when (true) {
                it -> sizeError.setValue(true)
                else -> {}
            }
        }

        viewModel!!.pendingEvent.observe(viewLifecycleOwner) {
            when (true) {
                it -> {
                    // While a save is pending, the loader is shown and the back arrow is hidden.
                    loadingVisible.setValue(true)
                    toolbarViewModel!!.backVisible.set(false)
                }
                else -> {}
            }
        }

        saveRequested.observe(viewLifecycleOwner) {
            when (true) {
                // Every true value schedules a step change, and the flag is never reset here.
                it -> viewModel!!.scheduleStepChange()
                else -> {}
            }
        }
    }
    // Lifecycle State of the component
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        loadArguments()
        inflateView(inflater,container)
        bindObservers()
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
   }
}
