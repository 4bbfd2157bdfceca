package app.platinum.createpreset

import android.annotation.SuppressLint
import android.content.res.Resources
import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics2.DbPreferenceStore
import app.base.ScreenNavigator
import app.platinum.PlatinumStore
import app.product.OutletCommands
import app.time.TimeFormatter
import app.validation.InputValidator
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import app.device.PlatinumConfigurationResponse
import app.auth.AuthHeaders
import kotlinx.coroutines.launch
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PlatinumPresetResponse
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.model.preset.presetlist.PltPresetsDetail
import app.platinum.model.PlatinumDeviceRequest
import retrofit2.Response
import uk.co.mirashowers.R
import java.util.Locale

class PlatinumCreatePresetViewModel(
        private val resources: Resources,
        val presetModel: PltPresetsDetail?,
        private val platformApiCall: PlatformApiCall,
        private val deviceId: String?,
        private val presetResponse: PlatinumPresetResponse?,
        isEditPresetFlow: Boolean,
        isRemotePresetFlow: Boolean
) : ViewModel() {

    val errorModel = MutableLiveData<ApiErrorModel>()
    val loading = MutableLiveData<Boolean>()
    val actionEvent = MutableLiveData<String>()
    val saveEnabled = MutableLiveData<Boolean>()

    val presetName = ObservableField("")
    val showSuccess = MutableLiveData(false)
    val showDialog = MutableLiveData(false)
    val nameEdited = MutableLiveData(false)
    val nameInvalid = ObservableBoolean(false)
    val hasMultipleItems = ObservableBoolean(false)
    val isEditFlow = ObservableBoolean(false)
    val isRemoteFlow = ObservableBoolean(false)

    /** True when outlet 1 is selected */
    val outlet1Selected = ObservableField(false)
    /** True when outlet 2 is selected */
    val outlet2Selected = ObservableField(false)
    /** True in the edit flow unless the preset index is "1" */
    val canEditName = ObservableBoolean(true)
    /** Set true when the name passes validation or an outlet is toggled, false when the name is invalid. */
    val outletPickerOpen = ObservableBoolean(false)
    /** Preset name error message displayed below the EditText field.
     *  Set when the name contains digits or special characters, matches a restricted keyword,
     *  or contains two or more spaces. Cleared when the name passes validation. */
    val nameError = ObservableField("")

    /** Current temperature display string */
    val temperatureText = ObservableField<String>()
    /** Duration or total water usage title */
    val title = ObservableField("")
    /** Subtitle for the duration or volume preset */
    val subtitle = ObservableField("")
    /** Display text of the preset duration or volume */
    val durationValue = ObservableField("")
    /** Display flow rate string */
    val volumeValue = ObservableField<String>()
    /** Name of the first outlet */
    val durationText = ObservableField("")
    /** Name of the second outlet */
    val volumeText = ObservableField("")
    /** Preset duration, set when a preset is loaded for editing */
    var durationSeconds: Int?= 0

    /**
     * Index of the current preset.
     * Edit flow uses the preset's own index; the remote button's preset is slot 1; create flow
     * reads "PRESET_INDEX" (default 6).
     */
    val presetIndex: Int
        get() {
            return if (isEditFlow.get()) {
                // In the edit flow, a null presetModel or preset index throws.
                presetModel?.presetIndex!!.toInt()
            } else if (isRemoteFlow.get()) {
                1
            } else {
                DbPreferenceStore.getInt(ApplicationController.getContext(), "PRESET_INDEX", 6)
            }
        }
    /** "0" when [durationSeconds] is positive, otherwise the number in the duration display text. */
    private val durationNumber: String
        get() {
            // Duration and volume presets are exclusive. A positive durationSeconds sends "0"
            // here, and a zero value sends the number ScreenNavigator.parseDigits finds in
            // durationValue. A null durationSeconds throws.
            if (durationSeconds!! > 0) return "0"

            return ScreenNavigator.parseDigits(durationValue.get()).toString()
        }

    /** Extracts the numeric [String] from volume display text.*/
    private val volumeNumber: String
        get() {
            return  ScreenNavigator.parseDigits(volumeValue.get()).toString()
        }

    /** Extracts the numeric [String] from the temperature display text.*/
    private val temperatureNumber: String
        get() {
            return ScreenNavigator.parseDigits(temperatureText.get()).toString()
        }

    /** Outlet 1 selection as flag "0" or "1". */
    private val outlet1Flag: String
        get() = if (outlet1Selected.get() == true) "1" else "0"

    /** Outlet 2 selection as flag "0" or "1". */
    private val outlet2Flag: String
        get() = if (outlet2Selected.get() == true) "1" else "0"

    /** Trimmed preset name input. */
    val presetNameInput = ObservableField("")
    /** True when the preset name input is empty. */
    val isNameEmpty = ObservableBoolean(false)
    val isOutlet2Empty = ObservableBoolean(false)
    val isTemperatureEmpty = ObservableBoolean(false)
    val isVolumeEmpty = ObservableBoolean(false)
    val isDurationEmpty = ObservableBoolean(false)
    val isFlowRateEmpty = ObservableBoolean(false)
    init {
        isEditFlow.set(isEditPresetFlow)
        isRemoteFlow.set(isRemotePresetFlow)
        // This is false in the create flow as well, because it requires isEditFlow. Preset "1"
        // keeps its name.
        canEditName.set(isEditFlow.get() && presetModel?.presetIndex != "1")
        // In the edit flow, title is still empty on this first pass, so setEditLabels takes its
        // volume branch. setDurationTitle and the second setEditLabels call below set the final
        // labels. In the create flow neither branch of initCreateLabels matches an empty title, so
        // initLabels must run again once title is set.
        initLabels()

        if (isEditPresetFlow) {
            // The edit flow starts with the outlet picker closed.
            outletPickerOpen.set(false)
            loadEditFields()
            // This must run before setEditLabels, which picks the duration or volume branch by
            // checking whether title contains the duration string.
            setDurationTitle()
            setEditLabels(presetModel)
        } else {
            initCreateLabels()
        }
        updateOutletState()
    }

    /**
     * Handles write preset API response for both create and delete calls.
     * On success waits 2s before updating the result flags; on failure emits the error.
     * @param safeApiCallResponse the response from the write preset API
     */
    private fun <T> handleWriteResponse(safeApiCallResponse: Response<T>, isDelete: Boolean) {
        ApiResponseHandler.handler(viewModelScope, safeApiCallResponse, object : ApiCallback {
            override fun <T> onSuccess(responseData: T) {
                val handler = Handler(Looper.getMainLooper())
                // The delay runs on the main looper, and postValue hands the values to observers.
                handler.postDelayed({
                    loading.postValue(false)
                    // Exactly one of showSuccess and showDialog becomes true: the dialog for a
                    // delete, success for a save.
                    showSuccess.postValue(!isDelete)
                    showDialog.postValue(isDelete)
                }, 2000)
            }

            override fun onError(errorModel: ApiErrorModel) {
                loading.postValue(false)
                this@PlatinumCreatePresetViewModel.errorModel.postValue(errorModel)
            }
        })
    }

    /**
     * Writes the request values into the locally stored preset list and saves it.
     */
    private fun updatePresetInfo(deviceRequest: PlatinumDeviceRequest, isDelete: Boolean) {

        var presetJson =
                DbPreferenceStore.getString(ApplicationController.getInstance(), "plt_preset_info", "")

        val isTwoOutlet =
                PlatinumStore.countActiveOutlets(
                        PlatinumStore
                        .platinumLiveData.value?.config!!.about?.primaryValve?.outlets!!
                ) == 2

        // Presets for two active outlets live under "plt_preset_info_2", and all others under
        // "plt_preset_info". savePresetJson below is given the same outlet count.
        if (isTwoOutlet) {
            presetJson =
                    DbPreferenceStore.getString(ApplicationController.getInstance(), "plt_preset_info_2", "")
        }
        val presetIResponse = Gson().fromJson(presetJson, PlatinumPresetResponse::class.java)

        val presetList: ArrayList<PltPresetsDetail?> =
            presetIResponse.presets as ArrayList<PltPresetsDetail?>

        val model = deviceRequest.pltJalveVelModel
        // presetIndex is 1-based, so preset 3 is written to presetList[2]. An index outside the
        // stored list throws.
        val index = presetIndex - 1
        presetList[index]?.name = model?.name
        presetList[index]?.time = model?.time
        presetList[index]?.volume = model?.volume
        // Both channels of the first group receive the same volume and temperature numbers.
        presetList[index]?.groups!![0]?.valve1 = model?.valve1
        presetList[index]?.groups!![0]!!.channels!![0]!!.volume = volumeNumber
        presetList[index]?.groups!![0]!!.channels!![0]!!.temperature = temperatureNumber
        presetList[index]?.groups!![0]!!.channels!![1]!!.volume = volumeNumber
        presetList[index]?.groups!![0]!!.channels!![1]!!.temperature = temperatureNumber

        val list : PlatinumConfigurationResponse? =
                PlatinumStore
                .platinumLiveData.value
        PlatinumStore.savePresetJson(presetIResponse,
                PlatinumStore.countActiveOutlets(list?.config!!.about?.primaryValve?.outlets!!)

        )
        // The local path posts its result immediately. The API path posts the same flags after a 2
        // second delay.
        loading.postValue(false)
        showSuccess.postValue(!isDelete)
        showDialog.postValue(isDelete)
    }

    /** Sets the subtitle for the create flow from the current title. */
    private fun initCreateLabels(){
        if(title.get()!!.contains(ApplicationController.getInstance()!!.getString(R.string.duration))){
            subtitle.set(ApplicationController.getInstance()!!.getString(R.string.duration))
        }else if(title.get()!!.contains(
                ApplicationController.getInstance()!!.getString(R.string.total_water_usage_or_time_title)
        )){
            subtitle.set(
                    ApplicationController.getInstance()!!.getString(R.string.volume_of_water_preset)
            )
        }

    }

    /** Sets title, subtitle and value labels when editing an existing preset. */
    @SuppressLint("StringFormatMatches")
    private fun setEditLabels(presetModel: PltPresetsDetail?){

        if(title.get()!!.contains(ApplicationController.getInstance()!!.getString(R.string.duration))){
            durationSeconds = presetModel?.duration?.toInt()
            // A null duration throws here.
            durationValue.set(TimeFormatter.formatDurationShort(presetModel?.duration?.toInt()!!))
            subtitle.set(ApplicationController.getInstance()!!.getString(R.string.edit_duration_preset))
            title.set(ApplicationController.getInstance()!!.getString(R.string.duration))
        }else{
            val volume = String.format(
                    ApplicationController.getInstance()!!.getString(R.string.text_preset_volume,
                    presetModel?.volume)
            )
            durationValue.set(volume)
            subtitle.set(ApplicationController.getInstance()!!.getString(R.string.edit_volume_of_water_preset))
            title.set(
                    ApplicationController.getInstance()!!.getString(R.string.total_water_usage_or_time_title)
            )
        }
    }

    /** Prefills edit flow fields from [presetModel] (name, duration, temperature, flow rate). */
    private fun loadEditFields(){
        presetName.set(presetModel?.name)
        presetNameInput.set(presetModel?.name)
        durationSeconds = presetModel?.duration?.toInt()
        val temperature = String.format(
                ApplicationController.getInstance()!!.getString(R.string.text_preset_temperature),
                presetModel?.groups?.firstOrNull()?.channels?.firstOrNull()?.temperature
        )
        temperatureText.set(temperature)

        val volume = String.format(
                ApplicationController.getInstance()!!.getString(R.string.text_preset_lpm),
                presetModel?.groups?.firstOrNull()?.channels?.firstOrNull()?.flowRate.toString().toInt().let { String.format(Locale.US, "%02d", it) }
        )
        volumeValue.set(volume)
    }

    /** Sets the title to duration when the preset has a positive duration, else to total water usage. */
    private fun setDurationTitle() {
        val duration = presetModel?.duration?.toInt()
        // A null duration throws, and zero or below selects the total water usage title.
        if (duration!! > 0) {
            title.set(ApplicationController.getInstance()!!.getString(R.string.duration))
        } else {
            title.set(ApplicationController.getInstance()!!.getString(R.string.total_water_usage_or_time_title))
        }
    }

    /**
     * Sets outlet names and selection; with fewer than two active outlets only outlet 1 is selected.
    */
    private fun updateOutletState() {
        // An outlet counts as active when its value is not "0". Null or empty values mean a single
        // outlet, and outlet 1 is then forced on.
        val activeCount = presetResponse?.values?.count { it?.value != "0" }
        hasMultipleItems.set(if (!presetResponse?.values.isNullOrEmpty()) activeCount!! > 1 else false)

        if (!hasMultipleItems.get()) {
            outlet1Selected.set(true)
            return
        }

        // More than one active value guarantees at least two entries, so values[1] exists.
        // durationText and volumeText hold the outlet names.
        durationText.set(
                PlatinumStore.getOutletTypeName(ApplicationController.getInstance()!!.applicationContext,presetResponse?.values?.firstOrNull()?.value!!.toInt())
        )
        volumeText.set(
                PlatinumStore.getOutletTypeName(ApplicationController.getInstance()!!.applicationContext,presetResponse.values!![1]?.value!!.toInt())
        )
        // The create flow leaves the selections as they are. The edit flow copies each channel's
        // selected flag, and only "1" counts as selected.
        if (!isEditFlow.get()) return

        outlet1Selected.set(
                presetModel?.groups?.firstOrNull()?.channels?.firstOrNull()?.selected?.toInt()
                        == 1
        )
        outlet2Selected.set(
                presetModel?.groups?.firstOrNull()?.channels?.get(1)?.selected?.toInt()
                        == 1
        )
    }

    /**
     * Returns true and closes the outlet picker when nameOfProduct is null or empty.
     */
    private fun isNameEmpty(nameOfProduct: String?): Boolean {
        return if (nameOfProduct.isNullOrEmpty()) {
            outletPickerOpen.set(false)
            true
        } else {
            false
        }
    }

    fun validateNameSpacing(nameOfProduct: String?): Boolean {
        if (!isNameEmpty(nameOfProduct)) {
            // Spaces are counted by the length lost on removing them. Example: "My Morning Shower"
            // has 2 spaces and is rejected.
            val spaceCount =
                    nameOfProduct!!.length - nameOfProduct.replace(" ", "").length
            if (spaceCount >= 2) {
                nameError.set(ApplicationController.getContext()?.getString(R.string.bathroom_name_validation_two))
                nameInvalid.set(true)
                outletPickerOpen.set(false)
                return true
            }
        }
        return false
    }

    /**
     * Bathroom-style validation: no digits or special characters in preset name.
     *
     * @return true when invalid; sets [nameError] and blocks the preset picker.
     */
    private fun validateBathroomName(nameOfProduct: String): Boolean {
        if (InputValidator.containsDigit(nameOfProduct) ||
            InputValidator.containsSpecialChar(nameOfProduct)
        ) {
            nameError.set(ApplicationController.getContext()?.getString(R.string.bathroom_name_validation_two))
            nameInvalid.set(true)
            outletPickerOpen.set(false)
            return true
        }
        return false
    }

    /**
     * Rejects preset names matching restricted keywords (R.array.raw_keys).
     *
     * @return true when invalid; sets [nameError] and blocks the preset picker.
     */
    private fun validatePresetName( presetName: String): Boolean {
            val items = resources.getStringArray(R.array.raw_keys)
        // The trimmed name is compared case-insensitively, so " OFF " matches a key "off".
        if (items.any { it.equals(presetName.trim(), ignoreCase = true)}) {
            nameError.set(ApplicationController.getContext()?.getString(R.string.preset_name_validation_one))
            nameInvalid.set(true)
            outletPickerOpen.set(false)
            return true
        }
        return false
    }

    private fun isPresetNameDuplicate(): Boolean {

        var presetJson =
                DbPreferenceStore.getString(ApplicationController.getInstance(), "plt_preset_info", "")

        val isTwoOutlet =
            PlatinumStore.countActiveOutlets(
                PlatinumStore.platinumLiveData.value?.config!!.about?.primaryValve?.outlets!!
            ) ==
                    2


        if (isTwoOutlet) {
            presetJson =
                    DbPreferenceStore.getString(ApplicationController.getInstance(), "plt_preset_info_2", "")
        }

        val presetIResponse = Gson().fromJson(presetJson, PlatinumPresetResponse::class.java)

        val presetList: ArrayList<PltPresetsDetail?> =
            presetIResponse.presets as ArrayList<PltPresetsDetail?>

        // The comparison is case-insensitive and includes the stored preset being edited.
        val isNameExist =
                presetList.any { it?.name.equals(presetNameInput.get().toString(), ignoreCase = true) }

        if (!isNameExist) return false

        // Duplicate is allowed when renaming (same name entered as original).
        if (isEditFlow.get() && presetNameInput.get().equals(presetModel?.name, ignoreCase = true)) {
            return false
        }

        return true
    }


    /**
     * Updates the empty-field flags from the current field values.
     */
    private fun updateEmptyFlags() {
        isTemperatureEmpty.set(temperatureText.get().isNullOrEmpty())
        isDurationEmpty.set(title.get().isNullOrEmpty())
        isFlowRateEmpty.set(durationValue.get().isNullOrEmpty())
        isVolumeEmpty.set(volumeValue.get().isNullOrEmpty())
        isNameEmpty.set(presetNameInput.get().isNullOrEmpty())
        // isOutlet2Empty is true when neither outlet is selected, and either toggle clears it.
        isOutlet2Empty.set(outlet1Selected.get() == false && outlet2Selected.get() == false)
    }

    /**
     * Validates the preset name input in viewModelScope; opens or closes the [outletPickerOpen] dialog.
     *
     * @param name current name text; an empty name in the edit flow keeps the picker open.
     */
    private fun enableButton(name: String) {
        viewModelScope.launch {
            // Checks run in order, and the first failure stops the rest, so only that check's
            // message is left in nameError. An empty name returns true without setting any
            // message.
            var validateName: Boolean = isNameEmpty(name)
            if (!validateName) validateName = validateBathroomName(name)
            if (!validateName) validateName = validatePresetName(name)
            if (!validateName) validateName = validateNameSpacing(name)
            if (validateName) {
                outletPickerOpen.set(false)
            } else {
                outletPickerOpen.set(true)
                // The error state is cleared only when every check passes.
                nameInvalid.set(false)
                nameError.set("")
            }
            // An empty name in the edit flow reopens the picker, which overrides the close above.
            if (name.isEmpty() && isEditFlow.get()) outletPickerOpen.set(true)
        }
    }

    /**
     * Builds the preset request; saves it locally when the status is "TRUE",
     * otherwise sends it to the write-preset API.
     * @param isDelete true to write an emptied preset for the current preset index
     */
    private suspend fun callWritePreset(isDelete: Boolean) {
        loading.postValue(true)

        val authToken = DbPreferenceStore.getAuthToken(ApplicationController.getContext()!!)
        val userId = DbPreferenceStore.userId

        val presetIndex: String
        val presetName: String
        val duration: String
        val durationF: String
        val outlet_1: String
        val outlet_2: String
        val temperature: String
        val volume: String

        if (isDelete) {
            // A delete takes the index from presetModel rather than the presetIndex getter. It
            // sends an empty name and zero durations but keeps the current outlets, temperature
            // and volume.
            presetIndex = presetModel?.presetIndex.toString()
            outlet_1 = outlet1Flag
            outlet_2 = outlet2Flag
            temperature = temperatureNumber
            volume = volumeNumber
            presetName = ""
            duration = "0"
            durationF = "0"
        } else {
            presetIndex = this.presetIndex.toString()
            presetName = presetNameInput.get().toString()
            duration = durationSeconds.toString()
            durationF = durationNumber
            outlet_1 = outlet1Flag
            outlet_2 = outlet2Flag
            temperature = temperatureNumber
            volume = volumeNumber
        }
        // A null deviceId throws here, before either write path runs.
        val modelRequest = PlatinumStore.buildPresetRequest(deviceId!!, userId,
                "PLT", presetIndex, presetName, duration,
                 durationF, outlet_1, outlet_2, temperature, volume
        )

        // With status "TRUE", the preset is saved to local storage, and only this path checks for
        // a duplicate name. Any other status sends the request to the write-preset API.
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            if(isPresetNameDuplicate()){
                loading.postValue(false)
                // This error is built locally with code "400", and nothing is written when the
                // name is already in use.
                val error = ApiErrorModel(
                        code = "400",
                        message = ApplicationController.getContext()!!.getString(R.string.the_name_is_already_in_use),
                        description = ""
                )
                errorModel.postValue(error)
            }else {
                updatePresetInfo(modelRequest, isDelete)
            }
        } else {
            val authHeader: Map<String, String> = AuthHeaders.buildHeaders(authToken)
            val responseModel = platformApiCall.writePresetAPI(authHeader, modelRequest)
            handleWriteResponse(responseModel, isDelete)
        }
    }


    /** Emits the "duration" action event. */
    fun trackDuration() {
        actionEvent.value = "duration"
    }

    /** Emits the "temperature" action event. */
    fun trackTemperature() {
        actionEvent.value = "temperature"
    }

    /** Emits the "volume_duration" action event. */
    fun trackVolumeDuration() {
        actionEvent.value = "volume_duration"
    }

    /** Emits the "flow_rate" action event. */
    fun trackFlowRate() {
        actionEvent.value = "flow_rate"
    }

    /** Emits the "add_image" action event. */
    fun trackAddImage() {
        actionEvent.value = "add_image"
    }

    /** Emits the "create_preset" action event. */
    fun trackCreatePreset() {
        actionEvent.value = "create_preset"
    }

    /** Emits the "delete" action event. */
    fun trackDelete() {
        actionEvent.value = "delete"
    }

    /** Validates all fields and writes the preset. */
    fun validateAndSave() {
        updateEmptyFlags()
        // nameInvalid reflects the last enableButton run, which sets it inside a launched
        // coroutine.
        if (!isTemperatureEmpty.get() &&
                !isDurationEmpty.get() &&
                !isFlowRateEmpty.get() &&
                !isVolumeEmpty.get() &&
                !isNameEmpty.get() &&
                !nameInvalid.get() &&
                !isOutlet2Empty.get()
        ) {
            viewModelScope.launch {callWritePreset(false)  }
        } else {
            saveEnabled.value = true
        }
    }

    /**
     * Writes an emptied preset (no name, zero duration) for the current preset index.
     */
    fun callDeletePreset() {
        viewModelScope.launch {callWritePreset(true) }
    }

    /**
     * Toggles the outlet 1 selection.
     */
    fun toggleOutlet1() {
        actionEvent.value = "outlet_select"
        // A null selection counts as false, so the first toggle sets it to true.
        outlet1Selected.set(outlet1Selected.get() != true)
        isOutlet2Empty.set(false)
        outletPickerOpen.set(true)
    }
    /**
     * Toggles the outlet 2 selection.
     */
    fun toggleOutlet2() {
        actionEvent.value = "outlet_select"
        outlet2Selected.set(outlet2Selected.get() != true)
        isOutlet2Empty.set(false)
        outletPickerOpen.set(true)
    }
    /** Sets the title and subtitle labels for the edit or create flow. */
    fun initLabels(){
        if (isEditFlow.get()) {
            setEditLabels(presetModel)
        } else {
            initCreateLabels()
        }
    }

    /** Called on every name text change to trim spaces and validate. */
    fun onNameChanged(s:CharSequence){

        val str = s.toString()
        var firstIndex = 0
        var lastIndex = str.length - 1
        var startFound = false

        // This is a manual trim that drops characters <= ' ' from both ends. Example: "  ab "
        // gives firstIndex 2 and lastIndex 3, so name becomes "ab".
        while (firstIndex <= lastIndex) {
            val startChar = str[if(startFound) lastIndex else firstIndex] <= ' '
            if (!startFound) if (!startChar) startFound = true else firstIndex++
            else if (!startChar) break else lastIndex--
        }
        var name = str.subSequence(firstIndex, lastIndex + 1).toString()
        // For non-empty input, name is replaced by the raw text with only its first character
        // uppercased. It is left untrimmed unless the trimmed text is one character long. Example:
        // " x" trims to "x", which gives "X". "  ab" keeps its leading space, so nothing is
        // uppercased.
        if(s.isNotEmpty()) {
            var names = StringBuilder(s)
            if(s.trim().length==1){
                names = StringBuilder(s.trim())
            }
            if(names.isNotEmpty()){
                names.setCharAt(0, names[0].uppercaseChar())
                name = names.toString()
                presetName.set(names.toString())
                nameEdited.postValue(true)
            }
            isNameEmpty.set(false)
        }

        if(name.isEmpty()) nameInvalid.set(false)
        // In the edit flow, validation runs only when the trimmed text differs from the stored
        // input. Because presetNameInput is updated after this check, the comparison uses the
        // previous value.
        if(!isEditFlow.get() || presetNameInput.get() != name.trim()) {
            enableButton(name.trim())
        }
        presetNameInput.set(name.trim())

    }

    // The names the layout's binding reads for these members.
    val durationMissing: ObservableBoolean get() = isFlowRateEmpty
    val temperatureMissing: ObservableBoolean get() = isTemperatureEmpty
    val nameEmpty: ObservableBoolean get() = isNameEmpty
    // The binding shows the outlet picker under this name: only a product with more than one outlet in use has one to pick.
    val outletNotSelected: ObservableBoolean get() = hasMultipleItems
    val nameMessage: ObservableField<String> get() = nameError
    val showNameMessage: ObservableBoolean get() = nameInvalid
    val submitEnabled: ObservableBoolean get() = outletPickerOpen
    fun getIsEditFlow(): ObservableBoolean = isEditFlow
    fun getIsRemoteButton(): ObservableBoolean = isRemoteFlow
}
