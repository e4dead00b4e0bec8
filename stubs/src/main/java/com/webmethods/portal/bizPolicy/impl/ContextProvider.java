// Stand-in for the portal runtime's context provider: the administrator's context, or a directory user's.
package com.webmethods.portal.bizPolicy.impl;

import com.webmethods.portal.PortalException;
import com.webmethods.portal.bizPolicy.IContext;
import com.webmethods.portal.bizPolicy.IContextProvider;
import com.webmethods.portal.service.meta2.thing.ThingID;
import com.webmethods.sc.directory.IDirectoryPrincipal;
import com.webmethods.sc.directory.impl.DirectorySession;

public class ContextProvider implements IContextProvider {
	public static final IContext admin = new Context("/user/admin", new ThingID("/user/admin"));

	public IContext acquireAdminContext() {
		return admin;
	}

	/** The context of the directory user of that name; an unknown name fails. */
	public IContext acquireContext(String userName) throws PortalException {
		IDirectoryPrincipal user = new DirectorySession(null).lookupPrincipalByName(userName, 0);
		if (user == null) {
			throw new PortalException("No directory user is named '" + userName + "'");
		}
		return new Context(user.getID(), new ThingID(user.getID()));
	}
}
