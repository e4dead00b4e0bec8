/*
 * Holds the string keys and fixed values the calendar services use to read and write pipeline and
 * configuration entries, plus the list of accepted event-type labels.
 */
package wm.cds;

public class CalConstants {
	public static final String KEY_CAL_SERVICE = "calendar";
	
	public static final String KEY_ID_ALIAS_OR_NAME = "idAliasOrName";
	
	public static final String FOLDER_CALENDAR_CORPORATE = "folder.calendar.corporate";
	
	/**
	 * KEY_CALENDAR and KEY_CAL_SERVICE share the value "calendar", so either one reads the same
	 * map entry.
	 */
	public static final String KEY_CALENDAR = "calendar";
	public static final String KEY_CALENDAR_LIST = "calendarList";
	public static final String KEY_EVENTS = "events";
	
	public static final String KEY_DATE = "date";
	public static final String KEY_VALUE = "value";
	public static final String KEY_WORKDAY = "workday";
	public static final String KEY_DATE_TIME = "dateTime";
	
	public static final String KEY_END_DATE = "endDate";
	public static final String KEY_START_DATE = "startDate";
	public static final String KEY_USER_CALENDAR_ID = "userCalendarID";
	
	public static final String CALENDAR_CONFIG_KEY = "calendarAdminConfig";
	
	public static final String EMPTY_STRING = "";
	
	/**
	 * The labels keep their display casing and spaces, such as "Time off".
	 */
	public static final String[] VALID_EVENT_TYPES = new String[] {"Workday",
		"Holiday",
		"Time off",
		"Busy",
		"Tentative",
		"Out of the office"};
}
