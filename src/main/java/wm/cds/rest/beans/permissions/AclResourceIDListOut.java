/*
 * Returns the list of ACL resources found for one resource type, each as an id and name pair.
 */
package wm.cds.rest.beans.permissions;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for returning the permission resource ids")
public class AclResourceIDListOut  implements Structure {
	
	@ApiField (
		description  = "List with resource ids for specific resource type.",
		required     = true
	)
	public AclResource[] resourceIDs;
}
