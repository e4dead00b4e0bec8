/*
 * Exposes calendar administration and workday arithmetic as pipeline services. Each public method
 * reads its inputs from the IData pipeline, opens a calendar session through CalendarUtil, does
 * one lookup, store, delete or evaluation, and writes the result back under a fixed key. Calendars
 * are resolved by get_cal_by_id_alias_or_name, and the evaluator methods build on it through
 * get_cal_evaluator. The get_*_input helpers remove each key after reading it, so inputs are
 * consumed from the pipeline. Every public method passes any exception, including the 400 and 404
 * AdminAPIExceptions raised during lookup, to CommonUtil.throwAdminEx.
 */
package wm.cds.pub;

import com.softwareag.is.admin.AdminAPIException;
import com.webmethods.caf.common.StringTools;
import com.webmethods.sc.calendar.ICalendar;
import com.webmethods.sc.calendar.ICalendarEvaluator;
import com.webmethods.sc.calendar.ICalendarManager;
import com.webmethods.sc.calendar.ICalendarSystem;
import com.webmethods.sc.calendar.IWorkdayCalendar;
import com.webmethods.sc.calendar.impl.WorkdayCalendar;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.List;

import wm.cds.rest.beans.calendar.CalendarAdminConfig;
import wm.cds.utils.CalendarUtil;
import wm.cds.utils.CommonUtil;

public final class calendar_services_java {

    static final calendar_services_java _instance = new calendar_services_java();

    static calendar_services_java _newInstance() { return new calendar_services_java(); }

    static calendar_services_java _cast(Object o) { return (calendar_services_java)o; }

    public static final void listCalendars(IData pipeline)
        throws AdminAPIException{
        // --- <<IS-START(listCalendars)>> ---
        try {
        	ICalendarSystem calSys = CalendarUtil.getCalendarSession(pipeline.getCursor());
        	// Only calendars in the "folder.calendar.corporate" folder are listed; it is the same
        	// folder that createCalendar stores into and that name lookup searches.
        	List<ICalendar> calList = calSys.getCalendarManager().listCalendars(
        			"folder.calendar.corporate");
            IDataUtil.put(pipeline.getCursor(), "calendarList", 
            		CalendarUtil.calendarListToData(calSys, calList));
        } catch (Exception e) {
        	CommonUtil.throwAdminEx(e);
        }
        // --- <<IS-END>> ---

                
    }



    public static final void deleteCalendar(IData pipeline)
        throws AdminAPIException{
        // --- <<IS-START(deleteCalendar)>> ---
        // @param calendar Document
        // @param idAliasOrName String
        try {
        	ICalendarSystem calSys = CalendarUtil.getCalendarSession(pipeline.getCursor());
        	// This lookup consumes "idAliasOrName" and fails with 400 when it is empty or 404 when
        	// nothing matches, before anything is deleted.
        	IWorkdayCalendar cal = get_cal_by_id_alias_or_name(pipeline.getCursor(), calSys);
        	// The document is built before deleteCalendar runs, so the response describes the
        	// calendar as it stood when it was removed.
        	IData data = CalendarUtil.calendarToData(calSys, cal, true);
        	pipeline.getCursor().insertAfter("calendar", data);
        	calSys.getCalendarManager().deleteCalendar(cal.getID());
        } catch (Exception e) {
        	CommonUtil.throwAdminEx(e);
        }
        // --- <<IS-END>> ---

                
    }



    public static final void updateCalendar(IData pipeline)
        throws AdminAPIException{
        // --- <<IS-START(updateCalendar)>> ---
        // @param calendar Document
        // @param idAliasOrName String
        try {
        	IDataCursor cursor = pipeline.getCursor();
        	ICalendarSystem calSys = CalendarUtil.getCalendarSession(cursor);
        	// The calendar is resolved before the "calendar" document is read; both inputs are
        	// removed from the pipeline.
        	IWorkdayCalendar cal = get_cal_by_id_alias_or_name(cursor, calSys);
        	// If no "calendar" document is supplied, data is null and the next line's getCursor
        	// call throws, which the catch block passes to throwAdminEx.
        	IData data = get_idata_input(cursor,"calendar");
        	// The cast requires the looked-up calendar to be a WorkdayCalendar instance; otherwise
        	// the ClassCastException goes to throwAdminEx.
        	WorkdayCalendar new_cal = CalendarUtil.calendarFromData(
        			data.getCursor(), (WorkdayCalendar)cal);
        	// Stored under the existing calendar's ID, so the update replaces that calendar rather
        	// than adding one.
        	calSys.getCalendarManager().storeCalendar(cal.getID(), new_cal);
        	// "isDefault" comes from the supplied calendar document, not from the pipeline, and is
        	// false when absent; the default check runs only after the store succeeded.
        	boolean isDefault = IDataUtil.getBoolean(data.getCursor(), "isDefault", false);
        	CalendarUtil.checkUpdateDefaultCalendar(isDefault, new_cal, calSys);
        	cursor.insertAfter("calendar", CalendarUtil.calendarToData(calSys, new_cal, true));
        } catch (Exception e) {
        	CommonUtil.throwAdminEx(e);        	
        }
        // --- <<IS-END>> ---

                
    }



    public static final void createCalendar(IData pipeline)
        throws AdminAPIException{
        // --- <<IS-START(createCalendar)>> ---
        // @param calendar Document
        try {
        	IDataCursor cursor = pipeline.getCursor();        	
        	ICalendarSystem calSys = CalendarUtil.getCalendarSession(cursor);
        	// The builder receives the fixed strings "alias", "name" and "timeZone"; the result
        	// serves as the base that calendarFromData combines with the supplied document.
        	ICalendar cal = calSys.getCalendarBuilder().createWorkdayCalendar("alias", "name", "timeZone");
        	IData data = get_idata_input(cursor,"calendar");
        	WorkdayCalendar new_cal = CalendarUtil.calendarFromData(
        			data.getCursor(), (WorkdayCalendar)cal);
        	// Unlike updateCalendar, the first argument here is the corporate folder name, which
        	// places the new calendar where listCalendars and name lookup find it.
        	calSys.getCalendarManager().storeCalendar("folder.calendar.corporate", 
        			new_cal);
        	cursor.insertAfter("calendar", CalendarUtil.calendarToData(calSys, new_cal, true));
        } catch (Exception e) {
        	CommonUtil.throwAdminEx(e);
        }
        // --- <<IS-END>> ---

                
    }



    public static final void getCalendar(IData pipeline)
        throws AdminAPIException{
        // --- <<IS-START(getCalendar)>> ---
        // @param calendar Document
        // @param idAliasOrName String
        try {
            IDataCursor cursor = pipeline.getCursor();        	
        	ICalendarSystem calSys = CalendarUtil.getCalendarSession(cursor);
        	IWorkdayCalendar cal = get_cal_by_id_alias_or_name(cursor, calSys);
        	IData data = CalendarUtil.calendarToData(calSys, cal, true);
        	cursor.insertAfter("calendar", data);
        } catch (Exception e) {
        	CommonUtil.throwAdminEx(e);
        }
        // --- <<IS-END>> ---

                
    }

    // --- <<IS-START-SHARED>> ---
	private static IWorkdayCalendar get_cal_by_id_alias_or_name(IDataCursor cursor, 
			ICalendarSystem calSys) throws AdminAPIException {
    	String calID = get_str_input(cursor, "idAliasOrName");
    	// Null and empty inputs are both rejected with status 400.
    	if(StringTools.isEmpty(calID)) {
    		throw new AdminAPIException("Please supply 'idAliasOrName' parameter", 400);
    	}
    	// Every caller shown passes a session, so this branch only matters for a caller that
    	// passes null.
    	if(calSys == null) {
    		calSys = CalendarUtil.getCalendarSession(cursor);
    	}    		
    	// Try-with-resources closes the manager after the lookup, including when the 404 below is
    	// thrown; the calendar is returned after the close.
    	try(ICalendarManager m = calSys.getCalendarManager()) {
    		IWorkdayCalendar cal = get_cal_by_id(calID, m);			
    		if(cal == null) {
    			throw new AdminAPIException("Unable to find calendar with " 
    					+ " ID/Alias/Name: '" + calID, 404);
    		}
    		return cal;    		
    	}
	}
	
	// Looks the calendar up by ID, then by alias, then by name among the corporate calendars
	private static IWorkdayCalendar
			get_cal_by_id(String calID, ICalendarManager m) {
		// The order decides ties: if one calendar has ID "X" and another has alias "X", the one
		// with ID "X" is returned.
		ICalendar cal = m.getCalendarByID(calID);
		if(cal == null) {
			cal = m.getCalendarByAlias(calID);				
		}
		if(cal == null) {
			// The name match is exact and case-sensitive, only the corporate folder is searched,
			// and the first match wins.
			for(ICalendar c : m.listCalendars("folder.calendar.corporate")) {
				if(calID.equals(c.getName())) {
					cal = c;
					break;
				}
			}
		}
		// A null result passes through the cast, so callers must check for null themselves.
		return (IWorkdayCalendar)cal;
	}

	private static ICalendarEvaluator get_cal_evaluator(IDataCursor cursor) throws AdminAPIException {
		ICalendarSystem calSys = CalendarUtil.getCalendarSession(cursor);
		IWorkdayCalendar cal = get_cal_by_id_alias_or_name(cursor, calSys);
		// Optional; when present, it names a second calendar that is passed to the evaluator
		// together with the main one.
		String userCalendar = get_str_input(cursor, "userCalendarID");
		// The user calendar is resolved with get_cal_by_id directly, so an unknown userCalendarID
		// raises no 404 and null reaches getCalendarEvaluator; the evaluator is anchored at the
		// current time.
		ICalendarEvaluator ev = StringTools.isEmpty(userCalendar) ? 
				calSys.getCalendarEvaluator(new Date(), cal) :
				calSys.getCalendarEvaluator(new Date(), cal,
    			get_cal_by_id(userCalendar, calSys.getCalendarManager()));
		return ev;
	}
	// --- <<IS-END-SHARED>> ---

	public static final void queryWorkDays(IData pipeline)
		throws AdminAPIException {
		// --- <<IS-START(queryWorkDays)>> ---
			// @param events Document List
			// @param userCalendarID? String optional
			// @param endDate String
			// @param startDate String
			try {
				IDataCursor cursor = pipeline.getCursor();
				// The evaluator is built first, which consumes "idAliasOrName" and
				// "userCalendarID" before the date inputs are read.
				ICalendarEvaluator ev = get_cal_evaluator(cursor);		
				// A date string that cannot be parsed makes date_from_string throw, and the catch
				// block passes that to throwAdminEx.
				Date startDate = CommonUtil.date_from_string(get_str_input(cursor, "startDate"));
				Date endDate = CommonUtil.date_from_string(get_str_input(cursor, "endDate"));				
				IData[] data = CalendarUtil.eventsToDataArray(ev.queryWorkDays(startDate, endDate));				
				pipeline.getCursor().insertAfter("events", data);
		} catch (Exception e) {
			CommonUtil.throwAdminEx(e);
		}
		// --- <<IS-END>> ---

	}

	public static final void getWorkDay(IData pipeline)
		throws AdminAPIException {
		// --- <<IS-START(getWorkDay)>> ---
			// @param workday Document
			// @param userCalendarID? String optional
			// @param dateTime String
			try {
				IDataCursor cursor = pipeline.getCursor();
				ICalendarEvaluator ev = get_cal_evaluator(cursor);		
				Date dateTime = CommonUtil.date_from_string(get_str_input(cursor, "dateTime"));
				IData data = CalendarUtil.eventToData(ev.getWorkday(dateTime));
				cursor.insertAfter("workday", data);
		} catch (Exception e) {
			CommonUtil.throwAdminEx(e);
		}
		// --- <<IS-END>> ---

	}

	public static final void getNextWorkDay(IData pipeline)
		throws AdminAPIException {
		// --- <<IS-START(getNextWorkDay)>> ---
			// @param workday Document
			// @param userCalendarID? String optional
			// @param dateTime String
			try {
				IDataCursor cursor = pipeline.getCursor();
				ICalendarEvaluator ev = get_cal_evaluator(cursor);		
				Date dateTime = CommonUtil.date_from_string(get_str_input(cursor, "dateTime"));
				// Same flow as getWorkDay, but asks the evaluator for the workday that follows
				// dateTime.
				IData data = CalendarUtil.eventToData(ev.getNextWorkday(dateTime));
				cursor.insertAfter("workday", data);
		} catch (Exception e) {
			CommonUtil.throwAdminEx(e);
		}
		// --- <<IS-END>> ---

	}

	public static final void addWorkdays(IData pipeline)
		throws AdminAPIException {
		// --- <<IS-START(addWorkdays)>> ---
			// @param date String
			// @param userCalendarID? String optional
			// @param dateTime String
			// @param value String
			try {
				IDataCursor cursor = pipeline.getCursor();
				ICalendarEvaluator ev = get_cal_evaluator(cursor);		
				// A missing "value" counts as 0, so addWorkdays is called with an offset of zero;
				// the result is formatted back to a string under "date".
				String data = CommonUtil.date_to_string(
						ev.addWorkdays(get_date_input(cursor, "dateTime"),
				get_int_input(cursor,"value")));
				cursor.insertAfter("date", data);
		} catch (Exception e) {
			CommonUtil.throwAdminEx(e);
		}
		// --- <<IS-END>> ---

	}

	public static final void addWorkhours(IData pipeline)
		throws AdminAPIException {
		// --- <<IS-START(addWorkhours)>> ---
			// @param date String
			// @param userCalendarID? String optional
			// @param dateTime String
			// @param value String
			try {
				IDataCursor cursor = pipeline.getCursor();
				ICalendarEvaluator ev = get_cal_evaluator(cursor);		
				// Same flow as addWorkdays, with the offset counted in work hours.
				String data = CommonUtil.date_to_string(
						ev.addWorkhours(get_date_input(cursor, "dateTime"),
				get_int_input(cursor,"value")));
				cursor.insertAfter("date", data);
		} catch (Exception e) {
			CommonUtil.throwAdminEx(e);
		}
		// --- <<IS-END>> ---

	}

	public static final void addWorkminutes(IData pipeline)
		throws AdminAPIException {
		// --- <<IS-START(addWorkminutes)>> ---
			// @param date String
			// @param userCalendarID? String optional
			// @param dateTime String
			// @param value String
			try {
				IDataCursor cursor = pipeline.getCursor();
				ICalendarEvaluator ev = get_cal_evaluator(cursor);		
				// Same flow as addWorkdays, with the offset counted in work minutes.
				String data = CommonUtil.date_to_string(
						ev.addWorkminutes(get_date_input(cursor, "dateTime"),
				get_int_input(cursor,"value")));
				cursor.insertAfter("date", data);
		} catch (Exception e) {
			CommonUtil.throwAdminEx(e);
		}
		// --- <<IS-END>> ---

	}

	public static final void getCalendarAdmin(IData pipeline)
		throws AdminAPIException {
		// --- <<IS-START(getCalendarAdmin)>> ---
			// @param calendarAdminConfig Document
			try {
				// The configuration comes from CalendarAdminConfig's static methods, so no
				// calendar session is opened.
				IData result = CalendarAdminConfig.toIData();
				IDataUtil.put(pipeline.getCursor(), "calendarAdminConfig", result);
		} catch(Exception e) {
			CommonUtil.throwAdminEx(e);
		}
		// --- <<IS-END>> ---

	}

	public static final void updateCalendarAdmin(IData pipeline)
		throws AdminAPIException {
		// --- <<IS-START(updateCalendarAdmin)>> ---
			// @param calendarAdminConfig Document
			try {
				// The whole pipeline is handed to fromIData; the re-read that follows returns the
				// configuration as it stands after the update.
				CalendarAdminConfig.fromIData(pipeline);
				IData result = CalendarAdminConfig.toIData();
				IDataUtil.put(pipeline.getCursor(), "calendarAdminConfig", result);
		} catch(Exception e) {
			CommonUtil.throwAdminEx(e);
		}
		// --- <<IS-END>> ---

	}

    // --- <<IS-START-SHARED>> ---
    private static Date get_date_input(IDataCursor cursor, String name) throws ParseException {
    	// If parsing throws, the remove below is never reached and the key stays in the pipeline.
    	Date dateTime = CommonUtil.date_from_string(IDataUtil.getString(cursor, name));
    	IDataUtil.remove(cursor, name);
    	return dateTime;
    }
    private static int get_int_input(IDataCursor cursor, String name) throws ParseException {
    	// A missing or empty key yields 0, which the add* services then use as the offset.
    	int value = IDataUtil.getInt(cursor, name, 0);
    	IDataUtil.remove(cursor, name);
    	return value;
    }
    private static String get_str_input(IDataCursor cursor, String name) {
    	// Returns null when the key is absent; the key is removed either way.
    	String value = IDataUtil.getString(cursor, name);
    	IDataUtil.remove(cursor, name);
    	return value;
    }
    private static IData get_idata_input(IDataCursor cursor, String name) {
    	IData value = IDataUtil.getIData(cursor, name);
    	IDataUtil.remove(cursor, name);
    	return value;
    }
    // --- <<IS-END-SHARED>> ---
}
