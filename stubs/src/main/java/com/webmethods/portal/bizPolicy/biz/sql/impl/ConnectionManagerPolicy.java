// Stand-in for the portal runtime's connection manager policy: data sources in memory, the default one ("default") seeded from the settings.
package com.webmethods.portal.bizPolicy.biz.sql.impl;

import com.webmethods.portal.bizPolicy.IContext;
import com.webmethods.portal.bizPolicy.biz.sql.IConnectionManagerPolicy;
import com.webmethods.portal.service.sql.IConnectionInfo;
import com.webmethods.portal.service.sql.impl.ConnectionInfo;
import com.webmethods.portal.system.PortalSystem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ConnectionManagerPolicy implements IConnectionManagerPolicy {
	private final Map<String, IConnectionInfo> dataSources = new LinkedHashMap<>();

	public ConnectionManagerPolicy() {
		registerDataSource(null, "default", "default", true, PortalSystem.getSetting("datasource.default.serverType"), null, null,
				"USER=" + PortalSystem.getSetting("datasource.default.user") + "\nURL=" + PortalSystem.getSetting("datasource.default.url")
				+ "\nPASSWORD=" + PortalSystem.getSetting("datasource.default.password"));
	}

	public synchronized List<IConnectionInfo> listDataSources(IContext context) {
		return new ArrayList<>(dataSources.values());
	}

	/** The data source of that name; "" names the default one. Null when there is none. */
	public synchronized IConnectionInfo getDataSource(IContext context, String name) {
		if ("".equals(name)) {
			return dataSources.values().stream().filter(IConnectionInfo::getDefault).findFirst().orElse(null);
		}
		return dataSources.get(name);
	}

	public synchronized void registerDataSource(IContext context, String name, String displayName, boolean isDefault,
			String serverType, String description, String driver, String properties) {
		dataSources.put(name, new ConnectionInfo(name, displayName, isDefault, serverType, params(properties)));
	}

	public synchronized void updateDataSource(IContext context, String name, String newName, String displayName, boolean isDefault,
			String serverType, String description, String driver, String properties) {
		dataSources.remove(name);
		registerDataSource(context, newName, displayName, isDefault, serverType, description, driver, properties);
	}

	public synchronized void unregisterDataSource(IContext context, String name) {
		dataSources.remove(name);
	}

	/** The KEY=value lines of the properties text. */
	private static Map<String, String> params(String properties) {
		Map<String, String> params = new HashMap<>();
		for (String line : properties.split("\n")) {
			int eq = line.indexOf('=');
			if (eq > 0) {
				params.put(line.substring(0, eq), line.substring(eq + 1));
			}
		}
		return params;
	}
}
