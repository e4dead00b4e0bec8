/*
 * Gathers the pipeline and configuration key names shared by the directory services, including the
 * certificate services, which read principalID and write principal, certificate and certificates
 * through these constants. Every member except DEFAULT_SKIP_PARAMS is a static final compile-time
 * constant, so callers compile the values in, and changing a string means rebuilding the code that
 * uses it.
 */
package wm.cds;

import java.util.Arrays;
import java.util.Collection;

public class Constants {
	/**
	 * Fixed at false; being a compile-time constant, any test on it in calling code is settled
	 * when that code is compiled.
	 */
	public static final boolean HIDE_INTERNAL_SERVICES = false;
	
	public static final String GDPR_CONFIG_KEY = "gdprConfig";
	public static final String MAIL_CONFIG_KEY = "mailConfig";
	
	public static final String KEY_CERTIFICATE = "certificate";
	public static final String KEY_CERTIFICATES = "certificates";
	
	public static final String PARAMETER_TRANSPORT_TYPE = "transportType";
	
	public static final String KEY_PRINCIPAL = "principal";
	public static final String KEY_PRINCIPAL_DN = "principalDN";
	/**
	 * Same string "id" as PermissionsConstants.PRINCIPAL_ID, so both name the same attribute key.
	 */
	public static final String PRINCIPAL_ATTR_ID = "id";
	/**
	 * Same value "principalList" as PermissionsConstants.PRINCIPAL_LIST.
	 */
	public static final String KEY_PRINCIPAL_LIST = "principalList";
	/**
	 * Input key the certificate services read for the principal to map; its value "principalID"
	 * differs from the plain "id" key they read for a certificate.
	 */
	public static final String KEY_PRINCIPAL_ID = "principalID";
	public static final String KEY_PRINCIPAL_ID_LIST = "principalIDList";
	
	public static final String KEY_ROLE_ID = "roleID";
	public static final String KEY_ROLE_NAME = "roleName";
	
	public static final String KEY_GROUP_ID = "groupID";
	public static final String KEY_GROUP_DN = "groupDN";
	
	public static final String KEY_PRINCIPAL_NAME = "principalName";
	public static final String KEY_PROPERTIES = "properties";
	public static final String KEY_NAME = "name";
	public static final String KEY_ROLE_TYPE = "roleType";
	public static final String KEY_PRINCIPAL_TYPE = "principalType";
	
	public static final String KEY_DATA_SOURCE = "datasource";
	public static final String KEY_DATA_SOURCES = "datasources";
	public static final String KEY_DIR_SERVICE = "directoryService";
	public static final String KEY_DIR_SERVICE_NAME = "dirServiceName";
	public static final String KEY_DIR_SERVICES = "directoryServices";
	public static final String KEY_DIR_SERVICE_ID = "directoryServiceID";
	public static final String KEY_ROLE_LIST = "roleList";
	public static final String KEY_DATABASE_ATTR = "databaseAttributes";
	public static final String KEY_LDAP_ATTR = "ldapAttributes";
	
	public static final String KEY_TOTP = "totp";
	public static final String KEY_TOTP_SECRET = "totp_secret";
	
	/**
	 * Arrays.asList gives a fixed-size list backed by the array: contains and set work, but add or
	 * remove throw UnsupportedOperationException, so callers that need extra skip names must copy
	 * it first.
	 */
	public static final Collection<String> DEFAULT_SKIP_PARAMS = Arrays.asList(new String[] {"class", "directoryService", "directorySession"});
	
	public static final String KEY_UPDATE_PROPS = "updateProperties";
		
	public static final String SAVED_SEARCH_MAP = "savedSearchMap";
	public static final String RESOURCE_URI = "resourceURI";
	
	public static final String REFINE_EMAIL = "refine_email";
	public static final String REFINE_FIRSTNAME = "refine_firstName";
	public static final String REFINE_LASTNAME = "refine_lastName";
	public static final String REFINE_USER = "refine_user";
	public static final String REFINE_GROUPNAME = "refine_groupName";
	public static final String REFINE_GROUP = "refine_group";
	public static final String KEYWORDS = "keywords";
	public static final String MAX_RESULTS = "maxResults";
	public static final String REFINE_DIRECTORYSERVICE = "refine_directoryservice";
	public static final String REFINE_ATTRIB_PROVIDER = "refine_attrib.provider";
	
	public static final String SAVED_SEARCH_NAME = "savedSearchName";
	
	public static final String CONFIG_NAME = "configName";
	
	public static final String RESULT = "result";
}
