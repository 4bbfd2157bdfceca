/*
 * Drives a flow-rate picker for the primary valve held in PlatinumStore: on creation it reads the
 * valve's limits, builds a descending list of labelled steps from maxLpm down to minLpm and
 * selects an initial step, which sets selectedIndex and progress. The view reads the LiveData and
 * observable fields, maps a label to a vertical marker position and reports a picked label through
 * onValueChanged. A changed value goes to saveFlowRate, which edits configModel and then either
 * stores it locally in demonstration mode or writes it through PlatformApiCall. A successful write
 * reaches PlatinumStore after a two-second delay. When two outlets are active, a second write with
 * a count of 1 follows before successEvent fires, and step records whether that follow-up has been
 * scheduled.
 */
package flowrate

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.widget.SeekBar
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.base.ScreenNavigator
import app.device.PlatinumConfigurationResponse
import app.platinum.PlatinumStore
import app.product.OutletCommands
import app.analytics2.DbPreferenceStore
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import device.config.model.WriteConfigRequestModel
import app.auth.AuthHeaders
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import retrofit2.Response
import uk.co.mirashowers.R
import java.util.Locale

/**
 * An isFromPreset of false chooses initializeForPreset, while true or null chooses
 * initializeFromConfig; the same value, kept as isResetShowerValves, gates onValueChanged.
 */
class PlatinumFlowRateViewModel(platinumConfigurationResponseModel: PlatinumConfigurationResponse?, selectedFlow: Int?, platformApiCall: PlatformApiCall, isFromPreset: Boolean?) :
        ViewModel() {
        companion object{

        }

    /**
     * When null, initializeFromConfig starts at 10, or at maxLpm when maxLpm is below 10;
     * otherwise this value is the initial step.
     */
    private val selectedFlow: Int? = selectedFlow
    /**
     * init may replace this with the unit-converted model, and saveFlowRate does nothing while it
     * is null.
     */
    private var configModel: PlatinumConfigurationResponse? = platinumConfigurationResponseModel
    val confirmEvent = MutableLiveData<Boolean>()
    /**
     * Entry i stands for maxLpm - i, so index 0 is the highest rate; selectOption needs it built
     * first.
     */
    var options: ArrayList<String>? = null
        private set
    // observable for SeekBar position (progress index, 0..lpmRange)
    val progress = MutableLiveData<Int>(0)
    val selectedIndex = MutableLiveData<Int>(0)
    val busy = MutableLiveData<Boolean>(false)
    val flowRate = ObservableField<Int>(1)
    val seekTouched = ObservableBoolean(false)
    val singleStepVisible = ObservableBoolean(true)
    private val tenLpmHint = ObservableBoolean(false)
    private val eightLpmHint = ObservableBoolean(false)
    private val dualOutletVisible = ObservableBoolean(false)
    val selectedLpm = ObservableField<Int>()
    private val isResetShowerValves: Boolean? = isFromPreset
    private var minLpm = 4
    private var maxLpm: Int = 16
    /**
     * Starts at 12 from the defaults 4 and 16 and is recomputed whenever the limits change.
     */
    var lpmRange = maxLpm - minLpm
        private set
    private val platinumApi = platformApiCall
    val errorMessage = MutableLiveData<String>()
    /**
     * Set to 0 while a save runs and to 1 once the local save or the last successful write has
     * finished.
     */
    val saveState = MutableLiveData<Int>()
    val successEvent = MutableLiveData<Boolean>(false)
    val showWarning = MutableLiveData<Boolean>(false)

    val eightLpmVisible = ObservableBoolean(false)
    val tenLpmVisible = ObservableBoolean(false)

    /**
     * function to handle platinum flow rate update api response
     */
    private fun handleResponse(response: Response<*>) {
        // The shared handler decides between the error and success callbacks.
        ApiResponseHandler.handler.handle(viewModelScope,response,object:ApiCallback{
            override fun onError(errorModel: ApiErrorModel) {
                errorMessage.value = errorModel.message
            }

            override fun <T>onSuccess(responseModel: T) {
                // The store is only updated two seconds after success, on the main looper.
                val handler = Handler(Looper.getMainLooper())
                val runnable = Runnable {
                    viewModelScope.launch {
                        PlatinumStore.platinumLiveData.value?.config?.about?.primaryValve?.maximumFlowRate =
                            selectedLpm.get().toString()
                        // Reassigning the same object makes observers see the in-place change to
                        // maximumFlowRate above.
                        PlatinumStore.platinumLiveData.value = PlatinumStore.platinumLiveData.value

                        // With exactly two active outlets on the first write, a second save with a
                        // count of 1 runs two seconds later, and step 2 sends that write's success
                        // to the else branch.
                        if (PlatinumStore.countActiveOutlets(PlatinumStore.platinumLiveData.value?.config?.about?.primaryValve?.outlets!!) == 2 && step == 1) {
                            val handler = Handler(Looper.getMainLooper())
                            val runnable = Runnable {
                                viewModelScope.launch {
                                    saveFlowRate(1)
                                }
                            }
                            handler.postDelayed(runnable, 2000)
                            step = 2
                        } else {
                            saveState.value = 1
                            successEvent.value = true
                        }
                    }

                }
                handler.postDelayed(runnable, 2000)

            }

        })


    }


    /**
     * Stays 1 until a first successful write with two active outlets schedules the follow-up
     * write.
     */
    var step = 1

    init {
        val primaryValve = PlatinumStore.platinumLiveData.value?.config?.about?.primaryValve
        // A three-character value means the response units still have to be converted
        if (primaryValve!!.maximumOutletTemperature.toString().length == 3) {
            // postValue updates the store asynchronously through the main thread, not at once.
            configModel = PlatinumStore.convertResponseUnits(configModel!!)
            PlatinumStore.platinumLiveData.postValue(configModel)
        }
        // Only an explicit false takes the preset path.
        if (isFromPreset == false) {
            initializeForPreset()
        } else {
            initializeFromConfig()
        }
    }

    /**
     * With minLpm 4 and maxLpm 16 this gives 13 labels, "16" first and "04" last, each followed by
     * a space and the lpm text; Locale.US keeps the digits ASCII.
     */
    private fun buildLpmOptions(): ArrayList<String> {
        options = ArrayList()
        for (i in maxLpm downTo minLpm) {
            options!!.add(String.format(Locale.US, "%02d", i) + " " + ApplicationController.context!!.getString(R.string.lpm))
        }

        return options!!
    }

    /**
     * Rebuilds options on each call; a label that is not found gives 0, the maxLpm entry.
     */
    private fun indexOfOption(value: String): Int {
        val list = buildLpmOptions()
        for (i in list.indices) if (list[i] == value) return i
        return 0
    }

    /**
     * function to flag whether ten and eight lpm lie within the selectable range
     */
    private fun updateHintVisibility() {
        // A flag is set when 10 or 8 lies within minLpm..maxLpm, and is never set back to false.
        for (i in maxLpm downTo minLpm) {
            if (i == 10) {
                tenLpmHint.set(true)
            }
            if (i == 8) {
                eightLpmHint.set(true)
            }

        }
    }
    /**
     * Demonstration-mode path that saves the edited configuration without any network call.
     */
    private fun applyFlowRateLocally() {
        saveState.value = 1
        configModel?.config?.about?.primaryValve?.maximumFlowRate = selectedLpm.get().toString()
        PlatinumStore.platinumLiveData.value = configModel

        // Save the configuration according to the number of active outlets
        val outlets = configModel?.config!!.about?.primaryValve?.outlets

        // Exactly one active outlet saves with 1; zero, two or more save with 2.
        when (PlatinumStore.countActiveOutlets(outlets!!)) {
            1 -> PlatinumStore.saveConfigurationJson(configModel!!, 1)
            else -> PlatinumStore.saveConfigurationJson(configModel!!, 2)
        }
        successEvent.value = true
    }

    /**
     * function to calculate the progress position of the seek bar calculated from the top
     */
    fun calculateProgressPosition(
        seekBarHeight: Int,
        avgEco: String
    ): Float {
        updateHintVisibility()
        val index = indexOfOption(avgEco)
        // The marker travels over the height minus 20 dp, starting 100 dp from the top.
        var fullPaddingTop = seekBarHeight - ScreenNavigator.helper.dpToPx(ApplicationController.context!!, 20f).toInt()
        var paddingTop = ScreenNavigator.helper.dpToPx(ApplicationController.context!!, 100f)
            .toInt()
        var markY: Float
        // This works out to paddingTop + fullPaddingTop * index / lpmRange; for example, if dpToPx
        // gives 20 and 100 with a height of 620, range 12 and index 6, the result is 100 + 600 * 6
        // / 12 = 400.
        if (index == 0) markY = (paddingTop).toFloat() else if (index == lpmRange) markY =
            (fullPaddingTop + paddingTop).toFloat() else {
            markY =
                (fullPaddingTop + paddingTop - (fullPaddingTop.toDouble() - fullPaddingTop.toDouble() / lpmRange * index)).toFloat()
        }
        return markY
    }

    @SuppressLint("ClickableViewAccessibility")
    fun attachSeekBar(
        seekBar: SeekBar,
        avgEcoSaver: Int,
        canUpdateFlowRate: Boolean
    ) {
        // Every touch sets progress to lpmRange - avgEcoSaver, whatever the touch position (range
        // 12, avgEcoSaver 4 gives 8); returning false leaves the SeekBar to handle the touch
        // itself.
        seekBar.setOnTouchListener { v, event ->
            val res =lpmRange -  avgEcoSaver
            progress.value = res
            seekTouched.set(true)
            false
        }
    }

    /**
     * showerValveCount goes only to buildOutletSettings; onValueChanged passes 0 and the follow-up
     * write passes 1.
     */
    fun saveFlowRate(showerValveCount: Int)  {
        if (configModel !=null)
        {
            // A null or 1 becomes 0; any other value is left as it is.
            if (saveState.value != null)
            {
                if (saveState.value == 1)
                    saveState.value = 0
            }
            else
                saveState.value = 0


            // Keeps the default at or below the new maximum: a default of 12 with 10 selected
            // becomes "10".
            if (configModel?.config?.about?.primaryValve?.defaultFlowRate.toString().toInt() > selectedLpm.get().toString().toInt())
            {
                configModel?.config?.about?.primaryValve?.defaultFlowRate = selectedLpm.get().toString()
            }
            configModel?.config?.about?.primaryValve?.maximumFlowRate = selectedLpm.get().toString()


            // Build the write-config request for the given outlet count
            val payload = PlatinumStore.buildOutletSettings(
                configModel, // The updated configuration model
                showerValveCount
            )

            // Demonstration mode is recognised only by the exact string "TRUE".
            if (OutletCommands.getDemonstrationMode() == "TRUE")
                applyFlowRateLocally()
            else {
                // Async API call to write the updated configuration
                viewModelScope.launch {
                    // Perform the API call to write the configuration
                    try {
                        writeConfigApiCall(payload)
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Exception) {
                        errorMessage.value = e.message
                    }

                }
            }

        }
    }
    // API call to write the Platinum configuration
    private suspend fun writeConfigApiCall(writeConfigRequestModel: WriteConfigRequestModel?) {
        // A null request makes the !! below throw, and saveFlowRate's catch turns that into
        // errorMessage.
        val tokenString = DbPreferenceStore.getAuthToken(ApplicationController.context!!)
        val authHeaders = AuthHeaders.headers(tokenString)

        // Perform the API call to write the configuration
        val response = platinumApi.writeOutletConfig(authHeaders, writeConfigRequestModel!!)

        // Handle the response asynchronously
        handleResponse(response)
    }

    fun onConfirm() {
        // Emits nothing while singleStepVisible is false.
        if (singleStepVisible.get()) {
            confirmEvent.setValue(true)
        }
    }

    fun onValueChanged(value: String) {
        // A maximumFlowRate of "8" gives "08 " plus the lpm text; picking the current value raises
        // a warning instead of saving.
        if (value == configModel?.config?.about?.primaryValve?.maximumFlowRate.toString().padStart(2, '0') + " " + ApplicationController.context?.getString(R.string.lpm)){
            if (isResetShowerValves == false)
                showWarning.value = true

        }else {
            if (isResetShowerValves == false)
                saveFlowRate(0)
        }


    }
    /**
     * The model bounds from applyModelLimits are overwritten here by the valve's own maximum and
     * minimum.
     */
    private fun initializeFromConfig() {

        val primaryValve = PlatinumStore.platinumLiveData.value?.config?.about?.primaryValve
        applyModelLimits()
        maxLpm = primaryValve!!.maximumFlowRate.toString().toInt()
        minLpm = primaryValve.minimumFlowRate.toString().toInt()
        lpmRange = maxLpm - minLpm
        // A zero range is set to 1 so that calculateProgressPosition never divides by zero.
        if (lpmRange == 0) {
            lpmRange = 1
            flowRate.set(1)
        } else {
            flowRate.set(lpmRange)
        }

        val list = buildLpmOptions()

        if (list.size == 1 && selectedFlow==null) {
            singleStepVisible.set(true)
        }

        // Determine the initial flow based on the primary valve configuration
        var initialFlow: Int? = null

        // With no selectedFlow, maxLpm 16 starts at 10 and maxLpm 8 starts at 8.
        if (selectedFlow==null && maxLpm >= 10) {
            // The selection only moves if this formatted text equals an options entry.
            selectOption(String.format(ApplicationController.context!!.getString(R.string.text_preset_lpm), String.format(Locale.US, "%02d", 10)))
            initialFlow = 10
        } else if (selectedFlow==null) {
            selectOption(String.format(ApplicationController.context!!.getString(R.string.text_preset_lpm), String.format(Locale.US, "%02d", maxLpm)))
            initialFlow = maxLpm
        } else {
            selectOption(String.format(ApplicationController.context!!.getString(R.string.text_preset_lpm), String.format(Locale.US, "%02d", selectedFlow.toString().toInt())))
            initialFlow = selectedFlow
        }

        // Update flow rate observable
        selectedLpm.set(initialFlow)

    }

    /**
     * maxLpm keeps the value from applyModelLimits, 16 for models 57 and 60, while minLpm comes
     * from the valve.
     */
    private fun initializeForPreset() {
        applyModelLimits()

        val devicePlatinumConfig = PlatinumStore.platinumLiveData.value?.config
        val primaryValve = devicePlatinumConfig?.about?.primaryValve
        minLpm = primaryValve?.minimumFlowRate.toString().toInt()
        // Counts listed outlets, not active ones.
        if (primaryValve?.outlets?.size == 2) {
            dualOutletVisible.set(true)
        }

        // Determine the initial flow based on the primary valve configuration
        var initialFlow: Int?
        lpmRange = maxLpm - minLpm
        flowRate.set(lpmRange)

        // A zero range sets flowRate to 1 unless maxLpm is 4, in which case it stays 0.
        if (lpmRange == 0 && maxLpm != 4)
            flowRate.set(1)

        buildLpmOptions()
        // The initial step is the valve's current maximum flow rate.
        val currentFlow = primaryValve?.maximumFlowRate.toString().toInt()
        selectOption(String.format(ApplicationController.context!!.getString(R.string.text_preset_lpm), String.format(Locale.US, "%02d", currentFlow)))
        initialFlow = currentFlow
        selectedLpm.set(initialFlow)

    }


    private fun applyModelLimits() {
        val primaryValve = PlatinumStore.platinumLiveData.value?.config?.about?.primaryValve
        // Only model codes 57 and 60 set fixed bounds; any other code keeps the current minLpm and
        // maxLpm.
        when (primaryValve!!.model.toString().toInt()) {
            57 -> { minLpm = 4; maxLpm = 16 }
            60 -> { minLpm = 6; maxLpm = 16 }
        }
        lpmRange = maxLpm - minLpm
    }

    /**
     * function to select the option from the list
     */
    private fun selectOption(value: String) {
        // The flags are updated even when no option matches; a missing match leaves selectedIndex
        // and progress unchanged.
        updateEightLpmFlag(value)
        updateTenLpmFlag(value)
        val list = options!!
        for (i in list.indices) {
            if (list[i] == value) {
                selectedIndex.setValue(i)
                progress.setValue(i) // set seek bar progress
                break
            }
        }
    }

    /**
     * functions to flag whether the given value is ten or eight lpm
     */
    fun updateTenLpmFlag(value: String){
        // True only for the exact label "10 " plus the lpm text; the eight flag works the same way
        // with "08 ".
        tenLpmVisible.set(value == "10 " + (ApplicationController.context!!.getString(R.string.lpm)))
    }
    fun updateEightLpmFlag(value: String){
        eightLpmVisible.set(value == "08 " + ApplicationController.context!!.getString(R.string.lpm))
    }

    // The names the layout's binding reads for these members.
    fun getSelectedFlow(): ObservableField<Int> = selectedLpm
}
