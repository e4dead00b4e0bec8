/*
 * Static helpers that read and write principal access control entries through webMethods ACL
 * managers, keeping one manager per resource type in a shared static map. createPrincipalAce seeds
 * a new Ace with 0 for every allow-value privilege, overlays the caller's input models, applies
 * the entry, re-reads it from the manager and turns each top-level descriptor tree into IData via
 * constructAceDescrModel. Other helpers search descriptor trees by name or URI, map principal type
 * codes to names, URL-encode strings, resolve principal IDs by DN and empty pipelines.
 */
package wm.cds.utils;

import com.softwareag.is.admin.AdminAPIException;
import com.webmethods.portal.service.access.Ace;
import com.webmethods.portal.service.access.AclManagerFactory;
import com.webmethods.portal.service.access.IAclManager;
import com.webmethods.rtl.encode.Encoder;
import com.webmethods.rtl.encode.URLEncoder;
import com.webmethods.sc.directory.IDirectoryPrincipal;
import com.webmethods.sc.directory.IDirectorySession;
import com.wm.data.IData;
import com.wm.data.IDataCursor;
import com.wm.data.IDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wm.cds.rest.beans.permissions.AceDescriptorModel;

public class PermissionsUtils {
	
	/**
	 * Keyed by resource type; entries are added on first request and never removed.
	 */
	private static Map<String, IAclManager> aclManagers = new HashMap<String, IAclManager>();
	private static Encoder encoder = URLEncoder.encoder();
	
	/**
	 * Creates and caches a manager only when none is stored yet, then returns the map entry.
	 */
	public static IAclManager getAclManager(String resourceType) throws Exception {
		IAclManager manager = aclManagers.get(resourceType);
		if (manager == null) {
			manager = AclManagerFactory.createAclManager(resourceType);
			aclManagers.put(resourceType, manager);
		}
		return aclManagers.get(resourceType);
				
	}
	
	/**
	 * Yields a matching entry for the principal or null when the resource has none;
	 * constructAceDescrModel turns that null into a 404.
	 */
	public static Ace getPrincipalAce(String resourceType, String resourceID, String principalID) throws Exception {
		IAclManager manager = getAclManager(resourceType);
		return manager.getAceSetForResource(resourceID).stream()
				.filter(ace -> ace.getPrincipalID().equals(principalID))
				.findAny().orElse(null);		
				
	}

	/**
	 * Depth-first pre-order search: a descriptor is tested before its children and the loop breaks
	 * on the first hit, so a duplicated name returns the earliest match. In URI mode, descriptors
	 * without a URI are skipped but their children are still searched. An empty list or no match
	 * gives null.
	 */
	public static IAclManager.AcePropertyDescriptor tryFindPrivilage(
			List<IAclManager.AcePropertyDescriptor> aceProps, String privilegeNameIDURIInput, boolean isURI) {		
		IAclManager.AcePropertyDescriptor result = null;
		for (IAclManager.AcePropertyDescriptor aceProp : aceProps) {
			if (!isURI) {
			result = aceProp.getName().equals(privilegeNameIDURIInput) ? aceProp : tryFindPrivilage(aceProp.getChildren(), privilegeNameIDURIInput, isURI);
			} else {
				result = aceProp.getUri() != null && aceProp.getUri().toString().equals(privilegeNameIDURIInput) ? aceProp : tryFindPrivilage(aceProp.getChildren(), privilegeNameIDURIInput, isURI);	
			}
			if (result != null) break;
		}
		return result;		
	}

	/**
	 * Recurses to mirror the descriptor tree, one model per descriptor.
	 */
	public static AceDescriptorModel constructAceDescrModel(IAclManager.AcePropertyDescriptor aceProp, Ace ace) throws Exception {
		if (ace == null) throw new AdminAPIException("Privilages for principal not found", 404);
		AceDescriptorModel result = new AceDescriptorModel();
		result.setName(aceProp.getName());
		result.setDisplayName(aceProp.getDisplayName());
		result.setAllow(aceProp.isAllowValue());
		result.setUri(aceProp.getUri() != null ? aceProp.getUri().toString() : null);
		// Writes 0 into the passed Ace for allow-value privileges it lacks, so the caller's Ace is
		// changed and later reads see 0 instead of null.
		if (ace.get(aceProp.getName()) == null && aceProp.isAllowValue()) ace.put(aceProp.getName(), 0);
		// A non-allow privilege with no stored value gets a null value.
		result.setValue((Integer)ace.get(aceProp.getName()));
		result.children = new AceDescriptorModel[aceProp.getChildren().size()];
		for (int i = 0; i < result.getChildren().length; i++) {
			result.children[i] = constructAceDescrModel(aceProp.getChildren().get(i), ace);
		}
		return result;
	}

	public static List<IData> createPrincipalAce(String resourceType, String resourceID, String principalID, List<AceDescriptorModel> aceInput) throws Exception {
		List<IData> result = new ArrayList<IData>();
		IAclManager manager = getAclManager(resourceType);
		Ace newAce = new Ace();
		newAce.setPrincipalID(principalID);
		List<IAclManager.AcePropertyDescriptor> aceProps = manager.getAcePropertyDescriptors(Arrays.asList(new String[] { resourceID }));
		for (IAclManager.AcePropertyDescriptor aceProp : aceProps) {
			// Zeroing first means privileges absent from the input are stored as 0 rather than
			// left out.
			propageDefaultValues(aceProp, newAce);			
		}
		for (AceDescriptorModel aceInputEntry : aceInput) {
			propagateAceInputProps(newAce, aceInputEntry);			
		}
		manager.applyAceToResource(resourceID, newAce, true);
		// Re-read after applying so the returned models show what the manager actually holds.
		Ace principalAce = manager.getAceSetForResource(resourceID).stream()
				.filter(ace -> ace.getPrincipalID().equals(principalID))
				.findAny().orElse(null);
		for (IAclManager.AcePropertyDescriptor aceProp : aceProps) {
			AceDescriptorModel obj = constructAceDescrModel(aceProp, principalAce);
			result.add(AceDescriptorModel.toIData(obj));
		}
		return result;
	}

	private static void propageDefaultValues(IAclManager.AcePropertyDescriptor aceProp, Ace newAce) {
		if (aceProp.isAllowValue()) newAce.put(aceProp.getName(), 0);
		for (IAclManager.AcePropertyDescriptor acePropChild : aceProp.getChildren()) {
			propageDefaultValues(acePropChild, newAce);
		}
	}

	/**
	 * A null array gives an empty list.
	 */
	public static List<AceDescriptorModel> getAceDescriptorModelListFromIDataArray(IData[] pricipalAce) {
		List<AceDescriptorModel> result = new ArrayList<AceDescriptorModel>();
		for (int i = 0; pricipalAce != null && i < pricipalAce.length; i++) {
			result.add(AceDescriptorModel.fromIData(pricipalAce[i]));
		}
		return result;
		
	}

	/**
	 * Only entries flagged allow with a non-null value are copied, but children are always
	 * visited, so an allowed child under a non-allowed parent is still applied.
	 */
	public static void propagateAceInputProps(Ace newAce, AceDescriptorModel aceInputEntry) {
		if (aceInputEntry.isAllow() && aceInputEntry.getValue() != null) {
			newAce.put(aceInputEntry.getName(), aceInputEntry.getValue());
		}
		AceDescriptorModel[] children = aceInputEntry.getChildren();
		for (int i = 0; i < children.length; i++) {
			propagateAceInputProps(newAce, children[i]);
		}
		
	}

	/**
	 * Codes 0, 1 and 2 map to user, group and role; any other code raises a 404.
	 */
	public static String getPrincipalType(int type) throws AdminAPIException {
		switch (type) {
			case 0:
				return "user";
			case 1:
				return "group";
			case 2:
				return "role";
			default:
				throw new AdminAPIException("Directory principal type not found", 404);
			}
	}
	
	public static String encodeString(String name) {
		if(name == null) return null;
		 return encoder.encode(name);
	}
	
	public static String decodeString(String name) {
		if(name == null) return null;
		return encoder.decode(name);
	}
	
	public static String getPrincipalID(IDirectorySession session, int type, String dn, String dirSvc) {
		// roles (type 2) are looked up without a directory service
		IDirectoryPrincipal dirPrincipal = type != 2 ? session.lookupPrincipalByDN(dn, type, dirSvc) : session.lookupPrincipalByDN(dn, type);
		return dirPrincipal.getID();
	}

	/**
	 * Removes each key through the cursor while iterating, leaving the pipeline empty.
	 */
	public static void freePipeline(IData pipeline) {
		IDataCursor cur = pipeline.getCursor();
		while (cur.next()) {
			IDataUtil.remove(cur, cur.getKey());
		}
		
	}
}
