// Stand-in for the portal runtime's connection provider: JDBC connections (DriverManager) from a data source's URL, USER and PASSWORD.
package com.webmethods.portal.service.sql.impl;

import com.webmethods.caf.common.StringTools;
import com.webmethods.portal.PortalException;
import com.webmethods.portal.service.sql.IConnectionInfo;
import com.webmethods.portal.service.sql.IConnectionProvider;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class ConnectionProvider implements IConnectionProvider {
	public Connection getTemporaryConnection(IConnectionInfo info) throws PortalException {
		try {
			return DriverManager.getConnection(info.getParams().get("URL"), info.getParams().get("USER"), info.getParams().get("PASSWORD"));
		} catch (SQLException e) {
			throw new PortalException(e.getMessage(), e);
		}
	}

	/** Runs the data source's TESTSQL, when it has one, on the connection, and closes it. */
	public void testConnection(IConnectionInfo info, Connection connection) throws PortalException {
		String testSql = info.getParams().get("TESTSQL");
		try (Connection c = connection; Statement statement = c.createStatement()) {
			if (StringTools.notEmpty(testSql)) {
				statement.execute(testSql);
			}
		} catch (SQLException e) {
			throw new PortalException(e.getMessage(), e);
		}
	}
}
