// Stand-in for the portal runtime's IPrincipalAttributeProvider: attribute values of principals.
package com.webmethods.portal.service.dir;

import com.webmethods.portal.PortalException;

public interface IPrincipalAttributeProvider {
	Object getAttribute(Object principalURI, String name) throws PortalException;
}
