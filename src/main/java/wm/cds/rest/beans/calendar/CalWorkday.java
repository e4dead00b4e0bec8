/*
 * Extends CalEvent with a weekly timeslot: a day-of-week number, start and end hour and minute,
 * and a recurrence flag.
 */
package wm.cds.rest.beans.calendar;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Calendar workday representing a given day of the week and timeslot")
public class CalWorkday extends CalEvent implements Structure {
	/**
	 * The default of true belongs to the API description; the Java field itself starts as false
	 * when an object is constructed.
	 */
	@ApiField(description = "is the event recurring", defaultValue = "true", validValues =  {"true","false"}, required = false)
	public boolean isRecurring;
	
	/**
	 * This code does not fix the day numbering; all the timing fields are primitive ints and read
	 * 0 when absent.
	 */
	@ApiField(description = "day of week", required = false)
	public int day;

	@ApiField(description = "start hour for workday timeslot", required = false)
	public int startHour;

	@ApiField(description = "start minute for workday timeslot", required = false)
	public int startMinute;

	@ApiField(description = "end hour for workday timeslot", required = false)
	public int endHour;
	
	@ApiField(description = "end minute for workday timeslot", required = false)
	public int endMinute;
}
