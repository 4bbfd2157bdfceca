/*
 * Drives a feedback form: five cumulative option flags give a rating, a list of four device types
 * picked through FeedTypeAdapter gives the device type, and typed text is trimmed as it changes.
 * Construction reads the IS_FROM_RATING preference, builds the device list and loads the stored
 * user profile, in that order. sendFeedbackClick checks the rating and the text, updates rating
 * preferences, then either launches the upload in viewModelScope or raises showLoginPrompt when
 * offline. The upload result comes back through errorMessage, submitSuccess and progressState,
 * where 0 marks a request in flight and 1 a finished one.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.account.UserProfile
import app.adapters.FeedTypeAdapter
import app.analytics2.DbPreferenceStore
import app.api.ApiCallback
import app.api.ApiErrorModel
import app.api.ApiResponseHandler
import app.auth.AuthHeaders
import app.callbacks.StatusListener
import feedback.FeedbackRequest
import app.model3.DeviceSelection
import app.network.NetworkUtils
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch
import retrofit2.Response
import uk.co.mirashowers.R
import java.util.ArrayList
import java.util.Calendar

class SendFeedbackViewModel(private val apiCallHelper: DeviceProvisioningApiCall) : ViewModel(),
    StatusListener {

    /**
     * Device choices shown by the adapter; built in the constructor, so onStatus and
     * selectedModelId depend on init having run.
     */
    private lateinit var devicesModels: ArrayList<DeviceSelection>
    /**
     * Number of option flags equal to 1; it is sent as the rating and must be non-zero before a
     * send goes ahead.
     */
    private var selectedCount = 0

    lateinit var profileModel: UserProfile

    val hasFeedback = ObservableField(false)
    private val feedback = ObservableField("")
    /**
     * Shows the untrimmed length over 250, so typing hello shows 5/250.
     */
    val charCount = ObservableField("0/250")

    private val isLoading = MutableLiveData(false)
    private val isSuccess = MutableLiveData(false)
    private val isAlerting = MutableLiveData(false)

    /**
     * 0 while a request runs and 1 once it has failed or succeeded; null until the first send.
     */
    val progressState = MutableLiveData<Int>()

    /**
     * The adapter gets this ViewModel as its StatusListener, so taps on a device type arrive in
     * onStatus.
     */
    val adapter = FeedTypeAdapter(this)

    val errorMessage = MutableLiveData<String?>()
    val submitSuccess = MutableLiveData(false)
    val showLoginPrompt = MutableLiveData(false)

    /**
     * Each option holds 1 when set and 0 otherwise; the toggle methods keep the set options a
     * prefix, so 1,1,1,0,0 means a rating of 3.
     */
    val option1 = ObservableField(0)
    val option2 = ObservableField(0)
    val option3 = ObservableField(0)
    val option4 = ObservableField(0)
    val option5 = ObservableField(0)
    /**
     * Set when a send is attempted with no option chosen; cleared by the next send or once
     * updateCount finds any option set.
     */
    val noneSelected = ObservableField(false)

    /**
     * Builds four device choices, marks only the first as selected and hands the list to the
     * adapter; labels come from string resources through the application context.
     */
    private fun initDeviceModels() {
        devicesModels = ArrayList()
        devicesModels.add(
            DeviceSelection(
                "",
                "",
                ApplicationController.context?.getString(R.string.general_feedback),
                true
            )
        )
        devicesModels.add(
            DeviceSelection(
                "",
                "",
                ApplicationController.context?.getString(R.string.mira_mode),
                false
            )
        )
        devicesModels.add(
            DeviceSelection(
                "",
                "ACT",
                ApplicationController.context?.getString(R.string.mira_activate),
                false
            )
        )
        devicesModels.add(
            DeviceSelection(
                "",
                "PLT",
                ApplicationController.context?.getString(R.string.mira_platinum),
                false
            )
        )
        adapter.feedTypes = devicesModels
    }

    /**
     * Yields the logical name of the last selected entry as text, or an empty string when no entry
     * is selected.
     */
    private fun selectedModelId(): String {
        var text = ""
        for (model in devicesModels) {
            if (model.isSelectedItem == true) {
                text = model.logicalName.toString()
            }
        }
        return text
    }

    /**
     * Presets all five options so the rating starts at 5.
     */
    private fun selectAllOptions() {
        option1.set(1)
        option2.set(1)
        option3.set(1)
        option4.set(1)
        option5.set(1)
        selectedCount = 5
    }

    /**
     * Order matters: option presets come first, then the device list that onStatus and
     * selectedModelId read, then the profile the upload needs.
     */
    init {
        initFromRating()
        initDeviceModels()
        loadUserInfo()
    }

    /**
     * Only the value 1 opens the form with every option set; any other value, including the
     * default 0, leaves all options at 0.
     */
    private fun initFromRating() {
        if (DbPreferenceStore.getString(
                ApplicationController.context,
                "IS_FROM_RATING",
                "0"
            ) == "1"
        ) {
            selectAllOptions()
        }
    }

    /**
     * Recounts from scratch on every toggle; it only clears noneSelected and never sets it, so the
     * warning appears only through sendFeedbackClick.
     */
    private fun updateCount() {
        selectedCount = 0
        if (option1.get() == 1) {
            selectedCount += 1
        }
        if (option2.get() == 1) {
            selectedCount += 1
        }
        if (option3.get() == 1) {
            selectedCount += 1
        }
        if (option4.get() == 1) {
            selectedCount += 1
        }
        if (option5.get() == 1) {
            selectedCount += 1
        }

        if (selectedCount != 0) {
            noneSelected.set(false)
        }

    }

    /**
     * Passes the Retrofit response to ApiResponseHandler; both outcomes set progressState to 1,
     * and only the error path fills errorMessage.
     */
    private fun handleResponse(response: Response<*>) {
        ApiResponseHandler.handle(viewModelScope, response, object : ApiCallback {
            override fun onError(errorModel: ApiErrorModel) {
                errorMessage.value = errorModel.message
                progressState.value = 1
            }

            override fun <T> onSuccess(responseModel: T) {
                submitSuccess.value = true
                progressState.value = 1
            }
        })
    }

    // ================= USER INFO =================

    fun loadUserInfo() {
        // Reads the user_info JSON stored for the first activity on the stack; if Gson yields
        // null, profileModel stays as it was.
        val savedData = DbPreferenceStore.getString(ApplicationController.activityStack.first(), "user_info", "")
        Gson().fromJson(savedData, UserProfile::class.java)?.let { profileModel = it }
    }

    // ================= TEXT =================

    fun onFeedbackTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {
        // The counter uses the raw length, so leading and trailing spaces still count toward the
        // shown total.
        charCount.set("${s.length}/250")

        // Trim characters <= ' ' from both ends
        val string = s.toString()
        // Moves startIndex forward past characters at or below space, then endIndex back the same
        // way; for " hi " the loop ends with startIndex 1 and endIndex 2, giving hi.
        var startIndex = 0
        var endIndex = string.length - 1
        var start = true

        while (startIndex <= endIndex) {
            val char = if (start) string[startIndex] else string[endIndex]
            val isWhitespace = char <= ' '

            if (start) {
                if (!isWhitespace) start = false else startIndex++
            } else {
                if (!isWhitespace) break else endIndex--
            }
        }

        feedback.set(string.subSequence(startIndex, endIndex + 1).toString())
        // All-blank input ends with startIndex past endIndex, yielding an empty string, so
        // hasFeedback becomes false.
        hasFeedback.set(feedback.get()?.isEmpty() != true)
    }

    // ================= SEND =================
    private suspend fun callNameAPI(identityFeedbackRequest: FeedbackRequest) {
        // Moves progressState to 0 from null or 1, marking the request as running.
        if (progressState.value == null) {
            progressState.value = 0
        } else {
            if (progressState.value == 1) {
                progressState.value = 0
            }
        }

        // userFeedback is a suspend call taking auth headers built from the stored token, the
        // profile id and the request body.
        val feedbackResponse = try {
            apiCallHelper.userFeedback(
                AuthHeaders.buildHeaders(
                    DbPreferenceStore.getAuthToken(
                        ApplicationController.context!!
                    )
                ),
                profileModel.id, identityFeedbackRequest
            )
        } catch (e: CancellationException) {
            // Cancellation is rethrown so that clearing the ViewModel stops the coroutine rather
            // than being reported as an error.
            throw e
        } catch (e: Exception) {
            errorMessage.value = e.message
            progressState.value = 1
            return
        }
        handleResponse(feedbackResponse)
    }

    fun sendFeedbackClick() {
        // With no option set the send is refused and the warning shown.
        if (selectedCount == 0) {
            noneSelected.set(true)
            return
        } else {
            noneSelected.set(false)
        }

        // feedback starts as an empty string and is only ever set to non-null text, so this read
        // does not throw; empty text ends the click here.
        val message = feedback.get()!!

        if (message.isNotEmpty()) {

            val identityFeedbackRequest = FeedbackRequest()

            // The rating is the count of set options, so options 1 to 3 set sends 3.
            identityFeedbackRequest.setRating(selectedCount.toString())
            identityFeedbackRequest.setFeedback(feedback.get().toString().trim())
            identityFeedbackRequest.setDeviceType(selectedModelId())
            identityFeedbackRequest.setDeviceId("")
            identityFeedbackRequest.setSubscriptionId("")

            // For IS_FROM_RATING values 1 or 2, a rating below 4 stores the current time under
            // GET_REGISTERED_DATE and marks the rating as not given, while 4 or 5 marks it given;
            // these writes happen before the network check, so they also occur offline.
            if (DbPreferenceStore.getString(ApplicationController.context, "IS_FROM_RATING", "0") == "1" ||
                DbPreferenceStore.getString(
                    ApplicationController.context,
                    "IS_FROM_RATING",
                    "0"
                ) == "2") {

                if (selectedCount < 4) {
                    DbPreferenceStore.putString(
                        ApplicationController.context,
                        "GET_REGISTERED_DATE", Calendar.getInstance().timeInMillis.toString()
                    )
                    DbPreferenceStore.putBoolean(ApplicationController.context,
                        "IS_RATING_GIVEN", false)
                } else {
                    DbPreferenceStore.putBoolean(ApplicationController.context,
                        "IS_RATING_GIVEN", true)
                }
            }
            val context = ApplicationController.context!!

            // When offline, showLoginPrompt is raised instead of sending, and the built request is
            // dropped.
            if (NetworkUtils.isNetworkAvailable(context)) {
                viewModelScope.launch {
                    callNameAPI(identityFeedbackRequest)
                }
            } else {
                showLoginPrompt.value = true
            }
        }
    }

    // ================= OPTIONS =================

    fun toggleOption1() {
        // Turning option 1 off clears every option; turning it on sets only option 1.
        val newValue = if (option1.get() == 1) 0 else 1

        if (newValue == 0) {
            option2.set(0)
            option3.set(0)
            option4.set(0)
            option5.set(0)
        }
        option1.set(newValue)

        updateCount()
    }

    fun toggleOption2() {
        val newValue = if (option2.get() == 1) 0 else 1

        // Turning 2 on also sets 1; turning it off clears 3 to 5 only when 3 was set, which under
        // the prefix rule covers every set option above 2.
        if (newValue == 1) {
            option1.set(1)
            option2.set(1)
        } else {
            // Disabling 2 → disable 3, 4, and 5
            option2.set(0)
            if (option3!!.get() == 1) {
                option3.set(0)
                option4!!.set(0)
                option5!!.set(0)
            }
        }
        updateCount()
    }

    fun toggleOption3() {
        val newValue = if (option3.get() == 1) 0 else 1

        if (newValue == 1) {
            // Enabling 3 → enable 1 & 2
            option1.set(1)
            option2.set(1)
            option3.set(1)
        } else {
            // Disabling 3 → disable 4 & 5
            option3.set(0)
            if (option4!!.get() == 1) {
                option4.set(0)
                option5!!.set(0)
            }
        }
        updateCount()
    }

    fun toggleOption4() {
        val newValue = if (option4.get() == 1) 0 else 1

        if (newValue == 1) {
            // Enabling 4 → enable 1 2 3
            option1.set(1)
            option2.set(1)
            option3.set(1)
            option4.set(1)
        } else {
            // Disabling 4 → disable 5
            option4.set(0)
            if (option5!!.get() == 1) option5.set(0)
        }

        updateCount()
    }

    fun toggleOption5() {
        val newValue = if (option5.get() == 1) 0 else 1

        if (newValue == 1) {
            // Enabling 5 → enable 1 2 3 4
            option1.set(1)
            option2.set(1)
            option3.set(1)
            option4.set(1)
            option5.set(1)
        } else {
            // Just disable 5
            option5.set(0)
        }
        // Every toggle ends with updateCount so selectedCount and noneSelected follow the new
        // flags.
        updateCount()
    }

    /**
     * Marks the entry whose logicalName matches the chosen one, compared case-sensitively, clears
     * the rest, and reassigns the list to the adapter.
     */
    override fun onStatus(deviceSelection: DeviceSelection?) {
        for (model in devicesModels) {
            model.isSelectedItem = deviceSelection?.logicalName.equals(model.logicalName, false)
        }
        adapter.feedTypes = devicesModels
    }
}
