/*
 * Configures a directory service backed by an LDAP server, with shared settings in meta. The other
 * fields cover the connection (provider, failover and sub-domain URLs, bind identity and
 * password), pool and reconnect behaviour, the base DNs and object-class filters that scope
 * searches, the attribute names that map entries onto user and group fields, and search tuning
 * switches. Most fields start at the value their annotation advertises, so a record built in code
 * begins from the documented defaults. The required meta, securityCredentials, baseDN,
 * userObjectClassFilter, securityPrincipal and providerURL start as null.
 */
package wm.cds.rest.beans.directory;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

import java.util.concurrent.TimeUnit;

@ApiRec(description = "LDAP directory service object for CDS")
public class LdapDirService implements Structure {
    @ApiField
    (
            description = "meta attributes of the directory service",
            required = true
    )
    public DirServiceMeta meta;

    /**
     * Per the autoReconnect annotation, reaching this count of connection errors disables the
     * service. With autoReconnect on, reconnection is then retried every autoReconnectInterval
     * seconds, 6 by default.
     */
    @ApiField
    (
            description = "The threshold for connection errors",
            defaultValue = "10",
            required = false
    )
    public int connectionErrorThreshold = 10;

    @ApiField
    (
            description = "An ldap query filter to apply to all group searches (eg: objectCategory=collection)",
            required = false
    )
    public String groupObjectClassFilter;

    /**
     * Paired with securityPrincipal, which names the identity that this password authenticates.
     * Both are required.
     */
    @ApiField
    (
            description = "password for Security Principal",
            required = true
    )
    public String securityCredentials;

    /**
     * Wildcard searches start enabled, even though the annotation warns they can make searches
     * much slower.
     */
    @ApiField
    (
            description = "By enabling wildcard searches, search times might be dramatically increased.",
            defaultValue = "true",
            required = false
    )
    public boolean defaultWildcardSearches = true;

    @ApiField
    (
            description = "Name of the attribute containing User Disabled status (optional)",
            required = false
    )
    public String userDisabled;

    /**
     * useSorting, useVLV and usePaging are used only when autoConfServerSideControls is false.
     * With its default of true, server controls are determined dynamically instead.
     */
    @ApiField
    (
            description = "Will only be used if the Auto-Configure Server Side Controls setting is set to false.",
            defaultValue = "false",
            required = false
    )
    public boolean useSorting = false;

    /**
     * User ID attribute, uid by default; groupID is its counterpart for groups.
     */
    @ApiField
    (
            description = "The ID mapping for user principals.",
            defaultValue = "uid",
            required = false
    )
    public String userID = "uid";

    @ApiField
    (
            description = "If nested groups are discovered by the server.",
            defaultValue = "false",
            required = false
    )
    public boolean nestedGroups = false;

    @ApiField
    (
            description = "Will only be used if the Auto-Configure Server Side Controls setting is set to false.",
            defaultValue = "false",
            required = false
    )
    public boolean useVLV = false;

    /**
     * The pool size ranges from minConnections to maxConnections, which default to 1 and 20.
     */
    @ApiField
    (
            description = "Minimum connections to the LDAP in the conneciton pool.",
            defaultValue = "1",
            required = false
    )
    public int minConnections = 1;

    /**
     * Attribute listing a group's members. Its default, uniquemember, fits the default group
     * object class, groupofuniquenames.
     */
    @ApiField
    (
            description = "Minimum connections to the LDAP in the conneciton pool.",
            defaultValue = "uniquemember",
            required = false
    )
    public String members = "uniquemember";

    @ApiField
    (
            description = "User Email Attribute",
            defaultValue = "mail",
            required = false
    )
    public String userEmail = "mail";

    @ApiField
    (
            description = "By enablingGroup Across Directory Service, search times might be dramatically increased.",
            defaultValue = "false",
            required = false
    )
    public boolean groupOverService = false;

    /**
     * Has no default. Per its annotation, it matters only when UUID principal resolution is
     * enabled.
     */
    @ApiField
    (
            description = "Name of the attribute to be used as the universally unique identifier for users. " +
                    "Set this property only when the UUID" +
                    "principalResolution property is enabled.",
            required = false
    )
    public String userUUID;

    /**
     * Root for all searches. groupDN and userDN narrow it for groups and users, and fall back to
     * this value when left empty.
     */
    @ApiField
    (
            description = "example: ou=Portal, o=company.example",
            required = true
    )
    public String baseDN;

    @ApiField
    (
            description = "An ldap query filter to apply to all user searches (eg: objectCategory=person)",
            required = true
    )
    public String userObjectClassFilter;

    @ApiField
    (
            description = "example: uid=diradmin,ou=Portal,o=company.example.",
            required = true
    )
    public String securityPrincipal;

    /**
     * Both object classes are marked required yet are initialized, to person and
     * groupofuniquenames, so a record built in code always has them set.
     */
    @ApiField
    (
            description = "User Object Class",
            required = true
    )
    public String userObjectClass = "person";

    @ApiField
    (
            description = "Group Object Class",
            required = true
    )
    public String groupObjectClass = "groupofuniquenames";

    @ApiField
    (
            description = "Maximum connections in the pool",
            defaultValue = "20",
            required = false
    )
    public int maxConnections = 20;

    /**
     * Ten minutes converted to seconds gives 600, the annotation default; the cast to int loses
     * nothing at this size.
     */
    @ApiField
    (
            description = "Maximum connection time for an idle connection in seconds",
            defaultValue = "600",
            required = false
    )
    public int maxConnectionTime = (int)TimeUnit.MINUTES.toSeconds(10);

    @ApiField
    (
            description = "Group Email Attribute",
            defaultValue = "mail",
            required = false
    )
    public String groupEmail = "mail";

    /**
     * With no initializer, this int starts at 0, which matches the annotation default meaning
     * quick group resolution is disabled. Values 1 and 2 select a server-specific method.
     */
    @ApiField
    (
            description = "Quick User Group Resolution: advanced option, 0 - Disabled, 1 - Active Directory, 2 - Tivoli",
            defaultValue = "0",
            required = false
    )
    public int membershipQS;

    /**
     * Sub-domain URLs and failoverURL are single strings holding several server URLs separated by
     * spaces, not arrays.
     */
    @ApiField
    (
            description = "space separated sub domain URLs",
            required = false
    )
    public String subDomainURL;

    /**
     * groupID, fullName and groupName all default to cn, so they read the same attribute until
     * changed.
     */
    @ApiField
    (
            description = "Group ID Attribute",
            defaultValue = "cn",
            required = false
    )
    public String groupID= "cn";

    @ApiField
    (
            description = "User Full Name Attribute",
            defaultValue = "cn",
            required = false
    )
    public String fullName = "cn";

    @ApiField
    (
            description = "pace separated backup Provider URLs",
            required = false
    )
    public String failoverURL;

    /**
     * When true, the server's controls are detected dynamically, and the useSorting, useVLV and
     * usePaging flags are not consulted.
     */
    @ApiField
    (
            description = "This value controls whether MWS will dynamically determine the LDAP Server Controls.",
            defaultValue = "true",
            required = false
    )
    public boolean autoConfServerSideControls = true;

    @ApiField
    (
            description = "Attempt to reconnect if the service is disabled after reaching the connection error threshold",
            defaultValue = "true",
            required = false
    )
    public boolean autoReconnect = true;

    @ApiField
    (
            description = "examples: ldap://localhost:389 or ldaps://secure.server.domain.com:636",
            required = true
    )
    public String providerURL;

    /**
     * The givenName and sn defaults are the standard LDAP attributes for first and last name.
     */
    @ApiField
    (
            description = "User first name Attribute",
            defaultValue = "givenName",
            required = false
    )
    public String firstName = "givenName";

    @ApiField
    (
            description = "User last name Attribute",
            defaultValue = "sn",
            required = false
    )
    public String lastName = "sn";

    @ApiField
    (
            description = "Group name Attribute",
            defaultValue = "cn",
            required = false
    )
    public String groupName = "cn";

    /**
     * When empty, group searches fall back to baseDN; userDN behaves the same way for users.
     */
    @ApiField
    (
            description = "Groups base DN, which groups to match( if empty uses base DN value)",
            required = false
    )
    public String groupDN;

    /**
     * This regex is matched against the value of the attribute named in userDisabled. With the
     * default true, an attribute holding true marks the user disabled.
     */
    @ApiField
    (
            description = "Name of the attribute containing User Disabled status (optional)",
            defaultValue = "true",
            required = false
    )
    public String userDisabledRegex = "true";

    @ApiField
    (
            description = "Time period (in seconds) to wait between subsequent attempts to reconnect",
            defaultValue = "6",
            required = false
    )
    public int autoReconnectInterval = 6;

    @ApiField
    (
            description = "How much time idle connections are kept in the connection pool",
            defaultValue = "60",
            required = false
    )
    public int cleanupPeriod = 60;

    @ApiField
    (
            description = "Will only be used if the Auto-Configure Server Side Controls setting is set to false.",
            defaultValue = "false",
            required = false
    )
    public boolean usePaging = false;

    @ApiField
    (
            description = "Users base DN, which groups to match( if empty uses base DN value)",
            required = false
    )
    public String userDN;

    /**
     * Zero means no search timeout; any positive value is a limit in seconds.
     */
    @ApiField
    (
            description = "seconds (0 = no timeout)",
            defaultValue = "0",
            required = false
    )
    public int searchTimeout = 0;
}
