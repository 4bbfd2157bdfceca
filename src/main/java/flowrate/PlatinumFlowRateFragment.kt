/*
 * Shows a flow-rate picker whose wheel and vertical seek bar mirror each other through a view
 * model built from the stored Platinum configuration. Wheel scrolls push the chosen label into the
 * view model, and the view model's selectedIndex and progress values push positions back into the
 * wheel and seek bar, with currentPosition shared between these paths. A confirm event either
 * saves the value as the maximum outlet flow, after network and valve checks, or, in preset mode,
 * passes the number to a listener and closes. onCreateView must read arguments and build the
 * bindings before any observer is registered.
 */
package flowrate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.base.BaseFragment
import app.base.DialogHelper
import app.base.ScreenNavigator
import com.dordalor.miraapp.ui.customview.VerticalSeekBar
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import app.databinding.ColorWheelBinding
import app.device.PlatinumConfigurationResponse
import app.logging.AppLogger
import app.wheel.ItemScrollListener
import app.network.NetworkUtils
import app.platinum.PlatinumStore
import uk.co.mirashowers.R
import app.viewmodel2.ToolbarViewModel

/**
 * Platinum Flow Rate Selection Screen
 *
 * Lets the user pick a flow rate on a wheel that is kept in sync
 * with a vertical seek bar.
 */
class PlatinumFlowRateFragment(
    selectedFlow: Int? = null,
    private val flowRateValueListener: FlowValueListener? = null,
    isFromPreset: Boolean? = false
) : BaseFragment() {

    /**
     * Read from arguments on each access, so it gives null when no "FLOW" entry was stored.
     */
    private val selectedFlow get() = arguments?.get("FLOW") as Int?
    private val isFromPreset get() = arguments?.getBoolean("IS_FROM_PRESET")

    init {
        // The values and the listener (a fragment: its target) are kept, so a picker the system
        // recreates stays in its mode, shows the same flow and hands the chosen one to the same listener.
        if (isFromPreset != null) arguments = Bundle().apply { putBoolean("IS_FROM_PRESET", isFromPreset); selectedFlow?.let { putInt("FLOW", it) } }
        if (flowRateValueListener is Fragment) setTargetFragment(flowRateValueListener, 0)
    }

    // Binding
    private lateinit var binding: ColorWheelBinding

    // ViewModels
    private lateinit var toolbarViewModel: ToolbarViewModel
    /**
     * Created in initBinding; every observer and updateSeekBar reads it, so none of them may run
     * before that call.
     */
    private lateinit var flowRateViewModel: PlatinumFlowRateViewModel

    // Wheel internal values
    private lateinit var selectedValue: String
    /**
     * Wheel index shared by the scroll listener and both view-model observers; the scroll listener
     * compares against it to skip callbacks that report the item already shown.
     */
    private var currentPosition = 0

    // Seek bar height feedback
    private val currentPositionLive = MutableLiveData(0)

    // Event listeners for parent containers
    val finishEvent = MutableLiveData(false)
    /**
     * Set true to tell the parent container it may leave, either because nothing changed or
     * because the user chose to discard.
     */
    val unsavedChangesEvent = MutableLiveData(false)

    /**
     * Filled by readArguments from the serialized "PLATINUM_CONFIGURATION" entry, and left null
     * when there are no arguments.
     */
    private var platinumConfiguration: PlatinumConfigurationResponse? = null

    // ---------------------------------------------------------
    // Apply value from Wheel (used in Preset mode)
    // ---------------------------------------------------------
    private fun applySelectedFlow() {
        AppLogger.warn("********* Selected FlowP Before :$selectedValue")

        (flowRateValueListener ?: targetFragment as? FlowValueListener)?.let {
            // A listener given to the constructor wins; otherwise the target fragment set in init
            // is used. The !! makes a label without a parsable number throw.
            val number = ScreenNavigator.parseDigits(selectedValue)!!
            it.onValueSelected(number)
        }

        // The picker closes whether or not a listener was found.
        requireActivity().onBackPressed()
    }

    // ---------------------------------------------------------
    // Save flow configuration (Normal mode)
    // ---------------------------------------------------------
    private fun saveConfiguration() {
        // Network is checked first, then valve state, and only when both pass is the value handed
        // to the view model; any error message goes to a dialog whose button closes the screen.
        val isInternetConnected = NetworkUtils.isNetworkAvailable(ApplicationController.instance!!)
        val errorMsg = when {
            !isInternetConnected ->
                getString(R.string.please_check_your_internet)
            // The !! throws if no valve state has been stored yet.
            PlatinumStore.isValveActive(PlatinumStore.valveStateStoreLiveData.value!!) ->
                getString(R.string.settings_cannot_be_saved_while_any_outlet_is_running)
            else -> {
                // Yields null so no dialog is shown; loader and success feedback come back through
                // the observers in observeViewModelStates.
                flowRateViewModel.onValueChanged(selectedValue)
                null
            }
        }
        errorMsg?.let { msg -> showErrorDialog(msg) }
    }

    // ---------------------------------------------------------
    // Wheel Scroll Listener
    // ---------------------------------------------------------
    private fun setupItemScrollListener() {
        binding.loopView.setOnItemScrollListener(object : ItemScrollListener {
            override fun onItemScroll(loopView: LoopView, currentPassItem: Int, previousItem: Int, realCurrentItem: Int, realPreviousItem: Int) {
                // Repeated callbacks for the same item are ignored, so flags and the seek bar
                // change only when the item really changes.
                if (currentPosition != currentPassItem) {
                    currentPosition = currentPassItem

                    // Negative indexes are skipped, so options is never indexed with them.
                    if (currentPosition >= 0) {
                        selectedValue = flowRateViewModel.options!![currentPassItem]

                        // Mark as dragged
                        flowRateViewModel.seekTouched.set(true)

                        // Update the 8 and 10 lpm flags
                        flowRateViewModel.updateEightLpmFlag(selectedValue)
                        flowRateViewModel.updateTenLpmFlag(selectedValue)

                        // Labels take the form "10 " followed by the unit string; removing the
                        // unit and trimming leaves "10", which parses to 10. Any other text left
                        // over makes toInt throw.
                        val lpm = selectedValue.replace(getString(R.string.lpm), "").trim().toInt()
                        flowRateViewModel.selectedLpm.set(lpm)

                        // Keeps the seek bar in step with a wheel drag.
                        updateSeekBar(currentPassItem)
                    }
                }
            }
        })
    }

    // ---------------------------------------------------------
    // Observer that syncs viewModel → UI when index changes
    // ---------------------------------------------------------
    private fun observeCurrentPosition() {
        // The view model's index moves both controls; the wheel's items and label are rebound each
        // time.
        flowRateViewModel.selectedIndex.observe(viewLifecycleOwner) {
            currentPosition = it
            updateLoopView()
            updateSeekBar(currentPosition)
        }
    }

    private fun observeLoadingReset() {
        flowRateViewModel.busy.observe(viewLifecycleOwner) {
            // While busy, the single-step control is hidden.
            if (it) flowRateViewModel.singleStepVisible.set(false)
        }
    }

    private fun observeSaveRequest() {
        flowRateViewModel.confirmEvent.observe(viewLifecycleOwner) {
            if (it) {
                // Only an explicit false saves; a null (no arguments) takes the preset path.
                if (isFromPreset == false) saveConfiguration() else applySelectedFlow()
            }
        }
    }

    // ---------------------------------------------------------
    // Observer for progress → update selectedValue
    // ---------------------------------------------------------
    private fun observeSelectedIndex() {
        // The seek bar's progress moves only the wheel and the stored lpm; updateSeekBar is not
        // called here.
        flowRateViewModel.progress.observe(viewLifecycleOwner) {
            currentPosition = it
            if (currentPosition >= 0) {
                selectedValue = flowRateViewModel.options!![currentPosition]
                binding.loopView.setCurrentPosition(currentPosition)

                val lpmString = getString(R.string.lpm)
                val number = selectedValue.replace(lpmString, "").trim().toInt()
                flowRateViewModel.selectedLpm.set(number)
            }
        }
    }

    // ---------------------------------------------------------
    // Observe loading / success / warning events
    // ---------------------------------------------------------
    private fun observeViewModelStates() {
        flowRateViewModel.saveState.observe(viewLifecycleOwner) {
            when (it) {
                // Only 0 and 1 are handled; any other state leaves the loader as it is.
                0 -> showLoader(getString(R.string.please_wait))
                1 -> dismissLoader()
            }
        }

        flowRateViewModel.successEvent.observe(viewLifecycleOwner) {
            if (it) {
                showToast(getString(R.string.saved_successfully))
                // Reset so that a re-attached observer, which LiveData hands the last value, does
                // not toast and finish again.
                flowRateViewModel.successEvent.setValue(false)
                finishEvent.setValue(true)
            }
        }

        flowRateViewModel.showWarning.observe(viewLifecycleOwner) {
            if (it) {
                // A warning also closes the screen.
                finishEvent.setValue(true)
                flowRateViewModel.showWarning.setValue(false)
            }
        }
    }

    // ---------------------------------------------------------
    // Update LoopView → bind wheel
    // ---------------------------------------------------------
    private fun updateLoopView() {
        // The unit label comes from the application context rather than this fragment.
        binding.loopView.setItems(flowRateViewModel.options)
        binding.loopView.setPositionWithLabel(
            currentPosition,
            true,
            ApplicationController.context?.getString(R.string.litres_per_minute)
        )
    }

    // ---------------------------------------------------------
    // Toolbar back behavior (handles unsaved changes)
    // ---------------------------------------------------------
    private fun observeToolbarBack() {
        toolbarViewModel.doneEvent.observe(viewLifecycleOwner) {
            if (isFromPreset == false) {
                // With no stored configuration the change check is skipped and the screen is left.
                if (PlatinumStore.platinumLiveData.value != null) {
                    val config = PlatinumStore.platinumLiveData.value
                    val originalLpm = config?.config?.about?.primaryValve?.maximumFlowRate.toString()

                    // Parsing and printing strips leading zeros, so "08" becomes "8" and matches a
                    // stored maximumFlowRate of 8.
                    val newLpm = selectedValue.replace(getString(R.string.lpm), "").trim().toInt().toString()

                    if (originalLpm != newLpm) {
                        showUnsavedDialog()
                        return@observe
                    }
                }
                // Outside preset mode this is reached only when nothing changed or no
                // configuration is stored.
                unsavedChangesEvent.setValue(true)
            } else requireActivity().onBackPressed()
        }
    }

    // ---------------------------------------------------------
    // Alerts
    // ---------------------------------------------------------
    private fun showUnsavedDialog() {
        DialogHelper.showUnsavedChangesAlert(
            requireActivity(),
            object : DialogHelper.AlertListener {
                // "Keep editing" only dismisses the loader and stays here; the negative button
                // discards and leaves.
                override fun onPositive(buttonText: String?) = dismissLoader()
                override fun onNegative(buttonText: String?) { unsavedChangesEvent.setValue(true) }
            }
        )
    }

    private fun showErrorDialog(msg: String) {
        // The dialog is anchored to the first activity on the stack, while its button closes
        // through this fragment's activity.
        val activity = ApplicationController.getActivityStack().first

        DialogHelper.showSingleButtonAlert(
            activity,
            msg,
            object : DialogHelper.AlertListener {
                override fun onPositive(buttonText: String?) = requireActivity().onBackPressed()
                override fun onNegative(buttonText: String?) {}
            }
        )
    }

    // ---------------------------------------------------------
    // Bind ViewModels
    // ---------------------------------------------------------
    fun initBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        // Must run before setupViews, which observes view-model values and reads binding.
        toolbarViewModel = ToolbarViewModel()

        // The API proxy is handed to the view model, which does the saving.
        val platformApiCall = createRetrofit().create(PlatformApiCall::class.java)

        val platinumConfig = PlatinumStore.platinumLiveData.value

        flowRateViewModel = PlatinumFlowRateViewModel(platinumConfig, selectedFlow, platformApiCall, isFromPreset)

        // Preset mode without a flow gives the "flow" title, preset mode with a flow gives the
        // edit-preset title, and any other case gives the maximum-outlet-flow title.
        toolbarViewModel.setTitle(if (isFromPreset == true) {
                if (selectedFlow == null) {
                    ApplicationController.context!!.getString(R.string.flow)
                } else {
                    ApplicationController.context!!.getString(R.string.edit_flow_preset)
                }
            } else {
                getString(R.string.maximum_outlet_flow)
            })

        binding = DataBindingUtil.inflate(
                inflater!!, R.layout.fragment_platinum_flow_rate, container, false
            )

        // Assign handlers
        binding.setHandler(toolbarViewModel)
        // The layout binds to the view model directly, so its observable fields drive the views.
        binding.setViewModel(flowRateViewModel)
        binding.executePendingBindings()
    }

    // ---------------------------------------------------------
    // Read passed arguments
    // ---------------------------------------------------------
    fun readArguments() {
        // With no arguments the configuration stays null.
        val bundle = arguments
        if (bundle != null) {
            platinumConfiguration =
                bundle.getSerializable("PLATINUM_CONFIGURATION") as PlatinumConfigurationResponse?
        }
    }

    // ---------------------------------------------------------
    // Setup UI callbacks
    // ---------------------------------------------------------
    fun setupViews() {
        // Registers the back handler first; it reads selectedValue, which is set only once the
        // wheel or progress supplies a value.
        observeToolbarBack()

        // The seek bar reports its height once laid out; that height positions the markers in
        // updateSeekBar.
        binding.seekBar.setVerticalSeekBarState(object : VerticalSeekBar.SizeListener {
            override fun onSizeReady(height: Int) {
                AppLogger.warn("+++++height : $height")
                currentPositionLive.setValue(height)
            }
        })

        observeSaveRequest()
        observeLoadingReset()
        observeCurrentPosition()
        observeSelectedIndex()
        setupItemScrollListener()
        observeViewModelStates()
    }

    // ---------------------------------------------------------
    // Adjust seek bar progress and marker positions
    // ---------------------------------------------------------
    fun updateSeekBar(position: Int) {
        // The first option's number selects the special case below.
        val value = ScreenNavigator.parseDigits(flowRateViewModel.options?.firstOrNull())

        val progress: Int
        // With a zero range and a first option other than 4, progress is pinned at 1.
        if (flowRateViewModel.lpmRange == 0 && value != 4) {
            progress = 1
            binding.seekBar.setSeekBarProgress(progress)
        } else {
            // Progress runs opposite to the wheel index: with lpmRange 6, position 2 gives
            // progress 4.
            progress = flowRateViewModel.lpmRange - position
            binding.seekBar.setSeekBarProgress(progress)
        }

        // Place the 10 and 08 lpm markers once the seek bar height is known
        currentPositionLive.observe(viewLifecycleOwner) { size: Int ->
            if (size != 0) {
                // A height of 0 means layout has not happened yet, so the markers wait for a real
                // size.
                binding.leftIcon.y = flowRateViewModel.calculateProgressPosition(
                        size,
                        "10 ${ApplicationController.context!!.getString(R.string.lpm)}",
                    )

                binding.rightIcon.y = flowRateViewModel.calculateProgressPosition(
                    size,
                    "08 ${ApplicationController.context!!.getString(R.string.lpm)}"
                )
            }
        }
    }

    // ---------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {

        // Arguments are read before the bindings are built, and the bindings before the observers
        // that use them.
        readArguments()
        initBinding(inflater, container)
        setupViews()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
