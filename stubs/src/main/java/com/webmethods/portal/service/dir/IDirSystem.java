// Stand-in for the portal runtime's IDirSystem: directory lookups outside a session.
package com.webmethods.portal.service.dir;

import com.webmethods.portal.PortalException;
import com.webmethods.portal.service.meta2.thing.IThingID;

public interface IDirSystem {
	/** The ID of the directory service with that name, or null. */
	Object getDirectoryServiceFromName(String name) throws Exception;

	IPrincipalAttributeProvider getPrincipalAttributeProvider(IThingID providerID) throws PortalException;
}
