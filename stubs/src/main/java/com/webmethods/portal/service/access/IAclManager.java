// Stand-in for the portal runtime's IAclManager: the ACEs of one resource type.
package com.webmethods.portal.service.access;

import com.webmethods.portal.system.IURI;

import java.util.List;
import java.util.Map;

public interface IAclManager {
	/** A privilege: its name, display name, URI and the privileges under it. */
	interface AcePropertyDescriptor {
		String getName();

		String getDisplayName();

		IURI getUri();

		boolean isAllowValue();

		List<AcePropertyDescriptor> getChildren();
	}

	String getName() throws Exception;

	boolean isSupportSearch() throws Exception;

	List<IAclResource> searchResources(Map<String, Object> refineFields, int maxResults) throws Exception;

	List<AcePropertyDescriptor> getAcePropertyDescriptors(List<String> resourceIDs) throws Exception;

	AceSet getAceSetForResource(String resourceID) throws Exception;

	void applyAceToResource(String resourceID, Ace ace, boolean replace) throws Exception;

	void deleteAceFromResource(String resourceID, String principalID, boolean propagate) throws Exception;

	void release();
}
