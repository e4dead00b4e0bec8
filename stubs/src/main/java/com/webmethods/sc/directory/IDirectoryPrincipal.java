// Stand-in for the directory runtime's IDirectoryPrincipal: a user (type 0), group (1) or role (2).
package com.webmethods.sc.directory;

import java.util.Map;

public interface IDirectoryPrincipal {
	String getID();

	String getDN();

	String getName();

	String getEmail();

	int getType();

	String getURI();

	IDirectoryService getDirectoryService();

	IDirectorySession getDirectorySession();

	Object getAttribute(String name);

	Map<String, Object> getAllAttributes();
}
