package wm.cds.pub;

import com.softwareag.is.admin.AdminAPIException;
import com.webmethods.caf.common.ListTools;
import com.webmethods.caf.common.StringTools;
import com.webmethods.portal.PortalException;
import com.webmethods.portal.bizPolicy.IContext;
import com.webmethods.portal.bizPolicy.IContextProvider;
import com.webmethods.portal.bizPolicy.command.ICommand;
import com.webmethods.portal.bizPolicy.command.ICommandBean;
import com.webmethods.portal.bizPolicy.command.ICommandManager;
import com.webmethods.portal.mech.IMechanics;
import com.webmethods.portal.mech.IMechanicsManager;
import com.webmethods.portal.mech.portlet.IPortletMechanics;
import com.webmethods.portal.mech.view.IViewableMechanics;
import com.webmethods.portal.service.dir.IDirSystem;
import com.webmethods.portal.service.dir.IPrincipalAttributeProvider;
import com.webmethods.portal.service.dir.PrincipalSortComparator;
import com.webmethods.portal.service.meta2.thing.IThingID;
import com.webmethods.portal.service.view.IView;
import com.webmethods.portal.system.IURI;
import com.webmethods.portal.system.PortalSystem;
import com.webmethods.sc.directory.DirectorySearchQuery;
import com.webmethods.sc.directory.IDirectoryPagingCookie;
import com.webmethods.sc.directory.IDirectoryPrincipal;
import com.webmethods.sc.directory.IDirectoryRole;
import com.webmethods.sc.directory.IDirectorySession;
import com.wm.data.IData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import wm.cds.rest.beans.admin.DatabaseAttributesBean;
import wm.cds.rest.beans.admin.LdapAttributesBean;
import wm.cds.utils.InputMapper;

/*
 * Methods used to help with Directory Services stubs.
 * Principal types: 0 = user, 1 = group, 2 = role.
 */
public class ServicesUtil {
	
	/**
	 * Adds or removes each listed principal to or from one role. roleID takes precedence over
	 * roleName; with neither, a 400 AdminAPIException is thrown. An unknown roleName gives 404.
	 */
	public static void addRemovePrincipalFromRole(IData pipeline,
			final String roleID,
			final String roleName,
			final String[] principalIDList,
			final boolean shouldAdd) throws AdminAPIException {
		
		InputMapper.execAction(pipeline, (IDirectorySession session) -> {
			if(StringTools.notEmpty(roleID)) {
				for(String principalID : principalIDList) {
					if(shouldAdd) {
						session.addPrincipalToRole(principalID, roleID);
					} else {
						session.removePrincipalFromRole(principalID, roleID);
					}
				}
				// Ends the lambda only, so the roleName branch is not also run.
				return;
			} else if (StringTools.notEmpty(roleName) ) {
				// Type 2 restricts the name lookup to roles. The lookup runs even when
				// principalIDList is empty, so a missing role still yields 404.
				IDirectoryPrincipal role = session.lookupPrincipalByName(roleName, 2);
				if(role == null) {
					throw new AdminAPIException("Role with name '" + roleName + "' was not found.", 404);
				} else {
					for(String principalID : principalIDList) {
						if(shouldAdd) {
							session.addPrincipalToRole(principalID, role.getID());
						} else {
							session.removePrincipalFromRole(principalID, role.getID());
						}
					}				
				}
			} else {
				throw new AdminAPIException("No value supplied for 'roleID' or 'roleName'", 400);
			}				
		});		
	}
	
	/**
	 * Same pattern as addRemovePrincipalFromRole for groups. groupID takes precedence; otherwise
	 * both groupDN and dirServiceName are required, since a DN is looked up inside a single
	 * directory service.
	 */
	public static void addRemovePrincipalFromGroup(IData pipeline,
			final String[] principalIDList,
			final String groupID,
			final String groupDN,
			final String dirServiceName,
			final boolean shouldAdd) throws AdminAPIException {
		InputMapper.execAction(pipeline, (IDirectorySession session) -> {
			if(StringTools.notEmpty(groupID)) {
				for(String principalID : principalIDList) {
					if(shouldAdd) {
						session.addPrincipalToGroup(principalID, groupID);
					} else {
						session.removePrincipalFromGroup(principalID, groupID);
					}
				}
				return;
			} else if (StringTools.notEmpty(groupDN) && StringTools.notEmpty(dirServiceName)) {
				// Type 1 restricts the DN lookup to groups.
				IDirectoryPrincipal group = session.lookupPrincipalByDN(groupDN, 1, dirServiceName);
				if(group == null) {
					throw new AdminAPIException("Group with DN '" + groupDN + "' was not found in dir service: '" + dirServiceName + "'", 404);
				} else {
					for(String principalID : principalIDList) {
						if(shouldAdd) {
							session.addPrincipalToGroup(principalID, group.getID());
						} else {
							session.removePrincipalFromGroup(principalID, group.getID());
						}
					}				
				}
			} else {
				throw new AdminAPIException("No value supplied for 'groupID' or 'groupDN' AND 'dirServiceName'", 400);
			}				
		});		
		
	}

	/**
	 * Gets the component mini thing ID for a specific searchBar based on the
	 * selected principal type.
	 * 
	 * @param principalType
	 *            the type of searchBar to find (users, role or group)
	 * @return component mini thing ID
	 */
	public static IThingID getSearchBarURI(int principalType)
			throws PortalException {
		IThingID thingID = null;
		// Any type other than 0 or 1 maps to the roles search bar.
		if (principalType == 0) {
			thingID = (IThingID) PortalSystem.getPortalSystem().acquireURI(
					"webm.apps.user.administration.users.searchbar");
		} else if (principalType == 1) {
			thingID = (IThingID) PortalSystem.getPortalSystem().acquireURI(
					"webm.apps.user.administration.groups.searchbar");
		} else {
			thingID = (IThingID) PortalSystem.getPortalSystem().acquireURI(
					"webm.apps.user.administration.roles.searchbar");
		}
		return thingID;
	}

	/**
	 * Get the portlet mechanics for a given MiniThingID
	 * 
	 * @param uri
	 *            of type IThingID
	 * @return IPortletMechanics object for the given IThingID
	 * @throws PortalException
	 *             an exception encountered by the portal
	 */
	public static IPortletMechanics getPortletMechanics(IThingID uri)
			throws PortalException {
		IMechanicsManager mm = (IMechanicsManager) PortalSystem
				.getComponentProvider(IMechanicsManager.class);
		IMechanics mechanics = mm.getMechanics(uri);
		return (IPortletMechanics) mechanics;
	}

	/**
	 * Sets the updated saved search map property for a given search bar
	 * 
	 * @param currentUser
	 *            the id of the current user
	 * @param principalType
	 *            the type of the principal (users, groups, or roles)
	 * @param savedSearchesMap
	 *            is the updated saved search map with the search terms and
	 *            search strings
	 * @throws Exception
	 *             if any failure occurs updating the saved search map
	 */
	public static void updateSavedSearchMap(String currentUser,
	     int principalType, Map<String, String> savedSearchesMap)
	     throws Exception {
	  
		// Keys follow what the "updateProperties" command expects: the search bar resource and its
		// saved searches.
		Map<String, Object> propMap = new HashMap<String, Object>();
		
		ICommandManager cm = (ICommandManager) PortalSystem.getComponentProvider(ICommandManager.class);
		IContextProvider cp = (IContextProvider) PortalSystem.getComponentProvider(IContextProvider.class);
		
		// The context is acquired for currentUser, so the update runs as that user.
		IContext ctx = cp.acquireContext(currentUser);
		ICommand cmd = cm.getCommand(ctx, "updateProperties");

		// Same type-to-search-bar mapping as getSearchBarURI; anything but 0 or 1 means roles.
		if (principalType == 0) {
			propMap.put("resourceURI", "webm.apps.user.administration.users.searchbar");
		}
		else if (principalType == 1) {
			propMap.put("resourceURI", "webm.apps.user.administration.groups.searchbar");
		}
		else {
			propMap.put("resourceURI", "webm.apps.user.administration.roles.searchbar");
		}
		// The whole map is stored as one string property.
		propMap.put("savedSearchMap", ListTools.mapToString(savedSearchesMap));
		ICommandBean cmdBean = cmd.createBean(ctx, propMap);
		cmd.handle(ctx, cmdBean);
	}

/**
	 * Filters a list of IDirectoryPrincipal objects based on attributes and
	 * RefineQueryField values returned from the directory service
	 * 
	 * @param principalList
	 *            list of all IDirectoryPrincipals returned from a search
	 * @param advancedQueryFields
	 *            a list of name and value attributes returned from directory
	 *            service
	 * @param principalType
	 *            the principal type of the attributes we are filtering against
	 * @return List<IDirectoryPrincipal> the new list of this method.
	 * @throws PortalException
	 */
	@SuppressWarnings("unchecked")
	public static List<IDirectoryPrincipal> filterByAttributes(
	     List<IDirectoryPrincipal> principalList,
	     DirectorySearchQuery.RefineQueryField[] advancedQueryFields,
	     int principalType) throws PortalException {

		// A principal is kept, once, when any one query field matches it; matching is exact,
		// case-sensitive string equality on the attribute's toString().
		String fieldName = null;
		String fieldValue = null;
		Object attributeValue = null;

		List<IDirectoryPrincipal> filteredPrincipalList = new ArrayList<IDirectoryPrincipal>();

		for (int i = 0; i < advancedQueryFields.length; i++) {
			fieldName = advancedQueryFields[i].getFieldName();
			fieldValue = advancedQueryFields[i].getFieldValue();

			IContextProvider cp = (IContextProvider) PortalSystem.getComponentProvider(IContextProvider.class);
			String uri = cp.acquireAdminContext().getUri();

			for (IDirectoryPrincipal principal : principalList) {

				// "dbAttribute" and "ldapAttribute" fields read the value through the attribute
				// provider for the principal type. Any other field name is looked up in the
				// principal's own attribute map.
				if (fieldName.equals("dbAttribute")) {
					String alias = DatabaseAttributesBean
					     .getAliasFromType(principalType);
					attributeValue = getAttributeName(principal, uri, alias,
					     fieldValue);
				} else if (fieldName.equals("ldapAttribute")) {
					String alias = LdapAttributesBean
					     .getAliasFromType(principalType);
					attributeValue = getAttributeName(principal, uri, alias,
					     fieldValue);
				} else {
					attributeValue = principal.getAllAttributes()
					     .get(fieldName);
				}

				if (attributeValue != null
				     && attributeValue.toString().equals(fieldValue)
				     && !filteredPrincipalList.contains(principal)) {
					filteredPrincipalList.add(principal);
				}
			}
		}
		return filteredPrincipalList;
	}

	/**
	 * Returns a list of roles that have the name and value attributes returned
	 * from the directory service
	 * 
	 * @param roleList
	 * @param advancedQueryFields
	 * @return
	 */
	public static List<IDirectoryRole> getFilteredRoles(
	     List<IDirectoryRole> roleList,
	     DirectorySearchQuery.RefineQueryField[] advancedQueryFields) {

		String fieldName = null;
		String fieldValue = null;

		// Every field must match, since each pass removes non-matching roles. The passed list
		// itself is modified and returned.
		for (int i = 0; i < advancedQueryFields.length; i++) {
			fieldName = advancedQueryFields[i].getFieldName();
			fieldValue = advancedQueryFields[i].getFieldValue();

			Iterator<IDirectoryRole> roleIterator = roleList.iterator();
			while (roleIterator.hasNext()) {
				IDirectoryRole role = roleIterator.next();
				// Only "role", "id" and "dn" field names can match. A field with any other name
				// removes every role.
				boolean matches = (fieldName.equals("role") && fieldValue.equals(role.getName()))
				     || (fieldName.equals("id") && fieldValue.equals(role.getID()))
				     || (fieldName.equals("dn") && fieldValue.equals(role.getDN()));
				if (!matches) {
					roleIterator.remove();
				}
			}
		}
		return roleList;
	}

	/**
	 * Aggregates user or group results returned from the search query of the
	 * directory
	 * 
	 * @param aggregatedList
	 *            contains the saved search results
	 * @param session
	 *            the current session of the search
	 * @param dirServiceID
	 *            the ID of the directory service
	 * @param principalType
	 *            the type of principal searched for (users or groups)
	 * @param query
	 *            the saved search query consisting of search term and string
	 * @param directoryPagingCookie
	 *            an object that contains the start and end index values
	 * @param advancedQueryFields
	 *            a list of name and value attributes returned from directory
	 *            service
	 * @param selectedPrincipals
	 *            a list of the principals that have been previously "paged in"
	 *            or selected for assignment
	 * @throws PortalException
	 *             an exception encountered by the portal
	 */
	public static void aggregateUsersOrGroups(
	     List<IDirectoryPrincipal> aggregatedList, IDirectorySession session,
	     String dirServiceID, int principalType, DirectorySearchQuery query,
	     IDirectoryPagingCookie directoryPagingCookie,
	     DirectorySearchQuery.RefineQueryField[] advancedQueryFields,
	     String[] selectedPrincipals) throws PortalException {

		// maxResults of -1 means no limit. Entries already in aggregatedList count toward the
		// limit, and previously selected principals are skipped without counting.
		List<IDirectoryPrincipal> principalList = new ArrayList<IDirectoryPrincipal>();
		int maxResults = query.getMaxResults();
		// Change the query so that each search pages through all results;
		// the original maxResults still limits the aggregated list, and is put back
		// below for the next service searched with the same query.
		query.setMaxResults(-1);

		// The loop also ends on an empty page or when no page follows. A maxResults of 0 or below
		// other than -1 adds nothing, but the list is still sorted.
		while (aggregatedList.size() < maxResults || maxResults == -1) {

			principalList = session.searchDirectory(dirServiceID, principalType, query, directoryPagingCookie);
			if (principalList.isEmpty()) {
				break;
			}

			else {

				// Filtering happens per page, so pages may add fewer entries than their size.
				if (advancedQueryFields.length > 0) {
					principalList = filterByAttributes(principalList,
					     advancedQueryFields, principalType);
				}

				boolean limitReached = false;
				for (IDirectoryPrincipal principal : principalList) {

					// When "maxResults" is an integer greater than 0, add
					// resulting users
					// to the "aggregate" list, until maxResults is reached.
					// When "maxResults" is -1, page through all users.
					if (aggregatedList.size() < maxResults || maxResults == -1) {

						boolean selected = isSelected(selectedPrincipals,
						     principal);

						if (!selected) {
							aggregatedList.add(principal);
						}
					} else {
						limitReached = true;
						break;
					}
				}

				// Stop once the limit is reached; otherwise, if there is no
				// next page, there is nothing more to retrieve.
				if (limitReached || !pageForward(directoryPagingCookie)) {
					break;
				}
			}
		}
		query.setMaxResults(maxResults);
		// Sorts the aggregated list.
		Collections.sort(aggregatedList, new PrincipalSortComparator(
		     directoryPagingCookie.getSort(), directoryPagingCookie
		          .getOrderAtoZ()));
	}

	/**
	 * Aggregates role results returned from the search query of the directory.
	 * 
	 * @param aggregatedList
	 *            contains the saved search results
	 * @param session
	 *            the current session of the search
	 * @param query
	 *            the saved search query consisting of search term and string
	 * @param directoryPagingCookie
	 *            an object that contains the start and end index values
	 * @param advancedQueryFields
	 *            a list of name and value attributes returned from directory
	 *            service
	 * @param selectedRoles
	 *            a list of the roles that have been previously "paged in" or
	 *            selected for assignment
	 */

	public static void aggregateRoles(List<IDirectoryRole> aggregatedList,
	     IDirectorySession session, DirectorySearchQuery query,
	     IDirectoryPagingCookie directoryPagingCookie,
	     DirectorySearchQuery.RefineQueryField[] advancedQueryFields,
	     String[] selectedRoles) {

		// Same paging and limit rules as aggregateUsersOrGroups. The query's maxResults is read
		// but not changed here.
		List<IDirectoryRole> roleList = new ArrayList<IDirectoryRole>();

		int maxResults = query.getMaxResults();

		while (aggregatedList.size() < maxResults || maxResults == -1) {

			roleList = session.searchRoles(directoryPagingCookie, -1);

			if (roleList.isEmpty()) {
				break;
			}

			else {
				if (advancedQueryFields.length > 0) {
					// getFilteredRoles removes entries from roleList in place.
					roleList = getFilteredRoles(roleList, advancedQueryFields);
				}

				boolean limitReached = false;
				for (IDirectoryRole role : roleList) {

					// When "maxResults" is an integer greater than 0, add
					// resulting roles
					// to the "aggregate" list, until maxResults is reached. If
					// "maxResults" is -1, retrieve all roles.

					if (aggregatedList.size() < maxResults || maxResults == -1) {
						boolean selected = isSelected(selectedRoles, role);
						if (!selected) {
							aggregatedList.add(role);
						}
					} else {
						limitReached = true;
						break;
					}
				}

				// Stop once the limit is reached; otherwise "pageForward()"
				// returns true if there are more results to retrieve from the
				// directory service.

				if (limitReached || !pageForward(directoryPagingCookie)) {
					break;
				}
			}
		}
		// Sorts the aggregated list.
		Collections.sort(aggregatedList, new PrincipalSortComparator(
		     directoryPagingCookie.getSort(), directoryPagingCookie
		          .getOrderAtoZ()));
	}

	/**
	 * Moves the directoryPagingCookie to the next page of results, if there
	 * is one.
	 * 
	 * @param directoryPagingCookie
	 * @return true if there was a next page and false otherwise.
	 */
	private static boolean pageForward(
	     IDirectoryPagingCookie directoryPagingCookie) {

		// Only advances when hasNext() is true, so callers can use the return value to end their
		// paging loops.
		if (directoryPagingCookie.hasNext()) {
			directoryPagingCookie.pageForward();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Return true if the principal is in a selected state, false otherwise.
	 * 
	 * @param selectedPrincipals
	 * @param principal
	 * @return
	 */
	private static boolean isSelected(String[] selectedPrincipals,
	     IDirectoryPrincipal principal) {

		// A null array means nothing is selected.
		if (selectedPrincipals != null) {
			for (String selectedPrincipalID : selectedPrincipals) {
				if (principal.getID().equals(selectedPrincipalID)) {

					return true;
				}
			}
		}

		return false;

	}

	/**
	 * Returns a name that is set as a String value in the principal's
	 * attribute.
	 * 
	 * @param principal
	 * @param uri
	 * @param alias
	 * @param fieldValue
	 * @return
	 * @throws PortalException
	 */
	private static String getAttributeName(IDirectoryPrincipal principal,
	     String uri, String alias, String fieldValue) throws PortalException {

		// Resolves the attribute named fieldValue through the provider found under alias. An
		// IThingID value is shown by its view's "name" property. A String is returned as is, and
		// any other object as its toString(). Returns null when the attribute is absent.
		IDirSystem dirSystem = (IDirSystem) PortalSystem
		     .getComponentProvider(IDirSystem.class);
		IThingID thingID = (IThingID) PortalSystem.getPortalSystem()
		     .acquireURI(alias);
		IPrincipalAttributeProvider pap = dirSystem
		     .getPrincipalAttributeProvider(thingID);

		Object attribObj = pap.getAttribute(principal.getURI(), fieldValue);

		String attribValueString = null;

		if (attribObj != null) {
			if (attribObj instanceof String) {
				attribValueString = (String) attribObj;
			} else if (attribObj instanceof IThingID) {
				IURI attribURI = (IURI) attribObj;

				IMechanicsManager mm = (IMechanicsManager) PortalSystem
				     .getComponentProvider(IMechanicsManager.class);
				IViewableMechanics vm = (IViewableMechanics) mm
				     .getMechanics(attribURI);
				IView view = vm.view(attribURI);

				attribValueString = view.getProperty("name").toString();

			} else {
				attribValueString = attribObj.toString();
			}
			return attribValueString;
		}

		return null;

	}

	/**
	 * Extract value from database provider string (Manual:5)
	 * 
	 * @param attribProvider
	 * @return
	 */
	public static String getAttributeProvider(String attribProvider) {

		// Returns the text after the first colon, e.g. "Manual:5" gives "5". Returns null for
		// empty input or when there is no colon.
		String retVal = null;
		if (StringTools.notEmpty(attribProvider)) {
			int idx = attribProvider.indexOf(':');
			if (idx > -1 && attribProvider.length() > idx) {
				retVal = attribProvider.substring(idx + 1);
			}
		}
		return retVal;
	}

	/**
	 * This method will be called when there are attributes in the search query.
	 * It will go through all the users returned in a search and check that they
	 * fulfill all the attribute criteria.
	 * 
	 * @param directoryPagingCookie
	 * @param dirServiceID
	 * @param principalType
	 * @param query
	 * @param session
	 * @param refinedQueryFields
	 * @return
	 * @throws PortalException 
	 */
	public static List<IDirectoryPrincipal> getFilteredPrincipals(
	     IDirectoryPagingCookie directoryPagingCookie, String dirServiceID,
	     int principalType, DirectorySearchQuery query,
	     IDirectorySession session,
	     DirectorySearchQuery.RefineQueryField[] refinedQueryFields) throws PortalException {

		List<IDirectoryPrincipal> resultsList = new ArrayList<IDirectoryPrincipal>();
		List<IDirectoryPrincipal> principalList = new ArrayList<IDirectoryPrincipal>();
		if (directoryPagingCookie.getPageSize() > 0)
			directoryPagingCookie.setEnd(directoryPagingCookie.getStart() + directoryPagingCookie.getPageSize() - 1);

		// do-while so the first page is always searched. Every page is read and filtered until one
		// comes back empty or none follows.
		do {
			// Search the directory for the next page of results:
			principalList = session.searchDirectory(dirServiceID, principalType, query, directoryPagingCookie);

			if (principalList.isEmpty()) {
				return resultsList;
			} else {
				List<IDirectoryPrincipal> filteredPrincipalList = filterByAttributes(principalList, refinedQueryFields, principalType);
				resultsList.addAll(filteredPrincipalList);
			}

		} while (pageForward(directoryPagingCookie));

		return resultsList;

	}

	/**
	 * This method will be called when there are attributes in the search query
	 * and creates a sublist of principals that have passed the attribute filter
	 * based on start and end attributes.
	 * 
	 * 
	 * @param directoryPagingCookie
	 * @param start
	 * @param end
	 * @param resultsList
	 * @return the sublist passed in
	 */

	public static List<IDirectoryPrincipal> getPageSizedList(
	     IDirectoryPagingCookie directoryPagingCookie, int start, int end,
	     List<IDirectoryPrincipal> resultsList) {
		// Sorts resultsList in place before slicing, so the page shows the sorted order.
		Collections.sort(resultsList, new PrincipalSortComparator(
		     directoryPagingCookie.getSort(), directoryPagingCookie
		          .getOrderAtoZ()));

		// start is 1-based while subList is 0-based. E.g. 25 results, start 11, end 30: end is
		// clamped to 25 and subList(10, 25) returns 15 principals.
		directoryPagingCookie.setStart(start);
		int size = resultsList.size();
		end = (end > size) ? size : end;
		directoryPagingCookie.setEnd(end);

		directoryPagingCookie.getPagingCookie().setTotal(size);

		// Make sure that we display the first page if we have totally
		// re-rendered the view.
		if (directoryPagingCookie.getStart() > directoryPagingCookie.getTotal()) {
			directoryPagingCookie.setStart(1);
		}

		// The returned sublist is a view backed by resultsList.
		return resultsList.subList(
		     directoryPagingCookie.getStart() - 1,
		     directoryPagingCookie.getEnd());
	}
}
