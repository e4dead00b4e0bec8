// Stand-in for the portal runtime's IConnectionManagerPolicy: the registered data sources ("" names the default one).
package com.webmethods.portal.bizPolicy.biz.sql;

import com.webmethods.portal.PortalException;
import com.webmethods.portal.bizPolicy.IContext;
import com.webmethods.portal.service.sql.IConnectionInfo;

import java.util.List;

public interface IConnectionManagerPolicy {
	List<IConnectionInfo> listDataSources(IContext context) throws PortalException;

	IConnectionInfo getDataSource(IContext context, String name) throws PortalException;

	void registerDataSource(IContext context, String name, String displayName, boolean isDefault, String serverType,
			String description, String driver, String properties) throws PortalException;

	void updateDataSource(IContext context, String name, String newName, String displayName, boolean isDefault,
			String serverType, String description, String driver, String properties) throws PortalException;

	void unregisterDataSource(IContext context, String name) throws PortalException;
}
