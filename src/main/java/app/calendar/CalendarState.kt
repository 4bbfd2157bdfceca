/*
 * Works out the date ranges a chart shows, stepping by week, calendar month or calendar year away
 * from the current period, and formats dates, ordinal days and durations as display text. Each
 * RangeState instance keeps its own calendars for each period type, plus one shared offset and the
 * last start and end strings. getWeekRange, getMonthRange and getYearRange read that state,
 * rewrite it on each successful call, and return a label, or null when a move is refused. After
 * the first step back, each further step back is checked by isWithinOneYear. Steps forward stop
 * once the shown period's stored date is no longer before today. Date text comes from formatDate,
 * which builds twelve named patterns by hand, while formatTimestamp sends every other pattern to
 * SimpleDateFormat.
 */
package app.calendar

import android.annotation.SuppressLint
import android.os.Build
import android.text.TextUtils
import com.dordalor.miraapp.utils.ApplicationController
import uk.co.mirashowers.R
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.Random

/**
 * CalendarState declares nothing besides its companion and the nested RangeState. The lint
 * suppressions cover the SimpleDateFormat constructors made without a Locale and the String.format
 * calls in formatDate that use the default locale.
 */
@SuppressLint("SimpleDateFormat", "DefaultLocale")
class CalendarState {
    /** The companion is the first chart's range state; DateRangeState and DateRangeHelper are two more. */
    companion object : RangeState()

    /**
     * Navigation state shared by getWeekRange, getMonthRange and getYearRange of one range state.
     * navigationOffset counts steps back from the current period: +1 per PREV, -1 per NEXT, 0
     * after a reset. startDate and endDate hold the last range as "yyyy-MM-dd" strings. Nothing
     * here is synchronized.
     */
    open class RangeState {
        @get:JvmName("navigationOffsetValue") @set:JvmName("navigationOffsetAssign")
        var navigationOffset: Int = 0
        @get:JvmName("startDateValue") @set:JvmName("startDateAssign")
        var startDate: String? = null
        @get:JvmName("endDateValue") @set:JvmName("endDateAssign")
        var endDate: String? = null

        /**
         * weekCalendar is null while the current week is shown. After a move it is the same object
         * that was then set to Monday and then to Saturday plus one day, so it rests on the Sunday
         * that ends the shown week, and the next step starts from there.
         */
        private var weekCalendar: Calendar? = null
        private var weekOffsetCalendar: Calendar? = null
        /**
         * monthCalendar is null for the current month. Otherwise it is a calendar at now shifted
         * by whole months, never moved to a month's first or last day, because the bounds are
         * taken from separate copies. Calendar.add clamps the day, so starting on the 31st gives
         * the 28th or 29th in February, and later steps keep that day.
         */
        private var monthCalendar: Calendar? = null
        private var monthOffsetCalendar: Calendar? = null
        /**
         * yearCalendar is null for the current year. After the first PREV_YEAR it is the object
         * that was later set to December and truncated, so it sits at midnight on 31 December of
         * last year.
         */
        private var yearCalendar: Calendar? = null
        private var yearOffsetCalendar: Calendar? = null

        /**
         * Lists each calendar day from startDate to endDate inclusive, formatted with the given
         * SimpleDateFormat pattern, by stepping a GregorianCalendar one day at a time. The loop
         * compares full instants, so the time of day matters. From 10:00 on the 1st to 09:00 on
         * the 3rd it yields only the 1st and 2nd, because 10:00 on the 3rd is after the end. A
         * start after the end yields an empty list.
         */
        fun getDatesBetween(
            format: String,
            startDate: Date,
            endDate: Date
        ): List<String> {
            val startCalendar = GregorianCalendar()
            val endCalendar = GregorianCalendar()
            val result: MutableList<String> = ArrayList()
            startCalendar.time = startDate
            endCalendar.time = endDate
            while (!startCalendar.after(endCalendar)) {
                val result_date = startCalendar.time
                val date = SimpleDateFormat(format).format(result_date)
                result.add(date)
                startCalendar.add(Calendar.DATE, 1)
            }
            return result
        }

        /**
         * Returns a fresh Calendar at the present instant in the default zone and locale. Callers
         * mutate it freely and dereference it with !!.
         */
        fun getCurrentCalendar(): Calendar? {
            val currentCal: Calendar = Calendar.getInstance()
            return currentCal
        }

        /**
         * Source of now for the range methods and isWithinOneYear; each range method reads it once
         * at entry and derives its calendars from that value.
         */
        private fun currentTimeMillis(): Long {
            return System.currentTimeMillis()
        }

        /**
         * Returns the day number followed by an English suffix inside HTML superscript and small
         * tags, for text that is rendered as HTML. The 11..13 test runs first so those days get
         * th: 11 gives 11th, 21 gives 21st, 22 gives 22nd, 23 gives 23rd and 30 gives 30th.
         */
        fun getOrdinalHtml(day: Int): String {
            return when {
                day in 11..13 -> day.toString() + "<sup><small>th</small></sup>"
                day % 10 == 1 -> day.toString() + "<sup><small>st</small></sup>"
                day % 10 == 2 -> day.toString() + "<sup><small>nd</small></sup>"
                day % 10 == 3 -> day.toString() + "<sup><small>rd</small></sup>"
                else -> day.toString() + "<sup><small>th</small></sup>"
            }
        }

        /**
         * Returns the unpadded day of the timestamp with a plain-text suffix, in the default zone,
         * such as 1st, 12th or 22nd. The first formatting only picks the suffix; the returned text
         * comes from a second pass with the chosen quoted pattern.
         */
        fun formatOrdinalDate(timestamp: Long): String? {
             var format = "d";
            val date = Date(timestamp)
            val sdfFormat = SimpleDateFormat(format)
            val strDate = sdfFormat.format(date)

            // The suffix follows the last character of the unpadded day, and 11, 12 and 13 fall
            // through to "th". Quoting the suffix inside the pattern makes SimpleDateFormat print
            // it as literal text.
            if (strDate.endsWith("1") && !strDate.endsWith("11")) {
                format = "d'st'";
            } else if (strDate.endsWith("2") && !strDate.endsWith("12")) {
                format = "d'nd'";
            } else if (strDate.endsWith("3") && !strDate.endsWith("13")) {
                format = "d'rd'";
            }else {
                format = "d'th'";
            }
            // None of the d'st', d'nd', d'rd' or d'th' patterns is in isSupportedFormat, so
            // formatDate returns null for them and formatTimestamp formats them with
            // SimpleDateFormat.
            val dateFormat = formatTimestamp(timestamp, format);

            return dateFormat
        }

        /**
         * Formats a millisecond timestamp into the chosen format
         */
        fun formatTimestamp(milliseconds: Long, format: String): String? {
            // Tries formatDate's hand-built patterns first. Any pattern it does not handle comes
            // back null and is formatted by SimpleDateFormat in the default zone and locale.
            // formatDate calls back in here with simple patterns such as MMM, MMMM, yyyy and yy.
            // Those are outside isSupportedFormat, so such calls end in the fallback instead of
            // cycling.
            var formattedDate = formatDate(format, milliseconds)
            // use standard format only when these mentioned format is not matching.

            if (TextUtils.isEmpty(formattedDate)) {
                val sdf = SimpleDateFormat(format)
                val calendar: Calendar = Calendar.getInstance()
                calendar.timeInMillis = milliseconds
                val date: Date = calendar.time
                formattedDate = sdf.format(date)
            }
            return formattedDate
        }

        /**
         * Parses date with the pattern passed as returnFormat and prints it with the pattern
         * passed as sourceFormat. For example, convertDateFormat("dd MMM", "yyyy-MM-dd", text)
         * turns text ending in 03-05 into 05 Mar. Text that does not match throws ParseException,
         * since parse(String) throws rather than returning null.
         */
        fun convertDateFormat(
            sourceFormat: String, returnFormat: String,
            date: String
        ): String {
            val sdf = SimpleDateFormat(sourceFormat)
            val inputDateStr = SimpleDateFormat(returnFormat).parse(date)!!
            return sdf.format(inputDateStr)
        }

        /**
         * The first argument is used as the pattern and the second as the text, parsed in the
         * default locale. Unmatched text throws ParseException.
         */
        fun parseDate(dateStr: String, dateFormatStr: String): Date? {
            val sdf = SimpleDateFormat(dateStr, Locale.getDefault())
            return sdf.parse(dateFormatStr)
        }
        /**
         * Exact, case-sensitive match against the twelve names that formatDate builds by hand;
         * empty or null gives false. A name listed here but lacking its own branch in formatDate
         * falls to that method's final else and yields null.
         */
        private fun isSupportedFormat(format: String?): Boolean {
            if (TextUtils.isEmpty(
                    format
                )
            ) return false
            return format == "dd'th' MMM yy" || format == "dd'th' MMM yyyy" || format == "dd'th' MMMM yy" || format == "dd'th' MMMM yyyy" || format == "MMM dd'th'"
                    || format == "MMM dd'th', yyyy" || format == "MMM, yyyy" || format == "yyyy-MMM-dd" || format == "dd'th', yyyy"
                    || format == "yyyy-MM-dd" || format == "dd MMM" || format == "dd MMM , yyyy"
        }

        /**
         * Formats a UNIX millisecond timestamp into the chosen format
         */
        fun formatDate(format: String, timestamp: Long): String? {
            // Returns null for any name outside isSupportedFormat. Otherwise the text is assembled
            // piece by piece: the day comes from the calendar, and month and year words come from
            // formatTimestamp in the default zone and locale. The dd'th' names are lookup keys,
            // not SimpleDateFormat patterns, and the real suffix for the day is used.
            val calendar: Calendar = Calendar.getInstance()
            calendar.setTimeInMillis(timestamp)
            var formattedDate: String? = null
            val day: Int
            if (isSupportedFormat(format)) {
                // Plain text such as 22nd Mar followed by the year; the day is unpadded even
                // though the key says dd.
                if (format == "dd'th' MMM yyyy") {
                    day = calendar.get(Calendar.DAY_OF_MONTH)
                    formattedDate = formatOrdinalDate(timestamp)
                    formattedDate += " " + formatTimestamp(timestamp, "MMM") + " " + formatTimestamp(timestamp, "yyyy")
                } else if (format == "MMM dd'th'") {
                    day = calendar.get(Calendar.DAY_OF_MONTH)
                    formattedDate = getOrdinalHtml(day)
                    formattedDate = formatTimestamp(timestamp, "MMM") + " " + formattedDate
                } else if (format == "MMM dd'th', yyyy") {
                    day = calendar.get(Calendar.DAY_OF_MONTH)
                    formattedDate = getOrdinalHtml(day)
                    formattedDate = formatTimestamp(timestamp, "MMM") + " " + formattedDate + ", " + formatTimestamp(
                        timestamp,
                        "yyyy"
                    )
                } else if (format == "dd'th' MMM yy") {
                    day = calendar.get(Calendar.DAY_OF_MONTH)
                    formattedDate = formatOrdinalDate(timestamp)
                    formattedDate += " " + formatTimestamp(timestamp, "MMM") + " " + formatTimestamp(timestamp, "yy")
                } else if (format == "dd'th', yyyy") {
                    // The day with its HTML suffix, then a comma, a space and the four-digit year.
                    day = calendar.get(Calendar.DAY_OF_MONTH)
                    formattedDate = getOrdinalHtml(day)
                    formattedDate = formattedDate + ", " + formatTimestamp(timestamp, "yyyy")
                } else if (format == "dd'th' MMMM yyyy") {
                    day = calendar.get(Calendar.DAY_OF_MONTH)
                    formattedDate = formatOrdinalDate(timestamp)
                    formattedDate += " " + formatTimestamp(timestamp, " MMMM") + " " + formatTimestamp(timestamp, "yyyy")
                } else if (format == "MMM, yyyy") {
                    // Month and year joined by a comma and a space, such as Mar, followed by the
                    // year; the range labels use this form.
                    day = calendar.get(Calendar.DAY_OF_MONTH)
                    formattedDate = getOrdinalHtml(day)
                    formattedDate = formatTimestamp(timestamp, "MMM") + ", " + formatTimestamp(timestamp, "yyyy")
                } else if (format == "yyyy-MMM-dd") {
                    day = calendar.get(Calendar.DAY_OF_MONTH)
                    formattedDate = getOrdinalHtml(day)
                    formattedDate = formatTimestamp(timestamp, "yyyy") + "-" + formatTimestamp(timestamp, "MMM") + "-" + formattedDate
                } else if (format == "dd'th' MMMM yy") {
                    day = calendar.get(Calendar.DAY_OF_MONTH)
                    formattedDate = formatOrdinalDate(timestamp)
                    formattedDate += " " + formatTimestamp(timestamp, " MMMM") + " " + formatTimestamp(timestamp, "yy")
                } else if (format == "yyyy-MM-dd") {
                    // The month is zero-padded by SimpleDateFormat but the day is appended as a
                    // plain Int, so the 5th ends in -5 and the 25th in -25. The startDate and
                    // endDate strings carry this form, and SimpleDateFormat parses either width.
                    day = calendar.get(Calendar.DAY_OF_MONTH)
                    formattedDate = day.toString()
                    formattedDate = formatTimestamp(timestamp, "yyyy") + "-" + formatTimestamp(timestamp, "MM") + "-" + day
                } else if (format == "dd MMM") {
                    // The day is zero-padded with String.format in the default locale, so the 5th
                    // gives 05 followed by the short month.
                    day = calendar.get(Calendar.DAY_OF_MONTH)
                    formattedDate = String.format("%02d", day)
                    formattedDate += " " + formatTimestamp(timestamp, "MMM")
                } else if (format == "dd MMM , yyyy") {
                    // The key has a space before the comma but the output does not: day 5 gives 05
                    // Mar, a comma, a space and the year. Week labels end with this form.
                    day = calendar.get(Calendar.DAY_OF_MONTH)
                    formattedDate = String.format("%02d", day)
                   formattedDate += " " + formatTimestamp(timestamp, "MMM") + ", " + formatTimestamp(timestamp, "yyyy")

                } else {
                    return formattedDate
                }
            }

            return formattedDate
        }

        //***** Calendar Logic from here *****

        //**** Calendar Logic For Year starts here **** //

        fun getYearRange(requiredYear: String): String? {
            // PREV_YEAR steps back, NEXT_YEAR steps forward, and any other value resets to the
            // current year. Each successful call rewrites startDate, endDate and navigationOffset
            // and returns a label of the form Jan, year - Dec, year; null means the move was
            // refused. This calendar is at now and is read only by the NEXT_YEAR branch.
            val now = currentTimeMillis()
            val calendar: Calendar = shiftYear(now, "CURRENT_YEAR")
            if (requiredYear == "PREV_YEAR") {
                // First step back. The start bound is 1 January of last year at midnight.
                // firstMonthCalendar is stored as yearCalendar before it is moved to December, so
                // the stored object ends at 31 December of last year, which later steps start
                // from.
                if (yearCalendar == null) {
                    val firstMonthCalendar: Calendar = shiftYear(now, "PREV_YEAR")
                    val calendar: Calendar = shiftYear(now, "PREV_YEAR")
                    calendar.set(Calendar.MONTH, 0)
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
                    truncateToStartOfDay(calendar)
                    setStartDate(formatDate("yyyy-MM-dd", calendar.timeInMillis))
                    yearCalendar = firstMonthCalendar
                    // yearCalendar is still now minus one year at this point, so this offset
                    // calendar lands back at now.
                    val nextYearCalendar: Calendar = shiftYear(yearCalendar!!.timeInMillis, "NEXT_YEAR")
                    yearOffsetCalendar = nextYearCalendar

                    firstMonthCalendar.set(Calendar.MONTH, 0)
                    val startDateInMonth = formatCalendar(firstMonthCalendar, "MMM, yyyy")
                    firstMonthCalendar.set(Calendar.MONTH, 11)
                    val endDateInMonth = formatCalendar(firstMonthCalendar, "MMM, yyyy")
                    // December always has 31 days, so the end bound here is 31 December of the
                    // shown year.
                    firstMonthCalendar.set(
                        Calendar.DAY_OF_MONTH,
                        firstMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                    truncateToStartOfDay(firstMonthCalendar)
                    setEndDate(formatDate("yyyy-MM-dd", firstMonthCalendar.timeInMillis))
                    setNavigationOffset(getNavigationOffset() + 1)
                    return "$startDateInMonth - $endDateInMonth"
                } else {
                    // Later steps back are checked by isWithinOneYear before any state changes.
                    // With yearCalendar at 31 December of last year, the candidate is 31 December
                    // two years back. That is at least 366 days before January of this year (375
                    // when today is the 10th and last year had no 29 February), so the call
                    // returns null and leaves the state unchanged.
                    val calendar: Calendar = shiftYear(yearCalendar!!.timeInMillis, "PREV_YEAR")
                    val isWithinOneYearMaxPrevious = isWithinOneYear(calendar)

                    if (isWithinOneYearMaxPrevious) {
                        val calendar2: Calendar = shiftYear(yearCalendar!!.timeInMillis, "PREV_YEAR")
                        // The previous yearCalendar becomes the offset calendar. calendar2, a
                        // separate copy of the same step, becomes yearCalendar and is then moved
                        // to December for the label.
                        yearOffsetCalendar = yearCalendar
                        yearCalendar = calendar2

                        calendar2.set(Calendar.MONTH, 0)
                        val startDateInMonth = formatCalendar(calendar2, "MMM, yyyy")
                        val startDate = formatDate("yyyy-MM-dd", calendar2.timeInMillis)
                        setStartDate(startDate)
                        calendar2.set(Calendar.MONTH, 11)
                        val endDateInMonth = formatCalendar(calendar2, "MMM, yyyy")
                        calendar2.set(Calendar.DAY_OF_MONTH, calendar2.getActualMaximum(Calendar.DAY_OF_MONTH))
                        truncateToStartOfDay(calendar2)
                        val rangeEndDate = formatDate("yyyy-MM-dd", calendar2.timeInMillis)
                        setEndDate(rangeEndDate)
                        setNavigationOffset(
                            getNavigationOffset() + 1
                        )
                        return "$startDateInMonth - $endDateInMonth"
                    }
                    return null
                }
            } else if (requiredYear == "NEXT_YEAR") {
                // Forward moves compare dates only: today and yearCalendar are both turned into
                // yyyy-MMM-dd text and parsed back, which drops the time. The move happens only
                // when yearCalendar's date is strictly before today. Otherwise yearCalendar is
                // cleared and null is returned, so a later PREV_YEAR starts again from the current
                // year. With yearCalendar null, nothing changes.
                val format = SimpleDateFormat("yyyy-MMM-dd")
                val toDateMin: Date? = format.parse(formatDate("yyyy-MMM-dd", calendar.timeInMillis)!!)
                if (yearCalendar != null) {
                    val prevDateMax: Date? =
                        format.parse(formatDate("yyyy-MMM-dd", yearCalendar!!.timeInMillis)!!)
                    val lastYearCalendar: Calendar =
                        shiftYear(yearCalendar!!.timeInMillis, "NEXT_YEAR")
                    yearOffsetCalendar = lastYearCalendar
                    if (prevDateMax != null && prevDateMax.compareTo(toDateMin) == -1 && prevDateMax.before(
                            toDateMin
                        )
                    ) {
                        yearCalendar = lastYearCalendar
                        // The end bound is today and the start is 1 January of the new year at
                        // midnight. The object is then set to month 11 for the label, which leaves
                        // yearCalendar on 1 December of that year. Example: one PREV_YEAR followed
                        // by NEXT_YEAR shows this year from 1 January to today, with the offset
                        // back at 0.
                        setEndDate(formatDate("yyyy-MM-dd", calendar.timeInMillis))
                        lastYearCalendar.set(Calendar.MONTH, 0)
                        lastYearCalendar.set(
                            Calendar.DAY_OF_MONTH,
                            lastYearCalendar.getActualMinimum(Calendar.DAY_OF_MONTH)
                        )
                        truncateToStartOfDay(lastYearCalendar)


                        val startDateInMonth = formatCalendar(lastYearCalendar, "MMM, yyyy")
                        val startDate = formatDate("yyyy-MM-dd", lastYearCalendar.timeInMillis)
                        setStartDate(startDate)
                        lastYearCalendar.set(Calendar.MONTH, 11)
                        val endDateInMonth = formatCalendar(lastYearCalendar, "MMM, yyyy")
                        setNavigationOffset(
                            getNavigationOffset() - 1
                        )
                        return "$startDateInMonth - $endDateInMonth"
                    } else {
                        yearCalendar = null
                    }
                }
                return null
            } else {
                // Reset: the offset is zeroed, both year calendars are cleared, the end bound is
                // today and the start bound is 1 January at midnight. startDateOne feeds only the
                // label and startDateTwo only the bounds.
                if (getNavigationOffset() != 0) {
                    setNavigationOffset(0)
                }
                if (yearCalendar != null) {
                    yearCalendar = null
                }
                if (yearOffsetCalendar != null) {
                    yearOffsetCalendar = null
                }

                val startDateOne: Calendar = shiftYear(now, "CURRENT_YEAR")
                val startDateTwo: Calendar = shiftYear(now, "CURRENT_YEAR")
                setEndDate(formatDate("yyyy-MM-dd", startDateTwo.timeInMillis))
                startDateTwo.set(Calendar.MONTH, 0)
                startDateTwo.set(Calendar.DAY_OF_MONTH, 1)
                truncateToStartOfDay(startDateTwo)

                setStartDate(formatDate("yyyy-MM-dd", startDateTwo.timeInMillis))
                startDateOne.set(Calendar.MONTH, 0)
                val startDateInMonth = formatCalendar(startDateOne, "MMM, yyyy")


                startDateOne.set(Calendar.MONTH, 11)
                val endDateInMonth: String = formatCalendar(startDateOne, "MMM, yyyy")

                return "$startDateInMonth - $endDateInMonth"
            }
        }

        //**** Calendar Logic For Year ends here **** //

        /********************************************************************************************************************************/
        //**** Calendar Logic For Week starts here ****//
        fun getWeekRange(requiredWeek: String): String? {
            // Same contract as getYearRange, for weeks. In locales whose week starts on Monday or
            // Sunday, each range runs from a Monday to the following Sunday; startDate and endDate
            // hold those two days, and the label pairs dd MMM with dd MMM , yyyy.
            var startDate: String? = null
            var endDate: String? = null
            val now = currentTimeMillis()
            val calendar: Calendar = shiftWeek(now, "CURRENT_WEEK")
            if (requiredWeek == "PREV_WEEK") {
                if (weekCalendar == null) {
                    val calendar: Calendar = shiftWeek(now, "PREV_WEEK")
                    // weekCalendar and calendar are the same object, so the DAY_OF_WEEK changes
                    // below also move the stored calendar, leaving it on the Sunday that ends the
                    // shown week.
                    weekCalendar = calendar
                    weekCalendar!!.get(Calendar.DAY_OF_MONTH)
                    val nextWeek: Calendar = shiftWeek(calendar.timeInMillis, "NEXT_WEEK")
                    nextWeek.get(Calendar.DAY_OF_MONTH)
                    weekOffsetCalendar = nextWeek

                    // Calculate Day and Month of Start Date
                    calendar.set(Calendar.DAY_OF_WEEK, 2)
                    val monthStart = calendar[Calendar.MONTH]
                    startDate = formatDate("dd MMM", calendar.timeInMillis)
                    setStartDate(formatDate("yyyy-MM-dd", calendar.timeInMillis))

                    // Calculate Day and Month of End Date
                    calendar.set(Calendar.DAY_OF_WEEK, 7)
                    // Setting SUNDAY directly would, in a Sunday-start locale, give the Sunday
                    // before the Monday. Moving to Saturday of the same locale week and adding a
                    // day gives the Sunday after it in both Monday-start and Sunday-start locales.
                    // Example in a Monday-start locale with today Wednesday the 17th: minus 7 is
                    // Wednesday the 10th, so the range runs from Monday the 8th to Sunday the
                    // 14th.
                    calendar.add(Calendar.DATE, 1)
                    val monthEnd = calendar[Calendar.MONTH]
                    endDate = formatDate("yyyy-MM-dd", calendar.timeInMillis)
                    setEndDate(endDate)
                    setNavigationOffset(getNavigationOffset() + 1)

                    // Check for corner case where start and end month is different
                    if (monthStart == monthEnd) {
                        return startDate + " - " + formatDate("dd MMM , yyyy", calendar.timeInMillis)
                    } else {
                        return startDate + " - " + formatDate("dd MMM , yyyy", calendar.timeInMillis)
                    }
                } else {
                    weekCalendar!!.get(Calendar.DAY_OF_MONTH)
                    // Steps back from the stored Sunday. In a Monday-start locale, minus 7 is the
                    // previous Sunday, whose week is the one before. In a Sunday-start locale,
                    // minus 8 is a Saturday whose locale week also holds the Monday seven days
                    // before the shown Monday. The candidate is checked by isWithinOneYear before
                    // DAY_OF_WEEK moves it.
                    val calendar: Calendar = shiftWeek(weekCalendar!!.timeInMillis, "PREV_WEEK")
                    val isWithinOneYearMaxPrevious = isWithinOneYear(calendar)
                    if (isWithinOneYearMaxPrevious) {
                        weekOffsetCalendar = weekCalendar
                        weekCalendar = calendar

                        calendar.set(Calendar.DAY_OF_WEEK, 2)

                        // Calculate Day and Month of Start Date
                        startDate = formatDate("dd MMM", calendar.timeInMillis)
                        val monthStart = calendar[Calendar.MONTH]
                        setStartDate(formatDate("yyyy-MM-dd", calendar.timeInMillis))


                        // Calculate Day and Month of End Date
                        calendar.set(Calendar.DAY_OF_WEEK, 7)
                        calendar.add(Calendar.DAY_OF_MONTH, 1)
                        val monthEnd = calendar[Calendar.MONTH]
                        endDate = formatDate("yyyy-MM-dd", calendar.timeInMillis)
                        setEndDate(endDate)
                        setNavigationOffset(getNavigationOffset() + 1)

                        // Check for corner case where start and end month is different
                        if (monthStart == monthEnd) {
                            return startDate + " - " + formatDate("dd MMM , yyyy", calendar.timeInMillis)
                        } else {
                            return startDate + " - " + formatDate("dd MMM , yyyy", calendar.timeInMillis)
                        }
                    }
                    return null
                }
            } else if (requiredWeek == "NEXT_WEEK") {
                val format = SimpleDateFormat("yyyy-MMM-dd")
                // As in getYearRange, today and the stored Sunday are compared as dates through
                // yyyy-MMM-dd round trips. The move needs the stored date to be strictly before
                // today, and a copy, midWeekCalendar, is moved and stored in place of
                // weekCalendar.
                val toDateMin: Date? = format.parse(formatDate("yyyy-MMM-dd", calendar.timeInMillis)!!)

                if (weekCalendar != null) {
                    weekCalendar!!.get(Calendar.DATE)
                    val prevDateMax: Date? =
                        format.parse(formatDate("yyyy-MMM-dd", weekCalendar!!.timeInMillis)!!)
                    var midWeekCalendar: Calendar = Calendar.getInstance()
                    midWeekCalendar.timeInMillis = weekCalendar!!.timeInMillis

                    if (Build.MANUFACTURER == "samsung") {
                        midWeekCalendar = shiftWeek(weekCalendar!!.timeInMillis, "NEXT_WEEK")
                    }
                    weekOffsetCalendar = midWeekCalendar
                    if (prevDateMax != null && prevDateMax.compareTo(toDateMin) == -1 && prevDateMax.before(
                            toDateMin
                        )
                    ) {
                        val currentWeek: Calendar? = getCurrentCalendar()
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                        val currentTime = dateFormat.parse(formatDate("yyyy-MM-dd", currentWeek!!.timeInMillis)!!)
                        val priorTime: Date =
                            dateFormat.parse(formatDate("yyyy-MM-dd", midWeekCalendar.timeInMillis)!!)

                        setEndDate(
                            if (priorTime.before(currentTime)) formatDate("yyyy-MM-dd", midWeekCalendar.timeInMillis) else formatDate(
                                "yyyy-MM-dd",
                                currentWeek.timeInMillis
                            )
                        )
                        weekCalendar = midWeekCalendar
                        // Setting MONDAY on the copied Sunday picks the Monday of the locale week
                        // that holds it. In a Sunday-start locale that is the next day, so the
                        // range becomes the following Monday to Sunday.
                        midWeekCalendar.set(Calendar.DAY_OF_WEEK, 2)

                        // Calculate Day and Month of Start Date
                        startDate = formatDate("dd MMM", midWeekCalendar.timeInMillis)
                        val monthStart = midWeekCalendar[Calendar.MONTH]
                        setStartDate(formatDate("yyyy-MM-dd", midWeekCalendar.timeInMillis))

                        // Calculate Day and Month of End Date
                        midWeekCalendar.set(Calendar.DAY_OF_WEEK, 7)
                        midWeekCalendar.add(Calendar.DATE, 1)
                        val monthEnd = midWeekCalendar[Calendar.MONTH]
                        endDate = formatDate("yyyy-MM-dd", midWeekCalendar.timeInMillis)
                        setEndDate(endDate)
                        weekOffsetCalendar = midWeekCalendar
                        setNavigationOffset(getNavigationOffset() - 1)

                        // Check for corner case where start and end month is different
                        if (monthStart == monthEnd) {
                            return startDate + " - " + formatDate("dd MMM , yyyy", midWeekCalendar.timeInMillis)
                        } else {
                            return startDate + " - " + formatDate("dd MMM , yyyy", midWeekCalendar.timeInMillis)
                        }
                    } else {
                        weekCalendar = null
                    }
                    // Only the refusal path gets here, since the successful branch returns.
                    // weekCalendar has just been cleared, endDate becomes today, startDate keeps
                    // its last value, and navigationOffset is not changed.
                    setEndDate(formatDate("yyyy-MM-dd", calendar.timeInMillis))
                }
                return null
            } else {
                // Reset: the offset is zeroed, both week calendars are cleared, and the range is
                // the Monday to Sunday of the locale week holding now, so endDate can lie after
                // today.
                if (getNavigationOffset() != 0) {
                    setNavigationOffset(0)
                }
                if (weekCalendar != null) {
                    weekCalendar = null
                }
                if (weekOffsetCalendar != null) {
                    weekOffsetCalendar = null
                }
                val calendar: Calendar = shiftWeek(now, "CURRENT_WEEK")

                // Calculate Day and Month of Start Date
                calendar.set(Calendar.DAY_OF_WEEK, 2)
                val monthStart = calendar.get(Calendar.MONTH)
                startDate = formatDate("dd MMM", calendar.getTimeInMillis())
                setStartDate(formatDate("yyyy-MM-dd", calendar.getTimeInMillis()))

                // Calculate Day and Month of End Date
                calendar.set(Calendar.DAY_OF_WEEK, 7)
                calendar.add(Calendar.DATE, 1)
                val monthEnd = calendar.get(Calendar.MONTH)
                endDate = formatDate("yyyy-MM-dd", calendar.getTimeInMillis())
                setEndDate(endDate)

                // Check for corner case where start and end month is different
                if (monthStart == monthEnd) {
                    return startDate + " - " + formatDate("dd MMM , yyyy", calendar.getTimeInMillis())
                } else {
                    return startDate + " - " + formatDate("dd MMM , yyyy", calendar.getTimeInMillis())
                }
            }
        }

        //**** Calendar Logic For Week ends here ****//
        /********************************************************************************************************************************/
        //**** Calendar Logic For Month starts here **** //
        fun getMonthRange(requiredMonth: String): String? {
            // Same contract, for calendar months. The label is month and year, as in formatDate's
            // MMM, yyyy. startDate is the month's 1st, and endDate is its last day, or today when
            // the shown month is the current one.
            val now = currentTimeMillis()
            val calendar: Calendar = shiftMonth(now, "CURRENT_MONTH")
            if (requiredMonth == "PREV_MONTH") {
                if (monthCalendar == null) {
                    // firstMonthCalendar is stored untouched as monthCalendar, keeping today's day
                    // and time one month back, while the separate calendar is moved to the first
                    // and last days for the bounds. With today on 31 March, add clamps to the end
                    // of February, the bounds are 1 February and that month's last day, and the
                    // label is Feb with the year.
                    val firstMonthCalendar: Calendar = shiftMonth(now, "PREV_MONTH")
                    val calendar: Calendar = shiftMonth(now, "PREV_MONTH")
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
                    truncateToStartOfDay(calendar)
                    setStartDate(formatDate("yyyy-MM-dd", calendar.timeInMillis))
                    calendar.set(
                        Calendar.DAY_OF_MONTH,
                        calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                    )
                    setEndDate(formatDate("yyyy-MM-dd", calendar.timeInMillis))
                    monthCalendar = firstMonthCalendar
                    setNavigationOffset(getNavigationOffset() + 1)
                    return formatCalendar(firstMonthCalendar, "MMM, yyyy")
                } else {
                    formatTimestamp(monthCalendar!!.timeInMillis, "yyyy")
                    formatDate(
                        "MMM dd'th', yyyy",
                        monthCalendar!!.timeInMillis
                    )
                    // There are two copies of the same step back. calendar2 is checked and stored
                    // unchanged as monthCalendar, while calendar3 is moved to the month's first
                    // and last days for the bounds, so the stored day of month carries over to the
                    // next step.
                    val calendar2: Calendar =
                        shiftMonth(monthCalendar!!.timeInMillis, "PREV_MONTH")
                    val calendar3: Calendar =
                        shiftMonth(monthCalendar!!.timeInMillis, "PREV_MONTH")
                    // With today on 10 June, the reference is 10 January of this year. Candidates
                    // on the 10th are accepted back to 10 January of last year (365 days when last
                    // year had no 29 February). 10 December before that is refused, and the call
                    // returns null with the state unchanged.
                    val isWithinOneYearMaxPrevious = isWithinOneYear(calendar2)

                    if (isWithinOneYearMaxPrevious) {
                        calendar3.set(
                            Calendar.DAY_OF_MONTH,
                            calendar3.getActualMinimum(Calendar.DAY_OF_MONTH)
                        )
                        truncateToStartOfDay(calendar3)
                        setStartDate(formatDate("yyyy-MM-dd", calendar3.timeInMillis))
                        calendar3.set(
                            Calendar.DAY_OF_MONTH,
                            calendar3.getActualMaximum(Calendar.DAY_OF_MONTH)
                        )
                        setEndDate(formatDate("yyyy-MM-dd", calendar3.timeInMillis))
                        monthCalendar = calendar2
                        formatTimestamp(calendar2.timeInMillis, "yyyy")
                        formatDate("MMM dd'th'", calendar2.timeInMillis)
                        setNavigationOffset(getNavigationOffset() + 1)
                        return formatCalendar(calendar2, "MMM, yyyy")
                    } else {
                        return null
                    }
                }
            } else if (requiredMonth == "NEXT_MONTH") {
                val format = SimpleDateFormat("yyyy-MMM-dd")
                // Moves forward only when monthCalendar's date is strictly before today. Example
                // with today on 10 June and May shown: the range becomes 1 June to 10 June, the
                // label is Jun with the year, monthCalendar is 10 June and the offset drops by
                // one. A further NEXT_MONTH finds 10 June not before today, clears monthCalendar
                // and returns null.
                val toDateMin: Date? = format.parse(formatCalendar(calendar, "yyyy-MMM-dd"))
                if (monthCalendar != null) {
                    val prevDateMax: Date? =
                        format.parse(formatCalendar(monthCalendar!!, "yyyy-MMM-dd"))
                    val lastMonthCalendar: Calendar =
                        shiftMonth(monthCalendar!!.timeInMillis, "NEXT_MONTH")
                    val nextMonthCalendar: Calendar =
                        shiftMonth(monthCalendar!!.timeInMillis, "NEXT_MONTH")
                    formatTimestamp(nextMonthCalendar.timeInMillis, "yyyy")
                    formatDate("MMM dd'th', yyyy", nextMonthCalendar.timeInMillis)

                    if (prevDateMax != null && prevDateMax.compareTo(toDateMin) == -1 && prevDateMax.before(
                            toDateMin
                        )
                    ) {
                        lastMonthCalendar.set(
                            Calendar.DAY_OF_MONTH,
                            lastMonthCalendar.getActualMinimum(Calendar.DAY_OF_MONTH)
                        )
                        truncateToStartOfDay(lastMonthCalendar)
                        val rangeStartDate = formatDate("yyyy-MM-dd", lastMonthCalendar.timeInMillis)
                        setStartDate(rangeStartDate)
                        lastMonthCalendar.set(
                            Calendar.DAY_OF_MONTH,
                            lastMonthCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)
                        )
                        val currentCalendar =
                            getCurrentCalendar()
                        val dateFormat = SimpleDateFormat("yyyy-MM-dd")
                        val currentTime: Date = dateFormat.parse(
                            formatDate(
                                "yyyy-MM-dd",
                                currentCalendar!!.timeInMillis
                            )!!
                        )
                        val priorTime: Date = dateFormat.parse(
                            formatDate(
                                "yyyy-MM-dd",
                                lastMonthCalendar.timeInMillis
                            )!!
                        )
                        // The end bound is the month's last day when that is before today,
                        // otherwise today; both are compared as midnight dates.
                        val rangeEndDate: String? =
                            if (priorTime.before(currentTime)) formatDate(
                                "yyyy-MM-dd",
                                lastMonthCalendar.timeInMillis
                            ) else formatDate("yyyy-MM-dd", currentCalendar.timeInMillis)
                        setEndDate(rangeEndDate)
                        monthCalendar = nextMonthCalendar
                        setNavigationOffset(getNavigationOffset() - 1)
                        return formatCalendar(nextMonthCalendar, "MMM, yyyy")
                    } else {
                        monthCalendar = null
                    }
                }
                return null
            } else {
                // Reset: the offset is zeroed, the month calendars are cleared, the end bound is
                // today and the start bound is the 1st at midnight.
                if (getNavigationOffset() != 0) {
                    setNavigationOffset(0)
                }
                if (monthCalendar != null) {
                    monthCalendar = null
                }
                if (monthOffsetCalendar != null) {
                    monthOffsetCalendar = null
                }
                val calendar: Calendar = shiftMonth(now, "CURRENT_MONTH")
                val dateFormat = "yyyy-MM-dd"
                setEndDate(formatDate(dateFormat, calendar.timeInMillis))
                calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMinimum(Calendar.DAY_OF_MONTH))
                truncateToStartOfDay(calendar)
                setStartDate(formatDate(dateFormat, calendar.timeInMillis))
            }
            // Reached only after the reset branch, since each other path returns. This calendar is
            // the one declared at the top of the method, at now.
            return formatCalendar(calendar, "MMM, yyyy")
        }

        /**
         * Holds the last start bound written by whichever range method ran last on this instance;
         * week, month and year write the same field.
         */
        fun getStartDate(): String? {
            return startDate
        }

        fun setStartDate(startDate: String?) {
            this.startDate = startDate
        }

        fun getEndDate(): String? {
            return endDate
        }

        fun setEndDate(endDate: String?) {
            this.endDate = endDate
        }


        //**** Calendar Logic For Month ends here **** //
        /********************************************************************************************************************************/
        //**** Calendar Logic for Years, Weeks and Month Common starts here **** //
        //**** Support methods *******//

        fun getNavigationOffset(): Int {
            // One counter serves all three range methods of this instance. Two PREV_WEEK moves
            // followed by a PREV_MONTH leave it at 3, not 1, unless a reset call ran in between.
            return navigationOffset
        }

        fun setNavigationOffset(navigationOffset: Int) {
            this.navigationOffset = navigationOffset
        }

        /**Set hour, minute, second and millisecond values to zero */
        fun truncateToStartOfDay(calendar: Calendar) {
            // Mutates the given calendar in place. In getYearRange it runs on objects that are
            // also stored as yearCalendar, so the stored time of day changes with it.
            calendar[Calendar.HOUR_OF_DAY] = 0
            calendar[Calendar.MINUTE] = 0
            calendar[Calendar.SECOND] = 0
            calendar[Calendar.MILLISECOND] = 0
        }

        /**Set hour, minute, second and millisecond values to 23:59:59.999 */
        fun setEndOfDay(calendar: Calendar) {
            // Mutates in place, changing only the time fields; the date and zone stay as they
            // were.
            calendar[Calendar.HOUR_OF_DAY] = 23
            calendar[Calendar.MINUTE] = 59
            calendar[Calendar.SECOND] = 59
            calendar[Calendar.MILLISECOND] = 999
        }

        /** Whether the given calendar is at most 365 days before January of the current year. */
        @Throws(ParseException::class)
        private fun isWithinOneYear(previousCalendar: Calendar): Boolean {
            // The reference is today with only the month set to January, so it keeps today's day
            // of month. Both dates are formatted as yyyy-MMM-dd and parsed back, which drops the
            // time, so the division counts whole days between midnights. A candidate later than
            // the reference gives a negative diff and passes.
            val currentCalendar = Calendar.getInstance()
            currentCalendar.timeInMillis = currentTimeMillis()
            currentCalendar[Calendar.MONTH] = Calendar.JANUARY
            val startYear = SimpleDateFormat("yyyy-MMM-dd")
            val currentDateRefer: Date? = startYear.parse(formatDate(
                            "yyyy-MMM-dd",
                            currentCalendar.timeInMillis
                        )!!
                    )
            val previousDateNow: Date? = startYear.parse(formatDate(
                            "yyyy-MMM-dd",
                            previousCalendar.timeInMillis
                        )!!
                    )
            val diff: Long =
                currentDateRefer!!.time - previousDateNow!!.time
            return diff / (24 * 60 * 60 * 1000) <= 365
        }

        /**
         * Formats the instant through formatDate. toString on a null result gives the text "null",
         * and the callers here pass only MMM, yyyy and yyyy-MMM-dd, both of which formatDate
         * handles.
         */
        private fun formatCalendar(monthlyCalendar: Calendar, dateFormat: String): String {
            return monthlyCalendar.getTimeInMillis().let {
                formatDate(
                    dateFormat,
                    it
                )
            }.toString()
        }

        private fun shiftYear(timeStamp: Long, type: String): Calendar {
            // Returns a new Calendar at timeStamp, moved one year back or forward. Any other type,
            // such as the CURRENT_YEAR calls, leaves it at timeStamp. Calendar.add keeps the month
            // and clamps the day, so 29 February becomes 28 February.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timeStamp
            if (type == "PREV_YEAR") {
                calendar.add(Calendar.YEAR, -1)
            } else if (type == "NEXT_YEAR") {
                calendar.add(Calendar.YEAR, 1)
            }
            return calendar
        }

        private fun shiftMonth(timeStamp: Long, type: String): Calendar {
            // Returns a new Calendar, so callers can move it freely. add clamps the day to the
            // target month's length, so 31 March minus one month is the last day of February, and
            // 31 May plus one month is 30 June.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timeStamp
            if (type == "PREV_MONTH") {
                calendar.add(Calendar.MONTH, -1)
            } else if (type == "NEXT_MONTH") {
                calendar.add(Calendar.MONTH, 1)
            }
            return calendar
        }

        private fun shiftWeek(timeStamp: Long, type: String): Calendar {
            // A fresh Calendar each call, so moving the result leaves the caller's stored calendar
            // alone. CURRENT_WEEK, or any other type, returns timeStamp unchanged.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = timeStamp
            if (type == "PREV_WEEK") {
                // Goes back 7 days where the locale's week starts on Monday, otherwise 8, while
                // NEXT_WEEK goes forward 7. Callers then set DAY_OF_WEEK,
                // which snaps the result to a Monday of the locale's week.
                calendar.add(Calendar.DAY_OF_MONTH, if (calendar.firstDayOfWeek == Calendar.MONDAY) -7 else -8)
            } else if (type == "NEXT_WEEK") {
                calendar.add(Calendar.DAY_OF_MONTH, 7)
            }
            return calendar
        }

        //**** Calendar Logic for Years, Weeks and Month Common ends here **** //
        /********************************************************************************************************************************/
        fun generateRandomCode() :String{
            val random = Random()
            // nextInt(99999999) gives 0 to 99999998, so codes have six to eight digits: 42 becomes
            // 000042, while 12345678 stays eight digits.
            val randomNumber = random.nextInt(99999999)

            // Pads with leading zeros to at least 6 digits
             val formattedNumber = String.format("%06d", randomNumber)

            return formattedNumber
        }

        /** Formats a duration given in seconds. */
        fun formatDuration(timestamps: Long): String {
            // Splits seconds into days, hours, minutes and seconds by division and remainder. For
            // example, 90061 gives 1 day (86400); the 3661 left gives 1 hour; the 61 left gives 1
            // minute and 1 second. Each count is zero-padded to two digits with Locale.US and
            // followed by the singular label for exactly 1 and the plural label otherwise.
            val days = (timestamps / (24 * 60 * 60)).toInt()
            val remainingY = timestamps % (24 * 60 * 60)
            val hours = (remainingY / (60 * 60)).toInt()
            val remainingZ = remainingY % (60 * 60)
            val minutes = (remainingZ / 60).toInt()
            val seconds = (remainingZ % 60).toInt()

            // Labels come from string resources through ApplicationController's context. The text
            // starts with the time label and a space, and days, hours and minutes are added only
            // when non-zero.
            var formattedDuration =  ApplicationController.getContext()!!.getString(R.string.time) + " "

            if (days != 0) {
                formattedDuration += if (days != 1){
                    String.format(Locale.US, "%02d", days) + " " + ApplicationController.getContext()!!.getString(R.string.days) + " "
                }else{
                    String.format(Locale.US, "%02d", days) + " " + ApplicationController.getContext()!!.getString(R.string.day) + " "
                }

            }

            if (hours != 0) {
                formattedDuration += if (hours != 1){
                    String.format(Locale.US, "%02d", hours) + " " + ApplicationController.getContext()!!.getString(R.string.hours) + " "
                }else{
                    String.format(Locale.US, "%02d", hours) + " " + ApplicationController.getContext()!!.getString(R.string.hr) + " "
                }

            }

            if (minutes != 0) {
                formattedDuration += if (minutes != 1){
                    String.format(Locale.US, "%02d", minutes) + " " + ApplicationController.getContext()!!.getString(R.string.minutes) + " "
                }else{
                    String.format(Locale.US, "%02d", minutes) + " " + ApplicationController.getContext()!!.getString(R.string.minute) + " "
                }

            }

            // When every part is zero the text ends in N/A. Otherwise seconds are written even
            // when 00, so 3600 gives the time label, 01 with the hour label, then 00 with the
            // seconds label.
            if (days == 0 && hours == 0 && minutes == 0 && seconds == 0) {
                formattedDuration += "N/A"
            } else {
                formattedDuration += if (seconds != 1){
                    String.format(Locale.US, "%02d", seconds) + " " + ApplicationController.getContext()!!.getString(R.string.seconds)
                }else{
                    String.format(Locale.US, "%02d", seconds) + " " + ApplicationController.getContext()!!.getString(R.string.second)
                }

            }

            return formattedDuration
        }

    }
}
