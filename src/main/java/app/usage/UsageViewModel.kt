/*
 * Backs the usage charts for three sources, keyed "1" (volume), "2" (hot inlet) and "3" (blend),
 * where "4" updates all three at once, and shows each source by week, month or year. Public select
 * and navigate calls move that source's date state (CalendarState, DateRangeState or
 * DateRangeHelper), set its label and range selection, then call setWeekData. In demonstration
 * mode setWeekData reads cached JSON; otherwise it requests usage from the API on an IO scheduler.
 * Each result is posted to the source's LiveData and, for year views, reordered into twelve month
 * slots, and then the axis labels, date lists and fetched flags are rebuilt. On creation two
 * different daily tips are restored from preferences or drawn fresh.
 */
package app.usage

import android.os.Handler
import android.os.Looper
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsLogger
import app.analytics2.DbPreferenceStore
import app.calendar.CalendarState
import app.calendar.DateRangeHelper
import app.calendar.DateRangeState
import app.model.ApiResponse
import app.network.ErrorHandlingObserver
import app.network.NetworkUtils
import app.network.proxy.ApiProxy
import app.platinum.PlatinumStore
import app.product.OutletCommands
import app.scheduler.IoScheduler
import app.scheduler.MainScheduler
import app.time.DateHelper
import app.utils.NumberUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.dordalor.miraapp.utils.ApplicationController
import com.dordalor.miraapp.utils.network.retrofit.proxy.devices.DeviceProvisioningApiCall
import io.reactivex.disposables.CompositeDisposable
import uk.co.mirashowers.R
import usage.PltUsageData
import usage.PltUsageDetail
import java.util.Calendar
import java.util.Random

/**
 * apiProxy supplies the Retrofit instance used to build DeviceProvisioningApiCall for every
 * request. analytics may be null and is passed unchanged to AnalyticsLogger by the select calls.
 */
class UsageViewModel(private val apiProxy: ApiProxy, private val analytics: FirebaseAnalytics?) : ViewModel() {

    companion object

    /**
     * Set to true when a week selection or next-week step lands on navigation offset 0, and reset
     * to false by a previous-week step. While it is true and the source's range is a week,
     * setWeekData replaces the request's end date with today's date.
     */
    private var zeroUsage = false
    private var currentWeekTag = "FALSE"

    /**
     * Both tip fields are filled during init, either from the tips saved for today or from
     * setRandomTipNumbers, so layouts never read the initial empty strings once construction ends.
     */
    var tipOneString = ObservableField("")
    var tipTwoString = ObservableField("")

    /**
     * Set to true on both init paths, after the tip strings are in place.
     */
    val showTips = MutableLiveData(false)

    val disableButton = MutableLiveData(false)
    val weekClicked = MutableLiveData(false)
    val monthClicked = MutableLiveData(false)
    val yearClicked = MutableLiveData(false)
    private val lastSelectedViewVis = MutableLiveData<Int>()

    private val weekFirstDayOfWeek = ObservableField<String>()
    private val weekLastDayOfWeek = ObservableField<String>()

    val showProgress = MutableLiveData(false)

    /**
     * Period label text for each source, written by setPeriodLabel and the select calls: "1"
     * writes dayRange, "2" writes weekRange and "3" writes monthRange. In a year view the matching
     * set*UsageData method splits this text on spaces and uses the second token as the key prefix,
     * so the label must contain at least one space.
     */
    val dayRange = MutableLiveData<String>()
    val monthRange = MutableLiveData<String>()
    val weekRange = MutableLiveData<String>()

    val dayOfWeek = ObservableField<String>()
    val weekOfMonth = ObservableField<String>()
    val monthOfYear = ObservableField<String>()

    val showLoader = ObservableBoolean(false)
    /**
     * Current range for each source: weekRangeSelection for "1", monthRangeSelection for "2" and
     * yearRangeSelection for "3". The value 1 means week, 2 month and 3 year, matching the numbers
     * setPosition receives from selectWeek, selectMonth and selectYear. Every selection starts at
     * week.
     */
    val weekRangeSelection = ObservableInt(1)
    val yearRangeSelection = ObservableInt(1)
    val monthRangeSelection = ObservableInt(1)
    /**
     * nextEnable is cleared when a previous step finds no earlier period and set again by any
     * successful next step. previousEnable is cleared when a next step reaches offset 0 or finds
     * no later period, and set by a successful previous step.
     */
    val nextEnable = MutableLiveData(true)
    val previousEnable = MutableLiveData(true)

    /**
     * Raised when a request is subscribed and lowered on the main looper after a fixed delay: 3000
     * ms after a response, 2000 ms after an error. Demonstration mode and the offline path lower
     * it at once.
     */
    val isLoadingData = MutableLiveData(false)

    /**
     * dayData carries source "1", weekData source "2" and monthData source "3". A "4" response or
     * the cached demonstration data is posted to all three.
     */
    val dayData = MutableLiveData<PltUsageData>()
    val monthData = MutableLiveData<PltUsageData>()
    val weekData = MutableLiveData<PltUsageData>()

    /**
     * Twelve-slot month list built by whichever set*UsageData method runs a year view. Each run
     * assigns a new list, so the list already handed to an earlier PltUsageData is never changed
     * by a later run.
     */
    private var yearMonths = ArrayList<PltUsageDetail>()

    /**
     * Set to true by markAsFetched once a source's label lists are rebuilt: "1" sets dayFetched,
     * "2" weekFetched, "3" monthFetched and "4" yearFetched. None of these is ever set back to
     * false here.
     */
    val yearFetched = MutableLiveData<Boolean>()
    val dayFetched = MutableLiveData<Boolean>()
    val monthFetched = MutableLiveData<Boolean>()
    val weekFetched = MutableLiveData<Boolean>()

    /**
     * Axis label lists and their matching yyyy-MM-dd date lists. dayOfTheWeek and weekDates serve
     * sources "1" and "4", weekOfTheMonth and monthsDates serve "2", and monthsOfTheYears and
     * yearsDates serve "3". The private setters let only this class replace a list, but callers
     * can still read and mutate its contents.
     */
    var dayOfTheWeek = mutableListOf<String>()
        private set
    var weekDates = mutableListOf<String>()
        private set
    var monthsOfTheYears = mutableListOf<String>()
        private set
    var yearsDates = mutableListOf<String>()
        private set
    var weekOfTheMonth = mutableListOf<String>()
        private set
    var monthsDates = mutableListOf<String>()
        private set

    /**
     * Posted with the API message from showError.
     */
    val errorMsg = MutableLiveData<String>()

    /**
     * Per-source request status: showError sets the flag to true and a successful response sets it
     * to false. The cached demonstration path sets all three to false.
     */
    val isDayFetched = ObservableBoolean(false)
    val isMonthFetched = ObservableBoolean(false)
    val isWeekFetched = ObservableBoolean(false)

    /**
     * Holds every request subscription that setWeekData starts, so that onCleared can drop them
     * together.
     */
    private val disposables = CompositeDisposable()

    /**
     * Clearing the disposables before the ViewModel goes away stops pending responses from
     * reaching handleResponse or showError, and so from writing to LiveData nobody observes any
     * more.
     */
    override fun onCleared() {
        disposables.clear()
        super.onCleared()
    }

    /**
     * noConnection is raised when setWeekData finds no network. offlineMsg is raised when
     * demonstration mode blocks month, year, next or previous navigation, or the month tab.
     */
    val noConnection = MutableLiveData(false)
    val offlineMsg = MutableLiveData(false)

    /**
     * Which tab is showing. A tab's handler calls verifyDates only when its flag was false, so
     * selecting the tab that is already active does not fetch again.
     */
    val monthSelected = MutableLiveData(false)
    val weekSelected = MutableLiveData(false)

    /**
     * Tips are reused when a TIP_DATE is stored and DateHelper.differencebetweensDates reports 0
     * for it. An empty stored value skips the check, so toLong is never called on it, and a fresh
     * pair is drawn instead.
     */
    init {

        val tipDate = DbPreferenceStore.getString(ApplicationController.context, "TIP_DATE", "")
        if (tipDate.isNotEmpty() && DateHelper.differencebetweensDates(tipDate.toLong()).toInt() == 0) {
            // When a tip text is missing, the plt_tip_three and plt_tip_five resources are used,
            // and these match the default source numbers "3" and "5" written back below.
            this.tipOneString.set(DbPreferenceStore.getString(ApplicationController.context!!, "TIP_ONE_STRING", ApplicationController.context!!.getString(R.string.plt_tip_three)))
            this.tipTwoString.set(DbPreferenceStore.getString(ApplicationController.context!!, "TIP_TWO_STRING", ApplicationController.context!!.getString(R.string.plt_tip_five)))
            // Each source key is read with its default and then written back, so after this block
            // both source keys are always present in the store.
            DbPreferenceStore.putString(ApplicationController.context, "TIP_ONE_SOURCE_STRING", DbPreferenceStore.getString(ApplicationController.context!!, "TIP_ONE_SOURCE_STRING", "3"))
            DbPreferenceStore.putString(ApplicationController.context, "TIP_TWO_SOURCE_STRING", DbPreferenceStore.getString(ApplicationController.context!!, "TIP_TWO_SOURCE_STRING", "5"))
            showTips.value = true
        } else {
            this.setRandomTipNumbers()
        }

    }

    /**
     * Draws two different tip numbers from 1 to 5, since nextInt(5) yields 0 to 4 and 1 is added.
     * It saves the texts, the numbers and today's midnight timestamp, which init later compares
     * against. Tip one is saved before the clash check.
     */
    private fun setRandomTipNumbers() {
        val currentDate = Calendar.getInstance()
        // Resets the hour, minute and second to zero, so every call on the same day stores the
        // same TIP_DATE when milliseconds match, and init can treat it as today.
        currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH), currentDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0)

        val random = Random()
        val tipNumber1 = random.nextInt(5) + 1
        val tipNumber2 = random.nextInt(5) + 1

        // Tip one and its three preference keys are written before tip two is known, so a redraw
        // overwrites all of them.
        this.tipOneString.set(this.getTipString(tipNumber1))


        DbPreferenceStore.putString(ApplicationController.context, "TIP_DATE", "" + currentDate.timeInMillis)
        DbPreferenceStore.putString(ApplicationController.context, "TIP_ONE_STRING", "${this.tipOneString.get()}")
        DbPreferenceStore.putString(ApplicationController.context, "TIP_ONE_SOURCE_STRING", "$tipNumber1")

        // Both tips must differ, so draw again on a clash
        if (tipNumber1 != tipNumber2) {
            tipTwoString.set(this.getTipString(tipNumber2))
            DbPreferenceStore.putString(ApplicationController.context, "TIP_TWO_STRING", "${tipTwoString.get()}")
            DbPreferenceStore.putString(ApplicationController.context, "TIP_TWO_SOURCE_STRING", "$tipNumber2")
        } else {
            // The recursive call draws both numbers again and rewrites tip one, not just tip two.
            // Each attempt clashes with probability 1/5, so the expected number of calls is 1.25.
            this.setRandomTipNumbers()
        }

        showTips.value = true
    }

    /**
     * Maps 1 to 5 onto the five tip string resources. Any other number returns an empty string,
     * which setRandomTipNumbers never produces.
     */
    private fun getTipString(number: Int): String {
        var tipText = ""
        when (number) {
            1 -> {
                tipText = ApplicationController.context!!.getString(R.string.plt_tip_one)
            }
            2 -> {
                tipText = ApplicationController.context!!.getString(R.string.plt_tip_two)
            }
            3 -> {
                tipText = ApplicationController.context!!.getString(R.string.plt_tip_three)
            }
            4 -> {
                tipText = ApplicationController.context!!.getString(R.string.plt_tip_four)
            }
            5 -> {
                tipText = ApplicationController.context!!.getString(R.string.plt_tip_five)
            }
        }

        return tipText
    }

    /**
     * Moves the source's date state by the given command and returns its label. Sources "1" and
     * "4" share CalendarState. An unknown source returns "". A null label from the state becomes
     * the text "null" through toString, which is why the navigation callers test for both "" and
     * "null".
     */
    private fun getWeekRangeValue(from: String, value: String): String {
        val weekRange: String?
        when (from) {
            "1" -> {
                weekRange = CalendarState.getWeekRange(value)
            }
            "2" -> {
                weekRange = DateRangeState.getWeekRange(value)
            }
            "3" -> {
                weekRange = DateRangeHelper.getWeekRange(value)
            }
            "4" -> {
                weekRange = CalendarState.getWeekRange(value)
            }
            else -> return ""
        }

        return weekRange.toString()
    }

    /**
     * Reloads source "1" only, using its range selection: week (1) or month (2) request "Day"
     * granularity, year (3) requests "Month", and any other value fetches nothing.
     */
    private fun verifyDates() {
        when (this.weekRangeSelection.get()) {
            1, 2 -> {
                this.setWeekData("Day", "1")
            }
            3 -> this.setWeekData("Month", "1")
        }
    }

    /**
     * Month counterpart of getWeekRangeValue, with the same source mapping and the same "" and
     * "null" results.
     */
    private fun getMonthRangeValue(from: String, value: String): String {
        val month: String?
        when (from) {
            "1" -> {
                month = CalendarState.getMonthRange(value)
            }
            "2" -> {
                month = DateRangeState.getMonthRange(value)
            }
            "3" -> {
                month = DateRangeHelper.getMonthRange(value)
            }
            "4" -> {
                month = CalendarState.getMonthRange(value)
            }
            else -> return ""
        }

        return month.toString()
    }

    /**
     * Year counterpart of getWeekRangeValue. Its result is a comma-separated string whose third
     * field the callers use as the label.
     */
    private fun getYearRangeValue(from: String, value: String): String {
        val year: String?

        when (from) {
            "1" -> {
                year = CalendarState.getYearRange(value)
            }
            "2" -> {
                year = DateRangeState.getYearRange(value)
            }
            "3" -> {
                year = DateRangeHelper.getYearRange(value)
            }
            "4" -> {
                year = CalendarState.getYearRange(value)
            }
            else -> return ""
        }

        return year.toString()
    }

    /**
     * Prepares a source "1" (volume) response. Each volume is read through NumberUtils and rounded
     * to Float precision, and a null volume counts as 0.0. Every detail needs a non-null
     * intervalKey, or the !! throws. When source "1" shows a year, the details are rearranged into
     * twelve month slots.
     */
    private fun setUsageData(usageData: PltUsageData) {
        var usageValue: Double
        val listOfUsages = ArrayList<String>()
        val listOfDates = ArrayList<Double>()

        // A response with no detail list returns here and keeps its data exactly as received.
        val detailsList = usageData.pltUsageDataDetailsList ?: return
        detailsList.forEachIndexed { index, element ->
            usageValue = element.volume?.let { NumberUtils.toDouble(it).toFloat().toDouble() } ?: 0.0
            listOfUsages.add(index, element.intervalKey!!)
            listOfDates.add(index, usageValue)
        }

        // For the year view each month's entry is placed at its month index
        if (weekRangeSelection.get() == 3) {
            // The dayRange label must be set and contain a space. Otherwise the !! or the [1]
            // below throws.
            val selectedMonth = dayRange.value
            yearMonths = ArrayList<PltUsageDetail>()
            // Twelve empty PltUsageDetail entries keep a slot for every month, so months without
            // data still hold a position on the chart.
            for (n in 0..11) {
                yearMonths.add(PltUsageDetail())
            }
            val monthSelected = selectedMonth!!.split(" ")
            for (i in 0 until usageData.pltUsageDataDetailsList!!.size) {
                // Keys match either "<year>-MM" or "<year>MM", where <year> is the second label
                // token. For example, with token Y, "Y-03" and "Y03" both land at index 2. Keys
                // with any other prefix or form are dropped, and a later detail for the same month
                // replaces an earlier one.
                if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-01" || usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"01") {
                    yearMonths[0] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-02" ||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"02") {
                    yearMonths[1] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-03"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"03") {
                    yearMonths[2] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-04" || usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"04") {
                    yearMonths[3] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-05"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"05") {
                    yearMonths[4] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-06"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"06") {
                    yearMonths[5] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-07"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"07") {
                    yearMonths[6] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" +"-08"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"08") {
                    yearMonths[7] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" +"-09"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"09") {
                    yearMonths[8] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-10"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"10") {
                    yearMonths[9] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-11"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"11") {
                    yearMonths[10] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-12"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"12") {
                    yearMonths[11] = usageData.pltUsageDataDetailsList!![i]
                }
            }
            // handleResponse posts this same object before calling here, and postValue delivers
            // later on the main thread, so observers receive the twelve-slot list.
            usageData.pltUsageDataDetailsList = yearMonths
        }
    }

    /**
     * Prepares a source "3" (blend) response the same way as setUsageData, but it reads
     * averageBlendTemperature and keys its year view off yearRangeSelection and the monthRange
     * label.
     */
    private fun setMonthUsageData(usageData: PltUsageData) {
        var usageValue: Double
        val listOfUsages = ArrayList<String>()
        val listOfDates = ArrayList<Double>()

        val detailsList = usageData.pltUsageDataDetailsList ?: return
        detailsList.forEachIndexed { index, element ->
            usageValue = element.averageBlendTemperature?.let { NumberUtils.toDouble(it).toFloat().toDouble() } ?: 0.0
            listOfUsages.add(index, element.intervalKey!!)
            listOfDates.add(index, usageValue)
        }

        // For the year view each month's entry is placed at its month index
        if (yearRangeSelection.get() == 3) {
            val selectedMonth = monthRange.value
            yearMonths = ArrayList<PltUsageDetail>()
            for (n in 0..11) {
                yearMonths.add(PltUsageDetail())
            }
            val monthSelected = selectedMonth!!.split(" ")
            for (i in 0 until usageData.pltUsageDataDetailsList!!.size) {
                if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-01" || usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"01") {
                    yearMonths[0] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-02" ||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"02") {
                    yearMonths[1] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-03"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"03") {
                    yearMonths[2] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-04" || usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"04") {
                    yearMonths[3] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-05"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"05") {
                    yearMonths[4] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-06"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"06") {
                    yearMonths[5] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-07"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"07") {
                    yearMonths[6] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" +"-08"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"08") {
                    yearMonths[7] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" +"-09"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"09") {
                    yearMonths[8] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-10"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"10") {
                    yearMonths[9] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-11"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"11") {
                    yearMonths[10] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-12"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"12") {
                    yearMonths[11] = usageData.pltUsageDataDetailsList!![i]
                }
            }
            usageData.pltUsageDataDetailsList = yearMonths
        }
    }

    /**
     * Stores a range number for one source. "4" sets all three selections to the same value, and
     * any other key changes nothing.
     */
    private fun setPosition(from: String, position: Int) {
        when (from) {
            "1" -> weekRangeSelection.set(position)
            "2" -> monthRangeSelection.set(position)
            "3" -> yearRangeSelection.set(position)
            "4" -> {
                weekRangeSelection.set(position)
                yearRangeSelection.set(position)
                monthRangeSelection.set(position)
            }
        }
    }

    /**
     * Prepares a source "2" (hot inlet) response from maximumHotInletTemperature. Unlike the other
     * two methods, it keeps full Double precision. Its year view is keyed off monthRangeSelection
     * and the weekRange label.
     */
    private fun setWeekUsageData(usageData: PltUsageData) {
        var usageValue: Double
        val listOfUsages = ArrayList<String>()
        val listOfDates = ArrayList<Double>()

        val detailsList = usageData.pltUsageDataDetailsList ?: return
        detailsList.forEachIndexed { index, element ->
            usageValue = element.maximumHotInletTemperature?.let { NumberUtils.toDouble(it).toDouble() } ?: 0.0
            listOfUsages.add(index, element.intervalKey!!)
            listOfDates.add(index, usageValue)
        }
        // For the year view each month's entry is placed at its month index
        if (monthRangeSelection.get() == 3) {
            val selectedMonth = weekRange.value
            yearMonths = ArrayList<PltUsageDetail>()
            for (n in 0..11) {
                yearMonths.add(PltUsageDetail())
            }
            val monthSelected = selectedMonth!!.split(" ")
            for (i in 0 until usageData.pltUsageDataDetailsList!!.size) {
                if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-01"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"01") {
                    yearMonths[0] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" +"-02" ||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"02"){
                    yearMonths[1] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-03"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"03") {
                    yearMonths[2] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" +"-04"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"04") {
                    yearMonths[3] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-05"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"05") {
                    yearMonths[4] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-06"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"06") {
                    yearMonths[5] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-07"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"07") {
                    yearMonths[6] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" +"-08"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"08") {
                    yearMonths[7] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" +"-09"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"09") {
                    yearMonths[8] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-10"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"10") {
                    yearMonths[9] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-11"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"11") {
                    yearMonths[10] = usageData.pltUsageDataDetailsList!![i]
                } else if (usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}" + "-12"||usageData.pltUsageDataDetailsList!![i].intervalKey == "${monthSelected[1]}"+"12") {
                    yearMonths[11] = usageData.pltUsageDataDetailsList!![i]
                }
            }
            usageData.pltUsageDataDetailsList = yearMonths

        }

    }

    /**
     * Signals through the source's fetched LiveData that its label lists have been rebuilt. Keys
     * outside "1" to "4" are ignored.
     */
    private fun markAsFetched(from: String) {
        when (from) {
            "1" -> this.dayFetched.value = true
            "2" -> this.weekFetched.value = true
            "3" -> this.monthFetched.value = true
            "4" -> this.yearFetched.value = true
        }
    }

    /**
     * Demonstration path: shows usage stored as JSON under "plt_usage" instead of calling the API.
     * The sample's first seven interval keys are renamed to the current week's dates, and the
     * result is pushed to all three sources' data and label lists.
     */
    private fun initializeCachedUsageData(startDate: String, endDate: String) {
        val usageData = DbPreferenceStore.getString(ApplicationController.getInstance(), "plt_usage", "")
        val cachedUsage = Gson().fromJson<PltUsageData>(usageData, PltUsageData::class.java)

        // Runs first so that weekDates holds the displayed range's dates before they are copied.
        // The cached detail list and weekDates both need at least seven entries, or the indexed
        // reads below throw.
        loadEndRange("1", weekRangeSelection.get())
        cachedUsage?.pltUsageDataDetailsList?.get(0)?.intervalKey = weekDates[0]
        cachedUsage?.pltUsageDataDetailsList?.get(1)?.intervalKey = weekDates[1]
        cachedUsage?.pltUsageDataDetailsList?.get(2)?.intervalKey = weekDates[2]
        cachedUsage?.pltUsageDataDetailsList?.get(3)?.intervalKey = weekDates[3]
        cachedUsage?.pltUsageDataDetailsList?.get(4)?.intervalKey = weekDates[4]
        cachedUsage?.pltUsageDataDetailsList?.get(5)?.intervalKey = weekDates[5]
        cachedUsage?.pltUsageDataDetailsList?.get(6)?.intervalKey = weekDates[6]

        // One parsed object is shared by all three LiveData, so the reordering the three
        // set*UsageData calls do on its detail list is visible through each of them.
        this.dayData.postValue(cachedUsage)
        this.monthData.postValue(cachedUsage)
        this.weekData.postValue(cachedUsage)
        this.setUsageData(cachedUsage)
        this.setMonthUsageData(cachedUsage)
        this.setWeekUsageData(cachedUsage)
        // Rebuilds the label lists for sources "1", "2" and "3" using each one's own range
        // selection.
        this.loadEndRange("1", weekRangeSelection.get())
        this.loadEndRange("2", monthRangeSelection.get())
        this.loadEndRange("3", yearRangeSelection.get())
        this.isDayFetched.set(false)
        this.isMonthFetched.set(false)
        this.isWeekFetched.set(false)
        this.isLoadingData.value = false
    }

    // Range 1 lists the days of a week, 2 the days of a month and 3 the months of a year
    private fun loadEndRange(value: String, range: Int) {
        // Any other range value leaves every list unchanged and does not signal fetched.
        when (range) {
            1 -> this.dates(value)
            2 -> this.refreshDates(value)
            3 -> this.loadYear(value)
        }
    }

    /**
     * Builds day labels for every date from the source's start to its end date. Each label is the
     * day as dd/MM, then a newline, then the matching entry of week_initials. The label list is
     * replaced, but the date list is not: each date is inserted at index 0, 1, 2 and so on, in
     * front of whatever the list already holds.
     */
    private fun dates(from: String) {
        val value: String
        val endValue: String

        when (from) {
            "1" -> {
                this.dayOfTheWeek = mutableListOf<String>()
                // A missing start or end date returns before any label is added and before fetched
                // is signalled.
                value = CalendarState.startDate ?: return
                endValue = CalendarState.endDate ?: return
            }
            "2" -> {
                this.weekOfTheMonth = mutableListOf<String>()
                value = DateRangeState.startDate ?: return
                endValue = DateRangeState.endDate ?: return
            }
            "3" -> {
                this.monthsOfTheYears = mutableListOf<String>()
                value = DateRangeHelper.startDate ?: return
                endValue = DateRangeHelper.endDate ?: return
            }
            "4" -> {
                this.dayOfTheWeek = mutableListOf<String>()
                value = CalendarState.startDate ?: return
                endValue = CalendarState.endDate ?: return
            }
            else -> {
                value = ""
                endValue = ""
            }
        }

        // Both dates are parsed as yyyy-MM-dd, so every date state must store its range in that
        // form, or the !! below throws.
        val startDate = CalendarState.parseDate("yyyy-MM-dd", value)
        val endDate = CalendarState.parseDate("yyyy-MM-dd", endValue)
        val datesArrayList = CalendarState.getDatesBetween("yyyy-MM-dd", startDate!!, endDate!!)

        var counter = 0
        for (i in datesArrayList.indices) {
            // The i-th initial is taken by position, so the range may hold at most as many days as
            // the week_initials array has entries.
            val weekDates = ApplicationController.context!!.resources.getStringArray(R.array.week_initials)
            val day = CalendarState.convertDateFormat("dd/MM", "yyyy-MM-dd", datesArrayList[i])
            val date = CalendarState.convertDateFormat("yyyy-MM-dd", "yyyy-MM-dd", datesArrayList[i])

            val day2 = day + "\n" + weekDates[i]

            when (from) {
                "1" -> {
                    this.dayOfTheWeek.add(counter, day2)
                    this.weekDates.add(counter, date)
                }
                "2" -> {
                    this.weekOfTheMonth.add(counter, day2)
                    this.monthsDates.add(counter, date)
                }
                "3" -> {
                    this.monthsOfTheYears.add(counter, day2)
                    this.yearsDates.add(counter, date)
                }
                "4" -> {
                    this.dayOfTheWeek.add(counter, day2)
                    this.weekDates.add(counter, date)
                }
            }

            counter++
        }

        // Signalled only after the lists are complete, so an observer of the fetched LiveData
        // reads full lists.
        this.markAsFetched(from)
    }

    /**
     * Builds plain dd/MM labels for every day from the source's start date to the last day of that
     * month. For example, a start on day 10 of a 30-day month gives 21 labels. The method returns
     * early when CalendarState has no start date, even for sources "2" and "3".
     */
    private fun refreshDates(from: String) {
        var value = CalendarState.startDate ?: return

        when (from) {
            "1" -> {
                this.dayOfTheWeek = mutableListOf<String>()
                value = CalendarState.startDate ?: return
            }
            "2" -> {
                this.weekOfTheMonth = mutableListOf<String>()
                value = DateRangeState.startDate ?: return
            }
            "3" -> {
                this.monthsOfTheYears = mutableListOf<String>()
                value = DateRangeHelper.startDate ?: return
            }
            "4" -> {
                this.dayOfTheWeek = mutableListOf<String>()
                value = CalendarState.startDate ?: return
            }
        }

        // The range runs from the start date to the last day of its month
        val startDate = CalendarState.parseDate("yyyy-MM-dd", value)
        // getCurrentCalendar must return a calendar, or the !! throws.
        val calendar = CalendarState.getCurrentCalendar()!!
        calendar.time = startDate!!

        // getActualMaximum gives the real length of the start date's month, which accounts for 28,
        // 29, 30 or 31 days.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH))

        CalendarState.setEndOfDay(calendar)

        val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH).toString()
        val month = CalendarState.formatTimestamp(calendar.timeInMillis, "MM")


        // The end date is rebuilt as year, two-digit month and day of month. The day is not
        // zero-padded, so parseDate must accept a single-digit day.
        val lastDate = CalendarState.formatTimestamp(calendar.timeInMillis, "yyyy") + "-" + month + "-" + dayOfMonth
        val endDate = CalendarState.parseDate("yyyy-MM-dd", lastDate)
        val daysList = CalendarState.getDatesBetween("yyyy-MM-dd", startDate, endDate!!)

        for (i in daysList.indices) {
            val day = CalendarState.convertDateFormat("dd/MM", "yyyy-MM-dd", daysList[i])
            val date = CalendarState.convertDateFormat("yyyy-MM-dd", "yyyy-MM-dd", daysList[i])

            when (from) {
                "1" -> {
                    this.dayOfTheWeek.add(i, day)
                    this.weekDates.add(i, date)
                }
                "2" -> {
                    this.weekOfTheMonth.add(i, day)
                    this.monthsDates.add(i, date)
                }
                "3" -> {
                    this.monthsOfTheYears.add(i, day)
                    this.yearsDates.add(i, date)
                }
                "4" -> {
                    this.dayOfTheWeek.add(i, day)
                    this.weekDates.add(i, date)
                }
            }
        }

        // The date lists here are also inserted from index 0 without being cleared first, just as
        // in dates.
        this.markAsFetched(from)
    }

    /**
     * Fetches usage for one source at the given granularity ("Day" or "Month"). Demonstration mode
     * uses the cached JSON, a connected device calls the API over the source's date range, and no
     * connection only raises noConnection. Results are routed by from: "1", "2", "3" or "4".
     */
    private fun setWeekData(date: String, from: String) {
        if (OutletCommands.getDemonstrationMode() == "TRUE") {
            this.initializeCachedUsageData(CalendarState.startDate!!, CalendarState.endDate!!)
        } else if (NetworkUtils.isConnected(ApplicationController.context!!)) {
            val authToken = DbPreferenceStore.getAuthToken(ApplicationController.context!!)

            // The configuration must be loaded here or the !! throws.
            val deviceId = PlatinumStore.platinumLiveData.value!!.deviceId.toString()

            // An unknown source leaves both dates empty and still sends the request.
            var startDate = ""
            var endDate: String

            when (from) {
                "1" -> {
                    startDate = CalendarState.startDate!!
                    endDate = CalendarState.endDate!!
                }
                "2" -> {
                    startDate = DateRangeState.startDate!!
                    endDate = DateRangeState.endDate!!
                }
                "3" -> {
                    startDate = DateRangeHelper.startDate!!
                    endDate = DateRangeHelper.endDate!!
                }
                "4" -> {
                    startDate = CalendarState.startDate!!
                    endDate = CalendarState.endDate!!
                }
                else -> {
                    endDate = ""
                }
            }

            // The && pairs bind before the ||, so this checks whether the calling source is
            // showing a week. For example, from "3" with yearRangeSelection 1 qualifies. While
            // zeroUsage is set, the end date is replaced by today's date.
            if (from == "1" && weekRangeSelection.get() == 1 || from == "4" && weekRangeSelection.get() == 1 || from == "3" && yearRangeSelection.get() == 1 || from == "2" && monthRangeSelection.get() == 1) {
                if (zeroUsage == true) {
                    val cal = Calendar.getInstance()
                    endDate = CalendarState.formatDate("yyyy-MM-dd", cal.getTimeInMillis()).toString()
                }
            }

            // A new Retrofit service is created on every call. The auth header, device id, date
            // range and granularity are passed as they are.
            val interval = apiProxy.retrofit
                    .create(DeviceProvisioningApiCall::class.java)
                    .getPlatinumWaterUsageData(NetworkUtils.getHeader(authToken), deviceId, startDate, endDate, date)
            // The request runs on the IO scheduler and its callbacks run on the main scheduler, so
            // handleResponse and showError can write LiveData values directly.
            disposables.add(interval
                    .subscribeOn(IoScheduler.scheduler())
                    .observeOn(MainScheduler.scheduler())
                    .doOnSubscribe {
                        // Posts only when the flag is false, so overlapping requests do not post
                        // repeated true values.
                        if (isLoadingData.value == false) {
                            isLoadingData.postValue(true)
                        }
                    }
                    .subscribeWith(object : ErrorHandlingObserver<PltUsageData>() {
                        // Posts the data first and then reorders it and rebuilds the labels for
                        // the source's current range. For "4", all three sources update, and each
                        // uses its own range selection.
                        override fun handleResponse(usageData: PltUsageData) {
                            when (from) {
                                "1" -> {
                                    dayData.postValue(usageData)
                                    setUsageData(usageData)
                                    loadEndRange(from, weekRangeSelection.get())
                                    isDayFetched.set(false)
                                }
                                "2" -> {
                                    weekData.postValue(usageData)
                                    setWeekUsageData(usageData)
                                    loadEndRange(from, monthRangeSelection.get())
                                    isWeekFetched.set(false)
                                }
                                "3" -> {
                                    monthData.postValue(usageData)
                                    setMonthUsageData(usageData)
                                    loadEndRange(from, yearRangeSelection.get())
                                    isMonthFetched.set(false)
                                }
                                "4" -> {
                                    dayData.postValue(usageData)
                                    monthData.postValue(usageData)
                                    weekData.postValue(usageData)
                                    setUsageData(usageData)
                                    setMonthUsageData(usageData)
                                    setWeekUsageData(usageData)
                                    loadEndRange(from, weekRangeSelection.get())
                                    loadEndRange(from, yearRangeSelection.get())
                                    loadEndRange(from, monthRangeSelection.get())
                                    isDayFetched.set(false)
                                    isMonthFetched.set(false)
                                    isWeekFetched.set(false)
                                }
                            }

                            // The loading flag stays up for 3000 ms after a response. This Handler
                            // is not held by disposables, so it runs even after onCleared.
                            Handler(Looper.getMainLooper()).postDelayed({
                                isLoadingData.value = false
                            }, (3 * 1000).toLong())
                        }

                        // Marks the failing source, or all three for "4", and posts the message.
                        // The response's message must be non-null, or the !! throws.
                        override fun showError(apiResponse: ApiResponse) {
                            when (from) {
                                "1" -> isDayFetched.set(true)
                                "2" -> isWeekFetched.set(true)
                                "3" -> isMonthFetched.set(true)
                                "4" -> {
                                    isDayFetched.set(true)
                                    isMonthFetched.set(true)
                                    isWeekFetched.set(true)
                                }
                            }
                            errorMsg.postValue(apiResponse.message!!)
                            Handler(Looper.getMainLooper()).postDelayed({
                                isLoadingData.value = false
                            }, (2 * 1000).toLong())
                        }
                    }))

        } else {
            // Offline: nothing is requested and the current data stays in place.
            isLoadingData.value = false
            noConnection.value = true
        }
    }

    /**
     * Resets the source to its current month, marks its range as month (2) and fetches at "Day"
     * granularity. Only the exact demonstration value "FALSE" allows this; any other value raises
     * offlineMsg instead. Source "4" gets no label update, but setPosition still sets all three
     * ranges to month.
     */
    fun selectMonth(isFrom: String) {
        if (OutletCommands.getDemonstrationMode() == "FALSE") {
            showProgress.value = true
            when (isFrom) {
                "1" -> {
                    this.dayRange.value = CalendarState.getMonthRange("CURRENT_MONTH")
                }
                "2" -> {
                    this.weekRange.value = DateRangeState.getMonthRange("CURRENT_MONTH")
                }
                "3" -> {
                    this.monthRange.value = DateRangeHelper.getMonthRange("CURRENT_MONTH")
                }
            }
            setPosition(isFrom, 2)
            setWeekData("Day", isFrom)
            AnalyticsLogger.logMonthlyUsage(analytics, 81)
        } else {
            offlineMsg.value = true
        }
    }

    /**
     * Resets the source to its current week and fetches at "Day" granularity. There is no
     * demonstration check here, so in demonstration mode setWeekData serves the cached data. For
     * "4", all three labels reset, and only CalendarState's offset is checked.
     */
    fun selectWeek(isFrom: String) {
        showProgress.value = true
        var offset: Int = 0
        when (isFrom) {
            "1" -> {
                this.dayRange.value = CalendarState.getWeekRange("CURRENT_WEEK")
                offset = CalendarState.navigationOffset
            }
            "2" -> {
                this.weekRange.value = DateRangeState.getWeekRange("CURRENT_WEEK")
                offset = DateRangeState.navigationOffset
            }
            "3" -> {
                this.monthRange.value = DateRangeHelper.getWeekRange("CURRENT_WEEK")
                offset = DateRangeHelper.navigationOffset
            }
            "4" -> {
                this.dayRange.value = CalendarState.getWeekRange("CURRENT_WEEK")
                this.monthRange.value = DateRangeHelper.getWeekRange("CURRENT_WEEK")
                this.weekRange.value = DateRangeState.getWeekRange("CURRENT_WEEK")
                offset = CalendarState.navigationOffset
            }
        }

        AnalyticsLogger.logWeeklyUsage(analytics, 81)

        setPosition(isFrom, 1)
        // The offset is read after getWeekRange has reset the state. At offset 0 the request ends
        // today and previousEnable is cleared.
        if (offset == 0) {

            zeroUsage = true
            previousEnable.value = false
        }
        setWeekData("Day", isFrom)
    }

    /**
     * Resets the source to its current year, shows the third comma-separated field of the year
     * range as its label, marks the range as year (3) and fetches at "Month" granularity. The
     * range string must have at least three fields, or [2] throws.
     */
    fun selectYear(isFrom: String) {
        if (OutletCommands.getDemonstrationMode() == "FALSE") {
            showProgress.value = true
            var currentDate = ""
            when (isFrom) {
                "1" -> {
                    currentDate = CalendarState.getYearRange("CURRENT_YEAR")!!
                }
                "2" -> {
                    currentDate = DateRangeState.getYearRange("CURRENT_YEAR")!!
                }
                "3" -> {
                    currentDate = DateRangeHelper.getYearRange("CURRENT_YEAR")!!
                }
            }
            this.setPeriodLabel(isFrom, currentDate.split(",")[2])
            setPosition(isFrom, 3)
            setWeekData("Month", isFrom)
            AnalyticsLogger.logYearlyUsage(analytics, 81)
        } else {
            offlineMsg.value = true
        }
    }

    /**
     * Steps the source's range forward. Keys other than "1" to "3", including "4", return here
     * after showProgress has already been raised.
     */
    fun navigateNext(isFrom: String) {
        showProgress.value = true
        val selection = when (isFrom) {
            "1" -> weekRangeSelection
            "2" -> monthRangeSelection
            "3" -> yearRangeSelection
            else -> return
        }
        nextPeriod(isFrom, selection.get())
    }

    /**
     * Backward counterpart of navigateNext, with the same key handling.
     */
    fun navigatePrevious(isFrom: String) {
        showProgress.value = true
        val selection = when (isFrom) {
            "1" -> weekRangeSelection
            "2" -> monthRangeSelection
            "3" -> yearRangeSelection
            else -> return
        }
        previousPeriod(isFrom, selection.get())
    }

    /**
     * In demonstration mode the month tab is refused: offlineMsg is raised and the week tab state
     * is restored. Otherwise the month tab becomes active, and showLoader false is what
     * secondTabSelected reads as true.
     */
    fun onMonthTabSelected() {
        if (OutletCommands.getDemonstrationMode() == "FALSE") {
            showLoader.set(false)
            if (monthSelected.value == false) {
                verifyDates()
            }
            monthSelected.value = true
            weekSelected.value = false
        } else {
            offlineMsg.value = true
            showLoader.set(true)
            weekSelected.value = true
            monthSelected.value = false
        }
    }

    /**
     * Activates the week tab without any demonstration check, and fetches only when switching in
     * from the other tab.
     */
    fun onWeekTabSelected() {
        showLoader.set(true)
        if (weekSelected.value == false) {
            verifyDates()
        }
        weekSelected.value = true
        monthSelected.value = false
    }

    // Loads the next week, month or year and updates the navigation buttons
    private fun nextPeriod(from: String, range: Int) {
        // Within each range, a "" or "null" result means there is no further period. In that case
        // previousEnable is cleared, and the label and data stay as they were.
        if (OutletCommands.getDemonstrationMode() == "FALSE") {
            when (range) {
                1 -> {
                    val nextDate = getWeekRangeValue(from, "NEXT_WEEK")
                    if (nextDate.isNotEmpty() && nextDate != "null") {
                        // The offset is read after NEXT_WEEK has moved the state. At 0 the request
                        // ends today and previousEnable is cleared. Keys outside "1" to "3" leave
                        // the offset at 0.
                        var offset = 0
                        when (from) {
                            "1" -> {
                                offset = CalendarState.navigationOffset
                            }
                            "2" -> {
                                offset = DateRangeState.navigationOffset
                            }
                            "3" -> {
                                offset = DateRangeHelper.navigationOffset
                            }
                        }

                        if (offset == 0) {
                            zeroUsage = true
                            previousEnable.value = false
                        }
                        nextEnable.value = true
                        setPeriodLabel(from, nextDate)
                        setWeekData("Day", from)

                    } else {
                        previousEnable.value = false
                    }
                }
                2 -> {
                    val nextMonth = getMonthRangeValue(from, "NEXT_MONTH")
                    if (nextMonth.isNotEmpty() && nextMonth != "null") {
                        // Unlike the week branch, reaching offset 0 here does not set zeroUsage,
                        // so month and year requests keep the state's own end date.
                        if (navigationOffsetFor(from) == 0) {
                            previousEnable.value = false
                        }
                        nextEnable.value = true
                        setPeriodLabel(from, nextMonth)
                        setWeekData("Day", from)

                    } else {
                        previousEnable.value = false
                    }
                }
                3 -> {
                    val nextYear = getYearRangeValue(from, "NEXT_YEAR")
                    if (nextYear.isNotEmpty() && nextYear != "null") {
                        if (navigationOffsetFor(from) == 0) {
                            previousEnable.value = false
                        }
                        nextEnable.value = true
                        // Like selectYear, the label is the third comma-separated field of the
                        // year range.
                        setPeriodLabel(from, nextYear.split(",")[2])
                        setWeekData("Month", from)

                    } else {
                        previousEnable.value = false
                    }
                }
            }
        } else {
            offlineMsg.value = true
        }
    }

    /**
     * Offset for a source. "1" and any unlisted key, including "4", use CalendarState.
     */
    private fun navigationOffsetFor(from: String): Int = when (from) {
        "2" -> DateRangeState.navigationOffset
        "3" -> DateRangeHelper.navigationOffset
        else -> CalendarState.navigationOffset
    }

    // Loads the previous week, month or year and updates the navigation buttons
    private fun previousPeriod(from: String, range: Int) {
        // Only the exact value "FALSE" allows a step. On success previousEnable is set. When no
        // earlier period exists, nextEnable is cleared and the label and data stay unchanged.
        if (OutletCommands.getDemonstrationMode() == "FALSE") {
            when (range) {
                1 -> {
                    // Moving back leaves the current week, so zeroUsage is cleared and the request
                    // keeps the state's own end date.
                    zeroUsage = false
                    val prevDate = getWeekRangeValue(from, "PREV_WEEK")
                    if (prevDate.isNotEmpty() && prevDate != "null") {
                        setPeriodLabel(from, prevDate)
                        previousEnable.value = true
                        setWeekData("Day", from)
                    } else {
                        nextEnable.value = false
                    }
                }
                2 -> {
                    val prevMonth = getMonthRangeValue(from, "PREV_MONTH")

                    if (prevMonth.isNotEmpty() && prevMonth != "null") {
                        setPeriodLabel(from, prevMonth)
                        previousEnable.value = true
                        setWeekData("Day", from)
                    } else {
                        nextEnable.value = false
                    }
                }
                3 -> {
                    val prevYear = getYearRangeValue(from, "PREV_YEAR")

                    if (prevYear.isNotEmpty() && prevYear != "null") {
                        setPeriodLabel(from, prevYear.split(",")[2])
                        previousEnable.value = true
                        setWeekData("Month", from)
                    } else {
                        nextEnable.value = false
                    }
                }
            }
        } else {
            offlineMsg.value = true
        }
    }

    /**
     * Writes a source's label. "4" and other keys change nothing, so callers that use "4" get no
     * label from here.
     */
    private fun setPeriodLabel(tag: String, value: String) {
        when (tag) {
            "1" -> {
                this.dayRange.value = value
            }
            "2" -> {
                this.weekRange.value = value
            }
            "3" -> {
                this.monthRange.value = value
            }
        }
    }

    /**
     * Fills the source's label list with the twelve year_initials entries and then signals
     * fetched. No date list is touched. dayOfTheWeek is reset first on every call, so a year view
     * for "2" or "3" also empties source "1"'s labels.
     */
    private fun loadYear(value: String) {
        this.dayOfTheWeek = mutableListOf<String>()
        val months = ApplicationController.context!!.resources.getStringArray(R.array.year_initials)

        when (value) {
            "2" -> {
                this.weekOfTheMonth = mutableListOf<String>()
            }
            "3" -> {
                this.monthsOfTheYears = mutableListOf<String>()
            }
            "1" -> {
                this.dayOfTheWeek = mutableListOf<String>()
            }
            "4" -> {
                this.dayOfTheWeek = mutableListOf<String>()
            }
        }

        months.forEachIndexed { index, string ->
            when (value) {
                "1" -> {
                    this.dayOfTheWeek.add(string)

                }
                "2" -> {
                    this.weekOfTheMonth.add(string)

                }
                "3" -> {
                    this.monthsOfTheYears.add(string)

                }
                "4" -> {
                    this.dayOfTheWeek.add(string)

                }
            }
        }
        this.markAsFetched(value)
    }

    // The names the chart, calendar and date layouts' bindings read; a chart's calendar passes its
    // source ("1" volume, "2" hot inlet, "3" blend).
    // showLoader is true on the week tab (onWeekTabSelected) and false on the month tab.
    val secondTabSelected = object : ObservableBoolean(showLoader) { override fun get() = !showLoader.get() }
    /**
     * dayPosition is source "1"'s range, monthPosition is source "3"'s and selectedPeriod is
     * source "2"'s.
     */
    val dayPosition: ObservableInt get() = weekRangeSelection
    val monthPosition: ObservableInt get() = yearRangeSelection
    val selectedPeriod: ObservableInt get() = monthRangeSelection
    /**
     * monthLoading and isDataLoading both expose the tab flag, and toggleLiveData exposes source
     * "1"'s request status.
     */
    val monthLoading: ObservableBoolean get() = showLoader
    val toggleLiveData: ObservableBoolean get() = isDayFetched
    /**
     * getIsEnabled and prevEnabled both expose previousEnable, while firstEnabled and getIsLoading
     * both expose nextEnable.
     */
    fun getIsEnabled(): MutableLiveData<Boolean> = previousEnable
    val firstEnabled: MutableLiveData<Boolean> get() = nextEnable
    val prevEnabled: MutableLiveData<Boolean> get() = previousEnable
    fun getIsLoading(): MutableLiveData<Boolean> = nextEnable
    /**
     * text and dayTitle expose dayOfWeek and monthOfYear, which nothing in this class writes.
     */
    val text: ObservableField<String> get() = dayOfWeek
    val dayTitle: ObservableField<String> get() = monthOfYear
    fun isDataLoading(): ObservableBoolean = showLoader
    /**
     * The first tab is the week tab and the second is the month tab.
     */
    fun selectFirstTab() = onWeekTabSelected()
    fun selectSecondTab() = onMonthTabSelected()
    /**
     * Each of these takes a source key "1" to "4". selectCurrentMonth and selectCurrentYear set no
     * label for "4".
     */
    fun selectCurrentWeek(source: String) = selectWeek(source)
    fun selectCurrentMonth(source: String) = selectMonth(source)
    fun selectCurrentYear(source: String) = selectYear(source)
    /**
     * Both names route to navigateNext, so "4" is ignored here.
     */
    fun onNextClicked(source: String) = navigateNext(source)
    fun onPreviousClicked(source: String) = navigatePrevious(source)
    /**
     * Same routing as onNextClicked and onPreviousClicked.
     */
    fun navigateNextPeriod(source: String) = navigateNext(source)
    fun navigatePreviousPeriod(source: String) = navigatePrevious(source)
}
