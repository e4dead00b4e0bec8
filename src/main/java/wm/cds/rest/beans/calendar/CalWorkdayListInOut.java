/*
 * Wrapper record holding an array of CalWorkday, so a calendar's weekly timeslots pass through the
 * admin API as one object.
 */
package wm.cds.rest.beans.calendar;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for returning a list of calendar workdays.")
public class CalWorkdayListInOut implements Structure{

	@ApiField(description = "A list containing calendar workdays",
			required =true)
	public CalWorkday[] calendarList;
}
