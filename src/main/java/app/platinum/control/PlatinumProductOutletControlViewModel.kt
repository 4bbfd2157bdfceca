/*
 * Backs a two-outlet shower valve control screen. It exposes data-bound outlet toggles, names,
 * icons and temperature and flow sliders, and turns user changes into valve state. Configuration
 * comes from PlatinumStore, or in demonstration mode from JSON saved in preferences, and it sets
 * the slider bounds and outlet labels. Slider positions are kept as levels above a lower bound, so
 * temperature and totalFlow are derived as level plus bound. The change handlers parse outlet
 * values from stateModel.valve1, so setStateModel is expected to have supplied the device state
 * first. Each change is either saved locally through saveSelectedState in demonstration mode or
 * sent as a SoloStatusRequest, whose success refreshes the outlet flags.
 */
package app.platinum.control

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.DbPreferenceStore
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.auth.AuthHeaders
import app.device.Outlets
import app.device.PlatinumConfigurationResponse
import app.device.PrimaryValve
import app.device2.DeviceState
import app.device2.PlatinumStateResponse
import app.logging.AppLogger
import app.network.NetworkUtils
import app.platinum.PlatinumStore
import app.product.OutletCommands
import app.product.ShowerProduct
import app.product.ProductIconMapper
import app.product.ValveDevice
import app.request.SoloStatusRequest
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import kotlinx.coroutines.launch
import retrofit2.Response
import uk.co.mirashowers.R
import java.util.Calendar

/**
 * selectedProduct is read only in demonstration mode, where its outletIndex picks which saved
 * configuration to load; a null product then throws.
 */
class PlatinumProductOutletControlViewModel(
    private val platformApiCall: PlatformApiCall,
    private var selectedProduct: ValveDevice?
) : ViewModel() {

    // --- Display status and step values ---

    private val statusText = ObservableField<String>()
    private val stepCount = ObservableField<Int>()

    // --- Outlet 1 ---

    val outletOneEnabled = ObservableField<Boolean>(false)

    // --- Outlet 2 ---

    val outletTwoEnabled = ObservableField<Boolean>(false)

    // --- Temperature display ---

    val temperatureText = ObservableField<String>()

    /**
     * Set true only when the computed temperature is 29, and only on the configured path of
     * updateDisplayValues.
     */
    private val celsiusMaxFlag = ObservableField<Boolean>(false)

    // --- Flow display ---

    val flowText = ObservableField<String>()

    /**
     * Temperature slider offset: temperature is temperatureLowerBound plus this level, so with
     * temperatureMin 30, level 9 means 38.
     */
    val temperatureLevel = ObservableField<Int>(0)
    /**
     * Flow slider offset: totalFlow is flowMin plus this level, so with flowMin 4, level 6 means
     * 10.
     */
    val flowLevel = ObservableField<Int>(0)

    // --- Slider ranges ---

    val temperatureMax = ObservableField<Int>(48)
    /**
     * temperatureMax and flowMax start as absolute limits, but updateDisplayValues replaces them
     * with spans above the lower bound, e.g. 48 - 29 = 19 and 16 - 4 = 12, which the levels are
     * measured against.
     */
    val flowMax = ObservableField<Int>(16)
    private val temperatureMin = ObservableField<Int>(30)
    val flowMin = ObservableField<Int>(4)

    /**
     * Last outlet passed to onOutletSelected; later slider changes send their request for this
     * outlet and refresh its flags.
     */
    var outletIndex = 0
        private set

    // --- Warning / event flags ---

    val saveSuccess = MutableLiveData<Boolean>(false)
    val errorMessage = MutableLiveData<String>()
    val flowWarning = MutableLiveData<Boolean>(false)
    val temperatureLimitHit = MutableLiveData<Boolean>(false)
    val flowLimitHit = MutableLiveData<Boolean>(false)
    /**
     * Posted by onOutletSelected instead of applying an on-toggle while the remote warning
     * preference for this device is still false.
     */
    val cyriTix = MutableLiveData<Boolean>(false)
    val outletFlowWarning = MutableLiveData<Boolean>(false)
    val outletMode = MutableLiveData<Int>(0)
    /**
     * Posted when a state change can't be sent because the device is offline; the change is not
     * retried.
     */
    val notifyFailure = MutableLiveData<Boolean>(false)

    // --- Per-outlet on/off toggles ---

    val outletTwoOn = MutableLiveData<Boolean>(false)

    var isInitialized = false
        private set

    val outletOneOn = MutableLiveData<Boolean>(false)

    val outletActive = MutableLiveData<Boolean>(false)

    /**
     * True when the second outlet is in use. It is set when the stored config has two active
     * outlets, or when a saved configuration other than index 1 was loaded. updateDisplayValues
     * then also refreshes outlet index 1.
     */
    val configLoaded = ObservableField<Boolean>(false)

    private val flowDisplay = MutableLiveData<Int>()
    private val temperatureDisplay = MutableLiveData<Int>()

    // --- Dynamic outlet icon and name ---

    val outletOneIcon = ObservableField<Int>()
    val outletOneName = ObservableField<String>("")
    val outletTwoIcon = ObservableField<Int>()
    val outletTwoName = ObservableField<String>("")

    // --- Data-bound flag for low flow ---

    val lowLevelFlag = ObservableBoolean(false)

    // --- Outlet names, replaced from the configured outlet types ---

    private val outletNames = ArrayList(listOf("HandShower", "OverHead"))

    // --- Configuration and state model ---

    private val configurationResponse = MutableLiveData<PlatinumConfigurationResponse>()

    /**
     * Replaced from the configuration only when it lists outlets; otherwise the previous list is
     * kept.
     */
    private var outletModes = arrayListOf<Outlets>()

    private var currentConfig = PrimaryValve()

    private var currentConfigId = ""

    /**
     * Outlet values, 0 or 1, sent as out1 and out2 in the next request or saved state.
     */
    private var outletOneValue = 0

    private var outletTwoValue = 0

    private var product = ValveDevice()

    /**
     * Device state supplied by setStateModel; its valve1 setpoints and outlet strings drive the
     * levels, toggles and outlet flags.
     */
    private var stateModel = DeviceState()

    /**
     * Configuration loads at construction and assigns LiveData with setValue, so the ViewModel has
     * to be built on the main thread. In demonstration mode it reads preferences immediately.
     */
    init {
        val value = PlatinumStore.platinumLiveData.value
        val group = value?.config?.about?.primaryValve
        if (group?.model == "57" || group?.model == "60") {
            flowMax.set(16)
        }
        initConfiguration()
    }

    // ======================================================================
    // Response handling
    // ======================================================================

    private fun <T> handleSaveResponse(response: Response<T>, outletNo: Int) {
        // On success, the flag for the outlet that was sent is refreshed from stateModel and
        // saveSuccess is posted. On error, only the message is posted and the outlet values stay
        // as set.
        ApiResponseHandler.handle(this.viewModelScope, response, object : ApiCallback {
            override fun <T> onSuccess(responseModel: T) {
                updateOutletState(outletNo)
                saveSuccess.postValue(true)
                AppLogger.warn("Saves Successfully")
            }

            override fun onError(errorModel: ApiErrorModel) {
                errorMessage.postValue(errorModel.message)
            }
        })
    }

    // ======================================================================
    // API calls
    // ======================================================================

    private fun launchSoloStatusUpdate(outletNo: Int) {
        // The message carries the current temperature and totalFlow derived from the sliders plus
        // both outlet values, with the other fields fixed at 0. For example, levels 9 and 6 over
        // minimums 30 and 4 send 38 and 10.
        val writeSoloStatusRequestModel = SoloStatusRequest().also {
            it.message = PlatinumStore.buildValveMessage(
                "0",
                "$temperature",
                "$totalFlow",
                "0",
                "$outletOneValue",
                "$outletTwoValue",
                "0",
                "0"
            )
        }
        // The request is built before the online check but only sent when online.
        if (NetworkUtils.isOnline(ApplicationController.instance!!)) {
            val instance = Calendar.getInstance()
            AppLogger.warn("platinumMobileResponseModel start " + instance.timeInMillis)
            // Records the send start time in milliseconds under TIME_API before the call is
            // launched.
            DbPreferenceStore.putString(
                ApplicationController.Companion.context,
                "TIME_API",
                "" + instance.timeInMillis
            )
            // Launched in viewModelScope, so the pending call is cancelled if the ViewModel is
            // cleared.
            viewModelScope.launch {
                callWriteSoloStatusAPI(writeSoloStatusRequestModel, outletNo)
            }
        } else {
            notifyFailure.postValue(true)
        }
    }

    /**
     * Parses the saved configuration and state JSON, publishes both through PlatinumStore and
     * saves them into slot 1. If either JSON parses to null, a !! throws before the outlet fields
     * change.
     */
    private fun applyPlatinumConfiguration(json: String, stateStore: String) {
        configurationResponse.value = Gson().fromJson(json, PlatinumConfigurationResponse::class.java)
        val platinumStore = PlatinumStore
        platinumStore.platinumLiveData.value = configurationResponse.value
        val platinumConfiguration = configurationResponse.value!!
        platinumStore.saveConfigurationJson(platinumConfiguration, 1)
        val response = Gson().fromJson(stateStore, PlatinumStateResponse::class.java)
        platinumStore.valveStateStoreLiveData.value = response?.state
        platinumStore.saveStateJson(response!!, 1)
        // A null configuration id becomes the text null in currentConfigId through toString.
        currentConfig = configurationResponse.value?.config?.about?.primaryValve!!
        currentConfigId = configurationResponse.value?.id.toString()

        val list = configurationResponse.value?.config?.about?.primaryValve?.outlets
        if (list != null) {
            outletModes =
                configurationResponse.value?.config?.about?.primaryValve?.outlets!!
        }
        updateOutletNames(outletModes)
    }

    private suspend fun callWriteSoloStatusAPI(
        writeSoloStatusRequestModel: SoloStatusRequest,
        outletNo: Int
    ) {
        // Device id, sku and tenant id are read from PlatinumStore at send time, not when the
        // message was built, and are left null when no configuration is held.
        val configuration = PlatinumStore.platinumLiveData.value
        writeSoloStatusRequestModel.deviceId = configuration?.id
        writeSoloStatusRequestModel.sku = PlatinumStore.platinumLiveData.value?.sku
        writeSoloStatusRequestModel.tenantId = PlatinumStore.platinumLiveData.value?.tenantId
        // The auth token is read from preferences for each request; the !! throws if the
        // application context is not set.
        val headers = AuthHeaders.buildHeaders(
            DbPreferenceStore.getAuthToken(ApplicationController.Companion.context!!)
        )
        handleSaveResponse(
            platformApiCall.writeSoloStatusAPI(headers, writeSoloStatusRequestModel),
            outletNo
        )
    }

    // ======================================================================
    // Limit enforcement
    // ======================================================================

    private fun adjustLimits() {
        // Clamps the levels after a state is applied. Flow below 4 resets flowLevel to 0, and flow
        // above flowMax + flowMin caps it at flowMax: with flowMin 4 and flowMax 12, totalFlow 18
        // sets level 12, giving 16.
        if (totalFlow < 4) {
            flowLevel.set(0)
        } else {
            val intValue = flowMax.get()!!
            val value = flowMin.get()!!
            if (totalFlow > intValue + value) {
                flowLevel.set(flowMax.get()!!)
            }
        }
        // A temperature below temperatureMin, including the bottom step reported as 0, resets the
        // level and skips the upper check. Above temperatureMax + lowerBound, e.g. 19 + 29 = 48,
        // the level is capped at temperatureMax.
        if (temperature < temperatureMin.get()!!) {
            temperatureLevel.set(0)
            return
        }
        val maxTemperature = temperatureMax.get()!!
        if (temperature > maxTemperature + temperatureLowerBound) {
            temperatureLevel.set(temperatureMax.get()!!)
        }
    }

    // ======================================================================
    // Configuration loading
    // ======================================================================

    private fun loadSavedConfiguration() {
        // Reads the saved configuration and state JSON. Only outletIndex 2 switches to the _2
        // keys, and only index 1 is applied into slot 1. Every other index goes through
        // applyLegacyConfiguration into slot 2 and marks configLoaded.
        val preferenceStore = DbPreferenceStore
        val companion = ApplicationController.Companion
        var config = preferenceStore.getString(
            companion.instance,
            "plt_configuration_info",
            ""
        )
        var state = preferenceStore.getString(
            companion.instance,
            "plt_state_info",
            ""
        )
        val index = selectedProduct?.outletIndex!!
        if (index == 2) {
            config = preferenceStore.getString(
                companion.instance,
                "plt_configuration_info_2",
                ""
            )
            state = preferenceStore.getString(
                companion.instance,
                "plt_state_info_2",
                ""
            )
        }
        if (index == 1) {
            applyPlatinumConfiguration(config, state)
        } else {
            applyLegacyConfiguration(config, state)
            configLoaded.set(true)
        }
    }

    private fun initConfiguration() {
        // Outside demonstration mode, reuses the configuration already held by PlatinumStore; if
        // none is held, nothing is set and the outlet names keep their defaults.
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            loadSavedConfiguration()
        } else {
            val platinumStore = PlatinumStore
            if (platinumStore.platinumLiveData.value != null) {
                configurationResponse.value = platinumStore.platinumLiveData.value
                // Once a configuration is present, it must include a primaryValve or this !!
                // throws.
                currentConfig = configurationResponse.value?.config?.about?.primaryValve!!
                currentConfigId = configurationResponse.value?.id.toString()

                val list = configurationResponse.value?.config?.about?.primaryValve?.outlets
                if (list != null) {
                    outletModes =
                        configurationResponse.value?.config?.about?.primaryValve?.outlets!!
                }

                val storedOutlets =
                    platinumStore.platinumLiveData.value?.config!!.about?.primaryValve?.outlets
                // configLoaded is set only when exactly two outlets count as active, and is never
                // cleared here.
                if (platinumStore.countActiveOutlets(storedOutlets!!) == 2) {
                    configLoaded.set(true)
                }
                updateOutletNames(outletModes)
            }
        }
    }

    /**
     * Index 0 updates the first flag from out1. Indices 1 and 2 both update the second flag, from
     * out2 and out3 respectively, and other indices change nothing.
     */
    private fun updateOutletState(index: Int) {
        val state = stateModel.valve1
        val value = when (index) {
            0 -> state?.out1
            1 -> state?.out2
            2 -> state?.out3
            else -> return
        }
        if (index == 0) {
            outletOneEnabled.set(isStateOn(value))
        } else {
            outletTwoEnabled.set(isStateOn(value))
        }
    }

    /**
     * Only indices 0 and 1 post; postValue delivers to observers on the main thread later.
     */
    private fun updateOutletOn(index: Int) {
        val state = stateModel.valve1
        when (index) {
            0 -> {
                outletOneOn.postValue(isStateOn(state?.out1))
            }

            1 -> {
                outletTwoOn.postValue(isStateOn(state?.out2))
            }
        }
    }

    /**
     * Only the exact string 1 counts as on; null or any other text is off.
     */
    private fun isStateOn(state: String?): Boolean {
        return state.equals("1")
    }

    private fun saveSelectedState() {
        // Writes the current outlet values and setpoints into stateModel.valve1 in place. If
        // valve1 is null, nothing is written but the state is still saved.
        val state = stateModel.valve1
        state?.out1 = "$outletOneValue"
        state?.out2 = outletTwoValue.toString()
        state?.temperatureSetpoint = "$temperature"
        state?.flowSetpoint = "$totalFlow"
        val response = PlatinumStateResponse()
        response.state = stateModel

        val platinumStore = PlatinumStore
        val value = platinumStore.platinumLiveData.value
        // One active outlet saves into slot 1, any other count into slot 2; the configuration and
        // its outlets must be present or !! throws.
        if (platinumStore.countActiveOutlets(value?.config!!.about?.primaryValve?.outlets!!) == 1) {
            platinumStore.saveStateJson(response, 1)
        } else {
            platinumStore.saveStateJson(response, 2)
        }
        // Clamping runs after the save, so the saved setpoints are the values before clamping.
        adjustLimits()
        updateDisplayValues()
    }

    private fun applyLegacyConfiguration(json: String, stateStore: String) {
        // Same steps as applyPlatinumConfiguration, but both configuration and state are saved
        // into slot 2.
        configurationResponse.value = Gson().fromJson(json, PlatinumConfigurationResponse::class.java)
        val platinumStore = PlatinumStore
        platinumStore.platinumLiveData.value = configurationResponse.value
        val platinumConfiguration = configurationResponse.value!!
        platinumStore.saveConfigurationJson(platinumConfiguration, 2)
        val response = Gson().fromJson(stateStore, PlatinumStateResponse::class.java)
        platinumStore.valveStateStoreLiveData.value = response?.state
        platinumStore.saveStateJson(response!!, 2)
        currentConfig = configurationResponse.value?.config?.about?.primaryValve!!
        currentConfigId = configurationResponse.value?.id.toString()

        val list = configurationResponse.value?.config?.about?.primaryValve?.outlets
        if (list != null) {
            outletModes =
                configurationResponse.value?.config?.about?.primaryValve?.outlets!!
        }
        updateOutletNames(outletModes)
    }

    // ======================================================================
    // Display update
    // ======================================================================

    fun updateDisplayValues() {
        val platinumStore = PlatinumStore
        val value = platinumStore.platinumLiveData.value
        val primaryValve = value?.config?.about?.primaryValve
        // Without a configured maximum flow rate, the defaults give flowMin 4, flowMax 12,
        // temperatureMin 30 and temperatureMax 19. That path leaves the text fields and
        // celsiusMaxFlag unchanged.
        if (primaryValve == null || primaryValve.maximumFlowRate == null) {
            flowMin.set(4)
            flowMax.set(16 - flowMin.get()!!)
            // temperatureMin is set before temperatureMax because temperatureLowerBound is derived
            // from the new minimum.
            temperatureMin.set(30)
            temperatureMax.set(48 - temperatureLowerBound)
        } else {
            // The configured rates and temperatures are converted through toString().toInt(), so
            // they must print as whole numbers.
            flowMin.set(primaryValve.minimumFlowRate.toString().toInt())
            flowMax.set(primaryValve.maximumFlowRate.toString().toInt() - flowMin.get()!!)
            temperatureMin.set(primaryValve.minimumOutletTemperature.toString().toInt())
            temperatureMax.set(
                primaryValve.maximumOutletTemperature.toString()
                    .toInt() - temperatureLowerBound
            )

            // The flow span is capped at 16 - flowMin: a minimum of 4 and a maximum of 20 give a
            // span of 16, which is capped to 12.
            if (flowMax.get()!! >= 16 - flowMin.get()!!) {
                flowMax.set(16 - flowMin.get()!!)
            }

            celsiusMaxFlag.set(temperature == 29)

            val ctx = ApplicationController.Companion.context
            temperatureText.set(
                temperature.toString() + ctx?.getString(R.string.unit_celsius)
            )

            // For model 60, a complete nonzero setpoint pair in stateModel overrides the current
            // slider levels.
            if (primaryValve.model == "60") {
                val state = stateModel.valve1
                if (state?.temperatureSetpoint != null && state.flowSetpoint != null &&
                    state.temperatureSetpoint != "0" && state.flowSetpoint != "0"
                ) {
                    temperatureLevel.set(temperatureRange)
                    flowLevel.set(flowRange)
                }
            }

            flowText.set(
                "$totalFlow " + ApplicationController.Companion.context?.getString(R.string.lpm)
            )
        }
        // Runs on both paths: the flags for outletIndex always refresh, and outlet 1's also
        // refresh when configLoaded is true.
        updateOutletState(outletIndex)
        updateOutletOn(outletIndex)
        if (configLoaded.get() == true) {
            updateOutletState(1)
            updateOutletOn(1)
        }
    }

    private fun populateOutletNames() {
        // Copies the two names into the bound fields and looks up each icon from its name.
        for (index in outletNames.indices) {
            when (index) {
                0 -> {
                    outletOneName.set(outletNames[index])
                    outletOneIcon.set(
                        ProductIconMapper().iconForOutletName(
                            outletOneName.get()!!
                        )
                    )
                }

                1 -> {
                    outletTwoName.set(outletNames[index])
                    outletTwoIcon.set(
                        ProductIconMapper().iconForOutletName(
                            outletTwoName.get()!!
                        )
                    )
                }
            }
        }
    }

    /**
     * outletNames holds the two names this screen shows, so only the first two outlets name them;
     * a third outlet is not named. An empty list throws on modes[0]. An outlet type of "0" or null
     * keeps the existing name at its position.
     */
    private fun updateOutletNames(modes: ArrayList<Outlets>) {
        var position = 0
        // A null type on the first outlet replaces both names with labels 1 and 31, whatever the
        // other outlets hold.
        if (modes[0].outletType == null) {
            outletNames[0] = ShowerProduct.getOutletLabel(1)
            outletNames[1] = ShowerProduct.getOutletLabel(31)
        } else {
            for (outlet in modes.take(outletNames.size)) {
                if (outlet.outletType != "0" && outlet.outletType != null) {
                    outletNames[position] =
                        ShowerProduct.getOutletLabel(outlet.outletType!!.toInt())
                }
                position++
            }
        }
        populateOutletNames()
    }

    // ======================================================================
    // Public API
    // ======================================================================

    fun setProduct(product: ValveDevice) {
        this.product = product
    }

    fun setStateModel(stateMode: DeviceState) {
        // stateModel is replaced before any check, so an early return for missing defaults keeps
        // the new state for the handlers but leaves levels and displays unchanged.
        stateModel = stateMode
        val state = stateMode.valve1
        if (state?.temperatureSetpoint == null || state.flowSetpoint == null ||
            state.temperatureSetpoint == "0" || state.flowSetpoint == "0"
        ) {
            val platinumStore = PlatinumStore
            val value = platinumStore.platinumLiveData.value
            val primaryValve = value?.config?.about?.primaryValve
            val defaultOutletTemperature = primaryValve?.defaultOutletTemperature
            if (defaultOutletTemperature == null) {
                return
            }
            val defaultFlowRate = primaryValve?.defaultFlowRate
            if (defaultFlowRate == null) {
                return
            }
            val valve = stateModel.valve1
            // The defaults apply when a setpoint is missing or both setpoints are "0". For example,
            // defaultOutletTemperature 38 with temperatureMin 30 gives level 9, and
            // defaultFlowRate 10 with flowMin 4 gives level 6.
            if (valve?.temperatureSetpoint == null || valve.flowSetpoint == null ||
                (valve.temperatureSetpoint == "0" && valve.flowSetpoint == "0")
            ) {
                temperatureLevel.set(defaultOutletTemperature.toInt() - temperatureLowerBound)
                flowLevel.set(defaultFlowRate.toInt() - flowMin.get()!!)
            } else {
                // Reached when both setpoints are present and exactly one is 0. The range getters
                // then give a negative level, e.g. 0 - 29 = -29, which adjustLimits resets to 0.
                temperatureLevel.set(temperatureRange)
                flowLevel.set(flowRange)
            }
            // Levels are derived with the current flowMin and temperatureMin, before
            // updateDisplayValues reloads the bounds from the configuration.
            adjustLimits()
            updateDisplayValues()
            updateLowLevelFlag()
        } else {
            // With both setpoints present and nonzero, the levels follow them directly and are
            // then clamped and displayed.
            temperatureLevel.set(temperatureRange)
            flowLevel.set(flowRange)
            adjustLimits()
            updateDisplayValues()
            updateLowLevelFlag()
        }
    }

    /**
     * Absolute flow from the slider level, e.g. level 6 + flowMin 4 = 10.
     */
    val totalFlow: Int
        get() = flowLevel.get()!! + flowMin.get()!!

    /**
     * Parses the setpoint as a decimal and truncates it, so 10.5 with flowMin 4 gives 6. A null
     * setpoint becomes the text null and fails to parse.
     */
    private val flowRange: Int
        get() = stateModel.valve1?.flowSetpoint.toString().toDouble()
            .toInt() - flowMin.get()!!

    /**
     * One below temperatureMin, e.g. 29 for a minimum of 30; this is the zero point of
     * temperatureLevel.
     */
    private val temperatureLowerBound: Int
        get() = temperatureMin.get()!! - 1

    /**
     * A setpoint of 38 with a lower bound of 29 gives level 9.
     */
    private val temperatureRange: Int
        get() = stateModel.valve1?.temperatureSetpoint.toString().toDouble()
            .toInt() - temperatureLowerBound

    val temperature: Int
        get() {
            // With the default minimum, level 0 gives 29, so the bottom step reads 0 while level 1
            // reads 30.
            val value = temperatureLowerBound + temperatureLevel.get()!!
            // The bottom step is reported as 0
            return if (value == temperatureLowerBound) 0 else value
        }

    // ======================================================================
    // Outlet control
    // ======================================================================

    fun applyOutletState(index: Int) {
        // Toggles the chosen outlet from its state string and copies the other as it stands: index
        // 0 with out1 1 and out2 0 sends 0 and 0. The other outlet's string must parse as an
        // integer, and any other index keeps the values from the previous call.
        if (index != 0) {
            if (index == 1) {
                val state = stateModel.valve1
                outletTwoValue = if (state?.out2 != "1") 1 else 0
                outletOneValue = state?.out1.toString().toInt()
            }
        } else {
            val state = stateModel.valve1
            outletOneValue = if (state?.out1 != "1") 1 else 0
            outletTwoValue = state?.out2.toString().toInt()
        }
        val platinumStore = PlatinumStore
        // The new values are written into PlatinumStore's state live data only when it holds a
        // valve1.
        platinumStore.valveStateStoreLiveData.value?.valve1?.out1 = "$outletOneValue"
        platinumStore.valveStateStoreLiveData.value?.valve1?.out2 = "$outletTwoValue"
        updateOutletOn(index)
        // Demonstration mode saves locally and redraws. Otherwise the request is sent, and the
        // outlet flag refreshes only after a successful response.
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            saveSelectedState()
        } else {
            launchSoloStatusUpdate(index)
        }
    }

    /**
     * Turning an outlet on while the remote warning for this device id has not been dismissed only
     * posts cyriTix and returns. The outlet value is kept, but nothing is applied. Turning
     * an outlet off applies straight away. Any index other than 0 or 1 is stored in outletIndex
     * and otherwise ignored.
     */
    fun onOutletSelected(index: Int) {
        // outletIndex is stored before any check, so even an ignored index changes which outlet
        // later slider requests use. The warning key needs a loaded configuration, or the !!
        // throws.
        outletIndex = index
        val ctx = ApplicationController.Companion.context
        val warningKey =
            "REMOTE_WARNING_" + PlatinumStore.platinumLiveData.value!!.id
        val remoteDisabled = DbPreferenceStore.getBoolean(ctx, warningKey, false)
        val state = stateModel.valve1
        when (index) {
            0 -> {
                // Same toggle rule as applyOutletState, which recomputes it from the same state.
                val newVal = if (state?.out1 != "1") 1 else 0
                outletOneValue = newVal
                if (newVal == 1 && !remoteDisabled) {
                    cyriTix.postValue(true)
                    return
                }
            }

            1 -> {
                val newVal = if (state?.out2 != "1") 1 else 0
                outletTwoValue = newVal
                if (newVal == 1 && !remoteDisabled) {
                    cyriTix.postValue(true)
                    return
                }
            }

            else -> return
        }
        applyOutletState(index)
    }

    // ======================================================================
    // Temperature / flow change handlers
    // ======================================================================

    fun onFlowChanged() {
        // Posts temperatureLimitHit when the temperature level equals its span, then resends both
        // outlet values unchanged with the new flow. Both outlet strings must parse as integers.
        if (temperatureLevel.get() == temperatureMax.get()) {
            temperatureLimitHit.postValue(true)
        }
        val state = stateModel.valve1
        outletOneValue = state?.out1.toString().toInt()
        outletTwoValue = state?.out2.toString().toInt()
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            saveSelectedState()
        } else {
            // Outside demonstration mode, a request goes out only while PlatinumStore reports the
            // valve active; otherwise the change stays only in the level fields.
            if (PlatinumStore.isValveActive(stateModel)) {
                launchSoloStatusUpdate(outletIndex)
            }
        }
    }

    fun onTemperatureChanged() {
        // Mirrors onFlowChanged, but posts flowLimitHit when the flow level equals flowMax.
        if (flowLevel.get() == flowMax.get()) {
            flowLimitHit.postValue(true)
        }
        val state = stateModel.valve1
        outletOneValue = state?.out1.toString().toInt()
        outletTwoValue = state?.out2.toString().toInt()
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            saveSelectedState()
        } else {
            if (PlatinumStore.isValveActive(stateModel)) {
                launchSoloStatusUpdate(outletIndex)
            }
        }
    }

    fun updateLowLevelFlag() {
        // Flow below 9 sets the flag; for example, level 4 over flowMin 4 gives 8.
        lowLevelFlag.set(totalFlow < 9)
    }
}
