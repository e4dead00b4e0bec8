/*
 * Wraps the privilege tree of a principal as an array of AceDescriptorModel roots, for both
 * requests and responses.
 */
package wm.cds.rest.beans.permissions;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for privilege set of principal.")
public class AceDescriptorListInOut  implements Structure {

	@ApiField (
		description  = "Privilege set for principal",
		required     = true
	)
	public AceDescriptorModel[] principalAce;	
}
