/*
 * Read-only REST lookups for access control: resource types, the resource IDs of a type, the
 * principals holding privileges on a resource, and the privilege sets (ACEs) of a single user,
 * group or role. The user, group and role handlers differ only in the "type" value they write into
 * the pipeline before calling a shared permissions_services_java method. That write must come
 * first so the shared service sees it. Results are then read back from the same pipeline under
 * "principalAce" or "privilege".
 */
package wm.cds.rest.services;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.Resource;
import com.softwareag.is.admin.anno.ResourceOperation;
import com.softwareag.util.IDataMap;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import wm.cds.permissions_services_java;

@Resource(

		name = "Permission Management Lookup", tags = { "CDS", "Permission Management" }

)

public class PermissionLookupRest {

	@ResourceOperation(url = "/admin/cds/permission", method = "GET", description = "Get available resource types.", out = "wm.cds.rest.beans.permissions.PermissionObjectsOut", internal = false)

	public IDataMap getResourceTypes(IDataMap pipeline) throws AdminAPIException {

		// The incoming pipeline is not passed on; the service fills a new, empty IData, so request
		// parameters have no effect on this listing.
		IData output = IDataFactory.create();

		permissions_services_java.getResourceTypes(output);

		// Every key the service put into the new IData is returned, not just one named entry.
		return new IDataMap(output);

	}

	@ResourceOperation(url = "/admin/cds/permission/{resourceName}", method = "GET", description = "Get acl resource ids for resource type by name.", out = "wm.cds.rest.beans.permissions.AclResourceIDListOut", internal = false)

	public IDataMap getResourceIDs(IDataMap pipeline) throws AdminAPIException {

		IData inputOut = pipeline.getIData();

		permissions_services_java.getResourceIDs(inputOut);

		// Reads the array through a cursor on the same IData the service filled, and returns only
		// "resourceIDList".
		return new IDataMap("resourceIDList", IDataUtil.getIDataArray(inputOut.getCursor(), "resourceIDList"));

	}

	@ResourceOperation(url = "/admin/cds/permission/{resourceType}/{resourceID}", method = "GET", description = "Get pricipals having privilege set for some resource", out = "wm.cds.rest.beans.permissions.PermissionPrincipalModelListOut")

	public IDataMap getPrincipalForResource(IDataMap pipeline) throws AdminAPIException {

		permissions_services_java.getPrincipalForResource(pipeline.getIData());

		return new IDataMap("principalList", pipeline.getAsIDataArray("principalList"));

	}

	@ResourceOperation(url = "/admin/cds/permission-user/{resourceType}/{resourceID}/{dirService}/user/{dn}", method = "GET", description = "Get user privilege set for some resource", out = "wm.cds.rest.beans.permissions.AceDescriptorListInOut")

	public IDataMap getUserAces(IDataMap pipeline) throws AdminAPIException {

		// IDataUtil.put sets "type" and replaces any value already under that key, so the route,
		// not the caller, decides that user ACEs are fetched.
		IDataUtil.put(pipeline.getIData().getCursor(), "type", "user");

		permissions_services_java.getPrincipalAces(pipeline.getIData());

		// getPrincipalAces is shared with the group and role handlers; the "type" set just above
		// is all that tells them apart.
		return new IDataMap("principalAce", pipeline.getAsIDataArray("principalAce"));

	}

	@ResourceOperation(url = "/admin/cds/permission-group/{resourceType}/{resourceID}/{dirService}/group/{dn}", method = "GET", description = "Get group privilege set for some resource", out = "wm.cds.rest.beans.permissions.AceDescriptorListInOut")

	public IDataMap getGroupAces(IDataMap pipeline) throws AdminAPIException {

		IDataUtil.put(pipeline.getIData().getCursor(), "type", "group");

		permissions_services_java.getPrincipalAces(pipeline.getIData());

		return new IDataMap("principalAce", pipeline.getAsIDataArray("principalAce"));

	}

	// Unlike the user and group paths, the role path has no {dirService} segment, only the
	// resource and the role's dn.
	@ResourceOperation(url = "/admin/cds/permission-role/{resourceType}/{resourceID}/role/{dn}", method = "GET", description = "Get role privilege set for some resource", out = "wm.cds.rest.beans.permissions.AceDescriptorListInOut")

	public IDataMap getRoleAces(IDataMap pipeline) throws AdminAPIException {

		IDataUtil.put(pipeline.getIData().getCursor(), "type", "role");

		permissions_services_java.getPrincipalAces(pipeline.getIData());

		return new IDataMap("principalAce", pipeline.getAsIDataArray("principalAce"));

	}

	// ROLE dn and privilege dn

	@ResourceOperation(url = "/admin/cds/permission-role/{resourceType}/{resourceID}/role/{dn}/{privilegeNameOrURI}", method = "GET", description = "Get particular privilege for some resource of a role", out = "wm.cds.rest.beans.permissions.AceDescriptorModel")

	public IDataMap getRoleAcePrivilege(IDataMap pipeline) throws AdminAPIException {

		IDataUtil.put(pipeline.getIData().getCursor(), "type", "role");

		permissions_services_java.getPrincipalAcePrivilege(pipeline.getIData());

		// pipeline.get returns an untyped Object, so "privilege" goes back as the service stored
		// it; the three privilege handlers differ only in the "type" they write.
		return new IDataMap("privilege", pipeline.get("privilege"));

	}

	@ResourceOperation(url = "/admin/cds/permission-user/{resourceType}/{resourceID}/{dirService}/user/{dn}/{privilegeNameOrURI}", method = "GET", description = "Get particular privilege for some resource of a user", out = "wm.cds.rest.beans.permissions.AceDescriptorModel")

	public IDataMap getUserAcePrivilege(IDataMap pipeline) throws AdminAPIException {

		IDataUtil.put(pipeline.getIData().getCursor(), "type", "user");

		permissions_services_java.getPrincipalAcePrivilege(pipeline.getIData());

		return new IDataMap("privilege", pipeline.get("privilege"));

	}

	@ResourceOperation(url = "/admin/cds/permission-group/{resourceType}/{resourceID}/{dirService}/group/{dn}/{privilegeNameOrURI}", method = "GET", description = "Get particular privilege for some resource of a group", out = "wm.cds.rest.beans.permissions.AceDescriptorModel")

	public IDataMap getGroupAcePrivilege(IDataMap pipeline) throws AdminAPIException {

		IDataUtil.put(pipeline.getIData().getCursor(), "type", "group");

		permissions_services_java.getPrincipalAcePrivilege(pipeline.getIData());

		return new IDataMap("privilege", pipeline.get("privilege"));

	}

}
