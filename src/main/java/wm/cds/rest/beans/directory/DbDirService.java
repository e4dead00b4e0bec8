/*
 * Configures a directory service backed by a database. Shared settings sit in meta. The other
 * fields name the data source to query, the SQL statements for lookups, searches, authentication
 * and membership, and the result columns that hold each user or group attribute. The query strings
 * contain brace placeholders such as {uid}, {dn}, {query} and {password}, as named in each field's
 * annotation. Besides meta, only datasource, lookUserByID and authenticate are marked required.
 * Each field that declares a defaultValue is initialized to that same value, so an instance built
 * in code matches the advertised defaults.
 */
package wm.cds.rest.beans.directory;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Database directory service object for CDS")
public class DbDirService implements Structure {
    @ApiField
    (
            description = "meta attributes of the directory service",
            required = true
    )
    public DirServiceMeta meta;

    /**
     * Names the data source whose connection runs these queries. It starts as "default", the name
     * that DataSource.fromIData flags as the default data source.
     */
    @ApiField
    (
            description = "The datasource",
            required = true
    )
    public String datasource = "default";

    @ApiField
    (
            description = "Name of the query field containing User E-mail address (optional)",
            defaultValue = "email",
            required = false
    )
    public String attributeUserEmail = "email";

    @ApiField
    (
            description = "Name of the query field containing Group E-mail address (optional)",
            defaultValue = "email",
            required = false
    )
    public String attributeGroupEmail = "email";

    /**
     * Of the lookup and search queries, only this one and authenticate are marked required. Its
     * sole placeholder is {uid}.
     */
    @ApiField
    (
            description = "Sql query that returns user record by user ID (case insensitive lookup) Parameters: {uid}. " +
                            "Example SELECT * FROM users WHERE id = '{uid}'",
            required = true
    )
    public String lookUserByID;

    /**
     * The user and group ID columns both start as uid, so one column name serves both result sets
     * unless one of them is overridden.
     */
    @ApiField
    (
            description = "Name of the query field containing user ID value",
            defaultValue = "uid",
            required = false
    )
    public String attributeUserID = "uid";

    @ApiField
    (
            description = "Name of the query field containing Group ID value",
            defaultValue = "uid",
            required = false
    )
    public String attributeGroupID = "uid";

    @ApiField
    (
            description = "Name of the query field containing Group Name value",
            defaultValue = "name",
            required = false
    )
    public String attributeGroupName = "name";

    /**
     * Pairs with attributeGroupDN. Both start as dn, and the DN-based lookup queries receive the
     * DN through {dn}.
     */
    @ApiField
    (
            description = "Name of the query field containg user DN value",
            defaultValue = "dn",
            required = false
    )
    public String attributeUserDN = "dn";

    @ApiField
    (
            description = "Name of the query field containing User First Name",
            defaultValue = "firstName",
            required = false
    )
    public String attributeUserFirstName = "firstName";

    @ApiField
    (
            description = "Name of the query field containing User Last Name",
            defaultValue = "lastName",
            required = false
    )
    public String attributeUserLastName = "lastName";

    @ApiField
    (
            description = "Name of the query field containing User Full Name",
            defaultValue = "fullName",
            required = false
    )
    public String attributeUserFullName = "fullName";

    /**
     * Both search queries take the search term through {query}, not through {uid} or {dn}.
     */
    @ApiField
    (
            description = "(optional) Sql query that returns list of user record by search term. Parameters: {query}. " +
                            "Example SELECT * FROM users WHERE name LIKE '%' + '{query}' + '%'",
            required = false
    )
    public String searchUsers;

    /**
     * This is the only query whose placeholders include {password}. The handler named in
     * authHandler, the clear-text handler by default, deals with the authentication itself.
     */
    @ApiField
    (
            description = "Sql query that returns persisted user credentials for authentication. " +
                            "Parameters: {uid},{dn},{password}. Example SELECT password FROM users WHERE id = '{uid}'",
            required = true
    )
    public String authenticate;

    @ApiField
    (
            description = "(optional) Sql query that returns user record by user DN (case insensitive lookup). " +
                            "Parameters: {uid}, {dn}. Example SELECT * FROM users WHERE dn = '{dn}'",
            required = false
    )
    public String lookUserByDN;

    @ApiField
    (
            description = "(optional) Sql query that returns group record by group DN (case insensitive lookup). " +
                            "Parameters: {uid}, {dn} Example: SELECT * FROM groups WHERE dn = '{dn}'\r\n",
            required = false
    )
    public String lookGroupByDN;

    @ApiField
    (
            description = "(optional) Sql query that returns list of group records by search term. " +
                            "Parameters: {query}. Example SELECT * FROM groups WHERE name LIKE '%' + '{query}' + '%'",
            required = false
    )
    public String searchGroups;

    /**
     * Keep the initializer and the annotation's defaultValue identical; otherwise instances built
     * in code would differ from the documented default.
     */
    @ApiField
    (
            description = "Portlet that handles user authentication. Default is Clear Text Authentication",
            defaultValue = "portlet.dbdir.cleartext.authhandler",
            required = false
    )
    public String authHandler = "portlet.dbdir.cleartext.authhandler";

    @ApiField
    (
            description = "(optional) Sql query that returns group record by group ID (case insensitive lookup). " +
                            "Parameters: {uid} Example: SELECT * FROM groups WHERE id = '{uid}'",
            required = false
    )
    public String lookGroupByID;

    @ApiField
    (
            description = "Name of the query field containing Group DN value",
            defaultValue = "dn",
            required = false
    )
    public String attributeGroupDN = "dn";

    /**
     * The four membership queries split by direction. usrMembership and grpMembership go up from a
     * user or child group to the groups it belongs to. membersUser and membersGroup go down from a
     * parent group to its members. All four take {uid} and {dn}.
     */
    @ApiField
    (
            description = "(optional) Sql query that returns list of groups that the user is member of. " +
                            "Parameters: {uid}, {dn}. Example SELECT * FROM groups WHERE users LIKE '%' + '{uid}' + '%'",
            required = false
    )
    public String usrMembership;

    @ApiField
    (
            description = "(optional) Sql query that returns list of groups that the child group is member of. " +
                            "Parameters: {uid}, {dn}. Example SELECT * FROM groups WHERE groups LIKE '%' + '{uid}' + '%'",
            required = false
    )
    public String grpMembership;

    @ApiField
    (
            description = "(optional) Sql query that returns list of users which are members of the parent group. " +
                            "Parameters: {uid}, {dn}. Example SELECT * FROM users u WHERE EXISTS " +
                            "(SELECT * FROM groups WHERE id = '{uid}' AND users LIKE '%' + u.id + '%')",
            required = false
    )
    public String membersUser;

    @ApiField
    (
            description = "(optional) Sql query that returns list of groups which are members of parent group. " +
                            "Parameters: {uid}, {dn}. Example SELECT * FROM groups g WHERE EXISTS " +
                            "(SELECT * FROM groups WHERE id = '{uid}' AND groups LIKE '%' + g.id + '%')",
            required = false
    )
    public String membersGroup;

    /**
     * Unlike the other column names, this field has no default. userDisabledRegex is matched
     * against this column's value, and a match marks the user disabled.
     */
    @ApiField
    (
            description = "Name of the query field containing User Disabled status (optional)",
            required = false
    )
    public String attributeUserDisabled;

    /**
     * With the default pattern true, a disabled column holding the text true marks the user
     * disabled.
     */
    @ApiField
    (
            description = "Regular Expression to match against the value of the \"User Disabled\" value. " +
                            "When the value matches the user is disabled. (optional)",
            defaultValue = "true",
            required = false
    )
    public String userDisabledRegex = "true";
}
