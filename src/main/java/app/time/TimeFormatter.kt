package app.time

import android.text.format.DateFormat
import com.dordalor.miraapp.utils.ApplicationController
import app.logging.AppLogger
import uk.co.mirashowers.R
import java.text.ParseException
import java.time.Duration
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Formats packed timestamps and converts durations. Some methods take seconds and some take
 * milliseconds, as noted on each.
 */
object TimeFormatter {
    /**
     * Formats four packed bytes as "dd/MM/yyyy , HH:mm".
     *
     * @param mbs   year offset from 2000
     * @param msb1  day
     * @param msb2  month in the high nibble, high bits of the minutes of the day in the low nibble
     * @param lsb   low byte of the minutes of the day
     * @return the formatted date, or "-" when day and month are both zero
     */
    fun formatBcdTimestamp(
        mbs: Byte,
        msb1: Byte,
        msb2: Byte,
        lsb: Byte
    ): String {
        // msb1 is signed, so a byte above 0x7F gives a negative day.
        val day = msb1.toInt()
        // mbs is signed as well, so a byte above 0x7F gives a year below 2000.
        val year = mbs + 2000
        // msb2 is sign-extended by toInt(), but the mask keeps only bits 4 to 7, so month is
        // always 0..15.
        val month = (msb2.toInt() and 0xF0) shr 4
        // 12-bit minutes of the day: low nibble of msb2 followed by lsb
        val minutesOfDay = ((msb2.toInt() and 0x0F) shl 8) + (lsb.toInt() and 0xFF)
        // The 12-bit value is at most 4095, so hours can reach 68. For example, msb2 = 0x35 and
        // lsb = 0x2A give month 3 and 1322 minutes, which is 22:02.
        val hours = minutesOfDay / 60
        val restMinutes = minutesOfDay - hours * 60
        // Zero day and zero month mark an unset timestamp. The time bits are ignored in that case.
        return if (String.format(Locale.US, "%02d", day) == "00" && String.format(Locale.US, "%02d", month) == "00") {
            "-"
        } else {
            // Locale.US keeps the digits ASCII. The year is not padded.
            String.format(Locale.US, "%02d", day) + "/" + String.format(
                Locale.US,
                "%02d",
                month
            ) + "/" + year + " , " + String.format(Locale.US, "%02d", hours and 0xFF) + ":" + String.format(
                Locale.US,
                "%02d",
                restMinutes and 0xFF
            )
        }
    }

    /**
     * timestamp is in epoch milliseconds. Each division truncates toward zero, so 36 hours ago
     * gives 1, and a future timestamp gives 0 or less.
     */
    fun daysSince(timestamp: Long): Long {
        val now = Calendar.getInstance()
        val nowInMillis = now.timeInMillis
        val differenceInSeconds = (nowInMillis - timestamp) / 1000
        val minutesInSeconds = 60
        val minutes = differenceInSeconds / minutesInSeconds
        val hoursInSeconds = 60
        val hours = minutes / hoursInSeconds
        val daysInHours = 24
        val days = hours / daysInHours
        return days
    }

    /**
     * Both strings are in dd/MM/yyyy form. The result is positive when usageLastDate is after
     * currentDate, for example 4 when it is four days later.
     */
    fun daysBetween(currentDate: String, usageLastDate: String): Int {
        val sdf = DateTimeFormatter.ofPattern("dd/MM/yyyy")
        var days: Int = 0
        // An empty usageLastDate or "0" gives 0 without any parsing.
        if (usageLastDate.length == 0 || usageLastDate == "0") {
            days = 0
        } else {
            try {
                val daydt = LocalDate.parse(currentDate, sdf)
                val dayda = LocalDate.parse(usageLastDate, sdf)
                val friday = dayda

                // Equal dates keep days at 0.
                if (daydt != friday) {
                    val startDate = daydt.atStartOfDay()
                    val endDate = friday.atStartOfDay()
                    // Both ends are at midnight, so toDays() counts whole calendar days.
                    days =
                        Duration.between(startDate, endDate!!).toDays().toInt()
                }
                println("Days: $days")
            } catch (e: DateTimeParseException) {
                e.printStackTrace()
            }
        }
        return days
    }

    /**
     * value is in epoch seconds. Calendar.HOUR is the 12-hour field, so 13:00 UTC gives 1.
     */
    fun hourOfDay(value: Long): Int {
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        calendar.timeInMillis = value * 1000
        return calendar.get(Calendar.HOUR)
    }

    /**
     * Truncates, so 125 gives 2.
     */
    fun minutesToHours(mins: Int): Int {
        return mins / 60
    }

    /**
     * The argument is treated as seconds: 7199 gives 1 and 7200 gives 2.
     */
    fun secondsToHours(milisecond: Int): Int {
        val totalSeconds: Int = milisecond
        val hours = (totalSeconds / 3600)
        return hours
    }

    /**
     * timestamp is in epoch seconds. A warning is logged on every call. A future timestamp gives a
     * negative count.
     */
    fun minutesSince(timestamp: Long): Long {
        AppLogger.instance.warn("*****Start time :$timestamp")
        val differenceInSeconds =
            (System.currentTimeMillis() / 1000).toString().toLong() - timestamp
        val minutesInSeconds = 60
        val minutes = differenceInSeconds / minutesInSeconds
        return minutes
    }

    /**
     * Returns the minutes left over after the whole hours.
     *
     * @param mins      a time interval in minutes
     * @return int value  the minutes within the hour
     */

    fun minuteOfHour(mins: Int): Int {
        val totalMins: Int = mins
        // Kotlin's % keeps the sign of mins, so -5 gives -5.
        val minute = totalMins % 60
        return minute
    }

    /**
     * Formats a duration as minutes and seconds with the short unit labels.
     *
     * @param milisecond     a time interval in seconds
     * @return elapsed     the formatted duration, or "-" when it is zero
     */
    fun formatDurationShort(milisecond: Int): String {
        val sec: Int = milisecond
        val minutes = sec / 60
        val seconds = sec - minutes * 60
        var elapsed: String
        // Only the minutes are zero-padded, so 125 gives "02 min, 5 sec". Zero or negative input
        // falls through to "-".
        if (minutes > 0 && seconds > 0) {
            // Throws if ApplicationController has no context.
            val min =
                ApplicationController.getContext()!!.getString(R.string.min)
            val secs =
                ApplicationController.getContext()!!.getString(R.string.sec)
            elapsed = (String.format(Locale.US, "%02d", minutes) + " " + min + ", " + seconds + " "
                    + secs)
        } else if (minutes > 0) {
            elapsed = (String.format(Locale.US, "%02d", minutes)
                    + " " + ApplicationController.getContext()!!
                .getString(R.string.min))
        } else if (seconds > 0) {
            elapsed = (seconds).toString() + " " + ApplicationController.getContext()!!
                .getString(R.string.sec)
        } else {
            elapsed = "-"
        }
        return elapsed
    }

    /**
     * Not capped at 59 minutes: 125 gives "02 : 05" and 3600 gives "60 : 00".
     */
    fun formatClock(milisecond: Int): String {
        val sec: Int = milisecond
        val minutes = sec / 60
        val seconds = sec - minutes * 60
        val sb = StringBuilder()
        sb.append(String.format(Locale.US, "%02d", minutes))
        sb.append(" : ")
        sb.append(String.format(Locale.US, "%02d", seconds))
        return sb.toString()
    }

    /**
     * Formats a duration as minutes and seconds, using singular or plural unit labels.
     *
     * @param milisecond     a time interval in seconds
     * @return elapsed     the formatted duration, or "-" when it is zero
     */
    fun formatDurationLong(milisecond: Int): String {
        val sec: Int = milisecond
        val minutes = sec / 60
        val seconds = sec - minutes * 60
        var elapsed: String
        if (minutes > 0 && seconds > 0) {
            // Both labels start plural, so 125 gives "2 mins, 5 secs".
            var min =
                ApplicationController.getContext()!!.getString(R.string.mins)
            var secs =
                ApplicationController.getContext()!!.getString(R.string.secs)
            if (minutes == 1) {
                min =
                    ApplicationController.getContext()!!.getString(R.string.min)
            }
            if (seconds == 1) {
                secs =
                    ApplicationController.getContext()!!.getString(R.string.sec)
            }
            elapsed = "$minutes $min, $seconds $secs"
        } else if (minutes > 0) {
            elapsed = if (minutes == 1) {
                (minutes).toString() + " " + ApplicationController.getContext()!!
                    .getString(R.string.min)
            } else {
                (minutes).toString() + " " + ApplicationController.getContext()!!
                    .getString(R.string.mins)
            }
        } else if (seconds > 0) {
            elapsed = if (seconds == 1) {
                (seconds).toString() + " " + ApplicationController.getContext()!!
                    .getString(R.string.sec)
            } else {
                (seconds).toString() + " " + ApplicationController.getContext()!!
                    .getString(R.string.secs)
            }
        } else {
            elapsed = "-"
        }
        return elapsed
    }

    /**
     * Extracts the minutes within the hour from a time interval.
     *
     * @param milisecond      a time interval in seconds
     * @return int value  the minutes within the hour
     */

    fun minutesWithinHour(milisecond: Int): Int {
        val totalSeconds: Int = milisecond
        // Drops whole hours first: 3725 gives (3725 - 3600) / 60 = 2.
        val minutes = (totalSeconds - (totalSeconds / 3600 * 3600)) / 60
        return minutes
    }

    /**
     * Returns past duration in seconds since given timestamp.
     *
     * @param timestamp     a timestamp in seconds
     * @return long     elapsed time in seconds
     */

    fun elapsedSeconds(timestamp: Long): Long {
        // Negative when timestamp is in the future.
        return (System.currentTimeMillis() / 1000).toString().toLong() - timestamp
    }

    /**
     * Returns the seconds remaining until the given timestamp.
     *
     * @param timestamp     a timestamp in seconds
     * @return long     remaining time in seconds
     */
    fun remainingSeconds(timestamp: Long): Long {
        // Negative once timestamp has passed.
        return timestamp - (System.currentTimeMillis() / 1000).toString().toLong()
    }

    /**
     * Returns a date based on the format "dd/MM/yyyy".
     *
     * @param milliseconds     a time in milliseconds
     * @return String a date based on the format "dd/MM/yyyy"
     */

    fun formatDate(milliseconds: Long): String {
        val date = Date(milliseconds)
        val expiredFormat = "dd/MM/yyyy"

        // Formatted in the device's default time zone.
        return DateFormat.format(expiredFormat, date).toString()
    }

    /**
     * Timestamp of the current UTC day at the passed hour.
     *
     * @param value     an hour of day
     * @return long timestamp in seconds for the passed hour of current day
     */

    fun timestampAtHour(value: Int): Long {
        // Starts from the current instant in UTC, so the date part is today's UTC date.
        val calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        // HOUR is the 12-hour field, and AM_PM is forced to AM below, so 9 gives 09:00:00 UTC
        // today.
        calendar[Calendar.HOUR] =value
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.AM_PM] = Calendar.AM
        // MILLISECOND keeps the current value. Dividing by 1000 drops it.
        return calendar.timeInMillis / 1000
    }

    /**
     * Formats the duration of minutes and seconds to
     * a readable format.
     * @param duration      a duration in seconds
     * @return String       representation of the minutes and seconds
     */
    fun formatMinSec(duration: Long): String {
        // Minutes are not padded or capped, so 125 gives "2 : 05" and 3725 gives "62 : 05".
        val value = duration % 60
        val min = duration / 60
        return StringBuilder(64)
            .append(min)
            .append(" : ")
            .append(String.format(Locale.US, "%02d", value))
            .toString()
    }

    // Further names and argument types the callers use.
    fun formatMinSec(duration: Int) = formatMinSec(duration.toLong())
    fun getHourOfDay(value: Long) = hourOfDay(value)
    fun setHourToToday(value: Int) = timestampAtHour(value)
    fun getTimeDifference(timestamp: Long) = remainingSeconds(timestamp)
    fun differencebetweensDates(timestamp: Long) = daysSince(timestamp)
}

/** The name UsageViewModel gives TimeFormatter. */
typealias DateHelper = TimeFormatter
