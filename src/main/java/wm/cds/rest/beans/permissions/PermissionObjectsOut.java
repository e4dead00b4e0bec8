/*
 * Returns the resource object types that permissions can be managed for, as an array of
 * ObjectType.
 */
package wm.cds.rest.beans.permissions;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for returning the permission objects")
public class PermissionObjectsOut implements Structure {
	
	@ApiField (
		description  = "List with permissions object types.",
		required     = true
	)
	public ObjectType[] objectTypes;
}
