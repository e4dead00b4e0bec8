/*
 * Request for changing an existing role, group or user. properties maps each property name to the
 * string value to apply to that principal.
 */
package wm.cds.rest.beans.principal.modify;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

import java.util.Map;

@ApiRec(description = "Container updating a role, group or user.")
public class UpdatePrincipalIn implements Structure {

    @ApiField(description = "A map object containing all properties which will be applied to the principal", required = true)
    public Map<String, String> properties;

}
