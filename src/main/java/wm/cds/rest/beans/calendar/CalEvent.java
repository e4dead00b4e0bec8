/*
 * Base record for a calendar event, holding its type and name and annotated for the admin API;
 * CalPeriodEvent and CalWorkday extend it with timing fields.
 */
package wm.cds.rest.beans.calendar;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Calendar Event")
public class CalEvent implements Structure{
	
	@ApiField(description = "Type of event",
			validValues={"Workday","Holiday","Time off","Busy","Tentative","Out of the office"},
			required =true)
	public String type;

	@ApiField(description = "Event name",
			required =true)
	public String name;

}
