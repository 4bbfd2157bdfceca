/*
 * Drives the usage-statistics screen for one valve device. It exposes observable text, unit and
 * visibility fields that the layout binds to, and fills them either with fixed demonstration
 * figures or from a local usage store that is kept in step with the device over BLE. Construction
 * first picks and saves two daily tips. Then, unless the product's family value is 1, it either
 * applies demo values or shows stored totals, queues a read of the last usage log, seeds per-day
 * placeholder rows and queues reads for pending days. Each BLE reply can save a day row and reload
 * the summary, and the set* methods turn its raw fields into display text with singular or plural
 * units.
 */
package app.viewmodel2

import android.bluetooth.BluetoothGattCharacteristic
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import app.analytics2.DbPreferenceStore
import app.ble.BleCallbacks
import app.ble.BlePacket
import app.ble.gcs.BleIoQueue
import app.ble.gcs.GcsCommands
import app.db.UsageDao
import app.errors.TimeRecord
import app.errors.ZoneInfo
import app.logging.AppLogger
import app.model3.StatusSummary
import app.network2.BleIOManager
import app.product.OutletCommands
import app.product.ValveDevice
import app.time.TimeFormatter
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R
import java.util.Arrays
import java.util.Calendar
import java.util.Random

/**
 * The BLE manager and queue passed to the constructor only serve as initial values; the non-demo
 * path in init replaces both with the shared manager and the queue for the product's host address.
 */
class UsageViewModel(
    private val product: ValveDevice,
    bleConnectionManager: BleIOManager?,
    bleQueue: BleIoQueue?
) : ViewModel() {

    private var bleConnectionManager: BleIOManager?
    private var bleQueue: BleIoQueue?
    private var writeRetries = 0
    private var readRetries = 0
    private var usageRepository: UsageDao = UsageDao(ApplicationController.context)
    /**
     * One day in milliseconds is 86,400,000, which still fits an Int. Callers widen it to Long
     * before multiplying, since 30 days is 2,592,000,000, which is past Int.MAX_VALUE.
     */
    private val dayMillis = 24 * 60 * 60 * 1000
    /**
     * Holds first all stored rows of this product, then the pending rows whose day reads are
     * queued in init.
     */
    private var usageRecords: ArrayList<StatusSummary?> = ArrayList()
    private var pendingRecords: ArrayList<StatusSummary> = ArrayList()
    /**
     * fillDefaultRecords seeds day offsets 0 through syncDays inclusive, so 30 gives 31 rows.
     */
    private var syncDays = 30

    /**
     * Summary bindings: each figure pairs with a unit and a visibility flag, and a zero value
     * shows "-" and hides the figure.
     */
    val usageCountText = ObservableField<String>("0")
    val usageCountUnit = ObservableField<String>(ApplicationController.context?.getString(R.string.times))
    val hoursText = ObservableField<String>("0")
    val hoursUnit = ObservableField<String>(ApplicationController.context?.getString(R.string.hrs))
    val minutesText = ObservableField<String>("0")
    val minutesUnit = ObservableField<String>(ApplicationController.context?.getString(R.string.mins))
    val waterTotalText = ObservableField<String>("0")
    val waterUnit = ObservableField<String>(ApplicationController.context?.getString(R.string.litres))
    /**
     * Last-usage bindings, filled by applyUsageStatus or by the demo figures.
     */
    val durationText = ObservableField<String>("0")
    val secondsText = ObservableField<String>("0")
    val litresText = ObservableField<String>("0")
    val countText = ObservableField<String>("0")
    val tipOneText = ObservableField<String>("")
    val tipTwoText = ObservableField<String>("")
    val durationVisible = ObservableField<Boolean>(true)
    val secondsVisible = ObservableField<Boolean>(true)
    val litresVisible = ObservableField<Boolean>(true)
    val countVisible = ObservableBoolean(true)
    val avgTempVisible = ObservableBoolean(true)
    val minColdVisible = ObservableBoolean(true)
    val maxHotVisible = ObservableBoolean(true)
    val readErrorFlag = MutableLiveData<Boolean>(false)
    val writeFailed = MutableLiveData<Boolean>(false)
    /**
     * Holds 0 while a BLE read is in flight and 1 once a reply or write-done callback arrives. It
     * is posted, so the new value may land after the caller returns.
     */
    val busyState = MutableLiveData<Int>()
    val durationUnit = ObservableField<String>()
    val litresUnit = ObservableField<String>()
    val secondsUnit = ObservableField<String>()
    val avgTempText = ObservableField<String>("0")
    val maxHotText = ObservableField<String>("0")
    val minColdText = ObservableField<String>("0")
    val usageCountVisible = ObservableField<Boolean>(true)
    val hoursVisible = ObservableField<Boolean>(true)
    val waterVisible = ObservableField<Boolean>(true)
    /**
     * Set to true whenever the NG tip set is restored or generated.
     */
    val ngTipShown = MutableLiveData<Boolean>(false)

    /**
     * This getter has side effects: reading the property writes the fixed demo average
     * temperature, and defaultValues relies on that.
     */
    private val defaultAvgTemp: Unit
        get() {
            avgTempText.set(38.toString() + "")
            avgTempVisible.set(true)
        }

    /**
     * Holds the demo-mode flag read from OutletCommands; only the exact string TRUE selects the
     * demo figures.
     */
    private var connectionFlag: String? = "FALSE"

    init {
        this.bleConnectionManager = bleConnectionManager
        this.bleQueue = bleQueue

        // The NG tip keys are used when the product's UI type id is among the feature's UI type
        // codes. generateTips repeats the same test, so reads and writes use one key set.
        val timeStamp = DbPreferenceStore.getString(ApplicationController.context,
                if (product.feature?.getUiTypeCodes()!!.contains(product.typeValue!!.uiTypeId)) TIP_DATE_MODE_NG else TIP_DATE, "")
        AppLogger.warn("timeStamp :$timeStamp")
        // A stored timestamp from today (0 days since) restores the saved tips; an empty value or
        // any earlier day draws new ones.
        if (timeStamp.length > 0) {
            val duration = TimeFormatter.daysSince(timeStamp.toLong()).toInt()
            AppLogger.warn("Days :$duration")
            if (duration == 0) {
                // If a saved tip text is missing, tip three and tip five are the fallbacks.
                if (product.feature?.getUiTypeCodes()!!.contains(product.typeValue!!.uiTypeId)) {
                    tipOneText.set(DbPreferenceStore.getString(ApplicationController.context!!, TIP_ONE_STRING_NG,
                            ApplicationController.context!!.getString(R.string.mode_ng_tip_three)))
                    tipTwoText.set(DbPreferenceStore.getString(ApplicationController.context!!, TIP_TWO_STRING_NG,
                            ApplicationController.context!!.getString(R.string.mode_ng_tip_five)))
                    ngTipShown.value = true
                } else {
                    tipOneText.set(DbPreferenceStore.getString(ApplicationController.context!!, TIP_ONE_STRING,
                            ApplicationController.context!!.getString(
                                    R.string.tip_three)))
                    tipTwoText.set(DbPreferenceStore.getString(ApplicationController.context!!, TIP_TWO_STRING,
                            ApplicationController.context!!.getString(
                                    R.string.tip_five)))
                }
            } else {
                generateTips()
            }
        } else {
            generateTips()
        }

        // Family value 1 skips all loading, which leaves the bindings at their initial values.
        if (product.familyInfo?.familyValue != 1) {
            this.connectionFlag = OutletCommands.getDemonstrationMode()
            if (this.connectionFlag == "TRUE") {
                setDefaultDisplayValues()
                // Evaluating the property runs its getter, which applies the whole demo summary.
                defaultValues
            } else {
                this.bleConnectionManager = BleIOManager.getInstance(ApplicationController.context)!!
                this.bleQueue = this.bleConnectionManager!!.getQueue(product.hostAddress)!!
                usageRepository = UsageDao(ApplicationController.context)
                // Shows the cached totals before any BLE traffic; loadSummary runs again at the
                // end, after the rows below are seeded.
                loadSummary()
                // Queues a read of the last usage log; its reply fills the last-usage bindings.
                writeUsageRecord(0)
                usageRecords = usageRepository.getUsagesByProduct(product.hostAddress!!)
                pendingRecords = ArrayList()
                // With no stored rows, seeds offsets 0 to syncDays; otherwise extends from the
                // last synced day.
                if (product.hostAddress == null || usageRecords.size == 0) {
                    fillDefaultRecords()
                } else {
                    restoreUsage()
                }
                // The rows are refetched with the pending query. Each stored address is the day
                // offset plus one, so address 6 queues a read of index 5.
                usageRecords = usageRepository.getPendingUsages(product.hostAddress!!)
                if (usageRecords.size > 0) {
                    for (status in usageRecords) {
                        readUsageRecord((status!!.address!!.toInt() - 1).toString() + "")
                    }
                }
                loadSummary()
            }
        }
    }

    /**
     * The raw inlet value is halved with integer division, e.g. 124 shows 62. A value of 0 or 1
     * halves to 0, which shows "-" and hides the figure.
     */
    private fun setMaxHotWater(maxHotWaterInlet: Int) {
        val maxHot = maxHotWaterInlet / 2
        if (maxHot == 0) {
            maxHotText.set("-")
            maxHotVisible.set(false)
        } else {
            maxHotText.set(maxHot.toString() + "")
            maxHotVisible.set(true)
        }
    }

    /**
     * Reading this property writes the demo maximum hot value.
     */
    private val defaultMaxHot: Unit
        get() {
            maxHotText.set(63.toString())
            maxHotVisible.set(true)
        }

    /**
     * Same halving as setMaxHotWater, e.g. 30 shows 15, while 0 or 1 shows "-" and hides the
     * figure.
     */
    private fun setMinColdWater(minColdWaterInlet: Int) {
        val minCold = minColdWaterInlet / 2
        if (minCold == 0) {
            minColdText.set("-")
            minColdVisible.set(false)
        } else {
            minColdText.set(minCold.toString() + "")
            minColdVisible.set(true)
        }

    }

    /**
     * Reading this property clears the minimum cold display, which is how the demo values show it.
     */
    private val clearMinCold: Unit
        get() {
            minColdText.set("-")
            minColdVisible.set(false)
       }

    /**
     * A count of 0 shows "-" and hides the figure; 1 switches to the singular unit; any other
     * count keeps the plural unit that is set first.
     */
    private fun setUsageCount(noOfUses: Int) {
        usageCountText.set(noOfUses.toString() + "")
        usageCountVisible.set(true)
        usageCountUnit.set(ApplicationController.context?.getString(R.string.times))
        when (noOfUses) {
            0 -> {
                usageCountVisible.set(false)
                usageCountText.set("-")
                return
            }
            1 -> {
                usageCountVisible.set(true)
                usageCountUnit.set(ApplicationController.context?.getString(R.string.time_))
                return
            }
            else -> return
        }
    }

    /**
     * Reading this property writes the demo usage count.
     */
    private val defaultUsageCount: Unit
        get() {
            usageCountText.set(87.toString())
            usageCountVisible.set(true)
        }

    /**
     * Reading this runs six getters with side effects to apply the whole demo summary. Each one
     * touches only its own fields, so their order does not matter.
     */
    private val defaultValues: Unit
        get() {
            defaultUsageCount
            defaultTotals
            defaultWater
            clearMinCold
            defaultAvgTemp
            defaultMaxHot
        }

    /**
     * TimeFormatter splits the total into an hours part and a minute-of-hour part, and each gets
     * the singular unit when it is exactly 1. A zero total shows "-" and hides the hours, and the
     * minutes text stays as formatted.
     */
    private fun setTotalDuration(totalDuration: Int) {
        hoursText.set(TimeFormatter.minutesToHours(totalDuration).toString() + "")
        minutesText.set(TimeFormatter.minuteOfHour(totalDuration).toString() + "")
        hoursUnit.set(ApplicationController.context?.getString(R.string.hrs))
        minutesUnit.set(ApplicationController.context?.getString(R.string.mins))

        if (TimeFormatter.minutesToHours(totalDuration) == 1) {
            hoursUnit.set(ApplicationController.context?.getString(R.string.hr_))
        }
        if (TimeFormatter.minuteOfHour(totalDuration) == 1) {
            minutesUnit.set(ApplicationController.context?.getString(R.string.min))
        }
        hoursVisible.set(true)
        if (totalDuration == 0) {
            hoursText.set("-")
            hoursVisible.set(false)
        }
    }

    /**
     * Demo duration: 476 goes through the same split as setTotalDuration.
     */
    private val defaultTotals: Unit
        get() {
            hoursText.set(TimeFormatter.minutesToHours(476).toString() + "")
            minutesText.set(TimeFormatter.minuteOfHour(476).toString() + "")
        }

    /**
     * Same halving as the inlet values, e.g. 76 shows 38, while 0 or 1 shows "-" and hides the
     * figure.
     */
    private fun setAvgTemperature(avgTemperature: Int) {
        val avgTemp = avgTemperature / 2
        if (avgTemp == 0) {
            avgTempText.set("-")
            avgTempVisible.set(false)
        } else {
            avgTempText.set(avgTemp.toString() + "")
            avgTempVisible.set(true)
        }
    }

    /**
     * A total of 0 shows "-" and hides the figure; exactly 1 switches to the singular litre unit.
     */
    private fun setTotalWater(totalWaterUsage: Int) {
        waterTotalText.set(totalWaterUsage.toString() + "")
        waterVisible.set(true)
        waterUnit.set(ApplicationController.context?.getString(R.string.litres))
        when (totalWaterUsage) {
            0 -> {
                waterTotalText.set("-")
                waterVisible.set(false)
                return
            }
            1 -> {
                waterUnit.set(ApplicationController.context?.getString(R.string.litre))
                return
            }
            else -> return
        }
    }

    private val defaultWater: Unit
        get() {
            waterTotalText.set(3524.toString())
            waterVisible.set(true)
        }

    /**
     * Maps 1 to 5 to the NG tip strings; any other number gives an empty string.
     */
    private fun getModeTipText(number: Int): String {
        when (number) {
            1 -> return ApplicationController.context!!.getString(R.string.mode_ng_tip_one)
            2 -> return ApplicationController.context!!.getString(R.string.mode_ng_tip_two)
            3 -> return ApplicationController.context!!.getString(R.string.mode_ng_tip_three)
            4 -> return ApplicationController.context!!.getString(R.string.mode_ng_tip_four)
            5 -> return ApplicationController.context!!.getString(R.string.mode_ng_tip_five)
            else -> return ""
        }
    }

    /**
     * Picks two different tips from 1 to 5 and saves them with today's date, so init can restore
     * them for the rest of that day.
     */
    private fun generateTips() {
        val cal = Calendar.getInstance()
        // Keeps today's date with the time set to 00:00:00, so daysSince in init counts from the
        // day of the draw.
        cal.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        val rand = Random()
        // nextInt(5) + 1 gives a value from 1 to 5.
        val one = rand.nextInt(5) + 1
        val two = rand.nextInt(5) + 1
        if (product.feature?.getUiTypeCodes()!!.contains(product.typeValue!!.uiTypeId)) {
            tipOneText.set(getModeTipText(one))
            DbPreferenceStore.putString(ApplicationController.context, TIP_DATE_MODE_NG,
                    "${cal.timeInMillis}")
            // The NG branch also stores the tip numbers next to the texts.
            DbPreferenceStore.putString(ApplicationController.context, TIP_ONE_STRING_NG_NO, "$one")
            DbPreferenceStore.putString(ApplicationController.context, TIP_ONE_STRING_NG, "${tipOneText.get()}")
            ngTipShown.value = true
        } else {
            tipOneText.set(getTipText(one))
            DbPreferenceStore.putString(ApplicationController.context, TIP_DATE, "${cal.timeInMillis}")
            DbPreferenceStore.putString(ApplicationController.context, TIP_ONE_STRING, "${tipOneText.get()}")
        }

        // Tip two is stored only when it differs from tip one. A clash recurses and re-saves both
        // tips; each attempt clashes with chance 1 in 5.
        if (one != two) {
            if (product.feature?.getUiTypeCodes()!!.contains(product.typeValue!!.uiTypeId)) {
                tipTwoText.set(getModeTipText(two))
                DbPreferenceStore.putString(ApplicationController.context, TIP_TWO_STRING_NG, "${tipTwoText.get()}")
                DbPreferenceStore.putString(ApplicationController.context, TIP_TWO_STRING_NG_NO, "$two")
                ngTipShown.value = true
            } else {
                tipTwoText.set(getTipText(two))
                DbPreferenceStore.putString(ApplicationController.context, TIP_TWO_STRING, "${tipTwoText.get()}")
            }
        } else {
            // Both tips came out the same, so draw both again
            generateTips()
        }
    }

    /**
     * Maps 1 to 5 to the standard tip strings; any other number gives an empty string.
     */
    private fun getTipText(number: Int): String {
        when (number) {
            1 -> return ApplicationController.context!!.getString(R.string.tip_one)
            2 -> return ApplicationController.context!!.getString(R.string.tip_two)
            3 -> return ApplicationController.context!!.getString(R.string.tip_three)
            4 -> return ApplicationController.context!!.getString(R.string.tip_four)
            5 -> return ApplicationController.context!!.getString(R.string.tip_five)
            else -> return ""
        }
    }

    /**
     * When the last sync is under 31 days old and its row exists, adds placeholder rows starting
     * from that day rather than reseeding every day. Otherwise it falls back to
     * fillDefaultRecords.
     */
    private fun restoreUsage() {
        var status: StatusSummary?
        val latest_usage_date = DbPreferenceStore.getString(ApplicationController.context, "USAGE_LAST_SYNC_DATE_" + product.hostAddress, "0")
        if (latest_usage_date != "0") {
            status = usageRepository.getUsageByDate(product.hostAddress!!, latest_usage_date)
            if (status != null) {
                // Counts whole days between today and the stored sync date; this local shadows the
                // syncDays field.
                val syncDays = TimeFormatter.daysBetween(TimeFormatter.formatDate(System.currentTimeMillis()), latest_usage_date)
                if (syncDays < 31) {
                    // Wrap case: with address 30 and 5 days, 35 > 31, so remainingDays is 1. That
                    // seeds offset 0, then offsets 30 and 31.
                    if (status.address!!.toInt() + syncDays > 31) {
                        val remainingDays = 31 - status.address!!.toInt()
                        val f = intArrayOf(0)
                        while (f[0] < remainingDays) {
                            addEmptyRecord(f[0])
                            f[0]++
                        }
                        var date = status.address!!.toInt()
                        while (date <= 31) {
                            addEmptyRecord(date)
                            date++
                        }
                    } else {
                        // For example, address 5 with 3 days seeds offsets 5 through 8 inclusive.
                        val days = syncDays
                        var date = status.address!!.toInt()
                        while (date <= status.address!!.toInt() + days) {
                            addEmptyRecord(date)
                            date++
                        }
                    }
                    // Returning here skips the full reseed below.
                    return
                }
            }
        }

        fillDefaultRecords()
    }

    /**
     * Seeds placeholder rows for today and for each earlier day back to syncDays.
     */
    private fun fillDefaultRecords() {
        var days = 0
        while (days <= syncDays) {
            addEmptyRecord(days)
            days++
        }
    }

    /**
     * Stores one day's reply. date_id is the day offset, the stored address is the offset plus
     * one, and the date is today minus that many days. loadSummary then reads zoneIndex as the
     * count, zoneId as duration, zoneLength as water, offset as minimum cold, upperBound as
     * average temperature and lowerBound as maximum hot.
     */
    private fun saveUsage(date_id: String, zoneInfo: ZoneInfo) {
        val status = StatusSummary()
        status.name = product.hostAddress
        status.address = (date_id.toInt() + 1).toString()
        status.description = TimeFormatter.formatDate(System.currentTimeMillis() - date_id.toInt() * dayMillis.toLong())
        status.activeCount = zoneInfo.zoneId
        status.pendingCount = zoneInfo.zoneLength
        status.failedCount = zoneInfo.upperBound
        status.retryCount = zoneInfo.offset
        status.skippedCount = zoneInfo.lowerBound
        status.totalCount = zoneInfo.zoneIndex
        // Rows accepted through zoneType 253 are marked with doneCount 2, rows matched to their
        // day with 1.
        if (zoneInfo.zoneType == 253) {
            status.doneCount = 2
        } else {
            status.doneCount = 1
        }
        usageRepository.saveUsage(status)
    }

    /**
     * Adds a placeholder row for one day offset, with doneCount 0 and no usage fields. It is keyed
     * and dated the same way as saveUsage.
     */
    private fun addEmptyRecord(record: Int) {
        val status = StatusSummary()
        status.name = product.hostAddress
        status.description = TimeFormatter.formatDate(System.currentTimeMillis() - dayMillis.toLong() * record)
        status.address = (record + 1).toString()
        status.doneCount = 0
        usageRepository.saveUsage(status)
    }

    /**
     * Posts busy 1 first, even for a null record, then fills the last-usage bindings; each zero
     * value shows "-" and is hidden.
     */
    private fun applyUsageStatus(times: TimeRecord?) {
        busyState.postValue(1)
        if (times != null) {
            if (times.level == 0) {
                countText.set("-")
                countVisible.set(false)
            } else {
                countVisible.set(true)
                countText.set(times.level.toString() + "")
            }

            // Duration cases: when both parts are zero, everything is hidden; 0 min 45 s shows
            // only "45 secs"; 3 min 0 s hides the seconds. Singular units apply at exactly 1.
            if (times.minutes == 0 && times.seconds == 0) {
                durationText.set("-")
                durationVisible.set(false)
                secondsVisible.set(false)
            } else {
                durationText.set(times.minutes.toString() + "")
                secondsText.set(times.seconds.toString() + "")
                durationVisible.set(true)
                secondsVisible.set(true)
                durationUnit.set(ApplicationController.context?.getString(if (times.minutes != 1)
                    R.string.mins
                else
                    R.string.min))
                secondsUnit.set(ApplicationController.context?.getString(if (times.seconds != 1)
                    R.string.secs
                else
                    R.string.sec))
                if (times.minutes == 0) {
                    durationText.set("")
                    durationVisible.set(false)
                } else if (times.seconds == 0) {
                    secondsVisible.set(false)
                }
            }

            // The litres figure is taken from totalSeconds and gets the singular unit at exactly
            // 1.
            if (times.totalSeconds == 0) {
                litresText.set("-")
                litresVisible.set(false)
            } else {
                litresText.set(times.totalSeconds.toString() + "")
                litresVisible.set(true)
                litresUnit.set(ApplicationController.context?.getString(if (times.totalSeconds != 1)
                    R.string.litres
                else
                    R.string.litre))

            }
        }
    }

    /**
     * Sets fixed demo last-usage figures: outlet index 1 gets one set, and every other index gets
     * the other.
     */
    private fun setDefaultDisplayValues() {
        if (product.outletIndex == 1) {
            countVisible.set(true)
            countText.set("38")
            durationText.set("11")
            durationUnit.set(ApplicationController.context?.getString(R.string.mins))
            secondsText.set("39")
            secondsUnit.set(ApplicationController.context?.getString(R.string.secs))
            litresText.set("11")
            litresUnit.set(ApplicationController.context?.getString(R.string.litres))
        } else {
            countVisible.set(true)
            countText.set("39")
            durationText.set("12")
            durationUnit.set(ApplicationController.context?.getString(R.string.mins))
            secondsText.set("25")
            secondsUnit.set(ApplicationController.context?.getString(R.string.secs))
            litresText.set("12")
            litresUnit.set(ApplicationController.context?.getString(R.string.litres))
        }
    }

    /**
     * Queues a read of the last usage log for the given index and marks busy first unless it is
     * already 0. A non-error reply with data is decoded into a TimeRecord and shown. On
     * write-done, the same index is re-queued while writeRetries is at most 1, which gives two
     * retries, and after that writeFailed is posted.
     */
    fun writeUsageRecord(index: Int) {
        if (busyState.value == null || busyState.value == 1)
            busyState.postValue(0)
        GcsCommands.queueReadLastUsageLog(product, bleQueue!!, object : BleCallbacks.PacketCallback {
            override fun onPacketReceived(bluetoothGattCharacteristic: BluetoothGattCharacteristic?, blePacket: BlePacket) {
                val statData = blePacket.getData()
                if (!blePacket.isError) {
                    var times: TimeRecord? = null
                    if (statData != null) {
                        times = TimeRecord(statData)
                    }
                    applyUsageStatus(times)
                }
                // Busy is cleared after any reply, whether or not it is an error.
                busyState.postValue(1)
            }

            override fun onWriteDone() {
                if (writeRetries <= 1) {
                    writeRetries++
                    writeUsageRecord(index)
                } else {
                    writeFailed.postValue(true)
                }

                busyState.postValue(1)
            }
        }, index)
    }

    /**
     * Reads one day's usage log, where index is the day offset as a string. A non-error reply is
     * kept only when it is valid and its zoneType equals the index or is 253; the sync date is
     * then stamped and the row saved. The summary reloads after every non-error reply.
     */
    fun readUsageRecord(index: String) {
        if (busyState.value == null || busyState.value == 1)
            busyState.postValue(0)
        AppLogger.verbose("pastUsageGCS: $index")
        GcsCommands.queueReadUsageLog(product, bleQueue!!, object : BleCallbacks.PacketCallback {
            override fun onWriteDone() {
                // readRetries is shared by all indices, so all day reads together get two
                // re-queues; once they are used up, writeFailed is posted.
                if (readRetries <= 1) {
                    readRetries++
                    readUsageRecord(index)
                } else {
                    writeFailed.postValue(true)
                }

                busyState.postValue(1)
            }

            override fun onPacketReceived(bluetoothGattCharacteristic: BluetoothGattCharacteristic?, blePacket: BlePacket) {
                val statData = blePacket.getData()
                AppLogger.verbose("pastUsageGCS: " + index + " : " + Arrays.toString(blePacket.getData()))
                if (!blePacket.isError) {
                    // A non-error reply must carry data, because the !! throws otherwise.
                    val zoneInfo = ZoneInfo(statData!!)
                    // 253 marks a record that is accepted for any requested day
                    if (zoneInfo.isValid() && (Integer.toString(index.toInt()) == zoneInfo.zoneType.toString() + "" || 253 == zoneInfo.zoneType)) {
                        // This stamp is the date that restoreUsage later looks up.
                        DbPreferenceStore.putString(ApplicationController.context, "USAGE_LAST_SYNC_DATE_" + product.hostAddress, TimeFormatter.formatDate(System.currentTimeMillis()))

                        saveUsage(index, zoneInfo)
                    }

                    loadSummary()
                }
                busyState.postValue(1)
            }

        }, index.toInt())
    }

    /**
     * A null summary leaves all bindings untouched. Each null field counts as 0, and each setter
     * shows 0 as "-".
     */
    private fun loadSummary() {
        val usage = usageRepository.getUsageSummary(product.hostAddress)
        if (usage != null) {
            setUsageCount(usage.totalCount ?: 0)
            setTotalDuration(usage.activeCount ?: 0)
            setTotalWater(usage.pendingCount ?: 0)
            setMinColdWater(usage.retryCount ?: 0)
            setAvgTemperature(usage.failedCount ?: 0)
            setMaxHotWater(usage.skippedCount ?: 0)
        }
    }

    /**
     * Preference keys for tip storage. The NG variants are used for products whose UI type is
     * among the feature's UI type codes, and the _NO keys hold tip numbers that only generateTips
     * writes.
     */
    companion object {

        private val TIP_DATE = "TIP_DATE"
        private val TIP_DATE_MODE_NG = "TIP_DATE_MODE_NG"
        private val TIP_ONE_STRING = "TIP_ONE_STRING"
        private val TIP_ONE_STRING_NG = "TIP_ONE_STRING_NG"
        private val TIP_TWO_STRING = "TIP_TWO_STRING"
        private val TIP_TWO_STRING_NG = "TIP_TWO_STRING_NG"
        private val TIP_ONE_STRING_NG_NO = "TIP_ONE_STRING_NG_NO"
        private val TIP_TWO_STRING_NG_NO = "TIP_TWO_STRING_NG_NO"
    }

}
