// Stand-in for the portal runtime's context provider: the administrator's context, or a directory user's.
package com.webmethods.portal.bizPolicy.impl;

import com.webmethods.portal.PortalException;
import com.webmethods.portal.bizPolicy.IContext;
import com.webmethods.portal.bizPolicy.IContextProvider;
import com.webmethods.portal.service.meta2.thing.ThingID;

public class ContextProvider implements IContextProvider {
	private static final IContext admin = new Context("/user/admin", new ThingID("/user/admin"));

	public IContext acquireAdminContext() {
		return admin;
	}

	/** The context of the directory user of that name; an unknown name fails. */
	public IContext acquireContext(String userName) throws PortalException {
		throw new UnsupportedOperationException("acquireContext");
	}
}
