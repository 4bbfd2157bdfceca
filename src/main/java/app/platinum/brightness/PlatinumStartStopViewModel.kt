/*
 * The view model loads a device's wireless UI start/stop mode level, lets the user switch it
 * between 0 and 1, and saves it. On creation it reads the level from the shared PlatinumStore in
 * demonstration mode or when offline; otherwise it fetches the configuration over the network,
 * rescales valve values, stores the result and applies its level. Saving writes the level into the
 * store object, then either saves JSON locally or sends a write request whose success is applied
 * two seconds later. savedLevel is the last confirmed level, and brightnessEnabled, which gates
 * the dialog and saving, is true only while the selected level differs from it.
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
import app.auth.AuthHeaders
import app.device.About
import app.device.PlatinumConfigurationResponse
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.platinum.PlatinumStore
import app.product.OutletCommands
import app.network.NetworkUtils
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import java.io.IOException
import kotlinx.coroutines.launch
import retrofit2.Response
import ui.config.model.WriteUiConfigRequestModel

class PlatinumStartStopViewModel(
    private val platformApi: PlatformApiCall,
    private val deviceApi: DeviceProvisioningApiCall
) : ViewModel() {

    val power = MutableLiveData(false)
    private val startStop = MutableLiveData(false)
    private val timerRunning = MutableLiveData(false)
    private val pending = MutableLiveData(false)
    /**
     * Last confirmed level, set on load and after a successful write; compared with
     * brightnessLevel to decide brightnessEnabled and written back into the store when a write
     * fails.
     */
    private var savedLevel: Int = 0
    val brightnessEnabled = ObservableField(false)
    val brightnessLevel = ObservableInt()
    val showDialog = MutableLiveData(false)
    val saved = MutableLiveData(false)
    val errorMessage = MutableLiveData("")
    /**
     * Null before the first request, 0 while a load or save runs and 1 once it ends, whether it
     * succeeded or failed.
     */
    val configStatus = MutableLiveData<Int>()



    init {
        loadStartupConfig()
    }

    /**
     * Hands the write response to the shared response handler, which calls back with either
     * success or an error model.
     */
    private fun <T> handleWriteUiResponse(response: Response<T>) {

        ApiResponseHandler.handler.handle(viewModelScope, response, object : ApiCallback {
            override fun <T> onSuccess(responseModel: T) {
                val handler = Handler(Looper.getMainLooper())
                // The store update, the new savedLevel and configStatus 1 all wait 2000 ms, so
                // until then brightnessEnabled stays true and configStatus stays 0.
                handler.postDelayed({
                    viewModelScope.launch {
                        configStatus.value = 1
                        val platinum = PlatinumStore.platinumLiveData.value
                        platinum?.config?.about?.wirelessUI1?.startStopMode =
                            brightnessLevel.get().toString()
                        platinum?.config?.about?.wirelessUI2?.startStopMode =
                            brightnessLevel.get().toString()
                        // Setting the same, already mutated object again makes LiveData notify its
                        // observers.
                        PlatinumStore.platinumLiveData.value = platinum
                        savedLevel = brightnessLevel.get()
                        // With savedLevel now equal to the selected level, this sets
                        // brightnessEnabled to false.
                        updateBrightnessChanged()
                        saved.value = true
                    }
                }, 2000)
            }


            override fun onError(errorModel: ApiErrorModel) {
                configStatus.value = 1
                // Restores the last saved level in wirelessUI1 only, undoing the in-place change
                // made by saveScreenBrightness.
                PlatinumStore.platinumLiveData.value?.config?.about?.wirelessUI1?.startStopMode = savedLevel.toString()
                errorMessage.value = errorModel.message
            }
        })
    }

    private suspend fun writeUiConfigApiCall(request: WriteUiConfigRequestModel) {
        val token = DbPreferenceStore.getAuthToken(ApplicationController.appContext!!)
        val response = try {
            platformApi.writeUiConfig(AuthHeaders.createHeaders(token), request)
        } catch (e: IOException) {
            configStatus.value = 1
            PlatinumStore.platinumLiveData.value?.config?.about?.wirelessUI1?.startStopMode = savedLevel.toString()
            errorMessage.value = e.message.orEmpty()
            return
        }
        handleWriteUiResponse(response)
    }


    fun turnOn() {
        // For example, with savedLevel 0, turnOn sets level 1 and brightnessEnabled becomes true;
        // a following turnOff sets 0 and it becomes false again.
        brightnessLevel.set(1)
        updateBrightnessChanged()
    }

    fun turnOff() {
        brightnessLevel.set(0)
        updateBrightnessChanged()
    }

    fun showBrightnessChanged() {
        if (!brightnessEnabled.get()!!) return
        showDialog.value = true
    }

    private fun updateBrightnessChanged() {
        if (brightnessLevel.get() != savedLevel) {
            brightnessEnabled.set(true)
        }
        else brightnessEnabled.set(false)
    }



    private fun loadStartupConfig() {
        // Demonstration mode is matched against the string "TRUE"; in that mode, or when offline,
        // the cached store value supplies the level.
        val about: About? = if (OutletCommands.getDemonstrationMode() == "TRUE") {
            PlatinumStore.platinumLiveData.value?.config?.about
        } else {
            if (NetworkUtils.isConnected(ApplicationController.getInstance()!!)) {
                // The level is applied once the configuration response arrives
                viewModelScope.launch {
                    callConfigurationApi()
                }
                // Returning here skips applyConfigFromResponse; handleConfigResponse applies the
                // level when the response succeeds.
                return
            } else {
                PlatinumStore.platinumLiveData.value?.config?.about
            }
        }
        applyConfigFromResponse(about)
    }

    private fun applyConfigFromResponse(about: About?) {

            // startStopMode must hold decimal digits. A null about or mode keeps the current
            // level.
            savedLevel = about?.wirelessUI1?.startStopMode?.toInt() ?: savedLevel
            // brightnessEnabled is not recomputed here.
            brightnessLevel.set(savedLevel)
    }

    private suspend fun callConfigurationApi() {
        // A null or 1 status becomes 0; a status already at 0 stays 0.
        if (configStatus.value != null) {
            if (configStatus.value == 1) {
                configStatus.value = 0
            }
        } else {
            configStatus.value = 0
        }
        val token = DbPreferenceStore.getAuthToken(ApplicationController.appContext!!)
        val response = deviceApi.getPlatinumConfCoRoutine(
            AuthHeaders.createHeaders(token),
            PlatinumStore.platinumLiveData.value?.deviceId
        )
        handleConfigResponse(response)
    }

    private fun <T> handleConfigResponse(response: Response<T>) {
        ApiResponseHandler.handler.handle(viewModelScope, response, object : ApiCallback {
            override fun <T> onSuccess(responseModel: T) {
                configStatus.value = 1
                // The cast assumes the response body is a PlatinumConfigurationResponse.
                val data = responseModel as PlatinumConfigurationResponse

                // Each flow rate is read through its string form and passed through
                // PlatinumStore.divideByFour, and each outlet temperature through divideByTen,
                // before the response replaces the store's value.
                data.config?.about?.primaryValve?.maximumFlowRate = PlatinumStore.divideByFour(data.config?.about?.primaryValve?.maximumFlowRate.toString().toInt())
                data.config?.about?.primaryValve?.minimumFlowRate = PlatinumStore.divideByFour(data.config?.about?.primaryValve?.minimumFlowRate.toString().toInt())
                data.config?.about?.primaryValve?.defaultFlowRate = PlatinumStore.divideByFour(data.config?.about?.primaryValve?.defaultFlowRate.toString().toInt())

                data.config?.about?.primaryValve?.maximumOutletTemperature = PlatinumStore.divideByTen(data.config?.about?.primaryValve?.maximumOutletTemperature.toString().toInt())
                data.config?.about?.primaryValve?.minimumOutletTemperature = PlatinumStore.divideByTen(data.config?.about?.primaryValve?.minimumOutletTemperature.toString().toInt())
                data.config?.about?.primaryValve?.defaultOutletTemperature = PlatinumStore.divideByTen(data.config?.about?.primaryValve?.defaultOutletTemperature.toString().toInt())



                // The rescaled response becomes the shared store value and then supplies the
                // level.
                PlatinumStore.platinumLiveData.value = data
                applyConfigFromResponse(data.config?.about)
            }

            override fun onError(errorModel: ApiErrorModel) {
                // On error only the status ends; the current level and store value are kept.
                configStatus.value = 1
            }
        })
    }

    /**
     * Demonstration mode path: writes the level into both wireless UIs, republishes the store and
     * saves its configuration JSON without a network call.
     */
    private fun applyBrightnessLocally() {
        configStatus.value = 1
        val platinum = PlatinumStore.platinumLiveData.value
        platinum?.config?.about?.wirelessUI1?.startStopMode = brightnessLevel.get().toString()
        platinum?.config?.about?.wirelessUI2?.startStopMode = brightnessLevel.get().toString()
        PlatinumStore.platinumLiveData.value = platinum
        PlatinumStore.saveConfigurationJson(
            platinum!!,
            if (PlatinumStore.countActiveOutlets(platinum?.config!!.about?.primaryValve?.outlets!!) == 1) 1 else 2
        )
        saved.value = true
    }

    fun saveScreenBrightness() {
        // Nothing is saved unless the selected level differs from savedLevel.
        if (!brightnessEnabled.get()!!) return
        if (configStatus.value != null) {
            if (configStatus.value == 1) {
                configStatus.value = 0
            }
        } else {
            configStatus.value = 0
        }
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            applyBrightnessLocally()
        } else {


            // This changes the shared store object in place before the request is sent. If the write
            // fails, the last saved level is put back.
            val about = PlatinumStore.platinumLiveData.value
            about?.config?.about?.wirelessUI1?.startStopMode = brightnessLevel.get().toString()


            // The request is built from the store object after the change above, so it carries the
            // new level.
            val request = PlatinumStore.toWirelessUiModel(about)
            viewModelScope.launch {
                writeUiConfigApiCall(request)
            }
        }
    }

    companion object
}
