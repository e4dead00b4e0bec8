// Stand-in for the host's IDataUtil: typed reads and writes of the first entry of a key.
package com.wm.data;

import java.util.Arrays;

public class IDataUtil {
	private static IDataFactory.ListData.Cursor cursor(IDataCursor cursor) {
		return (IDataFactory.ListData.Cursor) cursor;
	}

	public static Object get(IDataCursor cursor, String key) {
		IDataFactory.ListData data = cursor(cursor).data();
		int i = data.indexOf(key);
		return i < 0 ? null : data.values.get(i);
	}

	public static void put(IDataCursor cursor, String key, Object value) {
		IDataFactory.ListData data = cursor(cursor).data();
		int i = data.indexOf(key);
		if (i < 0) {
			data.keys.add(key);
			data.values.add(value);
		} else {
			data.values.set(i, value);
		}
	}

	public static void remove(IDataCursor cursor, String key) {
		IDataFactory.ListData.Cursor cur = cursor(cursor);
		int i = cur.data().indexOf(key);
		if (i >= 0) {
			cur.data().removeAt(i);
			cur.removed(i);
		}
	}

	public static String getString(IDataCursor cursor, String key) {
		Object value = get(cursor, key);
		return value instanceof String || value instanceof Number || value instanceof Boolean ? value.toString() : null;
	}

	public static int getInt(IDataCursor cursor, String key, int defaultValue) {
		return (int) getLong(cursor, key, defaultValue);
	}

	public static long getLong(IDataCursor cursor, String key, long defaultValue) {
		Object value = get(cursor, key);
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		try {
			return value instanceof String ? Long.parseLong(((String) value).trim()) : defaultValue;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static boolean getBoolean(IDataCursor cursor, String key) {
		return getBoolean(cursor, key, false);
	}

	public static boolean getBoolean(IDataCursor cursor, String key, boolean defaultValue) {
		Object value = get(cursor, key);
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		return value instanceof String ? Boolean.parseBoolean(((String) value).trim()) : defaultValue;
	}

	public static IData getIData(IDataCursor cursor, String key) {
		Object value = get(cursor, key);
		return value instanceof IData ? (IData) value : null;
	}

	public static IData[] getIDataArray(IDataCursor cursor, String key) {
		Object value = get(cursor, key);
		if (value instanceof IData[]) {
			return (IData[]) value;
		}
		if (value instanceof IData) {
			return new IData[] {(IData) value};
		}
		return value instanceof Object[] && ((Object[]) value).length == 0 ? new IData[0] : null;
	}

	public static String[] getStringArray(IDataCursor cursor, String key) {
		Object value = get(cursor, key);
		if (value instanceof String[]) {
			return (String[]) value;
		}
		if (value instanceof Object[]) {
			return Arrays.stream((Object[]) value).map(String::valueOf).toArray(String[]::new);
		}
		return value instanceof String ? new String[] {(String) value} : null;
	}
}
