/*
 * Works out what to show about a wireless user controller's battery: an observable level code, a
 * drawable id and a message, plus a charging flag and a request-state flag. Setup starts at
 * construction. In demonstration mode the level comes from the cached PlatinumStore configuration.
 * Otherwise the configuration is fetched from the device API when the network is up, or the cached
 * values are used when it is down. A successful fetch rescales the primary valve values, publishes
 * the configuration to PlatinumStore, and maps the charging indicator or battery level through
 * updateBatteryLevel.
 */
package app.platinum.brightness

import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.DbPreferenceStore
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.auth.AuthHeaders
import app.device.PlatinumConfigurationResponse
import app.network.NetworkUtils
import app.platinum.PlatinumStore
import app.product.OutletCommands
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import kotlinx.coroutines.launch
import retrofit2.Response
import java.io.IOException
import uk.co.mirashowers.R

/**
 * The init block runs inside the constructor, so a network request can already be in flight by the
 * time the caller gets the instance.
 */
class PlatinumBatteryLevelViewModel(private var deviceApiCall: DeviceProvisioningApiCall) : ViewModel() {

    /**
     * Holds the last level code applied. It starts at 0 and is the fallback whenever a
     * configuration has no battery level, so with no data at all the "not detected" state stays.
     */
    private val batteryLevel: ObservableInt = ObservableInt(0)

    private val batteryImageRes: ObservableField<Int> = ObservableField()
    private val batteryText: ObservableField<String> = ObservableField()
    /**
     * Set only from a successful API response: true when the charging indicator equals 1, false
     * otherwise. The offline and demonstration paths leave it at its last value.
     */
    private val liveDataStream: MutableLiveData<Boolean> = MutableLiveData(false)

    /**
     * Starts as null. It is set to 0 while a configuration request runs and to 1 once it ends,
     * whether through success, an API error or an IOException.
     */
    private val requestState = MutableLiveData<Int>()


    init {

        // Demonstration mode ignores the charging indicator and uses only the cached battery
        // level.
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            val batteryLevel =
                PlatinumStore.platinumLiveData.value?.config?.about?.wirelessUI1?.batteryLevel
            // The cached level is read through its string form, so a stored 6 becomes code 6. A
            // missing value keeps the current code.
            updateBatteryLevel(batteryLevel?.toString()?.toInt() ?: this.batteryLevel.get())
        } else {
            getConfigApi()
        }
    }

    fun getBatteryLevel(): ObservableInt {
        return batteryLevel
    }

    fun getBatteryImageRes(): ObservableField<Int> {
        return batteryImageRes
    }

    fun getBatteryText(): ObservableField<String> {
        return batteryText
    }

    fun getCharging(): MutableLiveData<Boolean> {
        return liveDataStream
    }

    fun getRequestState(): MutableLiveData<Int> {
        return requestState
    }

    /**
     * Passes the raw Retrofit response to the shared handler on viewModelScope. Success and error
     * both end by setting requestState to 1.
     */
    private fun <T> handleConfigurationResponse(response: Response<T>) {
        ApiResponseHandler.getHandler().handle(viewModelScope, response, object : ApiCallback {
            override fun <T> onSuccess(responseModel: T) {
                requestState.value = 1
                val platinumConfigurationResponse: PlatinumConfigurationResponse =
                    responseModel as PlatinumConfigurationResponse

                // The valve values are rescaled in place before the configuration is stored.
                // Observers of platinumLiveData therefore see the converted numbers, and each
                // response is converted exactly once.
                val about = platinumConfigurationResponse.config?.about?.primaryValve
                about?.let { primValve ->
                    primValve.maximumFlowRate =
                        PlatinumStore.divideByFour(primValve.maximumFlowRate.toString().toInt())
                    primValve.minimumFlowRate =
                        PlatinumStore.divideByFour(primValve.minimumFlowRate.toString().toInt())
                    primValve.defaultFlowRate =
                        PlatinumStore.divideByFour(primValve.defaultFlowRate.toString().toInt())
                    primValve.maximumOutletTemperature = PlatinumStore.divideByTen(
                        primValve.maximumOutletTemperature.toString().toInt()
                    )
                    primValve.minimumOutletTemperature = PlatinumStore.divideByTen(
                        primValve.minimumOutletTemperature.toString().toInt()
                    )
                    primValve.defaultOutletTemperature = PlatinumStore.divideByTen(
                        primValve.defaultOutletTemperature.toString().toInt()
                    )
                }
                PlatinumStore.platinumLiveData.setValue(platinumConfigurationResponse)
                val chargingIndicator =
                    platinumConfigurationResponse.config?.about?.wirelessUI1?.chargingIndicator

                // A set charging indicator is shown as level 2 (charging)
                if (chargingIndicator != null && chargingIndicator.toInt() == 1
                ) {
                    // When charging, level code 2 replaces whatever battery level the response
                    // carries.
                    liveDataStream.setValue(true)
                    updateBatteryLevel(2)
                } else {
                    liveDataStream.setValue(false)
                    // When not charging, the response's battery level is used, falling back to the
                    // current code if it is absent.
                    updateBatteryLevel(
                        platinumConfigurationResponse.config?.about?.wirelessUI1?.batteryLevel?.toString()
                            ?.toInt() ?: batteryLevel.get()
                    )
                }
            }


            override fun onError(errorModel: ApiErrorModel) {
                requestState.value = 1
            }

        })
    }

    /**
     * The nested checks reduce to setting requestState to 0 in every case: null becomes 0, 1
     * becomes 0, and 0 stays 0.
     */
    private suspend fun callConfigurationAPI() {
        if (null != requestState.getValue()) {
            if (requestState.getValue() == 1) {
                requestState.value = 0
            }
        } else {
            requestState.value = 0
        }
        val token = DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!)
        val headerMap = AuthHeaders.buildHeaders(token)
        // The device id comes from the cached configuration, so it is null if nothing has been
        // stored yet.
        val deviceID = PlatinumStore.platinumLiveData.value?.deviceId
        val response = try {
            deviceApiCall.getPlatinumConfCoRoutine(headerMap, deviceID)
        } catch (e: IOException) {
            // A failed request also reports 1, so observers stop waiting.
            requestState.value = 1
            return
        }
        // Only reached when the call returned a Response; HTTP-level errors are left to
        // ApiResponseHandler.
        handleConfigurationResponse(response)
    }

    private fun getConfigApi() {
        // When offline, the same charging-or-level rule as the success path runs against cached
        // data, but liveDataStream and requestState are left unchanged.
        val isConnected = NetworkUtils.isNetworkAvailable(ApplicationController.getInstance()!!)
        if (isConnected) {
            viewModelScope.launch {
                callConfigurationAPI()

            }
        } else {
            val chargingIndicator =
                PlatinumStore.platinumLiveData.value?.config?.about?.wirelessUI1?.chargingIndicator
            val level = if (chargingIndicator != null && chargingIndicator.toInt() == 1) {
                2
            } else {
                PlatinumStore.platinumLiveData.value?.config?.about?.wirelessUI1?.batteryLevel?.toString()
                    ?.toInt() ?: batteryLevel.get()
            }
            updateBatteryLevel(level)
        }
    }

    private fun setBatteryImageAndText(resId: Int, text: String) {
        batteryImageRes.set(resId)
        batteryText.set(text)
    }

    /**
     * Maps a level code to an image and a message. For example, 5 gives battery_50 with the
     * half-charged text. Code 3, and any code outside 0–7, leaves the image and text as they were.
     */
    private fun updateBatteryLevel(level: Int) {
        when (level) {
            0 -> setBatteryImageAndText(
                R.drawable.battery_not_detected,
                ApplicationController.getAppContext()!!.getString(R.string.your_user_controller_is_not_detected)
            )

            1 -> setBatteryImageAndText(
                R.drawable.battery_10,
                ApplicationController.getAppContext()!!.getString(R.string.your_user_controller_is_ten_charged)
            )

            2 -> setBatteryImageAndText(
                R.drawable.battery_charging,
                ApplicationController.getAppContext()!!.getString(R.string.your_user_controller_is_charging)
            )

            4 -> setBatteryImageAndText(
                R.drawable.battery_25,
                ApplicationController.getAppContext()!!.getString(R.string.your_user_controller_is_twenty_charged)
            )

            5 -> setBatteryImageAndText(
                R.drawable.battery_50,
                ApplicationController.getAppContext()!!.getString(R.string.your_user_controller_is_half_charged)
            )

            6 -> setBatteryImageAndText(
                R.drawable.battery_75,
                ApplicationController.getAppContext()!!.getString(R.string.your_user_controller_is_three_fourth_charged)
            )

            7 -> setBatteryImageAndText(
                R.drawable.battery_100,
                ApplicationController.getAppContext()!!.getString(R.string.your_user_controller_is_fully_charged)
            )

            else -> {}
        }
        // The code is stored even when the when matched nothing, so an unmapped value still
        // becomes the fallback for later reads.
        batteryLevel.set(level)
    }


    companion object {
    }
}
