// Stand-in for the calendar runtime's ICalendarSystem.
package com.webmethods.sc.calendar;

import java.util.Date;

public interface ICalendarSystem {
	/** Makes new calendars. */
	interface ICalendarBuilder {
		ICalendar createWorkdayCalendar(String alias, String name, String timeZone) throws Exception;
	}

	ICalendarBuilder getCalendarBuilder() throws Exception;

	ICalendarManager getCalendarManager();

	ICalendarEvaluator getCalendarEvaluator(Date date, IWorkdayCalendar calendar);

	ICalendarEvaluator getCalendarEvaluator(Date date, IWorkdayCalendar calendar, IWorkdayCalendar userCalendar);
}
