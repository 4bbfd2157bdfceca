/*
 * Lets the user pick one of four display modes (0 to 3), starting from the mode saved in the
 * shared PlatinumStore configuration. On creation the mode is read from the cache or fetched from
 * the device API, and that value becomes currentMode, the baseline each selection is compared
 * with. Selecting a mode updates modeIndex and the checked flag; the save path then writes the new
 * mode to the cache in demonstration mode, or sends it to the platform API and writes it to the
 * cache 2 s after success. PlatinumStore.platinumLiveData is shared, mutable state that this class
 * both reads and replaces.
 */
package app.platinum.brightness

import android.os.Handler
import android.os.Looper

import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler

import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall

import app.device.About
import app.device.PlatinumConfigurationResponse

import app.platinum.PlatinumStore
import app.product.OutletCommands
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.network.NetworkUtils
import ui.config.model.WriteUiConfigRequestModel

import kotlinx.coroutines.launch
import retrofit2.Response

class PlatinumDisplayModeViewModel(
    private val platformApiCall: PlatformApiCall,
    private val deviceApiCall: DeviceProvisioningApiCall
) : ViewModel() {
    val showSetting = MutableLiveData(false)
    private val isPending = MutableLiveData(false)
    private val isSaving = MutableLiveData(false)
    private val isProcessing = MutableLiveData(false)
    /**
     * True only while the selected mode differs from currentMode; it gates both the dialog and the
     * save.
     */
    private val checked = ObservableField(false)
    /**
     * The mode currently selected on screen, from 0 to 3.
     */
    val modeIndex = ObservableInt(0)
    val updated = MutableLiveData(false)
    val showDialog = MutableLiveData(false)
    val errorMessage = MutableLiveData("")
    // 0 while a request is running, 1 once it has finished
    val selectedMode = MutableLiveData<Int>()
    /**
     * The mode last loaded from the device or the store; selections are compared against it.
     */
    private var currentMode: Int = 0

    init {
        getConfig()
    }

    private fun getConfig() {
        // Demonstration mode and offline use both read the cached store instead of calling the
        // API.
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            applyDisplayMode(PlatinumStore.platinumLiveData.value?.config?.about)
        } else {
            if (NetworkUtils.isNetworkAvailable(ApplicationController.getInstance()!!)) {
                viewModelScope.launch {
                    callConfigurationApi()
                }
            } else {
                applyDisplayMode(PlatinumStore.platinumLiveData.value?.config?.about)
            }
        }
    }

    private fun applyDisplayMode(about: About?) {
        // The mode is read through its string form, so a displayMode of "2" gives 2; text that is
        // not an integer makes toInt throw.
        currentMode = about?.wirelessUI1?.displayMode.toString().toInt()
        // Setting modeIndex here does not update checked, so a freshly loaded mode never enables
        // saving by itself.
        modeIndex.set(currentMode)
    }

    private suspend fun callConfigurationApi() {
        // Whether the value was null, 0 or 1 beforehand, it is 0 once this block ends.
        if (selectedMode.value != null) {
            if (selectedMode.value == 1) {
                selectedMode.value = 0
            }
        } else {
            selectedMode.value = 0
        }
        val context = ApplicationController.getAppContext()!!
        val authToken = DbPreferenceStore.getAuthToken(context)
        val response = deviceApiCall.getPlatinumConfCoRoutine(
            AuthHeaders.createHeaders(authToken), PlatinumStore.platinumLiveData.value?.deviceId
        )
        handleConfigResponse(response)
    }

    private fun <T> handleConfigResponse(response: Response<T>) {
        ApiResponseHandler.handleResponse(
            viewModelScope,
            response,
            object : ApiCallback {
                override fun <T> onSuccess(responseModel: T) {
                    selectedMode.value = 1
                    val res = responseModel as PlatinumConfigurationResponse
                    // Flow rates go through divideByFour and temperatures through divideByTen
                    // before the response is cached; each field is parsed from its string form, so
                    // it must hold integer text.
                    res.config?.about?.primaryValve?.maximumFlowRate = PlatinumStore.divideByFour(
                        res.config?.about?.primaryValve?.maximumFlowRate.toString().toInt()
                    )
                    res.config?.about?.primaryValve?.minimumFlowRate = PlatinumStore.divideByFour(
                        res.config?.about?.primaryValve?.minimumFlowRate.toString().toInt()
                    )
                    res.config?.about?.primaryValve?.defaultFlowRate = PlatinumStore.divideByFour(
                        res.config?.about?.primaryValve?.defaultFlowRate.toString().toInt()
                    )
                    res.config?.about?.primaryValve?.maximumOutletTemperature =
                        PlatinumStore.divideByTen(
                            res.config?.about?.primaryValve?.maximumOutletTemperature.toString()
                                .toInt()
                        )
                    res.config?.about?.primaryValve?.minimumOutletTemperature =
                        PlatinumStore.divideByTen(
                            res.config?.about?.primaryValve?.minimumOutletTemperature.toString()
                                .toInt()
                        )
                    res.config?.about?.primaryValve?.defaultOutletTemperature =
                        PlatinumStore.divideByTen(
                            res.config?.about?.primaryValve?.defaultOutletTemperature.toString()
                                .toInt()
                        )
                    // Replacing the store value lets every observer of the shared configuration
                    // see the fetched data before the mode baseline is reset.
                    PlatinumStore.platinumLiveData.value = res
                    applyDisplayMode(res.config?.about)
                }

                override fun onError(errorModel: ApiErrorModel) {
                    // A failed fetch only ends the running state, so currentMode keeps its earlier
                    // value.
                    selectedMode.value = 1
                }
            }
        )
    }

    val checkedProperty: ObservableField<Boolean> get() = checked

    fun selectModeOne() {
        modeIndex.set(1)
        updateCheckedState()
    }

    fun selectModeZero() {
        modeIndex.set(0)
        updateCheckedState()
    }

    fun selectModeTwo() {
        modeIndex.set(2)
        updateCheckedState()
    }

    fun selectModeThree() {
        modeIndex.set(3)
        updateCheckedState()
    }

    private fun updateCheckedState() {
        // With currentMode 2, selecting 2 gives false and selecting 3 gives true.
        val modeChanged = modeIndex.get() != currentMode
        checked.set(modeChanged)
    }

    fun showDialogIfChecked() {
        // checked starts as false and is only set to Boolean values, so the non-null assertion
        // holds.
        if (!checked.get()!!) {
            return
        }
        // Does nothing when the selection equals the loaded mode.
        showDialog.value = true
    }

    fun saveDisplayMode() {
        if (!checked.get()!!) return
        // Same reset as in callConfigurationApi: selectedMode is 0 after this block whatever it
        // held before.
        if (selectedMode.value != null) {
            if (selectedMode.value == 1) {
                selectedMode.value = 0
            }
        } else {
            selectedMode.value = 0
        }
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            selectSavedDisplayMode()
        } else {
            val platinumResponse = PlatinumStore.platinumLiveData.value
            // The shared store object carries the new mode only while the request model is built,
            // then gets its previous mode back. wirelessUI2 is only written after the device
            // accepts the change.
            val wirelessUi = platinumResponse?.config?.about?.wirelessUI1
            val displayModel = if (wirelessUi != null) {
                val previousMode = wirelessUi.displayMode
                wirelessUi.displayMode = modeIndex.get().toString()
                PlatinumStore.toWirelessUiModel(platinumResponse).also { wirelessUi.displayMode = previousMode }
            } else {
                PlatinumStore.toWirelessUiModel(platinumResponse)
            }
            viewModelScope.launch {
                writeUiApiCall(displayModel)
            }
        }
    }

    /**
     * Uses the same auth header path as the configuration fetch, but with the platform API.
     */
    private suspend fun writeUiApiCall(writeUIConfigRequestModel: WriteUiConfigRequestModel) {
        val context = ApplicationController.getAppContext()!!
        val authToken = DbPreferenceStore.getAuthToken(context)
        val response = platformApiCall.writeUiConfig(
            AuthHeaders.createHeaders(authToken), writeUIConfigRequestModel
        )
        handleUiConfigResponse(response)
    }

    private fun <T> handleUiConfigResponse(response: Response<T>) {
        ApiResponseHandler.handleResponse(
            viewModelScope,
            response,
            object : ApiCallback {
                override fun <T> onSuccess(responseModel: T) {
                    // Applies the new mode locally 2 s after the device accepted it
                    Handler(Looper.getMainLooper()).postDelayed({
                        viewModelScope.launch {
                            selectedMode.value = 1
                            val platinumResponse = PlatinumStore.platinumLiveData.value
                            // Both wirelessUI1 and wirelessUI2 get the new mode, so they agree
                            // once the device has accepted the change.
                            platinumResponse?.config?.about?.wirelessUI1?.displayMode = modeIndex.get().toString()
                            platinumResponse?.config?.about?.wirelessUI2?.displayMode = modeIndex.get().toString()
                            // The same object is assigned again; LiveData setValue still notifies
                            // observers, which then see the changed fields.
                            PlatinumStore.platinumLiveData.value = platinumResponse
                            updated.value = true
                        }
                    }, 2000)
                }

                override fun onError(errorModel: ApiErrorModel) {
                    // On failure the store keeps the old mode and checked stays true, so the save
                    // can be tried again.
                    selectedMode.value = 1
                    errorMessage.value = errorModel.message
                }
            })
    }

    private fun selectSavedDisplayMode() {
        // Demonstration mode writes only to the local cache, with no network call.
        selectedMode.value = 1
        val platinumResponse = PlatinumStore.platinumLiveData.value
        platinumResponse?.config?.about?.wirelessUI1?.displayMode = modeIndex.get().toString()
        platinumResponse?.config?.about?.wirelessUI2?.displayMode = modeIndex.get().toString()
        PlatinumStore.platinumLiveData.value = platinumResponse
        // Requires the cached store to hold a full config down to primaryValve outlets; every link
        // is force-unwrapped.
        val activeOutlets = PlatinumStore.countActiveOutlets(
            platinumResponse!!.config!!.about!!.primaryValve!!.outlets!!
        )
        // The second argument is 1 when exactly one outlet is active and 2 otherwise, so 0 or 3
        // active outlets both give 2.
        PlatinumStore.saveConfigurationJson(platinumResponse, if (activeOutlets == 1) 1 else 2)
        updated.value = true
    }

    // The names the layout's binding reads for these members.
    val mode: ObservableInt get() = modeIndex
    val saveEnabled: ObservableField<Boolean> get() = checked
    /**
     * Click handlers are numbered from one and modes from zero: the first button selects mode 0
     * and the fourth selects mode 3.
     */
    fun onFirstModeClick() = selectModeZero()
    fun onSecondModeClick() = selectModeOne()
    fun onThirdModeClick() = selectModeTwo()
    fun onFourthModeClick() = selectModeThree()
    /**
     * Save only asks for confirmation through showDialog; the request itself is sent by
     * saveDisplayMode.
     */
    fun onSaveClick() = showDialogIfChecked()
}
