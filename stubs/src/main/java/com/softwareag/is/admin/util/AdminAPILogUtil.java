// Stand-in for the host's AdminAPILogUtil: logs admin API errors.
package com.softwareag.is.admin.util;

import java.util.logging.Level;
import java.util.logging.Logger;

public class AdminAPILogUtil {
	private static final Logger log = Logger.getLogger("com.softwareag.is.admin");

	public static void error(Exception e) {
		log.log(Level.WARNING, e.getMessage(), e);
	}
}
