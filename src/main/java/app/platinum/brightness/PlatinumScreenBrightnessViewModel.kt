/*
 * Holds a locally chosen screen brightness level (0 low, 1 medium, 2 high) and writes it back to
 * the device configuration. On creation it loads the stored level, from the cached PlatinumStore
 * configuration in demonstration mode or when the network is unavailable, and otherwise from the
 * device provisioning API. applyBrightnessLevel sets both savedBrightnessLevel and brightnessLevel
 * from that load. The setters compare the choice with that baseline to drive canSave, which gates
 * both the confirmation dialog and saveBrightness. requestState goes to 0 when a load or save
 * starts and to 1 when it ends, and PlatinumStore.platinumLiveData is the shared configuration
 * read and rewritten along both paths.
 */
package app.platinum.brightness

import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.DbPreferenceStore
import app.device.About
import app.device.PlatinumConfigurationResponse
import app.platinum.PlatinumStore
import app.product.OutletCommands
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import app.auth.AuthHeaders
import kotlinx.coroutines.launch
import retrofit2.Response
import app.network.NetworkUtils
import ui.config.model.WriteUiConfigRequestModel

/**
 * Needs both API clients at construction, because init starts loading immediately.
 */
class PlatinumScreenBrightnessViewModel(
    private var platformApiCall: PlatformApiCall,
    private val deviceProvisioningApiCall: DeviceProvisioningApiCall
) : ViewModel() {

     /** True while the confirmation dialog should be shown */
     val showConfirm = MutableLiveData<Boolean>(false)

     /** Fired after a successful save */
     val saveSuccess = MutableLiveData<Boolean>(false)

     /**
      * Receives the message of a failed cloud save and starts empty.
      */
     val errorMessage = MutableLiveData("")

    /**
     * The brightness level the user has selected locally.
     * Defaults to 3. Updated immediately on setBrightness*() (no network).
     * Only written to the cloud by saveBrightness().
     */
    val brightnessLevel = ObservableInt(3)

    val enabled = MutableLiveData(false)

    private val loading = MutableLiveData(false)

    private val error = MutableLiveData(false)

    private val saving = MutableLiveData(false)

    /** 0 while a request is running, 1 once it has finished */
    val requestState = MutableLiveData<Int>()


    /** True when the selected level differs from the saved one */
    val canSave = ObservableField(false)

    /** Stored backend value — used to decide if there are unsaved changes */
    private var savedBrightnessLevel = 0

    /**
     * Loading begins during construction, so brightnessLevel shows its default of 3 until a
     * configuration arrives.
     */
    init {
        fetchConfig()
    }

    /** Populates brightnessLevel from the cached PlatinumStore, or fetches the configuration when online */
    private fun fetchConfig() {

        // Demonstration mode matches only the exact string "TRUE", and either condition skips the
        // network and uses the cache.
        if ((OutletCommands.getDemonstrationMode() == "TRUE") || (!NetworkUtils.isNetworkAvailable(
                ApplicationController.instance!!
            ))
        ) {
            // With nothing cached, a null reaches applyBrightnessLevel and the default level
            // stays.
            val platinumConfig = PlatinumStore.platinumLiveData.value

            val about = platinumConfig?.config?.about
            applyBrightnessLevel(about)
        } else {
            viewModelScope.launch {

                callConfigurationApi()

            }
        }

    }

    private suspend fun callConfigurationApi() {

        // A null or finished (1) state becomes 0, which marks the request as running, and a state
        // already at 0 is left alone.
        if (requestState.value != null) {
            if (requestState.value == 1) {
                requestState.value = 0
            }
        } else {
            requestState.value = 0
        }
        val authToken = DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!)
        val authHeaders = AuthHeaders.getHeaders(authToken)
        val platinumConfig = PlatinumStore.platinumLiveData.value
        // When no configuration is cached, deviceId is null and is passed to the request as it is.
        val deviceId = platinumConfig?.deviceId

        val response = deviceProvisioningApiCall.getPlatinumConfCoRoutine(authHeaders, deviceId)
        handleConfigResponse(response)

    }

    /**
     * ApiResponseHandler decides which callback runs, and a failed load only ends the request
     * state, keeping the current level.
     */
    private fun <T> handleConfigResponse(response: Response<T>) {

        ApiResponseHandler.handle(
            viewModelScope, response,
            object : ApiCallback {
                override fun onError(errorModel: ApiErrorModel) {
                    requestState.value = 1
                }

                override fun <T> onSuccess(responseModel: T) {
                    requestState.value = 1
                    // The cast expects the body to be a PlatinumConfigurationResponse.
                    val platinumConfig = responseModel as PlatinumConfigurationResponse


                    // Flow and temperature values are rescaled through PlatinumStore before
                    // caching, and the toString().toInt() round trip throws NumberFormatException
                    // if a value is not integer text.
                    val primaryValve = platinumConfig.config?.about?.primaryValve
                    primaryValve?.apply {
                        maximumFlowRate =
                            PlatinumStore.divideByFour(maximumFlowRate.toString().toInt())
                        minimumFlowRate =
                            PlatinumStore.divideByFour(minimumFlowRate.toString().toInt())
                        defaultFlowRate =
                            PlatinumStore.divideByFour(defaultFlowRate.toString().toInt())
                        maximumOutletTemperature =
                            PlatinumStore.divideByTen(maximumOutletTemperature.toString().toInt())
                        minimumOutletTemperature =
                            PlatinumStore.divideByTen(minimumOutletTemperature.toString().toInt())
                        defaultOutletTemperature =
                            PlatinumStore.divideByTen(defaultOutletTemperature.toString().toInt())

                    }
                    // Caching the rescaled response lets the offline and demonstration paths, and
                    // saveBrightness, reuse it later.
                    PlatinumStore.platinumLiveData.value = platinumConfig

                    val about = platinumConfig.config?.about
                    applyBrightnessLevel(about)


                }
            })

    }

    /** Sets the level to low locally — no network call until it is saved */
    fun setBrightnessLow() {
        // Each setter recomputes canSave, for example saved 1 and setBrightnessLow gives 0 != 1,
        // so canSave becomes true.
        brightnessLevel.set(0)
        updateCanSave()
    }

    /** Sets the level to medium locally */
    fun setBrightnessMedium() {
        brightnessLevel.set(1)
        updateCanSave()
    }

    /** Sets the level to high locally */
    fun setBrightnessHigh() {
        brightnessLevel.set(2)
        updateCanSave()
    }

    /**
     * Requests the confirmation dialog.
     * Only fires if there are unsaved changes.
     */
    fun showConfirmDialog() {
        // The !! relies on canSave starting as false and being set only with Booleans.
        if (!canSave.get()!!) return
        showConfirm.value = true
    }

    /** Saves the selected level locally or to the cloud; saveSuccess fires once it is done. */
    fun saveBrightness() {
        // This repeats the dialog's check, so a save without changes returns before touching
        // requestState.
        if (!canSave.get()!!) return

        if (requestState.value != null) {
            if (requestState.value == 1) {
                requestState.value = 0
            }
        } else {
            requestState.value = 0
        }
        // Demonstration mode finishes synchronously, with no network call.
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            saveBrightnessLocally()



        } else {

            val platinumConfig = PlatinumStore.platinumLiveData.value
            val about = platinumConfig?.config?.about

            // This changes the cached object in place, so the store holds the new wirelessUI1
            // value before the request completes, while wirelessUI2 is updated only after success.
            about?.wirelessUI1?.screenBrightness = brightnessLevel.get().toString()

            // The request is built from the whole cached configuration, including the level just
            // written.
            val wirelessUIRequestModel = PlatinumStore.toWirelessUiModel(platinumConfig)

            viewModelScope.launch {
                writeUiConfig(wirelessUIRequestModel)
            }


        }


    }

    private fun saveBrightnessLocally() {

        // Marked finished at once because there is no network round trip.
        requestState.value = 1
        val platinumConfiguration = PlatinumStore.platinumLiveData.value
        val about = platinumConfiguration?.config?.about

        about?.wirelessUI1?.screenBrightness = brightnessLevel.get().toString()
        platinumConfiguration?.config?.about?.wirelessUI2?.screenBrightness =
            brightnessLevel.get().toString()

        PlatinumStore.platinumLiveData.value = platinumConfiguration

        // The !! calls throw NullPointerException when no configuration, config or outlets list is
        // cached, and the second argument is 1 when exactly one outlet is active and 2 otherwise.
        PlatinumStore.saveConfigurationJson(
            platinumConfiguration!!,
            if (PlatinumStore.countActiveOutlets(platinumConfiguration?.config!!.about?.primaryValve?.outlets!!) == 1) {
                1
            } else {
                2
            })

        saveSuccess.value = true
    }

    /**
     * The auth token is read fresh for each save.
     */
    private suspend fun writeUiConfig(writeUiConfigRequestModel: WriteUiConfigRequestModel) {

        val authToken = DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!)
        val authHeaders = AuthHeaders.getHeaders(authToken)
        val response = platformApiCall.writeUiConfig(authHeaders, writeUiConfigRequestModel)
        handleSaveResponse(response)
    }

    private fun <T> handleSaveResponse(response: Response<T>) {

        ApiResponseHandler.handle(
            viewModelScope, response,
            object : ApiCallback {
                // Only the request state and message change, so the selected level and canSave
                // stay as they were and the user can try again.
                override fun onError(errorModel: ApiErrorModel) {
                    requestState.value = 1
                    errorMessage.value = errorModel.message
                }

                override fun <T> onSuccess(responseModel: T) {
                    // Success is reported after a 2000 ms delay on the main looper, and
                    // requestState stays at 0 until then.
                    val mainHandler = Handler(Looper.getMainLooper())

                    val myRunnable = Runnable {
                        // If the view model was cleared during the delay, viewModelScope is
                        // cancelled and this block does not run.
                        viewModelScope.launch {
                            requestState.value = 1
                            val platinumConfig = PlatinumStore.platinumLiveData.value
                            platinumConfig?.config?.about?.wirelessUI1?.screenBrightness =
                                brightnessLevel.get().toString()
                            platinumConfig?.config?.about?.wirelessUI2?.screenBrightness =
                                brightnessLevel.get().toString()
                            PlatinumStore.platinumLiveData.value = platinumConfig

                            saveSuccess.value = true
                        }
                    }

                    mainHandler.postDelayed(myRunnable, 2000)

                }
            })

    }

    /**
     * Only wirelessUI1 is read, and both the baseline and the shown level are set to it without
     * recomputing canSave.
     */
    private fun applyBrightnessLevel(about: About?) {
        // A null about, wirelessUI1 or screenBrightness (offline with nothing cached) leaves the
        // default level; a non-numeric stored value throws NumberFormatException.
        savedBrightnessLevel = about?.wirelessUI1?.screenBrightness?.toInt() ?: return
        brightnessLevel.set(savedBrightnessLevel)
    }

    private fun updateCanSave() {
        // With a saved level of 2, choosing 2 again gives false and choosing 0 gives true.
        val isChanged = brightnessLevel.get() != savedBrightnessLevel
        canSave.set(isChanged)
    }

    companion object {
    }
}
