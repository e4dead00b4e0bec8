// Stand-in for the calendar runtime's ICalendarManager: stores calendars in folders and names the default one.
package com.webmethods.sc.calendar;

import com.webmethods.sc.calendar.impl.WorkdayCalendar;

import java.util.List;

public interface ICalendarManager extends AutoCloseable {
	List<ICalendar> listCalendars(String folder);

	ICalendar getCalendarByID(String id);

	ICalendar getCalendarByAlias(String alias);

	/** Stores into a folder (a new ID is set on the calendar) or replaces the calendar of that ID. */
	void storeCalendar(String folderOrID, WorkdayCalendar calendar) throws Exception;

	void deleteCalendar(String id) throws Exception;

	String getDefaultCalendarID();

	void setDefaultCalendarID(String id);

	void close();
}
