/*
 * Exposes directory writes as admin REST operations over services_java: membership changes,
 * creating, updating and deleting principals, and generating shared secrets. Each handler may add
 * a principalType to the request pipeline. Where the URL names the principal as groupDN or
 * roleName, it also copies that value to principalDN. It then calls one service on that pipeline.
 * Membership handlers reply with an empty map. Create, update and the user and group deletes reply
 * with the principal key read back from the pipeline after the call.
 */
package wm.cds.rest.services;

import com.softwareag.is.admin.AdminAPIException;
import com.softwareag.is.admin.anno.Resource;
import com.softwareag.is.admin.anno.ResourceOperation;
import com.softwareag.util.IDataMap;
import com.wm.data.IData;
import com.wm.data.IDataFactory;
import com.wm.data.IDataUtil;

import wm.cds.pub.services_java;

/**
 * Has no fields; each handler works only on the pipeline of its own request.
 */
@Resource(name = "Principals Update",
        tags = { "CDS", "Principals Update" })
public class PrincipalUpdateRest {

	@ResourceOperation(
			url = "/admin/cds/role/{roleName}/members",
			method = "PUT",
			description = "Add members to the specified role.",
			in = "wm.cds.rest.beans.principal.modify.AddRemoveMembersIn"
	)
	public IDataMap addRoleMembers(IDataMap pipeline) throws AdminAPIException {
		// The request body and the roleName path key go to the service unchanged. Add and remove
		// share this URL and are told apart only by PUT versus POST.
		services_java.addPrincipalToRole(pipeline.getIData());
		return new IDataMap();
	}

	@ResourceOperation(
			url = "/admin/cds/role/{roleName}/members",
			method = "POST",
			description = "Remove members from the specified role.",
			in = "wm.cds.rest.beans.principal.modify.AddRemoveMembersIn"
	)
	public IDataMap removeRoleMembers(IDataMap pipeline) throws AdminAPIException {
		// Same URL and body as addRoleMembers; the POST method is what routes here to the removal
		// service.
		services_java.removePrincipalFromRole(pipeline.getIData());
		return new IDataMap();
	}
	
	@ResourceOperation(
			url = "/admin/cds/group/{dirServiceName}/{groupDN}/members",
			method = "PUT",
			description = "Add members to the specified group.",
			in = "wm.cds.rest.beans.principal.modify.AddRemoveMembersIn"
	)
	public IDataMap addGroupMembers(IDataMap pipeline) throws AdminAPIException {
		// Group membership handlers pass dirServiceName and groupDN through as they arrive, with
		// no copy to principalDN, unlike updateGroup and deleteGroup.
		services_java.addPrincipalToGroup(pipeline.getIData());
		return new IDataMap();
	}

	@ResourceOperation(
			url = "/admin/cds/group/{dirServiceName}/{groupDN}/members",
			method = "POST",
			description = "Remove members from the specified group.",
			in = "wm.cds.rest.beans.principal.modify.AddRemoveMembersIn"
	)
	public IDataMap removeGroupMembers(IDataMap pipeline) throws AdminAPIException {
		services_java.removePrincipalFromGroup(pipeline.getIData());
		return new IDataMap();
	}
	
	/*
	 * Create 
	 */
	
	@ResourceOperation(
    		url = "/admin/cds/role/", 
    		method = "PUT",
            description = "Create a role in the 'system' directory.",
            in = "wm.cds.rest.beans.principal.modify.CreateRoleIn",
            out = "wm.cds.rest.beans.principal.PrincipalInOut"
            )
    public IDataMap createRole(IDataMap pipeline) throws AdminAPIException {
		// Roles have their own create service, so no principalType is set here.
		services_java.createRole(pipeline.getIData());
		return new IDataMap("principal", pipeline.getAsIData("principal"));		
    }

	@ResourceOperation(
    		url = "/admin/cds/user/", 
    		method = "POST",
            description = "Create a user in the 'system' directory.",
            in = "wm.cds.rest.beans.principal.modify.CreateUserIn",
            out = "wm.cds.rest.beans.principal.PrincipalInOut"
            )
    public IDataMap createUser(IDataMap pipeline) throws AdminAPIException {
		// createPrincipal serves both users and groups, so principalType tells it which to make.
		IDataUtil.put(pipeline.getIData().getCursor(), "principalType", "user");
		services_java.createPrincipal(pipeline.getIData());
		return new IDataMap("principal", pipeline.getAsIData("principal"));		
    }

	@ResourceOperation(
    		url = "/admin/cds/group/", 
    		method = "POST",
            description = "Create a group in the 'system' directory.",
            in = "wm.cds.rest.beans.principal.modify.CreateGroupIn",
            out = "wm.cds.rest.beans.principal.PrincipalInOut"
            )
    public IDataMap createGroup(IDataMap pipeline) throws AdminAPIException {
		IDataUtil.put(pipeline.getIData().getCursor(), "principalType", "group");
		services_java.createPrincipal(pipeline.getIData());
		return new IDataMap("principal", pipeline.getAsIData("principal"));		
    }


	@ResourceOperation(
    		url = "/admin/cds/role/{roleName}", 
    		method = "PUT",
            description = "Update a role in the 'system' directory.",
            in = "wm.cds.rest.beans.principal.modify.UpdatePrincipalIn",
            out = "wm.cds.rest.beans.principal.PrincipalInOut"
            )
	public IDataMap updateRole(IDataMap pipeline) throws AdminAPIException {
	    	
    	// modifyPrincipal addresses every type by principalDN, so the role name from the URL is
    	// copied there. The lookup handlers find roles by principalName instead.
    	IDataUtil.put(pipeline.getIData().getCursor(), "principalDN", pipeline.getAsString("roleName"));
    	IDataUtil.put(pipeline.getIData().getCursor(), "principalType", "role");
    	services_java.modifyPrincipal(pipeline.getIData());
    	// Reads principal through the cursor as a plain Object rather than as IData.
    	return new IDataMap("principal", IDataUtil.get(pipeline.getIData().getCursor(), "principal"));
    }   
	
	@ResourceOperation(
    		url = "/admin/cds/group/{dirServiceName}/{groupDN}", 
    		method = "PUT",
            description = "Update a group from the specified directory service.",
            in = "wm.cds.rest.beans.principal.modify.UpdatePrincipalIn",
            out = "wm.cds.rest.beans.principal.PrincipalInOut"
            )
	public IDataMap updateGroup(IDataMap pipeline) throws AdminAPIException {
    	// groupDN from the URL is copied to principalDN, the key modifyPrincipal addresses the
    	// group by.
    	IDataUtil.put(pipeline.getIData().getCursor(), "principalDN", pipeline.getAsString("groupDN"));
    	IDataUtil.put(pipeline.getIData().getCursor(), "principalType", "Group");
    	services_java.modifyPrincipal(pipeline.getIData());
    	return new IDataMap("principal", pipeline.getAsIData("principal"));
    }   
	
	
	@ResourceOperation(
    		url = "/admin/cds/user/{dirServiceName}/{principalDN}", 
    		method = "PUT",
            description = "Update a User from the specified directory service.",
            in = "wm.cds.rest.beans.principal.modify.UpdatePrincipalIn",
            out = "wm.cds.rest.beans.principal.PrincipalInOut"
            )
	public IDataMap updateUser(IDataMap pipeline) throws AdminAPIException {
    	// dirServiceName and principalDN already sit in the pipeline under the keys the service
    	// reads, so only the type is added.
    	IDataUtil.put(pipeline.getIData().getCursor(), "principalType", "user");
    	services_java.modifyPrincipal(pipeline.getIData());
    	return new IDataMap("principal", pipeline.getAsIData("principal"));		
    }
	
	

	/*
	 * Delete 
	 */
	
	@ResourceOperation(
    		url = "/admin/cds/role/{roleName}", 
    		method = "DELETE",
            description = "Delete a role in the 'system' directory."
            )
	public IDataMap deleteRole(IDataMap pipeline) throws AdminAPIException {
		IData resultData = IDataFactory.create();
		// roleName is copied to principalDN, the key deletePrincipal addresses principals by.
		IDataUtil.put(pipeline.getIData().getCursor(), "principalDN", pipeline.getAsString("roleName"));
    	IDataUtil.put(pipeline.getIData().getCursor(), "principalType", "Role");
    	services_java.deletePrincipal(pipeline.getIData());
    	return new IDataMap("principal", IDataUtil.get(resultData.getCursor(), "principal"));
    }
	
	@ResourceOperation(
    		url = "/admin/cds/user/{dirServiceName}/{principalDN}", 
    		method = "DELETE",
            description = "Delete a User from the provided directory service."
            )
	public IDataMap deleteUser(IDataMap pipeline) throws AdminAPIException {
    	// The user URL already uses principalDN, so only the type needs setting.
    	IDataUtil.put(pipeline.getIData().getCursor(), "principalType", "User");
    	services_java.deletePrincipal(pipeline.getIData());
		return new IDataMap("principal", pipeline.getAsIData("principal"));		
    }  
	
	@ResourceOperation(
    		url = "/admin/cds/group/{dirServiceName}/{groupDN}", 
    		method = "DELETE",
            description = "Delete a Group from the provided directory service."
            )
	public IDataMap deleteGroup(IDataMap pipeline) throws AdminAPIException {
    	// As in updateGroup, groupDN is copied to principalDN before deletePrincipal runs.
    	IDataUtil.put(pipeline.getIData().getCursor(), "principalDN", pipeline.getAsString("groupDN"));
    	IDataUtil.put(pipeline.getIData().getCursor(), "principalType", "Group");
    	services_java.deletePrincipal(pipeline.getIData());
    	return new IDataMap("principal", pipeline.getAsIData("principal"));
    }

	@ResourceOperation(
			url = "/admin/cds/shared-secret/{dirServiceName}/{principalDN}",
			method = "POST",
			description = "Generate shared secret for user in the provided directory service."
	)
	public IDataMap generateUserSharedSecret(IDataMap pipeline) throws AdminAPIException {
        // dirServiceName and principalDN from the URL select the user. The secret the service
        // writes under totp_secret is returned as a String.
        services_java.generateUserSharedSecret(pipeline.getIData());
        return new IDataMap("totp_secret", pipeline.getAsString("totp_secret"));
	}

}
