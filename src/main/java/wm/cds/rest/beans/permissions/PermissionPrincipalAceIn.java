/*
 * Request body that creates a privilege set, pairing a principal id with the privilege tree to
 * assign it.
 */
package wm.cds.rest.beans.permissions;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for creating a principal privilege set")
public class PermissionPrincipalAceIn implements Structure {
	
	@ApiField (
		description  = "ID of the principal to create an privilege set",
		required     = true
	)
	public String id;
	@ApiField (
		description  = "Privilege set for principal",
		required     = true
	)	
	public AceDescriptorModel[] principalAce;
}
