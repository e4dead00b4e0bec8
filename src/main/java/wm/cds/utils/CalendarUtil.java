/*
 * Converts calendars, events and workdays between IData pipeline records and the calendar
 * library's objects, and validates each object built from input. calendarFromData copies an
 * existing calendar and overlays any non-empty name, alias and time zone. It then replaces the
 * events and workdays through eventsFomData and workdaysFromData, which build one object per entry
 * and stop at the first invalid one. The ...ToData methods go the other way, writing records keyed
 * by the constants below. Bad input surfaces as an exception carrying HTTP 400, and
 * getCalendarSession selects the calendar system from an optional transport type.
 */
package wm.cds.utils;

import com.softwareag.is.admin.AdminAPIException;
import com.webmethods.caf.common.ListTools;
import com.webmethods.caf.common.StringTools;
import com.webmethods.sc.calendar.CalendarSystemFactory;
import com.webmethods.sc.calendar.Event;
import com.webmethods.sc.calendar.Holiday;
import com.webmethods.sc.calendar.ICalendar;
import com.webmethods.sc.calendar.ICalendarSystem;
import com.webmethods.sc.calendar.IWorkdayCalendar;
import com.webmethods.sc.calendar.PeriodEvent;
import com.webmethods.sc.calendar.Transport;
import com.webmethods.sc.calendar.Workday;
import com.webmethods.sc.calendar.impl.WorkdayCalendar;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wm.cds.CalConstants;

public class CalendarUtil {
  /**
   * These keys are shared by the readers and the writers, so renaming one changes the record
   * format on both paths.
   */
  private static final String DURATION = "duration";
  private static final String IS_DEFAULT = "isDefault";
  private static final String ID = "id";
  private static final String WORKDAYS = "workdays";
  private static final String EVENTS = "events";
  private static final String TIME_ZONE = "timeZone";
  private static final String ALIAS = "alias";
  private static final String END_MINUTE = "endMinute";
  private static final String END_HOUR = "endHour";
  private static final String START_MINUTE = "startMinute";
  private static final String START_HOUR = "startHour";
  private static final String DAY = "day";
  private static final String IS_RECURRING = "isRecurring";
  private static final String END_DATE = "endDate";
  private static final String START_DATE = "startDate";
  private static final String TYPE = "type";
  private static final String NAME = "name";


  public static PeriodEvent eventFromData(IData data) throws AdminAPIException {
    IDataCursor cursor = data.getCursor();
    String type = IDataUtil.getString(cursor, TYPE);
    // Only a type of Workday, in any letter case, builds a plain PeriodEvent, while every other
    // value, null included, builds a Holiday. For example, "workday" gives a PeriodEvent, but
    // validateEvent then accepts it only if that exact spelling is in VALID_EVENT_TYPES.
    boolean isHoliday = !"Workday".equalsIgnoreCase(type);

    PeriodEvent e = isHoliday ? new Holiday() : new PeriodEvent();
    if (StringTools.notEmpty(type))
      e.setType(type);

    String in = IDataUtil.getString(cursor, NAME);
    if (StringTools.notEmpty(in))
      e.setName(in);

    in = IDataUtil.getString(cursor, START_DATE);
    // Any failure while parsing is rethrown as an AdminAPIException with HTTP 400, as for
    // validation.
    try {
      if (StringTools.notEmpty(in))
        e.setStartDate(CommonUtil.date_from_string(in));

      if (isHoliday) {
        ((Holiday) e).setDuration(IDataUtil.getInt(cursor, DURATION, 0));
      }

      in = IDataUtil.getString(cursor, END_DATE);
      if (StringTools.notEmpty(in))
        e.setEndDate(CommonUtil.date_from_string(in));
    } catch (Exception ex) {
      throw new AdminAPIException("Invalid date format ", HttpURLConnection.HTTP_BAD_REQUEST, "See Exception.", ex);
    }
    // Validation runs outside the try block, so its ValidationException reaches the caller as-is
    // instead of being rewrapped as a date-format error.
    validateEvent(e);

    return e;
  }

  public static void validateEvent(PeriodEvent e) throws AdminAPIException {
    if (StringTools.isEmpty(e.getName())) {
      throw new ValidationException("Null value for name: " + e);
    }
    if (StringTools.isEmpty(e.getType())) {
      throw new ValidationException("Null value for type: " + e);
    } else {
      if (!Arrays.asList(CalConstants.VALID_EVENT_TYPES).contains(e.getType())) {
        throw new ValidationException("Not a valid type: " + e);
      }
    }
    if (e instanceof Holiday) {
      int duration = ((Holiday) e).getDuration();
      // Holidays are checked by duration alone, and their start and end dates may be absent.
      if (duration <= 0) {
        throw new ValidationException("Invalid duration: " + duration + ", for holiday: " + e);
      }
    } else {
      if (e.getStartDate() == null || e.getEndDate() == null) {
        throw new ValidationException("Null value for startDate or endDate: " + e);
      } else {
        // Equal start and end instants pass, so a zero-length event is accepted.
        if (e.getStartDate().getTime() > e.getEndDate().getTime()) {
          throw new ValidationException("StartDate bigger than EndDate: " + e);
        }
      }
    }
  }
  public static IData eventToData(PeriodEvent obj) {
    IData data = IDataFactory.create();
    IDataCursor cursor = data.getCursor();

    if (obj instanceof Holiday) {
      // Duration is written for every Holiday, while the other fields are written only when they
      // are non-null.
      IDataUtil.put(cursor, DURATION, ((Holiday) obj).getDuration());
    }
    if (obj.getName() != null) {
      IDataUtil.put(cursor, NAME, obj.getName());
    }
    if (obj.getType() != null) {
      IDataUtil.put(cursor, TYPE, obj.getType());
    }
    if (obj.getStartDate() != null) {
      IDataUtil.put(cursor, START_DATE, CommonUtil.date_to_string(obj.getStartDate()));
    }
    if (obj.getEndDate() != null) {
      IDataUtil.put(cursor, END_DATE, CommonUtil.date_to_string(obj.getEndDate()));
    }

    return data;
  }

  public static Workday workdayFromData(IData data) throws AdminAPIException {
    Workday e = new Workday();
    IDataCursor cursor = data.getCursor();

    String in = IDataUtil.getString(cursor, NAME);
    if (StringTools.notEmpty(in))
      e.setName(in);

    // A missing isRecurring means a recurring workday.
    e.setRecurring(IDataUtil.getBoolean(cursor, IS_RECURRING, true));

    // -1 marks an absent key, and any negative input is likewise not applied, so the field keeps
    // whatever value a new Workday starts with.
    int temp_int = IDataUtil.getInt(cursor, DAY, -1);
    if (temp_int > -1)
      e.setDay(temp_int);

    temp_int = IDataUtil.getInt(cursor, START_HOUR, -1);
    if (temp_int > -1)
      e.setStartHour(temp_int);

    temp_int = IDataUtil.getInt(cursor, START_MINUTE, -1);
    if (temp_int > -1)
      e.setStartMinute(temp_int);

    temp_int = IDataUtil.getInt(cursor, END_HOUR, -1);
    if (temp_int > -1)
      e.setEndHour(temp_int);

    temp_int = IDataUtil.getInt(cursor, END_MINUTE, -1);
    if (temp_int > -1)
      e.setEndMinute(temp_int);

    validateWorkday(e);

    return e;
  }

  public static void validateWorkday(Workday e) throws AdminAPIException {
    if (StringTools.isEmpty(e.getName())) {
      throw new ValidationException("Null value for name: " + e);
    }

    if (e.getDay() < 0) {
      throw new ValidationException("Negative value for day: " + e);
    }

    if (e.getStartHour() < 0) {
      throw new ValidationException("Negative value for startHour: " + e);
    }
    if (e.getEndHour() < 0) {
      throw new ValidationException("Negative value for endHour: " + e);
    }
  
    if (e.getStartMinute() < 0) {
      throw new ValidationException("Negative value for startMinute: " + e);
    }
    if (e.getEndMinute() < 0) {
      throw new ValidationException("Negative value for endMinute: " + e);
    }

    // Minutes are compared only when the hours are equal. For example, 9:30 to 10:15 passes
    // because 9 < 10, while 9:30 to 9:15 fails, and equal start and end times pass. No upper bound
    // is checked on hours or minutes.
    if (e.getStartHour() > e.getEndHour()) {
      throw new ValidationException("StartHour greater than EndHour: " + e);
    } else if (e.getStartHour() == e.getEndHour()) {
      if (e.getStartMinute() > e.getEndMinute()) {
        throw new ValidationException("StartMinute greater than EndMinute in the same hour: " + e);
      }

    }
  }
  public static IData workdayToData(Workday obj) {
    IData data = IDataFactory.create();
    IDataCursor cursor = data.getCursor();

    // The written keys are name, day and the four time fields, and the recurring flag is not among
    // them.
    IDataUtil.put(cursor, NAME, obj.getName());
    IDataUtil.put(cursor, DAY, obj.getDay());
    IDataUtil.put(cursor, START_HOUR, obj.getStartHour());
    IDataUtil.put(cursor, START_MINUTE, obj.getStartMinute());
    IDataUtil.put(cursor, END_HOUR, obj.getEndHour());
    IDataUtil.put(cursor, END_MINUTE, obj.getEndMinute());

    return data;
  }

  public static WorkdayCalendar calendarFromData(IDataCursor cursor, WorkdayCalendar old_cal) throws AdminAPIException {
    // The new calendar starts as a copy built from old_cal, so any field absent or empty in the
    // input keeps the old value.
    WorkdayCalendar c = new WorkdayCalendar(old_cal);
    String in = IDataUtil.getString(cursor, NAME);
    if (StringTools.notEmpty(in)) {
      c.setName(in);
    }

    in = IDataUtil.getString(cursor, ALIAS);
    if (StringTools.notEmpty(in)) {
      c.setAlias(in);
    }

    in = IDataUtil.getString(cursor, TIME_ZONE);
    if (StringTools.notEmpty(in)) {
      c.setTimeZone(in);
    }

    // Unlike the scalar fields, events and workdays are replaced wholesale, and an input with no
    // events or workdays key leaves the calendar with none of them.
    eventsFomData(cursor, c);
    workdaysFromData(cursor, c);
    return c;
  }

  /**
   * There are four cases. Only default-but-not-requested clears the default ID, and only
   * requested-but-not-default sets it to this calendar; the other two change nothing.
   */
  public static void checkUpdateDefaultCalendar(boolean inputDefault, WorkdayCalendar c, ICalendarSystem calSys) {
    boolean isCalDefault = isDefaultCalendar(calSys, c);
    if (isCalDefault && !inputDefault)
      calSys.getCalendarManager().setDefaultCalendarID(null);
    if (!isCalDefault && inputDefault)
      calSys.getCalendarManager().setDefaultCalendarID(c.getID());
  }

  public static IData calendarToData(ICalendarSystem calSys, IWorkdayCalendar cal, boolean allData) {

    IData data = IDataFactory.create();
    IDataCursor cursor = data.getCursor();

    IDataUtil.put(cursor, ID, cal.getID());
    IDataUtil.put(cursor, NAME, cal.getName());
    IDataUtil.put(cursor, ALIAS, cal.getAlias());
    IDataUtil.put(cursor, TIME_ZONE, cal.getTimeZone());
    IDataUtil.put(cursor, IS_DEFAULT, isDefaultCalendar(calSys, cal));
    IData[] d;
    // Only a full request lists events and workdays. Each event is cast to PeriodEvent, so this
    // relies on the calendar holding only that kind of event.
    if (allData) {
      List<PeriodEvent> list = new ArrayList<PeriodEvent>();
      for (Event e : cal.getEvents())
        list.add((PeriodEvent) e);
      d = eventsToDataArray(list);
      if (d != null)
        IDataUtil.put(cursor, EVENTS, d);

      d = workdaysToDataArray(cal.getWorkdays());
      if (d != null)
        IDataUtil.put(cursor, WORKDAYS, d);
    }
    return data;
  }

  /**
   * Each calendar is summarised without events or workdays and cast to IWorkdayCalendar. An empty
   * list yields an empty array.
   */
  public static IData[] calendarListToData(ICalendarSystem calSys, List<ICalendar> calList) throws AdminAPIException {
    List<IData> result = new ArrayList<IData>();

    for (ICalendar cal : calList) {
      result.add(calendarToData(calSys, (IWorkdayCalendar) cal, false));
    }
    return result.toArray(new IData[0]);
  }

  public static boolean isDefaultCalendar(ICalendarSystem calSys, ICalendar cal) {
    String id = calSys.getCalendarManager().getDefaultCalendarID();
    // A null or empty default ID matches no calendar, so no calendar counts as the default then.
    return StringTools.isEmpty(id) ? false : id.equals(cal.getID());
  }
 
  public static IData[] workdaysToDataArray(List<Workday> list) {
    IData[] dataArr = new IData[list.size()];
    for (int i = 0; i < list.size(); i++) {
      dataArr[i] = workdayToData(list.get(i));
    }
    return dataArr;
  }
  public static IData[] eventsToDataArray(List<PeriodEvent> list) {
    IData[] dataArr = new IData[list.size()];
    for (int i = 0; i < list.size(); i++) {
      dataArr[i] = eventToData(list.get(i));
    }
    return dataArr;
  }

  public static void eventsFomData(IDataCursor cursor, WorkdayCalendar c) throws AdminAPIException {

    // The list is cleared before the input is read, so a failure part-way through the loop leaves
    // the calendar holding only the entries before the bad one.
    c.getEvents().clear();

    IData[] array = IDataUtil.getIDataArray(cursor, EVENTS);
    if (array == null)
      return;

    for (int i = 0; i < array.length; i++) {
      PeriodEvent e = eventFromData(array[i]);
      c.getEvents().add(e);
    }
  }
  public static void workdaysFromData(IDataCursor cursor, WorkdayCalendar c) throws AdminAPIException {

    // The clear-then-fill order is the same as in eventsFomData, and so is the effect of a failing
    // entry.
    c.getWorkdays().clear();

    IData[] array = IDataUtil.getIDataArray(cursor, WORKDAYS);
    if (array == null)
      return;

    for (int i = 0; i < array.length; i++) {
      Workday e = workdayFromData(array[i]);
      c.getWorkdays().add(e);
    }
  }

  public static ICalendarSystem getCalendarSession(IDataCursor cursor) throws AdminAPIException {
    String transportType = IDataUtil.getString(cursor, "transportType");
    // The key is removed so that transportType is not left in the pipeline for whatever reads it
    // next.
    IDataUtil.remove(cursor, "transportType");

    Transport trans = Transport.INPROC;
    if (StringTools.notEmpty(transportType)) {
      try {
        // Input is upper-cased before lookup, so "inproc" selects INPROC. An unknown name fails
        // with 400, and the message lists the valid values.
        trans = Transport.valueOf(transportType.toUpperCase());
      } catch (Exception e) {
        throw new AdminAPIException("Valid types are: " + ListTools.collectionToString(Arrays.asList(Transport.values())), HttpURLConnection.HTTP_BAD_REQUEST, "Invalid Transport Type: '" + transportType + "'");
      }
    }

    return trans != null ? CalendarSystemFactory.getCalendarSystem(trans) : CalendarSystemFactory.getCalendarSystem();
  }
  
  /**
   * Every ValidationException carries HTTP status 400, whichever constructor is used.
   */
  public static class ValidationException extends AdminAPIException {
      private static int ERROR_CODE = 400;

      public ValidationException(String message) {
          super(message, ERROR_CODE);
      }

      public ValidationException(String message, String reasonPhrase,
              Throwable cause) {
          super(message, ERROR_CODE, reasonPhrase, cause);
      }

      public ValidationException(String message, String reasonPhrase) {
          super(message, ERROR_CODE, reasonPhrase);
      }

  }

}
