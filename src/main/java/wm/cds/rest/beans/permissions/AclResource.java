/*
 * Identifies one ACL resource by its id and name in API responses.
 */
package wm.cds.rest.beans.permissions;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "ACL Resource")
public class AclResource implements Structure {
	
	@ApiField (
		description  = "ID of acl resource.",
		required     = true
	)
	public String id;
	@ApiField (
		description  = "Name of acl resource.",
		required     = true
	)	
	public String name;
}
