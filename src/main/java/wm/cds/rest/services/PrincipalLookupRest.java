/*
 * Exposes principal lookups, membership queries, directory searches and saved searches as admin
 * REST operations, each a thin adapter over a static service in services_java. Every handler works
 * on the request pipeline. It writes selector keys such as principalType, principalName or
 * principalDN into it, calls a service, then copies the output keys the service left there into a
 * fresh IDataMap. The membership and precedence handlers chain two calls: a by-DN lookup first
 * resolves the principal's id, and that id is then handed to a second service. The second call can
 * only find anything once the lookup has put a principal record in the pipeline.
 */
package wm.cds.rest.services;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.Parameter;
import com.softwareag.is.admin.anno.Resource;
import com.softwareag.is.admin.anno.ResourceOperation;
import com.softwareag.util.IDataMap;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import wm.cds.pub.services_java;

/**
 * Has no fields, so handlers share no state and each request touches only its own pipeline.
 */
@Resource(name = "Principals Lookup",
        tags = { "CDS", "Principals Lookup" })
public class PrincipalLookupRest {

	@ResourceOperation(
		url = "/admin/cds/auth",
		method = "POST",
		description = "Authenticate a user.",
		in = "wm.cds.rest.beans.admin.AuthenticateIn"
		)
	public IDataMap authenticate(IDataMap pipeline) throws AdminAPIException {
		// Whatever the service writes into the pipeline is dropped; the caller always gets an
		// empty map back.
		services_java.authenticateUser(pipeline.getIData());
		return new IDataMap();
	}
	
	@ResourceOperation(
		url = "/admin/cds/count",
		method = "GET",
		description = "Gets the count for all created users in the system"
				+ ", or for a particular directory service if supplied.",
		out = "wm.cds.rest.beans.principal.PrincipalCountOut"
	)
	@Parameter(
		description = "The directory service id from which to return user count.",
		name = "directoryServiceID",
		required = false
	)
	public IDataMap getUserCount(IDataMap pipeline) throws AdminAPIException {
		// The optional directoryServiceID stays in the pipeline untouched for the service to read;
		// the count the service writes back is read out as an Integer for the reply.
		services_java.getUsersCount(pipeline.getIData());
		return new IDataMap("count", pipeline.getAsInteger("count"));
	}

	@ResourceOperation(
		url = "/admin/cds/user/{dirServiceName}/{principalDN}/roles",
		method = "GET",
		description = "Get the role membership of the specified user.",
		out = "wm.cds.rest.beans.principal.PrincipalListInOut"
	)
	public IDataMap getUserRoleMembership(IDataMap pipeline) throws AdminAPIException {
		String id;
		// principalType must be set before the lookup because lookupPrincipalByDN serves several
		// types, while dirServiceName and principalDN already sit in the pipeline under the URL's
		// own key names.
		pipeline.put("principalType", "user");
		services_java.lookupPrincipalByDN(pipeline.getIData());
		// The id comes from the nested principal record the lookup left in the pipeline, so this
		// line depends on the service writing its result back into the same IData.
		id = (String) pipeline.getNested("principal", "id");
		// A separate IData is built for the membership call so that the service sees only
		// principalID, not the request keys still held in the pipeline.
		IData membersData = IDataFactory.create();
		membersData.getCursor().insertAfter("principalID", id);
		services_java.getRoleMembership(membersData);
		// The service's roleMembership array is renamed to principalList, the key every list reply
		// in this class uses.
		return new IDataMap("principalList", IDataUtil.getIDataArray(membersData.getCursor(), "roleMembership"));
	}
	
	@ResourceOperation(
		url = "/admin/cds/group/{dirServiceName}/{principalDN}/groups",
		method = "GET",
		description = "Get the group membership of the specified group.",
		out = "wm.cds.rest.beans.principal.PrincipalListInOut"
	)
	public IDataMap getGroupMembership(IDataMap pipeline) throws AdminAPIException {
		String id;

		// get the id for this group and update the pipeline
		pipeline.put("principalType", "group");
		services_java.lookupPrincipalByDN(pipeline.getIData());
		id = (String) pipeline.getNested("principal", "id");						
		IData membersData = IDataFactory.create();
		
		membersData.getCursor().insertAfter("principalID", id);
		// The same getGroupMembership service backs getUserGroupMembership; the two handlers
		// differ only in the principalType given to the lookup.
		services_java.getGroupMembership(membersData);
		return new IDataMap("principalList", IDataUtil.getIDataArray(membersData.getCursor(), "groupMembership"));
	}
	
	@ResourceOperation(
		url = "/admin/cds/user/{dirServiceName}/{principalDN}/groups",
		method = "GET",
		description = "Get the group membership of the specified user.",
		out = "wm.cds.rest.beans.principal.PrincipalListInOut"
	)
	public IDataMap getUserGroupMembership(IDataMap pipeline) throws AdminAPIException {
		String id;

		// get the id for this user and update the pipeline
		pipeline.put("principalType", "user");
		services_java.lookupPrincipalByDN(pipeline.getIData());
		// Reads the same principal/id value as the other handlers, but through the principal
		// IData's cursor instead of getNested.
		id = IDataUtil.getString(pipeline.getAsIData("principal").getCursor(), "id");
		
		IData membersData = IDataFactory.create();
		membersData.getCursor().insertAfter("principalID", id);
		services_java.getGroupMembership(membersData);
		return new IDataMap("principalList", IDataUtil.getIDataArray(membersData.getCursor(), "groupMembership"));
	}
	
	@ResourceOperation(
			url = "/admin/cds/role/{roleName}/members",
			method = "GET",
			description = "Get the members of the specified role.",
			out = "wm.cds.rest.beans.principal.PrincipalListInOut"
	)
	public IDataMap getRoleMembers(IDataMap pipeline) throws AdminAPIException {
		
		// Role members are addressed by name, not DN: roleName from the URL is copied to
		// principalName, and no id lookup runs first.
		IDataUtil.put(pipeline.getIData().getCursor(), "principalName", pipeline.get("roleName"));
		IDataUtil.put(pipeline.getIData().getCursor(), "principalType", "role");
		
		services_java.getMembers(pipeline.getIData());
		return new IDataMap("principalList", pipeline.getAsIDataArray("members"));
	}
	
	@ResourceOperation(
			url = "/admin/cds/group/{dirServiceName}/{groupDN}/members",
			method = "GET",
			description = "Get the members of the specified group.",
			out = "wm.cds.rest.beans.principal.PrincipalListInOut"
	)
	public IDataMap getGroupMembers(IDataMap pipeline) throws AdminAPIException {
		IData pipelineData = pipeline.getIData();
		
		// look in the same directory to get the group's id to filter by
        IDataUtil.put(pipelineData.getCursor(), "principalType", "group");
        // groupDN from the URL is copied to principalDN, the key lookupPrincipalByDN reads.
        IDataUtil.put(pipelineData.getCursor(), "principalDN", pipeline.get("groupDN"));
		services_java.lookupPrincipalByDN(pipelineData);
		Object principalID = pipeline.getNested("principal", "id");
		// Unlike the user and group membership handlers, the resolved id goes back into the same
		// pipeline, so getMembers sees it together with dirServiceName and the other request keys.
		IDataUtil.put(pipelineData.getCursor(), "principalID", principalID);

		// look for the members
		services_java.getMembers(pipelineData);
		return new IDataMap("principalList", IDataUtil.getIDataArray(pipelineData.getCursor(), "members"));
	}
	
	/*
	 * Lookup
	 */

	@ResourceOperation(
		url = "/admin/cds/role/{roleName}",
		method = "GET",
		description = "Lookup a role from the 'system' directory service.",
		out = "wm.cds.rest.beans.principal.PrincipalInOut"
	)
	public IDataMap lookupRoleByName(IDataMap pipeline) throws AdminAPIException {
		// Roles are found by name, so roleName is copied to principalName; this URL carries no
		// dirServiceName.
		IDataUtil.put(pipeline.getIData().getCursor(), "principalType", "role");
		IDataUtil.put(pipeline.getIData().getCursor(), "principalName", pipeline.getAsString("roleName"));
		services_java.lookupPrincipalByName(pipeline.getIData());
		return new IDataMap("principal", pipeline.getAsIData("principal"));
	}

	@ResourceOperation(
		url = "/admin/cds/user/{dirServiceName}/{principalDN}",
		method = "GET",
		description = "Lookup a User by DN and Type.",
		out = "wm.cds.rest.beans.principal.PrincipalInOut"
	)
	public IDataMap lookupUserByDN(IDataMap pipeline) throws AdminAPIException {
		// dirServiceName and principalDN already arrive under the keys the lookup reads, so only
		// the type needs adding.
		IDataUtil.put(pipeline.getIData().getCursor(), "principalType", "user");
		services_java.lookupPrincipalByDN(pipeline.getIData());
		return new IDataMap("principal", pipeline.getAsIData("principal"));
	}

	@ResourceOperation(
		url = "/admin/cds/group/{dirServiceName}/{groupDN}",
		method = "GET",
		description = "Lookup a group by DN and Type.",
		out = "wm.cds.rest.beans.principal.PrincipalInOut"
	)
	public IDataMap lookupGroupByDN(IDataMap pipeline) throws AdminAPIException {
		IDataUtil.put(pipeline.getIData().getCursor(), "principalType", "group");
		// The group URL names its DN segment groupDN, so it has to be copied to principalDN before
		// the lookup.
		IDataUtil.put(pipeline.getIData().getCursor(), "principalDN", pipeline.getAsString("groupDN"));
		services_java.lookupPrincipalByDN(pipeline.getIData());
		return new IDataMap("principal", pipeline.getAsIData("principal"));
	}
	


	/*
	 * Directory Searching
	 */
	
	@ResourceOperation(
		url = "/admin/cds/role",
		method = "POST",
		description = "Search for roles, with optional paging.",
		in = "wm.cds.rest.beans.principal.SearchDirectoryIn",
		out = "wm.cds.rest.beans.principal.PrincipalListInOut"
	)
	public IDataMap searchRoles(IDataMap pipeline) throws AdminAPIException {
		return searchDirectory(pipeline, "role");
	}

	@ResourceOperation(
		url = "/admin/cds/group/{dirServiceName}",
		method = "POST",
		description = "Search for groups, with optional paging.",
		in = "wm.cds.rest.beans.principal.SearchDirectoryIn",
		out = "wm.cds.rest.beans.principal.PrincipalListInOut"
	)
	public IDataMap searchGroupDirectory(IDataMap pipeline) throws AdminAPIException {
		return searchDirectory(pipeline, "group");
	}

	@ResourceOperation(
		url = "/admin/cds/user/{dirServiceName}",
		method = "POST",
		description = "Search for users, with optional paging.",
		in = "wm.cds.rest.beans.principal.SearchDirectoryIn",
		out = "wm.cds.rest.beans.principal.PrincipalListInOut"
	)
	public IDataMap searchUserDirectory(IDataMap pipeline) throws AdminAPIException {
		return searchDirectory(pipeline, "user");
	}
	
	// Shared by the three paged searches. The caller chooses only principalType, and the
	// SearchDirectoryIn body goes to the service unchanged.
	private IDataMap searchDirectory(IDataMap pipeline, String principalType) throws AdminAPIException {
		IDataMap result;
		pipeline.put("principalType", principalType);
		services_java.searchDirectory(pipeline.getIData());
		result = new IDataMap("principalList", pipeline.getAsIDataArray("principalList"));
		// pagingCookie is added only when the service left one in the pipeline; otherwise the
		// reply holds principalList alone.
		if(pipeline.containsKey("pagingCookie")) {
			result.put("pagingCookie", pipeline.getAsIData("pagingCookie"));
		}
		return result;
	}

	@ResourceOperation(
		url = "/admin/cds/user/{dirServiceName}/{principalDN}/roles/precedence",
		method = "GET",
		description = "Lookup a User by DN and Type.",
		out = "wm.cds.rest.beans.principal.PrincipalInOut"
	)
	public IDataMap getRolesPrecedence(IDataMap pipeline) throws AdminAPIException {

		// get the id for this user and update the pipeline
		String id;
		pipeline.put("principalType", "user");
		services_java.lookupPrincipalByDN(pipeline.getIData());
		id = (String) pipeline.getNested("principal", "id");						
		IData roleListData = IDataFactory.create();
		
		roleListData.getCursor().insertAfter("principalID", id);
		services_java.getRolesPrecedence(roleListData);
		// Unlike the list handlers, the reply is a single roleList IData, not an array.
		return new IDataMap("roleList", IDataUtil.getIData(roleListData.getCursor(), "roleList"));
	}

	@ResourceOperation(
		url = "/admin/cds/role/pageless",
		method = "POST",
		description = "Search for roles, without paging.",
		in = "wm.cds.rest.beans.principal.SearchDirectoryIn",
		out = "wm.cds.rest.beans.principal.PrincipalListInOut"
	)
	public IDataMap searchRolesPageless(IDataMap pipeline) throws AdminAPIException {
		return searchDirectoryPageless(pipeline, "role");
	}

	@ResourceOperation(
		url = "/admin/cds/group/pageless/{dirServiceName}",
		method = "POST",
		description = "Search for groups, without paging.",
		in = "wm.cds.rest.beans.principal.SearchDirectoryIn",
		out = "wm.cds.rest.beans.principal.PrincipalListInOut"
	)
	public IDataMap searchGroupDirectoryPageless(IDataMap pipeline) throws AdminAPIException {
		return searchDirectoryPageless(pipeline, "group");
	}

	@ResourceOperation(
		url = "/admin/cds/user/pageless/{dirServiceName}",
		method = "POST",
		description = "Search for users, without paging.",
		in = "wm.cds.rest.beans.principal.SearchDirectoryIn",
		out = "wm.cds.rest.beans.principal.PrincipalListInOut"
	)
	public IDataMap searchUserDirectoryPageless(IDataMap pipeline) throws AdminAPIException {
		return searchDirectoryPageless(pipeline, "user");
	}
	
	// Mirrors searchDirectory but calls the pageless service and never copies a pagingCookie into
	// the reply.
	private IDataMap searchDirectoryPageless(IDataMap pipeline, String principalType) throws AdminAPIException {
		IDataMap result;
		pipeline.put("principalType", principalType);
		services_java.searchDirectoryPageless(pipeline.getIData());
		result = new IDataMap("principalList", pipeline.getAsIDataArray("principalList"));
		return result;
	}
	
	@ResourceOperation(
		url = "/admin/cds/saved/search",
		method = "POST",
		description = "Add or update saved search."
	)
	public IDataMap addOrUpdateSavedSearch(IDataMap pipeline) throws AdminAPIException {
		services_java.addOrUpdateSavedSearch(pipeline.getIData());
		// Returns the savedSearchMap the service leaves in the pipeline after storing the search.
		return new IDataMap("savedSearchMap", pipeline.getAsIData("savedSearchMap"));
	}

	@ResourceOperation(
		url = "/admin/cds/saved/search/{user}/{principalType}",
		method = "GET",
		description = "Get saved searches."
	)
	public IDataMap getSavedSearches(IDataMap pipeline) throws AdminAPIException {
		services_java.getSavedSearches(pipeline.getIData());
		// Uses plain get rather than getAsIData, so the value is returned with whatever type the
		// service stored.
		return new IDataMap("savedSearchMap", pipeline.get("savedSearchMap"));
	}

	@ResourceOperation(
			url = "/admin/cds/saved/search/delete",
			method = "POST",
			description = "Delete saved search."
		)
	public IDataMap deleteSavedSearch(IDataMap pipeline) throws AdminAPIException {
		services_java.deleteSavedSearch(pipeline.getIData());
		// The reply carries the savedSearchMap the service writes back after the delete.
		return new IDataMap("savedSearchMap", pipeline.getAsIData("savedSearchMap"));
	}
}
