/*
 * Holds the warm-up choice for a Platinum device, both as 0/1 for the UI and as the string to be
 * written. The initial choice is read from PlatinumStore, and every selection recomputes
 * changeButtonState against it. enableSaveIfChanged raises enableSaveButton, and the fragment
 * answers by calling saveButtonClick. That call sets status to 0 and then either updates the store
 * locally in demonstration mode or sends writeWarmUp over the network. Success ends with status 1
 * and saveCompleted true, while failures set status 1 and errorMessage.
 */
package app.platinum.warmup

import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.platinum.PlatinumStore
import app.request.WriteWarmUpRequest
import app.analytics2.DbPreferenceStore
import app.product.OutletCommands
import app.auth.AuthHeaders
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.platform.PlatformApiCall
import kotlinx.coroutines.launch
import retrofit2.Response
import java.io.IOException

class PlatinumWarmUpViewModel(private val platformApiCall: PlatformApiCall) : ViewModel() {
    /**
     * Null before any save, 0 while saving, and 1 after success or failure.
     */
    private val status = MutableLiveData<Int?>()
    private val changeButtonState = ObservableField<Boolean>(false)
    private val warmUpState = ObservableInt()
    /**
     * Set only by the two selection methods; both save paths write whatever it holds.
     */
    private val saveState = ObservableField<String?>("")
    private val saveCompleted = MutableLiveData<Boolean>(false)
    private val enableSaveButton = MutableLiveData<Boolean>(false)
    private val errorMessage = MutableLiveData<String?>("")
    /**
     * Fixed at construction; it is the baseline that updateChangeState compares against.
     */
    private val initialWarmUpState: Int

    /**
     * Any value other than "warmUpDisabled" maps to 1, including missing data: for example, a null
     * platinumLiveData gives warmUp null and therefore state 1.
     */
    init {
        val platinumLiveData = PlatinumStore.platinumLiveData.value
        val warmUp =
            if (platinumLiveData != null) platinumLiveData.config?.about?.primaryValve?.warmUp else null
        if (warmUp == "warmUpDisabled") {
            warmUpState.set(0)
            initialWarmUpState = 0
        } else {
            warmUpState.set(1)
            initialWarmUpState = 1
        }
    }

    /**
     * Requires config, its about and its outlets list to be non-null (!!). Exactly one active
     * outlet passes 1 to saveConfigurationJson, and any other count passes 2: three active
     * outlets, for example, give 2. Completion is reported at once, with no delay.
     */
    private fun applyLocalSave() {
        val config = PlatinumStore.platinumLiveData.value
        if (config != null) {
            config.config?.about?.primaryValve?.warmUp = saveState.get()
        }
        PlatinumStore.platinumLiveData.setValue(config)
        val activeOutletCount: Int =
            PlatinumStore.countActiveOutlets(
                config?.config!!.about?.primaryValve?.outlets!!
            )
        if (activeOutletCount == 1) {
            PlatinumStore.saveConfigurationJson(config, 1)
        } else {
            PlatinumStore.saveConfigurationJson(config, 2)
        }
        status.setValue(1)
        saveCompleted.setValue(true)
    }

    /**
     * For example, with an initial state of 1, choosing disabled gives 0 != 1, so the flag is
     * true; choosing warm-up again turns it back to false.
     */
    private fun updateChangeState() {
        changeButtonState.set(warmUpState.get() != initialWarmUpState)
    }

    /**
     * Suspends for the network write; an IOException thrown here propagates to the catch in
     * saveButtonClick.
     */
    private suspend fun writeUIAPICall(writeWarmUpRequestModel: WriteWarmUpRequest) {
        val token = DbPreferenceStore.getAuthToken(ApplicationController.getContext()!!)
        val authHeader = AuthHeaders.buildHeaders(token)
        val responseBody = platformApiCall.writeWarmUp(authHeader, writeWarmUpRequestModel)
        handleWriteResponse(responseBody)
    }

    private fun handleWriteResponse(response: Response<*>) {
        ApiResponseHandler.handle(
            viewModelScope,
            response,
            object : ApiCallback {
                // On error the loader is dismissed and errorMessage is updated.
                override fun onError(errorModel: ApiErrorModel) {
                    status.setValue(1)
                    errorMessage.setValue(errorModel.message)
                }

                // The loader stays up, with status still 0, for the 2000 ms before
                // onWriteSucceeded runs on the main looper.
                override fun <T> onSuccess(responseModel: T) {
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({ onWriteSucceeded() }, 2000)
                }
            }
        )
    }

    /**
     * Updates the store like applyLocalSave does but skips saveConfigurationJson; viewModelScope
     * runs on the main thread, so setValue is allowed.
     */
    private fun onWriteSucceeded() {
        viewModelScope.launch {
            status.setValue(1)
            val config = PlatinumStore.platinumLiveData.value
            if (config != null) {
                config.config?.about?.primaryValve?.warmUp = saveState.get()
            }
            PlatinumStore.platinumLiveData.setValue(config)
            saveCompleted.setValue(true)
        }
    }

    fun saveButtonClick() {
        // Reduces to "status is null or 1"; a status already at 0 is left as it is, and the save
        // proceeds either way.
        if (status.getValue() != null && status.getValue() == 1 || status.getValue() == null) {
            status.setValue(0)
        }
        // Only the exact string "TRUE" selects the local, offline save.
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            applyLocalSave()
        } else {
            val config = PlatinumStore.platinumLiveData.value
            val warmUpRequest = WriteWarmUpRequest()
            // Each request field is null when the store holds no configuration.
            warmUpRequest.deviceId = config?.deviceId
            warmUpRequest.sku = config?.sku
            warmUpRequest.tenantId = config?.tenantId
            warmUpRequest.warmUp = saveState.get()
            viewModelScope.launch {
                try {
                    writeUIAPICall(warmUpRequest)
                } catch (e: IOException) {
                    status.setValue(1)
                    errorMessage.setValue(e.message)
                }
            }
        }
    }

    /**
     * Does nothing when the selection matches the initial state; changeButtonState must be
     * non-null, as it is from its initial false.
     */
    fun enableSaveIfChanged() {
        if (changeButtonState.get()!!) {
            enableSaveButton.setValue(true)
        }
    }

    fun getChangeButtonState(): ObservableField<Boolean> {
        return changeButtonState
    }

    fun getErrorMessage(): MutableLiveData<String?> {
        return errorMessage
    }

    fun getStatus(): MutableLiveData<Int?> {
        return status
    }

    fun getEnableSaveButton(): MutableLiveData<Boolean> {
        return enableSaveButton
    }

    fun getSaveCompleted(): MutableLiveData<Boolean> {
        return saveCompleted
    }

    fun getSaveState(): ObservableField<String?> {
        return saveState
    }

    fun getWarmUpState(): ObservableInt {
        return warmUpState
    }

    /**
     * The guard always passes right after the set, so the string is always stored and the change
     * flag is then recomputed.
     */
    fun onWarmUpDisabledSelected() {
        warmUpState.set(0)
        if (warmUpState.get() == 0) {
            saveState.set("warmUpDisabled")
        }
        updateChangeState()
    }

    /**
     * Mirrors onWarmUpDisabledSelected, storing the enabled warm-up string and state 1.
     */
    fun onWarmUpSelected() {
        warmUpState.set(1)
        if (warmUpState.get() == 1) {
            saveState.set("warmUpSelectedOutletsWithNoStartDelay")
        }
        updateChangeState()
    }

    companion object
}
