// Stand-in for the calendar runtime's WorkdayCalendar.
package com.webmethods.sc.calendar.impl;

import com.webmethods.sc.calendar.Event;
import com.webmethods.sc.calendar.IWorkdayCalendar;
import com.webmethods.sc.calendar.Workday;

import java.util.ArrayList;
import java.util.List;

public class WorkdayCalendar implements IWorkdayCalendar {
	private String id;
	private String alias;
	private String name;
	private String timeZone;
	private final List<Workday> workdays = new ArrayList<>();
	private final List<Event> events = new ArrayList<>();

	public WorkdayCalendar(String alias, String name, String timeZone) {
		this.alias = alias;
		this.name = name;
		this.timeZone = timeZone;
	}

	/** A copy with the same ID and lists of the same entries. */
	public WorkdayCalendar(WorkdayCalendar other) {
		this(other.alias, other.name, other.timeZone);
		id = other.id;
		workdays.addAll(other.workdays);
		events.addAll(other.events);
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public List<Workday> getWorkdays() {
		return workdays;
	}

	public List<Event> getEvents() {
		return events;
	}
}
