/*
 * Request for a new group: principalID is required, while groupName is optional, so the request is
 * complete with an ID alone.
 */
package wm.cds.rest.beans.principal.modify;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container creating a group in the 'system' directory service.")
public class CreateGroupIn implements Structure {

    @ApiField(description = "ID of the group to create", required = true)
    public String principalID;

    @ApiField(description = "Name for group", required = false)
    public String groupName;

}
