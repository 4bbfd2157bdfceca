package app.control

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
import app.databinding.FragmentPlatinumTemperatureBinding
import app.device.PlatinumConfigurationResponse
import app.logging.AppLogger
import app.network.NetworkUtils
import app.platinum.PlatinumStore
import app.viewmodel2.ToolbarViewModel
import app.wheel.ItemScrollListener
import com.dordalor.miraapp.ui.customview.VerticalSeekBar
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import uk.co.mirashowers.R

/**
 * In preset mode the chosen value goes back to valueListener (in a recreated picker, to its target
 * fragment); otherwise it is saved to the device through the view model.
 */
class PlatinumTemperatureFragment(
    selectedTemperature: Int? = null, private
    val valueListener: TemperatureValueListener? = null,
    isFromPreset: Boolean? = false
) :
    BaseFragment() {

  private val selectedTemperature get() = arguments?.get("TEMPERATURE") as Int?
  private val isFromPreset get() = arguments?.getBoolean("IS_FROM_PRESET")

  init {
    // The values and the listener (a fragment: its target) are kept, so a picker the system
    // recreates stays in its mode, shows the same value and hands the chosen one to the same listener.
    if (isFromPreset != null) arguments = Bundle().apply { putBoolean("IS_FROM_PRESET", isFromPreset); selectedTemperature?.let { putInt("TEMPERATURE", it) } }
    if (valueListener is Fragment) setTargetFragment(valueListener, 0)
  }

  private val loadingState = MutableLiveData(false)
  private var selectedTemperatureText: String? = null
  private var platinumConfiguration:
          PlatinumConfigurationResponse? = null
  private lateinit var dataBinding:
          FragmentPlatinumTemperatureBinding
  private lateinit var temperatureViewModel:
          PlatinumTemperatureViewModel
  private lateinit var toolbarViewModel: ToolbarViewModel
  private var seekBarValue = 0
  /**
   * Index of the last wheel item handled; updateSeekBar also writes it, so the wheel and the seek
   * bar agree on one index.
   */
  private var currentPosition = 0          // to track last seen


  /**
   * Holds the seek bar height reported by its size listener; it stays 0 until the bar has been
   * measured.
   */
  private val positionLive = MutableLiveData(0)
  private val savedEvent = MutableLiveData(false)

  fun getFinishRequest() = finishRequest
  fun getSavedEvent() = savedEvent
  private val finishRequest = MutableLiveData(false)

  fun initBinding(inflater: LayoutInflater?, container: ViewGroup?) {
    toolbarViewModel = ToolbarViewModel()
    val service = createRetrofit().create(PlatformApiCall::class.java)
    val platinumResponse =
        PlatinumStore.platinumLiveData.value
    temperatureViewModel =
        PlatinumTemperatureViewModel(platinumResponse, selectedTemperature, service, isFromPreset)

    // Set toolbar title based on preset vs. normal mode
    toolbarViewModel.setTitle(if (isFromPreset == true) {
      // A null selectedTemperature means a new preset, so the plain title is used; otherwise an
      // existing preset is being edited.
      if (selectedTemperature == null) ApplicationController
              .getAppContext()!!
              .getString(R.string.temperature) else ApplicationController
              .getAppContext()!!
              .getString(R.string.edit_temperature_preset)
    } else {
      getString(R.string.maximum_outlet_temperatures)
    })

    dataBinding = DataBindingUtil.inflate(
        inflater!!, R.layout.fragment_platinum_temperature, container, false
    )

    dataBinding.uiState = toolbarViewModel
    dataBinding.optionState = temperatureViewModel
    dataBinding.executePendingBindings()
  }

  /**
   * Handle user submit action.
   *
   * If isFromPreset is false, validate network/device state before submitting to API.
   * Otherwise, just return the value back to the listener.
   */
  private fun observeSubmit() {
    temperatureViewModel.saveRequested.observe(
        viewLifecycleOwner) { value: Boolean ->
      if (value) {
        if (isFromPreset == false) {
          validateAndSave()
        } else {
          applySelectedTemperature()
        }
      }
    }
  }

  /**
   * Validate if device is connected and not running before allowing save.
   */
  private fun validateAndSave() {
    val ctx = ApplicationController.getInstance()!!
    val isConnected = NetworkUtils.isConnected(ctx)

    // A dialog appears only when saving is refused; a permitted save returns early without one.
    val message = if (!isConnected) {
      getString(R.string.please_check_your_internet)
    } else {
      // Check valve state to prevent saving while any outlet is running
      val state = PlatinumStore.valveStateStoreLiveData.value!!
      if (PlatinumStore.isValveActive(state)) {
        getString(R.string.settings_cannot_be_saved_while_any_outlet_is_running)
      } else {
        // The wheel or the seek bar must have set selectedTemperatureText before a save is
        // requested, or this throws.
        temperatureViewModel.onTemperatureChanged(
            selectedTemperatureText!!
        )
        return
      }
    }
    showMessageThenGoBack(message)
  }

  /**
   * Called when values in the loopview change; updates the seekbar
   * to match the temperature selection
   */
  private fun setupWheelListener() {
    dataBinding.loopView.setOnItemScrollListener(
        object : ItemScrollListener {
          override fun onItemScroll(
              loopView: LoopView,
              currentPassItem: Int,
              oldSate: Int,
              itemState: Int,
              change: Int
          ) {
            AppLogger.warn(
                "*********position : " + currentPosition + " itemState : " + itemState
                    + " currentPassItem : " + currentPassItem + "  oldSate : " + oldSate
            )

            // Skip an unchanged position unless the wheel has come to rest
            if (currentPosition != currentPassItem || itemState == 0) {
              currentPosition = currentPassItem
              val labels = temperatureViewModel.getDegreeLabels()!!
              selectedTemperatureText = labels.get(currentPassItem)
              temperatureViewModel.touchActive.set(true)

              temperatureViewModel.updateMaxTemperatureFlag(selectedTemperatureText!!)


              // refresh displayed temperature
              temperatureViewModel.displayTemperature.set(selectedTemperatureText!!.replace(getString(R.string.degree_celsius), "").toInt())
              updateSeekBar(currentPassItem)
            }
          }
        }
    )
  }

  /**
   * Called when the seek bar progress changes; selects the matching
   * temperature and moves the wheel to it.
   */


  private fun observeSeekBar() {
    temperatureViewModel.seekBarProgress.observe(
        viewLifecycleOwner) { value: Int ->
      seekBarValue = value
      AppLogger.warn("********* seekbar :$seekBarValue")
      // safety check incase selected temperature not in given loop list
      if (seekBarValue >= 0) {
        // An out-of-range progress is clamped to the last label: with 10 labels, 12 becomes 9.
        // Negative values are ignored.
        if (temperatureViewModel.getDegreeLabels()!!.size <= seekBarValue) seekBarValue = temperatureViewModel.getDegreeLabels()!!.size - 1
        selectedTemperatureText = temperatureViewModel.getDegreeLabels()!!.get(seekBarValue)
        AppLogger.warn("********* seekbar :$selectedTemperatureText")
        temperatureViewModel.displayTemperature.set(
            selectedTemperatureText!!.replace(
                getString(R.string.degree_celsius), ""
            ).toInt()
        )
        dataBinding.loopView.currentPosition = seekBarValue
      }
    }
  }

  private fun observeViewModel() {
    temperatureViewModel.saveStatus.observe(viewLifecycleOwner) {
      // Only 0 and 1 change the loader; any other status leaves it as it is.
      if (it== 0) {
        showLoader(getString(R.string.please_wait))
      } else if (it == 1) {
        dismissLoader()
      }
    }

    temperatureViewModel.saveSuccess.observe(
        viewLifecycleOwner) { if (it) {
      showToast(getString(R.string.saved_successfully))
      savedEvent.setValue(true)
      // LiveData replays its last value to new observers, so clearing the flag stops the toast
      // from showing again.
      temperatureViewModel.saveSuccess.setValue(false)
    } }
    temperatureViewModel.confirmVisible.observe(
        viewLifecycleOwner) { if (it) {
      savedEvent.setValue(true)
      temperatureViewModel.confirmVisible.setValue(false)
    } }
    // Empty messages are ignored, so "" clears an error without opening a dialog.
    temperatureViewModel.errorMessage.observe(viewLifecycleOwner) { msg ->
      if (msg.isNotEmpty()) {
        showMessageThenGoBack(msg)
      }
    }
  }

  /**
   * Resets the loop wheel and seek bar to the selected index.
   */

  private fun observeSeekBarReset() {
    temperatureViewModel.selectedIndex
        .observe(viewLifecycleOwner) { index: Int ->
          seekBarValue = index
          updateLoopView()
          dataBinding.verticalSeekBar.setSeekBarProgress(0)
          updateSeekBar(seekBarValue)
        }
  }

  /**
   * Refresh loopview labels and marker.
   */

  private fun updateLoopView() {
    dataBinding.loopView.setItems(temperatureViewModel.getDegreeLabels())
    dataBinding.loopView.setInitPosition(seekBarValue)
  }

  /**
   * React to back button / toolbar done action.
   */

  private fun observeToolbar() {
    toolbarViewModel.doneEvent
        .observe(viewLifecycleOwner) { _: Boolean ->
          if (isFromPreset == true) {
            requireActivity().onBackPressed()
          } else {
            // Check if user changed value but forgot save
            if (PlatinumStore.platinumLiveData.value != null &&
                PlatinumStore.platinumLiveData.value?.config?.about?.primaryValve
                    ?.maximumOutletTemperature.toString()!=
                selectedTemperatureText!!.replace(getString(R.string.degree_celsius), "")
            ) {
              showUnsavedDialog()
            } else {
              finishRequest.value = (true)
            }
          }
        }
  }

  /**
   * Ask the user to confirm leaving with unsaved changes.
   */
  private fun showUnsavedDialog() {
    DialogHelper.showUnsavedChangesAlert(
        requireActivity(),
        object : DialogHelper.AlertListener {
          // Negative discards the change and closes the screen; positive keeps the user here.
          override fun onNegative(text: String) {
            finishRequest.value = (true)
          }

          override fun onPositive(text: String) {
            dismissLoader()
          }
        }
    )
  }

  private fun showMessageThenGoBack(text: String) {
    // Confirming any message closes this screen, including network and outlet-running errors.
    DialogHelper.showSingleButtonAlert(
        ApplicationController.getActivityStack()
            .first,
        text,
        object : DialogHelper.AlertListener {
          override fun onNegative(text: String) {}
          override fun onPositive(text: String) {
            requireActivity().onBackPressed()
          }
        }
    )
  }

  /**
   * Sync seekbar UI with current loop index & thumb position.
   */
  fun updateSeekBar(index: Int) {
    currentPosition = index
    // The seek bar runs opposite to the wheel: with tempRange 10, index 3 gives progress 7. A
    // range of 0 pins the progress to 1.
    if (temperatureViewModel.tempRange == 0) dataBinding.verticalSeekBar
        .setSeekBarProgress(1) else dataBinding.verticalSeekBar
        .setSeekBarProgress((temperatureViewModel.tempRange - index))

    // Reposition the cursor image once the seek bar height is known
    positionLive.observe(
        viewLifecycleOwner
    ) { height: Int ->
      if (height != 0) dataBinding.icon.setY(
          temperatureViewModel.computeThumbY(
              height
          )
      )
    }
  }

  fun readArguments() {
    val bundle = this.arguments
    // With no arguments or no entry for the key, the configuration stays null.
    platinumConfiguration =
        bundle?.getSerializable("PLATINUM_CONFIGURATION") as PlatinumConfigurationResponse?
  }

  fun setupObservers() {
    val sizeListener: VerticalSeekBar.SizeListener = object : VerticalSeekBar.SizeListener {
      override fun onSizeReady(height: Int) {
        AppLogger.warn("+++++height : $height")
        positionLive.setValue(height)
      }
    }
    dataBinding.verticalSeekBar.setVerticalSeekBarState(sizeListener)

    observeToolbar()
    observeSubmit()
    observeSeekBarReset()
    observeSeekBar()
    setupWheelListener()
    observeViewModel()
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    // Order matters: the lateinit view models and binding must exist before setupObservers uses
    // them.
    readArguments()
    initBinding(inflater, container)
    setupObservers()
    return dataBinding.getRoot()
  }

  override fun onDestroyView() {
    super.onDestroyView()
    clearViewCache()
  }

  /**
   * Apply a selected temperature to the preset screen.
   * Sends the selected temperature as an integer to the [TemperatureValueListener] and closes the current screen.
   */
  private fun applySelectedTemperature() {
    AppLogger.warn("********* Selected TEMP Before :$selectedTemperatureText")
    // With nothing selected the screen stays open and nothing is sent.
    if (selectedTemperatureText != null) {
      (valueListener ?: targetFragment as? TemperatureValueListener)?.onTemperatureSelected(
          ScreenNavigator.parseDigits(selectedTemperatureText!!)!!
      )
      requireActivity().onBackPressed()
    }
  }

  val viewCache: MutableMap<Int, View> = mutableMapOf()
  override fun clearViewCache() {
    viewCache.clear()
  }
}
