/*
 * Drives a Platinum valve control screen. It loads the product's configuration and valve state,
 * exposes them as LiveData and observable fields, and sends setpoint changes back. Online,
 * loadConfiguration fetches the configuration and handleApiResponse routes every reply through
 * ApiResponseHandler to handleResponseByTag. A configuration with at least one active outlet then
 * triggers the state fetch. In demonstration mode the same LiveData are filled from JSON saved in
 * preferences for each outlet instead. progressBarValue is shared by all calls, and setpoint
 * writes and offline preset loading need a configuration to be loaded first.
 */
package platinum.control

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import app.device.PlatinumConfigurationResponse
import app.firmware.CorrelationRecord
import app.auth.AuthHeaders
import app.iothub.HubConnectionManager
import app.iothub.HubResponseMessage
import app.logging.AppLogger
import kotlinx.coroutines.launch
import app.mobile.MobileSettingResponse
import app.request.SoloStatusRequest
import app.network.NetworkUtils
import app.platinum.PlatinumStore
import app.analytics2.DbPreferenceStore
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PlatinumPresetResponse
import app.product.OutletCommands
import app.product.ValveDevice
import usage.ApiResponse
import retrofit2.Response
import app.device2.PlatinumStateResponse
import mqtt.MqttSoloStatus
import platinum.model.MqttPlatinumDiagnosticModel
import uk.co.mirashowers.R

/**
 * Also handles bottom navigation selections and IoT hub callbacks. deviceApiCaller serves the
 * configuration, state, preset and registration reads, and platformApiCaller serves the setpoint
 * write.
 */
class PlatinumProductControlViewModel(
    private var deviceApiCaller: DeviceProvisioningApiCall,
    private var deviceId: String,
    private var platformApiCaller: PlatformApiCall,
    private var selectedProduct: ValveDevice?,
) : ViewModel(), BottomNavigationView.OnNavigationItemSelectedListener,
    HubConnectionManager.HubConnectionListener, HubResponseMessage {
    /**
     * Observable flags for data binding; both start true and nothing in this class changes them.
     */
    val outletEnabled = ObservableField(true)
    val presetEnabled = ObservableField(true)

    // Offline Mode flag
    val isOfflineMode = ObservableField(false)
    /**
     * Selected tab code: starts at 1, and onNavigationItemSelected sets 2 for presets, 3 for usage
     * and 4 for settings.
     */
    val tabSelection = MutableLiveData(1)
    val platinumConfigLiveData = MutableLiveData<PlatinumConfigurationResponse>()
    val platinumStateLiveData = MutableLiveData<PlatinumStateResponse>()
    val defaultPresetLiveData = MutableLiveData<PlatinumPresetResponse>()
    val deviceIdIsRegisterOrNot = MutableLiveData<ApiResponse>()
    /**
     * Starts null, is 0 while a request is in flight and becomes 1 once a reply is handled, except
     * after a failed registration check.
     */
    val progressBarValue = MutableLiveData<Int>()
    /**
     * Set true when a load fails, when the state lacks valve1 setpoints, or 800 ms after a
     * configuration with no active outlets.
     */
    val btnError = MutableLiveData(false)
    /**
     * Set true 800 ms after a configuration reports a firmware update as Started, so the screen
     * can ask again.
     */
    val refresh = MutableLiveData(false)
    private val alertDialog = MutableLiveData(false)
    val progressView = MutableLiveData(false)
    /**
     * Written by loadConfiguration; when false, the configuration and state calls leave the
     * progress bar as it is.
     */
    private var isActiveOutlet: Boolean = true
    /**
     * Demo mode is read once here. In that case nothing is loaded at construction, and the saved
     * state is only restored when loadConfiguration is called later, for example from the outlet
     * tab.
     */
    init {
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            isOfflineMode.set(true)
        } else {
            isOfflineMode.set(false)
            loadConfiguration()
        }
    }


    suspend  private fun callConfigurationAPI() {

        // Only a null or finished (1) progress bar is reset to 0, so chained calls don't flip it
        // back and forth.
        if (progressBarValue.value == null || progressBarValue.value == 1) {
            if (isActiveOutlet)
                progressBarValue.value =0

        }
        val headers = AuthHeaders.getHeaders(
            DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!)
        )
        // The configuration reply goes through handleApiResponse; on success handleResponseByTag
        // may chain straight into callGetStateAPI.
        val result = deviceApiCaller.getPlatinumConfCoRoutine(headers, deviceId!!)
        handleApiResponse(result, "TAG_GET_CONFIGURATION_API")
    }

    suspend private fun callGetStateAPI(deviceId: String) {

        if (progressBarValue.value == null || progressBarValue.value == 1) {
            if (isActiveOutlet)
                progressBarValue.value = 0
        }
        val headers = AuthHeaders.getHeaders(
            DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!)
        )
        val result = deviceApiCaller.getPlatinumStateCoRoutine(headers, deviceId!!)
        handleApiResponse(result, "TAG_GET_STATE_API")
    }

    suspend private fun callWriteSoloStatusAPI(writeSoloStatusRequestModel: SoloStatusRequest) {
        // These three values come from the loaded configuration; calling this before it is set
        // throws a NullPointerException.
        writeSoloStatusRequestModel.deviceId = platinumConfigLiveData.value!!.deviceId
        writeSoloStatusRequestModel.sku = platinumConfigLiveData.value!!.sku
        writeSoloStatusRequestModel.tenantId = platinumConfigLiveData.value!!.tenantId

        val headers = AuthHeaders.getHeaders(
            DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!))
        val result = platformApiCaller.writeSoloStatusAPI(headers, writeSoloStatusRequestModel)
        handleApiResponse(result, "TAG_POST_SOLO_API")
    }

    /**
     * Reads the mobile settings JSON saved under mobile_setting_info and asks the server whether
     * its device is registered. Nothing is sent when the setting is absent or has no id.
     */
    suspend private fun checkForMobileRegisteredAPI() {
        val info = DbPreferenceStore.getString(
            ApplicationController.getAppContext(),
            "mobile_setting_info", ""
        )
        if (info != "") {
            val splashInfo = Gson().fromJson(info, MobileSettingResponse::class.java)
            if (splashInfo.id != null) {
                val headers = AuthHeaders.getHeaders(
                    DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!))
                // A settings object with an id but no deviceInfo or deviceId throws here.
                val result = deviceApiCaller.getDeviceRegisteredOrNot(headers, splashInfo.deviceInfo?.deviceId!!)
                handleApiResponse(result, "TAG_GET_DEVICE_ID_API")
            }
        }
    }
    /**
     * Used only in demo mode, through loadConfiguration, in place of the network calls.
     */
    private fun restoreSavedState() {
        var configKeyPrimary = "plt_configuration_info"
        val stateKeyPrimary = "plt_state_info"

        val configKeySecondary = "plt_configuration_info_2"
        val stateKeySecondary = "plt_state_info_2"
        var configurationJson =
            DbPreferenceStore.getString(ApplicationController.getInstance(), configKeyPrimary, "")
        var stateJson = DbPreferenceStore.getString(ApplicationController.getInstance(), stateKeyPrimary, "")
        // Outlet 2 reads the "_2" keys. Index 1 goes through applyOutletOneState and any other
        // index through applyOutletTwoState. A null selectedProduct throws here.
        if (selectedProduct?.outletIndex!! == 2) {
            configurationJson =
                DbPreferenceStore.getString(ApplicationController.getInstance(), configKeySecondary, "")
            stateJson = DbPreferenceStore.getString(ApplicationController.getInstance(), stateKeySecondary, "")
        }
        if (selectedProduct?.outletIndex!! == 1) {
            applyOutletOneState(configurationJson, stateJson)
        } else {
            applyOutletTwoState(configurationJson, stateJson)
        }
    }
    /**
     * Unlike the configuration and state calls, this resets the progress bar whatever
     * isActiveOutlet holds.
     */
    suspend private fun getDefaultPresetAPI() {
        if (progressBarValue.value == null || progressBarValue.value == 1) {
            progressBarValue.value = 0
        }
        val headers = AuthHeaders.getHeaders(
            DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!))
        val result = deviceApiCaller.getPlatinumPresetIdApi(headers, deviceId, "1")
        handleApiResponse(result, "TAG_GET_PRESET_ID_API")
    }
    /**
     * Both callbacks run through ApiResponseHandler with viewModelScope; onSuccess marks the
     * progress bar finished before dispatching the body by tag.
     */
    private fun <T> handleApiResponse(response: Response<T>, tag: String) {
        ApiResponseHandler.handle(viewModelScope, response, object : ApiCallback {
            override fun onError(errorModel: ApiErrorModel) {
                // A failed registration check is reported as an ApiResponse with response false
                // and leaves the progress bar and btnError untouched. Every other failure ends
                // loading and raises btnError.
                if (tag == "TAG_GET_DEVICE_ID_API") {
                    val responseApi = ApiResponse()
                    responseApi.response = false
                    deviceIdIsRegisterOrNot.value = responseApi
                } else {
                    progressBarValue.value = 1
                    btnError.value = true
                }
            }

            override fun <T> onSuccess(response: T) {
                progressBarValue.value = 1
                handleResponseByTag(tag, response)
            }
        })
    }

    /**
     * The tag picks the cast for the body, so a body of another type than its tag expects throws
     * ClassCastException.
     */
    private fun <T> handleResponseByTag(keyApiTag: String, responseModel: T) {
        when(keyApiTag) {
            "TAG_GET_PRESET_ID_API" -> {
                defaultPresetLiveData.value = responseModel as PlatinumPresetResponse
            }
            "TAG_GET_CONFIGURATION_API" -> {
                (responseModel as PlatinumConfigurationResponse).run {
                    // A maximumFlowRate on the primary valve selects
                    // PlatinumStore.convertResponseUnits; without it the response is used
                    // unchanged.
                    val unit =
                        config?.about?.primaryValve?.maximumFlowRate != null
                    val data: PlatinumConfigurationResponse =
                        if (unit) {
                            PlatinumStore.convertResponseUnits(this)
                        } else {
                            this
                        }
                    // The store receives the response as received, while platinumConfigLiveData
                    // below gets the possibly converted data.
                    PlatinumStore.platinumLiveData.postValue(responseModel)
                    if (firmwareUpdate != null && firmwareUpdate?.progress.toString().trim().isNotEmpty()) {
                        // A firmware update is running: only request a refresh later
                        if (firmwareUpdate?.progress == "Started") {
                            // run is inline, so the return below leaves handleResponseByTag
                            // itself. No state is fetched and no configuration is published until
                            // refresh prompts a reload.
                            Handler(Looper.getMainLooper()).postDelayed(
                                { refresh.value = true },
                                800
                            )
                            return
                        }
                    }
                    // The outlets list must be present or the !! throws. Only a non-zero active
                    // count fetches the state and publishes the configuration.
                    if (PlatinumStore.countActiveOutlets(data.config?.about?.primaryValve?.outlets!!) != 0) {
                        viewModelScope.launch { callGetStateAPI(this@PlatinumProductControlViewModel.deviceId) }
                        platinumConfigLiveData.setValue(data)
                    } else {
                        Handler(Looper.getMainLooper()).postDelayed({ btnError.value = true }, 800)
                    }
                }
            }
            "TAG_POST_SOLO_API" -> responseModel as CorrelationRecord
            "TAG_GET_STATE_API" -> ((responseModel as PlatinumStateResponse).run {
                // Both valve1 setpoints are needed, since sendSetPointUpdate builds its packet
                // from them.
                if (state?.valve1?.temperatureSetpoint != null && state?.valve1?.flowSetpoint != null) {
                    platinumStateLiveData.value = this
                } else {
                    // error here
                    btnError.value = true
                }
            })
            "TAG_GET_DEVICE_ID_API" -> {
                deviceIdIsRegisterOrNot.value = responseModel as ApiResponse
            }
        }

    }
    /**
     * Same as applyOutletOneState except that both saves use slot 2.
     */
    private fun applyOutletTwoState(configurationJson: String, stateJson: String) {
        val configurationResponse = Gson().fromJson(configurationJson, PlatinumConfigurationResponse::class.java)
        platinumConfigLiveData.value = configurationResponse

        PlatinumStore.platinumLiveData.value = platinumConfigLiveData.value
        // Gson returns null for input with no JSON, so when nothing was saved under the key this
        // !! throws.
        PlatinumStore.saveConfigurationJson(platinumConfigLiveData.value!!, 2)

        val stateResponse = Gson().fromJson(stateJson, PlatinumStateResponse::class.java)
        platinumStateLiveData.value = stateResponse
        PlatinumStore.valveStateStoreLiveData.value = this.platinumStateLiveData.value?.state
        PlatinumStore.saveStateJson(platinumStateLiveData.value!!, 2)
    }

    /**
     * Parses the saved configuration and state, publishes them to this view model and to
     * PlatinumStore, and saves them again under slot 1.
     */
    private fun applyOutletOneState(configurationJson: String, stateJson: String) {
        val configurationResponse = Gson().fromJson(configurationJson, PlatinumConfigurationResponse::class.java)
        platinumConfigLiveData.value = configurationResponse

        PlatinumStore.platinumLiveData.value = platinumConfigLiveData.value
        PlatinumStore.saveConfigurationJson(platinumConfigLiveData.value!!, 1)

        val stateResponse = Gson().fromJson(stateJson, PlatinumStateResponse::class.java)
        platinumStateLiveData.value = stateResponse
        PlatinumStore.valveStateStoreLiveData.value = this.platinumStateLiveData.value?.state
        PlatinumStore.saveStateJson(platinumStateLiveData.value!!, 1)
    }

    /**
     * Sends the current valve1 temperature, flow and pause values as a valve packet. Without a
     * network nothing is sent and no error is shown.
     */
    fun sendSetPointUpdate() {
        val request = SoloStatusRequest()
        // A missing value becomes the text null, since toString on a nullable value gives that
        // string.
        request.valvePacket = PlatinumStore.buildValveMessage(
            "0",
             platinumStateLiveData.value?.state?.valve1?.temperatureSetpoint.toString(),
             platinumStateLiveData.value?.state?.valve1?.flowSetpoint.toString(),
             platinumStateLiveData.value?.state?.valve1?.pauseFlag.toString(),
            "0",
            "0",
            "0",
            "0"
        )

        if (NetworkUtils.isNetworkAvailable(ApplicationController.getInstance()!!)) {
            viewModelScope.launch {
                viewModelScope.launch {
                    callWriteSoloStatusAPI(request)
                }
            }
        }
    }

    /**
     * Reports the mode given to the last loadConfiguration call, true by default.
     */
    fun isOutletMode(): Boolean = isActiveOutlet

    /**
     * Runs the device registration check when a network is available; the answer arrives in
     * deviceIdIsRegisterOrNot.
     */
    fun checkMqttConnection() {
        if (NetworkUtils.isNetworkAvailable(ApplicationController.getInstance()!!)) {
            viewModelScope.launch { checkForMobileRegisteredAPI() }
        }
    }

    /**
     * Online with no network this does nothing, so the progress bar and btnError keep their
     * previous values.
     */
    fun loadConfiguration(outletMode: Boolean = true) {
        isActiveOutlet = outletMode

        if (isOfflineMode.get() == true) {
            restoreSavedState()
        } else {
            if (NetworkUtils.isNetworkAvailable(ApplicationController.getInstance()!!)) {
                viewModelScope.launch { callConfigurationAPI() }
            }
        }
    }

    fun getDefaultPreset() {
        // This local re-reads demonstration mode and hides the isOfflineMode field.
        val isOfflineMode = OutletCommands.getDemonstrationMode() == "TRUE"
        if (isOfflineMode) {
            // The outlet count below needs PlatinumStore.platinumLiveData to already hold a
            // configuration with an outlets list, or it throws.
            var data = DbPreferenceStore.getString(
                ApplicationController.getInstance(),
                "plt_preset_info",
                ""
            )
            // Two active outlets use the second stored preset list
            if (PlatinumStore.countActiveOutlets(
                    PlatinumStore.platinumLiveData.value?.config!!.about?.primaryValve?.outlets!!
                ) == 2) {
                data = DbPreferenceStore.getString(
                    ApplicationController.getInstance(),
                    "plt_preset_info_2",
                    ""
                    )

            }

            // With no saved preset JSON, Gson gives null, which is published as is.
            val presetResponse = Gson().fromJson(data, PlatinumPresetResponse::class.java)
            defaultPresetLiveData.value =presetResponse
        } else {
            // The online preset list is requested with the argument 1 and arrives in
            // defaultPresetLiveData through the preset tag.
            if (NetworkUtils.isNetworkAvailable(ApplicationController.getInstance()!!)) {
                viewModelScope.launch { getDefaultPresetAPI() }
            }
        }
    }

    /**
     * Returning true tells the bottom navigation bar to show the item as selected; false leaves
     * the selection unchanged.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_outlet -> {
                Log.d("NavigationItemSelected", "action_outlet")
                // The outlet tab reloads the configuration, and online also the state, instead of
                // setting tabSelection.
                loadConfiguration()
                return true
            }
            R.id.action_presets -> {
                Log.d("NavigationItemSelected", "action_presets")
                tabSelection.value = 2
                return true
            }
            R.id.action_settings -> {
                Log.d("NavigationItemSelected", "action_settings")
                tabSelection.value = 4
                return true
            }
            R.id.action_usage -> {
                Log.d("NavigationItemSelected", "action_usage")
                tabSelection.value = 3
                return true
            }
            else -> return false
        }
    }

    // The name the layout's binding reads for the bottom bar's visibility: the presets and usage
    // tabs are there for a product online as well as in demo mode.
    fun isDemoMode(): ObservableField<Boolean> = presetEnabled

    // The IoT hub connection that the control screen opens with HubConnectionState.connect once the
    // product's state (and its ioTHub connection string) is loaded hands this view model the
    // product's pushed state; it becomes the stored valve state the control screens observe.
    override fun onConnectionStateChanged(isConnected: Boolean) {
        // Connection changes and responses are only logged; neither changes any state here.
        AppLogger.verbose("Platinum MQTT connected: $isConnected")
    }

    override fun onResponse(message: String?, isSuccess: Boolean) {
        AppLogger.verbose("Platinum MQTT response: $message")
    }

    override fun onMessageReceived(message: String, isReceived: Boolean) {
        // The product's diagnostics come as a hub message whose data carries the readings; the
        // diagnostics screen reads them from the store.
        val diagnostic = Gson().fromJson(message, MqttPlatinumDiagnosticModel::class.java).data?.attributes?.firstOrNull()
        // A message whose data has at least one attribute is handled as diagnostics and the method
        // returns without reading it as a status. postValue can be called from any thread.
        if (diagnostic != null) return PlatinumStore.getPresetStoreLiveData().postValue(diagnostic)
        // Otherwise the same text is parsed as a status. Malformed JSON makes Gson throw
        // JsonSyntaxException in either parse.
        val status = Gson().fromJson(message, MqttSoloStatus::class.java)
        // The hub calls back on its own thread; the stored state is set on the main thread.
        Handler(Looper.getMainLooper()).post {
            // The status is applied onto the current stored valve state, which is still null if no
            // state has been loaded.
            PlatinumStore.mapSoloStatusToState(status, PlatinumStore.valveStateStoreLiveData.value)
        }
    }
}
