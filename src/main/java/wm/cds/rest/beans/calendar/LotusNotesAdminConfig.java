/*
 * LotusNotesAdminConfig supplies its eight attribute keys to CalendarConfig's shared conversion.
 * On input it then checks that the server name, user and password are not blank, that the port is
 * an int from 1 to 65535, and that the server name starts with 'http'.
 */
package wm.cds.rest.beans.calendar;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.wm.data.IData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@ApiRec(description = "Container for Lotus Notes calendar admin configuration.")
public class LotusNotesAdminConfig extends CalendarConfig{

	@ApiField(description = "The URL for the Lotus Domino e-mail server.",
			required =true)
	public String calendarServerName;
	
	@ApiField(description = "The port number for the Lotus Domino e-mail server.",
			required =true)
	public int calendarServerPort;
	
	public static final String CALENDAR_SERVER_NAME_KEY = "calendarServerName";
	public static final String CALENDAR_SERVER_PORT_KEY = "calendarServerPort";
	/**
	 * calendarServerPort is handled as a string in the maps, even though the record field is an
	 * int.
	 */
	private static List<String> coreAttr = Arrays.asList(
			CALENDAR_SERVER_NAME_KEY, TIME_WINDOW_KEY, TIME_SLOT_KEY, REFRESH_TIME_KEY, AUTH_USER_KEY, AUTH_PASSWORD_KEY, EMAIL_ATTRIBUTE_KEY, CALENDAR_SERVER_PORT_KEY);
	
	public static IData toIData(Map<String, Object> config) {
		return toIData(config, coreAttr);
	}
	
	public static Map<String, Object> fromIData(IData data, Map<String, Object> currentConfig) throws AdminAPIException {
		Map<String, Object> config = fromIData(data, currentConfig, coreAttr);
		if ("".equals(((String)config.get(CALENDAR_SERVER_NAME_KEY)).trim()) 
				|| "".equals(((String)config.get(AUTH_USER_KEY)).trim())
				|| "".equals(((String)config.get(AUTH_PASSWORD_KEY)).trim())) {
			CalendarAdminConfig.throwException("Mandatory field is missing");
		}
		// Starting at 0 only gives the variable a definite value, since the catch block always
		// throws. Example: '8080' passes; '0' or '70000' parses but fails the range check; 'abc'
		// fails to parse.
		int port = 0;
		try {
			port = Integer.parseInt((String) config.get(CALENDAR_SERVER_PORT_KEY));
		} catch (NumberFormatException e) {
			CalendarAdminConfig.throwException("Invalid lotus notes server port is not a number");
		}
		
		if (port < 1 || port > 65535) {
			CalendarAdminConfig.throwException("Invalid lotus notes server port in request");
		}
		// The server name must start with 'http', so a bare host name is rejected.
		if (!SAFE_URL_SCHEME.matcher((String)config.get(CALENDAR_SERVER_NAME_KEY)).find()) {
			CalendarAdminConfig.throwException("Invalid URL schema for the Exchange e-mail server!");
		}
		return config;
	}
}
