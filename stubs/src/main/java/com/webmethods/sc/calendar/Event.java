// Stand-in for the calendar runtime's Event: something in a calendar.
package com.webmethods.sc.calendar;

public class Event {
}
