// Stand-in for the calendar runtime's PeriodEvent: a named, typed event from a start to an end date.
package com.webmethods.sc.calendar;

import java.util.Date;

public class PeriodEvent extends Event {
	private String name;
	private String type;
	private Date startDate;
	private Date endDate;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}
}
