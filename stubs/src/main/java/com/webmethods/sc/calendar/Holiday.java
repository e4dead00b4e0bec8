// Stand-in for the calendar runtime's Holiday: non-working days from the start date, for a duration in days.
package com.webmethods.sc.calendar;

public class Holiday extends PeriodEvent {
	private int duration;

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
