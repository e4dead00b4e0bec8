/*
 * Request for a new role, identified by a required principalID. roleType is optional and the
 * metadata limits it to database, ldap, rule or static.
 */
package wm.cds.rest.beans.principal.modify;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container creating a role")
public class CreateRoleIn implements Structure {

    @ApiField(description = "ID of the role to create", required = true)
    public String principalID;

    @ApiField(description = "Type of the role to create", validValues = {"database", "ldap", "rule", "static"}, required = false)
    public String roleType;

}
