/*
 * Exercises the directory-service REST routes through the DirectoryCalls helpers. One test creates
 * an LDAP-typed service, lists it with and without requested properties, updates it by name, reads
 * it by name and by ID, reverses the whole order and deletes it. The other checks which copy of a
 * property wins when it appears both inside meta and at the top level, on create and on update.
 * Each test makes its own uniquely named service and deletes it at the end, so neither depends on
 * the other's data.
 */
package wm.cds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static wm.cds.DirectoryCalls.ok;
import static wm.cds.DirectoryCalls.status;
import static wm.cds.DirectoryCalls.unique;
import static wm.cds.DirectoryCalls.values;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Directory services over the REST routes, and the property merges of their create and update.
 */
class DirectoryServicesTest {
	/**
	 * Routes return a service as an object whose name, ID, type and flags sit in a nested meta
	 * object; this unwraps that object.
	 */
	private static JsonObject meta(JsonObject service) {
		return service.getAsJsonObject("meta");
	}

	@Test
	void directoryServicesAreListedCreatedUpdatedReorderedAndDeleted() throws Exception {
		String name = unique("ldap");
		// The type string comes from the server's defaults for type ldap and subType adsi rather
		// than a literal, so the create below uses whatever type value the server itself offers.
		String type = meta(ok("GET", "/admin/cds/dirservices_default?type=ldap&subType=adsi", null).getAsJsonObject("defaultValues")).get("type").getAsString();
		JsonObject created = ok("POST", "/admin/cds/dirservices", "{\"directoryService\":{\"meta\":{\"name\":\"" + name + "\",\"type\":\"" + type
				+ "\",\"serviceEnabled\":true},\"providerURL\":\"ldap://localhost:1389\"}}").getAsJsonObject("directoryService");
		String id = meta(created).get("id").getAsString();
		assertEquals(name, meta(created).get("name").getAsString());
		assertEquals(200, status("GET", "/admin/cds/dirservices_default?type=database", null));
		assertEquals(200, status("GET", "/admin/cds/dirservices_default?type=external", null));
		// A defaults request with no type parameter is expected to fail with 400.
		assertEquals(400, status("GET", "/admin/cds/dirservices_default", null));

		JsonArray listed = ok("GET", "/admin/cds/dirservices?neededProps=providerURL", null).getAsJsonArray("directoryServices");
		// Our ID's position in the list of meta IDs picks our entry; if the ID were absent,
		// indexOf gives -1 and get throws, failing the test.
		JsonObject ours = listed.get(values(metas(listed), "id").indexOf(id)).getAsJsonObject();
		assertEquals("ldap://localhost:1389", ours.get("providerURL").getAsString());
		JsonArray plain = ok("GET", "/admin/cds/dirservices", null).getAsJsonArray("directoryServices");
		// Without neededProps the listing leaves providerURL out of each entry.
		assertFalse(plain.get(values(metas(plain), "id").indexOf(id)).getAsJsonObject().has("providerURL"));

		// An empty meta with only a top-level providerURL is enough to change that property.
		ok("PUT", "/admin/cds/dirservices/" + name, "{\"directoryService\":{\"meta\":{},\"providerURL\":\"ldap://localhost:2389\"}}");
		assertEquals("ldap://localhost:2389", ok("GET", "/admin/cds/dirservices/" + name, null).getAsJsonObject("directoryService").get("providerURL").getAsString());
		assertEquals(name, meta(ok("GET", "/admin/cds/dirservices/" + id + "/id", null).getAsJsonObject("directoryService")).get("name").getAsString());

		// The order comes from the earlier plain listing and is reversed: for IDs [a, b, ours] the
		// posted order is [ours, b, a], and the response must list exactly that.
		List<String> order = new ArrayList<>(values(metas(plain), "id"));
		Collections.reverse(order);
		JsonArray reordered = ok("POST", "/admin/cds/dirservices/order", "{\"directoryServices\":" + new Gson().toJson(order) + "}")
				.getAsJsonArray("directoryServices");
		assertEquals(order, values(metas(reordered), "id"));
		// Posting only our one ID, not every listed service, is expected to be rejected with 400.
		assertEquals(400, status("POST", "/admin/cds/dirservices/order", "{\"directoryServices\":[\"" + id + "\"]}"));

		assertEquals(200, status("DELETE", "/admin/cds/dirservices/" + name, null));
		// A second delete finds nothing, so 404.
		assertEquals(404, status("DELETE", "/admin/cds/dirservices/" + name, null));
	}

	/**
	 * Builds an array of the meta objects in the same order as the services, so values can read
	 * meta fields by position.
	 */
	private static JsonArray metas(JsonArray services) {
		JsonArray metas = new JsonArray();
		services.forEach(service -> metas.add(meta(service.getAsJsonObject())));
		return metas;
	}

	@Test
	void createLetsMetaWinAndUpdateLetsTopLevelWin() throws Exception {
		String name = unique("db");
		JsonObject created = ok("POST", "/admin/cds/dirservices", "{\"directoryService\":{\"meta\":{\"name\":\"" + name
				+ "\",\"type\":\"database\",\"cacheCapacity\":7},\"cacheCapacity\":5}}").getAsJsonObject("directoryService");
		// On create the meta value 7 beats the top-level 5; on the update below, the top-level 11
		// beats the meta 9.
		assertEquals(7, meta(created).get("cacheCapacity").getAsInt());
		JsonObject updated = ok("PUT", "/admin/cds/dirservices/" + name, "{\"directoryService\":{\"meta\":{\"cacheCapacity\":9},\"cacheCapacity\":11}}")
				.getAsJsonObject("directoryService");
		assertEquals(11, meta(updated).get("cacheCapacity").getAsInt());
		// A create without a name and a create without a type are each 400; updating a name never
		// created is 404.
		assertEquals(400, status("POST", "/admin/cds/dirservices", "{\"directoryService\":{\"meta\":{\"type\":\"ldap\"}}}"));
		assertEquals(400, status("POST", "/admin/cds/dirservices", "{\"directoryService\":{\"meta\":{\"name\":\"" + unique("x") + "\"}}}"));
		assertEquals(404, status("PUT", "/admin/cds/dirservices/" + unique("none"), "{\"directoryService\":{\"meta\":{}}}"));
		ok("DELETE", "/admin/cds/dirservices/" + name, null);
	}
}
