package app.calendar

/** The second usage chart's own range state (its offset, start and end), navigated by CalendarState's rules. */
object DateRangeState : CalendarState.RangeState()
