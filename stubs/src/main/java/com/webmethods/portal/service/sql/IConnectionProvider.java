// Stand-in for the portal runtime's IConnectionProvider: opens and checks connections to a data source.
package com.webmethods.portal.service.sql;

import com.webmethods.portal.PortalException;

import java.sql.Connection;

public interface IConnectionProvider {
	Connection getTemporaryConnection(IConnectionInfo info) throws PortalException;

	void testConnection(IConnectionInfo info, Connection connection) throws PortalException;
}
