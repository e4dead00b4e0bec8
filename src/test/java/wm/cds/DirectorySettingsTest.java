/*
 * Checks three settings areas through REST: the privacy settings at /admin/cds/gdpr, the
 * one-time-password settings at /admin/cds/totp, and the attribute mappings for users and groups
 * in the database and LDAP stores. Each test writes values that differ from what was stored (a
 * flipped flag, a larger cooldown, unique names), then reads them back and compares. A write that
 * silently did nothing therefore fails the test.
 */
package wm.cds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static wm.cds.DirectoryCalls.createGroup;
import static wm.cds.DirectoryCalls.createUser;
import static wm.cds.DirectoryCalls.ok;
import static wm.cds.DirectoryCalls.status;
import static wm.cds.DirectoryCalls.unique;
import static wm.cds.DirectoryCalls.values;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Privacy and one-time-password settings, and the attribute mappings shown on users and groups.
 */
class DirectorySettingsTest {
	@Test
	void privacySettingsAreReadAndUpdated() throws Exception {
		JsonObject before = ok("GET", "/admin/cds/gdpr", null).getAsJsonObject("gdprConfig");
		// Flipping the stored flag and adding 1000 to the cooldown makes sure the new values
		// differ from the old ones, whatever those were.
		boolean enabled = !before.get("privacyEnabled").getAsBoolean();
		long cooldown = before.get("cooldownTime").getAsLong() + 1000;
		String subject = unique("subject");
		ok("POST", "/admin/cds/gdpr", "{\"gdprConfig\":{\"privacyEnabled\":" + enabled + ",\"cooldownTime\":" + cooldown
				+ ",\"dataInclusionType\":\"DATA\",\"notifications\":[{\"name\":\"DELETED\",\"enabled\":true,\"subject\":\"" + subject
				+ "\",\"htmlTemplate\":\"<p>" + subject + "</p>\"}]}}");

		JsonObject after = ok("GET", "/admin/cds/gdpr", null).getAsJsonObject("gdprConfig");
		assertEquals(enabled, after.get("privacyEnabled").getAsBoolean());
		assertEquals(cooldown, after.get("cooldownTime").getAsLong());
		assertEquals("DATA", after.get("dataInclusionType").getAsString());
		JsonArray notifications = after.getAsJsonArray("notifications");
		// Only the DELETED notification is looked up by name; other notifications may be listed
		// alongside it.
		JsonObject deleted = notifications.get(values(notifications, "name").indexOf("DELETED")).getAsJsonObject();
		assertEquals(subject, deleted.get("subject").getAsString());
		assertEquals("<p>" + subject + "</p>", deleted.get("htmlTemplate").getAsString());
		// An unknown dataInclusionType and a notification named CREATED are each expected to be
		// rejected with 400.
		assertEquals(400, status("POST", "/admin/cds/gdpr", "{\"gdprConfig\":{\"dataInclusionType\":\"EVERYTHING\"}}"));
		assertEquals(400, status("POST", "/admin/cds/gdpr", "{\"gdprConfig\":{\"notifications\":[{\"name\":\"CREATED\"}]}}"));
	}

	@Test
	void oneTimePasswordSettingsAreReadAndUpdated() throws Exception {
		String name = unique("client-");
		// timeStepWindows is set from the unique name's length, so it too varies between runs.
		String totp = "{\"name\":\"" + name + "\",\"serviceEnabled\":true,\"timeStepWindows\":" + name.length() + ",\"roleName\":\"" + name
				+ "-role\",\"serviceName\":\"" + name + "-service\"}";
		ok("POST", "/admin/cds/totp", "{\"totp\":" + totp + "}");
		// The comparison is on serialized text, so the server must return the same fields, in the
		// same order and with the same number and boolean types, as were posted.
		assertEquals(totp, ok("GET", "/admin/cds/totp", null).getAsJsonObject("totp").toString());
		// A name containing a space is expected to fail with 500.
		assertEquals(500, status("POST", "/admin/cds/totp", "{\"totp\":{\"name\":\"two words\"}}"));
	}

	@Test
	void attributeMappingsAreKeptAndShownOnPrincipals() throws Exception {
		String attribute = unique("attr");
		for (String route : List.of("user/db", "group/db", "user/ldap", "group/ldap")) {
			// Routes ending in db carry databaseAttributes, and the ldap routes carry
			// ldapAttributes.
			String key = route.endsWith("db") ? "databaseAttributes" : "ldapAttributes";
			String mapping = "{\"" + key + "\":[{\"title\":\"Title " + route + "\",\"name\":\"" + attribute + "\"}]}";
			ok("POST", "/admin/cds/attribute/" + route, mapping);
			assertEquals(mapping, ok("GET", "/admin/cds/attribute/" + route, null).toString());
		}
		// The leading comma lets this fragment be appended to the fields createUser and
		// createGroup send, setting the mapped attribute on the new principal.
		String value = ",\"" + attribute + "\":\"value-" + attribute + "\"";
		JsonObject user = ok("GET", "/admin/cds/user/system/" + createUser(unique("u"), "pw", value).get("dn").getAsString(), null);
		JsonObject group = ok("GET", "/admin/cds/group/system/" + createGroup(unique("g"), value).get("dn").getAsString(), null);
		// %s takes the route whose mapping title applies: the user is checked against the user/db
		// title and the group against the group/ldap title.
		String shown = "[{\"title\":\"Title %s\",\"value\":\"value-" + attribute + "\",\"name\":\"" + attribute + "\"}]";
		assertEquals(String.format(shown, "user/db"), user.getAsJsonObject("principal").get("databaseAttributes").toString());
		assertEquals(String.format(shown, "group/ldap"), group.getAsJsonObject("principal").get("ldapAttributes").toString());
	}
}
