// Stand-in for the calendar runtime's CalendarSystemFactory.
package com.webmethods.sc.calendar;

public class CalendarSystemFactory {
	public static ICalendarSystem getCalendarSystem() {
		throw new UnsupportedOperationException("getCalendarSystem");
	}

	public static ICalendarSystem getCalendarSystem(Transport transport) {
		throw new UnsupportedOperationException("getCalendarSystem");
	}
}
