/*
 * Wrapper record holding an array of CalPeriodEvent, so a list of dated events passes through the
 * admin API as one object.
 */
package wm.cds.rest.beans.calendar;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for returning a list of calendar events.")
public class CalEventListInOut implements Structure{

	@ApiField(description = "A list containing calendar events",
			required =true)
	public CalPeriodEvent[] calendarList;
}
