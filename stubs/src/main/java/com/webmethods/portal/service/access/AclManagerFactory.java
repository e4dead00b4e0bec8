// Stand-in for the portal runtime's AclManagerFactory: ACL managers by resource type.
package com.webmethods.portal.service.access;

public class AclManagerFactory {
	public static String[] getAvailableAclManagers() throws Exception {
		throw new UnsupportedOperationException("getAvailableAclManagers");
	}

	public static IAclManager createAclManager(String resourceType) throws Exception {
		throw new UnsupportedOperationException("createAclManager");
	}
}
