// Stand-in for the portal runtime's IContextProvider: contexts for the administrator or a directory user.
package com.webmethods.portal.bizPolicy;

import com.webmethods.portal.PortalException;

public interface IContextProvider {
	IContext acquireAdminContext() throws PortalException;

	IContext acquireContext(String userName) throws PortalException;
}
