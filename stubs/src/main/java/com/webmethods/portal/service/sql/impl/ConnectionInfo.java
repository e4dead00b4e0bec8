// Stand-in for the portal runtime's connection info: a registered data source and its parameters (USER, URL, PASSWORD, TESTSQL ...).
package com.webmethods.portal.service.sql.impl;

import com.webmethods.portal.service.sql.IConnectionInfo;
import com.webmethods.portal.service.sql.IConnectionProvider;

import java.util.Map;

public class ConnectionInfo implements IConnectionInfo {
	private static final IConnectionProvider provider = new ConnectionProvider();

	private final String name;
	private final String displayName;
	private final boolean isDefault;
	private final String serverType;
	private final Map<String, String> params;

	public ConnectionInfo(String name, String displayName, boolean isDefault, String serverType, Map<String, String> params) {
		this.name = name;
		this.displayName = displayName;
		this.isDefault = isDefault;
		this.serverType = serverType;
		this.params = params;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getServerType() {
		return serverType;
	}

	public boolean getDefault() {
		return isDefault;
	}

	public Map<String, String> getParams() {
		return params;
	}

	public IConnectionProvider getConnProvider() {
		return provider;
	}
}
