/*
 * Checks keyword search of users, groups and roles, covering paging cookies, sorting, maxResults
 * caps, refine fields, advanced filters and pageless search with excluded principals. Each test
 * creates seven users sharing a fresh keyword. Every expected list is therefore a slice of the
 * helper's list in creation order.
 */
package wm.cds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static wm.cds.DirectoryCalls.createGroup;
import static wm.cds.DirectoryCalls.createRole;
import static wm.cds.DirectoryCalls.createUser;
import static wm.cds.DirectoryCalls.names;
import static wm.cds.DirectoryCalls.ok;
import static wm.cds.DirectoryCalls.unique;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Searching users, groups and roles over the REST routes, paged and pageless.
 */
class SearchTest {
	/** Seven users sharing a keyword; their last names sort in the list's order. */
	private static List<String> users(String keyword) throws Exception {
		List<String> names = new ArrayList<>();
		// Only the user with suffix b gets colour red and the rest get blue; the refine and filter
		// checks rely on that split.
		for (String suffix : List.of("a", "b", "c", "d", "e", "f", "g")) {
			names.add(keyword + suffix);
			createUser(keyword + suffix, "pw", ",\"colour\":\"" + (suffix.equals("b") ? "red" : "blue") + "\"");
		}
		return names;
	}

	/**
	 * Returns a fragment without braces for callers to embed, and callers pass -1 where no cap is
	 * wanted.
	 */
	private static String query(String keyword, int maxResults) {
		return "\"searchQuery\":{\"keywordQuery\":\"" + keyword + "\",\"maxResults\":" + maxResults + "}";
	}

	@Test
	void searchesPageSortCountAndFilter() throws Exception {
		String keyword = unique("k");
		List<String> users = users(keyword);
		List<String> descending = new ArrayList<>(users);
		Collections.reverse(descending);

		// Sorted by lastName descending, the order runs g down to a. With pageSize 2, pageIndex 2
		// holds e and d, which is descending.subList(2, 4). The cookie then reports total 7, start
		// 3 (the one-based position of e) and pageCount (7 + 1) / 2 = 4.
		JsonObject page = ok("POST", "/admin/cds/user/system", "{" + query(keyword.toUpperCase(), -1)
				+ ",\"pagingCookie\":{\"pageSize\":2,\"pageIndex\":2,\"sortKey\":\"lastName\",\"ascending\":false},\"returnCookie\":true}");
		assertEquals(descending.subList(2, 4), names(page, "principalList"));
		JsonObject cookie = page.getAsJsonObject("pagingCookie");
		assertEquals(users.size(), cookie.get("total").getAsInt());
		assertEquals(3, cookie.get("start").getAsInt());
		assertEquals(2, cookie.get("pageIndex").getAsInt());
		assertEquals((users.size() + 1) / 2, cookie.get("pageCount").getAsInt());

		// %2A is an encoded '*', which searches every directory service; with maxResults 4 and
		// pageSize 3, the first page holds the first three users.
		assertEquals(users.subList(0, 3), names(ok("POST", "/admin/cds/user/%2A", "{" + query(keyword, 4) + ",\"pagingCookie\":{\"pageSize\":3}}"), "principalList"));
		assertEquals(users.subList(0, 4), names(ok("POST", "/admin/cds/user/system", "{" + query(keyword, 4) + "}"), "principalList"));
		// The refine value RED finds the single user stored with red.
		assertEquals(List.of(users.get(1)), names(ok("POST", "/admin/cds/user/system", "{\"searchQuery\":{\"keywordQuery\":\"" + keyword
				+ "\",\"refineQueryFields\":[{\"fieldName\":\"colour\",\"fieldValue\":\"RED\"}]}}"), "principalList"));
		List<String> blue = new ArrayList<>(users);
		blue.remove(1);
		// Removing index 1 drops the red user, so the blue filter's first page of three is a, c
		// and d.
		assertEquals(blue.subList(0, 3), names(ok("POST", "/admin/cds/user/system", "{" + query(keyword, -1)
				+ ",\"advancedFilters\":[{\"fieldName\":\"colour\",\"fieldValue\":\"blue\"}],\"pagingCookie\":{\"pageSize\":3}}"), "principalList"));
		// Filtered pages, here and across all services, hold each user once; a user matching two filters is listed once.
		String firstName = ",\"advancedFilters\":[{\"fieldName\":\"firstName\",\"fieldValue\":\"First\"}";
		for (String service : List.of("system", "%2A")) {
			List<String> paged = new ArrayList<>();
			// Three pages of three cover seven users as 3 + 3 + 1. Joined, they must equal the
			// full list in order, and total stays 7 on every page.
			for (int index = 1; index <= 3; index++) {
				page = ok("POST", "/admin/cds/user/" + service, "{" + query(keyword, -1) + firstName + "],\"pagingCookie\":{\"pageSize\":3,\"pageIndex\":" + index
						+ "},\"returnCookie\":true}");
				paged.addAll(names(page, "principalList"));
				assertEquals(users.size(), page.getAsJsonObject("pagingCookie").get("total").getAsInt());
			}
			assertEquals(users, paged);
		}
		// Both filters point at the second user, who comes back once.
		assertEquals(List.of(users.get(1)), names(ok("POST", "/admin/cds/user/system", "{" + query(keyword, -1) + ",\"advancedFilters\":[{\"fieldName\":\"lastName\","
				+ "\"fieldValue\":\"" + users.get(1) + "\"},{\"fieldName\":\"colour\",\"fieldValue\":\"red\"}]}"), "principalList"));

		String group = keyword + "g";
		String role = keyword + "r";
		createGroup(group, "");
		createRole(role);
		// The group and role names start with the keyword, so each search returns only its own
		// kind and none of the users.
		assertEquals(List.of(group), names(ok("POST", "/admin/cds/group/system", "{" + query(keyword, -1) + "}"), "principalList"));
		assertEquals(List.of(role), names(ok("POST", "/admin/cds/role", "{" + query(keyword, -1) + "}"), "principalList"));
	}

	@Test
	void pagelessSearchesHonourMaxResultsAndSelectedPrincipals() throws Exception {
		String keyword = unique("p");
		List<String> users = users(keyword);
		String firstID = ok("GET", "/admin/cds/user/system/" + users.get(0), null).getAsJsonObject("principal").get("id").getAsString();
		// The paged query is nested under paggedSearchData, and selectedPrincipals holds the first
		// user's ID.
		String search = "{\"searchData\":{\"paggedSearchData\":{" + query(keyword, 3) + ",\"pagingCookie\":{\"pageSize\":2}},\"selectedPrincipals\":[\"" + firstID + "\"]}}";
		// The first user is left out and maxResults 3 caps the rest, giving b, c and d; pageSize 2
		// doesn't split the pageless result.
		assertEquals(users.subList(1, 4), names(ok("POST", "/admin/cds/user/pageless/system", search), "principalList"));
		assertEquals(users.subList(1, 4), names(ok("POST", "/admin/cds/user/pageless/%2A", search), "principalList"));

		String group = keyword + "g";
		createGroup(group, "");
		createRole(keyword + "r");
		String all = "{\"searchData\":{\"paggedSearchData\":{" + query(keyword, -1) + "}}}";
		assertEquals(List.of(group), names(ok("POST", "/admin/cds/group/pageless/system", all), "principalList"));
		assertEquals(List.of(keyword + "r"), names(ok("POST", "/admin/cds/role/pageless", all), "principalList"));
	}
}
