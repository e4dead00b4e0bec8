/*
 * Names the input and output keys of the permission services, whose output records use short keys
 * such as "dn", "id" and "type" for principals and privilage-prefixed keys for access entries.
 */
package wm.cds;

public class PermissionsConstants {
	
	//Input Permissions Constants
	public static final String RESOURCE_ID = "resourceID";
	public static final String RESOURCE_TYPE = "resourceType";
	public static final String PRINCIPAL_LIST = "principalList";
	
	//Output Permissions Constants
	public static final String PRINCIPAL_ACE = "principalAce";
	public static final String PRINCIPAL_DN = "dn";
	public static final String PRINCIPAL_ID = "id";
	public static final String PRINCIPAL_NAME = "name";
	/**
	 * Consumers match these key strings exactly, so a Java constant can be renamed safely but its
	 * string value cannot change without breaking them.
	 */
	public static final String ACE_NAME = "privilageNameID";
	public static final String ACE_DISPLAY_NAME = "privilageName";
	public static final String ACE_CHILDREN = "children";
	public static final String ACE_ALLOWED = "isAllow";
	public static final String ACE_VALUE = "privilageValue";
	public static final String ACE_URI = "privilageURI";
	public static final String PRINCIPAL_TYPE = "type";
	public static final String PRINCIPAL_DIR_SVC = "dirService";
	public static final String PRINCIPAL_ACE_INFO = "principalAceInfo";
	public static final String PRIVILEGE = "privilege";
	public static final String PRIVILEGE_NAME_URI = "privilegeNameOrURI";
}
