/*
 * Exercises CalendarUtil directly: turning decoded JSON into events and workdays, the 400 statuses
 * for bad input, merging update data over an existing WorkdayCalendar, and switching the system's
 * default calendar. Events and workdays are decoded with JSONCoder and passed to the converters.
 * The default-calendar test works on the live calendar system and restores its previous default at
 * the end.
 */
package wm.cds;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.softwareag.is.admin.AdminAPIException;
import com.webmethods.sc.calendar.CalendarSystemFactory;
import com.webmethods.sc.calendar.Holiday;
import com.webmethods.sc.calendar.ICalendarManager;
import com.webmethods.sc.calendar.ICalendarSystem;
import com.webmethods.sc.calendar.PeriodEvent;
import com.webmethods.sc.calendar.Workday;
import com.webmethods.sc.calendar.impl.WorkdayCalendar;
import com.wm.util.coder.JSONCoder;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import wm.cds.utils.CalendarUtil;

/**
 * The rules of CalendarUtil: event and workday validation, merging an update into a calendar, and
 * the default calendar flag.
 */
class CalendarRulesTest {
	/**
	 * Runs the call, requires an AdminAPIException and answers its status, so each rejection is
	 * checked by number.
	 */
	private static int status(Executable executable) {
		return assertThrows(AdminAPIException.class, executable).getStatus();
	}

	private static PeriodEvent event(String json) throws AdminAPIException {
		return CalendarUtil.eventFromData(JSONCoder.decode(json));
	}

	private static Workday workday(String json) throws AdminAPIException {
		return CalendarUtil.workdayFromData(JSONCoder.decode(json));
	}

	@Test
	void eventsNeedANameAnExactTypeAndOrderedDatesOrADuration() throws Exception {
		// The type Time off yields a Holiday that keeps the given duration.
		Holiday off = (Holiday) event("{name:'away', type:'Time off', duration:2}");
		assertEquals(2, off.getDuration());
		// Equal start and end dates are accepted, and the Workday type gives a plain PeriodEvent,
		// not a Holiday.
		PeriodEvent instant = event("{name:'w', type:'Workday', startDate:'2025-01-06T09:00:00Z', endDate:'2025-01-06T09:00:00Z'}");
		assertFalse(instant instanceof Holiday);
		// A missing name here, and a missing type on the next line, are each rejected with 400.
		assertEquals(400, status(() -> event("{type:'Holiday', duration:1}")));
		assertEquals(400, status(() -> event("{name:'h', duration:1}")));
		// "workday" makes a period event, but the type list is case-sensitive.
		assertEquals(400, status(() -> event("{name:'w', type:'workday', startDate:'2025-01-06T09:00:00Z', endDate:'2025-01-06T10:00:00Z'}")));
		// A period event needs both dates, and its start must not follow its end.
		assertEquals(400, status(() -> event("{name:'w', type:'Workday', startDate:'2025-01-06T09:00:00Z'}")));
		assertEquals(400, status(() -> event("{name:'w', type:'Workday', startDate:'2025-01-06T10:00:00Z', endDate:'2025-01-06T09:00:00Z'}")));
		// A start date that is not a parseable timestamp fails with 400, even when a duration is
		// given.
		assertEquals(400, status(() -> event("{name:'h', type:'Holiday', duration:1, startDate:'6 January'}")));
	}

	@Test
	void workdaysNeedANameAndAStartNotAfterTheEnd() throws Exception {
		Workday w = workday("{name:'w', day:2, startHour:9, startMinute:45, endHour:10, endMinute:15}");
		assertEquals(2, w.getDay());
		assertEquals(45, w.getStartMinute());
		assertTrue(w.isRecurring());
		// Equal start and end hours with no minutes are allowed, so the rule is "start not after
		// end", not "start strictly before end".
		assertEquals(10, workday("{name:'w', day:2, startHour:10, endHour:10}").getEndHour());
		// With equal hours the minutes decide: 10:45 to 10:15 ends before it starts.
		assertEquals(400, status(() -> workday("{name:'w', day:2, startHour:10, startMinute:45, endHour:10, endMinute:15}")));
		assertEquals(400, status(() -> workday("{day:2, startHour:9, endHour:17}")));
	}

	@Test
	void calendarFromDataKeepsOldValuesForEmptyFieldsAndReplacesTheLists() throws Exception {
		WorkdayCalendar old = new WorkdayCalendar("rules.old", "Old", "Asia/Tokyo");
		old.setID("rules-old");
		old.getEvents().add(event("{name:'h', type:'Holiday', duration:1}"));
		WorkdayCalendar c = CalendarUtil.calendarFromData(JSONCoder.decode(
				"{name:'', alias:'rules.new', workdays:[{name:'w', day:1, startHour:9, endHour:17}]}").getCursor(), old);
		// The result keeps the old calendar's ID.
		assertEquals("rules-old", c.getID());
		assertEquals("Old", c.getName());
		assertEquals("rules.new", c.getAlias());
		assertEquals("Asia/Tokyo", c.getTimeZone());
		assertEquals(0, c.getEvents().size());
		assertEquals(1, c.getWorkdays().size());
		// The old calendar is left unchanged, so the result shares neither its alias nor its event
		// list.
		assertEquals("rules.old", old.getAlias());
		assertEquals(1, old.getEvents().size());
	}

	@Test
	void theDefaultChangesOnlyWhenTheFlagDiffers() {
		// This uses the process-wide calendar system, so the current default is saved first and
		// put back at the end.
		ICalendarSystem system = CalendarSystemFactory.getCalendarSystem();
		ICalendarManager manager = system.getCalendarManager();
		String before = manager.getDefaultCalendarID();
		WorkdayCalendar a = new WorkdayCalendar("rules.a", "A", "UTC");
		a.setID("rules-a");
		WorkdayCalendar b = new WorkdayCalendar("rules.b", "B", "UTC");
		b.setID("rules-b");
		CalendarUtil.checkUpdateDefaultCalendar(true, a, system);
		assertEquals("rules-a", manager.getDefaultCalendarID());
		// Passing false for a calendar that is not the default changes nothing.
		CalendarUtil.checkUpdateDefaultCalendar(false, b, system);
		assertEquals("rules-a", manager.getDefaultCalendarID());
		CalendarUtil.checkUpdateDefaultCalendar(true, b, system);
		assertEquals("rules-b", manager.getDefaultCalendarID());
		// Passing false for the calendar that is the default clears the default to null.
		CalendarUtil.checkUpdateDefaultCalendar(false, b, system);
		assertNull(manager.getDefaultCalendarID());
		manager.setDefaultCalendarID(before);
	}
}
