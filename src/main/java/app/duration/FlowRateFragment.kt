/*
 * Lets the user pick a flow rate from a scrolling wheel, with a vertical seek bar and two icons
 * kept in step, either for a new preset or for an existing outlet. onCreateView reads the
 * arguments, builds the binding and view models, then wires observers, and that order is required
 * because each step dereferences what the previous one set. The wheel listener and the view
 * model's index and progress observers all write the shared selectedIndex and selectedRate.
 * Results go out through public LiveData flags, and error states go to the activity-scoped
 * ToggleViewModel.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ObservableBoolean
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import app.analytics2.DbPreferenceStore
import app.base.LoaderFragment
import app.databinding.WheelSeekBinding
import app.logging.AppLogger
import app.model3.OutletSettingRow
import app.product.ValveDevice
import app.viewmodel.ToggleViewModel
import app.viewmodel2.FlowRateViewModel
import app.viewmodel2.ToolbarViewModel
import app.wheel.ItemScrollListener
import com.dordalor.miraapp.ui.customview.VerticalSeekBar
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R

class FlowRateFragment : LoaderFragment() {

    private var headerViewModel: ToolbarViewModel? = null
    /**
     * Label text of the current rate, taken from the view model's rate list; null until a
     * selection or confirm sets it.
     */
    private var selectedRate: String? = null
    /**
     * Index into the view model's rate list; starts at 0, so a confirm with no selection uses the
     * first entry.
     */
    private var selectedIndex = 0
    private var outlet: OutletSettingRow? = null
    private var product: ValveDevice? = null
    private var binding: WheelSeekBinding? = null
    private var flowRateViewModel: FlowRateViewModel? = null
    /**
     * Outcome flags, exposed through the public getters below, that tell the host to navigate
     * back, that a preset was saved, or to edit or save a preset.
     */
    private val navigateBackEvent = MutableLiveData(false)
    private val presetSavedEvent = MutableLiveData(false)
    private val editPresetEvent = MutableLiveData(false)
    /**
     * Measured seek bar height; 0 means not yet measured, and updateSeekBar ignores it until the
     * size listener sets a real value.
     */
    private val seekBarHeight = MutableLiveData(0)
    /**
     * True when no outlet argument was given, which routes confirm to the preference store instead
     * of the view model.
     */
    private val isNewPreset = ObservableBoolean(false)
    private val savePresetEvent = MutableLiveData(false)
    private val sharedViewModel: ToggleViewModel by activityViewModels()

    fun getNavigateBackLiveData(): MutableLiveData<Boolean> = this.navigateBackEvent
    fun getPresetSavedLiveData(): MutableLiveData<Boolean> = this.presetSavedEvent
    fun getEditPresetLiveData(): MutableLiveData<Boolean> = this.editPresetEvent
    fun getSavePresetLiveData(): MutableLiveData<Boolean> = this.savePresetEvent

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Arguments must be read first, because initBinding picks the view model and title from
        // outlet and product.
        readArguments()
        initBinding(inflater, container)
        bindObservers()
        return binding!!.root
    }

    fun initBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        headerViewModel = ToolbarViewModel()
        val title: String
        // Without an outlet the screen edits a preset, so the view model is built from the product
        // argument.
        if (outlet == null) {
            isNewPreset.set(true)
            flowRateViewModel = product?.let { FlowRateViewModel(it) }
            // Only the exact stored string "TRUE" selects the edit title; a missing key falls back
            // to "FALSE".
            if (DbPreferenceStore.getString(
                    ApplicationController.getContext(),
                    "PRESET_EDIT",
                    "FALSE"
                ) == "TRUE"
            ) {
                title = ApplicationController.getContext()!!.getString(R.string.edit_flow_preset)
            } else {
                title = ApplicationController.getContext()!!.getString(R.string.flow)
            }
        } else {
            isNewPreset.set(false)
            flowRateViewModel = FlowRateViewModel(outlet!!)
            title = outlet!!.title
        }
        headerViewModel!!.setTitle(title)
        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_flow_rate, container, false)
        binding!!.setHandler(headerViewModel)
        binding!!.setViewModel(flowRateViewModel)
        binding!!.confirmButton.text =
            ApplicationController.getContext()!!.getString(R.string.save_flow_rate)
        binding!!.executePendingBindings()
    }

    fun readArguments() {
        arguments?.let {
            // Outlet arrives as a Serializable and product as a Parcelable, under separate keys.
            this.outlet = it.getSerializable("OUTLET_MODEL") as OutletSettingRow?
            this.product = it.getParcelable("PRODUCT_MODEL")
        }
    }


    fun bindObservers() {
        headerViewModel!!.doneEvent.observe(viewLifecycleOwner) {
            val outletRow = outlet
            // Navigate back directly when there is no outlet or the chosen rate equals the
            // outlet's stored value; otherwise show the dialog first.
            if (outletRow == null || outletRow.value == selectedRate) {
                navigateBackEvent.value = true
            } else {
                showDialogThenGoBack()
            }
        }
        // The reported height feeds seekBarHeight, which the observers added in updateSeekBar wait
        // on before placing the icons.
        binding!!.seekBar.setVerticalSeekBarState(object : VerticalSeekBar.SizeListener {
            override fun onSizeReady(height: Int) {
                AppLogger.warn("+++++height : $height")
                seekBarHeight.value = height
            }
        })


        flowRateViewModel!!.getRateConfirmedLiveData().observe(viewLifecycleOwner) {
            if (it) {
                // If the user never scrolled, fall back to the rate at selectedIndex.
                if (selectedRate == null) {
                    selectedRate = flowRateViewModel!!.getRateList()!![selectedIndex]
                }
                if (isNewPreset.get()) {
                    // A new preset stores the label string under PRESET_FLOW; an existing outlet
                    // hands it to checkValue instead.
                    DbPreferenceStore.putString(
                        ApplicationController.getContext(),
                        "PRESET_FLOW",
                        selectedRate!!
                    )
                    navigateBackEvent.value = true
                } else {
                    flowRateViewModel!!.checkValue(selectedRate!!)
                }
            }
        }


        flowRateViewModel!!.transmissionStatusLiveData.observe(viewLifecycleOwner) {
            if (it) {
                // On a successful transmission, the primary flag is cleared before the saved event
                // fires.
                flowRateViewModel!!.getPrimaryLiveData().set(false)
                presetSavedEvent.value = true
            }
        }


        flowRateViewModel!!.getValueChangeLiveData().observe(viewLifecycleOwner) {
            if (it) {
                // Reset to false first, so a re-delivered true does not trigger navigation twice.
                flowRateViewModel!!.getValueChangeLiveData().value = false
                navigateBackEvent.value = true
            }
        }


        // An index pushed by the view model reloads the wheel items, updates the rate and moves
        // the seek bar to match.
        flowRateViewModel!!.getRateIndexLiveData().observe(viewLifecycleOwner) {
            selectedIndex = it
            refreshLoopView()
            selectedRate = flowRateViewModel!!.getRateList()!![selectedIndex]
            updateSeekBar(selectedIndex)
        }


        flowRateViewModel!!.getSeekBarProgressLiveData().observe(viewLifecycleOwner) {
            selectedIndex = it
            // Negative indices are ignored, so the rate list is never indexed with them.
            if (selectedIndex >= 0) {
                selectedRate = flowRateViewModel!!.getRateList()!![selectedIndex]
                binding!!.loopView.setCurrentPosition(selectedIndex)
            }
        }


        flowRateViewModel!!.getStatusLiveData().observe(viewLifecycleOwner) { status ->
            if (status != null) {
                // Status 0 shows the wait loader and 1 dismisses it; any other value is ignored.
                when (status) {
                    0 -> {
                        val msg = getString(R.string.please_wait)
                        showLoader(msg)
                    }

                    1 -> dismissLoader()
                }
            }
        }


        // Error, failure and dialog flags from the view model are relayed to the shared activity
        // view model; false values do nothing.
        flowRateViewModel!!.errorLiveData.observe(viewLifecycleOwner) {
            if (it) {
                sharedViewModel.setDialogVisible(true)
            }

        }


        flowRateViewModel!!.getFailureLiveData().observe(viewLifecycleOwner) {
            if (it) {
                sharedViewModel.setRefreshing(true)
            }
        }


        flowRateViewModel!!.getShowDialogLiveData().observe(viewLifecycleOwner) {
            if (it) {
                sharedViewModel.setError(true)
            }
        }


        editPresetEvent.observe(viewLifecycleOwner) {
            if (it) {
                if (selectedRate != null) {
                    // The unit text is removed and the rest trimmed, so a label made of a number
                    // plus that unit becomes the number alone; toInt throws if anything
                    // non-numeric remains.
                    val textPart = selectedRate!!.replace(getString(R.string.lpm), "", false)
                    val numberString = textPart.trim { char -> char <= ' ' }
                    val number = numberString.toInt()
                    flowRateViewModel!!.setRate(number)
                }
            }
        }

        // Handled exactly like the edit event: parse the selected label and send the number to
        // setRate.
        savePresetEvent.observe(viewLifecycleOwner) {
            if (it) {
                if (selectedRate != null) {
                    val textPart = selectedRate!!.replace(getString(R.string.lpm), "", false)
                    val numberString = textPart.trim { char -> char <= ' ' }
                    val number = numberString.toInt()
                    flowRateViewModel!!.setRate(number)
                }
            }
        }


        binding!!.loopView.setOnItemScrollListener(object : ItemScrollListener {
            override fun onItemScroll(
                instance: LoopView,
                item: Int,
                itemIndex1: Int,
                headIndex: Int,
                headItemPercent: Int
            ) {
                // Repeated callbacks for the same item are skipped; a negative item only updates
                // selectedIndex, and the rate list is not read.
                if (selectedIndex != item) {
                    selectedIndex = item
                    if (selectedIndex >= 0) {
                        selectedRate = flowRateViewModel!!.getRateList()!![item]
                        val flowRate = selectedRate!!
                        // The same label goes to both the ten-lpm and low-flow presets, and the
                        // touch flag marks the change as user-made.
                        flowRateViewModel!!.setTenLpmPreset(flowRate)
                        flowRateViewModel!!.setLowFlowPreset(flowRate)
                        flowRateViewModel!!.getTouchLiveData().set(true)
                        updateSeekBar(item)
                    }
                }
            }
        })
    }

    private fun refreshLoopView() {
        // Items are reloaded before positioning, so the index applies to the current list.
        binding!!.loopView.setItems(flowRateViewModel!!.getRateList())
        binding!!.loopView.setPositionWithLabel(
            selectedIndex,
            true,
            ApplicationController.getContext()!!.getString(R.string.litres_per_minute)
        )
    }


    fun updateSeekBar(item: Int) {
        // The number in the first rate label decides, along with the seek range, whether the
        // single-icon layout is used.
        val textPart = flowRateViewModel!!.getRateList()!![0].replace(getString(R.string.lpm), "", false)
        val numberString = textPart.trim { char -> char <= ' ' }
        val number = numberString.toInt()
        // Progress counts down from the seek range, so with range 3, item 0 gives 3 and item 2
        // gives 1. When the range is 0 and the first label's number is not 4, the bar is held at
        // 1 and only the right icon moves, by the alternate position.
        if (flowRateViewModel!!.getSeekRangeForRotation() == 0 && number != 4) {
            binding!!.seekBar.setSeekBarProgress(1)
        } else {
            val progress = flowRateViewModel!!.getSeekRangeForRotation() - item
            binding!!.seekBar.setSeekBarProgress(progress)
        }

        // Reposition the icons once the seek bar height is known
        seekBarHeight.observe(this.viewLifecycleOwner) { height ->
            if (height != 0) {
                if (flowRateViewModel!!.getSeekRangeForRotation() == 0 && number != 4) {
                    binding!!.rightIcon.y = flowRateViewModel!!.setYaxis1(height)
                } else {
                    // In the normal layout both icons are placed from the height: the left icon by
                    // setYaxis and the right by getYaxis.
                    binding!!.leftIcon.y = flowRateViewModel!!.setYaxis(height)
                    binding!!.rightIcon.y = flowRateViewModel!!.getYaxis(height)
                }
            }
        }
    }

    /**
     * Adds nothing beyond the base class teardown.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
