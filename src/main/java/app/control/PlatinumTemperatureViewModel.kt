/*
 * Holds the state for a vertical temperature picker whose labels run from an upper bound down to
 * 30, and writes the chosen value back into the Platinum configuration. The init block picks one
 * of two setup paths, and each builds the labels and selects an entry through selectLabel.
 * saveTemperature copies displayTemperature into configResponse as the maximum outlet temperature.
 * It then either stores the result locally in demonstration mode or sends it through
 * platformApiCall, and on success it updates PlatinumStore.platinumLiveData after a 2-second
 * delay. With two active outlets, inputMode makes one follow-up save run before saveStatus and
 * saveSuccess report completion.
 */
package app.control

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.device.Outlets
import app.device.PlatinumConfigurationResponse
import app.device.PrimaryValve
import app.analytics2.DbPreferenceStore
import app.base.ScreenNavigator
import app.platinum.PlatinumStore
import app.product.OutletCommands
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import device.config.model.WriteConfigRequestModel
import app.auth.AuthHeaders
import kotlinx.coroutines.launch
import retrofit2.Response
import uk.co.mirashowers.R

class PlatinumTemperatureViewModel(
    private var configResponse: PlatinumConfigurationResponse?,
    private var selectedTemperature: Int?,
    private val platformApiCall: PlatformApiCall, private val isFromPreset: Boolean?
) : ViewModel() {
    /**
     * Index 0 holds maxTemperature and the last index holds minTemperature. With 48 and 30, the
     * label for 38 sits at index 10.
     */
    private var degreeLabels: ArrayList<String>? = null
    val selectedIndex = MutableLiveData(0)
    val seekBarProgress = MutableLiveData(0)
    val saveRequested = MutableLiveData<Boolean>()

    // range between the maximum and the minimum temperature
    val progress = ObservableField<Int>()
    val singleOptionVisible = ObservableBoolean(true)
    val touchActive = ObservableBoolean(false)
    private val dualOptionVisible = ObservableBoolean(false)
    val displayTemperature = ObservableField<Int>()
    private val reachedLimit = ObservableBoolean(false)
    val isMaxTemperature= ObservableBoolean(false)
    // 30 - 48
    private var minTemperature: Int = 30
    private var maxTemperature: Int = 48
    /**
     * Always maxTemperature minus minTemperature. It starts at 18, which matches the 48 and 30
     * defaults, and both init paths reset it.
     */
    var tempRange = 18
        private set
    private val defaultTemperature = 38
    val errorMessage = MutableLiveData<String>()
    val saveStatus = MutableLiveData<Int>()
    val saveSuccess= MutableLiveData<Boolean>(false)
    val confirmVisible= MutableLiveData<Boolean>(false)

    // 1 until a follow-up save has been scheduled, then 2 until that save completes
    var inputMode: Int = 1

    private fun getDefaultTemperature(): Int {
        return defaultTemperature
    }

    // helper to find the index of an exact label inside our formatted list
    private fun indexOfLabel(value: String): Int {
        // The lookup runs against a fresh list, so it reflects the current bounds. The call also
        // replaces the list that getDegreeLabels hands out.
        buildDegreeLabels() // rebuilds the list
        for (i in degreeLabels!!.indices) if (degreeLabels!![i] == value) return i
        // A missing label is treated as index 0, which is the top of the picker.
        return 0 // fallback to first if not found
    }

    private fun buildDegreeLabels(): ArrayList<String> {
        degreeLabels = ArrayList()
        for (i in maxTemperature downTo minTemperature)
            degreeLabels!!.add("$i" + ApplicationController.getContext()?.getString(R.string.degree_celsius))
        return degreeLabels!!
    }

    private fun markLimit() {
        val defaultTempInt: Int = getDefaultTemperature()
        for (i in maxTemperature downTo minTemperature) {
            // Sets reachedLimit when 38 lies between the bounds. Nothing here ever clears it.
            if (i == defaultTempInt) reachedLimit.set(true)
        }
    }

    fun computeThumbY(seekBarHeight: Int): Float {
        markLimit()
        // calculation the numeric position (not index)
        val defaultTempInt: Int = getDefaultTemperature()
        ScreenNavigator.dpToPx(ApplicationController.getContext()!!, 20f)
        // index of the default temperature in the label list
        val defaultProgress =
            indexOfLabel(defaultTempInt.toString() + ApplicationController.getContext()?.getString(R.string.degree_celsius))

        val newY: Float
        // The seek bar's top edge is taken as 101dp converted to pixels.
        val origin = ScreenNavigator.dpToPx(ApplicationController.getContext()!!, 101f).toInt()
        val bottom = seekBarHeight + origin
        // For seekBarHeight 360 and tempRange 18, index 10 gives bottom minus (360 - 20 * 10),
        // which is origin + 200. Index 0 pins to the top and index tempRange pins to the bottom.
        newY = if (defaultProgress == 0) {
            origin.toFloat()
        } else if (defaultProgress == this.tempRange) {
            bottom.toFloat()
        } else {
            (bottom - (seekBarHeight.toDouble() - seekBarHeight.toDouble() / tempRange * defaultProgress))
                .toFloat()
        }
        return newY
    }

    @SuppressLint("ClickableViewAccessibility")
    fun bindSeekBar(seekBar: SeekBar, i: Int, fromUser: Boolean) {
        // The listener captures i when bindSeekBar is called, not at touch time. With i = 4 and
        // tempRange 18, every later touch posts 14. Returning false lets the SeekBar still process
        // the touch itself.
        seekBar.setOnTouchListener { _: View?, _: MotionEvent? ->
            val progress = tempRange - i
            //min to max progress = 0 to 18 =>for vertical seekbar
            seekBarProgress.setValue(progress)
            touchActive.set(true)
            false
        }
    }

    fun saveTemperature(i:Int) {
        if(displayTemperature!=null && configResponse!=null){
            // saveStatus is reset to 0 only when it is unset or 1, so any other value is left as
            // it is.
            if(saveStatus.value!=null){
                val saveValue= saveStatus.value
                if (saveValue != null && saveValue==1){
                    saveStatus.setValue(0)
                }
            }else{
                saveStatus.setValue(0)
            }
          val display= configResponse!!.config?.about?.primaryValve?.defaultOutletTemperature
            // Lowers the default outlet temperature so it never exceeds the new maximum. A default
            // of 40 with a display of 38 becomes "38", while a default of 36 stays unchanged. This
            // throws if either value is not an integer string.
            if(display.toString().toInt() > displayTemperature.get().toString().toInt()){
            configResponse!!.config?.about?.primaryValve
                ?.defaultOutletTemperature = displayTemperature.get().toString()
            }
            configResponse!!.config?.about?.primaryValve
                ?.maximumOutletTemperature = displayTemperature.get().toString()
            // The argument i is 0 for a user-triggered save and 1 for the follow-up save scheduled
            // after a two-outlet success.
            val writeConfigRequestModel= PlatinumStore.buildOutletSettings(configResponse!!,i)
            if (OutletCommands.getDemonstrationMode()=="TRUE"){
                applyTemperatureOffline()
            }else{
                viewModelScope.launch {
                    writeConfigAPICall(writeConfigRequestModel)
                }
            }
        }
    }

    // applies the selected temperature to the stored configuration without calling the API
    private fun applyTemperatureOffline() {
        // Marks the save complete at once, because no network round trip happens here.
        saveStatus.setValue(1)
        configResponse?.config?.about?.primaryValve
            ?.maximumOutletTemperature = displayTemperature.get().toString()
        PlatinumStore.platinumLiveData.setValue(configResponse)
        val outlets: ArrayList<Outlets>? =
            configResponse?.config!!.about?.primaryValve?.outlets
        // One active outlet stores the configuration with 1. Any other count stores it with 2.
        if (PlatinumStore.countActiveOutlets(outlets!!) == 1) {
            PlatinumStore.saveConfigurationJson(configResponse!!, 1)
        } else {
            PlatinumStore.saveConfigurationJson(configResponse!!, 2)
        }
        saveSuccess.setValue(true)
    }

    fun requestSave() {
        saveRequested.setValue(true)
    }

    fun onTemperatureChanged(value: String) {
        val currentTemperature =
            configResponse?.config?.about?.primaryValve?.maximumOutletTemperature
        // Re-selecting the value already saved as the maximum asks for confirmation instead of
        // saving. When isFromPreset is true or null, neither branch runs.
        if (value == currentTemperature.toString() + ApplicationController.getContext()
                ?.getString(R.string.degree_celsius) && isFromPreset==false) {
            confirmVisible.setValue(true)
        }else if(isFromPreset==false){
            saveTemperature(0)
        }
    }

    private suspend fun writeConfigAPICall(writeConfigRequestModel: WriteConfigRequestModel?) {
        val authToken = DbPreferenceStore.getAuthToken(
            ApplicationController.getContext()!!
        )
        val authMap: Map<String, String> = AuthHeaders.buildHeaders(authToken)
        // This is a suspend call that returns the Retrofit Response directly, so HTTP errors reach
        // handleWriteResponse instead of being thrown here.
        val call = platformApiCall.writeOutletConfig(
            authMap, writeConfigRequestModel!!
        )
        handleWriteResponse(call)
    }

    private fun handleWriteResponse(response: Response<*>) {
        ApiResponseHandler.handleResponse(viewModelScope, response, object : ApiCallback {
            override fun <T> onSuccess(responseModel: T) {
                // wait 2 seconds before applying the saved temperature
                Handler(Looper.getMainLooper()).postDelayed({
                    applyTemperature()
                }, 2000)
            }

            // Updates the shared store's configuration rather than configResponse, so other
            // observers of platinumLiveData see the new maximum.
            private fun applyTemperature() {
                viewModelScope.launch {
                    val platinumConfig = PlatinumStore.platinumLiveData.value
                    platinumConfig?.config?.about?.primaryValve
                        ?.maximumOutletTemperature = displayTemperature.get().toString()
                    PlatinumStore.platinumLiveData.setValue(platinumConfig)

                    val outlets: ArrayList<Outlets>? =
                        platinumConfig?.config?.about?.primaryValve?.outlets
                    val outletCount = PlatinumStore.countActiveOutlets(outlets!!)
                    // The first success with two active outlets posts a second save 2 seconds
                    // later and sets inputMode to 2. When that save succeeds, the else branch
                    // runs, resets inputMode to 1 and reports success, so the two-outlet flow
                    // reports success only once.
                    if (outletCount == 2 && inputMode == 1) {
                        Handler(Looper.getMainLooper()).postDelayed({
                            scheduleSave()
                        }, 2000)

                        inputMode = 2
                    } else {
                        inputMode = 1
                        saveStatus.setValue(1)
                        saveSuccess.setValue(true)
                    }
                }
            }

            private fun scheduleSave() {
                viewModelScope.launch {
                    saveTemperature(1)
                }
            }

            override fun onError(errorModel: ApiErrorModel) {
                // Only the message is exposed. saveStatus stays at the 0 that saveTemperature set.
                errorMessage.setValue(errorModel.message)
            }
        })
    }

    fun updateMaxTemperatureFlag(value: String) {
        // The flag is true only for the exact 38 label. Every other value, including the top of
        // the range, clears it.
        val maxValue = "38" + ApplicationController.getContext()!!.getString(R.string.degree_celsius)
        isMaxTemperature.set(value.equals(maxValue))
    }

    init {
        // When isFromPreset is false, initFromPreset runs. When it is true or null, initFromConfig
        // runs.
        if (isFromPreset==false){
            initFromPreset()
        }else {
            initFromConfig()
        }
    }

    /**
     * Uses the configured maximum temperature as the top of the range and selects
     * the given temperature, or 38 when none is given.
     */
    private fun initFromConfig() {
        val config= configResponse?.config?.about
        val primaryValve = config?.primaryValve
        // A maximum temperature whose text is three characters long triggers a unit conversion
        // through PlatinumStore. The converted response replaces configResponse and is posted to
        // the store.
        if(primaryValve!!.maximumOutletTemperature.toString().length==3){
            configResponse = PlatinumStore.convertResponseUnits(configResponse!!)
            PlatinumStore.platinumLiveData.postValue(configResponse)
        }
        // The configured maximum becomes the top label. This throws if the value is not an integer
        // string.
        maxTemperature =primaryValve?.maximumOutletTemperature.toString().toInt()
        minTemperature =  30
        tempRange = maxTemperature - minTemperature
        progress.set(tempRange)
        // A zero range would leave progress at 0, so it is raised to 1.
        if (tempRange == 0) {
            progress.set(1)
        }
        buildDegreeLabels()
        // A single label with no requested temperature leaves selectedTemperature null. A null
        // selection also survives when the maximum is below 38. In both cases selectLabel matches
        // nothing, and displayTemperature is set to null.
        if(degreeLabels!!.size==1 && selectedTemperature==null){
            singleOptionVisible.set(true)
        }else if (selectedTemperature == null && maxTemperature>=38) {
            selectedTemperature= 38
        }
        selectLabel(selectedTemperature.toString()+ApplicationController.getContext()?.getString(R.string.degree_celsius))
        displayTemperature.set(selectedTemperature)

    }

    /**
     * Shows the dual option when there are two outlets and selects the
     * configured maximum temperature.
     */
    private fun initFromPreset() {
        val primaryValve: PrimaryValve? = configResponse?.config?.about?.primaryValve
        val outlets = primaryValve?.outlets
        // This checks the size of the outlet list, not the count of active outlets that the save
        // paths use.
        val isTwoOutlets = outlets != null && outlets.size == 2
        if (isTwoOutlets) {
            dualOptionVisible.set(true)
        }
        // maxTemperature is not read from the configuration on this path, so it stays at its field
        // value and the range is 18 unless it was changed earlier.
        minTemperature =  30
        tempRange = maxTemperature - minTemperature
        progress.set(tempRange)
        if(tempRange == 0){
            progress.set(1)
        }
        buildDegreeLabels()
        selectLabel(primaryValve?.maximumOutletTemperature.toString()+ ApplicationController.getContext()?.getString(R.string.degree_celsius))
        // The !! throws when no maximum is configured, and toInt throws if the value is not an
        // integer.
        displayTemperature.set(primaryValve?.maximumOutletTemperature!!.toInt())
    }

    /**
     * Returns the list built most recently, which may come from a later indexOfLabel call rather
     * than from init.
     */
    fun getDegreeLabels(): ArrayList<String>? {
        return this.degreeLabels
    }

    /**
     * The first matching label sets selectedIndex and seekBarProgress to the same index. When
     * nothing matches, both keep their previous values, although isMaxTemperature is still
     * updated.
     */
    private fun selectLabel(s: String) {
        updateMaxTemperatureFlag(s)
        for (i in degreeLabels!!.indices) {
            if (degreeLabels!![i] == s) {
                selectedIndex.setValue(i)
                seekBarProgress.setValue(i)
                break
            }
        }
    }

    // The names the layout's binding reads for these members.
    fun getMaxTemperature(): ObservableBoolean = isMaxTemperature
}
