/*
 * Calendar summary plus its dated events (CalPeriodEvent) and weekly timeslots (CalWorkday), for
 * requests and responses that carry a whole calendar.
 */
package wm.cds.rest.beans.calendar;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Calendar object with workdays and holidays")
public class CalendarFull extends Calendar implements Structure{


	@ApiField(description = "events",
			required =true)
	public CalPeriodEvent[] events;

	@ApiField(description = "workdays",
			required =true)
	public CalWorkday[] workdays;
	
}
