// Stand-in for the portal runtime's AclManagerFactory: ACL managers by resource type.
package com.webmethods.portal.service.access;

import com.webmethods.portal.PortalException;

public class AclManagerFactory {
	public static String[] getAvailableAclManagers() throws Exception {
		return AclManager.types.keySet().toArray(new String[0]);
	}

	public static IAclManager createAclManager(String resourceType) throws Exception {
		if (!AclManager.types.containsKey(resourceType)) {
			throw new PortalException("No ACL manager for the resource type '" + resourceType + "'");
		}
		return new AclManager(resourceType);
	}
}
