/*
 * Lets the user pick a temperature with a LoopView wheel and a VerticalSeekBar that are kept in
 * step, either for an outlet (when an OUTLET_MODEL argument is present) or for a preset (built
 * from PRODUCT_MODEL). onCreateView must read the arguments before inflating, because the mode and
 * the view model are chosen from outletModel, and it must bind the observers only after inflation,
 * since they dereference binding and both view models. selectedTemperature is shared state: the
 * wheel, the seek bar and preset selection write it, and the save and apply handlers read it.
 * Events from OutletConfigViewModel are turned into this fragment's LiveData flags (finishPage,
 * resetPreset) or into calls on the activity-scoped ToggleViewModel.
 */
package app.duration

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData

import app.base.BaseFragment
import app.databinding.TemperatureWheelPickerBinding
import app.analytics2.DbPreferenceStore
import app.logging.AppLogger
import app.model3.OutletSettingRow
import app.product.ValveDevice
import app.viewmodel.ToggleViewModel
import app.viewmodel2.OutletConfigViewModel
import app.viewmodel2.ToolbarViewModel
import app.wheel.ItemScrollListener

import com.dordalor.miraapp.ui.customview.VerticalSeekBar
import com.dordalor.miraapp.ui.customview.wheelview.weigan.loopview.LoopView
import com.dordalor.miraapp.utils.ApplicationController

import uk.co.mirashowers.R

class TemperaturePickerFragment : BaseFragment() {
    private var toolbarViewModel: ToolbarViewModel? = null
    private var binding: TemperatureWheelPickerBinding? = null
    private var outletModel: OutletSettingRow? = null

    private var selectedTemperature: String? = null
    private var temperatureViewModel: OutletConfigViewModel? = null
    private var productModel: ValveDevice? = null
    /**
     * Scoped to the activity, so other fragments of the same activity see the error, dialog and
     * refresh flags set here.
     */
    private val sharedViewModel: ToggleViewModel by activityViewModels()


    val finishPage = MutableLiveData<Boolean>(false)

     val validateTemperatureSelection = MutableLiveData<Boolean>(false)
    val resetPreset = MutableLiveData<Boolean>(false)
     val showLoader = MutableLiveData<Boolean>(false)
    val resetWarning = MutableLiveData<Boolean>(false)
    val applySelectedTemperature = MutableLiveData<Boolean>(false)
    private var currentPosition = 0
    /**
     * Holds the seek bar's measured height from its size listener; onHeightChanged turns it into
     * the indicator's y position.
     */
    private val heightChange = MutableLiveData<Int>(0)
    private var selectedIndex: Int = 0


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        readArguments()
            // Initialize component
        inflateLayout(inflater, container);

            // Observe view model
        bindObservers();

            // Return view
            return binding!!.root;
        }

    /**
     * If neither argument is supplied, outletModel and productModel stay null,
     * temperatureViewModel ends up null and bindObservers fails on its !! dereference, so callers
     * must pass one of the two.
     */
    fun readArguments() {
        arguments?.let {
            outletModel = it.getSerializable("OUTLET_MODEL") as OutletSettingRow?
            productModel = it.getParcelable("PRODUCT_MODEL")

        }
    }

    fun inflateLayout(inflater: LayoutInflater, container: ViewGroup?){
        toolbarViewModel = ToolbarViewModel()


        // Preset mode uses the "Edit" title only when the PRESET_EDIT preference is exactly
        // "TRUE"; a missing value falls back to "FALSE" and gives the plain preset title.
        val title = if (outletModel == null) {
            temperatureViewModel =
                productModel?.let { OutletConfigViewModel(true, it) }
            if (DbPreferenceStore.getString(ApplicationController.getContext(), "PRESET_EDIT", "FALSE") == "TRUE") {
                ApplicationController.getContext()!!.getString(R.string.edit_temperature_preset)
            } else {
                ApplicationController.getContext()!!.getString(R.string.temperature_preset)
            }

        } else {
            // Outlet mode takes its toolbar title from the outlet row itself.
            temperatureViewModel = OutletConfigViewModel(outletModel!!)
            outletModel!!.title
        }
        toolbarViewModel!!.setTitle(title)// Inflate this data binding layout

        val binder = DataBindingUtil.inflate<TemperatureWheelPickerBinding>(
            inflater,
            R.layout.fragment_temperature,
            container,
            false
        )

        binding = binder
        binder.setViewModel(toolbarViewModel);
        binder.setPresenter(temperatureViewModel)
        // The save button text is set only in outlet mode; an outlet whose title equals the
        // default_temperature string gets the "save default" wording.
        outletModel?.let {
            val buttonTitle = if (it.title == ApplicationController.getContext()!!.getString(R.string.default_temperature)) {
                ApplicationController.getContext()!!.getString(R.string.save_default_temperature)
            } else {
                ApplicationController.getContext()!!.getString(R.string.save_temperature)
            }
            binder.saveButton.text = buttonTitle
        }
        // Applies the bound toolbar and presenter values at once, so the returned root view
        // already shows them.
        binder.executePendingBindings()
    }




    fun bindObservers(){

        // The seek bar reports its height once it knows its size; the value is pushed into
        // heightChange for onHeightChanged.
        binding!!.seekBar.setVerticalSeekBarState(object : VerticalSeekBar.SizeListener {
            override fun onSizeReady(height: Int) {
                AppLogger.warn("+++++height : $height")
                heightChange.setValue(height)
            }
        })

        // Toolbar events
        toolbarViewModel!!.doneEvent.observe(
            viewLifecycleOwner
        ) { showDone: Boolean? -> onEditStateChanged(showDone) }

        // Input validation events
        temperatureViewModel!!.warningVisible.observe(
            viewLifecycleOwner
        ) { hasWarning: Boolean -> onPresetSaveRequested(hasWarning ) }


        // Confirmation-related events
        temperatureViewModel!!.configSent.observe(
            viewLifecycleOwner
        ) { confirmationRequired: Boolean ->
           onDefaultReset(confirmationRequired)
        }

        // These handlers act only on a true value; a false emission, such as each flag's initial
        // state, does nothing.
        temperatureViewModel!!.valueChanged.observe(
            viewLifecycleOwner
        ) { navigateBackRequested: Boolean ->
            onBackRequested(navigateBackRequested)
        }

        temperatureViewModel!!.dialogVisible.observe(
            viewLifecycleOwner
        ) { startDefaultResetRequested: Boolean ->
            onSettingsOpened(startDefaultResetRequested)
        }
        // Temperature selection
        applySelectedTemperature.observe(
            viewLifecycleOwner
        ) { startOutletRead: Boolean -> onTemperatureApplyRequested(startOutletRead) }
        validateTemperatureSelection.observe(
            viewLifecycleOwner
        ) { startTemperatureWrite: Boolean -> onTemperatureSetRequested(startTemperatureWrite) }

        temperatureViewModel!!.writeError.observe(
            viewLifecycleOwner
        ) { openDefaultPresetScreen: Boolean -> onNavigateToPresets(openDefaultPresetScreen) }


        temperatureViewModel!!.timeoutError.observe(
            viewLifecycleOwner
        ) { finish: Boolean -> onNavigateToSchedule(finish) }

        // A new index from the view model reloads the wheel items and moves both controls to that
        // index.
        temperatureViewModel!!.selectedIndex.observe(
            viewLifecycleOwner
        ) { startTemperatureScan: Int ->
            onPresetSelected(startTemperatureScan)
        }

        temperatureViewModel!!.seekProgress.observe(
            viewLifecycleOwner
        ) { positon: Int ->
            onSeekBarScrolled(positon)
        }


        binding!!.loopView.setOnItemScrollListener(object : ItemScrollListener {
            override fun onItemScroll(
                loopView: LoopView,
                newPosition: Int,
                oldPosition: Int,
                x: Int,
                y: Int
            ) {
                // A changed position, or a call with x equal to 0, updates the selection; other
                // calls at the same position are ignored.
                if ( currentPosition!= newPosition || (x == 0 ))
                {
                    selectedTemperature = temperatureViewModel!!.temperatureLabels!!.get(newPosition)
                    // Auto-adjust is switched on only when the label contains "38" followed by the
                    // degree_celsius string; any other label switches it off.
                    if (selectedTemperature!!.contains("38" + ApplicationController.getContext()!!.getString(R.string.degree_celsius) )) {
                        temperatureViewModel!!.setAutoAdjust(true)
                    } else {
                        temperatureViewModel!!.setAutoAdjust(false)
                    }
                    temperatureViewModel!!.touchActive.set(true)
                    updateSeekBarPosition(newPosition)
                }
            }
        })

        temperatureViewModel!!.outletState.observe(
            viewLifecycleOwner
        ) { showLoader: Int? -> onLoadingStateChanged(showLoader) }
    }

    fun updateSeekBarPosition(newProgress: Int) {
        // Convert the selected position to the seek bar position
       currentPosition = newProgress
        // The seek bar runs opposite to the wheel: with defaultTemp 10 and wheel position 3 the
        // progress is 7. A defaultTemp of 0 always gives progress 1.
        binding!!.seekBar.setSeekBarProgress( if(temperatureViewModel!!.defaultTemp == 0) 1 else temperatureViewModel!!.defaultTemp - newProgress )
        heightChange.observe(
            viewLifecycleOwner
        ) { newheight: Int -> onHeightChanged(newheight) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding with the view; any later handler that reaches binding!! would throw.
        binding = null
    }

    private fun onSeekBarScrolled(index : Int ){
        selectedIndex = index
        AppLogger.warn("********* seekbar :$selectedIndex")
        // Negative indices are ignored. An index past the end is clamped to the last label: with 5
        // labels, index 7 becomes 4.
        if (selectedIndex >= 0) {
            if (temperatureViewModel!!.temperatureLabels!!.size <= selectedIndex) {
                selectedIndex = temperatureViewModel!!.temperatureLabels!!.size - 1
            }
            selectedTemperature = temperatureViewModel!!.temperatureLabels!!.get(selectedIndex!!)
            AppLogger.warn("********* seekbar :$selectedTemperature")
            binding!!.loopView.setCurrentPosition(selectedIndex!!)
        }
    }

    /**
     * Items are set before the initial position, so the position refers to the current label list.
     */
    private fun updateLoopView() {
        binding!!.loopView.setItems(temperatureViewModel!!.temperatureLabels)
        binding!!.loopView.setInitPosition(selectedIndex!!)
    }

    private fun onHeightChanged( height: Int){
        AppLogger.warn("height : $height")
        // A zero height is skipped; otherwise the view model converts the height into the
        // indicator's y coordinate.
        if (height != 0)
            binding!!.indicatorImage.y =
                temperatureViewModel!!.calculateSeekPosition(height)
    }

    private fun onPresetSelected( index: Int) {
        selectedIndex = index
        updateLoopView()
        // The seek bar is zeroed first; updateSeekBarPosition then sets it from the new index.
        binding!!.seekBar.setSeekBarProgress(0)
        selectedTemperature = temperatureViewModel!!.temperatureLabels!![selectedIndex!!]
        updateSeekBarPosition(selectedIndex!!)
    }

    private fun onEditStateChanged( showDone: Boolean?){
        // With an outlet, leaving while the selection differs from its stored value goes to
        // showDialogThenGoBack instead of finishing. Preset mode always finishes.
        outletModel?.let {
            if (it.value != selectedTemperature ) {
                showDialogThenGoBack()
                return
            }
        }
        finishPage.setValue(true)
    }

    private fun onPresetSaveRequested( hasWarning: Boolean){
        if (true ==  hasWarning ) {
            AppLogger.warn("********* Selected TEMP Before :$selectedTemperature")
            // If the user never moved either control, the label at selectedIndex is used so that a
            // value is always saved.
            if(selectedTemperature == null)
                selectedTemperature = temperatureViewModel!!.temperatureLabels!![selectedIndex!!]
            // Presets are saved to preferences and the page closes. Outlets hand the value to the
            // view model instead.
            if (temperatureViewModel!!.allowEdit.value!!) {
                // Stored under PRESET_TEMPERATURE with its unit still attached, unlike the apply
                // handlers, which pass a bare number.
                DbPreferenceStore.putString(
                    ApplicationController.getContext(),
                    "PRESET_TEMPERATURE",
                    selectedTemperature!!
                )


                finishPage.setValue(true)
            } else {
                temperatureViewModel!!.onTemperatureInput(
                   selectedTemperature!!
                )
            }
        }
    }


    private fun onDefaultReset(confirmationRequired: Boolean) {
        if ( true ==  confirmationRequired ) {
            // Boost is switched off before the reset flag is raised, so observers of resetPreset
            // see boost already cleared.
            temperatureViewModel!!.boostEnabled.set(false)
            resetPreset.setValue(true)
        }
    }

    private fun onBackRequested( navigateBackRequested: Boolean){
        if ( true == navigateBackRequested ) {
            finishPage.setValue(true)
        }
    }

    private fun onSettingsOpened( startDefaultResetRequested: Boolean){
        if ( true == startDefaultResetRequested) {
            // Reports to the shared activity view model rather than handling it in this fragment.
            sharedViewModel.setError(true)
        }
    }


    private fun onTemperatureApplyRequested( startOutletRead: Boolean){
        if ( true == startOutletRead) {
            // Strip the unit and pass the selected temperature on as a number
            val temperature = selectedTemperature ?: return
            val degreeCelsius = getString(R.string.degree_celsius)
            val newTemperature = temperature.replace(degreeCelsius, "")
            // toInt needs only digits left after the unit is removed: a label of "40" plus the
            // unit gives 40, while any other leftover text throws NumberFormatException.
            temperatureViewModel!!.onTemperatureSelected(newTemperature.toInt())
        }
    }

    private fun onTemperatureSetRequested( startTemperatureWrite: Boolean){
        if ( true ==  startTemperatureWrite ) {
            val temperature = selectedTemperature

            // A null selection is skipped quietly, as in onTemperatureApplyRequested, and the
            // conversion is the same.
            if (temperature != null) {
                val degreeCelsius = getString(R.string.degree_celsius)
                val newTemperature = temperature.replace(degreeCelsius, "")
                temperatureViewModel!!.onTemperatureSelected(newTemperature.toInt())
            }
        }
    }

    private fun onNavigateToPresets(openDefaultPresetScreen: Boolean){
        if ( true ==  openDefaultPresetScreen ) {
            // Opening the dialog is left to the activity through the shared view model.
            sharedViewModel.setDialogVisible(true)
        }
    }

    private fun onNavigateToSchedule(finish: Boolean){
        if ( true ==  finish ) {
            // Asks the shared view model to refresh; this fragment does not close itself here.
            sharedViewModel.setRefreshing(true)
        }
    }

    private fun onLoadingStateChanged( state: Int?){
        if ( state == null) {
            // If no loading state is provided, early return
            return
        }

        // Only 0 shows the loader and only 1 dismisses it; any other value leaves the loader as it
        // is.
        if (state != 0) {
            // If loading hasn't started, dismiss the loader
            if (state == 1)
                dismissLoader()
        } else {
            // If loading has started, show the loader with a message
            showLoader(getString(R.string.please_wait))
        }
    }
}
