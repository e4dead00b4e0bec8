/*
 * Names one resource type that permission management handles, pairing a type value with its name.
 */
package wm.cds.rest.beans.permissions;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Permission management resource object type")
public class ObjectType  implements Structure {
	
	@ApiField (
		description  = "Type of resource.",
		required     = true
	)	
	public String type;
	@ApiField (
		description  = "Name of the resource.",
		required     = true
	)		
	public String name;

}
