/*
 * Exposes calendar administration and workday arithmetic as admin REST operations, each method a
 * thin adapter over the static service of the same purpose in calendar_services_java. Every method
 * hands that service the IData behind the incoming IDataMap, so the service's inputs and outputs
 * share one pipeline object. After the call the method builds a new IDataMap holding only the
 * output key it expects, so other pipeline entries stay out of the response. The annotations bind
 * each method to an HTTP verb and URL and name the bean types that describe its input and output
 * payloads.
 */
package wm.cds.rest.services.calendar;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.Parameter;
import com.softwareag.is.admin.anno.Parameters;
import com.softwareag.is.admin.anno.Resource;
import com.softwareag.is.admin.anno.ResourceOperation;
import com.softwareag.util.IDataMap;

/**
 * One resource name and tag set groups every operation below, whether it manages calendar
 * definitions or does date arithmetic against a calendar.
 */
@Resource(name = "Calendar", tags = { "CDS", "Calendar" })
public class CalendarRest {

	// GET and POST share this URL, and the HTTP method alone selects between reading and updating
	// the admin settings.
	@ResourceOperation(url = "/admin/cds/calendaradmin/", description = "Gets the calendar admin settings", method = "GET", out = "wm.cds.rest.beans.calendar.CalendarAdminConfig", internal = false)
	 public IDataMap getCalendarAdmin(IDataMap pipeline) throws AdminAPIException {
	 	// The output key can only be read once this call has returned, because the service fills
	 	// it into the same pipeline it was given.
	 	wm.cds.pub.calendar_services_java.getCalendarAdmin(pipeline.getIData());
	 	return new IDataMap("calendarAdminConfig", pipeline.getAsIData("calendarAdminConfig"));
	 }

	@ResourceOperation(url = "/admin/cds/calendaradmin/", description = "Update calendar admin configuration.", method = "POST", in = "wm.cds.rest.beans.calendar.CalendarAdminConfig", out = "wm.cds.rest.beans.calendar.CalendarAdminConfig", internal = false)
	 public IDataMap updateCalendarAdmin(IDataMap pipeline) throws AdminAPIException {
	 	// The response carries calendarAdminConfig as the pipeline holds it after the update, in
	 	// the same shape as the GET response.
	 	wm.cds.pub.calendar_services_java.updateCalendarAdmin(pipeline.getIData());
	 	return new IDataMap("calendarAdminConfig", pipeline.getAsIData("calendarAdminConfig"));
	 }
	 
	 @ResourceOperation(url="/admin/cds/calendar/",
	                      description="List all user calendars",
	                      method = "GET",
	                      out="wm.cds.rest.beans.calendar.CalendarListOut")
	 public IDataMap listCalendars(IDataMap pipeline) throws AdminAPIException {
	 	// The result is read with getAsIDataArray because the list holds one record per calendar
	 	// rather than a single record.
	 	wm.cds.pub.calendar_services_java.listCalendars(pipeline.getIData());
	 	return new IDataMap("calendarList", pipeline.getAsIDataArray("calendarList"));
	 }

   // Get, update and delete all use this {idAliasOrName} URL, and the HTTP method alone tells them
   // apart.
   @ResourceOperation(url="/admin/cds/calendar/{idAliasOrName}",
                      description="Get all data for a particular calendar.",
                      method = "GET",
                      out = "wm.cds.rest.beans.calendar.CalendarFullInOut",
                      internal = false)
   public IDataMap getCalendar(IDataMap pipeline) throws AdminAPIException {
    wm.cds.pub.calendar_services_java.getCalendar(pipeline.getIData());
    return new IDataMap("calendar", pipeline.getAsIData("calendar"));
   }

   // PUT takes and returns the same CalendarFullInOut shape, so a client can send a fetched
   // calendar back after editing it.
   @ResourceOperation(url="/admin/cds/calendar/{idAliasOrName}",
                      description="Update a particular calendar.",
                      method = "PUT",
                      in="wm.cds.rest.beans.calendar.CalendarFullInOut",
                      out="wm.cds.rest.beans.calendar.CalendarFullInOut",
                      internal = false)
   public IDataMap updateCalendar(IDataMap pipeline) throws AdminAPIException {
    wm.cds.pub.calendar_services_java.updateCalendar(pipeline.getIData());
    return new IDataMap("calendar", pipeline.getAsIData("calendar"));
   }
   
   @ResourceOperation(url="/admin/cds/calendar/{idAliasOrName}",
                      description="Delete a particular calendar.",
                      method = "DELETE",
                      internal = false)
   public IDataMap deleteCalendar(IDataMap pipeline) throws AdminAPIException {
    // The service leaves no named result to extract here.
    wm.cds.pub.calendar_services_java.deleteCalendar(pipeline.getIData());
    // The whole pipeline is returned rather than a filtered map, so every entry left in it after
    // the delete goes back to the caller.
    return pipeline;
   }

  // Creation is a POST to the collection URL, while updates are a PUT to the per-calendar URL.
  @ResourceOperation(url = "/admin/cds/calendar/",
                     description = "Create calendar",
                     method = "POST",
                     in = "wm.cds.rest.beans.calendar.CalendarFullInOut",
                     out = "wm.cds.rest.beans.calendar.CalendarFullInOut")
  public IDataMap createCalendar(IDataMap pipeline) throws AdminAPIException {
  	wm.cds.pub.calendar_services_java.createCalendar(pipeline.getIData());
  	return new IDataMap("calendar", pipeline.getAsIData("calendar"));
  }
	
	@ResourceOperation(url="/admin/cds/calendar/{idAliasOrName}/workdays",
										 description="Returns list of workday periods in the given date range",
										 method = "GET",
										 out = "wm.cds.rest.beans.calendar.CalEventListInOut")
  @Parameters({
  	// userCalendarID is optional, while both ends of the date range are required.
  	@Parameter(name = "userCalendarID", description = "Secondary User Calendar Id, Alias Or Name", required = false),
  	@Parameter(name = "startDate", description = "Start date for range", required = true),
  	@Parameter(name = "endDate", description = "End date for range.", required = true)
  })
	public IDataMap queryWorkDays(IDataMap pipeline) throws AdminAPIException {
		wm.cds.pub.calendar_services_java.queryWorkDays(pipeline.getIData());
		// The service's output is read from the events key but published under calendarList.
		return new IDataMap("calendarList", pipeline.getAsIDataArray("events"));
	}
	
	@ResourceOperation(url="/admin/cds/calendar/{idAliasOrName}/workday",
										 description="Returns current workday for specified dateTime",
										 method = "GET",
										 out = "wm.cds.rest.beans.calendar.CalPeriodEvent")
  @Parameters({
  	// The target instant comes from the single required dateTime parameter.
  	@Parameter(name = "userCalendarID", description = "Secondary User Calendar Id, Alias Or Name", required = false),
  	@Parameter(name = "dateTime", description = "Date time to query workday", required = true)
  })
	public IDataMap getWorkday(IDataMap pipeline) throws AdminAPIException {
		// The Java method is getWorkday while the service it calls is getWorkDay.
		wm.cds.pub.calendar_services_java.getWorkDay(pipeline.getIData());
		return new IDataMap("workday", pipeline.getAsIData("workday"));
	}
	
	@ResourceOperation(url="/admin/cds/calendar/{idAliasOrName}/next_workday",
										 description="Returns closest workday for specified dateTime",
										 method = "GET",
										 out = "wm.cds.rest.beans.calendar.CalPeriodEvent")
  @Parameters({
  	@Parameter(name = "userCalendarID", description = "Secondary User Calendar Id, Alias Or Name", required = false),
  	@Parameter(name = "dateTime", description = "Date time to query workday", required = true)
  })
	public IDataMap nextWorkday(IDataMap pipeline) throws AdminAPIException {
		// This uses the same workday output key and CalPeriodEvent shape as getWorkday, so a
		// client can parse both responses with the same code.
		wm.cds.pub.calendar_services_java.getNextWorkDay(pipeline.getIData());
		return new IDataMap("workday", pipeline.getAsIData("workday"));
	}

	@ResourceOperation(url="/admin/cds/calendar/{idAliasOrName}/add_workdays",
										 description="Adds number of workdays to an absolute date and returns end of the business day. If dateTime falls within a current workday date range it skips the current workday.",
										 method = "GET",
										 out = "wm.cds.rest.beans.calendar.ResultDate")
  @Parameters({
  	// The value parameter is described as a positive count, unlike the hour and minute variants
  	// below, which accept negative values.
  	@Parameter(name = "userCalendarID", description = "Secondary User Calendar Id, Alias Or Name", required = false),
  	@Parameter(name = "dateTime", description = "Starting date time", required = true),
  	@Parameter(name = "value", description = "Positive number of workday to add", required = true)
  })
	public IDataMap addWorkdays(IDataMap pipeline) throws AdminAPIException {
		wm.cds.pub.calendar_services_java.addWorkdays(pipeline.getIData());
		// All three arithmetic operations read their result with getAsString, so the response
		// carries a date string under date rather than a structured record.
		return new IDataMap("date", pipeline.getAsString("date"));
	}
	
	@ResourceOperation(url="/admin/cds/calendar/{idAliasOrName}/add_workhours",
										 description="Adds or substracts (negative value) number of workhours to the specified absolute date.",
										 method = "GET",
										 out = "wm.cds.rest.beans.calendar.ResultDate")
  @Parameters({
  	@Parameter(name = "userCalendarID", description = "Secondary User Calendar Id, Alias Or Name", required = false),
  	@Parameter(name = "dateTime", description = "Absolute date to add or subtract workhours", required = true),
  	@Parameter(name = "value", description = "Number of workhours to add (may be negative)", required = true)
  })
	public IDataMap addWorkhours(IDataMap pipeline) throws AdminAPIException {
		// A negative value moves the date backwards in work time, per the parameter description.
		wm.cds.pub.calendar_services_java.addWorkhours(pipeline.getIData());
		return new IDataMap("date", pipeline.getAsString("date"));
	}
	
	@ResourceOperation(url="/admin/cds/calendar/{idAliasOrName}/add_workminutes",
										 description="Adds or substracts (negative value) number of workminutes to the specified absolute date.",
										 method = "GET",
										 out = "wm.cds.rest.beans.calendar.ResultDate")
  @Parameters({
  	@Parameter(name = "userCalendarID", description = "Secondary User Calendar Id, Alias Or Name", required = false),
  	@Parameter(name = "dateTime", description = "Absolute date to add or subtract workhours", required = true),
  	@Parameter(name = "value", description = "Number of workminutes to add (may be negative)", required = true)
  })
	public IDataMap addWorkminutes(IDataMap pipeline) throws AdminAPIException {
		// This mirrors addWorkhours with minutes as the unit, and returns its result under the
		// same date key.
		wm.cds.pub.calendar_services_java.addWorkminutes(pipeline.getIData());
		return new IDataMap("date", pipeline.getAsString("date"));
	}
	
}
