/*
 * ExchangeAdminConfig supplies its seven attribute keys to CalendarConfig's shared conversion. On
 * input it then checks that the user, password and server URL are not blank and that the URL
 * starts with 'http'.
 */
package wm.cds.rest.beans.calendar;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.wm.data.IData;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

@ApiRec(description = "Container for Exchange calendar admin configuration.")
public class ExchangeAdminConfig extends CalendarConfig{

	@ApiField(description = "The URL for the Exchange e-mail server.",
			required =true)
	public String exchangeServerUrl;
	
	@ApiField(description = "If Basic authentication is enabled.",
			required =true)
	public String basicAuthEnabled;
	
	public static final String EXCHANGE_SERVER_URL_KEY = "exchangeServerUrl";
	/**
	 * Adding a key here makes it required, because validateConfig rejects any request that leaves
	 * it out.
	 */
	private static List<String> coreAttr = Arrays.asList(
			TIME_WINDOW_KEY, EXCHANGE_SERVER_URL_KEY, BASIC_AUTH_USER_KEY, TIME_SLOT_KEY, REFRESH_TIME_KEY, BASIC_AUTH_PASSWORD_KEY, EMAIL_ATTRIBUTE_KEY);
	
	public static IData toIData(Map<String, Object> config) {
		return toIData(config, coreAttr);
	}
	
	public static Map<String, Object> fromIData(IData data, Map<String, Object> currentConfig) throws AdminAPIException {
		// The shared checks run first, so every key used below is non-null before it is cast and
		// trimmed.
		Map<String, Object> config = fromIData(data, currentConfig, coreAttr);
		// The password is checked after the fallback to the stored value, so a blank password in
		// the request passes only when a non-blank one is already stored.
		if ("".equals(((String)config.get(BASIC_AUTH_USER_KEY)).trim()) 
				|| "".equals(((String)config.get(BASIC_AUTH_PASSWORD_KEY)).trim())) {
			CalendarAdminConfig.throwException("Mandatory field is missing");
		}
		if ("".equals(((String)config.get(EXCHANGE_SERVER_URL_KEY)).trim())) {
			CalendarAdminConfig.throwException("The URL for the Exchange e-mail server is missing!");
		}
		if (!SAFE_URL_SCHEME.matcher((String)config.get(EXCHANGE_SERVER_URL_KEY)).find()) {
			CalendarAdminConfig.throwException("Invalid URL schema for the Exchange e-mail server!");
		}
		return config;
	}
}
