/*
 * Request body listing principal IDs to add to or remove from a role or group. The same list shape
 * serves both directions.
 */
package wm.cds.rest.beans.principal.modify;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container removing and adding members to a role or group.")
public class AddRemoveMembersIn implements Structure {

    @ApiField(description = "List of principal ID's", required = true)
    public String[] principalIDList;
    
}
