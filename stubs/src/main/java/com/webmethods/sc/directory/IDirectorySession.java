// Stand-in for the directory runtime's IDirectorySession: every directory call of one client session.
package com.webmethods.sc.directory;

import com.webmethods.portal.PortalException;
import com.webmethods.portal.framework.auth.totp.ITOTPConfiguration;
import com.webmethods.portal.service.dir.gdpr.IGdprConfig;
import com.webmethods.portal.service.dir.impl.typed.TypedAttribute;
import com.webmethods.sc.directory.cert.ICertificateManager;

import java.util.List;
import java.util.Locale;
import java.util.Map;

public interface IDirectorySession extends AutoCloseable {
	List<IDirectoryService> listAllDirectoryServices() throws Exception;

	IDirectoryService getDirectoryService(String id) throws Exception;

	IDirectoryService getDirectoryServiceByName(String name) throws Exception;

	Map<String, Object> getDirectoryServiceDefaultValues(IDirectoryService.DIRECTORY_XTYPES type, String subType) throws Exception;

	IDirectoryService createDirectoryService(String name, IDirectoryService.DIRECTORY_XTYPES type, Map<String, Object> properties) throws Exception;

	IDirectoryService updateDirectoryService(String id, Map<String, Object> properties) throws Exception;

	void deleteDirectoryService(String id) throws Exception;

	void updateDirectoryServicesOrder(List<String> ids) throws Exception;

	IDirectoryPrincipal createPrincipal(String dirServiceID, int type, String name, Map<String, Object> properties) throws Exception;

	IDirectoryRole createRole(String roleTypeAlias, String roleName, Map<String, Object> properties) throws Exception;

	void modifyPrincipal(String id, Map<String, Object> properties) throws Exception;

	void deletePrincipal(String id) throws Exception;

	IDirectoryPrincipal lookupPrincipalByID(String id) throws Exception;

	IDirectoryPrincipal lookupPrincipalByDN(String dn, int type);

	IDirectoryPrincipal lookupPrincipalByDN(String dn, int type, String dirServiceName);

	IDirectoryPrincipal lookupPrincipalByName(String name, int type) throws Exception;

	IDirectoryPrincipal authenticateUser(String name, String password) throws Exception;

	int getUsersCount(IDirectoryService dirService) throws Exception;

	List<IDirectoryRole> listRoles() throws Exception;

	List<IDirectoryPrincipal> getMembers(String id) throws Exception;

	List<IDirectoryGroup> getGroupMembership(String id) throws Exception;

	List<IDirectoryRole> getRoleMembership(String id) throws Exception;

	void addPrincipalToGroup(String principalID, String groupID) throws Exception;

	void removePrincipalFromGroup(String principalID, String groupID) throws Exception;

	void addPrincipalToRole(String principalID, String roleID) throws Exception;

	void removePrincipalFromRole(String principalID, String roleID) throws Exception;

	IDirectoryPagingCookie createPagingCookie(String directoryID);

	List<IDirectoryPrincipal> searchDirectory(String dirServiceID, int type, DirectorySearchQuery query, IDirectoryPagingCookie cookie) throws PortalException;

	List<IDirectoryRole> searchRoles(IDirectoryPagingCookie cookie, int maxResults);

	List<IDirectoryPrincipalAttributeProvider> listAttributeProviders(int type);

	List<String> getAttributeTitles(String principalOrContext, String providerIdOrAlias, Locale locale);

	List<String> getAttributeNames(String principalOrContext, String providerIdOrAlias);

	Map<String, TypedAttribute> getTypedAttributes(String providerID, String principalID);

	Object getAttribute(String principalID, String providerID, String name) throws Exception;

	IGdprConfig getGdprConfig() throws Exception;

	void updateGdprConfig(IGdprConfig config) throws Exception;

	ITOTPConfiguration getTotpConfig() throws Exception;

	void updateTotpConfig(ITOTPConfiguration config) throws Exception;

	ICertificateManager getCertificateManager() throws Exception;
}
