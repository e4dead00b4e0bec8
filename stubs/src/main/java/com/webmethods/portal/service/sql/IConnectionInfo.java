// Stand-in for the portal runtime's IConnectionInfo: a registered data source.
package com.webmethods.portal.service.sql;

import com.webmethods.portal.PortalException;

import java.util.Map;

public interface IConnectionInfo {
	String getName();

	String getDisplayName();

	String getServerType();

	boolean getDefault();

	Map<String, String> getParams();

	IConnectionProvider getConnProvider() throws PortalException;
}
