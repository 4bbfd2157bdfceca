/*
 * Shows a two-wheel minutes-and-seconds picker with a vertical seek bar, and reports the chosen
 * duration through LiveData events. onCreateView runs readArguments, setupBinding, setupWheelViews
 * and observeViewModel in that order, because each step needs the models or the binding that the
 * step before it created. The picked wheel indices are held in minutePosition and secondPosition,
 * and the matching strings in selectedMinute and selectedSecond. The wheel listeners, the view
 * model index observers and the done and stop handlers all read and write these four fields. Each
 * wheel change is held to product-specific minimum and maximum durations, then passed to
 * TimerViewModel both as a total in seconds and as a minute/second pair. View model events are
 * turned into confirmEvent or cancelEvent, or relayed to the activity-scoped ToggleViewModel.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import app.analytics2.DbPreferenceStore
import app.base.LoaderFragment
import app.databinding.TimePickerBinding
import app.model3.OutletSettingRow
import app.model3.OutletSummary
import app.product.ValveDevice
import app.time.TimeFormatter
import app.viewmodel.ToggleViewModel
import app.viewmodel2.TimerViewModel
import app.viewmodel2.ToolbarViewModel
import com.dordalor.miraapp.ui.customview.VerticalSeekBar
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView
import com.dordalor.miraapp.utils.ApplicationController
import app.wheel.ItemScrollListener
import uk.co.mirashowers.R

class DurationFragment : LoaderFragment() {
    /**
     * Obtained with activityViewModels, so the flags set on it below are shared with anything else
     * in the host activity that obtains ToggleViewModel the same way.
     */
    private val sharedViewModel: ToggleViewModel by activityViewModels()
    /**
     * Strings taken from the two wheel lists. They stay null until an index observer, a wheel
     * listener or a stop event sets them, and they are parsed with toInt whenever a total is
     * needed.
     */
    private var selectedMinute: String? = null
    private var selectedSecond: String? = null
    /**
     * Index into the hourPicker list, whose values are used as minutes. secondPosition indexes the
     * minutePicker list, whose values are used as seconds.
     */
    private var minutePosition = 0
    private var secondPosition = 0
    private var settingModel: OutletSummary? = null
    private var outletModel: OutletSettingRow? = null
    private var productModel: ValveDevice? = null
    /**
     * Set in setupBinding and cleared in onDestroyView. Every use goes through !!, so it is only
     * read while the view exists.
     */
    private var binding: TimePickerBinding? = null
    private var viewModel: TimerViewModel? = null
    private var durationViewModel: ToolbarViewModel? = null
    /**
     * confirmEvent is raised on done, on a stop with a preset applied, and on invalidInput.
     * cancelEvent is raised only on completedEvent.
     */
    val confirmEvent = MutableLiveData(false)
    val cancelEvent = MutableLiveData(false)
    /**
     * Observed in observeViewModel. A true value pushes the current selection to setSelectedTime,
     * but only once both selection strings are set.
     */
    val sendPresetEvent = MutableLiveData(false)
    val applyPresetEvent = MutableLiveData(false)
    /**
     * Holds the last value the seek bar reported through its SizeListener. It starts at 0, and
     * setSeekProgress moves the icon only for non-zero values.
     */
    private val loadingState = MutableLiveData(0)

    /**
     * Must run before setupBinding, which chooses the view model from these three models. With no
     * arguments, all three stay null.
     */
    fun readArguments() {
        arguments?.let { arg ->
            outletModel = arg.getSerializable("OUTLET_MODEL") as OutletSettingRow?
            settingModel = arg.getParcelable("SETTING_MODEL") as OutletSummary?
            productModel = arg.getParcelable("PRODUCT_MODEL") as ValveDevice?
        }
    }

    fun setupBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        durationViewModel = ToolbarViewModel()
        // A summary on the outlet row replaces any SETTING_MODEL argument.
        outletModel?.let {
            if (it.summary != null) {
                settingModel = it.summary
            }
        }
        val text: String
        // With no setting model, the TimerViewModel is built from the product with the first flag
        // true. The title then depends on the PRESET_EDIT preference being exactly "TRUE".
        if (settingModel == null) {
            viewModel = productModel?.let { TimerViewModel(true, it) }
            text = if (DbPreferenceStore.getString(ApplicationController.context, "PRESET_EDIT", "FALSE") == "TRUE") {
                ApplicationController.context!!.getString(R.string.edit_duration_preset)
            } else {
                ApplicationController.context!!.getString(R.string.duration)
            }
        } else {
            // Otherwise the view model is built from the setting model, with the outlet row passed
            // in when one exists.
            viewModel = if (outletModel == null) {
                settingModel?.let { TimerViewModel(false, it, null) }
            } else {
                settingModel?.let { TimerViewModel(false, it, outletModel!!) }
            }
            text = ApplicationController.context!!.getString(R.string.maximum_outlet_duration)
        }
        durationViewModel!!.setTitle(text)
        // An outlet row's own title replaces the title chosen above.
        if (outletModel != null) {
            durationViewModel!!.setTitle(outletModel!!.title)
        }
        binding = DataBindingUtil.inflate<TimePickerBinding>(inflater!!, R.layout.fragment_duration, container, false)
        binding!!.viewModel = durationViewModel
        binding!!.pickerViewModel = viewModel
        // Applies both view models to the layout immediately, so the pickers are bound before
        // setupWheelViews fills them.
        binding!!.executePendingBindings()
    }

    /**
     * hourPicker gets the buildSecondOptions list with the MINS label, and minutePicker gets the
     * buildMinuteOptions list with the SEC label. The rest of the fragment multiplies hourPicker
     * values by 60 and adds minutePicker values. Both wheels start at index 0 unless the positions
     * are already set.
     */
    private fun setupWheelViews() {
        binding!!.hourPicker.setItems(viewModel!!.buildSecondOptions())
        binding!!.hourPicker.setPositionWithLabel(minutePosition, true, ApplicationController.context!!.getString(R.string.MINS))
        binding!!.minutePicker.setItems(viewModel!!.buildMinuteOptions())
        binding!!.minutePicker.setPositionWithLabel(secondPosition, true, ApplicationController.context!!.getString(R.string.SEC))
    }

    fun observeViewModel() {
        this.binding!!.seekBar.setVerticalSeekBarState(object : VerticalSeekBar.SizeListener {
            override fun onSizeReady(progress: Int) {
                loadingState.setValue(progress)
            }
        })
        // Expects both selections to be set already. For example, "2" and "30" give 150, which is
        // compared as the string "150" with durationText. A different value with a setting model
        // present opens the dialog; otherwise the choice is confirmed.
        durationViewModel!!.doneEvent.observe(viewLifecycleOwner) {
            val duration = ((selectedMinute!!.toInt() * 60) + selectedSecond!!.toInt()).toString()
            if (viewModel!!.durationText != duration && settingModel != null) {
                showDialogThenGoBack()
            } else {
                confirmEvent.setValue(true)
            }
        }
        // On stop, both selections are re-read from the current indices. With a preset applied,
        // the total is stored as PRESET_DURATION and confirmed at once; otherwise the view model
        // validates the pair.
        viewModel!!.stopRequested.observe(viewLifecycleOwner) {
            if (true == it) {
                selectedMinute = viewModel!!.buildSecondOptions()[minutePosition]
                selectedSecond = viewModel!!.buildMinuteOptions()[secondPosition]
                if (viewModel!!.presetApplied.get()) {
                    val duration = (selectedMinute!!.toInt() * 60) + selectedSecond!!.toInt()
                    DbPreferenceStore.putString(ApplicationController.context, "PRESET_DURATION", TimeFormatter.formatDurationShort(duration))
                    confirmEvent.setValue(true)
                } else {
                    viewModel!!.validateSelection(selectedMinute!!, selectedSecond!!)
                }
            }
        }
        // These view model flags are relayed one-to-one to the shared view model through the
        // setters shown. Only true values are forwarded; false and null are ignored.
        viewModel!!.errorEvent.observe(viewLifecycleOwner) {
            if (true == it) {
                sharedViewModel.setLoading(true)
            }
        }
        viewModel!!.notifyEvent.observe(viewLifecycleOwner) {
            if (true == it) {
                sharedViewModel.setConnected(true)
            }
        }
        viewModel!!.packetError.observe(viewLifecycleOwner) {
            if (true == it) {
                sharedViewModel.setDialogVisible(true)
            }
        }
        viewModel!!.timeoutEvent.observe(viewLifecycleOwner) {
            if (true == it) {
                sharedViewModel.setRefreshing(true)
            }
        }
        // completedEvent and invalidInput both turn power off, but the first ends with cancelEvent
        // and the second with confirmEvent.
        viewModel!!.completedEvent.observe(viewLifecycleOwner) {
            if (true == it) {
                viewModel!!.powerEnabled.set(false)
                cancelEvent.setValue(true)
            }
        }
        viewModel!!.invalidInput.observe(viewLifecycleOwner) {
            if (true == it) {
                viewModel!!.powerEnabled.set(false)
                confirmEvent.setValue(true)
            }
        }
        // Lets the view model move the wheels. secondIndex drives hourPicker (minutes) and
        // minuteIndex drives minutePicker (seconds), and each keeps the stored index and string in
        // step.
        viewModel!!.secondIndex.observe(viewLifecycleOwner) {
            minutePosition = it
            selectedMinute = viewModel!!.buildSecondOptions()[minutePosition]
            binding!!.hourPicker.setCurrentPosition(minutePosition)
        }
        viewModel!!.minuteIndex.observe(viewLifecycleOwner) {
            secondPosition = it
            selectedSecond = viewModel!!.minuteOptions[secondPosition]
            binding!!.minutePicker.setCurrentPosition(secondPosition)
        }
        viewModel!!.progressPercent.observe(viewLifecycleOwner) {
            setSeekProgress(it)
        }
        viewModel!!.presetLoaded.observe(viewLifecycleOwner) {
            if (true == it) {
                sharedViewModel.setError(true)
            }
        }
        sendPresetEvent.observe(viewLifecycleOwner) {
            if (true == it && selectedMinute != null && selectedSecond != null) {
                viewModel!!.setSelectedTime(selectedMinute!!, selectedSecond!!)
            }
        }
        applyPresetEvent.observe(viewLifecycleOwner) {
            if (true == it && selectedMinute != null && selectedSecond != null) {
                viewModel!!.setSelectedTime(selectedMinute, selectedSecond)
            }
        }
        this.binding!!.hourPicker.setOnItemScrollListener(object : ItemScrollListener {
            override fun onItemScroll(loopView: LoopView, currentPassItem: Int, offset: Int, scrollState: Int, totalScroll: Int) {
                // Handles each change of item. It also handles a repeat of the same item when
                // scrollState is 0, so a scroll that settles back on its starting item is still
                // processed.
                if ((minutePosition != currentPassItem || scrollState == 0) ) {
                    minutePosition = currentPassItem
                    selectedMinute = viewModel!!.buildSecondOptions()[currentPassItem]
                    viewModel!!.startEnabled.set(true)
                    val minuteValue = viewModel!!.buildSecondOptions()[currentPassItem].toInt()
                    var secondValue = viewModel!!.buildMinuteOptions()[secondPosition].toInt()
                    // These products need at least 10 seconds when no minutes are picked
                    if (productModel!!.familyInfo!!.familyValue == 1 || productModel!!.feature!!.getUiTypeCodes().contains(productModel!!.typeValue!!.uiTypeId)) {
                        if (minuteValue == 0) {
                            secondValue = 10
                            secondPosition = 4
                            selectedSecond = viewModel!!.minuteOptions[secondPosition]
                            binding!!.minutePicker.setCurrentPosition(secondPosition)
                        }
                    }
                    // At the maximum minute value no extra seconds can be picked
                    if (minuteValue == 30 || (minuteValue == 20 && viewModel!!.maxMinutes == 20)) {
                        secondPosition = 5
                        selectedSecond = viewModel!!.minuteOptions[secondPosition]
                        binding!!.minutePicker.setCurrentPosition(secondPosition)
                        binding!!.minutePicker.setScrollable(false)
                        secondValue = 0
                    } else {
                        binding!!.minutePicker.setScrollable(true)
                    }
                    // Total in seconds. For example, 2 minutes and 15 seconds gives 135, passed as
                    // "135". setProgressTime receives the same values split into minutes and
                    // seconds.
                    val longFlag = (minuteValue * 60) + secondValue
                    viewModel!!.setLongDurationFlag(longFlag.toString())
                    viewModel!!.setProgressTime(minuteValue, secondValue)
                }
            }
        })
        this.binding!!.minutePicker.setOnItemScrollListener(object : ItemScrollListener {
            override fun onItemScroll(loopView: LoopView, currentPassItem: Int, offset: Int, scrollState: Int, totalScroll: Int) {
                // Mirrors the minutes wheel listener, but the minimum correction applies only when
                // both values are 0. So 1 min 0 s stays 60, while 0 min 0 s becomes 10.
                if ((secondPosition != currentPassItem || scrollState == 0) ) {
                    secondPosition = currentPassItem
                    selectedSecond = viewModel!!.minuteOptions[currentPassItem]
                    viewModel!!.startEnabled.set(true)
                    val minuteValue = viewModel!!.buildSecondOptions()[minutePosition].toInt()
                    var secondValue = viewModel!!.buildMinuteOptions()[currentPassItem].toInt()
                    // These products need at least 10 seconds in total
                    if (productModel!!.familyInfo!!.familyValue == 1 || productModel!!.feature!!.getUiTypeCodes().contains(productModel!!.typeValue!!.uiTypeId)) {
                        if (minuteValue == 0 && secondValue == 0) {
                            secondValue = 10
                            secondPosition = 4
                            selectedSecond = viewModel!!.minuteOptions[secondPosition]
                            binding!!.minutePicker.setCurrentPosition(secondPosition)
                        }
                    }
                    // At the maximum minute value no extra seconds can be picked
                    if (minuteValue == 30 || (minuteValue == 20 && viewModel!!.maxMinutes == 20)) {
                        secondPosition = 5
                        selectedSecond = viewModel!!.minuteOptions[secondPosition]
                        binding!!.minutePicker.setCurrentPosition(secondPosition)
                        binding!!.minutePicker.setScrollable(false)
                        secondValue = 0
                    } else {
                        binding!!.minutePicker.setScrollable(true)
                    }
                    val longFlag = (minuteValue * 60) + secondValue
                    viewModel!!.setLongDurationFlag(longFlag.toString())
                    viewModel!!.setProgressTime(minuteValue, secondValue)
                }
            }

        })
        // commandState 0 shows the please-wait loader and 1 dismisses it. Null and any other value
        // change nothing.
        viewModel!!.commandState.observe(viewLifecycleOwner) { integer ->
            if (integer == null || integer != 0) {
                if (integer != null && integer == 1) {
                    dismissLoader()
                }
            } else {
                showLoader(ApplicationController.context!!.getString(R.string.please_wait))
            }
        }
        // durationReady switches seconds-wheel scrolling directly, so it can undo the lock set by
        // the wheel listeners.
        viewModel!!.durationReady.observe(viewLifecycleOwner) { binding!!.minutePicker.setScrollable(it) }
    }


    /**
     * The order matters: arguments feed the view model choice, the binding must exist before the
     * wheels are filled, and observers need both the binding and the view models.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        readArguments()
        setupBinding(inflater, container)
        setupWheelViews()
        observeViewModel()
        return binding!!.root
    }

    /**
     * The thumb icon is repositioned from getSeekThumbOffset only after the seek bar has reported
     * a non-zero value through the SizeListener.
     */
    private fun setSeekProgress(progress: Int) {
        binding!!.seekBar.setSeekBarProgress(progress)
        loadingState.observe(viewLifecycleOwner) {
            if (it.toInt() != 0) {
                binding!!.icon.setY(viewModel!!.getSeekThumbOffset(it))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so dropping the binding here releases the view
        // references until onCreateView runs again.
        binding = null
    }

}
