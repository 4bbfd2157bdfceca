/*
 * Backs a screen where a valve run time is picked as minutes and seconds, shown both as two lists
 * of two-digit strings and as a seek bar percent, and then saved. On construction it derives the
 * duration limits, builds both lists, picks a starting duration from the constructor arguments or
 * the config, and posts the list indices and seek bar percent for the view to observe. Saving
 * writes the total seconds into the configuration model, then either applies it locally in
 * demonstration mode or sends it to the platform API. After a successful write the shared
 * PlatinumStore data is updated, and with two active outlets a second write follows. The limit
 * fields maxValue, configSecTotal and itemSecValue are shared state read by every list build and
 * percent calculation.
 */
package app.platinum.duration

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.widget.SeekBar
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.DbPreferenceStore
import app.base.ScreenNavigator
import app.device.PlatinumConfigurationResponse
import app.device.PrimaryValve
import app.logging.AppLogger
import app.platinum.PlatinumStore
import app.product.OutletCommands
import app.auth.AuthHeaders
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import device.config.model.WriteConfigRequestModel
import kotlinx.coroutines.launch
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import retrofit2.Response
import java.util.Locale

/**
 * selectedDuration is a total in seconds; when non-zero it takes precedence over the config's
 * maximumRunTime as the starting value.
 */
class PlatinumDurationViewModel(
    private val platinumConfigurationResponseModel: PlatinumConfigurationResponse?,
    private val selectedDuration: Int?,
    private val platformApiCall: PlatformApiCall,
    private val isFromPreset: Boolean?
) : ViewModel() {

    val seekBarValue = ObservableField<Int>(0)
    /**
     * Seconds entries from itemSecValue down to 0 in steps of 10, for example "50", "40" through
     * "00"; setArray replaces the list on each call.
     */
    var selectedSecond: ArrayList<String>? = null
        private set
    /**
     * Minute entries from maxValue down to "01"; minutesRv carries an index into this list, not
     * the minute value.
     */
    private var minuteItems: ArrayList<String>? = null
    private val selectedMinuteValue = ObservableField<Int>(0)
    private val selectedSecondValue = ObservableField<Int>(0)
    val isSecondsPickerVisible = ObservableBoolean(false)
    private val showSixInches = ObservableBoolean(false)
    val isDurationEditable = ObservableBoolean(true)
    val isMaxDuration = ObservableBoolean(false)
    val seekBarPos = MutableLiveData(false)
    private val onSaveClicked = MutableLiveData<Boolean>(false)
    val secondsRv = MutableLiveData(0)
    val minutesRv = MutableLiveData(0)
    val updateSeekBar = MutableLiveData<Int>(0)
    val showWaterAlertPopup = MutableLiveData(false)
    private val saveInProgress = MutableLiveData<Boolean>(false)
    private val retryInProgress = MutableLiveData<Boolean>(false)
    private val cancelInProgress = MutableLiveData(false)
    private val loadInProgress = MutableLiveData(false)
    /**
     * Seconds that a 100 percent seek bar stands for; loadDurationLimits keeps it equal to
     * maxValue * 60.
     */
    private var configSecTotal = 1800
    var maxValue = 30
        private set
    val duration = ObservableField<Int>()
    /**
     * 1 until the first successful write; set to 2 once the second outlet's write is scheduled, so
     * the following success ends the save.
     */
    var outletSaveStep = 1
    var itemSecValue = 50
        private set
    val setupError = MutableLiveData<String>()
    /**
     * Posted as 0 while a save is pending and as 1 once it has finished.
     */
    val operationResult = MutableLiveData<Int>()
    val saveSucceeded = MutableLiveData(false)
    val showMessage = MutableLiveData<Boolean>(false)

    init {
        seekBarValue.set(100)

        // The model and its outlets are force-unwrapped, so construction throws if the config has
        // no primaryValve outlets.
        val outlets = platinumConfigurationResponseModel?.config?.about?.primaryValve?.outlets!!
        val primaryValve = platinumConfigurationResponseModel!!.config?.about?.primaryValve
        showSixInches.set(outlets.size == 2)

        // Both lists must exist before updateSeekBarDependencies, which searches them. The loadDurationLimits
        // call inside them also sets maxValue and configSecTotal, which setDuration divides by.
        setArray()
        minuteArray()
        setInitialDurationFromConfig(primaryValve)
        updateSeekBarDependencies(selectedSecondValue.get()!!, selectedMinuteValue.get()!!)
        setDuration(selectedMinuteValue.get()!!, selectedSecondValue.get()!!)
    }

    fun setDuration(minutes: Int, seconds: Int) {
        val totalSeconds = minutes * 60 + seconds
        duration.set(totalSeconds)
        // Example: 4:00 gives 240 seconds, and 240 * 100 / 1800 = 13.33, posted as 13 percent.
        val percent = (totalSeconds * 100).toFloat() / configSecTotal
        updateSeekBar.postValue(percent.toInt())
        seekBarPos.postValue(true)
    }

    @SuppressLint("ClickableViewAccessibility")
    fun addHorizontalProgressListener(
        seekBar: SeekBar,
        mainHeight: Int,
        sixInchesShown: Boolean
    ) {
        // Returning false leaves the touch unconsumed, so the SeekBar still handles the event
        // itself.
        seekBar.setOnTouchListener { _, _ ->
            setMinSecond(mainHeight)
            false
        }
    }

    private fun setMinSecond(progress: Int) {
        // Example: progress 50 with configSecTotal 1800 gives 900 seconds, that is 15 minutes and
        // 0 seconds; seconds are rounded down to a multiple of 10 to match the seconds list.
        val end = progress.toFloat() * configSecTotal / 100
        val minutes = (end / 60).toInt()
        val seconds = ((end - (minutes * 60)).toInt() / 10) * 10
        // Zero minutes is raised to 1 because the minute list ends at "01".
        val minutesVal = if (minutes == 0) 1 else minutes

        AppLogger.instance.warn("min :$minutesVal" + "sec :" + seconds)

        updateSeekBarDependencies(seconds, minutesVal)
        duration.set((minutesVal * 60) + seconds)
    }

    private fun <T> handleApiResponse(response: Response<T>) {
        ApiResponseHandler.getHandler().handle(viewModelScope,
            response, object : ApiCallback {
                override fun <T> onSuccess(responseModel: T) {
                    // The shared store is updated 2 seconds after the success callback, on the
                    // main looper, inside the ViewModel's scope.
                    Handler(Looper.getMainLooper()).postDelayed(
                        {
                            viewModelScope.launch {
                                val platinumData = PlatinumStore.platinumLiveData.value
                                platinumData?.config?.about?.primaryValve?.maximumRunTime =
                                    duration.get().toString()
                                PlatinumStore.platinumLiveData.postValue(platinumData)
                                val outlets = platinumData?.config?.about?.primaryValve?.outlets!!

                                // With two active outlets the second one is saved after the first
                                if (PlatinumStore.countActiveOutlets(outlets) == 2 && outletSaveStep == 1) {
                                    Handler(Looper.getMainLooper()).postDelayed({
                                        viewModelScope.launch {
                                            saveDuration(1)
                                        }
                                    }, 2000)
                                    // Set right after scheduling, so when the nested
                                    // saveDuration(1) succeeds it takes the else branch and
                                    // reports the result.
                                    outletSaveStep = 2
                                } else {
                                    operationResult.postValue(1)
                                    saveSucceeded.postValue(true)
                                }
                            }
                        }, 2000
                    )
                }

                override fun onError(errorModel: ApiErrorModel) {
                    // Any error only posts its message; outletSaveStep and operationResult stay as
                    // they were.
                    setupError.postValue(errorModel.message)
                }
            })
    }

    fun calculateSeekBarThumbPbPosition(seekBarHeight: Int): Float {
        val mainView = seekBarHeight -
                ScreenNavigator.helper.dpToPx(ApplicationController.getContext()!!, 20F).toInt()
        val selectedPos = indexOfSelectedItem()
        val yOffset = (ScreenNavigator.helper.dpToPx(ApplicationController.getContext()!!, 101F).toInt() +
                mainView).toDouble()

        // The expression reduces to 101dp + mainView / maxValue * selectedPos; with maxValue 30,
        // "04" sits at index 26, so a mainView of 600 px gives 101dp in px plus 520.
        return (yOffset - (mainView.toDouble() - mainView.toDouble() / maxValue * selectedPos)).toFloat()
    }

    fun saveDuration(event: Int) {
        // A finished result of 1, or no result yet, is reset to 0 so observers see a new save
        // start.
        if (operationResult.value != null) {
            val result = operationResult.value
            if (result == 1) {
                operationResult.postValue(0)
            }
        } else {
            operationResult.postValue(0)
        }

        platinumConfigurationResponseModel?.config?.about?.primaryValve?.let {
            it.maximumRunTime = duration.get().toString()
        }

        // event selects the outlet being written: updateItemStatus passes 0 and the follow-up
        // write for a second outlet passes 1.
        val json = PlatinumStore.buildOutletSettings(platinumConfigurationResponseModel, event)

        // When the state is "TRUE", nothing is sent to the server. The change is applied locally
        // through applyDurationLocally.
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            applyDurationLocally()
        } else {
            viewModelScope.launch { updateCallback(json) }
        }
    }

    // Position of the "04" minute entry in the minutes list
    private fun indexOfSelectedItem(): Int {
        var selectedIndex = 0
        // Rebuilding the list also reloads the limits; if maxValue is below 4 there is no "04"
        // entry and index 0 is returned.
        minuteArray()

        for (i in minuteItems!!.indices) {
            if (minuteItems!![i] == "04") {
                selectedIndex = i
                break
            }
        }

        return selectedIndex
    }

    fun setArray(): ArrayList<String> {
        selectedSecond = ArrayList()

        loadDurationLimits()

        // The preset branch of loadDurationLimits leaves itemSecValue unchanged, so the list still
        // starts at the last value set, 50 by default.
        var second = itemSecValue
        while (second >= 0) {
            selectedSecond!!.add(String.format(Locale.US, "%02d", second))
            second -= 10
        }

        return selectedSecond!!
    }

    fun minuteArray(): ArrayList<String> {
        minuteItems = ArrayList()

        loadDurationLimits()

        for (minute in maxValue downTo 1) {
            minuteItems!!.add(String.format(Locale.US, "%02d", minute))
        }

        return minuteItems!!
    }

    private fun loadDurationLimits() {
        if (isFromPreset == true) {
            // Example: a maximumRunTime of 275 gives minutes 4, remainder (275 - 240) / 10 * 10 =
            // 30, maxValue (275 - 30) / 60 = 4 and configSecTotal 240, so the bar range drops the
            // leftover seconds.
            val minutes = PlatinumStore.platinumLiveData.value?.config?.about
                ?.primaryValve?.maximumRunTime.toString().toInt() / 60
            val remainder = (PlatinumStore.platinumLiveData.value?.config?.about
                ?.primaryValve?.maximumRunTime.toString().toInt() - (minutes * 60)) / 10 * 10
            maxValue = (PlatinumStore.platinumLiveData.value?.config?.about
                ?.primaryValve?.maximumRunTime.toString().toInt() - remainder) / 60
            configSecTotal = maxValue * 60
        } else {
            itemSecValue = 50
            maxValue = 30
            configSecTotal = 1800
        }
    }

    fun showWaterAlertIfEditable() {
        if (isDurationEditable.get()) {
            showWaterAlertPopup.postValue(true)
        }
    }

    private fun applyDurationLocally() {
        operationResult.postValue(1)

        platinumConfigurationResponseModel?.config?.about?.primaryValve?.let {
            it.maximumRunTime = duration.get().toString()
        }

        PlatinumStore.platinumLiveData.postValue(platinumConfigurationResponseModel)

        val outlets = platinumConfigurationResponseModel?.config!!.about?.primaryValve?.outlets!!
        // Any active outlet count other than 1 is saved with 2.
        if (PlatinumStore.countActiveOutlets(outlets) == 1) {
            PlatinumStore.saveConfigurationJson(platinumConfigurationResponseModel!!, 1)
        } else {
            PlatinumStore.saveConfigurationJson(platinumConfigurationResponseModel!!, 2)
        }

        saveSucceeded.postValue(true)
    }

    private suspend fun updateCallback(setting: WriteConfigRequestModel?) {
        val authToken = DbPreferenceStore.getAuthToken(ApplicationController.getContext()!!)
        val headers = AuthHeaders.build(authToken)
        // A null setting throws here before any request is sent.
        val response = platformApiCall.writeOutletConfig(headers, setting!!)
        handleApiResponse(response)
    }

    private fun setInitialDurationFromConfig(primaryValve: PrimaryValve?) {
        if (selectedDuration != null && selectedDuration != 0) {
            // Example: 275 splits into 4 minutes and 35 seconds; 35 matches no seconds entry, so
            // updateSeekBarDependencies posts no secondsRv value.
            val minutes = selectedDuration / 60
            val seconds = selectedDuration - (minutes * 60)
            val selectedMinute = (selectedDuration - seconds) / 60

            selectedMinuteValue.set(selectedMinute)
            selectedSecondValue.set(seconds)
        } else if (isFromPreset != true) {
            val value = primaryValve?.maximumRunTime
            if (value != null) {
                val minutes = value.toInt() / 60
                val seconds = value.toInt() - minutes * 60
                val selectedMinuteValue = (value.toInt() - seconds) / 60

                this.selectedMinuteValue.set(selectedMinuteValue)
                this.selectedSecondValue.set(seconds)
            } else {
                // With no stored run time the picker starts at the 30:00 maximum.
                selectedMinuteValue.set(30)
                selectedSecondValue.set(0)
            }
        } else {
            // A preset with no selected duration starts at 4:00.
            selectedMinuteValue.set(4)
            selectedSecondValue.set(0)
        }
    }

    private fun updateSeekBarDependencies(secondPos: Int, minutesPos: Int) {
        // The flag gets the total in seconds, so only 4:00 exactly sets it.
        updateMaxDurationFlag((minutesPos * 60 + secondPos).toString())

        // Entries are matched by their two-digit string; when nothing matches, the LiveData keeps
        // its previous value.
        for (index in selectedSecond!!.indices) {
            if (selectedSecond!![index] == String.format(Locale.US, "%02d", secondPos)) {
                AppLogger.instance.warn("second position :$index")
                secondsRv.postValue(index)
                break
            }
        }

        for (index in minuteItems!!.indices) {
            if (minuteItems!![index] == String.format(Locale.US, "%02d", minutesPos)) {
                AppLogger.instance.warn("minute position :$index")
                minutesRv.postValue(index)
                break
            }
        }
    }

    fun updateMaxDurationFlag(value: String) {
        val maxConfigValue = "240"
        // True only when the total equals 240 seconds.
        isMaxDuration.set(value == maxConfigValue)
    }

    fun updateItemStatus(value: String) {
        val maximumRunTime = platinumConfigurationResponseModel?.config?.about?.primaryValve?.maximumRunTime

        // When isFromPreset is true or null, neither branch runs and nothing is shown or saved.
        if (value == maximumRunTime.toString() && isFromPreset == false) {
            showMessage.postValue(true)
        } else if (isFromPreset == false) {
            saveDuration(0)
        }
    }

    // The names the layout's binding reads for these members.
    val iconVisible: ObservableBoolean get() = isMaxDuration
    val seekProgress: ObservableField<Int> get() = seekBarValue
    val totalSeconds: ObservableField<Int> get() = duration
    /**
     * Forwards to addHorizontalProgressListener, which passes mainHeight to setMinSecond as the
     * progress percent.
     */
    fun bindSeekBar(seekBar: SeekBar, mainHeight: Int, sixInchesShown: Boolean) =
        addHorizontalProgressListener(seekBar, mainHeight, sixInchesShown)
    fun showWarningIfEnabled() = showWaterAlertIfEditable()
}
