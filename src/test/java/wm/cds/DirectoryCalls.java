package wm.cds;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Calls the directory routes for the directory tests: unique names, principals made over HTTP, and answers read.
 */
final class DirectoryCalls {
	private static final AtomicInteger counter = new AtomicInteger();

	private DirectoryCalls() {
	}

	/** A name no other test uses (letters and digits only). */
	static String unique(String prefix) {
		return prefix + Long.toString(System.nanoTime(), 36) + counter.incrementAndGet();
	}

	/** Calls the route, expects 200 and answers the JSON. */
	static JsonObject ok(String method, String path, String body) throws Exception {
		TestHost.Answer answer = TestHost.call(method, path, body);
		assertEquals(200, answer.status, answer.json.toString());
		return answer.json;
	}

	static int status(String method, String path, String body) throws Exception {
		return TestHost.call(method, path, body).status;
	}

	/** Creates a system user with that password; more JSON fields may follow. */
	static JsonObject createUser(String name, String password, String moreFields) throws Exception {
		return ok("POST", "/admin/cds/user/", "{\"principalID\":\"" + name + "\",\"firstName\":\"First\",\"lastName\":\"" + name
				+ "\",\"password\":\"" + password + "\"" + moreFields + "}").getAsJsonObject("principal");
	}

	static JsonObject createGroup(String name, String moreFields) throws Exception {
		return ok("POST", "/admin/cds/group/", "{\"principalID\":\"" + name + "\",\"groupName\":\"Group " + name + "\"" + moreFields + "}")
				.getAsJsonObject("principal");
	}

	static JsonObject createRole(String name) throws Exception {
		return ok("PUT", "/admin/cds/role/", "{\"principalID\":\"" + name + "\",\"roleType\":\"static\"}").getAsJsonObject("principal");
	}

	/** The values of that key in each object of the array. */
	static List<String> values(JsonArray array, String key) {
		List<String> values = new ArrayList<>();
		for (JsonElement element : array) {
			values.add(element.getAsJsonObject().get(key).getAsString());
		}
		return values;
	}

	static List<String> names(JsonObject answer, String listKey) {
		return values(answer.getAsJsonArray(listKey), "name");
	}
}
