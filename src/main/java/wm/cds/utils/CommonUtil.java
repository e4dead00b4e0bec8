/*
 * Converts any throwable into an AdminAPIException and converts dates to and from text through one
 * shared static DateFormatter.
 */
package wm.cds.utils;

import com.softwareag.is.admin.AdminAPIException;
import com.webmethods.caf.common.parse.xml.DateFormatter;
import com.webmethods.portal.PortalException;

import java.text.ParseException;
import java.util.Date;

public class CommonUtil {
	public static void throwAdminEx(Throwable e) throws AdminAPIException {
		Throwable t = e;
		// Walks the cause chain of e; a PortalException anywhere in it wins over everything else
		// and yields status 500 with the outermost exception's message, even when e is already an
		// AdminAPIException.
		do {
			if (t != null) {
				if (t instanceof PortalException) {
					throw new AdminAPIException(e.getLocalizedMessage(), 500);
				}
				t = t.getCause();
			}
		} while (t != null);
		
		if (e instanceof AdminAPIException) {
			throw (AdminAPIException) e;
		}
		throw new AdminAPIException(e.getMessage(), 500, "See Exception.", e);
	}
	
	private static final DateFormatter formatter = new DateFormatter();
	
	/**
	 * Encode a Date to a String
	 */
	public static String date_to_string(Date d)
	{
		return formatter.format(d);
	}

	
	/**
	 * Decode a Date from a String
	 */
	public static Date date_from_string(String s) throws ParseException
	{
		return formatter.parse(s);
	}
}
