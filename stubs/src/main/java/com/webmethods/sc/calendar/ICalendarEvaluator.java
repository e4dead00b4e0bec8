// Stand-in for the calendar runtime's ICalendarEvaluator: working-time arithmetic over a calendar.
package com.webmethods.sc.calendar;

import java.util.Date;
import java.util.List;

public interface ICalendarEvaluator {
	List<PeriodEvent> queryWorkDays(Date start, Date end) throws Exception;

	PeriodEvent getWorkday(Date date) throws Exception;

	PeriodEvent getNextWorkday(Date date) throws Exception;

	Date addWorkdays(Date date, int days) throws Exception;

	Date addWorkhours(Date date, int hours) throws Exception;

	Date addWorkminutes(Date date, int minutes) throws Exception;
}
