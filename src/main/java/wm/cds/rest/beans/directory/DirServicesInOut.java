/*
 * Lists directory services as an array of DirServiceMeta, so each entry carries only the shared
 * settings, not the kind-specific fields. The annotation still names the four service record
 * classes as allowed kinds.
 */
package wm.cds.rest.beans.directory;

import com.softwareag.is.admin.anno.ApiField;
import com.softwareag.is.admin.anno.ApiRec;
import com.softwareag.is.admin.rec.Structure;

@ApiRec(description = "Container for the directory services list field.")
public class DirServicesInOut implements Structure {

    @ApiField
    (
            description = "Directory services list data field",
            required = true,
            oneOf = {  "wm.cds.rest.beans.directory.LdapDirService",
                    "wm.cds.rest.beans.directory.DbDirService",
                    "wm.cds.rest.beans.directory.ExtDirService",
                    "wm.cds.rest.beans.directory.SystemDirService"}
    )
    public DirServiceMeta[] directoryServices;

}
