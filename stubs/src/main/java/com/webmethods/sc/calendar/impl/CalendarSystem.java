// Stand-in for the calendar runtime's calendar system: builder and manager of calendars kept in memory by folder, with a default calendar ID.
package com.webmethods.sc.calendar.impl;

import com.webmethods.sc.calendar.ICalendar;
import com.webmethods.sc.calendar.ICalendarEvaluator;
import com.webmethods.sc.calendar.ICalendarManager;
import com.webmethods.sc.calendar.ICalendarSystem;
import com.webmethods.sc.calendar.IWorkdayCalendar;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CalendarSystem implements ICalendarSystem, ICalendarSystem.ICalendarBuilder, ICalendarManager {
	private final Map<String, WorkdayCalendar> calendars = new LinkedHashMap<>();
	private final Map<String, String> folders = new HashMap<>();
	private String defaultCalendarID;

	public ICalendarBuilder getCalendarBuilder() {
		return this;
	}

	public ICalendarManager getCalendarManager() {
		return this;
	}

	public ICalendarEvaluator getCalendarEvaluator(Date date, IWorkdayCalendar calendar) {
		return new CalendarEvaluator(calendar, null);
	}

	public ICalendarEvaluator getCalendarEvaluator(Date date, IWorkdayCalendar calendar, IWorkdayCalendar userCalendar) {
		return new CalendarEvaluator(calendar, userCalendar);
	}

	public ICalendar createWorkdayCalendar(String alias, String name, String timeZone) {
		return new WorkdayCalendar(alias, name, timeZone);
	}

	public synchronized List<ICalendar> listCalendars(String folder) {
		List<ICalendar> list = new ArrayList<>();
		for (WorkdayCalendar calendar : calendars.values()) {
			if (folder.equals(folders.get(calendar.getID()))) {
				list.add(calendar);
			}
		}
		return list;
	}

	public synchronized ICalendar getCalendarByID(String id) {
		return calendars.get(id);
	}

	public synchronized ICalendar getCalendarByAlias(String alias) {
		for (WorkdayCalendar calendar : calendars.values()) {
			if (alias.equals(calendar.getAlias())) {
				return calendar;
			}
		}
		return null;
	}

	/** Replaces the calendar of that ID, or adds the calendar to that folder under a new ID. */
	public synchronized void storeCalendar(String folderOrID, WorkdayCalendar calendar) {
		if (calendars.containsKey(folderOrID)) {
			calendar.setID(folderOrID);
		} else {
			calendar.setID(UUID.randomUUID().toString());
			folders.put(calendar.getID(), folderOrID);
		}
		calendars.put(calendar.getID(), calendar);
	}

	public synchronized void deleteCalendar(String id) {
		calendars.remove(id);
		folders.remove(id);
		if (id.equals(defaultCalendarID)) {
			defaultCalendarID = null;
		}
	}

	public synchronized String getDefaultCalendarID() {
		return defaultCalendarID;
	}

	public synchronized void setDefaultCalendarID(String id) {
		defaultCalendarID = id;
	}

	public void close() {
	}
}
