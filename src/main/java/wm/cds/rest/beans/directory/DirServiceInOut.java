/*
 * Wraps one directory service of any supported kind. The field is typed Object, and its annotation
 * lists the four allowed record classes (LDAP, database, external and system), so each payload
 * picks its concrete type.
 */
package wm.cds.rest.beans.directory;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for the directory service field.")
public class DirServiceInOut implements Structure {

    @ApiField
    (
            description = "Directory service data field",
            required = true,
            oneOf = {"wm.cds.rest.beans.directory.LdapDirService",
                    "wm.cds.rest.beans.directory.DbDirService",
                    "wm.cds.rest.beans.directory.ExtDirService",
                    "wm.cds.rest.beans.directory.SystemDirService"}
    )
    public Object directoryService;

}
