/*
 * Calls InputMapper.fetchSavedSearch, ServicesUtil.getAttributeProvider and the calendar config
 * builders directly, after starting the server once for the class. Small helpers build the IData
 * inputs. Saved searches are compared as sets of key=value pairs, so field order does not matter.
 * The calendar cases start from a complete valid config and change one field at a time, so each
 * rejection traces back to that field.
 */
package wm.cds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.softwareag.is.admin.AdminAPIException;
import com.webmethods.portal.system.PortalSystem;
import com.wm.app.b2b.server.Server;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import wm.cds.pub.ServicesUtil;
import wm.cds.rest.beans.calendar.CalendarAdminConfig;
import wm.cds.rest.beans.calendar.ExchangeAdminConfig;
import wm.cds.rest.beans.calendar.LotusNotesAdminConfig;
import wm.cds.utils.InputMapper;

/**
 * The project's rules that the portal jobs rest on: how a saved search is written, how its provider is
 * read back, and how calendar admin settings are checked.
 */
class PortalRulesTest {
	@BeforeAll
	static void start() throws Exception {
		Server.start(0);
	}

	/**
	 * Arguments alternate key and value; an odd count throws on the missing value. Each put goes
	 * through a fresh cursor.
	 */
	private static IData data(String... keysAndValues) {
		IData data = IDataFactory.create();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			IDataUtil.put(data.getCursor(), keysAndValues[i], keysAndValues[i + 1]);
		}
		return data;
	}

	private static Set<String> pairs(String... pairs) {
		return new HashSet<>(Arrays.asList(pairs));
	}

	/**
	 * The result is a comma-joined string of pairs, split here into a set; a value containing a
	 * comma would split in two.
	 */
	private static Set<String> saved(IData search, boolean advanced, int principalType) throws Exception {
		return pairs(InputMapper.fetchSavedSearch(search, advanced, principalType).split(","));
	}

	private static String provider(String alias) throws Exception {
		// The expected provider is the URI acquired for the alias followed by ":dept", the
		// refine_attrib_value in the fields below.
		return PortalSystem.getPortalSystem().acquireURI(alias) + ":dept";
	}

	@Test
	void savedSearchesKeepTheFieldsOfTheirKindAndNameTheProvidersThing() throws Exception {
		String[] fields = {"keywords", "k", "maxResults", "5", "refine_directoryservice", "system", "refine_email", "e@example.com",
				"refine_firstName", "F", "refine_lastName", "L", "refine_user", "u", "refine_groupName", "G", "refine_group", "g",
				"refine_attrib_value", "dept"};
		IData search = data(fields);
		Set<String> common = pairs("keywords=k", "maxResults=5", "refine_directoryservice=system");
		// A simple search for a user keeps only the three common fields and drops every refine
		// field of either kind.
		assertEquals(common, saved(search, false, 0));

		// An advanced user search adds the user fields and writes the attribute fields with dots:
		// refine_attrib_value dept becomes refine_attrib.value=dept, and dbAttribute names the
		// pap.user.db provider. Group fields are left out.
		Set<String> user = pairs("refine_email=e@example.com", "refine_firstName=F", "refine_lastName=L", "refine_user=u", "refine_attrib.value=dept",
				"refine_attrib.provider=" + provider("pap.user.db"));
		user.addAll(common);
		IDataUtil.put(search.getCursor(), "refine_attrib_provider", "dbAttribute");
		assertEquals(user, saved(search, true, 0));

		// For principal type 1 the group fields replace the user-only ones, and ldapAttribute
		// names pap.group.ldap.
		Set<String> group = pairs("refine_email=e@example.com", "refine_groupName=G", "refine_group=g", "refine_attrib.value=dept",
				"refine_attrib.provider=" + provider("pap.group.ldap"));
		group.addAll(common);
		IDataUtil.put(search.getCursor(), "refine_attrib_provider", "ldapAttribute");
		assertEquals(group, saved(search, true, 1));

		IDataUtil.put(search.getCursor(), "refine_attrib_provider", "profile");
		// profile names pap.user.profile even for a group search. With no refine_attrib_provider
		// at all, the provider is written as the text null, and a null search gives an empty
		// string.
		assertTrue(saved(search, true, 1).contains("refine_attrib.provider=" + provider("pap.user.profile")));
		assertTrue(saved(data(fields), true, 0).contains("refine_attrib.provider=null"));
		assertEquals("", InputMapper.fetchSavedSearch(null, true, 0));
	}

	@Test
	void theAttributeProviderIsTheTextAfterTheFirstColon() {
		// Everything after the first colon is returned, later colons included: a trailing colon
		// gives an empty string, while no colon, an empty string or null give null.
		assertEquals("5", ServicesUtil.getAttributeProvider("Manual:5"));
		assertEquals("dept:name", ServicesUtil.getAttributeProvider("/thing/7:dept:name"));
		assertEquals("", ServicesUtil.getAttributeProvider("Manual:"));
		assertNull(ServicesUtil.getAttributeProvider("Manual"));
		assertNull(ServicesUtil.getAttributeProvider(""));
		assertNull(ServicesUtil.getAttributeProvider(null));
	}

	private static IData exchange(String... changes) {
		// A complete valid config; changes are key, value pairs that overwrite single fields.
		IData data = data("exchangeServerUrl", "https://mail.example.com", "basicAuthUser", "u", "basicAuthPassword", "p", "timeWindow", "30",
				"timeSlot", "15", "refreshTime", "60", "emailAttribute", "email");
		for (int i = 0; i < changes.length; i += 2) {
			IDataUtil.put(data.getCursor(), changes[i], changes[i + 1]);
		}
		return data;
	}

	private static IData lotus(String name, String port, String password) {
		return data("calendarServerName", name, "calendarServerPort", port, "AuthUser", "u", "AuthPassword", password, "timeWindow", "30",
				"timeSlot", "15", "refreshTime", "60", "emailAttribute", "email");
	}

	private static void rejected(Executable call) {
		assertEquals(400, assertThrows(AdminAPIException.class, call).getStatus());
	}

	@Test
	void calendarSettingsNeedEveryFieldNumbersAnHttpUrlAndAPort() throws Exception {
		Map<String, Object> stored = new HashMap<>(Map.of("basicAuthPassword", "old", "AuthPassword", "older"));
		// A negative time slot is accepted as given, so number fields are checked for form and not
		// for range.
		assertEquals("-5", ExchangeAdminConfig.fromIData(exchange("timeSlot", "-5"), stored).get("timeSlot"));
		// An empty password takes the stored one, and with nothing stored it is 400; a password
		// key that is missing outright is 400 even when one is stored.
		assertEquals("old", ExchangeAdminConfig.fromIData(exchange("basicAuthPassword", ""), stored).get("basicAuthPassword"));
		rejected(() -> ExchangeAdminConfig.fromIData(exchange("basicAuthPassword", ""), Map.of()));
		IData missing = exchange();
		IDataUtil.remove(missing.getCursor(), "basicAuthPassword");
		rejected(() -> ExchangeAdminConfig.fromIData(missing, stored));
		// Blank text, a number with a unit suffix, a blank user and a blank URL are each rejected
		// on their own.
		for (String[] change : List.of(new String[] {"emailAttribute", "  "}, new String[] {"refreshTime", "15m"}, new String[] {"basicAuthUser", " "},
				new String[] {"exchangeServerUrl", " "})) {
			rejected(() -> ExchangeAdminConfig.fromIData(exchange(change), stored));
		}

		// LotusNotesAdminConfig falls back to the stored AuthPassword in the same way. Port 65535
		// is accepted, while 0, 70000 and a non-number are 400.
		assertEquals("older", LotusNotesAdminConfig.fromIData(lotus("http://notes.example.com", "65535", ""), stored).get("AuthPassword"));
		for (String port : List.of("0", "70000", "x")) {
			rejected(() -> LotusNotesAdminConfig.fromIData(lotus("http://notes.example.com", port, "p"), stored));
		}
		// A server name without an http scheme is rejected.
		rejected(() -> LotusNotesAdminConfig.fromIData(lotus("notes.example.com", "1352", "p"), stored));

		IData pipeline = IDataFactory.create();
		// An empty pipeline is 400, and so is naming either selection without its config.
		rejected(() -> CalendarAdminConfig.fromIData(pipeline));
		for (String selection : List.of("exchangeConfig", "lotusNotesConfig")) {
			IDataUtil.put(pipeline.getCursor(), "calendarAdminConfig", data("externalCalendar", selection));
			rejected(() -> CalendarAdminConfig.fromIData(pipeline));
		}
	}
}
