/*
 * Drives the directory's user, group and role routes end to end through the DirectoryCalls
 * helpers. ok returns a JSON answer, status returns the bare HTTP code that tests compare with 400
 * or 404, unique supplies fresh names, and names pulls principal names out of a list. Every test
 * creates its own principals under fresh names, so tests share one directory without clashing.
 * Each test then checks lookups, updates, deletions, memberships, authentication or the /invoke
 * services against those principals.
 */
package wm.cds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static wm.cds.DirectoryCalls.createGroup;
import static wm.cds.DirectoryCalls.createRole;
import static wm.cds.DirectoryCalls.createUser;
import static wm.cds.DirectoryCalls.names;
import static wm.cds.DirectoryCalls.ok;
import static wm.cds.DirectoryCalls.status;
import static wm.cds.DirectoryCalls.unique;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Users, groups and roles over the REST routes: create, look up, update, delete, count, authenticate,
 * memberships, and the public services without a route.
 */
class PrincipalsTest {
	/**
	 * The query is appended unchanged, so callers pass either an empty string or one starting with
	 * '?'; the answer's count field is read as an int.
	 */
	private static int count(String query) throws Exception {
		return ok("GET", "/admin/cds/count" + query, null).get("count").getAsInt();
	}

	@Test
	void principalsAreCreatedLookedUpUpdatedCountedAndDeleted() throws Exception {
		// These baselines are read before anything is created, so the later checks expect a rise
		// over them rather than fixed totals.
		int all = count("");
		int system = count("?directoryServiceID=system.directory.service");
		String user = unique("u");
		String group = unique("g");
		String role = unique("r");
		JsonObject created = createUser(user, "pw", ",\"email\":\"" + user + "@example.com\"");
		createGroup(group, "");
		createRole(role);
		// Three principals were created, yet both counts rise by exactly one, so the count route
		// as called here reflects only one of the three kinds.
		assertEquals(all + 1, count(""));
		assertEquals(system + 1, count("?directoryServiceID=system.directory.service"));

		// The user is fetched by the dn from its create answer, while the updates below address it
		// by plain name, so this route takes both forms.
		JsonObject found = ok("GET", "/admin/cds/user/system/" + created.get("dn").getAsString(), null).getAsJsonObject("principal");
		assertEquals(created.get("id"), found.get("id"));
		assertEquals(user + "@example.com", found.getAsJsonObject("allAttributes").get("email").getAsString());
		// createGroup with no extra fields yields a groupName of 'Group ' plus the name, which the
		// rename below replaces with 'Team '.
		assertEquals("Group " + group, ok("GET", "/admin/cds/group/system/" + group, null).getAsJsonObject("principal").get("groupName").getAsString());
		assertEquals(role, ok("GET", "/admin/cds/role/" + role, null).getAsJsonObject("principal").get("name").getAsString());

		ok("PUT", "/admin/cds/user/system/" + user, "{\"properties\":{\"principalID\":\"" + user + "\",\"firstName\":\"Renamed\"}}");
		assertEquals("Renamed", ok("GET", "/admin/cds/user/system/" + user, null).getAsJsonObject("principal").getAsJsonObject("allAttributes").get("firstName").getAsString());
		ok("PUT", "/admin/cds/group/system/" + group, "{\"properties\":{\"principalID\":\"" + group + "\",\"groupName\":\"Team " + group + "\"}}");
		assertEquals("Team " + group, ok("GET", "/admin/cds/group/system/" + group, null).getAsJsonObject("principal").get("groupName").getAsString());
		// A role update can set an arbitrary attribute, here level, which comes back under
		// allAttributes.
		ok("PUT", "/admin/cds/role/" + role, "{\"properties\":{\"level\":\"" + role + "\"}}");
		assertEquals(role, ok("GET", "/admin/cds/role/" + role, null).getAsJsonObject("principal").getAsJsonObject("allAttributes").get("level").getAsString());

		// Validation answers 400 on create and on update for a one-letter first name, and also for
		// an email without '@' next to a two-letter first name.
		assertEquals(400, status("POST", "/admin/cds/user/", "{\"principalID\":\"" + unique("v") + "\",\"firstName\":\"A\"}"));
		assertEquals(400, status("POST", "/admin/cds/user/", "{\"principalID\":\"" + unique("v") + "\",\"firstName\":\"Al\",\"email\":\"al-at-example\"}"));
		assertEquals(400, status("PUT", "/admin/cds/user/system/" + user, "{\"properties\":{\"principalID\":\"" + user + "\",\"firstName\":\"B\"}}"));

		// Each kind is deleted by its own path, and that same path then answers 404; afterwards
		// the count is back at its baseline.
		for (String path : List.of("/admin/cds/user/system/" + user, "/admin/cds/group/system/" + group, "/admin/cds/role/" + role)) {
			ok("DELETE", path, null);
			assertEquals(404, status("GET", path, null));
		}
		assertEquals(all, count(""));
	}

	@Test
	void authenticationAcceptsTheRightPasswordOnly() throws Exception {
		String user = unique("a");
		createUser(user, "secret-" + user, "");
		assertEquals(200, status("POST", "/admin/cds/auth", "{\"username\":\"" + user + "\",\"password\":\"secret-" + user + "\"}"));
		// Only the status is checked for the wrong password, so any code other than 200 passes.
		assertNotEquals(200, status("POST", "/admin/cds/auth", "{\"username\":\"" + user + "\",\"password\":\"other\"}"));
	}

	@Test
	void membersAreAddedReadAndRemoved() throws Exception {
		String user = unique("m");
		String group = unique("g");
		String outer = unique("o");
		String role = unique("r");
		String userID = createUser(user, "pw", "").get("id").getAsString();
		String groupID = createGroup(group, "").get("id").getAsString();
		createGroup(outer, "");
		String roleID = createRole(role).get("id").getAsString();
		String members = "{\"principalIDList\":[\"" + userID + "\"]}";
		ok("PUT", "/admin/cds/group/system/" + group + "/members", members);
		// The outer group gets the inner group as its member, so the chain runs user, group,
		// outer.
		ok("PUT", "/admin/cds/group/system/" + outer + "/members", "{\"principalIDList\":[\"" + groupID + "\"]}");
		ok("PUT", "/admin/cds/role/" + role + "/members", members);

		assertEquals(List.of(user), names(ok("GET", "/admin/cds/group/system/" + group + "/members", null), "principalList"));
		assertEquals(List.of(user), names(ok("GET", "/admin/cds/role/" + role + "/members", null), "principalList"));
		// The user's groups list holds group but not outer, so this route reports direct
		// memberships only and doesn't follow nesting.
		assertEquals(List.of(group), names(ok("GET", "/admin/cds/user/system/" + user + "/groups", null), "principalList"));
		assertEquals(List.of(outer), names(ok("GET", "/admin/cds/group/system/" + group + "/groups", null), "principalList"));
		assertEquals(List.of(role), names(ok("GET", "/admin/cds/user/system/" + user + "/roles", null), "principalList"));
		// The precedence answer nests a roleList inside roleList; the test only checks that the
		// role's ID occurs somewhere in that JSON text.
		assertTrue(ok("GET", "/admin/cds/user/system/" + user + "/roles/precedence", null).getAsJsonObject("roleList").get("roleList").toString().contains(roleID));

		// POST on a members route with the same ID list removes those members, as the empty lists
		// read next show, while PUT added them.
		ok("POST", "/admin/cds/group/system/" + group + "/members", members);
		ok("POST", "/admin/cds/role/" + role + "/members", members);
		assertEquals(List.of(), names(ok("GET", "/admin/cds/group/system/" + group + "/members", null), "principalList"));
		assertEquals(List.of(), names(ok("GET", "/admin/cds/user/system/" + user + "/roles", null), "principalList"));
		// Adding members to a role that doesn't exist answers 404.
		assertEquals(404, status("PUT", "/admin/cds/role/" + unique("none") + "/members", members));
	}

	@Test
	void publicServicesListRolesAndLookUpModifyAndDeleteByID() throws Exception {
		String role = unique("r");
		String user = unique("i");
		String group = unique("g");
		createRole(role);
		String userID = createUser(user, "pw", "").get("id").getAsString();
		// The group is addressed by the dn from its create answer rather than by its name.
		ok("PUT", "/admin/cds/group/system/" + createGroup(group, "").get("dn").getAsString() + "/members", "{\"principalIDList\":[\"" + userID + "\"]}");
		String byID = "{\"principalID\":\"" + userID + "\"}";

		// Roles from other tests may exist, so the list only has to contain this one.
		assertTrue(names(ok("POST", "/invoke/wm.cds.pub.services_java/listRoles", "{}"), "roles").contains(role));
		assertEquals(user, ok("POST", "/invoke/wm.cds.pub.services_java/lookupPrincipalByID", byID).getAsJsonObject("principal").get("name").getAsString());
		assertEquals(List.of(group), names(ok("POST", "/invoke/wm.cds.pub.services_java/getGroupsMembership", byID), "groupMembership"));
		assertEquals(404, status("POST", "/invoke/wm.cds.pub.services_java/lookupPrincipalByID", "{\"principalID\":\"" + unique("none") + "\"}"));

		// The outer principalID is the ID that picks the target, while the principalID inside
		// properties holds the user name; principalType names the kind.
		String modify = "{\"principalID\":\"" + userID + "\",\"principalType\":\"user\",\"properties\":{\"principalID\":\"" + user + "\",\"firstName\":\"F" + user + "\"}}";
		JsonObject modified = ok("POST", "/invoke/wm.cds.pub.services_java/modifyPrincipal", modify).getAsJsonObject("principal");
		assertEquals("F" + user, modified.getAsJsonObject("allAttributes").get("firstName").getAsString());
		ok("POST", "/invoke/wm.cds.pub.services_java/deletePrincipal", byID);
		// After deletion by ID, a lookup by the same ID answers 404.
		assertEquals(404, status("POST", "/invoke/wm.cds.pub.services_java/lookupPrincipalByID", byID));
	}
}
