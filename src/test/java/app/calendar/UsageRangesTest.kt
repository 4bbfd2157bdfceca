package app.calendar

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Wi-Fi usage screen's three charts each navigate their own period with CalendarState's range rules. */
@RunWith(RobolectricTestRunner::class)
class UsageRangesTest {

    @Test
    fun eachUsageChartNavigatesItsOwnRange() {
        CalendarState.getWeekRange("CURRENT_WEEK")
        DateRangeState.getWeekRange("CURRENT_WEEK")
        DateRangeHelper.getMonthRange("CURRENT_MONTH")
        val currentWeekStart = CalendarState.startDate!!

        DateRangeState.getWeekRange("PREV_WEEK")
        DateRangeState.getWeekRange("PREV_WEEK")
        DateRangeHelper.getMonthRange("PREV_MONTH")

        // Moving one chart back leaves the others on their own periods.
        assertEquals(0, CalendarState.navigationOffset)
        assertEquals(currentWeekStart, CalendarState.startDate)
        assertEquals(2, DateRangeState.navigationOffset)
        assertEquals(1, DateRangeHelper.navigationOffset)
        assertTrue(DateRangeState.startDate!! < currentWeekStart)
        // Back to the current week resets that chart's offset and range.
        DateRangeState.getWeekRange("CURRENT_WEEK")
        assertEquals(0, DateRangeState.navigationOffset)
        assertEquals(currentWeekStart, DateRangeState.startDate)
    }

    /** The first step back from this year's chart asks for the whole of last year, from 1 January. */
    @Test
    fun thePreviousYearStartsOnTheFirstOfJanuary() {
        CalendarState.getYearRange("CURRENT_YEAR")
        CalendarState.getYearRange("PREV_YEAR")
        assertEquals("${java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 1}-01-1", CalendarState.startDate)
        CalendarState.getYearRange("CURRENT_YEAR")
    }
}
