/*
 * Reads and changes the access-control entries (ACEs) that grant directory principals privileges
 * on portal resources, and lists the resource types and resource IDs that such entries can target.
 * Each ACE service first copies its inputs from the pipeline into locals, then does its work in a
 * callback passed to InputMapper.execAction, which supplies a directory session, and writes its
 * output back into the same pipeline. Most services resolve a principal from its DN, type and
 * directory service through PermissionsUtils.getPrincipalID, while createPrincipalAce takes the
 * principal ID directly. ACL managers are picked by resource type, and every caught exception is
 * handed to CommonUtil.throwAdminEx.
 */
package wm.cds;

import com.softwareag.is.admin.AdminAPIException;
import com.webmethods.caf.common.StringTools;
import com.webmethods.portal.service.access.Ace;
import com.webmethods.portal.service.access.AceSet;
import com.webmethods.portal.service.access.AclManagerFactory;
import com.webmethods.portal.service.access.IAclManager;
import com.webmethods.portal.service.access.IAclResource;
import com.webmethods.portal.service.meta2.thing.IThingID;
import com.webmethods.portal.system.PortalSystem;
import com.webmethods.sc.directory.IDirectoryPrincipal;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import wm.cds.rest.beans.permissions.AceDescriptorModel;
import wm.cds.rest.beans.permissions.PermissionPrincipalModel;
import wm.cds.utils.CommonUtil;
import wm.cds.utils.InputMapper;
import wm.cds.utils.OutputMapper;
import wm.cds.utils.PermissionsUtils;

// --- <<IS-START-IMPORTS>> ---
// --- <<IS-END-IMPORTS>> ---

public final class permissions_services_java

{
	// ---( internal utility methods )---

	final static permissions_services_java _instance = new permissions_services_java();

	/**
	 * Returns a new instance on each call, separate from the shared _instance; the services
	 * themselves are static and use neither.
	 */
	static permissions_services_java _newInstance() { return new permissions_services_java(); }

	/**
	 * Plain cast with no type check, so an object of any other class raises ClassCastException.
	 */
	static permissions_services_java _cast(Object o) { return (permissions_services_java)o; }

	// ---( server methods )---




	public static final void getPrincipalForResource (IData pipeline)
        throws AdminAPIException
	{
		// --- <<IS-START(getPrincipalForResource)>> ---
		try {		
			// Both inputs are read before execAction, so the callback relies only on these locals
			// after it calls PermissionsUtils.freePipeline.
			String resourceID = IDataUtil.getString(pipeline.getCursor(), "resourceID");
			String resourceType = IDataUtil.getString(pipeline.getCursor(), "resourceType");
		
			InputMapper.execAction(pipeline, (session) -> {
				PermissionsUtils.freePipeline(pipeline);
				List<IData> result = new ArrayList<>();
				// The ACL manager is chosen by resourceType, so the same resourceID can give
				// different ACE sets under different types.
				IAclManager manager = PermissionsUtils.getAclManager(resourceType);
				AceSet aceSet = manager.getAceSetForResource(resourceID);
				// One output entry is produced for each Ace on the resource; a resource with no
				// ACEs yields an empty principalList, not a missing one.
				for(Ace ace : aceSet) {
					PermissionPrincipalModel principal = new PermissionPrincipalModel();
					principal.setPrincipalID(ace.getPrincipalID());
					// The principal ID taken from the ACE is looked up in the session's directory
					// to fill in its DN, name, type and directory service.
					IDirectoryPrincipal dirPrincipal = session.lookupPrincipalByID(principal.getPrincipalID());
					if (dirPrincipal == null) {
						// The principal is gone from the directory, so only its ID is listed.
						result.add(PermissionPrincipalModel.toIData(principal));
						continue;
					}
					principal.setPrincipalDN(dirPrincipal.getDN());
					principal.setPrincipalName(dirPrincipal.getName());
					// The raw directory type is converted by PermissionsUtils.getPrincipalType for
					// output, while the check below still tests the raw value.
					principal.setPrincipalType( PermissionsUtils.getPrincipalType(dirPrincipal.getType()) );
					// principals of type 2 are reported without a directory service
					if(dirPrincipal.getType() != 2) {
						principal.setPrincipalDirSvc(dirPrincipal.getDirectoryService().getName());
					}
					result.add(PermissionPrincipalModel.toIData(principal));
				}
				// The list is turned into an IData array sized to its contents, so the output
				// keeps the order in which the ACE set was iterated.
				IDataUtil.put(pipeline.getCursor(), "principalList", result.toArray(new IData[result.size()]));
			});
		
		}
		catch(Exception e) {
			// Any failure from reading inputs or from the callback that reaches this catch is
			// turned into an AdminAPIException by CommonUtil.throwAdminEx.
			CommonUtil.throwAdminEx(e);
		}
		// --- <<IS-END>> ---

                
	}



	public static final void getPrincipalAces (IData pipeline)
        throws AdminAPIException
	{
		// --- <<IS-START(getPrincipalAces)>> ---
		try {
			String resourceID = IDataUtil.getString(pipeline.getCursor(), "resourceID");
			String resourceType = IDataUtil.getString(pipeline.getCursor(), "resourceType");
			// The principal is named by DN, type and directory service rather than by ID; the
			// three together are resolved to an ID inside the callback.
			String principalDN = IDataUtil.getString(pipeline.getCursor(), "dn");
			String inputPrincipalType = IDataUtil.getString(pipeline.getCursor(), "type");
			String dirSvc = IDataUtil.getString(pipeline.getCursor(), "dirService");
		
			InputMapper.execAction(pipeline, (session) -> {
				PermissionsUtils.freePipeline(pipeline);
				List<IData> result = new ArrayList<>();
				// The string type from the pipeline is mapped to the integer form that
				// PermissionsUtils.getPrincipalID expects.
				int principalType = InputMapper.fetchPrincipalType(inputPrincipalType);
				String dirPrincipalID = PermissionsUtils.getPrincipalID(session, principalType, principalDN, dirSvc);
				Ace principalAce = PermissionsUtils.getPrincipalAce(resourceType, resourceID, dirPrincipalID);
				IAclManager manager = PermissionsUtils.getAclManager(resourceType);
				// Descriptors are requested for a one-element list holding only this resource, so
				// they describe the privileges that can be set on it.
				List<IAclManager.AcePropertyDescriptor> aceProps = manager.getAcePropertyDescriptors(Arrays.asList(resourceID));
				// One result is built for each privilege descriptor, pairing it with the
				// principal's Ace, so the output covers every descriptor and not only those the
				// principal holds.
				for ( IAclManager.AcePropertyDescriptor aceProp : aceProps ) {
					AceDescriptorModel obj = PermissionsUtils.constructAceDescrModel(aceProp, principalAce);
					result.add(AceDescriptorModel.toIData(obj));
				}
				IDataUtil.put(pipeline.getCursor(), "principalAce", result.toArray(new IData[result.size()]));
			});
		
		}
		catch(Exception e) {
			CommonUtil.throwAdminEx(e);
		}
		// --- <<IS-END>> ---

                
	}



	public static final void getPrincipalAcePrivilege (IData pipeline)
        throws AdminAPIException
	{
		// --- <<IS-START(getPrincipalAcePrivilege)>> ---
		try {
			String resourceID = IDataUtil.getString(pipeline.getCursor(), "resourceID");
			String resourceType = IDataUtil.getString(pipeline.getCursor(), "resourceType");
			String principalDN = IDataUtil.getString(pipeline.getCursor(), "dn");
			String inputPrincipalType = IDataUtil.getString(pipeline.getCursor(), "type");
			String dirSvc = IDataUtil.getString(pipeline.getCursor(), "dirService");
			String privilegeInput = IDataUtil.getString(pipeline.getCursor(), "privilegeNameOrURI");		
		
			// The privilege name or URI arrives encoded and is decoded once, before the callback,
			// so both lookup attempts below use the same decoded value.
			String privilegeNameIDURIInput = PermissionsUtils.decodeString(privilegeInput);
		
			InputMapper.execAction(pipeline, (session) -> {
				PermissionsUtils.freePipeline(pipeline);
				IData result = null;
				int principalType = InputMapper.fetchPrincipalType(inputPrincipalType);
				String dirPrincipalID = PermissionsUtils.getPrincipalID(session, principalType, principalDN, dirSvc);
				Ace principalAce = PermissionsUtils.getPrincipalAce(resourceType, resourceID, dirPrincipalID);
				IAclManager manager = PermissionsUtils.getAclManager(resourceType);
				List<IAclManager.AcePropertyDescriptor> aceProps = manager.getAcePropertyDescriptors(Arrays.asList(resourceID));
				// First attempt: match the decoded input directly against the resource's
				// descriptors, with false as the flag.
				IAclManager.AcePropertyDescriptor aceProp = PermissionsUtils.tryFindPrivilage(aceProps, privilegeNameIDURIInput, false);
				if (aceProp == null) {
					// Second attempt, used only when the first finds nothing: the input is
					// resolved as a portal URI and the resulting IThingID's string form is matched
					// with true as the flag.
					IThingID thingID = (IThingID) PortalSystem.getPortalSystem().acquireURI(privilegeNameIDURIInput);
					if (thingID != null) {
						aceProp = PermissionsUtils.tryFindPrivilage(aceProps, thingID.toString(), true);
					}
				}
				// Neither attempt matched, so the request is answered with a 404 instead of an
				// empty privilege.
				if ( aceProp == null ) {
					throw new AdminAPIException("Privilage not Found", 404);
				}
				// Only the single matched descriptor is returned, combined with the principal's
				// current Ace.
				result = AceDescriptorModel.toIData(PermissionsUtils.constructAceDescrModel(aceProp, principalAce));
				IDataUtil.put(pipeline.getCursor(), "privilege", result);
			}); 
			
		}
		catch(Exception e) {
			CommonUtil.throwAdminEx(e);
		}
		// --- <<IS-END>> ---

                
	}



	public static final void updatePrincipalAcePrivilege (IData pipeline)
        throws AdminAPIException
	{
		// --- <<IS-START(updatePrincipalAcePrivilege)>> ---
		try {
			String resourceID = IDataUtil.getString(pipeline.getCursor(), "resourceID");
			String resourceType = IDataUtil.getString(pipeline.getCursor(), "resourceType");
			String principalDN = IDataUtil.getString(pipeline.getCursor(), "dn");
			String inputPrincipalType = IDataUtil.getString(pipeline.getCursor(), "type");
			String dirSvc = IDataUtil.getString(pipeline.getCursor(), "dirService");
			String privilegeInput = IDataUtil.getString(pipeline.getCursor(), "privilegeNameOrURI");
			// The new privilege values come in as one IData document under "privilege" and are
			// converted to an AceDescriptorModel inside the callback.
			IData inputPrivilege = IDataUtil.getIData(pipeline.getCursor(), "privilege");		
		
			String privilegeNameIDURIInput = PermissionsUtils.decodeString(privilegeInput);
		
			InputMapper.execAction(pipeline, (session) -> {
				PermissionsUtils.freePipeline(pipeline);
				IData privilage = null;		
				int principalType = InputMapper.fetchPrincipalType(inputPrincipalType);
				String dirPrincipalID = PermissionsUtils.getPrincipalID(session, principalType, principalDN, dirSvc);
				AceDescriptorModel inputPriv = AceDescriptorModel.fromIData(inputPrivilege);
				Ace principalAce = PermissionsUtils.getPrincipalAce(resourceType, resourceID, dirPrincipalID);
				IAclManager manager = PermissionsUtils.getAclManager(resourceType);
				List<IAclManager.AcePropertyDescriptor> aceProps = manager.getAcePropertyDescriptors(Arrays.asList(resourceID));
				// The privilege is located with the same two-step search as in
				// getPrincipalAcePrivilege; a missing privilege stops the update with a 404 before
				// anything is written.
				IAclManager.AcePropertyDescriptor aceProp = PermissionsUtils.tryFindPrivilage(aceProps, privilegeNameIDURIInput, false);
				if (aceProp == null) {
					IThingID thingID = (IThingID) PortalSystem.getPortalSystem().acquireURI(privilegeNameIDURIInput);
					if (thingID != null) {
						aceProp = PermissionsUtils.tryFindPrivilage(aceProps, thingID.toString(), true);
					}
				}
				if ( aceProp == null ) {
					throw new AdminAPIException("Privilage not Found", 404);
				}
		
				// The input values are copied onto the principal's existing Ace, so only what the
				// input carries is changed on that object.
				PermissionsUtils.propagateAceInputProps(principalAce, inputPriv);
				// Written back with false as the third argument, unlike updatePrincipalAces, which
				// passes true.
				manager.applyAceToResource(resourceID, principalAce, false);
				// The response is built from the same Ace object after the write, so it shows the
				// values just applied for the matched privilege.
				privilage = AceDescriptorModel.toIData(PermissionsUtils.constructAceDescrModel(aceProp, principalAce));
		
				IDataUtil.put(pipeline.getCursor(), "privilege", privilage);
			});
			
		}
		catch(Exception e) {
			CommonUtil.throwAdminEx(e);
		}
		// --- <<IS-END>> ---

                
	}



	public static final void createPrincipalAce (IData pipeline)
        throws AdminAPIException
	{
		// --- <<IS-START(createPrincipalAce)>> ---
		try {
			String resourceType = IDataUtil.getString(pipeline.getCursor(), "resourceType");
			String resourceID = IDataUtil.getString(pipeline.getCursor(), "resourceID");
			String principalID = IDataUtil.getString(pipeline.getCursor(), "id");	
			IData[] pricipalAce = IDataUtil.getIDataArray(pipeline.getCursor(), "principalAce");	
			InputMapper.execAction(pipeline, (session) -> {
				PermissionsUtils.freePipeline(pipeline);
				// The || short-circuits, so an empty or null ID fails with 404 without a directory
				// lookup; a non-empty ID that the directory does not know fails the same way.
				if (StringTools.isEmpty(principalID) || session.lookupPrincipalByID(principalID) == null) {
					throw new AdminAPIException("Principal ID missing or invalid.", 404);
				}
		
				// The raw principalAce array is converted to models before
				// PermissionsUtils.createPrincipalAce builds and returns the ACE entries written
				// to the output.
				List<AceDescriptorModel> principalAceModel = PermissionsUtils.getAceDescriptorModelListFromIDataArray(pricipalAce);		
				List<IData> aces = PermissionsUtils.createPrincipalAce(resourceType, resourceID, principalID, principalAceModel);
				IDataUtil.put(pipeline.getCursor(), "principalAce", aces.toArray(new IData[aces.size()]));		
			});
			
		}
		catch(Exception e) {
			CommonUtil.throwAdminEx(e);
		}
		// --- <<IS-END>> ---

                
	}



	public static final void updatePrincipalAces (IData pipeline)
        throws AdminAPIException
	{
		// --- <<IS-START(updatePrincipalAces)>> ---
		try {
			String resourceID = IDataUtil.getString(pipeline.getCursor(), "resourceID");
			String resourceType = IDataUtil.getString(pipeline.getCursor(), "resourceType");
			String principalDN = IDataUtil.getString(pipeline.getCursor(), "dn");
			String inputPrincipalType = IDataUtil.getString(pipeline.getCursor(), "type");
			String dirSvc = IDataUtil.getString(pipeline.getCursor(), "dirService");	
			// The whole set of privilege entries to change arrives as one array, each entry
			// converted to an AceDescriptorModel.
			IData[] pricipalAce = IDataUtil.getIDataArray(pipeline.getCursor(), "principalAce");	
			InputMapper.execAction(pipeline, (session) -> {
				PermissionsUtils.freePipeline(pipeline);
				List<IData> result = new ArrayList<>();		
				List<AceDescriptorModel> inputAce = PermissionsUtils.getAceDescriptorModelListFromIDataArray(pricipalAce);
				int principalType = InputMapper.fetchPrincipalType(inputPrincipalType);
				String dirPrincipalID = PermissionsUtils.getPrincipalID(session, principalType, principalDN, dirSvc);
				IAclManager manager = PermissionsUtils.getAclManager(resourceType);
				List<IAclManager.AcePropertyDescriptor> aceProps = manager.getAcePropertyDescriptors(Arrays.asList(resourceID));
				// The descriptors are fetched before the Ace is changed, but the output below is
				// built from the Ace after the change.
				Ace principalAce = PermissionsUtils.getPrincipalAce(resourceType, resourceID, dirPrincipalID);
		
				// Every input entry is merged into the same Ace in array order, so the resource is
				// written once, after all merges, not once per entry.
				for ( AceDescriptorModel aceInputEntry : inputAce ) {
					PermissionsUtils.propagateAceInputProps(principalAce, aceInputEntry);
				}
		
				manager.applyAceToResource(resourceID, principalAce, true);		
				// As in getPrincipalAces, the response has one entry for each privilege descriptor
				// of the resource, showing the Ace as just applied.
				for( IAclManager.AcePropertyDescriptor aceProp : aceProps ) {
					AceDescriptorModel obj = PermissionsUtils.constructAceDescrModel(aceProp, principalAce);
					result.add(AceDescriptorModel.toIData(obj));
				}	
				IDataUtil.put(pipeline.getCursor(), "principalAce", result.toArray(new IData[result.size()]));
			});
			
		}
		catch(Exception e) {
			CommonUtil.throwAdminEx(e);
		}
		// --- <<IS-END>> ---

                
	}



	public static final void deletePrincipalAceFromResource (IData pipeline)
        throws AdminAPIException
	{
		// --- <<IS-START(deletePrincipalAceFromResource)>> ---
		try {			
			String resourceID = IDataUtil.getString(pipeline.getCursor(), "resourceID");
			String resourceType = IDataUtil.getString(pipeline.getCursor(), "resourceType");
			String principalDN = IDataUtil.getString(pipeline.getCursor(), "dn");
			String inputPrincipalType = IDataUtil.getString(pipeline.getCursor(), "type");
			String dirSvc = IDataUtil.getString(pipeline.getCursor(), "dirService");				
			InputMapper.execAction(pipeline, (session) -> {
				PermissionsUtils.freePipeline(pipeline);
				IAclManager manager = PermissionsUtils.getAclManager(resourceType);
				int principalType = InputMapper.fetchPrincipalType(inputPrincipalType);
				// The ACE is removed by the resolved principal ID, and that same ID is echoed back
				// as "id" so the caller learns which principal was affected.
				String dirPrincipalID = PermissionsUtils.getPrincipalID(session, principalType, principalDN, dirSvc);			
				manager.deleteAceFromResource(resourceID, dirPrincipalID, false);
				IDataUtil.put(pipeline.getCursor(), "id", dirPrincipalID);
			});
			
		}
		catch(Exception e) {
			CommonUtil.throwAdminEx(e);
		}
		// --- <<IS-END>> ---

                
	}



	/**
	 * Lists the resource types whose ACL managers support search, mapping each manager's display
	 * name to its type key.
	 */
	public static final void getResourceTypes (IData pipeline)
        throws AdminAPIException
	{
		// --- <<IS-START(getResourceTypes)>> ---
		Map<String, String> availableObjectTypes = new LinkedHashMap<>();
		
		String[] resourceTypes = null;
		
		IAclManager am = null;
		
		try {
		    // A LinkedHashMap keeps types in the order the factory returns them; two managers with
		    // the same name keep only the later type.
		    resourceTypes = AclManagerFactory.getAvailableAclManagers();
		    for (String resourceType: resourceTypes) {
		        try {
		            // A separate manager is created for each type and released in the finally
		            // block after its search capability is checked.
		            am = AclManagerFactory.createAclManager(resourceType);
		            if (am.isSupportSearch()) {
		                availableObjectTypes.put(am.getName(), resourceType);
		            }
		        } catch (Exception e) {
		            CommonUtil.throwAdminEx(e);
		        } finally {
		            am.release();
		        }
		    }
		} catch(Exception e) {
		    CommonUtil.throwAdminEx(e);
		}
		
		// The map is converted to an IData array and inserted after the cursor's position under
		// "resourceTypes".
		pipeline.getCursor().insertAfter("resourceTypes", OutputMapper.objectTypesMapToIDataArray(availableObjectTypes));
				
		// --- <<IS-END>> ---

                
	}



	public static final void getResourceIDs (IData pipeline)
        throws AdminAPIException
	{
		// --- <<IS-START(getResourceIDs)>> ---
		IDataCursor cursor = pipeline.getCursor();    
		// The input "resourceName" is a resource type key, passed both to the factory and as the
		// "resourceType" search filter below.
		String resourceName = IDataUtil.getString(cursor, "resourceName");
		       
		IAclManager aclManager = null;
		
		Map<String, Object> refineFields = new HashMap<String, Object>();
		refineFields.put("resourceType", resourceName);
		List<IAclResource> foundResources = null;
		
		try {
		    // A missing name fails with 404 before any manager is created, so the finally block
		    // then has nothing to release.
		    if(resourceName == null) {
		        throw new AdminAPIException("ResourceName '" + resourceName + "'cannot be found.", 404);
		    }
		    aclManager = AclManagerFactory.createAclManager(resourceName);
		    // The only search filter is the resource type, so all resources of that type are
		    // requested, with -1 passed as the second argument.
		    foundResources = aclManager.searchResources(refineFields, -1);
		} catch(Exception e) {
		    CommonUtil.throwAdminEx(e);
		} finally {
		    // The manager is released whether the search succeeds or fails, but only if it was
		    // created.
		    if (aclManager != null) {
		        aclManager.release();
		    }
		}
		
		// The found resources are converted to an IData array and inserted under "resourceIDList".
		pipeline.getCursor().insertAfter("resourceIDList", OutputMapper.resourceIDListToDataArray(foundResources));
				
		// --- <<IS-END>> ---

                
	}

	// --- <<IS-START-SHARED>> ---
	// --- <<IS-END-SHARED>> ---
}
