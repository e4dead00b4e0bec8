/*
 * Write-side REST endpoints for access control: create a principal's privilege set on a resource,
 * replace the set or a single privilege for a user, group or role, and remove a principal's ACE
 * from a resource. Apart from creation, each handler first writes "type" as user, group or role
 * into the pipeline. Only then does it call one of three shared permissions_services_java methods,
 * which receive that value along with the request data. It then returns one named value read back
 * from the same pipeline: the "principalAce" array, the "privilege" object or the "id" string.
 */
package wm.cds.rest.services;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.Resource;
import com.softwareag.is.admin.anno.ResourceOperation;
import com.softwareag.util.IDataMap;
import com.wm.data.IDataUtil;

import wm.cds.permissions_services_java;

/**
 * Shares the "Permission Management" tag with the lookup class, which keeps reads and writes under
 * separate resource names.
 */
@Resource(

		name = "Permission Management Update", tags = { "CDS", "Permission Management" }

)

public class PermissionUpdateRest {

	// Creation is keyed by resource alone; the path holds no principal segment.
	@ResourceOperation(url = "/admin/cds/permission/{resourceType}/{resourceID}", method = "POST", description = "Create a privilege set for principal", in = "wm.cds.rest.beans.permissions.PermissionPrincipalAceIn", out = "wm.cds.rest.beans.permissions.AceDescriptorListInOut")

	public IDataMap createPrincipalAceForResource(IDataMap pipeline) throws AdminAPIException {

		// No "type" is set here, unlike every other handler in this class, so any principal kind
		// comes from the request input as sent.
		permissions_services_java.createPrincipalAce(pipeline.getIData());

		return new IDataMap("principalAce", pipeline.getAsIDataArray("principalAce"));

	}

	@ResourceOperation(url = "/admin/cds/permission/{resourceType}/{resourceID}/{dirService}/user/{dn}", method = "POST", description = "Update privilege set for some resource of a user", in = "wm.cds.rest.beans.permissions.AceDescriptorListInOut", out = "wm.cds.rest.beans.permissions.AceDescriptorListInOut")

	public IDataMap updateUserAces(IDataMap pipeline) throws AdminAPIException {

		// Setting "type" replaces any value already stored under that key, so the user route takes
		// precedence over a "type" sent in the request body.
		IDataUtil.put(pipeline.getIData().getCursor(), "type", "user");

		// updatePrincipalAces serves the user, group and role routes, and they differ only in the
		// "type" written just before it.
		permissions_services_java.updatePrincipalAces(pipeline.getIData());

		return new IDataMap("principalAce", pipeline.getAsIDataArray("principalAce"));

	}

	@ResourceOperation(url = "/admin/cds/permission/{resourceType}/{resourceID}/{dirService}/group/{dn}", method = "POST", description = "Update privilege set for some resource of a group", in = "wm.cds.rest.beans.permissions.AceDescriptorListInOut", out = "wm.cds.rest.beans.permissions.AceDescriptorListInOut")

	public IDataMap updateGroupAces(IDataMap pipeline) throws AdminAPIException {

		IDataUtil.put(pipeline.getIData().getCursor(), "type", "group");

		permissions_services_java.updatePrincipalAces(pipeline.getIData());

		return new IDataMap("principalAce", pipeline.getAsIDataArray("principalAce"));

	}

	// Role routes leave out {dirService}, as in the lookup endpoints.
	@ResourceOperation(url = "/admin/cds/permission/{resourceType}/{resourceID}/role/{dn}", method = "POST", description = "Update privilege set for some resource of a role", in = "wm.cds.rest.beans.permissions.AceDescriptorListInOut", out = "wm.cds.rest.beans.permissions.AceDescriptorListInOut")

	public IDataMap updateRoleAces(IDataMap pipeline) throws AdminAPIException {

		IDataUtil.put(pipeline.getIData().getCursor(), "type", "role");

		permissions_services_java.updatePrincipalAces(pipeline.getIData());

		return new IDataMap("principalAce", pipeline.getAsIDataArray("principalAce"));

	}

	@ResourceOperation(url = "/admin/cds/permission/{resourceType}/{resourceID}/role/{dn}/{privilegeNameOrURI}", method = "POST", description = "Update particular privilege for some resource of a role", in = "wm.cds.rest.beans.permissions.AceDescriptorModel", out = "wm.cds.rest.beans.permissions.AceDescriptorModel")

	public IDataMap updateRoleAcePrivilege(IDataMap pipeline) throws AdminAPIException {

		// Writing "role" has to come before the call, since updatePrincipalAcePrivilege is shared
		// with the user and group privilege routes.
		IDataUtil.put(pipeline.getIData().getCursor(), "type", "role");

		permissions_services_java.updatePrincipalAcePrivilege(pipeline.getIData());

		// The response holds only "privilege", read as an untyped Object, so the value the service
		// stored is returned without conversion.
		return new IDataMap("privilege", pipeline.get("privilege"));

	}

	@ResourceOperation(url = "/admin/cds/permission/{resourceType}/{resourceID}/{dirService}/user/{dn}/{privilegeNameOrURI}", method = "POST", description = "Update particular privilege for some resource of a user", in = "wm.cds.rest.beans.permissions.AceDescriptorModel", out = "wm.cds.rest.beans.permissions.AceDescriptorModel")

	public IDataMap updateUserAcePrivilege(IDataMap pipeline) throws AdminAPIException {

		IDataUtil.put(pipeline.getIData().getCursor(), "type", "user");

		permissions_services_java.updatePrincipalAcePrivilege(pipeline.getIData());

		return new IDataMap("privilege", pipeline.get("privilege"));

	}

	@ResourceOperation(url = "/admin/cds/permission/{resourceType}/{resourceID}/{dirService}/group/{dn}/{privilegeNameOrURI}", method = "POST", description = "Update particular privilege for some resource of a group", in = "wm.cds.rest.beans.permissions.AceDescriptorModel", out = "wm.cds.rest.beans.permissions.AceDescriptorModel")

	public IDataMap updateGroupAcePrivilege(IDataMap pipeline) throws AdminAPIException {

		IDataUtil.put(pipeline.getIData().getCursor(), "type", "group");

		permissions_services_java.updatePrincipalAcePrivilege(pipeline.getIData());

		return new IDataMap("privilege", pipeline.get("privilege"));

	}

	@ResourceOperation(url = "/admin/cds/permission/{resourceType}/{resourceID}/{dirService}/user/{dn}", method = "DELETE", description = "Remove user ace from resource")

	public IDataMap deleteUserAce(IDataMap pipeline) throws AdminAPIException {

		// "type" must be in place before the delete runs. Only "id", the principal's ID as a
		// String, is returned, and any other service output is dropped.
		IDataUtil.put(pipeline.getIData().getCursor(), "type", "user");

		permissions_services_java.deletePrincipalAceFromResource(pipeline.getIData());

		return new IDataMap("id", pipeline.getAsString("id"));

	}

	// Same flow as user deletion above; only the "type" value differs.
	@ResourceOperation(url = "/admin/cds/permission/{resourceType}/{resourceID}/{dirService}/group/{dn}", method = "DELETE", description = "Remove group ace from resource")

	public IDataMap deleteGroupAce(IDataMap pipeline) throws AdminAPIException {

		IDataUtil.put(pipeline.getIData().getCursor(), "type", "group");

		permissions_services_java.deletePrincipalAceFromResource(pipeline.getIData());

		return new IDataMap("id", pipeline.getAsString("id"));

	}

	// Role deletion needs no directory service in its path, only the resource and the role's dn.
	@ResourceOperation(url = "/admin/cds/permission/{resourceType}/{resourceID}/role/{dn}", method = "DELETE", description = "Remove role ace from resource")

	public IDataMap deleteRoleAce(IDataMap pipeline) throws AdminAPIException {

		IDataUtil.put(pipeline.getIData().getCursor(), "type", "role");

		permissions_services_java.deletePrincipalAceFromResource(pipeline.getIData());

		return new IDataMap("id", pipeline.getAsString("id"));

	}

}
