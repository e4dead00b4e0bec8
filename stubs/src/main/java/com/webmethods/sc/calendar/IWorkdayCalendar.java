// Stand-in for the calendar runtime's IWorkdayCalendar: weekly workdays and events in a time zone.
package com.webmethods.sc.calendar;

import java.util.List;

public interface IWorkdayCalendar extends ICalendar {
	String getAlias();

	String getTimeZone();

	List<Workday> getWorkdays();

	List<Event> getEvents();
}
