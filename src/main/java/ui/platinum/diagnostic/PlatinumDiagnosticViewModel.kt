/*
 * The view model runs a polling diagnostic screen for a valve device. On creation it fills the
 * valve state and error text from PlatinumStore. It then either shows fixed demonstration readings
 * or, when a network is available, requests a diagnostic through platformApiCall. Each successful
 * response sets status to 1, refreshes temperature and motor positions from the preset store and
 * schedules the next request, until the counter reaches its limit and finished is set. Results
 * reach the layout through observable fields and the alias getters at the end.
 */
package ui.platinum.diagnostic

import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import app.analytics2.DbPreferenceStore
import device.DeviceInfo
import app.device2.DeviceState
import app.errors.ErrorCatalog
import app.logging.AppLogger
import app.platinum.PlatinumStore
import app.product.OutletCommands
import app.auth.AuthHeaders
import kotlinx.coroutines.launch
import platinum.model.PlatinumDiagnostic
import retrofit2.Response
import java.io.IOException
import app.network.NetworkUtils
import uk.co.mirashowers.R

class PlatinumDiagnosticViewModel(private val platformApiCall: PlatformApiCall) : ViewModel() {
    /**
     * Counts successful responses: it picks a 1 or 3 second delay before the next request and,
     * once it reaches 10, stops the loop and sets finished.
     */
    var apiCount: Int = 0
    val  stateText = ObservableField<String>("-")
    val  percentText = ObservableField<String>("-")
    val  wifiStatus = ObservableField<String>("-")
    val  temperatureText = ObservableField<String>("-")
    val  progressVisible = ObservableBoolean(false)
    val  maxPosition = ObservableField<Int>(1600)
    val  leftPosition = ObservableField<Int>(0)
    val  rightPosition = ObservableField<Int>(0)
    val  leftText = ObservableField<String>("0")
    val  rightText = ObservableField<String>("0")
    val  finished = ObservableField<Boolean>(false)
    /**
     * Set to 0 at construction when a network is available and to 1 when there is none, after each
     * successful response and by the 1-second timer in init.
     */
    val status = MutableLiveData<Int>()
    val errorMessage: MutableLiveData<String> = MutableLiveData<String>("")

    init {
        updateStateText()
        updatePercentText()
        wifiStatus.set("Wi-Fi")
        // Demonstration mode is detected by an exact string match on "TRUE"; any other value takes
        // the network path.
        if (OutletCommands.getDemonstrationMode() == "TRUE") {

            val context = ApplicationController.getAppContext()!!
            temperatureText.set("45 " + context.getString(R.string.degree_celsius))

            leftPosition.set(600)
            rightPosition.set(400)
            leftText.set(leftPosition.get().toString())
            rightText.set(rightPosition.get().toString())
        } else {
            if (NetworkUtils.isNetworkAvailable(ApplicationController.getInstance()!!)) {
                // A freshly created MutableLiveData holds null here, so this branch sets status to
                // 0 before the first request.
                if (status.value != null) {
                    if (status.value == 1) {
                        status.value = 0
                    }
                }else {
                    status.value = 0
                }
                bindDiagnostic()
            } else {
                status.value = 1
            }

        }
        // Runs in both branches and sets status to 1 after one second, whether or not the first
        // response has arrived.
        Handler(Looper.getMainLooper()).postDelayed({
            status.value = 1
        }, 1000)

    }

     /**
      * Resetting apiCount gives a new full cycle of rounds starting with the short delay; outside
      * demonstration mode this schedules a fresh request.
      */
     fun restartDiagnostic() {
         apiCount = 0
         setMotorPosition()
     }
    /**
     * Requires the valve state store to hold a value whose valve1 error code parses as an integer,
     * since the !! throws on null; the catalog maps that code to the shown message.
     */
    fun updatePercentText() {
        val errorCatalog = ErrorCatalog()
        errorCatalog.loadErrors()
        percentText.set(
                errorCatalog.getMessageForCode(PlatinumStore.valveStateStoreLiveData.value?.valve1?.errorCode!!.toInt())
            )
    }

    /**
     * Checks in priority order: active gives ON, paused gives PAUSE, otherwise error code 0 or 1
     * gives OFF and any other code, such as 3, gives ERROR.
     */
    fun updateStateText() {
        val deviceState: DeviceState? = PlatinumStore.valveStateStoreLiveData.value
        val state: String
        if (PlatinumStore.isValveActive(deviceState!!)) {
            state = "ON"
        } else if (PlatinumStore.isZone1Paused(deviceState)) {
            state = "PAUSE"
        } else {
            state =
                if ((deviceState.valve1?.errorCode!!.toInt() == 0) || (deviceState.valve1?.errorCode!!.toInt() == 1)) "OFF" else "ERROR"
        }
        stateText.set(state)
    }

    /**
     * Called again for every poll, so the network check is repeated each round; a missing
     * configuration leaves the ids null, and index is always "0".
     */
    private fun bindDiagnostic() {
        val configuration = PlatinumStore.platinumLiveData.value
            val diagnosticRequestModel = DeviceInfo()
            diagnosticRequestModel.deviceId = configuration?.deviceId
            diagnosticRequestModel.tenantId = configuration?.tenantId
            diagnosticRequestModel.sku = configuration?.sku
            diagnosticRequestModel.index = "0"

        if (NetworkUtils.isNetworkAvailable(ApplicationController.getInstance()!!)) {
                viewModelScope.launch {
                    readDiagnosticPICall(diagnosticRequestModel)
                }
        } else {
            status.value = 1
        }
    }

    /**
     * An IOException only sets errorMessage and returns without scheduling another request, so
     * polling stops until restartDiagnostic runs.
     */
    private suspend fun readDiagnosticPICall(diagnosticRequestModel: DeviceInfo) {
        val authorization = AuthHeaders.getHeaders(
            DbPreferenceStore.getAuthToken(ApplicationController.getAppContext()!!)
        )

        val response = try {
            platformApiCall.readDiagnostic(
                headerMap = authorization,
                diagnosticRequestModel = diagnosticRequestModel
            )
        } catch (e: IOException) {
            errorMessage.value = e.message
            return
        }

        handleDiagnosticResponse(
            response = response
        )
    }

    /**
     * ApiResponseHandler decides success or error and calls back; onError likewise schedules
     * nothing further.
     */
    private fun <T> handleDiagnosticResponse(response: Response<T>) {

        val responseHandler = ApiResponseHandler
        responseHandler.handle(
            scope = viewModelScope,
            response = response,
            callback = object : ApiCallback {
                override fun onError(errorModel: ApiErrorModel) {
                    errorMessage.value = errorModel.message
                }

                override fun <T : Any?> onSuccess(responseModel: T) {
                    status.value = 1
                        // With the limit at 10, successes seen while the counter is 0 to 9 refresh
                        // the readings and poll again, and the next success sets finished.
                        if (apiCount < 10) {
                            AppLogger.instance.warn("apiCount : $apiCount")
                            viewModelScope.launch {
                                setMotorPosition()
                            }
                        }else {
                            finished.set(true)
                        }
                        apiCount++
                }

            })
    }


    /**
     * In demonstration mode it only rewrites the fixed values and schedules no request, so the
     * loop ends there.
     */
    private fun setMotorPosition() {
      if (OutletCommands.getDemonstrationMode() == "TRUE") {
            val context = ApplicationController.getAppContext()!!
            temperatureText.set("45 " + context.getString(R.string.degree_celsius))

            leftPosition.set(600)
            rightPosition.set(400)
            leftText.set(leftPosition.get().toString())
            rightText.set(rightPosition.get().toString())
        } else {
            finished.set(false)
            // If the preset store is empty, the displayed readings are kept and only the next
            // request is scheduled.
            val list: PlatinumDiagnostic? = PlatinumStore.getPresetStoreLiveData().value
            if (list != null) {
                // Integer division by ten truncates, so a stored 452 is shown as 45 followed by
                // the degree string.
                val temperature = list.hotInletTemperature.toString().toInt()/10
                val context = ApplicationController .getAppContext()!!
                temperatureText.set(temperature.toString() + context.getString(R.string.degree_celsius))
                // Hot maps to the left indicator and cold to the right; each value is parsed
                // through its string form.
                leftPosition.set(list.hotMotorPosition.toString().toInt())
                rightPosition.set(list.coldMotorPosition.toString().toInt())
                leftText.set(leftPosition.get().toString())
                rightText.set(rightPosition.get().toString())
            }
            // Poll quickly for the first readings, then back off
            if (apiCount < 2) {
                Handler(Looper.getMainLooper()).postDelayed({
                    viewModelScope.launch {
                        bindDiagnostic()
                    }
                }, 1000)
            }else {
                // From the third round on, requests are spaced three seconds apart.
                Handler(Looper.getMainLooper()).postDelayed({
                    viewModelScope.launch {
                        bindDiagnostic()
                    }
                }, 3000)
            }

        }
    }

    // The names the layout's binding reads for these members.
    val actionVisible: ObservableField<Boolean> get() = finished
    val hotMotorPosition: ObservableField<Int> get() = leftPosition
    val hotMotorPositionText: ObservableField<String> get() = leftText
    val coldMotorPosition: ObservableField<Int> get() = rightPosition
    val coldMotorPositionText: ObservableField<String> get() = rightText
    val motorPositionMax: ObservableField<Int> get() = maxPosition
    val systemHotTempText: ObservableField<String> get() = temperatureText
    val valveStateText: ObservableField<String> get() = stateText
    val connectionStatusText: ObservableField<String> get() = wifiStatus
    val errorStateText: ObservableField<String> get() = percentText
    /**
     * The layout's action button restarts the diagnostic cycle, and it becomes visible once
     * finished is true.
     */
    fun onActionClicked() = restartDiagnostic()
}
