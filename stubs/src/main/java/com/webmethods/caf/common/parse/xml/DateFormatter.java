// Stand-in for the runtime's DateFormatter: dates as xsd:dateTime, written in UTC.
package com.webmethods.caf.common.parse.xml;

import java.text.ParseException;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

public class DateFormatter {
	private static final TimeZone UTC = TimeZone.getTimeZone("UTC");
	private final DatatypeFactory factory;

	public DateFormatter() {
		try {
			factory = DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	public String format(Date date) {
		GregorianCalendar calendar = new GregorianCalendar(UTC);
		calendar.setTime(date);
		return factory.newXMLGregorianCalendar(calendar).toXMLFormat();
	}

	/** A text without a time zone is read as UTC. */
	public Date parse(String text) throws ParseException {
		try {
			XMLGregorianCalendar calendar = factory.newXMLGregorianCalendar(text.trim());
			return calendar.toGregorianCalendar(calendar.getTimezone() == DatatypeConstants.FIELD_UNDEFINED ? UTC : null, null, null).getTime();
		} catch (RuntimeException e) {
			throw new ParseException("Not an xsd:dateTime: " + text, 0);
		}
	}
}
