/*
 * Loads and clears a device's error history through the device API and exposes the results as
 * bindable state. init checks the network and launches the read. readErrorHistoryApi and
 * deleteErrorHistoryApi build auth headers from the stored token, take the device id from
 * PlatinumStore, and pass the Retrofit response to handleResponse with a mode string. The mode
 * routes a success to onApiResponse, where a read fills items through populateHistory and a delete
 * marks the list empty. progress follows a 0 busy, 1 idle protocol that the fragment turns into a
 * loader, and historyLoaded tells the fragment to hand items to historyAdapter.
 */
package app.errorhistory2

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.adapters.ErrorHistoryAdapter
import app.analytics2.DbPreferenceStore
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.auth.AuthHeaders
import app.errorhistory.ErrorHistoryRequest
import app.errors.ErrorCatalog
import app.model3.WorkLogEntry
import app.network.NetworkUtils
import app.platinum.PlatinumStore
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import kotlinx.coroutines.launch
import retrofit2.Response
import uk.co.mirashowers.R
import java.text.SimpleDateFormat
import java.util.Calendar

class ErrorHistoryViewModel(private val deviceApi: DeviceProvisioningApiCall) : ViewModel() {

    /**
     * Set to true when there is no network at start, when the read fails, after a successful
     * delete, or when the history has no entries.
     */
    val emptyState = ObservableField(false)
    private val loadingState = ObservableField(false)
    val historyLoaded = MutableLiveData<Boolean>()

    val deleteEnabled = MutableLiveData(false)
    val clearEnabled = MutableLiveData(false)
    val deleteDone = MutableLiveData(false)
    /**
     * 0 means a request is running and 1 means idle; the value is null before the first request.
     */
    val progress = MutableLiveData<Int>()

    /**
     * populateHistory fills this list, and refreshHistory hands it to historyAdapter.
     */
    private var items : ArrayList<WorkLogEntry> =ArrayList()
   val historyAdapter = ErrorHistoryAdapter()


    /**
     * mode tags the request so that onApiResponse picks the matching branch. On error, the loader
     * is cleared, and the empty state is shown only when loading the history failed.
     */
    private fun <T> handleResponse(response: Response<T>, mode: String) {
        ApiResponseHandler.handler.handle(viewModelScope, response, object : ApiCallback {
            override fun <T> onSuccess(data: T) {
                onApiResponse(mode,data)
            }

            override fun onError(error: ApiErrorModel) {
                // Any error sets progress back to idle, so the loader hides.
                progress.value = 1
                if (mode == "TAG_REQUEST_ERROR_HISTORY") {
                    emptyState.set(true)
                }
            }
        })
    }

    private suspend fun deleteErrorHistoryApi() {
        // Busy is set only when progress is idle or unset, so a call made while progress is
        // already 0 does not emit 0 again.
        if (progress.value == null || progress .value==1) {
            progress.value = 0
        }

        val context = ApplicationController.getAppContext()!!
        val token = DbPreferenceStore.getAuthToken(context)
        val headers = AuthHeaders.buildHeaders(token)

        val cfg = PlatinumStore.platinumLiveData.value
        // deviceId is null when PlatinumStore holds no value, and it is passed to the API as is.
        val deviceId=cfg?.deviceId
        val call = deviceApi.deleteErrorHistoryCoRoutine(headers, deviceId)
        handleResponse(call, "TAG_REQUEST_ERROR_HISTORY_DELETE")
    }

    private fun formatTimestamp(timestamp: Long):String {
        val cal = Calendar.getInstance()
        // The timestamp is taken as seconds and multiplied into milliseconds; for example, 60
        // becomes 60000 ms, which formats as "Thursday, 01 January 1970, 00:01" in an English
        // locale at UTC, before the hours suffix is added.
        cal.timeInMillis = (timestamp as Long) * 1000

        val rawTime = cal
            .getTimeInMillis()
        var time =
            SimpleDateFormat("EEEE, dd MMMM yyyy, HH:mm").format(rawTime)
        time+=" "+ApplicationController.getAppContext()!!.getString(R.string.hours)
        return time
    }

    private fun onApiResponse(tag: String, body: Any?) {
        if (tag == "TAG_REQUEST_ERROR_HISTORY") {
            progress.value=1
            // The cast throws if the success body is not an ErrorHistoryRequest.
            val historyData= body as ErrorHistoryRequest
            populateHistory(historyData)
        }else if (tag == "TAG_REQUEST_ERROR_HISTORY_DELETE") {
            progress.value=1
            emptyState.set(true)
        }

    }

    private fun populateHistory(response: ErrorHistoryRequest) {
        val catalog= ErrorCatalog()
        catalog.loadErrors()
        for ((count, error) in response.errorDetails.withIndex()) {
            val tit = ApplicationController.getAppContext()!!.getString(R.string.error)
            // The title is the error text, the catalog detail, " - " and the catalog message; the
            // code goes through toString().toInt(), so a non-numeric code throws
            // NumberFormatException.
            val titleText=tit+" "+ErrorCatalog.getDetail(error.errorCode.toString().toInt())+" - "+ErrorCatalog.getMessage(error.errorCode.toString().toInt())
            // An entry without a timestamp gets empty text and a numeric value of 0.
            val timestamp = error.timestamp?.let { formatTimestamp(it.toLong()) }
            val entry = WorkLogEntry(
                count,
                titleText,
                timestamp.orEmpty(),
                error.timestamp?.toLong() ?: 0L
            )
            items.add(entry)
            loadingState.set(false)
        }
        if (items.size > 0) {
            emptyState.set(false)
        } else {
            emptyState.set(true)
        }
        // historyLoaded is set even when the list is empty, so the fragment still calls
        // refreshHistory.
        historyLoaded.value = true
    }

    private suspend fun readErrorHistoryApi() {
        if (progress.value == null || progress .value==1) {
            progress.value = 0
        }

        val context = ApplicationController.getAppContext()!!
        val token = DbPreferenceStore.getAuthToken(context)
        val headers = AuthHeaders.buildHeaders(token)

        val cfg = PlatinumStore.platinumLiveData.value
        val deviceId=cfg?.deviceId
        val call = deviceApi.getErrorHistoryCoRoutine(headers, deviceId)
        handleResponse(call, "TAG_REQUEST_ERROR_HISTORY")
    }


     fun callDeleteErrorHistory() {
         val appContext = ApplicationController.getInstance()!!
         // When offline, nothing happens: progress and emptyState are left unchanged.
         if (NetworkUtils.isNetworkAvailable(appContext)) {
             viewModelScope.launch {
                 deleteErrorHistoryApi()
             }
         }
      }

    fun notifyDeleteDone(){
        // The fragment observes deleteDone and shows the clear confirmation when it becomes true.
        deleteDone.value=true
    }

    fun refreshHistory() {
        loadingState.set(false)
        historyAdapter.errorHistory = items
    }

    init {
        this.items = ArrayList()
        val appContext = ApplicationController.getInstance()!!
            // When offline, the empty state shows at once, no request is made and progress stays
            // null.
            if (NetworkUtils.isNetworkAvailable(appContext)) {
                viewModelScope.launch {
                    readErrorHistoryApi()
                }
            } else {
                emptyState.set(true)
         }
       }

}
