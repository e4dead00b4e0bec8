/*
 * Summary record of a calendar: its name, an ID that is a URI, an alias, a time-zone string and a
 * default flag; CalendarFull adds events and workdays.
 */
package wm.cds.rest.beans.calendar;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Calendar object for CDS")
public class Calendar implements Structure{

	@ApiField(description = "Name",
			required =true)
	public String name;

	@ApiField(description = "ID(URI) of the calendar",
			required =true)
	public String id;
	
	@ApiField(description = "Alias",
			required =true)
	public String alias;
	
	@ApiField(description = "TimeZone",
			required =true)
	public String timeZone;
	
	@ApiField(description = "isDefault",
			required =false)
	public boolean isDefault;
	
}
