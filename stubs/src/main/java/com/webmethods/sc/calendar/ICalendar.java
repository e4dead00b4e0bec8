// Stand-in for the calendar runtime's ICalendar.
package com.webmethods.sc.calendar;

public interface ICalendar {
	String getID();

	String getName();
}
