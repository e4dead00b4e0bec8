/*
 * Shared conversion between IData records and portlet property maps for the type-specific calendar
 * configs, plus the checks they share. Each subclass passes its own list of attribute names
 * (coreAttr), and only those keys are copied in either direction. toIData blanks password values
 * on output. fromIData reads each attribute as a string, keeps the stored password when an empty
 * one is sent, then runs validateConfig before returning the map to save.
 */
package wm.cds.rest.beans.calendar;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

@ApiRec(description = "Container for gemeric calendar admin configuration.")
public class CalendarConfig implements Structure{

	@ApiField(description = "If the calendar is enabled.",
			required = true)
	public boolean calendarEnabled;
	
	@ApiField(description = "The calendar time period that is retrieved from the mail server, beginning with today's date.",
			required = true)
	public int timeWindow;
	
	@ApiField(description = "The time divisions displayed in the user calendar. Events that are of a shorter duration than the selected value are \"rounded up\" to the selected value.",
			required = true)
	public int timeSlot;
	
	@ApiField(description = "The attribute from User attribute page that is used to pass the e-mail account name to the server to identify the correct user calendar on the Exchange server.",
			required = true)
	public String emailAttribute;
	
	@ApiField(description = "How often the user calendar information is retrieved from the mail server.",
			required = true)
	public int refreshTime;
	
	@ApiField(description = "The implementation class that is used for connecting to the mail server.",
			required = true)
	public String calendarImplClass;
	
	@ApiField(description = "The user name for connecting to the server.",
			required = true)
	public String basicAuthUser;
	
	@ApiField(description = "Password for the user connecting to the server.",
			required = true)
	public String basicAuthPassword;
	
	/**
	 * ExchangeAdminConfig uses the basicAuth user and password keys, and LotusNotesAdminConfig
	 * uses the Auth pair.
	 */
	public static final String TIME_WINDOW_KEY = "timeWindow";
	public static final String BASIC_AUTH_USER_KEY = "basicAuthUser";
	public static final String AUTH_USER_KEY = "AuthUser";
	public static final String TIME_SLOT_KEY = "timeSlot";
	public static final String REFRESH_TIME_KEY = "refreshTime";
	public static final String BASIC_AUTH_PASSWORD_KEY = "basicAuthPassword";
	public static final String AUTH_PASSWORD_KEY = "AuthPassword";
	public static final String EMAIL_ATTRIBUTE_KEY = "emailAttribute";
	/**
	 * Matched with find() and anchored with ^, so a value passes when it begins with 'http', which
	 * also covers 'https'; the rest of the value is not checked.
	 */
	public static final Pattern SAFE_URL_SCHEME = Pattern.compile("^http|^https");
	
	/**
	 * Only attributes in coreAttr are returned, and the other values come from config.get as they
	 * are.
	 */
	static IData toIData(Map<String, Object> config, List<String> coreAttr) {
		IData data = IDataFactory.create();
		for (String attr : coreAttr) {
			// passwords are never returned, only blanked out
			if (BASIC_AUTH_PASSWORD_KEY.equals(attr)) {
				IDataUtil.put(data.getCursor(), BASIC_AUTH_PASSWORD_KEY, "");
			} else if (AUTH_PASSWORD_KEY.equals(attr)) {
				IDataUtil.put(data.getCursor(), AUTH_PASSWORD_KEY, "");
			} else {
				IDataUtil.put(data.getCursor(), attr, config.get(attr));
			}
		}
		return data;
	}
	
	static Map<String, Object> fromIData(IData data, Map<String, Object> currentConfig, List<String> coreAttr) throws AdminAPIException {
		Map<String, Object> config = new HashMap<String, Object>();
		for (String attr : coreAttr) {
			// an empty password keeps the currently stored one
			if (BASIC_AUTH_PASSWORD_KEY.equals(attr)) {
				String password = IDataUtil.getString(data.getCursor(), attr);
				// Only an exactly empty string falls back to the stored value; a password that was
				// not sent is stored as null and then rejected by validateConfig as missing.
				config.put(BASIC_AUTH_PASSWORD_KEY, !"".equals(password) ? password : currentConfig.get(BASIC_AUTH_PASSWORD_KEY));
			} else if (AUTH_PASSWORD_KEY.equals(attr)) {
				String password = IDataUtil.getString(data.getCursor(), attr);
				config.put(AUTH_PASSWORD_KEY, !"".equals(password) ? password : currentConfig.get(AUTH_PASSWORD_KEY));
			} else {
				// Numeric settings also arrive here as strings; validateConfig checks that they
				// parse.
				config.put(attr, IDataUtil.getString(data.getCursor(), attr));
			}
		}
		validateConfig(config, coreAttr);
		return config;
	}
	
	/**
	 * The presence check runs first, so the cast and trim on emailAttribute and the number parses
	 * below see non-null values for every listed key.
	 */
	private static void validateConfig(Map<String, Object> config, List<String> attr) throws AdminAPIException {
		Map<String, Object> filteredConfig = config.entrySet().stream()
				  .filter(entry -> entry.getValue() != null)
				  .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
		// Example: a request without timeSlot leaves null under that key, the filter drops it, and
		// the check fails with 'Missing parameters in request'.
		if (attr.stream().anyMatch(e -> !filteredConfig.keySet().contains(e))) {
			CalendarAdminConfig.throwException("Missing parameters in request");
		}
		if (((String)config.get(EMAIL_ATTRIBUTE_KEY)).trim().isEmpty()) {
			CalendarAdminConfig.throwException("Mandatory field is missing");
		}
		try {
			// Only parsing is checked; the parsed ints are discarded, and the original strings
			// stay in the map that is saved.
			Integer.parseInt((String) filteredConfig.get(TIME_SLOT_KEY));
			Integer.parseInt((String) filteredConfig.get(REFRESH_TIME_KEY));
			Integer.parseInt((String) filteredConfig.get(TIME_WINDOW_KEY));
		} catch (NumberFormatException e){
			CalendarAdminConfig.throwException("Invalid number parameter in request!", e.getMessage());
		}
	}
}
