/*
 * Shows water usage for one valve device by combining a Bluetooth read of its last usage record
 * with server usage history, charted by week, month or year. The mode and navigation methods move
 * the shared CalendarState range, set periodLabel and viewMode, then call fetchUsage. A fetch
 * response passes through buildMonthlyUsage into usageResponse, then into one label builder that
 * raises dataReady. requestDeviceStatus reads the device log over the BLE queue, and
 * updateDeviceStatus fills the time, litre and level fields. The init block restores or draws
 * daily tips and, for an unshared device outside demonstration mode, resolves the BLE queue before
 * any device read.
 */
package app.viewmodel2

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGattCharacteristic
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.firebase.analytics.FirebaseAnalytics
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import io.reactivex.disposables.CompositeDisposable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Random
import uk.co.mirashowers.R
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleIoQueue
import app.ble.gcs.GcsCommands
import app.analytics.AnalyticsLogger
import app.analytics2.DbPreferenceStore
import app.auth.AuthHeaders
import app.calendar.CalendarState
import app.db.PairedProductDao
import app.errors.TimeRecord
import app.logging.AppLogger
import app.model.ApiResponse
import app.network.ErrorHandlingObserver
import app.network.NetworkUtils
import app.network.proxy.ApiProxy
import app.network2.BleIOManager
import app.utils.NumberUtils
import app.product.ValveDevice
import app.scheduler.IoScheduler
import app.scheduler.MainScheduler
import app.time.TimeFormatter
import usage.GcsUsageData
import usage.GcsUsageDetail
import app.product.OutletCommands

/**
 * The BLE arguments are nullable and, like product, may be replaced by the init block when the
 * device is neither shared nor in demonstration mode. requestDeviceStatus dereferences bleIOQueue
 * with !!, so it throws if no queue was ever assigned.
 */
class WaterUsageViewModel (
    private var product: ValveDevice,
    private var bleConnectionManager: BleIOManager?,
    private var bleIOQueue: BleIoQueue?,
    private var apiProxy: ApiProxy,
    private val fireBaseInstance: FirebaseAnalytics?
) : ViewModel() {

    /**
      Switches to the monthly view: updates the period label, sets the view mode to monthly,
      logs the selection and triggers a usage fetch for the current month.
     */
    public fun selectMonthMode() {
        // fetchUsage takes its range from CalendarState.startDate and endDate, not from this
        // label, so the range call must run before the fetch below.
        periodLabel.value = CalendarState.getMonthRange(CURRENT_MONTH)
        viewMode.set(MONTH_MODE)
        periodChanging.value = true
        AnalyticsLogger.logMonthlyUsage(fireBaseInstance, 63)
        // The month view still asks the server for "Day" intervals, giving one bar per day; only
        // the year view asks for "Month".
        fetchUsage("Day")
    }

    /**
      Switches to the weekly view for the current week and fetches daily usage data.
     */
    public fun selectWeekMode() {
        periodLabel.value = CalendarState.getWeekRange(CURRENT_WEEK)
        viewMode.set(WEEK_MODE)
        periodChanging.value = true
        // The current week is only flagged at navigation offset 0. That flag makes fetchUsage cut
        // the request off at today. At any other offset the flag keeps its previous value.
        if (CalendarState.navigationOffset == 0) {
            currentWeekSelected = true
            hasPrevious.value = false
        }
        AnalyticsLogger.logWeeklyUsage(fireBaseInstance, 63)
        fetchUsage("Day")
    }

    /**
      Switches to the yearly view: updates the period label, sets the view mode to yearly,
      logs the selection and triggers a usage fetch for the current year.
     */
    public fun selectYearMode() {
        val result = CalendarState.getYearRange(CURRENT_YEAR)
        // getYearRange returns a comma-separated string whose third field is the label. The !!
        // throws if it returns null, and the label needs at least three fields.
        val timestamps = result!!.split(",".toRegex()).toTypedArray()
        // buildMonthlyUsage later splits this label on spaces and takes the second word as the
        // year, so the label must keep that shape.
        periodLabel.value = timestamps[2]
        viewMode.set(YEAR_MODE)
        periodChanging.value = true
        AnalyticsLogger.logYearlyUsage(fireBaseInstance, 63)
        fetchUsage("Month")
    }

    /**
      Advances the view to the next period (week, month, or year)
      depending on the currently selected view mode.
      Updates the period label and fetches the corresponding usage data.
     */
    public fun showNextPeriod() {
        // Each branch returns once its range call gives a value. Control falls out of the when
        // only when that call returned null, and the unknown-mode branch returns without touching
        // any flag.
        periodChanging.value = true
        when (viewMode.get()) {
            WEEK_MODE -> {
                val nextWeek = CalendarState.getWeekRange(NEXT_WEEK)
                if (nextWeek != null) {
                    // An offset of 0 after advancing means the view is back at the current period.
                    // hasPrevious is cleared there, and in week mode the current-week flag is set
                    // so the request ends at today.
                    if (CalendarState.navigationOffset == 0) {
                        currentWeekSelected = true
                        hasPrevious.value = false
                    }
                    // Every successful advance sets hasNext to true, whatever the new offset.
                    hasNext.value = true
                    // postValue applies the label on a later main-thread pass, while the fetch
                    // starts at once. The fetch result is only handled after the network call
                    // returns.
                    periodLabel.postValue(nextWeek)
                    fetchUsage("Day")
                    return
                }
            }

            MONTH_MODE -> {
                val nextMonth = CalendarState.getMonthRange(NEXT_MONTH)
                if (nextMonth != null) {
                    if (CalendarState.navigationOffset == 0) {
                        hasPrevious.value = false
                    }
                    hasNext.value = true
                    periodLabel.postValue(nextMonth)
                    fetchUsage("Day")
                    return
                }
            }

            YEAR_MODE -> {
                val nextYear = CalendarState.getYearRange(NEXT_YEAR)
                if (nextYear != null) {
                    if (CalendarState.navigationOffset == 0) {
                        hasPrevious.value = false
                    }
                    hasNext.value = true
                    val timestamps =
                        nextYear.split(",".toRegex()).toTypedArray()
                    // In year mode, buildMonthlyUsage reads this posted label when the response
                    // arrives, so the label must hold the year as its second word.
                    periodLabel.postValue(timestamps[2])
                    fetchUsage("Month")
                    return
                }
            }

            else -> return
        }
        // Reached only when the range call for the current mode returned null.
        hasPrevious.value = false
    }

    /**
      Navigates back to the previous period (week, month, or year)
      based on the currently active view mode.
      Updates the period label and triggers an API fetch for the new range.
     */
    public fun showPreviousPeriod() {
        periodChanging.value = true
        when (viewMode.get()) {
            WEEK_MODE -> {
                // Going back always leaves the current week. The flag is therefore cleared before
                // the range call, even when that call returns null, and fetchUsage then keeps
                // CalendarState.endDate.
                currentWeekSelected = false
                val prevWeek = CalendarState.getWeekRange(PREV_WEEK)
                if (prevWeek != null) {
                    periodLabel.postValue(prevWeek)
                    hasPrevious.value = true
                    fetchUsage("Day")
                    return
                }
            }

            MONTH_MODE -> {
                val prevMonth = CalendarState.getMonthRange(PREV_MONTH)
                if (prevMonth != null) {
                    periodLabel.postValue(prevMonth)
                    hasPrevious.value = true
                    fetchUsage("Day")
                    return
                }
            }

            YEAR_MODE -> {
                val prevYear = CalendarState.getYearRange(PREV_YEAR)
                if (prevYear != null) {
                    val timestamps =
                        prevYear.split(",".toRegex()).toTypedArray()
                    periodLabel.postValue(timestamps[2])
                    hasPrevious.value = true
                    fetchUsage("Month")
                    return
                }
            }

            else -> return
        }

        // Reached only when the range call for the current mode returned null.
        hasNext.value = false
    }

    /**
      Requests the last usage record from the device over BLE.
      On a response, updates the time, litre and extra value fields.
      On failure, retries up to twice before flagging that retries are exhausted.
     */
    public fun requestDeviceStatus(retry: Int) {
        // requestState is 0 while a read is in flight and 1 once it has ended. A null or 1 becomes
        // 0 here, and any other value is left alone. For example, a second call after a finished
        // read moves the state from 1 back to 0.
        if (requestState.value != null) {
            if (requestState.value == 1) {
                requestState.value = 0
            }
        } else {
            requestState.value = 0
        }

        // The retry argument is handed to the queue unchanged. bleIOQueue!! throws when init
        // assigned no queue, which is the case for shared or demonstration devices unless the
        // constructor supplied one.
        GcsCommands.queueReadLastUsageLog(product, bleIOQueue!!, object : BleCallbacks.PacketCallback {
            override fun onFailure() {
                // The retryCount field, not the retry parameter, counts failures, and it lives on
                // the instance rather than per call. Starting from 0, the first two failures
                // re-queue the read and the third posts retryExhausted together with a finished
                // state.
                if (retryCount <= 1){
                    retryCount++
                    requestDeviceStatus(retry)
                } else{
                    retryExhausted.postValue(true)
                    requestState.postValue(1)
                }
            }

            override fun onResponse(characteristic: BluetoothGattCharacteristic?, packet: BlePacket) {
                val response = packet.data

                // An error packet skips the field update but still posts a finished state. A
                // packet with null data reaches updateDeviceStatus as null, which only sets the
                // state.
                if (!packet.isError) {
                    val timeData = if (response == null) null else TimeRecord(response)
                    updateDeviceStatus(timeData)
                }

                requestState.postValue(1)
            }
        }, retry)
    }

    private fun updateDeviceStatus(timeRecord: TimeRecord?) {
        // requestState is set to 1 immediately, and the callback posts 1 again afterwards, so
        // observers may see the finished state twice.
        requestState.value = 1

        if (timeRecord != null) {
            // A reading of 0:00 shows a dash for minutes and hides both parts. In that case
            // secondsText keeps its previous value.
            if (timeRecord.minutes == 0 && timeRecord.seconds == 0) {
                minutesText.set("-")
                minutesVisible.set(false)
                secondsVisible.set(false)
            } else {
                minutesText.set(timeRecord.minutes.toString())
                secondsText.set(timeRecord.seconds.toString())
                minutesVisible.set(true)
                secondsVisible.set(true)

                // The unit strings pick singular only for exactly 1. With a null application
                // context, the unit field becomes null.
                minutesUnitText.set(
                    ApplicationController.getApplicationContext()?.getString(if (timeRecord.minutes == 1) R.string.min else R.string.mins))
                secondsUnitText.set(
                    (ApplicationController.getApplicationContext()?.getString(if (timeRecord.seconds == 1) R.string.sec else R.string.secs)))

                // Example: 0 min 45 s blanks and hides the minutes and shows "45" with the plural
                // seconds unit. Example: 3 min 0 s shows the minutes and hides the seconds.
                if (timeRecord.minutes == 0) {
                    minutesText.set("")
                    minutesVisible.set(false)
                } else if (timeRecord.seconds == 0) {
                    secondsVisible.set(false)
                }
            }

            // The litre text is taken from totalSeconds. A value of 0 shows a dash and hides the
            // field, and 1 picks the singular litre string.
            if (timeRecord.totalSeconds == 0) {
                litresText.set("-")
                litresVisible.set(false)
            } else {
                litresText.set(timeRecord.totalSeconds.toString())
                litresVisible.set(true)

                litresUnitText.set(
                    (ApplicationController.getApplicationContext()?.getString(if (timeRecord.totalSeconds == 1) R.string.litre else R.string.litres)))
            }

            // A level of 0 hides the extra value and shows a dash. Any other value is shown as a
            // number.
            if (timeRecord.level == 0) {
                extraVisible.set(false)
                extraValueText.set("-")
            } else {
                extraVisible.set(true)
                extraValueText.set(timeRecord.level.toString())
            }
        }
    }

    /**
      Fetches usage data from the API for the given interval type
      (e.g. "Day" or "Month") over the currently selected date range.
      Checks network availability first and sets a not-connected flag if offline.
     */
    private fun fetchUsage(intervalType: String) {
        // When offline, only notConnected is set. No request is made, and loaded and hasError keep
        // their values.
        if (NetworkUtils.isNetworkAvailable(
                ApplicationController.getInstance()!!
            )
        ) {
            val authToken = DbPreferenceStore.getAuthToken(ApplicationController.getApplicationContext()!!)
            // A null deviceId passes this line but throws at the !! in the request call below.
            val timeFromServer = product.info!!.deviceId
            // A missing start or end date ends the fetch silently, with no flag raised and loaded
            // left unchanged.
            val startDate = CalendarState.startDate ?: return
            var endDate = CalendarState.endDate ?: return
            AppLogger.instance.warn("*************status" + viewMode.get())
            // For the current week, the end date is replaced with today as yyyy-MM-dd, so the
            // request runs from the week start up to today instead of to the range end.
            if (viewMode.get() == WEEK_MODE) {
                if (currentWeekSelected) {
                    endDate = CalendarState.formatDate(
                        "yyyy-MM-dd",
                        Calendar.getInstance().getTimeInMillis()
                    ).toString()
                }
            }

            // The API service is created again from the Retrofit client on every fetch.
            val apiService = apiProxy.getApiClient().create(
                DeviceProvisioningApiCall::class.java
            )

            val waterUsageData = apiService.getWaterUsageData(
                AuthHeaders.getHeaders(authToken),
                timeFromServer!!,
                startDate,
                endDate,
                intervalType
            )

            // The request joins disposables so that onCleared can drop it. loaded goes true on
            // subscribe, and within this observer only the error path sets it back to false.
            disposables.add(
                waterUsageData
                    .subscribeOn(IoScheduler.get())
                    .observeOn(MainScheduler.get())
                    .doOnSubscribe { loaded.postValue(true) }
                    .subscribeWith(object : ErrorHandlingObserver<GcsUsageData>() {
                        override fun showError(error: ApiResponse) {
                            // hasError feeds data binding directly, while the message goes through
                            // LiveData.
                            hasError.set(true)
                            errorMessage.postValue(error.message)
                            loaded.postValue(false)
                        }

                        override fun handleResponse(model: GcsUsageData) {
                            hasError.set(false)

                            // The model, year-ordered, is in place before the labels' dataReady
                            // draws the chart from it.
                            buildMonthlyUsage(model)
                            usageResponse.value = model
                            // Each builder replaces labels, and dates for week and month, then
                            // raises dataReady. An unknown mode builds no labels.
                            when (viewMode.get()) {
                                WEEK_MODE -> buildWeekDays()
                                MONTH_MODE -> buildMonthDays()
                                YEAR_MODE -> buildYearLabels()
                            }
                        }
                    })
            )
        } else {
            notConnected.setValue(true)
        }
    }

    /**
      Builds the label and date lists for monthly chart view.
      Labels are formatted as "dd/MM" and dates as "yyyy-MM-dd"
      for each day from the start date to the last day of its month.
     */
    private fun buildMonthDays() {
        // The lists are replaced before the early return. A missing startDate therefore leaves
        // them empty and never raises dataReady.
        labels = ArrayList<String>()
        dates = ArrayList<String>()
        val startDate = CalendarState.startDate ?: return
        val startDateTimestamp =
            SimpleDateFormat("yyyy-MM-dd").parse(startDate)!!

        // CalendarState.getCurrentCalendar() is shared state and is moved to month end here; `!!`
        // throws if it is null.
        val cal = CalendarState.getCurrentCalendar()
        cal!!.setTime(startDateTimestamp)
        // The shared calendar is moved to the last day of the start date's month. For example, a
        // start on the 10th of a 30-day month gives day 30.
        cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH))
        CalendarState.setEndOfDay(cal)
        // The last day of a month is always 28 or more, so lastDate always has two digits and the
        // built string parses as yyyy-MM-dd.
        val lastDate = cal.get(Calendar.DAY_OF_MONTH).toString()
        val month = CalendarState.formatTimestamp(cal.getTimeInMillis(), "MM")
        val dateString =
            CalendarState.formatTimestamp(cal.getTimeInMillis(), "yyyy") + "-" + month + "-" + lastDate
        val endDateTimestamp =
            SimpleDateFormat("yyyy-MM-dd").parse(dateString)!!

        val intervalDates =
            CalendarState.getDatesBetween("yyyy-MM-dd", startDateTimestamp, endDateTimestamp)
        for (i in intervalDates.indices) {
            val formattedDate = CalendarState.convertDateFormat("dd/MM", "yyyy-MM-dd", intervalDates[i])
            // LAST_7_DAYS holds the same yyyy-MM-dd pattern, so this line re-formats each date in
            // that same pattern, matching buildWeekDays.
            val plainDate = CalendarState.convertDateFormat("yyyy-MM-dd", LAST_7_DAYS, intervalDates[i])

            // The lists are fresh, so inserting at index i appends in range order and keeps labels
            // and dates aligned one to one.
            labels.add(i, formattedDate)
            dates.add(i, plainDate)
        }

        dataReady.setValue(true)
    }

    /**
      Populates the {@link #monthlyUsageItems} list for yearly view,
      creating one entry per month (Jan–Dec) and matching each usage record
      to the correct month slot based on the interval key from the API.
      Months with no data remain as empty placeholder objects.
     */
    @SuppressLint("SimpleDateFormat")
    private fun buildMonthlyUsage(model: GcsUsageData) {
        // Interval keys and values of every entry; each entry must carry an interval key
        val intervalKeys = ArrayList<String>()
        val usageValues = ArrayList<Double>()
        // Without a detail list, the model is left as it is, even in year mode.
        val detailsList = model.gcsUsageDataDetailsList ?: return
        for (index in detailsList.indices) {
            val detail = detailsList[index]
            val intervalKey = detail.intervalKey!!
            // A null volume is recorded as 0.0.
            var usageValue = 0.0
            if (detail.volume != null) {
                usageValue = detail.volume!!
            }
            intervalKeys.add(index, intervalKey)
            usageValues.add(index, usageValue)
        }

        //  MMM - Jan, Feb, Mar, MMMM - January M - 1, 2, MM - 01,
        if (viewMode.get() == YEAR_MODE) {
            val year = periodLabel.getValue()
            // Twelve empty placeholders, one per month, are built first. A month with no matching
            // entry stays as an empty GcsUsageDetail.
            monthlyUsageItems.clear()
            var i = 0
            while (i < 12) {
                monthlyUsageItems.add(GcsUsageDetail())
                i++
            }
            // year!! throws when periodLabel holds null, and parts[1] needs a second word in the
            // label.
            val parts = year!!.split(" ".toRegex()).toTypedArray()
            val listOfMonthValue =
                mutableListOf<String>("01", "02", "03", "04", "05", "06", "07", "08", "09", "10", "11", "12")
            for (i in model.gcsUsageDataDetailsList!!.indices) {
                val fullInterval = model.gcsUsageDataDetailsList!!.get(i).intervalKey
                // Both key forms are accepted. For example, with year word N, the keys "N-03" and
                // "N03" both land in slot 2. An entry whose key matches no month is dropped, and a
                // later duplicate overwrites an earlier one.
                val index = listOfMonthValue.indexOfFirst { month ->
                    fullInterval == parts[1] + "-" + month || fullInterval == parts[1] + month
                }
                if (index >= 0) {
                    monthlyUsageItems[index] = model.gcsUsageDataDetailsList!!.get(i)
                }
            }
            // The model now holds monthlyUsageItems itself rather than a copy. The next year-mode
            // response clears and refills the list that this model still references.
            model.gcsUsageDataDetailsList = monthlyUsageItems
        }
    }

    /**
      Builds the labels and dates lists for weekly view,
      labelling each date between the start and end dates
      with its formatted date and the matching week-day initial.
     */
    private fun buildWeekDays() {
        labels = ArrayList<String>()
        dates = ArrayList<String>()

        // As in buildMonthDays, a missing date returns after the lists are emptied and before
        // dataReady is raised.
        val startDate = CalendarState.startDate ?: return
        val endDate = CalendarState.endDate ?: return

        val startDateTimestamp =
            SimpleDateFormat("yyyy-MM-dd").parse(startDate)!!

        val endDateTimestamp =
            SimpleDateFormat("yyyy-MM-dd").parse(endDate)!!

        val intervalDates =
            CalendarState.getDatesBetween("yyyy-MM-dd", startDateTimestamp, endDateTimestamp)

        for (i in intervalDates.indices) {
            val daysOfWeek = ApplicationController.getApplicationContext()!!.resources.getStringArray(R.array.week_initials)
            val formattedDate = CalendarState.convertDateFormat("dd/MM", "yyyy-MM-dd", intervalDates[i])
            val plainDate = CalendarState.convertDateFormat("yyyy-MM-dd", "yyyy-MM-dd", intervalDates[i])

            // The initial is chosen by position i in the range, not by the date's own weekday. The
            // range must therefore start on the day that week_initials lists first and span no
            // more entries than the array holds.
            val date = "$formattedDate\n${daysOfWeek[i]}"
            labels.add(i, date)
            dates.add(i, plainDate)
        }

        dataReady.setValue(true)
    }

    /**
      Populates the {@link #labels} list with the month initials
      sourced from the string resource array, used for the yearly chart.
     */
    private fun buildYearLabels() {
        // Only labels are rebuilt here. dates keeps whatever the last week or month build left in
        // it.
        labels = ArrayList<String>()
        // The number of labels equals the size of year_initials, read against the 12 month slots
        // that buildMonthlyUsage prepares.
        val months = ApplicationController.getApplicationContext()!!.getResources().getStringArray(R.array.year_initials)

        for (i in months.indices) {
            labels.add(months[i])
        }

        dataReady.setValue(true)
    }

    /**
      Fetches usage for the last 30 days with the given interval and updates
      the average duration, average volume and shower count texts.
     */
    fun requestUsageReport(interval: String) {
        // The report always covers the last 30 days up to today, regardless of CalendarState or
        // the selected view.
        val authToken = DbPreferenceStore.getAuthToken(ApplicationController.getApplicationContext()!!)
        val timeFromServer = product.info!!.deviceId


        // The same Calendar is formatted before it is moved back, so endDate is today and
        // startDate is 30 days earlier.
        val calendar = Calendar.getInstance()

        // Get today's date (endDate)
        val endDate = SimpleDateFormat("yyyy-MM-dd").format(calendar.time)

        // Subtract 30 days to get startDate
        calendar.add(Calendar.DAY_OF_YEAR, -30)
        val startDate = SimpleDateFormat("yyyy-MM-dd").format(calendar.time)

        val apiService = apiProxy.getApiClient().create(
            DeviceProvisioningApiCall::class.java
        )

        val response = apiService.getWaterUsageData(
            AuthHeaders.getHeaders(authToken),
            timeFromServer!!,
            startDate,
            endDate,
            interval
        )

        disposables.add(
            response
                .subscribeOn(IoScheduler.get())
                .observeOn(MainScheduler.get())
                .doOnSubscribe { loaded.postValue(true) }
                .subscribeWith(object : ErrorHandlingObserver<GcsUsageData>() {
                    // On error, both averages fall back to a dash. Any shower count already shown
                    // stays as it is.
                    override fun showError(error: ApiResponse) {
                        totalUsageText.set("-")
                        totalLitresText.set("-")
                        errorMessage.postValue(error.message)
                        loaded.postValue(false)

                    }

                    override fun handleResponse(model: GcsUsageData) {
                        val averageOnDuration = model.avgOnDuration
                        // A null or 0.0 average shows a dash. Any other value is truncated to
                        // whole units before formatting, so 95.7 is formatted as 95.
                        totalUsageText.set(
                            if ((averageOnDuration != null) && (averageOnDuration != 0.0)) TimeFormatter.formatDurationLong(averageOnDuration.toInt()) else "-"
                        )

                        val averageVolume = model.avgVolume
                        // The average volume is formatted by NumberUtils, and the unit is the
                        // literal " litres" rather than a string resource.
                        totalLitresText.set(
                            if (averageVolume != null) NumberUtils.format(
                                averageVolume
                            ) + " litres"
                            else "-"
                        )

                        val weeklyList =
                            model.gcsUsageDataDetailsList
                        var numberOfOnTimes = 0
                        // weeklyList!! throws on a null list, and a null count adds nothing. For
                        // example, counts 2, null and 1 give 3.
                        for (item in weeklyList!!) {
                            val count = item.numberOfTimesValveSwitchedOn
                            numberOfOnTimes += (count ?: 0)
                        }

                        if (numberOfOnTimes != 0) { // Check if there are any shower events
                            // Exactly one event switches the label to the singular string. The
                            // plural text comes only from the initializer of showerLabel.
                            if (numberOfOnTimes == 1) {
                                showerLabel.set(ApplicationController.getApplicationContext()!!.getString(R.string.shower))
                            }
                            showerCountText.set("" + numberOfOnTimes)
                        } else {
                            showerCountText.set("-")
                        }
                    }
                })
        )
    }

    /**
     * hasNext and hasPrevious are set only by the mode and navigation methods.
     */
    val hasNext: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    val hasPrevious: MutableLiveData<Boolean> = MutableLiveData<Boolean>()
    /**
     * loaded is posted true when a request is subscribed and false on a request error.
     */
    public val loaded: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()

    /**
     * usageResponse is set after buildMonthlyUsage, so in year mode it already holds the twelve
     * month slots.
     */
    public val usageResponse: MutableLiveData<GcsUsageData> = MutableLiveData<GcsUsageData>()

    /**
     * labels is replaced as a new list on every build, with its setter kept private.
     */
    public var labels: MutableList<String> = ArrayList()
        private set
    /**
     * dataReady is raised by each label builder after its lists are complete.
     */
    public val dataReady: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>()
    /**
     * In the week and month views, dates keeps one yyyy-MM-dd string per label at the same index.
     */
    public var dates: MutableList<String> = ArrayList()
        private set

    val errorMessage: MutableLiveData<String?> = MutableLiveData()
    val hasError: ObservableBoolean = ObservableBoolean(false)
    /**
     * notConnected is set true when fetchUsage finds no network.
     */
    val notConnected: MutableLiveData<Boolean?> = MutableLiveData(false)

    val tipOneText: ObservableField<String?> = ObservableField("")
    /**
     * connectedFlagText holds the demonstration-mode flag. A value of "TRUE" fills fixed sample
     * readings instead of reading the device.
     */
    private var connectedFlagText: String? = "FALSE"
    val tipTwoText: ObservableField<String?> = ObservableField("")
    /**
     * modeNgTips is set true whenever tips come from the NG set, whether drawn or restored.
     */
    val modeNgTips: MutableLiveData<Boolean?> = MutableLiveData(false)
    // Show current week only
    private var currentWeekSelected = false

    /**
     * The stored date is today's midnight in hours, minutes and seconds. Calendar.set leaves the
     * millisecond field at its current value. init compares this stamp with daysSince to decide
     * whether to keep today's tips.
     */
    private fun pickRandomTips() {
        val calendarInstance: Calendar = Calendar.getInstance()
        calendarInstance.set(
            calendarInstance.get(Calendar.YEAR),
            calendarInstance.get(Calendar.MONTH),
            calendarInstance.get(Calendar.DAY_OF_MONTH),
            0, 0, 0
        )
        val random = Random()
        // nextInt(5) + 1 yields 1 to 5, the same numbers handled by getModeNgTip and getTipText.
        val tipsOneRandom: Int = random.nextInt(INT_VALUE_5) + 1
        val tipsTwoRandom: Int = random.nextInt(INT_VALUE_5) + 1
        // A product whose uiType is among feature.getUiTypeCodes() uses the NG tip set and keys; `!!`
        // throws if uiTypeCodes or typeValue is null.
        if (product.feature?.getUiTypeCodes()!!.contains(product.typeValue!!.uiTypeId)) {
            // NG products store tip one under NG keys together with its number and date. Other
            // products store only text and date, under plain keys.
            tipOneText.set(getModeNgTip(tipsOneRandom))
            DbPreferenceStore.putString(
                ApplicationController.getApplicationContext(),
                "TIP_ONE_STRING_NG_NO",
                "" + tipsOneRandom
            )
            DbPreferenceStore.putString(
                ApplicationController.getApplicationContext(),
                "TIP_DATE_MODE_NG",
                "" + calendarInstance.getTimeInMillis()
            )
            DbPreferenceStore.putString(
                ApplicationController.getApplicationContext(),
                "TIP_ONE_STRING_NG",
                "" + tipOneText.get()
            )

            modeNgTips.value = true;
        } else {
            tipOneText.set(getTipText(tipsOneRandom))
            DbPreferenceStore.putString(
                ApplicationController.getApplicationContext(),
                "TIP_DATE",
                "" + calendarInstance.getTimeInMillis()
            )
            DbPreferenceStore.putString(
                ApplicationController.getApplicationContext(),
                "TIP_ONE_STRING",
                "" + tipOneText.get()
            )


        }

        // Tip two is saved only when it differs from tip one. Otherwise the whole method reruns
        // with fresh draws and saves tip one again. Each draw matches with a chance of one in
        // five.
        if (tipsOneRandom != tipsTwoRandom) {
            if (product.feature?.getUiTypeCodes()!!.contains(product.typeValue!!.uiTypeId)) {
                tipTwoText.set(getModeNgTip(tipsTwoRandom))
                DbPreferenceStore.putString(
                    ApplicationController.getApplicationContext(),
                    "TIP_TWO_STRING_NG_NO",
                    "" + tipsTwoRandom
                )
                DbPreferenceStore.putString(
                    ApplicationController.getApplicationContext(),
                    "TIP_TWO_STRING_NG",
                    "" + tipTwoText.get()
                )

                modeNgTips.value = true;
            } else {
                tipTwoText.set(getTipText(tipsTwoRandom))
                DbPreferenceStore.putString(
                    ApplicationController.getApplicationContext(),
                    "TIP_TWO_STRING",
                    "" + tipTwoText.get()
                )

            }
        } else {
            pickRandomTips()
        }
    }

    /**
     * getModeNgTip maps 1 to 5 to the NG tip strings, and any other number gives an empty string.
     */
    private fun getModeNgTip(randomNo: Int): String {
        when (randomNo) {
            INT_VALUE_1 -> return ApplicationController.getApplicationContext()!!.getString(R.string.mode_ng_tip_one)
            INT_VALUE_2 -> return ApplicationController.getApplicationContext()!!.getString(R.string.mode_ng_tip_two)
            INT_VALUE_3 -> return ApplicationController.getApplicationContext()!!.getString(R.string.mode_ng_tip_three)
            INT_VALUE_4 -> return ApplicationController.getApplicationContext()!!.getString(R.string.mode_ng_tip_four)
            INT_VALUE_5 -> return ApplicationController.getApplicationContext()!!.getString(R.string.mode_ng_tip_five)
        }
        return ""
    }

    /**
     * getTipText maps 1 to 5 to the standard tip strings, and any other number gives an empty
     * string.
     */
    private fun getTipText(tipsRandom: Int): String {
        when (tipsRandom) {
            INT_VALUE_1 -> return ApplicationController.getApplicationContext()!!.getString(R.string.tip_one)
            INT_VALUE_2 -> return ApplicationController.getApplicationContext()!!.getString(R.string.tip_two)
            INT_VALUE_3 -> return ApplicationController.getApplicationContext()!!.getString(R.string.tip_three)
            INT_VALUE_4 -> return ApplicationController.getApplicationContext()!!.getString(R.string.tip_four)
            INT_VALUE_5 -> return ApplicationController.getApplicationContext()!!.getString(R.string.tip_five)
        }
        return ""
    }

    val showerCountText: ObservableField<String?> = ObservableField("-")
    /**
     * The initializer needs an application context when the view model is built, and the !! throws
     * without one.
     */
    val showerLabel: ObservableField<String?> =
        ObservableField<String?>(ApplicationController.getApplicationContext()!!.getString(R.string.showers))
    val totalUsageText: ObservableField<String?> = ObservableField("-")
    val totalLitresText: ObservableField<String?> = ObservableField("-")
    val initialValueText: ObservableField<String?> = ObservableField("0")
    val initialCountText: ObservableField<String?> = ObservableField("3")
    val initialDurationText: ObservableField<String?> = ObservableField("6 minutes")
    val waterAmountText: ObservableField<String?> = ObservableField("-")

    // -------------------------------------------------------------------------
    // UI state
    // -------------------------------------------------------------------------

    val minutesText: ObservableField<String?> = ObservableField("0")
    /**
     * The time and litre texts are filled by updateDeviceStatus, by the demonstration values or by
     * dashes in init. Otherwise they keep these defaults.
     */
    val secondsText: ObservableField<String?> = ObservableField("0")
    val litresText: ObservableField<String?> = ObservableField("0")
    val extraValueText: ObservableField<String?> = ObservableField("0")

    // Display Minutes/Seconds
    val minutesVisible: ObservableField<Boolean?> = ObservableField(true)
    /**
     * These visibility flags are cleared together with their dash texts in updateDeviceStatus and
     * in init.
     */
    val secondsVisible: ObservableField<Boolean?> = ObservableField(true)
    val litresVisible: ObservableField<Boolean?> = ObservableField(true)
    val extraVisible: ObservableBoolean = ObservableBoolean(true)

    val loading: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)
    /**
     * retryExhausted is posted true once the third consecutive BLE read failure is counted.
     */
    val retryExhausted: MutableLiveData<Boolean?> = MutableLiveData<Boolean?>(false)

    /**
     * retryCount is shared by every requestDeviceStatus call on this instance.
     */
    private var retryCount = 0
    /**
     * requestState is null before the first read, 0 while a read runs and 1 after a read ends.
     */
    val requestState: MutableLiveData<Int?> = MutableLiveData<Int?>()

    val minutesUnitText: ObservableField<String?> = ObservableField<String?>()
    val secondsUnitText: ObservableField<String?> = ObservableField<String?>()
    val litresUnitText: ObservableField<String?> = ObservableField<String?>()
    /**
     * periodChanging is set true by every mode and navigation call.
     */
    val periodChanging: MutableLiveData<Boolean?> = MutableLiveData(false)
    /**
     * In year view, periodLabel holds the label whose second word buildMonthlyUsage uses as the
     * year.
     */
    val periodLabel: MutableLiveData<String?> = MutableLiveData<String?>()
    /**
     * viewMode starts in week mode, which decides the fetch interval and the label builder.
     */
    val viewMode: ObservableInt = ObservableInt(WEEK_MODE)

    private val disposables = CompositeDisposable()

    override fun onCleared() {
        // clear disposes the pending requests, so no callback writes to fields after the screen is
        // gone.
        disposables.clear()
        super.onCleared()
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order. The init block sits
     * after every property it touches, and moving it higher would reach fields that are not yet
     * initialized.
     */
    private val monthlyUsageItems: MutableList<GcsUsageDetail> =
        ArrayList<GcsUsageDetail>()

    // -------------------------------------------------------------------------
    // Init
    // -------------------------------------------------------------------------

    init {
        // Determine the tip timestamp and day count to decide whether to use
        // existing saved tips or generate new ones
        var tipsTimeStamp = DbPreferenceStore.getString(ApplicationController.getApplicationContext(), "TIP_DATE", "")

        // NG products read the TIP_DATE_MODE_NG key, which pickRandomTips writes for them, in
        // place of TIP_DATE.
        if (product.feature?.getUiTypeCodes()!!.contains(product.typeValue!!.uiTypeId)) {
            tipsTimeStamp = DbPreferenceStore.getString(ApplicationController.getApplicationContext(), "TIP_DATE_MODE_NG", "")
        }

        AppLogger.instance.warn("timeStamp :" + tipsTimeStamp)
        // An empty stamp means no tips were ever drawn for this product type, so new tips are
        // drawn. toLong throws on a non-numeric stamp.
        if (tipsTimeStamp.isNotEmpty()) {
            val tipsDays = TimeFormatter.daysSince(tipsTimeStamp.toLong()).toInt()

            AppLogger.instance.warn("Days :" + tipsDays)
            // Only a day count of 0 restores the saved texts, falling back to tips three and five
            // when a key is missing. Any other count draws new tips. Restoring the standard set
            // leaves modeNgTips false.
            if (tipsDays == 0) {
                if (product.feature?.getUiTypeCodes()!!.contains(product.typeValue!!.uiTypeId)) {
                    val defaultTipOne = ApplicationController.getApplicationContext()!!.getString(R.string.mode_ng_tip_three)
                    tipOneText.set(DbPreferenceStore.getString(ApplicationController.getApplicationContext()!!, "TIP_ONE_STRING_NG", defaultTipOne))
                    val defaultTipTwo = ApplicationController.getApplicationContext()!!.getString(R.string.mode_ng_tip_five)
                    tipTwoText.set(DbPreferenceStore.getString(ApplicationController.getApplicationContext()!!, "TIP_TWO_STRING_NG", defaultTipTwo))
                    modeNgTips.value = true;
                } else {
                    val defaultTipOne = ApplicationController.getApplicationContext()!!.getString(R.string.tip_three)
                    tipOneText.set(DbPreferenceStore.getString(ApplicationController.getApplicationContext()!!, "TIP_ONE_STRING", defaultTipOne))
                    val defaultTipTwo = ApplicationController.getApplicationContext()!!.getString(R.string.tip_five)
                    tipTwoText.set(DbPreferenceStore.getString(ApplicationController.getApplicationContext()!!, "TIP_TWO_STRING", defaultTipTwo))
                }
            } else {
                pickRandomTips()
            }
        } else {
            pickRandomTips()
        }

        // Load initial usage display data
        var isShared = false
        // A family value of 1 marks the device as shared, and the rest of init is skipped. The
        // readings keep their "0" defaults and bleIOQueue keeps its constructor value.
        if (product.familyInfo?.familyValue == 1) {
            isShared = true
        }

        if (!isShared) {
            connectedFlagText = OutletCommands.getDemonstrationMode()

            if (connectedFlagText == "TRUE"){
                // The demonstration readings depend only on whether outletIndex is 1.
                if (product.outletIndex == 1) {
                    minutesText.set("11")
                    minutesUnitText.set(ApplicationController.getApplicationContext()?.getString(R.string.mins))
                    secondsText.set("39")
                    secondsUnitText.set(ApplicationController.getApplicationContext()?.getString(R.string.secs))
                    litresText.set("11")
                    litresUnitText.set(ApplicationController.getApplicationContext()?.getString(R.string.litres))
                } else {
                    minutesText.set("12")
                    minutesUnitText.set(ApplicationController.getApplicationContext()?.getString(R.string.mins))
                    secondsText.set("25")
                    secondsUnitText.set(ApplicationController.getApplicationContext()?.getString(R.string.secs))
                    litresText.set("12")
                    litresUnitText.set(ApplicationController.getApplicationContext()?.getString(R.string.litres))
                }
            } else {
                // The queue is resolved for the host address before requestDeviceStatus can use
                // it. product is then replaced by the stored copy, and the !! calls throw when the
                // queue or the stored product is missing.
                bleConnectionManager = BleIOManager.getInstance(ApplicationController.getApplicationContext())
                bleIOQueue = bleConnectionManager!!.getQueue(product.hostAddress)!!
                product = PairedProductDao(ApplicationController.getApplicationContext()).getProductByAddress(product.hostAddress!!)!!

                // A device that does not share usage gets dashes and hidden fields, and no BLE
                // read is made.
                if (product.info!!.isUsageShared) {
                    requestDeviceStatus(0)
                } else {
                    minutesText.set("-")
                    secondsText.set("")
                    minutesVisible.set(false)
                    secondsVisible.set(false)
                    litresText.set("-")
                    extraValueText.set("-")
                    extraVisible.set(false)
                    litresVisible.set(false)
                }
            }
        }
    }

    /**
     * The mode constants are the values stored in viewMode, and the string keys are passed to
     * CalendarState to select a range.
     */
    companion object {
        /** bar chart type. Last 7 days bar chart */
        private const val WEEK_MODE = 1

        /** bar chart type. Monthly bar chart */
        private const val MONTH_MODE = 2

        /** bar chart type. Yearly bar chart */
        private const val YEAR_MODE = 3

        /** Title name which indicates current month range */
        private const val CURRENT_MONTH = "CURRENT_MONTH"

        /** Title name which indicates current week range */
        private const val CURRENT_WEEK = "CURRENT_WEEK"

        /** Title name which indicates previous week range */
        private const val PREV_WEEK = "PREV_WEEK"

        /** Title name which indicates next week range */
        private const val NEXT_WEEK = "NEXT_WEEK"

        /** Title name which indicates next month range */
        private const val NEXT_MONTH = "NEXT_MONTH"

        /** Title name which indicates previous month range */
        private const val PREV_MONTH = "PREV_MONTH"

        /** Title name which indicates current year range */
        private const val CURRENT_YEAR = "CURRENT_YEAR"

        /** Title name which indicates next year range */
        private const val NEXT_YEAR = "NEXT_YEAR"

        /** Title name which indicates previous year range */
        private const val PREV_YEAR = "PREV_YEAR"

        /**
         * LAST_7_DAYS holds a date pattern, used as the source format in buildMonthDays.
         */
        private const val LAST_7_DAYS = "yyyy-MM-dd"
        /**
         * These are the tip numbers drawn by pickRandomTips and matched by the two tip lookups.
         */
        private const val INT_VALUE_1 = 1
        private const val INT_VALUE_2 = 2
        private const val INT_VALUE_3 = 3
        private const val INT_VALUE_4 = 4
        private const val INT_VALUE_5 = 5
    }
}
