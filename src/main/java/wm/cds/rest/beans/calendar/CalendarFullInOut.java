/*
 * Wrapper record holding one CalendarFull, so a complete calendar passes through the admin API as
 * a single named object.
 */
package wm.cds.rest.beans.calendar;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for returning a calendar.")
public class CalendarFullInOut implements Structure{

	@ApiField(description = "the requested calendar object",
			required =true)
	public CalendarFull calendar;
}
