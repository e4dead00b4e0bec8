/*
 * Request for a new user. Only principalID is required, and the name, password and email fields
 * are all optional strings.
 */
package wm.cds.rest.beans.principal.modify;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container creating a role,group or user in the 'system' directory service.")
public class CreateUserIn implements Structure {

    @ApiField(description = "ID of the user to create", required = true)
    public String principalID;

    @ApiField(description = "First name for user.", required = false)
    public String firstName;

    @ApiField(description = "Last name for user.", required = false)
    public String lastName;

    @ApiField(description = "Password for the user.", required = false)
    public String password;

    /**
     * Kept separate from firstName and lastName. The record holds all three name fields
     * independently.
     */
    @ApiField(description = "First name for user.", required = false)
    public String name;

    @ApiField(description = "Email address for user.", required = false)
    public String email;

}
