/*
 * Tests the directory helpers in InputValidation, InputMapper and ServicesUtil against a server
 * started in-process once for the class. All tests share one directory session on the system
 * directory service, create principals and roles with unique names through it, and compare lists
 * of IDs. They cover the 400 rules for user, group and TOTP input, how a paging cookie is derived
 * from request data, page slicing and its fallback, exact attribute and role filters, and the
 * limit and exclusions of aggregation across pages.
 */
package wm.cds;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.softwareag.is.admin.AdminAPIException;
import com.webmethods.sc.directory.DirectorySearchQuery;
import com.webmethods.sc.directory.DirectorySearchQuery.RefineQueryField;
import com.webmethods.sc.directory.IDirectoryPagingCookie;
import com.webmethods.sc.directory.IDirectoryPrincipal;
import com.webmethods.sc.directory.IDirectoryRole;
import com.webmethods.sc.directory.IDirectorySession;
import com.webmethods.sc.directory.Transport;
import com.wm.app.b2b.server.Server;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import wm.cds.integration.ISSessionManager;
import wm.cds.pub.ServicesUtil;
import wm.cds.utils.InputMapper;
import wm.cds.utils.InputValidation;

/**
 * The project's rules that the directory jobs rest on: input validation, paging arithmetic, attribute
 * filters and the pageless aggregation.
 */
class DirectoryRulesTest {
	/**
	 * The directory service that every principal in these tests is created in and searched.
	 */
	private static final String SYSTEM = "system.directory.service";
	/**
	 * Set once before all tests and shared by every test.
	 */
	private static IDirectorySession session;

	@BeforeAll
	static void start() throws Exception {
		Server.start(0);
		// Every test works through this INPROC session rather than the REST routes.
		session = ISSessionManager.getInstance().getSession(Transport.INPROC);
	}

	/**
	 * Reads alternating keys and values, so keys must be strings and the count must be even.
	 */
	private static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> map = new HashMap<>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			map.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	private static IData data(Object... keysAndValues) {
		IData data = IDataFactory.create();
		// Puts the same pairs into a fresh IData through a cursor, the form InputMapper reads.
		map(keysAndValues).forEach((key, value) -> IDataUtil.put(data.getCursor(), key, value));
		return data;
	}

	/** Users named keyword + a..e in the system service, the second with colour red, the others blue. */
	private static List<IDirectoryPrincipal> users(String keyword) throws Exception {
		List<IDirectoryPrincipal> users = new ArrayList<>();
		for (String suffix : List.of("a", "b", "c", "d", "e")) {
			// Each user is created with an extra colour attribute, so only the second user is red.
			users.add(session.createPrincipal(SYSTEM, 0, keyword + suffix, map("firstName", "First", "colour", suffix.equals("b") ? "red" : "blue")));
		}
		return users;
	}

	private static List<String> ids(List<? extends IDirectoryPrincipal> principals) {
		List<String> ids = new ArrayList<>();
		principals.forEach(principal -> ids.add(principal.getID()));
		return ids;
	}

	@Test
	void validationRejectsBadUserAndGroupInput() {
		Function<Map<String, Object>, Integer> user = properties -> assertThrows(AdminAPIException.class,
				() -> InputValidation.validateDirPrincipal(0, properties)).getStatus();
		// Rejected here and below: a one-letter first name, a first name with a leading space, a
		// principal ID containing a space, no ID at all, an empty password, and an email with no
		// dot in its domain.
		assertEquals(400, user.apply(map("principalID", "al", "firstName", "A")));
		assertEquals(400, user.apply(map("principalID", "al", "firstName", " Al")));
		assertEquals(400, user.apply(map("principalID", "a l", "firstName", "Al")));
		assertEquals(400, user.apply(map("firstName", "Al")));
		assertEquals(400, user.apply(map("name", "al", "firstName", "Al", "password", "")));
		assertEquals(400, user.apply(map("principalID", "al", "firstName", "Al", "email", "al@example")));
		// name may stand in for principalID, an empty email is allowed, and a first name may
		// contain a space.
		assertDoesNotThrow(() -> InputValidation.validateDirPrincipal(0, map("name", "al", "firstName", "Al B", "email", "")));
		assertDoesNotThrow(() -> InputValidation.validateDirPrincipal(0, map("principalID", "al", "firstName", "Al", "email", "al@example.com")));

		// Group input is rejected for a one-character ID, for a character such as !, and for a
		// missing groupName.
		assertEquals(400, assertThrows(AdminAPIException.class, () -> InputValidation.validateGroupInput(map("principalID", "g", "groupName", "Gs"))).getStatus());
		assertEquals(400, assertThrows(AdminAPIException.class, () -> InputValidation.validateGroupInput(map("principalID", "g!s", "groupName", "Gs"))).getStatus());
		assertEquals(400, assertThrows(AdminAPIException.class, () -> InputValidation.validateGroupInput(map("principalID", "gs"))).getStatus());
		// validateDirPrincipal with 1 accepts a name containing a space, and with 2 it accepts an
		// empty map.
		assertDoesNotThrow(() -> InputValidation.validateDirPrincipal(1, map("name", "g s", "groupName", "Gs")));
		assertDoesNotThrow(() -> InputValidation.validateDirPrincipal(2, map()));
		// A TOTP code containing a space fails with 400.
		assertEquals(400, assertThrows(AdminAPIException.class, () -> InputValidation.validateTOTP("a b")).getStatus());
	}

	@Test
	void fetchCookieMovesByPagesAndRecomputesTheEnd() {
		// Page 3 of size 5 starts at 1 + (3 - 1) * 5 = 11 and ends at 15, with descending order
		// and the email sort key carried over.
		IDirectoryPagingCookie paged = InputMapper.fetchCookie(session, SYSTEM, data("pageSize", 5, "pageIndex", 3, "ascending", false, "sortKey", "email"));
		assertEquals(1 + 2 * 5, paged.getStart());
		assertEquals(paged.getStart() + 5 - 1, paged.getEnd());
		assertFalse(paged.getOrderAtoZ());
		assertEquals("email", paged.getSort());
		// An explicit start is kept but the given end is not: with no page size given, the end
		// becomes 20 + 10 - 1 = 29.
		IDirectoryPagingCookie given = InputMapper.fetchCookie(session, SYSTEM, data("start", 20, "end", 99));
		assertEquals(20, given.getStart());
		assertEquals(20 + 10 - 1, given.getEnd());
		// When start is given, pageIndex does not move it.
		assertEquals(given.getStart(), InputMapper.fetchCookie(session, SYSTEM, data("start", 20, "pageIndex", 1)).getStart());
		// No data at all gives a cookie with page size -1.
		assertEquals(-1, InputMapper.fetchCookie(session, SYSTEM, null).getPageSize());
	}

	@Test
	void pageSizedListSortsClampsTheEndAndFallsBackToTheFirstPage() throws Exception {
		List<IDirectoryPrincipal> users = users(DirectoryCalls.unique("l"));
		List<IDirectoryPrincipal> reversed = new ArrayList<>(users);
		java.util.Collections.reverse(reversed);
		IDirectoryPagingCookie cookie = session.createPagingCookie(SYSTEM);
		// Start 3 with size 10, over five users passed in reverse, answers the third to fifth
		// users in creation order. The cookie's total is set to 5 and its end is clamped to 5.
		assertEquals(ids(users.subList(2, 5)), ids(ServicesUtil.getPageSizedList(cookie, 3, 10, reversed)));
		assertEquals(users.size(), cookie.getTotal());
		assertEquals(users.size(), cookie.getEnd());
		// A start of 7 lies past the five users, so the first page of 4 is answered and the
		// cookie's start is reset to 1.
		assertEquals(ids(users.subList(0, 4)), ids(ServicesUtil.getPageSizedList(cookie, 7, 4, reversed)));
		assertEquals(1, cookie.getStart());
	}

	@Test
	void attributeFiltersKeepExactMatches() throws Exception {
		List<IDirectoryPrincipal> users = users(DirectoryCalls.unique("f"));
		List<IDirectoryPrincipal> blue = new ArrayList<>(users);
		blue.remove(1);
		// Only principals whose colour equals blue exactly are kept, in input order; Blue matches
		// none.
		assertEquals(ids(blue), ids(ServicesUtil.filterByAttributes(users, new RefineQueryField[] {new RefineQueryField("colour", "blue")}, 0)));
		assertEquals(List.of(), ServicesUtil.filterByAttributes(users, new RefineQueryField[] {new RefineQueryField("colour", "Blue")}, 0));
		List<String> either = ids(users.subList(1, 2));
		either.addAll(ids(blue));
		// Several fields act as alternatives, and the matches of each field are appended in turn:
		// the red user first, then the blue ones.
		assertEquals(either, ids(ServicesUtil.filterByAttributes(users,
				new RefineQueryField[] {new RefineQueryField("colour", "red"), new RefineQueryField("colour", "blue")}, 0)));

		String name = DirectoryCalls.unique("role");
		IDirectoryRole role = session.createRole("role.static.provider", name, map());
		List<IDirectoryRole> roles = new ArrayList<>(List.of(role, session.createRole("role.static.provider", name + "x", map())));
		// Every role field must match, here by role name and by ID. The filter answers the same
		// list it was given, now holding only the first role.
		List<IDirectoryRole> filtered = ServicesUtil.getFilteredRoles(roles, new RefineQueryField[] {new RefineQueryField("role", name), new RefineQueryField("id", role.getID())});
		assertSame(roles, filtered);
		assertEquals(List.of(role.getID()), ids(filtered));
		// A uri field matches neither role.
		assertEquals(List.of(), ServicesUtil.getFilteredRoles(roles, new RefineQueryField[] {new RefineQueryField("uri", role.getID())}));
	}

	@Test
	void aggregationStopsAtTheLimitAndSkipsSelectedPrincipals() throws Exception {
		String keyword = DirectoryCalls.unique("g");
		List<IDirectoryPrincipal> users = users(keyword);
		Function<Integer, DirectorySearchQuery> query = max -> new DirectorySearchQuery(keyword, max, new RefineQueryField[0]);
		List<IDirectoryPrincipal> aggregated = new ArrayList<>();
		// A limit of 3 with pages of 2, and the first user excluded, gives the second to fourth
		// users. So the search crosses pages and stops at the limit.
		ServicesUtil.aggregateUsersOrGroups(aggregated, session, SYSTEM, 0, query.apply(3), InputMapper.fetchCookie(session, SYSTEM, data("pageSize", 2)),
				new RefineQueryField[0], new String[] {users.get(0).getID()});
		assertEquals(ids(users.subList(1, 4)), ids(aggregated));

		List<IDirectoryPrincipal> started = new ArrayList<>(users.subList(4, 5));
		// The user already in the list counts toward the limit, so only the first two users are
		// added, and the list ends ordered first, second, fifth.
		ServicesUtil.aggregateUsersOrGroups(started, session, SYSTEM, 0, query.apply(3), InputMapper.fetchCookie(session, SYSTEM, data("pageSize", 2)),
				new RefineQueryField[0], null);
		assertEquals(ids(List.of(users.get(0), users.get(1), users.get(4))), ids(started));

		DirectorySearchQuery shared = query.apply(3);
		List<IDirectoryPrincipal> twoServices = new ArrayList<>();
		for (int i = 0; i < 2; i++) {
			// Calling twice with the same query into the same list still leaves 3 principals in
			// all, so the second call adds nothing beyond the limit.
			ServicesUtil.aggregateUsersOrGroups(twoServices, session, SYSTEM, 0, shared, InputMapper.fetchCookie(session, SYSTEM, null), new RefineQueryField[0], null);
		}
		assertEquals(3, twoServices.size());

		List<IDirectoryPrincipal> all = new ArrayList<>();
		// A limit of -1 sets no cap, so all four blue users are gathered across pages of 2.
		ServicesUtil.aggregateUsersOrGroups(all, session, SYSTEM, 0, query.apply(-1), InputMapper.fetchCookie(session, SYSTEM, data("pageSize", 2)),
				new RefineQueryField[] {new RefineQueryField("colour", "blue")}, null);
		assertEquals(users.size() - 1, all.size());
		List<IDirectoryPrincipal> none = new ArrayList<>();
		// A limit of 0 gathers nothing.
		ServicesUtil.aggregateUsersOrGroups(none, session, SYSTEM, 0, query.apply(0), InputMapper.fetchCookie(session, SYSTEM, null), new RefineQueryField[0], null);
		assertEquals(List.of(), none);
	}
}
