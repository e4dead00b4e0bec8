// Stand-in for the portal runtime's directory system component: directory lookups outside a client session.
package com.webmethods.portal.service.dir.impl;

import com.webmethods.portal.PortalException;
import com.webmethods.portal.service.dir.IDirSystem;
import com.webmethods.portal.service.dir.IPrincipalAttributeProvider;
import com.webmethods.portal.service.meta2.thing.IThingID;
import com.webmethods.sc.directory.DirectoryException;
import com.webmethods.sc.directory.IDirectoryService;
import com.webmethods.sc.directory.impl.DirectorySession;

public class DirSystem implements IDirSystem {
	/** The ID of the directory service with that name, or null. */
	public Object getDirectoryServiceFromName(String name) {
		IDirectoryService service = new DirectorySession(null).getDirectoryServiceByName(name);
		return service == null ? null : service.getID();
	}

	/** Reads a principal's attribute through that provider, as a directory session does. */
	public IPrincipalAttributeProvider getPrincipalAttributeProvider(IThingID providerID) {
		return (principalURI, name) -> {
			try {
				return new DirectorySession(null).getAttribute(String.valueOf(principalURI), providerID.toString(), name);
			} catch (DirectoryException e) {
				throw new PortalException(e.getMessage(), e);
			}
		};
	}
}
