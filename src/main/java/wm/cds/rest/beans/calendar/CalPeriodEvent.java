/*
 * Extends CalEvent with a start date, an end date and a duration; the dates are plain strings, so
 * nothing here parses or checks their format.
 */
package wm.cds.rest.beans.calendar;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Calendar Period Event")
public class CalPeriodEvent extends CalEvent implements Structure{

	@ApiField(description = "Event startDate",
			required = true)
	public String startDate ;

	/**
	 * A primitive int, so it reads 0 when no duration was set, never null.
	 */
	@ApiField(description = "Event duration, valid only for Holidays",
			required = false)
	public int duration ;

	@ApiField(description = "Event endDate",
			required = true)
	public String endDate ;
}
