/*
 * Drives the calendar REST routes through TestHost. One test creates, lists, looks up, updates and
 * deletes a calendar and checks the 400s for bad workdays and events. The other asks the workday
 * routes for lists, current and next workdays, and sums of days, hours and minutes. Each test
 * names its calendars with System.nanoTime so runs do not collide. Every expected instant is the
 * Tokyo time from the class comment, written in UTC.
 */
package wm.cds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The calendar routes: calendars kept and found, and workday arithmetic over a calendar working
 * Monday to Friday 9:00 to 17:00 in Tokyo (UTC+9, so 00:00Z to 08:00Z) with Wednesday 2025-01-08 a
 * holiday. 2025-01-06 is a Monday.
 */
class CalendarTest {
	/**
	 * The workdays 1 to 5 as one JSON array, the Monday-to-Friday week of the class comment.
	 */
	private static final String WEEK = "[" + workday(1) + "," + workday(2) + "," + workday(3) + "," + workday(4) + "," + workday(5) + "]";
	/**
	 * Starts at Tokyo midnight on Wednesday 8 January, which is 15:00Z on the 7th, and lasts one
	 * day.
	 */
	private static final String HOLIDAY = "{\"name\":\"Founders day\",\"type\":\"Holiday\",\"startDate\":\"2025-01-08T00:00:00+09:00\",\"duration\":1}";

	private static String workday(int day) {
		// Each workday runs from 9:00 to 17:00, with zero minutes.
		return "{\"name\":\"Day " + day + "\",\"day\":" + day + ",\"startHour\":9,\"startMinute\":0,\"endHour\":17,\"endMinute\":0}";
	}

	private static TestHost.Answer create(String name, String workdays, String events) throws Exception {
		// The alias is always the name plus .alias, and the time zone is always Asia/Tokyo, so
		// lookups by both name and alias can be tested.
		return TestHost.call("POST", "/admin/cds/calendar/", "{\"calendar\":{\"name\":\"" + name + "\",\"alias\":\"" + name + ".alias\","
				+ "\"timeZone\":\"Asia/Tokyo\",\"workdays\":" + workdays + ",\"events\":" + events + "}}");
	}

	private static JsonObject calendar(TestHost.Answer answer) {
		return answer.json.getAsJsonObject("calendar");
	}

	private static String get(String path) throws Exception {
		TestHost.Answer answer = TestHost.call("GET", path, null);
		assertEquals(200, answer.status, answer.json.toString());
		// The date routes answer a date field, while the workday route answers a workday object,
		// so its start date is taken instead.
		return answer.json.has("date") ? answer.string("date") : answer.json.getAsJsonObject("workday").get("startDate").getAsString();
	}

	@Test
	void calendarsAreCreatedListedFoundUpdatedAndDeleted() throws Exception {
		String name = "cal" + System.nanoTime();
		TestHost.Answer created = create(name, WEEK, "[" + HOLIDAY + "]");
		assertEquals(200, created.status, created.json.toString());
		String id = calendar(created).get("id").getAsString();
		assertEquals(5, calendar(created).getAsJsonArray("workdays").size());
		assertEquals(1, calendar(created).getAsJsonArray("events").get(0).getAsJsonObject().get("duration").getAsInt());
		List<String> listed = new ArrayList<>();
		for (JsonElement c : TestHost.call("GET", "/admin/cds/calendar/", null).json.getAsJsonArray("calendarList")) {
			listed.add(c.getAsJsonObject().get("id").getAsString());
		}
		assertTrue(listed.contains(id));
		// The same calendar is found by its ID, by its alias and by its name.
		for (String key : new String[] { id, name + ".alias", name }) {
			assertEquals(id, calendar(TestHost.call("GET", "/admin/cds/calendar/" + key, null)).get("id").getAsString());
		}

		// The update addresses the calendar by alias, renames it, makes it the default and sends a
		// single workday 6 with no events.
		JsonObject updated = calendar(TestHost.call("PUT", "/admin/cds/calendar/" + name + ".alias",
				"{\"calendar\":{\"name\":\"" + name + "-2\",\"isDefault\":true,\"workdays\":[" + workday(6) + "]}}"));
		assertEquals(id, updated.get("id").getAsString());
		assertEquals(name + "-2", updated.get("name").getAsString());
		// Fields that are left out keep their values, but the lists are replaced, so events comes
		// back empty.
		assertEquals(name + ".alias", updated.get("alias").getAsString());
		assertTrue(updated.get("isDefault").getAsBoolean());
		assertEquals(6, updated.getAsJsonArray("workdays").get(0).getAsJsonObject().get("day").getAsInt());
		assertEquals(0, updated.getAsJsonArray("events").size());
		// An empty update comes back with isDefault false, so the flag is cleared when it is not
		// sent.
		assertFalse(calendar(TestHost.call("PUT", "/admin/cds/calendar/" + id, "{\"calendar\":{}}")).get("isDefault").getAsBoolean());

		// Each bad create uses a fresh name and expects 400: a workday from 17 to 9, a holiday
		// with a start but no duration or end, and an unknown event type.
		assertEquals(400, create(name + "x", "[{\"name\":\"late\",\"day\":1,\"startHour\":17,\"endHour\":9}]", "[]").status);
		assertEquals(400, create(name + "x", "[]", "[{\"name\":\"h\",\"type\":\"Holiday\",\"startDate\":\"2025-01-08T00:00:00Z\"}]").status);
		assertEquals(400, create(name + "x", "[]", "[{\"name\":\"h\",\"type\":\"Vacation\",\"duration\":1}]").status);
		// Deletion works by the new name, and afterwards a lookup by ID gives 404.
		assertEquals(200, TestHost.call("DELETE", "/admin/cds/calendar/" + name + "-2", null).status);
		assertEquals(404, TestHost.call("GET", "/admin/cds/calendar/" + id, null).status);
	}

	@Test
	void workdayArithmeticSkipsWeekendsHolidaysAndTimeOff() throws Exception {
		String name = "work" + System.nanoTime();
		String path = "/admin/cds/calendar/" + calendar(create(name, WEEK, "[" + HOLIDAY + "]")).get("id").getAsString();
		// The user takes Friday off and works Saturday 10:00 to 12:00.
		String user = calendar(create(name + "-user", "[]", "[{\"name\":\"Off\",\"type\":\"Time off\",\"startDate\":\"2025-01-10T00:00:00+09:00\",\"duration\":1},"
				+ "{\"name\":\"Stocktaking\",\"type\":\"Workday\",\"startDate\":\"2025-01-11T10:00:00+09:00\",\"endDate\":\"2025-01-11T12:00:00+09:00\"}]")).get("id").getAsString();

		List<String> starts = new ArrayList<>();
		// The range from Monday 00:00Z to Saturday 00:00Z lists Monday, Tuesday, Thursday and
		// Friday, leaving out the Wednesday holiday. Each day starts at 00:00Z, which is 9:00 in
		// Tokyo.
		for (JsonElement e : TestHost.call("GET", path + "/workdays?startDate=2025-01-06T00:00:00Z&endDate=2025-01-11T00:00:00Z", null).json.getAsJsonArray("calendarList")) {
			starts.add(e.getAsJsonObject().get("startDate").getAsString());
		}
		assertEquals(List.of("2025-01-06T00:00:00.000Z", "2025-01-07T00:00:00.000Z", "2025-01-09T00:00:00.000Z", "2025-01-10T00:00:00.000Z"), starts);
		// 03:00Z on Tuesday is 12:00 in Tokyo, inside working hours, so that day is the workday.
		JsonObject workday = TestHost.call("GET", path + "/workday?dateTime=2025-01-07T03:00:00Z", null).json.getAsJsonObject("workday");
		assertEquals("2025-01-07T00:00:00.000Z", workday.get("startDate").getAsString());
		assertEquals("2025-01-07T08:00:00.000Z", workday.get("endDate").getAsString());
		// The next workday after Tuesday skips the Wednesday holiday.
		assertEquals("2025-01-09T00:00:00.000Z", get(path + "/next_workday?dateTime=2025-01-07T03:00:00Z"));
		// Tuesday 18:00 is after hours, so the workday is the next one, after the holiday.
		assertEquals("2025-01-09T00:00:00.000Z", get(path + "/workday?dateTime=2025-01-07T09:00:00Z"));
		// Tuesday is current, so two workdays end on Friday.
		assertEquals("2025-01-10T08:00:00.000Z", get(path + "/add_workdays?dateTime=2025-01-07T03:00:00Z&value=2"));
		// Friday 15:00 + 4 hours: 2 on Friday, 2 on Monday.
		assertEquals("2025-01-13T02:00:00.000Z", get(path + "/add_workhours?dateTime=2025-01-10T06:00:00Z&value=4"));
		// Thursday 11:00 - 3 hours: 2 on Thursday, 1 on Tuesday.
		assertEquals("2025-01-07T07:00:00.000Z", get(path + "/add_workhours?dateTime=2025-01-09T02:00:00Z&value=-3"));
		// Thursday 16:30 + 90 minutes for the user: 30 on Thursday, 60 on Saturday.
		assertEquals("2025-01-11T02:00:00.000Z", get(path + "/add_workminutes?dateTime=2025-01-09T07:30:00Z&value=90&userCalendarID=" + user));
		// Without the user calendar, Friday is a workday. So 30 minutes are used on Thursday and
		// 60 from 9:00 on Friday, ending at 10:00 Tokyo, which is 01:00Z.
		assertEquals("2025-01-10T01:00:00.000Z", get(path + "/add_workminutes?dateTime=2025-01-09T07:30:00Z&value=90"));
	}
}
