// Stand-in for the host's IData: the pipeline, an ordered list of key/value entries.
package com.wm.data;

public interface IData {
	IDataCursor getCursor();
}
