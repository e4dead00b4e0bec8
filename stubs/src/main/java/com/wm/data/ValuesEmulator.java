// Stand-in for the host's ValuesEmulator: the keys of an IData, in order.
package com.wm.data;

public class ValuesEmulator {
	public static String[] getKeys(IData data) {
		return ((IDataFactory.ListData) data).keys.toArray(new String[0]);
	}
}
