package app.platinum.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.MutableLiveData
import app.base.DialogHelper
import app.base.LoaderFragment
import com.dordalor.miraapp.ui.customview.VerticalSeekBar
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import app.databinding.PickerBinding
import app.device.PlatinumConfigurationResponse
import app.logging.AppLogger
import app.network.NetworkUtils
import app.platinum.PlatinumStore
import app.analytics2.DbPreferenceStore
import app.time.TimeFormatter
import uk.co.mirashowers.R
import app.viewmodel2.ToolbarViewModel
import app.wheel.ItemScrollListener

/**
 * Fragment for setting the maximum outlet duration using a two-wheel picker
 * (minutes / seconds) and a visual height indicator.
 *
 * Can be launched in two contexts:
 *  - Duration preset mode ([isFromPreset] = true): user picks a duration for a preset.
 *  - Max-duration setting mode (default): user sets the device-wide maximum run-time.
 */
class PlatinumDurationFragment(
    selectedDuration: Int? = null,
    private val platinumDurationValueListener: PlatinumDurationValueListener? = null,
    isFromPreset: Boolean? = false
) : LoaderFragment() {

    private val selectedDuration get() = arguments?.get("DURATION") as Int?
    private val isFromPreset get() = arguments?.getBoolean("IS_FROM_PRESET")

    init {
        // The values and the listener (a fragment: its target) are kept, so a picker the system
        // recreates stays in its mode, shows the same duration and hands the chosen one to the same listener.
        if (isFromPreset != null) arguments = Bundle().apply { putBoolean("IS_FROM_PRESET", isFromPreset); selectedDuration?.let { putInt("DURATION", it) } }
        if (platinumDurationValueListener is Fragment) setTargetFragment(platinumDurationValueListener, 0)
    }

    private lateinit var binding: PickerBinding
    private lateinit var viewModel: PlatinumDurationViewModel
    private lateinit var toolbarWithBackViewModel: ToolbarViewModel

    private var selectedMinute: String? = null
    private var selectedSecond: String? = null
    private var minuteIndex = 0
    private var secondIndex = 0
    private var platinumConfiguration: PlatinumConfigurationResponse? = null
    private val seekBarHeight = MutableLiveData(0)

    val savedSignal = MutableLiveData(false)
    val backPressedSignal = MutableLiveData(false)

    /**
     * Handles the toolbar back click.
     * In non-preset mode, prompts the user if the duration differs from the stored maximum run-time.
     */
    private fun onBackClicked() {
        // Only the max-duration mode compares against the device value; preset mode leaves at once
        // with no unsaved-changes check.
        if (isFromPreset == false) {
            if (PlatinumStore.platinumLiveData.value != null) {
                // Both sides are compared as strings. If maximumRunTime is null it becomes "null",
                // which never equals the picker total, so the dialog is shown.
                if (PlatinumStore.platinumLiveData.value?.config?.about?.primaryValve?.maximumRunTime.toString()
                    != viewModel.duration.get().toString()
                ) {
                    showUnsavedChangesDialog()
                    return
                }
            }
            // Reached only when the values match or no device data is loaded yet.
            backPressedSignal.value = true
        } else {
            requireActivity().onBackPressed()
        }
    }

    /** Shows a dialog warning the user they have unsaved changes before leaving. */
    private fun showUnsavedChangesDialog() {
        DialogHelper.showUnsavedChangesAlert(
            requireActivity(),
            object : DialogHelper.AlertListener {
                override fun onNegative(message: String) {
                    // Negative discards the edit and leaves the screen. Positive keeps the user
                    // here and only clears any loader.
                    backPressedSignal.value = true
                }

                override fun onPositive(message: String) {
                    dismissLoader()
                }
            }
        )
    }

    /** Shows an error dialog and navigates back after dismissal. */
    private fun showErrorDialog(message: String) {
        DialogHelper.showSingleButtonAlert(
            ApplicationController.getActivityStack().first,
            message,
            object : DialogHelper.AlertListener {
                override fun onNegative(message: String) {}
                override fun onPositive(message: String) {
                    requireActivity().onBackPressed()
                }
            }
        )
    }

    // ─── Seconds helpers ─────────────────────────────────────────────────────

    /**
     * Maps a seconds step value (0–50) to the corresponding index in [viewModel.selectedSecond].
     * The visual seconds wheel is displayed in descending order (50 → 0).
     *
     * @param steps Seconds value expressed as a multiple of 10 (0, 10, 20, 30, 40, 50).
     */
    private fun selectSecondsByIndex(steps: Int) {
        // The seconds wheel runs in descending order, so 0 s is index 5 and 50 s is index 0. A
        // value outside 0..50 in steps of 10 leaves secondIndex unchanged.
        when (steps) {
            0 -> secondIndex = 5
            10 -> secondIndex = 4
            20 -> secondIndex = 3
            30 -> secondIndex = 2
            40 -> secondIndex = 1
            50 -> secondIndex = 0
        }
        selectedSecond = viewModel.selectedSecond!![secondIndex]
        binding.pickerRight.setCurrentPosition(secondIndex)
    }

    // ─── Save logic ──────────────────────────────────────────────────────────

    /**
     * Preset mode: writes the chosen duration to local preferences, notifies
     * [platinumDurationValueListener] (in a recreated picker, its target fragment) and navigates back.
     */
    private fun saveDuration() {
        // Re-read from the indices so the saved value matches the wheel positions. For example, 12
        // min and 30 s gives 750 seconds.
        selectedMinute = viewModel.minuteArray()[minuteIndex]
        selectedSecond = viewModel.selectedSecond!![secondIndex]
        val durationInSeconds = selectedMinute!!.toInt() * 60 + selectedSecond!!.toInt()
        val formattedDuration = TimeFormatter.formatDurationShort(durationInSeconds)

        // The formatted text is stored under "PRESET_DURATION" before the listener gets the raw
        // seconds.
        DbPreferenceStore.putString(
            ApplicationController.getContext(),
            "PRESET_DURATION",
            formattedDuration
        )
        (platinumDurationValueListener ?: targetFragment as? PlatinumDurationValueListener)?.onDurationChanged(durationInSeconds)
        requireActivity().onBackPressed()
    }

    /**
     * Validates network connectivity and absence of running outlets before handing
     * the new max-duration value to the view model.
     */
    private fun saveSettings() {
        // Network is checked before valve state, so a missing connection is reported even while an
        // outlet is running.
        val errorMessage = when {
            !NetworkUtils.isNetworkAvailable(ApplicationController.getInstance()!!) ->
                getString(R.string.please_check_your_internet)

            // Requires platinumStateModel to hold a value, or this throws.
            PlatinumStore.isValveActive(PlatinumStore.valveStateStoreLiveData.value!!) ->
                getString(R.string.settings_cannot_be_saved_while_any_outlet_is_running)

            else -> {
                // Uses selectedMinute and selectedSecond, which the wheel listeners and position
                // observers keep in step. Both must be set before a save can arrive.
                val totalSeconds = selectedMinute!!.toInt() * 60 + selectedSecond!!.toInt()
                viewModel.updateItemStatus(totalSeconds.toString())
                // On success no error dialog is shown. The view model reports the result through
                // operationResult, saveSucceeded and showMessage.
                return
            }
        }
        showErrorDialog(errorMessage)
    }

    // ─── Height / progress bar ────────────────────────────────────────────────

    /** Observes progress changes and mirrors them to the visual height indicator. */
    private fun observeHeightChanges() {
        viewModel.updateSeekBar.observe(viewLifecycleOwner) { onHeightChanged(it) }
    }

    private fun onHeightChanged(newValue: Int) {
        setSeekBarHeight(newValue)
    }

    // ─── Initialisation ──────────────────────────────────────────────────────

    /**
     * Inflates the view binding, creates the ViewModel with its Retrofit dependency,
     * and sets up the toolbar title based on the active mode.
     */
    fun initBinding(inflater: LayoutInflater?, container: ViewGroup?) {
        toolbarWithBackViewModel = ToolbarViewModel()
        val platformApiCall = createRetrofit().create(PlatformApiCall::class.java)

        viewModel = PlatinumDurationViewModel(
            PlatinumStore.platinumLiveData.value,
            selectedDuration,
            platformApiCall,
            isFromPreset
        )

        val title: String = if (isFromPreset == true) {
            // A non-null, non-zero duration means an existing preset is being edited. Null or 0
            // means a new one.
            if (selectedDuration != null && selectedDuration != 0) {
                ApplicationController.getContext()!!.getString(R.string.edit_duration_preset)
            } else {
                ApplicationController.getContext()!!.getString(R.string.duration)
            }
        } else {
            getString(R.string.maximum_outlet_duration)
        }
        toolbarWithBackViewModel.setTitle(title)

        binding = DataBindingUtil.inflate(inflater!!, R.layout.fragment_platinum_duration, container, false)
        binding.setUiState(toolbarWithBackViewModel)
        binding.setPickerState(viewModel)
        binding.executePendingBindings()
    }

    /** Reads the [PlatinumConfigurationResponse] from fragment arguments if provided. */
    fun readArguments() {
        arguments?.let {
            // A missing key leaves platinumConfiguration null.
            platinumConfiguration = it.getSerializable("PLATINUM_CONFIGURATION") as PlatinumConfigurationResponse?
        }
    }

    // ─── Wheel setup ─────────────────────────────────────────────────────────

    /**
     * Sets up the minutes wheel listener.
     * When the user scrolls the minutes wheel, the seconds wheel is updated:
     *  - Resets to 0 seconds and locks the seconds wheel at 30 minutes, or at the
     *    maximum minute when no extra seconds are allowed.
     *  - In preset mode at the max-minute boundary, caps the seconds to the configured maximum.
     */
    private fun setupMinuteWheel() {
        // Requires platinum data with maximumRunTime. A null value turns into "null", and toInt()
        // then throws.
        val maxRunTimeSeconds = PlatinumStore.platinumLiveData.value?.config?.about?.primaryValve?.maximumRunTime
        val maxMinutes = maxRunTimeSeconds.toString().toInt() / 60
        // This is the leftover seconds above whole minutes, rounded down to a multiple of 10. For
        // example, 1845 s gives maxMinutes 30 and maxSecondStep 40.
        val maxSecondStep = ((maxRunTimeSeconds.toString().toInt() - (maxMinutes * 60)) / 10) * 10

        binding.pickerLeft.setOnItemScrollListener(object : ItemScrollListener {
            override fun onItemScroll(loopView: LoopView, oldIndex: Int, newIndex: Int, index: Int, key: Int) {
                // oldIndex is treated as the newly selected position. The body runs only when that
                // differs from the stored index, or when index is 0.
                if (minuteIndex != oldIndex || index == 0) {
                    minuteIndex = oldIndex
                    selectedMinute = viewModel.minuteArray()[minuteIndex]
                    viewModel.isSecondsPickerVisible.set(true)

                    val minutes = viewModel.minuteArray()[minuteIndex].toInt()
                    var seconds = viewModel.selectedSecond!![secondIndex].toInt()

                    // Order matters: the 30-minute rule wins over the max-minute rules, and the
                    // preset clamp is reached only if neither applied. Every other case turns
                    // scrolling back on.
                    when {
                        // At exactly 30 minutes: reset seconds to 0
                        minutes == 30 -> {
                            setDefaultSeconds()
                            seconds = 0
                        }
                        // At the allowed max minutes without extra seconds: reset seconds to 0
                        minutes == viewModel.maxValue && viewModel.itemSecValue == 0 -> {
                            setDefaultSeconds()
                            seconds = 0
                        }
                        // In preset mode at the exact max-minute boundary, cap seconds
                        isFromPreset == true && minutes == viewModel.maxValue && seconds > maxSecondStep -> {
                            selectSecondsByIndex(maxSecondStep)
                            seconds = maxSecondStep
                        }
                        else -> binding.pickerRight.setScrollable(true)
                    }

                    // For example, 25 min with the wheel on 20 s gives 1520, which goes both to
                    // the max-duration flag and to the view model duration.
                    val totalSeconds = minutes * 60 + seconds
                    viewModel.updateMaxDurationFlag(totalSeconds.toString())
                    viewModel.setDuration(minutes, seconds)
                }
            }
        })
    }

    /**
     * Sets up the seconds wheel listener.
     * Disables the wheel and snaps to 0 when minutes = 30, or when minutes = maxMinutes
     * and no extra seconds are allowed.
     * In preset mode, caps the value at the configured maximum-run-time boundary when minutes = maxMinutes.
     */
    private fun setupSecondWheel() {
        val maxRunTimeSeconds = PlatinumStore.platinumLiveData.value?.config?.about?.primaryValve?.maximumRunTime
        val maxMinutes = maxRunTimeSeconds.toString().toInt() / 60
        val maxSecondStep = ((maxRunTimeSeconds.toString().toInt() - (maxMinutes * 60)) / 10) * 10

        binding.pickerRight.setOnItemScrollListener(object : ItemScrollListener {
            override fun onItemScroll(loopView: LoopView, oldIndex: Int, newIndex: Int, index: Int, key: Int) {
                // Same rule as the minute wheel, but only the seconds index is taken from
                // oldIndex. The minutes come from the stored minuteIndex.
                if (secondIndex != oldIndex || index == 0) {
                    secondIndex = oldIndex
                    selectedSecond = viewModel.selectedSecond!![oldIndex]
                    viewModel.isSecondsPickerVisible.set(true)

                    val minutes = viewModel.minuteArray()[minuteIndex].toInt()
                    var seconds = viewModel.selectedSecond!![oldIndex].toInt()

                    when {
                        // At exactly 30 minutes: force seconds to 0
                        minutes == 30 -> {
                            setDefaultSeconds()
                            seconds = 0
                        }
                        // At the maximum allowed minute without extra seconds: force seconds to 0
                        minutes == viewModel.maxValue && viewModel.itemSecValue == 0 -> {
                            setDefaultSeconds()
                            seconds = 0
                        }
                        // In preset mode, clamp seconds if they exceed the configured max
                        isFromPreset == true && minutes == viewModel.maxValue && seconds > maxSecondStep -> {
                            selectSecondsByIndex(maxSecondStep)
                            seconds = maxSecondStep
                        }
                        else -> binding.pickerRight.setScrollable(true)
                    }

                    val totalSeconds = minutes * 60 + seconds
                    viewModel.updateMaxDurationFlag(totalSeconds.toString())
                    viewModel.setDuration(minutes, seconds)
                }
            }
        })
    }

    /** Populates both wheels with their label lists and scrolls to the current position. */
    private fun setupWheelLabels() {
        // The items must be set before the position, or the index would point into an empty wheel.
        binding.pickerLeft.setItems(viewModel.minuteArray())
        binding.pickerLeft.setPositionWithLabel(
            minuteIndex, true,
            ApplicationController.getContext()!!.getString(R.string.MINS)
        )

        binding.pickerRight.setItems(viewModel.selectedSecond!!)
        binding.pickerRight.setPositionWithLabel(
            secondIndex, true,
            ApplicationController.getContext()!!.getString(R.string.SEC)
        )
    }

    /** Observes the ViewModel's minutes position LiveData. */
    private fun observeMinuteChanges() {
        viewModel.minutesRv.observe(viewLifecycleOwner) { newValue ->
            onMinuteChanged(newValue)
        }
    }

    private fun onMinuteChanged(newValue: Int) {
        minuteIndex = newValue
        selectedMinute = viewModel.minuteArray()[minuteIndex]
        binding.pickerLeft.setCurrentPosition(minuteIndex)
    }

    /** Observes the save request and saves according to the active mode. */
    private fun observeSaveRequest() {
        viewModel.showWaterAlertPopup.observe(viewLifecycleOwner) { newValue -> onSaveRequest(newValue) }
    }

    private fun onSaveRequest(save: Boolean) {
        if (save) {
            if (isFromPreset == false) {
                saveSettings()
            } else {
                saveDuration()
            }
        }
    }

    /** Observes whether the seconds wheel should be user-scrollable or disabled. */
    private fun observeScrollable() {
        viewModel.seekBarPos.observe(viewLifecycleOwner) { newValue -> onScrollableChanged(newValue) }
    }

    private fun onScrollableChanged(enabled: Boolean) {
        binding.pickerRight.setScrollable(enabled)
    }

    /** Resets the seconds wheel to 0 and disables user scrolling on it. */
    private fun setDefaultSeconds() {
        // Index 5 is 0 seconds on the descending wheel. Scrolling stays locked until another
        // branch or seekBarPos turns it back on.
        secondIndex = 5
        selectedSecond = viewModel.selectedSecond!![secondIndex]
        binding.pickerRight.setCurrentPosition(secondIndex)
        binding.pickerRight.setScrollable(false)
    }

    /** Observes the ViewModel's seconds position LiveData. */
    private fun observeSecondChanges() {
        viewModel.secondsRv.observe(viewLifecycleOwner) { newValue -> onSecondChanged(newValue) }
    }

    private fun onSecondChanged(newValue: Int) {
        secondIndex = newValue
        selectedSecond = viewModel.selectedSecond!![secondIndex]
        binding.pickerRight.setCurrentPosition(secondIndex)
    }

    // ─── Height / progress bar ────────────────────────────────────────────────

    /**
     * Applies [newValue] as the seek bar progress and moves the indicator icon
     * whenever the measured seek bar height changes.
     */
    private fun setSeekBarHeight(newValue: Int) {
        binding.volumeBar.setSeekBarProgress(newValue)
        // Positioning the icon needs the measured height, so it waits for seekBarHeight, which the
        // size listener fills.
        seekBarHeight.observe(viewLifecycleOwner) { newHeightValue ->
            updateHeightIndicator(newHeightValue)
        }
    }

    /**
     * Moves the indicator icon to the correct Y position on the vertical seekbar.
     * Skips if [newHeightValue] is zero (layout not yet measured).
     */
    private fun updateHeightIndicator(newHeightValue: Int) {
        // Zero is the initial value before the seek bar reports its size, so the icon is not moved
        // then.
        if (newHeightValue != 0) {
            binding.icon.y = viewModel.calculateSeekBarThumbPbPosition(newHeightValue)
        }
    }

    // ─── ViewModel observers ─────────────────────────────────────────────────

    /** Observes all one-shot ViewModel signals: loading state, save success, and dialog dismissal. */
    private fun observeViewModel() {
        viewModel.operationResult.observe(viewLifecycleOwner) { newValue -> onLoadingState(newValue) }
        viewModel.saveSucceeded.observe(viewLifecycleOwner) { savedState -> onSavedSuccess(savedState) }
        viewModel.showMessage.observe(viewLifecycleOwner) { onSaveCompleted(it) }
    }

    /** Shows or dismisses the loading spinner based on [newValue] (0 = loading, 1 = done). */
    private fun onLoadingState(newValue: Int?) {
        when {
            // Only 0 and 1 have an effect. Null and any other value leave the loader as it is.
            newValue != null && newValue == 0 -> showLoader(getString(R.string.please_wait))
            newValue != null && newValue == 1 -> dismissLoader()
        }
    }

    /** On successful save: shows a toast and fires [savedSignal]. */
    private fun onSavedSuccess(saveDoneSuccess: Boolean) {
        if (saveDoneSuccess) {
            showToast(getString(R.string.saved_successfully))
            // Resetting to false stops the toast from showing again when LiveData re-delivers the
            // last value to a new observer.
            viewModel.saveSucceeded.value = false
            savedSignal.value = true
        }
    }

    /** Fires [savedSignal] and resets the done-dialog flag. */
    private fun onSaveCompleted(saveDoneSuccess: Boolean) {
        if (saveDoneSuccess) {
            // Both this path and saveSucceeded fire savedSignal, so listeners may get true from either.
            savedSignal.value = true
            viewModel.showMessage.value = false
        }
    }

    /** Wires the toolbar back press to [onBackClicked]. */
    private fun observeToolbarBack() {
        toolbarWithBackViewModel.doneEvent.observe(viewLifecycleOwner) { onBackClicked() }
    }

    /** Sets up listeners for seekbar size, back navigation, saves, and all wheel-specific observers. */
    fun setupListeners() {
        // The size listener is registered before the observers so that seekBarHeight can fill in
        // once layout measures the bar.
        binding.volumeBar.setVerticalSeekBarState(object : VerticalSeekBar.SizeListener {
            override fun onSizeReady(height: Int) {
                AppLogger.warn("+++++height : $height")
                seekBarHeight.value = height
            }
        })

        observeToolbarBack()
        observeSaveRequest()
        observeMinuteChanges()
        observeSecondChanges()
        observeHeightChanges()
        // The wheel listeners go on after the position observers, and both update minuteIndex and
        // secondIndex.
        setupMinuteWheel()
        setupSecondWheel()
        observeScrollable()
        observeViewModel()
    }

    // ─── Fragment lifecycle ──────────────────────────────────────────────────

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Arguments are read before the view model is built. initBinding must run before anything
        // that uses binding or viewModel.
        readArguments()
        initBinding(inflater, container)
        setupWheelLabels()
        setupListeners()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
