/*
 * Returns the principals that hold privileges on one resource, as an array of
 * PermissionPrincipalModel records.
 */
package wm.cds.rest.beans.permissions;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for returning a principal list from CDS per resource.")
public class PermissionPrincipalModelListOut  implements Structure {
	
	@ApiField (
		description  = "A list containing principal objects",
		required     = true
	)
	public PermissionPrincipalModel[] principalList;
}
