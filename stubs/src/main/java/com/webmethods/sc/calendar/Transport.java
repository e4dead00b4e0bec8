// Stand-in for the calendar runtime's Transport: how calls reach the calendar system.
package com.webmethods.sc.calendar;

public enum Transport {
	INPROC
}
