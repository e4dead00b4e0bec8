// Stand-in for the calendar runtime's CalendarSystemFactory: one in-process calendar system per process.
package com.webmethods.sc.calendar;

import com.webmethods.sc.calendar.impl.CalendarSystem;

public class CalendarSystemFactory {
	private static final ICalendarSystem calendarSystem = new CalendarSystem();

	public static ICalendarSystem getCalendarSystem() {
		return calendarSystem;
	}

	/** Every transport reaches the same in-process system. */
	public static ICalendarSystem getCalendarSystem(Transport transport) {
		return calendarSystem;
	}
}
