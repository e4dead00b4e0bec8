/*
 * Drives the permission routes for one resource: it finds the resource type of a newly created
 * group and grants ACEs on it to a new user and a new role. It then reads the principal list,
 * reads and updates the user's ACE both whole and one privilege at a time, and deletes it. An ACE
 * comes back as a tree of privileges with children, and valued and value flatten that tree so the
 * test can look privileges up by privilageNameID. The last step checks how an ACE is listed once
 * its user has been deleted.
 */
package wm.cds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static wm.cds.DirectoryCalls.createGroup;
import static wm.cds.DirectoryCalls.createRole;
import static wm.cds.DirectoryCalls.createUser;
import static wm.cds.DirectoryCalls.ok;
import static wm.cds.DirectoryCalls.status;
import static wm.cds.DirectoryCalls.unique;
import static wm.cds.DirectoryCalls.values;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Permissions over the REST routes: resource types and their resources, a principal's ACE created, listed, read
 * whole and by privilege name or URI, updated whole and by privilege, and removed.
 */
class PermissionsTest {
	/** The privileges of the tree that hold a value, depth-first. */
	private static List<JsonObject> valued(JsonArray privileges, List<JsonObject> found) {
		// Every privilege must carry a children array, even an empty one, or the recursive loop
		// throws on null; parents are added before their children, so found is in depth-first
		// order.
		for (JsonElement element : privileges) {
			JsonObject privilege = element.getAsJsonObject();
			if (privilege.get("isAllow").getAsBoolean()) {
				found.add(privilege);
			}
			valued(privilege.getAsJsonArray("children"), found);
		}
		return found;
	}

	private static int value(JsonArray privileges, String name) {
		// The first allowed privilege with that name supplies the value; a name not found among
		// allowed privileges makes orElseThrow throw NoSuchElementException.
		return valued(privileges, new ArrayList<>()).stream().filter(privilege -> privilege.get("privilageNameID").getAsString().equals(name))
				.findFirst().orElseThrow().get("privilageValue").getAsInt();
	}

	@Test
	void aPrincipalsAceIsCreatedReadUpdatedAndRemoved() throws Exception {
		String user = unique("pu");
		String role = unique("pr");
		String userID = createUser(user, "pw", "").get("id").getAsString();
		String roleID = createRole(role).get("id").getAsString();
		String resourceID = createGroup(unique("pg"), "").get("id").getAsString();
		String type = null;
		// Every resource type is listed, and the one whose resource IDs include the new group is
		// kept; if several matched, the last one wins.
		for (String candidate : values(ok("GET", "/admin/cds/permission", null).getAsJsonArray("resourceTypes"), "type")) {
			if (values(ok("GET", "/admin/cds/permission/" + candidate, null).getAsJsonArray("resourceIDList"), "id").contains(resourceID)) {
				type = candidate;
			}
		}
		assertNotNull(type);
		// Slashes in the ID are encoded as %2F so the whole ID stays one path segment.
		String resource = "/admin/cds/permission/" + type + "/" + resourceID.replace("/", "%2F");

		// An empty principal ID and an unknown one are each expected to be 404.
		assertEquals(404, status("POST", resource, "{\"id\":\"\",\"principalAce\":[]}"));
		assertEquals(404, status("POST", resource, "{\"id\":\"" + unique("none") + "\",\"principalAce\":[]}"));
		// An empty principalAce still returns the full tree, with every allowed privilege at value
		// 0; at least two are needed for the by-privilege steps below.
		List<JsonObject> privileges = valued(ok("POST", resource, "{\"id\":\"" + userID + "\",\"principalAce\":[]}").getAsJsonArray("principalAce"), new ArrayList<>());
		assertTrue(privileges.size() >= 2);
		privileges.forEach(privilege -> assertEquals(0, privilege.get("privilageValue").getAsInt()));
		String first = privileges.get(0).get("privilageNameID").getAsString();
		String second = privileges.get(1).get("privilageNameID").getAsString();
		// Grants the role value 3 on the first privilege, which is read back below through the
		// permission-role route.
		ok("POST", resource, "{\"id\":\"" + roleID + "\",\"principalAce\":[{\"privilageNameID\":\"" + first + "\",\"isAllow\":true,\"privilageValue\":3}]}");

		JsonArray principals = ok("GET", resource, null).getAsJsonArray("principalList");
		JsonObject userEntry = principals.get(values(principals, "name").indexOf(user)).getAsJsonObject();
		JsonObject roleEntry = principals.get(values(principals, "name").indexOf(role)).getAsJsonObject();
		// The user's entry names its directory service as system, while the role's entry carries
		// no dirService.
		assertEquals(List.of(userID, "user", "system"), List.of(userEntry.get("id").getAsString(), userEntry.get("type").getAsString(), userEntry.get("dirService").getAsString()));
		assertEquals(roleID, roleEntry.get("id").getAsString());
		assertFalse(roleEntry.has("dirService"));
		assertEquals(3, value(ok("GET", resource.replace("/permission/", "/permission-role/") + "/role/" + role, null).getAsJsonArray("principalAce"), first));

		String userAce = resource + "/system/user/" + user;
		JsonArray updated = ok("POST", userAce, "{\"principalAce\":[{\"privilageNameID\":\"" + first + "\",\"isAllow\":true,\"privilageValue\":1}]}").getAsJsonArray("principalAce");
		assertEquals(1, value(updated, first));
		// Updating one privilege by its name in the path changes only that privilege: the read
		// below shows first still at 1 and second at 2.
		JsonObject privilege = ok("POST", userAce + "/" + second, "{\"privilege\":{\"privilageNameID\":\"" + second + "\",\"isAllow\":true,\"privilageValue\":2}}").getAsJsonObject("privilege");
		assertEquals(2, privilege.get("privilageValue").getAsInt());
		JsonArray read = ok("GET", userAce.replace("/permission/", "/permission-user/"), null).getAsJsonArray("principalAce");
		assertEquals(1, value(read, first));
		assertEquals(2, value(read, second));
		String byName = userAce.replace("/permission/", "/permission-user/") + "/";
		assertEquals(1, ok("GET", byName + first, null).getAsJsonObject("privilege").get("privilageValue").getAsInt());
		// A privilege can also be fetched by its privilageURI, which returns the same privilege as
		// the lookup by name.
		assertEquals(second, ok("GET", byName + privileges.get(1).get("privilageURI").getAsString(), null).getAsJsonObject("privilege").get("privilageNameID").getAsString());
		assertEquals(404, status("GET", byName + unique("none"), null));

		// Deleting the ACE answers with the principal's ID, and the user then drops out of the
		// principal list.
		assertEquals(userID, ok("DELETE", userAce, null).get("id").getAsString());
		assertFalse(values(ok("GET", resource, null).getAsJsonArray("principalList"), "name").contains(user));

		// an ACE whose principal has left the directory is listed by its ID
		String gone = unique("pgone");
		String goneID = createUser(gone, "pw", "").get("id").getAsString();
		ok("POST", resource, "{\"id\":\"" + goneID + "\",\"principalAce\":[]}");
		ok("DELETE", "/admin/cds/user/system/" + gone, null);
		assertTrue(values(ok("GET", resource, null).getAsJsonArray("principalList"), "id").contains(goneID));
	}
}
