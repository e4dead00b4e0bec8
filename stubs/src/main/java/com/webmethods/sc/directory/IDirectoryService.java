// Stand-in for the directory runtime's IDirectoryService: one configured directory service.
package com.webmethods.sc.directory;

import java.util.Map;

public interface IDirectoryService {
	enum DIRECTORY_XTYPES {
		SYSTEM, LDAP, DB, EXT
	}

	String getID();

	String getName();

	int getType();

	String getTypeName();

	boolean isEnabled();

	/** The service's settings; the same mutable map on each call of one object. */
	Map<String, Object> getProperties();
}
