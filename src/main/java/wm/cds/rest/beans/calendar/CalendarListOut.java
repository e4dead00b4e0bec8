/*
 * Wrapper record holding an array of Calendar summaries, without events or workdays, for list
 * responses.
 */
package wm.cds.rest.beans.calendar;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for returning a calendar list.")
public class CalendarListOut implements Structure{

	@ApiField(description = "A list containing calendar objects",
			required =true)
	public Calendar[] calendarList;
}
