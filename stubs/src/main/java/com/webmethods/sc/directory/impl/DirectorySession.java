// Stand-in for the directory runtime's sessions: every directory call of one client session, on the one in-memory store.
package com.webmethods.sc.directory.impl;

import com.webmethods.portal.framework.auth.totp.ITOTPConfiguration;
import com.webmethods.portal.service.dir.PrincipalSortComparator;
import com.webmethods.portal.service.dir.gdpr.IGdprConfig;
import com.webmethods.portal.service.dir.impl.typed.TypedAttribute;
import com.webmethods.portal.service.meta2.thing.Thing;
import com.webmethods.portal.service.meta2.thing.ThingStore;
import com.webmethods.sc.directory.DirectoryException;
import com.webmethods.sc.directory.DirectorySearchQuery;
import com.webmethods.sc.directory.IDirectoryGroup;
import com.webmethods.sc.directory.IDirectoryPagingCookie;
import com.webmethods.sc.directory.IDirectoryPrincipal;
import com.webmethods.sc.directory.IDirectoryPrincipalAttributeProvider;
import com.webmethods.sc.directory.IDirectoryRole;
import com.webmethods.sc.directory.IDirectoryService;
import com.webmethods.sc.directory.IDirectoryService.DIRECTORY_XTYPES;
import com.webmethods.sc.directory.IDirectorySession;
import com.webmethods.sc.directory.cert.ICertificateManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DirectorySession implements IDirectorySession {
	/** The attribute providers of each principal type, by their things' aliases. */
	private static final Map<Integer, List<String>> attributeProviders = Map.of(
			0, List.of("pap.user.roles", "pap.user.db", "pap.user.ldap", "pap.user.preferences", "pap.user.profile"),
			1, List.of("pap.group.db", "pap.group.ldap"),
			2, List.of("pap.role.dynamic"));
	/** The directory user the session was opened for, or null. */
	private final String userID;

	public DirectorySession(String userID) {
		this.userID = userID;
	}

	/** The store keeps the data, so closing a session leaves nothing to release. */
	public void close() {
	}

	public List<IDirectoryService> listAllDirectoryServices() {
		List<IDirectoryService> services = new ArrayList<>();
		DirectoryStore.services.forEach(service -> services.add(new DirectoryService(service)));
		return services;
	}

	public DirectoryService getDirectoryService(String id) {
		return copy(DirectoryStore.service(service -> service.getID().equals(id)));
	}

	public DirectoryService getDirectoryServiceByName(String name) {
		return copy(DirectoryStore.service(service -> service.getName().equals(name)));
	}

	private static DirectoryService copy(DirectoryService service) {
		return service == null ? null : new DirectoryService(service);
	}

	private static DirectoryService storedService(String id) throws DirectoryException {
		DirectoryService service = DirectoryStore.service(stored -> stored.getID().equals(id));
		if (service == null) {
			throw new DirectoryException(null, "No directory service has the ID '" + id + "'");
		}
		return service;
	}

	public Map<String, Object> getDirectoryServiceDefaultValues(DIRECTORY_XTYPES type, String subType) {
		Map<String, Object> values = DirectoryStore.defaults(type, subType);
		values.put("type", DirectoryService.typeName(type));
		return values;
	}

	public DirectoryService createDirectoryService(String name, DIRECTORY_XTYPES type, Map<String, Object> properties) throws DirectoryException {
		if (getDirectoryServiceByName(name) != null) {
			throw new DirectoryException(null, "A directory service named '" + name + "' exists already");
		}
		DirectoryService service = new DirectoryService(name, type, DirectoryStore.defaults(type, null));
		configure(service, properties);
		DirectoryStore.services.add(service);
		return copy(service);
	}

	public DirectoryService updateDirectoryService(String id, Map<String, Object> properties) throws DirectoryException {
		DirectoryService service = storedService(id);
		configure(service, properties);
		return copy(service);
	}

	/** Sets the settings that the service's type has; other keys are no settings of it. */
	private static void configure(DirectoryService service, Map<String, Object> properties) {
		Map<String, Object> settings = DirectoryStore.defaults(service.getXType(), null);
		properties.forEach((key, value) -> {
			if (settings.containsKey(key)) {
				service.getProperties().put(key, value);
			}
		});
	}

	/** Deletes the service and the principals it keeps. */
	public void deleteDirectoryService(String id) throws DirectoryException {
		DirectoryStore.services.remove(storedService(id));
		DirectoryStore.principals.stream().filter(principal -> id.equals(principal.getServiceID())).forEach(DirectorySession::remove);
	}

	/** The new evaluation order: the IDs must name every service once (else message key "013"). */
	public void updateDirectoryServicesOrder(List<String> ids) throws DirectoryException {
		List<DirectoryService> ordered = new ArrayList<>();
		boolean complete = ids != null && ids.size() == DirectoryStore.services.size();
		for (String id : complete ? ids : List.<String>of()) {
			DirectoryService service = DirectoryStore.service(stored -> stored.getID().equals(id));
			complete &= service != null && !ordered.contains(service);
			ordered.add(service);
		}
		if (!complete) {
			throw new DirectoryException("013", "The order must name each of the " + DirectoryStore.services.size() + " directory services once");
		}
		DirectoryStore.services.clear();
		DirectoryStore.services.addAll(ordered);
	}

	/** A user (type 0) or group of the service; the principal's ID is that of a new thing. */
	public DirectoryPrincipal createPrincipal(String dirServiceID, int type, String name, Map<String, Object> properties) throws DirectoryException {
		DirectoryService service = storedService(dirServiceID);
		if (lookupPrincipalByDN(name, type, service.getName()) != null) {
			throw exists(name);
		}
		String id = ThingStore.create(null, name).getID().toString();
		DirectoryPrincipal principal = type == 0 ? new DirectoryPrincipal.User(id, name, dirServiceID) : new DirectoryPrincipal.Group(id, name, dirServiceID);
		principal.modify(properties);
		if (type == 0 && service.getXType() == DIRECTORY_XTYPES.SYSTEM) {
			Date now = new Date();
			principal.modify(Map.of("creationDate", now, "lastModifiedDate", now));
		}
		DirectoryStore.principals.add(principal);
		return principal;
	}

	public IDirectoryRole createRole(String roleTypeAlias, String roleName, Map<String, Object> properties) throws DirectoryException {
		if (lookupPrincipalByName(roleName, 2) != null) {
			throw exists(roleName);
		}
		DirectoryPrincipal.Role role = new DirectoryPrincipal.Role(ThingStore.create(null, roleName).getID().toString(), roleName, roleTypeAlias);
		role.modify(properties);
		DirectoryStore.principals.add(role);
		return role;
	}

	private static DirectoryException exists(String name) {
		return new DirectoryException(null, "A principal named '" + name + "' exists already");
	}

	public void modifyPrincipal(String id, Map<String, Object> properties) throws DirectoryException {
		principal(id, -1).modify(properties);
	}

	public void deletePrincipal(String id) throws DirectoryException {
		remove(principal(id, -1));
	}

	private static void remove(DirectoryPrincipal principal) {
		DirectoryStore.principals.remove(principal);
		DirectoryStore.principals.forEach(other -> other.memberIDs.remove(principal.getID()));
	}

	/** The principal of that ID and type (-1: any); an unknown one fails. */
	private static DirectoryPrincipal principal(String id, int type) throws DirectoryException {
		DirectoryPrincipal principal = DirectoryStore.principal(stored -> stored.getID().equals(id) && (type < 0 || stored.getType() == type));
		if (principal == null) {
			throw new DirectoryException(null, "No principal" + (type < 0 ? "" : " of type " + type) + " has the ID '" + id + "'");
		}
		return principal;
	}

	public DirectoryPrincipal lookupPrincipalByID(String id) {
		return DirectoryStore.principal(principal -> principal.getID().equals(id));
	}

	public DirectoryPrincipal lookupPrincipalByDN(String dn, int type) {
		return lookupPrincipalByDN(dn, type, null);
	}

	/** The principal of that DN and type in the named directory service (null: in any). */
	public DirectoryPrincipal lookupPrincipalByDN(String dn, int type, String dirServiceName) {
		DirectoryService service = DirectoryStore.service(stored -> stored.getName().equals(dirServiceName));
		return DirectoryStore.principal(principal -> principal.getType() == type && principal.getDN().equals(dn)
				&& (dirServiceName == null || service != null && service.getID().equals(principal.getServiceID())));
	}

	public DirectoryPrincipal lookupPrincipalByName(String name, int type) {
		return DirectoryStore.principal(principal -> principal.getType() == type && principal.getName().equals(name));
	}

	/** The user, when the password is its own and it is not disabled. */
	public DirectoryPrincipal authenticateUser(String name, String password) throws DirectoryException {
		DirectoryPrincipal user = lookupPrincipalByName(name, 0);
		if (user == null || !user.hasPassword(password)) {
			throw new DirectoryException(null, "Wrong user name or password");
		}
		if (Boolean.parseBoolean(user.text("disabled"))) {
			throw new DirectoryException(null, "User '" + name + "' is disabled");
		}
		return user;
	}

	/** The users of the service, or of all services (null). */
	public int getUsersCount(IDirectoryService dirService) {
		return principals(IDirectoryPrincipal.class, principal -> principal.getType() == 0
				&& (dirService == null || dirService.getID().equals(principal.getServiceID()))).size();
	}

	/** The stored principals of that kind that pass the test, in the store's (precedence) order. */
	private static <T> List<T> principals(Class<T> kind, Predicate<DirectoryPrincipal> test) {
		return DirectoryStore.principals.stream().filter(principal -> kind.isInstance(principal) && test.test(principal))
				.map(kind::cast).collect(Collectors.toCollection(ArrayList::new));
	}

	public List<IDirectoryRole> listRoles() {
		return principals(IDirectoryRole.class, role -> true);
	}

	public List<IDirectoryPrincipal> getMembers(String id) throws DirectoryException {
		Set<String> memberIDs = principal(id, -1).memberIDs;
		return principals(IDirectoryPrincipal.class, principal -> memberIDs.contains(principal.getID()));
	}

	public List<IDirectoryGroup> getGroupMembership(String id) {
		return principals(IDirectoryGroup.class, group -> group.memberIDs.contains(id));
	}

	/** The roles the principal is a member of, itself or through its groups. */
	public List<IDirectoryRole> getRoleMembership(String id) {
		Set<String> ids = new HashSet<>(List.of(id));
		getGroupMembership(id).forEach(group -> ids.add(group.getID()));
		return principals(IDirectoryRole.class, role -> role.memberIDs.stream().anyMatch(ids::contains));
	}

	public void addPrincipalToGroup(String principalID, String groupID) throws DirectoryException {
		membership(principalID, principal(groupID, 1), true);
	}

	public void removePrincipalFromGroup(String principalID, String groupID) throws DirectoryException {
		membership(principalID, principal(groupID, 1), false);
	}

	public void addPrincipalToRole(String principalID, String roleID) throws DirectoryException {
		membership(principalID, principal(roleID, 2), true);
	}

	public void removePrincipalFromRole(String principalID, String roleID) throws DirectoryException {
		membership(principalID, principal(roleID, 2), false);
	}

	private static void membership(String principalID, DirectoryPrincipal groupOrRole, boolean add) throws DirectoryException {
		if (add) {
			groupOrRole.memberIDs.add(principal(principalID, -1).getID());
		} else {
			groupOrRole.memberIDs.remove(principalID);
		}
	}

	public PagingCookie createPagingCookie(String directoryID) {
		return new PagingCookie();
	}

	public List<IDirectoryPrincipal> searchDirectory(String dirServiceID, int type, DirectorySearchQuery query, IDirectoryPagingCookie cookie) {
		String keyword = query == null ? null : query.getKeywordQuery();
		List<IDirectoryPrincipal> found = principals(IDirectoryPrincipal.class, principal -> principal.getType() == type
				&& Objects.equals(principal.getServiceID(), dirServiceID) && matches(principal, keyword) && refines(principal, query));
		return page(found, query == null ? -1 : query.getMaxResults(), cookie);
	}

	/** Roles that match the keyword in the cookie's query string. */
	public List<IDirectoryRole> searchRoles(IDirectoryPagingCookie cookie, int maxResults) {
		String keyword = ((PagingCookie) cookie).getQueryString();
		return page(principals(IDirectoryRole.class, role -> matches(role, keyword)), maxResults, cookie);
	}

	/** Sorts as the cookie says, keeps the first maxResults (-1: all) and answers the cookie's page of them. */
	private static <T extends IDirectoryPrincipal> List<T> page(List<T> found, int maxResults, IDirectoryPagingCookie cookie) {
		found.sort(new PrincipalSortComparator(cookie.getSort(), cookie.getOrderAtoZ()));
		return ((PagingCookie) cookie).page(maxResults < 0 || found.size() <= maxResults ? found : found.subList(0, maxResults));
	}

	/** The keyword is in the name, DN, first or last name or e-mail, ignoring case; an empty one or "*" matches all. */
	private static boolean matches(DirectoryPrincipal principal, String keyword) {
		String part = keyword == null ? "" : keyword.replace("*", "").toLowerCase();
		return Stream.of(principal.getName(), principal.getDN(), principal.text("firstName"), principal.text("lastName"), principal.getEmail())
				.anyMatch(value -> value != null && value.toLowerCase().contains(part));
	}

	/** Each refine field with a value names an attribute that has that value, ignoring case. */
	private static boolean refines(DirectoryPrincipal principal, DirectorySearchQuery query) {
		return query == null || query.getRefineQueryFields() == null || Stream.of(query.getRefineQueryFields()).allMatch(field ->
				field.getFieldValue() == null || field.getFieldValue().isEmpty() || field.getFieldValue().equalsIgnoreCase(principal.text(field.getFieldName())));
	}

	public List<IDirectoryPrincipalAttributeProvider> listAttributeProviders(int type) {
		List<IDirectoryPrincipalAttributeProvider> providers = new ArrayList<>();
		for (String alias : attributeProviders.getOrDefault(type, List.of())) {
			Thing thing = ThingStore.get(alias);
			providers.add(new IDirectoryPrincipalAttributeProvider() {
				public String getID() {
					return thing.getID().toString();
				}

				public String getName() {
					return thing.getName();
				}
			});
		}
		return providers;
	}

	public List<String> getAttributeTitles(String principalOrContext, String providerIdOrAlias, Locale locale) {
		return attributeMapping(providerIdOrAlias, "attributeTitles", "ldapAttributeTitles");
	}

	public List<String> getAttributeNames(String principalOrContext, String providerIdOrAlias) {
		return attributeMapping(providerIdOrAlias, "attributes", "ldapAttributes");
	}

	/** The provider thing's comma-joined property that "updateProperties" wrote; LDAP providers keep theirs under own keys. */
	private static List<String> attributeMapping(String providerIdOrAlias, String key, String ldapKey) {
		Thing provider = ThingStore.get(providerIdOrAlias);
		Object joined = provider == null ? null : provider.getProperty(provider.getAlias().endsWith(".ldap") ? ldapKey : key);
		return joined == null || joined.toString().isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(joined.toString().split(",", -1)));
	}

	private static String providerAlias(String providerID) {
		Thing provider = ThingStore.get(providerID);
		return provider == null ? null : provider.getAlias();
	}

	/** A role's dynamic attributes, or a user's roles' ones (the first role in precedence order wins); no others are kept. */
	public Map<String, TypedAttribute> getTypedAttributes(String providerID, String principalID) {
		String alias = providerAlias(providerID);
		List<? extends IDirectoryPrincipal> holders = "pap.role.dynamic".equals(alias) ? principals(IDirectoryRole.class, role -> role.getID().equals(principalID))
				: "pap.user.roles".equals(alias) ? getRoleMembership(principalID) : List.of();
		Map<String, TypedAttribute> typed = new LinkedHashMap<>();
		holders.forEach(holder -> holder.getAllAttributes().forEach((name, value) ->
				typed.putIfAbsent(name, new TypedAttribute(name, name, value == null ? null : value.getClass().getSimpleName(), value))));
		return typed;
	}

	/** The "roleList" of the Roles provider is the IDs of the user's roles in precedence order; else the principal's attribute. */
	public Object getAttribute(String principalID, String providerID, String name) throws DirectoryException {
		if ("pap.user.roles".equals(providerAlias(providerID)) && "roleList".equals(name)) {
			return getRoleMembership(principalID).stream().map(IDirectoryRole::getID).collect(Collectors.toList());
		}
		return principal(principalID, -1).getAttribute(name);
	}

	public IGdprConfig getGdprConfig() {
		return new GdprSettings(DirectoryStore.gdpr);
	}

	public void updateGdprConfig(IGdprConfig config) {
		DirectoryStore.gdpr = new GdprSettings(config);
	}

	public ITOTPConfiguration getTotpConfig() {
		return new TotpSettings(DirectoryStore.totp);
	}

	public void updateTotpConfig(ITOTPConfiguration config) {
		DirectoryStore.totp = new TotpSettings(config);
	}

	public ICertificateManager getCertificateManager() {
		return DirectoryStore.certificates;
	}
}
