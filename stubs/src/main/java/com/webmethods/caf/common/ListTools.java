// Stand-in for the runtime's ListTools: lists and maps as text; in map text '\', ',' and '=' are escaped with '\'.
package com.webmethods.caf.common;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class ListTools {
	public static String collectionToString(List<?> list) {
		return list.stream().map(String::valueOf).collect(Collectors.joining(", "));
	}

	public static String mapToString(Map<String, String> map) {
		return map.entrySet().stream().map(e -> escape(e.getKey()) + "=" + escape(e.getValue()))
				.collect(Collectors.joining(","));
	}

	/** Reads "key=value" parts between unescaped ','; an empty part, as after a trailing ',', is no entry. */
	public static Map<String, String> stringToMap(String s) {
		Map<String, String> map = new LinkedHashMap<>();
		if (s == null || s.isEmpty()) {
			return map;
		}
		StringBuilder part = new StringBuilder();
		String key = null;
		for (int i = 0; i <= s.length(); i++) {
			char c = i < s.length() ? s.charAt(i) : ',';
			if (c == '\\' && i + 1 < s.length()) {
				part.append(s.charAt(++i));
			} else if (c == '=' && key == null) {
				key = part.toString();
				part.setLength(0);
			} else if (c == ',') {
				if (key != null || part.length() > 0) {
					map.put(key == null ? part.toString() : key, key == null ? "" : part.toString());
				}
				key = null;
				part.setLength(0);
			} else {
				part.append(c);
			}
		}
		return map;
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("\\", "\\\\").replace(",", "\\,").replace("=", "\\=");
	}
}
