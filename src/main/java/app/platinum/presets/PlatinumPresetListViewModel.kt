/*
 * Loads a device's preset list, pads it to ten numbered slots and publishes it through LiveData,
 * along with loading, error and message signals for the screen. A list fetch runs
 * callGetPresetApi, then handlePresetListResponse, then handlePresetList, which also hands the
 * channel and presets to presetSync. Deleting goes through writePreset, which builds its request
 * from selectedPreset, so one of the listener callbacks must set that first. Outside demonstration
 * mode the request is sent to the platform API and the list is refetched after a delay. In
 * demonstration mode the locally stored preset JSON is edited and reloaded instead.
 */
package app.platinum.presets

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.DbPreferenceStore
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.auth.AuthHeaders
import app.logging.AppLogger
import app.platinum.PlatinumStore
import app.platinum.callback.PlatinumWarmUpListener
import app.platinum.model.PlatinumDeviceRequest
import app.platinum.sync.PresetSync
import app.product.OutletCommands
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PlatinumPresetResponse
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PltPresetsDetail
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import kotlinx.coroutines.launch
import retrofit2.Response

/**
 * The view model passes itself to presetSync as the PlatinumWarmUpListener, so the three override
 * methods below are its callbacks.
 */
class PlatinumPresetListViewModel(
    private val platformApi: PlatformApiCall,
    private val deviceApi: DeviceProvisioningApiCall,
    private val deviceId: String,
    lifecycleOwner: LifecycleOwner
) : ViewModel(), PlatinumWarmUpListener {

    val errorData = MutableLiveData<ApiErrorModel>()
    val loadingData = MutableLiveData<Boolean>()
    /**
     * Carries plain command strings for the observer: "create_preset" from notifyCreatePreset and
     * "delete" from onFragmentResumed.
     */
    val messageData = MutableLiveData<String>()

    /**
     * Starts false and is only ever set to true here: at once for a delete in demonstration mode,
     * or after the delayed refresh that follows a successful delete.
     */
    val deletingData = MutableLiveData(false)

    val presetResponseData = MutableLiveData<PlatinumPresetResponse>()
    val selectedPresetData = MutableLiveData<PltPresetsDetail>()

    /**
     * Set only by onFragmentDetached and onFragmentResumed, and read by writePreset for the id of
     * the preset to write.
     */
    var selectedPreset: PltPresetsDetail? = null
        private set

    /**
     * After every list load, from the API or from stored JSON, this receives the channel and the
     * non-null presets.
     */
    val presetSync = PresetSync(deviceId, lifecycleOwner, this)

    fun notifyCreatePreset() {
        messageData.value = "create_preset"
    }

    fun callGetPresetApi() {
        viewModelScope.launch {
            // Set before the request; it is cleared by the error branch or by handlePresetList.
            loadingData.value = true
            val token = DbPreferenceStore.getAuthToken(ApplicationController.context!!)
            val response = deviceApi.getPlatinumPresetListApi(
                AuthHeaders.buildHeaders(token),
                deviceId
            )
            handlePresetListResponse(response)
        }
    }

    fun callDeletePreset() {
        // Uses the same write request and endpoint as a create, with isDelete only changing the
        // follow-up.
        viewModelScope.launch { writePreset(isDelete = true) }
    }

    /**
     * Shared handler for both create (isDelete=false) and delete (isDelete=true).
     * On success the preset list is refreshed after 2 000 ms; a delete also sets deletingData = true.
     */
    private fun <T> handleWriteResponse(response: Response<T>, isDelete: Boolean) {
        ApiResponseHandler.handler.handle(viewModelScope, response, object : ApiCallback {
            override fun onError(errorModel: ApiErrorModel) {
                loadingData.value = false
                errorData.value = errorModel
            }

            override fun <T> onSuccess(responseModel: T) {
                // Posts to the main looper, so loadingData stays true for 2 000 ms before the list
                // is refetched.
                Handler(Looper.getMainLooper()).postDelayed({
                    loadingData.value = false
                    if (isDelete) {
                        deletingData.value = true
                    }
                    callGetPresetApi()
                }, 2_000)
            }
        })
    }

    override fun onFragmentAttached(pltPresetsDetail: PltPresetsDetail) {
        AppLogger.verbose("Item Clicked ${pltPresetsDetail.name}")
        selectedPresetData.value = pltPresetsDetail
    }

    override fun onFragmentDetached(preset: PltPresetsDetail) {
        selectedPreset = preset
        // The id must parse as an Int; for example, id "3" stores 3 under PRESET_INDEX before the
        // create message goes out.
        DbPreferenceStore.putInt(
            ApplicationController.context,
            "PRESET_INDEX",
            selectedPreset?.id!!.toInt()
        )
        notifyCreatePreset()
    }

    override fun onFragmentResumed(pltPresetsDetail: PltPresetsDetail) {
        selectedPreset = pltPresetsDetail
        // Only records the selection and emits "delete"; the write itself waits for
        // callDeletePreset.
        messageData.value = "delete"
    }

    private fun <T> handlePresetListResponse(response: Response<T>) {
        ApiResponseHandler.handler.handle(viewModelScope, response, object : ApiCallback {
            override fun onError(errorModel: ApiErrorModel) {
                loadingData.value = false
                errorData.value = errorModel
            }

            override fun <T> onSuccess(responseModel: T) {
                handlePresetList(responseModel)
            }
        })
    }

    private fun <T> handlePresetList(responseModel: T) {
        loadingData.value = false
        // Casts the generic success model to PlatinumPresetResponse, so this handler is only valid
        // for the list call.
        val responseList = responseModel as PlatinumPresetResponse
        // For example, presets with ids "2" and "5" become ten entries: those two in slots 2 and
        // 5, and empty presets with time and volume "0" in the other slots.
        responseList.presets = fillEmptyPresets(responseList.presets as ArrayList<PltPresetsDetail?>)
        presetResponseData.value = responseList
        presetSync.channel = responseList.channel
        // After padding all ten entries are non-null, so the filter passes every slot.
        presetSync.presets = responseList.presets?.filterIsInstance(PltPresetsDetail::class.java)
    }

    private suspend fun writePreset(isDelete: Boolean) {
        loadingData.value = true
        val token = DbPreferenceStore.getAuthToken(ApplicationController.context!!)
        val writePresetReq: PlatinumDeviceRequest =
            PlatinumStore.buildPresetRequest(
                deviceId,
                DbPreferenceStore.userId,
                "PLT",
                selectedPreset?.id.toString(),
                "",
                "0",
                "0",
                "0",
                "0",
                "0",
                "0"
            )
        // Demonstration mode is an exact string match on "TRUE"; any other value takes the network
        // path.
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            if (isDelete) {
                deletingData.value = true
            }

            // The selected id is turned into an Int and used as a 1-based slot index.
            updatePresetInfo(writePresetReq, selectedPreset?.id.toString().toInt())
        } else {
            val response = platformApi.writePresetAPI(
                AuthHeaders.buildHeaders(token),
                writePresetReq
            )
            handleWriteResponse(response, isDelete)
        }
    }

    /** Builds the slots 1 to 10, filling missing ones with empty presets. */
    private fun fillEmptyPresets(listOfPresets: ArrayList<PltPresetsDetail?>): ArrayList<PltPresetsDetail?> {
        val newList = ArrayList<PltPresetsDetail?>()
        var j = 1
        repeat(10) {
            // Slots are matched by exact id string, so "01" would not fill slot 1; if an id
            // appears twice, find keeps the first.
            if (listOfPresets.any { it?.id == j.toString() }) {
                newList.add(listOfPresets.find { it!!.id == j.toString() }!!)
            } else {
                val setPreset = PltPresetsDetail()
                setPreset.id = j.toString()
                setPreset.time = "0"
                setPreset.volume = "0"
                newList.add(setPreset)
            }
            j++
        }
        return newList
    }

    private fun updatePresetInfo(
        writePresetReq: PlatinumDeviceRequest,
        selectedId: Int
    ) {

        var json =
            DbPreferenceStore.getString(ApplicationController.instance, "plt_preset_info", "")
        // An outlet count of 2 selects the "plt_preset_info_2" key; any other count keeps
        // "plt_preset_info". loadSavedPresets applies the same rule.
        json = if (PlatinumStore.countActiveOutlets(PlatinumStore.platinumLiveData.value?.config!!.about?.primaryValve?.outlets!!) == 2
        ) {
            DbPreferenceStore.getString(ApplicationController.instance, "plt_preset_info_2", "")
        } else json
        val pltPresets = Gson().fromJson(json, PlatinumPresetResponse::class.java)
        val presets = pltPresets.presets as ArrayList<PltPresetsDetail?>
        // For example, selectedId 4 edits presets[3]. The request's name, time, volume and valve1
        // are copied in, and the flow rate and temperature of channels 0 and 1 in group 0 are
        // zeroed, so those entries must exist.
        presets[selectedId - 1]?.name = writePresetReq.pltJalveVelModel?.name
        presets[selectedId - 1]?.time = writePresetReq.pltJalveVelModel?.time
        presets[selectedId - 1]?.volume = writePresetReq.pltJalveVelModel?.volume
        presets[selectedId - 1]?.groups!![0]?.valve1 =
            writePresetReq.pltJalveVelModel?.valve1
        presets[selectedId - 1]?.groups!![0]!!.channels!![0]!!.flowRate = "0"
        presets[selectedId - 1]?.groups!![0]!!.channels!![0]!!.temperature = "0"
        presets[selectedId - 1]?.groups!![0]!!.channels!![1]!!.flowRate = "0"
        presets[selectedId - 1]?.groups!![0]!!.channels!![1]!!.temperature = "0"
        // Saved under the current outlet count, then reloaded so presetResponseData and presetSync
        // reflect the edit.
        PlatinumStore.savePresetJson(
            pltPresets,
            PlatinumStore.countActiveOutlets(PlatinumStore.platinumLiveData.value?.config!!.about?.primaryValve?.outlets!!)
        )
        loadSavedPresets()
        loadingData.value = false
    }


    /**
     * Reads the same key that updatePresetInfo writes; the two key choices must stay in step.
     */
    fun loadSavedPresets() {
        var json =
            DbPreferenceStore.getString(ApplicationController.instance, "plt_preset_info", "")
        json =
            if (PlatinumStore.countActiveOutlets(PlatinumStore.platinumLiveData.value?.config!!.about?.primaryValve?.outlets!!) == 2)
                DbPreferenceStore.getString(ApplicationController.instance, "plt_preset_info_2", "") else
                json
        parsePresets(json)
    }

    private fun parsePresets(json: String) {
        // The stored JSON is published as is, with no fillEmptyPresets padding.
        val responseList = Gson().fromJson(json, PlatinumPresetResponse::class.java)
        responseList.presets = responseList.presets as ArrayList<PltPresetsDetail?>
        presetResponseData.value = responseList
        presetSync.channel = responseList.channel
        presetSync.presets = responseList.presets?.filterIsInstance(PltPresetsDetail::class.java)
    }

    // The names the layout's binding reads for these members. Create preset takes the first empty slot, as tapping it would.
    fun onActionClick() = presetResponseData.value?.presets?.firstOrNull { it?.name.isNullOrEmpty() }?.let(::onFragmentDetached) ?: notifyCreatePreset()
}
