/*
 * Drives the portal routes through REST, using users made for each test. Saved searches are saved,
 * listed per user and principal type, replaced only when overwrite is allowed, and deleted.
 * Calendar admin settings are posted, read back and switched between selections. XML import
 * creates things and updates them by alias, shared secrets are made per call, and user searches
 * are filtered on a provider attribute. Users, aliases and search names come from unique, which
 * keeps runs apart.
 */
package wm.cds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static wm.cds.DirectoryCalls.createUser;
import static wm.cds.DirectoryCalls.names;
import static wm.cds.DirectoryCalls.ok;
import static wm.cds.DirectoryCalls.status;
import static wm.cds.DirectoryCalls.unique;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The portal routes: saved searches, calendar admin settings, XML import, users' shared secrets and
 * searches filtered by a provider's attribute.
 */
class PortalTest {
	/**
	 * Base route of the calendar settings: POST stores them and GET reads them back.
	 */
	private static final String CALENDAR_ADMIN = "/admin/cds/calendaradmin/";

	/**
	 * savedSearch is JSON object text spliced in as given; only the status is returned, so
	 * failures can be checked as well.
	 */
	private static int save(String user, int principalType, boolean advanced, boolean overwrite, String savedSearch) throws Exception {
		return status("POST", "/admin/cds/saved/search", "{\"savedSearchData\":{\"user\":\"" + user + "\",\"principalType\":" + principalType
				+ ",\"isAdvanced\":" + advanced + ",\"allowOverwrite\":" + overwrite + ",\"savedSearch\":" + savedSearch + "}}");
	}

	/** The listed saved searches of that principal type, by name. */
	private static Map<String, JsonObject> saved(String user, int principalType) throws Exception {
		// Names key the map, so a name listed twice would keep only its last entry.
		Map<String, JsonObject> saved = new HashMap<>();
		for (JsonElement search : ok("GET", "/admin/cds/saved/search/" + user + "/" + principalType, null).getAsJsonArray("savedSearchMap")) {
			saved.put(search.getAsJsonObject().get("savedSearchName").getAsString(), search.getAsJsonObject());
		}
		return saved;
	}

	private static String keywords(String name, String keywords) {
		// Leaves the object open so callers can append more fields before closing it with a brace.
		return "{\"savedSearchName\":\"" + name + "\",\"keywords\":\"" + keywords + "\"";
	}

	@Test
	void savedSearchesAreSavedListedReplacedAndDeleted() throws Exception {
		String user = unique("s");
		createUser(user, "pw", "");
		String simple = unique("simple");
		String advanced = unique("advanced");
		String group = unique("group");
		assertEquals(200, save(user, 0, false, false, keywords(simple, simple) + "}"));
		assertEquals(simple, saved(user, 0).get(simple).get("keywords").getAsString());
		String other = unique("s");
		createUser(other, "pw", "");
		// A second user's list does not include the first user's search.
		assertFalse(saved(other, 0).containsKey(simple));

		// saved after the list was read, so it shows only when the cached list is updated too
		assertEquals(200, save(user, 0, true, false, keywords(advanced, "k") + ",\"refine_email\":\"" + advanced
				+ "@example.com\",\"refine_attrib_value\":\"dept\",\"refine_attrib_provider\":\"dbAttribute\"}"));
		JsonObject found = saved(user, 0).get(advanced);
		assertEquals(advanced + "@example.com", found.get("refine_email").getAsString());
		assertEquals("dept", found.get("refine_attrib_value").getAsString());
		assertEquals("dept", found.get("refine_attrib_provider").getAsString());

		// Saving the same name again without allowOverwrite is expected to fail with 500 and keep
		// the stored keywords; with allowOverwrite the keywords become other.
		assertEquals(500, save(user, 0, false, false, keywords(simple, "other") + "}"));
		assertEquals(simple, saved(user, 0).get(simple).get("keywords").getAsString());
		assertEquals(200, save(user, 0, false, true, keywords(simple, "other") + "}"));
		assertEquals("other", saved(user, 0).get(simple).get("keywords").getAsString());

		// Type 1 searches are listed apart: the group search shows under type 1 and not under type
		// 0.
		assertEquals(200, save(user, 1, true, false, keywords(group, group) + ",\"refine_groupName\":\"" + group + "\"}"));
		assertEquals(group, saved(user, 1).get(group).get("refine_groupName").getAsString());
		assertFalse(saved(user, 0).containsKey(group));

		// Deleting by name removes only that search, and the advanced one stays.
		ok("POST", "/admin/cds/saved/search/delete", "{\"savedSearchData\":{\"user\":\"" + user + "\",\"principalType\":0,\"savedSearchName\":\"" + simple + "\"}}");
		assertFalse(saved(user, 0).containsKey(simple));
		assertTrue(saved(user, 0).containsKey(advanced));
	}

	private static String exchange(String user, String password, String url) {
		// Builds a complete exchangeConfig selection in which user, password and URL vary per
		// case.
		return "{\"externalCalendar\":\"exchangeConfig\",\"exchangeConfig\":{\"exchangeServerUrl\":\"" + url + "\",\"basicAuthUser\":\"" + user
				+ "\",\"basicAuthPassword\":\"" + password + "\",\"timeWindow\":30,\"timeSlot\":15,\"refreshTime\":60,\"emailAttribute\":\"email\"}}";
	}

	private static JsonObject calendarAdmin(String method, String config) throws Exception {
		// A null config sends no body, as for GET.
		return ok(method, CALENDAR_ADMIN, config == null ? null : "{\"calendarAdminConfig\":" + config + "}").getAsJsonObject("calendarAdminConfig");
	}

	@Test
	void calendarAdminSettingsAreStoredAndReadBack() throws Exception {
		String user = unique("cal");
		String url = "https://" + user + ".example.com/ews";
		assertEquals("exchangeConfig", calendarAdmin("POST", exchange(user, "pw", url)).get("externalCalendar").getAsString());
		JsonObject read = calendarAdmin("GET", null);
		assertEquals("exchangeConfig", read.get("externalCalendar").getAsString());
		assertEquals(url, read.getAsJsonObject("exchangeConfig").get("exchangeServerUrl").getAsString());
		assertEquals(user, read.getAsJsonObject("exchangeConfig").get("basicAuthUser").getAsString());
		// The stored password is read back as an empty string rather than its value.
		assertEquals("", read.getAsJsonObject("exchangeConfig").get("basicAuthPassword").getAsString());
		// an empty password keeps the stored one, so the request passes the mandatory check
		assertEquals(user + "b", calendarAdmin("POST", exchange(user + "b", "", url)).getAsJsonObject("exchangeConfig").get("basicAuthUser").getAsString());

		String lotus = "{\"externalCalendar\":\"lotusNotesConfig\",\"lotusNotesConfig\":{\"calendarServerName\":\"http://" + user + ".example.com\","
				+ "\"calendarServerPort\":1352,\"AuthUser\":\"" + user + "\",\"AuthPassword\":\"pw\",\"timeWindow\":7,\"timeSlot\":30,\"refreshTime\":5,\"emailAttribute\":\"mail\"}}";
		calendarAdmin("POST", lotus);
		read = calendarAdmin("GET", null);
		assertEquals("lotusNotesConfig", read.get("externalCalendar").getAsString());
		assertEquals("1352", read.getAsJsonObject("lotusNotesConfig").get("calendarServerPort").getAsString());
		// After switching to lotusNotesConfig, the earlier exchangeConfig settings are still held
		// and returned.
		assertEquals(user + "b", read.getAsJsonObject("exchangeConfig").get("basicAuthUser").getAsString());
		// None turns the selection off.
		assertEquals("None", calendarAdmin("POST", "{\"externalCalendar\":\"None\"}").get("externalCalendar").getAsString());

		// An ftp URL, a missing emailAttribute and the lowercase none are each 400; the config is
		// passed as the assertion message, so a failure names its case.
		for (String bad : List.of(exchange(user, "pw", "ftp://" + user + ".example.com"), exchange(user, "pw", url).replace(",\"emailAttribute\":\"email\"", ""),
				"{\"externalCalendar\":\"none\"}")) {
			assertEquals(400, status("POST", CALENDAR_ADMIN, "{\"calendarAdminConfig\":" + bad + "}"), bad);
		}
		// None is still selected, so none of the rejected posts changed the stored settings.
		assertEquals("None", calendarAdmin("GET", null).get("externalCalendar").getAsString());
	}

	private static JsonObject xmlImport(String things) throws Exception {
		// The fragment is wrapped in a things root and sent as an XML string; the response maps
		// each thing's name to an object with its alias, ID and properties.
		return ok("POST", "/admin/cds/xmlImport", "{\"xmlData\":\"<things>" + things + "</things>\"}").getAsJsonObject("xmlResponse");
	}

	@Test
	void xmlImportCreatesThingsAndUpdatesThemByAlias() throws Exception {
		String alias = unique("thing");
		// Attributes other than alias and name become properties, as colour does here.
		JsonObject created = xmlImport("<thing alias='" + alias + "' name='" + alias + " one' colour='red'/><thing alias='" + alias + "b' name='" + alias + " two'/>");
		JsonObject one = created.getAsJsonObject(alias + " one");
		assertEquals(alias, one.get("alias").getAsString());
		assertEquals("red", one.getAsJsonObject("properties").get("colour").getAsString());
		assertEquals(alias + "b", created.getAsJsonObject(alias + " two").get("alias").getAsString());

		// Importing the same alias under a new name updates that thing: the ID stays, the earlier
		// colour is kept, and size is added.
		JsonObject updated = xmlImport("<thing alias='" + alias + "' name='" + alias + " renamed' size='9'/>").getAsJsonObject(alias + " renamed");
		assertEquals(one.get("ID"), updated.get("ID"));
		assertEquals("red", updated.getAsJsonObject("properties").get("colour").getAsString());
		assertEquals("9", updated.getAsJsonObject("properties").get("size").getAsString());
	}

	@Test
	void sharedSecretsAreNewOnEachCallAndUnknownUsersAre404() throws Exception {
		String user = unique("t");
		createUser(user, "pw", "");
		String first = ok("POST", "/admin/cds/shared-secret/system/" + user, "{}").get("totp_secret").getAsString();
		String second = ok("POST", "/admin/cds/shared-secret/system/" + user, "{}").get("totp_secret").getAsString();
		assertNotEquals(first, second);
		// Each secret differs from the one before and matches the base32 alphabet with optional =
		// padding.
		assertTrue(second.matches("[A-Z2-7]+=*"), second);
		assertEquals(404, status("POST", "/admin/cds/shared-secret/system/" + unique("none"), "{}"));
	}

	@Test
	void advancedFiltersReadTheDatabaseAndLdapProvidersAttribute() throws Exception {
		String keyword = unique("f");
		String attribute = "dept" + keyword;
		// Only user a holds the attribute with its own name as value, b holds another value and c
		// none, so the filter must return a alone.
		createUser(keyword + "a", "pw", ",\"" + attribute + "\":\"" + attribute + "\"");
		createUser(keyword + "b", "pw", ",\"" + attribute + "\":\"other\"");
		createUser(keyword + "c", "pw", "");
		// The same filter must give the same single user for both dbAttribute and ldapAttribute.
		for (String field : List.of("dbAttribute", "ldapAttribute")) {
			assertEquals(List.of(keyword + "a"), names(ok("POST", "/admin/cds/user/system", "{\"searchQuery\":{\"keywordQuery\":\"" + keyword
					+ "\",\"maxResults\":-1},\"advancedFilters\":[{\"fieldName\":\"" + field + "\",\"fieldValue\":\"" + attribute + "\"}]}"), "principalList"));
		}
	}
}
