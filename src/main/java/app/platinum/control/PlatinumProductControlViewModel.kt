/*
 * Drives a shower outlet control screen: observable fields hold slider positions and limits, and
 * the temperature and flowValue getters turn those positions into setpoints. A toggle starts in
 * checkCyriTix, which may raise a confirmation flag, then applyValveSelection works out both
 * outlet states and writes them into the shared PlatinumStore valve state. In demonstration mode
 * the state is saved locally by saveSelectionToModel, which then clamps the sliders and reloads
 * limits from the primary valve. Otherwise a solo-status request is sent on viewModelScope and
 * handleWriteResponse publishes saveSuccess or errorMessage.
 */
package app.platinum.control

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsLogger
import app.analytics2.DbPreferenceStore
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.auth.AuthHeaders
import app.device2.DeviceState
import app.device2.PlatinumStateResponse
import app.logging.AppLogger
import app.network.NetworkUtils
import app.platinum.PlatinumStore
import app.product.OutletCommands
import app.request.SoloStatusRequest
import com.google.firebase.analytics.FirebaseAnalytics
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import kotlinx.coroutines.launch
import retrofit2.Response
import uk.co.mirashowers.R
import java.util.Calendar

class PlatinumProductControlViewModel(private val platformApi: PlatformApiCall) : ViewModel() {
    private val analytics: FirebaseAnalytics by lazy {
        FirebaseAnalytics.getInstance(ApplicationController.context!!)
    }

    val warningFlag = ObservableField(false)
    val valveStatusFlag = ObservableField(false)
    /**
     * Filled with the setpoint plus its unit whenever limits load from a valve.
     */
    val temperatureText = ObservableField("")
    private val heatingFlag = ObservableField(false)
    val flowUnit = ObservableField("")
    /**
     * Slider position, not degrees: position 0 sits one below the minimum temperature.
     */
    val temperatureIndex = ObservableField(0)
    /**
     * Slider position above flowMin; adding flowMin gives litres per minute.
     */
    val flowOffset = ObservableField(0)
    /**
     * Stored as a slider span, the top temperature less minTemperatureOffset, so the top index
     * maps back to the maximum.
     */
    val temperatureMax = ObservableField(0)
    /**
     * Stored as a span, maximum flow less flowMin, so flowOffset runs from 0 to flowMax.
     */
    val flowMax = ObservableField(0)
    private val temperatureMin = ObservableField(0)
    private val flowMin = ObservableField(0)

    val saveSuccess = MutableLiveData(false)
    val errorMessage = MutableLiveData<String>()
    /**
     * Raised when switching an outlet on needs the user to confirm first.
     */
    private val showCyriTix = MutableLiveData(false)
    /**
     * Each access re-reads the store; with no DeviceState stored, a new empty one is returned, so
     * its valve fields read as null.
     */
    private val productControl: DeviceState
        get() = PlatinumStore.valveStateStoreLiveData.value as? DeviceState ?: DeviceState()
    private val showNotPermitted = MutableLiveData<Boolean>()

    /**
     * Selects the outlet being toggled: 0 is the first outlet, 1 the second.
     */
    var mode = 0
        private set
    /**
     * Outlet states sent to the device and copied into the store, 1 for on and 0 for off.
     */
    private var firstValveState = 0
    private var secondValveState = 0

    private val minTemperatureOffset: Int
        get() = temperatureMin.get()!! - 1

    val flowValue: Int
        get() = flowOffset.get()!! + flowMin.get()!!

    val temperature: Int
        get() {
            // With a minimum of 30, index 1 gives 30 and index 0 gives 29, which is reported as 0.
            val value = temperatureIndex.get()!! + minTemperatureOffset
            // The lowest slider position, one below the minimum, is reported as 0 and sends 0.
            return if (value == minTemperatureOffset) 0 else value
        }

    private fun handleWriteResponse(response: Response<*>) {
        // On success the status flag is refreshed from the stored state for the current outlet
        // before saveSuccess fires.
        ApiResponseHandler.handler.handle(viewModelScope, response, (object : ApiCallback {
            override fun onError(errorModel: ApiErrorModel) {
                errorMessage.value = errorModel.message!!
            }

            override fun <T> onSuccess(value: T) {
                updateValveStatus(mode)
                saveSuccess.value = true
                AppLogger.warn("Saves Successfully")
            }
        }))
    }

    private fun callSetPointUpdateSoloStatus() {
        // The eight positional fields carry the temperature, flow and both outlet states, with the
        // rest sent as "0".
        val request = SoloStatusRequest().apply {
            message = PlatinumStore.buildValveMessage(
                "0",
                temperature.toString(),
                flowValue.toString(),
                "0",
                firstValveState.toString(),
                secondValveState.toString(),
                "0",
                "0"
            )
        }

        if (NetworkUtils.isNetworkAvailable(ApplicationController.instance!!)) {
            val calendar = Calendar.getInstance()
            AppLogger.warn("platinumMobileResponseModel start ${calendar.timeInMillis}")

            // The send time is stored under TIME_API before the request starts.
            DbPreferenceStore.putString(ApplicationController.context, "TIME_API", calendar.timeInMillis.toString())
            viewModelScope.launch { callWriteSoloStatusAPI(request) }
        } else {
            // Offline, nothing is sent and the screen is told the action is not permitted.
            showNotPermitted.value = true
        }
    }

    private suspend fun callWriteSoloStatusAPI(writeSoloStatusRequestModel: SoloStatusRequest) {
        // deviceId, sku and tenantId come from the current platinum config and stay null when no
        // config is loaded.
        var config = PlatinumStore.platinumLiveData.value
        writeSoloStatusRequestModel.deviceId = config?.deviceId

        config = PlatinumStore.platinumLiveData.value
        writeSoloStatusRequestModel.sku = config?.sku

        config = PlatinumStore.platinumLiveData.value
        writeSoloStatusRequestModel.tenantId = config?.tenantId

        val headers = AuthHeaders.getHeaders(DbPreferenceStore.getAuthToken(ApplicationController.context!!))

        val postResponse = platformApi.writeSoloStatusAPI(headers, writeSoloStatusRequestModel)
        handleWriteResponse(postResponse)
    }

    private fun clampFlowAndTemperature() {
        when {
            // Flow below 4 drops back to flowMin; flow above the top, flowMax plus flowMin, pins
            // the slider at flowMax.
            flowValue < 4 -> flowOffset.set(0)
            flowValue > flowMax.get()!! + flowMin.get()!! -> flowOffset.set(flowMax.get()!!)
        }

        when {
            // The 0 reported for the lowest position also falls below the minimum, so it resets
            // the index to 0.
            temperature < temperatureMin.get()!! -> temperatureIndex.set(0)
            // The top temperature is temperatureMax plus minTemperatureOffset, so with limits 30
            // and 48 anything above 48 sets the index to 19.
            temperature > temperatureMax.get()!! + minTemperatureOffset ->
                temperatureIndex.set(temperatureMax.get()!!)
        }
    }

    // apply selection to UI
    private fun updateValveStatus(index: Int) {
        // Only indexes 0 to 2 map to an outlet; any other index leaves the status flag unchanged.
        val value = when (index) {
            0 -> productControl.valve1?.out1
            1 -> productControl.valve1?.out2
            2 -> productControl.valve1?.out3
            else -> return
        }
        valveStatusFlag.set(isSetToOne(value))
    }

    /**
     * A null or any value other than "1" counts as off.
     */
    private fun isSetToOne(value: String?): Boolean = value.equals("1")

    // save selection to model
    private fun saveSelectionToModel() {
        // Writes both outlet states and the current setpoints into valve1 before it is wrapped and
        // saved.
        productControl.valve1?.out1 = firstValveState.toString()
        productControl.valve1?.out2 = secondValveState.toString()
        productControl.valve1?.temperatureSetpoint = temperature.toString()
        productControl.valve1?.flowSetpoint = flowValue.toString()

        val valveStateResponse = PlatinumStateResponse().apply {
            state = productControl
        }

        val config = PlatinumStore.platinumLiveData.value
        val about = config?.config!!.about
        val valve = about?.primaryValve
        val outlets = valve?.outlets

        // saveStateJson receives 1 when exactly one outlet is active and 2 otherwise.
        if (PlatinumStore.countActiveOutlets(outlets!!) == 1) {
            PlatinumStore.saveStateJson(valveStateResponse, 1)
        } else {
            PlatinumStore.saveStateJson(valveStateResponse, 2)
        }
        // Clamping runs against the limits already loaded; the limits are refreshed only
        // afterwards.
        clampFlowAndTemperature()
        updateLimitsFromPreset()
    }

    // Loads flow and temperature limits from the primary valve, or falls back to defaults
    private fun updateLimitsFromPreset() {
        val config = PlatinumStore.platinumLiveData.value
        val about = config?.config?.about
        val valve = about?.primaryValve

        if (valve != null && valve.maximumFlowRate != null) {
            flowMin.set(valve.minimumFlowRate.toString().toInt())
            // With limits 4 and 16, flowMin is 4 and flowMax becomes 12.
            flowMax.set(valve.maximumFlowRate.toString().toInt() - flowMin.get()!!)
            temperatureMin.set(valve.minimumOutletTemperature.toString().toInt())
            temperatureMax.set(valve.maximumOutletTemperature.toString().toInt() - minTemperatureOffset)

            val model = valve.model
            if (model == "57" || model == "60") {
                // For models 57 and 60 the flow top is capped at 16: with limits 4 and 20, the
                // span 16 is cut to 12.
                if (flowMax.get()!! >= 16 - flowMin.get()!!) flowMax.set(16 - flowMin.get()!!)
            }

            heatingFlag.set(temperature == 29)

            temperatureText.set(
                temperature.toString() +
                        ApplicationController.context?.getString(R.string.unit_celsius)
            )
            flowUnit.set(
                flowValue.toString() +
                        " " + ApplicationController.context?.getString(R.string.lpm)
            )
        } else {
            flowMin.set(4)
            flowMax.set(16 - flowMin.get()!!)
            temperatureMin.set(30)
            // With a minimum of 30 the offset is 29, so the span is 48 minus 29, or 19.
            temperatureMax.set(48 - minTemperatureOffset)
        }
        updateValveStatus(mode)
    }

    // Asks for confirmation before switching an outlet on remotely, unless dismissed for this device
    fun checkCyriTix() {
        val context = ApplicationController.context
        val config = PlatinumStore.platinumLiveData.value!!
        val deviceId = config.deviceId
        // The dismissal is stored per device under REMOTE_WARNING followed by the device id.
        val dontShowAgain = DbPreferenceStore.getBoolean(context, "REMOTE_WARNING_$deviceId", false)

        when (mode) {
            0 -> {
                firstValveState = if (productControl.valve1?.out1 != "1") 1 else 0
                // Only switching an outlet on can prompt; switching it off always applies at once.
                if (firstValveState == 1 && !dontShowAgain) {
                    showCyriTix.value = true
                } else {
                    applyValveSelection()
                }
            }
            1 -> {
                secondValveState = if (productControl.valve1?.out2 != "1") 1 else 0
                if (secondValveState == 1 && !dontShowAgain) {
                    showCyriTix.value = true
                } else {
                    applyValveSelection()
                }
            }
        }
    }

    fun applyValveSelection() {
        when (mode) {
            0 -> {
                // The chosen outlet flips from its stored value, while the other keeps its stored
                // state, or 0 when missing.
                firstValveState = if (productControl.valve1?.out1 != "1") 1 else 0
                secondValveState = productControl.valve1?.out2?.toInt() ?: 0
            }
            1 -> {
                secondValveState = if (productControl.valve1?.out2 != "1") 1 else 0
                firstValveState = productControl.valve1?.out1?.toInt() ?: 0
            }
        }

        // The stored state is changed in place, not reassigned.
        PlatinumStore.valveStateStoreLiveData.value?.apply {
            valve1?.out1 = firstValveState.toString()
            valve1?.out2 = secondValveState.toString()
        }
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            saveSelectionToModel()
        } else {
            AnalyticsLogger.logControlToggle(analytics, 81)
            callSetPointUpdateSoloStatus()
        }
    }

    // The name the layout's binding reads for the outlet's status.
    val valveStatus: ObservableField<Boolean> get() = valveStatusFlag
}
