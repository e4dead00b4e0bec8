// Stand-in for the calendar runtime's calendar evaluator: working periods from the weekly workdays, less holidays, plus "Workday" events, for the calendar and then the user calendar.
package com.webmethods.sc.calendar.impl;

import com.webmethods.sc.calendar.Event;
import com.webmethods.sc.calendar.Holiday;
import com.webmethods.sc.calendar.ICalendarEvaluator;
import com.webmethods.sc.calendar.IWorkdayCalendar;
import com.webmethods.sc.calendar.PeriodEvent;
import com.webmethods.sc.calendar.Workday;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.function.Function;

public class CalendarEvaluator implements ICalendarEvaluator {
	private static final long DAY = 24 * 60 * 60 * 1000L;
	/** Searches give up when this many days (about 180 years) from the date hold no answer. */
	private static final long SEARCH_DAYS = 1 << 16;

	private final IWorkdayCalendar calendar;
	private final IWorkdayCalendar userCalendar;

	public CalendarEvaluator(IWorkdayCalendar calendar, IWorkdayCalendar userCalendar) {
		this.calendar = calendar;
		this.userCalendar = userCalendar;
	}

	/** The working periods overlapping the range, in order. */
	public List<PeriodEvent> queryWorkDays(Date start, Date end) {
		ZoneId zone = zone(calendar);
		List<PeriodEvent> periods = new ArrayList<>();
		LocalDate last = ZonedDateTime.ofInstant(end.toInstant(), zone).toLocalDate().plusDays(1);
		for (LocalDate day = ZonedDateTime.ofInstant(start.toInstant(), zone).toLocalDate().minusDays(1); !day.isAfter(last); day = day.plusDays(1)) {
			for (Workday w : calendar.getWorkdays()) {
				if (w.getDay() == day.getDayOfWeek().getValue() % 7) {
					LocalDateTime midnight = day.atStartOfDay();
					periods.add(period(w.getName(), Date.from(midnight.plusMinutes(w.getStartHour() * 60 + w.getStartMinute()).atZone(zone).toInstant()),
							Date.from(midnight.plusMinutes(w.getEndHour() * 60 + w.getEndMinute()).atZone(zone).toInstant())));
				}
			}
		}
		periods = apply(calendar, periods);
		if (userCalendar != null) {
			periods = apply(userCalendar, periods);
		}
		periods.removeIf(p -> !p.getEndDate().after(start) || !p.getStartDate().before(end));
		return periods;
	}

	/** The period holding the date, else the next one. */
	public PeriodEvent getWorkday(Date date) {
		List<PeriodEvent> periods = queryWorkDays(date, new Date(date.getTime() + 1));
		return periods.isEmpty() ? getNextWorkday(date) : periods.get(0);
	}

	/** The first period that starts after the date, or null. */
	public PeriodEvent getNextWorkday(Date date) {
		return search(date, 1, periods -> {
			periods.removeIf(p -> !p.getStartDate().after(date));
			return periods.isEmpty() ? null : periods.get(0);
		});
	}

	/** The end of the days-th period starting after the date, so a period holding the date is not counted. */
	public Date addWorkdays(Date date, int days) {
		if (days < 0) {
			throw new IllegalArgumentException("Number of workdays to add must not be negative: " + days);
		}
		return days == 0 ? date : search(date, 1, periods -> {
			periods.removeIf(p -> !p.getStartDate().after(date));
			return periods.size() < days ? null : periods.get(days - 1).getEndDate();
		});
	}

	public Date addWorkhours(Date date, int hours) {
		return addWorkminutes(date, hours * 60);
	}

	/** Walks working time forwards (backwards for a negative number) from the date. */
	public Date addWorkminutes(Date date, int minutes) {
		long time = date.getTime();
		return minutes == 0 ? date : search(date, Integer.signum(minutes), periods -> {
			long left = Math.abs(minutes) * 60000L;
			for (PeriodEvent p : periods) {
				long start = p.getStartDate().getTime();
				long end = p.getEndDate().getTime();
				if (minutes > 0) {
					start = Math.max(start, time);
					if (left <= end - start) {
						return new Date(start + left);
					}
				} else {
					end = Math.min(end, time);
					if (left <= end - start) {
						return new Date(end - left);
					}
				}
				left -= end - start;
			}
			return null;
		});
	}

	/**
	 * Hands the periods after (direction 1) or before (-1) the date, nearest first, to find over a
	 * doubling span until it answers. A period reaching the far end of the span is left out, since
	 * more days may lengthen it.
	 */
	private <T> T search(Date date, int direction, Function<List<PeriodEvent>, T> find) {
		for (long days = 32; days <= SEARCH_DAYS; days *= 2) {
			Date far = new Date(date.getTime() + direction * days * DAY);
			List<PeriodEvent> periods = direction > 0 ? queryWorkDays(date, far) : queryWorkDays(far, date);
			periods.removeIf(p -> direction > 0 ? !p.getEndDate().before(far) : !p.getStartDate().after(far));
			if (direction < 0) {
				Collections.reverse(periods);
			}
			T found = find.apply(periods);
			if (found != null) {
				return found;
			}
		}
		throw new IllegalStateException("Not enough working time within " + SEARCH_DAYS + " days of " + date + " in calendar " + calendar.getID());
	}

	/** Takes the calendar's holidays (whole days in its time zone) out of the periods, then adds its "Workday" events. */
	private static List<PeriodEvent> apply(IWorkdayCalendar cal, List<PeriodEvent> periods) {
		for (Event e : cal.getEvents()) {
			if (e instanceof Holiday && ((Holiday) e).getStartDate() != null) {
				ZonedDateTime day = ZonedDateTime.ofInstant(((Holiday) e).getStartDate().toInstant(), zone(cal)).toLocalDate().atStartOfDay(zone(cal));
				Date from = Date.from(day.toInstant());
				Date to = Date.from(day.plusDays(((Holiday) e).getDuration()).toInstant());
				List<PeriodEvent> rest = new ArrayList<>();
				for (PeriodEvent p : periods) {
					if (p.getEndDate().after(from) && p.getStartDate().before(to)) {
						rest.add(period(p.getName(), p.getStartDate(), from));
						rest.add(period(p.getName(), to, p.getEndDate()));
					} else {
						rest.add(p);
					}
				}
				periods = rest;
			}
		}
		for (Event e : cal.getEvents()) {
			if (!(e instanceof Holiday)) {
				PeriodEvent event = (PeriodEvent) e;
				periods.add(period(event.getName(), event.getStartDate(), event.getEndDate()));
			}
		}
		return merge(periods);
	}

	/** Sorted, without empty periods, overlapping or touching periods joined under the first one's name. */
	private static List<PeriodEvent> merge(List<PeriodEvent> periods) {
		periods.removeIf(p -> !p.getStartDate().before(p.getEndDate()));
		periods.sort(Comparator.comparing(PeriodEvent::getStartDate));
		List<PeriodEvent> merged = new ArrayList<>();
		for (PeriodEvent p : periods) {
			PeriodEvent last = merged.isEmpty() ? null : merged.get(merged.size() - 1);
			if (last != null && !p.getStartDate().after(last.getEndDate())) {
				if (p.getEndDate().after(last.getEndDate())) {
					last.setEndDate(p.getEndDate());
				}
			} else {
				merged.add(p);
			}
		}
		return merged;
	}

	private static PeriodEvent period(String name, Date start, Date end) {
		PeriodEvent p = new PeriodEvent();
		p.setName(name);
		p.setType("Workday");
		p.setStartDate(start);
		p.setEndDate(end);
		return p;
	}

	/** The calendar's time zone; an unknown ID is GMT. */
	private static ZoneId zone(IWorkdayCalendar cal) {
		return TimeZone.getTimeZone(cal.getTimeZone()).toZoneId();
	}
}
