// Stand-in for the host's IDataCursor: a position in an IData's entry list.
package com.wm.data;

public interface IDataCursor {
	/** Moves to the next entry; false when there is none. */
	boolean next();

	String getKey();

	Object getValue();

	/** Adds an entry after the current one (a fresh cursor appends) and moves onto it. */
	void insertAfter(String key, Object value);
}
