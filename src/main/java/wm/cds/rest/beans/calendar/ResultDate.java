/*
 * Single-field record that returns a calculated date as a string; nothing here sets or checks its
 * format.
 */
package wm.cds.rest.beans.calendar;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Calculated date")
public class ResultDate implements Structure{

	@ApiField(description = "date",
			required = true)
	public String date;
}
