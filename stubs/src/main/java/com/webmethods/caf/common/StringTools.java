// Stand-in for the runtime's StringTools.
package com.webmethods.caf.common;

import java.util.ArrayList;
import java.util.List;

public class StringTools {
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	public static boolean notEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean notEquals(String a, String b, boolean ignoreCase) {
		if (a == null || b == null) {
			return a != b;
		}
		return ignoreCase ? !a.equalsIgnoreCase(b) : !a.equals(b);
	}

	/** The trimmed, non-empty parts of the text between the delimiters. */
	public static List<String> getDelimitedList(String s, String delimiter) {
		List<String> list = new ArrayList<>();
		for (String part : s.split(java.util.regex.Pattern.quote(delimiter))) {
			if (!part.trim().isEmpty()) {
				list.add(part.trim());
			}
		}
		return list;
	}
}
