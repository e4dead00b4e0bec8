/*
 * Input record for the authentication request, holding the user name and password of the user to
 * check.
 */
package wm.cds.rest.beans.admin;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for user authentication.")
public class AuthenticateIn implements Structure {
    @ApiField(description = "User name of the user to authenticate.", required = true)
    public String username;

    @ApiField(description = "Password of the user to authenticate.", required = true)
    public String password;
}
