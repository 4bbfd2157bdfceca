package app.calendar

/** The third usage chart's own range state (its offset, start and end), navigated by CalendarState's rules. */
object DateRangeHelper : CalendarState.RangeState()
