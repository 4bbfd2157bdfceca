/*
 * Backs a screen that shows one Platinum preset and starts or stops it on the device. The screen
 * passes a preset to updateVolumeText and updatePresetState, which fill the bound fields for the
 * volume or clock text, the level, the power state and the control image. Power also depends on
 * the valve state held in PlatinumStore. callStartStopPreset logs an analytics event, builds a
 * DeviceCommand and sends it through ApiResponseHandler in viewModelScope. StartStopCallback then
 * clears loading and either switches power and stop state or publishes the error.
 */
package jalvevel

import app.analytics.AnalyticsLogger
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.auth.AuthHeaders
import com.google.firebase.analytics.FirebaseAnalytics
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import app.device.command.DeviceCommand
import app.device2.DeviceState
import java.util.Locale
import app.platinum.PlatinumStore
import app.analytics2.DbPreferenceStore
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PlatinumPresetResponse
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PltPresetsDetail
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PresetGroup
import app.time.TimeFormatter
import uk.co.mirashowers.R

/**
 * presetResponse gives both the device identity for every request and the outlet codes, whose
 * count decides between the single-outlet and multi-outlet image logic.
 */
class PlatinumJalveVelViewModel(
    private val platformApiCall: PlatformApiCall,
    private val platinumStateModel: DeviceState?,
    private val presetResponse: PlatinumPresetResponse,
    private val fireBaseInstance: FirebaseAnalytics?,
) : ViewModel() {

    val errorLiveData = MutableLiveData<ApiErrorModel>()
    val loadingState = MutableLiveData<Boolean>()
    val volumeText = ObservableField<String>("")
    val controlImage = ObservableField<Int>()
    val volumeValue = ObservableField<Int>(0)
    val volumeLabel = ObservableField<String>("0")
    val powerOn = ObservableField<Boolean>(false)
    val stopEnabled = MutableLiveData<Boolean>(false)
    val volumeVisible = ObservableBoolean(false)
    val presetModel = ObservableField<PltPresetsDetail>()

    /**
     * editEvent and backEvent are set directly while power is on. Otherwise navigationEvent gets
     * "edit", "back" or "start_stop" via postValue, so observers receive it on the main thread.
     */
    val editEvent = MutableLiveData(false)
    val backEvent = MutableLiveData(false)
    val navigationEvent = MutableLiveData<String>()


    val startStopEvent = MutableLiveData<Boolean>(false)

    fun onEditClick() {
        if (powerOn.get() == true) {
            editEvent.value = true
        } else {
            navigationEvent.postValue("edit")
        }
    }
    fun onStartStopClick() {
        navigationEvent.postValue("start_stop")
    }


    /**
     * loadingState is assigned with value, so this must run on the main thread. A null app context
     * fails the !! assertion before any request is built. The state string is sent as the
     * command's action, and StartStopCallback later reads the same string to decide the new power
     * state.
     */
    suspend fun callStartStopPreset(state: String = "ON", presetId: String?) {
        loadingState.value = true
        trackPresetSelection(presetId)

        val token =
            DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!)
        val params = buildPresetRequest(state, presetId)

        ApiResponseHandler.handler.handle(
            scope = viewModelScope,
            response = platformApiCall.startPresetAPI(AuthHeaders.buildHeaders(token), params),
            callback = StartStopCallback(state)
        )
    }

    // Presets "1" to "5" are factory fitted, anything else is user defined
    private fun trackPresetSelection(presetNumber: String?) {
        // The event suffix comes from presetModel's presetId, not from the argument. For example,
        // argument "3" with a model id of "7" logs PLT_PRESET_FACTORY_FITTED_7, and with no model
        // set the suffix is "null".
        when (presetNumber) {
            "1", "2", "3", "4", "5" -> {
                AnalyticsLogger.logEventWithName(fireBaseInstance,"PLT_PRESET_FACTORY_FITTED_${presetModel.get()?.presetId}")
            }

            else -> {
                AnalyticsLogger.logEventWithName(fireBaseInstance,"PLT_PRESET_CUSTOM_${presetModel.get()?.presetId}")
            }
        }
    }

    // Picks the control image from which of the two outlets are active and their outlet codes
    private fun updateMultiOutletImage(presetGroup: PresetGroup?) {

        // first() needs a non-empty channels list and get(1) needs at least two channels,
        // otherwise the call throws.
        val presetGroupState1 = presetGroup?.channels?.first()?.state
        val presetGroupState2 = presetGroup?.channels?.get(1)?.state

        // Branch order matters: both channels active gives the dual image, then channel one's code
        // is checked before channel two's. Code 1 maps to hand shower and 31 to shower, and any
        // other case leaves the previous image in place.
        when {
            presetGroupState1 == "1" && presetGroupState2 == "1" -> {
                controlImage.set(R.drawable.img_platinum_preset_control_duel_outlet)

            }

            presetGroupState1 == "1" && presetResponse.values?.first()?.code?.toInt() == 1 -> {
                controlImage.set(R.drawable.img_platinum_preset_control_hand_shower)

            }

            presetGroupState1 == "1" && presetResponse.values?.first()?.code?.toInt() == 31 -> {
                controlImage.set(R.drawable.img_platinum_preset_control_shower)

            }

            presetGroupState2 == "1" && presetResponse.values?.get(1)?.code?.toInt() == 1 -> {
                controlImage.set(R.drawable.img_platinum_preset_control_hand_shower)

            }

            presetGroupState2 == "1" && presetResponse.values?.get(1)?.code?.toInt() == 31 -> {
                controlImage.set(R.drawable.img_platinum_preset_control_shower)

            }

            else -> {}
        }

    }

    /**
     * Uses only the first channel and first outlet code, so a state of "1" with code 31 shows the
     * shower image.
     */
    private fun updateSingleOutletImage(preset: PresetGroup?) {
        val presetGroupState = preset?.channels?.first()?.state
        when {
            presetGroupState == "1" && presetResponse.values?.first()?.code?.toInt() == 1 -> {
                controlImage.set(R.drawable.img_platinum_preset_control_hand_shower)
            }

            presetGroupState == "1" && presetResponse.values?.first()?.code?.toInt() == 31 -> {
                controlImage.set(R.drawable.img_platinum_preset_control_shower)
            }

            else -> {}
        }
    }

    private fun buildPresetRequest(state: String, presetId: String?): DeviceCommand {
        return DeviceCommand().apply {
            deviceId = presetResponse.deviceId
            tenantId = presetResponse.tenantId
            sku = presetResponse.sku
            preset = presetId
            action = state
        }
    }

    fun onBackClick() {
        if (powerOn.get() == true) {
            backEvent.value = true
        } else {
            navigationEvent.postValue("back")
        }
    }

    /**
     * state is the action that was sent, and it is kept so onSuccess can tell a stop from a start.
     */
    inner class StartStopCallback(val state: String) : ApiCallback {
        override fun onError(errorModel: ApiErrorModel) {
            loadingState.value = false
            errorLiveData.value = errorModel
        }

        override fun <T> onSuccess(responseModel: T) {
            loadingState.value = false

            // Stopping, or the preset was not known to be off: it is now off; otherwise it is now on
            if (state == "OFF" || powerOn.get() != false) {
                powerOn.set(false)
                stopEnabled.value = false
            } else {
                powerOn.set(true)
                stopEnabled.value = true
            }


        }
    }

    /**
     * A time of 0 selects volume mode, where a volume of 5 is padded to "05" inside the string
     * resource. Otherwise the time is formatted as a clock. A null time skips the first branch and
     * then fails the !! in the else branch.
     */
    fun updateVolumeText(presetModelData: PltPresetsDetail) {
        presetModel.set(presetModelData)
        var text = ""
        if (presetModelData.time?.toInt() == 0) {
            volumeVisible.set(true)
            text = String.format(
                ApplicationController.getInstance()
                    .getString(
                        R.string.text_preset_volume,
                        String.format(
                            Locale.US,
                            "%02d",
                            presetModelData.volume!!.toInt()
                        )
                    )
            )
        } else {
            volumeVisible.set(false)
            text = TimeFormatter.formatClock(presetModelData.time!!.toInt())
        }

        volumeText.set(text)
    }

    fun updatePresetState(presetModelData: PltPresetsDetail) {
        val startStop = presetModelData.groups?.first()
        val levelChannel = startStop?.channels?.first()?.level
        // The level is converted through Double, so a fraction is truncated: 42.7 becomes 42.
        volumeValue.set(levelChannel?.toDouble()?.toInt())

        val volume = String.format(
            Locale.US,
            "%02d",
            *arrayOf(startStop?.channels?.first()?.value?.toInt())
        )
        volumeLabel.set(volume)
        // The store must already hold a valve state, or the !! throws. The preset's power ("on" in
        // any letter case) counts only while the valve is active.
        if (PlatinumStore.isValveActive(PlatinumStore.valveStateStoreLiveData.value!!)) {
            powerOn.set(presetModelData.power.equals("ON", true))
        } else {
            powerOn.set(false)
        }

        // Exactly one outlet value uses the single-outlet check, and any other count, or null
        // values, goes to the two-channel check.
        if (presetResponse.values?.size == 1) {
            updateSingleOutletImage(startStop)
        } else {
            updateMultiOutletImage(startStop)
        }
    }

    // The names the layout's binding reads for these members.
    fun onPrimaryActionClick() = onStartStopClick()
    fun onSecondaryActionClick() = onEditClick()
}
