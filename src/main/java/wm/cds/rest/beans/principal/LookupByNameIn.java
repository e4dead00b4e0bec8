/*
 * Request record that names one principal to find by its type and name. Both fields are marked
 * required and arrive as plain strings.
 */
package wm.cds.rest.beans.principal;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for looking up principals")
public class LookupByNameIn implements Structure {

    /**
     * The API metadata limits this to User, Group or Role, but the Java field itself accepts any
     * String.
     */
    @ApiField(description = "The type of the principal to look for", validValues = {"User", "Group", "Role"}, required = true)
    public String principalType;

    @ApiField(description = "Name of the principakl to look for", required = true)
    public String principalName;

}
